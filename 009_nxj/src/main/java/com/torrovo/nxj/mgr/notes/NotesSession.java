package com.torrovo.nxj.mgr.notes;

import com.torrovo.nxj.mgr.NXJSession;

/**
 * The Notes session of the emulation: the application's session; its current database is the
 * database of the session's default connection.
 */
public class NotesSession {

	/** the session of the application */
	final NXJSession nxjSession;

	public NotesSession() {
		// Looked up once, when the NotesSession is made; every later call uses that session.
		nxjSession = NXJSession.us$findSession();
	}

	/** @return the database of the default connection (one per connection and session) */
	public NotesDatabase getCurrentDatabase() throws NotesException {
		// The default connection name is read on each call.
		return NotesDatabase.us$findOrCreateDatabase(this, nxjSession.us$getDefaultConnectionName());
	}

	public String getUserName() {
		return nxjSession.us$getSecurityContext().getUsername();
	}
}
