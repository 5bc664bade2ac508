package com.torrovo.nxj.mgr.notes;

/**
 * The replication settings of a Notes database (the emulation does not replicate).
 */
public class NotesReplication {
}
