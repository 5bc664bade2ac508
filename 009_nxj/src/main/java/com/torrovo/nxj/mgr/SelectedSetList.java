package com.torrovo.nxj.mgr;

import java.util.Iterator;

/**
 * The selected set of a data view: the rows its last find fetched (and the rows added since),
 * in order; a row is found by its position (0 based). Rows may be kept in memory
 * ({@link InMemorySelectedSet}) or partly in a temporary file ({@link CachedSelectedSet}).
 */
public interface SelectedSetList {
	int size();
	/**
	 * Indexes are 0 based and run from 0 to size() - 1.
	 */
	Object get(int index);
	void add(Object row);
	Object remove(int index);
	/**
	 * Removes the row at size() - 1.
	 */
	Object removeLast();
	void clear();
	Iterator iterator();
	Object[] toArray(Object[] a);
	/** Notes that the row at index was changed in place, so a cached copy is written again. */
	void markModified(int index);
}
