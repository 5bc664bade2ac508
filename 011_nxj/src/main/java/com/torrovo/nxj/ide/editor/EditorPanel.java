package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.compiler.util.editor.Completion;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.BrowserNode;
import com.torrovo.nxj.ide.Debugger;
import com.torrovo.nxj.ide.FormInternalFrame;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEActions;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.InternalNotebookFrame;
import com.torrovo.nxj.ide.OutputPanel;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ServiceInternalFrame;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.UJPopupMenu;
import com.torrovo.nxj.ide.layout.BeanHandler;
import com.torrovo.nxj.ide.layout.HTMLParser;
import com.torrovo.nxj.ide.make.Make;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicTextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.PlainDocument;
import javax.swing.text.PlainView;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.View;

// ************************************************************
// EditorPanel
//
// This is a multi-purpose editor supporting scripts, Java,
// HTML, properties files and other text. The scanner used for
// syntax coloring is chosen from the file extension.
//
// ************************************************************

public class EditorPanel extends JPanel
	implements ChangeListener,
	DocumentListener,
	AdjustmentListener,
	CaretListener,
	MouseListener,
	MouseMotionListener,
	AcceleratorHandler,
	ActionListener,
	FocusListener,
	ComponentListener
	{

	//
	// instance variables
	//

	private JScrollPane			scroller;
	private LeftMargin			leftMargin;
	private LineNumberArea		lineNumberArea;
	private EditorTextArea		textarea;
	private HashMap				delegates;
	private AbstractAction		saveAction;
	private AbstractAction		undoAction, cutAction, pasteAction;
	private AbstractAction		deleteAction, copyAction;
	private AbstractAction		goBackAction;
	private AbstractAction		insertMethodAction;
	private CompleteWordAction	completeWordAction;
	private Object				outlineHighlight;
	private Highlighter.HighlightPainter outlinePainter;
	private Object				debuggerHighlight;
	private Highlighter.HighlightPainter debuggerPainter;
	private JPopupMenu			popupMenu = new UJPopupMenu();
	private JMenu				methodsMenu = new JMenu(IDE.INSERT_METHOD_ACTION);

	String						path;
	private InternalFrame		frame;
	private boolean				isService;
	private boolean				settingText;
	private boolean				settingOutline;
	private String				cachedMethods[];
	private JPopupMenu methodsPopup = new UJPopupMenu();

	// Scanner for scanning text into tokens
	Scanner			scanner;

	// all the breakpoints in the editor
	private ArrayList	breakpoints = new ArrayList();

	// name of the source file the text represents
	private String			baseName;
	boolean					usesOutline;
	private boolean renaming;
	private boolean loading;

	// the marker for whether the file has been saved since last modified
	private Object saveMarker;

	// the flag for whether or not to show the debugger
	private boolean showDebugger;
	private boolean changingBrowser;
	private boolean inUndo;
	private Token currentToken = new Token();
	private boolean editable;

	// Find and Find Next
	private static String searchString = "";

	// the complete word dialog currently in use, if any
	static CompleteWordDialog completeWordDialog;
	private boolean matchCase;
	private boolean patternMatch;
	private boolean wholeWord;
	private Position startPosition;
	private Position endPosition;
	private int direction;
	private boolean searchWrapped;

	// the tip window for display hints for methods
	private Popup tipWindow;

	// current list of completions for @
	private Completion[] atFunctions;

	// search options
	public final static int SEARCH_NONE = -1;
	public final static int SEARCH_ALL = 0;
	public final static int SEARCH_DOWN = 1;
	public final static int SEARCH_UP = 2;

	// used when printing: line numbers are printed every so many lines
	final static int PRINT_LINE_INCREMENT = 5;

	// search direction names
	final static String[] directions =
		{"All", "Down", "Up"};

	// the currently active editor panel
	private static EditorPanel theEditor;

	// the number of the current bookmark
	private static int currentBookmark = 10;

	// the max number of bookmarks
	private static final int MAX_BOOKMARKS = 10;

	// bookmarks are global
	private static Marker[] bookmarks = null;

	// drawing constants
	private static final int LEFT_MARGIN_WIDTH = 15;
	private static final char[] numericKeys =
		new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

	// character codes
	private static final int ESCAPE_KEY = 0x1B;
	private static final int ENTER_KEY = 0xA;
	private static final int BACKSPACE_KEY = 0x8;
	private static final int DELETE_KEY = 0x7F;
	private static final int TAB_KEY = 0x9;
	private static final int SPACE_KEY = 0x20;

	// Key codes for navigation
	private static final int UP_KEY = 38;
	private static final int DOWN_KEY = 40;
	private static final int HOME_KEY = 36;
	private static final int END_KEY = 35;
	private static final int PAGE_UP_KEY = 33;
	private static final int PAGE_DOWN_KEY = 34;

	// the pop-up menu items for an outlined editor that is not .java
	private static String[] scriptCommands = {
		IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION,
		null, IDE.INSERT_METHOD_ACTION, null, IDE.GOTO_DEFINITION_ACTION, 
		IDE.GO_BACK_ACTION, null, IDE.TOGGLE_BREAK_ACTION};

	// the pop-up menu items for an outlined .java file
	private static String[] javaCommands = {
		IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION,
		null, IDE.GOTO_DEFINITION_ACTION, 
		IDE.GO_BACK_ACTION, null, IDE.TOGGLE_BREAK_ACTION};

	// the pop-up menu items for editors without an outline
	private static String[] nonScriptCommands = {
		IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION};

	// keycodes to skip for complete word dialog
	private final static int[] keyCodesToIgnore =
    	{ 33, 34, 35, 36, 37, 38, 39, 40, 9, 3, 12, 16, 17, 18, 19, 20, 27, 32 };

	// hex digits for encoding properties files
	private static final char[] hexDigit =
	{ '0', '1', '2', '3', '4', '5', '6', '7',
	'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	//
	// line number drawing
	//
	private static final int LINE_NUMBER_INSET = 2;


	//
	// constructors
	//

	public EditorPanel(String path, InternalFrame frame,
		HashMap delegates, boolean missingFileOK, boolean usesOutline)
		{
		this(path, frame, delegates, missingFileOK, usesOutline, null);
		}

	/**
	 * Picks the scanner from the path suffix, then the document is built around it. The check is
	 * case sensitive, so ".JAVA" falls through to UnknownLanguageScanner. ".fs" and ".h" use the
	 * script scanner; ".java" and ".cls" share the Java scanner; ".html", ".jsp" and ".tbr" share
	 * the HTML scanner. The suffix checks in other methods (".fj" completion, ".properties"
	 * escaping, ".html"/".jsp" form sync) read the current path, so they follow setPath while the
	 * scanner does not.
	 */
	public EditorPanel(String path, InternalFrame frame, HashMap delegates,
		boolean missingFileOK, boolean usesOutline, String text)
		{

		this.path = path;
		this.frame = frame;
		this.isService = frame instanceof ServiceInternalFrame;
		this.baseName = BrowserNode.getBaseName(path);
		this.usesOutline = usesOutline;

		// setup scanner
		if (path.endsWith(".fs") || path.endsWith(".h"))
			scanner = new ScriptScanner();
		else if (path.endsWith(".java"))
			scanner = new JavaScanner();
		else if (path.endsWith(".cls"))
			scanner = new JavaScanner();
		else if (path.endsWith(".fj"))
			scanner = new JBizScanner();
		else if (path.endsWith(".html"))
			scanner = new HTMLScanner();
		else if (path.endsWith(".jsp"))
			scanner = new HTMLScanner();
		else if (path.endsWith(".js"))
			scanner = new JavaScriptScanner();
		else if (path.endsWith(".tbr"))
			scanner = new HTMLScanner();
		else
			scanner = new UnknownLanguageScanner();

		File file = new File(path);
		// A project that refuses writes wins over file permissions. Without a project, a file that
		// does not exist yet counts as editable so it can be created on save.
		if (Project.currentProject != null
			&& !Project.currentProject.canWrite(path))
			editable = false;
		else	
			editable = file.canWrite() || !file.exists();

		// create document and panel
		EditorDocument document = new EditorDocument(scanner);

		// create delegate actions
		saveAction = (AbstractAction)delegates.get(IDE.SAVE_ACTION);
		insertMethodAction = new InsertMethodAction();
		completeWordAction = new CompleteWordAction();
		goBackAction = new GoBackAction();
		deleteAction = new DeleteAction();
		leftMargin = new LeftMargin();
		lineNumberArea = new LineNumberArea();
		textarea = new EditorTextArea(this, document);
		
		outlinePainter = new DefaultHighlighter.DefaultHighlightPainter(Color.yellow);
		debuggerPainter = new DefaultHighlighter.DefaultHighlightPainter(Color.yellow);
		scroller = new JScrollPane(textarea);
		scroller.setBorder(null);
		textarea.setEditable(editable);
		textarea.addCaretListener(this);
		ToolTipManager.sharedInstance().registerComponent(textarea);

		// attach editor panel to the document(so the doc can be
		// notified of outline highlighting changes
		document.setTextArea(textarea);
		document.setEditor(this);

		// apply the editor preferences
		textarea.setFont(IDEPreferences.editorFont);
		textarea.setTabSize(IDEPreferences.tabSize);
		document.setShiftWidth(IDEPreferences.shiftWidth);
		document.setColors(IDEPreferences.editorColors);

		lineNumberArea.setFont(IDEPreferences.editorFont);
		// color index 12 is used for the line numbers
		lineNumberArea.setForeground(IDEPreferences.editorColors[12]);

		// layout components
		add(scroller);
		textarea.setUI(new EditorUI(usesOutline));
		textarea.addMouseListener(this);
		textarea.addMouseMotionListener(this);
		textarea.addFocusListener(this);
		scroller.addFocusListener(this);
		leftMargin.addFocusListener(this);
		addFocusListener(this);
		JScrollBar sb = scroller.getVerticalScrollBar();
		add(leftMargin);
		add(lineNumberArea);
		leftMargin.setBackground(sb.getBackground());
		sb.addAdjustmentListener(this);

		// Copy the JTextArea ui delegates to the Editor,
		// wrapping cut, copy, and paste
		Action[] actions = textarea.getActions();
		// The shared delegate map is cloned so the per-editor entries put below never leak into
		// the caller's map or into other editors.
		this.delegates = (HashMap)delegates.clone();
		for (int i = 0; i < actions.length; i++)
			{
			Action action = actions[i];
			String name = (String)action.getValue(Action.NAME);
			// Only these three text area actions are wrapped. They are stored under the IDE action
			// names, so the IDE menus reach the text area through the wrapper, and caretUpdate can
			// enable and disable them without touching the text area's own actions.
			if (name.equals("cut-to-clipboard"))
				{
				name = IDE.CUT_ACTION;
				cutAction = new DelegateToTextAction(IDE.CUT_ACTION, action);
				action = cutAction;
				}
			else if (name.equals("copy-to-clipboard"))
				{
				name = IDE.COPY_ACTION;
				copyAction = new DelegateToTextAction(IDE.COPY_ACTION, action);
				action = copyAction;
				}
			else if (name.equals("paste-from-clipboard"))
				{
				name = IDE.PASTE_ACTION;
				pasteAction = new DelegateToTextAction(IDE.PASTE_ACTION, action);
				action = pasteAction;
				}
			this.delegates.put(name, action);		
			}

		AbstractAction makeAction = new MakeFileAction();
		AbstractAction compileAction = new CompileFileAction();

		// replace some of the ui delegates with our delegates
		undoAction = new UndoAction();
		this.delegates.put(IDE.GOTO_ACTION, new GoToAction());
		this.delegates.put(IDE.GO_BACK_ACTION, goBackAction);
		this.delegates.put(IDE.GOTO_DEFINITION_ACTION, new GoToDefinitionAction());
		this.delegates.put(IDE.SEARCH_ACTION, new FindAction());
		this.delegates.put(IDE.SEARCH_NEXT_ACTION, new FindNextAction());
		this.delegates.put(IDE.REPLACE_ACTION, new ReplaceAction());
		this.delegates.put(IDE.UNDO_ACTION, undoAction);
		this.delegates.put(IDE.INDENT_ACTION, new IndentAction());
		this.delegates.put(IDE.UNINDENT_ACTION, new UnindentAction());
		this.delegates.put(IDE.MATCH_BRACE_ACTION, new MatchBraceAction());
		this.delegates.put(IDE.PRINT_ACTION, new PrintAction());
		this.delegates.put(IDE.INSERT_METHOD_ACTION, insertMethodAction);
		// This registers a second CompleteWordAction, not completeWordAction. caretUpdate and the
		// ".fj" enable rule at construction only affect the field instance, so the menu delegate
		// keeps its own enabled state.
		this.delegates.put(IDE.COMPLETE_WORD_ACTION, new CompleteWordAction());
		this.delegates.put(IDE.NEXT_BOOKMARK_ACTION, new NextBookmarkAction());
		this.delegates.put(IDE.PREV_BOOKMARK_ACTION, new PrevBookmarkAction());
		this.delegates.put(IDE.CLEAR_BOOKMARKS_ACTION, new ClearBookmarksAction());
		this.delegates.put(IDE.TOGGLE_BREAK_ACTION, new ToggleBreakAction());
		this.delegates.put(IDE.DELETE_ACTION, deleteAction);
		this.delegates.put(IDE.MAKE_FILE_ACTION, makeAction);
		this.delegates.put(IDE.COMPILE_FILE_ACTION, compileAction);

		insertMethodAction.setEnabled(usesOutline);
		completeWordAction.setEnabled(path.endsWith(".fj"));
		makeAction.setEnabled(editable);
		compileAction.setEnabled(editable);

		// The panel must be laid out before setText and reload. Line number and margin sizing read
		// the text area, so doing this later would leave the first layout stale.
		validate();

		// if there was text passed in, set it otherwise reload it
		if (text != null)
			setText(text);
		else if (file.exists())
			reload();
		else
			{
			if (missingFileOK)
				IDE.theFrame.displayError(IDEMsg.getMessage("FileNotFoundError", new Object[] {file}));
			setText("");
			}

		// clear the undo stack and add the change listener
		document.addDocumentListener(this);
		document.clearUndoStack();
		undoAction.setEnabled(false);

		// setup pop-up menu
		// the insert method menu is filled in when the menu is shown
		HashMap ideActions = IDEActions.getActions();
		String[] commands;
		if (usesOutline && path.endsWith(".java"))
			commands = javaCommands;
		else if (usesOutline)
			commands = scriptCommands;
		else
			commands = nonScriptCommands;
		// A null entry in the command table stands for a separator. The insert method entry is a
		// submenu whose items are filled lazily by buildInsertMethodsMenu when the popup is shown.
		for (int i = 0; i < commands.length; i++)
			{
			if (commands[i] == null)
				popupMenu.addSeparator();
			else if (commands[i].equals(IDE.INSERT_METHOD_ACTION))
				popupMenu.add(methodsMenu);
			else
				{
				AbstractAction action	= (AbstractAction)ideActions.get(commands[i]);
				popupMenu.add(action);
				}
			}

		// create the bookmarks if they have not yet been created
		if (bookmarks == null)
			{
			bookmarks = new Marker[MAX_BOOKMARKS];
			for (int i = 0; i < MAX_BOOKMARKS; i++)
				{
				ImageIcon bookmarkIcon = IconFactory.loadIcon("images/bookmark.gif");
				Marker marker = new Marker(bookmarkIcon);
				bookmarks[i] = marker;
				}
			}

		// add the accelerators and a component listener
		addComponentListener(this);
		// Accelerators are loaded last because they read editable and the text area actions set up
		// above.
		loadAccelerators();

		// set the drop target to inactive
		if (textarea != null && textarea.getDropTarget() != null)
			{
			textarea.getDropTarget().setActive(false);
			}
		}

	//
	// methods
	//

	// ------------------------------------------------------
	// activate
	// Activate the frame
	// ------------------------------------------------------
	public void activate()
		{
		// if loading then ignore
		if (loading)
			return;

		if (frame != null)
			{
			IDE.theFrame.selectInternalFrame(frame);
			if (frame instanceof InternalNotebookFrame)
				{
				InternalNotebookFrame notebookFrame = 
					(InternalNotebookFrame)frame;
				if (notebookFrame.getSelectedComponent() != this)
					notebookFrame.setSelectedComponent(this);
				}
			}
		}

	// ------------------------------------------------------
	// actionPerformed
	// Insert the method chosen from the insert method menu
	// ------------------------------------------------------
	public void actionPerformed(ActionEvent e)
		{
		// Only reached from the insert-method menu items: the menu item label is the method name,
		// and insertion happens at the selection start.
		JMenuItem mi = (JMenuItem)e.getSource();
		String name = mi.getText();
		EditorDocument document = (EditorDocument)textarea.getDocument();
		int offset = textarea.getSelectionStart();
		OutlineTree.theTree.insertMethod(name, offset);
		textarea.requestFocus();
		}

	/**
	 * Actions whose preference keystroke is unset (null) are skipped, so they get no binding.
	 */
	private void addAction(HashMap map, KeyStroke ks, Action action)
		{
		if (ks != null)
			map.put(ks, action);
		}

	// ------------------------------------------------------
	// addIncrementalCompileError
	// Add an error that was found on an incremental compile
	// ------------------------------------------------------
	void addIncrementalCompileError(int sourceLine, String message)
		{
		leftMargin.addError(this, sourceLine, message);
		}

	// ------------------------------------------------------
	// adjustmentValueChanged
	// The user has scrolled so adjust the left margin
	// ------------------------------------------------------
	public void adjustmentValueChanged(AdjustmentEvent e)
		{
		// Any scroll dismisses the completion tip, because its screen location was computed from
		// the old scroll value.
		hideCompletionToolTip();
		// First set the margin to be the length of the scroller
		leftMargin.revalidate();

		// Now move the line number area
		if (IDEPreferences.lineNumbers)
			{
			JScrollBar sb = scroller.getVerticalScrollBar();
			Dimension size = getSize();
			Dimension pref = lineNumberArea.getPreferredSize();
			int height = scroller.getHeight();
			// The line number panel is moved up by the scroll value instead of being scrolled
			// itself. Its height is at least the viewport height, so the area below the last line
			// is still painted. Example: scrollbar value 120 places it at y = -120.
			lineNumberArea.setBounds(LEFT_MARGIN_WIDTH, -sb.getValue(),
				pref.width, Math.max(height, pref.height));
			}
		}

	// ------------------------------------------------------
	// buildInsertMethodsMenu
	//
	// Fill the insert method menus with the methods available
	// at the caret
	// ------------------------------------------------------
	private void buildInsertMethodsMenu()
		{
		// Only do this if the document is a fj doc
		if (loading || !(scanner instanceof JBizScanner) || textarea.inInputSequence())
			return;

		int offset = textarea.getSelectionStart();
		String[] methods = OutlineTree.theTree.getAvailableMethods(offset);
		// The menus are rebuilt only when the outline hands back a different array; the identity
		// compare relies on the outline returning the same array when nothing changed. A null
		// result leaves the previous menus in place.
		if (methods != cachedMethods && methods != null)
			{
			// remove the old items from the container
			cachedMethods = methods;

			methodsMenu.removeAll();
			// The popup is shrunk to zero so it is resized to fit the new items when next shown.
			methodsMenu.getPopupMenu().setSize(0, 0);
			for (int i = 0; i < methods.length; i++)
				{
				JMenuItem mi =
					new ToolTipMenuItem(methods[i]);
				mi.setToolTipText(
					OutlineTree.theTree.getToolTipForMethod(
					methods[i]));
				ToolTipManager.sharedInstance().registerComponent(mi);
				mi.addActionListener(this);
				methodsMenu.add(mi);
				}
			methodsMenu.setEnabled(methods.length != 0);

			// Also update methodsPopup
			methodsPopup.removeAll();
			// The keyboard popup gets plain tooltips with the method name, while the context menu
			// gets the outline's richer tooltip text.
			for (int i = 0; i < methods.length; i++)
				{
				JMenuItem mi =	new ToolTipMenuItem(methods[i]);
				mi.setToolTipText(methods[i]);
				mi.addActionListener(this);
				methodsPopup.add(mi);
				}
			insertMethodAction.setEnabled(methods.length != 0);
			}
		}

	// ------------------------------------------------------
	// browserChanged
	// The browser is being changed to another tree (Outline/Data)
	// ------------------------------------------------------
	public static void browserChanged()
		{
		// While stateChanged switches browser views itself, changingBrowser is set, so those
		// programmatic switches do not overwrite the user's remembered debugger visibility.
		if (theEditor != null
			&& !theEditor.changingBrowser)
			theEditor.showDebugger = IDE.theFrame.isDebuggerShowing();
		}

	// ------------------------------------------------------
	// caretUpdate
	// The caret has been updated
	// ------------------------------------------------------
	public void caretUpdate(CaretEvent e)
		{
		// Caret events fired while undo runs are ignored; UndoAction calls this explicitly once
		// undo has finished.
		if (textarea == null || inUndo)
			return;

		EditorDocument document =
			(EditorDocument)textarea.getDocument();

		int offset = textarea.getSelectionStart();
		int end = textarea.getSelectionEnd();
		Element paragraph = document.getParagraphElement(offset);
		// The document's line number is zero-based, while the status bar shows one-based line and
		// column. Example: an offset 4 characters into the third line shows 3:5.
		int lineNumber = document.getLineNumber(offset) + 1;
		int column = offset - paragraph.getStartOffset() + 1;
		if (getParent() != null)
			OutputPanel.theOutputPanel.setPosition(lineNumber, column);

		// enable cut|copy|paste
		cutAction.setEnabled(offset != end && editable);
		pasteAction.setEnabled(editable);
		copyAction.setEnabled(offset != end);
		deleteAction.setEnabled(offset != end);

		// update the create position
		startPosition = createPosition(offset);
		endPosition = createPosition(end);

		// begin outlining changes
		if (!settingOutline)
			{
			clearOutlineSection();
			OutlineTree.theTree.caretChanged(this, offset);
			}
		}

	// ------------------------------------------------------
	// changedUpdate
	// The document has been updated. Enable the save and undo
	// ------------------------------------------------------

	public void changedUpdate(DocumentEvent e)
		{
		// Programmatic text swaps set renaming so they neither mark the document dirty nor notify
		// the form.
		if (renaming)
			return;

		saveAction.setEnabled(true);
		undoAction.setEnabled(true);
		// For HTML and JSP hosted in a form frame, user edits flag the source as modified. Edits
		// made by setText are excluded through settingText.
		if ((path.endsWith(".html") || path.endsWith(".jsp"))
			&& frame != null
			&& frame instanceof FormInternalFrame
			&& !settingText)
			((FormInternalFrame)frame).markHTMLSourceModified();
		}

	// ------------------------------------------------------
	// clearBreakpoints
	//
	// Remove any breakpoints from the editor panel.
	// We also tell the debugger to clear it
	// ------------------------------------------------------
	public void clearBreakpoints()
		{
		// Always take element 0 and remove it before notifying the debugger. The debugger is
		// cleared by the line the breakpoint was set for, not the line where the marker now sits.
		while (breakpoints.size() != 0)
			{
			BreakpointMarker breakpoint = (BreakpointMarker)breakpoints.get(0);
			breakpoints.remove(0);
			leftMargin.clearMarker(breakpoint);
			Debugger.clearBreakpoint(baseName, breakpoint.originalLine);
			}
		}

	// ------------------------------------------------------
	// clearDebuggerLine
	//
	// Clear the debugger line if it has been set
	// ------------------------------------------------------
	public void clearDebuggerLine()
		{
		if (debuggerHighlight != null && textarea != null)
			{
			Highlighter highlighter = textarea.getHighlighter();
			highlighter.removeHighlight(debuggerHighlight);
			debuggerHighlight = null;
			}
		}

	// ------------------------------------------------------
	// clearErrors
	//
	// Clear any errors that are showing
	// ------------------------------------------------------
	public void clearErrors()
		{
		if (textarea != null)
			((EditorDocument)textarea.getDocument()).
				clearError();
		}

	// ------------------------------------------------------
	// clearIncrementalCompileError
	//
	// Clear errors from background parsing (incremental compile)
	// ------------------------------------------------------
	void clearIncrementalCompileErrors()
		{
		leftMargin.clearErrors();
		}

	// ------------------------------------------------------
	// clearOutlineSection
	//
	// Clear the highlighted outline section
	// ------------------------------------------------------
	public void clearOutlineSection()
		{
		if (outlineHighlight != null && textarea != null)
			{
			Highlighter highlighter = textarea.getHighlighter();
			highlighter.removeHighlight(outlineHighlight);
			outlineHighlight = null;
			}
		}

	// ------------------------------------------------------
	// clearToolTipForCurrentEditor
	// Turn off any tooltip. It can happen that you show a menu
	// and don't get a mouse exit, but still have a floating tool
	// tip
	// ------------------------------------------------------
	public static void clearToolTipForCurrentEditor()
		{
		// The -1 coordinates clear the tooltip without a mouse position.
		if (theEditor != null && theEditor.textarea != null)
			theEditor.textarea.setToolTipInfo(null, 0, null, -1, -1);
		}

	// ------------------------------------------------------
	// close
	// Tell the editor to close. Unhook the listeners, set the
	// frame to null and swap in an empty document and empty
	// panel actions for proper GC
	// ------------------------------------------------------
	public void close()
		{
		// delete any .class files in the staging area 
		if (usesOutline)
			{
			// Paths are compared with forward slashes on both sides, so Windows and Unix
			// separators match. Temp files are deleted only for sources inside the project source
			// directory.
			String localizedPath = path.replace('\\', '/');
			String sourceDir = Project.currentProject.getSourceDir(
				localizedPath)
				.replace('\\', '/');
			if (localizedPath.startsWith(sourceDir))
				deleteTempFiles(path);
			}

		if (completeWordDialog != null)
			{
			completeWordDialog.setVisible(false);
			completeWordDialog = null;
			}
		hideCompletionToolTip();

		// unhook all bookmarks that point to this editor
		for (int i = 0; i < bookmarks.length; i++)
			{
			Marker bookmark = bookmarks[i];
			if (bookmark.getEditorPanel() == this)
				bookmark.setEditorPanel(null);
			}

		// Menu items keep this panel as a listener; removing it lets the panel be collected even
		// if a menu outlives it.
		int size = methodsMenu.getItemCount();
		for (int i = 0; i < size; i++)
			{
			JMenuItem item = methodsMenu.getItem(i);
			item.removeActionListener(this);
			}
		size = methodsPopup.getComponentCount();
		for (int i = 0; i < size; i++)
			{
			JMenuItem item = (JMenuItem)methodsPopup.getComponent(i);
			item.removeActionListener(this);
			}

		// clear the breakpoints
		clearBreakpoints();

		// Unhook the tooltip manager
		ToolTipManager.sharedInstance().unregisterComponent(textarea);

		// Unhook us as adjustment listener to the scrollbar
		JScrollBar sb = scroller.getVerticalScrollBar();

		// Unhook us as a document listener to the document
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		textarea.removeCaretListener(this);
		textarea.removeMouseListener(this);
		textarea.removeMouseMotionListener(this);
		textarea.removeFocusListener(this);
		scroller.removeFocusListener(this);
		leftMargin.removeFocusListener(this);
		removeFocusListener(this);
		sb.removeAdjustmentListener(this);
		document.removeDocumentListener(this);
		document.clearUndoStack();
		undoAction.setEnabled(false);

		// remove the document and text area for GC
		textarea.setDocument(new PlainDocument());
		textarea.setPanelActions(new HashMap());
		textarea.getParent().remove(textarea);

		this.removeAll();
		delegates.clear();

		// null out stuff
		this.frame = null;
		textarea = null;
		if (theEditor == this)
			theEditor = null;

		// clear the OutlineTree
		OutlineTree.theTree.clear(this);
		}

	// ------------------------------------------------------
	// componentResized
	//
	// ------------------------------------------------------
	public void componentResized(ComponentEvent e)
		{
		}

	// ------------------------------------------------------
	// componentMoved
	//
	// ------------------------------------------------------
	public void componentMoved(ComponentEvent e)
		{
		}

	// ------------------------------------------------------
	// componentShown
	//
	// ------------------------------------------------------
	public void componentShown(ComponentEvent e)
		{
		}

	// ------------------------------------------------------
	// componentHidden
	//
	// Keep the CompleteWordDialog in sync
	// ------------------------------------------------------
	public void componentHidden(ComponentEvent e)
		{
		// Unhook the completeWordDialog, otherwise it will remain pinned
		if (completeWordDialog != null)
			{
			completeWordDialog.setVisible(false);
			completeWordDialog = null;
			}
		}

	// ------------------------------------------------------
	// createPosition
	//
	// Creates a position at the specified offset
	// ------------------------------------------------------
	public Position createPosition(int offset)
		{
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		try
			{
			return document.createPosition(offset);
			}
		catch (Exception ex)
			{
			UDebug.log(ex);
			return null;
			}
		}

	// ------------------------------------------------------
	// createPositionForLine
	//
	// Creates a position at the beginning of the specified
	// line
	// ------------------------------------------------------
	public Position createPositionForLine(int line)
		throws BadLocationException
		{
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		Element root = document.getDefaultRootElement();
		Element element = root.getElement(line);
		return document.createPosition(element.getStartOffset());
		}

	// ------------------------------------------------------
	// createPositionForLineAndCol
	//
	// Creates a position at the specified line and column
	// ------------------------------------------------------
	public Position createPositionForLineAndCol(int line, int col)
		throws BadLocationException
		{
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		// The incoming column is one-based and is converted to zero-based, clamped at 0. The 8 is
		// handed to getCollapsedOffset together with the line and column.
		int offset = document.getCollapsedOffset(line,
			Math.max(0, col - 1), 8);
		return document.createPosition(offset);
		}

	// ------------------------------------------------------
	// deleteTempFiles
	// The removed editor needs to be closed. Delete any
	// generated temp and class files to keep a clean sandbox
	// ------------------------------------------------------
	public static void deleteTempFiles(String path)
		{
		// The path is cut at the source directory plus the source prefix, so it has to lie under
		// that prefix. The base name runs up to the last '.'; a name with no extension would make
		// substring fail.
		Project project = Project.currentProject.getProject(path);
		String sourceDir =
			project.getSourceDir().replace('\\', '/');
		String prefix = sourceDir
			+ "/"
			+ Browser.getSourcePrefix(0);
		// Example: with prefix "/p/src/x/" and path "/p/src/x/a/B.fs", the name is "a/B.fs",
		// relDir is "a" and baseName is "B".
		String name = path.substring(prefix.length());
		int index = name.lastIndexOf('.');
		String relFilePath = name.replace('\\', '/');
		int i = relFilePath.lastIndexOf('/');
		String relDir;
		if (i == -1)
			relDir = "";
		else
			relDir = name.substring(0, i);

		// now form the file path using the project location
		String tempDir = project.rootDir + "/temp" + relDir;

		String compDir = project.getOutputDir() + "/webnxj/compilation" + relDir;
		File compilation = new File(compDir);

		// remove the temporary files of this source in the temp dir
		String baseName;
		if (i == -1)
			baseName = name.substring(0, index);
		else
			baseName = name.substring(i + 1, index);
		TemporaryClassFileFilter filter =
			new TemporaryClassFileFilter(baseName);
		File temp = new File(tempDir);
		String[] files = temp.list(filter);
		if (files != null)
			{
			File file;
			for (int j = 0; j < files.length; j++)
				{
				file = new File(temp, files[j]);
				new File(temp, files[j]);
				file.delete();
				}
			}
		}

	// ------------------------------------------------------
	// doCompletion
	//
	// Display the token completion list for the currently selected
	// Token
	// ------------------------------------------------------
	void doCompletion()
		{
		completeWordAction.actionPerformed(null);
		}

	// ------------------------------------------------------
	// doLayout
	//
	// Override so that we can do the layout of the margin
	// ------------------------------------------------------
	public void doLayout()
		{
		// margin is so many pixels wide
		Dimension size = getSize();
		Dimension lineNumberSize = lineNumberArea.getPreferredSize();
		leftMargin.setBounds(0, 0, LEFT_MARGIN_WIDTH, size.height);
		if (IDEPreferences.lineNumbers)
			{
			JScrollBar sb = scroller.getVerticalScrollBar();

			int height = scroller.getHeight();
			lineNumberArea.setBounds(LEFT_MARGIN_WIDTH, -sb.getValue(),
				lineNumberSize.width, Math.max(height, lineNumberSize.height));
			scroller.setBounds(LEFT_MARGIN_WIDTH + lineNumberSize.width, 0, 
				size.width - LEFT_MARGIN_WIDTH - lineNumberSize.width, size.height);
			}
		else
			scroller.setBounds(LEFT_MARGIN_WIDTH, 0, size.width - LEFT_MARGIN_WIDTH, size.height);
		scroller.validate();
		}

	// ------------------------------------------------------
	// endBatch
	//
	// Forward the event to the document
	// ------------------------------------------------------
	void endBatch()
		{
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		document.endBatch();
		}

	// ------------------------------------------------------
	// find
	//
	// Starts a search
	// ------------------------------------------------------
	boolean find(String searchString, 
		String direction,
		boolean matchCase,
		boolean patternMatch,
		boolean wholeWord)
		{
		// The search string is static and shared by all editors, so Find Next in another editor
		// reuses it. The other options are per editor.
		EditorPanel.searchString = searchString;
		this.direction = -1;
		this.matchCase = matchCase;
		this.patternMatch = patternMatch;
		this.wholeWord = wholeWord;
		searchWrapped = false;
		// The direction name is turned into an index into directions, which matches SEARCH_ALL,
		// SEARCH_DOWN and SEARCH_UP. An unknown name leaves -1 and fails the assertion.
		for (int i = 0; i < directions.length; i++)
			{
			if (directions[i].equals(direction))
				{
				this.direction = i;
				break;
				}
			}
		UDebug.NXJAssert(this.direction != -1);

		// whole word does not make sense unless all letters
		for (int i = 0; i < searchString.length(); i++)
			{
			if (!Character.isLetterOrDigit(searchString.charAt(i)))
				{
				this.wholeWord = false;
				break;
				}
			}

		// set startposition and endposition
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		// Down and All start after the current selection, so the match now selected is not found
		// again. Up starts before it. Setting endPosition to startPosition makes findNext's
		// downward branch begin at the same point.
		if (this.direction == SEARCH_DOWN || this.direction == SEARCH_ALL)
			startPosition = createPosition(textarea.getSelectionEnd());
		else
			startPosition = createPosition(textarea.getSelectionStart());

		endPosition = startPosition;
		return findNext();
		}

	// ------------------------------------------------------
	// findNext
	//
	// Find the next occurrence using the prior search parameters
	// ------------------------------------------------------
	boolean findNext()
		{
		OutputPanel.theOutputPanel.clearStatus();

		EditorDocument document =
			(EditorDocument)textarea.getDocument();

		// An empty search string counts as success with nothing selected. That lets replaceAll
		// loop on findNext, so an empty key must not reach it.
		if (searchString.length() == 0)
			return true;

		if (patternMatch)
			{
			UDebug.log("pattern matching not implemented");
			return false;
			}

		if (direction == SEARCH_UP)
			{
			// set the search length and get the text
			String text = getText(0, startPosition.getOffset());
			String keyword = searchString;
			if (!matchCase)
				{
				text = text.toUpperCase();
				keyword = keyword.toUpperCase();
				}

			// see if we found
			int index;
			if (wholeWord)
				{
				index = text.length();
				int keywordLen = keyword.length();
				// The whole-word scan steps back from each rejected hit and searches again. The
				// boundary test treats a hit at the very start or at the last index as bounded.
				while ((index = text.lastIndexOf(keyword, index)) != -1)
					{
					if ((index <= 0 || !Character.isLetterOrDigit(text.charAt(index - 1)))
						&& (index + keywordLen >= text.length() - 1 || !Character.isLetterOrDigit(text.charAt(index + keywordLen))))
						break;
					index -= keywordLen;
					}
				}
			else
				index = text.lastIndexOf(keyword);
			if (index == -1)
				return false;

			// select
			int offset = index + keyword.length();
			startPosition = createPosition(index);
			endPosition = createPosition(offset);
			textarea.select(index, offset);
			showCaret();
			return true;
			}
		else // searching down or all
			{
			// check if we found
			int p0;
			// Searching down or all starts from the end of the last match, so repeated calls move
			// forward without finding the same hit twice.
			p0 = endPosition.getOffset();

			// set the search length and get the text
			document = (EditorDocument)textarea.getDocument();
			String text =
				getText(p0, document.getLength() - p0);
			String keyword = searchString;
			if (!matchCase)
				{
				text = text.toUpperCase();
				keyword = keyword.toUpperCase();
				}

			// see if we found
			int index;
			if (wholeWord)
				{
				index = 0;
				int len = text.length();
				int keywordLen = keyword.length();
				while (index < len
					&& (index = text.indexOf(keyword, index)) != -1)
					{
					if ((index <= 0 || !Character.isLetterOrDigit(text.charAt(index - 1)))
						&& (index + keywordLen >= len - 1 || !Character.isLetterOrDigit(text.charAt(index + keywordLen))))
						break;
					index += keywordLen;
					}
				}
			else
				index = text.indexOf(keyword);
			if (index == -1)
				{
				// In All mode a miss wraps to the start of the document once. searchWrapped stops
				// a second wrap, and it is reset only by find, so later calls do not wrap again.
				if (direction == SEARCH_ALL && !searchWrapped)
					{
					searchWrapped = true;
					startPosition = createPosition(0);
					endPosition = startPosition;
					return findNext();
					}
				return false;
				}

			// set the start and end pos
			p0 += index;
			int p1 = p0 + keyword.length();
			int len = keyword.length();
			index += len;
			startPosition = createPosition(p0);
			endPosition = createPosition(p1);
			textarea.select(p0, p1);
			showCaret();
			return true;
			}
		}

	// ------------------------------------------------------
	// focusGained
	//
	// The focus changes. Pass it to the text component and
	// set the caret on
	// ------------------------------------------------------
	public void focusGained(FocusEvent e)
		{
		// Whatever part of the panel gets focus hands it to the text area, and this editor's
		// actions become the IDE's active delegates.
		textarea.requestFocus();
		showCaret();

		// set the delegate based on the type.
		IDEActions.setDelegates(delegates);

		// hide the complete word dialog
		synchronized (EditorPanel.class)
			{
			if (completeWordDialog != null)
				completeWordDialog.setVisible(false);
			}
		}

	// ------------------------------------------------------
	// focusLost
	//
	// We lost the focus
	// ------------------------------------------------------
	public void focusLost(FocusEvent e)
		{
		}

	// ------------------------------------------------------
	// processKeyEvent
	//
	// Pass the keystroke event to the subcomponent
	// ------------------------------------------------------
	protected void processKeyEvent(KeyEvent evt)
		{
		// While the completion dialog is open it gets every key, so typing goes through its
		// filtering instead of straight into the text.
		if (completeWordDialog != null)
			completeWordDialog.processKeyEvent(evt);
		else
			{
			textarea.requestFocus();
			textarea.processKeyEvent(evt);
			}
		}

	// ------------------------------------------------------
	// goToLine
	//
	// Move to the specified line accounting for limits
	// ------------------------------------------------------
	public void goToLine(int line)
		{
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		int lineCount = document.getLineCount();
		int gotoLine;
		// Lines are one-based here. Out-of-range input beeps and clamps to the first or last line
		// instead of failing. Example: line 0 goes to line 1, and line 500 in a 300-line file goes
		// to 300.
		if (line < 1)
			{
			gotoLine = 0;
			getToolkit().beep();
			}
		else if (line > lineCount)
			{
			gotoLine = lineCount - 1;
			getToolkit().beep();
			}
		else
			gotoLine = line - 1;
		Element element = document.getLineElement(gotoLine);
		int offset = element.getStartOffset();
		textarea.select(offset, offset);
		}

	// ------------------------------------------------------
	// getText
	//
	// Return the document area
	// ------------------------------------------------------
	public String getText()
		{
		if (path.endsWith(".properties"))
			// convert the string to Unicode escaped
			return saveConvert(textarea.getText());
		else
			return textarea.getText();
		}

	// ------------------------------------------------------
	// getText
	//
	// Get text between offsets
	// ------------------------------------------------------
	private String getText(int offset, int len)
		{
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		try
			{
			return document.getText(offset, len);
			}
		catch (Exception ex)
			{
			UDebug.log(ex);
			return null;
			}
		}

	// ------------------------------------------------------
	// getTextArea
	//
	// Expose editor text area
	// ------------------------------------------------------
	public EditorTextArea getTextArea()
		{
		return textarea;
		}

	// ------------------------------------------------------
	// hideCompletionToolTip
	//
	// Hide a completion tool tip if one currently exists
	// ------------------------------------------------------
	public void hideCompletionToolTip()
		{
		if (tipWindow != null)
			{
			tipWindow.hide();
			tipWindow = null;
			}
		}

	// ------------------------------------------------------
	// insertUpdate
	//
	// Handle document insertion event
	// ------------------------------------------------------
	public void insertUpdate(DocumentEvent e)
		{
		if (renaming)
			return;

		// mark as dirty and enable the save
		if (saveAction != null)
			saveAction.setEnabled(true);
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		DocumentEvent.ElementChange ec = e.getChange(
			document.getDefaultRootElement());
		if (ec != null)
			{
			leftMargin.revalidate();
			lineNumberArea.repaint();
			}

		int start = e.getOffset();
		int end = start + e.getLength();
		if (start >= document.getErrorStart()
			&& end <= document.getErrorEnd())
			clearErrors();

		undoAction.setEnabled(true);
		if ((path.endsWith(".html") || path.endsWith(".jsp"))
			&& frame != null
			&& frame instanceof FormInternalFrame
			&& !settingText)
			((FormInternalFrame)frame).markHTMLSourceModified();

		// and the outline tree.
		OutlineTree.theTree.editorChanged(this);
		}

	// ------------------------------------------------------
	// isClosed
	//
	// Report whether or not this editor is closed. This is
	// done by querying for whether or not we still own a frame
	// ------------------------------------------------------
	public boolean isClosed()
		{
		return frame == null;
		}

	// ------------------------------------------------------
	// isCompleteWordDialogVisible
	//
	// Reports whether or not the complete word dialog is showing or not
	// ------------------------------------------------------
	public boolean isCompleteWordDialogVisible()
		{
		return completeWordDialog != null
			&& completeWordDialog.isVisible();
		}

	// ------------------------------------------------------
	// isIdentifier
	//
	// Return whether or not the identifier is a valid one.
	// ------------------------------------------------------
	public boolean isIdentifier(String name)
		{
		return scanner.isIdentifier(name);
		}

	// ------------------------------------------------------
	// isLoading
	//
	// Report if it is loading
	// ------------------------------------------------------
	boolean isLoading()
		{
		return loading;
		}

	// ------------------------------------------------------
	// isModified
	//
	// Report if this document has been modified
	// ------------------------------------------------------
	public boolean isModified()
		{
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		// Before the first save the editor counts as modified if there is any undo history; after
		// a save, only changes since that save marker count.
		if (saveMarker == null)
			return !document.isUndoLogEmpty();
		else
			return document.isChangedSinceMarker(saveMarker);
		}

	// ------------------------------------------------------
	// isRenaming
	//
	// Report if it is renaming
	// ------------------------------------------------------
	boolean isRenaming()
		{
		return renaming;
		}

	// ------------------------------------------------------
	// isService
	//
	// Report whether or not this is a service
	// ------------------------------------------------------
	boolean isService()
		{
		return isService;
		}

	// ------------------------------------------------------
	// loadAccelerators
	//
	// Map the preference keystrokes to the editor actions and
	// the text area actions, then reapply the editor preferences
	// ------------------------------------------------------
	public void loadAccelerators()
		{
		// clear the keyboard bindings
		resetKeyboardActions();

		// load the actions
		File file = new File(path);
		// Keys come from preferences each time, so changed bindings take effect when this is
		// called again. Indent and unindent are bound only when the document is editable.
		HashMap actions = new HashMap();
		for (int i = 0; i < MAX_BOOKMARKS; i++)
			addAction(actions, IDEPreferences.getKeyStroke(
				IDE.ADD_BOOKMARK_ACTION + " " + i),
				new AddBookmarkAction(i));
		addAction(actions, IDEPreferences.getKeyStroke(
			IDE.MATCH_BRACE_ACTION),
			new MatchBraceAction());
		addAction(actions, IDEPreferences.getKeyStroke(
			IDE.INSERT_METHOD_ACTION),
			insertMethodAction);
		addAction(actions, IDEPreferences.getKeyStroke(
			IDE.COMPLETE_WORD_ACTION),
			completeWordAction);
		if (editable)
			{
			addAction(actions, IDEPreferences.getKeyStroke(
				IDE.INDENT_ACTION),
				new IndentAction());
			addAction(actions, IDEPreferences.getKeyStroke(
				IDE.UNINDENT_ACTION),
				new UnindentAction());
			}

		Action[] taActions = textarea.getActions();
		// Text area actions are bound by their Swing action names, so a preference can rebind any
		// of the built-in editing commands.
		for (int i = 0; i < taActions.length; i++)
			{
			Action action = taActions[i];
			KeyStroke ks = IDEPreferences.getKeyStroke(
				(String)action.getValue(Action.NAME));
			addAction(actions, ks, action);
			}
		textarea.setPanelActions(actions);

		// load some preferences that change on the fly
		EditorDocument document = (EditorDocument)textarea.getDocument();
		document.setShiftWidth(IDEPreferences.shiftWidth);
		document.setColors(IDEPreferences.editorColors);
		textarea.setFont(IDEPreferences.editorFont);
		textarea.setTabSize(IDEPreferences.tabSize);

		lineNumberArea.setFont(IDEPreferences.editorFont);
		// color index 12 is used for the line numbers
		lineNumberArea.setForeground(IDEPreferences.editorColors[12]);

		revalidate();
		}

	// ------------------------------------------------------
	// loadConvert
	//
	// Reads in a string where some characters have been encoded
	// as \\uxxxx escapes
	// ------------------------------------------------------
	private String loadConvert(String theString)
		{
		int len = theString.length();
		StringBuilder outBuffer = new StringBuilder(len);

		for (int x=0; x<len; )
			{
			char aChar = theString.charAt(x++);
			if (aChar == '\\')
				{
				aChar = theString.charAt(x++);
				if (aChar == 'u')
					{
					// Read the xxxx
					int value=0;
					for (int i=0; i<4; i++)
						{
						aChar = theString.charAt(x++);
						switch (aChar)
							{
							case '0': case '1': case '2': case '3': case '4':
							case '5': case '6': case '7': case '8': case '9':
								 value = (value << 4) + aChar - '0';
								 break;
							case 'a': case 'b': case 'c':
							case 'd': case 'e': case 'f':
								 value = (value << 4) + 10 + aChar - 'a';
								 break;
							case 'A': case 'B': case 'C':
							case 'D': case 'E': case 'F':
								 value = (value << 4) + 10 + aChar - 'A';
								 break;
							default:
								 throw new IllegalArgumentException(
															  "Malformed \\uxxxx encoding.");
							}
						}
					outBuffer.append((char)value);
					}
				else
					{
					outBuffer.append('\\');
					outBuffer.append(aChar);
					}
				}
			else
				outBuffer.append(aChar);
			}
		return outBuffer.toString();
		}

	// ------------------------------------------------------
	// logSelection
	//
	// ------------------------------------------------------
	void logSelection()
		{
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		document.logSelection();
		}

	// ------------------------------------------------------
	// markSaved
	//
	// Tell the editor document it has been saved
	// ------------------------------------------------------
	public void markSaved()
		{
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		saveMarker = document.addSaveMarker();
		}

	// ------------------------------------------------------
	// matchesSearchKey
	//
	// Determine if the search key is at the selected text position
	// ------------------------------------------------------
	private boolean matchesSearchKey(int start, int len)
		{
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		String str;
		str = getText(start, len);

		if (matchCase)
			return str.equals(searchString);
		else
			return str.equalsIgnoreCase(searchString);
		}

	// ------------------------------------------------------
	// mouseClicked
	//
	// ------------------------------------------------------
	public void mouseClicked(MouseEvent e)
		{
		}

	// ------------------------------------------------------
	// mouseDragged
	//
	// ------------------------------------------------------
	public void mouseDragged(MouseEvent e)
		{
		}

	// ------------------------------------------------------
	// mouseEntered
	//
	// ------------------------------------------------------
	public void mouseEntered(MouseEvent e)
		{
		}

	// ------------------------------------------------------
	// mouseExited
	//
	// ------------------------------------------------------
	public void mouseExited(MouseEvent e)
		{
		}

	// ------------------------------------------------------
	// mouseMoved
	//
	// If a tool tip is showing, turn it off since we are
	// going to do a new one
	// ------------------------------------------------------
	public void mouseMoved(MouseEvent e)
		{
		// With the debugger suspended, hovering over a chain such as a:b:c sends the whole chain
		// as the tooltip expression. Otherwise the tooltip is simply cleared.
		int x = e.getX();
		int y = e.getY();

		// Hide the completion window
		hideCompletionToolTip();

		// Hide any tool tips
		textarea.setToolTipInfo(null, 0, null, x, y);

		// Show tool tips only while the debugger is suspended (state 2)
		if (IDEActions.debuggerState == 2)
			{
			try
				{
				BasicTextUI ui = (BasicTextUI)textarea.getUI();
				Point pt = new Point(e.getX(), e.getY());
				int offset = ui.viewToModel(textarea, pt);

				Token token = new Token();
				EditorDocument document =
					(EditorDocument)textarea.getDocument();
				int line = document.getLineNumber(offset);
				document.getToken(offset, token);
				// token type 0 is an identifier
				if (token.type != 0)
					{
					// continue through the ":"
					String text = document.getText(
						token.startOffset,
						token.endOffset - token.startOffset);
					if (text.equals(":"))
						{
						document.getNextToken(token);
						offset = token.startOffset;
						}
					else
						{
						// don't show anything
						textarea.setToolTipInfo(null, 0, null, x, y);
						return;
						}
					}

				// go backward over alternating ":" and identifiers
				boolean doingDot = true;
				int start = token.startOffset;
				while (token.startOffset != 0)
					{
					document.getPreviousToken(token);
					if (doingDot)
						{
						String text = document.getText(
							token.startOffset,
							token.endOffset - token.startOffset);
						if (text.equals(":"))
							doingDot = false;
						else
							break;
						}
					else if (token.type == 0)
						{
						start = token.startOffset;
						doingDot = true;
						}
					else
						break;
					}

				// now head down the list
				document.getToken(offset, token);
				int end = token.endOffset;
				int len = document.getLength();
				// The forward walk stops one character short of the document length.
				while (token.endOffset != len - 1)
					{
					document.getNextToken(token);
					if (doingDot)
						{
						String text = document.getText(
							token.startOffset,
							token.endOffset - token.startOffset);
						if (text.equals(":"))
							doingDot = false;
						else
							break;
						}
					else if (token.type == 0)
						{
						end = token.endOffset;
						doingDot = true;
						}
					else
						break;
					}

				// now display the tooltip
				String text = document.getText(start,	end - start);
				textarea.setToolTipInfo(baseName, line+1, text, x, y);
				}
			catch (BadLocationException ble)
				{
				UDebug.log(ble); 
				}

			}
		}

	// ------------------------------------------------------
	// mouseReleased
	//
	// Show the pop-up menu
	// ------------------------------------------------------
	public void mouseReleased(MouseEvent e)
		{
		// A right button release (meta down) moves the caret to the click unless it falls inside
		// the selection, so right-clicking a selection keeps it for Cut and Copy.
		if (e.isMetaDown())
			{
			Component c = e.getComponent();
			BasicTextUI ui = (BasicTextUI)textarea.getUI();
			Point pt = new Point(e.getX(), e.getY());
			int offset = ui.viewToModel(textarea, pt);
			if (offset < textarea.getSelectionStart()
				|| offset > textarea.getSelectionEnd())
				textarea.select(offset, offset);
			buildInsertMethodsMenu();
			popupMenu.show(c, e.getX(), e.getY());
			}
		}

	// ------------------------------------------------------
	// mousePressed
	//
	// Clear the error highlight when pressed inside it
	// ------------------------------------------------------
	public void mousePressed(MouseEvent e)
		{
		BasicTextUI ui = (BasicTextUI)textarea.getUI();
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		Point pt = new Point(e.getX(), e.getY());
		int offset = ui.viewToModel(textarea, pt);

		// Clicking inside the highlighted error range clears the error mark.
		if (offset >= document.getErrorStart()
			&& offset <= document.getErrorEnd())
			clearErrors();
		}

	// ------------------------------------------------------
	// offsetToLine
	//
	// ------------------------------------------------------
	public int offsetToLine(int offset)
		{
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		return document.getLineNumber(offset);
		}

	// ------------------------------------------------------
	// offsetToString
	//
	// Return a line and column description of an offset
	// ------------------------------------------------------
	private String offsetToString(int offset)
		{
		int start = textarea.getSelectionStart();
		ArrayList types = new ArrayList();

		// Format: line: 12 col: 23
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		int lineNumber = document.getLineNumber(offset);
		Element paragraph =	document.getLineElement(lineNumber);
		int col = offset - paragraph.getStartOffset();
		return "line: " + (lineNumber + 1)
			+ " col: " + (col + 1);
		}

	// ------------------------------------------------------
	// parse
	//
	// Parse the whole document
	// ------------------------------------------------------
	public void parse()
		{
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		document.scanAndParse(0, document.getLineCount(), true);
		}

	// ------------------------------------------------------
	// populateOutline
	//
	// ------------------------------------------------------
	public void populateOutline()
		{
		if (usesOutline)
			OutlineTree.theTree.populateOutlineTree(this);
		else
			OutlineTree.theTree.clear(this);
		}

	// ------------------------------------------------------
	// selectDebuggerLine
	//
	// Highlight the line at the position where the debugger
	// stopped and activate the editor
	// ------------------------------------------------------
	public void selectDebuggerLine(Position p)
		{
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		int offset = p.getOffset();
		Element paragraph = document.getParagraphElement(offset);
		int start = paragraph.getStartOffset();
		int end = paragraph.getEndOffset();
		Highlighter highlighter = textarea.getHighlighter();
		// The caret moves to the line start and the whole line is highlighted. One highlight is
		// reused and moved, so old lines are not left highlighted.
		select(start, start);

		// now do the highlighting
		try
			{
			if (debuggerHighlight == null)
				debuggerHighlight = highlighter.addHighlight(
					start, end, debuggerPainter);
			else
				highlighter.changeHighlight(
					debuggerHighlight,	start, end);
			}
		catch (BadLocationException ex)
			{} // can happen when we aren't in sync
		activate();
		}

	// ------------------------------------------------------
	// selectError
	//
	// Move to the error position and mark its line as an error
	// ------------------------------------------------------
	public void selectError(Position p)
		{
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		int offset = p.getOffset();
		Element paragraph = document.getParagraphElement(offset);
		int start = paragraph.getStartOffset();
		int end = paragraph.getEndOffset();
		select(offset, offset);
		document.setError(start, end);
		activate();
		repaint();
		}

	// ------------------------------------------------------
	// selectOutlineSection
	//
	// Move the selection to the selected outline section.
	// This also highlights the section in the color yellow
	// ------------------------------------------------------
	public void selectOutlineSection(Position position)
		{
		selectOutlineSection(position.getOffset());
		}

	public void selectOutlineSection(int offset)
		{
		if (textarea == null)
			return;
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		Element paragraph = document.getParagraphElement(offset);
		int start = paragraph.getStartOffset();
		int end = paragraph.getEndOffset();
		Highlighter highlighter = textarea.getHighlighter();

		// move the caret but don't throw a position changed
		settingOutline = true;
		select(start, start);

		// now do the highlighting
		try
			{
			if (outlineHighlight == null)
				outlineHighlight = highlighter.addHighlight(
					start, end, outlinePainter);
			else
				highlighter.changeHighlight(
					outlineHighlight,	start, end);
			}
		catch (BadLocationException ex)
			{} // can happen when we aren't in sync
		settingOutline = false;
		}

	// ------------------------------------------------------
	// saveConvert
	//
	// Writes characters above '~' as \\uxxxx escapes
	// ------------------------------------------------------
	private String saveConvert(String theString)
		{
		int len = theString.length();
		StringBuilder outBuffer = new StringBuilder(len * 2);

		for (int x=0; x<len; x++)
			{
			char aChar = theString.charAt(x);
			if (aChar > '~')
				{
				outBuffer.append('\\');
				outBuffer.append('u');
				outBuffer.append(toHex((aChar >> 12) & 0xF));
				outBuffer.append(toHex((aChar >>  8) & 0xF));
				outBuffer.append(toHex((aChar >>  4) & 0xF));
				outBuffer.append(toHex(aChar & 0xF));
				}
			else
				outBuffer.append(aChar);
			}
		return outBuffer.toString();
		}

	// ------------------------------------------------------
	// select
	//
	// Set the selected text range to be between p0 and p1
	// ------------------------------------------------------
	public void select(int p0, int p1)
		{
		textarea.select(p0, p1);
		}

	// ------------------------------------------------------
	// showCaret
	//
	// Show the caret. This is used by Find
	// ------------------------------------------------------
	private void showCaret()
		{
		if (textarea != null)
			{
			Caret caret = textarea.getCaret();
			caret.setVisible(true);
			caret.setSelectionVisible(true);
			}
		}

	// ------------------------------------------------------
	// showCompletionToolTip
	//
	// Display a tool tip window for a completion
	// ------------------------------------------------------
	public void showCompletionToolTip(String tip, int offset)
		{
		BasicTextUI ui = (BasicTextUI)textarea.getUI();
		JScrollBar vsb = scroller.getVerticalScrollBar();
		JScrollBar hsb = scroller.getHorizontalScrollBar();
		try
			{
			FontMetrics	fm = getFontMetrics(textarea.getFont());
			Rectangle rect = ui.modelToView(textarea, offset);
			int y = rect.y - fm.getHeight() - 20;
			Point location = textarea.getLocationOnScreen();
			if (y < vsb.getValue())
				{
				// didn't fit, so show underneath method
				y = rect.y + fm.getHeight() + 20;
				}

			// create the tip
			JToolTip tooltip = textarea.createToolTip();
			PopupFactory pf = PopupFactory.getSharedInstance();
			tooltip.setTipText("<html><i>" + tip + "</i></html>");
			tipWindow = pf.getPopup(textarea, tooltip, location.x + rect.x, location.y + y);
			tipWindow.show();
			}
		catch (BadLocationException e)
			{
			UDebug.log(e);
			}
		}

	// ------------------------------------------------------
	// startBatch
	//
	// Forward the event to the document
	// ------------------------------------------------------
	void startBatch()
		{
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		document.startBatch();
		}

	// ------------------------------------------------------
	// stateChanged
	//
	// This editor became the current one; update the IDE
	// ------------------------------------------------------
	public void stateChanged(ChangeEvent e)
		{
		if (textarea == null)
			return;

		// This becomes the shared current editor that the static helpers work on.
		theEditor = this;
		
		// hide any complete word tip
		hideCompletionToolTip();

		// Disable menu items that modify the edited document
		IDE.theFrame.setChangeMenuEnabled(false);
		// disable Alignment and Spacing menus
		IDE.theFrame.setAlignAndSpacingMenusEnabled(false);

		// update the mode
		changingBrowser = true;
		boolean showBrowser = IDE.theFrame.isPropertyShowing();
		IDE.theFrame.showPropertyTable(usesOutline && !path.endsWith(".java"));
		IDE.theFrame.showOutline(usesOutline);

		// show the debugger if debugging (state 0 is off)
		IDE.theFrame.showDebugger((usesOutline || path.endsWith(".java")) && IDEActions.debuggerState != 0);

		// reset the state of the window if showing browser
		if (showBrowser)
			{
			if (usesOutline && IDEActions.debuggerState != 0
				&& showDebugger)
				IDE.theFrame.showDebugger();
			else if (usesOutline)
				IDE.theFrame.showOutline();
			else
				IDE.theFrame.showBrowser();
			}
		changingBrowser = false;

		// set the delegate based on the type.
		IDEActions.setDelegates(delegates);

		// update ide frame to reflect properties that the
		// tab has
		IDE.theFrame.palette.setEnabled(false);
		IDE.theFrame.styleBar.setSelection(new HashSet());
		// The status bar and clipboard actions are refreshed without moving the outline selection.
		settingOutline = true;
		caretUpdate(null);
		settingOutline = false;
		OutputPanel.theOutputPanel.showModeIndicator(false);
		goBackAction.setEnabled(!OutlineTree.theTree.isTagStackEmpty());

		// now get changes
		if ((path.endsWith(".html") || path.endsWith(".jsp"))
			&& frame != null
			&& frame instanceof FormInternalFrame)
			{
			String editorText = ((FormInternalFrame)frame).synchFromWebLayout();
			if (editorText != null)
				{
				// replace the text with the web layout's version
				renaming = true;
				setText(editorText);
				textarea.select(0,0);
				((EditorDocument)textarea.getDocument()).clearUndoStack();

				// drop any previous bookmarks
				for (int i = 0; i < bookmarks.length; i++)
					{
					Marker bookmark = bookmarks[i];
					if (bookmark.getEditorPanel() == this)
						leftMargin.clearMarker(bookmark);
					}

				renaming = false;
				}
			}

		textarea.requestFocus();
		}

	// ------------------------------------------------------
	// registerGoToBookmarkActions
	//
	// Register the menu items depending on the bookmark
	// preferences
	// ------------------------------------------------------
	public static void registerGoToBookmarkActions()
		{
		for (int i = 0; i < MAX_BOOKMARKS; i++)
			{
			KeyStroke ks = IDEPreferences.getKeyStroke(
				IDE.GOTO_BOOKMARK_ACTION + " " + i);
			if (ks != null)
				{
				GoToBookmarkAction a = new GoToBookmarkAction(i);
				IDE.theFrame.registerDesktopAction(a, ks);
				}
			}
		}

	// ------------------------------------------------------
	// reload()
	//
	// Reload the text from the file
	// ------------------------------------------------------
	public void reload()
		{
		long time = System.currentTimeMillis();
		IDE.theFrame.setCursor(Cursor.getPredefinedCursor(
			Cursor.WAIT_CURSOR));
		File file = new File(path);
		// The loading flag stops activate and menu building while the text is replaced.
		loading = true;
		try
			{
			// Figure out if we need to convert from an alternate encoding
			StringBuilder builder = new StringBuilder(5000);
			FileInputStream fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis);
			String charset;
			// Files in a Static_Content folder, except ".tbr", use the project's runtime character
			// set. ".properties" files use ISO-8859-1; everything else is read as UTF-8.
			if (path.indexOf("Static_Content") != -1
				&& !path.endsWith(".tbr")
				&& Project.currentProject != null)
				{
				charset = Project.currentProject.getProject(path).runtimeCharacterSet;
				}
			else if (path.endsWith(".properties"))
				{
				// Properties files are ISO-8859-1 with unicode escapes
				charset = "8859_1";
				}
			else
				{
				charset = "UTF8";
				}

			// skip control characters except newline and tab
			Reader reader = new InputStreamReader(bis, charset);
			int ch;
			while ((ch = reader.read()) != -1)
				{
				// Control characters are dropped on load, except tab and newline; carriage returns
				// are removed too, so CRLF files load as LF. The test is ch >= 31, so code 31 is
				// kept.
				if (ch >= 31 || ch == 10 || ch == 9)
					builder.append((char)ch);
				}

			fis.close();
			String text;
			if (path.endsWith(".properties"))
				text = loadConvert(builder.toString());
			else
				text = builder.toString();

			// update UI only if the text differs
			if (!text.equals(textarea.getText()))
				{
				EditorDocument document =
					(EditorDocument)textarea.getDocument();
				// Clear undo stack
				document.clearUndoStack();
				setText(text);
				textarea.select(0,0);
				document.clearUndoStack();
				}
			}
		catch (IOException e)
			{
			UDebug.log(e);
			IDE.theFrame.displayError(e.toString());
			}

		loading = false;
		((EditorDocument)textarea.getDocument()).clearUndoStack();
		undoAction.setEnabled(false);

		if (saveAction != null)
			saveAction.setEnabled(false);
		lineNumberArea.repaint();
		IDE.theFrame.setCursor(Cursor.getPredefinedCursor(
			Cursor.DEFAULT_CURSOR));
		}

	/**
	 * Replaces the text for an external change without firing dirty or outline updates. The caret
	 * goes to the top, and the undo history is dropped only when the text actually changed.
	 */
	public void reload(String newText)
		{
		// see if file actually changed
		if (!newText.equals(textarea.getText()))
			{
			EditorDocument document =
				(EditorDocument)textarea.getDocument();

			// Clear undo stack
			document.clearUndoStack();

			renaming = true;
			setText(newText);
			renaming = false;
			textarea.select(0,0);
			document.clearUndoStack();
			}
		}

	// ------------------------------------------------------
	// removeUpdate
	//
	// The document has been updated. Mark the document as being
	// dirty and enable the save
	// ------------------------------------------------------
	public void removeUpdate(DocumentEvent e)
		{
		if (renaming)
			return;

		if (saveAction != null)
			saveAction.setEnabled(true);
		undoAction.setEnabled(true);
		EditorDocument document =
			(EditorDocument)textarea.getDocument();
		DocumentEvent.ElementChange ec =
			e.getChange(document.getDefaultRootElement());
		if (ec != null)
			{
			leftMargin.revalidate();
			lineNumberArea.repaint();
			}

		int start = e.getOffset();
		int end = start + e.getLength();
		if (start >= document.getErrorStart()
			&& end <= document.getErrorEnd())
			clearErrors();
		if ((path.endsWith(".html") || path.endsWith(".jsp"))
			&& frame != null
			&& frame instanceof FormInternalFrame
			&& !settingText)
			((FormInternalFrame)frame).markHTMLSourceModified();

		OutlineTree.theTree.editorChanged(this);
		}

	// ------------------------------------------------------
	// replace
	//
	// Replaces the text at the selection point
	// ------------------------------------------------------
	void replace(String replacement)
		{
		// This replaces the range of the last match, which findNext keeps as Positions, so it
		// holds even if the user moved the caret since.
		int startOffset = startPosition.getOffset();
		int endOffset = endPosition.getOffset();
		select(startOffset, endOffset);
		textarea.replaceSelection(replacement);
		}

	// ------------------------------------------------------
	// replaceAll
	//
	// Steps through all possible matches and replaces the text
	// at the selected points
	// ------------------------------------------------------
	void replaceAll(String replacement)
		{
		int numReplacements = 0;
		// The current match is replaced before searching again. The count covers the first
		// replacement even though its match was never checked here, so the last match must still
		// be selected.
		do {
			int startOffset = startPosition.getOffset();
			int endOffset = endPosition.getOffset();
			select(startOffset, endOffset);
			textarea.replaceSelection(replacement);
			numReplacements++;
			} while (findNext());
		OutputPanel.theOutputPanel.setStatus(
			IDEMsg.getMessage("ReplacementMessage", new Object[] {Integer.toString(numReplacements)}));
		}

	// ------------------------------------------------------
	// replaceSelection
	//
	// Replaces the current selection with the replacement
	// ------------------------------------------------------
	void replaceSelection(String replacement)
		{
		textarea.replaceSelection(replacement);
		}
	
	// ------------------------------------------------------
	// resetPackageStatement
	//
	// Handle change or install of package statement
	// ------------------------------------------------------
	public void resetPackageStatement(String oldPackage, String newPackage)
		{
		// Only the first occurrence of the old package text is replaced. The user's selection is
		// kept as Positions so it survives the length change.
		String text = getText();
		int start = text.indexOf(oldPackage);
		if (start != -1)
			{
			Position p0 = createPosition(textarea.getSelectionStart());
			Position p1 = createPosition(textarea.getSelectionEnd());
			int end = start + oldPackage.length();
			textarea.select(start, end);

			// renaming hides this edit from dirty tracking and from the outline.
			renaming = true;
			replaceSelection(newPackage);
			renaming = false;

			textarea.select(p0.getOffset(), p1.getOffset());
			}
		}

	// ------------------------------------------------------
	// setEditable
	//
	// Change whether the text can be edited and reload the
	// accelerators
	// ------------------------------------------------------
	public void setEditable(boolean editable)
		{
		this.editable = editable;
		textarea.setEditable(editable);
		loadAccelerators();
		}

	// ------------------------------------------------------
	// setMakeCommandEnabled
	//
	// Enable or disable the make file action
	// ------------------------------------------------------
	public void setMakeCommandEnabled(boolean enabled)
		{
		AbstractAction delegate =
			(AbstractAction)delegates.get(IDE.MAKE_FILE_ACTION);
		delegate.setEnabled(enabled);
		}

	// ------------------------------------------------------
	// setPath
	//
	// Change the path of this editor
	// ------------------------------------------------------
	public void setPath(String path)
		{
		this.path = path;
		}

	// ------------------------------------------------------
	// setRenaming
	//
	// ------------------------------------------------------
	void setRenaming(boolean renaming)
		{
		this.renaming = renaming;
		}

	// ------------------------------------------------------
	// setSearchOptions
	//
	// Provide the state for search options already set
	// ------------------------------------------------------
	public void setSearchOptions(String searchString,
		boolean matchCase,
		boolean patternMatch,
		boolean wholeWord,
		int direction)
		{
		EditorPanel.searchString = searchString;
		this.matchCase = matchCase;
		this.patternMatch = patternMatch;
		this.wholeWord = wholeWord;
		this.direction = direction;
		}

	// ------------------------------------------------------
	// setText
	//
	// Set the document's contents
	// ------------------------------------------------------
	public void setText(String text)
		{
		// settingText suppresses the form "HTML modified" notification during programmatic loads.
		settingText = true;
		textarea.setText(text);
		settingText = false;
		}

	// ------------------------------------------------------
	// toHex
	//
	// Figure out the hex digit
	// ------------------------------------------------------
	private static char toHex(int nibble)
		{
		return hexDigit[(nibble & 0xF)];
		}

	// -------------------------------------------------- inner classes


	class AddBookmarkAction extends AbstractAction
		{

		// instance variables
		private int	bookmarkNumber;

		// constructor
		AddBookmarkAction(int bookmarkNumber)
			{
			super(IDE.ADD_BOOKMARK_ACTION + " "
				+ bookmarkNumber);
			this.bookmarkNumber = bookmarkNumber;
			}

		// actionPerformed
		public void actionPerformed(ActionEvent e)
			{
			// re-map the position marker to the new spot and
			// add it to the left hand margin
			int offset = textarea.getSelectionStart();
			// A bookmark is global: setting it in this editor moves it away from any other editor.
			Marker bookmark = bookmarks[bookmarkNumber];
			bookmark.setEditorPanel(EditorPanel.this);
			bookmark.setOffset(offset);
			leftMargin.addMarker(bookmark);
			}

		// isEnabled
		public boolean isEnabled()
			{
			return true;
			}
		}

	// ------------------------------------------------------
	// inner class: BreakpointMarker
	//
	// The breakpoint is a marker with a position at the beginning
	// of the line. We also keep the line it was set for
	// ------------------------------------------------------
	static class BreakpointMarker extends Marker
		{

		// instance variables

		// the line that the breakpoint was set for
		int originalLine;

		// constructor
		BreakpointMarker(EditorPanel editorPanel, int line, int offset)
			{
			super(IconFactory.loadIcon("images/togglebreak.gif"),
				editorPanel, offset);
			originalLine = line;
			}
		}

	// ------------------------------------------------------
	// inner class: ClearBookmarksAction
	//
	// Clear all bookmarks
	// ------------------------------------------------------
	class ClearBookmarksAction extends AbstractAction
		{

		// constructor
		ClearBookmarksAction()
			{
			super(IDE.CLEAR_BOOKMARKS_ACTION);
			}

		// actionPerformed
		public void actionPerformed(ActionEvent e)
			{
			for (int i = 0; i < bookmarks.length; i++)
				{
				Marker bookmark = bookmarks[i];
				// Bookmarks that were never set have no editor.
				EditorPanel editorPanel = bookmark.getEditorPanel();
				// bookmarks that were never set have no editor
				if (editorPanel != null)
					editorPanel.leftMargin.clearMarker(bookmark);
				}
			}

		// isEnabled
		public boolean isEnabled()
			{
			return true;
			}
		}

	// ------------------------------------------------------
	// inner class: CompleteWordAction
	// ------------------------------------------------------
	class CompleteWordAction extends AbstractAction
		{

		// constructor
		CompleteWordAction()
			{
			super(IDE.COMPLETE_WORD_ACTION);
			}

		// actionPerformed
		public void actionPerformed(ActionEvent e)
			{
			hideCompletionToolTip();

			// get the caret position
			int start = textarea.getSelectionStart();
			int end = textarea.getSelectionEnd();

			// only for .fj and .java files
			if (!path.endsWith(".fj") && !path.endsWith(".java"))
				return;

			// if in a read only area then do not show
			if (OutlineTree.theTree.isReadOnly(textarea, start, end))
				return;

			// only allow one dialog at a time
			if (completeWordDialog != null
				&& completeWordDialog.isVisible())
				return;

			// show the new dialog
			CompleteWordDialog dlg = new CompleteWordDialog();
			if (!dlg.hasNames())
				return;

			// If there is one candidate then apply
			if (dlg.ncandidates == 1)
				{
				dlg.apply(false);

				// Don't display a dialog
				dlg = null;
				}

			// ensure only one dialog at a time
			synchronized (EditorPanel.class)
				{
				completeWordDialog = dlg;
				if (dlg == null)
					return;
				}

			BasicTextUI ui = (BasicTextUI)textarea.getUI();
			try
				{
				Point p = IDE.theFrame.getLocation();
				Rectangle rect = ui.modelToView(textarea, start);
				Point loc = new Point(rect.x, rect.y);
				Point loc2 = IDE.theFrame.translatePoint(textarea, rect.x, rect.y, IDE.theFrame);
				
				dlg.pack();
				Dimension dim = dlg.getSize();
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

				// Extra width is added for the scrollbar; the amount differs per platform.
				dim.width += (IDE.isWindows) ? 50 : 80;

				// show below the caret, or above if it does not fit
				int y = loc2.y + p.y + rect.height;
				if (y + dim.height > screenSize.height)
					y = loc2.y + p.y - dim.height;

				dlg.setLocation(loc2.x + p.x, y);
				dlg.setVisible(true);
				dlg.toFront();
				dlg.list.requestFocus();
				}
			catch (BadLocationException ex)
				{
				UDebug.log(ex);
				}
			}
		}

	// ------------------------------------------------------
	// inner class: CompleteWordDialog
	//
	// This is the non-modal dialog for autocompletion
	// ------------------------------------------------------
	class CompleteWordDialog extends Window
		implements MouseListener, FocusListener
		{

		// instance variables
		private Completion[] completions;
		private JList list;
		private JScrollPane scroller;
		private Token currentToken = new Token();
		private String currentTokenText;
		private Action deleteAction;
		private Action backspaceAction;
		
		// prefix that we complete for
		private String prefix;

		// position of the dot (for tool tip)
		private int dotOffset;

		// starting offset
		private int startOffset;

		// number of candidates for this prefix
		private int ncandidates;

		// constructor
		CompleteWordDialog()
			{
			super(IDE.theFrame);

			// get the list of names for this position
			buildAutoCompletionList();

			// create list and add to top window
			list = new MyList(completions);
			scroller = new JScrollPane(list,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			add(scroller);

			// where we will select
			int pos = -1;
			// The candidate count and the first selected row both come from prefix matches against
			// the display names.
			for (int i = 0; i < completions.length; i++)
				{
				if (completions[i].getDisplayName().startsWith(prefix))
					{
					ncandidates++;
					if (pos == -1)
						pos = i;
					}
				}

			setLayout(null);
			list.setBackground(java.awt.Color.pink.brighter());
			list.setSelectionBackground(new java.awt.Color(195, 195, 195));
			list.setVisibleRowCount(Math.min(completions.length,
				list.getVisibleRowCount()));

			// register for select events
			list.addMouseListener(this);
			list.addFocusListener(this);
			addFocusListener(this);

			// The pink list background is kept only on Windows; other platforms use white.
			if (!IDE.isWindows)
				{
				list.setBackground(Color.white);
				}

			if (pos != -1)
				{
				// select the line
				list.setSelectedIndex(pos);
				list.ensureIndexIsVisible(pos);
				}

			// figure out backspace and delete actions
			Action[] actions = textarea.getActions();
			for (int i = 0; i < actions.length; i++)
				{
				Action action = actions[i];
				String name = (String)action.getValue(Action.NAME);
				if (name.equals("delete-previous"))
					backspaceAction = action;
				else if (name.equals("delete-next"))
					deleteAction = action;
				}
			}

		// apply
		private void apply(boolean addNewline)
			{
			findCurrentToken();

			EditorDocument document = (EditorDocument)textarea.getDocument();
			Completion selection = (Completion)list.getSelectedValue();
			if (selection == null)
				return;
			String selectionName = selection.getDisplayName();

			// initial selection
			int start = (currentTokenText.equals(".") || currentTokenText.equals("#"))
				? currentToken.startOffset + 1 : currentToken.startOffset;
			int end = (currentToken.type == 9)
				? currentToken.endOffset - 1
				: currentToken.endOffset;
			if (selectionName == null)
				return;

			// For a method with arguments the signature is shown as a tip and only "name()" is
			// inserted. The caret is placed between the parentheses afterwards.
			if (selection.argCount != 0)
				{
				// if there are arguments then show them in a tool tip
				showCompletionToolTip(selectionName, dotOffset);

				// insert only the empty parentheses
				int index = selectionName.indexOf('(');
				selectionName = selectionName.substring(0, index + 1) + ")";
				}

			// if the token after the caret is one of the completions,
			// replace it too (with its argument list for methods)
			Token tk = new Token();
			document.getToken(end, tk);
			String currToken = tk.getText(document);
			if (currToken.length() > 0)
				for (int i = 0; i < completions.length; i++)
					{
					String replacement = completions[i].getDisplayName();
					int index = replacement.indexOf('(');
					if (index != -1)
						replacement = replacement.substring(0, index);
					if (currToken.equals(replacement))
						{
						end = tk.endOffset;
						document.getToken(end, tk);
						if (index != -1 && tk.getText(document).equals("("))
							{
							String tkText;
							do {
								end = tk.endOffset;
								document.getToken(end, tk);
								tkText = tk.getText(document);
								if (tkText.equals(")"))
									{
									end = tk.endOffset;
									break;
									}
								if (tkText.equals("\n")
									|| tkText.equals("{")
									|| tkText.equals("}")
									|| tk.endOffset <= end)
									// Didn't close the arguments
									break;
								}
								while (true);
							}
						break;
						}
					}

			if (addNewline)
				selectionName += "\n";

			// Now replace in the buffer
			document.logSelection();
			// The end is kept as a Position so the caret can be placed between the parentheses
			// after the text length changes.
			Position endPos = createPosition(end);
			textarea.select(start, end);
			textarea.replaceSelectionUnconditional(selectionName);
			if (selection.argCount != 0)
				{
				end = endPos.getOffset();

				// place the caret between the parentheses
				textarea.select(end-1, end-1);
				}
			}

		// buildAutoCompletionList
		private void buildAutoCompletionList()
			{
			// work out the completion context from the tokens
			// before the caret
			JTextArea ta = textarea;
			int start = ta.getSelectionStart();

			// create a token list
			ArrayList list = new ArrayList();

			EditorDocument doc = (EditorDocument)ta.getDocument();

			Object tree = null;
			Token lastToken = new Token();

			// offset used to look up the completion context, -1 if none
			int contextOffset = -1;

			// The base string - this is what we match completions for
			String baseString = "";
			boolean baseIsFromMember = false;
			prefix = "";

			// Initialize the empty completions
			completions = new Completion[0];

			// Note the caret position
			startOffset = start;

			// the last token is always the current caret position
			doc.getToken(start - 1, currentToken);
			// The token just before the caret is the one being completed. An "@" token of type 10
			// lists the @ functions.
			doc.getToken(start - 1, lastToken);
			if (lastToken.type == 10
				&& lastToken.getText(doc).equals("@"))
				{
				completions = getAtFunctions("");
				}

			// token type 0 is an identifier
			if (lastToken.type == 0)
				{
				contextOffset = start - 1;
				prefix = lastToken.getText(doc);
				// Tokens of type 9 and 1 are skipped while looking back for a "." or "@" before
				// the identifier. Reaching the start of the document leaves no completions.
				if (lastToken.startOffset != 0)
					{
					doc.getPreviousToken(lastToken);
					// skip token types 9 and 1
					while (lastToken.type == 9
						|| lastToken.type == 1)
						{
						if (lastToken.startOffset == 0)
							return;
						doc.getPreviousToken(lastToken);
						}
					}
				String lastText = lastToken.getText(doc);
				if (lastText.equals("."))
					{
					contextOffset = lastToken.startOffset - 1;
					baseString = prefix;
					}
				else if (lastText.equals("@"))
					{
					completions = getAtFunctions(prefix);
					return;
					}
				}
			else
				{
				String lastText = lastToken.getText(doc);
				if (lastText.equals("."))
					{
					// ctrl-space right after the "." without any identifier
					contextOffset = lastToken.startOffset - 1;
					baseIsFromMember = true;
					}
				else if (lastText.equals("#"))	
					{
					contextOffset = lastToken.startOffset - 1;
					baseIsFromMember = true;
					}
				}

			if (contextOffset == -1)
				return;

			// start by scanning back and skipping whitespace
			String baseMember = null;
			if (!baseIsFromMember && !baseString.equals(prefix))
				baseMember = prefix;
			Token previousToken = new Token();
			doc.getToken(currentToken.startOffset, previousToken);
			boolean expectingDot = !currentToken.getText(doc).equals(".");
			boolean sawThis = false;
			// Walks back over identifier "." identifier chains to collect the qualifier. It stops
			// at "NXJForm" or "NXJDataView", which are kept, and after "this" only those two may
			// follow.
			while (previousToken.startOffset > 0)
				{
				doc.getPreviousToken(previousToken);
				if (previousToken.type == 9)
					continue;

				String nextTokenText = previousToken.getText(doc);
				if (expectingDot)
					{
					if (!nextTokenText.equals("."))
						break;
					expectingDot = false;
					}
				else 
					{
					// after "this" only NXJForm and NXJDataView continue
					if (sawThis && !nextTokenText.equals("NXJForm") && !nextTokenText.equals("NXJDataView"))
						break;

					if (nextTokenText.equals("this"))
						{
						list.add(nextTokenText);
						sawThis = true;
						expectingDot = true;		
						continue;
						}

					// add it if it is an identifier
					if (previousToken.type == 0)
						{
						list.add(nextTokenText);
						if (nextTokenText.equals("NXJForm") || nextTokenText.equals("NXJDataView"))
							break;
						expectingDot = true;
						}
					else 
						break;
					}
				}

			// member names in source order
			int size = list.size();
			String[] memberNames = new String[size];
			// The names were collected while walking backwards, so they are reversed into source
			// order. Example: "a.b.c" gives {"a","b"} for the context.
			for (int i = 0; i < size; i++)
				memberNames[i] = (String)list.get(size - i - 1);
			dotOffset = previousToken.startOffset;

			completions = OutlineTree.theTree.getCompletionContext(contextOffset,
				baseIsFromMember, baseString, baseMember, memberNames);
			}

		// doLayout
		public void doLayout()
			{
			Dimension bounds = getSize();
			scroller.setBounds(0, 0, bounds.width,
				bounds.height);
			scroller.validate();
			}

		// findCurrentToken
		private void findCurrentToken()
			{
			JTextArea ta = textarea;
			int start = ta.getSelectionStart();

			ArrayList list = new ArrayList();

			EditorDocument doc = (EditorDocument)ta.getDocument();
			String baseString = "";
			Object tree = null;

			// the last token is always the current caret position
			doc.getToken(start - 1, currentToken);
			while (currentToken.type == 9)
				doc.getPreviousToken(currentToken);
			String currentTokenText = currentToken.getText(doc);

			// If we are at a dot, move to the token after it
			if (currentTokenText.equals("."))
				{
				baseString = currentTokenText;
				doc.getNextToken(currentToken);
				}

			// If our original base was a dot we have to go back one
			if (baseString.equals(".")
				&& currentTokenText.equals("."))
				{
				doc.getPreviousToken(currentToken);
				}

			// record the current token
			this.currentTokenText = currentToken.getText(doc);
			}
		
		// getPreferredSize
		public Dimension getPreferredSize()
			{
			Dimension dim1 = list.getPreferredSize();
			return scroller.getPreferredSize();
			}

		// focusGained
		public void focusGained(FocusEvent event)
			{
			list.requestFocus();
			}

		// focusLost
		public void focusLost(FocusEvent event) {}

		// getAtFunctions
		Completion[] getAtFunctions(String prefix)
			{
			// if we have not yet built the list of functions then do so
			if (atFunctions == null)
				{
				ArrayList list = new ArrayList();
				try
					{
					// discover the functions in the class
					Class c = null;
					// use Class.forName when there is no class loader
					ClassLoader loader = getClass().getClassLoader();
					if (loader == null)
						c = Class.forName("com.torrovo.nxj.mgr.LotusMigration");
					else 
						c = loader.loadClass("com.torrovo.nxj.mgr.LotusMigration");
					Method[] methods = c.getMethods();
					for (int i = 0; i < methods.length; i++)
						{
						Method m = methods[i];
						int mods = m.getModifiers();
						if (Modifier.isPublic(mods) && Modifier.isStatic(mods))
							{
							String name = m.getName();
							Class[] types = m.getParameterTypes();
							StringBuilder argDisplay = new StringBuilder();
							StringBuilder arguments = new StringBuilder();
							argDisplay.append('(');
							arguments.append('(');
							for (int j = 0; j < types.length; j++)
								{
								String typename = types[j].getName();
								int typeindex = typename.lastIndexOf('.');
								String shortname = (typeindex == -1) ? typename : typename.substring(typeindex+1);
								if (j > 0)
									{
									argDisplay.append(", ");
									arguments.append(", ");
									}
								argDisplay.append(shortname);
								arguments.append(typename);
								}
							argDisplay.append(')');
							arguments.append(')');
							Completion completion = new Completion("com.torrovo.nxj.mgr", name, argDisplay.toString(), arguments.toString(),
								types.length, 0, null, 0);
							list.add(completion);
							}
						}
					}
				catch (Exception e)
					{
					UDebug.log(e);
					}
				atFunctions = (Completion[])list.toArray(new Completion[list.size()]);

				// need to sort the atFunctions
				Arrays.sort(atFunctions);
				}

			// Find prefix matches in atFunctions
			ArrayList matches = new ArrayList(atFunctions.length);
			for (int i = 0; i < atFunctions.length; i++)
				{
				Completion completion = atFunctions[i];
				if (completion.getDisplayName().startsWith(prefix))
					matches.add(completion);
				}
			return (Completion[])matches.toArray(new Completion[matches.size()]);
			}

		// hasNames
		boolean hasNames()
			{
			return completions != null && completions.length != 0;
			}

		// keyPressed
		// handles delete, backspace, up, down, and return, page up
		// page down, home and end
		public void keyPressed(KeyEvent e)
			{
			Object source = e.getComponent();
			int keyCode = e.getKeyCode();
			char keyChar = e.getKeyChar();
			// The key constants are compared with both key codes and characters, so each branch
			// depends on how KeyEvent encodes that key.
			if (keyCode == ESCAPE_KEY)
				setVisible(false);

			else if (keyCode == ENTER_KEY)
				{
				apply(false);
				setVisible(false);
				}

			// If they hit tab, pick selection
			else if (keyCode == TAB_KEY)	
				{
				apply(false);
				setVisible(false);
				e.consume();
				}
				
			// If they hit a space, pick selection and add the space
			else if (keyCode == SPACE_KEY)
				{
				apply(false);
				textarea.replaceSelectionUnconditional(" ");
				setVisible(false);
				}
				
			// If they type in a "." or a "(" then insert it and close
			else if (keyChar == '.'
				|| keyChar == '(')
				{
				char keyArray[] = {keyChar};
				String keyString = new String(keyArray);
				textarea.replaceSelectionUnconditional(keyString);
				setVisible(false);
				}
				
			// If they type a delete key, then delete key
			else if (keyCode == DELETE_KEY)
				{
				ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
				deleteAction.actionPerformed(ev);
				setSelection();
				}

			// Up moves the selection
			else if (keyCode == UP_KEY)
				{
				int index = list.getSelectedIndex();
				if (index > 0)
					{
					index--;
					list.setSelectedIndex(index);
					list.ensureIndexIsVisible(index);
					}
				}

			// Handle down keys
			else if (keyCode == DOWN_KEY)
				{
				ListModel dlm = list.getModel();
				int index = list.getSelectedIndex();
				if (index < dlm.getSize() - 1)
					{
					index++;
					list.setSelectedIndex(index);
					list.ensureIndexIsVisible(index);
					}
				}

			// Page up
			else if (keyCode == PAGE_UP_KEY)
				{
				int index = list.getSelectedIndex();
				if (index > 0)
					{
					index = Math.max(0, index - list.getVisibleRowCount());
					list.setSelectedIndex(index);
					list.ensureIndexIsVisible(index);
					}
				}

			// Page down
			else if (keyCode == PAGE_DOWN_KEY)
				{
				ListModel dlm = list.getModel();
				int index = list.getSelectedIndex();
				int count = dlm.getSize();
				if (index < count - 1)
					{
					index = Math.min(count - 1, index + list.getVisibleRowCount());
					list.setSelectedIndex(index);
					list.ensureIndexIsVisible(index);
					}
				}

			// Home
			else if (keyCode == HOME_KEY)
				{
				list.setSelectedIndex(0);
				list.ensureIndexIsVisible(0);
				}

			// end
			else if (keyCode == END_KEY)
				{
				ListModel dlm = list.getModel();
				int count = dlm.getSize();
				list.setSelectedIndex(count - 1);
				list.ensureIndexIsVisible(count - 1);
				}

			// Backspace
			else if (keyCode == BACKSPACE_KEY)
				{
				// Before we run backspace, determine if we will go past
				// the start of the word
				ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
				findCurrentToken();
				boolean fadeIt = false;
		
				int caret = textarea.getSelectionStart();
				if (currentTokenText.equals(".")
					|| caret == startOffset)
					{
					setVisible(false);
					fadeIt = true;
					}

				// Now backspace
				backspaceAction.actionPerformed(ev);

				// Now see if there are more letters to match
				if (!fadeIt)
					setSelection();
				}
			else if (EditorPanel.this.scanner.isIdentifierPart(keyChar)
				|| keyChar == '.')
				{
				if (!e.isControlDown() && !e.isAltDown())
					{
					char keyArray[] = {keyChar};
					String keyString = new String(keyArray);
					textarea.replaceSelectionUnconditional(keyString);
					setSelection();
					}
				}

			// Else cancel the current complete word
			else
				{
				if (!e.isControlDown() && !e.isAltDown())
					{
					// Navigation and modifier key codes neither close the dialog nor insert text.
					for (int i = 0; i < keyCodesToIgnore.length; i++)
						if (keyCode == keyCodesToIgnore[i])
							return;
					
					char keyArray[] = {keyChar};
					String keyString = new String(keyArray);							
					textarea.replaceSelectionUnconditional(keyString);
					setVisible(false);
					}
				}

			// Focus goes back to the text area once the dialog closes.
			if (!isVisible())
				textarea.requestFocus();
			}

		// processKeyEvent
		protected void processKeyEvent(KeyEvent evt)
			{
			list.requestFocus();
			if (evt.getID() == KeyEvent.KEY_PRESSED)
				keyPressed(evt);
			}

		// list mouse listener
		public void mouseClicked(MouseEvent e)
			{
			if (e.getClickCount() == 2)
				{
				apply(false);
				setVisible(false);
				}
			}

		// list mouse listener
		public void mouseEntered(MouseEvent e) {}

		// list mouse listener
		public void mouseExited(MouseEvent e) {}

		// list mouse listener
		public void mouseReleased(MouseEvent e) {}

		// list mouse listener
		public void mousePressed(MouseEvent e) {}

		// setSelection
		// Select the first completion that starts with the
		// current token text
		private void setSelection()
			{

			// now get the current token
			findCurrentToken();

			// Now see if there are more letters to match
			int numberOfMatches = 0;
			for (int i = 0; i < completions.length; i++)
				{
				if (completions[i].getDisplayName().startsWith(currentTokenText))
					{
					if (numberOfMatches == 0)
						{
						list.setSelectedIndex(i);
						list.ensureIndexIsVisible(i);
						}
					numberOfMatches++;
					}
				}
				// Clear the selection when nothing matches
				if (numberOfMatches == 0)
					list.clearSelection();
			}

		// setVisible
		public void setVisible(boolean visible)
			{
			super.setVisible(visible);

			// Keep the dialog variable current to the visible state
			if (!visible)
				synchronized (EditorPanel.class)
					{
					if (completeWordDialog == this)
						completeWordDialog = null;
					}
			}

		// inner class MyListCellRenderer
		class MyListCellRenderer extends DefaultListCellRenderer
			{
			// getListCellRendererComponent
			public Component getListCellRendererComponent(JList list,
				Object value, int index,
				boolean isSelected, boolean cellHasFocus)
				{
				Completion completion = (Completion)value;
				JComponent renderer = (JComponent) super.getListCellRendererComponent(list, completion.getDisplayName(), 
					index, isSelected, cellHasFocus);
				renderer.setToolTipText(completion.tooltip);
				return renderer;
				}
			}

		// inner class MyList
		// Need to handle our own key events as we don't obtain the focus
		class MyList extends JList
			{
			MyList(Completion[] completions)
				{
				super(completions);
				setCellRenderer(new MyListCellRenderer());
				// Focus traversal keys are emptied so Tab reaches keyPressed and selects the
				// completion.
				setFocusTraversalKeys(0, Collections.EMPTY_SET);
				setFocusTraversalKeys(1, Collections.EMPTY_SET);
				ToolTipManager.sharedInstance().registerComponent(this);
				}

			// processKeyEvent
			protected void processKeyEvent(KeyEvent evt)
				{
				if (evt.getID() == KeyEvent.KEY_PRESSED)
					keyPressed(evt);
				}
			}
		}

	// ------------------------------------------------------
	// inner class: DelegateToTextAction
	//
	// These actions delegate to actions of the text area
	// ------------------------------------------------------
	class DelegateToTextAction extends AbstractAction
		{

		// instance variable
		private Action action;

		// constructor
		DelegateToTextAction(String id, Action action)
			{
			super(id);
			this.action = action;
			}

		// actionPerformed
		public void actionPerformed(ActionEvent ev)
			{
			action.actionPerformed(ev);
			}
		}

	// ------------------------------------------------------
	// inner class: DeleteAction
	// ------------------------------------------------------
	class DeleteAction extends AbstractAction
		{

		// constructor
		DeleteAction()
			{
			super(IDE.DELETE_ACTION);
			}

		// actionPerformed
		public void actionPerformed(ActionEvent e)
			{
			textarea.replaceSelection("");
			}
		}

	// ------------------------------------------------------
	// inner class: ErrorMarker
	//
	// A marker showing an error with its message as tool tip
	// ------------------------------------------------------
	static class ErrorMarker extends Marker
		{

		// constructor
		ErrorMarker(EditorPanel editorPanel, int offset, String msg)
			{
			super(IconFactory.loadIcon("images/error.gif"),
				editorPanel, offset);
			setToolTipText("<html>" + HTMLParser.escape(msg, false) + "</html>");
			}
		}

	// ------------------------------------------------------
	// inner class: FindAction
	// ------------------------------------------------------
	class FindAction extends AbstractAction
		{

		// constructor
		FindAction()
			{
			super(IDE.SEARCH_ACTION);
			}

		// actionPerformed; display the Find dialog
		public void actionPerformed(ActionEvent e)
			{
			synchronized (EditorPanel.class)
				{
				if (completeWordDialog != null)
					completeWordDialog.setVisible(false);
				}
			hideCompletionToolTip();
			FindDialog.display(EditorPanel.this);
			}

		// isEnabled
		public boolean isEnabled()
			{
			return true;
			}
		}

	// ------------------------------------------------------
	// inner class: FindNextAction
	//
	// Search again with the current search options
	// ------------------------------------------------------
	class FindNextAction extends AbstractAction
		{

		// constructor
		FindNextAction()
			{
			super(IDE.SEARCH_NEXT_ACTION);
			}

		// actionPerformed
		public void actionPerformed(ActionEvent e)
			{
			EditorPanel editor = EditorPanel.this;
			if (searchString.length() == 0)
				// just display the dialog
				FindDialog.display(EditorPanel.this);
			else 
				{
				if (!findNext())
					{
					getToolkit().beep();
					OutputPanel.theOutputPanel.setStatus(
						IDEMsg.getMessage("SearchFailedMessage",
						new Object[] {searchString}));
					}
				}
			}
		}
// ------------------------------------------------------
// inner class: InsertMethodAction
// ------------------------------------------------------
	class InsertMethodAction extends AbstractAction
		{
		// constructor
		InsertMethodAction()
			{
			super(IDE.INSERT_METHOD_ACTION);
			}
		public void actionPerformed(ActionEvent e)
			{
			synchronized (EditorPanel.class)
				{
				if (completeWordDialog != null)
					completeWordDialog.setVisible(false);
				}
			hideCompletionToolTip();
			BasicTextUI ui = (BasicTextUI)textarea.getUI();
			try
				{
				int start = textarea.getSelectionStart();
				Rectangle rect = ui.modelToView(textarea, start);
				methodsPopup.show(textarea, rect.x, rect.y);
				methodsPopup.requestFocus();
				}
			catch (BadLocationException ex)
				{
				UDebug.log(ex);
				}
			}
		}

	// ------------------------------------------------------
	// inner class: UndoAction
	// ------------------------------------------------------
	class UndoAction extends AbstractAction
		{

		// constructor
		UndoAction()
			{
			super(IDE.UNDO_ACTION);
			}

		// actionPerformed
		public void actionPerformed(ActionEvent e)
			{
			// Auto completion hides on undo
			synchronized (EditorPanel.class)
				{
				if (completeWordDialog != null)
					completeWordDialog.setVisible(false);
				}
			hideCompletionToolTip();
			EditorDocument document =
				(EditorDocument)textarea.getDocument();
			inUndo = true;
			setEnabled(document.undo());
			inUndo = false;
			caretUpdate(null);
			if (frame != null && frame instanceof FormInternalFrame)
				((FormInternalFrame)frame).checkModified();
			else
				saveAction.setEnabled(isEnabled());
			}
		}

// ------------------------------------------------------
// inner class: GoBackAction
// ------------------------------------------------------
	static class GoBackAction extends AbstractAction
		{
		// constructor
		GoBackAction()
			{
			super(IDE.GO_BACK_ACTION);
			setEnabled(!OutlineTree.theTree.isTagStackEmpty());
			}

		public void actionPerformed(ActionEvent e)
			{
			OutlineTree.theTree.goBack();

			setEnabled(!OutlineTree.theTree.isTagStackEmpty());
			}
		}

// ------------------------------------------------------
// inner class: GoToAction
// ------------------------------------------------------
	class GoToAction extends AbstractAction
		{
		// constructor
		GoToAction()
			{
			super(IDE.GOTO_ACTION);
			}

		public void actionPerformed(ActionEvent e)
			{
			synchronized (EditorPanel.class)
				{
				if (completeWordDialog != null)
					completeWordDialog.setVisible(false);
				}
			hideCompletionToolTip();
			GoToDialog.display();
			}

		// isEnabled
		public boolean isEnabled()
			{
			return true;
			}
		}

	// ------------------------------------------------------
	// inner class: GoToBookmarkAction
	//
	// Select the saved bookmarked position
	// ------------------------------------------------------
	static class GoToBookmarkAction extends AbstractAction
		{

		// instance variable
		private int	bookmarkNumber;

		// constructor
		GoToBookmarkAction(int bookmarkNumber)
			{
			super(IDE.GOTO_BOOKMARK_ACTION + " "
				+ bookmarkNumber);
			this.bookmarkNumber = bookmarkNumber;
			}

		// actionPerformed
		public void actionPerformed(ActionEvent e)
			{
			// hide the complete word dialog
			synchronized (EditorPanel.class)
				{
				if (completeWordDialog != null)
					completeWordDialog.setVisible(false);
				}
			Marker bookmark = bookmarks[bookmarkNumber];
			EditorPanel editorPanel = bookmark.getEditorPanel();
			int offset = bookmark.getOffset();

			// If bookmark not set then do nothing
			if (offset >= 0 && editorPanel != null)
				{
				editorPanel.hideCompletionToolTip();
				editorPanel.textarea.select(offset, offset);
				editorPanel.activate();
				}

			// now set the current bookmark number so prev/next works right
			currentBookmark = bookmarkNumber;
			}

		// isEnabled
		public boolean isEnabled()
			{
			return true;
			}
		}

	// ------------------------------------------------------
	// inner class: GoToDefinitionAction
	// ------------------------------------------------------
	class GoToDefinitionAction extends AbstractAction
		{

		// constructor
		GoToDefinitionAction()
			{
			super(IDE.GOTO_DEFINITION_ACTION);
			}

		public void actionPerformed(ActionEvent e)
			{
			synchronized (EditorPanel.class)
				{
				if (completeWordDialog != null)
					completeWordDialog.setVisible(false);
				}
			hideCompletionToolTip();
			OutlineTree.theTree.gotoDefinition();
			goBackAction.setEnabled(!OutlineTree.theTree.isTagStackEmpty());
			}

		// isEnabled
		public boolean isEnabled()
			{
			return true;
			}
		}

	// ------------------------------------------------------
	// inner class: IndentAction
	// ------------------------------------------------------
	class IndentAction extends AbstractAction
		{

		// constructor
		IndentAction()
			{
			super(IDE.INDENT_ACTION);
			}

		// actionPerformed
		public void actionPerformed(ActionEvent e)
			{
			synchronized (EditorPanel.class)
				{
				if (completeWordDialog != null)
					completeWordDialog.setVisible(false);
				}
			hideCompletionToolTip();
			EditorDocument document =
				(EditorDocument)textarea.getDocument();
			document.indentSelection();
			}
		}

	// ------------------------------------------------------
	// inner class: LeftMargin
	//
	// The margin left of the text that shows the bookmark,
	// breakpoint and error markers
	// ------------------------------------------------------
	class LeftMargin extends JPanel
		{

		// constructor
		LeftMargin()
			{
			setLayout(null);
			}

		// addError
		// Make an error marker and add it to our margin
		void addError(EditorPanel editorPanel, int offset, String message)
			{
			addMarker(new ErrorMarker(editorPanel, offset, message));
			}

		// addMarker
		void addMarker(Marker marker)
			{
			// A marker already in the margin is only re-laid out; a new one is added, and
			// validation runs only if the margin was valid before the add.
			if (marker.getParent() == this)
				revalidate();
			else
				{
				boolean valid = isValid();
				add(marker);
				if (valid)
					validate();
				}
			repaint();
			}

		// clearErrors
		void clearErrors()
			{
			Component[] children = getComponents();
			for (int i = 0; i < children.length; ++i)
				{
				Marker marker = (Marker)children[i];
				if (marker instanceof ErrorMarker)
					remove(marker);
				}
			}

		// clearMarker
		void clearMarker(Marker marker)
			{
			if (marker.getParent() == this)
				{
				remove(marker);
				revalidate();
				repaint();
				}
			}

		// doLayout
		// We lay out all the markers at their proper document
		// offset pixel
		public void doLayout()
			{
			JScrollBar sb = scroller.getVerticalScrollBar();
			Component[] children = getComponents();
			Dimension size = getSize();
			for (int i = 0; i < children.length; ++i)
				{
				Marker component = (Marker) children[i];
				int offset = component.getOffset();
				Rectangle rect = null;
				Point loc0 = null;
				try
					{
					// convert offset to location in document
					rect = textarea.modelToView(offset);
					}
				catch (Exception ex)
					{
					continue;
					}

				// center the marker in the row
				int prefHeight =
					component.getPreferredSize().height;
				// Markers are centred vertically in their text row. Example: a 16px row with a
				// 12px icon gives offY 2.
				int offY = (rect.height - prefHeight) / 2;
				component.setBounds(0,
					rect.y - sb.getValue() + offY,
					size.width,
					component.getPreferredSize().height);
				component.validate();
				}
			}
		}

	// ------------------------------------------------------------------
	// LineNumberArea
	//
	// Place the document line numbers beside the document
	// ------------------------------------------------------------------
	class LineNumberArea extends JPanel
		{
		LineNumberArea()
			{
			setLayout(null);
			setBorder(null);
			}

		// getPreferredSize()
		public Dimension getPreferredSize()
			{
			Dimension size = getSize();
			FontMetrics fm = getFontMetrics(getFont());
			EditorDocument document =
				(EditorDocument)textarea.getDocument();
			int lineCount = document.getLineCount();
			// The width fits six digits plus the insets on both sides. The height is lines times
			// the font height, which assumes the text area uses the same font.
			int lineNumberWidth = 
				fm.stringWidth("999999") + (2 * LINE_NUMBER_INSET) + 1;

			return new Dimension(lineNumberWidth, lineCount * fm.getHeight());
			}

		// paint()
		public void paint(Graphics g)
			{
			Dimension size = getSize();
			FontMetrics fm = getFontMetrics(getFont());

			g.setColor(Color.white);
			g.fillRect(0, 0, size.width, size.height);

			// draw right-most line for column alignment
			int x = size.width - LINE_NUMBER_INSET - 1;
			g.setColor(getForeground());
			g.drawLine(x, 0, x, size.height - 1);

			// draw the text
			int h = fm.getHeight();
			EditorDocument document =
				(EditorDocument)textarea.getDocument();
			int lineCount = document.getLineCount();
			BasicTextUI ui = (BasicTextUI)textarea.getUI();
			JScrollBar sb = scroller.getVerticalScrollBar();
			int height = scroller.getHeight();
			// Only visible lines are drawn. The first visible line is computed from the scroll
			// value and the font height, both one-based. Example: value 150 with h 15 starts at
			// line 11.
			int begin = (sb.getValue() / h) + 1;
			int end = Math.min(lineCount, begin + (height / h));
			
			g.setFont(getFont());

			for (int i = begin; i <= end; i++)
				{
				Element line = document.getLineElement(i - 1);
				int offset = line.getStartOffset();
				String text = Integer.toString(i);
				int textWidth = fm.stringWidth(text);
				Rectangle rect = null;
				try
					{
					rect = ui.modelToView(textarea, offset);
					}
				catch (BadLocationException ex)
					{
					UDebug.printStackTrace();
					}
				// The baseline is taken from the text area's own row position, so the numbers line
				// up with the text.
				int y = rect.y + fm.getAscent();

				int textX = size.width - (2 * LINE_NUMBER_INSET) - textWidth - 1;

				g.drawString(text, textX, y - 1);
				}
			}
		}

// ------------------------------------------------------
// inner class: MakeFileAction
// ------------------------------------------------------
	class MakeFileAction extends AbstractAction
		{

		// constructor
		MakeFileAction()
			{
			super(IDE.MAKE_FILE_ACTION);
			}

		// actionPerformed
		public void actionPerformed(ActionEvent e)
			{
			// These act on the selected frame, not necessarily this editor, after saving
			// everything.
			InternalFrame frame =
				IDE.theFrame.getSelectedFrame();
			IDE.theFrame.saveAll();
			Make.makeFile(frame.getBrowserNode().getFilePath());
			BeanHandler.refresh();
			OutlineTree.theTree.repopulate();
			}
		}

// ------------------------------------------------------
// inner class: CompileFileAction
// ------------------------------------------------------
	class CompileFileAction extends AbstractAction
		{

		// constructor
		CompileFileAction()
			{
			super(IDE.COMPILE_FILE_ACTION);
			}

		// actionPerformed
		public void actionPerformed(ActionEvent e)
			{
			InternalFrame frame =
				IDE.theFrame.getSelectedFrame();
			IDE.theFrame.saveAll();
			Make.compileFile(frame.getBrowserNode().getFilePath());
			BeanHandler.refresh();
			OutlineTree.theTree.repopulate();
			}
		}

	// ------------------------------------------------------
	// inner class: Marker
	//
	// Bookmarks, breakpoint markers and error markers are 
	// icons that appear in the left margin
	// ------------------------------------------------------
	static class Marker extends JLabel
		{

		// instance variables
		private Position position;
		private EditorPanel editorPanel;

		// constructor
		Marker(Icon icon)
			{
			super(icon, SwingConstants.CENTER);
			setVerticalAlignment(SwingConstants.CENTER);
			}

		// constructor
		Marker(Icon icon, EditorPanel panel, int offset)
			{
			this(icon); // call Marker(Icon)
			setEditorPanel(panel);
			setOffset(offset);
			}

		// getEditorPanel
		EditorPanel getEditorPanel()
			{
			return editorPanel;
			}

		// getOffset
		int getOffset()
			{
			// -1 means the marker has no position yet, which is what the bookmark actions test
			// for.
			return (position == null ? -1 : position.getOffset());
			}

		Position getPosition()
			{
			return position;
			}

		// setEditorPanel
		void setEditorPanel(EditorPanel editorPanel)
			{
			this.editorPanel = editorPanel;
			}

		// setOffset
		void setOffset(int offset)
			{
			// setOffset needs the editor panel set first, and uses that editor's document. A bad
			// offset is logged and keeps the old position.
			Document doc = editorPanel.textarea.getDocument();
			try
				{
				position = doc.createPosition(offset);
				}
			catch (Exception e)
				{
				UDebug.log(e);
				}
			}
		}

	// ------------------------------------------------------
	// inner class: MatchBraceAction
	//
	// Move the caret to the brace matching the one at or
	// before the caret. Token types 5 and 7 open, 6 and 8
	// close.
	// ------------------------------------------------------
	class MatchBraceAction extends AbstractAction
		{

		// constructor
		MatchBraceAction()
			{
			super(IDE.MATCH_BRACE_ACTION);
			}

		// actionPerformed
		public void actionPerformed(ActionEvent e)
			{
			synchronized (EditorPanel.class)
				{
				if (completeWordDialog != null)
					completeWordDialog.setVisible(false);
				}
			hideCompletionToolTip();
			Token currentToken = new Token();
			int offset = textarea.getSelectionStart();
			EditorDocument document =
				(EditorDocument)textarea.getDocument();
			document.getToken(offset, currentToken);
			int type = -1;
			boolean back = false;
			// The brace is looked for at the caret first, then just before it. The back flag moves
			// the resulting caret one place past the matched brace.
			if (currentToken.type == 5
				|| currentToken.type == 7
				|| currentToken.type == 6
				|| currentToken.type == 8)
				type = currentToken.type;
			else 
				{
				back = true;
				if (!document.getPreviousToken(currentToken))
					return;
				if (currentToken.type == 5
					|| currentToken.type == 7
					|| currentToken.type == 6
					|| currentToken.type == 8)
					type = currentToken.type;
				}

			// Now if not right type then bail
			if (type == 5
				|| type == 7)
				{
				// Nesting is counted across both open types (5 and 7) and both close types (6 and
				// 8) together. count reaching 0 means the match was found; with an unbalanced
				// document the caret stays put.
				int count = 1;
				while (count > 0 && document.getNextToken(currentToken))
					{
					if (currentToken.type == 5
						|| currentToken.type == 7)
						count++;
					else if (currentToken.type == 6
						|| currentToken.type == 8)
						count--;
					}

				// If we found then select
				int newOffset;
				if (count == 0)
					{
					if (back)
						newOffset = currentToken.startOffset + 1;
					else 
						newOffset = currentToken.startOffset;
					textarea.select(newOffset, newOffset);
					}
				}
			else if (type == 6
				|| type == 8)
				{
				int count = 1;
				while (count > 0 && document.getPreviousToken(currentToken))
					{
					if (currentToken.type == 5
						|| currentToken.type == 7)
						count--;
					else if (currentToken.type == 6
						|| currentToken.type == 8)
						count++;
					}

				// If we found then select
				int newOffset;
				if (count == 0)
					{
					if (back)
						newOffset = currentToken.startOffset + 1;
					else 
						newOffset = currentToken.startOffset;
					textarea.select(newOffset, newOffset);
					}
				}
			}

		// isEnabled
		public boolean isEnabled()
			{
			return true;
			}
		}

	// ------------------------------------------------------------------
	// NextBookmarkAction
	//
	// Select the next bookmarked position If they are all
	// empty, then select nothing
	// ------------------------------------------------------------------
	class NextBookmarkAction extends AbstractAction
		{
		// constructor
		NextBookmarkAction()
			{
			super(IDE.NEXT_BOOKMARK_ACTION);
			}

		// actionPerformed
		public void actionPerformed(ActionEvent e)
			{
			synchronized (EditorPanel.class)
				{
				if (completeWordDialog != null)
					completeWordDialog.setVisible(false);
				}
			hideCompletionToolTip();
			for (int i = 0; i < bookmarks.length; i++)
				{
				// The bookmark index cycles; currentBookmark starts at 10, so the first Next lands
				// on slot 1 (11 % 10). Only bookmarks shown in a margin are used. At most one full
				// round is tried, so all-empty slots do nothing.
				currentBookmark = (currentBookmark + 1)
					% bookmarks.length;
				Marker bookmark = bookmarks[currentBookmark];
				int offset = bookmark.getOffset();

				// If bookmark not set then try next one
				if (bookmark.getParent() != null && offset >= 0)
					{
					EditorPanel editorPanel =
						bookmark.getEditorPanel();
					editorPanel.textarea.select(offset, offset);
					editorPanel.activate();
					break;
					}
				}
			}

		// isEnabled
		public boolean isEnabled()
			{
			return true;
			}
		}

	// ------------------------------------------------------------------
	// inner class: PrevBookmarkAction
	//
	// Select the prev bookmarked position
	// ------------------------------------------------------------------
	class PrevBookmarkAction extends AbstractAction
		{
		// constructor
		PrevBookmarkAction()
			{
			super(IDE.PREV_BOOKMARK_ACTION);
			}

		// actionPerformed
		public void actionPerformed(ActionEvent e)
			{
			synchronized (EditorPanel.class)
				{
				if (completeWordDialog != null)
					completeWordDialog.setVisible(false);
				}
			hideCompletionToolTip();
			for (int i = 0; i < bookmarks.length; i++)
				{
				currentBookmark = (currentBookmark - 1 + bookmarks.length)
					% bookmarks.length;
				Marker bookmark = bookmarks[currentBookmark];
				int offset = bookmark.getOffset();

				// If bookmark not set then try next one
				if (bookmark.getParent() != null && offset >= 0)
					{
					EditorPanel editorPanel =
						bookmark.getEditorPanel();
					editorPanel.textarea.select(offset, offset);
					editorPanel.activate();
					break;
					}
				}
			}

		// isEnabled
		public boolean isEnabled()
			{
			return true;
			}
		}

	// ------------------------------------------------------------------
	// PrintAction - inner class
	//
	// Print the document
	// ------------------------------------------------------------------
	class PrintAction extends AbstractAction implements Printable
		{

		// instance variables
		private PrinterJob job;
		private int currentPage;
		private int currentPageOffset;
		private int endOffset;

		// constructor
		PrintAction()
			{
			super(IDE.PRINT_ACTION);
			}

		// print()
		public void actionPerformed(ActionEvent e)
			{
			synchronized (EditorPanel.class)
				{
				if (completeWordDialog != null)
					completeWordDialog.setVisible(false);
				}
			hideCompletionToolTip();

			endOffset = 0;

			// get the print job and set the printable
			currentPage = -1;
			job = IDE.theFrame.getPrinterJob();
			if (job != null)
				{
				try
					{
					job.setPrintable(this);
					job.print();
					}
				catch (PrinterException ex)
					{
					UDebug.log(ex);
					}
				}
			}

		// isEnabled
		public boolean isEnabled()
			{
			return true;
			}

		// print()
		public int print(Graphics g, PageFormat format, int pageIndex)
			throws PrinterException
			{
			PageFormat pf = job.validatePage(format);

			JTextArea ta = textarea;
			EditorDocument doc = (EditorDocument)ta.getDocument();
			int lineCount = doc.getLineCount();

			Font font = IDEPreferences.printerFont;
			boolean lineNumbers = IDEPreferences.printLineNumbers;
			Font titleFont = font.deriveFont(Font.BOLD);
			FontMetrics fm = g.getFontMetrics(font);
			FontMetrics titleFM = g.getFontMetrics(titleFont);
			int lineHeight = fm.getHeight();
			int titleHeight = titleFM.getHeight();

			Rectangle rect  = g.getClipBounds();
			int leftMargin = (int)pf.getImageableX();
			int topMargin = (int)pf.getImageableY();
			// Two title heights are reserved at the top of each page for the file name and page
			// number.
			int linesPerPage = (rect.height - (2 * titleHeight)) / lineHeight;
			int totalLength = doc.getLength();

			// compute the bottom and the right margin
			int bottom = (topMargin + rect.height - 1);
			int right = leftMargin + rect.width - 1;

			// variables for printing loop
			int offsetInPage;
			// The printer may ask for the same page more than once. The start offset is remembered
			// per page and a new page starts after the last offset printed.
			if (pageIndex == currentPage)
				offsetInPage = currentPageOffset;
			else 
				{
				currentPage = pageIndex;
				currentPageOffset = offsetInPage = endOffset;
				}

			// bail if we are at the end
			if (offsetInPage > totalLength)
				return Printable.NO_SUCH_PAGE;

			// draw the filename
			int textYCoordinate;
			g.setFont(titleFont);
			g.drawString(path, leftMargin, topMargin + titleHeight);

			// draw the page number
			String page = "Page " + (pageIndex + 1);
			int pageWidth = titleFM.stringWidth(page);
			int pageX = rect.x + rect.width - pageWidth;
			g.setColor(Color.white);
			g.fillRect(pageX - 10, topMargin, pageWidth + 10, titleHeight);
			g.setColor(Color.black);
			g.drawString(page, pageX, topMargin + titleHeight);

			// baseLine for text
			textYCoordinate = (topMargin + (2 * titleHeight)) + lineHeight;

			Segment text = new Segment();
			BasicTextUI ui = (BasicTextUI)ta.getUI();
			View view = ui.getRootView(ta);
			int x = leftMargin;
			if (lineNumbers)
				x += fm.stringWidth("9999    ");
			g.setFont(font);

			try{
				while (offsetInPage <= totalLength
					&& textYCoordinate < bottom)
					{
					// Figure out the end offset of this line
					int lineNumber = doc.getLineNumber(offsetInPage);
					Element lineElement = doc.getLineElement(lineNumber);
					PlainView planView = (PlainView)view.getView(lineNumber);
					int lineStart = lineElement.getStartOffset();
					int lineEnd = lineElement.getEndOffset();
					
					// draw the line number; continued lines are indented
					int lineNumberX = x;
					// A line number is printed on every fifth line and only where the line begins.
					// A wrapped continuation is indented 40 pixels instead.
					if (offsetInPage == lineStart)
						{
						// check if we are on a line number boundary
						if (lineNumbers && lineNumber % PRINT_LINE_INCREMENT == 
							(PRINT_LINE_INCREMENT - 1))
							{
							String no = Integer.toString(lineNumber+1);
							while (no.length() < 4)
								no = " " + no;
							g.drawString(no, leftMargin, textYCoordinate);
							}
						}
					else
						lineNumberX += 40;

					// shorten the text until it fits
					int length = lineEnd;
					// Characters are dropped from the end until the segment fits the page width;
					// the rest continues on the next printed row.
					while (lineEnd > offsetInPage && length > offsetInPage)
						{
						doc.getText(offsetInPage, length - offsetInPage, text);
						if (lineNumberX + Utilities.getTabbedTextWidth(text, fm, lineNumberX, planView, offsetInPage)
							< right)
							break;
						length--;
						}

					// draw the text
					Utilities.drawTabbedText(text, lineNumberX, textYCoordinate, g, planView, offsetInPage);

					offsetInPage = length;
					textYCoordinate += lineHeight;
					endOffset = length;
					}
				endOffset = endOffset;
				}
			catch (BadLocationException ble)
				{
				UDebug.log(ble);
				}

			return Printable.PAGE_EXISTS;
			}
		}

// ------------------------------------------------------
// inner class: ReplaceAction
// ------------------------------------------------------
	class ReplaceAction extends AbstractAction
		{

		// constructor
		ReplaceAction()
			{
			super(IDE.REPLACE_ACTION);
			}

		// actionPerformed
		public void actionPerformed(ActionEvent e)
			{
			synchronized (EditorPanel.class)
				{
				if (completeWordDialog != null)
					completeWordDialog.setVisible(false);
				}
			hideCompletionToolTip();
			ReplaceDialog.display(EditorPanel.this);
			}

		// isEnabled
		public boolean isEnabled()
			{
			return true;
			}
		}

// ------------------------------------------------------
// inner class: ToggleBreakAction
// ------------------------------------------------------
	class ToggleBreakAction extends AbstractAction
		{

		// constructor
		ToggleBreakAction()
			{
			super(IDE.TOGGLE_BREAK_ACTION);
			}

		public void actionPerformed(ActionEvent e)
			{
			synchronized (EditorPanel.class)
				{
				if (completeWordDialog != null)
					completeWordDialog.setVisible(false);
				}
			hideCompletionToolTip();
			EditorDocument document =
				(EditorDocument)textarea.getDocument();
			int lineNumber = document.getLineNumber(textarea.getSelectionStart());
			Element lineElement = document.getLineElement(lineNumber);
			int start = lineElement.getStartOffset();
			int end = lineElement.getEndOffset();

			// see if there is a breakpoint in any of the line's
			// offsets
			int size = breakpoints.size();
			for (int i = 0; i < size; i++)
				{
				BreakpointMarker breakpoint =
					(BreakpointMarker)breakpoints.get(i);
				int bkOffset = breakpoint.getOffset();
				if (bkOffset >= start && bkOffset < end)
					{
					breakpoints.remove(i);
					leftMargin.clearMarker(breakpoint);
					Debugger.clearBreakpoint(getSourceClassName(),
						breakpoint.originalLine);
					return;
					}
				}

			if (Debugger.setBreakpoint(getSourceClassName(),
				lineNumber))
				{
				// Otherwise add a new breakpoint
				BreakpointMarker breakpoint =
					new BreakpointMarker(EditorPanel.this,
						lineNumber, start);
				breakpoints.add(breakpoint);
				leftMargin.addMarker(breakpoint);
				Debugger.setBreakpointInfo(breakpoint.getPosition(),
					getSourceClassName(),
					lineNumber);
				}
			}

		// getSourceClassName
		String getSourceClassName()
			{
			// get the path relative to the source directory
			String name = path;
			if (name.length() == 0)
				return "";
			String prefix =
				Browser.getSourcePrefix(9)
				+ '/';
			// The class name is the path relative to the source directory, minus the prefix, cut
			// at the first '.'. Example: "pkg/Form.fs" gives "pkg/Form".
			name = name.substring(
				(Project.currentProject == null
				? "" : Project.currentProject.
				getSourceDir(name)).length() + 1);
			name = name.replace('\\', '/');
			if (name.startsWith(prefix))
				name = name.substring(prefix.length());

			// now cut at the first "."
			int index = name.indexOf('.');
			name = (index == -1)
				? name : name.substring(0, index);
			return name;
			}
		}

// ------------------------------------------------------
// inner class: ToolTipMenuItem
//
// A menu item that registers itself for tool tips and places
// its tool tip beside the menu
// ------------------------------------------------------
	class ToolTipMenuItem extends JMenuItem
		{

		// constructor
		ToolTipMenuItem(String text)
			{
			super(text);
			ToolTipManager.sharedInstance().registerComponent(this);
			}

		// getToolTipLocation
		// Place the tip 30 pixels to the right and above the
		// menu, offset by the item and menu positions
		public Point getToolTipLocation(MouseEvent e)
			{
			ToolTipMenuItem tmi = this;
			Component invoker = ((JPopupMenu)tmi.getParent()).
				getInvoker();
			int menuY = (invoker instanceof JMenu) ? invoker.getY() : 0;
			// The tip sits to the right of the item and above the menu, so it does not cover the
			// other items.
			return new Point(30,
				-(tmi.getY() + 50 + menuY));
			}
		}

// ------------------------------------------------------
// inner class: UnindentAction
// ------------------------------------------------------
	class UnindentAction extends AbstractAction
		{

		// constructor
		UnindentAction()
			{
			super(IDE.UNINDENT_ACTION);
			}

		// actionPerformed
		public void actionPerformed(ActionEvent e)
			{
			synchronized (EditorPanel.class)
				{
				if (completeWordDialog != null)
					completeWordDialog.setVisible(false);
				}
			hideCompletionToolTip();
			EditorDocument document =
				(EditorDocument)textarea.getDocument();
			document.unindentSelection();
			}
		}
	}
