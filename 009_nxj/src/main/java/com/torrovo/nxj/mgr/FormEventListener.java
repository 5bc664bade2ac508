package com.torrovo.nxj.mgr;

/**
 * The event sections of a form, run as the application moves between forms (a generated form
 * overrides the ones its script has).
 */
public interface FormEventListener {
	/**
	 * Each section may throw any exception to the code that runs it.
	 */
	void beforeForm() throws Exception;
	void onNextForm() throws Exception;
	void onGoToForm() throws Exception;
	void onPreviousForm() throws Exception;
	void afterZoom() throws Exception;
	void onExit() throws Exception;
}
