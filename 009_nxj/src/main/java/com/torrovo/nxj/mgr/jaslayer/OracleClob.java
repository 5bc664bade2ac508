package com.torrovo.nxj.mgr.jaslayer;

import java.io.Writer;
import java.sql.SQLException;

/**
 * An Oracle CLOB locator the manager streams a text value into (open(1) for writing).
 */
public interface OracleClob {
	/**
	 * Mode 1 opens for writing; close ends what open began.
	 */
	void open(int mode) throws SQLException;
	Writer getCharacterOutputStream() throws SQLException;
	void close() throws SQLException;
}
