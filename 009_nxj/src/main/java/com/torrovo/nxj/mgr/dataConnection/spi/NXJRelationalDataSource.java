package com.torrovo.nxj.mgr.dataConnection.spi;

/**
 * A custom data source of tables: for each table, its description and the controller of its rows.
 */
public interface NXJRelationalDataSource extends NXJCustomDataSource {
	/**
	 * Both lookups go by table name and pass on any exception the source raises.
	 */
	NXJRelationalTargetMetaData getTargetMetaData(String tableName) throws Exception;
	NXJRelationalTargetController getTargetController(String tableName) throws Exception;
}
