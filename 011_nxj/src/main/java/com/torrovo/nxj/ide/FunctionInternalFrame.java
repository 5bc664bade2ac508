/*
 * Hosts a text editor panel for one browser node's file and keeps saving, reloading and the window
 * title in step with it. The save action's enabled flag serves as the modified marker: isModified
 * reads it, a successful save clears it, and its setEnabled override adds or removes a trailing
 * "*" on the title. loadTime holds the file's modification stamp from construction, reload or a
 * successful save, and getReloadMode compares the disk stamp against it. Both save actions write
 * through write, which sets writeFailed so the caller knows whether to mark the editor saved.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.editor.EditorPanel;
import com.torrovo.nxj.ide.layout.DataSourceDescriptor;
import com.torrovo.nxj.ide.layout.TagManager;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Contains an internal frame for editing a function or source file as text.
 */
public class FunctionInternalFrame extends InternalFrame {

	private AbstractAction saveAction = new SaveAction();
	private AbstractAction saveAsAction = new SaveAsAction();
	private EditorPanel editorPanel;
	// Timestamp when this was loaded/saved/marked as saved. Used
	// to determine if this file needs to be reloaded.
	private long loadTime;
	/**
	 * True only for Java source nodes whose path lies outside the project output directory; it
	 * decides whether the panel shows an outline and whether activation repopulates it.
	 */
	private boolean usesOutline;
	// Set by write when the last write could not be completed.
	private boolean writeFailed;

	FunctionInternalFrame(BrowserNode node) {
		super(node);

		// The delegates map is passed to the editor panel and re-registered on activation, so the
		// global save commands route to this frame's actions.
		delegates.put(IDE.SAVE_ACTION, saveAction);
		delegates.put(IDE.SAVE_AS_ACTION, new SaveAsAction());

		String path = node.getFilePath();
		loadTime = new File(path).lastModified();

		usesOutline = node instanceof JavaSourceNode
						&& !Project.pathStartsWith(path, Project.currentProject.getOutputDir());
		editorPanel = new EditorPanel(path, this, delegates, true, usesOutline);
		add(editorPanel);
		setMakeCommandEnabled(!node.isHidden());
		// A freshly loaded file starts unmodified, so save is off and the title carries no "*".
		saveAction.setEnabled(false);
	}

	public EditorPanel getEditorPanel() {
		return editorPanel;
	}

	/**
	 * Returns 0 when there is no node or the disk file is not newer than loadTime, 1 when it is
	 * newer and the editor has no edits, and 2 when it is newer and edits are pending; for
	 * example, loadTime 1000, disk stamp 1500 and pending edits give 2.
	 */
	int getReloadMode() {
		BrowserNode node = getBrowserNode();
		if (node == null)
			return 0;
		String path = node.getFilePath();
		if (new File(path).lastModified() > loadTime)
			return editorPanel.isModified() 
							? 2 
							: 1;
		else
			return 0;
	}

	public void internalFrameActivated() {
		IDEActions.setDelegates(delegates);
		editorPanel.stateChanged(null);
		if (usesOutline)
			editorPanel.populateOutline();
		super.internalFrameActivated();
	}

	public void internalFrameClosed() {
		// Closing releases and detaches the panel and nulls the field; the null check stops a
		// repeated close from touching a released panel.
		if (editorPanel != null) {
			Container parent = editorPanel.getParent();
			editorPanel.close();
			parent.remove(editorPanel);
			editorPanel = null;
		}
		super.internalFrameClosed();
	}

	boolean isModified() {
		return saveAction.isEnabled();
	}

	/**
	 * Records the current disk stamp without rereading the file, so getReloadMode returns 0 until
	 * the file changes again.
	 */
	public void markUpToDate() {
		loadTime = new File(getBrowserNode().getFilePath()).lastModified();
	}

	public void reload() {
		BrowserNode node = getBrowserNode();
		loadTime = new File(node.getFilePath()).lastModified();
		editorPanel.reload();
	}

	void save() {
		saveAction.actionPerformed(null);
	}

	void setMakeCommandEnabled(boolean newState) {
		editorPanel.setMakeCommandEnabled(newState);
	}

	void setPath(String newPath) {
		editorPanel.setPath(newPath);
	}

	/**
	 * Save the text in the specified file.
	 */
	private void write(String path, String contents) {
		BufferedOutputStream out = null;
		Writer writer = null;
		// Reset first so the flag describes only this write.
		writeFailed = false;
		try {
			File file = new File(path);
			out = new BufferedOutputStream(new FileOutputStream(file));
			String charset;
			// Properties files use ISO 8859-1, Java and XML files UTF-8,
			// everything else the runtime character set.
			if (path.endsWith(".properties"))
				charset = "ISO8859_1";
			else if (path.endsWith(".java") || path.endsWith(".xml"))
				charset = "UTF8";
			else
				charset = Project.currentProject.runtimeCharacterSet;
			writer = new OutputStreamWriter(out, charset);
			writer.write(contents);
			// Closing inside the try flushes the buffered bytes, so a failed flush is reported as
			// a write error; the closes in finally discard any exception.
			writer.close();
		} catch (IOException e) {
			writeFailed = true;
			IDE.theFrame.displayError(IDEMsg.getMessage("WriteError", new Object[] {path}), e);
		} finally {
			try {
				writer.close();
				out.close();
            } catch (Throwable t) {}
		}
	}

	/**
	 * The action that saves the editor text to the file and updates the
	 * node state afterwards.
	 */
	class SaveAction extends AbstractAction {
		SaveAction() {
			super(IDE.SAVE_ACTION);
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent event) {
			BrowserNode node = getBrowserNode();
			String path = node.getFilePath();
			// write reports errors itself; the editor is marked saved only if the write succeeded.
			write(path, editorPanel.getText());
			if (writeFailed)
				return;
			editorPanel.markSaved();
			// Saving a Java file while a project is open updates the node's data source flags.
			if (path.endsWith(".java") && Project.currentProject != null)
				DataSourceDescriptor.setFlags(node, true);
			setEnabled(false);
			Browser.theBrowser.updateCommandState();
			// Property file saves refresh tags; during save-all only a frame flag is set, so the
			// refresh is not repeated for every file.
			if (node instanceof PropertyFileNode) {
				if (IDE.theFrame.doingSaveAll)
					IDE.theFrame.refreshTagsAfterSaveAll = true;
				else
					TagManager.refresh();
			}
			getBrowserNode().setIcon();
			// Taken last so the stamp covers this save and getReloadMode does not report the
			// frame's own write as an outside change.
			markUpToDate();
		}

		/**
		 * Enabled means unsaved, so "*" is appended; the title is only replaced when it differs,
		 * and the main window title follows when this frame is selected.
		 */
		public void setEnabled(boolean state) {
			super.setEnabled(state);
			BrowserNode node = getBrowserNode();
			if (node != null) {
				String title = state
								? node.getWindowTitle() + "*"
								: node.getWindowTitle();
				if (!title.equals(getTitle())) {
					setTitle(title);
					if (IDE.theFrame.getSelectedFrame() == FunctionInternalFrame.this)
						IDE.theFrame.setTitle(IDE.TITLE + " - " + title + IDE.theFrame.getLevelForTitle());
				}
			}
		}
	}


	/**
	 * The action to save the file a different name
	 */
	class SaveAsAction extends AbstractAction {
		SaveAsAction() {
			super(IDE.SAVE_AS_ACTION);
			// SEE ENABLED METHOD - LEAVE ENABLED TRUE
		}

		/**
		 * Writes to the chosen file but leaves the node path, loadTime and save action state
		 * unchanged; only the editor is marked saved.
		 */
		public void actionPerformed(ActionEvent event) {
			JFileChooser dialog = new JFileChooser();
			String current = Project.currentProject.getSourceDir();
			File currentDir = new File(current);
			MnemonicMessage approve = IDEMsg.getMnemonicMessage("SAVE_ACTION");
			dialog.setApproveButtonMnemonic(approve.getMnemonic());
			dialog.setApproveButtonText(approve.getText());
			dialog.setApproveButtonToolTipText(approve.getText());
			dialog.setDialogTitle(IDEMsg.getMessage("SaveTitle"));
			dialog.setDialogType(JFileChooser.SAVE_DIALOG);
			dialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
			dialog.setMultiSelectionEnabled(false);
			dialog.setCurrentDirectory(currentDir);
			int result = dialog.showDialog(IDE.theFrame, approve.getText());
			if (result != JFileChooser.APPROVE_OPTION)
				return;
			File selectedFile = dialog.getSelectedFile();
			write(selectedFile.getAbsolutePath(), editorPanel.getText());
			if (writeFailed)
				return;
			editorPanel.markSaved();
		}

		public boolean isEnabled() {
			return true;
		}
	}

}
