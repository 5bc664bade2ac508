package com.torrovo.nxj.bpm.designer.drawing.base;

import com.torrovo.nxj.bpm.designer.DesignerTransferable;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.JoinBarFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.LogicFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.NoteFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.SwimLaneFig;

import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

/**
 * Copied drawing figures on a clipboard: one figure copy, or a vector of DesignerFigSelections
 * when several figures were copied together.
 */
public class DesignerFigSelection extends DesignerTransferable {

	/**
	 * Each flavor is keyed on the class it carries; the string is only the name shown to people.
	 */
	public static final DataFlavor activityFlavor = new DataFlavor(ProcessFig.class, "Activity");
	public static final DataFlavor joinBarFigFlavor = new DataFlavor(JoinBarFig.class, "Join bar");
	public static final DataFlavor logicFigFlavor = new DataFlavor(LogicFig.class, "Logic");
	public static final DataFlavor noteFigFlavor = new DataFlavor(NoteFig.class, "Note");
	public static final DataFlavor swimlaneFlavor = new DataFlavor(SwimLaneFig.class, "Swim lane");
	public static final DataFlavor vectorFlavor = new DataFlavor(Vector.class, "Figures");

	/**
	 * Clipboard clients get the flavors in this order, and vectorFlavor marks a copy of several
	 * figures.
	 */
	private static final DataFlavor[] flavors = { activityFlavor, joinBarFigFlavor, logicFigFlavor,
			noteFigFlavor, swimlaneFlavor, vectorFlavor };

	public DesignerFigSelection(DesignerBaseFig fig) {
		super(fig);
	}

	public DesignerFigSelection(Vector figSelections) {
		super(figSelections);
	}

	public DataFlavor[] getTransferDataFlavors() {
		// This returns a copy of the array, so callers cannot reorder or replace the shared
		// flavors.
		return flavors.clone();
	}
}
