package com.torrovo.nxj.mgr;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetCursor;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.datatypes.MultiValuedDataController;
import com.torrovo.nxj.mgr.datatypes.NXJControl;
import com.torrovo.nxj.mgr.datatypes.NXJService;
import com.torrovo.nxj.mgr.datatypes.NXJString;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.datatypes.NullableField;
import com.torrovo.nxj.mgr.datatypes.NullableVariable;
import com.torrovo.nxj.mgr.datatypes.Register;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.Trace;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Runtime implementation of the abstract DataView.
 */
public abstract class NXJDataView extends NXJContainer
                                          implements DataViewEventListener {

  /**
   * The <code>Form</code> containing this instance.
   */
  private NXJForm containingForm;  

  private List deferredTargetMappings = new LinkedList();
  private List candidateTargetVariables = new LinkedList();  

  private HashMap
    symbolTable = new HashMap();  
  private HashMap
    controlTable = new HashMap();  

  /**
   * The MultiValuedDataController objects configured for this instance.
   */
  private MultiValuedDataController[] multiValuedControllerList =
    new MultiValuedDataController[0];

  /**
   * The targetVariables array stores a list of all the NXJVariable objects
   * that are bound to some target such as a database column.
   */
  private NXJVariable[] targetVariableList;

  /**
   * When non-null, each row fetched by browse is checked with
   * <code>us$readersCheck()</code>.
   */
  private NXJString []readersList;

  /**
   * Number of the current record in the selected set.
   *
   * <p>The value of this field is <b>one-based</b>.</p>
   */
  private int currentRecordNum;

  /**
   * The set of rows currently selected.
   */
  private SelectedSetList rowSet = new InMemorySelectedSet();

  /**
   * Cursor for the current browse in progress, if any.
   */
  private NXJTargetCursor
    activeBrowseCursor;

  /**
   * True while our insert, update, or delete code is in progress.
   */
  private boolean
    inInsertUpdateOrDeleteMethod;

  /**
   * Connection to data 
   */

  private NXJTargetConnection targetConnection;


  /**
   * Criteria of relationships with master.
   */
  private NXJMasterRelationshipExpression[] masterRelationshipCriteria;

  /**
   * List of detailDataViews.
   */
  private NXJDataView[] detailDataViews;
  
  /**
   * True while this dv is in find mode.
   */
  private boolean
      inFindMode = true;

  /**
   * Indicates whether the dv is in OnFind event.
   * Is initialized to false when the dv is instanciated and set back
   * to false when the dv exits from OnFind event.
   */
  private boolean
      inOnFind = false;  

  /** is this dv in FIND method being populated */

  private boolean isPopulatingFind = false;

  /**
   * Kind of repeating area of the dv; 3 is a list box.
   */
  private int theRepeatingAreaKind;


  /**
   * The occurrences property.
   */
  private int
      occurrences = 1;  

  /**
   * Whether we should go into add mode on startup.
   */
  private boolean
      startInAddMode = true;

  /**
   * Whether this DV is found again automatically when it is a detail
   * of a master that is found.
   */
  private boolean autoFind;
  
  /**
   * Maximum number of records to fetch in a FIND; zero or less means
   * no limit.
   */
  private int
      findCount;
  
  /**
   * max number of client records displayed (listbox/repeating areas).
   */
  private int
      clientRecordCount;
  
  /**
   * number of records buffered in memory.
   */
  private int
      recordsInMemory;
  
  /**
   * SQL part for the optional condition.
   */
  private String
      sqlOptionalCondition;
  
  /**
   * SQL part for the Order By clause.
   */
  private String
      sqlOrderByClause;
  
  /**
   * Boolean value to specify whether to clear the dataview after adding 
   * a record
   */
  private boolean
      clearAfterAdd;

  /**
   * Whether the current operation has been rejected.
   */

  private boolean
      operationRejected;

  /**
   * Whether this is a record already saved to the database.
   */
  private boolean isStored;
  
  /**
   * Whether the current record has been modified.
   */
  private boolean isModified;
  
  /**
   * Whether a target variable of this DataView has been modified.
   */
  private boolean isTargetModified;
  
  /** 
   * Controls the menu whether the FIND menu item is enabled.
   */
  private boolean
      findAllowed = true;  

  /** 
   * Controls the menu whether the ADD menu item is enabled.
   */
  private boolean
      addAllowed = true;  

  /** 
   * Controls the menu whether the UPDATE menu item is enabled.
   */
  private boolean
      updateAllowed = true; 

  /** 
   * Controls whether Lotus updates are allowed.
   */
  private boolean
      lotusUpdateAllowed = true;   

  /** 
   * Controls the menu whether the DELETE menu item is enabled.
   */
  private boolean
      deleteAllowed = true;

  /**
   * Action recorded for the current record; empty when there is none.
   */
  private String
      recordAction = "";  

  /**
   * Whether we are in change-record mode. While true, us$setModified
   * does not save the selected set mode.
   */
  private boolean
      changingRecord = false;  

  /**
   * Whether to show trace messages for selected set changes.
   */
  private static final boolean
      trace_SelectedSet_Info = Trace.isTraceEnabled(
      (short) 33, 4);

  /**
   * Identifier for the next row added to the selected set.
   */
  private int rowIDNumber;

  /**
   * Explicit SQL where clause; when null the target connection
   * builds one.
   */
  private String
    sqlWhereClause;  

  /**
   * The bindingType property indicates the type of binding used by this
   * DataView, e.g. "connection" or "service_method".
   */
  private String
    bindingType = "connection";  

  /**
   * The beanClass property indicates the class of the Bean in which the fields
   * for the DataView are contained.
   */
  private Class
    beanClass;  

  /**
   * The dataService property indicates the NXJService to communicate with.
   */
  private NXJService dataService;  

  /**
   * The compositeMappers property contains the array of NXJBeanMapper 
   * objects assigned to this dv.
   */
  private NXJBeanMapper[] compositeMappers;  

  /**
   * The currently set data object(s) used for issuing selected set
   * operations.
   */
  private Object[] targetObject;
  private boolean inBeforeFind;

  /**
   * The indices of the in-memory rows corresponding to the rows in the
   * selected set (rowSet).
   */
  private ArrayList rowIndexMap = new ArrayList();  

  /**
   * The next index to use for an in-memory row.
   */
  private int nextRowIndex = 0;
  
  /**
   * The CLEAR_TO_FIND command.
   */
  public final NXJCommand CLEAR_TO_FIND = new CLEAR_TO_FIND_Command();
  
  /**
   * The FIND command.
   */
  public final NXJCommand FIND = new FIND_Command();

  /**
   * The CLOSE command.  
   */
  public final NXJCommand close = new NXJCommand("CLOSE", this, 3, true, 1) {

    {
      // The instance initializer registers the command with its dataview as soon as it is created.
      NXJDataView.this.us$addCommand(this);
    }

    public void run() throws Exception {
      NXJDataView.this.getContainingForm().containingSession.queueCommand("PREVIOUS_FORM");
    }
    
    // Closing is permitted for every user, regardless of the other command permissions.
    boolean us$isCommandAllowedForUser() {
      return true;
    }
  };


  /**
   * The SOA (Service Oriented Architecture) implementation of the row id.
   */
  public
  final class SOARowId implements NXJTargetRowIdentifier, Serializable {
    private SOARowId(Object bean) {
      this.bean = bean;
    }

    public Object getBean() {
      return bean;
    }
    private Object bean;
  }


  private NXJVariable 
  findTargetVariable(Map variables, String name) {
    NXJVariable variable = (NXJVariable) variables.get(name);
    if(variable == null) {
      if (trace_CODE_SECTION_INFO) {
        Trace.trace((short) 24, 4, 
                    "NXJDataView.findTargetVariable: \tnot found:" + name);
      }
      return null;
    }
    return variable;
  }

  public final NullableVariable us$findVariable(String normalizedVariableName) {
    return findSymbol(normalizedVariableName);
  }

  public final NullableVariable us$findVariableEx(String normalizedVariableName) {
    NullableVariable v = findSymbol(normalizedVariableName);
    // If the name is not found as given, it is looked up again qualified by this container's name,
    // as "container:name".
    if(v == null) {
        v = findSymbol(getQualifiedContainerName()
                       + ":" + normalizedVariableName);
    }
    return v;
  }

  /**
   * Get the defined Fields.
   */
  public final Iterator us$getFieldIterator()
  {
    return new FieldIterator(symbolTable);
  }
  public final FieldIterator getFieldIterator()
  {
    return (FieldIterator) us$getFieldIterator();
  }
  /**
   * Get all defined Fields and Local Variables.
   */
  public final Iterator us$getVariableIterator()
  {
    return symbolTable.entrySet().iterator();
  }

  /**
   * A linear search over controls by name. us$getControl looks up the same table by key.
   */
  final NXJControl us$findControl(String normalizedControlName) {
    for (Iterator i = us$getControlIterator(); i.hasNext();) {
      NXJControl control = (NXJControl) i.next();
      if (control.getName().equals(normalizedControlName))
        return control;
    }
    return null;
  }
  public NXJControl us$getControl(String normalizedControlName) {
    return (NXJControl) controlTable.get(normalizedControlName);
  }

  public final Iterator us$getControlIterator() {
    return controlTable.values().iterator();
  }
  public final Iterator getControlIterator() {
    return us$getControlIterator();
  }

  // Only checks the variable type; unqualified entries are not stored.
  public void us$addSymbolTableEntry(NullableVariable var) {
    // Only the type is checked. Unqualified entries never reach the symbol table, which is filled
    // only through us$addQualifiedSymbolTableEntry.
    if (!(var instanceof NXJVariable))
      throw new IllegalArgumentException();
  }

  protected void us$addQualifiedSymbolTableEntry(NullableVariable var) {
    if (!(var instanceof NXJVariable))
      throw new IllegalArgumentException();
    symbolTable.put(var.getQualifiedName(), var);
  }
  protected void us$addTargetMapping(String fit, String target) {
    deferredTargetMappings.add(new NameValuePair(fit, target));
  }

  public final void us$addCandidateTargetVariable(NXJVariable v) {
    candidateTargetVariables.add(v);
  }

  public final void us$removeCandidateTargetVariable(NXJVariable v) {
    candidateTargetVariables.remove(v);
  }
  
  /**
   * For Composite Mapping allow manually adding an object to be mapped.
   * @param proxyClassName - the name of the class (String) to be added;
   * @param isService (boolean) - a flag to be set if the proxy is a service,
   * otherwise its a bean.
   */
  public void us$addProxyObject(String proxyClassName, boolean isService){
    us$addProxyObject(this.getClass(), proxyClassName, isService);
  }
  
  public void us$addSymbolTableEntry(NXJDataView view) {
  }
  
  /**
   * Find the command object for the given dot-separated name.  The last
   * part is the command name, the parts before it are passed as packages.
   * @param command the command to find
   * @return the command object found by us$internalFindCommand
   */
  NXJCommand us$findCommand(String command) {
    List packagesList = new ArrayList();
    String beanName = null;
    
    // For "a.b.Cmd" the packages are ["a","b"] and the command is "Cmd". Empty tokens are skipped
    // by StringTokenizer. A command with no tokens leaves beanName null and fails at toUpperCase.
    StringTokenizer stok = new StringTokenizer(command, ".");
    while (stok.hasMoreTokens()) {
      
      String nextTok = stok.nextToken();
      if (beanName != null) {
        packagesList.add(beanName);
      }
      beanName = nextTok;
    }
    
    String[] packages = (String[]) packagesList.toArray(new String[packagesList.size()]);
    // The name is upper-cased with spaces turned to underscores. The only exception is names
    // beginning "COMPLETE_ACTIVITY_", whose text after 18 characters keeps its original case
    // behind the fixed prefix "Complete Activity ".
    String itemName = beanName.toUpperCase().replace(' ', '_');
    if (itemName.startsWith("COMPLETE_ACTIVITY_")) {
      itemName = "Complete Activity " + beanName.substring(18);
    }
    return us$internalFindCommand(packages, itemName);
  }

  public final boolean isStartInAddMode() {
    return startInAddMode;
  }

  public final void setStartInAddMode(boolean startInAddMode) {
    this.startInAddMode = startInAddMode;
  }

  public final boolean isAutoFind() {
    return autoFind;
  }

  public final void setAutoFind(boolean autoFind) {
    this.autoFind = autoFind;
  }

  public final boolean isClearAfterAdd() {
    return clearAfterAdd;
  }

  public final void setClearAfterAdd(boolean clearAfterAdd) {
    this.clearAfterAdd = clearAfterAdd;
  }

  public final boolean isFindAllowed() {
    return findAllowed;
  }

  public final boolean setFindAllowed(boolean findAllowed) {
    this.findAllowed = findAllowed;
    return findAllowed;
  }

  public final boolean isAddAllowed() {
    return addAllowed;
  }

  public final boolean setAddAllowed(boolean addAllowed) {
    this.addAllowed = addAllowed;
    return addAllowed;
  }

  public final boolean isUpdateAllowed() {
    return updateAllowed;
  }

  public final boolean us$isLotusUpdateAllowed() {
    return lotusUpdateAllowed;
  }

  public final boolean us$setLotusUpdateAllowed(boolean lotusUpdateAllowed) {
    this.lotusUpdateAllowed = lotusUpdateAllowed;
    return lotusUpdateAllowed;
  }

  public final boolean setUpdateAllowed(boolean updateAllowed) {
    this.updateAllowed = updateAllowed;
    return updateAllowed;
  }

  /**
   * Set the target objects of the dataview.  Unless called from
   * beforeFind, CLEAR_TO_FIND and FIND are then run on the dataview and
   * on its auto-find details.
   *
   * @param newTargetObject the new target objects to use
   */
  public final void setTargetObject(Object newTargetObject[])
    throws NXJScriptException, NXJManagerException
  {
    if (newTargetObject == null)
      throw new NXJManagerException(
                ManagerMsg.getMessage(
                    containingForm.getSession().us$getLocale(),
                                      "NULL_SELSET_VALUE"));
    Class valueClass;


    // Every element must be a non-null instance of beanClass. A null element fails on getClass
    // with a NullPointerException, not the manager message.
    for (int i = 0; i < newTargetObject.length; i++) {
      valueClass = newTargetObject[i].getClass();
      if (!beanClass.isAssignableFrom(valueClass)) {
        throw new NXJManagerException(
          ManagerMsg.getMessage(
                  containingForm.getSession().us$getLocale(),
                  "BAD_SELSET_VALUE",
                  new Object[] {beanClass.getName(),
                                valueClass.getName()}));
      }
    }

    // oldCount is -1 when no target objects were set before.
    int oldCount = targetObject == null ? -1 :
      targetObject.length;
    targetObject = newTargetObject;
    // When called from beforeFind the objects are only stored. Running FIND from inside FIND
    // processing would start it again.
    if (!inBeforeFind) {
      NXJSession session = containingForm.getSession();
      try {
        CLEAR_TO_FIND.run();
        FIND.run();
        // Do the same to its details
        NXJDataView[] details = detailDataViews;
        if (details != null) {
          // Only details with autoFind set are cleared and found again. The others keep their
          // current state.
          for (int i = 0; i < details.length; i++) {
            if (details[i].isAutoFind()) {
              details[i].CLEAR_TO_FIND.run();
              details[i].FIND.run();
            }
          }
        }
      } catch (Exception e) {
        throw new NXJManagerException(
                            session.getStatus(), e.getMessage(), e, 
                                                      session.getClientLocale());
      }
    }
  
  }
  public final boolean isDeleteAllowed() {
    return deleteAllowed;
  }

  public final boolean setDeleteAllowed(boolean deleteAllowed) {
    this.deleteAllowed = deleteAllowed;
    return deleteAllowed;
  }

  boolean us$isMaster() {
    // A dataview counts as a master whenever a detail array is set, even an empty one.
    return detailDataViews != null;
  }

  public final boolean isInFindMode() {
    return inFindMode;
  }

  public final boolean isInOnFind() {
    return inOnFind;
  }

  public final boolean isPopulatingFind() {
    return isPopulatingFind;
  }

  final boolean us$isBrowseComplete() {
    return activeBrowseCursor == null;
  }

  public final int getFindCount() {
    return findCount;
  }

  public final void setFindCount(int findCount) {
    this.findCount = findCount;
  }

  public final int getClientRecordCount() {
    int ccount = clientRecordCount;
    // The stored count is used only for a list box repeating area and only when it is positive.
    // Otherwise findCount is returned, or 0 when findCount is negative. For example,
    // clientRecordCount 10 without a list box and findCount 25 gives 25.
    ccount = (ccount <= 0 || !us$hasListboxRepeatingArea() ? (findCount >= 0 ? findCount : 0) : ccount);
    return ccount;
  }

  public final void setClientRecordCount(int clientRecordCount) {
    this.clientRecordCount = clientRecordCount;
  }

  public final int getRecordsInMemory() {
    return recordsInMemory;
  }

  public final void setRecordsInMemory(int recordsInMemory) {
    this.recordsInMemory = recordsInMemory;
  }

  boolean us$hasListboxRepeatingArea() {
    return theRepeatingAreaKind == 3;
  }

  final void us$setRepeatingAreaKind(int kind) {
    this.theRepeatingAreaKind = kind;
  }

  public final int getOccurrences() {
    return occurrences;
  }

  final void us$setOccurrences(int occurrences) {
    this.occurrences = occurrences;
  }

  private boolean isNew() {
    return !isStored;
  }
  
  private boolean isModified() {
    // A dataview that is not itself a blob counts as modified when the form's blob dataview is
    // modified and not in find mode.
    if (!isModified && !(this instanceof NXJBlob)) {
      NXJForm form = getContainingForm();
       NXJBlob blob = form.us$getNXJBlobDV();
       if (blob != null && !blob.isInFindMode()) {
          return blob.us$isModified();
       }
    }
    return isModified;
  }

  boolean us$isModified() {
    return isModified();
  }
  
  private boolean isPublicInstanceMethod(Method m) {
    int mod = m.getModifiers();
    return Modifier.isPublic(mod) && !Modifier.isStatic(mod);
  }

  /**
   * Marks this dataview as modified and, unless a record change is in
   * progress, saves the selected set mode.
   */
  public void us$setModified() {
    isModified = true;
    // During a record change the selected set mode is not saved, so moving between records does
    // not mark the set as edited.
    if (!changingRecord) {
      us$saveSelstMode(1);
    }
  }

   public void us$setTargetModified() {  
       isTargetModified = true;
   }




  
  /**
   * Returns sql condition.
   */
  public final String getSqlOptionalCondition() {
    return sqlOptionalCondition;
  }

  private void setArrayPropertyForCurrentRow(String property, Object[] value)
    throws NXJManagerException {
    // currentRecordNum is one-based, so record 1 is at index 0. This applies only to SOA bindings,
    // where each row identifier holds its bean.
    Row r = (Row) rowSet.get(currentRecordNum - 1);  
    Object bean = ((NXJDataView.SOARowId) r.getRowIdentifier()).getBean();
    
    Class componentType = getCompositePropertyType(property).getComponentType();
    Object toSet = null;
    // A non-array property receives the first value, or null when the array is empty.
    if (componentType == null) {
      // not an array
      toSet = value.length == 0? null : value[0];
    } else {
      toSet = value;
    }
    NXJBeanMapper.setBeanProperty(property, bean, toSet, compositeMappers);
  }

  /**
  *
  * Sets a SQL "where" condition for the dataview.
  *
  * @param sqlOptionalCondition Optional condition to append
  */
  public final void setSqlOptionalCondition(String sqlOptionalCondition) {
    this.sqlOptionalCondition = sqlOptionalCondition;
  }
  
  /**
   * Returns Order By Clause.
   */
  public final String getSqlOrderByClause() {
    return sqlOrderByClause;
  }

  /**
   * 
   * Sets an "ORDER BY" clause to the dataview.
   *
   * @param sqlOrderByClause Order By Clause
   */
  public final void setSqlOrderByClause(String sqlOrderByClause) {
    this.sqlOrderByClause = sqlOrderByClause;
  }

  /**
   *
   * Gets the SQL "where" condition for the dataview
   *
   * @return String where condition for the dataview
   */
  public final String getSqlWhereClause() {
      // An explicit where clause overrides the one the connection builds from the master criteria
      // and the optional condition.
      return sqlWhereClause != null ?
          sqlWhereClause : targetConnection.getSqlWhereClause(masterRelationshipCriteria,
                                                              getSqlOptionalCondition());
  }

  /**
   * 
   * Returns the meta character used in generating search criteria for QBE.
   */
  private char getMetaCharacter() {
    return '-';
  }
  
  /**
   * Builds a QBE condition from user text. "A-M" gives col > 'A%' AND col < 'M%'. "-M" gives only
   * the upper bound, but it still starts with " AND ". "Smi" gives col LIKE 'Smi%'. Single quotes
   * are doubled inside the literal.
   */
  private String parseSearchRange(String columnName, String searchCriteria) {
    StringBuffer sqlString = new StringBuffer();
    int index = -1;
    index = searchCriteria.indexOf(getMetaCharacter());
    // Only the first '-' splits the range. Anything after it, including more dashes, becomes the
    // high value.
    if (index != -1) {
      // Value separated by a meta character. First determine the
      // lower and upper values.
      String lowValue = searchCriteria.substring(0, index);
      String highValue = searchCriteria.substring(index + 1);

      // Append the low value next
      if (!lowValue.equals("")) {
        sqlString.append(columnName);
        sqlString.append(" > '");
        sqlString.append(lowValue.replace("'", "''"));
        sqlString.append("%'");
      }

      // Append the high value next
      if (!highValue.equals("")) {
        sqlString.append(" AND ");
        sqlString.append(columnName);
        sqlString.append(" < '");
        sqlString.append(highValue.replace("'", "''"));
        sqlString.append("%'");
      }
    } else {
      sqlString.append(columnName);
      sqlString.append(" LIKE '");
      sqlString.append(searchCriteria.replace("'", "''"));
      sqlString.append("%'");
    }
    return sqlString.toString();
  }

  public final boolean us$isOperationRejected() {
    return operationRejected;
  }

  public final void us$setOperationRejected(boolean operationRejected) {
    this.operationRejected = operationRejected;
  }

  /**
   * Rejecting with this method is not allowed while insert, update or delete code runs.
   * rejectRecord has no such check.
   */
  public final void rejectOperation() {
    if (inInsertUpdateOrDeleteMethod) {
      throw new IllegalStateException();
    }
    us$setOperationRejected(true);
  }

  public final void rejectRecord() {
    us$setOperationRejected(true);
  }

  /**
   * Go from DML/record mode to Find mode.
   *
   * @param reset_find whether to assign the clear-find expressions
   *                   instead of only clearing the search ranges
   */
  private void setFindMode(boolean reset_find) {
    // The cursor field is cleared before close, so a failing close cannot leave a closed cursor
    // looking active. Close errors are traced and then ignored.
    NXJTargetCursor browseCursor = activeBrowseCursor;
    if (browseCursor != null) {
      activeBrowseCursor = null;
      try {
        browseCursor.close();  // release any database resources associated with cursor
      } catch (NXJDataConnectionException dataConnectionException) {
        Trace.trace ((short) 23, 2,
                      "NXJDataView.setFindMode: ignoring ex from browseCursor.close()",
                      dataConnectionException);
        // but continue...
      }
    }
    // With no connection or service bound there is nothing to clear. The method returns with the
    // selected set and mode left as they were.
    if ("connection".equals(bindingType)) {
      if (targetConnection == null) {
        return;
      }
    }
    else if ("service_method".equals(bindingType)) {
      if (dataService == null) {
        return;
      }
    }

    for (int i = 0, endi = multiValuedControllerList.length; i < endi; i++) {
      if (multiValuedControllerList[i] instanceof NXJVariable) {
        ((NXJVariable) multiValuedControllerList[i]).clearValue();
      }
    }
    for (Iterator i = symbolTable.values().iterator(); i.hasNext();) {
      NXJVariable variable = (NXJVariable) i.next();
      // Non-target findable fields are reset here. Target variables are handled after the selected
      // set is cleared.
      if (!variable.us$isTarget()) {
        if(variable instanceof NullableField &&
           ((NullableField) variable).getFindable()) {
          if (reset_find) {
            try {
              variable.assignClearFindExpression();
            } catch (Exception e) {
              containingForm.getSession().us$reportSystemError(e);
            }
          } else {
            variable.clearSearchRanges();
          }
        }
      }
    }
    if (trace_SelectedSet_Info) {
      Trace.trace((short) 33, 4, "NXJDataView.setFindMode: dv '" + getDataViewName() +
                  "' selected set: clearing (for clear-to-find)");
    }
    rowSet.clear();   // empty selected set

    // Row identifiers restart at zero because the selected set is now empty.
    rowIDNumber = 0;   // restart count since empty selected set
    
    us$saveSelstMode(4);
    NXJVariable[] variables = targetVariableList;
    Register[] values = new Register[variables.length];
    for (int i = 0; i < variables.length; i++) {
      NXJVariable variable = (NXJVariable) variables[i];
      if (reset_find) {
        try {
          variable.assignClearFindExpression();
        } catch (Exception e) {
          containingForm.getSession().us$reportSystemError(e);
        }
      } else {
        variable.clearSearchRanges();
      }
      if (variable instanceof NullableField)  {
        ((NullableField) variable).us$setVisualChanged();
      }   
    }
    // One-based record number, reset to the first position for the next find.
    currentRecordNum = 1;
    recordAction = "";
    inFindMode = true;
    // Details of a master are told that it has no current record.
    propagateMasterNoRecord();
  }

  private void propagateMasterNoRecord() {
    NXJDataView[] dvDetails = detailDataViews;
    if (dvDetails == null) return;   // not a master
    for (int i = 0; i < dvDetails.length; i++) {
    dvDetails[i].handleMasterNoRecord();
    }
  }

  /**
   * Event method for CLEAR_TO_FIND; does nothing by default.
   */
  public void onClearToFind() throws Exception {
  }

  /**
   * Event method run by browse for each fetched row; the row is dropped
   * from the selected set if the operation is rejected.  Does nothing
   * by default.
   */
  public void onFind() throws Exception {
  }

  /**
   * Event method run before FIND; does nothing by default.
   */
  public void beforeFind() throws Exception {
  }

  /**
   * Event method run after FIND; does nothing by default.
   */
  public void afterFind() throws Exception {
  }

  /**
   * Fetches rows from the active browse cursor into the selected set,
   * running onFind for each row and dropping the rows it rejects.
   * The number of rows is limited by findCount, rounded up to whole
   * client pages, unless findCount is zero or less or the binding
   * type is not "connection".
   */
  private void browse() {
    NXJForm form = containingForm;
    NXJSession session = form.getSession();
    NXJTargetCursor browseCursor = activeBrowseCursor;
    int rcount = findCount;
    if (rcount > 0) {
      int serverFetch = getClientRecordCount();
      // findCount is rounded up to a whole number of client pages, so with findCount 25 and a
      // client record count of 10, mod is 5 and rcount becomes 30.
      int mod = rcount % serverFetch;
      if (mod != 0) {
        rcount += (serverFetch - mod);
      }
    }

    boolean unlimitedRecordFetch = rcount <= 0;
    boolean hasNextRow = false;
    SelectedSetList selectedRows = rowSet;
    NXJString[] readersEntry = readersList;
    // Only the "connection" binding uses findCount. Other bindings always fetch until the cursor
    // is exhausted.
    if (!"connection".equals(bindingType)) {
      unlimitedRecordFetch = true;
    }
    // Recounted from zero as rows are kept, so when the browse ends it equals the number of rows
    // in the selected set.
    currentRecordNum = 0;

    boolean exitScan = false;
    // rcount is only decremented while the fetch is limited. Every skipped or rejected row adds
    // one back, so only rows kept in the selected set count toward the limit.
    while (!exitScan && (unlimitedRecordFetch || (--rcount >= 0))) {
      try {
        hasNextRow = browseCursor.hasNextRow();
        if (!hasNextRow) { // whole set done
          // The cursor field is cleared before close, so us$isBrowseComplete reports true even if
          // close throws.
          activeBrowseCursor = null;
          browseCursor.close();
          exitScan = true;
        } else {
          Row newRow = new Row(multiValuedControllerList, rowIDNumber++);
          NXJTargetRowIdentifier rowID = browseCursor.fetchNextRow();
          if (readersEntry != null) {
            if (!us$readersCheck()) {
              // security violation: skip this row, try the next one
              rcount++;
              continue;
            }
          }
          newRow.setRowIdentifier(rowID);
          if (trace_SelectedSet_Info) {
            Trace.trace((short) 33, 4,
                        "NXJDataView.browse: dv '" + getDataViewName() + "' selected set: adding row " +
                        rowSet.size() + " (for browse)");
          }
          rowSet.add(newRow);
          currentRecordNum++;
          rowIndexMap.add(new Integer(nextRowIndex++));

          // The flag is true only while target values are copied into the new row. Code run during
          // that copy can use isPopulatingFind to tell a find population apart from a user edit.
          isPopulatingFind = true;
          us$saveTargetVariablesToSelectedSet(newRow); 
          isPopulatingFind = false;

          boolean rollbackBrowseAdd = true;
          try {
            if (trace_CODE_SECTION_INFO) {
              traceCodeSectionBegin(form, "onFind");
            }
            // The flag is cleared before each onFind so that a rejection left over from an earlier
            // row or operation is not applied to this one.
            us$setOperationRejected(false);  
            inOnFind = true;
            us$getComputedValueForNonTargetFields(false);
            onFind();  
            inOnFind = false;
            // A row is kept only when onFind finishes without rejecting it. If onFind throws, the
            // row is still dropped when a rejection was recorded before the exception.
            rollbackBrowseAdd = us$isOperationRejected();
            if (trace_CODE_SECTION_INFO) {
              traceCodeSectionEnd(form, "onFind", rollbackBrowseAdd);
            }
          } catch (Exception e) {
            rollbackBrowseAdd = us$isOperationRejected();
            NXJDataViewScriptException ae =
              new NXJDataViewScriptException(this, "ON FIND", e,
                                              session.getClientLocale());
            if (trace_CODE_SECTION_INFO) {
              traceCodeSectionEnd(form, "onFind", ae);
            }
            session.us$reportSystemError(ae);
          }
          
          // These steps undo the add in reverse. Removing the last row, its index map entry and
          // the record count keeps rowSet, rowIndexMap and currentRecordNum in step. Incrementing
          // rcount returns the slot to the fetch limit.
          if (rollbackBrowseAdd) {
            rowSet.removeLast();
            rowIndexMap.remove(rowIndexMap.size() - 1);
            currentRecordNum--;
            rcount++;
            if (trace_SelectedSet_Info) {
              Trace.trace((short) 33, 4,
                          "NXJDataView.browse: dv '" + getDataViewName() + 
                          "' selected set: browse-add rejected");
            }
            continue;
          }

          // Non-target values are saved only after onFind accepts the row, so values computed by
          // onFind are stored with it.
          us$saveNonTargetVariablesToSelectedSet(newRow);

        }
      } catch (NXJDataConnectionException execEx) {
        NXJDataViewTargetException dvEx =
          NXJDataViewTargetException.create(this, "FETCH", execEx);
        Trace.trace((short) 23, 1,
                    "NXJDataView.browse: FIND hit exception", dvEx);     
        session.us$reportSystemError(dvEx);
        // A fetch error ends the browse. Rows already added stay in the selected set.
        exitScan = true;
        // Close the cursor to release its resources.
        activeBrowseCursor = null;
        try {
          browseCursor.close();
        } catch (NXJDataConnectionException e2) {
          Trace.trace(
              (short) 23,
              2,
              "NXJDataView.browse: ignoring ex from closing errored cursor",
              e2);
          // continue
        }
        break;
      } catch (RuntimeException e) {
        NXJManagerRuntimeException reportEx = 
          new NXJManagerRuntimeException("NXJDataView.browse: Error adding new Row: ", e);
        Trace.trace((short) 23, 1,
                    "NXJDataView.browse: Error adding new Row",
                    reportEx);     
        session.us$reportSystemError(reportEx);
        // Any runtime error while adding a row ends the browse the same way a fetch error does.
        // The error is reported, not rethrown.
        exitScan = true;
        // Close the cursor to release its resources.
        activeBrowseCursor = null;
        try {
          browseCursor.close();
        } catch (NXJDataConnectionException e2) {
          Trace.trace(
              (short) 23,
              2,
              "NXJDataView.browse: ignoring ex from closing errored cursor",
              e2);
          // continue
        }
        break;
      }
    }
  }
}
