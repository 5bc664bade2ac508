/*
 * A small clickable square in a color-picker popup, painted with one color and highlighted while
 * the mouse is over it. Releasing the mouse on it runs a color-change command for the part chosen
 * by the popup's trigger component, then tells the popup which color was picked and hides the
 * popup.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdChangeFigColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

@SuppressWarnings({"serial"})
public class ColorSwatch extends JComponent implements MouseListener {
    private static final int MAX_WIDTH = 18;
    private static final int SWATCH_WIDTH = 12;
    private Color myColor;
    private String colorName = "";
    public boolean isSelected = false;
    private ColorPickerPopup colorPickerWindow; // reference to enclosing color picker component
    
    public ColorSwatch(Color c, String name, ColorPickerPopup pcw) {
        myColor = c;
        colorPickerWindow = pcw;
        // A null color becomes black, so painting and the color-change command always have a color
        // to use.
        if (myColor == null) {
            myColor = Color.BLACK;
        }
        setPreferredSize(new Dimension(MAX_WIDTH, MAX_WIDTH));
        colorName = name;
        setToolTipText(name);
        addMouseListener(this);
    }

    // Paints an 18x18 background whose shade depends on the selection flag, then a 12x12 square of
    // the swatch color inset by 3 pixels with an outline, and when selected also outlines the
    // whole cell.
    public void paint(Graphics g) {
        g.setColor(isSelected ? ColorPickerPopup.SELECTED_OUTER_FILL_COLOR : ColorPickerPopup.OUTER_FILL_COLOR);
         g.fillRect(0, 0, MAX_WIDTH, MAX_WIDTH);
        g.setColor(myColor);
        g.fillRect(3, 3, SWATCH_WIDTH, SWATCH_WIDTH);
        g.setColor(ColorPickerPopup.SWATCH_OUTLINE_COLOR);
        g.drawRect(3, 3, SWATCH_WIDTH, SWATCH_WIDTH);
        if (isSelected) {
            g.drawRect(0, 0, MAX_WIDTH, MAX_WIDTH);
        }
    }

    public Color getColor() {
        return myColor;
    }

    public void setSelected(boolean isSel) {
        isSelected = isSel;
        repaint();
    }

    public String getColorName() {
        return colorName;
    }

    public void mouseClicked(MouseEvent e) {
    }

    // Entering and leaving set the same flag as setSelected, so here "selected" means the hover
    // highlight.
    public void mouseEntered(MouseEvent e) {
        isSelected = true;
        repaint();
    }

    public void mouseExited(MouseEvent e) {
        isSelected = false;
        repaint();
    }

    public void mousePressed(MouseEvent e) {
    }

    // With no trigger component the part index stays 0. The command runs first, then the popup
    // records the color and is hidden.
    public void mouseReleased(MouseEvent e) {
        if (colorPickerWindow != null) {
            int figPart = 0;
            if (colorPickerWindow.getTriggerComponent() != null) {
                figPart = colorPickerWindow.getTriggerComponent().getPartToColor();
            }            
            new CmdChangeFigColor(figPart, myColor).doIt();
            colorPickerWindow.setSelectedColor(myColor);           
            colorPickerWindow.setVisible(false);
        }
    }
    
}
