// Stand-in for IBM WebSphere's com.ibm.websphere.management.AdminClientFactory: connects an admin client to a
// server. The server is the stand-alone server of this JVM (LocalServer): the connection succeeds when the
// properties name its SOAP (LocalServer.soapPort()) or RMI (2809) port.
package com.ibm.websphere.management;

import java.util.Properties;

import com.ibm.websphere.management.exception.ConnectorException;

public class AdminClientFactory {

    public static AdminClient createAdminClient(Properties props) throws ConnectorException {
        LocalServer server = LocalServer.getInstance();
        String type = props.getProperty("type", "SOAP");
        String port = props.getProperty("port");
        int expected = "RMI".equalsIgnoreCase(type) ? LocalServer.RMI_PORT : LocalServer.soapPort();
        // The host is never contacted; WebSphere's factory connects to it.
        if (port != null && Integer.parseInt(port.trim()) != expected)
            throw new ConnectorException("no " + type + " connector listens on " + props.getProperty("host", "localhost")
                                         + ":" + port);
        return server.client();
    }
}
