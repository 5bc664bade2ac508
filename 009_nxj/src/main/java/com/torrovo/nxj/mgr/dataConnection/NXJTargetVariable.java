package com.torrovo.nxj.mgr.dataConnection;

import com.torrovo.nxj.mgr.dataConnection.spi.NXJColumnSearchRange;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A variable bound to a column of a target table: the target connection reads the column
 * into it on fetch, writes its value on insert and update, and builds search conditions
 * from its search ranges on find.
 */
public interface NXJTargetVariable {
	/** @return the name of the column this variable is bound to */
	String getTargetColumnName();
	/** @return the SQL type name of the column */
	String getSQLTypeName();
	/** @return the java.sql.Types type of the column */
	int getSQLType();
	/** @return the database's own type code of the column */
	int getDbType();
	/** @return the NXJType of the variable */
	short getNXJType();
	/**
	 * Test isNull rather than comparing getValueAsObject with null.
	 */
	boolean isNull();
	boolean isModified();
	/**
	 * Corresponds to the isPartOfPrimaryKey argument given to inspectColumn when this variable was
	 * bound.
	 */
	boolean isPartOfPrimaryKey();
	/** @return true if the column is read on fetch, false if it is only written */
	boolean isValueRetrievedDuringFetch();
	/**
	 * Gives the value untyped, beside the typed path of us$getDataValue.
	 */
	Object getValueAsObject();
	/** @return the search mode set for this variable, or null to use the session's */
	String getExplicitSearchMode();
	/** @return the search ranges of the variable as given to a custom data source */
	NXJColumnSearchRange[] getSearchRangeArray();
	/**
	 * Returns the SQL condition of this column's search ranges, adding the parameter values of
	 * the condition to sqlParameters; null when the variable has no search ranges.
	 */
	String getColumnCondition(ArrayList sqlParameters);
	/** Loads the value of a fetched column into the variable. */
	void us$setFetchValue(NXJDataGetter getter) throws NXJDataConnectionException;
	/** Hands the variable's value to a setter, for insert and update. */
	void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException;
	/** Sets the variable's value as the parameter at index of a prepared statement. */
	void us$setSqlParameterValue(PreparedStatement statement, int index) throws SQLException;
}
