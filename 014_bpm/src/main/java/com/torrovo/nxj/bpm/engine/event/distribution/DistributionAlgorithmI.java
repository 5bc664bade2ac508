/*
 * Strategy that picks which node in a set receives an event.
 */
package com.torrovo.nxj.bpm.engine.event.distribution;

public interface DistributionAlgorithmI {

	public NodeI distributeEvent(DistributableEventI event, NodeSetI distributionNodes)
	throws DistributionException;

}
