/*
 * Action for a '...' button that opens a file chooser in the project's source directory, or in the
 * user's home directory when no project is open, and writes the chosen path into a text field.
 * With ensureInProject set, the path is made relative to the source directory. A file already
 * under that directory is registered with the project if it is not yet there. A file outside it is
 * copied into the directory by name, with a replace prompt when the project already has a file of
 * that name. The owning window shows a wait cursor while the dialog is open.
 */
package com.torrovo.nxj.ide;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 *An action for a button with text "..." that launches a file dialog
 *and allows the user to select a file
 **/

public class BrowseButtonAction extends AbstractAction
{
	private JPanel currentPanel;
	private JTextField currentField;
	private int fileMode;

	private boolean ensureInProject;
	
	private Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	private Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	private ExtensionFileFilter filter;

	/**
	 *Opens a FileChooser on file-chooser-component belonging to
	 *panel, selecting either directories only or files and directories
	 **/
	public BrowseButtonAction(JPanel panel, JTextField currentField, boolean directoriesOnly)
	{
		this.currentPanel = panel;
		this.currentField = currentField;

		// This form leaves filter null and ensureInProject false, so paths are stored just as
		// chosen.
		this.fileMode = directoriesOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_AND_DIRECTORIES;
	}

	/**
	 *Opens a FileChooser on file-chooser-component belonging to
	 *panel, with the dialog filtering for supplied file extensions
	 **/
	public BrowseButtonAction(JPanel panel, JTextField currentField, int fileMode,
			ExtensionFileFilter filter, boolean ensureInProject)
	{
		this.currentPanel = panel;
		this.currentField = currentField;

		this.fileMode = fileMode;
		this.filter = filter;

		this.ensureInProject = ensureInProject;
	}

	/**
	 *Populate the file chooser dialog and open it with the approve option
	 *Open the given file browser.
	 **/
	public void actionPerformed(ActionEvent ae)
	{
		// Looked up on each click; the wait cursor is set on this window.
		Window w = SwingUtilities.windowForComponent(currentPanel);
		
		ae.getSource();

		String currentDirectory =
			Project.currentProject == null ? System.getProperty("user.home") : Project.currentProject.getSourceDir();

		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(new File(currentDirectory));
		fileChooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
		fileChooser.setApproveButtonText(IDEMsg.getMessage("OK"));

		fileChooser.setFileSelectionMode(fileMode);

		fileChooser.setFileFilter(filter);
			
		w.setCursor(waitCursor);

		int returnValue = fileChooser.showOpenDialog(currentPanel);
		
		w.setCursor(defaultCursor);

		// Cancel, close, error or a null selection leave the field unchanged.
		if (returnValue == JFileChooser.APPROVE_OPTION)
		{
			if (fileChooser.getSelectedFile() != null)
			{
				String path = fileChooser.getSelectedFile().getPath();
				// ensureInProject returns null after a refused replace or a failed copy, and that
				// null is passed to setText.
				if (ensureInProject)
					path = ensureInProject(path);
				currentField.setText(path);
			}
		}
	}

	/**
	 * Backslashes become slashes first so that Windows paths can be compared with the source
	 * directory.
	 */
	private String ensureInProject(String filePath)
	{
		if (filePath.length() == 0)
			return "";

		filePath = filePath.replace('\\', '/');
		String sourceDir =
			Project.currentProject == null ? System.getProperty("user.home") : Project.currentProject.getSourceDir();
		sourceDir = sourceDir.replace('\\', '/');

		String filePath1;

		// Turns the path into an absolute one: './x' and bare relative names are joined to the
		// source directory, while paths starting with '/' or with a drive letter such as 'C:' are
		// kept.
		if (filePath.startsWith("./"))
			filePath1 = sourceDir + "/" + filePath.substring(2);
		else if (filePath.startsWith("/"))
			filePath1 = filePath;
		else if (filePath.length() > 1 && filePath.charAt(1) == ':')
			filePath1 = filePath;
		else
			filePath1 = sourceDir + "/" + filePath;

		// Inside the source directory: with sourceDir '/p/src', '/p/src/img/a.png' becomes
		// 'img/a.png' and is added to the browser tree and the project if absent. The trailing '/'
		// keeps '/p/src2/x' from matching.
		if (filePath1.startsWith(sourceDir + "/"))
		{
			filePath1 = filePath1.substring(sourceDir.length() + 1);
			if (Project.currentProject != null && !Project.currentProject.isFileInProject(filePath1))
			{
				Browser.theBrowser.insertNode(Project.currentProject, 6, filePath1);
				Project.currentProject.addFile(filePath1, 6);
			}
			
			return filePath1;
		}

		// Outside the source directory only the bare file name is kept; with no project open
		// nothing is copied.
		int n = filePath1.lastIndexOf('/');
		String fileName = filePath1.substring(n + 1);

		if (Project.currentProject == null)
			return fileName;

		boolean doCopy = false;

		// A project file of the same name is overwritten only after the user agrees. It is already
		// registered, so doCopy stays false and no second node is added.
		if (Project.currentProject.isFileInProject(fileName))
		{
			if (JOptionPane.showConfirmDialog(IDE.theFrame,
				IDEMsg.getMessage("ReplaceExistingProjectFile", 
						new Object[] {fileName}), IDEMsg.getMessage("Replace_file"), 
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
				return null;
		}
		else
			doCopy = true;

		try
		{
			File out = new File(sourceDir + "/" + fileName);
			BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(out));
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(filePath1));
			
			int b;
			// Copies one byte at a time through buffered streams into sourceDir/fileName.
			while((b = in.read()) != -1)
				os.write((byte)b);

			in.close();
			os.close();
		}
		catch (IOException e)
		{
			// The error names the path as the user chose it, not the normalised one.
			IDE.theFrame.displayError(
				IDEMsg.getMessage("CopyImageError", new Object[] {filePath})); 
			return null;
		}


		if (doCopy)
		{
			Browser.theBrowser.insertNode(Project.currentProject, 6, fileName);
			Project.currentProject.addFile(fileName, 6);
		}

		return fileName;
	}
}
