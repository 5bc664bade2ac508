/*
 * Callback that decides whether a given tree path can be edited.
 */
package com.torrovo.nxj.ide;

import javax.swing.tree.TreePath;

public interface TreeEditorHook {
	public boolean isPathEditable(TreePath path);
}
