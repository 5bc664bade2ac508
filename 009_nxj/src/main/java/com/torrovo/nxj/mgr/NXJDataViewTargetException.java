package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnection;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.util.Trace;

import java.util.Locale;

/**
 * Exception thrown when an operation of a data view on its target data source fails.
 * <br></br>
 * This exception decorates the underlying {@link NXJDataConnectionException}.
 * <br></br>
 * Refer to the operation name property to infer the data view operation
 * which failed, eg 'FETCH', 'FIND'.
 */
public final class NXJDataViewTargetException extends NXJManagerException {
	
	/**
	 * The no-argument constructor is private; instances come only from create, which validates the
	 * arguments.
	 */
	private NXJDataViewTargetException () {} // default constructor kept private
	
	/**
	 * Used when the operation is connecting to the data source of the data view.
	 */
	static public final String OperationName_CONNECT = "CONNECT";
	
	/**
	 * Used when the operation is binding the data view to the data source.
	 */
	static public final String OperationName_BIND = "BIND";
	
	/**
	 * Used when the operation is finding rows in the target table data source.
	 */
	static public final String OperationName_FIND = "FIND";
	
	/**
	 * Used when the operation is fetching rows from the data source.
	 */
	static public final String OperationName_FETCH = "FETCH";
	
	/**
	 * Used when the operation is refreshing the current row with data
	 * from the data source.
	 */
	static public final String OperationName_REFRESH_ROW = "REFRESH ROW";
	
	/**
	 * Used when the operation is adding a row in the data source.
	 */
	static public final String OperationName_ADD = "ADD";
	
	/**
	 * Used when the operation is updating the current row in the data source.
	 */
	static public final String OperationName_UPDATE = "UPDATE";
	
	/**
	 * Used when the operation is deleting the current row from the data source.
	 */
	static public final String OperationName_DELETE = "DELETE";
	
	/**
	 * Constructs an instance of this class.
	 * <br></br>
	 * @param theDataView the data view whose target operation failed
	 * @param theOperation the data view operation that was being performed
	 * <br></br>
	 * @param theLocalizedMessage the message of this exception
	 * <br></br>
	 * @param theTargetException the underlying data connection exception
	 * <br></br>
	 * @param theClientLocale the client's locale
	 */
	private NXJDataViewTargetException (NXJDataView theDataView, String theOperation, String theLocalizedMessage, NXJDataConnectionException theTargetException, Locale theClientLocale) {
		// -20 is the status code passed to the base class; getStatusCode falls back to the same
		// value when no connection is available.
		super(-20, theLocalizedMessage, theTargetException, theClientLocale);
		
		dataViewReference = theDataView;
		
		operationName = theOperation;
		
		dataConnectionException = theTargetException;
	}
	
	/**
	 * Returns an instance of this class.
	 * <br></br>
	 * The message is built from the data view's names, its connection name and
	 * target table (when it has a connection name) and the operation name, followed
	 * by the message of the cause of the target exception, if any.
	 * <br></br>
	 * @param theDataView the data view whose target operation failed
	 * @param theOperation the data view operation that was being performed;
	 * it must be one of the operation name constants on this class
	 * <br></br>
	 * @param theTargetException the underlying data connection exception
	 * <br></br>
	 * @exception NullPointerException thrown if the required properties are not present
	 * @exception IllegalArgumentException thrown if the operation property is not one of these possible values
	 */
	static NXJDataViewTargetException create (NXJDataView theDataView, String theOperation, NXJDataConnectionException theTargetException) {
		// All three arguments must be present before the message is built, because each one is
		// dereferenced below.
		if (theDataView == null || theOperation == null || theTargetException == null) throw new NullPointerException();
		// operation names are compared by identity against the constants
		if (theOperation != OperationName_CONNECT && theOperation != OperationName_BIND &&
			theOperation != OperationName_FIND && theOperation != OperationName_FETCH && theOperation != OperationName_REFRESH_ROW &&
			theOperation != OperationName_ADD && theOperation != OperationName_UPDATE && theOperation != OperationName_DELETE) throw new IllegalArgumentException ();
		
		// build message from connection name, component object names and operation name
		final NXJForm f = theDataView.getContainingForm();
		// The session supplies both the localized message text and the client locale, so the form
		// must have a session.
		final NXJSession s = f.getSession();
		 
		String msg; // assign based on presence or absence of connection name
		// With no connection name, the message key omits the connection and target table arguments
		// and passes three arguments instead of five.
		if (theDataView.getConnectionName() == null) {
			// The first argument is "FORM" when the data view is its own containing form, and
			// "DATA VIEW" otherwise.
			msg = s.us$getMessage("DATA_VIEW_SOA_TARGET_EXCEPTION", new Object[]{theDataView == f ? "FORM" : "DATA VIEW", theDataView.getQualifiedDataViewName(), theOperation});
			
		} else {
			msg = s.us$getMessage("DATA_VIEW_TARGET_EXCEPTION", new Object[]{theDataView == f ? "FORM" : "DATA VIEW", theDataView.getQualifiedDataViewName(), theDataView.getConnectionName(), theDataView.getTargetTable(), theOperation});
		}
		// The cause's message is appended on a new line only when both the cause and its message
		// are non-null, so the message never ends in "null".
		final Throwable t = theTargetException.getCause();
		if (t != null && t.getMessage() != null)
			msg = new StringBuffer().append(msg).append("\n").append(theTargetException.getCause().getMessage()).toString();
		return new NXJDataViewTargetException(theDataView, theOperation, msg, theTargetException, s.getClientLocale());
	}
	
	
	/** @return the data view whose target operation failed */
	public NXJDataView getDataView() { return dataViewReference; }
	
	/** @return the data view operation that was being performed when it failed;
	 * one of the operation name constants on this class
	 */
	public String getOperationName() { return operationName; }

	/** @return the underlying data connection exception */
	public NXJDataConnectionException getTargetException () { return dataConnectionException; }
	
	/**
	 *	Returns the cached status code that this object maps to, per the
	 * data connection of the data view under which this exception arose.
	 * <br></br>
	 * If the connection cannot be obtained, then -20 is returned.
	 * <br></br>
	 * @return the cached status code that this object maps to
	 */
	public int getStatusCode () {
		// The mapping runs once; later calls return the cached code even if the connection state
		// has changed since.
		if (! theStatusCodeHasBeenMapped) {
			NXJDataConnection t;
			try {
			// Getting the connection may try to establish it; a failure is traced and treated as
			// having no connection.
			t = dataViewReference.getConnection();
			} catch (NXJDataConnectionException poec) {
				Trace.trace((short) 23, 2, "NXJDataViewTargetException.getStatusCode: data view could not establish the connection", poec);
				t = null;
			}
			// With no connection the code is -20; otherwise the connection maps the underlying
			// exception to its own status code.
			theStatusCode = t == null ? -20 : t.mapToStatusCode(dataConnectionException);
			// The flag is set even when the fallback -20 is used, so a failed connection attempt
			// is not repeated.
			theStatusCodeHasBeenMapped = true;
		}
		return theStatusCode;
	}
	
	private String operationName;
	
	private NXJDataConnectionException dataConnectionException;
	
	private NXJDataView dataViewReference;
	
	private boolean theStatusCodeHasBeenMapped;
	/**
	 * Meaningful only once theStatusCodeHasBeenMapped is true.
	 */
	private int theStatusCode;
	
}
