package com.torrovo.nxj.mgr;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A selected set that keeps all its rows in memory.
 */
public class InMemorySelectedSet implements SelectedSetList {

	private final ArrayList rows = new ArrayList();

	public int size() { return rows.size(); }

	/**
	 * Every row stays in memory, with no limit.
	 */
	public Object get(int index) { return rows.get(index); }

	public void add(Object row) { rows.add(row); }

	public Object remove(int index) { return rows.remove(index); }

	/**
	 * On an empty set ArrayList throws IndexOutOfBoundsException, where CachedSelectedSet throws
	 * NoSuchElementException.
	 */
	public Object removeLast() { return rows.remove(rows.size() - 1); }

	public void clear() { rows.clear(); }

	public Iterator iterator() { return rows.iterator(); }

	public Object[] toArray(Object[] a) { return rows.toArray(a); }

	/** The rows are the objects themselves, so a change in place needs nothing more. */
	public void markModified(int index) {}
}
