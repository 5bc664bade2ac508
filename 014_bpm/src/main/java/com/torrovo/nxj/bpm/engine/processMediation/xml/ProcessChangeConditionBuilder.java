package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessChange;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessChangeCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationException;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Builds a {@link ProcessChangeCondition} from XML
 */
public class ProcessChangeConditionBuilder extends ObjectBuilder {

  
  /**
   * Relies on the superclass default for the XML version, unlike ProcessChangeBuilder which sets
   * 50 itself.
   */
  public ProcessChangeConditionBuilder() {
  }

  public ProcessChangeConditionBuilder(int XMLVersion) {
    super(XMLVersion);
  }
    
   /**
    * Constructs a new {@link ProcessChangeCondition} object with the given
    * string
    * @param xmlString the xml version of the process change condition
    * @return a new process change condition
    * @throws ProcessMediationException
    * @throws ConditionConstructionException
    */
   public ProcessChangeCondition build(String xmlString) 
   throws ConditionConstructionException, ProcessMediationException {
    if (xmlString == null) {
      // Null inputs here raise ProcessMediationException, while a null element in build(Element)
      // raises ConditionConstructionException.
      throw new ProcessMediationException(
        EngineMsg.getMessage("error_null_XML_string"));
    }
    return build(new XMLObject(xmlString));
   }
   
   /**
    * Constructs a new {@link ProcessChangeCondition} object with the given
    * document
    * @param xmlDocument the jdom document version of the process change condition
    * @return a new process change condition
    * @throws ProcessMediationException
    * @throws ConditionConstructionException
    */
   public ProcessChangeCondition build(Document xmlDocument) 
   throws ConditionConstructionException, ProcessMediationException {
    if (xmlDocument == null) {
      throw new ProcessMediationException(
        EngineMsg.getMessage("error_null_XML_doc"));
    }
    return build(xmlDocument.getRootElement());
   }
   
   /**
    * Builds a ProcessChangeCondition from the XMLObject
    * @param xmlObj the XMLObject to build from
    * @return a newly constructed ProcessChangeCondition object
    * @throws ConditionConstructionException
    * @throws ProcessMediationException
    */
   public ProcessChangeCondition build(XMLObject xmlObj) 
   throws ConditionConstructionException, ProcessMediationException {
    if (xmlObj == null) {
      throw new ProcessMediationException(
        EngineMsg.getMessage("error_null_XML_object"));
    }
    return build(xmlObj.toElement());
   }
 
   /**
    * Builds a ProcessChangeCondition from the XML element
    * @param changeCondEl to build from
    * @return a newly constructed ProcessChangeCondition object
    * @throws ConditionConstructionException
    * @throws ProcessMediationException
    */
   public ProcessChangeCondition build(Element changeCondEl) 
   throws ConditionConstructionException, ProcessMediationException {
    Element childElem = null;
    ProcessChange resultingChange = null;
    
    if (changeCondEl == null) {
      throw new ConditionConstructionException(
        EngineMsg.getMessage("error_null_element"));
    }
    if (!changeCondEl.getName().equals("change_condition")) {
      throw new ConditionConstructionException(
        EngineMsg.getMessage("error_expected_got", 
                             new Object[] {"change_condition", changeCondEl.getName()}));
    }
    
    // The condition child is parsed before the change child, so when both are faulty the condition
    // error is the one reported.
    childElem = changeCondEl.getChild("condition", BPMNamespaces.PROCESS);
    if (childElem == null) {
      throw new ConditionConstructionException(
        EngineMsg.getMessage("error_no_change_condition"));
    }
    // Condition parsing is fully handed to ConditionBuilder, which picks the concrete condition
    // type.
    ConditionBuilder condBuilder = new ConditionBuilder(xmlVersion);
    condBuilder.setMapper(getMapper());
    ProcessCondition condition = condBuilder.build(childElem);
    
    childElem = changeCondEl.getChild("change", BPMNamespaces.PROCESS);
    if (childElem == null) {
      // A missing change reuses the same message key as a missing condition, so the message alone
      // cannot tell which child was absent.
      throw new ConditionConstructionException(
        EngineMsg.getMessage("error_no_change_condition"));
    }
    ProcessChangeBuilder changeBuilder = new ProcessChangeBuilder(xmlVersion);
    changeBuilder.setMapper(getMapper());
    resultingChange = changeBuilder.build(childElem);
    
    return new ProcessChangeCondition(condition, resultingChange);
   }

}
