package com.torrovo.nxj.bpm.designer;
// SKELETON
public class OperandDisplaySpecs {
}
