/*
 * Marks a process mediation object tied to one process, whose id setProcess and getProcess carry.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.engine.BPMObjectId;

public interface ProcessAssociatedObject extends ProcessMediationObject {

	public void setProcess(BPMObjectId process);
	public BPMObjectId getProcess();
}
