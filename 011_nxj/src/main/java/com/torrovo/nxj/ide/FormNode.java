package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.editor.OutlineTree;
import com.torrovo.nxj.ide.layout.CreateReportDialog;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.ide.make.Make;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Represents a node for a form or form component. This node can display a
 * variety of 'secondary' icons.
 */

public class FormNode extends BrowserNode {

	/**
	 * The same instance is enabled from project writability in the constructor and from the hidden
	 * flag in setHidden, so whichever runs last wins.
	 */
	private AbstractAction openAction = new OpenAction();
	private AbstractAction subclassAction = new SubclassAction();
	private int type = 0;
	/**
	 * Read once when the class loads, so changing the unify.IDEReports property later has no
	 * effect on the menu; the only difference between the two lists is the create-report entry and
	 * its separator.
	 */
	private static final String[] formMenuCommands = 
		"true".equals(System.getProperty("unify.IDEReports")) ?
		// Alternate list for IDEReports feature
		new String[] {
			IDE.OPEN_NODE_ACTION,
			null,
			IDE.CUT_ACTION,
			IDE.COPY_ACTION,
			IDE.PASTE_ACTION,
			null,
			IDE.DELETE_ACTION,
			IDE.REMOVE_ACTION,
			IDE.RENAME_ACTION,
			null,
			IDE.SUBCLASS_ACTION,
			null,
			IDE.IMPORT_OBJECT_ACTION,
			IDE.EXPORT_OBJECT_ACTION,
			null,
			IDE.ADD_ENTRY_POINT_ACTION,
			IDE.DELETE_ENTRY_POINT_ACTION,
			IDE.EDIT_ENTRY_POINT_ACTION,
			null,
			IDE.LOCALIZE_ACTION,
			null,
			IDE.CREATE_REPORT_ACTION,
			null,
			IDE.MAKE_ACTION,
			IDE.COMPILE_FILE_ACTION
		}
		:
		// Regular list
		new String[] {
			IDE.OPEN_NODE_ACTION,
			null,
			IDE.CUT_ACTION,
			IDE.COPY_ACTION,
			IDE.PASTE_ACTION,
			null,
			IDE.DELETE_ACTION,
			IDE.REMOVE_ACTION,
			IDE.RENAME_ACTION,
			null,
			IDE.SUBCLASS_ACTION,
			null,
			IDE.IMPORT_OBJECT_ACTION,
			IDE.EXPORT_OBJECT_ACTION,
			null,
			IDE.ADD_ENTRY_POINT_ACTION,
			IDE.DELETE_ENTRY_POINT_ACTION,
			IDE.EDIT_ENTRY_POINT_ACTION,
			null,
			IDE.LOCALIZE_ACTION,
			null,
			IDE.MAKE_ACTION,
			IDE.COMPILE_FILE_ACTION
		};
	/**
	 * Components get no entry-point commands and no create-report command; a null entry in these
	 * lists marks a separator.
	 */
	private static final String[] componentMenuCommands = {
		IDE.OPEN_NODE_ACTION,
		null,
		IDE.CUT_ACTION,
		IDE.COPY_ACTION,
		IDE.PASTE_ACTION,
		null,
		IDE.DELETE_ACTION,
		IDE.REMOVE_ACTION,
		IDE.RENAME_ACTION,
		null,
		IDE.SUBCLASS_ACTION,
		null,
		IDE.IMPORT_OBJECT_ACTION,
		IDE.EXPORT_OBJECT_ACTION,
		IDE.LOCALIZE_ACTION,
		null,
		IDE.MAKE_ACTION,
		IDE.COMPILE_FILE_ACTION
	};
	/**
	 * Order here is the order of paths returned by getSourceFiles.
	 */
	private static String[] jbizFormExtensions = new String[] { ".fc", ".jsp", ".fj", ".fe" };

	/**
	 * The icon file names used to display this form node, indexed by the
	 * type of form; 0 is a regular form.
	 */
	public static final String[] iconNames = { 
		"form_tree.gif",
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		"JLabel_tree.gif",
		"TextBox_tree.gif",
		"link_tree.gif",
		"JTextField_tree.gif",
		"JTextArea_tree.gif",
		"DynamicText_tree.gif",
		"JCheckbox_tree.gif",
		"JList_tree.gif",
		"JComboBox_tree.gif",
		"JButton_tree.gif",
		"JRadioButton_tree.gif",
		"imagebutton_tree.gif",
		"line_tree.gif",
		"image_tree.gif",
		"table_tree.gif",
		"JTable_tree.gif",
		"groupbox_tree.gif",
		"dscontrol_tree.gif",
		"JOptionPane_tree.gif",
		"JTabbedPane_tree.gif",
		"iframe_tree.gif",
		"javascript_tree.gif",
		"navbar_tree.gif",
		"filefield_tree.gif",
		"javascript_tree.gif",
		"menu_tree.gif",
		"JTree_tree.gif",
		null,
		"process_tree.gif",
		null,
		"calendar_tree.gif",
		"service_tree.gif",
		"form.gif",
		"DialogField_tree.gif",
		"RichTextField_tree.gif"
	};

	/**
	 * Suffix of the generated bean source file name.
	 */
	public static final String BEAN_SUFFIX = "Bean";

	/**
	 * Suffix of the generated BeanInfo source file name.
	 */
	public static String INFO_SUFFIX = "BeanInfo";

	/**
	 * Create a new form node.
	 */
	FormNode(String data, String name) {
		// Type 0 selects the regular form icon and the form menu.
		this(data, name, 0);
	}

	/**
	 * Create a new form node with a specific type.
	 */
	FormNode(String data, String name, int type) {
		// The type is used to index iconNames before it is stored, so a type outside 0 to the last
		// index throws here, and a type whose slot is null yields an icon path ending in "null".
		super(data, BrowserNode.getBaseName(name), "images/" + iconNames[type], false);
		this.type = type;
		setIcon();
		
		// No null check, so the owning project must already be known for this data path when the
		// node is built.
		Project project = Project.currentProject.getProject(data);
		boolean writable = project.canWrite();
		AbstractAction makeAction = new MakeAction();
		AbstractAction compileFileAction = new CompileFileAction();
		AbstractAction createReportAction = new CreateReportAction();
		actions.put(IDE.OPEN_NODE_ACTION, openAction);
		actions.put(IDE.MAKE_ACTION, makeAction);
		actions.put(IDE.COMPILE_FILE_ACTION, compileFileAction);
		actions.put(IDE.SUBCLASS_ACTION, subclassAction);
		actions.put(IDE.CREATE_REPORT_ACTION, createReportAction);
		subclassAction.setEnabled(writable);

		makeAction.setEnabled(writable);
		compileFileAction.setEnabled(writable);

		// BPM components can only be opened with BPM integration
		if (type == 47 && !IDE.allowBPMIntegration)
			openAction.setEnabled(false);

		// Without a browser no popup menu is installed, matching setIcon, which also does nothing
		// in that case.
		if (Browser.theBrowser != null)
			super.setPopupMenu(type == 0 
							? formMenuCommands 
							: componentMenuCommands);
	}

	public void doDefaultAction() {
		// A disabled open action, as for type 47 without BPM integration, makes the default action
		// do nothing.
		if (openAction.isEnabled())
			openAction.actionPerformed(null);
	}

	void enableEntryPointActions(boolean enable) {
		super.enableEntryPointActions(enable);
		// Entry-point state changes which icon variant applies, so the icon is rebuilt.
		setIcon();
	}

	protected String getConfirmDeleteMessage() {
		// Each of these confirm messages picks form or component wording only when reuse is
		// enabled; otherwise the base class wording is used.
		if (Project.currentProject.reuseEnabled && type == 0)
			return IDEMsg.getMessage("ConfirmPermanentFormDelete", new Object[] {getBaseName()});
		else if (Project.currentProject.reuseEnabled)
			return IDEMsg.getMessage("ConfirmPermanentComponentDelete", new Object[] {getBaseName()});
		else
			return super.getConfirmDeleteMessage();
	}

	protected String getConfirmRemoveMessage() {
		if (Project.currentProject.reuseEnabled && type == 0)
			return IDEMsg.getMessage("ConfirmFormRemove", new Object[] {getBaseName()});
		else if (Project.currentProject.reuseEnabled)
			return IDEMsg.getMessage("ConfirmComponentRemove", new Object[] {getBaseName()});
		else
			return super.getConfirmRemoveMessage();
	}

	String getConfirmRenameMessage() {
		if (Project.currentProject.reuseEnabled && type == 0)
			return IDEMsg.getMessage("ConfirmFormRename", new Object[] {getBaseName()});
		else if (Project.currentProject.reuseEnabled)
			return IDEMsg.getMessage("ConfirmComponentRename", new Object[] {getBaseName()});
		else
			return super.getConfirmRenameMessage();
	}

	/**
	 * Returns the icon to use for this node.
	 */
	Icon getNormalIcon() {
		Project project = Project.currentProject == null ? null : 
			Project.currentProject.getProject(path);
		if (type == 0 && project != null &&
			project.getTargetDescriptor(path) != null) {
			// This icon is loaded but not returned; the result always comes from the base class.
			ImageIcon icon = IconFactory.loadIcon("images/entry" + iconNames[type]);
			if (isHidden())
				IconFactory.getHiddenIcon(icon);
		}
		return super.getNormalIcon();
	}

	/**
	 * Get the source files corresponding to this file: the base path of this
	 * form with each of the form file extensions.
	 */
	public String[] getSourceFiles() {
		// Returns an empty array with no project, otherwise one path per form extension, so
		// "a/Foo.fx" gives "a/Foo.fc", "a/Foo.jsp", "a/Foo.fj" and "a/Foo.fe".
		if (Project.currentProject == null)
			return new String[0];
		int dot = path.lastIndexOf('.');
		// Assumes the path has an extension; with no dot, lastIndexOf returns -1 and substring
		// throws.
		String base = path.substring(0, dot);
		String[] extensions = jbizFormExtensions;
		String[] sources = new String[extensions.length];
		for (int i = 0; i < extensions.length; i++)
			sources[i] = base + extensions[i];
		return sources;
	}

	/**
	 * The type of form this is, used as the index into {@link #iconNames};
	 * 0 is a regular form.
	 * 
	 * @return the type of form this is.
	 */
	public int getType() {
		return type;
	}

	/**
	 * True if extension is to be treated as part of the visible name.
	 * 
	 * @return false for name without extension
	 */
	boolean isExtensionPartOfNodeName() {
		return false;
	}

	/**
	 * Reset entry point package.
	 */
	void resetPackage(String newPackage, String oldName) {
		// The form script itself is updated for every type.
		resetPackageInScript(newPackage);

		// Only types 40 and 43 also have generated bean and BeanInfo sources to update.
		if (type != 40 && type != 43)
			return;
		// Build the names of the files to update.
		String base = path;
		int dot = base.lastIndexOf('.');
		base = base.substring(0, dot);
		String beanFile = base + BEAN_SUFFIX + ".java";
		String infoFile = base + INFO_SUFFIX + ".java";
		resetPackageInScript(beanFile, newPackage);
		// File.length is 0 for a missing file, so the BeanInfo file is updated only when it exists
		// and is not empty.
		if (new File(infoFile).length() != 0)
			resetPackageInScript(infoFile, newPackage);
	}

	/**
	 * Set or clear a state of the browser node and update the icon.
	 * 
	 * @param state
	 *        the type of state.
	 * @param flag
	 *        true to set that state, false to clear it.
	 */
	public void setState(int state, boolean flag) {
		super.setState(state, flag);
		setIcon();
	}

	/**
	 * So the popup menu display can enable or disabled as needed.
	 */
	public void setHidden(boolean value) {
		super.setHidden(value);
		// A hidden node cannot be subclassed or made from its open editor.
		subclassAction.setEnabled(!value);
		// The cast assumes any editor found for this path is a form editor.
		FormInternalFrame editor = (FormInternalFrame) IDE.theFrame.findEditorForFile(path);
		if (editor != null)
			editor.setMakeCommandEnabled(!value);
	}

	/**
	 * Used to set - or reset - the icon.
	 */
	void setIcon() {
		if (Browser.theBrowser == null)
			return;
		String baseName = iconNames[type];
		TargetDescriptor descriptor;
		if (Project.currentProject == null)
			descriptor = null;
		else {
			Project project = Project.currentProject.getProject(path);
			descriptor = project == null ? null : project.getTargetDescriptor(path);
		}
		String base;
		// The modified icon variant is only used when a source control system is active; an
		// entry-point target adds the "entry" prefix, e.g. "images/modified_entryform_tree.gif".
		if (isModified() && SourceControl.sourceControlSystem != null)
			base = descriptor == null ? "images/modified_" + baseName : "images/modified_entry" + baseName;
		else
			base = descriptor == null ? "images/" + baseName : "images/entry" + baseName;
		ImageIcon icon = IconFactory.loadIcon(base);
		if (isHidden())
			icon = IconFactory.getHiddenIcon(icon);
		// Bits 0x60 of the node state select the stippled look.
		if ((state & 0x60) != 0)
			icon = IconFactory.getSligthlyStippledIcon(icon);
		// Falls back to the plain icon when the variant could not be produced.
		if (icon == null)
			icon = IconFactory.loadIcon("images/" + baseName);
		setIcon(icon);
		Browser.theBrowser.repaint();
	}

	class CreateReportAction extends AbstractAction {

		CreateReportAction() {
			super(IDE.CREATE_REPORT_ACTION);
		}

		public void actionPerformed(ActionEvent event) {
			try {
				// The report dialog works on the top-level component of the layout for this form's
				// file.
				CreateReportDialog.display(LayoutPanel.getLayoutPanel(getFilePath()).topLevelComponent);
			} catch (IOException ex) {
				String msg = IDEMsg.getMessage("ErrorLoadingProperties", new Object[]{path});
				IDE.theFrame.displayError(msg);
			}
		}
	}


	/**
	 * Action to make this form.
	 */
	class MakeAction extends AbstractAction {
		MakeAction() {
			super(IDE.MAKE_ACTION);
		}

		public void actionPerformed(ActionEvent event) {
			// Open editors are saved first so the make sees current text, then the outline is
			// rebuilt from the results.
			IDE.theFrame.saveAll();
			Make.makeFile(getFilePath());
			OutlineTree.theTree.repopulate();
		}
	}

	/**
	 * Action to compile this form.
	 */
	class CompileFileAction extends AbstractAction {
		CompileFileAction() {
			super(IDE.COMPILE_FILE_ACTION);
		}

		public void actionPerformed(ActionEvent event) {
			IDE.theFrame.saveAll();
			Make.compileFile(getFilePath());
			OutlineTree.theTree.repopulate();
		}
	}

	/**
	 * Action to open this form in an editor.
	 */
	class OpenAction extends AbstractAction {
		OpenAction() {
			super(IDE.OPEN_NODE_ACTION);
		}

		public void actionPerformed(ActionEvent event) {
			// An already open editor is only activated; the checks below run only when a new
			// editor is created.
			if (IDE.theFrame.findAndActivateForm(path) == null) {
				// Make sure the file may be edited...
				if (!SourceControl.checkLockBeforeEditing(FormNode.this)) return;
				
				File file = new File(path);
				if (!file.exists() || !file.canRead()) {
					IDE.theFrame.displayError(IDEMsg.getMessage("ReadError", new Object[] {path}));
					return;
				}

				// Make sure the files for the project targets are readable...
				int dot = FormNode.this.path.lastIndexOf('.');
				String base = FormNode.this.path.substring(0, dot);
				// With no project the target mask defaults to 1, which requires only the .jsp
				// file.
				int targets = Project.currentProject == null
								? 1
								: Project.currentProject.targets;
				// Bits 1 and 4 both need the .jsp file and bit 2 needs the .fc file; any missing
				// or unreadable file stops the open with an error naming it.
				if ((targets & 5) != 0) {
					File jspFile = new File(base + ".jsp");
					if (!jspFile.exists() || !jspFile.canRead()) {
						IDE.theFrame.displayError(IDEMsg.getMessage("ReadError", new Object[] {jspFile.getPath()}));
						return;
					}
				}
				if ((targets & 2) != 0) {
					File jscFile = new File(base + ".fc");
					if (!jscFile.exists() || !jscFile.canRead()) {
						IDE.theFrame.displayError(IDEMsg.getMessage("ReadError", new Object[] {jscFile.getPath()}));
						return;
					}
				}

				try {
					FormInternalFrame frame = new FormInternalFrame(FormNode.this);
					IDE.theFrame.addInternalFrame(frame);
				} catch (IOException e) {
					IDE.theFrame.displayError(e.getMessage());
				}
			}
		}
	}

	/**
	 * Action to create a subclass
	 */
	class SubclassAction extends AbstractAction {
		SubclassAction() {
			super(IDE.SUBCLASS_ACTION);
			// Reads the current project during field initialisation, so a FormNode cannot be
			// created with no current project.
			setEnabled(Project.currentProject.isCompilerReuseEnabled());
		}

		public void actionPerformed(ActionEvent event) {
			String filePath = getFilePath();
			String relative = Project.currentProject.getRelativePath(filePath);
			String prefix = Browser.getSourcePrefix(0);
			// Strips the source prefix and its separating slash, assuming the relative path starts
			// with the prefix.
			relative = relative.substring(prefix.length()+1);
			String superclass = prefix + "/" + relative;
			String baseName = relative.substring(0, relative.lastIndexOf('.'));
			int next = 1;
			String sourceDir = Project.currentProject.getSourceDir(filePath);
			String qualifiedPre = null;
			Project project = Project.currentProject.getProject(filePath);
			// Find the first numbered name not yet in use
			for (;;next++) {
				String name = prefix +  "/" + baseName + next;
				String testFile = sourceDir + "/" + name + ".fx";
				File f = new File(testFile);
				if (!f.exists())
					if (!Project.currentProject.isFileInProject(name)) 
						if (!Project.currentProject.isFileInLibrary(name)) 
							break;
			}
			NewObjectDialog.createSubclass(project, superclass, prefix +  "/" + baseName + next, true);
		}
	}

}
