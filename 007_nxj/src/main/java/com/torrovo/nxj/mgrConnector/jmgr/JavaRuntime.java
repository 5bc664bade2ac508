/*
 * Adapts the web layer's runtime interface to a remote field-manager EJB and a C3PO messaging
 * bean, both created from JNDI in the constructor. Requests arrive as batched edits, commands,
 * menu picks and message-box answers. Each is sent to the manager while holding a lock on it, and
 * every event that comes back goes through translateInputEvent. That method rebuilds the current
 * form model, queues error messages, and tracks the window-opening and exit states. Startup
 * happens in two steps: startup registers with C3PO and asks for the entry form's traversal info,
 * and the first formTraversalInfo call then starts the manager. Traversal info is kept per form
 * name and drives the paging arithmetic that turns a client occurrence or row into a 1-based
 * record number.
 */
package com.torrovo.nxj.mgrConnector.jmgr;

import com.torrovo.nxj.awebServlet.AccellManager;
import com.torrovo.nxj.awebServlet.FxFile;
import com.torrovo.nxj.c3po.C3PO;
import com.torrovo.nxj.c3po.C3POHome;
import com.torrovo.nxj.c3po.C3POMessage;
import com.torrovo.nxj.mgr.NXJManagerException;
import com.torrovo.nxj.mgrConnector.DataViewFields;
import com.torrovo.nxj.mgrConnector.NXJRuntimeException;
import com.torrovo.nxj.mgrConnector.RuntimeInterface;
import com.torrovo.nxj.mgrejb.NXJFieldManager;
import com.torrovo.nxj.mgrejb.NXJFieldManagerHome;
import com.torrovo.nxj.model.ApplicationExitEvent;
import com.torrovo.nxj.model.BatchedEdits;
import com.torrovo.nxj.model.ChooseMenuInputEvent;
import com.torrovo.nxj.model.CloseWindowInputEvent;
import com.torrovo.nxj.model.CommandModelImpl;
import com.torrovo.nxj.model.CommonFormInputEvent;
import com.torrovo.nxj.model.DataViewModel;
import com.torrovo.nxj.model.DataViewModelImpl;
import com.torrovo.nxj.model.FieldEdit;
import com.torrovo.nxj.model.FieldModel;
import com.torrovo.nxj.model.FieldModelImpl;
import com.torrovo.nxj.model.FieldOrder;
import com.torrovo.nxj.model.FileUploadStream;
import com.torrovo.nxj.model.FormModel;
import com.torrovo.nxj.model.FormModelImpl;
import com.torrovo.nxj.model.FormTraversalInfo;
import com.torrovo.nxj.model.FormTraversalInfoEvent;
import com.torrovo.nxj.model.GeneralInputEvent;
import com.torrovo.nxj.model.InputEvent;
import com.torrovo.nxj.model.MessageBoxInputEvent;
import com.torrovo.nxj.model.OpenWindowInputEvent;
import com.torrovo.nxj.model.TreeEdit;
import com.torrovo.nxj.model.UploadFileInputEvent;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.servlet.http.HttpSession;

/**
 * This class implements all the methods that are defined by the RuntimeInterface.
 * <p>
 *  Threading Issues: the methods that dispatch to the NXJFieldManager
 *  synchronize on that NXJFieldManager instance.
 * 
 */

public class JavaRuntime implements RuntimeInterface {

    /**
     * Set when an exit event or a manager failure has been turned into a message box. okResponse
     * consumes it to return an ApplicationExitEvent. While it is set, isMultiValued answers false
     * and getAllValues returns a single empty string.
     */
    private boolean doAppExit = false;

    /**
     * Remote field manager that every dispatching method locks on. It is set in the constructor
     * and cleared to null by shutdown; after that, the methods that check it throw
     * IllegalStateException.
     */
    private NXJFieldManager mgr = null;
    /**
     * Remote C3PO bean; each call to it here is keyed by the AccellManager's manager id.
     */
    private C3PO       c3po = null;

    private PrintStream logStream;

    /**
     * Entry form given to startup. realStartup passes it to the manager, and createFakeForm names
     * the dummy form after it.
     */
    private String entryFormName;
    /**
     * Form whose traversal info was requested last. formTraversalInfo stores the incoming info
     * under this name, so the name must be updated before each FormTraversalInfoEvent is returned.
     */
    private String lastRequestName;
    /**
     * True from an OpenWindowInputEvent that names a layout until the next windowOpened call.
     * While it is true, incoming traversal info is parked in savedFormTraversalInfo instead of
     * going to the manager.
     */
    private boolean doingOpenWindow = false;
    
    /**
     * Form built most recently by translateForm or createFakeForm. Its name keys the traversal
     * info and cached field lists that the value getters and the edit translation read.
     */
    private FormModelImpl currentForm = null;
    private FormTraversalInfo savedFormTraversalInfo = null;
    //set once the manager has been shut down
    private boolean exited;
    /**
     * Set by startup and cleared by the first formTraversalInfo call, which then runs realStartup.
     */
    private boolean needToDoStartup = false;
    private Properties userProps = null;
    private Locale locale = null;
    /**
     * Traversal info keyed by form name. The paging code reads occurrences and form mode from it,
     * so a form's info must have arrived before its values are read.
     */
    private Hashtable formTraversalInfoHash = new Hashtable();
    /**
     * Window sync number from the last OpenWindowInputEvent. It is also used as the row for
     * "unify.cancelChildren" when the clicked row is not numeric.
     */
    private int magicNumber = 0;
    /**
     * Supplies the manager id, the form-to-FxFile map and the cached field lists. setManager must
     * have run before startup or any value lookup.
     */
    private AccellManager manager;
    /**
     * Event held back while the errors in listOfErrorsCurrentlyBeingDisplayed are shown one
     * message box at a time. indexOfErrorCurrentlyBeingDisplayed points at the error now on
     * screen.
     */
    private InputEvent deferredInputEvent;
    /**
     * Event the manager returned for the last upload, kept until afterFileUpload translates it.
     */
    private InputEvent deferredUploadInputEvent;
    private String[] listOfErrorsCurrentlyBeingDisplayed;
    private int indexOfErrorCurrentlyBeingDisplayed;

    /**
     * Results are memoised here by isMultiValued. A failed lookup is stored as false, and no entry
     * is ever removed.
     */
    private Hashtable multiValuedMap = new Hashtable();  //"dataview:field" => Boolean

    /**
     * Looks up the field manager and C3PO homes in the component environment, narrows them for
     * RMI-IIOP and creates one bean of each. Failing to get the context or to create either bean
     * is rethrown as IllegalStateException, so no instance exists without both beans.
     */
    public JavaRuntime() {   	
    	Context ctx;
        boolean usePlanTwo = false;
        
        try {
        	ctx = new InitialContext();
        }
        catch (NamingException naming) {
        	System.out.println("Unable to obtain Context.");
        	naming.printStackTrace();
        	throw new java.lang.IllegalStateException(naming.toString());
        }
        
        // The UsePlanTwo entry is optional: a NamingException from this lookup is swallowed and
        // construction goes on.
        try {
        	String useP2 = (String)ctx.lookup("java:comp/env/UsePlanTwo");  
        	if ("true".equals(useP2)) {
        		usePlanTwo = true;
        	}
        }
        catch (NamingException e) {

        }
        
        try {
        	Object nxjFieldMgr = ctx.lookup("java:comp/env/nxjFieldMgr");
        	Object nxjC3PORef  = ctx.lookup("java:comp/env/nxjC3PORef");

        	NXJFieldManagerHome nxjFieldManagerHome = (NXJFieldManagerHome)PortableRemoteObject.narrow(nxjFieldMgr, NXJFieldManagerHome.class);
        	mgr 				=  nxjFieldManagerHome.create();
        	C3POHome            nxjC3POHome		  = (C3POHome)PortableRemoteObject.narrow(nxjC3PORef, C3POHome.class);
        	c3po				= nxjC3POHome.create();
        }
        catch (NamingException naming) {
        	System.out.println("Unable to connect to runtime bean: " + ctx.getClass().getName());
        	naming.printStackTrace();
        	throw new java.lang.IllegalStateException(naming.toString());
        }
        catch (Throwable t) {
        	System.out.println("Unable to connect to runtime bean: " + ctx.getClass().getName());
        	t.printStackTrace();
        	throw new java.lang.IllegalStateException(t.toString());
        }
   }

    /**
     * Splits s into lines and puts each line in h as key and value around its first '=', so
     * "a=b=c" maps "a" to "b=c". Every line must contain an '='.
     */
    void addExtraJndiProps (Hashtable h, String s) {
    	StringTokenizer t = new StringTokenizer(s, "\n");
    	while (t.hasMoreTokens()) {
    		String line = t.nextToken();
    		int pos = line.indexOf("=");
    		h.put(line.substring(0, pos), line.substring(pos + 1));
    	}
    }
    
    /**
     * Resolves the clicked field from the client's numeric index through the form's FxFile and the
     * cached field list. It then turns the 0-based clicked row into a 1-based record and sends the
     * translated edits to the manager. A non-numeric index leaves val at 0, which picks the first
     * field. Any manager failure becomes the fatal-exit message box.
     */
    private InputEvent clickOnField(BatchedEdits edits, String str, String item, int type) {
    	if (mgr == null) {
            throw new java.lang.IllegalStateException("clickOnField: mgr is null");
        }
        
        FxFile form = (FxFile) manager.formFxFileMap.get(currentForm.getFormName());
    	DataViewFields dataViewFields;
        
    	int val = 0;
    	try {
    		int testIdx = Integer.parseInt(str);
    		val = manager.getMgrIdx(testIdx, form);
    	}
    	catch (Throwable t) {
    	}

        dataViewFields = manager.getCachedDataViewFields (currentForm.getFormName ());
        String clickedName = dataViewFields.getFieldNames () [val];
            
        // Only the text before the first '.' is kept as the field name.
        int i = clickedName.indexOf(Character.valueOf('.'));
        if (i != -1) {
            clickedName = clickedName.substring(0, i);
        }
        
        String dvName = currentForm.findField(clickedName).getDataViewName();
        DataViewModel dv = currentForm.getDataView(dvName);
        int rec;
        // ClickedRow is 0-based; a missing or non-numeric row means record 1.
        try {
            rec = Integer.parseInt(edits.getClickedRow()) + 1;
        } catch (Throwable t) {
            rec = 1;
        }
        FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
        int occ = fti.getOccurrences(dv.getDataViewName());
        // In form mode with several occurrences the row is relative to the shown page, so the
        // page's first record is added. With 5 occurrences, current record 7 and clicked row "2",
        // adj is (6/5)*5 = 5 and rec becomes 3 + 5 = 8.
        if ((fti.getFormMode(dv.getDataViewName()) == 'f') && (occ > 1)) {
            int origRec = dv.getCurrentRecordNumber();
            int adj = ((origRec - 1) / occ) * occ;
            rec += adj;
        }
        try {
        	// The clicked name must be set before translateBatchedEdits runs, because that method
        	// uses it to choose how the record position is worked out.
        	edits.setClickedFieldName(clickedName);
        	synchronized (mgr) {
        		return translateInputEvent(mgr.clickOnField(translateBatchedEdits(edits), clickedName, rec, item, type));
        	}
        }
        catch (Exception e) {
         	e.printStackTrace();
        	return exToAppExitEvent(e);
        }
    }

    /**
    * API Message
    * Fire a form-mode event. Not implemented.
    * @param cmmd a form-mode command. 
    * 
    */
    public InputEvent formMode(String cmmd) {
    	if (mgr == null) {
            throw new java.lang.IllegalStateException("formMode: mgr is null");
        }
   	throw new java.lang.IllegalStateException("formMode: not implemented");
    }

    /**
     * API Message
     * Determine if the field manager is case insensitive.
     * @return always false.
     */
    public boolean getCasInsensitive() {
    	return false;
    }

    /**
     * API Message
     * Determine if the field manager has exited.
     * @return true once shutdown() has run.
     */
    public boolean getExited() {
    	return exited;
    }

    /**
     * API Message
     * @param fieldNames   array of field names to get
     * @param formmode 1-based occurrence within the currently shown page of records
     */
    public String[] getValuesInOccurrence(String fieldNames[], int formmode)  {
    	String result[] = new String[fieldNames.length];
    	if (mgr == null) {
            throw new java.lang.IllegalStateException("getValuesInOccurrence: mgr is null");
        }
    	if (currentForm == null) {
            throw new java.lang.IllegalStateException("getValuesInOccurrence:no form is current");
        }
    	
    	// Each name is turned into the manager's colon form and mapped to the data view whose name
    	// is its longest prefix.
    	for (int i = 0; i < fieldNames.length; i++) {
            String fieldName = cleanupVariableName(fieldNames[i]);
            String dvName = getDvNameFromField(fieldName);
            DataViewModel dv = currentForm.getDataView(dvName);
            FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
            int occ = fti.getOccurrences(dv.getDataViewName());
            if (fti.getFormMode(dv.getDataViewName()) != 'f') {  //not in formmode, occ is always 1
                occ = 1;
            }
            int currPos = dv.getCurrentRecordNumber() - 1;
            int totalRecs = dv.getRecordCount();
            // adj is the first record of the page holding the current record. With 4 occurrences
            // and current record 6, currPos is 5 and adj is 4, so formmode 2 reads record 6.
            // Outside form mode occ is 1 and adj is the current record's 0-based index. A slot
            // past the last record, or any manager failure, yields "".
            int adj = (currPos / occ) * occ;
            try {
                synchronized (mgr) {
                    if (adj + formmode <= totalRecs) {
                    	result[i] = mgr.getValueInRecord(dvName, fieldName, adj + formmode); 
                    } else {
                    	result[i] = "";
                    }
                }
            } catch (NXJManagerException me) {
            	result[i] = "";
            } catch (Exception e) {
                e.printStackTrace();
            	result[i] = "";
            }
    	}
    	return result;
    }

    /**
     * Byte-array form of getValuesInOccurrence for one field, using the same page arithmetic. It
     * returns an empty array when the slot lies past the last record. Manager failures are wrapped
     * in NXJRuntimeException rather than becoming an empty value.
     */
    public byte[] getValueInOccurrenceToByteArray (String fieldName, String type, int formmode) 
    	throws NXJRuntimeException {
    	byte [] value = new byte [0];
    	
       	if (mgr == null) {
            throw new java.lang.IllegalStateException("getValueInOccurrenceToByteArray(): mgr is null");
        }
    	if (currentForm == null) {
            throw new java.lang.IllegalStateException("getValueInOccurrenceToByteArray(): no form is current");
        }
     	
        fieldName = cleanupVariableName(fieldName);
            
    	String dvName = getDvNameFromField(fieldName);
        DataViewModel dv = currentForm.getDataView(dvName);
        FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
        int occ = fti.getOccurrences(dv.getDataViewName());
        if (fti.getFormMode(dv.getDataViewName()) != 'f') {  //not in formmode, occ is always 1
            occ = 1;
        }
        int currPos = dv.getCurrentRecordNumber() - 1;
        int totalRecs = dv.getRecordCount();
        int adj = (currPos / occ) * occ;
            
        try {
           	synchronized (mgr) {
    	    	if (adj + formmode <= totalRecs) {
     		   	    value = mgr.getValueInRecordToByteArray(dvName, fieldName, type, adj + formmode);
   			}
   		}
        }
        catch (NXJManagerException me) {
        	throw new NXJRuntimeException("getValueInOccurrenceToByteArray(): " + me);
        }
        catch (Exception e) {
        	throw new NXJRuntimeException("getValueInOccurrenceToByteArray(): " + e);
        }
        return value;
    }

    /**
     * Same lookup as getValueInOccurrenceToByteArray, but it returns the value's MIME type, or ""
     * when the slot lies past the last record.
     */
    public String getValueInOccurrenceMimeType (String fieldName, String type, int formmode) 
    	throws NXJRuntimeException {
    	String mimeType = "";
    	
       	if (mgr == null) {
            throw new java.lang.IllegalStateException("getValueInOccurrenceMimeType(): mgr is null");
        }
    	if (currentForm == null) {
            throw new java.lang.IllegalStateException("getValueInOccurrenceMimeType(): no form is current");
        }
     	
        fieldName = cleanupVariableName(fieldName);
            
    	String dvName = getDvNameFromField(fieldName);
        DataViewModel dv = currentForm.getDataView(dvName);
        FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
        int occ = fti.getOccurrences(dv.getDataViewName());
        if (fti.getFormMode(dv.getDataViewName()) != 'f') {  //not in formmode, occ is always 1
            occ = 1;
        }
        int currPos = dv.getCurrentRecordNumber() - 1;
        int totalRecs = dv.getRecordCount();
        int adj = (currPos / occ) * occ;
            
        try {
           	synchronized (mgr) {
    	    	if (adj + formmode <= totalRecs) {
    	    		mimeType = mgr.getValueInRecordMimeType(dvName, fieldName, type, adj + formmode);
   			}
   		}
        }
        catch (NXJManagerException me) {
        	throw new NXJRuntimeException("getValueInOccurrenceMimeType(): " + me);
        }
        catch (Exception e) {
        	throw new NXJRuntimeException("getValueInOccurrenceMimeType(): " + e);
        }
        return mimeType;
    }
    
    /**
     * Returns the option list of each field for one occurrence of the current page, using the same
     * page arithmetic as getValuesInOccurrence. Slots past the record count and manager failures
     * give null.
     */
    public List[] getOptionsInOccurrence(String[] fieldNames, int formmode) {
    	List[] result = new List[fieldNames.length];
    	
    	if (mgr == null) {
    		throw new java.lang.IllegalStateException("getOptionsInOccurrence: mgr is null");
    	}

    	if (currentForm == null) {
    		throw new java.lang.IllegalStateException("getOptionsInOccurrence:no form is current");
    	}

    	for (int i = 0; i < fieldNames.length; i++) {
            String fieldName = cleanupVariableName(fieldNames[i]);
            String dvName = getDvNameFromField(fieldName);
            // Unlike the value getters, this strips the "dv:" prefix, so the manager receives the
            // bare field name here.
            if (fieldName.startsWith(dvName + ":")) {
                fieldName = fieldName.substring(dvName.length() + 1);
            }
            DataViewModel dv = currentForm.getDataView(dvName);
            FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
            int occ = fti.getOccurrences(dv.getDataViewName());
            if (fti.getFormMode(dv.getDataViewName()) != 'f') {  //not in formmode, occ is always 1
                occ = 1;
            }
            int currPos = dv.getCurrentRecordNumber() - 1;
            int totalRecs = dv.getRecordCount();
            int adj = (currPos / occ) * occ;
            try {
                synchronized (mgr) {
                    if (adj + formmode <= totalRecs) {
                    	result[i] = mgr.getOptionsInRecord(dvName, fieldName, adj + formmode);
                    } else {
                    	result[i] = null;
                    }
                }
            } catch (NXJManagerException me) {
            	result[i] = null;
            } catch (Exception e) {
                e.printStackTrace();
            	result[i] = null;
            }
        }
        return result;
    }
    
    public boolean isMultiValued(String fieldName) throws NXJRuntimeException {
    	if (mgr == null) {
            throw new java.lang.IllegalStateException("isMultiValued: mgr is null");
        }
    	if (currentForm == null) {
            throw new java.lang.IllegalStateException("isMultiValued: no form is current");
        }
    	
    	// During a pending exit the manager is not consulted at all.
    	if (doAppExit) {
    		return false;
    	}
    	
        fieldName = cleanupVariableName(fieldName);
        String dvName = getDvNameFromField(fieldName);
        if (isMultiValued(dvName, fieldName)) {
            return true;
        }
        return false;
    }
    
    /**
     * The first call for a "dv:field" key asks the manager and caches the answer. Later calls read
     * the cache. An exception counts as false and is cached too, so the field stays single-valued
     * for the life of this object.
     */
    private boolean isMultiValued(String dvName, String fieldName) {
        if (currentForm == null) {
            return false;
        }
        StringBuffer sb = new StringBuffer(dvName);
        sb.append(":");
        sb.append(fieldName);
        String key = sb.toString();
        Boolean isMV = (Boolean)multiValuedMap.get(key);
        if (isMV != null) {
            return isMV.booleanValue();
        }
        try {
            synchronized (mgr) {
                if (mgr.isMultiValued(dvName, fieldName) == true) {
                    multiValuedMap.put(key, new Boolean(true));
                    return true;
                }
            }
        } catch (Exception e) {
        }
        multiValuedMap.put(key, new Boolean(false));
        return false;
    }

    /**
     * API Message
     * @param str the field to return the values of
     */
    public String[] getAllValues(String str) throws NXJRuntimeException {
        return getAllValues (str, false);
    }
    
    /**
     * Returns a field's values for the records the client shows. In form mode that is the page of
     * occurrences, outside it the find-count block or all records. A single-valued field yields
     * only the current record's value. The range is worked out first and then fetched in one
     * manager call.
     */
    public String[] getAllValues(String str, boolean ignoreFindCount) throws NXJRuntimeException {
        if (mgr == null) {
            throw new java.lang.IllegalStateException("getAllValues: mgr is null");
        }
    	if (currentForm == null) {
            throw new java.lang.IllegalStateException("getAllValues:no form is current");
        }

    	if (doAppExit) {
    		return new String[] {""};
    	}

        String fieldName = cleanupVariableName(str);
    	String dvName = getDvNameFromField(fieldName);
        DataViewModel dv = currentForm.getDataView(dvName);
        FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
        int totalRecs = dv.getRecordCount();
        // A negative count becomes 0. When isRecordStored is false, one record is dropped from the
        // count. Outside form mode this reduced count survives only in find mode.
        if (totalRecs < 0) {
            totalRecs = 0;
        } else {
            if (!dv.isRecordStored() && (totalRecs > 0)) {
                totalRecs--;
            }
        }
        int startRec = 0;
        if (fti.getFormMode(dv.getDataViewName()) != 'f') {
            // Not in find mode, the full record count is used again. In find mode startRec stays 0
            // and the reduced count above is kept.
            if (dv.isInFindMode() == false) {
                totalRecs = dv.getRecordCount();
                if ((dv.getFindCount() > 0) && (!ignoreFindCount)) {
                    // Outside form mode with a find count, startRec is the start of the block
                    // holding the current record. It is divided by the find count, so with find
                    // count 5, record count 20 and current record 7 startRec is 5, and the end
                    // becomes min(5 + findCount, 20).
                    startRec = ((dv.getCurrentRecordNumber() - 1) / dv.getFindCount()) * dv.getFindCount();
                    totalRecs = Math.min(startRec + dv.getFindCount(), totalRecs);
                }
            }
        } else {
            // Form mode selects the page of occ records holding the current record, with occ at
            // least 1. With occ 4, current record 6 and 10 records, startRec is 4 and totalRecs is
            // min(8, 10) = 8, which covers records 5 to 8.
            int occ = fti.getOccurrences(dv.getDataViewName());
            if (occ <= 0) {
                occ = 1;
            }
            startRec = ((dv.getCurrentRecordNumber() - 1) / occ) * occ;
            totalRecs = Math.min(startRec + occ, dv.getRecordCount());
        }
        boolean singleVal = false;
        try {
            synchronized (mgr) {
                // A single-valued field, or a failed check, collapses the range to the current
                // record in one slot.
                if (!isMultiValued(dvName, fieldName)) {
                    singleVal = true;
                    startRec = 0;
                    totalRecs = 1;
                }
            }
        } catch (Exception e) {
            singleVal = true;
            startRec = 0;
            totalRecs = 1;
        }
    	String[] result = new String[totalRecs];
        if (!singleVal) {
            try {
                // The manager gets startRec and totalRecs as the two ends of the range. If it
                // throws, the preallocated array of nulls is returned.
                result = mgr.getRecordValues(dvName, fieldName, startRec, totalRecs);
            } catch (NXJManagerException me) {
                me.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // For a single-valued field the loop runs once and stores the current record's value
            // in slot 0; a failure stores "".
            for (int i = startRec; i < totalRecs; i++) {
                try {
                    synchronized (mgr) {
                        if (singleVal) {
                            int recNum = dv.getCurrentRecordNumber();
                            result[i] = mgr.getValueInRecord(dvName, fieldName, recNum); 
                        } else {
                            result[i] = mgr.getValueInRecord(dvName, fieldName, i + 1); 
                        }
                    }
                } catch (NXJManagerException me) {
                    result[i] = "";
                } catch (Exception e) {
                    e.printStackTrace();
                    result[i] = "";
                }
            }
        }
        return result;
    }
    
    /**
     * API Message
     * @param fieldNames  The fields to return the value of.
     */
    public String[] getValues(String fieldNames[]) throws NXJRuntimeException {
    	String result[] = new String[fieldNames.length];
    	if (mgr == null) {
            throw new java.lang.IllegalStateException("getValue: mgr is null");
        }
    	if (currentForm == null) {
            throw new java.lang.IllegalStateException("getValues:no form is current");
        }
    	
    	// Reads each field in its data view's current record, not in a page occurrence.
    	for (int i = 0; i < fieldNames.length; i++) {
            String fieldName = cleanupVariableName(fieldNames[i]);
            String dvName = getDvNameFromField(fieldName);
            DataViewModel dv = currentForm.getDataView(dvName);
            int currPos = dv.getCurrentRecordNumber() - 1;
            int totalRecs = dv.getRecordCount();
            // currPos is back to the 1-based current record. A data view whose current record
            // number is 0 or less reads record 1, and a position past the record count yields "".
            currPos++;
            if (currPos < 1) {
                currPos = 1;
            }
            try {
                synchronized (mgr) {
                    if (currPos <= totalRecs) {
                    	result[i] = mgr.getValueInRecord(dvName, fieldName, currPos); 
                    } else {
                    	result[i] = "";
                    }
                }
            } catch (NXJManagerException me) {
            	result[i] = "";
            } catch (Exception e) {
                e.printStackTrace();
            	result[i] = "";
            }
    	}
    	return result;
    }

    /**
     * Reads a field's bytes for the occurrence named by the client field name. When the name has
     * no subscript and is outside the repeating area, it reads the current record instead. Past
     * the last record the result is an empty array. Manager failures are printed and rethrown as
     * NXJRuntimeException.
     */
    public byte[] getValueToByteArray (String fieldName, String clientName, String type) 
    	throws NXJRuntimeException {
    	byte [] value = new byte [0];
    	
       	if (mgr == null) {
            throw new java.lang.IllegalStateException("getValueToByteArray(): mgr is null");
        }
    	if (currentForm == null) {
            throw new java.lang.IllegalStateException("getValueToByteArray(): no form is current");
        }
     	
        fieldName = cleanupVariableName(fieldName);
            
    	String dvName = getDvNameFromField(fieldName);
        DataViewModel dv = currentForm.getDataView(dvName);
        // The text after the last '.' is parsed as an occurrence only when no '_' follows. A name
        // ending ".0" gives 1 here and offset 2 after the shared increment below; a name without a
        // numeric suffix ends with offset 1.
        int tilde = clientName.lastIndexOf('.');
        int suffix = clientName.indexOf('_', tilde);
        int localFormmode;
        if ((tilde != -1) && (tilde + 1 < clientName.length ()) && (suffix == -1)) {
        	try {
        		localFormmode = Integer.parseInt(clientName.substring(tilde + 1));
        		localFormmode++;
        	}
        	catch (NumberFormatException nfe) {
        		localFormmode = 0;
        	}
        }
        else {
        	localFormmode = 0;
        }
        boolean scalar = false;
        
        if ((localFormmode == 0) && (suffix == -1)) { // no subscript: a field outside the repeating area is scalar
    		FxFile fxFile = (FxFile) manager.formFxFileMap.get(currentForm.getFormName());
        	if (fxFile != null) {
        		scalar = fxFile.repeatingFields.get(clientName) == null;
        	}
        }
        localFormmode++;
    		
        int totalRecs = dv.getRecordCount();
        FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
        int occ = fti.getOccurrences(dv.getDataViewName());
        int currPos = dv.getCurrentRecordNumber() - 1;
        // Outside form mode the find count serves as page size. With no find count and a
        // non-scalar field, currPos becomes 0, so the offset alone picks the record. With find
        // count 5, current record 7 and offset 2, adj is 5 and record 7 is read.
        if (fti.getFormMode(dv.getDataViewName()) != 'f') {
            occ = 1;
            int fc = dv.getFindCount();
            if ((fc != 0) || scalar) {
                occ = fc;
            } 
            else {
                currPos = 0;
            }
        }            

        // Scalar fields use page size 1, so adj equals the current record's 0-based index and
        // offset 1 reads the current record itself.
        if (scalar) {
        	occ = 1;
        }            
        
        int adj = (currPos / occ) * occ;
            
        try {
           	synchronized (mgr) {
    	    	if (adj + localFormmode <= totalRecs) {
     		   	    value = mgr.getValueInRecordToByteArray(dvName, fieldName, type, adj + localFormmode);
   			}
   		}
        }
        catch (NXJManagerException me) {
        	System.out.println("JavaRuntime.getValueToByteArray() - got NXJManagerException: " + me);
        	throw new NXJRuntimeException("getValueToByteArray(): " + me);
        }
        catch (Exception e) {
        	System.out.println("JavaRuntime.getValueToByteArray() - got Exception: " + e);
        	throw new NXJRuntimeException("getValueToByteArray(): " + e);
        }
        return value;
    }

    /**
     * MIME-type form of getValueToByteArray, with the same occurrence parsing and paging. It
     * returns "" when the record lies past the end.
     */
    public String getValueMimeType (String fieldName, String clientName, String type) 
    	throws NXJRuntimeException {
    	String mimeType = "";
    	
       	if (mgr == null) {
            throw new java.lang.IllegalStateException("getValueMimeType: mgr is null");
        }
    	if (currentForm == null) {
            throw new java.lang.IllegalStateException("getValueMimeType: no form is current");
        }
     	
        fieldName = cleanupVariableName(fieldName);
            
    	String dvName = getDvNameFromField(fieldName);
        DataViewModel dv = currentForm.getDataView(dvName);
        int tilde = clientName.lastIndexOf('.');
        int suffix = clientName.indexOf('_', tilde);
        int localFormmode;
        if ((tilde != -1) && (tilde + 1 < clientName.length ()) && (suffix == -1)) {
        	try {
        		localFormmode = Integer.parseInt(clientName.substring(tilde + 1));
        		localFormmode++;
        	}
        	catch (NumberFormatException nfe) {
        		localFormmode = 0;
        	}
        }
        else {
        	localFormmode = 0;
        }
        boolean scalar = false;
        
        if ((localFormmode == 0) && (suffix == -1)) { // no subscript: a field outside the repeating area is scalar
    		FxFile fxFile = (FxFile) manager.formFxFileMap.get(currentForm.getFormName());
        	if (fxFile != null) {
        		scalar = fxFile.repeatingFields.get(clientName) == null;
        	}
        }
        localFormmode++;
            
        int totalRecs = dv.getRecordCount();
        FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
        int occ = fti.getOccurrences(dv.getDataViewName());
        int currPos = dv.getCurrentRecordNumber() - 1;
        if (fti.getFormMode(dv.getDataViewName()) != 'f') {
            occ = 1;
            int fc = dv.getFindCount();
            if ((fc != 0) || scalar) {
                occ = fc;
            } 
            else {
                currPos = 0;
            }
        }            

        if (scalar) {
        	occ = 1;
        }            
        
        int adj = (currPos / occ) * occ;
            
        try {
           	synchronized (mgr) {
    	    	if (adj + localFormmode <= totalRecs) {
    	    		mimeType = mgr.getValueInRecordMimeType(dvName, fieldName, type, adj + localFormmode);
   			}
   		}
        }
        catch (NXJManagerException me) {
        	throw new NXJRuntimeException("getValueMimeType(): " + me);
        }
        catch (Exception e) {
        	throw new NXJRuntimeException("getValueMimeType(): " + e);
        }
        return mimeType;
    }
    
    /**
     * Only '.' separators outside parentheses become ':'. Inside "(...)" groups, the part before
     * '(' has its '.' replaced by ':', and the parenthesised text is kept verbatim.
     */
    private String cleanupVariableName(String var) {
        // need to cleanup var name.
    	//Sample is: "listForm.array_list_order_items[1].order_item_id"
    	//will become "listForm:array_list_order_items[1]:order_item_id"
        String fieldName;

        if (var.endsWith(".")) {  //drop a trailing '.'
            var = var.substring(0, var.length() - 1);
        }
        
        
        if (var.indexOf(Character.valueOf('.')) != -1) {
            if (var.indexOf(Character.valueOf('(')) == -1) {
    	        fieldName = var.replace('.', ':');
            }
            else {
    	        StringBuffer buf = new StringBuffer();
    	        // Splitting on ')' removes it, so each piece that holds '(' gets one appended
    	        // back. Text after the last ')' gets none. "a.f(x.y).z" splits into "a.f(x.y" and
    	        // ".z" and becomes "a:f(x.y):z".
    	        String[] substr = var.split("\\)");
                for (int i = 0; i < substr.length; i++) {
                    String s = substr[i];
                    int op = s.indexOf(Character.valueOf('('));
                    if (op != -1) {
                        buf.append(s.substring(0, op).replace('.', ':'));
                        buf.append(s.substring(op));
                        buf.append(')');
                    } else {
                        buf.append(s.replace('.', ':'));
                    }
                }
                fieldName = buf.toString();
            }
        } else {
            fieldName = var;
        }        
        return fieldName;
    }
    
    /**
     * Chooses the data view whose name, followed by ':', is the longest prefix of the field name.
     * With views "a" and "a:b", "a:b:c" maps to "a:b". Names without ':', or matching no view,
     * belong to the form's own data view, which carries the form name.
     */
    private String getDvNameFromField(String fName) {
        int lastPos = 0;
        String dvName = currentForm.getFormName();
        if (fName.lastIndexOf(":") != -1) {
            String[] dvNames = currentForm.getDataViewNames();
            for (int i = 0; i < dvNames.length; i++) {
                if (fName.startsWith(dvNames[i] + ":")) {
                    int len = dvNames[i].length();
                    if (len > lastPos) {
                        dvName = dvNames[i];
                        lastPos = len;
                    }
                }
            }
        }
        return dvName;
    }

    /*
     * c3po methods map
     */
    public C3POMessage receiveMessage(C3POMessage request, int version, int timeout) {
    	// Passes the request to C3PO under this manager's id. Any exception is printed and null is
    	// returned.
    	C3POMessage response = null;
    	try {
   			String key = manager.getManagerId ();
   			
   			response = c3po.receiveMessage (key, timeout, request, version);
    	} 
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	return response;
    }
    
    /**
     * Ends the C3PO message session for the given version; failures are only printed.
     */
    public void endC3POSession (int version) {
    	try {
    		String key = manager.getManagerId ();

    		c3po.endMessageSession (key, version);
    	} 
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Removes this manager's C3PO registration, as shutdown does, but leaves the field manager
     * running.
     */
    public void killC3POSession () {
    	try {
    		String key = manager.getManagerId ();
    		
    		c3po.unregisterKey (key);
    	}
    	catch (Exception e) {
    		e.printStackTrace ();
    	}
    }
    
    //passes a file upload to the manager; the result is translated in afterFileUpload()

    public InputEvent uploadFile (String fileName, FileUploadStream fileUploadStream, 
                                  String fieldName, int lraw, String on_err, String verifyOn, boolean isClient, int fileSize) {

        // The upload runs under the manager lock. The manager's event is kept and returned
        // untranslated.
        synchronized (mgr) {
            deferredUploadInputEvent = mgr.uploadFile (fileName, fileUploadStream, fieldName, lraw, on_err, verifyOn, isClient, fileSize);
        }
        return deferredUploadInputEvent;
    }
    
    public InputEvent afterFileUpload () {
        // With no pending upload event, the result stays on the current form at its next field
        // name. Otherwise the pending event is translated and cleared, and clearing happens only
        // when the translation succeeds.
        if (deferredUploadInputEvent == null) {
            return new GeneralInputEvent (currentForm, currentForm.getCurrentNextFieldName (), "");
        } 
        else {
            try {
                InputEvent inputEvent = translateInputEvent (deferredUploadInputEvent);
                deferredUploadInputEvent = null;
                return inputEvent;
            }
            catch (Exception e) {
                e.printStackTrace();
                return exToAppExitEvent(e);
            }
        }
    }

    /**
     * API Message
     * Handle a command which was clicked by the user
     * @param batchedEdits  the edits made by the user
     * @param commandTitle the command which the user clicked
     */
    public InputEvent handleCommand(BatchedEdits batchedEdits, String commandTitle, 
    		String currentField, String pressedKey, int accellWindowId 
    		) {
    	
    	if (mgr == null) {
            throw new java.lang.IllegalStateException("handleCommand: mgr is null");
        }
    	try {
        	// Clicks go to clickOnField, which takes pressedKey as the item and the window id as
        	// the type.
        	if (commandTitle.equals("ClickOnField")) {
        		return clickOnField(batchedEdits, batchedEdits.getClickedFieldStrIdx(), pressedKey, accellWindowId);
        	}
    		if (commandTitle.equals("unify.cancelChildren")) {
    			// The window to close is numbered by the clicked row; a non-numeric row falls back
    			// to magicNumber.
    			int rnum;
    			try {
    				rnum = Integer.parseInt(batchedEdits.getClickedRow());
    			}
    			catch (NumberFormatException nfe) {
    				rnum = magicNumber;
    			}
                synchronized (mgr) {
                    return translateInputEvent(mgr.closeWindow(translateBatchedEdits(batchedEdits), rnum));
                }
    		}
            if (commandTitle.equals("unify.treeOnSelect") || commandTitle.equals("unify.treeOnExpand")) {
                synchronized (mgr) {
                    String treeName = null;
                    String selectedPath = null, expandedPath = null;
                    // The first active TreeEdit supplies the tree name and paths. If none is
                    // active, all three stay null.
                    TreeEdit te[] = batchedEdits.getTreeEdits();
                    for (int i = 0; i < te.length; i++) {
                        if (te[i].getIsActive()) {
                            treeName = te[i].getTreeName();
                            selectedPath = te[i].getSelectedPath();
                            expandedPath = te[i].getExpandedPath();
                            break;
                        }
                    }
                    if (commandTitle.equals("unify.treeOnSelect")) {
                        return translateInputEvent(mgr.selectTreeNode(translateBatchedEdits(batchedEdits), treeName, selectedPath, accellWindowId));
                    } else {
                        return translateInputEvent(mgr.expandTreeNode(translateBatchedEdits(batchedEdits), treeName, expandedPath, accellWindowId));
                    }
                }
            }
            if (commandTitle.endsWith("DELETE_RECORD")) {
            	// Drops the last seven characters, so "DELETE_RECORD" becomes "DELETE" and
            	// "XDELETE_RECORD" becomes "XDELETE".
            	commandTitle = commandTitle.substring(0,  commandTitle.length() - 7);
            }
	    	synchronized (mgr) {
	    		return translateInputEvent(mgr.handleCommand(translateBatchedEdits(batchedEdits),commandTitle, 
	    				pressedKey, accellWindowId));
	    	}
    	}
    	catch (Exception e) {
        	e.printStackTrace();
    		return exToAppExitEvent(e);
    	}
    }
    
    /**
     * Prepares several batches for one manager call. Click batches get their field resolved as in
     * clickOnField, and the computed record is stored as the destination row instead of being sent
     * at once. Each batch is then translated in place, and the whole arrays go to the manager
     * together. Field indexes are read against the current form's cached field list. Any failure
     * becomes the fatal-exit message box.
     */
    public InputEvent handleMultiCommand (BatchedEdits[] batchedEditsArr, String[] commandTitleArr, String pressedKey, int accellWindowId) {
    	try {
    		FxFile form = (FxFile) manager.formFxFileMap.get(currentForm.getFormName());
    		DataViewFields dataViewFields;
    		dataViewFields = manager.getCachedDataViewFields (currentForm.getFormName ());
    		
    		for (int i = 0; i < batchedEditsArr.length; i++) {
    			if (commandTitleArr[i].equals("ClickOnField")) {
    	    			String str = batchedEditsArr[i].getClickedFieldStrIdx();
    	    	    	int val = 0;
    	    	    	try {
    	    	    		int testIdx = Integer.parseInt(str);
    	    	    		val = manager.getMgrIdx(testIdx, form);
    	    	    	}
    	    	    	catch (Throwable t) {
    	    	    	}

    		            String clickedName = dataViewFields.getFieldNames () [val];
    		            int idx; 
    		            if ((idx = clickedName.indexOf (Character.valueOf ('.'))) != -1) {
    		                clickedName = clickedName.substring (0, idx);
    		            }
						batchedEditsArr[i].setClickedFieldName(clickedName);
						
						String dvName = currentForm.findField(clickedName).getDataViewName();
						DataViewModel dv = currentForm.getDataView(dvName);
						int rec;
						try {
							rec = Integer.parseInt(batchedEditsArr[i].getClickedRow()) + 1;
						} catch (Throwable t) {
							rec = 1;
						}
						FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
						int occ = fti.getOccurrences(dv.getDataViewName());
						if ((fti.getFormMode(dv.getDataViewName()) == 'f') && (occ > 1)) {
							int origRec = dv.getCurrentRecordNumber();
							int adj = ((origRec - 1) / occ) * occ;
							rec += adj;
						}
	    				batchedEditsArr[i].setDestRow(rec);
    			}
    			// Translation comes after the clicked name is set, so translateBatchedEdits takes
    			// its clicked-field branch for these batches.
    			batchedEditsArr[i] = translateBatchedEdits(batchedEditsArr[i]);
    		}
    		
	    	synchronized (mgr) {
	    		return translateInputEvent(mgr.handleMultiCommand(batchedEditsArr, commandTitleArr, pressedKey, accellWindowId));
	    	}
    	}
    	catch (Exception e) {
        	e.printStackTrace();
    		return exToAppExitEvent(e);
    	}
}
    
    public InputEvent menuCancelled() {
    	if (mgr == null) {
            throw new java.lang.IllegalStateException("menuCancelled: mgr is null");
        }
    	try {
      		synchronized (mgr) {
      			return translateInputEvent(mgr.menuCancelled());
      		}
    	}
    	catch (Exception e) {
        	e.printStackTrace();
    		return exToAppExitEvent(e);
    	}
    }
    
    public InputEvent menuItemChosen(int tag, int accellWindowId) {
    	if (mgr == null) {
            throw new java.lang.IllegalStateException("menuItemChosen: mgr is null");
        }
    	try {
    		// A negative tag is handled as a cancelled menu.
    		if (tag < 0) {
		        return menuCancelled();
    		}
     		synchronized (mgr) {
     			return translateInputEvent(mgr.menuItemChosen(tag, accellWindowId));
     		}
    	}
    	catch (Exception e) {
        	e.printStackTrace();
    		return exToAppExitEvent(e);
    	}
    }
     
    /**
     * API Message
     * Handle the response to a message box. Pending error messages are
     * shown one after another before the deferred event is processed.
     * @param tag  return code
     */
    public InputEvent messageBoxResponse(int tag) {
        //1 represents the ok button
        NXJFieldManager currentMgr = this.mgr;
        
        if (currentMgr == null) {
            throw new java.lang.IllegalStateException("messageBoxResponse: mgr is null");
        }
        try {
            // Pending errors are shown one per response before the deferred event is handled. With
            // three errors, translateInputEvent showed the first, the next two responses show the
            // second and third, and the third response releases the deferred event. The tag is
            // ignored in this path.
            if (deferredInputEvent != null) {
                int i = indexOfErrorCurrentlyBeingDisplayed+1;
                if (i<listOfErrorsCurrentlyBeingDisplayed.length) {
                    indexOfErrorCurrentlyBeingDisplayed = i;
                    return manufactureErrorMessageEvent(listOfErrorsCurrentlyBeingDisplayed[i]);
                }
                InputEvent ie = deferredInputEvent;
                listOfErrorsCurrentlyBeingDisplayed = null;
                deferredInputEvent = null;
                // Only the second translation step runs here. translateInputEvent would see the
                // same error list again and restart the sequence, and the event's form was already
                // translated when the errors were queued.
                return translateInputEventPart2(ie);
            }
            return translateInputEvent(currentMgr.messageBoxResponse(tag));
        }
        catch (Exception e) {
            e.printStackTrace();
            return exToAppExitEvent(e);
        }
    }
    
    /**
     * API Message
     * Handle the ok button. If the application is to exit, an
     * ApplicationExitEvent is returned; otherwise messageBoxResponse (ok)
     * above is called.
     */

    public InputEvent okResponse() {
    	if (mgr == null) {
            throw new java.lang.IllegalStateException("okResponse: mgr is null");
        }
    	if (doAppExit) {
    		// The flag is cleared first, so only one exit event is produced for it.
    		doAppExit = false;
    		return new ApplicationExitEvent();
    	}
    	return messageBoxResponse(1);
    }

    public void setLocale(Locale l) {
    	this.locale = l;
    }
    
    /**
     * API Message
     * Set the stream to which log messages are sent.
     * @param ps the PrintStream to which log message will be 
     * sent.
     */
    public void setLogStream(PrintStream ps) {
    	this.logStream = ps;
    }
  
    public void setManager(AccellManager manager) {
        this.manager = manager;
    }
    
    /**
     * API Message
     * Unregister from C3PO, shut down and remove the field manager.
     */
    public void shutdown() {
        	// A repeated call returns at once, including after a failed shutdown.
        	if (exited) {
       		return;
    	}
    	if (mgr == null) {
            throw new java.lang.IllegalStateException("shutdown: mgr is null");
        }
    	try {
    		String key = manager.getManagerId ();
    		// Unregisters from C3PO before stopping the manager. The manager is then shut down and
    		// its bean removed under the lock.
    		c3po.unregisterKey (key);
    		synchronized (mgr) {
    			mgr.systemShutdown();
    			mgr.remove ();
    		}
    	}
    	catch (RemoveException re) {
    		re.printStackTrace();
    		throw new java.lang.IllegalStateException(re.toString());
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		throw new java.lang.IllegalStateException(e.toString());
    	}
    	finally {
    		// Runs even when unregistering or removal throws. The object is then marked exited and
    		// mgr cleared, so the checking methods reject further use.
    		exited = true;
    		mgr = null;
    	}
   }

    /**
     * API Message
     * Registers with C3PO and asks for the traversal information of the
     * entry form. The field manager itself is started once that
     * information arrives in formTraversalInfo().
     * @param formLayoutName the entry form
     * @param io the user properties
     * @return a FormTraversalInfoEvent for the entry form, or a message box
     * event if the registration failed.
     */
    public InputEvent startup (String formLayoutName, Properties fileProperties, Properties io, 
                               String serverVersion, String calendarName) throws NXJRuntimeException {
    	if (mgr == null) {
            throw new java.lang.IllegalStateException("startup: mgr is null");
        }
        try {
            // If registration fails, an exit message box is returned and needToDoStartup stays
            // false, so the manager is never started.
            String managerId = manager.getManagerId ();
        	
        	c3po.registerKey (managerId);
        } 
        catch (Exception e) {
        	e.printStackTrace();
        	return exToAppExitEvent (e);
        }
        // The manager itself starts only when formTraversalInfo receives the requested info, so
        // the caller must send it next.
        needToDoStartup = true;
        userProps = io;
   	entryFormName = formLayoutName;
   	lastRequestName = formLayoutName;
    	return new FormTraversalInfoEvent(formLayoutName);
    }
    
    /**
     * API Message
     * Shuts the manager down.
     * @return always null.
     */
    public InputEvent timeout() {
    	// After this, getExited is true and the manager is gone.
    	shutdown();
    	return null;
    }
    
    
    
    /**
     * API Message
     * This method is called to provide a form traversal information object
     * for the most recently requested form. The first call starts the
     * field manager.
     * @return the manager's response to the current request 
     */
    public InputEvent formTraversalInfo(FormTraversalInfo ti, 
    		HttpSession session) {
        // Stored before the null check, under the form named by the last request.
        formTraversalInfoHash.put(lastRequestName, ti);
    	if (mgr == null) {
            throw new java.lang.IllegalStateException("formTraversalInfo: mgr is null");
        }
      	if (needToDoStartup) { 
          	needToDoStartup = false;
            return realStartup(ti, session);
        }
        if (doingOpenWindow) {
            //a new window has just popped up. Send the event
            //including the well-known form

            savedFormTraversalInfo = ti;
            // The info waits in savedFormTraversalInfo until windowOpened. The event carries the
            // current form, magicNumber and the fixed values 24 and 80.
            return new OpenWindowInputEvent(currentForm,magicNumber,24,80);
        }
    	try {
    		synchronized (mgr) {
    			return translateInputEvent(mgr.formTraversalInfo(ti));
    		}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		return exToAppExitEvent(e);
    	}
    }

    public int getOffsetOrRecordNumber(DataViewModel inputedm){//take a data view model as a parameter and return an offset if in
    													//formmode or a record number if not in formmode 
    	
    	FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
    	
    	int occ = fti.getOccurrences(inputedm.getDataViewName());
    	
        if (fti.getFormMode(inputedm.getDataViewName()) != 'f') {  //not in formmode, occ is always 1
            occ = 1;
        }
    	
        int recNumb = inputedm.getCurrentRecordNumber() - 1;
        int modOffset;
        
        // Outside form mode this is the 0-based record index. In form mode it is the position
        // within the page: with occ 4 and current record 7, recNumb is 6 and the offset is 6 - 4 =
        // 2.
        if (occ == 1) {
        	modOffset = recNumb;
        }
        else {
        	modOffset = recNumb - (recNumb/occ) * occ;
        }
    	return modOffset;
    }
    
    public InputEvent windowOpened() {
    	if (mgr == null) {
            throw new java.lang.IllegalStateException("windowOpened: mgr is null");
        }
    	try {
    		synchronized (mgr) {
    			// This completes the open-window handshake: the saved traversal info goes to the
    			// manager in place of a windowOpened call.
    			if (doingOpenWindow) {
    				doingOpenWindow = false;
    				FormTraversalInfo info = savedFormTraversalInfo;
    				savedFormTraversalInfo = null;
    				return translateInputEvent(mgr.formTraversalInfo(info));
    			} else {
    				return translateInputEvent(mgr.windowOpened());
    			}
    		}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		return exToAppExitEvent(e);
        }
    }

    public InputEvent windowClosed() {
    	if (mgr == null) {
            throw new java.lang.IllegalStateException("windowOpened: mgr is null");
        }
    	try {
    		synchronized (mgr) {
    			return translateInputEvent(mgr.windowClosed());
    		}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		return exToAppExitEvent(e);
        }
    }

    public int getMagicNumber() {
    	return magicNumber;
    }

    public void updateSSOCookie(String nxjSSOCookie) {
    	if (mgr == null) {
            throw new java.lang.IllegalStateException("updateAuthToken: mgr is null");
        }
        // Ignored until startup has finished or while no user properties are set.
        if (needToDoStartup || userProps == null) {
            return;
        }
        synchronized(mgr) {
            mgr.updateSSOCookie(nxjSSOCookie);
        }
    }

    /**
     * Both log methods do nothing when no log stream has been set.
     */
    private void log(String msg) {
    	if (logStream != null) {
    		logStream.println(msg);
    	}
    }
    
    private void log(String msg, Object extra) {
    	if (logStream != null) {
    		logStream.println(msg + extra);
    	}
    }
    
    /*
      * First time call to the field manager.
      */
     private InputEvent realStartup(FormTraversalInfo ti, HttpSession session) {
     	// Starts the manager with the locale, the entry form, its traversal info, the session id
     	// and timeout, the user properties, the manager id and the session's "nxjUserAppData"
     	// attribute. A failure becomes the fatal-exit message box.
     	InputEvent inputEvent;
     	
     	try {
     		log("in realstartup for form ", entryFormName);
     		synchronized (mgr) {
     			inputEvent = translateInputEvent(mgr.startup(locale, entryFormName,
     					ti, session.getId(), session.getMaxInactiveInterval(), userProps, manager.getManagerId(),
     					(String) session.getAttribute ("nxjUserAppData")));
     		}
     		log("realstartup returns ", inputEvent);
     	}
     	catch (Exception e) {
     		e.printStackTrace();
     		inputEvent = exToAppExitEvent(e);
     	}
     	return inputEvent;  
     }
     
     /**
      * Builds the fatal-error message box around the exception text. It sets doAppExit so the
      * following okResponse ends the application, and it creates a dummy form when there is none
      * so the box has a form to show on.
      */
     private InputEvent exToAppExitEvent(Exception e) {  
        String message = "The communication with the runtime manager has encountered a fatal error.  The application will now exit.\n" +
                         "The error encountered is: " + e.toString();
    	doAppExit = true;
    	if (currentForm == null) {
           	createFakeForm();
    	}
    	return new MessageBoxInputEvent(currentForm,message,1);
    }

    /**
     * Replaces the current form with a dummy FormModelImpl named after the entry form. The dummy
     * has fixed date/time strings, twelve blank null characters and one command "x".
     */
    private void createFakeForm() {
    	currentForm = new FormModelImpl(entryFormName);
       	currentForm.setDummyForm(true);
		currentForm.setLocale(locale);
		currentForm.setApplicationDateTimeInfo(new String[] {"", "", "", "1970"});
		currentForm.setApplicationNullCharInfo(new char[] {' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' '});
		currentForm.setCommand("x",new CommandModelImpl("x"));
	}
	
	/**
	* API Message
	* Get the current form being considered by the field manager.
	* @return the current form, or a dummy form if the field manager
	* hasn't built one.
	*/
	public FormModel getCurrentForm() {
        if (currentForm == null) {
        	createFakeForm();
        }
	    return currentForm;
	}

	/*
	 ***************************************************************************** 
	 ************** ALL those translation routines *****************************
	 ***************************************************************************** 
	 */

	/*
	 * The current field name is taken from a GeneralInputEvent;
	 * for other events the first field of the form is used.
	 */
	private InputEvent translateInputEvent(InputEvent inputEvent) {
		// For form events, the model receives the manager reference and is rebuilt by
		// translateForm. The current field is taken from a GeneralInputEvent and left empty
		// otherwise, so translateForm defaults it. An exit event also sets doAppExit.
		if (inputEvent instanceof CommonFormInputEvent) {
			CommonFormInputEvent commonEvent = (CommonFormInputEvent)inputEvent;
			if (commonEvent instanceof ApplicationExitEvent) {
				doAppExit = true;
			}
			FormModel model = commonEvent.getForm();
			if (model != null) {
				model.setManagerReference(mgr);
				String fieldName = "";
				if (inputEvent instanceof GeneralInputEvent) {
					fieldName = ((GeneralInputEvent)inputEvent).getCurrentFieldName();
				}
				currentForm = translateForm(model, fieldName, false);
			} else {
				// An event without a form leaves a dummy form current.
				createFakeForm();
			}
			String[] errorList = commonEvent.getErrorList();
			// With errors, the event is deferred and a box for the first error is returned. The
			// box takes over the batch command count, and the count is zeroed on the deferred
			// event. messageBoxResponse walks through the remaining errors.
			if (errorList != null) {
			    deferredInputEvent = inputEvent;
			    listOfErrorsCurrentlyBeingDisplayed = errorList;
			    indexOfErrorCurrentlyBeingDisplayed = 0;
			    int nBatchCommands = commonEvent.getNBatchCommands();
			    MessageBoxInputEvent ret = manufactureErrorMessageEvent(errorList[0]);
			    ret.setNBatchCommands(nBatchCommands);
			    commonEvent.setNBatchCommands(0);
			    return ret;
			}
		}
		// Events that do not carry a form still need a current form before the second step.
		if (currentForm == null) {
			createFakeForm();
		}
		return translateInputEventPart2(inputEvent);
	}

	private InputEvent translateInputEventPart2(InputEvent inputEvent) {
        // Remembering the requested form makes formTraversalInfo store the returned info under
        // that name.
        if (inputEvent instanceof FormTraversalInfoEvent) {
            FormTraversalInfoEvent formTraversalInfoEvent = (FormTraversalInfoEvent)inputEvent;
            lastRequestName = formTraversalInfoEvent.getFormName();
            return inputEvent;
        }
		if (inputEvent instanceof ApplicationExitEvent) {
			ApplicationExitEvent exitEvent = (ApplicationExitEvent)inputEvent;
			// An exit that carries a message is shown as a message box first. doAppExit makes the
			// following okResponse return the exit event.
			doAppExit = true;
			if (exitEvent.getMessage() != null) {
				return new MessageBoxInputEvent(currentForm, exitEvent.getMessage(), 1);
			}
			return inputEvent;
		} else if (inputEvent instanceof ChooseMenuInputEvent) {
			return inputEvent;
		} else if (inputEvent instanceof MessageBoxInputEvent) {
			return inputEvent;
		} else if (inputEvent instanceof CloseWindowInputEvent) {
			return inputEvent;
		} else if (inputEvent instanceof OpenWindowInputEvent) {
			OpenWindowInputEvent openWindowInputEvent = (OpenWindowInputEvent)inputEvent;
			// A requested layout starts the open-window handshake by asking for that form's
			// traversal info. Without one, the event passes through.
			magicNumber = openWindowInputEvent.getWindowSyncNumber();
			String str = openWindowInputEvent.getRequestedFormLayoutName();
			if (str != null) { //open the new window
				doingOpenWindow = true;
                lastRequestName = str;
				return new FormTraversalInfoEvent(str);
			} else {
				return inputEvent;
			}
		} else if (inputEvent instanceof GeneralInputEvent) {
			return inputEvent;
		} else if (inputEvent instanceof UploadFileInputEvent) {
			return inputEvent;
		} else {
			// Any event type not listed here is rejected.
			throw new java.lang.IllegalStateException("inputEvent unknown: " + inputEvent);
		}
	}
	
	/*
	 * Note that currentFieldName is the name of the current field
	 * as returned from the server. If this is empty, we use the
	 * first field in the form as a default.
	 * If skipCurrentField is true, the current field is taken from the
	 * form's current field index instead.
	 */
	public FormModelImpl translateForm(FormModel formModel, String currentFieldName, boolean skipCurrentField) {
		// Maps each traversal entry's "dv:field" name, or bare field name, to its position in the
		// traversal order. That position becomes the current and next field index.
		FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(formModel.getFormName());
		FieldOrder[] fieldOrders = fti.getFieldTraversalInfo();
         Hashtable indexOverride = new Hashtable();
         for (int index = 0; index < fieldOrders.length; index++) {
            FieldOrder fo = fieldOrders[index];
            indexOverride.put(constructFieldName(fo), Integer.valueOf(index));
         }
         
        Hashtable nextFieldHash = new Hashtable ();
		String initialField = null;
		if ((fieldOrders != null) && (fieldOrders.length > 0)) {
			initialField = constructFieldName (fieldOrders [0]);
		}
       if (currentFieldName.equals("")) {     		//default to the first field
			currentFieldName = initialField;
		}

         // next field map
         
        String prevFieldName = initialField;
        if (fieldOrders != null && fieldOrders.length > 0) {
        	int index = 0;
        	int testIndex = 0;
        	// Follows each entry's next field through the traversal array, recording previous to
        	// this in nextFieldHash. The walk stops when a next field is not found or when it
        	// returns to index 0. The last field is then linked back to the first. For A, B, C
        	// with C pointing to A, the map ends as A to B, B to C and C to A.
        	do {
        		String thisFieldName = constructFieldName(fieldOrders [index]);
        		
                nextFieldHash.put(prevFieldName, thisFieldName);
                prevFieldName = thisFieldName;
                
                FieldOrder ith = fieldOrders [index];
                for (testIndex = 0; testIndex < fieldOrders.length; testIndex++) {
                	FieldOrder testfo = fieldOrders [testIndex]; 
                	String testDvName = testfo.getFieldDataViewName();
                	String dvName = ith.getNextFieldDataViewName();
                	if  ((testfo.getFieldName ().equals (ith.getNextFieldName ()))
                		&& ((testDvName == null && dvName == null)
                			 || ((testDvName != null && dvName != null) && testDvName.equals (dvName)))) {
                		index = testIndex;
                		break;
                	}
             	}
        	}
        	while (testIndex != fieldOrders.length && index != 0);
	        nextFieldHash.put(prevFieldName, initialField);
        }
         
        DataViewFields dataViewFields = manager.getCachedDataViewFields(formModel.getFormName(), formModel.getDataViewNames (), 
        		                                                        initialField, nextFieldHash);
        // The index-based current field is read only when the caller asked for it. A change of
        // form sets the flag afterwards, and that value reaches translateField as askMasterIfUp.
        if (skipCurrentField) {      
        	int currentFieldIndex = formModel.getCurrentFieldIndex ();
        	currentFieldName = dataViewFields.getFieldNames () [currentFieldIndex];
        }
        
        String[] _dataViewNames = dataViewFields.getDataViewNames ();
 
        DataViewModel dvm;
        
        FormModelImpl formModelImpl; 
        
        // The previous model is kept only when it is the same form. Selected-set mode 6 below
        // needs it to find where the client was.
        if (currentForm != null) {
        	if (((FormModel)currentForm).getFormName ().equals (formModel.getFormName ())) {
        		formModelImpl = currentForm;
        	}
        	else {
        		skipCurrentField = true;
        		formModelImpl = null;
        	}
        }
        else {
        	formModelImpl = null;
        }
        
        // Data views are handled from last to first. The form's own name denotes the form itself
        // as a data view.
        for (int i = _dataViewNames.length - 1; i >= 0; i--) {
        	log("Getting dataview for name ", _dataViewNames[i]);
        	if (!_dataViewNames[i].equals(formModel.getFormName())) {
        		log("Getting dataview for name ", _dataViewNames[i]);
    			dvm = formModel.getDataView(_dataViewNames[i]);
    		} else {
    			log("Getting form dataview");
    			dvm = (DataViewModel) formModel; 
    		}
        	if (logStream != null) {
        		log("For dataview " + i + " of " + _dataViewNames.length +
        				" getRecordStoredState() of " + dvm.getDataViewName() +
        				" is " + dvm.getRecordStoredState());
        	}
            boolean isRecStored = dvm.getRecordStoredState().startsWith("stored");
            int actualRecordCount = dvm.getRecordCount ();
            int recordCount = dvm.getRecordCount();
            if (recordCount < 1) {
                recordCount = 1;
            }
            String totalRecs = Integer.toString(recordCount);
            String currentRecord = Integer.toString(dvm.getCurrentRecordNumber());

        	String[] fieldNamesForDataView = dataViewFields.getFieldNamesForDataView (dvm.getDataViewName ());

        	FieldModelImpl[] f = new FieldModelImpl[fieldNamesForDataView.length];
        	
        	FieldModel[] multiValueFields = new FieldModel[fieldNamesForDataView.length];
        	int numberOfMultiValueFields = 0;

         	/*
         	 * Make sure the values of the records to be shown are cached.
         	 */
        	
			char fm = fti.getFormMode(_dataViewNames[i]);
			
			
      		// List modes cache every record. A multi-occurrence view caches a range that starts at
      		// curRec divided by occ and spans occ records, capped at the record count.
      		if ((fm == 'l') || (fm == 'L')) {
    			dvm.ensureValuesForRecordsInRange (1, actualRecordCount);
    		} else if (fti.getOccurrences (_dataViewNames [i]) > 1) {
                int occ = fti.getOccurrences (_dataViewNames [i]);
                int totalRec = dvm.getRecordCount ();
                int curRec = dvm.getCurrentRecordNumber ();
                int startOffset = curRec / occ;
                int lastRec = startOffset + occ;
                if (lastRec > totalRec) {
                	lastRec = totalRec;
                }
                dvm.ensureValuesForRecordsInRange (startOffset, lastRec);
            }
            
            boolean dsoNoChangeBasedOnBeforeRecordEs = dvm.isMaster() || dvm.hasBeforeRecordEventSection();
            
        	for (int j = 0; j < fieldNamesForDataView.length; j++) {
        		String s = fieldNamesForDataView[j];
        		if (s.endsWith(".")) {  //drop a trailing '.'
        			s = s.substring(0, s.length() - 1);
        		}

        		FieldModel fi = dvm.findField (s);
        		f [j] = translateField (fi, dvm, indexOverride, fm, fti.getOccurrences(_dataViewNames[i]), dvm.getCurrentRecordNumber(), actualRecordCount, 
        				fti.getRepeatingHash(), dvm.getSelstMode(), dsoNoChangeBasedOnBeforeRecordEs, skipCurrentField);

            	// if this field will be inside a row element, it is multivalued, and it isn't skipped, add it to the list of row elements

            	if ((fi.isMultiValued() || fi.isInRepeatingArea())
            			&& !fi.isSkipped())
            	{
            		multiValueFields [numberOfMultiValueFields] = fi;
            		numberOfMultiValueFields++;
            	}
        	}
        	String[][] selSet = null;
            
     		// List modes build a selected set of rows by multi-valued field. Other modes get an
     		// empty set. When no field qualifies, each row stays null.
     		if ((fm == 'l') || (fm == 'L')) {
     			int count = 1;
     			int startVal = dvm.getCurrentRecordNumber() - 1;
  
     			// Mode 4 takes all records, or outside find mode the find-count block. With find
     			// count 5, current record 7 and 8 records, startVal is 6 - 1 = 5 and count is
     			// clipped from 5 to 3, giving records 6 to 8.
     			if (dvm.getSelstMode() == 4) {
                    count = actualRecordCount;
                    startVal = 0;
                    int fc = dvm.getFindCount();
                    if (!dvm.isInFindMode() && (fc > 0)) {
                        int currPos = dvm.getCurrentRecordNumber() - 1;
                        count = fc;
                        startVal = currPos - currPos % fc;
                        if ((count + startVal) > actualRecordCount) {
                            count = actualRecordCount - startVal;
                        }
                    }
        		} else if (dvm.getSelstMode() == 6 && formModelImpl != null) {
                    ((FormModel)formModelImpl).getDataView(dvm.getDataViewName());
                    DataViewModel rit;
                    if (!_dataViewNames[i].equals(((FormModel)formModelImpl).getFormName())) {
                        rit = ((FormModel)formModelImpl).getDataView(_dataViewNames[i]);
                    } else {
                        rit = (DataViewModel) formModelImpl;
                    }
                    if (rit.getCurrentRecordNumber() > dvm.getRecordCount()) {
                        dvm.setSelstMode(5);
                    } else {
                        startVal = rit.getCurrentRecordNumber() - 1;
                    }
        		}
        		
        		selSet = new String[count][];

        		for (int y = 0; y < count; y++) {
        			for (int z = 0; z < numberOfMultiValueFields; z++) {
        				if (z == 0) {
        					selSet[y] = new String[numberOfMultiValueFields];
        				}
        				FieldModel mvm = multiValueFields[z];
        				String result = mvm.getValueInRecord (startVal + y + 1);
        				selSet [y][z] = result; 
        			}
        		}
     		}
     		else {
     			selSet = new String[0][];
     		}
     		((DataViewModelImpl) dvm).setSelectedSet (selSet);
     		
            // Worked example: on record 1 of 3 with browsing complete and all operations allowed,
            // 0x3f & ~0x29 leaves 0x16, and adding 0x1e00 gives 0x1e16. In find mode both masks
            // clear, leaving 0.
            int navFlags = 0x3f;   // init with the basic nav flags set to "on"
            if (dvm.getCurrentRecordNumber() <= 1 || dvm.isInFindMode()) {
                navFlags &= ~0x29;   // nothing before the current record
            }
            // && binds tighter than ||, so find mode alone clears these bits.
            if (dvm.getCurrentRecordNumber() >= dvm.getRecordCount() && (dvm.isBrowseComplete()) || dvm.isInFindMode()) {
                navFlags &= ~0x16;   // nothing after the current record
            }
            if (!dvm.isInFindMode() && !dvm.isBrowseComplete()) {
                navFlags |= 0x100;
            }
            navFlags |= 0x1e00;   // find, add, update and delete
            if (!dvm.isFindAllowed()) {
            	navFlags &= ~0x200;
            }
            if (!dvm.isAddAllowed()) {
            	navFlags &= ~0x400;
            }
            if (!dvm.isUpdateAllowed()) {
            	navFlags &= ~0x800;
            }
            if (!dvm.isDeleteAllowed()) {
            	navFlags &= ~0x1000;
            }
            dvm.setNavigationFlags (navFlags);

        	// Only the form's own data view sets the current field index, looked up from
        	// currentFieldName. An unknown or null name gives 0.
        	if (dvm == formModel) {
        		char form_mode = fti.getFormMode (dvm.getDataViewName ());
        		Character ch = Character.valueOf(form_mode);
    			String s = ch.toString();
    			int tmpInt;
    			if (currentFieldName != null) {
    				Object ob = indexOverride.get(currentFieldName);
    				if (ob != null) {
    					tmpInt = ((Integer)ob).intValue();
    				} else {
    					if (logStream != null) {
    						log("field not found in hash table..." + indexOverride.size());
    					}
    					tmpInt = 0;
    				}
    			} else {
    				tmpInt = 0;
    			}
        		formModel.setCurrentFieldIndex(tmpInt);
        	}
        }
         /*
          * Set the dynamic properties.
          */  
         
        Properties dyn = formModel.getDynamicProperties();
         // Dynamic properties of the form, when present, are handed to the AccellManager.
         if (dyn != null) {
             manager.setDynamicProperties(dyn);
         }
         return (FormModelImpl) formModel;
     }
     
     /*
      * Fills in the values and options of a field for the occurrences
      * to be shown and resolves the index of its next field.
      */
    private FieldModelImpl translateField (FieldModel field, DataViewModel dataView, Hashtable indexOverride, char mode, int occ, int currentRecord, int actualRecLen, 
    		Hashtable repeatingHash, int selstMode, boolean masterOrBeforeRecord, boolean askMasterIfUp) {

    	// A field found in the repeating hash under its name plus "." is marked as being in the
    	// repeating area.
    	if ((repeatingHash.get (field.getFieldName () + ".")) != null) {
    		field.setIsInRepeatingArea (true);
    	}
    	
    	String values[];
        List validValues[];
        // One value is enough unless the view is in form mode with several occurrences and the
        // field is multi-valued. A field outside the repeating area of a master view, or of a view
        // with a before-record section, also needs only one.
        if (!((mode == 'f') || (mode == 'F')) || (occ <= 1) || !field.isMultiValued ()
        		|| (!field.isInRepeatingArea () && masterOrBeforeRecord)) {
        	values = new String [1];
        	values [0]= field.getValue ();
            
        	// In list mode 4 with records, a repeating multi-valued field with per-record options
        	// gets options for each listed record. With find count 5, current record 7 and 8
        	// records, startRec is 5 and the length is clipped to 3, covering records 6 to 8.
        	if ((actualRecLen != 0) && ((mode == 'l') || (mode == 'L')) && (selstMode == 4)) {
        		if (field.isMultiValued () && field.isInRepeatingArea () && field.hasMultiValuedOptions ()) {
                    int startRec = 0;
                    
                    int fc = dataView.getFindCount ();
                    
                    if (fc > 0) {
                    	actualRecLen = fc;
                        int cp = dataView.getCurrentRecordNumber ();
                        startRec = ((cp - 1) / actualRecLen) * actualRecLen;
                        if ((startRec + actualRecLen) > dataView.getRecordCount ()) {
                        	actualRecLen = dataView.getRecordCount () - startRec;
                        }
                    }

        			validValues = new List[actualRecLen];
        			for (int y = 0; y < actualRecLen; y++) {
        				validValues [y] = field.getOptionsInRecord (startRec + y + 1, askMasterIfUp); 
        			}
        		} else {
        			if (field.hasOptions ()) {
        				validValues = new List[1];
        				validValues [0] = field.getValidValues (askMasterIfUp);
        			}
        			else {
        				validValues = new List[1];
        				validValues [0] = null; 
        			}
        		}
        	} else {
        		if (field.hasOptions ()) {
        			validValues = new List [] {field.getValidValues (askMasterIfUp)};
        		}
        		else {
        			validValues = new List[] {null};
        		}
        	}
        }
        else {
        	String theValue;
        	int realOcc = occ;
        	
        	currentRecord--;
        	values = new String [realOcc];
        	if (!field.hasMultiValuedOptions ()) {
        		validValues = new List [1];
        		validValues [0] = field.getValidValues (askMasterIfUp);
        	}
        	else {
        		validValues = new List [realOcc] ;
        	}
			// Values cover the page holding the current record. The current slot comes from
			// getValue, and other slots come from their records. With occ 4, current record 6 and
			// 7 records, slots read records 5 to 8, slot 1 is the current one, and slot 3 lies
			// past the end and gets "".
			int firstRecord = (currentRecord / occ) * occ;
			
        	for (int y = 0; y < values.length; y++) {
        			if ((firstRecord + y) == currentRecord) {
        				values [y] = field.getValue ();
        				if (field.hasMultiValuedOptions ()) {
        					validValues [y] = field.getValidValues (askMasterIfUp);
        				}
        			} else {
        				if ((firstRecord + y) >= actualRecLen) {
        					theValue = "";
        					values [y] = theValue;
        					if (field.hasMultiValuedOptions ()) {
        						validValues[y] = null;  //no record here
        					}
            			}
        				else {
        					theValue = field.getValueInRecord (firstRecord + y + 1);
        					values[y] = theValue;
        					if (field.hasMultiValuedOptions ()) {
        						validValues[y] = field.getOptionsInRecord (firstRecord + y + 1, askMasterIfUp);
        					}
        				}
        			}
        	}
        }
        field.setClientValidValues (validValues);
        field.setValues (values);
        
//     	set the index of the next field, or -1 if it is unknown
        String s = field.getNextField();
        int nextFieldIndex = -1;

        if (s != null) {
        	if (s.endsWith(".")) {  //drop a trailing '.'
        		s = s.substring(0, s.length() - 1);
        	}
        	// The next field's index comes from the traversal map; an unknown name leaves -1.
        	Integer i = (Integer)indexOverride.get(s);
            if (i != null) {
            	nextFieldIndex = i.intValue();
            } else {
            	if (logStream != null) {
            		log("Unable to find fieldname: " + s + " in hash " + indexOverride);
            	}
            }
        }
        field.setNextFieldIndex (nextFieldIndex);
        
// 		set the field flags
        field.setFlags();
        
       return (FieldModelImpl)field;
    }  
    
    /**
     * Sets the record position that the edits apply to and resolves each edit's field index to a
     * field name. The position is worked out from the data view of the last edited field. A
     * clicked field uses the client's current row adjusted by the page start, or the view's
     * current record when that row is -1. Otherwise the clicked row is adjusted by the page start.
     * Without edits the position is 1.
     */
    private BatchedEdits translateBatchedEdits(BatchedEdits batchedEdits) {
    	int rPosition;
    	
        DataViewFields dataViewFields = manager.getCachedDataViewFields (currentForm.getFormName ());
    	String[] fieldNames = dataViewFields.getFieldNames ();
  
        String cName = batchedEdits.getClickedFieldName();
    	String lastChanged = null;
		try {
			rPosition = Integer.parseInt(batchedEdits.getClickedRow()) + 1;
		} catch (Throwable t) {
			rPosition = 1;
		}
		FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
		FieldEdit[] arr = batchedEdits.getFieldEdits();

		// The last edit decides which data view and paging apply; the earlier edits do not.
		if (arr.length > 0 && arr[arr.length - 1] != null && fieldNames.length > 0) {
			lastChanged = fieldNames[arr[arr.length - 1].getFieldIndex ()];
		}
		
		FieldModel lastField;
		if (lastChanged != null && (lastField = currentForm.findField(lastChanged)) != null) {
			String dvName = lastField.getDataViewName();
			DataViewModel dv = currentForm.getDataView(dvName);
			int occ = fti.getOccurrences(dv.getDataViewName());
			if (fti.getFormMode(dv.getDataViewName()) != 'f') {
				occ = 1;
			}
			if (cName != null) {
				int clickedRow = batchedEdits.getClientCurrentRow ();
				if (clickedRow != -1) {
					rPosition = clickedRow + 1;
					if (occ > 1) {
						// With occ 3, current record 5 and client row 1, adj is (4/3)*3 = 3 and
						// the position is 2 + 3 = 5.
						int adj = ((dv.getCurrentRecordNumber() - 1) / occ) * occ;
						rPosition += adj;
					}
				} else {
					rPosition = dv.getCurrentRecordNumber();
				}
			} else {
				if (occ > 1) {
					int adj = ((dv.getCurrentRecordNumber() - 1) / occ) * occ;
					rPosition += adj;
				}
			}
		} else {
			rPosition = 1;
		}
		
		/*
		 * Tell the server which record the edits apply to.
		 */
        batchedEdits.setRecordPosition(rPosition);
		// Field names are filled in only when the form has cached field names, with any trailing
		// '.' dropped.
		if (fieldNames.length > 0) {
			for (int i = 0; i < arr.length; i++) {
				String f = fieldNames[arr[i].getFieldIndex ()];
				if (f.endsWith(".")) {  //drop a trailing '.'
					f = f.substring(0, f.length() - 1);
				}
				arr[i].setFieldName(f);
			}
		}

		return batchedEdits;
	}
     
    /**
     * Builds the same "dv:field" key that translateForm uses for its index and next-field maps. A
     * null or empty data view gives the bare field name.
     */
    private String constructFieldName (FieldOrder fo) {
    	String fieldDataViewName = fo.getFieldDataViewName ();
    	String fieldName = fo.getFieldName ();
    	if (fieldDataViewName == null || fieldDataViewName.equals ("")) {
    		return fieldName;
    	}
    	return fieldDataViewName + ':' + fieldName;
    }
    
	/**
	 * Error boxes use the current form and the same code 1 as the fatal-exit box.
	 */
	private MessageBoxInputEvent manufactureErrorMessageEvent(String error) {
	    MessageBoxInputEvent mbie = new MessageBoxInputEvent(currentForm, error, 1);
	    return mbie;
	}
}
