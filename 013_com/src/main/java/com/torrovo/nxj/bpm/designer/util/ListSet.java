package com.torrovo.nxj.bpm.designer.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A set that keeps its elements in the order they were added.
 */
public class ListSet extends AbstractSet {

	private final List list = new ArrayList();

	public ListSet() {
	}

	public ListSet(Collection c) {
		// Goes through add, so duplicates in c are dropped and the first occurrence keeps its
		// place.
		addAll(c);
	}

	public boolean add(Object o) {
		// A linear search: add, contains and remove take time in proportion to the size.
		if (list.contains(o))
			return false;
		return list.add(o);
	}

	public boolean remove(Object o) {
		return list.remove(o);
	}

	public boolean contains(Object o) {
		return list.contains(o);
	}

	public void clear() {
		list.clear();
	}

	public Iterator iterator() {
		return list.iterator();
	}

	public int size() {
		return list.size();
	}
}
