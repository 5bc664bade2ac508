package com.torrovo.util;

import java.awt.Dimension;

import javax.swing.JButton;

/**
 * A button of a fixed size, so the buttons of a dialog come out equal whatever their captions.
 */
public class UnifyButton extends JButton
{
    private final Dimension size;

    public UnifyButton(int width, int height)
    {
        size = new Dimension(width, height);
    }

    public Dimension getPreferredSize()
    {
        // Returns a fresh copy each time, so a caller changing the result cannot alter the fixed
        // size.
        return new Dimension(size);
    }

    public Dimension getMinimumSize()
    {
        return new Dimension(size);
    }

    public Dimension getMaximumSize()
    {
        return new Dimension(size);
    }
}
