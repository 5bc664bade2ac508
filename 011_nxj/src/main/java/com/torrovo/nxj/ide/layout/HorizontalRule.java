/*
 * Draws a JLabel as a horizontal rule, ignoring its text. Preferred width comes from the WIDTH
 * attribute the layout panel holds for the rule, 200 if absent, and preferred height equals the
 * thickness. The UI draws the line both enabled and disabled, centred vertically.
 */
package com.torrovo.nxj.ide.layout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.text.html.HTML;

class HorizontalRule extends JLabel {

    /**
     * Read by the UI at each paint; setThickness stores it without repainting.
     */
    int thickness = 1;

    HorizontalRule() {
        setForeground(Color.black);
        setUI(new HorizontalRuleUI());
    }

    /**
     * Return the thickness of the Horizontal Rule.
     * @return The thickness of the Horizontal Rule.
     */
    int getThickness() {
        return thickness;
    }

    @Override
    public Dimension getPreferredSize() {
        NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(this);
        // Falls back to 200 when the panel has no attributes for this rule or WIDTH is missing or
        // not an integer.
        int width = attrs == null ? 200 : HTML.getIntegerAttributeValue(attrs, HTML.Attribute.WIDTH, 200);
        return new Dimension(width, thickness);
    }

    /**
     * Set the thickness of the Horizontal Rule.
     * @param thickness The thickness.
     */
    void setThickness(int thickness) {
        this.thickness = thickness;
    }

    class HorizontalRuleUI extends BasicLabelUI {

        protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
            Dimension size = l.getSize();
            int thick = thickness;
            // Centres the band of lines; for height 10 and thickness 3, pos is 3 and lines fall on
            // y 3, 4 and 5.
            int pos = (size.height - thick) / 2;
            g.setColor(l.getForeground());
            for (int i = 0; i < thick; i++) {
                g.drawLine(0, pos + i, size.width, pos + i);
            }
        }

        /**
         * Same as the enabled case, so a disabled rule keeps its foreground colour rather than
         * greying out.
         */
        protected void paintDisabledText(JLabel l, Graphics g, String s, int textX, int textY) {
            Dimension size = l.getSize();
            int thick = thickness;
            int pos = (size.height - thick) / 2;
            g.setColor(l.getForeground());
            for (int i = 0; i < thick; i++) {
                g.drawLine(0, pos + i, size.width, pos + i);
            }
        }

    }

}
