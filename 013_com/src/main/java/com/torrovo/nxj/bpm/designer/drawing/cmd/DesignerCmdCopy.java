/*
 * Copies the current selection of the given drawing panel into the designer's local clipboard as a
 * DesignerFigSelection. With several figures selected, each DesignerBaseFig is copied and wrapped
 * in its own selection, and those are wrapped in one outer selection. With one figure selected,
 * its copy goes on the clipboard unless it is a FigProcessHolder. While doIt runs it sets
 * DesignerCmdGenEdit.CURRENT_OPERATION to 1, and it sets it to -1 at the end.
 */
package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerFigSelection;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigProcessHolder;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;

import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.ResourceLoader;

/**
 * Command for the Copy functionality 
 *
 *
 */
public class DesignerCmdCopy extends Cmd {

	private Fig fig;

	private Point figLocation;

	private static DesignerFrameListener sfListener = null;

	/**
	 * Replaced by a copy of the selection when more than one figure is selected, and set to null
	 * at the end of each doIt that gets that far.
	 */
	private Vector vFigs;

	private DrawingPanel currentDP;

	public DesignerCmdCopy(Vector selFigs, DrawingPanel dp) {
		super(DesignerMsg.getMessage("menuItem_edit_copy_tx"));
		vFigs = selFigs;
		currentDP = dp;
		setIcon();
	}

	private void setIcon() {
		Icon icon = ResourceLoader.lookupIconResource("copy16");
		putValue(SMALL_ICON, icon);
	}

	/**
	 * Undo not supported by the Copy operation
	 */
	public void undoIt() {
	}

	/**
	 * Calls Copy on the selected Fig.
	 */
	public void doIt() {

		DesignerCmdGenEdit.CURRENT_OPERATION = 1;

		SelectionManager sm = currentDP.getEditor().getSelectionManager();

		// An empty selection leaves the clipboard unchanged.
		if (sm.getFigs().isEmpty()) {
			// there is nothing to copy
			return;
		} else if (sm.getFigs().size() > 1) {
			// can copy all
			vFigs = new Vector();
			fig = null;
			vFigs.addAll(sm.getFigs());
		} else if (sm.getFigs().size() == 1) {
			fig = (Fig) sm.getFigs().get(0);
		}

		DesignerFigSelection sFigSelection = null;

		// A new multi-selection clears any fig left from an earlier run.
		if (fig == null && vFigs != null && vFigs.size() > 1) {

			Vector vFigCopies = new Vector();
			Iterator iter = vFigs.iterator();
			Object obj = null;

			while (iter.hasNext()) {
				obj = iter.next();
				if (obj instanceof DesignerBaseFig) {
					// Selected figures that are not DesignerBaseFig are left out of the copy
					// without notice.
					vFigCopies.add(new DesignerFigSelection(((DesignerBaseFig) obj).copy()));
				}
			}

			sFigSelection = new DesignerFigSelection(vFigCopies);
			DesignerFrameListener.getLocalClipboard().setContents(sFigSelection, sFigSelection);

		} 
		
		else if( fig != null ) {
			// The single selected figure must be a DesignerBaseFig for this cast to succeed.
			sFigSelection = new DesignerFigSelection(((DesignerBaseFig) fig)
					.copy());

			// A process holder is not put on the clipboard, so the clipboard keeps whatever it
			// held before.
			if (fig != null && fig instanceof FigProcessHolder) {
				return;
			}

			if (sFigSelection != null) {
				DesignerFrameListener.getLocalClipboard().setContents(
						sFigSelection, sFigSelection);
			}
		}
		vFigs = null;
		sFigSelection = null;

		// Reached only when doIt does not return early; an empty selection or a single process
		// holder leaves the value at 1.
		DesignerCmdGenEdit.CURRENT_OPERATION = -1;
	}
}
