package com.torrovo.nxj.bpm.designer.drawing.nodes;

import com.torrovo.nxj.bpm.designer.drawing.graphics.StartFig;
import com.torrovo.nxj.bpm.designer.drawing.ports.LogicPort;

import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.FigNode;

/**
 * The start of a process. Like StopNode it initializes itself, so a new StartNode already has
 * its figure and four ports (logic ports: its links are LogicConnectionEdges).
 */
public class StartNode extends DesignerNode {

	private StartFig startFig;

	public StartNode() {
		// initialize does not read the table it is given.
		initialize(new Hashtable());
	}

	public void initialize(Hashtable args) {
		startFig = new StartFig();
		netPorts = new NetPort[4];
		for (int i = 0; i < netPorts.length; i++)
			addPort((netPorts[i] = new LogicPort(this)));
		// setOwner runs after netPorts is filled; StartFig binds the ports only when netPorts
		// exists.
		startFig.setOwner(this);
		startFig.setConnectionPorts(netPorts);
		setFig(startFig);
	}

	public StartFig getStartFig() {
		return startFig;
	}

	public String getId() {
		// A fixed id: there is one start per drawing.
		return "start";
	}

	public FigNode makePresentation(Layer lay) {
		return startFig;
	}
}
