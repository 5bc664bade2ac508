/*
 * Exposes a string-typed container field through abstract `getValue`/`setValue`, which subclasses
 * implement, and moves that value between registers, data setters and getters, JDBC statements and
 * the current record's multi-valued snapshot. A null string stands for the null state throughout.
 * `isModified` and `us$rereadAndVerifyCheck` both compare the field with `mvd.value` of the
 * current record. The reread check also overwrites the snapshot and the field when they differ.
 * Each `IllegalAccessException` from the accessors is rethrown as an unchecked
 * `IllegalStateException`.
 */
package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.nxj.mgr.datatypes.MultiValuedVariableData;
import com.torrovo.nxj.mgr.datatypes.NXJType;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.Register;
import com.torrovo.util.Trace;

public abstract class NXJProxyString extends NXJProxy {

    public NXJProxyString(NXJContainer container, java.lang.reflect.Field field  ,boolean isMultiValued) {
        super(container,field,isMultiValued);
    }

    public void setNull() {
        try {
            // Null is the only marker of the null state, so clearing means storing null.
            setValue(null);
        } catch (IllegalAccessException e) {
            // Only the exception text is carried over; the original exception is not attached as
            // the cause.
            throw new IllegalStateException(e.toString());
        }
    }

    public boolean isNull() {
        try {
            return getValue() == null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    //implements Nullable interface: assign
    public Nullable assign(Register r) throws NXJIllegalOperandException {
        try {
            setValue(r.getStringValue()); //there is no rounding to do here
            return this;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    //implements Nullable interface: storeToRegister
    public void storeToRegister(Register r) {
        try {
            // The register is loaded with the raw string, which may be null.
            r.load(getValue());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public String us$formatNonCurrentDisplayValue(Register r) {
        // The display text is built only from the register's string; this proxy's own field value
        // is not consulted.
        return NXJType.formatStringValue(null, r.getStringValue());
    }


    public void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException {
        try {
            String fieldValue = getValue();
            // A null field is sent as an explicit null rather than as a string.
            if (fieldValue == null) {
                setter.setNull();
            } else {
                setter.setString(fieldValue);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public void us$setSqlParameterValue(java.sql.PreparedStatement stmt, int parmIx) throws java.sql.SQLException {
        try {
            String fieldValue = getValue();
            if (fieldValue == null) {
                // `setNull` needs a SQL type, so a null string is bound as a VARCHAR null.
                stmt.setNull(parmIx, java.sql.Types.VARCHAR);
            } else {
                stmt.setString(parmIx, fieldValue);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException {
        try {
            String fieldValue = getter.getString();
            // The incoming value is traced before the field is overwritten with it.
            Trace.trace((short) 23, 4, "DRG: NXJProxyString.setDataSourceValue: "+fieldValue);
            // A null from the getter becomes a null field, meaning the null state.
            setValue( fieldValue );
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    protected boolean us$rereadAndVerifyCheck(NXJDataGetter getter) throws NXJDataConnectionException {
        String dataValue = getter.getString();
        boolean wasNull = (dataValue == null);
        boolean valuesAreIdentical;
        // `mvd` holds the value last recorded for this field in the current record, which the
        // reread value is checked against.
        MultiValuedVariableData mvd = us$getMultiValuedVarDataInCurrentRecord();
        if (wasNull != mvd.value.isNull()) {
            //one value is null and the other is not null;
            valuesAreIdentical = false;
        } else {
            if (wasNull) {  //if one is null the other must be since test above
                //both are null;
                valuesAreIdentical = true;
            } else {
                // `dataValue` is non-null in this branch, so calling `equals` on it cannot throw.
                valuesAreIdentical = dataValue.equals(mvd.value.getStringValue());
            }
        }
        // On a mismatch, both the snapshot and the field take the reread value. For example, with
        // the snapshot at "A" and a reread of "B", both become "B" and the method returns false.
        if (!valuesAreIdentical) {
            if (wasNull) {
                mvd.value.setNull();
            } else {
                mvd.value.load(dataValue); //sync
            }
            try {
                setValue(dataValue);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e.toString());
            }
        }
        return valuesAreIdentical;
    }

    //implements Nullable interface: is modified
    public boolean isModified() {
        MultiValuedVariableData mvd = us$getMultiValuedVarDataInCurrentRecord();
        boolean fieldValueIsNull;
        String fieldValue;
        try {
            fieldValue = getValue();
            fieldValueIsNull = (fieldValue==null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.toString());
        }
        // A field of "x" against a null snapshot reports modified at this check, without any
        // string comparison.
        if (fieldValueIsNull != mvd.value.isNull()) {
            return true;  //modified
        } else {
            if (fieldValueIsNull) {  //if one is null the other must be since test above
                return false; //not modified
            }
            // `fieldValue` is non-null here, so the comparison is a plain case-sensitive equality.
            return !fieldValue.equals(mvd.value.getString());
        }
    }

    public String getDisplayValue() {
        try {
            return getValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.toString());
        }
    }


    public Object getValueAsObject() {
        try {
            return getValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Unlike the other accessors, this one lets `IllegalAccessException` reach the caller.
     */
    public void setStringValue( String newValue) throws IllegalAccessException {
        setValue(newValue);
    }


    public String toString() {
        // Returns the raw field value, so it returns null when the field is in the null state.
        return getDisplayValue();
    }


    /**
     * Subclasses decide where the string is actually stored.
     */
    abstract protected String getValue() throws IllegalAccessException;
    abstract protected void setValue(String newValue) throws IllegalAccessException;
}
