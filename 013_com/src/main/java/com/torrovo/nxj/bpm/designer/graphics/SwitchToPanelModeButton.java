package com.torrovo.nxj.bpm.designer.graphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

/**
 * This class is used to provide a button on the tabbed panes of the designer when the end user
 * detaches the panels from the main BPM tabbed pane for viewing. This button allows the end user
 * to put the detached panel back into the proper place in the tabbed pane if the end user so
 * desired.
 * 
 */
public class SwitchToPanelModeButton extends PictureOnlyLabel
{
	private ActionListener actionHandler;
	private ActionEvent myAction;
	
	public SwitchToPanelModeButton(ImageIcon img, String tooltipText, ActionListener actionHandler)
	{
		super(img, tooltipText);
		this.actionHandler = actionHandler;
		// One event is built at construction and sent again on every click. It carries this label
		// as its source and a fixed command.
		myAction = new ActionEvent(this, 0, "switchToPanelMode");
	}
	
	/**
	 * A click on the label sends the command to the handler, so the label acts as a button.
	 */
	public void mouseClicked(MouseEvent evt)
	{
		actionHandler.actionPerformed(myAction);
	}

}
