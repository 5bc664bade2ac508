package com.torrovo.nxj.bpm.engine.event.jgroups;

import com.torrovo.nxj.bpm.engine.event.distribution.DistributionConfiguratorI;
import com.torrovo.nxj.bpm.engine.event.distribution.DistributionFacade;
import com.torrovo.nxj.bpm.engine.event.distribution.LocalNode;
import com.torrovo.nxj.bpm.engine.event.distribution.ModulusDistributionAlgorithm;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is responsible for configuring an event distribution system.
 * 
 * JGroups is used to establish a communication channel between the members 
 * of the cluster.
 * 
 */
public class JGroupsConfigurator
    implements DistributionConfiguratorI
{
    protected static Log logger = LogFactory.getLog(JGroupsConfigurator.class);

    protected LocalNode localNode;
    protected JGroupsNodeSet nodeSet;

    /**
     * The key of the JNDI name of the local node
     */
    public static final String LOCAL_NODE_JNDI_NAME_KEY =
        "local-node.jndi-name";

    /**
     * The key of the URL of the jndi properties file for local JNDI
     */
    public static final String LOCAL_NODE_JNDI_PROPERTIES_URL_KEY =
        "local-node.jndi-properties.url";

    /**
     * The key of the JGroups cluster group name
     */
    public static final String JGROUPS_CLUSTER_GROUP_NAME_KEY =
        "local-node.jgroups-cluster.group-name";

    /**
     * The key of the URL of the JGroups properties file for JGroups Cluster
     */
    public static final String JGROUPS_PROPERTIES_URL_KEY =
        "local-node.jgroups-properties.url";

    /**
     * The key of the distribution algorithm type
     */
    public static final String DISTRIBUTION_ALGORITHM_TYPE_KEY =
        "distribution-algorithm.type";

    /**
     * Default constructor
     */
    public JGroupsConfigurator()
    {
        this.localNode = null;
        this.nodeSet = null;
    }

    /**
     * Get the logger
     */
    public static Log getLogger()
    {
        return JGroupsConfigurator.logger;
    }

    /**
     * Set the logger
     */
    public static void setLogger(Log logger)
    {
        // Static, so it changes logging for every instance.
        JGroupsConfigurator.logger = logger;
    }

    /**
     * Get the local node
     */
    public LocalNode getLocalNode()
    {
        return this.localNode;
    }

    /**
     * Get the node set
     */
    public JGroupsNodeSet getNodeSet()
    {
        return this.nodeSet;
    }

    /**
     * Set the local node
     */
    public void setLocalNode(LocalNode localNode)
    {
        this.localNode = localNode;
    }

    /**
     * Set the node set
     */
    public void setNodeSet(JGroupsNodeSet nodeSet)
    {
        this.nodeSet = nodeSet;
    }

    /* (non-Javadoc)
     * @see com.torrovo.nxj.bpm.engine.event.distribution.DistributionConfiguratorI#configure(java.io.InputStream)
     */
    public void configure(InputStream propertiesInputStream) throws Exception
    {
        // The stream is read but not closed here; the caller keeps ownership of it.
        this.configure(this.createProperties(propertiesInputStream));
    }

    /* (non-Javadoc)
     * @see com.torrovo.nxj.bpm.engine.event.distribution.DistributionConfiguratorI#configure(java.util.Properties)
     */
    public void configure(Properties properties) throws Exception
    {
        // Order matters here. The node set reads the local node through this configurator, and
        // configureFacade throws unless configureNodeSet has already set a node set. A failure
        // part way leaves the earlier steps applied.
        this.configureLocalNode(properties);
        this.configureNodeSet(properties);
        this.configureFacade(properties);
    }

    /* (non-Javadoc)
     * @see com.torrovo.nxj.bpm.engine.event.distribution.DistributionConfiguratorI#startup()
     */
    synchronized public void startup() throws Exception
    {
        // Both are set by configure, and the node set reads the local node while starting.
        if ((this.getLocalNode() == null) || (this.getNodeSet() == null)) {
            throw new Exception(
                "This local node has not yet been configured...cannot startup");
        }

        // A final local so the anonymous hook thread can refer to this configurator.
        final JGroupsConfigurator configurator = this;

        this.getNodeSet().start();
        // The hook stops the node set when the JVM exits. Each call to startup registers one more
        // hook.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run()
            {
                JGroupsConfigurator.getLogger().info(
                    "Shutdown hook for jgroups");
                configurator.shutdown();
            }
        });
    }

    /* (non-Javadoc)
     * @see com.torrovo.nxj.bpm.engine.event.distribution.DistributionConfiguratorI#shutdown()
     */
    synchronized public void shutdown()
    {
        // Does nothing until both parts are configured, so the hook is a no-op if configure never
        // completed.
        if ((this.getLocalNode() != null) && (this.getNodeSet() != null)) {
            this.getNodeSet().stop();
        }
    }

    /**
     * Create a properties object from an input stream
     * 
     * @param propertiesInputStream
     *            An input stream on a 'properties' file
     */
    protected Properties createProperties(InputStream propertiesInputStream)
        throws IOException
    {
        Properties properties = new Properties();

        // Properties.load reads ISO 8859-1 with escapes and leaves the stream open.
        properties.load(propertiesInputStream);

        return properties;
    }

    /**
     * Configure the local node
     * 
     * @param properties
     */
    protected void configureLocalNode(Properties properties) throws Exception
    {
        // jndi
        String jndiName =
            properties.getProperty(JGroupsConfigurator.LOCAL_NODE_JNDI_NAME_KEY);

        // Both JNDI keys are required. A missing key fails with its name in the message.
        if (jndiName == null) {
            throw new Exception("No value for: "
                + JGroupsConfigurator.LOCAL_NODE_JNDI_NAME_KEY);
        }

        String jndiPropertiesUrlString =
            properties.getProperty(JGroupsConfigurator.LOCAL_NODE_JNDI_PROPERTIES_URL_KEY);

        if (jndiPropertiesUrlString == null) {
            throw new Exception("No value for: "
                + JGroupsConfigurator.LOCAL_NODE_JNDI_PROPERTIES_URL_KEY);
        }

        InputStream jndiPropertiesInputStream = null;

        try {
            // Any scheme java.net.URL supports is accepted, such as file: or http:. IO failures
            // from opening or reading propagate unchanged; only a malformed URL is rewrapped.
            jndiPropertiesInputStream =
                new URL(jndiPropertiesUrlString).openStream();

            LocalNode localNode = new LocalNode();

            localNode.setJndiName(jndiName);
            localNode.setJndiProperties(this.createProperties(jndiPropertiesInputStream));

            // Set only after the JNDI properties have loaded, so a failure leaves the previous
            // local node in place.
            this.setLocalNode(localNode);
        }
        catch (MalformedURLException e) {
            throw new Exception(
                "Malformed value for: "
                    + JGroupsConfigurator.LOCAL_NODE_JNDI_PROPERTIES_URL_KEY
                    + " (" + e.getMessage() + ")");

        }
        finally {
            // Closing is best effort: the properties are already read, or another exception is
            // already on its way.
            if (jndiPropertiesInputStream != null) {
                try {
                    jndiPropertiesInputStream.close();
                }
                catch (IOException e) {}
            }
        }
    }

    /**
     * Configure the node set
     * 
     * @param properties
     */
    protected void configureNodeSet(Properties properties) throws Exception
    {
        String groupName =
            properties.getProperty(JGroupsConfigurator.JGROUPS_CLUSTER_GROUP_NAME_KEY);

        if (groupName == null) {
            throw new Exception("No value for: "
                + JGroupsConfigurator.JGROUPS_CLUSTER_GROUP_NAME_KEY);
        }

        String url =
            properties.getProperty(JGroupsConfigurator.JGROUPS_PROPERTIES_URL_KEY);

        if (url == null) {
            throw new Exception("No value for: "
                + JGroupsConfigurator.JGROUPS_PROPERTIES_URL_KEY);
        }

        // The group name is the cluster joined in start, and the URL names the JGroups XML
        // protocol stack. The node set is stored only if its configure succeeds.
        JGroupsNodeSet nodeSet = new JGroupsNodeSet(this, groupName);

        nodeSet.configure(url);

        this.setNodeSet(nodeSet);
    }

    /**
     * Configure the facade for use with JGroups
     * 
     * @param properties
     */
    protected void configureFacade(Properties properties) throws Exception
    {
        if (this.getNodeSet() == null) {
            throw new Exception(
                "No node set, cannot configure distribution facade.");
        }

        // The facade is a process-wide singleton, so this replaces whatever node set it held
        // before.
        this.getDistributionFacade().setDistributionNodes(this.getNodeSet());

        // TODO For the time being all events are distributed based on modulus algorithm

        String distributionAlgorithmTypeString =
            properties.getProperty(JGroupsConfigurator.DISTRIBUTION_ALGORITHM_TYPE_KEY);

        this.getDistributionFacade().setDistributionAlgorithm(
            new ModulusDistributionAlgorithm());
    }

    /**
     * Return the sole instance of the facade
     */
    protected DistributionFacade getDistributionFacade()
    {
        return DistributionFacade.getSoleInstance();
    }

}
