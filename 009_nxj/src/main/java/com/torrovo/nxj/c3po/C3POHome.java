package com.torrovo.nxj.c3po;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * The local home of the C3PO bean.
 */
public interface C3POHome extends EJBLocalHome {
	/**
	 * A local home: its C3PO is for callers in the same JVM.
	 */
	C3PO create() throws CreateException;
}
