/*
 * Node that passes itself to the event's handleRemotely, leaving the remote call to the event.
 */
package com.torrovo.nxj.bpm.engine.event.distribution;

public class RemoteNode
	extends Node
	implements java.io.Serializable {


	public RemoteNode(String identifier) {
		super(identifier);
	}

	public Object handleEvent(DistributableEventI event)
		throws DistributionException
	{
		return event.handleRemotely(this);
	}


	public boolean isRemote() {
		return true;
	}

}
