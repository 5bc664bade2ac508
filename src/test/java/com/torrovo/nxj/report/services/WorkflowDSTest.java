package com.torrovo.nxj.report.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMObjects;
import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.ClientLabelPathToIdMapperAndCreator;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.xml.OperandBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.StatusBuilder;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Scanner;
import java.util.Set;

import jet.datasource.JRColDesc;
import jet.datasource.JRUserDataSourceException;

import org.jdom.Element;
import org.junit.Test;

/**
 * J56: the JReport data source. Its own login goes through the engine's front desk, which
 * without a licence key refuses it (and the XML front desk it falls back to is not there); behind
 * that check, its result set reads the operands of a running instance as the report's columns.
 */
public class WorkflowDSTest {

    /**
     * Builds a request as the user "admin" and adds "type" only when a kind is given. A failed
     * response fails the test here, so callers can read return values directly.
     */
    private static ServiceResponseObj send(String type, String service, String name, Object value, Class kind) {
        ServiceRequestObj request = new ServiceRequestObj(type, "admin");
        request.setParameter(name, value);
        if (kind != null)
            request.setParameter("type", kind);
        ServiceResponseObj response = request.send(service);
        assertFalse(response.toString(), response.failed());
        return response;
    }

    /**
     * Fetches one object by id. The kind goes in as the request's "type" parameter, and the result
     * is cast to ProcessMediationObject.
     */
    private static ProcessMediationObject get(Object id, Class kind) {
        return (ProcessMediationObject) send("process_object_get", "ProcessObjectService", "id", id, kind)
            .getReturnValue("object", ProcessMediationObject.class);
    }

    @Test
    public void loginWithoutLicenceIsRefused() throws Exception {
        EngineHost.start();
        try {
            // Any JRUserDataSourceException passes, so this test does not show which step refused
            // the login.
            new WorkflowDS().getResultSet("BPMProcessName=Invoice\nBPMUserName=admin\nBPMEncryptedPassword=YWRtaW5wdw==\n"
                + "ControlCenterURL=http://127.0.0.1:1\n");
            fail("data source opened without a licence");
        } catch (JRUserDataSourceException expected) {
        }
    }

    @Test
    public void resultSetReadsOperandsOfRunningInstances() throws Exception {
        EngineHost.start();
        // The "\\A" delimiter makes the Scanner return the whole resource as one token. An empty
        // resource would throw NoSuchElementException.
        Element root = new XMLObject(new Scanner(WorkflowDSTest.class.getResourceAsStream("InvoiceProcess.xml"), "UTF-8")
            .useDelimiter("\\A").next()).toElement();
        // All three builders get the same mapper instance.
        ClientLabelPathToIdMapperAndCreator mapper = new ClientLabelPathToIdMapperAndCreator();
        ProcessBuilder processes = new ProcessBuilder();
        processes.setMapper(mapper);
        OperandBuilder operands = new OperandBuilder();
        operands.setMapper(mapper);
        StatusBuilder statuses = new StatusBuilder();
        statuses.setMapper(mapper);
        Set objects = new HashSet();
        // A child named "process" or "operand" gets its own builder, and every other child is
        // built as a status.
        for (Iterator i = root.getChildren().iterator(); i.hasNext();) {
            Element e = (Element) i.next();
            objects.add(e.getName().equals("process") ? (Object) processes.build(e)
                : e.getName().equals("operand") ? (Object) operands.build(e) : statuses.build(e));
        }
        send("process_command_set", "ProcessCommandService", "objects", objects, null);
        // This lookup does not go through send, so a failed response is not asserted here.
        ServiceRequestObj byLabel = new ServiceRequestObj("process_object_get", "admin");
        byLabel.setParameter("labelPath", new LabelPath(3, null, "Invoice"));
        byLabel.setParameter("type", Process.class);
        String definition = ((ProcessMediationObject) byLabel.send("ProcessObjectService")
            .getReturnValue("object", ProcessMediationObject.class)).getId();
        // The clone of the definition is the instance that is started and read below.
        String instance = (String) send("process_command_clone_instance", "ProcessCommandService", "id",
            new BPMObjectId(definition), null).getReturnValue("cloneId", String.class);
        send("process_command_start", "ProcessCommandService", "id", new BPMObjectId(instance), null);

        // The rows are the process first, then each of its operands fetched by id.
        BPMObjects rows = new BPMObjects();
        Process process = (Process) get(instance, Process.class);
        rows.add(process);
        for (Iterator i = process.getOperands().iterator(); i.hasNext();)
            rows.add(get(((BPMObjectId) i.next()).getId(), Operand.class));
        JRColDesc amount = new JRColDesc();
        amount.colName = "Amount";
        // 4 is java.sql.Types.INTEGER, which matches the getInt read below.
        amount.sqlType = 4;
        WorkflowRS rs = new WorkflowRS();
        // Three date and time patterns are passed, but only the Amount column is read.
        rs.initialize(new JRColDesc[] { amount }, new String[] { "M/d/yy", "hh:mm:ss", "MM/dd/yyyy hh:mm:ss" });
        rs.setData(rows);
        // Exactly one row is expected, and it holds Amount as 1250.
        assertTrue(rs.next());
        assertEquals("Amount", rs.getMetaData().getColumnName(1));
        assertEquals(1250, rs.getInt(1));
        assertFalse(rs.next());
    }
}
