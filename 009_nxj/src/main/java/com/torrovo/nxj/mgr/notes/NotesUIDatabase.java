package com.torrovo.nxj.mgr.notes;

import com.torrovo.nxj.mgr.NXJManagerRuntimeException;

/**
 * The front-end view of the current database.
 */
public class NotesUIDatabase extends NotesBase {

	/** @return the current database; a failure to open it is unchecked */
	public NotesDatabase getDatabase() {
		try {
			// Makes a new NotesSession on every call, which looks up the application's session
			// each time.
			return new NotesSession().getCurrentDatabase();
		} catch (NotesException e) {
			// Made unchecked, so callers need not declare NotesException; the message and cause
			// are kept.
			throw new NXJManagerRuntimeException(e.getMessage(), e);
		}
	}
}
