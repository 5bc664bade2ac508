/*
 * Abstract persistent base that holds a BPM object id and a label. Subclasses supply their owning
 * process through getProcess.
 */
package com.torrovo.nxj.bpm.engine.processMediation.hibernate;

import com.torrovo.nxj.bpm.util.UniqueId;

import java.io.Serializable;

/**
 * Base class for mediation objects. This class
 * encapsulates the bpm object id and label.
 */

public abstract class HibMediationObject
	extends Persistent implements Serializable, Cloneable
{

  private String bpmObjectId;
  private String label;

  public HibMediationObject() {}

  public HibMediationObject(String label) {
    this.label = label;
  }

  public abstract HibProcess getProcess();

  public String getBpmObjectId()
  {
    return this.bpmObjectId;
  }

  public void setBpmObjectId(String id)
  {
    this.bpmObjectId = id;
  }

  public String getLabel()
  {
    return this.label;
  }

  public void setLabel(String newLabel)
  {
    this.label = newLabel;
  }

  public Object clone() throws CloneNotSupportedException
  {
    // super.clone copies every field, including the id, so the id is then replaced with the value
    // from UniqueId.getId.
    HibMediationObject newObject = (HibMediationObject) super.clone();
    newObject.setBpmObjectId(UniqueId.getId());
    return newObject;
  }

}
