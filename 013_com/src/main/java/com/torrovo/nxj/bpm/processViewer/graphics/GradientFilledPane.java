package com.torrovo.nxj.bpm.processViewer.graphics;
// SKELETON
public class GradientFilledPane {
}
