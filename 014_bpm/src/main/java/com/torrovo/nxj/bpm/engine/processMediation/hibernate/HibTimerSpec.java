package com.torrovo.nxj.bpm.engine.processMediation.hibernate;

import java.io.Serializable;
import java.util.Date;

/**
 * Provides a persistable representation of a {@link com.torrovo.nxj.bpm.engine.processMediation.model.processModel.TimerSpec timer specification} in a {@link com.torrovo.nxj.bpm.engine.processMediation.model.processModel.Process process} model
 */
public class HibTimerSpec extends Persistent implements Serializable
{

	/**
	 * The owning process; duplicate() shares this reference with the copy.
	 */
	private HibProcess process;

	/**
	 * The date and time (optional) that the timer should first fire.
	 */
	private Date scheduleDate;

	/**
	 * The expression (optional) that will determine the date and time that the timer should first fire.
	 */
	private String scheduleExpression;

	/**
	 * The expression (optional) used to determine whether the timer should recur and when the next interval is to occur.
	 */
	private String repeatExpression;

	/**
	 * The count that indicates the number of times this timer must still fire. Set to -1 when an end date or end expression is given.
	 */
	private int repeatCount = 0;

	/**
	 * The date and time (optional) that the timer should end.
	 */
	private Date endDate;

	/**
	 * The expression (optional) that will indicate the date and time the timer should end.
	 */
	private String endExpression;

	/**
	 * The name of the calendar (optional) to be added to the trigger.
	 */
	private String calendar;

	/**
	 * Human readable text that describes the purpose for this scheduled event.
	 */
	private String description;

	/**
	 * The internal reference to the event started with this timer in a {@link com.torrovo.nxj.bpm.engine.processMediation.manager.Timer timer} bundle
	 */
	private String startedTimerId = "";

	/**
	 * An internal reference to the process timer associated event
	 */
	private HibBPMEvent event;

	/**
	 * Construct a HibTimerSpec
	 */
	public HibTimerSpec()
	{}

	/**
	 * @return Returns the process timer specification is for.
	 */
	public HibProcess getProcess()
	{
		return process;
	}

	/**
	 * Set the parent of the timer specification.
	 * @param parent The process this timer specification is attached to
	 */
	public void setProcess( HibProcess parent )
	{
		this.process = parent;
	}

	/**
	 * Get the date the timer should start.
	 * @return The date the timer will start
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setScheduleDate Timer.setScheduleDate
	 */
	public Date getScheduleDate()
	{
		return this.scheduleDate;
	}

	/**
	 * Set the exact start time for the timer. A non-null date clears the schedule expression.
	 * @param scheduleDate When the timer should start
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setScheduleDate Timer.setScheduleDate
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setScheduleExpression Timer.setScheduleExpression
	 */
	public void setScheduleDate( Date scheduleDate )
	{
		this.scheduleDate = scheduleDate;
		if ( scheduleDate == null )
			return;
		// A date and a schedule expression are mutually exclusive, but a null date leaves any
		// existing expression untouched.
		this.scheduleExpression = null;
	}

	/**
	 * Get the calendar expression for the start the timer.
	 * @return The calendar expression of when the timer should start
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setScheduleExpression Timer.setScheduleExpression
	 */
	public String getScheduleExpression()
	{
		return this.scheduleExpression;
	}

	/**
	 * Define the quartz cron expression that describes the start time to start the timer. A non-null expression clears the schedule date.
	 * @param scheduleExpression The cron expression for the starting time of the timer
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setScheduleDate Timer.setScheduleDate
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setScheduleExpression Timer.setScheduleExpression
	 */
	public void setScheduleExpression( String scheduleExpression )
	{
		this.scheduleExpression = scheduleExpression;
		if ( scheduleExpression == null )
			return;
		// Mirrors setScheduleDate: a non-null expression wins and clears the date, while null only
		// clears the expression itself.
		this.scheduleDate = null;
	}

	/**
	 * Gets the repeat cron expression used to describe the repeat interval value of the timer.
	 * @return The cron expression used to determine the next trigger time when the previous trigger time occurs.
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setRepeatExpression Timer.setRepeatExpression
	 */
	public String getRepeatExpression()
	{
		return this.repeatExpression;
	}

	/**
	 * Set the repeat expression that is used to describe the time between consecutive triggers.
	 * @param repeatExpression The cron repeat expression to set
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setRepeatExpression Timer.setRepeatExpression
	 */
	public void setRepeatExpression( String repeatExpression )
	{
		this.repeatExpression = repeatExpression;
	}

	/**
	 * @return The repeat count
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setRepeatCount Timer.setRepeatCount
	 */
	public int getRepeatCount()
	{
		return this.repeatCount;
	}

	/**
	 * Set the number of times the timer should recur. A positive count clears the end date and end expression.
	 * @param repeatCount Number of times to run the timer action
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setRepeatCount Timer.setRepeatCount
	 */
	public void setRepeatCount( int repeatCount )
	{
		this.repeatCount = repeatCount;
		// Zero and negative counts, including the -1 set by the end setters, leave any end date or
		// end expression in place.
		if ( repeatCount <= 0 )
			return;
		// A positive count is the ending condition, so both other end conditions are dropped; for
		// example setRepeatCount(3) after setEndDate(d) leaves endDate null and repeatCount 3.
		this.endDate = null;
		this.endExpression = null;
	}

	/**
	 * @return The end date, or null if no date is set
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setEndDate Timer.setEndDate
	 */
	public Date getEndDate()
	{
		return this.endDate;
	}

	/**
	 * Set the date when the timer should terminate. This has priority over the repeat count.
	 * @param endDate The ending date
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setEndDate Timer.setEndDate
	 */
	public void setEndDate( Date endDate )
	{
		this.endDate = endDate;
		if ( endDate == null )
			return;
		// -1 marks the count as unused whenever an end date governs the timer.
		this.repeatCount = -1;
		this.endExpression = null;
	}

	/**
	 * Get the cron expression that identifies the date when the timer should end.
	 * @return The end expression used to determine the end time of the timer
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setEndExpression Timer.setEndExpression
	 */
	public String getEndExpression()
	{
		return this.endExpression;
	}

	/**
	 * Set the quartz cron expression used to determine when the timer will end. This attribute has priority over the end date and repeat count values.
	 * @param endExpression The quartz cron expression for the ending condition of the timer.
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setEndExpression Timer.setEndExpression
	 */
	public void setEndExpression( String endExpression )
	{
		this.endExpression = endExpression;
		if ( endExpression == null )
			return;
		// The expression displaces both the count (set to -1) and any end date, so the last
		// non-null end setter called decides how the timer ends.
		this.repeatCount = -1;
		this.endDate = null;
	}

	/**
	 * Retrieves the calendar attribute. Optional attribute that identifies a calendar object that is supplied to the trigger.
	 * @return The name of the calendar to be added to the trigger
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setCalendar Timer.setCalendar
	 */
	public String getCalendar()
	{
		return this.calendar;
	}

	/**
	 * The name of a Quartz {@link org.quartz.Calendar calendar} to associate with the trigger created to represent this timer.
	 * @param calendar The name of the calendar to add
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setCalendar Timer.setCalendar
	 */
	public void setCalendar( String calendar )
	{
		this.calendar = calendar;
	}

	/**
	 * @return The human readable description for the timer
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setDescription Timer.setDescription
	 */
	public String getDescription()
	{
		return this.description;
	}

	/**
	 * Set the human readable description of the timer. Optional attribute which is only useful for recalling the purpose of this timer.
	 * @param description The description to associate with the time
	 * @see com.torrovo.nxj.bpm.engine.processMediation.manager.Timer#setDescription Timer.setDescription
	 */
	public void setDescription( String description )
	{
		this.description = description;
	}

	/**
	 * Get the event associated to this timer.
	 * @return The event that will be triggered by this timer
	 * @see #setEvent(HibBPMEvent)
	 */
	public HibBPMEvent getEvent()
	{
		return this.event;
	}

	/**
	 * Set the event to associate to this timer.
	 * @param event The event to associate to this timer
	 * @see #getEvent()
	 */
	public void setEvent( HibBPMEvent event )
	{
		this.event = event;
	}

	/**
	 * The startedTimerId is used to identify the scheduler job handling this timer.
	 * @return The internal scheduler job used to execute this timer
	 * @see #setStartedTimerId(String)
	 */
	public String getStartedTimerId()
	{
		return this.startedTimerId;
	}

	/**
	 * See {@link #getStartedTimerId()}
	 * @param startedTimerId The internal manager timer identifier
	 * @see #getStartedTimerId()
	 */
	public void setStartedTimerId( String startedTimerId )
	{
		this.startedTimerId = startedTimerId;
	}

	/**
	 * Provides a human readable, formatted {@link String} containing the property values for this object.
	 * @return The object string
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append( "HibTimerSpec-, " );
		buf.append( "  scheduleDate=" + scheduleDate + ", " );
		buf.append( "  scheduleExpression=" + scheduleExpression + ", " );
		buf.append( "  repeatExpression=" + repeatExpression + ", " );
		buf.append( "  repeatCount=" + repeatCount + ", " );
		buf.append( "  endDate=" + endDate + ", " );
		buf.append( "  endExpression=" + endExpression + ", " );
		buf.append( "  calendar=" + calendar + ", " );
		// No separator follows the event value, so startedTimerId runs straight on after it in the
		// output.
		buf.append( "  event=" + event );
		buf.append( "  startedTimerId=" + startedTimerId );
		return buf.toString();
	}

	/**
	 * Create a shallow copy of this object. The process and event references are shared with the copy.
	 * @return A new HibTimerSpec
	 */
	public HibTimerSpec duplicate()
	{
		// Each setter runs its clearing side effects, so the copy can differ from this object. An
		// end date, for instance, is applied after the count and resets it to -1.
		HibTimerSpec t = new HibTimerSpec();
		t.setProcess( this.process );
		t.setScheduleDate( this.scheduleDate );
		t.setScheduleExpression( this.scheduleExpression );
		t.setRepeatExpression( this.repeatExpression );
		// A count of -1 is copied here, but a later non-null end date or end expression resets it
		// to -1 anyway.
		t.setRepeatCount( this.repeatCount );
		t.setEndDate( this.endDate );
		t.setEndExpression( this.endExpression );
		t.setCalendar( this.calendar );
		t.setDescription( this.description );
		// The scheduler job id is copied too, so both objects refer to the same started timer
		// until one is changed.
		t.setStartedTimerId( this.startedTimerId );
		t.setEvent( this.event );
		return t;
	}
}
