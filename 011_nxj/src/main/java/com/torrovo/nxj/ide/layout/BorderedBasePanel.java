/*
 * Draws a panel with a plain, dashed or dotted line border, optionally titled, and sizes it so
 * that even an empty panel stays visible and honours the fieldwidth and fieldheight attributes
 * from the layout panel.
 */
package com.torrovo.nxj.ide.layout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel implementation that allows itself to be rendered with many styles 
 * of Borders, including no Border.
 *
 */
class BorderedBasePanel extends BasePanel
{
	private static final Border DEFAULT_BORDER = new LineBorder(Color.gray, 1);
	
	static final Border NONE_BORDER    = new DottedBorder(Color.blue, 1);
	static final Border SELECTED_BORDER = new LineBorder(Color.red, 1);
	
	private static final Color DEFAULT_BORDER_COLOR = Color.gray;
	
	private static final int MIN_WIDTH  = 10;
	private static final int MIN_HEIGHT = 20;
	
	
	BorderedBasePanel() {
		super();

		setBorder(DEFAULT_BORDER);
	}
	
	
	/**
	 * Override method just to account for a valid preferred size for panels
	 * with no components.
	 *
	 * @return  Dimension
	 */
	public Dimension getPreferredSize()
	{
		int width  = MIN_WIDTH;
		int height = MIN_HEIGHT;
		
		Dimension pref  =  super.getPreferredSize();
		Insets insets   = getInsets();
		Border border   = getBorder();
		
		if (border instanceof TitledBorder)
		{
			TitledBorder tb = (TitledBorder) border;
			Dimension size  = tb.getMinimumSize(this);
			
			width = Math.max(width, size.width);
		}
		
		// Insets come from the current border, so a 1-pixel line border turns the 10 by 20 minimum
		// into 12 by 22; a titled border first widens it to the title's minimum width.
		width  += insets.left + insets.right;
		height += insets.top + insets.bottom;

		Dimension dim = new Dimension(Math.max(width, pref.width),
			Math.max(height, pref.height));

		// Take into account the fieldwidth/fieldheight properties, if set.
		//
		NXJAttributeSet attr = LayoutPanel.thePanel.getAttributes(this);

		if (attr != null) {
			// fieldwidth is parsed before fieldheight, so a non-numeric fieldwidth throws and is
			// swallowed before fieldheight is applied, leaving the size computed from content and
			// borders.
			try {
				String fieldHeight = (String) attr.getAttribute(
					"fieldheight");
				String fieldWidth = (String) attr.getAttribute(
					"fieldwidth");
				boolean isFieldHeightDefined = attr.isDefinedOrInherited(
					"fieldheight");
				boolean isFieldWidthDefined = attr.isDefinedOrInherited(
					"fieldwidth");

				if (isFieldWidthDefined) {
					dim.width = Math.max(dim.width, Integer.parseInt(fieldWidth));
				}

				if (isFieldHeightDefined) {
					dim.height = Math.max(dim.height, Integer.parseInt(fieldHeight));
				}
			} catch (Throwable t) {
			}
		}
		
		return dim;
	}
	
	
	void setTitle(String title, Font titleFont, Color titleColor,
		String style, Color lineColor, int thickness)
	{
		// Thickness below 1, including 0 or negatives, is raised to 1, and a null line colour
		// becomes gray.
		if (thickness < 1)
			thickness = 1;
		
		if (lineColor == null)
			lineColor = DEFAULT_BORDER_COLOR;
		
		LineBorder border;
		
		// Style matching ignores case; any other value, including null, yields a solid line.
		if ("dashed".equalsIgnoreCase(style))
			border = new DashedBorder(lineColor, thickness);
		else if ("dotted".equalsIgnoreCase(style))
			border = new DottedBorder(lineColor, thickness);
		else
			border = new LineBorder(lineColor, thickness);

		// A null or empty title keeps the bare line border; otherwise the border is wrapped in a
		// TitledBorder using the given font and colour.
		if (title == null || title.length() == 0)
		{
			setBorder(border);
		}
		else
		{
			TitledBorder tb = new TitledBorder(border, title);
			
			tb.setTitleFont(titleFont);
			tb.setTitleColor(titleColor);
			
			setBorder(tb);
		}
	}
}
