package com.torrovo.nxj.bpm.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.ClientLabelPathToIdMapperAndCreator;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.reports.content.ReportContentBean;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import org.jdom.Element;
import org.junit.Test;

/**
 * J56: the activity report counts the engine's process instances: starting one adds one to the
 * started and running counts of the current interval, finishing it adds one to the completed. On
 * a database that keeps an empty text as NULL (Oracle), an instance without an end date still runs.
 */
public class ReportsDAOTest {

    /**
     * Sends a process command as admin and fails with the response text if the service reports a
     * failure.
     */
    private static ServiceResponseObj command(String type, String name, Object value) {
        ServiceRequestObj request = new ServiceRequestObj(type, "admin");
        request.setParameter(name, value);
        ServiceResponseObj response = request.send("ProcessCommandService");
        assertFalse(response.toString(), response.failed());
        return response;
    }

    private static ReportContentBean lastInterval() throws Exception {
        // The last bean of the monthly activity is the current interval. An empty list would throw
        // here.
        ArrayList beans = new ReportsDAO("date").getSystemActivity(null, null, "monthly", null);
        return (ReportContentBean) beans.get(beans.size() - 1);
    }

    @Test
    public void countsFollowTheInstances() throws Exception {
        EngineHost.start();
        InputStream in = ReportsDAOTest.class.getResourceAsStream("CountedProcess.xml");
        Element root = new XMLObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).toElement();
        ProcessBuilder builder = new ProcessBuilder();
        builder.setMapper(new ClientLabelPathToIdMapperAndCreator());
        Set objects = new HashSet();
        // Only the file's first child element is built and deployed, as the process definition.
        objects.add(builder.build((Element) root.getChildren().get(0)));
        command("process_command_set", "objects", objects);
        ServiceRequestObj get = new ServiceRequestObj("process_object_get", "admin");
        get.setParameter("labelPath", new LabelPath(3, null, "Counted"));
        get.setParameter("type", Process.class);
        String definitionId = ((ProcessMediationObject) get.send("ProcessObjectService")
            .getReturnValue("object", ProcessMediationObject.class)).getId();

        // Counts are compared with this snapshot rather than fixed numbers, so instances left by
        // other tests in the same engine do not change the result.
        ReportContentBean before = lastInterval();
        String instanceId = (String) command("process_command_clone_instance", "id", new BPMObjectId(definitionId))
            .getReturnValue("cloneId", String.class);
        command("process_command_start", "id", new BPMObjectId(instanceId));
        ReportContentBean started = lastInterval();
        assertEquals(before.getTotalProcessStarted() + 1, started.getTotalProcessStarted());
        assertEquals(before.getTotalProcessCurrentlyRunning() + 1, started.getTotalProcessCurrentlyRunning());

        ServiceRequestObj stop = new ServiceRequestObj("process_command_stop", "admin");
        stop.setParameter("id", new BPMObjectId(instanceId));
        ServiceResponseObj stopped = stop.send("ProcessCommandService");
        assertFalse(stopped.toString(), stopped.failed());
        ReportContentBean finished = lastInterval();
        assertEquals(before.getTotalProcessCompleted() + 1, finished.getTotalProcessCompleted());
        // After the stop, the running count is back at the snapshot: the instance moved from
        // running to completed.
        assertEquals(before.getTotalProcessCurrentlyRunning(), finished.getTotalProcessCurrentlyRunning());
    }

    @Test
    public void oracleCountsAnInstanceWithoutEndAsRunning() throws Exception {
        // In Oracle mode H2 stores the empty ENDDATE inserted below as NULL.
        Connection c = DriverManager.getConnection("jdbc:h2:mem:oracle;MODE=Oracle");
        // Dates are ISO-8601 text of equal length, so comparing them as strings follows time
        // order.
        c.createStatement().execute("CREATE TABLE PROCESS (PARENT NUMBER(19), ISDEFINITION NUMBER(1,0), "
            + "STARTDATE VARCHAR2(64), ENDDATE VARCHAR2(64))");
        // One top-level instance (no parent, not a definition), started 10 January, with an empty
        // end date.
        c.createStatement().execute("INSERT INTO PROCESS VALUES (NULL, 0, '2024-01-10T08:00:00Z', '')");
        ReportQuery query = new OracleReportQuery();
        // At 1 February the instance started before and has no end, so it counts as running. Over
        // January it is still running: it started on the 10th and had not ended by 1 February.
        assertEquals(1, ReportsDAO.count(c, query.getRunningSQL(), "2024-02-01T00:00:00Z", "2024-02-01T00:00:00Z"));
        assertEquals(1, ReportsDAO.count(c, query.getStillRunningSQL(), "2024-01-01T00:00:00Z", "2024-02-01T00:00:00Z"));
        c.close();
    }
}
