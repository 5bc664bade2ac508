package com.torrovo.nxj.model;

import java.util.Map;

/**
 * The model the browser client draws a container of a form from (a data view, section or tab
 * set): its fields, controls, commands and nested containers, by qualified name.
 */
public interface ContainerModel {
	String getName();
	boolean isVisible();
	/**
	 * null until a color is set, in ContainerModelImpl.
	 */
	String getBackgroundColor();
	/** @return the nested containers, ContainerModel objects by qualified name */
	Map getContainerMap();
	/** @return the field of a qualified name in this container or a nested one, or null */
	FieldModel findField(String qualifiedName);
}
