package com.torrovo.nxj.bpm.designer.drawing.base;

import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmd;

import org.tigris.gef.base.ModePlace;
import org.tigris.gef.graph.GraphFactory;

/** Places a node made by a designer create-node command where the mouse is released. */
public class DesignerModePlace extends ModePlace {

	public DesignerModePlace(GraphFactory factory, String instructions) {
		super(factory, instructions);
	}

	/** The class of the node this mode places, as its create-node command names it. */
	public Object getNodeClass() {
		// This assumes the factory is a DesignerCmd; any other factory throws ClassCastException.
		return ((DesignerCmd) _factory).getArgValue("className");
	}
}
