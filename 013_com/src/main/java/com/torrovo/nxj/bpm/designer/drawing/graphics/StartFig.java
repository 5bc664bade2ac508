package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.XMLDrawingManager;
import com.torrovo.nxj.bpm.designer.drawing.nodes.StartNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.jdom.Element;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.presentation.FigText;

/**
 * The start of a process: a filled circle labelled "Start" with four ports
 * (0 up, 1 right, 2 down, 3 left). There is one per drawing; it cannot be cut, copied or deleted.
 */
public class StartFig extends DesignerBaseFig {

	/**
	 * The circle is always SIZE by SIZE: setBounds ignores the width and height it is given.
	 */
	private static final int SIZE = 30;

	private static Color FILLCOLOR = new Color(136, 211, 67);
	private static Color OUTLINECOLOR = new Color(0, 85, 0);

	private DesignerFigCircle figCircle;
	private FigText figText;

	public StartFig() {
		figCircle = new DesignerFigCircle(0, 0, SIZE, SIZE, OUTLINECOLOR, FILLCOLOR);
		// The label is as wide as the circle and is placed under it, outside the SIZE by SIZE
		// bounds.
		figText = new DesignerFigText(0, 0, SIZE, 10, (Color) null, (Color) null);
		figText.setTextFilled(false);
		figText.setLineWidth(0);
		figText.setText("Start");
		figText.setJustification(FigText.JUSTIFY_CENTER);
		addFig(figCircle);
		addFig(figText);
		portFigs = new FigRect[4];
		for (int i = 0; i < portFigs.length; i++) {
			portFigs[i] = new FigRect(0, 0, 8, 8);
			portFigs[i].setFilled(false);
			portFigs[i].setLineWidth(0);
			portFigs[i].setLineColor(Color.orange);
			addFig(portFigs[i]);
		}
		setBounds(0, 0, SIZE, SIZE);
	}

	public void setOwner(Object own) {
		super.setOwner(own);
		// Ports are bound only once the owner is a StartNode whose netPorts exist; netPorts[i]
		// pairs with portFigs[i], so it needs at least four entries.
		if (!(own instanceof StartNode) || ((StartNode) own).netPorts == null)
			return;
		StartNode node = (StartNode) own;
		for (int i = 0; i < portFigs.length; ++i)
			bindPort(node.netPorts[i], portFigs[i]);
	}

	/** The circle keeps its size; the label sits under it. */
	public void setBounds(int x, int y, int w, int h) {
		Rectangle oldBounds = getBounds();
		_x = x;
		_y = y;
		_w = SIZE;
		_h = SIZE;
		figCircle.setBounds(_x, _y, SIZE, SIZE);
		// Centres the label under the circle, 2 pixels below it.
		figText.setLocation(_x + (SIZE - figText.getWidth()) / 2, _y + SIZE + 2);
		// The 8 by 8 ports sit inside the circle's box at the middle of each side; with SIZE 30,
		// port 0 is at (x + 11, y).
		portFigs[0].setLocation(_x + SIZE / 2 - 4, _y);
		portFigs[1].setLocation(_x + SIZE - 8, _y + SIZE / 2 - 4);
		portFigs[2].setLocation(_x + SIZE / 2 - 4, _y + SIZE - 8);
		portFigs[3].setLocation(_x, _y + SIZE / 2 - 4);
		// Listeners get the old and new bounds, and then the links are rerouted to the moved
		// ports.
		firePropChange("bounds", oldBounds, getBounds());
		computEdgeRoutes();
	}

	public Dimension getMinimumSize() {
		return new Dimension(SIZE, SIZE);
	}

	/** Moves the figure horizontally to the point's x (saved drawings give the whole point). */
	public void setX(Point p) {
		// Width and height are passed only for form, since setBounds keeps SIZE.
		setBounds(p.x, _y, _w, _h);
	}

	/** Moves the figure vertically to the point's y. */
	public void setY(Point p) {
		setBounds(_x, p.y, _w, _h);
	}

	public boolean isEditable() {
		return false;
	}

	public boolean isCopieable() {
		return false;
	}

	public boolean isCutable() {
		return false;
	}

	public boolean isClippable() {
		return false;
	}

	public boolean isDeletable() {
		return false;
	}
}
