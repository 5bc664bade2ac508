package com.torrovo.nxj.mgr.notes;

/**
 * A column of a Notes view: its title, the item it shows and how the view sorts by it
 * (0 not sorted, 1 ascending, 2 descending). The IDE writes a view's columns into the view's
 * data service class (us$getJavaCode).
 */
public class NotesViewColumn {

	private final String title;

	private final String itemName;

	/** 0 not sorted, 1 ascending, 2 descending */
	public int sortOrder;

	public NotesViewColumn(String theTitle, String theItemName, int theSortOrder) {
		title = theTitle;
		itemName = theItemName;
		// The order is not checked; getIsSorted treats any non-zero value as sorted, and
		// getIsSortDescending only 2.
		sortOrder = theSortOrder;
	}

	public String getTitle() { return title; }

	public String getItemName() { return itemName; }

	public boolean getIsSorted() { return sortOrder != 0; }

	public boolean getIsSortDescending() { return sortOrder == 2; }

	/** @return the Java expression that makes this column, for generated code */
	public String us$getJavaCode(String indent) {
		// The sort order is written as a number; the title and item name are written as Java
		// string literals.
		return indent + "new com.torrovo.nxj.mgr.notes.NotesViewColumn(" + quote(title) + ", " + quote(itemName) + ", " + sortOrder + ")";
	}

	private static String quote(String s) {
		// A null string becomes the literal null, so the generated constructor gets null back.
		if (s == null) return "null";
		final StringBuffer b = new StringBuffer("\"");
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			// Backslash and double quote get a backslash in front; for example, a"b becomes
			// "a\"b".
			if (c == '"' || c == '\\') b.append('\\');
			b.append(c);
		}
		return b.append('"').toString();
	}
}
