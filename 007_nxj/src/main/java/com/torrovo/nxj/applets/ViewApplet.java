package com.torrovo.nxj.applets;

import java.applet.Applet;
import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows a view (a repeating area in view style) as a table. The columns come in the parameter
 * "columns": two leading fields, then per column its title, field name, width, flags ... separated
 * by the delimiter given in parameter "delimiter" (default '|').
 */
public class ViewApplet extends Applet
{
    /** One column of the view: title, field and the flags (category, sort, totals, icon ...). */
    public static class Column
    {
        public String title;
        public String fieldName;
        public int width;
        public int flags;

        public Column(String title, String fieldName, int width, int flags)
        {
            this.title = title;
            this.fieldName = fieldName;
            this.width = width;
            this.flags = flags;
        }
    }

    /**
     * Stays empty when parameter columns is missing, which gives a table with no columns.
     */
    private Column[] columns = new Column[0];

    public void init()
    {
        setLayout(new BorderLayout());
        String delim = getParameter("delimiter");
        if (delim == null)
            delim = "|";
        String spec = getParameter("columns");
        if (spec != null)
            columns = parseColumns(spec, delim);
        String[] titles = new String[columns.length];
        for (int i = 0; i < columns.length; i++)
            titles[i] = columns[i].title;
        // Column titles only; the model starts with 0 rows.
        JTable table = new JTable(new DefaultTableModel(titles, 0));
        for (int i = 0; i < columns.length; i++)
            if (columns[i].width > 0)
                table.getColumnModel().getColumn(i).setPreferredWidth(columns[i].width);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /* two leading fields, then eleven per column: title, field, width, flags, ... */
    static Column[] parseColumns(String spec, String delim)
    {
        // Pattern.quote makes a delimiter such as '|' split literally instead of acting as regex
        // alternation. Limit -1 keeps trailing empty fields, so every column stays at its fixed
        // offset.
        String[] f = spec.split(java.util.regex.Pattern.quote(delim), -1);
        // Only whole groups of eleven count: 35 fields give (35 - 2) / 11 = 3 columns. An
        // incomplete last group is dropped, and fewer than 13 fields give no columns.
        int n = Math.max(0, (f.length - 2) / 11);
        Column[] cols = new Column[n];
        for (int i = 0; i < n; i++)
        {
            int b = 2 + i * 11;
            // Only the first four of the eleven fields are read. A non-numeric width or flags
            // becomes 0.
            cols[i] = new Column(f[b], f[b + 1], parse(f[b + 2]), parse(f[b + 3]));
        }
        return cols;
    }

    private static int parse(String s)
    {
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }
}
