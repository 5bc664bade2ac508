/*
 * Shows a group of radio buttons in a layout editor and turns the group into fieldset and table
 * markup for a generated page. setButtons builds one button per semicolon-separated token, where a
 * token is either a caption or caption=value, and gives the buttons the font and colour the panel
 * has at that moment; setFont and setForeground later push changes down to them. doLayout,
 * getPreferredSize and getRuntimeJSP each work out a column count from the widest button and the
 * available width, let a parsable COLUMNS attribute override it, and store it in the shared ncols
 * field, which getNcols reads after forcing a layout. Mouse events on the buttons are redirected
 * to the panel's own handlers, and setTitle installs the border both here and on the Grabber
 * parent.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

class RadioGroup extends JPanel {

	/**
	 * Last string passed to setButtons, with null stored as empty; a new string is compared
	 * against it so that an unchanged list does not rebuild the buttons.
	 */
	private String buttons = "";
	/**
	 * Column count from whichever of doLayout, getPreferredSize or getRuntimeJSP ran last; each of
	 * them overwrites it.
	 */
	private int ncols = 1;

	private final static Border DEFAULT_BORDER = new LineBorder(Color.gray, 1);
	private final static Color DEFAULT_BORDER_COLOR = Color.gray;

	/**
	 * Radio button whose mouse and motion events go to the enclosing group's processing instead of
	 * its own, since neither override calls the superclass handler.
	 */
	class MyRadioButton extends JRadioButton {
		MyRadioButton(String text) {
			super(text);
		}

		public void processMouseEvent(MouseEvent evt) {
			doMouseEvent(evt);
		}

		public void processMouseMotionEvent(MouseEvent evt) {
			doMouseMotionEvent(evt);
		}
	}

	RadioGroup() {
		super();
		// With no layout manager, child placement comes only from the doLayout override below.
		setLayout(null);
	}

	void doMouseEvent(MouseEvent evt) {
		// Runs the panel's own event processing, so listeners registered on the group receive
		// events that arose on a button.
		processMouseEvent(evt);
	}

	void doMouseMotionEvent(MouseEvent evt) {
		processMouseMotionEvent(evt);
	}

	public void doLayout() {
		Dimension d = getSize();
		Component[] components = getComponents();
		Insets insets = getInsets();
		int cell_width = 0;
		int cell_height = 0;
		int x, y;
		NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(this);
		for (int i = 0; i < components.length; i++) {
			Dimension d1 = components[i].getPreferredSize();
			cell_width = Math.max(cell_width, d1.width);
			cell_height = Math.max(cell_height, d1.height);
		}
		d.width -= insets.left + insets.right;
		d.height -= insets.top + insets.bottom;
		// Ceiling of the inner width over the widest button: inner width 250 and widest 100 give
		// (250+99)/100 = 3 columns; a button wider than the space, or having no buttons, gives 1.
		ncols = (cell_width == 0 || cell_width > d.width) ? 1 : (d.width + cell_width - 1) / cell_width;
		// A parsable COLUMNS attribute overrides the computed count; a value that does not parse
		// leaves the computed count in place. A value below 1 gives a single column.
		ncols = Math.max(1, columnsAttribute(attributes, ncols));
		// Each column moves x on by the widest button in that column (index i % ncols), while
		// every button is still sized to the overall widest cell.
		int[] cellWidths = new int[ncols];
		for (int i = 0; i < components.length; i++) {
			Dimension d1 = components[i].getPreferredSize();
			cellWidths[i % ncols] = Math.max(cellWidths[i % ncols], d1.width);
		}

		int col = 0;
		x = insets.left;
		y = insets.top;

		for (int i = 0; i < components.length; i++) {
			components[i].setBounds(x, y, cell_width, cell_height);
			// After the last column of a row, x wraps to the left inset and y moves down one cell
			// height.
			if (col == ncols - 1) {
				x = insets.left;
				y += cell_height;
				col = 0;
			} else {
				x += cellWidths[col++];
			}
		}
	}

	/**
	 * The COLUMNS attribute's count when it is set and parses; otherwise the computed count.
	 */
	private static int columnsAttribute(NXJAttributeSet attributes, int computed) {
		if (attributes.isDefinedOrInherited(XAttribute.COLUMNS)) {
			String columns = (String) attributes.getAttribute(XAttribute.COLUMNS);
			try {
				return Integer.parseInt(columns);
			} catch (Throwable t) {
			}
		}
		return computed;
	}

	public Dimension getPreferredSize() {
		Border border = getBorder();
		Component[] components = getComponents();
		Insets insets;
		int cell_width = 0;
		int cell_height = 0;
		NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(this);
		// x and y start at 1 and act as lower bounds on the result; fieldwidth and fieldheight, or
		// the WIDTH attribute, can raise them.
		int x = 1;
		int y = 1;
		boolean fromP2C = false;
		// Both values are parsed in one try, so a bad fieldheight still keeps a parsed fieldwidth,
		// while a bad fieldwidth leaves both at 1.
		if (attributes.isDefinedOrInherited("fieldwidth")) {
			String fieldwidth = (String) attributes.getAttribute("fieldwidth");
			String fieldheight = (String) attributes.getAttribute("fieldheight");
			try {
				x = Integer.parseInt(fieldwidth);
				y = Integer.parseInt(fieldheight);
			} catch (Exception e) {
			}
		} else if (getParent() instanceof Grabber) {
			x = HTML.getIntegerAttributeValue(attributes, HTML.Attribute.WIDTH, 1);
			fromP2C = true;
		}

		// An empty group gets a placeholder size: the field size when set, else the title width
		// plus 10 by 100, else 50 by 100.
		if (components.length == 0) {
			if (attributes.isDefinedOrInherited("fieldwidth")) {
				return new Dimension(x, y);
			} else if (border instanceof TitledBorder) {
				TitledBorder titledBorder = (TitledBorder) border;
				return new Dimension(titledBorder.getMinimumSize(this).width + 10, 100);
			} else {
				return new Dimension(50, 100);
			}
		}

		for (int i = 0; i < components.length; i++) {
			Dimension d = components[i].getPreferredSize();
			cell_width = Math.max(cell_width, d.width);
			cell_height = Math.max(cell_height, d.height);
		}
		insets = getInsets();
		if (border instanceof TitledBorder) {
			TitledBorder titledBorder = (TitledBorder) border;
			int fw = titledBorder.getMinimumSize(this).width;
			// Widens to fit the title text plus 10 pixels.
			x = Math.max(fw + 10, x);
		}

		// Unlike doLayout, the count is taken against the whole width x with no insets subtracted.
		ncols = (cell_width == 0 || cell_width > x) ? 1 : (x + cell_width - 1) / cell_width;

		// The loop sums preferred widths per row of ncols, folding each finished row into
		// maxRowWidth when the next row starts; the last row is compared after the loop. A COLUMNS
		// of 0 makes i % ncols throw ArithmeticException, which is caught with ncols left at 0; a
		// value that does not parse keeps the computed count.
		if (attributes.isDefinedOrInherited(XAttribute.COLUMNS)) {
			String columns = (String) attributes.getAttribute(XAttribute.COLUMNS);
			try {
				ncols = Integer.parseInt(columns);

				int rowWidth = 0, maxRowWidth = 0;

				for (int i = 0; i < components.length; i++) {
					if (i % ncols == 0) {
						maxRowWidth = Math.max(rowWidth, maxRowWidth);
						rowWidth = 0;
					}

					rowWidth += components[i].getPreferredSize().width;
				}

				x = Math.max(x, Math.max(rowWidth, maxRowWidth) + insets.left + insets.right);
			} catch (Throwable t) {
			}
		}

		// Zero columns fall back to one column exactly as wide as the widest button plus the
		// insets.
		if (ncols == 0) {
			ncols = 1;
			x = cell_width + insets.left + insets.right;
		}

		// Grabber-hosted groups are sized as one row holding every button: 4 buttons of width 60
		// give 240 plus insets.
		if (fromP2C) {
			x = (components.length * cell_width) + insets.left + insets.right;
		}

		// Rows are rounded up: 5 buttons in 2 columns make 3 rows, so the height is at least the
		// insets plus 3 cell heights.
		int nrows = (components.length + ncols - 1) / ncols;
		y = Math.max(y, insets.top + insets.bottom + (nrows * cell_height));
		return new Dimension(x, y);
	}

	public int getNcols() {
		// When invalid, the panel is first given its preferred size, or the size of a DivPanel
		// parent's absolute bounds, so doLayout counts columns against that width.
		if (!isValid()) {
			Dimension d = getPreferredSize();
			JComponent parent = (JComponent) getParent();
			if (parent instanceof DivPanel) {
				Rectangle bounds = ((DivPanel) parent).getAbsoluteBounds();
				d.width = bounds.width;
				d.height = bounds.height;
			}
			setSize(d);
		}
		doLayout();
		return ncols;
	}

	/**
	 * Writes a fieldset for the group: an optional legend from RADIO_TITLE, then a table with one
	 * cell per button token, ncols cells per row, and a filler row for the rest of the field
	 * height. level sets the indentation, and nested content uses level+1 to level+4.
	 */
	void getRuntimeJSP(StringBuilder buffer, NXJAttributeSet attributes, int level, HTMLParser parser,
			boolean legacy) {
		String caption;
		Color color;
		NXJAttributeSet tmpSet = (NXJAttributeSet) attributes.copyAttributes();
		// The fieldset carries no id; the id is used instead as the name of each radio input.
		tmpSet.removeAttribute(HTML.Attribute.ID);
		HTMLParser.addTagToBuffer(this, buffer, level, HTMLParser.FIELDSET_TAG, tmpSet, false, true);

		/* now add the caption string as a legend */

		caption = (String) attributes.getAttribute(XAttribute.RADIO_TITLE);
		color = (Color) attributes.getAttribute(StyleConstants.Foreground);
		String cl = (String) attributes.getAttribute(HTML.Attribute.CLASS);
		boolean hasClass = (cl != null && cl.length() != 0);
		if (caption != null && caption.length() != 0) {
			boolean doEscape = true;
			// With localization, legacy output translates the caption now and then escapes it,
			// while other output turns it into a lookup call expression left unescaped; without
			// localization it is only escaped.
			if (LayoutPanel.thePanel.localized) {
				if (legacy) {
					caption = TagManager.getLocalizedString(caption);
				} else {
					caption = HTMLParser.createGetLocalizedStringCall(caption);
					doEscape = false;
				}
			}

			if (doEscape) {
				caption = HTMLParser.escape(caption, true);
			}

			HTMLParser.indentBuffer(buffer, level + 1);
			buffer.append("<legend>");
			// With a class, the caption is wrapped in a span of that class and, when a foreground
			// is set, an inline colour style.
			if (hasClass) {
				buffer.append("<span class=\"");
				buffer.append(cl);
				buffer.append("\"");
				if (attributes.isDefinedOrInherited(StyleConstants.Foreground))
					buffer.append("style=\"Color: " + ColorChooser.colorToString(color) + "\"");
				buffer.append(">");
			}
			buffer.append(caption);
			if (hasClass) {
				buffer.append("</span>");
			}
			buffer.append("</legend>\n");
		}

		HTMLParser.indentBuffer(buffer, level + 1);
		buffer.append("<table border=\"0\">\n");

		String buttonString = (String) attributes.getAttribute(XAttribute.BUTTONS);
		boolean useLegacyFunctions = false;

		// This flag becomes the button method's legacy parameter and is true only for localized
		// non-legacy output, the case that emits lookup calls for captions.
		if (LayoutPanel.thePanel.localized && !legacy) {
			useLegacyFunctions = true;
		}

		// Sizing repeats doLayout's column count, but takes fieldwidth and fieldheight when they
		// parse and uses a titled border's own insets.
		Dimension d = getSize();
		Component[] components = getComponents();
		Insets insets;
		int cell_width = 0;
		int cell_height = 0;
		Border border = getBorder();

		insets = getInsets();
		if (border instanceof TitledBorder) {
			insets = ((TitledBorder) border).getBorderInsets(this);
		}

		Object fw = attributes.getAttribute("fieldwidth");
		if (fw != null) {
			try {
				d.width = Integer.parseInt(fw.toString());
			} catch (NumberFormatException e) {
			}
		}
		fw = attributes.getAttribute("fieldheight");
		if (fw != null) {
			try {
				d.height = Integer.parseInt(fw.toString());
			} catch (NumberFormatException e) {
			}
		}
		for (int i = 0; i < components.length; i++) {
			Dimension d1 = components[i].getPreferredSize();
			cell_width = Math.max(cell_width, d1.width);
			cell_height = Math.max(cell_height, d1.height);
		}

		d.width -= insets.left + insets.right;
		d.height -= insets.top + insets.bottom;

		ncols = (cell_width == 0 || cell_width > d.width) ? 1 : (d.width + cell_width - 1) / cell_width;

		ncols = Math.max(1, columnsAttribute(attributes, ncols));

		// Each token becomes a cell; a row is closed after ncols cells or after the last token,
		// and totalHeight counts one cell height per row opened.
		if (buttonString != null) {
			/*
			 * now for the entries!!
			 */
			StringTokenizer tokz = new StringTokenizer(buttonString, ";");
			int col = 0;
			int totalHeight = cell_height;
			HTMLParser.indentBuffer(buffer, level + 2);
			buffer.append("<tr style=\"height: ");
			buffer.append(cell_height);
			buffer.append("\">\n");

			while (tokz.hasMoreTokens()) {
				String token = tokz.nextToken();
				HTMLParser.indentBuffer(buffer, level + 3);
				buffer.append("<td>\n");
				getRuntimeJSPForButton(buffer, token, attributes, level + 4, parser, useLegacyFunctions, false);
				buffer.append("\n");
				HTMLParser.indentBuffer(buffer, level + 2);
				buffer.append("</td>\n");
				if (!tokz.hasMoreTokens()) {
					HTMLParser.indentBuffer(buffer, level + 2);
					buffer.append("</tr>\n");
				} else if (col == ncols - 1) {
					HTMLParser.indentBuffer(buffer, level + 2);
					buffer.append("</tr>\n");
					buffer.append("<tr style=\"height: ");
					buffer.append(cell_height);
					buffer.append("\">\n");
					totalHeight += cell_height;
					col = 0;
				} else {
					col++;
				}
			}

			// Filler row for the leftover height: field height 200 less insets of 20, with 3 rows
			// of 25, gives adj 105; a negative remainder is written too.
			int adj = d.height - totalHeight;
			if (adj != 0) {
				buffer.append("<tr style=\"height: ");
				buffer.append(adj);
				buffer.append("\"> <td></td></tr>");
			}
		}
		HTMLParser.indentBuffer(buffer, level + 1);
		buffer.append("</table>\n");
		HTMLParser.indentBuffer(buffer, level);
		buffer.append("</fieldset>\n");
	}

	/********************************************************
	 * generate the JSP for a radio button
	 ********************************************************/

	void getRuntimeJSPForButton(StringBuilder buffer, String caption, NXJAttributeSet baseAttributes, int level,
			HTMLParser parser, boolean legacy, boolean isNobr) {
		// Splits the token at its first '=': "Yes=1" gives label Yes and value 1, while "Yes"
		// alone is used for both.
		int index = caption.indexOf('=');
		String tmp;
		String value;
		if (index == -1) {
			tmp = caption;
			value = caption;
		} else {
			tmp = caption.substring(0, index);
			value = caption.substring(index + 1);
		}

		// Here legacy is true for localized non-legacy output (see getRuntimeJSP) and yields a
		// lookup call; otherwise the label is translated now and escaped.
		if (legacy) {
			caption = HTMLParser.createGetLocalizedStringCall(tmp);
		} else {
			caption = HTMLParser.escape(TagManager.getLocalizedString(tmp), true);
		}

		NXJAttributeSet tmpSet = (NXJAttributeSet) baseAttributes.copyAttributes();
		/*
		 * the input is named after the group's id so that all buttons of the
		 * group form one radio group.
		 */

		String value2 = (String) baseAttributes.getAttribute(HTML.Attribute.ID);
		tmpSet.addAttribute(HTML.Attribute.NAME, value2);
		tmpSet.addAttribute(HTML.Attribute.TYPE, "radio");
		tmpSet.addAttribute(HTML.Attribute.VALUE, value);
		// The id and the border attributes are not carried onto each input.
		tmpSet.removeAttribute(HTML.Attribute.ID);
		tmpSet.removeAttribute("border-width");
		tmpSet.removeAttribute("border-style");

		/* now add the input element... */

		HTMLParser.addTagToBuffer(this, buffer, level + 1, HTML.Tag.INPUT, tmpSet, false, true);
		/* now add the style element for the span */
		boolean started = false;
		// Collects inline style declarations; started tells addStyleToBuffer whether one has
		// already been written.
		StringBuilder styleBuffer = new StringBuilder();
		if (baseAttributes.isDefinedOrInherited(StyleConstants.Bold)
				&& StyleConstants.isBold(baseAttributes)) {
			HTMLParser.addStyleToBuffer(styleBuffer, "font-weight: bold", started, level, isNobr);
			started = true;
		}
		if (baseAttributes.isDefinedOrInherited(StyleConstants.Italic)
				&& StyleConstants.isItalic(baseAttributes)) {
			HTMLParser.addStyleToBuffer(styleBuffer, "font-style: italic", started, level, isNobr);
			started = true;
		}

		String family = (String) baseAttributes.getAttribute(StyleConstants.FontFamily);
		if (baseAttributes.isDefinedOrInherited(StyleConstants.FontFamily)) {
			family = HTMLParser.mapFontFamilyToHTML(family);
			HTMLParser.addStyleToBuffer(styleBuffer, "font-family: " + family, started, level, isNobr);
			started = true;
		}
		if (baseAttributes.isDefinedOrInherited(StyleConstants.FontSize)) {
			Integer size = (Integer) baseAttributes.getAttribute(StyleConstants.FontSize);
			HTMLParser.addStyleToBuffer(styleBuffer, "font-size: " + size.toString() + "px", started, level, isNobr);
			started = true;
		}

		if (baseAttributes.isDefinedOrInherited(StyleConstants.Foreground)) {
			Color color = (Color) baseAttributes.getAttribute(StyleConstants.Foreground);
			HTMLParser.addStyleToBuffer(styleBuffer, "color : " + ColorChooser.colorToString(color), started, level, isNobr);
			started = true;
		}

		String cl = (String) baseAttributes.getAttribute(HTML.Attribute.CLASS);
		if (cl != null && cl.length() != 0) {
			// A preceding style attribute gets its closing quote before class is added; whichever
			// attribute comes last is left open, and the quote written with the span closes it.
			if (started) {
				styleBuffer.append("\" ");
			}
			started = true;
			styleBuffer.append(" class=\"");
			styleBuffer.append(cl);
		}
		if (started) {
			buffer.append("<span ");
			buffer.append(styleBuffer);
			buffer.append("\">");
		}
		buffer.append("<nobr>");
		buffer.append(caption);
		buffer.append("</nobr>\n");
		if (started) {
			buffer.append("</span>");
		}
	}

	/**
	 * Predicts whether the buttons still fit after changing the size by deltaW and deltaH, by
	 * replaying the grid placement at the new size. Keeping or growing the width while growing the
	 * height is accepted at once; a zero height change is still checked.
	 */
	boolean isResizeValid(int deltaW, int deltaH) {
		if (deltaW >= 0 && deltaH > 0) {
			return true;
		}

		Dimension d = getSize();

		int newWidth = d.width + deltaW;
		int newHeight = d.height + deltaH;

		Component[] components = getComponents();
		Insets insets;

		int cell_width = 0;
		int cell_height = 0;

		for (int i = 0; i < components.length; i++) {
			Dimension d1 = components[i].getPreferredSize();
			cell_width = Math.max(cell_width, d1.width);
			cell_height = Math.max(cell_height, d1.height);
		}

		insets = getInsets();

		d.width = newWidth - (insets.left + insets.right);

		// Without COLUMNS, the count is the floor of the new full width over the widest button:
		// newWidth 250 and widest 80 give 3.
		int columnCount = columnsAttribute(LayoutPanel.thePanel.getAttributes(this),
				(cell_width == 0) ? 1 : (newWidth / cell_width));

		// Refuses the resize rather than divide by zero when COLUMNS is below 1.
		if (columnCount < 1) {
			return false;
		}

		int[] cellWidths = new int[columnCount];
		for (int i = 0; i < components.length; i++) {
			Dimension d1 = components[i].getPreferredSize();
			cellWidths[i % columnCount] = Math.max(cellWidths[i % columnCount], d1.width);
		}

		int col = 0;
		int x = insets.left;
		int y = insets.top;

		for (int i = 0; i < components.length; i++) {
			// A cell fails when its last pixel column plus the right inset, or its last pixel row,
			// passes the new size.
			if ((x + cellWidths[col] - 1 + insets.right) > newWidth) {
				return false;
			}
			if ((y + cell_height - 1) > newHeight) {
				return false;
			}

			if (col == columnCount - 1) {
				x = insets.left;
				y += cell_height;
				col = 0;
			} else {
				x += cellWidths[col++];
			}
		}

		return true;
	}

	void setButtons(String p) {

		/*
		 * First check to see if anything has actually changed: if not don't
		 * reset them!!
		 */

		if (!buttons.equals(p)) {

			// Font and colour are read before removeAll so the new buttons match the panel's
			// current settings.
			Font f = getFont();
			Color color = getForeground();

			/* okay first remove all old buttons */
			buttons = (p == null) ? "" : p;
			// A null p never equals the stored string, so it always clears the buttons, and
			// storing empty for it keeps the next equals call from failing on null.
			removeAll();
			if (p != null) {
				StringTokenizer tokz = new StringTokenizer(p, ";");
				String caption;

				while (tokz.hasMoreTokens()) {
					int index;
					String tmp = tokz.nextToken();
					// Only the part before '=' is shown on the button; the value appears only in
					// the generated markup.
					index = tmp.indexOf("=");
					if (index == -1) {
						caption = tmp;
					} else {
						caption = tmp.substring(0, index);
					}
					MyRadioButton button = new MyRadioButton(caption);
					// Transparent, non-opaque buttons let the group's background and border show
					// through.
					button.setBackground(new Color(0, 0, 0, 0));
					button.setOpaque(false);
					button.setFont(f);
					button.setForeground(color);
					add(button);
				}
			}
		}
		// Revalidates even when the list is unchanged.
		revalidate();
	}

	public void setFont(Font f) {
		super.setFont(f);
		// Passes the font to every current button; buttons made later by setButtons take it from
		// getFont.
		Component[] components = getComponents();

		for (int i = 0; i < components.length; i++) {
			components[i].setFont(f);
		}
	}

	public void setForeground(Color c) {
		super.setForeground(c);
		Component[] components = getComponents();

		for (int i = 0; i < components.length; i++) {
			components[i].setForeground(c);
		}
	}

	void setTitle(String title, Font font, Color fontColor, String style, Color color, int width, boolean clearOld) {
		// Border width is at least 1 and a null colour becomes gray; dashed and dotted pick those
		// border types, and any other style gives a solid line.
		if (width < 1) {
			width = 1;
		}
		Border border = null;
		if (color == null) {
			color = DEFAULT_BORDER_COLOR;
		}
		if ("dashed".equalsIgnoreCase(style)) {
			border = new DashedBorder(color, width);
		} else if ("dotted".equalsIgnoreCase(style)) {
			border = new DottedBorder(color, width);
		} else {
			border = new LineBorder(color, width);
			/* Others, such as solid */
		}
		// A title wraps the border in a TitledBorder, which getPreferredSize uses for width and
		// getRuntimeJSP for insets.
		if (title == null || title.length() == 0) {
			setBorder(border);
		} else {
			TitledBorder tborder = new TitledBorder(border, title);
			tborder.setTitleFont(font);
			tborder.setTitleColor(fontColor);
			setBorder(tborder);
		}
		// The parent must be a Grabber or absent, since the cast throws otherwise; it is handed
		// the final border, titled or not.
		Grabber p2cParent = (Grabber) getParent();
		if (p2cParent != null) {
			p2cParent.setComponentBorder(getBorder());
		}
		revalidate();
	}

}
