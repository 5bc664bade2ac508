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
 * Builds Quartz triggers for BPM timers. Every trigger goes into TRIGGER_GROUP with a name from
 * UniqueId, so names must stay unique within that group.
 */
public class TriggerFactory {
    private static Log log = LogFactory.getLog(TriggerFactory.class);

    //trigger grouping to use for all triggers created.
    public static final String TRIGGER_GROUP = "BPM_TRIGGERS";

    /**
     * Create a new Trigger
     * @param spec timer specification
     * @param fromDate date from which to calculate the schedule
     * @return org.quartz.Trigger
     */
    public static Trigger createTrigger(TimerSpec spec, Date fromDate) throws ExpressionFormatException {
        // TriggerSettings may throw ExpressionFormatException while reading the spec, before any
        // trigger is built.
        TriggerSettings settings = new TriggerSettings(spec, fromDate);
        Trigger aTrigger = null;

        if (settings.isCronExpression()) {
            aTrigger = createCronTrigger(settings, fromDate);
        } else {
            aTrigger = createSimpleTrigger(settings, fromDate);
        }

        //Attach a non-empty job data map to every trigger.
        JobDataMap jdm = new JobDataMap();
        // The map is filled with a fixed entry so that it is never empty.
        jdm.put("foo", "bar");
        aTrigger.setJobDataMap(jdm);

        return aTrigger;
    }

    /**
     * Create a simple trigger
     * @param settings trigger settings derived from the timer specification
     * @param fromDate date from which to calculate the schedule
     * @return org.quartz.SimpleTrigger
     */
    private static SimpleTrigger createSimpleTrigger(TriggerSettings settings, Date fromDate) {
        String id = UniqueId.getId();
        SimpleTrigger trigger = new SimpleTrigger();
        trigger.setDescription("BPM Timer Event");

        Date startTime = null;

        trigger.setStartTime(settings.getStartTime());
        trigger.setGroup(TRIGGER_GROUP);

        // Misfire instruction 2 is passed as a raw number, so its meaning depends on the
        // SimpleTrigger constants of the Quartz version in use.
        trigger.setMisfireInstruction(2);

        trigger.setName(id);
        trigger.setVolatility(false);

        // End type 0 sets neither a repeat count nor an end time. End type 3 bounds the trigger by
        // a repeat count, and any other non-zero type bounds it by the end date.
        if (settings.getEndType() != 0) {
            if (settings.getEndType() == 3) {
                trigger.setRepeatCount(settings.getRepeatCount());
            } else {
                trigger.setEndTime(settings.getEndDate());
            }
        }

        // An interval of -1 means no repeat interval. For end types 1 and 2 the count then becomes
        // REPEAT_INDEFINITELY, and this overrides nothing set above, because only type 3 set a
        // count.
        if (settings.getRepeatInterval() != -1) {
            trigger.setRepeatInterval(settings.getRepeatInterval());
            if (settings.getEndType() == 2
                    || settings.getEndType() == 1) {
                trigger.setRepeatCount(SimpleTrigger.REPEAT_INDEFINITELY);
            }
        }

        String calendar = settings.getCalendar();

        //Associate a calender if any.
        if (calendar != null && calendar.trim().length() > 0) {
            trigger.setCalendarName(calendar);
        }
        return trigger;
    }

    /**
     * Create a cron trigger.
     * @param settings trigger settings derived from the timer specification
     * @param fromDate date from which to calculate the schedule
     * @return org.quartz.CronTrigger
     */
    private static CronTrigger createCronTrigger(TriggerSettings settings, Date fromDate) {
        String id = UniqueId.getId();
        CronTrigger trigger = new CronTrigger();

        trigger.setGroup(TRIGGER_GROUP);
        trigger.setName(id);
        // Unlike simple triggers, which take their start from the settings, a cron trigger starts
        // at fromDate.
        trigger.setStartTime(fromDate);

        try {
            //Set the cron expression.
            trigger.setCronExpression(settings.getCronExpression());
        } catch (ParseException shouldNeverHappen) {
            // A parse failure is only logged, so the trigger is returned without a valid cron
            // expression.
            log.error(shouldNeverHappen);
        }

        if (settings.getEndDate() != null) {
            trigger.setEndTime(settings.getEndDate());
        }
        //The timer is non volatile.
        trigger.setVolatility(false);

        String calendar = settings.getCalendar();

        //Associate a calender if any.
        if (calendar != null && calendar.trim().length() > 0) {
            trigger.setCalendarName(calendar);
        }

        return trigger;
    }

}
