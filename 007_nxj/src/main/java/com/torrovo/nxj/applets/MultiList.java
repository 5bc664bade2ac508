package com.torrovo.nxj.applets;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * A list that allows several selections: each item is drawn with a check box that shows whether it
 * is selected. The IDE's layout designer uses its renderer for lists with multiple selections.
 */
public class MultiList extends Applet
{
    private final JList list = new JList();

    public void init()
    {
        setLayout(new BorderLayout());
        // Several items and ranges may be selected at once, and each check box shows its own
        // item's state.
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setCellRenderer(new MyRenderer());
        // Parameter items is a ';'-separated list; without it the list stays empty. "A;;B" gives
        // three items, the middle one blank, while trailing empty entries are dropped by split.
        String items = getParameter("items");
        if (items != null)
            list.setListData(items.split(";"));
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /** Draws a list item as a check box, checked when the item is selected. */
    public static class MyRenderer extends JCheckBox implements ListCellRenderer
    {
        public MyRenderer()
        {
            // Opaque so that the background set for each cell is actually painted.
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus)
        {
            // One renderer instance draws every cell, so each property is set again on every call.
            setText(value == null ? "" : value.toString());
            setSelected(isSelected);
            setFont(list.getFont());
            setEnabled(list.isEnabled());
            setBackground(list.getBackground());
            setForeground(list.getForeground());
            // The focus border stays on the box after the focused cell, but only the focused cell
            // paints it.
            setBorderPainted(cellHasFocus);
            if (cellHasFocus)
                setBorder(UIManager.getBorder("List.focusCellHighlightBorder"));
            return this;
        }
    }
}
