package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessChange;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessChangeCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessPrecondition;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Builder class to convert an XML element to a Process object.
 */
public class ProcessBuilder extends ObjectBuilder {

	/** Creates a new instance of ProcessBuilder */
	public ProcessBuilder() {
	}

	/**
	 * Constructor
	 * 
	 * @param XMLVersion
	 *            the version of XML to use
	 */
	public ProcessBuilder(int XMLVersion) {
		super(XMLVersion);
	}

	/**
	 * Build a Process from an XML String
	 * 
	 * @param s
	 *            String version of an XML object
	 * @return Process constructed from the XML object
	 * @throws ACEConstructionException
	 *             Thrown if there is a problem constructing the ACE
	 * @throws ACLConstructionException
	 *             Thrown if there is a problem constructing the ACL
	 * @throws TimerSpecConstructionException
	 *             Thrown if there is a problem constructing the TimerSpec
	 * @throws ConditionConstructionException
	 *             Thrown if there is a problem constructing the Condition
	 * @throws ChangeConstructionException
	 *             Thrown if there is a problem with the ProcessChangeBuilder
	 * @throws StatusConstructionException
	 *             Thrown if there is a problem with the StatusBuilder
	 * @throws OperandConstructionException
	 *             Thrown if there is a problem with the OperandBuilder
	 * @throws PolicyConstructionException
	 *             Thrown if there is a problem with the PolicyBuilder
	 * @throws BPMObjectIdConstructionException
	 *             Thrown if there is a problem with the BPMObjectIdBuilder
	 * @throws ProcessConstructionException
	 *             Thrown if there is a problem constructing the Process
	 */
	public Process build(String s) throws ACEConstructionException,
			ACLConstructionException, TimerSpecConstructionException,
			ConditionConstructionException, ChangeConstructionException,
			StatusConstructionException, OperandConstructionException,
			PolicyConstructionException, BPMObjectIdConstructionException,
			ProcessConstructionException {
		if (s == null) {
			throw new ProcessConstructionException(
					EngineMsg.getMessage("error_null_XML_object"));
		}
		return build(new XMLObject(s));
	}

	/**
	 * Build a Process from an XML Document
	 * 
	 * @param d
	 *            Document with a process at its root
	 * @return Process constructed from the Document object
	 * @throws ACEConstructionException
	 *             Thrown if there is a problem constructing the ACE
	 * @throws ACLConstructionException
	 *             Thrown if there is a problem constructing the ACL
	 * @throws TimerSpecConstructionException
	 *             Thrown if there is a problem constructing the TimerSpec
	 * @throws ConditionConstructionException
	 *             Thrown if there is a problem constructing the Condition
	 * @throws ChangeConstructionException
	 *             Thrown if there is a problem with the ProcessChangeBuilder
	 * @throws StatusConstructionException
	 *             Thrown if there is a problem with the StatusBuilder
	 * @throws OperandConstructionException
	 *             Thrown if there is a problem with the OperandBuilder
	 * @throws PolicyConstructionException
	 *             Thrown if there is a problem with the PolicyBuilder
	 * @throws BPMObjectIdConstructionException
	 *             Thrown if there is a problem with the BPMObjectIdBuilder
	 * @throws ProcessConstructionException
	 *             Thrown if there is a problem constructing the Process
	 */
	public Process build(Document d) throws ACEConstructionException,
			ACLConstructionException, TimerSpecConstructionException,
			ConditionConstructionException, ChangeConstructionException,
			StatusConstructionException, OperandConstructionException,
			PolicyConstructionException, BPMObjectIdConstructionException,
			ProcessConstructionException {
		if (d == null) {
			throw new ProcessConstructionException(
					EngineMsg.getMessage("error_null_XML_object"));
		}
		return build(d.getRootElement());
	}

	/**
	 * Build a Process from an XMLObject
	 * 
	 * @param xo
	 *            XMLObject representation of a Process
	 * @return Process constructed from the XML object
	 * @throws ACEConstructionException
	 *             Thrown if there is a problem constructing the ACE
	 * @throws ACLConstructionException
	 *             Thrown if there is a problem constructing the ACL
	 * @throws TimerSpecConstructionException
	 *             Thrown if there is a problem constructing the TimerSpec
	 * @throws ConditionConstructionException
	 *             Thrown if there is a problem constructing the Condition
	 * @throws ChangeConstructionException
	 *             Thrown if there is a problem with the ProcessChangeBuilder
	 * @throws StatusConstructionException
	 *             Thrown if there is a problem with the StatusBuilder
	 * @throws OperandConstructionException
	 *             Thrown if there is a problem with the OperandBuilder
	 * @throws PolicyConstructionException
	 *             Thrown if there is a problem with the PolicyBuilder
	 * @throws BPMObjectIdConstructionException
	 *             Thrown if there is a problem with the BPMObjectIdBuilder
	 * @throws ProcessConstructionException
	 *             Thrown if there is a problem constructing the Process
	 */
	public Process build(XMLObject xo) throws ACEConstructionException,
			ACLConstructionException, TimerSpecConstructionException,
			ConditionConstructionException, ChangeConstructionException,
			StatusConstructionException, OperandConstructionException,
			PolicyConstructionException, BPMObjectIdConstructionException,
			ProcessConstructionException {
		if (xo == null) {
			throw new ProcessConstructionException(
					EngineMsg.getMessage("error_null_XML_object"));
		}
		return build(xo.toElement());
	}

	/**
	 * Build a Process from an Element
	 * 
	 * @param e
	 *            Element representation of a Process
	 * @return Process constructed from the XML element
	 * @throws ACEConstructionException
	 *             Thrown if there is a problem constructing the ACE
	 * @throws ACLConstructionException
	 *             Thrown if there is a problem constructing the ACL
	 * @throws TimerSpecConstructionException
	 *             Thrown if there is a problem constructing the TimerSpec
	 * @throws ConditionConstructionException
	 *             Thrown if there is a problem constructing the Condition
	 * @throws ChangeConstructionException
	 *             Thrown if there is a problem with the ProcessChangeBuilder
	 * @throws StatusConstructionException
	 *             Thrown if there is a problem with the StatusBuilder
	 * @throws OperandConstructionException
	 *             Thrown if there is a problem with the OperandBuilder
	 * @throws PolicyConstructionException
	 *             Thrown if there is a problem with the PolicyBuilder
	 * @throws BPMObjectIdConstructionException
	 *             Thrown if there is a problem with the BPMObjectIdBuilder
	 * @throws ProcessConstructionException
	 *             Thrown if there is a problem constructing the Process
	 */
	public Process build(Element e) throws ACEConstructionException,
			ACLConstructionException, TimerSpecConstructionException,
			ConditionConstructionException, ChangeConstructionException,
			StatusConstructionException, OperandConstructionException,
			PolicyConstructionException, BPMObjectIdConstructionException,
			ProcessConstructionException {
		// Only the local name is checked, so a process element in any namespace is accepted.
		if ((e == null) || (!e.getName().equals("process"))) {
			throw new ProcessConstructionException(
					EngineMsg.getMessage("error_ProcessBuilder"));
		}
		// finally construct the process
		return init(e);
	}

	// Construct the process from its element
	private Process init(Element e) throws ACEConstructionException,
			ACLConstructionException, TimerSpecConstructionException,
			ConditionConstructionException, ChangeConstructionException,
			StatusConstructionException, OperandConstructionException,
			PolicyConstructionException, BPMObjectIdConstructionException,
			ProcessConstructionException {
		// Missing superprocess and timers elements abort the build; missing timer_ids also aborts,
		// with a fixed English message rather than a localized one.
		Process process = new Process();

		ACLBuilder aclBuilder = new ACLBuilder(xmlVersion);

		Attribute defAttrib = e.getAttribute("definition");
		if (defAttrib != null) {
			try {
				// A definition attribute that is not a boolean fails the build and reports the bad
				// value; an absent attribute leaves the default.
				process.setIsDefinition(defAttrib.getBooleanValue());
			} catch (DataConversionException ex) {
				throw new ProcessConstructionException(EngineMsg.getMessage(
						"error_process_definition", new Object[] { defAttrib
								.getValue() }));
			}
		}

		String label = e.getChildTextTrim("label",
				BPMNamespaces.BPM_COMMON);
		process.setLabel(label);
		Element parentEl = e.getChild("superprocess",
				BPMNamespaces.PROCESS);
		if (parentEl == null) {
			throw new ProcessConstructionException(EngineMsg.getMessage(
					"error_missing_process_element"));
		}

		// --- set parent
		Element refEl = parentEl.getChild("object_reference",
				BPMNamespaces.BPM_COMMON);
		// parentPath stays null unless a mapper resolved the parent; the id lookup below then
		// builds the process path from its label alone instead of appending to the parent path.
		LabelPath parentPath = null;
		if (refEl != null) {
			// Without a mapper, references carry ids directly; with one, a label path of type 3 is
			// resolved to the Process id.
			if (mapper == null) {
				// mapperless build, build the parent's id from the object
				// reference element
				process.setParent(buildObjectId(refEl));
			} else {
				parentPath = getLabelPathFromReference(refEl);
				parentPath.setType(3);
				process.setParent(mapper.getId(parentPath,
						(processClass == null) ? processClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Process")
								: processClass));
			}
		}
		// --- end of set parent

		// --- set process definition
		Element defE1 = e.getChild("definition",
				BPMNamespaces.PROCESS);
		if (defE1 != null) {
			Element defRefE1 = defE1.getChild("object_reference",
					BPMNamespaces.BPM_COMMON);
			LabelPath defPath = null;
			if (defRefE1 != null) {
				if (mapper == null) {
					// mapperless build, build the definition's id from the
					// object reference element
					process.setProcessDefinition(buildObjectId(defRefE1));
				} else {
					defPath = getLabelPathFromReference(defRefE1);
					defPath.setType(3);
					process
							.setProcessDefinition(mapper
									.getId(
											defPath,
											(processClass == null) ? processClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Process")
													: processClass));
				}
			}
		}
		// --- end of set process definition

		// --- set process root
		Element rootE1 = e.getChild("processRoot",
				BPMNamespaces.PROCESS);
		if (rootE1 != null) {
			Element rootRefE1 = rootE1.getChild("object_reference",
					BPMNamespaces.BPM_COMMON);
			LabelPath rootPath = null;
			if (rootRefE1 != null) {
				if (mapper == null) {
					// mapperless build, build the root's id from the object
					// reference element
					process.setRootProcess(buildObjectId(rootRefE1));
				} else {
					rootPath = getLabelPathFromReference(rootRefE1);
					rootPath.setType(3);
					process.setRootProcess(mapper.getId(rootPath,
							(processClass == null) ? processClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Process")
									: processClass));
				}
			}

		}

		// --- end set process root

		String id = null;
		Element idEl = e
				.getChild("id", BPMNamespaces.BPM_COMMON);
		// An explicit id element always wins. Without one, a mapper is required and the id is
		// looked up by label path, for example parent path plus "/" rule of LabelPath with label
		// appended.
		if (idEl != null) {
			id = getIdFromElement(idEl);
		} else {
			if (mapper == null) {
				// mapperless construction requires ids.
				throw new ProcessConstructionException(EngineMsg.getMessage(
						"error_status_missing_id_element"));
			} else {
				LabelPath path = null;

				if (parentPath == null) {
					path = new LabelPath();
					path.setPath(label);
					path.setType(3);
				} else {
					path = parentPath.copy();
					path.setType(3);
					path.append(label);
				}
				BPMObjectId idObj = mapper.getId(path,
						(processClass == null) ? processClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Process")
								: processClass);
				if (idObj != null) {
					id = idObj.getId();
				}
				// defaultId is only a fallback after the mapper returns nothing; if both are
				// missing the build fails and reports the path.
				if (id == null) {
					if (defaultId != null) {
						id = defaultId;
					}
				}
				if (id == null) {// throw an exception if we can't map
					throw new ProcessConstructionException(EngineMsg
							.getMessage("error_status_cant_map",
									new Object[] { path }));
				}
			}
		}

		process.setId(id);

		String text = e.getChildText("description",
				BPMNamespaces.BPM_COMMON);
		if (text != null) {
			process.setDescription(text.trim());
		}

		process
				.setACL(aclBuilder.build(e.getChild("acl",
						BPMNamespaces.BPM_COMMON)));
		process.setStartDate(e.getChildTextTrim("start_date",
				BPMNamespaces.PROCESS));
		process.setEndDate(e.getChildTextTrim("end_date",
				BPMNamespaces.PROCESS));
		String appPkg = e.getChildTextTrim("app_package",
				BPMNamespaces.PROCESS);
		if (appPkg != null) {
			process.setAppPackage(appPkg);
		}
		buildMetadata(e.getChild("metadata",
				BPMNamespaces.BPM_COMMON), process);
		buildAttributes(e.getChild("attributes",
				BPMNamespaces.BPM_COMMON), process);

		setTimers(e, process);
		setTimerIds(e, process);

		// Set State
		Element stateElem = e.getChild("state", BPMNamespaces.PROCESS);
		// Only the four known state names are mapped to 1 to 4; any other or missing state_name
		// leaves the state unchanged.
		if (stateElem != null) {
			String state_name = stateElem.getAttributeValue("state_name");
			if ("unstarted".equals(state_name)) {
				process.setState(1);
			} else if ("started".equals(state_name)) {
				process.setState(2);
			} else if ("finished".equals(state_name)) {
				process.setState(3);
			} else if ("aborted".equals(state_name)) {
				process.setState(4);
			}
		}
		// Set Current Statuses
		Element curStatusesEl = e.getChild("current_statuses",
				BPMNamespaces.PROCESS);
		// With a mapper, current statuses are skipped entirely, so the set ends up empty, unlike
		// the other reference lists.
		if (curStatusesEl != null) {
			Set currentStatuses = new HashSet();
			Iterator i;
			List l;
			l = curStatusesEl.getChildren();
			i = l.iterator();
	        Element element;
			while (i.hasNext()) {
				element = (Element) i.next();
				if (mapper == null) {
					currentStatuses.add(buildObjectId(element));
				}
			}

			process.setCurrentStatuses(currentStatuses);
		}

		// Set Operands
		Element operandsEl = e.getChild("operands",
				BPMNamespaces.PROCESS);
		// The type passed to each label path tells the mapper what kind of object it is: 4
		// operand, 6 policy, 5 status, 3 process. The class passed with it must match that type.
		if (operandsEl != null) {
			Set operands = new HashSet();
			Iterator i;
			List l;
			l = operandsEl.getChildren();
			i = l.iterator();
	        Element element;
			while (i.hasNext()) {
				element = (Element) i.next();
				if (mapper == null) {
					// mapperless construction requires ids.
					operands.add(buildObjectId(element));
				} else {
					LabelPath labelPath = getLabelPathFromReference(element);
					labelPath.setType(4);
					operands
							.add(mapper
									.getId(
											labelPath,
											(operandClass == null) ? operandClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Operand")
													: operandClass));
				}

			}
			process.setOperands(operands);
		}
		// Set Policies
		Element policiesEl = e.getChild("policies",
				BPMNamespaces.PROCESS);
		if (policiesEl != null) {
			// Results are collected in a HashSet, so duplicate ids are merged and document order
			// is not kept.
			Set policies = new HashSet();
			Iterator i;
			List l;
			l = policiesEl.getChildren();
			i = l.iterator();
	        Element element;
			while (i.hasNext()) {
				element = (Element) i.next();
				if (mapper == null) {
					// mapperless construction requires ids.
					policies.add(buildObjectId(element));
				} else {
					LabelPath labelPath = getLabelPathFromReference(element);
					labelPath.setType(6);
					policies
							.add(mapper
									.getId(
											labelPath,
											(policyClass == null) ? policyClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Policy")
													: policyClass));
				}
			}
			process.setPolicies(policies);
		}
		// Set Statuses
		Element statusesEl = e.getChild("statuses",
				BPMNamespaces.PROCESS);
		if (statusesEl != null) {
			Set statuses = new HashSet();
			Iterator i;
			List l;
			l = statusesEl.getChildren();
			i = l.iterator();
	        Element element;
			while (i.hasNext()) {
				element = (Element) i.next();
				if (mapper == null) {
					statuses.add(buildObjectId(element));
				} else {
					LabelPath labelPath = getLabelPathFromReference(element);
					labelPath.setType(5);
					statuses
							.add(mapper
									.getId(
											labelPath,
											(statusClass == null) ? statusClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Status")
													: statusClass));
				}
			}
			process.setStatuses(statuses);
		}
		// Set Subprocesses
		Element subprocessesEl = e.getChild("subprocesses",
				BPMNamespaces.PROCESS);
		if (subprocessesEl != null) {
			Set subprocesses = new HashSet();
			Iterator i;
			List l;
			l = subprocessesEl.getChildren();
			i = l.iterator();
	        Element element;
			while (i.hasNext()) {
				element = (Element) i.next();
				if (mapper == null) {
					subprocesses.add(buildObjectId(element));
				} else {
					LabelPath labelPath = getLabelPathFromReference(element);
					labelPath.setType(3);
					subprocesses
							.add(mapper
									.getId(
											labelPath,
											(processClass == null) ? processClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Process")
													: processClass));
				}
			}
			process.setSubprocesses(subprocesses);
		}

		// Both builders share this builder's mapper, so nested references resolve the same way as
		// the process's own.
		ConditionBuilder conditionBuilder = new ConditionBuilder(xmlVersion);
		conditionBuilder.setMapper(getMapper());
		// handle preconditions.
		Set preconditions = new HashSet();
		Iterator i = e.getChildren("precondition",
				BPMNamespaces.PROCESS).iterator();
		Element precondElem;
		Element condElem;
		ProcessCondition c;
		while (i.hasNext()) {
			precondElem = (Element) i.next();
			condElem = precondElem.getChild("condition",
					BPMNamespaces.PROCESS);
			// A precondition element with no condition child is skipped silently, but a condition
			// that builds to null fails the whole process.
			if (condElem != null) {
				c = conditionBuilder.build(condElem);
				if (c == null) {
					throw new ConditionConstructionException(EngineMsg
							.getMessage("error_cant_const_precond"));
				}
				preconditions.add(new ProcessPrecondition(c));
			}
		}
		process.setPreconditions(preconditions);

		// handle change-conditions
		ProcessChangeBuilder processChangeBuilder = new ProcessChangeBuilder(
				xmlVersion);
		processChangeBuilder.setMapper(getMapper());
		Set changeConditions = new HashSet();
		Iterator chngIter = e.getChildren("change_condition",
				BPMNamespaces.PROCESS).iterator();
		Element chngCondElem;

		Iterator chngElemIter;
		Element chngElem;
		ProcessChange ch;
		while (chngIter.hasNext()) {
			chngCondElem = (Element) chngIter.next();
			condElem = chngCondElem.getChild("condition",
					BPMNamespaces.PROCESS);
			chngElemIter = chngCondElem.getChildren("change",
					BPMNamespaces.PROCESS).iterator();
			// Each change under a change_condition is paired with the same condition, giving one
			// ProcessChangeCondition per change. A change_condition with no condition is dropped
			// along with its changes.
			if (condElem != null) {
				c = conditionBuilder.build(condElem);
				if (c == null) {
					throw new ConditionConstructionException(EngineMsg
							.getMessage("error_cant_const_change"));
				}
				while (chngElemIter.hasNext()) {
					chngElem = (Element) chngElemIter.next();
					ch = processChangeBuilder.build(chngElem);
					changeConditions.add(new ProcessChangeCondition(c, ch));
				}
			}
		}
		process.setChangeConditions(changeConditions);
		return process;
	}

	protected void setTimers(Element processEle, Process process)
			throws TimerSpecConstructionException, ProcessConstructionException {

		TimerSpecBuilder timerSpecBuilder = new TimerSpecBuilder(xmlVersion);

		Element timersEle = processEle.getChild("timers",
				BPMNamespaces.PROCESS);

		if (timersEle == null) {
			throw new ProcessConstructionException(EngineMsg.getMessage(
					"error_no_timer"));
		}

		// Timers and timer ids are kept as lists, so their document order is preserved, unlike the
		// sets above.
		List timers = new ArrayList();

		Iterator iterator = timersEle.getChildren("timer_spec",
				BPMNamespaces.PROCESS).iterator();

		Element timerSpecEle;

		while (iterator.hasNext()) {
			timerSpecEle = (Element) iterator.next();

			timers.add(timerSpecBuilder.build(timerSpecEle));
		}

		process.setTimers(timers);
	}

	protected void setTimerIds(Element processEle, Process process)
			throws ProcessConstructionException {

		Element timerIdsEle = processEle.getChild("timer_ids",
				BPMNamespaces.PROCESS);

		if (timerIdsEle == null) {
			throw new ProcessConstructionException(
					"Element timer_ids was not present in process");
		}

		List timerIds = new ArrayList();

		Iterator iterator = timerIdsEle.getChildren("timer_id",
				BPMNamespaces.PROCESS).iterator();

		Element timerIdEle;

		while (iterator.hasNext()) {
			timerIdEle = (Element) iterator.next();

			// Children from the iterator are never null, so every timer_id's trimmed text is
			// added, including empty strings.
			if (timerIdEle != null) {
				timerIds.add(timerIdEle.getTextTrim());
			}
		}

		process.setTimerIds(timerIds);
	}

	/**
	 * These class references are cached lazily the first time they are needed; concurrent first
	 * use may load a class twice, which only repeats the same lookup.
	 */
	static Class processClass;

	static Class operandClass;

	static Class policyClass;

	static Class statusClass;

	/**
	 * A missing class is treated as a fatal linkage error rather than a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
