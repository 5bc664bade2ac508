package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * J3: a new project is created on disk (project file, security file, source folders, style
 * sheets) and opens again from its file.
 */
public class NewProjectTest {

    @Test
    public void newProjectIsWrittenAndReopens() throws Exception {
        Project created = IdeFixture.newProject("shop");
        File prj = new File(created.path);

        assertTrue(prj.exists());
        assertTrue(new File(created.getSecurityPath()).exists());
        // A style sheet inside a source folder also shows that the folders themselves were made.
        assertTrue(new File(created.getSourceDir() + "/" + Browser.getSourcePrefix(6) + "/default.css").exists());

        // The project is opened again from the file path alone, so the name and file list must
        // come from the project file, not from the object in memory.
        Project reopened = new Project(prj.getPath());
        assertEquals("shop", reopened.getName());
        assertNotNull(reopened.getFile(Browser.getSourcePrefix(6) + "/default.css"));
    }
}
