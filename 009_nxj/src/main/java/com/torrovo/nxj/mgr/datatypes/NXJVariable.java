package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJDataView;
import com.torrovo.nxj.mgr.NXJForm;
import com.torrovo.nxj.mgr.NXJIllegalOperandException;
import com.torrovo.nxj.mgr.NXJMasterAddExpression;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJColumnSearchRange;
import com.torrovo.util.Trace;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Base class of the variables of the generated applications (NXJString, NXJDate, ... and the
 * fields). A variable belongs to a container (form, data view or section) and is found by
 * name in its data view's symbol table; it holds a nullable value of one NXJ type.
 * <br></br>
 * A multi-valued variable keeps its value per record of its data view's selected set (see
 * {@link MultiValuedDataController}); the record data also keeps the value the record had in
 * the data source, which tells whether the variable was modified. A target variable is bound
 * to a column of its data view's target table (us$linkToTargetColumn) and in find mode holds
 * search ranges (query by example).
 */
public abstract class NXJVariable implements NullableVariable, NXJTargetVariable, MultiValuedDataController {

	/** trace of the values variables bind as SQL parameters */
	public static boolean traceEnabled = Trace.isTraceEnabled((short) 23, 8);

	/** trace of the begin and end of the fields' event sections */
	public static boolean traceCodeSectionDebugEnabled = Trace.isTraceEnabled((short) 24, 8);

	/** the container (form, data view or section) that declares the variable */
	protected final NXJContainer container;

	/** the data view the variable belongs to */
	protected final NXJDataView containingDataView;

	/** true while the value is null */
	protected boolean dbNull = true;

	private String name;

	private String qualifiedName;

	private final boolean target;

	private boolean multiValued;

	/**
	 * Index of this variable's data within each record's data, passed to
	 * us$getMultiValuedDataInRecord.
	 */
	private int multivaluePosition;

	/**
	 * True while a script changes the value; begin and end save and restore it, so nested changes
	 * unwind correctly.
	 */
	private boolean changing;

	/**
	 * True only during us$setDataSourceValue in us$setFetchValue, so a fetched value does not mark
	 * the target row modified.
	 */
	private boolean fetching;

	/**
	 * The text the ranges were parsed from; null once they are set by setSearchRangeArray or
	 * cleared.
	 */
	private String searchRanges;

	private NXJSearchRange[] searchRangeArray;

	private NXJMasterAddExpression masterAddExpression;

	private String targetColumnName;

	private String sqlTypeName;

	/**
	 * Types.NULL means unbound; getSQLType then falls back to the SQL type of the NXJ type.
	 */
	private int sqlType = Types.NULL;

	/**
	 * -1 until us$linkToTargetColumn binds a column.
	 */
	private int dbType = -1;

	private int dbLength;

	private boolean partOfPrimaryKey;

	/**
	 * The record data of a variable without a current record, made on first use and kept.
	 */
	private MultiValuedVariableData singleRecordData;

	/** A variable of no container: a value of the type on its own (eg new NXJBinary(bytes)). */
	protected NXJVariable() {
		// With no container or data view, such a variable cannot reach a session: getSession and
		// the null display methods need a variable made with a container.
		container = null;
		containingDataView = null;
		target = false;
	}

	/**
	 * @param theContainer the form, data view or section that declares the variable
	 * @param theName the variable's name
	 * @param isTarget true if the variable binds to a column of the data view's target table
	 * @param isMultiValued true if the variable keeps a value per record
	 */
	protected NXJVariable(NXJContainer theContainer, String theName, boolean isTarget, boolean isMultiValued) {
		container = theContainer;
		// The container must already know its data view, since a target variable registers with it
		// next.
		containingDataView = theContainer.getContainingDataView();
		name = theName;
		target = isTarget;
		multiValued = isMultiValued;
		// A target variable is offered to its data view, which binds it to the column of its name.
		if (isTarget) containingDataView.us$addCandidateTargetVariable(this);
	}

	// ---------------------------------------------------------------- the value, per type

	public abstract short getType();

	public abstract String getDataType();

	public abstract void setNull();

	public abstract Nullable assign(Register register) throws NXJIllegalOperandException;

	public abstract String getDisplayValue();

	/** @return the display value of a record's value other than the current one */
	public abstract String us$formatNonCurrentDisplayValue(Register value);

	public abstract Object getValueAsObject();

	public abstract void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException;

	public abstract void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException;

	public abstract void us$setSqlParameterValue(PreparedStatement statement, int index) throws SQLException;

	/**
	 * Rereads the value from the data source and compares it with the value the record had;
	 * on a difference the record and the variable take the reread value.
	 * @return true if the values match
	 */
	protected abstract boolean us$rereadAndVerifyCheck(NXJDataGetter getter) throws NXJDataConnectionException;

	/** Sets the value the current record had in the data source. */
	protected abstract void us$setOriginalValue(Register value);

	/** @return true if the value differs from the value the current record had */
	public abstract boolean isModified();

	public boolean isNull() { return dbNull; }

	/** @return false: only an ANY variable can have no type */
	public boolean isUndefined() { return false; }

	/** Clears the variable to its "clear to add" value (null unless the session sets one). */
	public void clearValue() { setNull(); }

	/**
	 * Gives the variable the value of a new record: the value its master relationship sets for
	 * an added detail row, or else its clear-to-add value.
	 */
	public void assignClearAddValue() throws Exception {
		final NXJMasterAddExpression e = masterAddExpression;
		if (e == null) {
			clearValue();
		} else {
			// The result goes through a Register so assign converts it to this variable's type; a
			// result of the wrong type throws NXJIllegalOperandException.
			assign(new Register().load(e.evaluate()));
		}
	}

	public boolean getBooleanValue() throws NXJNullValueException { throw new NXJInvalidTypeException("getBooleanValue: " + getDataType()); }

	public long getLongValue() throws NXJNullValueException { throw new NXJInvalidTypeException("getLongValue: " + getDataType()); }

	public double getDoubleValue() throws NXJNullValueException { throw new NXJInvalidTypeException("getDoubleValue: " + getDataType()); }

	/** @return the value of a DATE, TIME or DATE_TIME variable, null when null */
	public NXJTimestamp us$getNXJTimestamp() { throw new NXJInvalidTypeException("us$getNXJTimestamp: " + getDataType()); }

	/**
	 * The first step of equals: 0 if both are null (equal), 1 if exactly one is null (not
	 * equal), -1 if both have values and the subclass compares them.
	 */
	protected int equalsHelper(Object other) {
		// A Nullable that is null counts as null like a Java null; any other object counts as a
		// value.
		final boolean otherNull = other == null || (other instanceof Nullable && ((Nullable) other).isNull());
		if (dbNull && otherNull) return 0;
		if (dbNull || otherNull) return 1;
		return -1;
	}

	/**
	 * An identity hash stays fixed while the value changes.
	 */
	public int hashCode() { return System.identityHashCode(this); }

	/** @return the text a null value shows: empty when the session suppresses null display, else its null character */
	public String getNullDisplayValue() {
		final NXJSession s = getSession();
		// eg with null character '*' a null shows "*".
		return s.us$suppressNullDisplay() ? "" : String.valueOf(s.getNullDisplayCharacter());
	}

	/** @return the text a null value shows in a field of a given length: the null character repeated */
	protected String formatNullDisplayValue(int length) {
		final NXJSession s = getSession();
		if (s.us$suppressNullDisplay()) return "";
		final char c = s.getNullDisplayCharacter();
		final StringBuffer b = new StringBuffer();
		// At least one character even for a length of 0 or less, eg length 3 with '*' gives "***".
		for (int i = 0; i < Math.max(length, 1); i++) b.append(c);
		return b.toString();
	}

	/** Takes the value a zoom form returned; a value of the wrong type is reported. */
	public void us$assignZoomValue(Register value) {
		try {
			assign(value);
		} catch (NXJIllegalOperandException e) {
			getSession().us$reportSystemError(e);
		}
	}

	// ---------------------------------------------------------------- change notification

	/**
	 * Marks a change of the value by a script as under way: while one is, the fields do not run
	 * their WHEN VALUE CHANGES section again.
	 * @return whether a change was already under way, for us$endValueChange
	 */
	public boolean us$beginValueChange() {
		// The previous state is returned so a nested change restores it instead of clearing the
		// flag.
		final boolean was = changing;
		changing = true;
		// A change the application makes to a target variable marks its data view's target row modified.
		if (target && !fetching && containingDataView != null && !containingDataView.us$inRereadAndVerify()) containingDataView.us$setTargetModified();
		return was;
	}

	public void us$endValueChange(boolean changeWasUnderWay) {
		changing = changeWasUnderWay;
	}

	public boolean us$isValueCurrentlyChanging() { return changing; }

	/** @return true while the variable takes a value fetched from the data source */
	protected boolean us$isFetch() { return fetching; }

	/** Called by the subclasses when the value changed; a variable of a record marks its data view modified. */
	public void us$notifyValueChanged() {
		// Only record and target variables mark the data view, so a variable of a form alone needs
		// no data view here.
		if (multiValued || target) containingDataView.us$setModified();
	}

	// ---------------------------------------------------------------- names and containers

	public String getName() { return name; }

	/** Renames the variable (a clash of names in the class hierarchy); the qualified name is rebuilt. */
	public void resetName(String newName) {
		name = newName;
		// Cleared so getQualifiedName builds it again from the new name.
		qualifiedName = null;
	}

	/** @return the name in a form, else the container's qualified name, ':' and the name */
	public String getQualifiedName() {
		// Form variables use the bare name, which is not cached.
		if (container instanceof NXJForm) return name;
		// eg container name "orders" and name "total" give "orders:total".
		if (qualifiedName == null) qualifiedName = container.getQualifiedContainerName() + ":" + name;
		return qualifiedName;
	}

	public NXJContainer getParentContainer() { return container; }

	public NXJDataView getContainingDataView() { return containingDataView; }

	public NXJSession getSession() { return containingDataView.getSession(); }

	// ---------------------------------------------------------------- records

	public boolean isMultiValued() { return multiValued; }

	public int us$getMultivaluePosition() { return multivaluePosition; }

	public void us$setMultivaluePosition(int position) { multivaluePosition = position; }

	public MultiValuedData us$createMultiValuedDataInstance() {
		final MultiValuedVariableData d = new MultiValuedVariableData(getType());
		us$saveToMultiValuedData(d);
		return d;
	}

	public void us$saveToMultiValuedData(MultiValuedData data) {
		final MultiValuedVariableData d = (MultiValuedVariableData) data;
		d.value.load((Nullable) this);
		d.mimeType = d.value.mimeType;
	}

	public void us$loadFromMultiValuedData(MultiValuedData data) {
		final MultiValuedVariableData d = (MultiValuedVariableData) data;
		try {
			// A record value of the wrong type is reported to the session rather than thrown.
			assign(new Register().loadCopy(d.value));
		} catch (NXJIllegalOperandException e) {
			getSession().us$reportSystemError(e);
		}
	}

	/**
	 * @return the record data of the current record, which holds the value the record had in
	 * the data source; a variable without records (or a data view without a current record)
	 * keeps its own
	 */
	protected MultiValuedVariableData us$getMultiValuedVarDataInCurrentRecord() {
		final NXJDataView dv = containingDataView;
		// In find mode no record's data is used.
		if (multiValued && !dv.isInFindMode()) {
			final int current = dv.getCurrentRecordNumber();
			// Record numbers count from 1; 0 or a number past the count, as in an empty selected
			// set, means no current record.
			if (current >= 1 && current <= dv.getRecordCount()) {
				final MultiValuedData d = dv.us$getMultiValuedDataInRecord(multivaluePosition, current);
				if (d instanceof MultiValuedVariableData) return (MultiValuedVariableData) d;
			}
		}
		// Kept after creation, so the original value survives between calls.
		if (singleRecordData == null) singleRecordData = new MultiValuedVariableData(getType());
		return singleRecordData;
	}

	// ---------------------------------------------------------------- target column

	public boolean us$isTarget() { return target; }

	/** @return the name of the column the variable would bind to: its own name */
	public String us$getCandidateTargetColumnName() { return name; }

	/**
	 * Binds the variable to a column of the target table, if the column's NXJ type can hold the
	 * variable's values: the same type, any type for STRING and TEXT variables and columns,
	 * numbers (NUMERIC, FLOAT, AMOUNT, BOOL) among each other, and dates and times among each
	 * other; an ANY variable binds to any column.
	 * @return true if the column was bound
	 */
	public boolean us$linkToTargetColumn(String columnName, String theSqlTypeName, short columnType, int theSqlType, int displaySize, boolean primaryKey) {
		final short t = getType();
		// eg a NUMERIC variable binds to a FLOAT or BOOL column and a STRING variable to any
		// column, but a DATE variable not to a NUMERIC column; on a mismatch nothing changes.
		if (!(t == 0 || t == columnType || isText(t) || isText(columnType)
			|| (isNumber(t) && isNumber(columnType)) || (isTemporal(t) && isTemporal(columnType))))
			return false;
		targetColumnName = columnName;
		sqlTypeName = theSqlTypeName;
		sqlType = theSqlType;
		dbType = columnType;
		dbLength = displaySize;
		partOfPrimaryKey = primaryKey;
		return true;
	}

	private static boolean isText(short t) { return t == NXJType.STRING || t == NXJType.TEXT; }

	private static boolean isNumber(short t) { return t == NXJType.NUMERIC || t == NXJType.FLOAT || t == NXJType.AMOUNT || t == NXJType.BOOL; }

	private static boolean isTemporal(short t) { return t == NXJType.DATE || t == NXJType.TIME || t == NXJType.DATE_TIME; }

	/**
	 * Before binding, the column name is the variable's own name.
	 */
	public String getTargetColumnName() { return targetColumnName == null ? name : targetColumnName; }

	public String getSQLTypeName() { return sqlTypeName; }

	/** @return the SQL type of the bound column, or the SQL type of the variable's NXJ type */
	public int getSQLType() {
		// A bound column's SQL type wins over the NXJ type's.
		if (sqlType != Types.NULL) return sqlType;
		switch (getType()) {
		case NXJType.NUMERIC: return Types.INTEGER;
		case NXJType.FLOAT: return Types.DOUBLE;
		case NXJType.BOOL: return Types.BIT;
		case NXJType.AMOUNT: return Types.DECIMAL;
		case NXJType.TEXT: return Types.LONGVARCHAR;
		case NXJType.DATE: return Types.DATE;
		case NXJType.TIME: return Types.TIME;
		case NXJType.DATE_TIME: return Types.TIMESTAMP;
		case NXJType.BINARY: return Types.LONGVARBINARY;
		// STRING, an ANY without a type and any other code bind as VARCHAR.
		default: return Types.VARCHAR;
		}
	}

	/** @return the NXJ type of the bound column, -1 when unbound */
	public int getDbType() { return dbType; }

	/** @return the display size of the bound column */
	public int getDbLength() { return dbLength; }

	public short getNXJType() { return getType(); }

	public boolean isPartOfPrimaryKey() { return partOfPrimaryKey; }

	public boolean isValueRetrievedDuringFetch() { return true; }

	/** @return "default": string columns match as the session's search mode says */
	public String getExplicitSearchMode() { return "default"; }

	/**
	 * Takes a fetched value; the variable notifies its dependants even if the value did not
	 * change. While the data view rereads the current row to verify it (before an update or
	 * delete), the value read is only compared with the value the record had, and a
	 * difference is reported to the data view.
	 */
	public void us$setFetchValue(NXJDataGetter getter) throws NXJDataConnectionException {
		final NXJDataView dv = containingDataView;
		// During reread-and-verify the fetch flag is not set and the normal fetch is skipped; a
		// mismatch is reported to the data view.
		if (dv != null && dv.us$inRereadAndVerify()) {
			if (!us$rereadAndVerifyCheck(getter)) dv.us$rereadAndVerifyFailureNotification();
			return;
		}
		// fetching keeps us$beginValueChange from marking the target row modified; finally clears
		// it even when the getter throws.
		fetching = true;
		try {
			us$setDataSourceValue(getter);
		} finally {
			fetching = false;
		}
	}

	public void us$setMasterRelationshipAddExpr(NXJMasterAddExpression expression) {
		masterAddExpression = expression;
	}

	// ---------------------------------------------------------------- search ranges

	/** @return the search ranges as entered, or null */
	public String getSearchRanges() { return searchRanges; }

	/**
	 * Sets the search ranges from their text. Alternatives are separated by the session's OR
	 * operator (eg "|"); an alternative is a value (equal), a value preceded by one of
	 * = != &lt;&gt; &lt; &lt;= &gt; &gt;=, or two values separated by the session's range
	 * operator (eg ".."), both ends included. A blank text clears the ranges.
	 * @exception NXJManagerRuntimeException if a value is not valid for the variable's type
	 */
	public void setSearchRanges(String text) {
		// A null or blank text clears both the text and the parsed ranges.
		if (text == null || text.trim().length() == 0) {
			clearSearchRanges();
			return;
		}
		final NXJSession s = getSession();
		final String or = s.getSearchOrOperator();
		final String range = s.getSearchRangeOperator();
		final ArrayList list = new ArrayList();
		// StringTokenizer treats each character of the OR operator as a separator and skips empty
		// alternatives, eg "1||3" gives 1 and 3.
		final StringTokenizer alternatives = new StringTokenizer(text, or);
		while (alternatives.hasMoreTokens()) {
			final String a = alternatives.nextToken().trim();
			if (a.length() == 0) continue;
			final int r = a.indexOf(range);
			// Only a range operator after some text makes a BETWEEN, eg "1..5" gives 1 to 5
			// inclusive; a leading ".." is not a range.
			if (r > 0) {
				list.add(new NXJSearchRange(NXJSearchRange.BETWEEN, operand(a.substring(0, r)), operand(a.substring(r + range.length()))));
			} else if (a.startsWith("<=") || a.startsWith(">=")) {
				// the data connections know no "or equal" operator: the two ranges are combined with OR
				list.add(new NXJSearchRange(a.charAt(0) == '<' ? NXJSearchRange.LESS : NXJSearchRange.GREATER, operand(a.substring(2)), null));
				// eg "<=5" gives LESS 5 and EQUAL 5, each with its own operand register.
				list.add(new NXJSearchRange(NXJSearchRange.EQUAL, operand(a.substring(2)), null));
			} else if (a.startsWith("<>") || a.startsWith("!=")) {
				list.add(new NXJSearchRange(NXJSearchRange.NOT_EQUAL, operand(a.substring(2)), null));
			} else if (a.startsWith("<")) {
				// Reached only after "<=", "<>" and "!=" were ruled out, so this is a plain less
				// than.
				list.add(new NXJSearchRange(NXJSearchRange.LESS, operand(a.substring(1)), null));
			} else if (a.startsWith(">")) {
				list.add(new NXJSearchRange(NXJSearchRange.GREATER, operand(a.substring(1)), null));
			} else if (a.startsWith("=")) {
				list.add(new NXJSearchRange(NXJSearchRange.EQUAL, operand(a.substring(1)), null));
			} else {
				list.add(new NXJSearchRange(NXJSearchRange.EQUAL, operand(a), null));
			}
		}
		// Text and array are set only after every alternative parsed, so a bad value throws first
		// and leaves the previous ranges in place.
		searchRanges = text;
		// Text made only of OR operators, eg "|", gives an empty array, and getColumnCondition
		// then adds no condition.
		searchRangeArray = (NXJSearchRange[]) list.toArray(new NXJSearchRange[list.size()]);
	}

	/** A search value: text converted to the variable's type; blank means null. */
	private Register operand(String text) {
		final String t = text.trim();
		final Register r = new Register(name);
		if (NXJType.isNullValueString(t)) {
			// A blank operand, eg the empty end of "1..", is a null value of the variable's type
			// and is not converted.
			r.type = getType();
			return r;
		}
		r.load(t);
		final short type = getType();
		try {
			// STRING and untyped ANY variables keep the text as loaded; other types convert it.
			if (type != 0 && type != NXJType.STRING) r.coerceValue(type);
		} catch (IllegalArgumentException e) {
			// text that is no value of the type: the user is told, as for a value typed in a field
			// (BAD_NUMERIC, BAD_FLOAT, BAD_AMOUNT, BAD_DATE, BAD_TIME, BAD_DATETIME: the types whose conversion throws this)
			throw new NXJIllegalOperandException(getSession().us$getMessage("BAD_" + NXJType.getNXJTypeName(type).replace("_", "")));
		}
		return r;
	}

	/** Sets the search ranges directly. */
	public void setSearchRangeArray(NXJSearchRange[] ranges) {
		searchRangeArray = ranges;
		// Ranges set directly have no text form, so the text is cleared.
		searchRanges = null;
	}

	/**
	 * The array itself, or null when there are no ranges.
	 */
	public NXJColumnSearchRange[] getSearchRangeArray() { return searchRangeArray; }

	public void clearSearchRanges() {
		searchRanges = null;
		searchRangeArray = null;
	}

	/** @return the search ranges find mode starts with (a generated variable may set some), or null */
	protected String us$getClearFindExpression() { return null; }

	/** Gives the variable the search ranges find mode starts with. */
	public void assignClearFindExpression() throws Exception {
		// A null find expression clears the ranges.
		setSearchRanges(us$getClearFindExpression());
	}

	/**
	 * The SQL condition of the search ranges on the bound column, built by the data view's
	 * target connection; with a parameter list the values are added to it as parameters.
	 */
	public String getColumnCondition(ArrayList sqlParameters) {
		final NXJSearchRange[] ranges = searchRangeArray;
		// No ranges, or an empty array, gives no condition.
		if (ranges == null || ranges.length == 0) return null;
		final NXJTargetConnection tc = containingDataView.us$getTargetConnection();
		// Without a target connection no condition is built either.
		if (tc == null) return null;
		return tc.generateSearchCondition(this, ranges, sqlParameters);
	}
}
