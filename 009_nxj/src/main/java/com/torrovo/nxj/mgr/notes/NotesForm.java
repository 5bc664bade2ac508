package com.torrovo.nxj.mgr.notes;

/**
 * A form of a Notes database (the emulation keeps no form design).
 */
public class NotesForm {
}
