package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStatusAddition;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Handles the conversion of process status addition
 * to XML representation.
 */
public class ProcessStatusAdditionOutputter extends ObjectOutputter {

    /**
     * Construct an outputter.
     */
    public ProcessStatusAdditionOutputter() {
        super();
    }

    /**
     * Construct an outputter.
     */
    public ProcessStatusAdditionOutputter(int xmlVersion) {
        super(xmlVersion);
    }

    /**
     * Output the change to an XML document.
     */
    public Document outputDocument(ProcessStatusAddition change) {
        Element e = outputElement(change);

        if (e == null) {
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        return new Document(e);
    }

    /**
     * Output the change to a string.
     */
    public String outputString(ProcessStatusAddition change) {
        XMLObject xo = outputXMLObject(change);

        if (xo == null) {
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        return xo.toString();
    }

    /**
     * Output the change to an XMLObject wrapper.
     */
    public XMLObject outputXMLObject(ProcessStatusAddition change) {
        Element e = outputElement(change);

        if (e == null) {
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        return new XMLObject(e);
    }

    /**
     * Output the change to an XML element.  This does not create a
     * new document.
     */
    public Element outputElement(ProcessStatusAddition change) {
        // A null change is rejected before any element is built, so the callers' null checks on
        // the result do not catch this case.
        if (change == null) {
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        // <change>

        Element changeElem = new Element("change",BPMNamespaces.PROCESS);

        // <status_addition>

        Element statusAddElem = new Element("status_addition",BPMNamespaces.PROCESS);

        // Only the id of the added status is written, wrapped as "change" containing
        // "status_addition".
        statusAddElem.addContent(createIdReference(change.getNewStatusId()));

            // </status_addition>

        changeElem.addContent(statusAddElem);

            // </change>

        // change
        return changeElem;
    }
}
