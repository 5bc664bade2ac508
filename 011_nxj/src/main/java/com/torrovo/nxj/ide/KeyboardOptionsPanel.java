/*
 * Shows the editor's command-to-key-stroke bindings in a two-column table inside a property dialog
 * and writes the edited bindings back to preferences. populate copies
 * IDEPreferences.getKeyStrokeMap into a fresh table model sorted by command name. Only the key
 * stroke column can be edited, and a stroke already bound to another row is refused with an error
 * naming that row's command. isPanelValid commits a pending cell edit first; apply then rebuilds a
 * map from every row whose stroke is non-null and replaces IDEPreferences.keyStrokeMap with it.
 * The table renders strokes as text such as Ctrl-Shift-S and shows eight DefaultEditorKit word
 * commands under localized labels.
 */
package com.torrovo.nxj.ide;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.DefaultEditorKit;

public class KeyboardOptionsPanel extends PropertyDialogPanel
{
    private KeyStrokeTable table;
    private JScrollPane scroller;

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

    /**
     * Cap on the preferred height; a longer table scrolls inside the scroll pane.
     */
    private static final int MAX_HEIGHT = 450;

    /**
     * Localized labels shown in place of the DefaultEditorKit word-movement command names.
     */
    private static final String BeginningOfWord =
        IDEMsg.getMessage("BeginningOfWord");
    private static final String ExtendToBeginningOfWord =
        IDEMsg.getMessage("ExtendToBeginningOfWord");

    private static final String EndOfWord = IDEMsg.getMessage("EndOfWord");
    private static final String ExtendToEndOfWord =
        IDEMsg.getMessage("ExtendToEndOfWord");

    private static final String PreviousWord =
        IDEMsg.getMessage("PreviousWord");
    private static final String ExtendToPreviousWord =
        IDEMsg.getMessage("ExtendToPreviousWord");

    private static final String NextWord = IDEMsg.getMessage("NextWord");
    private static final String ExtendToNextWord =
        IDEMsg.getMessage("ExtendToNextWord");

    public KeyboardOptionsPanel()
    {
        table = new KeyStrokeTable();
        scroller = new JScrollPane(table);

        // With a null layout, nothing positions the scroll pane except doLayout.
        setLayout(null);
        add(scroller);
    }


    /**
     * Do the layout of this panel
     */

    public void doLayout()
    {
        Dimension size = getSize();

        // The scroll pane covers the whole panel, insets included.
        scroller.setBounds(0, 0, size.width, size.height);
        scroller.validate();
    }


    /**
     * Set the preferred size of this panel so the layout managers can
     * handle the layout.
     */

    public Dimension getPreferredSize()
    {
        Dimension size = table.getPreferredSize();
        Insets iny = getInsets();
        int height;

        // Only the height is capped, and insets are added after the cap; a table of 450 by 800
        // with insets of 5 on every side gives 460 by 460.
        height = (size.height > MAX_HEIGHT ? MAX_HEIGHT : size.height);
        return new Dimension(size.width + iny.left + iny.right, height
          + iny.top + iny.bottom);
    }


    /**
     * Read the value in the table and save it in preferences.
     */

    public void apply()
    {
        HashMap map = new HashMap();
        TableModel model = table.getModel();
        int i, nrows = table.getRowCount();

        for (i = 0; i < nrows; i++)
        {
            String action = (String)model.getValueAt(i, NAME_COL);
            KeyStroke stroke = (KeyStroke)model.getValueAt(i, VALUE_COL);

            // Rows whose stroke is null are left out, so clearing a stroke removes that binding.
            if (stroke != null)
                map.put(action, stroke);
        }
        // The preference map is replaced by the new map rather than updated in place.
        IDEPreferences.keyStrokeMap = map;
    }


    /**
     * Check if the data written into this panel is valid.  If there is
     * invalid data, then display an error message
     */

    public boolean isPanelValid(boolean errorOkItem)
    {
        // Commits any cell still being edited; when that fails, the panel is reported invalid.
        if (!table.stopCellEditing())
        {
            return false;
        }
        return true;
    }


    /**
     * Set the values in the form to the values in the given object
     */

    public void populate()
    {
        HashMap map = IDEPreferences.getKeyStrokeMap();
        ArrayList list = new ArrayList();
        Iterator iterator = map.keySet().iterator();

        while(iterator.hasNext())
        {
            String name = (String)iterator.next();
            Object value = map.get(name);

            list.add(new NameValuePair(name, value));
        }
        NameValuePair [] nameValue = (NameValuePair [])list.toArray(new
          NameValuePair[list.size()]);
        // Rows appear in command-name order, which is case-sensitive, so "Zoom" sorts before
        // "copy".
        Arrays.sort(nameValue);
        // One row array is reused for every addRow; DefaultTableModel copies it into its own row
        // vector, so earlier rows are not overwritten.
        Object [] rowData = new Object[2];
        DefaultTableModel model = new DefaultTableModel(names, 0);
        int i;

        for (i = 0; i < nameValue.length; i++)
        {
            rowData[NAME_COL] = nameValue[i].name;
            rowData[VALUE_COL] = nameValue[i].value;
            model.addRow(rowData);
        }
        table.setModel(model);
        // The panel listens only after all rows are in, so filling the model reports no changes to
        // it.
        model.addTableModelListener(this);
    }

    /**
     * Pairs a command name with its stroke so the bindings can be sorted by name alone.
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

        public int compareTo(Object o)
        {
            if (o instanceof NameValuePair)
            {
                NameValuePair p = (NameValuePair)o;

                return name.compareTo(p.name);
            }

            // Comparing with anything else is logged and treated as equal.
            UDebug.log("Illegal compare");
            return 0;
        }


        /**
         * Return a string representation of this object for debugging
         * purposes.
         */

        public String toString()
        {
            return name + " = " + value;
        }
    }

    /**
     * This class represent a table when the first column contains editor
     * commands and the second column contain the associated key stroke.
     */

    class KeyStrokeTable extends Table
    {

        KeyStrokeTable()
        {
            super(names, widths);
        }


        /**
         * Convert a value in the model into a string.
         */

        protected Object getDisplayValue(Object value, int row,
          int modelColumn)
        {

            // Convert a key stroke object into a string that the user can
            // read.

            if (getModelColumn(modelColumn) == VALUE_COL)
            {
                // An unbound command shows an empty cell.
                if (value == null)
                    return "";

                KeyStroke stroke = (KeyStroke)value;
                int modifiers = stroke.getModifiers();
                int code = stroke.getKeyCode();
                StringBuilder builder = new StringBuilder();

                // Modifiers are always written in the order Ctrl, Shift, Alt, before the key text;
                // Ctrl plus Shift plus the S key shows as Ctrl-Shift-S.
                if ( (modifiers & KeyEvent.CTRL_MASK) != 0)
                    builder.append("Ctrl-");
                if ( (modifiers & KeyEvent.SHIFT_MASK) != 0)
                    builder.append("Shift-");
                if ( (modifiers & KeyEvent.ALT_MASK) != 0)
                    builder.append("Alt-");
                builder.append(KeyEvent.getKeyText(code));
                return builder.toString();
            }

            /*
                Convert commands defined in DefaultEditorKit to names that
                the user can read.
            */

            if (value.equals(DefaultEditorKit.beginWordAction))
            {
                return BeginningOfWord;
            }
            else if (value.equals(DefaultEditorKit.selectionBeginWordAction))
            {
                return ExtendToBeginningOfWord;
            }
            else if (value.equals(DefaultEditorKit.endWordAction))
            {
                return EndOfWord;
            }
            else if (value.equals(DefaultEditorKit.selectionEndWordAction))
            {
                return ExtendToEndOfWord;
            }
            else if (value.equals(DefaultEditorKit.previousWordAction))
            {
                return PreviousWord;
            }
            else if (value.equals(DefaultEditorKit.selectionPreviousWordAction))
            {
                return ExtendToPreviousWord;
            }
            else if (value.equals(DefaultEditorKit.nextWordAction))
            {
                return NextWord;
            }
            else if (value.equals(DefaultEditorKit.selectionNextWordAction))
            {
                return ExtendToNextWord;
            }
            // Command names other than the eight word commands above are shown unchanged.
            return value;
        }


        /**
         * Return the style of the given cell
         */

        protected int getStyle(int row, int modelColumn)
        {
            // Any column other than the command column gets style 9 for real rows; the command
            // column and negative rows get 0.
            if (getModelColumn(modelColumn) != NAME_COL && row >= 0)
                return 9;
            return 0;
        }


        /**
         * Is the given cell editable
         */

        public boolean isCellEditable(int row, int modelColumn)
        {
            // Only key strokes can be edited; command names are fixed by populate.
            return getModelColumn(modelColumn) == VALUE_COL;
        }

        public boolean isCellValid(Object value, int row, int modelColumn)
        {
            // A null stroke skips the check, so any number of commands may be left unbound.
            if (getModelColumn(modelColumn) == VALUE_COL && value != null)
            {
                // A key definition must be unique

                TableModel model = getModel();
                int i, nrows = model.getRowCount();

                for (i = 0; i < nrows; i++)
                {
                    Object other = model.getValueAt(i, VALUE_COL);

                    // The row being edited is skipped, so re-entering its own stroke passes; a
                    // match elsewhere shows KeyStrokeError with the command already holding that
                    // stroke and rejects the value.
                    if (i != row && value.equals(other))
                    {
                        IDE.theFrame.displayError(IDEMsg.getMessage(
                          "KeyStrokeError", new Object[]
                          {model.getValueAt(i, NAME_COL)}));
                        return false;
                    }
                }
            }
            return true;
        }
    }
}
