package com.torrovo.nxj.mgr.datatypes;

/**
 * The record data of an image control: its size in the record (-1 for the image's own size).
 */
public class MultiValuedImageControl extends MultiValuedControlData {

	private static final long serialVersionUID = 1L;

	/**
	 * The start value -1 stands for the image's own width.
	 */
	public int width = -1;

	public int height = -1;

	public void setHeight(int theHeight) { height = theHeight; }
}
