package com.torrovo.nxj.jaslayer;

import java.io.Serializable;

/**
 * How an application (the control center or a package) is deployed: its name and version, the
 * settings of its EJB jars and web modules (found by their entry name in the archive), the jars
 * inside it that hold further modules, and the servers the EJB and web modules go to.
 */
public class JASLayerDeploymentOptions implements Serializable {

    private final String appName;
    private final JASLayerEjbJarOptions[] ejbJarOptions;
    private final String deployVersion;
    private final JASLayerWarOptions[] warOptions;
    private final String[] jarJars;
    private String ejbJarTargetServer;
    private String warTargetServer;

    public JASLayerDeploymentOptions(String appName, JASLayerEjbJarOptions[] ejbJarOptions, String deployVersion,
                                     JASLayerWarOptions[] warOptions, String[] jarJars) {
        this.appName = appName;
        // Null arrays become empty ones, so the lookups below can loop without a null check.
        this.ejbJarOptions = ejbJarOptions == null ? new JASLayerEjbJarOptions[0] : ejbJarOptions;
        this.deployVersion = deployVersion;
        this.warOptions = warOptions == null ? new JASLayerWarOptions[0] : warOptions;
        this.jarJars = jarJars == null ? new String[0] : jarJars;
    }

    public String getAppName() { return appName; }
    public String getDeployVersion() { return deployVersion; }
    public JASLayerEjbJarOptions[] getEjbJarOptionsArray() { return ejbJarOptions; }
    public JASLayerWarOptions[] getWarOptionsArray() { return warOptions; }
    public String getEjbJarTargetServer() { return ejbJarTargetServer; }
    public void setEjbJarTargetServer(String s) { ejbJarTargetServer = s; }
    public String getWarTargetServer() { return warTargetServer; }
    public void setWarTargetServer(String s) { warTargetServer = s; }

    /** The name of an archive entry without its folders. */
    private static String baseName(String entryName) {
        // Only '/' is looked for, the separator of jar entry names: "lib/orders.jar" gives
        // "orders.jar".
        int p = entryName.lastIndexOf('/');
        return p < 0 ? entryName : entryName.substring(p + 1);
    }

    /**
     * Matched on the base name, so entries of the same name in different folders get the same
     * settings. The first match wins; no match gives null.
     */
    public JASLayerEjbJarOptions getEjbJarOptions(String entryName) {
        String name = baseName(entryName);
        for (int i = 0; i < ejbJarOptions.length; i++) {
            if (ejbJarOptions[i].getName().equals(name)) {
                return ejbJarOptions[i];
            }
        }
        return null;
    }

    public JASLayerWarOptions getWarOptions(String entryName) {
        String name = baseName(entryName);
        for (int i = 0; i < warOptions.length; i++) {
            if (warOptions[i].getName().equals(name)) {
                return warOptions[i];
            }
        }
        return null;
    }

    /**
     * Compared by base name too; an empty jar list always gives false.
     */
    public boolean isJarJar(String entryName) {
        String name = baseName(entryName);
        for (int i = 0; i < jarJars.length; i++) {
            if (jarJars[i].equals(name)) {
                return true;
            }
        }
        return false;
    }
}
