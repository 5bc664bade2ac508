package com.torrovo.nxj.bpm.engine.services.policyExecution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.ClientLabelPathToIdMapperAndCreator;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.xml.PolicyBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.StatusBuilder;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Scanner;
import java.util.Set;

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J48/J49: the Notify definition carries two JavaScript policies (BSF): one runs on the instance's
 * ProcessStarted event, the other on the Remind event its timer fires a second after the start; the Escalate
 * definition carries the designer's timer tool policy on its timer.
 */
public class ScriptPolicyTest {

    private static String instanceId;

    @BeforeClass
    public static void deployAndStart() throws Exception {
        EngineHost.start();
        // a policy's navigator reaches the engine through its front desk, here behind the licence check
        EngineHost.bindFrontDeskBehindTheCheck();
        // the timer service is started by the server's start-up (AdminService), before its licence check
        ServiceRequestObj timerStart = new ServiceRequestObj("timer_start", "startup");
        timerStart.setParameter("sendExpiredTimers", Boolean.TRUE);
        assertFalse(timerStart.send("TimerService").failed());
        instanceId = cloneInstance("NotifyProcess.xml", "Notify");
        send("process_command_start", "id", new BPMObjectId(instanceId));
    }

    /** Deploys the definition file and clones an instance of the named process; returns its id. */
    private static String cloneInstance(String file, String label) throws Exception {
        InputStream in = ScriptPolicyTest.class.getResourceAsStream(file);
        Element root = new XMLObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).toElement();
        ClientLabelPathToIdMapperAndCreator mapper = new ClientLabelPathToIdMapperAndCreator();
        ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.setMapper(mapper);
        PolicyBuilder policyBuilder = new PolicyBuilder();
        policyBuilder.setMapper(mapper);
        StatusBuilder statusBuilder = new StatusBuilder();
        statusBuilder.setMapper(mapper);
        Set objects = new HashSet();
        for (Iterator i = root.getChildren().iterator(); i.hasNext();) {
            Element e = (Element) i.next();
            objects.add(e.getName().equals("process") ? (Object) processBuilder.build(e)
                : e.getName().equals("status") ? (Object) statusBuilder.build(e) : policyBuilder.build(e));
        }
        send("process_command_set", "objects", objects);

        String definitionId = get(new LabelPath(3, null, label)).getId();
        return (String) send("process_command_clone_instance", "id", new BPMObjectId(definitionId))
            .getReturnValue("cloneId", String.class);
    }

    private static Process get(LabelPath path) {
        ServiceRequestObj get = new ServiceRequestObj("process_object_get", "admin");
        get.setParameter("labelPath", path);
        get.setParameter("type", Process.class);
        return (Process) get.send("ProcessObjectService").getReturnValue("object", ProcessMediationObject.class);
    }

    private static ServiceResponseObj send(String type, String name, Object value) {
        ServiceRequestObj request = new ServiceRequestObj(type, "admin");
        request.setParameter(name, value);
        ServiceResponseObj response = request.send("ProcessCommandService");
        assertFalse(response.toString(), response.failed());
        return response;
    }

    private static String waitFor(String property, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.getProperty(property) == null && System.currentTimeMillis() < end)
            Thread.sleep(50);
        return System.getProperty(property);
    }

    @Test
    public void scriptPolicyRunsOnProcessStarted() throws Exception {
        assertEquals("ProcessStarted " + instanceId, waitFor("bpm.test.OnStart", 5000));
    }

    @Test
    public void timerFiresItsPolicy() throws Exception {
        assertEquals("Remind " + instanceId, waitFor("bpm.test.OnRemind", 8000));
    }

    /** J48: a script policy read from a URL keeps its lines, so a line comment ends at its line. */
    @Test
    public void scriptFromUrlKeepsItsLines() throws Exception {
        File file = File.createTempFile("policy", ".js");
        file.deleteOnExit();
        Files.write(file.toPath(), "// a comment line\njava.lang.System.setProperty('bpm.test.UrlScript', 'ran');\n".getBytes("UTF-8"));
        Policy policy = new Policy();
        policy.setSourceCodeType(2);
        policy.setLanguage("javascript");
        policy.setSourceCode(file.toURI().toURL().toString());
        PolicyExecutor executor = new PolicyExecutor("UrlScript");
        executor.setBsfProperties(new BsfProperties());
        executor.execute(policy, null, "UrlScript", null, null, null, null);
        assertEquals("ran", System.getProperty("bpm.test.UrlScript"));
    }

    /**
     * J49: the designer's timer tool policy (_TimerToolPolicyAction, its shipped source) on an expired timer gives
     * the activity named by its parameter StopProcess0 the status Status0.0 and stops it.
     */
    @Test
    public void timerToolPolicyStopsTheActivityWithItsStatus() throws Exception {
        String id = cloneInstance("EscalateProcess.xml", "Escalate");
        send("process_command_start", "id", new BPMObjectId(id));
        LabelPath work = new LabelPath(3, new BPMObjectId(id), "Work");
        assertEquals(Process.STATE_STARTED, get(work).getState());
        Process stopped = get(work);
        for (long end = System.currentTimeMillis() + 8000; stopped.getState() == Process.STATE_STARTED
            && System.currentTimeMillis() < end; stopped = get(work))
            Thread.sleep(100);
        assertEquals(Process.STATE_FINISHED, stopped.getState());
        assertEquals(1, stopped.getStatuses().size());
        assertEquals(stopped.getStatuses(), stopped.getCurrentStatuses());
    }

    /** J43: a definition file's policy without a description is read all the same. */
    @Test
    public void policyWithoutDescriptionIsBuilt() throws Exception {
        InputStream in = ScriptPolicyTest.class.getResourceAsStream("NotifyProcess.xml");
        Element policy = (Element) new XMLObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).toElement().getChildren().get(1);
        policy.removeChild("description", BPMNamespaces.BPM_COMMON);
        PolicyBuilder builder = new PolicyBuilder();
        builder.setMapper(new ClientLabelPathToIdMapperAndCreator());
        assertEquals("ProcessStarted", builder.build(policy).getEventName());
    }
}
