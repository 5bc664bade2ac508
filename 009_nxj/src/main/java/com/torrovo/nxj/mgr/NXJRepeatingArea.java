package com.torrovo.nxj.mgr;

/**
 * A repeating area of a form's layout: a container whose fields are shown once for each of
 * several records of their data view.
 */
public class NXJRepeatingArea extends NXJContainer {

	protected NXJRepeatingArea() {
		// The no-argument form always throws; a repeating area needs a name and a parent
		// container.
		throw new IllegalStateException();
	}

	public NXJRepeatingArea(String name, NXJContainer parentContainer) {
		super(name, parentContainer);
	}
}
