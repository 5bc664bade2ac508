/*
 * Cuts the one figure selected in a drawing panel's editor. doIt reads the editor's selection and
 * acts only when exactly one figure is selected. A process holder is removed through its
 * process-tree node, which is attached to the ProcessTreeSelection already on the local clipboard.
 * Any other figure is copied, wrapped in a DesignerFigSelection, placed on the local clipboard and
 * then deleted by the frame listener. While it works, the static
 * DesignerCmdGenEdit.CURRENT_OPERATION holds CUT; undoIt does nothing.
 */
package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerFigSelection;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigProcessHolder;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.ProcessTreeSelection;

import java.awt.Point;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.ResourceLoader;

/**     
 * This class implements the pseudo "cut" function.
 *
 */
public class DesignerCmdCut extends Cmd {

	private Point figLocation;
	private Vector vFigs;
	/**
	 * Static, so all instances share it; doIt reloads it from DesignerGlobals every time it runs.
	 */
	protected static DesignerFrameListener sfListener = null;
	private DrawingPanel currentDP;

	/**
	 * Constructor takes a vector of selected Figs.
	 * 
	 * @param selFigs Vector
	 */
	public DesignerCmdCut(Vector selFigs, DrawingPanel dp) {
		super(DesignerMsg.getMessage("menuItem_edit_copy_tx"));
		// May be null: the CUT case of DesignerCmdGenEdit passes null, and doIt takes the figures
		// from the selection manager instead.
		vFigs = selFigs;
		currentDP = dp;
		setIcon();
	}
	

    private void setIcon()
    {
        Icon icon = ResourceLoader.lookupIconResource("copy16");
        putValue("SmallIcon", icon);
    }

	/**
	 * Undo this command
	 * 
	 */
	public void undoIt() {
	}

	/**
	 * Excute "this"
	 *
	 */
	public void doIt() {
		sfListener = DesignerGlobals.getDesignerFrameListener();
		ProcessTree processTree = DesignerGlobals.getProcessTree();
		DesignerFigSelection selFig = null;

		// Holds CUT in the flag shared with DesignerCmdGenEdit until the reset at the end of this
		// method.
		DesignerCmdGenEdit.CURRENT_OPERATION = DesignerCmdGenEdit.CUT;

		SelectionManager sm =
			currentDP.getEditor().getSelectionManager();
		Fig fig = null;

		if (sm.getFigs().isEmpty()) {
			return;
		}

		// fig is set only when exactly one figure is selected; with several, fig stays null and
		// neither cut branch below runs.
		if (sm.getFigs().size() > 1) {
			vFigs = new Vector();
			vFigs.addAll(sm.getFigs());
		} else if (sm.getFigs().size() == 1) {
			fig = (Fig) (sm.getFigs().get(0));
		}

		if (fig != null) {
			// Requires the selected figure to be a DesignerBaseFig, because of the cast.
			selFig = new DesignerFigSelection(((DesignerBaseFig) fig).copy());
		}

		// A process holder is cut through the process tree. The clipboard must already hold a
		// ProcessTreeSelection; if it is empty, the cut stops here.
		if (fig != null && fig instanceof FigProcessHolder) {
			ProcessTreeSelection ptSelect =
				(ProcessTreeSelection) DesignerFrameListener
					.getLocalClipboard().getContents(this);
			if (ptSelect == null) {
				return;
			}
			DefaultMutableTreeNode treeNode =
				((FigProcessHolder) fig).getProcessNode(processTree);
			// Uses the same paste mode, 1, as the figure branch below.
			ptSelect.setPasteMode(1);
			ptSelect.setOriginalSelectedData(
				sfListener.getTree(),
				treeNode);

	
				sfListener.delete(ptSelect);


			return;

		}

		if (selFig != null) {
			selFig.setOriginalSelectedData(sfListener.getTree(), fig);
			selFig.setPasteMode(1);

			// The copy was taken before the delete, so the clipboard keeps the figure after the
			// original is removed.
			DesignerFrameListener.getLocalClipboard().setContents(selFig, selFig);
			sfListener.delete(selFig);
		}
		DesignerCmdGenEdit.CURRENT_OPERATION = DesignerCmdGenEdit.NO_OPERATION;
	}
}
