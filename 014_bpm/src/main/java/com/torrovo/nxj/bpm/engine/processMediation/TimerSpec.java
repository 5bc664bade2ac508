/*
 * Holds the settings for one timer: when it starts, how it repeats, when it ends, plus a calendar
 * name, a description and an event. The start is either a date or an expression, and the end is
 * either a repeat count, an end date or an end expression. The setters keep these choices apart:
 * setting one non-null alternative clears the others, while setting null clears only that field.
 * sameAs compares all fields, and copy builds an independent copy by writing fields directly.
 * clone hands its work to copy.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.Constants;

import java.io.Serializable;
import java.util.Date;

/**
 * A place to store all the timer things: calendars, expressions, dates, repeat info...
 */
public class TimerSpec
    implements Serializable, Cloneable
{

    /**
     * Starts at 0; setEndDate or setEndExpression with a non-null value sets it to -1, and only a
     * positive count clears the end date and end expression.
     */
    protected int repeatCount = 0;

    protected Date scheduleDate;
    protected String scheduleExpression;
    protected String repeatExpression;
    protected Date endDate;
    protected String endExpression;

    protected String calendar;
    protected String description;
    protected BPMEvent event;


    public Date getScheduleDate()
    {
        return scheduleDate;
    }

    /**
     * A non-null date clears scheduleExpression; for example, setScheduleExpression("x") followed
     * by setScheduleDate(d) leaves only d. A null date clears just the date and keeps any
     * expression.
     */
    public void setScheduleDate(Date scheduleDate)
    {
        this.scheduleDate = scheduleDate;

        if (scheduleDate == null)
        {
            return;
        }

        this.scheduleExpression = null;
    }

    public String getScheduleExpression()
    {
        return scheduleExpression;
    }

    /**
     * Mirror of setScheduleDate: a non-null expression clears scheduleDate, and null leaves the
     * date alone.
     */
    public void setScheduleExpression(String scheduleExpression)
    {
        this.scheduleExpression = scheduleExpression;

        if (scheduleExpression == null)
        {
            return;
        }
        this.scheduleDate = null;
    }

    public String getRepeatExpression()
    {
        return repeatExpression;
    }

    public void setRepeatExpression(String repeatExpression)
    {
        this.repeatExpression = repeatExpression;
    }

    public int getRepeatCount()
    {
        return repeatCount;
    }

    /**
     * Counts of zero or below are stored without touching the end fields. For example,
     * setEndDate(d) then setRepeatCount(0) leaves endDate d with count 0, while setRepeatCount(3)
     * would clear d.
     */
    public void setRepeatCount(int repeatCount)
    {
        this.repeatCount = repeatCount;

        if (repeatCount <= 0)
        {
            return;
        }
        this.endDate = null;
        this.endExpression = null;
    }


    public Date getEndDate()
    {
        return endDate;
    }

    /**
     * A non-null date sets repeatCount to -1 and clears endExpression, so a later positive
     * setRepeatCount clears this date again.
     */
    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;

        if (endDate == null)
        {
            return;
        }
        this.repeatCount = -1;
        this.endExpression = null;
    }

    public String getEndExpression()
    {
        return endExpression;
    }

    /**
     * Same pattern as setEndDate: a non-null expression sets repeatCount to -1 and clears endDate.
     */
    public void setEndExpression(String endExpression)
    {
        this.endExpression = endExpression;

        if (endExpression == null)
        {
            return;
        }

        this.repeatCount = -1;
        this.endDate = null;
    }


    public String getCalendar()
    {
        return calendar;
    }

    public void setCalendar(String calendar)
    {
        this.calendar = calendar;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }


    public BPMEvent getEvent()
    {
        return event;
    }

    public void setEvent(BPMEvent event)
    {
        this.event = event;
    }

    /**
     * Returns false for null or for a different runtime class. Otherwise it compares each field in
     * turn and returns at the first mismatch: nullable fields with equals, where two nulls match,
     * and repeatCount by value.
     */
    public boolean sameAs(TimerSpec other)
    {
        if (other == null)
        {
            return false;
        }
        if (!getClass().equals(other.getClass()))
        {
            return false;
        }

        if (this.scheduleDate != null)
        {
            if (!this.scheduleDate.equals(other.scheduleDate))
            {
                return false;
            }
        }
        else if (other.scheduleDate != null)
        {
            return false;
        }
        if (this.scheduleExpression != null)
        {
            if (!this.scheduleExpression.equals(other.scheduleExpression))
            {
                return false;
            }
        }
        else if (other.scheduleExpression != null)
        {
            return false;
        }
        if (this.repeatExpression != null)
        {
            if (!this.repeatExpression.equals(other.repeatExpression))
            {
                return false;
            }
        }
        else if (other.repeatExpression != null)
        {
            return false;
        }
        if (this.repeatCount != other.repeatCount)
        {
            return false;
        }
        if (this.endDate != null)
        {
            if (!this.endDate.equals(other.endDate))
            {
                return false;
            }
        }
        else if (other.endDate != null)
        {
            return false;
        }
        if (this.endExpression != null)
        {
            if (!this.endExpression.equals(other.endExpression))
            {
                return false;
            }
        }
        else if (other.endExpression != null)
        {
            return false;
        }
        if (this.calendar != null)
        {
            if (!this.calendar.equals(other.calendar))
            {
                return false;
            }
        }
        else if (other.calendar != null)
        {
            return false;
        }
        if (this.description != null)
        {
            if (!this.description.equals(other.description))
            {
                return false;
            }
        }
        else if (other.description != null)
        {
            return false;
        }
        // The event is compared through its own sameAs rather than equals, so two separately
        // copied events can still match.
        if (this.event != null)
        {
            if (!this.event.sameAs(other.event))
            {
                return false;
            }
        }
        else if (other.event != null)
        {
            return false;
        }

        return true;
    }

    /**
     * Never calls super.clone; the result comes from copy and so is always a plain TimerSpec, even
     * when this is a subclass.
     */
    public Object clone()
        throws CloneNotSupportedException
    {
        return copy();
    }

    /**
     * Assigns fields directly instead of using the setters, whose clearing rules would change the
     * result. For example, setEndDate would reset repeatCount to -1. Dates are rebuilt from their
     * millisecond time and the event through its copy method, so the copy shares no Date or event
     * object with this one.
     */
    public TimerSpec copy()
    {
        TimerSpec aCopy = new TimerSpec();

        if (this.calendar != null)
        {
            aCopy.calendar = new String(this.calendar);
        }
        if (this.description != null)
        {
            aCopy.description = new String(this.description);
        }

        if (this.endDate != null)
        {
            aCopy.endDate = new Date(this.endDate.getTime());
        }
        if (this.endExpression != null)
        {
            aCopy.endExpression = new String(this.endExpression);
        }

        if (this.event != null)
        {
            aCopy.event = this.event.copy();
        }

        aCopy.repeatCount = this.repeatCount;

        if (this.repeatExpression != null)
        {
            aCopy.repeatExpression = new String(this.repeatExpression);
        }

        if (this.scheduleDate != null)
        {
            aCopy.scheduleDate = new Date(this.scheduleDate.getTime());
        }
        if (this.scheduleExpression != null)
        {
            aCopy.scheduleExpression = new String(this.scheduleExpression);
        }


        return aCopy;
    }

    /**
     * Puts one field on each line, separated by Constants.LINESEP; description is not included.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();

        buf.append("TimerSpec-" + Constants.LINESEP);
        buf.append("  scheduleDate=" + this.scheduleDate + Constants.LINESEP);
        buf.append(
            "  scheduleExpression=" + this.scheduleExpression + Constants.LINESEP);
        buf.append(
            "  repeatExpression=" + this.repeatExpression + Constants.LINESEP);
        buf.append("  repeatCount=" + this.repeatCount + Constants.LINESEP);
        buf.append("  endDate=" + this.endDate + Constants.LINESEP);
        buf.append("  endExpression=" + this.endExpression + Constants.LINESEP);
        buf.append("  calendar=" + this.calendar + Constants.LINESEP);
        buf.append("  event=" + this.event);

        return buf.toString();
    }
}
