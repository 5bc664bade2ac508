package com.torrovo.nxj.bpm.designer.drawing.nodes;

import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.designer.drawing.ports.ConnectionPort;

import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

/**
 * An activity: a (sub)process of the process, drawn by a ProcessFig with four connection ports.
 */
public class ActivityNode extends DesignerNode implements ProcessReferencingNode {

	protected int _number;

	/**
	 * One counter for all ActivityNodes, numbered 1, 2, 3 in the order they are initialized.
	 */
	static int _NextNumber = 1;

	private com.torrovo.nxj.bpm.engine.processMediation.Process process;

	public ActivityNode() {
	}

	public void initialize(Hashtable args) {
		// The ports and figure are made here, not in the constructor, so a node has neither until
		// initialize runs.
		netPorts = new NetPort[4];
		for (int i = 0; i < netPorts.length; i++)
			addPort((netPorts[i] = new ConnectionPort(this)));
		ProcessFig processFig = new ProcessFig();
		processFig.setOwner(this);
		processFig.setConnectionPorts(netPorts);
		setFig(processFig);
		_number = _NextNumber++;
	}

	public Fig getProcessFig() {
		return getFig();
	}

	/** Replaces the figure (e.g. by one loaded from a saved drawing). */
	public void setProcessFig(Fig newFig) {
		setFig((DesignerBaseFig) newFig);
	}

	public void setProcess(com.torrovo.nxj.bpm.engine.processMediation.Process newProcess) {
		process = newProcess;
	}

	/** The process set on this node, else the one its figure stands for. */
	public com.torrovo.nxj.bpm.engine.processMediation.Process getProcess() {
		// A process set on the node wins over the figure's meta object.
		if (process == null && getFig() != null && getFig().getMetaObject() instanceof com.torrovo.nxj.bpm.engine.processMediation.Process)
			return (com.torrovo.nxj.bpm.engine.processMediation.Process) getFig().getMetaObject();
		return process;
	}

	public int getNumber() {
		return _number;
	}

	public String getId() {
		// "0" until initialize has given the node a number.
		return "" + _number;
	}

	public FigNode makePresentation(Layer lay) {
		return getFig();
	}
}
