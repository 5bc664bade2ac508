package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.ProcessMediation;
import com.torrovo.nxj.bpm.designer.ResourceLoader;
import com.torrovo.nxj.bpm.designer.XMLDrawingManager;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdChangeStopStatus;
import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdNewStopStatus;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdGenEdit;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdReorder;
import com.torrovo.nxj.bpm.designer.drawing.nodes.StopNode;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.ProcessMediationPickerListener;
import com.torrovo.nxj.bpm.designer.listeners.TreePopupListener;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.ClientIdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.i18n.Localizer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JToolTip;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.Element;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigImage;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.presentation.FigText;

/**
 * This figure represents the network stop figure.
 */
public class StopFig extends DesignerBaseFig
{
  /**
   * It is an image fig.
   */
  Fig figImage;
  
  /**
   * the process that the stop shape represents.
   */
  private com.torrovo.nxj.bpm.engine.processMediation.Process process;
  
  private Object metaObject;
   
  private DefaultMutableTreeNode processNode;  
  
  private final int MIN_WIDTH;
  private final int MIN_HEIGHT;
  
  /**
   * Shared by every StopFig; set by loadLooks and read only by the constructor, so changing it
   * affects only figures created afterwards.
   */
  protected static Image imageToLoad = null;
  /**
   * Static, so setFigId on any StopFig changes the id returned by every StopFig.
   */
  protected static String figId;
  
  /**
   * Label shown below the icon.
   */
  private FigText       figText;
 
  /** 
   * the color of the line text. 
   */
  private static Color  TEXTCOLOR = Color.black;
  
  /** 
   * the fill color. 
   */
  private static Color  FILLCOLOR    = new Color(136,211,67);
  /** 
   * the outline color. 
   */
  private static Color  OUTLINECOLOR = new Color(0,85,0);
  
  private static final int textIconSpace=3;
  private Status status;

  protected String _curText;
  /**
   * Map a state mediation id to a label path.
   */
  protected Map labelPathMap = new TreeMap();

  /**
   * Create new StopFig.
   */
  public StopFig()
  {
	
	int x=316;
	int y=316;
	  
	figText = new DesignerFigText(0,0,24,10,(Color)null,(Color)null );
	figText.setTextFilled(false);
	figText.setText("");
	figText.setBotMargin(0);
	figText.setLineWidth(0);
	figText.setFontFamily("Dialog");
	figText.setTextColor(TEXTCOLOR);
	figText.setJustification(figText.JUSTIFY_CENTER);
	
	// The image comes from the static imageToLoad, so loadLooks must run before any StopFig is
	// built; the minimum size is fixed here from that image's size.
	figImage = new FigImage( x , y , imageToLoad);
  	MIN_WIDTH		= figImage.getWidth();
  	MIN_HEIGHT 		= figImage.getHeight();
    _w=MIN_WIDTH;
    _h=MIN_HEIGHT;
    _y=0;
    _x=0;
       
    addFig(figImage);
    	
    // The image is centred on this figure first and the label then on the image; the label is then
    // moved down to sit textIconSpace pixels below the image.
    DesignerBaseFig.translateToCenter(figImage,this);
    DesignerBaseFig.translateToCenter(figText,figImage);
    figText.setY(figImage.getY()+figImage.getHeight()+textIconSpace);
    addFig(figText);
    
    // Ports are indexed clockwise from the top: 0 up, 1 right, 2 down, 3 left; setOwner binds
    // node.netPorts[i] to portFigs[i], so the node must have at least four ports in this order.
    portFigs = new FigRect[4];
    
    //UP
    portFigs[0] = new FigRect( x + (MIN_WIDTH-8)/2 , y            ,     8 , 8);
	
	//DOWN
    portFigs[2] = new FigRect( x + (MIN_WIDTH-8)/2 , y + MIN_HEIGHT - 8 , 8 , 8);
	
    //LEFT
	portFigs[3] = new FigRect( x            , y + (MIN_HEIGHT-8)/2 , 8 , 8);
	
	//RIGHT
	portFigs[1] = new FigRect( x + MIN_WIDTH - 8 , y + (MIN_HEIGHT-8)/2 , 8 , 8);

	
	for (int i = 0; i < portFigs.length; i++)
    {
     	portFigs[i].setFilled(false);
		portFigs[i].setLineWidth(0);
		portFigs[i].setLineColor(Color.orange);
		this.addFig(portFigs[i]);
    }//end for
    
    // Resets position to 0,0 after the ports were placed at 316; setBounds moves the ports
    // relative to the new bounds.
    this.setBounds(this._x,this._y,MIN_WIDTH,MIN_HEIGHT);
    
    JToolTip jToolTip = new JToolTip();
    jToolTip.setToolTipText("Help me please");
    
    JComponent jComponent = new JInternalFrame();
    jComponent.setToolTipText("Huh");
    
  }//end Constructor
  
  /** 
   * @see org.tigris.gef.presentation.Fig#setOwner(Object)
   */
  public void setOwner(Object own) {
	super.setOwner(own);
	// Ports are bound only when the owner is a StopNode; any other owner is kept without port
	// bindings.
	if (!(own instanceof StopNode)) return;
	StopNode node = (StopNode) own;
	for (int i = 0; i < portFigs.length; ++i)
		bindPort(node.netPorts[i], portFigs[i]);
  }
  
  /**
   * Mouse presses are ignored.
   */
  public void mousePressed(MouseEvent me){
  }
  
  public String getName() { return "Stop"; }
  
  /**
   * @return Process
   */
  public com.torrovo.nxj.bpm.engine.processMediation.Process getProcess() {
  	return this.process;
  }
  
  /**
   * @param newProcess 
   */
  public void setProcess(com.torrovo.nxj.bpm.engine.processMediation.Process newProcess) {
  	this.process = newProcess;
  }
  
  /**
   * @param newProcessNode 
   */
  public void setProcessNode(DefaultMutableTreeNode newProcessNode) {
  	this.processNode = newProcessNode;
  }
  
  /** 
   * @return DefaultMutableTreeNode of the Stop;
   */
  public DefaultMutableTreeNode getProcessNode() {
  	return this.processNode;
  }
  
  /**
   * Asks for confirmation, then deletes the figure.
   */
  public void delete() {
    String msg = DesignerMsg.getMessage("DeleteConfirm_fmt",
    				new Object[]{DesignerMsg.getMessage("stop_txt")});
    String title = DesignerMsg.getMessage("DeleteConfirmTitle_fmt",
    				new Object[]{DesignerMsg.getMessage("stop_txt")});
    
    int response = JOptionPane.showConfirmDialog(null,msg,title, JOptionPane.YES_NO_OPTION,
    				JOptionPane.WARNING_MESSAGE);
	if ( response == JOptionPane.YES_OPTION){
	  	//To take care of multiple select.
	  if (getGroup() != null && getGroup() instanceof FigGroup)
      ((FigGroup)getGroup()).removeFig(this);
      // The returned label is discarded.
      getLabel();
      //call the more general delete() without a second confirmation.
      delete(false);
    }
  }
  

  public void paint(Graphics g) {
  	
  	// The image is stretched to the handle box on every paint, so a resize shows immediately even
  	// without a setBounds call.
  	int h		    = getHandleBox().height;
	int w    		= getHandleBox().width;
	int x    		= getHandleBox().x;
	int y    		= getHandleBox().y;
	
	figImage.setX(x);
    figImage.setY(y);
    figImage.setWidth(w);
    figImage.setHeight(h);
  	super.paint(g);
  }//end paint
  
  /**
   * Ports are only hit when the editor is not in select mode.
   */
  public Object hitPort(int x, int y) {
  	Object obj=null;
  	// Only a mode whose name contains "Select" disables port hits; in every other mode ports can
  	// be hit, which lets edges start or end here.
  	if (DesignerGlobals.mode().toString().indexOf("Select") == -1) {
  		obj = deepHitPort(x,y);
  	} 
  	return obj;
  }//end hitPort()
  
  /** 
   * @see org.tigris.gef.presentation.Fig#setBounds(int, int, int, int)
   */
  public void setBounds(int x, int y, int w, int h)  {
    Rectangle oldBounds= getBounds();
    //a zero size falls back to the minimum size
    if (w == 0 || h == 0) {
   	  this._w=MIN_WIDTH;
      this._h=MIN_HEIGHT;
    }else {
      this._w = w;
      this._h = h;
    }
    this._x = x;
	this._y = y;
	// Order matters: the image takes the new bounds, the label is placed from the image's
	// position, and the ports use the updated _x, _y, _w, _h.
	figImage.setBounds(getBounds());
	DesignerBaseFig.translateToCenter(figImage,this);
	DesignerBaseFig.translateToCenter(figText,figImage);
    figText.setY(figImage.getY()+figImage.getHeight()+textIconSpace);
    
    //UP
    portFigs[0].setLocation( _x +  _w / 2 - 4   , _y );
    //DOWN
    portFigs[2].setLocation( _x +  _w / 2 - 4   , _y + _h - 8);
    //LEFT
    portFigs[3].setLocation( _x                 , _y + _h / 2 - 4);
    //RIGHT
    portFigs[1].setLocation( _x + _w -  8       , _y + _h / 2 - 4);
    
    // Listeners get the bounds from before and after the change; edge routes are recomputed last
    // so they use the new port positions.
    firePropChange("bounds", oldBounds, getBounds());
	computEdgeRoutes();
  }//end setBounds()
  
  /**
   * @see org.tigris.gef.presentation.Fig#getMinimumSize()
   */
  public Dimension getMinimumSize()
  { return new Dimension(MIN_WIDTH,MIN_HEIGHT); }

  /**
   * Deletes the figure, optionally after asking for confirmation.
   */
  public void delete(boolean showWarning) {
  	
    if (showWarning) {
      String		msg;
      String		title;
      
      msg = Localizer.localizeWithParams("DesignerGUIMessages","DeleteConfirm.fmt",
	  									 ResourceLoader.getMessage("fig.stopfig", "Stop Figure"));
      title	= Localizer.localizeWithParams("DesignerGUIMessages", "DeleteConfirmTitle.fmt",
	  									 ResourceLoader.getMessage("fig.stopfig","Stop Figure"));
      int       response = JOptionPane.showConfirmDialog(null, msg, title,
						      JOptionPane.YES_NO_OPTION,
						      JOptionPane.WARNING_MESSAGE);
      if (response != JOptionPane.YES_OPTION)
	return;
    }
    Editor ce = DesignerGlobals.curEditor();
    SelectionManager sm = ce.getSelectionManager();
    // Selected first so the base delete acts on this figure, then deselected so the selection
    // manager keeps no reference to a removed figure.
    sm.select(this);
    //To take care of multiple select.
    if (getGroup() != null && getGroup() instanceof FigGroup)
      ((FigGroup)getGroup()).removeFig(this);
    super.delete();
    // Marks the current drawing as changed whether or not a confirmation was shown.
    DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
    sm.deselect(this);
  }//end delete
  
  public Vector getPopUpActions(MouseEvent me) {
	getTipString(me);
	Vector popUpActions = new Vector();
	
	JMenu orderMenu=new JMenu(DesignerMsg.getMessage("menu_changeStatus_txt"));
	DrawingPanel drawingPane = DesignerFrameListener.getCurrentDrawingPanel();
	Map map = drawingPane.getDrawingMediator().getProcessMediationMap();  
	// Current process
	com.torrovo.nxj.bpm.engine.processMediation.Process process = drawingPane.getProcessMediator().getProcess();
	com.torrovo.nxj.bpm.engine.processMediation.Process parent;
	
	// walk from the current process up through its parents, listing their statuses
	for (BPMObjectId curObjectId = new BPMObjectId(process.getId()); curObjectId != null; curObjectId = parent.getParent()) {
       parent = ProcessMediation.getProcess(curObjectId,map);
       for (Iterator itr = parent.getStatuses().iterator(); itr.hasNext(); ) {
          BPMObjectId objid = (BPMObjectId)itr.next();
          if ( objid == null )
             continue;   
	      Status status = ProcessMediation.getStatus(objid,map);
          if ( status == null )
			  continue;
		  String statusLabelPath=null;
          LabelPath lp =ProcessMediation.getLabelPath(objid,map);
			if (lp == null)
				continue;
											  
          statusLabelPath=lp.getPath();
											
		  // Drops everything up to and including the first "/"; a path with no "/" is kept whole
		  // because indexOf returns -1.
		  String strModifiedLabel=statusLabelPath.substring
								  (statusLabelPath.indexOf("/")+1,statusLabelPath.length());
		  //This is used to update the new label for an existing status.
		  orderMenu.add(new CmdChangeStopStatus(this,status,strModifiedLabel));
		}//end status loop
      } //for
	popUpActions.addElement(orderMenu);
	orderMenu.addSeparator();
	orderMenu.add(new CmdNewStopStatus(this,DesignerMsg.getMessage("drawing_edgeline_popup_New_txt"),
			drawingPane,TreePopupListener.statusDialogAdapter));
		
	JMenu orderingMenu=new JMenu(DesignerMsg.getMessage("menuItem_order_txt"));
	orderingMenu.add(DesignerCmdReorder.BringForward);
	orderingMenu.add(DesignerCmdReorder.SendBackward);
	orderingMenu.add(DesignerCmdReorder.BringToFront);
	orderingMenu.add(DesignerCmdReorder.SendToBack);
	
	popUpActions.addElement(orderingMenu);
	
	// The string "separator" is a marker in the action list, not an action.
	popUpActions.add("separator");
	popUpActions.addElement(new DesignerCmdGenEdit(this, 0));
	
	return popUpActions;
	
  }//getPopUpActions()
  
  /**
   * @see com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig#toElement()
   */
  public Element toElement() {
  	// No XML is produced for this figure.
  	return null;
  }//end toelement
  
  /**
   * @see com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig#isEditable()
   */
  public boolean isEditable() {
  	return false;
  }

  /**
   * @see com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig#isCopieable()
   */
  public boolean isCopieable() {
  	return false;
  }

  /**
   * @see com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig#isCutable()
   */
  public boolean isCutable() {
  	return false;
  }

  /**
   * @see com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig#isClippable()
   */
  public boolean isClippable() {
  	return false;
  }
  
  /**
   * @see com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig#isDeletable()
   */
  public boolean isDeletable() {
  	return true; 
  }
  
  /**
   * Loads the stop image from the STOP_FIGURE property, falling back to the
   * built-in "stop" icon.
   */
  public static void loadLooks(Properties config){
  	try{
  		String filename = config.getProperty("STOP_FIGURE");
  		// A missing STOP_FIGURE property or any exception while loading falls back to the built-in
  		// "stop" icon.
  		if (filename == null){
  			imageToLoad = org.tigris.gef.util.ResourceLoader.lookupIconResource("stop").getImage();
  		}else{
  			ImageIcon imageIcon = new ImageIcon(filename);
  			imageToLoad = imageIcon.getImage();
  		}//end else
  	}catch(Exception ex){
  		imageToLoad = org.tigris.gef.util.ResourceLoader.lookupIconResource("stop").getImage();
  		return;
  	}//end catch
  	// A width or height of -1 means the image is not loaded, for example an unreadable file; the
  	// built-in icon is used instead.
  	if (imageToLoad.getWidth(null) == -1 || imageToLoad.getHeight(null) == -1){
  		imageToLoad = org.tigris.gef.util.ResourceLoader.lookupIconResource("stop").getImage();
  	}//end if
  	
  }//end loadLooks
  
  /**
   * @see com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig#getFigId()
   */
  public String getFigId() {
  	return figId;
  }//end getFigId
  
  /**
   * @see com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig#setFigId(String)
   */
  public void setFigId(String newId) {
  	figId = newId;
  }//end setFigId()

  /**
   * Gives the figure it layout based on an XML spec.
   * Assumes that setOwner() has already been called.
   * @param elem_figProperties A JDOM element conforming to the DesignerGraph.dtd spec
   */
  public void initFig(Element elem_figProperties) {
	Point p = null;
	// A null element leaves the figure where it is; when present, "position" with a "point" child
	// is required, and "size" is optional and applied before the move.
	if(elem_figProperties != null) {
	  Element position = elem_figProperties.getChild("position");
	  Element pointEle = position.getChild("point");
	  p = XMLDrawingManager.getPointFromElement(pointEle);
	  Element sizeEle = elem_figProperties.getChild("size");
		if(sizeEle != null)
		  XMLDrawingManager.setSizeFromElement(this,sizeEle);
	  this.setLocation(p);
	}
  }//end initFig(Element)
  
  /** get the label of the stop figure.
   *	
   * @return label of the stop figure.
   */ 
	  public String getLabel() {
		return this.figText.getText();
	}//end getLabel()
	
  /**
   * @param data to be associated to the stop figure.
   */
	  public void setLabel(String data) {
		this.setLabel(data, true);
	}//end method setLabel(data)
	
	public void setLabel(String data, boolean doResize) {
		this.figText.setText(data);
		// Re-applying the current bounds moves the label under the image; doResize is not used.
		setBounds(this._x, this._y, this._w, this._h);
	}

	//Rebuilds labelPathMap from the statuses of the given process.
	private void constructLabelPathMap(com.torrovo.nxj.bpm.engine.processMediation.Process rootProcess) {
	
		
		DesignerGlobals.getDesignerFrameListener().getTree().getDrawingMediator().getProcessNavigator();
		Map mediationMap = DesignerGlobals.getDesignerFrameListener().
				getTree().getDrawingMediator().getProcessMediationMap();
		ClientIdToLabelPathMapper labelMapper = new ClientIdToLabelPathMapper(mediationMap); 
		//reset labelPathMap from the previous process
		labelPathMap = new TreeMap();
		// now populate the labelPathMap
		ProcessMediationPickerListener.addStatuses(rootProcess, labelMapper, mediationMap, labelPathMap);
	}

	/** This method is called to set a Status for a StopFig
	 * @param newStatus
	 */
	public void setStatus(Status newStatus){
		this.status = newStatus;
		// The label always follows the status; a null status throws here.
		this.setLabel(newStatus.getLabel());
	}//end setStatus

	/** This method will remove the Status from the StopFig.
	 * 
	 */
	public void removeStatus(){
		// The label is left as it was.
		this.status = null;
	}//end removeStatus
	
	/** method getStatus Returns the status.
	 * @return status
	 */
	public Status getStatus() {
		return status;
	}

}//end StopFig
