/*
 * Extends Process with a copy constructor and static helpers that keep operand display
 * specifications and field set templates consistent when operands or processes are renamed or
 * removed; both are stored as XML strings in process attributes. Readers parse an attribute into
 * JDOM elements and build FieldSet and OperandDisplaySpecs objects, either resolving each stored
 * label path to an operand id through the process mediation map or keeping the path text. Writers
 * turn ids back into label paths, patch single label elements and store pretty-printed XML under
 * the same key. The rename and remove entry points read and then rewrite both the regular and
 * completion-form attributes, then recurse into subprocesses found in the map.
 */
package com.torrovo.nxj.bpm.designer.processMediation;

import com.torrovo.nxj.bpm.designer.Designer;
import com.torrovo.nxj.bpm.designer.FieldSet;
import com.torrovo.nxj.bpm.designer.OperandDisplaySpecs;
import com.torrovo.nxj.bpm.designer.ProcessMediation;
import com.torrovo.nxj.bpm.designer.XMLDrawingManager;
import com.torrovo.nxj.bpm.designer.listeners.EditWorkListDialogAdapter;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.IdentifierMappingException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathFormatException;
import com.torrovo.nxj.bpm.engine.client.ClientIdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.client.ClientLabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.i18n.Localizer;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * A class corresponding to the entity Designer Process, which is an
 * entity of the general process (or Process) class.
 */
public class DesignerProcess extends Process {
	public static final String KEY_TYPE = "Type";
	/**
	 * Operation codes for validateOperandReferences: only the two rename codes cause any
	 * rewriting, so passing OPERATION_REMOVE_OPERAND or any other number returns without touching
	 * the process.
	 */
	public static final int OPERATION_RENAME_OPERAND = 0;
	public static final int OPERATION_REMOVE_OPERAND = 1;
	public static final int OPERATION_RENAME_PROCESS = 2;
	/**
	 * Attribute on a fieldset element holding "true" or "false"; readers treat a missing attribute
	 * as true.
	 */
	private static final String ATTRIB_VISIBILITY = "availableToAllForms";

	/**
	 * Each value returned by the source's getters is handed to the matching setter, so the new
	 * object starts with the same id, parent link, operands, subprocess ids, timers, dates and
	 * label as the given process.
	 */
	public DesignerProcess(Process processTocopy) {
		setId(processTocopy.getId());
		setParent(processTocopy.getParent());
		setOperands(processTocopy.getOperands());
		setPolicies(processTocopy.getPolicies());
		setStatuses(processTocopy.getStatuses());
		setACL(processTocopy.getACL());
		setSubprocesses(processTocopy.getSubprocesses());
		setChangeConditions(processTocopy.getChangeConditions());
		setPreconditions(processTocopy.getPreconditions());
		setCurrentStatuses(processTocopy.getCurrentStatuses());
		setState(processTocopy.getState());
		setEndDate(processTocopy.getEndDate());
		setStartDate(processTocopy.getStartDate());
		setTimerIds(processTocopy.getTimerIds());
		setTimers(processTocopy.getTimers());
		setIsDefinition(processTocopy.isDefinition());
		setDescription(processTocopy.getDescription());
		setLabel(processTocopy.getLabel());
		// Metadata has no bulk setter, so entries are transferred one key at a time through the
		// source's key set.
		Iterator metadataIter = processTocopy.getMetadataKeys().iterator();
		while (metadataIter.hasNext()) {
			String key = (String) metadataIter.next();
			putMetadata(key,processTocopy.getMetadata(key));
		}
		// Attributes are transferred the same way; they include the XML strings
		// ("operandDisplaySpecs", "completionForm.operandDisplaySpecs", "fieldset_templates") that
		// the static helpers below read and rewrite.
		Iterator attributeIter = processTocopy.getAttributeKeys().iterator();
		while (attributeIter.hasNext()) {
			String key = (String) attributeIter.next();
			putAttribute(key,processTocopy.getAttribute(key));
		}
	}

	/**
	 * Rebuilds the operand display specs of the given process with the new operand label.
	 * When an operand is renamed, the non-decision subprocesses are updated as well.
	 */
	public static void validateOperandReferences(Process curProcess, BPMObjectId operandId, Map processMediationMap, int operation, String newRootProcessLabel, String newOperandLabel) {
		// A null process is a no-op, which also lets callers pass an unresolved lookup without
		// checking it first.
		if (curProcess == null) {
			return;
		}
		// Any operation other than the two rename codes leaves the process and its subprocesses
		// unchanged.
		if (operation == OPERATION_RENAME_OPERAND || operation == OPERATION_RENAME_PROCESS) {
			Comparator compare = new OperandSpecsComparator();
			boolean isCompletionForm = false;
			// Two passes: on the first, isCompletionForm is false and the "operandDisplaySpecs"
			// attribute is rebuilt; the flip at the end of the pass makes the second pass rebuild
			// "completionForm.operandDisplaySpecs". Each pass parses the attribute with ids
			// resolved through the map, then rewrites it with the last label of every spec for
			// operandId set to newOperandLabel.
			for (int k=0; k<2; ++k) {
				Map specsSet = getOperandSpecs(curProcess,processMediationMap,isCompletionForm);
				buildOpDisplaySpecsData(curProcess,processMediationMap,specsSet,operandId,newOperandLabel,isCompletionForm);
				isCompletionForm = !isCompletionForm;
			}
			// Only an operand rename descends into subprocesses; for a process rename this
			// overload rewrites the given process alone.
			if (operation == OPERATION_RENAME_OPERAND) {
				Iterator iter = curProcess.getSubprocesses().iterator();
				BPMObjectId childId = null;
				Process subactivity = null;
				while (iter.hasNext()) {
					childId = (BPMObjectId) iter.next();
					// The map is keyed by BPMObjectId; a child id with no entry yields null and is
					// skipped instead of recursed into.
					subactivity = (Process) processMediationMap.get(childId);
					// Decision nodes are not visited, so neither they nor anything below them gets
					// its specs rewritten by this walk.
					if (subactivity != null && !(subactivity instanceof Decision)) {
						validateOperandReferences(subactivity,operandId,processMediationMap,operation,newRootProcessLabel,newOperandLabel);
					}
				}
			}
		}
	}

	/**
	 * Removes any references to the given operand in any operand display specs.
	 * @param operandId the operand to remove from all displays specs
	 */
	public static void removeOperandReferences(Process curProcess, BPMObjectId operandId, Map processMediationMap) {
		// Null ends the walk here, as in the rename variant.
		if (curProcess == null) {
			return;
		}
		Comparator compare = new OperandSpecsComparator();
		boolean isCompletionForm = false;
		// Same two passes as the rename path: regular form first, then completion form, each
		// rebuilt by the delete overload of buildOpDisplaySpecsData.
		for (int k=0; k<2; ++k) {
			Map specsSet = getOperandSpecs(curProcess,processMediationMap,isCompletionForm);
			buildOpDisplaySpecsData(curProcess,processMediationMap,specsSet,operandId,isCompletionForm);
			isCompletionForm = !isCompletionForm;
		}
		// Unlike the rename variant, removal always recurses, skipping Decision nodes and ids not
		// present in the map.
		Iterator iter = curProcess.getSubprocesses().iterator();
		BPMObjectId childId = null;
		Process subactivity = null;
		while (iter.hasNext()) {
			childId = (BPMObjectId) iter.next();
			subactivity = (Process) processMediationMap.get(childId);
			if (subactivity != null && !(subactivity instanceof Decision)) {
				removeOperandReferences(subactivity,operandId,processMediationMap);
			}
		}
	}

	/**
	 * Rebuilds the operand display specs of the given process and all its subprocesses,
	 * replacing the renamed process label in the operand label paths.
	 */
	public static void validateOperandReferences(Process curProcess, Map processMediationMap, int operation, String oldProcessLabelPath, String newRootProcessLabel) {
		// A null process returns immediately, ending that branch of the recursion.
		if (curProcess == null) {
			return;
		}
		if (operation == OPERATION_RENAME_OPERAND || operation == OPERATION_RENAME_PROCESS) {
			Comparator compare = new OperandSpecsComparator();
			boolean isCompletionForm = false;
			for (int k=0; k<2; ++k) {
				Map specsSet = getOperandSpecs(curProcess,processMediationMap,isCompletionForm);
				// The private overload replaces the renamed process's label inside every operand
				// label path that runs through oldProcessLabelPath; see the depth example there.
				buildOpDisplaySpecsData(curProcess,processMediationMap,specsSet,oldProcessLabelPath,newRootProcessLabel,isCompletionForm);
				isCompletionForm = !isCompletionForm;
			}
			Iterator iter = curProcess.getSubprocesses().iterator();
			BPMObjectId childId = null;
			Process subactivity = null;
			// This walk visits every subprocess found in the map, Decision nodes included, because
			// a process rename changes the label paths of all operands below it.
			while (iter.hasNext()) {
				childId = (BPMObjectId) iter.next();
				subactivity = (Process) processMediationMap.get(childId);
				if (subactivity != null) {
					validateOperandReferences(subactivity,processMediationMap,operation,oldProcessLabelPath,newRootProcessLabel);
				}
			}
		}
	}

	/**
	 * Removes any references to the given operand in any field set templates.
	 * @param operandIdToDelete the operand to remove from all displays specs
	 */
	public static void removeOperandReferencesFromFieldSetTemplates(Process process, BPMObjectId operandIdToDelete, Map processMediationMap) {
		// Templates live under "fieldset_templates" as a root whose "fieldset" children hold
		// "specification" elements; with no such attribute nothing is done.
		String specsList = process.getAttribute("fieldset_templates");
		if (specsList != null) {
			XMLObject xml = new XMLObject(specsList);
			Element root = null;
			try{
				root = xml.toElement();
			} catch(NullPointerException e) {
				Designer.logger.error("Error: The operand data specification of "+process.getLabel()+" is malformatted.",e);
			}
			Iterator iter = root.getChildren("fieldset").iterator();
			Element specsElem = null;
			Element fieldSetElem = null;
			Element updatedSpecsElem = null;
			OperandDisplaySpecs specs = null;
			OperandDisplaySpecs operandDisplaySpecsSubitem = null;
			Element subitemElem = null;
			String message = null;
			LabelPath labelPath = null; 
			int intCount = 0;

			// Each fieldset is scanned for the first specification whose label path resolves to
			// operandIdToDelete; at most one specification is removed per fieldset.
			while (iter.hasNext()) {
				specsElem = (Element) iter.next();
				FieldSet fieldSet = new FieldSet();
				fieldSet.setFieldSetLabel(specsElem.getAttributeValue("name"));
				fieldSetElem = fieldSet.toElement(specsElem.getAttributeValue("name"));
				HashSet updatedOperandDisplaySpecs = new HashSet();
				
				Iterator operandIter = specsElem.getChildren("specification").iterator();
				OperandDisplaySpecs[] fieldSetOperandDisplaySpecs = new OperandDisplaySpecs[specsElem.getChildren("specification").size()];
				int subIndex = 0;
				ClientLabelPathToIdMapper mapper = null;
				boolean found=false;
				int index = -1;
				while(operandIter.hasNext()) {
					subitemElem = (Element) operandIter.next();
					index++;
					try {
						// If the path no longer resolves to an operand, operand is null and the
						// NullPointerException is logged, after which scanning continues with the
						// next specification.
						labelPath = XMLDrawingManager.getLabelPathFromElement(subitemElem.getChild("label_path"));

						Operand operand = ProcessMediation.getOperandUsingLabelPath(labelPath,processMediationMap);
						if(operand.getId().compareTo(operandIdToDelete.getId()) == 0) {
							found = true;
							break;
						}
					} catch (NullPointerException e) {
						String errorMsg = "ERROR: There is a problem retrieving an operand display specification for the process, "+process.getLabel()+".  The specification wasn't loaded.";
						Designer.logger.error(errorMsg,e);
					}
				}
				// Removing the match leaves a gap in the order numbering, so every remaining child
				// with an order above zero is shifted down by one; e.g. orders 0,1,2 with 1
				// removed leave 0,2, which become 0,1.
				if(found) {
					specsElem.removeContent(subitemElem);
					List childList = specsElem.getChildren();
					Iterator childIter = childList.iterator();
					while(childIter.hasNext()){
						Element childElem = (Element)childIter.next();
						
						int order = 0;
						try{
							String orderText = childElem.getAttributeValue("order");
							// A child without a numeric order attribute makes parseInt throw
							// NumberFormatException, which is swallowed so that child keeps its
							// attribute as it was.
							order = Integer.parseInt(orderText);
							if(order > 0){
								childElem.setAttribute("order", new Integer(order-1).toString());
							}
						} catch (NumberFormatException e) {
						}
						
					}
				}
			}
			// The attribute is always rewritten from the parsed tree, even when no fieldset
			// contained the operand, so the stored text is re-serialized in pretty form.
			process.removeAttribute("fieldset_templates");
			xml = new XMLObject(root);
			String newXml = xml.prettyString();
			process.putAttribute("fieldset_templates",newXml);
		}
	}

	/**
	 * Gets the operand display specs.
	 *
	 * @param process 			the given process
	 * @param processMediationMap 	a map of the entire process tree
	 * @return a set of all the operand display specs 
	 */
	public static Map getOperandSpecs(Process process, Map processMediationMap, boolean isCompletionForm) {
		// Returns a TreeMap keyed by each fieldset's integer order, so iterating its values yields
		// fieldsets in ascending order; two fieldsets with the same order keep only the later one.
		// An absent attribute gives an empty map.
		TreeMap sortedSet = new TreeMap();
		// The completion form keeps its specs under a separate attribute; this key choice recurs
		// in every reader and writer below.
		String key = isCompletionForm ? "completionForm.operandDisplaySpecs" : "operandDisplaySpecs";
		String specsList = process.getAttribute(key);
		if (specsList != null) {
			XMLObject xml = new XMLObject(specsList);
			Element root = null;
			try{
				root = xml.toElement();
			} catch(NullPointerException e) {
				Designer.logger.error("Error: The operand data specification of "+process.getLabel()+" is malformatted.",e);
			}
			Iterator iter = root.getChildren().iterator();
			Element specsElem = null;
			OperandDisplaySpecs specs = null;
			OperandDisplaySpecs operandDisplaySpecsSubitem = null;
			Element subitemElem = null;
			ClientLabelPathToIdMapper mapper = null;

			BPMObjectId operandId;
			Operand operand;
			LabelPath labelPath; 
			String message;

			try {
				// The mapper is built from a copy of the map with string keys; if that
				// construction throws, a localized message is logged and an empty map is returned,
				// so the caller sees no specs at all.
				mapper = new ClientLabelPathToIdMapper(getStringMap(processMediationMap));
				operandId = null;
				operand = null;
				labelPath = null; 
				message = null;
			} catch (Exception e) {
				String errorMsg = Localizer.localize("Designer","ProcessMediationMapError.txt");
				Designer.logger.error(errorMsg);
				return new TreeMap();
			}
		
			while (iter.hasNext()) {
				specsElem = (Element) iter.next();
				String strName = specsElem.getName();

				// Only top-level elements named "fieldset" are read; any other top-level element
				// is skipped.
				if(strName.equals("fieldset")) {
					FieldSet fieldSet = new FieldSet();
					fieldSet.setFieldSetLabel(specsElem.getAttributeValue("name"));
					// Each fieldset needs a numeric "order" attribute, since new Integer throws
					// NumberFormatException on a missing or non-numeric value and nothing in this
					// method catches it.
					fieldSet.setOrder(new Integer(specsElem.getAttributeValue("order")));
					Iterator operandIter = specsElem.getChildren("specification").iterator();
					// The array has one slot per specification child, but subIndex advances only
					// when a spec is built, so skipped specs leave null slots at the end; e.g.
					// three children with the middle one unresolved give [first, third, null].
					OperandDisplaySpecs[] fieldSetOperandDisplaySpecs = new OperandDisplaySpecs[specsElem.getChildren("specification").size()];
					int subIndex = 0;
					while(operandIter.hasNext()) {
						subitemElem = (Element) operandIter.next();
						
						try {
							
							labelPath = XMLDrawingManager.getLabelPathFromElement(subitemElem.getChild("label_path"));
							
							// The stored label path is turned back into an operand; a path that
							// matches nothing is skipped with continue, so stale entries drop out
							// of the result.
							operand = ProcessMediation.getOperandUsingLabelPath(labelPath,processMediationMap);
							if (operand == null) {
								continue;
							}
							operandId = new BPMObjectId(operand.getId());
							
							int displayType = 0;
							//if the child is null, it means the path is either wrong or not correct
							
							try{
								// The display type is the index of the first STR_TYPES entry equal
								// to the text, and 0 when none matches. A missing displayType or
								// message child makes getChild return null; the
								// NullPointerException is not caught by the inner catch, so the
								// whole spec is dropped by the outer one.
								String typeText = subitemElem.getChild("displayType").getText();
								
								for (int i=0; i<OperandDisplaySpecs.STR_TYPES.length; ++i) {
									
									if (OperandDisplaySpecs.STR_TYPES[i].compareTo(typeText) == 0) {
										displayType = i;
										break;
									}
								}
							} catch(NumberFormatException e) {
								
							}
							message = subitemElem.getChild("message").getText();
							
							// A missing or non-numeric order attribute makes parseInt throw
							// NumberFormatException, leaving the order at 0.
							int order = 0;
							try{
								String orderText = subitemElem.getAttributeValue("order");
								order = Integer.parseInt(orderText);
							} catch(NumberFormatException e) {
								
							}
							operandDisplaySpecsSubitem = new OperandDisplaySpecs(operandId, displayType, message, order);
							// Keeps the path text beside the id, so the HashSet writer can emit
							// this spec without looking the id up again.
							operandDisplaySpecsSubitem.setDummyOperandLabelPath(labelPath.getPath());
							
							fieldSetOperandDisplaySpecs[subIndex++] = operandDisplaySpecsSubitem;
						} catch (NullPointerException e) {
							Designer.logger.error("ERROR: There is a problem retrieving an operand display specification for the process, "+process.getLabel()+".  The specification wasn't loaded.",e);
						}
						// The array is attached after every specification, so a fieldset with no
						// specification children never has setOperandDisplaySpecs called.
						if(fieldSetOperandDisplaySpecs.length > 0) {
							
							fieldSet.setOperandDisplaySpecs(fieldSetOperandDisplaySpecs);
						}
					}
					sortedSet.put(new Integer(fieldSet.getOrder()),fieldSet);
				}
			}
		}
		return sortedSet;
	}

	/**
	 * Gets the operand display specs.
	 *
	 * @param process 			the given process
	 * @param isCompletionForm  true if this is a completion form
	 * @return a set of all the operand display specs 
	 */
	public static Map getOperandSpecs(Process process, boolean isCompletionForm) {
		// Same parse as the map-based overload but without resolving operands: each spec is built
		// from the label path text alone, and the fieldset's availableToAllForms flag is also
		// read. Results are again keyed by fieldset order.
		TreeMap sortedSet = new TreeMap();
		String key = isCompletionForm ? "completionForm.operandDisplaySpecs" : "operandDisplaySpecs";
		String specsList = process.getAttribute(key);
		if (specsList != null) {
			XMLObject xml = new XMLObject(specsList);
			Element root = null;
			try{
				root = xml.toElement();
			} catch(NullPointerException e) {
				Designer.logger.error("Error: The operand data specification of "+process.getLabel()+" is malformatted.",e);
			}
			Iterator iter = root.getChildren().iterator();
			Element specsElem = null;
			OperandDisplaySpecs specs = null;
			OperandDisplaySpecs operandDisplaySpecsSubitem = null;
			Element subitemElem = null;
			String message = null;
			LabelPath labelPath = null; 
			


			while (iter.hasNext()) {
				specsElem = (Element) iter.next();
				String strName = specsElem.getName();

				if(strName.equals("fieldset")) {
					FieldSet fieldSet = new FieldSet();
					fieldSet.setFieldSetLabel(specsElem.getAttributeValue("name"));
					boolean visibleToAll = true;
					String value = specsElem.getAttributeValue(ATTRIB_VISIBILITY);
					// Boolean.valueOf yields true only for "true" in any letter case, so any other
					// value hides the fieldset from other forms while a missing attribute leaves
					// it visible.
					if(value != null){
						visibleToAll = Boolean.valueOf(value).booleanValue();
					}
					fieldSet.setAvailableToAllForms(visibleToAll);
					// As in the other reader, a missing or non-numeric order attribute throws
					// NumberFormatException out of this method.
					fieldSet.setOrder(new Integer(specsElem.getAttributeValue("order")));
					Iterator operandIter = specsElem.getChildren("specification").iterator();
					OperandDisplaySpecs[] fieldSetOperandDisplaySpecs = new OperandDisplaySpecs[specsElem.getChildren("specification").size()];
					int subIndex = 0;
					while (operandIter.hasNext()) {
						subitemElem = (Element) operandIter.next();
						
						try {
							
							labelPath = XMLDrawingManager.getLabelPathFromElement(subitemElem.getChild("label_path"));
							int displayType = 0;
							//if the child is null, it means the path is either wrong or not correct
							
							try{
								String typeText = subitemElem.getChild("displayType").getText();
								
								for (int i=0; i<OperandDisplaySpecs.STR_TYPES.length; ++i) {
									
									if (OperandDisplaySpecs.STR_TYPES[i].compareTo(typeText) == 0) {
										displayType = i;
										break;
									}
								}
							} catch(NumberFormatException e) {
								
							}
							message = subitemElem.getChild("message").getText();
							
							int order = 0;
							try{
								String orderText = subitemElem.getAttributeValue("order");
								order = Integer.parseInt(orderText);
							} catch(NumberFormatException e) {
								
							}
							// Built from the path text rather than an id; the HashSet overload of
							// buildOpDisplaySpecsData writes such specs back without needing the
							// process map.
							operandDisplaySpecsSubitem = new OperandDisplaySpecs(labelPath.getPath(), displayType, message, order);
							
							fieldSetOperandDisplaySpecs[subIndex++] = operandDisplaySpecsSubitem;
						} catch (NullPointerException e) {
							String errorMsg = "ERROR: There is a problem retrieving an operand display specification for the process, "+process.getLabel()+".  The specification wasn't loaded.";
							Designer.logger.error(errorMsg,e);
						}
						fieldSet.setOperandDisplaySpecs(fieldSetOperandDisplaySpecs);
						
						// The fieldset is put into the map inside the specification loop, so a
						// fieldset with no specification children never appears in the result.
						sortedSet.put(new Integer(fieldSet.getOrder()),fieldSet);
						
					}
				}
			}
		}
		return sortedSet;
	}

	/**
	 * Copies the map with each key replaced by its toString() while keeping the same values; if
	 * two keys give the same string, the one iterated later wins.
	 */
	protected static Map getStringMap(Map map) {
		Map stringMap = new HashMap();
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry)iterator.next();
			stringMap.put(entry.getKey().toString(),entry.getValue());
		}
		return stringMap;
	}

	/**
	 * Converts the operand display specifications into an XML format, and adds it to the process.
	 *
	 * @param process 	 		   		the given process
	 * @param processMediationMap 		the process tree structure
	 * @param opDisplaySpecs	 		a set of all the operand display specs in the process tree
	 * @param isCompletionForm  		true if this is a completion form
	 */
	public static void buildOpDisplaySpecsData(Process process, Map processMediationMap, HashSet opDisplaySpecs, boolean isCompletionForm) {
		// An empty set removes the attribute instead of storing an empty list, so readers then see
		// it as absent and return an empty map.
		String key = isCompletionForm ? "completionForm.operandDisplaySpecs" : "operandDisplaySpecs";
		if (opDisplaySpecs.isEmpty()) {
			process.removeAttribute(key);
			return;
		}
		Element root = new Element("operand_display_specification_list");
		Element fieldSetElem = new Element("fieldset");
		OperandDisplaySpecs operandDisplaySpecs = null;
		FieldSet fieldSetSpecs = null;
		Object specs = null;
		Element specsElem = null;
		LabelPath operandLabelPath = null;
		Iterator iter = opDisplaySpecs.iterator();

		// Standalone OperandDisplaySpecs go directly under the root, while a FieldSet becomes its
		// own element holding its specs. HashSet iteration order is not insertion order, so the
		// written order of items varies; readers restore fieldset order through the order
		// attribute.
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof OperandDisplaySpecs) {
				operandDisplaySpecs = (OperandDisplaySpecs) obj;
				try {
					// Each id is resolved to its current label path; a spec whose id no longer
					// resolves throws, is logged and left out of the written XML.
					operandLabelPath = ProcessMediation.getLabelPath(operandDisplaySpecs.getOperandId(),processMediationMap);
					specsElem = operandDisplaySpecs.toElement(operandLabelPath);
					root.addContent(specsElem);
				} catch (Exception e) {
					String errorMsg = "Warning: One item in the operand display specs of "+process.getLabel()+" is no longer valid, thus was unloaded.";
					Designer.logger.error(errorMsg,e);
				}
			} else if (obj instanceof FieldSet) {
				
				fieldSetSpecs = (FieldSet)obj;
				fieldSetElem = fieldSetSpecs.toElement(fieldSetSpecs.getFieldSetLabel());
				
				OperandDisplaySpecs[] ods = fieldSetSpecs.getOperandDisplaySpecs();
				
				// A fieldset whose array is null is still written, as an element with no
				// specifications.
				if(ods != null){
					for(int i=0; i<ods.length; i++){
						operandDisplaySpecs = ods[i];
						
						try {
							operandLabelPath = ProcessMediation.getLabelPath(operandDisplaySpecs.getOperandId(),processMediationMap);
							specsElem = operandDisplaySpecs.toElement(operandLabelPath);
							
							fieldSetElem.addContent(specsElem);
						} catch (Exception e) {
							String errorMsg = "Warning: One item in the  field set "+fieldSetSpecs.getFieldSetLabel()+" of "+process.getLabel()+" is no longer valid, thus was unloaded.";
							Designer.logger.error(errorMsg,e);
						}
					}
				}
				root.addContent(fieldSetElem);
			}
		}
		
		XMLObject xmlObject = new XMLObject(root);
		process.putAttribute(key,xmlObject.prettyString());
	}

	/**
	 * Converts the operand display specifications into an XML format, and adds it to the process.
	 *
	 * @param process 	 		   		the given process
	 * @param processMediationMap 		the process tree structure
	 * @param opDisplaySpecs	 		a set of all the operand display specs in the process tree
	 * @param oldProcessLabelPath 		the existing process label path
	 * @param newRootProcessLabel 		the new process label
	 * @param isCompletionForm  		true if this is a completion form
	 */
	private static void buildOpDisplaySpecsData(Process process, Map processMediationMap, Map opDisplaySpecs, String oldProcessLabelPath, String newRootProcessLabel, boolean isCompletionForm) {
		Element root = new Element("operand_display_specification_list");
		OperandDisplaySpecs specs = null;
		Element specsElem = null;
		LabelPath operandLabelPath = null;
		String labelPathText = null;
		Element fieldSetElem = new Element("fieldset");
		Iterator iter = opDisplaySpecs.values().iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof OperandDisplaySpecs) {
				specs = (OperandDisplaySpecs) obj;
				try {
					operandLabelPath = ProcessMediation.getLabelPath(specs.getOperandId(),processMediationMap);
					labelPathText = operandLabelPath.getPath();
					specsElem = specs.toElement(operandLabelPath);

					// Depth rule: with oldProcessLabelPath "A/B" (one '/', so process depth 1) and
					// an operand path "A/B/C/x" (three '/', minus one for the operand's own label,
					// so depth 2), depth 2 is at least 1, the first three characters equal "A/B"
					// and the next is '/', so the label at index 1 ("B") becomes the new name. For
					// "A/BX/y" the character after "A/B" is 'X', and the path is left unchanged.
					int index = labelPathText.lastIndexOf('/');
					if (index != -1) {
						int depthLevel_process = count(oldProcessLabelPath,'/');
						int depthLevel_operandProcess = count(operandLabelPath.getPath(),'/') - 1;

						// An operand directly inside a process above the renamed one has a smaller
						// depth and is left unchanged; e.g. "A/x" has depth 0, below 1.
						if (depthLevel_operandProcess >= depthLevel_process) {
							index = oldProcessLabelPath.length();
							String parentLabelPath = labelPathText.substring(0,index);
							// Checking for '/' right after the prefix keeps a sibling whose label
							// merely starts with the old label from being renamed.
							if (parentLabelPath.compareTo(oldProcessLabelPath) == 0 && labelPathText.charAt(index) == '/') {
								Element childElem = specsElem.getChild("label_path");
								List list = childElem.getChildren("label");
								Element labelStart = (Element) list.get(depthLevel_process);
								labelStart.setText(newRootProcessLabel);
							}
						}
					}
					root.addContent(specsElem);
				} catch (Exception e) {
					// Any failure to resolve or patch a spec, including an index past the end of
					// its path, is logged and that spec is left out of the output.
					Designer.logger.error("Error: Failed to create a correct labelpath from "+labelPathText+".",e);
				}

			} else if (obj instanceof FieldSet) {
				FieldSet fs = (FieldSet)obj;
				fieldSetElem = fs.toElement(fs.getFieldSetLabel());
				OperandDisplaySpecs[] ops = fs.getOperandDisplaySpecs();
				
				if(ops != null){
					for(int i=0; i < ops.length; i++){
						
						specs = ops[i];
						
						try {
							operandLabelPath = ProcessMediation.getLabelPath(specs.getOperandId(),processMediationMap);
							labelPathText = operandLabelPath.getPath();
							specsElem = specs.toElement(operandLabelPath);
							
							int index = labelPathText.lastIndexOf('/');
							if (index != -1) {
							
								int depthLevel_process = count(oldProcessLabelPath,'/');
								int depthLevel_operandProcess = count(operandLabelPath.getPath(),'/') - 1;
								
								// Same depth and prefix rule as for standalone specs, applied to
								// each spec of the fieldset before it is appended.
								if (depthLevel_operandProcess >= depthLevel_process) {
									index = oldProcessLabelPath.length();
									String parentLabelPath = labelPathText.substring(0,index);
									if (parentLabelPath.compareTo(oldProcessLabelPath) == 0 && labelPathText.charAt(index) == '/') {
										Element childElem = specsElem.getChild("label_path");
										List list = childElem.getChildren("label");
										Element labelStart = (Element) list.get(depthLevel_process);
										labelStart.setText(newRootProcessLabel);
									}
								}
							}
							fieldSetElem.addContent(specsElem);
						} catch (Exception e) {
							Designer.logger.error("Error: Failed to create a correct labelpath from "+labelPathText+".",e);
						}
					}
				}
				root.addContent(fieldSetElem);
			}
		}

		XMLObject xmlObject = new XMLObject(root);
		String key = isCompletionForm ? "completionForm.operandDisplaySpecs" : "operandDisplaySpecs";
		process.putAttribute(key,xmlObject.prettyString());
	}

	/**
	 * Converts the operand display specifications into an XML format (when operand labels are temporarily included in the XML), 
	 * and adds it to the process.
	 *
	 * @param process 	 		   		the given process
	 * @param opDisplaySpecs	 		a set of all the operand display specs in the process tree
	 * @param isCompletionForm  		true if this is a completion form
	 */
	public static void buildOpDisplaySpecsData(Process process, HashSet opDisplaySpecs, boolean isCompletionForm) {
		String key = isCompletionForm ? "completionForm.operandDisplaySpecs" : "operandDisplaySpecs";
		if (opDisplaySpecs.isEmpty()) {
			process.removeAttribute(key);
			return;
		}
		Element root = new Element("operand_display_specification_list");
		Element fieldSetElem = new Element("fieldset");
		OperandDisplaySpecs operandDisplaySpecs = null;
		FieldSet fieldSetSpecs = null;
		Object specs = null;
		Element specsElem = null;
		LabelPath operandLabelPath = null;
		Iterator iter = opDisplaySpecs.iterator();
		String labelPathText = null;

		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof OperandDisplaySpecs) {
				operandDisplaySpecs = (OperandDisplaySpecs) obj;
				try {
					labelPathText = operandDisplaySpecs.getDummyOperandLabelPath(true);
					//get label from here, not the map
					if (labelPathText == null){
						// will result with an exception 
						continue;
					}
					specsElem = operandDisplaySpecs.toElement(labelPathText);
					root.addContent(specsElem);
				} catch (Exception e) {
					String errorMsg = "Warning: One item in the operand display specs of "+process.getLabel()+" is no longer valid, thus was unloaded.";
					Designer.logger.error(errorMsg,e);
				}
			} else if (obj instanceof FieldSet) {
				fieldSetSpecs = (FieldSet)obj;
				fieldSetElem = fieldSetSpecs.toElement(fieldSetSpecs.getFieldSetLabel());
				
				OperandDisplaySpecs[] ods = fieldSetSpecs.getOperandDisplaySpecs();
				
					// Unlike the other writers, the fieldset's array is not null-checked, so each
					// FieldSet passed here must have one set; null slots inside it throw, and the
					// exception is logged and the slot skipped.
					for(int i=0; i < ods.length; i++){
						operandDisplaySpecs = ods[i];
						
						try {
							labelPathText = operandDisplaySpecs.getDummyOperandLabelPath(true);
							// A null path text leaves that spec out of the fieldset without
							// logging.
							if(labelPathText != null){
								specsElem = operandDisplaySpecs.toElement(labelPathText);
								fieldSetElem.addContent(specsElem);
							}
						} catch (Exception e) {
							String errorMsg = "Warning: One item in the  field set "+fieldSetSpecs.getFieldSetLabel()+" of "+process.getLabel()+" is no longer valid, thus was unloaded.";
							Designer.logger.error(errorMsg,e);
						}
					}
				
				root.addContent(fieldSetElem);
			}
		}

		XMLObject xmlObject = new XMLObject(root);
		process.putAttribute(key,xmlObject.prettyString());
	}

	/**
	 * Maps the ids of the operands of the given process and its ancestors to their label paths.
	 */
	public static Map buildClientIdToLabelPathMap(Process process, Map processMediationMap, ClientIdToLabelPathMapper mapper) {
		// Walks from the process up through its parents, mapping every operand id declared on the
		// way to its label path text; an id the mapper cannot resolve is skipped silently.
		Map clientIdToLabelPathMap = new HashMap();
		HashSet opDisplaySpecs = new HashSet();
		BPMObjectId processId = new BPMObjectId(process.getId());
		BPMObjectId operandId = null;
		Process processToSearch = process;
		Process parent;
		int order = 0;

		while(processToSearch != null) {
			Iterator iter = processToSearch.getOperands().iterator();
			while (iter.hasNext()) {
				operandId = (BPMObjectId) iter.next();
				try {
					clientIdToLabelPathMap.put(operandId,mapper.getLabelPath(operandId).getPath());
				} catch (IdentifierMappingException e) {
				}
			}
			BPMObjectId parentId = processToSearch.getParent();
			// The walk stops at a process with no parent id, or when the parent id is absent from
			// the map, since the lookup then returns null and ends the loop.
			if (parentId == null) {
				break;
			}
			parent = (Process) processMediationMap.get(parentId);
			processToSearch = parent;
		}
		return clientIdToLabelPathMap;
	}

	/**
	 * Converts the operand display specifications into an XML format, and adds it to the process.
	 *
	 * @param process 	 		   		the given process
	 * @param processMediationMap 		the process tree structure
	 * @param opDisplaySpecs	 		a set of all the operand display specs in the process tree
	 * @param operandIdToRename 		the operand to rename
	 * @param alternateName 			the new label of the operand
	 * @param isCompletionForm  		true if this is a completion form
	 */
	public static void buildOpDisplaySpecsData(Process process, Map processMediationMap, Map opDisplaySpecs, BPMObjectId operandIdToRename, String alternateName, boolean isCompletionForm) {
		// Operand-rename writer: specs are rebuilt from their current label paths, and the one
		// whose id string equals operandIdToRename has its last label element, the operand's own
		// label, set to alternateName. An empty map removes the attribute.
		String key = isCompletionForm ? "completionForm.operandDisplaySpecs" : "operandDisplaySpecs";
		if (opDisplaySpecs.isEmpty()) {
			process.removeAttribute(key);
			return;
		}
		Element root = new Element("operand_display_specification_list");
		Element fieldSetElem = new Element("fieldset");
		OperandDisplaySpecs specs = null;
		Element specsElem = null;
		LabelPath operandLabelPath = null;
		Iterator iter = opDisplaySpecs.values().iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof OperandDisplaySpecs) {
				specs = (OperandDisplaySpecs) obj;
				try {
					operandLabelPath = ProcessMediation.getLabelPath(specs.getOperandId(),processMediationMap);
					specsElem = specs.toElement(operandLabelPath);
					// Ids are compared by their string form, so an equal id in a different
					// BPMObjectId instance still matches.
					if (specs.getOperandId().getId().compareTo(operandIdToRename.getId()) == 0) {
						Element childElem = specsElem.getChild("label_path");
						List list = childElem.getChildren("label");
						Element labelEnd = (Element) list.get(list.size()-1);
						labelEnd.setText(alternateName);
					}
					root.addContent(specsElem);
				} catch (Exception e) {
					Designer.logger.error("Warning: One of item in the operand display specs of "+process.getLabel()+" was no longer valid, thus was unloaded.",e);
				}
			} else if (obj instanceof FieldSet) {
				FieldSet fs = (FieldSet)obj;
				fieldSetElem = fs.toElement(fs.getFieldSetLabel());
				// A fieldset whose array is null is not written at all here, so it disappears from
				// the stored XML.
				if(fs.getOperandDisplaySpecs() != null){
					OperandDisplaySpecs[] ods = fs.getOperandDisplaySpecs();
					
					for(int i=0; i < ods.length; i++){
						specs = ods[i];
						try {
							operandLabelPath = ProcessMediation.getLabelPath(specs.getOperandId(),processMediationMap);
							specsElem = specs.toElement(operandLabelPath);
							if (specs.getOperandId().getId().compareTo(operandIdToRename.getId()) == 0) {
								Element childElem = specsElem.getChild("label_path");
								List list = childElem.getChildren("label");
								Element labelEnd = (Element) list.get(list.size()-1);
								labelEnd.setText(alternateName);
							}
						
							fieldSetElem.addContent(specsElem);
						} catch (Exception e) {
							Designer.logger.error("Warning: One of item in the operand display specs of "+process.getLabel()+" was no longer valid, thus was unloaded.",e);
						}
					}
					root.addContent(fieldSetElem);
				}
			}
		}
		XMLObject xmlObject = new XMLObject(root);
		process.putAttribute(key,xmlObject.prettyString());
	}

	/**
	 * Converts the operand display specifications into an XML format, and adds it to the process.
	 *
	 * @param process 	 		   		the given process
	 * @param processMediationMap 		the process tree structure
	 * @param opDisplaySpecs	 		a set of all the operand display specs in the process tree
	 * @param operandIdToDelete 		the operand to delete
	 * @param isCompletionForm  		true if this is a completion form
	 */
	public static void buildOpDisplaySpecsData(Process process, Map processMediationMap, Map opDisplaySpecs, BPMObjectId operandIdToDelete, boolean isCompletionForm) {
		// Operand-delete writer: specs are rebuilt from their current label paths, and an empty
		// map removes the attribute.
		String key = isCompletionForm ? "completionForm.operandDisplaySpecs" : "operandDisplaySpecs";
		if (opDisplaySpecs.isEmpty()) {
			process.removeAttribute(key);
			return;
		}
		Element root = new Element("operand_display_specification_list");
		Element fieldSetElem = new Element("fieldset");
		OperandDisplaySpecs specs = null;
		Element specsElem = null;
		LabelPath operandLabelPath = null;
		Iterator iter = opDisplaySpecs.values().iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof OperandDisplaySpecs) {
				specs = (OperandDisplaySpecs) obj;
				try {
					operandLabelPath = ProcessMediation.getLabelPath(specs.getOperandId(),processMediationMap);
					specsElem = specs.toElement(operandLabelPath);
					if (specs.getOperandId().getId().compareTo(operandIdToDelete.getId()) == 0) {
						Element childElem = specsElem.getChild("label_path");
						List list = childElem.getChildren("label");
						Element labelEnd = (Element) list.get(list.size()-1);
					}
					root.addContent(specsElem);
				} catch (Exception e) {
					Designer.logger.error("Warning: One of item in the operand display specs of "+process.getLabel()+" was no longer valid, thus was unloaded.",e);
				}
			} else if (obj instanceof FieldSet) {
				FieldSet fs = (FieldSet)obj;
				fieldSetElem = fs.toElement(fs.getFieldSetLabel());
				if(fs.getOperandDisplaySpecs() != null){
					OperandDisplaySpecs[] ods = fs.getOperandDisplaySpecs();
					
					for(int i=0; i < ods.length; i++){
						specs = ods[i];
						try {
							operandLabelPath = ProcessMediation.getLabelPath(specs.getOperandId(),processMediationMap);
							specsElem = specs.toElement(operandLabelPath);
							// Inside field sets, the spec whose id string equals operandIdToDelete
							// is left out of the written XML; every other spec is kept.
							if (specs.getOperandId().getId().compareTo(operandIdToDelete.getId()) != 0) {
								
								fieldSetElem.addContent(specsElem);
							}
						} catch (Exception e) {
							Designer.logger.error("Warning: One of item in the operand display specs of "+process.getLabel()+" was no longer valid, thus was unloaded.",e);
						}
					}
					root.addContent(fieldSetElem);
				}
			}
		}
		XMLObject xmlObject = new XMLObject(root);
		process.putAttribute(key,xmlObject.prettyString());
	}

	/**
	 * Compares two OperandSpecs objects.
	 */
	private static class OperandSpecsComparator implements Comparator {
		/**
		 * Sorts OperandDisplaySpecs by ascending order value; specs with equal orders compare as
		 * 0, and any other object type throws ClassCastException.
		 */
		public int compare(Object obj1, Object obj2) {
			OperandDisplaySpecs specs1 = (OperandDisplaySpecs) obj1;
			OperandDisplaySpecs specs2 = (OperandDisplaySpecs) obj2;
			if (specs1.getOrder() < specs2.getOrder()) {
				return -1;
			} else if (specs1.getOrder() > specs2.getOrder()) {
				return 1;
			} else { // specs1.getOrder() == specs2.getOrder()
				return 0;
			}
		}
	}

	/**
	 * Counts the occurrences of a given character in a string.
	 *
	 * @param string 	the given string
	 * @param c 		the character to search for
	 * @return the number of occurrences of the given character in the string
	 */

	private static int count(String string, char c) {
		// Linear scan used to measure label path depth; e.g. count("A/B/C", '/') returns 2.
		int count = 0;
		int length = string.length();
		for (int i=0; i<length; ++i) {
			if (string.charAt(i) == c) {
				++count;
			}
		}
		return count;
	}
	
	/**
	 * Reads "fieldset_templates" without resolving operands: specs keep only their label path
	 * text, and the availableToAllForms flag is read as in the form readers. An absent attribute
	 * gives an empty map.
	 */
	public static Map getFieldSetTemplates(Process process){
		TreeMap sortedSet = new TreeMap();
		String specsList = process.getAttribute("fieldset_templates");
		if (specsList != null) {
			XMLObject xml = new XMLObject(specsList);
			Element root = null;
			try{
				root = xml.toElement();
			} catch(NullPointerException e) {
				Designer.logger.error("Error: The operand data specification of "+process.getLabel()+" is malformatted.",e);
			}
			Iterator iter = root.getChildren("fieldset").iterator();
			Element specsElem = null;
			OperandDisplaySpecs specs = null;
			OperandDisplaySpecs operandDisplaySpecsSubitem = null;
			Element subitemElem = null;
			String message = null;
			LabelPath labelPath = null; 
			int intCount = 0;

			while (iter.hasNext()) {
				specsElem = (Element) iter.next();
				FieldSet fieldSet = new FieldSet();
				fieldSet.setFieldSetLabel(specsElem.getAttributeValue("name"));
				boolean visibleToAll = true;
				String value = specsElem.getAttributeValue(ATTRIB_VISIBILITY);
				if(value != null){
					visibleToAll = Boolean.valueOf(value).booleanValue();
				}
				fieldSet.setAvailableToAllForms(visibleToAll);
				Iterator operandIter = specsElem.getChildren("specification").iterator();
				OperandDisplaySpecs[] fieldSetOperandDisplaySpecs = new OperandDisplaySpecs[specsElem.getChildren("specification").size()];
				int subIndex = 0;
				while(operandIter.hasNext()) {
					subitemElem = (Element) operandIter.next();
					
					try {
						// As in the form readers, a missing displayType or message child drops the
						// spec through the NullPointerException catch, and its slot stays null at
						// the end of the array.
						labelPath = XMLDrawingManager.getLabelPathFromElement(subitemElem.getChild("label_path"));
						
						
						int displayType = 0;
						//if the child is null, it means the path is either wrong or not correct
						try{
							String typeText = subitemElem.getChild("displayType").getText();
							
							for (int i=0; i<OperandDisplaySpecs.STR_TYPES.length; ++i) {
								
								if (OperandDisplaySpecs.STR_TYPES[i].compareTo(typeText) == 0) {
									displayType = i;
									break;
								}
							}
						} catch(NumberFormatException e) {
							
						}
						message = subitemElem.getChild("message").getText();
						
						int order = 0;
						try{
							String orderText = subitemElem.getAttributeValue("order");
							order = Integer.parseInt(orderText);
						} catch(NumberFormatException e) {
							
						}
						operandDisplaySpecsSubitem = new OperandDisplaySpecs(labelPath.getPath(), displayType, message, order);
						
						fieldSetOperandDisplaySpecs[subIndex++] = operandDisplaySpecsSubitem;
						
					} catch (NullPointerException e) {
						String errorMsg = "ERROR: There is a problem retrieving an operand display specification for the process, "+process.getLabel()+".  The specification wasn't loaded.";
						Designer.logger.error(errorMsg,e);
					}
					// Attached after each specification, so a template with no specifications
					// never gets an array set here.
					fieldSet.setOperandDisplaySpecs(fieldSetOperandDisplaySpecs);
				}
				// Templates are keyed by a running counter rather than by "order", and each
				// fieldset is stored once.
				sortedSet.put(new Integer(intCount++),fieldSet);
			}
		}
		return sortedSet;
	}
	
	/**
	 * Retrieves all the field set templates for a given process.
	 *
	 * @param process 			the given process
	 * @param processMediationMap 	a map of the entire process tree
	 * @return a set of all the field set templates
	 */
	public static Map getFieldSetTemplates(Process process, Map processMediationMap) {
		// Template reader that resolves each stored path to an operand id through the map, as the
		// map-based getOperandSpecs does, but keys templates by a counter starting at 0 in
		// document order.
		TreeMap sortedSet = new TreeMap();
		String specsList = process.getAttribute("fieldset_templates");
		
		if (specsList != null) {
			XMLObject xml = new XMLObject(specsList);
			Element root = null;
			try{
				root = xml.toElement();
			} catch(NullPointerException e) {
				Designer.logger.error("Error: The operand data specification of "+process.getLabel()+" is malformatted.",e);
			}
			Iterator iter = root.getChildren("fieldset").iterator();
			Element specsElem = null;
			OperandDisplaySpecs specs = null;
			OperandDisplaySpecs operandDisplaySpecsSubitem = null;
			Element subitemElem = null;
			ClientLabelPathToIdMapper mapper = null;
			BPMObjectId operandId;
			Operand operand;
			LabelPath labelPath; 
			String message;
			int intCount;
			
			try {
				// If building the mapper throws, a localized message is logged and an empty map is
				// returned.
				mapper = new ClientLabelPathToIdMapper(getStringMap(processMediationMap));
				operandId = null;
				operand = null;
				labelPath = null; 
				message = null;
				intCount = 0;
			} catch (Exception e) {
				String errorMsg = Localizer.localize("Designer","ProcessMediationMapError.txt");
				Designer.logger.error(errorMsg);
				return new TreeMap();
			}
		
			while (iter.hasNext()) {
				specsElem = (Element) iter.next();
				FieldSet fieldSet = new FieldSet();
				fieldSet.setFieldSetLabel(specsElem.getAttributeValue("name"));
				boolean visibleToAll = true;
				String value = specsElem.getAttributeValue(ATTRIB_VISIBILITY);
				if(value != null){
					visibleToAll = Boolean.valueOf(value).booleanValue();
				}
				fieldSet.setAvailableToAllForms(visibleToAll);
				Iterator operandIter = specsElem.getChildren("specification").iterator();
				OperandDisplaySpecs[] fieldSetOperandDisplaySpecs = new OperandDisplaySpecs[specsElem.getChildren("specification").size()];
				int subIndex = 0;
				while(operandIter.hasNext()) {
					subitemElem = (Element) operandIter.next();
					
					try {
						labelPath = XMLDrawingManager.getLabelPathFromElement(subitemElem.getChild("label_path"));
						
						operand = ProcessMediation.getOperandUsingLabelPath(labelPath,processMediationMap);
						
						// Specs whose path no longer matches an operand are skipped, so templates
						// drop references to deleted operands when read.
						if (operand == null) {
							continue;
						}
						operandId = new BPMObjectId(operand.getId());
							
						int displayType = 0;
						//if the child is null, it means the path is either wrong or not correct
						try{
							String typeText = subitemElem.getChild("displayType").getText();
							
							for (int i=0; i<OperandDisplaySpecs.STR_TYPES.length; ++i) {
								
								if (OperandDisplaySpecs.STR_TYPES[i].compareTo(typeText) == 0) {
									displayType = i;
									break;
								}
							}
						} catch(NumberFormatException e) {
							
						}
						message = subitemElem.getChild("message").getText();
						
						int order = 0;
						try{
							String orderText = subitemElem.getAttributeValue("order");
							order = Integer.parseInt(orderText);
						} catch(NumberFormatException e) {
							
						}
						operandDisplaySpecsSubitem = new OperandDisplaySpecs(operandId, displayType, message, order);
						operandDisplaySpecsSubitem.setDummyOperandLabelPath(labelPath.getPath());
						
						fieldSetOperandDisplaySpecs[subIndex++] = operandDisplaySpecsSubitem;
					} catch (NullPointerException e) {
						Designer.logger.error("ERROR: There is a problem retrieving an operand display specification for the process, "+process.getLabel()+".  The specification wasn't loaded.",e);
					}
					if(fieldSetOperandDisplaySpecs.length > 0) {
						
						fieldSet.setOperandDisplaySpecs(fieldSetOperandDisplaySpecs);
					}
				}
				sortedSet.put(new Integer(intCount++),fieldSet);
			}
		}
		return sortedSet;
	}
	
	/**
	 * Builds a detached "fieldset" element for one template: the FieldSet produces the element,
	 * and each spec is appended with its id resolved to its current label path. Specs that fail to
	 * resolve are logged and left out.
	 */
	public static Element buildFieldSetTemplateElement(Process process, Map processMediationMap, FieldSet fs){
		Element fieldSetElem = new Element("fieldset");
		
		Attribute visibilityAttrib = new Attribute(ATTRIB_VISIBILITY, String.valueOf(fs.isAvailableToAllForms()));
		
		 
		OperandDisplaySpecs operandDisplaySpecs = null;
		FieldSet fieldSetSpecs = null;
		Object specs = null;
		Element specsElem = null;
		LabelPath operandLabelPath = null;
		
		fieldSetSpecs = fs;
		fieldSetElem = fieldSetSpecs.toElement(fieldSetSpecs.getFieldSetLabel());
		
		OperandDisplaySpecs[] ods = fieldSetSpecs.getOperandDisplaySpecs();
		
		// A null spec array gives a fieldset element with no specifications.
		if(ods != null){
		
			for(int i=0; i<ods.length; i++){
				operandDisplaySpecs = ods[i];
			
				try {
					operandLabelPath = ProcessMediation.getLabelPath(operandDisplaySpecs.getOperandId(),processMediationMap);
					specsElem = operandDisplaySpecs.toElement(operandLabelPath);
				
					fieldSetElem.addContent(specsElem);
				} catch (Exception e) {
					String errorMsg = "Warning: One item in the  field set "+fieldSetSpecs.getFieldSetLabel()+" of "+process.getLabel()+" is no longer valid, thus was unloaded.";
					Designer.logger.error(errorMsg,e);
				}
			}
			
		}
		
		return fieldSetElem;
	}
	
	/**
	 * Returns false and changes nothing when a template with the same name, compared by exact,
	 * case-sensitive equality, already exists; otherwise appends the new element and rewrites the
	 * attribute.
	 */
	public static boolean addFieldSetTemplateElement(Process process, Map processMediationMap, FieldSet fs){
		// The element is built before the name check, so spec resolution runs, and may log, even
		// when the add is then refused.
		Element fsElem = buildFieldSetTemplateElement(process,processMediationMap,fs);
		String fsToBeAdded = fs.getFieldSetLabel();
		String specsList = process.getAttribute("fieldset_templates");
		
		if (specsList != null) {
			XMLObject xml = new XMLObject(specsList);
			Element root = null;
			try{
				root = xml.toElement();
			} catch(NullPointerException e) {
				Designer.logger.error("Error: The operand data specification of "+process.getLabel()+" is malformatted.",e);
			}
			
			Iterator iter = root.getChildren("fieldset").iterator();
			Element specsElem = null;
			
			while (iter.hasNext()) {
				specsElem = (Element) iter.next();
				
				String strName = specsElem.getAttributeValue("name");
				
				if(fsToBeAdded.equals(strName)) {
					
					//this fieldSet Template will NOT be added since a fieldset with the same name already exists.
					return false;
				}
			}
			root.addContent(fsElem);
			XMLObject xmlObject = new XMLObject(root);
			process.putAttribute("fieldset_templates",xmlObject.prettyString());
			
			//this fieldset has been added
			return true;
		}else{
			//there is no fieldset templates data elements added yet in the process
			Element templateRoot = new Element("fieldset_templates");
			templateRoot.addContent(fsElem);
			XMLObject xmlObject = new XMLObject(templateRoot);
			process.putAttribute("fieldset_templates",xmlObject.prettyString());
			
			//this fieldset has been added
			return true;
		}
	}
	
	/**
	 * Remove fieldset templates data from the process.
	 *
	 * @param process 	 		   		the given process
	 * @param removeFieldSetName 		the name of the field set template to remove
	 */
	public static void removeFieldSetTemplateData(Process process, String removeFieldSetName) {
		// Removes the first template whose name equals removeFieldSetName; the attribute is
		// rewritten only when one was found, so an unknown name leaves the stored text untouched.
		String specsList = process.getAttribute("fieldset_templates");
		
		if (specsList != null) {
			XMLObject xml = new XMLObject(specsList);
			Element root = null;
			try{
				root = xml.toElement();
			} catch(NullPointerException e) {
				Designer.logger.error("Error: The operand data specification of "+process.getLabel()+" is malformatted.",e);
			}
			xml = null;
			Iterator iter = root.getChildren("fieldset").iterator();
			Element specsElem = null;
			int indexToBeRemoved = -1;
			boolean found = false;
			
			while (iter.hasNext()) {
				indexToBeRemoved++;
				specsElem = (Element) iter.next();				
				String strFieldSetName = specsElem.getAttributeValue("name");
				
				if(removeFieldSetName.equals(strFieldSetName)){
					
					found = true;
					break;
				}
			}
			
			if(found){
				root.removeContent(specsElem);
				
				process.removeAttribute("fieldset_templates");
				xml = new XMLObject(root);
				String newXml = xml.prettyString();
				process.putAttribute("fieldset_templates",newXml);
			}
		}
		
	}

	/**
	 * Replaces the renamed process label in the operand label paths of the field set templates
	 * of the process.
	 *
	 * @param process 	 		   		the given process
	 * @param processMediationMap 		the process tree structure
	 * @param oldProcessLabelPath 		the existing process label path
	 * @param newRootProcessLabel 		the new process label
	 */
	public static void renameOperandLabelPathReferencesFromFieldSetTemplates(Process process, Map processMediationMap, String oldProcessLabelPath, String newRootProcessLabel) {
		
		// Edits the template XML in place: for each specification whose operand lies under
		// oldProcessLabelPath, the label at the renamed process's depth becomes
		// newRootProcessLabel, following the same depth and prefix rule as the private
		// buildOpDisplaySpecsData.
		String specsList = process.getAttribute("fieldset_templates");
		if (specsList != null) {
			XMLObject xml = new XMLObject(specsList);
			Element root = null;
			
			try{
				root = xml.toElement();
			} catch(NullPointerException e) {
				Designer.logger.error("Error: The operand data specification of "+process.getLabel()+" is malformatted.",e);
			}
			
			Iterator iter = root.getChildren("fieldset").iterator();
			Element specsElem = null;
			Element fieldSetElem = null;
			Element updatedSpecsElem = null;
			OperandDisplaySpecs specs = null;
			OperandDisplaySpecs operandDisplaySpecsSubitem = null;
			Element subitemElem = null;
			String message = null;
			LabelPath labelPath = null; 
			int intCount = 0;
			LabelPath operandLabelPath = null;
			String labelPathText = "";

			while (iter.hasNext()) {
				
				specsElem = (Element) iter.next();
				FieldSet fieldSet = new FieldSet();
				fieldSet.setFieldSetLabel(specsElem.getAttributeValue("name"));
				fieldSetElem = fieldSet.toElement(specsElem.getAttributeValue("name"));
				
				HashSet updatedOperandDisplaySpecs = new HashSet();
				
				Iterator operandIter = specsElem.getChildren("specification").iterator();
				
				OperandDisplaySpecs[] fieldSetOperandDisplaySpecs = new OperandDisplaySpecs[specsElem.getChildren("specification").size()];
				int subIndex = 0;
				ClientLabelPathToIdMapper mapper = null;
				boolean found;
				found = false;
				BPMObjectId operandId = null;
				while(operandIter.hasNext()) {
					subitemElem = (Element) operandIter.next();
					
					try {
						
						labelPath = XMLDrawingManager.getLabelPathFromElement(subitemElem.getChild("label_path"));
						
						Operand operand = ProcessMediation.getOperandUsingLabelPath(labelPath,processMediationMap);
						
						// A spec whose stored path no longer resolves is skipped and its labels
						// are left as they were.
						if (operand == null) {
							continue;
						}
						operandId = new BPMObjectId(operand.getId());
						
						int displayType = 0;
						//if the child is null, it means the path is either wrong or not correct
						try{
							String typeText = subitemElem.getChild("displayType").getText();
							
							for (int i=0; i<OperandDisplaySpecs.STR_TYPES.length; ++i) {
								
								if (OperandDisplaySpecs.STR_TYPES[i].compareTo(typeText) == 0) {
									displayType = i;
									break;
								}
							}
						} catch(NumberFormatException e) {
							
						}
						message = subitemElem.getChild("message").getText();
						
						int order = 0;
						try{
							String orderText = subitemElem.getAttributeValue("order");
							order = Integer.parseInt(orderText);
						} catch(NumberFormatException e) {
							
						}
						operandDisplaySpecsSubitem = new OperandDisplaySpecs(operandId, displayType, message, order);
						operandDisplaySpecsSubitem.setDummyOperandLabelPath(labelPath.getPath());
					} catch (NullPointerException e) {
						Designer.logger.error("ERROR: There is a problem retrieving an operand display specification for the process, "+process.getLabel()+".  The specification wasn't loaded.",e);
					}
					
					try {
					
						// The operand's current label path decides whether it lies under the
						// renamed process; the edit itself goes into the stored label_path element
						// of this specification.
						operandLabelPath = ProcessMediation.getLabelPath(operandId,processMediationMap);
						
						labelPathText = operandLabelPath.getPath();
						
						int index = labelPathText.lastIndexOf('/');
						if (index != -1) {
							int depthLevel_process = count(oldProcessLabelPath,'/');
							int depthLevel_operandProcess = count(operandLabelPath.getPath(),'/') - 1;

							if (depthLevel_operandProcess >= depthLevel_process) {
								index = oldProcessLabelPath.length();
								String parentLabelPath = labelPathText.substring(0,index);
								
								if (parentLabelPath.compareTo(oldProcessLabelPath) == 0 && labelPathText.charAt(index) == '/') {
									
									Element childElem = subitemElem.getChild("label_path");
									List list = childElem.getChildren("label");
								
									// Index depthLevel_process is the renamed process's position
									// in the path; e.g. old path "A/B" replaces the second label.
									Element labelStart = (Element) list.get(depthLevel_process);
									labelStart.setText(newRootProcessLabel);
								}
							}
						}
							
					} catch (Exception f) {
						Designer.logger.error("Error: Failed to create a correct labelpath from "+labelPathText+".",f);
					}
				}
			}
			// The whole template attribute is re-serialized even when no label changed.
			process.removeAttribute("fieldset_templates");
			xml = new XMLObject(root);
			String newXml = xml.prettyString();
			process.putAttribute("fieldset_templates",newXml);
		}
	}

	/**
	 * Replaces the label of the renamed operand in the field set templates of the process.
	 *
	 * @param process 	 		   		the given process
	 * @param processMediationMap 		the process tree structure
	 * @param renameOperandId 			the id of the operand to rename
	 * @param newLabel					the new operand label
	 */
	public static void renameOperandNameReferencesFromFieldSetTemplates(Process process, Map processMediationMap, BPMObjectId renameOperandId, String newLabel) {
		// Edits the template XML in place, setting the last label, the operand's own name, of
		// every specification that resolves to renameOperandId to newLabel.
		String specsList = process.getAttribute("fieldset_templates");
		if (specsList != null) {
			XMLObject xml = new XMLObject(specsList);
			Element root = null;
			try{
				root = xml.toElement();
			} catch(NullPointerException e) {
				Designer.logger.error("Error: The operand data specification of "+process.getLabel()+" is malformatted.",e);
			}

			Iterator iter = root.getChildren("fieldset").iterator();
			Element specsElem = null;
			Element fieldSetElem = null;
			Element updatedSpecsElem = null;
			OperandDisplaySpecs specs = null;
			OperandDisplaySpecs operandDisplaySpecsSubitem = null;
			Element subitemElem = null;
			String message = null;
			LabelPath labelPath = null; 
			int intCount = 0;
			LabelPath operandLabelPath = null;
			String labelPathText = "";

			while (iter.hasNext()) {

				specsElem = (Element) iter.next();
				FieldSet fieldSet = new FieldSet();
				fieldSet.setFieldSetLabel(specsElem.getAttributeValue("name"));
				fieldSetElem = fieldSet.toElement(specsElem.getAttributeValue("name"));

				HashSet updatedOperandDisplaySpecs = new HashSet();

				Iterator operandIter = specsElem.getChildren("specification").iterator();

				int numSpecs = specsElem.getChildren("specification").size();
				OperandDisplaySpecs[] fieldSetOperandDisplaySpecs = new OperandDisplaySpecs[numSpecs];
				int subIndex = 0;
				ClientLabelPathToIdMapper mapper = null;
				boolean found;
				found = false;
				BPMObjectId operandId = null;
				while(operandIter.hasNext()) {
					subitemElem = (Element) operandIter.next();

					try {

						labelPath = XMLDrawingManager.getLabelPathFromElement(subitemElem.getChild("label_path"));

						Operand operand = ProcessMediation.getOperandUsingLabelPath(labelPath,processMediationMap);

						// Unresolvable specs are skipped before the id check, so their labels stay
						// as stored.
						if (operand == null) {
							continue;
						}
						operandId = new BPMObjectId(operand.getId());

						int displayType = 0;
						//if the child is null, it means the path is either wrong or not correct
						try{
							String typeText = subitemElem.getChild("displayType").getText();

							for (int i=0; i<OperandDisplaySpecs.STR_TYPES.length; ++i) {

								if (OperandDisplaySpecs.STR_TYPES[i].compareTo(typeText) == 0) {
									displayType = i;
									break;
								}
							}
						} catch(NumberFormatException e) {

						}
						message = subitemElem.getChild("message").getText();

						int order = 0;
						try{
							String orderText = subitemElem.getAttributeValue("order");
							order = Integer.parseInt(orderText);
						} catch(NumberFormatException e) {

						}
						operandDisplaySpecsSubitem = new OperandDisplaySpecs(operandId, displayType, message, order);
						operandDisplaySpecsSubitem.setDummyOperandLabelPath(labelPath.getPath());
					} catch (NullPointerException e) {
						Designer.logger.error("ERROR: There is a problem retrieving an operand display specification for the process, "+process.getLabel()+".  The specification wasn't loaded.",e);
					}

					// BPMObjectId equality decides the match; the last label element is replaced
					// because the operand's own label ends the path.
					if(operandId.equals(renameOperandId)){
						try {

							Element childElem = subitemElem.getChild("label_path");
							List list = childElem.getChildren("label");
							Element labelEnd = (Element) list.get(list.size()-1);
							labelEnd.setText(newLabel);
						} catch (Exception e) {
							Designer.logger.error("Warning: One of item in the operand display specs of "+process.getLabel()+" was no longer valid, thus was unloaded.",e);
						}
					}
				}

			}
			process.removeAttribute("fieldset_templates");
			xml = new XMLObject(root);
			String newXml = xml.prettyString();
			process.putAttribute("fieldset_templates",newXml);
			
		}
	}

	
	/**
	 * Replaces the renamed process label in the operand label path stored in the instance name.
	 *
	 * @param process				the process whose instance name is updated
	 * @param processMediationMap	the map of the entire process tree
	 * @param oldProcessLabelPath	the path of the calling process label to be renamed
	 * @param newRootProcessLabel 	the new calling process label
	 */
	public static void renameOperandLabelPathReferenceFromInstanceName(Process process, Map processMediationMap, String oldProcessLabelPath, String newRootProcessLabel) {
		
		// The instance title holds a label path without the "operand:/" prefix; the prefix is
		// added so it can be parsed and resolved like any operand path.
		String instanceTitle = process.getAttribute(EditWorkListDialogAdapter.KEY_INSTANCE_TITLE);
				
		if (instanceTitle != null) {

			LabelPath labelPath = null; 
			try {
				labelPath = new LabelPath("operand:/"+instanceTitle);
				Operand operand = ProcessMediation.getOperandUsingLabelPath(labelPath,processMediationMap);
			
				// If the title does not resolve to an operand, the attribute is left exactly as it
				// was.
				if (operand != null) {
					try {
						LabelPath operandLabelPath = ProcessMediation.getLabelPath(new BPMObjectId(operand.getId()),processMediationMap);
						
						String remainingPath = instanceTitle;
						Element labelPathElem = new Element("label_path");
						Element labelElem;
						// Splits the title on '/' into label elements; e.g. "P/Q/x" gives labels
						// P, Q and x, the final label being added after the loop.
						while(remainingPath.indexOf("/") > -1){
					
							labelElem = new Element("label");
							labelElem.setText(remainingPath.substring(0, remainingPath.indexOf("/")));
							labelPathElem.addContent(labelElem);
						
							remainingPath = remainingPath.substring(remainingPath.indexOf("/") + 1, remainingPath.length());
						}
						labelElem = new Element("label");
						labelElem.setText(remainingPath.substring(0, remainingPath.length()));
						labelPathElem.addContent(labelElem);
				
						//create xml
						XMLObject xmlObject = new XMLObject(labelPathElem);				

						String labelPathText = operandLabelPath.getPath();
						int index = labelPathText.lastIndexOf('/');
						if (index != -1) {
							int depthLevel_process = count(oldProcessLabelPath,'/');
							int depthLevel_operandProcess = count(operandLabelPath.getPath(),'/') - 1;

							if (depthLevel_operandProcess >= depthLevel_process) {
								index = oldProcessLabelPath.length();
								String parentLabelPath = labelPathText.substring(0,index);
						
								// Same depth and prefix rule as for display specs; when it
								// matches, the label at the renamed process's depth is replaced in
								// the rebuilt element.
								if (parentLabelPath.compareTo(oldProcessLabelPath) == 0 && labelPathText.charAt(index) == '/') {
									List childList = labelPathElem.getChildren();
									Iterator childIter = childList.iterator();
									int i = 0;
									while(childIter.hasNext()){
										Element childElem = (Element) childIter.next();
										if(depthLevel_process == i){
											childElem.setText(newRootProcessLabel);
											break;
										}
										i++;
									}
								}
							}
						}
						// The edited element is turned back into a LabelPath and its path text
						// becomes the new title.
						labelPath = XMLDrawingManager.getLabelPathFromElement(labelPathElem);
					
						instanceTitle = labelPath.getPath();
					
					} catch (Exception f) {
						Designer.logger.error("Error: Failed to create a correct labelpath from "+labelPath+".",f);
					}
					// Runs even when the rewrite threw, in which case the unchanged title is
					// stored back.
					process.removeAttribute(EditWorkListDialogAdapter.KEY_INSTANCE_TITLE);
					process.putAttribute(EditWorkListDialogAdapter.KEY_INSTANCE_TITLE,instanceTitle);
				}
				
			} catch (LabelPathFormatException e) {
				
				Designer.logger.error("Error: Failed to create a correct labelpath from "+labelPath+".",e);
			}
		}
	}

	/**
	 * Converts the operand name reference stored in the instance name value to the 
	 * renamed operand if a given operand (id) has been renamed in this subprocess tree.
	 *
	 * @param process 	 		   		the process whose instance name is updated
	 * @param processMediationMap 		the process tree structure
	 * @param renameOperandId 			the id of the renamed operand
	 * @param newLabel					the new operand label
	 */
	public static void renameOperandNameReferencesFromInstanceName(Process process, Map processMediationMap, BPMObjectId renameOperandId, String newLabel) {
		
		//now, convert the instance title to the new operand name

		String instanceTitle = process.getAttribute(EditWorkListDialogAdapter.KEY_INSTANCE_TITLE);
		
		
		// Resolves the title to an operand and, if it is the renamed one, keeps everything up to
		// the last '/' and appends newLabel; e.g. "P/Q/old" becomes "P/Q/new".
		if (instanceTitle != null) {

			LabelPath labelPath = null; 
			try {
				labelPath = new LabelPath("operand:/"+instanceTitle);
				Operand operand = ProcessMediation.getOperandUsingLabelPath(labelPath,processMediationMap);
				
				if (operand != null) {
					// The operand id is compared with renameOperandId as strings, via its
					// toString().
					if(operand.getId().equals(renameOperandId.toString())){
						
						// A title without '/' gives lastIndexOf -1, so the prefix is empty and the
						// title becomes just newLabel.
						String strLabelPath = instanceTitle.substring(0, instanceTitle.lastIndexOf("/") + 1);
						strLabelPath = strLabelPath + newLabel;
						
						process.removeAttribute(EditWorkListDialogAdapter.KEY_INSTANCE_TITLE);
						process.putAttribute(EditWorkListDialogAdapter.KEY_INSTANCE_TITLE,strLabelPath);
					}
				}
				
			} catch (LabelPathFormatException e) {
				
				Designer.logger.error("Error: Failed to create a correct labelpath from "+labelPath+".",e);
			}
		}
	}
	
	
	/**
	 * Removes the reference in the instance name (key = EditWorkListDialogAdapter.KEY_INSTANCE_TITLE) value
	 * when the operand is removed.
	 *
	 * @param process 	 		   		the process whose instance name is updated
	 * @param processMediationMap 		the process tree structure
	 * @param removeOperandIdLabel 		the id of the operand to remove
	 */
	public static void removeOperandReferenceFromInstanceName(Process process, Map processMediationMap, BPMObjectId removeOperandIdLabel) {

		String instanceTitle = process.getAttribute(EditWorkListDialogAdapter.KEY_INSTANCE_TITLE);
		
		// The title is removed only when it resolves to the removed operand; an unresolvable or
		// unrelated title is kept.
		if(instanceTitle != null){
			LabelPath labelPath = null; 
			
			try {
				labelPath = new LabelPath("operand:/"+instanceTitle);
				Operand operand = ProcessMediation.getOperandUsingLabelPath(labelPath,processMediationMap);
				
				if (operand != null) {
					// Ids are compared as strings, as in the rename variant.
					if(operand.getId().equals(removeOperandIdLabel.toString())){
						
						process.removeAttribute(EditWorkListDialogAdapter.KEY_INSTANCE_TITLE);
					}
				}
				
			} catch (LabelPathFormatException e) {
				
				Designer.logger.error("Error: Failed to create a correct labelpath from "+labelPath+".",e);
			}
		}
	}
}
