/*
 * Writes a ProcessCount as a process_count element in the BPM common namespace, holding a count
 * child with the decimal count, which is the layout ProcessCountBuilder reads back.
 */
package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessCount;

import org.jdom.Element;

/**
 * Outputs a process count as XML.
 */
public class ProcessCountOutputter extends ObjectOutputter {
    
  public ProcessCountOutputter() {
  }
  
  public ProcessCountOutputter(int xmlVersion) {
    super(xmlVersion);
  }
  
  public ProcessCountOutputter(boolean includeId) {
    super(includeId);
  }
  
  public ProcessCountOutputter(int xmlVersion, boolean includeId) {
    super(xmlVersion, includeId);
  }
  
  public Element outputElement(final ProcessCount processCount) {
    Element procCountElement = 
      new Element("process_count", BPMNamespaces.BPM_COMMON);
    Element countElement = new Element("count", BPMNamespaces.BPM_COMMON);
    // Long.toString gives plain decimal text, so 42 becomes "42" and -7 becomes "-7";
    // Long.parseLong in the builder accepts both.
    countElement.addContent(Long.toString(processCount.getCount()));
    procCountElement.addContent(countElement);
    return procCountElement;
  }
}
