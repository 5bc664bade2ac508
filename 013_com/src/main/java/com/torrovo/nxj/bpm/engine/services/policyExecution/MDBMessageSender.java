/*
 * Sends policy event, execute and composite messages as JMS object messages onto a queue. Each
 * send method runs init() on first use. init() reads the connection factory name from
 * PolicyExecutionService.properties, looks up the factory and the queue through JNDI, and opens
 * the connection, session and sender held in the fields. After every send the sender is closed and
 * a new one is created on the same session. close() ends the session and then the connection, and
 * does nothing if init() never completed.
 */
package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMProperties;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MDBMessageSender extends MessageSender {
    
    protected String factoryName;
    protected String queueName;
    protected QueueConnection queueConnection;
    protected QueueSession queueSession;
    protected Queue queue;
    protected QueueSender queueSender;
    /**
     * Set to true only as the last step of init(), so if init() throws partway, the next send runs
     * init() again from the start.
     */
    protected boolean initialized = false;
    private Log log = LogFactory.getLog(MDBMessageSender.mdbMessageSenderClass == null ? (MDBMessageSender.mdbMessageSenderClass = MDBMessageSender.loadClass("com.torrovo.nxj.bpm.engine.services.policyExecution.MDBMessageSender")) : MDBMessageSender.mdbMessageSenderClass);
    static Class mdbMessageSenderClass;
    
    /** Creates new MDBMessageSender */
    public MDBMessageSender() { }
    
    public void sendEvent(BPMEvent event) throws JMSException, NamingException {
        if (!initialized) {
            init();
        }
        PolicyEventMessage pem = new PolicyEventMessage();
        pem.setEvent(event);
        // The whole PolicyEventMessage is serialized into the JMS message, so the BPMEvent it
        // carries must itself be serializable.
        ObjectMessage message = queueSession.createObjectMessage(pem);
        queueSender.send(message);
        // The sender is closed after each send and a fresh one is created for the next send on
        // the same instance.
        queueSender.close();
        queueSender = queueSession.createSender(queue);
    }
    
    /**
     * The event may be null, which is what MessageSender.sendExecute(policyID) passes.
     */
    public void sendExecute(BPMObjectId policyID, BPMEvent event) throws JMSException, NamingException {
        if (!initialized) {
            init();
        }
        PolicyExecuteMessage pem = new PolicyExecuteMessage();
        pem.setPolicyID(policyID);
        pem.setEvent(event);
        ObjectMessage message = queueSession.createObjectMessage(pem);
        queueSender.send(message);
        queueSender.close();
        queueSender = queueSession.createSender(queue);
    }
    
    public void sendComposite(CompositePolicyMessage cpm) throws JMSException, NamingException {
        if (!initialized)
            init();
        ObjectMessage message = queueSession.createObjectMessage(cpm);
        queueSender.send(message);
        queueSender.close();
        queueSender = queueSession.createSender(queue);
    }
    
    /**
     * The session is closed before its connection, and the method returns early when init() never
     * finished, because the fields may then be null.
     */
    public void close() throws JMSException, NamingException {
        if (!initialized) { return; }
        queueSession.close();
        queueConnection.close();
    }
    
    protected void init() throws JMSException, NamingException {
        Properties p = BPMProperties.getProperties("PolicyExecutionService.properties");
        // An empty properties set is rejected the same way as a missing file, and in both cases a
        // NamingException is thrown.
        if (p == null || p.size() == 0) {
            throw new NamingException("PolicyExecutionService.properties was not found or malformatted.");
        } else {
            factoryName = p.getProperty("policyExecutionConnectionFactory");
            if (factoryName == null) {
                throw new NamingException("Could not find policyExecutionConnectionFactory in BPM configuration files");
            } else {
                log.debug("Using connectionfactory JNDI URL: " + factoryName);
            }
            // The destination name is fixed rather than read from the properties, and it always
            // resolves to queue/BPMEvents.
            queueName = "queue/" + "BPMEvents";
            log.debug("Using JMS destination: " + queueName);
            Context context = new InitialContext();
            QueueConnectionFactory queueFactory = (QueueConnectionFactory) context.lookup(factoryName);
            queueConnection = queueFactory.createQueueConnection();
            // Creates a non-transacted session, and the 1 is the JMS value of
            // Session.AUTO_ACKNOWLEDGE.
            queueSession = queueConnection.createQueueSession(false, 1);
            queue = (Queue) context.lookup(queueName);
            queueSender = queueSession.createSender(queue);
            initialized = true;
        }
    }
    
    /**
     * Resolves a class by name and turns ClassNotFoundException into NoClassDefFoundError, and
     * here it fills the cached class field used to obtain the logger.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }   catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
