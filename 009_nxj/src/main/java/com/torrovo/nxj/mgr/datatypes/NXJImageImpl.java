/*
 * Keeps an image control's width and height in its own fields and, when the control is
 * multi-valued, in a per-record MultiValuedImageControl slot that it gets from the containing data
 * view. The getters read the current record's slot unless the view is in find mode. The per-record
 * getters use the slot only when the record differs from the current one, because the current
 * record's size is also held in the fields. The setters turn any negative size into -1, set
 * defaultModified once the view's init has been called, and write to the field, the slot, or both.
 * The save and load methods copy the sizes between the fields and a slot after the base class has
 * done its part.
 */
package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJDataView;

/**
 * NXJImageImpl is the actual implementation of a NXJImageControl.
 *
 */
public class NXJImageImpl extends NXJControlImpl implements NXJImageControl,
		NXJCommandParameter {

	/**
	 * -1 means no width is set, and every negative value passed to a setter is stored as -1.
	 */
	private int width = -1;

	private int height = -1;

	/**
	 * Held only in this field and never copied to or from a record slot, so one parameter serves
	 * all records.
	 */
	private Object doubleClickCommandParameter;

	private NXJImageImpl() {
		throw new IllegalStateException();
	}

	public NXJImageImpl(NXJContainer container, String name, boolean isButton) {
		super(container, name, isButton);
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getDoubleClickCommandParameter() {
		return doubleClickCommandParameter;
	}

	// Implementation of NXJCommandParameter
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

	public Object us$setCommandParameter(Object commandParameter) {
		// Shares the double-click field, so the command-parameter getter and the double-click
		// getter see the same value.
		return setDoubleClickCommandParameter(commandParameter);
	}

	@Override
	public MultiValuedData us$createMultiValuedDataInstance() {
		// The new slot is filled from the current fields, so a new record starts with the width
		// and height the control has now.
		MultiValuedImageControl msc = new MultiValuedImageControl();
		us$saveToMultiValuedData(msc);
		return msc;
	}

	@Override
	public void us$saveToMultiValuedData(final MultiValuedData mc) {

		super.us$saveToMultiValuedData(mc);
		// The cast assumes the slot was built by us$createMultiValuedDataInstance; any other
		// MultiValuedData subtype throws ClassCastException.
		MultiValuedImageControl imageData = (MultiValuedImageControl) mc;
		imageData.width = width;
		imageData.height = height;
	}

	@Override
	public void us$loadFromMultiValuedData(final MultiValuedData mc) {

		super.us$loadFromMultiValuedData(mc);
		MultiValuedImageControl imageData = (MultiValuedImageControl) mc;
		width = imageData.width;
		height = imageData.height;
	}

	/**
	 * {@inheritDoc}
	 */
	public final int getWidth() {
		NXJDataView parentView = getContainingDataView();

		// In find mode a multi-valued control reads its own field instead of the record slot.
		if (isMultiValued() && !parentView.isInFindMode()) {
			return ((MultiValuedImageControl) parentView.us$getMVControlDataInRecord(us$getMultivaluePosition(),
					parentView.getCurrentRecordNumber())).width;
		}

		return width;
	}

	/**
	 * {@inheritDoc}
	 */
	public final int getWidth(final int recordNumber) {
		NXJDataView parentView = getContainingDataView();

		// For the current record the field is returned, which setWidth keeps equal to the current
		// slot.
		if (isMultiValued() && !parentView.isInFindMode()
				&& parentView.getCurrentRecordNumber() != recordNumber) {
			return ((MultiValuedImageControl) parentView.us$getMVControlDataInRecord(multivaluePosition,
					recordNumber)).width;
		}

		return width;
	}

	/**
	 * {@inheritDoc}
	 */
	public int setWidth(final int width) {
		// For example, setWidth(-5) stores -1, while setWidth(0) stores 0.
		final int newWidth = width >= 0 ? width : -1;
		this.width = newWidth;
		NXJDataView parentView = getContainingDataView();

		// In InitObject check if width is changed
		if ( parentView.us$isInitCalled() )
		  defaultModified = true;
		
		// During find mode the slot is still updated while isInOnFind is true; otherwise only the
		// field changes.
		if (isMultiValued()
				&& (!parentView.isInFindMode() || parentView.isInOnFind())) {
			((MultiValuedImageControl) parentView.us$getMVControlDataInRecord(multivaluePosition,
					parentView.getCurrentRecordNumber())).width = newWidth;
		}

		return newWidth;
	}

	/**
	 * {@inheritDoc}
	 */
	public int setWidth(final int recordNumber, final int width) {
		final NXJDataView parentView = getContainingDataView();
		
		// In InitObject check if width is changed
	    if ( parentView.us$isInitCalled() )
		     defaultModified = true;

		final int newWidth = width >= 0 ? width : -1;

		// Going through setWidth for the current record updates both the field and the current
		// slot.
		if (parentView.getCurrentRecordNumber() == recordNumber) {
			setWidth(newWidth);
		} else if(isMultiValued() && !parentView.isInFindMode()) {
			((MultiValuedImageControl) parentView
				.us$getMVControlDataInRecord(multivaluePosition, recordNumber)).width = newWidth;
		} else {
			// A control that is not multi-valued, or a view in find mode, keeps a single width in
			// the field for every record.
			this.width = newWidth;
		}
		return newWidth;
	}

	/**
	 * {@inheritDoc}
	 */
	public int setWidthForAllRecords(final int v) {
		final NXJDataView parentView = getContainingDataView();
		
		// In InitObject check if width is changed
	    if ( parentView.us$isInitCalled() )
			defaultModified = true;

		final int newWidth = v >= 0 ? v : -1;

        // The field is set first so that find mode and single-valued controls also get the new
        // width.
        width = newWidth;

		if (isMultiValued() && !parentView.isInFindMode()) {
			final int recordCount = parentView.getRecordCount();
			// Records are numbered from 1 to getRecordCount inclusive; with no records the loop
			// does nothing and only the field changes.
			for (int i = 1; i <= recordCount; i++) {
				((MultiValuedImageControl) parentView.us$getMVControlDataInRecord(
						multivaluePosition, i)).width = newWidth;
			}
		}
		return newWidth;
	}

	/**
	 * {@inheritDoc}
	 */
	public final int getHeight() {
		NXJDataView parentView = getContainingDataView();

		if (isMultiValued() && !parentView.isInFindMode()) {
			return ((MultiValuedImageControl) parentView.us$getMVControlDataInRecord(us$getMultivaluePosition(),
					parentView.getCurrentRecordNumber())).height;
		}

		return height;
	}

	/**
	 * {@inheritDoc}
	 */
	public final int getHeight(final int recordNumber) {
		NXJDataView parentView = getContainingDataView();

		if (isMultiValued() && !parentView.isInFindMode()
				&& parentView.getCurrentRecordNumber() != recordNumber) {
			return ((MultiValuedImageControl) parentView.us$getMVControlDataInRecord(multivaluePosition,
					recordNumber)).height;
		}

		return height;
	}

	/**
	 * {@inheritDoc}
	 */
	public int setHeight(final int height) {
		final int newHeight = height >= 0 ? height : -1;
		this.height = newHeight;
		final NXJDataView parentView = getContainingDataView();
		
		// In InitObject check if Height is changed
	    if ( parentView.us$isInitCalled() )
			defaultModified = true;

		// As with width, find mode writes to the slot only while isInOnFind is true.
		if (isMultiValued()
				&& (!parentView.isInFindMode() || parentView.isInOnFind())) {
			((MultiValuedImageControl) parentView.us$getMVControlDataInRecord(multivaluePosition,
					parentView.getCurrentRecordNumber())).height = newHeight;
		}

		return newHeight;
	}

	/**
	 * {@inheritDoc}
	 */
	public int setHeight(final int recordNumber, final int height) {
		final NXJDataView parentView = getContainingDataView();
		
		// In InitObject check if Height is changed
	    if ( parentView.us$isInitCalled() )
			defaultModified = true;
		
		final int newHeight = height >= 0 ? height : -1;

		if (parentView.getCurrentRecordNumber() == recordNumber) {
			setHeight(newHeight);
		} else if (isMultiValued() && !parentView.isInFindMode()) {
			((MultiValuedImageControl) parentView.us$getMVControlDataInRecord(multivaluePosition,
					recordNumber)).setHeight(newHeight);
		} else {
			this.height = newHeight;
		}
		return newHeight;
	}

	/**
	 * {@inheritDoc}
	 */
	public int setHeightForAllRecords(final int v) {
		final NXJDataView parentView = getContainingDataView();
		
		// In InitObject check if Height is changed
	    if ( parentView.us$isInitCalled() )
			defaultModified = true;
	    
		final int newHeight = v >= 0 ? v : -1;

		// Set before the loop so the field holds the new height even when no slot is touched.
		this.height = newHeight;

		if (isMultiValued() && !parentView.isInFindMode()) {
			final int recordCount = parentView.getRecordCount();
			for (int i = 1; i <= recordCount; i++) {
				((MultiValuedImageControl) parentView.us$getMVControlDataInRecord(
						multivaluePosition, i)).height = newHeight;
			}
		}
		return newHeight;
	}
}
