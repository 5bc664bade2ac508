package com.torrovo.nxj.bpm.designer;

import org.jdom.Element;

/**
 * A named set of operand display specifications (a form template), in a given order, that
 * may be available to all forms.
 */
public class FieldSet {

	private String fieldSetLabel;
	/**
	 * Starts empty so getOperandDisplaySpecs returns an array, not null, until a caller sets null.
	 */
	private OperandDisplaySpecs[] operandDisplaySpecs = new OperandDisplaySpecs[0];
	private Integer order = new Integer(0);
	private boolean availableToAllForms = true;

	public String getFieldSetLabel() { return fieldSetLabel; }
	public void setFieldSetLabel(String label) { fieldSetLabel = label; }
	public OperandDisplaySpecs[] getOperandDisplaySpecs() { return operandDisplaySpecs; }
	public void setOperandDisplaySpecs(OperandDisplaySpecs[] specs) { operandDisplaySpecs = specs; }
	public Integer getOrder() { return order; }
	public void setOrder(Integer order) { this.order = order; }
	public boolean isAvailableToAllForms() { return availableToAllForms; }
	public void setAvailableToAllForms(boolean b) { availableToAllForms = b; }

	/** The "fieldset" element (its specifications are added by the caller). */
	public Element toElement(String name) {
		Element e = new Element("fieldset");
		// A null name is written as an empty name attribute.
		e.setAttribute("name", name == null ? "" : name);
		// String.valueOf writes a null order as the text "null".
		e.setAttribute("order", String.valueOf(order));
		e.setAttribute("availableToAllForms", String.valueOf(availableToAllForms));
		return e;
	}
}
