// Stand-in for Systinet WASP's org.idoox.security.Config: the security configuration of the WASP server, read from the
// properties file named by the system property wasp.security.config (empty when none is given).
package org.idoox.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Config {

    public static Properties getProperties() throws IOException {
        Properties p = new Properties();
        String file = System.getProperty("wasp.security.config");
        if (file != null) {
            InputStream in = new FileInputStream(file);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        }
        return p;
    }
}
