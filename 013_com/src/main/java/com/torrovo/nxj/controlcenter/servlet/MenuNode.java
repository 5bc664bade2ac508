/*
 * Serves the menu node. The text after the node name names a menu, which is fetched through the
 * session's ControlCenterEJB and rendered as a page. emitPage appends the request's query string
 * to every entry's resource, then splits the entries into plain items and sub-menus. Plain items
 * are dealt across a one-row table of MenuItemColumnWidget columns. Sub-menus become
 * MenuRegionWidget cells in a second table, menuRegionColumns to a row. Both tables go into a page
 * titled after the menu's label and built around the EJB's DisplayResponse.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException;
import com.torrovo.nxj.controlcenter.ejb.DisplayMenu;
import com.torrovo.nxj.controlcenter.ejb.DisplayMenuItem;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

final class MenuNode
    extends NodeHandler
{

    MenuNode ()
        {
        super (Node.menu);
        }


    protected final void
    handleGet (HttpServletRequest request, HttpServletResponse response)
      throws Exception
        {
        String nodeKey = getNodeInfo (request);
        // A bare "/menu" with nothing after it gets 404.
        if (nodeKey.length() == 0)
            {
            ControlCenterServlet.sendError (response, HttpServletResponse.SC_NOT_FOUND);
            return;
            }

        ControlCenterServlet.SessionData sd = ControlCenterServlet.getSessionData (request);
        ControlCenterEJB ejb = sd.getEJB (request);
        DisplayResponse displayResponse;
        try
            {
            // A key the EJB cannot resolve throws ControlCenterResourceNotFoundException, which is
            // answered with 404 and no page.
            displayResponse = ejb.getDisplayMenu (sd.getKey(), nodeKey);
            }
        catch (ControlCenterResourceNotFoundException e)
            {
            ControlCenterServlet.sendError (response, HttpServletResponse.SC_NOT_FOUND);
            return;
            }

        emitPage (request, response, displayResponse);
        }

    private final void
    emitPage (HttpServletRequest request, HttpServletResponse response, DisplayResponse displayResponse)
      throws IOException
        {
        // The query string is carried onto every entry's link with its "?" restored: query
        // "qMenu=X" turns resource "/a" into "/a?qMenu=X". With no query, the resources stay as
        // they are.
        String menuQuery = request.getQueryString();
        if (menuQuery == null)
            menuQuery = "";
        else
            menuQuery = "?" + menuQuery;

        // The cast requires the EJB to return a DisplayMenu as the response object.
        DisplayMenu displayMenu = (DisplayMenu) displayResponse.getObject();
        // the menu's edit pages, in the quick menu too, need the menu they edit (as on those pages)
        if (request.getParameter("qMenu") != null && displayResponse.getContextMenu() != null)
            ControlCenterServlet.addQueryParamToContextMenu(displayResponse, "qMenu", request.getParameter("qMenu"));

        DisplayMenuItem[] dmiArray = displayMenu.getItems();
        // Both arrays are sized to the full entry count so either one can hold every entry; only
        // their first nRegionMenus and nMenuItems slots get filled.
        DisplayMenu[] regionMenuArray = new DisplayMenu[dmiArray.length];
        DisplayMenuItem[] itemArray = new DisplayMenuItem[dmiArray.length];

        // Split menus/regions from items.
        int nRegionMenus = 0;
        int nMenuItems = 0;
        for (int i=0; i<dmiArray.length; i++)
          {
          DisplayMenuItem dmi = dmiArray[i];

          // append the request's query to each resource
          dmi.setResource (dmi.getResource() + menuQuery);

          // Entries that are DisplayMenu instances become regions and all others become plain
          // items; each array keeps the original order.
          if (dmi instanceof DisplayMenu)
            regionMenuArray[nRegionMenus++] = (DisplayMenu) dmi;
          else
            itemArray[nMenuItems++] = dmi;
          }


        // Form menu item columns for display

        int menuItemColumns = displayMenu.getMenuItemColumns();
        // menuItemColumns must be positive: a negative count fails this allocation, and zero makes
        // the division below throw ArithmeticException.
        MenuItemColumnWidget[] columnArray = new MenuItemColumnWidget[menuItemColumns];

        // Items are dealt in contiguous runs, and the first remainder columns get one extra: 7
        // items over 3 columns give itemsPerColumn 2 and remainder 1, so the columns hold indexes
        // 0-2, 3-4 and 5-6. With fewer items than columns, the trailing columns are empty.
        int itemsPerColumn = nMenuItems / menuItemColumns;
        int remainder      = nMenuItems % menuItemColumns;
        int idx            = 0;
        int i = 0; // column counter

        // form columns containing extra item
        for (; i<remainder; i++)
            {
            columnArray[i] = new MenuItemColumnWidget (itemArray, idx, itemsPerColumn+1);
            idx += itemsPerColumn+1;
            }

        // form columns w/out extra item 
        for (; i<menuItemColumns; i++)
            {
            columnArray[i] = new MenuItemColumnWidget (itemArray, idx, itemsPerColumn);
            idx += itemsPerColumn;
            }

        HtmlTableWidget itemTable = new HtmlTableWidget();
        itemTable.addStyle ("border-style", "none");
        itemTable.addAttribute ("cellpadding", "4");
        // All columns share a single table row, one top-aligned cell each.
        itemTable.addRow (columnArray, HtmlFormWidget.valignToTopCellEmitter);



        // Form regions for display
        HtmlTableWidget regionTable = new HtmlTableWidget();
        regionTable.addStyle ("border-style", "none");
        regionTable.addAttribute ("id", "MenuRegions");
        regionTable.addAttribute ("cellpadding", "4");

        int menuRegionColumns = displayMenu.getMenuRegionColumns();
        // Full rows are filled first: 5 regions over 2 columns make 2 full rows and a remainder of
        // 1. menuRegionColumns must be positive as well.
        int nRows      = nRegionMenus / menuRegionColumns;
        remainder      = nRegionMenus % menuRegionColumns;
        idx            = 0;
        for (i=0; i<nRows; i++)
            {
            MenuRegionWidget[] regionArray = new MenuRegionWidget[menuRegionColumns];
            for (int j=0; j<menuRegionColumns; j++)
                regionArray[j] = new MenuRegionWidget (regionMenuArray[idx++]);

            regionTable.addRow (regionArray, HtmlFormWidget.valignToTopCellEmitter);
            }

        // form the last (partial) row of regions
        if (remainder > 0)
            {
            // The last row is padded with nbspWidget so it has as many cells as a full row; in the
            // example it holds one region and one blank cell.
            Widget[] regionArray = new Widget[menuRegionColumns];
            for (i=0; i<remainder; i++)
                regionArray[i] = new MenuRegionWidget (regionMenuArray[idx++]);
            for (; i<menuRegionColumns; i++)
                regionArray[i] = Widget.nbspWidget;
            regionTable.addRow (regionArray, HtmlFormWidget.valignToTopCellEmitter);
            }


        // put everything together
        String menuTitleText = ServletMsg.getMessage(request.getLocale(), "Menu");
        // An all-capitals label also upper-cases the localized menu word, so label "ADMIN" is
        // followed by that word in capitals.
        String label = displayMenu.getLabel();
        if (label.toUpperCase().equals (label))
            menuTitleText = menuTitleText.toUpperCase();

        ControlCenterPageContentWidget ccpContentWidget = new ControlCenterPageContentWidget
            (label + " " + menuTitleText, new Widget[] {itemTable, regionTable});
        // The page gets displayResponse, including any qMenu parameter added to its context menu
        // above; help points at the menu node's help URL.
        ControlCenterPageWidget ccPage = new ControlCenterPageWidget (displayResponse, ccpContentWidget);
        ccPage.setHelpUrl(HelpNode.getHelpUrl(request, Node.menu));
        ccPage.emitHtml (request, response);
        }
}
