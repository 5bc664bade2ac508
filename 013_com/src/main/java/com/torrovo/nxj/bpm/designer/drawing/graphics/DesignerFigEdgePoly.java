package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerEditor;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.nodes.TimerToolNode;
import com.torrovo.nxj.bpm.designer.graphics.PSGr;
import com.torrovo.nxj.bpm.designer.listeners.ConditionAdapter;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Line2D;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.ModeCreateEdge;
import org.tigris.gef.base.ModeSelect;
import org.tigris.gef.graph.presentation.NetEdge;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdgePoly;
import org.tigris.gef.presentation.FigGroup;

/**
 * Polyline edge for the designer canvas that can be drawn bold, snaps its ends to nearby nodes
 * when dragged alone, and keeps swimlane membership in step with its position.
 */
public class DesignerFigEdgePoly extends FigEdgePoly implements MouseListener, KeyListener
    {
    private boolean _bold = false;

    public static final int FIRST_POINT = 0;
    public static final int LAST_POINT = 1;
    public static final int SOME_POINT = 2;
    
    
    
    /**
     * Hit-test thickness in pixels, used as the box width or height when the line is perfectly
     * horizontal or vertical and its bounds collapse to zero.
     */
    protected final int MAGIC_THICKNESS = 10;

    public void drawMeWithBoldStrokes(boolean bold)
	{ 
	  _bold = bold; 
	}	    
    public void translate(int dx, int dy)
	{
	Rectangle oldBounds = getBounds();
	// The base fields, the inner poly and the route must all move together; computeRoute then
	// re-anchors the end points to the port figs.
	_x += dx; _y += dy;
	getFig().translate(dx, dy);
	computeRoute();
	endTrans();
	firePropChange("bounds", oldBounds, getBounds());
	}

    /**
     * returns true if the edge is completely inside the passed Fig.
     * 
     * @param fig -
     *            the Fig to check against
     * @return true if the edge is completely inside the passed Fig.
     */
    public boolean isInsideFig(Fig fig)
    {
	// Both end nodes must be non-null here, so this cannot be called on a half-connected edge.
	Rectangle start = getSourceFigNode().getBounds();
	Rectangle end = getDestFigNode().getBounds();

	// this is only allowable if both the start and the end are inside the fig
	// i.e. they pass the "contains" method
	//
	if (fig.contains(start) && fig.contains(end))
	    {
		return true;
	    }

	return false;
    }

    /**
     * this method removes itself from a() a group if it belongs to a group, b()
     * its start node c() its end node
     * 
     */
    public void delete()
    {
	// first remove from the group
	if (getGroup() instanceof FigGroup)
	    {
		((FigGroup) getGroup()).removeFig(this);
	    }

	// if we are a timer tool line, then we
	// treat deletion differently
	if (this instanceof TimerToolLine)
	    {
		((TimerToolLine) this).delete(true);
		// A TimerToolLine handles its own detachment, so the generic node cleanup below is skipped
		// for it.
		return;
	    }

	if (_sourceFigNode != null)
	    {
		_sourceFigNode.removeFigEdge(this);
	    }

	if (_destFigNode != null)
	    {
		_destFigNode.removeFigEdge(this);
	    }

    }

    public void mouseClicked(MouseEvent me)
    {
    }

    public void mouseEntered(MouseEvent me)
    {
    }

    public void mouseExited(MouseEvent me)
    {
    }

    public void mousePressed(MouseEvent me)
    {
    }

    /**
     * @param me
     */
    public void mouseReleased(MouseEvent me)
    {
	// Swimlane membership is only rechecked for an edge the user has just selected and released.
	if (DesignerGlobals.curEditor().getSelectionManager().containsFig(this))
	    {
		Enumeration swimLanes = ((DesignerEditor) DesignerGlobals.curEditor()).getSwimLanes();
		while (swimLanes.hasMoreElements())
		    {
			doSwimlaneUnderMeCheck(this, (SwimLaneFig) swimLanes.nextElement());
		    }
	    }
    }

    /**
     * checks to see if the SwimLanes needs to be altered in response to the
     * changed Fig
     * 
     * @param newFig
     *                the Fig that was changed
     * @param swimLane
     *                the SwimLane to check against the changed Fig
     */
    public void doSwimlaneUnderMeCheck(Fig newFig, SwimLaneFig swimLane)
    {
	// keep the original bounds around for later use in firePropertyChange
	Rectangle oldBounds = swimLane.getBounds();

	// if the swimlane's bounds contains the newFig's bounds
	if (swimLane.getBounds().contains(newFig.getBounds()))
	    {
		// only handle figs that are not yet in the swimlane
		if (!swimLane.getFigs().contains(newFig))
		    {
			// if the newFig is a line edge
			if (newFig instanceof DesignerFigEdgePoly && !((DesignerFigEdgePoly) newFig).isInsideFig(swimLane))
			    {
				// An edge with one of its end nodes outside the lane is kept out of the lane.
				swimLane.removeFig(newFig);
			    }
			// otherwise add it
			else
			    {
				swimLane.addFig(newFig);
			    }
		    }
	    }
	// if the newFig is NOT contained in the swimlane
	else
	    {
		// When the fig leaves the lane, its attached edges are taken out too, so no edge stays in
		// a lane that no longer holds its node.
		swimLane.removeFig(newFig);
		// iterate thru the newFig's childrens figedges and remove them if
		// they exist in the swimlane
		if (newFig instanceof DesignerBaseFig)
		    {
			Iterator iter = ((DesignerBaseFig) newFig).getFigEdges().iterator();
			while (iter.hasNext())
			    {
				// This assumes every edge of a DesignerBaseFig is a DesignerFigEdgePoly; any other
				// type throws ClassCastException here.
				swimLane.removeFig((DesignerFigEdgePoly) iter.next());
			    }
		    }
	    }

	// recalculate the swimlane's bounds and then notify listeners of the
	// bounds change
	swimLane.calcBounds();
	// The event fires from this edge with the lane's old and new bounds, not from the lane itself.
	firePropChange("bounds", oldBounds, swimLane.getBounds());
    }

    public void keyTyped(KeyEvent ke)
    {
    }

    public void keyPressed(KeyEvent ke)
    {
    }

    /**
     * deletes this edge when the delete key is released
     * 
     */
    public void keyReleased(KeyEvent ke)
    {
	// only delete if delete key was pressed
	if (ke.getKeyCode() == KeyEvent.VK_DELETE)
	    {
		// if we're a timertool line, we have special handling in our
		// delete method
		if (this instanceof TimerToolLine)
		    {
			((TimerToolLine) this).delete(true);
		    }
		// otherwise, use our new delete method
		else
		    {
			// The delete key is handled on release only; pressed and typed events are ignored.
			delete();
		    }
	    }
    }

    /**
     * cleans up the join bar ports after this edge has been deleted
     * 
     */
    public void doPostDelete()
    {
	// remove all the unattached ports
	//
	if (getSourceFigNode() instanceof JoinBarFig)
	    ((JoinBarFig) getSourceFigNode()).removeUnusedPortFigs();
	// Each end is checked on its own, so an edge joining two join bars cleans up both.
	if (getDestFigNode() instanceof JoinBarFig)
	    ((JoinBarFig) getDestFigNode()).removeUnusedPortFigs();
    }

    @Override
    public void computeRoute()
    {
	// see if there are any SwimLaneFigs selected if so, we want to make sure that ONLY
	// edges that relatively move in the Swimlane get selected
	Iterator iter = DesignerGlobals.curEditor().getSelectionManager().getFigs().iterator();
	// While a swimlane is selected, edges keep their current ports, so moving a lane drags its
	// edges along instead of rewiring them.
	boolean LOCK_EDGES_RELATIVELY = false; //true if a SwimLaneFig is selected
        while(iter.hasNext())
        {
            Fig fig = (Fig) iter.next();
            if(fig instanceof SwimLaneFig)
            {
                LOCK_EDGES_RELATIVELY = true;
                break;
            }
        }
 
	// we have a special case here if this edge being moved is one of only
	// one object
	// if it is, then we may want to change the source or destination node for
	// this edge
	//
	if (DesignerGlobals.mode() instanceof ModeSelect && getFig().getNumPoints() > 0
	    && DesignerGlobals.curEditor().getSelectionManager().getFigs().size() == 1
	    && DesignerGlobals.curEditor().getSelectionManager().getFigs().get(0) == this)
	    {
		// get our points
		//
		Point last = getLastPoint();
		// Snapping to new end nodes is tried only when this edge is the single selected fig in
		// select mode and has at least one point.
		Point first = getFirstPoint();

		// now get our figures
		//
		DesignerBaseFig destFig = getNearestAvailableFig(last, LAST_POINT);
		DesignerBaseFig sourceFig = getNearestAvailableFig(first, FIRST_POINT);

		// we never want to snap an edge BACK onto itself, so set that
		// figure
		// to whatever is currently our source and currently our dest
		//
		boolean skipModifyOnEndNode = false;
		// A miss, or a hit on the current node, keeps the existing end. This also stops an end
		// from snapping back onto the node it already had.
		if (destFig == null || destFig == getDestFigNode())
		    {
			destFig = (DesignerBaseFig) getDestFigNode();
			skipModifyOnEndNode = true;
		    }

		boolean skipModifyOnStartNode = false;
		if (sourceFig == null || sourceFig == getSourceFigNode())
		    {
			sourceFig = (DesignerBaseFig) getSourceFigNode();
			skipModifyOnStartNode = true;
		    }

		// simply update our connections
		//
		resetConnections(sourceFig, destFig, LOCK_EDGES_RELATIVELY);

		// only logic edges and process node lines update the conditions
		if ((this instanceof LogicEdge || this instanceof ProcessNodeLine) &&
		// unless neither end was moved
		    !(skipModifyOnStartNode && skipModifyOnEndNode))
		    {
			// Conditions are recomputed across the whole root process only when at least one end
			// actually changed node.
			DrawingMediator drawingMediator = DesignerGlobals.getProcessTree().getDrawingMediator();
			ConditionAdapter adapter = drawingMediator.getConditionAdapter();
			// update all of our conditions
			//
			adapter.updateAllConditions(DesignerFrameListener.getCurrentDrawingPanel().getProcessMediator(),
							drawingMediator.getProcessTree().getRootProcess(), drawingMediator, true);

		    }
		else if (this instanceof TimerToolLine)
		    {
			// Only a new destination re-arms the timer. The source node is expected to be a
			// FigTimerTool whose owner is a TimerToolNode.
			if(!skipModifyOnEndNode)
			{
			    TimerToolNode node = (TimerToolNode)((FigTimerTool) getSourceFigNode()).getOwner();
	            node.setActive(false);
	            node.setActive(true, true);
			}
		    }
	    }
	else if (DesignerGlobals.mode() instanceof ModeCreateEdge)
	    {
		// nothing to reconnect while an edge is being created
	    }
	else
	    {
		// An edge is re-connected only when one of its own end nodes is in the selection.
		// Otherwise it keeps its ports and just re-routes.
		DesignerBaseFig destFig = (DesignerBaseFig) getDestFigNode();
		DesignerBaseFig sourceFig = (DesignerBaseFig) getSourceFigNode();

		// check to see if the user is not moving the end/start node
		// attached to an edge
		// if so, allow the edge to move relative to the figure

		Vector selectedFigs = DesignerGlobals.curEditor().getSelectionManager().getFigs();
		if (selectedFigs.contains(destFig) || selectedFigs.contains(sourceFig))
		    resetConnections(sourceFig, destFig, LOCK_EDGES_RELATIVELY);
	    }

	// The first call does the initial layout; the flag stops it from running again.
	if (!_initiallyLaidOut)
	    {
		layoutEdge();
		_initiallyLaidOut = true;
	    }

	DesignerFigPoly p = (DesignerFigPoly) _fig;
	Point srcPt = _sourcePortFig.center();
	Point dstPt = _destPortFig.center();
	if (_useNearest)
	    {
		// With only two points, p.getPoints(1) is the destination itself. Each end is then aimed
		// at the other end's connection point, so the straight line meets both nodes on the facing
		// sides.
		if (p.getNumPoints() == 2)
		    {
			srcPt = _sourcePortFig.connectionPoint(p.getPoints(1));
			dstPt = _destPortFig.connectionPoint(p.getPoints(p.getNumPoints() - 2));

			srcPt = _sourcePortFig.connectionPoint(dstPt);
			dstPt = _destPortFig.connectionPoint(srcPt);
		    }
		else
		    {
			// With bends, each end is aimed at its neighbouring bend point rather than at the far
			// node.
			srcPt = _sourcePortFig.connectionPoint(p.getPoints(1));
			dstPt = _destPortFig.connectionPoint(p.getPoints(p.getNumPoints() - 2));
		    }
	    }
	// End points are set before calcBounds so the bounds include the new ends.
	setEndPoints(srcPt, dstPt);
	calcBounds();
    }

    public DesignerBaseFig getNearestAvailableFig(Point point, int pointLocation)
    {
	// get the current editor
	Editor editor = DesignerGlobals.curEditor();

	// now our figure and points
	Fig underMouse = null;
	// The probe is a 5x5 box whose top-left corner is the point. The first DesignerBaseFig it hits
	// wins, in the editor's fig order.
	Rectangle smallRect = new Rectangle(point.x, point.y, 5, 5);
	// iterate through the figures and see which one our point is hitting
	for (Enumeration e = editor.figs(); e.hasMoreElements();)
	    {
		underMouse = (Fig) e.nextElement();

		// try and hit a figure
		if (underMouse != this && underMouse instanceof DesignerBaseFig && underMouse.hit(smallRect))
		    {
			return (DesignerBaseFig) underMouse;
		    }

	    }

	return null;
    }

    /**
     * Paint the Edge using the passed Graphics object, with bold strokes if
     * needed
     */
    public void paint(Graphics g)
	{	
	// Printing graphics (PSGr) get the plain paint with no stroke change. Any other Graphics must
	// be a Graphics2D.
	if (!(g instanceof PSGr))
	    {
	    Graphics2D g2d = (Graphics2D)g;
	   	 
	   	Stroke oldStroke = g2d.getStroke();
	 
		if (_bold)
		    {
		    // Draw line with stroke thickness 3.0f
		    Stroke bold_stroke = new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		    g2d.setStroke(bold_stroke);
		    }

	    // The old stroke is put back afterwards so the bold stroke does not carry over to figs
	    // painted later.
	    super.paint(g2d);
	    // Return to default stroke
	    g2d.setStroke(oldStroke);
	    }
	else
	    {
	    super.paint(g);
	    }
	
	
	}

    protected void resetConnections(DesignerBaseFig sourceFig, DesignerBaseFig destFig, boolean LOCK_EDGES_RAELATIVELY)
    {
	// With no points there is nothing to re-connect. The port found for the source below reads
	// getPoints(1), so it assumes at least two points.
	if(getPoints().length == 0)
		return;
	
	// The port is found at the second-to-last point, the bend before the end, which falls back to
	// the last point only for a single-point line.
	int pointIndex = getPoints().length - 2;
	NetPort newFoundPort = null;
	if (pointIndex < 0)
	    newFoundPort = (NetPort) destFig.deepHitPort(getLastPoint());
	else
	    newFoundPort = (NetPort) destFig.deepHitPort(getPoints(pointIndex));

	NetPort oldPort = ((DesignerBaseFig) getDestFigNode()).getPort(getDestPortFig());
	NetEdge netEdge = (NetEdge) getOwner();
	// If the new node has no port under that point, newFoundPort is null and addEdge below fails.
	// Callers pass the nodes found near the ends.
	if (oldPort != null && !LOCK_EDGES_RAELATIVELY)
	    {

		setDestPortFig(destFig.getPortFig(newFoundPort));
		oldPort.removeEdge(netEdge);
		newFoundPort.addEdge(netEdge);

		setDestFigNode(destFig);
		netEdge.setDestPort(newFoundPort);
	    }

	// set the new points
	//
	newFoundPort = (NetPort) sourceFig.deepHitPort(getPoints(1));
	oldPort = ((DesignerBaseFig) getSourceFigNode()).getPort(getSourcePortFig());
	// The source side mirrors the destination side: the new port fig is set, then the edge moves
	// between the NetPorts, then node and model port are updated.
	if (oldPort != null && !LOCK_EDGES_RAELATIVELY)
	    {
		setSourcePortFig(sourceFig.getPortFig(newFoundPort));
		oldPort.removeEdge(netEdge);
		newFoundPort.addEdge(netEdge);

		setSourceFigNode(sourceFig);
		netEdge.setSourcePort(newFoundPort);
	    }

    }

    /**
     * Override of intersects to check the intersector collides with any of the
     * individual segments of the Polyline.
     * 
     */
    public boolean intersects(Fig fig)
    {
	Rectangle figBounds = fig.getBounds();
	Point[] points = getPoints();

	// compare our intersector with all of the segments of the Polyline
	for (int i = 0; i < points.length - 1; i++)
	    {
		// Testing each segment against the bounding box means a fig inside the edge's box but away
		// from every segment does not count as intersecting.
		Line2D line = new Line2D.Float(points[i], points[i + 1]);
		if (line.intersects(figBounds))
		    {
			return true;
		    }
	    }

	return false;
    }

    /**
     * returns all of our node points
     * 
     * @return an array of all of our node points
     */
    public Point[] getPoints()
    {
	DesignerFigPoly figPoly = (DesignerFigPoly) getFig();
	Vector vNodes = figPoly.getPointsVector();
	Point[] points = new Point[vNodes.size()];
	for (int i = 0; i < vNodes.size(); i++)
	    {
		// A fresh array is built on each call; changing it does not move the poly's points.
		points[i] = (Point) vNodes.get(i);
	    }

	return points;
    }

    /**
     * hit detection we override the hit() from FigEdge to allow actual clicks
     * on the polyedge itself instead of just in its bounding box
     */
    public boolean hit(Rectangle r)
    {

	Rectangle origBounds = _fig.getBounds();

	// magicBounds is worked out but never read; hit testing below uses only the segments and the
	// path item figs.
	Rectangle magicBounds = new Rectangle(getBounds());

	if (origBounds.width == 0 || origBounds.height == 0)
	    {
		int w = origBounds.width == 0 ? MAGIC_THICKNESS : origBounds.width;
		int h = origBounds.height == 0 ? MAGIC_THICKNESS : origBounds.height;

		magicBounds = new Rectangle(origBounds.x, origBounds.y, w, h);
	    }

	Point[] points = getPoints();

	// compare our intersector with all of the segments of the Polyline
	for (int i = 0; i < points.length - 1; i++)
	    {
		Line2D.Double line = new Line2D.Double(points[i], points[i + 1]);
		// Hits are tested per segment, so a click in an empty corner of a bent edge's bounding box
		// misses.
		if (line.intersects(r))
		    {
			return true;
		    }
	    }

	int size = getPathItemFigs().size();
	for (Iterator iter = getPathItemFigs().iterator(); iter.hasNext();)
	    {
		Fig f = (Fig) iter.next();
		// Labels and other path items along the edge also count as hits on the edge.
		if (f.hit(r))
		    return true;
	    }

	return false;

    }
    
    
    }
