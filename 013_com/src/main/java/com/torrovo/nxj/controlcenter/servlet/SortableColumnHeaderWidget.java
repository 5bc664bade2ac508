/*
 * Column header that links to the same page re-sorted by its column, with the URL built by the
 * SortComparator. When the column is the current primary sort key, an arrow image linking to that
 * same URL sits beside the label in a borderless two-cell table.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

final class SortableColumnHeaderWidget extends Widget
{
	private LinkWidget linkWidget;
	private ImageLinkWidget sortIndicatorWidget = null;

    protected SortableColumnHeaderWidget () {throw new IllegalStateException ();}

    SortableColumnHeaderWidget (String label, String servletPathAndQuery,
                                SortComparator sorter, String qParamName)
	{
		// qParamName is the key name matched against the sorter's keys, both for the URL and for
		// the indicator.
		String url = sorter.makeURL (servletPathAndQuery, qParamName);
		this.linkWidget = new LinkWidget (label, url);
		this.linkWidget.addClass("SpreadSheetSortLink");
		ImageWidget indicator = sorter.getSortIndicator (qParamName);
		if (indicator != null)
			this.sortIndicatorWidget = new ImageLinkWidget (url, indicator);
	}

	public void emitBody (HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		{
			// Columns that are not the primary key render as a bare link with no wrapping table.
			if (sortIndicatorWidget == null)
				linkWidget.emitHtml (request, response);
			else {
				PrintWriter out = response.getWriter ();

				out.println ("<table class=NoBorder cellspacing=0 cellpadding=0 style='width: auto'>");
				out.println ("<tr>");
					out.println ("<td>");
						linkWidget.emitHtml (request, response);
					out.println ("</td>");
					out.println ("<td>");
						nbspWidget.emitHtml (request, response);
						sortIndicatorWidget.emitHtml (request, response);
					out.println ("</td>");
				out.println ("</tr>");
				out.println ("</table>");
			}
		}
	}
}
