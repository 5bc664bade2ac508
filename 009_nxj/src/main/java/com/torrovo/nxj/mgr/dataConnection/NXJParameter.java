package com.torrovo.nxj.mgr.dataConnection;

/**
 * A parameter of a prepared call: its name, SQL type and direction.
 */
public interface NXJParameter {
	String getName();
	int getSqlType();
	/**
	 * The two flags are independent, so a parameter may be both in and out.
	 */
	boolean isInParameter();
	boolean isOutParameter();
}
