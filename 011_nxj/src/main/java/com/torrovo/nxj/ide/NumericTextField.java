package com.torrovo.nxj.ide;

import javax.swing.JTextField;

/**
 * Text field for whole numbers: typed or pasted text that holds anything but digits is refused
 * with a beep. Numbers are right aligned.
 */
public class NumericTextField extends JTextField {

    public NumericTextField() {
        setHorizontalAlignment(JTextField.RIGHT);
    }

    /**
     * Typed and pasted text both arrive here; one non-digit refuses the whole insert, while null
     * or empty text is passed on.
     */
    public void replaceSelection(String text) {
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (!Character.isDigit(text.charAt(i))) {
                    getToolkit().beep();
                    return;
                }
            }
        }
        super.replaceSelection(text);
    }
}
