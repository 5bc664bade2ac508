package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.base.LogicConnectionEdge;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdGenEdit;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdReorder;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenu;

import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.Fig;

/**
 * Logic edge fig.
 */
public class LogicEdge extends DesignerFigEdgePoly implements RepaintableLine {

	/**
	 * The line thickness.
	 */
	private float lineThickness = 1.0f;

	
	/**
	 * Constructs a new <code>LogicEdge</code> instance.
	 */
	public LogicEdge() {
		setDestArrowHead( new DesignerArrowHead() );
		setBetweenNearestPoints( true );
	}

	/**
	 * Delete the fig.
	 */
	public void delete() {
		
		super.delete();
		
		 // The edge is detached from both ports only after the superclass delete has run, and
		 // condition updates come after the mediation object is cleared.
		 DrawingPanel dp = DesignerFrameListener.getCurrentDrawingPanel();
		 // The owner is cast without a check, so this edge must be owned by a LogicConnectionEdge
		 // when deleted.
		 LogicConnectionEdge conn = ( LogicConnectionEdge ) (getOwner());
		 conn.getSourcePort().removeEdge( conn );
		 conn.getDestPort().removeEdge( conn );
		 dp.getEditor().remove( this );
		 dp.getEditor().getSelectionManager().deselect( this );
		 DesignerFrameListener.getCurrentDrawingPanel()
		                      .getDrawingMediator().removeFromMap( this );
		 conn.setProcessMediationObject( null );
		 // Conditions are recomputed across the whole process because removing this edge can
		 // change which conditions still apply.
		 com.torrovo.nxj.bpm.engine.processMediation.Process proc = dp.getProcessMediator().getProcess();
		 dp.getDrawingMediator()
			.getConditionAdapter()
			.updateAllConditions( dp.getProcessMediator(),proc,dp.getDrawingMediator() );
		 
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
		DesignerFigPoly res = new DesignerFigPoly( Color.black );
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
		// The tip string result is not used here.
		getTipString( me );

		Vector popUpActions = new Vector();
		/* This is the hard wired menu for this node */
		JMenu orderMenu = new JMenu(
			DesignerMsg.getMessage( "menuItem_order_txt" ) ); //$NON-NLS-1$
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
	 * Checks whether both the source and the destination node of this edge lie inside the given fig.
	 * @param fN the enclosing fig
	 * @return true if both end nodes are inside fN
	 */
	public boolean isInsideFig(Fig fN){
		Rectangle from = this.getSourceFigNode().getBounds();
		Rectangle to = this.getDestFigNode().getBounds();
		if( fN.contains( from ) && fN.contains( to )){
			return true;
		}
		return false;
	}

	/**
	 * Validate if the point is in a possible connectable DesignerBaseFig and returns it.
	 * @param p the point to test
	 * @param type 0 for the source end, 1 for the destination end
	 * @return the DesignerBaseFig (if it exists)
	 */
	public DesignerBaseFig getNearestAvailableFig( Point p, int type ) {
		Editor ce = DesignerGlobals.curEditor();
		Fig fNode = null;
		// The hit area is a 5 by 5 box whose top-left corner is at p, so it reaches only right of
		// and below the point.
		Rectangle r = new Rectangle( p.x, p.y, 5, 5 );
		
		Enumeration figEnum = ce.figs();
		
		while ( figEnum.hasMoreElements() ) {
			fNode = ( Fig ) figEnum.nextElement();

			// Figs are tested in editor order, and the first match wins.
			if ( ( fNode != this ) && ( fNode.hit( r ) ) ) {
				if (type == 0){
					// A source end may attach only to a StartFig or a LogicFig, but never to a
					// StartFig when the destination is already a StopFig.
					if(((fNode instanceof StartFig) || (fNode instanceof LogicFig))
							&& !(fNode instanceof StartFig && getDestFigNode() instanceof StopFig)){
						return ( DesignerBaseFig ) fNode;
					}
				}else if (type == 1){
					// A destination end accepts any fig except swim lanes and notes, and rejects a
					// StopFig when the source is a StartFig.
					if ( !(fNode instanceof SwimLaneFig) && !(fNode instanceof NoteFig) &&
							!(fNode instanceof StopFig && getSourceFigNode()instanceof StartFig) ) {
						return ( DesignerBaseFig ) fNode;
						}
				}
			}
		}	
		// Null is returned when nothing is hit or type is neither 0 nor 1.
		return null;
	}
	

	/**
	 * @see RepaintableLine#getLineColorString()
	 */
	public String getLineColorString() {
		Color edgeColor = super.getLineColor();
		return Utils.makeStringFromColor( edgeColor );
	} // end getLineColorString
    
	/**
	 * @see RepaintableLine#setLineThickness(float)
	 */
	public void setLineThickness( float lt ) {
		lineThickness = lt;
	} // end setLineThickness

	/**
	 * @see RepaintableLine#getLineThickness()
	 */
	public float getLineThickness() {
		return lineThickness;
	} // end getLineThickness

	/**
	 * Override paint(.) so that stroke width can be changed
	 */
	public void paint(Graphics g) {
		// The cast assumes a Graphics2D context, and the stroke set here stays on g after
		// painting.
		Graphics2D g2d = (Graphics2D) g;
		BasicStroke bs = new BasicStroke( lineThickness );
		g2d.setStroke(bs);
		super.paint(g2d);
	}
}
