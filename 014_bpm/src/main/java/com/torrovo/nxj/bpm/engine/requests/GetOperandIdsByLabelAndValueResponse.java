package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;

import java.util.HashSet;
import java.util.Set;

/**
 * This class defines the response to a GetOperandIdsByLabelAndValue request.
 * The set of matching operand ids can be retrieved via this class.
 * 
 */
public class GetOperandIdsByLabelAndValueResponse extends BPMResponse {

	public static final String RESULTS_PARM = "resultSet";

	public GetOperandIdsByLabelAndValueResponse() {
		super(200);
	}

	public GetOperandIdsByLabelAndValueResponse(int resultCode, String userMessage, Throwable err) {
		super(resultCode, userMessage, err);
	}

	public GetOperandIdsByLabelAndValueResponse(int resultCode, String debugInfo) {
		super(resultCode, debugInfo);
	}

	public void setObjects(Set set) {
		this.setReturnValue(RESULTS_PARM, set);
	}
	
	/**
	 * getObjects hands back the stored set, or a new one when none is stored, so setting it again
	 * keeps the added item in both cases.
	 */
	public void addObject(Object obj){
		Set set = getObjects();
		set.add(obj);
		setObjects(set);
	}

	/**
	 * Never returns null; when no set is stored, an empty set is returned but not stored.
	 */
	public Set getObjects() {
		Set set = (Set) this.getReturnValue(RESULTS_PARM, Set.class);
		if (set == null) {
			set = new HashSet();
		}
		return set;
	}
}
