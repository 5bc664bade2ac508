package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;

/**
 * The navigation bar of a data view's repeating area (first, previous, next, last record);
 * the client shows it only while the data view has more records than the area shows.
 */
public class NXJNavigationBarControlImpl extends NXJFontAwareControlImpl {

	/**
	 * Has colours and a font like the other font-aware controls; multiValued keeps them per
	 * record.
	 */
	public NXJNavigationBarControlImpl(NXJContainer container, String name, boolean multiValued) {
		super(container, name, multiValued);
	}
}
