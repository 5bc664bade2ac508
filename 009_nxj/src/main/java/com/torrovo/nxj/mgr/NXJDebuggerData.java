package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.datatypes.NullableField;

import java.lang.reflect.Method;

/**
 * What the IDE's debugger shows of the runtime objects of a suspended application: for each
 * kind of object (session, form, data view, command, variable, field) the attributes it reads
 * and those it may set, each a name and a type (an index into {@link #javaSignatures}).
 * <br></br>
 * An object gives the debugger the values of its attributes as strings, read-only ones first,
 * in the order of the lists below (getAttributes). The debugger sets an attribute with the
 * object's setter "set" + upper(name), and reads and sets a variable's value with the methods
 * of {@link #FieldValueNames}.
 */
public final class NXJDebuggerData {

	private NXJDebuggerData() {}

	/** An attribute: its name and the index of its type in javaSignatures. */
	public static final class Pair {
		private final String name;
		private final int sign;
		Pair(String theName, int theSign) { name = theName; sign = theSign; }
		public String name() { return name; }
		public int sign() { return sign; }
	}

	/** JVM signatures of the attribute types: String, boolean, int */
	public static final String[] javaSignatures = { "Ljava/lang/String;", "Z", "I" };

	/**
	 * Indices into javaSignatures; they must follow that array's order.
	 */
	private static final int STRING = 0, BOOLEAN = 1, INT = 2;

	/** the method that gives a variable's value as shown, and the one that sets it from text */
	public static final String[] FieldValueNames = { "getDisplayValue", "us$setValueFromDebugger" };

	public static final String[] FieldValueSigns = { "()Ljava/lang/String;", "(Ljava/lang/String;)V" };

	public static final Pair[] SessionReadOnlyAttributes = { new Pair("status", INT), new Pair("appPackageName", STRING) };
	public static final Pair[] SessionReadWriteAttributes = {};

	public static final Pair[] CommandReadOnlyAttributes = { new Pair("commandName", STRING), new Pair("editAction", INT) };
	public static final Pair[] CommandReadWriteAttributes = { new Pair("enabled", BOOLEAN) };

	public static final Pair[] DataViewReadOnlyAttributes = { new Pair("dataViewName", STRING), new Pair("targetTable", STRING),
		new Pair("recordCount", INT), new Pair("currentRecordNumber", INT) };
	public static final Pair[] DataViewReadWriteAttributes = {};

	public static final Pair[] FormReadOnlyAttributes = { new Pair("formName", STRING) };
	public static final Pair[] FormReadWriteAttributes = { new Pair("windowTitle", STRING) };

	public static final Pair[] VariableReadOnlyAttributes = { new Pair("name", STRING), new Pair("dataType", STRING) };
	public static final Pair[] VariableReadWriteAttributes = {};

	public static final Pair[] FieldReadOnlyAttributes = { new Pair("qualifiedFieldName", STRING) };
	public static final Pair[] FieldReadWriteAttributes = { new Pair("required", BOOLEAN), new Pair("updateable", BOOLEAN),
		new Pair("findable", BOOLEAN), new Pair("stopForInput", BOOLEAN), new Pair("displayFormat", STRING) };

	/** @return the name with its first letter in upper case, as in the name of its getter or setter */
	public static String upper(String name) {
		// An empty name is returned as it is. Example: "enabled" gives "Enabled", so the getter is
		// getEnabled or isEnabled.
		return name.length() == 0 ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	public static String[] getAttributes(NullableField field) {
		// A field lists variable attributes before field attributes, read-only ones first: 2 + 1 +
		// 0 + 5 = 8 values.
		return values(field, new Pair[][] { VariableReadOnlyAttributes, FieldReadOnlyAttributes, VariableReadWriteAttributes, FieldReadWriteAttributes });
	}

	public static String[] getAttributes(NXJForm form) {
		// A form lists its data view attributes before its form attributes: 4 + 1 + 0 + 1 = 6
		// values.
		return values(form, new Pair[][] { DataViewReadOnlyAttributes, FormReadOnlyAttributes, DataViewReadWriteAttributes, FormReadWriteAttributes });
	}

	public static String[] getAttributes(NXJDataView dataView) {
		return values(dataView, new Pair[][] { DataViewReadOnlyAttributes, DataViewReadWriteAttributes });
	}

	public static String[] getAttributes(NXJSession session) {
		return values(session, new Pair[][] { SessionReadOnlyAttributes, SessionReadWriteAttributes });
	}

	public static String[] getAttributes(NXJCommand command) {
		return values(command, new Pair[][] { CommandReadOnlyAttributes, CommandReadWriteAttributes });
	}

	/** The values of the attributes, read with the objects' getters ("get" or "is" + upper(name)). */
	private static String[] values(Object o, Pair[][] lists) {
		int n = 0;
		// The total is counted first so the result is one flat array, in list order.
		for (int i = 0; i < lists.length; i++) n += lists[i].length;
		final String[] r = new String[n];
		int k = 0;
		for (int i = 0; i < lists.length; i++)
			for (int j = 0; j < lists[i].length; j++)
				r[k++] = value(o, lists[i][j]);
		return r;
	}

	private static String value(Object o, Pair p) {
		final String u = upper(p.name());
		Method m;
		try {
			// getMethod finds only public methods, inherited ones included; "get" is tried before
			// "is".
			m = o.getClass().getMethod("get" + u, new Class[0]);
		} catch (NoSuchMethodException e) {
			try {
				m = o.getClass().getMethod("is" + u, new Class[0]);
			} catch (NoSuchMethodException e2) {
				// An attribute with no getter still takes its slot, as null, so later values keep
				// their positions.
				return null;
			}
		}
		try {
			// String.valueOf turns a null getter result into the text "null". Any exception the
			// getter throws gives a null entry.
			return String.valueOf(m.invoke(o, new Object[0]));
		} catch (Exception e) {
			return null;
		}
	}
}
