package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerTransferable;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerFigSelection;
import com.torrovo.nxj.bpm.designer.listeners.ProcessTreeSelection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An entry dragged from the ClipPad: a drawing item (figures), a tree item (process tree
 * objects) or a whole folder of entries.
 */
public class ClipPadSelection extends DesignerTransferable {

	public static DataFlavor drawingItemFlavor;
	public static DataFlavor treeItemFlavor;
	public static DataFlavor folderFlavor;

	static {
		createFlavors();
	}

	/** Makes the flavors (once). */
	public static void createFlavors() {
		// drawingItemFlavor marks that the flavors exist. The static block has already made them,
		// so later calls do nothing.
		if (drawingItemFlavor != null)
			return;
		drawingItemFlavor = new DataFlavor(DesignerFigSelection.class, "ClipPad drawing item");
		treeItemFlavor = new DataFlavor(ProcessTreeSelection.class, "ClipPad tree item");
		folderFlavor = new DataFlavor(DefaultMutableTreeNode.class, "ClipPad folder");
	}

	public ClipPadSelection(DesignerTransferable item) {
		super(item);
	}

	public ClipPadSelection(DefaultMutableTreeNode folder) {
		super(folder);
	}

	/** The entry when it is of the flavor's kind, else null (never throws). */
	public Object getTransferData(DataFlavor flavor) {
		// Gives null instead of throwing for a flavor it does not hold. The folder flavor matches
		// any DefaultMutableTreeNode.
		return flavor != null && flavor.getRepresentationClass().isInstance(transferData) ? transferData : null;
	}

	public DataFlavor[] getTransferDataFlavors() {
		// All three flavors are listed whatever the entry holds; getTransferData sorts out which
		// one applies.
		return new DataFlavor[] { drawingItemFlavor, treeItemFlavor, folderFlavor };
	}

	/** The item inside a ClipPad entry (the entry itself for a folder). */
	public static DesignerTransferable getInnerTransferable(ClipPadSelection selection) {
		Object inner = selection.getAvailableTransferData();
		// Falls back to the selection itself when its data is not a DesignerTransferable, as for a
		// folder.
		return inner instanceof DesignerTransferable ? (DesignerTransferable) inner : selection;
	}
}
