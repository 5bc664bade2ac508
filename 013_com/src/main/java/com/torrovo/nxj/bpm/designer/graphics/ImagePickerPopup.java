package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdChangeImageIcon;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The picture menu of the selected activities: choose a picture file or remove the picture.
 */
public class ImagePickerPopup extends JPopupMenu {

	public ImagePickerPopup() {
		// The item's label comes from the messages and replaces the text taken from the command.
		JMenuItem change = add(new CmdChangeImageIcon(CmdChangeImageIcon.CHANGE_IMAGE));
		change.setText(DesignerMsg.getMessage("menuItem_changeImage_txt"));
		JMenuItem remove = add(new CmdChangeImageIcon(CmdChangeImageIcon.REMOVE_IMAGE));
		remove.setText(DesignerMsg.getMessage("menuItem_removeImage_txt"));
	}
}
