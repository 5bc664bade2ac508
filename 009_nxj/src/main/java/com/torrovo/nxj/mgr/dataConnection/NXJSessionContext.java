package com.torrovo.nxj.mgr.dataConnection;

import com.torrovo.nxj.mgr.jaslayer.ManagerJASLayer;

import java.util.Locale;

/**
 * What a data connection needs of the session it works for: its messages in the client's
 * locale, the 4GL status it sets after each operation, its settings, and the application
 * server layer.
 */
public interface NXJSessionContext {
	/** @return the session's message for a key, in the client's locale */
	String us$getMessage(String key);
	/** @return the session's message for a key with its arguments filled in */
	String us$getMessage(String key, Object[] args);
	/** Sets the 4GL status (the value of the status function after the operation). */
	void us$setStatus(int status);
	/**
	 * This is the locale that us$getMessage uses for its texts.
	 */
	Locale us$getLocale();
	/** @return the query timeout of database operations in seconds, 0 for none */
	int getDatabaseOperationTimeout();
	/** @return the search mode of string columns in find: "default", "exact" or "fuzzy" */
	String getExplicitSearchMode();
	ManagerJASLayer us$getManagerJASLayer();
}
