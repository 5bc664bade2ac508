package com.torrovo.nxj.mgr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * A selected set that keeps at most a given number of rows in memory (the data view's
 * "records in memory"); the others are serialized to a temporary file and read back when
 * asked for. The least recently used rows leave memory first; a row changed in place
 * (markModified) is written again when it leaves.
 */
public class CachedSelectedSet implements SelectedSetList {

	/** The place of one row: in memory, in the file, or both. */
	private static final class Slot {
		/**
		 * null means the row is not in memory; offset and length then find it in the file.
		 */
		Object row;
		/**
		 * -1 until the row is first written.
		 */
		long offset = -1;
		int length;
		/**
		 * A new row starts dirty, so it is written the first time it leaves memory.
		 */
		boolean dirty = true;
	}

	private final int recordsInMemory;

	private final File directory;

	private RandomAccessFile file;

	private File fileName;

	private final ArrayList slots = new ArrayList();

	/** the slots whose rows are in memory, least recently used first */
	private final LinkedList inMemory = new LinkedList();

	public CachedSelectedSet(int theRecordsInMemory, File theDirectory) {
		// At least one row stays in memory; 0 or less counts as 1.
		recordsInMemory = Math.max(1, theRecordsInMemory);
		directory = theDirectory;
	}

	public int size() { return slots.size(); }

	public Object get(int index) {
		final Slot s = (Slot) slots.get(index);
		// Read back from the file, the row matches its copy there, so it is clean; as the most
		// recent row it may push another out.
		if (s.row == null) {
			s.row = read(s);
			s.dirty = false;
			inMemory.addLast(s);
			evict();
		} else {
			// Moves the row to the most recent end; LinkedList.remove takes time linear in the
			// rows in memory.
			inMemory.remove(s);
			inMemory.addLast(s);
		}
		return s.row;
	}

	public void add(Object row) {
		final Slot s = new Slot();
		s.row = row;
		slots.add(s);
		inMemory.addLast(s);
		evict();
	}

	public Object remove(int index) {
		// get loads the row first so it can be returned even when it was only in the file; its
		// bytes stay in the file until clear.
		final Object row = get(index);
		final Slot s = (Slot) slots.remove(index);
		inMemory.remove(s);
		return row;
	}

	public Object removeLast() {
		if (slots.isEmpty()) throw new NoSuchElementException();
		return remove(slots.size() - 1);
	}

	public void clear() {
		slots.clear();
		inMemory.clear();
		// Deletes the temporary file; the next write makes a new one.
		closeFile();
	}

	public Iterator iterator() {
		return new Iterator() {
			private int next;
			public boolean hasNext() { return next < slots.size(); }
			public Object next() {
				if (next >= slots.size()) throw new NoSuchElementException();
				return get(next++);
			}
			// Removing at --next keeps the cursor on the row that followed.
			public void remove() { CachedSelectedSet.this.remove(--next); }
		};
	}

	public Object[] toArray(Object[] a) {
		final int n = slots.size();
		// As Collection.toArray: a large enough array is filled, otherwise a new one of the same
		// component type is made; places past n are left as they were.
		final Object[] r = a.length >= n ? a : (Object[]) java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), n);
		for (int i = 0; i < n; i++) r[i] = get(i);
		return r;
	}

	/**
	 * Sorts the rows (all of them pass through memory, a block at a time as they are read).
	 * @param trackedRowNumber the row number (the row's getRowNumber) of a row to follow, or -1
	 * @return the 0 based position of the followed row after the sort, or -1
	 */
	public int sort(Comparator comparator, int trackedRowNumber) {
		final Object[] rows = toArray(new Object[slots.size()]);
		Arrays.sort(rows, comparator);
		// clear drops the file; the sorted rows are added anew, so each one is written again when
		// it leaves memory.
		clear();
		int position = -1;
		for (int i = 0; i < rows.length; i++) {
			// The first row with the tracked number wins; -1 turns tracking off.
			if (trackedRowNumber >= 0 && position < 0 && rowNumber(rows[i]) == trackedRowNumber) position = i;
			add(rows[i]);
		}
		return position;
	}

	/** The number a data view gave a row when it made it (its getRowNumber). */
	private static int rowNumber(Object row) {
		try {
			// getDeclaredMethod finds only a getRowNumber declared on the row's own class, not an
			// inherited one; it must return an int.
			final Method m = row.getClass().getDeclaredMethod("getRowNumber", new Class[0]);
			// Lets the call reach a method that is not public.
			m.setAccessible(true);
			return ((Integer) m.invoke(row, new Object[0])).intValue();
		} catch (Exception e) {
			throw new NXJManagerRuntimeException("CachedSelectedSet: " + e, e);
		}
	}

	public void markModified(int index) {
		((Slot) slots.get(index)).dirty = true;
	}

	private void evict() {
		while (inMemory.size() > recordsInMemory) {
			final Slot s = (Slot) inMemory.removeFirst();
			// A clean row that already has a file copy is just dropped; any other row is written
			// first.
			if (s.dirty || s.offset < 0) write(s);
			s.row = null;
		}
	}

	private RandomAccessFile file() throws IOException {
		if (file == null) {
			fileName = File.createTempFile("selset", ".tmp", directory);
			// Covers a JVM exit before clear deletes the file.
			fileName.deleteOnExit();
			file = new RandomAccessFile(fileName, "rw");
		}
		return file;
	}

	private void write(Slot s) {
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(s.row);
			out.close();
			final RandomAccessFile f = file();
			// Always appended: an older copy of the same row stays in the file as dead space.
			s.offset = f.length();
			s.length = bytes.size();
			f.seek(s.offset);
			f.write(bytes.toByteArray());
			s.dirty = false;
		} catch (IOException e) {
			throw new NXJManagerRuntimeException("CachedSelectedSet: " + e, e);
		}
	}

	private Object read(Slot s) {
		try {
			// Offset and length are those of the row's last write.
			final byte[] b = new byte[s.length];
			final RandomAccessFile f = file();
			f.seek(s.offset);
			f.readFully(b);
			final ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new NXJManagerRuntimeException("CachedSelectedSet: " + e, e);
		} catch (ClassNotFoundException e) {
			throw new NXJManagerRuntimeException("CachedSelectedSet: " + e, e);
		}
	}

	private void closeFile() {
		if (file != null) {
			// A failed close is ignored so the file is still deleted.
			try { file.close(); } catch (IOException e) { }
			fileName.delete();
			file = null;
		}
	}
}
