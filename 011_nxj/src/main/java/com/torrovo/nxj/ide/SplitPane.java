package com.torrovo.nxj.ide;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Displays one or two components in a resizable pane.
 */
class SplitPane extends JPanel {
    //=====================
    // Instance Variables
    //=====================
    private boolean[] visible = new boolean[2];
    /**
     * Indexes are LEFT/TOP = 0 and RIGHT/BOTTOM = 1. Either one-child component or the splitter is
     * added to the panel, never both.
     */
    private JComponent[] components = new JComponent[2];
    /**
     * Remembers the divider position while one child is hidden, so it can be restored when both
     * are shown again.
     */
    private int dividerLocation;
    /**
     * The divider is restored only on the first layout after both children become visible. Later
     * layouts keep positions the user drags to.
     */
    private boolean lastLayoutHadBoth;
    private JSplitPane splitter;

    //=========================
    // Static Variables
    //=========================
    static final int LEFT = 0;
    static final int RIGHT = 1;
    static final int TOP = 0;
    static final int BOTTOM = 1;

    //===============
    // Constructors
    //===============
    public SplitPane(int orientation, JComponent left, JComponent right) {
        components[LEFT] = left;
        components[RIGHT] = right;
        splitter = new JSplitPane(orientation, left, right);
        // Both children start visible, so the splitter is added. The first call adds left alone,
        // and the second swaps it for the splitter.
        showChild(LEFT);
        showChild(RIGHT);
    }

    //==================
    // Instance Methods
    //==================
    /**
     * Lays out the currently visible components.
     */
    public void doLayout() {
        Dimension size = getSize();
        Rectangle bounds = new Rectangle(0, 0, size.width, size.height);

        if (visible[LEFT] && visible[RIGHT]) {
            splitter.setBounds(bounds);
            splitter.validate();
            if (!lastLayoutHadBoth) {
                splitter.setDividerLocation(dividerLocation);
            }
            lastLayoutHadBoth = true;
        } else if (visible[LEFT]) {
            components[LEFT].setBounds(bounds);
            components[LEFT].validate();
            lastLayoutHadBoth = false;
        } else if (visible[RIGHT]) {
            components[RIGHT].setBounds(bounds);
            components[RIGHT].validate();
            lastLayoutHadBoth = false;
        }
    }
    /**
     * Returns the location in pixels of the split between the left and right
     * components.
     */
    public int getDividerLocation() {
        if (visible[LEFT] && visible[RIGHT]) {
            return splitter.getDividerLocation();
        } else {
            return dividerLocation;
        }
    }
    /**
     * Returns the underlying JSplitPane.
     */
    public JSplitPane getSplitPane() {
        return splitter;
    }
    /**
     * Hides the indicated component, or does nothing if it is already hidden.
     * If only one component is visible, no gap is reserved for the divider bar.
     */
    public void hideChild(int which) {
        // Maps 0 to 1 and 1 to 0.
        int other = (which + 1) % 2;

        if (!visible[which]) {
            return;
        }
        if (visible[other]) {
            // The position is saved before the splitter is removed, so showChild can restore it.
            dividerLocation = splitter.getDividerLocation();
            remove(splitter);
            // The remaining child is added directly, with no divider gap. Removing the splitter
            // releases it, and showChild puts both children back into it.
            add(components[other]);
        } else {
            // Hiding the last visible child leaves the panel empty.
            remove(components[which]);
        }
        visible[which] = false;
    }
    /**
     * Sets the location of the divider to indicated location. The location
     * is the distance in pixels between the divider and the left border of the
     * pane.
     */
    public void setDividerLocation(int location) {
        splitter.setDividerLocation(location);
        dividerLocation = location;
    }
    /**
     * Sets the location of the divider as a proportion, between 0 and 1,
     * of the pane's height or width, depending on the orientation.
     */
    public void setDividerLocation(double proportional) {
        splitter.setDividerLocation(proportional);
        // Kept in pixels using the current size. Before layout the size is 0, so the stored
        // location becomes 0. For example, 0.25 of 800 pixels gives 200.
        dividerLocation = (int)(proportional *
                                (splitter.getOrientation() == JSplitPane.VERTICAL_SPLIT
                                 ? getHeight() : getWidth()));
    }
    /**
     * Sets how extra space should be divided between the left and right components.
     */
    public void setResizeWeight(double which) {
        splitter.setResizeWeight(which);
    }
    /**
     * Shows the indicated component, or does nothing if it is already visible.
     * If only one component is visible, no gap is reserved for the divider bar.
     */
    public void showChild(int which) {
        int other = (which + 1) % 2;

        if (visible[which]) {
            return;
        }
        if (visible[other]) {
            remove(components[other]);
            // Both children are set again because add(components[other]) in hideChild took the
            // remaining one out of the splitter.
            splitter.setLeftComponent(components[LEFT]);
            splitter.setRightComponent(components[RIGHT]);
            splitter.setDividerLocation(dividerLocation);
            add(splitter);
        } else {
            add(components[which]);
        }
        visible[which] = true;
    }
    /**
     * If the child is visible, hides it. Otherwise shows it.
     */
    public void toggleChild(int which) {
        // An index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
        if (visible[which]) {
            hideChild(which);
        } else {
            showChild(which);
        }
    }
}
