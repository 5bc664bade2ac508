package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.datatypes.NXJBinaryField;
import com.torrovo.nxj.mgr.datatypes.NXJSearchRange;
import com.torrovo.nxj.mgr.datatypes.NXJStringField;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.datatypes.Register;

/**
 * The data view of the files attached to the documents of a converted Notes form: the rows of
 * the table NXJBlobs (notesId, fieldName, fileName, content) of the form's connection. A form
 * whose connection has that table keeps its attachments there, one row per file, found by the
 * form's notesId.
 */
public class NXJBlob extends NXJDataView {

	public final NXJStringField notesId;

	public final NXJStringField fieldName;

	public final NXJStringField fileName;

	public final NXJBinaryField content;

	public NXJBlob(NXJForm form) {
		super("NXJBlobs", form, form.getConnectionName(), "NXJBlobs");
		notesId = new NXJStringField(this, "notesId", true, true);
		fieldName = new NXJStringField(this, "fieldName", true, true);
		fileName = new NXJStringField(this, "fileName", true, true);
		content = new NXJBinaryField(this, "content", true, false);
		// Runs only once all four fields exist, so they are in place when the container is set up.
		us$initContainer();
	}

	/**
	 * A one-element search range array that matches exactly the given value.
	 */
	private static NXJSearchRange[] equal(String value) {
		return new NXJSearchRange[] { new NXJSearchRange(NXJSearchRange.EQUAL, new Register().load(value), null) };
	}

	/**
	 * Finds the row of a file of a document's field.
	 * @return the content variable, on the found row, or null when the document has no such file
	 */
	public NXJVariable us$getBlobVariable(String documentId, String theFieldName, String theFileName) {
		try {
			// Clears to find mode first, so the three keys set below are the only search ranges of
			// the find.
			CLEAR_TO_FIND.run();
			notesId.setSearchRangeArray(equal(documentId));
			fieldName.setSearchRangeArray(equal(theFieldName));
			fileName.setSearchRangeArray(equal(theFileName));
			FIND.run();
			// Also null when the view is still in find mode after FIND, so a caller never gets
			// content from a row the find did not reach.
			return getRecordCount() > 0 && !isInFindMode() ? content : null;
		} catch (Exception e) {
			// Any error is reported to the session and then returned as null, so a caller cannot
			// tell a failed find from a missing file.
			getSession().us$reportSystemError(e);
			return null;
		}
	}

	/**
	 * Adds a row for a new file of a document's field; it is stored when the form is saved.
	 * @return the content variable of the new row
	 */
	public NXJVariable us$addBlobVariable(String documentId, String theFieldName, String theFileName) throws NXJManagerException {
		try {
			// The new row is cleared first, so only the three keys and later content are set on
			// it.
			CLEAR_TO_ADD.run();
			notesId.setValue(documentId);
			fieldName.setValue(theFieldName);
			fileName.setValue(theFileName);
			return content;
		} catch (NXJManagerException e) {
			// Manager exceptions pass through unchanged; any other is wrapped and keeps its
			// message and cause.
			throw e;
		} catch (Exception e) {
			throw new NXJManagerException(e.getMessage(), e);
		}
	}
}
