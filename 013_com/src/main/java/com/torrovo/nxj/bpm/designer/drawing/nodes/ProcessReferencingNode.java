package com.torrovo.nxj.bpm.designer.drawing.nodes;

/**
 * A node whose figure stands for a process of the process tree.
 */
public interface ProcessReferencingNode {

	/**
	 * ActivityNode returns null when neither the node nor its figure has a process.
	 */
	com.torrovo.nxj.bpm.engine.processMediation.Process getProcess();
}
