package com.torrovo.nxj.bpm.designer.graphics;

/**
 * A dialog that acts on Enter (like its OK button) and Escape (like Cancel).
 */
public interface EnterEscapeListeningDialog {

	void doEnterKeyPressed();

	/**
	 * Escape leaves without applying anything, as Cancel does.
	 */
	void doEscapeKeyPressed();
}
