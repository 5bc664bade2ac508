package com.torrovo.nxj.mgr.notes;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A collection of documents of a database (found, or shown by a view), in order, walked with
 * GetFirstDocument / GetNextDocument.
 */
public class NotesDocumentCollection {

	private final NotesDatabase parent;

	private final ArrayList documents = new ArrayList();

	public NotesDocumentCollection(NotesDatabase database) {
		parent = database;
	}

	public NotesDatabase getParent() { return parent; }

	public int getCount() { return documents.size(); }

	/**
	 * A document can be added more than once, and each copy is walked separately.
	 */
	public void AddDocument(NotesDocument document) { documents.add(document); }

	/**
	 * Only the first entry equal to the document is taken away.
	 */
	public void DeleteDocument(NotesDocument document) { documents.remove(document); }

	public NotesDocument GetFirstDocument() { return documents.isEmpty() ? null : (NotesDocument) documents.get(0); }

	public NotesDocument GetLastDocument() { return documents.isEmpty() ? null : (NotesDocument) documents.get(documents.size() - 1); }

	public NotesDocument GetNextDocument(NotesDocument document) {
		// indexOf uses equals and finds the first entry. A document that is not in the collection,
		// or is its last, gives null.
		final int i = documents.indexOf(document);
		return i < 0 || i + 1 >= documents.size() ? null : (NotesDocument) documents.get(i + 1);
	}

	public NotesDocument GetPrevDocument(NotesDocument document) {
		final int i = documents.indexOf(document);
		// The first document, or one not in the collection, has no previous one.
		return i <= 0 ? null : (NotesDocument) documents.get(i - 1);
	}

	/** @return the document at a position, 1 based, or null */
	public NotesDocument GetNthDocument(int n) { return n < 1 || n > documents.size() ? null : (NotesDocument) documents.get(n - 1); }

	/**
	 * Keeps the documents with an item whose text contains the query (ignoring case), at most
	 * maxDocs of them (0 for all).
	 */
	public void FTSearch(String query, int maxDocs, int sortOptions, int otherOptions) throws NotesException {
		final String q = query == null ? "" : query.toLowerCase(Locale.ENGLISH);
		final ArrayList found = new ArrayList();
		// The walk stops once maxDocs documents are found. maxDocs 0 or below keeps every match.
		for (int i = 0; i < documents.size() && (maxDocs <= 0 || found.size() < maxDocs); i++) {
			final NotesDocument d = (NotesDocument) documents.get(i);
			final NotesItem[] items = d.getItems();
			for (int j = 0; j < items.length; j++) {
				// One matching item is enough, so a document is kept only once.
				if (items[j].getText().toLowerCase(Locale.ENGLISH).indexOf(q) >= 0) {
					found.add(d);
					break;
				}
			}
		}
		// The contents are replaced in place, in their old order, so later walks see only the
		// found documents.
		documents.clear();
		documents.addAll(found);
	}
}
