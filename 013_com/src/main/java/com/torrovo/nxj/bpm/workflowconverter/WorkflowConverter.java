package com.torrovo.nxj.bpm.workflowconverter;
// SKELETON
public class WorkflowConverter {
}
