/*
 * Carries a request to fetch one process mediation object by either an object id or a label path,
 * plus a requested type, all kept as named request parameters rather than in fields. On the
 * receiving side parseParameters turns incoming parameter XML into those parameters and
 * createRtnValXML wraps the found object in return_values/object. On the sending side paramsToXML
 * writes the type and reference elements, and parseReturnValues rebuilds the object from the reply
 * with a builder chosen by element name. setId and setLabelPath clear each other, so at most one
 * reference is held at a time.
 */
package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.IdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.engine.processMediation.xml.CombinedOutputter;
import com.torrovo.nxj.bpm.engine.processMediation.xml.OperandBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.PolicyBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessMediationObjectConstructionException;
import com.torrovo.nxj.bpm.engine.processMediation.xml.StatusBuilder;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * This class defines a "Get" request for the ProcessObjectService. A get
 * request retrieves a process mediation object, such as a process, using either
 * a {@link BPMObjectId} or a {@link LabelPath} as a reference to that object.
 * 
 */
public class Get extends BPMRequest {

	/**
	 * Parameter keys; TYPE_PARM_NAME is also the element name that paramsToXML writes and
	 * parseParameters reads.
	 */
	public static final String ID_PARM_NAME = "id";
	public static final String LABEL_PATH_PARM_NAME = "labelPath";
	public static final String TYPE_PARM_NAME = "type";

	private BPMObjectId id = null;

	/**
	 * When false, paramsToXML puts an empty use_id_object_references element ahead of the type and
	 * reference elements.
	 */
	protected boolean useLabelPaths  = false;
	public void setUseLabelPaths(boolean value ) {useLabelPaths= value; }
	public boolean getUseLabelPaths() { return useLabelPaths; }
	

	public static final String REQUEST_TYPE = "process_object_get";

	public Get() {
		setRequestType(REQUEST_TYPE);
	}

	public Get(String authToken) {

		setRequestType(REQUEST_TYPE);
		setAuthToken(authToken);

	}

	/**
	 * Sets the ID of the object to retrieve and clears any label path. If
	 * that object is a ProcessMediationObject, the ID must have the format as
	 * specified in the documentation for the <code>BPMObjectId</code> class.
	 * 
	 * @param id
	 * @see BPMObjectId
	 */
	public void setId(BPMObjectId id) {
		// A null id clears only the id and returns. This is the branch setLabelPath reaches
		// through setId(null), so the two setters stop after one call each instead of recursing.
		if (id == null) {
			setParameter(ID_PARM_NAME, null);
			return;
		}

		setParameter(ID_PARM_NAME, id.toString());
		// A non-null id makes any label path stale, so it is cleared; setLabelPath(null) returns
		// right after storing null.
		setLabelPath(null);
	}

	public BPMObjectId getId() {
		// The id is stored in string form and rebuilt on each call, so each call returns a new
		// BPMObjectId.
		String id = (String) this.getParameter(ID_PARM_NAME, String.class);
		if (id == null)
			return null;

		return new BPMObjectId(id);
	}

	/**
	 * Sets the label path of the object to retrieve.
	 * 
	 * @param lp
	 */
	public void setLabelPath(LabelPath lp) {
		// The path is stored even when null, so setLabelPath(null) simply clears it; only a
		// non-null path goes on to clear the id.
		this.setParameter(LABEL_PATH_PARM_NAME, lp);
		if (lp == null)
			return;

		setId(null);
	}

	public LabelPath getLabelPath() {
		return (LabelPath) this.getParameter(LABEL_PATH_PARM_NAME, LabelPath.class);
	}

	/**
	 * Sets the type of the object to retrieve. Valid types include the Java
	 * Class of Process, Operand, Policy, or Status which returns an object of
	 * the corresponding type, or the Java Class of Object which returns an
	 * object of the most specific type associated with the returned object.
	 * 
	 * @param type
	 */
	public void setType(Class type) {
		this.setParameter(TYPE_PARM_NAME, type);
	}

	public Class getType() {
		return (Class) this.getParameter(TYPE_PARM_NAME, Class.class);
	}

	//
	// Abstract Methods
	//

	protected void parseParameters(Element params, LabelPathToIdMapper mapper) throws FailedRequestException {

		if (params == null) {
			throw new FailedRequestException(400, EngineMsg.getMessage("no_parameters"));
		}

		// A missing type element defaults to "object". The text is trimmed, so " process " is
		// accepted, but "Process" reaches the 404 branch below because the comparisons are
		// case-sensitive.
		String type = params.getChildTextTrim(TYPE_PARM_NAME);
		if (type == null)
			type = "object";

		BPMObjectId id = BPMRequest.getObjectId(params);
		LabelPath labelPath = null;

		// The id wins when both references are given. The label path is looked up only when there
		// is no id, and having neither fails with 404.
		if (id == null) {
			labelPath = BPMRequest.getLabelPath(params);
			if (labelPath == null) {
				throw new FailedRequestException(404, EngineMsg.getMessage("no_object_reference"));
			}
		}

		Class typeClass = null;
		if (type.equals("process")) {
			typeClass = Process.class;

		} else if (type.equals("operand")) {
			typeClass = Operand.class;

		} else if (type.equals("status")) {
			typeClass = Status.class;

		} else if (type.equals("policy")) {
			typeClass = Policy.class;

		} else if (type.equals("object")) {
			typeClass = Object.class;

		} else {
			throw new FailedRequestException(404, EngineMsg.getMessage("ProcessObjectGet", new Object[] { type }));
		}

		// The order leaves only the non-null reference set, because a null argument only clears
		// its own parameter. For example, with an id and no path, setId stores the id and clears
		// the path, and then setLabelPath(null) clears the path again.
		setType(typeClass);
		setId(id);
		setLabelPath(labelPath);
	}

	protected Element createRtnValXML(BPMResponse response, IdToLabelPathMapper mapper) throws FailedRequestException {
		Element values = new Element("return_values");

		// A missing object under OBJECT_PARM becomes a 505 failure rather than an empty result.
		ProcessMediationObject object = (ProcessMediationObject) response.getReturnValue(
				GetResponse.OBJECT_PARM, ProcessMediationObject.class);

		if (object == null) {
			throw new FailedRequestException(505, EngineMsg.getMessage("ProcessObjectService"));
		}

		CombinedOutputter co = new CombinedOutputter(true);
		if (mapper != null)
			co.setMapper(mapper);

		// The object is wrapped as return_values/object/<element>, the shape parseReturnValues
		// reads back by taking the first child of object.
		Element objectElem = new Element("object");
		objectElem.addContent(co.outputElement(object));

		values.addContent(objectElem);

		return values;
	}

	public List paramsToXML() throws FailedRequestException {
		List params = new ArrayList();
		
		if (!getUseLabelPaths() ){
			params.add(new Element("use_id_object_references"));
		}

		Class typeClass = getType();
		if (typeClass == null)
			typeClass = Object.class;

		String typeString = null;
		// Both Object and ProcessMediationObject go out as "object". Any other class, including an
		// unlisted subclass, fails with 404 before anything is sent.
		if (typeClass == Process.class)
			typeString = "process";
		else if (typeClass == Operand.class)
			typeString = "operand";
		else if (typeClass == Status.class)
			typeString = "status";
		else if (typeClass == Policy.class)
			typeString = "policy";
		else if (typeClass == Object.class)
			typeString = "object";
		else if (typeClass == ProcessMediationObject.class)
			typeString = "object";
		else
			throw new FailedRequestException(404, EngineMsg.getMessage("no_type_specified"));

		Element typeEl = new Element(TYPE_PARM_NAME);
		typeEl.addContent(typeString);
		params.add(typeEl);

		BPMObjectId id = getId();
		LabelPath labelPath = getLabelPath();
		params.add(makeReferenceElement(id, labelPath));

		return params;
	}
	
	
	

	protected BPMResponse parseReturnValues(Element returnValues) throws FailedRequestException {
		GetResponse response = new GetResponse();

		// A reply with no return_values, no object element or an empty object element gives a 200
		// response with no object set.
		if (returnValues == null) {
			return response;
		}

		Element parent = returnValues.getChild("object");
		if (parent == null) {
			return response;
		}

		List children = parent.getChildren();
		if (children == null || children.size() == 0) {
			return response;
		}

		// Only the first child is read, and its element name picks the builder: a child named
		// process goes to ProcessBuilder. Names other than the four handled ones, including
		// "object", fail with 408.
		Element e = (Element) children.get(0);
		String type = e.getName();

		try {
			if (type.equals("process")) {
				response.setObject(new com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder().build(e));
			} else if (type.equals("operand")) {
				response.setObject(new OperandBuilder().build(e));
			} else if (type.equals("status")) {
				response.setObject(new StatusBuilder().build(e));
			} else if (type.equals("policy")) {
				response.setObject(new PolicyBuilder().build(e));
			} else {
				throw new FailedRequestException(408, EngineMsg.getMessage("msg_recieved", new Object[] { type }));
			}

		} catch (ProcessMediationObjectConstructionException err) {
			// A builder failure is rethrown as a 408 that carries the builder's message.
			throw new FailedRequestException(408, EngineMsg.getMessage("cant_construct",
					new Object[] { err.getMessage() }));
		}

		return response;
	}

}
