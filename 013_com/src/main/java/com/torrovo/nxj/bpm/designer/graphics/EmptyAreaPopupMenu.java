package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.listeners.DrawingPopupListener;

import java.awt.Point;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The menu of a right click on an empty part of a drawing: paste there, edit the drawing's
 * process, save, save as and close the drawing. The items send their commands to the
 * drawing's popup listener, which pastes at the click point.
 */
public class EmptyAreaPopupMenu extends JPopupMenu {

	/**
	 * Each new menu overwrites the location stored in the shared listener.
	 */
	public EmptyAreaPopupMenu(DrawingPopupListener listener, Point clickPoint) {
		// Stored before any item acts, because the listener later pastes at this point.
		listener.setPopUpLocation(clickPoint);
		add(item("menuItem_paste_txt", "paste", listener));
		addSeparator();
		add(item("menuItem_editDrawingPanelProcess_txt", "editDrawingPanelProcess", listener));
		addSeparator();
		add(item("menuItem_saveWorkflow_txt", "saveWorkflow", listener));
		add(item("menuItem_saveWorkflowAs_txt", "saveWorkflowAs", listener));
		add(item("menuItem_closeDrawing_txt", "closeDrawing", listener));
	}

	private static JMenuItem item(String labelKey, String command, DrawingPopupListener listener) {
		JMenuItem item = new JMenuItem(DesignerMsg.getMessage(labelKey));
		item.setActionCommand(command);
		item.addActionListener(listener);
		return item;
	}
}
