package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J11: the open project is put under CVS source control (a repository made here with cvs init)
 * the way the check-in wizard does it, a changed object is checked in again, and a fresh working
 * copy checked out of the repository holds both versions' content; a further change is found by the
 * review's compare against the checked-out version.
 */
public class CVSSourceControlSystemTest {

    private File repo;

    @Before
    public void setUp() throws Exception {
        repo = Files.createTempDirectory("cvsroot").toFile();
        // This needs cvs on the PATH, and run fails the test on any non-zero exit.
        run(null, "cvs", "-d", repo.getPath(), "init");
        // behind the licence check: the licence leaves source control on
        IDE.allowSourceControl = true;
        IdeFixture.newProject("shop");
    }

    @After
    public void tearDown() throws Exception {
        SourceControl.close();
    }

    private static String run(File dir, String... cmd) throws IOException, InterruptedException {
        // stderr is merged into the output and read to the end before waitFor. A failing cvs call
        // therefore shows its message, and a full pipe cannot stall the process.
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), "UTF-8");
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    @Test
    public void projectIsCheckedInChangedAndCheckedOut() throws Exception {
        HashMap props = new HashMap();
        props.put("cvsroot", repo.getPath());
        // With NOTHING as the locking option, check-ins neither lock nor unlock the files.
        props.put(SCPreference.LOCKING_OPTION, SCPreference.NOTHING);
        Project project = Project.currentProject;
        // the repository module is named after the project's folder, as the options panel proposes
        String module = new File(project.path).getParentFile().getName();
        project.scPreferences = new SCPreference(project.path, SCPreference.CVS, props, module, "head");
        project.storeState();
        SourceControl.configureSourceControlSystem();
        assertTrue(SourceControl.sourceControlSystem instanceof CVSSourceControlSystem);

        // the initial check-in of the wizard's finish, without its progress window
        // of the objects the check-in wizard lists, the user keeps the project and its style sheet
        SourceControlArgument[] all = Browser.theBrowser.buildSourceControlArgumentsForRootNode(4, 16);
        ArrayList chosen = new ArrayList();
        for (int i = 0; i < all.length; i++) {
            String path = all[i].node.getFilePath();
            if (all[i].node instanceof FolderNode || path.endsWith(".prj") || path.endsWith("/default.css")) {
                all[i].comment = "first";
                chosen.add(all[i]);
            }
        }
        SourceControlArgument[] args = (SourceControlArgument[]) chosen.toArray(new SourceControlArgument[chosen.size()]);
        SourceControl.sourceControlSystem.initialCheckin(args, null);

        File css = new File(project.getSourceDir() + "/" + Browser.getSourcePrefix(6) + "/default.css");
        Files.write(css.toPath(), "body { color: red; }\n".getBytes("UTF-8"));
        // findNode keys are forward-slash paths, so Windows separators are replaced.
        BrowserNode node = Browser.theBrowser.findNode(css.getPath().replace('\\', '/'));
        SourceControlArgument changed = new SourceControlArgument(node, false, SourceControlArgument.UPDATE, true);
        changed.comment = "red";
        SourceControl.sourceControlSystem.checkin(new SourceControlArgument[] {changed}, new ArrayList(), null, "", false, false);
        // The initial check-in made 1.1, so this second check-in of the style sheet must make 1.2.
        assertEquals("1.2", SourceControl.sourceControlSystem.getLatestVersionNumbers(new SourceControlArgument[] {changed})[0]);

        // a further change is what a review finds against the checked-out version, read from CVS/Entries
        Files.write(css.toPath(), "body { color: blue; }\n".getBytes("UTF-8"));
        SourceControlArgument[] diffs = SourceControl.sourceControlSystem.compareWithCheckedOutVersion(
                new SourceControlArgument[] {new SourceControlArgument(node, false, node.getState(), true)});
        assertEquals(1, diffs.length);
        // The working version is the checked-out revision 1.2, not the uncommitted blue edit.
        assertEquals("1.2", diffs[0].workingVersion);

        File co = Files.createTempDirectory("cvsco").toFile();
        run(co, "cvs", "-d", repo.getPath(), "checkout", module);
        assertTrue(new File(co, module + "/shop.prj").isFile());
        File outCss = new File(co, module + "/sources/" + Browser.getSourcePrefix(6) + "/default.css");
        // The blue edit was never checked in, so the fresh checkout holds the red content.
        assertEquals("body { color: red; }\n", new String(Files.readAllBytes(outCss.toPath()), "UTF-8"));
    }

    @Test
    public void existingFileIsMovedPastAnEarlierCopy() throws Exception {
        // a checkout meets Orders.txt on disk, and Orders1.txt kept from an earlier checkout
        File dir = Files.createTempDirectory("screname").toFile();
        File copy = new File(dir, "Orders1.txt");
        Files.write(copy.toPath(), "first".getBytes("UTF-8"));
        Files.write(new File(dir, "Orders.txt").toPath(), "second".getBytes("UTF-8"));
        String moved = SourceControlSystem.renameExistingFile(new File(dir, "Orders.txt").getPath());
        // Orders1.txt is taken, so the existing file moves to the next free number, and the
        // earlier copy is left as it was.
        assertEquals(new File(dir, "Orders2.txt").getPath(), moved);
        assertEquals("first", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
    }
}
