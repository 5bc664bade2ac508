package com.torrovo.nxj.jaslayer;

import com.torrovo.pub.NameValuePair;

/**
 * The descriptor settings of one enterprise bean; a message-driven bean also names the JMS
 * destination it listens to and, on WebSphere, its listener port or activation specification.
 */
public class JASLayerEjbBeanOptions extends JASLayerAbstractBeanOptions {

    /**
     * All three start null, because the constructor sets only the inherited references; only the
     * setters fill them.
     */
    private String destinationJndiName;
    private String websphereListenerPort;
    private String websphereActivationSpecJndiName;

    /**
     * Takes the same arguments as the shared options; the destination and WebSphere settings are
     * set afterwards.
     */
    public JASLayerEjbBeanOptions(String name, NameTypeValueTuple[] resourceRefMap,
                                  NameValuePair[] envEntryMap, NameValuePair[] ejbRefMap) {
        super(name, resourceRefMap, envEntryMap, ejbRefMap);
    }

    public String getDestinationJndiName() { return destinationJndiName; }
    public void setDestinationJndiName(String s) { destinationJndiName = s; }
    public String getWebsphereListenerPort() { return websphereListenerPort; }
    public void setWebsphereListenerPort(String s) { websphereListenerPort = s; }
    public String getWebsphereActivationSpecJndiName() { return websphereActivationSpecJndiName; }
    public void setWebsphereActivationSpecJndiName(String s) { websphereActivationSpecJndiName = s; }
}
