package com.torrovo.nxj.bpm.designer.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * A small window of colour swatches shown under the button that opened it; a click on a
 * swatch colours the part of the selected figures that button stands for.
 */
public class ColorPickerPopup extends JWindow {

	public static final Color OUTER_FILL_COLOR = new Color(236, 233, 216);
	public static final Color SELECTED_OUTER_FILL_COLOR = new Color(255, 238, 194);
	public static final Color SWATCH_OUTLINE_COLOR = new Color(128, 128, 128);

	/**
	 * COLORS and NAMES pair by index. Both hold 20 entries, filling the 4 by 5 grid, so a new
	 * colour needs a name and room in the grid.
	 */
	private static final Color[] COLORS = { Color.black, Color.darkGray, Color.gray, Color.lightGray, Color.white,
			new Color(128, 0, 0), Color.red, Color.pink, Color.orange, Color.yellow,
			new Color(0, 85, 0), new Color(136, 211, 67), Color.green, new Color(0, 128, 128), Color.cyan,
			new Color(0, 0, 128), Color.blue, new Color(255, 255, 204), Color.magenta, new Color(128, 0, 128) };

	private static final String[] NAMES = { "Black", "Dark Gray", "Gray", "Light Gray", "White",
			"Maroon", "Red", "Pink", "Orange", "Yellow",
			"Dark Green", "Light Green", "Green", "Teal", "Cyan",
			"Navy", "Blue", "Light Yellow", "Magenta", "Purple" };

	/** The button a colour picker opens from: it tells which part of a figure it colours. */
	public interface Trigger {
		int getPartToColor();
	}

	private Trigger triggerComponent;
	private Color selectedColor;

	public ColorPickerPopup() {
		// 4 rows of 5 swatches with 1 pixel gaps.
		JPanel grid = new JPanel(new GridLayout(4, 5, 1, 1));
		grid.setBackground(OUTER_FILL_COLOR);
		grid.setBorder(BorderFactory.createLineBorder(SWATCH_OUTLINE_COLOR));
		for (int i = 0; i < COLORS.length; i++)
			grid.add(new ColorSwatch(COLORS[i], NAMES[i], this));
		getContentPane().add(grid);
		pack();
	}

	/** Shows the swatches under the given trigger button. */
	public void show(Trigger trigger) {
		triggerComponent = trigger;
		if (trigger instanceof Component) {
			Component c = (Component) trigger;
			// The bottom-left corner of the trigger, turned into screen coordinates. A trigger
			// that is not a Component leaves the window where it was.
			Point p = new Point(0, c.getHeight());
			SwingUtilities.convertPointToScreen(p, c);
			setLocation(p);
		}
		setVisible(true);
	}

	public Trigger getTriggerComponent() {
		return triggerComponent;
	}

	public Color getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(Color color) {
		selectedColor = color;
	}
}
