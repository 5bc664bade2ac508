/*
 * Shows a modal dialog where the user reviews the tables and columns a converter produced before a
 * database is created. It returns the descriptor array on OK and null otherwise. display builds
 * the dialog, which holds an InnerPanel laying out a message, a scrolled ImportTable and OK/Cancel
 * buttons. The panel's actions set the outer result field and close the dialog, and because the
 * dialog is modal, display reads result only after that. ImportTable shows a flat tree: a bold row
 * per table that can be expanded or collapsed, followed by rows for its non-extra columns sorted
 * by name. Edits in the grid are written straight into the shared TableDescriptor and
 * ColumnDescriptor objects as they happen.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

class ImportDBDialog extends JDialog {
    private static final int TOP_BORDER = 75;
    private static final int BUTTON_WIDTH = 80;
    private static final int LH_GAP = 20;
    private static final int RH_GAP = 10;
    private static final int BUTTON_GAP = 10;
    private static final int ROW_GAP = 10;
    private static final int TOP_BOTTOM_GAP = 20;
    private static final int LABEL_GAP = 20;
    private static final int FIELD_WIDTH = 255;
    private static final int WIDTH = 600;
    private static final int HEIGHT = 300;

    private InnerPanel innerPanel;
    /**
     * Stays null unless OKAction runs, so Cancel, Escape or closing the window all make display
     * return null.
     */
    private LotusNotesConverter.TableDescriptor[] result;

    /**
     * Column names that isCellEditable locks in the Name column, so these rows cannot be renamed.
     */
    private static final String[] systemColumnsNames = {
        "formName", "notesId", "parentId", "createdTime", "modifiedTime"
    };
    /**
     * Filled once by the static block below from systemColumnsNames, for lookups by name.
     */
    private static final HashSet systemColumns = new HashSet(systemColumnsNames.length);

    static {
        for (int i = 0; i < systemColumnsNames.length; i++) {
            systemColumns.add(systemColumnsNames[i]);
        }
    }

    public ImportDBDialog(LotusNotesConverter.TableDescriptor[] tables) {
        // The dialog is modal and owned by the IDE frame, which is what makes setVisible(true) in
        // display block until the dialog is hidden.
        super(IDE.theFrame, IDEMsg.getMessage("CreateDatabaseTitle"), true);
        innerPanel = new InnerPanel(tables);
        getContentPane().add(innerPanel);
    }

    public static LotusNotesConverter.TableDescriptor[] display
        (LotusNotesConverter.TableDescriptor[] tables, String[] colTypes)
    {
        Rectangle bounds = IDE.theFrame.getBounds();
        ImportDBDialog dialog = new ImportDBDialog(tables);
        Insets insets = dialog.getInsets();

        // A null colTypes keeps ImportTable's built-in types list as the Type combo choices.
        if (colTypes != null) {
            dialog.innerPanel.table.dbColumnTypes = colTypes;
        }
        // Centers the dialog over the IDE frame and clamps the position at zero so x and y are
        // never negative. For example, a frame at x=100 of width 1000 gives x = 100 + 400/2 = 300,
        // while a 400-wide frame at x=0 gives -100, clamped to 0. The insets are added to the
        // height so the content area itself keeps HEIGHT.
        dialog.setBounds(Math.max(0, bounds.x + (bounds.width - WIDTH)/2),
                         Math.max(0, bounds.y + (bounds.height - HEIGHT)/2),
                         WIDTH, HEIGHT + insets.top + insets.bottom);
        dialog.validate();

        // Blocks here until OKAction or CancelAction hides the dialog, because the dialog is
        // modal.
        dialog.setVisible(true);
        return dialog.result;
    }


    /**
     * Content pane of the dialog. It overrides doLayout to place its four children by hand, and
     * its two actions close the outer dialog.
     */
    class InnerPanel extends JPanel {
        private LotusNotesConverter.TableDescriptor[] tables;
        private JButton okButton = new JButton();
        private JButton cancelButton = new JButton();
        private AbstractAction okAction = new OKAction();
        private AbstractAction cancelAction = new CancelAction();
        private ImportTable table = new ImportTable();
        private JScrollPane scroller = new JScrollPane(table);
        /**
         * Wraps at word boundaries and is skipped by focus traversal, so Tab never lands on the
         * read-only message.
         */
        private UnfocusableTextArea messageArea = new UnfocusableTextArea();

        public InnerPanel(LotusNotesConverter.TableDescriptor[] tables) {
            this.tables = tables;

            MnemonicMessage okMM     = IDEMsg.getMnemonicMessage("OkMM");
            MnemonicMessage cancelMM = IDEMsg.getMnemonicMessage("CancelMM");
            String msg = IDEMsg.getMessage("CreateDatabaseMsg");
            messageArea.setText(msg);
            messageArea.setLineWrap(true);
            messageArea.setWrapStyleWord(true);
            messageArea.setOpaque(false);
            // Takes the panel's font and a transparent background, so the text looks like part of
            // the panel rather than an input box.
            messageArea.setFont(getFont());
            messageArea.setEditable(false);
            add(messageArea);
            add(scroller);

            okButton.setText(okMM.getText());
            okButton.setMnemonic(okMM.getMnemonic());
            okButton.addActionListener(okAction);
            add(okButton);

            cancelButton.setText(cancelMM.getText());
            cancelButton.setMnemonic(cancelMM.getMnemonic());
            cancelButton.addActionListener(cancelAction);
            cancelButton.addActionListener(cancelAction);
            add(cancelButton);

            // Enter and Escape are bound while focus is anywhere inside the panel, so they confirm
            // or cancel from the grid or the buttons.
            registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            registerKeyboardAction(cancelAction, "",
                                   KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            // Hands the same array to the grid, which keeps it for uniqueness checks, row mapping
            // and edits written back into the descriptors.
            table.populate(tables);
        }

        /**
         * Pins the message to the top and the buttons to the bottom right, and gives the scroller
         * the height between them. Both buttons get the wider preferred width. For example, on a
         * 600-wide panel with a widest button of 75, bx = 600 - 150 - 20 - 10 = 420, and Cancel
         * sits at 420 + 75 + 10 = 505, ending 20 pixels from the right edge.
         */
        public void doLayout() {
            Dimension messageSize = messageArea.getPreferredSize();
            Dimension size = getSize();
            Dimension okSize = okButton.getPreferredSize();
            Dimension cancelSize = cancelButton.getPreferredSize();
            int bw = Math.max(okSize.width, cancelSize.width);
            int bx = size.width - 2*bw - LH_GAP - RH_GAP;
            int by = size.height - okSize.height - TOP_BOTTOM_GAP;
            // The scroller's bottom stops 30 pixels above the top of the buttons; on a short
            // enough panel fh becomes zero or negative.
            int n = by - 30;
            // The grid starts one LABEL_GAP below the message, which itself starts LABEL_GAP from
            // the top.
            int fy = LABEL_GAP + messageSize.height + LABEL_GAP;
            int fh = n - fy;

            messageArea.setBounds(LH_GAP, LABEL_GAP, size.width - LH_GAP*2,
                                  messageSize.height);
            scroller.setBounds(LH_GAP, fy, size.width - LH_GAP*2, fh);
            okButton.setBounds(bx, by, bw, okSize.height);
            cancelButton.setBounds(bx + bw + BUTTON_GAP, by, bw, okSize.height);
        }

        /**
         * Width is the larger of both buttons plus their gaps and the scroller plus side margins.
         * Height is three 20-pixel gaps plus a button row plus at least HEIGHT for the grid.
         */
        public Dimension getPreferredSize() {
            Dimension okSize = okButton.getPreferredSize();
            Dimension scrollerSize = scroller.getPreferredSize();
            Dimension cancelSize = cancelButton.getPreferredSize();
            int bw = Math.max(okSize.width, cancelSize.width);
            int bh = okSize.height;

            int width = Math.max(bw + bw + LH_GAP*2 + BUTTON_GAP, scrollerSize.width + LH_GAP*2);
            int height = TOP_BOTTOM_GAP + bh + TOP_BOTTOM_GAP + TOP_BOTTOM_GAP +
                Math.max(HEIGHT, scrollerSize.height);
            return new Dimension(width, height);
        }

        class UnfocusableTextArea extends JTextArea {
            public boolean isFocusTraversable() {
                return false;
            }
        }

        class OKAction extends AbstractAction {
            public void actionPerformed(ActionEvent e) {
                // Hands back the very array given to the constructor; any edits already live
                // inside its descriptors.
                result = InnerPanel.this.tables;
                ImportDBDialog.this.setVisible(false);
                ImportDBDialog.this.dispose();
            }
        }

        class CancelAction extends AbstractAction {
            public void actionPerformed(ActionEvent e) {
                // result is left untouched here, so display returns null.
                ImportDBDialog.this.setVisible(false);
                ImportDBDialog.this.dispose();
            }
        }
    }

    /**
     * Grid of tables and their columns, built on the project's Table class. The Name cell encodes
     * each row's kind: a table row holds the bare table name, and a column row holds the table
     * name, DELIMITER and the column name. The renderer, the editor, editability and click
     * handling all test for the delimiter to tell the two apart. objects lists every table and
     * column in a fixed order whatever is collapsed, and getAbsRow maps visible rows onto it.
     */
    static class ImportTable extends Table {
        private LotusNotesConverter.TableDescriptor[] tables;
        private static final String DELIMITER = ";";
        private Object[] objects = new Object[0]; // entries of type 'TableDescriptor' or 'ColumnDescriptor'
        private HashSet expanded = new HashSet();  // names of expanded tables
        private ImageIcon plusIcon = IconFactory.loadIcon("images/Lplus.gif");
        private ImageIcon minusIcon = IconFactory.loadIcon("images/Lminus.gif");
        private ImageIcon blankIcon = IconFactory.loadIcon("images/blank.gif");

        /**
         * False while refresh rebuilds the model, so tableChanged ignores events raised during the
         * rebuild.
         */
        private boolean populated;
        /**
         * Re-entrancy guard. tableChanged writes back into the model (the rebuilt Name value, the
         * reset width), which fires tableChanged again, and the flag makes those nested calls
         * return at once.
         */
        private boolean inTableChanged;


        private static final String[] columnNames = new String[] {
            IDEMsg.getMessage("Name"),
            IDEMsg.getMessage("Type"),
            IDEMsg.getMessage("Width"),
            IDEMsg.getMessage("Index")
        };
        /**
         * Style code per model column, passed to Table and returned by getStyle, indexed NAME_COL
         * through INDEX_COL.
         */
        private static final int[] styles = new int[] {
            0,
            3,
            0,
            2
        };

        private static final int NAME_COL = 0;
        private static final int TYPE_COL = 1;
        private static final int WIDTH_COL = 2;
        private static final int INDEX_COL = 3;

        /**
         * Default Type combo choices, used when display was given no colTypes.
         */
        private static final String[] types = { "char", "numeric", "datatime", "varchar", "clob"};
        private String[] dbColumnTypes;

        ImportTable() {
            super(columnNames, styles);
            // Sorting stays off because getAbsRow and objects assume the rows appear in the order
            // refresh adds them.
            setSortingEnabled(false);
        }

        /**
         * Styles only the Name column. Table rows are bold with a minus icon when expanded or a
         * plus icon when collapsed. Column rows are plain with a blank icon and show only the text
         * after the delimiter, so "orders;total" displays as "total". Every other column gets a
         * null icon, which clears any icon left on the reused renderer label.
         */
        protected void configureCellRenderer
            (Component component, Object value, int row, int column, boolean isSelected)
        {
            if (!(component instanceof JLabel)) {
                return;
            }
            int modelColumn = getModelColumn(column);
            JLabel label = (JLabel)component;
            ImageIcon icon = null;
            if (modelColumn == NAME_COL) {
                String str = (String)value;
                Color fg = Color.black;
                int i = str.indexOf(DELIMITER);
                int style;
                if (i == -1) {
                    style = Font.BOLD;
                    icon = expanded.contains(str) ? minusIcon : plusIcon;
                } else {
                    style = Font.PLAIN;
                    icon = blankIcon;
                    label.setText(str.substring(i + 1));
                }
                component.setFont(component.getFont().deriveFont(style));
                // White text on selected rows, black otherwise.
                if (isSelected) {
                    fg = Color.white;
                }
                component.setForeground(fg);
            }
            label.setIcon(icon);
        }

        /**
         * Mirrors the renderer for the Name editor: bold for table rows, plain for column rows,
         * with a column edited by its bare name. Seven leading spaces are prepended in both cases.
         * tableChanged trims the value before renaming, and isIdentifierValid trims before
         * checking.
         */
        protected void configureEditor
            (Component component, Object value, int row, int column)
        {
            if (getModelColumn(column) != NAME_COL || !(component instanceof JTextField)) {
                return;
            }
            JTextField field = (JTextField)component;
            String str = (String)value;
            Color fg = Color.black;
            int i = str.indexOf(DELIMITER);
            int style;
            if (i == -1) {
                style = Font.BOLD;
                field.setText("       " + str);
            } else {
                style = Font.PLAIN;
                field.setText("       " + str.substring(i + 1));
            }
            component.setFont(component.getFont().deriveFont(style));
            component.setForeground(fg);
        }

        /**
         * A mouse gesture on a real row never starts editing the Name column, so those clicks are
         * left to mouseClicked for expand and collapse. Other columns and edits started from the
         * keyboard fall through to the base class, where isCellEditable still applies.
         */
        public boolean editCellAt(int row, int column, EventObject e) {
            if (row >= 0 && e instanceof MouseEvent) {
                MouseEvent me = (MouseEvent)e;
                int x = me.getX();

                if ((getModelColumn(column) == NAME_COL)) {
                    return false; // Never edit Name column
                }
            }
            return super.editCellAt(row, column, e);
        }

        /**
         * The same choice list serves every row and column.
         */
        protected Object[] getComboValues(int row, int column) {
            return (dbColumnTypes != null) ? dbColumnTypes : types;
        }

        protected int getStyle(int row, int column) {
            int modelColumn = getModelColumn(column);
            return styles[modelColumn];
        }

        /**
         * A Name cell is editable only on a column row whose column is not in systemColumns, so
         * "orders;notesId" is locked and "orders;total" is not. Other cells are editable only on
         * column rows, found through getAbsRow because those cells carry no kind marker.
         */
        public boolean isCellEditable(int row, int column) {
            if (getModelColumn(column) == NAME_COL) {
                String name = (String)getValueAt(row, column);
                int i = name.indexOf(DELIMITER);
                if (i == -1) {
                    return false; // table name
                }
                name = name.substring(i + 1);
                if (systemColumns.contains(name)) {
                    return false; // system column
                }
            } else {
                int absRow = getAbsRow(row);
                if (objects[absRow] instanceof LotusNotesConverter.TableDescriptor) {
                    return false; // table row
                }
            }
            return true;
        }

        /**
         * Checks only the Name column, showing an error and rejecting the edit when a table name
         * clashes with another table or is not a valid dotted name. A column name is rejected when
         * it clashes with a sibling in the same table or is not a valid identifier. The clash test
         * skips the descriptor being edited, so re-entering the current name is accepted.
         */
        public boolean isCellValid(Object value, int row, int column) {
            if (getModelColumn(column) == NAME_COL) {
                String str = (String)value;
                int absRow = getAbsRow(row);
                Object object = objects[absRow];
                if (object instanceof LotusNotesConverter.TableDescriptor) {
                    LotusNotesConverter.TableDescriptor td = (LotusNotesConverter.TableDescriptor)object;
                    for (int i = 0; i < tables.length; i++) {
                        if (tables[i].name.equals(str) && tables[i] != td) {
                            IDE.theFrame.displayError("Table names must be unique");
                            return false;
                        }
                    }
                    if (!isTableNameValid(str)) {
                        IDE.theFrame.displayError("The table name is invalid");
                        return false;
                    }
                } else {
                    LotusNotesConverter.ColumnDescriptor cd = (LotusNotesConverter.ColumnDescriptor)object;
                    for (Iterator iterator = cd.table.columns.values().iterator();
                         iterator.hasNext();)
                    {
                        LotusNotesConverter.ColumnDescriptor col = (LotusNotesConverter.ColumnDescriptor)iterator.next();
                        if (col.name.equals(str) && col != cd) {
                            IDE.theFrame.displayError("Column names must be unique");
                            return false;
                        }
                    }
                    if (!isIdentifierValid(str)) {
                        IDE.theFrame.displayError("The table name is invalid");
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Trims, then requires a Java identifier start character followed only by identifier part
         * characters. For example, "total_2" passes, while "2total" and an empty or blank string
         * fail.
         */
        private boolean isIdentifierValid(String str) {
            char[] chars = str.trim().toCharArray();
            if ((chars.length == 0) || !Character.isJavaIdentifierStart(chars[0])) {
                return false;
            }
            for (int i = 1; i < chars.length; i++) {
                if (!Character.isJavaIdentifierPart(chars[i])) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Accepts at most three dot-separated parts, each a valid identifier. For example,
         * "sales.orders" passes, "a.b.c.d" fails on its count, and "sales.2x" fails on its second
         * part.
         */
        private boolean isTableNameValid(String str) {
            StringTokenizer st = new StringTokenizer(str, ".");
            if (st.countTokens() > 3) {
                return false;
            }
            while (st.hasMoreTokens()) {
                if (!isIdentifierValid(st.nextToken())) {
                    return false;
                }
            }
            return true;
        }

        /**
         * On a table row's Name cell, a double-click anywhere or a single click within the icon's
         * width from the cell's left edge toggles that table's expanded state and rebuilds the
         * grid. With a 16-pixel icon, a click at xoffset 10 toggles and a single click at 40 does
         * not. All other clicks go to the base class.
         */
        public void mouseClicked(MouseEvent e) {
            Point point = new Point(e.getX(), e.getY());
            int row = rowAtPoint(point);
            int column = columnAtPoint(point);
            int modelColumn = getModelColumn(column);
            DefaultTableModel tableModel = (DefaultTableModel)getModel();
            Rectangle rect = getCellRect(row, column, false);
            int xoffset = e.getX() - rect.x; // compute x relative to start of cell
            int iconSize = plusIcon.getIconWidth();

            if (modelColumn == NAME_COL && row >= 0 &&
                (e.getClickCount() == 2 || xoffset < iconSize))
            {
                String name = (String)tableModel.getValueAt(row, modelColumn);
                if (name.indexOf(DELIMITER) == -1) {
                    if (expanded.contains(name)) {
                        expanded.remove(name);
                    } else {
                        expanded.add(name);
                    }
                    // refresh replaces the model, so the click is not passed on afterwards.
                    refresh();
                    return;
                }
            }
            super.mouseClicked(e);
       }

        /**
         * Builds objects in the same order refresh lays out a fully expanded grid: each table
         * followed by its non-extra columns sorted by name. Every table starts expanded, so the
         * first refresh sets ncolsUsed for all of them, which getAbsRow later needs once a table
         * is collapsed.
         */
        void populate(LotusNotesConverter.TableDescriptor[] tables)
        {
            this.tables = tables;
            ArrayList list = new ArrayList();
            for (int i = 0; i < tables.length; i++) {
                LotusNotesConverter.TableDescriptor table = tables[i];
                expanded.add(table.name);
                list.add(table);
                Collection co = table.columns.keySet();
                String[] columnNames = (String[])co.toArray(new String[co.size()]);
                // Sorting the key set here and in refresh keeps objects and the visible rows in
                // the same order.
                Arrays.sort(columnNames);
                for (int j = 0; j < columnNames.length; j++) {
                    LotusNotesConverter.ColumnDescriptor dc = (LotusNotesConverter.ColumnDescriptor)table.columns
                        .get(columnNames[j]);
                    if (!dc.extra) {
                        list.add(dc);
                    }
                }
            }
            objects = list.toArray();
            refresh();
        }

        /**
         * Rebuilds a fresh model from tables and expanded instead of editing rows in place. Table
         * rows get empty Type, Width and Index cells, which getAbsRow relies on to spot them. A
         * sqlType with a parenthesis is split, and the last character is dropped as the closing
         * one. For example, "varchar(40)" gives Type "varchar" and Width "40", while "numeric"
         * gives an empty Width.
         */
        void refresh() {
            populated = false;
            DefaultTableModel tableModel = new DefaultTableModel(columnNames, 0);
            // One array is reused for every row, because DefaultTableModel.addRow copies the
            // values into a row vector of its own.
            Object[] row = new Object[4];

            for (int i = 0; i < tables.length; i++) {
                LotusNotesConverter.TableDescriptor table = tables[i];

                row[NAME_COL] = table.name;
                row[TYPE_COL] = "";
                row[WIDTH_COL] = "";
                row[INDEX_COL] = "";
                tableModel.addRow(row);

                if (expanded.contains(table.name)) {
                    Collection co = table.columns.keySet();
                    String[] columnNames = (String[])co.toArray(new String[co.size()]);
                    Arrays.sort(columnNames);
                    int ncols = 0;
                    for (int j = 0; j < columnNames.length; j++) {
                        LotusNotesConverter.ColumnDescriptor dc = (LotusNotesConverter.ColumnDescriptor)table.columns
                            .get(columnNames[j]);
                        if (!dc.extra) {
                            ncols += 1;
                            row[NAME_COL] = table.name + DELIMITER + dc.name;
                            String type = dc.sqlType;
                            int parentIndex = type.indexOf('(');
                            String width;
                            if (parentIndex == -1) {
                                width = "";
                            } else {
                                width = type.substring(parentIndex + 1, type.length() - 1);
                                type = type.substring(0, parentIndex);
                            }
                            row[TYPE_COL] = type;
                            row[WIDTH_COL] = width;
                            row[INDEX_COL] = new Boolean(dc.indexed);
                            tableModel.addRow(row);
                        }
                    }
                    // Updated only while the table is expanded. A collapsed table keeps its last
                    // count, which getAbsRow adds to skip its hidden entries.
                    table.ncolsUsed = ncols;
                }
            }
            this.setModel(tableModel);
            // Reapplied after every setModel, pinning the Index column to its preferred width.
            TableColumn indexColumn = columnModel.getColumn(INDEX_COL);
            int preferredWidth = indexColumn.getPreferredWidth();
            indexColumn.setMinWidth(preferredWidth);
            indexColumn.setMaxWidth(preferredWidth);
            populated = true;
        }

        /**
         * After the base class handles the event, pushes the edited cell back into its descriptor.
         * For the Name column, a column row holding a bare name is renamed and its cell rewritten
         * as "table;name", while a table row renames its TableDescriptor. For other columns, a new
         * Type resets Width first, then sqlType is rebuilt: a type ending in "char" takes its
         * width in parentheses ("char" with "30" becomes "char(30)"), others stay bare, and
         * indexed follows the Index cell.
         */
        public void tableChanged(TableModelEvent e) {
            if (inTableChanged) {
                return;
            }
            inTableChanged = true;
            super.tableChanged(e);
            TableModel model = getModel();
            int row = e.getFirstRow();
            int col = getModelColumn(e.getColumn());
            // Skips events raised during refresh and header or out-of-range rows. The guard flag
            // must be cleared on this path too, or every later edit would be ignored.
            if (!populated || row < 0 || row >= model.getRowCount()) {
                inTableChanged = false;
                return;
            }
            String val = (String)model.getValueAt(row, NAME_COL);
            int absRow = getAbsRow(row);
            Object object = objects[absRow];

            if (col == NAME_COL) {
                if (object instanceof LotusNotesConverter.ColumnDescriptor) {
                    // Only a bare name counts as a new edit; a value already in table;column form
                    // is left as it is.
                    if (val.indexOf(DELIMITER) == -1) {
                        LotusNotesConverter.ColumnDescriptor cd = (LotusNotesConverter.ColumnDescriptor)object;
                        String newName = val.trim();
                        String newVal = cd.table.name + DELIMITER + newName;
                        cd.rename(newName);
                        model.setValueAt(newVal, row, col);
                    }
                } else {
                    ((LotusNotesConverter.TableDescriptor)object).rename(val.trim());
                }
            } else {
                if (col == TYPE_COL) {
                    String type = (String)model.getValueAt(row, TYPE_COL);
                    String newVal = (type.equalsIgnoreCase("char")) ? "30" : "";
                    // Changing the type resets the width cell, to "30" for char and empty otherwise.
                    model.setValueAt(newVal, row, WIDTH_COL);
                }

                String type = (String)model.getValueAt(row, TYPE_COL);
                String width = (String)model.getValueAt(row, WIDTH_COL);
                Boolean index = (Boolean)model.getValueAt(row, INDEX_COL);
                // The cast holds for edits reaching this branch, because isCellEditable blocks the
                // Type, Width and Index cells of table rows.
                LotusNotesConverter.ColumnDescriptor cd = (LotusNotesConverter.ColumnDescriptor)object;
                cd.sqlType = type.toLowerCase().endsWith("char")
                    ? type + "(" + width + ")" : type;
                cd.indexed = index.booleanValue();
            }
            inTableChanged = false;
        }

        // Maps a visible row to its index in 'objects', counting the hidden
        // columns of collapsed tables.
        private int getAbsRow(int row) {
            int absRow = 0;
            for (int i = 0; i < row; i++) {
                String name = (String)model.getValueAt(i, NAME_COL);
                // A row with an empty Type that is not in expanded is a collapsed table, so its
                // ncolsUsed hidden columns are added on top of the row itself. For example, with A
                // (3 columns) collapsed and B expanded with x and y, visible row 2 is x: A adds 3
                // + 1 and B adds 1, giving 5, the index of x in [A, a1, a2, a3, B, x, y].
                if ("".equals((String)model.getValueAt(i, TYPE_COL))
                    && !expanded.contains(name))
                {
                    for (int n = 0; n < tables.length; n++) {
                        LotusNotesConverter.TableDescriptor t = tables[n];
                        if (t.name.equals(name)) {
                            absRow += t.ncolsUsed;
                            break;
                        }
                    }
                }
                absRow += 1;
            }
            return absRow;
        }
    }
}
