package com.torrovo.nxj.compiler.smap;

/**
 * Thrown when a requested stratum is not present in an SMAP.
 */
class NoSuchStratumException extends SMAPException {
	private NoSuchStratumException() {
		super();
	}

	NoSuchStratumException(String msg) {
		super(msg);
	}
}
