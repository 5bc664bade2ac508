/*
 * Renders a label element, or a given tag, whose text comes from the labeltitle attribute.
 * appendTag resolves that text on each call by localization, a dynamic binding or HTML escaping.
 * appendBody then writes it, wrapped in nobr unless supressNobr was called before rendering.
 */
package com.torrovo.nxj.awebView;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class LabelWidget extends Widget {
		private String label = null;
		private boolean addNobr = true;
		public LabelWidget ()
		{
			setTag("label");
		}

		public LabelWidget (String tag)
		{
			setTag(tag);
		}
		public LabelWidget (String tag, String title)
		{
			setTag(tag);
			addAttribute ("labeltitle", title);
		}
		public void supressNobr()
		{
			this.addNobr = false;
		}
		
	/**
	 * labelalign becomes a text-align style on the parent, and the parent's result is returned;
	 * without a parent it is stored as an ordinary attribute.
	 */
	public Widget addAttribute(String name, Object value)
	{
		if ("labelalign".equals(name) && parentWidget != null)
		{
			return parentWidget.addStyle ("text-align", value.toString());
		}
		return super.addAttribute(name, value);
	}

	protected void appendTag(StringBuffer buf, boolean nls, ServletRequest request, ServletResponse response)
		{
			this.label = getAttributeAsString ("labeltitle");
			if (label != null)
			{
				// default to nowrap
				this.suppressOverflow = true;
				
				suppressAttrSet.add("labeltitle");
				if (label.length() > 0)
				{
					if(nls)
					{
						if (request != null)
						{
							label = com.torrovo.nxj.awebServlet.Runtime.getLocalizedString (request, label);
						}
						else
						{
							String sub= "<%=com.torrovo.nxj.awebServlet.Runtime.getLocalizedString(request, \"";
							label = sub+label+"\")%>";
						}
					}
					else
					{
						if (label.startsWith("="))
						{
							// dynamic title
							String elementID = getAttributeAsString ("id");
							if (elementID == null)
							{
								elementID = getAttributeAsString ("name");
							}
							label = getDynamicAttrValue (request, label, elementID, "innerHTML");
						}
						else
						{
							label = escapeForHTML(label, true);
						}
					}
				}
			}

			super.appendTag (buf, nls, request, response);
		}

		protected void appendBody(StringBuffer buf, boolean nls, ServletRequest request, ServletResponse response)
		{
			String titleToDisplay = label;
			if (this.addNobr)
			{
				buf.append("<nobr>");
			}
			buf.append(titleToDisplay);
			if (this.addNobr)
			{
				buf.append("</nobr>\n");
			}
		}
}
