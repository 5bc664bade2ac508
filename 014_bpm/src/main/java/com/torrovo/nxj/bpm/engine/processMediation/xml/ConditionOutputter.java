/*
 * Writes a ProcessCondition tree back out as JDOM elements. The Document, String and XMLObject
 * forms all go through outputElement, which picks a handler by runtime type. The two leaf
 * condition types go to dedicated outputters configured with this outputter's XML version and
 * mapper. The three composite types are wrapped in condition elements in the PROCESS namespace and
 * recurse through outputElement for their operands. Null or unrecognised conditions raise an Error
 * carrying a localised message rather than a checked exception.
 */
package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessConditionConjunction;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessConditionDisjunction;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessConditionInversion;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessHasStatusCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStateEqualsCondition;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Creates the XML representation of a ProcessCondition.
 */
public class ConditionOutputter extends ObjectOutputter
{

    public ConditionOutputter()
    {
        super();
    }

    public ConditionOutputter(int xmlVersion)
    {
        super(xmlVersion);
    }

    public Document outputDocument(ProcessCondition condition)
    {
        Element e = outputElement(condition);
        if (e == null)
        {
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }
        return new Document(e);
    }

    /**
     * The string is XMLObject.toString of the wrapper built by outputXMLObject from the element
     * tree.
     */
    public String outputString(ProcessCondition condition)
    {
        XMLObject xo = outputXMLObject(condition);
        if (xo == null)
        {
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }
        return xo.toString();
    }

    public XMLObject outputXMLObject(ProcessCondition condition)
    {
        Element e = outputElement(condition);
        if (e == null)
        {
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }
        return new XMLObject(e);
    }

    public Element outputElement(ProcessCondition condition)
    {
        if (condition == null)
        {
            throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        // The instanceof checks run in this order, so an object matching more than one of these
        // types is written in the first matching form.
        if (condition instanceof ProcessHasStatusCondition)
        {
            return createHasStatus((ProcessHasStatusCondition)condition);
        }
        else if (condition instanceof ProcessStateEqualsCondition)
        {
            return createStateEquals((ProcessStateEqualsCondition)condition);
        }
        else if (condition instanceof ProcessConditionInversion)
        {
            return createInversion((ProcessConditionInversion)condition);
        }
        else if (condition instanceof ProcessConditionConjunction)
        {
            return createConjunction((ProcessConditionConjunction)condition);
        }
        else if (condition instanceof ProcessConditionDisjunction)
        {
            return createDisjunction((ProcessConditionDisjunction)condition);
        }
        else
        {
            throw new Error(EngineMsg.getMessage("error_unrecognized_type",
                                             new Object[] {condition.getClass().getName ()}));
        }
    }

    protected Element createHasStatus(ProcessHasStatusCondition condition)
    {
        // A new leaf outputter is built on every call, so the mapper and XML version must be set
        // on this outputter before output for them to reach leaf conditions.
        ProcessHasStatusConditionOutputter outputter =
            new ProcessHasStatusConditionOutputter(xmlVersion);
        outputter.setMapper(getMapper());
        return outputter.outputElement(condition);
    }

    protected Element createStateEquals(ProcessStateEqualsCondition condition)
    {
        ProcessStateEqualsConditionOutputter outputter =
            new ProcessStateEqualsConditionOutputter(xmlVersion);
        outputter.setMapper(getMapper());
        return outputter.outputElement(condition);
    }

    protected Element createInversion(ProcessConditionInversion condition)
    {
        // The result is a condition element holding an inversion, whose single child is whatever
        // outputElement produces for the inverted condition.
        Element condElem = new Element("condition", BPMNamespaces.PROCESS);

        Element e = new Element("inversion", BPMNamespaces.PROCESS);
        e.addContent(outputElement(condition.getProcessCondition()));

        condElem.addContent(e);

        return condElem;
    }

    protected Element createConjunction(ProcessConditionConjunction condition)
    {
        Element condElem = new Element("condition", BPMNamespaces.PROCESS);

        Element e = new Element("conjunction", BPMNamespaces.PROCESS);

        // Operands are written in the iteration order of the collection returned by getConditions.
        // An empty collection gives an empty conjunction element, which ConditionBuilder rejects
        // when reading it back.
        Iterator i = condition.getConditions().iterator();

        while (i.hasNext())
            e.addContent(outputElement((ProcessCondition) i.next()));

        condElem.addContent(e);
        return condElem;
    }

    protected Element createDisjunction(ProcessConditionDisjunction condition)
    {
        Element condElem = new Element("condition", BPMNamespaces.PROCESS);

        Element e = new Element("disjunction", BPMNamespaces.PROCESS);

        // Same layout as createConjunction but with a disjunction element. A composite operand
        // produces its own condition wrapper, so nesting depth is preserved.
        Iterator i = condition.getConditions().iterator();

        while (i.hasNext())
            e.addContent(outputElement((ProcessCondition) i.next()));

        condElem.addContent(e);
        return condElem;
    }
}
