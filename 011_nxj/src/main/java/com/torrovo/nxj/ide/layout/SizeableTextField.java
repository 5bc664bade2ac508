/*
 * Read-only text field whose columns are a fixed 6 px wide. Its preferred width and height are
 * replaced by the "fieldwidth"/"fieldheight" attributes when those are defined.
 */
package com.torrovo.nxj.ide.layout;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JTextField;

class SizeableTextField extends JTextField {

	private static final int DEFAULT_SIZE = 10;

	// Fixed column width in pixels.
	private static final int COL_WIDTH = 6;

	private int size;

	public SizeableTextField() {
		// Suppress editing
		setEditable(false);
	}

	/**
	 * JTextField uses this value to turn columns into preferred width, so 10 columns give 60 px
	 * plus insets, whatever the font.
	 */
	protected int getColumnWidth() {
		return COL_WIDTH;
	}

	public int getColWidth() {
		return COL_WIDTH;
	}

	/**
	 * The field's width and height, where the attributes give them.
	 */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		NXJAttributeSet attr = LayoutPanel.thePanel.getAttributes(this);
		if (attr != null) {
			try {
				String wString = (String)attr.getAttribute("fieldwidth");
				String hString = (String)attr.getAttribute("fieldheight");
				if (attr.isDefinedOrInherited("fieldwidth")) {
					d.width = Integer.parseInt(wString);
				}
				if (attr.isDefinedOrInherited("fieldheight")) {
					d.height = Integer.parseInt(hString);
				}
			}
			catch (Throwable e) {}
		}
		return d;
	}


	int getSizeFromWidth(int width) {
		int result;
		Font f = getFont();
		if (f == null) {
			result = getColumnWidth();
		}
		else result = getColumnWidth();
		// Both branches use 6 px, so for example 100 px gives 16 columns.
		return width/result;

	}

	void setSize(int size) {
		// Zero is passed on as 0 columns, which lets JTextField size the field from its text.
		this.size = size;
		// Negative sizes fall back to the default column count.
		this.setColumns(this.size < 0 ? DEFAULT_SIZE : this.size);
	}

}
