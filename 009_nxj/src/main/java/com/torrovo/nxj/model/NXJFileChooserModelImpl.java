package com.torrovo.nxj.model;

/**
 * The model of a file chooser control.
 */
public class NXJFileChooserModelImpl extends ControlModelImpl implements NXJFileChooserModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Held as one string, with no splitting or validation here.
	 */
	private String allowedMimeTypes;

	/**
	 * Kept as the text given; this class never parses or checks it.
	 */
	private String sizeLimit;

	public NXJFileChooserModelImpl(DataViewModelImpl dataView, String name) { super(dataView, name); }

	public String getAllowedMimeTypes() { return allowedMimeTypes; }
	public void setAllowedMimeTypes(String types) { allowedMimeTypes = types; }

	public String getSizeLimit() { return sizeLimit; }
	public void setSizeLimit(String limit) { sizeLimit = limit; }
}
