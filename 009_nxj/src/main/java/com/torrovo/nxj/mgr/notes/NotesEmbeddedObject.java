package com.torrovo.nxj.mgr.notes;

/**
 * An object embedded in a Notes document (attachments are kept as NXJBlobs).
 */
public class NotesEmbeddedObject {
}
