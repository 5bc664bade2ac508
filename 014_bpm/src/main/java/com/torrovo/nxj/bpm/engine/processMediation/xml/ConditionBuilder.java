/*
 * Turns a condition element into a ProcessCondition tree. Each public build overload checks its
 * input for null and narrows it to a JDOM Element, so every path ends in parseProcessCondition.
 * That method hands two leaf forms to dedicated builders, which get this builder's XML version and
 * mapper. Three composite forms (conjunction, disjunction, inversion) recurse back through
 * parseProcessCondition, so conditions can nest to any depth.
 */
package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessConditionConjunction;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessConditionDisjunction;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessConditionInversion;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Builds ProcessCondition entities from their XML representation.
 */
public class ConditionBuilder extends ObjectBuilder {

    public ConditionBuilder()
    {
        super();
    }

    public ConditionBuilder(int xmlVersion)
    {
        super(xmlVersion);
    }

    /**
     * A null string is rejected here before parsing. Otherwise the string is parsed into an
     * XMLObject and then reduced to an Element by build(XMLObject).
     */
    public ProcessCondition build(String xml) throws ConditionConstructionException, BPMObjectIdConstructionException
    {
        if (xml == null)
            throw new ConditionConstructionException("XML string was null");

        return build(new XMLObject(xml));
    }

    /**
     * Only the root element is used, so the document's root must itself be the condition element.
     */
    public ProcessCondition build(Document doc) throws ConditionConstructionException, BPMObjectIdConstructionException
    {
        if (doc == null)
            throw new ConditionConstructionException("XML document was null");

        return build(doc.getRootElement());
    }

    public ProcessCondition build(XMLObject xo) throws ConditionConstructionException, BPMObjectIdConstructionException
    {
        if (xo == null)
            throw new ConditionConstructionException("XML object was null");

        return build(xo.toElement());
    }

    /**
     * Build from an XML element.
     * @param e - element containing condition info
     * @return a ProcessCondition entity
     */
    public ProcessCondition build(Element e) throws ConditionConstructionException, BPMObjectIdConstructionException
    {
        // Null is reported as a ConditionConstructionException here rather than failing later
        // inside parseProcessCondition.
        if (e == null)
        {
            throw new ConditionConstructionException("ConditionBuilder.build(): condition element was null");
        }

        return parseProcessCondition(e);
    }
    
    /**
     * Create a ProcessCondition from a condition element.
     * @param condElem condition element
     * @return A process condition object.
     * @throws ConditionConstructionException
     * @throws BPMObjectIdConstructionException
     */
    private ProcessCondition parseProcessCondition(Element condElem) 
        throws ConditionConstructionException, BPMObjectIdConstructionException
    {
        // Both leaf builders are created afresh on every call, including each recursive call for a
        // nested condition. They take this builder's XML version and mapper, so setMapper must be
        // called on this builder before build for leaf conditions to see a mapper.
        ProcessHasStatusConditionBuilder procHasStatusCondBuilder =
            new ProcessHasStatusConditionBuilder(this.xmlVersion);

        ProcessStateEqualsConditionBuilder procStateEqualsCondBuilder =
            new ProcessStateEqualsConditionBuilder(this.xmlVersion);

        procHasStatusCondBuilder.setMapper(getMapper());
        procStateEqualsCondBuilder.setMapper(getMapper());

        Element e = null;

        if (condElem == null)
            throw new ConditionConstructionException("element was null");

        // Only the local name is compared, so the condition element may be in any namespace, while
        // the children looked up below must be in the PROCESS namespace.
        if (!condElem.getName().equals("condition"))
            throw new ConditionConstructionException("got " + condElem.getName() + " instead of condition");

        // =====================
        // = process_has_status =
        // =====================
        e = condElem.getChild("process_has_status", BPMNamespaces.PROCESS);

        // Children are tested in a fixed order and the first match wins. A condition holding both
        // process_has_status and conjunction builds only the status condition, and any other
        // siblings are ignored.
        if (e != null)
            return procHasStatusCondBuilder.build(e);

        // ===========================
        // = process_state_equals    =
        // ===========================
        e = condElem.getChild("process_state_equals", BPMNamespaces.PROCESS);

        if (e != null)
            return procStateEqualsCondBuilder.build(e);

        // ==================
        // = conjunction     =
        // ==================
        e = condElem.getChild("conjunction", BPMNamespaces.PROCESS);
        // Every condition child of the conjunction becomes an operand, each one parsed recursively
        // by getConditionChildren.
        if (e != null)
            return new ProcessConditionConjunction(
                    getConditionChildren(e));

        // ==================
        // = disjunction     =
        // ==================
        e = condElem.getChild("disjunction", BPMNamespaces.PROCESS);
        if (e != null)
            return new ProcessConditionDisjunction(
                    getConditionChildren(e));

        // ==================
        // = inversion      =
        // ==================
        e = condElem.getChild("inversion", BPMNamespaces.PROCESS);
        if (e != null)
        {
            // getChild returns only the first condition child, so any further conditions inside an
            // inversion are ignored.
            Element subCondElem = e.getChild("condition", BPMNamespaces.PROCESS);
            if (subCondElem == null)
                throw new ConditionConstructionException("inversion is missing condition element");
            return new ProcessConditionInversion(
                    parseProcessCondition(subCondElem));
        }

        // Reached when none of the five recognised children is present, which includes an empty
        // condition element.
        throw new ConditionConstructionException("condition did not contain any required elements");
    }

    private Set getConditionChildren(Element parent)
        throws ConditionConstructionException, BPMObjectIdConstructionException
    {
        if (parent == null)
            throw new ConditionConstructionException("missing parent element");

        List list = parent.getChildren("condition", BPMNamespaces.PROCESS);

        // getChildren gives an empty list rather than null when nothing matches, so a conjunction
        // or disjunction with no condition operands is rejected here.
        if (list.size() == 0)
            throw new ConditionConstructionException("missing condition elements");

        // A HashSet drops document order, and parsed children that are equal under equals and
        // hashCode are kept only once.
        Set conditionSet = new HashSet();
        Iterator i = list.iterator();

        while (i.hasNext())
        {
            // Any failure in a child aborts the whole build; the exception propagates unchanged.
            conditionSet.add(parseProcessCondition((Element) i.next()));
        }

        return conditionSet;
    }

    

}
