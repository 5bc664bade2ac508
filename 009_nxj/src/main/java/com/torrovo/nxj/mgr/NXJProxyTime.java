package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.nxj.mgr.datatypes.MultiValuedVariableData;
import com.torrovo.nxj.mgr.datatypes.NXJTimestamp;
import com.torrovo.nxj.mgr.datatypes.NXJType;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.Register;

import java.lang.reflect.Field;
import java.sql.Time;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Abstract base class for each of the generated time proxies (java.sql.Time fields).
 */
public abstract class NXJProxyTime extends NXJProxy {
    /**
     * Creates a time proxy.
     */
    public NXJProxyTime(NXJContainer container, Field field, boolean nullable) {
        // The nullable flag is handed to NXJProxy; null handling in this class instead rests on
        // the field holding a null Time reference.
        super(container,field,nullable);
    }

    /**
     * Subclasses read and write a java.sql.Time field reflectively; a null reference is how this
     * proxy represents SQL NULL.
     */
    protected abstract Time getValue() throws IllegalAccessException;
    /**
     * Setting null is how SQL NULL is stored; assign, the data source read and setNull all pass
     * nulls through here.
     */
    protected abstract void setValue(Time val) throws IllegalAccessException;

    /**
     * Sets the time proxy to null.
     */
    public void setNull() {
        // As in every method here, only the access failure's text is kept, not the exception as
        // cause.
        try {
            setValue(null);
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Is the time proxy currently null?
     * 
     * @return <code>true</code> if the value of the time is <code>null</code>, otherwise <code>false</code>
     */
    public boolean isNull() {
        try {
            final Time val = getValue();
            return (val == null);
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * The register's Time is stored as given; whether it can be null depends on Register.getTime.
     */
    public Nullable assign(Register src) throws NXJIllegalOperandException {
        try {
            setValue(src.getTime());
            return this;
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * The register gets the field's Time reference, null included.
     */
    public void storeToRegister(Register register) {
        try {
            register.load(getValue());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    public String us$formatNonCurrentDisplayValue(Register register) {
        // The register's timestamp is formatted with the "default" time format, and the proxy's
        // own null state is not consulted.
        return NXJType.formatTimeValue("default",register.us$getNXJTimestamp());
    }

    /**
     * Sets the value of this proxy into the <code>NXJDataSetter</code> for use in data layer operations.
     * 
     * @param setter the <code>NXJDataSetter</code> to use to record the value
     * @throws NXJDataConnectionException see
     * @see NXJDataSetter#setNull()
     * @see NXJDataSetter#setTime(java.sql.Time)
     */
    public void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException {
        try {
            // The value is read once so the null test and the send use the same reference.
            Time val = getValue();
            if (val == null) {
                // A null Time is sent as an explicit null so the setter never receives a null
                // reference to unwrap.
                setter.setNull();
            } else {
               setter.setTime(val);
            }
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Sets the value of this proxy into the <code>PreparedStatement</code> for use in data layer SQL operations.
     * Will send a null if the current value of the time is <code>null</code>.
     * 
     * @param stmt the <code>PreparedStatement</code> whose parameter to set
     * @param index index of the parameter to set
     * @throws SQLException see
     * @see PreparedStatement#setNull(int,int)
     * @see PreparedStatement#setTime(int,java.sql.Time)
     */
    public void us$setSqlParameterValue(PreparedStatement stmt,int index) throws SQLException {
        try {
            Time val = getValue();
            if (val == null) {
                // Types.TIME tells the driver the SQL type of the null parameter, which some
                // drivers need in order to bind it.
                stmt.setNull(index,Types.TIME);
            } else {
                stmt.setTime(index,val);
            }
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Sets the value of this proxy from the <code>NXJDataGetter</code> during data read operations.
     * 
     * @param getter the <code>NXJDataGetter</code> to use to retrieve the value
     * @throws NXJDataConnectionException see
     * @see NXJDataGetter#getTime()
     */
    public void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException {
        try {
            // A NULL column arrives as a null Time and is stored as-is, so no wasNull check is
            // needed here.
            setValue(getter.getTime());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Compares the value returned from the <code>NXJDataGetter</code> with the value from the multivalued variable data.
     * If they are not the same, the multivalued variable data is updated and the value in the proxy is set too.
     * 
     * @param getter the <code>NXJDataGetter</code> to use to retrieve the value
     * @throws NXJDataConnectionException see
     * @see NXJDataGetter#getTime()
     */
    protected boolean us$rereadAndVerifyCheck(NXJDataGetter getter) throws NXJDataConnectionException {
        // A NULL column arrives as a null Time, so no wasNull call is made.
        Time val = getter.getTime();
        boolean isNull = val == null;
        // The millisecond value is taken once so the comparison and the reload below use the same
        // number; 0 is only a placeholder when the value is null.
        long valTime = isNull ? 0 : val.getTime();
        // Stays true for two nulls; only a null mismatch or differing milliseconds make it false.
        boolean equal = true;
        
        // The record data holds the value that was read before, which the reread is checked
        // against.
        final MultiValuedVariableData m = us$getMultiValuedVarDataInCurrentRecord();
        
        if (isNull != m.value.isNull()) { // different if one is null and the other isn't
            equal = false;
        } else {
            if (isNull) {
                // they're both null so they are the same
            } else {
                // they're both not null so compare them
                equal = (valTime == m.value.us$getTimeInMilliseconds());
            }
        }
        
        // at this point, "equal" will be true if the values in the database and multivalued variable data are the same
        if (!equal) {
            // On a mismatch both the record data and the field take what the data source holds
            // now, so a later check compares against the new value.
            if (isNull) {
                m.value.setNull();
                setNull();
            } else {
                // The multivalued data keeps an NXJTimestamp rather than the Time, so the
                // milliseconds are copied into a new one before loading.
                NXJTimestamp ts = new NXJTimestamp();
                // Milliseconds since the epoch, as java.sql.Time.getTime returns them, so the date
                // part of the Time is carried as well.
                ts.setTimestamp(valTime);
                m.value.us$loadTime(ts);
                try {
                    // The field keeps the Time that was just read, not a Time rebuilt from the
                    // NXJTimestamp.
                    setValue(val);
                } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
            }
        }
        
        return equal;
    }

    /**
     * Has this time been modified in the current record?
     * 
     * @return <code>true</code> if the current value of the time is different from the original value, otherwise <code>false</code>
     */
    public boolean isModified() {
        // fetch the multivalued variable data
        final MultiValuedVariableData mvv = us$getMultiValuedVarDataInCurrentRecord();
        // A null on one side only means modified; two nulls mean unmodified.
        try {
            final Time val = getValue();
            final boolean isNull = val == null;
            if (isNull != mvv.value.isNull()) {
                return true;
            }
            if (isNull) { // both are null
                return false;
            }
            // Time.equals also compares milliseconds, so the same rule as the reread check applies
            // here.
            return !val.equals(mvv.value.getTime());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Returns the proxy's value formatted for display.
     * 
     * @return formatted value
     */
    public String getDisplayValue() {
        try {
            // A null value is passed straight to NXJTimestamp.setTime; how that is formatted
            // depends on NXJTimestamp.
            return NXJType.formatTimeValue("default",new NXJTimestamp().setTime(getValue()));
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Returns what getValue returns, null for SQL NULL; no copy is made here.
     */
    public Object getValueAsObject() {
        try {
            return getValue();
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }
}
