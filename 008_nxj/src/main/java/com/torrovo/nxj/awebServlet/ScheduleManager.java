package com.torrovo.nxj.awebServlet;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.xml.parsers.DocumentBuilderFactory;

import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.torrovo.util.EJBHomeFinder;
import com.torrovo.util.EncryptedPassword;
import com.torrovo.util.UBase64;

/**
 * Runs the project's background tasks (/nxjScheduler, started with the web application). The
 * make writes them to background-tasks.xml in the application's classes: per task the service,
 * its method and a cron expression, and for a target make the JNDI properties of the server
 * (the naming credential encrypted and Base64-encoded). At its cron times a task's method is
 * started through the application's service wrapper bean (invokeBackgroundTaskMethod), whose
 * home is looked up for the application's package with those JNDI properties when the file has
 * them.
 */
public class ScheduleManager extends HttpServlet
{
    private static final String CREDENTIALS = "java.naming.security.credentials";

    private Tasks tasks;

    public void init() throws ServletException
    {
        // A missing background-tasks.xml means the project has no tasks: init returns, tasks stays
        // null and no scheduler is made.
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("background-tasks.xml");
        if (in == null)
            return;
        try
        {
            Document doc;
            try
            {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            }
            finally
            {
                // Closed in finally so the stream is released even when parsing fails.
                in.close();
            }
            // env stays null when the file has no prop elements, and every job then carries null.
            Hashtable env = null;
            NodeList props = doc.getElementsByTagName("prop");
            for (int i = 0; i < props.getLength(); i++)
            {
                Element prop = (Element)props.item(i);
                String value = prop.getAttribute("value");
                // Only the naming credential is stored encoded; it is Base64-decoded and decrypted
                // before use, and the other properties are taken as written.
                if (CREDENTIALS.equals(prop.getAttribute("name")))
                    value = new EncryptedPassword(new String(UBase64.decode(value)).toCharArray()).getPassword(null);
                if (env == null)
                    env = new Hashtable();
                // A later prop of the same name replaces an earlier one.
                env.put(prop.getAttribute("name"), value);
            }
            String packageName = (String)new InitialContext().lookup("java:comp/env/unify/appPackageName");
            // StdSchedulerFactory hands back an existing scheduler of the same instance name, so
            // the identity hash gives each servlet instance a scheduler of its own.
            tasks = new Tasks("nxjScheduler" + System.identityHashCode(this), doc.getElementsByTagName("task"), packageName, env);
        }
        catch (Exception e)
        {
            // Any failure fails the servlet's start, including a task without a service, method or
            // cron-expression element and an invalid cron expression.
            throw new ServletException("The background tasks cannot be scheduled: " + e, e);
        }
    }

    public void destroy()
    {
        try
        {
            // tasks is null when there was no file or init failed.
            if (tasks != null)
                tasks.scheduler.shutdown();
        }
        catch (Exception e)
        {
            log("The background tasks' scheduler does not stop", e);
        }
    }

    private static String text(Element parent, String name)
    {
        // The element must exist: item(0) gives null when it does not, and a NullPointerException
        // follows.
        return parent.getElementsByTagName(name).item(0).getTextContent().trim();
    }

    /**
     * The tasks on their Quartz scheduler. Quartz is in the application only when the project has
     * background tasks, so only this class and TaskJob name its classes.
     */
    private static class Tasks
    {
        final Scheduler scheduler;

        Tasks(String name, NodeList tasks, String packageName, Hashtable env) throws Exception
        {
            Properties quartz = new Properties();
            quartz.setProperty("org.quartz.scheduler.instanceName", name);
            quartz.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
            // One thread, so runs never overlap; a task that falls due while another runs waits
            // for the thread.
            quartz.setProperty("org.quartz.threadPool.threadCount", "1");
            scheduler = new StdSchedulerFactory(quartz).getScheduler();
            for (int i = 0; i < tasks.getLength(); i++)
            {
                Element task = (Element)tasks.item(i);
                // Job and trigger names come from the task's position in the file and are unique
                // within this scheduler; the null group is Quartz's default group.
                JobDetail job = new JobDetail("task" + i, null, TaskJob.class);
                JobDataMap data = job.getJobDataMap();
                data.put("package", packageName);
                data.put("service", text(task, "service"));
                data.put("method", text(task, "method"));
                // All jobs share the one env table.
                data.put("env", env);
                scheduler.scheduleJob(job, new CronTrigger("task" + i, null, text(task, "cron-expression")));
            }
            // Started only after every task is scheduled, so no task runs before the rest are
            // known.
            scheduler.start();
        }
    }

    /** One run of a task: its method started on the service wrapper bean of its service. */
    public static class TaskJob implements Job
    {
        public void execute(JobExecutionContext context) throws JobExecutionException
        {
            JobDataMap data = context.getJobDetail().getJobDataMap();
            try
            {
                // The method is started with a null argument.
                EJBHomeFinder.findServiceWrapperHome(data.getString("package"), (Hashtable)data.get("env"))
                    .create(data.getString("service")).invokeBackgroundTaskMethod(data.getString("method"), null);
            }
            catch (Exception e)
            {
                // A failed run is reported to Quartz; the trigger keeps firing at its later times.
                throw new JobExecutionException(e);
            }
        }
    }
}
