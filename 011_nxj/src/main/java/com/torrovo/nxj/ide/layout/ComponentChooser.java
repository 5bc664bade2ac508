/*
 * Shows a modal dialog in which the user picks a reusable component from a tree and, in subclass
 * mode, also names a new subclass of it. The static display methods build a ComponentChooser whose
 * InnerPanel fills the tree from the current project, then recursively from its libraries, then
 * optionally from the palette's foundation classes. The tree selection and the read-only name
 * field stay in step through document and selection listeners, guarded by two flags. OK or Cancel
 * saves the tree's expanded nodes to the project and hides the dialog. Hiding it releases the
 * blocked display call, which returns the chosen path or null.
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
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Modal dialog whose layout and behaviour live in InnerPanel; callers read the outcome from
 * innerPanel.result and the static subclass field after setVisible(true) returns.
 */
public class ComponentChooser extends JDialog {
	/**
	 * Fixed dialog size in pixels; display() also uses it to keep the dialog on screen.
	 */
	private static final int WIDTH = 250;
	private static final int BOTTOM_INSET = 10;
	private static final int HEIGHT = 400;
	private static final int DIALOG_TITLE_GAP = 25;
	private static final int LH_GAP = 10, BOTTOM_GAP = 10, LABEL_GAP = 20,
			BUTTON_GAP = 20, BUTTON_WIDTH = 90, BUTTON_HEIGHT = 25, ROW_GAP = 25;
	private InnerPanel innerPanel;
	/**
	 * Subclass path from the last OK press, shared by every dialog; Cancel leaves it unchanged, so
	 * getSubclass() can return a value set by an earlier dialog.
	 */
	private static String subclass;
	private static String CHOOSE_TITLE = IDEMsg
			.getMessage("ChooseCompTitle");
	private static String CREATE_TITLE = IDEMsg
			.getMessage("CreateSubclassTitle");
	/**
	 * The mode selects which type codes matchesMode accepts, the dialog title, and whether the
	 * subclass row is shown.
	 */
	public final static int MODE_CHOOSE_FORM = 0;
	public final static int MODE_SUBCLASS = 1;
	public final static int MODE_DROP = 2;
	public final static int MODE_DROP_ON_TOOLBAR = 3;
	/**
	 * Type codes scanned by hasComponents and populate; each is also an index into iconNames,
	 * whose last index, 53, is the largest code here.
	 */
	private final static int[] types = { 19, 20, 21, 22, 23, 24, 25, 26, 27,
			28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 0,
			44, 45, 49, 52, 53 };

	/**
	 * Icon file per type code, indexed by the code; a null entry gives the node no icon of its
	 * own.
	 */
	private static final String[] iconNames = { "images/form_tree.gif",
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
			"images/JLabel_tree.gif",
			"images/TextBox_tree.gif",
			"images/link_tree.gif",
			"images/JTextField_tree.gif",
			"images/JTextArea_tree.gif",
			"images/DynamicText_tree.gif",
			"images/JCheckbox_tree.gif",
			"images/JList_tree.gif",
			"images/JComboBox_tree.gif",
			"images/JButton_tree.gif",
			"images/JRadioButton_tree.gif",
			"images/imagebutton_tree.gif",
			"images/line_tree.gif",
			"images/image_tree.gif",
			"images/table_tree.gif",
			"images/JTable_tree.gif",
			"images/groupbox_tree.gif",
			"images/dscontrol_tree.gif",
			"images/JOptionPane_tree.gif",
			"images/JTabbedPane_tree.gif",
			"images/iframe_tree.gif",
			"images/javascript_tree.gif",
			"images/navbar_tree.gif",
			"images/filefield_tree.gif",
			"images/javascript_tree.gif",
			"images/menu_tree.gif",
			"images/JTree_tree.gif",
			null,
			null,
			null,
			"images/JCheckbox_tree.gif",
			"images/JCheckbox_tree.gif",
			null,
			"images/DialogField_tree.gif",
			"images/RichTextField_tree.gif"
	};

	/**
	 * Aliases for the key codes handled in BaseClassField and MyScrollingTree.
	 */
	private static final int UP_KEY = KeyEvent.VK_UP;
	private static final int DOWN_KEY = KeyEvent.VK_DOWN;
	private static final int LEFT_KEY = KeyEvent.VK_LEFT;
	private static final int RIGHT_KEY = KeyEvent.VK_RIGHT;
	private static final int HOME_KEY = KeyEvent.VK_HOME;
	private static final int END_KEY = KeyEvent.VK_END;
	private static final int PAGE_UP_KEY = KeyEvent.VK_PAGE_UP;
	private static final int PAGE_DOWN_KEY = KeyEvent.VK_PAGE_DOWN;
	private static final int BACKSPACE_KEY = KeyEvent.VK_BACK_SPACE;
	private static final int ENTER_KEY = KeyEvent.VK_ENTER;
	private static final int DOT_KEY = KeyEvent.VK_PERIOD;
	private static final String SUBCLASS = "Subclass";
	private static final String LIBRARIES = "Libraries";
	private int subclassCounter;

	/**
	 * Builds the modal dialog around one InnerPanel, which is also the window listener so it can
	 * focus the tree when the dialog opens. Both display methods replace the size set here with
	 * setBounds.
	 */
	ComponentChooser(boolean includeFoundation, int mode, JComponent container) {
		super(IDE.theFrame, mode == MODE_SUBCLASS ? CREATE_TITLE : CHOOSE_TITLE,
				true);
		Insets insets;
		BoxLayout layout;

		insets = getInsets();

		layout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
		setSize(ComponentChooser.WIDTH + insets.left + insets.right,
				ComponentChooser.HEIGHT + insets.top + insets.bottom);

		innerPanel = new ComponentChooser.InnerPanel(includeFoundation, mode,
				container);
		getContentPane().add(innerPanel);
		getContentPane().setLayout(layout);
		addWindowListener(innerPanel);
	}

	/**
	 * Display the panel and allow user to choose a component. Returns the
	 * selected component path or null if user canceled.
	 */
	public static String display(boolean includeFoundation, int mode,
			JComponent container, int x, int y) {
		Rectangle frameBounds;
		Dimension screenSize;
		Insets insets;
		frameBounds = IDE.theFrame.getBounds();
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		ComponentChooser dlg = new ComponentChooser(includeFoundation,
				mode, container);

		insets = dlg.getInsets();
		if (insets.top == 0) {
			insets.top = 24;
			insets.bottom = 4;
		}

		// Adds each ancestor's offset while walking up to IDE.theFrame, turning content-pane
		// coordinates into frame coordinates; the contentPane must sit inside that frame, because
		// the walk stops only on reaching it.
		Container c = LayoutPanel.thePanel.contentPane;
		Component comp = (Component) c;
		while (comp != IDE.theFrame) {
			Point p = comp.getLocation();
			x += p.x;
			y += p.y;
			comp = ((Container) comp).getParent();
		}

		int a, b;
		a = x + frameBounds.x;
		b = y + frameBounds.y;
		// Keeps the dialog on screen, leaving 30 pixels free at the bottom. On a 1280-wide screen
		// with a = 1100, 1100 + 250 exceeds 1280, so a becomes 1030. On an 800-high screen with b
		// = 500, 500 + 400 exceeds 770, so b becomes 370.
		if (a + ComponentChooser.WIDTH > screenSize.width)
			a = screenSize.width - ComponentChooser.WIDTH;
		if (b + ComponentChooser.HEIGHT > screenSize.height - 30)
			b = screenSize.height - 30 - ComponentChooser.HEIGHT;

		dlg.setBounds(a, b, ComponentChooser.WIDTH, ComponentChooser.HEIGHT);
		dlg.validate();
		// Blocks until OKAction or CancelAction hides the modal dialog (closing the window also
		// hides it, JDialog's default), so result is read only after the user has finished.
		dlg.setVisible(true);

		// Null unless OKAction ran, since result starts as null.
		return dlg.innerPanel.result;
	}

	/**
	 * Display the panel and allow user to choose a component. Returns the
	 * selected component path or null if user canceled.
	 */
	public static String display(int mode) {
		Rectangle frameBounds;
		Insets insets;
		frameBounds = IDE.theFrame.getBounds();

		ComponentChooser dlg = new ComponentChooser(false, mode, null);

		insets = dlg.getInsets();

		// Centres the dialog over the IDE frame, never at a negative coordinate: a frame at x =
		// 100 with width 1000 gives 100 + (1000 - 250) / 2 = 475. The height adds the insets so
		// the content area keeps the full HEIGHT.
		dlg.setBounds(
				Math.max(0, frameBounds.x
						+ (frameBounds.width - ComponentChooser.WIDTH) / 2),
				Math.max(0, frameBounds.y
						+ (frameBounds.height - ComponentChooser.HEIGHT) / 2),
				ComponentChooser.WIDTH, ComponentChooser.HEIGHT + insets.top
						+ insets.bottom);

		dlg.validate();
		dlg.setVisible(true);

		return dlg.innerPanel.result;
	}

	/** Return the subclass path entered by the user */
	public static String getSubclass() {
		return subclass;
	}

	/**
	 * Check whether the project contains any reusable components that can be
	 * chosen.
	 */
	public static boolean hasComponents() {
		// Looks at every listed type without any mode filter, so it can report true even when a
		// given mode would show no leaves.
		for (int i = 0; i < types.length; i++) {
			int type = types[i];
			String[] files = Project.currentProject.getAllFiles(type, false);
			if (files.length != 0)
				return true;
		}

		return false;
	}

	/**
	 * Panels that are held by the ComponentChooser.
	 */
	class InnerPanel extends JPanel implements MouseListener,
			DocumentListener, TreeSelectionListener, WindowListener {
		/**
		 * nameField is a BaseClassField, so arrow keys pressed in it drive the tree; subclassField
		 * is a plain NameField. Both filter the characters that can be inserted.
		 */
		MessageArea messageArea = new ComponentChooser.InnerPanel.MessageArea();
		JLabel nameLabel = new JLabel();
		JTextField nameField = new ComponentChooser.InnerPanel.BaseClassField();
		JLabel subclassLabel = new JLabel();
		JTextField subclassField = new ComponentChooser.InnerPanel.NameField();

		private AbstractAction okAction = new ComponentChooser.InnerPanel.OKAction();
		private AbstractAction cancelAction = new ComponentChooser.InnerPanel.CancelAction();
		private JButton okButton = new JButton();
		private JButton cancelButton = new JButton();

		/**
		 * Top "Components" folder; every insertion starts from here.
		 */
		private ComponentNode root;
		private ScrollingTree scroller; // the tree is embedded in a scroll panel
		private Tree tree;
		private int mode;
		private JComponent container;
		/**
		 * Chosen component path, set only by OKAction; stays null on Cancel.
		 */
		private String result;
		/**
		 * settingTextFromTree stops the document listeners from re-selecting in the tree when the
		 * tree itself writes a field. settingTreeFromText stops valueChanged from rewriting
		 * nameField while its document is still notifying, which Swing documents refuse.
		 * subclassChanged records that the user edited subclassField, which stops automatic
		 * naming.
		 */
		private boolean settingTextFromTree, settingTreeFromText,
				subclassChanged;

		/** Create the panel */
		public InnerPanel(boolean includeFoundation, int mode,
				JComponent container) {
			MnemonicMessage mm_ok = IDEMsg.getMnemonicMessage("OkMM"), mm_cancel = IDEMsg
					.getMnemonicMessage("CancelMM"), mm_subclass = IDEMsg
					.getMnemonicMessage("SubclassMM");
			// Null layout: doLayout places every child by hand.
			setLayout(null);

			String homeDir = Project.currentProject.path;
			String userDir = homeDir.replace('\\', '/');
			int slash = userDir.lastIndexOf('/');
			String userPrefix = userDir.substring(slash + 1);

			this.container = container;
			root = new ComponentChooser.InnerPanel.FolderNode("", "Components");
			scroller = new ComponentChooser.InnerPanel.MyScrollingTree(root);
			tree = scroller.getTree();
			this.mode = mode;

			tree.setClosedIcon(IconFactory.loadIcon("images/TreeClosed.gif"));
			tree.setOpenIcon(IconFactory.loadIcon("images/TreeOpen.gif"));
			tree.setLeafIcon(IconFactory.loadIcon("images/TreeOpen.gif"));
			tree.addMouseListener(this);
			tree.addTreeSelectionListener(this);

			// JTree shows tooltips only once registered with the shared ToolTipManager.
			ToolTipManager.sharedInstance().registerComponent(tree);

			messageArea
					.setText("Choose the component that you want to reuse and press OK.");

			// Only subclass mode listens to subclassField, so only there can subclassChanged
			// become true; both modes listen to nameField.
			if (this.mode == ComponentChooser.MODE_SUBCLASS) {
				nameLabel.setText(IDEMsg.getMessage("BaseClassMM")); //$NON-NLS-1$
				subclassLabel.setDisplayedMnemonic(mm_subclass.getMnemonic());
				subclassLabel.setText(mm_subclass.getText());
				nameField.getDocument().addDocumentListener(this);
				subclassField.getDocument().addDocumentListener(this);
			} else {
				nameLabel.setText(IDEMsg.getMessage("ComponentMM")); //$NON-NLS-1$
				nameField.getDocument().addDocumentListener(this);
			}

			// Not editable, so nameField's text comes only from the tree or from the saved
			// selection; its key handler still steers the tree.
			nameField.setEditable(false);
			nameField.setBackground(getBackground());
			okButton.setText(mm_ok.getText());
			okButton.setMnemonic(mm_ok.getMnemonic());
			okButton.addActionListener(okAction);
			// OK starts disabled; setOKButtonState enables it once a leaf is selected.
			okButton.setEnabled(false);
			cancelButton.setText(mm_cancel.getText());
			cancelButton.setMnemonic(mm_cancel.getMnemonic());
			cancelButton.addActionListener(cancelAction);

			add(nameLabel);
			add(nameField);
			if (this.mode == ComponentChooser.MODE_SUBCLASS) {
				add(subclassLabel);
				add(subclassField);
			}
			add(scroller);
			add(okButton);
			add(cancelButton);

			// Enter and Escape are bound on both the panel and the tree, each active while focus
			// is anywhere inside that component.
			registerKeyboardAction(new ComponentChooser.InnerPanel.EnterAction(),
					"", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
					JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(
					KeyEvent.VK_ESCAPE, 0),
					JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

			tree.registerKeyboardAction(cancelAction, "", KeyStroke
					.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
					JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			tree.registerKeyboardAction(
					new ComponentChooser.InnerPanel.EnterAction(), "", KeyStroke
							.getKeyStroke(KeyEvent.VK_ENTER, 0),
					JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

			// Populating after the listeners are attached lets the saved selection text flow
			// through insertUpdate into a tree selection.
			populate(includeFoundation, mode);
		}

		/** DocumentListener implementation */
		public void changedUpdate(DocumentEvent event) {
		}

		/**
		 * Lays out from the buttons upwards. For a 250 x 400 panel with 25-high buttons, buttonY =
		 * 400 - 10 - 25 = 365. Outside subclass mode nameFieldY = 335 and nameLabelY = 310, so the
		 * scroller runs from 10 with height 310 - 10 - 10 = 290. In subclass mode the four rows
		 * sit at 340, 315, 290 and 265, leaving the scroller 245 high.
		 */
		public void doLayout() {
			int lh_gap = ComponentChooser.LH_GAP;

			Dimension size = getSize();
			Dimension nameLabelSize = nameLabel.getPreferredSize();
			Dimension nameFieldSize = nameField.getPreferredSize();
			Dimension okButtonSize = okButton.getPreferredSize();
			Dimension cancelButtonSize = cancelButton.getPreferredSize();
			Dimension subclassLabelSize = subclassLabel.getPreferredSize();

			int maxButtonWidth = Math.max(okButtonSize.width,
					cancelButtonSize.width);

			int listTop = 10;
			int buttonY = size.height - ComponentChooser.BOTTOM_GAP
					- okButtonSize.height;
			int buttonLeft;
			int textFieldX = lh_gap;
			int subclassFieldY = 0;
			int subclassLabelY = 0;
			int nameFieldY;
			int nameLabelY;

			// Position the rows from the buttons upwards; the scroller takes
			// the remaining space at the top.
			if (mode == ComponentChooser.MODE_SUBCLASS) {
				subclassFieldY = buttonY - ComponentChooser.ROW_GAP;
				subclassLabelY = subclassFieldY - ComponentChooser.ROW_GAP;
				nameFieldY = subclassLabelY - ComponentChooser.ROW_GAP;
				nameLabelY = nameFieldY - ComponentChooser.ROW_GAP;
			} else {
				nameFieldY = buttonY - 5 - ComponentChooser.ROW_GAP;
				nameLabelY = nameFieldY - ComponentChooser.ROW_GAP;
			}

			scroller.setBounds(lh_gap, listTop, size.width - 2 * lh_gap,
					nameLabelY - lh_gap - listTop);

			nameLabel
					.setBounds(lh_gap, nameLabelY, nameLabelSize.width,
							nameLabelSize.height);
			nameField.setBounds(textFieldX, nameFieldY, size.width
					- (2 * lh_gap), nameFieldSize.height);

			if (mode == ComponentChooser.MODE_SUBCLASS) {
				subclassLabel.setBounds(lh_gap, subclassLabelY,
						subclassLabelSize.width, subclassLabelSize.height);
				subclassField.setBounds(textFieldX, subclassFieldY, size.width
						- (2 * lh_gap), nameFieldSize.height);
			}

			// Both buttons get the wider preferred width and sit side by side at the right edge:
			// with width 250 and 80-wide buttons, OK spans 80 to 160 and Cancel 160 to 240.
			buttonLeft = size.width - (2 * maxButtonWidth) - lh_gap;
			okButton.setBounds(buttonLeft, buttonY, maxButtonWidth,
					okButtonSize.height);
			cancelButton.setBounds(size.width - maxButtonWidth - lh_gap,
					buttonY, maxButtonWidth, okButtonSize.height);

			nameLabel.validate();
			nameField.validate();
			okButton.validate();
			cancelButton.validate();
		}

		/** Does this component (type) match the mode passed in? */
		private boolean matchesMode(int type, int mode) {
			// Subclass mode accepts every code, choose-form only code 0, drop every code except 0
			// and 47, and toolbar drop only codes whose palette item is supported in static HTML.
			// An unknown mode accepts nothing.
			switch (mode) {
			case MODE_SUBCLASS:
				return true;
			case MODE_CHOOSE_FORM:
				return type == 0;
			case MODE_DROP:
				return type != 0 & type != 47;
			case MODE_DROP_ON_TOOLBAR:
				Palette.PaletteItem item = Palette
						.getPaletteItemForFoundationClass(type);
				return item != null && item.isSupportedInStaticHTML();
			default:
				return false;
			}
		}

		/**
		 * MouseListener implementation Examines whether the double-click occurs
		 * on a tree node. Dismisses the panel if it occurs on a node.
		 */
		public void mousePressed(MouseEvent event) {
			TreePath path;
			ComponentNode cn = null;

			// Acts on the lead selection rather than on the clicked row; the row check only
			// requires the double click to land on some row, and folder nodes never trigger OK.
			path = tree.getLeadSelectionPath();
			if (path != null)
				cn = (ComponentNode) path.getLastPathComponent();
			int rowIndex = tree.getRowForLocation(event.getX(), event.getY());
			if (rowIndex != -1 && event.getClickCount() == 2 && cn != null
					&& !(cn instanceof ComponentChooser.InnerPanel.FolderNode))
				okAction.actionPerformed(null);
		}

		public void mouseClicked(MouseEvent event) {
		}

		public void mouseEntered(MouseEvent event) {
		}

		public void mouseExited(MouseEvent event) {
		}

		public void mouseReleased(MouseEvent event) {
		}

		/**
		 * Populate the list with components. First, files (of allowable types)
		 * from the current project are inserted. Then, starting from the current
		 * project, files from all libraries used (recursively) by current
		 * project are inserted.
		 */
		void populate(boolean includeFoundation, int mode) {
			// Fresh sets for each dialog: one holds files already inserted, the other projects
			// already visited.
			populate(Project.currentProject, root, new HashSet(), new HashSet(),
					includeFoundation, mode);
			// Foundation classes use their index in Palette.foundationClassNames as the type code;
			// null names, index 43 and codes rejected by matchesMode are skipped.
			if (includeFoundation) {
				tree.insert(root, new ComponentChooser.InnerPanel.FolderNode("",
						"Foundation"));
				for (int i = 0; i < Palette.foundationClassNames.length; i++) {
					String name = Palette.foundationClassNames[i];
					if (matchesMode(i, mode) && name != null && i != 43)
						insertFile(name, i);
				}
			}

			// Restores the expansion saved by OK or Cancel. With no saved selection the first row
			// is selected; otherwise setting nameField fires insertUpdate, which selects the node
			// matching the saved text.
			tree.restoreExpandedNodes(Project.currentProject.componentChooserExpanded);
			if (Project.currentProject.componentChooserSelection.length() == 0)
				tree.setSelectionRow(0);
			else
				nameField
						.setText(Project.currentProject.componentChooserSelection);

		}

		/**
		 * Insert components into the list, starting with current project "proj"
		 */
		void populate(Project proj, ComponentNode root, Set done, Set doneLibs,
				boolean includeFoundation, int mode) {
			// Each visited project gets a Libraries folder under its node; this insertion happens
			// before the visited check.
			ComponentChooser.InnerPanel.FolderNode libsFolder = new ComponentChooser.InnerPanel.FolderNode(
					"", ComponentChooser.LIBRARIES);
			tree.insert(root, libsFolder);

			String projPath = Project.getNormalizedFileName(proj.path);
			// doneLibs stops a library reached along two paths, or through a cycle, from being
			// walked twice.
			if (doneLibs.contains(projPath))
				return;
			doneLibs.add(projPath);

			// Insert files of types listed in types[] into the project; make
			// sure they are not duplicates.
			for (int i = 0; i < types.length; i++) {
				int type = types[i];
				if (!matchesMode(type, mode))
					continue;
				String[] files = proj.getFiles(type);
				for (int j = 0; j < files.length; j++) {
					String file = files[j].replace('\\', '/');
					// done holds slash-normalized paths for the whole walk, so a file listed by
					// several projects is inserted once, by the first project that lists it; the
					// current project is walked first.
					if (!done.contains(file)) {
						insertFile(file, type);
						done.add(file);
					}
				}
			}

			// Insert folders
			String folderPrefix = Browser.getSourcePrefix(0);
			// Folder entries use type code 16, the code FolderNode carries. Only those under the
			// type-0 source prefix are added, so folders appear even when they hold no matching
			// file.
			String[] folders = proj.getFiles(16);
			for (int i = 0; i < folders.length; i++) {
				String folder = folders[i];
				if (folder.startsWith(folderPrefix))
					insertFolder(folder);
			}

			// Each immediate library gets a folder under this project's Libraries folder and is
			// filled recursively with the same done sets.
			Project[] libs = proj.getImmediateLibraries();
			for (int i = 0; i < libs.length; i++) {
				String libName = libs[i].getLibraryName();

				ComponentChooser.InnerPanel.FolderNode node = new ComponentChooser.InnerPanel.FolderNode(
						"", libName);
				tree.insert(libsFolder, node);
				populate(libs[i], node, done, doneLibs, includeFoundation, mode);
			}
		}

		/**
		 * Obtain the component that is currently selected, or null if there is
		 * no selection.
		 */
		private String getSelectedComponent() {
			// Turns the selected node's displayPath back into a slash path with the .fx suffix: a
			// displayPath of a\B, where the separator is a backslash, becomes a/B.fx.
			int row = tree.getMinSelectionRow();
			TreePath path = tree.getPathForRow(row);
			if (path != null) {
				ComponentNode cn = (ComponentNode) path
						.getLastPathComponent();
				return cn.displayPath.replace('\\', '/') + ".fx";
			}
			return null;
		}

		/**
		 * Insert node "path" (the last token is inserted) and create (as
		 * needed) all the parent node(s), with "path" separated in to nodes by
		 * '/' or '\' as separators.
		 */
		private void insertFile(String path, int type) {
			// Strips the type's source prefix and its separator. For prefix P and path P/a/b/C.fx
			// the tokens are a, b and C.fx, so folders a and b are created or reused and C.fx
			// becomes the leaf.
			String sourcePrefix = Browser.getSourcePrefix(type);
			String name = path.substring(sourcePrefix.length() + 1);
			String folderPath = "Classes";
			StringTokenizer st = new StringTokenizer(name, "\\/");
			int nTokens = st.countTokens();
			ComponentNode parent = root;

			// Paths outside the foundation tree that belong to a library are first nested under
			// Libraries folders. Library names are separated by File.pathSeparator and each nests
			// one level deeper: where that is ':', L1:L2 gives Libraries/L1/Libraries/L2. Library
			// folders are matched ignoring case.
			if (!path.startsWith("Classes/Foundation/")) {
				String fileName = Project.currentProject
						.getAbsolutePath(path);
				String libNames = Project.currentProject
						.getLibraryName(fileName);
				if (libNames != null) {
					StringTokenizer st2 = new StringTokenizer(libNames,
							java.io.File.pathSeparator);

					while (st2.hasMoreTokens()) {
						String libToken = st2.nextToken();
						ComponentNode newParent = null;
						ComponentChooser.InnerPanel.FolderNode libFolder = (ComponentChooser.InnerPanel.FolderNode) parent
								.getChild(ComponentChooser.LIBRARIES);
						if (libFolder == null) {
							libFolder = new ComponentChooser.InnerPanel.FolderNode(
									"", ComponentChooser.LIBRARIES);
							tree.insert(parent, libFolder);
						}

						newParent = (ComponentChooser.InnerPanel.FolderNode) libFolder
								.getChildIgnorecase(libToken);
						if (newParent == null) {
							newParent = new ComponentChooser.InnerPanel.FolderNode(
									"", libToken);
							// The new library folder is added under Libraries, so the next
							// lookup there finds it.
							tree.insert(libFolder, newParent);
						}
						parent = newParent;
					}
				}
			}

			for (int i = 0; i < nTokens - 1; i++) {
				String s = st.nextToken();
				ComponentNode newParent = (ComponentNode) parent.getChild(s);
				if (newParent == null) {
					// folderPath grows only when a folder is created, starting from Classes, and
					// becomes that folder's node path.
					folderPath = (folderPath.length() == 0) ? s : folderPath
							+ "/" + s;
					newParent = new ComponentChooser.InnerPanel.FolderNode(
							folderPath, s);
					tree.insert(parent, newParent);
				}
				parent = newParent;
			}

			// The last token becomes the leaf, and the leaf keeps the full original path.
			ComponentChooser.InnerPanel.LeafNode leaf = new ComponentChooser.InnerPanel.LeafNode(
					path, st.nextToken(), type);
			tree.insert(parent, leaf);
		}

		/**
		 * Insert node "path" (the last token is also inserted) and create (as
		 * needed) all the parent node(s), with "path" separated in to nodes by
		 * '/' or '\' as separators.
		 */
		private void insertFolder(String path) {
			// Works like insertFile, except that every token becomes a folder and each folder it
			// creates gets the whole given path as its node path.
			String folderPrefix = Browser.getSourcePrefix(0);
			String name = path.substring(folderPrefix.length() + 1);
			StringTokenizer st = new StringTokenizer(name, "\\/");
			int nTokens = st.countTokens();
			ComponentNode parent = root;

			if (!path.startsWith("Classes/Foundation/")) {
				String fileName = Project.currentProject
						.getAbsolutePath(path);
				String libNames = Project.currentProject
						.getLibraryName(fileName);
				if (libNames != null) {
					StringTokenizer st2 = new StringTokenizer(libNames,
							java.io.File.pathSeparator);
					// The Libraries folder is looked up here but never created, so it must already
					// exist under root; populate inserts it before any folder is added. Later
					// library names nest directly under the previous library folder, with no
					// Libraries level between them.
					parent = (ComponentChooser.InnerPanel.FolderNode) parent
							.getChild(ComponentChooser.LIBRARIES);
					while (st2.hasMoreTokens()) {
						String libToken = st2.nextToken();
						ComponentNode newParent = (ComponentChooser.InnerPanel.FolderNode) parent
								.getChildIgnorecase(libToken);
						if (newParent == null) {
							newParent = new ComponentChooser.InnerPanel.FolderNode(
									"", libToken);
							tree.insert(parent, newParent);
						}
						parent = newParent;
					}
				}
			}

			for (int i = 0; i < nTokens; i++) {
				String s = st.nextToken();
				ComponentNode newParent = (ComponentNode) parent.getChild(s);
				if (newParent == null) {
					newParent = new ComponentChooser.InnerPanel.FolderNode(path, s);

					tree.insert(parent, newParent);
				}
				parent = newParent;
			}
		}

		/** DocumentListener implementation */
		public void insertUpdate(DocumentEvent event) {
			// Changes written by the tree itself are ignored. A user edit in nameField moves the
			// tree selection, and an edit in subclassField marks the name as user-chosen; both
			// cases re-check OK.
			if (!settingTextFromTree) {
				if (event.getDocument() == nameField.getDocument())
					setTreeSelectionFromTextField();
				else
					subclassChanged = true;
				setOKButtonState();
			}
		}

		/**
		 * Enable (disable) the OK button depending on whether the selected node
		 * is a leaf node (folder)
		 */
		private void setOKButtonState() {
			boolean enabled;
			// With no selection the button keeps its current state. In subclass mode a leaf and a
			// non-blank subclass name are both required.
			int row = tree.getMinSelectionRow();
			TreePath path = tree.getPathForRow(row);
			if (path != null) {
				ComponentNode cn = (ComponentNode) path
						.getLastPathComponent();
				if (mode == ComponentChooser.MODE_SUBCLASS)
					enabled = cn instanceof ComponentChooser.InnerPanel.LeafNode
							&& subclassField.getText().trim().length() != 0;
				else
					enabled = cn instanceof ComponentChooser.InnerPanel.LeafNode;
				okButton.setEnabled(enabled);
			}
		}

		/** DocumentListener implementation */
		public void removeUpdate(DocumentEvent event) {
			// Same handling as insertUpdate, so deleting text also re-syncs the tree and the
			// button.
			if (!settingTextFromTree) {
				if (event.getDocument() == nameField.getDocument())
					setTreeSelectionFromTextField();
				else
					subclassChanged = true;
				setOKButtonState();
			}
		}

		/**
		 * Set the tree's selection by examining the line of text field as user
		 * types
		 */
		private void setTreeSelectionFromTextField() {
			// Set for the whole run so valueChanged does not write back into nameField while its
			// document is notifying; each exit path clears it.
			settingTreeFromText = true;

			String text = nameField.getText();
			StringTokenizer st = new StringTokenizer(text, "\\/");
			int nTokens = st.countTokens();
			boolean found = false;
			ComponentNode parent = root;

			// Empty text selects the root.
			if (nTokens == 0) {
				tree.select(root);
				settingTreeFromText = false;
				return;
			}

			// Follows exact folder names for every token but the last. If a folder is missing, the
			// walk stops at the deepest match and the token after the missing one is tried there.
			for (int j = 0; j < nTokens - 1; j++) {
				String s = st.nextToken();
				ComponentNode child = (ComponentNode) parent.getChild(s);
				if (child == null)
					break;
				parent = child;
			}
			// Selects the first child whose name starts with the last token. The text ui/ yields
			// the single token ui because the tokenizer drops the trailing slash; an exact match
			// followed by a separator also expands that row. If nothing matches, the selection is
			// left as it was.
			String token = st.nextToken();
			int nChildren = parent.getChildCount();
			for (int i = 0; i < nChildren; i++) {
				ComponentNode child = (ComponentNode) parent.getChildAt(i);
				String name = child.getName();
				if (name.startsWith(token)) {
					tree.select(child);
					int selectedRow = tree.getMinSelectionRow();
					tree.scrollRowToVisible(selectedRow);
					if (name.equals(token)
							&& (text.endsWith("/") || text.endsWith("\\")))
						tree.expandRow(selectedRow);
					found = true;
					break;
				}
			}

			settingTreeFromText = false;
		}

		/**
		 * TreeSelectionListener implementation Set the text of the field below
		 * the tree (which contains the full name of the selected component) to
		 * match the entry in the tree that is being selected. Also, enable the
		 * OK button if the selected node is a leaf (file) node.
		 */
		public void valueChanged(TreeSelectionEvent event) {
			// Runs for user selections and for selections made from the text field; in the second
			// case nameField is not rewritten.
			int row = tree.getMinSelectionRow();
			TreePath path = tree.getPathForRow(row);
			if (path != null) {
				ComponentNode cn = (ComponentNode) path
						.getLastPathComponent();
				String subclass = subclassField.getText().trim();

				setOKButtonState();

				if (!settingTreeFromText) {
					settingTextFromTree = true;
					nameField.setText(cn.displayPath);
					settingTextFromTree = false;
				}

				//
				// Set the subclass name to be the same as the selected
				// component + a number.
				//
				if (cn instanceof ComponentChooser.InnerPanel.LeafNode && mode == ComponentChooser.MODE_SUBCLASS
						&& (subclass.length() == 0 || !subclassChanged)) {
					// Counts up from 1 until the name is neither a .fx file in the source folder
					// nor an object the browser knows: for a leaf named Button with Button1 taken,
					// Button2 is proposed. This runs only while the user has not typed a subclass
					// name or has cleared it.
					int ii = 0;
					String compName;
					String sourcePrefix = Browser.getSourcePrefix(0);
					String fullPath = Project.currentProject.getSourceDir()
							+ "/" + sourcePrefix;
					do {
						compName = cn.getName() + String.valueOf(++ii);
					} while (Project.currentProject.isFileInProject(fullPath
							+ "/" + compName + ".fx")
							|| Browser.theBrowser.hasObject(sourcePrefix,
									compName));
					// The flag keeps insertUpdate from setting subclassChanged for this generated
					// text.
					settingTextFromTree = true;
					subclassField.setText(compName);
					settingTextFromTree = false;
					setOKButtonState();
				} else if (cn instanceof ComponentChooser.InnerPanel.FolderNode && mode == ComponentChooser.MODE_SUBCLASS
						&& !subclassChanged) {
					// Selecting a folder clears a generated name but leaves one the user typed.
					settingTextFromTree = true;
					subclassField.setText("");
					settingTextFromTree = false;
					setOKButtonState();
				}
			}
		}

		//
		// --- Implementation of WindowListener interface ---
		//

		/** Invoked the first time a window is made visible. */
		public void windowOpened(WindowEvent event) {
			// Brings the restored selection into view and gives the tree focus, so keys act on it
			// at once.
			int minSel = tree.getMinSelectionRow();
			if (minSel >= 0)
				tree.scrollRowToVisible(minSel);
			tree.requestFocus();
		}

		/** Invoked when the Window is set to be the active Window. */
		public void windowActivated(WindowEvent e) {
		}

		/** Invoked when a window is no longer the active Window. */
		public void windowDeactivated(WindowEvent e) {
		}

		/** Invoked when a Window is no longer visible. */
		public void windowClosed(WindowEvent e) {
		}

		/** Invoked when the user attempts to close the Window. */
		public void windowClosing(WindowEvent e) {
		}

		/** Invoked when a Window is changed from a minimized. */
		public void windowDeiconified(WindowEvent e) {
		}

		/** Invoked when a Window is changed to a minimized. */
		public void windowIconified(WindowEvent e) {
		}

		/**
		 * Text field that only accepts Java identifier characters and path
		 * separators.
		 */
		class NameField extends JTextField {
			/**
			 * Replaces the current selection with the specified text, or beeps
			 * and does nothing if the text contains a character that is not
			 * allowed.
			 */
			public void replaceSelection(String content) {
				// A paste with any disallowed character is rejected whole: a-b beeps and inserts
				// nothing. Null goes straight to JTextField.
				if (content != null) {
					char[] contentChars = content.toCharArray();
					for (int i = 0; i < contentChars.length; i++) {
						char c = contentChars[i];
						if (c != '/' && c != '\\'
								&& !Character.isJavaIdentifierPart(c)) {
							getToolkit().beep();
							return;
						}
					}
				}
				super.replaceSelection(content);
			}
		}

		/**
		 * Special text field for entering the base class name.
		 */
		class BaseClassField extends ComponentChooser.InnerPanel.NameField {
			/**
			 * Lets UP_KEY, DOWN_KEY, Ctrl+HOME_KEY and Ctrl+END_KEY move the
			 * selection in the tree, and ENTER_KEY expand or collapse the
			 * selected row while OK is disabled.
			 */
			public void processKeyEvent(KeyEvent event) {
				if (this == subclassField) {
					super.processKeyEvent(event);
					return;
				}

				int keyCode = event.getKeyCode();
				boolean controlDown = event.isControlDown();
				Tree tree = ComponentChooser.InnerPanel.this.tree;
				int row;
				int count;

				// Plain Up and Down move the tree selection one row, clamped at the first and last
				// rows; Ctrl+Home and Ctrl+End jump to the ends. These act on KEY_PRESSED only,
				// and the other events for those keys are not passed on. The other modifier
				// combinations get the normal text field handling.
				switch (keyCode) {
				case UP_KEY:
					if (!controlDown) {
						if (event.getID() == KeyEvent.KEY_PRESSED) {
							row = tree.getMinSelectionRow();
							if (row > 0) {
								tree.setSelectionRow(row - 1);
								tree.scrollRowToVisible(row - 1);
							}
						}
					} else {
						super.processKeyEvent(event);
					}
					break;

				case DOWN_KEY:
					if (!controlDown) {
						if (event.getID() == KeyEvent.KEY_PRESSED) {
							row = tree.getMinSelectionRow();
							if (row < tree.getRowCount() - 1) {
								tree.setSelectionRow(row + 1);
								tree.scrollRowToVisible(row + 1);
							}
						}
					} else {
						super.processKeyEvent(event);
					}
					break;

				case HOME_KEY:
					if (controlDown) {
						if (event.getID() == KeyEvent.KEY_PRESSED) {
							count = tree.getRowCount();
							if (count > 0) {
								tree.setSelectionRow(0);
								tree.scrollRowToVisible(0);
							}
						}
					} else {
						super.processKeyEvent(event);
					}
					break;

				case END_KEY:
					if (controlDown) {
						if (event.getID() == KeyEvent.KEY_PRESSED) {
							count = tree.getRowCount();
							if (count > 0) {
								tree.setSelectionRow(count - 1);
								tree.scrollRowToVisible(count - 1);
							}
						}
					} else {
						super.processKeyEvent(event);
					}
					break;

				// With OK enabled, Enter gets the field's normal handling. With OK disabled,
				// pressing Enter toggles the selected row, so a folder opens instead of the dialog
				// confirming.
				case ENTER_KEY:
					if (okButton.isEnabled())
						super.processKeyEvent(event);
					else {
						if (event.getID() == KeyEvent.KEY_PRESSED) {
							row = tree.getMinSelectionRow();
							if (tree.isExpanded(row))
								tree.collapseRow(row);
							else
								tree.expandRow(row);
						}
					}
					break;

				case LEFT_KEY:
				case RIGHT_KEY:
				case BACKSPACE_KEY:
					super.processKeyEvent(event);
					break;

				default:
					super.processKeyEvent(event);
				}
			}
		}

		/**
		 * The panel for drawing the tree of components.
		 */
		class MyScrollingTree extends ScrollingTree {
			MyScrollingTree(NamedTreeNode root) {
				super(root);
			}

			/**
			 * Enter in the tree confirms at once when OK is enabled and reports the key as
			 * handled; any other event returns false.
			 */
			protected boolean doHandleKeyEvent(KeyEvent event) {
				if (event.getID() == KeyEvent.KEY_PRESSED
						&& event.getKeyCode() == ENTER_KEY
						&& okButton.isEnabled()) {
					okAction.actionPerformed(null);
					return true;
				}
				return false;
			}
		}

		/** Custom tree cell to set icons. */
		public class MyTreeCellRenderer extends DefaultTreeCellRenderer {
			public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean selected, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {

				// Passing hasFocus | selected draws the focus border on selected cells too; the
				// node's own icon then replaces the default one when it has one.
				super.getTreeCellRendererComponent(tree, value, selected,
						expanded, leaf, row, hasFocus | selected);

				// Finds the node by row in the dialog's tree rather than through value.
				TreePath path = ComponentChooser.InnerPanel.this.tree.getPathForRow(row);

				if (path != null) {
					ComponentNode n = (ComponentNode) path
							.getLastPathComponent();

					Icon icon = n.getIcon();
					if (icon != null) {
						setIcon(icon);
					}
				}
				return this;
			}
		}

		/**
		 * Tree node to display a folder.
		 */
		class FolderNode extends ComponentChooser.InnerPanel.ComponentNode {
			/**
			 * Folders carry type code 16, whose iconNames entry is null, so the renderer keeps the
			 * tree's folder icons for them.
			 */
			FolderNode(String path, String name) {
				super(path, name, 16, true);
			}
		}

		/**
		 * Bottom-level tree node to display a file.
		 */
		class LeafNode extends ComponentChooser.InnerPanel.ComponentNode {
			LeafNode(String path, String name, int type) {
				super(path, name, type, false);
			}
		}

		/** Base class for the nodes of the component tree */
		class ComponentNode extends SortedTreeNode {
			private String path, displayPath;
			private int type;
			private String tooltip;

			/**
			 * Constructor for tree node. "displayPath" is the path used to
			 * identify the component and is shown in the field below the tree.
			 */
			ComponentNode(String path, String name, int type,
					boolean allowsChildren) {
				// The node text is the base name of name, while path is kept whole. displayPath
				// strips the type-0 source prefix, its separator and the extension, then uses the
				// platform separator: P/a/B.fx becomes a/B, shown as a\B where the separator is a
				// backslash. Paths outside the prefix are shown as given, and an empty path shows
				// as empty.
				super(BrowserNode.getBaseName(name), // set node name to the
														// file base name
						allowsChildren, true);
				this.path = path;
				this.type = type;
				String sp = Browser.getSourcePrefix(0);
				if (path.length() == 0)
					displayPath = "";
				else if (!path.startsWith(sp))
					displayPath = path;
				else {
					String name2 = path.substring(sp.length() + 1);
					int dot = name2.lastIndexOf('.');
					if (dot == -1)
						displayPath = name2;
					else
						displayPath = name2.substring(0, dot);
					displayPath = displayPath.replace('\\', '/').replace('/',
							File.separatorChar);
				}

				// type must be a valid index into iconNames.
				if (ComponentChooser.iconNames[type] != null)
					setIcon(IconFactory.loadIcon(ComponentChooser.iconNames[type]));

				// tooltip is provided by the project that owns the path
				Project proj = Project.currentProject.getProject(path);
				if (proj != null)
					tooltip = proj.getToolTip(path);
			}

			/**
			 * Reports the tooltip text associated with the node.
			 */
			public String getToolTipText() {
				return tooltip;
			}
		}

		/**
		 * Special text area for display the message (above the tree).
		 */
		class MessageArea extends JTextArea {
			/**
			 * Wraps at word boundaries and blends into the panel because it is transparent and
			 * read-only.
			 */
			MessageArea() {
				setLineWrap(true);
				setWrapStyleWord(true);
				setOpaque(false);
				Font font = new Font("Dialog", Font.PLAIN, 12);
				setFont(font);
				setEditable(false);
			}

			/**
			 * Kept out of keyboard focus traversal.
			 */
			public boolean isFocusTraversable() {
				return false;
			}
		}

		/**
		 * Listener for the "OK" button.
		 */
		class OKAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				// Validates the subclass path, applies the drop rules, then saves the tree state
				// and publishes the result. Each failed check shows an error and keeps the dialog
				// open.
				String base = nameField.getText();
				String subclassed = subclassField.getText();
				char[] chars = subclassed.toCharArray();
				StringBuilder sb = new StringBuilder();
				// Collapses each run of slashes into one and turns backslashes into slashes, so
				// a//b\/c becomes a/b/c. The result then goes under the type-0 source prefix with
				// exactly one separator between them.
				boolean lastWasSlash = false;

				/* Clean up subclassed */
				for (int i = 0; i < chars.length; i++) {
					char ch = chars[i];
					boolean isSlash = (ch == '/' || ch == '\\');
					if (!isSlash || !lastWasSlash) {
						lastWasSlash = isSlash;
						sb.append(ch);
					}
				}
				subclassed = sb.toString().replace('\\', '/');
				if (subclassed.startsWith("/")) {
					subclassed = Browser.getSourcePrefix(0) + subclassed;
				} else
					subclassed = Browser.getSourcePrefix(0) + "/" + subclassed;

				String fileName = Project.currentProject
						.getAbsolutePath(subclassed);
				boolean valid = Browser.theBrowser.isPathValid(subclassed);
				// Paths the browser rejects, or longer than 200 characters, are refused before any
				// state is saved.
				if (!valid || subclassed.length() > 200) {
					IDE.theFrame
							.displayError(IDEMsg.getMessage("InvalidSubclass"));
					return;
				}

				TreePath path = tree.getLeadSelectionPath();
				// Extra checks apply only when dropping into a RepeatingAreaPanel. The panel may
				// forbid the type, code 41 is refused where the panel has a navigation bar, and
				// code 42 is refused in any such drop.
				if (mode == ComponentChooser.MODE_DROP && container != null
						&& container instanceof RepeatingAreaPanel
						&& path != null) {
					RepeatingAreaPanel panel = (RepeatingAreaPanel) container;
					ComponentChooser.InnerPanel.ComponentNode node = (ComponentChooser.InnerPanel.ComponentNode) path
							.getLastPathComponent();

					if (!panel.isDropValid(node.type)) {
						IDE.theFrame.displayError(IDEMsg
								.getMessage("NotAllowedInGrids"));
						return;
					}
					if (panel.hasNavigationBar()
							&& node.type == 41) {
						IDE.theFrame.displayError(IDEMsg
								.getMessage("BadNavPaste1"));
						return;
					}
					if (node.type == 42) {
						IDE.theFrame.displayError(IDEMsg
								.getMessage("BadPasteFileChooser"));
						return;
					}
				}

				// The expanded nodes and the name text are saved so populate reopens the next
				// dialog at the same place.
				Project.currentProject.componentChooserExpanded = tree
						.getExpandedNodes();
				Project.currentProject.componentChooserSelection = base;
				Project.currentProject.storeState();
				// The type-0 source prefix, a slash, then the selected path with .fx: for prefix P
				// and displayPath a/B this gives P/a/B.fx.
				result = Browser.getSourcePrefix(0) + "/"
						+ getSelectedComponent();
				ComponentChooser.subclass = subclassed;
				// Hiding the modal dialog lets the waiting display call return.
				ComponentChooser.this.setVisible(false);
			}
		}

		/**
		 * Listener for the "Cancel" button.
		 */
		class CancelAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				// Saves the expansion state but not the selection, and leaves result null.
				Project.currentProject.componentChooserExpanded = tree
						.getExpandedNodes();
				Project.currentProject.storeState();
				ComponentChooser.this.setVisible(false);
			}
		}

		/**
		 * Processes VK_ENTER key in rootpane.
		 */
		class EnterAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				// Enter does nothing while OK is disabled.
				if (okButton.isEnabled())
					okAction.actionPerformed(e);
				return;
			}
		}

		/**
		 * Does nothing.
		 */
		class IgnoreAction extends AbstractAction {
			public void actionPerformed(ActionEvent event)
			{
			}
		}

	/**
	 * Processes VK_UP key in rootpane.
	 */
	class UpAction extends AbstractAction
	{
	  public void actionPerformed(ActionEvent e)
	  {
	    Tree  tree     = ComponentChooser.InnerPanel.this.tree;
	    // Moves the selection up one row, stopping at the first row.
	    int   row      = tree.getMinSelectionRow();
	    int   count    = tree.getRowCount();

	    if (row > 0)
	    {
	      tree.setSelectionRow(row - 1);
	      tree.scrollRowToVisible(row - 1);
	    }
	  }
	}

	/**
	 * Processes VK_DOWN key in rootpane.
	 */
	class DownAction extends AbstractAction
	{
	  public void actionPerformed(ActionEvent e)
	  {
	    Tree  tree     = ComponentChooser.InnerPanel.this.tree;
	    // Moves the selection down one row, stopping at the last row.
	    int   row      = tree.getMinSelectionRow();

	    if (row < tree.getRowCount() - 1)
	    {
	      tree.setSelectionRow(row + 1);
	      tree.scrollRowToVisible(row + 1);
	    }
	  }
	}
	}
}
