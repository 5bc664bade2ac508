package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStateChange;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Handles the conversion of process state changes
 * to XML representation.
 */
public class ProcessStateChangeOutputter extends ObjectOutputter {

    /**
     * Construct an outputter.
     */
    public ProcessStateChangeOutputter() {
        super();
    }

    /**
     * Construct an outputter.
     */
    public ProcessStateChangeOutputter(int xmlVersion) {
        super(xmlVersion);
    }

    /**
     * Output the change to an XML document.
     */
    public Document outputDocument(ProcessStateChange change) {
        // Any failure is thrown as an Error, matching the other change outputters.
        Element e = outputElement(change);

        if (e == null) {
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        return new Document(e);
    }

    /**
     * Output the change to a string.
     */
    public String outputString(ProcessStateChange change) {
        XMLObject xo = outputXMLObject(change);

        if (xo == null) {
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        return xo.toString();
    }

    /**
     * Output the change to an XMLObject wrapper.
     */
    public XMLObject outputXMLObject(ProcessStateChange change) {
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
    public Element outputElement(ProcessStateChange change) {
        // A null change is rejected before any element is built, so the callers' null checks on
        // the result never trigger for this reason.
        if (change == null) {
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        // <change>

        Element changeElem = new Element("change",BPMNamespaces.PROCESS);

        // <state_change>

        Element stateChangeElem = new Element("state_change",BPMNamespaces.PROCESS);

        // Only the new state is recorded; the previous state is not part of the output.
        stateChangeElem.addContent(createState(change.getNewState()));

            // </state_change>

        changeElem.addContent(stateChangeElem);

            // </change>

        // change
        return changeElem;
    }
}
