package com.torrovo.nxj.bpm.designer.processMediation;
// SKELETON
public class ClipboardProcess {
}
