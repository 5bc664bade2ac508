/*
 * Setup hooks for distribution: configuration from a stream or from properties, plus startup and
 * shutdown.
 */
package com.torrovo.nxj.bpm.engine.event.distribution;

public interface DistributionConfiguratorI {

	public void configure(java.io.InputStream general) throws Exception;
	
	public void configure(java.util.Properties general) throws Exception;

	public void startup() throws Exception;

	public void shutdown() throws Exception;

}
