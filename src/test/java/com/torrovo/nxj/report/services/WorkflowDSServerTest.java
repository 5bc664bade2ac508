package com.torrovo.nxj.report.services;

import static org.junit.Assert.assertEquals;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.EJBBPMProxy;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.servlet.FrontDeskServlet;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

/**
 * J56: a report's WorkflowDS in its own JVM, at the BPM server's ControlCenterURL: there the engine's
 * EJB front desk is out of reach, so it reads the server's XML front desk (FrontDeskServlet on
 * Jetty, whose engine works behind the licence check): a row per running instance of the process,
 * with the value of each instance's operand.
 */
public class WorkflowDSServerTest {

    /** The report's side: the column's name and each row's value, one a line after "| " (the log shares the output). */
    public static void main(String[] args) throws Exception {
        // The settings are key=value lines; the password is given already encoded.
        ResultSet rs = new WorkflowDS().getResultSet("BPMProcessName=Invoice\nBPMUserName=alice\n"
            + "BPMEncryptedPassword=YWxpY2Vwdw==\nControlCenterURL=" + args[0] + "\n");
        // The "| " prefix lets the test pick these lines out of the child's output, which the log
        // also writes to.
        System.out.println("| " + rs.getMetaData().getColumnName(1));
        while (rs.next())
            System.out.println("| " + rs.getString(1));
        // Exit status 0 is what the test asserts.
        System.exit(0);
    }

    @Test
    public void rowPerRunningInstanceWithItsValue() throws Exception {
        EngineHost.start();
        // The engine's front desk is bound behind the licence check.
        EngineHost.bindFrontDeskBehindTheCheck();
        EJBBPMProxy engine = new EJBBPMProxy();
        engine.login("alice", "alicepw");
        engine.deploy(null, new File(getClass().getResource("InvoiceProcess.xml").toURI()).getParent(),
            new String[] { "InvoiceProcess.xml" });
        Process definition = (Process) engine.get(new LabelPath(null, "Invoice", LabelPath.DEFINITION_TYPE));
        // Two running instances, each with its own total.
        String[] totals = { "100", "250" };
        for (int i = 0; i < totals.length; i++) {
            BPMObjectId instance = engine.cloneInstance(new BPMObjectId(definition.getId()));
            engine.startProcess(instance);
            // The instance's first operand is the one its total goes into.
            Operand amount = (Operand) engine.get((BPMObjectId) ((Process) engine.get(instance)).getOperands().iterator().next());
            amount.setValue(totals[i]);
            engine.setObjects(Collections.singleton(amount));
        }

        // Port 0 lets Jetty pick a free port, read back from getURI.
        Server server = new Server(0);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/BPMServer");
        // The report is given only host and port; it reaches the front desk at
        // /BPMServer/FrontDesk.
        context.addServlet(FrontDeskServlet.class, "/FrontDesk");
        server.setHandler(context);
        server.start();
        try {
            // A child JVM with the test's own Java and class path; its errors go to this process's
            // error stream.
            java.lang.Process report = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), getClass().getName(),
                "http://localhost:" + server.getURI().getPort()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            List lines = new ArrayList();
            // Read to the end before waitFor, so a full output pipe cannot block the child.
            for (Scanner out = new Scanner(report.getInputStream(), "UTF-8"); out.hasNextLine();) {
                String line = out.nextLine();
                if (line.startsWith("| "))
                    lines.add(line.substring(2));
            }
            assertEquals(0, report.waitFor());
            assertEquals("Amount", lines.get(0));
            List rows = new ArrayList(lines.subList(1, lines.size()));
            // Instances may come back in any order.
            Collections.sort(rows);
            assertEquals("[100, 250]", rows.toString());
        } finally {
            server.stop();
        }
    }
}
