/*
 * Converts a Process into a JDOM element tree in the process namespace, then optionally wraps that
 * tree in a Document or an XMLObject, or renders it as a string. The outputElement method builds a
 * "process" element and appends children in a fixed order, so changing the order of its addContent
 * calls changes the order of the output. Collection-valued fields become wrapper elements that are
 * still written, empty, when the collection is null or empty. Preconditions and change conditions
 * have no wrapper and add nothing when absent. Timers, preconditions and change conditions are
 * delegated to separate outputters built with this outputter's xmlVersion, and the two condition
 * outputters also receive its mapper.
 */
package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessChangeCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessPrecondition;
import com.torrovo.nxj.bpm.engine.processMediation.TimerSpec;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This is the outputter for converting Process objects to XML.
 */
public class ProcessOutputter extends ObjectOutputter {

    /**
     * Create a new outputter.
     */
    public ProcessOutputter() {
        super();
    }

    /**
     * Create a new outputter.
     */
    public ProcessOutputter(int xmlVersion) {
        super(xmlVersion);
    }

    /**
     * Create an outputter that will optionally output ids.
     * @param includeId a <code>boolean</code> value indicating whether IDs should be
     *  included in the output
     */
    public ProcessOutputter(boolean includeId) {
        super(includeId);
    }

    /**
     * Create an outputter that will optionally output ids.
     * @param xmlVersion a <code>int</code> version number.
     * @param includeId a <code>boolean</code> value indicating whether IDs should be
     *  included in the output
     */
    public ProcessOutputter(int xmlVersion, boolean includeId) {
        super(xmlVersion,includeId);
    }

    ////////// Public Output Methods //////////

    /**
     * Output the given Process to an XML document.
     * @param p the Process instance to output
     * @return a <code>Document</code> containing the XML-converted Process
     */
    public Document outputDocument(Process p) {
        // A null p fails inside outputElement with a NullPointerException at p.isDefinition(),
        // before the null check here is reached.
        Element e = outputElement(p);
        if (e == null) {
            throw new IllegalArgumentException(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        return new Document(e);
    }

    /**
     * Output the given Process to a string.
     * @param p the Process instance to output
     * @return a <code>String</code> containing the XML-converted Process
     */
    public String outputString(Process p) {
        // Builds the string through outputXMLObject, so the element tree is produced exactly as in
        // the other public output methods.
        XMLObject xo = outputXMLObject(p);
        if (xo == null) {
            throw new IllegalArgumentException(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        return xo.toString();
    }

    /**
     * Output  the given Process to an XMLObject wrapper.
     * @param p the Process instance to output
     * @return an <code>XMLObject</code> containing the XML-converted Process
     */
    public XMLObject outputXMLObject(Process p) {
        Element e = outputElement(p);
        if (e == null) {
            throw new IllegalArgumentException(EngineMsg.getMessage("error_null_passed_outputter"));
        }

        return new XMLObject(e);
    }

    /**
     * Output the given Process as an XML element.  This does not create a
     * new document.
     * @param p the Process instance to output
     * @return an <code>Element</code> representing the process.
     */
    public Element outputElement(Process p) {
        Element proc = new Element("process",BPMNamespaces.PROCESS);

        // The flag is written as the literal text "true" or "false", not as a child element.
        proc.setAttribute("definition", p.isDefinition()?"true":"false");

        String id = p.getId();

        // ID
        if (includeId) {
            // includeId is inherited from ObjectOutputter and set through the boolean
            // constructors. When it is false, no id element is written.
            proc.addContent(createId(id));
        }

        proc.addContent(createLabel(p.getLabel()));
        proc.addContent(createDescription(p.getDescription()));
        proc.addContent(createACL(p.getACL()));
        proc.addContent(createElement("start_date",p.getStartDate()));
        proc.addContent(createElement("end_date",p.getEndDate()));

        String appPkg = p.getAppPackage();

        // Unlike the other scalar fields, app_package is left out entirely when null rather than
        // written as an empty element.
        if (appPkg != null) {
            proc.addContent(createElement("app_package",appPkg));
        }

        proc.addContent(createMetadata(p));
        proc.addContent(createAttributes(p));

        // timers
        proc.addContent(createTimers(p.getTimers()));

        // timer ids
        proc.addContent(createTimerIds(p.getTimerIds()));

        // state
        proc.addContent(createState(p.getState()));

        // current statuses
        proc.addContent(createCurrentStatuses(p.getCurrentStatuses()));

        // preconditions
        addPreconditions(proc,p.getPreconditions());

        // change  conditions
        addChangeConditions(proc,p.getChangeConditions());

        // operands
        proc.addContent(createOperands(p.getOperands()));

        // statuses
        proc.addContent(createStatuses(p.getStatuses()));

        // policies
        proc.addContent(createPolicies(p.getPolicies()));

        // superprocess
        proc.addContent(createSuperprocess(p.getParent()));

        // definition
        proc.addContent(createDefinitionRef(p.getProcessDefinition()));

        // root process
        proc.addContent(createRoot(p.getRootProcess()));

        // subprocesses
        proc.addContent(createSubprocesses(p.getSubprocesses()));

        return proc;
    }

    ////////// Protected Methods //////////

    protected Element createElement(String name, String value) {
        // A null value yields an empty element, so the caller always gets an element to append.
        Element e = new Element(name,BPMNamespaces.PROCESS);

        if (value != null) {
            e.addContent(value);
        }

        return e;
    }

    protected Element createTimers(List timers) {
        // The timer outputter uses this outputter's xmlVersion so nested timers follow the same
        // format version. It is created before the null and empty checks, even when the list has
        // no timers.
        TimerSpecOutputter timerOutputter = new TimerSpecOutputter(this.xmlVersion);
        Element e = new Element("timers",BPMNamespaces.PROCESS);

        if (timers == null) {
            return e;
        }

        if (timers.isEmpty()) {
            return e;
        }

        Iterator iterator = timers.iterator();

        while (iterator.hasNext()) {
            // Every list entry must be a TimerSpec, otherwise the cast throws a
            // ClassCastException.
            TimerSpec timer = (TimerSpec)iterator.next();
            e.addContent(timerOutputter.outputElement(timer));
        }

        return e;
    }

    /**
     * Each entry must be a String. Each one becomes its own timer_id child in list order, so
     * duplicates are written once per occurrence.
     */
    protected Element createTimerIds(List timerIds) {
        Element e = new Element("timer_ids",BPMNamespaces.PROCESS);

        if (timerIds == null) {
            return e;
        }

        if (timerIds.isEmpty()) {
            return e;
        }

        Iterator iterator   = timerIds.iterator();

        while (iterator.hasNext()) {
            String timerId     = (String)iterator.next();
            Element timerIdEle = new Element("timer_id",BPMNamespaces.PROCESS);

            timerIdEle.addContent(timerId);
            e.addContent(timerIdEle);
        }

        return e;
    }

    /**
     * Each member is cast to BPMObjectId and written as an id reference. Output order follows the
     * set's iterator, so it is only stable if the set's type fixes one.
     */
    protected Element createCurrentStatuses(Set currentStatuses) {
        Element e = new Element("current_statuses",BPMNamespaces.PROCESS);

        if (currentStatuses == null) {
            return e;
        }

        if (currentStatuses.size() == 0) {
            return e;
        }

        Iterator i = currentStatuses.iterator();

        while (i.hasNext()) {
            BPMObjectId statusID = (BPMObjectId)i.next();
            e.addContent(createIdReference(statusID));
        }

        return e;
    }

    /**
     * A null or empty set adds nothing at all, not even a wrapper element. The outputter is only
     * created when there is something to write.
     */
    protected void addPreconditions(Element process, Set preconditions) {
        if (preconditions == null) {
            return;
        }

        if (preconditions.size() == 0) {
            return;
        }

        ProcessPreconditionOutputter outputter = new ProcessPreconditionOutputter(this.xmlVersion);
        // ProcessPreconditionOutputter passes this mapper on to the ConditionOutputter it creates,
        // so nested conditions are written with the same mapper as this process.
        outputter.setMapper(this.getMapper());

        Iterator i = preconditions.iterator();

        while (i.hasNext()) {
            ProcessPrecondition ppc = (ProcessPrecondition)i.next();

            // Each precondition becomes a sibling "precondition" element directly under the
            // process element, holding the output of its condition.
            process.addContent(outputter.outputElement(ppc));
        }
    }

    /**
     * Follows the same pattern as addPreconditions: a null or empty set writes nothing, and every
     * entry must be a ProcessChangeCondition.
     */
    protected void addChangeConditions(Element process, Set changeConditions) {
        if (changeConditions == null) {
            return;
        }

        if (changeConditions.size() == 0) {
            return;
        }

        ProcessChangeConditionOutputter outputter = new ProcessChangeConditionOutputter(this.xmlVersion);
        outputter.setMapper(this.getMapper());

        Iterator i = changeConditions.iterator();

        while (i.hasNext()) {
            ProcessChangeCondition pcc = (ProcessChangeCondition)i.next();

            process.addContent(outputter.outputElement(pcc));
        }
    }

    /**
     * The operands wrapper is always present. Each member must be a BPMObjectId and becomes one id
     * reference inside it.
     */
    protected Element createOperands(Set operands) {
        Element e = new Element("operands",BPMNamespaces.PROCESS);

        if (operands == null) {
            return e;
        }

        if (operands.size() == 0) {
            return e;
        }

        Iterator i = operands.iterator();

        while (i.hasNext()) {
            e.addContent(createIdReference((BPMObjectId)i.next()));
        }

        return e;
    }

    /**
     * Status ids are written the same way as operands, under a "statuses" wrapper that stays empty
     * for a null or empty set.
     */
    protected Element createStatuses(Set statuses) {
        Element e = new Element("statuses",BPMNamespaces.PROCESS);

        if (statuses == null) {
            return e;
        }

        if (statuses.size() == 0) {
            return e;
        }

        Iterator i = statuses.iterator();

        while (i.hasNext()) {
            e.addContent(createIdReference((BPMObjectId)i.next()));
        }

        return e;
    }

    /**
     * Policy ids use the same wrapper-and-reference pattern, so a null set and an empty set give
     * identical output.
     */
    protected Element createPolicies(Set policies) {
        Element e = new Element("policies",BPMNamespaces.PROCESS);

        if (policies == null) {
            return e;
        }

        if (policies.size() == 0) {
            return e;
        }

        Iterator i = policies.iterator();

        while (i.hasNext()) {
            e.addContent(createIdReference((BPMObjectId)i.next()));
        }

        return e;
    }

    /**
     * The element is written even when the definition is null, in which case it has no children.
     */
    protected Element createDefinitionRef(BPMObjectId definition) {
        Element e = new Element("definition",BPMNamespaces.PROCESS);

        if (definition != null) {
            e.addContent(createIdReference(definition));
        }

        return e;
    }

    /**
     * The parent process id goes under a "superprocess" element, which is empty when the process
     * has no parent.
     */
    protected Element createSuperprocess(BPMObjectId superprocess) {
        Element e = new Element("superprocess",BPMNamespaces.PROCESS);

        if (superprocess != null) {
            e.addContent(createIdReference(superprocess));
        }

        return e;
    }

    /**
     * The element name here is "processRoot", unlike the underscore-separated names used
     * elsewhere. It is empty when the root id is null.
     */
    protected Element createRoot(BPMObjectId root) {
        Element e = new Element("processRoot",BPMNamespaces.PROCESS);

        if (root != null) {
            e.addContent(createIdReference(root));
        }

        return e;
    }

    /**
     * Subprocesses appear only as id references, not as nested process elements, so the output
     * does not recurse into child processes.
     */
    protected Element createSubprocesses(Set subprocesses) {
        Element e = new Element("subprocesses",BPMNamespaces.PROCESS);

        if (subprocesses == null) {
            return e;
        }

        if (subprocesses.size() == 0) {
            return e;
        }

        Iterator i = subprocesses.iterator();

        while (i.hasNext()) {
            e.addContent(createIdReference((BPMObjectId)i.next()));
        }

        return e;
    }
}
