package com.torrovo.nxj.ide.layout;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.Project;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

class SizeableComboBox extends JComboBox implements InternalJavaScriptObject {

	private static final Color TRANSPARENT = new Color(0, 0, 0, 0);
	private static String COMPONENTS_DIR;

	static {
		String maintDir = System.getProperty("unify.maint");
		if (maintDir == null) {
			COMPONENTS_DIR = (new StringBuffer(System.getProperty("unify.home").replace('\\', '/'))).append("/web-app/unify").toString();
		} else {
			COMPONENTS_DIR = (new StringBuffer(maintDir.replace('\\', '/'))).append("/sierra/web-app/unify").toString();
		}
	}
	
	public SizeableComboBox() {
		// The custom UI records the arrow button, which the listener overrides below depend on.
		setUI(new MyComboBoxUI());		
	}
	
	public void addMouseListener(MouseListener listener) {
		
		super.addMouseListener(listener);
		// Add to JButton so that mouse events work over the button portion.
		ComboBoxUI u = getUI();
		// A listener added before the arrow button exists, when button is still null, is
		// registered only on the combo itself.
		if (u instanceof MyComboBoxUI ) {
			MyComboBoxUI ui = (MyComboBoxUI)u;
			if (ui.button != null) ui.button.addMouseListener(listener);
		}
	}
			
	public void addMouseMotionListener(MouseMotionListener listener) {
		super.addMouseMotionListener(listener);
		// Add to JButton so that mouse events work over the button portion.
		ComboBoxUI u = getUI();
		if (u instanceof MyComboBoxUI) {
			MyComboBoxUI ui = (MyComboBoxUI)u;
			if (ui.button != null) ui.button.addMouseMotionListener(listener);
		}
	}

	/**
	 * Each style gets a leading space, and every style after the first is preceded by a semicolon.
	 * For example, bold then italic gives " font-weight: bold; font-style: italic".
	 */
	static void addStyleToBuffer(StringBuffer sb, String style, boolean need_semi)
	{
		if(need_semi)
		{
			sb.append(";");
			sb.append(" ");
		}
		else
		{
			sb.append(" ");
		}
		sb.append(style);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getIncludes(boolean rewriteURL)
	{
		NXJAttributeSet attr = LayoutPanel.thePanel.getAttributes(this);
		String editable = (String)attr.getAttribute(XAttribute.EDITABLE);
		
		// Any EDITABLE value other than "true", in any letter case, means no include.
		if(!editable.equalsIgnoreCase("true"))
			return "";
		
		String url = "";
		// With rewriteURL the script is a local file; otherwise it is a JSP expression evaluated
		// per request.
		if(rewriteURL) {
			url = (new StringBuffer("file:///")).append(COMPONENTS_DIR).append("/NXJCombo.js").toString();
		}
		else {
			url = (new StringBuffer("<%=com.torrovo.nxj.awebServlet.Runtime.getClientJSCommonURL((HttpServletRequest)request)%>/unify")).append("/NXJCombo.js").toString();
		}
		
		StringBuffer includesBuff = new StringBuffer();
		includesBuff.append("<script language=\"javascript\" src=\"");
		includesBuff.append(url);
		includesBuff.append("\"> </script>\n");
		
		return includesBuff.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getInitializationCall(boolean rewriteURL) 
	{
		
 		// The check below needs the grandparent: inside a RepeatingAreaGrid no init script is
 		// produced.
 		JComponent parent = (JComponent)((JComponent)getParent()).getParent(); // the grandparent of this component.
		String init = "";

		NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(this);
		String editable = (String)attrs.getAttribute(XAttribute.EDITABLE);
		
		// empty script unless editable and outside a repeating area grid.
		if(!editable.equalsIgnoreCase("true") || (parent instanceof RepeatingAreaGrid))
			return "";
		
		StringBuffer styleToApply = new StringBuffer();
		StringBuffer script = new StringBuffer();
		boolean need_semi = false;
		String url = "";
		
		// There are three base URLs: a local file path, the __NXJ_CONTEXT_PATH__ placeholder when
		// compiler reuse is enabled, or JSP expressions that rebuild scheme, host, port and
		// context path at request time.
		if(rewriteURL) {
			url = (new StringBuffer("file:///")).append(COMPONENTS_DIR).toString();
		}
		else if (Project.currentProject.isCompilerReuseEnabled()) {
				url = "__NXJ_CONTEXT_PATH__/unify";
		  }
		  else {
		    url = "<%=request.getScheme()%>://<%=((HttpServletRequest)request).getServerName()%>:<%=((HttpServletRequest)request). getServerPort()%><%=((HttpServletRequest)request).getContextPath()%>/unify";
		}
		
		// Flattened attributes let inherited font and color values count, not just the ones set
		// directly.
		AttributeSet as = attrs.getFlattenedAttributes();

		String compName = getRuntimeComboBoxName(rewriteURL);
		String options = (String)as.getAttribute(XAttribute.OPTIONS);
		String className = (String)as.getAttribute(HTML.Attribute.CLASS);
		
		if (StyleConstants.isBold(as))
		{
			addStyleToBuffer(styleToApply, "font-weight: bold", need_semi);
			need_semi = true;
		}
	
		if (StyleConstants.isItalic(as))
		{
			addStyleToBuffer(styleToApply, "font-style: italic", need_semi);
			need_semi = true;
		}
	
		String family = (String)as.getAttribute(StyleConstants.FontFamily);
		if (family != null)
		{
			family = HTMLParser.mapFontFamilyToHTML(family);
			addStyleToBuffer(styleToApply, (new StringBuffer("font-family: ")).append(family).toString(), need_semi);
			need_semi = true;
		}
	
		Integer s = (Integer)as.getAttribute(StyleConstants.FontSize);
		String sizeStr = (String)as.getAttribute(HTML.Attribute.SIZE);
		
		// A numeric FontSize becomes pixels, e.g. 12 gives "font-size: 12px". Otherwise a CSS
		// font-size value from attrs is copied as-is.
		if (s != null)
		{
			addStyleToBuffer(styleToApply, (new StringBuffer("font-size: ")).append(s.toString()).append("px").toString(), need_semi);
			need_semi = true;
		}
		else if (as.isDefined(CSS.Attribute.FONT_SIZE))
		{
			addStyleToBuffer(styleToApply, (new StringBuffer("font-size: ")).append(attrs.getAttribute(CSS.Attribute.FONT_SIZE)).toString(), need_semi);
			need_semi = true;
		}
		
		Color c;
		String colorStr;

		c = (Color)as.getAttribute(StyleConstants.Background);
		// Fully transparent black counts as no background, so no background-color is emitted for
		// it.
		if (c != null && !c.equals(TRANSPARENT))
		{
			colorStr = ColorChooser.colorToString(c);
			addStyleToBuffer(styleToApply, (new StringBuffer("background-color: ")).append(colorStr).toString(), need_semi);
			need_semi = true;
		}
	
		c = (Color)as.getAttribute(StyleConstants.Foreground);
		if (c != null)
		{
			colorStr = ColorChooser.colorToString(c);
			addStyleToBuffer(styleToApply, (new StringBuffer("color: ")).append(colorStr).toString(), need_semi);
			need_semi = true;
		}
		
		// The result has the form window.namesToComponents["n"] = new NXJCombo("n", "class",
		// "style", "options", "url"); and the values are inserted between the double quotes
		// unchanged.
		script.append("window.namesToComponents[\"");
		script.append(compName);
		script.append("\"] = new NXJCombo(\"");
		script.append(compName);
		script.append("\", \"");
		script.append(className);
		script.append("\", \"");
		script.append(styleToApply);
		script.append("\", \"");
		script.append(options);
		script.append("\", \"");
		script.append(url);
		script.append("\");");
		init = script.toString();
	
		return init;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getLinks(boolean rewriteURL) {
		return "";
	}

	/**
	 * Only the width can be overridden here; the height always stays Swing's.
	 */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		NXJAttributeSet attr = LayoutPanel.thePanel.getAttributes(this);
		if (attr != null) {
			try {
				String wString = (String)attr.getAttribute("fieldwidth");
				if (attr.isDefinedOrInherited("fieldwidth")) {
					d.width = Integer.parseInt(wString);
				}
			}
			catch (Throwable e) {}
		}
		return d;
	}

	public void setFont(Font f) {
		super.setFont(f);
		setPrototypeDisplayValue(getPrototypeDisplayValue());
	}

	public void appendAttributeSetters(
		StringBuilder result,
		String indent,
		AttributeSet as,
		String handle,
		Dimension refRes) {

		// Nothing is appended unless EDITABLE is defined directly in as. "true" adds the include
		// and init attributes; any other value suppresses both.
		if (as.isDefined(XAttribute.EDITABLE)) {
			if ("true".equals((String)as.getAttribute(XAttribute.EDITABLE))) {
				result.append(indent);
				result.append(handle);
				result.append(".addAttribute(\"jsinclude\",\"NXJCombo.js\");\n");
				String init = getInitializationCall(false);
				result.append(indent);
				result.append(handle);
				// The init call uses the server URL form and is written inside a generated
				// double-quoted literal. For example, new NXJCombo("c1", ... is emitted as new
				// NXJCombo('c1', ...
				result.append(".addAttribute(\"jsinit\",\"");
				// embedded quotes will be unescaped!!!
				result.append(init.replace('"', '\''));
				result.append("\");\n");
			}
			else {
				result.append(indent);
				result.append(handle);
				result.append(".suppressAttribute(\"jsinclude\");\n");
				result.append(indent);
				result.append(handle);
				result.append(".suppressAttribute(\"jsinit\");\n");
			}
		}
	
	}

	public String getRuntimeHTML(boolean rewriteURL, Dimension refRes) {
		
		NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(this);
		String editable = (String)attrs.getAttribute(XAttribute.EDITABLE);
		String width = HTMLParser.getMeasurement(attrs, "displaywidth");
		String height = HTMLParser.getMeasurement(attrs, "displayheight");
		
		// A non-editable combo gives null here, while getIncludes returns "".
		if(!editable.equalsIgnoreCase("true"))
			return null;
		
		String compName = getRuntimeComboBoxName(rewriteURL);
		// The div uses the runtime name as both id and name, and is sized from the displaywidth
		// and displayheight measurements.
		String output = (new StringBuffer("<div id=\"")).append(compName).append("\" name=\"").append(compName).append("\" style=\"width: ").append(width).append("; height: ").append(height).append("\"> </div>".toString()).toString();
		return output;
		
	}
	
	public String getRuntimeComboBoxName(boolean rewriteURL) {
		
		NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(this);
		// The rewriteURL flag has no effect; the name is always the HTML NAME attribute.
		return (String)attributes.getAttribute(HTML.Attribute.NAME);
	}
	
	static class MyComboBoxUI extends WindowsComboBoxUI {
		
		private JComboBox combo;
		JButton button;
		
		public void installUI(JComponent c) {
			// The combo is stored before super.installUI, because that call builds the popup
			// through createPopup, which needs the combo.
			this.combo = (JComboBox)c;
			super.installUI(c);
		}	

		protected void installKeyboardActions() {
			;
		}
		
		protected JButton createArrowButton() {
			// Keeps the arrow button so addMouseListener and addMouseMotionListener can forward
			// listeners to it.
			button = super.createArrowButton();
			return button;
		}
		
		protected ComboPopup createPopup() {
			BasicComboPopup result = new MyPopup(combo);
			result.getAccessibleContext().setAccessibleParent(combo);
			return result;
		}
		
	}

	static class MyPopup extends BasicComboPopup {
		MyPopup(JComboBox combo) {
			super(combo);
		}
		public void show() {
			// An empty show keeps the drop-down from ever opening in the designer.
			;
		}
	}

}
