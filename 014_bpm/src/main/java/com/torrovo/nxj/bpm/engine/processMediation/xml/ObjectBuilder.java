package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;

/**
 * The abstract class for which all "Builder" classes derive from.
 */
public abstract class ObjectBuilder {


    // ===================
    // = Member Variables=
    // ===================

    /** ObjectId mapper to be used by this builder */
    protected LabelPathToIdMapper mapper = null;

    /** Default object ID.  Used as a default if no ID can be found in the element passed to the builder.  Defaults to null. */
    protected String defaultId = null;

    // ==========
    // = XML Versions
    // ==========

    /** XML version 4.1.2 */
    public static final int R412 = 412;
    /** XML version 5.0 */
    public static final int R50 = 50;

    // ==========
    // = XML Version Variables
    // ==========

    /** XML version */
    protected int xmlVersion;


    // ===========
    // = Logging =
    // ===========

    private static Log log = LogFactory.getLog( ObjectBuilder.class );


    /**
     * Constructor.
     */
    public ObjectBuilder()
    {
        // With no version given, the builder defaults to R50.
        this.xmlVersion = R50;
    }
    /**
     * Constructor.
     */
    public ObjectBuilder(int xmlVersion)
    {
        this.xmlVersion = xmlVersion;
    }

    public int getXmlVersion()
    {
        return xmlVersion;
    }

    public void setXmlVersion(int xmlVersion)
    {
        this.xmlVersion = xmlVersion;
    }

    // ============
    // = Builders =
    // ============
    
    /**
     * Sets the mapper to be used by this builder.  The mapper's methods
     * will, in turn, be used to map this builder's LabelPath objects
     * to BPMObjectId objects.
     * @param mapper  The mapper to use.
     */
    public void setMapper(LabelPathToIdMapper mapper)
    {
        this.mapper = mapper;
    }
    
    /**
     * Sets the default object ID to be used in the event that a null
     * ID is encountered.  This method should only be called by ObjectBuilder
     * classes that can be certain that the ID of the object they're building for won't
     * be needed (for example IOPort objects are uniquely identified by their name and 
     * direction, so their ID can be ignored.)
     */
    public void setDefaultId(String defaultId)
    {
        this.defaultId = defaultId;
    }
    
    /**
     * Returns this builder's mapper, if any.
     * @return  The mapper that this builder uses.  Null if the builder was
     *          created without having called <code>setMapper()</code> beforehand.
     */
    public LabelPathToIdMapper getMapper()
    {
        return this.mapper;
    }
    
    // ============================
    // = Data Extractor Utilities =
    // ============================

    /**
     * Builds a BPMObjectId instance from an object_reference element.
     *
     * @return The id the BPMObjectId instance refers to.
     */
    protected BPMObjectId buildObjectId(Element refEl)
            throws BPMObjectIdConstructionException
    {
        // The element must be named object_reference and contain a bpm_common id child; the id
        // text is trimmed.
        if (refEl == null)
            throw new BPMObjectIdConstructionException(EngineMsg.getMessage("error_null_not_object_reference"));

        if (!"object_reference".equals(refEl.getName()))
            throw new BPMObjectIdConstructionException(EngineMsg.getMessage(
                "error_expected_got",
                new Object[] {"object_reference",  refEl.getName()}));

        Element e = refEl.getChild("id", BPMNamespaces.BPM_COMMON);
        if (e == null)
            throw new BPMObjectIdConstructionException(EngineMsg.getMessage("error_status_missing_id_element"));

        String id = e.getTextTrim();
        return new BPMObjectId(id);
    }

    /**
     * Adds metadata to the object passed, according the spec for metadata elements.
     *
     * @param metadataEl - element containing the metadata members
     * @param pmo - object receiving the metadata key-value pairs
     */
    protected void buildMetadata(Element metadataEl, ProcessMediationObject pmo)
    {
        if (metadataEl != null)
        {
            Iterator i = metadataEl.getChildren().iterator();
            while (i.hasNext())
            {
                Element oneMetadataEl = (Element) i.next();

                // Each child must have both key and value children in bpm_common. A missing one
                // makes getChildText return null, and trim() then throws NullPointerException. A
                // repeated key is passed to putMetadata again.
                pmo.putMetadata(
                    oneMetadataEl.getChildText("key", BPMNamespaces.BPM_COMMON).trim(),
                    oneMetadataEl.getChildText("value", BPMNamespaces.BPM_COMMON).trim());
            }
        }
        
        // This loop reads each metadata value and discards it, so it has no effect on pmo.
        Iterator i = pmo.getMetadataKeys().iterator();
        while (i.hasNext())
        {
            String key = (String) i.next();
            pmo.getMetadata(key);
        }
    }

    /**
     * Adds attributes to a ProcessMediationObject passed.
     */
    protected void buildAttributes(Element attributesEl, ProcessMediationObject pmo)
    {
        if (attributesEl != null)
        {
            Iterator i = attributesEl.getChildren().iterator();
            while (i.hasNext())
            {
                Element oneAttributeEl = (Element) i.next();

                pmo.putAttribute(
                    oneAttributeEl.getChildText("key", BPMNamespaces.BPM_COMMON).trim(),
                    oneAttributeEl.getChildText("value", BPMNamespaces.BPM_COMMON).trim());
            }
        }
    }
    
    /**
     * The expected element is id, matched by local name only. defaultId is used only when the text
     * is null.
     */
    protected String getIdFromElement(Element e)
            throws BPMObjectIdConstructionException
    {
        if (e == null)
            throw new BPMObjectIdConstructionException(EngineMsg.getMessage("error_null_element"));
        
        if (!e.getName().equals("id"))
            throw new BPMObjectIdConstructionException(EngineMsg.getMessage(
                "error_expected_got",
                new Object[] {"bpm_common:id", e.getName()}));

        String id = e.getTextTrim();

        // JDOM getTextTrim returns an empty string rather than null for an empty element, so an
        // empty id is returned as "" instead of falling back to defaultId.
        if(id == null && defaultId != null)
        {
            return defaultId;
        }
        else if(id == null)
        {
            throw new BPMObjectIdConstructionException(EngineMsg.getMessage("error_null_bpm_common_id"));
        }

        return id;
    }
    
    protected String getIdFromReference(Element refEl)
            throws BPMObjectIdConstructionException
    {
        if (refEl == null)
            throw new BPMObjectIdConstructionException(EngineMsg.getMessage("error_null_element"));
        
        if (!refEl.getName().equals("object_reference"))
            throw new BPMObjectIdConstructionException(EngineMsg.getMessage(
                "error_expected_got",
                new Object[] {"bpm_common:object_reference", refEl.getName()}));

        Element e = refEl.getChild("id", BPMNamespaces.BPM_COMMON);
        if (e == null)
            throw new BPMObjectIdConstructionException(EngineMsg.getMessage("error_no_bpm_common_id"));

        String id = e.getTextTrim();

        if(id == null && defaultId != null)
        {
            return defaultId;
        }
        else if(id == null)
        {
            throw new BPMObjectIdConstructionException(EngineMsg.getMessage("error_status_missing_id_element"));
        }

        return id;
    }
    
    protected LabelPath getLabelPathFromReference(Element refEl)
            throws BPMObjectIdConstructionException
    {
        if (refEl == null)
            throw new BPMObjectIdConstructionException(EngineMsg.getMessage("error_null_element"));
        
        if (!refEl.getName().equals("object_reference"))
            throw new BPMObjectIdConstructionException(EngineMsg.getMessage(
                "error_expected_got",
                new Object[] {"bpm_common:object_reference", refEl.getName()}));
        
        Element e = refEl.getChild("label_path", BPMNamespaces.BPM_COMMON);
        if (e == null)
            throw new BPMObjectIdConstructionException(EngineMsg.getMessage("error_no_bpm_common_label_path"));

        // The label_path type attribute maps process, operand, status and policy to 3, 4, 5 and 6.
        // A missing or unknown value leaves the LabelPath default unchanged.
        LabelPath labelPath = new LabelPath();
                    
        // Set the LabelPath type (3 process, 4 operand, 5 status, 6 policy)
        String type = e.getAttributeValue("type");        
        if(type != null)
        {
            if(type.equals("process"))
            {
                labelPath.setType(3);        
            }
            else if(type.equals("operand"))
            {
                labelPath.setType(4);
            }
            else if(type.equals("status"))
            {
                labelPath.setType(5);
            }
            else if(type.equals("policy"))
            {
                labelPath.setType(6);
            }
        }
        
                    
        // Set the default root ID 
        Element rootIdEl = e.getChild("root", BPMNamespaces.BPM_COMMON);
                    
        if(rootIdEl != null)
        {
            String rootIdStr = rootIdEl.getTextTrim();
        
            // A blank root element is treated as no root at all.
            if(rootIdStr != null && rootIdStr.length() > 0)
            {
                labelPath.setDefaultRoot(new BPMObjectId(rootIdStr));
            }
        }
        
        // Get children labels and construct them
        int size = 0;
        List list = e.getChildren("label", BPMNamespaces.BPM_COMMON);
        if (list != null)
            size = list.size();

        // 0-length relations are not allowed.
        if (size == 0)
            throw new BPMObjectIdConstructionException(EngineMsg.getMessage("error_no_bpm_common_label"));

        Iterator i = list.iterator();
        while (i.hasNext())
            labelPath.append(((Element) i.next()).getTextTrim());
            

        return labelPath;
    }
}
