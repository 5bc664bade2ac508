/*
 * Renders one sub-menu as a "table" with class MenuRegion and two rows. The first row is a title
 * cell with a link to the menu's own page. The second is a content cell holding the menu's items,
 * drawn by a region-mode MenuItemColumnWidget. The menu comes from the one-argument constructor or
 * from setMenu.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.DisplayMenu;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Widget to contain a {@link DisplayMenu}, with a title link to the menu's page
 * followed by the menu's items.
 */

public final class MenuRegionWidget
    extends Widget
{
    /**
     * Must be set before emitBody runs: the no-argument constructor leaves it null, and emitBody
     * reads it straight away.
     */
    private DisplayMenu menu = null;


    MenuRegionWidget () { setTag ("table"); addClass("MenuRegion"); }

    MenuRegionWidget (DisplayMenu menu) { this(); this.menu = menu; }

    protected void
    emitBody (HttpServletRequest request, HttpServletResponse response)
      throws IOException
        {
        PrintWriter out = response.getWriter();

        MenuLinkWidget link = new MenuLinkWidget (menu.getLabel(), Util.getStaticURL (request, menu.getResource()));
        // The title link's class is applied with setClass, not the addClass used inside
        // MenuLinkWidget.
        link.setClass ("MenuTitleLink");

        out.println ("<tr>");
        out.println ("<td class=MenuRegionTitle>");
        link.emitHtml (request, response);
        out.println  ("</td>");
        out.println  ("</tr>");


        out.println ("<tr>");
        out.println ("<td class=MenuRegionContent>");
        // A new column widget is built on each emit from the menu's current items and display
        // limit.
        MenuItemColumnWidget menuItemColumnWidget = new MenuItemColumnWidget (request, menu);
        menuItemColumnWidget.emitHtml (request, response);
        out.println  ("</td>");
        out.println  ("</tr>");
        }

    /**
     * Returns this so the call can be chained.
     */
    MenuRegionWidget
    setMenu (DisplayMenu menu) { this.menu = menu; return this; }
}
