package com.torrovo.nxj.bpm.designer.processMediation;

import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An operand as the designer edits it: besides the engine's operand it knows its data type
 * (kept in the "dataType" attribute), the value editor used for it and that editor's parameters.
 */
public class DesignerOperand extends Operand {

	/** The data type of new operands; the operand configuration can change it. */
	public static String DEFAULT_DATATYPE = "Short Text";

	private String valueGui;
	private String valueGuiLabel;
	private Map parameters = new HashMap();

	public DesignerOperand() {
		setDataType(DEFAULT_DATATYPE);
	}

	/** A designer operand with everything the given operand has. */
	public DesignerOperand(Operand operand) {
		id = operand.getId();
		label = operand.getLabel();
		description = operand.getDescription();
		setACL(operand.getACL());
		setScope(operand.getScope());
		large_value = operand.getLongText();
		index_value = operand.getShortText();
		process = operand.getProcess();
		accessLevel = operand.getAccessLevel();
		for (Iterator i = operand.getMetadataKeys().iterator(); i.hasNext();) {
			String key = (String) i.next();
			putMetadata(key, operand.getMetadata(key));
		}
		for (Iterator i = operand.getAttributeKeys().iterator(); i.hasNext();) {
			String key = (String) i.next();
			putAttribute(key, operand.getAttribute(key));
		}
		// An operand with no "dataType" attribute gets DEFAULT_DATATYPE.
		if (getDataType() == null)
			setDataType(DEFAULT_DATATYPE);
	}

	public String getDataType() {
		return getAttribute("dataType");
	}

	public void setDataType(String dataType) {
		putAttribute("dataType", dataType);
	}

	public String getValueGui() {
		return valueGui;
	}

	public void setValueGui(String valueGui) {
		this.valueGui = valueGui;
	}

	public String getValueGuiLabel() {
		return valueGuiLabel;
	}

	public void setValueGuiLabel(String valueGuiLabel) {
		this.valueGuiLabel = valueGuiLabel;
	}

	public Map getParameters() {
		return parameters;
	}

	public void setParameters(Map parameters) {
		this.parameters = parameters;
	}

	public ProcessMediationObject copy() {
		// The base copy is rewrapped so that the result is a DesignerOperand. valueGui,
		// valueGuiLabel and parameters are not attributes, so they have to be carried over by
		// hand.
		DesignerOperand copy = new DesignerOperand((Operand) super.copy());
		copy.valueGui = valueGui;
		copy.valueGuiLabel = valueGuiLabel;
		// A map of its own, so adding or removing the copy's parameters leaves this operand's map
		// unchanged. The values themselves are shared.
		copy.parameters = new HashMap(parameters);
		return copy;
	}
}
