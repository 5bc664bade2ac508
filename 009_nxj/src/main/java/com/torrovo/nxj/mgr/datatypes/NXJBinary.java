package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJDataView;
import com.torrovo.nxj.mgr.NXJIllegalOperandException;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.util.Debug;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;

/**
 *  Class encapsulated the BLOB NXJVariable type
 */
public class NXJBinary extends NXJVariable implements NullableBinaryVariable
{

/**
 * The byte array may be held by reference; when shared is set, getValue copies it before
 * returning, so later writes do not reach the other holder.
 */
byte[] value;
private boolean shared;
    private String mimeType;

@Override
public short getType(){ return 10; }

public byte[] getByteArray()
{
    if(dbNull)return null;
    // A non-null variable with no array reads as an empty array, and the caller always receives a
    // copy.
    if(value==null)return new byte[0];
    byte[] ba=new byte[value.length];
    System.arraycopy(value,0,ba,0,value.length);
    return ba;
}

	/**
	 *  Get string representation of this object.
	 *  @return This NXJ Type's <code>java.lang.String</code> representation.
	 */
public String toString()
{
    if(isNull()) return null;
	// Uses the deprecated constructor that sets each character's high byte to 0, so each byte maps
	// to one character.
	return new String(value,0);
}
public synchronized byte[] getValue(){
	 if(shared) duplicate();
	 return value;
}

/**
  * Determines the recognized type name as originally defined and stored in the repository.
  * @return the corresponding type.
  */
public String getDataType()
{
    return "BINARY";
}


/**
 *  Concatenate the bytes of this variable with those of another.
 *  @param val The binary variable whose bytes are appended.
 *  @return The byte array holding this value followed by the other value.
 */
public synchronized byte[] concatenateBytes(NXJBinary val)
{
    // Both values must be non-null arrays; a null variable here throws NullPointerException.
    int len1 = value.length;
    int len2 = val.value.length;

    byte[] byteval = new byte[len1+len2];

    System.arraycopy(value,0,byteval,0,len1);
    System.arraycopy(val.value,0,byteval,len1,len2);

    return byteval;
}

private void us$setValueFromDebugger(String s) throws NXJIllegalOperandException
{
    throw new NXJIllegalOperandException("Invalid operation: Cannot assign a string value");	 
}

public void parseStringBinaryValue(String s)
{
    Debug.NXJAssert(false,"NXJBinary.setValue:1");
}
public void clearValue()
{
    byte[] cbv=getSession().getClearAddBinaryValue();
    if(cbv!=null)us$storeValue(false, cbv);
    else setNull();
}

    /**
     *  Set this binary variable to NULL.
     */
public void setNull()
{
    us$storeValue(true, null);
    shared=false;
}

private void us$storeValue(boolean db_null, byte[] new_value)
{
	// A null current array always counts as a change. Arrays.equals compares contents, so storing
	// an equal copy does not notify unless a fetch is running.
	if (dbNull!=db_null || value==null || !Arrays.equals(value,new_value) || us$isFetch()) {   // detect changes
	    value = new_value;
	    dbNull = db_null;
	    us$notifyValueChanged();
	}
}

   /**
    *  Copy the contents of the temporary <code>NXJRegister</code> to this binary variable.
    *  @param val the <code>NXJRegister</code> to be assigned.
    *  @return this binary variable.
    */
public Nullable assign(Register val) throws NXJIllegalOperandException
{
    if(val==null)
    {
        setNull();
        return this;
    }
    else if(val.type==10)
    {
        if(val.isNull()) setNull();
        else
        {
            us$storeValue(false, val.binaryVal);
            // The MIME type is copied only for a non-null binary; assigning null keeps the
            // previous MIME type.
            mimeType = val.mimeType;    // directly copy the MIME type - no concern about NULL etc.
        }
    }
    else throw new NXJIllegalOperandException();
    val.free();
    return this;
}


public void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException
{
   if(dbNull)setter.setNull();
   else       setter.setBytes(value);
}

public void us$setSqlParameterValue(PreparedStatement s,int index) throws java.sql.SQLException
{
    if(dbNull)s.setNull(index, Types.VARBINARY);
    else
    {
        byte[] temp_value = value == null ? new byte[0] : value;
        int len;

        // Values longer than 255 bytes are bound as a stream with an explicit length, and shorter
        // ones with setBytes. A null array is sent as zero bytes, not as SQL NULL.
        if ((len=temp_value.length) > 255)
        {
            try
            {
                s.setBinaryStream(index,new ByteArrayInputStream(temp_value),len);
            }
            catch(java.sql.SQLException e2)
            {
				e2.printStackTrace();
                    		 
				throw e2;
            }
         }
         else s.setBytes(index,temp_value);
    }
}

protected String getDisplayFormatter() { return NXJSession.us$findSession().us$getBinaryFormatter(); }

	/**
	 *  Get string representation of this object.
	 *  @return This binary variable's <code>java.lang.String</code> representation.
	 */
public String getDisplayValue()
{
    return dbNull ? getNullDisplayValue() : "";
}


public String us$formatNonCurrentDisplayValue(Register reg) {
    return reg.isNull() ? getNullDisplayValue() : "";
}

public void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException
{
	byte[] bytes = getter.getBytes();
	if (bytes ==null) setNull();
	else us$storeValue(false, bytes);
}    
protected boolean us$rereadAndVerifyCheck(NXJDataGetter getter) throws NXJDataConnectionException
{
    byte[] bytes = getter.getBytes();

	boolean is_null=(bytes ==null);
    boolean match;

    MultiValuedVariableData md=us$getMultiValuedVarDataInCurrentRecord();
    if(is_null != md.value.isNull()) match=false;
    else if(is_null)match=true;
    else match = Arrays.equals(bytes,md.value.getByteArray());

    if(!match)
    {
        pushValueToSelectedSet(is_null,bytes);
        us$storeValue(is_null, bytes);
    }

	return match;
}
private void pushValueToSelectedSet(boolean new_is_null, byte[] new_value)
{
    MultiValuedVariableData md=us$getMultiValuedVarDataInCurrentRecord();
	if(new_is_null)md.value.setNull();
    else md.value.load(new_value);
}

protected void us$setOriginalValue(Register reg) {
    boolean new_is_null = (reg == null || reg.isNull());
    pushValueToSelectedSet(new_is_null,(new_is_null ? null : reg.getByteArray()));
}



public Object getValueAsObject()
{
    throw new IllegalStateException("NXJBinary.getValueAsObject");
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
                default:
    if(obj instanceof NXJBinary)
    {
        NXJBinary other =(NXJBinary)obj;
        byte[] a = this.value;
        byte[] b = other.value;
        // Content comparison; a this or other value whose array is null throws here.
        int a_len=a.length;
        if(a_len != b.length) return false;
        for(int i = 0 ; i < a_len ; i++) if(a[i] !=b[i]) return false;
        return true;
    }
    else return false;
        }
    }
}
public boolean isModified()
{
    MultiValuedVariableData md=us$getMultiValuedVarDataInCurrentRecord();
	if(dbNull != md.value.isNull()) return true;
	else if(dbNull) return false;
	else return !Arrays.equals(value,md.value.getByteArray());
}


public NXJBinary(byte[] val)
{
    // Stores the caller's array without copying it, and shared is cleared, so later changes to the
    // caller's array are visible through this variable.
    us$storeValue(false, val);
    shared = false;
}

public NXJBinary(String val)
{
    Debug.NXJAssert(false,"NXJBinary():1");
}

protected NXJBinary() { throw new IllegalStateException(); }

public NXJBinary(NXJContainer container, String s, boolean toplevel, boolean derived)
{
    super(container,s,toplevel,derived);
    setNull();
}

    private void duplicate()
    {
        Debug.NXJAssert(shared);
        byte[] ba=new byte[value.length];
        System.arraycopy(value,0,ba,0,value.length);
        us$storeValue(false, ba);
        shared =false;
    }

    // Multi-valued handling

    /**
     *  set new binary variable value for the current record
     */
    public void setByteArray(byte[] value) {
        us$storeValue(false, value);
    }

    /**
     *  determine mime type of a BLOB for the current record
     */
    public String getMimeType() throws NXJInvalidTypeException {
        return mimeType;
    }

    /**
     *  determine mime type of a BLOB in a specific record
     */
    public String getMimeType(int record) {
        NXJDataView dv = containingDataView;

        // For a multi-valued variable outside find mode, a record other than the current one reads
        // its MIME type from that record's saved data; in every other case the current field is
        // used.
        if (isMultiValued() && !dv.isInFindMode() && dv.getCurrentRecordNumber() !=
            record) {

            MultiValuedVariableData data = (MultiValuedVariableData) dv.
                us$getMultiValuedDataInRecord(us$getMultivaluePosition(), record);

            return data
                .mimeType;
        }
        else {
            return mimeType;
        }
    }

    /**
     *  set mime type of a BLOB for the current record
     */
    public String setMimeType(String newMimeType) {
        // A null MIME type is stored as "", and surrounding blanks are trimmed.
        String mt = newMimeType == null ? "" : newMimeType.trim();

        mimeType = mt;

        NXJDataView dv = containingDataView;

        // The current record's saved data is also updated in on-find processing, not only outside
        // find mode.
        if (this.isMultiValued() &&
            (!dv.isInFindMode() || dv.isInOnFind())) {

            MultiValuedVariableData data = (MultiValuedVariableData)
                dv.us$getMultiValuedDataInRecord(us$getMultivaluePosition(),  dv.getCurrentRecordNumber());
            data.mimeType = mt;
        }

        return mt;
    }

    /**
     *  set mime type of a BLOB for a specific record
     */
    public String setMimeType(int record, String newMimeType) {

        NXJDataView dv = containingDataView;
        String mt = newMimeType == null ? "" : newMimeType.trim();

        // For the current record this delegates to setMimeType, so the field and the record data
        // stay in step.
        if (dv.getCurrentRecordNumber() == record) {
            /*
             *  (setting current record mimeType)
             */
            setMimeType(mt);
        }
        else {
            /*
             *  do not set find mode mime type.
             *
             */
            if (isMultiValued() && !dv.isInFindMode()) {
                MultiValuedVariableData data = (MultiValuedVariableData)
                    dv.us$getMultiValuedDataInRecord(
                    us$getMultivaluePosition(), record);
                data.mimeType = mt;
            }
            else {
                /*
                 *  (Find Mode) but not current record
                 *  force change in non-MULTIVALUED mime type. (find mode only)
                 */
                mimeType = mt;
            }
        }

        return mt;
    }

    /**
     *  set mime type of a BLOB for all records
     */
    public String setMimeTypeForAllRecords(String newMimeType) {
        NXJDataView dv = containingDataView;
        String mt = newMimeType == null ? "" : newMimeType.trim();

        mimeType = mt;

        if (isMultiValued() && !dv.isInFindMode()) {
            int recordCount = dv.getRecordCount();

            // Records are numbered from 1 to the record count inclusive.
            for (int i = 1; i <= recordCount; i++) {
                MultiValuedVariableData data = (MultiValuedVariableData)
                    dv.us$getMultiValuedDataInRecord(
                    us$getMultivaluePosition(), i);
                data.mimeType = mt;
            }
        }

        return mt;
    }
}
