package com.torrovo.nxj.ide;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * For the IDE tests: the main window built the way IDE.main builds it after the licence check (once per JVM), and
 * new projects made the way the New Project wizard makes them.
 */
public final class IdeFixture {

    /**
     * The window built last, kept across tests in the JVM.
     */
    private static IDE ide;

    private IdeFixture() {
    }

    /**
     * The main window, with unify.home (a copy of the installation the build lays out), unify.work and user.home in a
     * temporary folder. It is built again when another test has replaced or closed it.
     */
    public static synchronized IDE ide() throws Exception {
        // Rebuilt when none has been built yet, when another test has set IDE.theFrame to another
        // window, or when this one was disposed.
        if (ide == null || IDE.theFrame != ide || !ide.isDisplayable()) {
            File dir = Files.createTempDirectory("nxjide").toFile();
            Path home = Paths.get("target/unify/home");
            // Files.walk lists a folder before its contents, so each folder is copied, empty,
            // before the files in it. The try closes the stream.
            try (Stream<Path> files = Files.walk(home)) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    if (!f.equals(home)) {
                        Files.copy(f, dir.toPath().resolve(home.relativize(f).toString()));
                    }
                }
            }
            // the copy's NXJDS names the copy's repository, so that the tests leave the build's as laid out
            Path ds = dir.toPath().resolve("jboss/server/default/deploy/nxj-ds.xml");
            // Every occurrence of the build's absolute home path is replaced by the copy's; the
            // file is read and written as UTF-8.
            Files.write(ds, new String(Files.readAllBytes(ds), "UTF-8").replace(home.toAbsolutePath().toString(), dir.getPath())
                .getBytes("UTF-8"));
            new File(dir, "work").mkdirs();
            // System properties are global to the JVM, so later tests see these folders too.
            System.setProperty("unify.home", dir.getPath());
            System.setProperty("unify.work", new File(dir, "work").getPath());
            // The preferences (nxj.dat) live in the user's home folder.
            System.setProperty("user.home", dir.getPath());
            // Built on the event thread, in IDE.main's order: the look and feel is set before any
            // component is made, and preferences are loaded before the accelerators and the file
            // menu.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    UDebug.initialize(UDebug.LEVEL_NO_LOGGING);
                    IDE.TITLE = IDE.IDE_TITLE;
                    IDE.defaultLAFName = "default.laf";
                    ide = new IDE();
                    try {
                        IDEPreferences.load();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    ide.loadAccelerators();
                    ide.updateFileMenu();
                    ide.setVisible(true);
                }
            });
        }
        return ide;
    }

    /** A new project in a new folder, as the wizard creates it (a provisional current project first), opened in the IDE. */
    public static Project newProject(final String name) throws Exception {
        final IDE frame = ide();
        // a deploy's security sync runs on its own thread over the current project: it ends before the next one is made
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getName().equals(NXJDeploy.class.getName() + "$SynchSecurityThread")) t.join();
        final File prj = new File(Files.createTempDirectory("nxjprj").toFile(), name + ".prj");
        final Project[] result = new Project[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Project savedProject = Project.currentProject;
                // A provisional project with the new path is current while createNewProject runs.
                // The saved one is then put back so closeProjectUnconditional closes it.
                Project.currentProject = new Project(prj.getPath(), 1);
                Browser.theBrowser.clear();
                Project project = Project.createNewProject(prj.getPath(), 1, true);
                project.addDefaultLocales();
                project.modified = true;
                project.store();
                Project.currentProject = savedProject;
                if (savedProject != null) {
                    frame.closeProjectUnconditional();
                }
                // Cleared so openProject starts with no current project.
                Project.currentProject = null;
                frame.openProject(project);
                // The project the IDE opened, which may be a different object from the one created
                // above.
                result[0] = Project.currentProject;
            }
        });
        return result[0];
    }
}
