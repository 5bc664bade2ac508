package com.torrovo.nxj.bpm.engine.services.timer;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.processMediation.TimerSpec;
import com.torrovo.nxj.bpm.engine.scheduling.basic.ExpressionFormatException;
import com.torrovo.nxj.bpm.engine.scheduling.quartz.TriggerFactory;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.UnifyServiceBean;
import com.torrovo.nxj.bpm.engine.services.policyExecution.MessageSender;

import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Processes Timer Service requests: timers of running processes are scheduled with Quartz, and
 * when one fires, its BPMEvent is handed to the policies through the MessageSender.
 * <p>Supported requests:</p>
 * <ul>
 *   <li><code>timer_start</code> starts the scheduler (timers that expired while the server was
 *       down fire at once, by their misfire instruction, when the job store keeps them)</li>
 *   <li><code>timer_add_timer</code> schedules the <code>timerSpec</code>; returns <code>timerId</code></li>
 *   <li><code>timer_remove_timer</code> removes the timer <code>timerId</code> (420 if unknown)</li>
 *   <li><code>timer_ping</code></li>
 * </ul>
 * The Quartz settings are the <code>org.quartz.*</code> entries of TimerService.properties;
 * without them the scheduler keeps its timers in memory.
 */
public class TimerServiceBean extends UnifyServiceBean {

    private static Log log = LogFactory.getLog(TimerServiceBean.class);

    /** Job group of the jobs that fire timer events; each job is named after its trigger. */
    public static final String JOB_GROUP = "BPM_TIMER_JOBS";

    /** Shared by all bean instances, as there is one set of timers per engine. */
    private static Scheduler scheduler;

    public String getName() { return "TimerService"; }

    /**
     * Only SchedulerException becomes a 500 response; any other exception leaves this method.
     * Unknown request types get 405 with the type in the message. setEJBRollback sees every
     * response, errors included.
     */
    public ServiceResponseObj handleRequest(ServiceRequestObj request) {
        String requestType = request.getType();
        ServiceResponseObj response;
        try {
            if ("timer_ping".equals(requestType)) {
                response = new ServiceResponseObj(HttpServletResponse.SC_OK);
            } else if ("timer_start".equals(requestType)) {
                // Timers scheduled before this call wait until the scheduler is started.
                getScheduler().start();
                response = new ServiceResponseObj(HttpServletResponse.SC_OK);
            } else if ("timer_add_timer".equals(requestType)) {
                response = addTimer(request);
            } else if ("timer_remove_timer".equals(requestType)) {
                response = removeTimer(request);
            } else {
                response = new ServiceResponseObj(HttpServletResponse.SC_METHOD_NOT_ALLOWED,
                    "Request type was: " + requestType);
            }
        } catch (SchedulerException e) {
            log.error("Timer service request " + requestType + " failed", e);
            response = new ServiceResponseObj(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
        }
        setEJBRollback(response);
        return response;
    }

    protected ServiceResponseObj addTimer(ServiceRequestObj request) throws SchedulerException {
        // A missing timerSpec gives 404, not 400.
        TimerSpec spec = (TimerSpec) request.getParameter("timerSpec", TimerSpec.class);
        if (spec == null) {
            return new ServiceResponseObj(HttpServletResponse.SC_NOT_FOUND,
                "request to Timer Service did not contain a 'timerSpec'");
        }
        Trigger trigger;
        try {
            // Firing times are computed from the current time. A malformed expression gives 400
            // with the parser's message.
            trigger = TriggerFactory.createTrigger(spec, new Date());
        } catch (ExpressionFormatException e) {
            return new ServiceResponseObj(HttpServletResponse.SC_BAD_REQUEST, e.getMessage(), e);
        }
        // The job takes the trigger's name, and that name is returned as timerId, so removeTimer
        // can delete by it. In Quartz, deleting a job also unschedules its triggers.
        JobDetail job = new JobDetail(trigger.getName(), JOB_GROUP, FireEventJob.class);
        job.setDescription(spec.getDescription());
        // The event travels in the job data. A persistent Quartz job store needs it to be
        // serializable.
        job.getJobDataMap().put("event", spec.getEvent());
        getScheduler().scheduleJob(job, trigger);
        if (log.isDebugEnabled()) {
            log.debug("Scheduled timer " + trigger.getName() + " first firing at " + trigger.getNextFireTime());
        }
        ServiceResponseObj response = new ServiceResponseObj(HttpServletResponse.SC_OK);
        response.setReturnValue("timerId", trigger.getName());
        return response;
    }

    protected ServiceResponseObj removeTimer(ServiceRequestObj request) throws SchedulerException {
        String id = (String) request.getParameter("timerId", String.class);
        // A missing id and an id with no job (deleteJob returns false) both give 420.
        if (id == null || !getScheduler().deleteJob(id, JOB_GROUP)) {
            return new ServiceResponseObj(420, "No timer with id '" + id + "'");
        }
        return new ServiceResponseObj(HttpServletResponse.SC_OK);
    }

    /**
     * Built once per class loader under the class lock, and then reused. Later changes to the
     * configuration do not reach a scheduler that already exists.
     */
    private Scheduler getScheduler() throws SchedulerException {
        synchronized (TimerServiceBean.class) {
            if (scheduler == null) {
                Properties quartz = new Properties();
                quartz.setProperty("org.quartz.scheduler.instanceName", "BPMTimerScheduler");
                quartz.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
                quartz.setProperty("org.quartz.threadPool.threadCount", "2");
                // These defaults give an in-memory store with two worker threads. Any org.quartz.*
                // entry from the configuration overrides them, because it is set afterwards.
                quartz.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
                if (configProperties == null) {
                    loadConfig();
                }
                // If the configuration is still absent after loading, only the defaults above are
                // used.
                if (configProperties != null) {
                    for (Iterator i = configProperties.keySet().iterator(); i.hasNext();) {
                        String key = (String) i.next();
                        if (key.startsWith("org.quartz.")) {
                            quartz.setProperty(key, configProperties.getProperty(key));
                        }
                    }
                }
                scheduler = new StdSchedulerFactory(quartz).getScheduler();
            }
            return scheduler;
        }
    }

    /**
     * Fired by Quartz: hands the timer's event to the policies.
     */
    public static class FireEventJob implements Job {
        /**
         * Quartz creates this class by reflection, so it must stay public and static with a
         * no-argument constructor.
         */
        public void execute(JobExecutionContext context) throws JobExecutionException {
            BPMEvent event = (BPMEvent) context.getJobDetail().getJobDataMap().get("event");
            if (log.isDebugEnabled()) {
                log.debug("Timer " + context.getJobDetail().getName() + " fired event " + event);
            }
            try {
                MessageSender sender = MessageSender.getMessageSender();
                sender.sendEvent(event);
                sender.close();
            } catch (Exception e) {
                // Any failure of the sender is wrapped, so Quartz sees the firing as failed.
                throw new JobExecutionException(e);
            }
        }
    }
}
