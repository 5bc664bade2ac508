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
*
* <strong>Request Type</strong>: <code>Delete</code><br>
*
* <strong>Request String</strong>: <code>process_command_delete</code>
 *
 * <strong>Request Parameters</strong> (one of <em>id</em> or
 * <em>labelPath</em> must appear):
 *  <dl>
 *    <dt><strong><code>id</code> `BPMObjectId`</strong></dt>
 *      <dd>The ID of the object to delete</dd>
 *    <dt><strong><code>labelPath</code> `LabelPath`</strong></dt>
 *      <dd>The LabelPath of the object to delete</dd>
 *    <dt><strong><code>type</code> `Class`</strong></dt>
 *      <dd>The type of object being deleted</dd>
 *    <dt><strong><code>deleteDefinitionOnly</code> `Boolean`</strong></dt>
 *      <dd>Whether only the object definition is deleted</dd>
 *  </dl>
*  <p>One of <em>id</em> or <em>labelPath</em> must be set. </p>
 * <p>If no <em>type</em> is given in the parameters block, <em>Object</em> is assumed.</p>
 *
 * </p><p><strong>Request Return Values</strong>: If the request succeeds, the server returns no return values.
 *
 * </p>
**/
public class Delete extends BPMRequest
{
	public static final String ID_PARM_NAME = "id";
	public static final String LABEL_PATH_PARM_NAME = "labelPath";
	public static final String TYPE_PARM_NAME = "type";
	public static final String DELETE_DEF_PARM_NAME = "deleteDefinitionOnly";
	public static final String REQUEST_TYPE = "process_command_delete";

	/**
	* Default Constructor
	**/
	public Delete()
	{
		setParameter(DELETE_DEF_PARM_NAME, Boolean.FALSE);
		setRequestType(REQUEST_TYPE);
	}

    /**
    * <p><b>Constructor</b>
    * </p>
    *
    * <p><b>Description</b>: Constructs a Delete request.
    *
    *  @param authToken 
	* An authorization token as required by the Engine.
    **/
	public Delete(String authToken)
	{
		setParameter(DELETE_DEF_PARM_NAME, Boolean.FALSE);
		setRequestType(REQUEST_TYPE);
		setAuthToken(authToken);
	}

    /**
    * <p><b>setId</b>
    * </p>
    *
    * <p><b>Description</b>: Defines the ID of the object to delete.
	*
	* <p>If an id is provided, this property erases the value of
	* the <i>labelPath</i> property.
    *
    *  @param id The ID of the object to delete
    **/
	public void setId(BPMObjectId id)
	{
		setParameter(ID_PARM_NAME, id);

		// erase alternate reference
		if (id == null)
			return;
		setLabelPath(null);
	}

    /**
    * <p><b>getId</b>
    * </p>
    *
    * <p><b>Description</b>: Returns the ID of the object specified by the request.
    * </p>
    **/
	public BPMObjectId getId()
	{
		return (BPMObjectId)getParameter(ID_PARM_NAME, bpmObjectIdType != null ? bpmObjectIdType : (bpmObjectIdType = loadClass("com.torrovo.nxj.bpm.engine.BPMObjectId")));
	}

    /**
    * <p><b>setLabelPath</b>
    * </p>
	*
    * <p><b>Description</b>: Defines the label path of the object to delete.
	*
	* <p>Only one of <i>id</i> and <i>labelPath</i> can be set at
	* any given time; setting one clears the other.
	*
    *
    *  @param lp The label path of the object to delete
    **/
	public void setLabelPath(LabelPath lp)
	{
		setParameter(LABEL_PATH_PARM_NAME, lp);

		// erase alternate reference
		if (lp == null)
			return;
		setId(null);
	}

    /**
    * <p><b>getLabelPath</b>
    * </p>
    *
    * <p><b>Description</b>: Returns the label path of the object specified by the request.
    * </p>
    **/
	public LabelPath getLabelPath()
	{
		return (LabelPath)getParameter(LABEL_PATH_PARM_NAME, labelPathType != null ? labelPathType : (labelPathType = loadClass("com.torrovo.nxj.bpm.engine.LabelPath")));
	}

    /**
    * setType
    *
    * <p><b>Description</b>: Defines the type of object that <i>id</i>
	* or <i>labelPath</i> points to.
    * </p>
    *
    *  @param type The class of the object to delete.
    **/
	public void setType(Class type)
	{
		setParameter(TYPE_PARM_NAME, type);
	}

    /**
    * <p><b>getType()</b>
    * </p>
    *
    * <p><b>Description</b>: Returns the type of object that will be deleted.
    * </p>
    **/
	public Class getType()
	{
		return (Class)getParameter(TYPE_PARM_NAME, classType != null ? classType : (classType = loadClass("java.lang.Class")));
	}

    /**
	*
    * setDeleteDefinitionOnly
    *
    * <p><b>Description</b>: If this property is set to <i>true</i>,
	* only the definition of the object will be deleted.
    * </p>
    *
    *  @param deleteDefinitionOnly A boolean value determining whether to set
	*  the request flag.
    **/
	public void setDeleteDefinitionOnly(boolean deleteDefinitionOnly)
	{
		setParameter(DELETE_DEF_PARM_NAME, new Boolean(deleteDefinitionOnly));
	}

    /**
    * <p><b>getDeleteDefinitionOnly()</b>
    * </p>
    *
    * <p><b>Description</b>: Returns the value <i>true</i> if the request
	* is set to delete the object definition only.
    * </p>
    **/
	public boolean getDeleteDefinitionOnly()
	{
		return ((Boolean)getParameter(DELETE_DEF_PARM_NAME, booleanType != null ? booleanType : (booleanType = loadClass("java.lang.Boolean")))).booleanValue();
	}

    /**
    * <p><b>parseParameters</b>
    * </p>
    *
    * <p><b>Description</b>: Parses request parameters from an XML <i>parameters</i> block.
	* This function only accepts a single object specification. The
    * object reference can be either an <i>id</i> or a label path.
    * </p>
    *
    *  @param params A reference to the parameters block within the request.
    *
    *  @param mapper A LabelPathToIdMapper object that can map label paths
    *  to object ids.
    *
    *  @exception FailedRequestException Thrown if the parameters block, the
    *  object type or the object reference is missing or invalid.
    **/
	protected void parseParameters(Element params, LabelPathToIdMapper mapper) throws FailedRequestException
	{
		if (params == null)
			throw new FailedRequestException(400,
											 EngineMsg.getMessage("no_parameters"));
											 
		String type = params.getChildTextTrim("type");
		// A missing type element defaults to "object", which deletes the target without narrowing
		// its class.
		if (type == null)
			type = "object";
		Class typeClass;

		if (type.equals("process")) {
			typeClass = (processType != null ? processType : (processType = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Process")));
		} else
		if (type.equals("operand")) {
			typeClass = (operandType != null ? operandType : (operandType = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Operand")));
		} else
		if (type.equals("status")) {
			typeClass = (statusType != null ? statusType : (statusType = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Status")));
		} else
		if (type.equals("policy")) {
			typeClass = (policyType != null ? policyType : (policyType = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Policy")));
		} else
		if (type.equals("object")) {
			typeClass = (objectType != null ? objectType : (objectType = loadClass("java.lang.Object")));
		}
		else
			throw new FailedRequestException(404, EngineMsg.getMessage("Get", new Object[] {type}));

		// get the object reference
		BPMObjectId id = BPMRequest.getObjectId(params);
		LabelPath labelPath = null;
		// An id takes precedence, and a label path is required only when there is no id.
		if (id == null)
		{
			labelPath = BPMRequest.getLabelPath(params);
			if (labelPath == null)
				throw new FailedRequestException(404, EngineMsg.getMessage("no_object_identifier"));
		}

		// set properties
		setType(typeClass);
		// One of the two is null, and a null call leaves the other set, so the order of these
		// calls has no effect.
		setId(id);
		setLabelPath(labelPath);

		// The presence of an empty definitions_only element alone turns the flag on; its content
		// is ignored.
		boolean deleteDefinitionsOnly = params.getChild("definitions_only") != null;
		setDeleteDefinitionOnly(deleteDefinitionsOnly);
	}

	/**
	* <p><b>paramsToXML</b>
	* </p>
	**/
	public List paramsToXML() throws FailedRequestException
	{
		List params = new ArrayList();

		//Object type
		Class typeClass = getType();
		if (typeClass == null)
			throw new FailedRequestException(404, EngineMsg.getMessage("no_type_specified"));

		String typeString = null;

		// The mapping compares Class objects by identity, so a subclass of Process or any class
		// outside these five is rejected and not mapped.
		if (typeClass == (processType != null ? processType : (processType = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Process"))) )
			typeString = "process";
		else
		if (typeClass == (operandType != null ? operandType : (operandType = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Operand"))) )
			typeString = "operand";
		else
		if (typeClass == (statusType != null ? statusType : (statusType = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Status"))) )
			typeString = "status";
		else
		if (typeClass == (policyType != null ? policyType : (policyType = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Policy"))) )
			typeString = "policy";
		else
		if (typeClass == (objectType != null ? objectType : (objectType = loadClass("java.lang.Object"))) )
			typeString = "object";
		else
			throw new FailedRequestException(404, EngineMsg.getMessage("no_type_specified"));

		Element typeEl = new Element("type");
		typeEl.addContent(typeString);
		params.add(typeEl);

		BPMObjectId id = getId();
		LabelPath labelPath = getLabelPath();

		params.add(makeReferenceElement(id, labelPath));

		boolean definitionOnly = getDeleteDefinitionOnly();
		// The flag is sent only when true; its absence means the full object is deleted.
		if (definitionOnly)
			params.add(new Element("definitions_only"));

		return params;
	}

    /**
    * <p><b>parseReturnValues</b>
    * </p>
    *
    * <p><b>Description</b>: Parses the server's response to the request.
	* The delete operation has no return values.
    * </p>
    **/
	protected BPMResponse parseReturnValues(Element returnValues) throws FailedRequestException
	{
		// A delete carries no return values, so the block is ignored and a plain success response
		// is returned.
		return new DeleteResponse();
	}

	static Class bpmObjectIdType;
	static Class labelPathType;
	static Class classType;
	static Class booleanType;

	static Class processType;
	static Class operandType;
	static Class statusType;
	static Class policyType;
	static Class objectType;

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
