/*
 * Listens on a JMS queue and logs each text message it receives. The constructor does all the
 * setup: it looks up the connection factory and the queue in JNDI and opens a non-transacted,
 * auto-acknowledge session. It then registers itself as listener and starts the connection last,
 * so delivery begins only after the listener is in place. Received messages are only logged at
 * debug level. main builds one subscriber with fixed JNDI names.
 */
package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.torrovo.nxj.bpm.i18n.EngineMsg;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PolicyExecutionSubscriber implements MessageListener {
    
    private static Log log = LogFactory.getLog(PolicyExecutionSubscriber.class);
    
    public PolicyExecutionSubscriber(String factoryJNDI, String queueJNDI) throws JMSException, NamingException {
        Context context = new InitialContext();
        QueueConnectionFactory topicFactory =
        (QueueConnectionFactory) context.lookup(factoryJNDI);
        
        QueueConnection queueConnection = topicFactory.createQueueConnection();
        QueueSession queueSession =
        queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        Queue queue = (Queue) context.lookup(queueJNDI);
        QueueReceiver queueReceiver = queueSession.createReceiver(queue);
        queueReceiver.setMessageListener(this);
        log.info("Subscribed to queue: "+queueJNDI);
        
        queueConnection.start();
    }
    
    public void onMessage(Message m) {
        try {
            // A message that is not a TextMessage fails this cast. The error is caught below and
            // logged, and because onMessage returns normally, AUTO_ACKNOWLEDGE still acknowledges
            // the message.
            String msg = ((TextMessage) m).getText();
            log.debug("Got message: "+msg);
        }
        catch (Throwable error) {
            log.error(EngineMsg.getMessage("error_policyExec_getJMSMessage_txt"), error);
            error.printStackTrace();
        }
    }
    
    public static void main(String[] args) {
        try {
            // These names are looked up and cast as a queue connection factory and a queue, so the
            // objects bound under them must implement the queue interfaces, or the constructor
            // throws.
            new PolicyExecutionSubscriber("TopicConnectionFactory", "topic/PolicyExecution");
        }
        catch(Exception e) {
            System.err.println("An exception occurred while testing subscriber: "+e);
            e.printStackTrace();
        }
    }
}
