/*
 * A tabbed pane for a page-layout editor that takes its tab colours, fonts and background images
 * from style-sheet rules and writes the markup, script and stylesheet links for the runtime page.
 * One of three UIs draws it: a basic tab UI whose text uses style-sheet fonts, a theme UI used
 * when an XP theme name is set, and an "elevator" UI that stacks full-width buttons with the
 * selected page opened below its button. Style lookups go through the style attributes of
 * LayoutPanel.thePanel, and generated HTML comes from the same panel's attribute set. Elevator
 * geometry uses fontHeight + 12 as the button height in preferred size, bounds, painting, hit
 * testing and layout, so these must change together.
 */
package com.torrovo.nxj.ide.layout;

import com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.TabbedPane;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

class Notebook extends TabbedPane implements InternalJavaScriptObject {

	/**
	 * Changed only through setElevator, which also swaps the UI; font lookups, preferred size, the
	 * generated init call and hasFullRowOfTabs read it.
	 */
	private boolean elevator = false;

	/**
	 * Selectors for colour and font lookups; background images in normal mode use the
	 * "selected_tab_header" and "unselected_tab_header" selectors instead.
	 */
	private static final String SELECTED_TAB_CLASS = "SELECTED_TAB";

	private static final String UNSELECTED_TAB_CLASS = "UNSELECTED_TAB";

	private static final String SELECTED_ELEVATOR_CLASS = "SELECTED_ELEVATOR_TAB";

	private static final String UNSELECTED_ELEVATOR_CLASS = "UNSELECTED_ELEVATOR_TAB";

	private static final int MIN_WIDTH = 50;

	private static final int MIN_CONTENT_HEIGHT = 50;

	private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	private static final int BUTTON_INSET = 6;

	/**
	 * Set once in the static initializer; getIncludes (preview) and getInitializationCall build
	 * file URLs from it.
	 */
	private static String COMPONENTS_DIR;

	static {
		// With unify.maint set, the sierra/web-app/unify folder under it is used; otherwise
		// unify.home must be set, or replace on null fails class initialization. Backslashes
		// become slashes so the later file URLs are well formed.
		String defLoc = System.getProperty("unify.maint");
		if (defLoc == null) {
			defLoc = System.getProperty("unify.home").replace('\\', '/');
			COMPONENTS_DIR = defLoc + "/web-app/unify";
		} else {
			defLoc = defLoc.replace('\\', '/');
			COMPONENTS_DIR = defLoc + "/sierra/web-app/unify";
		}
	}

	/**
	 * A new notebook is never in elevator mode; the XP theme name decides between the theme UI and
	 * the basic style-sheet UI.
	 */
	Notebook() {
		if (IDE.getXPThemeName() != null)
			setUI(new XPNotebookUI());
		else
			setUI(new NotebookUI());
	}

	/**
	 * The first call opens the attribute and later calls add "; ", e.g. `style="border-width:1`
	 * then `; border-style:solid`; the caller must append the closing quote.
	 */
	static void addStyleToBuffer(StringBuilder buffer, String style, boolean addSeparator) {
		if (addSeparator)
			buffer.append("; ");
		else
			buffer.append("style=\"");
		buffer.append(style);
	}

	/**
	 * Writes three setter statements for the variable, e.g. varName "nb" gives
	 * `nb.suppressAttribute("name");`; the jslinks value is winxp.css unless a "stylesheets"
	 * attribute is defined.
	 */
	public void appendAttributeSetters(StringBuilder sb, String indent,
			AttributeSet a, String varName, Dimension dim) {
		sb.append(indent);
		sb.append(varName);
		sb.append(".suppressAttribute(\"name\");\n");
		sb.append(indent);
		sb.append(varName);
		sb
				.append(".addAttribute(\"jsinclude\",\"NXJNotebook.js\");\n");
		String sheet = "winxp.css";
		if (a.isDefined("stylesheets"))
			sheet = (String) a.getAttribute("stylesheets");
		sb.append(indent);
		sb.append(varName);
		sb
				.append(".addAttribute(\"jslinks\",\"");
		sb.append(sheet);
		sb.append("\");\n");

	}

	/**
	 * Scans the selector's attributes linearly, comparing each key's toString with attName, and
	 * returns the value's toString, so the result is a String or null. Null also comes back when
	 * the panel has no rule for the selector.
	 */
	private static Object getAttributeFromStyleSheet(String selName,
			String attName, JComponent comp) {

		AttributeSet styleSheet = LayoutPanel.thePanel.getStyleAttributes(
				selName, comp);
		if (styleSheet == null)
			return null;
		Enumeration en = styleSheet.getAttributeNames();
		while (en.hasMoreElements()) {
			Object key = en.nextElement();
			String name = key.toString();
			String value = styleSheet.getAttribute(key).toString();
			if (name.equals(attName))
				return value;
		}
		return null;

	}

	/**
	 * The selected tab reads the SELECTED_TAB rule and others the UNSELECTED_TAB rule; with no
	 * colour the superclass colour is used.
	 */
	public Color getBackgroundAt(int index) {
		Color color = getColorFromStyleSheet(true, getSelectedIndex() == index);
		return color == null ? super.getBackgroundAt(index) : color;
	}

	/**
	 * With no background-image rule the default icon is loaded. A value such as "url(tab.gif)" has
	 * '(' at 3 and ')' at 11, giving "tab.gif". "none" in any case with no parentheses returns
	 * null, which the painters take as "fill with colour". Any other text without parentheses goes
	 * whole to LayoutPanel.getIcon.
	 */
	static ImageIcon getBackgroundImageFromStyleSheet(JComponent comp,
			boolean selected, boolean elevator, String defaultIcon) {

		String sheetName;
		if (elevator)
			sheetName = selected ? SELECTED_ELEVATOR_CLASS
					: UNSELECTED_ELEVATOR_CLASS;
		else
			sheetName = selected ? "selected_tab_header" : "unselected_tab_header";
		Object obj = getAttributeFromStyleSheet(sheetName, "background-image",
				comp);
		if (obj == null)
			return IconFactory.loadIcon(defaultIcon);
		String s = obj.toString();
		int begin = s.indexOf('(');
		int end = s.indexOf(')');
		if (begin == -1 || end == -1 || begin >= end) {
			if (s.equalsIgnoreCase("none"))
				return null;
		} else
			s = s.substring(begin + 1, end);
		return LayoutPanel.getIcon(s);
	}

	/**
	 * Ignores elevator mode; callers fall back to the superclass colour when this yields null.
	 */
	private Color getColorFromStyleSheet(boolean background, boolean selected) {

		String attName = background ? "background-color" : "color";
		String sheetName = selected ? SELECTED_TAB_CLASS : UNSELECTED_TAB_CLASS;
		Object obj = getAttributeFromStyleSheet(sheetName, attName, this);
		return ColorChooser.stringToColor((String) obj);

	}

	/**
	 * Element i is the component of tab i. The array is a JComponent[], so a page that is not a
	 * JComponent raises ArrayStoreException.
	 */
	public Component[] getComponentsInTabOrder() {
		int count = getTabCount();
		Component[] components = new JComponent[count];
		for (int i = 0; i < count; i++)
			components[i] = getComponentAt(i);
		return components;
	}

	/**
	 * Starts from the component font and changes only what the rule defines. font-size must be a
	 * bare integer: "12" sets 12, while "12px" fails to parse and keeps the current size. Bold and
	 * italic/oblique are only ORed in, so "normal" never clears a style the base font already has.
	 */
	private Font getFontFromStyleSheet(boolean selected) {
		String sheetName;
		if (elevator)
			sheetName = selected ? SELECTED_ELEVATOR_CLASS
					: UNSELECTED_ELEVATOR_CLASS;
		else
			sheetName = selected ? SELECTED_TAB_CLASS : UNSELECTED_TAB_CLASS;
		Font f = getFont();
		int size = f.getSize();
		int style = f.getStyle();
		String family = (String) getAttributeFromStyleSheet(sheetName,
				"font-family", this);
		String weight = (String) getAttributeFromStyleSheet(sheetName,
				"font-weight", this);
		String strSize = (String) getAttributeFromStyleSheet(sheetName,
				"font-size", this);
		String fontStyle = (String) getAttributeFromStyleSheet(sheetName,
				"font-style", this);
		if (family == null)
			family = f.getFamily();
		if (strSize != null)
			try {
				size = Integer.parseInt(strSize);
			} catch (NumberFormatException e) {
				// ignore the font size
			}
		if ("bold".equals(weight))
			style = style | Font.BOLD;
		if ("oblique".equals(fontStyle) || "italic".equals(fontStyle))
			style = style | Font.ITALIC;
		return new Font(family, style, size);
	}

	/**
	 * Under the XP theme the style sheet is ignored for text colour.
	 */
	public Color getForegroundAt(int index) {
		if (IDE.getXPThemeName() != null)
			return super.getForegroundAt(index);
		Color color = getColorFromStyleSheet(false, getSelectedIndex() == index);
		return color == null ? super.getForegroundAt(index) : color;
	}

	/**
	 * Preview points the script tag at the local components folder; otherwise it emits a
	 * server-page expression that resolves the client script URL per request.
	 */
	public String getIncludes(boolean preview) {
		String componentsURL = preview ? "file:///" + COMPONENTS_DIR + "/NXJNotebook.js"
				: "<%=com.torrovo.nxj.awebServlet.Runtime.getClientJSCommonURL((HttpServletRequest)request)%>/unify/NXJNotebook.js";
		StringBuilder sb = new StringBuilder();
		sb.append("<script language=\"javascript\" src=\"");
		sb.append(componentsURL);
		sb.append("\"> </script>\n");
		return sb.toString();

	}

	/**
	 * Builds one script statement that registers a new NXJNotebook under the notebook ID, e.g. for
	 * ID "nb1" with tabs A and B: `window.namesToComponents["nb1"] = new NXJNotebook("nb1", new
	 * Array("A","B"), ...`, followed by the components folder URL, the static content URL and the
	 * elevator flag. The components URL is a file URL whether or not preview is set.
	 */
	public String getInitializationCall(boolean preview) {
		String name = getRuntimeNotebookName(preview);
		LayoutPanel.thePanel.getAttributes(this);
		StringBuilder sb = new StringBuilder();
		JComponent parent = (JComponent) getParent();
		Rectangle bounds = parent instanceof DivPanel ? ((DivPanel) parent)
				.getAbsoluteBounds() : getBounds();
		FontMetrics fm = getFontMetrics(getFont());
		int fontHeight = fm.getHeight();
		int tabHeight = fontHeight + 12;

		String componentsURL = "file:///" + COMPONENTS_DIR;
		String staticContentURL = getStaticContentURL();
		sb.append("window.namesToComponents[\"");
		sb.append(name);
		sb.append("\"] = new NXJNotebook(\"");
		sb.append(name);
		sb.append("\", new Array(");

		// Titles are listed by child index, so children and tabs are expected to match one to one.
		int count = getComponentCount();
		for (int i = 0; i < count; i++) {
			sb.append("\"");
			sb.append(getTitleAt(i));
			sb.append("\"");
			if (i < count - 1)
				sb.append(",");
		}
		sb.append("),  \"");
		sb.append(componentsURL);
		sb.append("\",  \"");
		sb.append(staticContentURL);
		sb.append("\", ");
		sb.append(elevator ? "true" : "false");
		sb.append(");");
		return sb.toString();

	}

	/**
	 * A link is emitted only when "menustylesheet" names one of the project's CSS files. Project
	 * names are compared after dropping everything up to the first slash: "css\menu.css" becomes
	 * "css/menu.css" and then "menu.css". A name without a slash is kept whole, because indexOf
	 * gives -1 and substring starts at 0. A missing, empty or unknown name returns "".
	 */
	public String getLinks(boolean preview) {
		Object obj = LayoutPanel.thePanel.getAttributes(this).getAttribute(
				"menustylesheet");
		String value = null;
		String[] sheets = Project.currentProject.getCSSNames();
		HashSet nameSet = new HashSet();
		for (int i = 0; i < sheets.length; i++) {
			String thisName = sheets[i].replace('\\', '/');
			nameSet.add(thisName.substring(thisName.indexOf('/') + 1));
		}
		if (obj != null) {
			value = (String) obj;

			if (value == null || value.length() == 0)
				return "";

			if (!nameSet.contains(value.replace('\\', '/')))
				return "";

		} else
			return "";

		String path = preview ? HTMLParser.getPreviewURL(value)
				: HTMLParser.createGetLocalizedURLCall(value);
		return "<link href=\"" + path
				+ "\" rel=\"stylesheet\" type=\"text/css\">\n";
	}

	/**
	 * Emits an outer div with the notebook ID, an optional class and an inline style, then each
	 * page's HTML in tab order through the panel parser. Width and height are always added, so the
	 * style attribute is always opened and closed.
	 */
	public String getRuntimeHTML(boolean preview, Dimension dim) {

		String name = getRuntimeNotebookName(preview);
		StringBuilder sb = new StringBuilder();
		boolean styleStarted = false;
		boolean useNormalBorder = false;
		NXJAttributeSet aset = LayoutPanel.thePanel.getAttributes(this);
		sb.append("<div id=\"");
		sb.append(name);
		sb.append("\"");

		String borderStyle = (String) aset.getAttribute("border-style");
		String borderWidth = (String) aset.getAttribute("border-width");
		Color borderColor = (Color) aset.getAttribute("border-color");
		String styleClass = (String) aset.getAttribute(HTML.Attribute.CLASS);
		if (styleClass != null && styleClass.length() != 0) {
			sb.append(" class=\"");
			sb.append(styleClass);
			sb.append("\"");
		}
		// Any width other than "0" turns on the normal border; with no usable width, a plain HTML
		// border attribute does the same.
		if (aset.isDefined("border-width") && borderWidth != null
				&& borderWidth.length() != 0) {
			addStyleToBuffer(sb, "border-width:" + borderWidth, styleStarted);
			styleStarted = true;
			if (!borderWidth.equals("0"))
				useNormalBorder = true;
		} else if (aset.isDefined(HTML.Attribute.BORDER))
			useNormalBorder = true;

		// A border style is written only if it is longer than one character and either a border is
		// on or the style is "none"; for example "solid" without a width or border attribute is
		// dropped.
		if (aset.isDefined("border-style") && borderStyle != null
				&& borderStyle.length() > 1 &&
				(useNormalBorder || borderStyle.equalsIgnoreCase("none"))) {
			addStyleToBuffer(sb, "border-style:" + borderStyle, styleStarted);
			styleStarted = true;
		}

		if (aset.isDefined("border-color") && borderColor != null) {
			String hexString = ColorChooser.colorToString(borderColor);
			addStyleToBuffer(sb, "border-color:" + hexString, styleStarted);
			styleStarted = true;
		}

		// done with border style - now check the background color
		Color bgColor = (Color) aset.getAttribute(StyleConstants.Background);
		if (aset.isDefined(StyleConstants.Background) && bgColor != null) {
			String colorStr = ColorChooser.colorToString(bgColor);
			addStyleToBuffer(sb, "background-color: " + colorStr, styleStarted);
			styleStarted = true;
		}

		// Sizes come from displaywidth and displayheight through HTMLParser and are written even
		// when unset.
		String width = HTMLParser.getMeasurement(aset,
				"displaywidth");
		String height = HTMLParser.getMeasurement(aset,
				"displayheight");
		addStyleToBuffer(sb, "width: " + width + ";height: " + height,
				styleStarted);
		styleStarted = true;

		if (styleStarted)
			sb.append("\"");

		sb.append(">");// end block div

		Component[] comps = getComponentsInTabOrder();
		for (int i = 0; i < comps.length; i++) {
			JComponent comp = (JComponent) comps[i];
			LayoutPanel.thePanel.parser.getText(sb, comp, 0, false, true,
					false, true);
		}
		sb.append("</div>");
		return sb.toString();

	}

	/**
	 * Enforces at least 50 pixels of width and a tab strip plus 50 pixels of content. In elevator
	 * mode the strip is one button (e.g. font height 16 gives 28 and a minimum of 78), because
	 * ElevatorUI does not implement UIExtensions and getTabHeight would throw ClassCastException.
	 * The fieldwidth/fieldheight attributes can only raise the result.
	 */
	public Dimension getPreferredSize() {
		Dimension result = super.getPreferredSize();
		LayoutManager lm = getLayout();
		FontMetrics fm = getFontMetrics(getFont());
		int fontHeight = fm.getHeight();
		int tabHeight = fontHeight + 12;
		if (elevator) {
			result.width = Math.max(result.width, MIN_WIDTH);
			result.height = Math.max(result.height, tabHeight
					+ MIN_CONTENT_HEIGHT);
		} else {
			result.width = Math.max(result.width, MIN_WIDTH);
			result.height = Math.max(result.height, getTabHeight()
					+ MIN_CONTENT_HEIGHT);
		}
		NXJAttributeSet attSet = LayoutPanel.thePanel.getAttributes(this);
		if (attSet != null) {
			String widthStr = null, heightStr = null;
			try {
				widthStr = (String) attSet.getAttribute("fieldwidth");
				heightStr = (String) attSet.getAttribute("fieldheight");
				if (attSet.isDefinedOrInherited("fieldwidth"))
					result.width = Math.max(result.width, Integer
							.parseInt(widthStr));
				if (attSet.isDefinedOrInherited("fieldheight"))
					result.height = Math.max(result.height, Integer
							.parseInt(heightStr));

			} catch (Throwable t) {
				// ignore unusable field sizes
			}
		}
		return result;
	}

	/**
	 * Swaps the panel path's extension for ".fx" ("pages/home.html" becomes "pages/home.fx")
	 * unless the panel is a toolbar, then appends the source prefix and converts the directory to
	 * a file URL. The path must contain a '.', or substring(0, -1) throws. On a URL error it logs
	 * and returns "".
	 */
	private String getStaticContentURL() {
		String path = LayoutPanel.thePanel.path;
		int ix = path.lastIndexOf('.');
		String fxPath = path.substring(0, ix);
		fxPath += ".fx";
		if (LayoutPanel.thePanel.isToolBar)
			fxPath = path;
		String srcDir = Project.currentProject.getSourceDir(fxPath);
		srcDir += "/" + Browser.getSourcePrefix(6);
		File dirFile = new File(srcDir);
		try {
			URL srcURL = dirFile.toURL();
			return srcURL.toString();
		} catch (Exception e) {
			UDebug.log(e); // this should not happen
		}
		return "";

	}

	/**
	 * Works only while the UI implements UIExtensions, as NotebookUI and XPNotebookUI do.
	 */
	int getTabHeight() {
		return ((UIExtensions) getUI()).getTabHeight();
	}

	/**
	 * The preview flag is not used; the result is null when no ID attribute is set.
	 */
	public String getRuntimeNotebookName(boolean preview) {
		Object obj = LayoutPanel.thePanel.getAttributes(this).getAttribute(
				HTML.Attribute.ID);
		return (String) obj;
	}

	boolean isElevator() {
		return elevator;
	}

	/**
	 * Adds a temporary page, lays out, counts tab runs, then removes the page and lays out again.
	 * True means one more tab would wrap onto a second row; elevator mode always answers false.
	 */
	boolean hasFullRowOfTabs() {
		if (elevator)
			return false;
		JPanel dummy = new JPanel();
		addTab("Page" + (getTabCount() + 1), dummy);
		doLayout();
		int value = getTabRunCount();
		remove(dummy);
		doLayout();
		return value > 1;

	}

	/**
	 * In elevator mode this reaches ElevatorUI's vertical hit test; otherwise it uses the basic
	 * row-based test.
	 */
	int tabForCoordinate(int x, int y) {
		return ((BasicTabbedPaneUI) getUI()).tabForCoordinate(this, x, y);
	}

	/**
	 * Copies the border to a Grabber parent unless it is the selection highlight border, so
	 * highlighting never replaces the stored border.
	 */
	public void setBorder(Border border) {
		super.setBorder(border);
		JComponent parent = (JComponent) getParent();
		if (border != BasePanel.SELECTED_BORDER && parent != null
				&& parent instanceof Grabber)
			((Grabber) parent).setComponentBorder(border);
	}

	/**
	 * Turning the mode off always installs NotebookUI, even when an XP theme is active.
	 */
	void setElevator(boolean value) {
		if (value != elevator) {
			elevator = value;
			if (value)
				setUI(new ElevatorUI());
			else
				setUI(new NotebookUI());
		}
	}

	// ==============================
	class NotebookUI extends javax.swing.plaf.basic.BasicTabbedPaneUI
			implements UIExtensions {

		/**
		 * Read from the style sheet only in installUI, so style changes take effect after a UI
		 * reinstall.
		 */
		private ImageIcon selectedIcon, deselectedIcon;

		public void installUI(JComponent comp) {
			selectedIcon = getBackgroundImageFromStyleSheet(comp, true, false,
					"images/winxptabactive.gif");
			deselectedIcon = getBackgroundImageFromStyleSheet(comp, false,
					false, "images/winxptabinactive.gif");
			super.installUI(comp);
		}

		public int getTabHeight() {
			return super.calculateMaxTabHeight(getTabPlacement());
		}

		/**
		 * The look-and-feel "TabbedPane.selected" colour, when defined, wins for the selected tab;
		 * otherwise the style-sheet or superclass colour is used. The per-placement offsets keep
		 * the fill inside the tab border.
		 */
		protected void paintTabBackground(Graphics g, int tabPlacement,
				int tabIndex, int x, int y, int w, int h, boolean isSelected) {
			Color sel = UIManager.getColor("TabbedPane.selected");
			Color bg = isSelected && sel != null ? sel : tabPane
					.getBackgroundAt(tabIndex);
			ImageIcon icon = isSelected ? selectedIcon : deselectedIcon;

			g.setColor(bg);

			switch (tabPlacement) {
			case LEFT:
				g.fillRect(x + 1, y + 1, w - 2, h - 3);
				break;
			case BOTTOM:
				g.fillRect(x + 1, y, w - 3, h - 1);
				break;
			case RIGHT:
				g.fillRect(x, y + 1, w - 2, h - 3);
				break;
			case TOP:
			default:
				g.fillRect(x + 1, y + 1, w - 3, h - 1);
			}
		}

		/**
		 * Follows the basic painting order (background, border, label layout, text, icon, focus),
		 * but measures and draws text in the style-sheet font for the tab's state, which is looked
		 * up again on every paint.
		 */
		protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects,
				int tabIndex, Rectangle iconRect, Rectangle textRect) {
			Rectangle tabRect = rects[tabIndex];
			boolean isSelected = tabPane.getSelectedIndex() == tabIndex;
			paintTabBackground(g, tabPlacement, tabIndex, tabRect.x, tabRect.y,
					tabRect.width, tabRect.height, isSelected);

			paintTabBorder(g, tabPlacement, tabIndex, tabRect.x, tabRect.y,
					tabRect.width, tabRect.height, isSelected);

			String title = tabPane.getTitleAt(tabIndex);
			Font font = getFontFromStyleSheet(isSelected);
			FontMetrics metrics = g.getFontMetrics(font);
			Icon icon = getIconForTab(tabIndex);
			layoutLabel(tabPlacement, metrics, tabIndex, title, icon, tabRect,
					iconRect, textRect, isSelected);
			paintText(g, tabPlacement, font, metrics, tabIndex, title, textRect,
					isSelected);
			paintIcon(g, tabPlacement, tabIndex, icon, iconRect, isSelected);
			paintFocusIndicator(g, tabPlacement, rects, tabIndex, iconRect,
					textRect, isSelected);

		}

	}

	/**
	 * Tab drawing comes from the Windows tab UI; only the tab height is added.
	 */
	class XPNotebookUI extends WindowsTabbedPaneUI implements UIExtensions {

		public int getTabHeight() {
			return super.calculateMaxTabHeight(getTabPlacement());
		}

	}

	// ================================
	static class ElevatorUI extends BasicTabbedPaneUI {

		/**
		 * Set in installUI; every other method reads it, so none may run before installation.
		 */
		private Notebook notebook;
		private ImageIcon selectedIcon, deselectedIcon;
		private Font selectedFont, deselectedFont;
		private Color BUTTON_BORDER_COLOR = new Color(0x000088);

		protected LayoutManager createLayoutManager() {
			return new MyLayout();
		}

		protected MouseListener createMouseListener() {
			return new MyMouseHandler();
		}

		public static ComponentUI createUI(JComponent comp) {
			return new ElevatorUI();
		}

		/**
		 * Icons and fonts are cached at install. The layout is set again after super.installUI so
		 * the container ends up with MyLayout.
		 */
		public void installUI(JComponent comp) {
			notebook = (Notebook) comp;
			selectedIcon = getBackgroundImageFromStyleSheet(comp, true, true,
					"images/bluetile.gif");
			deselectedIcon = getBackgroundImageFromStyleSheet(comp, false, true,
					"images/graytile.gif");
			selectedFont = notebook.getFontFromStyleSheet(true);
			deselectedFont = notebook.getFontFromStyleSheet(false);
			super.installUI(comp);
			comp.setLayout(new MyLayout());
		}

		public Dimension xgetPreferredSize(JComponent comp) {
			return super.getPreferredSize(comp);
		}

		/**
		 * Button i sits at i * tabHeight, pushed down by the blank space if it comes after the
		 * selection. Example: height 200, three tabs, tabHeight 28, selection 0 gives blank 116,
		 * so tab 1 is at 144 and tab 2 at 172. Unlike paint and layoutContainer, no border insets
		 * are subtracted.
		 */
		public Rectangle getTabBounds(JTabbedPane pane, int tabIndex) {
			Font font = notebook.getFont();
			int tabHeight = notebook.getFontMetrics(font).getHeight() + 12;
			Component[] comps = notebook.getComponentsInTabOrder();
			Dimension size = notebook.getSize();
			int blankSpace = size.height - comps.length * tabHeight;
			int y = 0;
			int selection = notebook.getSelectedIndex();
			for (int i = 0; i < tabIndex; i++) {
				y += tabHeight;
				if (i == selection)
					y += blankSpace;
			}
			return new Rectangle(0, y, size.width, tabHeight);
		}

		/**
		 * All buttons count as one run, so run-based logic in the basic UI never sees wrapping.
		 */
		public int getTabRunCount(JTabbedPane pane) {
			return 1;
		}

		/**
		 * Draws each button as an outline, then either the stretched state image or a
		 * background-colour fill, then the title in black in the state font. After the selected
		 * button, top jumps over the blank space where the selected page is laid out. With zero
		 * insets and font height 16, tabHeight is 28 and the baseline is top + 20.
		 */
		public void paint(Graphics g, JComponent comp) {
			int selection = notebook.getSelectedIndex();
			FontMetrics fm = notebook.getFontMetrics(notebook.getFont());
			int fontHeight = fm.getHeight();
			int tabHeight = fontHeight + 12;
			Component[] comps = notebook.getComponentsInTabOrder();
			Dimension size = notebook.getSize();
			Border border = notebook.getBorder();
			Insets insets = border == null ? new Insets(0, 0, 0, 0) : border
					.getBorderInsets(notebook);
			int blankSpace = size.height - (comps.length * tabHeight
					+ insets.top + insets.bottom);
			int top = insets.top;
			for (int i = 0; i < comps.length; i++) {

				String title = notebook.getTitleAt(i);
				final int strWidth = fm.stringWidth(title);
				ImageIcon icon = i == selection ? selectedIcon : deselectedIcon;
				Font f = i == selection ? selectedFont : deselectedFont;
				int y = top + fontHeight + 6 - insets.top - 2;

				g.setColor(BUTTON_BORDER_COLOR);
				g.drawRect(insets.left, top, size.width - insets.left
						- insets.right - 1, tabHeight - 1);

				if (icon != null) {
					g.drawImage(icon.getImage(), insets.left + 1, top
							+ insets.top + 1, size.width - insets.left
							- insets.right - 2, tabHeight - 2, notebook);
				} else {
					g.setColor(notebook.getBackgroundAt(i));
					g.fillRect(insets.left + 2, top + insets.top + 2,
							size.width - insets.left - insets.right - 4,
							tabHeight - 4);
				}
				g.setColor(Color.black);
				g.setFont(f);
				g.drawString(title, insets.left + 4, y);
				top += tabHeight;
				if (i == selection)
					top += blankSpace;
			}
		}

		/**
		 * Only y is tested: the first button whose bottom edge lies below y wins, and -1 means
		 * below the last button. Positions use no insets, as in getTabBounds.
		 */
		public int tabForCoordinate(JTabbedPane pane, int x, int y) {
			Font font = notebook.getFont();
			int tabHeight = notebook.getFontMetrics(font).getHeight() + 12;
			Component[] comps = notebook.getComponentsInTabOrder();
			Dimension size = notebook.getSize();
			int blankSpace = size.height - comps.length * tabHeight;
			int top = 0;
			int selection = notebook.getSelectedIndex();
			for (int i = 0; i < comps.length; i++) {

				if (y < (top + tabHeight - 1))
					return i;

				top += tabHeight;
				if (i == selection)
					top += blankSpace;
			}
			return -1;
		}

		// ================ class MyLayout
		class MyLayout implements LayoutManager {

			/**
			 * No bookkeeping is needed, because the layout reads the pages from the notebook each
			 * time.
			 */
			public void addLayoutComponent(String name, Component comp) {
			}

			public void removeLayoutComponent(Component comp) {
			}

			/**
			 * Width is the widest of each page's preferred width and its title width + 12. Height
			 * is all buttons plus the tallest page, e.g. three tabs of 28 plus 100 gives 184.
			 */
			public Dimension preferredLayoutSize(Container parent) {
				Notebook notebook = ElevatorUI.this.notebook;
				Component[] comps = notebook.getComponentsInTabOrder();
				FontMetrics fm = notebook
						.getFontMetrics(notebook.getFont());
				int fontHeight = fm.getHeight();
				int tabHeight = fontHeight + 12;
				int w = 0, h = 0, ch = 0;
				for (int i = 0; i < comps.length; i++) {
					Dimension d = comps[i].getPreferredSize();
					String title = notebook.getTitleAt(i);
					int buttonWidth = fm.stringWidth(title) + 12; // "+6+6"
					w = Math.max(w, Math.max(d.width, buttonWidth));
					h += tabHeight;
					ch = Math.max(ch, d.height);
				}
				h += ch;
				return new Dimension(w, h);
			}

			public Dimension minimumLayoutSize(Container parent) {
				return preferredLayoutSize(parent);
			}

			/**
			 * All pages get the same bounds, starting just below the selected button and filling
			 * what remains after all buttons and insets. Only the selected page is made visible.
			 * Example: selection 1, top inset 2, tabHeight 28 gives y = 58. With no selection, y
			 * is the top inset and no page is shown.
			 */
			public void layoutContainer(Container parent) {
				Notebook notebook = ElevatorUI.this.notebook;
				Component[] comps = notebook.getComponentsInTabOrder();
				int tabHeight = notebook.getFontMetrics(
						notebook.getFont()).getHeight()
						+ 12;
				int selection = notebook.getSelectedIndex();
				Dimension size = notebook.getSize();
				Border border = notebook.getBorder();
				Insets insets = border == null ? new Insets(0, 0, 0, 0)
						: border.getBorderInsets(notebook);
				int y = insets.top + tabHeight * (selection + 1);
				int height = size.height - (comps.length * tabHeight)
						- insets.top - insets.bottom;

				for (int i = 0; i < comps.length; i++) {
					comps[i].setBounds(insets.left, y, size.width - insets.left
							- insets.right, height);
				}
				if (selection != -1)
					setVisibleComponent(comps[selection]);
			}
		}

		// ================== class MyMouseHandler
		public class MyMouseHandler extends MouseAdapter {

			/**
			 * A press on the selected button selects the notebook itself in the editor. A press on
			 * another button switches pages and selects the component inside that page, so each
			 * page must be a Grabber. The event is consumed so the press is handled only here.
			 */
			public void mousePressed(MouseEvent e) {
				Notebook notebook = ElevatorUI.this.notebook;
				if (!notebook.isEnabled())
					return;
				int index = tabForCoordinate(notebook, e.getX(), e.getY());
				if (index >= 0 && notebook.isEnabledAt(index)) {
					ContentPane cp = LayoutPanel.thePanel.contentPane;
					int mod = e.getModifiers();
					if (index == notebook.getSelectedIndex()) {
						cp.componentSelected(notebook, mod);
					} else {
						notebook.setSelectedIndex(index);
						cp.componentSelected(
								((Grabber) notebook.getSelectedComponent()).getComponent(),
								mod);
					}
					e.consume();
				}
			}
		}
	};

	/**
	 * Lets Notebook.getTabHeight ask either tab UI for its maximum tab height without knowing
	 * which one is installed.
	 */
	interface UIExtensions {
		int getTabHeight();
	}

}
