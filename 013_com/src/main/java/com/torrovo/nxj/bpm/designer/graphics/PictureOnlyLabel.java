package com.torrovo.nxj.bpm.designer.graphics;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A label that shows only a picture (with a tool tip) and reacts to the mouse like a flat
 * button; subclasses act on mouseClicked.
 */
public class PictureOnlyLabel extends JLabel implements MouseListener {

	public PictureOnlyLabel(ImageIcon img, String tooltipText) {
		super(img);
		setToolTipText(tooltipText);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// The label listens to itself. All handlers are empty, so subclasses override only the
		// ones they need.
		addMouseListener(this);
	}

	public void mouseClicked(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {
	}

	public void mouseReleased(MouseEvent evt) {
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}
}
