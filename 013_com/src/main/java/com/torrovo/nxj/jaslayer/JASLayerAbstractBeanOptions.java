package com.torrovo.nxj.jaslayer;

import com.torrovo.pub.NameValuePair;

import java.io.Serializable;

/**
 * The settings the deployment writes into a module's descriptor: its name, resource references
 * (name, type, JNDI name), resource environment references, environment entries and EJB
 * references (remote and local), each reference name to the JNDI name it is bound to.
 */
public abstract class JASLayerAbstractBeanOptions implements Serializable {

    private final String name;
    private NameTypeValueTuple[] resourceRefMap;
    /**
     * Starts as an empty array, not null, because no constructor argument sets it; only the setter
     * replaces it.
     */
    private NameTypeValueTuple[] resourceEnvRefMap = new NameTypeValueTuple[0];
    private NameValuePair[] envEntryMap;
    private NameValuePair[] ejbRefMap;
    /**
     * Same as the resource environment references: empty until the setter is called, never null
     * unless a caller passes null.
     */
    private NameValuePair[] ejbLocalRefMap = new NameValuePair[0];

    /**
     * The arrays are stored as given, not copied, so null stays null and later changes to a
     * caller's array show through.
     */
    protected JASLayerAbstractBeanOptions(String name, NameTypeValueTuple[] resourceRefMap,
                                          NameValuePair[] envEntryMap, NameValuePair[] ejbRefMap) {
        this.name = name;
        this.resourceRefMap = resourceRefMap;
        this.envEntryMap = envEntryMap;
        this.ejbRefMap = ejbRefMap;
    }

    public String getName() { return name; }
    public NameTypeValueTuple[] getResourceRefMap() { return resourceRefMap; }
    public NameTypeValueTuple[] getResourceEnvRefMap() { return resourceEnvRefMap; }
    public void setResourceEnvRefMap(NameTypeValueTuple[] map) { resourceEnvRefMap = map; }
    public NameValuePair[] getEnvEntryMap() { return envEntryMap; }
    public NameValuePair[] getEjbRefMap() { return ejbRefMap; }
    public NameValuePair[] getEjbLocalRefMap() { return ejbLocalRefMap; }
    public void setEjbLocalRefMap(NameValuePair[] map) { ejbLocalRefMap = map; }
}
