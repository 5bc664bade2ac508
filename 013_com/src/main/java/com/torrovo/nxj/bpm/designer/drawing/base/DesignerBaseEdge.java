package com.torrovo.nxj.bpm.designer.drawing.base;

import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerFigEdgePoly;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetEdge;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

/**
 * Base of the designer's links. When the graph model connects two ports, the link makes its
 * line and attaches it to the port figures of the two node figures; the drawing showing the
 * graph model then takes the line in. The link may stand for a process mediation object (e.g.
 * the status it is taken on).
 */
public abstract class DesignerBaseEdge extends NetEdge {

	/**
	 * Null until connect succeeds, and replaced by a new figure on every successful connect.
	 */
	protected DesignerFigEdgePoly line;

	protected ProcessMediationObject processMediationObject;

	public DesignerBaseEdge() {
	}

	/** The line figure of this kind of link. */
	protected abstract DesignerFigEdgePoly makeLine();

	public boolean connect(GraphModel gm, Object srcPort, Object destPort) {
		// The line is made only after the graph model accepts the link; if it refuses, line keeps
		// its previous value.
		if (!super.connect(gm, srcPort, destPort))
			return false;
		line = makeLine();
		line.setOwner(this);
		FigNode sourceFig = figOf(getSourcePort());
		FigNode destFig = figOf(getDestPort());
		// If either port's parent is not a DesignerNode, the line is left unattached to port
		// figures but connect still succeeds.
		if (sourceFig != null && destFig != null) {
			line.setSourcePortFig(sourceFig.getPortFig(getSourcePort()));
			line.setSourceFigNode(sourceFig);
			line.setDestPortFig(destFig.getPortFig(getDestPort()));
			line.setDestFigNode(destFig);
		}
		return true;
	}

	private static FigNode figOf(NetPort port) {
		Object node = port.getParentNode();
		return node instanceof com.torrovo.nxj.bpm.designer.drawing.nodes.DesignerNode
			? ((com.torrovo.nxj.bpm.designer.drawing.nodes.DesignerNode) node).getFig() : null;
	}

	public DesignerFigEdgePoly getLine() {
		return line;
	}

	/**
	 * Returns null until connect has succeeded; the layer argument is not used.
	 */
	public FigEdge makePresentation(Layer lay) {
		return line;
	}

	public ProcessMediationObject getProcessMediationObject() {
		return processMediationObject;
	}

	public void setProcessMediationObject(ProcessMediationObject object) {
		processMediationObject = object;
	}
}
