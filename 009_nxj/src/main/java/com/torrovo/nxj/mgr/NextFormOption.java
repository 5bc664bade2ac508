package com.torrovo.nxj.mgr;

/**
 * A form the application may go to next: the form's name, the navigation action
 * (NXJForm.NextFormAction_CONTINUE, _START, _BACK_TO, _EXIT) and the consistency mode of its
 * data views; a zoom form also names where its return values go.
 */
public class NextFormOption {

	/**
	 * The action and consistency mode are stored without being checked against the NXJForm
	 * constants.
	 */
	public NextFormOption(String theFormClassName, int theAction, int theConsistencyMode) {
		formClassName = theFormClassName;
		action = theAction;
		consistencyMode = theConsistencyMode;
	}

	/** @return the form's name (the name of its class in the application's package) */
	public String getFormClassName() { return formClassName; }

	public int getAction() { return action; }

	public int getConsistencyMode() { return consistencyMode; }

	public NXJZoomReturnValuesInto getZoomReturnValuesInto() { return zoomReturnValuesInto; }

	/**
	 * This is the only field that can change; it stays null for a form that is not a zoom.
	 */
	public void setZoomReturnValuesInto(NXJZoomReturnValuesInto into) { zoomReturnValuesInto = into; }

	/**
	 * Only the name is printed, so two options for one form look the same in logs.
	 */
	public String toString() { return formClassName; }

	private final String formClassName;

	private final int action;

	private final int consistencyMode;

	private NXJZoomReturnValuesInto zoomReturnValuesInto;
}
