package com.torrovo.nxj.bpm.engine.services.processCommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.ClientLabelPathToIdMapperAndCreator;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessCount;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.xml.OperandBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.StatusBuilder;
import com.torrovo.nxj.bpm.engine.requests.WorklistQuery;
import com.torrovo.nxj.bpm.engine.requests.WorklistQueryResponse;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J43-J47 behind the front desk's licence check, with the requests the front desk hands to the
 * services: a process definition file is deployed, an instance cloned and started, its activity
 * shows in the participant's work list, is locked, its operand set and finished, and the instance
 * is finished with it.
 */
public class ProcessLifecycleTest {

    private static final String ADMIN = "admin";

    private static String definitionId;

    /**
     * Runs once for the class, so every test shares this one deployed definition; each test clones
     * its own instance, which keeps the tests independent of their order.
     */
    @BeforeClass
    public static void deployDefinition() throws Exception {
        EngineHost.start();
        // what BPMProxy.deploy does with each process file
        InputStream in = ProcessLifecycleTest.class.getResourceAsStream("OrderProcess.xml");
        // The "\A" delimiter makes the whole stream one token, so next() returns the file in one
        // string. An empty file throws NoSuchElementException, and a missing resource fails on the
        // null stream.
        Element root = new XMLObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).toElement();
        // The three builders share this one mapper instance, so every object built from the file
        // goes through the same label-to-id mapping.
        ClientLabelPathToIdMapperAndCreator mapper = new ClientLabelPathToIdMapperAndCreator();
        ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.setMapper(mapper);
        OperandBuilder operandBuilder = new OperandBuilder();
        operandBuilder.setMapper(mapper);
        StatusBuilder statusBuilder = new StatusBuilder();
        statusBuilder.setMapper(mapper);
        Set objects = new HashSet();
        // Only process, operand and status children are built; any other element is skipped.
        for (Iterator i = root.getChildren().iterator(); i.hasNext();) {
            Element e = (Element) i.next();
            if (e.getName().equals("process"))
                objects.add(processBuilder.build(e));
            else if (e.getName().equals("operand"))
                objects.add(operandBuilder.build(e));
            else if (e.getName().equals("status"))
                objects.add(statusBuilder.build(e));
        }
        // All built objects go in one set command, sent as admin; a refusal stops the whole class
        // here.
        ServiceRequestObj set = new ServiceRequestObj("process_command_set", ADMIN);
        set.setParameter("objects", objects);
        ServiceResponseObj response = set.send("ProcessCommandService");
        assertFalse(response.toString(), response.failed());
        // The definition id is read back by its label path rather than taken from the set
        // response.
        definitionId = get(new LabelPath(3, null, "Order"), Process.class).getId();
    }

    private static ProcessMediationObject get(LabelPath path, Class type) {
        ServiceRequestObj get = new ServiceRequestObj("process_object_get", ADMIN);
        get.setParameter("labelPath", path);
        get.setParameter("type", type);
        ServiceResponseObj response = get.send("ProcessObjectService");
        assertFalse(response.toString(), response.failed());
        return (ProcessMediationObject) response.getReturnValue("object", ProcessMediationObject.class);
    }

    @Test
    public void deployedDefinitionHasItsActivity() {
        Process order = getProcess(definitionId);
        assertTrue(order.isDefinition());
        // activityOf takes the first subprocess, so it relies on the definition having exactly
        // this one.
        assertEquals(1, order.getSubprocesses().size());
    }

    /**
     * Every command through here asserts success, so a refused command fails the calling test at
     * once.
     */
    private static ServiceResponseObj command(String type, String user, String name, Object value) {
        ServiceRequestObj request = new ServiceRequestObj(type, user);
        request.setParameter(name, value);
        ServiceResponseObj response = request.send("ProcessCommandService");
        assertFalse(response.toString(), response.failed());
        return response;
    }

    private static Process getProcess(String id) {
        ServiceRequestObj get = new ServiceRequestObj("process_object_get", ADMIN);
        get.setParameter("id", id);
        get.setParameter("type", Process.class);
        ServiceResponseObj response = get.send("ProcessObjectService");
        assertFalse(response.toString(), response.failed());
        return (Process) response.getReturnValue("object", ProcessMediationObject.class);
    }

    /** Clones an instance of the Order definition and starts it; returns the instance. */
    private static Process startInstance() {
        // The clone's id comes back as a String under "cloneId" and is wrapped in a BPMObjectId
        // for the start command.
        String instanceId = (String) command("process_command_clone_instance", ADMIN, "id",
            new BPMObjectId(definitionId)).getReturnValue("cloneId", String.class);
        command("process_command_start", ADMIN, "id", new BPMObjectId(instanceId));
        // The instance is read again after the start, so the caller sees the started state rather
        // than the clone as it was first made.
        return getProcess(instanceId);
    }

    private static List worklist(String user) {
        ServiceRequestObj query = new ServiceRequestObj("process_object_query", user);
        query.setParameter("type", "worklist_query");
        // The work list is asked for by the user's own ACE in the Eligible Participant role.
        query.setParameter("aces", new ACE[] { new ACE(3, user, "Eligible Participant") });
        query.setParameter("expandUser", Boolean.TRUE);
        ServiceResponseObj response = query.send("ProcessObjectService");
        assertFalse(response.toString(), response.failed());
        return (List) response.getReturnValue(WorklistQueryResponse.PROCESS_LIST, List.class);
    }

    private static Process activityOf(Process instance) {
        // Takes the first subprocess id; the Order definition has exactly one.
        BPMObjectId activityId = (BPMObjectId) instance.getSubprocesses().iterator().next();
        return getProcess(activityId.getId());
    }

    @Test
    public void startedInstanceStartsItsActivity() {
        Process instance = startInstance();
        assertFalse(instance.isDefinition());
        assertEquals(Process.STATE_STARTED, instance.getState());
        assertEquals(Process.STATE_STARTED, activityOf(instance).getState());
    }

    @Test
    public void activityShowsInParticipantsWorklist() {
        Process activity = activityOf(startInstance());
        boolean found = false;
        // |= keeps scanning the whole list; the activity only has to appear once.
        for (Iterator i = worklist("alice").iterator(); i.hasNext();)
            found |= ((Process) i.next()).getId().equals(activity.getId());
        assertTrue(found);
        // bob asks with his own ACE, and none of his items may be this activity.
        for (Iterator i = worklist("bob").iterator(); i.hasNext();)
            assertFalse(((Process) i.next()).getId().equals(activity.getId()));
    }

    /** A work list query may leave out expandUser and the sort direction of its ordering. */
    @Test
    public void worklistWithoutExpandUserOrSortDirection() {
        ServiceRequestObj query = new ServiceRequestObj("process_object_query", "alice");
        query.setParameter("type", "worklist_query");
        query.setParameter("aces", new ACE[] { new ACE(3, "alice", "Eligible Participant") });
        // An ordering without a direction, and no expandUser; the test only checks that the query
        // is not refused.
        query.setParameter("ordering", WorklistQuery.ORDER_ACTIVITY_LABEL);
        ServiceResponseObj response = query.send("ProcessObjectService");
        assertFalse(response.toString(), response.failed());
    }

    /** J47: a general query that asks for the count of its matches. */
    @Test
    public void generalQueryWithCount() {
        ServiceRequestObj query = new ServiceRequestObj("process_object_query", ADMIN);
        query.setParameter("type", "general_query");
        query.setParameter("mustBeDefinition", Boolean.TRUE);
        query.setParameter("includeCount", Boolean.TRUE);
        ServiceResponseObj response = query.send("ProcessObjectService");
        assertFalse(response.toString(), response.failed());
        List results = (List) response.getReturnValue("resultSet", List.class);
        // With includeCount the first result is a ProcessCount. The check is >= 1 because Order is
        // one match and other deployed definitions may add more.
        assertTrue(((ProcessCount) results.get(0)).getCount() >= 1);
    }

    @Test
    public void lockedItemIsUpdatedAndCompleted() {
        Process instance = startInstance();
        Process activity = activityOf(instance);

        // The lock names alice's Lock Owner ACE and both roles; the unlock below repeats the same
        // four values.
        ServiceRequestObj lock = new ServiceRequestObj("process_command_lock", "alice");
        lock.setParameter("objectId", new BPMObjectId(activity.getId()));
        lock.setParameter("lockAce", new ACE(3, "alice", "Lock Owner"));
        lock.setParameter("eligibleRole", "Eligible Participant");
        lock.setParameter("standbyRole", "Standby Participant");
        ServiceResponseObj locked = lock.send("ProcessCommandService");
        assertFalse(locked.toString(), locked.failed());
        // Once locked, the activity must no longer be offered in alice's work list.
        assertTrue(worklist("alice").isEmpty() || !worklistHolds("alice", activity.getId()));

        Operand amount = null;
        // Each pass overwrites amount, so the last operand fetched is kept. With no operands it
        // stays null and the next assertion fails.
        for (Iterator i = instance.getOperands().iterator(); i.hasNext();) {
            BPMObjectId id = (BPMObjectId) i.next();
            ServiceRequestObj get = new ServiceRequestObj("process_object_get", ADMIN);
            get.setParameter("id", id.getId());
            get.setParameter("type", Operand.class);
            amount = (Operand) get.send("ProcessObjectService").getReturnValue("object", ProcessMediationObject.class);
        }
        assertNotNull(amount);
        // The value is changed on the fetched copy and only reaches the engine through the set
        // command sent as alice while she holds the lock.
        amount.setValue("250");
        Set changed = new HashSet();
        changed.add(amount);
        command("process_command_set", "alice", "objects", changed);

        ServiceRequestObj unlock = new ServiceRequestObj("process_command_unlock", "alice");
        unlock.setParameter("objectId", new BPMObjectId(activity.getId()));
        unlock.setParameter("lockAce", new ACE(3, "alice", "Lock Owner"));
        unlock.setParameter("eligibleRole", "Eligible Participant");
        unlock.setParameter("standbyRole", "Standby Participant");
        ServiceResponseObj unlocked = unlock.send("ProcessCommandService");
        assertFalse(unlocked.toString(), unlocked.failed());

        // the work is done: the activity gets the status its change condition waits for
        BPMObjectId approved = (BPMObjectId) instance.getStatuses().iterator().next();
        // The status goes on the activity, not the instance; the instance finishing is checked as
        // a consequence.
        ServiceRequestObj addStatus = new ServiceRequestObj("process_command_add_status", "alice");
        addStatus.setParameter("processId", new BPMObjectId(activity.getId()));
        addStatus.setParameter("statusId", approved);
        ServiceResponseObj added = addStatus.send("ProcessCommandService");
        assertFalse(added.toString(), added.failed());

        assertEquals(Process.STATE_FINISHED, getProcess(activity.getId()).getState());
        assertEquals(Process.STATE_FINISHED, getProcess(instance.getId()).getState());
        // The operand is fetched again from the engine to prove the "250" was stored, not just set
        // on the local copy.
        ServiceRequestObj get = new ServiceRequestObj("process_object_get", ADMIN);
        get.setParameter("id", amount.getId());
        get.setParameter("type", Operand.class);
        Operand stored = (Operand) get.send("ProcessObjectService").getReturnValue("object", ProcessMediationObject.class);
        assertEquals("250", stored.getValue());
    }

    /**
     * Each call sends a fresh work list query.
     */
    private static boolean worklistHolds(String user, String id) {
        for (Iterator i = worklist(user).iterator(); i.hasNext();)
            if (((Process) i.next()).getId().equals(id))
                return true;
        return false;
    }
}
