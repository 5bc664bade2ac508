package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.debugger.DebuggerEnvironment;
import com.torrovo.nxj.ide.editor.EditorPanel;
import com.torrovo.nxj.ide.make.NXJMake;
import com.torrovo.nxj.jaslayer.JBossHost;
import com.torrovo.nxj.mgr.NXJSession;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * J10: a breakpoint set with Debug > Toggle Break in a form's source stops the application when the Debug action
 * has built and deployed the project and attached to the server's JVM (started with JDWP, as the IDE starts its
 * server), and the IDE shows the stop in that source.
 */
public class DebugBreakpointTest {

	private static final String FORM = "FORM Orders\n{\n  public void beforeForm() {\n    int n = 1;\n"
		+ "    System.out.println(\"form \" + n + \" \" + title());\n" // line 5: the breakpoint
		+ "  }\n"
		// the session's current form, the one the previous start left: the form the Debugger tab shows
		+ "  String title() {\n    return containingSession.us$getCurrentForm() == null ? null\n"
		+ "      : containingSession.us$getCurrentForm().getWindowTitle();\n  }\n}\n";

	/**
	 * The debuggee: a server whose user starts the application (its entry form Orders) again and again in one session,
	 * the session the debugger follows once it has seen it.
	 */
	public static void main(String[] args) throws Exception {
		// The test skips the output up to this line before it attaches the debugger.
		System.out.println("up");
		NXJSession session = new NXJSession(null, Locale.US, null, null);
		// 6000 starts 100 ms apart keep the debuggee running about 600 s, well past the 120 s
		// timeout; the finally below destroys it.
		for (int i = 0; i < 6000; i++) {
			session.us$startup("Orders", 0, null);
			Thread.sleep(100);
		}
	}

	/**
	 * At the stop the Debugger tab shows the session's forms and the call stack, whose local and form
	 * property can be set.
	 */
	@Test(timeout = 120000)
	public void toggledBreakpointStopsTheApplication() throws Exception {
		final Project project = IdeFixture.newProject("dbg");
		final String source = project.getSourceDir() + "/" + Browser.getSourcePrefix(0) + "/Orders.fj";
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				assertTrue(NewObjectDialog.createForm(Browser.getSourcePrefix(0) + "/Orders"));
			}
		});
		FileWriter w = new FileWriter(source);
		w.write(FORM);
		w.close();
		// 0 is a successful build. The compiled classes are put first on the debuggee's class
		// path.
		assertEquals(0, NXJMake.inprocessBuild(new String[] {"-p", project.path, "-all"}));

		// the JBoss server stand-in the Debug action deploys to, with the deploy folder of the IDE's unify.work
		String home = System.getProperty("unify.home");
		// Both values are read before JBossHost.start and set again after it, so the IDE keeps its
		// own home and work folders.
		String work = System.getProperty("unify.work");
		JBossHost.start();
		System.setProperty("unify.home", home);
		System.setProperty("unify.work", work);
		Files.copy(new File(JBossHost.work(), "jboss/server/jboss-bindings.xml").toPath(),
			new File(home, "jboss/server/jboss-bindings.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		new File(work, "jboss/server/default/deploy").mkdirs();

		// Port 0 lets the system pick a free port. The socket is closed so the debuggee's JDWP
		// agent can bind that port.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		// Surefire puts the test class path in this property; outside Surefire, java.class.path is
		// used.
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		// suspend=n lets the debuggee run at once. Its main is this class's main, with the
		// project's compiled classes ahead of the test class path.
		Process app = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=127.0.0.1:" + port,
			"-cp", NXJMake.getCompilationDir(project.getOutputDir()) + File.pathSeparator + cp,
			DebugBreakpointTest.class.getName()).redirectErrorStream(true).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(app.getInputStream()));
			String line;
			// If the process ends before printing "up", readLine returns null and the loop stops.
			while ((line = out.readLine()) != null && !line.equals("up")) { }
			// the connectors are shared: the IDE's debugger attaches to this port
			new DebuggerEnvironment().useConnector("com.sun.jdi.SocketAttach", "hostname=127.0.0.1,port=" + port);

			// A one-element array lets the Swing runnable hand the editor back to this thread.
			final EditorPanel[] editor = new EditorPanel[1];
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					InternalFrame form = IDE.theFrame.findOrCreateEditorForFile(source);
					editor[0] = form.getEditorPanel();
					((InternalNotebookFrame) form).setSelectedComponent(editor[0]);
					// The caret goes to the start of the breakpoint line, so the toggle sets the
					// breakpoint there.
					editor[0].getTextArea().setCaretPosition(FORM.indexOf("    System.out"));
					((Action) IDEActions.getActions().get(IDE.TOGGLE_BREAK_ACTION)).actionPerformed(null);
					// The caret is moved away, so the check at the stop sees the debugger put it
					// back on that line.
					editor[0].getTextArea().setCaretPosition(0);
				}
			});
			// the Debug action's make and deploy dialog is modal
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Posted with invokeLater, not invokeAndWait: the modal dialog blocks
					// actionPerformed, and waiting for it here would block the test.
					new IDEActions.DebugAction().actionPerformed(null);
				}
			});
			// Polled from the test thread; the 120 s timeout bounds the wait.
			while (IDEActions.debuggerState != 2) {
				Thread.sleep(100);
			}
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						// stopped at the breakpoint: the IDE shows its line
						assertEquals(FORM.indexOf("    System.out"), editor[0].getTextArea().getCaretPosition());
						Tree tree = DebuggerTree.theTree.getTree();
						DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
						DefaultMutableTreeNode forms = (DefaultMutableTreeNode) root.getChildAt(0);
						DefaultMutableTreeNode frame = (DefaultMutableTreeNode) root.getChildAt(1);
						assertEquals("Session Data", forms.toString().trim());
						assertEquals("Call Stack", frame.toString().trim());
						tree.expandPath(new TreePath(forms.getPath()));
						DefaultMutableTreeNode form = (DefaultMutableTreeNode) forms.getLastChild();
						assertTrue(form.toString().startsWith("Form Orders"));
						tree.expandPath(new TreePath(form.getPath()));
						DefaultMutableTreeNode props = (DefaultMutableTreeNode) form.getFirstChild();
						assertEquals("Properties", props.toString().trim());
						tree.expandPath(new TreePath(props.getPath()));
						TreePath title = new TreePath(((DefaultMutableTreeNode) props.getLastChild()).getPath());
						// The title is null here. After "T9" is typed, title() returns it, and the
						// application prints it.
						assertEquals("windowTitle: null", title.getLastPathComponent().toString());
						// a value typed into the form's property
						type(tree, title, "T9");
						tree.expandPath(new TreePath(frame.getPath()));
						frame = (DefaultMutableTreeNode) frame.getFirstChild();
						// 5 is FORM's breakpoint line.
						assertEquals("Frame Orders:5:beforeForm()", frame.toString());
						tree.expandPath(new TreePath(frame.getPath()));
						TreePath n = new TreePath(((DefaultMutableTreeNode) frame.getLastChild()).getPath());
						assertEquals("n: 1", n.getLastPathComponent().toString());
						// a value typed into the frame's local
						type(tree, n, "7");
					} finally {
						// Done in finally so the debuggee resumes and the debugger state is reset
						// even when an assertion above fails.
						Debugger.clearBreakpoints();
						Debugger.stop();
						IDEActions.setDebuggerState(0, null);
					}
				}
			});
			// the application goes on with the values set
			while (!(line = out.readLine()).startsWith("form 7")) { }
			// Both values typed at the stop must reach the application: n as 7 and the title as
			// T9. Earlier "form 1" lines are skipped by the loop above.
			assertEquals("form 7 T9", line);
		} finally {
			// Otherwise the debuggee keeps running for its full loop.
			app.destroy();
		}
	}

	/** Types a value into a row of the Debugger tab's tree through its editor. */
	private static void type(Tree tree, TreePath row, String value) {
		// Select, edit, set the text, then stopEditing, which hands the text field's value to the
		// tree's editor.
		tree.setSelectionPath(row);
		tree.startEditingAtPath(row);
		textField(tree).setText(value);
		tree.stopEditing();
	}

	/**
	 * Depth-first search for the first JTextField, the tree's editor while editing; returns null
	 * if there is none.
	 */
	private static JTextField textField(Container c) {
		for (Component k : c.getComponents()) {
			JTextField f = k instanceof JTextField ? (JTextField) k : k instanceof Container ? textField((Container) k) : null;
			if (f != null) return f;
		}
		return null;
	}
}
