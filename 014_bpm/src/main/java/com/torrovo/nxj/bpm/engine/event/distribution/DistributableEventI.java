/*
 * An event that supplies a routing code and can be handled locally or on a given remote node.
 */
package com.torrovo.nxj.bpm.engine.event.distribution;

public interface DistributableEventI {

	public int getDistributionCode() throws DistributionException;
	
	public Object handleLocally() throws DistributionException;
	
	public Object handleRemotely(NodeI node) throws DistributionException;

}
