package com.torrovo.nxj.c3po;

import java.io.Serializable;

/**
 * A message C3PO passes between two threads of one user session: the thread of a request
 * of the browser client and the thread of the application waiting for the user (a prompt, a
 * message box, a file upload).
 */
public class C3POMessage implements Serializable {

	/**
	 * Fixed, so serialized messages stay readable when the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;

	private final Object content;

	/** A message that carries nothing but its arrival. */
	public C3POMessage() {
		// The content is null.
		this(null);
	}

	public C3POMessage(Object theContent) {
		content = theContent;
	}

	/** @return what the message carries */
	public Object getContent() { return content; }

	/**
	 * Shows the content through its own toString.
	 */
	public String toString() { return "C3POMessage[" + content + "]"; }
}
