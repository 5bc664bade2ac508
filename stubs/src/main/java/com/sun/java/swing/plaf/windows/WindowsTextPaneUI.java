// Stand-in for the JDK's Windows look and feel class com.sun.java.swing.plaf.windows.WindowsTextPaneUI, which the
// Linux JDK lacks: the basic look of the component (javax.swing.plaf.basic.BasicTextPaneUI).
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicTextPaneUI;

public class WindowsTextPaneUI extends BasicTextPaneUI {
}
