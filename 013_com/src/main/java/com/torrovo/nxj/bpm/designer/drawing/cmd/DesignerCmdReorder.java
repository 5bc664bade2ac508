package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.DesignerMsg;

import org.tigris.gef.base.CmdReorder;

/**
 * The reorder commands of the figures' Order menus, labelled from the designer's messages.
 */
public class DesignerCmdReorder extends CmdReorder {

	/**
	 * These are shared instances, so every Order menu adds the same four objects and shows the
	 * same labels.
	 */
	public static final DesignerCmdReorder SendToBack = new DesignerCmdReorder(SEND_TO_BACK, "menuItem_sendToBack_txt");

	public static final DesignerCmdReorder BringToFront = new DesignerCmdReorder(BRING_TO_FRONT, "menuItem_bringToFront_txt");

	public static final DesignerCmdReorder SendBackward = new DesignerCmdReorder(SEND_BACKWARD, "menuItem_sendBackward_txt");

	public static final DesignerCmdReorder BringForward = new DesignerCmdReorder(BRING_FORWARD, "menuItem_bringForward_txt");

	public DesignerCmdReorder(int function) {
		super(function);
	}

	private DesignerCmdReorder(int function, String labelKey) {
		super(function);
		// For the four shared commands, the label is read from the messages once, when this class
		// is loaded.
		putValue(NAME, DesignerMsg.getMessage(labelKey));
	}
}
