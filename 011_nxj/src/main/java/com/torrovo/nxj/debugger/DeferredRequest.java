/*
 * Records one pending debugger request as a type code, a class name and a line, along with an
 * enabled or disabled status and a flag saying whether its line must be remapped. Two requests
 * match only when type, line and class name all agree.
 */
package com.torrovo.nxj.debugger;

import java.io.Serializable;

/**
 * A request held by the debugger until it can be applied,
 * identified by request type, Java class and line.
 */
class DeferredRequest implements Serializable {
	private int type;
	private String javaClass;
	private int javaLine;
	private int status;
	private boolean remapLineNeeded = false;
	private static int STATUS_DISABLED = 0;
	private static int STATUS_ENABLED = 1;
	
	DeferredRequest(int type, String javaClass, int javaLine) {
		this.type = type;
		this.javaClass = javaClass;
		this.javaLine = javaLine;
		// New requests start disabled until enable() is called.
		this.status = STATUS_DISABLED;
	}
	String getJavaClass() {
		return javaClass;
	}
	int getJavaLine() {
		return javaLine;
	}
	boolean isType(int type) {
		return this.type == type;
	}
	boolean isSame(int type, String javaClass, int javaLine) {
		// The int fields are compared first, and the class name only after both match; a null
		// javaClass here would throw on equals.
		return (this.type == type) && (this.javaLine == javaLine) && 
			this.javaClass.equals(javaClass);
	}
	boolean isSame(DeferredRequest dEq) {
		// Reads the other request's private fields directly and applies the same three-field match
		// rule.
		int type = dEq.type;
		String klass = dEq.javaClass;
		int line = dEq.javaLine;
		return (this.type == type) && (this.javaLine == line) && 
			this.javaClass.equals(klass);
	}
	boolean isDeferredRequest(int type, String javaClass, int javaLine) {
		return this.isSame(type, javaClass, javaLine);
	}
	void enable() {
		this.status = STATUS_ENABLED;
	}
	void disable() {
		this.status = STATUS_DISABLED;
	}
	boolean isRemapLineNeeded() {
		return remapLineNeeded;
	}
	void setRemapLineNeeded(boolean remap) {
		remapLineNeeded = remap;
	}
}
