package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.graphics.EditTimerDialog;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerTimerSpec;
import com.torrovo.nxj.bpm.engine.Constants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * OK of the timer dialog: the timer takes every value of the dialog (description, start date or
 * expression, repeat expression, repeat count, end date or expression, calendar); of the start and
 * of the end, the last given in that order wins.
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
		// Commands starting with "select" are ignored here; every other command counts as OK.
		if (action != null && action.startsWith("select"))
			return;
		timerSpec.setDescription(dialog.getDescription());
		timerSpec.setScheduleExpression(value(dialog.getScheduleExpression()));
		timerSpec.setScheduleDate(date(dialog.getScheduleDate()));
		timerSpec.setRepeatExpression(value(dialog.getRepeatExpression()));
		int repeatCount = 0;
		try {
			// An empty or non-numeric count gives 0. For example " 5 " gives 5, and "five" gives
			// 0.
			repeatCount = Integer.parseInt(dialog.getRepeatCount().trim());
		} catch (NumberFormatException nfe) {
			// no count given: the timer ends by date or expression, or not at all
		}
		timerSpec.setRepeatCount(repeatCount);
		timerSpec.setEndDate(date(dialog.getEndDate()));
		timerSpec.setEndExpression(value(dialog.getEndExpression()));
		timerSpec.setCalendar(value(dialog.getCalendar()));
		// confirmed is set only after every value has been written to the timer.
		confirmed = true;
		dialog.dispose();
	}

	/** The text of a field, null when it is empty. */
	private static String value(String text) {
		// Whitespace-only text gives null, and other text is trimmed: "  daily " gives "daily".
		return text == null || text.trim().length() == 0 ? null : text.trim();
	}

	/** The date of a field written as Constants.DATE_PATTERN, null when it holds none. */
	private static Date date(String text) {
		// The ParsePosition form of parse returns null for text that does not match the pattern,
		// instead of throwing. Anything after a valid date is ignored.
		return value(text) == null ? null : new SimpleDateFormat(Constants.DATE_PATTERN).parse(text.trim(), new ParsePosition(0));
	}
}
