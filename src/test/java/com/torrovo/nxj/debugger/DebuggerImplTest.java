package com.torrovo.nxj.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.compiler.smap.SourceLocation;
import com.torrovo.nxj.ide.Project;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.event.EventQueue;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.request.BreakpointRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * J10: the debugger attaches over JDWP to an application running in another JVM, stops at a
 * breakpoint in the application's code and shows its call stack and variables.
 */
public class DebuggerImplTest {

	/** The application: a command, and a server whose session runs it again and again. */
	private static final String[] APP = {
		"package demo;",
		"public class Totals extends com.torrovo.nxj.mgr.NXJCommand {",
		"  public Totals() { super(\"TOTAL\", null, 3, true, 1); }",
		"  public void run() {}",
		"  public void run(Object argument) {",
		"    int count = Integer.parseInt((String) argument);",
		"    String label = \"total\";",
		"    int total = count * 2;",
		"    System.out.println(label + \" \" + total);", // line 9: the breakpoint
		"  }",
		"}",
		"class Server {",
		"  public static void main(String[] args) throws Exception {",
		"    com.torrovo.nxj.mgr.NXJSession session = new com.torrovo.nxj.mgr.NXJSession(null, java.util.Locale.US, \"demo\", null);"
			+ " session.us$setCurrentForm(new Shop(session), null);",
		"    for (int i = 1; i <= 600; i++) {",
		"      session.queueCommand(new Totals(), String.valueOf(i));",
		"      session.us$handleCommand(null, null, null, i);",
		"      Thread.sleep(100);",
		"    }",
		"  }",
		"}",
		"class Shop extends com.torrovo.nxj.mgr.NXJForm {",
		"  com.torrovo.nxj.mgr.datatypes.NullableString note = new com.torrovo.nxj.mgr.datatypes.NXJStringField(this, \"note\", false, false);",
		"  Shop(com.torrovo.nxj.mgr.NXJSession session) { super(\"Shop\", session, null); }",
		"}" };

	private static final int BREAK_LINE = 9;

	/**
	 * Compiles the application's source into a new folder and runs its Server class in a JVM that
	 * waits for a debugger on the port.
	 */
	private static Process run(String source, String[] app, int port) throws Exception {
		File dir = File.createTempFile("debuggee", "");
		dir.delete();
		File src = new File(dir, source + ".java");
		src.getParentFile().mkdirs();
		FileWriter w = new FileWriter(src);
		for (int i = 0; i < app.length; i++) w.write(app[i] + "\n");
		w.close();
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
			"-g", "-nowarn", "-cp", cp, "-d", dir.getPath(), src.getPath()));

		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=127.0.0.1:" + port,
			"-cp", dir.getPath() + File.pathSeparator + cp, source.substring(0, source.indexOf('/')) + ".Server")
			.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && line.indexOf("Listening") < 0) { }
		return process;
	}

	private static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** A debugger attached to the application on the port. */
	private static DebuggerImpl attach(int port) throws Exception {
		Project.currentProject = new Project();
		DebuggerEnvironment env = new DebuggerEnvironment();
		// the connectors are shared, so this also points a debugger the IDE made before at the application
		env.useConnector("com.sun.jdi.SocketAttach", "hostname=127.0.0.1,port=" + port);
		return DebuggerImpl.initialize(env);
	}

	/** The breakpoints the attached application holds in the class. */
	private static int breakpoints(String className) {
		int n = 0;
		for (VirtualMachine vm : Bootstrap.virtualMachineManager().connectedVirtualMachines())
			for (BreakpointRequest r : vm.eventRequestManager().breakpointRequests())
				if (r.location().declaringType().name().equals(className)) n++;
		return n;
	}

	@Test(timeout = 60000)
	public void stopsAtBreakpointAndShowsStackAndVariables() throws Exception {
		int port = freePort();
		Process app = run("demo/Totals", APP, port);
		Project open = Project.currentProject;
		try {
			DebuggerImpl debugger = attach(port);
			assertTrue(debugger.setBreakpoint("demo/Totals", BREAK_LINE));

			SourceLocation at = debugger.start();
			assertNotNull(at);
			assertEquals("demo/Totals", at.getSourceName());
			assertEquals(BREAK_LINE, at.getLineNumber());

			debugger.getDebuggerTree();
			String stack = debugger.getChildren("", new int[] { 0, 1 });
			assertTrue(stack, stack.startsWith("21\uf8ff0\uf8ffTotals:" + BREAK_LINE + ":run()"));
			assertTrue(stack, stack.indexOf("Totals:17:main()") > 0);
			String vars = debugger.getChildren("", new int[] { 0, 1, 0 });
			assertTrue(vars, vars.indexOf("count") >= 0 && vars.indexOf("label") >= 0 && vars.indexOf("total") >= 0);

			// the application waited at its start, so this is its first command
			assertEquals("1", debugger.getValue("demo/Totals", BREAK_LINE, "count"));
			assertEquals("2", debugger.getValue("demo/Totals", BREAK_LINE, "total"));
			// a DB value on the current form is set from the tree and shows the new value: the form
			// follows the session's two attributes, the DB value its attributes and commands rows
			debugger.getChildren("", new int[] { 0, 0 });
			debugger.getChildren("", new int[] { 0, 0, 2 });
			assertTrue(debugger.setValue(new int[] { 0, 0, 2, 2 }, "demo.Shop:note", "paid"));
			String shop = debugger.getChildren("", new int[] { 0, 0, 2 });
			assertTrue(shop, shop.indexOf("note\uf8ffpaid\uf8ff") >= 0);
			// attached again, the breakpoint is set in the loaded class and stops it again
			debugger.stop();
			Thread.sleep(500); // the application listens for a debugger again
			assertEquals(BREAK_LINE, debugger.start().getLineNumber());
			// the breakpoint cleared by the same source name and line is gone from the application
			debugger.clearBreakpoint("demo/Totals", BREAK_LINE);
			assertEquals(0, breakpoints("demo.Totals"));
			debugger.stop();
		} finally {
			app.destroy();
			Project.currentProject = open;
		}
	}

	/** A command whose run goes 12 calls down a recursive method, so the stop is 13 frames above run. */
	private static final String[] DEEP = {
		"package deep;",
		"public class Nest extends com.torrovo.nxj.mgr.NXJCommand {",
		"  public Nest() { super(\"NEST\", null, 3, true, 1); }",
		"  public void run() {}",
		"  public void run(Object argument) { down(12); }",
		"  void down(int depth) {",
		"    if (depth > 0) down(depth - 1);",
		"    else System.out.println(\"bottom\");", // line 8: the breakpoint
		"  }",
		"}",
		"class Server {",
		"  public static void main(String[] args) throws Exception {",
		"    com.torrovo.nxj.mgr.NXJSession session = new com.torrovo.nxj.mgr.NXJSession(null, java.util.Locale.US, \"deep\", null);",
		"    for (int i = 1; i <= 600; i++) {",
		"      session.queueCommand(new Nest(), String.valueOf(i));",
		"      session.us$handleCommand(null, null, null, i);",
		"      Thread.sleep(100);",
		"    }",
		"  }",
		"}" };

	/** Expanding a call frame at index 10 or more shows that frame's variables. */
	@Test(timeout = 60000)
	public void deepCallFrameShowsItsOwnVariables() throws Exception {
		int port = freePort();
		Process app = run("deep/Nest", DEEP, port);
		Project open = Project.currentProject;
		DebuggerImpl debugger = null;
		try {
			debugger = attach(port);
			assertTrue(debugger.setBreakpoint("deep/Nest", 8));
			SourceLocation at = debugger.start();
			assertNotNull(at);
			assertEquals(8, at.getLineNumber());

			debugger.getDebuggerTree();
			String stack = debugger.getChildren("", new int[] { 0, 1 });
			assertTrue(stack, stack.indexOf("Nest:5:run()") > 0);
			// frame k is down(k), whose depth is k
			String frame10 = debugger.getChildren("", new int[] { 0, 1, 10 });
			assertTrue(frame10, frame10.indexOf("depth\uf8ff10\uf8ff") >= 0);
			String frame12 = debugger.getChildren("", new int[] { 0, 1, 12 });
			assertTrue(frame12, frame12.indexOf("depth\uf8ff12\uf8ff") >= 0);
			// clearing all breakpoints keeps the sentinels on the session that show the application's start
			debugger.clearBreakpoints();
			assertEquals(0, breakpoints("deep.Nest"));
			assertTrue(breakpoints("com.torrovo.nxj.mgr.NXJSession") > 0);
		} finally {
			if (debugger != null) {
				debugger.clearBreakpoints();
				debugger.stop();
			}
			app.destroy();
			Project.currentProject = open;
		}
	}

	/** When the application's VM is gone, the event thread ends by itself, so a stop does not wait for ever. */
	@Test(timeout = 20000)
	public void eventThreadEndsWhenTheApplicationIsGone() throws Exception {
		EventQueue gone = (EventQueue) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { EventQueue.class },
			new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					throw new VMDisconnectedException();
				}
			});
		final CountDownLatch exited = new CountDownLatch(1);
		EventHandler handler = new EventHandler(gone);
		handler.setListener(new EventListener() {
			public void vmInterrupted(EventSet eventSet) {
			}
			public boolean handleEventSet(EventSet eventSet) {
				return false;
			}
			public void vmExited() {
				exited.countDown();
			}
		});
		handler.start();
		assertTrue(exited.await(5, TimeUnit.SECONDS));
		handler.shutdown();
	}
}
