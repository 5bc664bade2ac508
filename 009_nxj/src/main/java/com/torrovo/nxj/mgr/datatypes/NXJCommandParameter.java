package com.torrovo.nxj.mgr.datatypes;

/**
 * An object (form, field, image or line control) double clicking on which runs a command;
 * the parameter is the argument given to that command.
 */
public interface NXJCommandParameter {
	Object us$getCommandParameter();
	/**
	 * Sets the argument that double clicking passes to the command.
	 */
	Object us$setCommandParameter(Object commandParameter);
}
