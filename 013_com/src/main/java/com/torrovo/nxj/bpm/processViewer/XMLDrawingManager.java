/*
 * Rebuilds a saved process map inside a GEF editor from XML stored in a process's "Drawing"
 * metadata. loadDrawingFromProcess first creates an activity or decision figure for each
 * subprocess and records the figure-to-process pairing in the DrawingMediator. It then calls
 * loadDrawing, which parses the metadata into a JDOM tree and creates the logic, join-bar, start,
 * stop, terminator and swim-lane figures. loadDrawing also positions the already-created activity
 * figures and queues each node's connections element. Queued connections are resolved only after
 * every target figure exists: makeConnections finds each target by kind, and connectFigs joins the
 * ports through the graph model and restores the saved bend points. Static helpers turn point,
 * size and label-path elements into values.
 */
package com.torrovo.nxj.bpm.processViewer;

import com.torrovo.nxj.bpm.designer.ProcessMediation;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerBaseEdge;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdAddSwimLane;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdCreateNode;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerFigEdgePoly;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerFigPoly;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigActivityTerminator;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigDecision;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigTimerTool;
import com.torrovo.nxj.bpm.designer.drawing.graphics.JoinBarFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.LogicFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.NoteFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessNodeLine;
import com.torrovo.nxj.bpm.designer.drawing.graphics.StartFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.StopFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.SwimLaneFig;
import com.torrovo.nxj.bpm.designer.drawing.nodes.ActivityNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.ActivityTerminatorNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.DesignerNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.FigDecisionNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.JoinBarNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.LogicNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.NoteFigNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.StartNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.StopNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.TimerToolNode;
import com.torrovo.nxj.bpm.designer.graphics.DesignerDefaultGraphModel;
import com.torrovo.nxj.bpm.designer.processMediation.Decision;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessMediationObjectConstructionException;
import com.torrovo.nxj.bpm.processViewer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.processViewer.graphics.ProcessViewerApplet;
import com.torrovo.nxj.bpm.util.UniqueId;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.jdom.Element;
import org.tigris.gef.base.CmdCreateNode;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdgePoly;

public class XMLDrawingManager
{
  //Dynamic classloading information
  static Class figDecisionNodeClass;
  /**
   * Lazily cached node classes, filled by the ternary at each creation site through classForName
   * on first use, so later loads reuse the same Class object.
   */
  static Class activityNodeClass;
  static Class logicNodeClass;
  static Class joinBarNodeClass;
  static Class stopNodeClass;
  static Class noteFigNodeClass;
  static Class timerToolNodeClass;

  public static final String S_NOTE_VALUE       = "value";

  /**
   * Define XML tags as Strings
   */
  public static final String S_POSITION        = "position";
  /**
   * Child element of every saved node that holds its connection elements; on join bars it also
   * carries the portCount attribute.
   */
  protected static final String S_CONNECTIONS     = "connections";
  public static final String S_POINT           = "point";
  /**
   * Port index attributes on a connection element; when srcPort is absent both indices stay -1 and
   * connectFigs picks the closest pair of ports instead.
   */
  protected static final String S_SRC_PORT        = "srcPort";
  protected static final String S_DEST_PORT       = "destPort";

  public static final String S_JOINBAR_NODE         = "joinbar_node";

  public static final String S_SWIMLANE_NODE         = "swimlane_node";
  public static final String S_LOGIC_NODE         = "logic_node";
  public static final String S_NOTE_NODE          = "note_node";
  public static final String S_TIMER_TOOL_NODE    = "timer_tool_node";
  public static final String ELEM_ACTIVITY_TERMINATOR = "activityTerminator_node";
  public static final String S_STOP_NODE        = "stop_node";


  /**
   * Element names for a label path: a label_path element holds one label child per path segment,
   * read by the getLabelPathFromElement overloads.
   */
  public static final String STR_LABELPATH	= "label_path";
  public static final String STR_ELEM_LABEL	= "label";
  public static final String STR_ELEM_OPERAND	= "operand";
  private static final String STR_ELEM_STATUS	= "status";

  private static final String S_POLICY_GROUP = "policy_group";
  private static final String S_POLICY = "policy";
  public static final String S_EXPRESSION = "expression";

  /**
   * Read as child text for stop and logic connections, but as an attribute on terminator nodes and
   * terminator connections.
   */
  private static final String STR_KEY_ID		= "id";

  /**
   * Attribute on a join bar's connections element giving how many connection ports to create; it
   * must parse as an integer or the load throws NumberFormatException.
   */
  protected static final String S_CONNECTION_PORT_COUNT       = "portCount";


  protected Process currentRootProcess=null;

	/**
	 * Leaves drawingMediator null, and both loading methods dereference it, so only instances
	 * built with a mediator can load a drawing.
	 */
	public XMLDrawingManager() {
		super();
	}
/**
 * Shared figure/process map: loadDrawingFromProcess fills it with addToFigProcessMap, and
 * loadDrawing and makeConnections look figures up again with getFigFromMap.
 */
private DrawingMediator drawingMediator;

  public XMLDrawingManager(DrawingMediator vmMediator) {
    this.drawingMediator = vmMediator;
  }

/**
   * KEY_DRAWING is the metadata key tag for storing the Process Drawing
   */
  public static final String KEY_DRAWING = "Drawing";

  /**
   * Pairs a figure that was just created with its still-unparsed connections element, so edges can
   * be made in a later pass once every target figure exists. connections may be null, and
   * makeConnections then returns without connecting anything.
   */
  protected class ProcessFigConnectibles
  {
    Element connections;
    DesignerBaseFig designerFig;
    public ProcessFigConnectibles(DesignerBaseFig fig, Element e)
    {
      designerFig = fig;
      connections = e;
    }
  }

  /**
   * Finds figures by saved id plus runtime class name, so an equal id used by two figure kinds
   * cannot collide; for example, a terminator with id "3" is stored under "3" followed by the
   * FigActivityTerminator class name.
   */
  private class FigIdMapper
  {
    private HashMap map = new HashMap();

    public void addToMap(String figId, Fig fig)
    {
      map.put(figId+fig.getClass().getName(), fig);
    }

    /**
     * figType is used only for its class, to rebuild the same key that addToMap produced; returns
     * null when nothing was stored under that id for that class.
     */
    public Fig dereferrenceFig(String figId, Fig figType)
    {
      Iterator iter = map.keySet().iterator();
      String key = figId+figType.getClass().getName();
      Fig item = (Fig)map.get(key);
      if (item != null)
      {
        return item;        
      }
      return null;
    }
    
  }
  
//This function will load activities from XML file
  public void loadDrawingFromProcess(Process process,
		  Process defProcess,
		  DrawingPanel drawingPanel,
          Map pmos)
    throws ProcessMediationObjectConstructionException, NoDrawingDataException {
    // For each sub process, create a figure and add it to the drawing before any connections are made.
    int countActivities = 0;
    // Runs before loadDrawing because loadDrawing only positions these figures and never creates
    // them; it fetches each one back through the mediator by its process.
    if (process.getSubprocesses() != null) {
      for (Iterator iter = process.getSubprocesses().iterator(); iter.hasNext(); ) {
        final BPMObjectId gmoId = ( (BPMObjectId) iter.next());
        // Resolves the stored id against the pmos map of loaded mediation objects; the result is
        // cast to Process without a type check.
        Process subprocess = (Process) gmoId.dereference(pmos);
          boolean isOfTypeDecision=false;
          // A subprocess counts as a decision only when its Type attribute equals "decision"
          // exactly, since compareTo is case-sensitive; any other value or a missing attribute
          // yields an ordinary activity.
          if (subprocess.getAttribute("Type")!=null && subprocess.getAttribute("Type").compareTo("decision")==0)
            isOfTypeDecision=true;
          
          ActivityNode activity=null;
          DesignerBaseFig processGO=null;
          if (isOfTypeDecision)
          {
              // The node class is loaded reflectively on first use and then reused; the created
              // node owns the figure built on the next line, linked both ways below.
              activity=(FigDecisionNode)new CmdCreateNode(figDecisionNodeClass == null ? figDecisionNodeClass = classForName("com.torrovo.nxj.bpm.designer.drawing.nodes.FigDecisionNode") : figDecisionNodeClass,
                      true, "Decision", "Decision").makeNode();
              processGO=new FigDecision();
          }else{
              activity=(ActivityNode)new CmdCreateNode(activityNodeClass == null ? activityNodeClass = classForName("com.torrovo.nxj.bpm.designer.drawing.nodes.ActivityNode") : activityNodeClass,
                      true, "Activity", "Activity").makeNode();
              processGO=new ProcessFig();
          }
        // The figure's private data is the subprocess label with surrounding whitespace removed.
        processGO.setPrivateData(subprocess.getLabel().trim());
        // Mapping process to drawing object
        drawingMediator.addToFigProcessMap(processGO, subprocess);
        // Links are set both ways: node to figure through setProcessFig, figure to node through
        // setOwner. makeConnections later reads the owner back through getOwner.
        processGO.setMetaObject(subprocess);
        activity.setProcessFig(processGO);
        processGO.setOwner(activity);
        // The figure goes onto the canvas now at its default place; loadDrawing moves it to the
        // saved position.
        drawingPanel.getEditor().add(activity.getProcessFig());
          // if has sub process, show plus sign.
          
          if (subprocess.getSubprocesses().size() > 0)
              ((ProcessFig) processGO).setLooks(true); // Display plus sign
        countActivities++;
      }
    }
    // Registers this panel's editor as the current editor before loadDrawing runs its
    // node-creation and swim-lane commands.
    DesignerGlobals.curEditor(drawingPanel.getEditor());
    loadDrawing(process, defProcess,drawingPanel, pmos);
  }

  /**
   * Rebuilds the saved drawing from the "Drawing" metadata of defProcess. Order matters: logic and
   * join bars, start, stops, terminators and swim lanes are created before process nodes, and all
   * connections wait until every figure exists. Notes and timer tools come last and connect at
   * once, since all their targets exist by then.
   */
  protected void loadDrawing(Process process,
		  Process defProcess,
		  DrawingPanel drawingPanel,
          Map pmos) throws ProcessMediationObjectConstructionException, NoDrawingDataException {
	    //Create the fig to represent a start state
	    StartNode strtNode = new StartNode();
        // The start figure is created and added to the editor on every call, even when the drawing
        // data turns out to be missing and the exception below is thrown.
        StartFig startGO = strtNode.getStartFig();
	    //Add figitem to the active editor
	    drawingPanel.getEditor().add(startGO);

      
    //If no drawing has been saved in metadata, throw exception and exit
    String drawingData = defProcess.getMetadata(KEY_DRAWING);
    // no drawing data exit
    if (drawingData == null || drawingData.trim().length()<=0) {
      // Thrown when the metadata is null or only whitespace. Callers must handle it, and by this
      // point the start figure is already on the canvas.
      throw new NoDrawingDataException(this, defProcess.getId());
    } else {
      //Create temporary, root element from XML string
      Element processPlan = new XMLObject(drawingData).toElement();
      // A parse result of null, or a drawing without a nodes element, ends the load quietly with
      // only the start figure drawn.
      if (processPlan==null)
          return;
      Element nodes=processPlan.getChild("nodes");
      if (nodes==null)
          return;
      
    // Collects the start node and the process nodes, in document order, for the first connection
    // pass.
    Vector vPendingConnections = new Vector();
    FigIdMapper figIdMapper = new FigIdMapper();

    // Logic and join-bar entries are kept apart because they are connected in a second pass, after
    // the first pass has run. Iteration order of this set follows identity hashing, not document
    // order.
    HashSet logicFigConnectibles = new HashSet();
    
    Iterator nodesIterator=nodes.getChildren(S_LOGIC_NODE).iterator();
    // Maps integer ids to logic and join-bar figures alike; a later node with an equal id replaces
    // the earlier entry, and "logic" connections resolve their target through this map.
    Map logicMap = new HashMap();  
    while (nodesIterator.hasNext())
    {
        //Create the fig to represent Logic
        Element elem_logicNode=(Element)nodesIterator.next();
        // Creates the logic node through the graph command with makeNode(false) and takes its
        // figure; initFig then applies the saved geometry from the element.
        LogicNode ln = (LogicNode)new DesignerCmdCreateNode(logicNodeClass == null ? logicNodeClass = classForName("com.torrovo.nxj.bpm.designer.drawing.nodes.LogicNode") : logicNodeClass,
                                true, "Logic").makeNode(
                                         false);
        LogicFig logicGO = (LogicFig)ln.getLogicFig();
        logicGO.initFig(elem_logicNode);
        drawingPanel.getEditor().add( ln.getLogicFig());

        String value = elem_logicNode.getChildText("id");
        // A missing or non-numeric id makes parseInt throw NumberFormatException, which ends the
        // whole load since it is not caught here.
        int id = Integer.parseInt(value);
        logicMap.put(new Integer(id),logicGO);
        Element connections=elem_logicNode.getChild(XMLDrawingManager.S_CONNECTIONS);
        //Hold the connections until all figs exist
        logicFigConnectibles.add(new ProcessFigConnectibles(logicGO, connections));
    }
    
    nodesIterator=nodes.getChildren(S_JOINBAR_NODE).iterator();
    while (nodesIterator.hasNext())
    {
        //Create the fig to represent a join bar
        Element elem_joinbarNode=(Element)nodesIterator.next();
        JoinBarNode jbn = (JoinBarNode)new DesignerCmdCreateNode(joinBarNodeClass == null ? joinBarNodeClass = classForName("com.torrovo.nxj.bpm.designer.drawing.nodes.JoinBarNode") : joinBarNodeClass,
                                true, "Logic").makeNode();
        JoinBarFig logicGO = (JoinBarFig)jbn.getLogicFig();
        logicGO.initFig(elem_joinbarNode);
        drawingPanel.getEditor().add( jbn.getLogicFig());

        String value = elem_joinbarNode.getChildText("id");
        int id = Integer.parseInt(value);
        logicMap.put(new Integer(id),logicGO);
        
        Element connections=elem_joinbarNode.getChild(XMLDrawingManager.S_CONNECTIONS);
        //Hold the connections until all figs exist
        logicFigConnectibles.add(new ProcessFigConnectibles(logicGO, connections));
    }
    
      //Get the start node
      Element startNode=nodes.getChild("start_node");
      // The start element is optional; without it the start figure keeps its default place and
      // starts no connections.
      if (startNode!=null)
      {
        //Get the position information for the start
        Element position=startNode.getChild(S_POSITION);
        //Get the point child
        Element pointEle=position.getChild(S_POINT);
        //Converts Element to GF Point
        Point point = XMLDrawingManager.getPointFromElement(pointEle);
        // If have size, then resize
        Element sizeEle=startNode.getChild("size");
        // Size is optional; setSizeFromElement applies it only when both width and height are
        // present.
        if (sizeEle!=null)
        {
          XMLDrawingManager.setSizeFromElement(startGO, sizeEle);
        }
        startGO.setX(point);
        startGO.setY(point);
        Element connections=startNode.getChild(S_CONNECTIONS);
        //Hold the connections until all figs exist
        vPendingConnections.add(new ProcessFigConnectibles(startGO, connections));
      }
      
    nodesIterator=nodes.getChildren(S_STOP_NODE).iterator();
    // stopId and lastStopNodeId carry over between loop rounds; the last id that parsed is
    // remembered for use when a later id does not parse.
    Integer stopId=null;
    int lastStopNodeId=0;
    Map stopMap = new HashMap();  
    while (nodesIterator.hasNext())
    {
        //Create the fig to represent stop
        Element stopElem=(Element)nodesIterator.next();
        StopNode stopNode = (StopNode)new DesignerCmdCreateNode(stopNodeClass == null ? stopNodeClass = classForName("com.torrovo.nxj.bpm.designer.drawing.nodes.StopNode") : stopNodeClass,
                                true, "Stop").makeStopNode(
                                         false);
        StopFig stopGO = stopNode.getStopFig();
        // The trimmed text of the id child must parse as an integer to be kept; a missing id
        // (null) also fails with NumberFormatException and takes the fallback.
        String id=stopElem.getChildTextTrim("id");
        try
        {
          stopId=new Integer(id);
          lastStopNodeId=stopId.intValue();
        }catch(NumberFormatException nfe)
        {
          // no usable id, assign a new one
          stopId=new Integer(lastStopNodeId++);
        }
        stopGO.setMetaObject(stopId);
        String label=stopElem.getChildTextTrim("label");
        if (label!=null)
        {        
          // Only the last path segment is shown; for example, "Root/Review/Done" becomes "Done",
          // and a label with no slash is kept whole.
          if (label.lastIndexOf("/")!=-1)
            label = label.substring(label.lastIndexOf("/")+1);
          stopGO.setLabel(label);
        }
        
        stopGO.initFig(stopElem);
        // "stop" connections resolve their target through this map with an Integer key, so the key
        // here must be the same id given to setMetaObject.
        stopMap.put(stopId,stopGO);
        drawingPanel.getEditor().add( stopNode.getStopFig());
    }

    nodesIterator=nodes.getChildren(ELEM_ACTIVITY_TERMINATOR).iterator();
    while (nodesIterator.hasNext())
    {
        //Create the fig to represent a terminator; connections find it by its id
        Element terminatorElem=(Element)nodesIterator.next();
        ActivityTerminatorNode terminatorNode = (ActivityTerminatorNode)new CmdCreateNode(ActivityTerminatorNode.class,
                                true, "Terminator").makeNode();
        FigActivityTerminator terminatorGO = (FigActivityTerminator)terminatorNode.getFig();
        // Terminator ids come from the id attribute, not a child element, and are kept as strings;
        // terminator connections look them up through figIdMapper by the same string.
        String id=terminatorElem.getAttributeValue(STR_KEY_ID);
        terminatorGO.setMetaObject(id);
        terminatorGO.initFig(terminatorElem);
        figIdMapper.addToMap(id, terminatorGO);
        drawingPanel.getEditor().add(terminatorGO);
    }


    //Create an iterator to step through XML nodes
      nodesIterator=nodes.getChildren(S_SWIMLANE_NODE).iterator();
      while (nodesIterator.hasNext())
      {
          Element elem_swimlane=(Element)nodesIterator.next();
          // Each lane gets a new id from UniqueId instead of any id saved in the element.
          SwimLaneFig slf=new SwimLaneFig(elem_swimlane, false);
          slf.setSwimLaneId(UniqueId.getId());
          if (elem_swimlane.getChild("ace")!= null){
          Element ace=elem_swimlane.getChild("ace");
          String name=ace.getAttributeValue("name");
          // The ACE is built from the type, name and role attributes; type must be an integer
          // string or parseInt throws and the load stops.
          ACE aceObj=new ACE(Integer.parseInt(ace.getAttributeValue("type")),
                  ace.getAttributeValue("name"),
                  ace.getAttributeValue("role"));
          slf.setAce(aceObj);
          slf.setPrivateData(slf.getACE().getName());
          }
          slf.initFig( elem_swimlane,  process, null);
          // Lanes are added through CmdAddSwimLane rather than straight onto the editor, so the
          // command's own handling of a new lane applies.
          new CmdAddSwimLane(slf).doIt();
      }
      
      
      // The root label becomes the first segment of every label path read below; it stays empty
      // when pmos holds no Process without a parent.
      String rootInstanceLabel="";
      // get the root instance
      for (Iterator i = pmos.values().iterator(); i.hasNext();)
      {
        Object pmo = i.next();      
        if ( pmo instanceof Process)
        {
          // The first parentless Process found wins; which one that is depends on the iteration
          // order of pmos when there is more than one.
          if (((Process)pmo).getParent()==null) 
          {
            rootInstanceLabel = ((Process)pmo).getLabel();
            break;
          }
        }
      }
      
      //Loop through the process nodes, position the activities and hold their connections
	    nodesIterator=nodes.getChildren("process_node").iterator();

	    while (nodesIterator.hasNext())
	    {
	        Element processNode=(Element)nodesIterator.next();
	        
		      
	      // getLabelPathFromElement replaces the saved first label with the root instance label,
	      // so paths still resolve when the root process has a different label.
	      LabelPath labelPath = getLabelPathFromElement(processNode.getChild(STR_LABELPATH), rootInstanceLabel);
	      Process subprocess = null;
	      if (labelPath != null)
	      {
	        // The path type is set before the lookup, and the lookup searches pmos for a matching
	        // process.
	        labelPath.setType(3);
	        subprocess = ProcessMediation.getProcessUsingLabelPath(labelPath, pmos);
	      }
	      if (subprocess == null) 
	      {
	        // A missing activity stops the load: the message names the path that failed, the
	        // applet's error flag is cleared, and no connections are made, because the connection
	        // passes below are never reached.
	        String errorMsg = AppletResourceLoader.getMessage("activity.notFoundError", "The map viewer can't continue to load because one of the activities in this map is missing.");
	      	errorMsg = errorMsg + "\n" + labelPath.getPath();
	        ProcessViewerApplet.showMessage(errorMsg,true);
	        ProcessViewerApplet.noError=false;
	        return;
	      }

	      
	      // Fetches the figure that loadDrawingFromProcess registered for this subprocess.
	      final DesignerBaseFig processGO = (DesignerBaseFig) drawingMediator.getFigFromMap(subprocess);
          // Non-decision activities that have children get the plus sign, matching what
          // loadDrawingFromProcess did when it created them.
          if (
                  	(subprocess.getSubprocesses().size() > 0)
                      && (!(subprocess instanceof Decision)) )
            ((ProcessFig) processGO).setLooks(true); // Display plus sign
          
	      //Get the position information for the activity
	      Element position=processNode.getChild(S_POSITION);
	      //Get the point child
	      Element pointEle=position.getChild(S_POINT);
	      //Converts Element to GF Point
	      Point point = XMLDrawingManager.getPointFromElement(pointEle);
	      // The saved point is the figure's top-left location.
	      processGO.setLocation(point.x, point.y);
        // if have size, then resize
        Element sizeEle=processNode.getChild("size");
        if (sizeEle!=null)
        {
          XMLDrawingManager.setSizeFromElement(processGO, sizeEle);
          // The label becomes the figure's private data again only when a size element is present.
          processGO.setPrivateData(subprocess.getLabel());
        }
	      
	      Element connections=processNode.getChild(S_CONNECTIONS);
	      //Hold the connections until all figs exist
	      vPendingConnections.add(new ProcessFigConnectibles(processGO, connections));
	    }//Endwhile nodes iterator
	    
	    // First connection pass: start and process nodes, whose targets (logic, stops,
	    // terminators, lanes, other processes) all exist by now. startGO is passed as null here.
	    for (int i=0; i<vPendingConnections.size(); i++)
	    {
	        final ProcessFigConnectibles pfc=(ProcessFigConnectibles)vPendingConnections.get(i);
	          this.makeConnections(pfc.designerFig, stopMap, null, pfc.connections, process, drawingPanel,  logicMap,  figIdMapper,  pmos );
	    }
	    
	    // Routing is recomputed only after every first-pass edge is in place, so each edge routes
	    // against the final positions of both ends.
	    for (int i=0; i<vPendingConnections.size(); i++)
	    {
	        final ProcessFigConnectibles pfc=(ProcessFigConnectibles)vPendingConnections.get(i);
          Iterator iter=pfc.designerFig.getFigEdges().iterator();
	        while (iter.hasNext())
	        {
	          FigEdgePoly edge=(FigEdgePoly)iter.next();
            edge.computeRoute();
	        }
	    }
	    
	    // Second pass connects logic and join-bar figures; it runs after the first pass, so edges
	    // already joined to these figures are in place.
	    Iterator iter = logicFigConnectibles.iterator();
	    while (iter.hasNext())
	    {
	        final ProcessFigConnectibles pfc=(ProcessFigConnectibles)iter.next();
	        boolean tooBigBugPresent = false;
	        if (pfc.designerFig instanceof JoinBarFig)
          {
            // Limit the port count to the number of connections that can exist
            int portCount = Integer.parseInt(pfc.connections.getAttributeValue(S_CONNECTION_PORT_COUNT));
            // Caps the port count at an upper bound on the connections that can reach the bar. For
            // example, portCount 8 with 2 nested connections elements and 3 pending entries gives
            // 5, so 5 ports are created and the flag is set.
            int allConnections = pfc.connections.getChildren(S_CONNECTIONS).size() + vPendingConnections.size();
            tooBigBugPresent = allConnections < portCount;
            portCount = allConnections<portCount?allConnections:portCount;
            ((JoinBarFig) pfc.designerFig).createConnectionPorts(portCount);
          }
	    	   this.makeConnections(pfc.designerFig, stopMap, null, pfc.connections, process, drawingPanel,  logicMap,  figIdMapper,  pmos );
           // When the cap was applied, ports left without an edge are trimmed after connecting.
           if (tooBigBugPresent && pfc.designerFig instanceof JoinBarFig)
           {
             ((JoinBarFig) pfc.designerFig).trimConnectionPorts();

           }
        }
        
	    // Re-routes every edge touching a logic or join-bar figure now that the second pass is
	    // complete.
	    iter = logicFigConnectibles.iterator();
	    while (iter.hasNext())
	    {
	        final ProcessFigConnectibles pfc=(ProcessFigConnectibles)iter.next();
          Iterator iter2=pfc.designerFig.getFigEdges().iterator();
	        while (iter2.hasNext())
	        {
	          FigEdgePoly edge=(FigEdgePoly)iter2.next();
            edge.computeRoute();
	        }
	    }
      
      
    // Notes and timer tools come last and connect immediately, and they are the only figures given
    // the start figure, so their "start" connections have a target.
    nodesIterator=nodes.getChildren(S_NOTE_NODE).iterator();
    while (nodesIterator.hasNext())
    {
        //Create the fig to represent a note fig
        Element elem_noteFig=(Element)nodesIterator.next();
        NoteFigNode nfn = (NoteFigNode)new DesignerCmdCreateNode(noteFigNodeClass == null ? noteFigNodeClass = classForName("com.torrovo.nxj.bpm.designer.drawing.nodes.NoteFigNode") : noteFigNodeClass,
                                true, "Add Note Tool").makeNode();
        NoteFig noteGO = (NoteFig)nfn.getFig();
        noteGO.initFig(elem_noteFig);
        Element connections=elem_noteFig.getChild(S_CONNECTIONS);
        drawingPanel.getEditor().add( noteGO);
        // The connections element may be null, and makeConnections then returns without doing
        // anything.
        makeConnections( (DesignerBaseFig)noteGO, stopMap, startGO, connections, process, drawingPanel,  logicMap,  figIdMapper, pmos );
    }
    nodesIterator=nodes.getChildren(S_TIMER_TOOL_NODE).iterator();
    while (nodesIterator.hasNext())
    {
        //Create the fig to represent a Timer Tool fig
        Element elem_timerToolFig=(Element)nodesIterator.next();
        TimerToolNode timerToolNode = (TimerToolNode)new DesignerCmdCreateNode(timerToolNodeClass == null ? timerToolNodeClass = classForName("com.torrovo.nxj.bpm.designer.drawing.nodes.TimerToolNode") : timerToolNodeClass,
                                true, "Timer Tool Node").makeNode();
        FigTimerTool fig = (FigTimerTool)timerToolNode.getFig();
        fig.initFig(elem_timerToolFig);
        Element connections=elem_timerToolFig.getChild(S_CONNECTIONS);
        drawingPanel.getEditor().add( fig);
        makeConnections( (DesignerBaseFig)fig, stopMap, startGO, connections, process, drawingPanel,  logicMap,  figIdMapper, pmos );
        // The same trimmed expression sets the timer's schedule and the text shown on the node.
        String expression = elem_timerToolFig.getChildTextTrim(S_EXPRESSION);
        timerToolNode.getTimerSpec().setScheduleExpression(expression);
        timerToolNode.setText(expression);
    }
      
    }
  }

  /**
   * Converts each child of a points element, in document order, into a Point; points must not be
   * null, and any child without parsable x and y attributes throws.
   */
  protected Vector getPointsFromPointsElement(Element points)
  {
      Iterator iterator=points.getChildren().iterator();
	    Vector v=new Vector();
	    while (iterator.hasNext())
	    {
	        Element point=(Element)iterator.next();
	        Point gfPoint=XMLDrawingManager.getPointFromElement(point);
	        v.add(gfPoint);
	    }
	    return v;
  }

  /**
   * Connects one figure to every target listed in its connections element. Targets are resolved by
   * the "to" attribute: process by label path through the mediator, logic and stop by integer id
   * maps, terminator through figIdMap, swimlane by hit-testing the last saved point, and start by
   * the startGO argument. For several failure cases the method returns, which skips the remaining
   * connections of this figure; an unresolved terminator skips only its own connection.
   */
  private void makeConnections(DesignerBaseFig designerBaseGO, 
                               Map stopMap, 
                               StartFig startGO, 
                               Element connections, 
                               Process p, 
                               DrawingPanel drawingPanel,  
                               Map logicMap,  
                               FigIdMapper figIdMap,
                               Map pmos) throws ProcessMediationObjectConstructionException
  {
String rootInstanceLabel="";
      
    // A figure saved without a connections element has nothing to connect.
    if (connections==null) 
      return;

    // get the root instance
    for (Iterator i = pmos.values().iterator(); i.hasNext();)
    {
      Object pmo = i.next();      
      if ( pmo instanceof Process)
      {
        if (((Process)pmo).getParent()==null) 
        {
          rootInstanceLabel = ((Process)pmo).getLabel();
          break;
        }
      }
    }
    
    // Make connections
    DesignerNode startNode = (DesignerNode) designerBaseGO.getOwner();
    if (connections.getChildren("connection")!=null)
    	for (Iterator iterator=connections.getChildren("connection").iterator(); iterator.hasNext();)
    	{
    		Element connection=(Element)iterator.next();
    		// Only the first points child is read; its first point is the source end and its last
    		// point is the target end, which connectFigs relies on for join-bar port placement.
    		Element points=connection.getChild("points");//There is only 1 points child
    		Vector v=getPointsFromPointsElement(points);
    		
    		if (designerBaseGO instanceof JoinBarFig)
    		{
            // Join-bar ports are created again from the portCount attribute before each of its
            // connections is made.
            int portCount = Integer.parseInt(connections.getAttributeValue(S_CONNECTION_PORT_COUNT));
            ((JoinBarFig) designerBaseGO).createConnectionPorts(portCount);
    		}
        String connectedTo=connection.getAttributeValue("to");
        // Default edge text, taken from the resource bundle, used when a connection has no status
        // element.
        String statusText = AppletResourceLoader.getMessage("drawing.anyStatus", "(Any Status)");
            
        Status status=null;
        ProcessMediationObject pmo=null;
        Element statusElement = connection.getChild(STR_ELEM_STATUS);
        if (statusElement!=null)
        {
          // A status label path is reduced to its last segment; for example, "Order/Approve/Done"
          // gives "Done". An empty result falls back to "(Any Status)" and reports the path.
          LabelPath labelPath=getLabelPathFromElement(statusElement.getChild(STR_LABELPATH), rootInstanceLabel);
         	if (labelPath!=null)
        	{
            String strStatusLabel=labelPath.getPath();
            int intIndex = strStatusLabel.lastIndexOf('/');
            if(intIndex != -1)
                strStatusLabel=strStatusLabel.substring(intIndex + 1, strStatusLabel.length());
            if(strStatusLabel == null || strStatusLabel.equals("")) {
                strStatusLabel = AppletResourceLoader.getMessage("drawing.anyStatus", "(Any Status)");
                ProcessViewerApplet.showMessage("Did not find status for label path:" + labelPath);
            }
            statusText = strStatusLabel;
        	}else{
            statusText = AppletResourceLoader.getMessage("drawing.anyStatus", "(Any Status)");
        	}
        }
      
        // -1 means "choose the closest ports" in connectFigs. destPort is read only when srcPort
        // is present, and a malformed value in either falls back to port 0.
        int srcPortIndex=-1;
        int destPortIndex=-1;
        if (connection.getAttributeValue(S_SRC_PORT)!=null)
        {
          try
          {
            srcPortIndex=Integer.parseInt(connection.getAttributeValue(S_SRC_PORT));
          }catch (NumberFormatException nfe)
          {
            // malformed index, fall back to port 0
            srcPortIndex=0;
          }
          try
          {
            destPortIndex=Integer.parseInt(connection.getAttributeValue(S_DEST_PORT));
          }catch (NumberFormatException nfe)
          {
            // malformed index, fall back to port 0
            destPortIndex=0;
          }
        }

        if (connectedTo!=null)
        {
            if (connectedTo.equals("process"))
            {
              Process subprocess = null;
              // The label path is resolved exactly as process nodes are in loadDrawing; when no
              // figure is registered for the result, the connection is silently skipped.
              LabelPath labelPath = getLabelPathFromElement(connection.getChild(STR_LABELPATH), rootInstanceLabel);
              if (labelPath != null)
              {
                labelPath.setType(3);
                subprocess = ProcessMediation.getProcessUsingLabelPath(labelPath, pmos);
              }
              DesignerBaseFig go=(DesignerBaseFig)drawingMediator.getFigFromMap(subprocess);
              if (go!=null)
                connectFigs(designerBaseGO, go, statusText,v, drawingPanel,srcPortIndex,destPortIndex);
            }
            if (connectedTo.equals("swimlane"))
            {
            	String swimlaneID	= connection.getChildTextTrim(STR_KEY_ID);	
              Vector nodes=getPointsFromPointsElement(connection.getChild("points"));
              // The lane is the first swim lane whose area contains the last saved point; when
              // none does, the method returns and the remaining connections are not made.
              Point point=(Point)nodes.get(nodes.size()-1);
              SwimLaneFig swimlanefig=getSwimLaneFig(drawingPanel, point);
              if (swimlanefig==null)
                return;
              connectFigs(designerBaseGO, swimlanefig, statusText,v, drawingPanel,srcPortIndex,destPortIndex);
            }
            else if (connectedTo.equals("logic"))
            {

            	String id	= connection.getChildTextTrim(STR_KEY_ID);
              Integer logicId = null;
              if (id!=null)
              {
                try
                {
                  logicId=new Integer(id);
                }catch(NumberFormatException nfe)
                {
                  String errMsg=AppletResourceLoader.getMessage("mapviewer.error.invalidlogicid",
                          "Invalid logic id provided. Id should be integer.");
                  ProcessViewerApplet.showMessage(errMsg);
                  // A non-integer logic id reports an error and abandons the rest of this figure's
                  // connections.
                  return;
                }
              }

              if (logicId==null)
                return;
              // Targets come from logicMap, filled in loadDrawing; an unknown id also ends the
              // method.
              DesignerBaseFig logicfi=(DesignerBaseFig)logicMap.get(logicId);
              if (logicfi==null)
                return;

							if(status != null) {
								connectFigs(designerBaseGO, logicfi, status,
												v, drawingPanel, srcPortIndex,  destPortIndex);
							} else {
								connectFigs(designerBaseGO, logicfi, statusText,
												v,  drawingPanel, srcPortIndex, destPortIndex);
							}
            }
            else if (connectedTo.equals("stop"))
            {
            	String id	= connection.getChildTextTrim(STR_KEY_ID);
              Integer stopId=null;
              if (id!=null)
              {
                try
                {
                  stopId=new Integer(id);
                }catch(NumberFormatException nfe)
                {
                  String errMsg=AppletResourceLoader.getMessage("mapviewer.error.invalidstopid",
                          "Invalid stop id provided. Id should be integer.");
                  ProcessViewerApplet.showMessage(errMsg);
                }
              }else
              {
                // A stop connection without an id child targets stop 0.
                stopId=new Integer(0);
              }
              
              // A non-integer id leaves stopId null after the error message, which ends the method
              // here.
              if (stopId==null)
                return;
              DesignerBaseFig stopfig=(DesignerBaseFig)stopMap.get(stopId);
              if (stopfig==null)
                return;

							if(status != null) {
								connectFigs(designerBaseGO, stopfig, status,
												v, drawingPanel, srcPortIndex,  destPortIndex);
							} else {
								connectFigs(designerBaseGO, stopfig, statusText,
												v,  drawingPanel, srcPortIndex, destPortIndex);
							}
            }
            else if (connectedTo.equals("terminator"))
            {
            	// Terminator ids are read from an attribute, defaulting to "0" when absent.
            	String id   = connection.getAttributeValue("id");              
              if (id==null)
                id="0";
            	FigActivityTerminator figTerminator = new FigActivityTerminator();
              // The new FigActivityTerminator serves only as a class sample for the map key; the
              // stored figure (or null) replaces it.
              figTerminator = (FigActivityTerminator)figIdMap.dereferrenceFig(id, figTerminator);
              if(figTerminator == null)
              	continue;
							if(status != null) {
								connectFigs(designerBaseGO, (DesignerBaseFig) figTerminator, status,
												v, drawingPanel, srcPortIndex,  destPortIndex);
							} else {
								connectFigs(designerBaseGO, (DesignerBaseFig) figTerminator, statusText,
												v,  drawingPanel, srcPortIndex, destPortIndex);
							}
            }
            else if (connectedTo.equals("start"))
            {
                // startGO is non-null only in the note and timer-tool calls from loadDrawing.
                connectFigs(designerBaseGO,(DesignerBaseFig)startGO, statusText,v, drawingPanel,srcPortIndex,destPortIndex);
            }
        }//Endif
    	}//Endfor connection
      
  }
  
  //Converts point Element to GF Point
  public static Point getPointFromElement(Element point)
  {
  	// Both x and y must be present and numeric; Double.parseDouble throws on a null or malformed
  	// value. Point.setLocation(double, double) rounds, so x="10.6" gives 11.
  	String x=point.getAttributeValue("x");
  	String y=point.getAttributeValue("y");
  	Point gfPoint=new Point();
  	gfPoint.setLocation(Double.parseDouble(x), Double.parseDouble(y));
  	return gfPoint;
  }
  /**
   * Never returns null: a missing element gives an empty path. The first label is replaced by
   * rootInstanceLabel and the rest are kept; for example, labels Main, Review, Sign with root
   * Order append Order, Review, Sign.
   */
  public static LabelPath getLabelPathFromElement(Element e, 
        String rootInstanceLabel)
  {
  	
  	LabelPath labelPath	= null;
  	labelPath=new LabelPath();
  	if (e==null) 
  	  return labelPath;
  	Element labelEle;
  	Iterator iterator=e.getChildren("label").iterator();
  	int i = 0;
  	// The first label is replaced by the root instance label
  	while (iterator.hasNext())
  	{	
  		labelEle = (Element)iterator.next();
  		labelPath.append( (i++==0)?rootInstanceLabel:labelEle.getTextTrim() );
  	}
  	return labelPath;
  }

/**
 * Joins two figures through the editor's graph model and then shapes the new edge. Join-bar port
 * figures are moved first to the saved end points, and port indices of -1 are replaced by the
 * closest pair. The new edge gets the saved bend points and, on process lines, the status text.
 */
protected void connectFigs(DesignerBaseFig startGO, DesignerBaseFig endGO, Object status, Vector v, DrawingPanel drawingPanel,int srcPortIndex, int destPortIndex) {
	if(startGO instanceof JoinBarFig) {
		// The first saved point places the join bar's source port and the last point places its
		// target port, matching the order in the points element.
		Point srcPt = (Point)v.get(0);
		((JoinBarFig)startGO).setPortFigLocation(srcPortIndex,srcPt.x,srcPt.y);
	}
	if(endGO instanceof JoinBarFig) {
		Point destPt = (Point)v.get(v.size() - 1);
		((JoinBarFig)endGO).setPortFigLocation(destPortIndex,destPt.x,destPt.y);
	}
  // Find shortest line between startGO and endGO ports
  if (srcPortIndex==-1 || destPortIndex==-1)
  {
    Line2D.Double shortestLine=null;
    // Tries every pair of ports and keeps the pair whose centers are closest; because the
    // comparison is strict, ties keep the earlier pair. For example, 2 source ports and 3 target
    // ports give 6 candidate lines.
    for (int i = 0; i < startGO.getConnectionPorts().length; i++) 
    {
      for (int j = 0; j < endGO.getConnectionPorts().length; j++) 
      {
  		 Line2D.Double lineTwo = new Line2D.Double(
	          startGO.getPortFig(startGO.getPort(i)).center(),
	          endGO.getPortFig(endGO.getPort(j)).center());
  		if(shortestLine == null ||
          shortestLine.getP1().distance(shortestLine.getP2()) >
          lineTwo.getP1().distance(lineTwo.getP2())) 
  		{
	          shortestLine =  lineTwo;
	          srcPortIndex=i;
	          destPortIndex=j;
  		}
      }
    }
  }
  DesignerDefaultGraphModel dgm = (DesignerDefaultGraphModel) drawingPanel.getEditor().getGraphModel();
  // The graph model makes the edge between the chosen ports, and the code below looks that edge up
  // on the source port.
  if (startGO != null && endGO != null)
    dgm.connect(startGO.getPort(srcPortIndex), endGO.getPort(destPortIndex));
  
  int edgeCount=startGO.getPort(srcPortIndex).getEdges().size();
  if (edgeCount==0)
  {
    // The edge may have been attached to another port
    for (int i=0; i<startGO.getConnectionPorts().length && edgeCount==0; i++)
    {
      if (startGO.getPort(i).getEdges().size()>0) edgeCount=startGO.getPort(i).getEdges().size();
    }
  }
  // Takes the last edge in the source port's list, which is expected to be the edge connect just
  // created.
  DesignerBaseEdge edge = (DesignerBaseEdge)startGO.getPort(srcPortIndex).getEdges().get(edgeCount-1);
  // Bend points and text are applied only when the edge runs between exactly the chosen pair of
  // ports; otherwise it keeps its default shape.
  if (edge != null
      && edge.getSourcePort() == startGO.getPort(srcPortIndex)
      && edge.getDestPort() == endGO.getPort(destPortIndex))
  {
    DesignerFigEdgePoly line = edge.getLine();
    // Creates the connection
    for (int i=0; i<v.size(); i++) 
    {
      // Saved points overwrite the polyline's points index by index, so the edge follows the saved
      // route from the source to the target.
      Point point = (Point)v.get(i);
      ((DesignerFigPoly)line.getFig()).setPoint(i, point);
    }
    if (line instanceof ProcessNodeLine)
    {
      // The status argument is either a Status or a label string; its toString becomes the line's
      // text.
      String strStatus = status.toString();
      ((ProcessNodeLine)line).setText(strStatus==null?AppletResourceLoader.getMessage("drawing.anyStatus", "(Any Status)"):strStatus);
    }
  }
  // Routing is recomputed and the edge area is marked for repaint so the restored route shows.
  edge.getLine().computeRoute();
  edge.getLine().damage();
}

/**
 * Applies the width and height attribute strings to a figure; nothing happens unless both are
 * present. Any exception is swallowed, so if setHeight fails after setWidth succeeds, the new
 * width stays.
 */
public static void setSizeFromElement(DesignerBaseFig go, Element sizeEle)
{
  String height=sizeEle.getAttributeValue("height");
  String width=sizeEle.getAttributeValue("width");
  if (height!=null && width!=null)
  {
    try
    {
      go.setWidth(width);
      go.setHeight(height);
      go.damage();
    }catch(Exception e)
    {

    }
  }
}
  
  /**
   * Returns the first swim lane, in the editor's figure order, whose hit area contains a 1x1
   * rectangle at location, or null when no lane is hit.
   */
  public static SwimLaneFig getSwimLaneFig(DrawingPanel drawingPanel, Point location)
  {
    SwimLaneFig swimlaneFig = null;
    Fig fig = null;
    for (Enumeration e = drawingPanel.getEditor().figs(); e.hasMoreElements(); ) {
        fig = (Fig) e.nextElement();
        if (fig instanceof SwimLaneFig && fig.hit(new Rectangle(location.x, location.y,1,1)))
        {
          return (SwimLaneFig) fig;
        }
    }
    return swimlaneFig;
  }
  
  public static void loadSwimlanePolicy(Element elem_operand, SwimLaneFig slf)
  {
    Element elem_labelPath=elem_operand.getChild(STR_LABELPATH);
    // Uses the one-argument overload, so the first label is kept as saved rather than replaced by
    // a root label.
    LabelPath tempOperandLP=getLabelPathFromElement(elem_labelPath);      
    String sStrOperandLabelPath=tempOperandLP.getPath();
  }
  
  
  /**
   * Keeps every label exactly as written, in order; a null element gives an empty path, never
   * null.
   */
  public static LabelPath getLabelPathFromElement(Element e)
  {
    
    LabelPath labelPath = null;
    labelPath=new LabelPath();
    if (e==null) 
      return labelPath;
    Element labelEle;
    Iterator iterator=e.getChildren(STR_ELEM_LABEL).iterator();
    while (iterator.hasNext())
    {
      labelEle = (Element)iterator.next();
      labelPath.append(labelEle.getTextTrim() );
    }
    return labelPath;
  }


  /**
   * Raised by loadDrawing when defProcess has no usable Drawing metadata; the message carries the
   * process id, and the manager that raised it is kept in owner.
   */
  public static class NoDrawingDataException extends Exception
  {
    String message;
    private final XMLDrawingManager owner;

    public NoDrawingDataException(XMLDrawingManager owner, String processId)
    {
      this.owner = owner;
      message = "Drawing data is missing for process with this id: " + processId;
    }
    public String getMessage(){return message;}
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so a missing node class
   * fails as an Error at the creation site.
   */
  static
  Class classForName(String className)
  {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
}
