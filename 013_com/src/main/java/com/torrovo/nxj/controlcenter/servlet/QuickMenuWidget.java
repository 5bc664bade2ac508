/*
 * Builds the main quick-menu table out of regions drawn by one reused QuickMenuRegionWidget. The
 * context menu, when present, is drawn first. The quick menu's direct items are then split: plain
 * items share one region and each submenu gets its own. Example: items A (link), B (submenu), C
 * (link), D (submenu) give the context region, then A and C, then B, then D.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.DisplayMenu;
import com.torrovo.nxj.controlcenter.ejb.DisplayMenuItem;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class QuickMenuWidget extends Widget
{
	private DisplayMenu quickMenu, contextMenu;

	protected QuickMenuWidget () {throw new IllegalStateException ();}

	public QuickMenuWidget (DisplayMenu quickMenu, DisplayMenu contextMenu)
	{
		setTag ("table");
		addAttribute ("id", "MainQuickMenuTable");
		addClass ("NoBorder");
		this.quickMenu = quickMenu;
		this.contextMenu = contextMenu;
	}

	protected void emitBody (HttpServletRequest request,
                             HttpServletResponse response) throws IOException
	{
		// The single region widget serves every region; each setMenu call swaps the menu before
		// the next emit.
		QuickMenuRegionWidget regionWidget = new QuickMenuRegionWidget ();
		response.getWriter ();

		if (contextMenu != null) {
			regionWidget.setMenu (contextMenu);
			regionWidget.emitHtml (request, response);
		}

		if (quickMenu != null) {
			DisplayMenuItem items[] = quickMenu.getItems ();
			ArrayList menus = new ArrayList ();
			ArrayList nonMenus = new ArrayList ();
			for (int i = 0; i < items.length; ++ i) {
				DisplayMenuItem item = items[i];
				if (item instanceof DisplayMenu)
					menus.add (item);
				else
					nonMenus.add (item);
			}
			// Plain items are wrapped in a new DisplayMenu copying the quick menu's resource,
			// labels and column settings, so that region's title and layout match the parent. No
			// such region is drawn when every item is a submenu.
			if (nonMenus.size () > 0) {
				regionWidget.setMenu (
					new DisplayMenu (
							 quickMenu.getResource (),
							 quickMenu.getLabel (),
							 quickMenu.getShortLabel (),
							 quickMenu.getMenuItemColumns (),
							 quickMenu.getMenuRegionColumns (),
							 quickMenu.getMenuItemMaxDisplay (),
							 null,
							 (DisplayMenuItem[]) nonMenus.toArray (
								 new DisplayMenuItem[nonMenus.size ()])));
				regionWidget.emitHtml (request, response);
			}
			for (int i = 0, count = menus.size (); i < count; ++ i) {
				regionWidget.setMenu ((DisplayMenu)menus.get (i));
				regionWidget.emitHtml (request, response);
			}
		}
	}
}
