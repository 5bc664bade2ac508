package com.torrovo.nxj.bpm.audit;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.ClientLabelPathToIdMapperAndCreator;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.jdom.Element;
import org.junit.Test;

/**
 * The audit trail: with the ProcessStarted audit policy in place (the one the AdminService adds
 * when audit.process.started is on), starting an instance writes its AUDIT_TRAIL row.
 */
public class AuditTrailTest {

    private static ServiceResponseObj command(String type, String name, Object value) {
        ServiceRequestObj request = new ServiceRequestObj(type, "admin");
        request.setParameter(name, value);
        ServiceResponseObj response = request.send("ProcessCommandService");
        assertFalse(response.toString(), response.failed());
        return response;
    }

    @Test
    public void startedProcessIsAudited() throws Exception {
        EngineHost.start();
        // the policy as AdminServiceBean.setPolicy makes it
        Policy policy = new Policy();
        policy.setLabel("BPM Audit Process Started");
        policy.setEventSource(null);
        policy.setEventName("ProcessStarted");
        policy.setLanguage("java");
        policy.setSourceCodeType(1);
        policy.setSourceCode(AuditProcessStarted.class.getName());
        Set policies = new HashSet();
        policies.add(policy);
        command("process_command_set", "objects", policies);

        InputStream in = AuditTrailTest.class.getResourceAsStream("AuditedProcess.xml");
        Element root = new XMLObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).toElement();
        ProcessBuilder builder = new ProcessBuilder();
        builder.setMapper(new ClientLabelPathToIdMapperAndCreator());
        Set objects = new HashSet();
        objects.add(builder.build((Element) root.getChildren().get(0)));
        command("process_command_set", "objects", objects);
        ServiceRequestObj get = new ServiceRequestObj("process_object_get", "admin");
        get.setParameter("labelPath", new LabelPath(3, null, "Audited"));
        get.setParameter("type", Process.class);
        String definitionId = ((ProcessMediationObject) get.send("ProcessObjectService")
            .getReturnValue("object", ProcessMediationObject.class)).getId();
        String instanceId = (String) command("process_command_clone_instance", "id", new BPMObjectId(definitionId))
            .getReturnValue("cloneId", String.class);
        command("process_command_start", "id", new BPMObjectId(instanceId));

        DataSource ds = (DataSource) new InitialContext().lookup("java:comp/env/jdbc/NXJCCDS");
        String details = null;
        long end = System.currentTimeMillis() + 5000;
        while (details == null && System.currentTimeMillis() < end) {
            Connection c = ds.getConnection();
            PreparedStatement ps = c.prepareStatement(
                "SELECT EVENT_NAME, DETAILS FROM AUDIT_TRAIL WHERE PROCESS_ID = ?");
            ps.setString(1, instanceId);
            ResultSet rs = ps.executeQuery();
            if (rs.next())
                details = rs.getString(1) + " " + rs.getString(2);
            c.close();
            if (details == null)
                Thread.sleep(50);
        }
        assertTrue(details, details != null && details.startsWith("ProcessStarted started process:"));
    }
}
