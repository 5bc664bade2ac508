/*
 * Shows a modal dialog that asks for an archive path and packs the directory holding the current
 * project file into that archive. display builds and centres the dialog, and InnerPanel holds the
 * path field, a file chooser and the OK and Cancel actions. OKAction checks the target directory
 * and any existing file, then counts the files that CreateLibraryFilter accepts. It starts a
 * JarThread that calls JarHandler.buildJar and blocks on a modal ProgressDialog that receives one
 * fileProcessed callback per file. The thread disposes the progress dialog, which ends the block,
 * and OKAction then reads the thread's exception; the shared field thread also lets the progress
 * dialog's close box stop the build.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.make.JarHandler;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Dialog to create a project library. */
public class CreateLibraryDialog extends JDialog
{
	/**
	 * Pixel sizes for the hand-placed layout in display and InnerPanel.doLayout; HEIGHT is the
	 * content height before window insets are added.
	 */
	private static final int WIDTH = 500;
	private static final int BOTTOM_INSET = 20;
	private static final int HEIGHT = 100;
	private static final int DIALOG_TITLE_GAP = 25;
	private static final int LH_GAP = 20;
	private static final int RH_GAP = 20;
	private static final int BOTTOM_GAP = 10;
	private static final int LABEL_GAP = 20;
	private static final int BUTTON_GAP = 20;
	private static final int BUTTON_WIDTH = 90;
	private static final int BUTTON_HEIGHT = 25;
	private static final int ROW_GAP = 30;

	/**
	 * Replaced by a new instance on every call to display.
	 */
	private static CreateLibraryDialog dialog;
	private InnerPanel innerPanel;
	/**
	 * Assigned by OKAction just before the progress dialog opens; ProgressDialog.windowClosing
	 * stops it.
	 */
	private JarThread thread;
	private static String TITLE = IDEMsg.getMessage("CreateLibraryTitle");
	/**
	 * Lower-case extensions, with their leading dot, that CreateLibraryFilter leaves out, so
	 * archives in the packed directory, such as the default .zip output beside the project file,
	 * are not packed into the new archive.
	 */
	private static final HashSet archiveExtensions;

	static
	{
		archiveExtensions = new HashSet();
		archiveExtensions.add(".zip");
		archiveExtensions.add(".jar");
		archiveExtensions.add(".ear");
		archiveExtensions.add(".war");
		archiveExtensions.add(".bak");
	}

	/** Construct the dialog. */
	CreateLibraryDialog()
	{
		// Modal and owned by the IDE frame, so setVisible(true) blocks the caller until the dialog
		// is hidden.
		super(IDE.theFrame, TITLE, true);

		Insets insets = getInsets();
		BoxLayout layout;

		layout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
		setSize(WIDTH + insets.left + insets.right, HEIGHT + insets.top + insets.bottom);
		if (!System.getProperty("os.name").equals("Linux"))
		{
			setResizable(false);
		}
		innerPanel = new InnerPanel();
		getContentPane().add(innerPanel);
		getContentPane().setLayout(layout);
	}

	/** Display the dialog. */
	public static void display()
	{
		Rectangle bounds = IDE.theFrame.getBounds();

		dialog = new CreateLibraryDialog();
		Insets insets = dialog.getInsets();
		// Insets can still be zero before the window is shown, so a 24-pixel title bar and a
		// 4-pixel bottom border are assumed when sizing the window's height.
		if (insets.top == 0)
		{
			insets.top = 24;
			insets.bottom = 4;
		}
		// Centres the dialog on the IDE frame and clamps it at 0 so it cannot start above or left
		// of the screen; for a frame at x=100 that is 800 wide, x = 100 + (800 - 500) / 2 = 250.
		dialog.setBounds(
			Math.max(0, bounds.x + (bounds.width - WIDTH) / 2),
			Math.max(0, bounds.y + (bounds.height - HEIGHT) / 2),
			WIDTH, HEIGHT + insets.top + insets.bottom);
		dialog.validate();
		dialog.setVisible(true);
	}

	/** This inner class defines the dialog box contents. */
	class InnerPanel extends JPanel implements ActionListener, DocumentListener
	{
		private JLabel pathLabel = new JLabel();
		/**
		 * NameField refuses typed or pasted characters outside its allowed set.
		 */
		private JTextField pathField = new NameField();
		private JButton chooseButton = new JButton();
		private AbstractAction okAction = new OKAction();
		private AbstractAction cancelAction = new CancelAction();
		private JButton okButton = new JButton();
		private JButton cancelButton = new JButton();
		private JFileChooser chooser = new JFileChooser();

		public InnerPanel()
		{
			MnemonicMessage okMessage = IDEMsg.getMnemonicMessage("OkMM");
			MnemonicMessage cancelMessage = IDEMsg.getMnemonicMessage("CancelMM");
			MnemonicMessage pathMessage = IDEMsg.getMnemonicMessage("PathMM2");
			MnemonicMessage chooseMessage = IDEMsg.getMnemonicMessage("ChooseMM");

			// Initialize graphical components.

			setLayout(null);
			pathLabel.setDisplayedMnemonic(pathMessage.getMnemonic());
			pathLabel.setText(pathMessage.getText());
			pathLabel.setLabelFor(pathField);
			chooseButton.setText(chooseMessage.getText());
			chooseButton.setMnemonic(chooseMessage.getMnemonic());
			chooseButton.addActionListener(this);
			okButton.setText(okMessage.getText());
			okButton.setMnemonic(okMessage.getMnemonic());
			okButton.addActionListener(okAction);
			cancelButton.setText(cancelMessage.getText());
			cancelButton.setMnemonic(cancelMessage.getMnemonic());
			cancelButton.addActionListener(cancelAction);
			add(pathLabel);
			add(pathField);
			add(chooseButton);
			add(okButton);
			add(cancelButton);

			// Set up keyboard actions.

			registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

			// Set up the path field.

			ExtensionFileFilter filter = new ExtensionFileFilter(new String[] { "zip", "jar" }, IDEMsg.getMessage("Archives"));
			File dir = new File(Project.currentProject.path).getParentFile();
			String defaultPath;

			// The default path swaps the project file's extension for .zip, so a project at
			// /p/demo.nxj suggests /p/demo.zip.
			int index = Project.currentProject.path.lastIndexOf('.');
			defaultPath = Project.currentProject.path.substring(0, index) + ".zip";
			pathField.setText(defaultPath);
			// The listener is added after the default text is set, so that initial text does not
			// reach insertUpdate.
			pathField.getDocument().addDocumentListener(this);

			// Set the file chooser to choose a new file.

			chooser.setDialogTitle(IDEMsg.getMessage("ChooseLabel"));
			// The custom dialog type takes its approve-button text from the showDialog call in
			// actionPerformed.
			chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setMultiSelectionEnabled(false);
			chooser.setSelectedFile(new File(defaultPath));
			chooser.setFileFilter(filter);
		}

		/** The "choose file" button was pressed. */
		public void actionPerformed(ActionEvent event)
		{
			// Only an approved choice replaces the field text; cancelling the chooser leaves it as
			// it was.
			if (chooser.showDialog(IDE.theFrame, IDEMsg.getMessage("ChooseArchive")) == JFileChooser.APPROVE_OPTION)
			{
				File file;

				file = chooser.getSelectedFile();
				pathField.setText(file.getPath());
			}
		}

		/**
		 * Only attribute changes arrive here, and the path text is unchanged, so the OK state
		 * needs no update.
		 */
		public void changedUpdate(DocumentEvent event)
		{
		}

		/**
		 * The panel has no layout manager, so every component is placed here whenever the panel is
		 * laid out.
		 */
		public void doLayout()
		{
			Dimension size = getSize();
			Dimension dim;
			Dimension chooseDim;
			int LargestButtonWidth;
			int x, y;

			// Find width of widest button.

			dim = okButton.getPreferredSize();
			LargestButtonWidth = Math.max(dim.width, cancelButton.getPreferredSize().width);

			// Find sizes of first row.

			x = LH_GAP + pathLabel.getPreferredSize().width + LABEL_GAP;
			y = LABEL_GAP;
			chooseDim = chooseButton.getPreferredSize();
			// The path field fills the space between the label and the Choose button; with a
			// 500-wide panel, a 40-wide label and an 80-wide button, x = 80, rightX = 400 and
			// width = 400 - 80 - 20 = 300.
			int rightX = size.width - RH_GAP - chooseDim.width;
			int width = rightX - x - RH_GAP;

			pathLabel.setBounds(LH_GAP, y, pathLabel.getPreferredSize().width, BUTTON_HEIGHT);
			pathField.setBounds(x, y, width, BUTTON_HEIGHT);
			chooseButton.setBounds(rightX, y, chooseDim.width, chooseDim.height);
			y += ROW_GAP;

			// Position buttons.

			okButton.setBounds(size.width - LargestButtonWidth * 2 - BUTTON_GAP,
				size.height - dim.height - BOTTOM_GAP, LargestButtonWidth, dim.height);
			cancelButton.setBounds(size.width - LargestButtonWidth - BUTTON_GAP,
				size.height - dim.height - BOTTOM_GAP, LargestButtonWidth, dim.height);
			pathLabel.validate();
			pathField.validate();
			okButton.validate();
			cancelButton.validate();
		}

		public void insertUpdate(DocumentEvent event)
		{
			// OK is enabled only while the field holds something other than whitespace;
			// removeUpdate applies the same rule.
			boolean enable = pathField.getText().trim().length() != 0;

			okButton.setEnabled(enable);
		}

		/** The Cancel button was pressed. */
		class CancelAction extends AbstractAction
		{
			public void actionPerformed(ActionEvent event)
			{
				// Hiding the modal dialog lets the setVisible call in display return.
				CreateLibraryDialog.this.setVisible(false);
			}
		}

		class CreateLibraryFilter implements FilenameFilter
		{
			/**
			 * Rejects every file whose directory is under the project's temp or work directory,
			 * accepts names without a dot, and otherwise rejects archive extensions regardless of
			 * case: "Lib.JAR" gives ".jar" and is left out, while "notes.txt" and "Makefile" are
			 * kept.
			 */
			public boolean accept(File dir, String name)
			{
				String path = dir.getAbsolutePath();
				String tempDir = Project.currentProject.rootDir + "/temp/";
				String workDir = Project.currentProject.rootDir + "/work/";

				if (Project.pathStartsWith(path, tempDir) || Project.pathStartsWith(path, workDir))
				{
					return false;
				}
				int index = name.lastIndexOf('.');
				String extension;

				if (index == -1)
				{
					return true;
				}
				extension = name.substring(index);
				return archiveExtensions.contains(extension.toLowerCase()) == false;
			}
		}

		/** The OK button was pressed. */
		class OKAction extends AbstractAction
		{
			public void actionPerformed(ActionEvent event)
			{
				// Trimmed so that spaces around the path are not taken as part of the file name.
				String path = pathField.getText().trim();
				File file = new File(path);
				// Going through the absolute file gives a relative name such as "lib.zip" a parent
				// directory, the working directory, instead of null.
				File parent = file.getAbsoluteFile().getParentFile();

				// Make sure directory exists.

				if (!parent.exists())
				{
					Object[] args;
					int ret;

					args = new Object[] { parent.getPath() };
					ret = JOptionPane.showConfirmDialog(
						IDE.theFrame,
						IDEMsg.getMessage("CreateDirMsg", args),
						IDEMsg.getMessage("CreateDirTitle"),
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null);
					// 0, 1 and 2 are Yes, No and Cancel: Yes creates the missing directories, No
					// keeps this dialog open for another path, and Cancel closes it.
					switch (ret)
					{
					case 0:	// yes
						if (!parent.mkdirs())
						{
							args = new Object[] { parent.getPath() };
							IDE.theFrame.displayError(IDEMsg.getMessage("CantCreate", args));
							return;
						}
						break;
					case 1:	// no
						return;
					
					case 2:	// cancel
						CreateLibraryDialog.this.setVisible(false);
						return;
					}
				}

				// Make sure we can write to the directory.

				if (!parent.canWrite())
				{
					Object[] args = { parent.getPath() };
					IDE.theFrame.displayError(IDEMsg.getMessage("CantWrite", args));
					return;
				}

				// If the file exists, confirm replacement.

				if (file.exists())
				{
					int ret = JOptionPane.showConfirmDialog(
						IDE.theFrame,
						"Replace existing file " + path + "?",
						"Replace file",
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null);
					// There is no case for yes, so yes goes on and overwrites the existing file;
					// closing the prompt is treated like no.
					switch (ret)
					{
					case JOptionPane.CLOSED_OPTION:
					case 1:	// no
						return;
					case 2:	// cancel
						CreateLibraryDialog.this.setVisible(false);
						return;
					}
				}

				// Create the library.

				ProgressDialog dialog;
				// The directory holding the project file is packed; the filter drops existing
				// archives and the temp and work directories.
				File libDir = new File(Project.currentProject.path).getParentFile();

				try
				{
					CreateLibraryFilter filter = new CreateLibraryFilter();
					String temp = libDir.getAbsolutePath();

					// Counted with the same filter that the build uses, to give the progress bar
					// its maximum.
					int n = JarHandler.countFiles(libDir, filter);

					dialog = new ProgressDialog(n);
					// removeSource is false, so the project's files stay where they are after
					// packing.
					thread = new JarThread(path, temp, filter, dialog, false);
					thread.start();
					// Modal, so this blocks until JarThread.run disposes the dialog after its 2000
					// ms sleep and the build.
					dialog.setVisible(true);
					// exception is null unless buildJar threw an IOException.
					if (thread.exception == null)
					{
						CreateLibraryDialog.this.setVisible(false);
						return;
					}
					IDE.theFrame.displayError(IDEMsg.getMessage("CantCreateLibrary"));
				}
				catch (IOException e)
				{
					IDE.theFrame.displayError(IDEMsg.getMessage("CantCreateLibrary"));
				}
			}
		}

		/** This class is a text field that does some extra checking to make sure that
		 * the characters entered are valid for a file name.
		 */
		class NameField extends JTextField
		{
			/**
			 * Typed and pasted text arrive through this method, and one bad character rejects the
			 * whole insertion with a beep; letters, digits, identifier characters and / \ : .
			 * pass, while pasting "my lib.zip" fails on the space. setText does not come through
			 * here, so the default path and chooser results are not checked.
			 */
			public void replaceSelection(String content)
			{
				if (content != null)
				{
					char[] chars = content.toCharArray();

					for (int i = 0; i < chars.length; i++)
					{
						char ch = chars[i];

						if (ch != '/' && ch != '\\' && ch != ':' && ch != '.' && !Character.isJavaIdentifierPart(ch))
						{
							getToolkit().beep();
							return;
						}
					}
				}
				super.replaceSelection(content);
			}
		}

		public void removeUpdate(DocumentEvent event)
		{
			boolean enable = pathField.getText().trim().length() != 0;

			okButton.setEnabled(enable);
		}
	}

	/**
	 * Runs the build off the event thread, so the modal progress dialog can repaint while files
	 * are packed.
	 */
	public static class JarThread extends Thread
	{
		private String jarName;
		private String dirName;
		private FilenameFilter filter;
		private ProgressDialog dialog;
		private boolean removeSource;

		/**
		 * Set only when buildJar throws an IOException; OKAction reads it after the progress
		 * dialog closes.
		 */
		private Exception exception;

		JarThread(String jarName, String dirName, FilenameFilter filter, ProgressDialog dialog, boolean removeSource)
		{
			this.jarName = jarName;
			this.dirName = dirName;
			this.filter = filter;
			this.dialog = dialog;
			this.removeSource = removeSource;
		}

		public void run()
		{
			try
			{
				// An interruption during the pause is ignored, and the build goes ahead.
				sleep(2000);
			}
			catch (Exception e)
			{
			}
			try
			{
				JarHandler.buildJar(this.jarName, this.dirName, null, this.filter, this.dialog, this.removeSource);
			}
			catch (IOException e)
			{
				exception = e;
			}
			// Runs after both success and an IOException, ending the modal block in OKAction.
			this.dialog.dispose();
		}
	}

	/**
	 * The ProgressDialog class shows a progress dialog
	 * with a progress bar inside.
	 */
	class ProgressDialog extends JDialog implements JarHandler.Callback, WindowListener
	{
		private JProgressBar bar = new JProgressBar();
		/**
		 * Advanced by one per callback, so the bar is full when the number of callbacks equals the
		 * count passed to the constructor.
		 */
		private int count = 0;
		private static final int GAP = 10;

		/**
		 * Constructs a ProgressDialog.
		 */
		ProgressDialog(int maximum)
		{
			// Modal, with the same title as the dialog that opens it.
			super(IDE.theFrame, TITLE, true);
			bar.setMaximum(maximum);
			bar.setValue(0);
			setResizable(false);
			getContentPane().setLayout(null);
			getContentPane().add(bar);
			// Uses the getPreferredSize override below, which is computed from the bar's size.
			Dimension dim = getPreferredSize();
			setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			addWindowListener(this);

			// Compute location.

			Rectangle bounds;

			// Centres on the IDE frame when it is visible; otherwise centres on the whole screen.
			if (IDE.theFrame.isVisible())
			{
				bounds = IDE.theFrame.getBounds();
			}
			else
			{
				Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
				bounds = new Rectangle(0, 0, screen.width, screen.height);
			}
			setBounds(Math.max(0, bounds.x + (bounds.width - dim.width) / 2),
				Math.max(0, bounds.y + (bounds.height - dim.height) / 2), dim.width, dim.height);
			validate();
		}

		/**
		 * Do a layout.
		 */
		public void doLayout()
		{
			super.doLayout();

			Dimension dim = getSize();
			Insets insets = getInsets();

			dim = bar.getPreferredSize();

			Dimension area = getSize();

			area.width -= insets.left + insets.right;
			area.height -= insets.top + insets.bottom;
			// The bar keeps its preferred size and is centred across the inner width, GAP pixels
			// from the top; a 150-wide bar in a 300-wide area starts at x = 75.
			bar.setBounds((area.width - dim.width) / 2, GAP, dim.width, dim.height);
		}

		/**
		* Indicates that a file was processed.
		*/
		public void fileProcessed(String name)
		{
			count++;
			bar.setValue(count);
			repaint();
		}

		/**
		* Get preferred dimensions.
		*/
		public Dimension getPreferredSize()
		{
			Dimension dim = super.getPreferredSize();
			Dimension psize = bar.getPreferredSize();
			Insets insets = getInsets();
			// With a 148 by 14 bar and zero insets, height is 14 + 50 = 64 and width is max(148 +
			// 50, 128) = 198, unless the superclass asks for more.
			int height = psize.height + insets.top + insets.bottom + 5 * GAP;

			return new Dimension(
				Math.max(dim.width, Math.max(psize.width + 5 * GAP, height * 2)),
				Math.max(dim.height, height));
		}

		public void windowActivated(WindowEvent event) {}
		public void windowClosed(WindowEvent event) {}
		/**
		 * The close box is set to do nothing, so closing stops the worker thread and disposes
		 * the dialog here, because stop never reaches the dispose call at the end of run.
		 */
		public void windowClosing(WindowEvent event) { thread.stop(); dispose(); }
		public void windowDeactivated(WindowEvent event) {}
		public void windowDeiconified(WindowEvent event) {}
		public void windowIconified(WindowEvent event) {}
		public void windowOpened(WindowEvent event) {}
	}
}
