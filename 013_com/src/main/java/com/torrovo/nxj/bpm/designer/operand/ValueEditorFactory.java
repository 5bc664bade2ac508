package com.torrovo.nxj.bpm.designer.operand;

import java.util.HashMap;
import java.util.Map;

/**
 * Knows which editor class edits the values of each operand data type.
 */
public class ValueEditorFactory {

	private final Map editorClasses = new HashMap();

	/**
	 * A second registration for the same type replaces the first; an unknown type gives null.
	 */
	public void addType(String type, String className) {
		editorClasses.put(type, className);
	}

	/** The editor class name registered for the type, or null. */
	public String getEditorClassName(String type) {
		return (String) editorClasses.get(type);
	}
}
