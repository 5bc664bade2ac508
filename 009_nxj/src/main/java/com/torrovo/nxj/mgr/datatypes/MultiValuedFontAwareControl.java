package com.torrovo.nxj.mgr.datatypes;

/**
 * The record data of a control that has colours and a font.
 */
public class MultiValuedFontAwareControl extends MultiValuedControlData {

	private static final long serialVersionUID = 1L;

	/**
	 * Each attribute starts null and is stored as given, with no check of colour or font syntax.
	 */
	public String foregroundColor;
	public String backgroundColor;
	public String fontFamily;
	public String fontSize;
	public String fontWeight;
	public String fontStyle;
	public String textDecoration;
}
