package com.torrovo.nxj.ide;

import com.torrovo.nxj.controlcenter.pub.NXJFieldDef;
import com.torrovo.nxj.ide.layout.Palette;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * This class is the panel which controls the environment properties for
 * the current project.
*/

public class EnvironmentPanel extends PropertyDialogPanel
{   private MyAddDeleteTable addDeleteTable = new MyAddDeleteTable();
    private static final int LH_GAP = 20;
    private static final int RH_GAP = 20;
    /** Name of the look-and-feel property, whose allowed values are maintained automatically */
    private static final String LAF_PROPERTY = "LookAndFeel", TMP_PROPERTY = "TmpDir";

    /** Create a new panel. */
    public EnvironmentPanel()
    {   add(addDeleteTable);
    }

    /** This is the layout manager method for the panel. */
    public void doLayout()
    {   Dimension size = getSize();

        addDeleteTable.setBounds(LH_GAP, 20, size.width - RH_GAP,
            size.height - 40);

        addDeleteTable.validate();
    }

    /** Get the preferred size of the panel. */
    public Dimension getPreferredSize()
    {   Dimension d = addDeleteTable.getPreferredSize();

        return new Dimension(LH_GAP + d.width + RH_GAP, d.height);
    }

    /** Validate the contents of the panel. */
    public boolean isPanelValid(boolean showErrors)
    {   if (!addDeleteTable.stopCellEditing()) return false;

        return addDeleteTable.isTableValid(showErrors);
    }

    /** Apply any changes made in the panel. */
    public void apply()
    {   addDeleteTable.apply();
        // The browser and palette are refreshed after the project properties change so they
        // reflect the new settings.
        Browser.theBrowser.setCreateSubclassState();
        Palette.thePalette.populateChooser();
    }

    /** Populate the panel with data. This is called to initialize the panel. */
    public void populate()
    {   addDeleteTable.populate(this);
    }

    /** Get the skin names, minus the leading directory portion */
    private static String[] getSkins()
    {   String[] skins = Project.currentProject.getAllNames(
            4, true);

        for (int i = 0; i < skins.length; i++)
        {   String tmp = skins[i].replace('\\', '/');

            int n = tmp.indexOf('/');

            // A leading '*' is kept on the shortened name, so "*dir/skin" becomes "*skin" and
            // "dir\skin" becomes "skin"; a name with no separator has n = -1 and is kept whole.
            skins[i] = tmp.startsWith("*") && n >= 0 ? "*" + tmp.substring(n + 1) :
                tmp.substring(n + 1);
        }

        // Sorting after the prefix is stripped orders skins by their short names, so the combo box
        // and the allowed-values list come out in the same order.
        Arrays.sort(skins);
        return skins;
    }

    /** Get the list of allowed values for the LookAndFeel property */
    public static String getLafAllowedValues()
    {   String[] skins = getSkins();

        // Skins are joined with ';' because that is the separator isValueListValid splits on;
        // {"a","b"} gives "a;b", and no skins gives an empty string.
        StringBuilder allowed = new StringBuilder();

        for (int i = 0; i < skins.length; i++)
        {   if (i > 0) allowed.append(';');
            allowed.append(skins[i]);
        }

        return allowed.toString();
    }

    /**
     * Table of properties. The row information is maintained in these columns:
     * <UL>
     *   <LI><B>Name</B>: (column) name of a property.
     *   <LI><B>Type</B>: (column) field type of a property
     *   <LI><B>Required</B>: (column) boolean flag indicating if the property is required.
     *   <LI><B>Allowed_Values</B>: (column) semicolon-separated list of allowed values of the property.
     *   <LI><B>Default</B>: default value of the property.
     *   <LI><B>Description</B>: text description of the property.
     * </UL>
     */
    static class MyAddDeleteTable extends AddDeleteTable implements ListSelectionListener
    {   private static final int NAME_COL = 0, TYPE_COL = 1, REQUIRED_COL = 2,
            ALLOWED_COL = 3, DEFAULT_COL = 4, DESC_COL = 5;
        /**
         * Raw Comparator; it casts both arguments to Project.EnvironmentProperty, so it only sorts
         * arrays of that type.
         */
        private static Comparator comparator = new PropertyComparator();
        /**
         * One style per model column, indexed by NAME_COL..DESC_COL; getStyle overrides the
         * Default entry for the LookAndFeel row only.
         */
        private static final int[] styles = {
            0,
            3,
            2,
            0,
            0,
            11
        };
        private static final String[] columnNames = {
            IDEMsg.getMessage("Name"),
            IDEMsg.getMessage("Type"),
            IDEMsg.getMessage("Required"),
            IDEMsg.getMessage("AllowedValues"),
            IDEMsg.getMessage("Default"),
            IDEMsg.getMessage("Description"),
        };

        private static final int[] columnWidths = {
            100, 100, 100, 100, 100, 100
        };

        /**
         * Sorted once at class load so the Type combo box lists its choices alphabetically.
         */
        private final static String[] types
            = {"String", "Password", "Integer", "Boolean", "BigDecimal"};

        static {Arrays.sort(types);
        }

        /** Create a new table for the panel */
        MyAddDeleteTable() {super(columnNames, columnWidths);
            getTable().getSelectionModel().addListSelectionListener(this);
        }

        /** Apply any changes in the table */
        public void apply() {Project.currentProject.environmentProperties = getProperties();
        }

        /** Get the combo box values for a combo box column */
        protected Object[] getComboValues(int row, int col)
        {   Table t = table.getTable();
            col = t.getModelColumn(col);

            // Only the model column is compared, so any column other than Default, including Type,
            // gets the type list; the layout from getStyle decides whether a combo box is shown at
            // all.
            return col == DEFAULT_COL ? getSkins() : types;
        }

        /** Get the current property list */
        public ArrayList getProperties()
        {   DefaultTableModel m = (DefaultTableModel)table.getTable().getModel();
            int nRows = m.getRowCount();
            ArrayList list = new ArrayList(nRows);

            for (int i = 0; i < nRows; i++)
            {   String name = ((String)m.getValueAt(i, NAME_COL)).trim();
                String type = ((String)m.getValueAt(i, TYPE_COL)).trim();
                Boolean required = ((Boolean)m.getValueAt(i, REQUIRED_COL));
                String allowed = ((String)m.getValueAt(i, ALLOWED_COL)).trim();
                String deflt = ((String)m.getValueAt(i, DEFAULT_COL)).trim();
                String desc = ((String)m.getValueAt(i, DESC_COL));

                // Blank rows are dropped here instead of being rejected, so a freshly inserted row
                // left empty disappears on apply.
                if (name.length() == 0) continue; // skip rows without a name

                Project.EnvironmentProperty p = new Project.EnvironmentProperty();

                p.name = name;
                p.type = type;
                p.required = required;
                p.allowedValues = allowed;
                p.defaultValue = deflt;
                p.description = desc;

                list.add(p);
            }

            return list;
        }

        /** Get the style for a row/column in the table */
        protected int getStyle(int row, int col)
        {   Table t = table.getTable();
            col = t.getModelColumn(col);

            // Uses the model column so the check still holds if the user reorders the table
            // columns.
            if (col == DEFAULT_COL && ((String)((DefaultTableModel)t.getModel())
                    .getValueAt(row, NAME_COL)).equals(LAF_PROPERTY))
                    return 3; // LookAndFeel default always a combo box

            return styles[col];
        }

        /** Insert a new row into the table */
        protected void insertRow()
        {   getTable().insertRow(new Object[] {"", "String", Boolean.FALSE,
                "", "", ""});
        }

        /** Validate a cell's contents */
        public boolean isCellValid(Object value, int row, int col)
        {   Table t = getTable();

            col = t.getModelColumn(col);
            DefaultTableModel m = (DefaultTableModel)t.getModel();

            switch (col)
            {   case NAME_COL:
                    String name = (String)value;
                    char[] c = name.toCharArray();

                    // An empty name passes here; getProperties later skips rows whose name is
                    // empty.
                    if (c.length == 0) break; // skip blanks

                    boolean valid = Character.isJavaIdentifierStart(c[0]);

                    for (int i = 1; i < c.length && valid; i++)
                        valid = Character.isJavaIdentifierPart(c[i]);

                    if (!valid)
                    {   String msg = IDEMsg.getMessage("EnvInvalid", new Object[] {name});

                        IDE.theFrame.displayError(msg);
                        return false;
                    }

                    int nRows = t.getRowCount();

                    // Compares against the untrimmed stored names, so "a" and "a " are not treated
                    // as duplicates here.
                    for (int i = 0; i < nRows; i++) // make sure no duplicate names
                        if (i != row && name.equals(m.getValueAt(i, NAME_COL)))
                        {   String msg = IDEMsg.getMessage("EnvDuplicate", new Object[] {name});

                            IDE.theFrame.displayError(msg);
                            return false;
                        }
                    break;
                // There is no break after this case, so a valid allowed-values entry is also
                // checked against the default-value message before falling through to the break.
                case ALLOWED_COL:
                    if (!isValueListValid((String)m.getValueAt(row, TYPE_COL), (String)value))
                    {   IDE.theFrame.displayError(IDEMsg.getMessage("EnvAllowedInvalid"));
                        return false;
                    }
                case DEFAULT_COL:
                    if (!isValueListValid((String)m.getValueAt(row, TYPE_COL), (String)value))
                    {   IDE.theFrame.displayError(IDEMsg.getMessage("EnvDefaultInvalid"));
                        return false;
                    }
                    break;
            }

            return true;
        }

        /** Get whether a cell is editable */
        public boolean isCellEditable(int row, int col)
        {   Table t = getTable();

            // The Default cell stays editable even for LookAndFeel and TmpDir, so their defaults
            // can change while their other cells are locked.
            if (t.getModelColumn(col) == DEFAULT_COL)
                return true;

            String name = (String)((DefaultTableModel)t.getModel())
                    .getValueAt(row, NAME_COL);

            return !name.equals(LAF_PROPERTY) && !name.equals(TMP_PROPERTY);
        }

        /** Validate the contents of the table row by row. */
        public boolean isTableValid(boolean errorMessage)
        {   DefaultTableModel model = (DefaultTableModel)getTable()
                    .getModel();
            int nRows = model.getRowCount();

            for (int i = 0; i < nRows; i++)
            {   String name = (String)model.getValueAt(i, NAME_COL);
                String type = (String)model.getValueAt(i, TYPE_COL);
                String allowed = (String)model.getValueAt(i, ALLOWED_COL);
                String deflt = (String)model.getValueAt(i, DEFAULT_COL);

                // Allowed values are checked as a ';' list, but the default is checked as a single
                // value, so a default containing ';' is tested whole.
                if (!isValueListValid(type, allowed))
                {   if (errorMessage)
                    {   String msg = IDEMsg.getMessage("EnvAllowedInvalid1", new Object[] {name});

                        IDE.theFrame.displayError(msg);
                    }

                    return false;
                }

                if (!isValueValid(type, deflt))
                {   if (errorMessage)
                    {   String msg = IDEMsg.getMessage("EnvDefaultInvalid1", new Object[] {name});

                        IDE.theFrame.displayError(msg);
                    }

                    return false;
                }
            }

            return true;
        }

        /** Validate a list of values */
        private boolean isValueListValid(String type, String values)
        {   StringTokenizer st = new StringTokenizer(values.trim(), ";");

            while (st.hasMoreTokens())
                if (!isValueValid(type, st.nextToken()))
                    return false;

            return true;
        }

        /** Validate a value */
        private boolean isValueValid(String type, String value)
        {   return NXJFieldDef.isValidValue(type, value.trim());
        }

        /** Populate the table with property information */
        private void populate(EnvironmentPanel container)
        {   Table t = table.getTable();
            DefaultTableModel model = new DefaultTableModel(columnNames, 0);
            // A single array is reused for every row; this relies on addRow copying the values
            // into its own storage.
            Object[] rowData = new Object[6];
            ArrayList list = Project.currentProject.environmentProperties;
            Project.EnvironmentProperty[] props = (Project.EnvironmentProperty[])
                    list.toArray(new Project.EnvironmentProperty[list.size()]);

            // Rows are shown sorted by name; apply writes them back in table order, so the project
            // list ends up sorted.
            Arrays.sort(props, comparator);

            for (int i = 0; i < props.length; i++)
            {   Project.EnvironmentProperty p = props[i];

                // Overwrites the stored allowed values on every populate, so edits to that cell
                // would not survive; isCellEditable blocks them anyway.
                if (p.name.equals(LAF_PROPERTY)) // maintain LAF property's allowed values automatically
                    p.allowedValues = EnvironmentPanel.getLafAllowedValues();

                rowData[NAME_COL] = p.name;
                rowData[TYPE_COL] = p.type;
                rowData[REQUIRED_COL] = new Boolean(p.required);
                rowData[ALLOWED_COL] = p.allowedValues;
                rowData[DEFAULT_COL] = p.defaultValue;
                rowData[DESC_COL] = p.description;
                model.addRow(rowData);
            }

            t.setModel(model);
            model.addTableModelListener(container);

            // For a read-only project the whole table is made uneditable after the model is set.
            if (Project.currentProject != null && !Project.currentProject.canWrite())
                setEditable(false);

            // A null event just refreshes the remove button for the current selection, which is
            // none after a new model.
            valueChanged(null);
        }

        /** Called when a table selection changes. */
        public void valueChanged(ListSelectionEvent event)
        {   Table table = getTable();
            int row = table.getSelectedRow();
            boolean enabled;

            if (row == -1) enabled = false;
            else
            {   String name = (String)((DefaultTableModel)table.getModel()).getValueAt(row, NAME_COL);

                // LookAndFeel and TmpDir cannot be removed, matching isCellEditable, which locks
                // their name cells.
                enabled = !name.equals(LAF_PROPERTY) && !name.equals(TMP_PROPERTY);
            }

            removeButton.setEnabled(enabled);
        }
    }

    /** Comparator used to sort the property list. */
    static class PropertyComparator implements Comparator
    {   public int compare(Object obj1, Object obj2)
        {   Project.EnvironmentProperty p1 = (Project.EnvironmentProperty)obj1;
            Project.EnvironmentProperty p2 = (Project.EnvironmentProperty)obj2;

            // Plain String order, so upper-case names sort before lower-case ones.
            return p1.name.compareTo(p2.name);
        }
    }
}
