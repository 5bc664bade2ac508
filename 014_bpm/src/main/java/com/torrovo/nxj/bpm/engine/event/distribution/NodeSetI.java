/*
 * An indexed group of nodes that handles an event, given an algorithm.
 */
package com.torrovo.nxj.bpm.engine.event.distribution;

public interface NodeSetI {

	public NodeI get(int index);

	public Object handleEvent(DistributableEventI event,
		DistributionAlgorithmI distributionAlgorithm)
	throws DistributionException;

	public int size();

}
