/*
 * Draws a JLabel as a blue, underlined link. Its label UI first fills the label's area with the
 * background of the nearest opaque ancestor that has a visible colour, then paints the text with a
 * line beneath it.
 */
package com.torrovo.nxj.ide.layout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

class HTMLLink extends JLabel {

    /**
     * Fully transparent colour; a background equal to it counts as having no colour, so painting
     * looks further up the parent chain.
     */
    private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    HTMLLink() {
        setForeground(Color.blue);
        setUI(new HTMLLinkUI());
        // Opaque, so the label paints its whole area itself; update below supplies that fill from
        // an ancestor.
        setOpaque(true);
        setHorizontalTextPosition(SwingConstants.RIGHT);
        setVerticalTextPosition(SwingConstants.BOTTOM);
    }

    class HTMLLinkUI extends BasicLabelUI {

        public void update(Graphics g, JComponent c) {
            JComponent component = c;
            // Fill with the background of the nearest opaque ancestor that has a visible colour
            while (true) {
                Color background = component.getBackground();
                if (background != null && !TRANSPARENT.equals(background) && component.isOpaque()) {
                    Dimension size = c.getSize();
                    g.setColor(background);
                    g.fillRect(0, 0, size.width, size.height);
                    break;
                } else {
                    component = (JComponent)component.getParent();
                }
            }
            paint(g, c);
        }

        protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
            int mnemonicIndex = l.getDisplayedMnemonic();
            int width = g.getFontMetrics().stringWidth(s);
            g.setColor(l.getForeground());
            BasicGraphicsUtils.drawString(g, s, mnemonicIndex, textX, textY);
            // The underline runs along the baseline at textY, as wide as the string measured with
            // the current font.
            g.drawLine(textX, textY, textX + width, textY);
        }

    }

}
