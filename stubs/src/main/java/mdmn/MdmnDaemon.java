// Stand-in for the ACCELL MDMN/ADMN daemon of the build host that the IDE's
// com.torrovo.nxj.ide.make.MdmnConnection talks to over a socket. It answers the
// same protocol from files it is given: a directory that plays the host's file
// system, an optional properties file of command replies (key: the whole command
// line or its program name, value: the output the command prints) and an optional
// properties file of users (user=password; without it every login is accepted).
//
//   java mdmn.MdmnDaemon [-port 4034] [-replies FILE] [-users FILE] DIR
package mdmn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MdmnDaemon implements Runnable {

    private final ServerSocket server;
    private final File root;
    private final Properties replies;
    private final Properties users;

    public MdmnDaemon(int port, File root, Properties replies, Properties users) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.root = root;
        this.replies = replies;
        this.users = users;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            new Session(s).serve();
                        } catch (IOException e) {
                            // the client went away
                        } finally {
                            try { s.close(); } catch (IOException e) { }
                        }
                    }
                }, "mdmn-session").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Session {
        private final Reader in;
        private final Writer out;
        private File dir = root;
        private final Map env = new HashMap();

        Session(Socket s) throws IOException {
            in = new InputStreamReader(s.getInputStream());
            out = new OutputStreamWriter(s.getOutputStream());
        }

        void serve() throws IOException {
            if (in.read() != 'A' || in.read() != 'J' || in.read() != '4') {
                reply('m');
                return;
            }
            if (!"1".equals(line())) {
                reply('n');
                return;
            }
            String[] cred = counted().split("\n", -1);
            String user = cred[0], pass = cred.length > 1 ? cred[1] : "";
            if (users != null && !pass.equals(users.getProperty(user))) {
                reply('L');
                return;
            }
            reply('S');
            // the daemon hands back the password in the form the IDE keeps in its preferences
            send(java.util.Base64.getEncoder().encodeToString(pass.getBytes("UTF-8")));
            out.flush();
            String cmd;
            while ((cmd = line()) != null) {
                if (cmd.equals("2")) {
                    File f = file(counted());
                    if (f.isFile()) {
                        String content = readFile(f);
                        if (content.length() == 0) {
                            out.write("0\n");
                        }
                        send(content);
                    } else {
                        out.write("-1\n");
                    }
                } else if (cmd.equals("6")) {
                    File d = file(counted());
                    if (d.isDirectory()) {
                        dir = d;
                        reply('S');
                        continue;
                    }
                    reply('x');
                    continue;
                } else if (cmd.equals("7")) {
                    exportFile(file(counted()));
                    continue;
                } else if (cmd.equals("8")) {
                    String command = counted();
                    String output = replies == null ? null : replies.getProperty(command);
                    if (output == null && replies != null) {
                        output = replies.getProperty(command.trim().split("\\s+")[0]);
                    }
                    send(output != null ? output : command.trim().split("\\s+")[0] + ": command not found\n");
                    out.write("0\n");
                } else if (cmd.equals("9") || cmd.equals("10")) {
                    String v = (String) env.get(cmd.equals("9") ? "DBNAME" : "DBPATH");
                    send(v == null ? "" : v);
                } else if (cmd.equals("11")) {
                    String s = counted();
                    int eq = s.indexOf('=');
                    if (eq > 0) {
                        env.put(s.substring(0, eq), s.substring(eq + 1));
                    }
                    continue;
                } else if (cmd.equals("12")) {
                    File d = file(counted());
                    String wildcard = counted();
                    if (!wildcard.contains("*")) {
                        wildcard = "*" + wildcard;
                    }
                    PathMatcher m = FileSystems.getDefault().getPathMatcher("glob:" + wildcard);
                    StringBuilder list = new StringBuilder();
                    String[] names = d.list();
                    if (names != null) {
                        Arrays.sort(names);
                        for (int i = 0; i < names.length; i++) {
                            if (new File(d, names[i]).isFile() && m.matches(Paths.get(names[i]))) {
                                list.append(list.length() > 0 ? "," : "").append(names[i]);
                            }
                        }
                    }
                    if (list.length() > 0) {
                        send(list.toString());
                    }
                    out.write("0\n");
                } else if (cmd.equals("13")) {
                    String v = (String) env.get(counted());
                    send(v == null ? "" : v);
                } else if (cmd.startsWith("3")) {
                    return;
                } else {
                    reply('m');
                    continue;
                }
                out.flush();
            }
        }

        private void exportFile(File f) throws IOException {
            File parent = f.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            FileOutputStream fo;
            try {
                fo = new FileOutputStream(f);
            } catch (IOException e) {
                reply('x');
                return;
            }
            Writer w = new OutputStreamWriter(fo);
            try {
                reply('S');
                String chunk;
                while ((chunk = counted()).length() > 0) {
                    w.write(chunk);
                    reply('S');
                }
            } finally {
                w.close();
            }
            reply('S');
        }

        private File file(String name) {
            File f = new File(name);
            return f.isAbsolute() ? f : new File(dir, name);
        }

        private String readFile(File f) throws IOException {
            InputStream is = new FileInputStream(f);
            try {
                Reader r = new InputStreamReader(is);
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[4096];
                int n;
                while ((n = r.read(buf)) != -1) {
                    sb.append(buf, 0, n);
                }
                return sb.toString();
            } finally {
                is.close();
            }
        }

        private void reply(char c) throws IOException {
            out.write(c);
            out.flush();
        }

        private void send(String s) throws IOException {
            out.write(Integer.toString(s.length()));
            out.write("\n");
            out.write(s);
        }

        /** a newline-terminated line; null at the end of the stream */
        private String line() throws IOException {
            StringBuilder sb = new StringBuilder();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                sb.append((char) c);
            }
            return c == -1 && sb.length() == 0 ? null : sb.toString();
        }

        /** a count line followed by that many characters */
        private String counted() throws IOException {
            String n = line();
            int len = n == null ? 0 : Integer.parseInt(n.trim());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < len; i++) {
                int c = in.read();
                if (c == -1) {
                    break;
                }
                sb.append((char) c);
            }
            return sb.toString();
        }
    }

    private static Properties load(String path) throws IOException {
        Properties p = new Properties();
        FileInputStream fi = new FileInputStream(path);
        try {
            p.load(fi);
        } finally {
            fi.close();
        }
        return p;
    }

    public static void main(String[] args) throws IOException {
        int port = 4034;
        Properties replies = null, users = null;
        String dir = ".";
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-port")) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equals("-replies")) {
                replies = load(args[++i]);
            } else if (args[i].equals("-users")) {
                users = load(args[++i]);
            } else {
                dir = args[i];
            }
        }
        MdmnDaemon d = new MdmnDaemon(port, new File(dir).getAbsoluteFile(), replies, users);
        System.out.println("MDMN stand-in listening on port " + d.getPort() + ", files in " + dir);
        d.run();
    }
}
