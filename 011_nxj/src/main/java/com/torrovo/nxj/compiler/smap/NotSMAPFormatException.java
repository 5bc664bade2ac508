/*
 * Public SMAP exception type that only same-package code can construct.
 */
package com.torrovo.nxj.compiler.smap;

public class NotSMAPFormatException extends SMAPException {
	private NotSMAPFormatException() {
		super();
	}

	NotSMAPFormatException(String msg) {
		super(msg);
	}
}
