/*
 * Renders one radio button of a group. The constructors set the input's name, value and optional
 * checked attribute. The body shows either a text label or a nested label widget, optionally
 * followed by a line break.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class RadioGroupItemWidget extends InputWidget
{
	private String    label = null;
	private Widget    labelWidget = null;
	private boolean   appendBr;

	private RadioGroupItemWidget () {throw new IllegalStateException ();}

	public RadioGroupItemWidget (String name, String value, String label,
                                 boolean checked, boolean appendBr)
	{
		super ("radio");
		init (name, value, checked, appendBr);
		this.label = label;
	}

	public RadioGroupItemWidget (String name, String value, Widget labelWidget,
                                 boolean checked, boolean appendBr)
	{
		super ("radio");
		init (name, value, checked, appendBr);
		this.labelWidget = labelWidget;
	}

	private void init (String name, String value, boolean checked, boolean appendBr)
	{
		addAttribute ("name", name);
		addAttribute ("value", value);
		if (checked)
			addAttribute ("checked");
		this.appendBr = appendBr;
	}
	protected void emitBody (HttpServletRequest request,
                             HttpServletResponse response) throws IOException
	{
		// Each constructor fills exactly one of label and labelWidget. Text is written as given
		// when present; otherwise the widget renders itself.
		if (label != null)
			response.getWriter().print (label);
		else
			labelWidget.emitHtml (request, response);
		if (appendBr)
			response.getWriter().print ("<br>");
	}
}
