/*
 * Edits the current project's expanded classpath as a table with an include-in-WAR check box and
 * one path per row. populate() copies the entries of Project.currentProject into a fresh table
 * model. The user then adds rows through a file chooser, edits them, reorders them with the up and
 * down buttons, or deletes them. apply() writes the rows back in table order as ClassPathEntry
 * objects. populate must run before the other table operations, because they cast and read the
 * model it installs, and the outer panel is added as a listener on that model so it sees later
 * edits.
 */
package com.torrovo.nxj.ide;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;

public class ClassPathEditorPanel extends PropertyDialogPanel {
    /**
     * Table that also listens to its own row selection, so it can enable the up and down buttons.
     */
    static class MyAddDeleteTable extends AddDeleteTable implements ListSelectionListener {
        private OpenFileChooser chooser = new OpenFileChooser();
        /**
         * Absolute path of the last file added. The next chooser opens there; JFileChooser uses
         * the parent folder when given a file.
         */
        private String lastPath;
        private JButton upButton = new JButton();
        private JButton downButton = new JButton();

        /**
         * Moves the selected row down one place and keeps the selected column, e.g. row 2 of 5
         * becomes row 3 and is reselected. valueChanged enables this button only when the row is
         * not the last one.
         */
        static class DownAction extends AbstractAction {
            private final MyAddDeleteTable owner;

            DownAction(MyAddDeleteTable t) {
                owner = t;
            }

            public void actionPerformed(ActionEvent evt) {
                Table t = owner.table.getTable();
                // If the open edit cannot be committed, nothing moves.
                if (!t.stopCellEditing()) {
                    return;
                }
                DefaultTableModel model = (DefaultTableModel) t.getModel();
                int col = t.getSelectedColumn();
                int row = t.getSelectedRow();
                // Both cells are copied before removeRow, which discards them.
                Object[] vals = new Object[2];
                vals[0] = model.getValueAt(row, 0);
                vals[1] = model.getValueAt(row, 1);
                t.removeRow(row);
                t.insertRow(row + 1, vals);
                t.selectCell(row + 1, col);
            }
        }

        /**
         * Mirror of DownAction: row 2 becomes row 1. The button is enabled only when the row is
         * above 0.
         */
        static class UpAction extends AbstractAction {
            private final MyAddDeleteTable owner;

            UpAction(MyAddDeleteTable t) {
                owner = t;
            }

            public void actionPerformed(ActionEvent evt) {
                Table t = owner.table.getTable();
                if (!t.stopCellEditing()) {
                    return;
                }
                DefaultTableModel model = (DefaultTableModel) t.getModel();
                int col = t.getSelectedColumn();
                int row = t.getSelectedRow();
                Object[] vals = new Object[2];
                vals[0] = model.getValueAt(row, 0);
                vals[1] = model.getValueAt(row, 1);
                t.removeRow(row);
                t.insertRow(row - 1, vals);
                t.selectCell(row - 1, col);
            }
        }

        /**
         * Model column indices. getModelColumn maps view columns to these, so the code still works
         * if the user reorders the columns.
         */
        private static final int INCLUDE_COL = 0;
        private static final int CLASSPATH_ENTRY_COL = 1;

        private static final String[] columnNames = {IDEMsg.getMessage("IncludeInWar"), IDEMsg.getMessage("ClasspathEntry"),};

        /**
         * populate later caps the include column at 120 pixels.
         */
        private static final int[] columnWidths = {100, 300,};

        MyAddDeleteTable() {
            super(columnNames, columnWidths);

            chooser.setDialogTitle(IDEMsg.getMessage("ChooseLabel"));
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.setMultiSelectionEnabled(false);

            // buttons for moving entries up/down
            ImageIcon icPlus = IconFactory.loadIcon("images/up.gif");
            ImageIcon icMinus = IconFactory.loadIcon("images/down.gif");
            upButton.setIcon(icPlus);
            upButton.setDisabledIcon(IconFactory.getStippledIcon(icPlus));
            // Both buttons start disabled until valueChanged sees a suitable selection.
            upButton.setEnabled(false);
            upButton.addActionListener(new UpAction(this));
            downButton.setIcon(icMinus);
            downButton.setEnabled(false);
            downButton.setDisabledIcon(IconFactory.getStippledIcon(icMinus));
            downButton.addActionListener(new DownAction(this));
            addButton(2, upButton);
            addButton(3, downButton);
            getTable().getSelectionModel().addListSelectionListener(this);
        }

        /**
         * Builds the new classpath from every row in display order. The casts hold because
         * insertRow and populate put only Boolean and String values in these columns.
         */
        public void apply() {
            DefaultTableModel model = (DefaultTableModel) table.getTable().getModel();
            ClassPathEntry[] newClasspath = new ClassPathEntry[model.getRowCount()];
            for (int i = 0; i < newClasspath.length; i++) {
                Boolean inclFlag = (Boolean) model.getValueAt(i, INCLUDE_COL);
                String str = (String) model.getValueAt(i, CLASSPATH_ENTRY_COL);
                newClasspath[i] = new ClassPathEntry(str, inclFlag.booleanValue());
            }
            Project.currentProject.setExpandedClasspath(newClasspath);
        }

        /**
         * Returns the absolute path of the chosen file, or null if the dialog is not approved. The
         * chooser starts at the last file added, or at the project source directory when there is
         * none.
         */
        protected Object doAction(Object instData, int type, int prop) {
            String rc = "";
            String projectDirPath = Project.currentProject.getSourceDir();

            String path = lastPath;
            File dir;
            // A relative path is joined to the source directory, e.g. "lib" under "/p/src" becomes
            // "/p/src/lib".
            if (path == null || path.length() == 0) {
                dir = new File(projectDirPath);
            } else {
                dir = new File(path);
                if (!dir.isAbsolute()) {
                    path = projectDirPath + "/" + path;
                    dir = new File(path);
                }
            }
            chooser.setCurrentDirectory(dir);

            String title = IDEMsg.getMessage("Add");
            int returnVal = chooser.showDialog(IDE.theFrame, title);
            if (returnVal != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            File f = chooser.getSelectedFile();
            rc = f.getAbsolutePath();

            lastPath = rc;
            return rc;
        }

        protected Object[] getComboValues(int type, int prop) {
            // No column offers combo choices.
            return new String[0];
        }

        protected int getStyle(int type, int prop) {
            // The view index is mapped to the model column, so the style follows the column
            // wherever it is shown.
            int col = table.getTable().getModelColumn(prop);
            // include column is a check box, the entry column a text field
            return col == INCLUDE_COL ? 2 : 4;
        }

        /**
         * New rows are included by default and start with an empty path, which isCellValid rejects
         * when the edit is committed.
         */
        protected void insertRow() {
            Table table = getTable();
            Object[] vals = new Object[2];
            vals[0] = new Boolean(true);
            vals[1] = "";
            table.insertRow(vals);
        }

        /**
         * Only the path column is checked. Blank values, and values holding more than one entry,
         * show an error and return false.
         */
        public boolean isCellValid(Object val, int type, int property) {
            DefaultTableModel model = (DefaultTableModel) table.getTable().getModel();
            int col = table.getTable().getModelColumn(property);
            if (col == CLASSPATH_ENTRY_COL) {
                String classPath = (String) val;
                if (classPath.trim().length() == 0) {
                    String message = IDEMsg.getMessage("ClassPathEmpty");
                    IDE.theFrame.displayError(message);
                    return false;
                }
                // The path separator is ';' on Windows and ':' elsewhere. For example,
                // "a.jar:b.jar" is rejected on Linux because each row must hold exactly one entry.
                if (classPath.indexOf(System.getProperty("path.separator")) != -1) {
                    String message = IDEMsg.getMessage("ClassPathSingleEntry");
                    IDE.theFrame.displayError(message);
                    return false;
                }
            }
            return true;
        }

        /**
         * A new model replaces the old one on each call. The listener is attached only after the
         * rows are added, so the initial fill sends it no events.
         */
        public void populate(ClassPathEditorPanel previewer) {
            Table table = this.table.getTable();
            DefaultTableModel model = new DefaultTableModel(columnNames, 0);

            // The same array is reused because DefaultTableModel.addRow copies its values into a
            // new row.
            Object[] values = new Object[2];
            ClassPathEntry[] expandedClasspath = Project.currentProject.getExpandedClasspath(false);
            for (int i = 0; i < expandedClasspath.length; i++) {
                ClassPathEntry cpe = expandedClasspath[i];
                // Both slash kinds become the platform separator, e.g. "lib\a.jar" shows as
                // "lib/a.jar" on Linux and "lib\a.jar" on Windows.
                values[CLASSPATH_ENTRY_COL] = cpe.getClassPath().replace('\\', '/').replace('/', File.separatorChar);
                values[INCLUDE_COL] = new Boolean(cpe.getIncludeFlag());
                model.addRow(values);
            }
            table.setModel(model);
            model.addTableModelListener(previewer);

            DefaultTableColumnModel colModel = (DefaultTableColumnModel) table.getColumnModel();

            colModel.getColumn(INCLUDE_COL).setPreferredWidth(120);
            colModel.getColumn(INCLUDE_COL).setMaxWidth(120);

            // Read-only projects get a non-editable table, and valueChanged then keeps both move
            // buttons disabled.
            if (Project.currentProject != null && !Project.currentProject.canWrite()) {
                setEditable(false);
            }
        }

        /**
         * If the entry lies under the project source directory and the Browser has a node for it,
         * the user is asked whether to remove that node as well before the row goes.
         */
        protected void removeRow() {
            Table t = getTable();

            DefaultTableModel model = (DefaultTableModel) t.getModel();
            int selectedRow = t.getSelectedRow();

            // Any uncommitted edit is dropped before the stored value is read.
            t.cancelCellEditing();
            String projectDirPath = Project.currentProject.getSourceDir().replace('\\', '/');
            // The trailing slash stops "/p/src2/x.jar" from matching the directory "/p/src".
            projectDirPath += "/";
            String row = (String) model.getValueAt(selectedRow, CLASSPATH_ENTRY_COL);
            row = row.replace('\\', '/');
            // Windows paths are compared without regard to case.
            if (IDE.isWindows) {
                row = row.toLowerCase();
                projectDirPath = projectDirPath.toLowerCase();
            }

            if (row.startsWith(projectDirPath)) {
                BrowserNode browserNode = Browser.theBrowser.findNode(row);
                if (browserNode != null) {
                    String message = IDEMsg.getMessage("REMOVE_JAR_MESSAGE");
                    String title = IDEMsg.getMessage("REMOVE_JAR_TITLE");
                    int rc = JOptionPane.showConfirmDialog(IDE.theFrame, message, title, JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE, null);
                    // Cancel keeps the row. Yes removes the browser node and then the row. No, or
                    // closing the dialog, removes only the row.
                    switch (rc) {
                    case JOptionPane.CANCEL_OPTION:
                        return;
                    case JOptionPane.YES_OPTION:
                        // promptForDelete is switched off only around remove() and then restored,
                        // so the answer already given covers this deletion.
                        boolean savePSF = IDEPreferences.promptForDelete;
                        IDEPreferences.promptForDelete = false;
                        browserNode.remove();
                        IDEPreferences.promptForDelete = savePSF;
                    break;
                    }
                }
            }

            super.removeRow();
        }

        public void valueChanged(ListSelectionEvent e) {
            Table t = table.getTable();
            DefaultTableModel model = (DefaultTableModel) t.getModel();
            int rowInd = t.getSelectedRow();
            int numRows = model.getRowCount();
            // Example with 3 rows: at row 0 only down is enabled, at row 2 only up is enabled, and
            // with no selection (-1) both are disabled.
            upButton.setEnabled(editable && numRows > 0 && rowInd > 0);
            downButton.setEnabled(editable && numRows > 0 && rowInd >= 0 && rowInd < numRows - 1);
        }
    }

    private MyAddDeleteTable addDeleteTable = new MyAddDeleteTable();
    /**
     * These gaps affect only the preferred width; doLayout gives the table the whole panel.
     */
    private static final int LH_GAP = 20;
    private static final int RH_GAP = 20;

    public ClassPathEditorPanel() {
        add(addDeleteTable);
    }

    public void doLayout() {
        Dimension d = getSize();
        addDeleteTable.setBounds(0, 0, d.width, d.height);
        addDeleteTable.validate();
    }

    public Dimension getPreferredSize() {
        Dimension d1 = addDeleteTable.getPreferredSize();
        // For a table 400 pixels wide the preferred width is 20 + 400 + 20 = 440.
        int w = LH_GAP + d1.width + RH_GAP;
        int h = d1.height;
        return new Dimension(w, h);
    }

    /**
     * Commits any pending cell edit. A false result keeps the panel from being accepted. applyAll
     * is not consulted.
     */
    public boolean isPanelValid(boolean applyAll) {
        return addDeleteTable.stopCellEditing();
    }

    public void apply() {
        addDeleteTable.apply();
    }

    public void populate() {
        addDeleteTable.populate(this);
    }
}
