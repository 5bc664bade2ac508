/*
 * Holds one classpath path together with the flag that says whether it is included in the WAR.
 */
package com.torrovo.nxj.ide;

public class ClassPathEntry {
    public String  classPath;
    public boolean includeInWar;

    public ClassPathEntry(String classPath, boolean inclFlag) {
        this.classPath   = classPath;
        this.includeInWar = inclFlag;
    }

    public void setClassPath(String s) {
        classPath = s;
    }

    public void includeInWar(boolean b) {
        includeInWar = b;
    }

    public String getClassPath() {
        return classPath;
    }

    public boolean getIncludeFlag() {
        return includeInWar;
    }
}
