/*
 * Wraps a Register that can hold a value of any type; a null register means the type is still
 * undefined, and once a type is set, assign only accepts registers with the same type code. The
 * type, type name, data-setter output and SQL parameter binding all delegate to the register, and
 * dbNull follows the register's null state. Reading from a data source creates the register on
 * demand. The reread check and isModified compare against the copy saved in the current record's
 * MultiValuedVariableData, which us$setOriginalValue and a mismatching reread overwrite.
 */
package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJDataView;
import com.torrovo.nxj.mgr.NXJIllegalOperandException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 *  This type of NXJVariable corresponds to 4GL ANY variable type
 */
public final class NXJAny extends NXJVariable implements NullableAnyVariable
{

public final boolean isUndefined(){ return value==null; }
public void makeTypeUndefined(){ value=null;}



/**
 *  Not supported; always throws IllegalStateException.
 */
 
 private NXJAny() { throw new IllegalStateException(); }
 
 /**
 *  Public NXJAny constructor.
 *  Construct an NXJAny within a particular DataView type.
 */
public NXJAny(NXJDataView containing_dataview, String name,boolean nullable,boolean derived)
{
    super(containing_dataview,name,nullable,derived);
    value=null;
}


/**
 * Stays null until the first assign or data-source read; while it is null, getType returns 0 and
 * getDataType returns "UNDEFINED".
 */
Register value;

public void setNull()
{
    // Only the null flag and the register's content are cleared; the register itself is kept, so
    // the defined type survives a setNull.
    dbNull=true;
    if(value!=null)value.setNull();
}
public Nullable assign(Register new_value) throws NXJIllegalOperandException
{
    if(value!=null)
    {
        // The type check runs before the old register is freed, so a rejected assignment leaves
        // the current value and type intact.
        if (new_value.type != value.getType()) {
            throw new NXJIllegalOperandException();
        }
    }
    if(value!=null)value.free();
    // The incoming register itself is kept, not a copy of it, so this variable now owns it.
    this.value=new_value;
    if(new_value!=null)dbNull=new_value.isNull();
    return this;
}


public String getDataType()
{
    if(value==null)return "UNDEFINED";
    else return value.getDataType();
}
public short getType()
{
     if(value==null)return 0;
    else return value.getType();
}



public void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException
{
    value.us$getDataValue(setter);
}


public void us$setSqlParameterValue(PreparedStatement s,int index) throws java.sql.SQLException
{
    value.us$setSqlParameterValue(s,index);
}

	/**
	 *  Get string representation of this object.
	 *  @return This variable's <code>java.lang.String</code> representation.
	 */
public String getDisplayValue()
{
    // TODO: How should we represent UNDEFINED using SHOW DATA or DISPLAY ?
    return dbNull ? getNullDisplayValue() : "";
}

public String us$formatNonCurrentDisplayValue(Register reg) {
    return reg.isNull() ? getNullDisplayValue() : "";
}

public void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException
{
    // Creating the register here lets a first read from the data source define the type.
    if(value==null)value=new Register();
    value.us$setDataSourceValue(getter);
    dbNull=value.isNull();
}
protected boolean us$rereadAndVerifyCheck(NXJDataGetter getter) throws NXJDataConnectionException
{
    // The reread goes into a separate register, so the comparison below sees the old value before
    // anything changes.
    final Register r=new Register();
    r.us$setDataSourceValue(getter);

    boolean is_null=r.isNull();

    boolean match;

    MultiValuedVariableData md=us$getMultiValuedVarDataInCurrentRecord();
    // The null states must agree first; two nulls match, otherwise register equality decides.
    if(is_null != md.value.isNull()) match=false;
    else if(is_null)match=true;
    else match = r.equals(md.value);

    // On a mismatch, the saved record copy and the live value both take the reread value, so a
    // later isModified compares against what the source now holds.
    if(!match)
    {
        pushValueToSelectedSet(is_null,r);
        if(is_null)setNull();
        else { value.loadCopy(r); dbNull=false; }
    }

	return match;
}
private void pushValueToSelectedSet(boolean new_is_null, Register new_value)
{
    MultiValuedVariableData md=us$getMultiValuedVarDataInCurrentRecord();
	if(new_is_null)md.value.setNull();
    else md.value.loadCopy(new_value);
}

protected void us$setOriginalValue(Register reg) {
    boolean new_is_null = (reg == null || reg.isNull());
	pushValueToSelectedSet(new_is_null,reg);
}

public String toString()
{
    if(value==null) throw new NXJUndefinedValueException("");
    return value.toString();
}
public Object getValueAsObject()
{
    Register val = value;
    return val == null ? null : val.getValueAsObject();
}

public boolean equals(Object obj)
{
    if(obj==null) return isNull();
    else
    {
	switch(equalsHelper(obj))
     {
        case 1: return false;
        case 0:  return true;
        // When equalsHelper leaves the result open, the comparison is delegated to the register's
        // equals.
        default: return value.equals(obj);
	}
    }
}
public boolean isModified()
{
    MultiValuedVariableData md=us$getMultiValuedVarDataInCurrentRecord();
	if(dbNull != md.value.isNull()) return true;
	else if(dbNull) return false;
	else return !value.equals(md.value);
}

}
