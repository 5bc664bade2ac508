/*
 * A final ChooserWidget whose constructors pass the name, optional list URL and optional row count
 * straight to the matching superclass constructors; the no-argument constructor always throws.
 */
package com.torrovo.nxj.controlcenter.servlet;

public final class GroupChooserWidget extends ChooserWidget {
	protected GroupChooserWidget() {
		super();
		throw new IllegalStateException();
	}

	public GroupChooserWidget(String name) {
		super(name);
	}

	public GroupChooserWidget(String name, int rows) {
		super(name, rows);
	}

	public GroupChooserWidget(String name, String listUrl) {
		super(name, listUrl);
	}

	public GroupChooserWidget(String name, String listUrl, int rows) {
		super(name, listUrl, rows);
	}

}
