/*
 * Receives JMS object messages and runs the BPM policies they name through a PolicyExecutor.
 * ejbCreate builds the cache and executor, so it must run before onMessage can handle anything.
 * onMessage unwraps the ObjectMessage and sends event messages to handleEventMessage, which asks
 * the cache for the policies matching the event's scope node, and execute messages to
 * handleExecuteMessage, which looks one policy up by ID. Both paths end in execute, which fetches
 * a system token for each policy before handing it on. Failures are logged, and onMessage returns
 * normally even after a Throwable.
 */
package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.util.ErrorHandler;
import com.torrovo.nxj.bpm.util.ExceptionHandler;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**

<p>
PolicyExecutionMessageBean listens for JMS messages and responds to them.

It recognizes and responds to PolicyEventMessage and PolicyExecuteMessage objects,
sent alone or bundled in a CompositePolicyMessage.

A PolicyEventMessage contains a BPMEvent object whose applicable policies are to be executed.

<p>
A PolicyExecuteMessage contains a pointer to a Policy object that is to be executed by PolicyExecutor.

*/

public class PolicyExecutionMessageBean implements MessageDrivenBean, MessageListener {

	/**
	 * Source of our Context.
	 */

	protected MessageDrivenContext context = null;
	/**
	 * These stay null until ejbCreate runs; a message arriving earlier would fail on pCache or
	 * exec, and that failure would only be logged.
	 */
	protected PolicyCache pCache = null;
	protected PolicyExecutor exec = null;
	protected BsfProperties bsfProperties = null;

	/**
	 * Sets the context in which the message endpoint bean executes.
	 * @param aContext The Context to set
	 * @throws  EJBException
	 */
	public void setMessageDrivenContext(MessageDrivenContext aContext)
		throws EJBException {
	  
	  // The context is only stored here; ejbRemove clears it and nothing else in the bean reads
	  // it.
	  context = aContext;

	}
  
	/**
	 * This method is called by the container to allocate resources
	 * needed by the message-driven bean, so that it is ready to
	 * process messages.
	 */
	public void ejbCreate() {
	  bsfProperties = new BsfProperties();
	  pCache = new PolicyCache();
	  exec = new PolicyExecutor("Executing Policies");
	  exec.setBsfProperties(bsfProperties);
	  // These handlers are set on the executor itself and log with the current thread's name;
	  // execute passes a second, per-call pair of handlers.
	  exec.setErrorHandler (new ErrorHandler() {
		public void handle(Error er) {
			log.error(EngineMsg.getMessage("error_policyThreadError_fmt", new Object[] { Thread.currentThread().getName(),er.toString()}));
		}
	  });
	  exec.setExceptionHandler (new ExceptionHandler() {
		public void handle(Exception ex) {
			log.error(EngineMsg.getMessage("error_policyThreadException_fmt", new Object[] { Thread.currentThread().getName(), ex.toString() }));
		}
	  });
	}

	/**
	 * Imminent destruction
	 */
	public void ejbRemove() {
		context = null;
	}
	
	public void onMessage(Message m) {
		try {
			// Any other message kind, such as a TextMessage, is logged with its class name and
			// dropped without reaching the handlers.
			if(!(m instanceof ObjectMessage)) {
				log.error(EngineMsg.getMessage("error_policyExec_objectMismatch_fmt", new Object[] { m.getClass().getName(), m }));
				return;
			}

			Object objectMsg = ((ObjectMessage)m).getObject();
			
			if (log.isDebugEnabled())
				log.debug ("Got message: "+objectMsg);

			if (objectMsg instanceof CompositePolicyMessage) {
				CompositePolicyMessage cpm = (CompositePolicyMessage) objectMsg;
				Object part = null;
				// Parts run in the composite's iteration order; a part of any other type is
				// skipped silently, whereas an unknown top-level object throws below.
				for(Iterator i=cpm.messages(); i.hasNext();) {
					part = i.next();
					if (part instanceof PolicyEventMessage)
						handleEventMessage ((PolicyEventMessage) part);
					else if (part instanceof PolicyExecuteMessage)
						handleExecuteMessage ((PolicyExecuteMessage) part);
				}
			}
			else if (objectMsg instanceof PolicyEventMessage) {
				handleEventMessage ((PolicyEventMessage) objectMsg);
			}
			else if (objectMsg instanceof PolicyExecuteMessage) {
				handleExecuteMessage ((PolicyExecuteMessage) objectMsg);
			}
			else
				throw (new JMSException ("Got unexpected message object type "+objectMsg.getClass().getName()));
			
		} catch (Throwable error) {
			// This also catches the JMSException thrown for an unexpected object type, so every
			// failure ends as a log entry and onMessage returns normally.
			log.error(EngineMsg.getMessage("error_policyExec_getJMSMessage_txt"), error);
		}
	}

    protected void handleEventMessage(PolicyEventMessage message) {
        try {
            BPMEvent event = message.getEvent();
            if(event == null) {
                log.error(EngineMsg.getMessage("error_policyExec_noEvent_txt"));
                return;
            }
            BPMObjectId scopeNodeId = event.getScopeNodeId();

            // ask cache for the policies
            List applicablePolicies = pCache.retrieve(event, scopeNodeId);
            // A null list is treated as a failed lookup; an empty list passes through and simply
            // executes nothing.
            if(applicablePolicies == null) {
                log.error(EngineMsg.getMessage("error_polixyExec_queryAll_txt"));
                return;
            }
            if (log.isDebugEnabled())
                log.debug("PolicyExecutionService received event '"+event+
                    "' and retrieved "+applicablePolicies.size()+" Policies for execution.");

            // collects the instantiation failures
            Set errorSet = new HashSet();
            // run through the policy list, executing each one and putting
            // instantiation failures into the 'errorSet' above
            Iterator i = applicablePolicies.iterator();
            // A PolicyInstantiationException, for example from a failed token fetch, is collected,
            // and the loop goes on to the next policy. Any other exception leaves the loop for the
            // outer catch, and the remaining policies are skipped.
            while(i.hasNext()) {
                Policy p = (Policy)i.next();
                try {
                    execute(p, event);
                } catch(PolicyInstantiationException e) {
                    errorSet.add(e);
                }
            }
            
            if(!errorSet.isEmpty()) {
                // Collected failures are reported together in one log entry after the loop; with
                // three failures, one message lists all three.
                log.error(EngineMsg.getMessage("error_policyExec_someNoExecuted_fmt", new Object[] { errorSet }));
            }
        } catch(Exception e) {
            log.error(EngineMsg.getMessage("error_policyExec_eventHandling_txt"), e);
        }
    }
        
    protected void handleExecuteMessage(PolicyExecuteMessage message) {
        try {
            final BPMObjectId policyID = message.getPolicyID();
            // The event may be null, because PolicyExecuteMessage allows it; it is passed to
            // execute unchanged.
            final BPMEvent event = message.getEvent();
            if(policyID == null) {
                log.error(EngineMsg.getMessage("error_policyExec_nullPolicy"));
                return;
            }
            // The cache resolves the ID to a Policy; null means no policy is known for that ID,
            // and the message is dropped after logging.
            Policy p = pCache.retrieve(policyID);
            if(p == null) {
                log.error(EngineMsg.getMessage("error_getObjectForId_fmt", new Object[] { policyID }));
                return;
            }
            execute(p, event);
            
        } catch(Exception e) {
            log.error(EngineMsg.getMessage("error_policyExec_eventHandling_txt"), e);
        }
    }

    protected void execute(Policy p, BPMEvent event) throws PolicyException {
        // getAuthToken is called once per execution, so an event that matches three policies makes
        // three AuthenticationService requests.
        exec.execute(
                p,
                event,
                "Policy: " + p.getId() + " Instantiation ID: " + UniqueId.getId(),
                null,
                getAuthToken(),
                new ErrorHandler() {
                    public void handle(Error er) {
                        log.error(EngineMsg.getMessage("error_policyExec_error_fmt", new Object[] { er.toString() }));
                    }
                },
                new ExceptionHandler() {
                    public void handle(Exception ex) {
                        log.error(EngineMsg.getMessage("error_policyExec_exception_fmt", new Object[] { ex.toString() }));
                    }
                });
    }

    /**
     * Rather than returning null, this throws PolicyInstantiationException when the service call
     * fails or returns no token, so execute never runs without a token.
     */
    protected String getAuthToken() throws PolicyInstantiationException {
        ServiceRequestObj request = new ServiceRequestObj("authentication_get_system_token", null);
        ServiceResponseObj response = request.send("AuthenticationService");

        if(response.failed()) {
            final String message = EngineMsg.getMessage("error_policyExec_getSystemToken_fmt", new Object[] { response });
            log.error(message);
            throw new PolicyInstantiationException(message);
        }

        String authToken = (String) response.getReturnValue("authentication_token", String.class);
        if(authToken == null) {
            final String message = EngineMsg.getMessage("error_policyExec_nullToken_txt");
            log.error(message);
            throw new PolicyInstantiationException(message);
        }
        return authToken;
    }

	// Logging
    private Log log = LogFactory.getLog(messageBeanClass != null ? messageBeanClass : (messageBeanClass =
            loadClass("com.torrovo.nxj.bpm.engine.services.policyExecution.PolicyExecutionMessageBean")));

    /**
     * The log field is set per instance from this static class reference, which is loaded on first
     * use and reused by later instances.
     */
    private static java.lang.Class messageBeanClass;

    // Class loading helper
    static Class loadClass(String name) {
      try {
        // A missing class is turned into NoClassDefFoundError, so a failure here surfaces while
        // the log field is being set.
        return Class.forName(name);
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }



}
