package com.torrovo.nxj.mgr.notes;

public class NotesItem {
}
