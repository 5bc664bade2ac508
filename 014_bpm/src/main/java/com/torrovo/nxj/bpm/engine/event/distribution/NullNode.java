/*
 * Placeholder node returned when no real node can be chosen. It reports an empty JNDI name and
 * empty properties, is neither local nor remote, and throws a DistributionException from
 * handleEvent.
 */
package com.torrovo.nxj.bpm.engine.event.distribution;

import java.util.Properties;

public class NullNode implements NodeI {

	public static final String NULL_JNDI_NAME = "";
	/**
	 * One Properties object is shared by every call to getJndiProperties on any null node.
	 */
	public static final Properties NULL_JNDI_PROPERTIES = new Properties();
	
	protected static NodeI SoleInstance = new NullNode();
	
	public static NodeI getSoleInstance()
	{
		return SoleInstance;
	}
	public static void setSoleInstance(NodeI instance)
	{
		SoleInstance = instance;
	}


	public String getJndiName() {
		return this.NULL_JNDI_NAME;
	}

	public Properties getJndiProperties() {
		return this.NULL_JNDI_PROPERTIES;
	}

	public Object handleEvent(DistributableEventI event)
			throws DistributionException {
		throw new DistributionException("The distribution framework has not been properly configured...");	
	}
	
	public boolean isLocal() {
		return false;
	}
	
	public boolean isRemote() {
		return false;
	}

	public boolean isRegistered() {
		return false;
		}

	/**
	 * Does nothing, so isRegistered stays false.
	 */
	public void setRegistered ( boolean registered ) {
		}

}
