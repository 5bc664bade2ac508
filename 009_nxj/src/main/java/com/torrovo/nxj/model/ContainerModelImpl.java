package com.torrovo.nxj.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The model of a container, filled by the manager when it models a form.
 */
public class ContainerModelImpl implements ContainerModel, Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private String backgroundColor;

	/**
	 * Visible until the manager sets otherwise.
	 */
	private boolean visible = true;

	/**
	 * Linked maps keep insertion order, so iteration and the search order of findField follow the
	 * order the manager added things.
	 */
	private final Map containers = new LinkedHashMap();

	private final Map fields = new LinkedHashMap();

	private final Map controls = new LinkedHashMap();

	private final Map commands = new LinkedHashMap();

	public ContainerModelImpl(String theName) {
		name = theName;
	}

	public String getName() { return name; }

	public boolean isVisible() { return visible; }

	public void setVisible(boolean isVisible) { visible = isVisible; }

	public String getBackgroundColor() { return backgroundColor; }

	public void setBackgroundColor(String color) { backgroundColor = color; }

	public Map getContainerMap() { return containers; }

	/**
	 * A second put under the same name replaces the first.
	 */
	public void setContainer(String qualifiedName, ContainerModel container) { containers.put(qualifiedName, container); }

	/** @return the fields, FieldModel objects by qualified name */
	public Map getFieldMap() { return fields; }

	public void setField(String qualifiedName, FieldModel field) { fields.put(qualifiedName, field); }

	/** @return the controls, ControlModelImpl objects by qualified name */
	public Map getControlMap() { return controls; }

	public void setControl(String qualifiedName, ControlModelImpl control) { controls.put(qualifiedName, control); }

	/** @return the commands, CommandModel objects by name */
	public Map getCommandMap() { return commands; }

	public void setCommand(String commandName, CommandModel command) { commands.put(commandName, command); }

	/**
	 * Searches its own fields first, then each nested container depth first in insertion order;
	 * the first match wins when a name occurs twice.
	 */
	public FieldModel findField(String qualifiedName) {
		final FieldModel f = (FieldModel) fields.get(qualifiedName);
		if (f != null) return f;
		for (Iterator i = containers.values().iterator(); i.hasNext();) {
			final FieldModel g = ((ContainerModel) i.next()).findField(qualifiedName);
			if (g != null) return g;
		}
		return null;
	}

	/** @return the control of a qualified name in this container or a nested one, or null */
	public ControlModelImpl findControl(String qualifiedName) {
		final ControlModelImpl c = (ControlModelImpl) controls.get(qualifiedName);
		if (c != null) return c;
		for (Iterator i = containers.values().iterator(); i.hasNext();) {
			final Object o = i.next();
			// Only ContainerModelImpl nested containers are searched, as ContainerModel has no
			// findControl.
			if (o instanceof ContainerModelImpl) {
				final ControlModelImpl d = ((ContainerModelImpl) o).findControl(qualifiedName);
				if (d != null) return d;
			}
		}
		return null;
	}
}
