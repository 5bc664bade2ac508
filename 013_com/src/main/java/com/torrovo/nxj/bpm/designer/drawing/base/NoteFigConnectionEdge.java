package com.torrovo.nxj.bpm.designer.drawing.base;

import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerFigEdgePoly;
import com.torrovo.nxj.bpm.designer.drawing.graphics.NoteEdge;

/**
 * A link from a note to the figure it annotates, drawn as a NoteEdge.
 */
public class NoteFigConnectionEdge extends DesignerBaseEdge {

	public NoteFigConnectionEdge() {
	}

	/**
	 * Connect calls this once the graph model accepts the link, so each successful connect gets a
	 * fresh NoteEdge.
	 */
	protected DesignerFigEdgePoly makeLine() {
		return new NoteEdge();
	}
}
