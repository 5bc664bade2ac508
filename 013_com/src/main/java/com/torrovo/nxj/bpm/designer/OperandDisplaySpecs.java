package com.torrovo.nxj.bpm.designer;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;

import org.jdom.Element;

/**
 * How one operand shows on a work item form: its display type (one of STR_TYPES), a message
 * shown with it and its place (order) in the form. The operand is known by id, or only by its
 * label path while the operand is not resolved.
 */
public class OperandDisplaySpecs {

	/**
	 * displayType indexes this array (0 to 3); toElement throws ArrayIndexOutOfBoundsException for
	 * any other value.
	 */
	public static final String[] STR_TYPES = { "Read/Write", "Read Only", "Required", "Hidden" };

	public BPMObjectId operandId;
	private String dummyOperandLabelPath;
	private int displayType;
	private String message;
	private int order;

	/** Set for specifications shown but not editable in the field set editors. */
	public boolean isReadOnly = false;

	public OperandDisplaySpecs(BPMObjectId operandId, int displayType, String message, int order) {
		this.operandId = operandId;
		this.displayType = displayType;
		this.message = message;
		this.order = order;
	}

	public OperandDisplaySpecs(String operandLabelPath, int displayType, String message, int order) {
		// The cast picks this constructor; a bare null would match both constructors and not
		// compile.
		this((BPMObjectId) null, displayType, message, order);
		dummyOperandLabelPath = operandLabelPath;
	}

	public BPMObjectId getOperandId() { return operandId; }
	public int getDisplayType() { return displayType; }
	public void setDisplayType(int displayType) { this.displayType = displayType; }
	public String getMessage() { return message; }
	public int getOrder() { return order; }
	public void setOrder(int order) { this.order = order; }
	public void setDummyOperandLabelPath(String path) { dummyOperandLabelPath = path; }

	/** The operand's label path as text; with stripRoot without its first (root process) label. */
	public String getDummyOperandLabelPath(boolean stripRoot) {
		if (dummyOperandLabelPath == null || !stripRoot)
			return dummyOperandLabelPath;
		// For example, "/Root/Sub/Op" gives "Sub/Op"; a path with one label, such as "Root", comes
		// back whole.
		String p = dummyOperandLabelPath.startsWith("/") ? dummyOperandLabelPath.substring(1) : dummyOperandLabelPath;
		int slash = p.indexOf('/');
		return slash < 0 ? p : p.substring(slash + 1);
	}

	/** The "specification" element with the operand's label path. */
	public Element toElement(LabelPath operandLabelPath) {
		return toElement(operandLabelPath.getLabelArray());
	}

	/** The "specification" element with the label path given as text ("a/b/c"). */
	public Element toElement(String operandLabelPath) {
		// The leading slash is dropped so split yields no empty first label: "/a/b" gives the
		// labels "a" and "b".
		String p = operandLabelPath.startsWith("/") ? operandLabelPath.substring(1) : operandLabelPath;
		return toElement(p.split("/"));
	}

	private Element toElement(String[] labels) {
		Element spec = new Element("specification");
		spec.setAttribute("order", String.valueOf(order));
		Element lp = new Element("label_path");
		for (int i = 0; i < labels.length; i++)
			lp.addContent(new Element("label").setText(labels[i]));
		spec.addContent(lp);
		spec.addContent(new Element("displayType").setText(STR_TYPES[displayType]));
		// A null message is written as an empty element.
		spec.addContent(new Element("message").setText(message == null ? "" : message));
		return spec;
	}
}
