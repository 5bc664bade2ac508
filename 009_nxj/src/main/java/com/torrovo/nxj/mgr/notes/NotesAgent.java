package com.torrovo.nxj.mgr.notes;

/**
 * An agent of a Notes database (agents are not run by the emulation).
 */
public class NotesAgent {
}
