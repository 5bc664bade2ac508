// Stand-in for the administration client of a stand-alone Oracle OC4J server, the Main-Class of
// $ORACLE/j2ee/home/admin.jar: "java -jar admin.jar ormi://host:port user password -command options..." sends the
// user, the password and the command to the server (the Server stand-in) listening on that ORMI port, prints its
// answer and ends with the command's exit code. A server that does not listen is reported as the
// java.net.ConnectException.
package oc4j;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class Admin {

    public static void main(String[] args) {
        int code;
        try {
            String hostPort = args[0].replaceFirst("^ormi://", "").replaceAll("/.*", "");
            int colon = hostPort.lastIndexOf(':');
            Socket s = new Socket(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)));
            try {
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                // The stub uses a plain socket with a count and UTF strings; the real client
                // speaks ORMI.
                out.writeInt(args.length - 1);
                for (int i = 1; i < args.length; i++)
                    out.writeUTF(args[i]);
                out.flush();
                DataInputStream in = new DataInputStream(s.getInputStream());
                code = in.readInt();
                System.out.print(in.readUTF());
                System.err.print(in.readUTF());
            } finally {
                s.close();
            }
        } catch (IOException e) {
            System.err.println(e);
            code = 1;
        }
        System.exit(code);
    }
}
