package com.torrovo.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * One node of a menu or tree read from its flattened text form, the form the menu editor writes:
 * depth first, each node as separator flag ("t"/"f"), title, command (with "|param" when it has a
 * parameter), context (data view), icon, tooltip, leaf flag ("t"/"f") and child count, all split
 * by one delimiter and followed by its children.
 */
public class GenericNode
{
    private boolean separator;
    private String title;
    private String command;
    private String param;
    private String dataView;
    private String icon;
    private String tooltip;
    private boolean leaf;
    private final List children = new ArrayList();

    private GenericNode()
    {
    }

    /**
     * Parses the text into its root node; returns null when the text holds no node.
     */
    public static GenericNode parseNodes(String text, char delimiter)
    {
        if (text == null || text.length() == 0)
        {
            return null;
        }
        // Empty fields matter (a node without icon writes an empty field), so the delimiters are
        // returned as tokens and fields are read between them.
        List fields = new ArrayList();
        // With returnDelims set to true, each delimiter comes back as its own token. Two
        // delimiters in a row can then be seen as an empty field.
        StringTokenizer tok = new StringTokenizer(text, String.valueOf(delimiter), true);
        String delim = String.valueOf(delimiter);
        // Starts as true so that a leading delimiter yields an empty first field. With ',' the
        // text "a,,b," gives the fields "a", "", "b", "".
        boolean lastWasDelim = true;
        while (tok.hasMoreTokens())
        {
            String t = tok.nextToken();
            if (t.equals(delim))
            {
                if (lastWasDelim)
                {
                    fields.add("");
                }
                lastWasDelim = true;
            }
            else
            {
                fields.add(t);
                lastWasDelim = false;
            }
        }
        // A trailing delimiter leaves one more empty field, so an empty tooltip or child count at
        // the end is not lost.
        if (lastWasDelim)
        {
            fields.add("");
        }
        // A one-element array gives all recursive calls one shared cursor, so each child starts
        // where the previous one stopped.
        int[] pos = new int[] {0};
        // Fields left over after the root's subtree are ignored.
        return parse(fields, pos);
    }

    private static GenericNode parse(List fields, int[] pos)
    {
        // A node needs 8 fields. Each child is checked when its own call begins, so a short list
        // fails at the first node it cannot fill.
        if (pos[0] + 8 > fields.size())
        {
            throw new IllegalArgumentException("Incomplete node at field " + pos[0]);
        }
        GenericNode node = new GenericNode();
        // Only "t" counts as true; "f", "" and anything else read as false.
        node.separator = "t".equals(fields.get(pos[0]++));
        node.title = (String) fields.get(pos[0]++);
        String cmd = (String) fields.get(pos[0]++);
        // Only the first '|' splits. "open|a|b" gives command "open" and param "a|b". Without a
        // bar the param is "", never null.
        int bar = cmd.indexOf('|');
        if (bar >= 0)
        {
            node.command = cmd.substring(0, bar);
            node.param = cmd.substring(bar + 1);
        }
        else
        {
            node.command = cmd;
            node.param = "";
        }
        node.dataView = (String) fields.get(pos[0]++);
        node.icon = (String) fields.get(pos[0]++);
        node.tooltip = (String) fields.get(pos[0]++);
        node.leaf = "t".equals(fields.get(pos[0]++));
        // A field that is not a number throws NumberFormatException. Zero or a negative count
        // gives no children.
        int count = Integer.parseInt(((String) fields.get(pos[0]++)).trim());
        for (int i = 0; i < count; i++)
        {
            node.children.add(parse(fields, pos));
        }
        return node;
    }

    public boolean isSeparator()
    {
        return separator;
    }

    public String getTitle()
    {
        return title;
    }

    public String getCommand()
    {
        return command;
    }

    public String getParam()
    {
        return param;
    }

    public String getDataView()
    {
        return dataView;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getTooltip()
    {
        return tooltip;
    }

    public boolean isLeaf()
    {
        return leaf;
    }

    public int getChildCount()
    {
        return children.size();
    }

    public GenericNode getChildAt(int index)
    {
        return (GenericNode) children.get(index);
    }
}
