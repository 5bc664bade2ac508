package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.XMLDrawingManager;
import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdShowSwimLaneMenu;
import com.torrovo.nxj.bpm.designer.drawing.nodes.SwimLaneNode;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import org.jdom.Element;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.presentation.FigText;

/**
 * A swim lane: a labelled area whose activities are done by the participants of its access
 * control entries (ACEs), or by the participant a policy resolves to (usePolicy). Figures placed
 * inside it become its members and move with it; four ports (0 up, 1 right, 2 down, 3 left) take
 * note links.
 */
public class SwimLaneFig extends DesignerBaseFig {

	/**
	 * setBounds never goes below these, so asking for 50 by 30 gives 120 by 80. The default lane
	 * is 240 by 160.
	 */
	private static final int MIN_WIDTH = 120;
	private static final int MIN_HEIGHT = 80;
	private static final int LABEL_HEIGHT = 16;

	private static Color FILLCOLOR = new Color(235, 240, 250);
	private static Color OUTLINECOLOR = new Color(90, 100, 140);

	private FigRect lane;
	private FigText label;
	private String swimLaneId;
	private Vector aces = new Vector();
	private boolean usePolicy = false;
	private DesignerPolicy policy;

	public SwimLaneFig() {
		this(0, 0, MIN_WIDTH * 2, MIN_HEIGHT * 2, true);
	}

	/** A lane at the given bounds; a new lane (isNew) gets an id at once. */
	public SwimLaneFig(int x, int y, int w, int h, boolean isNew) {
		lane = new FigRect(x, y, w, h, OUTLINECOLOR, FILLCOLOR);
		label = new FigText(x + 2, y + 1, w - 4, LABEL_HEIGHT);
		label.setLineWidth(0);
		label.setTextColor(OUTLINECOLOR);
		label.setBold(true);
		addFig(lane);
		addFig(label);
		portFigs = new FigRect[4];
		for (int i = 0; i < portFigs.length; i++) {
			portFigs[i] = new FigRect(0, 0, 8, 8);
			portFigs[i].setFilled(false);
			portFigs[i].setLineWidth(0);
			portFigs[i].setLineColor(Color.orange);
			addFig(portFigs[i]);
		}
		// A lane that is not new keeps a null id until setSwimLaneId is called.
		if (isNew)
			swimLaneId = UniqueId.getId();
		setBounds(x, y, w, h);
	}

	/** A lane laid out from its saved element (position and size). */
	public SwimLaneFig(Element elem_swimlane, boolean isNew) {
		// Builds at the default size, then moves to the saved point keeping that size; a saved
		// size is applied after.
		this(0, 0, MIN_WIDTH * 2, MIN_HEIGHT * 2, isNew);
		Element position = elem_swimlane.getChild("position");
		// A position without a point leaves the lane at (0, 0).
		if (position != null && position.getChild("point") != null) {
			Point p = XMLDrawingManager.getPointFromElement(position.getChild("point"));
			setBounds(p.x, p.y, _w, _h);
		}
		Element sizeEle = elem_swimlane.getChild("size");
		if (sizeEle != null)
			XMLDrawingManager.setSizeFromElement(this, sizeEle);
	}

	public void setOwner(Object own) {
		super.setOwner(own);
		if (!(own instanceof SwimLaneNode))
			return;
		SwimLaneNode node = (SwimLaneNode) own;
		// When portN is set, all four compass ports are bound; netPorts is used only when portN is
		// null.
		if (node.portN != null) {
			bindPort(node.portN, portFigs[0]);
			bindPort(node.portE, portFigs[1]);
			bindPort(node.portS, portFigs[2]);
			bindPort(node.portW, portFigs[3]);
		} else if (node.netPorts != null) {
			for (int i = 0; i < portFigs.length; i++)
				bindPort(node.netPorts[i], portFigs[i]);
		}
	}

	/** Resizes the lane only; its member figures stay where they are. */
	public void setBounds(int x, int y, int w, int h) {
		Rectangle oldBounds = getBounds();
		_x = x;
		_y = y;
		// Clamps to the minimum size even when a caller asks for less.
		_w = Math.max(w, MIN_WIDTH);
		_h = Math.max(h, MIN_HEIGHT);
		lane.setBounds(_x, _y, _w, _h);
		// The label moves but keeps the width it was built with (w - 4).
		label.setLocation(_x + 2, _y + 1);
		portFigs[0].setLocation(_x + _w / 2 - 4, _y);
		portFigs[1].setLocation(_x + _w - 8, _y + _h / 2 - 4);
		portFigs[2].setLocation(_x + _w / 2 - 4, _y + _h - 8);
		portFigs[3].setLocation(_x, _y + _h / 2 - 4);
		firePropChange("bounds", oldBounds, getBounds());
		computEdgeRoutes();
	}

	/** The lane's own rectangle; members never change it. */
	public void calcBounds() {
		// lane is null until the constructor has made it.
		if (lane == null)
			return;
		Rectangle r = lane.getBounds();
		_x = r.x;
		_y = r.y;
		_w = r.width;
		_h = r.height;
	}

	public Dimension getMinimumSize() {
		return new Dimension(MIN_WIDTH, MIN_HEIGHT);
	}

	/** Paints the lane, its label and ports (the members are painted by the drawing). */
	public void paint(Graphics g) {
		// Only the lane, label and ports are painted here.
		lane.paint(g);
		label.paint(g);
		for (int i = 0; i < portFigs.length; i++)
			portFigs[i].paint(g);
	}

	/** Only the lane's border and label band are hits, so figures inside stay reachable. */
	public boolean hit(Rectangle r) {
		// The inner area is inset 3 pixels at the sides and bottom and starts below the label
		// band. For a lane at (0, 0) of 240 by 160 it is (3, 16, 234, 141), and a rectangle wholly
		// inside it is no hit.
		Rectangle inner = new Rectangle(_x + 3, _y + LABEL_HEIGHT, _w - 6, _h - LABEL_HEIGHT - 3);
		return getBounds().intersects(r) && !inner.contains(r);
	}

	/** The activities (process figures) in this lane. */
	public Enumeration getActivities() {
		// getFigs also holds the lane, label and ports; only the ProcessFig members are kept.
		Vector v = new Vector();
		for (int i = 0; i < getFigs().size(); i++)
			if (getFigs().get(i) instanceof ProcessFig)
				v.add(getFigs().get(i));
		return v.elements();
	}

	public String getSwimLaneId() {
		return swimLaneId;
	}

	public void setSwimLaneId(String id) {
		swimLaneId = id;
	}

	public ACE getACE() {
		// The first entry, or null when the lane has none.
		return aces.isEmpty() ? null : (ACE) aces.get(0);
	}

	/** Makes ace the lane's only entry. */
	public void setAce(ACE ace) {
		aces.clear();
		aces.add(ace);
	}

	public void addACE(ACE ace) {
		aces.add(ace);
	}

	/**
	 * The lane's own vector, not a copy: changes to it change the lane.
	 */
	public Vector getACEs() {
		return aces;
	}

	public boolean getUsePolicy() {
		return usePolicy;
	}

	public void setUsePolicy(boolean b) {
		usePolicy = b;
	}

	public DesignerPolicy getPolicy() {
		return policy;
	}

	public void setPolicy(DesignerPolicy newPolicy) {
		policy = newPolicy;
	}

	public String getPrivateData() {
		return label.getText();
	}

	/** The label shown in the lane's band. */
	public void setPrivateData(String text) {
		label.setText(text);
		damage();
	}

	public String getLabel() {
		return label.getText();
	}

	/** Reads the label of a saved lane; the lane's process and panel are not needed for that. */
	public void initFig(Element elem_swimlane, Process process, DrawingPanel drawingPanel) {
		Element labelEle = elem_swimlane.getChild("label");
		// A missing or blank label leaves the current label in place.
		if (labelEle != null && labelEle.getTextTrim().length() > 0)
			setPrivateData(labelEle.getTextTrim());
	}

	public void initFig(Element elem_figProperties) {
		initFig(elem_figProperties, null, null);
	}

	/** Takes the size, label, entries and policy of another lane; the copy gets a new id. */
	public void copy(SwimLaneFig source) {
		// Keeps its own position and takes the source's size, which setBounds still clamps.
		setBounds(_x, _y, source.getWidth(), source.getHeight());
		setPrivateData(source.getPrivateData());
		// A new vector holding the same ACE objects as the source. The policy object below is
		// shared as well.
		aces = new Vector(source.getACEs());
		usePolicy = source.getUsePolicy();
		policy = source.getPolicy();
		// A fresh id, so the copy and its source never share one.
		swimLaneId = UniqueId.getId();
	}

	public DesignerBaseFig copy() {
		SwimLaneFig newFig = new SwimLaneFig(_x, _y, _w, _h, true);
		newFig.copy(this);
		return newFig;
	}

	public Vector getPopUpActions(MouseEvent me) {
		Vector popUpActions = new Vector();
		popUpActions.addElement(new CmdShowSwimLaneMenu(this, CmdShowSwimLaneMenu.editACE));
		return popUpActions;
	}

	public void setFillColor(Color c) {
		lane.setFillColor(c);
	}

	public Color getFillColor() {
		return lane.getFillColor();
	}

	public void setLineColor(Color c) {
		lane.setLineColor(c);
	}

	public Color getLineColor() {
		return lane.getLineColor();
	}
}
