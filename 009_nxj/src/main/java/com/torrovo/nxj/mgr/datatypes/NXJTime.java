/*
 * A time variable that holds its value in an NXJTimestamp together with the inherited dbNull flag.
 * Values enter through assign from Registers, string parsing with the session time formatter,
 * setTime, and data-source reads, and every one of these goes through us$storeValue. That method
 * stores a clone and notifies listeners only on a real change or during a fetch. Outgoing values
 * become java.sql.Time for data setters and SQL parameters. The current record's multi-valued data
 * holds the selected value, which isModified and us$rereadAndVerifyCheck compare with the live
 * value.
 */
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
import java.sql.Time;
import java.sql.Types;

public class NXJTime extends NXJVariable implements Cloneable, NullableTimeVariable
{	
	/**
	 * Replaced by newValue.cloneMe() on each stored change; setNull stores a fresh NXJTimestamp
	 * with dbNull set, rather than null.
	 */
	private NXJTimestamp value;
	
	public static final short MAXDAY = 24* 60;

    protected NXJTime()
    {
        throw new IllegalStateException(); // not callable
    }
    
	public NXJTime(NXJContainer container, String defaultValue, 
			boolean containerHasMultiValueSettings, boolean containerHasMultipleValueData)
	{
		super(container, defaultValue, containerHasMultiValueSettings, containerHasMultipleValueData);
	}

	public short getType()
	{
		return 6;
	}
	
	public String toString()
	{
		// Returns null, not the null display text, when the variable is null.
		return dbNull ? null : getDisplayValue();
	}
	
	public NXJTimestamp getValue()
	{
		return value;
	}
	
	public String getDataType()
	{
		return "TIME";
	}

	private void us$setValueFromDebugger(String checkedValue) throws NXJIllegalOperandException
	{
		boolean didStartChange = us$beginValueChange();
		try
		{
			parseStringTimeValue(checkedValue);
		} finally
		{
			us$endValueChange(didStartChange);
		}
	}
	
	public void parseStringTimeValue(String value)
											throws NXJIllegalOperandException
	{
		if(NXJType.isNullValueString(value))
			setNull();
		else
		{
			try
			{
				// The current value is passed as a third argument to setFromString along with the
				// session formatter.
				NXJTimestamp parsed = new NXJTimestamp().setFromString(value, getDisplayFormatter(), this.value);
				// The flag is cleared only once the text has parsed, so a parse failure leaves the
				// variable as it was.
				dbNull = false;
				us$storeValue(false, parsed);
			} catch (IllegalArgumentException e)
			{
				// Only an IllegalArgumentException from parsing is mapped, to an
				// NXJIllegalOperandException carrying the session's BAD_TIME message; other
				// exceptions pass through.
				throw new NXJIllegalOperandException(NXJSession.us$findSession().us$getMessage("BAD_TIME"));
			}
		}
	}
	
	NXJTimestamp parseString(String val)
									throws NXJIllegalOperandException
	{
		return parseValueFromString(val,  getDisplayFormatter());		
	}
	
	public static NXJTimestamp parseValueFromString(String val, String formatter)
	{
		// A null or empty formatter falls back to NXJType's default display format for code 6, the
		// same code getType returns.
		if(formatter == null || formatter.length() == 0)
			formatter = NXJType.getDefaultDisplayFormat((short) 6);
		
		return new NXJTimestamp().setFromString(val, formatter);
	}

	// clear the value of time to the "add" trigger cleared value,
	// or null if no value specified
	public void clearValue()
	{
		NXJSession session = getSession();
		NXJTimestamp value = session.getClearAddTimeValue();
		if(value != null)
			us$storeValue(false, value);
		else
			setNull();
	}
	
	public void setNull()
	{
		us$storeValue(true,  new NXJTimestamp()); 
	}
	
	private void us$storeValue(boolean dbNull, NXJTimestamp newValue)
	{		
		// Storing happens when the null state differs, no value exists yet, the timestamps differ,
		// or a fetch is running; storing an equal non-null time twice outside a fetch notifies
		// only once.
		if(this.dbNull != dbNull || value == null || !value.equals(newValue) || us$isFetch())
		{		
			value = newValue.cloneMe();
			// If NV, set flag AFTER copy.
			// Otherwise, clone will appear NULL
			if(newValue != null)
				this.dbNull = dbNull;
			us$notifyValueChanged();
		}
	}

	
	public Nullable assign(Register register)
		throws NXJIllegalOperandException
	{
		if (register == null)
		{
			setNull();
			return this;
		}

		try
		{
			if (register.isNull())
			{
				setNull();
				return this;
			}
			
			// Type 0 throws NXJUndefinedValueException, 6 and 12 take the register's timestamp
			// directly, 4 is parsed from its string form, and any other type is an illegal
			// operand; finally frees the register on every path, including the early null return.
			switch (register.type)
			{
				case 0:
					throw new NXJUndefinedValueException("");

				case 6:
				case 12:
					{
						NXJTimestamp newValue = register.us$getNXJTimestamp();
						us$storeValue(false, newValue);
						break;
					}

				case 4:
					parseStringTimeValue(register.getStringValue());
					break;

				default:
					throw new NXJIllegalOperandException();
			}
		}  // in case checking the register type throws an exception
		finally
		{
			register.free();
		}
		
		return this;
	}

	public void us$getDataValue(NXJDataSetter target)
							throws NXJDataConnectionException
	{
		if (dbNull)
		{
			target.setNull();
		}
		else
		{				
			Time tValue = value.getValueAsTime();
			target.setTime(tValue);			
		}
	}
	
	public void us$setSqlParameterValue(PreparedStatement ps, int index) throws SQLException
	{
		us$internalSetSqlParameterValue(ps, index, value, dbNull);
	}
	
	/**
	 * Takes the value and null flag as arguments and does not read instance fields; trace text is
	 * built only when traceEnabled.
	 */
	static void us$internalSetSqlParameterValue(PreparedStatement ps, int index, NXJTimestamp value, boolean isNull) throws SQLException
	{
		StringBuffer trace = null;
		if(traceEnabled)
		{
			trace = new StringBuffer("NXJTime:Parameter #");
			trace.append(index);
			trace.append(" --> ");
		}
		if(isNull)
		{
			if(trace != null)
				trace.append("null");
			ps.setNull(index, Types.TIME);
		}
		else
		{
			Time tValue = value.getValueAsTime();
			ps.setTime(index, tValue);
			if(trace != null)
			{
				trace.append(value.getHour());
				trace.append(':');
				// Minutes below 10 get a leading zero and hours get none, so hour 9, minute 5
				// traces as "9:05".
				if(value.getMinute() < 10)
					trace.append('0');
				trace.append(value.getMinute());
				trace.append(" DBVALUE -> ");
				trace.append(tValue);
			}
		}
		if(trace != null)
			Trace.trace((short) 23, 8, trace.toString());
	}

	
	private static String getDefaultTimeFormatter()
	{
		NXJSession session = NXJSession.us$findSession();  
		return session.us$getTimeFormatter();
	}
	
	protected String getDisplayFormatter()
	{
		return getDefaultTimeFormatter();
	}
	
	public String getDisplayValue()
	{
		if(dbNull)
		{
			return getNullDisplayValue();
		}
		else
			return formatValue(value, getDisplayFormatter());
	}

	public String us$formatNonCurrentDisplayValue(Register register)
	{
		if(register.isNull())
		{
			return getNullDisplayValue();
		}
		else
		{
			NXJTimestamp t = register.us$getNXJTimestamp();
			return formatValue(t, getDisplayFormatter());
		}
	}

	public void us$setDataSourceValue(NXJDataGetter source)
			throws NXJDataConnectionException
	{		
		Time tm = source.getTime();
		// A null Time from the source sets null; an exception while storing is reported to the
		// session's system-error handler instead of being thrown.
		if(tm == null)
		{
			setNull();
			return;
		}
		try
		{
			NXJTimestamp newValue = new NXJTimestamp();
			newValue.setTime(tm);
			us$storeValue(false, newValue);
			if(traceEnabled)
				Trace.trace((short) 23, 8, "NXJTime:selected value:" + value);
		} catch (Exception e)
		{
			NXJSession.us$findSession().us$reportSystemError(e);
		}
	}



	/**
	 * Compares the re-read database time with the selected value in the current record, not with
	 * the live value. On a mismatch both the selected value and the live value take the database
	 * value, and false is returned.
	 */
	protected boolean us$rereadAndVerifyCheck(NXJDataGetter source)
											throws NXJDataConnectionException
	{
		boolean ok = true;
		Time tm = source.getTime();
		boolean nullDbValue = tm == null;
		
		MultiValuedVariableData data = us$getMultiValuedVarDataInCurrentRecord();

		// first see if null/non-null state has changed
		if(nullDbValue != data.value.isNull())
			ok = false;
		else
		{
			if(nullDbValue)
				; // no change in value, both null
			else
				ok = tm.equals(data.value.getTime());
		}
		
		if(!ok)
		{
			if(nullDbValue)
			{
				pushValueToSelectedSet(true, null);
				setNull();
			}
			else
			{
				NXJTimestamp newValue = new NXJTimestamp();
				newValue.setTime(tm);
				pushValueToSelectedSet(false, newValue);
				us$storeValue(nullDbValue, newValue);
			}
		}
		
		
		return ok;
	}
	
	 private void pushValueToSelectedSet(boolean dbNull, NXJTimestamp value)
	 {
	 	MultiValuedVariableData data = us$getMultiValuedVarDataInCurrentRecord();
	 	if(dbNull)
	 		data.value.setNull();
	 	else
	 		data.value.us$loadTime(value);
	 }

	
	protected void us$setOriginalValue(Register value)
	{
		// A null register, or one holding null, counts as null; a register of another type is
		// coerced to type 6 in a new Register loaded from it.
		boolean isNull =  value == null || value.isNull();
		NXJTimestamp nxjvalue = null;
		if(!isNull)
		{
			if(value.getType() != 6)
				value = new Register().loadCopy(value).coerceValue((short) 6);
			nxjvalue = value.us$getNXJTimestamp();
		}
		
		// Writes only the selected value in the current record; the live value is left as it is.
		pushValueToSelectedSet(isNull, nxjvalue);
	}
		
	public Object getValueAsObject()
	{
		return value.getValueAsTime();
	}
	
	public Time getTime()
	{
		return dbNull ? null : value.getValueAsTime();
	}
	
	public Time setTime(Time newValue)
	{
		if(newValue == null)
			setNull();
		else
		{
			NXJTimestamp newStamp = new NXJTimestamp();
			newStamp.setTime(newValue);
			// stripDate runs before storing, but the method returns the Time exactly as passed in.
			newStamp.stripDate();
			us$storeValue(false, newStamp);			
		}
		return newValue;
	}

	public NXJTimestamp us$getNXJTimestamp()
	{
		// Returns a clone of the value, or null when the variable is null.
		return dbNull ? null : value.cloneMe();
	}

	public boolean equals(Object o)
	{
		// A null argument is equal only when this variable is null. An equalsHelper result of 0
		// means equal and 1 means unequal; any other result compares timestamps, but only with
		// another NXJTime.
		if(o == null)
			return isNull();
		else
		{
			switch(equalsHelper(o))
			{
				case 0: return true;
				case 1: return false;
				default:
					if(o instanceof NXJTime)
						return value.equals(((NXJTime )(o)).getValue());
					else
						return false;
			}
		}
	}

	public static String formatValue(NXJTimestamp t, String formatter)
	{
		// Formats the java.sql.Time form of the timestamp with NXJType's date formatter for the
		// given pattern.
		return NXJType.getDateFormatter(formatter).format(t.getValueAsTime());
	}

	public static String formatValue(NXJTimestamp t)
	{
		return formatValue(t, getDefaultTimeFormatter());
	}

    public String formatValue(String formatter)
    {
        return formatValue(value, formatter);
    }

	public boolean isModified()
	{
		// Differing null states count as modified and two nulls as unmodified; otherwise the live
		// Time is compared with the selected one.
		MultiValuedVariableData vddata = us$getMultiValuedVarDataInCurrentRecord();
		if (dbNull != vddata.value.isNull())
			return true;
		else
			if (dbNull)
				return false;
			else
				return !value.getValueAsTime().equals(vddata.value.getTime());
	}


}
