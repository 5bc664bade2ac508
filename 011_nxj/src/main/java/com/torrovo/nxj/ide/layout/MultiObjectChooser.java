/*
 * A modal dialog that lists project files of the requested object types in a tree and returns the
 * files the user picks as one semicolon-separated string of display paths. display builds the
 * dialog, centres it on the IDE frame and blocks in setVisible until OK or Cancel hides it, then
 * reads InnerPanel.result. InnerPanel fills the tree through populate and insertFile, creating one
 * folder node per path segment and preselecting files whose display path appears in the incoming
 * choices string. The selection listener enables OK only while a file node is selected, and Enter
 * fires OK only when it is enabled.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.BrowserNode;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.NamedTreeNode;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.ide.SortedTreeNode;
import com.torrovo.nxj.ide.Tree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.BitSet;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MultiObjectChooser extends JDialog {

	private static final int WIDTH = 250;
	private static final int BOTTOM_INSET = 10;
	private static final int HEIGHT = 400;

	private static final int DIALOG_TITLE_GAP = 25;

	private static final int LH_GAP = 10;
	private static final int BOTTOM_GAP = 10;
	private static final int LABEL_GAP = 20;
	private static final int BUTTON_GAP = 20;

	private static final int BUTTON_WIDTH = 90;
	private static final int BUTTON_HEIGHT = 25;
	private static final int ROW_GAP = 25;
	private InnerPanel innerPanel;
	private static String subclass;
	private static String CHOOSE_TITLE = IDEMsg.getMessage("ChooseCompTitle");
	private static String CREATE_TITLE = IDEMsg.getMessage("CreateSubclassTitle");
	public static final int MODE_CHOOSE_FORM = 0;
	public static final int MODE_SUBCLASS = 1;
	public static final int MODE_DROP = 2;
	public static final int MODE_DROP_ON_TOOLBAR = 3;

	// Object types, matched by index with iconNames
	private static final int[] types = { 9, 50, 11, 13, 40, 15, 17, 6 };

	/**
	 * Looked up by the same index as types in ObjectNode; a type code absent from types gets no
	 * icon from this table.
	 */
	private static final String[] iconNames = { "images/java_tree.gif", "images/service_tree.gif", "images/property_tree.gif", "images/html_tree.gif",
			"images/javascript_tree.gif", "images/css_tree.gif", "images/toolbar_tree.gif", "images/resources_tree.gif" };

	/**
	 * Together the two sets hold every code in types: two codes in CLASS_TYPES, the other six in
	 * STATIC_TYPES.
	 */
	static final BitSet CLASS_TYPES = new BitSet();
	static final BitSet STATIC_TYPES = new BitSet();
	static {
		CLASS_TYPES.set(9);
		CLASS_TYPES.set(50);

		STATIC_TYPES.set(11);
		STATIC_TYPES.set(40);
		STATIC_TYPES.set(13);
		STATIC_TYPES.set(15);
		STATIC_TYPES.set(17);
		STATIC_TYPES.set(6);
	}



	/**
	 * The dialog is modal, which is what lets display wait for the user before reading the result.
	 * InnerPanel is also registered as a window listener so that windowOpened can focus the tree.
	 */
	MultiObjectChooser(BitSet objectTypes, String choices, String basePath, String title) {

		super(IDE.theFrame, title, true);
		Insets insets = getInsets();
		BoxLayout boxLayout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
		setSize(WIDTH + insets.left + insets.right, HEIGHT + insets.top + insets.bottom);
		innerPanel = new InnerPanel(objectTypes, choices, basePath);
		getContentPane().add(innerPanel);

		getContentPane().setLayout(boxLayout);
		addWindowListener(innerPanel);
	}

	/**
	 * Returns null when the dialog is cancelled or closed, because only OKAction assigns result.
	 * The position is clamped at 0, e.g. a frame at x=-50 with width 200 gives -50+(200-250)/2 =
	 * -75, so 0 is used; a frame at x=100 with width 800 gives 375.
	 */
	public static String display(BitSet objectTypes, String choices, String basePath, String title) {
		Dimension scSize = Toolkit.getDefaultToolkit().getScreenSize();
		MultiObjectChooser dialog = new MultiObjectChooser(objectTypes, choices, basePath, title);
		Rectangle frameBounds = IDE.theFrame.getBounds();
		MultiObjectChooser chooser = new MultiObjectChooser(objectTypes, choices, basePath, title);
		// These bounds use WIDTH and HEIGHT without insets and replace the size set in the
		// constructor.
		chooser.setBounds(Math.max(0, frameBounds.x + (frameBounds.width - WIDTH) / 2), Math.max(0, frameBounds.y + (frameBounds.height - HEIGHT) / 2), WIDTH, HEIGHT);
		chooser.validate();
		chooser.setVisible(true);

		return chooser.innerPanel.result;
	}

	class InnerPanel extends JPanel implements WindowListener, TreeSelectionListener {

		private AbstractAction okAction;
		private AbstractAction cancelAction;
		private AbstractAction enterAction;

		private ObjectNode root;
		private JButton okButton;
		private JButton cancelButton;
		private ScrollingTree scroller;
		private Tree tree;

		/**
		 * Stays null unless OKAction runs; it can be an empty string if OK is pressed while no
		 * file node is selected.
		 */
		private String result;

		/**
		 * selected is a semicolon-separated list of display paths to preselect. populate runs last
		 * because it needs the tree and its selection listener in place, so that preselection
		 * already updates the OK button.
		 */
		public InnerPanel(BitSet objectTypes, String selected, String baseName) {

			okAction = new OKAction();
			cancelAction = new CancelAction();
			enterAction = new EnterAction();
			okButton = new JButton();
			cancelButton = new JButton();
			MnemonicMessage mmo = IDEMsg.getMnemonicMessage("OkMM");
			MnemonicMessage mmc = IDEMsg.getMnemonicMessage("CancelMM");
			IDEMsg.getMnemonicMessage("SubclassMM");

			// With no layout manager, every child position comes from doLayout.
			setLayout(null);

			/*
			 * Create tree for displaying project files.
			 */
			String path = Project.currentProject.path;
			path = path.replace('\\', '/');
			path = path.substring(path.lastIndexOf('/') + 1);
			// The root has an empty path, so its displayPath is empty and it can never match a
			// choice.
			root = new FolderNode("", baseName); 
			scroller = new MyScrollingTree(root);
			tree = scroller.getTree();

			// Discontiguous selection lets the user pick several files in different folders.
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
			tree.setClosedIcon(IconFactory.loadIcon("images/TreeClosed.gif"));
			tree.setOpenIcon(IconFactory.loadIcon("images/TreeOpen.gif"));
			tree.setLeafIcon(IconFactory.loadIcon("images/TreeOpen.gif"));
			tree.setDefaultAction(enterAction);
			tree.addTreeSelectionListener(this);

			okButton.setText(mmo.getText());
			okButton.setMnemonic(mmo.getMnemonic());
			okButton.addActionListener(okAction);
			cancelButton.setText(mmc.getText());
			cancelButton.setMnemonic(mmc.getMnemonic());
			cancelButton.addActionListener(cancelAction);


			add(scroller);


			add(okButton);
			add(cancelButton);


			registerKeyboardAction(enterAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT); 
			registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT); 
			// Escape and Enter are bound on the tree as well as on the panel.
			tree.registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			tree.registerKeyboardAction(enterAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			populate(objectTypes, selected, baseName);
		}

		/*
		 * Add a node to the selection and scroll it into view.
		 */
		private void addNodeToSelection(LeafNode node) {

			// Walks from the node up to the root, then reverses. For a file under one folder, the
			// collected order is [leaf, folder, root], which becomes [root, folder, leaf].
			// addSelectionPath adds to the selection rather than replacing it, so several
			// preselected files accumulate.
			if (node == null) {
				return;
			}

			Vector path = new Vector();
			TreeNode current = node;
			int length = 0;

			while (current != null) {
				path.addElement(current);
				current = current.getParent();
				length++;
			}

			/*
			 * Create path as an array of TreeNode, reversing order.
			 */
			Object[] pathArray = new Object[length];

			for (int i = 0; i < length; i++) {
				TreeNode treeNode = (TreeNode) path.elementAt(length - i - 1);
				pathArray[i] = treeNode;
			}


			TreePath treePath = new TreePath(pathArray);
			tree.addSelectionPath(treePath);
			tree.scrollPathToVisible(treePath);
		}

		/*
		 * Layout the child components.
		 * The tree fills the available space; the OK and Cancel buttons are
		 * aligned with the bottom right edge of the panel.
		 */

		public void doLayout() {
			// With a 250x400 panel and buttons 25 high, by = 400-10-25 = 365, so the scroller sits
			// at (10,10) with size 230x345. Both buttons take the wider preferred width and share
			// the OK button's height.
			Dimension dim = getSize();
			int inset = BOTTOM_INSET;
			Dimension pref = okButton.getPreferredSize();
			Dimension pref1 = cancelButton.getPreferredSize();
			int width = Math.max(pref.width, pref1.width);
			int x = 0;
			int y = 0;
			int by = dim.height - inset - pref.height;
			inset = 10;

			scroller.setBounds(10, inset, dim.width - 20, by - inset - 10);

			okButton.setBounds(dim.width - 2 * width - 10, by, width, pref.height);
			cancelButton.setBounds(dim.width - width - 10, by, width, pref.height);

			okButton.validate();
			cancelButton.validate();
		}


		/**
		 * Folder nodes are skipped. The format matches what populate parses, so passing the result
		 * back as choices reselects the same files.
		 */
		private String getSelectedObjects() {
			StringBuilder answer = new StringBuilder();
			TreePath[] paths = tree.getSelectionPaths();

			if (paths == null) {
				return (answer.toString());
			}

			for (int i = 0; i < paths.length; i++) {
				ObjectNode node = (ObjectNode) paths[i].getLastPathComponent();

				if (node instanceof LeafNode) {
					if (answer.length() != 0) {
						answer.append(";");
					}

					answer.append(node.displayPath);
				}
			}

			return (answer.toString());
		}

		/**
		 * p must start with the type's source prefix plus one separator. For prefix "src" and p
		 * "src/a/b/X.java", the tokens are a, b and X.java: folders a and b are reused or created,
		 * and X.java becomes the leaf. At least one segment must follow the prefix, or nextToken
		 * throws NoSuchElementException.
		 */
		private LeafNode insertFile(String p, int objectType) {
			// Strip off the prefix
			String path = p.substring(Browser.getSourcePrefix(objectType).length() + 1);
			String basePath = Browser.getSourcePrefix(objectType);
			StringTokenizer tok = new StringTokenizer(path, "\\/");
			int n = tok.countTokens();
			ObjectNode node = root;

			// create a folder node for each folder
			for (int i = 0; i < n - 1; i++) {
				String name = tok.nextToken();
				// Reusing an existing child keeps files from the same folder under one folder
				// node.
				ObjectNode child = (ObjectNode) node.getChild(name);
				if (child == null) {
					String nextPath = basePath.length() == 0 ? name : basePath + "/" + name; 
					child = new FolderNode(nextPath, name);
					basePath = nextPath;
					tree.insert(node, child);
				}
				node = child;
			}

			LeafNode nxjNode  = new LeafNode(p, tok.nextToken(), objectType);
			tree.insert(node, nxjNode);

			return (nxjNode);
		}

		/**
		 * Creates a folder node for every segment after the type-0 prefix, including the last one.
		 * Each new folder receives the full p as its path.
		 */
		private void insertFolder(String p) {
			String path = p.substring(Browser.getSourcePrefix(0).length() + 1);
			StringTokenizer tok = new StringTokenizer(path, "\\/");
			int n = tok.countTokens();
			ObjectNode node = root;

			for (int i = 0; i < n; i++) {
				String name = tok.nextToken();
				ObjectNode child = (ObjectNode) node.getChild(name);

				if (child == null) {
					child = new FolderNode(p, name);
					tree.insert(node, child);
				}

				node = child;
			}
		}

		/**
		 * The set removes duplicate choices and gives constant-time lookups by display path for
		 * each inserted file.
		 */
		void populate(BitSet objectTypes, String selected, String baseName) {
			HashSet selectedTypes = new HashSet(); 
			StringTokenizer choices = new StringTokenizer(selected, ";");

			while (choices.hasMoreTokens()) {
				String choice = choices.nextToken();
				selectedTypes.add(choice);
			}

			String[] paths = Project.currentProject.getAllFiles(objectTypes, false);
			for (int i = 0; i < paths.length; i++) {
				int type = Project.currentProject.getObjectType(paths[i]);
				LeafNode node = insertFile(paths[i], type);
				if (selectedTypes.contains(node.displayPath)) {
					addNodeToSelection(node);
				}
			}
		}


		/**
		 * OK becomes enabled if any selected node is a file, e.g. a folder plus a file enables it,
		 * while folders alone disable it.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			TreePath[] treePaths = tree.getSelectionPaths();
			boolean enabled = false;
			ObjectNode node;

			if (treePaths == null) {
				okButton.setEnabled(false);
				return;
			}

			for (int i = 0; i < treePaths.length; i++) {
				node = (ObjectNode) treePaths[i].getLastPathComponent();
				enabled |= node instanceof LeafNode;
			}

			/*
	          Enable the OK button only if 1 or more LeafNodes are selected.
			 */
			enabled = treePaths.length > 0 ? enabled : false;
			okButton.setEnabled(enabled);
		}

		public void windowActivated(WindowEvent e) {}
		public void windowClosed(WindowEvent e) {}

		public void windowClosing(WindowEvent e) {}

		public void windowDeactivated(WindowEvent e) {}
		public void windowDeiconified(WindowEvent e) {}
		public void windowIconified(WindowEvent e) {}

		/**
		 * Scrolls the first preselected row into view and gives the tree focus, so that arrow
		 * keys, Enter and Escape reach it at once.
		 */
		public void windowOpened(WindowEvent e) {
			int row = tree.getMinSelectionRow();

			if (row >= 0) {
				tree.scrollRowToVisible(row);
			}

			tree.requestFocus();
		}



		/**
		 * Hides the dialog without touching result, so display returns null.
		 */
		class CancelAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				MultiObjectChooser.this.setVisible(false);
			}
		}

		/**
		 * For path "src\pkg\Form.x" with type-0 prefix "src", displayPath becomes "pkg\Form.x",
		 * then "pkg\Form", and then uses the platform separator. Paths outside the prefix are kept
		 * as they are. The type-0 prefix is used whatever the node's type.
		 */
		class ObjectNode extends SortedTreeNode {
			String path;
			String displayPath;
			ObjectNode(String path, String name, int type, boolean folder) {
				super(BrowserNode.getBaseName(name), folder, true);
				this.path = path;
				String prefix = Browser.getSourcePrefix(0);

				if (path.length() == 0) {
					this.displayPath = "";
				} else if (!path.startsWith(prefix)) {
					this.displayPath = path;
				} else {
					String temp = path.substring(prefix.length() + 1);
					// The last dot anywhere in the remainder is cut, so a dotted folder name with
					// no file extension also loses its tail.
					int dot = temp.lastIndexOf('.');
					temp = dot == -1 ? temp : temp.substring(0, dot);
					temp = temp.replace('\\', '/');
					temp = temp.replace('/', File.separatorChar);
					this.displayPath = temp;
				}
				
				// Folders pass 16, which is not in types, so they get no icon here.
				for(int i=0; i<types.length; i++) {
					if(type == types[i]) {
						setIcon(IconFactory.loadIcon(iconNames[i]));
					}
					
				}
				
			}
		}

		/**
		 * Replaces any multi-selection with the single row below the lowest selected row and stops
		 * at the last row. With nothing selected, getMinSelectionRow is -1, so row 0 gets
		 * selected.
		 */
		class DownAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				Tree tree = InnerPanel.this.tree;
				int larger = tree.getMinSelectionRow();
				if (larger < tree.getRowCount() - 1) {
					tree.setSelectionRow(larger + 1);
					tree.scrollRowToVisible(larger + 1);
				}
			}
		}


		/**
		 * Checking the button state keeps Enter from returning a result while OK is disabled.
		 */
		class EnterAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				if (okButton.isEnabled()) {
					okAction.actionPerformed(e);
				}
			}
		}


		class FolderNode extends ObjectNode {


			FolderNode(String path, String name) {
				super(path, name, 16, true);
			}

		}

		/**
		 * Its handler does nothing, so a key bound to it does nothing.
		 */
		class IgnoreAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {

			}
		}

		class LeafNode extends ObjectNode {

			LeafNode(String path, String name, int type) {
				super(path, name, type, false);
			}

		}


		class MyScrollingTree extends ScrollingTree {
			MyScrollingTree(NamedTreeNode node) {
				super(node);
			}

		}

		/**
		 * Finds the node through the panel's tree by row, not through value. It uses the node's
		 * own icon when one is set, otherwise the icon chosen by the superclass. Passing sel |
		 * hasFocus draws the focus border on every selected row.
		 */
		public class MyTreeCellRenderer extends DefaultTreeCellRenderer {

			public  Component getTreeCellRendererComponent(JTree tree,
					Object value,
					boolean sel,
					boolean expanded,
					boolean leaf,
					int row,
					boolean hasFocus) {

				super.getTreeCellRendererComponent(tree, value, sel,
						expanded, leaf, row,
						sel | hasFocus);

				TreePath path = InnerPanel.this.tree.getPathForRow(row);

				if (path != null) {
					ObjectNode node = (ObjectNode) path.getLastPathComponent();
					Icon icon = node.getIcon();

					if (icon != null) {
						setIcon(icon);
					}
				}

				return this;
			}
		}


		/**
		 * Rejects the whole inserted string with a beep if any character is neither a slash, a
		 * backslash nor a Java identifier part. Pasting "a.b" inserts nothing, while "pkg/Name" is
		 * accepted; null goes straight to the superclass.
		 */
		class NameField extends JTextField {

			public void replaceSelection(String str) {
				if (str != null) {
					char[] chars = str.toCharArray();
					for (int i = 0; i < chars.length; i++) {
						char c = chars[i];
						if (c != '/' && c!= '\\' && !Character.isJavaIdentifierPart(c)) {
							getToolkit().beep();
							return;
						}
					}
				}
				super.replaceSelection(str);
			}
		}


		/**
		 * result is set before hiding, because hiding ends the modal setVisible in display, which
		 * then reads it.
		 */
		class OKAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				result = getSelectedObjects();
				MultiObjectChooser.this.setVisible(false);
			}
		}


		/**
		 * Selects the single row above the lowest selected row. At row 0, or with nothing selected
		 * (-1), nothing happens.
		 */
		class UpAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				Tree tree = InnerPanel.this.tree;
				int larger = tree.getMinSelectionRow();
				int rows = tree.getRowCount();
				if (larger > 0) {
					tree.setSelectionRow(larger - 1);
					tree.scrollRowToVisible(larger - 1);
				}
			}
		}
	}

}
