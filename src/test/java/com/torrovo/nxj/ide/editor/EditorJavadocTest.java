package com.torrovo.nxj.ide.editor;

import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEActions;
import com.torrovo.nxj.ide.IdeFixture;
import com.torrovo.nxj.ide.Project;

/**
 * J6: Project > Create Javadoc (OutlineTree.createJavadoc) writes the javadoc pages of a project's .java source into
 * the project's javadoc folder, with index.html (what View Javadoc opens) and the icons.
 */
public class EditorJavadocTest {

    @Test
    public void createJavadoc() throws Exception {
        final Project project = IdeFixture.newProject("doc");
        // The class is in package tools, so its page is named tools.Util.html.
        EditorOpenTest.source(project, 9, "Util.java", "package tools;\n\n/** Counts things. */\npublic class Util {\n"
            + "    /** The count so far. */\n    public int count;\n\n    /**\n     * Adds to the count.\n"
            + "     * @param n how many\n     */\n    public void add(int n) { count += n; }\n}\n");
        // The files are read as soon as this returns, so the action must write them before it
        // finishes.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Action create = (Action) IDEActions.getActions().get(IDE.CREATE_JAVADOC_ACTION);
                create.actionPerformed(new ActionEvent(IDE.theFrame, ActionEvent.ACTION_PERFORMED, ""));
            }
        });
        // Javadoc goes under the project's root directory, not its source directory.
        File dir = new File(project.rootDir, "javadoc");
        String index = new String(Files.readAllBytes(new File(dir, "index.html").toPath()), "UTF8");
        String page = new String(Files.readAllBytes(new File(dir, "tools.Util.html").toPath()), "UTF8");
        assertTrue(index, index.contains("<a href=\"tools.Util.html\">tools.Util</a>"));
        // Checks the class comment, both member signatures and how the @param tag is rendered.
        assertTrue(page, page.contains("Counts things.") && page.contains("<pre>public int count</pre>")
            && page.contains("<pre>public void add(int n)</pre>") && page.contains("<code>n</code> - how many"));
        // The icons are copied into the p-images folder beside the pages.
        assertTrue(new File(dir, "p-images/methods.gif").isFile());
    }
}
