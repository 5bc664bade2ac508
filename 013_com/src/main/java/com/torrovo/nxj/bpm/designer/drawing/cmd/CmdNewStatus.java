package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigProcessHolder;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessNodeLine;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.listeners.StatusDialogAdapter;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.util.UniqueId;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.presentation.Fig;

/**
 *  The command executes a dialog that the user can enter a new status. 
 *  The new status is then applied to passed in edgeLine. 
 */
public class CmdNewStatus extends Cmd {
   /**
    * Must start at a FigProcessHolder; doIt casts the source node to it.
    */
   private ProcessNodeLine edgeLine;     // the edgeLine to which the new status is changed
   private DrawingPanel drawingPanel;    // the drawingPanel containing the edgeLine
   private StatusDialogAdapter statusDialogAdapter = null;

   /**
    * Not final, so it can be reassigned at runtime.
    */
   public static String STR_NEWSTATUS = "New..";

   public CmdNewStatus(ProcessNodeLine el, String title, DrawingPanel drawingPanel, StatusDialogAdapter adapter) {
      super(title);
      this.edgeLine = el;
      this.drawingPanel = drawingPanel;
      this.statusDialogAdapter = adapter;
   }

   public void doIt() {
      Status status = new Status();
      status.setId( UniqueId.getId() );
      DrawingMediator drawingMediator = drawingPanel.getDrawingMediator();
      status.setLabel(DesignerMsg.getMessage("status_txt"));
      Fig fig = edgeLine.getSourceFigNode();
      com.torrovo.nxj.bpm.engine.processMediation.Process parentProcess = ((FigProcessHolder)fig).getProcess(drawingPanel);
      // The dialog fills in the passed status; the adapter decides its process.
      this.statusDialogAdapter.showDialog(status, drawingMediator, drawingMediator.getProcessTree(), true, parentProcess);
      // status is sent back.
      // execute the CmdChangeStatus.
      if(status.getProcess() != null && status.getProcess().getId().compareTo(parentProcess.getId()) == 0) {
         (new CmdChangeStatus(edgeLine, status, status.getLabel())).doIt();
      }
   }

   public void undoIt() {
   }
}
