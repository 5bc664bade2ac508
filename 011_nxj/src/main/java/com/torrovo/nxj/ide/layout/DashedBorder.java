package com.torrovo.nxj.ide.layout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.border.LineBorder;

class DashedBorder extends LineBorder {

	protected Color color;

	/**
	 * Creates a gray line border with a thickness = 1.
	 */
	DashedBorder() {
		this(Color.gray, 1);
	}

	/**
	 * The stroke is half a pixel wide, with dashes 10 long and gaps 4 long.
	 */
	protected static final Stroke stroke = new BasicStroke(0.5f, // width
			BasicStroke.CAP_BUTT, // end cap
			BasicStroke.JOIN_MITER, // join style
			1, // miter limit
			new float[] { 10, 4 }, // dash pattern
			0);

	/**
	 * Construct a line border of the specified color and thickness.
	 */
	DashedBorder(Color color, int thickness) {
		super(color, thickness);
		this.color = color;
	}

	/**
	 * Paints the border for the specified component with the specified position
	 * and size.
	 * 
	 * @param c
	 *            the component for which this border is being painted
	 * @param g
	 *            the paint graphics
	 * @param x
	 *            the x position of the painted border
	 * @param y
	 *            the y position of the painted border
	 * @param width
	 *            the width of the painted border
	 * @param height
	 *            the height of the painted border
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {

		Color oldColor = g.getColor();
		Graphics2D g2 = (Graphics2D) g;
		Stroke oldStroke = g2.getStroke();

		g2.setColor(color);
		g2.setStroke(stroke);

		// The color and stroke are already set at this point, so this early return leaves them
		// changed on the graphics.
		if (width < 0 || height < 0)
			return;

		if ((height == 0) || (width == 0)) {

			// zero width or height means draw a line
			// so that something is drawn
			g2.drawLine(x, y, x + width, y + height);
		} else {
			g2.drawLine(x, y, x + width - 1, y);
			g2.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
			g2.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
			// The left edge runs from y + height up to y + 1, one pixel lower at the bottom than
			// the other edges.
			g2.drawLine(x, y + height, x, y + 1);
		}
		g2.setColor(oldColor);
		g2.setStroke(oldStroke);

	}

}
