package com.torrovo.nxj.jaslayer;

import java.io.Serializable;

/**
 * The descriptor settings of one EJB jar: its name in the archive, the JNDI prefix its beans are
 * bound under, its beans, and its role mapping.
 */
public class JASLayerEjbJarOptions implements Serializable {

    private final String name;
    private final String jndiPrefix;
    private final JASLayerEjbBeanOptions[] beans;
    private JASLayerRoleMapEntry[] roleMap;

    /**
     * The arrays are stored as given and may be null; findBeanOptions copes with a null bean
     * array, but getBeans hands the null back.
     */
    public JASLayerEjbJarOptions(String name, String jndiPrefix, JASLayerEjbBeanOptions[] beans,
                                 JASLayerRoleMapEntry[] roleMap) {
        this.name = name;
        this.jndiPrefix = jndiPrefix;
        this.beans = beans;
        this.roleMap = roleMap;
    }

    public String getName() { return name; }
    public String getJndiPrefix() { return jndiPrefix; }
    public JASLayerEjbBeanOptions[] getBeans() { return beans; }
    public JASLayerRoleMapEntry[] getRoleMap() { return roleMap; }
    public void setRoleMap(JASLayerRoleMapEntry[] roleMap) { this.roleMap = roleMap; }

    /** The settings of the named bean, or null when the jar has none for it. */
    public JASLayerEjbBeanOptions findBeanOptions(String beanName) {
        // A null bean array counts as empty. Names are compared exactly, and with duplicates the
        // first bean wins.
        for (int i = 0; beans != null && i < beans.length; i++) {
            if (beans[i].getName().equals(beanName)) {
                return beans[i];
            }
        }
        return null;
    }
}
