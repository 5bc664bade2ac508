package com.torrovo.nxj.bpm.engine.services.processCommand;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.Constants;
import com.torrovo.nxj.bpm.engine.FindHibernate;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathFormatException;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessAssociatedObject;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.TimerSpec;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibBPMEvent;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibConditionalChange;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcess;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcessACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibStatus;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibTimerSpec;
import com.torrovo.nxj.bpm.engine.services.BPMSecurityHelper;
import com.torrovo.nxj.bpm.engine.services.ServiceLookupException;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.UnifyServiceBean;
import com.torrovo.nxj.bpm.engine.services.policyExecution.CompositePolicyMessage;
import com.torrovo.nxj.bpm.engine.services.policyExecution.MessageSender;
import com.torrovo.nxj.bpm.engine.services.policyExecution.PolicyEventMessage;
import com.torrovo.nxj.bpm.engine.services.policyExecution.PolicyException;
import com.torrovo.nxj.bpm.engine.services.policyExecution.PolicyExecuteMessage;
import com.torrovo.nxj.bpm.engine.services.policyExecution.PolicyExecutionAgent;
import com.torrovo.nxj.bpm.engine.services.policyExecution.PolicyInstantiationException;
import com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException;
import com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceWrapper;
import com.torrovo.nxj.bpm.i18n.Localizer;
import com.torrovo.nxj.bpm.mediation.ChangeNotApplicableException;
import com.torrovo.nxj.bpm.util.Assert;
import com.torrovo.nxj.bpm.util.ObjectDereferencingException;
import com.torrovo.nxj.security.ejb.SecurityProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.ejb.EJBContext;
import javax.jms.JMSException;
import javax.naming.NamingException;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProcessCommandServiceBean
  extends UnifyServiceBean
{
  private Log log = LogFactory.getLog(ProcessCommandServiceBean.class);
  private SessionFactory hibernate;
  private String systemUsername;
  /**
   * A null value means ejbCreate completed. Otherwise the field holds the localized reason that is
   * reported in 502 answers.
   */
  private String initFailed = null;
  
  // Policy Stuff
  private PolicyExecutionAgent policyExecutionAgent = new PolicyExecutionAgent();

  /**
   * Modes for running policies of the events cached by a command: ALWAYS runs every policy in the
   * current transaction, ALLOWED runs only synchronous ones in it, and NEVER triggers none in the
   * branches below.
   */
  private static final int ALLOWED = 1;
  private static final int ALWAYS = 2;
  private static final int NEVER = 3;
  
  /**
   * The mode is fixed at compile time. With ALLOWED, start, stop and the status commands run
   * synchronous policies inside the transaction and send asynchronous ones as one message.
   */
  private static final int policiesInsideTransaction = ALLOWED;
  
  /* (non-Javadoc)
   * @see com.torrovo.nxj.bpm.engine.services.UnifyServiceBean#getName()
   */
  public String getName()
  {
    return "ProcessCommandService";
  }

  /**
   * Creates the bean, looking up Hibernate and the system user.
   */
  public void ejbCreate()
  {
    // Load configuration through standard UnifyServiceBean API
    loadConfig();
    
    // Each failure records its message in initFailed and stops the method, skipping later steps.
    // So whenever initFailed is null, both hibernate and systemUsername are set.
    hibernate = FindHibernate.getSessionFactory(getConfig("hibernate.jndi.name"));
    if (hibernate == null) {
      initFailed = Localizer.localize("BPMErrors", "error.hibernateLookup.fmt");
      log.error(initFailed);
      return;
    }
	
    // With NXJ security, the system user name comes from the system cookie; a null result is
    // treated as an init failure below.
    if (BPMSecurityHelper.USE_NXJ_SECURITY) {
        String systemAuthToken = SecurityProxy.getSystemCookie();
        systemUsername = SecurityProxy.getBPMUsername(systemAuthToken);
    } else {
        // We're in standalone mode, security is not being used, so we use 
        // anything for the system username
        systemUsername = "BPM Server";
    }
    
    if (systemUsername == null) {
      initFailed = Localizer.localize("BPMErrors", "error.security.getSystemUser");
     log.error(initFailed);
      return;
    }
    
    log.debug("Started Hibernate PCS.");
  }

  /* (non-Javadoc)
   * @see com.torrovo.nxj.bpm.engine.services.UnifyServiceBean#handleRequest(com.torrovo.nxj.bpm.engine.services.ServiceRequestObj)
   */
  public ServiceResponseObj handleRequest(ServiceRequestObj request)
  {
    String requestType = request.getType();
    String userID = request.getUserID();
    if (log.isDebugEnabled()) {
      log.debug("ProcessCommandService received request:"+Constants.LINESEP+request);
    }
    
    // Every request, ping included, is answered 502 while initialization has failed, so ping() is
    // reached through here only after a successful start.
    if (initFailed != null) {
      ServiceResponseObj response = new ServiceResponseObj(502,initFailed);
      setEJBRollback(response);
      return response;
    }

    // Null checks
    if (requestType == null) {
      ServiceResponseObj response = new ServiceResponseObj(405,"request type was null");
      setEJBRollback(response);
      return response;
    }

    // Type switches
    ServiceResponseObj response;
    // Each handler checks its request type again because the handlers are public and can be called
    // directly. Any exception from a handler becomes a 500 response.
    try {
      if (requestType.equals("process_command_ping")) {
        response = ping();
      } else if (requestType.equals("process_command_create")) {
        response = create(request);
      } else if (requestType.equals("process_command_delete")) {
        response = delete(request);
      } else if (requestType.equals("process_command_set")) {
        response = set(request);
      } else if (requestType.equals("process_command_clone_instance")) {
        response = cloneInstance(request);
      } else if (requestType.equals("process_command_start")) {
        response = start(request);
      } else if (requestType.equals("process_command_stop")) {
        response = stop(request);
      } else if (requestType.equals("process_command_add_status")) {
        response = addStatus(request);
      } else if (requestType.equals("process_command_remove_status")) {
        response = removeStatus(request);
      } else if (requestType.equals("process_command_lock")) {
        response = lock(request);
      } else if (requestType.equals("process_command_unlock")) {
        response = unlock(request);
      } else {
        response = new ServiceResponseObj(405,requestType+" is not a valid request "+
                         "type for the Process Command Service.");
      }
    } catch (Exception e) {
      response = new ServiceResponseObj(500,e);
    }
    
    // If the return code wasn't a success, set the transaction for rollback
    setEJBRollback(response);
    
    return response;
  }

  /**
   * Answers a ping request.
   * @return ServiceResponseObj reporting whether the service is properly
   * initialized.
   */
  public ServiceResponseObj ping()
  {
    if (initFailed == null) {
      return new ServiceResponseObj(
        200, "Process Command Service ping received."+Constants.LINESEP+
        "ProcessCommandService is properly initialized");
    } else {
      return new ServiceResponseObj(
        502, "Process Command Service ping received."+Constants.LINESEP+
        "ProcessCommandService is not properly initialized: "+initFailed);
    }
  }
  
  /**
   * Implements the process_command_create request, which creates a set of
   * Process Objects in the BPM Data Store.
   * <p>
   * Request parameters:
   * <code>ServiceRequestObj req;</code><br>
   * <code>req.setType("process_command_create");</code><br>
   * <code>req.setParameter("objects",objSet);</code>
   * <br>
   * The 'objects' parameter must be a java.util.Set of ProcessMediationObjects.
   * @param request the ServiceRequestObj carrying the request
   * @return the ServiceResponseObj with the results of the request.
   */
  public ServiceResponseObj create(ServiceRequestObj request)
  {
    String userID = request.getUserID();
    String requestType = request.getType();
    if (!requestType.equals("process_command_create")) {
      return new ServiceResponseObj(405,"expected process_command_create, got "+
                                        requestType);
    }
    ServiceRequestObj req = 
      new ServiceRequestObj("process_object_create", userID);
    req.setParameter("sender","ProcessCommandService");
    Set objects = (Set)request.getParameter("objects", setClass);
    if (objects == null) {
      return new ServiceResponseObj(404,"Request Type Mismatch: "+
                                        "request did not contain a Set"+
                                        "of objects as a parameter");
    }
    req.setParameter("objects",objects);

    // The ProcessObjectService response is returned unchanged.
    return req.send("ProcessObjectService");
  }

  /**
   * Implements the process_command_delete request, which deletes an object
   * from the BPM Data Store.  Specifying a deleteDefinitionOnly parameter
   * indicates whether only the definition will be deleted.
   * <p>
   * Request parameters:
   * <code>ServiceRequestObj req;</code><br>
   * <code>req.setType("process_command_delete");</code><br>
   * <code>req.setParameter("id",id);</code><br>
   * <code>req.setParameter("labelPath",labelPath);</code><br>
   * <code>req.setParameter("type",type);</code><br>
   * <code>req.setParameter("deleteDefinitionOnly",deleteDefOnlyFlag);</code>
   * <br>
   * The 'id' parameter must be a BPMObjectId.
   * <br>
   * The 'labelPath' parameter must be a LabelPath.
   * <br>
   * The 'type' parameter must be a java.lang.Class.
   * <br>
   * The 'deleteDefinitionOnly' parameter must be a java.lang.Boolean.
   * <p>
   * Note that either the 'id' or  the 'labelPath' parameter must be present but
   * not both.
   * <p>
   * @param request the ServiceRequestObj carrying the request
   * @return the ServiceResponseObj with the results of the request.
   */
  public ServiceResponseObj delete(ServiceRequestObj request)
  {
    String userID = request.getUserID();
    String requestType = request.getType();
    if (!requestType.equals("process_command_delete")) {
      return new ServiceResponseObj(405,"Request Type Mismatch: expected "+
                                        "process_command_delete, got "+
                                        requestType);
    }

    BPMObjectId id = (BPMObjectId) 
      request.getParameter("id", bpmObjectIdClass);
    LabelPath lp = (LabelPath) 
      request.getParameter("labelPath",labelPathClass);
    if (id == null && lp == null) {
      return new ServiceResponseObj(404,"Request parameters did not contain "+
                                        "an id or label path for an "+
                                        "object delete.");
    } else if (id != null && lp != null) {
      return new ServiceResponseObj(404,"Request parameters contained both "+
                                        "an id and a label path.  Specify "+
                                        "one or the other; not both.");
    }
    Class type = (Class) request.getParameter("type", classClass);
    if (type == null) {
      return new ServiceResponseObj(404,"request did not contain the class of "+
                                        "the object to delete as a parameter");
    }
    ServiceRequestObj req = 
      new ServiceRequestObj("process_object_delete", userID);
    req.setParameter("sender","ProcessCommandService");
    if (id != null) {
      // The id is passed on in its string form, while the label path is passed as an object.
      req.setParameter("id",id.toString());
    }
    if (lp != null) {
      req.setParameter("labelPath",lp);
    }
    req.setParameter("type",type);
    // deleteDefinitionOnly is forwarded as given, and is null when absent.
    req.setParameter("deleteDefinitionOnly", request.getParameter("deleteDefinitionOnly",booleanClass));

    ServiceResponseObj res = req.send("ProcessObjectService");
    // Pass a failure straight back
    if (res.failed()) {
      return res;
    }

    // If we got here, response status 200 was received
    return new ServiceResponseObj(200);
  }

  /**
   * Implements the process_command_set request, which sets properties
   * of a series of objects in the BPM Data Store.
   * <p>
   * Request parameters:
   * <code>ServiceRequestObj req;</code><br>
   * <code>req.setType("process_command_set");</code><br>
   * <code>req.setParameter("objects",objSet);</code>
   * <br>
   * The 'objects' parameter must be a java.util.Set of ProcessMediationObjects.
   * @param request the ServiceRequestObj carrying the request
   * @return the ServiceResponseObj with the results of the request.
   */
  public ServiceResponseObj set(ServiceRequestObj request)
  {
    String userID = request.getUserID();
    String requestType = request.getType();
    if (!requestType.equals("process_command_set")) {
      return new ServiceResponseObj(405,
                "Request Type Mismatch: expected process_command_set, got "+
                requestType);
    }
    ServiceRequestObj req = 
      new ServiceRequestObj("process_object_set", userID);
    req.setParameter("sender","ProcessCommandService");
    Set objects = (Set)request.getParameter("objects",setClass);
    if (objects == null) {
      return new ServiceResponseObj(404,"request did not contain an "+
                                        "'objects' parameter");
    }
    req.setParameter("objects",objects);

    ServiceResponseObj res = req.send("ProcessObjectService");
    if (res.failed()) {
      return res;
    }

    // Extract the objects from the response
    objects = (Set)res.getReturnValue("objects",setClass);
    // Only the 'objects' return value is passed back; any other return values of the downstream
    // response are dropped.
    ServiceResponseObj ret = new ServiceResponseObj(200);
    ret.setReturnValue("objects", objects);
    return ret;
  }

  /**
   * Implements the process_command_clone_instance request, which creates a
   * runnable instance of a Process Definition.
   * <p>
   * Request parameters:
   * <code>ServiceRequestObj req;</code><br>
   * <code>req.setType("process_command_clone_instance");</code><br>
   * <code>req.setParameter("id",id);</code>
   *   or
   * <code>req.setParameter("labelPath",lp);</code><br>
   * <code>req.setParameter("cloneLabel",optionalCloneLabel);</code><br>
   * <br>
   * The 'id' parameter must point to a Process with a BPMObjectId.
   * <br>
   * The 'labelPath' parameter must point to a Process with a LabelPath.
   * <br>
   * The 'cloneLabel' parameter may be a String if it is desired to give the
   * cloned process a particular name.  This is represents the label attribute
   * of the new instantiation process.
   * <br>
   * NOTE:  Either the 'id' or the 'labelPath' parameter must be passed, but
   * not both.
   * <p>
   * @param request the ServiceRequestObj carrying the request
   * @return the ServiceResponseObj with the results of the request.
   */
  public ServiceResponseObj cloneInstance(ServiceRequestObj request)
  {
    String userID = request.getUserID();
    String requestType = request.getType();
    Map idsFromHibernateToEJB = new HashMap();
    Map idsFromEJBToHibernate = new HashMap();

    if (!requestType.equals("process_command_clone_instance")) {
      return new ServiceResponseObj(405,
                "Request Type Mismatch: expected process_command_clone_instance, got "+
                requestType);
    }
    
    BPMObjectId id = (BPMObjectId) 
    request.getParameter("id", bpmObjectIdClass);
    LabelPath lp = (LabelPath) 
    request.getParameter("labelPath",labelPathClass);
    if (id == null && lp == null) {
      return new ServiceResponseObj(404,"Request parameters did not contain "+
                                        "an id or label path.");
    } else if (id != null && lp != null) {
      return new ServiceResponseObj(404,"Request parameters contained both "+
                                        "an id and a label path.  Specify "+
                                        "one or the other; not both.");
    }
    if (id == null) {
      // The label path must resolve to exactly one Process: none answers 420 and more than one
      // answers 404.
      Set s = getIdSet(lp, processClass, userID);
      int size = s.size();
      if (size <= 0) {
        return new ServiceResponseObj(420);
      } else if (size > 1) {
        return new ServiceResponseObj(404,"LabelPath "+lp+" resolves to "+
                                          "more than one Process.");
      }
      id = (BPMObjectId) s.iterator().next();
    }
    
    String cloneLabel = (String)request.getParameter("cloneLabel",stringClass);

    ProcessObjectServiceWrapper pos;
    try {
      pos = new ProcessObjectServiceWrapper();
    } catch (ServiceLookupException e) {
      return new ServiceResponseObj(500,e);
    }
    
    log.debug("preparing to clone process");

    Session session = null;
    ServiceResponseObj response = null;
    try {
      session = hibernate.openSession();
      session.connection();
      response = clone(session, id.toString(), userID, cloneLabel, pos);
      // The flush runs whatever clone() answered; on its error answers nothing has been saved yet.
      session.flush();
    } catch (HibernateException e) {
      ((EJBContext)ejbContext).setRollbackOnly();
      // Only HibernateException is caught here. It marks the transaction rollback-only and answers
      // 500, while other exceptions reach the catch in handleRequest.
      log.error("HibernateException thrown:",e);
      return new ServiceResponseObj(500,e);
    } finally {
      try {
        if (session != null) {
          // Closing in finally releases the session on every path, including early returns; close
          // failures are ignored.
          session.close();
        }
        log.debug("closing session for start process");
      } catch (HibernateException ignore) {}
    }

    return response;
  }

  private ServiceResponseObj clone(Session session, String id, String userID, String cloneLabel, ProcessObjectServiceWrapper pos)
    throws HibernateException
  {
    try {
      // find the object
      HibMediationObject hmo = pos.get(session, id, hibProcessClass);
      if (hmo == null) {
        return new ServiceResponseObj(420, "Unable to find definition to clone: " +
                                           id);
      }
      HibProcess p = (HibProcess) hmo;
      // The clone is allowed for the system user, for a user passing the security check on the
      // process and its app package, or for an Administrator in UnifyControlCenter. The check runs
      // before anything is copied.
      if (!(systemUsername.equals(userID)||
		  BPMSecurityHelper.securityCheck(p,userID,p.getAppPackage())||
		  BPMSecurityHelper.isUserInRole(userID, "Administrator", "UnifyControlCenter",
										 null, null))) {
		return new ServiceResponseObj(413,
			"You are not authorized to start this process");
	  }

      // clone it
      ProcessBuilder processBuilder = new ProcessBuilder(p);
      // cloneLabel is null when the request did not name the clone.
      HibProcess clone = processBuilder.buildProcess(cloneLabel);
      
      // save the cloned instantiation of the definition
      session.save(clone);

      ServiceResponseObj res = new ServiceResponseObj(200);
      // The new id is returned as cloneId so that the caller can start the instance.
      res.setReturnValue("cloneId", ((HibMediationObject)clone).getBpmObjectId());
      
      return res;
    } catch (ProcessObjectServiceException e) {
      return new ServiceResponseObj(500, "Trouble cloning definition: ", e);
    } catch (CloneNotSupportedException e) {
      return new ServiceResponseObj(500, "Unable to clone definition: ", e);
    }
  }
  
  /**
   * Implements the process_command_lock request, which locks down the specified
   * object by adding the lock ACE to the Process.
   * <p>
   * Request parameters:
   * <code>ServiceRequestObj req;</code><br>
   * <code>req.setType("process_command_lock");</code><br>
   * <code>req.setParameter("objectId",id);</code>
   *   or
   * <code>req.setParameter("objectLabelPath",lp);</code><br>
   * <code>req.setParameter("lockAce",lockAce);</code><br>
   * <code>req.setParameter("eligibleRole",eligRole);</code><br>
   * <code>req.setParameter("standbyRole",standbyRole);</code><br>
   * <code>req.setParameter("statusId",statusId);</code>
   *   or
   * <code>req.setParameter("statusLabelPath",slp);</code>
   * <br>
   * The 'objectId' parameter must point to a ProcessMediationObject.
   * <br>
   * The 'objectLabelPath' parameter must point to a ProcessMediationObject.
   * <br>
   * The 'lockAce' parameter must be an ACE with a role.  It is added to the
   * object's ACL; the request fails if an ACE with that role already exists.
   * <br>
   * The 'eligibleRole' parameter is optional.  Every existing ACE with this
   * role gets the 'standbyRole' instead.
   * <br>
   * The 'standbyRole' parameter is the role given to the eligible ACE's
   * during the lock.
   * <br>
   * The 'statusId' or 'statusLabelPath' parameter is optional.  If present,
   * the status identified by it is added to the Process once the lock is
   * placed on it.
   * <br>
   * NOTE:  Either the 'objectId' or the 'objectLabelPath' parameter must 
   * be passed, but not both.
   * NOTE:  No events are fired or policies triggered through this service.
   * <p>
   * @param request the ServiceRequestObj carrying the request
   * @return the ServiceResponseObj with the results of the request.
   */
  public ServiceResponseObj lock(ServiceRequestObj request)
  {
    String userID = request.getUserID();
    String requestType = request.getType();

    if (!requestType.equals("process_command_lock")) {
      return new ServiceResponseObj(405,
                "Request Type Mismatch: expected process_command_lock, got "+
                requestType);
    }
    
    BPMObjectId id = (BPMObjectId) 
    request.getParameter("objectId", bpmObjectIdClass);
    LabelPath lp = (LabelPath) 
    request.getParameter("objectLabelPath",labelPathClass);
    if (id == null && lp == null) {
      return new ServiceResponseObj(404,"Request parameters did not contain "+
                                        "an id or label path.");
    } else if (id != null && lp != null) {
      return new ServiceResponseObj(404,"Request parameters contained both "+
                                        "an id and a label path.  Specify "+
                                        "one or the other; not both.");
    }
    if (id == null) {
      // Resolving with Object as the filter accepts any object type; the private lock then loads
      // the result as a HibProcess.
      Set s = getIdSet(lp, objectClass, userID);
      int size = s.size();
      if (size <= 0) {
        return new ServiceResponseObj(420);
      } else if (size > 1) {
        if (log.isDebugEnabled()) {
          log.debug("LabelPath "+lp+" resolves to more than one object."+
                    s);
        }
        return new ServiceResponseObj(404,"LabelPath "+lp+" resolves to "+
                                          "more than one object.");
      }
      id = (BPMObjectId) s.iterator().next();
    }
    
    ACE lockACE = (ACE) request.getParameter("lockAce",aceClass);
    if (lockACE == null) {
      return new ServiceResponseObj(404,"Request parameters did not contain "+
                                        "an ACE to lock.");
    }
    String eligibleRole = (String) request.getParameter("eligibleRole",stringClass);
    String standbyRole = (String) request.getParameter("standbyRole",stringClass);
     
    BPMObjectId statusId = (BPMObjectId) 
    request.getParameter("statusId", bpmObjectIdClass);
    LabelPath slp = (LabelPath) 
    request.getParameter("statusLabelPath",labelPathClass);
    if (statusId != null) {
      if (slp != null) {
        return new ServiceResponseObj(404,"Request parameters contained both "+
                          "a status id and a status label path.  Specify "+
                          "one or the other; not both.");
      }
    } else if (slp != null) {
      // The status label path is also resolved with the Object filter; only the HibStatus lookup
      // in the private lock checks its type.
      Set s = getIdSet(slp, objectClass, userID);
      int size = s.size();
      if (size <= 0) {
        return new ServiceResponseObj(420);
      } else if (size > 1) {
        if (log.isDebugEnabled()) {
          log.debug("Status LabelPath "+slp+" resolves to more than one Status. "+
                    s);
        }
        return new ServiceResponseObj(404,"Status LabelPath "+slp+" resolves to "+
                                          "more than one object.");
      }
      statusId = (BPMObjectId) s.iterator().next();
    }
    
    log.debug("preparing to lock (ACE)");

    Session session = null;
    ServiceResponseObj response = null;
    try {
      session = hibernate.openSession();
      // id is always set at this point, because label-path resolution above either assigned it or
      // returned.
      response = lock(session, id != null ? id.toString() : null, lockACE, 
                      eligibleRole, standbyRole, 
                      statusId != null ? statusId.toString() : null);
      session.flush();
    } catch (HibernateException e) {
      ((EJBContext)ejbContext).setRollbackOnly();
      log.error("HibernateException thrown:",e);
      return new ServiceResponseObj(500,e);
    } finally {
      try {
        if (session != null) {
          session.close();
        }
        log.debug("closed session for lock (ACE)");
      } catch (HibernateException ignore) {}
    }

    return response;
  }

  /**
   * @see com.torrovo.nxj.bpm.engine.services.processCommand.ProcessCommandServiceBean#lock(ServiceRequestObj)
   */
  private ServiceResponseObj lock(Session session, String id, ACE lockACE, String eligibleRole, String standbyRole, String statusId)
    throws HibernateException
  {
    ProcessObjectServiceWrapper pos;
    try {
      pos = new ProcessObjectServiceWrapper();
    } catch (ServiceLookupException e) {
      return new ServiceResponseObj(500,e);
    }

    HibProcess p = null;
    
    try {
      p = (HibProcess) pos.get(session,id,hibProcessClass);
      if (p == null) {
        return new ServiceResponseObj(420,"Could not find process for "+
                                         "lock with id "+id);
      }
    } catch (ProcessObjectServiceException e) {
      return new ServiceResponseObj(500,e);
    }

    // Get the HibACE for the thing we're adding
    HibProcessACE hibLockACE = new HibProcessACE(lockACE.getType(), 
                                                 lockACE.getName(), 
                                                 lockACE.getRole(), 
                                                 lockACE.getFilterName(), 
                                                 lockACE.getFilterValue());
    String lockRole = hibLockACE.getRole();
    
    // A missing or empty role is rejected because the duplicate check below is made by role.
    if (lockRole == null || lockRole.length() == 0) {
      return new ServiceResponseObj(404,"No role was specified in the lock ACE.");
    }
    
    // Check the existing ACE's for the lock role and move eligible ones to standby
    Iterator i = p.getACL().iterator();
    // One lock per role: an existing ACE with the lock role answers 414. Eligible ACEs get
    // standbyRole exactly as given, which is null when that parameter is absent.
    while (i.hasNext()) {
      HibProcessACE ace = (HibProcessACE) i.next();
      if (lockRole.equals(ace.getRole())) {
        return new ServiceResponseObj(414,"Object already has an ACE "+
                                          "with role "+lockRole+": "+ace);
      } else if (eligibleRole != null && 
                 eligibleRole.equals(ace.getRole())) {
        // The eligible ACE goes to the standby role
        ace.setRole(standbyRole);
      }
    }

    // If we've gotten here, no ACE's matched, so add it.
    p.addACE(hibLockACE);
    
    // Add the lock status
    if (statusId != null) {
      // Get the corresponding hibernate object
      try {
        HibStatus s = (HibStatus) pos.get(session,statusId,hibStatusClass);
        if (s == null) {
          return new ServiceResponseObj(420,"Could not find status to apply "+
                                            "during lock, id = "+statusId);
        }
        // The status is added directly, not through HibConditionalChange, so no conditions are
        // evaluated for it.
        p.addCurrentStatus(s);
      } catch (ProcessObjectServiceException e) {
        return new ServiceResponseObj(500,e);
      }
    }
    
    // We're done.  Update and report.
    session.update(p);
    
    return new ServiceResponseObj(200);
  }
  
  /**
   * Implements the process_command_unlock request, which removes a 
   * lock from the specified object.  Removal of the lock is performed
   * by searching for an ACE on the object that exactly matches the 
   * unlock ACE.
   * <p>
   * Request parameters:
   * <code>ServiceRequestObj req;</code><br>
   * <code>req.setType("process_command_unlock");</code><br>
   * <code>req.setParameter("objectId",id);</code>
   *   or
   * <code>req.setParameter("objectLabelPath",lp);</code><br>
   * <code>req.setParameter("lockAce",lockAce);</code><br>
   * <code>req.setParameter("eligibleRole",eligRole);</code><br>
   * <code>req.setParameter("standbyRole",standbyRole);</code><br>
   * <code>req.setParameter("statusId",statusId);</code>
   *   or
   * <code>req.setParameter("statusLabelPath",slp);</code>
   * <br>
   * The 'objectId' parameter must point to a ProcessMediationObject.
   * <br>
   * The 'objectLabelPath' parameter must point to a ProcessMediationObject.
   * <br>
   * The 'lockAce' parameter must be an ACE.  The set of ACE's will be
   * searched for one exactly matching lockAce.  This is not necessarily
   * the same ACE that was used during lock.
   * <br>
   * The 'eligibleRole' parameter is the role given back to every ACE
   * that has the 'standbyRole'.
   * <br>
   * The 'standbyRole' parameter is optional.  Every ACE with this role
   * gets the 'eligibleRole' instead.
   * <br>
   * The 'statusId' or 'statusLabelPath' parameter is optional.  If present,
   * the status identified by it will be removed from the Process once the
   * lock is removed.
   * <br>
   * NOTE:  Either the 'objectId' or the 'objectLabelPath' parameter must 
   * be passed, but not both.
   * NOTE:  No events are fired or policies triggered through this service.
   * <p>
   * @param request the ServiceRequestObj carrying the request
   * @return the ServiceResponseObj with the results of the request.
   */
  public ServiceResponseObj unlock(ServiceRequestObj request)
  {
    String userID = request.getUserID();
    String requestType = request.getType();

    if (!requestType.equals("process_command_unlock")) {
      return new ServiceResponseObj(405,
                "Request Type Mismatch: expected process_command_unlock, got "+
                requestType);
    }
    
    BPMObjectId id = (BPMObjectId) 
    request.getParameter("objectId", bpmObjectIdClass);
    LabelPath lp = (LabelPath) 
    request.getParameter("objectLabelPath",labelPathClass);
    if (id == null && lp == null) {
      return new ServiceResponseObj(404,"Request parameters did not contain "+
                                        "an id or label path.");
    } else if (id != null && lp != null) {
      return new ServiceResponseObj(404,"Request parameters contained both "+
                                        "an id and a label path.  Specify "+
                                        "one or the other; not both.");
    }
    if (id == null) {
      Set s = getIdSet(lp, objectClass, userID);
      int size = s.size();
      if (size <= 0) {
        return new ServiceResponseObj(420);
      } else if (size > 1) {
        if (log.isDebugEnabled()) {
          log.debug("LabelPath "+lp+" resolves to more than one object."+
                    s);
        }
        return new ServiceResponseObj(404,"LabelPath "+lp+" resolves to "+
                                          "more than one object.");
      }
      id = (BPMObjectId) s.iterator().next();
    }
    
    ACE unlockACE = (ACE) request.getParameter("lockAce",aceClass);
    if (unlockACE == null) {
      return new ServiceResponseObj(404,"Request parameters did not contain "+
                                        "an ACE to unlock.");
    }
    String eligibleRole = (String) request.getParameter("eligibleRole",stringClass);
    String standbyRole = (String) request.getParameter("standbyRole",stringClass);
     
    BPMObjectId statusId = (BPMObjectId) 
    request.getParameter("statusId", bpmObjectIdClass);
    LabelPath slp = (LabelPath) 
    request.getParameter("statusLabelPath",labelPathClass);
    if (statusId != null) {
      if (slp != null) {
        return new ServiceResponseObj(404,"Request parameters contained both "+
                          "a status id and a status label path.  Specify "+
                          "one or the other; not both.");
      }
    } else if (slp != null) {
      Set s = getIdSet(slp, objectClass, userID);
      int size = s.size();
      if (size <= 0) {
        return new ServiceResponseObj(420);
      } else if (size > 1) {
        if (log.isDebugEnabled()) {
          log.debug("Status LabelPath "+slp+" resolves to more than one Status. "+
                    s);
        }
        return new ServiceResponseObj(404,"Status LabelPath "+slp+" resolves to "+
                                          "more than one object.");
      }
      statusId = (BPMObjectId) s.iterator().next();
    }
    
    log.debug("preparing to unlock (ACE)");

    Session session = null;
    ServiceResponseObj response = null;
    try {
      session = hibernate.openSession();
      response = unlock(session, id != null ? id.toString() : null, unlockACE, 
                      eligibleRole, standbyRole, 
                      statusId != null ? statusId.toString() : null);
      session.flush();
    } catch (HibernateException e) {
      ((EJBContext)ejbContext).setRollbackOnly();
      log.error("HibernateException thrown:",e);
      return new ServiceResponseObj(500,e);
    } finally {
      try {
        if (session != null) {
          session.close();
        }
        log.debug("closed session for unlock (ACE)");
      } catch (HibernateException ignore) {}
    }

    return response;
  }

  /**
   * @see com.torrovo.nxj.bpm.engine.services.processCommand.ProcessCommandServiceBean#unlock(ServiceRequestObj)
   */
  private ServiceResponseObj unlock(Session session, String id, ACE unlockACE, String eligibleRole, String standbyRole, String statusId)
    throws HibernateException
  {
    ProcessObjectServiceWrapper pos;
    try {
      pos = new ProcessObjectServiceWrapper();
    } catch (ServiceLookupException e) {
      return new ServiceResponseObj(500,e);
    }

    HibProcess p = null;
    
    try {
      p = (HibProcess) pos.get(session,id,hibProcessClass);
      if (p == null) {
        return new ServiceResponseObj(420,"Could not find process for "+
                                         "lock with id "+id);
      }
    } catch (ProcessObjectServiceException e) {
      return new ServiceResponseObj(500,e);
    }

    // Get the HibACE for the thing we're removing
    HibProcessACE hibUnlockACE = new HibProcessACE(unlockACE.getType(), unlockACE.getName(), unlockACE.getRole(), unlockACE.getFilterName(), unlockACE.getFilterValue());
    String unlockRole = hibUnlockACE.getRole();
    
    if (unlockRole == null || unlockRole.length() == 0) {
      return new ServiceResponseObj(404,"No role was specified in the unlock ACE.");
    }
    
    // Remove the matching lock ACE and give standby ACE's the eligible role again
    boolean removedLockAce = false;
    // If no ACE matches the unlock ACE, nothing is removed, yet standby roles are still restored
    // and the call answers 200.
    Iterator i = p.getACL().iterator();
    // Without a standbyRole, no roles are restored. With a standbyRole but no eligibleRole,
    // standby ACEs are given a null role.
    while (i.hasNext()) {
      HibProcessACE ace = (HibProcessACE) i.next();
      // sameAs compares each ACE with the one built from the request, so the match does not have
      // to be the ACE object passed to lock.
      if (ace.sameAs(hibUnlockACE)) {
        // The ACE is removed through the iterator so that the ACL can change during the walk.
        i.remove();
        removedLockAce = true;
      } else if (removedLockAce && unlockRole.equals(ace.getRole())) {
        // The lock ACE is gone, but another ACE still holds the unlock role
        return new ServiceResponseObj(414,"Object already has an ACE "+
                                          "with role "+unlockRole+": "+ace);
      } else if (standbyRole != null && 
                 standbyRole.equals(ace.getRole())) {
        // The standby ACE goes back to the eligible role
        ace.setRole(eligibleRole);
      }
    }
    
    // Remove the lock status
    if (statusId != null) {
      // Get the corresponding hibernate object
      try {
        HibStatus s = (HibStatus) pos.get(session,statusId,hibStatusClass);
        if (s == null) {
          return new ServiceResponseObj(420,"Could not find status to apply "+
                                            "during lock, id = "+statusId);
        }
        // The lock status is removed directly on the process, without a conditional change, so no
        // conditions are evaluated.
        p.removeCurrentStatus(s);
      } catch (ProcessObjectServiceException e) {
        return new ServiceResponseObj(500,e);
      }
    }
    
    // We're done.  Update and report.
    session.update(p);
    
    return new ServiceResponseObj(200);
  }
  
  /**
   * Implements the process_command_add_status request, which adds a status
   * to a process.
   * <p>
   * Request parameters:
   * <code>ServiceRequestObj req;</code><br>
   * <code>req.setType("process_command_add_status");</code><br>
   * <code>req.setParameter("statusId",id);</code>
   *   or
   * <code>req.setParameter("statusLabelPath",lp);</code><br>
   * <code>req.setParameter("processId",id);</code>
   *   or
   * <code>req.setParameter("processLabelPath",label);</code><br>
   * <br>
   * The 'statusId' parameter must point to a Status with a BPMObjectId.
   * <br>
   * The 'statusLabelPath' parameter must point to a Status with a LabelPath.
   * <br>
   * The 'processId' parameter must point to a Process with a BPMObjectId.
   * <br>
   * The 'processLabelPath' parameter must point to a Process with a LabelPath.
   * <br>
   * NOTE:  Either the id or the label path parameter must be passed, but
   * not both.
   * NOTE:  This service triggers events, whose policies may be executed
   * asynchronously.
   * <p>
   * @param request the ServiceRequestObj carrying the request
   * @return the ServiceResponseObj with the results of the request.
   */
  public ServiceResponseObj addStatus(ServiceRequestObj request)
  {
    String userID = request.getUserID();
    String requestType = request.getType();

    if (!requestType.equals("process_command_add_status")) {
      return new ServiceResponseObj(405,
                "Request Type Mismatch: expected process_command_add_status, got "+
                requestType);
    }
    
    BPMObjectId statusId = (BPMObjectId) 
    request.getParameter("statusId", bpmObjectIdClass);
    LabelPath slp = (LabelPath) 
    request.getParameter("statusLabelPath",labelPathClass);
    if (statusId == null && slp == null) {
      return new ServiceResponseObj(404,"Request parameters did not contain "+
                                        "an id or label path.");
    } else if (statusId != null && slp != null) {
      return new ServiceResponseObj(404,"Request parameters contained both "+
                                        "an id and a label path.  Specify "+
                                        "one or the other; not both.");
    }
    if (statusId == null) {
      Set s = getIdSet(slp, statusClass, userID);
      int size = s.size();
      if (size <= 0) {
        return new ServiceResponseObj(420);
      } else if (size > 1) {
        return new ServiceResponseObj(404,"LabelPath "+slp+" resolves to "+
                                          "more than one Status.");
      }
      statusId = (BPMObjectId) s.iterator().next();
    }
    
    BPMObjectId id = (BPMObjectId) 
    request.getParameter("processId", bpmObjectIdClass);
    LabelPath lp = (LabelPath) 
    request.getParameter("processLabelPath",labelPathClass);
    if (id == null && lp == null) {
      return new ServiceResponseObj(404,"Request parameters did not contain "+
                                        "an id or label path.");
    } else if (id != null && lp != null) {
      return new ServiceResponseObj(404,"Request parameters contained both "+
                                        "an id and a label path.  Specify "+
                                        "one or the other; not both.");
    }
    if (id == null) {
      Set s = getIdSet(lp, processClass, userID);
      int size = s.size();
      if (size <= 0) {
        return new ServiceResponseObj(420);
      } else if (size > 1) {
        return new ServiceResponseObj(404,"LabelPath "+lp+" resolves to "+
                                          "more than one Process.");
      }
      id = (BPMObjectId) s.iterator().next();
    }
    
    log.debug("preparing to add_status");

    Session session = null;
    ServiceResponseObj response = null;
    try {
      session = hibernate.openSession();
      session.connection();
      // The status is resolved before the process, so a bad status reference answers before the
      // process parameters are checked.
      response = addStatus(session, id, statusId, userID);
      session.flush();
    } catch (HibernateException e) {
      ((EJBContext)ejbContext).setRollbackOnly();
      log.error("HibernateException thrown:",e);
      return new ServiceResponseObj(500,e);
    } finally {
      try {
        if (session != null) {
          session.close();
        }
        log.debug("closed session for add_status");
      } catch (HibernateException ignore) {}
    }

    return response;
  }

  /**
   * @see com.torrovo.nxj.bpm.engine.services.processCommand.ProcessCommandServiceBean#addStatus(ServiceRequestObj)
   */
  private ServiceResponseObj addStatus(Session session, BPMObjectId procId, BPMObjectId statId, String userID)
    throws HibernateException
  {
    ProcessObjectServiceWrapper pos;
    try {
      pos = new ProcessObjectServiceWrapper();
    } catch (ServiceLookupException e) {
      return new ServiceResponseObj(500,e);
    }

    List                 eventCache = new ArrayList();
    Set          changedObjects = new HashSet();
    
    HibProcess p = null;
    HibStatus s = null;
    try {
      HibMediationObject hmo = pos.get(session,procId.toString(),hibProcessClass);
      if (hmo == null) {
        return new ServiceResponseObj(420,"Could not find Process with id: "+procId);
      }
      p = (HibProcess) hmo;
      hmo = pos.get(session,statId.toString(),hibStatusClass);
      if (hmo == null) {
        return new ServiceResponseObj(420,"Could not find status with id: "+statId);
      }
      s = (HibStatus) hmo;
    } catch (ProcessObjectServiceException e) {
      return new ServiceResponseObj(500,e);
    }

    // Create a hibConditionalChange object to represent the add status
    HibConditionalChange hcc = new HibConditionalChange();
    hcc.setProcess(p);
    hcc.setChangeType(HibConditionalChange.CHANGE_ADD_STATUS);
    hcc.setChangeStatus(s);

    // The change object is built first, but a definition is rejected before anything is applied.
    if (p.isDefinition()) {
      return new ServiceResponseObj(400,
      "Cannot add a current status to a definition.");
    }

    ServiceResponseObj res;    
    switch(p.getState()) {
      // Stopped or aborted processes get the status without propagation
      case 3:
      case 4:
        try {
          // Without propagation, no conditions are evaluated, but the status change still queues a
          // StatusAddition event.
          applyChange(hcc, eventCache, userID, session, pos);
          changedObjects.add(hcc.getProcess());
        } catch (ChangeNotApplicableException e) {
          return new ServiceResponseObj(500,"Error applying change to Process "+p.getBpmObjectId()+". "+e);
        }
      break;
      default:
        // In any other state, conditions triggered by the status change are evaluated and applied.
        res = changeAndPropagate(hcc, changedObjects, eventCache, userID, session, pos);
        if (res.failed()) return res;
      break;
    }
    
    // Save the changed processes
    Iterator i = changedObjects.iterator();
    // Processes are updated only after all changes succeeded. A non-HibProcess entry answers 505
    // before policies run, although entries updated earlier in the loop stay updated.
    while (i.hasNext()) {
      Object o = i.next();
      if (!(o instanceof HibProcess)) {
        return new ServiceResponseObj(505,"Expected HibProcess.  Got: "+o.getClass().getName());
      }
      session.update((HibProcess)o);
    }
      
    // Queue policies up for the events
    try {
      // Policies run only once the session holds every update. With ALLOWED, synchronous policies
      // run now and asynchronous ones are sent in one message.
      if (policiesInsideTransaction == ALWAYS) {
        triggerPoliciesInsideTx(eventCache);
      } else if (policiesInsideTransaction == ALLOWED) {
        triggerPolicies(eventCache);
      }
    } catch (PolicyException e) {
      return new ServiceResponseObj(507,e);
    }
    
    return new ServiceResponseObj(200);
  }

  /**
   * Implements the process_command_remove_status request, which removes a status
   * from a process.
   * <p>
   * Request parameters:
   * <code>ServiceRequestObj req;</code><br>
   * <code>req.setType("process_command_remove_status");</code><br>
   * <code>req.setParameter("statusId",id);</code>
   *   or
   * <code>req.setParameter("statusLabelPath",lp);</code><br>
   * <code>req.setParameter("processId",id);</code>
   *   or
   * <code>req.setParameter("processLabelPath",label);</code><br>
   * <br>
   * The 'statusId' parameter must point to a Status with a BPMObjectId.
   * <br>
   * The 'statusLabelPath' parameter must point to a Status with a LabelPath.
   * <br>
   * The 'processId' parameter must point to a Process with a BPMObjectId.
   * <br>
   * The 'processLabelPath' parameter must point to a Process with a LabelPath.
   * <br>
   * NOTE:  Either the id or the label path parameter must be passed, but
   * not both.
   * NOTE:  This service triggers events, whose policies may be executed
   * asynchronously.
   * <p>
   * @param request the ServiceRequestObj carrying the request
   * @return the ServiceResponseObj with the results of the request.
   */
  public ServiceResponseObj removeStatus(ServiceRequestObj request)
  {
    String userID = request.getUserID();
    String requestType = request.getType();

    if (!requestType.equals("process_command_remove_status")) {
      return new ServiceResponseObj(405,
                "Request Type Mismatch: expected process_command_remove_status, got "+
                requestType);
    }
    
    BPMObjectId statusId = (BPMObjectId) 
    request.getParameter("statusId", bpmObjectIdClass);
    LabelPath slp = (LabelPath) 
    request.getParameter("statusLabelPath",labelPathClass);
    if (statusId == null && slp == null) {
      return new ServiceResponseObj(404,"Request parameters did not contain "+
                                        "an id or label path.");
    } else if (statusId != null && slp != null) {
      return new ServiceResponseObj(404,"Request parameters contained both "+
                                        "an id and a label path.  Specify "+
                                        "one or the other; not both.");
    }
    if (statusId == null) {
      Set s = getIdSet(slp, statusClass, userID);
      int size = s.size();
      if (size <= 0) {
        return new ServiceResponseObj(420);
      } else if (size > 1) {
        return new ServiceResponseObj(404,"LabelPath "+slp+" resolves to "+
                                          "more than one Status.");
      }
      statusId = (BPMObjectId) s.iterator().next();
    }
    
    BPMObjectId id = (BPMObjectId) 
    request.getParameter("processId", bpmObjectIdClass);
    LabelPath lp = (LabelPath) 
    request.getParameter("processLabelPath",labelPathClass);
    if (id == null && lp == null) {
      return new ServiceResponseObj(404,"Request parameters did not contain "+
                                        "an id or label path.");
    } else if (id != null && lp != null) {
      return new ServiceResponseObj(404,"Request parameters contained both "+
                                        "an id and a label path.  Specify "+
                                        "one or the other; not both.");
    }
    if (id == null) {
      Set s = getIdSet(lp, processClass, userID);
      int size = s.size();
      if (size <= 0) {
        return new ServiceResponseObj(420);
      } else if (size > 1) {
        return new ServiceResponseObj(404,"LabelPath "+lp+" resolves to "+
                                          "more than one Process.");
      }
      id = (BPMObjectId) s.iterator().next();
    }
    
    
    Session session = null;
    ServiceResponseObj response = null;
    try {
      session = hibernate.openSession();
      session.connection();
      response = removeStatus(session, id, statusId, userID);
      session.flush();
    } catch (HibernateException e) {
      ((EJBContext)ejbContext).setRollbackOnly();
      log.error("HibernateExcetion thrown:",e);
      return new ServiceResponseObj(500,e);
    } finally {
      try {
        if (session != null) {
          session.close();
        }
      } catch (HibernateException ignore) {}
    }

    return response;
  }

  /**
   * @see com.torrovo.nxj.bpm.engine.services.processCommand.ProcessCommandServiceBean#removeStatus(ServiceRequestObj)
   */
  private ServiceResponseObj removeStatus(Session session, BPMObjectId procId, BPMObjectId statId, String userID)
    throws HibernateException
  {
    ProcessObjectServiceWrapper pos;
    try {
      pos = new ProcessObjectServiceWrapper();
    } catch (ServiceLookupException e) {
      return new ServiceResponseObj(500,e);
    }

    List                 eventCache = new ArrayList();
    Set          changedObjects = new HashSet();

    HibProcess p = null;
    HibStatus s = null;
    try {
      HibMediationObject hmo = pos.get(session,procId.toString(),hibProcessClass);
      if (hmo == null) {
        return new ServiceResponseObj(420,"Could not find Process with id: "+procId);
      }
      p = (HibProcess) hmo;
      hmo = pos.get(session,statId.toString(),hibStatusClass);
      if (hmo == null) {
        return new ServiceResponseObj(420,"Could not find status with id: "+statId);
      }
      s = (HibStatus) hmo;
    } catch (ProcessObjectServiceException e) {
      return new ServiceResponseObj(500,e);
    }

    // Create a hibConditionalChange object to represent the remove status
    HibConditionalChange hcc = new HibConditionalChange();
    hcc.setProcess(p);
    hcc.setChangeType(HibConditionalChange.CHANGE_REMOVE_STATUS);
    hcc.setChangeStatus(s);
    
    if (p.isDefinition()) {
      return new ServiceResponseObj(400,
          "Cannot remove a current status from a definition.");
    }

    // Unlike addStatus, a removal always propagates, whatever state the process is in.
    ServiceResponseObj res = changeAndPropagate(hcc, changedObjects, eventCache, userID, session, pos);
    if (res.failed()) return res;
    
    // Save the changed processes
    Iterator i = changedObjects.iterator();
    while (i.hasNext()) {
      Object o = i.next();
      if (!(o instanceof HibProcess)) {
        return new ServiceResponseObj(505,"Expected HibProcess.  Got: "+o.getClass().getName());
      }
      session.update((HibProcess)o);
    }
      
    // Queue policies up for the events
    try {
      if (policiesInsideTransaction == ALWAYS) {
        triggerPoliciesInsideTx(eventCache);
      } else if (policiesInsideTransaction == ALLOWED) {
        triggerPolicies(eventCache);
      }
    } catch (PolicyException e) {
      return new ServiceResponseObj(507,e);
    }
    
    return new ServiceResponseObj(200);
  }

  /**
   * Implements the process_command_start request, which starts a process
   * instance and propagates the change; the resulting events trigger
   * policies.
   * <p>
   * Request parameters:
   * <code>ServiceRequestObj req;</code><br>
   * <code>req.setType("process_command_start");</code><br>
   * <code>req.setParameter("id",id);</code>
   *   or
   * <code>req.setParameter("labelPath",label);</code><br>
   * <br>
   * The 'id' parameter must point to a Process object with a 
   * BPMObjectId.
   * <br>
   * The 'labelPath' parameter must point to a Process object with a 
   * LabelPath.
   * <br>
   * NOTE:  Either the 'id' or the 'labelPath' parameter must be passed, but
   * not both.
   * <p>
   * @param request the ServiceRequestObj carrying the request
   * @return the ServiceResponseObj with the results of the request.
   */
  public ServiceResponseObj start(ServiceRequestObj request)
  {
    String userID = request.getUserID();
    String requestType = request.getType();

    if (!requestType.equals("process_command_start")) {
      return new ServiceResponseObj(405,
                "Request Type Mismatch: expected process_command_start, got "+
                requestType);
    }
    
    BPMObjectId id = (BPMObjectId) 
      request.getParameter("id", bpmObjectIdClass);
    LabelPath lp = (LabelPath) 
      request.getParameter("labelPath",labelPathClass);
    if (id == null && lp == null) {
      return new ServiceResponseObj(404,"Request parameters did not contain "+
                                        "an id or label path.");
    } else if (id != null && lp != null) {
      return new ServiceResponseObj(404,"Request parameters contained both "+
                                        "an id and a label path.  Specify "+
                                        "one or the other; not both.");
    }
    if (id == null) {
      Set s = getIdSet(lp, processClass, userID);
      int size = s.size();
      if (size <= 0) {
        return new ServiceResponseObj(420);
      } else if (size > 1) {
        return new ServiceResponseObj(404,"LabelPath "+lp+" resolves to "+
                                          "more than one Process.");
      }
      id = (BPMObjectId) s.iterator().next();
    }
    
    log.debug("preparing to start process");

    Session session = null;
    ServiceResponseObj response = null;
    try {
      session = hibernate.openSession();
      session.connection();
      response = start(session, id, userID);
      session.flush();
    } catch (HibernateException e) {
      ((EJBContext)ejbContext).setRollbackOnly();
      log.error("HibernateExcetion thrown:",e);
      return new ServiceResponseObj(500,e);
    } finally {
      try {
        if (session != null) {
          session.close();
        }
        log.debug("closing session for start process");
      } catch (HibernateException ignore) {}
    }

    return response;
  }

  /**
   * @see com.torrovo.nxj.bpm.engine.services.processCommand.ProcessCommandServiceBean#start(ServiceRequestObj)
   */
  private ServiceResponseObj start(Session session, BPMObjectId id, String userID)
    throws HibernateException
  {
    ProcessObjectServiceWrapper pos;
    try {
      pos = new ProcessObjectServiceWrapper();
    } catch (ServiceLookupException e) {
      return new ServiceResponseObj(500,e);
    }

    List                 eventCache = new ArrayList();
    Set          changedObjects = new HashSet();
    
    HibProcess p = null;
    try {
      HibMediationObject hmo = pos.get(session,id.toString(),hibProcessClass);
      if (hmo == null) {
        return new ServiceResponseObj(420,"Could not find Process with id: "+id);
      }
      p = (HibProcess) hmo;
    } catch (ProcessObjectServiceException e) {
      return new ServiceResponseObj(500,e);
    }
    
    // Only instances can start; a definition must first be cloned with
    // process_command_clone_instance.
    if (p.isDefinition()) {
        return new ServiceResponseObj(400,
          "Process "+id+" cannot be started because it is a definition.  "+
          "You must first clone an instance of the Process.");
    }

    // Create a hibConditionalChange object to represent the start
    HibConditionalChange hcc = new HibConditionalChange();
    hcc.setProcess(p);
    hcc.setChangeType(HibConditionalChange.CHANGE_SET_STATE);
    // State 2 is the running state that stop() looks for in subprocesses. Applying it records a
    // start date, clears current statuses and starts timers.
    hcc.setChangeState(2);
    
    ServiceResponseObj res = changeAndPropagate(hcc, changedObjects, eventCache, userID, session, pos);

    if (res.failed()) {
      return res;
    }

    // Save the changed processes
    Iterator i = changedObjects.iterator();
    while (i.hasNext()) {
      Object o = i.next();
      if (!(o instanceof HibProcess)) {
        return new ServiceResponseObj(505,"Expected HibProcess.  Got: "+o.getClass().getName());
      }
      session.update((HibProcess)o);
    }
      
    // Queue policies up for the events
    try {
      if (policiesInsideTransaction == ALWAYS) {
        triggerPoliciesInsideTx(eventCache);
      } else if (policiesInsideTransaction == ALLOWED) {
        triggerPolicies(eventCache);
      }
    } catch (PolicyException e) {
      return new ServiceResponseObj(507,e);
    }
    
    return new ServiceResponseObj(200);
  }
  
  /**
   * Implements the process_command_stop request, which stops the desired
   * process.  Its running subprocesses are stopped as well.  Only the system
   * user or an administrator may stop a process.
   * <p>
   * Request parameters:
   * <code>ServiceRequestObj req;</code><br>
   * <code>req.setType("process_command_stop");</code><br>
   * <code>req.setParameter("id",id);</code>
   *   or
   * <code>req.setParameter("labelPath",label);</code><br>
   * <br>
   * The 'id' parameter must point to a Process object with a 
   * BPMObjectId.
   * <br>
   * The 'labelPath' parameter must point to a Process object with a 
   * LabelPath.
   * <br>
   * NOTE:  Either the 'id' or the 'labelPath' parameter must be passed, but
   * not both.
   * NOTE:  This service triggers events, whose policies may be executed
   * asynchronously.
   * <p>
   * @param request the ServiceRequestObj carrying the request
   * @return the ServiceResponseObj with the results of the request.
   */
  public ServiceResponseObj stop(ServiceRequestObj request)
  {
    String userID = request.getUserID();
    String requestType = request.getType();

    if (!requestType.equals("process_command_stop")) {
      return new ServiceResponseObj(405,
                "Request Type Mismatch: expected process_command_stop, got "+
                requestType);
    }

    // If the user isn't the system user
    if (!systemUsername.equals(userID)) {
      // ...and the user isn't an admin
      boolean failedCheck = false;
      // Authorization is checked before any parameter, so an unauthorized caller gets 413 even for
      // a malformed request. In standalone mode the user must be in ADMIN_GROUP, and a null
      // ADMIN_GROUP denies everyone but the system user.
      if (!BPMSecurityHelper.USE_NXJ_SECURITY) {
        if (BPMSecurityHelper.ADMIN_GROUP == null ||
            !BPMSecurityHelper.isUserInGroup(
              userID, BPMSecurityHelper.ADMIN_GROUP, null, null)) {
          failedCheck = true;
        }
      } else {
        if (!BPMSecurityHelper.isUserInRole(userID, "Administrator", 
                                            "UnifyControlCenter",
                                            null, null)) {
          failedCheck = true;
        }
      }
      if (failedCheck) {
        // Forget it.
        return new ServiceResponseObj(413,
          "You are not authorized to stop this process");
      }
    }

    // If the user is an admin or the system user, they are
    // authorized to stop the process.

    BPMObjectId id = (BPMObjectId) 
      request.getParameter("id", bpmObjectIdClass);
    LabelPath lp = (LabelPath) 
      request.getParameter("labelPath",labelPathClass);
    if (id == null && lp == null) {
      return new ServiceResponseObj(404,"Request parameters did not contain "+
                                        "an id or label path.");
    } else if (id != null && lp != null) {
      return new ServiceResponseObj(404,"Request parameters contained both "+
                                        "an id and a label path.  Specify "+
                                        "one or the other; not both.");
    }

    if (id == null) {
      Set s = getIdSet(lp, processClass, userID);
      int size = s.size();
      if (size <= 0) {
        return new ServiceResponseObj(420);
      } else if (size > 1) {
        if (log.isDebugEnabled()) {
          log.debug("LabelPath "+lp+" resolves to more than one Process."+
                    s);
        }
        return new ServiceResponseObj(404,"LabelPath "+lp+" resolves to "+
                                          "more than one Process.");
      }
      id = (BPMObjectId) s.iterator().next();
    }
    
    // A List of bpmEvent objects
    List                 eventCache = new ArrayList();
    Map                  polledConditionalChangeCache = new HashMap();
    Set          changedObjects = new HashSet();
    
    Session session = null;
    ServiceResponseObj response = null;
    try {
      session = hibernate.openSession();
      session.connection();
      response = stop(session, id, userID);
      // A 440 answer returns before the flush, so changes made to objects in this session are not
      // written through it.
      if (response.getCodeNumber() == 440) {
        log.debug("received IN_USE response");
        return response;
      }
      session.flush();
    } catch (HibernateException e) {
      ((EJBContext)ejbContext).setRollbackOnly();
      log.error("HibernateException thrown:",e);
      return new ServiceResponseObj(500,e);
    } finally {
      try {
        if (session != null) {
          session.close();
        }
      } catch (HibernateException ignore) {}
    }

    return response;
  }
  
  /**
   * @see com.torrovo.nxj.bpm.engine.services.processCommand.ProcessCommandServiceBean#stop(ServiceRequestObj)
   */
  private ServiceResponseObj stop(Session session, BPMObjectId id, String userID)
    throws HibernateException
  {
    ProcessObjectServiceWrapper pos;
    try {
      pos = new ProcessObjectServiceWrapper();
    } catch (ServiceLookupException e) {
      return new ServiceResponseObj(500,e);
    }

    List                 eventCache = new ArrayList();
    Set          changedObjects = new HashSet();
    
    HibProcess p = null;
    try {
      HibMediationObject hmo = pos.get(session,id.toString(),hibProcessClass);
      if (hmo == null) {
        return new ServiceResponseObj(420,"Could not find Process with id: "+id);
      }
      p = (HibProcess) hmo;
    } catch (ProcessObjectServiceException e) {
      return new ServiceResponseObj(500,e);
    }
    
    // Definitions cannot be stopped. Stopping an already finished process sets a new end date and
    // sends its timer removals again.
    if (p.isDefinition()) {
      return new ServiceResponseObj(400,
        "Process "+id+" cannot be stopped because it is a definition.  ");
    }
    
    // It doesn't need to be running.
    
    ServiceResponseObj res = stop(p, true, changedObjects, eventCache, userID, session, pos);

    if (res.failed()) {
      return res;
    }

    // Save the changed processes
    Iterator i = changedObjects.iterator();
    while (i.hasNext()) {
      Object o = i.next();
      if (!(o instanceof HibProcess)) {
        return new ServiceResponseObj(505,"Expected HibProcess.  Got: "+o.getClass().getName());
      }
      session.update((HibProcess)o);
    }
      
    // Queue policies up for the events
    try {
      if (policiesInsideTransaction == ALWAYS) {
        triggerPoliciesInsideTx(eventCache);
      } else if (policiesInsideTransaction == ALLOWED) {
        triggerPolicies(eventCache);
      }
    } catch (PolicyException e) {
      return new ServiceResponseObj(507,e);
    }
    
    return new ServiceResponseObj(200);
  }
  
  /**
   * Stops the changee and its running subprocesses.
   * 
   * To stop a particular process, call this method with stopOrAbort=true; the
   * change is then propagated.  Running subprocesses are aborted instead of 
   * stopped, without propagation.
   * 
   * @see com.torrovo.nxj.bpm.engine.services.processCommand.ProcessCommandServiceBean#stop(ServiceRequestObj)
   * @param changee
   * @param stopOrAbort If true, this is a change induced by user stop, otherwise an abort condition
   * @param changedObjects
   * @param eventCache
   * @param userID
   * @return 200 on success, 500 if any process was not stopped without errors.
   */
  private ServiceResponseObj stop(HibProcess changee, boolean stopOrAbort, Set changedObjects, List eventCache, String userID, Session session, ProcessObjectServiceWrapper pos)
  {   
    // Failures are collected rather than returned so that every running subprocess still gets a
    // stop attempt.
    boolean stoppedAllSuccessfully = true;
    
    // Stop subprocesses
    Iterator i = changee.getSubprocesses().iterator();
    
    // Subprocesses are handled before the changee, depth first: each nested call first aborts its
    // own running subprocesses.
    while (i.hasNext()) {
      HibProcess p = (HibProcess) i.next();
      // Only stop ones that are currently running
      if (p.getState() != 2) continue;
      
      // Subprocesses are aborted with stopOrAbort false, giving state 4 without propagation. Only
      // the process the stop was asked for gets state 3 and propagation.
      ServiceResponseObj response = stop(p, false, changedObjects, eventCache, userID, session, pos);
      if (response.failed()) {
        stoppedAllSuccessfully = false;
        log.warn("Stop failed: "+response);
      } 
    }
    
    HibConditionalChange ch = new HibConditionalChange();
    ch.setProcess(changee);
    ch.setChangeType(HibConditionalChange.CHANGE_SET_STATE);
    // 3 is used for a user stop and 4 for an abort; applyChange queues a ProcessFinished event
    // only for 3.
    ch.setChangeState(stopOrAbort ? 3 : 4);

    if (stopOrAbort) {
      ServiceResponseObj response = changeAndPropagate(ch, changedObjects, eventCache, userID, session, pos);

      if (response.failed()) {
        stoppedAllSuccessfully = false;
        log.warn("Stop change failed: "+response);
      }
    } else {
      try {
        applyChange(ch, eventCache, userID, session, pos);
        // The process is added here by hand because applyChange does not record changed objects;
        // changeAndPropagate does this for the other branch.
        changedObjects.add(changee);
      } catch (ChangeNotApplicableException e) {
        stoppedAllSuccessfully = false;
        log.warn("Stop change failed: "+e);
      }
    }
    
    // A 500 here still leaves the successful state changes in changedObjects and eventCache.
    if (!stoppedAllSuccessfully) {
      return new ServiceResponseObj(500,"Not all processes were stopped without errors."+
                                        Constants.LINESEP+
                                        "Process "+changee.getBpmObjectId()+" or one of its "+
                                        "subprocesses was not stopped without errors");
    }
    
    return new ServiceResponseObj(200);
  }
  
  /**
   * Applies a change and the conditional changes it triggers.
   * @param ch the change request object
   * @param changedObjects A 'Set' to stuff with changed objects
   * @param eventCache A 'List' to stuff with generated events
   * @param userID A 'String' so we know who's doing this
   */
  private ServiceResponseObj changeAndPropagate(HibConditionalChange ch, Set changedObjects, List eventCache, 
                                                String userID, Session session, ProcessObjectServiceWrapper pos)
  {       
    List resultingChanges = new ArrayList();
    HibProcess changee = ch.getProcess();

    boolean propagateUp = false;
    if (changee.getParent() != null && !changee.getParent().isDefinition()) {
        propagateUp = true;
    }
      
    Set leafPotentials = null;
    try {
      // A lookup failure answers 500 before any change has been made.
      leafPotentials = pos.getPotentialConditionalChanges(session,ch);
    } catch (ProcessObjectServiceException e) {
      return new ServiceResponseObj(500,e);
    }
    
    if (log.isDebugEnabled()) {
      log.debug("found "+leafPotentials.size()+" leaf potential changes");
    }

    // Back up the potential changes to their root
    Set potentials = new HashSet();
    // Each potential is walked up its parent chain to its root conditional change. The HashSet
    // keeps a root once even when several of its leaves were returned.
    Iterator i = leafPotentials.iterator();
    while (i.hasNext()) {
      HibConditionalChange hcc = (HibConditionalChange) i.next();
      while (hcc.getParent() != null) {
        hcc = hcc.getParent();
      }
      potentials.add(hcc);
    }
  
    if (log.isDebugEnabled()) {
      log.debug("found "+potentials.size()+" root potential changes");
    }

    // Preconditions are in scope for the changee, its subprocesses and its
    // siblings; change conditions for the changee and its parent.
    
    // Evaluate the preconditions for the state of the system, filtering those that
    // apply from the pendig change's perspective
    int preconditions = 0;
    int changeConditions = 0;
    int preconditionsInScope = 0;
    int changeConditionsInScope = 0;
    // Triggered changes are collected before the basic change is applied, and this order matters.
    // conditionTriggers simulates the pending change on the current state, so it must run while
    // that state is still unchanged. Once the change is applied, every condition it satisfies
    // already evaluates true and would be skipped as not triggered.
    Iterator preconditionIter = potentials.iterator();
    while (preconditionIter.hasNext()) {
      HibConditionalChange hcc = (HibConditionalChange) preconditionIter.next();

      if (hcc.isPrecondition()) {
        boolean inScope = false;
        HibProcess preChangee = hcc.getProcess();
        if (preChangee == null) {
          log.warn("Changee of root precondition is null!");
        }
        // Precondition scope is the changee itself, its direct subprocesses and its siblings.
        // Processes are compared by reference, which relies on the session handing out one
        // instance per persistent object.
        if (preChangee == changee) {
          // this node matches the root of hcc
          inScope = true;
        } else if (changee.getSubprocesses().contains(preChangee)) {
          inScope = true;
        } else if (changee.getParent() != null && changee.getParent().getSubprocesses().contains(preChangee)) {
          inScope = true;
        }
        
        // If the potential is in scope, add it to the list of changes to apply
        // as a result of the basic change.
        if (inScope) {
          if (conditionTriggers(hcc, ch)) {
            // we have a change which results from the main change
            resultingChanges.add(hcc);
          }
          // preconditionsInScope counts every in-scope precondition, while changeConditionsInScope
          // counts only triggered ones. Both only feed the debug log.
          preconditionsInScope++;
        }
        preconditions++;
      }
    }

    if (log.isDebugEnabled()) {
      log.debug("total of "+preconditions+" preconditions, "+preconditionsInScope+
                " in scope");
    }

    Iterator changeConditionIter = potentials.iterator();
    while (changeConditionIter.hasNext()) {
      HibConditionalChange hcc = (HibConditionalChange) changeConditionIter.next();
      
      if (!hcc.isPrecondition()) {
        boolean inScope = false;
        HibProcess preChangee = hcc.getProcess();
        if (preChangee == null) {
          log.warn("Changee of root change condition is null!");
        }
        
        // Change conditions are in scope only for the changee and its parent, never for siblings
        // or subprocesses. When the changee has no parent, a root whose process is null also
        // matches, because both sides are null.
        if (preChangee == changee || preChangee == changee.getParent()) {
          inScope = true;
        }
        
        // If the potential is in scope, add it to the list of changes to apply
        // as a result of the basic change.
        if (inScope) {
          if (conditionTriggers(hcc, ch)) {
            // we have a change which results from the main change
            resultingChanges.add(hcc);
            changeConditionsInScope++;
          }
        }
        changeConditions++;
      }
    }
    
    if (log.isDebugEnabled()) {
      log.debug("total of "+changeConditions+" change conditions, "+
               changeConditionsInScope+" in scope");
    }
      
    if (log.isDebugEnabled()) {
      log.debug("number of pending resultingChanges is "+resultingChanges.size());
    }
    
    // Apply the basic change
    try {
      // The basic change is applied, and its process recorded for saving, before any resulting
      // change. That way nested evaluations see the new state.
      applyChange(ch, eventCache, userID, session, pos);
      changedObjects.add(ch.getProcess());
    } catch (ChangeNotApplicableException e) {
      return new ServiceResponseObj(500,"Error applying change to Process "+changee.getBpmObjectId()+". "+e);
    }
    
    // Recurse-call outstanding conditions now that we have run the main change and
    // all applicable surface changes.
    Iterator resultIter = resultingChanges.iterator();
    while (resultIter.hasNext()) {
      HibConditionalChange hcc = (HibConditionalChange) resultIter.next();
      
      // A resulting stop goes through stop() with stopOrAbort set to true, so
      // that it cascades to the subprocesses of the target.
      ServiceResponseObj response = null;
      if (hcc.getChangeType() == HibConditionalChange.CHANGE_SET_STATE &&
        hcc.getChangeState() == 3) {
        response = stop(hcc.getProcess(), true, changedObjects, eventCache, userID, session, pos);
      } else {
        // Every resulting change other than a stop, including an abort to state 4, propagates
        // further through its own evaluation of potentials.
        response = changeAndPropagate(hcc, changedObjects, eventCache, userID, session, pos);
      }

      if (response.failed()) {
        if (log.isDebugEnabled()) {
          log.debug("Change propagation failed: "+response);
        }
        // A nested failure ends the loop; the remaining resulting changes are not applied. Changes
        // already applied stay in changedObjects and eventCache, and the failed response makes the
        // public callers skip saving and policy triggering.
        return new ServiceResponseObj(500,"Change Propagation failed for change '"+ch+
                                          "' to Process '"+ch.getProcess().getBpmObjectId()+"'  "+
                                          "Nested failure message is: "+response);
      }
    }
    
    return new ServiceResponseObj(200);
  }
  
  /**
   * Evaluates the weight of a condition against the current state of the
   * system.
   * 
   * @param potential A Potential Condition
   * @param pending The change that is about to be applied
   * @return true If the potential condition would cause a pending change
   */
  private boolean conditionTriggers(HibConditionalChange potential, HibConditionalChange pending)
  {
    // if the condition is true now, then we don't need to do it again...
    if (evaluateCondition(potential) == true) return false;
    
    // A potential triggers only when it is false now and becomes true once the pending change is
    // simulated. Example: the potential is "process P has state 3", P is in state 2, and the
    // pending change sets P to 3. The potential is false now and true after, so it triggers. If P
    // were already at 3, the checks below return false.
    int priorState = 0;
    // Alter the state of the system to reflect the change that is pending.
    if (pending.getChangeType() == HibConditionalChange.CHANGE_ADD_STATUS) {
      // Each early return means the pending change would alter nothing. These checks also make the
      // undo below exact: an add is simulated only when the status is absent, and a remove only
      // when it is present.
      if (pending.getProcess().getCurrentStatuses().contains(pending.getChangeStatus())) {
        // the pending 'add status' change has already occurred, so it cannot trigger
        return false;
      }
      pending.getProcess().addCurrentStatus(pending.getChangeStatus());
    } else if (pending.getChangeType() == HibConditionalChange.CHANGE_REMOVE_STATUS) {
      if (pending.getProcess().getCurrentStatuses().contains(pending.getChangeStatus()) == false) {
        // the pending 'remove status' change has already occurred
        return false;
      }
      pending.getProcess().removeCurrentStatus(pending.getChangeStatus());
    } else {
      // priorState is only used for CHANGE_SET_STATE, to put the state back after the trial
      // evaluation.
      priorState = pending.getProcess().getState();
      if (priorState == pending.getChangeState()) {
        // this change has already occurred
        return false;
      }
      // The trial changes the live process held by the session, so the block below must always
      // undo it before returning.
      pending.getProcess().setState(pending.getChangeState());
    }
    
    boolean triggered = evaluateCondition(potential);
    
    // Now we restore the system's former state
    if (pending.getChangeType() == HibConditionalChange.CHANGE_ADD_STATUS) {
      // The undo mirrors the simulation for the same change type, leaving the process as it was
      // before this call.
      pending.getProcess().removeCurrentStatus(pending.getChangeStatus());
    } else if (pending.getChangeType() == HibConditionalChange.CHANGE_REMOVE_STATUS) {
      pending.getProcess().addCurrentStatus(pending.getChangeStatus());
    } else {
      pending.getProcess().setState(priorState);
    }
    
    // return the impact.
    return triggered;
  }
  
  /**
   * Recursively evaluates a condition's state according to the CONDITION_*
   * properties of the HibConditionalChange.  If the condition is an AND, all
   * subconditions must evaluate to true.  If the condition is an OR, only
   * one subcondition need evaluate to true.  If the condition is a NOT, there
   * may only be one subcondition, and it must evaluate to false.
   * On a leaf level, CONDITION_HAS_STATUS requires that the status be present
   * on the process as a current state.  CONDITION_STATE_EQUALS requires that
   * the process have a state equal to the condition's value.
   * @param potential
   * @return
   */
  private boolean evaluateCondition(HibConditionalChange potential)
  {
    // A condition type that matches none of the branches evaluates to false.
    if (potential.getConditionType() == HibConditionalChange.CONDITION_HAS_STATUS) {
      HibProcess p = potential.getConditionTargetProcess();
      HibStatus desired = potential.getConditionTargetStatus();
      // Membership relies on HibStatus equality as used by the status set's contains.
      if (p.getCurrentStatuses().contains(desired)) {
        return true;
      }
      return false;
    } else if (potential.getConditionType() == HibConditionalChange.CONDITION_STATE_EQUALS) {
      if (potential.getConditionTargetProcess().getState() == potential.getConditionTargetState()) {
        return true;
      }
      return false;
    } else if (potential.getConditionType() == HibConditionalChange.CONDITION_NOT) {
      Set s = potential.getSubconditions();
      // A malformed NOT evaluates false rather than true, so it can never trigger a change.
      if (s == null || s.size() != 1) {
        // bad form. A NOT needs exactly one subcondition
        return false;
      } 
      return !evaluateCondition((HibConditionalChange)s.iterator().next());
    } else if (potential.getConditionType() == HibConditionalChange.CONDITION_AND) {
      Set s = potential.getSubconditions();
      // Unlike the usual empty conjunction, an empty or missing AND is false here.
      if (s == null || s.size() == 0) {
        // bad form. ANDs of 0 conditions is invalid
        return false;
      } 
      Iterator i = s.iterator();
      while (i.hasNext()) {
        HibConditionalChange child = (HibConditionalChange) i.next();
        // Evaluation stops at the first false child.
        if (!evaluateCondition(child)) return false;
      }
      return true;
    } else if (potential.getConditionType() == HibConditionalChange.CONDITION_OR) {
      Set s = potential.getSubconditions();
      if (s == null || s.size() == 0) {
        // bad form. ORs of 0 conditions is invalid
        return false;
      } 
      Iterator i = s.iterator();
      while (i.hasNext()) {
        HibConditionalChange child = (HibConditionalChange) i.next();
        // Evaluation stops at the first true child; an empty OR was already answered false above.
        if (evaluateCondition(child)) return true;
      }
      return false;
    }
    
    return false;
  }
  
  /**
   * Applies a change to the Process Model, adds associated events to
   * the cache.
   * 
   * @param ch The HibConditionalChange which leads to the change
   * @param eventCache A List for stuffing event objects into
   * @param userID The current user
   */
  private void applyChange(HibConditionalChange ch, List eventCache, String userID, Session session, ProcessObjectServiceWrapper pos)
    throws ChangeNotApplicableException
  {
    // Only the model is changed here. The caller records the process in changedObjects and saves
    // it.
    if (ch.getChangeType() == HibConditionalChange.CHANGE_ADD_STATUS) {
      ch.getProcess().addCurrentStatus(ch.getChangeStatus());
      if (log.isDebugEnabled()) {
        log.debug("applied ADD_STATUS to "+ch.getProcess().getBpmObjectId());
      }
    } else if (ch.getChangeType() == HibConditionalChange.CHANGE_REMOVE_STATUS) {
      ch.getProcess().removeCurrentStatus(ch.getChangeStatus());
      if (log.isDebugEnabled()) {
        log.debug("applied REMOVE_STATUS to "+ch.getProcess().getBpmObjectId());
      }
    } else if (ch.getChangeType() == HibConditionalChange.CHANGE_SET_STATE) {
      // Set the state change
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
      // A new formatter is made per call because SimpleDateFormat keeps mutable state. The GMT
      // zone makes the literal 'Z' suffix correct, so dates have the form yyyy-MM-ddTHH:mm:ssZ in
      // UTC.
      formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
      
      ch.getProcess().setState(ch.getChangeState());
      // If the process is starting, record the start date and clear the current statuses
      if (ch.getChangeState() == 2) {
        ch.getProcess().setStartDate(formatter.format(new java.util.Date()));
        // Starting wipes every current status, including any added while the process was stopped
        // or aborted.
        ch.getProcess().getCurrentStatuses().clear();
        // Timers are started after the state is set to 2, within the same change.
        startTimers(ch.getProcess());
      } else if (ch.getChangeState() == 3 || 
                 ch.getChangeState() == 4) {
        // Add an end date
        ch.getProcess().setEndDate(formatter.format(new java.util.Date()));
        // Both stop (3) and abort (4) end the process's timers and record an end date.
        stopTimers(ch.getProcess());
      }

      if (log.isDebugEnabled()) {
        log.debug("applied SET_STATE of "+ch.getChangeState()+" to "+ch.getProcess().getBpmObjectId());
      }
    }
    // The event name is StatusAddition or StatusRemoval for status changes, ProcessStarted for
    // state 2 and ProcessFinished for state 3.
    String eventName = null;
    String eventSource = getName();
    Map eventAttributes = new HashMap();
    eventAttributes.put("ProcessID",ch.getProcess().getBpmObjectId());
    eventAttributes.put("User",userID);
    try {
      String lp = pos.idToLabelPath(session,ch.getProcess().getBpmObjectId());
      
      eventAttributes.put("ProcessLabelPath",new LabelPath(lp));
      if (ch.getChangeType() != HibConditionalChange.CHANGE_SET_STATE) {
        if (ch.getChangeType() == HibConditionalChange.CHANGE_ADD_STATUS) {
          eventName = "StatusAddition";
        } else {
          eventName = "StatusRemoval";
        }
        eventAttributes.put("StatusID",ch.getChangeStatus().getBpmObjectId());
        lp = pos.idToLabelPath(session,ch.getChangeStatus().getBpmObjectId());
        eventAttributes.put("StatusLabelPath",new LabelPath(lp));
      } else if (ch.getChangeState() == 2) {
        eventName = "ProcessStarted";
      } else if (ch.getChangeState() == 3) {
        eventName = "ProcessFinished";
      } else {
        // Abort (state 4) and any other state leave here without an event, but the state change
        // has already been made.
        return;
      }
    } catch (Exception e) {
      // A lookup failure is reported here, not rethrown. If Assert.fail returns, an event is still
      // queued when its name was chosen before the failure, lacking the attributes not yet added.
      Assert.fail("Exception during Event construction: "+e.toString());
      e.printStackTrace();
      log.error(e);
    }
    if (eventName == null) return;
    
    // The event is only queued here. It is dispatched by the policy triggering that callers run
    // after saving.
    BPMEvent e = new BPMEvent(eventName, eventSource, eventAttributes, new BPMObjectId(ch.getProcess().getBpmObjectId()));
    
    eventCache.add(e);
    
    return;
  }
  
  /**
   * Starts the BPM Timers associated with <code>p</code>.  This
   * method iterates through the HibTimerSpec objects associated
   * with <code>p</code>, and sends a 
   * <code>timer_add_timer</code> request to the TimerService,
   * communicating the TimerSpec.
   * 
   * @param p The HibProcess whose timers we need to start.
   */
  private void startTimers(HibProcess p)
  {
    Set timerSpecs = p.getTimerSpecs();
    
    if (log.isDebugEnabled()) {
      log.debug("Starting "+timerSpecs.size()+" timers.");
    }
    Iterator i = timerSpecs.iterator();
    
    while (i.hasNext()) {
      HibTimerSpec ts = (HibTimerSpec) i.next();
      HibBPMEvent event = ts.getEvent();
      
      // The Hibernate spec is copied into a plain TimerSpec for the TimerService request.
      TimerSpec pmots = new TimerSpec();
      pmots.setScheduleDate(ts.getScheduleDate());
      pmots.setScheduleExpression(ts.getScheduleExpression());
      pmots.setRepeatExpression(ts.getRepeatExpression());
      pmots.setRepeatCount(ts.getRepeatCount());
      pmots.setEndDate(ts.getEndDate());
      pmots.setEndExpression(ts.getEndExpression());
      pmots.setCalendar(ts.getCalendar());
      pmots.setDescription(ts.getDescription());
      
      // Build a real BPMEvent, which is based on a BPMObjectId
      Map newAttributes = new HashMap();
      // String attributes are copied as they are. Label-path attributes are kept as strings and
      // turned back into LabelPath objects below.
      newAttributes.putAll(event.getStringAttributes());
      
      Iterator j = event.getLabelPathAttributes().keySet().iterator();
      while (j.hasNext()) {
        String key = (String) j.next();
        String value = (String) event.getLabelPathAttributes().get(key);
        try {
          newAttributes.put(key, new LabelPath(value));
        } catch (LabelPathFormatException ignore) {
          // A malformed label path drops only that attribute; the timer still starts without it.
          log.error("Unable to make labelpath for eventattribute: "+value);
        }
      }
      
      // Events fired by the timer carry this process's id.
      BPMEvent pmoEvent = new BPMEvent(
        event.getName(), 
        event.getSource(), 
        newAttributes, 
        new BPMObjectId(p.getBpmObjectId()));
      pmots.setEvent(pmoEvent);
      
      if (log.isDebugEnabled()) {
        log.debug("Starting timer: "+pmots);
      }
      // Timer requests are sent with the user id "none", not the requesting user.
      ServiceRequestObj request = 
        new ServiceRequestObj("timer_add_timer", "none");
      request.setParameter("timerSpec",pmots);

      ServiceResponseObj response = request.send("TimerService");
      
      // A failed start is only logged. The process still starts, and the spec keeps no timer id.
      if (response.failed()) {
        log.error("Could not start timer for Process "+
                  p+".  Response was "+response);
      } else {
        // This stored id is what stopTimers sends to remove the timer.
        ts.setStartedTimerId((String) response.getReturnValue("timerId", stringClass));
      }
    }
    
    return;
  }
  
  /**
   * Stops the BPM Timers associated with <code>p</code>.  This
   * method iterates through the HibTimerSpec objects associated
   * with <code>p</code>, communicating to the TimerService
   * using a <code>timer_remove_timer</code> message, passing the
   * <code>HibTimerSpec.startedTimerId</code>.
   * <p>
   * Failures are logged as errors, and the saved timer id is
   * cleared in every case.
   * <p>
   * @param p The HibProcess whose timers we need to stop.
   */
  private void stopTimers(HibProcess p)
  {
    Set timerSpecs = p.getTimerSpecs();
    
    if (log.isDebugEnabled()) {
      log.debug("Stopping "+timerSpecs.size()+" timers.");
    }
    
    Iterator i = timerSpecs.iterator();
    
    while (i.hasNext()) {
      HibTimerSpec ts = (HibTimerSpec) i.next();
      
      ServiceRequestObj request = 
        new ServiceRequestObj("timer_remove_timer", "none");
      // A request is sent for every spec, including specs whose timer never started and so hold no
      // stored id.
      request.setParameter("timerId",ts.getStartedTimerId());

      ServiceResponseObj response = request.send("TimerService");
      
      if (response.failed()) {
        if (response.getCodeNumber() == 420) {
          log.error("Could not remove timer with id "+ts.getStartedTimerId()+".  "+
                    "The timer was not found, probably because it already "+
                    "expired.");
        } else {
          log.error("Could not remove timer with id "+ts.getStartedTimerId()+
                    ".  Response was "+response);
        }
      }
      
      // Clear the saved timer ID
      ts.setStartedTimerId(null);
    }

    return;
  }

  /**
   * Helper method to retrieve the Process of a
   * ProcessMediationObject, which could emanate from
   * ProcessAssociatedObject.getProcess() or as
   * the Process mediation object itself.
   * If the ProcessMediationObject is neither, this
   * method returns null.
   * @param pmo The ProcessMediationObject
   * @return The Process or null
   */
  private Process getAssociatedProcess(ProcessMediationObject pmo)
    throws ObjectDereferencingException
  {
    if (pmo instanceof Process) {
        return (Process) pmo;
    } else if (pmo instanceof ProcessAssociatedObject) {
      BPMObjectId id = ((ProcessAssociatedObject)pmo).getProcess();
      Map objects = new HashMap();
      return (Process)id.dereference(processClass, objects, true);
    }

    return null;
  }
  
  /**
   * Executes a Process Object Service request to retrieve
   * a set of BPMObjectId's corresponding to the label path,
   * based on the filterClass.
   * @param lp The LabelPath
   * @param filterClass The Class
   * @param userId The user running the request
   * @return The set or <code>null</code> on problems
   */
  private Set getIdSet(LabelPath lp, Class filterClass, String userId)
  {
    ServiceRequestObj req = new ServiceRequestObj("process_object_label_path_to_id_set",userId);
    req.setParameter("labelPath",lp);
    // filterClass limits which kinds of objects the label path may resolve to; Object accepts any
    // kind.
    req.setParameter("filterClass",filterClass);
    
    ServiceResponseObj res = req.send("ProcessObjectService");
    if (res.failed()) {
      return null;
    }
    
    return (Set) res.getReturnValue("resultSet",setClass);
  }

  /**
   * Retrieves the policies for the cached events.  Asynchronous policies
   * are sent off in one composite message; the others are executed
   * directly.
   * @param eventCache Contains the BPMEvents for the fired events
   */
  private void triggerPolicies(List eventCache)
    throws PolicyException
  {
    // Collect all asynchronous policy executions into one message.
    CompositePolicyMessage message = null;

    // Get a list of policies for each event, then execute those policies
    Iterator i = eventCache.iterator();
    
    while (i.hasNext()) {
      BPMEvent event = (BPMEvent) i.next();
      // Policies are fetched per event, in the order the events were cached.
      List policies = policyExecutionAgent.getPolicyList(event);

      // Execute every policy in turn.
      Iterator j = policies.iterator();

      while (j.hasNext()) {
        Policy policy = (Policy) j.next();

        // Synchronous policies run immediately, so all of them have run, or failed, before the
        // asynchronous message is sent.
        if (isAsyncPolicy(policy)) {
          // The message is created lazily, so no JMS sender is obtained when no policy is
          // asynchronous.
          if (message == null) message = new CompositePolicyMessage();
          message.add(new PolicyExecuteMessage(policy, event));
        } else {
          policyExecutionAgent.executePolicy(policy, event);
        }
      }
    }

    // Send off the message.
    if (message != null) {
      MessageSender sender = MessageSender.getMessageSender();
      try {
        sender.sendComposite(message);
        
        // Close the sender before we return.
        sender.close();
      } catch (JMSException e) {
        // Assume it's all closed before proceeding to the return result
        try { sender.close(); } catch (NamingException ignore) {} 
                               catch (JMSException ignore) {}
        
        // A send failure closes the sender, ignoring close errors, and is rethrown as
        // PolicyInstantiationException; the callers answer it with 507.
        String s = Localizer.localize("BPMErrors","error.policyExec.sendEventNotifiction.txt");
        log.error(s,e);
        throw new PolicyInstantiationException(s,e);
      } catch (NamingException e) {
        // Assume it's all closed before proceeding to the return result
        try { sender.close(); } catch (NamingException ignore) {} 
                               catch (JMSException ignore) {}
        
        String s = Localizer.localize("BPMErrors","error.policyExec.sendEventNotifiction.txt");
        log.error(s,e);
        throw new PolicyInstantiationException(s,e);
      }
    }
  }

  /**
   * Executes the policies for the cached events inside the current TX.
   * @param eventCache
   * @throws PolicyException
   */
  private void triggerPoliciesInsideTx(List eventCache)
    throws PolicyException
  {
    // Get a list of policies for each event, then execute those policies
    Iterator i = eventCache.iterator();
    
    while (i.hasNext()) {
      BPMEvent event = (BPMEvent) i.next();
      List policies = policyExecutionAgent.getPolicyList(event);

      // Execute every policy in turn.
      Iterator j = policies.iterator();

      while (j.hasNext()) {
        Policy policy = (Policy) j.next();
        // Every policy runs synchronously here, whatever its async attribute says.
        policyExecutionAgent.executePolicy(policy, event);
      }
    }
  }
  
  /**
   * Sends one composite message holding an event message for every
   * cached event, leaving policy lookup and execution to the
   * message listeners.
   * @param eventCache the cache of events which have taken place
   * @throws PolicyException
   */
  private void triggerPoliciesOutsideTx(List eventCache)
    throws PolicyException
  {
    MessageSender sender = null;
    try {
      sender = MessageSender.getMessageSender();
      // No policies are looked up here. Each event goes out as a PolicyEventMessage, and the
      // message is sent even when the cache is empty.
      CompositePolicyMessage message = new CompositePolicyMessage();
      Iterator i = eventCache.iterator();
      while (i.hasNext()) {
        message.add(new PolicyEventMessage((BPMEvent) i.next()));
      }
      
      sender.sendComposite(message);
      
      // Close the sender before we return.
      sender.close();
    } catch (JMSException e) {
      // Assume it's all closed before proceeding to the return result
      if (sender != null) {
        // sender is null when getMessageSender itself threw, so there is nothing to close.
        try { sender.close(); } catch (NamingException ignore) {} 
                               catch (JMSException ignore) {}
      }
      
      String s = Localizer.localize("BPMErrors","error.policyExec.sendEventNotifiction.txt");
      log.error(s,e);
      throw new PolicyInstantiationException(s,e);
    } catch (NamingException e) {
      // Assume it's all closed before proceeding to the return result
      if (sender != null) {
        try { sender.close(); } catch (NamingException ignore) {} 
                               catch (JMSException ignore) {}
      }
      
      String s = Localizer.localize("BPMErrors","error.policyExec.sendEventNotifiction.txt");
      log.error(s,e);
      throw new PolicyInstantiationException(s,e);
    }
  }
  
  /** Returns whether or not the specified policy is an asynchronous policy.
   *
   * @param policy The policy to check
   * @return true if the policy is considered asynchronous.
   */
  private boolean isAsyncPolicy(Policy policy) {
    // A policy is asynchronous unless the attribute holds something other than "" or "true". The
    // match is case-sensitive, so "TRUE" and "false" both make it synchronous.
    String in = policy.getAttribute("async");

    // Default to true.
    if (in == null) return true;

    if (in.equals("")) return true;
    if (in.equals("true")) return true;

    return false;
  }
  
  /**
   * Loads a class by name.
   * @param className
   * @return the Class of the className parameter
   */
  static Class loadClass(String className) {
    try {
      // ClassNotFoundException becomes an Error, so a missing class fails initialization of this
      // class rather than leaving a null field.
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // Classes used as request parameter and lookup types
  static Class  setClass          = loadClass("java.util.Set"); 
  /**
   * These classes are the expected types for parameter and return value lookups and the filters
   * for label-path resolution; they are loaded once, when the class is initialized.
   */
  static Class  bpmObjectIdClass  = loadClass("com.torrovo.nxj.bpm.engine.BPMObjectId");
  static Class  labelPathClass    = loadClass("com.torrovo.nxj.bpm.engine.LabelPath");
  static Class  classClass        = loadClass("java.lang.Class");
  static Class  booleanClass      = loadClass("java.lang.Boolean");
  static Class  processClass      = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Process");
  static Class  stringClass       = loadClass("java.lang.String");
  static Class  hibProcessClass   = loadClass("com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcess");
  static Class  objectClass       = loadClass("java.lang.Object");
  static Class  aceClass          = loadClass("com.torrovo.nxj.bpm.engine.processMediation.ACE");
  static Class  hibStatusClass    = loadClass("com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibStatus");
  static Class  statusClass       = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Status");
}
