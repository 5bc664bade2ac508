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
 * Abstract base class for each of the generated double proxies.
 */
public abstract class NXJProxyDouble extends NXJProxy {
    /**
     * Creates a double proxy.
     */
    public NXJProxyDouble(NXJContainer container, Field field, boolean nullable) {
        super(container,field,nullable);
    }

    /**
     * The field behind this proxy is a primitive double, so it cannot hold null.
     */
    protected abstract double getValue() throws IllegalAccessException;
    protected abstract void setValue(double val) throws IllegalAccessException;


    public Nullable assign(Register src) throws NXJIllegalOperandException {
        try {
            setValue(src.getDoubleValue());
            return this;
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    public void storeToRegister(Register register) {
        try {
            register.load(getValue());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    public String us$formatNonCurrentDisplayValue(Register register) {
        // isNull is always false here, so the register value is always formatted as a float.
        return isNull() ? getNullDisplayValue() : NXJType.formatFloatValue("default",register.getDoubleValue());
    }

    /**
     * Sets the value of this proxy into the <code>NXJDataSetter</code> for use in data layer operations.
     *
     * @param setter the <code>NXJDataSetter</code> to use to record the value
     * @throws NXJDataConnectionException see
     * @see NXJDataSetter#setDouble(double)
     */
    public void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException {
        try {
            setter.setDouble(getValue());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Sets the value of this proxy into the <code>PreparedStatement</code> for use in data layer SQL operations.
     *
     * @param stmt the <code>PreparedStatement</code> whose parameter to set
     * @param index index of the parameter to set
     * @throws SQLException see
     * @see PreparedStatement#setDouble(int,double)
     */
    public void us$setSqlParameterValue(PreparedStatement stmt,int index) throws SQLException {
        try {
            stmt.setDouble(index,getValue());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Sets the value of this proxy from the <code>NXJDataGetter</code> during data read operations.
     *
     * @param getter the <code>NXJDataGetter</code> to use to retrieve the value
     * @throws NXJDataConnectionException see
     * @see NXJDataGetter#getDouble()
     * @see NXJDataGetter#wasNull()
     */
    public void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException {
        double val = getter.getDouble();
        // getDouble returns 0 for a SQL NULL, so wasNull is checked only when the value is 0; a
        // NULL therefore clears the value to 0.
        if (val == 0 && getter.wasNull()) {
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
     * @see NXJDataGetter#getDouble()
     * @see NXJDataGetter#wasNull()
     */
    protected boolean us$rereadAndVerifyCheck(NXJDataGetter getter) throws NXJDataConnectionException {
        double val = getter.getDouble();
        // wasNull must be read immediately after getDouble so it refers to this column.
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
                equal = (val == m.value.getDoubleValue());
            }
        }

        // at this point, "equal" will be true if the values in the database and multivalued variable data are the same
        if (!equal) {
            if (isNull) {
                m.value.setNull();
            } else {
                m.value.load(val);
            }
            try {
                // When the database value is null, getDouble has returned 0, so the proxy is set
                // to 0 while the multivalued data is marked null.
                setValue(val);
            } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
        }

        return equal;
    }

    /**
     * Clears the value of the proxy.
     */
    public void clearValue() {
        try {
            setValue(0);
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Can a double ever be null?
     *
     * @return always <code>false</code>
     */
    public boolean isNull() {
        return false;
    }

    /**
     * Has this double been modified in the current record?
     *
     * @return <code>true</code> if the current value of the double is different from the original value, otherwise <code>false</code>
     */
    public boolean isModified() {
        // fetch the multivalued variable data
        final MultiValuedVariableData mvv = us$getMultiValuedVarDataInCurrentRecord();
        final double multi;
        if (mvv.value.isNull()) {
            // A null original compares as 0, so a null original and a current value of 0.0 count
            // as unmodified.
            multi = 0;
        } else {
            multi = mvv.value.getDoubleValue();
        }
        try {
            // With exact comparison a NaN current value always reports modified.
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
            return NXJType.formatFloatValue("default",getValue());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

    /**
     * Throws a NXJNullValueException since double proxy always contain value.
     *
     * @see NXJNullValueException
     */
    public void setNull() {
        // This always throws, because a primitive double has no null state; clearValue sets the
        // value to 0 instead.
        throw new NXJNullValueException(getName());
    }

    public Object getValueAsObject() {
        try {
            return new Double(getValue());
        } catch (IllegalAccessException iae) { throw new IllegalStateException(iae.toString()); }
    }

}
