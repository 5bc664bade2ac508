package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * <p>Represents a BPM process-command request which removes the status from the given business process.</p>
 * <p>One of the getters getProcessId and getProcessLabelPath must return non-null, as must
 * one of the getters getStatusId and getStatusLabelPath.</p>
 * <p>If an invalid object reference is supplied, this request will be rejected.</p>
 */

public class RemoveStatus extends BPMRequest {

	/**
	 * <p>Uniquely identifies this type of request.</p>
	 */
	public static final String REQUEST_TYPE = "process_command_remove_status";

	/** label to use in getParameter */
	public static final String PROCESS_ID_PARM_NAME = "processId";
	/** label to use in getParameter */
	public static final String PROCESS_LP_PARM_NAME = "processLabelPath";
	/** label to use in getParameter */
	public static final String STATUS_ID_PARM_NAME = "statusId";
	/** label to use in getParameter */
	public static final String STATUS_LP_PARM_NAME = "statusLabelPath";

	public RemoveStatus() {
		this.setRequestType(REQUEST_TYPE);
	}

	public RemoveStatus(String authToken) {
		this.setRequestType(REQUEST_TYPE);
		this.setAuthToken(authToken);
	}

	/**
	 * Sets the process ID (required if labelPath is null); a non-null ID clears the
	 * process labelPath
	 */
	public void setProcessId(BPMObjectId procId) {
		// The parameter is stored before the other form is cleared; clearing with null returns
		// straight away, so the two setters never recurse more than one level.
		this.setParameter(PROCESS_ID_PARM_NAME, procId);
		if ( procId == null ) return;
		this.setProcessLabelPath(null); // cant have both!
	}
	/** Gets the process ID (required if labelPath is null) */
	public BPMObjectId getProcessId() {
		return (BPMObjectId)getParameter(PROCESS_ID_PARM_NAME,bpmObjectIdClass == null ? (bpmObjectIdClass = loadClass("com.torrovo.nxj.bpm.engine.BPMObjectId")) : bpmObjectIdClass);
	}

	/** Sets the process labelPath (required if id is null); a non-null labelPath clears the process ID */
	public void setProcessLabelPath(LabelPath lp) {
		this.setParameter(PROCESS_LP_PARM_NAME, lp);
		if ( lp == null ) return;
		this.setProcessId(null); // cant have both!
	}
	/** Gets the process LabelPath (required if ID is null) */
	public LabelPath getProcessLabelPath() {
		return (LabelPath)getParameter(PROCESS_LP_PARM_NAME,labelPathClass == null ? (labelPathClass = loadClass("com.torrovo.nxj.bpm.engine.LabelPath")) : labelPathClass);
	}

	/** Sets the status ID (required if labelPath is null); a non-null ID clears the
	 * status labelPath */
	public void setStatusId(BPMObjectId statId) {
		this.setParameter(STATUS_ID_PARM_NAME, statId);
		if ( statId == null ) return;
		this.setStatusLabelPath(null); // cant have both!
	}
	/** Gets the status ID (required if labelPath is null) */
	public BPMObjectId getStatusId() {
		return (BPMObjectId)getParameter(STATUS_ID_PARM_NAME,bpmObjectIdClass == null ? (bpmObjectIdClass = loadClass("com.torrovo.nxj.bpm.engine.BPMObjectId")) : bpmObjectIdClass);
	}

	/** Sets the status labelPath (required if id is null); a non-null labelPath clears the status ID */
	public void setStatusLabelPath(LabelPath lp) {
		this.setParameter(STATUS_LP_PARM_NAME, lp);
		if ( lp == null ) return;
		this.setStatusId(null); // cant have both!
	}
	/** Gets the status LabelPath (required if ID is null) */
	public LabelPath getStatusLabelPath() {
		return (LabelPath)getParameter(STATUS_LP_PARM_NAME,labelPathClass == null ? (labelPathClass = loadClass("com.torrovo.nxj.bpm.engine.LabelPath")) : labelPathClass);
	}

	protected void parseParameters(Element params, LabelPathToIdMapper mapper)
		throws FailedRequestException
	{
		// <process><object_reference.../></process>
		// <status><object_reference.../></status>

		if ( params == null )
			throw new FailedRequestException(
				400,
				EngineMsg.getMessage("no_parameters"));

		Element procElem = params.getChild("process");
		if ( procElem == null )
			throw new FailedRequestException(
				404,
				EngineMsg.getMessage("no_process_tag"));

		// An id in the process reference takes precedence; the labelpath is read only when no id
		// is found.
		BPMObjectId procId = getObjectId(procElem);
		LabelPath lp = null;
		if ( procId == null ) {
			lp = getLabelPath(procElem);
			if ( lp == null )
				throw new FailedRequestException(
					404,
					EngineMsg.getMessage("invalid_remove_status"));
		}

		// The status element is looked up only after the process reference has been fully checked,
		// so a missing process is reported first.
		Element statusElem = params.getChild("status");
		if ( statusElem == null )
			throw new FailedRequestException(
				404,
				EngineMsg.getMessage("no_status_tag"));

		BPMObjectId statusId = getObjectId(statusElem);
		LabelPath slp = null;
		if ( statusId == null ) {
			slp = getLabelPath(statusElem);
			if ( slp == null )
				throw new FailedRequestException(
					404,
					EngineMsg.getMessage("invalid_remove_status"));
		}

		// Exactly one of id and labelpath is non-null here, so the null setter calls only clear
		// values and do not undo the non-null one.
		this.setProcessId(procId);
		this.setProcessLabelPath(lp);
		this.setStatusId(statusId);
		this.setStatusLabelPath(slp);
	} // parseParameters

	protected List paramsToXML()
		throws FailedRequestException
	{
		List params = new ArrayList();

		// <process><object_reference.../></process>
		BPMObjectId processId = this.getProcessId();
		LabelPath processLabelPath = this.getProcessLabelPath();
		// The same either-id-or-labelpath rule as in parseParameters is checked again, because the
		// setters can leave both null.
		if ( processId == null && processLabelPath == null )
			throw new FailedRequestException(
				404,
				EngineMsg.getMessage("no_process"));
		Element processRef = makeReferenceElement(processId,processLabelPath);
		Element processEl = new Element("process");
		// A null reference leaves the process element empty instead of failing.
		if ( processRef != null ) processEl.addContent(processRef);
		params.add(processEl);

		// <status><object_reference.../></status>
		BPMObjectId statusId = this.getStatusId();
		LabelPath statusLabelPath = this.getStatusLabelPath();
		if ( statusId == null && statusLabelPath == null )
			throw new FailedRequestException(
				404,
				EngineMsg.getMessage("no_status_specified"));
		Element statusRef = makeReferenceElement(statusId,statusLabelPath);
		Element statusEl = new Element("status");
		if ( statusRef != null ) statusEl.addContent(statusRef);
		params.add(statusEl);

		return params;
	} // paramsToXML

	protected BPMResponse parseReturnValues(Element returnValues)
		throws FailedRequestException
	{
		// The returned content is not read; reaching this point counts as success with code 200.
		return new RemoveStatusResponse();
	}

	// cached class literals for getParameter
	static Class bpmObjectIdClass,labelPathClass;
	static Class loadClass(String className) { try {return Class.forName(className);} catch(ClassNotFoundException ex) {throw new NoClassDefFoundError(ex.getMessage());} }
} // RemoveStatus
