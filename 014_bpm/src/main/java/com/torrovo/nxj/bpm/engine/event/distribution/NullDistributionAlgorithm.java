/*
 * Fallback algorithm that ignores its arguments and returns the shared null node; the default null
 * node throws when asked to handle an event.
 */
package com.torrovo.nxj.bpm.engine.event.distribution;

public class NullDistributionAlgorithm implements DistributionAlgorithmI {

	protected static DistributionAlgorithmI SoleInstance = new NullDistributionAlgorithm();
	
	
	public static DistributionAlgorithmI getSoleInstance()
	{
		return SoleInstance;
	}
	public static void setSoleInstance(DistributionAlgorithmI instance)
	{
		SoleInstance = instance;
	}

	public NodeI distributeEvent(DistributableEventI event, NodeSetI nodeSet)
	{
		return NullNode.getSoleInstance();
	}

}
