package com.torrovo.nxj.mgrejb;

import com.torrovo.nxj.mgr.NXJManagerException;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.datatypes.MultiValuedControlData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedFieldDataModel;
import com.torrovo.nxj.model.BatchedEdits;
import com.torrovo.nxj.model.FileUploadStream;
import com.torrovo.nxj.model.FormTraversalInfo;
import com.torrovo.nxj.model.InputEvent;
import com.torrovo.nxj.security.NXJSecurityException;
import com.torrovo.nxj.security.ejb.SecurityProxy;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The field manager: the stateful session bean of one user of a generated application. It
 * holds the user's NXJSession and passes each event of the browser client to it; the answer
 * is the event the client handles next. Errors of an event are answered with the current form
 * and the error messages.
 * <br></br>
 * The application's package comes from the startup properties ("appPackageName"), or from the
 * bean's environment entry unify/appPackageName, which the make writes.
 */
public class NXJFieldManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	private SessionContext context;

	/**
	 * Null until startup. The event and record methods use it without a check; only ejbRemove and
	 * systemShutdown test for null.
	 */
	private NXJSession session;

	public void setSessionContext(SessionContext ctx) { context = ctx; }

	public void ejbCreate() throws CreateException {}

	public void ejbRemove() {
		// When the container removes the bean, the user's session is shut down with it.
		if (session != null) session.us$systemShutdown();
	}

	public void ejbActivate() {}

	public void ejbPassivate() {}

	/**
	 * Returns null when the entry is missing or the lookup fails for any reason, so startup goes
	 * on with whatever package remains.
	 */
	private String environment(String name) {
		try {
			return (String) new javax.naming.InitialContext().lookup("java:comp/env/" + name);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Starts the application for a user: the entry form with the layout the client already has
	 * (if it sends one).
	 * @param entryFormName the application's first form
	 * @param cookie the client's session id, the key of the user's sign on
	 * @param maxInactiveInterval the client session's timeout in seconds
	 */
	public InputEvent startup(Locale locale, String entryFormName, FormTraversalInfo formTraversalInfo, String cookie,
			int maxInactiveInterval, Properties p, String managerId, String userAppData) {
		// The startup property takes precedence over the environment entry, which is read only
		// when the property is absent.
		String appPackage = p == null ? null : p.getProperty("appPackageName");
		if (appPackage == null) appPackage = environment("unify/appPackageName");
		session = new NXJSession(context, locale, appPackage, formTraversalInfo);
		try {
			// The cookie and userAppData are set before the entry form starts.
			if (cookie != null) session.us$updateSSOCookie(cookie);
			if (userAppData != null) session.us$getDynamicProperties().setProperty("userAppData", userAppData);
			final InputEvent e = session.us$startup(entryFormName, 0, p);
			// When the client sends traversal info, the answer comes from replaying it, and the
			// startup event is dropped.
			return formTraversalInfo == null ? e : session.us$formTraversalInfo(formTraversalInfo);
		} catch (NXJManagerException e) {
			// The session already exists at this point, so it can build the error answer.
			return session.us$errorAnswer(e);
		}
	}

	public InputEvent formTraversalInfo(FormTraversalInfo info) {
		try {
			return session.us$formTraversalInfo(info);
		} catch (NXJManagerException e) {
			return session.us$errorAnswer(e);
		}
	}

	public InputEvent handleCommand(BatchedEdits edits, String commandName, String argument, int windowSyncNumber) {
		try {
			return session.us$handleCommand(edits, commandName, argument, windowSyncNumber);
		} catch (NXJManagerException e) {
			return session.us$errorAnswer(e);
		}
	}

	/** Runs several commands the client batched, in order; the answer is that of the last. */
	public InputEvent handleMultiCommand(BatchedEdits[] edits, String[] commandNames, String argument, int windowSyncNumber) {
		// An empty batch answers null.
		InputEvent last = null;
		for (int i = 0; i < commandNames.length; i++) {
			// An error in one command is answered by handleCommand and does not stop the batch.
			last = handleCommand(edits[i], commandNames[i], argument, windowSyncNumber);
			// Once the session is exiting, the remaining commands are not run. The answer is that
			// of the command that exited.
			if (session.us$isExiting()) break;
		}
		return last;
	}

	public InputEvent clickOnField(BatchedEdits edits, String fieldName, int row) {
		// No sub-field and item 0.
		return clickOnField(edits, fieldName, row, null, 0);
	}

	public InputEvent clickOnField(BatchedEdits edits, String fieldName, int row, String subField, int item) {
		try {
			return session.us$clickOnField(edits, fieldName, row, subField, item);
		} catch (NXJManagerException e) {
			return session.us$errorAnswer(e);
		}
	}

	public InputEvent closeWindow(BatchedEdits edits, int windowSyncNumber) {
		try {
			return session.us$closeWindow(edits, windowSyncNumber);
		} catch (NXJManagerException e) {
			return session.us$errorAnswer(e);
		}
	}

	public InputEvent selectTreeNode(BatchedEdits edits, String treeName, String path, int windowSyncNumber) {
		try {
			// Selecting passes false to the session; expanding passes true.
			return session.us$treeNodeEvent(edits, treeName, path, false);
		} catch (NXJManagerException e) {
			return session.us$errorAnswer(e);
		}
	}

	public InputEvent expandTreeNode(BatchedEdits edits, String treeName, String path, int windowSyncNumber) {
		try {
			return session.us$treeNodeEvent(edits, treeName, path, true);
		} catch (NXJManagerException e) {
			return session.us$errorAnswer(e);
		}
	}

	public InputEvent messageBoxResponse(int response) {
		try {
			return session.us$messageBoxResponse(response);
		} catch (NXJManagerException e) {
			return session.us$errorAnswer(e);
		}
	}

	public InputEvent menuItemChosen(int item) {
		// Menu 0.
		return menuItemChosen(0, item);
	}

	public InputEvent menuItemChosen(int menu, int item) {
		try {
			return session.us$menuItemChosen(menu, item);
		} catch (NXJManagerException e) {
			return session.us$errorAnswer(e);
		}
	}

	public InputEvent menuCancelled() {
		try {
			return session.us$menuCancelled();
		} catch (NXJManagerException e) {
			return session.us$errorAnswer(e);
		}
	}

	public InputEvent windowOpened() {
		try {
			return session.us$windowOpened();
		} catch (NXJManagerException e) {
			return session.us$errorAnswer(e);
		}
	}

	public InputEvent windowClosed() {
		try {
			return session.us$windowClosed();
		} catch (NXJManagerException e) {
			return session.us$errorAnswer(e);
		}
	}

	public InputEvent uploadFile(String controlName, FileUploadStream stream, String mimeType, int length, String charset,
			String fileName, boolean moreFiles, int windowSyncNumber) {
		try {
			return session.us$uploadFile(controlName, stream, mimeType, length, charset, fileName, moreFiles, windowSyncNumber);
		} catch (NXJManagerException e) {
			return session.us$errorAnswer(e);
		}
	}

	public void systemShutdown() {
		// Checked for null because the client may shut down before startup.
		if (session != null) session.us$systemShutdown();
	}

	public void updateSSOCookie(String cookie) {
		session.us$updateSSOCookie(cookie);
	}

	public boolean isMultiValued(String dataViewName, String fieldName) throws NXJManagerException {
		return session.us$isMultiValued(dataViewName, fieldName);
	}

	public String getValueInRecord(String dataViewName, String fieldName, int record) throws NXJManagerException {
		return session.us$getValueInRecord(dataViewName, fieldName, record);
	}

	/** @return the values of a field in count records from the first (1 based) */
	public String[] getRecordValues(String dataViewName, String fieldName, int first, int count) throws NXJManagerException {
		// Example: first 3 and count 2 read records 3 and 4. A count of 0 gives an empty array,
		// and a negative count throws. A failing record throws, and the values already read are
		// lost.
		final String[] v = new String[count];
		for (int i = 0; i < count; i++) v[i] = session.us$getValueInRecord(dataViewName, fieldName, first + i);
		return v;
	}

	public String getValueInRecordMimeType(String dataViewName, String fieldName, String mimeType, int record) throws NXJManagerException {
		return session.us$getValueInRecordMimeType(dataViewName, fieldName, mimeType, record);
	}

	public byte[] getValueInRecordToByteArray(String dataViewName, String fieldName, String variable, int record) throws NXJManagerException {
		return session.us$getValueInRecordToByteArray(dataViewName, fieldName, variable, record);
	}

	public MultiValuedControlData getMVControlDataInRecord(String dataViewName, String controlName, int record) throws NXJManagerException {
		return session.us$getMVControlDataInRecord(dataViewName, controlName, record);
	}

	public MultiValuedData getMultiValuedDataInRecord(String dataViewName, String name, int record) throws NXJManagerException {
		return session.us$getMultiValuedDataInRecord(dataViewName, name, record);
	}

	public MultiValuedFieldDataModel getMVFieldDataModelInRecord(String dataViewName, String fieldName, int record) throws NXJManagerException {
		return session.us$getMVFieldDataModelInRecord(dataViewName, fieldName, record);
	}

	public List getOptionsInRecord(String formName, String fieldName, int record) throws NXJManagerException {
		// Options are looked up by field name alone.
		return session.us$getOptionsInRecord(fieldName, record);
	}

	public List getAutoCompleteOptions(String formName, String fieldName) {
		return session.us$getAutoCompleteOptions(fieldName);
	}

	/** The runtime keeps no directory of users: the control center's security bean lists them. */
	public List getUsers(String field1, String field2) throws NXJSecurityException {
		// Does not go through the session, so it works before startup.
		return SecurityProxy.getNXJUsers(field1, field2);
	}
}
