/*
 * Gives a rich text field its browser setup script. The constructor marks the widget as a
 * rich-text field and suppresses the header colour attributes. getJSInitializationCall generates
 * script that builds an FCKeditor under a JS-safe variable name, sizes it, creates it and
 * registers it by field name.
 */
package com.torrovo.nxj.awebView;

import com.torrovo.nxj.awebServlet.AccellManager;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Rich text field that is constructed in the browser as an FCKeditor
 * instance by generated JavaScript.
 */
public class RichTextFieldWidget extends InternalJavaScriptWidget 
{
	public RichTextFieldWidget()
	{
		// The two header colour attributes are put in suppressAttrSet, and the field is flagged
		// with isRichText set to "1".
		suppressAttrSet.add("header_background");
		suppressAttrSet.add("header_foreground");
		addAttribute("isRichText", "1");
		isField = true;
	}
	
	protected String getJSInitializationCall(ServletRequest req)
	{			
		StringBuffer sb = new StringBuffer(1024);
		
		String name = getAttributeAsString("name");
		if (name == null)
			name = getAttributeAsString("id");
		
		// JS variable name: drop a trailing '.' and replace ':'
		String varName = name;
		if (varName.charAt(varName.length() - 1) == '.')
			varName = varName.substring(0, varName.length() - 1);
		
		varName = varName.replace(':', '_');
		
		String wl = null;
		AccellManager am = AccellManager.findManager(req);
		if(am != null)
			wl = am.getClientJSCommonURL((HttpServletRequest)req) +"/unify/FCKEditor/";	

		sb.append("var ").append(varName).append(" = new FCKeditor('").append(name).append("');\n");
		sb.append("if (").append(varName).append("){").append(varName).append(".BasePath = \"").append(wl).append("\";\n");
		// The display height and width are inserted unquoted, so they must already be valid JS
		// values.
		sb.append(varName).append(".Height = ").append(getAttribute("displayheight")).append(";\n");
		sb.append(varName).append(".Width = ").append(getAttribute("displaywidth")).append(";\n");
		sb.append(varName).append(".ToolbarSet = \"Unify_Default\";\n");
		sb.append(varName).append(".Create();\n");
		sb.append("window.namesToComponents[\"").append(name).append("\"] = ").append(varName).append(";\n");
		sb.append("}");
		
		return sb.toString();
	}
}
