package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJIllegalOperandException;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.util.Trace;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;

/**
 * Graphical implementation class for a Date variable contained in a graphical form.
 */

public class NXJDate extends NXJVariable implements Cloneable , NullableDateVariable
{
	/**
     * Create a container maped graphical implementation of a persistent data type variable
     * 
     * @param cntr The container that this NXJTerm is a part of.
     * @param nm The name of the NXJTerm instance
     * @param rOnly The read-only attribute for the variable
     * @param req The required attribute for the variable
	 */
    public NXJDate(NXJContainer cntr, String nm, boolean rOnly, boolean req)
    { 
        super(cntr, nm, rOnly, req);
        // The value starts as a fresh NXJTimestamp, so formatting and comparison code can use it
        // without a null check; dbNull decides whether it counts.
        this.value = new NXJTimestamp();
    }
    
	/**
	 * Specify supress constructor for unqualified constructor invocation - this
	 * is an error.
	 */
    @SuppressWarnings("unused")
    protected NXJDate ()
    {
    	// Every variable must be built with its container and name, so the no-argument form is
    	// blocked outright.
    	throw new IllegalStateException();
    }

	/**
	 * Retrieve the type of this object.
	 * 
     * @return the type code of this object.
	 */
    @Override
	public short getType() { return 5; }

    @Override
	public long getLongValue() throws NXJNullValueException 
	{
		if (dbNull)
		{
			throw new NXJNullValueException("getLongValue");
		}
		return this.value.getValueInMillis();
	}
	
	/**
	 * Get a string representation of this object.
	 * 
	 * @return a string representation of this object, or <code>null</code>.
	 */
    public String toString() 
    { 
        // A null-state date gives null here, while getDisplayValue gives the null display text and
        // formatValue gives "".
        return dbNull || value == null ? null : formatValue (this.value, getDisplayFormatter()); 
    }

    /**
     * Formats the date into a string representation
     * 
	 * @param d the date to be formatted.
	 * @return a string representation of this object, or "".
     */
    public static final String formatDate(NXJTimestamp d)
    {
    	return formatValue(d);
    }
    
	/**
	 * Get the value of this NXJDate as a NXJTimstamp.
	 * 
	 * @return the internal NXJTimestamp value of this date.
	 */
    public NXJTimestamp getValue() { return this.value; }
    
    @Override
	public String getDataType() { return "DATE"; }
    

	/**
     * Stores a value in the date.
     * 
     * @param newValue  The new value. 
     * @throws NXJIllegalOperandException
     */
    public NXJVariable setValue(NXJTimestamp newValue)
			throws NXJIllegalOperandException
	{
		try
		{
			// Parse failures from the timestamp come up as IllegalArgumentException and are turned
			// into the session's BAD_DATE message.
			if (newValue == null)
				setNull();
			else
				us$storeValue(false, newValue);
		} 
		catch (IllegalArgumentException e)
		{

			throw new NXJIllegalOperandException(NXJSession.us$findSession().us$getMessage("BAD_DATE"));
		}
		return this;
	}
    
    private void us$setValueFromDebugger(String newValue) throws NXJIllegalOperandException
    {
        // The begin and end calls must stay paired; finally ends the change even if parsing
        // throws.
        boolean passedCurrencyCheck = us$beginValueChange();
        try {
            parseStringDateValue(newValue);
        } finally {
            us$endValueChange(passedCurrencyCheck);
        }
    }
    
    public void parseStringDateValue(String dateString)
		throws NXJIllegalOperandException
	{
		try
		{
			// Because && binds tighter than ||, a null or empty string clears only when the
			// session suppresses null display, but a recognised null-value string always clears.
			if ((NXJSession.us$findSession().us$suppressNullDisplay()) &&
                ((dateString == null) || ("".equals(dateString))) || NXJType.isNullValueString(dateString))
			{
				setNull();
			} else
			{
				// The current value is passed in as a base, so parts missing from the text can be
				// taken from it.
				NXJTimestamp parsed = new NXJTimestamp().setFromString(dateString, getDisplayFormatter(), this.value);
				// dbNull is set once the text has parsed and before storing, so the stored comparison
				// sees a non-null state and a value equal to the current one raises no change notice.
				dbNull = false;
				us$storeValue(false, parsed);
			}
		} catch (IllegalArgumentException e)
		{
			throw new NXJIllegalOperandException(NXJSession.us$findSession().us$getMessage("BAD_DATETIME"));
		}
	}
    
    
	/**
	 * Parse a date value from a string, using the native display format for this
	 * kind of object, if no format is prsovided.
	 * 
	 * @param src
	 *            String to parse (not evaluated as an expression).
	 * @param format
	 *            optional format, if no format is provided or is "", then the
	 *            default format is used.
	 * @return a new NXJTimestamp parsed from src.
	 */
    public static NXJTimestamp parseValueFromString(String src, String format)
    {
        if (format == null || format.length() == 0)
		{
			// Type code 5 is this class's own getType code, so the default date format is used.
			format = NXJType.getDefaultDisplayFormat((short) 5);
		}
		return new NXJTimestamp().setFromString(src, format);
    }

    /**
     * Advance the value of the NXJDate by a number of days.
     * @param noOfDays the number of days to advance.
     */
    public NXJVariable advance(int noOfDays)
    {
        // A null date is left untouched; adding days to the placeholder would make it look like a
        // real value.
        if (!dbNull)
        {
            NXJTimestamp advanced = this.value.cloneMe();
            advanced.addDays(noOfDays);
            us$storeValue(false, advanced);
        }
        return this;
    }
	
    /**
     * <p>Sets the value of a date variable to the session's "clear" <code>addDate</code> value, or to NULL
     * if none has been defined.</p> 
     */
    public void clearValue()
    {
    	NXJTimestamp addDateValue = getSession().getClearAddDateValue();
    	if (addDateValue!=null)
    		us$storeValue(false,addDateValue);
    	else
    		setNull();
    }
    
    /**
     * <p>Sets the value of a date variable to NULL.</p> 
     */
    public void setNull()
    {
    	// A null date still holds a fixed placeholder timestamp, the same as ZERO, so value is
    	// never left null.
    	us$storeValue(true,new NXJTimestamp().setMDY(11,16,1989));
    }
    
    private void us$storeValue(boolean newDbNull,NXJTimestamp theNewValue)
    {
		// Listeners are notified only on a real change of null state or value; storing an equal
		// value is silent.
		if ((dbNull != newDbNull) || (value == null) || !value.equals(theNewValue))
		{
			dbNull = newDbNull;
			if (theNewValue !=null)
			{
				// The incoming timestamp is copied so the caller can keep changing its own object
				// without touching this variable.
				value = theNewValue.cloneMe();
			}
			us$notifyValueChanged();
		}
    }

    /**
     * Set the value of this Date to that of another Date.
     * 
     * @param b the value to assign.
     * 
     * @return this variable.
     * @throws NXJIllegalOperandException
     * @throws NXJUndefinedValueException 
     */
    @Override
	public Nullable assign(Register b) throws NXJIllegalOperandException
    {
    	if (b == null)
		{
			setNull();
		} else
		{
			try
			{
				if (b.isNull())
				{
					setNull();
				} else
				{
					// Register types 5 and 12 both carry a timestamp and are accepted; text is
					// parsed; 0 is undefined; the listed others are rejected; any other code is
					// ignored and the value stays as it was.
					switch (b.type)
					{
						case 0:
							throw new NXJUndefinedValueException("");
						case 1:
						case 2:
						case 3:
						case 6:
						case 7:
						case 8:
						case 10:
							throw new NXJIllegalOperandException();
						case 4:
							parseStringDateValue(b.getStringValue());
							break;
						case 5:
						case 12:
							dbNull = false;
							if (traceEnabled)
								Trace.trace(
										(short) 23,
										8,
										"NXJDate.assign:"+b.toString());
							us$storeValue(false,b.us$getNXJTimestamp());
							break;
						default:
							break;
					}
				}
			} finally
			{
				// The register is freed on every path, including the throws, so assign always
				// consumes its argument.
				b.free();
			}

		}
		return this;

    }

    /**
     * <p>Set the variables value in a DataSetter</p>
     * @param setter the setter to write a value to.
     */
	@Override
	public void us$getDataValue(NXJDataSetter setter)
        throws NXJDataConnectionException
    {
        if (dbNull)
        {
            setter.setNull();
        } else
        {
            setter.setDate(value.getValueAsDate());
        }
    }
    	
	@Override
	public void us$setSqlParameterValue(PreparedStatement stmt, int paramNo) throws SQLException
	{
		StringBuffer trace = null;
		if (traceEnabled)
		{
			trace = new StringBuffer ("NXJDate::");
			trace.append("Parameter #");
			trace.append(paramNo);
			trace.append(" --> ");
		}
		if (dbNull)
		{
			if (trace != null)
				trace.append("null");
			stmt.setNull(paramNo, Types.DATE);
		} else
		{
			Date theValue = value.getValueAsDate();
			if (trace!=null)
				trace.append(theValue);
			stmt.setDate(paramNo, theValue);
		}
		if (trace != null)
			Trace.trace((short) 23,8,trace.toString());
	}

    /**
     * <p>Retrieve the current formatter string for a date.</p>
     * @return the current formatter for a date.
     */
	protected String getDisplayFormatter()
	{
		return NXJSession.us$findSession().us$getDateFormatter();
	}

    /**
     * <p>Retrieve the current value as a String.</p>
     * @return the current value as a String.
     */
	@Override
	public String getDisplayValue()
	{
		return dbNull ? getNullDisplayValue() : formatValue( value, getDisplayFormatter());
	}
	
	@Override
	public String us$formatNonCurrentDisplayValue(Register value)
	{
		if (value.isNull())
			return getNullDisplayValue();
		else
			return formatValue(value.us$getNXJTimestamp(), getDisplayFormatter());
	}
    

    /**
     * <p>Get and verify a value sourced from a DataGetter.</p>
     * @param getter the getter to retrieve data from.
     * @throws NXJDataConnectionException
     */
	@Override
	public void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException
    {
    	Date av = getter.getDate();
		if (av == null)
		{
			setNull();
		} 
		else
		{
			long avt = av.getTime();
			long vt = value.getValueInMillis();
			// A fetch notifies even when the value and null state are unchanged, so dependants
			// refresh on every fetched row.
			if ((vt !=avt) || dbNull || us$isFetch())
			{
				if (vt != avt)
				    value.setDate(av);
                dbNull = false;
				us$notifyValueChanged();
			}
		}
    }

	@Override
    protected boolean us$rereadAndVerifyCheck(NXJDataGetter getter) throws NXJDataConnectionException
    { 
        
        Date av = getter.getDate();
        boolean dbNullNew = (av == null ); 
		// A null read gives 0 only as filler; it is never compared because the null branch decides
		// first.
		long laVal = dbNullNew ? 0 : av.getTime();  // is in millis
        MultiValuedVariableData mvvdbRef = us$getMultiValuedVarDataInCurrentRecord();
        boolean matches;
        if (dbNullNew != mvvdbRef.value.isNull())
        	matches = false;
        else if (dbNullNew)  // we know both are Null
        	matches = true;
        else //laVal should be in millis 
        {
        	// Both sides are compared in milliseconds; a stored date holding any time part will
        	// not match a date read back at midnight.
        	matches = laVal == mvvdbRef.value.us$getTimeInMilliseconds();
        }
    	if (!matches)
    	{
            // On a mismatch the selected-set copy is updated before the live value, so both hold
            // what the database now returns.
            if (dbNullNew)
            {
                pushValueToSelectedSet(true,null);
                setNull();
            } else
            {
            	NXJTimestamp myNew = new NXJTimestamp();
                myNew.setTimestamp(laVal);
                pushValueToSelectedSet(false,myNew);
                us$storeValue(dbNullNew, myNew);
            }
        }
        return matches;
    }
    
    private void pushValueToSelectedSet(boolean dbNullNew,NXJTimestamp laVal)
    {
        MultiValuedVariableData mvvd = us$getMultiValuedVarDataInCurrentRecord();
        if (dbNullNew)
            mvvd.value.setNull();
        else
            mvvd.value.us$loadDate(laVal);
    }

    /**
     * <p>Set the original value of an NXJDate.</p>
     * @param original the original value.
     */
	@Override
	protected void us$setOriginalValue(Register original)
    {
		boolean orgNull = original == null || original.isNull();
		NXJTimestamp ov = null;
		if (orgNull)
			ov = null;
		else 
		{
			if (original.getType()!=5)
			{
				// A non-date original is coerced on a copy, so the caller's register keeps its own
				// type.
				Register tmp = new Register().loadCopy(original).coerceValue((short) 5);
				ov = tmp.us$getNXJTimestamp();
			} else
				ov = original.us$getNXJTimestamp();
		}
		pushValueToSelectedSet(orgNull, ov);
    }

    /**
     * Retrieve this Date as a <code>java.sql.Date</code>.
     * 
     * @return this date as a java.sql.Date, or <code>null</code> if the
     *         variable is in a null state.
     */
    public Date getDate() 
    { 
        if (isNull())
        {
            return null;
        }
        // A new java.sql.Date is built each call, so callers cannot change the stored value
        // through it.
        return new Date(value.getValueInMillis());
    }
    
    /**
     * Sets this Date value to a java.util.Date value.
     * @param d a java.util.Date.
     * @return the date...
     */
    public Date setDate(java.util.Date d)
    {
    	if (d == null) {
			setNull();
		} else
		{
			NXJTimestamp theNewDate = new NXJTimestamp();
			theNewDate.setTimestamp(d.getTime());
			
			// Time of day is dropped so the value compares equal to database dates, which carry no
			// time.
			theNewDate.stripTime();
			us$storeValue(false,theNewDate);
		}

    	// The result reflects the stored state; a null input gives null back.
    	return getDate();
    }
    
    /**
     * Get this date variable as a NXJTimestamp, e.g. a copy of its internal date value.
     * @return this date variable's value as a NXJTimestamp, or <code>null</code> if this variable has a current value equivalent to null.
     */
    public NXJTimestamp us$getNXJTimestamp()
    {
    	if (dbNull)
    		return null;
    	return value.cloneMe();
    	
    }

	@Override
	public Object getValueAsObject()
	{
		return getDate();
	}


    /**
     * Equal if:
     * <ul>
     * <li> other is null, and this is null
     * <li> other is not null, and this is not null, and this .equals(other) for
     * a the appropriate object type.
     * </ul>
     */
    @Override
	public boolean equals(Object o)
    {
		if (o == null)
			return isNull();

		// equalsHelper returns 0 for a definite match and 1 for a definite mismatch; any other
		// result falls through to the type check below.
		switch (equalsHelper(o))
		{
			case 0:
				return true;
			case 1:
				return false;
		}

		if (o instanceof NXJDate)
		{
			return value.equals(((NXJDate) o).getValue());
		}
		return false;
    }
    
    /**
     * <p>Format a date value to a string according to the provided format.</p>
     * @param value the date to be formatted.
     * @param format the format to use when formatting the date.
     * @return the formatted date, or "" if the value is <code>null</code>.
     */
	public static String formatValue(NXJTimestamp value, String format)
	{
		if (value == null)
			return "";
		else
		{
			// The format may be rewritten for the year before building the formatter, so one
			// pattern serves different year widths.
			SimpleDateFormat dateFormat = NXJType.getDateFormatter(value.adjustYearFormat(format));
			return dateFormat.format(value.getValueAsDate());
		}
	}

	public static String formatValue(NXJTimestamp value)
	{
		return formatValue(value,NXJType.getDefaultDisplayFormat((short) 5));
	}
	
    public String formatValue(String format)
    {
    	return formatValue(getValue(), format);
    }
    
    public boolean isModified()
    {
    	MultiValuedVariableData mvvdbRef = us$getMultiValuedVarDataInCurrentRecord();
    	if (dbNull != mvvdbRef.value.isNull())
    		return true;
    	else if (dbNull)
    		return false;
    	else 
    		return !value.getValueAsDate().equals(mvvdbRef.value.getDate());
    }
    
	private static final int NULL_DATE_INT_VAL = Integer.MAX_VALUE;
	protected NXJTimestamp value;
	public static final NXJTimestamp ZERO = new NXJTimestamp().setMDY(11,16,1989);


}
