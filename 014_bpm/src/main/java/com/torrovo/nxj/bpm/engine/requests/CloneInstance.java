package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.IdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
*
* <strong>Request Type</strong>: <code>CloneInstance</code><br>
*
* <strong>Request String</strong>: <code>process_command_clone_instance</code>
 *
 * <strong>Request Parameters</strong> (one of <em>id</em> or
 * <em>labelPath</em> must appear):
 *  <dl>
 *    <dt><strong><code>id</code> `BPMObjectId`</strong></dt>
 *      <dd>The ID of the process to clone</dd>
 *    <dt><strong><code>labelPath</code> `LabelPath`</strong></dt>
 *      <dd>The LabelPath of the process to clone</dd>
 *    <dt><strong><code>cloneLabel</code> `String`</strong></dt>
 *      <dd>The label to give the cloned process</dd>
 *  </dl>
 *
 * </p><p><strong>Request Return Values</strong>:
*  <dl>
 *    <dt><strong><code>instance</code></strong> (the id of the cloned process instance)</dt>
*  </dl>
*
**/
public class CloneInstance extends BPMRequest
{
	public static final String ID_PARM_NAME = "id";
	public static final String LABEL_PATH_PARM_NAME = "labelPath";
	public static final String CLONE_LABEL_PARM_NAME = "cloneLabel";
	public static final String REQUEST_TYPE = "process_command_clone_instance";

	/**
	* Default Constructor
	**/
	public CloneInstance()
	{
		setRequestType(REQUEST_TYPE);
	}

    /**
    * <p><b>Constructor</b>
    * </p>
    *
    * <p><b>Description</b>: Constructs a CloneInstance request.
    *
    *  @param authToken 
	* An authorization token as required by the Engine.
    **/
	public CloneInstance(String authToken)
	{
		setRequestType(REQUEST_TYPE);
		setAuthToken(authToken);
	}

    /**
    * <p><b>setProcessId</b>
    * </p>
    *
    * <p><b>Description</b>: Defines the ID of the process to clone.
    * Setting a non-null id clears the <i>labelPath</i> property.
    *
    *  @param id The ID of the process to clone
    **/
	public void setProcessId(BPMObjectId id)
	{
		// The id is stored before the label path is cleared, so a null id simply unsets the id and
		// leaves any label path in place.
		setParameter(ID_PARM_NAME, id);

		// erase alternate reference
		if (id == null)
			return;
		// Passing null back into the other setter stops the mutual clearing after one step; a
		// non-null value here would recurse without end.
		setProcessLabelPath(null);
	}

    /**
    * <p><b>getProcessId</b>
    * </p>
    *
    * <p><b>Description</b>: Returns the ID of the process specified by the request.
    * </p>
    **/
	public BPMObjectId getProcessId()
	{
		// The Class object is loaded on first use and cached in a static field; the string name
		// must match the real class or loadClass throws NoClassDefFoundError.
		return (BPMObjectId)getParameter(ID_PARM_NAME, bpmObjectIdType != null ? bpmObjectIdType : (bpmObjectIdType = loadClass("com.torrovo.nxj.bpm.engine.BPMObjectId")));
	}

    /**
    * <p><b>setProcessLabelPath</b>
    * </p>
	*
    * <p><b>Description</b>: Defines the label path of the process to clone.
    * </p>
	*
	* <p>Only one of <i>id</i> and <i>labelPath</i> can be set at
	* any given time; setting one clears the other.
	*
    *
    *  @param lp The label path of the process to clone
    **/
	public void setProcessLabelPath(LabelPath lp)
	{
		// Mirror of setProcessId: storing null leaves the id untouched, and a non-null path clears
		// the id.
		setParameter(LABEL_PATH_PARM_NAME, lp);

		// erase alternate reference
		if (lp == null)
			return;
		// The null argument ends the chain, because setProcessId returns early on null.
		setProcessId(null);
	}

    /**
    * <p><b>getCloneLabel</b>
    * </p>
	*
    * <p><b>Description</b>: Returns the label to give the cloned process.
    **/
	public String getCloneLabel()
	{
		return (String)getParameter(CLONE_LABEL_PARM_NAME, stringType != null ? stringType : (stringType = loadClass("java.lang.String")));
	}

    /**
    * <p><b>setCloneLabel</b>
    * </p>
	*
    *
    *  @param newLabel The label to give the cloned process
    **/
	public void setCloneLabel(String newLabel)
	{
		setParameter(CLONE_LABEL_PARM_NAME, newLabel);
	}

    /**
    * <p><b>getProcessLabelPath</b>
    * </p>
    *
    * <p><b>Description</b>: Returns the label path of the process specified by the request.
    * </p>
    **/
	public LabelPath getProcessLabelPath()
	{
		return (LabelPath)getParameter(LABEL_PATH_PARM_NAME, labelPathType != null ? labelPathType : (labelPathType = loadClass("com.torrovo.nxj.bpm.engine.LabelPath")));
	}

    /**
    * <p><b>parseParameters</b>
    * </p>
    *
    * <p><b>Description</b>: Parses request parameters from an XML <i>parameters</i> block.
	* This function only accepts a single process specification. The
    * object reference can be either an <i>id</i> or a label path.
    * </p>
    *
    *  @param params A reference to the parameters block within the request.
    *
    *  @param mapper A LabelPathToIdMapper object that can map label paths
    *  to object ids.
    *
    *  @exception FailedRequestException Thrown if the parameters block or
    *  the object reference is missing.
    **/
	protected void parseParameters(Element params, LabelPathToIdMapper mapper) throws FailedRequestException
	{
		if (params == null)
			throw new FailedRequestException(400,
											 EngineMsg.getMessage("no_parameters"));

		// get the object reference
		BPMObjectId id = BPMRequest.getObjectId(params);
		LabelPath labelPath = null;
		// An id in the parameters wins; the label path is only read when no id is present, so at
		// most one of the two is ever set.
		if (id == null)
		{
			labelPath = BPMRequest.getLabelPath(params);
		}
		// A request naming neither an id nor a label path cannot identify the process to clone.
		if (id == null && labelPath == null)
		{
			throw new FailedRequestException(404,
											 EngineMsg.getMessage("no_object_reference"));
		}

		// The clone label is optional; when the element is absent this yields null and the request
		// carries no clone label.
		String newLabel = params.getChildTextTrim("cloneLabel");

		// Both setters run, but one argument is always null, and a null call leaves the other
		// reference alone, so the order does not matter.
		setProcessId(id);
		setProcessLabelPath(labelPath);
		setCloneLabel(newLabel);
	}

    /**
    * <p><b>createRtnValXML</b>
    * </p>
	*
    */
	protected Element createRtnValXML(BPMResponse res, IdToLabelPathMapper mapper) throws FailedRequestException
	{
		Element values = new Element("return_values");

		// the "cloneId" return value holds the id of the cloned process
		String clonedProcId = (String)res.getReturnValue("cloneId", stringType != null ? stringType : (stringType = loadClass("java.lang.String")));

		// The response must carry a "cloneId" return value; without it no object reference can be
		// built.
		if (clonedProcId == null) {
			throw new FailedRequestException(505, EngineMsg.getMessage("PCS_clone_request"));
		}

		// put the reference into the object_reference block
		Element ref = new Element("object_reference", BPMNamespaces.BPM_COMMON);
		Element idElem = new Element("id", BPMNamespaces.BPM_COMMON);
		idElem.addContent(clonedProcId);
		ref.addContent(idElem);

		values.addContent(ref);

		return values;
	}

	/**
    * <p><b>paramsToXML</b>
    * </p>
    **/
	protected List paramsToXML() throws FailedRequestException
	{
		List params = new ArrayList();

		BPMObjectId processId = getProcessId();
		LabelPath processLabelPath = getProcessLabelPath();

		// This is checked before building the reference so that an empty request fails here with a
		// clear message.
		if (processId == null && processLabelPath == null)
			throw new FailedRequestException(404, EngineMsg.getMessage("no_process"));

		Element processRef = makeReferenceElement(processId, processLabelPath);
		// makeReferenceElement may return null, in which case no reference element is sent.
		if (processRef != null)
			params.add(processRef);

		String cloneLabel = getCloneLabel();
		// The cloneLabel element is left out entirely when no label is set, rather than sent
		// empty.
		if (cloneLabel != null) {
			Element e = new Element("cloneLabel");
			e.addContent(cloneLabel);
			params.add(e);
		}
		
		return params;
	}

    /**
    * <p><b>parseReturnValues</b>
    * </p>
    *
    * <p><b>Description</b>: Parses the server's response to the request.
	* The id of the cloned instance is read from the object reference, if present.
    * </p>
    **/
	protected BPMResponse parseReturnValues(Element returnValues) throws FailedRequestException
	{
		CloneInstanceResponse response = new CloneInstanceResponse();
		// A missing return_values block gives a response with no instance id instead of an error.
		if (returnValues == null) {
			return response;
		}

		// get the object reference
		Element ref = returnValues.getChild("object_reference", BPMNamespaces.BPM_COMMON);	
		if (ref != null) {
			Element e = ref.getChild("id", BPMNamespaces.BPM_COMMON);
			if (e != null) {
				// The id text is trimmed so surrounding whitespace in the XML does not reach the
				// instance id.
				response.setInstanceId(e.getTextTrim());
			}
		}
		return response;
	}

	static Class bpmObjectIdType;
	static Class stringType;
	static Class labelPathType;

	/**
	 * Converts ClassNotFoundException into an unchecked error so the lazy Class fields can be
	 * filled inside expressions.
	 */
	static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
