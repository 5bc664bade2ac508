/*
 * Turns a Policy into a JDOM element in the policy namespace and can wrap that element as a
 * Document, an XMLObject or a string. outputElement adds the children in a fixed order, each one
 * built by a protected create helper. The inherited xmlVersion and includeId settings come from
 * the constructors, and includeId decides whether the id child is written.
 */
package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.util.Iterator;
import java.util.Map;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Converts a Policy into its XML representation.
 */
public class PolicyOutputter extends ObjectOutputter {
    public PolicyOutputter() {
    }

    public PolicyOutputter(int xmlVersion) {
	super(xmlVersion);
    }

    public PolicyOutputter(boolean includeId) {
	super(includeId);
    }

    public PolicyOutputter(int xmlVersion, boolean includeId) {
	super(xmlVersion, includeId);
    }

    /**
     * A null policy never gets past outputElement, which raises an Error itself before a Document
     * could be built.
     */
    public Document outputDocument(Policy policy) {
	Element e = outputElement(policy);
	if (e == null) {
	    throw new Error(EngineMsg
		    .getMessage("error_null_passed_outputter"));
	}
	return new Document(e);
    }

    /**
     * This goes through outputXMLObject and then outputElement, so a null policy raises the same
     * Error there.
     */
    public String outputString(Policy policy) {
	XMLObject xo = outputXMLObject(policy);
	if (xo == null) {
	    throw new Error(EngineMsg
		    .getMessage("error_null_passed_outputter"));
	}

	return xo.toString();
    }

    public XMLObject outputXMLObject(Policy policy) {
	Element e = outputElement(policy);
	if (e == null) {
	    throw new Error(EngineMsg
		    .getMessage("error_null_passed_outputter"));
	}

	return new XMLObject(e);
    }

    /**
     * Children are appended in a fixed order: optional id, label, description, ACL, event source,
     * event name, event attributes, language, definition, security policy, associated process,
     * metadata and attributes. Reordering these calls changes the produced XML. Failures are
     * reported as Error, not a checked exception.
     */
    public Element outputElement(Policy policy) {

	if (policy == null) {
	    throw new Error(EngineMsg
		    .getMessage("error_null_passed_outputter"));
	}

	Element policyEle = new Element("policy",
		BPMNamespaces.POLICY);

	String id = policy.getId();

	// The id is read in every case but written only when the outputter was built with includeId
	// true.
	if (includeId) {
	    policyEle.addContent(createId(id));
	}

	policyEle.addContent(createLabel(policy.getLabel()));
	policyEle.addContent(createDescription(policy.getDescription()));
	policyEle.addContent(createACL(policy.getACL()));

	policyEle.addContent(createEventSource(policy.getEventSource()));
	policyEle.addContent(createEventName(policy.getEventName()));
	policyEle.addContent(createEventAttributes(policy.getEventAttributes()));

	policyEle.addContent(createLanguage(policy.getLanguage()));
	policyEle.addContent(createSourceCodeDef(policy.getSourceCode(), policy));
	policyEle.addContent(createSecurityPolicy(policy.getSecurityPolicy()));

	policyEle.addContent(createAssociatedProcess(policy.getProcess()));
	policyEle.addContent(createMetadata(policy));
	policyEle.addContent(createAttributes(policy));
	return policyEle;
    }

    protected Element createEventName(String name) {
	Element e = new Element("event_name", BPMNamespaces.POLICY);
	e.addContent(name);
	return e;
    }

    /**
     * Each map key becomes the name of a child element with no namespace, so JDOM rejects keys
     * that are not legal XML names. A LabelPath value is nested as its own element, a null value
     * becomes empty text, and any other value is written as its toString(). A null map still
     * yields an empty event_attributes element.
     */
    protected Element createEventAttributes(Map attributes) {
	Element e = new Element("event_attributes", BPMNamespaces.POLICY);
	if (attributes != null) {
	    Iterator i = attributes.keySet().iterator();
	    while (i.hasNext()) {
		String key = (String) i.next();
		Object obj = attributes.get(key);
		Element attrEle = new Element(key);

		if (obj instanceof LabelPath) {
		    attrEle.addContent(((LabelPath) obj).toElement());
		} else {
		    String value = obj == null ? "" : obj.toString();
		    attrEle.addContent(value);
		}
		e.addContent(attrEle);
	    }
	}
	return e;
    }

    protected Element createLanguage(String language) {
	Element e = new Element("language", BPMNamespaces.POLICY);
	e.addContent(language);
	return e;
    }

    // The source code type selects the child element: 2 = URL,
    // 1 = class name, 4 = nxj class, anything else = inline source code.
    protected Element createSourceCodeDef(String sourceCode, Policy policy) {
	// For example, type 3 matches none of the branches and so produces source_code. The code is
	// wrapped in CDATA so characters such as < are kept as text. A null sourceCode still writes
	// the chosen child, left empty.
	Element e = new Element("policy_definition",
		BPMNamespaces.POLICY);
	Element codeEle = null;
	if (policy.getSourceCodeType() == 2) {
	    codeEle = new Element("URL", BPMNamespaces.POLICY);
	} else if (policy.getSourceCodeType() == 1) {
	    codeEle = new Element("classname", BPMNamespaces.POLICY);
	} else if (policy.getSourceCodeType() == 4) {
	    codeEle = new Element("nxj_class", BPMNamespaces.POLICY);
	} else {
	    codeEle = new Element("source_code", BPMNamespaces.POLICY);
	}
	if (sourceCode != null) {
	    codeEle.addContent(new CDATA(sourceCode));
	}
	e.addContent(codeEle);
	return e;
    }

    protected Element createSecurityPolicy(String securityPolicy) {
	Element e = new Element("security_policy", BPMNamespaces.POLICY);
	e.addContent(securityPolicy);
	return e;
    }

    protected Element createEventSource(String eventSource) {
	Element e = new Element("event_source", BPMNamespaces.POLICY);
	e.addContent(eventSource);
	return e;
    }

}
