package com.torrovo.nxj.bpm.designer.processMediation;

import com.torrovo.nxj.bpm.engine.Constants;
import com.torrovo.nxj.bpm.engine.processMediation.TimerSpec;

import java.text.SimpleDateFormat;

/**
 * The timer of a timer tool in a drawing (when it fires, how often it repeats).
 */
public class DesignerTimerSpec extends TimerSpec {

	public DesignerTimerSpec() {
	}

	/** Takes every value of the given timer (one read back from a process file). */
	public void setValues(TimerSpec timer) {
		// Every field is taken, nulls included, so no earlier value of this timer survives.
		scheduleDate = timer.getScheduleDate();
		scheduleExpression = timer.getScheduleExpression();
		repeatExpression = timer.getRepeatExpression();
		repeatCount = timer.getRepeatCount();
		endDate = timer.getEndDate();
		endExpression = timer.getEndExpression();
		calendar = timer.getCalendar();
		description = timer.getDescription();
		event = timer.getEvent();
	}

	/** The start as the timer's links show it: the start expression, or else the start date. */
	public String getScheduleText() {
		// An expression wins over a date, and a date is formatted with Constants.DATE_PATTERN.
		// With neither, the result is an empty string, not null.
		if (scheduleExpression == null && scheduleDate != null)
			return new SimpleDateFormat(Constants.DATE_PATTERN).format(scheduleDate);
		return scheduleExpression == null ? "" : scheduleExpression;
	}
}
