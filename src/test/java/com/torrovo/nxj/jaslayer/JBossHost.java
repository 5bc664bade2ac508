package com.torrovo.nxj.jaslayer;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.jnp.server.Main;

/**
 * Test host of a control center "cc34" configured for JBoss: the JBoss folders of the Unify work
 * directory (server configuration "default", its deploy directory and port bindings with a free
 * naming port), the control center's connection settings, and the JBoss server stand-in running
 * on that naming port. Started once a JVM (the layer's port bindings are read from one folder).
 */
public final class JBossHost {

    /**
     * The host's folders, naming port and server are set once per JVM and shared by every test
     * class that calls start().
     */
    private static File work;
    private static File home;
    private static File serverDir;
    private static int port;
    private static Main server;

    private JBossHost() {
    }

    public static synchronized void start() throws Exception {
        // Only the first call builds the folders and starts the server, because the layer reads
        // its port bindings from one folder per JVM.
        if (server == null) {
            work = Files.createTempDirectory("j34work").toFile();
            home = Files.createTempDirectory("j34home").toFile();
            new File(home, "lib").mkdirs();
            serverDir = new File(work, "jboss/server/default");
            new File(serverDir, "deploy").mkdirs();
            new File(serverDir, "conf").mkdirs();
            // The socket is closed at once; only its port number is kept, for the bindings file
            // and the server.
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            String bindings;
            // Resolved relative to this class's package, so the resource sits under
            // com/torrovo/nxj/jaslayer/jboss.
            try (InputStream in = JBossHost.class.getResourceAsStream("jboss/jboss-bindings.xml")) {
                bindings = new String(readAll(in), "UTF-8");
            }
            // The bindings file goes into jboss/server, the parent of the "default" configuration.
            // Only the exact 1099 binding element is rewritten; any other spelling keeps its port.
            Files.write(new File(serverDir.getParentFile(), "jboss-bindings.xml").toPath(),
                bindings.replace("<binding port=\"1099\"/>", "<binding port=\"" + port + "\"/>").getBytes("UTF-8"));
            File cc = new File(work, "controlCenters/cc34");
            cc.mkdirs();
            // Written as ISO-8859-1 because Properties.load(InputStream) reads that encoding.
            // Backslashes become slashes because a properties file treats a backslash as an
            // escape.
            Files.write(new File(cc, "connection.properties").toPath(), (
                "unify.nxj.jaslayer.className=com.torrovo.nxj.jaslayer.jboss.JBossJASLayer\n"
                + "unify.nxj.jaslayer.classpath=" + new File(work, "jboss/lib").getPath().replace('\\', '/') + "\n"
                + "unify.nxj.jaslayer.jboss.server.dir=" + serverDir.getPath().replace('\\', '/') + "\n"
                + "unify.nxj.jaslayer.jboss.deploy.dir=" + deployDir().getPath().replace('\\', '/') + "\n").getBytes("ISO-8859-1"));
            // The server listens on the same port the bindings file names, so the adapter and the
            // server agree.
            server = new Main(serverDir);
            server.setPort(port);
            server.start();
        }
        // Set on every call, not only the first, so a class that starts the host gets these
        // folders back even after another test changed the properties.
        System.setProperty("unify.work", work.getPath());
        System.setProperty("unify.home", home.getPath());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static File work() { return work; }

    public static File home() { return home; }

    public static File deployDir() { return new File(serverDir, "deploy"); }

    public static int namingPort() { return port; }
}
