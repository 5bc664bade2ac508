package com.torrovo.nxj.bpm.engine.services.policyExecution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J48/J49: the Notify definition carries two JavaScript policies (BSF): one runs on the instance's
 * ProcessStarted event, the other on the Remind event its timer fires a second after the start.
 */
public class ScriptPolicyTest {

    private static String instanceId;

    @BeforeClass
    public static void deployAndStart() throws Exception {
        EngineHost.start();
        // the timer service is started by the server's start-up (AdminService), before its licence check
        ServiceRequestObj timerStart = new ServiceRequestObj("timer_start", "startup");
        timerStart.setParameter("sendExpiredTimers", Boolean.TRUE);
        assertFalse(timerStart.send("TimerService").failed());

        InputStream in = ScriptPolicyTest.class.getResourceAsStream("NotifyProcess.xml");
        Element root = new XMLObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).toElement();
        ClientLabelPathToIdMapperAndCreator mapper = new ClientLabelPathToIdMapperAndCreator();
        ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.setMapper(mapper);
        PolicyBuilder policyBuilder = new PolicyBuilder();
        policyBuilder.setMapper(mapper);
        Set objects = new HashSet();
        for (Iterator i = root.getChildren().iterator(); i.hasNext();) {
            Element e = (Element) i.next();
            objects.add(e.getName().equals("process") ? (Object) processBuilder.build(e) : policyBuilder.build(e));
        }
        send("process_command_set", "objects", objects);

        ServiceRequestObj get = new ServiceRequestObj("process_object_get", "admin");
        get.setParameter("labelPath", new LabelPath(3, null, "Notify"));
        get.setParameter("type", Process.class);
        String definitionId = ((ProcessMediationObject) get.send("ProcessObjectService")
            .getReturnValue("object", ProcessMediationObject.class)).getId();
        instanceId = (String) send("process_command_clone_instance", "id", new BPMObjectId(definitionId))
            .getReturnValue("cloneId", String.class);
        send("process_command_start", "id", new BPMObjectId(instanceId));
    }

    private static ServiceResponseObj send(String type, String name, Object value) {
        ServiceRequestObj request = new ServiceRequestObj(type, "admin");
        request.setParameter(name, value);
        ServiceResponseObj response = request.send("ProcessCommandService");
        assertFalse(response.toString(), response.failed());
        return response;
    }

    private static String waitFor(String property, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.getProperty(property) == null && System.currentTimeMillis() < end)
            Thread.sleep(50);
        return System.getProperty(property);
    }

    @Test
    public void scriptPolicyRunsOnProcessStarted() throws Exception {
        assertEquals("ProcessStarted " + instanceId, waitFor("bpm.test.OnStart", 5000));
    }

    @Test
    public void timerFiresItsPolicy() throws Exception {
        assertEquals("Remind " + instanceId, waitFor("bpm.test.OnRemind", 8000));
    }
}
