/*
 * Draws a fixed-size 40 by 40 diamond terminator labelled STOP with four 8 by 8 connection ports,
 * and binds those ports to the ports of an ActivityTerminatorNode owner. The constructor builds
 * the diamond, text and ports in local coordinates. setBounds later moves them together and
 * reroutes attached edges, and initFig(Element) restores the position and optional size from saved
 * XML. The figure refuses editing, copying, cutting and clipping, and private data cannot change
 * its text. Look colors live in static fields shared by every instance, and saveLooks and
 * loadLooks write them to and read them from a Properties object.
 */
package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.XMLDrawingManager;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdGenEdit;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdReorder;
import com.torrovo.nxj.bpm.designer.drawing.nodes.ActivityTerminatorNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenu;

import org.tigris.gef.presentation.FigEdgePoly;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.presentation.FigText;

public class FigActivityTerminator extends DesignerBaseFig
{

	protected FigPoly figDiamond;

	private final int MIN_WIDTH = 40;

	private final int MIN_HEIGHT = 40;

	/*default color*/
	private static Color FILLCOLOR = new Color(136, 211, 67);

	private static Color OUTLINECOLOR = new Color(0, 85, 0);

	private static Color TEXTCOLOR = new Color(0, 0, 0);

	private static final String TEXT = "STOP";

	private FigText figText;

	/**
	 * Static, so setFigId on any instance changes the id that getFigId returns on every instance.
	 */
	protected static String figId;

	public FigActivityTerminator()
	{
		initFig();
	}

	private void initFig()
	{
		// Vertices run top, right, bottom, left and back to top, giving a diamond inscribed in a
		// 40 by 40 box.
		int[] xPoints =
		{ 20, 40, 20, 0, 20 };
		int[] yPoints =
		{ 0, 20, 40, 20, 0 };
		Polygon polygon = new Polygon(xPoints, yPoints, 5);		
		figDiamond = new FigPoly(Color.black, Color.orange);
		figDiamond.setPolygon(polygon);
		addFig(figDiamond);

		Font font = new Font("Dialog", Font.BOLD, 11);
		figText = new FigText(0, 0, 40, 20, Color.white, font);
		figText.setLineWidth(0);
		figText.setTextFilled(false);
		figText.setBold(true);
		figText.setMultiLine(true);
		figText.setFilled(false);
		figText.setText(TEXT);
		figText.setLeftMargin(4);
		figText.setJustification(0);
		addFig(figText);

		translateToCenter(figText, figDiamond);

		// Ports
		portFigs = new FigRect[4];
		// Port indices are top 0, bottom 1, right 2, left 3, and setBounds and setOwner rely on
		// this order. Each port is centered on an edge midpoint, e.g. the top port spans x 16 to
		// 24 around the apex at x 20.
		portFigs[0] = new FigRect(16, 0, 8, 8);
		portFigs[1] = new FigRect(16, 32, 8, 8);
		portFigs[3] = new FigRect(0, 16, 8, 8);
		portFigs[2] = new FigRect(32, 16, 8, 8);
		for (int i = 0; i < portFigs.length; i++)
		{
			portFigs[i].setFilled(false);
			portFigs[i].setLineWidth(0);
			portFigs[i].setLineColor(Color.orange);
			addFig(portFigs[i]);
		}
	}

	/**
	 * The flag is ignored; every call goes straight to the inherited delete.
	 */
	public void delete(boolean showWarning)
	{
		super.delete();
	}

	/**
	 * Moves the figure to (x, y) keeping its current size, repositions the
	 * text and ports and reroutes the attached edges.
	 */
	public void setBounds(int x, int y, int w, int h)
	{

		// Width and height arguments are ignored, so the figure keeps its current _w and _h and
		// only its position changes. The old bounds are captured before any field changes so the
		// property change carries both values.
		Rectangle oldBounds = getBounds();

		_x = x;
		_y = y;

		figDiamond.setBounds(_x, _y, _w, _h);
		translateToCenter(figText, figDiamond);

		// Ports sit on edge midpoints: with _x 100, _y 50 and a 40 by 40 size, top lands at (116,
		// 50), bottom at (116, 82), left at (100, 66) and right at (132, 66).
		portFigs[0].setLocation(_x + (_w - 8) / 2, _y);
		portFigs[1].setLocation(_x + (_w - 8) / 2, _y + _h - 8);
		portFigs[3].setLocation(_x, _y + (_h - 8) / 2);
		portFigs[2].setLocation(_x + _w - 8, _y + (_h - 8) / 2);

		firePropChange("bounds", oldBounds, getBounds());

		// Edges are copied into an array before any route is recomputed, so rerouting works over a
		// fixed list taken after the ports have moved.
		int edgeCount = getFigEdges().size();
		FigEdgePoly[] edges = new FigEdgePoly[edgeCount];
		Iterator iter = getFigEdges().iterator();
		for (int i = 0; i < edgeCount; i++)
		{
			edges[i] = (FigEdgePoly) iter.next();
		}
		for (int i = 0; i < edgeCount; i++)
		{
			edges[i].computeRoute();
		}
	}

	/**
	 * The smallest possible size of this figure.
	 */
	public Dimension getMinimumSize()
	{
		return new Dimension(MIN_WIDTH, MIN_HEIGHT);
	}

	public void setOwner(Object own)
	{
		super.setOwner(own);

		// Owners of other types still get the inherited owner handling but no port binding.
		if (!(own instanceof ActivityTerminatorNode))
			return;
		ActivityTerminatorNode node = (ActivityTerminatorNode) own;
		for (int i = 0; i < portFigs.length; i++)
		{
			// Binds by index, so node.netPorts needs at least four entries in the same top,
			// bottom, right, left order.
			bindPort(node.netPorts[i], portFigs[i]);
		}
		setConnectionPorts(node.getNetPorts());
	}

	/**
	 * The terminator text is fixed, so private data is ignored.
	 */
	public void setPrivateData(String data)
	{
	}
	
	public org.jdom.Element toElement()
	{
		return null;
	}

	public String getFigId()
	{
		return figId;
	}

	public void setFigId(String newId)
	{
		figId = newId;
	}

	public Vector getPopUpActions(MouseEvent me)
	{
		String tip = getTipString(me);

		Vector popUpActions = new Vector();

		JMenu orderMenu = new JMenu(DesignerMsg.getMessage("menuItem_order_txt"));

		orderMenu.add(DesignerCmdReorder.BringForward);
		orderMenu.add(DesignerCmdReorder.SendBackward);
		orderMenu.add(DesignerCmdReorder.BringToFront);
		orderMenu.add(DesignerCmdReorder.SendToBack);
		popUpActions.addElement(orderMenu);
		popUpActions.add("separator");

		// The menu is an order submenu, a separator marker string, then the generic edit command
		// created with 0.
		DesignerCmdGenEdit cmd = new DesignerCmdGenEdit(this, 0);

		popUpActions.addElement(cmd);
		return popUpActions;

	}

	public boolean isEditable()
	{
		return false;
	}

	public boolean isCopieable()
	{
		return false;
	}
	public boolean isCutable()
	{
		return false;
	}
	public boolean isClippable()
	{
		return false;
	}

	@Override
	public void initFig(org.jdom.Element elem_figProperties)
	{
		// The position element with a point child is required, while size is optional. Size is
		// applied before setLocation, so the location is set after any size change.
		org.jdom.Element position = elem_figProperties.getChild("position");
		org.jdom.Element pointEle = position.getChild("point");
		Point point = XMLDrawingManager.getPointFromElement(pointEle);

		org.jdom.Element sizeEle = elem_figProperties.getChild("size");
		if (sizeEle != null)
		{
			XMLDrawingManager.setSizeFromElement(this, sizeEle);
		}

		this.setLocation(point);

	}
	
	public static void saveLooks(Properties config)
	{
		config.setProperty("TERMINATOR_FILLCOLOR", Utils.makeStringFromColor(FILLCOLOR));
		config.setProperty("TERMINATOR_OUTLINECOLOR",Utils.makeStringFromColor(OUTLINECOLOR));
	}

	public static void loadLooks(Properties config)
	{		
		// Each color falls back to the given default string when its key is absent from config.
		FILLCOLOR = Utils.makeColorFromString(config.getProperty("TERMINATOR_FILLCOLOR", "232 189 21"));
		OUTLINECOLOR = Utils.makeColorFromString(config.getProperty("TERMINATOR_OUTLINECOLOR", "53 17 11"));
	}
	
}
