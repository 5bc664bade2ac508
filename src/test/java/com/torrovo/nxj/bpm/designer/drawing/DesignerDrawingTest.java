package com.torrovo.nxj.bpm.designer.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.bpm.designer.Designer;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerEditor;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerModeCreateEdge;
import com.torrovo.nxj.bpm.designer.drawing.base.LogicConnectionEdge;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdCreateNode;
import com.torrovo.nxj.bpm.designer.drawing.graphics.LogicEdge;
import com.torrovo.nxj.bpm.designer.drawing.graphics.StopFig;
import com.torrovo.nxj.bpm.designer.drawing.nodes.LogicNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.StopNode;
import com.torrovo.nxj.bpm.designer.graphics.DesignerDefaultGraphModel;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Properties;

import javax.swing.JPanel;

import org.apache.commons.logging.LogFactory;
import org.junit.Test;
import org.tigris.gef.presentation.Fig;

/**
 * Places a logic node and a stop node with the designer's create-node command, connects them
 * with the mouse in the designer's connect mode, and checks where the link's line ends, also
 * after the stop node is dragged elsewhere.
 */
public class DesignerDrawingTest {

	private static MouseEvent mouse(JPanel c, int id, Point p) {
		return new MouseEvent(c, id, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1);
	}

	private static void assertOn(Fig portFig, Point p) {
		Rectangle r = portFig.getBounds();
		r.grow(1, 1);
		assertTrue(p + " should be on port " + portFig.getBounds(), r.contains(p));
	}

	@Test
	public void placesAndConnectsTwoNodes() {
		Designer.logger = LogFactory.getLog(Designer.class);
		org.tigris.gef.util.ResourceLoader.addResourceLocation("/com/torrovo/nxj/bpm/designer/images");
		StopFig.loadLooks(new Properties());

		JPanel canvas = new JPanel();
		DesignerDefaultGraphModel model = new DesignerDefaultGraphModel();
		DesignerEditor editor = new DesignerEditor(model, canvas);

		LogicNode logic = (LogicNode) new DesignerCmdCreateNode(LogicNode.class, true, "logic").makeNode(false);
		StopNode stop = (StopNode) new DesignerCmdCreateNode(StopNode.class, true, "stop").makeStopNode(false);
		model.addNode(logic);
		model.addNode(stop);
		Fig logicFig = logic.getLogicFig();
		Fig stopFig = stop.getStopFig();
		logicFig.setLocation(40, 40);
		stopFig.setLocation(260, 180);
		assertEquals(logicFig, editor.getLayerManager().getActiveLayer().presentationFor(logic));

		Fig sourcePort = logic.getLogicFig().getPortFig(logic.netPorts[1]);
		Fig destPort = stop.getStopFig().getPortFig(stop.netPorts[3]);
		editor.mode(new DesignerModeCreateEdge());
		editor.mousePressed(mouse(canvas, MouseEvent.MOUSE_PRESSED, sourcePort.center()));
		editor.mouseDragged(mouse(canvas, MouseEvent.MOUSE_DRAGGED, new Point(150, 120)));
		editor.mouseReleased(mouse(canvas, MouseEvent.MOUSE_RELEASED, destPort.center()));

		assertEquals(1, model.getEdges().size());
		LogicConnectionEdge edge = (LogicConnectionEdge) model.getEdges().get(0);
		assertEquals(logic.netPorts[1], edge.getSourcePort());
		assertEquals(stop.netPorts[3], edge.getDestPort());
		LogicEdge line = (LogicEdge) edge.getLine();
		assertNotNull(editor.getLayerManager().getActiveLayer().presentationFor(edge));
		assertOn(sourcePort, line.getFirstPoint());
		assertOn(destPort, line.getLastPoint());

		// back in select mode, dragging the stop node re-routes the line: both ends move to the
		// ports of the two figures nearest to each other, and the link follows the ports
		Point grab = new Point(stopFig.getX() + stopFig.getWidth() / 2, stopFig.getY() + 2);
		editor.mousePressed(mouse(canvas, MouseEvent.MOUSE_PRESSED, grab));
		editor.mouseDragged(mouse(canvas, MouseEvent.MOUSE_DRAGGED, new Point(grab.x + 60, grab.y + 40)));
		editor.mouseReleased(mouse(canvas, MouseEvent.MOUSE_RELEASED, new Point(grab.x + 60, grab.y + 40)));
		assertEquals(new Point(320, 220), stopFig.getLocation());
		assertEquals(logicFig, line.getSourcePortFig().getGroup());
		assertEquals(stopFig, line.getDestPortFig().getGroup());
		assertEquals(edge.getSourcePort(), line.getSourcePortFig().getOwner());
		assertEquals(edge.getDestPort(), line.getDestPortFig().getOwner());
		assertOn(line.getSourcePortFig(), line.getFirstPoint());
		assertOn(line.getDestPortFig(), line.getLastPoint());
	}
}
