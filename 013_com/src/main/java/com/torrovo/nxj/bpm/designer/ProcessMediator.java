/*
 * Links the drawing editor to the process model: when figures are drawn or deleted it creates or
 * removes Process objects. It keeps four things in step: the process tree, the drawing mediator's
 * figure and mediation maps, and the parent's subprocess list. It also refreshes conditions when
 * edges are added or removed. Most methods read the current tree node (processNode), so it must be
 * set before drawing operations, and the subprocess methods also need the drawing mediator. It
 * hands out rising ids for logic, join-bar and stop figures, seeding each counter on first use
 * from the figures already in the current editor, and a static helper resolves and caches the
 * designer home directory.
 */
package com.torrovo.nxj.bpm.designer;

import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigDecision;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigProcessHolder;
import com.torrovo.nxj.bpm.designer.drawing.graphics.JoinBarFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.LogicFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.StopFig;
import com.torrovo.nxj.bpm.designer.drawing.nodes.ActivityNode;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.listeners.ConditionAdapter;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.processMediation.Decision;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerProcess;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.client.ProcessNavigator;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.util.ObjectDereferencingException;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

/**
 * ProcessMediator.java This class mediates between the UI and the application represented by a particular set of process
 * definitions running in the graph drawn by this UI.
 */

public class ProcessMediator {
   private DrawingMediator drawingMediator;
   private DrawingPanel drawingPanel;
   private DefaultMutableTreeNode processNode;

   private ConditionAdapter conditionAdapter;
   /**
    * Counter appended to every generated label and increased after each use; it is never reset, so
    * labels made by one mediator never repeat.
    */
   private int processNbr = 0;

   /**
    * Both stay null until the first getLogicId or getStopId call seeds them; the matching
    * setPreNext method reads intValue() on them, so it needs that seeding first.
    */
   private Integer logicId, stopId;
   public static final String S_TYPE_ROOTPROCESS = "process";
   public static final String S_TYPE_SUBPROCESS = "subprocess";
   public static final String S_TYPE_ACTIVITY = "activity";
   public static final String S_TYPE_DECISION = "decision";
   /**
    * Filled once by getDesignerHome and shared by every mediator because it is static.
    */
   public static String designerHome = null; // derived from unify.home system
                                             // prop+BPM/designer

   /**
    * No args constructor
    */
   public ProcessMediator() {
   }

   /**
    * ProcessMediator constructor
    */
   public ProcessMediator(DrawingPanel drawingPanel) {

      // Registers itself with the editor only when no mediator is set yet, so the first mediator
      // created for an editor stays in place.
      this.drawingPanel = drawingPanel;
      if (drawingPanel.getEditor().getProcessMediator() == null)
         drawingPanel.getEditor().setProcessMediator(this);
      this.conditionAdapter = new ConditionAdapter();
   }

   /**
    * @return Returns the processNode.
    */
   public DefaultMutableTreeNode getProcessNode() {
      return processNode;
   }

   /**
    * @param processNode
    *           The processNode to set.
    */
   public void setProcessNode(DefaultMutableTreeNode processNode) {
      this.processNode = processNode;
   }
   public void setDrawingMediator(DrawingMediator drawingMediator) {
      this.drawingMediator = drawingMediator;
   }

   /**
    * @return Returns the drawingMediator.
    */
   public DrawingMediator getDrawingMediator() {
      return drawingMediator;
   }

   /**
    * Returns the process stored in the processNode.
    */
   public Process getProcess() {
      // Throws NullPointerException if no process node has been set yet.
      return (Process) this.processNode.getUserObject();
   }
   public DrawingPanel getDrawingPanel() {
      return this.drawingPanel;
   }

   /**
    * Only figures without a meta object get a fresh id, so figures that already carry one keep it.
    */
   public void setLogicProperties(LogicFig logicGO) {
      if ((logicGO.getMetaObject()) == null)
         logicGO.setMetaObject(this.getLogicId());
   }
   public void setLogicProperties(JoinBarFig logicGO) {
      if ((logicGO.getMetaObject()) == null)
         logicGO.setMetaObject(this.getLogicId());
   }

   /**
    * Builds a new root process for a freshly drawn activity node; with processNbr at 3, the label
    * is the process_txt message followed by 3, and the counter moves to 4.
    */
   public void setProcessProperties(ActivityNode activity) {
      String label = new StringBuffer().append(DesignerMsg.getMessage("process_txt")).append(
            this.processNbr++).toString();

      activity.getFig().setPrivateData(label);

      // The base Process is wrapped in a DesignerProcess, and that wrapper is what the figure and
      // the tree node receive.
      Process process = new Process(new BPMObjectId("Untitled1"));
      process = new DesignerProcess(process);

      ((ProcessFig) activity.getFig()).setProcess(process);

      process.setId(UniqueId.getId());
      process.setLabel(label);
      process.setIsDefinition(true);
      process.setState(1);

      ProcessTree processTree = DesignerGlobals.getProcessTree();
      DefaultTreeModel treeModel = (DefaultTreeModel) processTree.getModel();
      // The new node is inserted, in sorted order, under the last child of the tree's root node.
      DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) DesignerGlobals.getProcessTree()
            .getRootNode()
            .getLastChild();
      DefaultMutableTreeNode newProcessNode = processTree.createProcessNode(process);
      processTree.doSortedTreeInsert(treeModel, treeNode, newProcessNode, this.drawingMediator);
      // Selecting the new node makes it the current item in the tree.
      processTree.setSelectionPath(new TreePath(newProcessNode.getPath()));

      // set the Type attribute of this process
      process.putAttribute("Type", S_TYPE_ROOTPROCESS);
   }

   /**
    * Given a just-drawn process, replace it with a logical process (a treenode, and a couple of other things!).
    * 
    * @param processFig
    *           The process figure
    * @return Process the process with its label, etc. set.
    */
   public Process setProcessProperties(DesignerBaseFig processFig) {
      // Acts only when the figure has no meta object yet and a current process node exists;
      // otherwise it returns null. Because the figure's meta object is set below, a second call on
      // the same figure does nothing.
      Process parentProcess;

      if ((processFig.getMetaObject() == null) && (this.processNode != null)) {

         parentProcess = (Process) this.processNode.getUserObject();
         String label = null;
         if (processFig instanceof FigDecision)
            label = new StringBuffer().append(DesignerMsg.getMessage("decision_txt"))
                  .append(this.processNbr++)
                  .toString();
         else
            label = new StringBuffer().append(DesignerMsg.getMessage("process_txt"))
                  .append(this.processNbr++)
                  .toString();

         // Advances the counter until the label is not already among the parent's subprocesses;
         // for example, if label 5 exists, it tries 6, then 7. Retry labels always use the
         // process_txt message, even for a decision figure.
         while (ProcessMediation.containsSubprocess(parentProcess, label, this.drawingMediator.getProcessMediationMap())) {
            label = new StringBuffer().append(DesignerMsg.getMessage("process_txt"))
                  .append(this.processNbr++)
                  .toString();
         }

         Process process = null;
         ProcessTree processTree = this.drawingMediator.getProcessTree();
         DefaultMutableTreeNode newProcessNode = null;
         if (processFig instanceof FigDecision) {
            // The Decision is built from the parent's id and receives no UniqueId here, while the
            // other branch assigns one.
            process = new Decision(new BPMObjectId(parentProcess.getId()));
         } else {
            process = new Process(new BPMObjectId(parentProcess.getId()));
            process = new DesignerProcess(process);
            process.setId(UniqueId.getId());
         }

         process.setLabel(label);
         process.setIsDefinition(true);
         process.setState(1);
         // the private data of the process fig is its toString()
         ((FigProcessHolder) processFig).setPrivateData(process.toString());

         // This meta object links the figure to its process and is what the guard above checks.
         processFig.setMetaObject(process);
         newProcessNode = processTree.createProcessNode(process);
         DefaultTreeModel treeModel = ((DefaultTreeModel) processTree.getModel());
         // The new node goes under the parent's subprocesses node rather than directly under the
         // parent node.
         DefaultMutableTreeNode treeNode = processTree.getSubprocessesNode(this.processNode);
         processTree.doSortedTreeInsert(treeModel, treeNode, newProcessNode, this.drawingMediator);
         processTree.setSelectionPath(new TreePath(newProcessNode.getPath()));

         // The parent records the child only by id; the object itself is reached through the
         // mediation map registered below.
         parentProcess.addSubprocess(new BPMObjectId(process.getId()));

         // Registering in both maps lets later lookups such as getFigFromMap and id dereferencing
         // find this process.
         this.drawingMediator.addToFigProcessMap(processFig, process);
         this.drawingMediator.addToProcessMediationMap(process);
         // The parent is marked as a subprocess unless it is the tree's root process.
         if (!parentProcess.equals(processTree.getRootProcess())) {
            // set the Type attribute of the parent process
            parentProcess.putAttribute("Type", S_TYPE_SUBPROCESS);
         }

         if (process instanceof Decision) {
            // set the Type attribute of this process
            process.putAttribute("Type", S_TYPE_DECISION);

         } else {
            // set the Type attribute of this process
            process.putAttribute("Type", S_TYPE_ACTIVITY);

         }
         return process;
      }
      return null;
   }
   /**
    * The removed process comes from treeNode, while the parent process is read from the node the
    * figure reports. The figure is deleted at once, before any map cleanup.
    */
   public void removeSubprocess(FigProcessHolder processGO, DefaultMutableTreeNode treeNode) {

      ProcessNavigator navigator = this.drawingMediator.getProcessNavigator();
      ProcessTree processTree = this.drawingMediator.getProcessTree();
      Process process = (Process) treeNode.getUserObject();
      DefaultMutableTreeNode processNode = processGO.getProcessNode(processTree);
      Process parentProcess = (Process) processNode.getUserObject();
      BPMObjectId processId = new BPMObjectId(process.getId());
      parentProcess.removeSubprocess(processId);
      processGO.deleteRightAway();

      // If dereferencing fails, the rest of the try block (tree removal and condition refresh) is
      // skipped without notice, but the empty-parent check after it still runs.
      try {
         // Remove this subprocess and all its descendants from the
         // processMediationMap.
         Iterator iterator = navigator.getDescendantAssociations(new BPMObjectId(process.getId()))
               .iterator();
         // All descendants are dropped from the mediation map first, then the process itself.
         while (iterator.hasNext()) {
            BPMObjectId id = (BPMObjectId) iterator.next();
            this.drawingMediator.removeFromProcessMediationMap(id);
         }
         this.drawingMediator.removeFromProcessMediationMap(processId);
         DefaultTreeModel treeModel = ((DefaultTreeModel) processTree.getModel());

         // select the parent node on the tree.
         DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) treeNode.getParent()
               .getParent();
         // A subprocess node sits under a grouping node, so its grandparent is the parent process
         // node; selecting it before removal keeps a valid selection once the node is gone.
         processTree.setSelectionPath(new TreePath(parentNode.getPath()));
         treeModel.removeNodeFromParent(treeNode);
         this.conditionAdapter.updateAllConditions(this, (Process) processNode.getUserObject(),
               this.drawingMediator);

      } catch (ObjectDereferencingException ex) {
      }
      // Once the parent has no subprocesses left, its figure is switched back with
      // setLooks(false).
      if (parentProcess.getSubprocesses().size() == 0) {
         ProcessFig parentProcessGO = (ProcessFig) drawingMediator.getFigFromMap(parentProcess);
         if (parentProcessGO != null)
            parentProcessGO.setLooks(false);
      }
   }
   /**
    * Finds the subprocess node through the figure and treats that node's grandparent as the
    * parent. Unlike the other variants, it also detaches the subprocess drawing panel from the
    * parent's panel and removes the figure from the map, and it does not refresh conditions.
    */
   public void removeSubprocess(FigProcessHolder processGO) {
      ProcessNavigator navigator = this.drawingMediator.getProcessNavigator();
      ProcessTree processTree = this.drawingMediator.getProcessTree();
      DefaultMutableTreeNode treeNode = processGO.getProcessNode(processTree);
      Process process = (Process) treeNode.getUserObject();
      DefaultMutableTreeNode processNode = (DefaultMutableTreeNode) treeNode.getParent()
            .getParent();
      Process parentProcess = (Process) processNode.getUserObject();
      BPMObjectId processId = new BPMObjectId(process.getId());
      parentProcess.removeSubprocess(processId);

      Iterator iterator = navigator.getDescendantAssociations(new BPMObjectId(process.getId()))
            .iterator();
      while (iterator.hasNext()) {
         BPMObjectId id = (BPMObjectId) iterator.next();
         this.drawingMediator.removeFromProcessMediationMap(id);
      }
      this.drawingMediator.removeFromProcessMediationMap(processId);
      // select the parent node on the tree.
      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) treeNode.getParent().getParent();
      processTree.setSelectionPath(new TreePath(parentNode.getPath()));
      DefaultTreeModel treeModel = ((DefaultTreeModel) processTree.getModel());
      treeModel.removeNodeFromParent(treeNode);
      // Get the parent's drawing panel from the map and remove the
      // subprocess drawing panel from it.
      DrawingPanel parentDP = this.drawingMediator.getFromDrawingPanelMap(processNode);
      // The parent's panel is looked up by the parent process node in the drawing-panel map.
      parentDP.removeSubprocessDrawingPanel(treeNode);
      if (parentProcess.getSubprocesses().size() == 0) {
         ProcessFig parentProcessGO = (ProcessFig) this.drawingMediator.getFigFromMap(parentProcess);
         if (parentProcessGO != null)
            parentProcessGO.setLooks(false);
      }

      // remove the fig from the map
      this.drawingMediator.removeFromMap((DesignerBaseFig) processGO);
   }
   /**
    * Takes the tree node from the current selection, so the selected node must belong to the given
    * process; the process itself only supplies the id used for removal.
    */
   public void removeSubprocess(Process process) {
      ProcessNavigator navigator = this.drawingMediator.getProcessNavigator();
      ProcessTree processTree = this.drawingMediator.getProcessTree();
      DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) processTree.getSelectionPath()
            .getLastPathComponent();
      DefaultMutableTreeNode processNode = (DefaultMutableTreeNode) treeNode.getParent()
            .getParent();
      Process parentProcess = (Process) processNode.getUserObject();
      BPMObjectId processId = new BPMObjectId(process.getId());
      parentProcess.removeSubprocess(processId);

      Iterator iterator = navigator.getDescendantAssociations(new BPMObjectId(process.getId()))
            .iterator();
      while (iterator.hasNext()) {
         BPMObjectId id = (BPMObjectId) iterator.next();
         this.drawingMediator.removeFromProcessMediationMap(id);
      }
      this.drawingMediator.removeFromProcessMediationMap(processId);

      // select the parent node on the tree.
      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) treeNode.getParent().getParent();
      processTree.setSelectionPath(new TreePath(parentNode.getPath()));
      DefaultTreeModel treeModel = ((DefaultTreeModel) processTree.getModel());

      treeModel.removeNodeFromParent(treeNode);

      // Conditions of the parent process are recomputed after its child is gone.
      this.conditionAdapter.updateAllConditions(this, (Process) processNode.getUserObject(),
            this.drawingMediator);

      if (parentProcess.getSubprocesses().size() == 0) {
         ProcessFig parentProcessGO = (ProcessFig) this.drawingMediator.getFigFromMap(parentProcess);

         if (parentProcessGO != null)
            parentProcessGO.setLooks(false);
      }
   }

   /**
    * In response to an Add Edge or a Remove edge.
    * 
    * @param connection
    *           The edge added or removed from the graph
    */
   public void updateConditions(FigEdge connection) {
      // Guards only the user object; processNode itself must be non-null. The precondition is
      // updated first, then the change condition for the same edge.
      if (this.processNode.getUserObject() != null) {
         this.conditionAdapter.updatePrecondition((Process) this.processNode.getUserObject(),
               connection);
         this.conditionAdapter.updateChangeCondition(
               (Process) this.processNode.getUserObject(),
               this.drawingMediator,
               this,
               connection);
      }
      // The panel is marked as needing a save even when no conditions were updated.
      this.drawingPanel.setShouldSave(true);
   }

   /**
    * Update all preconditions in the subgraph.
    */
   public void updateAllConditions() {
      // Recomputes every condition of the current process, then marks the panel as needing a save.
      this.conditionAdapter.updateAllConditions(this, (Process) this.processNode.getUserObject(),
            this.drawingMediator);
      this.drawingPanel.setShouldSave(true);
   }

   /**
    * Raise the logic Id to the given Id if it is not lower than the current one.
    */
   public void setPreNextLogicId(Integer currentLogicId) {
      // A null argument is ignored. Otherwise the counter is raised to the given value when that
      // value is at least as high; with logicId 4 and argument 7, logicId becomes 7, and the next
      // getLogicId returns 8.
      Integer id;
      if (currentLogicId != null) {
         if ((id = currentLogicId).intValue() >= this.logicId.intValue()) {
            this.logicId = id;
         }
      }
   }

   /**
    * Once seeded, it pre-increments and returns the new value (7 gives 8). The first call instead
    * scans the current editor's LogicFig and JoinBarFig meta objects and returns the highest plus
    * one without a further increment; figures with ids 2 and 5 give 6, and no ids give 0.
    */
   public Integer getLogicId() {

      if (this.logicId != null) {
         int value = this.logicId.intValue();
         this.logicId = new Integer(++value);
         return this.logicId;
      }

      else {
         this.logicId = new Integer(0);
         Enumeration en = DesignerGlobals.curEditor().figs();
         while (en.hasMoreElements()) {
            Fig fig = (Fig) en.nextElement();
            if (fig != null) {
               Integer id = null;

               if (fig instanceof LogicFig) {
                  id = (Integer) ((LogicFig) fig).getMetaObject();
               } else if (fig instanceof JoinBarFig) {
                  id = (Integer) ((JoinBarFig) fig).getMetaObject();
               }

               // Ids are compared with >= so that an existing id equal to the running seed still
               // pushes it one higher.
               if ((id != null) && (id.intValue() >= this.logicId.intValue()))
                  this.logicId = new Integer(id.intValue() + 1);
            }
         }
      }
      return this.logicId;
   }
   /**
    * Removes only the first operand labelled "Drawing" from both the process and the mediation
    * map, then returns at once, so later operands are not visited and the list is not changed
    * mid-iteration.
    */
   public void removeDrawingOperand() {
      Process process = (Process) this.processNode.getUserObject();
      Iterator iterator = process.getOperands().iterator();
      while (iterator.hasNext()) {
         BPMObjectId id = (BPMObjectId) iterator.next();
         // Operand ids are resolved to objects through the drawing mediator's mediation map.
         Operand operand = (Operand) id.dereference(this.drawingMediator.getProcessMediationMap());
         if (operand.getLabel().equals("Drawing")) {
            process.removeOperand(id);
            this.drawingMediator.removeFromProcessMediationMap(id);
            return;
         }
      }
   }

   /**
    * Set the higher Stop Id
    * 
    * @param currentStopId
    */
   public void setPreNextStopId(Integer currentStopId) {

      // Works like setPreNextLogicId: a null argument is ignored and stopId must already be
      // seeded.
      if (currentStopId != null) {
         if ((currentStopId).intValue() >= this.stopId.intValue()) {
            this.stopId = currentStopId;
         }
      }
   }

   /**
    * Uses the same scheme as getLogicId but scans only StopFig figures: it seeds from the highest
    * existing id plus one, then pre-increments on each later call.
    */
   public Integer getStopId() {

      if (this.stopId != null) {
         int value = this.stopId.intValue();
         this.stopId = new Integer(++value);
         return this.stopId;
      }

      else {
         this.stopId = new Integer(0);

         Enumeration en = DesignerGlobals.curEditor().figs();
         while (en.hasMoreElements()) {
            Fig fig = (Fig) en.nextElement();

            if (fig != null) {
               Integer id = null;

               if (fig instanceof StopFig) {
                  // A stop figure whose meta object is neither an Integer nor a numeric String
                  // (as stored by setStopProperties) counts as id 0.
                  try {
                     Object meta = ((StopFig) fig).getMetaObject();
                     id = (meta instanceof String) ? Integer.valueOf((String) meta) : (Integer) meta;
                  } catch (Exception e) {
                     id = new Integer(0);
                  }
               }

               if ((id != null) && (id.intValue() >= this.stopId.intValue()))
                  this.stopId = new Integer(id.intValue() + 1);
            }
         }
      }
      return this.stopId;

   }

   /**
    * Set the Stop properties, called upon adding a new Status in the Stop Figure.
    */

   public void setStopProperties(StopFig stopGO, boolean uponLoading) {
      // Acts only on stop figures without a meta object, and each branch uses one stop id. When
      // not loading, the id is stored on the figure as a String, which is why getStopId parses
      // String meta objects.
      Status status = new Status();
      if ((stopGO.getMetaObject()) == null) {
         if (uponLoading) {
            Integer id = getStopId();
            status.setId(id.toString());
         } else {
            Integer id = getStopId();
            stopGO.setMetaObject(id.toString());

            // Set the label to "" instead of the Status Label
            String label = "";

            stopGO.setLabel(label);
            DesignerGlobals.getProcessTree().getDrawingMediator();
            DesignerGlobals.getProcessTree()
                  .getDrawingMediator()
                  .getProcessMediationMap();
            DesignerGlobals.getProcessTree();
            DefaultMutableTreeNode statusesNode = null;
            DefaultMutableTreeNode processNode = null;
            DesignerFrameListener.getCurrentDrawingPanel()
                  .getProcessMediator()
                  .getProcess();
         }
      }
   }


   /**
    * Get the designer home directory, derived from the <code>unify.home</code> system property or the
    * <code>UNIFY_HOME</code> environment entry.
    * 
    * @return the designer home directory
    */

   public static String getDesignerHome() {
      // Resolved only once. The home comes from the system property, or else from the JNDI
      // environment entry; if the lookup fails, an IllegalStateException is thrown with the naming
      // error as its cause.
      if (designerHome == null) {
         String unifyHome = System.getProperty("unify.home");
         if (unifyHome == null) {
            try {
               InitialContext ic = new InitialContext();
               unifyHome = (String) ic.lookup("java:comp/env/UNIFY_HOME");
            } catch (NamingException ne) {
               System.err.println("Unable to get the Environment entry" + " for UNIFY_HOME.");
               IllegalStateException ise = new IllegalStateException(
                     "Unable to get the Environment entry for UNIFY_HOME.\n");
               ise.initCause(ne);
               throw ise;
            }
         }
         // A home of /opt/app on a Unix system gives /opt/app/BPM/designer.
         designerHome = new StringBuffer().append(unifyHome)
               .append(File.separatorChar)
               .append("BPM")
               .append(File.separatorChar)
               .append("designer")
               .toString();
      }

      return designerHome;
   }
}
