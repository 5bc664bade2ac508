/*
 * A target that handles an event, exposes JNDI lookup settings and says whether it is local or
 * remote; the null node answers neither.
 */
package com.torrovo.nxj.bpm.engine.event.distribution;

import java.util.Properties;

public interface NodeI {

	public static final String BASE_PATH = "/com.torrovo.nxj.bpm.engine.event.distribution"; 

	public static final String JNDI_NAME_PATH = "/jndi-name";
	public static final String JNDI_PROPERTIES_PATH = "/jndi-properties";

	public Object handleEvent(DistributableEventI event)
		throws DistributionException;

	public String getJndiName();

	public Properties getJndiProperties();

	public boolean isLocal();

	public boolean isRemote();

}
