package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.util.Assert;
import com.torrovo.nxj.bpm.xml.XMLObject;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class provides a way to output XML for any class within the processMediation package.
 * Note that, although a CombinedOutputter can always output XML, it should be used 
 * with caution as the resultant XML will not necessarily be valid against the 
 * BPM Connector Schema.  Of especial note is that the CombinedOutputter may output
 * either a Status element, a Policy element, a Process element, or an Operand element
 * depending on the class of the object passed. These elements may also be nested in
 * an arbitrary way.<br/>
 * CombinedOutputter is really intended to allow for the output of BPMEngine XML structures in
 * other format, such as internal file formats.<br/>
 */
public class CombinedOutputter extends ObjectOutputter {

    /**
     * Each delegate outputter is created lazily on first use of its type and then reused, so its
     * include-ID flag, XML version and mapper are copied only once; later changes to this
     * outputter do not reach a delegate that already exists.
     */
    private ProcessOutputter procOut = null;
    private OperandOutputter opOut = null;
    private ProcessCountOutputter procCountOut = null;
    private StatusOutputter stOut = null;
    private PolicyOutputter poOut = null;

    /**
     * These fields shadow nothing used in the shown code; the delegates take their settings
     * through getIncludeId() and getXmlVersion() inherited from ObjectOutputter.
     */
    private int xmlVersion;
    private boolean versionInitialized = false;
    private boolean includeId = false;

    /**
     * Constructor; sets XML version and includeId flags to their default values.
     */
    public CombinedOutputter()
    {
        super();
    }

    /**
     * Sets the version of the XML that will be generated
     * to the provided value.
     * @param xmlVersion Version of the XML to be generated (e.g. 412)
     */
    public CombinedOutputter(int xmlVersion)
    {
        super(xmlVersion);
    }

    /**
     * Enables or disables XML versions of IDs in the generated XML.
     * @param includeId Whether or not to include the XML versions of IDs in the generated XML.
     */
    public CombinedOutputter(boolean includeId)
    {
        super(includeId);
    }

    /**
     * Sets the version of the XML that will be generated
     * to the provided value.
     * @param xmlVersion Version of the XML to be generated (e.g. 412)
     * @param includeId Whether or not to include the XML versions of IDs in the generated XML.
     */
    public CombinedOutputter(int xmlVersion, boolean includeId)
    {
        super(xmlVersion, includeId);
    }

    /**
     * Wraps the element from outputElement() as the root of a new JDOM Document.
     */
    public Document outputDocument(ProcessMediationObject pmo)
    {
        Element e = outputElement(pmo);
        // outputElement() throws on null input or an unknown type, so this branch only runs if a
        // delegate returns null.
        if (e == null)
        {
            Assert.fail("null was passed to outputter");
        }
        return new Document(e);
    }

    /**
     * Serialises through outputXMLObject(), so the same null and type rules apply.
     */
    public String outputString(ProcessMediationObject pmo)
    {
        XMLObject xo = outputXMLObject(pmo);
        if (xo == null)
        {
            Assert.fail("null was passed to outputter");
        }
        return xo.toString();
    }

    public XMLObject outputXMLObject(ProcessMediationObject pmo)
    {
        Element e = outputElement(pmo);
        if (e == null)
        {
            Assert.fail("null was passed to outputter");
        }
        return new XMLObject(e);
    }

    /**
     * Dispatches on the runtime class and returns the delegate's element. The top-level element
     * therefore depends on the type passed: a Process, Operand, ProcessCount, Status or Policy
     * element.
     */
    public Element outputElement(ProcessMediationObject pmo)
    {

        // Null is rejected here with IllegalArgumentException, before any delegate is created.
        if (pmo == null)
            throw new IllegalArgumentException("Combined outputter output methods must not be passed null objects to output.");

        // The fully qualified name is used for Process, likely to avoid clashing with
        // java.lang.Process.
        if (pmo instanceof com.torrovo.nxj.bpm.engine.processMediation.Process)
        {
            if (this.procOut == null)
            {
                // The settings are copied into the new delegate before its first outputElement
                // call, so the first output already uses this outputter's version, ID flag and
                // mapper.
                this.procOut = new ProcessOutputter();
                this.procOut.setIncludeId(getIncludeId());
                this.procOut.setXmlVersion(getXmlVersion());
                this.procOut.setMapper(getMapper());
            }
            return this.procOut.outputElement((com.torrovo.nxj.bpm.engine.processMediation.Process) pmo);
        }
        else if (pmo instanceof com.torrovo.nxj.bpm.engine.processMediation.Operand)
        {
            if (this.opOut == null)
            {
                this.opOut = new OperandOutputter();
                this.opOut.setIncludeId(getIncludeId());
                this.opOut.setXmlVersion(getXmlVersion());
                this.opOut.setMapper(getMapper());
            }
            return this.opOut.outputElement((com.torrovo.nxj.bpm.engine.processMediation.Operand) pmo);
        }
        else if (pmo instanceof com.torrovo.nxj.bpm.engine.processMediation.ProcessCount)
        {
            if (this.procCountOut == null)
            {
                this.procCountOut = new ProcessCountOutputter();
                this.procCountOut.setIncludeId(getIncludeId());
                this.procCountOut.setXmlVersion(getXmlVersion());
                this.procCountOut.setMapper(getMapper());
            }
            return this.procCountOut.outputElement((com.torrovo.nxj.bpm.engine.processMediation.ProcessCount) pmo);
        }
        else if (pmo instanceof com.torrovo.nxj.bpm.engine.processMediation.Status)
        {
            if (this.stOut == null)
            {
                this.stOut = new StatusOutputter();
                this.stOut.setIncludeId(getIncludeId());
                this.stOut.setXmlVersion(getXmlVersion());
                this.stOut.setMapper(getMapper());
            }
            return this.stOut.outputElement((com.torrovo.nxj.bpm.engine.processMediation.Status) pmo);
        }
        else if (pmo instanceof Policy)
        {
            if (this.poOut == null)
            {
                this.poOut = new PolicyOutputter();
                this.poOut.setIncludeId(getIncludeId());
                this.poOut.setXmlVersion(getXmlVersion());
                this.poOut.setMapper(getMapper());
            }
            return this.poOut.outputElement((Policy) pmo);    
        }
        else
        {
            // Any other ProcessMediationObject subtype ends here. The message does not list
            // ProcessCount, although that type is handled above.
            throw new IllegalArgumentException("CombinedOutputter received instance of invalid class.  Expected: Process, Operand, Status, or Policy.  Got: " + pmo.getClass().getName());
        }
    }
}
