/*
 * Renders a run of menu items as a "ul" list, each entry a line item that wraps a MenuLink link.
 * The request-and-menu constructor is the region form: it takes a menu's items from the start,
 * cuts them to the menu's display limit, and appends either a "more" link to the menu's own page
 * or a one-line message for an empty menu. The slice constructor renders a caller-chosen range of
 * an array, with full labels and nothing appended. All fields are fixed at construction, and
 * emitBody walks items from startIdx up to, but not including, stopIdx.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.DisplayMenu;
import com.torrovo.nxj.controlcenter.ejb.DisplayMenuItem;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Body emitter for {@link DisplayMenu}s within a {@link MenuRegionWidget}. */

public final class MenuItemColumnWidget
    extends    Widget
{
    private final DisplayMenuItem[] items;
    private final int     startIdx;
    private final int     stopIdx;
    private final boolean isMenuRegion;
    private final Widget  moreWidget;


    /**
     * Always throws; the final fields are assigned only because Java requires each one to be set
     * before the constructor ends.
     */
    protected
    MenuItemColumnWidget () { items = null; startIdx = 0; stopIdx = 0; isMenuRegion = false; moreWidget = null; throw new IllegalStateException (); } // PREVENT


    MenuItemColumnWidget (HttpServletRequest request, DisplayMenu menu)
        {
        setTag("ul");

        DisplayMenuItem[] menuItems = menu.getItems();
        int maxItems = menu.getMenuItemMaxDisplay();

        Widget lastItem;
        // When the items overflow the limit, one slot goes to the more link: 7 items with a limit
        // of 5 show 4 items plus "more", five lines in all.
        if (menuItems.length > maxItems)
            {
            maxItems--;
            MenuLinkWidget moreLink = new MenuLinkWidget
                (ServletMsg.getMessage (request.getLocale(), "more"), Util.getStaticURL (request, menu.getResource()));
            lastItem = new LineItemWidget (moreLink);
            }
        else
            {
            maxItems = menuItems.length;
            // An empty menu gets one message line with the MenuLink class in place of any items; a
            // non-empty menu that fits gets nothing appended.
            if (menuItems.length == 0)
                lastItem = new LineItemWidget
                    (ServletMsg.getMessage (request.getLocale(), "noItemsToDisplay")).addClass ("MenuLink");
            else
                lastItem = null;
            }

        items     = menuItems;
        startIdx  = 0;
        stopIdx   = maxItems;
        moreWidget= lastItem;
        isMenuRegion = true;
        }


    public
    MenuItemColumnWidget (DisplayMenuItem[] menuItems, int startIdx, int count)
        {
        setTag("ul");

        // Only the upper end is checked: 5 items with startIdx 3 and count 3 give stopIdx 6, which
        // throws.
        int stopIdx = startIdx + count;
        if (menuItems.length < stopIdx)
            throw new IllegalArgumentException ("items.length < startIdx + count");

        items     = menuItems;
        this.startIdx = startIdx;
        this.stopIdx  = stopIdx;
        this.moreWidget  = null;
        isMenuRegion = false;
        }


    protected void
    emitBody (HttpServletRequest request, HttpServletResponse response)
      throws IOException
        {
        response.getWriter();

        // One link and one line item serve every entry: each pass rewrites the link's text and
        // URL, then emits the line item that wraps that same link.
        MenuLinkWidget link = new MenuLinkWidget();
        LineItemWidget lineItem = new LineItemWidget (link);
        for (int i=startIdx; i<stopIdx; i++)
            {
            DisplayMenuItem menuItem = items[i];

            // Region mode shows the short label; the slice form shows the full label.
            link.setText (isMenuRegion ? menuItem.getShortLabel() : menuItem.getLabel());
            link.setURL (Util.getStaticURL (request, menuItem.getResource()));

            lineItem.emitHtml (request, response);
            }

        if (moreWidget != null)
            moreWidget.emitHtml (request, response);
        }
}
