package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.ResourceLoader;
import com.torrovo.nxj.bpm.designer.drawing.nodes.TimerToolNode;
import com.torrovo.nxj.bpm.designer.graphics.EditTimerDialog;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerTimerSpec;
import com.torrovo.nxj.bpm.engine.Constants;

import java.text.SimpleDateFormat;

import javax.swing.JDialog;

/**
 * Edits the timer of a timer tool (when it fires, how it repeats, when it ends); on OK the tool
 * shows the new start and its policies are rebuilt.
 */
public class TimerToolDialogAdapter {

	public TimerToolDialogAdapter(DesignerFrameListener frameListener) {
	}

	public void showDialog(TimerToolNode node, DrawingMediator drawingMediator) {
		showDialog(node, drawingMediator, null);
	}

	/** With a policy: the timer's policy being edited (its timer is the tool's). */
	public void showDialog(TimerToolNode node, DrawingMediator drawingMediator, DesignerPolicy policy) {
		// The adapter writes into the node's timer spec, and only on OK.
		TimerDialogAdapter adapter = new TimerDialogAdapter(node.getTimerSpec());
		// The editor is owned by a new JDialog whose owner is the designer frame.
		EditTimerDialog dialog = new EditTimerDialog(new JDialog(DesignerFrameListener.getFrame()), true, adapter);
		adapter.setDialog(dialog);
		// the expressions and calendars the designer's timer settings offer
		dialog.addScheduleExpressions(ResourceLoader.getScheduleExpressions());
		dialog.addRepeatExpressions(ResourceLoader.getRepeatExpressions());
		dialog.addEndExpressions(ResourceLoader.getEndExpressions());
		dialog.addCalendars(ResourceLoader.getCalendars());
		// the timer's values; without an end of its own the end the dialog chooses at first stays
		DesignerTimerSpec spec = node.getTimerSpec();
		SimpleDateFormat format = new SimpleDateFormat(Constants.DATE_PATTERN);
		dialog.setDescription(spec.getDescription());
		// Dates are written with the same pattern that TimerDialogAdapter parses, so an untouched
		// date reads back unchanged.
		dialog.setScheduleDate(spec.getScheduleDate() == null ? "" : format.format(spec.getScheduleDate()));
		dialog.setScheduleExpression(spec.getScheduleExpression());
		dialog.setRepeatExpression(spec.getRepeatExpression());
		// A count of 0 or less is shown as empty, which TimerDialogAdapter reads back as 0.
		dialog.setRepeatCount(spec.getRepeatCount() > 0 ? String.valueOf(spec.getRepeatCount()) : "");
		dialog.setEndDate(spec.getEndDate() == null ? "" : format.format(spec.getEndDate()));
		if (spec.getRepeatCount() > 0 || spec.getEndDate() != null || spec.getEndExpression() != null)
			dialog.setEndExpression(spec.getEndExpression());
		dialog.setCalendar(spec.getCalendar());
		dialog.setLocationRelativeTo(DesignerFrameListener.getFrame());
		dialog.setVisible(true);
		// On Cancel the timer, the node's text and its policies stay as they were.
		if (!adapter.isConfirmed())
			return;
		// The policy being edited is given the node's timer again after the change.
		if (policy != null)
			policy.setTimer(node.getTimerSpec());
		// The schedule text is read after the adapter has written the dialog's values.
		node.setText(spec.getScheduleText());
		// Without a current drawing panel, the policies are not rebuilt and nothing is marked for
		// saving.
		if (DesignerFrameListener.getCurrentDrawingPanel() != null) {
			node.updatePolicies(DesignerFrameListener.getCurrentDrawingPanel());
			DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		}
	}
}
