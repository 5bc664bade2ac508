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
 * Request object for the process_command_stop request.
 */
public class Stop extends BPMRequest {

	/**
	 * The name of the ID parameter for this request
	 */
	public static final String ID_PARM_NAME = "id";

	/**
	 * The name of the label path parameter for this request
	 */
	public static final String LABEL_PATH_PARM_NAME = "labelPath";

	/**
	 * The String name for this request type
	 */
	public static final String REQUEST_TYPE = "process_command_stop";

	/**
	 * Creates a Stop request object with the request type set to
	 * "process_command_stop".
	 */
	public Stop() {
		setRequestType(REQUEST_TYPE);
	}

	/**
	 * Creates a Stop request object with the request type set to
	 * "process_command_stop" and the authorization token set to the given string
	 * 
	 * @param authToken
	 *            The authorization token for this request object.
	 */
	public Stop(String authToken) {
		setRequestType(REQUEST_TYPE);
		setAuthToken(authToken);
	}

	/**
	 * Sets the object ID parameter. This sets the ID parameter of this request.
	 * If <code>null</code> is used, then the process is expected to be
	 * specified using a label path.
	 * 
	 * @param id
	 *            The process ID.
	 * @see #getProcessId
	 * @see #setProcessLabelPath
	 */
	public void setProcessId(BPMObjectId id) {
		setParameter(ID_PARM_NAME, id);
		// A non-null ID clears the label path so only one way of naming the process is set. A null
		// ID leaves any label path unchanged.
		if (id != null) {
			setProcessLabelPath(null);
		}
	}

	/**
	 * Gets the object ID parameter. This gets the ID parameter of this request.
	 * If this is <code>null</code>, then the process is expected to be specified
	 * using a label path.
	 * 
	 * @return The process ID.
	 * @see #setProcessId
	 * @see #getProcessLabelPath
	 */
	public BPMObjectId getProcessId() {
		return (BPMObjectId) getParameter(ID_PARM_NAME, BPMObjectId.class);
	}

	/**
	 * Sets the object label path parameter. This sets the label path parameter
	 * of this request. If <code>null</code> is used, then the process is
	 * expected to be specified using an object ID.
	 * 
	 * @param lp
	 *            The process label path.
	 * @see #getProcessLabelPath
	 * @see #setProcessId
	 */
	public void setProcessLabelPath(LabelPath lp) {
		setParameter(LABEL_PATH_PARM_NAME, lp);
		if (lp != null) {
			// Calling setProcessId with null stops the mutual clearing from recursing back here.
			setProcessId(null);
		}
	}

	/**
	 * Gets the object label path parameter. This gets the label path parameter
	 * of this request. If this is <code>null</code>, then the process is
	 * expected to be specified using an object ID.
	 * 
	 * @return The process label path.
	 * @see #setProcessId
	 * @see #getProcessId
	 */
	public LabelPath getProcessLabelPath() {
		return (LabelPath) getParameter(LABEL_PATH_PARM_NAME, LabelPath.class);
	}

	/**
	 * Parses the parameters of a Stop request from the given XML element that
	 * contains the request.
	 * 
	 * @param params
	 *            The <code>params</code> element from the XML request.
	 * @param mapper
	 *            The object that maps LabelPaths to object IDs, and vice versa.
	 * @exception FailedRequestException
	 *                An invalid or badly formatted request was received.
	 */
	protected void parseParameters(Element params, LabelPathToIdMapper mapper) throws FailedRequestException {

		if (params == null) {
			throw new FailedRequestException(400, EngineMsg.getMessage("no_parameters"));
		} else {
			// An ID takes priority; the label path is only read when no ID is present, and a
			// request with neither fails with 404.
			BPMObjectId procId = BPMRequest.getObjectId(params);
			LabelPath lp = null;

			if (procId == null) {
				lp = BPMRequest.getLabelPath(params);
				if (lp == null) {
					throw new FailedRequestException(404, EngineMsg.getMessage("invalid_format"));
				}
			}

			// Order matters: setting the ID first and then a null label path keeps the ID, while a
			// non-null label path clears the already-null ID.
			setProcessId(procId);
			setProcessLabelPath(lp);
		}
	}

	/**
	 * Creates a list containing the parameter XML element for this request. This
	 * element will contain the <code>id</code> or <code>labelPath</code> element
	 * that identifies the process to be stopped.
	 * 
	 * @return The list of parameter elements.
	 * @exception FailedRequestException
	 *                If the process to be stopped has not been specified.
	 */
	protected List paramsToXML() throws FailedRequestException {
		List params = new ArrayList();
		BPMObjectId processId = getProcessId();
		LabelPath processLabelPath = getProcessLabelPath();

		// Rejects a request naming neither form before any XML is built.
		if (processId == null && processLabelPath == null) {
			throw new FailedRequestException(404, EngineMsg.getMessage("no_process"));
		}
		params.add(makeReferenceElement(processId, processLabelPath));

		return params;
	}

	/**
	 * Creates a response object for this request from the return value element
	 * from a Stop response from the engine. This method is used by the BPMClient
	 * to parse the response from the engine. Since this request does not have
	 * any return values, the returnValues element should be <code>null</code>.
	 * 
	 * @param returnValues
	 *            Should be <code>null</code>.
	 * @return The response object.
	 * @exception FailedRequestException
	 *                An invalid or badly formatted return value was received.
	 */
	protected BPMResponse parseReturnValues(Element returnValues) throws com.torrovo.nxj.bpm.engine.FailedRequestException {

		// Any content in returnValues is ignored, so a reply that does carry values still yields a
		// plain success response.
		return new StopResponse();
	}
}
