package com.torrovo.nxj.mgr.datatypes;

import java.util.ArrayList;

/**
 * The registers of one session: expressions take a register with allocateRegister and the
 * variable the result is assigned to frees it, which puts it back here for reuse.
 */
public class RegisterPool {

	private final ArrayList free = new ArrayList();

	/** @return a null register without a type */
	public synchronized Register allocateRegister() {
		final int n = free.size();
		// The most recently freed register is handed out first; with nothing free a new register
		// is made.
		final Register r = n == 0 ? new Register() : (Register) free.remove(n - 1);
		r.pool = this;
		return r;
	}

	synchronized void release(Register r) {
		// A freed register no longer points at its pool until allocateRegister hands it out again.
		r.pool = null;
		free.add(r);
	}
}
