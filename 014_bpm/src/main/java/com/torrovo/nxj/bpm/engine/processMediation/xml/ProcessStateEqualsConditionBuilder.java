package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStateEqualsCondition;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Builds {@link com.torrovo.nxj.bpm.engine.processMediation.ProcessStateEqualsCondition ProcessStateEqualsCondition}
 * objects from XML.
 */
public class ProcessStateEqualsConditionBuilder extends ObjectBuilder {

    /**
     * Construct a builder.
     */
    public ProcessStateEqualsConditionBuilder() {
        super();
    }

    /**
     * Construct a builder.
     */
    public ProcessStateEqualsConditionBuilder(int XMLVersion) {
        super(XMLVersion);
    }

    /**
     * Creates a condition from the XML string passed in.
     * @param s an XML string
     * @return a <code>ProcessStateEqualsCondition</code> created from the XML string
     */
    public ProcessStateEqualsCondition build(String s) throws ConditionConstructionException, BPMObjectIdConstructionException
    {
        // Each overload rejects null with its own message and then narrows toward build(Element).
        if (s == null) {
            throw new ConditionConstructionException(EngineMsg.getMessage("error_null_XML_string"));
        }

        return build(new XMLObject(s));
    }

    /**
     * Creates a condition from the XML document passed in.
     * @param d an XML document
     * @return a condition created from the XML document
     */
    public ProcessStateEqualsCondition build(Document d) throws ConditionConstructionException, BPMObjectIdConstructionException
    {
        if (d == null) {
            throw new ConditionConstructionException(EngineMsg.getMessage("error_null_XML_doc"));
        }

        return build(d.getRootElement());
    }

    /**
     * Creates a condition from the XMLObject passed in.
     * @param xo an XMLObject
     * @return a condition created from the XMLObject
     */
    public ProcessStateEqualsCondition build(XMLObject xo) throws ConditionConstructionException, BPMObjectIdConstructionException
    {
        if (xo == null) {
            throw new ConditionConstructionException(EngineMsg.getMessage("error_null_XML_object"));
        }

        return build(xo.toElement());
    }

    /**
     * Creates a condition from the Element passed in.  Accepts either a
     * "condition" element wrapping a "process_state_equals" element, or the
     * "process_state_equals" element itself.
     * @param e an Element
     * @return a condition created from the Element
     */
    public ProcessStateEqualsCondition build(Element e) throws ConditionConstructionException, BPMObjectIdConstructionException
    {
        if (e == null) {
            throw new ConditionConstructionException(EngineMsg.getMessage("error_null_element"));
        }

        // A "condition" wrapper is unwrapped to its "process_state_equals" child in the PROCESS
        // namespace. If that child is missing, construction fails.
        if (e.getName().equals("condition")) {
            e = e.getChild("process_state_equals",BPMNamespaces.PROCESS);

            if (e == null) {
                throw new ConditionConstructionException(EngineMsg.getMessage("error_no_process_state_equals"));
            }
        }

        // After unwrapping, the element name must be exactly "process_state_equals". Only the
        // local name is compared, not the namespace.
        if (!e.getName().equals("process_state_equals")) {
            throw new ConditionConstructionException(EngineMsg.getMessage("error_expected_got",new Object[]{"process_state_equals",e.getName()}));
        }

        Element element  = null;

        // process id

        BPMObjectId procId = null;

        // The reference is looked up in the BPM_COMMON namespace, not PROCESS. When no mapper is
        // set, the id is built directly from the element.
        element = e.getChild("object_reference",BPMNamespaces.BPM_COMMON);

        if (mapper == null) {
            procId = buildObjectId(element);
        } else {
            LabelPath labelPath = getLabelPathFromReference(element);

            // type code for a process reference
            labelPath.setType(3);
            // The Process class is loaded lazily and cached in a static field. Concurrent first
            // calls may each load it, which yields the same Class object.
            procId = mapper.getId(labelPath,(processClass == null)?
            (processClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Process")):processClass);
        }

        // A mapper that cannot resolve the label path returns null here, and that becomes a
        // construction failure.
        if (procId == null) {
            throw new ConditionConstructionException(EngineMsg.getMessage("error_null_process_id"));
        }

        // state

        element = e.getChild("state",BPMNamespaces.PROCESS);

        if (element == null) {
            throw new ConditionConstructionException(EngineMsg.getMessage("error_no_state_process_state_equals"));
        }

        // The state name must be an attribute of the "state" element; text content is not read.
        String stateName = element.getAttributeValue("state_name");

        if (stateName == null) {
            throw new ConditionConstructionException(EngineMsg.getMessage("error_no_state_name"));
        }

        int stateInt;

        // Names map to codes unstarted=1, started=2 and finished=3. Matching is case-sensitive, so
        // "Started" is rejected as invalid.
        if (stateName.equals("unstarted")) {
            stateInt = 1;
        } else if (stateName.equals("started")) {
            stateInt = 2;
        } else if (stateName.equals("finished")) {
            stateInt = 3;
        } else {
            throw new ConditionConstructionException(EngineMsg.getMessage("error_invalid_state_name",new Object[]{stateName}));
        }

        return new ProcessStateEqualsCondition(procId,stateInt);
    }

    private static Class processClass;

    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as NoClassDefFoundError, an unchecked error, so build()
            // declares no extra exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
