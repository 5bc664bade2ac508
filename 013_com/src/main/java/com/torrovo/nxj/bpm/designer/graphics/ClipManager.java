package com.torrovo.nxj.bpm.designer.graphics;
// SKELETON
public class ClipManager {
}
