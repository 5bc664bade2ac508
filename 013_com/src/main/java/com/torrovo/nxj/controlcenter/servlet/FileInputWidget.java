/*
 * A text input rendered with type file; the shorter constructors default the value to an empty
 * string and the size to 15.
 */
package com.torrovo.nxj.controlcenter.servlet;

public final class FileInputWidget extends TextInputWidget {
	protected FileInputWidget() {
		super();
		throw new IllegalStateException();
	}
	
	public FileInputWidget(final String name) {
		this(name, 15);
	}
	
	public FileInputWidget(final String name, final int size) {
		this(name, "", size);
	}
		
	public FileInputWidget(final String name, final String value, final int size) {
		super(name, value, size);
		addAttribute("type", "file");
	}
}
