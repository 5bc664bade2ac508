package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnection;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJMasterRelationshipMethod;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetCursor;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.datatypes.MultiValuedData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedDataController;
import com.torrovo.nxj.mgr.datatypes.NXJColumnSortCriteria;
import com.torrovo.nxj.mgr.datatypes.NXJPortableColumnSearchCriteria;
import com.torrovo.nxj.mgr.datatypes.NXJService;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.datatypes.NullableVariable;
import com.torrovo.util.Trace;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * The NXJDataView class represents a NXJ data view definition at runtime 
 * and implements associated data manipulation methods.
 *
 */

public abstract class NXJDataView extends NXJContainer implements DataViewEventListener {

  /**
   * The form containing this data view.
   */
  private NXJForm containingForm;

  /**
   * The name of the data view.
   */
  private final String dataSetName; 

  /**
   * The qualified name of the data view.
   */ 
  private final String qualifiedDataViewName;
  
  /**
   * The database connection name
   */
  private String connectionName;

  /**
   * The name of the target table
   */ 
  private String targetTableName;
  
  /**
   * The HashMap "symbol table" used to perform fast lookups 
   * when identifying variables
   */  
  private HashMap symbolTable = new HashMap();
  
  /**
   * The list of MultiValue variables declared in this Data View.
   */
  private MultiValuedDataController[] multiValuedControllerList = new MultiValuedDataController[0];

  /**
   * The list of Target variables declared in this Data View.
   */
  private NXJVariable[] targetVariableList;
  
  /**
   * The current record number, counted from 1.
   */
  private int currentRecordNum;

  /**
   * The list of variables, SOA Row Id's, and (indirectly) SOA beans.  
   */
  private SelectedSetList rowSet = new InMemorySelectedSet();
    
  /**
   * Our database connection, if bindingType = "connection"
   */
  private NXJTargetConnection targetConnection;
  
  /**
   * The data connection, created on first use.
   */
  private NXJDataConnection dataConnection;
  
  /**
   * A reference to this data view's master data view object, if it has one.
   */
  private NXJDataView masterDataView;

  /**
   * The name of the master data view's relationship method.
   */
  private String masterRelationshipName;

  /**
   * The master data view's relationship method.
   */
  private NXJMasterRelationshipMethod masterRelationshipMethod;

  /**
   * The list of translated relationship expressions.
   */
  private NXJMasterRelationshipExpression[] masterRelationshipCriteria;
  
  /**
   * The list of translated relationship add expressions.
   */
  private NXJMasterAddExpression[] masterRelationshipAddExpr;
  
  /**
   * The flag indicating if masters cascade updates to this data view.
   */
  private boolean cascadeUpdates;

  /**
   * The flag indicating if masters cascade deletes to this data view.
   */
  private boolean cascadeDeletes;

  /**
   * The flag indicating if this Data View is a batch update destination.
   */
  private boolean isBatchUpdate;

  /**
   * The list of details that have this Data View as their master.
   */
  private NXJDataView[] detailDataViews;

  /**
   * The flag indicating if this data view is in find or add mode.
   */
  private boolean inFindMode = true;

  /**
   * The flag indicating if this data view should start in add mode.
   */
  private boolean startInAddMode = true;

  /**
   * The flag indicating if this data view should auto find when started
   * in find mode.
   */
  private boolean autoFind;
  
  /**
   * The number of records to keep in memory; set to 0 when the bean class
   * is not Serializable.
   */
  private int recordsInMemory;

  /**
   * The optional SQL condition.
   */
  private String sqlOptionalCondition;	
	
  /** 
   * Set to true before start() runs CLEAR_TO_ADD itself, marking that
   * clear-to-add as internal.
   */
  private boolean isClearToAddInternal = false;
  
  /**
   * Cached trace flag value.
   */
  private static final boolean trace_SelectedSet_Info = Trace.isTraceEnabled((short) 33, 4);

  /**
   * The "where" clause of the last SQL query produced if this dv is bound to
   * a relational database.
   */
  private String sqlWhereClause;
	
  /**
   * The binding type: connection | service_method | property
   */
  private String bindingType = "connection";
  
  /**
   * The bean class name for bindings other than services.
   */
  private String bindingClass;
  
  /** 
   * For service bindings, the service class name.
   */ 
  private String bindingService;
  
  /**
   * The outer binding name.
   */
  private String bindingOuter;
  
  /**
   * Name of the property if (bindingType = "property").
   */
  private String bindingProperty;
  
  /**
   * Class of the javabean 
   */
  private Class beanClass;

  /**
   * Instance of SOA service, if any, otherwise null
   */
  private NXJService dataService;
  
  /**
   * Methods for the data service.
   */
  private Method closeMethod, deleteMethod, findMethod, newFindMethod, insertMethod, refreshRowMethod, updateMethod;
  
  /**
   * The array of bean mappers generated from this data view's variable bindings.
   */
  private NXJBeanMapper[] beanMappers;
  
  /**
   * A larger array of bean mappers, including all the inherited variable bindings. 
   */
  private NXJBeanMapper[] compositeMappers;
  
  /**
   * The array of beans.
   */
  private Object[] targetObject;
  
  /**
   * The row indices used to build the XPath of the current row.
   */
  private ArrayList rowIndexMap = new ArrayList();

  public final NXJCommand CLEAR_TO_FIND = new CLEAR_TO_FIND_Command();
  public final NXJCommand FIND = new FIND_Command();
  public final NXJCommand CLEAR_TO_ADD = new CLEAR_TO_ADD_Command();

  /**
   * Row identifier wrapping the bean of a service row.
   */
  public final class SOARowId implements NXJTargetRowIdentifier, Serializable {
    private Object bean;
    private SOARowId(Object b) { bean = b; }

    /**
     * Called by our nested class to access the bean we're bound to.
     */
    public Object getBean() { return bean; }
  }

  /**
   * NXJTargetCursor over an array of beans returned by a service find or
   * selected from the target objects.
   */
    public final class SOACursor implements NXJTargetCursor {

	/**
	 * The flattened bean array.
	 */
	private Object[] beans;
	
	/**
	 * The current row being fetched.
	 */
	private int currentRow;

	/**
	 * Constructor does nothing but save the result array.
	 */
	private SOACursor(Object[] beans) {
	    this.beans = beans;
	    currentRow = -1;
	}

	/**
	 * Tell whether there are more rows to fetch.
	 */
	public boolean hasNextRow() throws NXJDataConnectionException {
	    // Rows are available while currentRow is below the last index. For 3 beans, rows 0, 1 and
	    // 2 are fetched, and then this returns false. Once the cursor is closed or given a null
	    // array, it never has rows.
	    return beans != null && currentRow < beans.length - 1;
	}

	/**
	 * Fetches the next bean and copies its properties to the mapped variables.
	 */
	public NXJTargetRowIdentifier fetchNextRow() throws NXJDataConnectionException {
	    // The index is incremented before use because currentRow starts at -1. Calling this
	    // without checking hasNextRow throws an index exception.
	    Object o = beans[++currentRow];
	    // The bean's properties are copied into the variables as each row is fetched, not when the
	    // cursor is built.
	    NXJBeanMapper.copyBeanToVariables(o, beanMappers);
	    return new SOARowId(o);
	}
			   
	/**
	 * Releases the result array.
	 */
	public void close() throws NXJDataConnectionException{
	    beans = null;
	}
    }

    /**
     * Looks up a variable by name in the symbol table.
     */
    private NullableVariable findSymbol(String symbolToFind)
    {
	if (trace_CODE_SECTION_INFO) {
	    Trace.trace((short) 24, 8,
			"NXJDataView.findSymbol: Lookup:" + symbolToFind);
	}
	
	NullableVariable nv = (NullableVariable) symbolTable.get(symbolToFind);
	if (nv == null) {
	    if (trace_CODE_SECTION_INFO) {
		Trace.trace(
			(short) 24, 4,
			"NXJDataView.findSymbol: \tnot found:" + symbolToFind);
	    }
	    return null;
	} else {
	    return nv;
	}
    }

    /**
     * Method to go find the class that has been specified by this data view binding.
     */
    private void findBeanClassAndServiceObject() throws NXJManagerException {
	
	// Get the runtime's class loader
	ClassLoader cl = this.getClass().getClassLoader();
	String cname = null;
	try {
	    if ("service_method".equals(bindingType)) {
		final Class[] SOA_FIND_PARAM_TYPES = { new NXJPortableColumnSearchCriteria[0].getClass(), new NXJColumnSortCriteria[0].getClass() };
		final Class[] SOA_FIND_EXTENDED_PARAM_TYPES = { new NXJPortableColumnSearchCriteria[0].getClass(), new NXJColumnSortCriteria[0].getClass(), String.class };
		// Both backslashes and slashes become package dots, so "a/b\\C" loads class "a.b.C".
		cname = bindingService.replace('\\', '.').replace('/', '.');
		
		// Tack off the leading * in anonymous service class
		if (cname.charAt(0) == '*') {
		    cname = cname.substring(1);
		}
		Class serviceClass = cl.loadClass(cname);
		
		/*
		 * A service class missing any of the required methods leaves the
		 * dataService reference as null.
		 */
		try {
		    NoSuchMethodException evenOlderException = null;
		    closeMethod = serviceClass.getMethod("close");
		    deleteMethod = serviceClass.getMethod("delete", String.class);

		    // Either form of find is accepted.
		    try { 
			findMethod = serviceClass.getMethod("find", SOA_FIND_PARAM_TYPES); 
		    } catch (NoSuchMethodException ex) {
			evenOlderException = ex;
		    }
		    
		    try { 
			newFindMethod = serviceClass.getMethod("find", SOA_FIND_EXTENDED_PARAM_TYPES);
		    } catch (NoSuchMethodException exx) {
			evenOlderException = exx;
		    }
		    
		    if (findMethod == null && newFindMethod == null) {
			// This is reached only when both lookups failed, so evenOlderException holds the
			// failure of the extended three-argument find, the second one tried. It goes to the
			// outer handler, which leaves dataService null and returns without an error.
			throw evenOlderException;
		    }
			
		    insertMethod = serviceClass.getMethod("insert", 
							  String.class, 
							  Object.class);
		    
		    updateMethod = serviceClass.getMethod("update", 
							  String.class,
							  Object.class);
		    
		    refreshRowMethod = serviceClass.getMethod("refreshRow", 
							      String.class, 
							      boolean.class);
		    
		    // The bean class is the component type of find's return type, or the return type itself.
		    Class objectClass = (newFindMethod == null) ? findMethod.getReturnType() : newFindMethod.getReturnType();
		    Class arrayComponentType = objectClass.getComponentType();
		    beanClass = arrayComponentType == null ? objectClass : arrayComponentType;
		    
		    // Now create the composite mappers
		    compositeMappers = NXJBeanMapper.createCompositeMappers(beanClass);

                    // The service is only used if all of its methods are public instance methods
                    if (isPublicInstanceMethod(closeMethod) && 
                        isPublicInstanceMethod(deleteMethod) && 
                        (
                           (findMethod != null && isPublicInstanceMethod(findMethod)) ||
                           (newFindMethod != null && isPublicInstanceMethod(newFindMethod))
                        ) && 
                        isPublicInstanceMethod(insertMethod) &&  
                        isPublicInstanceMethod(updateMethod) && 
                        isPublicInstanceMethod(refreshRowMethod) &&  
                        insertMethod.getReturnType() != null && 
                        refreshRowMethod.getReturnType() != null) {
	    		    
		        if (trace_SelectedSet_Info) {
			    Trace.trace((short) 33, 4,
				        "NXJDataView.findBeanClassAndServiceObject: dv '" +
				        getDataViewName() + "' identified data service");
		        }
		        // The service is instantiated only when every required method is a public instance
		        // method. Otherwise dataService stays null even though the Method fields and
		        // beanClass are already set.
		        dataService = (NXJService) serviceClass.newInstance();
                    }
		    
		} catch (NoSuchMethodException ex) {
		    if (trace_SelectedSet_Info) {
			Trace.trace((short) 33, 1,
				    "NXJDataView.findBeanClassAndServiceObject: dv '" +
				    getDataViewName() + "' missing method " + ex);
		    }
		    // A missing method only returns here. It is traced, not thrown, so the caller sees no
		    // error and must cope with a null dataService.
		    return;
		}
		
	    } else {
		
		if (trace_SelectedSet_Info) {
		    Trace.trace((short) 33, 4,
				"NXJDataView.findBeanClassAndServiceObject: dv '" +
				getDataViewName() + "' loading class " + bindingClass);
		}
		    
		// Load the class directly.  Tack off the leading * in anonymous class.
		cname = bindingClass.replace('\\', '.').replace('/', '.');
		if (cname.charAt(0) == '*') {
		    cname = cname.substring(1);
		}
		beanClass = cl.loadClass(cname);
		
		// Now create the composite mappers
		compositeMappers = NXJBeanMapper.createCompositeMappers(beanClass);
		
		// Further processing is required of bindingType = "property"
		if ("property".equals(bindingType)) {
		
		    // Make sure the property we map to gives us the right type of bean
		    Class propertyType = masterDataView.getCompositePropertyType(bindingProperty);
		    // Both a single bean property and an array property are accepted. For example, a
		    // property of type Foo[] matches a beanClass of Foo through getComponentType().
		    if ( (propertyType != beanClass)  && (propertyType.getComponentType() != beanClass) ) {
			if (trace_SelectedSet_Info) {
			    Trace.trace((short) 33, 4,
					"NXJDataView.findBeanClassAndServiceObject: dv '" +
					getDataViewName() + "' type mismatch prop = " +
					bindingProperty + " beanClass = " + beanClass +
					" type = " + propertyType);
			}
			throw new NXJManagerException(ManagerMsg.getMessage(
			    containingForm.getSession().us$getLocale(), "SOA_BAD_PROPERTY_TYPE",
			    new Object[] { bindingProperty }));
		    }
		    
		    // We are sharing our service with our master
		    dataService = masterDataView.dataService;
		    closeMethod = masterDataView.closeMethod;
		    deleteMethod = masterDataView.deleteMethod;
		    insertMethod = masterDataView.insertMethod;
		    updateMethod = masterDataView.updateMethod;
		    refreshRowMethod = masterDataView.refreshRowMethod;
		}
	    }
		
	    // disable in-memory cache if this is not Serializable.
	    if (!Serializable.class.isAssignableFrom(beanClass)) {
		recordsInMemory = 0;
	    }
	} catch (ClassNotFoundException ex) {
	    throw new NXJManagerException(ManagerMsg.getMessage(
		containingForm.getSession().us$getLocale(), "SOA_CANT_LOAD_CLASS",
		new Object[] { cname }));
	} catch (InstantiationException ex) {
	    throw new NXJManagerException(ManagerMsg.getMessage(
		containingForm.getSession().us$getLocale(), "SOA_CANT_INSTANTIATE_CLASS",
		new Object[] { cname }));
	} catch (IllegalAccessException ex) {
	    throw new NXJManagerException(ManagerMsg.getMessage(
		containingForm.getSession().us$getLocale(), "SOA_CANT_INSTANTIATE_CLASS",
		new Object[] { cname }));
	}
	
    }
	
    /**
     * Starts an enabled data view, either in add mode or in find mode
     * (running the auto find if one is set).
     */
    final void start() throws Exception {

	// Make sure we don't try and start up a disabled view
        if (isEnabled() == false) {
            return;
        }

	if (startInAddMode) {

            Trace.trace((short) 23, 4, "NXJDataView.start: starting in add mode");
		
            // INSERT mode, only when the selected set is empty
            if (rowSet.size() <= 0) {
                // The find-mode flag is set before CLEAR_TO_ADD runs, and the clear-to-add is
                // flagged as internal so the command can tell it apart from one the user
                // triggered.
                inFindMode = true;
                // Mark this clear-to-add as internal
                isClearToAddInternal = true;
                CLEAR_TO_ADD.run();
            }
        } else { 

            // QUERY mode
            Trace.trace((short) 23, 4, "NXJDataView.start: starting in find mode");
            
            CLEAR_TO_FIND.run();

            // Run the auto find
            if (autoFind) {
                Trace.trace((short) 23, 4, "NXJDataView.start: triggering auto find");
                // The auto find runs only after CLEAR_TO_FIND, so it starts from cleared criteria.
                FIND.run();
            }
        }
    }

    /**
     * Returns the property of the current row's bean as an array.
     */
    private Object[] getArrayPropertyForCurrentRow(String property) throws NXJManagerException {
	
	// currentRecordNum is counted from 1, so it must be at least 1 here. The row identifier is
	// cast to SOARowId, so this only works for rows fetched through an SOACursor.
	Object bean = ((SOARowId) ((Row) rowSet.get(currentRecordNum - 1)).getRowIdentifier()).getBean();
	Object properties = NXJBeanMapper.getBeanProperty(property, bean, compositeMappers);
	// A scalar property is wrapped in a one-element array, so callers always get an array.
	return properties instanceof Object[] ? (Object[]) properties : new Object[] { properties };
    }
    
    /**
     * Returns the type of the named composite property.
     */
    private Class getCompositePropertyType(String property) throws NXJManagerException {
	return NXJBeanMapper.getPropertyType(property, compositeMappers);
    }

  /**
   * Returns the data connection, creating it on first use.
   */
  public final NXJDataConnection getConnection() throws NXJDataConnectionException {
      NXJDataConnection conn = this.dataConnection;
      if (conn == null) {
          // The connection is created lazily by the session and then cached. Later calls reuse it
          // even if connectionName changes.
          conn = containingForm.getSession().us$findOrCreateConnection(connectionName, null, null);
          this.dataConnection = conn;
      }
      return conn; 
  }

  /**
   * Returns the name of the data view.
   * @return the name of the data view at runtime.
   */
  public final String getDataViewName() { 
      return dataSetName; 
  }

  /**
   * Returns the qualified name of the data view.
   */
  public final String getQualifiedDataViewName() {
      return qualifiedDataViewName;
  }

  /**
   * Returns the name of the data view.
   */
  public String toString() { 
      return dataSetName;
  }

  /**
   * Returns the master data view, null if the dv has no master.
   */
  public final NXJDataView getMasterDataView() {
      return masterDataView;
  }

  /**
   * Sets the master of this detail data view.
   */
  public final void us$setMasterDataView(NXJDataView master) {
      
      // Set our reference
      masterDataView = master;
      
      // Build the relationship method.
      masterRelationshipMethod = new NXJMasterRelationshipMethod(
	  master.getTargetTable(), masterRelationshipName, targetTableName);
      
      // Also notify master that it now has a detail dv
      master.addDetailDataView(this);
  }

  /**
   * Add a detail to the set of details of this container.  Save a handle to it.
   */
  private void addDetailDataView(NXJDataView detail) {

      // Add this dv to my list of details.
      int size;
      if (detailDataViews == null) {
	  size = 0;
	  // The array grows by one element per detail. Each add copies the whole array, and duplicates
	  // are not checked for.
	  detailDataViews = new NXJDataView[1];
      } else {
	  size = detailDataViews.length;
	  NXJDataView[] temp = new NXJDataView[size + 1];
	  System.arraycopy(detailDataViews, 0, temp, 0, size);
	  detailDataViews = temp;
      }
      detailDataViews[size] = detail;

      if (Trace.isTraceEnabled((short) 23, 8)) {
	  Trace.trace(
	    (short) 23, 8,
	    "NXJDataView.addDetailDataView: adding '" + detail.dataSetName + "' to '" + dataSetName + "'");
      }
  }

  /**
   * Set the name of the relationship method used to relate this data view.
   */
  public final void us$setMasterRelationshipName(String name) {
      masterRelationshipName = name;
      // masterDataView must be non-null before this is called, or getTargetTable throws.
      masterRelationshipMethod = new NXJMasterRelationshipMethod(
	  masterDataView.getTargetTable(), masterRelationshipName, targetTableName);
  }
	
  /**
   * Set of criteria arising from the relationship.
   */
  public final void us$setMasterRelationshipCriteria(NXJMasterRelationshipExpression[] criteria) {
      masterRelationshipCriteria = criteria;
  }

  /**
   * Set of add expressions arising from the relationship.
   */
    public final void us$setMasterRelationshipAddExpr(NXJMasterAddExpression[] releasePrgCtrlAddWhere) {
	masterRelationshipAddExpr = releasePrgCtrlAddWhere;
    }
	
  /**
   * Sets whether masters cascade updates to this data view.
   */
    public void us$setCascadeUpdates(boolean updates) {
	cascadeUpdates = updates;
    }

  /**
   * Sets whether masters cascade deletes to this data view.
   */
    public void us$setCascadeDeletes(boolean deletes) {
	cascadeDeletes = deletes;
    }

    /**
     * Called to indicate that this is a batch update destination.
     */
    public void us$setBatchUpdate(boolean isBatchUpdate) { this.isBatchUpdate = isBatchUpdate; }

    /**
     * Tells if this data view is a batch update destination.
     */
    public boolean us$isBatchUpdate() { return isBatchUpdate; }


  /**
   * Returns the connection name
   * @return the connection name
   */
  public final String getConnectionName() {
    return connectionName;
  }

  protected final void us$setConnectionName(String connectionName) {
    this.connectionName = connectionName;
  }

  protected final void us$setBindingType(String bindingType) {
    this.bindingType = bindingType;
  }
  
  public final String getBindingType() {
    return bindingType;
  }
  
  protected final void us$setBindingClass(String bindingClass) {
    this.bindingClass = bindingClass;
  }
  
  public final String getBindingClass() {
    return bindingClass;
  }
  
  protected final void us$setBindingService(String bindingService) {
    this.bindingService = bindingService;
  }
  
  public final String getBindingService() {
    return bindingService;
  }
  
  protected final void us$setBindingOuter(String bindingOuter) {
    this.bindingOuter = bindingOuter;
  }
	
  public final String getBindingOuter() {
    return bindingOuter;
  }
	
  protected final void us$setBindingProperty(String bindingProperty) {
    this.bindingProperty = bindingProperty;
  }
  
  public final String getBindingProperty() {
    return bindingProperty;
  }
  
  /**
   * A view is disabled whenever any ancestor master is in find mode or on a new record. The check
   * walks recursively up the master chain.
   */
  public final boolean isEnabled() {
      if (masterDataView == null) {
	  return true;
      } else if (masterDataView.isInFindMode()) {
	  return false;
      } else if (masterDataView.isCurrentRecordNew()) {
	  return false;
      } else {
	  return masterDataView.isEnabled();
      }
  }

  public final String getTargetTable() {
    return targetTableName;
  }
  
  public final Object[] getTargetObject() {
    return targetObject;
  }

    
  private String getXPath() {

      // The index in rowIndexMap is zero-based, one less than currentRecordNum. For a property
      // binding, the path is built on the master's path. For example, "/top[2]/items[0]" is the
      // master's "/top[2]" plus "/items[0]".
      int multirowInx = currentRecordNum - 1;      
      Integer indexForBMP = (Integer) rowIndexMap.get(multirowInx);
      if ("service_method".equals(bindingType)) {
	  return new StringBuffer("/top[").append(indexForBMP).append("]").toString();
      } else {
	  return new StringBuffer().append(masterDataView.getXPath()).append("/").append(
	      bindingProperty).append("[").append(indexForBMP).append("]").toString();
      }
  }

  /**
   * Sets the name of the target table
   * @param targetTableName the target table for this container
   */ 
  protected final void us$setTargetTableName(String targetTableName) {
    this.targetTableName = targetTableName;
  }

  /**
   * Loads the multi-valued data controllers from the row's data.
   */ 
  private final void us$populateMultiValuedVariables(Row currentRow) {
	  
    MultiValuedData[] rowData = currentRow.getRowData();

    // Walk the list of MultiValued Data Controllers declared in this Data View
    for (int i = 0, last = multiValuedControllerList.length; i < last; i++) {
	      
      // Get the data controller.
      MultiValuedDataController controller = multiValuedControllerList[i];
	      
      // Locate the multivalue data item to which the controller is interested.
      int position = controller.us$getMultivaluePosition();

      // Update the data controller from that item.
      controller.us$loadFromMultiValuedData(rowData[position]);
    }
  }

  /**
   * Saves the variables from the TargetVariableList into the current row.
   */ 
  private final void us$saveTargetVariablesToSelectedSet(Row currentRow) {
	  
    // Walk the list of (target row) data variables declared in this Data View
    for (int i = 0, last = targetVariableList.length; i < last; i++) {
      currentRow.setColumnFromVar(targetVariableList[i]);
    }
  }

  /**
   * Public access to variables in the target list.
   */ 
  public final NXJVariable[] us$getTargetVariableList() {
    return targetVariableList;
  }

  /**
   * Saves the variables from the MultiValuedControllerList into the current row.
   */ 
  private final void us$saveVariablesToSelectedSet(Row currentRow) {
    // Walk the list of multi-value variable controllers and save them
    // back to the selected set ( via the current row object ).
    for (int i = 0, last = multiValuedControllerList.length; i < last; i++) {
      currentRow.setColumnFromVar(multiValuedControllerList[i]);
    }
  }

  /**
   * Saves the non-target controllers from the MultiValuedControllerList into the current row.
   */ 
  private final void us$saveNonTargetVariablesToSelectedSet(Row currentRow) {
    // Walk the list of multi-value variable controllers and save them
    // back to the selected set ( via the current row object ).
    for (int i = 0, last = multiValuedControllerList.length; i < last; i++) {
      MultiValuedDataController currentController = multiValuedControllerList[i];
      
      // Only the non-target controllers are written here, so target columns in the row are left
      // unchanged.
      if (currentController.us$isTarget() == false) {
        currentRow.setColumnFromVar(currentController);
      }
    }
  }

  /**
   * Locates an NXJ variable by it's qualified name.
   */ 
  private final NXJVariable us$findMultiValuedVariable(String qualifiedName) {
    
    // Walk the list of multi-value variable controllers in this Data View
    for (int i = 0, last = multiValuedControllerList.length; i < last; i++) {

      // Extract the variable associated with this controller
      MultiValuedDataController controller = multiValuedControllerList[i];

      // Only controllers that manage NXJVariables have names.
      if (controller instanceof NXJVariable) {

        // If the name of this controller matches:
        NXJVariable multiValuedVariable = (NXJVariable) controller;
        if (qualifiedName.equals(multiValuedVariable.getQualifiedName())) {

          // Return a handle to the variable itself.
          return multiValuedVariable;

        }
      }
    }

    // Variable was not found OK.
    return null;
  }

    /**
     * Runs the query for this data view's binding and returns a cursor over
     * the results.
     */
    protected NXJTargetCursor find() throws Exception {

	if ("connection".equals(bindingType)) {
	    NXJTargetRowIdentifier masterRow = null;
	    if (masterRelationshipName != null) {
		masterRow = masterDataView.us$getCurrentRowIdentifier();
	    }
	    NXJTargetCursor cursor = targetConnection.find(masterRow, masterRelationshipMethod,
				masterRelationshipCriteria, getSqlOptionalCondition(), getSqlOrderByClause());
	    // The where clause is read back from the connection right after the query, so
	    // sqlWhereClause always belongs to the most recent find in a connection binding.
	    sqlWhereClause = targetConnection.getLastSqlWhereClause();
	    return cursor;
	} else if ("service_method".equals(bindingType)) {
	    
	    // Use a list of criteria objects to pass to find().  Note that we do not
	    // set up any of the join criteria in SOA bindings.
	    ArrayList searchCriteria = new ArrayList();
	    for (int i = 0; i < beanMappers.length; i++) {
		NXJPortableColumnSearchCriteria criteria = beanMappers[i].getColumnSearchCriteria();
		if (criteria != null) {
		    searchCriteria.add(criteria);
		}
	    }
	    // When there are no criteria, the service receives null rather than an empty array.
	    NXJPortableColumnSearchCriteria[] searchCriteriaArray = null;
	    if (searchCriteria.size() > 0) {
		searchCriteriaArray = (NXJPortableColumnSearchCriteria[])
		    searchCriteria.toArray(new NXJPortableColumnSearchCriteria[searchCriteria.size()]);
	    }

	    NXJColumnSortCriteria[] sortCriteriaArray = null;
	    if (getSqlOrderByClause() != null) {
                
	        // Each comma-separated item is a column optionally followed by an order. For "name
	        // DESC, id", name is sorted descending and id ascending, the default. Any order other
	        // than DESC is treated as ascending.
	        StringTokenizer tokens = new StringTokenizer(getSqlOrderByClause(), ",");
		int numTokens = tokens.countTokens();
                sortCriteriaArray = new NXJColumnSortCriteria[numTokens];
		for (int i = 0; tokens.hasMoreTokens(); i++) {
		    
		    String token = tokens.nextToken().trim();
		    
		    // See if a sort order is present, if not assume ascending
		    String sortOrder;
		    String colName;
		    int spaceLoc = token.indexOf(' ');
		    if (spaceLoc != -1) {
			colName = token.substring(0, spaceLoc);
			sortOrder = token.substring(spaceLoc + 1).trim();
		    } else {
			colName = token;
			sortOrder = "ASC";
		    }
		    sortCriteriaArray[i] = new NXJColumnSortCriteria();
                    sortCriteriaArray[i].column = colName;
                    sortCriteriaArray[i].descending = sortOrder.equalsIgnoreCase("DESC") == true;
		}
	    }

	    String sqlOptionalCondition = getSqlOptionalCondition();
	    try {

	        // Use the extended find, which also takes the optional condition, if the service has one
		Object[] properties;
		if (newFindMethod == null) {
		    properties = (Object[]) findMethod.invoke(dataService, new Object[] {
			searchCriteriaArray, sortCriteriaArray });
		} else {
		    properties = (Object[]) newFindMethod.invoke(dataService, new Object[] {
			searchCriteriaArray, sortCriteriaArray, sqlOptionalCondition });
		}

		// The cursor copies the bean properties to the mapped variables as rows are fetched.
		return new SOACursor(properties);
	    } catch (IllegalAccessException ex) {
		throw new NXJManagerException(ManagerMsg.getMessage(
		    containingForm.getSession().us$getLocale(), "SOA_FIND_ERROR", new Object[] { ex.getMessage() }));
	    } catch (InvocationTargetException ex) {
		if (trace_SelectedSet_Info) {
		    Trace.trace((short) 33, 4,
				"NXJDataView.find: dv '" + getDataViewName() + "' " + "exception from service.find ", ex.getTargetException());
		}
		// Only the service's own exception is rethrown, wrapped, so the cause stays available to
		// the caller.
		throw new Exception(ex.getTargetException());
	    }
	} else {
	    
	    // Build an array of all the target beans that match the search ranges.
	    ArrayList list = new ArrayList(targetObject.length);
	    
	    for (int i = 0; i < targetObject.length; i++) {
		
		Object bean = targetObject[i];
		boolean matches = NXJBeanMapper.matchesSearchRanges(bean, beanMappers);
		if (matches) {
		    list.add(bean);
		}
	    }
	    if (trace_SelectedSet_Info) {
		Trace.trace((short) 33, 
		    4, "find for array " + list.size());
	    }
	    
	    return new SOACursor(list.toArray());
	}
    }

}
