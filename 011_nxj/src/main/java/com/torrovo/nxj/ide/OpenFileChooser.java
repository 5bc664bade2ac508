package com.torrovo.nxj.ide;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * The OpenFileChooser class represents a dialog window from 
 * which the user can select a file.
 */
public class OpenFileChooser extends JFileChooser {
	/**
	 * This holds a directory requested while the chooser was hidden, to be applied when it is next
	 * shown.
	 */
	boolean directoryChanged;
	File directory;

	/**
	 * Constructs a file chooser pointing to the user's default directory.
	 */
	public OpenFileChooser() {
		setDialogType(OPEN_DIALOG);
	}

	/**
	 * Approves the selection only if the selected file exists;
	 * otherwise an error is displayed.
	 * Invoked when the user clicks the Open button.
	 */
	public void approveSelection() {
		File file = getSelectedFile();
		// If nothing is selected, file is null and this call throws.
		if (!file.exists()) {
			IDE.theFrame.displayError(IDEMsg.getMessage(
				"FileNotFoundError", new Object[] { file.getPath() }));
		} else {
			super.approveSelection();
		}
	}


	/**
	 * Changes the directory directly while the chooser is showing;
	 * otherwise saves this directory and the fact that it has been
	 * changed, to be applied when the dialog is shown.
	 * @param directory  the current directory to point to
	 */
	public void setCurrentDirectory(File directory) {
		if (isShowing()) {
			super.setCurrentDirectory(directory);
		} else {
			 this.directory = directory;
			 directoryChanged = true;
		}
	}

	/**
	 * Override JFileChooser.showDialog to force the directory change.
	 * @return  the return state of the file chooser
	 */
	public int showDialog(Component parent, String approveButtonText) {
		if (directoryChanged) {
			directoryChanged = false;
			super.setCurrentDirectory(directory);
		}
		return super.showDialog(parent, approveButtonText);
        }
}
