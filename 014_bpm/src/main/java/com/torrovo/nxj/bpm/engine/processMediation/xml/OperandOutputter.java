/*
 * Serialises an Operand into an operand element and offers Document, XMLObject and String wrappers
 * around that element. outputElement fixes the child order and relies on the shared helpers of
 * ObjectOutputter, adding only the two operand value elements. A null operand is reported by
 * throwing java.lang.Error with a localised message rather than a checked exception.
 */
package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;

public class OperandOutputter extends ObjectOutputter {

	public OperandOutputter() {
		super();
	}
	public OperandOutputter(int xmlVersion) {
		super (xmlVersion);
	}

	public OperandOutputter(boolean includeId) {
		super(includeId);
	}

	public OperandOutputter(int xmlVersion, boolean includeId) {
		super(xmlVersion, includeId);
	}

	public Document outputDocument(Operand operand) {
		Element e = outputElement(operand);
		if (e == null) {
			throw new Error(
				EngineMsg.getMessage ("error_null_passed_outputter"));
		}
		return new Document(e);
	}

	public String outputString(Operand operand) {
		XMLObject xo = outputXMLObject(operand);
		if (xo == null) {
			throw new Error (
				EngineMsg.getMessage ("error_null_passed_outputter"));
		}
		return xo.toString();
	}
	
	public XMLObject outputXMLObject (Operand operand) {
		Element e = outputElement(operand);
		if (e == null) {
			throw new Error (
				EngineMsg.getMessage ("error_null_passed_outputter"));
		}
		return new XMLObject(e);
	}

	/**
	 * Children are added in a fixed order: the optional id, then label, description, ACL,
	 * operand_value, large_value, associated_process, metadata and attributes. Every child except
	 * id is always written, so OperandBuilder finds the same shape each time.
	 */
	public Element outputElement(Operand operand) {
		if (operand == null) {
			throw new Error (
				EngineMsg.getMessage ("error_null_passed_outputter"));
		}
		Element operandEle = new Element("operand", BPMNamespaces.OPERAND);
		operandEle.setAttribute("visible_in_entire_subtree",
				String.valueOf(operand.getScope()));
		if (includeId) {
			operandEle.addContent(createId(operand.getId()));			
		}
		operandEle.addContent(createLabel(operand.getLabel()));
		operandEle.addContent(createDescription(operand.getDescription()));
		operandEle.addContent(createACL(operand.getACL()));
		operandEle.addContent(createOperandValue(operand.getIndexValue()));
		operandEle.addContent(createLargeValue(operand.getLargeValue()));
		operandEle.addContent(createAssociatedProcess(operand.getProcess()));
		operandEle.addContent(createMetadata(operand));
		operandEle.addContent(createAttributes(operand));
		return operandEle;
	}

	/**
	 * Both value elements use CDATA and stay empty for null. When reading, OperandBuilder trims
	 * operand_value but keeps large_value as it is.
	 */
	protected Element createOperandValue(String value) {
		Element e = new Element("operand_value", BPMNamespaces.OPERAND);
		if (value != null) e.addContent(new CDATA(value));
		return e;
	}

	protected Element createLargeValue(String value) {
		Element e = new Element("large_value", BPMNamespaces.OPERAND);
		if (value != null) e.addContent(new CDATA(value));
		return e;
	}

}
