package com.torrovo.nxj.ide;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label UI that shows a text holding newlines as separate lines, each line aligned by the
 * label's horizontal alignment, the block placed by its vertical alignment.
 */
public class UMultiLineLabelUI extends BasicLabelUI {

    /**
     * Splits on '\n' only, so a '\r' stays in its line. "a\n" gives two lines, the second empty;
     * an empty text gives one empty line; a null text gives none.
     */
    private static String[] lines(String text) {
        ArrayList list = new ArrayList();
        if (text != null) {
            int start = 0;
            int nl;
            while ((nl = text.indexOf('\n', start)) != -1) {
                list.add(text.substring(start, nl));
                start = nl + 1;
            }
            list.add(text.substring(start));
        }
        return (String[])list.toArray(new String[list.size()]);
    }

    public void paint(Graphics g, JComponent c) {
        JLabel label = (JLabel)c;
        String[] lines = lines(label.getText());
        FontMetrics fm = g.getFontMetrics(label.getFont());
        Insets insets = label.getInsets();
        int width = label.getWidth() - insets.left - insets.right;
        int height = label.getHeight() - insets.top - insets.bottom;
        int blockHeight = lines.length * fm.getHeight();
        int y = insets.top;

        // When the block is taller than the area, the offset is negative. For example, with height
        // 30 and a block of 45, CENTER starts at top - 7 and BOTTOM at top - 15. Any other
        // alignment starts at the top inset.
        if (label.getVerticalAlignment() == SwingConstants.CENTER) {
            y += (height - blockHeight) / 2;
        } else if (label.getVerticalAlignment() == SwingConstants.BOTTOM) {
            y += height - blockHeight;
        }
        // A disabled label is drawn in a darker shade of its background.
        g.setColor(label.isEnabled() ? label.getForeground() : label.getBackground().darker());
        g.setFont(label.getFont());
        for (int i = 0; i < lines.length; i++) {
            int w = fm.stringWidth(lines[i]);
            int x = insets.left;
            int align = label.getHorizontalAlignment();
            if (align == SwingConstants.CENTER) {
                x += (width - w) / 2;
            } else if (align == SwingConstants.RIGHT || align == SwingConstants.TRAILING) {
                x += width - w;
            }
            // drawString takes the baseline, so the ascent is added to the line's top.
            g.drawString(lines[i], x, y + fm.getAscent());
            y += fm.getHeight();
        }
    }

    /**
     * Widest line plus the side insets, and line count times line height plus the top and bottom
     * insets. An icon is not counted.
     */
    public Dimension getPreferredSize(JComponent c) {
        JLabel label = (JLabel)c;
        String[] lines = lines(label.getText());
        FontMetrics fm = label.getFontMetrics(label.getFont());
        Insets insets = label.getInsets();
        int w = 0;
        for (int i = 0; i < lines.length; i++) {
            w = Math.max(w, fm.stringWidth(lines[i]));
        }
        return new Dimension(w + insets.left + insets.right,
                             lines.length * fm.getHeight() + insets.top + insets.bottom);
    }
}
