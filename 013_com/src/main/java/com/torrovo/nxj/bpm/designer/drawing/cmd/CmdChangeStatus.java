/*
 * Gives a connection line a status: either a ProcessMediationObject or the localized any-status
 * text. The constructors store the line, the meta object and the drawing panel. doIt checks the
 * meta object's type, and changeStatus updates the owning ConnectionEdge, the line's label and
 * tooltip, and the drawing mediator's fig-to-process map. It then refreshes conditions through the
 * process mediator and the condition adapter. In every case doIt finishes by re-routing the line
 * and clearing the selection.
 */
package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.ProcessMediation;
import com.torrovo.nxj.bpm.designer.ProcessMediator;
import com.torrovo.nxj.bpm.designer.drawing.base.ConnectionEdge;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessNodeLine;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;

import javax.swing.Action;
import javax.swing.Icon;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.util.ResourceLoader;

/**
 *  This command is used when a user selects an existing status or "New..." from list of statuses
 */
public class CmdChangeStatus extends Cmd {

   /**
    * Its owner must be a ConnectionEdge, because doIt and changeStatus both cast to it.
    */
   private ProcessNodeLine edgeLine;     // the edgeLine to which the status is changed
   private Object metaObject;            // this is specific to the status to be changed
   private DrawingPanel drawingPanel;    // the drawingPanel containing the edgeLine

   /**
    * Static, so each construction reloads the "tstatus" resource into this field shared by all
    * instances.
    */
   protected static Icon icon = null;


   public CmdChangeStatus(ProcessNodeLine el, Object mo, String title) {
      // The current panel is read when the command is built, not when doIt runs.
      this(el, mo, title, DesignerFrameListener.getCurrentDrawingPanel());
   }


   /*
    * Constructor with an explicit drawing panel.
    */
   public CmdChangeStatus(ProcessNodeLine el, Object mo, String title, DrawingPanel drawingPanel) {
      super(title);
      this.edgeLine = el;
      this.setMetaObject(mo);
      this.drawingPanel = drawingPanel;


      icon = ResourceLoader.lookupIconResource("tstatus");
      // Stored under SMALL_ICON so that Swing menu items built from this action show the icon.
      putValue( Action.SMALL_ICON, icon );


   }


   public void doIt() {
      Editor ce = Globals.curEditor();
      ce.getLayerManager();
      SelectionManager sm = ce.getSelectionManager();
      Object object = getMetaObject();
      // With a null meta object no status changes, but the route is still recomputed and the
      // selection cleared.
      if (getMetaObject() != null) {
         if (object instanceof ProcessMediationObject) {
            changeStatus(object);
         }
         else if (object instanceof String) {
            // A String counts only if it equals the localized any-status text; any other string is
            // ignored.
            if (object.equals(DesignerMsg.getMessage("drawing_anyStatus"))) {
               changeStatus(object);
            }
         }
         else if (object instanceof ProcessFig) {
         }
      }
      // update the connection - recompute route
      ((ConnectionEdge) edgeLine.getOwner()).getLine().computeRoute();
      // Clears the selection of the global current editor, not necessarily the stored panel's
      // editor.
      sm.deselectAll();
   }


   private void changeStatus(Object object) {
      ConnectionEdge connection = (ConnectionEdge) edgeLine.getOwner();

      if (object instanceof ProcessMediationObject) {
         ProcessMediationObject pmo = (ProcessMediationObject)object;
         connection.setProcessMediationObject(pmo);
         // The line shows the status label, and the tooltip shows its label path.
         edgeLine.setText(pmo.getLabel());
         DrawingMediator drawingMediator = drawingPanel.getDrawingMediator();

         // The id is wrapped so the label path can be looked up in the mediator's map; when no
         // path is found, the tooltip is cleared.
         BPMObjectId id = new BPMObjectId(pmo.getId());
         LabelPath lp = ProcessMediation.getLabelPath(id, drawingMediator.getProcessMediationMap());
         edgeLine.setTipString(lp == null ? null : lp.getPath());
         drawingMediator.addToFigProcessMap(edgeLine, pmo);
      }
      else {
         // Any-status removes the object from the connection and records a null mapping for the
         // line.
         connection.setProcessMediationObject(null);
         edgeLine.setText(DesignerMsg.getMessage("drawing_anyStatus"));
         edgeLine.setTipString(null);
         drawingPanel.getDrawingMediator().addToFigProcessMap(edgeLine, null);
      }
      DrawingMediator drawingMediator = drawingPanel.getDrawingMediator();
      ProcessMediator processMediator = drawingPanel.getProcessMediator();
      com.torrovo.nxj.bpm.engine.processMediation.Process rootProcess = drawingMediator.getProcessTree().getRootProcess();
      // This line's conditions are updated first; then all conditions are recomputed from the root
      // process.
      drawingPanel.getProcessMediator().updateConditions(edgeLine);
      drawingMediator.getConditionAdapter().updateAllConditions(processMediator, rootProcess, drawingMediator, true);
   }




   public void undoIt() {

   }


   public Object getMetaObject() {
      return metaObject;
   }


   /**
    * The constructor sets the meta object through this setter; doIt reads it back.
    */
   public void setMetaObject(Object metaObject) {
      this.metaObject = metaObject;
   }




}
