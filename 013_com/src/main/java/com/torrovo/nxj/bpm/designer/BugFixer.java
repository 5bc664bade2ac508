package com.torrovo.nxj.bpm.designer;

import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;

/**
 * Works around a Swing tree that keeps the row sizes of the tree it showed before: after a
 * drawing is opened the process tree is laid out again. Only active in the stand-alone designer
 * (IS_ACTIVATED is set by Designer.main).
 */
public class BugFixer {

	public static boolean IS_ACTIVATED = false;

	public static void doFix(ProcessTree tree) {
		if (!IS_ACTIVATED || tree == null)
			return;
		// Setting the row height again, even to the same value, makes the tree lay its rows out
		// anew.
		tree.setRowHeight(tree.getRowHeight());
		// Row 0 is the root; expanding it shows its children again.
		tree.expandRow(0);
		tree.revalidate();
		tree.repaint();
	}
}
