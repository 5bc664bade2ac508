// Stand-in for the JDK's Windows look and feel class com.sun.java.swing.plaf.windows.WindowsComboBoxUI, which the
// Linux JDK lacks: the basic look of a combo box (javax.swing.plaf.basic.BasicComboBoxUI) and its popup.
package com.sun.java.swing.plaf.windows;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;

public class WindowsComboBoxUI extends BasicComboBoxUI {

    /** The popup list of a combo box; ui is the combo box UI that owns it (Swing's own is an inner class of it). */
    public static class WindowsComboPopup extends BasicComboPopup {

        /**
         * The ui argument is ignored.
         */
        public WindowsComboPopup(WindowsComboBoxUI ui, JComboBox combo) {
            super(combo);
        }
    }
}
