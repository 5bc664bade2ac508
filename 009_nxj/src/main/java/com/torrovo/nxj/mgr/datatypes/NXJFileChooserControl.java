package com.torrovo.nxj.mgr.datatypes;

/**
 * A control the user uploads a file with; the file goes to a storage variable.
 */
public interface NXJFileChooserControl extends NXJFontAwareControl {
	String getAllowedMimeTypes();
	/**
	 * Returned as text, not as a number.
	 */
	String getSizeLimit();
	/**
	 * The name of the variable the uploaded file is stored in.
	 */
	String getStorageVariable();

}
