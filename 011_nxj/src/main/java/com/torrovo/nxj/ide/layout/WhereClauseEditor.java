/*
 * Shows a modal dialog for editing a SQL where clause. The dialog has a line-wrapped text area
 * with undo, a keypad of operator buttons that insert text at the caret or selection, a column
 * list where a double-click inserts the column name, and OK, Cancel, Undo, Test and Help buttons.
 * The content pane has no layout manager, so getPreferredSize sizes the dialog and doLayout places
 * every component by hand and centres the dialog on IDE.theFrame. The static display method builds
 * the dialog, blocks while it is shown and then returns the chosen clause. A nested tokenizer
 * splits a clause into word-boundary pieces, turning "&" followed by a number into a "?" parameter
 * token and keeping quoted literals whole.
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

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class WhereClauseEditor extends JDialog {
    private DatabaseConnection conn;
    private String table;
    private JTextArea whereClauseField = new JTextArea();
    /**
     * Holds one button per entry of buttonTitles; index i also selects buttonText[i] and
     * binaryOperator[i].
     */
    private JButton[] buttons;   // operation buttons
    private JButton okButton = new JButton(IDEMsg.getMessage("OK"));
    private JButton cancelButton = new JButton(IDEMsg.getMessage("Cancel"));
    private JButton undoButton = new JButton(IDEMsg.getMessage("Undo"));
    private JButton testButton = new JButton(IDEMsg.getMnemonicMessage("TestMM").getText());


    private JButton helpButton = new JButton(IDEMsg.getMessage("Help"));

    private JList columns = new JList();
    private JLabel columnsLabel = new JLabel(IDEMsg.getMessage("ColumnLabel"));
    private JScrollPane whereScroller;
    private JScrollPane columnsScroller;

    private UndoManager undo = new UndoManager();
    private String title;
    /**
     * Stays null until OK, Cancel or closing a modified window sets it; display returns whatever
     * is here once the modal dialog is hidden.
     */
    private String result;
    /**
     * Returned by CancelAction, so Cancel yields the clause the dialog was opened with, not null.
     */
    private String originalClause;
    /**
     * Set by UndoListener and by UndoAction.update through setModified; it decides whether closing
     * the window acts like OK.
     */
    private boolean modified = false;

    private AbstractAction okAction = new OKAction();
    private AbstractAction cancelAction = new CancelAction();
    private AbstractAction testAction = new TestAction();
    private AbstractAction helpAction = new HelpAction();
    private UndoAction undoAction = new UndoAction();

    private String[] parameterValues;
    private int nargs;


    /**
     * Minimum size of the text area; doLayout and getPreferredSize both take the larger of this
     * and the scroller's preferred size.
     */
    private static final int WHERE_WIDTH = 345;
    private static final int WHERE_HEIGHT = 110;

    private static final int TEXT_GAP = 10;
    private static final int LH_GAP = 20;
    private static final int RH_GAP = 20;
    private static final int ROW_GAP = 10;
    private static final int TOP_BOTTOM_GAP = 20;
    private static final int LABEL_FIELD_GAP = 10;
    private static final int BUTTON_GAP = 5;

    /**
     * Four rows of 20 pixels, used only when computing the preferred dialog height; doLayout gives
     * the list whatever height is left.
     */
    private static final int DEFAULT_COLUMN_LIST_HEIGHT = 4 * 20;

    public static final Insets MARGIN = new Insets(2, 2, 2, 2);

    private static final String PASTE_TITLE = "Paste";
    /**
     * Placeholder inserted before a binary operator when the caret follows another operator, so
     * the clause still shows where an operand is missing.
     */
    private static final String EXPRESSION = "<<expr>>";
    /**
     * buttonTitles, buttonText and binaryOperator are parallel arrays and must keep the same
     * length and order; the PASTE_TITLE entry is matched by its title and not by its position.
     */
    private static final String[] buttonTitles = {"+", "-", "/", "*",
                                                   "=", "<", ">", "<>",
                                                  "And", "Or", "Not", "Like", "(", ")", PASTE_TITLE,
    };

    /**
     * Operators are padded with spaces so that consecutive inserts stay separated; the Paste entry
     * is empty because that button never inserts text itself.
     */
    private static final String[] buttonText = {" + ", " - ", " / ", " * ",
                                                  " = ", " < ", " > ", " <> ",
                                                 " And ", " Or ", " Not ", " Like ", "(", ")", "",
    };

    // Whether the operator is binary (for toggling expressions)
    private static final boolean[] binaryOperator = {true, true, true, true,
                                                       true, true, true, true,
                                                      true, true, false, false, false, false, false,
    };


    public WhereClauseEditor(Frame theFrame,
                             String title, DatabaseConnection conn, String table,
                             String whereClause, String[] columnNames) {
        super(theFrame, true);

        this.title = title;
        this.conn = conn;
        this.table = table;
        originalClause = whereClause;
        Container contentPane = getContentPane();
        setTitle(title);
        // With a null layout, components added here have no bounds until doLayout runs.
        contentPane.setLayout(null);
        setResizable(false);
        whereScroller = new JScrollPane(whereClauseField, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        columnsScroller = new JScrollPane(columns, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        whereClauseField.setLineWrap(true);
        whereClauseField.getDocument().addUndoableEditListener(new UndoListener());
        contentPane.add(whereScroller);

        okButton.setMargin(MARGIN);
        okButton.addActionListener(okAction);
        contentPane.add(okButton);
        cancelButton.setMargin(MARGIN);
        cancelButton.addActionListener(cancelAction);
        contentPane.add(cancelButton);
        undoButton.addActionListener(undoAction);
        undoButton.setMargin(MARGIN);
        contentPane.add(undoButton);
        testButton.setMargin(MARGIN);
        testButton.addActionListener(testAction);
        contentPane.add(testButton);

        helpButton.setMargin(MARGIN);
        helpButton.addActionListener(helpAction);
        contentPane.add(helpButton);

        buttons = new JButton[buttonTitles.length];
        for (int i = 0; i < buttonTitles.length; i++) {
            String buttonTitle = buttonTitles[i];
            String buttonLabel = buttonText[i];

            buttons[i] = new JButton(buttonTitle);
            JButton button = buttons[i];
            button.setMargin(MARGIN);

            // the Paste button uses the text area's own clipboard action
            if (buttonTitle.equals(PASTE_TITLE)) {
                // Looks up the text area's own action named "paste-from-clipboard" and attaches
                // the first match; if none matches, the Paste button gets no listener at all.
                Action[] actions = whereClauseField.getActions();
                for (int i1 = 0; i1 < actions.length; i1++) {
                    String value = (String) actions[i1].getValue("Name");
                    AbstractAction action = (AbstractAction) actions[i1];
                    if (value.equals("paste-from-clipboard")) {
                        button.addActionListener(action);
                        break;
                    }
                }
            } else {
                // Each keypad button gets its own InsertAction carrying the padded text and the
                // binary flag from the same index.
                InsertAction action = new InsertAction(buttonLabel, binaryOperator[i]);
                button.addActionListener(action);
            }
            contentPane.add(button);
        }

        contentPane.add(columnsLabel);
        columns.addMouseListener(new ColumnListMouseListener());
        contentPane.add(columnsScroller);

        // setText produces undoable edits; discardAllEdits drops them and update then disables
        // Undo and clears the title asterisk, so the loaded clause counts as unmodified.
        whereClauseField.setText(whereClause);
        undo.discardAllEdits();
        undoAction.update();

        DefaultListModel model = new DefaultListModel();
        // columnNames must be non-null; names keep their given order in the list.
        for (int colnum = 0; colnum < columnNames.length; colnum++) {
            model.addElement(columnNames[colnum]);
        }
        columns.setModel(model);

        // catch when OK or Cancel chosen reguardless of where focus is
        Component[] components = contentPane.getComponents();
        // Each direct child of the content pane gets Enter for OK, Escape on key release for
        // Cancel and F1 for Help while focus is inside it; the cast requires every child to be a
        // JComponent.
        for (int i = 0; i < components.length; i++) {
            JComponent comp = (JComponent) components[i];
            comp.registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            comp.registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            comp.registerKeyboardAction(helpAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }

        // Because the default close operation does nothing, the title-bar close button only acts
        // through WindowHandler.
        addWindowListener(new WindowHandler());
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

    }

    public void doLayout() {
        // The dialog is recentred on IDE.theFrame on every layout and clamped to non-negative
        // coordinates; for a frame at x=100, width 800, and a dialog width of 500, x = 100 +
        // (800-500)/2 = 250.
        Rectangle parentBounds = IDE.theFrame.getBounds();
        Dimension size = getPreferredSize();
        setBounds(Math.max(0, parentBounds.x + ((parentBounds.width - size.width) / 2)),
                  Math.max(0, parentBounds.y + ((parentBounds.height - size.height) / 2)),
                  size.width, size.height);

        int left = LH_GAP;
        int y = TOP_BOTTOM_GAP; // top

        // field
        Dimension wherePref = whereScroller.getPreferredSize();
        // The text area sits at the top left; the button column starts TEXT_GAP to its right.
        int fieldWidth = Math.max(wherePref.width, WHERE_WIDTH);
        int fieldHeight = Math.max(wherePref.height, WHERE_HEIGHT);
        whereScroller.setBounds(left, y, fieldWidth, fieldHeight);
        left += (fieldWidth +
                 TEXT_GAP);

        // button bar
        Dimension prefSize = okButton.getPreferredSize();
        // All buttons in the column share the widest and tallest preferred size found among OK,
        // Cancel, Undo and Help.
        int buttonWidth = prefSize.width;
        int buttonHeight = prefSize.height;
        prefSize = cancelButton.getPreferredSize();
        buttonWidth = Math.max(prefSize.width, buttonWidth);
        buttonHeight = Math.max(prefSize.height, buttonHeight);
        prefSize = undoButton.getPreferredSize();
        buttonWidth = Math.max(prefSize.width, buttonWidth);
        buttonHeight = Math.max(prefSize.height, buttonHeight);
        prefSize = helpButton.getPreferredSize();
        buttonWidth = Math.max(prefSize.width, buttonWidth);
        buttonHeight = Math.max(prefSize.height, buttonHeight);
        okButton.setBounds(left, y, buttonWidth, buttonHeight);
        y += (buttonHeight + BUTTON_GAP);
        cancelButton.setBounds(left, y, buttonWidth, buttonHeight);
        y += (buttonHeight + BUTTON_GAP);
        undoButton.setBounds(left, y, buttonWidth, buttonHeight);
        y += (buttonHeight + BUTTON_GAP);
        testButton.setBounds(left, y, buttonWidth, buttonHeight);
        y += (buttonHeight + BUTTON_GAP);
        helpButton.setBounds(left, y, buttonWidth, buttonHeight);

        // keypad
        left = LH_GAP;
        // The keypad row starts BUTTON_GAP below the text area; its buttons are placed edge to
        // edge at their preferred sizes, moving left rightward.
        y = TOP_BOTTOM_GAP + fieldHeight + BUTTON_GAP;
        Dimension buttonSize = null;
        for (int butno = 0; butno < buttons.length; butno++) {
            JButton button = buttons[butno];
            button.setMargin(MARGIN);
            buttonSize = button.getPreferredSize();
            button.setBounds(left, y, buttonSize.width, buttonSize.height);
            left = left + buttonSize.width;
        }
        // buttonSize is null only when the keypad is empty; the code below uses the last keypad
        // button's height.
        if (buttonSize == null) {
            UDebug.log("assert condition found WhereClauseEditor:doLayout:1");
        }
        // column list label
        int rightSide = size.width - LH_GAP - RH_GAP;
        // Placing the list half a list-width left of the centre centres it: for a width of 500,
        // rightSide = 460, left = 250 - 115 = 135, and the list (width 230) spans 135 to 365
        // around 250.
        left = size.width / 2 - ((rightSide) / 2 / 2);
        y += (buttonSize.height + TEXT_GAP);
        Dimension labelPref = columnsLabel.getPreferredSize();
        columnsLabel.setBounds(left, y, labelPref.width, labelPref.height);

        // show list of columns (with parameters)
        y += (labelPref.height + TEXT_GAP);
        Insets insets = getInsets();
        // The list takes the height left after the top and bottom gaps, the text area, the keypad
        // row, the label and the dialog insets.
        int listHeight = size.height - (TOP_BOTTOM_GAP + RH_GAP) - fieldHeight - BUTTON_GAP -
                         buttonSize.height - ROW_GAP - labelPref.height - TEXT_GAP - insets.top - insets.bottom;
        int listWidth = (size.width - LH_GAP - RH_GAP) / 2;
        columnsScroller.setBounds(left, y, listWidth, listHeight);

        // After the content-pane children are placed, the dialog's own layout then sizes its root
        // pane to the bounds set above.
        super.doLayout();
    }

    // compute preferred size for dialog
    public Dimension getPreferredSize() {
        // field
        Dimension wherePref = whereScroller.getPreferredSize();
        int fieldHeight = Math.max(wherePref.height, WHERE_HEIGHT);
        int fieldWidth = Math.max(wherePref.width, WHERE_WIDTH);

        // button bar
        Dimension prefSize = okButton.getPreferredSize();
        int buttonWidth = prefSize.width;
        int buttonHeight = prefSize.height;
        prefSize = cancelButton.getPreferredSize();
        buttonWidth = Math.max(prefSize.width, buttonWidth);
        buttonHeight = Math.max(prefSize.height, buttonHeight);
        prefSize = undoButton.getPreferredSize();
        buttonWidth = Math.max(prefSize.width, buttonWidth);
        buttonHeight = Math.max(prefSize.height, buttonHeight);
        prefSize = helpButton.getPreferredSize();
        buttonWidth = Math.max(prefSize.width, buttonWidth);
        buttonHeight = Math.max(prefSize.height, buttonHeight);

        // Size dialog to fit field and button bar
        Insets insets = getInsets();
        int dialogW, dialogH;
        // Example with zero insets, a 345-wide field and 80-wide buttons: 20 + 345 + 10 + 80 + 20
        // = 475.
        dialogW = (insets.left + LH_GAP +
                   fieldWidth +
                   TEXT_GAP +
                   buttonWidth +
                   RH_GAP + insets.right);

        // Mirrors the vertical stack in doLayout, but uses the OK/Cancel/Undo/Help height for the
        // keypad row and DEFAULT_COLUMN_LIST_HEIGHT for the list.
        dialogH = (insets.top + TOP_BOTTOM_GAP +
                   fieldHeight +
                   BUTTON_GAP + // space button space
                   buttonHeight +
                   TEXT_GAP + // space button space
                   (columnsLabel.getPreferredSize()).height +
                   TEXT_GAP + // space label space
                   DEFAULT_COLUMN_LIST_HEIGHT +
                   TOP_BOTTOM_GAP +
                   insets.bottom);

        return new Dimension(dialogW, dialogH);
    }

    /**
     * show blocks because the dialog is modal; it returns the edited text after OK, the original
     * clause after Cancel, and null when the window is closed with no pending undoable edit.
     */
    public static String display(Frame theFrame, String title,
                                 DatabaseConnection conn, String table,
                                 String whereClause, String[] columnNames) {
        WhereClauseEditor wce = new WhereClauseEditor(theFrame, title, conn, table, whereClause, columnNames);
        wce.show();
        return wce.result;
    }


    /**
     * Adds a trailing "*" to the stored title while modified and restores the plain title
     * otherwise.
     */
    public void setModified(boolean modified) {
        this.modified = modified;
        setTitle(this.modified ? title + "*" : title);
    }

    class WindowHandler extends WindowAdapter {
        public void windowClosing(WindowEvent evt) {
            if (modified) {
                // closing a modified editor keeps the changes
                okAction.actionPerformed(null);
            } else {
                // Only hides the dialog; result stays null, so display returns null.
                setVisible(false);
            }
        }
    }

    /**
     * Bound to the Cancel button and to Escape.
     */
    class CancelAction extends AbstractAction {
        public void actionPerformed(ActionEvent evt) {
            // Cancel hands back the clause the editor was opened with.
            result = originalClause;
            setVisible(false);
            dispose();
        }
    }

    /**
     * Inserts one keypad string at the caret, or in place of the selection, and returns focus to
     * the text area.
     */
    class InsertAction extends AbstractAction {
        private String text;
        private boolean binaryOperator;

        public InsertAction(String _text, boolean _binaryOperator) {
            super("insert chunk " + _text);
            this.text = _text;
            this.binaryOperator = _binaryOperator;
        }

        public void actionPerformed(ActionEvent evt) {
            String docText = whereClauseField.getText();
            String toInsert;
            int startPos = whereClauseField.getSelectionStart();
            if (binaryOperator) { // after another operator, insert an expression placeholder before this one
                // Uses the trimmed text before the selection start: with "a +" and the caret at
                // the end, pressing "-" ends the preceding text in "+", so "<<expr>> - " is
                // inserted, giving "a +<<expr>> - ".
                StringBuffer precedingText = new StringBuffer(docText.substring(0, startPos).trim());
                for (int i = 0; i < buttonTitles.length; i++) {
                    String title = buttonTitles[i];
                    // The match is a case-sensitive endsWith on every title except Paste and ")",
                    // so "(" and the word operators also trigger the placeholder.
                    if (!title.equals(PASTE_TITLE) &&
                        !title.endsWith(")") && precedingText.toString().endsWith(title)) {
                        toInsert = EXPRESSION + text;
                        whereClauseField.replaceSelection(toInsert);
                        whereClauseField.requestFocus();
                        return;
                    }
                }
            }
            toInsert = text;

            whereClauseField.replaceSelection(toInsert);
            whereClauseField.requestFocus();
        }
    }

    class HelpAction extends AbstractAction {
        public void actionPerformed(ActionEvent evt) {
            // Opens the help page for this dialog through the main frame.
            IDE.theFrame.displayHelp("WhereClauseEditor.html");
        }
    }

    /**
     * Bound to the OK button, to Enter, and to a close of a modified window.
     */
    class OKAction extends AbstractAction {
        public void actionPerformed(ActionEvent evt) {
            result = whereClauseField.getText();
            setVisible(false);
            dispose();
        }
    }

    class UndoAction extends AbstractAction {
        /**
         * Reverts one edit; a CannotUndoException is only logged, and the button state is
         * refreshed either way.
         */
        public void actionPerformed(ActionEvent evt) {
            try {
                undo.undo();
            } catch (CannotUndoException e) {
                UDebug.log(e);
            }
            update();
        }

        /**
         * Keeps the action, the Undo button and the modified flag in step with the undo history,
         * so undoing back to the loaded text clears the asterisk.
         */
        void update() {
            boolean canUndo; // if undo possible
            String undoPresentationName;
            if (undo.canUndo()) {
                canUndo = true;
                undoPresentationName = undo.getUndoPresentationName();
            } else {
                canUndo = false; // dim (can't undo)
                undoPresentationName = "Undo";
            }
            setEnabled(canUndo);
            putValue(Action.NAME, undoPresentationName);
            undoButton.setEnabled(canUndo);
            setModified(canUndo);
        }
    }

    class UndoListener implements UndoableEditListener {
        public void undoableEditHappened(UndoableEditEvent evt) {
            // Every document edit, including typing, keypad inserts and pastes, is recorded as its
            // own undo step and refreshes the Undo state.
            undo.addEdit(evt.getEdit());
            undoAction.update();
            modified = undo.canUndo();
        }
    }

    class TestAction extends AbstractAction {
        public void actionPerformed(ActionEvent evt) {
            // The clause is appended as is after "where", with no quoting of the table name or
            // checking of the text; an empty clause leaves a bare "where ".
            String test = "select * from " + table + " where " + whereClauseField.getText();
            conn.testQuery(test);
        }
    }

    /**
     * A list whose tooltip is the toolTips entry for the row under the mouse; rows past the end of
     * the array get none.
     */
    class ToolTipList extends JList {
        private String[] toolTips;

        public String getToolTipText(MouseEvent ev) {
            int index = locationToIndex(ev.getPoint());
            if (index != -1 && index < toolTips.length) {
                return toolTips[index];
            } else {
                return null;
            }
        }

        void setToolTips(String[] toolTips) {
            this.toolTips = toolTips;
        }
    }

    class ColumnListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            JList theList = (JList) e.getSource();
            if (e.getClickCount() == 2) {
                // locationToIndex gives the nearest row, so a double-click below the last item
                // inserts that item; -1 comes back only when there is no row at all.
                int index = theList.locationToIndex(e.getPoint());
                if (index == -1) {
                    return;
                }
                ListModel lm = theList.getModel();
                String item = (String) lm.getElementAt(index);
                // Inserts the column name as is, replacing any selection.
                WhereClauseEditor.this.whereClauseField.replaceSelection(item);
            }
        }
    }

    // Tokens to handle T-SQL parameters
    public static class WhereClauseToken {
        public boolean isParam;   // Is this token a parameter indication?
        public String name;      // Display name of token
        public int argno;         // Number of parameter, if isParam == true

        WhereClauseToken(boolean isParam, String name, int argno) {
            this.isParam = isParam;
            this.name = name;
            this.argno = argno;
        }
    }

    // T-SQL Where Clause tokenizer, handles parameters and ignores quoted strings
    public static class WhereClauseTokenizer {
        private String whereClause;     // Saved values
        private boolean escapeQuotes;   // Whether double-quoted literals get escaped quotes
        private BreakIterator iterator;    // Iterator for getting words
        private int start;   // Start, end or current token
        private int end;

        /**
         * Sets up the first word-boundary span; for an empty clause next() returns
         * BreakIterator.DONE (-1), so hasMoreTokens is false at once.
         */
        WhereClauseTokenizer(String where, boolean escapeQuotes) {
            whereClause = where;
            this.escapeQuotes = escapeQuotes;
            iterator = BreakIterator.getWordInstance();
            iterator.setText(where);
            start = iterator.first();
            end = iterator.next();
        }

        /**
         * Slides the span to the next boundary; end becomes -1 after the last one.
         */
        private void advance() {
            start = end;
            end = iterator.next();
        }

        /**
         * Callers must check hasMoreTokens first. Tokens are the spans between word boundaries, so
         * whitespace runs and single punctuation marks come back as tokens of their own.
         */
        public WhereClauseToken getNextToken() throws Exception {
            UDebug.NXJAssert(end != -1);

            String tok = whereClause.substring(start, end);
            int tokStart = start;
            advance();

            // "&12" splits into "&" and "12" and yields ("?", 12). "&" at the end, or a following
            // span that is not an integer (for example "& 1", whose next span is a space), raises
            // MessageParamWhereError.
            if (tok.equals("&")) {
                if (end == -1) {
                    throw new Exception(IDEMsg.getMessage("MessageParamWhereError"));
                } else {
                    try {
                        String numstr = whereClause.substring(start, end);
                        advance();
                        int argno = Integer.parseInt(numstr);
                        return new WhereClauseToken(true, "?", argno);
                    } catch (NumberFormatException e) {
                        throw new Exception(IDEMsg.getMessage("MessageParamWhereError"));
                    }
                }
            } else if (tok.equals("'") || tok.equals("\"")) {
                String quoteChar = tok;
                boolean lastIsEscape = false;

                while (end != -1) {
                    tok = whereClause.substring(start, end);
                    int tokEnd = end;
                    advance();
                    // The span right after a backslash is skipped, so an escaped quote does not
                    // close the literal.
                    if (lastIsEscape) {
                        lastIsEscape = false;
                    } else if (tok.equals(quoteChar)) {
                        // double-quoted literals get escaped quotes when requested
                        String literal = null;
                        if (quoteChar.equals("\"") && escapeQuotes) {
                            // For "abc" this takes the opening quote plus abc, drops the closing
                            // quote and wraps the result to give \"abc\".
                            literal = "\\" + whereClause.substring(tokStart, tokEnd - 1) + "\\\"";
                        } else {
                            // Returns the literal including both quote characters, for example
                            // 'x'.
                            literal = whereClause.substring(tokStart, tokEnd);
                        }
                        return new WhereClauseToken(false, literal, 0);
                    } else if (tok.equals("\\")) {
                        lastIsEscape = true;
                    }
                }
                throw new Exception(IDEMsg.getMessage("BadQuoteWhereError"));
            } else {
                return new WhereClauseToken(false, tok, 0);
            }
        }

        public boolean hasMoreTokens() {
            return end != -1;
        }
    }
}
