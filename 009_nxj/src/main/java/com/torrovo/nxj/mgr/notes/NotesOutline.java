package com.torrovo.nxj.mgr.notes;

/**
 * An outline of a Notes database (the emulation keeps none).
 */
public class NotesOutline {
}
