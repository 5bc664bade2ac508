// Stand-in for the JDK's Windows look and feel class com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI, which the
// Linux JDK lacks: the basic look of the component (javax.swing.plaf.basic.BasicTabbedPaneUI).
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class WindowsTabbedPaneUI extends BasicTabbedPaneUI {
}
