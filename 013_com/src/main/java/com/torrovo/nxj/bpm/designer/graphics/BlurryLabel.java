package com.torrovo.nxj.bpm.designer.graphics;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * A label whose text is drawn with a light shadow, for headings on a coloured background.
 */
public class BlurryLabel extends JLabel {

	public BlurryLabel() {
	}

	public BlurryLabel(String text) {
		super(text);
	}

	protected void paintComponent(Graphics g) {
		if (getText() != null && getText().length() > 0) {
			Color fg = getForeground();
			// The shadow is drawn first, at alpha 60 of 255 and one pixel down and right. The
			// foreground is restored before the real text is painted over it.
			setForeground(new Color(fg.getRed(), fg.getGreen(), fg.getBlue(), 60));
			g.translate(1, 1);
			super.paintComponent(g);
			g.translate(-1, -1);
			setForeground(fg);
		}
		super.paintComponent(g);
	}
}
