/*
 * Designer list shown in a scroll pane whose scrollbars are always visible, backed by a plain
 * growable model that addItem fills. Only in multiple-selection mode does it produce runtime HTML:
 * an applet tag for ListApplet whose parameters come from its layout attributes. In
 * single-selection mode that method returns null. Includes and links are always empty, the init
 * call is null, and no attribute setters are generated.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.applets.MultiList;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

class SizeableList extends JScrollPane implements InternalJavaScriptObject {

	boolean multipleSelections;

	public SizeableList() {
		// The MyList becomes the viewport's view, which is why addItem and setMultipleSelections
		// read it back as viewport component 0.
		super(new MyList(), VERTICAL_SCROLLBAR_ALWAYS, HORIZONTAL_SCROLLBAR_ALWAYS);
	}

	/**
	 * Items are appended at the end of the model and duplicates are kept.
	 */
	public void addItem(Object item) {
		((MyList)getViewport().getComponent(0)).add(item);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getIncludes(boolean rewriteURL)
	{
		return "";
	}

	/**
	 * {@inheritDoc}
	 */
	public String getInitializationCall(boolean rewriteURL) 
	{
		return (null);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getLinks(boolean rewriteURL) {
		return "";
	}

	public String getRuntimeHTML(boolean rewriteURL, Dimension refRes) {
		// Runtime HTML is generated only for multiple selection lists.
		if (!multipleSelections) return (null); 
		StringBuffer result = new StringBuffer();
		NXJAttributeSet attr = LayoutPanel.thePanel.getAttributes(this);
		String style = "";
		Color bg = (Color)attr.getAttribute(StyleConstants.Background);
		Color fg = (Color)attr.getAttribute(StyleConstants.Foreground);
		String face = (String)attr.getAttribute(StyleConstants.FontFamily);
		// StyleConstants.getFontSize falls back to a default size, so the font-size param is
		// always written.
		int  size = StyleConstants.getFontSize(attr);
		if (StyleConstants.isBold(attr)) {
			// The style ends up as "bold ", "italic", or "bold italic" when both are set.
			style += "bold ";
		}
		if (StyleConstants.isItalic(attr)) {
			style += "italic";
		}
		result.append("<applet name=\"");
		result.append(LayoutPanel.thePanel.getDisplayName(this));
		result.append("\" width=\"");
		// The applet is sized from refRes, not from the list's own size.
		result.append(refRes.width);
		result.append("\" height=\"");
		result.append(refRes.height);
		result.append("\" code=\"com/torrovo/nxj/applets/ListApplet.class\"");
		String debug = System.getProperty("unify.debugApplets");
		// When unify.debugApplets is set, classes load from that directory as the codebase;
		// otherwise they load from lib/nxjapplets.jar under unify.home.
		if (debug == null) {
			String home = System.getProperty("unify.home");
			String archive = home + "/lib/nxjapplets.jar";
			result.append(" archive=\"file:///");
			result.append(archive);
			result.append("\"");
		}
		else {
			result.append(" codebase=\"file:///");
			result.append(debug);
			result.append("\"");
		}
		result.append(">");
		if (face != null) {
			result.append("<param name=\"font-family\" value=\"");
			result.append(face);
			result.append("\">");
		}
		if (style.length() != 0) {
			result.append("<param name=\"font-style\" value=\"");
			result.append(style);
			result.append("\">");
		}
		result.append("<param name=\"font-size\" value=\"");
		result.append(size);
		result.append("\">");
		if (bg != null) {
			result.append("<param name=\"background\" value=\"");
			result.append(ColorChooser.colorToString(bg));
			result.append("\">");
		}
		if (fg != null) {
			result.append("<param name=\"foreground\" value=\"");
			result.append(ColorChooser.colorToString(fg));
			result.append("\">");
		}
		String options = (String)attr.getAttribute(XAttribute.OPTIONS);
		if (LayoutPanel.thePanel.localized) {
			// Localization runs before the null check, so its result decides whether a values
			// param is written.
			options = TagManager.getLocalizedList(options);
		}
		if (options != null) {
			result.append("<param name=\"values\" value=\"");
			result.append(options);
			result.append("\">");
		}
		result.append("</applet>");
		return result.toString();
	}

	public void appendAttributeSetters(
		StringBuilder result,
		String indent,
		AttributeSet as,
		String handle,
		Dimension refRes) {
	
	}
	
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// Width is reset to 100 px before the attributes are read, so without fieldwidth the list
		// ignores its content width. Height keeps Swing's value unless fieldheight is set.
		d.width = 100;		// allow list to shrink small if needed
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
	
	void setMultipleSelections(boolean isMulti) {
		// The renderer is only replaced when the mode actually changes.
		if (isMulti != multipleSelections) {
			MyList l = (MyList)getViewport().getComponent(0);
			// Use the MultiList renderer for multiple selections
			if (isMulti) {
				l.setCellRenderer(new MultiList.MyRenderer());
			}
			else {
				l.setCellRenderer(new DefaultListCellRenderer());
			}
			multipleSelections = isMulti;
		}
	}


	public static class MyList extends JList {
		public MyList() {
			super(new Model());
		}
		void add(Object item) {
			((Model)getModel()).data.add(item);
		}
		static class Model extends AbstractListModel {
			ArrayList data = new ArrayList();
			public int getSize() {
				return data.size();
			}
			public Object getElementAt(int i) {
				return data.get(i);
			}
		}
	}

}
