/*
 * Shows a non-modal dialog that lists, as a tree, the palette components of the current project,
 * its library projects and the foundation classes, and lets the user drag entries out of the tree
 * or drop them back in. display() builds a new dialog each time, and its constructor stores itself
 * in the static theDialog, which close(), refresh(), isDialogOpen() and isDragging() then read.
 * InnerPanel fills the tree through populate(), which walks projects recursively and sends each
 * file to insertFile or insertFoldersForFile; a drop decodes a "path:type" string and also goes
 * through insertFile. The palette is disarmed while the dialog shows and re-armed by the close
 * action, and the expanded nodes saved on close are restored by the next populate.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.BrowserNode;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.ide.SortedTreeNode;
import com.torrovo.nxj.ide.Tree;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class CustomizePaletteDialog extends JDialog {

	// Used to create and size the dialog window.
	private static final int WIDTH = 250;
	private static final int BOTTOM_INSET = 20;
	/**
	 * Content height only; display() and the constructor add the window insets on top of it.
	 */
	private static final int HEIGHT = 450;
	private static final int DIALOG_TITLE_GAP = 25;

	// Relative to the dialog's content.
	private static final int LH_GAP = 20;
	private static final int RH_GAP = 20;
	private static final int BOTTOM_GAP = 10;

	private static final int LABEL_GAP = 20;
	private static final int BUTTON_GAP = 20;
	private static final int BUTTON_WIDTH = 90;
	private static final int BUTTON_HEIGHT = 25;
	private static final int ROW_GAP = 30;

	/**
	 * Acts as both drag source and drop target for the same tree, so the dragNode field set while
	 * dragging out lets the drop side reject drops coming from itself.
	 */
	class InnerPanel extends JPanel implements DragGestureListener, DragSourceListener, DropTargetListener {

		class ComponentNode extends SortedTreeNode {
			private String path;
			private String displayPath;
			int type;

			/**
			 * displayPath drops the source prefix, one separator character and the extension: with
			 * a one-character prefix "P", "P/Forms/Login.frm" gives "Forms/Login".
			 */
			ComponentNode(String namePath, String name, int type, boolean isFolder) {
				super(BrowserNode.getBaseName(name), isFolder, true);
				this.path = namePath;
				this.type = type;
				// Folder nodes pass an empty path, which skips the substring call that would
				// otherwise throw on a string shorter than the prefix.
				if (namePath.length() == 0) {
					displayPath = "";
				} else {
					String s = namePath.substring(Browser.getSourcePrefix(0).length() + 1);
					int i = s.lastIndexOf('.');
					if (i == -1)
						displayPath = s;
					else
						displayPath = s.substring(0, i);
				}
				// The type indexes iconNames directly, so it must lie in 0..53; slots holding null
				// leave the node without its own icon.
				if (iconNames[type] != null) {
					Icon icon = IconFactory.loadIcon(iconNames[type]);
					setIcon(icon);
				}
			}
		}

		class FolderNode extends ComponentNode {
			FolderNode(String name) {
				// An empty path makes dragGestureRecognized refuse folders and gives an empty
				// displayPath; iconNames[16] is null, so folders get no node icon.
				super("", name, 16, true);
			}
		}

		class LeafNode extends ComponentNode {
			LeafNode(String file, String file2, int i) {
				super(file, file2, i, false);
			}
		}

		class MessageArea extends JTextArea {
			MessageArea() {
				setLineWrap(true);
				setWrapStyleWord(true);
				setOpaque(false);
				setEditable(false);
			}

			/**
			 * Keeps the read-only text out of focus traversal, so Tab moves only between the tree
			 * and the Close button.
			 */
			public boolean isFocusTraversable() {
				return false;
			}
		}

		private AbstractAction closeAction = new CloseAction();

		/**
		 * Saves the expansion state into the static lastExpandedNodes so that the next dialog
		 * built by display() can restore it, hides rather than disposes, and re-arms the palette
		 * that display() disarmed.
		 */
		class CloseAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				lastExpandedNodes = tree.getExpandedNodes();
				CustomizePaletteDialog.this.setVisible(false);
				Palette.thePalette.setArmed(true);
			}
		}

		MessageArea messageArea = new MessageArea();
		private JButton closeButton = new JButton();

		private ComponentNode root;
		private ScrollingTree scroller;
		private Tree tree;
		private java.awt.dnd.DragSource dragSource = DragSource.getDefaultDragSource();
		private DropTarget dropTarget;
		/**
		 * Non-null only while a drag that began in this tree is running; the drop-side handlers
		 * reject drags while it is set, and dragDropEnd clears it.
		 */
		private ComponentNode dragNode;
		private MnemonicMessage closeMM = IDEMsg.getMnemonicMessage("CloseMM");

		public InnerPanel() {
			setLayout(null);
			root = new FolderNode("Components");
			scroller = new ScrollingTree(root);
			tree = scroller.getTree();
			tree.setClosedIcon(IconFactory.loadIcon("images/TreeClosed.gif"));
			tree.setOpenIcon(IconFactory.loadIcon("images/TreeOpen.gif"));
			tree.setLeafIcon(IconFactory.loadIcon("images/TreeOpen.gif"));

			messageArea.setFont(this.getFont());
			messageArea.setText(IDEMsg.getMessage("CustomizePaletteText"));

			closeButton.setText(closeMM.getText());
			closeButton.setMnemonic(closeMM.getMnemonic());
			closeButton.addActionListener(closeAction);

			add(messageArea);
			add(scroller);
			add(closeButton);

			// Enter and Escape both run the close action from anywhere inside the panel; Escape is
			// also bound on the tree itself.
			this.registerKeyboardAction(closeAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
					WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			this.registerKeyboardAction(closeAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
					WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			tree.registerKeyboardAction(closeAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
					WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

			// The tree is filled before the drop target and gesture recognizer are attached to it.
			populate();

			dropTarget = new DropTarget(tree, DnDConstants.ACTION_COPY_OR_MOVE, this, true, null);

			dragSource.createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_COPY_OR_MOVE, this);

		}

		/**
		 * Lays out the panel top to bottom with the button pinned to the bottom right: for a
		 * 250x450 panel, a 25 pixel button and 60 pixel text, y = 450-10-25 = 415, the tree starts
		 * at 10+60+30 = 100 and is 415-10-100 = 305 high.
		 */
		public void doLayout() {

			Dimension size = getSize();

			Dimension messageAreaSize = messageArea.getPreferredSize();

			Dimension buttonSize = closeButton.getPreferredSize();

			int y = size.height - BOTTOM_GAP - buttonSize.height;

			int treeStartY = BOTTOM_GAP + messageAreaSize.height + ROW_GAP;
			int treeHeight = y - BOTTOM_GAP - treeStartY;

			// The text sits at LABEL_GAP (20), so with 60 pixels of text it ends at 80, leaving 20
			// pixels above the tree top computed above.
			messageArea.setBounds(LH_GAP, LABEL_GAP, size.width - LH_GAP - RH_GAP, messageAreaSize.height);
			scroller.setBounds(LH_GAP, treeStartY, size.width - LH_GAP - RH_GAP, treeHeight);

			int x = size.width - buttonSize.width - RH_GAP;
			closeButton.setBounds(x, y, buttonSize.width, buttonSize.height);

		}

		public void dragDropEnd(DragSourceDropEvent event) {
			// The dragged node is removed only when the drop target reports success; a cancelled
			// or refused drop leaves the tree unchanged.
			if (event.getDropSuccess()) {
				tree.remove(dragNode);
			}

			// Cleared in every case so that the drop-side handlers accept drags again.
			dragNode = null;
		}

		public void dragEnter(DragSourceDragEvent e) {
			DragSourceContext context = e.getDragSourceContext();

			context.setCursor(DragSource.DefaultMoveDrop);
		}

		public void dragEnter(DropTargetDragEvent event) {

			// Rejects while the Browser reports its own drag or while this tree is the drag
			// source; otherwise accepts whatever action the user chose.
			if (Browser.isDragging() || dragNode != null) {
				event.rejectDrag();
			} else {
				event.acceptDrag(event.getDropAction());
			}

		}

		public void dragExit(DragSourceEvent event) {
		}

		public void dragExit(DropTargetEvent event) {
		}

		public void dragGestureRecognized(DragGestureEvent event) {

			try {

				// Uses the lead selection rather than the gesture point; with nothing selected, no
				// drag starts.
				TreePath treePath = tree.getLeadSelectionPath();
				if (treePath == null) {
					return;
				}

				ComponentNode comp = (ComponentNode) treePath.getLastPathComponent();
				if (comp instanceof FolderNode)
					return;

				// Encodes the payload as "path:type", the format that drop() splits, for example
				// "P/Forms/Login.frm:28".
				Transferable transferable = new StringSelection(comp.path + ":" + comp.type);

				// Set before startDrag so that drop-target callbacks fired during the drag already
				// see the drag as in progress.
				dragNode = comp;
				try {
					// If the first start fails with InvalidDnDOperationException, the drag state
					// is reset and the start is tried once more; a second failure reaches the
					// outer catch.
					event.startDrag(DragSource.DefaultCopyNoDrop, transferable, this);
				} catch (InvalidDnDOperationException ex) {
					// Reset the drag state and try once more.
					Palette.thePalette.recoverFromInvalidDnDOperationBug();
					sun.awt.dnd.SunDragSourceContextPeer.setDragDropInProgress(false);
					event.startDrag(DragSource.DefaultCopyNoDrop, transferable, this);
				}
			} catch (Exception e) {
				// Any failure is only logged, so the gesture ends without a drag.
				UDebug.log(e);
			}

		}

		public void dragOver(DragSourceDragEvent event) {
			Cursor cursor;

			DragSourceContext context = event.getDragSourceContext();

			int dropAction = event.getDropAction();

			// Only set the cursor if the value changes.
			if (!(DragSource.DefaultMoveDrop.equals(cursor = context.getCursor()))) {
				// The cursor is replaced only when it differs, so repeated dragOver events do not
				// reset it each time.
				context.setCursor(DragSource.DefaultMoveDrop);
			}
		}

		public void dragOver(DropTargetDragEvent event) {

			if (Browser.isDragging() || dragNode != null) {
				event.rejectDrag();
			} else {
				event.acceptDrag(event.getDropAction());
			}
		}

		public void drop(DropTargetDropEvent event) {

			// The drop is accepted first; every later failure is reported through
			// dropComplete(false).
			event.acceptDrop(event.getDropAction());

			Transferable transferable = event.getTransferable();

			try {
				String string = (String) transferable.getTransferData(DataFlavor.stringFlavor);

				// Splits at the first colon: "A/B.x:25" gives path "A/B.x" and type 25, and text
				// without a colon fails the drop.
				int i = string.indexOf(':');
				if (i == -1) {
					event.dropComplete(false);
					return;
				}

				String path = string.substring(0, i);
				String typeString = string.substring(i + 1);
				// A non-numeric type throws NumberFormatException, which the catch below turns
				// into a failed drop.
				int type = Integer.parseInt(typeString);

				if (path.length() == 0 || type == -1) {
					event.dropComplete(false);
					return;
				}

				// insertFile creates any missing folders, and expanding the returned node makes
				// the new entry visible.
				ComponentNode node = insertFile(path, type);

				tree.expandNode(node);

				event.dropComplete(true);
			} catch (Exception e) {
				UDebug.log(e);
				event.dropComplete(false);
			}

		}

		public void dropActionChanged(DragSourceDragEvent e) {
		}

		public void dropActionChanged(DropTargetDragEvent event) {
			if (Browser.isDragging() || dragNode != null) {
				event.rejectDrag();
			} else {
				event.acceptDrag(event.getDropAction());
			}
		}

		/**
		 * Given the full path, along with the type, inserts in the tree as
		 * necessary.
		 */
		private ComponentNode insertFile(String fullPath, int type) {
			// Strips the prefix for this type plus one separator, then splits on both slash kinds:
			// "P/Forms/Sub/Login.frm" gives folders Forms and Sub and the leaf Login.frm. A path
			// with no tokens after the prefix makes nextToken throw NoSuchElementException.
			String path = fullPath.substring(Browser.getSourcePrefix(type).length() + 1);
			StringTokenizer st = new StringTokenizer(path, "\\/");
			int n = st.countTokens();

			ComponentNode parent = root;

			// Files outside the foundation tree go under a Libraries folder for each entry of the
			// library name list split on File.pathSeparator, creating folders on demand; with two
			// entries A and B the parent becomes Libraries/A/Libraries/B. Library folders are
			// matched ignoring case.
			if (!fullPath.startsWith("Classes/Foundation/")) {

				String absolutePath = Project.currentProject.getAbsolutePath(fullPath);
				String classPath = Project.currentProject.getLibraryName(absolutePath);
				if (classPath != null) {
					StringTokenizer pathTokenizer = new StringTokenizer(classPath, File.pathSeparator);
					while (pathTokenizer.hasMoreTokens()) {
						String name = pathTokenizer.nextToken();

						FolderNode libraries = (FolderNode) parent.getChild(LIBRARIES);
						if (libraries == null) {
							libraries = new FolderNode(LIBRARIES);
							tree.insert(parent, libraries);
						}
						FolderNode project = (FolderNode) libraries.getChildIgnorecase(name);
						if (project == null) {
							project = new FolderNode(name);
							tree.insert(libraries, project);
						}
						parent = project;
					}
				}
			}
			// Existing folder nodes are reused, so files in the same directory share one parent.
			for (int i = 0; i < n - 1; ++i) {
				String dirName = st.nextToken();
				ComponentNode folder = (ComponentNode) parent.getChild(dirName);
				if (folder == null) {
					folder = new FolderNode(dirName);
					tree.insert(parent, folder);
				}
				parent = folder;
			}
			String nodeName = st.nextToken();
			LeafNode node = new LeafNode(fullPath, nodeName, type);
			tree.insert(parent, node);
			return node;
		}

		/**
		 * Given the full path of a folder, inserts it in the tree as necessary.
		 */
		private void insertFolder(String fullPath) {
			// Unlike insertFile, every token becomes a folder, and library entries nest directly
			// without intermediate Libraries folders. This relies on a Libraries child already
			// existing under root, which populate inserts at the start of each call.
			String path = fullPath.substring(Browser.getSourcePrefix(0).length() + 1);
			StringTokenizer st = new StringTokenizer(path, "\\/");
			int n = st.countTokens();

			ComponentNode parent = root;
			if (!fullPath.startsWith("Classes/Foundation/")) {
				String absolutePath = Project.currentProject.getAbsolutePath(fullPath);
				String classPath = Project.currentProject.getLibraryName(absolutePath);
				if (classPath != null) {
					StringTokenizer pathTokenizer = new StringTokenizer(classPath, File.pathSeparator);
					parent = (FolderNode) parent.getChild(LIBRARIES);
					while (pathTokenizer.hasMoreTokens()) {
						String name = pathTokenizer.nextToken();
						FolderNode project = (FolderNode) parent.getChildIgnorecase(name);
						if (project == null) {
							project = new FolderNode(name);
							tree.insert(parent, project);
						}
						parent = project;
					}
				}
			}
			for (int i = 0; i < n; ++i) {
				String dirName = st.nextToken();
				ComponentNode folder = (ComponentNode) parent.getChild(dirName);
				if (folder == null) {
					folder = new FolderNode(dirName);
					tree.insert(parent, folder);
				}
				parent = folder;
			}

		}

		/**
		 * Inserts folders for the given fullPath into the tree.
		 */
		private void insertFoldersForFile(String fullPath) {

			// Builds only the folder chain for a file, with no leaf and no library routing, so the
			// directories of hidden base classes still appear.
			String path = fullPath.substring(Browser.getSourcePrefix(0).length() + 1);
			StringTokenizer st = new StringTokenizer(path, "\\/");
			int n = st.countTokens();

			ComponentNode parent = root;

			for (int i = 0; i < n - 1; ++i) {
				String dirName = st.nextToken();
				ComponentNode folder = (ComponentNode) parent.getChild(dirName);
				if (folder == null) {
					folder = new FolderNode(dirName);
					tree.insert(parent, folder);
				}
				parent = folder;
			}
		}

		/**
		 * Populates the tree from the current project and the foundation
		 * classes.
		 */
		void populate() {
			// Collects the base classes of palette items, adding the renamed foundation name when
			// one exists, so that files under either name are shown as folders only.
			Set<String> derivedClasses = new HashSet<String>();
			Project.PaletteItemDescriptor[] paletteItems = Project.currentProject.paletteItems;
			for (int i = 0; i < paletteItems.length; ++i) {
				String s = paletteItems[i].baseClass;
				if (s.length() == 0)
					continue;
				derivedClasses.add(s);
				s = (String) oldFoundationNameToNew.get(s);
				if (s != null)
					derivedClasses.add(s);
			}

			// Fresh sets on each call: paths removes duplicate files across the recursion, and
			// closure stops projects from being visited twice.
			populate(Project.currentProject, root, new HashSet(), new HashSet(), derivedClasses);

			// populate Foundation folder.
			tree.insert(root, new FolderNode("Foundation"));
			for (int i = 0; i < Palette.foundationClassNames.length; ++i) {
				String className = Palette.foundationClassNames[i];
				// The loop index is also passed as the type, so each foundation entry takes its
				// icon from the iconNames slot at the same index; null names, index 43 and derived
				// classes are skipped.
				if (className != null && i != 43 && !derivedClasses.contains(className))
					insertFile(className, i);
			}

			// Restores the expansion state saved by the close action, which is empty before the
			// first close.
			tree.restoreExpandedNodes(lastExpandedNodes);
		}

		/**
		 * Populates a tree, given a set of paths already added.
		 */
		void populate(Project project, ComponentNode root, Set<String> paths, Set<String> closure,
				Set<String> derivedClasses) {
			// The Libraries folder is inserted before the closure check, so a project reached a
			// second time still gets an empty Libraries folder.
			FolderNode libraries = new FolderNode(LIBRARIES);
			tree.insert(root, libraries);

			String path = Project.getNormalizedFileName(project.path);
			// Projects are keyed by normalized path, which stops the recursion when library
			// projects refer back to each other.
			if (closure.contains(path))
				return;
			closure.add(path);

			for (int i = 0; i < types.length; ++i) {
				int type = types[i];
				String[] files = project.getFiles(type);
				for (int j = 0; j < files.length; ++j) {
					// Files are compared with forward slashes, so the same file written with
					// either separator is added once; the derived-class check uses the original
					// spelling.
					String file = files[j].replace('\\', '/');
					if (!paths.contains(file)) {
						if (!derivedClasses.contains(files[j]))
							insertFile(files[j], type);
						else
							insertFoldersForFile(files[j]);
						paths.add(file);
					}
				}
			}

			// Insert the folders found under the source prefix.
			String templatePathPrefix = Browser.getSourcePrefix(0);
			// Each kind-16 file under the kind-0 source prefix becomes a chain of folders through
			// insertFolder.
			String[] menuFiles = project.getFiles(16);
			for (int i = 0; i < menuFiles.length; ++i) {
				String filePath = menuFiles[i];
				if (!filePath.startsWith(templatePathPrefix))
					continue;

				insertFolder(filePath);
			}

			// Each immediate library gets its own folder under Libraries and is populated
			// recursively, sharing the same paths, closure and derived-class sets.
			Project[] libraryProjects = project.getImmediateLibraries();
			for (int i = 0; i < libraryProjects.length; ++i) {
				String name = libraryProjects[i].getName();
				FolderNode folder = new FolderNode(name);
				tree.insert(libraries, folder);
				populate(libraryProjects[i], folder, paths, closure, derivedClasses);
			}

		}

		/**
		 * The root node is kept and only its children are removed before rebuilding.
		 */
		void refresh() {
			if (root != null)
				tree.removeChildrenRecursively(root);
			populate();
		}

		public class MyTreeCellRenderer extends DefaultTreeCellRenderer {
			public Component getTreeCellRendererComponent(JTree _tree, Object value, boolean selected, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				// Passing selected OR hasFocus as the focus flag draws the focus border on every
				// selected row.
				super.getTreeCellRendererComponent(_tree, value, selected, expanded, leaf, row, selected | hasFocus);
				// The node is looked up by row in the outer tree, and its own icon replaces the
				// renderer's default when it has one.
				TreePath path = tree.getPathForRow(row);
				if (path != null) {
					ComponentNode node = (ComponentNode) path.getLastPathComponent();
					Icon icon = node.getIcon();
					if (icon != null)
						setIcon(icon);
				}
				return this;
			}

		}
	}

	// for displaying the title
	private static String TITLE = IDEMsg.getMessage("CustomizePaletteTitle"); //$NON-NLS-1$

	private static String lastSelection = ""; //$NON-NLS-1$
	/**
	 * Static so the expansion state survives across dialog instances, each of which display()
	 * creates anew.
	 */
	private static String lastExpandedNodes = ""; //$NON-NLS-1$

	private InnerPanel innerPanel;

	/**
	 * The most recently constructed dialog; the static helpers act on it only.
	 */
	private static CustomizePaletteDialog theDialog;

	public static void close() {
		if (theDialog != null)
			theDialog.setVisible(false);
	}

	/**
	 * Centers the dialog on the IDE frame and clamps it at 0: a frame at (100,50) sized 1000x800
	 * gives x = 100+(1000-250)/2 = 475 and y = 50+(800-450)/2 = 225.
	 */
	public static void display() {

		Rectangle bounds = IDE.theFrame.getBounds();
		CustomizePaletteDialog dialog = new CustomizePaletteDialog();

		Insets insets = dialog.getInsets();

		if (insets.top == 0) // insets may not be set yet at this point.
		{
			// The fallback insets are added to HEIGHT in setBounds below, so the whole content
			// height stays visible.
			insets.top = 24;
			insets.bottom = 4;
		}

		dialog.setBounds(Math.max(0, bounds.x + (bounds.width - WIDTH) / 2),
				Math.max(0, bounds.y + (bounds.height - HEIGHT) / 2), WIDTH, HEIGHT + insets.top + insets.bottom);
		dialog.validate();

		// The palette stays disarmed until CloseAction re-arms it.
		Palette.thePalette.setArmed(false);

		dialog.setVisible(true);
	}

	public static boolean isDialogOpen() {
		return theDialog != null && theDialog.isShowing();
	}

	public static boolean isDragging() {
		// True only while a drag started from this dialog's tree is still running.
		return theDialog != null && theDialog.innerPanel.dragNode != null;
	}

	public static void refresh() {
		if (theDialog != null && theDialog.isShowing())
			theDialog.innerPanel.refresh();
	}

	// Palette types whose files are listed in the tree.
	private static final int types[] = { 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38,
			39, 40, 41, 42, 43, 44, 45, 49, 52, 53 };

	/**
	 * Indexed by component type; the 54 entries cover types 0 through 53, including every value in
	 * types.
	 */
	private static final String[] iconNames = { null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, "images/JLabel_tree.gif",
			"images/TextBox_tree.gif", "images/link_tree.gif",
			"images/JTextField_tree.gif", "images/JTextArea_tree.gif",
			"images/DynamicText_tree.gif", "images/JCheckbox_tree.gif",
			"images/JList_tree.gif", "images/JComboBox_tree.gif",
			"images/JButton_tree.gif", "images/JRadioButton_tree.gif",
			"images/imagebutton_tree.gif", "images/line_tree.gif",
			"images/image_tree.gif", "images/table_tree.gif",
			"images/JTable_tree.gif", "images/groupbox_tree.gif",
			"images/dscontrol_tree.gif", "images/JOptionPane_tree.gif",
			"images/JTabbedPane_tree.gif", "images/iframe_tree.gif",
			"images/javascript_tree.gif", "images/navbar_tree.gif",
			"images/filefield_tree.gif", "images/javascript_tree.gif",
			"images/menu_tree.gif", "images/JTree_tree.gif",
			null, null, null, "images/JCheckbox_tree.gif",
			"images/JCheckbox_tree.gif", null,
			"images/DialogField_tree.gif", "images/RichTextField_tree.gif" };

	/**
	 * Name of the folder under which library projects are grouped in the tree.
	 */
	private static final String LIBRARIES = "Libraries"; //$NON-NLS-1$

	// Maps old foundation class names to their current names.
	private static HashMap oldFoundationNameToNew = new HashMap();
	static {
		// Lets populate hide foundation classes even when palette items still name them by their
		// old paths.
		oldFoundationNameToNew.put("Classes/Foundation/Img", "Classes/Foundation/Image");
		oldFoundationNameToNew.put("Classes/Foundation/Menu", "Classes/Foundation/Menubar");
		oldFoundationNameToNew.put("Classes/Foundation/Radio", "Classes/Foundation/Radio Group");
	}

	CustomizePaletteDialog() {

		// Non-modal and owned by the IDE frame, so the frame stays usable while the dialog is
		// open.
		super(IDE.theFrame, TITLE, false);

		Insets insets = getInsets();
		BoxLayout boxLayout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);

		setSize(WIDTH + insets.left + insets.right, HEIGHT + insets.top + insets.bottom);

		innerPanel = new InnerPanel();
		getContentPane().add(innerPanel);
		getContentPane().setLayout(boxLayout);
		// Stored last, after the inner panel exists, so the static helpers always find a fully
		// built panel.
		theDialog = this;
	}

}
