/*
 * Abstract base for the policy queue senders, with a factory method that chooses the
 * implementation. getMessageSender reads use.session.bean from PolicyExecutionService.properties,
 * and any value other than false or no, ignoring case, yields an SSBMessageSender. A missing file
 * or a missing property yields an MDBMessageSender.
 */
package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMProperties;

import java.util.Properties;

import javax.jms.JMSException;
import javax.naming.NamingException;

public abstract class MessageSender {

    /** Creates new MessageSender */
    public MessageSender() { }

    public static MessageSender getMessageSender() {
        Properties p = BPMProperties.getProperties("PolicyExecutionService.properties");
        if (p == null) {
            return new MDBMessageSender();
        } else {
            String setting = p.getProperty("use.session.bean");
            // For example "true", "yes" or "1" select the session bean sender, while "FALSE" or
            // "No" fall through to the MDB sender.
            if (setting != null && !setting.equalsIgnoreCase("false") && !setting.equalsIgnoreCase("no")) {
                return new SSBMessageSender();
            } else {
                return new MDBMessageSender();
            }
        }
    }

    public abstract void sendEvent(BPMEvent event) throws JMSException, NamingException;
    
    /**
     * Sends an execute request with a null event, for a policy run with no triggering event.
     */
    public void sendExecute(BPMObjectId policyID) throws JMSException, NamingException {
        sendExecute(policyID, null);
    }
    
    public abstract void sendExecute(BPMObjectId policyID, BPMEvent event) throws JMSException, NamingException;
    
    public abstract void sendComposite(CompositePolicyMessage cpm) throws JMSException, NamingException;
    
    public abstract void close() throws JMSException, NamingException;

}
