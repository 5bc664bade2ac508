package com.torrovo.nxj.mgr.dataConnection.spi;

/**
 * The rows a find on a table of a custom data source selected.
 */
public interface NXJRelationalTargetResultSet {
	/**
	 * Tells whether fetchNextRow has another row to return.
	 */
	boolean hasNextRow() throws Exception;
	NXJRelationalTargetRow fetchNextRow() throws Exception;
	void close() throws Exception;
}
