package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.IdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.xml.CombinedOutputter;
import com.torrovo.nxj.bpm.engine.processMediation.xml.OperandBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.PolicyBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessMediationObjectConstructionException;
import com.torrovo.nxj.bpm.engine.processMediation.xml.StatusBuilder;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

/**
*
* <strong>Request Type</strong>: <code>Create</code><br>
*
* <strong>Request String</strong>: <code>process_command_create</code>
 *
 * <strong>Request Parameters</strong>:
 *  <dl>
 *    <dt><strong><code>objects</code> `Set`</strong></dt>
 *      <dd>A set of one or more ProcessMediationObjects describing the objects to create</dd>
 *  </dl>
 *
 * </p><p><strong>Request Return Values</strong>: On success,
 *  the server will return a <code>return_values</code> block, containing an
 *  <code>objects</code> block with the created objects.
*  <dl>
 *    <dt><strong><code>objects</code> `Set`</strong></dt>
 *      <dd>A set of one or more ProcessMediationObjects describing the created objects</dd>
*  </dl>
 *
 * </p>
 * <strong>Notes</strong>:<br>
 * <ol>
 * <li>If objects are specified by label path, the server will create each
 * object with an automatically generated id.</li>
 * </ol>
 **/
public class Create extends BPMRequest
{
	protected com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder processBuilder;
	protected OperandBuilder operandBuilder;
	protected StatusBuilder statusBuilder;
	protected PolicyBuilder policyBuilder;
	
	public static final String OBJECTS_PARM_NAME = "objects";
	public static final String REQUEST_TYPE = "process_command_create";

	/**
	* Default Constructor
	**/
	public Create()
	{
		setRequestType(REQUEST_TYPE);
		// Id references are the default; callers opt into label paths through setUseLabelPaths.
		useLabelPaths = false;
	}

    /**
    * <p><b>Constructor</b>
    * </p>
    *
    * <p><b>Description</b>: Constructs a Create request.
    *
    *  @param authToken 
	* An authorization token as required by the Engine.
    **/
	public Create(String authToken)
	{
		setRequestType(REQUEST_TYPE);
		useLabelPaths = false;
		setAuthToken(authToken);
	}

    /**
    * <p><b>setObjects</b>
    * </p>
    *
    * <p><b>Description</b>: Defines the objects to create.
    *
    *  @param objects The process objects to create
    **/
	public void setObjects(Set objects)
	{
		setParameter(OBJECTS_PARM_NAME, objects);
	}

    /**
    * <p><b>getObjects</b>
    * </p>
    *
    * <p><b>Description</b>: Returns the objects that will be created when
	* this request is issued.
    **/
	public Set getObjects()
	{
		return (Set)getParameter(OBJECTS_PARM_NAME, setType != null ? setType : (setType = loadClass("java.util.Set")));
	}

	/**
	* <p><b>setUseLabelPaths</b>
	* </p>
	*
    * <p><b>Description</b>: Defines whether fully-qualified object
    * label paths should be used to make object references in the
    * request.  See the documentation for the <i>BPMRequest</i> class
    * for a description of object label paths and their uses.
    * </p>
    * <p>This property is initially set to false.
	**/
	public void setUseLabelPaths(boolean value)
	{
		useLabelPaths = value;
	}

	/**
	* Returns the <i>useLabelPaths</i> property.
	**/
	public boolean getUseLabelPaths() { return useLabelPaths; }


    /**
    * <p><b>parseParameters</b>
    * </p>
    *
    * <p><b>Description</b>: Parses request parameters from an XML <i>parameters</i> block.
	* Each child of the <i>objects</i> block is built into an object to create.
    * </p>
    *
    *  @param params A reference to the parameters block within the request.
    *
    *  @param mapper A LabelPathToIdMapper object that can map label paths
    *  to object ids.
    *
    *  @exception FailedRequestException Thrown if a problem is encountered
    *  while constructing the objects.
    **/
	protected void parseParameters(Element params, LabelPathToIdMapper mapper) throws FailedRequestException
	{
		if (params == null)
			throw new FailedRequestException(400,
											 EngineMsg.getMessage("no_parameters"));

		// The sense is inverted: label paths are used unless the client sends a
		// use_id_object_references marker, matching what paramsToXML writes.
		boolean useLabelPaths = params.getChild("use_id_object_references") == null;
		// definitionsOnly is read but never passed to createObject, so it has no effect on the
		// objects that are built.
		boolean definitionsOnly = params.getChild("definitions_only") != null;
		
		String appPackage = null;
		Element appPkgElem = params.getChild("appPackage");
		if (appPkgElem != null) {
			appPackage = appPkgElem.getText();
			// An appPackage that is empty or only whitespace is treated as absent and stored as
			// null.
			if (appPackage != null) {
				appPackage = appPackage.trim();
				if (appPackage.length() == 0) appPackage = null;
			}
		}

		Element objectsEl = params.getChild("objects");
		if (objectsEl == null) {
			throw new FailedRequestException(404, EngineMsg.getMessage("no_object_specified"));
		}

		// A HashSet drops any objects that compare equal, so duplicates in the XML collapse to one
		// entry.
		Set objects = new HashSet();
		Object obj;
		List children = objectsEl.getChildren();
		Iterator i = children.iterator();
		while (i.hasNext()) {
			Element child = (Element)i.next();
			String name = child.getName();
			obj = null;

			try {
				obj = createObject(name, child, useLabelPaths, appPackage, mapper);
			} catch (ProcessMediationObjectConstructionException err) {
				throw new FailedRequestException(404, EngineMsg.getMessage("cant_construct", new Object[] { name }), err);
			}

			// createObject returns null for an unknown element name, so an unsupported child fails
			// the whole request rather than being skipped.
			if (obj == null) {
				throw new FailedRequestException(404, EngineMsg.getMessage("cant_construct", new Object[] { name }));
			}
			objects.add(obj);
		}
		
		setObjects(objects);
	}

	/**
	* <p>Construct an object from an XML representation
	* </p>
	**/
	private Object createObject(String type, Element element, boolean useLabelPaths, String appPackage, LabelPathToIdMapper mapper) throws ProcessMediationObjectConstructionException
	{
		// With label paths each builder gets the mapper and a fresh generated id as its default,
		// so objects named only by path still receive an id.
		if (type.equals("process")) {
			com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder builder = new com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder();

			if (useLabelPaths) {
				builder.setMapper(mapper);
				builder.setDefaultId(UniqueId.getId());
			}
			com.torrovo.nxj.bpm.engine.processMediation.Process p = builder.build(element);
			// Only processes carry the application package; policies, operands and statuses ignore
			// it.
			p.setAppPackage(appPackage);
			return p;
		}

		if (type.equals("policy")) {
			PolicyBuilder builder = new PolicyBuilder();

			if (useLabelPaths) {
				builder.setMapper(mapper);
				builder.setDefaultId(UniqueId.getId());
			}
			return builder.build(element);
		}

		if (type.equals("operand")) {
			OperandBuilder builder = new OperandBuilder();

			if (useLabelPaths) {
				builder.setMapper(mapper);
				builder.setDefaultId(UniqueId.getId());
			}
			return builder.build(element);
		}

		if (type.equals("status")) {
			StatusBuilder builder = new StatusBuilder();

			if (useLabelPaths) {
				builder.setMapper(mapper);
				builder.setDefaultId(UniqueId.getId());
			}
			return builder.build(element);
		}
		
		return null;
	}

	/**
	* <p><b>paramsToXML</b>
	* </p>
	**/
	public List paramsToXML() throws FailedRequestException
	{
		List params = new ArrayList();
		// Label path attribute
		if ( ! getUseLabelPaths()) {
			params.add(new Element("use_id_object_references"));
		}

		Element objects = new Element("objects");

		Set objSet = getObjects();
		// An empty or unset object set is rejected, since a create with nothing to create is
		// meaningless.
		if (objSet == null || objSet.size() == 0) {
			throw new FailedRequestException(404, EngineMsg.getMessage("no_object_in_request"));
		}
		Object obj;
		Iterator i = objSet.iterator();
		while (i.hasNext()) {
			obj = i.next();
			objects.addContent(makeObjectElement(obj));
		}
		params.add(objects);

		return params;
	}

    /**
    * <p><b>parseReturnValues</b>
    * </p>
    *
    * <p><b>Description</b>: Parses the server's response to the request.
	* The created objects are returned in the <i>objects</i> return value.
    * </p>
    **/
	protected BPMResponse parseReturnValues(Element returnValues) throws FailedRequestException
	{
		Set returnedObjs = new HashSet();
		CreateResponse resp = new CreateResponse();
		// A missing objects element would cause a NullPointerException here, so the server must
		// always return one.
		Element objectsElem = returnValues.getChild("objects");

		Element e;
		Iterator i = objectsElem.getChildren().iterator();
		while (i.hasNext()) {
			e = (Element)i.next();
			addObject(e, returnedObjs);
		}

		resp.setReturnValue(OBJECTS_PARM_NAME, returnedObjs);
		return resp;
	}

    /**
    * <p><b>createRtnValXML</b>
    * </p>
	*
    */
	protected Element createRtnValXML(BPMResponse response, IdToLabelPathMapper mapper) throws FailedRequestException
	{
		Element values = new Element("return_values");

		Element objects = new Element("objects");
		values.addContent(objects);

		// the "objects" return value holds the created objects
		Set resultSet = (Set)response.getReturnValue(OBJECTS_PARM_NAME, setType != null ? setType : (setType = loadClass("java.util.Set")));

		// With no mapper the outputter is told to write ids; with one it can write label paths
		// through the mapper.
		CombinedOutputter outputter = new CombinedOutputter(mapper == null);
		if (mapper != null)
			outputter.setMapper(mapper);

		// The "objects" return value must be set, or iterating the null set fails.
		Iterator i = resultSet.iterator();
		while (i.hasNext()) {
			objects.addContent(outputter.outputElement((ProcessMediationObject)i.next()));
		}

		return values;
	}

	/**
	 * Each builder is created on first need and then reused for later elements of the same type.
	 */
	protected void addObject(Element e, Set objects) throws FailedRequestException
	{
		String type = e.getName();
		try {
			if (type.equals("process")) {
				if (processBuilder == null) {
					processBuilder = new com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder();
				}
				objects.add(processBuilder.build(e));
			} else
			if (type.equals("operand")) {
				if (operandBuilder == null) {
					operandBuilder = new OperandBuilder();
				}
				objects.add(operandBuilder.build(e));
			} else
			if (type.equals("status")) {
				if (statusBuilder == null) {
					statusBuilder = new StatusBuilder();
				}
				objects.add(statusBuilder.build(e));
			} else
			if (type.equals("policy")) {
				if (policyBuilder == null) {
					policyBuilder = new PolicyBuilder();
				}
				objects.add(policyBuilder.build(e));
			} else {
				// Any element other than process, operand, status or policy fails the parse with
				// code 408.
				throw new FailedRequestException(408, new StringBuffer().append("Got unexpected element: ").append(type).toString());
			}
		} catch (ProcessMediationObjectConstructionException err) {
			throw new FailedRequestException(408, new StringBuffer().append("Could not construct object: ").append(err.getMessage()).toString());
		}
	}

	protected boolean useLabelPaths;

	static Class setType;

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
