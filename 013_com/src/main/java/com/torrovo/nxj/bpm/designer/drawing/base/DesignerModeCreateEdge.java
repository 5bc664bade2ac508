package com.torrovo.nxj.bpm.designer.drawing.base;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.ModeCreateEdge;

/** The designer's connect mode: drags a link from a port of one figure to a port of another. */
public class DesignerModeCreateEdge extends ModeCreateEdge {

	public DesignerModeCreateEdge() {
	}

	public DesignerModeCreateEdge(Editor par) {
		super(par);
	}
}
