package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.nxj.mgr.datatypes.MultiValuedVariableData;
import com.torrovo.nxj.mgr.datatypes.NXJNullValueException;
import com.torrovo.nxj.mgr.datatypes.NXJType;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.Register;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Abstract base class for each of the generated character proxies.
 */
public abstract class NXJProxyChar extends NXJProxy {
    /**
     * Creates a character proxy.
     */
    public NXJProxyChar(NXJContainer container, Field field, boolean nullable) {
        super(container,field,nullable);
    }

    /**
     * The field behind this proxy is a primitive char, so it can never hold null; subclasses
     * implement the reflective read, which may fail with IllegalAccessException.
     */
    protected abstract char getValue() throws IllegalAccessException;
    protected abstract void setValue(char val) throws IllegalAccessException;


    public Nullable assign(Register src) throws NXJIllegalOperandException {
        try {
            setValue(src.getCharValue());
            return this;
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    public void storeToRegister(Register register) {
        try {
            register.load(getValue());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * A char proxy never reports null, so the null branch is never taken here; the register's char
     * is formatted as a number, so 'A' shows as 65.
     */
    public String us$formatNonCurrentDisplayValue(Register register) {
        return isNull() ? getNullDisplayValue() : NXJType.formatNumericValue("default",register.getCharValue());
    }

    /**
     * Sets the value of this proxy into the <code>NXJDataSetter</code> for use in data layer operations.
     *
     * @param setter the <code>NXJDataSetter</code> to use to record the value
     * @throws NXJDataConnectionException see
     * @see NXJDataSetter#setInt(int)
     */
    public void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException {
        // The char travels to the data layer as its integer code, so 'A' is stored as 65; a
        // character column would need a different mapping.
        try {
            setter.setInt(getValue());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Sets the value of this proxy into the <code>PreparedStatement</code> for use in data layer SQL operations.
     *
     * @param stmt the <code>PreparedStatement</code> whose parameter to set
     * @param index index of the parameter to set
     * @throws SQLException see
     * @see PreparedStatement#setInt(int,int)
     */
    public void us$setSqlParameterValue(PreparedStatement stmt,int index) throws SQLException {
        try {
            stmt.setInt(index,getValue());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Sets the value of this proxy from the <code>NXJDataGetter</code> during data read operations.
     *
     * @param getter the <code>NXJDataGetter</code> to use to retrieve the value
     * @throws NXJDataConnectionException see
     * @see NXJDataGetter#getInt()
     * @see NXJDataGetter#wasNull()
     */
    public void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException {
        // getInt returns 0 for a SQL NULL, so wasNull is consulted only when the value is 0; a
        // non-zero value cannot have come from NULL.
        char val = (char)getter.getInt();
        if (val == 0 && getter.wasNull()) {
            // A NULL column clears the char proxy to 0.
            clearValue();
        } else {
            try {
                setValue(val);
            } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
        }
    }

    /**
     * Compares the value returned from the <code>NXJDataGetter</code> with the value from the multivalued variable data.
     * If they are not the same, the multivalued variable data is updated and the value in the proxy is set too.
     *
     * @param getter the <code>NXJDataGetter</code> to use to retrieve the value
     * @throws NXJDataConnectionException see
     * @see NXJDataGetter#getInt()
     * @see NXJDataGetter#wasNull()
     */
    protected boolean us$rereadAndVerifyCheck(NXJDataGetter getter) throws NXJDataConnectionException {
        // wasNull must be read right after getInt, before any other getter call, or it reports on
        // the wrong column.
        char val = (char)getter.getInt();
        boolean isNull = getter.wasNull();
        boolean equal = true;

        final MultiValuedVariableData m = us$getMultiValuedVarDataInCurrentRecord();

        if (isNull != m.value.isNull()) { // different if one is null and the other isn't
            equal = false;
        } else {
            if (isNull) {
                // they're both null so they are the same
            } else {
                // they're both not null so compare them
                equal = (val == m.value.getCharValue());
            }
        }

        // at this point, "equal" will be true if the values in the database and multivalued variable data are the same
        if (!equal) {
            // The multivalued data is updated before the proxy field, so both agree on the
            // database value afterwards; when the database value is null the proxy receives 0, the
            // value getInt returned.
            if (isNull) {
                m.value.setNull();
            } else {
                m.value.load(val);
            }
            try {
                setValue(val);
            } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
        }

        // False means the record changed underneath and both the stored original and the proxy now
        // hold the database value.
        return equal;
    }

    /**
     * Clears the value of the proxy.
     */
    public void clearValue() {
        try {
            // Zero is the cleared state, because a char field has no null.
            setValue((char)0);
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Can a character ever be null?
     *
     * @return always <code>false</code>
     */
    public boolean isNull() {
        return false;
    }

    /**
     * Has this character been modified in the current record?
     *
     * @return <code>true</code> if the current value of the character is different from the original value, otherwise <code>false</code>
     */
    public boolean isModified() {
        // fetch the multivalued variable data
        final MultiValuedVariableData mvv = us$getMultiValuedVarDataInCurrentRecord();

        final char multi;
        if (mvv.value.isNull()) {
            // A null original compares as 0, so a null original and a current value of 0 count as
            // unmodified.
            multi = (char)0;
        } else {
            multi = mvv.value.getCharValue();
        }
        try {
            return (multi != getValue());
        } catch (IllegalAccessException iae) {
            throw new IllegalStateException(iae.toString());
        }
    }

    /**
     * Returns the proxy's value formatted for display.
     *
     * @return formatted value
     */
    public String getDisplayValue() {
        try {
            return NXJType.formatNumericValue("default",getValue());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Throws a NXJNullValueException since character proxy always contain value.
     *
     * @see NXJNullValueException
     */
    public void setNull() {
        throw new NXJNullValueException(getName());
    }

    public Object getValueAsObject() {
        try {
            // Boxing is needed because callers receive a generic Object.
            return new Character(getValue());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

}
