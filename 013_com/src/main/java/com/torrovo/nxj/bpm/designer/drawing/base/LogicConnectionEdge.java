package com.torrovo.nxj.bpm.designer.drawing.base;

import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerFigEdgePoly;
import com.torrovo.nxj.bpm.designer.drawing.graphics.LogicEdge;

/**
 * A link leaving a logic node or join bar, drawn as a LogicEdge.
 */
public class LogicConnectionEdge extends DesignerBaseEdge {

	public LogicConnectionEdge() {
	}

	/**
	 * Connect calls this once the graph model accepts the link, so each successful connect gets a
	 * fresh LogicEdge.
	 */
	protected DesignerFigEdgePoly makeLine() {
		return new LogicEdge();
	}
}
