package com.torrovo.nxj.bpm.designer.drawing.cmd;

/**
 * A designer command whose arguments the toolbar reads (e.g. "className",
 * "desiredModeClass") to find the button that stands for it.
 */
public interface DesignerCmd {

	/**
	 * Gives the argument stored under key, such as the names above, for matching a command to its
	 * button.
	 */
	Object getArgValue(String key);
}
