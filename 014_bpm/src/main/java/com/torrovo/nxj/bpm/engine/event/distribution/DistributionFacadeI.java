/*
 * Single entry point that takes an event and returns the result of handling it.
 */
package com.torrovo.nxj.bpm.engine.event.distribution;

public interface DistributionFacadeI {

	public Object handleEvent(DistributableEventI event)
	throws DistributionException;

}
