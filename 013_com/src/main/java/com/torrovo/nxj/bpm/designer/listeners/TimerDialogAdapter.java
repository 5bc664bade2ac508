package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.graphics.EditTimerDialog;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerTimerSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK of the timer dialog: the timer takes the dialog's schedule and repeat expressions.
 */
public class TimerDialogAdapter implements ActionListener {

	private EditTimerDialog dialog;
	private final DesignerTimerSpec timerSpec;
	private boolean confirmed = false;

	public TimerDialogAdapter(DesignerTimerSpec timerSpec) {
		this.timerSpec = timerSpec;
	}

	public void setDialog(EditTimerDialog dialog) {
		this.dialog = dialog;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		if (action != null && action.startsWith("select"))
			return;
		timerSpec.setScheduleExpression(dialog.getScheduleExpression());
		timerSpec.setRepeatExpression(dialog.getRepeatExpression());
		confirmed = true;
		dialog.dispose();
	}
}
