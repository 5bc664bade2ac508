package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.base.NoteFigConnectionEdge;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdGenEdit;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdReorder;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenu;

import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.Fig;

/**
 * Note edge fig.
 */
public class NoteEdge extends DesignerFigEdgePoly {

	/**
	 * Constructs a new <code>NoteEdge</code> instance.
	 */
	public NoteEdge() {
		// by default let's the elements be between nearest points
		setBetweenNearestPoints( true );
		// These settings apply to the edge itself, while makeEdgeFig sets the red colours on the
		// drawn polyline.
		this.setDashed(true);
		this.setWidth(5);
		this.setFilled(true);
		this.setFillColor(Color.cyan);
		this.setLineColor(Color.blue);
	}

	/**
	 * Delete the fig.
	 */
	public void delete() {
		super.delete();
			 
		DrawingPanel dp = DesignerFrameListener.getCurrentDrawingPanel();
		 
		// The owner is cast without a check, so it must be a NoteFigConnectionEdge. Unlike
		// LogicEdge, no conditions are updated after removal.
		NoteFigConnectionEdge conn = ( NoteFigConnectionEdge ) (getOwner());
		conn.getSourcePort().removeEdge( conn );
		conn.getDestPort().removeEdge( conn );
		dp.getEditor().remove( this );
		dp.getEditor().getSelectionManager().deselect( this );
		DesignerFrameListener
			.getCurrentDrawingPanel()
			.getDrawingMediator().removeFromMap( this );
		conn.setProcessMediationObject( null );
		doPostDelete();
	}
	    
	/**
	 * @return the points.
	 */
	public Point[] getPoints() {
		DesignerFigPoly plnode = ( DesignerFigPoly ) this.getFig();
		java.util.Vector vNodes = plnode.getPointsVector();
		Point[] points = new Point[vNodes.size()];

		for ( int i = 0; i < vNodes.size(); i++ ) {
			points[i] = ( Point ) vNodes.get( i );
		}

		return points;
	}
	
	/**
	 * Creates the polyline fig used to draw this edge.
	 */
	protected Fig makeEdgeFig() {
		DesignerFigPoly res = new DesignerFigPoly( Color.red );
		res.setFillColor(Color.red);
		res.setLineColor(Color.red);
		res.setRectilinear( false );
		res.setFixedHandles( 1 );
		res.setFilled( false );
		return res;
	}

	public String toString() {
		return null;
	}
	
	/**
	 * Returns the PopUpActions for this edge.
	 * @param me
	 * @return Vector
	 */
	public Vector getPopUpActions( MouseEvent me ) {
		getTipString( me );

		Vector popUpActions = new Vector();
		/* This is the hard wired menu for this node */
		JMenu orderMenu = new JMenu(
			DesignerMsg.getMessage( "menuItem_order_txt" ) ); 
		orderMenu.add( DesignerCmdReorder.BringForward );
		orderMenu.add( DesignerCmdReorder.SendBackward );
		orderMenu.add( DesignerCmdReorder.BringToFront );
		orderMenu.add( DesignerCmdReorder.SendToBack );

		popUpActions.addElement( orderMenu );
		popUpActions.add( "separator" );

		popUpActions.addElement( new DesignerCmdGenEdit( this, 0 ) );

		return popUpActions;
	} // end getPopUpActions
    
	/**
	 * Validate if the point is in a possible connectable DesignerBaseFig and returns it.
	 * Only a NoteFig at the destination end (type 1) is accepted.
	 * @param p the point to test
	 * @param type 0 for the source end, 1 for the destination end
	 * @return the DesignerBaseFig (if it exists)
	 */
	public DesignerBaseFig getNearestAvailableFig( Point p, int type ) {
		Editor ce = DesignerGlobals.curEditor();
		Fig fNode = null;
		Rectangle r = new Rectangle( p.x, p.y, 5, 5 );
		
		Enumeration figEnum = ce.figs();
		
		while ( figEnum.hasMoreElements() ) {
			fNode = ( Fig ) figEnum.nextElement();

			// The source end (type 0) never matches, so a note edge can only be attached at its
			// destination, and only to a NoteFig. The 5 by 5 box lies right of and below p.
			if (  (fNode instanceof NoteFig) && ( fNode.hit( r ) ) && type == 1 ) {
				return ( DesignerBaseFig ) fNode;
			}
		}	
		return null;
	}
	
}
