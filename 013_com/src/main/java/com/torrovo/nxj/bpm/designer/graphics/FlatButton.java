package com.torrovo.nxj.bpm.designer.graphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * This class represents a flat button that behaves as a standard button.
 */
public class FlatButton extends JLabel
    implements MouseListener
{

    /**
     * Fixed 24x24 preferred size. The hover outline drawn in paint assumes exactly this size.
     */
    private Dimension myDimension = new Dimension(PREFERRED_WIDTH, 24);
    private ActionListener myActionHandler;
    private String myActionCmd;
    private boolean isMouseOvered = false;
    private ImageIcon myImageIcon = null;
    private static final int PREFERRED_WIDTH = 24;

    /**
     * Instantiates a new flat button.
     */
    public FlatButton()
    {
        // do nothing
    }

    /**
     * Init components.
     *
     * @param icon the icon
     * @param tooltip the tooltip
     * @param command the command
     * @param actionListener the action listener
     */
    public void initComponents (ImageIcon icon, String tooltip, String command, ActionListener actionListener)
    {
        // Must be called before use, because the constructor sets nothing. Without it there is no
        // icon and no listener, so clicks do nothing. Calling it twice registers the listener
        // twice and fires the action twice per click.
        this.setIcon(icon);
        this.myImageIcon = icon;
        this.setToolTipText(tooltip);
        this.myActionCmd = command;
        this.myActionHandler = actionListener;
        this.setBorder(BorderFactory.createEmptyBorder());
        this.setPreferredSize(myDimension);
        this.addMouseListener(this);
    }


    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked (MouseEvent e)
    {
       // Clicks are ignored while disabled or when no handler or command was given.
       if (myActionHandler == null || myActionCmd == null || !isEnabled()) {
            return; // do nothing.
        }
        myActionHandler.actionPerformed(new ActionEvent(this, 0, myActionCmd));
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered (MouseEvent e)
    {
        // Hover is not tracked while disabled. paint also checks isEnabled, so a flag left set
        // shows no outline.
        if (!isEnabled()) {
            return;
        }
        isMouseOvered = true;
        repaint();
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited (MouseEvent e)
    {
        if (!isEnabled()) {
            return;
        }
        isMouseOvered = false;
        repaint();
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed (MouseEvent e)
    {

    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased (MouseEvent e)
    {

    }

    /* (non-Javadoc)
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    public void paint (Graphics g)
    {
        super.paint(g);

        if (isMouseOvered && isEnabled()) {
            g.setColor(ColorPickerPopup.SWATCH_OUTLINE_COLOR);
            // From (0,0) to (23,23) spans exactly 24x24 pixels, whatever the actual size.
            g.drawRect(0, 0, 23, 23);
        }
    }
}
