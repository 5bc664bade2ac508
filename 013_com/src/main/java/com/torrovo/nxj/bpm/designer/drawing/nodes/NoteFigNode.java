/*
 * Builds a note node for the diagram. initialize creates four note ports, hands them to a new note
 * figure owned by this node, and numbers the node from this class's own counter.
 */
package com.torrovo.nxj.bpm.designer.drawing.nodes;

import com.torrovo.nxj.bpm.designer.drawing.graphics.NoteFig;
import com.torrovo.nxj.bpm.designer.drawing.ports.NoteFigPort;

import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.FigNode;

public class NoteFigNode extends DesignerNode {

	protected int _number;

	static int _NextNumber = 1;

	private NoteFig noteFig;

	public NoteFigNode() {
		super();

	}

	public FigNode makePresentation(Layer lay) {
		return noteFig;
	}

	public void initialize(Hashtable args) {

		// Note ports accept any other node's port but refuse another note, so two notes cannot be
		// linked.
		netPorts = new NetPort[4];
		for (int i = 0; i < 4; i++)
			addPort((netPorts[i] = new NoteFigPort(this)));

		noteFig = new NoteFig();
		noteFig.setOwner(this);
		noteFig.setConnectionPorts(netPorts);
		setFig(noteFig);
		_number = _NextNumber++;
	}

	public int getNumber() {
		return _number;
	}

	public String getId() {
		return "" + _number;
	}

}
