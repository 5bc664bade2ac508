package com.torrovo.nxj.mgr.dataConnection;

/**
 * The rows a find selected: each fetchNextRow loads the next row into the target variables
 * and returns its identifier.
 */
public interface NXJTargetCursor {
	/**
	 * Check before each fetchNextRow, and close the cursor once it is done.
	 */
	boolean hasNextRow() throws NXJDataConnectionException;
	NXJTargetRowIdentifier fetchNextRow() throws NXJDataConnectionException;
	void close() throws NXJDataConnectionException;
}
