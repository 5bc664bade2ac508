package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessHasStatusCondition;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Outputs process has status conditions in the form of XML
 */
public class ProcessHasStatusConditionOutputter extends ObjectOutputter {

  public ProcessHasStatusConditionOutputter() {
  }

  public ProcessHasStatusConditionOutputter(int xmlVersion) {
    super(xmlVersion);
  }

  /**
   * Formats the <code>ProcessHasStatusCondition</code> into a 
   * <code>Document</code>
   * @param condition the process has status condition to format
   * @return a new <code>Document</code> with the <code>ProcessHasStatusCondition
   * </code>'s 
   * XML representation
   */
  public Document outputDocument(final ProcessHasStatusCondition condition) {
    Element theElement = outputElement(condition);
    if (theElement == null) {
      throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
    }
    return new Document(theElement);
  }

  /**
   * Formats the <code>ProcessHasStatusCondition</code> into a String
   * @param condition the process has status condition to format
   * @return a <code>String</code> with the <code>ProcessHasStatusCondition
   * </code>'s 
   * XML representation
   */
  public String outputString(final ProcessHasStatusCondition condition) {
    XMLObject theXMLObject = outputXMLObject(condition);
    if (theXMLObject == null) {
      throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
    }
    return theXMLObject.toString();
  }

  /**
   * Formats the <code>ProcessHasStatusCondition</code> into a 
   * <code>XMLObject</code>
   * @param condition the process has status condition to format
   * @return a <code>XMLObject</code> with the <code>ProcessHasStatusCondition
   * </code>'s 
   * XML representation
   */
  public XMLObject outputXMLObject(final ProcessHasStatusCondition condition) {
    Element theElement = outputElement(condition);
    if (theElement == null) {
      throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
    }
    return new XMLObject(theElement);
  }

  /**
   * Formats the <code>ProcessHasStatusCondition</code> into a 
   * <code>Element</code>
   * @param condition the process has status condition to format
   * @return a <code>Element</code> with the <code>ProcessHasStatusCondition
   * </code>'s 
   * XML representation
   */
  public Element outputElement(final ProcessHasStatusCondition condition) {
    // Null is reported as an Error, not a checked exception, matching the other outputters'
    // unchecked failure style.
    if (condition == null) {
      throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
    }
    // The result is wrapped in a condition element, which the builder unwraps again on reading.
    Element condElem = new Element("condition", BPMNamespaces.PROCESS);
    Element hsElem = new Element("process_has_status", BPMNamespaces.PROCESS);
    condElem.addContent(hsElem);
    // The process reference must go first and the status second, since the builder reads them by
    // position.
    hsElem.addContent(createIdReference( condition.getProcessId()));
    hsElem.addContent(createIdReference( condition.getStatusId()));
    return condElem;
  }
}
