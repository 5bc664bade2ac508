package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.ProcessMediator;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerBaseEdge;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigDecision;
import com.torrovo.nxj.bpm.designer.drawing.graphics.JoinBarFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.LogicFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.StartFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.StopFig;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessChangeCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessConditionConjunction;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessConditionDisjunction;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessConditionInversion;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessHasStatusCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessPrecondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStateChange;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStateEqualsCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStatusAddition;
import com.torrovo.nxj.bpm.engine.processMediation.Status;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

/**
 * Turns the links of a drawing into the conditions of its processes. A link into an activity
 * says when the activity may start: its source has the link's status (or, for "any status",
 * is finished); the start node means "the parent process has started"; AND and join bars join
 * their incoming links, OR offers any of them, NOT inverts its single one. The start
 * conditions of an activity are its precondition. A link into a stop node makes the parent
 * process finish (and take the stop's status) when its condition holds.
 */
public class ConditionAdapter {

	public ConditionAdapter() {
	}

	/** The links (DesignerBaseEdges) attached to the figure, in either direction. */
	public static Vector getAttachedLinesToMe(DesignerBaseFig fig) {
		Vector edges = new Vector();
		for (Iterator i = fig.getFigEdges().iterator(); i.hasNext();) {
			Object owner = ((Fig) i.next()).getOwner();
			// A link attached through several edge figures is listed once.
			if (owner instanceof DesignerBaseEdge && !edges.contains(owner))
				edges.add(owner);
		}
		return edges;
	}

	/** A logic node joins something only with at least one incoming link (exactly one for NOT). */
	public boolean isValidConnection(Vector edges, LogicFig logicFig) {
		int incoming = 0;
		// Only links ending at the logic node count; outgoing ones are ignored.
		for (Iterator i = edges.iterator(); i.hasNext();)
			if (((DesignerBaseEdge) i.next()).getLine().getDestFigNode() == logicFig)
				incoming++;
		if (LogicFig.LOGIC_NEGATION.equals(logicFig.getPrivateData()))
			return incoming == 1;
		return incoming > 0;
	}

	public void updateAllConditions(ProcessMediator processMediator, Process parent, DrawingMediator drawingMediator) {
		updateAllConditions(processMediator, parent, drawingMediator, false);
	}

	/** Recomputes the preconditions of every activity of the parent's drawing and the parent's end conditions. */
	public void updateAllConditions(ProcessMediator processMediator, Process parent, DrawingMediator drawingMediator, boolean redraw) {
		DrawingPanel dp = processMediator.getDrawingPanel();
		if (dp == null || parent == null)
			return;
		for (Enumeration e = dp.getEditor().figs(); e.hasMoreElements();) {
			Object fig = e.nextElement();
			// Only process and decision figures get preconditions; stop nodes are handled
			// afterwards.
			if (fig instanceof ProcessFig || fig instanceof FigDecision)
				updatePreconditionOf((DesignerBaseFig) fig, parent);
		}
		updateStopConditions(dp, parent);
		if (redraw)
			dp.getEditor().damageAll();
	}

	/** Recomputes the precondition of the activity the link leads to (through logic nodes, of those they lead to). */
	public void updatePrecondition(Process parent, FigEdge connection) {
		updatePreconditionsFrom(connection.getDestFigNode(), parent, new HashSet());
	}

	private void updatePreconditionsFrom(Fig dest, Process parent, Set visited) {
		if (dest instanceof ProcessFig || dest instanceof FigDecision)
			updatePreconditionOf((DesignerBaseFig) dest, parent);
		else if ((dest instanceof LogicFig || dest instanceof JoinBarFig) && visited.add(dest))
			for (Iterator i = getAttachedLinesToMe((DesignerBaseFig) dest).iterator(); i.hasNext();) {
				FigEdge line = ((DesignerBaseEdge) i.next()).getLine();
				// The walk follows only links leaving the node, towards the activities they feed.
				if (line.getSourceFigNode() == dest)
					updatePreconditionsFrom(line.getDestFigNode(), parent, visited);
			}
	}

	/** Recomputes the end conditions of the parent process (links into stop nodes). */
	public void updateChangeCondition(Process parent, DrawingMediator drawingMediator, ProcessMediator processMediator, FigEdge connection) {
		DrawingPanel dp = processMediator.getDrawingPanel();
		if (dp != null && parent != null)
			updateStopConditions(dp, parent);
	}

	private void updatePreconditionOf(DesignerBaseFig target, Process parent) {
		if (!(target.getMetaObject() instanceof Process))
			return;
		Process process = (Process) target.getMetaObject();
		ProcessCondition condition = incomingCondition(target, parent, new HashSet());
		Set preconditions = new HashSet();
		// Without incoming links the activity gets an empty precondition set, replacing any
		// earlier one.
		if (condition != null)
			preconditions.add(new ProcessPrecondition(condition));
		process.setPreconditions(preconditions);
	}

	private void updateStopConditions(DrawingPanel dp, Process parent) {
		// The set is rebuilt from scratch each time; stop nodes without an incoming condition add
		// nothing.
		Set changeConditions = new HashSet();
		for (Enumeration e = dp.getEditor().figs(); e.hasMoreElements();) {
			Object fig = e.nextElement();
			if (!(fig instanceof StopFig))
				continue;
			StopFig stop = (StopFig) fig;
			ProcessCondition condition = incomingCondition(stop, parent, new HashSet());
			if (condition == null)
				continue;
			// A stop node with a status yields two change conditions on the same condition: add
			// the status and finish. Without a status, only finish is added.
			if (stop.getStatus() != null)
				changeConditions.add(new ProcessChangeCondition(condition, new ProcessStatusAddition(new BPMObjectId(stop.getStatus().getId()))));
			changeConditions.add(new ProcessChangeCondition(condition, new ProcessStateChange(Process.STATE_FINISHED)));
		}
		parent.setChangeConditions(changeConditions);
	}

	/** The condition of all links into the figure: any one of them (null without links). */
	private ProcessCondition incomingCondition(DesignerBaseFig fig, Process parent, Set visiting) {
		// The visiting set holds the figures on the current path, so a cycle contributes nothing.
		// Removing the figure afterwards lets one reached by two paths be evaluated on each.
		if (!visiting.add(fig))
			return null;
		Set conditions = new HashSet();
		for (Iterator i = getAttachedLinesToMe(fig).iterator(); i.hasNext();) {
			DesignerBaseEdge edge = (DesignerBaseEdge) i.next();
			if (edge.getLine().getDestFigNode() != fig)
				continue;
			ProcessCondition c = linkCondition(edge, parent, visiting);
			if (c != null)
				conditions.add(c);
		}
		visiting.remove(fig);
		if (conditions.isEmpty())
			return null;
		// A single incoming condition is returned unwrapped.
		if (conditions.size() == 1)
			return (ProcessCondition) conditions.iterator().next();
		// Join bars and AND nodes require all their inputs. Everything else, including an activity
		// with several incoming links, OR and NOT, accepts any one.
		if (fig instanceof JoinBarFig || (fig instanceof LogicFig && LogicFig.LOGIC_CONJUNCTION.equals(((LogicFig) fig).getPrivateData())))
			return new ProcessConditionConjunction(conditions);
		return new ProcessConditionDisjunction(conditions);
	}

	/** The condition one link stands for, from the kind of its source. */
	private ProcessCondition linkCondition(DesignerBaseEdge edge, Process parent, Set visiting) {
		Fig source = edge.getLine().getSourceFigNode();
		if (source instanceof StartFig)
			return new ProcessStateEqualsCondition(new BPMObjectId(parent.getId()), Process.STATE_STARTED);
		if ((source instanceof ProcessFig || source instanceof FigDecision) && ((DesignerBaseFig) source).getMetaObject() instanceof Process) {
			Process sourceProcess = (Process) ((DesignerBaseFig) source).getMetaObject();
			// A link carrying a status means the source has that status; any other link means the
			// source has finished.
			if (edge.getProcessMediationObject() instanceof Status)
				return new ProcessHasStatusCondition(new BPMObjectId(sourceProcess.getId()), new BPMObjectId(edge.getProcessMediationObject().getId()));
			return new ProcessStateEqualsCondition(new BPMObjectId(sourceProcess.getId()), Process.STATE_FINISHED);
		}
		if (source instanceof LogicFig) {
			ProcessCondition in = incomingCondition((DesignerBaseFig) source, parent, visiting);
			// NOT inverts whatever its inputs combine to; without inputs it gives nothing.
			if (in != null && LogicFig.LOGIC_NEGATION.equals(((LogicFig) source).getPrivateData()))
				return new ProcessConditionInversion(in);
			return in;
		}
		if (source instanceof JoinBarFig)
			return incomingCondition((DesignerBaseFig) source, parent, visiting);
		// A link from any other kind of figure adds no condition.
		return null;
	}
}
