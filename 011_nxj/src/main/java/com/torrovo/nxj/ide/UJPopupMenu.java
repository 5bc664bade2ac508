/*
 * Popup menu that remembers the action behind each item so a typed letter can run it, and that
 * moves itself to stay on screen. add records each item with its action in a table; handleKeyEvent
 * compares the lower-cased key character with each item's mnemonic on key release, runs the
 * matching enabled actions and closes the menu. show moves the popup left or up when it would
 * cross the right or bottom edge of the window or screen.
 */
package com.torrovo.nxj.ide;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Popup menu that can be driven by a single typed letter: the enabled items whose mnemonic matches the letter have their
 * command executed, and the menu is then closed.
 */
public class UJPopupMenu extends JPopupMenu {
    /**
     * Filled by add and emptied by clear; handleKeyEvent finds its candidate items only here.
     */
    private Hashtable/* <JMenuItem,AbstractAction> */actions = new Hashtable();

    private static final int INSET = 30;

    public JMenuItem add(Action action) {
        JMenuItem item = super.add(action);
        actions.put(item, action);
        return item;
    }

    public JMenuItem add(Action action, int mnemonic) {
        JMenuItem item = add(action);
        item.setMnemonic(mnemonic);
        return item;
    }

    public void clear() {
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; ++i) {
            try {
                // Each removal is guarded on its own so a failure on one item does not stop the
                // rest from being removed.
                super.remove(comps[i]);
            } catch (Throwable ignore) {
            }
        }
        actions.clear();
    }

    public void handleKeyEvent(KeyEvent e) {
        char ch = e.getKeyChar();
        ch = Character.toLowerCase(ch);
        // Only key release acts; every matching enabled item runs, and the menu closes even when
        // no mnemonic matched.
        if (e.getID() == KeyEvent.KEY_RELEASED) {
            Enumeration keys = actions.keys();
            while (keys.hasMoreElements()) {
                JMenuItem item = (JMenuItem)keys.nextElement();
                AbstractAction f = (AbstractAction)actions.get(item);
                char c = (char)item.getMnemonic();
                c = Character.toLowerCase(c);
                if (c == ch && f.isEnabled()) {
                    // The action receives the item as the source and the action's name as the
                    // command string.
                    f.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, (String)f.getValue(Action.NAME)));
                }
            }
            setVisible(false);
        }
    }

    public void show(Component component, int x, int y) {
        Dimension d = getPreferredSize();
        Point location = component.getLocationOnScreen();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Window w = SwingUtilities.windowForComponent(component);
        Rectangle r = w.getBounds();

        // Keep the popup inside the right and bottom edges of both the window and the screen
        int right = Math.min(r.x + r.width, screenSize.width);
        int bottom = Math.min(r.y + r.height, screenSize.height);
        // For example, with right at 1000, a 200-pixel-wide menu, the component at screen x 700
        // and x of 150, the menu would end at 1050, so x becomes 1000 - 200 - 700 - 30 = 70 and
        // the menu ends at 970.
        if (location.x + x + d.width > right) {
            x = right - d.width - location.x - INSET;
        }
        if (location.y + y + d.height > bottom) {
            y = bottom - d.height - location.y - INSET;
        }
        super.show(component, x, y);
    }

    protected void finalize() throws Throwable {
        try {
            // Items and their actions are released before the superclass finalizer runs.
            clear();
            actions = null;
        } finally {
            super.finalize();
        }
    }
}
