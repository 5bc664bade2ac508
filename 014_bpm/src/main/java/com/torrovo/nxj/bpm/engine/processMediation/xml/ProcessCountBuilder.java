/*
 * Turns XML into a ProcessCount. The String, Document and XMLObject overloads each reject null
 * with a ProcessCountConstructionException and pass on the next form, ending in the Element
 * overload. That overload checks the element name, reads the trimmed count text and parses it as a
 * long.
 */
package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessCount;
import com.torrovo.nxj.bpm.xml.XMLObject;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Builds a {@link ProcessCount} from XML.
 */
public class ProcessCountBuilder extends ObjectBuilder {
    
  public ProcessCountBuilder () {
  }
  
  public ProcessCountBuilder(int XMLVersion) {
    super (XMLVersion);
  }
  
  public ProcessCount build (String xmlString) 
    throws ProcessCountConstructionException {
    if (xmlString == null) {
      throw new ProcessCountConstructionException
        ("XML string was null");
    }
    return build(new XMLObject(xmlString));
  }

  public ProcessCount build (Document xmlDocument) 
    throws ProcessCountConstructionException {
    if (xmlDocument == null) {
      throw new ProcessCountConstructionException
        ("XML document was null");
    }
    return build(xmlDocument.getRootElement());
  }
    
  public ProcessCount build (XMLObject xmlObject) 
    throws ProcessCountConstructionException {
    if (xmlObject == null) {
      throw new ProcessCountConstructionException
        ("XML object was null");
    }
    return build(xmlObject.toElement());
  }
  
  public ProcessCount build (Element xmlElement)
    throws ProcessCountConstructionException {
    ProcessCount processCount = new ProcessCount();
      
    if (xmlElement == null) {
      throw new ProcessCountConstructionException
        ("element was null");
    }
    
    // Only the local name is compared, so a process_count element in any namespace passes this
    // check.
    if (!xmlElement.getName().equals
      ("process_count")) {
      throw new ProcessCountConstructionException 
        ("got " + xmlElement.getName() + 
        " instead of " + "process count");
    }
    
    // The count child must be in the BPM common namespace. A missing child gives null here, and
    // Long.parseLong(null) throws NumberFormatException; the catch turns that into a
    // ProcessCountConstructionException, as it does for text like "abc". The text " 42 " is
    // trimmed to "42" and gives 42.
    String countStr = 
      xmlElement.getChildTextTrim("count", BPMNamespaces.BPM_COMMON);
    long count;
    try {
      count = Long.parseLong(countStr);
    }
    catch (Exception parseEx) {
      throw new ProcessCountConstructionException 
        ("error parsing count", parseEx);
    }
    processCount.setCount(count);
    return processCount;
  }
}
