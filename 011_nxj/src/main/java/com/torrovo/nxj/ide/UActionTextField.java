/*
 * Combines a text field with a small ellipsis button on its right edge; listeners added to the
 * control are attached to the button, so clicking it fires their action. doLayout keeps the button
 * at the right edge at full height and gives the text field the rest of the width, or all of it
 * when the button is hidden. Enabling or disabling the control applies to both children and
 * switches the button between its normal and stippled icon.
 */
package com.torrovo.nxj.ide;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Text field control with an action button on the end. Clicking the button generates an action. Useful for common dialog types,
 * e.g. File Name... etc.
 */
public class UActionTextField extends JComponent {
    JTextField textField;
    UPreemptedButton button;
    ImageIcon normalIcon, stippledIcon;

    public UActionTextField() {
        this(new JTextField());
    }

    public UActionTextField(JTextField jtf) {
        super();

        textField = jtf;

        getInsets();
        // The fixed size and bounds here only serve until the first doLayout, which recomputes
        // both children from the real size.
        setSize(361, 81);
        add(textField);
        textField.setBounds(0, 0, 361 - 31, 81);
        normalIcon = IconFactory.loadIcon("images/ellipsis.gif");
        stippledIcon = IconFactory.getStippledIcon(normalIcon);
        button = new UPreemptedButton();
        button.setActionCommand("...");
        button.setIcon(normalIcon);
        add(button);
        // The 16-pixel width set here is the width doLayout keeps for the button afterwards; it
        // only changes the height.
        button.setBounds(0, 0, 16, 16);
        button.setFocusTraversableEnabled(false);
        button.setRequestFocusEnabled(false);
    }

    public void addActionListener(ActionListener l) {
        button.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
        button.removeActionListener(l);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Each child follows the enabled state, and the button also swaps to the stippled icon
        // while disabled.
        int c = getComponentCount();
        for (int i = 0; i < c; ++i) {
            Component comp = getComponent(i);
            comp.setEnabled(enabled);
        }
        button.setIcon(enabled ? normalIcon : stippledIcon);
    }

    public void showButton(boolean show) {
        button.setVisible(show);
        // The layout is redone at once so the text field grows into, or gives back, the button's
        // space.
        doLayout();
    }

    public JTextField getTextField() {
        return textField;
    }

    public void setText(String s) {
        textField.setText(s);
    }

    public String getText() {
        return textField.getText();
    }

    public JButton getButton() {
        return button;
    }

    public void requestFocus() {
        textField.requestFocus();
    }

    public void doLayout() {
        Dimension size = getSize();
        Dimension buttonSize = button.getSize();

        // For example, a 200 by 20 control with a 16-pixel button puts the button at x 184 with
        // size 16 by 20, and the text field gets width 184; with the button hidden the field is
        // 200 wide.
        button.setBounds(size.width - buttonSize.width, 0, buttonSize.width, size.height);

        int buttonWidth = button.isVisible() ? buttonSize.width : 0;
        textField.setBounds(0, 0, size.width - buttonWidth, size.height);
    }

    /**
     * Returns the preferred size of the control. In this case it is the sum of the button and text field preferred sizes. The
     * height is based on the preferred height of the text field.
     */
    public Dimension getPreferredSize() {
        Dimension b = button.getPreferredSize();
        Dimension t = textField.getPreferredSize();
        // The button width is added whether or not the button is visible.
        return new Dimension(b.width + t.width, t.height);
    }

    private boolean cleanupComplete = false;

    protected void cleanup() {
        if (cleanupComplete) {
            return;
        }
        // The flag makes repeated calls, such as the one from finalize, do nothing after the
        // first.
        cleanupComplete = true;
    }

    protected void finalize() throws Throwable {
        try {
            cleanup();
        } finally {
            super.finalize();
        }
    }
}
