package com.torrovo.nxj.bpm.designer.listeners;
// SKELETON
public class ACLDialogAdapter {
}
