package com.torrovo.nxj.bpm.designer;

import java.io.Serializable;

/**
 * One design-time parameter of an operand's value editor: name, title, the editor (gui) used
 * for it, its value, and whether it is hidden.
 */
public class OperandParameterBean implements Serializable {

	private String name;
	private String title;
	private String gui;
	private String value;
	private boolean isHidden;
	/** Set by list parameters (their values are lists of items). */
	protected boolean isListType = false;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getGui() { return gui; }
	public void setGui(String gui) { this.gui = gui; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	/**
	 * Bean introspection names this property "isHidden" rather than "hidden", so renaming this
	 * pair renames the property.
	 */
	public boolean getIsHidden() { return isHidden; }
	public void setIsHidden(boolean isHidden) { this.isHidden = isHidden; }
}
