/*
 * Builds a decision node for the diagram. initialize creates four connection ports, gives them to
 * a new decision figure owned by this node, and numbers the node from this class's own counter.
 * The figure can be swapped through setProcessFig, and getProcess reads the process from whatever
 * figure is current.
 */
package com.torrovo.nxj.bpm.designer.drawing.nodes;

import com.torrovo.nxj.bpm.designer.drawing.graphics.FigDecision;
import com.torrovo.nxj.bpm.designer.drawing.ports.ConnectionPort;

import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

public class FigDecisionNode extends ActivityNode {

	protected int _number;

	/**
	 * This counter is separate from the other node classes' counters, so a decision node and a
	 * stop node can both have number 1.
	 */
	static int _NextNumber = 1;

	private FigDecision figDecision;

	public FigDecisionNode() {
		super();
	}

	public FigNode makePresentation(Layer lay) {
		return figDecision;
	}

	public void initialize(Hashtable props) {

		netPorts = new NetPort[4];
		for (int i = 0; i < 4; i++)
			addPort((netPorts[i] = new ConnectionPort(this)));

		figDecision = new FigDecision();
		figDecision.setOwner(this);
		figDecision.setConnectionPorts(netPorts);
		setFig(figDecision);
		_number = _NextNumber++;
	}

	public Fig getProcessFig() {
		return figDecision;
	}

	public int getNumber() {
		return _number;
	}

	public String getId() {
		return "" + _number;
	}

	public void setProcessFig(Fig newFig) {
		// The cast throws ClassCastException for any figure that is not a FigDecision.
		figDecision = (FigDecision) newFig;
	}

	public com.torrovo.nxj.bpm.engine.processMediation.Process getProcess() {
		// Casts the figure's meta object, so it fails if the figure holds any other kind of object
		// there.
		return (com.torrovo.nxj.bpm.engine.processMediation.Process) figDecision.getMetaObject();
	}

}
