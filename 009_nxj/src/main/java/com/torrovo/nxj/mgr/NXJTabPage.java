package com.torrovo.nxj.mgr;

/**
 * A page of a tab set: a container of fields and controls shown when its tab is chosen.
 */
public class NXJTabPage extends NXJContainer {

	protected NXJTabPage() {
		// The no-argument constructor always throws, so every page is made with a name and the tab
		// set it belongs to.
		throw new IllegalStateException();
	}

	public NXJTabPage(String name, NXJTabSet tabSet) {
		super(name, tabSet);
	}
}
