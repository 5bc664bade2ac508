package com.torrovo.nxj.mgr;

import java.util.HashMap;
import java.util.Map;

/**
 * A tab set of a form's layout: a container whose pages ({@link NXJTabPage}) are shown one at a
 * time. The application chooses the page shown; the changed layout properties of the tab set
 * are sent to the client once.
 */
public class NXJTabSet extends NXJContainer {

	/**
	 * Null until setCurrentPage is first called, which means the first page is shown.
	 */
	private String currentPage;

	private Map layoutControlProperties;

	protected NXJTabSet() {
		throw new IllegalStateException();
	}

	public NXJTabSet(String name, NXJContainer parentContainer) {
		super(name, parentContainer);
	}

	/** @return the name of the page shown, or null for the first */
	public String getCurrentPage() { return currentPage; }

	/** Shows a page; the client is told with the tab set's layout properties. */
	public String setCurrentPage(String pageName) {
		currentPage = pageName;
		// The page also goes out as the "currentPage" layout property, so it reaches the client
		// with the other pending changes.
		setLayoutControlProperty("currentPage", pageName);
		return pageName;
	}

	/** Sets a layout property of the tab set (eg "visible"), sent to the client once. */
	public void setLayoutControlProperty(String property, String value) {
		// The map is made only on the first change, so null means nothing is waiting to be sent.
		if (layoutControlProperties == null) layoutControlProperties = new HashMap();
		layoutControlProperties.put(property, value);
	}

	String us$getCurrentPage() { return currentPage; }

	/** Hands over the changed layout properties and forgets them, so each change is sent once. */
	Map us$getLayoutControlProperties() {
		final Map m = layoutControlProperties;
		// Clearing the field passes the map to the caller; a later change starts a new map and
		// never alters the one handed over.
		layoutControlProperties = null;
		return m;
	}
}
