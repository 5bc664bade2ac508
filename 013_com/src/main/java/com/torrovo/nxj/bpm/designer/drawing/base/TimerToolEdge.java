package com.torrovo.nxj.bpm.designer.drawing.base;

import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerFigEdgePoly;
import com.torrovo.nxj.bpm.designer.drawing.graphics.TimerToolLine;

/**
 * A link from a timer to the figure it watches, drawn as a TimerToolLine.
 */
public class TimerToolEdge extends DesignerBaseEdge {

	public TimerToolEdge() {
	}

	/**
	 * Connect calls this once the graph model accepts the link, so each successful connect gets a
	 * fresh TimerToolLine.
	 */
	protected DesignerFigEdgePoly makeLine() {
		return new TimerToolLine();
	}
}
