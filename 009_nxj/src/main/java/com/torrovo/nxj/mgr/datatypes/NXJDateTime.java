package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJIllegalOperandException;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.util.Trace;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Graphical implementation class for a DateTime variable contained in a graphical form.
 */

public class NXJDateTime extends NXJVariable implements Cloneable , NullableDateTimeVariable
{
	
    /**
	 * Specify unqualified constructor.
	 * 
	 * @throws IllegalStateException
	 *             always.
	 */
    protected NXJDateTime()
    {
        // Creating a variable without container and name is an error, so this always throws.
        throw new IllegalStateException();
    }

    
    /**
     * Create a NXJDateTime variable.
     * 
     * @param cntr  The Container that this NXJDateTime is a part of
     * @param nm    The name of the NXJDateTime instance
     * @param rOnly The read-only attribute for the variable
     * @param req   The required attribute for the variable
     */
    NXJDateTime(NXJContainer cntr, String nm, boolean rOnly, boolean req)
    {
        super(cntr,nm,rOnly,req);
    }
    
    
    /**
     * Set the value of this DateTime to that of another DateTime, or NULL if
     * another's value is null.
     * 
     * @param b the value to assign.
     * 
     * @return this variable.
     */
    public Nullable assign(Register b) throws NXJIllegalOperandException
    {
    	if (b == null)
			setNull();
		else
		{
			try {
				if (b.isNull()) {
					setNull();
				} else {
					// Unlike NXJDate, type 6 is also accepted and unknown types throw instead of
					// being ignored.
					switch (b.type) {
					case 0:
						throw new NXJUndefinedValueException("");
					case 4:
						parseStringDateTimeValue(b.getStringValue());
						break;
					case 5:
					case 6:
					case 12:
						dbNull = false;
						us$storeValue(false,b.us$getNXJTimestamp());
						break;
					default:
						throw new NXJIllegalOperandException();
					}
				}
			} finally
			{
				b.free();
			}
		}
		return this;

     }

	/**
     * <p>Set the variables value in a DataSetter</p>
     * @param setter the setter to write a value to.
     */
	public void us$getDataValue(NXJDataSetter setter)
        throws NXJDataConnectionException
    {
        if (dbNull)
        {
            setter.setNull();
        } else
        {
            setter.setTimestamp(value.getValueAsTimestamp());
        }
    }
    	
	@Override
	public void us$setSqlParameterValue(PreparedStatement stmt, int paramNo) throws SQLException
	{
		StringBuffer trace = null;
		if (traceEnabled)
		{
			trace = new StringBuffer ("NXJDateTime::");
			trace.append("Parameter #");
			trace.append(paramNo);
			trace.append(" --> ");
		}
		if (dbNull)
		{
			if (trace != null)
				trace.append("null");
			stmt.setNull(paramNo, Types.TIMESTAMP);
		} else
		{
			if (trace != null)
				trace.append(value.getValueAsTimestamp());
			stmt.setTimestamp(paramNo, value.getValueAsTimestamp());
		}
		if (trace != null)
			Trace.trace((short) 23,8,trace.toString());
	}
	
    /**
     * <p>Format a value that is not the current value of this variable.</p>
     * @param original the value to format.
     */
	@Override
	@SuppressWarnings("boxing")
	public String us$formatNonCurrentDisplayValue(Register original)
	{
		if (original.isNull())
			return getNullDisplayValue();
		else
			return formatValue(original.us$getNXJTimestamp(), getDisplayFormatter());
	}


	/**
     * <p>Get and verify a value sourced from a DataGetter.</p>
     * @param getter the getter to retrieve data from.
     * @throws NXJDataConnectionException
     */
	public void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException
    {
    	Timestamp av = getter.getTimestamp();
    	if (av == null)
			setNull();
		else if (!av.equals(value.getValueAsTimestamp())||
            dbNull || us$isFetch() )
		{
            // The existing timestamp is changed in place rather than replaced.
            value.setTimestamp(av);
			dbNull = false;
			us$notifyValueChanged();
		}
    }
    
    /**
     * <p>Check the Currency a value sourced from a DataGetter.</p>
     * @param getter the getter to retrieve data from.
     * @throws NXJDataConnectionException
     */
	protected boolean us$rereadAndVerifyCheck(NXJDataGetter getter)
    throws NXJDataConnectionException
    { 
        
        Timestamp rd = getter.getTimestamp(); 
        boolean dbNullNew = (rd == null );
		boolean matches;
		MultiValuedVariableData mvvdbRef = us$getMultiValuedVarDataInCurrentRecord();
		if (dbNullNew != mvvdbRef.value.isNull())
			matches = false;
		else if (dbNullNew)
			matches = true;
		else
			matches = rd.equals(mvvdbRef.value.getTimestamp());
        if (!matches)
        {
            // On a mismatch the selected-set copy is updated first, then the live value, so both
            // show the database row.
            if (dbNullNew)
            {
                pushValueToSelectedSet(true, null);
                setNull();
            } 
            else
            {
            	NXJTimestamp myNew = new NXJTimestamp();
            	myNew.setTimestamp(rd);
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
	    	mvvd.value.us$loadDateTime(laVal);
	}

	@Override
    @SuppressWarnings("boxing")
    protected void us$setOriginalValue(Register theValue)
    {
		boolean dbNullNew = theValue == null || theValue.isNull();
		NXJTimestamp myNew;
		if (dbNullNew)
			myNew = null;
		else {
			// Type 12 is this class's own code; other types are coerced on a copy so the caller's
			// register is unchanged.
			if (theValue.getType() == 12)
				myNew = theValue.us$getNXJTimestamp();
			else {
				Register tmp = new Register().loadCopy(theValue).coerceValue((short) 12);
				myNew = tmp.us$getNXJTimestamp();
			}
		}
		pushValueToSelectedSet(dbNullNew,myNew);
    }

    public String getDataType()
    {
        return "DATE_TIME";
    }

    /**
     * <p>Sets the value to the session's "clear" <code>addDateTime</code> value, or to NULL
     * if none has been defined.</p>
     */
    public void clearValue()
    {
    	NXJTimestamp addDateTimeValue = getSession().getClearAddDateTimeValue();
    	if (addDateTimeValue != null)
    		us$storeValue(false, addDateTimeValue);
    	else
    		setNull();
    }

    /**
     * Get the type of this vaiable.
     * 
     * @return  the DateTime type code.
     */
    public short getType()
    {
        return 12;
    }
    
    
    /**
     * <p>Set the variable value to a null-equivalent state.</p>
     */
    public void setNull()
    {
    	// A null DateTime holds a new default timestamp as placeholder, so value stays usable
    	// while dbNull marks it null.
    	us$storeValue(true, new NXJTimestamp());
    }
    
    private void us$storeValue(boolean newDbNull, NXJTimestamp theNewValue) {
		if ((dbNull != newDbNull) || (value == null) || !value.equals(theNewValue)) {
			dbNull = newDbNull;
			// Unlike NXJDate this does not allow null; a null argument with a changed state throws
			// NullPointerException.
			value = theNewValue.cloneMe();
			us$notifyValueChanged();
		}
	}


    /**
     * <p>Retrieve the current formatter for a DateTime.</p>
     * @return the current formatter for a DateTime.
     */
    protected String getDisplayFormatter()
    {
    	return NXJSession.us$findSession().us$getDateTimeFormatter();
    }

    /**
     * Retrieve the current value of this DateTime as a string.
     * @return the current value of this DateTime as a string.
     */
	public String getDisplayValue()
	{
		// A null state gives null here, not the null display text NXJDate uses.
		return dbNull ? null : formatValue(value, getDisplayFormatter());   
	}
	
	
	/**
	 * Retrieve the value of this DateTime as a Timstamp.
	 * 
	 * @return this DateTime as a Timstamp.
	 */
    public Object getValueAsObject() { 
        
        // This ignores dbNull and returns the placeholder timestamp when the variable is null.
        return value.getValueAsTimestamp();
    }
    /**
     * Get a copy of this DateTime as a NXJTimestamp.
     * 
     * @return this DateTime as a NXJTimestamp.
     */
    public NXJTimestamp getValue() { 
        // A copy is returned, so callers cannot change this variable through it; it is returned
        // even in the null state.
        return value.cloneMe();
    }
    
    /**
     * Get the value of this DateTime in milliseconds past the epoch.
     * 
     * @return the value of this DateTime in milliseconds past the epoch.
     */
    public long getValueInMilliSeconds() { 
        return this.value.getValueInMillis();
    }
    
    /**
     * Add years to the current value of the Date portion of the DateTime.
     * @param number the number of years to add.
     * @throws NXJIllegalOperandException if this variable has no value.
     */
    public void addYears(int number) 
    {
        // Date arithmetic on a null value is refused, since the placeholder would otherwise become
        // a real-looking value.
        if (isNull())
        {
            throw new NXJIllegalOperandException(NXJSession.us$findSession().us$getMessage("BAD_DATE"));
        } 
        value.addYears(number);
        us$notifyValueChanged();
    }
    
    /**
     * Add months to the current value of the Date portion of the DateTime.
     * @param number the number of months to add.
     * @throws NXJIllegalOperandException if this variable has no value.
     */
    public void addMonths(int number) 
    {
        if (isNull())
        {
            throw new NXJIllegalOperandException(NXJSession.us$findSession().us$getMessage("BAD_DATE"));
        } 
        value.addMonths(number);
        us$notifyValueChanged();
    }
    
    /**
     * Add days to the current value of the DateTime.
     * @param number the number of days to add.
     * @throws NXJIllegalOperandException if this variable has no value.
     */
    public void addDays(int number) 
    {
        if (isNull())
        {
            throw new NXJIllegalOperandException(NXJSession.us$findSession().us$getMessage("BAD_DATE"));
        } 
        value.addDays(number);
        us$notifyValueChanged();
    }
    
    /**
     * Add hours to the current value of the Time portion of the DateTime.
     * @param number the number of hours to add.
     * @throws NXJIllegalOperandException if this variable has no value.
     */
    public void addHours(int number) 
    {
        if (isNull())
        {
            throw new NXJIllegalOperandException(NXJSession.us$findSession().us$getMessage("BAD_TIME"));
        } 
        value.addHours(number);
        us$notifyValueChanged();
    }
    
    /**
     * Add minutes to the current value of the Time portion of the DateTime.
     * @param number the number of minutes to add.
     * @throws NXJIllegalOperandException if this variable has no value.
     */
    public void addMinutes(int number) 
    {
        if (isNull())
        {
            throw new NXJIllegalOperandException(NXJSession.us$findSession().us$getMessage("BAD_TIME"));        
        } 
        value.addMinutes(number);
        us$notifyValueChanged();
    }
    
    /**
     * Add seconds to the current value of the Time portion of the DateTime.
     * @param number the number of seconds to add.
     * @throws NXJIllegalOperandException if this variable has no value.
     */
    public void addSeconds(int number) 
    {
        if (isNull())
        {
            throw new NXJIllegalOperandException(NXJSession.us$findSession().us$getMessage("BAD_TIME"));
        } 
        value.addSeconds(number);
        us$notifyValueChanged();
    }
    
    /**
     * Retrieve the value of the DateTime as a Timestamp.
     * 
     * @return this DateTime as a Timestamp, or <code>null</code> if this
     *         variable has a current value equivalent to null.
     */
    public Timestamp getTimestamp()
    {
        if (isNull())
        {
            return null;
        }
        return value.getValueAsTimestamp();
    }
    
    /**
     * Set the value of this DateTime to a new timestamp.
     * 
     * @param aValue the Timestamp to set.
     */
    public void setTimestamp(Timestamp aValue)
    {
        if (aValue == null) {
            setNull();
            return;
        }
        // The argument is copied into a new timestamp and stored through the usual comparison.
        us$storeValue(false, new NXJTimestamp().setTimestamp(aValue));
    }
    
    /**
     * Get this DateTime value as a NXJTimestamp, which represents the internal
     * variable value.
     * 
     * @return This DateTime as a NXJTimestamp, or
     *         <code>null<code> if this variable's current value is NULL (equivalent).
     */
    public NXJTimestamp us$getNXJTimestamp()
    {
		if (dbNull)
			return null;
		return value.cloneMe();
    }
    
    /** {@inheritDoc} */
	@Override
    public String toString() { 
        return getDisplayValue();
    }

    
	/**
	 * Parse a DateTime value from a string, using the native display format for this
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
			format = NXJType.getDefaultDisplayFormat((short) 12);
		}
		return new NXJTimestamp().setFromString(src, format);
	}

    protected void parseStringDateTimeValue(String dateString) throws NXJIllegalOperandException
    {
    	try {
			// Only a recognised null-value string clears; an empty string goes on to be parsed,
			// unlike NXJDate.
			if (NXJType.isNullValueString(dateString)) {
				setNull();
			} else {
				dbNull = false;
				// The current value is given as a base, so fields absent from the text can be
				// filled from it.
				us$storeValue(false, 
                    new NXJTimestamp().setFromString(dateString,
						getDisplayFormatter(), this.value));
			}
		} catch (IllegalArgumentException e) {
			throw new NXJIllegalOperandException(NXJSession.us$findSession().us$getMessage("BAD_DATETIME"));
		}
    }

    /**
     * Are two DateTime values equal.
     */
    @Override
	public boolean equals(Object other)
    {
		if (other == null)
			return isNull();
		
		switch (equalsHelper(other) )
		{
			case 0:
				return true;
			case 1:
				return false;
		}
		
		if (other instanceof NXJDateTime)
		{
			return value.equals(((NXJDateTime)other).getValue());
		}
		return false;
	}
    
    /**
     * <p>Format a NXJTimestamp to a string according to the provided format.</p>
     * @param value the date to be formatted.
     * @param format the format to use when formatting the date.
     * @return the formatted date if successful, "" if the value is <code>null</code>, or "ERROR" if formatting fails.
     */
	public static String formatValue(NXJTimestamp value, String format)
	{
		if (value == null)
			return "";
		else
		{
			SimpleDateFormat formatter = NXJType.getDateFormatter(value.adjustYearFormat(format));

			try
			{
                Date d = new Date(value.getValueInMillis());
				return formatter.format(d);
			} catch  (IllegalArgumentException e)
			{
				// A formatting failure is traced and shown as the text "ERROR" rather than thrown,
				// so display code keeps running.
				Trace.trace((short) 23, 8, format, e);
				e.printStackTrace();
				return "ERROR";
			}
		}
	}

	public static String formatValue(NXJTimestamp value)
	{
		// Type code 12 selects the default DateTime display format.
		return formatValue(value,NXJType.getDefaultDisplayFormat((short) 12));
	}
	
    public String formatValue(String format)
    {
    	return formatValue( value, format);
    }
    
    public boolean isModified()
    {
		MultiValuedVariableData mvvdbRef = us$getMultiValuedVarDataInCurrentRecord();
		if (dbNull != mvvdbRef.value.isNull())
			return true;
		else if (dbNull)
			return false;
		else
			return !value.getValueAsTimestamp().equals(mvvdbRef.value.getTimestamp());
    }
    
	protected NXJTimestamp value;

}
