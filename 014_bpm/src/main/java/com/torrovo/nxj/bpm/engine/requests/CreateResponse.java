package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;

import java.util.Set;

/**
 * Response to the create request: the created objects, under "objects".
 */
public class CreateResponse extends BPMResponse {

	/**
	 * Result code 200. The objects are set afterwards with setCreatedObjects.
	 */
	public CreateResponse() {
		super(200);
	}

	public CreateResponse(int resultCode, String userMessage, Throwable err) {
		super(resultCode, userMessage, err);
	}

	public CreateResponse(int resultCode, String debugInfo) {
		super(resultCode, debugInfo);
	}

	/**
	 * getCreatedObjects reads the same "objects" key, so both methods must change together.
	 */
	public void setCreatedObjects(Set value) {
		setReturnValue("objects", value);
	}

	public Set getCreatedObjects() {
		return (Set) getReturnValue("objects", Set.class);
	}
}
