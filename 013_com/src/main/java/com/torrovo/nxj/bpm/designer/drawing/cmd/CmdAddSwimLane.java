package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.graphics.SwimLaneFig;
import com.torrovo.nxj.bpm.designer.drawing.nodes.SwimLaneNode;
import com.torrovo.nxj.bpm.designer.drawing.util.SwimLaneManager;

import java.util.Enumeration;
import java.util.Vector;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Layer;
import org.tigris.gef.base.LayerDiagram;
import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.presentation.Fig;

/**
 * Puts a swim lane into the current drawing: it gets a node in the graph model, goes behind
 * the other figures, and the figures lying inside it become its members.
 */
public class CmdAddSwimLane extends Cmd {

	private SwimLaneFig swimLane;

	public CmdAddSwimLane(SwimLaneFig swimLane) {
		super("CmdAddSwimLane");
		this.swimLane = swimLane;
	}

	public void doIt() {
		// This works on the current editor, which must exist.
		Editor ce = DesignerGlobals.curEditor();
		SwimLaneNode node = new SwimLaneNode();
		node.initialize(swimLane);
		if (ce.getGraphModel() instanceof MutableGraphModel)
			((MutableGraphModel) ce.getGraphModel()).addNode(node);
		// Only figures wholly inside the lane's bounds become members; other swim lanes never do,
		// so lanes do not nest.
		Vector inside = new Vector();
		for (Enumeration e = ce.figs(); e.hasMoreElements();) {
			Fig f = (Fig) e.nextElement();
			if (f != swimLane && !(f instanceof SwimLaneFig) && swimLane.getBounds().contains(f.getBounds()))
				inside.add(f);
		}
		ce.add(swimLane);
		Layer lay = ce.getLayerManager().getActiveLayer();
		if (lay instanceof LayerDiagram)
			((LayerDiagram) lay).sendToBack(swimLane);
		for (int i = 0; i < inside.size(); i++)
			swimLane.addFig((Fig) inside.get(i));
		// A lane without an id is not registered with SwimLaneManager.
		if (swimLane.getSwimLaneId() != null)
			SwimLaneManager.add(swimLane.getSwimLaneId(), swimLane);
		swimLane.damage();
	}
}
