package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessHasStatusCondition;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class builds {@link ProcessHasStatusCondition}s from an XML element
 */
public class ProcessHasStatusConditionBuilder extends ObjectBuilder {

  public ProcessHasStatusConditionBuilder() {
  }

 public ProcessHasStatusConditionBuilder(int XMLVersion) {
    super(XMLVersion);
  }

 /**
  * Constructs a new {@link ProcessHasStatusCondition} object with the given
  * string
  * @param xmlString the xml version of the process has status condition
  * @return a new process has status condition
  * @throws ConditionConstructionException
  * @throws BPMObjectIdConstructionException
  */
  public ProcessHasStatusCondition build(String xmlString) 
  throws ConditionConstructionException, BPMObjectIdConstructionException {
    if (xmlString == null) {
      throw new ConditionConstructionException(
        EngineMsg.getMessage("error_null_XML_string"));
    }
    return build(new XMLObject(xmlString));
  }
   
   /**
    * Constructs a new {@link ProcessHasStatusCondition} object with the given
    * document
    * @param xmlDocument the jdom document version of the process has status condition
    * @return a new process has status condition
    * @throws ConditionConstructionException
    * @throws BPMObjectIdConstructionException
    */
   public ProcessHasStatusCondition build(Document xmlDocument) 
   throws ConditionConstructionException, BPMObjectIdConstructionException {
    if (xmlDocument == null) {
      throw new ConditionConstructionException(
        EngineMsg.getMessage("error_null_XML_doc"));
    }
    return build(xmlDocument.getRootElement());
   }
 
   /**
    * Builds a ProcessHasStatusCondition from the XMLObject
    * @param xmlObj the XMLObject to build from
    * @return a newly constructed ProcessHasStatusCondition object
    * @throws ConditionConstructionException
    * @throws BPMObjectIdConstructionException
    */
   public ProcessHasStatusCondition build(XMLObject xmlObj) 
   throws ConditionConstructionException, BPMObjectIdConstructionException {
    if (xmlObj == null) {
      throw new ConditionConstructionException(
        EngineMsg.getMessage("error_null_XML_object"));
    }
    return build(xmlObj.toElement());
   }
 
   /**
    * Lazily loaded and shared across instances, like the status class cache in
    * ProcessChangeBuilder.
    */
   static Class processClass;
   static Class statusClass;
   
   /**
    * Builds a ProcessHasStatusCondition from the XML element
    * @param condElem to build from
    * @return a newly constructed ProcessHasStatusCondition object
    * @throws ConditionConstructionException
    * @throws BPMObjectIdConstructionException
    */
   public ProcessHasStatusCondition build(Element condElem) 
   throws ConditionConstructionException, BPMObjectIdConstructionException {
    List childEls = null;
    Element objectReference = null;
    BPMObjectId procId, statusId;
    
    if (condElem == null) {
      throw new ConditionConstructionException(
        EngineMsg.getMessage("error_null_element"));
    }
    // Accepts either the condition wrapper that the outputter writes or a bare process_has_status
    // element, so the two sides round-trip.
    if (condElem.getName().equals("condition")) {
      condElem = condElem.getChild(
        "process_has_status", BPMNamespaces.PROCESS);
      if (condElem == null) {
          throw new ConditionConstructionException(
            EngineMsg.getMessage("error_no_process_has_status"));
        }
    }
    if (!condElem.getName().equals("process_has_status")) {
      throw new ConditionConstructionException(
        EngineMsg.getMessage("error_expected_got", 
                             new Object[] {"process_has_status", condElem.getName()}));
    }
    
    // getChildren returns an empty list rather than null when nothing matches, so absent
    // references are reported by the count check below.
    childEls = 
      condElem.getChildren("object_reference", BPMNamespaces.BPM_COMMON);
    if (childEls == null) {
        throw new ConditionConstructionException(
          EngineMsg.getMessage("error_no_object_reference"));
    }
    
    // must have 2 children elements, one for process one for status
    if (childEls.size() != 2) {
        String refSize = Integer.toString(childEls.size());
        throw new ConditionConstructionException(
          EngineMsg.getMessage("error_wrong_num_object_reference", 
                                new Object[] {refSize}));
      }
    // Order matters: the first reference is the process and the second the status, matching the
    // order the outputter writes them.
    objectReference = (Element) (childEls.get(0));
    procId = null;
    if (mapper == null) {
      procId = buildObjectId(objectReference);
    }
    else {
      LabelPath labelPath = getLabelPathFromReference(objectReference);
      // label path type of a process
      labelPath.setType(3);
      procId = mapper.getId(labelPath, processClass == null ? 
        processClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Process") :
        processClass);
    }
    // Only a mapper lookup can plausibly give null here; both ids must resolve or the condition is
    // rejected.
    if (procId == null) {
        throw new ConditionConstructionException(
          EngineMsg.getMessage("error_null_process_id"));
    }
    objectReference = (Element) (childEls.get(1));
    statusId = null;
    if (mapper == null) {
      statusId = buildObjectId(objectReference);
    }
    else {
      LabelPath labelPath = getLabelPathFromReference(objectReference);
      // label path type of a status
      labelPath.setType(5);
      statusId = mapper.getId(labelPath, statusClass == null ?
        statusClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Status") :
        statusClass);
    }
    if (statusId == null) {
        throw new ConditionConstructionException(
          EngineMsg.getMessage("error_null_status_id"));
    }
    return new ProcessHasStatusCondition(procId, statusId);
   }
    /**
     * Duplicates ProcessChangeBuilder.loadClass; a missing class surfaces as NoClassDefFoundError.
     */
    static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
