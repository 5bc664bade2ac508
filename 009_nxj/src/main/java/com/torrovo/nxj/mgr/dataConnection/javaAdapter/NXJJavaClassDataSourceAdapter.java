package com.torrovo.nxj.mgr.dataConnection.javaAdapter;

import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalDataSource;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetController;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetMetaData;
import com.torrovo.nxj.mgr.datatypes.Register;

import java.util.HashMap;

/**
 * A Java class data source seen as a custom relational data source: its tables (described by
 * the data source's XML, read by NXJJavaClassDataSourceXmlReader) are adapted by
 * NXJJavaClassTargetAdapters, one per record class.
 */
public class NXJJavaClassDataSourceAdapter implements NXJRelationalDataSource {

	private final String dataSourceName;

	private final NXJJavaClassDataSource dataSource;

	private final NXJSessionContext sessionContext;

	private final HashMap adapters = new HashMap();

	public NXJJavaClassDataSourceAdapter(String theDataSourceName, NXJJavaClassDataSource theDataSource, NXJSessionContext theSessionContext) {
		dataSourceName = theDataSourceName;
		dataSource = theDataSource;
		sessionContext = theSessionContext;
	}

	/**
	 * The Java class data source of a connection named in the make's connections/N.properties:
	 * as the IDE's data source wizard names them, the data source class NAMEImpl with the tables
	 * the resource NAME.xml describes (a NAME "a/b/C" names the class a.b.CImpl).
	 */
	public NXJJavaClassDataSourceAdapter(String theDataSourceName, NXJSessionContext theSessionContext) throws Exception {
		// The class is loaded through the thread's context class loader and must have a public
		// no-argument constructor; a class that is not an NXJJavaClassDataSource fails the cast.
		this(theDataSourceName, (NXJJavaClassDataSource) Class.forName(theDataSourceName.replace('/', '.') + "Impl", true,
			Thread.currentThread().getContextClassLoader()).newInstance(), theSessionContext);
		// Runs after this() so the reader can add adapters to this object. The XML is looked up by
		// the name as given, slashes kept ("a/b/C.xml"), through the data source class's loader.
		new NXJJavaClassDataSourceXmlReader().parse(dataSource.getClass().getClassLoader().getResourceAsStream(theDataSourceName + ".xml"), this, theSessionContext);
	}

	public String getDataSourceName() { return dataSourceName; }

	public NXJJavaClassDataSource getDataSource() { return dataSource; }

	public NXJSessionContext getSessionContext() { return sessionContext; }

	/** Adds the adapter of a table (named by its record class). */
	public void addTargetAdapter(NXJJavaClassTargetAdapter adapter) {
		// A second adapter with the same name replaces the first.
		adapters.put(adapter.getName(), adapter);
	}

	private NXJJavaClassTargetAdapter adapter(String tableName) throws Exception {
		final NXJJavaClassTargetAdapter a = (NXJJavaClassTargetAdapter) adapters.get(tableName);
		if (a == null) throw new Exception(sessionContext.us$getMessage("NO_TARGET_TABLE_NAME", new Object[] { tableName }));
		return a;
	}

	/**
	 * The same adapter object serves as both controller and meta data of its table.
	 */
	public NXJRelationalTargetController getTargetController(String tableName) throws Exception { return adapter(tableName); }

	public NXJRelationalTargetMetaData getTargetMetaData(String tableName) throws Exception { return adapter(tableName); }

	/** @return a register for the values the adapters compare */
	public Register allocateRegister() { return new Register(); }
}
