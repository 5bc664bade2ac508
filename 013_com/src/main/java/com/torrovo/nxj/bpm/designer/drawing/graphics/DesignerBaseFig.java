package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.XMLDrawingManager;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Properties;

import org.jdom.Element;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

/**
 * Base of the designer's node figures. The figure keeps its port figures in portFigs, bound in
 * the same order to the node's ports (setConnectionPorts), an id used in saved drawings, a
 * meta object (the process mediation object it stands for) and a text of private data.
 */
public abstract class DesignerBaseFig extends FigNode implements MouseListener {

	protected Fig[] portFigs;

	protected NetPort[] connectionPorts;

	protected Object metaObject;

	protected String privateData = "";

	protected String figId;

	private static ClassLoader resourceClassLoader = null;

	public DesignerBaseFig() {
	}

	/** Binds the given ports to the port figures with the same index. */
	public void setConnectionPorts(NetPort[] ports) {
		// Stored before the null check, so getPort works even on a figure without port figures.
		connectionPorts = ports;
		if (portFigs == null)
			return;
		// Only the shorter of the two arrays is bound; extra ports or extra port figures stay
		// unbound.
		for (int i = 0; i < ports.length && i < portFigs.length; i++)
			bindPort(ports[i], portFigs[i]);
	}

	public NetPort[] getConnectionPorts() {
		return connectionPorts;
	}

	public NetPort getPort(int index) {
		// Throws ArrayIndexOutOfBoundsException for an index outside the ports, and
		// NullPointerException before any ports are set.
		return connectionPorts[index];
	}

	/** The port the given port figure stands for, or null. */
	public NetPort getPort(Fig portFig) {
		if (portFig == null)
			return null;
		Object owner = portFig.getOwner();
		return owner instanceof NetPort ? (NetPort) owner : null;
	}

	/** Re-routes every edge attached to this figure. */
	public void computEdgeRoutes() {
		updateEdges();
	}

	/** Moves inner so its centre is the centre of outer. */
	public static void translateToCenter(Fig inner, Fig outer) {
		Rectangle o = outer.getBounds();
		// Example: outer at (10,20) sized 100x40 and inner 20x10 put inner at (50,35); odd
		// differences round down.
		inner.setLocation(o.x + (o.width - inner.getWidth()) / 2, o.y + (o.height - inner.getHeight()) / 2);
	}

	public Object getMetaObject() {
		return metaObject;
	}

	public void setMetaObject(Object metaObject) {
		this.metaObject = metaObject;
	}

	public String getPrivateData() {
		return privateData;
	}

	public void setPrivateData(String data) {
		privateData = data;
	}

	/** Sets the width from its saved text. */
	public void setWidth(String width) {
		// Saved sizes may carry a fraction ("80.0"), which is cut off, not rounded; text that does
		// not parse throws NumberFormatException.
		setWidth((int) Double.parseDouble(width));
	}

	/** Sets the height from its saved text. */
	public void setHeight(String height) {
		setHeight((int) Double.parseDouble(height));
	}

	public String getFillColorString() {
		return Utils.makeStringFromColor(getFillColor());
	}

	public String getLineColorString() {
		return Utils.makeStringFromColor(getLineColor());
	}

	public String getTextColorString() {
		// Always black, whatever the figure shows; ProcessFig overrides this with its label's
		// colour.
		return Utils.makeStringFromColor(Color.black);
	}

	public String getFigId() {
		return figId;
	}

	public void setFigId(String newId) {
		figId = newId;
	}

	/** The figure's place and size as a drawing element ("node" with "position" and "size"). */
	public Element toElement() {
		Element node = new Element("node");
		Element point = new Element("point");
		point.setAttribute("x", String.valueOf(getX()));
		point.setAttribute("y", String.valueOf(getY()));
		node.addContent(new Element("position").addContent(point));
		Element size = new Element("size");
		size.setAttribute("width", String.valueOf(getWidth()));
		size.setAttribute("height", String.valueOf(getHeight()));
		node.addContent(size);
		return node;
	}

	/** Lays the figure out from its saved element: size first, then position. */
	public void initFig(Element elem_figProperties) {
		// A figure with no saved properties keeps its current bounds.
		if (elem_figProperties == null)
			return;
		Element sizeEle = elem_figProperties.getChild("size");
		if (sizeEle != null)
			XMLDrawingManager.setSizeFromElement(this, sizeEle);
		// The location is applied after the size, so the saved position is the one that holds.
		Element position = elem_figProperties.getChild("position");
		if (position != null && position.getChild("point") != null)
			setLocation(XMLDrawingManager.getPointFromElement(position.getChild("point")));
	}

	/** Mouse events on the figure; figures that react override these. */
	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public boolean isEditable() {
		return true;
	}

	public boolean isCopieable() {
		return true;
	}

	public boolean isCutable() {
		return true;
	}

	public boolean isClippable() {
		return true;
	}

	public boolean isDeletable() {
		return true;
	}

	/** A new figure like this one (same bounds), not in any drawing. */
	public DesignerBaseFig copy() {
		// Subclasses with their own parts override this; JoinBarFig builds a new bar instead of
		// cloning.
		DesignerBaseFig fig = (DesignerBaseFig) clone();
		fig.setBounds(getBounds());
		return fig;
	}

	/** Deletes the figure; the subclasses ask for confirmation when showWarning is set. */
	public void delete(boolean showWarning) {
		// The base ignores showWarning and deletes at once.
		delete();
	}

	/** Every figure class reads its colours and images from the graphics configuration. */
	public static void loadFigColors(Properties config) {
		// ProcessFig, for one, reads these looks in its constructor, so figures that already exist
		// keep their old colours.
		LogicFig.loadLooks(config);
		StopFig.loadLooks(config);
		ProcessFig.loadLooks(config);
		FigActivityTerminator.loadLooks(config);
		FigDecision.loadLooks(config);
		FigTimerTool.loadLooks(config);
		NoteFig.loadLooks(config);
	}

	public static ClassLoader getResourceClassLoader() {
		return resourceClassLoader;
	}

	public static void setResourceClassLoader(ClassLoader loader) {
		resourceClassLoader = loader;
	}
}
