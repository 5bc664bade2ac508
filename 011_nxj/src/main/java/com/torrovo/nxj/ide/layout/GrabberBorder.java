package com.torrovo.nxj.ide.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Border drawn around a selected Grabber: a selection line plus resizing grabbers at the corners and edges along which the wrapped component can be resized.
 */
class GrabberBorder implements Border {

	/**
	 * Size of the resizing grabbers on the corners of the GrabberBorder.
	 */
	final static int GRABBER_SIZE = 6;

	/**
	 * Never read; sizes below all use GRABBER_SIZE.
	 */
	private int grabberSize;
	/**
	 * Cache for the insets to use
	 */
	private Insets insets = new Insets(GRABBER_SIZE, GRABBER_SIZE, GRABBER_SIZE, GRABBER_SIZE);
	/**
	 * Distance of the selection line from the outer edge of the border.
	 */
	private int lineInset;

	//	resizing capabilities; computed from the content pane on first paint unless already configured
	private boolean configured, canControlWidth, canControlHeight;

	/**
	 * Draw the border in light gray instead of black?
	 */
	private boolean stippled;

	/**
	 * Creates a new Border with the selection line inset by 3 pixels.
	 */
	GrabberBorder() {
		this(3);
	}
	/**
	 * Creates a new Border using the specified inset for the selection line.
	 */
	GrabberBorder(int lineInset) {
		this.lineInset = lineInset;
	}
	/**
	 * Based on it's attributes and whether the mouse is over the corners, tells which corner can be dragged.
	 */
	int getCorner(int x, int y, Dimension size) {

		// Points on the far edge (x == width) still count as inside.
		if (x < 0
			|| y < 0
			|| x > size.width
			|| y > size.height)
			return Grabber.CORNER_NONE;
		// Corners need both directions resizable. They are tested before the edge midpoints, so a
		// corner wins where regions overlap on small sizes.
		if (x < GRABBER_SIZE
			&& y < GRABBER_SIZE
			&& canControlHeight
			&& canControlWidth)
			return Grabber.CORNER_NW;
		if (x < GRABBER_SIZE
			&& y > size.height - GRABBER_SIZE
			&& canControlHeight
			&& canControlWidth)
			return Grabber.CORNER_SW;
		if (x > size.width - GRABBER_SIZE
			&& y < GRABBER_SIZE
			&& canControlHeight
			&& canControlWidth)
			return Grabber.CORNER_NE;
		if (x > size.width - GRABBER_SIZE
			&& y > size.height - GRABBER_SIZE
			&& canControlHeight
			&& canControlWidth)
			return Grabber.CORNER_SE;
		// The N/S hit box is centred: for width 100 it covers x from 47 to 52, matching the
		// painted square at 47.
		if (x > (size.width - GRABBER_SIZE) / 2
			&& x < (size.width - GRABBER_SIZE) /  2 + GRABBER_SIZE
			&& y < GRABBER_SIZE
			&& canControlHeight)
			return Grabber.CORNER_N;
		if (x > (size.width - GRABBER_SIZE) / 2
			&& x < (size.width - GRABBER_SIZE) /  2 + GRABBER_SIZE
			&& y > size.height - GRABBER_SIZE
			&& canControlHeight)
			return Grabber.CORNER_S;
		if (x < GRABBER_SIZE
			&& y > (size.height - GRABBER_SIZE) / 2
			&& y < (size.height - GRABBER_SIZE) / 2 + GRABBER_SIZE
			&& canControlWidth)
			return Grabber.CORNER_W;
		if (x > size.width - GRABBER_SIZE
			&& y > (size.height - GRABBER_SIZE) / 2
			&& y < (size.height - GRABBER_SIZE) / 2 + GRABBER_SIZE
			&& canControlWidth)
			return Grabber.CORNER_E;
		return Grabber.CORNER_NONE;
	}
	/**
	 * Paints the resizing grabbers and the selection line.
	 */
	public void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {
		// Capabilities are computed lazily on the first paint unless setConfigured(true, ...) gave
		// them; component must be a Grabber or this cast fails.
		if (!configured) {
			ContentPane contentPane = LayoutPanel.thePanel.contentPane;
			JComponent wrapped = ((Grabber) component).getComponent();
			canControlWidth = contentPane.canControlWidth(wrapped);
			canControlHeight = contentPane.canControlHeight(wrapped);
			configured = true;
		}
		//	save color
		Color color = g.getColor();
		//	draw the corner & edge grabbies and grabber border
		g.setColor(stippled ? Color.lightGray : Color.black);
		// The right and bottom squares are offset by an extra pixel, so they end one pixel inside
		// the far edge.
		if (canControlWidth && canControlHeight) {
			//	NW corner
			g.fillRect(x, y, GRABBER_SIZE, GRABBER_SIZE);
			//	NE corner
			g.fillRect(x + width - GRABBER_SIZE - 1, y, GRABBER_SIZE, GRABBER_SIZE);
			//	SW corner
			g.fillRect(x, y + height - GRABBER_SIZE - 1, GRABBER_SIZE, GRABBER_SIZE);
			//	SE corner
			g.fillRect(x + width - GRABBER_SIZE - 1,
					   y + height - GRABBER_SIZE - 1,
					   GRABBER_SIZE, GRABBER_SIZE);
		}
		if (canControlHeight) {
			//	N edge
			g.fillRect(x + (width - GRABBER_SIZE) / 2, y, GRABBER_SIZE, GRABBER_SIZE);
			//	S edge
			g.fillRect(x + (width - GRABBER_SIZE) / 2, y + height - GRABBER_SIZE - 1,
					   GRABBER_SIZE, GRABBER_SIZE);
		}
		if (canControlWidth) {
			//	W edge
			g.fillRect(x, y + (height - GRABBER_SIZE) / 2, GRABBER_SIZE, GRABBER_SIZE);
			//	E edge
			g.fillRect(x + width - GRABBER_SIZE - 1, y + (height - GRABBER_SIZE) / 2,
					   GRABBER_SIZE, GRABBER_SIZE);
		}
		//	draw the selection line
		g.drawLine(x + lineInset, y + lineInset, x + width - lineInset - 1,
				   y + lineInset);
		// The line sits lineInset pixels in, inside the GRABBER_SIZE insets, so it crosses the
		// middle of the grabber squares.
		g.drawLine(x + lineInset, y + lineInset, x + lineInset,
				   y + height - lineInset - 1);
		g.drawLine(x + width - lineInset - 1, y + lineInset,
				   x + width - lineInset - 1, y + height - lineInset - 1);
		g.drawLine(x + lineInset, y + height - lineInset - 1,
				   x + width - lineInset - 1, y + height - lineInset - 1);
		//	reset color
		g.setColor(color);
	}
	/**
	 * Returns a reference to the internally cached insets.
	 */
	public Insets getBorderInsets(Component component) {
		// The same Insets instance is shared; a caller that changes it changes every later layout.
		return insets;
	}
	/**
	 * The border is opaque.
	 */
	public boolean isBorderOpaque() {
		return true;
	}
	/**
	 * Configures the resizing capabilities shown by the border.
	 * @param configured If false, the capabilities are recomputed on the next paint.
	 * @param canControlWidth Can the component's width be resized?
	 * @param canControlHeight Can the component's height be resized?
	 */
	void setConfigured(boolean configured, boolean canControlWidth, boolean canControlHeight) {
		// Passing false makes the next paint overwrite both flags from the content pane.
		this.configured = configured;
		this.canControlWidth = canControlWidth;
		this.canControlHeight = canControlHeight;
	}
	/**
	 * Sets whether this Border is drawn in light gray instead of black.
	 */
	void setStippled(boolean stippled) {
		this.stippled = stippled;
	}
}
