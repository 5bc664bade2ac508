/*
 * Common base type for expressions and junctions in a query tree.
 */
package com.torrovo.nxj.bpm.engine.client.query;

public abstract class BPMCriterion {

	public BPMCriterion() {
		super();
	}

}
