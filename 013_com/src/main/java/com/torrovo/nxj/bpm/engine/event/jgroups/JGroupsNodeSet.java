package com.torrovo.nxj.bpm.engine.event.jgroups;

import com.torrovo.nxj.bpm.engine.event.distribution.DistributableEventI;
import com.torrovo.nxj.bpm.engine.event.distribution.DistributionAlgorithmI;
import com.torrovo.nxj.bpm.engine.event.distribution.DistributionException;
import com.torrovo.nxj.bpm.engine.event.distribution.DistributionFacade;
import com.torrovo.nxj.bpm.engine.event.distribution.LocalNode;
import com.torrovo.nxj.bpm.engine.event.distribution.NodeI;
import com.torrovo.nxj.bpm.engine.event.distribution.NodeSetI;
import com.torrovo.nxj.bpm.engine.event.distribution.NullNode;
import com.torrovo.nxj.bpm.engine.event.distribution.RemoteNode;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgroups.Address;
import org.jgroups.Channel;
import org.jgroups.JChannel;
import org.jgroups.MembershipListener;
import org.jgroups.Message;
import org.jgroups.MessageListener;
import org.jgroups.View;
import org.jgroups.blocks.PullPushAdapter;
import org.jgroups.conf.XmlConfigurator;
import org.jgroups.stack.IpAddress;

/**
 * This class is responsible for sending and receiving event distribution
 * cluster messages via JGroups
 */
public class JGroupsNodeSet
    implements NodeSetI,
        MessageListener,
        MembershipListener
{
    protected static Log logger =
        LogFactory.getLog(JGroupsNodeSet.class);

    protected JGroupsConfigurator configurator;
    protected String groupName;

    protected Channel channel;
    protected PullPushAdapter pullPushAdapter;

    /**
     * A map of the remote nodes in the cluster, keyed by member address
     */
    protected Map remoteNodes;

    /**
     * List of all nodes in the cluster ordered by member's address, the local
     * node among them, so that every member picks the same node for an event.
     */
    protected List orderedNodes;

    /**
     * Constructor for node set
     * 
     * @param configurator
     * @param groupName
     */
    public JGroupsNodeSet(
        JGroupsConfigurator configurator,
        String groupName)
    {
        this.channel = null;
        this.pullPushAdapter = null;
        // TreeMap compares its keys with each other, so they must be mutually comparable JGroups
        // Addresses.
        this.remoteNodes = new TreeMap();
        // Empty until start, so size() is 0 and get returns NullNode for every index.
        this.orderedNodes = new ArrayList();

        this.setConfigurator(configurator);
        this.setGroupName(groupName);
    }

    /**
     * Get the logger
     */
    public static Log getLogger()
    {
        return JGroupsNodeSet.logger;
    }

    /**
     * Set the logger
     */
    public static void setLogger(Log logger)
    {
        JGroupsNodeSet.logger = logger;
    }

    /**
     * Get the channel
     */
    public Channel getChannel()
    {
        return this.channel;
    }

    /**
     * Get the configurator
     */
    public JGroupsConfigurator getConfigurator()
    {
        return this.configurator;
    }

    /**
     * Get the group name
     */
    public String getGroupName()
    {
        return this.groupName;
    }

    /**
     * Get the local node
     */
    protected LocalNode getLocalNode()
    {
        return this.getConfigurator().getLocalNode();
    }

    /**
     * @return Returns the orderedNodes.
     */
    public List getOrderedNodes()
    {
        return this.orderedNodes;
    }

    /**
     * Get the facade
     */
    protected DistributionFacade getDistributionFacade()
    {
        return DistributionFacade.getSoleInstance();
    }

    /**
     * @return Returns the pullPushAdapter.
     */
    public PullPushAdapter getPullPushAdapter()
    {
        return this.pullPushAdapter;
    }

    /**
     * Get the remote nodes
     */
    public Map getRemoteNodes()
    {
        return this.remoteNodes;
    }

    /**
     * Set the channel
     */
    public void setChannel(Channel channel)
    {
        this.channel = channel;
    }

    /**
     * Set the configurator
     */
    public void setConfigurator(JGroupsConfigurator configurator)
    {
        this.configurator = configurator;
    }

    /**
     * Set the group name
     */
    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    /**
     * Set the ordered nodes
     * 
     * @param orderedNodes
     */
    public void setOrderedNodes(List orderedNodes)
    {
        this.orderedNodes = orderedNodes;
    }

    /**
     * Set the pull/push adapter
     * 
     * @param pullPushAdapter
     *            The pullPushAdapter to set.
     */
    public void setPullPushAdapter(PullPushAdapter pullPushAdapter)
    {
        this.pullPushAdapter = pullPushAdapter;
    }

    /**
     * Set the remote nodes
     * 
     * @param remoteNodes
     */
    public void setRemoteNodes(Map remoteNodes)
    {
        this.remoteNodes = remoteNodes;
    }

    /**
     * Configure this instance
     * 
     * @param url
     * @throws Exception
     */
    synchronized public void configure(String url) throws Exception
    {
        this.getLogger().info("Configure the channel with: " + url);

        XmlConfigurator configurator =
            XmlConfigurator.getInstance(new URL(url));

        // The channel is created but not connected. Connecting happens in start with the group
        // name.
        this.setChannel(new JChannel(configurator.getProtocolStackString()));
        // With LOCAL false the channel does not receive its own messages. The local node enters
        // the order through resetOrderedNodes instead of as a RemoteNode.
        this.getChannel().setOpt(Channel.LOCAL, Boolean.FALSE);
    }

    /**
     * Start listening on the channel
     */
    synchronized public void start() throws Exception
    {
        this.getLogger().info("Starting node...");

        // Until peers report in, the ordered list holds only the local node, so size() is 1 and
        // index 0 routes locally.
        this.initializeRemoteNodes();
        this.initializeOrderedNodes();

        this.getChannel().connect(this.getGroupName());
        // The listeners are given to the adapter as it is made, so no message or view that
        // arrives right after the join is lost.
        this.setPullPushAdapter(new PullPushAdapter(channel, this, this));

        // Get the local member id from the channel which conforms to member addressing
        this.getLocalNode().setIdentifier(this.getLocalMemberId());
    }

    /**
     * Stop listening on the channel
     */
    synchronized public void stop()
    {
        this.getLogger().info("Stopping node...");

        this.getChannel().disconnect();
        this.getPullPushAdapter().stop();

        // After stopping, the lists hold the local node alone, so events keep being handled
        // locally.
        this.initializeRemoteNodes();
        this.initializeOrderedNodes();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torrovo.nxj.bpm.engine.event.distribution.NodeSetI#handleEvent(com.torrovo.nxj.bpm.engine.event.distribution.DistributableEventI, com.torrovo.nxj.bpm.engine.event.distribution.DistributionAlgorithmI)
     */
    public Object handleEvent(
        DistributableEventI event,
        DistributionAlgorithmI distributionAlgorithm)
        throws DistributionException
    {
        // Determine which node the event should be sent to
        // This may or may not be the local node
        NodeI node = distributionAlgorithm.distributeEvent(event, this);

        // Send the event to the node for handling
        return node.handleEvent(event);
    }

    /**
     * Return the node at a location.
     * 
     * @param index
     *            The index of the node to return. If the index is
     *            invalid, a null node is returned
     */
    /* (non-Javadoc)
     * @see com.torrovo.nxj.bpm.engine.event.distribution.NodeSetI#get(int)
     */
    public NodeI get(int index)
    {
        NodeI node = null;

        // An index out of range yields the NullNode instead of an exception. With three nodes,
        // get(3) returns NullNode.
        if ((index >= 0) && (index < this.getOrderedNodes().size())) {
            node = (NodeI) this.getOrderedNodes().get(index);
        }
        else {
            node = NullNode.getSoleInstance();
        }

        return node;
    }

    /**
     * Return the number of nodes in this set
     */
    /* (non-Javadoc)
     * @see com.torrovo.nxj.bpm.engine.event.distribution.NodeSetI#size()
     */
    public int size()
    {
        return this.getOrderedNodes().size();
    }

    /**
     * Get state
     */
    /* (non-Javadoc)
     * @see org.jgroups.MessageListener#getState()
     */
    synchronized public byte[] getState()
    {
        this.getLogger().info("getState() - return empty byte[]");

        // No group state is transferred. The node list is rebuilt from view changes and RemoteNode
        // messages.
        return new byte[0];
    }

    /**
     * Get the member address for identifying the node
     */
    protected String getMemberId(IpAddress ipAddress)
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append(ipAddress.getIpAddress().getHostAddress());
        buffer.append(":" + ipAddress.getPort());

        return buffer.toString();
    }

    /**
     * Get local member id
     * 
     * This method requires that the channel be initialized
     * (connected with a group) before it can operate.
     */
    protected String getLocalMemberId()
    {
        // Assumes the transport yields an IpAddress. Any other Address type raises
        // ClassCastException.
        return this.getMemberId((IpAddress) this.getChannel()
            .getLocalAddress());
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.jgroups.MessageListener#receive(org.jgroups.Message)
     */
    synchronized public void receive(Message msg)
    {
        this.getLogger().info(
            "Received remote node info from: " + msg.getSrc());

        if (msg.getObject() instanceof RemoteNode) {
            // A later message from the same source replaces the earlier entry.
            this.getRemoteNodes().put(msg.getSrc(), msg.getObject());
            this.resetOrderedNodes();
        }
        else {
            this.getLogger().warn("Unknown message from: " + msg.getSrc());
            this.getLogger().warn(
                "Unknown message type: " + msg.getObject().getClass());
        }
    }

    /* (non-Javadoc)
     * @see org.jgroups.MessageListener#setState(byte[])
     */
    synchronized public void setState(byte[] state)
    {
        this.getLogger().info("setState() - " + state);
    }

    /* (non-Javadoc)
     * @see org.jgroups.MembershipListener#block()
     */
    synchronized public void block()
    {
        this.getLogger().info("Block received...");
    }

    /* (non-Javadoc)
     * @see org.jgroups.MembershipListener#suspect(org.jgroups.Address)
     */
    synchronized public void suspect(Address address)
    {
        this.getLogger().info("Suspect..." + address);
    }

    /* (non-Javadoc)
     * @see org.jgroups.MembershipListener#viewAccepted(org.jgroups.View)
     */
    @SuppressWarnings("unchecked")
    synchronized public void viewAccepted(View view)
    {
        this.getLogger().info("View accepted..." + view);

        // Departed members are dropped at once. Newly joined members appear only once their
        // RemoteNode message arrives, so size() can be less than the view size for a while.
        this.trimRemoteNodes(view.getMembers());
        this.resetOrderedNodes();

        // For adding to all members of the group
        RemoteNode node = this.getLocalNode().asRemoteNode();

        // On every view change each member sends its own info to every member, one unicast each,
        // so a newcomer learns about the existing nodes. A failed send is logged and the loop goes
        // on.
        for (Iterator it = view.getMembers().iterator(); it.hasNext();) {
            org.jgroups.Address address = (org.jgroups.Address) it.next();

            try {
                this.getLogger().info("Send message to " + address);
                this.channel.send(new Message(address, null, node));
            }
            catch (Exception e) {
                this.getLogger().error(
                    "Problem sending to " + address, e);
            }
        }
    }

    /**
     * Initialize ordered nodes to contain only the local node
     */
    protected void initializeOrderedNodes()
    {
        List orderedNodes = new ArrayList();

        // getLocalNode reads the configurator, so the local node must be configured before this
        // runs.
        orderedNodes.add(this.getLocalNode());

        this.setOrderedNodes(orderedNodes);
    }

    /**
     * Initialize remote nodes to empty
     */
    protected void initializeRemoteNodes()
    {
        this.setRemoteNodes(new TreeMap());
    }

    /**
     * Keep only remote nodes whose address appears in the
     * new collection of addresses in the view
     * 
     * @param newMemberAddresses
     */
    protected void trimRemoteNodes(Collection newMemberAddresses)
    {
        Map newRemoteNodes = new TreeMap();

        for (Iterator it = newMemberAddresses.iterator(); it.hasNext();) {
            Address newMemberAddress = (Address) it.next();

            if (this.getRemoteNodes().containsKey(newMemberAddress)) {
                Object remoteNode =
                    this.getRemoteNodes().get(newMemberAddress);

                newRemoteNodes.put(newMemberAddress, remoteNode);
            }
        }

        this.setRemoteNodes(newRemoteNodes);
    }

    /**
     * Reset the ordered nodes based on the existing remote nodes
     */
    protected void resetOrderedNodes()
    {
        List orderedNodes = new ArrayList();
        Map members = new TreeMap(this.getRemoteNodes());

        // The local node is added after the copy of the remote nodes, so it replaces any
        // RemoteNode stored under the local address and always appears exactly once. The TreeMap
        // sorts by JGroups Address, which gives every member the same order and so the same node
        // for a given index.
        members.put(this.getChannel().getLocalAddress(), this.getLocalNode());
        orderedNodes.addAll(members.values());

        this.setOrderedNodes(orderedNodes);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append(this.getClass().getName() + " {\n");
        buffer.append("\t" + this.getLocalNode().getJndiName() + "\n");
        buffer.append("}\n");

        return buffer.toString();
    }
}
