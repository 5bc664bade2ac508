/*
 * Creates a new Status with a fresh unique id and the localized default label, then lets the user
 * edit it in the status dialog. The dialog is scoped to the process of the panel's process
 * mediator. Afterwards the current panel is marked as needing a save.
 */
package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.drawing.graphics.StopFig;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.StatusDialogAdapter;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.util.UniqueId;

import org.tigris.gef.base.Cmd;

/**
 *  The command executes a dialog that the user can enter a new status. 
 */
public class CmdNewStopStatus extends Cmd {
   private StopFig stopFig;     // the stopfig the command was created for
   private DrawingPanel drawingPanel;    // the drawingPanel containing the stopfig
   private StatusDialogAdapter statusDialogAdapter = null;

   /**
    * Holds only the text part of the localized mnemonic message for the new-file menu item.
    */
   public static String STR_NEWSTATUS = DesignerMsg.getMnemonicMessage("menuitem_file_new_txt").getText();

   public CmdNewStopStatus(StopFig sf, String title, DrawingPanel drawingPanel, StatusDialogAdapter adapter) {
      super(title);
      this.stopFig = sf;
      this.drawingPanel = drawingPanel;
      this.statusDialogAdapter = adapter;
   }

   public void doIt() {
      Status status = new Status();
      // The id is set before the dialog opens, so the dialog receives a status that already has an
      // identity.
      status.setId( UniqueId.getId() );
      DrawingMediator drawingMediator = drawingPanel.getDrawingMediator();
      status.setLabel(DesignerMsg.getMessage("status_txt"));
      // The parent is the process owned by this panel's process mediator.
      com.torrovo.nxj.bpm.engine.processMediation.Process parentProcess = drawingPanel.getProcessMediator().getProcess();
      this.statusDialogAdapter.showDialog(status, drawingMediator, drawingMediator.getProcessTree(), true, parentProcess);

      // Saver
      DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
   }

   /**
    * Does nothing, so a status created here is not removed by undo.
    */
   public void undoIt() {
   }
}
