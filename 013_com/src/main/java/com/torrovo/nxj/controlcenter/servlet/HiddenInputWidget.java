/*
 * A hidden form input carrying the given name and value; the no-argument constructor always
 * throws.
 */
package com.torrovo.nxj.controlcenter.servlet;

public final class HiddenInputWidget extends InputWidget {
	protected HiddenInputWidget() {
		super();
		throw new IllegalStateException();
	}
	
	public HiddenInputWidget(final String name, final String value) {
		super("hidden");
		addAttribute("name", name);
		addAttribute("value", value);
	}
}
