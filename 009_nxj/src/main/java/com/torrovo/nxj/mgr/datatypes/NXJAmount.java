package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJIllegalOperandException;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.util.Trace;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * An amount is held as a scaled long: the currency value times the session scale factor, so with a
 * factor of 100 the value 12.34 is stored as 1234.
 */
public class NXJAmount extends NXJVariable implements Cloneable, NullableAmountVariable
{

public final short getType(){ return 7; }

long value;


@Override
public String toString()
{
    if(isNull()) return null;
    else return convertRawAmountToString(value);
}

static String convertRawAmountToString(long raw_value)
{
    long scale_factor=getScaleFactor();

    // The sign is carried only by the whole part, so the fraction is taken as an absolute value;
    // for a raw value of -1234 with a factor of 100 this gives whole -12 and fraction 34.
    long fraction = Math.abs(raw_value % scale_factor);
    long whole = raw_value/scale_factor;

    StringBuffer sb;
    // Integer division drops the sign when the whole part is zero, so -5 with a factor of 100
    // would print as "0.05"; the explicit "-0" keeps it as "-0.05".
    if ((whole==0) && (raw_value<0))
	    sb = new StringBuffer ("-0");
    else sb = new StringBuffer (Long.toString(whole));

    // include decimal separator
    if (scale_factor>1)
        sb.append(NXJSession.us$findSession().us$getCurrencyDecimalSeparator());

    // Pads the fraction with leading zeros up to the scale width; with a factor of 100 a fraction
    // of 5 becomes "05", and a fraction of 0 becomes "00".
    long factor = scale_factor/10;
    // The second condition stops padding at the last digit, because sb.append(fraction) itself
    // writes that digit.
    while (fraction<factor && (factor!=1 || fraction!=0)) {
        sb.append('0');
        factor /= 10;
    }
    if (scale_factor>1)
        sb.append(fraction);
    return sb.toString();
}

static final String RADIXSEP = ".";

static long getScaleFactor() {
    return NXJSession.us$findSession().us$getCurrencyScaleFactor();
}

/**
  * Determines the recognized type name as originally defined and stored in the repository.
  * @return the corresponding type.
  */
public String getDataType()
{
    return "AMOUNT";
}
  /**
   *  Parse a text value into this amount variable as one value change.
   *  @param s The new text value.
   */
private void us$setValueFromDebugger(String s) throws NXJIllegalOperandException
{
    boolean saved = us$beginValueChange();
    try
    {
        parseStringAmountValue(s);
    }
    finally
    {
        us$endValueChange(saved);
    }
}
protected void parseStringAmountValue(String s) throws NXJIllegalOperandException
{
    if(NXJType.isNullValueString(s)) setNull();
    else us$storeValue(false, parseStringRaw(s));
}

static long parseStringRaw(String s) throws NXJIllegalOperandException
{
    s = s.replace('\t',' ').trim();
    // The session separator is mapped to '.' because BigDecimal parsing accepts only '.' as the
    // decimal point.
    s = s.replace(NXJSession.us$findSession().us$getCurrencyDecimalSeparator(),'.');
    int scale=NXJSession.us$findSession().us$getCurrencyScale();
            	
    long i;
    // An empty or all-blank string parses as zero, not as null; null is decided earlier, by
    // NXJType.isNullValueString.
    if (s.length() > 0)
    {
        try
        {
            // NOTE that scaling before changing from string to long prevents loss of precision
            // while NXJ uses longs to internally represent currency values
            i = new java.math.BigDecimal(s).movePointRight(scale).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        }
        catch (NumberFormatException ex)
        {
            // Any text BigDecimal cannot parse, such as letters or two separators, is reported as
            // a BAD_AMOUNT operand error.
            throw new NXJIllegalOperandException(NXJSession.us$findSession().us$getMessage("BAD_AMOUNT"));
        }
    }
    else i = 0;
    return i;
}


	/**
	 *  Clear this currency variable to "add value".
	 *  It uses the "getClearAddAmountValue" of Session to get the clear add amount value.
	 */
public void clearValue()
{
    setBigDecimal(getSession().getClearAddAmountValue());
}

    /**
     *  Set this amount variable to NULL.
     */
public void setNull()
{
    us$storeValue(true, 0);
}

/**
 * Stores a value and fires a change notification only when the null state or the value actually
 * changes, or when a fetch is running so that fetched rows always notify.
 */
private void us$storeValue(boolean db_null, long new_value)
{
	if (dbNull!=db_null) {
		value = new_value;
		dbNull = db_null;
	    us$notifyValueChanged();
	} else if (value!=new_value || us$isFetch()) {   // detect changes
	    value = new_value;
	    dbNull = db_null;
	    us$notifyValueChanged();
	}
	
}

    /**
     *  Copy the contents of the temporary <code>NXJRegister</code> to this currency variable.
     *  @param val the <code>NXJRegister</code> to be assigned.
     *  @return this currency variable.
     */
public Nullable assign(Register val) throws NXJIllegalOperandException
{
    if(val==null)
    {
        us$storeValue(true, 0);
        return this;
    }
    try
    {
        if(val.isNull())us$storeValue(true, 0);
        else
        {
        	long scale_factor = getScaleFactor();
        	switch(val.type)
        	{
        		default:
        			break;

	            case 3:
	            case 5:
	            case 6:
	            case 8:
	            case 10:
	            case 12:
	            	throw new NXJIllegalOperandException();

	            case 4:
	            	parseStringAmountValue(val.getStringValue());
	                break;

	            case 2:
	            	// The float is scaled and rounded, then divided back and compared. If the
	            	// scaled long does not reproduce the float exactly, for example because it has
	            	// more fractional digits than the scale, PRECISION_LOSS is thrown instead of
	            	// silently rounding.
	            	long new_value = new BigDecimal(val.floatVal).movePointRight(NXJSession.us$findSession().us$getCurrencyScale()).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
			        if (new_value/(double)scale_factor == val.floatVal) {
                        us$storeValue(false, new_value);
                    }
			        else throw new NXJIllegalOperandException(NXJSession.us$findSession().us$getMessage("PRECISION_LOSS"));
	                break;

	            case 7:
	                // Type 7 has the same code as getType(), so the register's raw long is taken
	                // as already scaled.
	                us$storeValue(false, val.longVal);
	               break;

	            case 1:
	            	// The multiply-then-divide check detects long overflow; a whole number too
	            	// large to scale is rejected as PRECISION_LOSS.
	            	long new_value2 = val.longVal * scale_factor;
			        if (new_value2 / scale_factor == val.longVal) {
                        us$storeValue(false, new_value2);
                    }
			        else throw new NXJIllegalOperandException(NXJSession.us$findSession().us$getMessage("PRECISION_LOSS"));
	                break;

	            case 0:
	                throw new NXJUndefinedValueException("");
        	}
        }
    }
    finally
    {
        val.free();
    }
    return this;
}




public void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException
{
    if(dbNull)setter.setNull();
    else       setter.setBigDecimal(new BigDecimal(Long.toString(value)).movePointLeft(NXJSession.us$findSession().us$getCurrencyScale()));
}


public void us$setSqlParameterValue(PreparedStatement s,int index) throws java.sql.SQLException
{
    if(dbNull)
    {
        Trace.trace((short) 23, 8, "NXJAmount:Parameter #"+index+" --> null");
        s.setNull(index, Types.NUMERIC);
    }
    else
    {
        BigDecimal bd=new BigDecimal(Long.toString(value)).movePointLeft(NXJSession.us$findSession().us$getCurrencyScale());
        Trace.trace((short) 23, 8, "NXJAmount:Parameter #"+index+" --> "+bd.toString());
        s.setBigDecimal(index,bd);
    }
}


protected String getDisplayFormatter() { return NXJSession.us$findSession().us$getAmountFormatter(); }

    /**
     *  Get string representation of this object.
     *  @return This variable's <code>java.lang.String</code> representation.
     */
public String getDisplayValue()
{
    return dbNull ? getNullDisplayValue() : NXJType.formatAmountValue(getDisplayFormatter(), value);
}


public String us$formatNonCurrentDisplayValue(Register reg) {
    return reg.isNull() ? getNullDisplayValue() : NXJType.formatAmountValue(getDisplayFormatter(), reg.getRawLongValue());
}

	/**
	 * Set the DataValue of this typed variable from the data getter.
     * The DBNull status will be modified for the null value setting.
	 * @param getter The source of the value
	 */
public void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException
{
	BigDecimal bd=getter.getBigDecimal();
	if(bd==null) setNull();
	else us$storeValue(false, normalizeBigDecimal(bd));
}
	/**
	 * Reread the value from the data getter and compare it to the value saved
     * in the MultiValuedVariableData of the current record.
     * On a mismatch the saved value and this variable are updated.
	 * @param bean The source of the value
	 * @return true if the reread value matches
	 */
protected boolean us$rereadAndVerifyCheck(NXJDataGetter bean) throws NXJDataConnectionException 
{
	boolean match;
    BigDecimal bd=bean.getBigDecimal();
	boolean is_null=(bd==null);
	long new_value = 0;

    if(!is_null)new_value=normalizeBigDecimal(bd);

    MultiValuedVariableData md=us$getMultiValuedVarDataInCurrentRecord();
    // Values match when both are null, or when both are non-null with equal raw longs. On a
    // mismatch the saved record value is replaced before this variable, so both end up holding the
    // reread value.
    if(is_null != md.value.isNull()) match=false;
    else if(is_null)match=true;
    else match = new_value == md.value.getRawLongValue();

    if(!match)
    {
        pushValueToSelectedSet(is_null,new_value);
        us$storeValue(is_null,new_value);
    }

	return match;
}
private void pushValueToSelectedSet(boolean new_is_null, long new_value) 
{
	MultiValuedVariableData md=us$getMultiValuedVarDataInCurrentRecord();
	if(new_is_null)md.value.setNull();
	else md.value.loadAmount(new_value);
}

protected void us$setOriginalValue(Register reg) {
    boolean new_is_null = (reg == null || reg.isNull());
	long new_value = 0;
	if (!new_is_null) {
		// A register of another type is coerced on a copy to type 7, so that the caller's register
		// is left unchanged.
		if (reg.getType()!=7) reg = new Register().loadCopy(reg).coerceValue((short) 7);
		new_value = reg.getRawLongValue();
	}
	pushValueToSelectedSet(new_is_null,new_value);
}

private long normalizeBigDecimal(BigDecimal bd)
{
    // Reverses the session-scale shift used on output, rounding half up; for example with a scale
    // of 2, 12.345 becomes 1235.
    return bd.movePointRight(NXJSession.us$findSession().us$getCurrencyScale()).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
}


public Object getValueAsObject()
{
    return getBigDecimal();
}

public BigDecimal getBigDecimal()
{
    return dbNull ? null : new BigDecimal(Long.toString(value)).movePointLeft(NXJSession.us$findSession().us$getCurrencyScale());
}
public BigDecimal setBigDecimal(BigDecimal bd)
{
	if(bd==null) setNull();
	else us$storeValue(false, bd.movePointRight(NXJSession.us$findSession().us$getCurrencyScale()).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
    return bd;
}

public boolean equals(Object obj)
{
    // Comparing with null is true only when this variable is null. equalsHelper decides the null
    // cases, and only two non-null amounts are compared by raw value.
    if(obj==null) return isNull();
    else
    {
	switch(equalsHelper(obj))
     {
        case 1: return false;
        case 0:  return true;
        default:  if(obj instanceof NXJAmount) return value==((NXJAmount)obj).value;
                 else                         return false;
	}
    }
}

public long getValue() { return value; }
@Override
public boolean isModified()
{
    MultiValuedVariableData md=us$getMultiValuedVarDataInCurrentRecord();
	// A variable is modified if its null state differs from the saved record value, or if both are
	// non-null and their raw longs differ.
	if(dbNull != md.value.isNull()) return true;
	else if(dbNull) return false;
	else return value != md.value.getRawLongValue();
}



/**
 *  Not supported; always throws IllegalStateException.
 */
protected NXJAmount() { throw new IllegalStateException(); }

NXJAmount(NXJContainer container, String s, boolean toplevel, boolean derived)
{
    super(container,s,toplevel,derived);
    value=0;
}

}
