package com.torrovo.nxj.mgr.jaslayer;

import java.io.OutputStream;
import java.sql.SQLException;

/**
 * An Oracle BLOB locator the manager streams a binary value into (open(1) for writing).
 */
public interface OracleBlob {
	/**
	 * Mode 1 opens for writing; close ends what open began.
	 */
	void open(int mode) throws SQLException;
	OutputStream getBinaryOutputStream() throws SQLException;
	/**
	 * The chunk size the locator reports.
	 */
	int getBufferSize() throws SQLException;
	void close() throws SQLException;
}
