package com.torrovo.nxj.bpm.designer;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * A titled group of operand editor parameters (name to OperandParameterBean) that can be hidden.
 */
public class OperandParameterGroupBean implements Serializable {

	private String title;
	/**
	 * A TreeMap keeps the parameters in name order; setParameters replaces it with the caller's
	 * map, and that map's own order then applies.
	 */
	private Map parameters = new TreeMap();
	private boolean isHidden;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public Map getParameters() { return parameters; }
	public void setParameters(Map parameters) { this.parameters = parameters; }

	public boolean getIsHidden() { return isHidden; }
	public void setIsHidden(boolean isHidden) { this.isHidden = isHidden; }
}
