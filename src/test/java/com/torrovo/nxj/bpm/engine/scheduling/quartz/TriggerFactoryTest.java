package com.torrovo.nxj.bpm.engine.scheduling.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.bpm.engine.processMediation.TimerSpec;
import com.torrovo.nxj.bpm.engine.scheduling.basic.ExpressionFormatException;

import java.util.Date;

import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

/**
 * The timer expressions of a TimerSpec become Quartz triggers: offsets from the start, a repeat
 * interval bounded by a count or an end offset, cron schedules; a bad expression is refused.
 */
public class TriggerFactoryTest {

    /**
     * A fixed start instant, so the expected start and end times are exact sums.
     */
    private static final Date FROM = new Date(1000000000000L);

    @Test
    public void offsetScheduleWithRepeatCount() throws Exception {
        TimerSpec spec = new TimerSpec();
        spec.setScheduleExpression("+1d12h");
        spec.setRepeatExpression("+30m");
        spec.setRepeatCount(3);
        SimpleTrigger t = (SimpleTrigger) TriggerFactory.createTrigger(spec, FROM);
        // +1d12h is 36 hours: 36 * 3600 * 1000 = 129,600,000 ms after FROM.
        assertEquals(FROM.getTime() + 36 * 3600 * 1000L, t.getStartTime().getTime());
        assertEquals(30 * 60 * 1000L, t.getRepeatInterval());
        assertEquals(3, t.getRepeatCount());
        assertEquals(TriggerFactory.TRIGGER_GROUP, t.getGroup());
    }

    @Test
    public void endExpressionRepeatsUntilItsEnd() throws Exception {
        TimerSpec spec = new TimerSpec();
        spec.setScheduleExpression("+10s");
        spec.setRepeatExpression("+10s");
        spec.setEndExpression("+1m");
        SimpleTrigger t = (SimpleTrigger) TriggerFactory.createTrigger(spec, FROM);
        // With an end expression and no count, the trigger has no count limit and is bounded by
        // its end time.
        assertEquals(SimpleTrigger.REPEAT_INDEFINITELY, t.getRepeatCount());
        // The end offset counts from the first firing, not from FROM: 10 s + 1 min = 70 s.
        assertEquals(FROM.getTime() + 70 * 1000L, t.getEndTime().getTime());
    }

    @Test
    public void cronSchedule() throws Exception {
        TimerSpec spec = new TimerSpec();
        spec.setScheduleExpression("0 0 12 * * ?");
        Trigger t = TriggerFactory.createTrigger(spec, FROM);
        assertTrue(t instanceof CronTrigger);
        assertEquals("0 0 12 * * ?", ((CronTrigger) t).getCronExpression());
    }

    @Test(expected = ExpressionFormatException.class)
    public void unknownUnitIsRefused() throws Exception {
        TimerSpec spec = new TimerSpec();
        // "x" is no known unit, so the expression is refused instead of making a trigger.
        spec.setScheduleExpression("+5x");
        TriggerFactory.createTrigger(spec, FROM);
    }
}
