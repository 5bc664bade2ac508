package com.torrovo.nxj.bpm.designer.drawing.nodes;

import com.torrovo.nxj.bpm.designer.drawing.base.DesignerModeCreateEdge;

/**
 * The connect tool of the tool bar (and the C key): the mode in which a link is dragged from
 * a port of one figure to a port of another.
 */
public class ConnectionNode extends DesignerModeCreateEdge {

	/**
	 * Makes no node; all of its behaviour comes from DesignerModeCreateEdge.
	 */
	public ConnectionNode() {
	}
}
