package com.torrovo.nxj.ide;

import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * Small button placed at the end of a text field (the ellipsis of UActionTextField and
 * ColorActionTextField). It fires its action as soon as the mouse is pressed, preempting the
 * focus change a click would cause, so a table cell editor holding it is not stopped before the
 * action runs. Whether it takes part in focus traversal can be switched off.
 */
public class UPreemptedButton extends JButton {
    private boolean focusTraversableEnabled = true;

    public UPreemptedButton() {
        super();
    }

    public void setFocusTraversableEnabled(boolean enabled) {
        focusTraversableEnabled = enabled;
        // Turning focus traversal off also makes the button unfocusable, so keyboard focus cannot
        // land on it.
        setFocusable(enabled);
    }

    public boolean isFocusTraversable() {
        return focusTraversableEnabled && super.isFocusTraversable();
    }

    /**
     * A button-1 press fires the action at once. Release and click are then dropped so the action
     * does not fire a second time. Other mouse events, such as enter and exit, go on as usual.
     */
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled() &&
            (e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
            getModel().setArmed(true);
            getModel().setPressed(true);
            // A zero delay fires the action without holding the pressed look.
            doClick(0);
            getModel().setPressed(false);
            getModel().setArmed(false);
            return;
        }
        if (e.getID() == MouseEvent.MOUSE_RELEASED || e.getID() == MouseEvent.MOUSE_CLICKED) {
            return;
        }
        super.processMouseEvent(e);
    }
}
