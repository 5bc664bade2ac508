package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessPrecondition;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Outputs ProcessPrecondition objects.
 */
public class ProcessPreconditionOutputter extends ObjectOutputter {

    /**
     * Construct an outputter.
     */
    public ProcessPreconditionOutputter() {
        // Passing no version leaves the version choice to the superclass.
        super();
    }

    /**
     * Construct an outputter.
     */
    public ProcessPreconditionOutputter(int xmlVersion) {
        super(xmlVersion);
    }

    /**
     * Output the given ProcessPrecondition to an XML Document.
     * @param precondition an instance to output
     * @return a complete XML Document that represents the precondition
     */
    public Document outputDocument(ProcessPrecondition precondition) {
        Element e = outputElement(precondition);

        if (e == null) {
            // A null element is reported as an Error, not an IllegalArgumentException as in
            // ProcessOutputter.
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        return new Document(e);
    }

    /**
     * Output a string representation of the given ProcessPrecondition.
     * @param precondition an instance to output
     * @return a string representation.
     */
    public String outputString(ProcessPrecondition precondition) {
        XMLObject xo = outputXMLObject(precondition);

        if (xo == null) {
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        return xo.toString();
    }

    /**
     * Output an XMLObject representation of the given ProcessPrecondition.
     * @param precondition an instance to output
     * @return an XMLObject that wraps a representation.
     */
    public XMLObject outputXMLObject(ProcessPrecondition precondition) {
        Element e = outputElement(precondition);

        if (e == null) {
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        return new XMLObject(e);
    }

    /**
     * Output an XML Element representation of the given ProcessPrecondition.
     * @param precondition an instance to output
     * @return an Element that is not attached to a document.
     */
    public Element outputElement(ProcessPrecondition precondition) {
        // A fresh ConditionOutputter is made on every call, carrying this outputter's version and
        // mapper. The precondition's condition becomes the single child of "precondition".
        ConditionOutputter conditionOutputter = new ConditionOutputter(this.xmlVersion);

        conditionOutputter.setMapper(getMapper());

        Element precondElem = new Element("precondition",BPMNamespaces.PROCESS);

        precondElem.addContent(conditionOutputter.outputElement(precondition.getCondition()));

        return precondElem;
    }
}
