package com.torrovo.nxj.jaslayer;

import com.torrovo.pub.NameValuePair;

/**
 * The descriptor settings of one web module: besides the references, its role mapping, its
 * context parameters, the init parameters every servlet gets, and its context path.
 */
public class JASLayerWarOptions extends JASLayerAbstractBeanOptions {

    private final JASLayerRoleMapEntry[] roleMap;
    private final NameValuePair[] defaultInitParamMap;
    private final String contextPath;
    /**
     * Starts empty, not null, and only the setter changes it; the other fields are final and fixed
     * by the constructor.
     */
    private NameValuePair[] contextParamMap = new NameValuePair[0];

    public JASLayerWarOptions(String name, JASLayerRoleMapEntry[] roleMap, NameTypeValueTuple[] resourceRefMap,
                              NameValuePair[] envEntryMap, NameValuePair[] ejbRefMap,
                              NameValuePair[] defaultInitParamMap, String contextPath) {
        // This role map belongs to the web module itself; EJB jars keep theirs in
        // JASLayerEjbJarOptions. The context path is what the web module is bound at.
        super(name, resourceRefMap, envEntryMap, ejbRefMap);
        this.roleMap = roleMap;
        this.defaultInitParamMap = defaultInitParamMap;
        this.contextPath = contextPath;
    }

    public JASLayerRoleMapEntry[] getRoleMap() { return roleMap; }
    public NameValuePair[] getDefaultInitParamMap() { return defaultInitParamMap; }
    public String getContextPath() { return contextPath; }
    public NameValuePair[] getContextParamMap() { return contextParamMap; }
    public void setContextParamMap(NameValuePair[] map) { contextParamMap = map; }
}
