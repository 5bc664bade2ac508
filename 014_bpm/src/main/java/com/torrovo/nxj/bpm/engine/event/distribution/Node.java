/*
 * Shared base for local and remote nodes: holds an identifier plus a JNDI name and lookup
 * properties, and leaves event handling to subclasses. Both isLocal and isRemote return false
 * here, and each subclass overrides one of them.
 */
package com.torrovo.nxj.bpm.engine.event.distribution;

import java.util.Properties;

public abstract class Node
	implements java.io.Serializable, NodeI {


	protected String identifier = null;

	protected String jndiName			= null;
	/**
	 * Starts empty rather than null; the setter replaces the whole object.
	 */
	protected Properties jndiProperties = new Properties();


	public Node (String identifier) {
		this.setIdentifier(identifier);
	}


	public String getIdentifier() {
		return identifier;
	}
	public String getJndiName() {
		return jndiName;
	}
	public Properties getJndiProperties() {
		return jndiProperties;
	}


	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}
	public void setJndiProperties(Properties props) {
		this.jndiProperties = props;
	}


	public boolean isLocal() {
		return false;
	}

	public boolean isRemote() {
		return false;
	}


	public abstract Object handleEvent(DistributableEventI event)
		throws DistributionException;

}
