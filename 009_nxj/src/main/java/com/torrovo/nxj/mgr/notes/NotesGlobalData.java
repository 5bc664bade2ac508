package com.torrovo.nxj.mgr.notes;

import java.util.HashMap;

/**
 * What the Notes emulation keeps for the whole session: its databases by connection name.
 */
public class NotesGlobalData {

	/**
	 * Keyed by connection name; a later put under the same name replaces the database.
	 */
	private final HashMap databases = new HashMap();

	/**
	 * null when no database was put under the name.
	 */
	public NotesDatabase getNotesDatabase(String connectionName) {
		return (NotesDatabase) databases.get(connectionName);
	}

	public void putNotesDatabase(String connectionName, NotesDatabase database) {
		databases.put(connectionName, database);
	}
}
