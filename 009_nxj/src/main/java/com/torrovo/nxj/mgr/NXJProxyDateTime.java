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
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Abstract base class for each of the generated datetime proxies.
 */
public abstract class NXJProxyDateTime extends NXJProxy {
    /**
     * Creates a datetime proxy.
     */
    public NXJProxyDateTime(NXJContainer container, Field field, boolean nullable) {
        // Nullability of this proxy rests on the Timestamp field holding a null reference.
        super(container,field,nullable);
    }

    /**
     * Subclasses read and write a java.sql.Timestamp field reflectively; null means SQL NULL.
     */
    protected abstract Timestamp getValue() throws IllegalAccessException;
    protected abstract void setValue(Timestamp val) throws IllegalAccessException;

    /**
     * Sets the datetime proxy to null.
     */
    public void setNull() {
        try {
            setValue(null);
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Is the datetime proxy currently null?
     * 
     * @return <code>true</code> if the value of the datetime is <code>null</code>, otherwise <code>false</code>
     */
    public boolean isNull() {
        try {
            final Timestamp val = getValue();
            return (val == null);
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    public Nullable assign(Register src) throws NXJIllegalOperandException {
        try {
            setValue(src.getTimestamp());
            return this;
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    public void storeToRegister(Register register) {
        try {
            register.load(getValue());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    public String us$formatNonCurrentDisplayValue(Register register) {
        return NXJType.formatDateTimeValue("default",register.us$getNXJTimestamp());
    }

    /**
     * Sets the value of this proxy into the <code>NXJDataSetter</code> for use in data layer operations.
     * 
     * @param setter the <code>NXJDataSetter</code> to use to record the value
     * @throws NXJDataConnectionException see
     * @see NXJDataSetter#setNull()
     * @see NXJDataSetter#setTimestamp(Timestamp)
     */
    public void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException {
        try {
            Timestamp val = getValue();
            if (val == null) {
                setter.setNull();
            } else {
               setter.setTimestamp(val);
            }
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Sets the value of this proxy into the <code>PreparedStatement</code> for use in data layer SQL operations.
     * Will send a null if the current value of the datetime is <code>null</code>.
     * 
     * @param stmt the <code>PreparedStatement</code> whose parameter to set
     * @param index index of the parameter to set
     * @throws SQLException see
     * @see PreparedStatement#setNull(int,int)
     * @see PreparedStatement#setTimestamp(int,java.sql.Timestamp)
     */
    public void us$setSqlParameterValue(PreparedStatement stmt,int index) throws SQLException {
        try {
            Timestamp val = getValue();
            if (val == null) {
                // Types.TIMESTAMP declares the SQL type of the null parameter for the driver.
                stmt.setNull(index,Types.TIMESTAMP);
            } else {
                stmt.setTimestamp(index,val);
            }
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Sets the value of this proxy from the <code>NXJDataGetter</code> during data read operations.
     * 
     * @param getter the <code>NXJDataGetter</code> to use to retrieve the value
     * @throws NXJDataConnectionException see
     * @see NXJDataGetter#getTimestamp()
     */
    public void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException {
        try {
            // A NULL column arrives as a null Timestamp and is stored directly, so no wasNull
            // check is required.
            setValue(getter.getTimestamp());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Compares the value returned from the <code>NXJDataGetter</code> with the value from the multivalued variable data.
     * If they are not the same, the multivalued variable data is updated and the value in the proxy is set too.
     * 
     * @param getter the <code>NXJDataGetter</code> to use to retrieve the value
     * @throws NXJDataConnectionException see
     * @see NXJDataGetter#getTimestamp()
     */
    protected boolean us$rereadAndVerifyCheck(NXJDataGetter getter) throws NXJDataConnectionException {
        Timestamp val = getter.getTimestamp();
        boolean isNull = val == null;
        boolean equal = true;
        
        final MultiValuedVariableData m = us$getMultiValuedVarDataInCurrentRecord();
        
        if (isNull != m.value.isNull()) { // different if one is null and the other isn't
            equal = false;
        } else {
            if (isNull) {
                // they're both null so they are the same
            } else {
                // they're both not null so compare them
                equal = val.equals(m.value.getTimestamp());
            }
        }
        
        // at this point, "equal" will be true if the values in the database and multivalued variable data are the same
        if (!equal) {
            if (isNull) {
                m.value.setNull();
                setNull();
            } else {
                // The value is wrapped in a fresh NXJTimestamp because the multivalued data stores
                // that type, not a java.sql.Timestamp.
                NXJTimestamp ts = new NXJTimestamp();
                ts.setTimestamp(val);
                m.value.us$loadDateTime(ts);
                try {
                    setValue(val);
                } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
            }
        }
        
        return equal;
    }

    /**
     * Has this datetime been modified in the current record?
     * 
     * @return <code>true</code> if the current value of the datetime is different from the original value, otherwise <code>false</code>
     */
    public boolean isModified() {
        // fetch the multivalued variable data
        final MultiValuedVariableData mvv = us$getMultiValuedVarDataInCurrentRecord();
        try {
            final Timestamp val = getValue();
            final boolean isNull = val == null;
            if (isNull != mvv.value.isNull()) {
                return true;
            }
            if (isNull) { // both are null
                return false;
            }
            // Same Timestamp.equals rule as the reread check, nanoseconds included.
            return !val.equals(mvv.value.getTimestamp());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Returns the proxy's value formatted for display.
     * 
     * @return formatted value
     */
    public String getDisplayValue() {
        try {
            return NXJType.formatDateTimeValue("default",new NXJTimestamp().setTimestamp(getValue()));
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    public Object getValueAsObject() {
        try {
            return getValue();
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }
    
    public void addYears(int val) {
        try {
            // The field's Timestamp object is changed in place through storeTimestamp and setValue
            // is never called, so any other holder of the same object sees the change; a null
            // value is handed straight to NXJTimestamp.
            Timestamp ts = getValue();
            NXJTimestamp ntso = new NXJTimestamp().setTimestamp(ts);
            ntso.addYears(val);
            ntso.storeTimestamp(ts);
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    public void addMonths(int val) {
        try {
            // Changes the field's Timestamp in place, as addYears does; calendar handling of short
            // months is up to NXJTimestamp.
            Timestamp ts = getValue();
            NXJTimestamp ntso = new NXJTimestamp().setTimestamp(ts);
            ntso.addMonths(val);
            ntso.storeTimestamp(ts);
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    public void addDays(int val) {
        try {
            // Changes the field's Timestamp in place, as addYears does.
            Timestamp ts = getValue();
            NXJTimestamp ntso = new NXJTimestamp().setTimestamp(ts);
            ntso.addDays(val);
            ntso.storeTimestamp(ts);
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    public void addHours(int val) {
        try {
            // Changes the field's Timestamp in place, as addYears does.
            Timestamp ts = getValue();
            NXJTimestamp ntso = new NXJTimestamp().setTimestamp(ts);
            ntso.addHours(val);
            ntso.storeTimestamp(ts);
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    public void addMinutes(int val) {
        try {
            // Changes the field's Timestamp in place, as addYears does.
            Timestamp ts = getValue();
            NXJTimestamp ntso = new NXJTimestamp().setTimestamp(ts);
            ntso.addMinutes(val);
            ntso.storeTimestamp(ts);
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    public void addSeconds(int val) {
        try {
            // Changes the field's Timestamp in place, as addYears does.
            Timestamp ts = getValue();
            NXJTimestamp ntso = new NXJTimestamp().setTimestamp(ts);
            ntso.addSeconds(val);
            ntso.storeTimestamp(ts);
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * This is a public accessor that wraps the reflective getter and returns the field's own
     * object, not a copy.
     */
    public Timestamp getTimestamp() {
        try {
            return getValue();
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }
    /**
     * Passing null here makes the proxy null, because null is how this class records SQL NULL.
     */
    public void setTimestamp(Timestamp ts) {
        try {
            setValue(ts);
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }
}
