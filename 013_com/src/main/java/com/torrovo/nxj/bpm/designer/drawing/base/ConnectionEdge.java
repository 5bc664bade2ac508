package com.torrovo.nxj.bpm.designer.drawing.base;

import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerFigEdgePoly;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessNodeLine;

/**
 * A flow link between activities, stops and logic nodes, drawn as a ProcessNodeLine that shows the status it is taken on.
 */
public class ConnectionEdge extends DesignerBaseEdge {

	public ConnectionEdge() {
	}

	/**
	 * Connect calls this once the graph model accepts the link, so each successful connect gets a
	 * fresh ProcessNodeLine.
	 */
	protected DesignerFigEdgePoly makeLine() {
		return new ProcessNodeLine();
	}
}
