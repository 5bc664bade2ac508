package com.torrovo.nxj.bpm.designer.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * This button contains the image passed. Unlike the normal JButton, this button's
 * border is hidden until the user hovers the mouse over it, then the border
 * is displayed.
 *
 */
public class FlatToggleButton extends JToggleButton
        implements MouseListener
{

    /**
     * Set on enter, cleared on exit. It is tracked even while disabled.
     */
    private boolean isMouseOver = false;
    private Image myImage;
    private static final int PREFERRED_WIDTH = 24;

    /**
     * Instantiates a new flat toggle button.
     *
     * @param imgIcon the img icon
     * @param toolTipText the tool tip text
     */
    public FlatToggleButton (ImageIcon imgIcon, String toolTipText)
    {
        // imgIcon must not be null, because its image is read next.
        super(imgIcon);
        myImage = imgIcon.getImage();
        setToolTipText(toolTipText);
        addMouseListener(this);
        setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_WIDTH));
    }

    /* (non-Javadoc)
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    public void paint(Graphics g)
    {
        // super.paint is never called, so the standard button border, focus and pressed look are
        // not drawn. Selection shows as a fill behind the transparent pixels of the image.
        Color bgColor = isSelected() ? ColorPickerPopup.OUTER_FILL_COLOR : getParent().getBackground();

        // Drawn unscaled at the origin, so the icon should be 24x24 to match the outline.
        g.drawImage(myImage, 0, 0, bgColor, this);

        // The outline stays while selected, not only while hovered.
        if (isMouseOver || isSelected())
        {
            g.setColor(ColorPickerPopup.SWATCH_OUTLINE_COLOR);
            g.drawRect(0, 0, PREFERRED_WIDTH-1, PREFERRED_WIDTH-1);
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e)
    {

    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e)
    {
        isMouseOver = true;
        repaint();
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e)
    {
        isMouseOver = false;
        repaint();
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e)
    {

    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e)
    {

    }
}
