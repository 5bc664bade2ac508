package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;

import java.util.Set;

/**
 * Response to the set-objects request: the created or modified objects, under "objects".
 */
public class SetObjectsResponse extends BPMResponse {

	/**
	 * Result code 200. The objects are set afterwards with setModifiedObjects.
	 */
	public SetObjectsResponse() {
		super(200);
	}

	public SetObjectsResponse(int resultCode, String userMessage, Throwable err) {
		super(resultCode, userMessage, err);
	}

	public SetObjectsResponse(int resultCode, String debugInfo) {
		super(resultCode, debugInfo);
	}

	/**
	 * getModifiedObjects reads the same "objects" key, so both methods must change together.
	 */
	public void setModifiedObjects(Set value) {
		setReturnValue("objects", value);
	}

	public Set getModifiedObjects() {
		return (Set) getReturnValue("objects", Set.class);
	}
}
