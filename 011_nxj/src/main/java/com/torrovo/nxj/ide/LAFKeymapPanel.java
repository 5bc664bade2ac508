/*
 * Edits a set of command-to-key-stroke bindings in an add-and-delete table. The set is either the
 * key map of the LookAndFeel that LAFInternalFrame is editing or, when the panel is built with a
 * map, a form key map. populate fills a fresh model, sorted by command name, from whichever source
 * the mode selects, and isCellValid limits strokes to a fixed set of keys and keeps both strokes
 * and command names unique. apply collects every row that has a command and a stroke into a new
 * map, stores it in result and, outside form mode, also sets it on the current LookAndFeel. A
 * state change hides the property table and outline, shows the browser and disables some frame
 * menus and the palette.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.layout.PropertyTable;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class LAFKeymapPanel extends PropertyDialogPanel
{

    private static final String names[] =
    {
        IDEMsg.getMessage("Command"),
        IDEMsg.getMessage("KeyStroke")
    };

    private static final int widths[] =
    {
        300,
        150
    };

    private static final int NAME_COL = 0;
    private static final int VALUE_COL = 1;
    AbstractAction saveAction;
    private boolean isFormKeyMap = false; //if true, this is a keymap for forms
    /**
     * In form mode, the map to show; after apply, in either mode, the new map.
     */
    private HashMap result;
    private KeyTable keyTable;

    /**
     * Only these key codes may be bound; modifiers are not checked, so F5, Ctrl-F5 and Shift-Tab
     * are all accepted.
     */
    private static final int validKeys[] =
    {
        KeyEvent.VK_F1,
        KeyEvent.VK_F2,
        KeyEvent.VK_F3,
        KeyEvent.VK_F4,
        KeyEvent.VK_F5,
        KeyEvent.VK_F6,
        KeyEvent.VK_F7,
        KeyEvent.VK_F8,
        KeyEvent.VK_F9,
        KeyEvent.VK_F10,
        KeyEvent.VK_F11,
        KeyEvent.VK_F12,
        KeyEvent.VK_TAB,
        KeyEvent.VK_ENTER,
        KeyEvent.VK_PAGE_DOWN,
        KeyEvent.VK_PAGE_UP,
        KeyEvent.VK_HOME,
        KeyEvent.VK_END
    };

    public LAFKeymapPanel()
    {
        keyTable = new KeyTable(names, widths);
        result = null;

        setLayout(null);
        add(keyTable);
    }

    public LAFKeymapPanel(HashMap result)
    {
        this();
        // Form mode: populate reads the given map, and apply replaces result with a new map rather
        // than changing the given one.
        isFormKeyMap = true;
        this.result = result;
    }

    /**
     * Do the layout of this panel
     */
    @Override
    public void doLayout()
    {
        Dimension dim = getSize();

        keyTable.setBounds(0, 0, dim.width, dim.height);
        keyTable.validate();
    }

    /**
     * Set the preferred size of this panel so the layout managers can
     * handle the layout.
     */
    @Override
    public Dimension getPreferredSize()
    {
        // Reports the table's preferred size with no insets or height cap added.
        Dimension dim = keyTable.getPreferredSize();
        return new Dimension(dim.width, dim.height);
    }

    @Override
    public void populate()
    {
        keyTable.populate();
    }


    /**
     * Check if the data written into this panel is valid.  If there is
     * invalid data, then display an error message
     */
    @Override
    public boolean isPanelValid(boolean errorOkItem)
    {
        // Commits any cell still being edited; a refused edit makes the panel invalid.
        if (!keyTable.stopCellEditing())
            return false;
        return true;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        // The event itself is not read; every state change resets the frame's panels and menus the
        // same way.
        PropertyTable.thePropertyTable.removeAll();
        IDE.theFrame.setChangeMenuEnabled(false);
        IDE.theFrame.setAlignAndSpacingMenusEnabled(false);
        IDE.theFrame.showPropertyTable(false);
        IDE.theFrame.showOutline(false);
        IDE.theFrame.showBrowser();
        IDE.theFrame.palette.setEnabled(false);
    }

    @Override
    public void apply()
    {
        keyTable.apply();
    }

    public HashMap getResult()
    {
        return result;
    }

    public class KeyTable extends AddDeleteTable
    {

        private String lastPath;
        public boolean settingModel;

        public KeyTable(String columnNames[], int columnWidths[])
        {
            super(columnNames, columnWidths);
            getTable().setSortingEnabled(false);
            getTable().setAutoInsert(false);
            getTable().getTableHeader().setAlignmentX(30.0F);
        }

        public void populate()
        {
            HashMap bindings;

            // Source of the rows: the map given at construction in form mode, otherwise the key
            // map of LAFInternalFrame's current object.
            if (isFormKeyMap)
                bindings = LAFKeymapPanel.this.result;
            else
                bindings = LAFInternalFrame.getCurrentObject().getKeyMap();
            populate(bindings);
        }

        private void populate(HashMap bindings)
        {
            ArrayList list = new ArrayList();
            Iterator iterator = bindings.keySet().iterator();

            while (iterator.hasNext())
            {
                String name = (String)iterator.next();
                Object value = bindings.get(name);
                list.add(new NameValuePair(name, value));
            }
            NameValuePair[] nameValue = (NameValuePair[])list
                    .toArray(new NameValuePair[list.size()]);
            // Rows appear sorted by command name, case-sensitive, so names starting in uppercase
            // come before lowercase ones.
            Arrays.sort(nameValue);
            // One row array serves every addRow, which works because DefaultTableModel copies each
            // row.
            Object[] rowData = new Object[2];
            DefaultTableModel model = new DefaultTableModel(names, 0);
            int i;

            for (i = 0; i < nameValue.length; i++)
            {
                rowData[NAME_COL] = nameValue[i].name;
                rowData[VALUE_COL] = nameValue[i].value;
                model.addRow(rowData);
            }
            getTable().setModel(model);
            // The panel is registered after all rows are added, so filling the model fires no
            // events to it.
            model.addTableModelListener(LAFKeymapPanel.this);
            // A project that cannot be written makes the table read-only; with no current project,
            // it stays editable.
            if (Project.currentProject != null
                    && !Project.currentProject.canWrite())
                setEditable(false);

            // Lay out the table again for the new model
            table.validate();
        }

        public void tableChanged(TableModelEvent e)
        {
            // Any change to the table marks the enclosing panel modified.
            LAFKeymapPanel.this.setModified(true);
        }

        @Override
        protected Object getDisplayValue(Object value, int row,
                int modelColumn)
        {
            int column = getTable().getModelColumn(modelColumn);

            // A null value shows empty in either column, including the stroke of a newly inserted
            // row.
            if (value == null)
                return "";
            if (column == VALUE_COL)
            {
                KeyStroke stroke = (KeyStroke)value;
                int modifiers = stroke.getModifiers();
                int code = stroke.getKeyCode();
                StringBuilder builder = new StringBuilder();

                // Modifiers come in the order Ctrl, Shift, Alt, before the key text, so Alt plus
                // F4 shows as Alt-F4.
                if ((modifiers & KeyEvent.CTRL_MASK) != 0)
                    builder.append("Ctrl-");
                if ((modifiers & KeyEvent.SHIFT_MASK) != 0)
                    builder.append("Shift-");
                if ((modifiers & KeyEvent.ALT_MASK) != 0)
                    builder.append("Alt-");
                builder.append(KeyEvent.getKeyText(code));
                return builder.toString();
            }
            else
                return value;
        }

        @Override
        protected int getStyle(int row, int modelColumn)
        {
            int column = getTable().getModelColumn(modelColumn);

            // Columns other than the command column get style 9 for real rows; everything else
            // gets 5.
            if (column != NAME_COL && row >= 0)
                return 9;
            return 5;
        }


        /**
         * Check if the given value is OK to be stored in the model.  The
         * first column must be a unique command name, and the second
         * column must be a unique key stroke using one of the allowed keys.
         * @param value The value to store in the model
         * @param row The logical row of the table
         * @param modelColumn The logical column in the table
         * @return True if it's OK to insert this value into the model
         */
        @Override
        public boolean isCellValid(Object value, int row, int modelColumn)
        {
            Table table = getTable();
            int column = table.getModelColumn(modelColumn);

            if (column == VALUE_COL && value != null)
            {
                // A key definition must be unique

                TableModel model = table.getModel();
                int nRows = model.getRowCount();

                // Only the key code is compared with validKeys; Ctrl-A is refused because VK_A is
                // not listed, while Ctrl-Home passes.
                int keyCode = ((KeyStroke)value).getKeyCode();
                boolean found = false;
                for (int i = 0; i < validKeys.length && !found; i++)
                {
                    found = (keyCode == validKeys[i]);
                }
                if (!found)
                {
                    IDE.theFrame.displayError(IDEMsg.getMessage(
                        "KeyStrokeInvalidError"));
                    return false;
                }

                for (int i = 0; i < nRows; i++)
                {
                    Object other = model.getValueAt(i, VALUE_COL);

                    // Skips the row being edited; a stroke already on another row is refused with
                    // KeyStrokeError naming that row's command.
                    if (i != row && value.equals(other))
                    {
                        IDE.theFrame.displayError(IDEMsg.getMessage(
                            "KeyStrokeError", new Object[]
                            {
                                model.getValueAt(i, NAME_COL)
                            }));
                        return false;
                    }
                }
            }
            else if (column == NAME_COL)
            {
                // A command name must be unique

                TableModel model = table.getModel();
                int nRows = model.getRowCount();

                for (int i = 0; i < nRows; i++)
                {
                    String other = (String)model.getValueAt(i, NAME_COL);

                    // A duplicate command name is refused too, with the same KeyStrokeError
                    // message but given the repeated name.
                    if (i != row && value.equals(other))
                    {
                        IDE.theFrame.displayError(IDEMsg.getMessage(
                            "KeyStrokeError", new Object[]
                            {
                                value
                            }));
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        protected void insertRow()
        {
            Table table = KeyTable.this.table.getTable();
            Object[] rowData = new Object[2];

            // A new row starts with an empty command and no stroke; apply ignores it until both
            // are filled in.
            rowData[NAME_COL] = "";
            rowData[VALUE_COL] = null;
            table.insertRow(rowData);
        }

        @Override
        protected Object[] getComboValues(int row, int column)
        {
            // Every cell gets the full builtinCommands list, whatever the row or column.
            return LookAndFeel.builtinCommands;
        }

        public void apply()
        {
            HashMap map = new HashMap();
            Table table = getTable();
            table.getSelectedRow();
            TableModel model = table.getModel();
            int i, nrows = table.getRowCount();

            for (i = 0; i < nrows; i++)
            {
                String action = (String)model.getValueAt(i, NAME_COL);
                Object ks = model.getValueAt(i, VALUE_COL);

                // Rows missing a command or a stroke are dropped, so clearing either one removes
                // the binding.
                if (action.length() != 0 && ks != null)
                    map.put(action, ks);
            }
            // Only look-and-feel mode touches the current LookAndFeel; result is set in both
            // modes.
            if (!isFormKeyMap)
                LAFInternalFrame.getCurrentObject().setKeyMap(map);
            LAFKeymapPanel.this.result = map;
        }
    }

    /**
     * Name-ordered pair used to sort the rows in populate.
     */
    class NameValuePair implements Comparable
    {

        String name;
        Object value;

        NameValuePair(String name, Object value)
        {
            this.name = name;
            this.value = value;
        }


        /**
         * Compare the name of this object to another object.
         */
        @Override
        public int compareTo(Object o)
        {
            if (o instanceof NameValuePair)
            {
                NameValuePair p = (NameValuePair)o;

                // Plain String ordering, so case matters.
                return name.compareTo(p.name);
            }

            // Any other argument is logged and compared as equal.
            UDebug.log("Illegal compare");
            return 0;
        }


        /**
         * Return a string representation of this object for debugging
         * purposes.
         */
        @Override
        public String toString()
        {
            return name + " = " + value;
        }
    }
}
