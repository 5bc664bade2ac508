// Stand-in for the JDK's Windows look and feel class com.sun.java.swing.plaf.windows.WindowsTextAreaUI, which the
// Linux JDK lacks: the basic look of the component (javax.swing.plaf.basic.BasicTextAreaUI).
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicTextAreaUI;

public class WindowsTextAreaUI extends BasicTextAreaUI {
}
