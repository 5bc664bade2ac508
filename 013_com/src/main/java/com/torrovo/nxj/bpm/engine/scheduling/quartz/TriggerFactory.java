package com.torrovo.nxj.bpm.engine.scheduling.quartz;

import com.torrovo.nxj.bpm.engine.processMediation.TimerSpec;
import com.torrovo.nxj.bpm.engine.scheduling.basic.ExpressionFormatException;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

/**
 * A factory for operations related to creating triggers (in the Quartz
 * sense of the word)
 */
class TriggerFactory {

	/**
	 * The logger's class is resolved by name once and cached in triggerFactoryClass, so later
	 * reads reuse the same Class object.
	 */
	private static Log log = LogFactory.getLog(TriggerFactory.triggerFactoryClass == null ? (TriggerFactory.triggerFactoryClass = loadClass("com.torrovo.nxj.bpm.engine.scheduling.quartz.TriggerFactory")) : TriggerFactory.triggerFactoryClass);

	public static final String TRIGGER_GROUP = "BPM_TRIGGERS";

	/**
	 * Create an org.quartz.Trigger instance from the given timer specification.
	 *
	 * @param spec The object representing the timer
	 * @param fromDate The date where to start the new triggers
	 * @return A Trigger, but note that this object may be a SimpleTrigger
	 *  or a CronTrigger
	 * @throws ExpressionFormatException If there is a problem parsing the timing information
	 */
	public static Trigger createTrigger(TimerSpec spec, Date fromDate) throws ExpressionFormatException {
		TriggerSettings settings = new TriggerSettings(spec, fromDate);
		Trigger aTrigger = null;
		// The settings decide the trigger kind; a cron expression gives a CronTrigger, anything
		// else a SimpleTrigger.
		if (settings.isCronExpression())
			aTrigger = createCronTrigger(settings, fromDate);
		else
			aTrigger = createSimpleTrigger(settings, fromDate);
		return aTrigger;
	}


// ****************************************
// Private methods
// ****************************************

	private static SimpleTrigger createSimpleTrigger(TriggerSettings settings, Date fromDate) {
		// Each trigger gets a fresh unique name, so triggers in the shared BPM_TRIGGERS group
		// never collide by name.
		String id = UniqueId.getId();
		SimpleTrigger trigger = new SimpleTrigger();
		trigger.setDescription("BPM Timer Event");
		Date startTime = null;
		trigger.setStartTime(settings.getStartTime());
		trigger.setGroup(TRIGGER_GROUP);
		// Misfire instruction 2 is passed to Quartz as a raw number rather than a named constant.
		trigger.setMisfireInstruction(2);
		trigger.setName(id);
		trigger.setVolatility(false);
		// end type 0: no end; 3: a repeat count; otherwise an end date
		if (settings.getEndType() != 0) {
			// End type 3 caps the firings by repeat count; any other nonzero type sets an end date
			// instead.
			if (settings.getEndType() == 3)
				trigger.setRepeatCount(settings.getRepeatCount());
			else
				trigger.setEndTime(settings.getEndDate());
		}
		// A repeat interval of -1 means the timer does not repeat, so the repeat count set above
		// is left as is.
		if (settings.getRepeatInterval() != -1) {
			trigger.setRepeatInterval(settings.getRepeatInterval());
			// For end types 1 and 2 the trigger repeats without a count limit, so only the end
			// date, if any, stops it.
			if (settings.getEndType() == 2 ||
						settings.getEndType() == 1)
				trigger.setRepeatCount(SimpleTrigger.REPEAT_INDEFINITELY);
		}
		String calendar = settings.getCalendar();
		// A blank or whitespace-only calendar name is treated as no calendar.
		if ((calendar != null) && (calendar.trim().length() > 0))
			trigger.setCalendarName(calendar);
		// Build the data map object
		JobDataMap jdm = new JobDataMap();
		jdm.put("foo", "bar");
		trigger.setJobDataMap(jdm);
		return trigger;
	}



	/**
	 * Uses Quartz Cron schedule format.
	 */
	private static CronTrigger createCronTrigger(TriggerSettings settings, Date fromDate) {
		String id = UniqueId.getId();

		CronTrigger trigger = new CronTrigger();

		trigger.setGroup(TRIGGER_GROUP);
		trigger.setName(id);
		// Cron triggers start at fromDate, while simple triggers take their start time from the
		// settings.
		trigger.setStartTime(fromDate);
		try {
			trigger.setCronExpression(settings.getCronExpression());
		} catch (ParseException shouldNeverHappen) {
			// A bad cron expression is only logged, so the trigger is still returned without a
			// valid schedule.
			log.error(shouldNeverHappen);
		}
		if (settings.getEndDate() != null)
			trigger.setEndTime(settings.getEndDate());
		trigger.setVolatility(false);
		String calendar = settings.getCalendar();
		if ((calendar != null) && (calendar.trim().length() > 0))
			trigger.setCalendarName(calendar);
		return trigger;
	}


        //
	// Class loading infrastructure
	//
	static Class triggerFactoryClass;


	/**
	 * Does internal class loading.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as an Error, so callers need not declare or catch a
			// checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
