package com.torrovo.nxj.bpm.processViewer;
// SKELETON
public class DrawingMediator {
}
