/*
 * Read-only password field whose preferred size grows to at least the "fieldwidth"/"fieldheight"
 * attributes and never shrinks below Swing's own size. Its column count can be set directly or
 * derived from a pixel width.
 */
package com.torrovo.nxj.ide.layout;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JPasswordField;

class SizeablePasswordField extends JPasswordField {

	private int size;

	public SizeablePasswordField() {
		setEditable(false);
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		NXJAttributeSet attr = LayoutPanel.thePanel.getAttributes(this);
		if (attr != null) {
			try {
				String wString = (String)attr.getAttribute("fieldwidth");
				String hString = (String)attr.getAttribute("fieldheight");
				if (attr.isDefinedOrInherited("fieldwidth")) {
					// Math.max keeps the larger size: a Swing width of 120 with fieldwidth 80
					// stays 120.
					d.width = Math.max(d.width, Integer.parseInt(wString));
				}
				if (attr.isDefinedOrInherited("fieldheight")) {
					d.height = Math.max(d.height, Integer.parseInt(hString));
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
			// Assume 8 pixels per character
			result = 8;
		}
		else result = getFontMetrics(f).charWidth('*');
		// The pixel width is divided by the width of '*'. For example, 100 px at 7 px per '*'
		// gives 14 columns, and with no font (8 px assumed) it gives 12.
		return width/result;
	}

	void setSize(int size) {
		this.size = size;
		// A size of zero or less is stored, but the current column count is kept.
		if (size > 0) setColumns(size);
	}

}
