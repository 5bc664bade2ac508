package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.ProcessMediation;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.drawing.base.ConnectionEdge;
import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdChangeStatus;
import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdNewStatus;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdGenEdit;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdReorder;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.TreePopupListener;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.Status;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JMenu;

import org.tigris.gef.base.PathConvPercent;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigText;

/**
 * The line of a flow link between activities: it shows the status the link is taken on
 * ("(Any Status)" when none) half way along, and its menu changes that status.
 */
public class ProcessNodeLine extends DesignerFigEdgePoly implements RepaintableLine {

	private FigText text;

	private String tipString;

	private float lineThickness = 1.0f;

	public ProcessNodeLine() {
		setDestArrowHead(new DesignerArrowHead());
		setBetweenNearestPoints(true);
		text = new FigText(10, 30, 90, 14);
		text.setFillColor(new Color(0xf3f5fb));
		text.setFilled(true);
		text.setLineColor(new Color(0x305687));
		text.setTextColor(new Color(0x305687));
		text.setText(DesignerMsg.getMessage("drawing_anyStatus_txt"));
		// The status label stays at 50 percent along the line, 10 pixels off it.
		addPathItem(text, new PathConvPercent(this, 50, 10));
	}

	protected Fig makeEdgeFig() {
		DesignerFigPoly res = new DesignerFigPoly(Color.black);
		res.setRectilinear(false);
		res.setFixedHandles(1);
		res.setFilled(false);
		return res;
	}

	public String getText() {
		return text.getText();
	}

	/** Shows the given status text and re-routes the line. */
	public void setText(String newText) {
		text.setText(newText);
		computeRoute();
		damage();
	}

	public void setTipString(String tip) {
		tipString = tip;
	}

	public String getTipString(MouseEvent me) {
		// Without a tip of its own, the shown status text serves as the tooltip.
		return tipString != null ? tipString : text.getText();
	}

	/** Detaches the link from its ports and the drawing, then updates the conditions. */
	public void delete() {
		// Needs an open drawing panel and a ConnectionEdge owner; without either this throws.
		super.delete();
		DrawingPanel dp = DesignerFrameListener.getCurrentDrawingPanel();
		ConnectionEdge conn = (ConnectionEdge) getOwner();
		// JoinBarFig treats a port with no edges as free, so both ends must drop the edge.
		conn.getSourcePort().removeEdge(conn);
		conn.getDestPort().removeEdge(conn);
		dp.getEditor().remove(this);
		dp.getEditor().getSelectionManager().deselect(this);
		dp.getDrawingMediator().removeFromMap(this);
		// The process object is cleared before the conditions are recomputed, so they no longer
		// see this link.
		conn.setProcessMediationObject(null);
		dp.getDrawingMediator().getConditionAdapter()
			.updateAllConditions(dp.getProcessMediator(), dp.getProcessMediator().getProcess(), dp.getDrawingMediator());
		doPostDelete();
	}

	/** The statuses of the source activity (where a new one is put) and its ancestors, a new status, ordering. */
	public Vector getPopUpActions(MouseEvent me) {
		Vector popUpActions = new Vector();
		JMenu statusMenu = new JMenu(DesignerMsg.getMessage("menu_changeStatus_txt"));
		DrawingPanel drawingPane = DesignerFrameListener.getCurrentDrawingPanel();
		Map map = drawingPane.getDrawingMediator().getProcessMediationMap();
		statusMenu.add(new CmdChangeStatus(this, DesignerMsg.getMessage("drawing_anyStatus"),
				DesignerMsg.getMessage("menuItem_anyStatus_txt"), drawingPane));
		// A source that is neither an activity nor a decision, such as a join bar, uses the
		// drawing's own process.
		Process parent = getSourceFigNode() instanceof FigProcessHolder
				? ((FigProcessHolder) getSourceFigNode()).getProcess(drawingPane) : drawingPane.getProcessMediator().getProcess();
		// Walks up from the source's process to the root; a null parent id ends the loop.
		for (BPMObjectId curId = new BPMObjectId(parent.getId());
				curId != null; curId = parent.getParent()) {
			parent = ProcessMediation.getProcess(curId, map);
			for (Iterator itr = parent.getStatuses().iterator(); itr.hasNext();) {
				BPMObjectId statusId = (BPMObjectId) itr.next();
				// Null ids, and statuses or label paths missing from the map, are skipped.
				Status status = statusId == null ? null : ProcessMediation.getStatus(statusId, map);
				LabelPath lp = statusId == null ? null : ProcessMediation.getLabelPath(statusId, map);
				if (status == null || lp == null)
					continue;
				String path = lp.getPath();
				// The label drops the path's first segment, so "A/B/C" shows as "B/C"; a path
				// without "/" shows whole.
				statusMenu.add(new CmdChangeStatus(this, status, path.substring(path.indexOf("/") + 1), drawingPane));
			}
		}
		statusMenu.addSeparator();
		statusMenu.add(new CmdNewStatus(this, DesignerMsg.getMessage("drawing_edgeline_popup_New_txt"),
				drawingPane, TreePopupListener.statusDialogAdapter));
		popUpActions.addElement(statusMenu);
		JMenu orderMenu = new JMenu(DesignerMsg.getMessage("menuItem_order_txt"));
		// These are the same shared command instances as in every other Order menu.
		orderMenu.add(DesignerCmdReorder.BringForward);
		orderMenu.add(DesignerCmdReorder.SendBackward);
		orderMenu.add(DesignerCmdReorder.BringToFront);
		orderMenu.add(DesignerCmdReorder.SendToBack);
		popUpActions.addElement(orderMenu);
		popUpActions.add("separator");
		popUpActions.addElement(new DesignerCmdGenEdit(this, 0));
		return popUpActions;
	}

	public String getLineColorString() {
		return Utils.makeStringFromColor(getLineColor());
	}

	public void setLineThickness(float lt) {
		lineThickness = lt;
	}

	public float getLineThickness() {
		return lineThickness;
	}

	public void paint(Graphics g) {
		if (g instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D) g;
			java.awt.Stroke old = g2d.getStroke();
			// The line draws with its own thickness, and the old stroke is put back afterwards.
			g2d.setStroke(new BasicStroke(lineThickness));
			super.paint(g2d);
			g2d.setStroke(old);
		} else {
			super.paint(g);
		}
	}
}
