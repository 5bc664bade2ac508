package com.torrovo.nxj.bpm.designer.drawing.base;

import com.torrovo.nxj.bpm.designer.ProcessMediator;

import java.awt.event.MouseEvent;
import java.util.Vector;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.ModeCreateEdge;

/** The designer's connect mode: drags a link from a port of one figure to a port of another. */
public class DesignerModeCreateEdge extends ModeCreateEdge {

	public DesignerModeCreateEdge() {
	}

	public DesignerModeCreateEdge(Editor par) {
		super(par);
	}

	/** A link made by the release updates the conditions of the drawing's process (the activity it leads to). */
	public void mouseReleased(MouseEvent me) {
		// This is the edge count before the release. A larger count afterwards means the release
		// made a link, taken to be the last edge.
		int links = editor.getGraphModel().getEdges().size();
		super.mouseReleased(me);
		Vector edges = editor.getGraphModel().getEdges();
		ProcessMediator processMediator = ((DesignerEditor) editor).getProcessMediator();
		// Without a mediator the link is kept, but no conditions are updated.
		if (edges.size() > links && processMediator != null)
			processMediator.updateConditions(((DesignerBaseEdge) edges.lastElement()).getLine());
	}
}
