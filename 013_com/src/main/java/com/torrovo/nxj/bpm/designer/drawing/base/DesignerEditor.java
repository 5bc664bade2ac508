package com.torrovo.nxj.bpm.designer.drawing.base;

import com.torrovo.nxj.bpm.designer.drawing.graphics.SwimLaneFig;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.FigModifyingMode;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.presentation.Fig;

/**
 * The editor of a drawing panel: a GEF editor whose default mode is the designer's select mode,
 * which knows the swim lanes of its drawing.
 */
public class DesignerEditor extends org.tigris.gef.base.Editor {

	public DesignerEditor(GraphModel gm, JComponent jc) {
		super(gm, jc);
	}

	public DesignerEditor(Diagram d) {
		super(d);
	}

	protected FigModifyingMode makeDefaultMode() {
		return new DesignerModeSelect(this);
	}

	/** The swim lanes of the drawing, in paint order. */
	public Enumeration getSwimLanes() {
		Vector lanes = new Vector();
		for (Enumeration e = figs(); e.hasMoreElements();) {
			Fig f = (Fig) e.nextElement();
			if (f instanceof SwimLaneFig)
				lanes.add(f);
		}
		return lanes.elements();
	}

	/** A new editor on the same graph model showing the same figures. */
	public Object clone() {
		DesignerEditor ed = new DesignerEditor(getGraphModel(), null);
		ed.setScaleInt(getScale());
		ed.setGridHidden(getGridHidden());
		for (Enumeration e = figs(); e.hasMoreElements();)
			ed.add((Fig) e.nextElement());
		return ed;
	}
}
