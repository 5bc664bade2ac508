/*
 * Holds one string-valued data variable as a text value plus the inherited dbNull flag, and moves
 * it between display text, registers, data getters and setters, and JDBC statement parameters.
 * Every incoming path (parsing, assign, clear, data source load, reread) ends in us$storeValue,
 * which changes the state and notifies only when something differs or a fetch is in progress.
 * Display formats use % for one character, ^ for the rest of the value and backslash for an
 * escaped literal; any other character is a literal. formatUsing applies such a format,
 * _parseUsing removes its literals again, validateDataFormat checks a format, and main round-trips
 * sample values through both.
 */
package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.ManagerMsg;
import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJIllegalOperandException;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.util.Debug;
import com.torrovo.util.Trace;

import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashSet;
import java.util.Locale;

/************************************************************************
 *
 *    class NXJString
 *
 ************************************************************************/

public class NXJString extends NXJVariable	implements	Cloneable,
							NullableStringVariable
{

	/**
	 * Set to null by setNull, so after any null store both this field and the flag read as null.
	 */
	protected String	value;		//--- data variable value


	/**
	 * Fails with IllegalStateException; working instances come only from the four-argument
	 * constructor.
	 */
	protected NXJString() { throw new IllegalStateException(); }


	NXJString( NXJContainer container, String varName, boolean isMultiValued, boolean fetched )
	{
		super( container, varName, isMultiValued, fetched );
	}


	/**
	 *  NXJVariable
	 */
	public short getType()
	{
		// The same type code that parseUsing passes to NXJType.getDefaultDisplayFormat.
		return( 4 );
	}


	/**
	 */
	public String getString() { return( getStringValue() ); }


	/**
	 *  Nullable
	 */
	public String getStringValue() throws NXJNullValueException
	{
		if ( dbNull )
			return( null );
		else
			return( value );
	}


    /**
     * us$endValueChange runs in the finally block, so it stays paired with the begin call even
     * when parsing throws.
     */
    private void us$setValueFromDebugger( String text ) throws NXJIllegalOperandException
    {
        boolean flushed = us$beginValueChange();
        try{ parseStringStringValue( text ); } finally { us$endValueChange( flushed ); }
    }


	/**
	 * Text that is null or matches NXJType's null marker stores null. Other text loses the
	 * literals of the session format. For example, with format "(%%%) %%%-%%%%", "(916) 928-6400"
	 * is stored as "9169286400".
	 */
	void parseStringStringValue( String stringValue )	throws NXJIllegalOperandException
	{
		if ( stringValue == null || NXJType.isNullValueString( stringValue ) )
			setNull();
		else
		{
			us$storeValue( false, _parseUsing( stringValue, getDisplayFormatter() ) );
		}
	}


	/**
	 *  Object
	 */
	public String toString() { return( dbNull ? null : value ); }


	/**
	 *  Nullable
	 */
	public String getValue() { return( value ); }


	/**
	 */
	public String getDataType() { return( "STRING" ); }


	/**
	 */
	public void clearValue()
	{
		// A non-null session clear string becomes the value; without one, clearing stores null.
		String stringValue = getSession().getClearAddStringValue();
		if ( stringValue != null )
			us$storeValue( false, stringValue );
		else
			setNull();
	}


	/**
	 */
	public void	setNull()
	{
		us$storeValue( true, null );
	}


	/**
	 * The reference check handles null-to-null cheaply, and equals then rejects equal text held in
	 * a different instance. For example, stored "abc" with a new "abc": the references differ, but
	 * equals matches, so nothing is written unless us$isFetch() forces it.
	 */
	protected void us$storeValue( boolean dbNull, String stringValue )
	{
		boolean isLoadNecessary;

		isLoadNecessary = ((this.dbNull != dbNull) || (this.value != stringValue));
		if ( isLoadNecessary && stringValue != null )
			isLoadNecessary = !stringValue.equals( this.value );

		if ( isLoadNecessary || us$isFetch() )
		{
			this.value = stringValue;
			this.dbNull = dbNull;

			us$notifyValueChanged();
		}
	}


	/**
	 *  Nullable
	 */
	public Nullable	assign( Register source )	throws NXJIllegalOperandException
	{
		// A null register means null. A non-null register is freed in the finally block even if
		// reading it throws.
		if ( source == null )
			setNull();
		else
			try
			{
				if ( source.isNull() )
					setNull();
				else
					us$storeValue( false, source.getStringValue() );
			}
			finally { source.free(); }

		return( this );
	}


	/**
	 *  NXJVariable
	 */
	public void us$getDataValue( NXJDataSetter dataSetter )
					throws NXJDataConnectionException
	{
		// Null is sent through setNull, never as a null string.
		if ( dbNull )
			dataSetter.setNull();
		else
			dataSetter.setString( value );
	}


	/**
	 *  NXJVariable
	 */
	static void us$internalSetSqlParameterValue(
			PreparedStatement	preparedStatement,
			int					parameterIndex,
			boolean				dbNull,
			int					sqlType,
			String				value
		) 
			throws SQLException
	{
		// The trace message is built only when tracing is on and is written after the parameter is
		// bound.
		StringBuilder traceMsg = null;

		if ( NXJVariable.traceEnabled )
		{
			traceMsg = new StringBuilder( "NXJString:Parameter #" );
			traceMsg.append( parameterIndex ).append( " --> " );
		}

		if ( dbNull )
		{
			if ( traceMsg != null )
				traceMsg.append( "null" );
			// Null is always bound with VARCHAR, whatever sqlType the column has.
			preparedStatement.setNull( parameterIndex, Types.VARCHAR );
		}
		else if ( sqlType == Types.TIMESTAMP )
		{
			if ( traceMsg != null )
				traceMsg.append( " TIMESTAMP " );

			// An empty string on a TIMESTAMP column binds SQL null. Other text must use
			// Timestamp.valueOf syntax; a parse or bind failure goes to the session's system error
			// report instead of being thrown.
			if ( value.length() == 0 )
				preparedStatement.setNull( parameterIndex, sqlType );
			else
			try {
				//--- Use yyyy-mm-dd hh:mm:ss[.f]
				Timestamp ts = Timestamp.valueOf( value );
				preparedStatement.setTimestamp( parameterIndex, ts );
			}
			catch( Exception excep )
			{
				NXJSession	session = NXJSession.us$findSession();
				session.us$reportSystemError( excep );
			}
		}
		else
		{
			int strLen = 0;

			// Values longer than 255 characters are bound as a character stream with their length;
			// a 300-character value takes the stream path, a 255-character one setString.
			if ( (strLen=value.length()) > 255 )
				preparedStatement.setCharacterStream(
						parameterIndex, new StringReader( value ), strLen );
			else
				preparedStatement.setString( parameterIndex, value );
		}

		if ( traceMsg != null )
		{
			traceMsg.append( value );
			Trace.trace( (short) 23, 8, traceMsg.toString() );
		}
	}


	/**
	 *  NXJVariable
	 */
	public void us$setSqlParameterValue(
			PreparedStatement	preparedStatement,
			int					parameterIndex
			)
			throws SQLException
	{
		// Passes this variable's flag, column SQL type and value to the shared static binder.
		us$internalSetSqlParameterValue(
					preparedStatement, parameterIndex, dbNull, getSQLType(), value );
	}


	/**
	 *  NXJVariable
	 */
	protected String getDisplayFormatter()
	{
		// Formats are read from the session each time, so a session change takes effect on the
		// next display or parse.
		NXJSession	session = NXJSession.us$findSession();
		return( session.us$getStringFormatter() );
	}


	/**
	 *  NXJVariable
	 */
	public String getDisplayValue()
	{
		if ( dbNull )
			return( getNullDisplayValue() );
		else
			return( NXJType.formatStringValue( getDisplayFormatter(), value ) );
	}


	/**
	 *  NXJVariable
	 */
	public String us$formatNonCurrentDisplayValue( Register srcRegister )
	{
		// Formats a register's content with this variable's rules, without touching the stored
		// value.
		if ( srcRegister.isNull() )
			return( getNullDisplayValue() );
		else
			return( NXJType.formatStringValue(
								getDisplayFormatter(), srcRegister.getStringValue()		) );
	}


	/**
	 *  NullableString
	 */
	public NullableNumeric	length()
	{
		NullableNumeric	lengthNV = NullableFactory.createNullableNumeric( "length" );

		// When this variable is null, the result is returned as created, with no load.
		if ( !isNull() )
			((Register)lengthNV).load( value.length() );

		return( lengthNV );
	}


	/**
	 *  NullableString
	 */
	public NullableString	substring( int beginIndex )
	{
		NullableString subNV =
				NullableFactory.createNullableString( "substring" );

		if ( !isNull() )
			((Register)subNV).load( value.substring( beginIndex ) );

		return( subNV );
	} 


	/**
	 *  NullableString
	 */
	public NullableString substring( int beginIndex, int endIndex )
	{
		NullableString subNV =
				NullableFactory.createNullableString( "substring" );

		if ( !isNull() )
			((Register)subNV).load( value.substring( beginIndex, endIndex ) );

		return( subNV );
	} 


	/**
	 *  NullableString
	 */
	public NullableString	trim()
	{
		NullableString	trimNV = NullableFactory.createNullableString( "trim" );

		// Only the non-null case is trimmed and loaded; otherwise the fresh nullable is returned
		// untouched.
		if ( !isNull() )
			((Register)trimNV).load( value.trim() );

		return( trimNV );
	}


	/**
	 *  NXJVariable
	 */
	public void us$setDataSourceValue( NXJDataGetter dataGetter )
							throws NXJDataConnectionException
	{
		String stringValue = dataGetter.getString();
		// A null from the getter becomes a database null rather than a stored null string.
		if ( stringValue == null )
			setNull();
		else
			us$storeValue( false, stringValue );
	}


	/**
	 *  NXJVariable
	 */
	protected boolean us$rereadAndVerifyCheck( NXJDataGetter dataGetter )
								throws NXJDataConnectionException
	{
		// Compares the reread value with the current record's saved copy. Null and null match,
		// null against text differs, and otherwise the strings are compared with equals. On a
		// mismatch, the record copy and this variable both take the reread value, and false is
		// returned.
		String stringValue = dataGetter.getString();
		boolean isNull = ( stringValue == null );
		boolean isValueSame;
		MultiValuedVariableData currentRecordData = us$getMultiValuedVarDataInCurrentRecord();

		if ( isNull != currentRecordData.value.isNull() )
			isValueSame = false;
		else if ( isNull )
			isValueSame = true;
		else
		{
			isValueSame = stringValue.equals( currentRecordData.value.getStringValue() );
		}

		if ( !isValueSame )
		{
			pushValueToSelectedSet( isNull, stringValue );
			us$storeValue( isNull, stringValue );
		}

		return( isValueSame );
	}


	/**
	 * Writes into the current record's saved register, not into this variable's own value.
	 */
	private void pushValueToSelectedSet( boolean isNull, String stringValue )
	{
		MultiValuedVariableData	currentRecordData = us$getMultiValuedVarDataInCurrentRecord();

		if ( isNull )
			currentRecordData.value.setNull();
		else
			currentRecordData.value.load( stringValue );
	}


	protected void us$setOriginalValue( Register originalValue )
	{
		boolean isNull;
		// A missing register counts as null, so getString is called only on a non-null register.
		isNull = (originalValue == null || originalValue.isNull() );
		pushValueToSelectedSet( isNull, (isNull ? null : originalValue.getString() ) );
	}


	/**
	 * @return The value of the variable as an object
	 */
	public Object getValueAsObject()
	{
		return(value);
	}
	/**
	 *   Equals functionality
	 */
	public boolean equals( Object what )
	{
		// A null argument equals this variable exactly when it holds null. Results 0 and 1 from
		// equalsHelper decide at once; other results fall through to comparing values, only with
		// another NXJString.
		if( what == null )
			return isNull();
		switch( equalsHelper( what ) )
		{
			case 0:	return true;
			case 1:	return false;
		}
		if( what instanceof NXJString )
	            	return value.equals(((NXJString)what).value);
		return( false );
	} 


	/**
	 */
	public boolean isModified()
	{
		// Compares the live value with the current record's saved copy; two nulls count as
		// unchanged.
		MultiValuedVariableData currentRecord = us$getMultiValuedVarDataInCurrentRecord();
		if(dbNull != currentRecord.value.isNull()) //--- differing null flags
			return true;
		if(dbNull)
			return false; //--- two nulls ==> no change
		//--- have a value now ==> need a compare
		return !(value.equals(currentRecord.value.getStringValue()));
	}


	/**
	 * Collects every literal of the format, with escaped characters counted as literal and % and ^
	 * skipped. It then removes every occurrence of those characters anywhere in the value, not
	 * just at their positions, and trims trailing whitespace. For example, "Error - 901" with
	 * "Error - ^" gives "901".
	 */
	private static String _parseUsing( String value, String format )
									throws NXJDisplayFormatException
	{
		HashSet<String>		formatChars = new HashSet<String>();
		char						formatChr;
		int							formatIndex, valueIndex;
		StringBuilder				parseValuBuffer;

		Debug.NXJAssert( format != null );
		Debug.NXJAssert( value != null );

		int formatLen = format.length();
		int valueLen = value.length();

		//	Extract the format characters:
		for( formatIndex = 0; formatIndex < formatLen; formatIndex++ )
		{
			formatChr = format.charAt( formatIndex );
			switch( formatChr )
			{
			// A trailing lone backslash adds nothing.
			case '\\':	if ( ((formatIndex+1) < formatLen) )
							formatChars.add( new String( new char[]{ format.charAt( ++formatIndex ) } ) );
						break;

			case '%':
			case '^':	break;

			default:	formatChars.add( new String( new char[]{ formatChr } ) );
			}
		}

		parseValuBuffer = new StringBuilder();

		//	Search the value string for non-formatting characters:
		for( valueIndex = 0; valueIndex < valueLen; valueIndex++ )
		{
			formatChr = value.charAt( valueIndex );
			if ( !formatChars.contains( new String( new char[]{ formatChr } ) ) )
				parseValuBuffer.append( formatChr );
		}

		//	Get rid of any trailing whitespace:
		int index = parseValuBuffer.length();
		while( --index >= 0 && Character.isWhitespace( parseValuBuffer.charAt( index ) ) );

		value = parseValuBuffer.substring( 0, index+1 );

		return( value );
	}


	public static String parseUsing( String value, String format ) throws NXJDisplayFormatException
	{
		// A null format falls back to the default display format for type code 4.
		if ( format == null )
			format = NXJType.getDefaultDisplayFormat( (short) 4 );

		return ( _parseUsing( value, format ) );
	}


	//----------------------------------------------------------------------
	/// @name Formatting:
	///
	///		String format characters:
	///
	///				%	point match
	///				^	remainder of string
	///
	//----------------------------------------------------------------------


	protected static String formatUsing( String value, String format )
											throws NXJDisplayFormatException
	{
		char				formatChar;
		int					formatIndex=0, valueIndex=0;
		StringBuilder		formatBuffer = new StringBuilder();

		Debug.NXJAssert( format != null );
		Debug.NXJAssert( value != null );

		// The plain remainder format skips the loop and returns the value unchanged.
		if ( "^".equals( format ) )
			return( value );

		int formatLen = format.length();
		int valueLen = value.length();

		for ( formatIndex = 0; formatIndex < formatLen; formatIndex++ )
		{
			formatChar = format.charAt( formatIndex );
			switch ( formatChar )
			{
			case '^':
				if ( valueIndex < valueLen )
				{
					formatBuffer.append(
								value.substring( valueIndex ) );

					valueIndex = valueLen;
				}
				break;

			case '%':
				// Once the value runs out, each further % pads with a space. For example, "
				// value" under eleven %s becomes "  value    ", and parsing trims it back.
				if ( valueIndex < valueLen )
					formatBuffer.append( value.charAt( valueIndex++ ) );
				else
					formatBuffer.append( ' ' );
				break;

			case '\\':
				if ( ((formatIndex+1) < formatLen) )
					formatBuffer.append( format.charAt( ++formatIndex ) );
				break;

			default:
				formatBuffer.append( formatChar );
			}
		}

		// Characters left unconsumed mean the format is too short. For example, "foobar" with
		// "%%%" gives "foo" with three characters left over, so it throws. The message is fixed
		// text in unit test mode and comes from the session otherwise.
		if ( valueIndex < valueLen )
        {
            if ( unitTest )
                throw new NXJDisplayFormatException( "Overflow error - value: \"" +
													 value + "\"" +
										", format: \"" + format + "\"" );
            else
			{
				NXJSession session = NXJSession.us$findSession();
				throw new NXJDisplayFormatException( session.us$getMessage( "DF_OVERFLOW_ERROR", new Object[]{value, format} ) );
			}
        }

		return(formatBuffer.toString());
	}


	public static String validateDataFormat( Locale locale, String source )
										throws NXJDisplayFormatException
	{
		boolean		hasPointMatchChr = false, hasRemainderChr = false;
		int			i, length;
		String		errorDesc = null;
		char		formatChar;

		// An empty or null specification is rejected before any checks.
		if ( source == null || source.length() == 0 )
			throw new IllegalArgumentException(
						"Data format specification argument was null." );

		length = source.length();

		// Scanning stops at the first error found.
		for ( i = 0; errorDesc == null && i < length; i++ )
		{
			formatChar = source.charAt( i );
			switch ( formatChar )
			{
			case '\\':
				if (i+1 >= length)
					errorDesc =
						ManagerMsg.getMessage(
								locale, "DF_STR_INVALID_ENDING_BACKSLASH" );
				// Skips the escaped character, so "\%" is not counted as a point match.
				i++;	//	next char won't be a formatting char
				break;

			case '^':
				// Only one ^ is allowed, and no % may follow it, since ^ has already consumed the
				// rest. For example, "^%" fails.
				if ( hasRemainderChr )
					errorDesc =
						ManagerMsg.getMessage( locale, "DF_STR_INVALID_CARAT" );
				hasRemainderChr = true;
				break;

			case '%':
				hasPointMatchChr = true;
				if ( hasRemainderChr )
					errorDesc =
						ManagerMsg.getMessage(	locale, "DF_STR_INVALID_PERCENT_SEQ" );
				break;

			default:		//	literal character, nothing to check
			}
		}

		// A format made only of literals and escapes is invalid; at least one % or ^ is required.
		if ( !(hasRemainderChr || hasPointMatchChr) )
			errorDesc =
				ManagerMsg.getMessage( locale, "DF_STR_NO_FORMAT_CHARACTERS" );

		if ( errorDesc != null )
		{
			// The message is the localized invalid-format prefix, the source, a newline and the
			// specific error.
			StringBuilder errorMsg = new StringBuilder(
						ManagerMsg.getMessage( locale, "DF_INVALID_FORMAT" ) );
			errorMsg.append( source ).append( '\n' ).append( errorDesc );
			throw new NXJDisplayFormatException( errorMsg.toString() );
		}
		return( source );
	}


	//----------------------------------------------------------------------
	// unit test
	//----------------------------------------------------------------------


    private static boolean unitTest = false;

    public static void main( String args[] )
    {
        // Each row holds a value, a format and, in the third column, a non-null marker when
        // formatting or parsing should throw.
        String testResults[][] = {
			{ "this is a string value", 		"^", 			null, null },
			{ "this is another string value",	"^", 			null, null },
			{ "  value",					"%%%%%%%%%%%", 	null, null },
			{ "foobar",					"%%%", 			"Overflow", null },
			{ "901",					"Error - ^", 	null, null },
			{ "9169286400",				"(%%%) %%%-%%%%", null, null },
			{ "540381039", "%%%-%%-%%%%", null, null }
							};
        int		i;


		unitTest = true;

        for ( i = 0; i < testResults.length; i++ )
        {
			String value = testResults[i][0];
			String format = testResults[i][1];
			String expectedValue = testResults[i][2];
            String expectedResult = testResults[i][2];
			String result = null;
			String parsedValue = null;

			System.out.print( "Case " + (i+1) + ":" );
            // Formats the value and parses the result back; the case passes when the round trip
            // returns the original value, or when a throw was expected.
            try{ result = formatUsing( value, format );
			}catch( NXJDisplayFormatException fe )
            {
				if ( expectedValue != null )
					System.out.println( " Passed" );
				else
				{
					System.out.println( " *** FAILED" );
					System.out.println( "  exception: " + fe );
				}
				continue;
            }

			try{ parsedValue = _parseUsing( result, format );
			}catch( NXJDisplayFormatException fe )
            {
				if ( expectedValue != null )
					System.out.println( " Passed" );
				else
				{
					System.out.println( " *** FAILED" );
					System.out.println( "  exception: " + fe );
				}
				continue;
            }

            if ( !value.equals( parsedValue ) )
            {
				System.out.println( " *** FAILED" );
				System.out.print( "  value: \"" + value +
								  "\", format: \"" + format + "\" - " );
				System.out.println( "  result: \"" + result +
								  "\", parsedValue: \"" + parsedValue + "\"" );
            }
			else
				System.out.println( " Passed" );
        }
    }
}
