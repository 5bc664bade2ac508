/*
 * A modal dialog edits either a menu bar or a tree of nodes, given as tab-separated text, and
 * returns the edited structure serialized the same tab-separated way. display builds the dialog,
 * centers it over the IDE frame and blocks until it is hidden. InnerPanel parses the text into
 * Node objects shown in a tree and mirrors the selected node into form fields. Field edits are
 * written back to that node whenever the selection moves or a structural button is pressed. The
 * enabled state of the OK button doubles as the unsaved-changes flag that Enter handling and
 * window closing read, and only OK sets the result, so every other way out leaves it null.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.EditableComboBox;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.NamedTreeNode;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.ide.Tree;
import com.torrovo.nxj.ide.UActionTextField;
import com.torrovo.nxj.ide.UJButton;
import com.torrovo.util.GenericNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public
class MenuEditor extends JDialog
{
	private static final int WIDTH = 500;		// Width of the menubar editor window
	private static final int BOTTOM_INSET = 10;
	private static final int HEIGHT = 500;		// Height of the menubar editor window
	private static final int DIALOG_TITLE_GAP = 25;
	private static final int LH_GAP = 10;		// Left hand horizontal gap between components
	private static final int BOTTOM_GAP = 10;	// Vertical gap between the bottom of components and bottom of window
	private static final int LABEL_GAP = 20;	// Gap between label components and adjacent text field
	private static final int BUTTON_GAP = 20;	// Gap between buttoncomponents and the right side of the window
	private static final int BUTTON_WIDTH = 90;	// Width of OK and cancel button
	private static final int BUTTON_HEIGHT = 25;	// Height of OK and cancel button
	private static final int ROW_GAP = 25;	// Vertical distance from one row of components to the next
	private static final int FIELD_WIDTH = 200;// Width of text fields
	/**
	 * Title given to separator nodes; itemStateChanged also compares a node's name against it to
	 * tell that a node was a separator when the check box is cleared.
	 */
	private static final String SEPERATOR_NAME = "---------";
	private InnerPanel innerPanel;
	private static String subclass;

	private static final String MENU_TITLE = "Menu Items";
	private static final String TREE_TITLE = "Tree Nodes";

	/**
	 * Choices for the context combo box; nodes store the chosen name wrapped in angle brackets,
	 * e.g. form becomes <form>, and valueChanged strips them again before selecting.
	 */
	private static final String[] contextNames = {"current", "form", "parent"};

	/**
	 * Modal dialog owned by the IDE frame, titled for menu items or tree nodes depending on
	 * isMenu; the inner panel supplies all content and handles window events.
	 */
	MenuEditor (String items, boolean isMenu)
	{
		super(IDE.theFrame, isMenu ? MENU_TITLE : TREE_TITLE, true);
		Insets insets = getInsets();
		BoxLayout boxLayout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
		setSize (WIDTH + insets.left + insets.right, HEIGHT + insets.top + insets.bottom);
		innerPanel = new InnerPanel(items, isMenu);
		getContentPane().add(innerPanel);
		getContentPane().setLayout(boxLayout);
		addWindowListener(innerPanel);
		// Closing is left entirely to windowClosing, so the user can cancel the save prompt and
		// keep the dialog open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Shows the editor and blocks until it is hidden, because the dialog is modal; returns the
	 * serialized tree after OK, or null after cancel or closing without saving.
	 */
	public static String display (String items, boolean isMenu)
	{
		IDE.theFrame.getBounds();
		Toolkit.getDefaultToolkit().getScreenSize();
		MenuEditor dlg = new MenuEditor(items, isMenu);
		Insets insets = dlg.getInsets();
		if (insets.top == 0)
		{
			insets.top = 24;
			insets.bottom = 4;
		}
		Rectangle location = IDE.theFrame.getBounds();
		// Centers the fixed-size dialog over the IDE frame, clamped to non-negative coordinates;
		// e.g. a frame at x 50 with width 300 gives 50 + (300 - 500) / 2 = -50, which Math.max
		// raises to 0.
		dlg.setBounds
		(
			Math.max(0, location.x + (location.width - WIDTH ) / 2),
			Math.max(0, location.y + (location.height - HEIGHT) / 2),
			WIDTH,
			HEIGHT
		);
		dlg.validate();
		dlg.setVisible(true);
		return dlg.innerPanel.result;
	}

	/**
	 * Holds the form and the tree and listens for text, selection, item, window and focus events,
	 * so every edit passes through its methods.
	 */
	class InnerPanel extends JPanel implements DocumentListener, TreeSelectionListener, ItemListener, WindowListener, FocusListener
	{
		JCheckBox seperator = new JCheckBox();
		JLabel titleLabel = new JLabel();
		JTextField titleField = new JTextField();
		UActionTextField localizedField, localizedToolTipField;
		JLabel commandLabel = new JLabel();
		EditableComboBox commandField = new EditableComboBox();
		JLabel contextLabel = new JLabel();
		JComboBox contextField = new JComboBox();
		JLabel paramLabel = new JLabel();
		JTextField paramField = new JTextField();
		JLabel iconLabel = new JLabel();
		UActionTextField iconField = new UActionTextField();
		JLabel tooltipLabel = new JLabel();
		JTextField tooltipField = new JTextField();

		JButton addButton = new UJButton();
		JButton removeButton = new UJButton();
		JButton leftButton = new UJButton();
		JButton rightButton = new UJButton();
		JButton upButton = new UJButton();
		JButton downButton = new UJButton();

		private AbstractAction okAction = new OKAction();
		private AbstractAction cancelAction = new CancelAction();
		/**
		 * Starts disabled; any edit enables it, and from then on it serves as the changed flag
		 * tested by EnterAction and windowClosing.
		 */
		private JButton okButton = new JButton();
		private JButton cancelButton = new JButton();
		/**
		 * Top of the edited tree; its serialization becomes the result.
		 */
		private Node root;
		private ScrollingTree scroller;
		private Tree tree;
		/**
		 * Node whose values the form currently shows; acceptChangesForCurrentNode copies edits
		 * into it, so it must be set before that method runs.
		 */
		private Node selectedNode;
		private boolean isMenu;
		/**
		 * Stays null unless OKAction runs, which is how display tells OK from cancel.
		 */
		private String result;
		/**
		 * True while valueChanged copies a node into the fields, so the resulting document and
		 * item events do not mark the editor as changed.
		 */
		private boolean settingTextFromTree;
		private boolean settingTreeFromText;
		private boolean subclassChanged;

		
		public InnerPanel (String items, boolean isMenu)
		{
			MnemonicMessage okMM = IDEMsg.getMnemonicMessage("OkMM");
			MnemonicMessage cancelMM = IDEMsg.getMnemonicMessage("CancelMM");
			MnemonicMessage titleMM = IDEMsg.getMnemonicMessage("TitleMM");
			MnemonicMessage commandMM = IDEMsg.getMnemonicMessage("CommandMM");
			MnemonicMessage contextMM = IDEMsg.getMnemonicMessage("CommandContextMM");
			MnemonicMessage commandParamMM = IDEMsg.getMnemonicMessage("CommandParamMM");
			MnemonicMessage iconMM = IDEMsg.getMnemonicMessage("IconMM");
			MnemonicMessage tooltipMM = IDEMsg.getMnemonicMessage("TooltipMM");
			MnemonicMessage seperatorMM = IDEMsg.getMnemonicMessage("SeperatorMM");

			// Absolute positioning: doLayout places every child by hand.
			setLayout(null);
			this.isMenu = isMenu;
			root = parseItems(items);
			scroller = new ScrollingTree(root);
			tree = scroller.getTree();
			tree.addTreeSelectionListener(this);
			tree.setAlwaysHighlightSelection(true);
			tree.select(root);

			titleLabel.setDisplayedMnemonic(titleMM.getMnemonic());
			titleLabel.setText(titleMM.getText());
			titleLabel.setLabelFor(titleField);

			commandLabel.setDisplayedMnemonic(commandMM.getMnemonic());
			commandLabel.setText(commandMM.getText());
			commandLabel.setLabelFor(commandField.getTextField());

			contextLabel.setDisplayedMnemonic(contextMM.getMnemonic());
			contextLabel.setText(contextMM.getText());
			contextLabel.setLabelFor(contextField);
			for (int i = 0; i < contextNames.length; i++)
				contextField.addItem(contextNames[i]);

			paramLabel.setDisplayedMnemonic(commandParamMM.getMnemonic());
			paramLabel.setText(commandParamMM.getText());
			paramLabel.setLabelFor(paramField);
			paramField.getDocument().addDocumentListener(this);

			iconLabel.setDisplayedMnemonic(iconMM.getMnemonic());
			iconLabel.setText(iconMM.getText());
			iconLabel.setLabelFor(iconField.getTextField());

			tooltipLabel.setDisplayedMnemonic(tooltipMM.getMnemonic());
			tooltipLabel.setText(tooltipMM.getText());
			tooltipLabel.setLabelFor(tooltipField);

			// Editable fields report every change so that typing enables OK; the title field also
			// commits on focus loss so the tree label follows the typed title.
			titleField.getDocument().addDocumentListener(this);
			titleField.addFocusListener(this);
			contextField.addItemListener(this);
			tooltipField.getDocument().addDocumentListener(this);
			iconField.getTextField().getDocument().addDocumentListener(this);
			iconField.addActionListener(new ChooseIconAction());

			seperator.setText(seperatorMM.getText());
			seperator.setMnemonic(seperatorMM.getMnemonic());
			seperator.addItemListener(this);

			// The command combo box offers the known command names; only its item events are
			// listened to, not its text.
			String[] commandNames = PropertyTable.getCommands();
			for (int i = 0; i < commandNames.length; i++)
				commandField.addItem(commandNames[i]);
			commandField.addItemListener(this);
			addButton.setText(IDEMsg.getMessage("Add"));
			addButton.addActionListener (new AddAction());
			removeButton.setText(IDEMsg.getMessage("Remove"));
			removeButton.addActionListener (new RemoveAction());
			leftButton.setIcon(IconFactory.loadIcon("images/left.gif"));
			leftButton.addActionListener (new LeftAction());
			rightButton.setIcon(IconFactory.loadIcon("images/right.gif"));
			rightButton.addActionListener (new RightAction());
			upButton.setIcon(IconFactory.loadIcon("images/up.gif"));
			upButton.addActionListener (new UpAction());
			downButton.setIcon(IconFactory.loadIcon("images/down.gif"));
			downButton.addActionListener (new DownAction());

			add(addButton);
			add(removeButton);
			add(leftButton);
			add(rightButton);
			add(upButton);
			add(downButton);

			okButton.setText(okMM.getText());
			okButton.setMnemonic(okMM.getMnemonic());
			okButton.addActionListener(okAction);
			okButton.setEnabled(false);
			cancelButton.setText(cancelMM.getText());
			cancelButton.setMnemonic(cancelMM.getMnemonic());
			cancelButton.addActionListener(cancelAction);

			add(seperator);
			add(titleLabel);
			// In localized mode the title field is wrapped in a UActionTextField whose action
			// opens the tag editor; the wrapper is what gets added and laid out, while the text is
			// still read from titleField.
			if (LayoutPanel.thePanel.localized)
			{
				localizedField = new UActionTextField(titleField);
				localizedField.addActionListener(new TagAction(titleField));
				add(localizedField);
			}
			else
				add(titleField);

			add(commandLabel);
			add(commandField);
			add(contextLabel);
			add(contextField);
			add(paramLabel);
			add(paramField);
			add(iconLabel);
			add(iconField);
			// The tooltip row exists only for tree nodes; doLayout reserves an extra row for it by
			// the same test.
			if (!isMenu)
			{
				add(tooltipLabel);
				if (LayoutPanel.thePanel.localized)
				{
					localizedToolTipField = new UActionTextField(tooltipField);
					localizedToolTipField.addActionListener(new TagAction(tooltipField));
					add(localizedToolTipField);
				}
				else
					add(tooltipField);
			}

			add(scroller);
			add(okButton);
			add(cancelButton);
			// Enter saves only when there are changes and Escape cancels, from any focused
			// descendant of the panel; the same bindings are also registered on the tree itself.
			registerKeyboardAction(new EnterAction(), "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			tree.registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			tree.registerKeyboardAction(new EnterAction(), "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }

	public void focusGained (FocusEvent e) {}

	/**
	 * Commits the form into the selected node when the title field loses focus, so the tree label
	 * reflects the new title.
	 */
	public void focusLost (FocusEvent e)
	{
		if (selectedNode != null)
			acceptChangesForCurrentNode();
	}

	/**
	 * Copies the form into selectedNode field by field and enables OK if any value differed.
	 * Callers must make sure selectedNode is set. A separator always takes the separator title
	 * whatever the field holds, and a null command becomes the empty string. Node fields are
	 * compared with equals, so they must not be null.
	 */
	public void acceptChangesForCurrentNode ()
	{
		boolean counts = seperator.isSelected();
		String title = titleField.getText();
		String command = commandField.getText();
                String context = (String)contextField.getSelectedItem();
		String param = paramField.getText();
		String icon = iconField.getText();
		String tooltip = tooltipField.getText();
		boolean treeChanged = false;

		if (command == null)
			command = "";
		// When the separator flag flips, the node is renamed at once; the title check below then
		// renames a separator again, to the separator title.
		if (counts != selectedNode.seperator)
		{
			treeChanged = true;
			selectedNode.seperator = counts;
			selectedNode.setName(tree, title);
		}
		if (counts)
				title = SEPERATOR_NAME;
		if (!selectedNode.title.equals(title))
		{
			treeChanged = true;
			selectedNode.title = title;
			selectedNode.setName(tree, title);
		}
		if (!selectedNode.command.equals(command))
		{
			treeChanged = true;
			selectedNode.command = command;
		}
                // No context choice, as after checking separator, which clears the combo, is
                // stored as <current>; otherwise the name is wrapped, e.g. parent becomes
                // <parent>.
                String con = "<current>";
		if (context != null)
			con = "<" + context + ">";
		if (!selectedNode.context.equals(con))
		{
			treeChanged = true;
			selectedNode.context = con;
		}
		if (!selectedNode.param.equals(param))
		{
			treeChanged = true;
			selectedNode.param = param;
		}
		if (!selectedNode.icon.equals(icon))
		{
			treeChanged = true;
			selectedNode.icon = icon;
		}
		if (!selectedNode.tooltip.equals(tooltip))
		{
			treeChanged = true;
			selectedNode.tooltip = tooltip;
		}
		if (treeChanged)
			okButton.setEnabled(true);
	}

        public void changedUpdate (DocumentEvent e) {}

	/**
	 * Places the tree at the top left, the six structure buttons in a column to its right, the
	 * labeled field rows below the tree, and OK and Cancel at the bottom right. The tree gets
	 * whatever height remains after reserving nGaps steps of ROW_GAP above the bottom buttons.
	 */
	public void doLayout ()
	{
		Dimension size = getSize();
		Dimension buttonSize = okButton.getPreferredSize();
		int buttonWidth = Math.max(buttonSize.width, cancelButton.getPreferredSize().width);
		int labelWidth = 0;
		int treeHeight;
		int treeX;
		int treeWidth;
		int buttonX;
		int buttonHeight;
		int y = LH_GAP;
		int fieldX;
		int fieldWidth;
		int labelY;
		int buttonBottomY;
		Component c;
		Component[] components = getComponents();
		Dimension labelSize = titleLabel.getPreferredSize();
		Dimension fieldSize = titleField.getPreferredSize();
		Dimension seperatorSize = seperator.getPreferredSize();
		// Number of ROW_GAP steps reserved below the tree: one more when the tooltip row is shown.
		int nGaps = isMenu ? 7 : 8;
		int maxButtonWidth;
		int minO = Math.max(addButton.getPreferredSize().width, removeButton.getPreferredSize().width);
		minO = Math.max(minO, leftButton.getPreferredSize().width);
		minO = Math.max(minO, rightButton.getPreferredSize().width);
		buttonHeight = Math.max(addButton.getPreferredSize().height, leftButton.getPreferredSize().height);
		maxButtonWidth = Math.max(minO, upButton.getPreferredSize().width);
		buttonHeight = Math.max(addButton.getPreferredSize().height, downButton.getPreferredSize().height);
		// Height the six side buttons need, each followed by a 10-pixel gap; e.g. 25-pixel buttons
		// need 6 * 35 = 210.
		int minTreeHeight = 6 * (buttonHeight + 10);

		// Label column width is the widest label actually added, so the tooltip label counts only
		// when editing tree nodes.
		for (int i = 0; i < components.length; i++)
		{
			c = components[i];
			if (c instanceof JLabel)
				labelWidth = Math.max(labelWidth, c.getPreferredSize().width);
		}
		fieldX = LH_GAP + labelWidth + LABEL_GAP;
		buttonBottomY = size.height - LH_GAP - buttonSize.height;
		// E.g. a 500-high panel with a 25-high OK button gives buttonBottomY = 500 - 10 - 25 = 465
		// and, for a menu, labelY = 465 - 10 - 7 * 25 = 280, so the tree is 270 high, the
		// separator row starts at 290 and the icon row at 415.
		labelY = buttonBottomY - BOTTOM_GAP - nGaps * ROW_GAP;
		treeHeight = labelY - LH_GAP;
		treeX = LH_GAP;
		// Tree width leaves room for the button column plus a gap; e.g. width 500 and 90-wide
		// buttons give treeWidth 380, so the tree ends at 390 and the buttons start at buttonX
		// 400.
		treeWidth = size.width - BUTTON_GAP - LH_GAP - maxButtonWidth;
		// Fields end one pixel short of the tree's right edge, so the field and tree columns line
		// up.
		fieldWidth = LH_GAP + treeWidth - 1 - fieldX;
                buttonX = size.width - LH_GAP - maxButtonWidth;
		// E.g. a 270-high tree and a 210-high button stack give upperButtonY = 10 + 60 / 2 = 40.
		int upperButtonY;

		// Center the button column vertically beside the tree when there is room
		if (treeHeight > minTreeHeight)
			upperButtonY = LH_GAP + (treeHeight - minTreeHeight) / 2;
		else
			upperButtonY = LH_GAP;
		scroller.setBounds(treeX, LH_GAP, treeWidth, treeHeight);
		y = labelY + LH_GAP;
		seperator.setBounds(LH_GAP, y, seperatorSize.width, seperatorSize.height);
		y += ROW_GAP;
		titleLabel.setBounds(LH_GAP, y, labelWidth, labelSize.height);
		// Positions whichever title component the constructor added, the localized wrapper or the
		// plain field.
		if (LayoutPanel.thePanel.localized)
			localizedField.setBounds(fieldX, y, fieldWidth, fieldSize.height);
		else
			titleField.setBounds(fieldX, y, fieldWidth, fieldSize.height);
		y += ROW_GAP;
		commandLabel.setBounds(LH_GAP, y, labelWidth, labelSize.height);
		commandField.setBounds(fieldX, y, fieldWidth, fieldSize.height);
		y += ROW_GAP;
		contextLabel.setBounds(LH_GAP, y, labelWidth, labelSize.height);
		contextField.setBounds(fieldX, y, fieldWidth, fieldSize.height);
		y += ROW_GAP;
		paramLabel.setBounds(LH_GAP, y, labelWidth, labelSize.height);
		paramField.setBounds(fieldX, y, fieldWidth, fieldSize.height);
		y += ROW_GAP;
		iconLabel.setBounds(LH_GAP, y, labelWidth, labelSize.height);
		iconField.setBounds(fieldX, y, fieldWidth, fieldSize.height);

		if (!isMenu)
		{
			y += ROW_GAP;
			tooltipLabel.setBounds(LH_GAP, y, labelWidth, labelSize.height);
			if (LayoutPanel.thePanel.localized)
				localizedToolTipField.setBounds(fieldX, y, fieldWidth, fieldSize.height);
			else
				tooltipField.setBounds(fieldX, y, fieldWidth, fieldSize.height);
		}

		y = upperButtonY;
		addButton.setBounds(buttonX, y, maxButtonWidth, buttonHeight);
		y += buttonHeight + LH_GAP;
		removeButton.setBounds(buttonX, y, maxButtonWidth, buttonHeight);
		y += buttonHeight + LH_GAP;
		leftButton.setBounds(buttonX, y, maxButtonWidth, buttonHeight);
		y += buttonHeight + LH_GAP;
		rightButton.setBounds(buttonX, y, maxButtonWidth, buttonHeight);
		y += buttonHeight + LH_GAP;
		upButton.setBounds(buttonX, y, maxButtonWidth, buttonHeight);
		y += buttonHeight + LH_GAP;
		downButton.setBounds(buttonX, y, maxButtonWidth, buttonHeight);
		// OK and Cancel sit side by side at the bottom right, both as wide as the wider of the
		// two.
		okButton.setBounds(size.width - (2 * buttonWidth) - LH_GAP, buttonBottomY, buttonWidth, buttonSize.height);
		cancelButton.setBounds(size.width - buttonWidth - LH_GAP, buttonBottomY, buttonWidth, buttonSize.height);
		titleLabel.validate();
		titleField.validate();
		okButton.validate();
		cancelButton.validate();
	}

	/**
	 * Any text change marks the editor changed unless the text is being loaded from the tree;
	 * removeUpdate does the same.
	 */
	public void insertUpdate (DocumentEvent e)
	{
		if (!settingTextFromTree)
			okButton.setEnabled(true);
	}

	/**
	 * False for the root, which has no parent.
	 */
	private boolean isFirstChild (Node node)
	{
		Node parent = (Node)node.getParent();

		return parent != null && node == parent.getChildAt(0);
	}

	/**
	 * Also false for the root.
	 */
	private boolean isLastChild (Node node)
	{
		Node parent = (Node)node.getParent();

		if (parent == null)
			return false;
		return node == parent.getChildAt(parent.getChildCount() - 1);
	}

	/**
	 * Serves the separator check box, the context choice and the command choice alike. Checking
	 * separator disables and clears the fields and shows the separator title in the tree. With the
	 * box unchecked, a node still named as a separator gets the first free name among its
	 * siblings, counting from New1, e.g. New2 when New1 exists.
	 */
	public void itemStateChanged (ItemEvent e)
	{
		if (!settingTextFromTree)
			okButton.setEnabled(true);
		boolean counts = !seperator.isSelected();

		titleField.setEnabled(counts);
		commandField.setEnabled(counts);
		contextField.setEnabled(counts);
		paramField.setEnabled(counts);
		iconField.setEnabled(counts);
		if (!counts)
		{
			titleField.setText("");
			commandField.setText("");
			contextField.setSelectedItem(null);
			paramField.setText("");
			iconField.setText("");
			tooltipField.setText("");
			if (selectedNode != null)
				selectedNode.setName(tree, SEPERATOR_NAME);
		}
		else if (selectedNode != null && selectedNode != root && selectedNode.getName().equals(SEPERATOR_NAME))
		{
			Node parent = (Node)selectedNode.getParent();
			int n = 1;
			String newTitle;

			while (parent.getChild(newTitle = "New" + n) != null)
				n++;
			selectedNode.setName(tree, newTitle);
			titleField.setText(newTitle);
		}
		// A separator directly under a top-level entry may not move left, because that would place
		// it directly under the root; valueChanged applies the same rule.
		if (selectedNode.getLevel() == 2)
			leftButton.setEnabled(!seperator.isSelected());
	}

	/**
	 * Builds the Node tree from the tab-separated text via GenericNode.parseNodes. An empty
	 * string, or text that yields no node, gives a default root named Menubar or Root with empty
	 * fields. The generic node's data view becomes the node's context.
	 */
	private Node parseItems (String items)
	{
		Node root = new Node(false, isMenu ? "Menubar" : "Root", "", "", "", "", "");
		GenericNode node;
		
		if (items.length() == 0)
			return root;
		node = GenericNode.parseNodes(items, '\t');
		
		if (node != null)
		{
			root = new Node(node.isSeparator(), node.getTitle(), node.getCommand(), node.getDataView(), node.getParam(), node.getIcon(), node.getTooltip());
			addChildNodesFromGeneric(root, node);
		}
		return root;
	}

	/**
	 * Copies children depth first, inserting each at its own index so sibling order is kept.
	 */
	private void addChildNodesFromGeneric (Node treeNode, GenericNode node)
	{
		Node childNode;
		int n = node.getChildCount();
		
		for (int i = 0; i < n; i++)
		{
			GenericNode child = node.getChildAt(i);
		
			childNode = new Node(child.isSeparator(), child.getTitle(), child.getCommand(), child.getDataView(), child.getParam(), child.getIcon(), child.getTooltip());
			treeNode.insert(childNode, i);
			addChildNodesFromGeneric(childNode, child);
		}
	}

	public void removeUpdate (DocumentEvent e)
	{
		if (!settingTextFromTree)
			okButton.setEnabled(true);
	}

	/**
	 * Commits the form into the previously selected node, then loads the newly selected node into
	 * the fields under settingTextFromTree and enables only the buttons its position allows. A
	 * null lead path, as when the selection is cleared, is ignored.
	 */
	public void valueChanged (TreeSelectionEvent e)
	{
	    	TreePath selPath = e.getNewLeadSelectionPath();

		if (selPath == null)
			return;
		Node node = (Node)selPath.getLastPathComponent();
		int scrollRow = tree.getRowForPath(selPath);

		if (selectedNode != null && selectedNode != node)
			acceptChangesForCurrentNode();
		selectedNode = node;
		settingTextFromTree = true;
		boolean counts = node.seperator;
		// The separator box is set first, with selectedNode already pointing at the new node,
		// because its item listener clears the fields; the text set after it then overrides that
		// clearing.
		seperator.setSelected(counts);
		titleField.setText(node.title);
		commandField.setText(node.command);
                String context = node.context;
		// Stored contexts carry angle brackets; e.g. <form> is shown as form so that it matches a
		// combo entry.
		if (context != null && context.startsWith("<") && context.endsWith(">"))
			context = context.substring(1, context.length() - 1);
                contextField.setSelectedItem(context);
		paramField.setText(node.param);
		iconField.setText(node.icon);
		tooltipField.setText(node.tooltip);
		settingTextFromTree = false;
		Node parent = (Node)node.getParent();
		boolean isLeaf = node.getChildCount() == 0;
		addButton.setEnabled(!node.seperator);
		// The node in the first row cannot be removed.
		removeButton.setEnabled(scrollRow > 0);
		// Left moves a node to its grandparent, so it needs a parent other than the root; a
		// separator at level 2 is also barred so it never lands directly under the root.
		leftButton.setEnabled(parent != null && parent != root && !(node.seperator && node.getLevel() == 2));
		// Right moves the node under the one in the row above, so a first child cannot move right.
		rightButton.setEnabled(parent != null && !isFirstChild(node));
		upButton.setEnabled(node != root && !isFirstChild(node));
		downButton.setEnabled(node != root && !isLastChild(node));
		// Only leaves below the top level can become separators; the title is fixed only for a
		// menu bar root, and command, context and param apply only to leaves other than the root.
		seperator.setEnabled(node != root && node.getParent() != root && isLeaf);
		titleField.setEnabled(node != root || !isMenu);
		commandField.setEnabled(node != root && isLeaf);
		contextField.setEnabled(node != root && isLeaf);
		paramField.setEnabled(node != root && isLeaf);
		iconField.setEnabled(node != root);
	}

	public void windowActivated (WindowEvent e) {}

	public void windowClosed (WindowEvent e) {}

	/**
	 * With unsaved changes, asks whether to save: Yes runs OK, No runs Cancel, and Cancel or
	 * dismissing the prompt leaves the dialog open. Without changes the dialog is disposed,
	 * leaving result null.
	 */
	public void windowClosing (WindowEvent e)
	{
		if (okButton.isEnabled())
			switch (javax.swing.JOptionPane.showConfirmDialog(IDE.theFrame, IDEMsg.getMessage("SaveChangesText"), IDEMsg.getMessage("SaveChangesTitle"), javax.swing.JOptionPane.YES_NO_CANCEL_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE, null))
			{
				case javax.swing.JOptionPane.YES_OPTION:
				{
					okAction.actionPerformed(null);
					break;
				}
				case javax.swing.JOptionPane.NO_OPTION:
				{
					cancelAction.actionPerformed(null);
					break;
				}
				case javax.swing.JOptionPane.CANCEL_OPTION:
				default:
				{
					break;
				}
			}
		else
			MenuEditor.this.dispose();
	}

	public void windowDeactivated (WindowEvent e) {}

	public void windowDeiconified (WindowEvent e) {}

	public void windowIconified (WindowEvent e) {}

	public void windowOpened (WindowEvent e) {}

	/**
	 * Commits the form, then adds a child named New0, New1 and so on, the first name not already
	 * used among the selected node's children, and selects it.
	 */
	class AddAction extends AbstractAction
	{
		public void actionPerformed (ActionEvent event)
		{
			acceptChangesForCurrentNode();
			Tree tree = InnerPanel.this.tree;
			TreePath selPath = tree.getPathForRow(tree.getMinSelectionRow());

			if (selPath != null)
			{
				Node selNode = (Node)selPath.getLastPathComponent();
				int n = 0;
				String newName;

				while (selNode.getChild(newName = "New" + n) != null)
					n++;
				Node node = new Node(false, newName, "", "", "", "", "");
				tree.insert(selNode, node);
				tree.select(node);
				okButton.setEnabled(true);
				removeButton.setEnabled(true);
			}
		}
        }

	/**
	 * Saves the project state and hides the dialog, which returns control to display with result
	 * still null.
	 */
	class CancelAction extends AbstractAction
	{
		public void actionPerformed (ActionEvent event)
		{
			Project.currentProject.storeState();
			MenuEditor.this.setVisible (false);
		}
        }

	/**
	 * Opens the image chooser with the current icon text and keeps that text on a null return;
	 * setting new text enables OK through the document listener.
	 */
	class ChooseIconAction extends AbstractAction
	{
		public void actionPerformed (ActionEvent e)
		{
			String imageURL = PropertyTable.doImageAction(null, iconField.getText());
			
			if (imageURL != null)
				iconField.setText(imageURL);
		}
        }

	/**
	 * Removes the node and reinserts it one index later; e.g. with children A, B, C, removing A
	 * leaves B, C and inserting at index 1 gives B, A, C. The down button is disabled on a last
	 * child, so the index stays in range.
	 */
	class DownAction extends AbstractAction
	{
		public void actionPerformed (ActionEvent event)
		{
			acceptChangesForCurrentNode();
			Tree tree = InnerPanel.this.tree;
			TreePath selPath = tree.getPathForRow(tree.getMinSelectionRow());

			if (selPath != null)
			{
				Node selNode = (Node)selPath.getLastPathComponent();
				Node parent = (Node)selNode.getParent();
				int ndx = parent.getIndex(selNode);
				tree.remove(selNode);
				tree.insert(parent, selNode, ndx + 1);
				tree.select(selNode);
				okButton.setEnabled(true);
			}
		}
        }

	/**
	 * Tree node holding one entry's values; its displayed name is passed to NamedTreeNode and is
	 * renamed through setName or setUserObject alongside title.
	 */
	class Node extends NamedTreeNode
	{
		private boolean seperator;
		private String title;
		private String command;
		private String context;
		private String param;
		private String icon;
		private String tooltip;

		Node (boolean seperator, String title, String command, String context, String param, String icon, String tooltip)
		{
			super(title);
			this.seperator = seperator;
			this.title = title;
			this.command = command;
			this.context = context;
			this.param = param;
			this.icon = icon;
			this.tooltip = tooltip;
		}

		/**
		 * A node may take children if it already has some or is the root; in a menu, a top-level
		 * entry with an empty command may too, since && binds before ||.
		 */
		public boolean getAllowsChildren ()
		{
			return this.getChildCount() != 0 || this == root || isMenu && this.getParent() == root && command != null && command.length() == 0;
		}
	}

	/**
	 * Saves only when something changed; otherwise Enter does nothing.
	 */
	class EnterAction extends AbstractAction
	{
		public void actionPerformed (ActionEvent event)
		{
			if (okButton.isEnabled())
				okAction.actionPerformed(event);
		}
	}
	
	class IgnoreAction extends AbstractAction
	{
		public void actionPerformed (ActionEvent event)
		{
		}
	}

	/**
	 * Text field that records a key combination instead of typed text. Key events skip the normal
	 * handling: Backspace clears the stroke, and any press of a non-modifier key becomes the
	 * stroke together with the held modifiers.
	 */
	class KeyStrokeEditor extends JTextField
	{
		KeyStroke stroke;

		public boolean isFocusTraversable ()
		{
		    	return true;
		}

		public KeyStroke getKeyStroke ()
		{
		    	return stroke;
		}

		public void processKeyEvent (KeyEvent e)
		{
			int id = e.getKeyCode();
			int modifiers = e.getModifiers();

			// Enter is swallowed once a stroke is shown, and Escape always, so neither is
			// recorded.
			if (getText().length() > 0 && e.getKeyCode() == KeyEvent.VK_ENTER)
				e.consume();
			else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				e.consume();
			else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
				setKeyStroke(null);
			else if (e.getID() == KeyEvent.KEY_PRESSED && id != KeyEvent.VK_SHIFT && id != KeyEvent.VK_ALT && id != KeyEvent.VK_CONTROL)
				setKeyStroke(KeyStroke.getKeyStroke(id, modifiers));
		}

		/**
		 * Stores the stroke and shows it as modifiers followed by the key text, e.g. Ctrl with
		 * Shift and S shows Ctrl-Shift-S; null clears the field.
		 */
		public void setKeyStroke (KeyStroke newStroke)
		{
			stroke = newStroke;
			if (stroke == null)
			{
				setText("");
				return;
			}
			int modifiers = stroke.getModifiers();
			int keyCode = stroke.getKeyCode();
			StringBuilder buffer = new StringBuilder();

			if ((modifiers & KeyEvent.CTRL_MASK) != 0)
				buffer.append("Ctrl-");
			if ((modifiers & KeyEvent.SHIFT_MASK) != 0)
				buffer.append("Shift-");
			if ((modifiers & KeyEvent.ALT_MASK) != 0)
				buffer.append("Alt-");
			buffer.append(KeyEvent.getKeyText(keyCode));
			setText(buffer.toString());
		}
	}

	/**
	 * Commits the form and moves the selected node up one level, to its grandparent. If the
	 * grandparent already has a child with the same title, a number starting at 1 is appended,
	 * e.g. Open becomes Open1, or Open2 when Open1 is taken too.
	 */
	class LeftAction extends AbstractAction
	{
		public void actionPerformed (ActionEvent event)
		{
			acceptChangesForCurrentNode();
			Tree tree = InnerPanel.this.tree;
			TreePath selPath = tree.getPathForRow(tree.getMinSelectionRow());

			if (selPath != null)
			{
				Node selNode = (Node)selPath.getLastPathComponent();
				Node parent = (Node)selNode.getParent().getParent();
				String name = selNode.title;
				String newName;

				tree.remove(selNode);
				if (parent.getChild(name) != null)
				{
					int n = 1;

					while (parent.getChild(newName = name + n) != null)
						n++;
					selNode.title = newName;
					selNode.setUserObject(newName);
				}
				tree.insert(parent, selNode);
				tree.select(selNode);
				okButton.setEnabled(true);
				// A separator may go further left only while deeper than level 2; any other node
				// only while its new parent is not the root.
				leftButton.setEnabled(selNode.seperator ? selNode.getLevel() > 2 : parent != root);
				rightButton.setEnabled(true);
			}
		}
	}

	/**
	 * Commits the current node, serializes the whole tree from the root into result, then hides
	 * and disposes the dialog so that display returns it.
	 */
	class OKAction extends AbstractAction
	{
		public void actionPerformed (ActionEvent event)
		{
			StringBuilder buffer = new StringBuilder();

			if (selectedNode != null)
				acceptChangesForCurrentNode();
			addNodeToBuffer(buffer, root);
			result = buffer.toString();
			MenuEditor.this.setVisible (false);
			MenuEditor.this.dispose();
		}

		/**
		 * Writes one record per node in preorder, fields separated by tabs: separator flag t or f,
		 * title, command followed by |param when param is not empty, context, icon, tooltip, leaf
		 * flag and child count, then each child's record after a tab. E.g. a leaf Open with
		 * command open, param x and context <form> gives f, Open, open|x, <form>, empty icon,
		 * empty tooltip, t, 0.
		 */
		private void addNodeToBuffer (StringBuilder buffer, Node node)
		{
			int n = node.getChildCount();
			String seperator = node.seperator ? "t" : "f";
			String isLeaf = node.isLeaf() ? "t" : "f";

			buffer.append(seperator);
			buffer.append("\t");
			buffer.append(node.title);
			buffer.append("\t");
			buffer.append(node.command);
			if (!"".equals(node.param))
			{
				buffer.append("|");
				buffer.append(node.param);
			}
			buffer.append("\t");
                        buffer.append(node.context);
			buffer.append("\t");
			buffer.append(node.icon);
			buffer.append("\t");
			buffer.append(node.tooltip);
			buffer.append("\t");
			buffer.append(isLeaf);
			buffer.append("\t");
			buffer.append(n);
			for (int i = 0; i < n; i++)
			{
				Node child = (Node)node.getChildAt(i);

				buffer.append("\t");
				addNodeToBuffer(buffer, child);
			}
		}
        }

	/**
	 * Icon that reports 15 by 15 and draws the wrapped image scaled to that size; its WIDTH and
	 * HEIGHT hide the dialog's constants of the same names.
	 */
	class ProxyIcon implements Icon
	{
		private Image image;
		private static final int WIDTH = 15;
		private static final int HEIGHT = 15;

		ProxyIcon (ImageIcon icon)
		{
			image = icon.getImage();
		}

		public int getIconHeight ()
		{
			return HEIGHT;
		}

		public int getIconWidth ()
		{
			return WIDTH;
		}

		public void paintIcon (Component c, Graphics g, int x, int y)
		{
			g.drawImage(image, x, y, WIDTH, HEIGHT, c);
		}
	}

	/**
	 * Removes the selected node without first committing the form; OK is enabled to mark the
	 * change, and Remove is disabled once no rows remain.
	 */
	class RemoveAction extends AbstractAction
	{
		public void actionPerformed (ActionEvent event)
		{
			Tree tree = InnerPanel.this.tree;
			TreePath selPath = tree.getPathForRow(tree.getMinSelectionRow());

			if (selPath != null)
			{
				Node node = (Node)selPath.getLastPathComponent();

				tree.remove(node);
				okButton.setEnabled(true);
				if (tree.getRowCount() == 0)
					removeButton.setEnabled(false);
			}
		}
        }

	/**
	 * Commits the form and moves the selected node to become a child of the node shown in the row
	 * directly above, adding a numeric suffix on a title clash as LeftAction does. Both paths must
	 * exist, so the node in the first row does not move.
	 */
	class RightAction extends AbstractAction
	{
		public void actionPerformed (ActionEvent event)
		{
			acceptChangesForCurrentNode();
			Tree tree = InnerPanel.this.tree;
			int row = tree.getMinSelectionRow();
			TreePath selPath = tree.getPathForRow(row);
			TreePath upPath = tree.getPathForRow(row - 1);

			if (selPath != null && upPath != null)
			{
				Node selNode = (Node)selPath.getLastPathComponent();
				String name = selNode.title;
				Node newParent = (Node)upPath.getLastPathComponent();
				String newName;

				tree.remove(selNode);
				if (newParent.getChild(name) != null)
				{
					int n = 1;

					while (newParent.getChild(newName = name + n) != null)
						n++;
					selNode.title = newName;
					selNode.setUserObject(newName);
				}
				tree.insert(newParent, selNode);
				tree.select(selNode);
				okButton.setEnabled(true);
				leftButton.setEnabled(true);
				// Right stays available only if the node did not end up as its new parent's first
				// child.
				rightButton.setEnabled(selNode != newParent.getChildAt(0));
			}
		}
	}

	/**
	 * Opens the tag editor for a localized field, seeded with the layout's current selection and
	 * the field's text; a non-null result replaces the text.
	 */
	class TagAction extends AbstractAction
	{
		private javax.swing.JTextField field;

		TagAction (javax.swing.JTextField field)
		{
			this.field = field;
		}

		public void actionPerformed (java.awt.event.ActionEvent e)
		{
			String value = TagEditor.display(LayoutPanel.thePanel.contentPane.getSelection(), null, field.getText());

			if (value != null)
				field.setText(value);
		}
	}


	/**
	 * Mirror of DownAction: removes the node and reinserts it one index earlier, e.g. B in A, B, C
	 * gives B, A, C; the button is disabled on a first child, so the index never goes below zero.
	 */
	class UpAction extends AbstractAction
	{
		public void actionPerformed (ActionEvent event)
		{
			acceptChangesForCurrentNode();
			Tree tree = InnerPanel.this.tree;
			TreePath selPath = tree.getPathForRow(tree.getMinSelectionRow());

			if (selPath != null)
			{
				Node selNode = (Node)selPath.getLastPathComponent();
				Node parent = (Node)selNode.getParent();
				int ndx = parent.getIndex(selNode);
				tree.remove(selNode);
				tree.insert(parent, selNode, ndx - 1);
				tree.select(selNode);
				okButton.setEnabled(true);
			}
		}
        }
 }
}
