/*
 * Shows the current project's source directories in a one-column editable table and writes them
 * back to the project on apply. populate loads Project.currentProject.sourceNames into a fresh
 * table model. The user then adds rows through a directory chooser, edits them, or reorders them
 * with the up and down buttons. apply stores the trimmed, non-empty rows back in table order.
 * isPanelValid reports whether an open cell edit can be finished, and the outer panel only sizes
 * the nested table to fill its bounds.
 */
package com.torrovo.nxj.ide;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Displays and edits the project's list of source paths.
 */
public class SourcePathPanel extends PropertyDialogPanel {
    //=====================
    // Instance Variables
    //=====================
    private MyAddDeleteTable addDeleteTable = new MyAddDeleteTable();

    //=========================
    // Private Static Variables
    //=========================
    private static final int LH_GAP = 20;
    /**
     * Together with LH_GAP, this widens only the preferred size; doLayout still gives the table
     * the full panel width, so the gaps do not appear as margins.
     */
    private static final int RH_GAP = 20;

    //===============
    // Constructors
    //===============
    public SourcePathPanel() {
        add(addDeleteTable);
    }

    //==================
    // Instance Methods
    //==================
    /**
     * Lays out the components in this panel.
     */
    public void doLayout() {
        Dimension size = getSize();
        addDeleteTable.setBounds(0, 0, size.width, size.height);
        // validate makes the table lay out its own children at once for the new bounds.
        addDeleteTable.validate();
    }
    /**
     * Returns the preferred size of this panel, which is the preferred
     * size of the contained <code>AddDeleteTable</code> plus side gaps.
     */
    public Dimension getPreferredSize() {
        Dimension d = addDeleteTable.getPreferredSize();

        // Example: a table preferring 400 by 300 pixels gives a preferred size of 440 by 300.
        return new Dimension(LH_GAP + d.width + RH_GAP, d.height);
    }
    /**
     * Valid if any cell being edited can stop editing.
     */
    public boolean isPanelValid(boolean applying) {
        // The applying flag is not consulted; the result depends only on whether the open edit, if
        // any, can be finished.
        return addDeleteTable.stopCellEditing();
    }
    /**
     * Makes the changes to the list of source paths.
     */
    public void apply() {
        addDeleteTable.apply();
    }
    /**
     * Sets the initial list to the current project's source path list.
     */
    public void populate() {
        // Passes this panel so it is registered as a listener on the new table model.
        addDeleteTable.populate(this);
    }

    //==================
    // Nested Classes
    //==================
    /**
     * The table containing all the source paths.
     */
    static class MyAddDeleteTable extends AddDeleteTable
                                  implements ListSelectionListener, TableModelListener {
        /**
         * One chooser is reused for every add, so it keeps the directories-only setup made in the
         * constructor.
         */
        private OpenFileChooser chooser = new OpenFileChooser();
        private JButton upButton = new JButton();
        private JButton downButton = new JButton();
        /**
         * Last directory approved in the chooser. It seeds the chooser's start folder and is
         * returned when the chooser is cancelled. It stays null until the first approval.
         */
        private String lastPath;
        /**
         * Set to true by tableChanged on any change to the model that populate installs.
         */
        private boolean changedSinceApply;

        // Columns of the table
        private static final int NAME_COL = 0;
        
        // The names of the columns
        private static final String[] columnNames = {
            IDEMsg.getMessage("Library"),
        };
        
        // The widths of the columns
        private static final int[] columnWidths = {
            400,
        };
        
        /**
         * Built once when the class loads. Relative paths, whether typed by the user or held in
         * lastPath, are looked up under this folder. If the property is unset, string
         * concatenation makes the prefix start with "null".
         */
        private static final String
            projectsDir = System.getProperty("unify.work") + "/projects/";

        //===============
        // Constructors
        //===============
        MyAddDeleteTable() {
            // The superclass sets up the single Library column, 400 pixels wide.
            super(columnNames, columnWidths);
            Table table = getTable();

            // Sorting is off because apply saves rows in their on-screen order, and that order is
            // what the up and down buttons control.
            table.setSortingEnabled(false);
            table.setAutoInsert(false);

            ImageIcon upIcon = IconFactory.loadIcon("images/up.gif");
            ImageIcon downIcon = IconFactory.loadIcon("images/down.gif");

            upButton.setIcon(upIcon);
            upButton.setDisabledIcon(IconFactory.getStippledIcon(upIcon));
            // Both arrows start disabled; valueChanged enables them once a movable row is
            // selected.
            upButton.setEnabled(false);
            upButton.addActionListener(new UpAction());

            downButton.setIcon(downIcon);
            downButton.setEnabled(false);
            downButton.setDisabledIcon(IconFactory.getStippledIcon(downIcon));
            downButton.addActionListener(new DownAction());

            addButton(2, upButton);
            addButton(3, downButton);

            // Selection changes drive valueChanged, which keeps the arrow buttons in step with the
            // selected row.
            table.getSelectionModel().addListSelectionListener(this);
            chooser.setDialogTitle(IDEMsg.getMessage("ChooseLabel"));
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);
            // Only directories can be picked, which matches the directory check in isCellValid.
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setMultiSelectionEnabled(false);
        }

        //==================
        // Instance Methods
        //==================
        public void apply() {
            DefaultTableModel dtm = (DefaultTableModel)table.getTable().getModel();
            int size = dtm.getRowCount();
            ArrayList files = new ArrayList(size);
            String filename;

            // Each value is trimmed and blanks are dropped. For example, rows "src ", "" and "lib"
            // store {"src", "lib"}, and an empty table stores an empty array.
            for (int i = 0; i < size; ++i) {
                filename = ((String)dtm.getValueAt(i, NAME_COL)).trim();
                if (filename.length() != 0) {
                    files.add(filename);
                }
            }
            // Replaces the project's whole array rather than merging with it.
            Project.currentProject.sourceNames =
                (String[])files.toArray(new String[files.size()]);
        }
        /*
         * Lets the user choose a directory; if the chooser is cancelled,
         * the previously chosen path is returned.
         */
        protected Object doAction(Object pseudo, int row, int col) {
            File currentDir;
            // Starts from lastPath so the chooser reopens where the user last approved a folder.
            String s = lastPath;

            if (s != null && s.length() != 0) {
                currentDir = new File(s);
                // Example: lastPath "src" resolves to projectsDir + "src", while an absolute path
                // is used as is. With no lastPath, the chooser opens in projectsDir itself.
                if (!currentDir.isAbsolute()) {
                    currentDir = new File(projectsDir + s);
                }
            } else {
                currentDir = new File(projectsDir);
            }
            chooser.setCurrentDirectory(currentDir);
            String title = IDEMsg.getMessage("Add");
            // showDialog blocks until the user approves or cancels, and the button is labelled
            // with the Add message.
            int selection = chooser.showDialog(IDE.theFrame, title);

            if (selection == JFileChooser.APPROVE_OPTION) {
                s = chooser.getSelectedFile().getAbsolutePath();
                lastPath = s;
            }
            // On cancel this is lastPath unchanged, which is null if nothing was ever approved.
            return s;
        }
        protected Object[] getComboValues(int row, int col) {
            return new String[0];
        }
        protected int getStyle(int row, int col) {
            return 4;
        }
        protected void insertRow() {
            Table table = getTable();

            // New rows start empty. Empty paths pass isCellValid and are dropped by apply, so an
            // unfilled row leaves the saved list unchanged.
            table.insertRow(new Object[] {
                              "",
                          });
        }
        /**
         * Checks that the path names an existing, readable directory.
         * Displays an error and returns false if it does not.
         * Empty paths are accepted.
         */
        public boolean isCellValid(Object s, int row, int col) {
            DefaultTableModel dtm = (DefaultTableModel)table.getTable().getModel();
            // Checks run in order: a blank path passes, then existence, readability and directory
            // type are tested. The first failure shows its message and returns false.
            String path = ((String)s).trim();

            if (path.length() == 0) {
                return true;
            }

            File file = new File(path);

            // Relative paths resolve against projectsDir, the same way doAction resolves lastPath.
            if (!file.isAbsolute()) {
                file = new File(projectsDir + path);
            }
            if (!file.exists()) {
                IDE.theFrame.displayError(IDEMsg.getMessage("FileNotFoundError",
                                                   new Object[] {path}));
                return false;
            }
            if (!file.canRead()) {
                IDE.theFrame.displayError(IDEMsg.getMessage("ReadError",
                                                   new Object[] {path}));
                return false;
            }
            if (!file.isDirectory()) {
                IDE.theFrame.displayError(IDEMsg.getMessage("ReadError",
                                                   new Object[] {path}));
                return false;
            }
            return true;
        }
        private void populate(SourcePathPanel el) {
            Table table = this.table.getTable();
            // Each call builds a fresh model, so repeated populate calls do not pile rows onto an
            // earlier model.
            DefaultTableModel dm = new DefaultTableModel(columnNames, 0);
            String[] libNames = Project.currentProject.sourceNames;
            Object[] data = new Object[1];

            // DefaultTableModel.addRow copies the array into a new row, so the same data array can
            // be reused for each entry.
            for (int i = 0; i < libNames.length; ++i) {
                data[NAME_COL] = libNames[i];
                dm.addRow(data);
            }
            table.setModel(dm);
            // Both the panel and this table hear every later change. The rows are added before the
            // listeners, so loading itself does not set changedSinceApply.
            dm.addTableModelListener(el);
            dm.addTableModelListener(this);
            if (Project.currentProject != null
                && !Project.currentProject.canWrite()) {
                // For a read-only project the table cannot be edited, and valueChanged then keeps
                // both arrows disabled through editable.
                setEditable(false);
            }
        }
        public void tableChanged(TableModelEvent tme) {
            // Any insert, delete, move or cell edit marks the list as changed.
            changedSinceApply = true;
        }
        /**
         * Enables or disables the up-arrow and down-arrow buttons.
         */
        public void valueChanged(ListSelectionEvent lse) {
            Table table = this.table.getTable();
            DefaultTableModel dtm = (DefaultTableModel)table.getModel();
            int row = table.getSelectedRow();
            int nrows = dtm.getRowCount();

            // With no selection, row is -1, so both arrows are disabled. Row 0 cannot
            // move up.
            upButton.setEnabled(editable && nrows > 0 && row > 0);
            // The last row cannot move down.
            downButton.setEnabled(editable && nrows > 0 && row >= 0 && row < nrows - 1);
        }
        //===============================
        // Nested Classes
        //===============================
        /**
         * Moves the current row down one place.
         */
        class DownAction extends AbstractAction {
            public void actionPerformed(ActionEvent e) {
                Table table = MyAddDeleteTable.this.table.getTable();

                // Any open edit is finished first; if it cannot be finished, nothing moves.
                if (!table.stopCellEditing()) {
                    return;
                }
                DefaultTableModel dtm = (DefaultTableModel)table.getModel();
                int col = table.getSelectedColumn();
                int row = table.getSelectedRow();
                // Copies the row's one value before the row is removed.
                Object[] data = new Object[] { dtm.getValueAt(row, NAME_COL) };

                table.removeRow(row);
                // Removing the row and reinserting it one place lower swaps it with the next row.
                // For example, rows A, B, C with B selected become A, C, B, and the selection
                // follows B to row 2 in the same column. The button is enabled only when a next
                // row exists.
                table.insertRow(row + 1, data);
                table.selectCell(row + 1, col);
            }
        }
        /**
         * Moves the current row up one place.
         */
        class UpAction extends AbstractAction {
            public void actionPerformed(ActionEvent e) {
                Table table = MyAddDeleteTable.this.table.getTable();

                if (!table.stopCellEditing()) {
                    return;
                }
                DefaultTableModel dtm = (DefaultTableModel)table.getModel();
                int col = table.getSelectedColumn();
                int row = table.getSelectedRow();
                Object[] data = new Object[] { dtm.getValueAt(row, NAME_COL) };

                table.removeRow(row);
                // Mirror of DownAction: with B selected, rows A, B, C become B, A, C, and the
                // selection moves to row 0. The button is enabled only for rows below the first.
                table.insertRow(row - 1, data);
                table.selectCell(row - 1, col);
            }
        }
    }
}
