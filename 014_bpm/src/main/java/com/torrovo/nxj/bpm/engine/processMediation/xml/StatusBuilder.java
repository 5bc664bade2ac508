/*
 * Builds a Status from its XML status element. The String, Document and XMLObject overloads reject
 * null, convert their input and pass it down to build(Element). build(Element) reads the scope
 * attribute, label, description, metadata, attributes and ACL, then resolves the associated
 * process and the id. Without a mapper, the process comes straight from its object reference and
 * an id element is required. With a mapper, references become label paths that are looked up, and
 * a missing id is derived from the process path plus the status label. The Class objects passed to
 * the mapper are loaded by name once and cached in static fields.
 */
package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public class StatusBuilder extends ObjectBuilder {


	public StatusBuilder() {
	}

	public StatusBuilder(int XMLVersion) {
		super(XMLVersion);
	}

	public Status build(String XMLInstance)
		throws  ACEConstructionException,
				ACLConstructionException,
				StatusConstructionException,
				BPMObjectIdConstructionException {
		
		// A null string is rejected with a plain message; otherwise it is wrapped in an XMLObject
		// and passed down the overload chain to build(Element).
		if (XMLInstance == null) throw new StatusConstructionException("XML string was null");
			
		return build(new XMLObject(XMLInstance));
	}
	

	public Status build(Document d) 
		throws  ACEConstructionException,
				ACLConstructionException,
				StatusConstructionException,
				BPMObjectIdConstructionException {
		
		if (d == null) throw new StatusConstructionException("XML document was null");
		return build(d.getRootElement());
	}

	public Status build(XMLObject o) 
		throws  ACEConstructionException,
				ACLConstructionException,
				StatusConstructionException,
				BPMObjectIdConstructionException {
		
		if (o == null) throw new StatusConstructionException("XML object was null");
		return build(o.toElement());
	}

	public Status build(Element e) 
		throws  ACEConstructionException,
				ACLConstructionException,
				StatusConstructionException,
				BPMObjectIdConstructionException {
		
		Status status = new Status();
		
		if(e==null) throw new StatusConstructionException("element was null");
		// Only the local name is compared, so a status element in any namespace passes; every
		// child below is looked up in BPM_COMMON.
		if(!e.getName().equals("status")) throw new StatusConstructionException("got "+e.getName()+" instead of status");

		try {
			Attribute scope = e.getAttribute("applicable_to_entire_subtree");
			status.setScope(scope.getBooleanValue());
		}
		catch (Exception ex) { 
			/* attribute missing or not a boolean: the scope keeps its default */
		}
		
		// get label
		String label = e.getChildTextTrim("label",BPMNamespaces.BPM_COMMON);
		status.setLabel(label);

		// get description
		String description = e.getChildText("description",BPMNamespaces.BPM_COMMON);
		// The description is trimmed only when present, while the label comes from
		// getChildTextTrim and is simply null when absent.
		if (description != null) status.setDescription(description.trim());

		// metadata
		Element metadata = e.getChild("metadata",BPMNamespaces.BPM_COMMON);
		buildMetadata(metadata,status);

		// BPMObject Attributes
		Element attributes = e.getChild("attributes",BPMNamespaces.BPM_COMMON);
		buildAttributes(attributes,status);
		
		// get ACL
		Element aclEle = e.getChild("acl",BPMNamespaces.BPM_COMMON);
		ACLBuilder aclBuilder = new ACLBuilder(this.xmlVersion);
		status.setACL(aclBuilder.build(aclEle));
		
		// get Process
		Element processEle = e.getChild("associated_process",BPMNamespaces.BPM_COMMON);
		// The associated_process element is mandatory, but its object_reference child is optional;
		// without that child the process stays unset and labelPath stays null, which changes how a
		// missing id is derived below.
		if (processEle == null) throw new StatusConstructionException(EngineMsg.getMessage("error_status_missing_associated_process"));
			 Element processRef = processEle.getChild("object_reference",BPMNamespaces.BPM_COMMON);
			 LabelPath labelPath = null;
			 if ( processRef != null ) {
			 	// Without a mapper the reference is read directly as an object id; with one, it is
			 	// turned into a label path and mapped, and the Process class is loaded on first
			 	// use and cached in processClass.
			 	if(this.mapper == null)
			 		status.setProcess(buildObjectId(processRef));
				else {
					labelPath = getLabelPathFromReference(processRef);
					// label path type of the associated process
					labelPath.setType(3);
					status.setProcess(mapper.getId(labelPath,processClass==null?(processClass=loadClass("com.torrovo.nxj.bpm.engine.processMediation.Process")):processClass));
				}
			 }


		String id = null;
		Element idElement = e.getChild("id",BPMNamespaces.BPM_COMMON);
		if(idElement != null)
			id = getIdFromElement(idElement);
		else {
		 	if (this.mapper == null)
		 		throw new StatusConstructionException("missing bpm_common:id element");
		 	else {
		 	
				LabelPath path = null;
				// Example: a process reference resolving to path P gives a status path copied from
				// P with the label appended; with no reference the path holds just the label.
				// Either way the type is set to 5 before the lookup.
				if(labelPath == null) {
					path = new LabelPath();
					path.setPath(label);
					path.setType(5);
				}
				else {
					path = labelPath.copy();
					path.append(label);
					path.setType(5);
				}
				BPMObjectId boi = this.mapper.getId(path,statusClass==null?(statusClass=loadClass("com.torrovo.nxj.bpm.engine.processMediation.Status")):statusClass);
				if(boi != null)
					id = boi.getId();
				// A null mapping result falls back to defaultId, and construction fails only if
				// that is also null.
				if(id==null&&this.defaultId!=null)
					id = this.defaultId;
				if(id==null)
					throw new StatusConstructionException("couldn't map label path to id: "+path);
		 	}
		}

		status.setId(id);


		return status;
	}

	static Class processClass;
	static Class statusClass;
	/**
	 * Resolves a class by name and rethrows ClassNotFoundException as NoClassDefFoundError, which
	 * build does not declare.
	 */
	static Class loadClass(String name) {
		Class c = null;
		try {
		 	c = Class.forName(name);
		} catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
		return c;
	}
	
}
