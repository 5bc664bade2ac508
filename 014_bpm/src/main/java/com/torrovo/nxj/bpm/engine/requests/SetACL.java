/*
 * An engine request that sets a new ACL on one object, which is referenced either by id or by
 * label path, together with a type class for the object. The setters keep those two references
 * mutually exclusive. paramsToXML turns the stored values into JDOM elements in the order
 * reference, ACL, type, and parseParameters reads those same elements back and validates them. The
 * response carries no data: parseReturnValues returns a plain 200 SetACLResponse without reading
 * the return values.
 */
package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.processMediation.ACL;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ACLBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ACLOutputter;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessMediationObjectConstructionException;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Request to set a new ACL on a process, operand, status, policy or generic object. 
 */
public class SetACL extends BPMRequest {
	
	public static final String ID_PARM_NAME = "id";
	public static final String LABEL_PATH_PARM_NAME = "labelPath";
	public static final String TYPE_PARM_NAME = "type";
	public static final String ACL_PARM_NAME = "acl";

	public static final String REQUEST_TYPE = "process_object_set_acl";

	/**
	 * The request type set here is also the key under which ServiceRequestTransformer registers
	 * this class.
	 */
	public SetACL() {
		setRequestType(REQUEST_TYPE);
	}
	public SetACL(String authToken) {
		setRequestType(REQUEST_TYPE);
		setAuthToken(authToken);
	}
	/**
	 * Setting a non-null id clears the label path. The call does not loop back, because
	 * setObjectLabelPath(null) stores null and returns before it can touch the id. A null id is
	 * stored without changing the label path.
	 */
	public void setObjectId(BPMObjectId id) {
		setParameter(ID_PARM_NAME, id);
		if(id == null) return;
		setObjectLabelPath(null);
	}
	public BPMObjectId getObjectId() {
		return (BPMObjectId)getParameter(ID_PARM_NAME, BPMObjectId.class);
	}
	public void setType(Class type) {
		setParameter(TYPE_PARM_NAME, type);
	}
	public Class getType() {
		return (Class)getParameter(TYPE_PARM_NAME, Class.class);
	}
	/**
	 * This mirrors setObjectId: a non-null label path clears the id, and null leaves the id
	 * untouched.
	 */
	public void setObjectLabelPath(LabelPath lp) {
		setParameter(LABEL_PATH_PARM_NAME, lp);
		if(lp == null) return;
		setObjectId(null);
	}
	public LabelPath getObjectLabelPath() {
		return (LabelPath)getParameter(LABEL_PATH_PARM_NAME, LabelPath.class);
	}
	public ACL getNewACL() {
		return (ACL)getParameter(ACL_PARM_NAME, ACL.class);
	}
	public void setNewACL(ACL newACL) {
		setParameter(ACL_PARM_NAME, newACL);
	}
	public List paramsToXML() throws FailedRequestException {
		List params = new ArrayList();
		BPMObjectId processId = getObjectId();
		LabelPath processLabelPath = getObjectLabelPath();
		// At least one reference is required. Because the setters keep them exclusive, normally
		// only one of the two is set.
		if(processId == null && processLabelPath == null) throw new FailedRequestException(404, EngineMsg.getMessage("no_process"));
		Element processRef = makeReferenceElement(processId, processLabelPath);
		// The reference element is only added when makeReferenceElement returns one.
		if(processRef != null) params.add(processRef);
		ACL newACL = (ACL)getParameter(ACL_PARM_NAME, ACL.class);
		if(newACL == null) throw new FailedRequestException(404, EngineMsg.getMessage("no_ACL"));
		Element acl = new ACLOutputter().outputElement(newACL);
		params.add(acl);
		Class typeClass = getType();
		// A missing type is treated as Object, so it serialises as "object".
		if(typeClass == null) typeClass = Object.class;
		String typeString = null;
		if(typeClass == Process.class) {
			typeString = "process";
		}
		else if(typeClass == Operand.class) {
			typeString = "operand";
		}
		else if(typeClass == Status.class) {
			typeString = "status";
		}
		else if(typeClass == Policy.class) {
			typeString = "policy";
		}
		else if(typeClass == Object.class) {
			typeString = "object";
		}
		else if(typeClass == ProcessMediationObject.class) {
			typeString = "object";
		}
		else {
			// Any other class, such as String.class, is rejected with 404 rather than sent without
			// a type.
			throw new FailedRequestException(404, EngineMsg.getMessage("no_type_specified"));			
		}
		// The "type" element is created without a namespace, which matches the unqualified lookup
		// in parseParameters.
		Element typeEl = new Element("type");
		typeEl.addContent(typeString);
		params.add(typeEl);
		return params;
	}	
	protected void parseParameters(Element params, LabelPathToIdMapper mapper) throws FailedRequestException {
                           	if(params == null) throw new FailedRequestException(400, EngineMsg.getMessage("no_parameters"));
                           	BPMObjectId id = BPMRequest.getObjectId(params);
                           	LabelPath labelPath = null;
                           	// The label path is read only when no id is present, so an id takes
                           	// precedence if the XML carries both.
                           	if(id == null) {
                           		labelPath = BPMRequest.getLabelPath(params);
                           	}
                           	if(id == null && labelPath == null) {
                           		throw new FailedRequestException(404, EngineMsg.getMessage("no_object_reference"));
                           	}
                           	// Unlike "type", the ACL element is looked up in the BPM_COMMON
                           	// namespace.
                           	Element aclEl = params.getChild("acl", BPMNamespaces.BPM_COMMON);
                           	if(aclEl == null) {
                           		throw new FailedRequestException(404, EngineMsg.getMessage("no_acl_request"));
                           	}
                           	ACL newACL = null;
                           	try {
                           		ACLBuilder builder = new ACLBuilder();
                           		newACL = builder.build(aclEl);
                           	} catch (ProcessMediationObjectConstructionException e) {
                           		// A builder failure is rethrown as 404 and keeps the original
                           		// exception as its cause.
                           		throw new FailedRequestException(404, EngineMsg.getMessage("cant_construct_ACL"), e);
                           	}
                           	String type = params.getChildTextTrim("type");
                           	// A missing "type" element defaults to "object". Matching is exact and
                           	// case-sensitive, so "Process" falls through to the error.
                           	if(type == null) type = "object";
                           	Class typeClass = null;
                           	if(type.equals("process")) {
                           		typeClass = Process.class;
                           	}
                           	else if(type.equals("operand")) {
                           		typeClass = Operand.class;
                           	}
                           	else if(type.equals("status")) {
                           		typeClass = Status.class;
                           	}
                           	else if(type.equals("policy")) {
                           		typeClass = Policy.class;
                           	}
                           	else if(type.equals("object")) {
                           		typeClass = Object.class;
                           	}
                           	else {
                           		throw new FailedRequestException(404, EngineMsg.getMessage("cant_recongnize_type", new Object[]{type}));
                           	}
                           	setType(typeClass);
                           	// When id is non-null, labelPath is null, and the next call only
                           	// stores null. When id is null, the non-null label path then clears
                           	// the id. Either way exactly one reference ends up set.
                           	setObjectId(id);
                           	setObjectLabelPath(labelPath);
                           	setNewACL(newACL);
                    }

	protected BPMResponse parseReturnValues(Element returnValues) throws FailedRequestException {
		return new SetACLResponse();
	}
	
}
