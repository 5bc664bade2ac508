package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.RepaintableLine;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.DontShowAgainDialogAdapter;

import java.awt.Graphics;
import java.util.Iterator;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;

/**
   Class that handles command events for the different LineWidth events
   and setDefault if there isn't any selected Fig.
*/
public class CmdChangeLineWidth extends Cmd {

   /**
    * Stored as the new outline width when applied either to selected lines or as the default.
    */
   private float newWidth = 0.5f;
   
   private static final String KEY_OUTLINE = "shouldAskOutlineWidth";

   public CmdChangeLineWidth(float newWidth) {
      super("CmdChangeLineWidth");
      this.newWidth = newWidth;
   }

   public void doIt() {
      DrawingPanel drawingPanel = DesignerFrameListener.getCurrentDrawingPanel();
      if (drawingPanel != null) {
         Editor editor = drawingPanel.getEditor();
         SelectionManager sm = editor.getSelectionManager();
         // With a selection, only RepaintableLine figures change; other selected figures are
         // ignored and no default is offered.
         if (sm.size() != 0) {
            // there are selected Fig
            // apply the line width
            Fig fig;
            Iterator iter = sm.getFigs().iterator();
            while(iter.hasNext()) {
               fig = (Fig)iter.next();
               if(fig instanceof RepaintableLine) {
                  RepaintableLine rl = (RepaintableLine)fig;
                  rl.setLineThickness(newWidth);
               }
            }
            // repaint so the new width is shown
            Graphics g = editor.getJComponent().getGraphics();
            // Paints directly with the component's Graphics so the new thickness shows at once
            // instead of waiting for the next repaint.
            drawingPanel.getEditor().paint(g);
         }
         else {
            // no Fig selected, apply the setting to NEW fig
            setDefault();
         } 
         // Marked for saving even when no selected figure was a RepaintableLine.
         DesignerFrameListener.getCurrentDrawingPanel().setShouldSave( true );
      }
      else {
         // DrawingPanel is null - apply setting to NEW fig
         setDefault();
      }
   } // end doIt()


   public void undoIt() {
      // NOOP.
   }

   private void setDefault() {
      // ask whether the width should become the default
      String msg = DesignerMsg.getMessage("cmdChangeOutlineWidth_message_default_fmt");
      String approveTxt = DesignerMsg.getMessage("cmdChangeLineWidth_dialog_approve_txt");
      String cancelTxt = DesignerMsg.getMessage("cmdChangeLineWidth_dialog_cancel_txt");

      // The dialog can be turned off by the user under KEY_OUTLINE; only a result of 0 (approve)
      // changes the default.
      DontShowAgainDialogAdapter adapter = new DontShowAgainDialogAdapter(KEY_OUTLINE, msg, true, approveTxt, cancelTxt);
      int result = adapter.showDialog();
      // approve:0
      if (result == 0) {
         // Updates the static default for new figures and persists it, so it survives restarts
         // through the graphics config.
         ProcessFig.OUTLINE_WIDTH = newWidth;
         Utils.graphicsConfig.setProperty("PF_OUTLINE_WIDTH", String.valueOf(newWidth));
         Utils.saveGraphicsConfig();
      }
   }
   
   
   
}
