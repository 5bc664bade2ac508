package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessChange;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStateChange;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStatusAddition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStatusRemoval;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class builds {@link ProcessChange}s from an XML element
 */
public class ProcessChangeBuilder extends ObjectBuilder {
  
  /**
   * With no argument the builder always works at XML version 50, set here rather than through the
   * superclass constructor.
   */
  public ProcessChangeBuilder() {
    xmlVersion = 50;
  }

  /**
   * The version is handed to the superclass and also stored in xmlVersion directly.
   */
  public ProcessChangeBuilder(int XMLVersion) {
    super(XMLVersion);
    xmlVersion = XMLVersion;
  }
  
  /**
  * Constructs a new {@link ProcessChange} object with the given string
  * @param xmlString the xml version of the process change
  * @return a new process change object
  * @throws ConditionConstructionException
  * @throws ChangeConstructionException
  * @throws BPMObjectIdConstructionException
  */
  public ProcessChange build(String xmlString) 
  throws ConditionConstructionException, 
     ChangeConstructionException, 
     BPMObjectIdConstructionException {
    if (xmlString == null) {
      throw new ChangeConstructionException(
        EngineMsg.getMessage("error_null_XML_string"));
    }
    // Each build overload checks its own argument for null and then delegates down to
    // build(Element), so every entry point ends in parseProcessChange.
    return build(new XMLObject(xmlString));
  }
  
  /**
  * Constructs a new {@link ProcessChange} object with the given JDOM document
  * @param xmlDocument the jdom document version of the process change
  * @return a new process change object
  * @throws ConditionConstructionException
  * @throws ChangeConstructionException
  * @throws BPMObjectIdConstructionException
  */
  public ProcessChange build(Document xmlDocument) 
  throws ConditionConstructionException, 
     ChangeConstructionException, 
     BPMObjectIdConstructionException {
    if (xmlDocument == null) {
      throw new ChangeConstructionException(
        EngineMsg.getMessage("error_null_XML_doc"));
    }
    return build(xmlDocument.getRootElement());
  }
  
   /**
    * Builds a ProcessChange from the {@link XMLObject}
    * @param xmlObj the {@link XMLObject} to build from
    * @return a new ProcessChange object
    * @throws ConditionConstructionException if the change element holds
    * no state change, status addition or status removal
    * @throws ChangeConstructionException if there's a problem with the change
    * @throws BPMObjectIdConstructionException if there's a problem with one
    * of the object ids in the status addition or removal
    */
   public ProcessChange build(XMLObject xmlObj) 
   throws ConditionConstructionException, ChangeConstructionException, 
      BPMObjectIdConstructionException {
    if (xmlObj == null) {
      throw new ChangeConstructionException(
        EngineMsg.getMessage("error_null_XML_object"));
    }
    return build(xmlObj.toElement());
   }
   
   /**
    * Builds a ProcessChange from the element
    * @param changeElem to build from
    * @return a new ProcessChange
    * @throws ConditionConstructionException if the change element holds
    * no state change, status addition or status removal
    * @throws ChangeConstructionException if there's a problem with the change
    * @throws BPMObjectIdConstructionException if there's a problem with one
    * of the object ids in the status addition or removal
    */
   public ProcessChange build(Element changeElem) 
   throws ConditionConstructionException, ChangeConstructionException, 
      BPMObjectIdConstructionException {
    if (changeElem == null) {
      throw new ChangeConstructionException(
        EngineMsg.getMessage("error_null_element"));
    }
     return parseProcessChange(changeElem);
   }
   
   
   /**
    * Only the first matching child counts, tried in the fixed order state_change, status_addition,
    * status_removal; a change element holding several kinds yields just the first found in that
    * order.
    */
   private ProcessChange parseProcessChange(Element changeElem) 
   throws ConditionConstructionException, ChangeConstructionException, 
         BPMObjectIdConstructionException {
    Element childElem = null;
    
    // Repeats the null check from build(Element), so this private parser also stands alone if
    // called directly.
    if (changeElem == null) {
      throw new ChangeConstructionException(
        EngineMsg.getMessage("error_null_element"));
    }
    // The name is compared without a namespace, so a "change" element from any namespace gets past
    // this check.
    if (!changeElem.getName().equals("change")) {
      throw new ChangeConstructionException(
        EngineMsg.getMessage("error_expected_got", 
                             new Object[] {"change", changeElem.getName()}));
    }
    
    childElem = changeElem.getChild("state_change", BPMNamespaces.PROCESS);
     if (childElem != null) {
      return parseStateChange(childElem);
     }
     childElem = changeElem.getChild("status_addition", BPMNamespaces.PROCESS);
     if (childElem != null) {
      return parseStatusAddition(childElem);
     }
     childElem = changeElem.getChild("status_removal", BPMNamespaces.PROCESS);
     if (childElem != null) {
      return parseStatusRemoval(childElem);
     }
     // A change with none of the three known children is reported as a
     // ConditionConstructionException, not a ChangeConstructionException, which callers catching
     // only the latter will miss.
     throw new ConditionConstructionException(
        EngineMsg.getMessage("error_no_state_change"));
   }
   
   /**
    * Accepts exactly "unstarted", "started" and "finished", compared case-sensitively, and maps
    * them to 1, 2 and 3 in that order; any other name, including an empty one, is rejected.
    */
   private ProcessStateChange parseStateChange(Element stateChangeEl) 
   throws ChangeConstructionException, BPMObjectIdConstructionException {
    Element stateElem = stateChangeEl.getChild("state", BPMNamespaces.PROCESS);
    String stateName = null;
    int stateInt = 0;
    if (stateElem == null) {
      throw new ChangeConstructionException(
        EngineMsg.getMessage("error_no_state_specified"));
    }
    stateName = stateElem.getAttributeValue("state_name");
    if (stateName == null) {
      throw new ChangeConstructionException(
        EngineMsg.getMessage("error_no_state_name_specified"));
    }
    if (stateName.equals("unstarted")) {
      stateInt = 1;
    }
    else if (stateName.equals("started")) {
      stateInt = 2;
    }
    else if (stateName.equals("finished")) {
      stateInt = 3;
    }
    else {
     throw new ChangeConstructionException(
        EngineMsg.getMessage("error_invalid_state_name", 
                              new Object []{stateName}));
    }
    return new ProcessStateChange(stateInt);
   }
   
   /**
    * Cached lazily on first use with a mapper and shared by every instance; unsynchronized, so
    * concurrent first calls may each load it, which yields the same Class either way.
    */
   static Class statusClass;
    
   /**
    * Without a mapper the id is built straight from the object_reference; with one, the reference
    * is turned into a label path and resolved through the mapper.
    */
   private ProcessStatusAddition parseStatusAddition(Element additionEl) 
    throws ChangeConstructionException, BPMObjectIdConstructionException  {
    Element objectReference = 
     additionEl.getChild("object_reference", BPMNamespaces.BPM_COMMON);
    BPMObjectId statusId = null;
    if (mapper == null) {
      statusId = buildObjectId(objectReference);
    }
    else {
      // The object_reference is looked up in the BPM_COMMON namespace, not PROCESS like the
      // surrounding elements.
      LabelPath labelPath = getLabelPathFromReference(objectReference);
      // label path type of a status
      labelPath.setType(5);
      statusId = mapper.getId(labelPath, statusClass == null? 
        statusClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Status") :
        statusClass
        );
    }
    return new ProcessStatusAddition(statusId);
   }
    
   
   /**
    * Mirrors parseStatusAddition step for step; only the resulting change type differs, so keep
    * both in step when editing.
    */
   private ProcessStatusRemoval parseStatusRemoval(Element removalEl)
  throws ChangeConstructionException, BPMObjectIdConstructionException  {
    Element objectReference = 
     removalEl.getChild("object_reference", BPMNamespaces.BPM_COMMON);
    BPMObjectId statusId = null;
    if (mapper == null) {
      statusId = buildObjectId(objectReference);
    }
    else {
      LabelPath labelPath = getLabelPathFromReference(objectReference);
      // label path type of a status
      labelPath.setType(5);
      statusId = mapper.getId(labelPath, statusClass == null? 
        statusClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Status") :
        statusClass
        );
    }
    return new ProcessStatusRemoval(statusId);
   }
   
   /**
    * A missing class becomes a NoClassDefFoundError so callers need not declare
    * ClassNotFoundException; it is an Error and escapes the checked exceptions these builders
    * declare.
    */
   static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
