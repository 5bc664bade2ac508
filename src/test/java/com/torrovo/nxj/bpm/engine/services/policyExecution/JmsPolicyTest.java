package com.torrovo.nxj.bpm.engine.services.policyExecution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.ClientLabelPathToIdMapperAndCreator;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.xml.PolicyBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Scanner;
import java.util.Set;

import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.jdom.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J48 over JMS: an event sent by the MDB message sender travels through the queue/BPMEvents queue
 * of an embedded ActiveMQ broker to the policy execution message bean, which runs the Relay
 * definition's script policy.
 */
public class JmsPolicyTest {

    private static QueueConnection listenerConnection;
    private static String definitionId;

    @BeforeClass
    public static void startBrokerAndDeploy() throws Exception {
        EngineHost.start();
        // An in-VM broker without persistence or JMX, so nothing outlives the test run.
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://bpm?broker.persistent=false&broker.useJmx=false");
        // ActiveMQ refuses to deserialize object messages from untrusted packages. This lets the
        // event's classes be read from a message.
        factory.setTrustAllPackages(true);
        // Bound before the bean is created and before the sender runs, under the names used to
        // reach the broker and queue.
        EngineHost.bind("java:comp/env/jms/PolicyExecutionConnectionFactory", factory);
        ActiveMQQueue queue = new ActiveMQQueue("BPMEvents");
        EngineHost.bind("queue/BPMEvents", queue);

        // the container's part for the message-driven bean
        PolicyExecutionMessageBean bean = new PolicyExecutionMessageBean();
        bean.setMessageDrivenContext(null);
        bean.ejbCreate();
        listenerConnection = factory.createQueueConnection();
        QueueSession session = listenerConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        session.createReceiver(queue).setMessageListener(bean);
        // Delivery starts only after the listener is set, so no message arrives before the bean
        // can take it.
        listenerConnection.start();

        InputStream in = JmsPolicyTest.class.getResourceAsStream("RelayProcess.xml");
        // With \A as the delimiter, next() returns the whole stream as one token.
        Element root = new XMLObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).toElement();
        ClientLabelPathToIdMapperAndCreator mapper = new ClientLabelPathToIdMapperAndCreator();
        ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.setMapper(mapper);
        PolicyBuilder policyBuilder = new PolicyBuilder();
        policyBuilder.setMapper(mapper);
        Set objects = new HashSet();
        for (Iterator i = root.getChildren().iterator(); i.hasNext();) {
            Element e = (Element) i.next();
            // Each top-level element is built as a process if it is named process, and as a policy
            // otherwise.
            objects.add(e.getName().equals("process") ? (Object) processBuilder.build(e) : policyBuilder.build(e));
        }
        ServiceRequestObj set = new ServiceRequestObj("process_command_set", "admin");
        set.setParameter("objects", objects);
        ServiceResponseObj response = set.send("ProcessCommandService");
        assertFalse(response.toString(), response.failed());
        ServiceRequestObj get = new ServiceRequestObj("process_object_get", "admin");
        // The definition is fetched by label to learn the id the engine gave it. The event must
        // carry that id.
        get.setParameter("labelPath", new LabelPath(3, null, "Relay"));
        get.setParameter("type", Process.class);
        definitionId = ((ProcessMediationObject) get.send("ProcessObjectService")
            .getReturnValue("object", ProcessMediationObject.class)).getId();
    }

    @AfterClass
    public static void stopListener() throws Exception {
        listenerConnection.close();
    }

    @Test
    public void eventThroughQueueRunsPolicy() throws Exception {
        MDBMessageSender sender = new MDBMessageSender();
        sender.sendEvent(new BPMEvent("Relay", "JmsPolicyTest", null, new BPMObjectId(definitionId)));
        // Closed once sent. The event then travels through the queue on its own.
        sender.close();
        long end = System.currentTimeMillis() + 8000;
        // The script policy runs on the listener's thread and signals by setting this system
        // property, which is polled here for up to 8 seconds.
        while (System.getProperty("bpm.test.OnRelay") == null && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertEquals("Relay " + definitionId, System.getProperty("bpm.test.OnRelay"));
    }
}
