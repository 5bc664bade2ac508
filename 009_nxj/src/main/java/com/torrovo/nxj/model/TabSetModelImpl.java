package com.torrovo.nxj.model;

import java.util.Map;

/**
 * The model of a tab set: a container whose pages are its nested containers, one shown at a time.
 */
public class TabSetModelImpl extends ContainerModelImpl {

	private static final long serialVersionUID = 1L;

	private String currentPage;

	/**
	 * The map passed in is kept, not copied, so later changes by the caller show here.
	 */
	private Map layoutControlProperties;

	public TabSetModelImpl(String name) { super(name); }

	/** @return the name of the page shown */
	public String getCurrentPage() { return currentPage; }

	/**
	 * Not checked against the nested containers; any name, or null, is stored.
	 */
	public void setCurrentPage(String page) { currentPage = page; }

	public Map getLayoutControlProperties() { return layoutControlProperties; }

	public void setLayoutControlProperties(Map properties) { layoutControlProperties = properties; }
}
