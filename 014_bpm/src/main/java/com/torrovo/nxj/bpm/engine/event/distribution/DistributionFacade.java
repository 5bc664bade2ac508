/*
 * Routes an event by passing it, together with the current algorithm, to the current node set,
 * which decides where the event runs. By default the standalone set handles every event locally
 * and ignores the algorithm. A replaceable static instance serves as the shared facade.
 */
package com.torrovo.nxj.bpm.engine.event.distribution;

public class DistributionFacade implements DistributionFacadeI {

	protected static org.apache.commons.logging.Log logger =
		org.apache.commons.logging.LogFactory.getLog(DistributionFacade.class);
	protected static DistributionFacade SoleInstance = new DistributionFacade();
	
	
	public static org.apache.commons.logging.Log getLogger()
	{
		return logger;
	}
	public static DistributionFacade getSoleInstance()
	{
		return SoleInstance;
	}
	public static void setLogger(org.apache.commons.logging.Log log)
	{
		logger = log;
	}
	public static void setSoleInstance(DistributionFacade instance)
	{
		SoleInstance = instance;
	}
	
	
	/**
	 * These defaults are read when the facade is built, so later setSoleInstance calls on those
	 * classes leave an existing facade unchanged.
	 */
	protected DistributionAlgorithmI distributionAlgorithm = NullDistributionAlgorithm.getSoleInstance();
	protected NodeSetI distributionNodes = StandaloneNodeSet.getSoleInstance();
	
	
	public DistributionAlgorithmI getDistributionAlgorithm() {
		return distributionAlgorithm;
	}
	public NodeSetI getDistributionNodes() {
		return distributionNodes;
	}
	public void setDistributionAlgorithm(DistributionAlgorithmI algorithm) {
		distributionAlgorithm = algorithm;
	}
	public void setDistributionNodes(NodeSetI nodeSet) {
		distributionNodes = nodeSet;
	}
	
	
	public Object handleEvent(DistributableEventI event)
	throws DistributionException
	{
		return getDistributionNodes().
			handleEvent(event, getDistributionAlgorithm());
	}
	
}
