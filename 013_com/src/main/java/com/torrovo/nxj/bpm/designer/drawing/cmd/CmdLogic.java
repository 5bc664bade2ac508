/*
 * Sets a logic operator on a LogicFig or JoinBarFig by storing the operator's text as the figure's
 * private data. toText turns a function code into that text and also supplies the command name.
 * For NOT, doIt first checks whether the figure has at least two incoming edges. If so, it asks
 * through a don't-show-again dialog whether to delete every incoming process and logic edge, and
 * an answer of 2 aborts. For a LogicFig it then updates the conditions of all attached edges,
 * marks the panel as needing a save and clears the selection.
 */
package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerBaseEdge;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerEditor;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerFigEdgePoly;
import com.torrovo.nxj.bpm.designer.drawing.graphics.JoinBarFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.LogicEdge;
import com.torrovo.nxj.bpm.designer.drawing.graphics.LogicFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessNodeLine;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.listeners.ConditionAdapter;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.DontShowAgainDialogAdapter;

import java.util.Iterator;
import java.util.Vector;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.FigEdge;

public class CmdLogic extends Cmd {
   /**
    * Either typed constructor sets this figure; the no-argument constructor leaves it null and the
    * function at 0.
    */
   private DesignerBaseFig fig;
   public static final int AND = 1;
   public static final int OR = 2;
   public static final int NOT = 3;
   public static final int DELETE = 4;
   private int function;


   public CmdLogic(LogicFig fig, int f) {
      // The command name comes from the same text that doIt later stores on the figure.
      super(toText(f));
      this.fig = fig;
      this.function = f;
   }


   public CmdLogic(JoinBarFig fig, int f) {
      super(toText(f));
      this.fig = fig;
      this.function = f;
   }


   public CmdLogic() {
      super("Logic");
   }


   /**
    * DELETE is the only localized label; an unknown code gives an empty string.
    */
   protected static String toText(int f) {
      switch (f) {
         case AND:
            return "AND";
         case OR:
            return "OR";
         case NOT:
            return "NOT";
         case DELETE:
            return DesignerMsg.getMessage("delete_txt");
         default:
            return ""; //NOI18N
      }
   }


   public void doIt() {
      // The current editor must be a DesignerEditor, or the cast throws.
      DesignerEditor ce = (DesignerEditor) DesignerGlobals.curEditor();
      ce.getLayerManager();
      SelectionManager sm = ce.getSelectionManager();


      if (function == NOT) {
         // with two or more incoming edges, ask before removing them for NOT
         Vector vEdges = ConditionAdapter.getAttachedLinesToMe(fig);
         Iterator iter = vEdges.iterator();
         int count = 0;
         // The loop stops at two, since the only question is whether there are at least two
         // incoming edges.
         while(iter.hasNext() && count < 2) {
            DesignerBaseEdge edge = (DesignerBaseEdge)iter.next();
            // Only edges that end at this figure count. For example, lines attached as incoming,
            // outgoing, incoming give a count of 2.
            if(edge.getLine().getDestFigNode() == fig) {
               count++;
            }
         }
         
         // Stays -1 when no dialog is shown, so neither branch below runs and NOT is applied with
         // all edges kept.
         int response = -1;
         if(count == 2) {
            String message = DesignerMsg.getMessage("logicFigure_not_rule2_txt");
            String text1 = DesignerMsg.getMessage("logicFigure_not_rule2_ok_txt");
            String text2 = DesignerMsg.getMessage("logicFigure_not_rule2_cancel_txt");
    
            // The key lets a don't-show-again choice persist for this NOT question.
            DontShowAgainDialogAdapter adapter = 
               new DontShowAgainDialogAdapter("message.changeLogicToNOT", message, true, text1, text2);
            response = adapter.showDialog();
         }
         
         // Response 2 returns before the figure changes; response 0 deletes the incoming edges and
         // then applies NOT.
         if(response == 2) {
            return;
         }
         else if(response == 0) {
            deleteAllIncomingEdges(fig);
         }
      }


      // Every code, including DELETE, is stored as its toText label.
      fig.setPrivateData(toText(function));
      // Conditions are changed only for a LogicFig; a JoinBarFig only gets its data text.
      if (fig instanceof LogicFig) {
         changeConditions((LogicFig) fig);
      }
      DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
      // The selection is cleared only after the figure and its conditions have changed.
      sm.deselectAll();
   }


   public void undoIt() {
      //NOOP
   }


   /**
    * Conditions are updated only if the condition adapter accepts the attached edges as a valid
    * connection for this figure.
    */
   private void changeConditions(LogicFig logicFig) {
      ConditionAdapter condAdpter = DesignerGlobals.getProcessTree().getDrawingMediator().getConditionAdapter();
      Vector vEdges = ConditionAdapter.getAttachedLinesToMe(logicFig);
      if (condAdpter.isValidConnection(vEdges, logicFig)) {
         Iterator iter = vEdges.iterator();
         DesignerBaseEdge conEdge;
         FigEdge fe;         
         while (iter.hasNext()) {
            conEdge = (DesignerBaseEdge) iter.next();
            fe = conEdge.getLine();
            ProcessTree processTree = DesignerGlobals.getDesignerFrameListener().getTree();
            // Each attached edge's condition is recomputed against the root process of the frame's
            // process tree.
            condAdpter.updateChangeCondition(processTree.getRootProcess(), processTree.getDrawingMediator(), DesignerFrameListener.getCurrentDrawingPanel().getProcessMediator(), fe);
         }
      }
   }


   /**
    * Only ProcessNodeLine and LogicEdge lines whose destination is this figure are deleted;
    * outgoing lines stay.
    */
   protected void deleteAllIncomingEdges(DesignerBaseFig logicFig) {
      Vector vEdges = ConditionAdapter.getAttachedLinesToMe(logicFig);
      Iterator iter = vEdges.iterator();
      while(iter.hasNext()) {
         DesignerBaseEdge edge = (DesignerBaseEdge)iter.next();
         DesignerFigEdgePoly polyEdge = edge.getLine();
         if((polyEdge instanceof ProcessNodeLine) || (polyEdge instanceof LogicEdge)) {
            if(polyEdge.getDestFigNode() == logicFig) {
               polyEdge.delete();
            }
         }
      }
   }


}
