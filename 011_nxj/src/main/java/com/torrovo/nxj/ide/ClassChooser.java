/*
 * Shows a modal dialog that lists every class found on a class path as a package-and-class tree
 * and lets the user pick classes either by selecting tree nodes or by typing names into a text
 * field. Each source keeps the other in step: tree selection rewrites the field as
 * semicolon-separated qualified names, and edits to the field reselect the matching nodes. Two
 * boolean flags stop the two listeners from triggering each other. A single shared dialog instance
 * is reused across calls, and its OK and Cancel actions reach it through a static field. populate
 * rebuilds the tree from directories and jar files before each display.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ClassChooser extends JDialog {
	private static final int WIDTH = 300;
	private static final int HEIGHT = 400;
	private static final String DEFAULT_PACKAGE="Default Package";
	/**
	 * Lazily created by display and reused on every later call; the OK and Cancel actions hide
	 * this instance rather than their panel's own window.
	 */
	private static ClassChooser theChooser;
	
    private static Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    private static Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

	private InnerPanel innerPanel;

	/** Creates a new instance of ClassChooser */
	public ClassChooser(String classText, boolean doPackageRoot) {
		super(IDE.theFrame, true);
		setResizable(false);
		setTitle(IDEMsg.getMessage("ChooseClassTitle"));
		innerPanel = new InnerPanel(classText, doPackageRoot, true);
		getContentPane().add(innerPanel);
        if (!System.getProperty("os.name").equals("Linux"))
		    setResizable(false);
		Rectangle r = IDE.theFrame.getBounds();
		// Centers the dialog over the IDE frame and clamps it to the screen's top-left, e.g. frame
		// x=100, width 800 gives 100+(800-300)/2=350, while frame x=0, width 200 gives -50,
		// clamped to 0.
		setBounds(Math.max(0, r.x + ((r.width - WIDTH) / 2)), Math.max(0, r.y + ((r.height - HEIGHT) / 2)), WIDTH, HEIGHT);
		addWindowListener(new WindowCloser(null));
	}
	
    /**
     * Displays the ClassChooser modally so the user can pick one or more classes.
	 * @param classText initial text of the class name field
	 * @return the text confirmed with OK
     */
	public static String display(String classText) {
		// The constructor argument is used only when the dialog is first created, so classText has
		// no effect on later calls.
		if (theChooser == null)
			theChooser = new ClassChooser(classText, false);
		IDE.theFrame.setCursor(waitCursor);
		theChooser.innerPanel.populate("");
		IDE.theFrame.setCursor(defaultCursor);
		// result is cleared before each display and assigned only by OKAction.
		theChooser.innerPanel.result = null;
		// The dialog is modal, so this call blocks until an action hides it; result stays null if
		// the dialog is closed without OK.
		theChooser.setVisible(true);
		return theChooser.innerPanel.result;
	}
	/**
	 * Main JPanel class that displays the interior of the dialog box
	 */
	static class InnerPanel extends JPanel implements MouseListener, TreeSelectionListener, ActionListener, DocumentListener {
		private JButton okButton = new UJButton(IDEMsg.getMessage("OK"));
		private JButton cancelButton = new UJButton(IDEMsg.getMessage("Cancel"));
		private JLabel classLabel = new JLabel();
		private JTextField className = new JTextField();
		private JTree tree;
		private AbstractAction okAction = new OKAction(this);
		private AbstractAction cancelAction = new CancelAction(this);
		private boolean showButtons;
		private boolean multipleSelection;
		private JScrollPane scroller;
		/**
		 * Root of the tree currently installed in the model; compared against freshly built trees
		 * and used as the starting point for name lookups from the text field.
		 */
		private SortedTreeNode prevRoot;
		private String result;
        /**
         * Set while valueChanged writes the text field, so the document listeners do not push the
         * text back into the tree.
         */
        private boolean settingTextFromTree;
        /**
         * Set while the tree is reselected from the text, so valueChanged does not rewrite the
         * field mid-update.
         */
        private boolean settingTreeFromText;

		/**
		 * Describes one scanned class path entry; includeInWar is copied onto every class node
		 * built from that entry.
		 */
		static class PathEntry {
			File file;
			long timestamp;
			boolean includeInWar;
		}
		private HashMap nameToPathEntry = new HashMap();
		/**
		 * Last modification time seen for each non-directory path, used to decide when a cached
		 * jar loader must be discarded.
		 */
		private HashMap jarTimestamps = new HashMap();
		
		public InnerPanel(String string, boolean doPackageRoot, boolean showButtons) {
			MnemonicMessage mnemonic = IDEMsg.getMnemonicMessage((doPackageRoot ? "ClassesMM" : "ClassMM"));
			IDEMsg.getMnemonicMessage("OkMM");
			IDEMsg.getMnemonicMessage("CancelMM");
			TreeCellRenderer treeCellRenderer = new TreeCellRenderer(this);

			this.multipleSelection = doPackageRoot;
			this.showButtons = showButtons;

			tree = new JTree();
			scroller = new JScrollPane(tree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			scroller.setBackground(Color.white);
			classLabel.setText(mnemonic.getText());
			classLabel.setDisplayedMnemonic(mnemonic.getMnemonic());
			classLabel.setLabelFor(className);
			className.setText(string);
			if (this.showButtons)
				className.addActionListener(this);
			className.getDocument().addDocumentListener(this);
			tree.setCellRenderer(treeCellRenderer);
			tree.addMouseListener(this);
			tree.addTreeSelectionListener(this);
			tree.setRootVisible(false);
            tree.setShowsRootHandles(true);
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			// Removes the tree's Ctrl+A binding so the shortcut does not trigger the tree's own
			// select-all action.
			tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_A,
					KeyEvent.CTRL_MASK));
			setLayout(null);
			add(scroller);
			add(classLabel);
			add(className);
			// Enter is bound to OK on the panel, the tree and the field, and Escape (on key
			// release) to Cancel, so both keys work wherever focus sits inside the panel.
			registerKeyboardAction(okAction, "",
					KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
					JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			tree.registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(
					KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			className.registerKeyboardAction(okAction, "",
					KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
					JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(
					KeyEvent.VK_ESCAPE, 0, true),
					JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}

		/**
		 * Enter in the text field confirms only while the OK button is enabled, i.e. while the
		 * trimmed text is non-empty.
		 */
		public void actionPerformed(ActionEvent e) {
			if (okButton.isEnabled())
				okAction.actionPerformed(e);
		}

		private void addClass(String className, PathEntry pathEntry,
				SortedTreeNode root, HashSet classesInProjectSet, Hashtable packages) {
			// Make sure we strip of the extension of if it's a .class file
			int endIndex = className.toUpperCase().endsWith(".CLASS") ? (className.length() - 6) : className.length();
			className = className.substring(0, endIndex);
			
			int lastIndex = className.lastIndexOf('.');

			// Check to see if we've already added the class
			if (classesInProjectSet.contains(className))
				return;

			if (lastIndex == -1) {
				// No package name for the class
				ClassNode classNode = new ClassNode(className, pathEntry.includeInWar);
				PackageNode packageNode = (PackageNode) packages.get(DEFAULT_PACKAGE);
				packageNode.insert(classNode);
				// The default package node is created empty by populate and is attached to the
				// root only when its first class arrives, so it never shows up empty.
				if (packageNode.getParent() == null)
					root.insert(packageNode);
				classesInProjectSet.add(className);
			} else {
				String theClassName = className.substring(lastIndex + 1);
				String packageName = className.substring(0, lastIndex);
				ClassNode classNode = new ClassNode(theClassName, pathEntry.includeInWar);
				PackageNode packageNode = (PackageNode) packages.get(packageName);
				if (packageNode == null) {
					packageNode = new PackageNode(packageName);
					packages.put(packageName, packageNode);
					root.insert(packageNode);
				}
				packageNode.insert(classNode);
				classesInProjectSet.add(className);
			}
		}
		/**
		 * Builds the TreePath by walking from the node up to the root and reversing, e.g. class
		 * Foo under package com.x gives [root, com.x, Foo], then adds it to the selection and
		 * scrolls it into view.
		 */
		private void addNodeToSelection(JTree tree, NamedTreeNode node) {
			ArrayList vector = new ArrayList();
			TreeNode parent = node;
			int count = 0;
			while (parent != null) {
				vector.add(parent);
				parent = parent.getParent();
				count++;
			}
			Object nodes[] = new Object[count];
			for (int i = 0; i < count; i++) {
				nodes[i] = vector.get(count - i - 1);
			}
			TreePath path = new TreePath(nodes);
			tree.addSelectionPath(path);
			tree.scrollPathToVisible(path);
		}
		/**
		 * Attribute changes only refresh the OK button; they do not resync the tree.
		 */
		public void changedUpdate(DocumentEvent e) {
			okButton.setEnabled(className.getText().trim().length() != 0);
		}
		/**
		 * The panel uses no layout manager, so every child is placed here from the current size.
		 * With buttons, a height of 370 gives labelTop 220: tree 10–230, label at 240, field at
		 * 270, buttons at 305.
		 */
		public void doLayout() {
			Dimension d = getSize();
			int labelTop = 0;
			if (showButtons) {
				okButton.addActionListener(okAction);
				add(okButton);
				cancelButton.addActionListener(cancelAction);
				add(cancelButton);
				labelTop = (d.height - 90) - 60;
			}
			else
				labelTop = d.height - 90;
			scroller.setBounds(10, 10, d.width - 25, labelTop);
			classLabel.setBounds(10, labelTop + 20, 120, 25);
			className.setBounds(10, labelTop + 50, d.width - 25, 25);
			okButton.setBounds(d.width - 85 - 75, labelTop + 85, 75, 30);
			cancelButton.setBounds(d.width - 85, labelTop + 85, 75, 30);
		}
		// Returns true if both trees have the same shape and node names
		private boolean compareTrees(SortedTreeNode root, SortedTreeNode previousRoot) {
			int numberOfChildren = root.getChildCount();
			if (numberOfChildren != previousRoot.getChildCount() || !root.getName().equals(previousRoot.getName()))
				return false;
			for (int i = 0; i < numberOfChildren; i++) {
				if (!compareTrees((SortedTreeNode)root.getChildAt(i), (SortedTreeNode)previousRoot.getChildAt(i)))
					return false;
			}
			return true;
		}
		
		public void insertUpdate(DocumentEvent e) {
			if (!settingTextFromTree)
				setTreeSelectionFromTextField();
			okButton.setEnabled(className.getText().trim().length() != 0);
		}
		String getClasses() {
			return className.getText().trim();
		}
		/**
		 * Collects every .class file below the directory, turning subdirectories into package
		 * segments, e.g. root/com/x/Foo.class becomes "com.x.Foo".
		 */
		private String[] getClassNamesForDirectory(String path) {
			ArrayList vector = new ArrayList();
			getClassNamesForDirectory(vector, path, "");
			return (String[]) vector.toArray(new String[vector.size()]);
		}
		private String[] getClassNamesForDirectory(ArrayList vector, String path,
				String packageName) {
			File f = new File(path);
			// list returns null when the path is not a readable directory, in which case nothing
			// is added.
			String files[] = f.list();
			int classSuffixLength = ".class".length();

			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					String dirName = files[i];
					File g = new File(f, dirName);
					if (g.isDirectory()) {
						String subPackageName;
						if (packageName.length() == 0) {
							subPackageName = files[i];
						} else {
							subPackageName = packageName + "." + dirName;
						}
						getClassNamesForDirectory(vector, g
								.getAbsolutePath(), subPackageName);
					} else {
						if (dirName.endsWith(".class") == true) {
							String className = dirName.substring(0,
									dirName.length() - classSuffixLength);
							if (packageName.length() == 0) {
								vector.add(className);
							} else {
								vector.add(packageName + "." + className);
							}
						}
					}
				}
			}
			// The accumulating list is the real output; callers of this overload ignore the
			// returned array.
			return (String[])vector.toArray(new String[vector.size()]);
		}
		/**
		 * Allows the underlying text field to be customized
		 * by having direct access to the Textfield that allows the tree chooser to
		 * communicate back to the parent what was chosen.
		 * @return The JTextField used to show the class to end users.
		 */
		JTextField getTextField() {
			return className;
		}
		public void mouseClicked(java.awt.event.MouseEvent mouseEvent) {
		}
		public void mouseEntered(java.awt.event.MouseEvent mouseEvent) {
		}
		public void mouseExited(java.awt.event.MouseEvent mouseEvent) {
		}
		public void mousePressed(java.awt.event.MouseEvent mouseEvent) {
			SortedTreeNode n = null;
			// The lead selection, not the row under the pointer, decides which node a double-click
			// confirms; only class nodes count, and only when the panel shows buttons.
			TreePath path = tree.getLeadSelectionPath();
			if (path != null) {
				n = (SortedTreeNode) path.getLastPathComponent();
			}

			if (tree.getRowForLocation(mouseEvent.getX(), mouseEvent.getY()) != -1 &&
					mouseEvent.getClickCount() == 2 && n != null && n instanceof ClassNode && showButtons) {
				okAction.actionPerformed(null);
			}
		}
		public void mouseReleased(java.awt.event.MouseEvent mouseEvent) {
		}
		void populate(String classPath) {
			HashSet classesInProjectSet = new HashSet();
			PackageNode packageNode = new PackageNode(DEFAULT_PACKAGE);
			PackageNode root = new PackageNode("");
			Hashtable packages = new Hashtable();
			packages.put(DEFAULT_PACKAGE, packageNode);

			// Both semicolon and the platform path separator split entries, so "a.jar;dir" and
			// "a.jar:dir" both work on Unix.
			String seperatorString = ";" + System.getProperty("path.separator");
			StringTokenizer paths = new StringTokenizer(classPath, seperatorString);
			PathEntry pathEntries[] = new PathEntry[paths.countTokens()];
			// Now go through the directories to find all of the classes in the
			// project
			for (int i = 0; i < pathEntries.length; i++) {
				String path = paths.nextToken();

				// Only entries that are not cached or whose file changed since are scanned
				File f = new File(path);
				PathEntry entry = (PathEntry) nameToPathEntry.get(path); // look up cache
				// An entry is scanned when no cached PathEntry exists for its path or the file is
				// newer than the cached timestamp.
				if (entry == null || entry.timestamp < f.lastModified()) { // if entry from cache too old, assume modified
					pathEntries[i] = new PathEntry();
					pathEntries[i].file = new File(path);
					pathEntries[i].timestamp = pathEntries[i].file.lastModified();
					pathEntries[i].includeInWar = true;

					String classNamesArray[] = null;
					try {
						if (pathEntries[i].file.isDirectory()) { // Is a directory
							classNamesArray = getClassNamesForDirectory(path);
						} else {
							// When a jar's modification time has advanced since the last scan, its
							// cached loader is removed so createLoader reads the new contents.
							Long previous = (Long) jarTimestamps.put(path, new Long(pathEntries[i].timestamp));
							if (previous != null && previous.longValue() < pathEntries[i].timestamp) {
								JarClassLoader.removeLoader(pathEntries[i].file.getPath());
							}
							classNamesArray = JarClassLoader.createLoader(path)
									.getClassNames();
						}
					} catch (Exception e) {
						// An entry that fails to scan is skipped without affecting the other
						// entries.
						continue;
					}

					for (int j = 0; j < classNamesArray.length; j++) {
						addClass(classNamesArray[j], pathEntries[i], root,
								classesInProjectSet, packages);
					}
				}
			}
			SortedTreeNode previouslyDisplayedTree = prevRoot;
			// The model is replaced only when the new tree differs in shape or names, so an
			// unchanged tree keeps its expansion state.
			if (previouslyDisplayedTree == null || !compareTrees(previouslyDisplayedTree, root)) {
				// The whole tree has changed
				prevRoot = root;
				tree.setModel(new DefaultTreeModel(root, false));
				// Multiple selection is switched on only after a model is installed; until then
				// the constructor's single-selection mode applies.
				if (multipleSelection)
					tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
				setTreeSelectionFromTextField();
			}
			String classNameString = className.getText().trim();
			okButton.setEnabled(classNameString.length() != 0);
		}
		public void removeUpdate(DocumentEvent e) {
			if (!settingTextFromTree)
				setTreeSelectionFromTextField();
			okButton.setEnabled(className.getText().trim().length() != 0);
		}
		/**
		 * Sets the tree selection based on the contents of the text field
		 */
		private void setTreeSelectionFromTextField() {
			settingTreeFromText = true;
			String classesStr = className.getText().trim();
			StringTokenizer st = new StringTokenizer(classesStr, ";");
			tree.clearSelection();
			while (st.hasMoreTokens()) {
				String classInfo = st.nextToken();
				int dotIndex = classInfo.lastIndexOf('.');
				NamedTreeNode child = null;
				if (dotIndex == -1) {
					// A name without a dot is looked up only among the root's direct children.
					child = prevRoot.getChild(classInfo);
				} else {
					String packageName = classInfo.substring(0, dotIndex);
					String displayClass = classInfo.substring(dotIndex + 1);
					NamedTreeNode packageNode = prevRoot.getChild(packageName);
					if (packageNode != null)
						child = packageNode.getChild(displayClass);
				}
				if (child != null)
					addNodeToSelection(tree, child);
			}
			settingTreeFromText = false;
		}
		/**
		 * Rebuilds the field text from all selected rows in display order. Package nodes are
		 * skipped, and classes in the default package are left unqualified, e.g. com.x.Foo plus
		 * default-package Bar give "com.x.Foo;Bar".
		 */
		public void valueChanged(javax.swing.event.TreeSelectionEvent treeSelectionEvent) {
			StringBuffer className = new StringBuffer();
			int startRow = tree.getMinSelectionRow();
			int endRow = tree.getMaxSelectionRow();
			for (int i = startRow; i <= endRow; i++) {
				if (tree.isRowSelected(i)) {
					SortedTreeNode node = (SortedTreeNode)tree.getPathForRow(i).getLastPathComponent();
					if (node instanceof ClassNode) {
						ClassNode cn = (ClassNode)node;
						String packageName = ((PackageNode)cn.getParent()).getName();
						String className2;
						if (packageName.equals("") || packageName.equals(DEFAULT_PACKAGE))
							className2 = cn.getName();
						else
							className2 = packageName + "." + cn.getName();
						if (className.length() != 0)
							className.append(";");
						className.append(className2);
					}
				}
			}
			if (!settingTreeFromText) {
				settingTextFromTree = true;
				// setText fires remove and insert events; the flag set just above keeps those
				// events from reselecting the tree.
				this.className.setText(className.toString());
				settingTextFromTree = false;
			}
		}

		static class CancelAction extends AbstractAction {
			private final InnerPanel panel;

			CancelAction(final InnerPanel panel) {
				this.panel = panel;
			}

			public void actionPerformed(ActionEvent actionEvent) {
				theChooser.setVisible(false);
				theChooser.setVisible(false);
			}
		}
		
		static class OKAction extends AbstractAction {
			private final InnerPanel panel;

			OKAction(final InnerPanel panel) {
				this.panel = panel;
			}

			public void actionPerformed(ActionEvent actionEvent) {
				String classesStr = panel.className.getText();
				// The raw, untrimmed text becomes the value display returns.
				panel.result = classesStr;
				
				theChooser.setVisible(false);
				theChooser.dispose();
			}
		}
		
		static class TreeCellRenderer extends DefaultTreeCellRenderer {
			private final InnerPanel panel;

			public TreeCellRenderer(final InnerPanel panel) {
				this.panel = panel;
			}

			public java.awt.Component getTreeCellRendererComponent(
					javax.swing.JTree tree, java.lang.Object value,
					boolean sel, boolean expanded, boolean leaf, int row,
					boolean hasFocus) {

				// The icon comes from the node at this row of the panel's own tree rather than
				// from the value argument; a node with no icon keeps the default leaf or folder
				// icon.
				TreePath expandedPath = panel.tree
						.getPathForRow(row);

				Component c = super.getTreeCellRendererComponent(tree, value,
						sel, expanded, leaf, row, hasFocus);
				// Nodes that carry their own icon override the default one
				if (expandedPath != null &&
						expandedPath.getLastPathComponent() instanceof SortedTreeNode) {
					Icon icon = ((SortedTreeNode) (expandedPath
							.getLastPathComponent())).getIcon();
					if (icon != null) {
						// DefaultTreeCellRenderer returns itself as the component, so setting the
						// icon here changes the returned component c.
						this.setIcon(icon);
					}
				}
				return c;
			}
		}
	}
	static class PackageNode extends SortedTreeNode {
		public PackageNode(String name) {
			super(name);
		}
	}

	static class ClassNode extends SortedTreeNode {
		ImageIcon icon;
		boolean includeInWar;

		public ClassNode(String name, boolean includeInWar) {
			super(name);
			this.includeInWar = includeInWar;
			// icon is an instance field and is still null here, so every ClassNode loads the icon
			// and hands it to setIcon, where the cell renderer later picks it up.
			if (icon == null) {
				icon = IconFactory.loadIcon("images/JavaCup.gif");
			}
			super.setIcon(icon);
		}
	}

}
