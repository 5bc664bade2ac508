package com.torrovo.nxj.mgr.notes;

import com.torrovo.nxj.mgr.NXJSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * A view of a Notes database: its name and aliases, its columns and the documents it shows,
 * sorted by its sorted columns. A view is defined by its data service class (the class the
 * application's message "Views.&lt;name&gt;.service" names), whose static fields lotusName,
 * lotusAlias ('|' separated) and lotusColumns the IDE generated.
 */
public class NotesView {

	private final NotesDatabase parent;

	private String name;

	private String[] aliases;

	private NotesViewColumn[] columns = new NotesViewColumn[0];

	private NotesDocumentCollection documents;

	public NotesView(NotesDatabase database, String viewName) {
		parent = database;
		name = viewName;
		// Until loadService finds more, the view's only name is the one it was opened by.
		aliases = new String[] { viewName };
	}

	/** Reads the view's definition from its data service class, when the application names one. */
	void loadService() {
		final NXJSession s = parent.getNXJSession();
		final String key = "Views." + name + ".service";
		final String className = s.getMessage(key);
		// A missing message comes back as null or as the key itself; either way the view keeps its
		// name and has no columns.
		if (className == null || className.equals(key)) return;
		try {
			// The context loader finds the application's classes; when none is set, this class's
			// own loader is used.
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if (cl == null) cl = NotesView.class.getClassLoader();
			// The class is initialized, so its static fields hold their values before they are
			// read.
			final Class c = Class.forName(className, true, cl);
			final String lotusName = (String) c.getField("lotusName").get(null);
			final String lotusAlias = (String) c.getField("lotusAlias").get(null);
			final NotesViewColumn[] cols = (NotesViewColumn[]) c.getField("lotusColumns").get(null);
			// All three fields are read before anything is assigned, so a failure above leaves the
			// view as it was. An empty lotusName keeps the name.
			if (lotusName != null && lotusName.length() > 0) name = lotusName;
			final ArrayList a = new ArrayList();
			// The name goes first, so getAliases()[0] is the name. For example, lotusAlias " A |
			// |B" gives {name, "A", "B"}.
			a.add(name);
			if (lotusAlias != null) {
				for (StringTokenizer t = new StringTokenizer(lotusAlias, "|"); t.hasMoreTokens();) {
					final String alias = t.nextToken().trim();
					if (alias.length() > 0) a.add(alias);
				}
			}
			aliases = (String[]) a.toArray(new String[a.size()]);
			if (cols != null) columns = cols;
		} catch (Exception e) {
			// Reported, not thrown: the view then works with whatever names and columns it has.
			s.us$reportSystemError(e);
		}
	}

	public NotesDatabase getParent() { return parent; }

	public String getName() { return name; }

	/** @return the view's names: its name first, then its aliases */
	public String[] getAliases() { return aliases; }

	public NotesViewColumn[] getColumns() { return columns; }

	/** Forgets the documents read, so the view reads them again. */
	public void Clear() { documents = null; }

	/** @return the documents of the view, sorted by its sorted columns (read once until Clear) */
	public NotesDocumentCollection getDocumentCollection() throws NotesException {
		// Read once; later changes to the database's documents show only after Clear.
		if (documents == null) {
			final NotesDocumentCollection all = parent.getAllDocuments();
			final ArrayList list = new ArrayList();
			for (NotesDocument d = all.GetFirstDocument(); d != null; d = all.GetNextDocument(d)) list.add(d);
			// Collections.sort is stable, so documents equal in every sorted column keep the order
			// of getAllDocuments.
			Collections.sort(list, new Comparator() {
				public int compare(Object a, Object b) {
					for (int i = 0; i < columns.length; i++) {
						if (columns[i].sortOrder == 0) continue;
						final NotesItem x = ((NotesDocument) a).GetFirstItem(columns[i].getItemName());
						final NotesItem y = ((NotesDocument) b).GetFirstItem(columns[i].getItemName());
						// A document without the item sorts as empty text, so it comes before any
						// non-empty text in ascending order.
						final String sx = x == null ? "" : x.getText();
						final String sy = y == null ? "" : y.getText();
						// Values compare as text with case ignored, so numbers compare as text
						// too: "10" sorts before "9".
						final int c = sx.compareToIgnoreCase(sy);
						// Earlier columns decide first. 2 is descending, and any other non-zero
						// order is ascending.
						if (c != 0) return columns[i].sortOrder == 2 ? -c : c;
					}
					return 0;
				}
			});
			documents = new NotesDocumentCollection(parent);
			for (int i = 0; i < list.size(); i++) documents.AddDocument((NotesDocument) list.get(i));
		}
		return documents;
	}
}
