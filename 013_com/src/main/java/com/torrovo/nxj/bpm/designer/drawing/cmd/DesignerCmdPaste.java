/*
 * Pastes the contents of the designer's local clipboard into a drawing panel, either as new
 * figures at a point or by merging the data into a selected target figure. doIt picks the paste
 * point and hands the clipboard's DesignerTransferable to a chain of doPaste overloads, chosen by
 * the runtime type of the transferable and of its transfer data. Figure selections create logic,
 * join-bar, swimlane or note figures. Tree selections create whole processes, or paste statuses,
 * ACEs, operands and policies into the target's process tree node. Vectors, and tree nodes carried
 * by a ClipPadSelection, fan out into one recursive paste per element. The overloads share
 * figLocation, fig and NUDGE_OFFSET, so a multi-item paste places each item relative to the same
 * point.
 */
package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.Designer;
import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DesignerTransferable;
import com.torrovo.nxj.bpm.designer.DrawingFactory;
import com.torrovo.nxj.bpm.designer.OperandResolver;
import com.torrovo.nxj.bpm.designer.PolicyParameterBean;
import com.torrovo.nxj.bpm.designer.ProcessMediation;
import com.torrovo.nxj.bpm.designer.XMLDrawingManager;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerFigSelection;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.base.NoteFigConnectionEdge;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.JoinBarFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.LogicFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.NoteEdge;
import com.torrovo.nxj.bpm.designer.drawing.graphics.NoteFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessNodeLine;
import com.torrovo.nxj.bpm.designer.drawing.graphics.SwimLaneFig;
import com.torrovo.nxj.bpm.designer.drawing.nodes.ActivityNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.FigDecisionNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.JoinBarNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.LogicNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.NoteFigNode;
import com.torrovo.nxj.bpm.designer.drawing.util.SwimLaneManager;
import com.torrovo.nxj.bpm.designer.graphics.ClipPadSelection;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.ProcessTreeSelection;
import com.torrovo.nxj.bpm.designer.listeners.TreePopupListener;
import com.torrovo.nxj.bpm.designer.processMediation.ClipboardProcess;
import com.torrovo.nxj.bpm.designer.processMediation.Decision;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerOperand;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.ResourceLoader;

/** Paste selected process node/s from the ClipPad */
public class DesignerCmdPaste extends Cmd
{
   /**
    * The fig currently selected (null when pasting to empty canvas)
    */
   private Fig fig;
   
   /**
    * The location for pasting
    */
   private Point figLocation;
   
   /**
    * Static and reassigned from DesignerGlobals at the start of each doIt; the tree-paste branches
    * use it to reach the process tree.
    */
   private static DesignerFrameListener sfListener = null;
   /**
    * The vector of figs for pasting multiple fig selection
    */
   private Vector vFigs;
   
   /**
    * Panel that receives the paste: its editor gets the new figs, its visible area supplies the
    * default location, and its mediators hold the process maps and logic ids.
    */
   private DrawingPanel currentDP;
   
   /**
    * Grows by 10 for each Process pasted from a Vector and is reset to 0 afterwards. Three
    * processes pasted at (400,300) land at (400,300), (390,310) and (380,320).
    */
   private int NUDGE_OFFSET = 0;
   private static final int MEGA_NUDGE_OFFSET = 100;
   
   /**
    * Multi-selection constructor. fig stays null, so every pasted figure is created new rather
    * than merged into a target.
    */
   public DesignerCmdPaste(Vector selFigs, DrawingPanel dp, Point location)
   {
      super(DesignerMsg.getMessage("menuItem_copy_txt"));
      vFigs = selFigs;
      currentDP = dp;
      setIcon();
      figLocation = location;
   }

   /**
    * A Point of (0,0) is the "no location" value: doIt replaces it with the centre of the visible
    * area.
    */
   public DesignerCmdPaste(Vector selFigs, DrawingPanel dp)
   {
      this(selFigs, dp, new Point());
   }

   /**
    * Single-target constructor. A null selFig means paste onto empty canvas; otherwise several
    * branches copy the clipboard data into this fig or attach to it.
    */
   public DesignerCmdPaste(Fig selFig, DrawingPanel dp, Point location)
   {
      super(DesignerMsg.getMessage("menuItem_copy_txt"));
      vFigs = null;
      fig = selFig;
      currentDP = dp;
      setIcon();
      figLocation = location;
   }

   public DesignerCmdPaste(Fig selFig, DrawingPanel dp)
   {
      this(selFig, dp, new Point());
   }

   private void setIcon()
   {
      Icon icon = ResourceLoader.lookupIconResource("copy16");
      this.putValue(javax.swing.Action.SMALL_ICON, icon);
   }

   public void undoIt()
   {
   }

   /** Paste the selected fig from the clipboard */
   public void doIt()
   {
      // Refreshed here so the static listener matches the current designer frame before any
      // doPaste branch reads it.
      sfListener = DesignerGlobals.getDesignerFrameListener();
      ProcessTree processTree = DesignerGlobals.getProcessTree();
      DesignerFigSelection selFig = null;
      // Reads the designer's own local clipboard, not the system clipboard.
      Transferable cbObject = DesignerFrameListener.getLocalClipboard().getContents(this);
      
      // Null or (0,0) falls back to the view centre. A visible rect at x=100, y=40, 600 by 400
      // gives (100+300, 40+200) = (400,240).
      if ((figLocation == null) || (figLocation.x == 0 && figLocation.y == 0))
      {
         Rectangle visibleRect = currentDP.getEditor().getJComponent().getVisibleRect();
         figLocation = new Point(visibleRect.x + (visibleRect.width / 2), visibleRect.y + (visibleRect.height / 2));
      }
      try
      {
         // Clipboard contents of any other type are ignored without a message.
         if ( cbObject instanceof DesignerTransferable )
         {
            ((DesignerTransferable)cbObject).getAvailableTransferData();
            doPaste((DesignerTransferable)cbObject, processTree);
         }
         cbObject = DesignerFrameListener.getLocalClipboard().getContents(this);
      }
      catch (Exception e)
      {
         // Any exception during the paste is logged here and not rethrown; changes already made
         // before the failure stay in place.
         String errorMsg = DesignerMsg.getMessage("ClipBoardPasteError_txt");
         Designer.logger.error(errorMsg, e);
      }
      // Cleared so the next doIt on this command recomputes the point from the current view
      // instead of reusing this one.
      figLocation = null;
   }   
   
   /**
    * Creates a new activity or decision node from a clipboard process, gives it fresh process
    * objects, inserts it into the process tree under the current panel's process, and makes its
    * name unique among its siblings.
    */
   private void doPaste(ClipboardProcess cbProcess)
   {
      ActivityNode activityNode  = null;
      boolean      isOfDecisionType = false;
      // Exact, case-sensitive match on the "Type" attribute selects a decision; a missing
      // attribute or any other value creates a plain activity.
      if (cbProcess.getAttribute("Type") != null  
       && cbProcess.getAttribute("Type").compareTo("decision") == 0)
      {
         activityNode = (FigDecisionNode)(new DesignerCmdCreateNode(FigDecisionNode.class,
             true, "Decision")).makeNode(false);
         isOfDecisionType = true;
      }
      else
      {
         activityNode = (ActivityNode)(new DesignerCmdCreateNode(ActivityNode.class,
            true, "Activity")).makeNode(false);
      }
      DesignerBaseFig processFig = activityNode.getFig();
      // The size comes from the clipboard. The location set here is replaced two lines below by
      // the paste point.
      processFig.setSize(new Dimension(cbProcess.getFigDimensions()));
      processFig.setLocation(new Point(cbProcess.getLocation()));
      activityNode.setProcessFig(processFig);
      processFig.setOwner(activityNode);
      // The nudge moves left and down: with figLocation (400,240) and NUDGE_OFFSET 20 the fig goes
      // to (380,260).
      processFig.setLocation(figLocation.x - NUDGE_OFFSET, figLocation.y + NUDGE_OFFSET);
      processFig.setPrivateData(cbProcess.getLabel());
      
      Process theRealProcess = null;
      ClipboardProcess templateProcess = null;
      if (isOfDecisionType)
      {
         Map processMediationMap = currentDP.getDrawingMediator().getProcessMediationMap();
         // Decisions are rebuilt from the clipboard's map and the drawing's map by the Decision
         // constructor, with no new id assigned here.
         theRealProcess = new Decision(cbProcess, cbProcess.getProcessMediationMap(), 
                         processMediationMap);
      }
      else
      {
         // Activities get a template with a new unique id and an empty map. The map is then filled
         // from the clipboard's map and the new process is stored under its new id, so the copy
         // does not share identity with the source.
         templateProcess = new ClipboardProcess(cbProcess, processFig);
         BPMObjectId newProcessId = new BPMObjectId(UniqueId.getId());
         templateProcess.setId(newProcessId.getId());
         templateProcess.setProcessMediationMap(new HashMap());
         theRealProcess = templateProcess.getProcessInstance();
         templateProcess.buildMyProcessMediationMap(templateProcess, 
                          cbProcess.getProcessMediationMap());
         templateProcess.getProcessMediationMap().put(newProcessId, theRealProcess);
      }
      processFig.setMetaObject(theRealProcess);
      
      // Registers the fig-to-process link in the drawing mediator so later lookups from the fig
      // find the pasted process.
      currentDP.getDrawingMediator().addToFigProcessMap(processFig, theRealProcess);
// create new process node
      ProcessTree processTree = DesignerGlobals.getDesignerFrameListener().getTree();
      DefaultMutableTreeNode processNode = processTree.createProcessNode(theRealProcess);
// figure out where it goes
      Process parent = currentDP.getDrawingMediator().getProcessFromMap(currentDP);
      // The new node goes under child 4 of the current panel's process node, the same child slot
      // holding subprocesses that receive pasted processes.
      DefaultMutableTreeNode parentNode = 
          (DefaultMutableTreeNode)processTree.getTreeNodeForProcess(parent).getChildAt(4);
      
// recursively populate the tree with the process
      if (!isOfDecisionType)
      {
         // Only the non-decision path has a template map, so only it populates the new node's
         // subtree; a decision is just added to the mediation map.
         Map map = templateProcess.getProcessMediationMap();
         processTree.populateTree(processNode, map);
      }
      else
      {
         processTree.getDrawingMediator().addToProcessMediationMap(theRealProcess);
      }
      // Inserts in sorted position under parentNode instead of appending.
      processTree.doSortedTreeInsert((DefaultTreeModel)processTree.getModel(), 
                                   parentNode, processNode, currentDP.getDrawingMediator());
// recursively create the dps
      if (processFig instanceof ProcessFig)
         ((ProcessFig)processFig).setLooks(!theRealProcess.getSubprocesses().isEmpty());

      // Added to the editor before the parent links and rename, so it is on the canvas when it is
      // selected below.
      currentDP.getEditor().add(processFig);
      
      // Links both directions: the child records the parent's id and the parent lists the child as
      // a subprocess.
      theRealProcess.setParent(new BPMObjectId(parent.getId()));
      parent.addSubprocess(new BPMObjectId(theRealProcess.getId()));

      currentDP.getEditor().getSelectionManager().select(processFig);
      
      Map processMediationMap = processTree.getDrawingMediator().getProcessMediationMap();
      String oldName = theRealProcess.getLabel();
      // Asks ProcessMediation for a name unique under this parent, using the tree mediator's map.
      String newName = ProcessMediation.getUniqueNameForPMO(parent, theRealProcess, processMediationMap);
      theRealProcess.setLabel(newName);
      processTree.validate();
      // When the label was replaced, the new node is selected briefly so label paths can be
      // revalidated for the renamed process. The fig text and tree node are then refreshed, and
      // the earlier selection is restored.
      if (oldName != newName)
      {
         DefaultMutableTreeNode oldSelectedNode = processTree.getSelectedNode();
         processTree.setSelectionPath(new TreePath(processNode.getPath()));
         ((TreePopupListener)processTree.getTreeAdapter().getPopupActionListener())
            .validateLabelPaths(theRealProcess);      
         processFig.setPrivateData(newName);      
         ((DefaultTreeModel)processTree.getModel()).reload(processNode);
         processTree.setSelectionPath(new TreePath(oldSelectedNode.getPath()));
      }      
      // A subprocess drawing panel is created only when the pasted process has subprocesses of its
      // own, once it has its own label path (its saved drawings are read from it).
      if (!theRealProcess.getSubprocesses().isEmpty())
         DrawingFactory.createNewSubprocessDrawingPanel(sfListener, processNode, currentDP);
// fix the policies' metadata
      String key = "Type";
      // For non-decisions the "Type" attribute is reset from the pasted content: "activity" when
      // there are no subprocesses, "subprocess" otherwise.
      if (!isOfDecisionType)
      {
         if (theRealProcess.getSubprocesses().isEmpty())
         {
            theRealProcess.putAttribute(key, "activity");
         }
         else
         {
            theRealProcess.putAttribute(key, "subprocess");
         }

         // Each policy in the template's map has its metadata reapplied against the tree
         // mediator's map.
         Iterator iter = templateProcess.getProcessMediationMap().keySet().iterator();
         while(iter.hasNext())
         {
            Object keyValue = iter.next();
            ProcessMediationObject pmo = 
                (ProcessMediationObject)templateProcess.getProcessMediationMap().get(keyValue);
            if (pmo instanceof com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy)
            {
               com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy policy = 
                   (com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy)pmo;
               String metadataString = policy.getAttribute(DesignerPolicy.KEY_POLICY_METADATA);
               // The global operation code is set to 3 only for the metadata call and then
               // restored, the same swap done around the clone in the transferable overload.
               int old = DesignerCmdGenEdit.CURRENT_OPERATION;
               DesignerCmdGenEdit.CURRENT_OPERATION = 3;
               XMLDrawingManager.setPolicyMetaData(metadataString, policy, processMediationMap, true);
               DesignerCmdGenEdit.CURRENT_OPERATION = old;

            }         
         }
      }
   } 
   /**
    * Dispatches tree-selection data by type: vectors recurse, processes become new nodes, and
    * statuses, ACEs, operands and policies go into the target fig's tree node or swimlane.
    */
   private void doPaste(ProcessTreeSelection ptSelect, ProcessTree processTree)
   {
      Object availableTransferData = ptSelect.getAvailableTransferData();

      if (availableTransferData instanceof Vector)
      {
         doPaste((Vector) availableTransferData, processTree);
      }
      else if (availableTransferData instanceof Process)
      {
         // The Process is cast to ClipboardProcess, so only clipboard processes can pass this
         // branch.
         doPaste((ClipboardProcess) availableTransferData);
      }
      else if (availableTransferData instanceof Status)
      {
         Status cbStatus = (Status) availableTransferData;
         // With no target fig, a pasted status has no effect other than the save flag below.
         if (this.fig != null)
         {
            if (fig instanceof ProcessNodeLine)
            {
               ProcessNodeLine edgeLine = (ProcessNodeLine)fig;
               Fig sourcFig = edgeLine.getSourceFigNode();
               Map map = DesignerFrameListener.getCurrentDrawingPanel().
                         getDrawingMediator().getProcessMediationMap();
               if (sourcFig instanceof ProcessFig)
               {
                  // The search starts from the parent of the edge source's process.
                  Process process = ProcessMediation.getProcess(((Process)((ProcessFig)sourcFig).getMetaObject()).getParent(),map);
                  TreePopupListener treeListener = (TreePopupListener)((currentDP.getDesignerFrameListener()).getTreeAdapter().getPopupActionListener());               
                  DefaultMutableTreeNode treeNode = currentDP.getProcessMediator().getProcessNode();
                  // The status is first pasted into the current panel's process node; the search
                  // that follows looks for a matching scoped status to assign to the edge.
                  TreePopupListener.doPaste(cbStatus, treeNode, processTree);
                  
                  boolean statusFound = false;
                  BPMObjectId parentId = new BPMObjectId(process.getId());
                  Process parent = null;
                  Status status = null;
                  // Walks up from that process toward the root, checking each ancestor's statuses,
                  // until a match is found or a parent id or process cannot be resolved.
                  while (parentId != null && statusFound == false)
                  {
// search for the right status
                     // move UP until we get to top node 
                     parent = ProcessMediation.getProcess(parentId ,map);
                     if (parent == null)
                        break;

                     for (Iterator statuses = parent.getStatuses().iterator();
                                                      statuses.hasNext(); )
                     {
                        BPMObjectId statusId = (BPMObjectId)statuses.next();
                        // A null id ends the scan of this process's list only; the walk still
                        // moves on to the parent.
                        if (statusId == null)
                          break;
                        
                        status = ProcessMediation.getStatus(statusId,map);
                        if (status == null)
                           continue;
                        // Only statuses whose scope flag is true and that have a label path can be
                        // assigned to the edge.
                        if (status.getScope() == false)
                          continue;
                        String statusLabelPath = null;
                        LabelPath lp = ProcessMediation.getLabelPath(statusId,map);
                        if (lp != null)
                          statusLabelPath = lp.getPath();
                        else
                          continue;                 
                        // First label match wins: the edge is changed through CmdChangeStatus and
                        // both loops stop.
                        if (cbStatus.getLabel().compareTo(status.getLabel()) == 0)
                        {
                          CmdChangeStatus cmdChangeStatus = new CmdChangeStatus(edgeLine, status, statusLabelPath);
                          cmdChangeStatus.doIt();            
                          statusFound = true;
                          break;
                        }
                     } // end of statuses loop
                     // Moves one level up; a null parent id ends the while loop.
                     parentId = parent.getParent();
                  } // end of while
               } // end of processfig
            } // end of fig is a ProcessNodeLine
            else if (fig instanceof ProcessFig)
            {
               // Statuses dropped on a process fig go under child 1 of its tree node.
               DefaultMutableTreeNode destNode = ((ProcessFig)fig).getProcessNode(processTree);
               destNode = (DefaultMutableTreeNode)destNode.getChildAt(1);
               TreePopupListener.doPaste(cbStatus, destNode, sfListener.getTree()); 
            }
         }
      }
      else if (availableTransferData instanceof ACE)
      {
         ACE ace = (ACE) availableTransferData;
         if (this.fig != null)
         {
            // On a swimlane, a copy of the ACE is added rather than the clipboard instance itself.
            if (fig instanceof SwimLaneFig)
            {
               SwimLaneFig swimlane = (SwimLaneFig)fig;
               swimlane.addACE(new ACE(ace.getType(), ace.getName(),
                                   ace.getRole(), ace.getFilterName(),
                                   ace.getFilterValue()));
               // A policy-driven swimlane also gets the ACE's role written into the policy's
               // "Role" parameter, plus a second ACE named after the policy label. Otherwise the
               // swimlane's displayed text becomes the ACE name.
               if (swimlane.getUsePolicy())
               {
                  // need to add the ACE to the policy's roles
                  DesignerPolicy policy = swimlane.getPolicy();
                  PolicyParameterBean bean = (PolicyParameterBean)
                                             (policy.getParameters().get("Role"));
                  bean.setValue(ace.getRole());
                  swimlane.addACE(new ACE(ace.getType(), policy.getLabel(),
                                   ace.getRole(), ace.getFilterName(),
                                   ace.getFilterValue()));
               }
               else
               {
                  swimlane.setPrivateData(ace.getName());
               }
               // Every activity in the swimlane is updated so it reflects the swimlane's new ACEs.
               Enumeration activities = swimlane.getActivities();
               while (activities.hasMoreElements())
                  SwimLaneManager.update((ProcessFig)activities.nextElement(), 
                                          swimlane);
            }
            else if (fig instanceof ProcessFig)
            {
               // ACEs dropped on a process fig go under child 3 of its tree node.
               DefaultMutableTreeNode destNode = ((ProcessFig)fig).getProcessNode(processTree);
               destNode = (DefaultMutableTreeNode)destNode.getChildAt(3);
               TreePopupListener.doPaste(ace, destNode, sfListener.getTree());
            }
         }
      }
      else if (availableTransferData instanceof DesignerOperand && fig != null && 
          fig instanceof ProcessFig)
      {
         // Operands go under child 0 of the target process's tree node.
         DefaultMutableTreeNode destNode = ((ProcessFig)fig).getProcessNode(processTree);
         destNode = (DefaultMutableTreeNode)destNode.getChildAt(0);
         TreePopupListener.doPaste((DesignerOperand) availableTransferData, destNode, sfListener.getTree());
      }
      else if (availableTransferData instanceof DesignerPolicy && fig != null && 
          fig instanceof ProcessFig)
      {
         // Policies go under child 2 of the target process's tree node.
         DefaultMutableTreeNode destNode = ((ProcessFig)fig).getProcessNode(processTree);
         destNode = (DefaultMutableTreeNode)destNode.getChildAt(2);
         TreePopupListener.doPaste((DesignerPolicy) availableTransferData, destNode, sfListener.getTree());
      }
      // Runs after every branch, including ones that changed nothing.
      DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
   }
   
   /**
    * Pastes transferable data from Drawing Panel (or other child nodes).
    *
    *
    * @param pastableFigure - The transferable data from Drawing Panel.
    */
    private void doPaste(DesignerFigSelection pastableFigure, ProcessTree processTree)
    {
    	// Pastes drawing figures. With no target, a new fig is placed at figLocation and selected;
    	// with a target, the clipboard data is copied into it.
    	Object availableTransferData = pastableFigure.getAvailableTransferData();
      if (availableTransferData instanceof Vector)
      {
         doPaste((Vector) availableTransferData, processTree);
         return;
      }

      // Logic and join-bar pastes create a node through DesignerCmdCreateNode and give the new fig
      // a logic id from the panel's process mediator before copying.
      if (availableTransferData instanceof LogicFig) 
      {
         LogicFig cbLogicFig = (LogicFig)availableTransferData;
         LogicNode ln = (LogicNode) (new DesignerCmdCreateNode(LogicNode.class, true, "Logic")).makeNode();
         LogicFig newLogicFig = (LogicFig) ln.getLogicFig();
         newLogicFig.setMetaObject(currentDP.getProcessMediator().getLogicId());
         newLogicFig.copy(cbLogicFig);
         // The new fig is added to the editor only when there is no target; otherwise it serves
         // only as the source copied into the target, which is cast to LogicFig.
         if (fig == null)
         {
            newLogicFig.setLocation(figLocation);
            currentDP.getEditor().add(ln.getLogicFig());
            currentDP.getEditor().getSelectionManager().select(newLogicFig);
         }
         else
         {
            ((LogicFig)fig).copy(newLogicFig);
            // Damaging the target makes the editor repaint its changed area.
            fig.damage();
         }
         // Logic properties are set from the new fig in both cases, so the mediator sees the
         // pasted values.
         DesignerFrameListener.getCurrentDrawingPanel().getProcessMediator().setLogicProperties(newLogicFig);
      }
      else if (availableTransferData instanceof JoinBarFig) 
      {
         JoinBarFig cbJoinBarFig = (JoinBarFig)availableTransferData;
         JoinBarNode jbNode = (JoinBarNode) (new DesignerCmdCreateNode(JoinBarNode.class, 
                                                                    true, "Logic")).makeNode();
         JoinBarFig newJoinBarFig = (JoinBarFig)jbNode.getLogicFig();
         newJoinBarFig.setMetaObject(currentDP.getProcessMediator().getLogicId());
         // Unlike the logic branch, the location is set before the copy from the clipboard fig.
         if (fig == null)
         {
            newJoinBarFig.setLocation(figLocation);
            newJoinBarFig.copy(cbJoinBarFig);
            currentDP.getEditor().add(jbNode.getLogicFig());
            currentDP.getEditor().getSelectionManager().select(newJoinBarFig);
         }
         else
         {
            newJoinBarFig.copy(cbJoinBarFig);
            ((JoinBarFig)fig).copy(newJoinBarFig);
            fig.damage();
         }
         DesignerFrameListener.getCurrentDrawingPanel().getProcessMediator().setLogicProperties(newJoinBarFig);
      }
      else if (availableTransferData instanceof SwimLaneFig) 
      {
         SwimLaneFig cbSwimlaneFig = (SwimLaneFig) availableTransferData;
         // With no target a new swimlane is built at the paste point using the clipboard lane's
         // width and height; with a target the clipboard lane is copied into it.
         if (fig == null)
         {
            SwimLaneFig newSwimlaneFig = new SwimLaneFig(figLocation.x, figLocation.y, cbSwimlaneFig
                .getWidth(), cbSwimlaneFig.getHeight(), false);
            
            newSwimlaneFig.copy(cbSwimlaneFig);
            
            // The new lane is registered by its id with SwimLaneManager before it is added to the
            // editor.
            SwimLaneManager.add(newSwimlaneFig.getSwimLaneId(), newSwimlaneFig);
            currentDP.getEditor().add(newSwimlaneFig);
            currentDP.getEditor().getSelectionManager().select(newSwimlaneFig);
            OperandResolver.resolveOperand(currentDP.getDrawingMediator(),
                                           newSwimlaneFig);
            // The reorder command runs after the lane is added and selected, with the new lane
            // still selected.
            new com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdReorder(1).doIt();
            newSwimlaneFig.damage();
         }
         else
         {
            ((SwimLaneFig)fig).copy(cbSwimlaneFig);
            // Repaints the target lane after the copy.
            fig.damage();
         }
      }
      else if (availableTransferData instanceof NoteFig) 
      {
         NoteFig cbNoteFig = (NoteFig)availableTransferData;
         NoteFigNode ln = (NoteFigNode) (new DesignerCmdCreateNode(NoteFigNode.class, true, "NoteFig").makeNode());
         NoteFig newNoteFig = (NoteFig) ln.getFig();         
         newNoteFig.copy(cbNoteFig);
         // Three cases: no target places the note at the paste point; a note target takes the
         // copied content; any other target gets a new note connected to it by an edge.
         if (fig == null)
         {
            newNoteFig.setLocation(figLocation);
            currentDP.getEditor().add(ln.getFig());
            currentDP.getEditor().getSelectionManager().select(newNoteFig);
         }
         else if (fig instanceof NoteFig)
         {
            ((NoteFig)fig).copy(cbNoteFig);
            fig.damage();
         }
         else
         {
            // The note goes 100 px right of the target's right edge at the same height: a target
            // at (200,50) with width 80 gives (380,50).
            int offsetx = fig.getLocation().x + fig.getWidth() + 100;
            int offsety = fig.getLocation().y;
            newNoteFig.setLocation(new Point(offsetx,offsety));
            currentDP.getEditor().add(ln.getFig());
           
            MutableGraphModel mgm = (MutableGraphModel) currentDP.getGraphModel();
            // The note's port 3 connects to port 1 of a swimlane target and port 2 of any other
            // target.
            int portIndex = fig instanceof SwimLaneFig?1:2;               
            NetPort startPort = newNoteFig.getPort(3);
            NetPort endPort = ((DesignerBaseFig)fig).getPort(portIndex);
            NoteEdge newEdge = null;
            // The connection is created through the graph model, and its drawn line is taken as a
            // NoteEdge.
            newEdge = (NoteEdge)((NoteFigConnectionEdge)mgm.connect(startPort, endPort)).getLine();
          
            // Only a non-null edge is wired: its source and destination ports and nodes are set to
            // match the connected ports, then it is added to the editor.
            if (null != newEdge) 
            {
               currentDP.getEditor().getLayerManager();
               currentDP.getEditor().damageAll();
               newNoteFig.damage();
               fig.damage();
              
               newEdge.setSourcePortFig((Fig)newNoteFig.getPortFigs().get(3));
               newEdge.setSourceFigNode(newNoteFig);
               newEdge.setDestPortFig((Fig)((DesignerBaseFig)fig).getPortFigs().get(portIndex));
               newEdge.setDestFigNode((DesignerBaseFig)fig);
               currentDP.getEditor().add(newEdge);
            }
            // The new note ends up selected whether or not the edge was created.
            currentDP.getEditor().getSelectionManager().select(newNoteFig);
         }
      }
   }

    /**
     * Entry overload: unwraps vectors and ClipPad contents, then routes to the tree-selection or
     * figure-selection paste.
     */
    private void doPaste(DesignerTransferable designerTransferable,
                         ProcessTree processTree)
    {
      // A vector is pasted element by element before any cloning; each element takes this same
      // path.
      Object availableTransferData = designerTransferable.getAvailableTransferData();
      if (availableTransferData instanceof Vector)
      {
        doPaste((Vector) availableTransferData, processTree); 
        return;
      }
      
      // save DesignerCmdGenEdit.CURRENT_OPERATION
      int oldUce = DesignerCmdGenEdit.CURRENT_OPERATION;
      // set to paste
      DesignerCmdGenEdit.CURRENT_OPERATION = 3;
      // clone object
      DesignerTransferable cbObject = 
          (DesignerTransferable) designerTransferable.clone();
      // restore
      DesignerCmdGenEdit.CURRENT_OPERATION = oldUce;   
      // doIt normally sets figLocation already, so the view-centre fallback here is used only if
      // it is still null.
      Rectangle visibleRect = currentDP.getEditor().getJComponent().getVisibleRect();
      if (figLocation == null)
         figLocation = new Point((int)visibleRect.getCenterX(), (int)visibleRect.getCenterY());
      // A ClipPad selection is a wrapper: its data is used as the real tree or figure selection,
      // or, if it is a tree node, each child's user object is pasted in turn.
      if (cbObject instanceof ClipPadSelection)
      {
          ClipPadSelection.createFlavors();
          if (availableTransferData instanceof ProcessTreeSelection)
             cbObject = (ProcessTreeSelection)availableTransferData;
          else if (availableTransferData instanceof DesignerFigSelection)
             cbObject = (DesignerFigSelection)availableTransferData;
          else if (availableTransferData instanceof DefaultMutableTreeNode)
          {
             DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)availableTransferData;
             Enumeration enumeration = parentNode.children();
             Vector vTransferData = new Vector();
             DefaultMutableTreeNode childNode = null;
             // Each child's user object must be a DesignerTransferable; all children are pasted at
             // the same figLocation.
             while (enumeration.hasMoreElements())
             {
                childNode = (DefaultMutableTreeNode)enumeration.nextElement();   
                DesignerTransferable userObject = (DesignerTransferable)childNode.getUserObject();
                doPaste(userObject, processTree);
             }
             return;
          
          }
      }
      // Objects that are neither kind of selection after unwrapping are not pasted.
      if (cbObject instanceof ProcessTreeSelection)
      {
          ProcessTreeSelection.createFlavors();
          availableTransferData = ((ProcessTreeSelection)cbObject).getAvailableTransferData();
          doPaste((ProcessTreeSelection)cbObject, processTree);
      }
      else if (cbObject instanceof DesignerFigSelection)
      {
         availableTransferData = ((DesignerFigSelection)cbObject).getAvailableTransferData();
         doPaste((DesignerFigSelection)cbObject, processTree);
      }
    }

   /**
    * Pastes each element in order. Only Process elements advance the nudge, so non-process items
    * do not shift later processes.
    */
   private void doPaste(Vector vPastables, ProcessTree processTree)
   {
      Iterator iter = vPastables.iterator();
      DesignerTransferable childTransferable = null;
      int offset = 10;
      while (iter.hasNext())
      {
         childTransferable = (DesignerTransferable)iter.next();
         doPaste(childTransferable, processTree);
         // The offset is added after the element is pasted, so the first process stays at the
         // paste point.
         if ( childTransferable.getAvailableTransferData() instanceof Process)
            NUDGE_OFFSET += offset;
      }
      // Reset so a later single paste, or the next vector, starts with no offset.
      NUDGE_OFFSET = 0;
   }
}
