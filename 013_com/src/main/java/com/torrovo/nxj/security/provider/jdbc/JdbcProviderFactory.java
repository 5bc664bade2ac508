package com.torrovo.nxj.security.provider.jdbc;

import com.torrovo.nxj.security.provider.SecurityProvider;
import com.torrovo.nxj.security.provider.SecurityProviderFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

import javax.naming.InitialContext;

/**
 * Makes JDBC providers: reads the configuration (jdbcConfig.xml) once, and hands out instances of
 * the JDBC provider bean, found in the component environment as JdbcProviderLocalRef.
 */
public class JdbcProviderFactory implements SecurityProviderFactory {

    public static final String JDBC_PROVIDER_LOCAL_REF = "java:comp/env/JdbcProviderLocalRef";

    /**
     * Static, so it is shared by every factory and provider bean in this class loader. It stays
     * null until init, and the last successful init wins.
     */
    private static JdbcConfig jdbcConfig;

    /** The configuration read by init, which the provider beans use. */
    public static JdbcConfig getJdbcConfig() {
        return jdbcConfig;
    }

    public void init(File configFile) throws Exception {
        // The file is read as UTF-8, whatever the platform default.
        Reader reader = new InputStreamReader(new FileInputStream(configFile), "UTF-8");
        try {
            // If parsing throws, the previously loaded configuration is kept.
            jdbcConfig = JdbcConfig.parse(reader);
        }
        finally {
            reader.close();
        }
    }

    public SecurityProvider getInstance() {
        try {
            // Each call creates a new bean instance through its local home.
            JdbcProviderHome home = (JdbcProviderHome) new InitialContext().lookup(JDBC_PROVIDER_LOCAL_REF);
            return home.create();
        }
        catch (Exception e) {
            // getInstance declares no checked exceptions, so lookup and create failures are
            // rethrown unchecked.
            throw new IllegalStateException("JDBC provider bean not available (" + JDBC_PROVIDER_LOCAL_REF + "): " + e, e);
        }
    }

    /** Checks a configuration document; throws with the reason when it is not valid. */
    public void validateConfigFile(String configText) throws Exception {
        // Parses only: the configuration in use is not replaced.
        JdbcConfig.parse(new StringReader(configText));
    }
}
