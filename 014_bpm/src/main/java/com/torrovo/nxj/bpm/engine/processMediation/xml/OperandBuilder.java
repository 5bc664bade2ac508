/*
 * Parses an operand element back into an Operand, reversing what OperandOutputter writes. The
 * String, Document and XMLObject overloads reject null and pass the root element to
 * build(Element). That method reads, in turn, the scope attribute, label, description, ACL,
 * values, associated process, id, metadata and attributes. The inherited mapper decides how
 * references resolve. Without it, the process and the id must appear as raw ids; with it, label
 * paths are resolved to ids, and a missing id is derived from the process path plus the operand
 * label. Errors surface as OperandConstructionException or as the ACL and id exceptions of the
 * helpers it calls.
 */
package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.OperandLengthException;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import org.jdom.Document;
import org.jdom.Element;

public class OperandBuilder
	extends ObjectBuilder {

	/**
	 * Filled on first use by classForName and reused by every later build.
	 */
	static Class processClass;
	static Class operandClass;

	public OperandBuilder() {

	}
	
	public OperandBuilder(int XMLVersion) {
		super(XMLVersion);
	}
	public Operand build(String s)
		throws ACEConstructionException,
		ACLConstructionException,
		OperandConstructionException,
		BPMObjectIdConstructionException {

		if (s == null) {
			throw new OperandConstructionException(
				"XML string was null");
		}
		return this.build(new XMLObject(s));
	}

	public Operand build(Document d)
		throws ACEConstructionException,
		ACLConstructionException,
		OperandConstructionException,
		BPMObjectIdConstructionException {
		if (d == null) {
			throw new OperandConstructionException(
				"XML document was null");
		}
		return this.build(d.getRootElement());
	}

	public Operand build(XMLObject xo)
		throws ACEConstructionException,
		ACLConstructionException,
		OperandConstructionException,
		BPMObjectIdConstructionException {
		if (xo == null) {
			throw new OperandConstructionException(
				"XML object was null");
		}
		return this.build(xo.toElement());
	}

	public Operand build(Element e)
		throws ACEConstructionException,
		ACLConstructionException,
		OperandConstructionException,
		BPMObjectIdConstructionException {

		Operand operand = new Operand();

		if (e == null) {
			throw new OperandConstructionException(
				"element was null");
		}

		// Only the local name is compared, not the namespace.
		if (!e.getName().equals("operand")) {
			throw new OperandConstructionException(
				"got " + e.getName() + " instead of operand");
		}

		// The attribute is required. A missing attribute (the resulting null dereference) or a
		// non-boolean value is caught and rethrown as OperandConstructionException.
		try {
			operand.setScope(
				e
					.getAttribute("visible_in_entire_subtree")
					.getBooleanValue());
		} catch (Exception ex) {
			throw new OperandConstructionException(
				"could not get visible_in_entire_subtree "
					+ ex.getMessage());
		}

		// The label is kept even when null, because it also becomes the last segment of the
		// derived label path below.
		String	label =	e.getChildTextTrim(
				"label",
				BPMNamespaces.BPM_COMMON);			
		operand.setLabel(label);
		

		String text =
			e.getChildText(
				"description",
				BPMNamespaces.BPM_COMMON);
		if (text != null) {
			operand.setDescription(text.trim());
		}

		Element element =
			e.getChild(
				"acl",
				BPMNamespaces.BPM_COMMON);
		ACLBuilder aclBuilder;
		// The ACL is parsed with the same xmlVersion as this builder.
		aclBuilder = new ACLBuilder(xmlVersion);
		operand.setACL(aclBuilder.build(element));

		text =
			e.getChildText(
				"operand_value",
				BPMNamespaces.OPERAND);
		// operand_value is trimmed, then length-checked by setIndexValue; an
		// OperandLengthException is rewrapped with its message kept.
		if (text != null) {
			try {
				operand.setIndexValue(text.trim());

			} catch (OperandLengthException lengthEx) {
				throw new OperandConstructionException(
					lengthEx.getMessage());
			}
		}

		text =
			e.getChildText(
				"large_value",
				BPMNamespaces.OPERAND);
		// Unlike operand_value, large_value is stored untrimmed.
		if (text != null) {
			operand.setLargeValue(text);
		}

		Element procEl =
			e.getChild(
				"associated_process",
				BPMNamespaces.BPM_COMMON);

		// associated_process must be present, but if its object_reference child is missing, no
		// process is set.
		if (procEl == null) {
			throw new OperandConstructionException(
				EngineMsg.getMessage("error_status_missing_associated_process"));
		}

		Element refEl =
			procEl.getChild(
				"object_reference",
				BPMNamespaces.BPM_COMMON);

		LabelPath parentPath = null;

		if (refEl != null) {
			if (this.mapper == null) {
				String idString = getIdFromReference(refEl);
				operand.setProcess(new BPMObjectId(idString));
			}
			else {
				// parentPath is kept so that a missing id can be derived from it below.
				parentPath = getLabelPathFromReference(refEl);
				// label path type of a process
				parentPath.setType(3);
				operand.setProcess(
					mapper.getId(parentPath,
						processClass != null
							? processClass
							: (processClass =
								classForName(
									"com.torrovo.nxj.bpm.engine.processMediation.Process"))));
			}
		}

		String id = null;

		// An explicit id element takes precedence; otherwise the id has to come from the mapper.
		Element idEl = e.getChild("id", BPMNamespaces.BPM_COMMON);
		if (idEl != null) {
			id = getIdFromElement(idEl);
		}
		else {
			if (this.mapper == null) {
				throw new OperandConstructionException(
					"missing bpm_common:id element");
			}

			// label path type of an operand
			LabelPath path = null;
			// Example: a process path P and the label "price" give P with "price" appended and
			// type 4; with no process reference, the path is the label alone.
			if (parentPath == null) {
				path = new LabelPath();
				path.setPath(label);
				path.setType(4);
			} else {
				path = parentPath.copy();
				path.append(label);
				path.setType(4);
			}
			BPMObjectId idObj =
				mapper.getId(path,
					operandClass != null ? operandClass :
					(operandClass =
						classForName(
							"com.torrovo.nxj.bpm.engine.processMediation.Operand")));			
			if (idObj != null) {
				id = idObj.getId();
			}
			// If the mapper finds nothing, the inherited defaultId is used, and construction fails
			// only when that is null too.
			if ((id == null) && (defaultId != null)) {
				id = defaultId;
			}
			if (id == null) {
				throw new OperandConstructionException(
					"couldn't map label path to id: " + path);
			}
		}
		operand.setId(id);

		// Metadata and attributes are read last, after the id has been set.
		buildMetadata(
			e.getChild(
				"metadata",
				BPMNamespaces.BPM_COMMON),
			operand);

		buildAttributes(
			e.getChild(
				"attributes",
				BPMNamespaces.BPM_COMMON),
			operand);


		return operand;

	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so that the lookup can
	 * sit inside an expression.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
