package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.UActionTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.TextUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

class DialogField extends UActionTextField implements InternalJavaScriptObject
{	
	// The directory containing the javascript needed by this
	// component.  Initialized below.
	private static String COMPONENTS_DIR;
	private static final String DialogField_CLASS = "DIALOG_FIELD";	
	
	static 
	{
		// Use the maint directory when it is defined,
		// otherwise the install home.
		String homeDir = System.getProperty("unify.maint");
		
		// If unify.home is also unset, the replace call throws and class initialization fails.
		if (homeDir == null)
			COMPONENTS_DIR = System.getProperty("unify.home").replace('\\', '/') + "/web-app/unify";
		else
			COMPONENTS_DIR = homeDir.replace('\\', '/') + "/sierra/web-app/unify";
	}
	
	public DialogField()
	{
		super();
		
		JTextField textField = getTextField();
		JButton    button    = getButton();
		
		TextUI   textUi;
		ButtonUI buttonUi;
		
		if (IDE.isWindows)
		{
			// Both UIs are picked from the same platform check so the text field and button match
			// the look of the rest of the layout.
			textUi   = new HTMLParser.MyWindowsTextFieldUI();
			buttonUi = new SizeableButton.MyWindowsButtonUI();
		}
		else
		{
			textUi   = new HTMLParser.MyMetalTextFieldUI();
			buttonUi = new SizeableButton.MyMetalButtonUI();
		};
		
		// Install those UIs!!!
		textField.setUI(textUi);
		button.setUI(buttonUi);
		
		// Disable rollover on the dialog button.
		getButton().setRolloverEnabled(false);
	}
	
	/**
	 * Put this here, since we're passing all mouse 
	 * listeners along to the text field and button.
	 */
	public void addMouseListener(MouseListener listener)
	{
		// The listener goes on this container and also on both children, since the children cover
		// its whole area and would otherwise take the events.
		super.addMouseListener(listener);
		
		JTextField textField = getTextField();
		JButton    button    = getButton();
		
		// The super constructor may register listeners before the children exist, so a null text
		// field skips forwarding. The button is assumed to exist whenever the text field does.
		if (textField != null)
		{
			textField.addMouseListener(listener);
			button.addMouseListener(listener);
		};
	}
	
	/**
	 * Put this here, since we're passing all key
	 * listeners along to the text field and button.
	 */
	public void addKeyListener(KeyListener listener)
	{
		super.addKeyListener(listener);
		
		JTextField textField = getTextField();
		JButton    button    = getButton();
		
		if (textField != null)
		{
			textField.addKeyListener(listener);
			button.addKeyListener(listener);
		};
	}
	
	/**
	 * Put this here, since we're passing all mouse motion 
	 * listeners along to the text field and button.
	 */
	public void addMouseMotionListener(MouseMotionListener listener)
	{
		super.addMouseMotionListener(listener);
		
		JTextField textField = getTextField();
		JButton    button    = getButton();
		
		if (textField != null)
		{
			textField.addMouseMotionListener(listener);
			button.addMouseMotionListener(listener);
		};
	}
		
	/**
	 * Joins CSS declarations. The first call writes only a leading space and later calls write ";
	 * " first. For example, bold then italic gives " font-weight: bold; font-style: italic".
	 */
	static void addStyleToBuffer(StringBuilder buffer, String toAdd, boolean needSemicolon)
	{
		if (needSemicolon)
		{
			buffer.append(";");
			buffer.append(" ");
		}
		else
			buffer.append(" ");
		
		buffer.append(toAdd);
	}
	
	/**
	 * Emits Java source lines that configure the runtime object varName, one statement per line,
	 * each prefixed with tab.
	 */
	public void appendAttributeSetters(
		StringBuilder buffer, 
		String        tab, 
		AttributeSet  attributes, 
		String        varName,
		Dimension     size
	)
	{		
		buffer.append(tab);
		buffer.append(varName);
		buffer.append(".suppressAttribute(\"name\");\n");
		
		buffer.append(tab);
		buffer.append(varName);
		buffer.append(".addAttribute(\"jsinclude\",\"NXJDialogField.js\");\n");
		
		String initCall = getInitializationCall(false);
		
		buffer.append(tab);
		buffer.append(varName);
		buffer.append(".addAttribute(\"jsinit\",\"");
		// Double quotes in the init script become single quotes so it fits inside the
		// double-quoted Java string literal written here.
		buffer.append(initCall.replace('"', '\''));
		buffer.append("\");\n");
		
		// Add our width and height.
		buffer.append(tab);
		buffer.append(varName);
		buffer.append(".addStyle(\"width\",\"");
		buffer.append(size.width);
		buffer.append("\");\n");
		
		buffer.append(tab);
		buffer.append(varName);
		buffer.append(".addStyle(\"height\",\"");
		buffer.append(size.height);
		buffer.append("\");\n");

		// Check for a background color.
		if (attributes.getAttribute(StyleConstants.Background) != null)
		{
			Color backgroundColor = (Color)attributes.getAttribute(StyleConstants.Background);
			
			buffer.append(tab);
			buffer.append(varName);
			buffer.append(".addStyle(\"background-color\",\"");
			buffer.append(ColorChooser.colorToString(backgroundColor));
			buffer.append("\");\n");
		}
		
		// Check for a foreground color.
		if (attributes.getAttribute(StyleConstants.Foreground) != null)
		{
			Color foregroundColor = (Color)attributes.getAttribute(StyleConstants.Foreground);
			
			buffer.append(tab);
			buffer.append(varName);
			buffer.append(".addStyle(\"foreground-color\",\"");
			buffer.append(ColorChooser.colorToString(foregroundColor));
			buffer.append("\");\n");
		}
	}
	
	/**
	 * Returns the string value of the first attribute whose name matches attribName, or null when
	 * the style or attribute is absent. A null attribute value would throw here.
	 */
	private static Object getAttributeFromStyleSheet(String className, String attribName, JComponent comp)
	{
		// Ok it's finally time to see what the user has defined for 
		// each attribute of this style.
		AttributeSet attribs = LayoutPanel.thePanel.getStyleAttributes(className, comp);
				
		if (attribs != null)
		{
			// Step through the attributes looking for the requested name.
			Enumeration names = attribs.getAttributeNames();
			Object	    name;
			
			while (names.hasMoreElements())
			{
				name = names.nextElement();
										
				String nameStr  = name.toString();
				String valueStr = attribs.getAttribute(name).toString();
				
				if (nameStr.equals(attribName))
					return valueStr;
			}
		}
		
		return null;
	}
	
	static String getBackgroundImageFromStyleSheet(JComponent comp)
	{
		Object valueObj = getAttributeFromStyleSheet(DialogField_CLASS, "background-image", comp);
		
		if (valueObj != null)
		{
			String value = valueObj.toString();
			
			// Strips a url(...) wrapper. For example, "url(img/a.gif)" gives "img/a.gif". A value
			// without a well-ordered pair of parentheses is returned as is.
			int open  = value.indexOf('(');
			int close = value.indexOf(')');
			
			if ((open == -1) || (close == -1) || (open >= close))
				return value;
			else
				return value.substring(open + 1, close);
		}
		else
			return null;
	}
	
	/**
	 * The compile-time include points at the local file. The runtime include is a JSP expression
	 * that resolves the client script URL for each request.
	 */
	public String getIncludes(boolean includesForCompilation)
	{
		NXJAttributeSet		attributes     = LayoutPanel.thePanel.getAttributes(this);
		final StringBuilder jsFile         = new StringBuilder();
		String				jsLocation     = 
			includesForCompilation ?
				("file:///" + COMPONENTS_DIR + "/NXJDialogField.js")
			:
				("<%=com.torrovo.nxj.awebServlet.Runtime.getClientJSCommonURL((HttpServletRequest)request)%>/unify" + "/NXJDialogField.js");
		
		jsFile.append("<script language=\"javascript\" src=\"");
		jsFile.append(jsLocation);
		jsFile.append("\"> </script>\n");
		
		// This is needed to emulate the StringBuffer class from Java.
		jsFile.append("<script language=\"javascript\">\n");
			// Inlined after NXJDialogField.js, so the generated page gets this helper after that
			// script loads.
			jsFile.append(STRING_BUFFER_FUNCTION);
		jsFile.append("</script>");
	
		return jsFile.toString();
	}
	
	public String getLinks(boolean linksForCompilation)
	{
		return "";
	}
	
	/**
	 * Uses the fieldwidth attribute, when defined,
	 * as the preferred width.
	 */
	public Dimension getPreferredSize()
	{
		Dimension preferredSize = super.getPreferredSize();
		
		NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(this);
		
		if (attributes != null)
		{
			// A missing or non-numeric fieldwidth is ignored, and the default preferred width is
			// kept.
			try
			{
				// The cast happens before the defined check, so a non-String value also lands in
				// the catch.
				String fieldWidth = (String)attributes.getAttribute("fieldwidth");

				if (attributes.isDefinedOrInherited("fieldwidth"))
					preferredSize.width = Integer.parseInt(fieldWidth);
			}
			catch (Throwable t) {};
		};
		
		return preferredSize;
	}
	
	/**
	 * Fixed markup for the runtime page. The outer div takes the full size, and the button keeps a
	 * fixed 20 pixels.
	 */
	public String getRuntimeHTML(boolean forCompilation, Dimension preferredSize)
	{
		StringBuilder buffer = new StringBuilder();
		
		NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(this);
		String     id         = (String)attributes.getAttribute(HTML.Attribute.ID);
		String     fieldId    = id + "_dialog_text";
		String     buttonId   = id + "_dialog_button";
		
		// Open appropriate tags (div clss and id).
		buffer.append("<div id=\"");
		buffer.append(id);
		buffer.append("\" name=\"");
		buffer.append(id);
		buffer.append("\" style=\"width: ");
		buffer.append(preferredSize.width);
		buffer.append("; height: ");
		buffer.append(preferredSize.height);
		buffer.append("\">");
		
		// Statically define the portion of the dialogfield
		// that doesn't change.
		buffer.append(
			  "\n<input type='text' id='" + fieldId + "' "
			+ "style='width:" + (preferredSize.width - 20) + "'"
			+ ">"
			+ "<input type='button' value='...' style='width:20px'>\n"
		);
				
		// Close tag.
		buffer.append("</div>");
		
		return buffer.toString();
	}
	
	public String getInitializationCall(boolean forCompilation)
	{
		// The attributes belong to the grandparent container, so this throws if the field is not
		// nested two levels deep.
		JComponent		  parent = (JComponent)getParent();
		parent				 = (JComponent)parent.getParent();
		NXJAttributeSet attribs = LayoutPanel.thePanel.getAttributes(this);		
		boolean		   needsSemicolon;
		StringBuilder	    allFont = new StringBuilder();
		StringBuilder init;
		
		needsSemicolon = false;
		
		// Get the flattened attributes.
		AttributeSet alternateAttributes = attribs.getFlattenedAttributes();
				
		// Get the id.
		String id = (String)attribs.getAttribute(HTML.Attribute.ID);
		
		// Get the options.
		String options = (String)alternateAttributes.getAttribute(XAttribute.OPTIONS);
		
		// Get the class attribute -- just in case.
		String className = (String)alternateAttributes.getAttribute(HTML.Attribute.CLASS);
		
		// Check for bold.
		if (StyleConstants.isBold(alternateAttributes))
		{
			addStyleToBuffer(allFont, "font-weight: bold", needsSemicolon);
			needsSemicolon = true;
		};
		
		// Check for italic.
		if (StyleConstants.isItalic(alternateAttributes))
		{
			addStyleToBuffer(allFont, "font-style: italic", needsSemicolon);
			needsSemicolon = true;
		};
		
		// Get the font family (and face).
		String fontFamily = (String)alternateAttributes.getAttribute(StyleConstants.FontFamily);

		if (fontFamily != null)
		{
			fontFamily = HTMLParser.mapFontFamilyToHTML(fontFamily);
			
			addStyleToBuffer(allFont, "font-family: " + fontFamily, needsSemicolon);
			needsSemicolon = true;
		};
		
		// Get the font size, falling back to the CSS font-size
		// when no font size is set.
		boolean  fontSizeSet = false;
		Integer  fontSize    = (Integer)alternateAttributes.getAttribute(StyleConstants.FontSize);
		String   fontSizeStr = (String)alternateAttributes.getAttribute(HTML.Attribute.SIZE);

		if (fontSize != null)
		{
			addStyleToBuffer(allFont, "font-size: " + fontSize.toString() + "px", needsSemicolon);
			needsSemicolon = true;
			fontSizeSet    = true;
		}
		else if (alternateAttributes.isDefined(CSS.Attribute.FONT_SIZE))
		{
			// This reads the font size from attribs, not from the flattened set that was checked,
			// so the text can say "null" if the size is only inherited.
			addStyleToBuffer(allFont, "font-size: " + attribs.getAttribute(CSS.Attribute.FONT_SIZE), needsSemicolon);
			needsSemicolon = true;
			fontSizeSet    = true;
		};
						
		/**
		 ** 
		 ** Width, height, borders, padding, etc. are all handled by either 
		 ** the div that holds us or the document style sheet itself.  We 
		 ** don't need to worry about it here.
		 **
		 **/
				
		// Fill the items with the options list.
		options = (String)attribs.getAttribute(XAttribute.OPTIONS);
		String dialogTitle = (String)attribs.getAttribute("dialogtitle");
		
		// Get the allow multiple selections attribute.
		boolean allowMultiSelection = 
			"true".equals((String)attribs.getAttribute(XAttribute.ALLOW_MULTIPLE_SELECTIONS));
				
		// Translate the list.
		if (LayoutPanel.thePanel.localized)
			options = TagManager.getLocalizedList(options);

		// Translate the dialog title.
		if (LayoutPanel.thePanel.localized)
			dialogTitle = TagManager.getLocalizedString(dialogTitle);
				
		// Construct the call to NXJDialogField.
		init = new StringBuilder();
			// Registers the script object under its id so page code can find it. The values are
			// inserted unescaped, and a null value appears as the text "null".
			init.append("window.namesToComponents[\"");
			init.append(id);
			init.append("\"] = new NXJDialogField(\"");
			init.append(id);
			init.append("\", \"");
			init.append(className);
			init.append("\", \"");
			init.append(allFont);
			init.append("\", \"");
			init.append(options);
			init.append("\", ");
			init.append(allowMultiSelection);
			
			// The title argument is left out entirely when unset, so the script receives undefined
			// rather than "null".
			if (dialogTitle != null)
			{
				init.append(", \"");
				init.append(dialogTitle);
				init.append("\"");
			};
			
			init.append(");");
				
		return init.toString();
	}
	
	public String getRuntimeDialogFieldName(boolean forCompilation)
	{
		NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(this);
		String     id         = (String)attributes.getAttribute(HTML.Attribute.ID);
		
		return id;		
	}
	
	private static final String STRING_BUFFER_FUNCTION =
		  "function StringBuffer()\n"
		+ "{\n"
		+ "this.buffer = [];\n"
		+ "}\n"
		+ "StringBuffer.prototype.append = function append(string)\n"
		+ "{\n"
		+ "this.buffer.push(string);\n"
		+ "return this;\n"
		+ "}\n"
		+ "StringBuffer.prototype.toString = function toString()\n"
		+ "{\n"
		+ "return this.buffer.join(\"\");\n"
		+ "}\n";
}
