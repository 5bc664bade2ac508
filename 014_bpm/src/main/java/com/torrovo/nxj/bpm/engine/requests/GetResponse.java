package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;

/**
 * This class defines the ProcessObjectService Get response. The object
 * specified in the get request can be retrieved via this class.
 * 
 */
public class GetResponse extends BPMResponse {

	public static final String OBJECT_PARM = "object";

	/**
	 * Result code 200 is the default; a response parsed from XML with no object keeps 200 and a
	 * null object.
	 */
	public GetResponse() {
		super(200);
	}

	public GetResponse(int resultCode, String userMessage, Throwable err) {
		super(resultCode, userMessage, err);
	}

	public GetResponse(int resultCode, String debugInfo) {
		super(resultCode, debugInfo);
	}

	public void setObject(ProcessMediationObject value) {
		this.setReturnValue(OBJECT_PARM, value);
	}

	/**
	 * Returns null when no object is present; Get.createRtnValXML rejects that case with 505.
	 */
	public ProcessMediationObject getObject() {
		return (ProcessMediationObject) this.getReturnValue(OBJECT_PARM, ProcessMediationObject.class);
	}
}
