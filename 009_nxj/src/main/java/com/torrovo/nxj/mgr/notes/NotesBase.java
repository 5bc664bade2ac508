package com.torrovo.nxj.mgr.notes;

public class NotesBase {
}
