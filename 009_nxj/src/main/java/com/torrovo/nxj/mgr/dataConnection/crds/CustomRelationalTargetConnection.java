/*
 * Connects the framework's target-connection interface to one named target of a relational data
 * source, working through that target's controller. The constructor fetches the controller and the
 * column metadata, and lets an inspector bind columns to target variables. Every later call works
 * on those variables. find merges the application's search ranges with master-relationship
 * expressions, parses the ORDER BY text and wraps the controller's result set in a cursor.
 * Refresh, insert, update and each cursor fetch copy row values back into the variables through
 * one shared DataPusher, and insert and update read variable values into a row updater through one
 * shared DataCollector. Both helpers keep the current row, column and variable in fields for the
 * duration of one pass.
 */
package com.torrovo.nxj.mgr.dataConnection.crds;

import com.torrovo.nxj.mgr.NXJMasterRelationshipExpression;
import com.torrovo.nxj.mgr.dataConnection.NXJColumnSortCriteria;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetterException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetterException;
import com.torrovo.nxj.mgr.dataConnection.NXJMasterRelationshipMethod;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetCursor;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJColumnSearchCriteria;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJColumnSearchRange;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalDataSource;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetController;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetMetaData;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetResultSet;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetRow;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetRowUpdater;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJTargetColumnMetaData;
import com.torrovo.nxj.mgr.datatypes.NXJSearchRange;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.Register;
import com.torrovo.util.Trace;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.StringTokenizer;

public final class
CustomRelationalTargetConnection
	implements NXJTargetConnection
{

	/**
	 * Source of the relational data source, the session context used to build localized messages,
	 * and the connection name quoted in every error message this class raises.
	 */
	private CustomRelationalDataConnection
		parentDataConnection;

	private String
		relationalTargetName;

	/**
	 * Indexed by the data source's column index, with null where the inspector declined a column.
	 * Search criteria, sort criteria, updater writes and row reads all use these positions
	 * directly, so the array keeps the full column count and its slots must stay aligned with the
	 * metadata.
	 */
	private NXJTargetVariable[]
		targetVariableList;

	/**
	 * Computed once at construction; it is also false when the metadata's read-only query throws.
	 */
	private boolean
		targetTableUpdateable;

	/**
	 * Obtained once in the constructor; find, refreshRow, insert, update and delete all go through
	 * this single controller.
	 */
	private NXJRelationalTargetController
		targetController;

	/**
	 * One instance serves every refresh, insert, update and fetch on this connection, because it
	 * keeps per-pass state in its own fields.
	 */
	private DataPusher
		dataPusher;

	/**
	 * Single instance reused by insert and update; its fields hold the updater and column only
	 * while collectColumnUpdates runs.
	 */
	private DataCollector
		dataCollector;

	/**
	 * The no-argument constructor only throws, so every instance comes from the package-level
	 * constructor with a parent connection.
	 */
	private
	CustomRelationalTargetConnection()
	{
		throw new IllegalStateException();
	}

	/**
	 * Steps run in a fixed order: get the controller, read the metadata and column count, inspect
	 * each column, require at least one binding, then read the table's read-only flag. Each
	 * failure before the last step is traced and thrown as NXJDataConnectionException, and
	 * construction stops there.
	 */
	CustomRelationalTargetConnection(
			CustomRelationalDataConnection parentDataConnection,
			String relationalTargetName,
			NXJTargetColumnInspector targetColumnInspector)
		throws NXJDataConnectionException
	{
		this.parentDataConnection = parentDataConnection;
		this.relationalTargetName = relationalTargetName;
		this.dataPusher = new DataPusher();
		this.dataCollector = new DataCollector();

		NXJRelationalDataSource relationalDataSource =
			parentDataConnection.getRelationalDataSource();
		NXJSessionContext sessionContext =
			parentDataConnection.getSessionContext();
		String connectionName = parentDataConnection.getConnectionName();

		// A failure to obtain the controller ends construction before any metadata is requested.
		try {
			this.targetController =
				relationalDataSource.getTargetController(relationalTargetName);
		} catch (Exception cause) {
			NXJDataConnectionException exception =
				new NXJDataConnectionException(
					sessionContext,
					sessionContext.us$getMessage(
						"ERROR_GETTING_TARGET_CONTROLLER",
						new Object[]
						{
							connectionName,
							relationalTargetName
						}),
					cause);
			Trace.trace(
				(short) 23,
				1,
				"CustomRelationalTargetConnection.<init>",
				exception);
			throw exception;
		}

		NXJRelationalTargetMetaData targetMetaData;
		int columnCount;
		// The metadata lookup and the column count share one try, so a failure in either is
		// reported with the same ERROR_GETTING_TARGET_META_DATA message.
		try {
			targetMetaData =
				relationalDataSource.getTargetMetaData(relationalTargetName);
			columnCount = targetMetaData.getColumnCount();
		} catch (Exception cause) {
			NXJDataConnectionException exception =
				new NXJDataConnectionException(
					sessionContext,
					sessionContext.us$getMessage(
						"ERROR_GETTING_TARGET_META_DATA",
						new Object[]
						{
							connectionName,
							relationalTargetName
						}),
					cause);
			Trace.trace(
				(short) 23,
				1,
				"CustomRelationalTargetConnection.<init>",
				exception);
			throw exception;
		}

		// Sized to every column, not just the bound ones, so a slot index is always the data
		// source's column index.
		NXJTargetVariable[] targetVariableList =
			new NXJTargetVariable[columnCount];

		int boundVariableCount = 0;
		for (int columnIndex = 0; columnIndex < columnCount; ++columnIndex) {
			// Declared outside the try so the catch can quote it; it is still null in the message
			// when getColumnMetaData or getName itself throws.
			String columnName = null;
			try {
				NXJTargetColumnMetaData columnMetaData =
					targetMetaData.getColumnMetaData(columnIndex);
				columnName = columnMetaData.getName();
				short columnNXJType = columnMetaData.getNXJType();
				int columnSqlType = Types.OTHER;
				int columnDisplaySize = columnMetaData.getDisplaySize();
				boolean isPartOfPrimaryKey =
					columnMetaData.isPartOfPrimaryKey();
				boolean isReadOnly = false;

				// This exception is thrown inside the try, so the catch below wraps it again as
				// ERROR_GETTING_TARGET_COLUMN_META_DATA with this one as its cause, and both get
				// traced.
				if (columnName == null) {
					NXJDataConnectionException exception =
						new NXJDataConnectionException(
							sessionContext,
							sessionContext.us$getMessage(
								"TARGET_COLUMN_NAME_NULL",
								new Object[]
								{
									connectionName,
									relationalTargetName,
									new Integer(columnIndex)
								}));
					Trace.trace(
						(short) 23,
						1,
						"CustomRelationalTargetConnection.<init>",
						exception);
					throw exception;
				}

				String columnClassName = columnMetaData.getClassName();
				int columnPrecision = columnMetaData.getPrecision();
				int columnScale = columnMetaData.getScale();
				int columnNullableState = columnMetaData.getNullableState();
				int columnWritableState = columnMetaData.getWritableState();
				boolean columnIsSearchable = columnMetaData.isSearchable();
				boolean columnIsCaseSensitive =
					columnMetaData.isCaseSensitive();
				boolean columnIsSigned = columnMetaData.isSigned();
				boolean columnIsCurrency = columnMetaData.isCurrency();

				// The inspector decides whether this column gets bound. A null return leaves the
				// slot empty, and find, the collector and the pusher all skip that column from
				// then on.
				NXJTargetVariable boundVariable =
					targetColumnInspector.inspectColumn(
						columnName, columnClassName, columnNXJType,
						columnSqlType, columnDisplaySize, isPartOfPrimaryKey,
						isReadOnly);
				// Only a non-null binding counts, e.g. five columns with two bound give a count of
				// 2, and three slots stay null.
				if (boundVariable != null) {
					targetVariableList[columnIndex] = boundVariable;
					++boundVariableCount;
				}
			} catch (Exception cause) {
				NXJDataConnectionException exception =
					new NXJDataConnectionException(
						sessionContext,
						sessionContext.us$getMessage(
							"ERROR_GETTING_TARGET_COLUMN_META_DATA",
							new Object[]
							{
								connectionName,
								relationalTargetName,
								new Integer(columnIndex),
								columnName
							}),
						cause);
				Trace.trace(
					(short) 23,
					1,
					"CustomRelationalTargetConnection.<init>",
					exception);
				throw exception;
			}
		}

		// A target where the inspector bound no column at all is rejected, since no data could
		// ever move through it.
		if (boundVariableCount < 1) {
			NXJDataConnectionException exception =
				new NXJDataConnectionException(
					sessionContext,
					sessionContext.us$getMessage(
						"NO_TARGET_COLUMNS_BOUND",
						new Object[]
						{
							connectionName,
							relationalTargetName
						}));
			Trace.trace(
				(short) 23,
				1,
				"CustomRelationalTargetConnection.<init>",
				exception);
			throw exception;
		}

		// The field is set only after every column check has passed, so a half-built list is never
		// stored.
		this.targetVariableList = targetVariableList;
		// Unlike the earlier steps, a failure here is only traced, and the table is treated as not
		// updatable rather than failing construction.
		try {
			targetTableUpdateable = (targetMetaData.isReadOnly() == false); 
		} catch (Exception cause) {
			Trace.trace(
				(short) 23,
				2,
				"CustomRelationalTargetConnection.<init>: " +
				"ignoring exception from NXJRelationalTargetMetaData.isReadOnly()",
				cause);
			targetTableUpdateable = false;
		}
	}

	/**
	 * Reports the flag fixed at construction and makes no further call to the metadata.
	 */
	public boolean isTargetTableUpdatable()
	{
		return targetTableUpdateable;
	}

	/**
	 * Scans the bound slots in order and returns the first whose target column name equals the
	 * argument exactly, including case. Unbound slots never match. No match throws
	 * IllegalStateException carrying the name. Because at least one slot is always bound, a null
	 * name throws NullPointerException at equals. Both callers run inside find's preparation try,
	 * so either exception reaches the caller wrapped.
	 */
	private int
	findTargetColumn(String columnName)
	{
		for (int columnIndex = 0, columnCount = targetVariableList.length;
			columnIndex < columnCount; ++columnIndex){
			NXJTargetVariable targetVariable = targetVariableList[columnIndex];
			if (targetVariable != null &&
					columnName.equals(targetVariable.getTargetColumnName()))
				return columnIndex;
		}
		throw new IllegalStateException(columnName);
	}

	/**
	 * Turns comma-separated column specs into sort criteria that carry slot indexes. For example
	 * "NAME, AGE desc" splits into "NAME" and "AGE desc": NAME sorts ascending, and AGE sorts
	 * descending because the text after its first space, trimmed, equals DESC in any case. Any
	 * other word there, such as ASC, gives ascending.
	 */
	private NXJColumnSortCriteria[]
	parseOrderByClause(String orderByClause)
	{
		// A null clause yields null, meaning no sort criteria go to the controller. An empty
		// string instead yields an empty array, because it has zero tokens.
		if (orderByClause == null)
			return null;

		StringTokenizer tokens = new StringTokenizer(orderByClause, ",");
		NXJColumnSortCriteria[] criteria =
			new NXJColumnSortCriteria[tokens.countTokens()];
		int criteriaCount = 0;
		while (tokens.hasMoreTokens()) {
			// Parse each column spec into its column and sort components.
			String nextColumnSpec = tokens.nextToken().trim();
			// Only a space character separates the name from the direction; a tab stays inside the
			// column name and then fails the lookup.
			int whiteSpacePos = nextColumnSpec.indexOf(' ');
			String columnName;
			boolean isAscending;
			if (whiteSpacePos != -1) {
				columnName = nextColumnSpec.substring(0, whiteSpacePos);
				isAscending = ! nextColumnSpec.substring(whiteSpacePos + 1
					).trim().equalsIgnoreCase("DESC");
			} else {
				columnName = nextColumnSpec;
				isAscending = true;
			}

			// Names must exactly match a bound column's target name, including case. An unknown
			// name throws IllegalStateException. find calls this inside its preparation try block,
			// so that exception reaches the caller wrapped as ERROR_PREPARING_TARGET_FIND.
			int columnIndex = findTargetColumn(columnName);
			criteria[criteriaCount++] = new NXJColumnSortCriteria(
				columnIndex, isAscending);
		}
		return criteria;
	}

	/**
	 * Builds per-column search criteria and sort criteria, then asks the controller for a result
	 * set and returns it as a cursor. All preparation errors become ERROR_PREPARING_TARGET_FIND,
	 * and controller errors become ERROR_IN_TARGET_FIND. When a relationship expression cannot
	 * match any of a column's existing ranges, the controller is never called and an EmptyCursor
	 * is returned.
	 */
	public NXJTargetCursor
	find(
		NXJTargetRowIdentifier parentTargetRowIdentifier,
		NXJMasterRelationshipMethod relationshipMethod,
		NXJMasterRelationshipExpression[] relationshipExpressions,
		String SQLWhereClause,
		String SQLOrderByClause)
			throws NXJDataConnectionException
	{
		NXJRelationalTargetController targetController = this.targetController;
		CustomRelationalDataConnection dataConnection =
			parentDataConnection;
		NXJSessionContext sessionContext =
			dataConnection.getSessionContext();
		NXJTargetVariable[] targetVariables = this.targetVariableList;
		NXJColumnSearchCriteria[] columnSearchCriteria;
		NXJColumnSortCriteria[] sortCriteria;

		try {
			int targetVariableCount = targetVariables.length;
			// Parallel to the variable list: slot i holds the ranges for column i, and null means
			// that column is not restricted.
			NXJColumnSearchRange[][] searchableColumnRanges =
				new NXJColumnSearchRange[targetVariableCount][];
			boolean hasColumnSearchRanges = false;

			// First, gather any search ranges added by the app program.
			for (int columnIndex = 0; columnIndex < targetVariableCount;
						++columnIndex) {
				NXJTargetVariable targetVariable =
					targetVariables[columnIndex];
				if (targetVariable == null)
					;
				else {
					// Ranges the application attached to the variable; a null array leaves the
					// column unrestricted.
					NXJColumnSearchRange[] columnSearchRanges =
						targetVariable.getSearchRangeArray();
					if (columnSearchRanges != null) {
						searchableColumnRanges[columnIndex] =
							columnSearchRanges;
						hasColumnSearchRanges = true;
					}
				}
			}

			// Each expression ties a target column to a value from the master row, and it either
			// restricts that column or rules out every row.
			if (relationshipExpressions != null) {
				/*
				 * Evaluate each expression and reduce the search ranges to
				 * an equivalent set of SearchRange objects.
				 */
				for (int expressionIndex = 0; expressionIndex < 
						relationshipExpressions.length; ++expressionIndex) {
					NXJMasterRelationshipExpression relationshipExpression =
						relationshipExpressions[expressionIndex];
					String targetColumnName =
						relationshipExpression.getColumnName();

					// Search the target column list for this column name.
					int expressionColumnIndex = findTargetColumn(targetColumnName);

					// An expression that evaluates to null adds no restriction and is skipped.
					NXJSearchRange[] expressionColumnSearchRanges =
						relationshipExpression.evaluate();
					NXJColumnSearchRange[] targetColumnSearchRanges;
					// If the column has no ranges yet, use the expression's
					// ranges; otherwise the expression value must satisfy one
					// of the existing ranges, or nothing can match.
					if (expressionColumnSearchRanges == null)
						;
					else {
						boolean addColumnSearchRange = false;
						// When the column already has ranges, the expression must evaluate to
						// exactly one equality range, using the same operator code as the equal
						// case below. Anything else throws IllegalStateException, which is wrapped
						// as ERROR_PREPARING_TARGET_FIND.
						if ((targetColumnSearchRanges = 
								searchableColumnRanges[expressionColumnIndex]) != null) {
							if (expressionColumnSearchRanges.length != 1 ||
									expressionColumnSearchRanges[0].getOperator() != -1) {
								throw new IllegalStateException(
									expressionColumnSearchRanges.toString());
							}
							// Checks the expression's value against each existing range and stops
							// at the first one it satisfies. For example, with existing ranges
							// [equal 7, between 10 and 20], a value of 15 fails the first and
							// passes the second. A value of 25 passes neither, so the find returns
							// an empty cursor.
							Nullable searchNullableValue =
								expressionColumnSearchRanges[0].getFirstOperand();
							rangeLoop:
							for (int targetColumnRangeIndex = 0;
								targetColumnRangeIndex < targetColumnSearchRanges.length;
								++targetColumnRangeIndex) {
								NXJColumnSearchRange targetColumnSearchRange = 
									targetColumnSearchRanges[targetColumnRangeIndex];
								// Operator codes not listed here never match, so a column whose
								// ranges all use other codes always yields an empty cursor.
								switch (targetColumnSearchRange.getOperator()) {
								case -1:	// equal
									Register searchRegister =
										(Register)  targetColumnSearchRange.getFirstOperand();
									// Nulls are handled before comparing: a null value matches
									// only a null operand, and a non-null value never matches a
									// null operand.
									if (searchNullableValue.isNull()) {
										if (searchRegister.isNull()) {
											addColumnSearchRange = true;
											break rangeLoop;
										}
									} else if (! searchRegister.isNull() &&
											new Register().load(searchNullableValue).eqOp(
												searchRegister).getBooleanValueNullOk()) {
										addColumnSearchRange = true;
										break rangeLoop;
									}
									break;
								case 2:		// greater than
									searchRegister =
										(Register)  targetColumnSearchRange.getFirstOperand();
									if (new Register().load(searchNullableValue).gtOp(
												searchRegister).getBooleanValueNullOk()) {
										addColumnSearchRange = true;
										break rangeLoop;
									}
									break;
								case 0:		// less than
									searchRegister =
										(Register)  targetColumnSearchRange.getFirstOperand();
									if (new Register().load(searchNullableValue).ltOp(
												searchRegister).getBooleanValueNullOk()) {
										addColumnSearchRange = true;
										break rangeLoop;
									}
									break;
								// Inclusive at both ends, since only strictly less than the first
								// operand or strictly greater than the second rejects. A value of
								// 10 or 20 passes the range 10 to 20.
								case 5:		// between
									if (! new Register().load(searchNullableValue).ltOp(
												(Register)  targetColumnSearchRange.getFirstOperand()).
													getBooleanValueNullOk() &&
											! new Register().load(searchNullableValue).gtOp(
												(Register)  targetColumnSearchRange.getSecondOperand())
													.getBooleanValueNullOk()) {
										addColumnSearchRange = true;
										break rangeLoop;
									}
									break;
								// A null value matches any non-null operand. A non-null value
								// matches a null operand or any unequal value.
								case 4:		// not equal
									searchRegister =
										(Register)  targetColumnSearchRange.getFirstOperand();
									if (searchNullableValue.isNull()) {
										if (! searchRegister.isNull()) {
											addColumnSearchRange = true;
											break rangeLoop;
										}
									} else if (searchRegister.isNull() ||
											new Register().load(searchNullableValue).neqOp(
												searchRegister).getBooleanValueNullOk()) {
										addColumnSearchRange = true;
										break rangeLoop;
									}
									break;
								default:
									;
								}
							}
						} else
							addColumnSearchRange = true;

						// No existing range admits the master value, so no row can satisfy both
						// conditions, and the controller call is skipped.
						if (addColumnSearchRange == false)
							return new EmptyCursor();

						// The single equality range takes the place of the column's earlier
						// ranges. It already passed one of them, so it is the narrower condition.
						searchableColumnRanges[expressionColumnIndex] =
							expressionColumnSearchRanges;
						hasColumnSearchRanges = true;
					}
				}
			}
	
			// Produces one criterion for each restricted slot and keeps the slot index. For
			// example, ranges on slots 0 and 3 give two criteria with indexes 0 and 3.
			if (hasColumnSearchRanges) {
				ArrayList columnSearchRanges =
					new ArrayList(targetVariableCount);
				for (int columnIndex = 0; columnIndex < searchableColumnRanges.length;
						++columnIndex) {
					NXJColumnSearchRange[] columnSearchRange =
						searchableColumnRanges[columnIndex];
					if (columnSearchRange != null) {
						columnSearchRanges.add(
							new NXJColumnSearchCriteria(
								columnIndex,
								columnSearchRange));
					}
				}
				int columnSearchCriteriaCount = columnSearchRanges.size();
				if (columnSearchCriteriaCount > 0) {
					columnSearchCriteria =
						(NXJColumnSearchCriteria[])
							columnSearchRanges.toArray(
								new NXJColumnSearchCriteria[columnSearchCriteriaCount]);
				} else
					columnSearchCriteria = null;
			} else
				columnSearchCriteria = null;

			// Parsed inside the same try, so an unknown sort column also surfaces as
			// ERROR_PREPARING_TARGET_FIND.
			sortCriteria = parseOrderByClause(SQLOrderByClause);
		} catch (Exception cause) {
			throw new NXJDataConnectionException(
				sessionContext,
				sessionContext.us$getMessage(
					"ERROR_PREPARING_TARGET_FIND",
					new Object[]
					{
						dataConnection.getConnectionName(),
						this.relationalTargetName
					}),
					cause);
		}

		// Submit the find.
		NXJRelationalTargetResultSet relationalTargetResultSet;
		try {
			// The controller receives null for search or sort criteria when there are none,
			// together with the raw WHERE text as given.
			relationalTargetResultSet =
				targetController.find(
					parentTargetRowIdentifier,
					relationshipMethod,
					columnSearchCriteria,
					SQLWhereClause,
					sortCriteria);
		} catch (Exception cause) {
			throw new NXJDataConnectionException(
				sessionContext,
				sessionContext.us$getMessage(
					"ERROR_IN_TARGET_FIND",
					new Object[]
					{
						dataConnection.getConnectionName(),
						this.relationalTargetName
					}),
					cause);
		}

		// The returned cursor owns the result set, and closing the cursor closes it.
		return new TargetCursor(relationalTargetResultSet);
	}

	/**
	 * Reloads one row through the controller, copies every bound column into its target variable,
	 * and returns the identifier the refreshed row reports. Any failure, including a null row from
	 * the controller, is reported as ERROR_IN_TARGET_REFRESH.
	 */
	public NXJTargetRowIdentifier
	refreshRow(NXJTargetRowIdentifier parentTargetRowIdentifier,
		NXJMasterRelationshipMethod relationshipMethod,
		NXJTargetRowIdentifier targetRowIdentifier,
		boolean isForUpdate)
			throws NXJDataConnectionException
	{
		NXJRelationalTargetController targetController = this.targetController;
		NXJTargetRowIdentifier refreshedRowIdentifier;

		try {
			// Get the target row from the target controller.
			NXJRelationalTargetRow refreshedTargetRow =
				targetController.refreshRow(
					parentTargetRowIdentifier,
					relationshipMethod,
					targetRowIdentifier);
			refreshedRowIdentifier =
				refreshedTargetRow.getRowIdentifier();
			// The identifier is read first, but it is returned only if copying every column into
			// the variables also succeeds.
			dataPusher.populateTargetVariablesFromRow(refreshedTargetRow);
		} catch (Exception cause) {
			CustomRelationalDataConnection dataConnection =
				parentDataConnection;
			NXJSessionContext dataConnectionSessionContext =
				dataConnection.getSessionContext();

			throw new NXJDataConnectionException(
				dataConnectionSessionContext,
				dataConnectionSessionContext.us$getMessage(
					"ERROR_IN_TARGET_REFRESH",
					new Object[]
					{
						dataConnection.getConnectionName(),
						this.relationalTargetName
					}),
					cause);
		}
		return refreshedRowIdentifier;
	}

	/**
	 * Prepares an insert updater, writes every bound variable into it whether modified or not,
	 * inserts, then copies the stored row back so values set by the store reach the variables. A
	 * null row from the controller makes this return null without touching the variables.
	 */
	public NXJTargetRowIdentifier
	insert(NXJTargetRowIdentifier parentTargetRowIdentifier,
			NXJMasterRelationshipMethod relationshipMethod)
		throws NXJDataConnectionException
	{
		NXJRelationalTargetController targetController = this.targetController;
		NXJTargetRowIdentifier insertedRowIdentifier;

		try {
			// Prepare the insert row updater.
			NXJRelationalTargetRowUpdater rowUpdater =
				targetController.prepareInsertRow(
					parentTargetRowIdentifier, relationshipMethod);

			// Populate the row updater from the table attributes of
			// the target variables.
			dataCollector.collectColumnUpdates(rowUpdater, true);

			NXJRelationalTargetRow insertedRow =
				targetController.insert(
					parentTargetRowIdentifier,
					relationshipMethod,
					rowUpdater);

			// Push values from the target row back into the target variables.
			if (insertedRow == null)
				insertedRowIdentifier = null;
			else {
				insertedRowIdentifier =
					insertedRow.getRowIdentifier();
				dataPusher.populateTargetVariablesFromRow(insertedRow);
			}
		} catch (Exception cause) {
			CustomRelationalDataConnection dataConnection =
				parentDataConnection;
			NXJSessionContext dataConnectionSessionContext =
				dataConnection.getSessionContext();

			throw new NXJDataConnectionException(
				dataConnectionSessionContext,
				dataConnectionSessionContext.us$getMessage(
					"ERROR_IN_TARGET_INSERT",
					new Object[]
					{
						dataConnection.getConnectionName(),
						this.relationalTargetName
					}),
					cause);
		}
		return insertedRowIdentifier;
	}

	/**
	 * Like insert, but only variables that report themselves modified are written to the updater.
	 * For example, with bound slots 0, 1 and 2 where only slot 1 changed, only updater column 1 is
	 * set.
	 */
	public NXJTargetRowIdentifier
	update(
		NXJTargetRowIdentifier parentTargetRowIdentifier,
		NXJMasterRelationshipMethod relationshipMethod,
		NXJTargetRowIdentifier targetRowIdentifier)
			throws NXJDataConnectionException
	{
		NXJRelationalTargetController targetController = this.targetController;
		NXJTargetRowIdentifier updatedRowIdentifier;

		try {
			// Prepare the row updater.
			NXJRelationalTargetRowUpdater rowUpdater =
				targetController.prepareUpdateRow(
					parentTargetRowIdentifier,
					relationshipMethod,
					targetRowIdentifier);

			// Update the row updater with the target variable values.
			dataCollector.collectColumnUpdates(rowUpdater, false);

			// Update the target row.
			NXJRelationalTargetRow updatedRow =
				targetController.update(
					parentTargetRowIdentifier,
					relationshipMethod,
					rowUpdater);

			// Push values from the target row back into the target variables.
			if (updatedRow == null) {
				CustomRelationalDataConnection dataConnection =
					parentDataConnection;
				NXJSessionContext dataConnectionSessionContext =
					dataConnection.getSessionContext();

				throw new NXJDataConnectionException(
					dataConnectionSessionContext,
					dataConnectionSessionContext.us$getMessage(
						"TARGET_UPDATE_RETURNED_NULL",
						new Object[]
						{
							dataConnection.getConnectionName(),
							this.relationalTargetName
						}));
			} else {
				updatedRowIdentifier =
					updatedRow.getRowIdentifier();
				dataPusher.populateTargetVariablesFromRow(updatedRow);
			}
		} catch (Exception cause) {
			CustomRelationalDataConnection dataConnection =
				parentDataConnection;
			NXJSessionContext dataConnectionSessionContext =
				dataConnection.getSessionContext();

			throw new NXJDataConnectionException(
				dataConnectionSessionContext,
				dataConnectionSessionContext.us$getMessage(
					"ERROR_IN_TARGET_UPDATE",
					new Object[]
					{
						dataConnection.getConnectionName(),
						this.relationalTargetName
					}),
					cause);
		}
		return updatedRowIdentifier;
	}

	/**
	 * Passes the identifiers straight to the controller and leaves the target variables unchanged;
	 * any failure becomes ERROR_IN_TARGET_DELETE.
	 */
	public void
	delete(NXJTargetRowIdentifier parentTargetRowIdentifier,
		NXJMasterRelationshipMethod relationshipMethod,
		NXJTargetRowIdentifier targetRowIdentifier)
			throws NXJDataConnectionException
	{
		NXJRelationalTargetController targetController = this.targetController;

		try {
			targetController.delete(
					parentTargetRowIdentifier,
					relationshipMethod,
					targetRowIdentifier);
		} catch (Exception cause) {
			CustomRelationalDataConnection dataConnection =
				parentDataConnection;
			NXJSessionContext dataConnectionSessionContext =
				dataConnection.getSessionContext();

			throw new NXJDataConnectionException(
				dataConnectionSessionContext,
				dataConnectionSessionContext.us$getMessage(
					"ERROR_IN_TARGET_DELETE",
					new Object[]
					{
						dataConnection.getConnectionName(),
						this.relationalTargetName
					}),
					cause);
		}
	}

	/**
	 * Cursor over the controller's result set. Each fetch copies the new row into the connection's
	 * shared target variables, overwriting the values from the previous fetch or refresh.
	 */
	public final class
	TargetCursor
		implements NXJTargetCursor
	{
		private NXJRelationalTargetResultSet
			cursorBacking;

		/**
		 * The no-argument constructor only throws; cursors are created only by find, with a result
		 * set.
		 */
		private
		TargetCursor()
		{
			throw new IllegalStateException();
		}

		private
		TargetCursor(NXJRelationalTargetResultSet cursorBacking)
		{
			this.cursorBacking = cursorBacking;
		}

		/**
		 * Failures are wrapped with FIND_CURSOR_ERRORED, a message that takes no connection or
		 * target arguments.
		 */
		public boolean
		hasNextRow()
			throws NXJDataConnectionException
		{
			try {
				return cursorBacking.hasNextRow();
			} catch (Exception cause) {
				NXJSessionContext sessionContext =
					CustomRelationalTargetConnection.this.
						parentDataConnection.getSessionContext();
				throw new NXJDataConnectionException(
					sessionContext,
					sessionContext.us$getMessage("FIND_CURSOR_ERRORED"),
					cause);
			}
		}

		/**
		 * Advances the result set, copies the row into the target variables and returns the row's
		 * identifier.
		 */
		public NXJTargetRowIdentifier
		fetchNextRow()
			throws NXJDataConnectionException
		{
			CustomRelationalTargetConnection dataConnection =
				CustomRelationalTargetConnection.this;
			NXJTargetRowIdentifier fetchedRowIdentifier;

			try {
				// Get the next row from the cursor.
				NXJRelationalTargetRow fetchedRow =
					cursorBacking.fetchNextRow();
				fetchedRowIdentifier = fetchedRow.getRowIdentifier();
				dataConnection.dataPusher.populateTargetVariablesFromRow(
					fetchedRow);
			} catch (NXJDataConnectionException exception) {
				throw exception;
			} catch (Exception cause) {
				CustomRelationalDataConnection relationalConnection =
					dataConnection.parentDataConnection;
				NXJSessionContext dataConnectionSessionContext =
					relationalConnection.getSessionContext();
	
				throw new NXJDataConnectionException(
					dataConnectionSessionContext,
					dataConnectionSessionContext.us$getMessage(
						"ERROR_IN_TARGET_FETCH",
						new Object[]
						{
							relationalConnection.getConnectionName(),
							dataConnection.relationalTargetName
						}),
						cause);
			}
			return fetchedRowIdentifier;
		}

		/**
		 * Closes the backing result set; a failure is wrapped as ERROR_CLOSING_TARGET_CURSOR.
		 */
		public void
		close()
			throws NXJDataConnectionException
		{
			try {
				cursorBacking.close();
			} catch (Exception cause) {
				CustomRelationalTargetConnection dataConnection =
					CustomRelationalTargetConnection.this; 
				CustomRelationalDataConnection relationalConnection =
					dataConnection.parentDataConnection;
				NXJSessionContext dataConnectionSessionContext =
					relationalConnection.getSessionContext();
	
				throw new NXJDataConnectionException(
					dataConnectionSessionContext,
					dataConnectionSessionContext.us$getMessage(
						"ERROR_CLOSING_TARGET_CURSOR",
						new Object[]
						{
							relationalConnection.getConnectionName(),
							dataConnection.relationalTargetName
						}),
						cause);
			}
		}
	}

	/**
	 * Returned by find when a relationship value fits none of a column's existing ranges. It
	 * reports no rows, and it is produced without any controller call.
	 */
	private final class
	EmptyCursor
		implements NXJTargetCursor
	{
		public boolean
		hasNextRow()
		{
			return false;
		}

		/**
		 * There is never a row to fetch, so this always throws ERROR_IN_TARGET_FETCH with an
		 * IllegalStateException as cause.
		 */
		public NXJTargetRowIdentifier
		fetchNextRow()
			throws NXJDataConnectionException
		{
			CustomRelationalTargetConnection dataConnection =
				CustomRelationalTargetConnection.this;
			CustomRelationalDataConnection relationalConnection =
				dataConnection.parentDataConnection;
			NXJSessionContext dataConnectionSessionContext =
				relationalConnection.getSessionContext();
			throw new NXJDataConnectionException(
				dataConnectionSessionContext,
				dataConnectionSessionContext.us$getMessage(
					"ERROR_IN_TARGET_FETCH",
					new Object[]
					{
						relationalConnection.getConnectionName(),
						dataConnection.relationalTargetName
					}),
					new IllegalStateException());
		}

		public void
		close()
			throws NXJDataConnectionException
		{
			// Safe to do nothing.
		}
	}

	/**
	 * Moves variable values into a row updater through a callback: for each chosen column it
	 * records the variable and column index in fields, and passes itself to the variable's getter.
	 * The variable calls back exactly the setter for its type, and that setter writes at the
	 * recorded index.
	 */
	private final class
	DataCollector
		implements NXJDataSetter
	{
		private NXJTargetVariable
			targetVar;

		private NXJRelationalTargetRowUpdater
			rowUpdater;

		private int
			colIndex;

		/**
		 * The isInsert flag selects every bound variable; otherwise only modified ones are
		 * written. Unbound slots are always skipped, so their updater columns are left as the
		 * controller prepared them.
		 */
		private void
		collectColumnUpdates(
				NXJRelationalTargetRowUpdater rowUpdater,
				boolean isInsert)
			throws NXJDataConnectionException
		{
			NXJTargetVariable[] targetVariables =
				CustomRelationalTargetConnection.this.targetVariableList;

			this.rowUpdater = rowUpdater;

			for (int i = 0; i < targetVariables.length; ++i) {
				NXJTargetVariable targetVariable = targetVariables[i];
				if (targetVariable == null)
					continue;
				if (isInsert || targetVariable.isModified()) {
					targetVar = targetVariable;
					colIndex = i;
					targetVariable.us$getDataValue(this);
				}
			}
			// Cleared after a complete pass so the setters hold no reference to an updater between
			// calls.
			targetVar = null;
			colIndex = 0;
			this.rowUpdater = null;
		}

		/**
		 * Like every setter below, this is meaningful only during a collectColumnUpdates callback,
		 * when rowUpdater and colIndex are set. A failure is rethrown naming the column and the
		 * setter.
		 */
		public void setNull()
			throws NXJDataSetterException
		{
			try {
				rowUpdater.updateNull(colIndex);
			} catch (Exception cause) {
				throw composeDataSetterException("setNull", cause);
			}
		}

		public void setString(String value)
			throws NXJDataSetterException
		{
			try {
				rowUpdater.updateString(colIndex, value);
			} catch (Exception cause) {
				throw composeDataSetterException("setString", cause);
			}
		}

		public void setObject(Object value)
			throws NXJDataSetterException
		{
			try {
				rowUpdater.updateObject(colIndex, value);
			} catch (Exception cause) {
				throw composeDataSetterException("setObject", cause);
			}
		}

		public void setShort(short value)
			throws NXJDataSetterException
		{
			try {
				rowUpdater.updateShort(colIndex, value);
			} catch (Exception cause) {
				throw composeDataSetterException("setShort", cause);
			}
		}

		public void setInt(int value)
			throws NXJDataSetterException
		{
			try {
				rowUpdater.updateInt(colIndex, value);
			} catch (Exception cause) {
				throw composeDataSetterException("setInt", cause);
			}
		}

		public void setLong(long value)
			throws NXJDataSetterException
		{
			try {
				rowUpdater.updateLong(colIndex, value);
			} catch (Exception cause) {
				throw composeDataSetterException("setLong", cause);
			}
		}

		public void setFloat(float value)
			throws NXJDataSetterException
		{
			try {
				rowUpdater.updateFloat(colIndex, value);
			} catch (Exception cause) {
				throw composeDataSetterException("setFloat", cause);
			}
		}

		public void setDouble(double value)
			throws NXJDataSetterException
		{
			try {
				rowUpdater.updateDouble(colIndex, value);
			} catch (Exception cause) {
				throw composeDataSetterException("setDouble", cause);
			}
		}

		public void setBigDecimal(BigDecimal value)
			throws NXJDataSetterException
		{
			try {
				rowUpdater.updateBigDecimal(colIndex, value);
			} catch (Exception cause) {
				throw composeDataSetterException("setBigDecimal", cause);
			}
		}

		public void setDate(Date value)
			throws NXJDataSetterException
		{
			try {
				rowUpdater.updateDate(colIndex, value);
			} catch (Exception cause) {
				throw composeDataSetterException("setDate", cause);
			}
		}

		public void setTime(Time value)
			throws NXJDataSetterException
		{
			try {
				rowUpdater.updateTime(colIndex, value);
			} catch (Exception cause) {
				throw composeDataSetterException("setTime", cause);
			}
		}

		public void setTimestamp(Timestamp value)
			throws NXJDataSetterException
		{
			try {
				rowUpdater.updateTimestamp(colIndex, value);
			} catch (Exception cause) {
				throw composeDataSetterException("setTimestamp", cause);
			}
		}

		public void setBoolean(boolean value)
			throws NXJDataSetterException
		{
			try {
				rowUpdater.updateBoolean(colIndex, value);
			} catch (Exception cause) {
				throw composeDataSetterException("setBoolean", cause);
			}
		}

		public void setByte(byte value)
			throws NXJDataSetterException
		{
			try {
				rowUpdater.updateByte(colIndex, value);
			} catch (Exception cause) {
				throw composeDataSetterException("setByte", cause);
			}
		}

		public void setBytes(byte[] value)
			throws NXJDataSetterException
		{
			try {
				rowUpdater.updateBytes(colIndex, value);
			} catch (Exception cause) {
				throw composeDataSetterException("setBytes", cause);
			}
		}

		/**
		 * Reads targetVar to name the column, so it must be called only while a column is being
		 * collected.
		 */
		private NXJDataSetterException
		composeDataSetterException(
			String dataSetterName,
			Exception cause)
		{
			NXJSessionContext sessionContext =
				CustomRelationalTargetConnection.this.
					parentDataConnection.getSessionContext();
			return new NXJDataSetterException(
				sessionContext,
				sessionContext.us$getMessage(
					"ERROR_SETTING_DATA_VALUE",
					new Object[]
					{
						targetVar.getTargetColumnName(),
						dataSetterName
					}),
				cause);
		}
	}

	/**
	 * Mirror of DataCollector for reads: for each bound slot it records the row, column index and
	 * variable. Then it passes itself to the variable's fetch setter, which pulls the value
	 * through one of the typed getters below.
	 */
	private final class
	DataPusher
		implements NXJDataGetter
	{
		private NXJTargetVariable
			targetVariable;

		private NXJRelationalTargetRow
			rowToPush;

		private int
			colIndex;

		/**
		 * Copies every bound column of the row into its variable, in slot order. A failure on one
		 * column stops the pass, so earlier slots already hold the new row's values and later
		 * slots keep their old ones.
		 */
		private void
		populateTargetVariablesFromRow(NXJRelationalTargetRow rowToPush)
			throws NXJDataConnectionException
		{
			NXJTargetVariable[] targetVariables =
				CustomRelationalTargetConnection.this.targetVariableList;

			this.rowToPush = rowToPush;

			for (int i = 0; i < targetVariables.length; ++i) {
				NXJTargetVariable targetVariable = targetVariables[i];
				if (targetVariable == null)
					continue;

				colIndex = i;
				this.targetVariable = targetVariable;
				try {
					targetVariable.us$setFetchValue(this);
				} catch (NXJDataGetterException cause) {
					throw cause;
				}
			}

			// Reset after a full pass so no row stays referenced between calls.
			colIndex = 0;
			this.targetVariable = null;
			this.rowToPush = null;
		}

		/**
		 * Asks the row about the current column, typically after the variable has read it with a
		 * typed getter.
		 */
		public boolean wasNull()
			throws NXJDataGetterException
		{
			try {
				return rowToPush.wasNull(colIndex);
			} catch (Exception cause) {
				throw composeDataGetterException("wasNull", cause);
			}
		}

		/**
		 * Each typed getter reads the current column of the current row, and a failure is rethrown
		 * naming the column and the getter.
		 */
		public String getString()
			throws NXJDataGetterException
		{
			try {
				return rowToPush.getString(colIndex);
			} catch (Exception cause) {
				throw composeDataGetterException("getString", cause);
			}
		}

		public Object getObject()
			throws NXJDataGetterException
		{
			try {
				return rowToPush.getObject(colIndex);
			} catch (Exception cause) {
				throw composeDataGetterException("getObject", cause);
			}
		}

		public short getShort()
			throws NXJDataGetterException
		{
			try {
				return rowToPush.getShort(colIndex);
			} catch (Exception cause) {
				throw composeDataGetterException("getShort", cause);
			}
		}

		public int getInt()
			throws NXJDataGetterException
		{
			try {
				return rowToPush.getInt(colIndex);
			} catch (Exception cause) {
				throw composeDataGetterException("getInt", cause);
			}
		}

		public long getLong()
			throws NXJDataGetterException
		{
			try {
				return rowToPush.getLong(colIndex);
			} catch (Exception cause) {
				throw composeDataGetterException("getLong", cause);
			}
		}

		public float getFloat()
			throws NXJDataGetterException
		{
			try {
				return rowToPush.getFloat(colIndex);
			} catch (Exception cause) {
				throw composeDataGetterException("getFloat", cause);
			}
		}

		public double getDouble()
			throws NXJDataGetterException
		{
			try {
				return rowToPush.getDouble(colIndex);
			} catch (Exception cause) {
				throw composeDataGetterException("getDouble", cause);
			}
		}

		public BigDecimal getBigDecimal()
			throws NXJDataGetterException
		{
			try {
				return rowToPush.getBigDecimal(colIndex);
			} catch (Exception cause) {
				throw composeDataGetterException("getBigDecimal", cause);
			}
		}

		public Date getDate()
			throws NXJDataGetterException
		{
			try {
				return rowToPush.getDate(colIndex);
			} catch (Exception cause) {
				throw composeDataGetterException("getDate", cause);
			}
		}

		public Time getTime()
			throws NXJDataGetterException
		{
			try {
				return rowToPush.getTime(colIndex);
			} catch (Exception cause) {
				throw composeDataGetterException("getTime", cause);
			}
		}

		public Timestamp getTimestamp()
			throws NXJDataGetterException
		{
			try {
				return rowToPush.getTimestamp(colIndex);
			} catch (Exception cause) {
				throw composeDataGetterException("getTimestamp", cause);
			}
		}

		public boolean getBoolean()
			throws NXJDataGetterException
		{
			try {
				return rowToPush.getBoolean(colIndex);
			} catch (Exception cause) {
				throw composeDataGetterException("getBoolean", cause);
			}
		}

		public byte getByte()
			throws NXJDataGetterException
		{
			try {
				return rowToPush.getByte(colIndex);
			} catch (Exception cause) {
				throw composeDataGetterException("getByte", cause);
			}
		}

		public byte[] getBytes()
			throws NXJDataGetterException
		{
			try {
				return rowToPush.getBytes(colIndex);
			} catch (Exception cause) {
				throw composeDataGetterException("getBytes", cause);
			}
		}

		/**
		 * Reads the current targetVariable to name the column, so it is valid only during
		 * populateTargetVariablesFromRow.
		 */
		private NXJDataGetterException
		composeDataGetterException(
			String dataGetterName,
			Exception cause)
		{
			NXJSessionContext sessionContext =
				CustomRelationalTargetConnection.this.
					parentDataConnection.getSessionContext();
			return new NXJDataGetterException(
				sessionContext,
				sessionContext.us$getMessage(
					"ERROR_GETTING_DATA_VALUE",
					new Object[]
					{
						targetVariable.getTargetColumnName(),
						dataGetterName
					}),
				cause);
		}
	}

	public String generateSearchCondition(NXJTargetVariable targetVariable, NXJSearchRange[] searchRanges, ArrayList columnSearchRanges) {
		return null;
	}

    public String getLastSqlWhereClause() {
        return null;
    }

    public String getSqlWhereClause(NXJMasterRelationshipExpression[] relationshipExpressions, String sqlWhereClause) {
        return null;
    }

	/**
	 * Exposes the controller fixed at construction, the same one every operation here uses.
	 */
	public NXJRelationalTargetController getTargetController() {return targetController;}
}
