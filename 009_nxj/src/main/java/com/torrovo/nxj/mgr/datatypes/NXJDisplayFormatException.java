package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJManagerException;

/**
 * Thrown when a value cannot be formatted with, or parsed by, a display format, or when a
 * display format is not valid for the type of the value.
 */
public class NXJDisplayFormatException extends NXJManagerException {

	public NXJDisplayFormatException(String message) { super(message); }
}
