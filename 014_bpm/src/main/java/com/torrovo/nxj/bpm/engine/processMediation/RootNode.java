/*
 * A process node that may carry neither a superprocess nor a process: the constructor clears both,
 * and the overridden setters reject any non-null value.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

public class RootNode extends ProcessNode
{
  public RootNode() {
    super();
    // Calls the superclass setters directly, because the overrides below only check their argument
    // and never store it.
    super.setSuperprocess(null);
    super.setProcess(null);
  }

  public void setSuperprocess(BPMObjectId superprocess) {
    if (superprocess != null)
      throw new IllegalArgumentException(EngineMsg.getMessage("SuperProcess_in_RootNode"));
  }
  
  public void setProcess(BPMObjectId process) {
    if (process != null)
      throw new IllegalArgumentException(EngineMsg.getMessage("Process_associated_to_RootNode"));
  }

}
