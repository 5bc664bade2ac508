package com.torrovo.nxj.bpm.designer.drawing.base;

import org.tigris.gef.base.ModePlace;
import org.tigris.gef.graph.GraphFactory;

/** Places a node made by a designer create-node command where the mouse is released. */
public class DesignerModePlace extends ModePlace {

	public DesignerModePlace(GraphFactory factory, String instructions) {
		super(factory, instructions);
	}
}
