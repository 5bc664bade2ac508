package com.torrovo.nxj.model;

/**
 * The model of a file chooser control: what the client lets the user upload.
 */
public interface NXJFileChooserModel {
	/** @return the MIME types the control accepts (comma separated), or null for any */
	String getAllowedMimeTypes();
	/** @return the largest size the control accepts, as the control gives it (eg "2M"), or null */
	String getSizeLimit();
}
