package com.torrovo.nxj.mgr.dataConnection.spi;

/**
 * A data source an application supplies itself (a class named in the connection's settings)
 * instead of a JDBC database.
 */
public interface NXJCustomDataSource {
}
