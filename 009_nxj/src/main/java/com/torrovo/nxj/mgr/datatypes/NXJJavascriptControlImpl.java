package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;

/**
 * A control of a form that runs a script in the client's page.
 */
public class NXJJavascriptControlImpl extends NXJControlImpl {

	/**
	 * It extends the plain control base, so it has no colours or font.
	 */
	public NXJJavascriptControlImpl(NXJContainer container, String name, boolean multiValued) {
		super(container, name, multiValued);
	}
}
