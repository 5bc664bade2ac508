/*
 * Renders a horizontal rule as an hr tag with size 1, a 1pt font size and no end tag; fieldwidth
 * and fieldheight are added to suppressAttrSet before the base tag is written.
 */
package com.torrovo.nxj.awebView;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class LineWidget extends Widget {
	
	public LineWidget()
	{
		this.setTag("hr");
		this.addAttribute("size", "1");
		this.addStyle("font-size", "1pt");
		suppressEndTag();
	}
	protected void appendTag(StringBuffer buf, boolean nls, ServletRequest request, ServletResponse response)
	{
		this.suppressAttrSet.add ("fieldwidth");
		this.suppressAttrSet.add ("fieldheight");
		
		super.appendTag(buf, nls, request, response);
	}
}
