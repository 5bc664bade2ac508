package com.torrovo.nxj.bpm.engine.client;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.ACL;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.OperandLengthException;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.engine.requests.GetOperandIdsByLabelAndValue;
import com.torrovo.nxj.bpm.engine.requests.GetProcessIdsForOperandsByLabelAndValue;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.policyExecution.MessageSender;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.util.ObjectDereferencingException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.jms.JMSException;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Proxy client for navigating and modifying the process objects of the current policy.
 * Messages are internationalized through EngineMsg.
 */
public class NavigatorProxy extends EJBBPMProxy {

   private static Log log = LogFactory.getLog(NavigatorProxy.class);
  
  /**
   * Currently executing policy.  Set by the constructor.
   */
  protected Policy currentPolicy;

  /**
   * Current process.
   */
  protected Process currentProcess;

  private String appPackageName;

  /**
   * Constructor to be used when the current policy is known.
   */
  public NavigatorProxy(Policy policy, String authToken) throws ObjectDereferencingException {
    // A null policy is allowed. It leaves currentPolicy and currentProcess null, and the
    // getCurrent methods then return null, but the label path helpers would throw a
    // NullPointerException.
    super(authToken);

    if (policy == null) {
      return;
    }

    currentPolicy = policy;

    // get currentProcess so it will only have to be done once for this object
    //   while we are in a policy
    BPMObjectId processId = policy.getProcess();
    // A policy without a process, or one whose process does not dereference, leaves currentProcess
    // null. Construction still succeeds.
    if (processId == null) {
      // if there is no current process. 
      // This should never happen and it is weird
      return;
    }
    
    Process process = null;
    process = (Process) processId.dereference(Process.class);
    if (process == null) {
      // if there is no current process. 
      // This should never happen and it is weird
      return;
    }

    currentProcess = process;
  }

  /**
   * Get a label path for an object relative to the current policy's process
   *
   *@param path The path to the object.
   *@return The label path.
   */
  public LabelPath getRelativeLabelPath(String path) {
    // A null process id is passed through as null, so LabelPath gets no root process.
    return new LabelPath((currentPolicy.getProcess() == null) ? null : currentPolicy.getProcess(), path);
  }

  /**
   * Get a relative label path from the named script parameter of the current policy
   */
  public LabelPath getParameterAsLabelPath(String name) {
    return getRelativeLabelPath(currentPolicy.getScriptParameter(name));
  }

  /**
   * Get a label path from a full path
   *
   *@param path The path to the object.  This should be a full path. In
   *            other words, the first element must be a process label.
   *
   *@return The label path.
   */
  public LabelPath getAbsoluteLabelPath(String path) {
    LabelPath lp = new LabelPath();
    lp.setPath(path);
    return lp;
  }
  
  /**
   * Get Operand from its label path
   *
   * @param labelPath Operand Path
   * @return Operand that was found using labelPath
   */
  public Operand getOperand(LabelPath labelPath) throws NavigatorException {
    if (labelPath == null) {
      String msg = EngineMsg.getMessage("error_getObject_nullAttribute_fmt", new Object[] {"operand","LabelPath"});
      log.error(msg);
      throw new NavigatorException(msg);
    }
    // The type code must match the requested class: 4 with Operand, 6 with Policy, 5 with Status,
    // 3 with Process. The caller's LabelPath is changed in place, so the same instance keeps this
    // type after the call.
    labelPath.setType(4);

    ServiceRequestObj req = new ServiceRequestObj("process_object_get", "policy");
    req.setParameter("labelPath", labelPath);
    req.setParameter("type", Operand.class);

    ServiceResponseObj response = req.send("ProcessObjectService");

    if (response.failed()) {
      String msg = EngineMsg.getMessage("error_getObjectWithLabelPath_fmt", new Object[] {"operand",labelPath, response});
      // if not found the labelpath could be broke.
      if (response.getCodeNumber() != 420) {
        log.error(msg);
      }
      
      throw new NavigatorException(msg);
    }
    return (Operand)response.getReturnValue("object", Operand.class);
  }

  /**
   * Get Policy from its label path
   *
   * @param labelPath Policy Path
   * @return Policy that was found using labelPath
   */
  public Policy getPolicy(LabelPath labelPath) throws NavigatorException {
    if (labelPath == null) {
      String msg = EngineMsg.getMessage("error_getObject_nullAttribute_fmt", new Object[] {"policy","Labelpath"});
      log.error(msg);
      throw new NavigatorException(msg);
    }
    labelPath.setType(6);
    ServiceRequestObj req = new ServiceRequestObj("process_object_get", "policy");
    req.setParameter("labelPath", labelPath);
    req.setParameter("type", Policy.class);

    ServiceResponseObj response = req.send("ProcessObjectService");

    if (response.failed()) {
      String msg = EngineMsg.getMessage("error_getObjectWithLabelPath_fmt", new Object[] {"policy",labelPath, response});
      // if not found the labelpath could be broke.
      if (response.getCodeNumber() != 420) {
        log.error(msg);
      }
      
      throw new NavigatorException(msg);
    }
    return (Policy)response.getReturnValue("object", Policy.class);
  }

  public Policy getCurrentPolicy() {
    if (currentPolicy == null) {
      return null;
    }

    //to update status, dereference it again
    try {
      BPMObjectId id = new BPMObjectId(currentPolicy.getId());
      // The policy is reloaded by id on every call and replaces the cached field, so callers see
      // its latest status. A failed reload leaves the previous instance in place and rethrows.
      currentPolicy = (Policy)id.dereference(Policy.class);
    } catch (ObjectDereferencingException e) {
      log.error(EngineMsg.getMessage("error_deferenceObject_fmt", new Object[]{"Policy", currentPolicy.getId()}),e);
      throw e;
    }
    
    return currentPolicy;
  }
  
  
  /**
   * Get status from labelpath
   *
   * @param labelPath status Path
   * @return status that was found using labelPath
   */
  public Status getStatus(LabelPath labelPath) throws NavigatorException {
    if (labelPath == null) {
      String msg = EngineMsg.getMessage("error_getObject_nullAttribute_fmt", new Object[] {"status","Labelpath"});     
      log.error(msg);
      throw new NavigatorException(msg);
    }
    labelPath.setType(5);

    ServiceRequestObj req = new ServiceRequestObj("process_object_get", "policy");
    req.setParameter("labelPath", labelPath);
    req.setParameter("type", Status.class);

    ServiceResponseObj response = req.send("ProcessObjectService");
    if (response.failed()) {
      String msg = EngineMsg.getMessage("error_getObjectWithLabelPath_fmt", new Object[] {"status", labelPath, response});
      // if not found the labelpath could be broke.
      if (response.getCodeNumber() != 420) {
        log.error(msg);
      }
      throw new NavigatorException(msg);
    }
    return (Status)response.getReturnValue("object", Status.class);
  }


   /**
   * Get status from status Label.
   * @param process The process from which to get the status.
   * @param statusLabel Label of status to get
   * @return status that has the specified label.
   */
  public Status getStatus(Process process, String statusLabel) throws NavigatorException {
    if (process == null) {
      String msg = EngineMsg.getMessage("error_getObject_nullAttribute_fmt", new Object[] {"status","process"});
      log.error(msg);
      throw new NavigatorException(msg);
    }
    if (statusLabel == null) {
      String msg = EngineMsg.getMessage("error_getObject_nullAttribute_fmt", new Object[] {"status","statusLabel"});
      log.error(msg);
      throw new NavigatorException(msg);
    }

    // Entries that are null, fail to dereference, or dereference to null are logged and skipped,
    // so one bad status does not stop the search. The first status whose label equals statusLabel
    // (case-sensitive) wins.
    Iterator iterator = process.getStatuses().iterator();
    while (iterator.hasNext()) {
      BPMObjectId id = (BPMObjectId)iterator.next();
      Status status = null;
      if(id == null) {
        log.error(EngineMsg.getMessage("error_nullStatusInProcess_fmt", new Object[]{process.getLabel(), process.getId()}));
        continue;
      }
      try {
        status = (Status)id.dereference(Status.class);
      } catch (ObjectDereferencingException e) {
        log.error(EngineMsg.getMessage("error_deferenceObjectAssociatedWithProcess_fmt", 
         new Object[]{"status", id.toString(), process.getLabel(), process.getId()}),e);
        continue;
      }
      
      if(status == null){
        log.error(EngineMsg.getMessage("error_nullObjectInDereferencing_fmt", new Object[]{id, process.getLabel(), process.getId()}));
        continue;
      }
      
      if (statusLabel.equals(status.getLabel())) {
        return status;
      }
    }

    // This is reached both when the process has no statuses and when none of them matches.
    throw new NavigatorException("Status not found");
  }


  /**
   * Get process from labelpath
   *
   * @param labelPath Process Path
   * @return process that was found using labelPath
   */
  public Process getProcess(LabelPath labelPath) throws NavigatorException {
    if (labelPath == null) {
      String msg = EngineMsg.getMessage("error_getObject_nullAttribute_fmt", new Object[] {"process","Labelpath"});
      log.error(msg);
      throw new NavigatorException(msg);
    }
    labelPath.setType(3);

    ServiceRequestObj req = new ServiceRequestObj("process_object_get", "policy");
    req.setParameter("labelPath", labelPath);
    req.setParameter("type", Process.class);

    ServiceResponseObj response = req.send("ProcessObjectService");

    if (response.failed()) {
      String msg = EngineMsg.getMessage("error_getObjectWithLabelPath_fmt", new Object[] {"process",labelPath, response});
      // if not found the labelpath could be broke.
      if (response.getCodeNumber() != 420) {
        log.error(msg);
      }
      
      throw new NavigatorException(msg);
    }
    return (Process)response.getReturnValue("object", Process.class);
  }

  public Process getCurrentProcess() {
    if (currentPolicy == null) {
      return null;
    }

    BPMObjectId id = currentPolicy.getProcess();
    if (id == null) {
      return null;
    }

    try {
      return (Process)id.dereference(Process.class);
    } catch (ObjectDereferencingException e) {
      // This message reads currentProcess, which stays null if the constructor returned early. In
      // that case building the message itself throws a NullPointerException that replaces the
      // dereference error.
      log.error(EngineMsg.getMessage("error_deferenceObject_fmt", new Object[]{"process", currentProcess.getId()}),e);
      throw e;
    } 
  }

  /**
   * Set the value of an operand using the operand path
   *
   * @param labelPath String Path to the operand
   * @return the Operand Setting was successful or not
   */
  public boolean setOperandValue(LabelPath labelPath, String value) throws NavigatorException {
    if (labelPath == null) {
      String msg = EngineMsg.getMessage("error_getObject_nullAttribute_fmt", new Object[] {"operand","Labelpath"});
      log.error(msg);
      throw new NavigatorException(msg);
    }
    // Calling getOperand would set this same type again, so setting it here changes nothing.
    labelPath.setType(4);
    Operand operand = getOperand(labelPath);
    if (operand == null) {
      String msg = EngineMsg.getMessage("error_setAcl_getObjectWithLabelPath_fmt", new Object[] {"operand",labelPath});
      log.error(msg);
      throw new NavigatorException(msg);
    }

    // set the value of the operands field index
    try {
      // The value is set on the local copy first. A length error stops the method before anything
      // is sent to the command service.
      operand.setIndexValue(value);
    } catch (OperandLengthException e) {
      String msg = EngineMsg.getMessage("error_setOperandValue");       
      throw new NavigatorException(msg, e);
    }

    // The command service takes a set of objects. Here it holds only the single modified operand.
    Set objects = new HashSet();
    objects.add(operand);

    ServiceRequestObj req = new ServiceRequestObj("process_command_set", "policy");
    req.setParameter("sender", "Policy");
    req.setParameter("objects", objects);

    ServiceResponseObj response = req.send("ProcessCommandService");
    if (response.failed()) {
      String msg = EngineMsg.getMessage("error_setOperandValue", 
       new Object[] {labelPath, response.toString()});
      log.error(msg);
      throw new NavigatorException(msg);
    }
    return true;
  }

  /**
   * Execute the policy that has the specified labelPath.
   * @param labelPath LabelPath of the policy to execute. Should end in the policy label, not a script.
   * @return true when the execute message was sent.
   * @throws NavigatorException When the policy cannot be found or the message cannot be sent.
   */
  public boolean executePolicy(LabelPath labelPath) throws NavigatorException {
    if (labelPath == null) {
      String msg = EngineMsg.getMessage("error_getObject_nullAttribute_fmt", new Object[] {"policy","Labelpath"});
      log.error(msg);
      throw new NavigatorException(msg);
    }

    labelPath.setType(6);

    // getPolicy already throws on a failed lookup, so this null check only catches a successful
    // response that carries no object.
    Policy policy = getPolicy(labelPath);
    //check to make sure we actually got a policy from this labelpath
    if(policy == null) {
      String msg = EngineMsg.getMessage("error_getObjectWithLabelPath_fmt", new Object[] {"policy",labelPath});
      log.error(msg);
      throw new NavigatorException(msg);
    }
    BPMObjectId policyId = new BPMObjectId(policy.getId());
    try {
      
      // The sender is closed only on success. If sendExecute throws, close is never called.
      MessageSender sender = MessageSender.getMessageSender();
      sender.sendExecute(policyId);
      sender.close();
      return true;
    } catch(JMSException e) {
      String msg = EngineMsg.getMessage("error_policyExceution_fmt", new Object[] {labelPath});
      log.error(msg, e);
      throw new NavigatorException(msg, e);
    } catch (NamingException e) {
      String msg = EngineMsg.getMessage("error_policyExceution_fmt", new Object[] {labelPath});
      log.error(msg, e);
      throw new NavigatorException(msg, e);
    }
  }
  
  /**
   * Set the ACL of a process
   *
   * @param processLabelPath String label path of the process
   * @param role String label of the role to be added
   * @param operandLabelPath String label path of the Operand
   * @return boolean
   */
  public boolean setACLofProcess(LabelPath processLabelPath, String role, LabelPath operandLabelPath) 
   throws NavigatorException {
    if (processLabelPath == null) {
      String msg = EngineMsg.getMessage("error_setAcl_nullAttribute_fmt", new Object[] {"processLabelPath"});
      log.error(msg);
      throw new NavigatorException(msg);
    }
    if (role == null) {
      String msg = EngineMsg.getMessage("error_setAcl_nullAttribute_fmt", new Object[] {"role"});
      log.error(msg);
      throw new NavigatorException(msg);
    }
    if (operandLabelPath == null) {
      String msg = EngineMsg.getMessage("error_setAcl_nullAttribute_fmt", new Object[] {"operandLabelPath"});
      log.error(msg);
      throw new NavigatorException(msg);
    }

    // get the process
    Process process = getProcess(processLabelPath);
    if (process == null) {
      String msg = EngineMsg.getMessage("error_setAcl_getObjectWithLabelPath_fmt", new Object[] {"process",processLabelPath});
      log.error(msg);
      throw new NavigatorException(msg);
    }
    // get the operand and value
    Operand operand = getOperand(operandLabelPath);
    if (operand == null) {
      String msg = EngineMsg.getMessage("error_setAcl_getObjectWithLabelPath_fmt", new Object[] {"operand",operandLabelPath});
      log.error(msg);
      throw new NavigatorException(msg);
    }
    // The operand's index value is used as one principal name. An empty or null name is rejected
    // before the ACL is changed.
    String name = operand.getIndexValue();
    if ((name == null) || (name.length() == 0)) {
      String msg = EngineMsg.getMessage("error_setACL_nameEmpty_fmt", new Object[] {operandLabelPath});
      log.error(msg);
      throw new NavigatorException(msg);
    }

    // get the objects ACL and add the new ACE
    ACL acl = process.getACL();
    // Every ACE this class adds uses type 3.
    ACE ace = new ACE(ACE.USER_TYPE, name, role);
    // The ACE is added to the in-memory ACL of the fetched process. It only persists once the
    // process is saved through the command service below.
    acl.add(ace);

    // save
    Set objects = new HashSet();
    objects.add(process);

    ServiceRequestObj req = new ServiceRequestObj("process_command_set", "policy");
    req.setParameter("sender", "Policy");
    req.setParameter("objects", objects);

    ServiceResponseObj response = req.send("ProcessCommandService");
    if (response.failed()) {
      String msg = EngineMsg.getMessage("error_setACL_fmt", new Object[] {processLabelPath, response.toString()});
      log.error(msg);
      throw new NavigatorException(msg);
    }

    return true;
  }


  /**
   * Set the ACL of a process
   *
   * @param processLabelPath String label path of the process
   * @param role String label of the role to be added
   * @param operandLabelPath String label path of the Operand
   * @param delimiter String delimiter for multivalue lists  in operand
   * @return boolean
   */
  public boolean setACLofProcess(LabelPath processLabelPath, String role, LabelPath operandLabelPath, String delimiter) 
    throws NavigatorException {
    if (processLabelPath == null) {
      String msg = EngineMsg.getMessage("error_setAcl_nullAttribute_fmt", new Object[] {"processLabelPath"});
      log.error(msg);
      throw new NavigatorException(msg);
    }
    if (role == null) {
      String msg = EngineMsg.getMessage("error_setAcl_nullAttribute_fmt", new Object[] {"role"});
      log.error(msg);
      throw new NavigatorException(msg);
    }
    if (operandLabelPath == null) {
      String msg = EngineMsg.getMessage("error_setAcl_nullAttribute_fmt", new Object[] {"operandLabelPath"});
      log.error(msg);
      throw new NavigatorException(msg);
    }

    // get the process
    Process process = getProcess(processLabelPath);
    if (process == null) {
      String msg = EngineMsg.getMessage("error_setAcl_getObjectWithLabelPath_fmt", new Object[] {"process",processLabelPath});
      log.error(msg);
      throw new NavigatorException(msg);
    }
    // get the operand and value
    Operand operand = getOperand(operandLabelPath);
    if (operand == null) {
      String msg = EngineMsg.getMessage("error_setAcl_getObjectWithLabelPath_fmt", new Object[] {"operand",operandLabelPath});
      log.error(msg);
      throw new NavigatorException(msg);
    }
    String nameList = operand.getIndexValue(); // list of names
    if ((nameList == null) || (nameList.length() == 0)) {
      String msg = EngineMsg.getMessage("error_setACL_nameEmpty_fmt", new Object[]{operandLabelPath});
      log.error(msg);
      throw new NavigatorException(msg);
    }


    // get the objects ACL and add the new ACE
    ACL acl = process.getACL();

    // The delimiter characters are single-character separators, not one string. For example, with
    // "," the value "a, b,,c" gives the tokens "a", " b" and "c", and trimming turns " b" into
    // "b". Empty tokens are dropped. A null delimiter is not guarded here.
    StringTokenizer t = new StringTokenizer(nameList, delimiter);
    // A value made only of delimiters, such as ",,", yields no tokens. The method then returns
    // true without saving anything.
    if (!t.hasMoreTokens()) {
      return true; //nothing to do
    }
    while (t.hasMoreTokens()) {
      // The same role is granted to each name in the list. Any duplicates are left to the ACL to
      // handle.
      acl.add(new ACE(ACE.USER_TYPE, t.nextToken().trim(), role));
    }

    // Save the process
    Set objects = new HashSet();
    objects.add(process);

    ServiceRequestObj req = new ServiceRequestObj("process_command_set", "policy");
    req.setParameter("sender", "Policy");
    req.setParameter("objects", objects);

    ServiceResponseObj response = req.send("ProcessCommandService");
    if (response.failed()) {
      String msg = EngineMsg.getMessage("error_setACL_fmt", new Object[] {processLabelPath, response.toString()});
      log.error(msg);
      throw new NavigatorException(msg);
    }
    return true;
  }

  /**
   * Return the set of stringIds of operands that has the label and value.
   *
   * @param label String label of the operand to be searched
   * @param value String value of the operand to be searched
   * @return Set of stringIds of the matching operands
   * @throws NavigatorException Occurs whenever there is an exception
   */
  public Set getOperandIdsByLabelAndValue(String label, String value)
      throws NavigatorException {
    // Unlike the service-request methods above, these queries go through handleRequest using the
    // proxy's auth token.
    GetOperandIdsByLabelAndValue req = new GetOperandIdsByLabelAndValue(getAuthToken());
    req.setLabel(label);
    req.setValue(value);

    try {
      BPMResponse res = handleRequest(req);
      Map values = res.getReturnValues();
      // The result is whatever Set the server put under "resultSet". It may be null if that key is
      // missing.
      return (Set)values.get("resultSet");
    } catch (BPMProxyException e) {
      throw new NavigatorException(e);
    }
  }

  /**
   * Returns the string ids of the process that are related to the
   * specified operand label and value
   *
   * @param label String label of the operand to be searched
   * @param value String value of the operand to be searched
   * @return Set of stringIds of the matching processes
   * @throws NavigatorException Occurs whenever there is an exception
   */
  public Set getProcessIdsForOperandsByLabelAndValue(String label, String value)
      throws NavigatorException {
    GetProcessIdsForOperandsByLabelAndValue req = new GetProcessIdsForOperandsByLabelAndValue(getAuthToken());
    req.setLabel(label);
    req.setValue(value);

    try {
      BPMResponse res = handleRequest(req);
      Map values = res.getReturnValues();
      return (Set)values.get("resultSet");
    } catch (BPMProxyException e) {
      throw new NavigatorException(e);
    }
  }
  
  
  public String lookupEmail(ACE ace) throws NavigatorException {
    if (ace == null) {
      String msg = EngineMsg.getMessage("error_emailLookup_nullAce_txt");
     log.error(msg);
      throw new NavigatorException(msg);
    }
    String username = ace.getName();
    // Only a null name is rejected here. An empty name is sent to the directory service as is.
    if (username == null) {
      String msg = EngineMsg.getMessage("error_emailLookup_emptyName_txt");
      log.error(msg);
      throw new NavigatorException(msg);
    }
    
   ServiceRequestObj req = new ServiceRequestObj("directory_lookup_email", "policy");
   req.setParameter("username", username);
    
    ServiceResponseObj response = req.send("DirectoryService");
    if (response.failed()) {
      String msg = EngineMsg.getMessage("error_emailLookup_directoryService_fmt", new Object[]{username, response.toString()});
      log.error(msg);
      throw new NavigatorException(msg);
    }
    // The email may be null if the directory response carries no "email" value.
    return (String)response.getReturnValue("email", String.class);
  }
  
   public void logError(String message) {
     log.error(message);
   }
   
   public void logError(String message, Throwable exception) {
          log.error(message, exception);     
   }   
   /**
   * Builds a string containing the stack trace that was included in the exception.
   * @param t Throwable Any throwable, typically an exception
   * @return String Stack trace as a printable string
   */

  protected String createStackTrace(Throwable t) {
    StringWriter sw = new StringWriter();
    // The stack trace is captured into a String instead of being printed to the console.
    t.printStackTrace(new PrintWriter(sw));
    return sw.toString();
  }
   

   public String getAppPackageName() {
	   // The package name is looked up once and cached. A null result is not cached, so the lookup
	   // repeats on every call until a process is found.
	   if (appPackageName == null) {
		   Process proc = getCurrentProcess();
	      
		   if (proc == null)
			   return null;
		   
           appPackageName = proc.getAppPackage();  
		   
	   }
	   
	   return appPackageName;
	   
   }
   
} // class NavigatorProxy
