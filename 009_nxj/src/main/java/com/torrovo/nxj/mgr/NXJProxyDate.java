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
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Abstract base class for each of the generated date proxies.
 */
public abstract class NXJProxyDate extends NXJProxy {
    /**
     * Creates a date proxy.
     */
    public NXJProxyDate(NXJContainer container, Field field, boolean nullable) {
        // The nullable flag is handed to NXJProxy; null handling in this class instead rests on
        // the field holding a null Date reference.
        super(container,field,nullable);
    }

    /**
     * Subclasses read and write a java.sql.Date field reflectively; a null reference is how this
     * proxy represents SQL NULL.
     */
    protected abstract Date getValue() throws IllegalAccessException;
    protected abstract void setValue(Date val) throws IllegalAccessException;

    /**
     * Sets the date proxy to null.
     */
    public void setNull() {
        try {
            setValue(null);
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Is the date proxy currently null?
     * 
     * @return <code>true</code> if the value of the date is <code>null</code>, otherwise <code>false</code>
     */
    public boolean isNull() {
        try {
            final Date val = getValue();
            return (val == null);
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    public Nullable assign(Register src) throws NXJIllegalOperandException {
        try {
            setValue(src.getDate());
            return this;
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    public void storeToRegister(Register register) {
        try {
            register.load(getValue());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    public String us$formatNonCurrentDisplayValue(Register register) {
        // The register's timestamp is formatted with the "default" date format, and the proxy's
        // own null state is not consulted.
        return NXJType.formatDateValue("default",register.us$getNXJTimestamp());
    }

    /**
     * Sets the value of this proxy into the <code>NXJDataSetter</code> for use in data layer operations.
     * 
     * @param setter the <code>NXJDataSetter</code> to use to record the value
     * @throws NXJDataConnectionException see
     * @see NXJDataSetter#setNull()
     * @see NXJDataSetter#setDate(java.sql.Date)
     */
    public void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException {
        try {
            Date val = getValue();
            if (val == null) {
                // A null Date is sent as an explicit null so the setter never receives a null
                // reference to unwrap.
                setter.setNull();
            } else {
               setter.setDate(val);
            }
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Sets the value of this proxy into the <code>PreparedStatement</code> for use in data layer SQL operations.
     * Will send a null if the current value of the date is <code>null</code>.
     * 
     * @param stmt the <code>PreparedStatement</code> whose parameter to set
     * @param index index of the parameter to set
     * @throws SQLException see
     * @see PreparedStatement#setNull(int,int)
     * @see PreparedStatement#setDate(int,java.sql.Date)
     */
    public void us$setSqlParameterValue(PreparedStatement stmt,int index) throws SQLException {
        try {
            Date val = getValue();
            if (val == null) {
                // Types.DATE tells the driver the SQL type of the null parameter, which some
                // drivers need in order to bind it.
                stmt.setNull(index,Types.DATE);
            } else {
                stmt.setDate(index,val);
            }
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Sets the value of this proxy from the <code>NXJDataGetter</code> during data read operations.
     * 
     * @param getter the <code>NXJDataGetter</code> to use to retrieve the value
     * @throws NXJDataConnectionException see
     * @see NXJDataGetter#getDate()
     */
    public void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException {
        try {
            // A NULL column arrives as a null Date and is stored as-is, so no wasNull check is
            // needed here.
            setValue(getter.getDate());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Compares the value returned from the <code>NXJDataGetter</code> with the value from the multivalued variable data.
     * If they are not the same, the multivalued variable data is updated and the value in the proxy is set too.
     * 
     * @param getter the <code>NXJDataGetter</code> to use to retrieve the value
     * @throws NXJDataConnectionException see
     * @see NXJDataGetter#getDate()
     */
    protected boolean us$rereadAndVerifyCheck(NXJDataGetter getter) throws NXJDataConnectionException {
        Date val = getter.getDate();
        boolean isNull = val == null;
        // The millisecond value is taken once so the comparison and the reload below use the same
        // number; 0 is only a placeholder when the value is null.
        long valTime = isNull ? 0 : val.getTime();
        boolean equal = true;
        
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
            if (isNull) {
                m.value.setNull();
                setNull();
            } else {
                // The multivalued data keeps an NXJTimestamp rather than the Date, so the
                // milliseconds are copied into a new one before loading.
                NXJTimestamp ts = new NXJTimestamp();
                ts.setTimestamp(valTime);
                m.value.us$loadDate(ts);
                try {
                    setValue(val);
                } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
            }
        }
        
        return equal;
    }

    /**
     * Has this date been modified in the current record?
     * 
     * @return <code>true</code> if the current value of the date is different from the original value, otherwise <code>false</code>
     */
    public boolean isModified() {
        // fetch the multivalued variable data
        final MultiValuedVariableData mvv = us$getMultiValuedVarDataInCurrentRecord();
        try {
            final Date val = getValue();
            final boolean isNull = val == null;
            if (isNull != mvv.value.isNull()) {
                return true;
            }
            if (isNull) { // both are null
                return false;
            }
            // Date.equals also compares milliseconds, so the same rule as the reread check applies
            // here.
            return !val.equals(mvv.value.getDate());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Returns the proxy's value formatted for display.
     * 
     * @return formatted value
     */
    public String getDisplayValue() {
        try {
            // A null value is passed straight to NXJTimestamp.setDate; how that is formatted
            // depends on NXJTimestamp.
            return NXJType.formatDateValue("default",new NXJTimestamp().setDate(getValue()));
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    public Object getValueAsObject() {
        try {
            return getValue();
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }
}
