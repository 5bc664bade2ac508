/*
 * A modal dialog for editing an ORDER BY list. The constructor parses the given clause into the
 * left-hand table of included columns, each with an ascending or descending flag, and puts every
 * other offered column name in the right-hand list. Arrow buttons move columns between the two
 * sides and shift the single selected included row up or down, while valueChanged keeps those
 * buttons enabled only when the move is possible. display shows the dialog, blocks until it is
 * hidden and returns the result: OK gives the table written back as clause text, and Cancel gives
 * the original clause.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.Table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 *  Lets the user choose and order the columns of an ORDER BY clause.
 */
public class OrderByEditor extends JDialog implements ListSelectionListener {
    private BevelBorder bevelBorder = new BevelBorder(BevelBorder.RAISED);

    private LineBorder lineBorder = new LineBorder(Color.black);

    private SoftBevelBorder softBevelBorder = new SoftBevelBorder(BevelBorder.RAISED);

    private JLabel TFSecurityDoamin = new JLabel();

    private JLabel LabelNote = new JLabel();

    private JScrollPane includeScroller = new JScrollPane();

    private JScrollPane excludeScroller = new JScrollPane();

    private JList excludeList = new JList();

    private JButton includeButton = new JButton();

    private JButton excludeButton = new JButton();

    private JButton upButton = new JButton();

    private JButton downButton = new JButton();

    private JButton okButton = new JButton();

    private JButton cancelButton = new JButton();

    private JButton helpButton = new JButton();

    private JLabel includeLabel = new JLabel();

    private JLabel excludeLabel = new JLabel();

    private IncludeTable includeTable = new IncludeTable();

    private DefaultListModel excludeListModel = new DefaultListModel();

    /**
     * Left null until OK or Cancel runs, so display returns null when the window is closed without
     * either of them.
     */
    private String result;

    private String originalClause;

    private boolean descending;

    /**
     * Set by every move or reorder; windowClosing checks it before it lets the edit be discarded.
     */
    private boolean modified = false;

    private AbstractAction okAction = new OKAction();

    private AbstractAction cancelAction = new CancelAction();

    private AbstractAction excludeAction = new ExcludeAction();

    private AbstractAction includeAction = new IncludeAction();

    private AbstractAction helpAction = new HelpAction();

    private AbstractAction upAction = new UpAction();

    private AbstractAction downAction = new DownAction();

    private ArrayList list = new ArrayList(20);

    private Vector excludeModel = new Vector(20);

    private Vector includeModel = new Vector(20);

    private boolean isExcludeItemSlected = false;

    private boolean isIncludeItemSlected = false;

    /**
     * Limit on included rows, checked by IncludeAction; 0 means there is no limit.
     */
    private int maxSortColumns = 5;

    private static final String HELP_FILE = "OrderByEditor.html";

    private static final String SEMICOLON = ";";

    private static final int[] COLUMN_WIDTHS = { 80, 20 };

    /**
     * The order must match IncludeTable.COLUMN_COL and DIRECTION_COL, because rows are built as
     * two-element arrays indexed by those constants.
     */
    private static final String[] COLUMN_NAMES = { IDEMsg.getMessage("Column"), IDEMsg.getMessage("Description") };

    /**
     * Direction codes are stored as Integer in the table's second column; DESCENDING is read from
     * and written back as a trailing DESC.
     */
    private static final int ASCENDING = 0;

    private static final int DESCENDING = 1;

    private static final String TITLE = IDEMsg.getMessage("EditOrderTitle");

    private static final String MODIFIED_TITLE = TITLE + "*";

    private static final int BUTTON_WIDTH = 55;

    private static final int BUTTON_HEIGHT = 25;

    private static final int LH_GAP = 20;

    private static final int RH_GAP = 20;

    private static final int TOP_BOTTOM_GAP = 20;

    private static final int LABEL_FIELD_GAP = 10;

    private static final int BUTTON_GAP = 20;

    private static final int VERT_BUTTON_GAP = 15;

    private static final int DEFAULT_LIST_WIDTH = 150;

    private static final int DEFAULT_LIST_HEIGHT = 170;

    public OrderByEditor(Frame fram, String clause, String[] columnNames, int mxSortCols) {
        super(fram, true);

        maxSortColumns = mxSortCols;
        originalClause = clause;
        setTitle(TITLE);
        // With no layout manager, every child gets its position from doLayout, so a newly added
        // component also needs bounds set there.
        getContentPane().setLayout(null);
        includeLabel.setText(IDEMsg.getMessage("IncludeLabel"));
        getContentPane().add(includeLabel);
        includeLabel.getPreferredSize();
        includeScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        getContentPane().add(includeScroller);
        includeScroller.getViewport().setBackground(Color.white);
        includeScroller.getViewport().setOpaque(true);
        includeScroller.setOpaque(true);
        includeScroller.getViewport().add(includeTable);

        excludeLabel.setText(IDEMsg.getMessage("ExcludeLabel"));
        getContentPane().add(excludeLabel);
        excludeLabel.getPreferredSize();
        excludeScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        excludeScroller.setOpaque(true);
        getContentPane().add(excludeScroller);
        excludeScroller.getViewport().add(excludeList);

        includeButton.setIcon(IconFactory.loadIcon("images/left.gif"));
        includeButton.setActionCommand("<");
        getContentPane().add(includeButton);

        excludeButton.setIcon(IconFactory.loadIcon("images/right.gif"));
        excludeButton.setActionCommand(">");
        getContentPane().add(excludeButton);

        ImageIcon upIcon = IconFactory.loadIcon("images/up.gif");
        upButton.setIcon(upIcon);
        upButton.setDisabledIcon(IconFactory.getStippledIcon(upIcon));
        getContentPane().add(upButton);

        ImageIcon downIcon = IconFactory.loadIcon("images/down.gif");
        downButton.setIcon(downIcon);
        downButton.setDisabledIcon(IconFactory.getStippledIcon(downIcon));
        downButton.setActionCommand(">");
        getContentPane().add(downButton);

        MnemonicMessage mm = IDEMsg.getMnemonicMessage("OkMM");
        okButton.setText(mm.getText());
        okButton.setMnemonic(mm.getMnemonic());
        okButton.setActionCommand(mm.getText());
        getContentPane().add(okButton);
        okButton.addActionListener(okAction);

        mm = IDEMsg.getMnemonicMessage("CancelMM");
        cancelButton.setText(mm.getText());
        cancelButton.setActionCommand(mm.getText());
        cancelButton.setMnemonic(mm.getMnemonic());
        getContentPane().add(cancelButton);
        cancelButton.addActionListener(cancelAction);

        mm = IDEMsg.getMnemonicMessage("HelpMM");
        helpButton.setText(mm.getText());
        helpButton.setActionCommand(mm.getText());
        helpButton.setMnemonic(mm.getMnemonic());
        getContentPane().add(helpButton);
        helpButton.addActionListener(helpAction);

        // The four move buttons start disabled; valueChanged turns them on once a matching
        // selection exists.
        includeButton.setEnabled(false);
        includeButton.addActionListener(includeAction);

        excludeButton.setEnabled(false);
        excludeButton.addActionListener(excludeAction);

        upButton.setEnabled(false);
        upButton.addActionListener(upAction);

        downButton.setEnabled(false);
        downButton.addActionListener(downAction);

        addWindowListener(new WindowHandler());
        // Closing is routed through WindowHandler, which may ask whether to save or may keep the
        // dialog open.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        includeTable.getSelectionModel().addListSelectionListener(this);
        excludeList.addListSelectionListener(this);

        // Columns already in the clause are kept out of the exclude list. Matching is exact and
        // case-sensitive, so a clause name 'name' and an offered 'NAME' would show on both sides.
        Set includeColumns = includeTable.populate(clause);
        for (int i = 0; i < columnNames.length; i++) {
            if (!includeColumns.contains(columnNames[i])) {
                excludeListModel.addElement(columnNames[i]);
            }
        }

        excludeList.setModel(excludeListModel);

        // Binds Enter to OK, Escape on key release to Cancel and F1 to Help on each direct child,
        // active whenever focus is inside that child. The cast requires every child of the content
        // pane to be a JComponent.
        Component[] comp = getContentPane().getComponents();
        for (int count = 0; count < comp.length; count++) {
            ((JComponent) comp[count]).registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

            ((JComponent) comp[count]).registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

            ((JComponent) comp[count]).registerKeyboardAction(helpAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
    }

    @Override
    public void doLayout() {

        // Positions everything by hand for the null layout, working from the current dialog size.
        // The include label and scroller go on the left, the four arrow buttons sit in a column
        // beside them, the exclude label and scroller go on the right, and OK, Cancel and Help are
        // right-aligned along the bottom.
        Dimension aSize = getSize();

        int xpos = LH_GAP;
        int ypos = TOP_BOTTOM_GAP;
        Dimension prefSize = includeLabel.getPreferredSize();
        includeLabel.setBounds(xpos, ypos, prefSize.width, prefSize.height);
        ypos += prefSize.height + 5;

        Component[] comps = getContentPane().getComponents();
        int buttonWidth = 0;
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JButton) {
                buttonWidth = Math.max(buttonWidth, comps[i].getPreferredSize().width);
            }
        }
        int buttonHeight = okButton.getPreferredSize().height;

        includeScroller.getPreferredSize();
        Insets borderSize = getInsets();
        // Both lists get the height left over after the insets, the bottom button row, two outer
        // gaps and two button gaps.
        int availableHeight = aSize.height - buttonHeight - 2 * TOP_BOTTOM_GAP - (borderSize.top + borderSize.bottom) - BUTTON_GAP - BUTTON_GAP;

        Dimension bSize = includeButton.getPreferredSize();
        // The width left after the margins, insets and arrow-button column is split evenly between
        // the two lists. For example, a width of 400, zero insets and a 30-pixel arrow button give
        // (400-20-30-20-20)/2 = 155 each.
        int availableWidth = aSize.width - LH_GAP - (borderSize.left + borderSize.right) - bSize.width - RH_GAP - BUTTON_GAP;

        availableWidth /= 2;

        includeScroller.setBounds(xpos, ypos, availableWidth, availableHeight);

        xpos += availableWidth + LABEL_FIELD_GAP;
        // The arrow buttons stack downward from the top of the lists, VERT_BUTTON_GAP apart, all
        // given includeButton's preferred size.
        includeButton.setBounds(xpos, ypos, bSize.width, bSize.height);
        ypos += bSize.height + VERT_BUTTON_GAP;
        excludeButton.setBounds(xpos, ypos, bSize.width, bSize.height);
        ypos += bSize.height + VERT_BUTTON_GAP;
        upButton.setBounds(xpos, ypos, bSize.width, bSize.height);
        ypos += bSize.height + VERT_BUTTON_GAP;
        downButton.setBounds(xpos, ypos, bSize.width, bSize.height);

        xpos += bSize.width + LABEL_FIELD_GAP;
        ypos = TOP_BOTTOM_GAP;
        prefSize = excludeLabel.getPreferredSize();
        excludeLabel.setBounds(xpos, ypos, prefSize.width, prefSize.height);
        ypos += prefSize.height + 5;
        excludeScroller.setBounds(xpos, ypos, availableWidth, availableHeight);

        // Right-aligns the three bottom buttons, each as wide as the widest JButton in the pane,
        // ending RH_GAP from the right edge.
        xpos = aSize.width - 3 * buttonWidth - 2 * BUTTON_GAP - RH_GAP;
        // ypos still holds the top of the exclude scroller here, so the button row sits one
        // BUTTON_GAP below the lists.
        ypos += availableHeight + BUTTON_GAP;
        okButton.setBounds(xpos, ypos, buttonWidth, buttonHeight);

        xpos += buttonWidth + BUTTON_GAP;
        cancelButton.setBounds(xpos, ypos, buttonWidth, buttonHeight);

        xpos += buttonWidth + BUTTON_GAP;
        helpButton.setBounds(xpos, ypos, buttonWidth, buttonHeight);
        super.doLayout();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension prefSize;

        prefSize = includeButton.getPreferredSize();
        int buttonWidth = prefSize.width;
        int buttonHeight = prefSize.height;
        buttonWidth = Math.max(buttonWidth, excludeButton.getPreferredSize().width);
        buttonWidth = Math.max(buttonWidth, upButton.getPreferredSize().width);
        buttonWidth = Math.max(buttonWidth, downButton.getPreferredSize().width);

        prefSize = includeScroller.getPreferredSize();
        int preferredWidth = DEFAULT_LIST_WIDTH;
        int preferredHeight = DEFAULT_LIST_HEIGHT;
        int prefferedWidth = LH_GAP + preferredWidth + LABEL_FIELD_GAP + buttonWidth + LABEL_FIELD_GAP + preferredWidth + RH_GAP;

        // The height stacks two pairs of top/bottom gaps, the label, a 5-pixel spacer, the default
        // list height and the arrow button's height.
        int prefferedHeight = 2 * TOP_BOTTOM_GAP + includeLabel.getPreferredSize().height + 5 + preferredHeight + 2 * TOP_BOTTOM_GAP + buttonHeight;

        return new Dimension(prefferedWidth, prefferedHeight);
    }

    /**
     * Centres the dialog over IDE.theFrame rather than the given parent, clamping at 0 so it never
     * starts left of or above the screen origin. For example, a frame at x=100 with width 800 and
     * a dialog 390 wide give x=305. Because the dialog is modal, show blocks until OK, Cancel or
     * the close handler hides it.
     */
    public static String display(Frame parent, String clause, String[] columnNames, int maxSortCols) {
        OrderByEditor editor = new OrderByEditor(parent, clause, columnNames, maxSortCols);
        Rectangle mainBounds = IDE.theFrame.getBounds();
        Dimension aSize = editor.getPreferredSize();
        editor.setBounds(Math.max(0, mainBounds.x + (mainBounds.width - aSize.width) / 2), Math.max(0, mainBounds.y + (mainBounds.height - aSize.height) / 2), aSize.width, aSize.height);
        editor.show();
        return editor.result;
    }

    /**
     * Keeps the modified flag and the asterisk in the title in step.
     */
    private void setModified(boolean yn) {
        modified = yn;
        setTitle(yn ? MODIFIED_TITLE : TITLE);
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {

        // If the include list changes, set the enabled flag for the exclude button
        if (event.getSource() == includeTable.getSelectionModel()) {
            int[] includeIndices = includeTable.getSelectedRows();
            int sel = includeTable.getSelectedRow();
            int rows = includeTable.getRowCount();
            excludeButton.setEnabled(includeIndices.length != 0);
            // Up needs exactly one selected row that is not the first, and down needs one that is
            // not the last. UpAction and DownAction rely on this to stay inside the table.
            upButton.setEnabled(includeIndices.length == 1 && sel > 0);
            downButton.setEnabled(includeIndices.length == 1 && sel < rows - 1);
        } else { // Else the exclude list changed, so set the include button
            includeButton.setEnabled(!excludeList.isSelectionEmpty());
        }
    }

    /**
     * A two-column table of included columns, holding the name and an Integer direction code; the
     * row order is the ORDER BY order.
     */
    static class IncludeTable extends Table {

        private static final int COLUMN_COL = 0;

        private static final int DIRECTION_COL = 1;

        IncludeTable() {
            super(COLUMN_NAMES, COLUMN_WIDTHS);
            // Row order must stay as the user arranges it, since it becomes the clause order.
            setTableHeader(null);
            setSortingEnabled(false);
            // Starts with an empty model so the table is usable before the dialog calls populate
            // with the real clause.
            populate("");
        }

        /**
         * Joins the rows as names, adding ' DESC' to descending ones and separating them with ',
         * '. For example, rows (a, ascending) and (b, descending) give 'a, b DESC', and an empty
         * table gives an empty string. Each direction cell must hold an Integer or the cast fails.
         */
        String getRowDataAsString() {
            DefaultTableModel tableModel = (DefaultTableModel) getModel();
            tableModel.getDataVector();
            StringBuilder buffer = new StringBuilder();
            int rows = tableModel.getRowCount();
            for (int count = 0; count < rows; count++) {
                String column = (String) tableModel.getValueAt(count, COLUMN_COL);
                int value = ((Integer) tableModel.getValueAt(count, DIRECTION_COL)).intValue();
                buffer.append(column);
                if (value == DESCENDING) buffer.append(" DESC");
                if (count < rows - 1) buffer.append(", ");
            }
            return buffer.toString();
        }

        protected int getStyle(int row, int col) {
            // Maps the view column to the model column first, so the style follows the data even
            // if the columns are moved.
            col = getModelColumn(col);
            return col == COLUMN_COL ? 0 : 8;
        }

        /**
         * Only the direction cell can be edited; names change only by moving rows between the two
         * lists.
         */
        public boolean isCellEditable(int row, int column) {
            return getModelColumn(column) == DIRECTION_COL;
        }

        /**
         * Tokenises on spaces and commas. Each name becomes a row when the next token arrives:
         * descending if that token is DESC in any case, otherwise ascending, and a name still
         * pending at the end is added last. For example, 'a, b DESC, c' gives rows (a, asc), (b,
         * desc), (c, asc) and returns {a, b, c}. A DESC with no name before it adds a row with a
         * null name. The whole model is replaced each time.
         */
        Set populate(String query) {
            StringTokenizer st = new StringTokenizer(query, " ,");
            Set ret = new HashSet();
            DefaultTableModel tableModel = new DefaultTableModel(COLUMN_NAMES, 0);
            Object[] data = new Object[2];
            String lastToken = null;
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                if (token.equalsIgnoreCase("DESC")) {
                    data[COLUMN_COL] = lastToken;
                    data[DIRECTION_COL] = new Integer(DESCENDING);
                    lastToken = null;
                    tableModel.addRow(data);
                } else {
                    if (lastToken != null) {
                        data[COLUMN_COL] = lastToken;
                        data[DIRECTION_COL] = new Integer(ASCENDING);
                        tableModel.addRow(data);
                    }
                    lastToken = token;
                    ret.add(token);
                }
            }
            if (lastToken != null) {
                data[COLUMN_COL] = lastToken;
                data[DIRECTION_COL] = new Integer(ASCENDING);
                tableModel.addRow(data);
            }
            setModel(tableModel);
            return ret;
        }
    }

    class WindowHandler extends WindowAdapter {
        WindowHandler() {
        }

        @Override
        public void windowClosing(WindowEvent event) {
            // Yes saves through OKAction and then hides; No hides without setting result; Cancel,
            // or dismissing the question box (CLOSED_OPTION, which matches no case), keeps the
            // editor open.
            if (modified) {
                String msg = IDEMsg.getMessage("SaveChangesTitle");
                int result = JOptionPane.showConfirmDialog(OrderByEditor.this, msg, msg, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);
                switch (result) {
                    case JOptionPane.CANCEL_OPTION:
                        return;
                    case JOptionPane.YES_OPTION:
                        // ok is basically the save for this dialog
                        okAction.actionPerformed(null);
                        // fall through to NO_OPTION
                    case JOptionPane.NO_OPTION:
                        setVisible(false);
                }
            } else {
                setVisible(false);
            }
        }
    }

    class CancelAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent event) {
            // The caller gets back the clause it passed in, unchanged.
            OrderByEditor.this.result = originalClause;
            OrderByEditor.this.setVisible(false);
            dispose();
        }
    }

    class OKAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent event) {
            // The result is rebuilt from the table, so directions edited in place are included.
            OrderByEditor.this.result = includeTable.getRowDataAsString();
            OrderByEditor.this.setVisible(false);
            dispose();
        }
    }

    class IncludeAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent event) {
            // The values are captured once, before the loop removes them from the exclude model
            // and changes its selection.
            Object[] selectedValues = excludeList.getSelectedValues();
            int[] excludeIndices = excludeList.getSelectedIndices();

            // A maxSortColumns of 0 disables the limit; otherwise the whole move is refused when
            // it would go over. For example, a limit of 5 with 4 rows and 2 selected gives 6 > 5,
            // which shows an error and changes nothing.
            if ((maxSortColumns != 0) && ((includeTable.getRowCount() + excludeIndices.length) > maxSortColumns)) {
                IDE.theFrame.displayError(IDEMsg.getMessage("OrderByColumnError"));
                return;
            }

            for (int i = 0; i < selectedValues.length; i++) {
                Object[] data = new Object[2];
                data[IncludeTable.COLUMN_COL] = selectedValues[i];
                data[IncludeTable.DIRECTION_COL] = new Integer(ASCENDING);
                int size = includeTable.getRowCount();
                // Each value is appended at the end of the table as ascending and then selected,
                // so the last one moved ends up selected.
                includeTable.insertRow(size, data);
                includeTable.selectCell(size, 0);
                excludeListModel.removeElement(selectedValues[i]);
            }
            OrderByEditor.this.setModified(true);
            excludeButton.setEnabled(true);
            includeButton.setEnabled(false);
        }
    }

    class ExcludeAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent event) {
            Table table = includeTable;
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            // getSelectedRow gives the first selected row, so only that row moves even when
            // several are selected, and its direction is dropped.
            int selectedRow = table.getSelectedRow();
            Object name = model.getValueAt(selectedRow, 0);
            excludeListModel.addElement(name);
            // Selecting the returned name scrolls it into view and, through valueChanged, enables
            // the include button.
            excludeList.setSelectedValue(name, true);
            includeTable.removeRow(selectedRow);
            includeTable.clearSelection();
            excludeButton.setEnabled(false);
            OrderByEditor.this.setModified(true);
        }
    }

    class HelpAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent event) {
            IDE.theFrame.displayHelp(HELP_FILE);
        }
    }

    class UpAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent event) {
            Table table = includeTable;
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            int selectedRow = table.getSelectedRow();
            Object[] data = new Object[] { model.getValueAt(selectedRow, 0), model.getValueAt(selectedRow, 1) };
            // Moves the row by removing it and reinserting it one place higher. valueChanged
            // enables this only when the row is not first, so selectedRow - 1 is at least 0.
            table.removeRow(selectedRow);
            table.insertRow(selectedRow - 1, data);
            // Reselecting the moved row lets valueChanged re-evaluate the up and down buttons at
            // the row's new position.
            table.selectCell(selectedRow - 1, 0);
            OrderByEditor.this.setModified(true);
        }
    }

    class DownAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent event) {
            Table table = includeTable;
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            int selectedRow = table.getSelectedRow();
            Object[] data = new Object[] { model.getValueAt(selectedRow, 0), model.getValueAt(selectedRow, 1) };
            // Mirror of UpAction. It is enabled only when the row is not last, so selectedRow + 1
            // is at most the row count left after the removal.
            table.removeRow(selectedRow);
            table.insertRow(selectedRow + 1, data);
            table.selectCell(selectedRow + 1, 0);
            OrderByEditor.this.setModified(true);
        }
    }
}
