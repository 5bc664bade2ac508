package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.drawing.nodes.LogicNode;
import com.torrovo.nxj.bpm.designer.drawing.ports.LogicPort;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Vector;

import org.jdom.Element;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigRect;

/**
 * A join bar: a thick bar (orientation 0 horizontal, 1 vertical, optionally drawn turned by a
 * rotation angle) where several links meet. Every link has its own port on the bar; a link
 * dropped on the bar takes a free port there (or a new one), and ports without links are
 * removed again.
 */
public class JoinBarFig extends DesignerBaseFig {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private static final int LENGTH = 80;
	private static final int THICKNESS = 8;
	private static final int PORT = 8;

	private static Color FILLCOLOR = Color.black;

	private FigRect bar;
	private int orientation = HORIZONTAL;
	private double rotationAngle = 0.0;

	public JoinBarFig() {
		bar = new FigRect(0, 0, LENGTH, THICKNESS, FILLCOLOR, FILLCOLOR);
		addFig(bar);
		// The bar starts with no port figures; setOwner or createConnectionPorts makes them.
		portFigs = new Fig[0];
		setBounds(0, 0, LENGTH, THICKNESS);
	}

	public void setOwner(Object own) {
		super.setOwner(own);
		// Port figures are made only once the owner is a LogicNode that already has ports.
		if (!(own instanceof LogicNode) || ((LogicNode) own).netPorts == null)
			return;
		setConnectionPorts(((LogicNode) own).netPorts);
	}

	/** Makes one port figure per port, spread along the bar, and binds them. */
	public void setConnectionPorts(NetPort[] ports) {
		// The old port figures are removed first, so each port has exactly one figure in the
		// group.
		for (int i = 0; portFigs != null && i < portFigs.length; i++)
			removeFig(portFigs[i]);
		portFigs = new Fig[ports.length];
		for (int i = 0; i < ports.length; i++) {
			portFigs[i] = makePortFig();
			addFig(portFigs[i]);
		}
		super.setConnectionPorts(ports);
		spreadPorts();
	}

	/** Made on the bar, so that adding it to this group leaves the bar's bounds as they are. */
	private Fig makePortFig() {
		FigRect f = new FigRect(_x, _y, PORT, PORT);
		f.setFilled(false);
		f.setLineWidth(0);
		f.setLineColor(Color.orange);
		return f;
	}

	private void spreadPorts() {
		int n = portFigs.length;
		for (int i = 0; i < n; i++) {
			// Example: a horizontal bar 80 wide with 3 ports puts their centres at 20, 40 and 60,
			// so the figures start at 16, 36 and 56.
			int along = (i + 1) * (orientation == HORIZONTAL ? _w : _h) / (n + 1) - PORT / 2;
			if (orientation == HORIZONTAL)
				portFigs[i].setLocation(_x + along, _y + (_h - PORT) / 2);
			else
				portFigs[i].setLocation(_x + (_w - PORT) / 2, _y + along);
		}
	}

	/** Makes the node have exactly count ports (at least one), keeping the ones in use. */
	public void createConnectionPorts(int count) {
		LogicNode node = (LogicNode) getOwner();
		// Never fewer than one port, so a bar always has a point to link to.
		NetPort[] ports = new NetPort[Math.max(1, count)];
		for (int i = 0; i < ports.length; i++) {
			// Existing ports keep their index and their links; only the added tail gets new
			// LogicPorts.
			if (connectionPorts != null && i < connectionPorts.length) {
				ports[i] = connectionPorts[i];
			} else {
				ports[i] = new LogicPort(node);
				node.addPort(ports[i]);
			}
		}
		node.netPorts = ports;
		setConnectionPorts(ports);
	}

	/** Drops the ports that have no links. */
	public void trimConnectionPorts() {
		Vector used = new Vector();
		Vector usedFigs = new Vector();
		// Relies on portFigs matching connectionPorts index for index, as setConnectionPorts
		// leaves them.
		for (int i = 0; i < connectionPorts.length; i++) {
			if (!connectionPorts[i].getEdges().isEmpty()) {
				used.add(connectionPorts[i]);
				usedFigs.add(portFigs[i]);
			} else {
				removeFig(portFigs[i]);
				((LogicNode) getOwner()).getPorts().remove(connectionPorts[i]);
			}
		}
		// Linked ports keep their order, so figure i still belongs to port i.
		connectionPorts = (NetPort[]) used.toArray(new NetPort[used.size()]);
		portFigs = (Fig[]) usedFigs.toArray(new Fig[usedFigs.size()]);
		((LogicNode) getOwner()).netPorts = connectionPorts;
		damage();
	}

	/** After a link is deleted: ports without links go, but one port always stays. */
	public void removeUnusedPortFigs() {
		// A bar with one port or none is left as it is.
		if (connectionPorts == null || connectionPorts.length <= 1)
			return;
		trimConnectionPorts();
		// Trimming removes every port when none is linked, so one is made again.
		if (connectionPorts.length == 0)
			createConnectionPorts(1);
	}

	/** Moves port figure index so its centre is (x,y), kept on the bar. */
	public void setPortFigLocation(int index, int x, int y) {
		if (index < 0 || index >= portFigs.length)
			return;
		if (orientation == HORIZONTAL)
			portFigs[index].setLocation(Math.max(_x, Math.min(x - PORT / 2, _x + _w - PORT)), _y + (_h - PORT) / 2);
		else
			portFigs[index].setLocation(_x + (_w - PORT) / 2, Math.max(_y, Math.min(y - PORT / 2, _y + _h - PORT)));
	}

	/** A point on the bar gives a free port moved there (a new one when all are linked). */
	public Object hitPort(int x, int y) {
		if (!bar.contains(x, y))
			return null;
		int free = -1;
		// The first port without links is reused before any new one is added.
		for (int i = 0; i < connectionPorts.length && free < 0; i++)
			if (connectionPorts[i].getEdges().isEmpty())
				free = i;
		if (free < 0) {
			free = connectionPorts.length;
			// The existing ports are kept, so index free is the new last port.
			createConnectionPorts(free + 1);
		}
		setPortFigLocation(free, x, y);
		return connectionPorts[free];
	}

	public Object deepHitPort(int x, int y) {
		Object port = super.deepHitPort(x, y);
		// A port figure that is hit wins; otherwise a point on the bar gives a free or new port.
		return port != null ? port : hitPort(x, y);
	}

	public void setBounds(int x, int y, int w, int h) {
		Rectangle oldBounds = getBounds();
		_x = x;
		_y = y;
		// Only the length follows w or h, and it is at least 40; the thickness stays 8.
		_w = orientation == HORIZONTAL ? Math.max(w, LENGTH / 2) : THICKNESS;
		_h = orientation == HORIZONTAL ? THICKNESS : Math.max(h, LENGTH / 2);
		bar.setBounds(_x, _y, _w, _h);
		spreadPorts();
		firePropChange("bounds", oldBounds, getBounds());
		computEdgeRoutes();
	}

	public Dimension getMinimumSize() {
		return orientation == HORIZONTAL ? new Dimension(LENGTH / 2, THICKNESS) : new Dimension(THICKNESS, LENGTH / 2);
	}

	public int getOrientation() {
		return orientation;
	}

	/** Turns the bar horizontal (0) or vertical (1) about its centre. */
	public void setOrientation(int newOrientation) {
		if (newOrientation == orientation)
			return;
		damage();
		// The longer side is taken as the length, so the bar keeps its length and centre when
		// turned.
		int cx = _x + _w / 2, cy = _y + _h / 2, length = Math.max(_w, _h);
		orientation = newOrientation;
		// Changing orientation drops any rotation angle.
		rotationAngle = 0.0;
		if (orientation == HORIZONTAL)
			setBounds(cx - length / 2, cy - THICKNESS / 2, length, THICKNESS);
		else
			setBounds(cx - THICKNESS / 2, cy - length / 2, THICKNESS, length);
		damage();
	}

	public double getRotationAngle() {
		return rotationAngle;
	}

	/** Draws the bar turned by the given angle (degrees) about its centre. */
	public void setRotationAngle(double angle) {
		rotationAngle = angle;
		damage();
	}

	public void paint(Graphics g) {
		// An unrotated bar, or a Graphics that cannot transform, is drawn plainly.
		if (rotationAngle == 0.0 || !(g instanceof Graphics2D)) {
			super.paint(g);
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		AffineTransform old = g2d.getTransform();
		g2d.rotate(Math.toRadians(rotationAngle), _x + _w / 2.0, _y + _h / 2.0);
		super.paint(g2d);
		// The old transform is put back so that later figures are not drawn turned.
		g2d.setTransform(old);
	}

	/** Takes the orientation, rotation and size of another join bar. */
	public void copy(JoinBarFig source) {
		orientation = source.getOrientation();
		rotationAngle = source.getRotationAngle();
		// Orientation is set first because setBounds sizes by it; this bar keeps its own position.
		setBounds(_x, _y, source.getWidth(), source.getHeight());
	}

	public DesignerBaseFig copy() {
		// A fresh bar, so no owner or ports are carried over.
		JoinBarFig newFig = new JoinBarFig();
		newFig.copy(this);
		return newFig;
	}
}
