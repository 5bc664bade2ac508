package com.torrovo.nxj.awebView;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * An anchor that may hold an image and/or link text. The command, or a jscmd, is written into the
 * name attribute and the id is set to the widget's id or name.
 */
public class LinkWidget extends Widget {
	private String linkText = null;
	private String src = null;
	private int width = -1;
	private int height = -1;
	
	public LinkWidget()
	{
		setTag("a");
		setNewlineMask(3);
	}
	protected void appendTag(StringBuffer buf, boolean nls, ServletRequest request, ServletResponse response)
	{
		String name = getAttributeAsString("name");
		String id = getAttributeAsString("id");
		if (id != null)
		{
			name = id;
		}

		String linkref = getAttributeAsString("command");
		String jsref = getAttributeAsString("jscmd");
		
		// The ".top." command is treated as having no command.
		if (".top.".equals (linkref))
		{
			linkref = null;
		}
		if ((linkref != null && linkref.length() > 0) ||
			(jsref != null && jsref.length()>0))
		{
			boolean isScript = false;
			// When there is no command, jscmd is used and prefixed with "javascript:" if needed.
			if (linkref == null || linkref.length() == 0)
			{
				// better have some jsref at that point
				suppressAttrSet.add("jscmd");
				if(!jsref.startsWith("javascript:"))
				{
					jsref = new StringBuffer("javascript:").append(jsref).toString();
				}				
				linkref = jsref;
			}
			
			// note: we need to not convert javascript stuff in the command field
			if (!linkref.startsWith("javascript:"))
			{
				// Without parentheses every '.' becomes ':', e.g. "a.b" becomes "a:b".
				if(linkref.indexOf('(') == -1) // look for method signature argument
				{
					linkref= linkref.replace('.', ':');
				}
				else
				{
					StringBuffer buffer = new StringBuffer();
					// With arguments only the text outside the parentheses is converted: '.'
					// before '(' and in parts without '('. Example: "x.y(1.5)" becomes
					// "x:y(1.5)". Splitting on ')' drops trailing parentheses, so each part with
					// '(' gets one back.
					String[] split = linkref.split("\\)");
					for(int i=0; i< split.length; i++)
					{
						String seg = split[i];
						int index = seg.indexOf('(');
						if(index!=-1)
						{
							buffer.append(seg.substring(0,index).replace('.',':'));
							buffer.append(seg.substring(index));
							buffer.append(')');
						}
						else
						{
							buffer.append(seg.replace('.',':')	);
						}
						
					}
					linkref = buffer.toString();
				}
				
			}
			else
			{
				isScript = true;
			}
			

			String value = linkref;
			if (value.startsWith("="))
			{
				// dynamic title
				value = getDynamicAttrValue (request, value, name, "name");
			}
			
			suppressAttrSet.add("command");
			String dataView = getAttributeAsString ("cmddataview");
			// A data view prefix is added only to non-script commands, e.g. "dv:cmd".
			if (dataView != null && dataView.length() > 0 && !isScript)
			{
				value = dataView+":"+value;
				suppressAttrSet.add("cmddataview");
			}
			addAttribute ("name", value);
			addAttribute ("id", name);
			
		}
		// The link text is resolved and the image src read only on the first render and kept
		// for later ones.
		if (this.linkText == null)
		{
			this.linkText = this.getAttributeAsString("linktext");
			
			if (linkText != null)
			{
				suppressAttrSet.add("linktext");

				if (linkText.length() > 0)
				{
					if(linkText.startsWith("="))
					{
						// dynamic title
						suppressStyle("overflow");
						linkText = getDynamicAttrValue (request, linkText, name, "innerHTML");
							
					}
					else if(nls)
					{
						if (request != null)
						{
							linkText = com.torrovo.nxj.awebServlet.Runtime.getLocalizedString (request, linkText);
						}
						else 
						{
							String sub= "<%=com.torrovo.nxj.awebServlet.Runtime.getLocalizedString(request, \"";
							linkText = sub+linkText+"\")%>";
						}
					}
					else
					{
						linkText = escapeForHTML(linkText, true);
					}
				}
			}
		}
		
		// image linktext
		if (this.src == null)
		{
			this.src = getAttributeAsString("src");
			if (src != null)
			{
				suppressAttrSet.add("src");

				if (src.length() > 0)
				{
					this.width = getAttributeAsInt("width", -1);
					suppressAttrSet.add("width");
					this.height = getAttributeAsInt("height", -1);
					suppressAttrSet.add("height");
				}
			}
		}
		this.suppressAttrSet.add ("fieldwidth");
		this.suppressAttrSet.add ("fieldheight");
		
		
		String borderWidth = getStyleAsString("border-width");
		String borderStyle = getStyleAsString("border-style");
		if (borderStyle != null && !borderStyle.equalsIgnoreCase("none") &&
			borderWidth != null && !borderWidth.equals("0"))
		{
			// With a visible, non-zero border inside a DivPanelWidget, the link takes the panel's
			// width and height.
			if (parentWidget instanceof DivPanelWidget)
			{
				String width = parentWidget.getStyleAsString("width");
				addStyle("width", width);
				String height = parentWidget.getStyleAsString("height");
				addStyle("height", height);
			}
		}
		
		if (formObj!=null){
			// Every render takes the next form tab index, so rendering again advances the counter.
			this.addAttribute("TABINDEX", formObj.tabIndex++);
		}
		super.appendTag(buf, nls, request, response);
	}
	protected void appendBody(StringBuffer buf, boolean nls, ServletRequest request, ServletResponse response)
	{
		if (this.src != null && src.length() > 0)
		{
			// process image
				buf.append("<img src=\"");
				String id = getAttributeAsString("id");
				if (id == null || id.length() == 0)
				{
					id = getAttributeAsString("name");
				}
				// The image src is passed through fixupURLAttr each time the body is rendered;
				// the stored src is kept, so every render resolves it again.
				buf.append(fixupURLAttr (this.src, id, "src", nls, request));
				buf.append("\"");
				if (width != -1)
				{
					buf.append(" width="+width);
				}
				if (height != -1)
				{
					buf.append(" height="+height);
				}
				buf.append(" style=\"border-style:none\">");
		}

		if(linkText!=null)
		{
			buf.append("<nobr>");
			buf.append(linkText);
			buf.append("</nobr>");
		}
	}

	public Widget addAttribute(String name, Object val)
	{
		if ("linktext".equals(name) && val != null && val.toString().startsWith("="))
		{
			// dynamic title - suppress wrapping
			this.suppressOverflow = true;
			
			// and by implication up the chain until it hits a size limiting item
			Widget item = parentWidget;
			while (item != null)
			{
				if (item.suppressOverflow)
				{
					// already suppressed
				}
				else if (item instanceof FormWidget ||
					item instanceof RepeatingGridWidget || 
					item instanceof RepeatingAreaWidget ||
					item instanceof TabWidget)
				{
					break;
				}
				else
				{
					String wrapStyle = "displaywidth";
					String width = item.getAttributeAsString(wrapStyle);
					
					if (item instanceof DivPanelWidget)
					{
						width = item.getStyleAsString("width");
					}
					
					if (width != null && !width.endsWith ("%"))
					{
						// we have a width and it's not percentage based - suppress wrapping here
						item.suppressOverflow = true;
					}
				}

				item = item.parentWidget;
			}
		}
		return super.addAttribute(name, val);
	}
}
