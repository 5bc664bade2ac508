/*
 * Builds a Swing toolbar that paints a stretched background image, draws its own separator lines
 * and highlights buttons under the mouse. Each component passed to add is also registered with a
 * ToolBarLayout, which places the components and records separator positions that paint reads.
 * When the toolbar gets its native peer, addNotify turns labelled icon buttons into icon-only
 * rollover buttons and moves the label text into the tooltip. Buttons can be marked in pairs
 * through setDoubleImageButtons; the mouse listener and MyButton.getInsets then treat the two as
 * one control that highlights together with no gap between them.
 */
package com.torrovo.nxj.ide;

import com.sun.java.swing.plaf.windows.WindowsToolBarUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Toolbar whose buttons are highlighted when the mouse hovers over them. Buttons are usually created from actions through
 * #createActionComponent.
 */
public class ToolBar extends JToolBar implements MouseListener {
    private static boolean isWindows = System.getProperty("os.name").startsWith("Windows");
    private static boolean isWin97 = true;

    /**
     * Indexed in step with getComponents(): entry i being true means component i forms a pair with
     * component i + 1. While it is null, the mouse handlers return at once and getInsets keeps the
     * normal insets.
     */
    private boolean[] doubleImageButtons;
    /**
     * Original icon of each button that addNotify converts, keyed by the button component.
     */
    private HashMap/* <Object,Icon> */ defaultIcons = new HashMap();
    /**
     * Each added component and separator is registered here, and alignment and multi-row mode are
     * delegated to it; paint reads its separator positions.
     */
    private ToolBarLayout layout = new ToolBarLayout();
    /**
     * Background image that MyUI.update stretches over the whole toolbar.
     */
    private ImageIcon icon;
    boolean multi;

    public ToolBar() {
        setLayout(layout);
        setFloatable(false);
        setUI(new MyUI());
        // Must be non-null before the first update, because MyUI.update reads its image without a
        // check.
        icon = IconFactory.loadIcon("images/bar.gif");
    }

    /**
     * Adds the component to this toolbar.
     * 
     * @param component
     *            The component to be inserted into the toolbar.
     * @return The component that was added.
     */
    public Component add(Component component) {
        super.add(component);

        // Buttons are made non-focusable on click and non-opaque so the background image shows
        // through, and this toolbar listens to their mouse events to drive the pair rollover.
        if (component instanceof AbstractButton) {
            AbstractButton button = (AbstractButton)component;
            button.setRequestFocusEnabled(false);
            layout.addLayoutComponent(button);
            button.addMouseListener(this);
            button.setOpaque(false);
        } else {
            layout.addLayoutComponent(component);
        }

        return component;
    }

    public void addSeparator() {
        layout.addSeparator(this);
    }

    public void clearSeparators() {
        layout.clearSeparators();
    }

    public void addNotify() {
        super.addNotify();

        // Runs once the toolbar has a native peer, so it processes the buttons added before then.
        // Toggle buttons and buttons without an icon are skipped, and the icon must be an
        // ImageIcon or the cast fails.
        int c = getComponentCount();
        for (int i = 0; i < c; ++i) {
            Component component = getComponent(i);
            if (component instanceof AbstractButton && !(component instanceof JToggleButton)) {
                AbstractButton b = (AbstractButton)component;
                ImageIcon icon = (ImageIcon)b.getIcon();
                if (icon == null) {
                    continue;
                }
                ImageIcon stippledIcon = IconFactory.getStippledIcon(icon);
                String text = b.getText();
                defaultIcons.put(component, icon);
                b.setDisabledIcon(stippledIcon);
                b.setRolloverEnabled(true);
                b.setBorderPainted(false);

                if (b instanceof JToggleButton) {
                    b.setSelectedIcon(IconFactory.getSelectedIcon(icon));
                }

                if (text != null) {
                    // The tooltip keeps only the part of the label before the first dash; for
                    // example, "Open-Ctrl+O" has its dash at index 4 and gives the tooltip "Open".
                    int dash = text.indexOf('-');

                    // As a partial defense against buttons with no tooltips,
                    // set the tooltips from the label of the button
                    if (b.getToolTipText() == null) {
                        b.setToolTipText(dash == -1 ? text : text.substring(0, dash));
                    }
                    // The label is cleared even when a tooltip was already set, so the button
                    // shows only its icon.
                    b.setText(null);
                }

                b.setFocusPainted(false);
            }
        }
    }

    /**
     * Creates a <code>MyButton</code>.
     * 
     * @param a
     *            action to use to create the button
     */
    // Overridden only so that ToolBarButton, in this package, may call it.
    protected PropertyChangeListener createActionChangeListener(JButton b) {
        return super.createActionChangeListener(b);
    }

    protected JButton createActionComponent(Action a) {
        // Builds a MyButton from the action's name and small icon and copies the action's enabled
        // state and short description onto it.
        String name = (String)a.getValue(Action.NAME);
        Icon icon = (Icon)a.getValue(Action.SMALL_ICON);
        JButton b = new MyButton(name, icon) {
            // Uses the toolbar's action change listener so the button follows later changes to the
            // action, and falls back to the JButton default when that returns null.
            protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
                PropertyChangeListener pcl = createActionChangeListener(this);
                if (pcl == null) {
                    pcl = super.createActionPropertyChangeListener(a);
                }
                return pcl;
            }
        };

        if (icon != null) {
            // With an icon present, the client property asks Swing to hide the action name so the
            // button shows only the icon.
            b.putClientProperty("hideActionText", Boolean.TRUE);
        }
        b.setHorizontalTextPosition(JButton.CENTER);
        b.setVerticalTextPosition(b.BOTTOM);
        b.setEnabled(a.isEnabled());

        String tooltip = (String)a.getValue(Action.SHORT_DESCRIPTION);
        b.setToolTipText(tooltip);

        return b;
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent e) {
        // When an enabled button is entered, its pair partner is set to rollover as well. For
        // example, with pairs {false, true, false}, entering component 1 highlights component 2
        // and entering component 2 highlights component 1.
        if (doubleImageButtons == null) {
            return;
        }
        JComponent comp = (JComponent)e.getSource();
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; ++i) {
            if (comp == comps[i]) {
                if (comps[i].isEnabled()) {
                    if (doubleImageButtons[i]) {
                        AbstractButton b = (AbstractButton)comps[i + 1];
                        b.getModel().setRollover(true);
                    } else if (i > 0 && doubleImageButtons[i - 1]) {
                        AbstractButton b = (AbstractButton)comps[i - 1];
                        b.getModel().setRollover(true);
                    }
                }
            }
        }
    }

    /**
     * Mirrors mouseEntered: leaving an enabled button clears the rollover of its pair partner.
     */
    public void mouseExited(MouseEvent e) {
        if (doubleImageButtons == null) {
            return;
        }
        JComponent comp = (JComponent)e.getSource();
        Component[] c = getComponents();
        for (int i = 0; i < c.length; ++i) {
            if (comp == c[i]) {
                if (c[i].isEnabled()) {
                    if (doubleImageButtons[i]) {
                        AbstractButton b = (AbstractButton)c[i + 1];
                        b.getModel().setRollover(false);
                    } else if (i > 0 && doubleImageButtons[i - 1]) {
                        AbstractButton b = (AbstractButton)c[i - 1];
                        b.getModel().setRollover(false);
                    }
                }
            }
        }
    }

    public void paint(Graphics g) {
        // Separator lines are drawn after super.paint so they sit on top of the children. Nothing
        // is drawn when another layout has been installed or the layout reports no positions.
        int[] separatorPositions = layout.getSeparatorPositions();
        Color oldColor = g.getColor();

        Dimension size = getSize();

        super.paint(g);
        if (getLayout() != layout || separatorPositions == null) {
            return;
        }

        int c = separatorPositions.length;
        for (int i = 0; i < c; ++i) {
            int x = separatorPositions[i];

            // Each separator is a one-pixel dark gray line at x with a white line at x + 1 that
            // starts one pixel lower, which gives an etched look.
            g.setColor(Color.darkGray);
            g.fillRect(x, 0, 1, size.height - 2);
            g.setColor(Color.white);
            g.fillRect(x + 1, 1, 1, size.height - 2);
        }
    }

    public void rightAlignLastComponent() {
        layout.rightAlignLastComponent();
    }

    /**
     * Marks the buttons that form a pair with the button following them; the two buttons of a pair show the rollover
     * highlight together and have no inner insets.
     */
    void setDoubleImageButtons(boolean[] doubleImageButtons) {
        // The array is kept by reference, so its length and order must match the current component
        // order; a marked entry makes the mouse handlers read index i + 1.
        this.doubleImageButtons = doubleImageButtons;
    }

    public void setMultiRow(boolean flag) {
        layout.setMultiRow(flag);
        // The flag is passed to the layout, which does the actual row handling, and is also kept
        // in multi.
        multi = flag;
    }

    /**
     * Rollover fill for MyButton; the second, darker colour is used while the button is pressed.
     */
    private static final Color SELECTED_BUTTON_BACKGROUND = new Color(140, 170, 230);
    private static final Color SELECTED_PRESSED_BUTTON_BACKGROUND = new Color(120, 150, 210);

    /**
     * Toolbar button created by createActionComponent that paints its own rollover fill and trims
     * its insets when it belongs to a pair.
     */
    class MyButton extends JButton {
        MyButton(String name, Icon icon) {
            super(name, icon);
            setUI(new MyButtonUI());
        }

        public Insets getInsets() {
            Component[] c = ToolBar.this.getComponents();
            boolean[] dis = ToolBar.this.doubleImageButtons;

            // The first button of a pair loses its right inset and the second its left inset, so
            // the two icons sit directly next to each other.
            Insets insets = super.getInsets();

            if (dis == null) {
                return insets;
            }

            for (int i = 0; i < c.length; ++i) {
                if (c[i] != this) {
                    continue;
                }
                if (dis[i]) {
                    insets.right = 0;
                }
                if (i > 0 && dis[i - 1]) {
                    insets.left = 0;
                }
                break;
            }
            return insets;
        }

        class MyButtonUI extends BasicButtonUI {
            public void paint(Graphics g, JComponent c) {
                AbstractButton b = (AbstractButton)c;
                ButtonModel model = b.getModel();
                // Only an enabled button under the mouse gets the filled background and the gray
                // outline; the previous colour is restored afterwards.
                if (model.isRollover() && model.isEnabled()) {
                    Dimension size = b.getSize();
                    Color oldColor = g.getColor();

                    g.setColor(model.isPressed() ? SELECTED_PRESSED_BUTTON_BACKGROUND : SELECTED_BUTTON_BACKGROUND);
                    g.fillRect(0, 0, size.width, size.height);
                    g.setColor(Color.gray);
                    g.drawRect(0, 0, size.width, size.height);

                    g.setColor(oldColor);
                }
                // Default painting runs after the fill so the icon and text are drawn over it.
                super.paint(g, c);
            }
        }
    }

    class MyUI extends WindowsToolBarUI {
        public void update(Graphics g, JComponent c) {
            // Replaces the plain background fill with the bar image scaled to the current toolbar
            // size, then paints the toolbar as usual.
            Image image = icon.getImage();
            Dimension size = c.getSize();
            g.drawImage(image, 0, 0, size.width, size.height, c);
            paint(g, c);
        }
    }
}
