package com.torrovo.nxj.bpm.designer.drawing.nodes;

import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.LogicFig;
import com.torrovo.nxj.bpm.designer.drawing.ports.LogicPort;

import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.FigNode;

/**
 * A logic node (AND, OR, NOT ...) with four logic ports, drawn by a LogicFig. The ports are made
 * with the node, so subclasses (join bars) only choose the figure.
 */
public class LogicNode extends DesignerNode {

	protected int _number;

	/**
	 * A counter of its own, apart from ActivityNode's, so a logic node and an activity can have
	 * the same number id.
	 */
	static int _NextNumber = 1;

	protected DesignerBaseFig logicFig;

	public LogicNode() {
		// The ports are made in the constructor, so they exist even when a subclass overrides
		// initialize.
		netPorts = new NetPort[4];
		for (int i = 0; i < netPorts.length; i++)
			addPort((netPorts[i] = new LogicPort(this)));
	}

	public void initialize(Hashtable args) {
		logicFig = new LogicFig();
		logicFig.setOwner(this);
		logicFig.setConnectionPorts(netPorts);
		setFig(logicFig);
		_number = _NextNumber++;
	}

	public DesignerBaseFig getLogicFig() {
		return logicFig;
	}

	public void setLogicFig(DesignerBaseFig fig) {
		// Keeps logicFig and fig the same figure, since makePresentation returns logicFig.
		logicFig = fig;
		setFig(fig);
	}

	public int getNumber() {
		return _number;
	}

	public String getId() {
		return "" + _number;
	}

	public FigNode makePresentation(Layer lay) {
		return logicFig;
	}
}
