package com.torrovo.nxj.mgr.notes;

/**
 * Base of the emulated Notes front-end objects (workspace, UI document, UI view).
 */
public class NotesBase {
}
