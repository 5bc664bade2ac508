/*
 * Provides the shared helpers that subclasses such as OperandOutputter use to turn process
 * mediation objects into JDOM elements in the BPM namespaces. A subclass's output method calls the
 * protected create* methods, and each returns a new element for the caller to attach to its
 * parent. Two settings held here shape the output. includeId is read by subclasses to decide
 * whether to emit an id child. mapper, when set, makes object references come out as label paths
 * instead of raw ids. xmlVersion, R50 by default, is passed on to the ACL outputter.
 */
package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.IdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.IdentifierMappingException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ACL;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;

import java.util.Iterator;

import org.jdom.CDATA;
import org.jdom.Element;

/**
 * The base class from which outputters such as
 * <code>OperandOutputter</code> are derived. It basically
 * consolidates some of the functionality that these classes have in common.
 * 
 */
public abstract class ObjectOutputter {

	/**
	 * Optional; while it is null, references are written with raw ids, and once it is set, ids are
	 * translated to label paths through it.
	 */
	protected IdToLabelPathMapper mapper = null;

	/**
	 * Subclasses read this and emit an id element only when it is true.
	 */
	protected boolean includeId = false;

	public static final int R412 = 412;

	public static final int R50 = 50;

	public static final int ID = 0;

	public static final int LABEL_PATH = 1;

	/**
	 * Handed to ACLOutputter in createACL; the int constructors and the setter replace the R50
	 * default.
	 */
	protected int xmlVersion = R50;

	public ObjectOutputter() {
		super();
	}

	public ObjectOutputter(boolean includeId) {
		this.includeId = includeId;
	}

	public ObjectOutputter(int xmlVersion) {
		this.xmlVersion = xmlVersion;
	}

	public ObjectOutputter(int xmlVersion, boolean includeId) {
		this.xmlVersion = xmlVersion;
		this.includeId = includeId;
	}

	public int getXmlVersion() {
		return xmlVersion;
	}

	public void setXmlVersion(int xmlVersion) {
		this.xmlVersion = xmlVersion;
	}

	public boolean getIncludeId() {
		return includeId;
	}

	public void setIncludeId(boolean includeId) {
		this.includeId = includeId;
	}

	public void setMapper(IdToLabelPathMapper mapper) {
		this.mapper = mapper;
	}

	public IdToLabelPathMapper getMapper() {
		return mapper;
	}

	/**
	 * A null id gives an empty id element rather than an error.
	 */
	protected Element createId(String id) {
		Element idEl = new Element("id", BPMNamespaces.BPM_COMMON);
		if (id != null) idEl.addContent(id);
		return idEl;
	}

	protected Element createIdReference(BPMObjectId ref) {
		return createIdReference(ref.getId());
	}

	/**
	 * Without a mapper, the reference wraps an id element. With a mapper, the id is looked up as a
	 * label path; if the lookup throws IdentifierMappingException or returns null, the
	 * object_reference is returned with no children.
	 */
	protected Element createIdReference(String id) {

		Element e = new Element("object_reference", BPMNamespaces.BPM_COMMON);
		if (mapper == null) {
			Element idEl = new Element("id", BPMNamespaces.BPM_COMMON);
			if (id != null) idEl.addContent(id);
			e.addContent(idEl);
		}
		else {

			LabelPath path = null;
			try {
				path = mapper.getLabelPath(id);
			}
			catch (IdentifierMappingException ex) {
			}
			if (path != null) e.addContent(path.toElement());
		}
		return e;

	}

	/**
	 * A null id gives an empty associated_process. Otherwise it wraps an object_reference holding
	 * either the raw id or, with a mapper, the mapped label path. A failed or null mapping adds an
	 * empty label_path element, so in mapper mode the reference always has a child.
	 */
	protected Element createAssociatedProcess(BPMObjectId idObj) {
		Element assoc = new Element("associated_process",
			BPMNamespaces.BPM_COMMON);

		if (idObj == null) return assoc;

		Element ref = new Element("object_reference", BPMNamespaces.BPM_COMMON);
		if (mapper == null) {
			Element idEl = new Element("id", BPMNamespaces.BPM_COMMON);
			String id = null;
			if (idObj != null) id = idObj.getId();
			if (id != null) idEl.addContent(id);
			ref.addContent(idEl);
		}
		else {

			LabelPath path = null;
			if (idObj != null) {
				try {
					path = mapper.getLabelPath(idObj);
				}
				catch (IdentifierMappingException ex) {
				}
			}
			if (path != null) {
				ref.addContent(path.toElement());
			}
			else {
				ref.addContent(new Element("label_path",
					BPMNamespaces.BPM_COMMON));
			}
		}

		assoc.addContent(ref);
		return assoc;

	}

	protected Element createLabel(String label) {
		Element e = new Element("label", BPMNamespaces.BPM_COMMON);
		e.addContent(label);
		return e;
	}

	protected Element createDescription(String description) {
		Element e = new Element("description", BPMNamespaces.BPM_COMMON);
		// The description goes in CDATA so that markup characters survive; null leaves the element
		// empty.
		if (description != null) e.addContent(new CDATA(description));
		return e;
	}

	protected Element createACL(ACL acl) {
		// A new ACLOutputter is created on each call, using this outputter's xmlVersion.
		ACLOutputter aclOutputter = new ACLOutputter(xmlVersion);
		return aclOutputter.outputElement(acl);
	}

	/**
	 * Adds one metadata_element per key, in the order the key collection iterates. Keys are cast
	 * to String, so a non-String key fails with ClassCastException. An object with no keys gives
	 * an empty metadata element.
	 */
	protected Element createMetadata(ProcessMediationObject pmo) {
		Element m = new Element("metadata", BPMNamespaces.BPM_COMMON);
		Iterator i = pmo.getMetadataKeys().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			String value = pmo.getMetadata(key);
			m.addContent(createMetadataElement(key, value));
		}
		return m;
	}

	protected Element createAttributes(ProcessMediationObject pmo) {
		Element a = new Element("attributes", BPMNamespaces.BPM_COMMON);
		Iterator i = pmo.getAttributeKeys().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			String value = pmo.getAttribute(key);
			a.addContent(createAttributeElement(key, value));
		}
		return a;
	}

	/**
	 * Key and value are each wrapped in CDATA inside their own child; createAttributeElement
	 * builds the same shape under attribute_element.
	 */
	protected Element createMetadataElement(String key, String value) {
		Element e = new Element("metadata_element", BPMNamespaces.BPM_COMMON);
		Element k = new Element("key", BPMNamespaces.BPM_COMMON);
		Element v = new Element("value", BPMNamespaces.BPM_COMMON);
		k.addContent(new CDATA(key));
		v.addContent(new CDATA(value));
		e.addContent(k);
		e.addContent(v);
		return e;
	}

	protected Element createAttributeElement(String key, String value) {
		Element a = new Element("attribute_element", BPMNamespaces.BPM_COMMON);
		Element k = new Element("key", BPMNamespaces.BPM_COMMON);
		Element v = new Element("value", BPMNamespaces.BPM_COMMON);
		k.addContent(new CDATA(key));
		v.addContent(new CDATA(value));
		a.addContent(k);
		a.addContent(v);
		return a;
	}

	protected Element createState(int stateInt) {
		// Maps codes 1 to 4 onto unstarted, started, finished and aborted. Any other value, such
		// as 0, yields a state element with no state_name attribute. Unlike the other helpers, it
		// uses the PROCESS namespace.
		Element e = new Element("state", BPMNamespaces.PROCESS);
		switch (stateInt) {
			case 1:
				e.setAttribute("state_name", "unstarted");
				break;
			case 2:
				e.setAttribute("state_name", "started");
				break;
			case 3:
				e.setAttribute("state_name", "finished");
				break;
			case 4:
				e.setAttribute("state_name", "aborted");
				break;
		}
		return e;
	}

}
