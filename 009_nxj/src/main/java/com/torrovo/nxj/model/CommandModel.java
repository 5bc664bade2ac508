package com.torrovo.nxj.model;

/**
 * The model of a command as the client offers it: whether it is enabled and what it does to an
 * edit in progress (1 accept, 2 restore, 3 leave open).
 */
public interface CommandModel {
	String getName();
	boolean isEnabled();
	/**
	 * 1, 2 or 3 as listed above; CommandModelImpl starts at 1.
	 */
	int getEditAction();
	boolean isDisabledIfModified();
	boolean isDisabledIfNotModified();
}
