package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.graphics.ClipManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The commands of the ClipPad explorer (edit, cut, copy, paste, delete of entries).
 * CURRENT_OPERATION is 3 while a paste from the ClipPad runs (NO_OPERATION otherwise).
 */
public class ClipManagerAdapter implements ActionListener {

	public static final int NO_OPERATION = -1;
	public static final int PASTE = 3;

	/**
	 * This field is static, so it is shared by every adapter and readable elsewhere while a paste
	 * runs.
	 */
	public static int CURRENT_OPERATION = NO_OPERATION;

	private final ClipManager clipManager;

	public ClipManagerAdapter(ClipManager clipManager) {
		this.clipManager = clipManager;
	}

	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		if ("edit.clippad.delete".equals(action) || "edit.clippad.cut".equals(action)) {
			if ("edit.clippad.cut".equals(action))
				clipManager.copySelected();
			clipManager.deleteSelected();
		} else if ("edit.clippad.copy".equals(action)) {
			clipManager.copySelected();
		} else if ("edit.clippad.paste".equals(action)) {
			CURRENT_OPERATION = PASTE;
			try {
				clipManager.pasteFromClipboard();
			} finally {
				CURRENT_OPERATION = NO_OPERATION;
			}
		}
	}
}
