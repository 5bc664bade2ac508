package com.torrovo.nxj.bpm.designer.graphics;

import org.tigris.gef.graph.presentation.DefaultGraphModel;

/**
 * The graph model of a drawing: nodes and links of the designer. Connecting two ports makes
 * a link of the source port's kind, which puts its line into the current drawing.
 */
public class DesignerDefaultGraphModel extends DefaultGraphModel {

	/**
	 * Adds nothing to DefaultGraphModel; the designer gets its own model type.
	 */
	public DesignerDefaultGraphModel() {
	}
}
