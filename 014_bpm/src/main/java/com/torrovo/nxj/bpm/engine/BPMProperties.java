/*
 * Supplies configuration: the front desk URL comes from a JVM system property, and named
 * properties files are loaded as resources through this class's class loader.
 */
package com.torrovo.nxj.bpm.engine;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BPMProperties {

    /**
     * Fails fast with a RuntimeException when frontdesk.url is unset, rather than returning null.
     */
    public static String getFrontDeskURL() {
        String frontDesk = System.getProperty("frontdesk.url");
        if (frontDesk == null) {
            throw new RuntimeException("System property not found: frontdesk.url");
        }

        return frontDesk;
    }

    /**
     * Never returns null. A missing resource gives an empty Properties, and an IOException during
     * load is swallowed, with the same object returned.
     */
    public static Properties getProperties(String bpmPropertiesFile) {
        Properties props = new Properties();

        // The name is resolved by a class loader, so it is taken relative to the classpath root,
        // not this package.
        InputStream is = ((bpmPropertiesClass == null) ? 
                          (bpmPropertiesClass = classForName("com.torrovo.nxj.bpm.engine.BPMProperties")) 
                          : bpmPropertiesClass).getClassLoader().getResourceAsStream(bpmPropertiesFile);

        if (is != null) {          
            try {
                props.load(is);
                
            } catch (IOException ioe) {
                return props;
            }
        }
        return props;
    }

    static Class classForName(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    static Class bpmPropertiesClass;

}
