/*
 * Renders one quick-menu region as two table rows. The first row is a title row whose nested table
 * holds a link labelled with the menu's label and aimed at the static URL of its resource. The
 * second row is filled by a MenuItemColumnWidget built from the same menu. The menu is a mutable
 * field, so one instance can be pointed at successive menus with setMenu and emitted again.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.DisplayMenu;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class QuickMenuRegionWidget extends Widget
{
	/**
	 * Null until the one-argument constructor or setMenu supplies it; emitBody dereferences it, so
	 * a menu must be set before emitting.
	 */
	private DisplayMenu menu = null;

	QuickMenuRegionWidget ()
	{
	}

	QuickMenuRegionWidget (DisplayMenu menu)
	{
		this ();
		this.menu = menu;
	}

	protected void emitBody (HttpServletRequest request,
                             HttpServletResponse response) throws IOException
	{
		PrintWriter out = response.getWriter ();

		MenuLinkWidget titleLink = new MenuLinkWidget (
														   menu.getLabel (),
														   Util.getStaticURL (
																  request,
																  menu
																	  .getResource ()));
		titleLink.setClass("MenuTitleLink");

		out.println ("<tr>");
		out.println ("<td class=QuickMenuRegionTitleCell>");
		out
			.println ("<table class=QuickMenuRegionTitleTable>");
			out.println ("<tr>");
				out.println ("<td>");
					titleLink.emitHtml (request, response);
				out.println ("</td>");
				out.println ("<td><div align=right>");
				out.println ("</div></td>");
			out.println ("</tr>");
		out.println ("</table>");
		out.println ("</td>");
		out.println ("</tr>");

		out.println ("<tr>");
		out.println ("<td class=QuickMenuRegionContent>");
		(new MenuItemColumnWidget (request, menu))
			.emitHtml (request, response);
		out.println ("</td>");
		out.println ("</tr>");
	}

	QuickMenuRegionWidget setMenu (DisplayMenu menu)
	{
		this.menu = menu;
		return this;
	}
}
