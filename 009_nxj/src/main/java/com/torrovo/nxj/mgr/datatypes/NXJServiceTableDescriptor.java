package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJSession;

import java.lang.reflect.Field;

/**
 * The description of a table of a data service, as the IDE generates it: the connection and
 * table (or ';' separated tables), the row class, its columns with the row class field each
 * goes to, and the detail tables. initialize resolves the row class and its fields.
 */
public class NXJServiceTableDescriptor {

	public final String connectionName;

	public final String table;

	public final String className;

	public final String[] columnNames;

	public final String[] fieldNames;

	public final NXJServiceDetailDescriptor[] details;

	/** the row class, once initialized */
	public Class resultClass;

	/** the row class fields of the columns, once initialized */
	public Field[] columns;

	/** the Java types of the columns, once initialized */
	public Class[] types;

	public NXJServiceTableDescriptor(String theConnectionName, String theTable, String theClassName, String[] theColumnNames,
			String[] theFieldNames, NXJServiceDetailDescriptor[] theDetails) {
		connectionName = theConnectionName;
		table = theTable;
		className = theClassName;
		columnNames = theColumnNames;
		fieldNames = theFieldNames;
		// A null detail list becomes an empty array, so getConstructorSource and other callers
		// loop over details without a null check.
		details = theDetails == null ? new NXJServiceDetailDescriptor[0] : theDetails;
	}

	public String getRowClassName() { return className; }

	/** Loads the row class with the loader and finds the field of each column. */
	public synchronized void initialize(NXJSession session, ClassLoader loader) {
		// resultClass is set last, only after every field was found, so a failed attempt leaves it
		// null and the next call tries again.
		if (resultClass != null) return;
		try {
			// A null loader falls back to the loader of this class; true runs the row class's
			// static initializers.
			final Class c = Class.forName(className, true, loader == null ? NXJServiceTableDescriptor.class.getClassLoader() : loader);
			final Field[] f = new Field[fieldNames.length];
			final Class[] t = new Class[fieldNames.length];
			for (int i = 0; i < f.length; i++) {
				f[i] = c.getDeclaredField(fieldNames[i]);
				// The row class fields may be private; setAccessible lets them be read and written
				// by reflection.
				f[i].setAccessible(true);
				t[i] = f[i].getType();
			}
			columns = f;
			types = t;
			resultClass = c;
		} catch (Exception e) {
			// Without a session the message is the class name and the cause, not a translated
			// text.
			final NXJSession s = session == null ? NXJSession.us$findSession() : session;
			throw new IllegalStateException(s == null ? className + ": " + e : s.us$getMessage("SOA_CANT_LOAD_CLASS", new Object[] { className }), e);
		}
	}

	/** @return the Java expression that makes this descriptor, for the data service the IDE generates */
	public String getConstructorSource(int indent, int shiftWidth) {
		final String pad = pad(indent * shiftWidth);
		final String pad1 = pad((indent + 1) * shiftWidth);
		final StringBuffer b = new StringBuffer();
		b.append(pad).append("new com.torrovo.nxj.mgr.datatypes.NXJServiceTableDescriptor(").append(quote(connectionName)).append(", ")
			.append(quote(table)).append(", ").append(quote(className)).append(",\n");
		b.append(pad1).append(array(columnNames)).append(",\n");
		b.append(pad1).append(array(fieldNames)).append(",\n");
		b.append(pad1).append("new com.torrovo.nxj.mgr.datatypes.NXJServiceDetailDescriptor[] {");
		// Details sit two levels deeper than the constructor call: one for the array's content,
		// and their own arguments add one more.
		for (int i = 0; i < details.length; i++) b.append(i == 0 ? "\n" : ",\n").append(details[i].getConstructorSource(indent + 2, shiftWidth));
		b.append(" })");
		return b.toString();
	}

	static String pad(int n) {
		final StringBuffer b = new StringBuffer();
		for (int i = 0; i < n; i++) b.append(' ');
		return b.toString();
	}

	/**
	 * Only '"' and '\\' are escaped, eg a"b gives "a\"b"; a null string gives the literal null.
	 */
	static String quote(String s) {
		if (s == null) return "null";
		final StringBuffer b = new StringBuffer("\"");
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			if (c == '"' || c == '\\') b.append('\\');
			b.append(c);
		}
		return b.append('"').toString();
	}

	/**
	 * eg { "a", "b" } gives new String[] { "a", "b" }, and an empty array gives new String[] { }.
	 */
	private static String array(String[] a) {
		final StringBuffer b = new StringBuffer("new String[] {");
		for (int i = 0; i < a.length; i++) b.append(i == 0 ? " " : ", ").append(quote(a[i]));
		return b.append(" }").toString();
	}
}
