package com.torrovo.nxj.ide.layout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Wraps one component for the layout editor; while selected it grows by GRABBER_SIZE on every side
 * to make room for the selection border, while normalBounds keeps the unselected bounds.
 */
public class Grabber extends JPanel {

    static final int GRABBER_SIZE = 6;
    private GrabberBorder selectionBorder = new GrabberBorder();
    private boolean selected;
    /**
     * Bounds as the caller set them, without the selection margin; every setBounds override writes
     * here first, then derives the real bounds from it.
     */
    private Rectangle normalBounds = new Rectangle(0, 0, 0, 0);
    private boolean wasEnabled;
    private Border componentBorder;
    /**
     * No corner or edge.
     */
    static final int CORNER_NONE = 0;
    /**
     * The NW (upper left) corner.
     */
    static final int CORNER_NW = 1;
    /**
     * The SW (lower left) corner.
     */
    static final int CORNER_SW = 2;
    /**
     * The NE (upper right) corner.
     */
    static final int CORNER_NE = 3;
    /**
     * The SE (lower right) corner.
     */
    static final int CORNER_SE = 4;
    /**
     * The N (Top) edge.
     */
    static final int CORNER_N = 5;
    /**
     * The S (bottom) edge.
     */
    static final int CORNER_S = 6;
    /**
     * The E (right) edge.
     */
    static final int CORNER_E = 7;
    /**
     * The W (left) edge.
     */
    static final int CORNER_W = 8;

    /**
     * Create a Grabber containing a component.
     * @param component The component contained by the Grabber.
     */
    Grabber(JComponent component) {
        setLayout(null);
        setOpaque(false);
        add(component);
    }

    /**
     * Create an empty Grabber.
     */
    Grabber() {
        setLayout(null);
    }

    /**
     * Deselect the Grabber.
     */
    public void deselect() {
        boolean wasSelected = selected;
        if (selected) {
            setBorder(null);
            selected = false;
            // Restores the unselected bounds directly instead of calling setBounds, which would
            // overwrite normalBounds.
            super.setBounds(normalBounds);
        }
        JComponent component = getComponent();
        if (component != null) {
            // Puts back the enabled state captured by select; if select never ran, wasEnabled is
            // still false.
            component.setEnabled(wasEnabled);
            // Only restores the border when it was changed while selected; componentBorder is only
            // captured for a null or NONE_BORDER border, so any other border is left untouched.
            if (wasSelected && (component instanceof BasePanel || component instanceof Notebook)
                    && component.getBorder() == BorderedBasePanel.SELECTED_BORDER) {
                component.setBorder(componentBorder);
            }
        }
        doLayout();
    }

    @Override
    public void doLayout() {
        Dimension parentSize = getSize();
        Component[] components = getComponents();
        if (components.length != 0) {
            Component component = components[0];
            if (selected) {
                // Insets the child by GRABBER_SIZE on each side; for example a 100x50 grabber
                // gives the child 88x38 at (6,6).
                component.setBounds(GRABBER_SIZE, GRABBER_SIZE, parentSize.width - GRABBER_SIZE * 2, parentSize.height - GRABBER_SIZE * 2);
            } else {
                component.setBounds(0, 0, parentSize.width, parentSize.height);
            }
            component.validate();
        }
    }

    /**
     * Return the component contained by the Grabber.
     * @return The component contained by the Grabber.
     */
    JComponent getComponent() {
        return getComponentCount() == 0 ? null : (JComponent)getComponent(0);
    }

    @Override
    public Dimension getPreferredSize() {
        boolean validating;
        int dragMode;

        dragMode = LayoutPanel.thePanel.contentPane.getDragMode();
        // During drag modes other than 0 and 13, the preferred size is pinned to normalBounds so
        // the layout does not follow the child; DivPanel is exempt.
        validating = dragMode != 0 && dragMode != 13 && !(this instanceof DivPanel);

        if (validating) {
            return new Dimension(normalBounds.width, normalBounds.height);
        } else {
            return getComponentCount() == 0 ? super.getPreferredSize() : getComponent(0).getPreferredSize();
        }
    }

    /**
     * Return the corner at the given point.
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @return CORNER_NONE, CORNER_NW, CORNER_SW, CORNER_NE, CORNER_SE, CORNER_N, CORNER_S, CORNER_E or CORNER_W.
     */
    int getCorner(int x, int y) {
        if (!selected) {
            // Nothing is grabbable unless selected.
            return 0;
        } else {
            return selectionBorder.getCorner(x, y, getSize());
        }
    }

    /**
     * Return the normal bounds of the Grabber.
     * @return The normal bounds of the Grabber.
     */
    Rectangle getNormalBounds() {
        // Returns the live rectangle, so changes by the caller alter normalBounds.
        return normalBounds;
    }

    /**
     * Return the normal size of the Grabber.
     * @return The normal size of the Grabber.
     */
    Dimension getNormalSize() {
        return new Dimension(normalBounds.width, normalBounds.height);
    }

    @Override
    public boolean isOpaque() {
        return false;
    }
    
    /**
     * Return whether the Grabber is selected.
     * @return Whether the Grabber is selected.
     */
    boolean isSelected() {
        return selected;
    }

    /**
     * Select the Grabber.
     */
    public void select() {
        if (!selected) {
            // Captured before the border or size changes, so the outward growth starts from the
            // current position.
            Rectangle bounds = getBounds();
            JComponent component = getComponent();
            setBorder(selectionBorder);
            selected = true;
            if (component != null) {
                wasEnabled = component.isEnabled();
                if (component instanceof BasePanel || component instanceof Notebook) {
                    Border border = component.getBorder();
                    if (border == null || border == BorderedBasePanel.NONE_BORDER) {
                        componentBorder = border;
                        component.setBorder(BorderedBasePanel.SELECTED_BORDER);
                    }
                }
            }
            // Notebook pages and table cells are placed by their parent's layout, so they are
            // revalidated instead of being moved outward.
            if (component instanceof NotebookPage || (component != null && component.getParent() instanceof TablePanel)) {
                this.revalidate();
            } else {
                // Grows by GRABBER_SIZE on each side; for example (10,10,100,50) becomes
                // (4,4,112,62). super is used so normalBounds is left as it is.
                super.setBounds(bounds.x - GRABBER_SIZE, bounds.y - GRABBER_SIZE, bounds.width + GRABBER_SIZE * 2, bounds.height + GRABBER_SIZE * 2);
                doLayout();
            }
        }
    }

    private void setBounds() {
        if (selected) {
            super.setBounds(normalBounds.x - GRABBER_SIZE, normalBounds.y - GRABBER_SIZE, normalBounds.width + GRABBER_SIZE * 2, normalBounds.height + GRABBER_SIZE * 2);
        } else {
            super.setBounds(normalBounds.x, normalBounds.y, normalBounds.width, normalBounds.height);
        }
    }

    @Override
    public void setBounds(Rectangle r) {
        // Copies r, so later changes to the caller's rectangle do not leak in.
        normalBounds = new Rectangle(r);
        setBounds();
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        normalBounds = new Rectangle(x, y, width, height);
        setBounds();
    }

    /**
     * Set the normal size of the Grabber.
     * @param width The width.
     * @param height The height.
     */
    void setNormalSize(int width, int height) {
        // Keeps the x and y of normalBounds and changes only its size.
        normalBounds.width = width;
        normalBounds.height = height;
        setBounds();
    }

    void setComponentBorder(Border componentBorder) {
        this.componentBorder = componentBorder;
    }

    /**
     * Set whether the Grabber is configured.
     * @param isConfigured Whether the Grabber is configured.
     * @param showImages Whether images should be displayed.
     * @param showText Whether text should be displayed.
     */
    void setConfigured(boolean isConfigured, boolean showImages, boolean showText) {
        selectionBorder.setConfigured(isConfigured, showImages, showText);
    }
}
