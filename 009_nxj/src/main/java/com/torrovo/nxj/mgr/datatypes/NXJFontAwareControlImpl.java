/*
 * Holds seven text-styling values for a control: foreground colour, background colour, font
 * family, size, weight, style and text decoration. Each get and set goes either to this object's
 * own fields or to a per-record data object fetched from the containing data view. The per-record
 * path is taken when the control is multi-valued and the view is not in find mode. Otherwise the
 * fields here are the only store. The save and load methods copy all seven values between these
 * fields and a record's data object, so the fields can mirror whichever record is current.
 */
package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJDataView;

public class NXJFontAwareControlImpl extends NXJControlImpl implements NXJFontAwareControl {

	/**
	 * The record-numbered getters return these fields directly when asked for the current record,
	 * so the fields are expected to match that record's data object; the current-record setters
	 * keep them in step by writing both. When set through the boolean setters, fontWeight,
	 * fontStyle and textDecoration hold the exact strings "bold", "italic", "underline" or
	 * "line-through", or null.
	 */
	private String foregroundColor, backgroundColor, fontFamily,  fontSize, fontWeight, fontStyle, textDecoration;

	/**
	 * Throws every time, so a subclass must call the three-argument constructor; a subclass
	 * constructor without an explicit super call fails when the object is built.
	 */
	protected NXJFontAwareControlImpl() {
		throw new IllegalStateException();
	}

	/**
	 * Leaves all seven styling values null; the multi-valued flag passed up here later decides
	 * which storage path each accessor takes.
	 */
	protected NXJFontAwareControlImpl(NXJContainer parent, String controlName,
			boolean isMultiValued) {
		super(parent, controlName, isMultiValued);
	}

	/**
	 * In the multi-valued case the value comes from the data object for the current record number
	 * at this control's multivalue position, not from the field here.
	 */
	public String getBackgroundColor() {
		NXJDataView dataView = getContainingDataView();
		if (!isMultiValued() || dataView.isInFindMode()) {
			return backgroundColor;
		} else {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
							dataView.getCurrentRecordNumber());
			return mvData.backgroundColor;
		}
	}

	/**
	 * Asking for the current record returns the field rather than the record's data object, which
	 * relies on the field mirroring that record. Example: with record 5 current,
	 * getBackgroundColor(5) reads the field and getBackgroundColor(3) reads record 3's data
	 * object.
	 */
	@Override
	public String getBackgroundColor(int recordNum) {
		NXJDataView dataView = getContainingDataView();
		if (!isMultiValued() || dataView.isInFindMode() 
				|| dataView.getCurrentRecordNumber() == recordNum) {
			return backgroundColor;
		} else {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
							recordNum);
			return mvData.backgroundColor;
		}
	}

	/**
	 * The field is written first and in every case, so the value is kept even when the method
	 * returns early for single-valued controls or find mode.
	 */
	public String setBackgroundColor(String newColor) {
		backgroundColor = newColor;
		NXJDataView dataView = getContainingDataView();
		// Once the view's init has run, any change marks the control's defaults as modified;
		// changes made before that leave the flag as it was.
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		// Find mode skips the per-record write, except while the view is inside its on-find
		// handling. In that case the value also goes to the current record's data object. The
		// getters check find mode alone, so while find mode lasts they still read the field.
		if (!isMultiValued() 
				|| (dataView.isInFindMode() && !dataView.isInOnFind())) {
			return newColor;
		}
		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
				dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
						dataView.getCurrentRecordNumber());
		mvData.backgroundColor = newColor;
		return newColor;
	}


	/**
	 * Writes one record's value without changing which record is current.
	 */
	@Override
	public String setBackgroundColor(int recordNum, String newColor) {
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		// For the current record this delegates to the one-argument setter, so the field and the
		// record's data object change together and the mirror stays consistent.
		if (dataView.getCurrentRecordNumber() == recordNum) {
			setBackgroundColor(newColor);
			return newColor;
		}

		// Single-valued controls and find mode keep one shared value, so the record number is
		// ignored and the field is overwritten.
		if (!isMultiValued() || dataView.isInFindMode()) {
			backgroundColor = newColor;
			return newColor;
		}

		// Only the target record's data object changes here; the field keeps the current record's
		// value. Example: with record 5 current, setBackgroundColor(3, "red") stores "red" in
		// record 3's object, while getBackgroundColor() still returns record 5's colour.
		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
				dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
						recordNum);
		mvData.backgroundColor = newColor;
		return newColor;
	}


	/**
	 * Sets the field and then, when per-record storage is in use, every record's data object, so
	 * every record shows the same value afterwards.
	 */
	@Override
	public String setBackgroundColorForAllRecords(String newColor) {
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		backgroundColor = newColor;
		if (isMultiValued() && !dataView.isInFindMode()) {
			int maxRecords = dataView.getRecordCount();
			MultiValuedFontAwareControl mvData;
			// Record numbers run from 1 to getRecordCount() inclusive. With 3 records the loop
			// writes records 1, 2 and 3. With a count of 0 it does nothing, and only the field
			// changes.
			for (int count = 1; count <= maxRecords; ++count) {
				mvData = (MultiValuedFontAwareControl) dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
						count);
				mvData.backgroundColor = newColor;
			}
		}
		return newColor;
	}


	public String getFontFamily() {
		NXJDataView dataView = getContainingDataView();
		if (!isMultiValued() || dataView.isInFindMode()) {
			return fontFamily;
		} else {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
							dataView.getCurrentRecordNumber());
			return mvData.fontFamily;
		}
	}


	/**
	 * The record number is passed straight to the view when it is not the current one; nothing
	 * here checks its range.
	 */
	@Override
	public String getFontFamily(int recordNum) {
		NXJDataView dataView = getContainingDataView();
		if (!isMultiValued() || dataView.isInFindMode() 
				|| dataView.getCurrentRecordNumber() == recordNum) {
			return fontFamily;
		} else {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
							recordNum);
			return mvData.fontFamily;
		}
	}

	public String setFontFamily(String newFont) {
		fontFamily = newFont;
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		if (!isMultiValued() 
				|| (dataView.isInFindMode() && !dataView.isInOnFind())) {
			return newFont;
		}
		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
				dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
						dataView.getCurrentRecordNumber());
		mvData.fontFamily = newFont;
		return newFont;
	}


	@Override
	public String setFontFamily(int recordNum, String newFont) {
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		if (dataView.getCurrentRecordNumber() == recordNum) {
			setFontFamily(newFont);
			return newFont;
		}

		if (!isMultiValued() || dataView.isInFindMode()) {
			fontFamily = newFont;
			return newFont;
		}

		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
				dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
						recordNum);
		mvData.fontFamily = newFont;
		return newFont;
	}


	@Override
	public String setFontFamilyForAllRecords(String newFont) {
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		fontFamily = newFont;
		if (isMultiValued() && !dataView.isInFindMode()) {
			int maxRecords = dataView.getRecordCount();
			MultiValuedFontAwareControl mvData;
			for (int count = 1; count <= maxRecords; ++count) {
				mvData = (MultiValuedFontAwareControl) dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
						count);
				mvData.fontFamily = newFont;
			}
		}
		return newFont;
	}


	public String getFontSize() {
		NXJDataView dataView = getContainingDataView();
		if (!isMultiValued() || dataView.isInFindMode()) {
			return fontSize;
		} else {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
							dataView.getCurrentRecordNumber());
			return mvData.fontSize;
		}
	}


	@Override
	public String getFontSize(int recordNum) {
		NXJDataView dataView = getContainingDataView();
		if (!isMultiValued() || dataView.isInFindMode() 
				|| dataView.getCurrentRecordNumber() == recordNum) {
			return fontSize;
		} else {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
							recordNum);
			return mvData.fontSize;
		}
	}

	/**
	 * The size is kept as a plain string, with no parsing or unit check, and is stored exactly as
	 * given.
	 */
	public String setFontSize(String newSize) {
		fontSize = newSize;
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		if (!isMultiValued() 
				|| (dataView.isInFindMode() && !dataView.isInOnFind())) {
			return newSize;
		}
		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
				dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
						dataView.getCurrentRecordNumber());
		mvData.fontSize = newSize;
		return newSize;
	}


	@Override
	public String setFontSize(int recordNum, String newSize) {
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		if (dataView.getCurrentRecordNumber() == recordNum) {
			setFontSize(newSize);
			return newSize;
		}

		if (!isMultiValued() || dataView.isInFindMode()) {
			fontSize = newSize;
			return newSize;
		}

		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
				dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
						recordNum);
		mvData.fontSize = newSize;
		return newSize;
	}


	@Override
	public String setFontSizeForAllRecords(String newSize) {
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		fontSize = newSize;
		if (isMultiValued() && !dataView.isInFindMode()) {
			int maxRecords = dataView.getRecordCount();
			MultiValuedFontAwareControl mvData;
			for (int count = 1; count <= maxRecords; ++count) {
				mvData = (MultiValuedFontAwareControl) dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
						count);
				mvData.fontSize = newSize;
			}
		}
		return newSize;
	}

	/**
	 * Foreground colour follows the same routing as background colour: the field when
	 * single-valued or in find mode, and the current record's data object otherwise.
	 */
	public String getForegroundColor() {
		NXJDataView dataView = getContainingDataView();
		if (!isMultiValued() || dataView.isInFindMode()) {
			return foregroundColor;
		} else {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(multivaluePosition, 
							dataView.getCurrentRecordNumber());
			return mvData.foregroundColor;
		}
	}


	@Override
	public String getForegroundColor(int recordNum) {
		NXJDataView dataView = getContainingDataView();
		if (!isMultiValued() || dataView.isInFindMode() 
				|| dataView.getCurrentRecordNumber() == recordNum) {
			return foregroundColor;
		} else {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(multivaluePosition, 
							recordNum);
			return mvData.foregroundColor;
		}
	}

	public String setForegroundColor(String newColor) {
		foregroundColor = newColor;
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		if (!isMultiValued() 
				|| (dataView.isInFindMode() && !dataView.isInOnFind())) {
			return newColor;
		}
		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
				dataView.us$getMVControlDataInRecord(multivaluePosition, 
						dataView.getCurrentRecordNumber());
		mvData.foregroundColor = newColor;
		return newColor;
	}


	@Override
	public String setForegroundColor(int recordNum, String newColor) {
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		if (dataView.getCurrentRecordNumber() == recordNum) {
			setForegroundColor(newColor);
			return newColor;
		}

		if (!isMultiValued() || dataView.isInFindMode()) {
			foregroundColor = newColor;
			return newColor;
		}

		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
				dataView.us$getMVControlDataInRecord(multivaluePosition, 
						recordNum);
		mvData.foregroundColor = newColor;
		return newColor;
	}


	@Override
	public String setForegroundColorForAllRecords(String newColor) {
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		foregroundColor = newColor;
		if (isMultiValued() && !dataView.isInFindMode()) {
			int maxRecords = dataView.getRecordCount();
			MultiValuedFontAwareControl mvData;
			for (int count = 1; count <= maxRecords; ++count) {
				mvData = (MultiValuedFontAwareControl) dataView.us$getMVControlDataInRecord(multivaluePosition, 
						count);
				mvData.foregroundColor = newColor;
			}
		}
		return newColor;
	}

	/**
	 * Builds a new per-record data object filled from the current field values, including those
	 * the superclass saves. A record created this way starts with whatever styling this control
	 * holds at that moment.
	 */
	public MultiValuedData us$createMultiValuedDataInstance() {
		MultiValuedFontAwareControl mvData = new MultiValuedFontAwareControl();
		us$saveToMultiValuedData(mvData);
		return mvData;
	}


	/**
	 * The superclass copies its own state first, then the seven styling values are copied. The
	 * cast requires the argument to be a MultiValuedFontAwareControl, otherwise a
	 * ClassCastException is thrown.
	 */
	public void us$saveToMultiValuedData(MultiValuedData mvDataObj) {
		super.us$saveToMultiValuedData(mvDataObj);
		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) mvDataObj;
		mvData.foregroundColor = foregroundColor;
		mvData.backgroundColor = backgroundColor;
		mvData.fontFamily = fontFamily;
		mvData.fontSize = fontSize;
		mvData.fontWeight = fontWeight;
		mvData.fontStyle = fontStyle;
		mvData.textDecoration = textDecoration;
	}


	/**
	 * The reverse of the save: it overwrites all seven fields from the record's object. This is
	 * how the fields come to mirror a record, which the record-numbered getters rely on when they
	 * return the fields for the current record.
	 */
	public void us$loadFromMultiValuedData(MultiValuedData mvDataObj) {
		super.us$loadFromMultiValuedData(mvDataObj);
		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) mvDataObj;
		foregroundColor = mvData.foregroundColor;
		backgroundColor = mvData.backgroundColor;
		fontFamily = mvData.fontFamily;
		fontSize = mvData.fontSize;
		fontWeight = mvData.fontWeight;
		fontStyle = mvData.fontStyle;
		textDecoration = mvData.textDecoration;
	}


	/**
	 * Bold is true only for the exact string "bold"; a weight such as "700" written through
	 * us$setFontWeight reads as not bold.
	 */
	public boolean isBold() {
		NXJDataView dataView = getContainingDataView();
		if (!isMultiValued() || dataView.isInFindMode()) {
			return "bold".equals(fontWeight);
		} else {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(multivaluePosition, 
							dataView.getCurrentRecordNumber());
			return "bold".equals(mvData.fontWeight);
		}
	}


	public boolean isBold(int recordNum) {
		NXJDataView dataView = getContainingDataView();
		if (!isMultiValued() || dataView.isInFindMode() 
				|| dataView.getCurrentRecordNumber() == recordNum) {
			return "bold".equals(fontWeight);
		} else {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(multivaluePosition, 
							recordNum);
			return "bold".equals(mvData.fontWeight);
		}
	}

	/**
	 * Setting false stores null rather than a "normal" weight, so after setBold(false) the weight
	 * looks the same as one that was never set.
	 */
	public boolean setBold(boolean status) {
		fontWeight = (status ? "bold" : null);
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		if (!isMultiValued() 
				|| (dataView.isInFindMode() && !dataView.isInOnFind())) {
			return status;
		}
		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
				dataView.us$getMVControlDataInRecord(multivaluePosition, 
						dataView.getCurrentRecordNumber());
		mvData.fontWeight = (status ? "bold" : null);
		return status;
	}


	@Override
	public boolean setBold(int recordNum, boolean status) {
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		if (dataView.getCurrentRecordNumber() == recordNum) {
			setBold(status);
			return status;
		}

		if (!isMultiValued() || dataView.isInFindMode()) {
			fontWeight = (status ? "bold" : null);
			return status;
		}

		// A record that is not current gets "bold" or null directly in its own data object; the
		// field keeps the current record's weight.
		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
				dataView.us$getMVControlDataInRecord(multivaluePosition, 
						recordNum);
		mvData.fontWeight = (status ? "bold" : null);
		return status;
	}


	@Override
	public boolean setBoldForAllRecords(boolean status) {
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		fontWeight = (status ? "bold" : null);
		if (isMultiValued() && !dataView.isInFindMode()) {
			int maxRecords = dataView.getRecordCount();
			MultiValuedFontAwareControl mvData;
			for (int count = 1; count <= maxRecords; ++count) {
				mvData = (MultiValuedFontAwareControl) dataView.us$getMVControlDataInRecord(multivaluePosition, 
						count);
				mvData.fontWeight = (status ? "bold" : null);
			}
		}
		return status;
	}


	/**
	 * Stores any raw weight string, unlike setBold. It does not set defaultModified. It writes the
	 * current record's object whenever find mode is off, with no on-find exception, so during find
	 * mode only the field changes.
	 */
	public String us$setFontWeight(String newValue) {
		fontWeight = newValue;
		NXJDataView dataView = getContainingDataView();
		if (isMultiValued() && !dataView.isInFindMode()) {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(multivaluePosition, 
							dataView.getCurrentRecordNumber());
			mvData.fontWeight = newValue;
		}
		return newValue;
	}


	/**
	 * Only the exact string "italic" counts; any other style value, such as "oblique", reads as
	 * false.
	 */
	public boolean isItalic() {
		NXJDataView dataView = getContainingDataView();
		if (!isMultiValued() || dataView.isInFindMode()) {
			return "italic".equals(fontStyle);
		} else {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(multivaluePosition, 
							dataView.getCurrentRecordNumber());
			return "italic".equals(mvData.fontStyle);
		}
	}


	public boolean isItalic(int recordNum) {
		NXJDataView dataView = getContainingDataView();
		if (!isMultiValued() || dataView.isInFindMode() 
				|| dataView.getCurrentRecordNumber() == recordNum) {
			return "italic".equals(fontStyle);
		} else {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(multivaluePosition, 
							recordNum);
			return "italic".equals(mvData.fontStyle);
		}
	}

	public boolean setItalic(boolean status) {
		fontStyle = (status ? "italic" : null);
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		if (!isMultiValued() 
				|| (dataView.isInFindMode() && !dataView.isInOnFind())) {
			return status;
		}
		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
				dataView.us$getMVControlDataInRecord(multivaluePosition, 
						dataView.getCurrentRecordNumber());
		mvData.fontStyle = (status ? "italic" : null);
		return status;
	}


	@Override
	public boolean setItalic(int recordNum, boolean status) {
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		if (dataView.getCurrentRecordNumber() == recordNum) {
			setItalic(status);
			return status;
		}

		if (!isMultiValued() || dataView.isInFindMode()) {
			fontStyle = (status ? "italic" : null);
			return status;
		}

		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
				dataView.us$getMVControlDataInRecord(multivaluePosition, 
						recordNum);
		mvData.fontStyle = (status ? "italic" : null);
		return status;
	}


	@Override
	public boolean setItalicForAllRecords(boolean status) {
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		fontStyle = (status ? "italic" : null);
		if (isMultiValued() && !dataView.isInFindMode()) {
			int maxRecords = dataView.getRecordCount();
			MultiValuedFontAwareControl mvData;
			for (int count = 1; count <= maxRecords; ++count) {
				mvData = (MultiValuedFontAwareControl) dataView.us$getMVControlDataInRecord(multivaluePosition, 
						count);
				mvData.fontStyle = (status ? "italic" : null);
			}
		}
		return status;
	}


	/**
	 * The raw counterpart of setItalic, routed like us$setFontWeight: the modified flag is not
	 * touched, and in find mode only the field changes.
	 */
	public String us$setFontStyle(String newValue) {
		fontStyle = newValue;
		NXJDataView dataView = getContainingDataView();
		if (isMultiValued() && !dataView.isInFindMode()) {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(multivaluePosition, 
							dataView.getCurrentRecordNumber());
			mvData.fontStyle = newValue;
		}
		return newValue;
	}


	/**
	 * Underline and strikethrough share textDecoration, so this is true only when the decoration
	 * is exactly "underline"; a combined value such as "underline line-through" reads false for
	 * both.
	 */
	public boolean isUnderline() {
		NXJDataView dataView = getContainingDataView();
		if (!isMultiValued() || dataView.isInFindMode()) {
			return "underline".equals(textDecoration);
		} else {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(multivaluePosition, 
							dataView.getCurrentRecordNumber());
			return "underline".equals(mvData.textDecoration);
		}
	}


	public boolean isUnderline(int recordNum) {
		NXJDataView dataView = getContainingDataView();
		if (!isMultiValued() || dataView.isInFindMode() 
				|| dataView.getCurrentRecordNumber() == recordNum) {
			return "underline".equals(textDecoration);
		} else {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(multivaluePosition, 
							recordNum);
			return "underline".equals(mvData.textDecoration);
		}
	}

	/**
	 * Because the decoration field is shared, setUnderline(true) replaces any strikethrough, and
	 * setUnderline(false) stores null, which removes strikethrough too. Example: after
	 * setStrikethrough(true) then setUnderline(false), isStrikethrough() returns false.
	 */
	public boolean setUnderline(boolean status) {
		textDecoration = (status ? "underline" : null);
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		if (!isMultiValued() 
				|| (dataView.isInFindMode() && !dataView.isInOnFind())) {
			return status;
		}
		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
				dataView.us$getMVControlDataInRecord(multivaluePosition, 
						dataView.getCurrentRecordNumber());
		mvData.textDecoration = (status ? "underline" : null);
		return status;
	}


	@Override
	public boolean setUnderline(int recordNum, boolean status) {
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		if (dataView.getCurrentRecordNumber() == recordNum) {
			setUnderline(status);
			return status;
		}

		if (!isMultiValued() || dataView.isInFindMode()) {
			textDecoration = (status ? "underline" : null);
			return status;
		}

		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
				dataView.us$getMVControlDataInRecord(multivaluePosition, 
						recordNum);
		mvData.textDecoration = (status ? "underline" : null);
		return status;
	}


	/**
	 * Overwrites the decoration in every record, so a strikethrough in any record is replaced as
	 * well.
	 */
	@Override
	public boolean setUnderlineForAllRecords(boolean status) {
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		textDecoration = (status ? "underline" : null);
		if (isMultiValued() && !dataView.isInFindMode()) {
			int maxRecords = dataView.getRecordCount();
			MultiValuedFontAwareControl mvData;
			for (int count = 1; count <= maxRecords; ++count) {
				mvData = (MultiValuedFontAwareControl) dataView.us$getMVControlDataInRecord(multivaluePosition, 
						count);
				mvData.textDecoration = (status ? "underline" : null);
			}
		}
		return status;
	}


	/**
	 * True only when the shared decoration is exactly "line-through".
	 */
	public boolean isStrikethrough() {
		NXJDataView dataView = getContainingDataView();
		if (!isMultiValued() || dataView.isInFindMode()) {
			return "line-through".equals(textDecoration);
		} else {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(multivaluePosition, 
							dataView.getCurrentRecordNumber());
			return "line-through".equals(mvData.textDecoration);
		}
	}


	public boolean isStrikethrough(int recordNum) {
		NXJDataView dataView = getContainingDataView();
		if (!isMultiValued() || dataView.isInFindMode() 
				|| dataView.getCurrentRecordNumber() == recordNum) {
			return "line-through".equals(textDecoration);
		} else {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(multivaluePosition, 
							recordNum);
			return "line-through".equals(mvData.textDecoration);
		}
	}

	/**
	 * Works like setUnderline on the same field: true replaces underline with "line-through", and
	 * false clears the decoration entirely.
	 */
	public boolean setStrikethrough(boolean status) {
		textDecoration = (status ? "line-through" : null);
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		if (!isMultiValued() 
				|| (dataView.isInFindMode() && !dataView.isInOnFind())) {
			return status;
		}
		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
				dataView.us$getMVControlDataInRecord(multivaluePosition, 
						dataView.getCurrentRecordNumber());
		mvData.textDecoration = (status ? "line-through" : null);
		return status;
	}


	@Override
	public boolean setStrikethrough(int recordNum, boolean status) {
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		if (dataView.getCurrentRecordNumber() == recordNum) {
			setStrikethrough(status);
			return status;
		}

		if (!isMultiValued() || dataView.isInFindMode()) {
			textDecoration = (status ? "line-through" : null);
			return status;
		}

		MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
				dataView.us$getMVControlDataInRecord(multivaluePosition, 
						recordNum);
		mvData.textDecoration = (status ? "line-through" : null);
		return status;
	}


	@Override
	public boolean setStrikethroughForAllRecords(boolean status) {
		NXJDataView dataView = getContainingDataView();
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
		}
		textDecoration = (status ? "line-through" : null);
		if (isMultiValued() && !dataView.isInFindMode()) {
			int maxRecords = dataView.getRecordCount();
			MultiValuedFontAwareControl mvData;
			for (int count = 1; count <= maxRecords; ++count) {
				mvData = (MultiValuedFontAwareControl) dataView.us$getMVControlDataInRecord(multivaluePosition, 
						count);
				mvData.textDecoration = (status ? "line-through" : null);
			}
		}
		return status;
	}


	/**
	 * A raw decoration setter routed like us$setFontWeight: no modified flag is set, and in find
	 * mode only the field changes, even during on-find handling.
	 */
	public String us$setTextDecoration(String newValue) {
		textDecoration = newValue;
		NXJDataView dataView = getContainingDataView();
		if (isMultiValued() && !dataView.isInFindMode()) {
			MultiValuedFontAwareControl mvData = (MultiValuedFontAwareControl) 
					dataView.us$getMVControlDataInRecord(multivaluePosition, 
							dataView.getCurrentRecordNumber());
			mvData.textDecoration = newValue;
		}
		return newValue;
	}

}
