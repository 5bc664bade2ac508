/*
 * Presents a modal diff-and-merge window that turns .merge conflict files into side-by-side old
 * and new views plus an editable preview, lets the user resolve each conflict block, and writes
 * the preview back to disk. The dialog holds one MergeNotebook per SourceControlArgument, each
 * notebook holds one MergePanel per file it covers, and each panel parses its file into DiffEntry
 * records whose Positions anchor them in the preview text. Toolbar, menu and popup items all look
 * up the same AbstractAction objects in the actions map, and those actions forward to the current
 * notebook and then to its current panel. Every resolution and preview edit is pushed on one
 * dialog-wide undo stack, which also decides whether a notebook counts as modified.
 */
package com.torrovo.nxj.ide;

import com.sun.java.swing.plaf.windows.WindowsTextAreaUI;
import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.layout.LayoutPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicTextUI;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;
import javax.swing.undo.UndoableEdit;

/**
 * Only one notebook is shown at a time, inside notebookHolder; the chooser combo box, the object
 * navigation actions and undo all switch between notebooks through selectObject, so
 * currentNotebook and currentArg must always be changed together through that method.
 */
public class MergeDialog extends JDialog implements WindowListener,
		ItemListener
{
	private ToolBar toolbar;
	/**
	 * Parallel to args: notebooks[i] shows args[i], and UndoEntry.currentArg indexes both arrays.
	 */
	private MergeNotebook[] notebooks;
	/**
	 * The notebook now in notebookHolder; the same object as notebooks[currentArg] once
	 * selectObject has run.
	 */
	private MergeNotebook currentNotebook;
	private JPanel notebookHolder = new JPanel();
	/**
	 * Indexed like toolbarActions; slots for separators and for skipped merge-only actions stay
	 * null.
	 */
	private JComponent[] toolbarComponents;
	private SourceControlArgument[] args;
	private int currentArg;
	/**
	 * Drives the '*' in the title and the save prompt in close(); set through setModified so the
	 * title and the Save actions stay in step with it.
	 */
	private boolean modified;
	/**
	 * Maps each action name (the localized strings below, or IDE constants) to its AbstractAction;
	 * menus, toolbar and popups all fetch actions from here, so a name missing from the map yields
	 * no working item.
	 */
	private HashMap actions;
	private JCheckBoxMenuItem menuMessagesCheckBox;
	private JCheckBox toolbarMessagesCheckBox;
	/**
	 * The IDE action that opened the dialog; it picks the window title, the left label text, and
	 * whether close() and save skip the unresolved-conflict prompt and the node state update (the
	 * review action).
	 */
	private String command;
	/**
	 * Set to true by the constructor; when false, the menu and toolbar leave out the accept and
	 * save commands and panels have no preview pane.
	 */
	private boolean isMerge;

	/**
	 * Lists every argument's display name in args order, so its selected index equals currentArg;
	 * the renderer puts a conflict or no-conflict icon beside each name.
	 */
	private JComboBox chooser = new JComboBox();

	private AbstractAction firstChangeAction = new FirstChangeAction();
	private AbstractAction lastChangeAction = new LastChangeAction();
	private AbstractAction selectChangeAction = new SelectChangeAction();
	private AbstractAction nextChangeAction = new NextChangeAction();
	private AbstractAction nextObjectAction = new NextObjectAction();
	private AbstractAction prevChangeAction = new PrevChangeAction();
	private AbstractAction prevObjectAction = new PrevObjectAction();
	private AbstractAction acceptLeftAction = new AcceptLeftAction();
	private AbstractAction acceptPreviewAction = new AcceptPreviewAction();
	private AbstractAction acceptRightAction = new AcceptRightAction();
	private AbstractAction acceptAllLeftAction = new AcceptAllLeftAction();
	private AbstractAction acceptAllRightAction = new AcceptAllRightAction();
	private AbstractAction undoAction = new UndoAction();
	private AbstractAction saveAction = new SaveAction();
	private AbstractAction saveAllAction = new SaveAllAction();
	private AbstractAction findAction = new FindAction();
	private AbstractAction findNextAction = new FindNextAction();
	/**
	 * Wrappers around the editor-kit actions of JTextArea, filled in by the constructor's scan;
	 * caretUpdate enables and disables them per focused text area.
	 */
	private DelegateToTextAction copyAction;
	private DelegateToTextAction cutAction;
	private DelegateToTextAction deleteAction;
	private DelegateToTextAction pasteAction;

	private boolean initializeDividerLocation = true;
	/**
	 * Raised by refreshChooser so the item events caused by its reselect do not run selectObject.
	 */
	private boolean refreshingChooser;
	/**
	 * Static, so the last search text is shared by every panel and kept between dialog openings;
	 * FindAction enables Find Next only once it is non-null.
	 */
	static private String searchString;
	/**
	 * Holds UndoEntry objects for all notebooks; markers split it into undo groups, and
	 * isNotebookModified reads it from the top down to tell whether a notebook has edits since its
	 * last save.
	 */
	private Stack undoStack = new Stack();
	/**
	 * While true, log() pushes nothing; set during diff parsing, during undo and during
	 * programmatic preview replacement so those steps do not record themselves.
	 */
	private boolean disableLogging;
	/**
	 * Unresolved conflict count right after construction; close() asks for confirmation only when
	 * the count at close is non-zero and differs from this.
	 */
	private int initialDiffCount;
	private String baseTitle;
	/**
	 * Shared by all panels so that a divider move copied to other panels does not, through their
	 * listeners, copy itself back again.
	 */
	private boolean propagatingAdjustment;

	private static final MnemonicMessage acceptAllRightMM = IDEMsg
			.getMnemonicMessage("ACCEPT_ALL_RIGHT_ACTION");
	private static final MnemonicMessage acceptAllLeftMM = IDEMsg
			.getMnemonicMessage("ACCEPT_ALL_LEFT_ACTION");
	private static final MnemonicMessage acceptRightMM = IDEMsg
			.getMnemonicMessage("ACCEPT_RIGHT_ACTION");
	private static final MnemonicMessage acceptLeftMM = IDEMsg
			.getMnemonicMessage("ACCEPT_LEFT_ACTION");
	private static final MnemonicMessage acceptPreviewMM = IDEMsg
			.getMnemonicMessage("ACCEPT_PREVIEW_ACTION");
	private static final MnemonicMessage firstMM = IDEMsg
			.getMnemonicMessage("FIRST_CHANGE_ACTION");
	private static final MnemonicMessage lastMM = IDEMsg
			.getMnemonicMessage("LAST_CHANGE_ACTION");
	private static final MnemonicMessage nextMM = IDEMsg
			.getMnemonicMessage("NEXT_CHANGE_ACTION");
	private static final MnemonicMessage prevMM = IDEMsg
			.getMnemonicMessage("PREVIOUS_CHANGE_ACTION");
	private static final MnemonicMessage nextObjectMM = IDEMsg
			.getMnemonicMessage("NEXT_OBJECT_ACTION");
	private static final MnemonicMessage prevObjectMM = IDEMsg
			.getMnemonicMessage("PREVIOUS_OBJECT_ACTION");
	private static final MnemonicMessage selectChangeMM = IDEMsg
			.getMnemonicMessage("SELECT_CHANGE_ACTION");

	/**
	 * Each name serves both as the visible menu text and as the key into the actions map, so two
	 * actions whose localized texts are equal would overwrite each other in the map.
	 */
	public final static String ACCEPT_ALL_RIGHT_ACTION = acceptAllRightMM
			.getText();
	public final static String ACCEPT_ALL_LEFT_ACTION = acceptAllLeftMM
			.getText();
	public final static String ACCEPT_LEFT_ACTION = acceptLeftMM.getText();
	public final static String ACCEPT_PREVIEW_ACTION = acceptPreviewMM
			.getText();
	public final static String ACCEPT_RIGHT_ACTION = acceptRightMM.getText();
	public final static String FIRST_ACTION = firstMM.getText();
	public final static String LAST_ACTION = lastMM.getText();
	public final static String NEXT_CHANGE_ACTION = nextMM.getText();
	public final static String NEXT_OBJECT_ACTION = nextObjectMM.getText();
	public final static String PREV_CHANGE_ACTION = prevMM.getText();
	public final static String PREV_OBJECT_ACTION = prevObjectMM.getText();
	public final static String SELECT_CHANGE_ACTION = selectChangeMM.getText();

	/**
	 * MODE_LEFT puts a diff's old text into the preview, MODE_RIGHT its new text, and MODE_PREVIEW
	 * keeps whatever the user typed there; these values also index modeNames.
	 */
	private static final int MODE_LEFT = 0;
	private static final int MODE_RIGHT = 1;
	private static final int MODE_PREVIEW = 2;

	/**
	 * SEARCH_ALL, SEARCH_DOWN and SEARCH_UP equal the indexes of their labels in directions, which
	 * is how find() turns the chosen label into one of these values.
	 */
	public static final int SEARCH_NONE = -1;
	public static final int SEARCH_ALL = 0;
	public static final int SEARCH_DOWN = 1;
	public static final int SEARCH_UP = 2;

	/**
	 * The keys keyPressed treats as caret movement, starting a new undo group and updating the
	 * cursor diff.
	 */
	private static final int UP_KEY = KeyEvent.VK_UP;
	private static final int DOWN_KEY = KeyEvent.VK_DOWN;
	private static final int LEFT_KEY = KeyEvent.VK_LEFT;
	private static final int RIGHT_KEY = KeyEvent.VK_RIGHT;
	private static final int HOME_KEY = KeyEvent.VK_HOME;
	private static final int END_KEY = KeyEvent.VK_END;
	private static final int PAGE_UP_KEY = KeyEvent.VK_PAGE_UP;
	private static final int PAGE_DOWN_KEY = KeyEvent.VK_PAGE_DOWN;

	/**
	 * Order must match the SEARCH_ constants: index 0 is all, 1 down, 2 up.
	 */
	static final String[] directions = { IDEMsg.getMessage("SearchAll"),
			IDEMsg.getMessage("SearchDown"), IDEMsg.getMessage("SearchUp") };

	private static final String[] modeNames = { "old", "new", "preview" };

	/**
	 * A null entry becomes a separator; createPopup appends the panel-specific accept action after
	 * these.
	 */
	private static final String[] popupActions = { IDE.CUT_ACTION,
			IDE.COPY_ACTION, IDE.PASTE_ACTION, null, SELECT_CHANGE_ACTION };

	/**
	 * Tab indexes in a MergeNotebook; they are also stored as MergePanel.tabNumber and used for
	 * setIconAt.
	 */
	private static final int SCRIPT_INDEX = 0;
	private static final int JSP_INDEX = 1;
	private static final int ENTRY_INDEX = 2;

	/**
	 * Fill colours chosen by createHighlighter: delete when only the old side has text, insert
	 * when only the new side has text, change otherwise.
	 */
	private static final Color DELETE_HIGHLIGHT_COLOR = new Color(0xf9dede);
	private static final Color INSERT_HIGHLIGHT_COLOR = new Color(0xdef9de);
	private static final Color CHANGE_HIGHLIGHT_COLOR = new Color(0xdedef9);
	private static final Color GLYPH_COLOR = new Color(0x9696ff);

	/**
	 * Width in pixels of the bar that TopPanel and BottomPanel paint beside the current diff; the
	 * bar starts this many pixels in from the left edge.
	 */
	private static final int GLYPH_WIDTH = 5;

	private static final ImageIcon CONFLICTS_ICON = IconFactory
			.createErrorIcon(true);
	private static final ImageIcon NO_CONFLICTS_ICON = IconFactory
			.createInfoIcon(true);

	/**
	 * Passed to PopupWithCheckBox in promptForSave together with the two button messages.
	 */
	private static final int SAVE_OK = 0;

	/**
	 * Left margin in pixels that TopPanel and BottomPanel reserve for the current-diff bar; also
	 * the space above the panel contents and below the bottom panel.
	 */
	private static final int GUTTER_WIDTH = 20;
	private static final int MEGSSAGE_GAP = GLYPH_WIDTH * 2;

	private static final int WIDTH = 800;
	private static final int HEIGHT = 500;

	/**
	 * Lines starting with these split a .merge file: lines after START are the new (working copy)
	 * block, lines after MIDDLE are the old block, and END closes the block.
	 */
	public static final String START_DELIMITER = "<<<<<<<";
	public static final String MIDDLE_DELIMITER = "=======";
	public static final String END_DELIMITER = ">>>>>>>";

	// Undo types
	private static final int UNDO_DIFF = 0;
	/**
	 * Kinds of UndoEntry: DIFF restores a diff's mode and resolved flag, TEXT undoes one preview
	 * edit, MARKER bounds one undo step, SAVE records a successful save of the notebook.
	 */
	private static final int UNDO_TEXT = 1;
	private static final int UNDO_MARKER = 2;
	private static final int UNDO_SAVE = 3;

	/**
	 * toolbarActions, toolTips, toolbarImages and toolbarIsCheckBox are read with the same index
	 * in createToolBar, so an entry added to one must be added at the same position in all of
	 * them; null marks a separator.
	 */
	private static String[] toolbarActions = new String[] { IDE.SAVE_ACTION,
			IDE.SAVE_ALL_ACTION, IDE.CLOSE_ACTION, null, IDE.CUT_ACTION,
			IDE.COPY_ACTION, IDE.PASTE_ACTION, null, IDE.SEARCH_ACTION, null,
			FIRST_ACTION, PREV_CHANGE_ACTION, NEXT_CHANGE_ACTION, LAST_ACTION,
			null, ACCEPT_ALL_LEFT_ACTION, ACCEPT_LEFT_ACTION,
			ACCEPT_PREVIEW_ACTION, ACCEPT_RIGHT_ACTION,
			ACCEPT_ALL_RIGHT_ACTION, null, NEXT_OBJECT_ACTION,
			PREV_OBJECT_ACTION };

	/**
	 * Tooltips are the action names themselves, entry for entry.
	 */
	private static String[] toolTips = new String[] { IDE.SAVE_ACTION,
			IDE.SAVE_ALL_ACTION, IDE.CLOSE_ACTION, null, IDE.CUT_ACTION,
			IDE.COPY_ACTION, IDE.PASTE_ACTION, null, IDE.SEARCH_ACTION, null,
			FIRST_ACTION, PREV_CHANGE_ACTION, NEXT_CHANGE_ACTION, LAST_ACTION,
			null, ACCEPT_ALL_LEFT_ACTION, ACCEPT_LEFT_ACTION,
			ACCEPT_PREVIEW_ACTION, ACCEPT_RIGHT_ACTION,
			ACCEPT_ALL_RIGHT_ACTION, null, NEXT_OBJECT_ACTION,
			PREV_OBJECT_ACTION };

	/**
	 * Icons for the toolbar; createToolBar sets each one as the SMALL_ICON of the action at the
	 * same index in toolbarActions.
	 */
	private static String[] toolbarImages = {
			// save, save all, close
			"images/save.gif", "images/saveall.gif", "images/close.gif", null,
			// cut, copy, paste
			"images/cut.gif", "images/copy.gif", "images/paste.gif", null,
			// search
			"images/search.gif", null,
			// first, prev, next, last
			"images/first_change.gif", "images/previous_change.gif",
			"images/next_change.gif", "images/last_change.gif", null,
			// accept all left, left, preview, right, all right
			"images/accept_left_end.gif", "images/accept_left.gif",
			"images/accept_preview.gif", "images/accept_rt.gif",
			"images/accept_rt_end.gif", null,
			// next, prev object
			"images/next_object.gif", "images/previous_object.gif", };

	/**
	 * Handed unchanged to ToolBar.setDoubleImageButtons after the buttons are added.
	 */
	private static boolean[] toolbarHasDoubleImage = new boolean[] { false,
			false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false,
			false, false };

	/**
	 * Every entry is false, so each action becomes a plain button and the checkbox branch in
	 * createToolBar is not taken.
	 */
	private static boolean[] toolbarIsCheckBox = new boolean[] { false, false,
			false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false,
			false, false, false, };

	/**
	 * Actions left off the toolbar when isMerge is false.
	 */
	private static final HashSet mergeOnlyActions = new HashSet();
	static
	{
		mergeOnlyActions.add(ACCEPT_LEFT_ACTION);
		mergeOnlyActions.add(ACCEPT_RIGHT_ACTION);
		mergeOnlyActions.add(ACCEPT_ALL_LEFT_ACTION);
		mergeOnlyActions.add(ACCEPT_ALL_RIGHT_ACTION);
		mergeOnlyActions.add(IDE.SAVE_ACTION);
	}

	final static String DIFF_TITLE = IDEMsg.getMessage("DiffsTitle");
	final static String MERGE_TITLE = IDEMsg.getMessage("MergeTitle");
	final static String AUTO_MERGE_TITLE = IDEMsg.getMessage("AutoMergeTitle");

	public final static boolean isWindows = System
			.getProperty("os.name").startsWith("Windows");

	/**
	 * The dialog now open; set by the constructor and cleared in close() each time the dialog is
	 * disposed.
	 */
	static MergeDialog theDialog;

	// Preferences
	private static final String MESSAGES = "messages";
	/**
	 * Keys under which close() stores the geometry in IDEPreferences.mergeProperties and display()
	 * reads it back.
	 */
	private static final String XPOS = "xpos";
	private static final String YPOS = "ypos";
	private static final String DIALOG_WIDTH = "width";
	private static final String DIALOG_HEIGHT = "height";
	private static final String DIALOG_SPLITTER = "dialog-splitter";
	private static final String PANEL_SPLITTER = "panel-splitter";
	private static final String OUTER_PANEL_SPLITTER = "outer-panel-splitter";

	/**
	 * A one-block merge text used for binary nodes, so that buildDiffs yields exactly one diff
	 * whose mode picks which binary file save() copies.
	 */
	private static final String BINARY_MERGE_FILE = START_DELIMITER + '\n'
			+ "New binary data" + '\n' + MIDDLE_DELIMITER + '\n'
			+ "Old binary data" + '\n' + END_DELIMITER;

	/**
	 * Builds actions, toolbar, one notebook per argument (each parsing its merge files) and the
	 * menu bar, then shows the first argument; the IOException in the signature comes from
	 * notebook and panel construction.
	 */
	MergeDialog(SourceControlArgument[] args, String command)
			throws IOException
	{
		super(IDE.theFrame, true);
		this.args = args;
		this.command = command;
		isMerge = true;
		theDialog = this;

		if (command.equals(IDE.MERGE_ACTION))
			baseTitle = MERGE_TITLE;
		else if (command.equals(IDE.AUTO_MERGE_ACTION))
			baseTitle = AUTO_MERGE_TITLE;
		else
			baseTitle = DIFF_TITLE;

		// The map must be filled before createToolBar and createMenubar run, since both look
		// actions up by name.
		actions = new HashMap();

		actions.put(ACCEPT_ALL_LEFT_ACTION, acceptAllLeftAction);
		actions.put(ACCEPT_ALL_RIGHT_ACTION, acceptAllRightAction);
		actions.put(ACCEPT_LEFT_ACTION, acceptLeftAction);
		actions.put(ACCEPT_PREVIEW_ACTION, acceptPreviewAction);
		actions.put(ACCEPT_RIGHT_ACTION, acceptRightAction);
		actions.put(IDE.CLOSE_ACTION, new CloseAction());
		actions.put(IDE.SEARCH_ACTION, findAction);
		actions.put(IDE.SEARCH_NEXT_ACTION, findNextAction);
		actions.put(FIRST_ACTION, firstChangeAction);
		actions.put(LAST_ACTION, lastChangeAction);
		actions.put(NEXT_CHANGE_ACTION, nextChangeAction);
		actions.put(NEXT_OBJECT_ACTION, nextObjectAction);
		actions.put(PREV_CHANGE_ACTION, prevChangeAction);
		actions.put(PREV_OBJECT_ACTION, prevObjectAction);
		actions.put(IDE.SAVE_ACTION, saveAction);
		actions.put(IDE.SAVE_ALL_ACTION, saveAllAction);
		actions.put(SELECT_CHANGE_ACTION, selectChangeAction);
		actions.put(IDE.UNDO_ACTION, undoAction);

		// Get Action objects from the stuff in JTextArea
		Action[] actions1 = new JTextArea().getActions();
		// A throwaway JTextArea supplies the standard editor-kit actions; they are found by their
		// Action.NAME and wrapped so they appear under the IDE's own names.
		for (int i = 0; i < actions1.length; i++)
		{
			Action action = actions1[i];
			String name = (String) action.getValue(Action.NAME);
			if (name.equals(DefaultEditorKit.cutAction))
			{
				cutAction = new DelegateToTextAction(IDE.CUT_ACTION, action);
				actions.put(IDE.CUT_ACTION, cutAction);
			}
			else if (name.equals(DefaultEditorKit.copyAction))
			{
				copyAction = new DelegateToTextAction(IDE.COPY_ACTION, action);
				actions.put(IDE.COPY_ACTION, copyAction);
			}
			else if (name.equals(DefaultEditorKit.pasteAction))
			{
				pasteAction = new DelegateToTextAction(IDE.PASTE_ACTION, action);
				actions.put(IDE.PASTE_ACTION, pasteAction);
			}
			else if (name.equals(DefaultEditorKit.deletePrevCharAction))
			{
				deleteAction = new DelegateToTextAction(IDE.DELETE_ACTION,
						action);
				actions.put(IDE.DELETE_ACTION, deleteAction);
			}
		}

		// Find Next stays off until FindAction has run and searchString holds text.
		findNextAction.setEnabled(false);

		// Create the toolbar
		toolbar = createToolBar();

		// Create a notebook for each SourceControlArgument
		notebooks = new MergeNotebook[this.args.length];
		// Each MergeNotebook constructor reads and parses its files here, so errors show before
		// the dialog is visible.
		for (int i = 0; i < this.args.length; i++)
		{
			notebooks[i] = new MergeNotebook(args[i]);
		}
		// Seeds currentNotebook so that selectObject(0) below has a component to remove from
		// notebookHolder.
		currentNotebook = notebooks[0];
		notebookHolder.setLayout(new BoxLayout(notebookHolder,
				BoxLayout.X_AXIS));
		notebookHolder.add(notebooks[0]);

		// Initialize the menubar
		setJMenuBar(createMenubar());

		// Add them to the dialog
		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(notebookHolder, BorderLayout.CENTER);

		// Also sets currentArg, the title, the object navigation state and the Save actions for
		// argument 0.
		selectObject(0);

		// Closing goes through windowClosing and close(), which may ask the user and keep the
		// window open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(this);
		setModified(false);

		chooser.setRenderer(new ChooserComboListRenderer());

		ToolTipManager toolTipManager;
		toolTipManager = ToolTipManager.sharedInstance();
		toolTipManager.registerComponent(chooser);

		// The listener is added before the items, so the item events from filling the combo reach
		// itemStateChanged; selectObject is skipped there because the index equals currentArg (0).
		chooser.addItemListener(this);
		for (int i = 0; i < args.length; i++)
		{
			chooser.addItem(args[i].getDisplayName());
		}
		chooser.setSelectedIndex(0);

		updateNavigationCommandState();
		// When the first file of the first argument has no conflicts, the dialog jumps to the next
		// change, in this notebook or in the next argument that still has unresolved diffs.
		if (((MergePanel) notebooks[0].getSelectedComponent()).getDiffCount() == 0)
		{
			tryToAdvance();
		}

		// Taken after all parsing and the first advance, so close() only confirms when conflicts
		// have been resolved in this session and some remain.
		initialDiffCount = getDiffCount();
	}

	/**
	 * Saves window geometry first, then chooses among three paths: confirm leaving with unresolved
	 * conflicts, offer to save unsaved changes, or close at once. The dialog stays open when the
	 * user cancels, or when a requested save fails and leaves the dialog modified.
	 */
	private void close()
	{
		// Store dialog properties
		Rectangle bounds = getBounds();
		HashMap map = new HashMap();
		map.put(XPOS, Integer.toString(bounds.x));
		map.put(YPOS, Integer.toString(bounds.y));
		map.put(DIALOG_WIDTH, Integer.toString(bounds.width));
		map.put(DIALOG_HEIGHT, Integer.toString(bounds.height));

		// Divider positions are read from the first panel only; propertyChange keeps all panels'
		// dividers equal while the dialog is visible.
		MergePanel panel = notebooks[0].panels[0];
		map.put(PANEL_SPLITTER, Integer.toString(panel.splitter
				.getDividerLocation()));
		if (isMerge)
			map.put(OUTER_PANEL_SPLITTER, Integer
					.toString(panel.outerSplitter.getDividerLocation()));
		IDEPreferences.mergeProperties = map;
		IDEPreferences.store();

		// Example: 5 conflicts at open, 2 left now: 2 != 0 and 2 != 5, so the user is asked; with
		// 5 still left, or 0 left, this branch is skipped.
		int diffCount = getDiffCount();
		if ((diffCount != 0) && (diffCount != initialDiffCount)
				&& !command.equals(IDE.REVIEW_ACTION))
		{
			switch (JOptionPane.showConfirmDialog(IDE.theFrame, IDEMsg
					.getMessage("ContinueMergeMessage"), IDEMsg
					.getMessage("ContinueMergeTitle"),
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE))
			{
				case JOptionPane.CANCEL_OPTION:
					break;

				case JOptionPane.NO_OPTION:
					setVisible(false);
					theDialog = null;
					dispose();
					break;

				// After closing, lists each argument whose notebook still has unresolved diffs
				// under the MergeCanceled heading.
				case JOptionPane.OK_OPTION:
					setVisible(false);
					theDialog = null;
					dispose();
					ArrayList al = new ArrayList();
					al.add(IDEMsg.getMessage("MergeCanceled"));
					for (int i = 0; i < notebooks.length; i++)
					{
						if (notebooks[i].getDiffCount() != 0)
						{
							al.add("\t" + args[i].getDisplayName());
						}
					}
					MultilineNoticeBox.display(new SourceControlException(al));
					break;
			}
		}
		else if (modified)
		{
			// Reached with no outstanding conflict change, or under the review command; the dialog
			// only asks when the current notebook is marked modified.
			switch (JOptionPane.showConfirmDialog(IDE.theFrame, IDEMsg
					.getMessage("SaveChangesText"), IDEMsg
					.getMessage("SaveChangesTitle"),
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE))
			{
				case JOptionPane.CANCEL_OPTION:
					break;
				case JOptionPane.NO_OPTION:
					setVisible(false);
					theDialog = null;
					dispose();
					break;
				// save() clears modified only when no panel of the current notebook failed to
				// write, so a failed save keeps the dialog open.
				case JOptionPane.YES_OPTION:
					save();
					if (modified)
						break;
					setVisible(false);
					theDialog = null;
					dispose();
					break;
			}
		}
		else
		{
			setVisible(false);
			theDialog = null;
			dispose();
		}
	}

	/**
	 * Builds File, Edit and Actions menus from the actions map by name; when isMerge is false the
	 * save items and the accept items are left out.
	 */
	private JMenuBar createMenubar()
	{
		JMenuBar menubar;
		MergeMenu fileMenu;
		MergeMenu editMenu;
		MergeMenu actionMenu;

		MnemonicMessage mnemonicMessage = IDEMsg.getMnemonicMessage("FileMM");
		MnemonicMessage editMM = IDEMsg.getMnemonicMessage("Edit");
		MnemonicMessage mnemonicMessage2 = IDEMsg.getMnemonicMessage("ActionsMM");

		menubar = new JMenuBar();
		fileMenu = new MergeMenu(mnemonicMessage.getText());
		editMenu = new MergeMenu(editMM.getText());
		actionMenu = new MergeMenu(mnemonicMessage2.getText());

		// Item order here is the order shown to the user; each name must be a key in the actions
		// map, or MergeMenu.addAction adds nothing for it and logs the name.
		if (isMerge)
		{
			fileMenu.addAction(IDE.CLOSE_ACTION, IDE.closeMM.getMnemonic());
			fileMenu.addAction(IDE.SAVE_ACTION, IDE.saveMM.getMnemonic());
			fileMenu.addAction(IDE.SAVE_ALL_ACTION, IDE.saveAllMM.getMnemonic());
			fileMenu.setMnemonic(mnemonicMessage.getMnemonic());

			menubar.add(fileMenu);

			editMenu.setMnemonic(editMM.getMnemonic());
			editMenu.addAction(IDE.UNDO_ACTION, IDE.undoMM.getMnemonic());
			editMenu.addAction(IDE.CUT_ACTION, IDE.cutMM.getMnemonic());
			editMenu.addAction(IDE.COPY_ACTION, IDE.copyMM.getMnemonic());
			editMenu.addAction(IDE.PASTE_ACTION, IDE.pasteMM.getMnemonic());
			editMenu.addAction(IDE.DELETE_ACTION, IDE.deleteMM.getMnemonic());
			actionMenu.addSeparator();
			editMenu.addAction(IDE.SEARCH_ACTION, IDE.searchMM.getMnemonic());
			editMenu.addAction(IDE.SEARCH_NEXT_ACTION, IDE.searchNextMM
					.getMnemonic());

			menubar.add(editMenu);

			actionMenu.setMnemonic(mnemonicMessage2.getMnemonic());
			actionMenu.addAction(FIRST_ACTION, firstMM.getMnemonic());
			actionMenu.addAction(PREV_CHANGE_ACTION, prevMM.getMnemonic());
			actionMenu.addAction(NEXT_CHANGE_ACTION, nextMM.getMnemonic());
			actionMenu.addAction(LAST_ACTION, lastMM.getMnemonic());
			actionMenu.addSeparator();
			actionMenu.addAction(ACCEPT_LEFT_ACTION, acceptLeftMM.getMnemonic());
			actionMenu.addAction(ACCEPT_PREVIEW_ACTION, acceptPreviewMM
					.getMnemonic());
			actionMenu.addAction(ACCEPT_RIGHT_ACTION, acceptRightMM
					.getMnemonic());
			actionMenu.addAction(ACCEPT_ALL_LEFT_ACTION, acceptAllLeftMM
					.getMnemonic());
			actionMenu.addAction(ACCEPT_ALL_RIGHT_ACTION, acceptAllRightMM
					.getMnemonic());
			actionMenu.addSeparator();
			actionMenu.addAction(PREV_OBJECT_ACTION, prevObjectMM.getMnemonic());
			actionMenu.addAction(NEXT_OBJECT_ACTION, nextObjectMM.getMnemonic());
		}
		else
		{
			fileMenu.addAction(IDE.CLOSE_ACTION, IDE.closeMM.getMnemonic());
			fileMenu.setMnemonic(mnemonicMessage.getMnemonic());

			menubar.add(fileMenu);

			editMenu.setMnemonic(editMM.getMnemonic());
			editMenu.addAction(IDE.UNDO_ACTION, IDE.undoMM.getMnemonic());
			editMenu.addAction(IDE.CUT_ACTION, IDE.cutMM.getMnemonic());
			editMenu.addAction(IDE.COPY_ACTION, IDE.copyMM.getMnemonic());
			editMenu.addAction(IDE.PASTE_ACTION, IDE.pasteMM.getMnemonic());
			editMenu.addAction(IDE.DELETE_ACTION, IDE.deleteMM.getMnemonic());
			actionMenu.addSeparator();
			editMenu.addAction(IDE.SEARCH_ACTION, IDE.searchMM.getMnemonic());
			editMenu.addAction(IDE.SEARCH_NEXT_ACTION, IDE.searchNextMM
					.getMnemonic());

			menubar.add(editMenu);

			actionMenu.setMnemonic(mnemonicMessage2.getMnemonic());
			actionMenu.addAction(FIRST_ACTION, firstMM.getMnemonic());
			actionMenu.addAction(PREV_CHANGE_ACTION, prevMM.getMnemonic());
			actionMenu.addAction(NEXT_CHANGE_ACTION, nextMM.getMnemonic());
			actionMenu.addAction(LAST_ACTION, lastMM.getMnemonic());
			actionMenu.addSeparator();
			actionMenu.addAction(PREV_OBJECT_ACTION, prevObjectMM.getMnemonic());
			actionMenu.addAction(NEXT_OBJECT_ACTION, nextObjectMM.getMnemonic());
		}

		menubar.add(actionMenu);

		return menubar;
	}

	/**
	 * Runs in two passes: first it attaches the toolbar image to each action, then it adds a
	 * component per action. The chooser combo box is added last, after all buttons.
	 */
	private ToolBar createToolBar()
	{
		ToolBar toolbar = new ToolBar();

		ButtonGroup group = new ButtonGroup();

		// Icons are set on the shared actions, so menu items built from the same actions show them
		// too.
		for (int i = 0; i < MergeDialog.toolbarImages.length; i++)
		{
			String imageName = MergeDialog.toolbarImages[i];
			if (imageName != null)
			{
				AbstractAction a = (AbstractAction) actions
						.get(MergeDialog.toolbarActions[i]);
				a.putValue(Action.SMALL_ICON, IconFactory.loadIcon(imageName));
			}
		}

		// Collapses runs of separators: a null entry adds a separator only if the previous added
		// item was not one, which also keeps two separators from meeting after a skipped
		// merge-only action.
		boolean hasSeparator = false;
		toolbarComponents = new JComponent[MergeDialog.toolbarActions.length];
		for (int i = 0; i < MergeDialog.toolbarActions.length; i++)
		{
			String actionName = MergeDialog.toolbarActions[i];
			if (actionName == null)
			{
				if (!hasSeparator)
				{
					toolbar.addSeparator();
					hasSeparator = true;
				}
				continue;
			}

			// Skipped actions leave their toolbarComponents slot null and do not clear
			// hasSeparator.
			if (!isMerge && mergeOnlyActions.contains(actionName))
				continue;

			AbstractAction a = (AbstractAction) actions
					.get(MergeDialog.toolbarActions[i]);

			hasSeparator = false;

			if (MergeDialog.toolbarIsCheckBox[i])
			{
				JCheckBox checkbox = new JCheckBox();
				ImageIcon normalIcon = IconFactory
						.loadIcon(MergeDialog.toolbarImages[i]);
				checkbox.setIcon(normalIcon);
				checkbox.setSelectedIcon(IconFactory
						.getSelectedIcon(normalIcon));
				checkbox.addActionListener(a);
				toolbar.add(checkbox);

				toolbarComponents[i] = checkbox;
				toolbarMessagesCheckBox = checkbox;
			}
			else
			{
				// JToolBar.add(Action) returns the created button, which is stored at the same
				// index so the tooltip can be set next.
				toolbarComponents[i] = toolbar.add(a);
			}

			toolbarComponents[i].setToolTipText(MergeDialog.toolTips[i]);
		}
		toolbar.setDoubleImageButtons(toolbarHasDoubleImage);

		toolbar.add(chooser);
		return toolbar;
	}

	/**
	 * Creates and shows the dialog for the given arguments, restoring the saved bounds and divider
	 * positions when all of them parse. Because the dialog is modal, setVisible(true) blocks until
	 * it is closed; an IOException while parsing reports IOError_parsingMerge instead.
	 */
	static void display(SourceControlArgument[] args, String command)
	{
		HashMap properties = IDEPreferences.mergeProperties;
		String messages = (String) properties.get(MESSAGES);
		String xs = (String) properties.get(XPOS);
		String ys = (String) properties.get(YPOS);
		String widths = (String) properties.get(DIALOG_WIDTH);
		String heights = (String) properties.get(DIALOG_HEIGHT);

		// Remains false if there is no saved x position or if any saved value fails to parse; the
		// dialog is then centred instead.
		boolean boundsRestored = false;
		try
		{
			MergeDialog mergeDialog = new MergeDialog(args, command);
			Rectangle r = IDE.theFrame.getBounds();
			if (xs != null)
			{
				try
				{
					mergeDialog.setBounds(Integer.parseInt(xs), Integer
							.parseInt(ys), Integer.parseInt(widths), Integer
							.parseInt(heights));
					String dp = (String) properties.get(DIALOG_SPLITTER);
					String pp = (String) properties.get(PANEL_SPLITTER);
					String opp = (String) properties
							.get(OUTER_PANEL_SPLITTER);

					// The inner divider value is required; a missing or bad value throws, which
					// skips the outer value as well and falls back to centring.
					int pdl = Integer.parseInt(pp);
					int opdl = -1;
					// The outer divider value is optional: -1 means none was stored, and then
					// outer dividers keep their own default from MergePanel.doLayout.
					try
					{
						opdl = Integer.parseInt(opp);
					}
					catch (NumberFormatException e1)
					{
					}
					// Every panel of every notebook gets the same divider positions;
					// outerSplitterInitialized stops doLayout from moving the restored outer
					// divider back to the middle.
					for (int i = 0; i < mergeDialog.notebooks.length; i++)
					{
						MergePanel[] panels = mergeDialog.notebooks[i].panels;
						for (int j = 0; j < panels.length; j++)
						{
							MergePanel panel = panels[j];
							panel.splitter.setDividerLocation(pdl);
							if (mergeDialog.isMerge && opdl != -1)
							{
								panel.outerSplitter.setDividerLocation(opdl);
								panel.outerSplitterInitialized = true;
							}
						}
					}
					boundsRestored = true;
				}
				catch (Exception e)
				{
					UDebug.log(e);
				}
			}
			// Centres a WIDTH x HEIGHT (800 x 500) dialog over the main frame, clamped at 0: a
			// frame at x 100, width 1200 gives x = 100 + (1200 - 800) / 2 = 300; a frame at x 0,
			// width 600 gives -100, clamped to 0.
			if (!boundsRestored)
			{
				mergeDialog.setBounds(Math.max(0,
						r.x + ((r.width - WIDTH) / 2)), Math.max(0, r.y
						+ ((r.height - HEIGHT) / 2)), WIDTH, HEIGHT);
			}
			mergeDialog.validate();
			mergeDialog.setVisible(true);
		}
		catch (IOException e)
		{
			IDE.theFrame.displayError(IDEMsg.getMessage(
					"IOError_parsingMerge", new Object[] { e.getMessage() }));
		}
	}

	/**
	 * Searches the text area that last had focus in the selected tab of the current notebook;
	 * direction must be one of the labels in directions.
	 */
	public boolean find(String searchString, String direction, boolean matchCase)
	{
		return notebooks[currentArg].currentPanel.find(searchString, direction,
				matchCase);
	}

	public boolean findNext()
	{
		return notebooks[currentArg].currentPanel.findNext();
	}

	/**
	 * Sum of unresolved diffs over every panel of every notebook.
	 */
	private int getDiffCount()
	{
		int diffCount = 0;
		for (int i = 0; i < notebooks.length; i++)
		{
			diffCount += notebooks[i].getDiffCount();
		}
		return diffCount;
	}

	/**
	 * Scans the undo stack from the top for entries of notebook i: the first SAVE means
	 * unmodified, the first DIFF or TEXT means modified, and markers are passed over. Example, top
	 * last: [DIFF(0), SAVE(0), MARKER(0)] skips the marker, meets SAVE and returns false; pushing
	 * another DIFF(0) makes it true.
	 */
	boolean isNotebookModified(int i)
	{
		if (undoStack.isEmpty())
			return false;
		for (int j = undoStack.size() - 1; j >= 0; j--)
		{
			UndoEntry e = (UndoEntry) undoStack.elementAt(j);
			if (e.currentArg == i)
			{
				if (e.type == UNDO_SAVE)
					return false;
				if (e.type != UNDO_MARKER)
					return true;
			}
		}
		return false;
	}

	/**
	 * Shows the no-conflict icon beside an argument whose notebook has no unresolved diffs and the
	 * conflict icon otherwise; refreshChooser is called after resolutions so the icons are
	 * redrawn.
	 */
	class ChooserComboListRenderer extends BasicComboBoxRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus)
		{
			JLabel label = (JLabel) super.getListCellRendererComponent(list,
					value, index, isSelected, cellHasFocus);
			// Index -1 is the combo box's own display area; those cells, and any index outside
			// args, get only the plain label.
			if (args != null && index >= 0 && index < args.length)
			{
				ImageIcon icon = null;
				if (notebooks[index].getDiffCount() == 0)
					icon = NO_CONFLICTS_ICON;
				else
					icon = CONFLICTS_ICON;
				label.setIcon(icon);
				return label;
			}
			return label;
		}

		/**
		 * Widens the preferred size by one icon width and makes it at least one icon tall, so the
		 * icon fits next to the name.
		 */
		public Dimension getPreferredSize()
		{
			Dimension d = super.getPreferredSize();
			d.width += CONFLICTS_ICON.getIconWidth();
			d.height = Math.max(d.height, CONFLICTS_ICON.getIconHeight());
			return d;
		}

	}

	/**
	 * @see java.awt.event.ItemListener#itemStateChanged(ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e)
	{
		// Item events caused by refreshChooser's reselect are ignored.
		if (refreshingChooser)
			return;
		int i = chooser.getSelectedIndex();
		if (i != currentArg)
		{
			selectObject(i);
		}
		// Sets the tooltip to the selected name when the combo box is laid out wider than its
		// preferred width, and clears it otherwise.
		if (chooser.getWidth() > chooser.getPreferredSize().width)
		{
			String s = (String) chooser.getSelectedItem();
			chooser.setToolTipText(s);
		}
		else
			chooser.setToolTipText("");
	}

	/**
	 * A marker is not pushed on top of another marker, so runs of clicks and caret moves leave one
	 * group boundary. Only DIFF and TEXT entries enable Undo; markers and saves give nothing to
	 * undo by themselves.
	 */
	private void log(UndoEntry e)
	{
		if (e.type == UNDO_MARKER && !undoStack.isEmpty()
				&& ((UndoEntry) undoStack.peek()).type == UNDO_MARKER)
		{
			return;
		}
		if (!disableLogging)
		{
			undoStack.push(e);
			if (e.type == UNDO_DIFF || e.type == UNDO_TEXT)
				undoAction.setEnabled(true);
		}
	}

	/**
	 * Clearing and re-setting the same selection makes the combo box repaint its current cell, so
	 * a changed conflict icon shows; the flag keeps itemStateChanged from reacting.
	 */
	private void refreshChooser()
	{
		Object o = chooser.getSelectedItem();
		refreshingChooser = true;
		chooser.setSelectedItem(null);
		chooser.setSelectedItem(o);
		refreshingChooser = false;
	}

	/**
	 * Writes every panel of the current notebook, then reloads any open editor for the file or
	 * tidies the form layout, and leaves the dialog marked modified only if some panel's save
	 * failed.
	 */
	private void save()
	{
		currentNotebook.save();

		BrowserNode node = args[currentArg].node;
		if (node instanceof FormNode)
		{
			LayoutPanel.cleanupAfterMerger(node.getRelativePath());
		}
		else
		{
			String path = node.getFilePath();
			InternalFrame e = IDE.theFrame.findEditorForFile(path);
			if (e != null)
			{
				// Reload the open editor
				e.reload();
			}
		}

		// A failed save keeps modified true, which close() relies on to stay open after the user
		// chose to save.
		setModified(anySaveFailed(currentNotebook));
	}

	/**
	 * Saves only notebooks that the undo stack reports as modified, and leaves the dialog marked
	 * modified if any of those saves failed.
	 */
	private void saveAll()
	{
		boolean failed = false;
		for (int i = 0; i < notebooks.length; i++)
		{
			if (isNotebookModified(i))
			{
				notebooks[i].save();
				failed |= anySaveFailed(notebooks[i]);
			}
		}

		// Only the editor for the current argument's file is reloaded here; each saved notebook's
		// own save() reloads the editor for its own node.
		String path = args[currentArg].node.getFilePath();
		InternalFrame e = IDE.theFrame.findEditorForFile(path);
		if (e != null)
		{
			// Reload the open editor
			e.reload();
		}
		setModified(failed);
	}

	/**
	 * True when any panel of the notebook failed its last write; save() leaves the flag false
	 * again on success.
	 */
	private boolean anySaveFailed(MergeNotebook notebook)
	{
		for (int i = 0; i < notebook.panels.length; i++)
		{
			if (notebook.panels[i].saveFailed)
				return true;
		}
		return false;
	}

	/**
	 * Swaps the shown notebook and updates the object navigation, the title and Save state, and
	 * the chooser. Setting the chooser fires itemStateChanged, which finds the index equal to
	 * currentArg and does not call back here.
	 */
	private void selectObject(int i)
	{
		notebookHolder.remove(currentNotebook);
		currentNotebook = notebooks[i];
		currentArg = i;
		notebookHolder.add(currentNotebook);
		((JComponent) getContentPane()).revalidate();
		repaint();

		BrowserNode node = args[i].node;
		boolean isFormNode = ((node instanceof FormNode) || (node instanceof JavaSourceNode));

		// Next object is off at the last argument and previous object at the first, so the object
		// actions never index past either end of notebooks.
		nextObjectAction.setEnabled(i != args.length - 1);
		prevObjectAction.setEnabled(i != 0);

		setModified();
		chooser.setSelectedItem(args[currentArg].getDisplayName());
	}

	/**
	 * Recomputes the modified flag from the undo stack for the current notebook; the null check
	 * covers calls made while the constructor is still building notebooks.
	 */
	private void setModified()
	{
		if (currentNotebook != null)
			setModified(isNotebookModified(currentArg));
	}

	/**
	 * Updates the title suffix, enables Save for the current notebook, and enables Save All if the
	 * undo stack shows any notebook with unsaved edits.
	 */
	private void setModified(boolean modified)
	{
		this.modified = modified;
		String displayName = args[currentArg].getDisplayName();
		if (this.modified)
		{
			setTitle(baseTitle + " " + displayName + '*');
		}
		else
		{
			setTitle(baseTitle + " " + displayName);
		}
		saveAction.setEnabled(modified);

		// Save All looks at every notebook, not just the flag passed in for the current one.
		boolean b = false;
		for (int i = 0; i < notebooks.length; i++)
		{
			b |= isNotebookModified(i);
		}
		saveAllAction.setEnabled(b);
	}

	/**
	 * Moves to the next unresolved change: inside the current notebook if it has one, otherwise to
	 * the first change of the next argument with unresolved diffs, wrapping past the end. Example
	 * with 4 notebooks and currentArg 2: it checks 3, then 0, then 1, and never the current one
	 * again.
	 */
	private void tryToAdvance()
	{
		if (!currentNotebook.hasNextChange())
		{
			int len = notebooks.length;
			for (int j = 1; j < len; j++)
			{
				int i = (currentArg + j) % len;
				MergeNotebook notebook = notebooks[i];
				if (notebook.getDiffCount() != 0)
				{
					selectObject(i);
					notebook.firstChange();
					break;
				}
			}
		}
		else
		{
			currentNotebook.nextChange();
		}
		updateNavigationCommandState();
	}

	/**
	 * Pops entries until a marker is met after at least one entry has been undone, so a marker on
	 * top with nothing undone yet is passed over. Example, top last: [MARKER, DIFF a, MARKER, DIFF
	 * b]: the first call undoes b and stops at the next marker; the second undoes a and stops at
	 * the bottom marker.
	 */
	private void undo()
	{
		boolean stillUndoing = true;
		boolean saved = false;
		boolean modified = false;
		boolean undone = false;
		// Logging is off so that resolveDiff and the text undo below do not push new entries while
		// the stack is being unwound.
		disableLogging = true;
		while (stillUndoing && !undoStack.isEmpty())
		{
			UndoEntry e = (UndoEntry) undoStack.pop();
			MergeNotebook notebook = notebooks[e.currentArg];
			MergePanel panel = notebook.panels[e.tabIndex];
			// Each popped entry switches to the notebook and tab where it was recorded, so the
			// user sees what was undone.
			if (e.currentArg != currentArg)
				selectObject(e.currentArg);
			notebook.setSelectedIndex(e.tabIndex);
			switch (e.type)
			{
				case UNDO_MARKER:
				{
					// The marker is consumed even when it stops the loop, so the next undo starts
					// at the entry below it.
					stillUndoing = !undone;
					break;
				}
				case UNDO_DIFF:
				{
					// Restores the mode and resolved flag saved before the change; when the mode
					// changes back, resolveDiff also puts the matching text back into the preview.
					panel.resolveDiff(e.index, e.mode, e.resolved);
					panel.selectDiff(e.index, false);
					undone = true;
					// If an UNDO_SAVE has already been popped in this pass, the undone change came
					// before that save, so the file on disk differs from the editor and the dialog
					// counts as modified. Otherwise the entries left on the stack decide, below.
					modified = saved;
					break;
				}
				case UNDO_TEXT:
				{
					e.edit.undo();
					undone = true;
					modified = saved;
					break;
				}
				// A save popped here means the entries undone after it are older than the file on
				// disk.
				case UNDO_SAVE:
				{
					saved = true;
					break;
				}
			}
		}
		disableLogging = false;
		// Undo stays enabled only while some DIFF or TEXT entry remains, since markers and saves
		// alone have nothing to undo.
		boolean b = false;
		int n = undoStack.size();
		for (int i = 0; i < n; i++)
		{
			UndoEntry e = (UndoEntry) undoStack.elementAt(i);
			if (e.type == UNDO_DIFF || e.type == UNDO_TEXT)
			{
				b = true;
				break;
			}
		}
		undoAction.setEnabled(b);
		// Also considers what remains on the stack for the current notebook, through
		// isNotebookModified.
		setModified(modified || isNotebookModified(currentArg));
	}

	/**
	 * Back and forward commands are enabled if the current notebook, or any notebook before it or
	 * after it respectively, reports another unresolved change relative to its own current diff
	 * and tab.
	 */
	private void updateNavigationCommandState()
	{
		boolean canGoBack = false;
		boolean canGoForward = false;

		int i = currentArg;
		while (i >= 0 && !canGoBack)
		{
			canGoBack = notebooks[i].hasPrevChange();
			i--;
		}

		i = currentArg;
		while (i < notebooks.length && !canGoForward)
		{
			canGoForward = notebooks[i].hasNextChange();
			i++;
		}

		firstChangeAction.setEnabled(canGoBack);
		prevChangeAction.setEnabled(canGoBack);
		nextChangeAction.setEnabled(canGoForward);
		lastChangeAction.setEnabled(canGoForward);
		prevObjectAction.setEnabled(currentArg > 0);
		nextObjectAction.setEnabled(currentArg < args.length - 1);
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public void windowClosed(WindowEvent e)
	{
	}

	/**
	 * The only window event handled; DO_NOTHING_ON_CLOSE leaves the decision to close().
	 */
	public void windowClosing(WindowEvent e)
	{
		close();
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}

	/**
	 * Scrolls the first diff into view once the window is shown, when the text areas have been
	 * laid out and can map offsets to screen positions.
	 */
	public void windowOpened(WindowEvent e)
	{
		MergePanel panel = notebooks[currentArg].currentPanel;
		if (panel.diffs.size() > 0)
			panel.scrollDiffIntoView(0, false);
	}

	/**
	 * Text area class used for the preview; its UI extends the Windows text area UI, and
	 * installKeyboardActions there only calls the superclass.
	 */
	static class MyTextArea extends JTextArea
	{
		MyTextArea()
		{
			setUI(new MyUI());
		}

		class MyUI extends WindowsTextAreaUI
		{
			protected void installKeyboardActions()
			{
				super.installKeyboardActions();
			}
		}
	}

	/**
	 * One file's merge view: old text on the left and working copy on the right, both read-only,
	 * with an editable preview below, all built from the same parse. It listens to its own text
	 * areas for caret, mouse, focus, key, document and undoable-edit events, and to its split
	 * panes for divider moves.
	 */
	class MergePanel extends JPanel implements DocumentListener,
			UndoableEditListener, CaretListener, MouseListener, KeyListener,
			FocusListener, PropertyChangeListener
	{
		private JTextArea oldText = new JTextArea();
		private JTextArea newText = new JTextArea();
		private JTextArea previewText = new MyTextArea();

		private JLabel oldLabel = new JLabel();
		private JLabel newLabel = new JLabel(IDEMsg.getMessage("WorkingCopyL"));

		private BottomPanel bottomPanel;
		/**
		 * DiffEntry list in file order; buildDiffs fills it, and the index of an entry is the diff
		 * number used by currentDiff, cursorDiff and UndoEntry.index.
		 */
		private ArrayList diffs;

		/**
		 * Index into diffs of the diff now selected; -1 only when the panel has no diffs and
		 * selectDiff(-1) ran, in which case the panels' paint methods draw no bar.
		 */
		private int currentDiff;

		private JScrollPane scroller;
		private JScrollPane previewScroller;
		private TitledBorder previewBorder = new TitledBorder(IDEMsg
				.getMessage("Preview"));
		private JSplitPane splitter;
		private SplitPane outerSplitter;
		private TopPanel topPanel;
		private String path;
		private boolean outerSplitterInitialized;

		/**
		 * Diff under the last click or caret move, or -1 if none; SelectChangeAction selects it.
		 */
		private int cursorDiff;
		private UJPopupMenu oldPopup;
		private UJPopupMenu newPopup;
		private UJPopupMenu previewPopup;

		/**
		 * The text area that last gained focus; search and Find start from its selection. It
		 * starts as oldText.
		 */
		private JTextArea focusTextArea;

		// Search info
		private int direction;
		private boolean matchCase;
		private boolean searchWrapped;
		/**
		 * Search anchors kept as Positions so they follow edits to the document; find, mouse
		 * clicks and caret keys all reset them.
		 */
		private Position startPosition;
		private Position endPosition;

		/**
		 * Count of unresolved diffs in this panel, decremented or incremented only when a diff's
		 * resolved flag actually flips in resolveDiff.
		 */
		private int nconflicts;
		/**
		 * Bounds of the error line highlighted by selectError; an edit inside them removes the
		 * highlight.
		 */
		private Position errorStart;
		private Position errorEnd;
		private int tabNumber;
		private SourceControlArgument arg;
		/**
		 * True while a run of caret-movement keys is in progress, so only the first key of the run
		 * logs an undo marker.
		 */
		private boolean lastKeyWasMove;
		private Highlighter.HighlightPainter insertPainter;
		private Highlighter.HighlightPainter deletePainter;
		private Highlighter.HighlightPainter changePainter;
		private Highlighter.HighlightPainter errorPainter;
		private Object errorHighLight;
		/**
		 * Result of the last save(); read by anySaveFailed to decide whether the dialog stays
		 * modified.
		 */
		private boolean saveFailed;

		/**
		 * Sets up the labels, the three text areas with their listeners, the layout components and
		 * popups, then parses the merge file and selects the first diff. path is the file on disk,
		 * and tabNumber the tab this panel sits in.
		 */
		public MergePanel(SourceControlArgument arg, String path, int tabNumber)
				throws IOException
		{
			// Initialize
			this.arg = arg;
			this.tabNumber = tabNumber;
			setLayout(null);
			// Merge and auto-merge label the left side with the latest version; diff and review
			// label it with the original working version.
			if (command.equals(IDE.MERGE_ACTION)
					|| command.equals(IDE.AUTO_MERGE_ACTION))
			{
				oldLabel.setText(IDEMsg.getMessage("LatestVersion")
						+ arg.version + ')');
			}
			else
			{
				oldLabel.setText(IDEMsg.getMessage("OriginalVersion")
						+ arg.workingVersion + ')');
			}

			String title;
			if ((arg.node.getState() & 0x60) == 0)
			{
				title = IDEMsg.getMessage("WorkingCopy");
			}
			else
			{
				title = IDEMsg.getMessage("DeletedWorkingCopy");
			}
			newLabel.setText(title + arg.workingVersion + ')');
			this.path = path;

			// Each holder moves its text area sideways under a separate horizontal scrollbar from
			// TopPanel, while one vertical scrollbar in scroller moves both sides together.
			TextAreaHolder leftHolder = new TextAreaHolder(oldText);
			TextAreaHolder rightHolder = new TextAreaHolder(newText);
			splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftHolder,
					rightHolder);

			// The vertical scrollbar is always shown so its width is fixed and TopPanel.doLayout
			// can subtract it when placing the horizontal bars.
			scroller = new JScrollPane(splitter,
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			topPanel = new TopPanel(scroller, splitter, leftHolder, rightHolder);

			// Initialize the left text pane

			// Set the document
			oldText.setDocument(new MyDocument());
			// Set the font

			oldText.setFont(IDEPreferences.editorFont);

			// Set the tab size

			oldText.setTabSize(IDEPreferences.tabSize);

			// Listen for caret updates
			oldText.addCaretListener(this);
			// Listen for clicks
			oldText.addMouseListener(this);
			// Listen for focus changes
			oldText.addFocusListener(this);
			// Version is not editable
			oldText.setEditable(false);

			// Initialize the right text pane

			// Set the document
			newText.setDocument(new MyDocument());
			// Set the font
			newText.setFont(IDEPreferences.editorFont);
			// Set the tab size
			newText.setTabSize(IDEPreferences.tabSize);
			// Listen for caret updates
			newText.addCaretListener(this);
			// Listen for clicks
			newText.addMouseListener(this);
			// Listen for focus changes
			newText.addFocusListener(this);
			// Working copy is not editable
			newText.setEditable(false);

			// Only the preview is editable, and only it reports document and undoable edits, which
			// is where UNDO_TEXT entries and the modified flag come from.
			previewScroller = new JScrollPane(previewText,
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			previewScroller.setBorder(previewBorder);

			// Initialize the preview text pane
			// Set the document
			previewText.setDocument(new MyDocument());
			// Set the font
			previewText.setFont(IDEPreferences.editorFont);
			// Set the tab size
			previewText.setTabSize(IDEPreferences.tabSize);
			// Listen for caret updates
			previewText.addCaretListener(this);
			// Listen for clicks
			previewText.addMouseListener(this);
			// Listen for focus changes
			previewText.addFocusListener(this);
			// Listen to document changes
			previewText.getDocument().addDocumentListener(this);
			// Listen to key presses
			previewText.addKeyListener(this);
			// Listen for undoable edits
			previewText.getDocument().addUndoableEditListener(this);
			// For binary nodes the preview text is a placeholder, so typing into it is blocked;
			// save copies whole files instead.
			if (arg.node.isBinary())
				previewText.setEditable(false);

			bottomPanel = new BottomPanel(previewScroller);

			// Divider moves on the inner split pane are copied to all other panels through
			// propertyChange.
			splitter.addPropertyChangeListener(this);
			// In merge mode the old and new views sit above the preview in a vertical split that
			// starts half way and shares extra space equally; without merge only the top views are
			// shown.
			if (isMerge)
			{
				outerSplitter = new SplitPane(JSplitPane.VERTICAL_SPLIT,
						topPanel, bottomPanel);
				outerSplitter.setDividerLocation(.5);
				outerSplitter.setResizeWeight(.5);
				outerSplitter.showChild(0);
				outerSplitter.getSplitPane().addPropertyChangeListener(this);
				outerSplitter.showChild(1);
				add(outerSplitter);
			}
			else
			{
				add(topPanel);
			}
			add(oldLabel);
			add(newLabel);

			// Each popup ends with the accept action for its own side: left for old, right for
			// new, preview for the preview.
			oldPopup = createPopup(ACCEPT_LEFT_ACTION);
			newPopup = createPopup(ACCEPT_RIGHT_ACTION);
			previewPopup = createPopup(ACCEPT_PREVIEW_ACTION);

			insertPainter = new DefaultHighlighter.DefaultHighlightPainter(
					INSERT_HIGHLIGHT_COLOR);
			deletePainter = new DefaultHighlighter.DefaultHighlightPainter(
					DELETE_HIGHLIGHT_COLOR);
			changePainter = new DefaultHighlighter.DefaultHighlightPainter(
					CHANGE_HIGHLIGHT_COLOR);
			errorPainter = new DefaultHighlighter.DefaultHighlightPainter(
					Color.red);
			// The preview caret goes to 0 after the text is set; the first diff, if any, is then
			// selected and scrolled into view.
			buildDiffs();
			previewText.select(0, 0);
			if (diffs.size() == 0)
			{
				selectDiff(-1, false);
			}
			else
			{
				selectDiff(0, false);
			}
			focusTextArea = oldText;
		}

		/**
		 * Copies a divider move on one panel to the same divider on every other panel in every
		 * notebook. It does nothing before the dialog is visible, so dividers set during
		 * construction and restore are not spread this way.
		 */
		public void propertyChange(PropertyChangeEvent e)
		{
			if (!e.getPropertyName().equals("dividerLocation"))
				return;
			if (!MergeDialog.this.isVisible())
				return;
			if (propagatingAdjustment)
				return;

			Object o = e.getSource();
			int barNumber = 0;
			int value = 0;
			// Set before the loop so that the property events fired by the other panels'
			// setDividerLocation calls return at once.
			propagatingAdjustment = true;
			if (o == splitter)
			{
				barNumber = 0;
				value = splitter.getDividerLocation();
			}
			else
			{
				barNumber = 1;
				value = outerSplitter.getDividerLocation();
			}
			for (int i = 0; i < notebooks.length; i++)
			{
				MergeNotebook notebook = notebooks[i];
				int n = notebook.getTabCount();
				for (int j = 0; j < n; j++)
				{
					MergePanel panel = (MergePanel) notebook.getComponentAt(j);
					if (panel == this)
						continue;
					if (barNumber != 0)
						panel.outerSplitter.setDividerLocation(value);
					else
						panel.splitter.setDividerLocation(value);
				}
			}
			propagatingAdjustment = false;
		}

		/**
		 * Reads path + ".merge" (or the binary placeholder) and builds three texts: old and new
		 * padded to equal line counts so their lines stay aligned, and the preview holding the new
		 * side of each block unpadded. Each block becomes one DiffEntry with its line range in the
		 * aligned views and in the preview.
		 */
		private void buildDiffs()
		{
			String mergePath = path + ".merge";
			File mergeFile = new File(mergePath);
			Reader mergeReader = null;
			String encoding = SourceControlSystem.getEncoding(path);
			disableLogging = true;
			diffs = new ArrayList();
			try
			{
				// Binary nodes always parse the fixed one-block text, giving a single diff.
				if (arg.node.isBinary())
				{
					mergeReader = new CharArrayReader(
							BINARY_MERGE_FILE.toCharArray());
				}
				else if (!mergeFile.exists())
				{
					// Without a merge file all three areas show the file unchanged and the method
					// returns early, leaving diffs empty and nconflicts at 0; the finally block
					// still runs.
					FileInputStream fis = new FileInputStream(path);
					mergeReader = new BufferedReader(encoding == null ? new InputStreamReader(
							fis)
							: new InputStreamReader(fis, encoding));
					String s = readFile(mergeReader);
					oldText.setText(s);
					newText.setText(s);
					previewText.setText(s);
					mergeReader.close();
					return;
				}
				else
				{
					FileInputStream fis = new FileInputStream(mergeFile);
					mergeReader = new BufferedReader(encoding == null ? new InputStreamReader(
							fis)
							: new InputStreamReader(fis, encoding));
				}
				StringBuilder o1 = new StringBuilder();
				StringBuilder n1 = new StringBuilder();
				StringBuilder n2 = new StringBuilder();
				String line;
				int lineno = 0;
				int previewlineno = 0;
				// Each line of a form node's merge file carries one leading character that is
				// dropped before display.
				boolean isForm = (arg.node instanceof FormNode);
				while ((line = readLine(mergeReader)) != null)
				{
					if (line.startsWith(START_DELIMITER))
					{
						StringBuilder on = new StringBuilder();
						StringBuilder nn = new StringBuilder();
						int oc = 0;
						int nc = 0;
						// Lines read here keep their newline, so appending them rebuilds the
						// original text; these are the new-side lines, counted in nc.
						while (!(line = readLine(mergeReader))
								.startsWith(MIDDLE_DELIMITER))
						{
							nn.append(isForm ? line.substring(1) : line);
							nc++;
						}
						// Lines up to the end delimiter are the old side, counted in oc; the
						// delimiter lines themselves are never shown.
						while (!(line = readLine(mergeReader))
								.startsWith(END_DELIMITER))
						{
							on.append(isForm ? line.substring(1) : line);
							oc++;
						}
						int max = Math.max(nc, oc);
						// Pad both blocks to the same number of lines
						o1.append(on);
						for (int i = oc; i < max; i++)
							o1.append('\n');
						n1.append(nn);
						for (int i = nc; i < max; i++)
							n1.append('\n');
						// The preview gets only the unpadded new lines, since MODE_RIGHT is the
						// starting choice; with nc 0, lastPreviewLine ends one below
						// firstPreviewLine.
						n2.append(nn);
						DiffEntry diffEntry = new DiffEntry();
						diffEntry.firstLine = lineno;
						diffEntry.lastLine = lineno + max - 1;
						diffEntry.firstPreviewLine = previewlineno;
						diffEntry.lastPreviewLine = previewlineno + nc - 1;
						diffEntry.oldText = on.toString();
						diffEntry.newText = nn.toString();
						diffEntry.mode = MODE_RIGHT;
						diffs.add(diffEntry);
						lineno += max;
						previewlineno += nc;
					}
					else
					{
						// Lines outside blocks go to all three texts and advance both line
						// counters by one.
						String s = (isForm ? line.substring(1) : line);
						o1.append(s);
						n1.append(s);
						n2.append(s);
						lineno++;
						previewlineno++;
					}
				}
				oldText.setText(o1.toString());
				newText.setText(n1.toString());
				previewText.setText(n2.toString());
			}
			catch (IOException e)
			{
				IDE.theFrame.displayError(IDEMsg.getMessage(
						"IOError_parsingMerge", new Object[] { e.getMessage() }));
			}
			catch (Throwable e)
			{
				UDebug.log(e);
			}
			finally
			{
				try
				{
					// Closes the reader on every path, including the early return; close errors
					// are ignored.
					mergeReader.close();
				}
				catch (Throwable e)
				{
				}
			}

			// Create the highlighters
			MyDocument doc = (MyDocument) previewText.getDocument();

			// Highlights are created after the text is set, since they refer to offsets in the new
			// documents.
			int n = diffs.size();
			for (int i = 0; i < n; i++)
			{
				DiffEntry e = (DiffEntry) diffs.get(i);
				e.oldHighlighter = createHighlighter(e, oldText);
				e.newHighlighter = createHighlighter(e, newText);
				try
				{
					e.previewStart = doc.getLineStartPosition(e.firstPreviewLine);
					// For an empty new side (lastPreviewLine below firstPreviewLine) both
					// Positions sit at the start of the first preview line, giving an empty range
					// where the old text can later be inserted.
					if (e.lastPreviewLine >= e.firstPreviewLine)
						e.previewEnd = doc.getLineEndPosition(e.lastPreviewLine);
					else
						e.previewEnd = doc
								.getLineStartPosition(e.firstPreviewLine);
					e.previewHighlighter = createPreviewHighlighter(e);
				}
				catch (Exception ex)
				{
					UDebug.log(ex);
				}
			}
			// Every parsed diff starts unresolved.
			nconflicts = diffs.size();

			disableLogging = false;
		}

		/**
		 * Cut needs a selection in an editable area; copy needs only a selection; paste and delete
		 * need only an editable area, which among these is the preview.
		 */
		public void caretUpdate(CaretEvent e)
		{
			JTextComponent textArea = (JTextComponent) e.getSource();
			MyDocument doc = (MyDocument) textArea.getDocument();

			int start = textArea.getSelectionStart();
			int end = textArea.getSelectionEnd();
			cutAction.setEnabled((start != end) && textArea.isEditable());
			copyAction.setEnabled(start != end);
			pasteAction.setEnabled(textArea.isEditable());
			deleteAction.setEnabled(textArea.isEditable());
		}

		public void changedUpdate(DocumentEvent e)
		{
		}

		/**
		 * Removes only the red error highlight and forgets its range; the diff highlights are left
		 * in place.
		 */
		private void clearError()
		{
			Highlighter h = previewText.getHighlighter();
			if (errorHighLight != null)
			{
				try
				{
					h.removeHighlight(errorHighLight);
				}
				catch (Exception e)
				{
					UDebug.log(e);
				}
				errorHighLight = null;
				errorStart = null;
				errorEnd = null;
			}
		}

		/**
		 * Marks a whole preview line in red and puts the caret at a 1-based column: line start 200
		 * and column 5 put the caret at 204. removeAllHighlights also drops the diff highlights,
		 * so those of unresolved diffs are created again.
		 */
		private void selectError(int lineNumber, int column)
		{
			MyDocument doc = (MyDocument) previewText.getDocument();
			Highlighter h = previewText.getHighlighter();
			int start = doc.getLineStartOffset(lineNumber);
			int end = doc.getLineEndOffset(lineNumber);
			int cursor = start + column - 1;
			try
			{
				h.removeAllHighlights();
				errorHighLight = h.addHighlight(start, end, errorPainter);

				DiffEntry e;
				int n = diffs.size();
				for (int i = 0; i < n; i++)
				{
					e = (DiffEntry) diffs.get(i);
					if (!e.resolved)
						e.previewHighlighter = createPreviewHighlighter(e);
				}
				errorStart = doc.createPosition(start);
				errorEnd = doc.createPosition(end);
			}
			catch (Exception e)
			{
				UDebug.log(e);
			}
			previewText.select(cursor, cursor);
		}

		/**
		 * Highlights a diff's line range in the old or new view. The firstLine..lastLine range is
		 * the same in both views because buildDiffs padded both sides to equal length. Returns the
		 * highlight tag, or null if adding it failed.
		 */
		private Object createHighlighter(DiffEntry diff, JTextArea jTextArea)
		{
			MyDocument doc = (MyDocument) jTextArea.getDocument();
			DefaultHighlighter h = (DefaultHighlighter) jTextArea
					.getHighlighter();
			int start = doc.getLineStartOffset(diff.firstLine);
			int end = doc.getLineEndOffset(diff.lastLine);
			// A side made only of newlines, including padding, counts as empty: old empty means
			// insert, new empty means delete, anything else a change.
			boolean emptyDiffOld = isEmptyDiff(diff.oldText);
			boolean emptyDiffNew = isEmptyDiff(diff.newText);
			Highlighter.HighlightPainter painter;
			h.setDrawsLayeredHighlights(false);
			if (emptyDiffOld && !emptyDiffNew)
			{
				// It's an insert
				painter = insertPainter;
			}
			else if (!emptyDiffOld && emptyDiffNew)
			{
				// It's a delete
				painter = deletePainter;
			}
			else
				painter = changePainter;
			try
			{
				return h.addHighlight(start, end, painter);
			}
			catch (Exception e)
			{
				UDebug.log(e);
				return null;
			}
		}

		/**
		 * Builds the right-click menu from popupActions plus one accept action; each item's text
		 * is set to its key, since the action objects carry no name of their own.
		 */
		private UJPopupMenu createPopup(String actionName)
		{
			UJPopupMenu menu = new UJPopupMenu();
			for (int i = 0; i < popupActions.length; i++)
			{
				String key = popupActions[i];
				if (key == null)
					menu.addSeparator();
				else
				{
					AbstractAction a = (AbstractAction) actions.get(key);
					menu.add(a).setText(key);
				}
			}
			menu.addSeparator();
			AbstractAction a = (AbstractAction) actions.get(actionName);
			menu.add(a).setText(actionName);
			return menu;
		}

		/**
		 * Same colour rules as createHighlighter, but the range comes from the diff's preview
		 * Positions, so it follows edits made in the preview before this call.
		 */
		private Object createPreviewHighlighter(DiffEntry diff)
		{
			MyDocument doc = (MyDocument) previewText.getDocument();
			DefaultHighlighter h = (DefaultHighlighter) previewText
					.getHighlighter();
			int start = diff.previewStart.getOffset();
			int end = diff.previewEnd.getOffset();
			boolean emptyDiffOld = isEmptyDiff(diff.oldText);
			boolean emptyDiffNew = isEmptyDiff(diff.newText);
			Highlighter.HighlightPainter painter;
			h.setDrawsLayeredHighlights(false);
			if (emptyDiffOld && !emptyDiffNew)
			{
				// It's an insert
				painter = insertPainter;
			}
			else if (!emptyDiffOld && emptyDiffNew)
			{
				// It's a delete
				painter = deletePainter;
			}
			else
				painter = changePainter;
			try
			{
				return h.addHighlight(start, end, painter);
			}
			catch (Exception e)
			{
				UDebug.log(e);
				return null;
			}
		}

		/**
		 * Delete the merge file.
		 */
		private void deleteMergeFile()
		{
			new File(path + ".merge").delete();
		}

		/**
		 * One conflict block. Line numbers are 0-based lines of the documents; the view line range
		 * is shared by the old and new areas, while the preview is tracked by Positions because
		 * its text changes.
		 */
		class DiffEntry
		{
			private String oldText;
			private String newText;
			/**
			 * Inclusive line range in the old and new areas, which buildDiffs padded to equal
			 * length.
			 */
			private int firstLine;
			private int lastLine;
			/**
			 * Preview line range at parse time only; after that previewStart and previewEnd are
			 * the live bounds.
			 */
			private int firstPreviewLine;
			private int lastPreviewLine;
			/**
			 * Start and end of the diff's text in the preview; resolveDiff recreates them after
			 * replacing the text between them.
			 */
			private Position previewStart;
			private Position previewEnd;
			/**
			 * Which text the preview holds for this diff: MODE_LEFT, MODE_RIGHT or MODE_PREVIEW.
			 */
			private int mode;
			private boolean resolved;
			private Object oldHighlighter;
			private Object newHighlighter;
			private Object previewHighlighter;

			/**
			 * Debug text listing the ranges, mode and both sides with newlines shown as '_'; the
			 * offsets part is left out if the preview Positions are missing or reading them fails.
			 */
			public String toString()
			{
				String offsets = "";
				if (previewStart != null && previewEnd != null)
				{
					MyDocument doc = (MyDocument) previewText.getDocument();
					try
					{
						int start = previewStart.getOffset();
						int end = previewEnd.getOffset();
						offsets = "start: " + start + " end: " + end
								+ " firstline start = "
								+ doc.getLineStartOffset(firstPreviewLine)
								+ " lastline end = " + doc.getLineEndOffset(lastPreviewLine)
								+ "    " + doc.getText(start, end - start);
					}
					catch (Throwable e)
					{
					}
				}
				return "DiffEntry[first: " + firstLine + " last: " + lastLine
						+ " firstPreview: " + firstPreviewLine + " lastPreview: "
						+ lastPreviewLine + " mode: " + modeNames[mode]
						+ " resolved: " + resolved + " old: "
						+ oldText.replace('\n', '_') + " new: "
						+ newText.replace('\n', '_') + " " + offsets + "]";
			}
		}

		/**
		 * Holds one of the read-only text areas with no layout manager and scrolls it sideways by
		 * its own horizontal scrollbar from TopPanel.
		 */
		class TextAreaHolder extends JPanel implements AdjustmentListener
		{
			private JTextArea text;
			private JScrollBar scrollbar;
			boolean isLeft;

			TextAreaHolder(JTextArea t)
			{
				text = t;

				setLayout(null);
				setBorder(null);
				add(text);
				isLeft = (text == oldText);
			}

			public void adjustmentValueChanged(AdjustmentEvent e)
			{
				doLayout();
			}

			/**
			 * Sideways scrolling shifts the text area left and widens it by the scroll amount:
			 * scrollbar value 40 and holder width 300 give bounds (-40, 0, 340, height). Before
			 * setScrollBar runs the offset is 0.
			 */
			public void doLayout()
			{
				Dimension size = getSize();
				int h = (scrollbar == null) ? 0 : scrollbar.getValue();
				text.setBounds(-h, 0, size.width + h, size.height);
				text.doLayout();
			}

			/**
			 * Minimum width is the scrollbar's minimum width plus the gutter and 10 pixels; the
			 * height is the text area's minimum height.
			 */
			public Dimension getMinimumSize()
			{
				Dimension d = text.getMinimumSize();
				Dimension d2 = scrollbar.getMinimumSize();
				return new Dimension(d2.width + GUTTER_WIDTH + 10, d.height);
			}

			public Dimension getPreferredSize()
			{
				return text.getPreferredSize();
			}

			/**
			 * Called once by TopPanel with the bar that appears under this side.
			 */
			private void setScrollBar(JScrollBar bar)
			{
				this.scrollbar = bar;
				this.scrollbar.addAdjustmentListener(this);
			}
		}

		/**
		 * Places the two version labels 10 pixels from the top and the content below them, sized
		 * from the parent's height. Example: label height 16 gives top_v = 20 + 16 = 36. On the
		 * first layout the outer divider is put at half its height unless display() already
		 * restored a position.
		 */
		public void doLayout()
		{
			Dimension d = ((JComponent) getParent()).getSize();
			Rectangle r = getBounds();
			Dimension t = oldLabel.getPreferredSize();
			Dimension m = newLabel.getPreferredSize();

			int msg_v = GUTTER_WIDTH;

			int top_v = msg_v + t.height;
			int top_h = d.height - r.y - top_v;

			if (isMerge)
			{
				outerSplitter.setBounds(GUTTER_WIDTH / 2, top_v, r.width
						- GUTTER_WIDTH, top_h);

				if (!outerSplitterInitialized)
				{
					Dimension d2 = outerSplitter.getSize();
					outerSplitter.setDividerLocation(d2.height / 2);
					outerSplitterInitialized = true;
				}
				outerSplitter.doLayout();
			}
			else
			{
				topPanel.setBounds(GUTTER_WIDTH / 2, top_v, r.width
						- GUTTER_WIDTH, top_h);
				topPanel.doLayout();
			}
			splitter.getDividerLocation();

			oldLabel.setBounds(GUTTER_WIDTH + MEGSSAGE_GAP, 10, t.width, t.height);
			newLabel.setBounds(GUTTER_WIDTH + (r.width - GUTTER_WIDTH)/2 + 10,
					10, m.width, m.height);
		}

		/**
		 * Stores the search settings and starts from the focused area's selection end (down and
		 * all) or selection start (up), then runs the first findNext.
		 */
		public boolean find(String s, String dir, boolean matchCase)
		{
			searchString = s;
			direction = -1;
			this.matchCase = matchCase;
			searchWrapped = false;
			for (int i = 0; i < directions.length; i++)
			{
				if (directions[i].equals(dir))
				{
					direction = i;
					break;
				}
			}
			// direction stays -1 only if dir matched no label in directions.
			UDebug.NXJAssert(direction != -1);

			MyDocument doc = (MyDocument) focusTextArea.getDocument();
			try
			{
				if (direction == SEARCH_DOWN || direction == SEARCH_ALL)
					startPosition = doc.createPosition(focusTextArea
							.getSelectionEnd());
				else
					startPosition = doc.createPosition(focusTextArea
							.getSelectionStart());
			}
			catch (BadLocationException e)
			{
				UDebug.log(e);
			}
			endPosition = startPosition;
			return findNext();
		}

		/**
		 * Searches the focused area from the last anchors. Matching is case-insensitive when
		 * matchCase is false, by upper-casing both the text and the pattern. An empty search
		 * string reports success without moving.
		 */
		public boolean findNext()
		{
			MyDocument doc = (MyDocument) focusTextArea.getDocument();

			if (searchString.length() == 0)
				return true;
			try
			{
				// Upward search takes the last match before startPosition.
				if (direction == SEARCH_UP)
				{
					if (startPosition == null)
						return false;
					String text = focusTextArea.getText(0, startPosition
							.getOffset());
					String ss = searchString;
					if (matchCase == false)
					{
						text = text.toUpperCase();
						ss = ss.toUpperCase();
					}
					int sp = text.lastIndexOf(ss);
					if (sp == -1)
						return false;
					int ep = sp + ss.length();
					startPosition = doc.createPosition(sp);
					endPosition = doc.createPosition(sp + ep);
					focusTextArea.select(sp, ep);
					showCaret(focusTextArea);
					return true;
				}
				else
				{
					// Downward search looks from endPosition to the end; a match at index 5 of the
					// slice taken from offset 20 selects 25 to 25 plus the pattern length.
					int start = (endPosition == null) ? 0 : endPosition
							.getOffset();
					String text = focusTextArea.getText(start, doc.getLength()
							- start);
					String ss = searchString;
					if (matchCase == false)
					{
						text = text.toUpperCase();
						ss = ss.toUpperCase();
					}
					int sp = text.indexOf(ss);
					// Search-all wraps to the document start once per find; searchWrapped stops a
					// second wrap, so a text with no match returns false after two passes.
					if (sp == -1)
					{
						if (direction == SEARCH_ALL && !searchWrapped)
						{
							searchWrapped = true;
							startPosition = doc.createPosition(0);
							endPosition = startPosition;
							return findNext();
						}
						return false;
					}
					int ep = sp + ss.length();
					int lenOfMatch = sp + ss.length();
					startPosition = doc.createPosition(start + sp);
					endPosition = doc.createPosition(start + ep);
					focusTextArea.select(start + sp, start + ep);
					showCaret(focusTextArea);
					return true;
				}
			}
			catch (BadLocationException e)
			{
				UDebug.log(e);
			}
			return false;
		}

		/**
		 * Selects the lowest-indexed unresolved diff; nothing happens when all diffs are resolved.
		 */
		private void firstChange()
		{
			int n = diffs.size();
			for (int i = 0; i < n; i++)
			{
				DiffEntry diff = (DiffEntry) diffs.get(i);
				if (!diff.resolved)
				{
					selectDiff(i, false);
					break;
				}
			}
		}

		/**
		 * Any of the three areas can become the area that search and FindAction read from.
		 */
		public void focusGained(FocusEvent e)
		{
			focusTextArea = (JTextArea) e.getSource();
		}

		public void focusLost(FocusEvent e)
		{
		}

		/**
		 * Unresolved diffs only; resolved ones no longer count.
		 */
		private int getDiffCount()
		{
			return nconflicts;
		}

		/**
		 * Screen rectangle from the start of a diff's first line to the last character before its
		 * end offset. Line ends include the newline, so end - 1 keeps the rectangle from reaching
		 * the next line.
		 */
		private Rectangle getDiffRect(JTextArea text, int i)
				throws BadLocationException
		{
			DiffEntry diff = (DiffEntry) diffs.get(i);
			MyDocument doc = (MyDocument) text.getDocument();
			MyDocument doc2 = (MyDocument) text.getDocument();
			int start;
			int end;
			if (text == previewText)
			{
				start = diff.previewStart.getOffset();
				end = diff.previewEnd.getOffset();
			}
			else
			{
				start = doc2.getLineStartOffset(diff.firstLine);
				end = doc2.getLineEndOffset(diff.lastLine);
			}
			return getRect(text, start, end - 1);
		}

		/**
		 * Finds the first line holding non-blank text within the diff, or -1 if all of its lines
		 * are blank, so scrolling lands on real content rather than on padding.
		 */
		private int getFirstNonEmptyLineOfDiff(JTextArea text, int i)
				throws BadLocationException
		{
			DiffEntry diff = (DiffEntry) diffs.get(i);
			MyDocument doc = (MyDocument) text.getDocument();
			MyDocument doc2 = (MyDocument) text.getDocument();
			int start;
			int end;
			if (text == previewText)
			{
				start = diff.previewStart.getOffset();
				end = diff.previewEnd.getOffset();
			}
			else
			{
				start = doc2.getLineStartOffset(diff.firstLine);
				end = doc2.getLineEndOffset(diff.lastLine);
			}
			return doc2.getFirstNonEmptyLine(start, end);
		}

		/*
		 * Get a Rectangle spanning start through end
		 */
		private Rectangle getRect(JTextArea text, int start, int end)
				throws BadLocationException
		{
			Rectangle r1;
			Rectangle r2;
			BasicTextUI ui = (BasicTextUI) text.getUI();
			MyDocument doc = (MyDocument) text.getDocument();
			r1 = ui.modelToView(text, start);
			r2 = ui.modelToView(text, end);
			// modelToView returns null when the text area has not been laid out yet, and then no
			// rectangle is given.
			if (r1 == null || r2 == null)
				return null;
			return r1.union(r2);
		}

		/**
		 * True if any diff after currentDiff is unresolved; resolved ones are skipped.
		 */
		boolean hasNextChange()
		{
			int n = diffs.size();
			for (int i = currentDiff + 1; i < n; i++)
			{
				DiffEntry diff = (DiffEntry) diffs.get(i);
				if (!diff.resolved)
				{
					return true;
				}
			}
			return false;
		}

		boolean hasPrevChange()
		{
			for (int i = currentDiff - 1; i >= 0; i--)
			{
				DiffEntry diff = (DiffEntry) diffs.get(i);
				if (!diff.resolved)
				{
					return true;
				}
			}
			return false;
		}

		/**
		 * Any preview insert updates the modified flag from the undo stack; an insert lying
		 * entirely within the error line removes the red error highlight.
		 */
		public void insertUpdate(DocumentEvent e)
		{
			setModified();
			if (errorStart != null)
			{
				int insertionStart = e.getOffset();
				int insertionEnd = insertionStart + e.getLength();
				int errorStartOffset = errorStart.getOffset();
				int errorEndOffset = errorEnd.getOffset();
				boolean inRange = (insertionStart >= errorStartOffset)
						&& (insertionEnd <= errorEndOffset);
				if (inRange)
					clearError();
			}
		}

		/**
		 * True for an empty string or one made only of '\n', which is what a side consisting only
		 * of padding or blank lines looks like.
		 */
		private boolean isEmptyDiff(String text)
		{
			char[] c = text.toCharArray();
			for (int i = 0; i < c.length; i++)
			{
				if (c[i] != '\n')
					return false;
			}
			return true;
		}

		private void lastChange()
		{
			int n = diffs.size();
			for (int i = n - 1; i >= 0; i--)
			{
				DiffEntry diff = (DiffEntry) diffs.get(i);
				if (!diff.resolved)
				{
					selectDiff(i, false);
					break;
				}
			}
		}

		private void load(JTextArea textArea, String name) throws IOException
		{
			FileReader rdr = new FileReader(name);
			StringBuilder buffer = new StringBuilder();
			int c;
			while ((c = rdr.read()) != -1)
			{
				buffer.append((char) c);
			}
			rdr.close();
			textArea.setText(buffer.toString());
		}

		/**
		 * Only the first movement key of a run logs a marker, so text typed after moving the caret
		 * forms a separate undo step from text typed before. Every movement key also resets the
		 * search anchors to the preview selection; any other key ends the run.
		 */
		public void keyPressed(KeyEvent e)
		{
			int code = e.getKeyCode();
			if (code == UP_KEY || code == DOWN_KEY || code == LEFT_KEY
					|| code == RIGHT_KEY || code == HOME_KEY || code == END_KEY
					|| code == PAGE_UP_KEY || code == PAGE_DOWN_KEY)
			{
				if (!lastKeyWasMove)
				{
					log(new UndoEntry(UNDO_MARKER));
					setCursorDiff(previewText, previewText.getSelectionEnd());
					lastKeyWasMove = true;
				}
				try
				{
					MyDocument document = (MyDocument) previewText
							.getDocument();
					startPosition = document.createPosition(previewText
							.getSelectionStart());
					endPosition = document.createPosition(previewText
							.getSelectionEnd());
				}
				catch (BadLocationException e1)
				{
					UDebug.log(e1);
				}
			}
			else
				lastKeyWasMove = false;
		}

		public void keyReleased(KeyEvent e)
		{
		}

		public void keyTyped(KeyEvent e)
		{
		}

		public void mouseClicked(MouseEvent e)
		{
		}

		public void mouseEntered(MouseEvent e)
		{
		}

		public void mouseExited(MouseEvent e)
		{
		}

		public void mouseReleased(MouseEvent e)
		{
		}

		/**
		 * A click in the editable preview starts a new undo group; a click in any area finds the
		 * diff under it for Select Change and makes the click point the search anchor. With the
		 * meta flag set, the popup for that area is shown at the click.
		 */
		public void mousePressed(MouseEvent e)
		{
			JTextArea textArea = (JTextArea) e.getSource();
			MyDocument doc = (MyDocument) textArea.getDocument();

			BasicTextUI ui = (BasicTextUI) textArea.getUI();
			Point p = new Point(e.getX(), e.getY());
			int pos = ui.viewToModel(textArea, p);
			if (textArea.isEditable())
				log(new UndoEntry(UNDO_MARKER));
			setCursorDiff(textArea, pos);
			try
			{
				startPosition = doc.createPosition(pos);
				endPosition = startPosition;
			}
			catch (BadLocationException e1)
			{
				UDebug.log(e1);
			}

			if (e.isMetaDown())
			{
				UJPopupMenu menu;
				if (textArea == oldText)
					menu = oldPopup;
				else if (textArea == newText)
					menu = newPopup;
				else
					menu = previewPopup;
				menu.show(textArea, p.x, p.y);
			}
		}

		/**
		 * Moves to the next unresolved diff after currentDiff and stays put if there is none.
		 */
		private void nextChange()
		{
			int n = diffs.size();
			for (int i = currentDiff + 1; i < n; i++)
			{
				DiffEntry diff = (DiffEntry) diffs.get(i);
				if (!diff.resolved)
				{
					selectDiff(i, false);
					break;
				}
			}
		}

		/**
		 * Moves to the nearest unresolved diff before currentDiff and stays put if there is none.
		 */
		private void prevChange()
		{
			for (int i = currentDiff - 1; i >= 0; i--)
			{
				DiffEntry diff = (DiffEntry) diffs.get(i);
				if (!diff.resolved)
				{
					selectDiff(i, false);
					break;
				}
			}
		}

		private String readFile(Reader rdr) throws IOException
		{
			StringBuilder buffer = new StringBuilder();
			int c;
			while ((c = rdr.read()) != -1)
			{
				buffer.append((char) c);
			}
			return buffer.toString();
		}

		/**
		 * Returns one line including its '\n', the last line without one if the file does not end
		 * in a newline, or null at end of input.
		 */
		private String readLine(Reader rdr) throws IOException
		{
			StringBuilder buffer = new StringBuilder();
			int c;
			boolean result = false;
			while ((c = rdr.read()) != -1)
			{
				result = true;
				buffer.append((char) c);
				if (c == '\n')
					break;
			}
			if (result)
				return buffer.toString();
			else
				return null;
		}

		private void removeHighlighter(Object highlighter, JTextArea text)
		{
			Highlighter h = text.getHighlighter();
			try
			{
				h.removeHighlight(highlighter);
			}
			catch (Exception e)
			{
				UDebug.log(e);
			}
		}

		/**
		 * Mirrors insertUpdate for deletions: the modified flag is recomputed and a deletion
		 * entirely inside the error line clears the red highlight.
		 */
		public void removeUpdate(DocumentEvent e)
		{
			setModified();
			if (errorStart != null)
			{
				int deletionStart = e.getOffset();
				int deletionEnd = deletionStart + e.getLength();
				int errorStartOffset = errorStart.getOffset();
				int errorEndOffset = errorEnd.getOffset();
				boolean inRange = (deletionStart >= errorStartOffset)
						&& (deletionEnd <= errorEndOffset);
				if (inRange)
					clearError();
			}
		}

		/**
		 * Records the diff's previous mode and flag for undo, marks the dialog modified, and sets
		 * the flag and highlights. When the mode changes to left or right it replaces the diff's
		 * preview text with that side; MODE_PREVIEW keeps the typed text.
		 */
		private void resolveDiff(int n, int newMode, boolean res)
		{
			DiffEntry diff = (DiffEntry) diffs.get(n);
			boolean oldres = diff.resolved;
			log(new UndoEntry(n, diff.mode, diff.resolved));
			setModified(true);
			// Resolved diffs lose all three highlights; unresolving creates them again from the
			// current line ranges and preview Positions.
			diff.resolved = res;
			if (res)
			{
				removeHighlighter(diff.oldHighlighter, oldText);
				removeHighlighter(diff.newHighlighter, newText);
				removeHighlighter(diff.previewHighlighter, previewText);
				if (!oldres)
					nconflicts--;
			}
			else
			{
				diff.oldHighlighter = createHighlighter(diff, oldText);
				diff.newHighlighter = createHighlighter(diff, newText);
				diff.previewHighlighter = createPreviewHighlighter(diff);
				if (oldres)
					nconflicts++;
			}
			// The tab icon shows conflicts until the last one in this panel is resolved.
			ImageIcon icon = (nconflicts == 0) ? null : CONFLICTS_ICON;
			notebooks[currentArg].setIconAt(tabNumber, icon);
			// Same mode: only the resolved flag changed, so the preview text is left alone.
			if (diff.mode == newMode)
			{
				repaint();
				updateAcceptCommandState();
				refreshChooser();
				return;
			}
			diff.mode = newMode;

			// Keeping the typed text needs no replacement; the preview already holds the accepted
			// content.
			if (newMode == MODE_PREVIEW)
			{
				// Textarea is editable and its contents is just resolved.
				return;
			}
			// Change the preview area
			MyDocument doc = (MyDocument) previewText.getDocument();
			int start = diff.previewStart.getOffset();
			int end = diff.previewEnd.getOffset();
			// Example: preview range 100 to 110 replaced with a new side "a\nb\n" of length 4
			// gives newend 104.
			String text = newMode == MODE_RIGHT ? diff.newText : diff.oldText;
			boolean wasDisabled = disableLogging;
			// The previous logging state is saved and restored, so the replacement is not logged
			// as an UNDO_TEXT edit even when called during undo, where logging is already off.
			disableLogging = true;
			previewText.select(start, end);
			previewText.replaceSelection(text);
			int newend = start + text.length();
			try
			{
				// Fresh Positions make the diff's range cover exactly the inserted text for later
				// replacements and highlights.
				diff.previewStart = doc.createPosition(start);
				diff.previewEnd = doc.createPosition(newend);
			}
			catch (Exception e)
			{
				UDebug.log(e);
			}

			previewText.select(start, start);

			try
			{
				Rectangle rr = getRect(previewText, start, newend);
				if (rr != null)
					previewText.scrollRectToVisible(rr);
			}
			catch (Exception e)
			{
			}

			disableLogging = wasDisabled;
			repaint();

			updateAcceptCommandState();
			refreshChooser();
			setModified();
		}

		/**
		 * Binary nodes copy the old or new binary file over the node's file according to the
		 * single diff's mode; other files write the preview text in the encoding recorded for the
		 * path. Success pushes an UNDO_SAVE, which isNotebookModified reads as saved.
		 */
		private void save()
		{
			try
			{
				if (arg.node.isBinary())
				{
					DiffEntry diff = (DiffEntry) diffs.get(0);
					String binaryFile = arg.node.getFilePath();
					String source;
					if (diff.mode == MODE_LEFT)
						source = arg.oldBinaryFile;
					else
						source = arg.newBinaryFile;
					FileUtils.copyFile(source, binaryFile);
				}
				else
				{
					String text = previewText.getText();

					String encoding = SourceControlSystem.getEncoding(path);
					FileOutputStream fos = new FileOutputStream(path);
					Writer wtr = new BufferedWriter(
							(encoding == null) ? new OutputStreamWriter(fos)
									: new OutputStreamWriter(fos, encoding));
					wtr.write(text);
					wtr.close();
				}
				log(new UndoEntry(UNDO_SAVE));
				saveFailed = false;
			}
			catch (IOException e)
			{
				saveFailed = true;
				IDE.theFrame.displayError(IDEMsg.getMessage("ErrorSaving",
						new Object[] { path }));
			}
		}

		/**
		 * With onlyPreview false all three areas scroll. With onlyPreview true only the areas
		 * other than the one the user is in move: old and new when the preview has focus,
		 * otherwise the preview alone.
		 */
		private void scrollDiffIntoView(int diffNumber, boolean onlyPreview)
		{
			if (!onlyPreview || focusTextArea == previewText)
			{
				scrollDiffIntoView(oldText, diffNumber);
				scrollDiffIntoView(newText, diffNumber);
			}
			if (!onlyPreview || focusTextArea != previewText)
			{
				scrollDiffIntoView(previewText, diffNumber);
			}
		}

		/**
		 * Scrolling works by putting the caret at the diff's first non-blank line; a diff of only
		 * blank lines leaves the area as it is.
		 */
		private void scrollDiffIntoView(JTextArea text, int n)
		{
			try
			{
				MyDocument doc = (MyDocument) text.getDocument();

				int startLine = getFirstNonEmptyLineOfDiff(text, n);
				if (startLine < 0)
					return;
				int lineStart = doc.getLineStartOffset(startLine);
				text.select(lineStart, lineStart);
			}
			catch (BadLocationException e)
			{
				UDebug.log(e);
			}
		}

		/**
		 * A negative n clears the old and new selections and turns off the single-diff accept
		 * commands. Otherwise it selects the diff's lines in both views, scrolls, and makes it
		 * current.
		 */
		private void selectDiff(int n, boolean onlyPreview)
		{
			if (n < 0)
			{
				oldText.select(0, 0);
				newText.select(0, 0);
				acceptLeftAction.setEnabled(false);
				acceptPreviewAction.setEnabled(false);
				acceptRightAction.setEnabled(false);
				return;
			}
			DiffEntry diff = (DiffEntry) diffs.get(n);
			selectLines(oldText, diff.firstLine, diff.lastLine);
			selectLines(newText, diff.firstLine, diff.lastLine);
			scrollDiffIntoView(n, onlyPreview);
			currentDiff = n;
			repaint();
			// The accept commands are refreshed only for the panel now shown; during construction
			// currentNotebook is still null.
			if (currentNotebook != null && this == currentNotebook.currentPanel)
				updateAcceptCommandState();
		}

		private void selectLines(JTextArea text, int startLine, int endLine)
		{
			MyDocument doc = (MyDocument) text.getDocument();
			text.select(doc.getLineStartOffset(startLine), doc
					.getLineEndOffset(endLine));
		}

		/**
		 * Resolves the current diff and each later unresolved one with the old text, all under one
		 * marker so a single undo restores the whole batch. Diffs before currentDiff are not
		 * touched. Example: 5 diffs, current 2, diff 3 already resolved: it resolves 2, moves to
		 * 4, resolves 4 and stops.
		 */
		private void acceptAllLeft()
		{
			int n = diffs.size();
			log(new UndoEntry(UNDO_MARKER));
			while (currentDiff < n)
			{
				DiffEntry diff = (DiffEntry) diffs.get(currentDiff);
				resolveDiff(currentDiff, MODE_LEFT, true);
				if (currentDiff >= n - 1 || !hasNextChange())
					break;
				nextChange();
			}
		}

		private void acceptAllRight()
		{
			int n = diffs.size();
			log(new UndoEntry(UNDO_MARKER));
			while (currentDiff < n)
			{
				DiffEntry diff = (DiffEntry) diffs.get(currentDiff);
				resolveDiff(currentDiff, MODE_RIGHT, true);
				if (currentDiff >= n - 1 || !hasNextChange())
					break;
				nextChange();
			}
		}

		/**
		 * One marker per accept, so undo reverts exactly this resolution; afterwards the dialog
		 * moves on to the next change, possibly in another argument.
		 */
		private void acceptLeft()
		{
			log(new UndoEntry(UNDO_MARKER));
			resolveDiff(currentDiff, MODE_LEFT, true);
			tryToAdvance();
		}

		private void acceptPreview()
		{
			log(new UndoEntry(UNDO_MARKER));
			resolveDiff(currentDiff, MODE_PREVIEW, true);
			tryToAdvance();
		}

		private void acceptRight()
		{
			log(new UndoEntry(UNDO_MARKER));
			resolveDiff(currentDiff, MODE_RIGHT, true);
			tryToAdvance();
		}

		/**
		 * onlyPreview true keeps the area the user clicked in where it is and scrolls the others
		 * to the diff.
		 */
		private void selectCursorDiff()
		{
			selectDiff(cursorDiff, true);
		}

		/**
		 * Finds which diff contains pos. For the old and new views it maps the line through the
		 * shared line range; for the preview it compares offsets with the live Positions, with
		 * both ends inclusive. Select Change is enabled only when a diff was found.
		 */
		private void setCursorDiff(JTextComponent component, int pos)
		{
			MyDocument doc = (MyDocument) component.getDocument();

			cursorDiff = -1;
			if (component == oldText || component == newText)
			{
				int lineno = doc.getLineNumber(pos);
				int n = diffs.size();
				for (int i = 0; i < n; i++)
				{
					DiffEntry diff = (DiffEntry) diffs.get(i);
					if (lineno >= diff.firstLine && lineno <= diff.lastLine)
					{
						cursorDiff = i;
						break;
					}
				}
			}
			else
			{
				int n = diffs.size();
				for (int i = 0; i < n; i++)
				{
					DiffEntry diff = (DiffEntry) diffs.get(i);
					if (diff.previewStart == null || diff.previewEnd == null)
						continue;
					int start = diff.previewStart.getOffset();
					int end = diff.previewEnd.getOffset();
					if (pos >= start && pos <= end)
					{
						cursorDiff = i;
						break;
					}
				}
			}
			selectChangeAction.setEnabled(cursorDiff != -1);
		}

		private void showCaret(JTextArea textArea)
		{
			if (textArea != null)
			{
				// Make sure the caret is showing
				Caret caret = textArea.getCaret();
				caret.setVisible(true);
				caret.setSelectionVisible(true);
			}
		}

		/**
		 * Each preview edit made by the user becomes one UNDO_TEXT entry; edits made while logging
		 * is off are not recorded.
		 */
		public void undoableEditHappened(UndoableEditEvent e)
		{
			if (!disableLogging)
			{
				log(new UndoEntry(e.getEdit()));
				setModified();
			}
		}

		/**
		 * The accept commands are on while this panel has unresolved diffs; Undo is on whenever
		 * the stack holds any entry, markers included.
		 */
		private void updateAcceptCommandState()
		{
			boolean accept = nconflicts != 0;
			boolean an = !undoStack.isEmpty();
			acceptLeftAction.setEnabled(accept);
			acceptPreviewAction.setEnabled(accept);
			acceptRightAction.setEnabled(accept);
			acceptAllLeftAction.setEnabled(accept);
			acceptAllRightAction.setEnabled(accept);
			undoAction.setEnabled(an);
		}

		/**
		 * Wraps the preview scroll pane and paints the current-diff bar in the gutter to its left,
		 * repainting whenever the preview scrolls vertically.
		 */
		class BottomPanel extends JPanel implements AdjustmentListener
		{
			private JScrollPane scroller;
			private Image image;
			private final int GAP = 10;

			BottomPanel(JScrollPane scroller)
			{
				this.scroller = scroller;

				setLayout(null);
				setBorder(null);
				add(this.scroller);
				this.scroller.getVerticalScrollBar().addAdjustmentListener(
						this);

				image = IconFactory.loadIcon("images/bookmark.gif").getImage();
			}

			public void adjustmentValueChanged(AdjustmentEvent e)
			{
				repaint();
			}

			/**
			 * The scroll pane fills the panel apart from the left gutter and a gutter-high strip
			 * at the bottom.
			 */
			public void doLayout()
			{
				Dimension d = getSize();
				int w = d.width - GUTTER_WIDTH;
				int h = d.height - GUTTER_WIDTH;

				scroller.setBounds(GUTTER_WIDTH, 0, w, h);
				scroller.doLayout();
			}

			public Dimension getPreferredSize()
			{
				Dimension s = scroller.getPreferredSize();
				s.width += GUTTER_WIDTH + GAP;
				s.height += GUTTER_WIDTH;
				return s;
			}

			/**
			 * Draws the bar at the current diff's rectangle in the preview, moved down by the
			 * titled border's top inset and up by the scroll amount, clipped to inside the border.
			 */
			public void paint(Graphics g)
			{
				super.paint(g);
				if (currentDiff == -1 || nconflicts <= 0)
					return;
				try
				{
					Dimension s = getSize();
					Point loc = scroller.getLocation();
					Insets insets = previewBorder
							.getBorderInsets(previewText);
					JScrollBar bar = scroller.getVerticalScrollBar();
					Rectangle r = getDiffRect(previewText, currentDiff);
					// Example: diff at y 300, border top inset 18, scrolled by 250 gives y 68; the
					// height is cut so the bar stops at the bottom of the scroll pane.
					int y = r.y + insets.top - bar.getValue();
					g.setClip(0, insets.top, s.width, s.height - insets.bottom
							- insets.top);
					int h = Math.min(r.height, scroller.getHeight() - y);
					g.setColor(GLYPH_COLOR);
					g.fillRect(GLYPH_WIDTH, y, GLYPH_WIDTH, h);
				}
				catch (BadLocationException e)
				{
				}
			}
		}

		/**
		 * Holds the side-by-side old and new views in one vertically scrolling pane, with one
		 * horizontal scrollbar under each side, and paints the current-diff bar in the left
		 * gutter.
		 */
		class TopPanel extends JPanel implements AdjustmentListener,
				PropertyChangeListener
		{
			private JScrollPane scroller;
			private JSplitPane splitter;
			private TextAreaHolder leftHolder;
			private TextAreaHolder rightHolder;
			private Image image;

			private JScrollBar oldBar = new JScrollBar(JScrollBar.HORIZONTAL);
			private JScrollBar newBar = new JScrollBar(JScrollBar.HORIZONTAL);
			private final int GAP = 10;

			TopPanel(JScrollPane scroller, JSplitPane splitter,
					TextAreaHolder leftHolder, TextAreaHolder rightHolder)
			{
				// One horizontal scroll step is the width of 'M' in the editor font.
				int w = getFontMetrics(IDEPreferences.editorFont).charWidth('M');
				this.splitter = splitter;
				this.scroller = scroller;
				this.leftHolder = leftHolder;
				this.rightHolder = rightHolder;

				setLayout(null);
				setBorder(null);
				add(this.scroller);
				oldBar.setBorder(new BevelBorder(BevelBorder.LOWERED));
				oldBar.setUnitIncrement(w);
				add(oldBar);
				leftHolder.setScrollBar(oldBar);

				newBar.setBorder(new BevelBorder(BevelBorder.LOWERED));
				newBar.setUnitIncrement(w);
				add(newBar);
				rightHolder.setScrollBar(newBar);
				this.splitter.addPropertyChangeListener(this);
				this.scroller.getVerticalScrollBar().addAdjustmentListener(this);

				image = IconFactory.loadIcon("images/bookmark.gif").getImage();
			}

			public void adjustmentValueChanged(AdjustmentEvent e)
			{
				repaint();
			}

			/**
			 * Lays out the scroll pane, then puts each horizontal bar under its side of the
			 * divider and sets the bar's maximum to how far that side's text overflows its visible
			 * width.
			 */
			public void doLayout()
			{
				Dimension d = getSize();
				Dimension s = newBar.getPreferredSize();
				int w = d.width - GUTTER_WIDTH;
				int h = d.height - GUTTER_WIDTH - s.height;

				scroller.setBounds(GUTTER_WIDTH, 0, w, h);
				scroller.doLayout();

				Dimension sbd = scroller.getVerticalScrollBar().getSize();
				int midx = splitter.getDividerLocation();

				w -= sbd.width;

				Dimension d1 = leftHolder.getPreferredSize();
				Dimension d2 = rightHolder.getPreferredSize();

				// A negative divider location means none has been set yet, so the divider is put
				// just left of the middle of the width inside the vertical scrollbar.
				if (midx < 0)
				{
					midx = (w / 2) - GAP;
					splitter.setDividerLocation(midx);
				}

				oldBar.setBounds(GUTTER_WIDTH, h + GAP, midx
						- (GUTTER_WIDTH / 4), s.height);
				// Example: left text preferred width 900 with the divider at 350 gives a maximum
				// of 550; text that fits gives 0.
				oldBar.setMaximum(Math.max(d1.width - midx, 0));
				oldBar.doLayout();

				newBar.setBounds(GUTTER_WIDTH + midx + GUTTER_WIDTH, h
						+ GAP, w - midx
						- (GUTTER_WIDTH + GUTTER_WIDTH / 4), s.height);
				int maxx = newBar.getMaximum();
				// The right side's visible width is what lies right of the divider less one
				// gutter.
				newBar.setMaximum(Math.max(d2.width - (w - midx - GUTTER_WIDTH),
						0));
				newBar.doLayout();
			}

			public Dimension getPreferredSize()
			{
				Dimension s = scroller.getPreferredSize();
				Dimension sizeHorizontal = newBar.getPreferredSize();
				s.width += GUTTER_WIDTH + GAP;
				s.height += GUTTER_WIDTH + sizeHorizontal.height;
				return s;
			}

			/**
			 * Same bar as in BottomPanel, placed against the old view; the old and new views share
			 * line positions, so one bar covers both sides.
			 */
			public void paint(Graphics g)
			{
				super.paint(g);
				if (currentDiff == -1 || nconflicts <= 0)
					return;
				try
				{
					JScrollBar bar = scroller.getVerticalScrollBar();
					Rectangle r = getDiffRect(oldText, currentDiff);
					int y = r.y - bar.getValue();
					int h = Math.min(r.height, scroller.getHeight() - y);
					g.setColor(GLYPH_COLOR);
					g.fillRect(GLYPH_WIDTH, y, GLYPH_WIDTH, h);
				}
				catch (BadLocationException e)
				{
				}
			}

			/**
			 * Relayout follows a divider move so the horizontal bars follow the split.
			 */
			public void propertyChange(PropertyChangeEvent e)
			{
				if (e.getPropertyName().equals("dividerLocation"))
					revalidate();
			}
		}
	}

	/**
	 * Line helpers over PlainDocument, where each child of the root element is one line. Line
	 * numbers are 0-based, and line end offsets lie one past the line's newline.
	 */
	class MyDocument extends PlainDocument
	{

		/**
		 * Returns the number of the first line from start's line through end's line whose text is
		 * not all whitespace, or -1 if all of them are blank.
		 */
		private int getFirstNonEmptyLine(int start, int end)
				throws BadLocationException
		{
			int startLineNumber = getLineNumber(start);
			int endLineNumber = getLineNumber(end);
			for (int i = startLineNumber; i <= endLineNumber; i++)
			{
				String text = getLineText(i);
				if (text.trim().length() != 0)
					return i;
			}
			return -1;
		}

		int getLineCount()
		{
			return getDefaultRootElement().getElementCount();
		}

		AbstractDocument.LeafElement getLineElement(int n)
		{
			return (AbstractDocument.LeafElement) getDefaultRootElement()
					.getElement(n);
		}

		/**
		 * Lies one past the newline, which is also the start offset of the next line.
		 */
		int getLineEndOffset(int n)
		{
			return getDefaultRootElement().getElement(n).getEndOffset();
		}

		/**
		 * Returns null and logs when the offset cannot be made into a Position; callers then see a
		 * null end.
		 */
		Position getLineEndPosition(int n)
		{
			try
			{
				return createPosition(getLineEndOffset(n));
			}
			catch (Exception e)
			{
				UDebug.log(e);
				return null;
			}
		}

		int getLineNumber(int n)
		{
			return getDefaultRootElement().getElementIndex(n);
		}

		int getLineStartOffset(int n)
		{
			return getDefaultRootElement().getElement(n).getStartOffset();
		}

		Position getLineStartPosition(int n)
		{
			try
			{
				return createPosition(getLineStartOffset(n));
			}
			catch (Exception e)
			{
				UDebug.log(e);
				return null;
			}
		}

		/**
		 * Line text without its trailing newline, since len - 1 drops the last character; any read
		 * error gives an empty string.
		 */
		String getLineText(int n)
		{
			Element e = getDefaultRootElement().getElement(n);
			int s = e.getStartOffset();
			int len = e.getEndOffset() - s;
			try
			{
				return getText(s, len - 1);
			}
			catch (Exception ex)
			{
				UDebug.log(ex);
				return "";
			}
		}
	}

	/**
	 * Opens the find dialog seeded with the focused area's selection, then enables Find Next once
	 * a search string exists.
	 */
	class FindAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			MergePanel panel = notebooks[currentArg].currentPanel;
			String s = panel.focusTextArea.getSelectedText();
			MergeFindDialog.display(s);
			findNextAction.setEnabled(searchString != null);
		}
	}

	class CloseAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			close();
		}
	}

	class FindNextAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			findNext();
		}
	}

	/**
	 * Accept actions forward to the current notebook, which checks afterwards whether the accept
	 * resolved its last conflict.
	 */
	class AcceptLeftAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent ev)
		{
			currentNotebook.acceptLeft();
		}
	}

	class AcceptPreviewAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent ev)
		{
			currentNotebook.acceptPreview();
		}
	}

	class AcceptRightAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent ev)
		{
			currentNotebook.acceptRight();
		}
	}

	/**
	 * After accepting all in the current tab, the dialog moves to the next change, possibly in
	 * another argument.
	 */
	class AcceptAllLeftAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent ev)
		{
			currentNotebook.acceptAllLeft();
			tryToAdvance();
		}
	}

	class AcceptAllRightAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			currentNotebook.acceptAllRight();
			tryToAdvance();
		}
	}

	class UndoAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			undo();
		}
	}

	/**
	 * One undo record. The constructor that takes a type records the current argument and selected
	 * tab, so entries must be created while the tab they concern is selected; the other two fill
	 * in DIFF or TEXT data.
	 */
	class UndoEntry
	{
		int index;
		int mode;
		boolean resolved;
		int type;
		UndoableEdit edit;
		JTextArea text;
		int currentArg;
		int tabIndex;

		/**
		 * Reads currentNotebook at creation time, so an entry always points at the notebook and
		 * tab selected when it was logged.
		 */
		UndoEntry(int type)
		{
			MergeNotebook notebook = currentNotebook;
			this.type = type;
			currentArg = MergeDialog.this.currentArg;
			tabIndex = notebook.getSelectedIndex();
		}

		UndoEntry(int i, int mode, boolean resolved)
		{
			this(UNDO_DIFF);
			this.index = i;
			this.mode = mode;
			this.resolved = resolved;
		}

		UndoEntry(UndoableEdit edit)
		{
			this(UNDO_TEXT);
			this.edit = edit;
		}
	}

	/**
	 * Unlike tryToAdvance, this does not wrap: past the current notebook it only looks at later
	 * arguments and lands on the first change of the first one with unresolved diffs.
	 */
	class NextChangeAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			if (!currentNotebook.hasNextChange())
			{
				for (int i = currentArg + 1; i < notebooks.length; i++)
				{
					MergeNotebook notebook = notebooks[i];
					if (notebook.getDiffCount() != 0)
					{
						selectObject(i);
						notebook.firstChange();
						break;
					}
				}
			}
			else
			{
				currentNotebook.nextChange();
			}
			updateNavigationCommandState();
		}
	}

	/**
	 * The action is disabled at the last argument, so currentArg + 1 stays within range.
	 */
	class NextObjectAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			selectObject(currentArg + 1);
			currentNotebook.firstChange();
			updateNavigationCommandState();
		}
	}

	/**
	 * Looks only at earlier arguments and lands on the last change of the nearest one with
	 * unresolved diffs.
	 */
	class PrevChangeAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			if (!currentNotebook.hasPrevChange())
			{
				for (int i = currentArg - 1; i >= 0; i--)
				{
					MergeNotebook notebook = notebooks[i];
					if (notebook.getDiffCount() != 0)
					{
						selectObject(i);
						notebook.lastChange();
						break;
					}
				}
			}
			else
			{
				currentNotebook.prevChange();
			}
			updateNavigationCommandState();
		}
	}

	/**
	 * The action is disabled at the first argument, so currentArg - 1 stays within range.
	 */
	class PrevObjectAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			selectObject(currentArg - 1);
			currentNotebook.firstChange();
			updateNavigationCommandState();
		}
	}

	class SaveAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			save();
		}
	}

	class SaveAllAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent arg0)
		{
			saveAll();
		}
	}

	/**
	 * Goes to the first unresolved change of the first argument that has any; with none left
	 * nothing moves and only the command state is refreshed.
	 */
	class FirstChangeAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			MergeDialog d = MergeDialog.this;
			for (int i = 0; i < d.notebooks.length; i++)
			{
				MergeNotebook notebook = d.notebooks[i];
				if (notebook.getDiffCount() != 0)
				{
					selectObject(i);
					notebook.firstChange();
					break;
				}
			}
			updateNavigationCommandState();
		}
	}

	/**
	 * Goes to the last unresolved change of the last argument that has any.
	 */
	class LastChangeAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			MergeDialog d = MergeDialog.this;
			for (int i = d.notebooks.length - 1; i >= 0; i--)
			{
				MergeNotebook notebook = d.notebooks[i];
				if (notebook.getDiffCount() != 0)
				{
					selectObject(i);
					notebook.lastChange();
					break;
				}
			}
			updateNavigationCommandState();
		}
	}

	/**
	 * Selects the diff found under the last click or caret move in the selected tab.
	 */
	class SelectChangeAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			MergeNotebook notebook = notebooks[currentArg];
			MergePanel panel = notebook.panels[notebook
					.getSelectedIndex()];
			panel.selectCursorDiff();
			updateNavigationCommandState();
		}
	}

	/**
	 * One tab per file an argument covers: one tab for plain files, two or three for .fx nodes
	 * depending on whether a matching .jsp file exists. It forwards accept and navigation commands
	 * to its selected panel and saves all panels together.
	 */
	class MergeNotebook extends JTabbedPane
	{
		private MergePanel[] panels;
		private MergePanel currentPanel;
		private SourceControlArgument arg;

		public MergeNotebook(SourceControlArgument arg)
		{
			this.arg = arg;
			setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			String name = this.arg.node.getFilePath();
			// The base name is the path up to its last '.', and the other tab files are found by
			// swapping the extension: x.fx with x.jsp present gives x.fj, x.jsp and x.fe.
			String base = name.substring(0, name.lastIndexOf('.'));
			String jspName = base + ".jsp";
			File file = new File(jspName);
			try
			{
				if (name.endsWith(".fx") && file.exists())
				{
					panels = new MergePanel[3];
					panels[SCRIPT_INDEX] = new MergePanel(arg, base + ".fj",
							SCRIPT_INDEX);
					panels[JSP_INDEX] = new MergePanel(arg, base + ".jsp",
							JSP_INDEX);
					panels[ENTRY_INDEX] = new MergePanel(arg, base + ".fe",
							ENTRY_INDEX);
					addTab(IDEMsg.getMessage("SourcetabTitle"), null,
							panels[SCRIPT_INDEX], IDEMsg
									.getMessage("SourcetabTitle"));
					addTab(IDEMsg.getMessage("JSPSourceTabTitle"), null,
							panels[JSP_INDEX], IDEMsg
									.getMessage("JSPSourceTabTitle"));
					addTab(IDEMsg.getMessage("EntryTabTitle"), null,
							panels[ENTRY_INDEX], IDEMsg
									.getMessage("EntryTabTitle"));
				}
				else if (name.endsWith(".fx"))
				{
					panels = new MergePanel[2];
					panels[SCRIPT_INDEX] = new MergePanel(arg, base + ".fj",
							SCRIPT_INDEX);
					panels[JSP_INDEX] = new MergePanel(arg, base + ".fx",
							JSP_INDEX);
					addTab(IDEMsg.getMessage("SourcetabTitle"), null,
							panels[SCRIPT_INDEX], IDEMsg
									.getMessage("SourcetabTitle"));
					addTab(IDEMsg.getMessage("Properties"), null,
							panels[JSP_INDEX], IDEMsg.getMessage("Properties"));
				}
				else
				{
					panels = new MergePanel[1];
					panels[0] = new MergePanel(arg, name, 0);
					addTab(IDEMsg.getMessage("SourcetabTitle"), null,
							panels[0], IDEMsg.getMessage("Differences"));
				}
				// Each tab starts with the conflict icon if its panel has unresolved diffs.
				for (int i = 0; i < panels.length; i++)
				{
					setIconAt(i, (panels[i].nconflicts == 0) ? null
							: CONFLICTS_ICON);
				}
			}
			catch (IOException e)
			{
				IDE.theFrame.displayError(IDEMsg.getMessage(
						"IOError_parsingMerge", new Object[] { e.getMessage() }));
				return;
			}
			// Reached only when all panels were built; after an IOException the constructor
			// returns earlier and currentPanel stays null.
			currentPanel = panels[0];
			currentPanel.updateAcceptCommandState();
		}

		/**
		 * The count is taken before and after, so the save prompt appears only on the accept that
		 * resolves this notebook's last conflict.
		 */
		private void acceptAllLeft()
		{
			int n = getDiffCount();
			currentPanel.acceptAllLeft();
			if (n != 0 && getDiffCount() == 0)
			{
				promptForSave();
			}
		}

		private void acceptAllRight()
		{
			int n = getDiffCount();
			currentPanel.acceptAllRight();
			if (n != 0 && getDiffCount() == 0)
			{
				promptForSave();
			}
		}

		private void acceptLeft()
		{
			int n = getDiffCount();
			currentPanel.acceptLeft();
			if (n != 0 && getDiffCount() == 0)
			{
				promptForSave();
			}
		}

		private void acceptPreview()
		{
			int n = getDiffCount();
			currentPanel.acceptPreview();
			if (n != 0 && getDiffCount() == 0)
			{
				promptForSave();
			}
		}

		private void acceptRight()
		{
			int n = getDiffCount();
			currentPanel.acceptRight();
			if (n != 0 && getDiffCount() == 0)
			{
				promptForSave();
			}
		}

		/**
		 * Selects the first tab that still has unresolved diffs and its first unresolved diff; the
		 * selectedIndex override updates currentPanel first.
		 */
		private void firstChange()
		{
			for (int i = 0; i < panels.length; i++)
			{
				if (panels[i].getDiffCount() != 0)
				{
					setSelectedIndex(i);
					currentPanel.firstChange();
					break;
				}
			}
		}

		int getDiffCount()
		{
			int diffCount = 0;
			for (int i = 0; i < panels.length; i++)
			{
				diffCount += panels[i].getDiffCount();
			}
			return diffCount;
		}

		/**
		 * True if the selected panel has an unresolved diff after its current one, or any later
		 * tab has unresolved diffs.
		 */
		boolean hasNextChange()
		{
			int index = getSelectedIndex();
			if (currentPanel.hasNextChange())
				return true;
			for (int i = index + 1; i < panels.length; i++)
			{
				if (panels[i].getDiffCount() != 0)
					return true;
			}
			return false;
		}

		boolean hasPrevChange()
		{
			int index = getSelectedIndex();
			if (currentPanel.hasPrevChange())
				return true;
			for (int i = index - 1; i >= 0; i--)
			{
				if (panels[i].getDiffCount() != 0)
					return true;
			}
			return false;
		}

		private void lastChange()
		{
			for (int i = panels.length - 1; i >= 0; i--)
			{
				if (panels[i].getDiffCount() != 0)
				{
					setSelectedIndex(i);
					currentPanel.lastChange();
					break;
				}
			}
		}

		/**
		 * Moves within the current tab if possible; otherwise selects the next tab with unresolved
		 * diffs and its first one, or stays put.
		 */
		private void nextChange()
		{
			if (!currentPanel.hasNextChange())
			{
				for (int i = getSelectedIndex() + 1; i < panels.length; i++)
				{
					if (panels[i].getDiffCount() != 0)
					{
						setSelectedIndex(i);
						currentPanel.firstChange();
						break;
					}
				}
			}
			else
			{
				currentPanel.nextChange();
			}
		}

		private void prevChange()
		{
			if (!currentPanel.hasPrevChange())
			{
				for (int i = getSelectedIndex() - 1; i >= 0; i--)
				{
					if (panels[i].getDiffCount() != 0)
					{
						setSelectedIndex(i);
						currentPanel.lastChange();
						break;
					}
				}
			}
			else
			{
				currentPanel.prevChange();
			}
		}

		/**
		 * Asks whether to save once every conflict in this notebook is resolved. Ticking the
		 * never-show-again box turns the prompt off and stores the chosen answer, which is then
		 * applied automatically on later full resolutions.
		 */
		private void promptForSave()
		{
			if (IDEPreferences.promptForSave)
			{
				PopupWithCheckBox dialog = new PopupWithCheckBox(IDEMsg
						.getMessage("SaveChangesTitle"), IDEMsg.getMessage(
						"AllResolved", new Object[] { arg.getDisplayName() }),
						new MnemonicMessage[] {
								IDEMsg.getMnemonicMessage("YesMM"),
								IDEMsg.getMnemonicMessage("No") }, SAVE_OK, 1,
						1);
				dialog.display(MergeDialog.this);
				boolean save = dialog.getButtonIndex() == 0;
				if (save)
				{
					save();
					MergeDialog.this.setModified();
				}
				if (dialog.getNeverShowAgain())
				{
					IDEPreferences.promptForSave = false;
					IDEPreferences.doSave = save;
				}
			}
			else
			{
				if (IDEPreferences.doSave)
				{
					save();
					MergeDialog.this.setModified();
				}
			}

		}

		/**
		 * Writes every panel, then, unless a write failed, updates the node state and, when no
		 * conflicts remain, runs SourceControl.fixupObject and deletes the .merge files so the
		 * next open shows the plain file.
		 */
		void save()
		{
			int conflicts = 0;
			for (int i = 0; i < panels.length; i++)
			{
				panels[i].save();
				conflicts += panels[i].nconflicts;
			}
			// After a failed write nothing else changes: the node state, merge files and editors
			// stay as they were.
			if (anySaveFailed(this))
				return;
			// The node state is set to one of two values by whether any conflicts remain, and only
			// when it differs and the command is not review.
			int state = (conflicts == 0) ? 1 : 16;
			if (state != arg.node.getState()
					&& !command.equals(IDE.REVIEW_ACTION))
			{
				arg.node.setState(state, true);
			}
			// Errors collected by fixupObject are shown in a multi-line box or as one message; the
			// project is stored only when fixupObject returns true.
			if (conflicts == 0)
			{
				ArrayList exceptions = new ArrayList();
				boolean stored = SourceControl.fixupObject(arg, exceptions);
				if (exceptions.size() != 0)
				{
					SourceControlException sce = new SourceControlException(
							exceptions);
					if (sce.isMultiline())
						MultilineNoticeBox.display(sce);
					else
						IDE.theFrame.displayError(sce.getMessage());
				}
				if (stored)
					Project.currentProject.store();
			}

			if (conflicts == 0)
			{
				for (int i = 0; i < panels.length; i++)
				{
					panels[i].deleteMergeFile();
				}
			}
			BrowserNode node = arg.node;
			if (node instanceof FormNode)
			{
				LayoutPanel.cleanupAfterMerger(node.getRelativePath());
			}
			else
			{
				String path = node.getFilePath();
				InternalFrame e = IDE.theFrame.findEditorForFile(path);
				if (e != null)
				{
					// Reload the open editor
					e.reload();
				}
			}
		}

		/**
		 * Keeps currentPanel in step with the selected tab, including tab clicks by the user, and
		 * refreshes commands only when this notebook is the one on screen.
		 */
		public void setSelectedIndex(int i)
		{
			super.setSelectedIndex(i);
			currentPanel = panels[i];
			MergeDialog dialog = MergeDialog.this;
			if (this == dialog.notebooks[dialog.currentArg])
			{
				dialog.updateNavigationCommandState();
				currentPanel.updateAcceptCommandState();
			}
		}
	}

	/**
	 * A menu whose items come from the dialog's actions map by name, with accelerators looked up
	 * in IDEPreferences under the same name.
	 */
	class MergeMenu extends JMenu
	{
		public MergeMenu(String s)
		{
			super(s);
		}

		public JMenuItem addAction(String id, int mnemonic)
		{
			AbstractAction a = (AbstractAction) actions.get(id);
			KeyStroke accelerator = IDEPreferences.getKeyStroke(id);
			// An unknown name is logged, and a JMenuItem that is not added to the menu and has no
			// action is returned.
			if (a == null)
			{
				UDebug.log(id);
				return new JMenuItem(id);
			}
			JMenuItem item = add(a);
			item.setMnemonic(mnemonic);
			item.setText(id);
			if (accelerator != null)
			{
				item.setAccelerator(accelerator);
			}
			return item;
		}

		public JMenuItem addAction(AbstractAction action, int mnemonic)
		{
			JMenuItem item = add(action);
			item.setMnemonic(mnemonic);
			return item;
		}

		/**
		 * Adds a checkbox item for a mapped action, starting selected.
		 */
		public JCheckBoxMenuItem addCheckBoxAction(String id, int mnemonic)
		{
			AbstractAction a = (AbstractAction) actions.get(id);
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(a);
			KeyStroke accelerator = IDEPreferences.getKeyStroke(id);
			add(item);
			item.setMnemonic(mnemonic);
			item.setText(id);
			if (accelerator != null)
			{
				item.setAccelerator(accelerator);
			}
			item.setSelected(true);
			return item;
		}
	}

	/**
	 * Gives a standard editor-kit action the IDE's name so menus and the map use it under that
	 * name; running it runs the wrapped action with the same event.
	 */
	class DelegateToTextAction extends AbstractAction
	{
		private Action action;

		DelegateToTextAction(String name, Action action)
		{
			super(name);
			this.action = action;
		}

		public void actionPerformed(ActionEvent e)
		{
			action.actionPerformed(e);
		}
	}
}
