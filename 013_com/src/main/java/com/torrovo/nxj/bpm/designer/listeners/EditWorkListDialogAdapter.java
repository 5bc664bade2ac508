package com.torrovo.nxj.bpm.designer.listeners;

/**
 * Keys of the work list settings a process keeps in its metadata.
 */
public class EditWorkListDialogAdapter {

	/** Metadata key of the title pattern of the process's instances in work lists. */
	public static final String KEY_INSTANCE_TITLE = "instanceTitle";
}
