package com.torrovo.nxj.mgr.notes;

/**
 * The access control list of a Notes database (access is the application's security).
 */
public class NotesACL {
}
