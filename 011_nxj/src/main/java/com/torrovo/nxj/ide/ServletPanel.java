package com.torrovo.nxj.ide;

import java.awt.Dimension;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.Servlet;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * Edit servlet properties
 */
public class ServletPanel extends PropertyDialogPanel {
    private MyAddDeleteTable addDeleteTable = new MyAddDeleteTable();
    private final static int LH_GAP = 20;
    private final static int RH_GAP = 20;
    private final static String SEMICOLON = ";";

    /**
     * Constructor for the servlet panel
     */
    public ServletPanel() {
        add(addDeleteTable);
        // Rows are added only through insertRow, so each new row starts with every column filled
        // with a string.
        addDeleteTable.getTable().setAutoInsert(false);
    }

    /**
     * Lay out the servlet panel
     */
    @Override
    public void doLayout() {
        Dimension size = getSize();
        // The table fills the whole panel; the side gaps count only toward the preferred size.
        addDeleteTable.setBounds(0, 0, size.width, size.height);
        addDeleteTable.validate();
    }

    /**
     * Get the servlet panel preferred size
     *
     * @return The servlet panel preferred size
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension d = addDeleteTable.getPreferredSize();
        // Preferred width adds both gaps to the table's width, e.g. 20 + 450 + 20 = 490 for the
        // column widths summed.
        int w = LH_GAP + d.width + RH_GAP;
        int h = d.height;
        return new Dimension(w, h);
    }

    /**
     * Test if the servlet panel is valid
     *
     * @param showDialog If true show any error dialog
     * @return True if the servlet panel is valid
     */
    @Override
    public boolean isPanelValid(boolean showDialog) {
        // Validity here is only whether the open cell editor accepts its value; the showDialog
        // flag is not consulted.
        return addDeleteTable.stopCellEditing();
    }

    /**
     * Method to apply changes to the servlet properties
     */
    @Override
    public void apply() {
        addDeleteTable.apply();
    }

    /**
     * Method to populate the servlet panel with servlet properties
     */
    @Override
    public void populate() {
        addDeleteTable.populate(this);
    }

    /**
     * The property table in the servlet panel
     */
    static class MyAddDeleteTable extends AddDeleteTable {

        /**
         * Servlet Name column number
         */
        private final static int SERVLET_NAME_COL = 0;
        /**
         * Servlet Class column number
         */
        private final static int SERVLET_CLASS_COL = 1;
        /**
         * Servlet URL column number
         */
        private final static int SERVLET_URL_COL = 2;
        /**
         * Servlet Start column number
         */
        private final static int SERVLET_START_COL = 3;
        /**
         * Servlet Parameters column number
         */
        private final static int SERVLET_PARAMETERS_COL = 4;

        /**
         * Servlet panel column names
         */
        private static final String[] columnNames =
                {
                        IDEMsg.getMessage("SERVLET_NAME"),
                        IDEMsg.getMessage("SERVLET_CLASS"),
                        IDEMsg.getMessage("SERVLET_URL"),
                        IDEMsg.getMessage("SERVLET_START"),
                        IDEMsg.getMessage("SERVLET_PARAMETERS")
                };

        /**
         * Column widths for the servlet panel
         */
        private static final int[] columnWidths =
                {
                        100,
                        100,
                        100,
                        50,
                        100
                };

        /**
         * Constructor for the servlet name and URL table
         */
        MyAddDeleteTable() {
            // Column names and widths are given in the same order as the *_COL indexes, which the
            // row arrays in populate and insertRow also follow.
            super(columnNames, columnWidths);
        }

        /**
         * Method to apply settings from the servlet panel
         */
        public void apply() {
            // The cast assumes the model set in populate; every cell is read as a String, so a
            // non-string value would fail the cast.
            DefaultTableModel model = (DefaultTableModel) table.getTable().getModel();
            ArrayList servletList = new ArrayList();
            for (int i = 0; i < model.getRowCount(); i++) {
                String name = (String) model.getValueAt(i, SERVLET_NAME_COL);
                String className = (String) model.getValueAt(i, SERVLET_CLASS_COL);
                String urls = (String) model.getValueAt(i, SERVLET_URL_COL);
                // Rows missing a name, class or URL are dropped silently rather than rejected, so
                // apply never fails on a half-filled row.
                if ((name.length() == 0) || (className.length() == 0)
                        || (urls.length() == 0)) {
                    continue;
                }
                String loadOnStartup = (String) model.getValueAt(i, SERVLET_START_COL);
                String initialParameters = (String) model.getValueAt(i, SERVLET_PARAMETERS_COL);
                servletList.add(new ServletEntry(name, className, urls, loadOnStartup, initialParameters));
            }
            // The project's servlet list is replaced whole, so rows removed from the table are
            // removed from the project.
            Project.currentProject.setServletList(servletList);
        }

        /**
         * Method to get the table cell type of a given column
         *
         * @param r      The row number
         * @param column The column number
         * @return The cell data type
         */
        @Override
        protected int getStyle(int r, int column) {
            int style = 0;
            // The view column is mapped to the model column so the style follows the data even if
            // columns are reordered.
            int columnNumber = table.getTable().getModelColumn(column);
            switch (columnNumber) {
                case SERVLET_START_COL:

                    // Only the load-on-startup column gets a non-zero style; all other columns
                    // keep style 0.
                    style |= 7;
                    break;

                case SERVLET_NAME_COL:
                case SERVLET_CLASS_COL:
                case SERVLET_URL_COL:
                case SERVLET_PARAMETERS_COL: {
                    break;
                }
            }
            return style;
        }

        /**
         * Insert a new empty row into the table
         */
        @Override
        protected void insertRow() {
            Table t = getTable();
            Object[] newRow = new Object[]
                    {
                            "", //NOI18N
                            "", //NOI18N
                            "", //NOI18N
                            "0", //NOI18N
                            "", //NOI18N
                    };
            // Load-on-startup starts at "0" so a new row already passes the integer check on that
            // column.
            t.insertRow(newRow);
        }

        /**
         * Test if a cell has a valid value
         *
         * @param value  The value of the cell
         * @param row    The row number of the cell
         * @param column The column number of the cell
         * @return True if the cell is valid
         */
        @Override
        public boolean isCellValid(Object value, int row, int column) {
            DefaultTableModel model = (DefaultTableModel) table.getTable().getModel();
            int columnNumber = table.getTable().getModelColumn(column);
            // The cast assumes every cell holds a String; values are trimmed before every check
            // below.
            String stringValue = ((String) value).trim();
            switch (columnNumber) {
                case SERVLET_NAME_COL:
                    if (stringValue.trim().length() == 0) {
                        IDE.theFrame.displayError(IDEMsg.getMessage("SERVLET_NO_NAME_ERROR"));
                        return false;
                    }
                    if (Project.currentProject.isReservedServletName(stringValue)) {
                        IDE.theFrame.displayError(IDEMsg.getMessage("SERVLET_RESERVED_NAME_ERROR", new Object[]{stringValue}));
                        return false;
                    }
                    // The duplicate scan covers every row, including the one being edited, so
                    // re-entering a row's unchanged name also counts as a duplicate.
                    if (isDuplicateServletName(stringValue)) {
                        IDE.theFrame.displayError(IDEMsg.getMessage("SERVLET_DUPLICATE_NAME_ERROR", new Object[]{stringValue}));
                        return false;
                    }
                    break;
                case SERVLET_CLASS_COL:
                    if (stringValue.trim().length() == 0) {
                        IDE.theFrame.displayError(IDEMsg.getMessage("SERVLET_NO_CLASS_ERROR"));
                        return false;
                    }
                    return checkServletClass(stringValue);
                case SERVLET_URL_COL: {
                    if (stringValue.trim().length() == 0) {
                        IDE.theFrame.displayError(IDEMsg.getMessage("SERVLET_NO_URL_ERROR"));
                        return false;
                    }
                    boolean invalid = false;
                    // Several URL patterns may share one cell, separated by semicolons; empty
                    // pieces between semicolons are skipped by the tokenizer.
                    StringTokenizer st = new StringTokenizer(stringValue, SEMICOLON);
                    String token = "";
                    while ((!invalid) && (st.hasMoreTokens())) {
                        // Error if:
                        // 		1. Is *
                        //		2. Starts with * but is not *.k where k is one or more chars
                        //		3. Is a path which doesn't start with /
                        // 		4. It is a path but has more than one * in it
                        //		5. It is a path but a * is not at the tail end
                        //		Correct forms of the pattern are:
                        // 		a. /*
                        // 		b. /foo/*
                        // 		c. /foo/bar/*
                        //		d. /foo
                        // 		e. /foo/bar
                        // 		f. /foo/bar/mumble.jsp
                        token = st.nextToken();
                        // An extension pattern must be "*." plus at least one character, with no
                        // slash and no second star: "*.jsp" passes, "*" and "*.j/x" fail.
                        if (token.startsWith("*")) {
                            // 1, 2 above
                            if ((token.length() < 3) || (token.charAt(1) != '.') || (token.indexOf('/') != -1) || (token.indexOf('*', 1) != -1)) {
                                invalid = true;
                            }
                        } else if (token.startsWith("/")) {
                            // 4, 5 above
                            int starIndex = token.indexOf('*');
                            if (starIndex != -1) {
                                if ((starIndex != (token.length() - 1)) || (token.charAt(starIndex - 1) != '/')) {
                                    invalid = true;
                                }
                                if (token.lastIndexOf('*', starIndex - 1) != -1) {
                                    invalid = true;
                                }
                            }
                        } else {
                            // Anything starting with neither "*" nor "/" is rejected, for example
                            // "foo/bar".
                            invalid = true;
                        }
                    }
                    if (invalid) {
                        // The message names the last token read, which is the first invalid one
                        // since the loop stops there.
                        IDE.theFrame.displayError(IDEMsg.getMessage("SERVLET_INVALID_URL_ERROR", new Object[]{token}));
                        return false;
                    }
                    break;
                }

                case SERVLET_START_COL:
                    int startup;
                    try {
                        startup = Integer.parseInt(stringValue);
                    } catch (NumberFormatException e) {
                        startup = -1;
                    }
                    // An int can never exceed Integer.MAX_VALUE, so only negative values, and text
                    // that is no number, reach this error.
                    if ((startup < 0) || (startup > Integer.MAX_VALUE)) {
                        IDE.theFrame.displayError(IDEMsg.getMessage("SERVLET_INVALID_LOAD_ERROR", new Object[]{stringValue}));
                        return false;
                    }
                    break;

                case SERVLET_PARAMETERS_COL: {
                    // Each semicolon-separated piece must split on "=" into exactly two non-empty
                    // tokens, e.g. "a=1;b=2" passes but "a=" or "a=1=2" fails.
                    StringTokenizer st = new StringTokenizer(stringValue, SEMICOLON);
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken();
                        StringTokenizer st2 = new StringTokenizer(token, "=");
                        if (st2.countTokens() != 2) {
                            IDE.theFrame.displayError(IDEMsg.getMessage("SERVLET_INVALID_PROPERTIES_ERROR", new Object[]{stringValue}));
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        /**
         * Check the given class is a valid servlet class
         *
         * @param className The name of the servlet class
         * @return True if this is a valid servlet class
         */
        private boolean checkServletClass(String className) {
            boolean isValid = false;
            try {
                // Instantiating the class proves it loads on the project's servlet class path, has
                // a usable no-argument constructor and implements Servlet.
                Servlet servlet =
                        (Servlet) Project.currentProject.createServletClassLoader().loadClass(className).newInstance();
                isValid = true;
            } catch (MalformedURLException e) {
                IDE.theFrame.displayError(IDEMsg.getMessage("InvalidClassPath"));
            } catch (ClassNotFoundException e) // offer the user a choice
            {
                // A class not found on the class path can still be accepted if the user confirms
                // the dialog.
                isValid = (JOptionPane.showConfirmDialog(this, IDEMsg.getMessage("SERVLET_CLASS_NOT_FOUND_WARNING", new Object[]{className}),
                        IDEMsg.getMessage("Servlet"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null)
                        == JOptionPane.OK_OPTION);
            } catch (Exception e) {
                // Any other failure, including a failed cast to Servlet, rejects the class.
                IDE.theFrame.displayError(IDEMsg.getMessage("SERVLET_INVALID_CLASS_ERROR", new Object[]{className}));
            }
            return isValid;
        }

        /**
         * Check if a servlet name is a duplicate
         *
         * @param name The servlet name
         * @return True if the servlet name is a duplicate
         */
        private boolean isDuplicateServletName(String name) {
            DefaultTableModel model = (DefaultTableModel) table.getTable().getModel();
            for (int i = 0; i < model.getRowCount(); i++) {
                String currentName = (String) model.getValueAt(i, 0);
                if (name.equals(currentName)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Populate the servlet mapping table with the servlet properties
         *
         * @param parentPanel The parent panel of the table
         */
        public void populate(ServletPanel parentPanel) {
            Table t = this.table.getTable();
            // A fresh model is built on each populate, so the listener is added only to this model
            // and earlier models are not kept.
            DefaultTableModel tableInfo = new DefaultTableModel(columnNames, 0);
            // One row array is reused for every entry; this relies on addRow copying the values
            // out of the array.
            Object[] row = new Object[5];
            ArrayList servletList = Project.currentProject.getServletList();
            for (int i = 0; i < servletList.size(); i++) {
                ServletEntry entry = (ServletEntry) servletList.get(i);
                row[0] = entry.getName();
                row[1] = entry.getClassName();
                row[2] = entry.getURLs();
                row[3] = entry.getLoadOnStartup();
                row[4] = entry.getInitialParameters();
                tableInfo.addRow(row);
            }
            t.setModel(tableInfo);
            tableInfo.addTableModelListener(parentPanel);
            // When the project cannot be written the table is made read-only after it has been
            // filled.
            if ((Project.currentProject != null)
            	    && !Project.currentProject.canWrite())
            {
                setEditable(false);
            }

        }
    }
}
