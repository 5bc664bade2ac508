/*
 * Checked base for SMAP exceptions; protected constructors limit creation to subclasses and
 * same-package code.
 */
package com.torrovo.nxj.compiler.smap;

public class SMAPException extends Exception {
	protected SMAPException() {
	}

	protected SMAPException(String msg) {
		super(msg);
	}

	protected SMAPException(String msg, Throwable t) {
		super(msg, t);
	}

	protected SMAPException(Throwable t) {
		super(t);
	}
}
