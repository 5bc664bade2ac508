/*
 * A mediation Change that can also be compared structurally through sameAs.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.mediation.Change;

public interface ProcessChange extends Change {

	public boolean sameAs(Object o);
}
