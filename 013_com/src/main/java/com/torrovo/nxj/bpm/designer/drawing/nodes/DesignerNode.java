package com.torrovo.nxj.bpm.designer.drawing.nodes;

import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;

import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.FigNode;

/**
 * Base of the designer's graph nodes: the node keeps its ports in netPorts (paired by index
 * with the port figures of its figure) and its figure.
 */
public abstract class DesignerNode extends NetNode {

	/**
	 * Null until a subclass fills it; figures bind port i to port figure i.
	 */
	public NetPort[] netPorts;

	protected DesignerBaseFig fig;

	public DesignerNode() {
	}

	public abstract void initialize(Hashtable args);

	public DesignerBaseFig getFig() {
		return fig;
	}

	public void setFig(DesignerBaseFig fig) {
		this.fig = fig;
	}

	public NetPort[] getNetPorts() {
		return netPorts;
	}

	/**
	 * Null until setFig has been called.
	 */
	public FigNode makePresentation(Layer lay) {
		return fig;
	}
}
