/*
 * Picks a node by taking the event's distribution code modulo the node-set size, so equal codes
 * always reach the same node.
 */
package com.torrovo.nxj.bpm.engine.event.distribution;

public class ModulusDistributionAlgorithm implements DistributionAlgorithmI {

	public static int getNodeIndex(int distributionCode, int distributionSetSize) {
		// A negative code (a negative hash code) is brought into range: -7 with 3 nodes gives 2.
		return (distributionCode % distributionSetSize + distributionSetSize) % distributionSetSize;
	}

	public NodeI distributeEvent(DistributableEventI event, NodeSetI distributionNodes)
	throws DistributionException
	{
		// An empty set has no index to pick, so the null node is returned instead.
		if (distributionNodes.size() > 0)
		{
			int eventDistributionCode =
				event.getDistributionCode();
			// For example, code 10 with 3 nodes gives index 1.
			int nodeIndex =
				this.getNodeIndex
				(eventDistributionCode, distributionNodes.size());
			
			return distributionNodes.get(nodeIndex);
		}
		else
		{
			return NullNode.getSoleInstance();
		}
	}

}
