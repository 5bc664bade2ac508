/*
 * Keeps a line control's foreground colour in its own field and, when the control is multi-valued,
 * in a per-record MultiValuedFontAwareControl slot that it gets from the containing data view. The
 * reads and writes follow the same rule for each record: the current record uses the field
 * together with the current slot, other records use their own slots, and find mode uses only the
 * field unless isInOnFind is true. The colour string is stored exactly as given, including null,
 * with no check. Each setter sets defaultModified once the view's init has been called.
 */
package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJDataView;

/**
 * NXJLineImpl is the actual implementation of a NXJLineControl.
 *
 */
public class NXJLineImpl extends NXJControlImpl implements NXJLineControl,
		NXJCommandParameter {

	private String foregroundColor;

	/**
	 * Not copied to or from any record slot, so the double-click parameter is shared by all
	 * records.
	 */
	private Object doubleClickCommandParameter;

	private NXJLineImpl() {
		throw new IllegalStateException();
	}

	public NXJLineImpl(NXJContainer container, String name, boolean isButton) {
		super(container, name, isButton);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getForegroundColor() {
		NXJDataView parentView = getContainingDataView();

		// In find mode the field is read even when the control is multi-valued.
		if (isMultiValued() && !parentView.isInFindMode()) {
			return ((MultiValuedFontAwareControl) parentView.us$getMVControlDataInRecord(
					multivaluePosition, parentView.getCurrentRecordNumber())).foregroundColor;
		}

		return foregroundColor;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getForegroundColor(final int recordNumber) {

		NXJDataView parentView = getContainingDataView();

		// The current record reads the field, which setForegroundColor keeps in step with the
		// current slot.
		if (isMultiValued() && !parentView.isInFindMode()
				&& parentView.getCurrentRecordNumber() != recordNumber) {
			return ((MultiValuedFontAwareControl) parentView.us$getMVControlDataInRecord(
					multivaluePosition, recordNumber)).foregroundColor;
		}

		return foregroundColor;
	}

	/**
	 * {@inheritDoc}
	 */
	public String setForegroundColor(final String foregroundColor) {
		// The field is written before the find-mode check, so it changes even when no slot is
		// written.
		this.foregroundColor = foregroundColor;
		NXJDataView parentView = getContainingDataView();
		
		// In InitObject check if color is changed
	    if ( parentView.us$isInitCalled() )
			defaultModified = true;
		
		if (isMultiValued()
				&& (!parentView.isInFindMode() || parentView.isInOnFind())) {
			((MultiValuedFontAwareControl) parentView.us$getMVControlDataInRecord(
					multivaluePosition, parentView.getCurrentRecordNumber())).foregroundColor = foregroundColor;
		}
		return foregroundColor;
	}

	/**
	 * {@inheritDoc}
	 */
	public String setForegroundColor(final int recordNumber,
			final String foregroundColor) {
		NXJDataView parentView = getContainingDataView();
		
		// In InitObject check if color is changed
	    if ( parentView.us$isInitCalled() )
			defaultModified = true;

		// For the current record this delegates, so the field and the current slot both change.
		if (parentView.getCurrentRecordNumber() == recordNumber) {
			setForegroundColor(foregroundColor);
		} else if (isMultiValued() && !parentView.isInFindMode()) {
			((MultiValuedFontAwareControl) parentView.us$getMVControlDataInRecord(
					multivaluePosition, recordNumber)).foregroundColor = foregroundColor;
		} else {
            // Used when the control is not multi-valued or the view is in find mode, so the colour
            // applies to whatever record is shown.
            this.foregroundColor = foregroundColor;
        }
		return foregroundColor;
	}

	/**
	 * {@inheritDoc}
	 */
	public String setForegroundColorForAllRecords(final String foregroundColor) {

		NXJDataView parentView = getContainingDataView();
		
		// In InitObject check if color is changed
	    if ( parentView.us$isInitCalled() )
			defaultModified = true;
		
		this.foregroundColor = foregroundColor;
		if (isMultiValued() && !parentView.isInFindMode()) {
			final int recordCount = parentView.getRecordCount();
			// Writes the colour to every slot from record 1 to getRecordCount; with zero records
			// only the field changes.
			for (int i = 1; i <= recordCount; i++) {
				((MultiValuedFontAwareControl) parentView.us$getMVControlDataInRecord(
						multivaluePosition, i)).foregroundColor = foregroundColor;
			}
		}
		return foregroundColor;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getDoubleClickCommandParameter() {
		return doubleClickCommandParameter;
	}

	// implementation of NXJCommandParameter
	public Object us$getCommandParameter() {
		return getDoubleClickCommandParameter();
	}

	/**
	 * {@inheritDoc}
	 */
	public Object setDoubleClickCommandParameter(Object doubleClickCommandParameter) {
		this.doubleClickCommandParameter = doubleClickCommandParameter;
		return doubleClickCommandParameter;
	}

	// implementation of NXJCommandParameter
	public Object us$setCommandParameter(Object commandParameter) {
		// Uses the double-click field, so both setters change the same value.
		return setDoubleClickCommandParameter(commandParameter);
	}

	@Override
	public MultiValuedData us$createMultiValuedDataInstance() {
		// The new slot is filled from the current colour, so a new record starts with the colour
		// the control has now.
		MultiValuedFontAwareControl msc = new MultiValuedFontAwareControl();
		us$saveToMultiValuedData(msc);
		return msc;
	}

	@Override
	public void us$saveToMultiValuedData(final MultiValuedData mc) {

		super.us$saveToMultiValuedData(mc);
		// The cast needs a MultiValuedFontAwareControl slot such as the one
		// us$createMultiValuedDataInstance builds; any other MultiValuedData subtype throws
		// ClassCastException.
		MultiValuedFontAwareControl fontData = (MultiValuedFontAwareControl) mc;
		fontData.foregroundColor = foregroundColor;
	}

	@Override
	public void us$loadFromMultiValuedData(final MultiValuedData mc) {

		super.us$loadFromMultiValuedData(mc);
		MultiValuedFontAwareControl fontData = (MultiValuedFontAwareControl) mc;
		this.foregroundColor = fontData.foregroundColor;
	}

}
