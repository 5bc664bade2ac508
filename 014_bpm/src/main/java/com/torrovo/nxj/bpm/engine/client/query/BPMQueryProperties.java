/*
 * Named string constants for process and policy attribute names, suitable as the property of a
 * query expression.
 */
package com.torrovo.nxj.bpm.engine.client.query;

public class BPMQueryProperties
{

	//Process Attributes
	public static String ID = "id";
	public static String LABEL = "label";
	public static String DESCRIPTION = "description";
	public static String ASSOC_PROCESS = "associatedProcess";

	public static String PROCESS_STATE = "processState";

	/**
	 * Start and end dates are separate keys, so a date range takes two expressions, such as GE on
	 * startDate and LE on endDate.
	 */
	public static String PROCESS_START_DATE = "startDate";
	public static String PROCESS_END_DATE = "endDate";

	public static String PROCESS_ACE = "processACE";
	
	
	//Other Attributes
	public static String POLICY_EVENT_SOURCE = "policyEventSource";
	public static String POLICY_EVENT_NAME = "policyEventName";
	public static String POLICY_LANGUAGE = "policyLanguage";

	
}
