package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.ResourceLoader;
import com.torrovo.nxj.bpm.designer.drawing.nodes.TimerToolNode;
import com.torrovo.nxj.bpm.designer.graphics.EditTimerDialog;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy;

import javax.swing.JDialog;

/**
 * Edits the timer of a timer tool (when it fires, how it repeats); on OK the tool shows the
 * new expression and its policies are rebuilt.
 */
public class TimerToolDialogAdapter {

	public TimerToolDialogAdapter(DesignerFrameListener frameListener) {
	}

	public void showDialog(TimerToolNode node, DrawingMediator drawingMediator) {
		showDialog(node, drawingMediator, null);
	}

	/** With a policy: the timer's policy being edited (its timer is the tool's). */
	public void showDialog(TimerToolNode node, DrawingMediator drawingMediator, DesignerPolicy policy) {
		TimerDialogAdapter adapter = new TimerDialogAdapter(node.getTimerSpec());
		EditTimerDialog dialog = new EditTimerDialog(new JDialog(DesignerFrameListener.getFrame()), true, adapter);
		adapter.setDialog(dialog);
		// the expressions and calendars the designer's timer settings offer
		dialog.addScheduleExpressions(ResourceLoader.getScheduleExpressions());
		dialog.addRepeatExpressions(ResourceLoader.getRepeatExpressions());
		dialog.addEndExpressions(ResourceLoader.getEndExpressions());
		dialog.addCalendars(ResourceLoader.getCalendars());
		dialog.setScheduleExpression(node.getTimerSpec().getScheduleExpression());
		dialog.setRepeatExpression(node.getTimerSpec().getRepeatExpression());
		dialog.setLocationRelativeTo(DesignerFrameListener.getFrame());
		dialog.setVisible(true);
		if (!adapter.isConfirmed())
			return;
		if (policy != null)
			policy.setTimer(node.getTimerSpec());
		node.setText(node.getTimerSpec().getScheduleExpression());
		if (DesignerFrameListener.getCurrentDrawingPanel() != null) {
			node.updatePolicies(DesignerFrameListener.getCurrentDrawingPanel());
			DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		}
	}
}
