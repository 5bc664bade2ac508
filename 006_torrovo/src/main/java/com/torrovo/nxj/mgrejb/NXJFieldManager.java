package com.torrovo.nxj.mgrejb;

import com.torrovo.nxj.mgr.NXJManagerException;
import com.torrovo.nxj.mgr.datatypes.MultiValuedControlData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedFieldDataModel;
import com.torrovo.nxj.model.BatchedEdits;
import com.torrovo.nxj.model.FileUploadStream;
import com.torrovo.nxj.model.FormTraversalInfo;
import com.torrovo.nxj.model.InputEvent;
import com.torrovo.nxj.security.NXJSecurityException;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.ejb.EJBLocalObject;

/**
 * The field manager bean as the browser client's runtime calls it: each user event (startup,
 * command, click on a field, menu choice, upload ...) goes to the user's session and returns
 * the event the client handles next (usually a new model of the form); the values of other
 * records of a data view are read on demand.
 */
public interface NXJFieldManager extends EJBLocalObject {
	/**
	 * These read values of other records of a data view. They throw NXJManagerException rather
	 * than answering with an error event.
	 */
	boolean isMultiValued(String fieldName, String fieldID) throws NXJManagerException;
	byte[] getValueInRecordToByteArray(String fieldName, String fieldID, String columnName, int row) throws NXJManagerException;
	MultiValuedControlData getMVControlDataInRecord(String fieldName, String fieldID, int row) throws NXJManagerException;
	MultiValuedData getMultiValuedDataInRecord(String fieldName, String fieldID, int row) throws NXJManagerException;
	MultiValuedFieldDataModel getMVFieldDataModelInRecord(String fieldName, String fieldID, int row) throws NXJManagerException;
	/**
	 * For the event methods, the bean catches an NXJManagerException and returns the session's
	 * error answer instead.
	 */
	InputEvent clickOnField(BatchedEdits edits, String fieldName, int index);
	InputEvent clickOnField(BatchedEdits edits, String fieldName, int index, String subField, int item);
	InputEvent closeWindow(BatchedEdits edits, int formsIndex);
	InputEvent expandTreeNode(BatchedEdits edits, String prevValue, String nodeID, int row);
	InputEvent formTraversalInfo(FormTraversalInfo info);
	InputEvent handleCommand(BatchedEdits edits, String fieldname, String currvalue, int null_parameter);
	/**
	 * The arrays are matched by index: edits needs at least as many entries as fieldname.
	 */
	InputEvent handleMultiCommand(BatchedEdits[] edits, String[] fieldname, String currvalue, int null_parameter);
	InputEvent menuCancelled();
	InputEvent menuItemChosen(int itemNo);
	/**
	 * The one-argument form is the same as choosing from menu 0.
	 */
	InputEvent menuItemChosen(int nullparam, int itemNo);
	InputEvent messageBoxResponse(int response);
	InputEvent selectTreeNode(BatchedEdits edits, String prevValue, String nodeID, int row);
	/**
	 * The bean creates the user's session here. Other calls except systemShutdown need startup to
	 * have run first.
	 */
	InputEvent startup(Locale locale, String menuBarServletPath, FormTraversalInfo formTraversalInfo, String fieldname, int null_param, Properties p, String sourceUrl, String referer);
	InputEvent uploadFile(String contents, FileUploadStream fileStream, String format, int filesize, String fieldname, String value, boolean forceURL, int forceDataClass);
	InputEvent windowClosed();
	InputEvent windowOpened();
	String getValueInRecord(String fieldName, String fieldID, int row) throws NXJManagerException;
	String getValueInRecordMimeType(String fieldName, String fieldID, String columnName, int row) throws NXJManagerException;
	/**
	 * The bean takes the third argument as the first record (1 based) and the fourth as how many
	 * records to read.
	 */
	String[] getRecordValues(String fieldName, String fieldID, int flags, int row) throws NXJManagerException;
	List getAutoCompleteOptions(String formName, String fieldName);
	List getOptionsInRecord(String formName, String fieldName, int recordIndex) throws NXJManagerException;
	/**
	 * Users come from the security bean, not from the user's session.
	 */
	List getUsers(String field1, String field2) throws NXJSecurityException;
	void systemShutdown();
	void updateSSOCookie(String cookie);
}
