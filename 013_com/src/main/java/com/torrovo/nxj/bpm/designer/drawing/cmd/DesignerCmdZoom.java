/*
 * Command registered as designerCmdZoom; its doIt and undoIt do nothing.
 */
package com.torrovo.nxj.bpm.designer.drawing.cmd;

import org.tigris.gef.base.Cmd;

public class DesignerCmdZoom
	extends Cmd {

	public DesignerCmdZoom() {
		super("designerCmdZoom");
		
	}
	

	/** undoes zoom command
	 * 
	 */
	public void undoIt() {
		
	}
	/**
	 * @see org.tigris.gef.base.Cmd#doIt()
	 */
	public void doIt() {
	}
}
