package com.torrovo.nxj.bpm.designer.util;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

/**
 * J57: WorkflowRepairTool in out, run from its main on a process file without process types and
 * operand runtime controls: the written workflow has the root typed "process", the leaf
 * subprocess "activity", and the operand the default "text" controls.
 */
public class WorkflowRepairToolTest {

    @Test
    public void repairsTypesAndOperandControls() throws Exception {
        URL in = WorkflowRepairToolTest.class.getResource("/com/torrovo/nxj/bpm/engine/services/processCommand/OrderProcess.xml");
        File out = new File(Files.createTempDirectory("repair").toFile(), "OrderProcess-new.xml");
        WorkflowRepairTool.main(new String[] { new File(in.toURI()).getPath(), out.getPath() });
        String xml = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        String root = xml.substring(0, xml.indexOf("Approve the order"));
        assertTrue(root, root.indexOf("<![CDATA[Type]]></bpm_common:key>") > 0 && root.indexOf("<![CDATA[process]]>") > 0);
        assertTrue(xml, xml.indexOf("<![CDATA[activity]]>") > xml.indexOf("Approve the order"));
        assertTrue(xml, xml.indexOf("<![CDATA[runtime_editor]]></bpm_common:key>") > 0);
    }

    /** A non-ASCII description longer than one 8192-byte read comes out unchanged. */
    @Test
    public void keepsNonAsciiTextAcrossReads() throws Exception {
        URL in = WorkflowRepairToolTest.class.getResource("/com/torrovo/nxj/bpm/engine/services/processCommand/OrderProcess.xml");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4000; i++)
            text.append("\u00e9\u20ac");
        String xml = new String(Files.readAllBytes(new File(in.toURI()).toPath()), "UTF-8").replace("An order to approve", text);
        File dir = Files.createTempDirectory("repair").toFile();
        File src = new File(dir, "OrderProcess.xml");
        Files.write(src.toPath(), xml.getBytes("UTF-8"));
        File out = new File(dir, "OrderProcess-new.xml");
        WorkflowRepairTool.main(new String[] { src.getPath(), out.getPath() });
        assertTrue(new String(Files.readAllBytes(out.toPath()), "UTF-8").indexOf(text.toString()) > 0);
    }
}
