// Stand-in for the JDK's Windows look and feel class com.sun.java.swing.plaf.windows.WindowsButtonUI, which the
// Linux JDK lacks: the basic look of the component (javax.swing.plaf.basic.BasicButtonUI).
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicButtonUI;

public class WindowsButtonUI extends BasicButtonUI {
}
