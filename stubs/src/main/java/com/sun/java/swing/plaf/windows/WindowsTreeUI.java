// Stand-in for the JDK's Windows look and feel class com.sun.java.swing.plaf.windows.WindowsTreeUI, which the
// Linux JDK lacks: the basic look of a tree (javax.swing.plaf.basic.BasicTreeUI) and its cell renderer.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;

public class WindowsTreeUI extends BasicTreeUI {

    public static class WindowsTreeCellRenderer extends DefaultTreeCellRenderer {
    }
}
