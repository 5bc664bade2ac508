package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.drawing.graphics.StopFig;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.engine.processMediation.Status;

import javax.swing.Action;
import javax.swing.Icon;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.util.ResourceLoader;

/**
 *  This command is used when a user selects an existing status for a stop figure
 */
public class CmdChangeStopStatus extends Cmd {

   private StopFig stopFig;     // the stopFig to which the status is changed
   private String title;
   private DrawingPanel drawingPanel;    // the drawingPanel containing the stopFig

   protected static Icon icon = null;
   private Status status;


   public CmdChangeStopStatus(StopFig sf, Object mo, String title) {
      this(sf, mo, title, DesignerFrameListener.getCurrentDrawingPanel());
   }


   /*
    * Constructor with an explicit drawing panel.
    */
   public CmdChangeStopStatus(StopFig sf, Object mo, String title, DrawingPanel drawingPanel) {
      // mo must be a Status; anything else throws ClassCastException, and null throws
      // NullPointerException on getLabel.
      super(title);
      this.stopFig = sf;
      this.status = (Status)mo;
      // The label is captured at construction, so later renames of the status are not shown by
      // doIt.
      this.title = status.getLabel();
      this.drawingPanel = drawingPanel;


      icon = ResourceLoader.lookupIconResource("tstatus");
      putValue( Action.SMALL_ICON, icon );


   }


   public void doIt() {
      stopFig.setLabel(title);
      stopFig.setStatus(status);
      // Saver
      DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
   }


   private void changeStatus(Object object) {
      stopFig.setStatus(status);
   }




   public void undoIt() {

   }



}
