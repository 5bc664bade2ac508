package com.torrovo.nxj.bpm.processViewer.listeners;
// SKELETON
public class ProcessViewerListener {
}
