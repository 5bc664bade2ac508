package com.torrovo.nxj.bpm.designer.graphics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * The start-up window: the splash picture centred on the screen until the main frame shows.
 */
public class SplashWindow extends JWindow {

	public SplashWindow(ImageIcon image) {
		// Without an image, a text label stands in for the picture.
		JLabel picture = image == null ? new JLabel("BPM Designer", JLabel.CENTER) : new JLabel(image);
		picture.setBorder(BorderFactory.createLineBorder(Color.gray));
		getContentPane().add(picture, BorderLayout.CENTER);
		pack();
		// A narrow window (the text label or a tiny image) is enlarged to at least 300×120.
		if (getWidth() < 200)
			setSize(Math.max(getWidth(), 300), Math.max(getHeight(), 120));
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The window is centred after resizing, so its final size is used.
		setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
		setVisible(true);
	}
}
