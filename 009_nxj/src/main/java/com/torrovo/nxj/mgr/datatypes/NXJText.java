/*
 * A text variable that builds on the string variable and adds a MIME type. The MIME type is kept
 * in a field and, for multi-valued variables, also in each record's multi-valued data in the
 * containing data view. Values come in through assign from a Register, string parsing, char
 * arrays, or clearValue, which uses the session's add-cleared text value. Every MIME setter trims
 * its input and turns null into an empty string before storing it.
 */
package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJDataView;
import com.torrovo.nxj.mgr.NXJIllegalOperandException;
import com.torrovo.nxj.mgr.NXJSession;

public class NXJText extends NXJString implements NullableTextVariable
{
	/**
	 * MIME type of the current value; assign copies it from a non-null Register, and the
	 * setMimeType variants write it.
	 */
	private String mimeType;

	protected NXJText()
	{
		// Always throws, so instances can only be built through the container constructor.
		throw new IllegalStateException(); // not callable
	}

	public NXJText(NXJContainer container, String defaultValue, 
									boolean containerHasMultiValueSettings, boolean containerHasMultipleValueData)
	{
		super(container, defaultValue, containerHasMultiValueSettings, containerHasMultipleValueData);
	}
	
	public short getType()
	{
		return 8;
	}
	
	public String getDataType()
	{
		return "TEXT";
	}


	// clear the value of text to the "add" trigger cleared value,
	// or null if no value specified
	public void clearValue()
	{
		NXJSession session = getSession();
		String value = session.getClearAddTextValue();
		if(value != null)
			us$storeValue(false, value);
		else
			setNull();
	}

	
	/**
	 * A null register only sets null. Otherwise the register's null state, or its string value and
	 * MIME type, are copied, and the register is freed in finally even when storing throws.
	 */
	public Nullable assign(Register register) throws NXJIllegalOperandException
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
			}
			else
			{			
				us$storeValue(false, register.getStringValue());
				// The MIME type is copied only for a non-null register, so a null register leaves
				// the previous MIME type in place.
				mimeType = register.mimeType;
			}
		}
		finally
		{
			register.free();
		}
		
		return this;		
	}
	
	private void us$setValueFromDebugger(String checkedValue)
									throws NXJIllegalOperandException
	{
		// The begin/end pair brackets the parse; the flag returned here is passed to
		// us$endValueChange in finally, so the change is closed even when parsing throws.
		boolean needsNotify = us$beginValueChange();
		try
		{
			parseStringTextValue(checkedValue);
		} finally
		{
			us$endValueChange(needsNotify);
		}
	}
	
	void parseStringTextValue(String value)
							throws NXJIllegalOperandException
	{
		// Null, or any text that NXJType.isNullValueString accepts, sets null; any other text is
		// stored as given.
		if(value == null ||NXJType.isNullValueString(value) )
			setNull();
		else
			us$storeValue(false, value);
	}
		
	protected String getDisplayFormatter()
	{
		return NXJSession.us$findSession().us$getTextFormatter();
	}
			
	public String getDisplayValue()
	{
		if(dbNull)
		{
			return getNullDisplayValue();
		}
		else
			return value;
	}

	
	public String us$formatNonCurrentDisplayValue(Register value)
	{
		if(value.isNull())
		{
			return getNullDisplayValue();
		}
		else
			return value.getStringValue();			
	}

	public void setCharArray(char[] array)
	{
		us$storeValue(false, new String(array)); // store string with no trimming
	}
	
	public String getMimeType() throws NXJInvalidTypeException
	{
		return mimeType;
	}
	
	public String getMimeType(int recordNumber)
	{
		NXJDataView dv = containingDataView;
		// Another record's multi-valued data is read only when the variable is multi-valued, not
		// in find mode, and the record is not current; otherwise the field is used, and
		// setMimeType keeps it in step with the current record.
		if (isMultiValued() && !dv.isInFindMode() && dv.getCurrentRecordNumber() != recordNumber)
		{
			MultiValuedVariableData mvData = (MultiValuedVariableData) dv.us$getMultiValuedDataInRecord(us$getMultivaluePosition(), recordNumber);
			return mvData.mimeType;
		}
		else
			return mimeType;
	}
	
	public  String setMimeType(String value)
	{
		// Example: " text/html " is stored as "text/html", and null as "".
		String trimmed = value == null? "" : value.trim();
		mimeType = trimmed;
		NXJDataView dv = containingDataView;
		// The current record's data is also updated in the on-find phase of find mode, not just
		// outside find mode.
		if(isMultiValued()
		  && (!dv.isInFindMode()
		     || dv.isInOnFind())  )
		{
			MultiValuedVariableData mvData = (MultiValuedVariableData) dv.us$getMultiValuedDataInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
			mvData.mimeType = trimmed;
		}
		
		return trimmed;
	}
	
	public  String setMimeType(int recordNumber, String value)
	{
		NXJDataView dv = containingDataView;
		String trimmed = value == null ? "" : value.trim();

		// The current record goes through setMimeType, so both the field and the record data
		// change; other records touch only their record data; all remaining cases set only the
		// field.
		if(dv.getCurrentRecordNumber() == recordNumber)
			setMimeType(trimmed);
		else if(isMultiValued() && !dv.isInFindMode())
		{
			MultiValuedVariableData mvData = (MultiValuedVariableData) dv.us$getMultiValuedDataInRecord(us$getMultivaluePosition(), recordNumber);
			mvData.mimeType= trimmed;
		}
		else
			mimeType = trimmed;
			
		return trimmed;		
	}

	public  String setMimeTypeForAllRecords(String mimeType)
	{
		NXJDataView dv = containingDataView;
		String trimmed = mimeType == null ? "" : mimeType.trim();
		this.mimeType = trimmed;
		if(isMultiValued() && !dv.isInFindMode())
		{
			int nRecords = dv.getRecordCount();
			// Record numbers run from 1 to getRecordCount inclusive; with 3 records this writes
			// records 1, 2 and 3.
			for(int rec = 1; rec <= nRecords; ++rec)
			{
				MultiValuedVariableData mvData = (MultiValuedVariableData) dv.us$getMultiValuedDataInRecord(us$getMultivaluePosition(), rec);
				mvData.mimeType= trimmed;
			}
		}
		return trimmed;
	}	
}
