package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessChange;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessChangeCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStateChange;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStatusAddition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStatusRemoval;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Outputs process change conditions to xml.
 */
public class ProcessChangeConditionOutputter extends ObjectOutputter {

  public ProcessChangeConditionOutputter() {
  }

  public ProcessChangeConditionOutputter(int xmlVersion) {
    super(xmlVersion);
  }

  /**
   * Formats the <code>ProcessChangeCondition</code> into a 
   * <code>Document</code>
   * @param changeCondition the process change condition to format
   * @return a new <code>Document</code> with the <code>ProcessChangeCondition
   * </code>'s 
   * XML representation
   */
  public Document outputDocument(final ProcessChangeCondition changeCondition) {
    // outputElement never returns null as shown, so this guard only matters if it is overridden.
    Element theElement = outputElement(changeCondition);
    if (theElement == null) {
      throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
    }
    return new Document(theElement);
  }

  /**
   * Formats the <code>ProcessChangeCondition</code> into a String
   * @param changeCondition the process change condition to format
   * @return a <code>String</code> with the <code>ProcessChangeCondition
   * </code>'s 
   * XML representation
   */
  public String outputString(final ProcessChangeCondition changeCondition) {
    XMLObject theXMLObject = outputXMLObject(changeCondition);
    if (theXMLObject == null) {
      throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
    }
    return theXMLObject.toString();
  }

  /**
   * Formats the <code>ProcessChangeCondition</code> into a 
   * <code>XMLObject</code>
   * @param changeCondition the process change condition to format
   * @return a <code>XMLObject</code> with the <code>ProcessChangeCondition
   * </code>'s 
   * XML representation
   */
  public XMLObject outputXMLObject(final ProcessChangeCondition changeCondition) {
    Element theElement = outputElement(changeCondition);
    if (theElement == null) {
      throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
    }
    return new XMLObject(theElement);
  }

  /**
   * Formats the <code>ProcessChangeCondition</code> into an Element
   * @param changeCondition the process change condition to format
   * @return a <code>Element</code> with the <code>ProcessChangeCondition
   * </code>'s 
   * XML representation
   */
  public Element outputElement(final ProcessChangeCondition changeCondition) {
    // The condition and every change outputter share this outputter's version and mapper, keeping
    // ids written the same way throughout.
    ConditionOutputter conditionOutputter = new ConditionOutputter(xmlVersion);
    conditionOutputter.setMapper(getMapper());
    // A null changeCondition fails with a NullPointerException on getCondition, not the
    // null-outputter Error the other methods use.
    Element changeCondElem = new Element("change_condition", BPMNamespaces.PROCESS);
    changeCondElem.addContent(
      conditionOutputter.outputElement(changeCondition.getCondition()));
    ProcessChange change = changeCondition.getResultingChange();
    Element changeElem = null;
    // Subtype checks come before the state change check; a change of none of the three types is an
    // Error, and a null change is also one via getClass.
    if (change instanceof ProcessStatusAddition) {
      ProcessStatusAdditionOutputter outputter 
        = new ProcessStatusAdditionOutputter(xmlVersion);
      outputter.setMapper(getMapper());
      changeElem = outputter.outputElement((ProcessStatusAddition) change);
    }
    else if (change instanceof ProcessStatusRemoval) {
      ProcessStatusRemovalOutputter outputter 
        = new ProcessStatusRemovalOutputter(xmlVersion);
      outputter.setMapper(getMapper());
      changeElem = outputter.outputElement((ProcessStatusRemoval) change);
    }
    else if (change instanceof ProcessStateChange) {
      ProcessStateChangeOutputter outputter 
        = new ProcessStateChangeOutputter(xmlVersion);
      outputter.setMapper(getMapper());
      changeElem = outputter.outputElement((ProcessStateChange) change);
    }
    else {
      throw new Error(
        EngineMsg.getMessage("error_change_type",
                            new Object[] {change.getClass().getName()}));
    }
    // A change outputter returning null leaves change_condition with only its condition child.
    if (changeElem != null) {
    changeCondElem.addContent(changeElem);
    }
    return changeCondElem;
  }
}
