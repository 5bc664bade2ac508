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
 Runtime interface implementation that forwards requests to the runtime manager bean
 and translates the returned events and form models for the client.
*/

public class JavaRuntime implements RuntimeInterface {

  // Instance variables.
  private boolean doAppExit = false;
  private NXJFieldManager mgr = null;
  private C3PO c3po = null;
  private PrintStream logStream;
  private String entryFormName;
  private String lastRequestName;
  private boolean doingOpenWindow = false;
  private FormModelImpl currentForm = null;
  private FormTraversalInfo savedFormTraversalInfo = null;
  private boolean exited;
  private boolean needToDoStartup = false;
  private Properties userProps = null;
  private Locale locale = null;
  private Hashtable formTraversalInfoHash = new Hashtable();
  private int magicNumber = 0;
     private AccellManager manager;
  private InputEvent deferredInputEvent;
  private InputEvent deferredUploadInputEvent;
  private String[] listOfErrorsCurrentlyBeingDisplayed;
  private int indexOfErrorCurrentlyBeingDisplayed;
  private Hashtable multiValuedMap = new Hashtable();

  /**
   * Creates a new runtime.
   */
   public JavaRuntime() {
        Context ic = null;
        try {
         ic = new InitialContext();
        } catch (NamingException ne) {
           System.out.println("Unable to obtain Context.");
           ne.printStackTrace();
           throw new IllegalStateException(ne.toString());
        }

        // The UsePlanTwo entry is looked up, but its value is not used.
        try {
            String s = (String)ic.lookup("java:comp/env/UsePlanTwo");
        } catch (NamingException ne) {}

        try {
                Object homeObj = ic.lookup("java:comp/env/nxjFieldMgr");
          Object homeObj2 = ic.lookup("java:comp/env/nxjC3PORef");

                NXJFieldManagerHome home = (NXJFieldManagerHome)PortableRemoteObject.narrow(homeObj,NXJFieldManagerHome.class);
                C3POHome c3poHome = (C3POHome)PortableRemoteObject.narrow(homeObj2,C3POHome.class);

                // Both beans are created once per runtime; any failure makes construction fail
                // with IllegalStateException.
                mgr = home.create();
                c3po = c3poHome.create();
        } catch (Throwable ne) {
            System.out.println("Unable to connect to runtime bean: " + ic.getClass().getName());
      ne.printStackTrace();
            throw new IllegalStateException(ne.toString());
        }
   }

   /**
    * Parses "name=value" lines into the table. A line without '=' throws
    * StringIndexOutOfBoundsException.
    */
   void addExtraJndiProps(Hashtable ht,String s) {
     StringTokenizer st = new StringTokenizer(s,"\n");
     while (st.hasMoreTokens()) {
       String v = st.nextToken();
       int eq = v.indexOf("=");
       String name = v.substring(0,eq);
       String value = v.substring(eq+1);
       ht.put(name,value);
     }
   }

  //------------------------------------------- RuntimeInterface implementation
  /**
   Notifies the runtime that the user has clicked on a field.
   <p>

  @param edits the batched edits entered
  @param fieldStrNo string index of the field in the current field layout
  @param messageFieldName the field name passed on to the manager
  @param messageRecordNo the number passed on to the manager
  @return event to handle.
  */
   private InputEvent clickOnField(BatchedEdits edits, String fieldStrNo, String messageFieldName,
    int messageRecordNo) {
    if (mgr == null) throw new IllegalStateException("clickOnField: mgr is null");
    FxFile fxFile = (FxFile)manager.formFxFileMap.get(currentForm.getFormName());
    int messageFieldNo;
    try {
      // An index that cannot be parsed or mapped falls back to field 0.
      messageFieldNo = manager.getMgrIdx(Integer.parseInt(fieldStrNo),fxFile);
    } catch (Throwable t) {
      messageFieldNo = 0;
    }
    String fieldName = manager.getCachedDataViewFields(currentForm.getFormName()).getFieldNames()[messageFieldNo];
    int loc = fieldName.indexOf('.');
    // Only the part before the first dot is used as the field name.
    if (loc != -1)  fieldName = fieldName.substring(0,loc);
    String dataViewName = currentForm.findField(fieldName).getDataViewName();
    DataViewModel dv = currentForm.getDataView(dataViewName);

    int realRecordPosition;

    try {
      realRecordPosition = Integer.parseInt(edits.getClickedRow()) + 1;
    } catch (Throwable t) {
      realRecordPosition = 1;
    }

    // Convert to a real record number...
    FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
    int occurrences = fti.getOccurrences(dv.getDataViewName());
    // Only form mode 'f' with more than one occurrence needs paging. For example, 4 occurrences,
    // current record 6 and clicked row 2 give position 3 + 4 = 7.
    if (fti.getFormMode(dv.getDataViewName()) != 'f' || occurrences <= 1) {} else {
      // The page number is 0-based. For example, records 1 to 4 are page 0 with 4 occurrences.
      int currentSetNum = (dv.getCurrentRecordNumber() - 1) / occurrences;
      realRecordPosition = realRecordPosition + (currentSetNum * occurrences);
    }

    try {
      edits.setClickedFieldName(fieldName);
      synchronized (mgr) {
        return translateInputEvent(mgr.clickOnField(translateBatchedEdits(edits),
             fieldName, realRecordPosition, messageFieldName, messageRecordNo));
      }
    } catch (Exception ne) {
       ne.printStackTrace();
       return exToAppExitEvent(ne);
    }
  }

  /**
   Form mode change; not implemented.
   <p>

  @param qbe unused
  @return never returns normally.
  */
  public InputEvent formMode(String qbe) {
    if (mgr == null) throw new IllegalStateException("formMode: mgr is null");
    throw new IllegalStateException("formMode: not implemented");
  }

  /**
   Indicates whether the manager is ignoring case when sorting or not.
   <p>

  @return always false
  */
  public boolean getCasInsensitive() {
    return false;
  }

  /**
   Indicates whether the manager has exited as a result of shutdown, or not.
   * @return true if exited, false if not exited..
   */
  public boolean getExited() {return exited;}

  /**
   gets value for field specified, in the occurrence passed.
   @param fieldNames the names of the fields
   @param occurrence the window row involved, relative to the top of the window (0=top row)
   @return the values of the fields in the occurrence passed.
   */
  public String[] getValuesInOccurrence(String fieldNames[],int occurrence) {
    String value[] = new String[fieldNames.length];
    if (mgr == null) throw new IllegalStateException("getValuesInOccurrence: mgr is null");
    if (currentForm == null) throw new IllegalStateException("getValuesInOccurrence:no form is current");
    for (int i = 0; i < fieldNames.length; i++) {
      String fieldName = cleanupVariableName(fieldNames[i]);
      String dataViewName = getDvNameFromField(fieldName);
      DataViewModel dvModel = currentForm.getDataView(dataViewName);
      FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
      int occurrences = fti.getOccurrences(dvModel.getDataViewName());
      // Outside form mode 'f' the window shows a single record, so the page has size 1.
      if (fti.getFormMode(dvModel.getDataViewName()) != 'f') occurrences = 1;
      int currentSetNum = (dvModel.getCurrentRecordNumber() - 1) / occurrences;
      int recordCount = dvModel.getRecordCount();
      int startingRecordNumber = currentSetNum * occurrences;
      try {
        synchronized (mgr) {
          // ensure the requested occurrence is valid:
          if (startingRecordNumber + occurrence <= recordCount) {
             value[i] = mgr.getValueInRecord(dataViewName,fieldName,startingRecordNumber+occurrence);
          }
          else value[i] = "";
        }
      } catch (NXJManagerException nme) {
        value[i] = "";
      } catch (Exception e) {
        e.printStackTrace();
        value[i] = "";
      }
    }
    return value;
  }

  /**
   returns values for field specified, in the occurrence passed, as a byte array
   @param fieldName the name of the field
   @param ftype the file type of the passed value
   @param occurrence the window row involved, relative to the top of the window (0=top row)
   @return byte array of value if value is valid, empty array if not
   */
  public byte[] getValueInOccurrenceToByteArray(String fieldName,String ftype,int occurrence) throws NXJRuntimeException {
    byte b[] = new byte[0];
    if (mgr == null) throw new IllegalStateException("getValueInOccurrenceToByteArray(): mgr is null");
    if (currentForm == null) throw new IllegalStateException("getValueInOccurrenceToByteArray(): no form is current");
      fieldName = cleanupVariableName(fieldName);
      String dataViewName = getDvNameFromField(fieldName);
      DataViewModel dvModel = currentForm.getDataView(dataViewName);
      FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
      int occurrences = fti.getOccurrences(dvModel.getDataViewName());
      if (fti.getFormMode(dvModel.getDataViewName()) != 'f') occurrences = 1;
      int currentSetNum = (dvModel.getCurrentRecordNumber() - 1) / occurrences;
      int recordCount = dvModel.getRecordCount();
      int startingRecordNumber = currentSetNum * occurrences;
      try {
        synchronized (mgr) {
          // ensure the requested occurrence is valid:
          if (startingRecordNumber + occurrence <= recordCount) {
             b = mgr.getValueInRecordToByteArray(dataViewName,fieldName,ftype,startingRecordNumber+occurrence);
          }
          else b = new byte[0];
        }
        return b;
      } catch (NXJManagerException nme) {
        throw new NXJRuntimeException("getValueInOccurrenceToByteArray(): " + nme);
      } catch (Exception e) {
        throw new NXJRuntimeException("getValueInOccurrenceToByteArray(): " + e);
      }
  }

  /**
   returns the mime type of the value for field specified, in the occurrence passed
   @param fieldName the name of the field
   @param ftype the file type of the passed value
   @param occurrence the window row involved, relative to the top of the window (0=top row)
   @return the mime type value if the occurrence is valid, empty String if not
   */
  public String getValueInOccurrenceMimeType(String fieldName,String ftype,int occurrence) throws NXJRuntimeException {
  String value = "";
  if (mgr == null) throw new IllegalStateException("getValueInOccurrenceMimeType(): mgr is null");
  if (currentForm == null) throw new IllegalStateException("getValueInOccurrenceMimeType(): no form is current");
    fieldName = cleanupVariableName(fieldName);
    String dataViewName = getDvNameFromField(fieldName);
    DataViewModel dvModel = currentForm.getDataView(dataViewName);
    FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
    int occurrences = fti.getOccurrences(dvModel.getDataViewName());
    if (fti.getFormMode(dvModel.getDataViewName()) != 'f') occurrences = 1;
    int currentSetNum = (dvModel.getCurrentRecordNumber() - 1) / occurrences;
    int recordCount = dvModel.getRecordCount();
    int startingRecordNumber = currentSetNum * occurrences;
    try {
      synchronized (mgr) {
        // ensure the requested occurrence is valid:
        if (startingRecordNumber + occurrence <= recordCount) {
           value = mgr.getValueInRecordMimeType(dataViewName,fieldName,ftype,startingRecordNumber+occurrence);
        }
      }
      return value;
    } catch (NXJManagerException nme) {
      throw new NXJRuntimeException("getValueInOccurrenceMimeType(): " + nme);
    } catch (Exception e) {
      throw new NXJRuntimeException("getValueInOccurrenceMimeType(): " + e);
    }
  }

  /**
   gets options values for field specified, in the occurrence passed.
   @param fieldNames the names of the fields
   @param occurrence the window row involved, relative to the top of the window (0=top row)
   @return an array of String lists of the field options (null if fields don't have options)
   */
  public List[] getOptionsInOccurrence(String fieldNames[],int occurrence) {
    List[] value = new List[fieldNames.length];
    if (mgr == null) throw new IllegalStateException("getOptionsInOccurrence: mgr is null");
    if (currentForm == null) throw new IllegalStateException("getOptionsInOccurrence:no form is current");
    for (int i = 0; i < fieldNames.length; i++) {
      String fieldName = cleanupVariableName(fieldNames[i]);
      String dataViewName = getDvNameFromField(fieldName);
      // The manager takes options by the bare field name, so the data view prefix and its
      // separator are removed.
      if (fieldName.startsWith(dataViewName + ":")) {
        fieldName=fieldName.substring(dataViewName.length()+1);
      }
      DataViewModel dvModel = currentForm.getDataView(dataViewName);
      FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
      int occurrences = fti.getOccurrences(dvModel.getDataViewName());
      if (fti.getFormMode(dvModel.getDataViewName()) != 'f') occurrences = 1;
      int currentSetNum = (dvModel.getCurrentRecordNumber() - 1) / occurrences;
      int recordCount = dvModel.getRecordCount();
      int startingRecordNumber = currentSetNum * occurrences;
      try {
        synchronized (mgr) {
          // Ensure the requested occurrence is valid:
          if (startingRecordNumber + occurrence <= recordCount) {
             value[i] = mgr.getOptionsInRecord(dataViewName,fieldName,startingRecordNumber+occurrence);
          }
          else value[i] = null;
        }
      } catch (NXJManagerException nme) {
        value[i] = null;
      } catch (Exception e) {
        e.printStackTrace();
        value[i] = null;
      }
    }
    return value;
  }

  /**
   @param varName field name
   @return whether or not the field is multi-valued
  */
  public boolean isMultiValued(String varName) throws NXJRuntimeException {
    if (mgr == null) throw new IllegalStateException("isMultiValued: mgr is null");
    if (currentForm == null) throw new IllegalStateException("isMultiValued: no form is current");
    // Once the application is exiting the manager is no longer asked.
    if (doAppExit) return false ; // app is exiting
    varName = cleanupVariableName(varName);
    String dataViewName = getDvNameFromField(varName);
    boolean b = isMultiValued(dataViewName, varName);
    if (b) return true;
    return false;
  }

  /**
   * Answers are cached per data view and field, keyed as "dv:field". Any failure is cached as
   * false, so a transient error is remembered for the session.
   */
  private boolean isMultiValued(String dataViewName, String varName) {
    if (currentForm == null) return false;
    StringBuilder sb = new StringBuilder(dataViewName)
                    .append(":").append(varName);
    String key = sb.toString();
    Boolean b = (Boolean)multiValuedMap.get(key);
    if (b != null) return b.booleanValue();
    try {
      synchronized(mgr) {
             if (mgr.isMultiValued(dataViewName, varName)) {
              multiValuedMap.put(key, new Boolean(true));
              return true;
             }
          }
    } catch (Exception e){}
      multiValuedMap.put(key, new Boolean(false));
      return false;
  }

  /**
  Get all the values for the variable name, can be simple for multiple
  @param varName variable name
  @return the values
  @exception NXJRuntimeException an exception occurred.
  */
  public String[] getAllValues(String varName) throws NXJRuntimeException {
    return getAllValues(varName, false);
  }

  /**
  Get all the values for the variable name, can be simple for multiple.
  If ignore flag is set then the find count is not used to limit the values.
  <p>
  @param varName variable name
  @param ignoreFind ignore find mode
  @return the values
  @exception NXJRuntimeException an exception occurred.
  */
  public String[] getAllValues(String varName, boolean ignoreFind) throws NXJRuntimeException {
    if (mgr == null) throw new IllegalStateException("getAllValues: mgr is null");
    if (currentForm == null) throw new IllegalStateException("getAllValues:no form is current");
    // While exiting, one empty value is returned so callers still get an array.
    if (doAppExit) {//app is exiting....
      return new String[]{""};
    }
    varName = cleanupVariableName(varName);
    String dataViewName = getDvNameFromField(varName);
    DataViewModel dvModel = currentForm.getDataView(dataViewName);

    int recCount = dvModel.getRecordCount();
    if (recCount < 0) recCount = 0;
    else if (!dvModel.isRecordStored() && recCount > 0) --recCount;
    int startRecNo = 0;
    boolean fixedOccurrences = false;
    FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
    if (fti.getFormMode(dvModel.getDataViewName()) == 'f') {
      int occurrences = fti.getOccurrences(dvModel.getDataViewName());
      // A zero or negative occurrence count is treated as 1 to avoid dividing by zero.
      if (occurrences <= 0) occurrences = 1;
      startRecNo = ((dvModel.getCurrentRecordNumber() - 1) / occurrences) * occurrences;
      // recCount becomes the end position here, not a count. For example, 3 occurrences with
      // current record 5 give start 3 and end min(6, record count).
      recCount = Math.min(startRecNo+occurrences, dvModel.getRecordCount());
    } else {
      if (!dvModel.isInFindMode()) {
            recCount = dvModel.getRecordCount();
            // Outside form mode 'f', a find count pages the records in the same way and the result
            // is cut to that page.
            if (dvModel.getFindCount() > 0 && !ignoreFind) {
         int nRecs = dvModel.getFindCount();
              startRecNo = ((dvModel.getCurrentRecordNumber() - 1) / nRecs) * nRecs;
        recCount = Math.min(startRecNo+nRecs, dvModel.getRecordCount());
         fixedOccurrences = true;
      }
      }
    }
    boolean isS = false;  // true if the field is single-valued
    String[] values;
    try {
      synchronized (mgr) {
        // A single-valued field yields just the current record's value, in slot 0.
        if (!isMultiValued(dataViewName, varName)) {
           isS = true;
           startRecNo = 0;
           recCount = 1;
        }
      }
    } catch (Exception e) {
       isS = true;
       startRecNo = 0;
       recCount = 1;
    }
    values = new String[recCount];
    if (!isS) {
      try {
          values = mgr.getRecordValues(dataViewName, varName, startRecNo, recCount);
          if (fixedOccurrences) {
            // cnt is the number of records from the page start to the page end, capped at the find
            // count, and the loop copies values from startRecNo onward.
            int cnt = Math.min(dvModel.getFindCount(), recCount-startRecNo);
            String[] vals = new String[cnt];
            for (int i=0;i<cnt;i++) vals[i] = values[startRecNo+i];
            values = vals;
          }
      } catch (NXJManagerException nme) {
        nme.printStackTrace();
      } catch (Exception e) {
       e.printStackTrace();
      }
    } else {
      for (int i= startRecNo;i<recCount;i++) {
        try {
           synchronized (mgr) {
             // isS is always true on this branch, so the current record is always read.
             if (isS) {
                  int currRecNo = dvModel.getCurrentRecordNumber();
                  values[i] = mgr.getValueInRecord(dataViewName, varName, currRecNo);
             } else {
               values[i] = mgr.getValueInRecord(dataViewName, varName, i+1);
             }
           }
        } catch (NXJManagerException nme) {
          values[i]="";
        } catch (Exception e) {
           e.printStackTrace();
           values[i]="";
        }
      }
    }
    return values;
  }

  /**
   returns values of the expression for the current active recordset.
   @param expression the value expression to be computed
   @param dvNames the dataview names
   @return the values computed by the manager
   */
  public String[][] getSelectedSet(String expression,List dvNames) throws NXJRuntimeException {
       return getSelectedSet(expression, dvNames, 0);
  }

  /**
   returns values of the expression for the current active recordset.
   @param expression the value expression to be computed
   @param dvNames the dataview names
   @param scrollUp unused
   @return the values computed by the manager
   */
  public String[][] getSelectedSet(String expression,List dvNames, int scrollUp) throws NXJRuntimeException {
    // The manager bean gives the values of a field record by record: the set is built from them,
    // one column per ';'-separated field of the expression, one row per record of the data view.
    try {
      String dvName = (String)dvNames.get(0);
      DataViewModel dv = currentForm.getDataView(dvName);
      int count = dv == null ? 0 : dv.getRecordCount();
      String[] cols = expression.split(";");
      String[][] rows = new String[count][cols.length];
      for (int c = 0; c < cols.length; c++) {
        String[] v = mgr.getRecordValues(dvName, cleanupVariableName(cols[c]), 1, count);
        for (int r = 0; r < count; r++) rows[r][c] = v[r];
      }
      return rows;
    } catch (NXJManagerException nme) {
      throw new NXJRuntimeException("",nme);
    }
  }

  /**
   gets values for field specified, using the current record for each fieldName regardless
   of the recordset being displayed (i.e., this method will return values from the current
   record, even if another is being displayed.
   * @param fieldNames the names of the fields
   * @return the values of the fields in the current record.
   */
  public String[] getValues(String fieldNames[]) throws NXJRuntimeException {
    String value[] = new String[fieldNames.length];
    if (mgr == null) throw new IllegalStateException("getValue: mgr is null");
    if (currentForm == null) throw new IllegalStateException("getValues:no form is current");
    for (int i =0 ; i < fieldNames.length; i++) {
       String fieldName = cleanupVariableName(fieldNames[i]);
       String dataViewName = getDvNameFromField(fieldName);
       DataViewModel dv = currentForm.getDataView(dataViewName);
       // The current record number is 1-based; anything below 1 becomes 1, and a position past the
       // record count gives "".
       int recNum = dv.getCurrentRecordNumber() - 1;
       int recCount = dv.getRecordCount();
       recNum++;
       if (recNum < 1) recNum = 1;
       try {
         synchronized (mgr) {
           if (recNum <= recCount) {
              value[i] = mgr.getValueInRecord(dataViewName,fieldName,recNum);
           }
           else value[i] = "";
         }
       } catch (NXJManagerException nme) {
         value[i] = "";
       } catch (Exception e) {
         e.printStackTrace();
         value[i] = "";
       }
    }
    return value;
  }

  /**
   returns values for field specified, in the occurrence given by the field reference, as a byte array
   @param fieldName the name of the field
   @param fieldRef the field reference, optionally ending in an occurrence number
   @param ftype the file type of the passed value
   @return byte array of value if value is valid, empty array if not
   */
  public byte[] getValueToByteArray(String fieldName,String fieldRef,String ftype) throws NXJRuntimeException {
    byte b[] = new byte[0];
    if (mgr == null) throw new IllegalStateException("getValueToByteArray(): mgr is null");
    if (currentForm == null) throw new IllegalStateException("getValueToByteArray(): no form is current");
      fieldName = cleanupVariableName(fieldName);
      String dataViewName = getDvNameFromField(fieldName);
      DataViewModel dvModel = currentForm.getDataView(dataViewName);
      // A trailing ".N" in the field reference gives a 0-based row, made 1-based here. For
      // example, "amt.2" is row 3. An underscore after the last dot means no row is parsed.
      int dotLoc = fieldRef.lastIndexOf('.');
      int dashLoc = fieldRef.indexOf('_',dotLoc);
      int occurrence = 0;
      if (dotLoc != -1 && (dotLoc+1) < fieldRef.length() && dashLoc == -1) {
         try {
          occurrence = Integer.parseInt(fieldRef.substring(dotLoc+1));
          // get 1-based occurrence
          ++occurrence;
         } catch (NumberFormatException nfe) {
          occurrence = 0;
         }
      }
      boolean notIn = false;
      // no occurrence in the field ref: check whether the field is in a repeating area.
      if (occurrence == 0 && dashLoc == -1) {
        FxFile fxFile = (FxFile)manager.formFxFileMap.get(currentForm.getFormName());
        // fxFile can be null, and we won't do the check then:
        if (fxFile != null) {
            String s = (String)fxFile.repeatingFields.get(fieldRef);
            if (s == null) notIn = true;
        }
      }
      // An occurrence still 0 becomes 1, the first row; a parsed row is already 1-based.
      if (occurrence == 0) occurrence++; // get 1-based occurrence
      int recCount = dvModel.getRecordCount();
      FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
      int occurrences = fti.getOccurrences(dvModel.getDataViewName());
      int recNum = dvModel.getCurrentRecordNumber() - 1;
      if (fti.getFormMode(dvModel.getDataViewName()) != 'f') {
        occurrences = 1;
        int findCnt = dvModel.getFindCount();
        // Outside form mode 'f', a find count sets the page size. With no find count and a
        // repeating field, the first page is used.
        if (findCnt == 0 && !notIn) {
          recNum = 0;
        } else { // use the find count as occurrences:
          // A find count of 0 here, with notIn false, is excluded above, so the division below
          // never sees 0 from this branch.
          occurrences = findCnt;
        }
      }
      // if the field is not in a repeating area then use 1 occurrence:
      if (notIn) occurrences = 1;
      // For example, 0-based record 7 with find count 5 gives page start 5; occurrence 2 then
      // reads record 7.
      int currentSetNum = recNum / occurrences;
      int startingRecordNumber = currentSetNum * occurrences;
      try {
        synchronized (mgr) {
            if (startingRecordNumber + occurrence <= recCount) {
               b = mgr.getValueInRecordToByteArray(dataViewName,fieldName,ftype,startingRecordNumber+occurrence);
            }
            else b = new byte[0];
        }
        return b;
      } catch (NXJManagerException nme) {
      System.out.println("JavaRuntime.getValueToByteArray() - got NXJManagerException: " + nme);
        throw new NXJRuntimeException("getValueToByteArray(): " + nme);
      } catch (Exception e) {
      System.out.println("JavaRuntime.getValueToByteArray() - got Exception: " + e);
        throw new NXJRuntimeException("getValueToByteArray(): " + e);
      }
  }

  /**
   get the mime type of the value in the occurrence given by the field reference.
   For the value itself call {@link #getValueToByteArray(java.lang.String,java.lang.String,java.lang.String)}
   @param fieldName the name of the field
   @param fieldRef the field reference, optionally ending in an occurrence number
   @param ftype the file type of the passed value
   @return String if the value is valid, empty String otherwise
   */
  public String getValueMimeType(String fieldName, String fieldRef,String ftype) throws NXJRuntimeException {
  String value = "";
  if (mgr == null) throw new IllegalStateException("getValueMimeType: mgr is null");
  if (currentForm == null) throw new IllegalStateException("getValueMimeType: no form is current");
    fieldName = cleanupVariableName(fieldName);
    String dataViewName = getDvNameFromField(fieldName);
    DataViewModel dvModel = currentForm.getDataView(dataViewName);
  // Same occurrence and page logic as getValueToByteArray, returning the mime type instead.
  int dotLoc = fieldRef.lastIndexOf('.');
  int dashLoc = fieldRef.indexOf('_',dotLoc);
  int occurrence = 0;
  if (dotLoc != -1 && (dotLoc+1) < fieldRef.length() && dashLoc == -1) {
       try {
        occurrence = Integer.parseInt(fieldRef.substring(dotLoc+1));
        // get 1-based occurrence
        ++occurrence;
       } catch (NumberFormatException nfe) {
        occurrence = 0;
       }
  }
  boolean notIn = false;
  // no occurrence in the field ref: check whether the field is in a repeating area.
  if (occurrence == 0 && dashLoc == -1) {
    FxFile fxFile = (FxFile)manager.formFxFileMap.get(currentForm.getFormName());
    // fxFile can be null, and we won't do the check then:
    if (fxFile != null) {
        String s = (String)fxFile.repeatingFields.get(fieldRef);
        if (s == null) notIn = true;
    }
  }
  if (occurrence == 0) occurrence++; // get 1-based occurrence
   int recCount = dvModel.getRecordCount();
  FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
  int occurrences = fti.getOccurrences(dvModel.getDataViewName());
  int recNum = dvModel.getCurrentRecordNumber() - 1;
  if (fti.getFormMode(dvModel.getDataViewName()) != 'f') {
    occurrences = 1;
    int findCnt = dvModel.getFindCount();
    if (findCnt == 0 && !notIn) {
      recNum = 0;
    } else { // use the find count as occurrences:
      occurrences = findCnt;
    }
  }
  // if the field is not in a repeating area then use 1 occurrence:
  if (notIn) occurrences = 1;
  int currentSetNum = recNum / occurrences;
  int startingRecordNumber = currentSetNum * occurrences;
   try {
     synchronized (mgr) {
        if (startingRecordNumber + occurrence <= recCount) {
         value = mgr.getValueInRecordMimeType(dataViewName,fieldName,ftype,startingRecordNumber + occurrence);
        }
    }
   return value;
  } catch (NXJManagerException nme) {
    throw new NXJRuntimeException("getValueMimeType(): " + nme);
  } catch (Exception e) {
    throw new NXJRuntimeException("getValueMimeType(): " + e);
  }
  }

  /*
   * Replace dots by ':' in field names. If there are field references in
   * args then replace not the field names only the basic field name part.
   */
  private String cleanupVariableName(String varName) {
    // A trailing dot marks a stop field and is removed first. Dots become ':'; inside a reference
    // with parentheses only the name before each '(' is converted, not the arguments.
    if (varName.endsWith(".")) {
      varName = varName.substring(0,varName.length() -1);
    }
    if (varName.indexOf('.') != -1) {
      int loc =  varName.indexOf('(');
      if (loc == -1) varName = varName.replace('.',':');
      else {
        StringBuilder sb = new StringBuilder();
        // split drops the ')' characters and the loop adds them back after each argument group.
        String tokens[] = varName.split("\\)");
        for (int i=0;i<tokens.length;i++) {
          String t = tokens[i];
          loc = t.indexOf('(');
          if (loc != -1) {
               String basic = t.substring(0,loc);
            String args = t.substring(loc);
            sb.append(basic.replace('.',':'));
            sb.append(args);
            sb.append(')');
          } else {
            sb.append(t.replace('.',':'));
          }
        }
        varName = sb.toString();
      }
    }
    return varName;
  }

  /*
   * Get the dataview name from field. Use the longest dataview name that matches
   * in case we have dataview names like employees and employees1.
   */
  private String getDvNameFromField(String varName) {
    int max = 0;
    String dvName = currentForm.getFormName();
    if (varName.lastIndexOf(":") != -1) {
       String[] names = currentForm.getDataViewNames();
     for (int i=0;i<names.length;i++) {
      if (varName.startsWith(names[i] + ":")) {
        int len = names[i].length();
        if (len > max) {
          max = len;
          dvName = names[i];
        }
      }
     }
    }
    return dvName;
  }

  /** C3PO: Receive a message for the given session id.
      @param requestMessage message to process
   @param id session id.
   @param timeout the timeout passed to C3PO
   */
  public C3POMessage receiveMessage(C3POMessage requestMessage, int id, int timeout) {
    C3POMessage replyMessage = null;
    try {
      String key = manager.getManagerId();
      replyMessage = c3po.receiveMessage(key, timeout, requestMessage, id);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return replyMessage;
  }

    /** C3PO: End a C3PO message session.
    @param id end session
    */
  public void endC3POSession(int id) {
    try {
      String key = manager.getManagerId();
      c3po.endMessageSession(key, id);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return;
  }

  /** C3PO: Unregister the session key for this module. */
  public void killC3POSession() {
    try {
      String key = manager.getManagerId();
      c3po.unregisterKey(key);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return;
  }

  /** Upload a file to the server. */
  public InputEvent uploadFile(
    String managerId,
    FileUploadStream fileUploadStream,
    String fname,
    int ftype,
    String fieldName,
    String cmdName,
    boolean doGreedy,
    int windowSync) {
   // The manager's upload result is held and translated later by afterFileUpload.
   synchronized (mgr) {
        deferredUploadInputEvent = mgr.uploadFile(
            managerId,
            fileUploadStream,
            fname,
            ftype,
            fieldName,
            cmdName ,
            doGreedy,
            windowSync);
    }
    return deferredUploadInputEvent;
  }

  /** Called after file upload to continue processing */
  public InputEvent afterFileUpload() {
        // With no pending upload result the client stays on the current next field.
        if (deferredUploadInputEvent == null) {
            return new GeneralInputEvent(currentForm, currentForm.getCurrentNextFieldName(), "");
        }
        try {
            InputEvent evt = translateInputEvent(deferredUploadInputEvent);
            // Cleared only after a successful translation, so a failing translation leaves the
            // pending event in place.
            deferredUploadInputEvent = null;
            return evt;
        } catch (Exception ne) {
            ne.printStackTrace();
            return exToAppExitEvent(ne);
        }
    }

    /**
      Handles a command.
     <p>
    @param edits batched edits for the form
    @param commandName the command
    @param auxInfo unused
    @param arg the command argument
    @param windowSynch the window sync number
    @return event to handle.
    */
  public InputEvent handleCommand(BatchedEdits edits, String commandName, String auxInfo, String arg, int windowSynch) {
    if (mgr == null) throw new IllegalStateException("handleCommand: mgr is null");
    try {
      if (commandName.equals("ClickOnField")) {
       return clickOnField(edits, edits.getClickedFieldStrIdx(), arg, windowSynch);
      } else if (commandName.equals("unify.cancelChildren")) {
        // Close the window whose number is passed as the clicked row.
        int fno;
        try {
          fno = Integer.parseInt(edits.getClickedRow());
        } catch (NumberFormatException nfe) {
          fno = magicNumber;
        }
        synchronized (mgr) {
          return translateInputEvent(mgr.closeWindow(translateBatchedEdits(edits),fno));
        }
      } else if (commandName.equals("unify.treeOnSelect") || commandName.equals("unify.treeOnExpand")) {
        synchronized (mgr) {
          String treeName = null;
          String selectedPath = null;
          String expandedPath = null;
          TreeEdit [] treeEdits = edits.getTreeEdits();
          // Only the first active tree edit is used; with none, the tree name and paths stay null.
          for (int i = 0; i < treeEdits.length; i++) {
             if (treeEdits[i].getIsActive()) {
                  treeName = treeEdits[i].getTreeName();
                  selectedPath = treeEdits[i].getSelectedPath();
                  expandedPath = treeEdits[i].getExpandedPath();
           break;
             }
          }
          if (commandName.equals("unify.treeOnSelect")) {
              return translateInputEvent(mgr.selectTreeNode(
              translateBatchedEdits(edits), treeName, selectedPath, windowSynch));
      } else {
            return translateInputEvent(mgr.expandTreeNode(
              translateBatchedEdits(edits), treeName, expandedPath, windowSynch));
        }
          }
      } else {
    // strip the trailing "_RECORD" from delete record commands:
    if (commandName.endsWith("DELETE_RECORD")) {
          // The 7 characters removed are "_RECORD".
          commandName = commandName.substring(0,commandName.length() - 7);
      }
      synchronized (mgr) {
            return translateInputEvent(mgr.handleCommand(
               translateBatchedEdits(edits), commandName, arg, windowSynch));
            }
      }
    } catch (Exception ne) {
      ne.printStackTrace();
      return exToAppExitEvent(ne);
    }
  }

  /**
   * Multi command support.  All the commands issued will be sent as one batch.
   * Multiple commands can be sent for the same formname.
   * <p>
   * @param batchedEdits the edits to send
   * @param commandNames the names of the commands to process.
   * @param args possible argument to the commands
   * @param windowSynch the window sync number.
   * @return inputEvent a result to be processed.
   */
  public InputEvent handleMultiCommand(BatchedEdits[] batchedEdits,String[] commandNames,
                     String args, int windowSynch) {
    try {
      FxFile fxFile = (FxFile)manager.formFxFileMap.get(currentForm.getFormName());
      DataViewFields dvFields = manager.getCachedDataViewFields(currentForm.getFormName());
      // Click commands in a batch get the same field and row mapping as clickOnField. The absolute
      // row is stored as the destination row before the edits are translated.
      for (int i = 0; i < batchedEdits.length; i++) {
        if (commandNames[i].equals("ClickOnField")) {
          String fieldStrNo = batchedEdits[i].getClickedFieldStrIdx();
          int messageFieldNo;
            try {
                 messageFieldNo = manager.getMgrIdx(Integer.parseInt(fieldStrNo),fxFile);
          } catch (Throwable t) {
            messageFieldNo = 0;
          }
          String fieldName = dvFields.getFieldNames()[messageFieldNo];
          int loc = fieldName.indexOf('.');
          if (loc != -1)  fieldName = fieldName.substring(0,loc);
          batchedEdits[i].setClickedFieldName(fieldName);
          String dataViewName = currentForm.findField(fieldName).getDataViewName();
          DataViewModel dv = currentForm.getDataView(dataViewName);
          int realRecordPosition;
          try {
            realRecordPosition = Integer.parseInt(batchedEdits[i].getClickedRow()) + 1;
          } catch (Throwable t) {
            realRecordPosition = 1;
          }

          // Convert to a real record number...
          FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
          int occurrences = fti.getOccurrences(dv.getDataViewName());
          if (fti.getFormMode(dv.getDataViewName()) == 'f' && occurrences > 1) {
            int currentSetNum = (dv.getCurrentRecordNumber() - 1) / occurrences;
            realRecordPosition = realRecordPosition + (currentSetNum * occurrences);
          }
          batchedEdits[i].setDestRow(realRecordPosition);
        }

        batchedEdits[i] = translateBatchedEdits(batchedEdits[i]);
      }

      synchronized (mgr) {
        return translateInputEvent(
           mgr.handleMultiCommand(batchedEdits,commandNames,args,windowSynch));
      }
    } catch (Exception ne) {
      ne.printStackTrace();
      return exToAppExitEvent(ne);
    }
  }

  /**
   * The menu was cancelled.
   * <p>
   @return the inputEvent to process
   *
   */
  public InputEvent menuCancelled() {
   if (mgr == null) throw new IllegalStateException("menuCancelled: mgr is null");
    try {
      synchronized (mgr) {
        return translateInputEvent(mgr.menuCancelled());
      }
    } catch (Exception ne) {
  ne.printStackTrace();
      return exToAppExitEvent(ne);
    }
  }

    /**
    A menu item was selected.  A negative index cancels the menu.
    <p>
    @param index the index of the menu item selected
    @param synchNumber the synch number of the choose event
    @return the inputEvent to process
    *
     */
  public InputEvent menuItemChosen(int index, int synchNumber) {
    if (mgr == null) throw new IllegalStateException("menuItemChosen: mgr is null");
    try {
      // A negative index is a cancel, not a menu item.
      if (index < 0) return menuCancelled();
      synchronized (mgr) {
        return translateInputEvent(mgr.menuItemChosen(index, synchNumber));
      }
    } catch (Exception ne) {
          ne.printStackTrace();
      return exToAppExitEvent(ne);
    }
  }

  /**
   The message box was chosen, and the selected button passed.
   <p>
   Pending error messages are shown one after another before the deferred event is processed.
  */
  public InputEvent messageBoxResponse(int buttonSelected) {
    if (mgr == null) throw new IllegalStateException("messageBoxResponse: mgr is null");
    try {
      if (deferredInputEvent != null) {
        // Each OK advances to the next queued error; only after the last one is the deferred event
        // passed to translateInputEventPart2, skipping the error check so the same errors are not
        // shown again.
        if (++indexOfErrorCurrentlyBeingDisplayed < listOfErrorsCurrentlyBeingDisplayed.length) {
          return manufactureErrorMessageEvent(
           listOfErrorsCurrentlyBeingDisplayed[indexOfErrorCurrentlyBeingDisplayed]);
        } else {
          listOfErrorsCurrentlyBeingDisplayed = null;
          InputEvent toReturn = deferredInputEvent;
          deferredInputEvent = null;
          return translateInputEventPart2(toReturn);
        }
      } else {
        return translateInputEvent(mgr.messageBoxResponse(buttonSelected));
      }
    } catch (Exception ne) {
      ne.printStackTrace();
      return exToAppExitEvent(ne);
    }
  }

  /**
   OK response from a message box
   */
  public InputEvent okResponse() {
    if (mgr == null) throw new IllegalStateException("okResponse: mgr is null");
    // After a fatal error or an application exit event the OK on the message box ends the
    // application; the flag is cleared so this happens once.
    if (doAppExit) {
      doAppExit = false;
      return new ApplicationExitEvent();
    }
    return messageBoxResponse(1); // 1 == OK
  }

  /**
   Sets the locale.
   <p>
  @param locale the locale.
  */
  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  /**
   * Set the stream used for logging.
   * @param logStream the log
   */
  public void setLogStream(PrintStream logStream) {
    this.logStream = logStream;
  }

  /**
   * Set the manager.
   * @param manager the manager
   */
  public void setManager(AccellManager manager) {this.manager = manager;}

  /**
   * Shutdown the manager.
   */
  public void shutdown() {
    // Runs at most once. The finally block marks the runtime exited and drops mgr even when
    // removal fails, so later calls hit the mgr-null checks.
    if (!exited) {
      if (mgr == null) throw new IllegalStateException("shutdown: mgr is null");
      try {
        c3po.unregisterKey(manager.getManagerId());
        synchronized (mgr) {
          mgr.systemShutdown();
          mgr.remove();
        }
      } catch (RemoveException re) {
        re.printStackTrace();
        throw new IllegalStateException(re.toString());
      } catch (Exception e) {
        e.printStackTrace();
      throw new IllegalStateException(e.toString());
      } finally {
        exited = true;
        mgr = null;
      }
    }
  }

  /**
    Start nxj. The real startup is done once the traversal info of the entry form is available.
  @param entryFormName the name of the entry form
  @param props unused
  @param userProps the user properties passed to the manager
  @param options unused
  @param defaultTemplate unused
  @return event to handle.
  */
  public InputEvent startup(String entryFormName,Properties props,
      Properties userProps,String options, String defaultTemplate)
              throws NXJRuntimeException {
    if (mgr == null) throw new IllegalStateException("startup: mgr is null");
    // C3PO: Register the key for this session with the C3PO system.
    try {
        c3po.registerKey(manager.getManagerId());
    } catch (Exception e) {
      e.printStackTrace();
      return exToAppExitEvent(e);
    }
    // The real startup waits for the entry form's traversal info, which arrives through
    // formTraversalInfo.
    needToDoStartup = true;
    this.userProps = userProps;
    this.entryFormName = entryFormName;
    lastRequestName = entryFormName;
    return new FormTraversalInfoEvent(entryFormName);
  }

  /**
    timeout on session.
  @return null
  */
  public InputEvent timeout() {
  shutdown();
    return null;
  }

  /**
   Hands nxj back the traversal info requested.
   <p>
  @param formTraversalInfo the traversalInfo.
  @param s the servlet session
  @return event to handle.
  */
  public InputEvent formTraversalInfo(FormTraversalInfo formTraversalInfo, HttpSession s) {
    // Stored before the mgr check so the info is kept even when this call then throws; every
    // occurrence and form mode lookup elsewhere reads from this table.
    formTraversalInfoHash.put(lastRequestName, formTraversalInfo);
    if (mgr == null) throw new IllegalStateException("formTraversalInfo: mgr is null");
    // The first traversal info after startup triggers the real manager startup; startup itself
    // only registers with C3PO and asks for the entry form's traversal info.
    if (needToDoStartup) {
      needToDoStartup = false;
      return realStartup(formTraversalInfo,s);
    } else if (doingOpenWindow) {
      savedFormTraversalInfo = formTraversalInfo;
      // The window sizes are fixed placeholders; the saved traversal info is only passed to the
      // manager later, in windowOpened.
      return new OpenWindowInputEvent(currentForm, magicNumber, 24, 80); // dummy size values
    } else {
      try {
        synchronized (mgr) {
          return translateInputEvent(
             mgr.formTraversalInfo(formTraversalInfo));
        }
      } catch (Exception ne) {
        ne.printStackTrace();
        return exToAppExitEvent(ne);
      }
    }
  }

  /**
   This method returns the value of the occurrence for the passed in dataview.
   <p>
   @param model the data view we're getting the value for.
   @return the offset into the current record
  */
  public int getOffsetOrRecordNumber(DataViewModel model) {
   // Returns the row within the current page, or the 0-based record number when the page size is
   // 1. For example, record 8 with 3 occurrences gives row 1.
   FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(
    currentForm.getFormName());
    int occurrences = fti.getOccurrences(model.getDataViewName());
    if (fti.getFormMode(model.getDataViewName()) != 'f') {
      occurrences = 1;
    }
    int recordNo = model.getCurrentRecordNumber() - 1;
    if (occurrences == 1) return recordNo;
    int currentSetNum = recordNo / occurrences;
    return recordNo - (currentSetNum * occurrences);
  }

  /**
   Finished opening a window.
   <p>
  */
  public InputEvent windowOpened() {
    if (mgr == null) throw new IllegalStateException("windowOpened: mgr is null");
    try {
      synchronized (mgr) {
        if (doingOpenWindow) {
          doingOpenWindow = false;
          FormTraversalInfo tmp = savedFormTraversalInfo;
          savedFormTraversalInfo = null;
          return translateInputEvent(
              mgr.formTraversalInfo(tmp));
        } else {
         return translateInputEvent(mgr.windowOpened());
        }
      }
    } catch (Exception ne) {
      ne.printStackTrace();
      return exToAppExitEvent(ne);
    }
  }

  /**
   Closed a window.
   <p>
  */
  public InputEvent windowClosed() {
    if (mgr == null) throw new IllegalStateException("windowOpened: mgr is null");
    try {
      synchronized (mgr) {
       return translateInputEvent(mgr.windowClosed());
      }
    } catch (Exception ne) {
        ne.printStackTrace();
      return exToAppExitEvent(ne);
    }
  }

  /**
  Get the current magic number, used to synchronize opening/closing windows.
  @return magicNumber
  */
  public int getMagicNumber() {return magicNumber;}

  /**
   * Pass the SSO cookie to the manager once startup is done.
   * @param cookieValue the cookie value
   */
  public void updateSSOCookie(String cookieValue) {
    if (mgr == null) throw new IllegalStateException("updateAuthToken: mgr is null");
    // Ignored until startup has completed.
    if (needToDoStartup || userProps == null) {
      return;
    }
    synchronized (mgr) {
        mgr.updateSSOCookie(cookieValue);
    }
  }

  //------------------------------------------------------------------ private

  private void log(String message) {
    if (logStream != null) logStream.println(message);
  }

  private void log(String message, Object p1) {
    if (logStream != null) logStream.println(message + p1);
  }

  private InputEvent realStartup(FormTraversalInfo formTraversalInfo, HttpSession s) {
    try {
      log("in realstartup for form ", entryFormName);
      InputEvent event;
      synchronized (mgr) {
        event = translateInputEvent(
                    mgr.startup(locale, entryFormName, formTraversalInfo,
                                manager.getSignOnCookie(s), s.getMaxInactiveInterval(),
                                userProps,manager.getManagerId(),
                                (String)s.getAttribute("nxjUserAppData")));
      }
      log("realstartup returns ", event);
      return event;
    } catch (Exception ne) {
      ne.printStackTrace();
      return exToAppExitEvent(ne);
    }
  }

  /**
   * Every failure talking to the manager becomes a one-button message box with doAppExit set, so
   * the next okResponse returns an ApplicationExitEvent instead of talking to the manager again.
   */
  private InputEvent exToAppExitEvent(Exception ne) {
  String msg = "The communication with the runtime manager has encountered " +
    "a fatal error.  The application will now exit.\n" +
    "The error encountered is: " + ne.toString();
  doAppExit = true;
  // A failure can happen before any form has arrived, and the message box needs a form.
  if (currentForm == null) createFakeForm();
  return new MessageBoxInputEvent(currentForm,msg,1);
  }

  /**
   * Builds a placeholder form named after the entry form so events and getCurrentForm never hand
   * out a null form. It has a single command and blank date and null character settings.
   */
  private void createFakeForm() {
         currentForm = new FormModelImpl(entryFormName);
         currentForm.setDummyForm(true);
         currentForm.setLocale(locale);
         currentForm.setApplicationDateTimeInfo(new String[]{"", "", "", "1970"});
         currentForm.setApplicationNullCharInfo(new char[] {' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' '});
       currentForm.setCommand("x", new CommandModelImpl("x"));
  }

  public FormModel getCurrentForm() {
    if (currentForm == null) createFakeForm();
    return currentForm;
  }

  /**
   * Translates a manager event for the client: forms are rebuilt via translateForm and become
   * currentForm, and any error list defers the event until every message box has been acknowledged
   * through messageBoxResponse.
   */
  private InputEvent translateInputEvent(InputEvent inputEvent) {
     if (inputEvent instanceof CommonFormInputEvent) {
      CommonFormInputEvent cfie = (CommonFormInputEvent)inputEvent;
      if (inputEvent instanceof ApplicationExitEvent) doAppExit = true;
      FormModel frm = cfie.getForm();
      if (frm != null) {
    // Each form received from the manager gets a reference to the manager bean.
    frm.setManagerReference(mgr);
        String currentFieldName;
        if (inputEvent instanceof GeneralInputEvent) {
          currentFieldName = ((GeneralInputEvent)inputEvent).getCurrentFieldName();
        } else {
          currentFieldName = "";
        }
        currentForm = translateForm(frm, currentFieldName, false);
      } else  {
         // The event carries no form, so a dummy form replaces the current one and later calls
         // still have a form to attach message boxes to.
         createFakeForm();
      }
      String[] msgs = cfie.getErrorList();
      // The event is held back and the first error shown; messageBoxResponse steps through the
      // rest.
      if (msgs != null) {
        // Show the errors first; the event is processed after the last one.
        deferredInputEvent = inputEvent;
        listOfErrorsCurrentlyBeingDisplayed = msgs;
        indexOfErrorCurrentlyBeingDisplayed = 0;
        int clientBatchCommands = cfie.getNBatchCommands();
        MessageBoxInputEvent toReturn =
                manufactureErrorMessageEvent(msgs[0]);
        toReturn.setNBatchCommands(clientBatchCommands);
        // The first error box carries the client's batch count and the deferred event's count is
        // zeroed, so the batch is handled once rather than again when the deferred event is
        // replayed.
        cfie.setNBatchCommands(0); // So as 'dont' double up handling when error...
        return toReturn;
      }
    }

    if (currentForm == null) createFakeForm();
    return translateInputEventPart2 (inputEvent);
  }

  /**
   * Second stage of event translation, after errors are handled. Form traversal requests record
   * lastRequestName so the answering formTraversalInfo call files the info under the right form
   * name; any event type not listed here throws.
   */
  private InputEvent translateInputEventPart2 (InputEvent inputEvent) {
    if (inputEvent instanceof FormTraversalInfoEvent) {
      FormTraversalInfoEvent ftie = (FormTraversalInfoEvent)inputEvent;
      lastRequestName = ftie.getFormName();
      return inputEvent;
    }
    if (inputEvent instanceof ApplicationExitEvent) {
    ApplicationExitEvent aee = (ApplicationExitEvent)inputEvent;
    doAppExit = true;
    if (aee.getMessage() != null) {
       return new MessageBoxInputEvent(currentForm,aee.getMessage(),1);
    }
    return inputEvent;
  }
  if (inputEvent instanceof ChooseMenuInputEvent) {
    return inputEvent;
  }
  if (inputEvent instanceof MessageBoxInputEvent) {
    return inputEvent;
  }
  if (inputEvent instanceof CloseWindowInputEvent) {
    return inputEvent;
  }
    // An open window that names a layout first needs that layout's traversal info. doingOpenWindow
    // makes formTraversalInfo hold the info and reply with an OpenWindowInputEvent; windowOpened
    // then hands the saved info to the manager.
    if (inputEvent instanceof OpenWindowInputEvent) {
      OpenWindowInputEvent owie = (OpenWindowInputEvent)inputEvent;
      magicNumber = owie.getWindowSyncNumber();
      String frmLayout = owie.getRequestedFormLayoutName();
      if (frmLayout != null) {
        doingOpenWindow = true;
        lastRequestName = frmLayout;
        return new FormTraversalInfoEvent(frmLayout);
      } else return inputEvent;
    }
  if (inputEvent instanceof GeneralInputEvent) {
    return inputEvent;
  }
  if (inputEvent instanceof UploadFileInputEvent) {
    return inputEvent;
  }
  throw new IllegalStateException("inputEvent unknown: "+ inputEvent);
    }

  /**
   * Builds the client view of a form: field indices follow the traversal order, next-field links
   * follow the traversal chain, and each data view gets its selected set, field values and
   * navigation flags. Traversal info for the form must already be stored, otherwise fti is null.
   */
  public FormModelImpl translateForm(FormModel formModel, String currentFieldName,
      boolean useModelCurrentFieldName) {
    FormTraversalInfo fti =
      (FormTraversalInfo)formTraversalInfoHash.get(formModel.getFormName());
    FieldOrder [] fieldOrders = fti.getFieldTraversalInfo();
    Hashtable nameToInt = new Hashtable();
    for (int i = 0; i < fieldOrders.length; i++) {
      // use the traversal position as the field index
      Integer f = new Integer(i);
         nameToInt.put(constructFieldName(fieldOrders[i]), f);
    }
    Hashtable nextFieldIndex = new Hashtable();

    String startField = null;
    if (fieldOrders != null && fieldOrders.length > 0) {
        startField = constructFieldName(fieldOrders[0]);
    }

    // An empty field name means the event named no current field, so the first field in traversal
    // order is used.
    if (currentFieldName.equals("")) currentFieldName = startField;
    String lastFieldName = startField;

    int nextFieldNum = 0;
    if (fieldOrders != null && fieldOrders.length > 0) {
      // Walks the next-field chain from the first traversal entry, recording each field's
      // successor. A field matches only when its name and data view name agree, with both data
      // view names null also counting as a match.
      while (true) {
           String fieldName = constructFieldName(fieldOrders[nextFieldNum]);
        nextFieldIndex.put(lastFieldName, fieldName);
        lastFieldName = fieldName;
        FieldOrder fieldOrder = null;

        fieldOrder = fieldOrders[nextFieldNum];

        // Sets next field index to correct field...
        int indx;
    for (indx = 0 ; indx < fieldOrders.length ; indx++) {
          FieldOrder candidateFieldOrder = fieldOrders[indx];
          String currentFieldDVName = candidateFieldOrder.getFieldDataViewName();
          String whereCurrentPointsDVName = fieldOrder.getNextFieldDataViewName();

          if (candidateFieldOrder.getFieldName().equals(fieldOrder.getNextFieldName())
          && ((currentFieldDVName == null && whereCurrentPointsDVName == null)
          || (currentFieldDVName != null && whereCurrentPointsDVName != null
          && currentFieldDVName.equals(whereCurrentPointsDVName)))) {
            nextFieldNum = indx;
            break;
        }
        }

        // Exit if we couldn't find next field name or are back at the first field.
        if (indx == fieldOrders.length || nextFieldNum == 0) {
            nextFieldIndex.put(lastFieldName, startField);
            break;
        }
      }
    }
    DataViewFields dvFields = manager.getCachedDataViewFields(
                           formModel.getFormName(),
                           formModel.getDataViewNames(),
                           startField, nextFieldIndex);
    if (useModelCurrentFieldName) {
      int currentFieldIndex = formModel.getCurrentFieldIndex();
      currentFieldName = dvFields.getFieldNames()[currentFieldIndex];
    }

    String dvNames[] = dvFields.getDataViewNames();

    // Get the current form if it exists.
    FormModelImpl tmpForm = null;
    DataViewModel dv;
    if (currentForm != null) {
      if (currentForm.getFormName().equals(formModel.getFormName())) {
          tmpForm = currentForm;
      } else {
        // Need to start out again...
        useModelCurrentFieldName = true;
      }
    }
    int nRecords;
    // Data views are walked from last to first. The form itself appears among the names and is
    // handled as its own data view.
    for (int i = dvNames.length - 1; i >= 0; i--) {
        log("Getting dataview for name ", dvNames[i]);
        if (!dvNames[i].equals(formModel.getFormName())) {
          log("Getting dataview for name ", dvNames[i]);
          dv = formModel.getDataView(dvNames[i]);
        } else {
          log("Getting form dataview");
          dv = (DataViewModel)formModel;
        }
        if (logStream != null) {
           log("For dataview " + i + " of " + dvNames.length + " getRecordStoredState() of " +
           dv.getDataViewName() + " is " + dv.getRecordStoredState());
        }
        // The result is discarded; the call has no effect here beyond whatever
        // getRecordStoredState does.
        dv.getRecordStoredState().startsWith("stored");
        nRecords = dv.getRecordCount();
        int nRecsToPass = nRecords;
        // At least one record is reported to the client even for an empty data view.
        if (nRecsToPass < 1) nRecsToPass = 1;
        String totalRecordsString = Integer.toString(nRecsToPass);
        String currentRecordString =
            Integer.toString(dv.getCurrentRecordNumber());
        String fieldNamesForCurrentWindow[] =
            dvFields.getFieldNamesForDataView(dv.getDataViewName());
        FieldModelImpl fieldModelImpls[] = new FieldModelImpl[fieldNamesForCurrentWindow.length];
        FieldModel[] flds = new FieldModel[fieldNamesForCurrentWindow.length];
        int fldNo = 0;
      
        char formMode = fti.getFormMode(dvNames[i]);
        if (formMode == 'l' || formMode == 'L') {  // list mode...
          dv.ensureValuesForRecordsInRange(1, nRecords);
        } else if (fti.getOccurrences(dvNames[i])>1) {
          int occurrences = fti.getOccurrences(dvNames[i]);
          int numRecords = dv.getRecordCount();
          int tmpStartRecordNo;
          // Unlike the other paging code, this start is the current record number divided by the
          // occurrence count, not the first record of the page. For example, record 7 with 3
          // occurrences gives a range of 2 to 5.
          tmpStartRecordNo = dv.getCurrentRecordNumber() / occurrences;
          int endRecordNo = tmpStartRecordNo + occurrences;
          if (endRecordNo > numRecords) endRecordNo = numRecords;
          dv.ensureValuesForRecordsInRange(tmpStartRecordNo, endRecordNo);
        }


        boolean masterOrBeforeRecordEventSection =
        dv.isMaster() || dv.hasBeforeRecordEventSection();

        for (int j = 0; j < fieldNamesForCurrentWindow.length; j++) {
          String fieldName = fieldNamesForCurrentWindow[j];
          // This a a stop field. So truncate the trailing dot.
          if (fieldName.endsWith(".")) {
          fieldName = fieldName.substring(0,fieldName.length()-1);
          }
          FieldModel field = dv.findField(fieldName);
          fieldModelImpls[j] =
             translateField(field, dv, nameToInt,formMode, fti.getOccurrences(dvNames[i]),
              dv.getCurrentRecordNumber(), nRecords, fti.getRepeatingHash(),dv.getSelstMode(),
              masterOrBeforeRecordEventSection,useModelCurrentFieldName);
          // Only multi-valued or repeating fields that are not skipped go into the selected set,
          // so its columns match flds up to fldNo.
          if ((field.isMultiValued() || field.isInRepeatingArea()) && !field.isSkipped()) {
            // skipped fields are not included in the selected set:
        flds[fldNo] = field;
        fldNo++;
          }
        }

        String selectedSet[][] = null;
        if (formMode == 'l' || formMode == 'L') {  // list mode...
           int offSet = 1;
           int numRecsPerOcc = 1;
           int startRec = dv.getCurrentRecordNumber() - 1;
           // Selected-set mode 4 shows all records, or just the current find-count page when not
           // in find mode. For example, find count 10 and current record 23 start at record 20 and
           // show up to 10 rows, fewer at the end.
           if (dv.getSelstMode() == 4) {
             startRec = 0;
             int findCnt = dv.getFindCount();
             numRecsPerOcc = nRecords;
             if (!dv.isInFindMode() && findCnt > 0) {
              int currentRecordNo = dv.getCurrentRecordNumber()-1;
              int currentSetNum = currentRecordNo / findCnt;
              startRec = currentSetNum * findCnt;
              numRecsPerOcc = findCnt;
                if ((startRec + numRecsPerOcc) > nRecords) {
                     numRecsPerOcc = nRecords - startRec;
                }
             }
          } else if (dv.getSelstMode() == 6 && tmpForm != null) {
              FormModel sourceModel = (FormModel)tmpForm;
            DataViewModel srcDv = tmpForm.getDataView(dv.getDataViewName());
            DataViewModel srcForm;
              if (!dvNames[i].equals(sourceModel.getFormName())) {
                    srcForm = sourceModel.getDataView(dvNames[i]);
            } else {
                    srcForm = (DataViewModel)sourceModel;
            }
            // Mode 6 starts at the current line of the form already on the client. When that line
            // is beyond this view's record count the mode drops to 5 and start and count keep
            // their defaults.
            if (srcForm.getCurrentRecordNumber() > dv.getRecordCount()) {
              // The current line does not exist yet on the client, revert back
              // to displaying everything.
              dv.setSelstMode(5);
            } else {
                  startRec = srcForm.getCurrentRecordNumber()- 1;
            }
          }
          selectedSet = new String[numRecsPerOcc][];
          for (int rn = 0; rn < numRecsPerOcc; rn++) {
            for (int fn = 0; fn < fldNo; fn++) {
              if (fn == 0) selectedSet[rn] = new String[fldNo];
              FieldModel fm = flds[fn];
              // startRec is 0-based and the field records are 1-based, hence offSet 1.
              selectedSet[rn][fn] = fm.getValueInRecord(rn+startRec + offSet);
            }
          }
        } else {
          selectedSet = new String[0][];
        }
        ((DataViewModelImpl)dv).setSelectedSet(selectedSet);
        // start with all record navigation flags set
        int navFlags = 63;
        if (dv.getCurrentRecordNumber() <= 1 || dv.isInFindMode()) {
             navFlags &= ~0x29;
         }
         if ((dv.getCurrentRecordNumber() >= dv.getRecordCount() && dv.isBrowseComplete()) || dv.isInFindMode()) {
             navFlags &= ~0x16;
         }
         // 0x100 is set only while a browse is still incomplete outside find mode.
         if (!dv.isInFindMode() && !dv.isBrowseComplete()) navFlags |= 0x100;
         // set the find/add/update/delete flags, then clear those the dataview does not allow:
         navFlags |= 0x1e00;
         if (!dv.isFindAllowed()) navFlags &= ~0x200;
         if (!dv.isAddAllowed()) navFlags &= ~0x400;
         if (!dv.isUpdateAllowed()) navFlags &= ~0x800;
         if (!dv.isDeleteAllowed()) navFlags &= ~0x1000;
         dv.setNavigationFlags(navFlags);
         // Only the form's own data view carries a current field index. A name missing from the
         // traversal map falls back to index 0.
         if (dv == formModel) {
         char fm = fti.getFormMode(
                                   dv.getDataViewName());
         String modeString = new Character(fm).toString();

        // Set the current field index, using the mapping that was constructed when the field entries were constructed above, if possible.
        int fieldIndex;

        if (currentFieldName != null) {
          Object idx = nameToInt.get(currentFieldName);
          if (idx != null)
           fieldIndex = ((Integer)idx).intValue();
          else {
           if (logStream != null) {
             log("field not found in hash table..."+nameToInt.size());
           }
           fieldIndex = 0;
          }
        } else fieldIndex = 0;
        ((FormModel)dv).setCurrentFieldIndex(fieldIndex);
      }
    }

    Properties dynProps = formModel.getDynamicProperties();
    if (dynProps != null) {
      manager.setDynamicProperties(dynProps);
    }
    return (FormModelImpl)formModel;
  }

  /**
   * Fills a field's client values and options. Outside form mode 'f' with several occurrences, or
   * for non-multi-valued fields, one value is sent; otherwise one value per window row.
   */
  private FieldModelImpl translateField(FieldModel fieldModel, DataViewModel dv,
      Hashtable nameToInt, char fi, int occurrences,
      int currentRecordNumber, int numberOfRecords, Hashtable repeatingAreas, int selstMode, boolean isMasterOrBefore,
      boolean defToInWindow) {
    // Construct the fieldName to have a '.'
    if (repeatingAreas.get(fieldModel.getFieldName() + ".") != null) {
      fieldModel.setIsInRepeatingArea(true);
    }
    String values[];
    List options[];
    if (!(fi == 'f' || fi == 'F') || occurrences <=1 || !fieldModel.isMultiValued() ||
      (!fieldModel.isInRepeatingArea() && defToInWindow)) {
      values = new String[1];
      values[0] = fieldModel.getValue();
      // List mode with selected-set mode 4 needs options for every record, or only the current
      // find-count page, mirroring the selected set in translateForm.
      if (numberOfRecords != 0 && (fi == 'l' || fi == 'L') && selstMode == 4 && fieldModel.isMultiValued() &&
        fieldModel.isInRepeatingArea() && fieldModel.hasMultiValuedOptions())
      { // need options for all records, or for the current find set if a find count is set
        int startOcc = 0;
        int nOcc = 1;
        int findCnt = dv.getFindCount();
        if (findCnt > 0) {
           int currentRecordNo = currentRecordNumber-1;
          int currentSetNum = currentRecordNo / findCnt;
          startOcc = currentSetNum * findCnt;
          nOcc = findCnt;
          if ((startOcc + nOcc) > dv.getRecordCount()) {
             nOcc = dv.getRecordCount() - startOcc;
          }
        } else {
           nOcc = numberOfRecords;
        }
        options = new List[nOcc];
        for (int ii=0;ii<options.length;ii++) {
           options[ii] = fieldModel.getOptionsInRecord(startOcc+ii+1, defToInWindow);
        }
      } else {
            if (fieldModel.hasOptions()) {
             options = new List[1];
             options[0] = fieldModel.getValidValues(defToInWindow);
        } else options = new List[]{null};
      }

    } else {
      currentRecordNumber--;  // for 0-based
      values = new String[occurrences];
      if (!fieldModel.hasMultiValuedOptions()) {
        options = new List[1];
        options[0] = fieldModel.getValidValues(defToInWindow);
      } else options = new List[occurrences];
      // The page begins at a multiple of the occurrence count. For example, 0-based record 7 with
      // 3 occurrences gives page 2 starting at 6, so row 1 is the current record.
      int currentSetNum = currentRecordNumber / occurrences;
      int startingRecordNumber = currentSetNum * occurrences;
      for (int i = 0; i < values.length; i++) {
        // The current record uses the live value, rows past the record count are blank, and other
        // rows are read by 1-based record number.
        if (startingRecordNumber + i == currentRecordNumber) {
          values[i] = fieldModel.getValue();
          if (fieldModel.hasMultiValuedOptions()) options[i] = fieldModel.getValidValues(defToInWindow);
           // If record is beyond record count, then set it to be blank:
        } else if (startingRecordNumber + i >= numberOfRecords) {
           values[i] = "";
           if (fieldModel.hasMultiValuedOptions()) options[i] = null;
        } else {
          values[i] = fieldModel.getValueInRecord(startingRecordNumber+i+1);
          if (fieldModel.hasMultiValuedOptions()) options[i] = fieldModel.getOptionsInRecord(startingRecordNumber+i+1, defToInWindow);
        }
      }
    }
    fieldModel.setClientValidValues(options);

    fieldModel.setValues(values);
    // Get the next field position.
    int nextIndex = -1;
    String nextField = fieldModel.getNextField();

    if (nextField != null) {
      if (nextField.endsWith(".")) {
        nextField = nextField.substring(0, nextField.length()-1);
      }
      // A next field not found in the traversal map leaves index -1.
      Integer iObj = (Integer)nameToInt.get(nextField);
      if (iObj != null)
        nextIndex = iObj.intValue();
      else {
        if (logStream != null) {
          log("Unable to find fieldname: " + nextField + " in hash " + nameToInt);
        }
      }
    }
    fieldModel.setNextFieldIndex(nextIndex);
    fieldModel.setFlags();
    return (FieldModelImpl)fieldModel;
  }

  /**
   * Attaches real field names and a 1-based record position to the edits. Field indices index the
   * cached field list for the current form, and stop-field names lose their trailing dot.
   */
  private BatchedEdits translateBatchedEdits(BatchedEdits batchedEdits) {
    // This just joins up the batched edits to the real field names.
    String fieldNames[] = manager.getCachedDataViewFields(currentForm.getFormName()).getFieldNames();
    String clickedFieldName = batchedEdits.getClickedFieldName();
    String lastEditedFieldName= null;


    int realRecordPosition;
    try {
        realRecordPosition = Integer.parseInt(batchedEdits.getClickedRow()) + 1;
    } catch (Throwable t) {
        realRecordPosition = 1;
    }
    FormTraversalInfo fti = (FormTraversalInfo)formTraversalInfoHash.get(currentForm.getFormName());
    FieldEdit fieldEdits[] = batchedEdits.getFieldEdits();
    // The last edited field decides the data view used to map the row; with no edits the position
    // is 1.
    if (fieldEdits.length >0 && fieldEdits[fieldEdits.length-1] != null && fieldNames.length > 0) {
      lastEditedFieldName = fieldNames[fieldEdits[fieldEdits.length-1].getFieldIndex()];
    }
    FieldModel model = null;
    if (lastEditedFieldName != null) {
     model = currentForm.findField(lastEditedFieldName);
    }
     if (model != null) {
       String dataViewName = model.getDataViewName();
      DataViewModel dv = currentForm.getDataView(dataViewName);
      int occurrences = fti.getOccurrences(dv.getDataViewName());

      if (fti.getFormMode(dv.getDataViewName()) != 'f') {
        occurrences = 1;
           }

     if (clickedFieldName != null) {
        // a click-on-field may pass in the current client row (relative to the window):
        int relative = batchedEdits.getClientCurrentRow();
        // A client row of -1 means no row was given, so the data view's current record is used
        // instead.
        if (relative != -1) {
          realRecordPosition = relative+1;
          // Remap to a real record position.
          if (occurrences > 1) {
              // A window-relative row becomes an absolute record. For example, with 3 occurrences,
              // current record 8 and row 1 gives 2 + 2*3 = 8.
              int currentSerNo = (dv.getCurrentRecordNumber() - 1) / occurrences;
              realRecordPosition = realRecordPosition + (currentSerNo * occurrences);
          }
        } else {
          // if relative row is -1 default to dataview current record number:
           realRecordPosition = dv.getCurrentRecordNumber();
        }
     } else {
        if (occurrences > 1) {
            int currentSerNo = (dv.getCurrentRecordNumber() - 1) / occurrences;
            realRecordPosition = realRecordPosition + (currentSerNo * occurrences);
        }
     }
    } else {
      realRecordPosition = 1;
    }

    batchedEdits.setRecordPosition(realRecordPosition);
    // Map field names over if we have any...

    // there can be no fields for some forms.

    if (fieldNames.length > 0) {
        for (int i = 0; i < fieldEdits.length; i++) {
            String nm = fieldNames[fieldEdits[i].getFieldIndex()];
            if (nm.endsWith(".")) { // This a a stop field...
            nm = nm.substring(0,nm.length()-1);
            }
            fieldEdits[i].setFieldName(nm);
        }
    }

    return batchedEdits;
  }

  private String constructFieldName (FieldOrder fo) {
    String fieldDVName = fo.getFieldDataViewName();
    String fieldName = fo.getFieldName();
    if (fieldDVName == null || fieldDVName .equals("")) {
        return fieldName;
    } else {
        return ( fieldDVName + ':' + fieldName);
    }
  }


  /** 
   Creates an InputEvent object. This helper method does the
   common work in creating the InputEvent object for error
   messages.

   @param msg the error message to put in the InputEvent object
   @return the InputEvent object
   */
  private MessageBoxInputEvent manufactureErrorMessageEvent(String msg) {
  return new MessageBoxInputEvent(currentForm,msg,1);
  }

}
