/*
 * Implements MessageSender with one service request per message: events under
 * "policy_execution_event", and execute requests under "policy_execution_execute" carrying the
 * policy id. A failed response is logged, not thrown, so callers see only JMS or naming
 * exceptions. Composite messages are unpacked and sent one at a time through the same two methods.
 */
package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.Iterator;

import javax.jms.JMSException;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This MessageSender subclass sends policy messages to the PolicyExecutionService.
 * It uses the ServiceRequestObj class to send the service requests.
 */
public class SSBMessageSender extends MessageSender {
    
    private static Log log = LogFactory.getLog(SSBMessageSender.class);

    public void sendEvent(BPMEvent event) throws JMSException, NamingException {
        ServiceRequestObj request =
            new ServiceRequestObj( "policy_execution_event", null );
        request.setParameter("event", event);
	ServiceResponseObj response = request.send("PolicyExecutionService");
	if (response.failed()) {
	    log.error(EngineMsg.getMessage("error_eventNotificationFail_fmt", new Object[]{event, response}));
	}
    }
    
    public void sendExecute(BPMObjectId policyID, BPMEvent event) throws JMSException, NamingException {
        ServiceRequestObj request =
            new ServiceRequestObj( "policy_execution_execute", null );
        request.setParameter("policy", policyID);
        request.setParameter("event", event);
	ServiceResponseObj response = request.send("PolicyExecutionService");
	if (response.failed()) {
	    log.error(EngineMsg.getMessage("error_executePolicyFail_fmt", new Object[]{policyID, response}));
	}
    }
    
    public void sendComposite(CompositePolicyMessage cpm) throws JMSException, NamingException {
	// Elements are dispatched in iteration order. An element of unknown type is logged and skipped
	// while the rest are still sent, but an exception from one send stops the loop and leaves
	// later messages unsent.
	for (Iterator i = cpm.messages(); i.hasNext(); ) {
	    Object obj = i.next();
	    if (obj instanceof PolicyEventMessage) {
		PolicyEventMessage m = (PolicyEventMessage)obj;
		sendEvent(m.getEvent());
	    } else if (obj instanceof PolicyExecuteMessage) {
		PolicyExecuteMessage m = (PolicyExecuteMessage)obj;
		sendExecute(m.getPolicyID(), m.getEvent());
	    } else {
		log.error(EngineMsg.getMessage("error_policyMessageFormat_fmt", new Object[]{obj.getClass().getName()}));
	    }
	}
    }

    /**
     * Nothing is held open between sends, so there is nothing to release; PolicyExecutor still
     * calls close after each event.
     */
    public void close() {
    }

}
