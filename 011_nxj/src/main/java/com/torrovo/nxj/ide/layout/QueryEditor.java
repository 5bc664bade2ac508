/*
 * Provides a modal Swing dialog for editing a query WHERE clause in a text area, plus a static
 * tokenizer that splits such a clause into literal pieces and numbered parameters. The static
 * display method builds the dialog, shows it and returns the result field. OK sets that field to
 * the edited text, and Cancel resets it to the clause passed in. Operator buttons insert padded
 * tokens at the caret, and an UndoManager records document edits. The undo state drives both the
 * Undo button and the asterisk in the title. Components are positioned by hand in doLayout, which
 * uses the same sizing arithmetic as getPreferredSize.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.ide.DatabaseConnection;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.BreakIterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Because the dialog is modal, showing it blocks the caller until OK, Cancel or the window-closing
 * handler hides it.
 */
public class QueryEditor extends JDialog {
    private JTextArea whereClauseField = new JTextArea();

    private JButton[] buttons;

    private JButton okButton = new JButton(IDEMsg.getMessage("OK"));
    private JButton cancelButton = new JButton(IDEMsg.getMessage("Cancel"));
    private JButton undoButton = new JButton(IDEMsg.getMessage("Undo"));
    private JButton helpButton = new JButton(IDEMsg.getMessage("Help"));
    private JButton testButton = new JButton(IDEMsg.getMnemonicMessage("TestMM").getText());

    private JScrollPane whereScroller;

    /**
     * Receives every edit of the text area's document through UndoListener. Edits made before
     * discardAllEdits in the constructor are dropped, so the initial clause cannot be undone.
     */
    private UndoManager undo = new UndoManager();

    /**
     * Holds the base dialog title. setModified appends the asterisk to this value rather than to
     * the current title, so repeated calls never stack asterisks.
     */
    private String title;
    /**
     * Holds the value handed back by display. OKAction sets it to the field text and CancelAction
     * sets it to originalClause; it stays null if neither runs.
     */
    private String result;
    private String originalClause;
    /**
     * Tracks whether the undo manager holds undoable edits. The window-closing handler reads it to
     * choose between taking the OK path and only hiding the dialog.
     */
    private boolean modified = false;

    private AbstractAction okAction = new OKAction();
    private AbstractAction cancelAction = new CancelAction();
    private AbstractAction helpAction = new HelpAction();
    private AbstractAction testAction = new TestAction();
    private UndoAction undoAction = new UndoAction();

    private String[] parameterValues;
    private static Vector columnNames = new Vector();
    private int nargs;
    private DatabaseConnection conn;

    // Sizes for various componentes
    private static final int WIDTH = 450;
    private static final int HEIGHT = 200;

    private static final int WHERE_WIDTH = 345;
    private static final int WHERE_HEIGHT = 110;

    private static final int INSET = 12;
    private static final int TEXT_GAP = 10;

    private static final int BUTTON_WIDTH = 55;
    private static final int BUTTON_HEIGHT = 25;

    private static final int LH_GAP = 20;
    private static final int RH_GAP = 20;
    private static final int TOP_BOTTOM_GAP = 20;

    private static final int LABEL_FIELD_GAP = 10;
    private static final int BUTTON_GAP = 5;

    public static final Insets MARGIN = new Insets(2, 2, 2, 2);

    private static final String PASTE_TITLE    = "Paste";
    private static final String EXPRESSION     = "<<expr>>";

    // Titles and text for the buttons
    private static final String[] buttonTitles = {
        "+", "-", "/", "*", "=", "<", ">", "<>", "And", "Or", "Not", "Like", "(", ")",
            PASTE_TITLE
    };
    /**
     * Holds the text each button inserts, index-matched with buttonTitles. Operators are padded
     * with spaces so consecutive insertions stay separated, while parentheses are not padded. The
     * empty Paste entry is never inserted, because that button is wired to the text area's paste
     * action instead.
     */
    private static final String[] buttonText = {
        " + ", " - ", " / ", " * ", " = ", " < ", " > ", " <> ", " And ", " Or ", " Not ", 
            " Like ", "(", ")", ""
    };
    /**
     * Index-matched with buttonTitles: the first ten entries, + through Or, are true and get the
     * placeholder check in InsertAction. Not, Like, the parentheses and Paste are inserted as they
     * are.
     */
    private static final boolean[] binaryOperator = {true, true, true, true, true, true,
        true, true, true, true, false, false, false, false, false
    };

 /**
   * @param frame the <tt>Frame</tt> from which the dialog is displayed
   * @param title the <tt>String</tt> to display in the dialog's
   *  title bar
   */
    public QueryEditor(Frame frame, String title, DatabaseConnection conn, String whereClause) {
        // The true argument makes the dialog modal, which is what lets display read result right
        // after show returns.
        super(frame, true);

        this.title = title;
        this.conn = conn;
        originalClause = whereClause;

        Container contentPane = getContentPane();
        setTitle(title);
        // With a null layout nothing positions the children automatically, so every bound is set
        // in doLayout.
        contentPane.setLayout(null);
        // Disable resizing. This is a must because the button positions etc.
        // are computed absolutely, not relative to the size.
        setResizable(false);

        // Create the text area that allows you to type the WHERE clause
        whereScroller = new JScrollPane(whereClauseField, 
          JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);


        // Line wrapping combined with a never-shown horizontal scrollbar keeps long clauses within
        // the fixed width of the area.
        whereClauseField.setLineWrap(true);
        // The listener is attached before setText below, so the initial text is recorded as an
        // edit and can then be discarded.
        whereClauseField.getDocument().addUndoableEditListener(new UndoListener());

        contentPane.add(whereScroller);

        okButton.setEnabled(true);
        okButton.setMargin(MARGIN);
        okButton.addActionListener(okAction);
        contentPane.add(okButton);

        cancelButton.setMargin(MARGIN);
        cancelButton.addActionListener(cancelAction);
        contentPane.add(cancelButton);

        undoButton.addActionListener(undoAction);
        undoButton.setMargin(MARGIN);
        contentPane.add(undoButton);

        helpButton.setMargin(MARGIN);
        helpButton.addActionListener(helpAction);
        contentPane.add(helpButton);

        testButton.setMargin(MARGIN);
        testButton.addActionListener(testAction);
        // Testing needs a connection, so with a null conn the Test button stays disabled.
        testButton.setEnabled(this.conn != null);
        contentPane.add(testButton);

        // Creates one button per entry of buttonTitles, in the same order, so buttonText and
        // binaryOperator can be read at the same index.
        buttons = new JButton[buttonTitles.length];
        for (int i = 0; i < buttonTitles.length; i++) {
            String label = buttonTitles[i];
            String chunk = buttonText[i];

            buttons[i] = new JButton(label);
            buttons[i].setMargin(MARGIN);
            // The Paste button reuses the text area's built-in action named paste-from-clipboard.
            // If no such action is found, the button is left without a listener.
            if (label.equals(PASTE_TITLE)) {
                // Insert text from the clipboard
                Action[] actions = whereClauseField.getActions();
                for (int j = 0; j < actions.length; j++) {
                    String actionName = (String) actions[j].getValue(Action.NAME);
                    AbstractAction action = (AbstractAction) actions[j];
                    if (actionName.equals("paste-from-clipboard")) {
                        buttons[i].addActionListener(action);
                        break;
                    }
                }
            } else {
                // Every other button gets its own InsertAction, which holds that button's padded
                // text and operator flag.
                InsertAction action = new InsertAction(chunk, binaryOperator[i]);
                buttons[i].addActionListener(action);
            }
            contentPane.add(buttons[i]);
        }

        buttons[0].getBounds();
        // Setting the text produces undoable edits, which discardAllEdits then drops. update
        // therefore disables Undo and calls setModified(false), leaving the plain title.
        whereClauseField.setText(whereClause);
        undo.discardAllEdits();
        undoAction.update();

        // Hook-up the actions
        Component[] components = contentPane.getComponents();
        // Binds keys on each direct child of the content pane: Enter triggers OK, Escape on
        // release triggers Cancel and F1 triggers Help. These bindings are active while focus is
        // anywhere inside that child.
        for (int i = 0; i < components.length; i++) {
            JComponent component = (JComponent) components[i];
            component.registerKeyboardAction(okAction, "",
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            component.registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            component.registerKeyboardAction(helpAction, "",
                KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }

        addWindowListener(new WindowHandler());
        // Leaving close handling to WindowHandler lets the modified flag decide what closing does,
        // instead of the dialog simply hiding itself.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    }

    /**
     * Place the components within the GUI. Avery unusual way of doing this.
     */
    public void doLayout() {

        // Recentres the dialog on the IDE frame on each layout pass, clamping at 0 so it never
        // starts off the top-left edge. For example, a frame at x=100 that is 800 wide, holding a
        // 455-wide dialog, gives x = 100 + 345/2 = 272.
        Rectangle frameBounds = IDE.theFrame.getBounds();
        Dimension preferredSize = getPreferredSize();
        setBounds(Math.max(0, frameBounds.x + (frameBounds.width - preferredSize.width) / 2),
            Math.max(0, frameBounds.y + (frameBounds.height - preferredSize.height) / 2),
            preferredSize.width, preferredSize.height);

        // Place the WHERE clause field first

        int x = LH_GAP;
        int y = TOP_BOTTOM_GAP;

        Dimension size = whereScroller.getPreferredSize();
        // Enforces a minimum of 345 by 110 for the WHERE area even when its preferred size is
        // smaller.
        int whereWidth = Math.max(size.width, WHERE_WIDTH);
        int whereHeight = Math.max(size.height, WHERE_HEIGHT);
        whereScroller.setBounds(x, y, whereWidth, whereHeight);

        // Now place the OK, Cancel, Undo, Test and Help buttons to the right of the WHERE field
        
        x += whereWidth + TEXT_GAP;

        // The common button size is the largest preferred width and the largest preferred height
        // among OK, Cancel, Undo and Help. The Test button is given that same size below.
        size = okButton.getPreferredSize();
        int width = size.width;
        int height = size.height;
        size = cancelButton.getPreferredSize();
        width = Math.max(size.width, width);
        height = Math.max(size.height, height);
        size = undoButton.getPreferredSize();
        width = Math.max(size.width, width);
        height = Math.max(size.height, height);
        size = helpButton.getPreferredSize();
        width = Math.max(size.width, width);
        height = Math.max(size.height, height);

        // Stacks the five buttons vertically with 5-pixel gaps, starting level with the top of the
        // WHERE area.
        okButton.setBounds(x, y, width, height);
        y += height + BUTTON_GAP;
        cancelButton.setBounds(x, y, width, height);
        y += height + BUTTON_GAP;
        undoButton.setBounds(x, y, width, height);
        y += height + BUTTON_GAP;
        testButton.setBounds(x, y, width, height);
        y += height + BUTTON_GAP;
        helpButton.setBounds(x, y, width, height);

        // Finally place the buttons with the operators on them.
        x = LH_GAP;
        // Starts the operator row just below the WHERE area at the left gap. The buttons are
        // placed back to back with no gap, each at its own preferred size.
        y = TOP_BOTTOM_GAP + whereHeight + BUTTON_GAP;
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setMargin(MARGIN);
            size = buttons[i].getPreferredSize();
            buttons[i].setBounds(x, y, size.width, size.height);
            x += size.width; // horizontal layout

        }

        super.doLayout();
    }

    /**
     * Return the desired size of the dialog
     */
    public Dimension getPreferredSize() {
        // Compute the size of the top scroller area
        Dimension size = whereScroller.getPreferredSize();
        // Repeats the minimum sizing used in doLayout so that the two methods agree on the area's
        // dimensions.
        int whereWidth = Math.max(size.width, WHERE_WIDTH);
        int whereHeight = Math.max(size.height, WHERE_HEIGHT);

        // Compute the size of the buttons on the right.
        size = okButton.getPreferredSize();
        int width = size.width;
        int height = size.height;
        size = cancelButton.getPreferredSize();
        width = Math.max(size.width, width);
        height = Math.max(size.height, height);
        size = undoButton.getPreferredSize();
        width = Math.max(size.width, width);
        height = Math.max(size.height, height);
        size = helpButton.getPreferredSize();
        width = Math.max(size.width, width);
        height = Math.max(size.height, height);

        // Compute the overall height and width
        int totalWidth = LH_GAP + whereWidth + TEXT_GAP + width + RH_GAP;
        // Reserves the taller of the WHERE area and five stacked buttons, then adds one button row
        // for the operators. For example, 25-pixel buttons give 40 + max(110, 125) + 5 + 25 + 20 =
        // 215.
        int totalHeight = 2 * TOP_BOTTOM_GAP + Math.max(whereHeight, 5 * height) + BUTTON_GAP
            + height + TOP_BOTTOM_GAP;

        return new Dimension(totalWidth, totalHeight);
    }

    /**
     * Show the dialog centred on the given frame.
     *
     * @return the edited WHERE clause
     */
    public static String display(Frame frame, String title, DatabaseConnection conn,
        String whereClause) {
        // Centres the dialog on the given frame, clamped at 0. Because the dialog is modal, show
        // returns only after it is hidden, so the result read afterwards is final.
        QueryEditor dialog = new QueryEditor(frame, title, conn, whereClause);
        Rectangle frameBounds = frame.getBounds();
        Dimension dialogSize = dialog.getSize();
        dialog.setLocation(Math.max(0, frameBounds.x + (frameBounds.width - dialogSize.width) / 2),
            Math.max(0, frameBounds.y + (frameBounds.height - dialogSize.height) / 2));
        dialog.show();
        return dialog.result;
    }

    public void setModified(boolean value) {
        modified = value;
        // Appends an asterisk to the title while there are undoable edits.
        setTitle(modified ? (title + "*") : title);
    }

    class WindowHandler extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
            // With unsaved changes, closing takes the same path as OK, so the edited text becomes
            // the result. Without changes the dialog is only hidden, leaving result as it was.
            if (modified) {
                int selection = 0; // Predefined for now

                switch (selection) {
                case 0: // Yes
                    okAction.actionPerformed(null);
                    return;
                case 1: // No, don't save
                    // The user has said they don't want
                    // to keep their changes;
                    setVisible(false);
                    break;
                case 2: // Cancel
                    break;
                }
            } else {
                // No modifications. Just close the window.
                setVisible(false);
            }
        }
    }

    class CancelAction extends AbstractAction {
        public void actionPerformed(ActionEvent ae) {
            // Restores the clause the dialog was opened with, discarding any edits.
            result = originalClause;
            setVisible(false);
            dispose();
        }
    }

    class InsertAction extends AbstractAction {
        private String text;
        // If this button corresponds to a binary operator, then this flag is set to true
        private boolean binaryOperator;

        public InsertAction(String chunk, boolean isBinaryOperator) {
            super("insert chunk " + chunk);
            text = chunk;
            binaryOperator = isBinaryOperator;
        }

        public void actionPerformed(ActionEvent ae) {
            String clause = whereClauseField.getText();
            // Using the selection start means the check below looks only at text before any
            // selected text, which replaceSelection then overwrites.
            int position = whereClauseField.getSelectionStart();
            String textToInsert;
            boolean isBinaryOp = false;

            if (binaryOperator) {
                // Ok, the token associated with this button is a binary operator
                // (ex. +, -, etc.). If the text left of the cursor already ends
                // with an operator, an expression placeholder (<<expr>>) is prepended.
                String leftOfReplacedText = clause.substring(0, position).trim();

                for (int i = 0; i < buttonTitles.length; i++) {
                    String op = buttonTitles[i];

                    if (op.equals(PASTE_TITLE)) {
                        continue;
                    }

                    // Skips the closing parenthesis because it ends an operand. An opening
                    // parenthesis still counts as a preceding operator.
                    if (op.endsWith(")")) {
                        continue;
                    }

                    // Matches case-sensitively on the button titles. For example, with "a + " and
                    // the caret at the end, pressing * sees "a +" end with "+" and inserts
                    // "<<expr>> * ". An empty left side matches nothing, so no placeholder is
                    // added.
                    if (leftOfReplacedText.endsWith(op)) {
                        isBinaryOp = true;
                        break;
                    }
                }

                if (isBinaryOp) {
                    textToInsert = EXPRESSION + text;
                } else {
                    textToInsert = text;
                }
            } else {
                textToInsert = text;
            }

            whereClauseField.replaceSelection(textToInsert);
            // Returns focus from the clicked button to the text area so typing can continue.
            whereClauseField.requestFocus();
        }
    }

    class HelpAction extends AbstractAction {
        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.displayHelp("QueryEditor.html");
        }
    }

    class OKAction extends AbstractAction {
        public void actionPerformed(ActionEvent ae) {
            result = whereClauseField.getText();
            setVisible(false);
            dispose();
        }
    }

    /**
     * Test the current WHERE clause against the database connection.
     */
    class TestAction extends AbstractAction {
        public void actionPerformed(ActionEvent ae) {
            String where = whereClauseField.getText();
            // Passes the raw text to the connection without any tokenizing or checks.
            conn.testQuery(where);
        }
    }

    class UndoAction extends AbstractAction {
        public void actionPerformed(ActionEvent ae) {
            // A CannotUndoException is logged rather than propagated, and update runs either way
            // to resync the controls.
            try {
                undo.undo();
            } catch (CannotUndoException ex) {
                UDebug.log(ex);
            }
            update();
        }

        /**
         * Syncs the action's enabled state and name, the Undo button and the title asterisk with
         * the undo manager. The name becomes the manager's presentation name, or plain "Undo" when
         * nothing can be undone.
         */
        void update() {
            boolean undoable;
            String undoPresentationName;

            if (undo.canUndo()) {
                undoable = true;
                undoPresentationName = undo.getUndoPresentationName();
            } else {
                undoable = false;
                undoPresentationName = "Undo";
            }

            setEnabled(undoable);
            putValue(Action.NAME, undoPresentationName);

            undoButton.setEnabled(undoable);
            setModified(undoable);
        }
    }

    class UndoListener implements UndoableEditListener {
        public void undoableEditHappened(UndoableEditEvent evt) {
            // Records the edit before refreshing, so canUndo already reflects this edit when
            // update runs.
            undo.addEdit(evt.getEdit());
            undoAction.update();
            modified = undo.canUndo();
        }
    }

    class ToolTipList extends JList {
        private String[] toolTips;

        /**
         * Returns the tooltip for the row under the mouse, or null when the point is over no row
         * or over a row beyond the tips array.
         */
        public String getToolTipText(MouseEvent event) {
            int index = locationToIndex(event.getPoint());

            if (index == -1 || index >= toolTips.length) {
                return null;
            } else {
                return toolTips[index];
            }
        }

        void setToolTips(String[] tips) {
            toolTips = tips;
        }
    }

    class ColumnListMouseListener extends MouseAdapter {
        /**
         * A double click inserts the clicked element's text at the caret, replacing any selection;
         * single clicks are ignored.
         */
        public void mouseClicked(MouseEvent event) {
            JList list = (JList) event.getSource();

            // Paste the name of the item into the query field
            if (event.getClickCount() == 2) {
                int index = list.locationToIndex(event.getPoint());
                String columnName = (String) (list.getModel().getElementAt(index));
                whereClauseField.replaceSelection(columnName);
            }
        }
    }

    /**
     * If <tt>isParam</tt> is true, then <tt>name</tt> is an
     * unknown parameter and <tt>argno</tt> is it's place in the
     * <tt>arguments</tt> array.
     */
    public static class WhereClauseToken {
        /**
         * For parameter tokens, name is "?" and argno is the number written after &. For other
         * tokens, argno is 0 and name is the text taken from the clause.
         */
        public boolean isParam;
        public String name;
        public int argno;

        WhereClauseToken(boolean isparam, String name, int argno) {
            this.isParam = isparam;
            this.name = name;
            this.argno = argno;
        }
    }

    /**
     * A WHERE clause tokenizer that escapes double quotes
     * and turns &amp;number expressions into parameters.
     */
    public static class WhereClauseTokenizer {
        private String whereClause;
        private boolean escapeQuotes;

        /**
         * start and end bracket the current segment, and end equal to DONE means no segment is
         * left.
         */
        private BreakIterator iterator;
        private int start;
        private int end;

        WhereClauseTokenizer(String clause, boolean escape) {
            whereClause = clause;
            escapeQuotes = escape;

            // The word iterator breaks at word boundaries, so words, whitespace runs and
            // punctuation come back as separate segments.
            iterator = BreakIterator.getWordInstance();
            iterator.setText(whereClause);

            // For an empty clause, first gives 0 and next gives DONE, so hasMoreTokens is false at
            // once.
            start = iterator.first();
            end = iterator.next();
        }

        /**
         * Advance start and end to the next word boundary.
         */
        private void advance() {
            start = end;
            end = iterator.next();
        }

        /**
         * Gets the next token from this <tt>WhereClauseTokenizer</tt>.
         */
        public WhereClauseToken getNextToken() throws Exception {
            // Requires hasMoreTokens to be true, since with end at DONE the substring below would
            // be invalid.
            UDebug.NXJAssert(end != BreakIterator.DONE);

            String token = whereClause.substring(start, end);
            // Remembers where the current segment began, which is the opening quote when a string
            // literal is read below.
            int binaryOperatorstart = start;

            advance();

            // The segment after & must parse as an integer: "&3" gives a parameter with argno 3.
            // An & at the end of the clause, or one followed by a non-number, raises the parameter
            // error.
            if (token.equals("&")) {
                if (end == BreakIterator.DONE) {
                    throw new Exception(IDEMsg.getMessage("MessageParamWhereError"));
                }

                try {
                    String tmp = whereClause.substring(start, end);
                    advance();
                    return new WhereClauseToken(true, "?", Integer.parseInt(tmp));
                } catch (NumberFormatException nfe) {
                    throw new Exception(IDEMsg.getMessage("MessageParamWhereError"));
                }
            } else if (token.equals("'") || token.equals("\"")) {

                // Read the string literal. We need to watch out for
                // escape characters and end quotes.
                String quote = token;
                boolean escape = false;

                // Scans segment by segment for the matching quote. The escape flag skips the
                // segment that follows a backslash, so a backslash-escaped quote does not close
                // the literal.
                while (end != BreakIterator.DONE) {
                    token = whereClause.substring(start, end);
                    int tokenEnd = end;

                    advance();

                    if (escape) {
                        escape = false;
                        continue;
                    } else if (token.equals(quote)) {
                        // End quote. Copy not interpret the characters within the string literal
                        // Create the string literal. Quotes escaped.
                        String text;

                        // For double quotes with escaping on, the text runs from the opening quote
                        // up to but excluding the closing one, with a backslash added before it
                        // and a backslash-quote added after it. For example, "ab" becomes \"ab\".
                        // Otherwise the literal is copied unchanged, both quotes included.
                        if (quote.equals("\"") && escapeQuotes) {
                            text = ("\\" + whereClause.substring(binaryOperatorstart, tokenEnd - 1) + "\\\"");
                        } else {
                            text = whereClause.substring(binaryOperatorstart, tokenEnd);
                        }

                        return new WhereClauseToken(false, text, 0);
                    } else if (token.equals("\\")) {
                        escape = true;
                    }
                }

                // We reached the end of the string. We must have been missing
                // an end quote.
                throw new Exception(IDEMsg.getMessage("BadQuoteWhereError"));
            } else {
                // Any other segment, whitespace runs included, is returned verbatim as a
                // non-parameter token.
                return new WhereClauseToken(false, token, 0);
            }
        }

        public boolean hasMoreTokens() {
            return (end != BreakIterator.DONE);
        }
    }
}
