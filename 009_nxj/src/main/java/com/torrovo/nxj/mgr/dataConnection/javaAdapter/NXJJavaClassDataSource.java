package com.torrovo.nxj.mgr.dataConnection.javaAdapter;

/**
 * A data source of Java records an application supplies: it gives the controller of the
 * records of each of its tables (a table is named by its record class). The IDE's data source
 * wizard generates a subclass of it.
 */
public abstract class NXJJavaClassDataSource {
	/**
	 * Called for each table name, the name being the record class.
	 */
	public abstract NXJJavaClassTargetController createTargetController(String tableName) throws Exception;
}
