package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.FieldEventListener;
import com.torrovo.nxj.mgr.ManagerMsg;
import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJDataView;
import com.torrovo.nxj.mgr.NXJDebuggerData;
import com.torrovo.nxj.mgr.NXJFieldScriptException;
import com.torrovo.nxj.mgr.NXJForm;
import com.torrovo.nxj.mgr.NXJIllegalOperandException;
import com.torrovo.nxj.mgr.NXJManagerRuntimeException;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.NXJZoomReturnValuesInto;
import com.torrovo.nxj.mgr.NextFormOption;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class NXJAmountField extends NXJAmount implements NullableAmountField, FieldEventListener, NXJCommandParameter {

	private static final String SELECT = "SELECT";

	/**
	 * Not to be used; always throws.
	 */
	private NXJAmountField()
	{
		super();
		// Always throws, so the class can only be built with a container and a name.
		throw new IllegalStateException();
	}

	/**
	 * Creates the field with a default field length of 100.
	 */
	public NXJAmountField(NXJContainer parentContainer, String fieldName, boolean valid, boolean required)
	{
		// The superclass receives the required flag, but this class's own required field starts
		// false until setRequired is called.
		super(parentContainer, fieldName, valid, required);
		// The default length is set here; the five-argument constructor then overwrites it with
		// its own value.
		us$setFieldLength(100);
	}

	/**
	 * Creates the field with the given field length.
	 */
	public NXJAmountField(NXJContainer parentContainer, String fieldName, boolean valid, boolean required, int fieldLength)
	{
		this(parentContainer, fieldName, valid, required);
		us$setFieldLength(fieldLength);
	}

	public String getFieldName()
	{
		String fieldName = getName();

		// get the parent data view of the field

		NXJDataView fieldParentDataView = getContainingDataView();

		// check to see if the field is on a sub data view or the main data view.
		// If the field is on a sub data view, add the sub data view name as a prefix

		if (fieldParentDataView != fieldParentDataView.getContainingForm())
		{
			fieldName = fieldParentDataView.getDataViewName() + ':' + fieldName;
		}
		return fieldName;
	}

	public String getQualifiedFieldName()
	{
		return getQualifiedName();
	}

	public final NXJSession getSession()
	{
		return getContainingDataView().getSession();
	}

	public NXJForm us$findForm(Class formClass) throws NXJManagerRuntimeException
	{
		return getContainingDataView().us$findForm(formClass);
	} // public NXJForm us$findForm(...

	/** The length of the field. */
	private int fieldLength;

	/**
	 * Returns the length of the field.
	 */
	public int getFieldLength()
	{
		return fieldLength;
	}

	public final void us$setFieldLength(int fieldLength)
	{
		this.fieldLength = fieldLength;
	}

	/**
	 * A Boolean controlling whether a field always accepts its default value.
	 */
	private boolean autoAccept;

	/**
	 * Returns whether the field always accepts its default value.
	 * 
	 * @return the value of auto accept
	 */
	public boolean getAutoAccept()
	{
		return autoAccept;
	}

	/**
	 * Sets whether the field always accepts its default value.
	 * 
	 * @param autoAccept
	 *            set true to automatically accept the default value, else false
	 */
	public boolean setAutoAccept(boolean autoAccept)
	{
		return this.autoAccept = autoAccept;
	}

	/**
	 * Auto edit is not supported; always returns false.
	 */
	public boolean getAutoEdit()
	{
		return false;
	}

	public void setAutoEdit(boolean value)
	{
	}

	/**
	 * Controls whether a field shows in the interface.
	 */
	private boolean visible = true;

	public boolean isVisible()
	{
		return visible;
	}

	public boolean isVisible(int record)
	{
		NXJDataView dataView = containingDataView;

		// The field's own attribute answers for single-valued fields, for find mode and for the
		// current record, because the current record's state is loaded into the field's own
		// fields.
		if (!isMultiValued() || dataView.isInFindMode() || (dataView.getCurrentRecordNumber() == record))
		{
			return visible;
		}
		// For a record other than the current one, a multi-valued field stores its state in that
		// record's data model. The field's own copy holds only the current record's state, or the
		// single find-mode state.
		return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).visible;
	}

	/**
	 * Unlike the other visual setters, this one marks the defaults as modified even before the
	 * data view's init has run.
	 */
	public boolean setVisible(boolean visible)
	{
		this.visible = visible;
		NXJDataView dataView = containingDataView;

		defaultModified = true;
		visualChanged = true;
		// In find mode, the per-record model is written only while OnFind runs. Otherwise the
		// change stays on the field's own find-mode state.
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).visible = visible;
		}
		return visible;
	}

	public boolean setVisible(int record, boolean visible)
	{
		NXJDataView dataView = containingDataView;

		// Edits made before the data view's init has run are the field's defaults, so they are not
		// counted as visual changes.
		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}

		// The current record goes through the single-record setter, so the field's own state and
		// the record's model are both updated.
		if (dataView.getCurrentRecordNumber() == record)
		{
			setVisible(visible);
		}
		else if (isMultiValued() && !dataView.isInFindMode())
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).visible = visible;
		}
		else
		{
			// A single-valued field or find mode has only one state, so the record number makes no
			// difference here.
			this.visible = visible;
		}
		return visible;
	}

	public boolean setVisibleForAllRecords(boolean visible)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}

		this.visible = visible;

		if (isMultiValued() && !dataView.isInFindMode())
		{
			// Record numbers are 1-based, so the loop runs from 1 to getRecordCount() inclusive.
			// With no records, only the field's own state is set.
			for (int i = 1, count = dataView.getRecordCount(); i <= count; i++)
			{
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).visible = visible;
			}
		}
		return visible;
	}


	/**
	 * A custom css style class for the field.
	 */
	private String styleClass;

	public String getStyleClass()
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode())
		{
			return styleClass;
		}
		return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).styleClass;
	}

	public String getStyleClass(int record)
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode() || (dataView.getCurrentRecordNumber() == record))
		{
			return styleClass;
		}
		return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).styleClass;
	}

	/**
	 * Sets the custom css style class on this field.
	 */
	public String setStyleClass(String styleClass)
	{
		this.styleClass = styleClass;
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}

		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).styleClass = styleClass;
		}
		return styleClass;
	}

	/**
	 * Sets the custom css style class on this field for a specific record.
	 */
	public String setStyleClass(int record, String styleClass)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}

		if (dataView.getCurrentRecordNumber() == record)
		{
			setStyleClass(styleClass);
		}
		else if (isMultiValued() && !dataView.isInFindMode())
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).styleClass = styleClass;
		}
		else
		{
			this.styleClass = styleClass;
		}
		return styleClass;
	}

	/**
	 * Sets the custom css style class on this field for all records.
	 */
	public String setStyleClassForAllRecords(String styleClass)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}

		this.styleClass = styleClass;

		if (isMultiValued() && !dataView.isInFindMode())
		{
			for (int i = 1, count = dataView.getRecordCount(); i <= count; i++)
			{
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).styleClass = styleClass;
			}
		}
		return styleClass;
	}

	/**
	 * The background color of the field.
	 */
	private String backgroundColor;

	public String getBackgroundColor()
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode())
		{
			return backgroundColor;
		}
		return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).backgroundColor;
	}

	public String getBackgroundColor(int record)
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode() || (dataView.getCurrentRecordNumber() == record))
		{
			return backgroundColor;
		}
		return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).backgroundColor;
	}

	public String setBackgroundColor(String color)
	{
		this.backgroundColor = color;
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}

		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).backgroundColor = color;
		}
		return color;
	}

	/**
	 * Sets the background color of the field for a specific record.
	 */
	public String setBackgroundColor(int record, String color)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}

		if (dataView.getCurrentRecordNumber() == record)
		{
			setBackgroundColor(color);
		}
		else if (isMultiValued() && !dataView.isInFindMode())
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).backgroundColor = color;
		}
		else
		{
			this.backgroundColor = color;
		}
		return color;
	}

	/**
	 * Sets the background color of the field for all records.
	 */
	public String setBackgroundColorForAllRecords(String color)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}

		backgroundColor = color;

		if (isMultiValued() && !dataView.isInFindMode())
		{
			for (int i = 1, count = dataView.getRecordCount(); i <= count; i++)
			{
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).backgroundColor = color;
			}
		}
		return color;
	}

	/**
	 * The font family of the field.
	 */
	private String fontFamily;

	public String getFontFamily()
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode())
		{
			return fontFamily;
		}
		return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontFamily;
	}

	public String getFontFamily(int record)
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode() || (dataView.getCurrentRecordNumber() == record))
		{
			return fontFamily;
		}
		return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).fontFamily;
	}

	public String setFontFamily(String family)
	{
		this.fontFamily = family;

		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontFamily = family;
		}
		return family;
	}

	public String setFontFamily(int record, String family)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		if (dataView.getCurrentRecordNumber() == record)
		{
			setFontFamily(family);
		}
		else if (isMultiValued() && !dataView.isInFindMode())
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).fontFamily = family;
		}
		else
		{
			fontFamily = family;
		}
		return family;
	}

	public String setFontFamilyForAllRecords(String family)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		fontFamily = family;

		if (isMultiValued() && !dataView.isInFindMode())
		{
			for (int i = 1, count = dataView.getRecordCount(); i <= count; i++)
			{
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontFamily = family;
			}
		}
		return family;
	}

	/**
	 * The font size of the field.
	 */
	private String fontSize;

	/**
	 * The font weight of the field, "bold" when bold.
	 */
	private String fontWeight;

	/**
	 * The font style of the field, "italic" when italic.
	 */
	private String fontStyle;

	/**
	 * The text decoration of the field, e.g. "underline" or "line-through".
	 */
	private String textDecoration;

	public String getFontSize()
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode())
		{
			return fontSize;
		}
		return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontSize;
	}

	public String getFontSize(int record)
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode() || (dataView.getCurrentRecordNumber() == record))
		{
			return fontSize;
		}
		return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).fontSize;
	}

	public String setFontSize(String size)
	{
		this.fontSize = size;

		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}

		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontSize = size;
		}
		return size;
	}

	public String setFontSize(int record, String size)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		if (dataView.getCurrentRecordNumber() == record)
		{
			setFontSize(size);
		}
		else if (isMultiValued() && !dataView.isInFindMode())
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).fontSize = size;
		}
		else
		{
			fontSize = size;
		}
		return size;
	}

	public String setFontSizeForAllRecords(String size)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		fontSize = size;
		if (isMultiValued() && !dataView.isInFindMode())
		{
			for (int i = 1, count = dataView.getRecordCount(); i <= count; i++)
			{
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontSize = size;
			}
		}
		return size;
	}

	/**
	 * The foreground color of the field.
	 */
	private String foregroundColor;

	public String getForegroundColor()
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode())
		{
			return foregroundColor;
		}
		return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).foregroundColor;
	}

	public String getForegroundColor(int record)
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode() || (dataView.getCurrentRecordNumber() == record))
		{
			return foregroundColor;
		}
		return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).foregroundColor;
	}

	public String setForegroundColor(String color)
	{
		this.foregroundColor = color;
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).foregroundColor = color;
		}
		return color;
	}

	/**
	 * Sets the foreground color of the field for a specific record.
	 */
	public String setForegroundColor(int record, String color)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		if (dataView.getCurrentRecordNumber() == record)
		{
			setForegroundColor(color);
		}
		else if (isMultiValued() && !dataView.isInFindMode())
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).foregroundColor = color;
		}
		else
		{
			this.foregroundColor = color;
		}
		return color;
	}

	/**
	 * Sets the foreground color of the field for all records.
	 */
	public String setForegroundColorForAllRecords(String color)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		foregroundColor = color;
		if (isMultiValued() && !dataView.isInFindMode())
		{
			for (int i = 1, count = dataView.getRecordCount(); i <= count; i++)
			{
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).foregroundColor = color;
			}
		}
		return color;
	}

	/**
	 * Blink is not supported; always returns false.
	 */
	public boolean getBlink()
	{
		return false;
	}

	/**
	 * Not supported.
	 */
	public void setBlink(boolean blink)
	{
	}

	/**
	 * A Boolean controlling whether entered characters are hidden
	 */
	private boolean password;

	/**
	 * Controls whether characters entered will be seen or not.
	 */
	public boolean isPassword()
	{
		return password;
	}

	/**
	 * Controls whether characters entered will be seen or not.
	 */
	public boolean setPassword(boolean password)
	{
		this.password = password;
		return password;
	}

	/**
	 * Returns true if the field echoes entered characters, false otherwise.
	 */
	public boolean getEchoed()
	{
		return !isPassword();
	}

	/**
	 * Set this property to true to echo entered characters, otherwise set it to false.
	 */
	public boolean setEchoed(boolean echoed)
	{
		// Echoed is stored as the inverse of password, so the result is inverted back. For
		// example, setEchoed(true) stores password false and returns true.
		return !setPassword(!echoed);
	}

	/**
	 * A Boolean controlling the findable attribute
	 */
	private boolean findable = true;

	/**
	 * Returns true if the field is findable, false otherwise.
	 */
	public boolean getFindable()
	{
		return findable;
	}

	/**
	 * Sets whether the field is findable.
	 */
	public boolean setFindable(boolean findable)
	{
		this.findable = findable;
		return findable;
	}

	/**
	 * Low intensity is not supported; always returns false.
	 */
	public boolean getLowIntensity()
	{
		return false;
	}

	/**
	 * Not supported.
	 */
	public void setLowIntensity(boolean value)
	{
	}

	/**
	 * A Boolean controlling the required attribute
	 */
	private boolean required;

	/**
	 * Returns true if input is required, false otherwise.
	 */
	public boolean getRequired()
	{
		return required;
	}

	/**
	 * Sets whether the field requires input.
	 */
	public boolean setRequired(boolean required)
	{
		this.required = required;
		return required;
	}

	/**
	 * Reverse is not supported; always returns false.
	 */
	public boolean getReverse()
	{
		return false;
	}

	/**
	 * Not supported.
	 */
	public void setReverse(boolean value)
	{
	}

	/**
	 * A Boolean controlling whether a field may be updated or not
	 */
	private boolean updateable = true;

	/**
	 * Returns true if the field may be updated, false otherwise.
	 */
	public boolean getUpdateable()
	{
		return updateable;
	}


	public boolean setUpdateable(boolean updatable)
	{
		this.updateable = updatable;
		return updatable;
	}

	/**
	 * Not supported
	 */
	public int getColumn()
	{
		return 0;
	}

	/**
	 * Not supported
	 */
	public void setColumn(int column)
	{
		return;
	}

	/**
	 * Not supported
	 */
	public int getHelpFormColumn()
	{
		return 0;
	}

	/**
	 * Not supported
	 */
	public void setHelpFormColumn(int helpFormColumn)
	{
		return;
	}

	/**
	 * Not supported
	 */
	public int getHelpFormRow()
	{
		return 0;
	}

	/**
	 * Not supported
	 */
	public void setHelpFormRow(int helpFormRow)
	{
		return;
	}

	/**
	 * Not supported
	 */
	public int getRow()
	{
		return 0;
	}

	/**
	 * Not supported
	 */
	public void setRow(int row)
	{
		return;
	}

	/**
	 * Not supported
	 */
	public int getWindowHeight()
	{
		return 0;
	}

	/**
	 * Not supported
	 */
	public void setWindowHeight(int windowHeight)
	{
		return;
	}

	/**
	 * Not supported
	 */
	public int getWindowWidth()
	{
		return 0;
	}

	/**
	 * Not supported
	 */
	public void setWindowWidth(int windowWidth)
	{
		return;
	}

	/**
	 * The case conversion for the field.
	 */
	private int caseConversion;

	public int getCaseConversion()
	{
		return caseConversion;
	}

	public int setCaseConversion(int caseConversion)
	{
		this.caseConversion = caseConversion;
		return caseConversion;
	}

	/**
	 * The display justify for the field.
	 */
	private int displayJustify;

	/**
	 * Returns the display justify for the field; not supported for some types.
	 */
	public int getDisplayJustify()
	{
		short type = super.getType();

		// The types numbered 8 to 11 do not support display justification; reading it for them
		// throws.
		switch (type)
		{
			case 8:
			case 9:
			case 10:
			case 11:
			{
				throw new NXJDisplayFormatException(ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(), "DJ_NOT_SUPPORTED",
					new Object[] { NXJType.getNXJTypeName(type) }));
			}
			default:
			{
				break;
			}
		}
		return displayJustify;
	}

	/**
	 * Sets the display justify for the field
	 */
	public int setDisplayJustify(int displayJustify)
	{
		short type = super.getType();

		switch (type)
		{
			case 8:
			case 9:
			case 10:
			case 11:
			{
				throw new NXJDisplayFormatException(ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(), "DJ_NOT_SUPPORTED",
					new Object[] { NXJType.getNXJTypeName(type) }));
			}
			default:
			{
				break;
			}
		}

		this.displayJustify = displayJustify;
		return displayJustify;
	}

	/**
	 * Controls the format for computing the DisplayValue
	 */
	private String displayFormatter;

	/**
	 * Whether the field is an auto complete field.
	 */
	private boolean isAutoComplete;
	
	/**
	 * List of available options for auto complete.
	 */
	private List autoCompleteOptions;
	
	/**
	 * Flag to indicate that autoCompleteOptions has been changed.
	 */
	private boolean autoCompleteListChanged;

	/**
	 * View type for field
	 */
	private String view;

	public String getDisplayFormat()
	{
		return getFormat();
	}

	public String getFormat()
	{
		String displayFormat = displayFormatter;

		short type = super.getType();
		switch (type)
		{
			// Reading the format fails only for types 9 to 11; type 8 may read a format even
			// though setFormat rejects it.
			case 9:
			case 10:
			case 11:
			{
				throw new NXJDisplayFormatException(ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(), "DF_NOT_SUPPORTED",
					new Object[] { NXJType.getNXJTypeName(type) }));
			}
			default:
			{
				break;
			}
		}
		if (displayFormat == null)
		{
			return null;
		}
		return displayFormat.toString();
	}

	/**
	 * Returns the format that is used to compute the display value
	 */
	protected String getDisplayFormatter()
	{
		// An explicitly set format takes precedence; otherwise the superclass supplies the type's
		// default.
		String displayFormat = displayFormatter;

		if (displayFormat != null)
		{
			return displayFormat;
		}
		// Return the default value
		return super.getDisplayFormatter();
	}

	/**
	 * Controls the format for computing the DisplayValue
	 */
	public void setDisplayFormat(String displayFormat) throws NXJDisplayFormatException
	{
		setFormat(displayFormat);
	}

	/**
	 * Controls the format for computing the DisplayValue
	 */
	public String setFormat(String format) throws NXJDisplayFormatException
	{

		short type = super.getType();
		try
		{
			switch (type)
			{
				// Types 8 to 11 reject a display format, and the exception is tagged with this
				// field's name by the catch below.
				case 8:
				case 9:
				case 10:
				case 11:
				{
					throw new NXJDisplayFormatException(ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(), "DF_NOT_SUPPORTED",
						new Object[] { NXJType.getNXJTypeName(type) }));
				}
				default:
				{
					break;
				}
			}
			if (format == null)
			{
				displayFormatter = null;
			}
			else
			{
				// What is stored is the validated form that NXJType returns, which may differ from
				// the text passed in; the caller still gets its own argument back.
				displayFormatter = (String) NXJType.validateDisplayFormat(NXJSession.us$findSession().us$getLocale(), format, super.getType());
			}
			return format;
		}
		catch (NXJDisplayFormatException e)
		{
			// The field name is attached so the caller can tell which field had the bad format.
			e.setFieldName(getFieldName());
			throw e;
		}
	}

	/**
	 * Not supported
	 */
	public String getHelpArchive()
	{
		return null;
	}

	/**
	 * Not supported
	 */
	public void setHelpArchive(String helpArchive)
	{
		return;
	}

	/**
	 * Not supported; always returns null.
	 */
	public String getHelpFormName()
	{
		return null;
	}

	/**
	 * Not supported
	 */
	public void setHelpFormName(String helpFormName)
	{
		return;
	}

	/**
	 * The traversal order previous field of this field.
	 */
	private NullableField traversalOrderPrevField;

	/**
	 * Returns a reference to the previous field by the traversal order.
	 */
	public NullableField us$getTraversalOrderPreviousField()
	{
		return traversalOrderPrevField;
	}

	/**
	 * Sets the traversal order previous field of this field.
	 */
	public void us$setTraversalOrderPreviousField(NullableField field)
	{
		NXJForm form = getContainingDataView().getContainingForm();

		// The previous and next traversal fields must be on the same form as this field.
		if (field.getContainingDataView().getContainingForm() != form)
		{
			throw new IllegalArgumentException(form.getSession().us$getMessage("FIELD_ON_WRONG_FORM"));
		}

		traversalOrderPrevField = field;
	}

	/**
	 * The traversal next field of this field.
	 */
	private NullableField nextField;

	/**
	 * Gets the next field.
	 */
	public NullableField getNextField()
	{
		return nextField;
	}

	/**
	 * Sets the next field.
	 */
	public NullableField setNextField(NullableField anField)
	{
		NXJForm form = getContainingDataView().getContainingForm();

		if (anField.getContainingDataView().getContainingForm() != form)
		{
			throw new IllegalArgumentException(form.getSession().us$getMessage("FIELD_ON_WRONG_FORM"));
		}

		nextField = anField;

		// Once field initialization of the form is complete, also set up the back pointer of the
		// target field.

		if (form.us$isFieldInitComplete())
		{
			anField.us$setTraversalOrderPreviousField(this);
		}

		return nextField;
	}

	/**
	 * Sets the next field by its qualified name.
	 */
	public String setNextField(String nextFieldName)
	{
		NXJForm form = getContainingDataView().getContainingForm();
		NullableField nextField = form.us$findQualifiedField(nextFieldName);

		// An unknown qualified name raises IllegalArgumentException naming the field and the form;
		// the next field is then left unchanged.
		if (nextField == null)
		{
			throw new IllegalArgumentException(form.getSession().us$getMessage("NO_SUCH_FIELD",
				new Object[] { nextFieldName, form.getFormName() }));
		}

		setNextField(nextField);

		return nextFieldName;
	}

	/**
	 * The visual field type of the field.
	 */
	private String visualFieldType;

	/**
	 * Sets the visual field type.
	 */
	public void us$setVisualFieldType(String visualFieldType)
	{
		this.visualFieldType = visualFieldType;
	}

	/**
	 * @return true if the field has options
	 */
	public boolean us$hasOptions()
	{
		// A missing visual type is only traced; the field is then treated as having no options
		// unless its view is "dialog_field".
		if (this.visualFieldType == null) {
			Trace.trace((short) 23, 8, "Field.hasOptions: visualFieldType is null");
		}
		// A field shown as a dialog field counts as having options whatever its visual field type
		// is.
		if ("dialog_field".equals(us$getView())) return true;
		return SELECT.equals(visualFieldType);
	}

	/**
	 * True if an array field which has options.
	 */
	private boolean hasMultiValuedOptions = false;

	public boolean us$hasMultiValuedOptions()
	{
		return hasMultiValuedOptions;
	}

	public void us$setMultiValuedOptions(boolean value)
	{
		hasMultiValuedOptions = value;
	}

	/**
	 * Controls whether the cursor stops at this field so that data can be entered.
	 */
	private boolean stopForInput = true;

	/**
	 * Saved stopForInput flag value
	 */
	private boolean saveStopForInput = true;

	public boolean getStopForInput()
	{
		return stopForInput;
	}

	/**
	 * Sets whether the cursor stops at this field so that data can be entered.
	 */
	public boolean setStopForInput(boolean stopForInput)
	{
		this.stopForInput = stopForInput;
		return stopForInput;
	}

	/**
	 * Determines if the field is presently enabled.
	 */
	public boolean isEnabled()
	{
		// The checks run from cheapest to most general: stop-for-input, find-mode findability, the
		// data view, and then the visibility of every ancestor container.
		if (!getStopForInput())
		{
			return false;
		}

		// Not enabled in find mode unless target or findable

		if (!us$isTarget() && !getFindable() && getContainingDataView().isInFindMode())
		{
			return false;
		}

		if (!getContainingDataView().isEnabled())
		{
			return false;
		}

		if (!getParentContainer().us$ancestorsVisible())
		{
			return false;
		}

		return true;
	}

	/**
	 * A String containing a FYI message.
	 */
	private String fyiMessage;

	/**
	 * Returns the informational message for the field.
	 */
	public String getFyiMessage()
	{
		return fyiMessage;
	}

	/**
	 * Sets the informational message for the field.
	 * 
	 * @param fyiMessage
	 *            the information message
	 */

	public String setFyiMessage(String fyiMessage)
	{
		this.fyiMessage = fyiMessage;
		return fyiMessage;
	}

	/**
	 * The INITFIELD section of this field.
	 */
	public void initField() throws Exception
	{
	}

	/**
	 * The BEFOREFIELD section of this field.
	 */
	public void beforeField() throws Exception
	{
	}

	/**
	 * The ONDATAACCEPT section of this field.
	 */
	public void onDataAccept() throws Exception
	{
	}

	/**
	 * The ONSEARCHRANGEACCEPT section of this field.
	 */
	public void onSearchRangeAccept() throws Exception
	{
	}

	/**
	 * The AFTERFIELD section of this field.
	 */
	public void afterField() throws Exception
	{
	}

	/**
	 * The WHENVALUECHANGES section of this field.
	 * <p>
	 * This section gets executed when the value of this field changes.
	 * </p>
	 */
	public void whenValueChanges() throws Exception
	{
	}

	/**
	 * Returns true if any sections of code should be executed before the field is given focus.
	 */

	// protected booleans that indicate if we are to raise events or not.

	protected boolean us$executesCodeBeforeInput;

	public boolean us$hasBeforeEventSections()
	{
		return us$executesCodeBeforeInput;
	}

	/**
	 * Returns true if any sections of code should be executed after the field is traversed.
	 */

	protected boolean us$executesCodeAfterInput;

	public boolean us$hasAfterEventSections()
	{
		return us$executesCodeAfterInput;
	}

	/**
	 * Returns true if any sections of code should be executed when the containing form data is accepted.
	 */

	protected boolean us$executesDataAcceptValueChanges;

	public boolean us$hasDataAcceptValueChangesSections()
	{
		return us$executesDataAcceptValueChanges;
	}

	/**
	 * Returns true if any sections of code should be executed when the search range is accepted.
	 */

	protected boolean us$executesSearchRangeAccept;

	public boolean us$hasSearchRangeAcceptSection()
	{
		return us$executesSearchRangeAccept;
	}

	/** the name of the zoom form */
	private String zoomFormName;

	/**
	 * Sets the form name for the zoom; '/' is replaced by '.'.
	 */
	public void setZoomFormName(String name)
	{
		String dbName = name;
		if (dbName != null)
		{
			// For example, "orders/detail" is stored as "orders.detail". A null name clears the
			// zoom form.
			dbName = dbName.replace('/', '.');
		}
		zoomFormName = dbName;
	}

	/**
	 * Returns the property ZoomFormName
	 */
	public String getZoomFormName()
	{
		return zoomFormName;
	}

	/** enable the zoom for the field */
	private boolean zoomEnabled;

	/**
	 * Enables or disables the Zoom feature.
	 */
	public void setZoomEnabled(boolean enable)
	{
		zoomEnabled = enable;
	}

	/**
	 * Returns whether the zoom is enabled and the zoom form is allowed by security.
	 */
	public boolean getZoomEnabled()
	{
		// When a zoom form is named, the session must grant the user one of that form's roles;
		// otherwise the zoom counts as disabled whatever zoomEnabled says.
		if (zoomFormName != null)
		{
			NXJSession session = getContainingDataView().getContainingForm().getSession();

			// Check if security allows this user to access this zoom form

			if (!session.us$securityCheck(session.us$getSecurityContext().getFormRoleList(zoomFormName)))
			{
				return false;
			}
		}
		return zoomEnabled;
	}

	public boolean isZoomActive()
	{
		if (!getZoomEnabled())
		{
			return false;
		}
		boolean isFindMode = getContainingDataView().isInFindMode();
		// bit 1 applies in find mode, bit 2 otherwise
		if ((zoomActiveMode & (isFindMode ? 1 : 2)) != 0)
		{
			// getZoomEnabled is evaluated again here, so the security check on the zoom form runs
			// twice.
			return getZoomEnabled();
		}
		return false;
	}

	/**
	 * zoom active mode
	 */
	private int zoomActiveMode = 3;

	/**
	 * Sets the zoom active mode
	 */
	public void setZoomActiveMode(int mode)
	{
		this.zoomActiveMode = mode;
	}

	/**
	 * Get the zoom active mode
	 */
	public int getZoomActiveMode()
	{
		return this.zoomActiveMode;
	}

	/** is the zoom automatic */
	private boolean autoZoom;

	/**
	 * Returns if AutoZoom is enabled.
	 */
	public boolean isAutoZoom()
	{
		return autoZoom;
	}

	/**
	 * Enables or disables the Auto Zoom feature.
	 */
	public boolean setAutoZoom(boolean enable)
	{
		autoZoom = enable;
		return enable;
	}

	/** consistency check mode to be used when returning to this form via zoom() */
	private int zoomConsistencyMode;

	/**
	 * Sets the consistency check mode to be used when returning to this form via zoom().
	 */
	public void setZoomFormConsistencyMode(int mode)
	{
		zoomConsistencyMode = mode;
	}

	/**
	 * Returns the form consistency mode.
	 */
	public int getZoomFormConsistencyMode()
	{
		return zoomConsistencyMode;
	}

	/**
	 * Returns the zoom form option if a zoom is active in the current mode, otherwise null.
	 */
	public NextFormOption us$getZoomForm()
	{
		// This builds the zoom target from the raw zoomEnabled flag and the mode bits. It does not
		// apply the security check that getZoomEnabled performs.
		if (zoomFormName == null || "".equals(zoomFormName))
		{
			return null;
		}

		if (!zoomEnabled)
		{
			return null;
		}

		boolean isFindMode = getContainingDataView().isInFindMode();

		if ((zoomActiveMode & (isFindMode ? 1 : 2)) != 0)
		{
			// The second argument is always 0 here; the consistency mode comes from
			// setZoomFormConsistencyMode.
			return new NextFormOption(zoomFormName, 0, zoomConsistencyMode);
		}

		return null;
	}



	/** what to return from the zoom */
	private int zoomReturnValues = 1;

	/**
	 * Sets what the zoom returns.
	 */
	public void setZoomReturnValues(int value)
	{
		zoomReturnValues = value;
	}

	/**
	 * Gets the property ReturnValues.
	 */
	public int getZoomReturnValues()
	{
		return zoomReturnValues;
	}

	/**
	 * The target for returned values from the zoom.
	 */
	private NXJZoomReturnValuesInto zoomReturnValuesInto;

	/**
	 * Sets the target for returned values from the zoom.
	 */
	public NXJZoomReturnValuesInto setZoomReturnValuesInto(NXJZoomReturnValuesInto selectionObject)
	{
		return this.zoomReturnValuesInto = selectionObject;
	}

	/**
	 * Returns the target for the returned values from the zoom.
	 */
	public NXJZoomReturnValuesInto getZoomReturnValuesInto()
	{
		return zoomReturnValuesInto;
	}

	/**
	 * Returns the formatted display value of the field.
	 */
	public String getDisplayValue()
	{
		// A database null is shown as the null display, padded to the field length, and not as a
		// formatted amount.
		if (dbNull)
		{
			return super.formatNullDisplayValue(fieldLength);
		}

		return NXJType.formatAmountValue(getDisplayFormatter(), getValue());
	}

	/**
	 * Called to notify the field that it's value has changed.
	 */
	public void us$notifyValueChanged()
	{
		// Only multi-valued or target fields mark the data view and valueModified. valueChanged is
		// set for every field.
		if (isMultiValued() || us$isTarget())
		{
			NXJDataView dataView = containingDataView;

			dataView.us$setModified();
			valueModified = true;
		}
		valueChanged = true;

		// When the field is already inside its own change handling, a change made from
		// whenValueChanges sets the flags but does not run the section again, which avoids
		// recursion.
		if (us$isValueCurrentlyChanging() == true)
		{
			return;
		}

		// The flag returned by us$beginValueChange must be passed to us$endValueChange in the
		// finally block, even when the section throws, or the field stays marked as changing.
		boolean changingFlag = us$beginValueChange();
		String sectionName = getFieldName() + ".whenValueChanges";

		try
		{
			us$traceCodeSectionBegin(sectionName);
			whenValueChanges();
			us$traceCodeSectionEnd(sectionName);
		}
		catch (Exception e)
		{
			NXJSession session = getContainingDataView().getContainingForm().getSession();
			NXJFieldScriptException se = new NXJFieldScriptException(this, "WHEN VALUE CHANGES", e, session.getClientLocale());

			us$traceCodeSectionEnd(sectionName, se);
			// A failure in whenValueChanges is reported to the session and not rethrown, so the
			// caller that changed the value carries on.
			session.us$reportSystemError(se);
		}
		finally
		{
			us$endValueChange(changingFlag);
		}
	}

	public void setValue(String value) throws NXJIllegalOperandException
	{
		parseStringAmountValue(value);
	}

	/**
	 * Set when the value of the field has changed.
	 */
	private boolean valueChanged;

	/**
	 * Set when a visual attribute of the field has changed.
	 */
	private boolean visualChanged;

	public boolean us$isValueChanged()
	{
		return valueChanged;
	}

	public void us$clearValueChanged()
	{
		valueChanged = false;
	}

	public boolean us$isVisualChanged()
	{
		return visualChanged;
	}

	public void us$clearVisualChanged()
	{
		visualChanged = false;
	}

	public void us$setVisualChanged()
	{
		visualChanged = true;
	}

	private Boolean saveUpdateableFlag;

	public void us$saveUpdateableState()
	{
		// The saved value stays until the next save; a restore without any save leaves updateable
		// unchanged.
		saveUpdateableFlag = new Boolean(updateable);
	}

	public void us$restoreUpdateableState()
	{
		if (saveUpdateableFlag != null)
		{
			updateable = saveUpdateableFlag.booleanValue();
		}
	}

	private Boolean saveStopForInputFlag;

	public void us$saveStopForInputState()
	{
		// As with the updateable flag, a restore does nothing until a save has been made.
		saveStopForInputFlag = new Boolean(stopForInput);
	}

	public void us$restoreStopForInputState()
	{
		if (saveStopForInputFlag != null)
		{
			stopForInput = saveStopForInputFlag.booleanValue();
		}
	}

	public void us$setView(String newView)
	{
		view = newView;
	}

	public String us$getView()
	{
		return view;
	}

	/**
	 * Trace code section begin
	 */
	private void us$traceCodeSectionBegin(String sectionName)
	{
		if (NXJVariable.traceCodeSectionDebugEnabled)
		{
			StringBuffer text = new StringBuffer("BEGIN code section '");

			NXJDataView dataView = getContainingDataView();
			NXJForm form = dataView.getContainingForm();

			text.append(form.getFormName());
			text.append('.');

			// A sub data view adds its name to the trace path, for example
			// "form.view.field.section"; the form's main view does not.
			if (dataView != form)
			{
				text.append(dataView.getDataViewName());
				text.append('.');
			}

			text.append(getName());
			text.append('.');
			text.append(sectionName);
			text.append("' {");

			Trace.trace((short) 24, 8, text.toString());
		}
	}

	/**
	 * Trace code section end
	 */
	private void us$traceCodeSectionEnd(String sectionName)
	{
		if (NXJVariable.traceCodeSectionDebugEnabled)
		{
			StringBuffer text = new StringBuffer("} END code section '");

			NXJDataView dataView = getContainingDataView();
			NXJForm form = dataView.getContainingForm();

			text.append(form.getFormName());
			text.append('.');

			if (dataView != form)
			{
				text.append(dataView.getDataViewName());
				text.append('.');
			}

			text.append(getName());
			text.append('.');
			text.append(sectionName);
			text.append('\'');

			Trace.trace((short) 24, 8, text.toString());
		}
	}

	/**
	 * Trace code section end
	 */
	private void us$traceCodeSectionEnd(String sectionName, Exception e)
	{
		if (NXJVariable.traceCodeSectionDebugEnabled)
		{
			StringBuffer text = new StringBuffer("} END code section '");

			NXJDataView dataView = getContainingDataView();
			NXJForm form = dataView.getContainingForm();

			text.append(form.getFormName());
			text.append('.');

			if (dataView != form)
			{
				text.append(dataView.getDataViewName());
				text.append('.');
			}

			text.append(getName());
			text.append('.');
			text.append(sectionName);
			text.append("' throwing exception");
			// The exception's toString() follows the text directly, with no separator.
			text.append(e);

			Trace.trace((short) 24, 8, text.toString());
		}
	}

	/**
	 * Evaluate the Listbox query. This field has no query, so this always throws.
	 */
	public List us$evaluateListboxQuery() throws SQLException, NXJDataConnectionException
	{
		NXJForm form = getContainingDataView().getContainingForm();

		// This field type has no list box query, so refetchOptions on it always fails with this
		// message.
		throw new IllegalStateException(form.getSession().us$getMessage("FIELD_HAS_NO_QUERY", new Object[] { getFieldName() }));
	}

	/**
	 * valid values as a NameValuePair array
	 */
	private NameValuePair validValues[];

	/**
	 * Flag to indicate that valid values have been added changed or removed.
	 */
	private boolean validValuesChanged = false;

	/** flag to indicate that the valid values have been added changed or removed in findmode. */
	private boolean validValuesChangedInFindMode = false;

	/**
	 * Accessor for valid values.
	 */
	public NameValuePair[] us$getValidValues()
	{
		return validValues;
	}

	/**
	 * Set the valid values changed flag.
	 */
	public void us$setValidValuesChanged(boolean value)
	{
		// Fields without options ignore this call, so the flag stays false for them.
		if (!us$hasOptions())
		{
			return;
		}
		validValuesChanged = value;
		NXJDataView dataView = containingDataView;

		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
		{
			validValuesChangedInFindMode = value;
		}
	}

	/**
	 * Check to see if valid values have changed.
	 */
	public boolean us$getValidValuesChanged()
	{
		return validValuesChanged;
	}

	/**
	 * Set the validValues array as NameValuePair objects.
	 */
	private void us$setValidValues(NameValuePair values[])
	{
		// Fields without options silently keep no valid values.
		if (!us$hasOptions())
		{
			return;
		}
		validValues = values;
		NXJDataView dataView = containingDataView;
		validValuesChanged = true;

		// In find mode the change is remembered for multi-valued fields; the per-record
		// data model is only updated outside find mode or during OnFind.

		if (isMultiValued() && dataView.isInFindMode())
		{
			validValuesChangedInFindMode = true;
		}
		else
		{
			validValuesChangedInFindMode = false;
		}

		// The current record's model gets the list only for fields with multi-valued options, and
		// in find mode only while OnFind runs.
		if (isMultiValued() && hasMultiValuedOptions && (!dataView.isInFindMode() || dataView.isInOnFind()))
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).setValidValues(values);
		}
	}

	/**
	 * Sets the valid values from a list of NameValuePair objects.
	 */
	public void us$setValidValuesFromList(List values)
	{
		NameValuePair nameValPairs[] = null;

		// A null list stores null valid values, whereas setOptions stores an empty array for null.
		if (values == null)
		{
			nameValPairs = null;
		}
		else
		{
			nameValPairs = new NameValuePair[values.size()];
			nameValPairs = (NameValuePair[]) values.toArray(nameValPairs);
		}
		us$setValidValues(nameValPairs);
	}

	/**
	 * Sets the valid values for a select field.
	 */
	public void setOptions(List values)
	{
		if (!us$hasOptions())
		{
			NXJForm form = getContainingDataView().getContainingForm();

			throw new IllegalStateException(form.getSession().us$getMessage("FIELD_DOES_NOT_SUPPORT_OPTIONS",
				new Object[] { "setOptions()", getFieldName(), visualFieldType }));
		}

		NameValuePair array[];

		if (values != null)
		{
			int size = values.size();
			array = new NameValuePair[size];

			for (int i = 0; i < size; i++)
			{
				Object obj = values.get(i);

				// Entries are copied, so later edits to the caller's pairs do not reach the field.
				// Any other object becomes a pair whose name and value are both its toString(). A
				// null element throws NullPointerException.
				if (obj instanceof NameValuePair)
				{
					NameValuePair nvp = (NameValuePair) obj;
					array[i] = new NameValuePair(nvp.getName(), nvp.getValue());
				}
				else
				{
					String str = obj.toString();
					array[i] = new NameValuePair(str, str);
				}
			}
		}
		else
		{
			array = new NameValuePair[0];
		}
		us$setValidValues(array);
	}

	/**
	 * Sets the valid values for a select field from a ';' separated list of name=value entries.
	 */
	public void setOptions(String values)
	{
		if (!us$hasOptions())
		{
			NXJForm form = getContainingDataView().getContainingForm();

			throw new IllegalStateException(form.getSession().us$getMessage("FIELD_DOES_NOT_SUPPORT_OPTIONS",
				new Object[] { "setOptions()", getFieldName(), visualFieldType }));
		}

		NameValuePair array[];

		if (values != null)
		{
			// StringTokenizer skips empty tokens, so countTokens() matches the loop exactly. For
			// example, "a=1;;b" gives the pairs (a,1) and (b,b).
			StringTokenizer st = new StringTokenizer(values, ";");
			array = new NameValuePair[st.countTokens()];

			int i = 0;

			while (st.hasMoreTokens())
			{
				String str = st.nextToken();

				int pos = str.indexOf('=');

				if (pos != -1)
				{
					// Only the first '=' splits the entry: "k=x=y" gives the name "k" and the
					// value "x=y".
					array[i] = new NameValuePair(str.substring(0, pos), str.substring(pos + 1));
				}
				else
				{
					array[i] = new NameValuePair(str, str);
				}
				i++;
			}
		}
		else
		{
			array = new NameValuePair[0];
		}
		us$setValidValues(array);
	}

	/**
	 * re-fetch the select field options
	 */
	public void refetchOptions() throws IllegalStateException
	{
		if (!us$hasOptions())
		{
			NXJForm form = getContainingDataView().getContainingForm();

			throw new IllegalStateException(form.getSession().us$getMessage("FIELD_DOES_NOT_SUPPORT_OPTIONS",
				new Object[] { "refetchOptions()", getFieldName(), visualFieldType }));
		}

		try
		{
			us$setValidValuesFromList(us$evaluateListboxQuery());
		}
		catch (Exception e)
		{
			// Any failure, including the always-thrown no-query exception, is rethrown as
			// IllegalStateException carrying only the message.
			throw new IllegalStateException(e.getMessage());
		}
	}

	public MultiValuedData us$createMultiValuedDataInstance()
	{
		// The snapshot for a new record starts from the field's current state. A non-target field
		// is first reset to its clear-add value, so a new record does not inherit the previous
		// record's value.
		MultiValuedFieldData mvd = new MultiValuedFieldData(getType());

		if (!us$isTarget())
		{
			try
			{
				assignClearAddValue();
			}
			catch (Exception e)
			{
				// A failure to reset is only printed; the snapshot is still taken from whatever
				// state is left.
				e.printStackTrace();
			}
		}
		us$saveToMultiValuedData(mvd);
		return mvd;
	}

	public void us$saveToMultiValuedData(MultiValuedData mvd)
	{
		// Every per-record visual attribute must be copied here and restored in
		// us$loadFromMultiValuedData, or switching records will lose or leak it.
		super.us$saveToMultiValuedData(mvd);

		MultiValuedFieldData fieldData = (MultiValuedFieldData) mvd;

		fieldData.fieldDataModel.visible = visible;
		fieldData.fieldDataModel.foregroundColor = foregroundColor;
		fieldData.fieldDataModel.backgroundColor = backgroundColor;
		fieldData.fieldDataModel.styleClass = styleClass;
		fieldData.fieldDataModel.fontFamily = fontFamily;
		fieldData.fieldDataModel.fontSize = fontSize;
		fieldData.fieldDataModel.fontWeight = fontWeight;
		fieldData.fieldDataModel.fontStyle = fontStyle;
		fieldData.fieldDataModel.textDecoration = textDecoration;
		// put the valid values into the field data model if we have multivalued options.
		if (hasMultiValuedOptions)
		{
			fieldData.fieldDataModel.setValidValues(validValues);
			// If validValuesChanged is not set, fall back to validValuesChangedInFindMode
			boolean validValuesChanged = this.validValuesChanged;
			// A change made while in find mode is carried into the record model only while the
			// find record is being populated, or once find mode has ended.
			if (validValuesChanged == false && validValuesChangedInFindMode)
			{
				NXJDataView dv = this.containingDataView;
				// true while populating the find record or when not in find mode
				validValuesChanged = (dv.isPopulatingFind() || !dv.isInFindMode());
			}
			fieldData.fieldDataModel.setValidValuesChanged(validValuesChanged);
		}
	}

	public void us$loadFromMultiValuedData(MultiValuedData mvd)
	{
		super.us$loadFromMultiValuedData(mvd);

		MultiValuedFieldData fieldData = (MultiValuedFieldData) mvd;

		visible = fieldData.fieldDataModel.visible;
		foregroundColor = fieldData.fieldDataModel.foregroundColor;
		backgroundColor = fieldData.fieldDataModel.backgroundColor;
		styleClass = fieldData.fieldDataModel.styleClass;
		fontFamily = fieldData.fieldDataModel.fontFamily;
		fontSize = fieldData.fieldDataModel.fontSize;
		fontWeight = fieldData.fieldDataModel.fontWeight;
		fontStyle = fieldData.fieldDataModel.fontStyle;
		textDecoration = fieldData.fieldDataModel.textDecoration;

		// If we have multi-valued options then retreive the valid values for the multi-value position.
		if (hasMultiValuedOptions)
		{
			// Valid values are swapped per record only for fields with multi-valued options; other
			// fields keep one shared list.
			validValues = fieldData.fieldDataModel.getValidValues(true);
		}
	}

	/**
	 * Returns whether the field is bold in the current record.
	 * 
	 * @return true or false
	 */
	public boolean isBold()
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode())
		{
			return ("bold".equals(fontWeight));
		}
		return "bold".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontWeight);
	}

	/**
	 * Returns whether the field is bold in the given record.
	 * 
	 * @return true or false
	 */
	public boolean isBold(int index)
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode() || (dataView.getCurrentRecordNumber() == index))
		{
			return ("bold".equals(fontWeight));
		}
		return "bold".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), index).fontWeight);
	}

	/**
	 * Sets bold in the current record.
	 * 
	 * @param bold
	 *            the value to be set
	 */
	public boolean setBold(boolean bold)
	{
		// fontWeight doubles as the bold flag: it holds "bold" or null. A non-standard weight set
		// through us$setFontWeight reads back as not bold.
		fontWeight = bold ? "bold" : null;
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}

		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontWeight = bold ? "bold" : null;
		}
		return bold;
	}

	/**
	 * Sets bold in the given record.
	 * 
	 * @param record
	 *            the record
	 * @param bold
	 *            the value to be set
	 */
	public boolean setBold(int record, boolean bold)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}

		if (dataView.getCurrentRecordNumber() == record)
		{
			setBold(bold);
		}
		else if (isMultiValued() && !dataView.isInFindMode())
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).fontWeight = bold ? "bold" : null;
		}
		else
		{
			fontWeight = bold ? "bold" : null;
		}
		return bold;
	}

	/**
	 * Sets bold in all records.
	 * 
	 * @param bold
	 *            the value to be set
	 */
	public boolean setBoldForAllRecords(boolean bold)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		fontWeight = bold ? "bold" : null;

		if (isMultiValued() && !dataView.isInFindMode())
		{
			for (int i = 1, count = dataView.getRecordCount(); i <= count; i++)
			{
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontWeight = bold ? "bold" : null;
			}
		}
		return bold;
	}

	/**
	 * Sets the font weight property. Used by Api to set the font-weight to non-standard values
	 * 
	 * @param fontWeight
	 *            the fontWeight to set
	 */
	public String us$setFontWeight(String fontWeight)
	{
		this.fontWeight = fontWeight;
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}

		// Unlike setBold, this setter does not update the record model while OnFind runs in find
		// mode.
		if (isMultiValued() && !dataView.isInFindMode())
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontWeight = fontWeight;
		}
		return fontWeight;
	}

	/**
	 * Returns whether the field is italic in the current record.
	 * 
	 * @return true or false
	 */
	public boolean isItalic()
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode())
		{
			return ("italic".equals(fontStyle));
		}
		return "italic".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontStyle);
	}

	/**
	 * Returns whether the field is italic in the given record.
	 * 
	 * @param index
	 *            to access
	 * @return true or false
	 */
	public boolean isItalic(int index)
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode() || (dataView.getCurrentRecordNumber() == index))
		{
			return ("italic".equals(fontStyle));
		}
		return "italic".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), index).fontStyle);
	}

	/**
	 * Sets italic in the current record.
	 * 
	 * @param italic
	 *            to set for current record
	 */
	public boolean setItalic(boolean italic)
	{
		// fontStyle holds "italic" or null; any other style reads back as not italic.
		fontStyle = italic ? "italic" : null;
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontStyle = italic ? "italic" : null;
		}
		return italic;
	}

	/**
	 * Sets italic in the given record.
	 * 
	 * @param record
	 *            to update
	 * @param italic
	 *            to set for the record
	 */
	public boolean setItalic(int record, boolean italic)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		if (dataView.getCurrentRecordNumber() == record)
		{
			setItalic(italic);
		}
		else if (isMultiValued() && !dataView.isInFindMode())
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).fontStyle = italic ? "italic" : null;
		}
		else
		{
			fontStyle = italic ? "italic" : null;
		}
		return italic;
	}

	/**
	 * Sets italic in all records.
	 * 
	 * @param italic
	 *            to set for all records
	 */
	public boolean setItalicForAllRecords(boolean italic)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		fontStyle = italic ? "italic" : null;

		if (isMultiValued() && !dataView.isInFindMode())
		{
			for (int i = 1, count = dataView.getRecordCount(); i <= count; i++)
			{
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontStyle = italic ? "italic" : null;
			}
		}
		return italic;
	}

	/**
	 * Sets the font style property. Used by Api to set the font-style to non-standard values
	 * 
	 * @param fontStyle
	 *            the fontStyle to set
	 */
	public String us$setFontStyle(String fontStyle)
	{
		this.fontStyle = fontStyle;
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		// Unlike setItalic, the record model is not updated during OnFind in find mode.
		if (isMultiValued() && !dataView.isInFindMode())
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontStyle = fontStyle;
		}
		return fontStyle;
	}

	/**
	 * Returns whether the field is underlined in the current record.
	 * 
	 * @return true or false
	 */
	public boolean isUnderline()
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode())
		{
			return ("underline".equals(textDecoration));
		}
		return "underline".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration);
	}

	/**
	 * Returns whether the field is underlined in the given record.
	 * 
	 * @param index
	 *            to access
	 * @return true or false
	 */
	public boolean isUnderline(int index)
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode() || (dataView.getCurrentRecordNumber() == index))
		{
			return ("underline".equals(textDecoration));
		}
		return "underline".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), index).textDecoration);
	}

	/**
	 * Sets underline in the current record.
	 * 
	 * @param underline
	 *            to set for current record
	 */
	public boolean setUnderline(boolean underline)
	{
		// Underline and strikethrough share textDecoration, so setting one clears the other. For
		// example, setUnderline(true) then setStrikethrough(false) leaves null.
		textDecoration = underline ? "underline" : null;
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration = underline ? "underline"
				: null;
		}
		return underline;
	}

	/**
	 * Sets underline in the given record.
	 * 
	 * @param record
	 *            to update
	 * @param underline
	 *            to set for the record
	 */
	public boolean setUnderline(int record, boolean underline)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		if (dataView.getCurrentRecordNumber() == record)
		{
			setUnderline(underline);
		}
		else if (isMultiValued() && !dataView.isInFindMode())
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).textDecoration = underline ? "underline" : null;
		}
		else
		{
			textDecoration = underline ? "underline" : null;
		}
		return underline;
	}

	/**
	 * Sets underline in all records.
	 * 
	 * @param underline
	 *            to set for all records
	 */
	public boolean setUnderlineForAllRecords(boolean underline)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		textDecoration = underline ? "underline" : null;

		if (isMultiValued() && !dataView.isInFindMode())
		{
			for (int i = 1, count = dataView.getRecordCount(); i <= count; i++)
			{
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).textDecoration = underline ? "underline" : null;
			}
		}
		return underline;

	}

	/**
	 * Returns whether the field is struck through in the current record.
	 * 
	 * @return true or false
	 */
	public boolean isStrikethrough()
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode())
		{
			return ("line-through".equals(textDecoration));
		}
		return "line-through".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration);
	}

	/**
	 * Returns whether the field is struck through in the given record.
	 * 
	 * @param index
	 *            to access
	 * @return true or false
	 */
	public boolean isStrikethrough(int index)
	{
		NXJDataView dataView = containingDataView;

		if (!isMultiValued() || dataView.isInFindMode() || (dataView.getCurrentRecordNumber() == index))
		{
			return ("line-through".equals(textDecoration));
		}
		return "line-through".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), index).textDecoration);
	}

	/**
	 * Sets strikethrough in the current record.
	 * 
	 * @param strikethrough
	 *            to set for current record
	 */
	public boolean setStrikethrough(boolean strikethrough)
	{
		textDecoration = strikethrough ? "line-through" : null;
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration = strikethrough
				? "line-through" : null;
		}
		return strikethrough;
	}

	/**
	 * Sets strikethrough in the given record.
	 * 
	 * @param record
	 *            to update
	 * @param strikethrough
	 *            to set for the record
	 */
	public boolean setStrikethrough(int record, boolean strikethrough)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		if (dataView.getCurrentRecordNumber() == record)
		{
			setStrikethrough(strikethrough);
		}
		else if (isMultiValued() && !dataView.isInFindMode())
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).textDecoration = strikethrough ? "line-through" : null;
		}
		else
		{
			textDecoration = strikethrough ? "line-through" : null;
		}
		return strikethrough;
	}

	/**
	 * Sets strikethrough in all records.
	 * 
	 * @param strikethrough
	 *            to set for all records
	 */
	public boolean setStrikethroughForAllRecords(boolean strikethrough)
	{
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		textDecoration = strikethrough ? "line-through" : null;

		if (isMultiValued() && !dataView.isInFindMode())
		{
			for (int i = 1, count = dataView.getRecordCount(); i <= count; i++)
			{
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).textDecoration = strikethrough ? "line-through" : null;
			}
		}
		return strikethrough;

	}

	/**
	 * Sets the textDecoration to non-standard values
	 * 
	 * @param textDecoration
	 *            the textDecoration to set
	 */
	public String us$setTextDecoration(String textDecoration)
	{
		this.textDecoration = textDecoration;
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled())
		{
			defaultModified = true;
			visualChanged = true;
		}
		// Unlike setUnderline and setStrikethrough, the record model is not updated during OnFind
		// in find mode.
		if (isMultiValued() && !dataView.isInFindMode())
		{
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration = textDecoration;
		}
		return textDecoration;
	}

	/**
	 * Rejects the current operation of the containing data view.
	 */
	public final void rejectOperation()
	{
		// This is delegated to the data view; the whole operation of the view is rejected, not
		// only this field.
		containingDataView.rejectOperation();
	}

	private Object doubleClickCommandParameter;

	/**
	 * Get the Double-click command parameter.
	 */
	public Object getDoubleClickCommandParameter()
	{
		return doubleClickCommandParameter;
	}

	public Object us$getCommandParameter()
	{
		// The generic command parameter is the double-click parameter.
		return getDoubleClickCommandParameter();
	}

	/**
	 * Set the DoubleClick command parameter.
	 */
	public Object setDoubleClickCommandParameter(Object value)
	{
		this.doubleClickCommandParameter = value;
		return value;
	}

	public Object us$setCommandParameter(Object value)
	{
		return setDoubleClickCommandParameter(value);
	}

	/**
	 * Gets the debugger specific attributes of the field.
	 */
	private String[] us$getAttributes()
	{
		return NXJDebuggerData.getAttributes((NullableField) this);
	}

	private boolean isSkipped = false;

	public void setSkipped()
	{
		NXJForm form = getContainingDataView().getContainingForm();

		if (!isSkipped)
		{
			saveStopForInput = stopForInput;
		}
		isSkipped = true;
		stopForInput = false;
		
		// A browser refresh is requested only once the form's BEFOREFORM processing is complete.
		if (form.us$isBeforeFormComplete())
		{
			getContainingDataView().us$setBrowserRefresh(true);
		}
	}

	public boolean setSkipped(boolean value)
	{
		// Setting the state it already has does nothing, so no browser refresh is requested.
		if (value == isSkipped)
		{
			return isSkipped;
		}

		if (value)
		{
			setSkipped();
		}
		else
		{
			isSkipped = false;
			// Clearing the skip restores stopForInput from saveStopForInput, the value it had
			// before setSkipped.
			stopForInput = saveStopForInput;
			
            if (getContainingDataView().getContainingForm().us$isBeforeFormComplete())
            {
                getContainingDataView().us$setBrowserRefresh(true);
            }
		}
		return isSkipped;
	}

	public boolean isSkipped()
	{
		return isSkipped;
	}

	private boolean defaultModified = false;

	public boolean us$defaultVisualModified()
	{
		return defaultModified;
	}

	public boolean isInputValid()
	{
		return true;
	}

	public String getInputTranslation(String value)
	{
		return value;
	}

	public String getComputedValue()
	{
		return null;
	}

	private boolean readersField;

	public boolean getReadersField()
	{
		return readersField;
	}

	public void us$setReadersField(boolean flag)
	{
		readersField = flag;
	}
	
	/**
	 * Mark field as auto complete.
	 */
	public void us$setAutoComplete(boolean value)
	{
		isAutoComplete = value;
	}
	
	/**
	 * Is this an auto complete field?
	 */
	public boolean us$isAutoComplete()
	{
		return isAutoComplete;
	}
	
	public void setAutoCompleteOptions(List options)
	{
		// The changed flag is set even when the same list is passed again;
		// us$clearAutoCompleteListChanged resets it.
		autoCompleteListChanged = true;
		this.autoCompleteOptions = options;
		
		// If field is text, then mark as auto complete. 
		if ("text".equals(view))
		{
			isAutoComplete = true;
		}
	}

	public List getAutoCompleteOptions()
	{
		return autoCompleteOptions;
	}

	public boolean us$autoCompleteListChanged()
	{
		return autoCompleteListChanged;
	}

	public void us$clearAutoCompleteListChanged()
	{
		autoCompleteListChanged = false;
	}
	
	/**
	 * Sets the auto complete options from a ';' separated list.
	 */
	public void setAutoCompleteOptionsFromString(String listString)
	{
		if (listString != null)
		{
			// String.split drops trailing empty entries but keeps inner ones. For example, "a;;b;"
			// gives "a", "" and "b".
			String[] parts = listString.split(";");
			ArrayList list = new ArrayList(parts.length);

			for (int i = 0; i < parts.length; i++)
			{
				list.add(parts[i]);
			}
			
			setAutoCompleteOptions(list);
		}
	}
	
	/**
	 * Mark field as modified
	 */
	private boolean valueModified;
	
	public boolean us$isValueModified()
	{
		return valueModified;
	}

	public void us$clearValueModified()
	{
		valueModified = false;
	}

	/**
	 * Assigns the zoom value and, outside find mode, executes onDataAccept.
	 */
	public void us$assignZoomValue(Register register)
	{
		// The zoom value is assigned before onDataAccept runs, so the section sees the returned
		// value. In find mode the section is not run.
		super.us$assignZoomValue(register);
		
		// Execute onDataAccept for this field when zoom returns.

		if (!containingDataView.isInFindMode())
		{
			try
			{
				onDataAccept();
			}
			catch (Exception e)
			{
				// Any checked exception from the section is rethrown unchecked, carrying only the
				// field name and the exception's text; the original stack trace is lost.
				throw new NXJManagerRuntimeException(getFieldName() + ".onDataAccept:" + e);
			}
		}
	}

	/**
	 * Was this field operation rejected by the fields on input block?
	 */
	private boolean inputRejected;
	
	/**
	 * Mark if this field operation was rejected by the fields onInputBlock.
	 */
	public void us$setInputRejected(boolean rejected)
	{
		inputRejected = rejected;
	}
	
	/**
	 * Rerturn if field operation was rejected by fields on input block.
	 * @return true if input was rejected for field.
	 */
	public boolean us$wasInputRejected()
	{
		return inputRejected;
	}
}
