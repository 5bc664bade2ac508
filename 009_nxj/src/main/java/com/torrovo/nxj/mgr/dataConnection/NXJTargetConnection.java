package com.torrovo.nxj.mgr.dataConnection;

import com.torrovo.nxj.mgr.NXJMasterRelationshipExpression;
import com.torrovo.nxj.mgr.datatypes.NXJSearchRange;

import java.util.ArrayList;

/**
 * The connection of a data view to its target table: find, refresh, insert, update and
 * delete of rows, possibly qualified by the row of a master data view.
 */
public interface NXJTargetConnection {
	/**
	 * Insert, update and delete need a target table that is updatable.
	 */
	boolean isTargetTableUpdatable();
	/**
	 * The master row, relationship method and expressions restrict the find to the detail rows of
	 * that master row.
	 */
	NXJTargetCursor find(NXJTargetRowIdentifier masterRow, NXJMasterRelationshipMethod relationshipMethod, NXJMasterRelationshipExpression[] relationshipExpressions, String optionalCondition, String orderBy) throws NXJDataConnectionException;
	/**
	 * forUpdate asks for the row to be read again for an update, not only refreshed.
	 */
	NXJTargetRowIdentifier refreshRow(NXJTargetRowIdentifier masterRow, NXJMasterRelationshipMethod relationshipMethod, NXJTargetRowIdentifier rowId, boolean forUpdate) throws NXJDataConnectionException;
	/**
	 * Returns the identifier of the new row, which later refreshes, updates and deletes take.
	 */
	NXJTargetRowIdentifier insert(NXJTargetRowIdentifier masterRow, NXJMasterRelationshipMethod relationshipMethod) throws NXJDataConnectionException;
	/**
	 * Keep the returned identifier for later calls; it may differ from rowId.
	 */
	NXJTargetRowIdentifier update(NXJTargetRowIdentifier masterRow, NXJMasterRelationshipMethod relationshipMethod, NXJTargetRowIdentifier rowId) throws NXJDataConnectionException;
	void delete(NXJTargetRowIdentifier masterRow, NXJMasterRelationshipMethod relationshipMethod, NXJTargetRowIdentifier rowId) throws NXJDataConnectionException;
	/** @return the where clause the given master criteria and optional condition give */
	String getSqlWhereClause(NXJMasterRelationshipExpression[] relationshipExpressions, String optionalCondition);
	/**
	 * @return the SQL condition of a variable's search ranges on its column; with a parameter
	 * list the values are added to it and the condition has parameter markers
	 */
	String generateSearchCondition(NXJTargetVariable variable, NXJSearchRange[] searchRanges, ArrayList sqlParameters);
	/** @return the where clause of the last find */
	String getLastSqlWhereClause();
}
