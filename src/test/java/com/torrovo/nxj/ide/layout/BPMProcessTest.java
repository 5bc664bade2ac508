package com.torrovo.nxj.ide.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.torrovo.nxj.ide.IdeFixture;
import com.torrovo.nxj.ide.Project;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * J17: a business process of the project is opened from the IDE in the process designer, which
 * starts in-process and shows the process; the IDE reads the process's activities from it.
 */
public class BPMProcessTest {

    @Before
    public void setUp() throws Exception {
        // This sets Project.currentProject, which the test reads for its source directory.
        IdeFixture.newProject("flow");
        // The designer's static logger is set before any process is opened.
        com.torrovo.nxj.bpm.designer.Designer.logger = org.apache.commons.logging.LogFactory.getLog(com.torrovo.nxj.bpm.designer.Designer.class);
    }


    @Test
    public void processOpensInTheDesigner() throws Exception {
        final File process = new File(Project.currentProject.getSourceDir(), "Review.xml");
        InputStream in = getClass().getResourceAsStream("Review.xml");
        // The resource sits beside this class. REPLACE_EXISTING lets a rerun overwrite the copy.
        Files.copy(in, process.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Opened on the event thread because the designer shows Swing windows.
                BPMProcess.openProcessDefinition(process.getPath(), true);
            }
        });

        // The open list holds exactly the path as it was given.
        assertArrayEquals(new String[] {process.getPath()}, BPMProcess.getOpenProcessDefinitions());
        // A process that has just been opened counts as unmodified.
        assertEquals(0, BPMProcess.getModifiedProcessDefinitions().length);
        BPMProcess.closeProcessDefinition(process.getPath());
        assertEquals(0, BPMProcess.getOpenProcessDefinitions().length);
    }
}
