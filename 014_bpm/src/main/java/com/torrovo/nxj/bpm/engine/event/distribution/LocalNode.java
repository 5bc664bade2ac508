package com.torrovo.nxj.bpm.engine.event.distribution;

import java.util.Iterator;
import java.util.Properties;

/**
 * A node for this process; events given to it run in place through handleLocally.
 */
public class LocalNode
	extends Node
	implements java.io.Serializable {

	public static final String NO_IDENTIFIER = "<no identifier>";

	
	public LocalNode() {
		// Without an identifier, the node is named with the NO_IDENTIFIER marker.
		this(NO_IDENTIFIER);
	}
	
	public LocalNode(String identifier) {
		super(identifier);
	}


	public Object handleEvent(DistributableEventI event)
		throws DistributionException
	{
		return event.handleLocally();
	}

	
	/**
	 * Provides an object containing the same settings as this node except for
	 * the class instance, which is <code>RemoteNode</code> instead of
	 * <code>LocalNode</code>.
	 *  
	 * @return RemoteNode
	 */
	public RemoteNode asRemoteNode() {
		
		//Set up a JavaBean:
		//--------------------------------------------------------------------//

		RemoteNode remoteNode = new RemoteNode(this.getIdentifier());
		remoteNode.setJndiName(this.getJndiName());

		
		//clone the lookup and environment properties:
		Properties remoteNodeJndiProperties = new Properties();
		// Copies each entry into a new Properties, so later changes to this node's properties do
		// not reach the remote node's set.
		Iterator keyIterator = this.getJndiProperties().keySet().iterator();
		while (keyIterator.hasNext())
		{
			// Assumes every key is a String; any other key type throws ClassCastException here.
			String key   = (String)keyIterator.next();
			String value = this.getJndiProperties().getProperty(key);
			remoteNodeJndiProperties.put(key, value);
		}
		remoteNode.setJndiProperties(remoteNodeJndiProperties);

		
		//Return:
		//--------------------------------------------------------------------//

		return remoteNode;
	}


	public boolean isLocal() {
		return true;
	}
	
}
