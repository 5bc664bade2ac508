package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A figure that stands for a (sub)process of the process tree: activities and decisions.
 */
public interface FigProcessHolder {

	/** Sets the text the figure shows. */
	void setPrivateData(String data);

	/** The tree node of the figure's process in the given tree. */
	DefaultMutableTreeNode getProcessNode(ProcessTree processTree);

	/** The process the figure stands for in the given drawing. */
	com.torrovo.nxj.bpm.engine.processMediation.Process getProcess(com.torrovo.nxj.bpm.designer.graphics.DrawingPanel drawingPanel);

	/** Shows the given picture in the figure (none for null). */
	void setIcon(javax.swing.ImageIcon imageIcon);

	/** Deletes the figure and its process without asking. */
	void deleteRightAway();
}
