package com.torrovo.nxj.model;

import java.io.Serializable;

/**
 * What the manager answers the browser client's runtime after each user event: the next
 * thing the client does (draw a form, ask for a layout, show a message, end the application).
 */
public abstract class InputEvent implements Serializable {

	/**
	 * Every subclass sent to the client must keep its fields serializable.
	 */
	private static final long serialVersionUID = 1L;
}
