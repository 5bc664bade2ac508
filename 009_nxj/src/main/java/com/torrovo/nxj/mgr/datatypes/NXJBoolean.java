package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJIllegalOperandException;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.util.Trace;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The NXJBoolean class is the base class for all NXJ Boolean data type classes.
 **/

public class NXJBoolean extends NXJVariable implements Cloneable, NullableBooleanVariable {

	protected boolean value;

	protected NXJBoolean() {
		// not meant to be instantiated without a container
		throw new IllegalStateException();
	}

	public NXJBoolean(NXJContainer parent, String name, boolean multiValued, boolean instanceBacked) {
		super(parent, name, multiValued, instanceBacked);
		// Starts as NULL rather than false, so a fresh variable reports NULL until something is
		// stored.
		setNull();
	}

	@Override
	public short getType() {
		return 3;
	}

	/**
	 * Reports the current boolean value
	 * 
	 * @throws NXJNullValueException if the value is currently NULL
	 */
	@Override
	public boolean getBooleanValue() throws NXJNullValueException {
		if (this.dbNull)
			throw new NXJNullValueException("getBooleanValue");
		return this.value;
	}

	/**
	 * Returns primitive {@code boolean} value of the boolean column
	 * 
	 * @see #getBooleanValue()
	 */
	public boolean getBoolean() throws NXJNullValueException {
		return getBooleanValue();
	}

	/**
	 * Returns string version of the value
	 * 
	 * @return "YES" or "NO" or {@code null} if the value is currently NULL
	 */
	@Override
	public String toString() {
		if (isNull())
			return null;
		else
			return this.value ? "YES" : "NO";
	}

	/**
	 * This retrieves the value of the NXJ variable. The return type is boolean
	 * rather than an object.
	 */

	public boolean getValue() {
		// Returns the raw field with no NULL check; a NULL variable yields false.
		return this.value;
	}

	/**
	 * This returns a string type name that identifies this class.
	 */

	public String getDataType() {
		return "BOOL";
	}

	/**
	 * Sets the variable from a string value, wrapped in a value change.
	 * 
	 * @param sourceValue is the string to be parsed.
	 */

	private void us$setValueFromDebugger(String sourceValue)
			throws com.torrovo.nxj.mgr.NXJIllegalOperandException {
		boolean change = us$beginValueChange();
		try {
			parseStringBooleanValue(sourceValue);
		} finally {
			// us$endValueChange runs even when parsing throws, keeping begin and end paired.
			us$endValueChange(change);
		}
	}

	/**
	 * Parses a string in an attempt to get a boolean value for it.
	 * 
	 * @param sourceValue is the value to be parsed.
	 * 
	 * @return a boolean value that corresponds to the value of the string.
	 * @throws NXJIllegalOperandException if the string cannot be parsed.
	 */

	public static boolean parseValue(String sourceValue) throws NXJIllegalOperandException {
		// Matching ignores case and accepts only NO, N, FALSE, F or YES, Y, TRUE, T; anything
		// else, including an empty string, throws with the session's BAD_BOOLEAN message.
		if (sourceValue.equalsIgnoreCase("NO") || sourceValue.equalsIgnoreCase("N")
				|| sourceValue.equalsIgnoreCase("FALSE") || sourceValue.equalsIgnoreCase("F"))
			return false;
		else if (sourceValue.equalsIgnoreCase("YES") || sourceValue.equalsIgnoreCase("Y")
				|| sourceValue.equalsIgnoreCase("TRUE") || sourceValue.equalsIgnoreCase("T"))
			return true;
		NXJSession session = NXJSession.us$findSession();
		throw new NXJIllegalOperandException(session.us$getMessage("BAD_BOOLEAN"));

	}

	/**
	 * Called to set the variable to a value specified as a string. A null value
	 * string sets the variable to NULL.
	 * 
	 * @param sourceValue is the value to be parsed.
	 */

	public void parseStringBooleanValue(String sourceValue) throws NXJIllegalOperandException {
		// A string recognised as the null value string sets NULL before parsing is tried, so it is
		// never rejected as a bad boolean.
		if (NXJType.isNullValueString(sourceValue))
			setNull();
		else
			us$storeValue(false, parseValue(sourceValue));
	}

	/**
	 * Called to clear the class instance. If the session defines a boolean
	 * "clear add value", the variable is set to it; otherwise it is set to NULL.
	 */

	@Override
	public void clearValue() {
		// A session-level clear value, when set, replaces NULL as the cleared state.
		Boolean clearAddValue = getSession().getClearAddBooleanValue();
		if (clearAddValue != null)
			us$storeValue(false, clearAddValue);
		else
			setNull();
	}

	/**
	 * Sets the boolean value to NULL.
	 */

	@Override
	public void setNull() {
		// NULL is stored with value false, so the raw value read through getValue() is false while
		// the variable is NULL.
		us$storeValue(true, false);
	}

	/**
	 * Internal method to store a value and notify listeners if the value has
	 * changed.
	 */

	private void us$storeValue(boolean newDbNull, boolean newValue) {
		// Skips both the store and the change notification when null-state and value are
		// unchanged, except while fetching, when listeners are notified even for an identical
		// value.
		if (dbNull == newDbNull && value == newValue && !us$isFetch())
			return;
		value = newValue;
		dbNull = newDbNull;
		us$notifyValueChanged();
	}
	
	/**
	 * Called to set the variable to a value that is being returned by evaluating an
	 * expression or method call. A null register or a register holding NULL sets
	 * the variable to NULL. The register is freed afterwards.
	 *
	 * @param reg is a register containing the source value.
	 * @return a pointer to the target variable.
	 */

	public Nullable assign(Register reg) throws NXJIllegalOperandException {
		if (reg == null)
			setNull();
		else {
		    try {
    			if (reg.isNull())
    				setNull();
    			else
    				us$storeValue(false, reg.isTrue());
		    } finally {
		        // The register is freed even when isNull() or isTrue() throws.
		        reg.free();
		    }
		}
		return this;
	}

	/**
	 * Passes the current value to the given data setter.
	 */

	public void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException {
		if (dbNull)
			setter.setNull();
		else
			setter.setBoolean(value);
	}

	/**
	 * Helper function used by the JDBC layer to set query parameters with values
	 * extracted from boolean variables.
	 * 
	 * @param statement  is the statement whose parameter is to be set.
	 * @param paramIndex is the index of the parameter to be set.
	 */

	public void us$setSqlParameterValue(PreparedStatement statement, int paramIndex) throws SQLException {
		if (dbNull) {
			Trace.trace((short) 23, 8, "NXJFloat:Parameter #" + paramIndex + " --> null");
			statement.setNull(paramIndex, java.sql.Types.BIT);
		} else {
			Trace.trace((short) 23, 8, "NXJFloat:Parameter #" + paramIndex + " --> " + value);
			statement.setBoolean(paramIndex, this.value);
		}
	}

	protected String getDisplayFormatter() {
		return NXJSession.us$findSession().us$getBooleanFormatter();
	}

	/**
	 * This returns a text version of the variable's value using the default
	 * boolean format.
	 *
	 * @return the value coerced to a string.
	 */

	@Override
	public String getDisplayValue() { // virtual override
		return dbNull ? getNullDisplayValue()
				: NXJType.formatBooleanValue("default", value);
	}

	@Override
	public String us$formatNonCurrentDisplayValue(Register copyVar) {
		return copyVar.isNull() ? getNullDisplayValue()
				: NXJType.formatBooleanValue("default", copyVar.getBooleanValue());
	}

	/**
	 * This sets the value of the NXJ boolean variable from the data source.
	 */

	public void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException {
		boolean newValue = getter.getBoolean();

		// getter.wasNull() is consulted only when the read gave false, because a NULL column reads
		// back as false; a true result is always a real value.
		if (!newValue && getter.wasNull())
			setNull();
		else
			us$storeValue(false, newValue);
	}

	/**
	 * This re-reads the specified column and rechecks it. If the value read is
	 * different to the current value, then the caller is notified using a false
	 * return value and the new value is stored.
	 */

	@Override
	protected boolean us$rereadAndVerifyCheck(NXJDataGetter getter) throws NXJDataConnectionException {

		boolean newValue = getter.getBoolean();
		boolean newDbNull = getter.wasNull();
		boolean retval;

		MultiValuedVariableData mvvd = us$getMultiValuedVarDataInCurrentRecord();
		// Returns false when the NULL state differs from the selected-set copy, true when both are
		// NULL, otherwise compares the booleans; on a mismatch the re-read value replaces both the
		// selected-set copy and the current value.
		if (newDbNull != mvvd.value.isNull())
			retval = false;
		else if (newDbNull)
			retval = true;
		else
			retval = (newValue == mvvd.value.getBooleanValue());

		if (!retval) {
			// The selected-set copy is updated before the store, so listeners notified by
			// us$storeValue already see a matching original value and isModified() reports false.
			pushValueToSelectedSet(newDbNull, newValue);
			us$storeValue(newDbNull, newValue);
		}

		return retval;

	}
	
	private void pushValueToSelectedSet(boolean newDbNull, boolean newValue) {
        MultiValuedVariableData mvvd = us$getMultiValuedVarDataInCurrentRecord();
        if (newDbNull) {
            mvvd.value.setNull();
        } else {
            mvvd.value.load(newValue);
        }	    
	}

	@Override
	protected void us$setOriginalValue(Register copyVar) {
	    // A missing register is treated the same as one holding NULL.
	    boolean isNull = copyVar == null || copyVar.isNull();
        pushValueToSelectedSet(isNull, isNull ? false : copyVar.getBooleanValue());
	}

	/**
	 * This retrieves the value of the NXJ variable, returning it as an object
	 * rather than as a native Java type.
	 */

	public Object getValueAsObject() {
		return new Boolean(value);
	}

	@Override
	public boolean equals(Object other) {
		// A null argument compares equal only when this variable is NULL.
		if (other == null)
			return isNull();
		// A result of 0 or 1 from equalsHelper decides the answer; any other result falls through
		// to the raw value comparison.
		switch (equalsHelper(other)) {
		case 0:
			return true;
		case 1:
			return false;
		}

		if (other instanceof NXJBoolean) {
			// Only the raw values are compared here.
			return value == ((NXJBoolean) other).value;
		}
		
		return false;
	}
	
    public boolean isModified() {
        MultiValuedVariableData mvvd = us$getMultiValuedVarDataInCurrentRecord();
        if (dbNull != mvvd.value.isNull())
            return true;
        // Both are NULL at this point, so the stored booleans are not compared.
        if (dbNull)
            return false;

        return value != mvvd.value.getBooleanValue();
    }
}
