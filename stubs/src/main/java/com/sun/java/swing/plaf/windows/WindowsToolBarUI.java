// Stand-in for the JDK's Windows look and feel class com.sun.java.swing.plaf.windows.WindowsToolBarUI, which the
// Linux JDK lacks: the basic look of the component (javax.swing.plaf.basic.BasicToolBarUI).
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicToolBarUI;

public class WindowsToolBarUI extends BasicToolBarUI {
}
