/*
 * Runnable that, when run, asks the shared static OutlineTree instance to ensure it is up to date,
 * passing false.
 */
package com.torrovo.nxj.ide.editor;

class EnsureUpToDateTask implements Runnable {

	private final OutlineTree.BackgroundThread thread;

	EnsureUpToDateTask(OutlineTree.BackgroundThread thread) {
		this.thread = thread;
	}

	public void run() {
		OutlineTree.theTree.ensureUpToDate(false);
	}
}
