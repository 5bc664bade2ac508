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
  * Navigator class to provide convenience methods for scripts to obtain Process, Status, Policy
  * objects
  */
public class Navigator extends EJBBPMProxy {
	private static Log log = LogFactory.getLog(Navigator.class);
	protected Policy currentPolicy;
	protected Process currentProcess;
	private String appPackageName;

	/**
	 * Constructor
	 * 
	 * @param policy
	 *           Policy
	 * @param authToken
	 *           String
	 * @throws ObjectDereferencingException if unable to dereference the referenced Process object
	 */
	public Navigator(Policy policy, String authToken) throws ObjectDereferencingException {

		// The proxy is built first, so a Navigator exists even when policy is null. In that case
		// currentPolicy and currentProcess stay null, getCurrentPolicy and getCurrentProcess
		// return null, and the path helpers that read currentPolicy cannot be used.
		super(authToken);
		if (policy == null)
			return;
		currentPolicy = policy;
		// get the process
		BPMObjectId processId = policy.getProcess();
		// A policy without a process reference leaves currentProcess null but keeps currentPolicy
		// set.
		if (processId == null)
			return;
		Process process = null;
		// A dereferencing failure propagates out of the constructor, so no Navigator is created
		// for that policy.
		process = (Process) processId.dereference(Process.class);
		if (process == null)
			return;
		currentProcess = process;

	}

	/**
	 * Get label path relative to the current Process context
	 * 
	 * @param path
	 *           RelativeLabelPath
	 * @return LabelPath
	 */
	public LabelPath getRelativeLabelPath(String path) {
		// When the policy has no process, the path is built with a null process context.
		return new LabelPath(currentPolicy.getProcess() == null ? null : currentPolicy.getProcess(),
				path);
	}

	/**
	 * Get parameter value as a relative label path
	 * 
	 * @param name
	 *           - parameter name
	 * @return - dereferenced LabelPath
	 */
	public LabelPath getParameterAsLabelPath(String name) {
		// The named script parameter value is taken as a path relative to the current process. A
		// missing parameter is passed on to LabelPath unchanged.
		return getRelativeLabelPath(currentPolicy.getScriptParameter(name));
	}

	/**
	 * Get an absolute path object
	 * 
	 * @param path
	 *           AbsoluteLabelPath
	 * @return LabelPath
	 */
	public LabelPath getAbsoluteLabelPath(String path) {
		// No process context is attached, so the path is treated as absolute and no type is set
		// until one of the getters sets it.
		LabelPath lp = new LabelPath();
		lp.setPath(path);
		return lp;
	}

	/**
	 * Get an Operand from the Process database by LabelPath
	 * 
	 * @param labelPath
	 *           LabelPath
	 * @return Operand
	 * @throws NavigatorException
	 */
	public Operand getOperand(LabelPath labelPath) throws NavigatorException {
		if (labelPath == null) {
			String msg = EngineMsg.getMessage("error_getObject_nullAttribute_fmt", new Object[] {
					"operand", "LabelPath" });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		// This mutates the caller's LabelPath. The same object passed later to getPolicy,
		// getStatus or getProcess has its type overwritten again, so callers reusing one path must
		// not rely on the type surviving.
		labelPath.setType(4);
		// now get the operand
		ServiceRequestObj req = new ServiceRequestObj("process_object_get", "policy");
		req.setParameter("labelPath", labelPath);
		req.setParameter("type", Operand.class);
		ServiceResponseObj response = req.send("ProcessObjectService");
		if (response.failed()) {
			// log the error message
			String msg = EngineMsg.getMessage("error_getObjectWithLabelPath_fmt", new Object[] {
					"operand", labelPath, response });
			// A failure with code 420 is still thrown to the caller but is not logged here. The
			// same rule is kept in getPolicy, getStatus and getProcess, so keep the four in step
			// when changing it.
			if (response.getCodeNumber() != 420)
				log.error(msg);
			throw new NavigatorException(msg);
		}
		return (Operand) response.getReturnValue("object",
				Operand.class);
	}

	/**
	 * Get a Policy from the Process database by LabelPath
	 * 
	 * @param labelPath
	 *           LabelPath
	 * @return Policy
	 * @throws NavigatorException
	 */
	public Policy getPolicy(LabelPath labelPath) throws NavigatorException {
		if (labelPath == null) {
			String msg = EngineMsg.getMessage("error_getObject_nullAttribute_fmt", new Object[] {
					"policy", "Labelpath" });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		labelPath.setType(6);
		// now get the policy
		ServiceRequestObj req = new ServiceRequestObj("process_object_get", "policy");
		req.setParameter("labelPath", labelPath);
		req.setParameter("type", Policy.class);
		ServiceResponseObj response = req.send("ProcessObjectService");
		if (response.failed()) {
			// log the error message
			String msg = EngineMsg.getMessage("error_getObjectWithLabelPath_fmt", new Object[] {
					"policy", labelPath, response });
			if (response.getCodeNumber() != 420)
				log.error(msg);
			throw new NavigatorException(msg);
		}
		return (Policy) response.getReturnValue("object",
				Policy.class);
	}

	/**
	 * Get the current Policy (not Process) that triggered this navigator.
	 * This method will requery the server to ensure that the most up to date
	 * policy information is passed back.
	 * 
	 * @return Policy
	 */
	public Policy getCurrentPolicy() {
		if (currentPolicy == null)
			return null;
		// Re-reads the policy by id on every call and replaces the cached field. Later calls to
		// getRelativeLabelPath and getParameterAsLabelPath then use the refreshed copy.
		try {
			BPMObjectId id = new BPMObjectId(currentPolicy.getId());
			currentPolicy = (Policy) id.dereference(Policy.class);
		} catch (ObjectDereferencingException e) {
			log.error(
					EngineMsg.getMessage("error_deferenceObject_fmt", new Object[] { "Policy",
							currentPolicy.getId() }),
					e);
			throw e;
		}
		return currentPolicy;
	}

	/**
	 * Get a Status from the Process database associated with the LabelPath
	 * 
	 * @param labelPath
	 *           LabelPath
	 * @return Status
	 */
	public Status getStatus(LabelPath labelPath) throws NavigatorException {
		if (labelPath == null) {
			String msg = EngineMsg.getMessage("error_getObject_nullAttribute_fmt", new Object[] {
					"status", "Labelpath" });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		labelPath.setType(5);
		// now get the status
		ServiceRequestObj req = new ServiceRequestObj("process_object_get", "policy");
		req.setParameter("labelPath", labelPath);
		req.setParameter("type", Status.class);
		ServiceResponseObj response = req.send("ProcessObjectService");
		if (response.failed()) {
			// log the error message
			String msg = EngineMsg.getMessage("error_getObjectWithLabelPath_fmt", new Object[] {
					"status", labelPath, response });
			if (response.getCodeNumber() != 420)
				log.error(msg);
			throw new NavigatorException(msg);
		}
		return (Status) response.getReturnValue("object", Status.class);

	}

	/**
	 * Get a Status object relative to a Process by label
	 * 
	 * @param process
	 *           Process
	 * @param statusLabel
	 *           String
	 * @return Status
	 * @throws NavigatorException 
	 */
	public Status getStatus(Process process, String statusLabel) throws NavigatorException {

		if (process == null) {
			String msg = EngineMsg.getMessage("error_getObject_nullAttribute_fmt", new Object[] {
					"status", "process" });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		if (statusLabel == null) {
			String msg = EngineMsg.getMessage("error_getObject_nullAttribute_fmt", new Object[] {
					"status", "statusLabel" });
			log.error(msg);
			throw new NavigatorException(msg);
		}

		// iterate over status names until we find a match
		for (Iterator iterator = process.getStatuses().iterator(); iterator.hasNext();) {
			BPMObjectId id = (BPMObjectId) iterator.next();
			// get the Status object
			Status status = null;
			if (id == null) {
				// an incorrectly configured object is not fatal to the search
				log.error(EngineMsg.getMessage("error_nullStatusInProcess_fmt", new Object[] {
						process.getLabel(), process.getId() }));
				continue;
			}
			try {
				status = (Status) id.dereference(Status.class);

			} catch (ObjectDereferencingException e) {
				// an incorrectly configured object is not fatal to the search
				log.error(EngineMsg.getMessage("error_deferenceObjectAssociatedWithProcess_fmt",
						new Object[] { "status", id + "", process.getLabel(), process.getId() }),
						e);
				
				continue;
			}
			if (status == null) {
				// an incorrectly configured object is not fatal to the search
				log.error(EngineMsg.getMessage("error_nullObjectInDereferencing_fmt", new Object[] { id,
						process.getLabel(), process.getId() }));
				continue;
			}
			// The comparison is exact and case-sensitive. Duplicate labels resolve to the earliest
			// one in the list.
			if (statusLabel.equals(status.getLabel()))
				return status;
		}
		// This is reached both when the process has no statuses and when every entry was skipped
		// or unmatched.
		throw new NavigatorException("Status not found");
	}

	/**
	 * Get a Process object from the Process database associated with the LabelPath
	 * 
	 * @param labelPath
	 *           LabelPath
	 * @return Process
	 * @throws NavigatorException
	 */
	public Process getProcess(LabelPath labelPath) throws NavigatorException {
		if (labelPath == null) {
			String msg = EngineMsg.getMessage("error_getObject_nullAttribute_fmt", new Object[] {
					"process", "Labelpath" });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		labelPath.setType(3);
		// now get the process
		ServiceRequestObj req = new ServiceRequestObj("process_object_get", "policy");
		req.setParameter("labelPath", labelPath);
		req.setParameter("type", Process.class);
		ServiceResponseObj response = req.send("ProcessObjectService");
		if (response.failed()) {
			// log the error message
			String msg = EngineMsg.getMessage("error_getObjectWithLabelPath_fmt", new Object[] {
					"process", labelPath, response });
			if (response.getCodeNumber() != 420)
				log.error(msg);
			throw new NavigatorException(msg);
		}
		return (Process) response.getReturnValue("object",
				Process.class);
	}

	/**
	 * Get the current Process that triggered this navigator
	 * 
	 * @return Process
	 */
	public Process getCurrentProcess() {
		if (currentPolicy == null)
			return null;
		BPMObjectId id = currentPolicy.getProcess();
		if (id == null)
			return null;
		// Unlike the constructor, this dereferences the process afresh on each call and does not
		// update currentProcess.
		try {
			return (Process) id.dereference(Process.class);
		} catch (ObjectDereferencingException e) {
			log.error(
					EngineMsg.getMessage("error_deferenceObject_fmt", new Object[] { "process",
							currentProcess.getId() }),
					e);
			throw e;
		}
	}

	/**
	 * Set a value for an Operand in the Process database
	 * 
	 * @param labelPath
	 *           LabelPath
	 * @param value
	 *           String
	 * @return boolean indicating success or failure
	 * @throws NavigatorException
	 */
	public boolean setOperandValue(LabelPath labelPath, String value) throws NavigatorException {
		if (labelPath == null) {
			String msg = EngineMsg.getMessage("error_getObject_nullAttribute_fmt", new Object[] {
					"operand", "Labelpath" });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		// getOperand sets the same type again. This call only keeps the passed path in the operand
		// form before it is used in error messages.
		labelPath.setType(4);
		// get the operand
		Operand operand = getOperand(labelPath);
		if (operand == null) {
			String msg = EngineMsg.getMessage("error_setAcl_getObjectWithLabelPath_fmt", new Object[] {
					"operand", labelPath });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		try {
			// An OperandLengthException is turned into a NavigatorException without logging here.
			// Nothing has been sent yet, so the stored operand is unchanged.
			operand.setIndexValue(value);
		} catch (OperandLengthException e) {
			String msg = EngineMsg.getMessage("error_setOperandValue");
			throw new NavigatorException(msg, e);
		}
		// Only the modified operand is sent. The set command receives the whole object, so any
		// other fields changed on this instance are written as well.
		Set objects = new HashSet();
		objects.add(operand);
		ServiceRequestObj req = new ServiceRequestObj("process_command_set", "policy");
		req.setParameter("sender", "Policy");
		req.setParameter("objects", objects);
		ServiceResponseObj response = req.send("ProcessCommandService");
		if (response.failed()) {
			String msg = EngineMsg.getMessage("error_setOperandValue", new Object[] { labelPath,
					response.toString() });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		return true;
	}

	/**
	 * Execute a Policy from the Process Database
	 * 
	 * @param labelPath
	 *           LabelPath
	 * @return boolean indicating success or failure
	 * @throws NavigatorException
	 */
	public boolean executePolicy(LabelPath labelPath) throws NavigatorException {

		if (labelPath == null) {
			String msg = EngineMsg.getMessage("error_getObject_nullAttribute_fmt", new Object[] {
					"policy", "Labelpath" });
			log.error(msg);
			throw new NavigatorException(msg);
		}

		// getPolicy sets this type again. As in getOperand, the caller's LabelPath is changed in
		// place.
		labelPath.setType(6);
		// now get the policy
		Policy policy = getPolicy(labelPath);
		if (policy == null) {
			String msg = EngineMsg.getMessage("error_getObjectWithLabelPath_fmt", new Object[] {
					"policy", labelPath });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		// get the policy id
		BPMObjectId policyId = new BPMObjectId(policy.getId());
		// send jms message to execute this policy
		try {
			// A new sender is obtained for each execution. If sendExecute throws, close is not
			// reached.
			MessageSender sender = MessageSender.getMessageSender();
			sender.sendExecute(policyId);
			sender.close();
		} catch (JMSException e) {
			String msg = EngineMsg.getMessage("error_policyExceution_fmt", new Object[] { labelPath });
			log.error(msg, e);
			throw new NavigatorException(msg, e);
		} catch (NamingException e) {
			String msg = EngineMsg.getMessage("error_policyExceution_fmt", new Object[] { labelPath });
			log.error(msg, e);
			throw new NavigatorException(msg, e);
		}
		// True means only that the execute message was sent. The policy itself runs elsewhere, and
		// its outcome is not reported here.
		return true;
	}

	/**
	 * Set the Access Control List for a Process
	 * 
	 * @param processLabelPath
	 *           LabelPath
	 * @param role
	 *           String
	 * @param operandLabelPath
	 *           LabelPath
	 * @return boolean indicating success or failure
	 * @throws NavigatorException
	 */
	public boolean setACLofProcess(LabelPath processLabelPath, String role,
			LabelPath operandLabelPath) throws NavigatorException {
		if (processLabelPath == null) {
			String msg = EngineMsg.getMessage("error_setAcl_nullAttribute_fmt", new Object[] { "processLabelPath" });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		if (role == null) {
			String msg = EngineMsg.getMessage("error_setAcl_nullAttribute_fmt", new Object[] { "role" });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		if (operandLabelPath == null) {
			String msg = EngineMsg.getMessage("error_setAcl_nullAttribute_fmt", new Object[] { "operandLabelPath" });
			log.error(msg);
			throw new NavigatorException(msg);
		}

		// get the Process
		Process process = getProcess(processLabelPath);
		if (process == null) {
			String msg = EngineMsg.getMessage("error_setAcl_getObjectWithLabelPath_fmt", new Object[] {
					"process", processLabelPath });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		// get the Operand
		Operand operand = getOperand(operandLabelPath);
		if (operand == null) {
			String msg = EngineMsg.getMessage("error_setAcl_getObjectWithLabelPath_fmt", new Object[] {
					"operand", operandLabelPath });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		// The operand's value is used as the user name for the ACE. An empty or null value is
		// rejected before the ACL is touched.
		String name = operand.getIndexValue();
		if (name == null || name.length() == 0) {
			String msg = EngineMsg.getMessage("error_setACL_nameEmpty_fmt", new Object[] { operandLabelPath });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		// set the ACL on the Process
		// get the acl
		ACL acl = process.getACL();
		// create an ACE (User role)
		ACE ace = new ACE(ACE.USER_TYPE, name, role);
		// add the ACE to the ACL
		acl.add(ace);
		// The whole process is sent as the object to set, carrying its updated ACL.
		Set objects = new HashSet();
		// add process to the list of objects to set
		objects.add(process);
		// set it
		ServiceRequestObj req = new ServiceRequestObj("process_command_set", "policy");
		req.setParameter("sender", "Policy");
		req.setParameter("objects", objects);
		ServiceResponseObj response = req.send("ProcessCommandService");
		if (response.failed()) {
			String msg = EngineMsg.getMessage("error_setACL_fmt", new Object[] { processLabelPath,
					response.toString() });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		return true;
	}

	/**
	 * Set the Access Control List for a Process where there can be more than one user name.
	 * 
	 * @param processLabelPath
	 * @param role
	 * @param operandLabelPath
	 * @param delimiter
	 * @return boolean indicating success or failure
	 * @throws NavigatorException
	 */
	public boolean setACLofProcess(LabelPath processLabelPath, String role,
			LabelPath operandLabelPath, String delimiter) throws NavigatorException {
		if (processLabelPath == null) {
			String msg = EngineMsg.getMessage("error_setAcl_nullAttribute_fmt", new Object[] { "processLabelPath" });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		if (role == null) {
			String msg = EngineMsg.getMessage("error_setAcl_nullAttribute_fmt", new Object[] { "role" });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		if (operandLabelPath == null) {
			String msg = EngineMsg.getMessage("error_setAcl_nullAttribute_fmt", new Object[] { "operandLabelPath" });
			log.error(msg);
			throw new NavigatorException(msg);
		}

		// get the Process
		Process process = getProcess(processLabelPath);
		if (process == null) {
			String msg = EngineMsg.getMessage("error_setAcl_getObjectWithLabelPath_fmt", new Object[] {
					"process", processLabelPath });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		// get the Operand
		Operand operand = getOperand(operandLabelPath);
		if (operand == null) {
			String msg = EngineMsg.getMessage("error_setAcl_getObjectWithLabelPath_fmt", new Object[] {
					"process", operandLabelPath });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		// The operand value holds several names split by the delimiter.
		String nameList = operand.getIndexValue();
		if (nameList == null || nameList.length() == 0) {
			String msg = EngineMsg.getMessage("error_setACL_nameEmpty_fmt", new Object[] { operandLabelPath });
			log.error(msg);
			throw new NavigatorException(msg);
		}

		// set the ACL on the Process
		// get the acl
		ACL acl = process.getACL();
		// create an ACE (User role)
		StringTokenizer t = new StringTokenizer(nameList, delimiter);
		// A delimiter-only list such as ",,," yields no tokens and returns true without sending
		// anything, so the process ACL is left as stored.
		if (!t.hasMoreTokens()) {
			return true;
		}
		while (t.hasMoreTokens()) {
			// Each token is trimmed, so "a, b" adds ACEs for "a" and "b". A token of only spaces
			// still adds an ACE with an empty name, because only the whole list is checked for
			// emptiness.
			ACE ace = new ACE(ACE.USER_TYPE, t.nextToken().trim(), role);
			// add the ACE to the ACL
			acl.add(ace);
		}

		Set objects = new HashSet();
		// add process to the list of objects to set
		objects.add(process);
		// set it
		ServiceRequestObj req = new ServiceRequestObj("process_command_set", "policy");
		req.setParameter("sender", "Policy");
		req.setParameter("objects", objects);
		ServiceResponseObj response = req.send("ProcessCommandService");
		if (response.failed()) {
			String msg = EngineMsg.getMessage("error_setACL_fmt", new Object[] { processLabelPath,
					response.toString() });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		return true;
	}

	/**
	 * Get a set of Operand Ids by label and value of the operand. This method launches a query
	 * against the database and returns the result
	 * 
	 * @param label
	 *           String
	 * @param value
	 *           String
	 * @return Set of Ids(BPMObjectId) corresponding to the operands satisfying the specified label
	 *         and value
	 * @throws NavigatorException
	 */
	public Set getOperandIdsByLabelAndValue(String label, String value) throws NavigatorException {
		// The set comes directly from the "resultSet" return value. If the response holds no such
		// entry, null is returned rather than an empty set.
		Set results = null;
		GetOperandIdsByLabelAndValue req = new GetOperandIdsByLabelAndValue(getAuthToken());
		req.setLabel(label);
		req.setValue(value);
		try {
			BPMResponse res = handleRequest(req);
			Map values = res.getReturnValues();
			results = (Set) values.get("resultSet");

		} catch (BPMProxyException e) {
			// Proxy failures are wrapped without logging here, unlike the service-request methods
			// above.
			throw new NavigatorException(e);
		}
		return results;
	}

	/**
	 * Get a set of Process Ids where the corresponding processes have an operand with the specified
	 * label and value. This method launches a query against the database and returns the result
	 * 
	 * @param label
	 *           String
	 * @param value
	 *           String
	 * @return Set of Ids(BPMObjectId) corresponding to processes containing operands with the
	 *         specified label and value
	 * @throws NavigatorException
	 */
	public Set getProcessIdsForOperandsByLabelAndValue(String label, String value)
			throws NavigatorException {
		// The same result handling applies as in getOperandIdsByLabelAndValue, so null is
		// possible.
		Set results = null;
		GetProcessIdsForOperandsByLabelAndValue req = new GetProcessIdsForOperandsByLabelAndValue(
				getAuthToken());
		req.setLabel(label);
		req.setValue(value);
		try {
			BPMResponse res = handleRequest(req);
			Map values = res.getReturnValues();
			results = (Set) values.get("resultSet");

		} catch (BPMProxyException e) {
			throw new NavigatorException(e);
		}
		return results;
	}

	/**
	 * Given an Access Control Entry, look up the email address associated with the user specified by
	 * the ACE name. The ACE name is passed to the directory service, which returns the email for
	 * that user.
	 * 
	 * @param ace
	 *           ACE (Access Control Entry)
	 * @return String
	 * @throws NavigatorException
	 */
	public String lookupEmail(ACE ace) throws NavigatorException {
		if (ace == null) {
			String msg = EngineMsg.getMessage("error_emailLookup_nullAce_txt");
			log.error(msg);
			throw new NavigatorException(msg);
		}
		String username = ace.getName();
		// Only null is rejected here. An empty name is passed on to the directory service.
		if (username == null) {
			String msg = EngineMsg.getMessage("error_emailLookup_emptyName_txt");
			log.error(msg);
			throw new NavigatorException(msg);
		}
		ServiceRequestObj req = new ServiceRequestObj("directory_lookup_email",
				"policy");
		req.setParameter("username", username);
		ServiceResponseObj response = req.send("DirectoryService");
		if (response.failed()) {
			String msg = EngineMsg.getMessage("error_emailLookup_directoryService_fmt",
					new Object[] { username, response.toString() });
			log.error(msg);
			throw new NavigatorException(msg);
		}
		// The email is returned as given by the directory service and may be null.
		return (String) response.getReturnValue("email",
				String.class);

	}

	/**
	 * Log a message at the ERROR level. This method can be used to log intermediate progress in
	 * running a script.
	 * 
	 * @param message
	 *           String
	 */
	public void logError(String message) {
		// Both overloads log at ERROR so that script messages show under the default log levels.
		log.error(message);
	}

	/**
	 * Log a message at the ERROR level. This method can be used to log failure in running a script.
	 * 
	 * @param message
	 *           String
	 * @param exception
	 *           Throwable - an exception object
	 */
	public void logError(String message, Throwable exception) {
		log.error(message, exception);
	}

	/**
	 * Create a stack trace from the specified exception
	 * 
	 * @param t
	 *           Throwable
	 * @return String - the stack trace
	 */
	protected String createStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		// The trace is written into memory and returned as text. Nothing is printed to the
		// console.
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * Return the package name of the Process for which this is being run (if any)
	 * 
	 * @return String
	 */
	public String getAppPackageName() {
		// first off, lazily load value
		if (appPackageName == null) {
			// Only a non-null package name is cached. A null from getAppPackage, or a missing
			// process, makes the next call look it up again.
			Process proc = getCurrentProcess();
			if (proc == null)
				return null;
			// Once cached, the value is not refreshed even if the process is later changed.
			appPackageName = proc.getAppPackage();
		}
		return appPackageName;
	}

}
