/*
 * Draws a text label as a flat button: hovering fills it with a highlight color, and a click sends
 * one ActionEvent carrying the stored command to the stored listener. A disabled button paints its
 * outline and text in grey. Mouse enter and exit events set the hover flag and request a repaint,
 * and paint reads that flag to choose the fill.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

public class FlatTextOnlyButton extends JComponent
    implements MouseListener
{
    /**
     * Tracks hover, not a toggled selection: mouseEntered sets it and mouseExited clears it.
     */
    private boolean isSelected = false;
    private Font myFont = new Font("Dialog", Font.PLAIN, 11);
    private ActionListener myActionListener;
    private String myActionCmd;
    private String myText;

    public FlatTextOnlyButton (String text, Dimension d, ActionListener listener, String actionCmd)
    {
        this.myText = text;
        this.myActionListener = listener;
        this.myActionCmd = actionCmd;
        setPreferredSize(d);
        addMouseListener(this);
    }

    public void mouseClicked (MouseEvent e)
    {
        // A button built without a listener or a command does nothing on click instead of
        // throwing.
        if (myActionCmd == null || myActionListener == null || !isEnabled()) {
            return; // do nothing.
        }

        myActionListener.actionPerformed(new ActionEvent(this, 0, myActionCmd));
    }



    public void mouseEntered (MouseEvent e)
    {
        // While the button is disabled the hover flag is left as it is. A button disabled while
        // hovered therefore keeps its highlight until it is enabled again and the mouse leaves.
        if (!isEnabled()) {
            return;
        }

        isSelected = true;
        repaint();
    }

    public void mouseExited (MouseEvent e)
    {
        if (!isEnabled()) {
            return;
        }

        isSelected = false;
        repaint();
    }

    public void mousePressed (MouseEvent e)
    {

    }

    public void mouseReleased (MouseEvent e)
    {

    }

    public void paint (Graphics g)
    {
        // Painting needs a parent container, because the unhovered fill copies the parent's
        // background.
        Color parentColor = this.getParent().getBackground();
        g.setColor(isSelected ? ColorPickerPopup.OUTER_FILL_COLOR : parentColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(isEnabled() ? ColorPickerPopup.SWATCH_OUTLINE_COLOR : Color.LIGHT_GRAY);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        // Now paint the strings.
        g.setColor(isEnabled() ? Color.BLACK : Color.GRAY);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_ON);
        // Now center vertically and horizontally for the text.
        Rectangle2D stringBounds = myFont.getStringBounds(myText,
                                                          new FontRenderContext(new AffineTransform(), true, false));
        // For a 60-pixel-wide button and text 30 pixels wide, x is 30 - 15 = 15, which centers the
        // text horizontally.
        int x = (int) (getWidth() / 2f - stringBounds.getWidth() / 2d);
        // The baseline sits half the text height above the bottom edge: a 20-pixel-high button
        // with text 14 pixels high gets y = 20 - 7 = 13.
        int y = (int) (getHeight() - stringBounds.getHeight() / 2d);
        g2d.setFont(myFont);
        g2d.drawString(myText, x, y);
    }
}
