package com.torrovo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GenericNodeTest {

    /** The flattened tree as the menu editor writes it: empty fields and a "|param" command. */
    @Test
    public void readsTheMenuEditorsFlattenedTree() {
        // Each node has eight tab-separated fields and the nodes come in pre-order. The last field
        // counts the children (Menubar 2, File 1), so after Open the separator belongs to the root
        // again.
        String text = "f\tMenubar\t\t\t\t\tf\t2"
                + "\tf\tFile\t\t\t\tFile menu\tf\t1"
                + "\tf\tOpen\topenForm|orders\t<ordersView>\topen.gif\t\tt\t0"
                + "\tt\t-\t\t\t\t\tt\t0";
        GenericNode root = GenericNode.parseNodes(text, '\t');
        assertFalse(root.isLeaf());
        assertEquals(2, root.getChildCount());
        GenericNode file = root.getChildAt(0);
        assertEquals("File menu", file.getTooltip());
        GenericNode open = file.getChildAt(0);
        assertEquals("openForm", open.getCommand());
        assertEquals("orders", open.getParam());
        assertEquals("<ordersView>", open.getDataView());
        assertEquals("open.gif", open.getIcon());
        // An empty field gives "", not null.
        assertEquals("", open.getTooltip());
        assertTrue(open.isLeaf());
        assertTrue(root.getChildAt(1).isSeparator());
    }
}
