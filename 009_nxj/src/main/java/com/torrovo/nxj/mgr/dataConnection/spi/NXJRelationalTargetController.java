package com.torrovo.nxj.mgr.dataConnection.spi;

import com.torrovo.nxj.mgr.dataConnection.NXJColumnSortCriteria;
import com.torrovo.nxj.mgr.dataConnection.NXJMasterRelationshipMethod;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;

/**
 * The operations on a table of a custom data source: find rows (possibly those of a master
 * row), refresh, insert, update and delete a row.
 */
public interface NXJRelationalTargetController {
	/**
	 * Every operation takes the master row and relationship method, so a detail table's rows are
	 * found and changed within that master row. Search criteria combine as NXJColumnSearchCriteria
	 * describes.
	 */
	NXJRelationalTargetResultSet find(NXJTargetRowIdentifier masterRow, NXJMasterRelationshipMethod relationshipMethod,
		NXJColumnSearchCriteria[] searchCriteria, String whereClause, NXJColumnSortCriteria[] orderBy) throws Exception;
	NXJRelationalTargetRow refreshRow(NXJTargetRowIdentifier masterRow, NXJMasterRelationshipMethod relationshipMethod,
		NXJTargetRowIdentifier rowIdentifier) throws Exception;
	/** @return the updater the new row's values are given to before insert */
	NXJRelationalTargetRowUpdater prepareInsertRow(NXJTargetRowIdentifier masterRow, NXJMasterRelationshipMethod relationshipMethod) throws Exception;
	/**
	 * Takes the updater prepareInsertRow returned, after the new values were set on it, and
	 * returns the inserted row.
	 */
	NXJRelationalTargetRow insert(NXJTargetRowIdentifier masterRow, NXJMasterRelationshipMethod relationshipMethod,
		NXJRelationalTargetRowUpdater rowUpdater) throws Exception;
	/** @return the updater the row's new values are given to before update */
	NXJRelationalTargetRowUpdater prepareUpdateRow(NXJTargetRowIdentifier masterRow, NXJMasterRelationshipMethod relationshipMethod,
		NXJTargetRowIdentifier rowIdentifier) throws Exception;
	/**
	 * Takes the updater prepareUpdateRow returned for the row, after the new values were set on
	 * it.
	 */
	NXJRelationalTargetRow update(NXJTargetRowIdentifier masterRow, NXJMasterRelationshipMethod relationshipMethod,
		NXJRelationalTargetRowUpdater rowUpdater) throws Exception;
	/**
	 * Deletes the row by its identifier, as getRowIdentifier gave it.
	 */
	void delete(NXJTargetRowIdentifier masterRow, NXJMasterRelationshipMethod relationshipMethod,
		NXJTargetRowIdentifier rowIdentifier) throws Exception;
}
