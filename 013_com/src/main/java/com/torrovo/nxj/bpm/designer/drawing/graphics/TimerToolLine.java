package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.base.TimerToolEdge;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdGenEdit;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdReorder;
import com.torrovo.nxj.bpm.designer.drawing.nodes.TimerToolNode;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.PathConvPercent;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigText;

/**
 * This class handles the line that goes from Timer to others.
 *
 */
public class TimerToolLine extends DesignerFigEdgePoly{

  private FigText text;
  
  /**
   * The text is padded with one space on each side so the border does not touch it.
   */
  private final String MARGIN=" ";
  
  /**
   * Constructs the line
   */
  public TimerToolLine() {
        setDestArrowHead(new DesignerArrowHead());
        setBetweenNearestPoints(true);

        text = new FigText(10, 30, 90, 20);
        text.setFillColor(new Color(0xf3f5fb));
        text.setLineColor(new Color(0x305687));
        text.setTextColor(new Color(0x0fa653));

        // The label sits halfway along the path, shifted 10 pixels off the line.
        addPathItem(text, new PathConvPercent(this, 50, 10));
  }//end constructor

  public void delete(){
    delete(false);
  }//end delete
  
  public void delete(boolean rebuildPolicies) {
    // The source figure's owner must be a TimerToolNode and this edge's owner a TimerToolEdge, or
    // the casts throw.
    TimerToolNode timerToolNode = (TimerToolNode)getSourceFigNode().getOwner();
    DrawingPanel dp = DesignerFrameListener.getCurrentDrawingPanel();
  	TimerToolEdge connection = (TimerToolEdge) getOwner();
  	//detach the edge from its source and destination ports
  	connection.getSourcePort().removeEdge(connection);
  	connection.getDestPort().removeEdge(connection);
  	dp.getEditor().remove(this);
  	dp.getEditor().getSelectionManager().deselect(this);
  	DesignerFrameListener.getCurrentDrawingPanel().getDrawingMediator().removeFromMap(this);
  	// The owner's mediation object is cleared after the mediator map entry is removed.
  	connection.setProcessMediationObject(null);
    doPostDelete();
  }//end delete

 
  /**
   * Return the figure to be used in this edge.
   * For Timer Tool line we want non-filled poly edges.
   * @return class to instantiate a fig.
   */
  protected Fig makeEdgeFig() {
    DesignerFigPoly res = new DesignerFigPoly(Color.black);
    res.setRectilinear(false);
    // One fixed handle, without rectilinear routing and with no fill, so the line is drawn as an
    // open polyline.
    res.setFixedHandles(1);
    res.setFilled(false);
    return res;
  }//end makeEdgeFig
  
  public Vector getPopUpActions(MouseEvent me) {
  	Vector popUpActions = new Vector();
  	
  	//ADD editTimerExpression MENU ITEM
    JMenuItem menuItem = new JMenuItem(DesignerMsg.getMessage("menuItem_editTimerExpression"));
    menuItem.addActionListener(new EditMenuItemActionListener(this));
  	popUpActions.add(menuItem);
    
    //Add separator
    popUpActions.add("separator");  

	JMenu orderMenu = new JMenu(DesignerMsg.getMessage("menuItem_order_txt"));
	orderMenu.add(DesignerCmdReorder.BringForward);
	orderMenu.add(DesignerCmdReorder.SendBackward);
	orderMenu.add(DesignerCmdReorder.BringToFront);
	orderMenu.add(DesignerCmdReorder.SendToBack);
	
	popUpActions.addElement(orderMenu);
	
	//ADD separator
    popUpActions.add("separator");  

    //ADD properties
	popUpActions.addElement(new DesignerCmdGenEdit(this, 0));
	
	return popUpActions;
	
  }

  private class EditMenuItemActionListener implements ActionListener {
    
    private TimerToolLine line;
    public EditMenuItemActionListener(TimerToolLine line) {
      this.line = line;
    }//end constructor
    
    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent actionEvent) {
      //now from the Timer's node, call doEdit();
      
      FigTimerTool fig = (FigTimerTool)line.getSourceFigNode();
      TimerToolNode node = (TimerToolNode)fig.getOwner();
      node.doEdit();
    }//end actionPerformed
  }//end EditMenuItemActionListener
  
  /**
   * This method should be called when the timer expression changes.
   */
  public void updateText(){
    
    TimerToolNode timerNode = (TimerToolNode)((FigTimerTool)getSourceFigNode()).getOwner();
    String expression = timerNode.getTimerSpec().getScheduleExpression();
    this.updateText(expression);
   	
  }//end updateText
  
  /**
   * Shows the given expression as the line's text.
   * @param expression
   */
  public void updateText(String expression){
    String oldExpression = this.text.getText(); 
    this.text.setText(MARGIN + expression + MARGIN);
    // The route is recomputed only when the text changes; the comparison is against the old padded
    // text, so a change is always detected after the first padding.
    if ( oldExpression == null || oldExpression.compareTo(expression) != 0)
    	this.computeRoute();
    // the label shows at once, not at the next repaint
    damage();
  }//end updateText
  
  public String getTipString(MouseEvent me){
    		
    return text.getText() ;
  }//end getTipString
  
  private void textIsDoubleClicked(){
    
  }//end textIsDoubleClicked
   
  /**
   * Process mouse clicks
   * if the text is double-clicked, then
   * doEdit of the source timer node will be called
   * 
   * @see org.tigris.gef.presentation.Fig#mouseClicked(MouseEvent)
   */
  public void mouseClicked(MouseEvent event) {
    // An event another handler has consumed is ignored; a double click on the label is consumed
    // here so other handlers skip it.
    if (event.isConsumed())	return;
    Point clickPoint = event.getPoint();
    if (event.getClickCount() == 2){
    
      //check to see if the user clicked on the text
      
      if (text.getBounds().contains(clickPoint)){
        event.consume();
        TimerToolNode timerNode = (TimerToolNode)this.getSourceFigNode().getOwner();
        timerNode.doEdit();
      }//end if
    }//end if
    
	return;
     
  }//end mouseClicked
  
  /**
   * Returns the first designer fig under the point, other than this line
   * and swim lanes; for pointLocation 0 only timer figs qualify.
   */
  public DesignerBaseFig getNearestAvailableFig(Point point, int pointLocation){

    Editor editor = DesignerGlobals.curEditor();
    Fig underMouse=null;
    // A 5 by 5 area from the point, so a near miss by a few pixels still counts as a hit.
    Rectangle smallRect = new Rectangle(point.x,point.y,5,5);
    for (Enumeration enumeration = editor.figs(); enumeration.hasMoreElements();) {
    	underMouse = (Fig) enumeration.nextElement();
        // Figures are tested in the editor's order and the first match is returned; pointLocation
        // 0 accepts only timer figures and any other value accepts any designer figure except swim
        // lanes and this line.
        if (underMouse != this &&
			underMouse instanceof DesignerBaseFig 
			&& underMouse.hit(smallRect)
			&& !(underMouse instanceof SwimLaneFig)
			&& ((pointLocation != 0) || underMouse instanceof FigTimerTool)){
            
            // This branch is empty, so the fig is returned whether or not this test holds.
            if ( pointLocation == 1 && underMouse instanceof FigProcessHolder &&
             		!(underMouse instanceof StopFig)){
            }//end if
            return (DesignerBaseFig)underMouse;     
     
        }//end if

	}//end for
    
   return null;
  }//end getNearestAvailableFig()
  
}//end class
