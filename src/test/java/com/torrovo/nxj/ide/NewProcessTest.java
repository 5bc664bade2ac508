package com.torrovo.nxj.ide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.ide.layout.BPMProcess;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * J17: New Object > Process makes a process definition file from the empty process the IDE ships, and the process
 * designer opens it.
 */
public class NewProcessTest {

    @Test
    public void newProcessOpensInTheDesigner() throws Exception {
        final Project project = IdeFixture.newProject("flow");
        com.torrovo.nxj.bpm.designer.Designer.logger = org.apache.commons.logging.LogFactory.getLog(com.torrovo.nxj.bpm.designer.Designer.class);
        final String dir = Browser.getSourcePrefix(48);
        final File process = new File(project.getSourceDir(), dir + "/Approval.xml");
        // Creating the file and opening it run in one event-thread call, so the designer opens the
        // file that was just written.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertTrue(NewObjectDialog.createObject(project, dir, dir + "/Approval", 48, false, null, false));
                BPMProcess.openProcessDefinition(process.getPath(), true);
            }
        });
        assertTrue(process.length() > 0);
        // The definition must be the only one open. It is closed at the end so it is not left open
        // for later tests in the same JVM.
        assertArrayEquals(new String[] {process.getPath()}, BPMProcess.getOpenProcessDefinitions());
        BPMProcess.closeProcessDefinition(process.getPath());
    }
}
