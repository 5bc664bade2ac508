package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStateEqualsCondition;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Outputs ProcessStateEqualsCondition objects.
 */
public class ProcessStateEqualsConditionOutputter extends ObjectOutputter {

    /**
     * Construct an outputter.
     */
    public ProcessStateEqualsConditionOutputter() {
        super();
    }

    /**
     * Construct an outputter.
     */
    public ProcessStateEqualsConditionOutputter(int xmlVersion) {
        super(xmlVersion);
    }

    /**
     * Output the given ProcessStateEqualsCondition to an XML Document.
     * @param condition an instance to output
     * @return a complete XML Document that represents the condition
     */
    public Document outputDocument(ProcessStateEqualsCondition condition) {
        // Errors raised for a null element come from outputElement's own null check before this
        // point is reached.
        Element e = outputElement(condition);

        if (e == null) {
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        return new Document(e);
    }

    /**
     * Output a string representation of the given ProcessStateEqualsCondition.
     * @param condition an instance to output
     * @return a string representation.
     */
    public String outputString(ProcessStateEqualsCondition condition) {
        XMLObject xo = outputXMLObject(condition);

        if (xo == null) {
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        return xo.toString();
    }

    /**
     * Output an XMLObject representation of the given ProcessStateEqualsCondition.
     * @param condition an instance to output
     * @return an XMLObject that wraps a representation.
     */
    public XMLObject outputXMLObject(ProcessStateEqualsCondition condition) {
        Element e = outputElement(condition);

        if (e == null) {
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        return new XMLObject(e);
    }

    /**
     * Output an XML Element representation of the given ProcessStateEqualsCondition.
     * @param condition an instance to output
     * @return an Element that is not attached to a document.
     */
    public Element outputElement(ProcessStateEqualsCondition condition) {
        // A null condition is rejected before any element is built.
        if (condition == null) {
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        // Both elements use the PROCESS namespace, so the output can be read back by
        // ProcessStateEqualsConditionBuilder, which accepts either this "condition" wrapper or the
        // inner element. The outer "condition" element is returned, not "process_state_equals".
        Element condElem = new Element("condition",BPMNamespaces.PROCESS);
        Element pseElem  = new Element("process_state_equals",BPMNamespaces.PROCESS);

        condElem.addContent(pseElem);
        // The id reference must come before the state, and the builder looks both up by child
        // name.
        pseElem.addContent(createIdReference(condition.getProcessId()));
        pseElem.addContent(createState(condition.getState()));

        return condElem;
    }
}
