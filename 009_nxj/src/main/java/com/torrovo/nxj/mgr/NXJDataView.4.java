package com.torrovo.nxj.mgr;
import com.torrovo.nxj.mgr.datatypes.MultiValuedControlData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedDataController;
import com.torrovo.nxj.mgr.datatypes.MultiValuedFieldData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedFieldDataModel;
import com.torrovo.nxj.mgr.datatypes.MultiValuedVariableData;
import com.torrovo.nxj.mgr.datatypes.NXJBinary;
import com.torrovo.nxj.mgr.datatypes.NXJDateTime;
import com.torrovo.nxj.mgr.datatypes.NXJNullValueException;
import com.torrovo.nxj.mgr.datatypes.NXJString;
import com.torrovo.nxj.mgr.datatypes.NXJText;
import com.torrovo.nxj.mgr.datatypes.NXJType;
import com.torrovo.nxj.mgr.datatypes.NXJUndefinedValueException;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.datatypes.NullableField;
import com.torrovo.nxj.mgr.datatypes.Register;
import com.torrovo.nxj.security.NXJSecurityContext;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class NXJDataView extends NXJContainer implements DataViewEventListener
{
	private NXJForm		containingForm;

	private HashMap symbolTable = new HashMap ();

	private NXJString[] readersList;

	/**
	 *	Number of curent record.
	 */
	private int currentRecordNum;

	/**
	 * Our set of selected rows, each one composed of Row data. This
	 * is effectively a List of Row's.
	 */
	private SelectedSetList rowSet = new InMemorySelectedSet ();

	private boolean inFindMode = true;

	/**
	 *	Set to TRUE when this DataView is in the midst of the OnFind
	 *	event. When this flag is true, getCurrentRecordNumber()
	 *	will return the number of rows currently in the rowSet (as opposed
	 *	to the normal case of when it returns the currentRecordNum).
	 */
	private boolean inOnFind = false;

	private boolean				isModified;

	private String recordAction = "";

	private static final Logger log = Logger.getLogger (NXJDataView.class);

	private final boolean us$readersCheck () {
		NXJSecurityContext sc;
		NXJString rl[];
		int i;
		NXJString rlStr;
		boolean foundReadersField;

		sc = containingForm.getSession ().us$getSecurityContext ();
		rl = readersList;

		foundReadersField = false;
		for (i=0; i < rl.length; i++) {
			rlStr = rl[i];
			if (! rlStr.isNull ()) {
				foundReadersField = true;
				if (us$readersCheck (sc,  rlStr.getValue ()))
					return true;
			}
		}

		/*
		**	If none of the readers entries contained a value,
		**	then all users have the right to see the document.
		*/
		return ! foundReadersField;
	}

	/**
	 * Scans a ';'-separated readers string, for example "[Admin]; jsmith ; staff". Blank items are
	 * skipped, bracketed items are tested as roles, and any other item is tested first as the
	 * canonical username and then as a group. Returns on the first match.
	 */
	private final boolean us$readersCheck (NXJSecurityContext p_sc, String p_readers)
	{
		int start = 0;
		int colon = p_readers.indexOf (';');
		String itemValStr;
		int itemValLen;
		String roleName;
		boolean lastItem = false;

		// The last item is taken only once indexOf finds no further ';', so a trailing ';' yields
		// an empty final item that the length check skips.
		while (!lastItem) {
			if (colon < 0) {
				itemValStr = p_readers.substring (start);
				lastItem = true;
			} else {
				itemValStr = p_readers.substring (start, colon);
				start = colon+1;
				colon = p_readers.indexOf (';', start);
			}

			itemValStr = itemValStr.trim ();
			itemValLen = itemValStr.length (); 

			// continue is safe here because start and colon were already advanced above, or
			// lastItem is already set.
			if (itemValLen == 0)
				continue;
				
			// Entries in square brackets are role names
			if ((itemValStr.charAt (0) == '[') && (itemValStr.charAt (itemValLen - 1) == ']')) {
				try {
					roleName = itemValStr.substring (1, itemValLen - 1);
					if (p_sc.isUserInRole (roleName))
						return true;
				} catch (IllegalArgumentException e) {
					// ignore
				}
				// A bracketed entry is only ever treated as a role, never compared as a username
				// or group.
				continue;
			}
			// If we can't recognise role, then check for username with current security context
			// usernames should be the same
			if (itemValStr.equals (p_sc.getCanonicalUsername ()))
				return true;

			// Otherwise, check for matching group name
			try {
				if (p_sc.isUserInGroup (itemValStr))
					return true;
			} catch (RuntimeException e) {
				// Ignore.
			}
		}
		return false;
	}

	/**
	 *	@param includeTargets	true iff the computed values of target fields
	 *							should be computed as well.
	 */
	private void us$getComputedValueForNonTargetFields (boolean includeTargets)
	{
		NullableField field;
		String computedValue;

		for (Iterator i = us$getFieldIterator (); i.hasNext (); ) {
			field = (NullableField)i.next ();
			if (!includeTargets && field.us$isTarget ())
				continue;
			// Reset on every pass so a type code outside the switch leaves the value null, and the
			// field is then not written.
			computedValue = null;
			try {
				computedValue = field.getComputedValue ();
			} catch (Exception e) {
				log.warn ("getComputedValue for " + field.getQualifiedFieldName () +
					    " threw an exception("+e+"). Using default value.");
				if (field.isUndefined ()) {
					computedValue = "";
				} else {
					switch (field.getType ()) {
					case 1:
						computedValue = "0";
						break;
					case 2:
					case 7:
						computedValue = "0.0";
						break;
					case 4:
					case 8:
					case 9:
						computedValue = "";
						break;
					}
				}
			}
			if (computedValue != null)
				field.setValue (computedValue);
		}
	}

	public final int getRecordCount ()
	{
		return rowSet.size ();
	}
	
	/**
	 * Record numbers are 1-based. While the OnFind event is running this reports rowSet.size(),
	 * the number of rows fetched so far, instead of currentRecordNum.
	 */
	public final int getCurrentRecordNumber ()
	{
		// However, if we're currently in the midst of executing the OnFind
		// event, then we must return the number of rows currently in the
		// rowSet.
		if (inOnFind)
			return rowSet.size ();
			
		return currentRecordNum;
	}
	
	/**
	 * Find mode always reports false, whatever isNew() says.
	 */
	public final boolean isCurrentRecordNew ()
	{
		if (inFindMode)
			return false;
		else
			return isNew ();
	}
	
	/**
	 * Find mode always reports false, whatever isModified() says.
	 */
	public final boolean isCurrentRecordStored ()
	{
		if (inFindMode)
			return false;
		else
			return !isModified ();
	}

	/**
	 * Run the BeforeField event for the currently active field.
	 */
	private void fireCurrentFieldEventSection () throws NXJFieldScriptException {
        NXJForm form = containingForm;

		NullableField currentField = form.getCurrentField ();

		// Don't fire the event for the current field if it is located
		// in another NXJDataView, its event should only be fired by
		// that data view.
		if (currentField != null && currentField.getContainingDataView() == this) {
			String sectionName = currentField.getFieldName () + ".beforeField";
			try {
				traceCodeSectionBegin (form, sectionName);
				currentField.beforeField();
				traceCodeSectionEnd (form, sectionName);
			} catch (Exception e) {
				NXJFieldScriptException fieldEx;
				fieldEx = new NXJFieldScriptException (currentField,
					"BEFORE FIELD", e, form.getSession ().getClientLocale ());
				traceCodeSectionEnd (form, sectionName, fieldEx);
				throw fieldEx;
			}
		}
	}
	
	public final String us$getRecordAction () {
		return recordAction;
	}
	
	/**
	 * Returns the display value of the named variable in the given record.
	 * If no such variable exists, a get<name>Value method of the form is used.
	 */
	String us$getValueInRecord (String name, int recordNum)
        throws NXJManagerException {
		NXJVariable var;

		var = (NXJVariable)findSymbol (name);
		if (var == null) {
			NXJForm form = containingForm;
			Method delegateMethod;
			String methodName;

			int dot = name.lastIndexOf (':');
			methodName = "get" + (
				dot >= 0
				? name.substring (dot+1)
				: name)
			+ "Value";

			try {
				if ((delegateMethod = form.getClass().getMethod (methodName, null)) != null)
					return (String)delegateMethod.invoke (form, null);
			} catch (NoSuchMethodException e) {
                /* This is not an error. */
			} catch (Exception e) {
				String message;

				message = ManagerMsg.getMessage (containingForm.getSession().us$getLocale (),
												 "METHOD_INVOKE_FAILED",
												 new Object [] {methodName,
																form.getFormName ()});

				throw new NXJManagerException (message, e,
											   containingForm.getSession().us$getLocale ());
			}

			throw new NXJManagerException (ManagerMsg.getMessage (containingForm.getSession().us$getLocale (), "VARIABLE_NOT_FOUND", new Object [] {name}));
		}

		/*
		**	A createdTime date/time variable is returned in milliseconds
		**	when this view has a notesId variable.
		*/
		NXJDateTime createdTime = null;
		// This covers any name ending in "createdTime", not only an exact match.
		if (var instanceof NXJDateTime && name.endsWith ("createdTime") &&
			us$findVariableEx ("notesId") != null)
			createdTime = (NXJDateTime)var;

		// Only a multi-valued variable read outside find mode for a row other than the current one
		// is taken from the stored row. Otherwise the variable's live value is used.
		if (var.isMultiValued () && !inFindMode && recordNum != currentRecordNum) {
			SelectedSetList rowSet = this.rowSet;
			MultiValuedVariableData mvvd;
			int numRows;

			numRows = rowSet.size ();
			// recordNum is 1-based and must lie in 1..size; the row index is recordNum-1.
			if (recordNum < 1 || recordNum > numRows)
				throw new IllegalArgumentException ("recordNumber " + recordNum);

			/*	Get the multi-valued data for the given row. */
			mvvd = (MultiValuedVariableData)
				((Row)rowSet.get (recordNum-1)).getMultiValuedData (
												 var.us$getMultivaluePosition ());
			if (createdTime != null) {
				return Long.toString (mvvd.value.us$getTimeInMilliseconds ());
			}

			return var.us$formatNonCurrentDisplayValue (mvvd.value);
		} else {
			if (createdTime != null) {
				return Long.toString (createdTime.getValue().getValueInMillis ());
			}
			return var.getDisplayValue ();
		}
	}

	/**
	 *	Returns the display value of the given record at the given
	 *	multi-value position, formatted by the first variable in the symbol table.
	 */
	String us$getValueInRecordByColumnIndex (int multiValuePosition, int recordNum) 
        throws NXJManagerException 
	{
		SelectedSetList rowSet = this.rowSet;
		MultiValuedVariableData mvvd;
		int numRows;

		numRows = rowSet.size ();
		if (recordNum < 1 || recordNum > numRows)
			throw new IllegalArgumentException ("recordNumber " + recordNum);

		/*	Get the multi-valued data for the given row. */
		mvvd = (MultiValuedVariableData)
			((Row)rowSet.get (recordNum-1)).getMultiValuedData (multiValuePosition);

		NXJVariable var	= null;

		for (Iterator it =  symbolTable.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			Object he = entry.getValue ();
			if (he	instanceof NXJVariable)
			{
				var = (NXJVariable)he;
				break;
			}
		}

		if (var	!= null)
		{
			return var.us$formatNonCurrentDisplayValue (mvvd.value);
		}

		return null;
	}

	/**
	 * Returns the MIME type of the named variable in the given record.
	 */
	String us$getValueInRecordMimeType (String name, String mimeType, int recordNum)
        throws NXJManagerException {
        NXJVariable var = (NXJVariable) findSymbol (name);
        if (var == null) {
			System.out.println ("NXJDataView.getValueInRecordMimeType() - this.findSymbol("+name+") failed.");
			throw new NXJManagerException (ManagerMsg.getMessage (containingForm.getSession().us$getLocale (), "VARIABLE_NOT_FOUND", new Object [] {name}));
        }

        if (var.isMultiValued () && !inFindMode && recordNum != currentRecordNum) {
			SelectedSetList rowSet = this.rowSet;
			MultiValuedVariableData mvvd;
			String mvvdMimeType;
			int numRows;

			numRows = rowSet.size ();
			if (recordNum < 1 || recordNum > numRows)
				throw new IllegalArgumentException ("recordNumber " + recordNum);

			/*	Get the multi-valued data for the given row. */
			mvvd = (MultiValuedVariableData)
				((Row)rowSet.get (recordNum-1)).getMultiValuedData (
						 var.us$getMultivaluePosition ());

			switch (mvvd.value.getType ()) {
				case 8:
					mvvdMimeType = mvvd.value.getMimeType ();
					// An empty MIME type is treated like null, so the caller's value or the
					// default applies.
					if (mvvdMimeType != null && mvvdMimeType.length () == 0)
						mvvdMimeType = null;
					return mvvdMimeType != null ? mvvdMimeType :
					       mimeType     != null ? mimeType :
					       "text/plain";

				case 10:
					mvvdMimeType = mvvd.value.getMimeType ();
					if (mvvdMimeType != null && mvvdMimeType.length () == 0)
						mvvdMimeType = null;
					return mvvdMimeType != null ? mvvdMimeType :
					       mimeType     != null ? mimeType :
					       "application/octet-stream";

				default:
					String message;
					message = ManagerMsg.getMessage (containingForm.getSession().us$getLocale (),
													 "VARIABLE_WRONG_TYPE_FOR_URL_ATTR",
													 new Object [] {name, NXJType.getNXJTypeName (mvvd.value.getType ())
																	});
					throw new NXJManagerException (message);
            }
        }
        
		if (var instanceof NXJBinary)
		{
			String	varMimeType = ((NXJBinary)var).getMimeType ();
			if (varMimeType	!= null	&& varMimeType.length () == 0)
				varMimeType	= null;

			return varMimeType != null ? varMimeType :
				   mimeType    != null ? mimeType :
				   "application/octet-stream";
		}

		if (var instanceof NXJText)
		{
			String varMimeType = ((NXJText)var).getMimeType ();
			if (varMimeType != null	&& varMimeType.length () == 0)
				varMimeType	= null;

			return varMimeType != null ? varMimeType :
				   mimeType != null ? mimeType :
				   "text/plain";
		}

		if (var	instanceof NXJProxyNullable)
		{
			String varMimeType;
			short varType = ((NXJProxyNullable)var).getNXJType ();

			switch (varType)
			{
				case 8:
					try	{
						varMimeType = ((Register) ((NXJProxyNullable)var).getValue()).getMimeType ();
						if (varMimeType != null && varMimeType.length () == 0)
							varMimeType = null;
					} catch	(IllegalAccessException	e) {
						throw new NXJManagerException ("NXJDataView.getValueInRecordMimeType(): "+e);
					}

					return varMimeType != null ? varMimeType :
						   mimeType != null ? mimeType :
						   "text/plain";

				case 10:
					try {
						varMimeType = ((Register) ((NXJProxyNullable)var).getValue()).getMimeType ();
						if (varMimeType	!= null	&& varMimeType.length () == 0)
							varMimeType	= null;
					} catch	(IllegalAccessException	e) {
						throw new NXJManagerException ("NXJDataView.getValueInRecordMimeType(): "+e);
					}

					return varMimeType != null ? varMimeType :
						   mimeType != null ? mimeType :
						   "application/octet-stream";

				default:
					String message;
					message = ManagerMsg.getMessage (containingForm.getSession().us$getLocale (),
													 "VARIABLE_WRONG_TYPE_FOR_URL_ATTR",
													 new Object[] {name, NXJType.getNXJTypeName (varType)
																	});
					throw new NXJManagerException (message);
			}
		}

		if (var	instanceof NXJProxyString)
			return mimeType != null ? mimeType : "text/plain";

		if (var	instanceof NXJProxyObject)
			return mimeType != null ? mimeType : "application/octet-stream";

		System.out.println ("NXJDataView.getValueInRecordMimeType() - var is an unrecognized type: \""+var.getClass().getName()+"\"");
		throw new NXJManagerException (ManagerMsg.getMessage (containingForm.getSession().us$getLocale (), "VARIABLE_WRONG_TYPE_FOR_URL_ATTR", new Object [] { name, var.getClass().getName() }));
	}

    /**
     * Always returns a non-null array for null or undefined values, giving a zero-length array.
     * Strings are encoded with the platform default charset via getBytes().
     */
    byte[] us$getValueInRecordToByteArray (String name, String nxelVariable, int recordNum) throws NXJManagerException
    {
        NXJVariable var = (NXJVariable)findSymbol (name);
        if (var == null) {
            System.out.println ("NXJDataView.getValueInRecordToByteArray() - this.findSymbol("+name+") failed.");
            throw new NXJManagerException (ManagerMsg.getMessage (containingForm.getSession().us$getLocale (), "VARIABLE_NOT_FOUND", new Object [] {name}));
        }

        /*
        **  For a rich text field, use the matching (or an empty)
        **  attachment file variable instead.
        */
        if (var instanceof NullableField && ((NullableField)var).us$getView() == "rich_text" &&
            nxelVariable != null) {
            NXJVariable tmpVar;
            tmpVar = us$findMatchingECFileVar (nxelVariable, name);
            if (tmpVar == null)
                tmpVar = us$getEmptyECFileVar (nxelVariable, name);
            if (tmpVar != null)
                var = tmpVar;
        }

        if (var.isMultiValued () && !inFindMode && recordNum != currentRecordNum) {
			SelectedSetList rowSet = this.rowSet;
			MultiValuedVariableData mvvd;
			Register value;
			int numRows;
			byte[] ba;

			numRows = rowSet.size ();
			if (recordNum < 1 || recordNum > numRows)
				throw new IllegalArgumentException ("recordNumber " + recordNum);

			/*	Get the multi-valued data for the given row. */
			mvvd = (MultiValuedVariableData)
				((Row)rowSet.get (recordNum-1)).getMultiValuedData (
						 var.us$getMultivaluePosition ());

			value = mvvd.value;
			if (value.getType () == 10)
			{
				try
				{
					ba = (byte[])value.getValueAsObject ();
					return ba == null ? new byte [0] : ba;
				}
				catch (NXJUndefinedValueException e)
				{
					return new byte[0];
				}
			}
			if (value.getType () == 8)
			{
				try
				{
					ba = (byte[])((String)value.getValueAsObject()).getBytes();
					return ba == null ? new byte [0] : ba;
				}
				catch (NXJUndefinedValueException e)
				{
					return new byte[0];
				}
			}

			// A stored value whose type is neither 8 nor 10 ends up here.
			String message;
			message = ManagerMsg.getMessage(containingForm.getSession().us$getLocale(),
											"VARIABLE_NOT_FOUND",
											new Object[] {name,
														  NXJType.getNXJTypeName(
			 											  value.getType())});
			throw new NXJManagerException(message);
        }
        
		if (var instanceof NXJBinary)
		{
			try
			{
				byte[] value = ((NXJBinary)var).getByteArray();
				return (value != null) ? value : new byte[0];
			}
			catch (NXJNullValueException e)
			{
				return new byte[0];
			}
		}

		if (var instanceof NXJText)
		{
			String value = ((NXJText)var).getStringValue();
			if (value == null)
				return new byte[0];
			return value.getBytes();
		}

		if (var	instanceof NXJProxyNullable)
		{
			byte[] value;
			Register reg;
			short varType = ((NXJProxyNullable)var).getNXJType ();

			switch (varType)
			{
				case 8:
				case 10:
					try	{
						reg = (Register) ((NXJProxyNullable)var).getValue();
						if (varType == 10)
						{
							value = (byte[])reg.getValueAsObject ();
							return (value != null) ? value : new byte[0];
						}
						else
						{
							String stringValue = reg.getStringValue();
							return (stringValue != null) ? stringValue.getBytes() : new byte[0];
						}
					}
					catch	(IllegalAccessException	e) {
						throw new NXJManagerException("NXJDataView.getValueInRecordToByteArray(): "+e);
					}

				default:
					throw new NXJManagerException (ManagerMsg.getMessage (containingForm.getSession().us$getLocale (), "VARIABLE_WRONG_TYPE_FOR_URL_ATTR", new Object[] {name, NXJType.getNXJTypeName (varType) }));
			}
		}

		if (var	instanceof NXJProxyString)
		{
			try	{
				String value = ((NXJProxyString)var).getValue();
				return (value != null) ? value.getBytes() : new byte[0];
			}
			catch (IllegalAccessException	e) {
				throw new NXJManagerException("NXJDataView.getValueInRecordToByteArray(): "+e);
			}
		}

		if (var	instanceof NXJProxyObject)
		{
			Object	value;
			Class	valueClass;

			value = ((NXJProxyObject)var).getValueAsObject();
			// A null value fails here with NullPointerException, before the type check.
			valueClass = value.getClass();
			if (valueClass.isArray() &&
				valueClass.getComponentType() == byte.class)
				return (byte[])value;

			throw new NXJManagerException (ManagerMsg.getMessage (
				containingForm.getSession().us$getLocale (), "VARIABLE_WRONG_TYPE_FOR_URL_ATTR", new Object [] { name, valueClass.getName() }));
		}

		throw new NXJManagerException (ManagerMsg.getMessage (
			containingForm.getSession().us$getLocale (), "VARIABLE_WRONG_TYPE_FOR_URL_ATTR", new Object [] { name, var.getClass().getName() }));
	}

	MultiValuedControlData us$getMVControlDataInRecord (String name, int recordNum)
        throws NXJManagerException {
		MultiValuedDataController mvdc;
        mvdc = (MultiValuedDataController) us$getControl (name);
        if (mvdc == null) {
			throw new NXJManagerException (ManagerMsg.getMessage (containingForm.getSession().us$getLocale (), "VARIABLE_NOT_FOUND", new Object [] {name}));
        }
		SelectedSetList rowSet = this.rowSet;
		int numRows;

		numRows = rowSet.size ();
		if (recordNum < 1 || recordNum > numRows)
			throw new IllegalArgumentException ("recordNumber " + recordNum);

		return
			(MultiValuedControlData)
			 ((Row)rowSet.get (recordNum-1)).
			  getMultiValuedData (mvdc.us$getMultivaluePosition ());
    }

    MultiValuedFieldDataModel us$getMVFieldDataModelInRecord (String name,
															  int recordNum)
        throws NXJManagerException {
        NXJVariable var = us$findMultiValuedVariable (name);
        if (var == null) {
			throw new NXJManagerException (ManagerMsg.getMessage (containingForm.getSession().us$getLocale (),
																  "VARIABLE_NOT_FOUND",
																  new Object [] {name}));
        }

	  	SelectedSetList rowSet	= this.rowSet;
        MultiValuedFieldData	mvfd;
		int				numRows;
		String			displayValue;

		numRows = rowSet.size ();
		if (recordNum < 1 || recordNum > numRows)
			throw new IllegalArgumentException ("recordNumber " + recordNum);

		mvfd 			  = (MultiValuedFieldData)
			 	(((Row)rowSet.get (recordNum-1)).getMultiValuedData (
			 										    var.us$getMultivaluePosition ()));
		MultiValuedFieldDataModel fdm = mvfd.getMultiValuedFieldDataModel ();

		// 1) Only do following when this is a field and not table control
		// 2) Field should have options
		// 3) Field should be a MV Field (not SV or ListBox)
		// 4) Field in particular Row Data doesn't have valid values
		if ((var instanceof NullableField))
		{
			NullableField fld = (NullableField) var;
			if (fld.us$hasOptions () 							&&
				fld.isMultiValued ()					   		&&
				!us$hasListboxRepeatingArea ()	   				&&
				mvfd.fieldDataModel.getValidValues (true) == null)
				// we want to set valid values of the MV field data
			mvfd.fieldDataModel.setValidValues (fld.us$getValidValues ());

		}

		// The current record is shown from the live variable so that edits not yet stored in the
		// row appear.
		if (recordNum == currentRecordNum)
			displayValue = var.getDisplayValue ();
		else
			displayValue = ((NXJVariable)var).us$formatNonCurrentDisplayValue (mvfd.value);

		fdm.setValue (displayValue);
		return fdm;
	}

	MultiValuedData us$getMultiValuedDataInRecord (String p_name, int p_recordNum) throws NXJManagerException
    {

        // Looked up first as a symbol, then as a control. A MultiValuedFieldData result is swapped
        // for its field data model, with its display value refreshed.
        MultiValuedDataController	mvdc = (MultiValuedDataController)this.findSymbol (p_name);

        if (mvdc == null)
			mvdc = (MultiValuedDataController) us$getControl (p_name);
        if (mvdc == null) {
			throw new NXJManagerException (ManagerMsg.getMessage (containingForm.getSession().us$getLocale (), "VARIABLE_NOT_FOUND", new Object [] {p_name}));
        }

	  	SelectedSetList rowSet	= this.rowSet;
        MultiValuedData		mvd;
		int	numRows	= rowSet.size ();

		if (p_recordNum < 1 || p_recordNum > numRows)
			throw new IllegalArgumentException ("recordNumber " + p_recordNum);

		mvd	= ((Row)rowSet.get (p_recordNum-1)).getMultiValuedData (mvdc.us$getMultivaluePosition ());

		if (mvd	instanceof MultiValuedFieldData) {
			MultiValuedFieldData mvfd = (MultiValuedFieldData) mvd;
			String displayValue	= p_recordNum == currentRecordNum ? ((NXJVariable)mvdc).getDisplayValue ()
			    												  : ((NXJVariable)mvdc).us$formatNonCurrentDisplayValue (mvfd.value);
			mvfd.fieldDataModel.setValue (displayValue);
			mvd	= mvfd.fieldDataModel;

		}

		return mvd;
	}

	/**
	 * No bounds check is done: recordNum is 1-based, and a value outside 1..size fails in
	 * rowSet.get.
	 */
	public MultiValuedControlData us$getMVControlDataInRecord (int p_multiValuePos, int p_recordNum) 
	{
		return (MultiValuedControlData)((Row)rowSet.get (p_recordNum-1)).getMultiValuedData (p_multiValuePos);
	}

	/**
	 * Same as above: there is no bounds check, and p_recordNum is 1-based.
	 */
	public MultiValuedFieldDataModel us$getMVFieldDataModelInRecord (int p_multiValuePos, int p_recordNum) 
	{
		MultiValuedFieldData multiValuedFieldData = (MultiValuedFieldData)((Row)rowSet.get (p_recordNum-1)).getMultiValuedData (p_multiValuePos);
		return multiValuedFieldData.getMultiValuedFieldDataModel ();
	}

}
