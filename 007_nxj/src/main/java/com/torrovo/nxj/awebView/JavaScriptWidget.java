/*
 * Renders a div that loads and starts a script component. appendTag reads the src, javascript and
 * includes attributes once and caches them in fields, and appendBody then writes script tags from
 * those fields. The src path is turned into both a global constructor name and an absolute URL.
 * The external script is written once per enclosing FormWidget, followed by a small script that
 * builds the object and stores it in window.nxjRegister under the widget id. Includes and inline
 * code are written only when an AccellManager for the request uses a frameset.
 */
package com.torrovo.nxj.awebView;

import com.torrovo.nxj.awebServlet.AccellManager;

import java.util.StringTokenizer;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class JavaScriptWidget extends Widget {
	String src = null;
	String constructor = null;
	String javascriptCode = null;
	String includes[] = null;
	
	public JavaScriptWidget()
	{
		this.setTag("div");
		this.setNewlineMask(255);
	}
	
	protected void appendTag(StringBuffer buf, boolean nls, ServletRequest request, ServletResponse response)
	{
		this.suppressAttrSet.add ("fieldwidth");
		this.suppressAttrSet.add ("fieldheight");
		this.suppressAttrSet.add ("name");

		
		this.suppressAttrSet.add ("javascript");
		this.suppressAttrSet.add ("includes");
		
		// After the first render src holds the full URL, so later renders skip this block; if the
		// attribute is missing it is read again on every render.
		if (this.src == null)
		{
			this.src = getAttributeAsString ("src");
			if (this.src != null)
			{
				// derive the javascript constructor name from the script path
				this.constructor = this.src;			
				this.constructor = this.constructor.replaceFirst("/js/", "");
				this.constructor = this.constructor.replaceFirst("\\.js", "");
				this.constructor = this.constructor.replace('/', '_');
				
			
				String scheme;
				String server;
				String port;
				String path;
				
				if (request != null)
				{
					HttpServletRequest httpReq = (HttpServletRequest)request;
					scheme = httpReq.getScheme();
					server = httpReq.getServerName();
					port = Integer.toString(httpReq.getServerPort());
					path = httpReq.getContextPath();
				}
				else
				{
					scheme = "<%=((HttpServletRequest)request).getScheme()%>";
					server = "<%=((HttpServletRequest)request).getServerName()%>";
					port = "<%=((HttpServletRequest)request).getServerPort()%>";
					path = "<%=((HttpServletRequest)request).getContextPath()%>";
				}
				StringBuffer url = new StringBuffer(scheme);
				url.append("://");
				url.append(server);
				url.append(":");
				url.append(port);
				url.append(path);
				url.append(this.src);
				this.src = url.toString();
			}
		}
		if (this.javascriptCode == null)
		{
			this.javascriptCode = getAttributeAsString ("javascript");
			if (this.javascriptCode != null)
			{
				this.javascriptCode = com.torrovo.nxj.awebServlet.Runtime.unescapeScript(this.javascriptCode);
			}
		}
		if (includes == null)
		{
			String includesString = getAttributeAsString ("includes");
			if (includesString != null)
			{
				// StringTokenizer skips empty tokens and countTokens sizes the array exactly, so
				// "a.js;;b.js" gives two entries.
				StringTokenizer st = new StringTokenizer (includesString, ";");
				includes = new String[st.countTokens()];
				int i =0;
				while (st.hasMoreTokens())
				{
					String include = st.nextToken();
					includes[i++] = include;
				}
			}
		}

			
		this.suppressAttrSet.add ("links");
		this.suppressAttrSet.add ("src");
		
		//  fix up which size is applied
		String borderStyle = getStyleAsString ("border-style");
		// only fix it up if a border is shown
		if (borderStyle != null && !"none".equalsIgnoreCase(borderStyle))
		{
			// instancewidth wins over fieldwidth; -1 means neither is set, and then no width style
			// is added.
			int width = getAttributeAsInt("instancewidth", -1);
			if (width == -1)
			{
				width = getAttributeAsInt("fieldwidth", -1);
			}
			if (width != -1)
			{
				addStyle("width", Integer.toString(width));
			}
					
			int height = getAttributeAsInt("instanceheight", -1);
			if (height == -1)
			{
				height = getAttributeAsInt("fieldheight", -1);
			}
			if (height != -1)
			{
				addStyle("height", Integer.toString(height));
			}
					
		}		

		super.appendTag(buf, nls, request, response);
	}

	protected void appendBody(StringBuffer buf, boolean nls, ServletRequest request, ServletResponse response)
	{
		// must have a form to get the dynamic javascript resolution
		if (src != null)
		{
			// Climbs only to the nearest FormWidget, whose javascriptSrcMap makes the script tag
			// appear once per form even when several widgets share a src; without a form ancestor
			// no external script is written.
			ContainerWidget p = parentWidget;
			while (p != null)
			{
				if (p instanceof FormWidget)
				{
					FormWidget form = (FormWidget)p;
					if (!form.javascriptSrcMap.contains(src))
					{
						form.javascriptSrcMap.add(src);
						Widget srcScript = new Widget();
						srcScript.setTag("script");
						srcScript.addAttribute("language", "javascript");
						srcScript.setNewlineMask (255);
						srcScript.addAttribute("src", src);
						srcScript.appendTag(buf, nls, request, response);
						srcScript.appendEndTag(buf);

					}
					break;
				}
				p = p.parentWidget;
			}
		}
		if (constructor != null)
		{
			Widget scriptWidget = new Widget();		
			scriptWidget.setTag("script");
			scriptWidget.setNewlineMask (255);
			scriptWidget.addAttribute("language", "javascript");
			scriptWidget.appendTag(buf, nls, request, response);
			String id = getAttributeAsString("id");

			// Example for id w1 and constructor foo_bar: creates window.nxjRegister if it is
			// absent, then, if foo_bar is defined, stores new foo_bar('w1') under 'w1'.
			buf.append("if(!window.nxjRegister)\n");
			buf.append("\twindow.nxjRegister=new Object();\n");

			buf.append ("if (").append (constructor).append (")\n\t");
			buf.append ("window.nxjRegister['").append(id).append("']=new ");
			buf.append (constructor).append ("('").append(id).append("');\n");

			scriptWidget.appendEndTag(buf);

		}
		AccellManager manager = AccellManager.findManager(request);
		if (manager == null || !manager.useFrameset())
		{
			return;
		}

		if (includes != null)
		{
			for (int i = 0; i < includes.length; i++)
			{
				buf.append ("<script language=\"javascript\" src=\"");
				String url;
				if (request != null)
				{
					url = com.torrovo.nxj.awebServlet.Runtime.getLocalizedURL(request, includes[i]);
					buf.append(url);
				}
				else
				{
					url ="<%=com.torrovo.nxj.awebServlet.Runtime.getLocalizedURL(request, \"";
					buf.append(url).append(includes[i]).append("\")%>");
				}
				buf.append("\"> </script>\n");
			}
		}
		if (javascriptCode != null)
		{
			buf.append("<script language=\"javascript\" >\n");
			buf.append(javascriptCode);
			buf.append("</script>\n");
		}

	}
	/**
	 * Lookups of "name" through this method always give null; every other key goes to the base
	 * class.
	 */
	public String getAttributeAsString (String key)
	{
		if ("name".equals(key))
		{
			return null;
		}
		return super.getAttributeAsString(key);
	}
}
