/*
 * Writes a Status as a status element in the STATUS namespace. outputDocument and outputXMLObject
 * wrap the element that outputElement returns, and outputString renders that XMLObject; a null
 * Status raises an Error, not an exception. Children are appended in a fixed order, and the id is
 * written only when includeId, passed through the constructor, is true.
 */
package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import org.jdom.Document;
import org.jdom.Element;

public class StatusOutputter extends ObjectOutputter{


	public StatusOutputter() {
	}

	public StatusOutputter(int xmlVersion) {
		super(xmlVersion);
	}

	public StatusOutputter(boolean includeId) {
		super(includeId);
	}

	public StatusOutputter(int xmlVersion, boolean includeId) {
		super(xmlVersion,includeId);
	}

	public Document outputDocument(Status status) {
		Element e = outputElement(status);
		if (e == null) throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
		return new Document(e);
	}
	
	public String outputString(Status status) {
		XMLObject o = outputXMLObject(status);
		if (o == null) throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
		return o.toString();
	}
	
	public XMLObject outputXMLObject(Status status) {
		Element e = outputElement(status);
		if (e == null) throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
		return new XMLObject(e);
	}
	
	public Element outputElement(Status status) {
		if (status == null) throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
		
		Element statusEle = new Element("status",BPMNamespaces.STATUS);
		
		// The scope is written as the text true or false, which StatusBuilder reads back with
		// getBooleanValue.
		statusEle.setAttribute("applicable_to_entire_subtree",String.valueOf(status.getScope()));
		
		// get id
		String statusId = status.getId();
		// Without includeId the element carries no id, so StatusBuilder then needs a mapper to
		// derive one from the label path, or it throws.
		if(includeId)
			statusEle.addContent(createId(statusId));

		// get label
		statusEle.addContent(createLabel(status.getLabel()));

		// get description
		statusEle.addContent(createDescription(status.getDescription()));

		// get ACL
		statusEle.addContent(createACL(status.getACL()));
		
		// get associated process
		statusEle.addContent(createAssociatedProcess(status.getProcess()));

		// metadata
		statusEle.addContent(createMetadata(status));

		// attributes
		statusEle.addContent(createAttributes(status));

		return statusEle;
	}
}
