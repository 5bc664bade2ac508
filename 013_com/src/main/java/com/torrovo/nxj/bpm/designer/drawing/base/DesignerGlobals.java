package com.torrovo.nxj.bpm.designer.drawing.base;

import com.torrovo.nxj.bpm.designer.graphics.DesignerFrame;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;

import org.tigris.gef.base.Globals;

/**
 * The designer's global state on top of GEF's Globals (current editor, mode, preferences):
 * the frame listener of the running designer and the process tree in use.
 */
public class DesignerGlobals extends Globals {

	/**
	 * Both fields stay null until set, so callers must handle null.
	 */
	private static DesignerFrameListener designerFrameListener = null;

	private static ProcessTree processTree = null;

	public static DesignerFrameListener getDesignerFrameListener() {
		return designerFrameListener;
	}

	public static void setDesignerFrameListener(DesignerFrameListener listener) {
		designerFrameListener = listener;
	}

	/** The main frame, or null while no frame listener is set. */
	public static DesignerFrame getDesignerFrame() {
		// The frame is read statically from DesignerFrameListener; the listener instance only
		// signals that a designer is running.
		return designerFrameListener == null ? null : DesignerFrameListener.getFrame();
	}

	public static ProcessTree getProcessTree() {
		return processTree;
	}

	public static void setProcessTree(ProcessTree tree) {
		processTree = tree;
	}
}
