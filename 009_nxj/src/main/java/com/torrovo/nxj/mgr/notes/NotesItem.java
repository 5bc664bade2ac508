package com.torrovo.nxj.mgr.notes;

import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.Register;

import java.util.ArrayList;
import java.util.List;

/**
 * An item (field) of a Notes document: a name and one or more values. A value given as an
 * application variable is copied into a register, so the item keeps the value it had.
 * Changing the values marks the item modified; saving the document writes the modified items.
 */
public class NotesItem implements Cloneable {

	/** separator of the values in the item's text */
	static final String SEPARATOR = ";";

	/**
	 * setName only changes this field; the parent document is not told.
	 */
	private String name;

	private NotesDocument parent;

	/**
	 * Holds Register objects only; getValues, getValue and getText cast every element to Register.
	 */
	private ArrayList values = new ArrayList();

	/** set when the values change, cleared when the document is saved */
	public boolean isModified;

	/** An item of a document with one value; it is added to the document. */
	public NotesItem(NotesDocument theParent, String theName, Object value) {
		// The item joins the document before its value is added, so addItem sees it with no
		// values.
		this(theParent, theName);
		values.add(toRegister(value));
	}

	public NotesItem(NotesDocument theParent, String theName, Nullable value) {
		this(theParent, theName, (Object) value);
	}

	/** An item of a document with several values; it is added to the document. */
	public NotesItem(NotesDocument theParent, String theName, Object[] theValues) {
		this(theParent, theName);
		for (int i = 0; i < theValues.length; i++) values.add(toRegister(theValues[i]));
	}

	public NotesItem(NotesDocument theParent, String theName, Nullable[] theValues) {
		this(theParent, theName, (Object[]) theValues);
	}

	/** An item without values; it is added to the document. */
	protected NotesItem(NotesDocument theParent, String theName) {
		name = theName;
		parent = theParent;
		// A new item counts as modified, so saving the document writes it.
		isModified = true;
		if (theParent != null) theParent.addItem(this);
	}

	private static Register toRegister(Object value) {
		final Register r = new Register();
		// A Nullable goes through its own load overload; anything else, null included, goes
		// through load(Object).
		if (value instanceof Nullable) r.load((Nullable) value);
		else r.load(value);
		return r;
	}

	public String getName() { return name; }

	public void setName(String theName) { name = theName; }

	public NotesDocument getParent() { return parent; }

	void setParent(NotesDocument theParent) { parent = theParent; }

	/** @return the values (registers) */
	public Nullable[] getValues() {
		// The array holds the item's own registers, so changing one changes the item's value
		// without marking it modified.
		return (Nullable[]) values.toArray(new Register[values.size()]);
	}

	/** @return the first value as a Java object, or null */
	public Object getValue() {
		return values.isEmpty() ? null : ((Register) values.get(0)).getValueAsObject();
	}

	/** @return the values as Java objects (at least one element, null when the item has none) */
	public Object[] getValuesAsObject() {
		if (values.isEmpty()) return new Object[] { null };
		final Object[] r = new Object[values.size()];
		for (int i = 0; i < r.length; i++) r[i] = ((Register) values.get(i)).getValueAsObject();
		return r;
	}

	/** @return the values as text, separated by ';' (a null value is empty text) */
	public String getText() {
		final StringBuffer b = new StringBuffer();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) b.append(SEPARATOR);
			final Register r = (Register) values.get(i);
			// For example, the values "a", null and "c" give "a;;c".
			if (!r.isNull()) b.append(r.getStringValue());
		}
		return b.toString();
	}

	public void setValue(Object value) {
		// Replaces all values with this one, even when the item had several.
		values.clear();
		values.add(toRegister(value));
		isModified = true;
	}

	public void setValue(Nullable value) { setValue((Object) value); }

	public void setValues(Object[] theValues) {
		values.clear();
		for (int i = 0; i < theValues.length; i++) values.add(toRegister(theValues[i]));
		isModified = true;
	}

	public void setValues(Nullable[] theValues) { setValues((Object[]) theValues); }

	/**
	 * Each list element becomes one value, in list order.
	 */
	public void setValues(ArrayList theValues) { setValues(theValues.toArray()); }

	/** Sets the value at a position, adding empty values before it as needed. */
	public void setValueAt(int position, Object value) {
		while (values.size() <= position) values.add(new Register().load(""));
		// The loop above pads with registers holding "", so the position is in range. For example,
		// position 2 on a one-value item leaves "" at position 1.
		values.set(position, toRegister(value));
		isModified = true;
	}

	public void setValueAt(int position, Nullable value) { setValueAt(position, (Object) value); }

	public void appendValue(Object value) {
		// Arrays and Lists are flattened one level: each element becomes a value, and a nested
		// array stays one value.
		if (value instanceof Object[]) {
			final Object[] a = (Object[]) value;
			for (int i = 0; i < a.length; i++) values.add(toRegister(a[i]));
		} else if (value instanceof List) {
			final List l = (List) value;
			for (int i = 0; i < l.size(); i++) values.add(toRegister(l.get(i)));
		} else {
			values.add(toRegister(value));
		}
		isModified = true;
	}

	public void appendValue(Nullable value) { appendValue((Object) value); }

	/** Takes the item out of its document. */
	public void Remove() {
		// Cleared after the parent drops the item, so a second Remove does nothing.
		if (parent != null) parent.us$removeItem(this);
		parent = null;
	}

	/** Writes the item as HTML (a mail body paragraph: the name and the text). */
	public void emitHtml(StringBuffer buf) {
		// Both name and text are escaped, so markup in a value shows as text in the mail body.
		buf.append("<p><b>").append(escape(name)).append("</b>: ").append(escape(getText())).append("</p>\n");
	}

	static String escape(String s) {
		// null becomes empty text, so an item without a name still emits.
		if (s == null) return "";
		final StringBuffer b = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			switch (c) {
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '&': b.append("&amp;"); break;
			case '"': b.append("&quot;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	/** @return a copy of the item with copies of its values, belonging to no document */
	public Object clone() {
		try {
			final NotesItem c = (NotesItem) super.clone();
			// super.clone shares the list; a new list of copied registers keeps changes to the
			// clone from reaching the original.
			c.values = new ArrayList();
			for (int i = 0; i < values.size(); i++) c.values.add(new Register().loadCopy((Register) values.get(i)));
			// The clone belongs to no document; isModified is copied as it was.
			c.parent = null;
			return c;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, as the class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}

	public String toString() { return name + "=" + getText(); }
}
