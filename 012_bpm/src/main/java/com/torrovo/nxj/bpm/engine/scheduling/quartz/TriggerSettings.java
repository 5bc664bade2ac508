package com.torrovo.nxj.bpm.engine.scheduling.quartz;

import com.torrovo.nxj.bpm.engine.processMediation.TimerSpec;
import com.torrovo.nxj.bpm.engine.scheduling.basic.ExpressionFormatException;

import java.util.Date;

import org.quartz.CronExpression;

/**
 * Reads a TimerSpec into the values TriggerFactory builds a Quartz trigger from.
 * <p>
 * Expressions starting with '+' are offsets: a sequence of a number and a unit, s (seconds),
 * m (minutes), h (hours), d (days) or w (weeks), e.g. "+10s" or "+1d12h". The schedule offset
 * counts from the given date, the end offset from the start time; the repeat expression is the
 * interval between firings. Any other schedule expression is a Quartz cron expression.
 * <p>
 * End types: 0 no end, 1 end date, 2 end expression, 3 repeat count.
 */
class TriggerSettings {
    private Date startTime;
    private String cronExpression;
    /**
     * Stays -1 when no repeat expression is given.
     */
    private long repeatInterval = -1;
    private int repeatCount;
    private Date endDate;
    /**
     * Stays 0 (no end) when none of the end settings is present.
     */
    private int endType;
    private String calendar;

    TriggerSettings(TimerSpec spec, Date fromDate) throws ExpressionFormatException {
        calendar = spec.getCalendar();

        String schedule = spec.getScheduleExpression();
        // A schedule date takes precedence, and the schedule expression is then ignored.
        if (spec.getScheduleDate() != null) {
            startTime = spec.getScheduleDate();
        } else if (schedule == null || schedule.trim().length() == 0) {
            startTime = fromDate;
        } else if (schedule.trim().startsWith("+")) {
            // For example, "+1d12h" starts 129,600,000 ms after fromDate.
            startTime = new Date(fromDate.getTime() + parseOffset(schedule));
        } else {
            if (!CronExpression.isValidExpression(schedule.trim())) {
                throw new ExpressionFormatException("Invalid schedule expression: " + schedule);
            }
            // For cron schedules the start is fromDate, and Quartz chooses the firing times.
            cronExpression = schedule.trim();
            startTime = fromDate;
        }

        String repeat = spec.getRepeatExpression();
        if (repeat != null && repeat.trim().length() > 0) {
            repeatInterval = parseOffset(repeat);
        }

        // Only one end is kept: repeat count first, then end date, then end expression.
        if (spec.getRepeatCount() > 0) {
            endType = 3;
            repeatCount = spec.getRepeatCount();
        } else if (spec.getEndDate() != null) {
            endType = 1;
            endDate = spec.getEndDate();
        } else if (spec.getEndExpression() != null && spec.getEndExpression().trim().length() > 0) {
            endType = 2;
            // Counts from startTime, so it must run after the start time is set.
            endDate = new Date(startTime.getTime() + parseOffset(spec.getEndExpression()));
        }
    }

    /**
     * Milliseconds named by an offset expression ("+10s", "+1d12h", "5m").
     */
    static long parseOffset(String expression) throws ExpressionFormatException {
        String s = expression.trim();
        // The '+' is optional here, so "5m" is read the same as "+5m".
        if (s.startsWith("+")) {
            s = s.substring(1).trim();
        }
        if (s.length() == 0) {
            throw new ExpressionFormatException("Invalid time expression: " + expression);
        }
        long total = 0;
        int i = 0;
        while (i < s.length()) {
            int start = i;
            while (i < s.length() && Character.isDigit(s.charAt(i))) {
                i++;
            }
            // Every number needs a unit right after it, so "10" and "s" both fail.
            if (i == start || i == s.length()) {
                throw new ExpressionFormatException("Invalid time expression: " + expression);
            }
            // Digits too many for a long throw NumberFormatException, not
            // ExpressionFormatException.
            long n = Long.parseLong(s.substring(start, i));
            long unit;
            // Units are case-sensitive, and a space between number and unit ("1 d") counts as an
            // invalid unit.
            switch (s.charAt(i)) {
                case 's': unit = 1000L; break;
                case 'm': unit = 60 * 1000L; break;
                case 'h': unit = 60 * 60 * 1000L; break;
                case 'd': unit = 24 * 60 * 60 * 1000L; break;
                case 'w': unit = 7 * 24 * 60 * 60 * 1000L; break;
                default:
                    throw new ExpressionFormatException("Invalid time unit in expression: " + expression);
            }
            // For "1d12h": 86,400,000 + 43,200,000 = 129,600,000 ms.
            total += n * unit;
            i++;
            // Whitespace is allowed after a unit, as in "1d 12h".
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
        return total;
    }

    boolean isCronExpression() {
        return cronExpression != null;
    }

    String getCronExpression() {
        return cronExpression;
    }

    Date getStartTime() {
        return startTime;
    }

    int getEndType() {
        return endType;
    }

    int getRepeatCount() {
        return repeatCount;
    }

    Date getEndDate() {
        return endDate;
    }

    long getRepeatInterval() {
        return repeatInterval;
    }

    String getCalendar() {
        return calendar;
    }
}
