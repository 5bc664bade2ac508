/*
 * Default node set: it reports size 1, returns the null node for any index, and handles every
 * event locally without consulting the algorithm.
 */
package com.torrovo.nxj.bpm.engine.event.distribution;

public class StandaloneNodeSet implements NodeSetI {

	protected static NodeSetI SoleInstance = new StandaloneNodeSet();
	
	public static NodeSetI getSoleInstance() {
		return SoleInstance;
	}
	
	public static void setSoleInstance(NodeSetI instance) {
		SoleInstance = instance;
	}
	
	public NodeI get(int index) {
		return NullNode.getSoleInstance();
	}
	
	public Object handleEvent(DistributableEventI event, DistributionAlgorithmI distributionAlgorithm)
		throws DistributionException {
		return event.handleLocally();
	}
	
	public int size() {
		return 1;
	}

}
