/*
 * Carries a lookup of process ids for operands matching a label and value, with both values held
 * as named request parameters. Incoming XML is read by parseParameters and outgoing XML is written
 * by paramsToXML. createRtnValXML emits the id set as return_values/objects/id_string, and
 * parseReturnValues reads that shape back into a GetProcessIdsForOperandsByLabelAndValueResponse.
 */
package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.IdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

/**
 * This class defines a "GetProcessIdsForOperandsByLabelAndValue" request for the ProcessObjectService. The request
 * specifies an operand label and value.
 * 
 */
public class GetProcessIdsForOperandsByLabelAndValue extends BPMRequest {

	public static final String OPERAND_LABEL_PARM_NAME = "label";
	public static final String OPERAND_VALUE_PARM_NAME = "value";

	public static final String REQUEST_TYPE = "process_object_get_process_ids_for_operands_by_label_and_value";

	public GetProcessIdsForOperandsByLabelAndValue() {
		setRequestType(REQUEST_TYPE);
	}

	public GetProcessIdsForOperandsByLabelAndValue(String authToken) {

		setRequestType(REQUEST_TYPE);
		setAuthToken(authToken);

	}

	public void setLabel(String label) {
		this.setParameter(OPERAND_LABEL_PARM_NAME, label);
	}
	public void setValue(String value) {
		this.setParameter(OPERAND_VALUE_PARM_NAME, value);
	}

	public String getLabel() {
		return (String) this.getParameter(OPERAND_LABEL_PARM_NAME, String.class);
	}
	public String getValue(){
		return (String) this.getParameter(OPERAND_VALUE_PARM_NAME, String.class);
	}

	//
	// Abstract Methods
	//

	protected void parseParameters(Element params, LabelPathToIdMapper mapper) throws FailedRequestException {

		if (params == null) {
			throw new FailedRequestException(400, "parameters are missing");
		}

		// Both children must be present, or the request fails with 400. Because getChildTextTrim
		// gives null only for an absent child, an empty <value/> passes as an empty string.
		String label = params.getChildTextTrim(OPERAND_LABEL_PARM_NAME);
		if (label == null)
		{
			throw new FailedRequestException(400, "label is missing");
		}

		String value = params.getChildTextTrim(OPERAND_VALUE_PARM_NAME);
		if (value == null ) { 
			throw new FailedRequestException(400, "value is missing");
		}

		// The parameters are stored only after both checks pass, so a failed parse leaves earlier
		// values untouched.
		setLabel(label);
		setValue(value);
	}

	protected Element createRtnValXML(BPMResponse res, IdToLabelPathMapper mapper) throws FailedRequestException {

		Element values = new Element("return_values");
		Element objects = new Element("objects");
		
		values.addContent(objects);
		
		// The results come from the set stored under RESULTS_PARM, each cast to String. Each id
		// becomes one id_string element, so a set of three ids yields three elements.
		Set resultSet = (Set) res.getReturnValue(GetProcessIdsForOperandsByLabelAndValueResponse.RESULTS_PARM , Set.class);

		for (Iterator i = resultSet.iterator(); i.hasNext();) {
			String roid =  (String) i.next();
			Element idString = new Element("id_string");
			idString.setText(roid);
			
			objects.addContent(idString);
		}

		return values;
	}

	public List paramsToXML() throws FailedRequestException {
		List params = new ArrayList();

		// These names are the same label and value element names that parseParameters reads.
		Element label = new Element(OPERAND_LABEL_PARM_NAME);
		label.setText(getLabel());
		Element value = new Element(OPERAND_VALUE_PARM_NAME);
		value.setText(getValue());

		params.add(label);
		params.add(value);

		return params;
	}

	protected BPMResponse parseReturnValues(Element returnValues) throws FailedRequestException {
		GetProcessIdsForOperandsByLabelAndValueResponse res = new GetProcessIdsForOperandsByLabelAndValueResponse();
		// The response starts with an empty set, so callers get an empty set, not a missing one,
		// when the reply lacks return_values or objects.
		res.setObjects(new HashSet() );

		if (returnValues == null) {
			return res;
		}

		Element parent = returnValues.getChild("objects");
		if (parent == null) {
			return res;
		}

		List children = parent.getChildren();
		if (children == null) {
			return res;
		}

		// Each child of objects is read whatever its element name, trimmed, and added to the set.
		// Repeated ids are kept once, and the reply's order is lost.
		for (Iterator i = children.iterator(); i.hasNext();) {
			Element processId = (Element) i.next();
			String id = processId.getTextTrim();
			res.addObject(id);
		}

		return res;
	}

}
