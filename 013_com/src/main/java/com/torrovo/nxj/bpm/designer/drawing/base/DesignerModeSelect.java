package com.torrovo.nxj.bpm.designer.drawing.base;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.ModeSelect;

/** The designer's select mode (the toolbar's arrow). */
public class DesignerModeSelect extends ModeSelect {

	public DesignerModeSelect() {
	}

	public DesignerModeSelect(Editor par) {
		super(par);
	}
}
