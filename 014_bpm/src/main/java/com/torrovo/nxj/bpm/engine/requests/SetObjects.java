package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.IdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.xml.CombinedOutputter;
import com.torrovo.nxj.bpm.engine.processMediation.xml.OperandBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.PolicyBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessMediationObjectConstructionException;
import com.torrovo.nxj.bpm.engine.processMediation.xml.StatusBuilder;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

/**
 * BPM engine request class for the process_command_set engine command, which is
 * used to set the definitions of processes.
 */
public class SetObjects extends BPMRequest {

	/**
	 * Lazily created by addObject and then reused for every later process element parsed from a
	 * response; createObject never uses this field and builds a fresh builder each time.
	 */
	protected ProcessBuilder processBuilder;

	protected OperandBuilder operandBuilder;

	protected StatusBuilder statusBuilder;

	protected PolicyBuilder policyBuilder;

	public static final String OBJECTS_PARM_NAME = "objects";

	public static final String REQUEST_TYPE = "process_command_set";

	/**
	 * Client-side choice of reference format for paramsToXML only; parseParameters reads the
	 * format from the request XML into a local of the same name and never changes this field.
	 */
	protected boolean useLabelPaths;

	/**
	 * Creates a new SetObjects request
	 */
	public SetObjects() {
		setRequestType(REQUEST_TYPE);
		useLabelPaths = false;
	}

	/**
	 * Creates a new SetObjects request and initializes the authorization token
	 * to the given string.
	 * 
	 * @param authToken
	 *            The authentication token for this request object.
	 */
	public SetObjects(String authToken) {
		setRequestType(REQUEST_TYPE);
		useLabelPaths = false;
		setAuthToken(authToken);
	}

	/**
	 * Sets the objects to be written to the database. This will involve creating
	 * new objects, or replacing the definition of existing objects, as
	 * determined by the NexJ Process Engine. All current objects will be
	 * removed, and be replaced by the new objects.
	 * 
	 * @param objects
	 *            The set of objects to update the database with.
	 */
	public void setObjectsToUpdate(Set objects) {
		setParameter(OBJECTS_PARM_NAME, objects);
	}

	/**
	 * Adds an object to the current set of objects to be written to the
	 * database.
	 * 
	 * @param object
	 *            The object to add to the write set.
	 * @see #setObjectsToUpdate
	 */
	public void addObjectToUpdate(Object object) {
		// The stored set is mutated in place and then stored again, so a set passed earlier to
		// setObjectsToUpdate is changed by this call too.
		Set set = getObjectsToUpdate();
		if (set == null) {
			set = new HashSet();
		}
		set.add(object);
		setObjectsToUpdate(set);
	}

	/**
	 * Adds a collection of objects to the current set of objects to be written
	 * to the database.
	 * 
	 * @param objects
	 *            The collection of objects to add to the write set.
	 * @see #setObjectsToUpdate
	 */
	public void addObjectsToUpdate(Collection objects) {
		// Same in-place update as addObjectToUpdate; a duplicate object already in the set is kept
		// once by the HashSet.
		Set set = getObjectsToUpdate();
		if (set == null) {
			set = new HashSet();
		}
		set.addAll(objects);
		setObjectsToUpdate(set);
	}

	/**
	 * Gets the set of objects that will be written to the database.
	 * 
	 * @return The set of objects to update the database with.
	 * @see #setObjectsToUpdate
	 */
	public Set getObjectsToUpdate() {
		return (Set) getParameter(OBJECTS_PARM_NAME, Set.class);
	}

	/**
	 * Sets whether or not the objects will be sent in LabelPath format or not.
	 * <code>false</code> is the default value.
	 * 
	 * @param value
	 *            <code>true</code> if the engine should expect to receive a
	 *            request in LabelPath format, and <code>false</code> otherwise.
	 * @see #getUseLabelPaths
	 */
	public void setUseLabelPaths(boolean value) {
		useLabelPaths = value;
	}

	/**
	 * Returns whether the objects will be translated to LabelPath format or
	 * not.
	 * 
	 * @return <code>true</code> if the engine should expect to receive a request
	 *         in LabelPath format, and <code>false</code> otherwise.
	 * @see #setUseLabelPaths
	 */
	public boolean getUseLabelPaths() {
		return useLabelPaths;
	}

	/**
	 * Parses the parameters of a SetObjects request from the given XML element
	 * that contains the request.
	 * 
	 * @param params
	 *            The <code>params</code> element from the XML request.
	 * @param mapper
	 *            The object that maps LabelPaths to object IDs, and vice versa.
	 * @exception FailedRequestException
	 *                An invalid or badly formatted request was received.
	 */
	protected void parseParameters(Element params, LabelPathToIdMapper mapper) throws FailedRequestException {

		// A missing params element is a 400, while a params element without any objects is
		// reported as 404 below.
		if (params == null) {
			throw new FailedRequestException(400, EngineMsg.getMessage("no_parameters"));
		} else {
			// Both "object" and "objects" are accepted as the container name; "object" wins when
			// both are present.
			Element objectEl = params.getChild("object");
			if (objectEl == null) {
				objectEl = params.getChild(OBJECTS_PARM_NAME);
			}
			if (objectEl == null) {
				throw new FailedRequestException(404, EngineMsg.getMessage("no_object"));
			}

			List children = objectEl.getChildren();
			Iterator i = children.iterator();
			// An empty container is rejected here, so a parsed request never carries an empty set.
			if (!i.hasNext()) {
				throw new FailedRequestException(404, EngineMsg.getMessage("no_object"));
			}
			Set objects = new HashSet();
			while (i.hasNext()) {
				ProcessMediationObject object;
				Element child = (Element) i.next();
				String name = child.getName();
				object = null;
				// Label paths are the default; only the presence of a use_id_object_references
				// child, whatever its content, switches the builders to plain IDs. This mirrors
				// paramsToXML, which writes that child when useLabelPaths is false.
				boolean useLabelPaths = params.getChild("use_id_object_references") == null;

				try {
					object = (ProcessMediationObject) createObject(name, child, useLabelPaths, mapper);
				} catch (ProcessMediationObjectConstructionException e) {
					throw new FailedRequestException(404, EngineMsg.getMessage("cant_construct", new Object[] { name }), e);
				}
				// An unknown element name makes createObject return null, which is reported with
				// the same cant_construct message as a builder failure.
				if (object != null) {
					objects.add(object);
				} else {
					throw new FailedRequestException(404, EngineMsg.getMessage("cant_construct", new Object[] { name }));
				}
			}
			setObjectsToUpdate(objects);
		}
	}

	/**
	 * Returns null for any name other than process, policy, operand or status. The mapper is
	 * handed to the builder only when label paths are in use, so with ID references it is ignored.
	 */
	private Object createObject(String type, Element element, boolean useLabelPaths, LabelPathToIdMapper mapper) throws ProcessMediationObjectConstructionException {
		if (type.equals("process")) {
			ProcessBuilder builder = new ProcessBuilder();
			if (useLabelPaths) {
				builder.setMapper(mapper);
			}
			return builder.build(element);
		}
		if (type.equals("policy")) {
			PolicyBuilder builder = new PolicyBuilder();
			if (useLabelPaths) {
				builder.setMapper(mapper);
			}
			return builder.build(element);
		}
		if (type.equals("operand")) {
			OperandBuilder builder = new OperandBuilder();
			if (useLabelPaths) {
				builder.setMapper(mapper);
			}
			return builder.build(element);
		}
		if (type.equals("status")) {
			StatusBuilder builder = new StatusBuilder();
			if (useLabelPaths) {
				builder.setMapper(mapper);
			}
			return builder.build(element);
		} else {
			return null;
		}
	}

	/**
	 * Creates a list of parameter XML elements representing the if the engine
	 * should share object references as IDs or LabelPaths, and a list of
	 * <code>ProcessMediationObjects</code> to be written to the database.
	 * 
	 * @return The list of parameter XML elements.
	 * @exception FailedRequestException
	 *                If there are no valid objects to be sent in the request.
	 */
	public List paramsToXML() throws FailedRequestException {
		List params = new ArrayList();
		// The flag element must go first in the list; the engine's parseParameters looks for it by
		// name under params.
		if (!getUseLabelPaths()) {
			params.add(new Element("use_id_object_references"));
		}
		Element objects = new Element(OBJECTS_PARM_NAME);
		params.add(objects);

		Set objSet = getObjectsToUpdate();
		// Fails before any object is serialised, so an empty or unset set never produces a
		// request.
		if (objSet == null || objSet.size() == 0) {
			throw new FailedRequestException(404, EngineMsg.getMessage("no_object_in_request"));
		} else {
			for (Iterator i = objSet.iterator(); i.hasNext();) {
				Object obj = i.next();
				objects.addContent(makeObjectElement(obj));
			}
			return params;
		}
	}

	/**
	 * Creates a response object for the SetObjects request from the return value
	 * element from a SetObjects response from the engine. This method is used by
	 * the BPMClient to parse the response from the engine.
	 * 
	 * @param returnValues
	 *            The <code>return_values</code> from the response XML.
	 * @return A BPMResponse object for the request.
	 * @exception FailedRequestException
	 *                An invalid or badly formatted return value was received.
	 */
	protected BPMResponse parseReturnValues(Element returnValues) throws com.torrovo.nxj.bpm.engine.FailedRequestException {

		Set returnedObjs = new HashSet();
		SetObjectsResponse resp = new SetObjectsResponse();
		// Assumes the response always has an objects child; a missing one ends in a
		// NullPointerException rather than a FailedRequestException. Builders here get no mapper,
		// so returned objects are built from ID references.
		Element objectsElem = returnValues.getChild(OBJECTS_PARM_NAME);
		for (Iterator i = objectsElem.getChildren().iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			addObject(e, returnedObjs);
		}
		resp.setReturnValue("objects", returnedObjs);
		return resp;
	}

	protected Element createRtnValXML(BPMResponse response, IdToLabelPathMapper mapper) throws FailedRequestException {
		Element values = new Element("return_values");
		Element objects = new Element(OBJECTS_PARM_NAME);
		values.addContent(objects);

		Set resultSet = (Set) response.getReturnValue(OBJECTS_PARM_NAME, Set.class);
		// With no mapper the outputter is told to write ID references; with a mapper it writes
		// label paths through it.
		CombinedOutputter outputter = new CombinedOutputter(mapper == null);
		if (mapper != null) {
			outputter.setMapper(mapper);
		}
		for (Iterator i = resultSet.iterator(); i.hasNext();) {
			objects.addContent(outputter.outputElement((ProcessMediationObject) i.next()));
		}

		return values;
	}

	/**
	 * Unlike createObject, an unknown element name fails with 408 here instead of being skipped.
	 * Builders are cached in fields and reused across calls on this request.
	 */
	protected void addObject(Element e, Set objects) throws FailedRequestException {
		String type = e.getName();

		try {

			if (type.equals("process")) {
				if (processBuilder == null) {
					processBuilder = new ProcessBuilder();
				}
				objects.add(processBuilder.build(e));
			} else if (type.equals("operand")) {
				if (operandBuilder == null) {
					operandBuilder = new OperandBuilder();
				}
				objects.add(operandBuilder.build(e));
			} else if (type.equals("status")) {
				if (statusBuilder == null) {
					statusBuilder = new StatusBuilder();
				}
				objects.add(statusBuilder.build(e));
			} else if (type.equals("policy")) {
				if (policyBuilder == null) {
					policyBuilder = new PolicyBuilder();
				}
				objects.add(policyBuilder.build(e));
			} else {
				throw new FailedRequestException(408, "Got unexpected element: " + type);
			}
		} catch (ProcessMediationObjectConstructionException err) {
			throw new FailedRequestException(408, "Could not construct object: " + err.getMessage());
		}
	}
}
