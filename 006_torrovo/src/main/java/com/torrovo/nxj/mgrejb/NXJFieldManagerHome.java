package com.torrovo.nxj.mgrejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * The local home of the field manager bean: each browser client session creates its own
 * (stateful) field manager.
 */
public interface NXJFieldManagerHome extends EJBLocalHome {
	/**
	 * Each call creates a new stateful bean instance for the calling session.
	 */
	NXJFieldManager create() throws CreateException;
}
