package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnection;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJMasterRelationshipMethod;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetCursor;
import com.torrovo.nxj.mgr.datatypes.MultiValuedDataController;
import com.torrovo.nxj.mgr.datatypes.MultiValuedVariableData;
import com.torrovo.nxj.mgr.datatypes.NXJService;
import com.torrovo.nxj.mgr.datatypes.NXJString;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.datatypes.NullableField;
import com.torrovo.nxj.mgr.datatypes.NullableVariable;
import com.torrovo.nxj.mgr.datatypes.Register;
import com.torrovo.nxj.mgr.datatypes.RegisterPool;
import com.torrovo.util.Debug;
import com.torrovo.util.Trace;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base class for data views.
 */
public abstract class NXJDataView extends NXJContainer
  implements DataViewEventListener
{
    // Parent form.
    private NXJForm containingForm;

    // Data view name.
    private final String dataSetName;
    
    private final String qualifiedDataViewName;

    // Target connection name and object.
    private String connectionName;
    private String targetTableName;
    /**
     * Kept as a linked list and filled before initializeDataViewTarget, which walks it in order
     * for bean bindings.
     */
    private List deferredTargetMappings = new LinkedList();
    private List candidateTargetVariables = new LinkedList();

    // Symbol table used within the data view.
    private HashMap symbolTable = new HashMap();
    private HashMap controlTable = new HashMap();
    
    // Multi-value controllers and allocated array lists.
    private MultiValuedDataController[] multiValuedControllerList = new MultiValuedDataController[0];
    private NXJVariable[] targetVariableList;
    private NXJVariable[] primaryKeyTargetList;
    
    // Optional array list for user and group readers field
    private NXJString[] readersList;

    private boolean targetTableReadOnly;
    
    /**
     * Consistency mode for target table checks.
     */
    private int consistencyMode;
    
    // Current record position.
    private int currentRecordNum;
    
    // Stores the row set.
    private SelectedSetList rowSet = new InMemorySelectedSet();

    // Comparator used to sort the row set.
    private RowComparator sortComparator = new RowComparator();
    
    // The currently active browse cursor
    private NXJTargetCursor activeBrowseCursor;
    private boolean inRereadAndVerify;
    private boolean rereadAndVerifyFailed;
    private boolean inInsertUpdateOrDeleteMethod;
    
    // The target database access object.
    private NXJTargetConnection targetConnection;
    private NXJDataConnection dataConnection;
    
    // Master relationship to this data view.
    private NXJDataView masterDataView;
    private String masterRelationshipName;
    private NXJMasterRelationshipMethod masterRelationshipMethod;
    private NXJMasterRelationshipExpression[] masterRelationshipCriteria;
    private NXJMasterAddExpression[] masterRelationshipAddExpr;
    private boolean cascadeUpdates;
    private boolean cascadeDeletes;
    private boolean isBatchUpdate;
    
    // Detail data view relationships for this data view.
    private NXJDataView[] detailDataViews;
    
    /**
     * Data views start in find mode, so the first ADD_UPDATE from SAVEANDCLOSE is skipped until
     * the view leaves find mode.
     */
    private boolean inFindMode = true;
    private boolean inOnFind = false;
    private boolean isPopulatingFind = false;
    private int theRepeatingAreaKind;
    private int occurrences = 1;
    private boolean startInAddMode = true;
    private boolean autoFind;   
    private int findCount; // Returned number of rows from find.
    private int clientRecordCount; // Number of rows in row set.
    /**
     * Zero keeps the whole row set in memory. It is read only in initializeDataViewTarget, so
     * later changes do not switch the set type.
     */
    private int recordsInMemory; // Maximum rows in row set before flushed to disk.
    private String sqlOptionalCondition;
    private String sqlOrderByClause;
    private boolean clearAfterAdd; // Clear data form after successful add.
    // Set when an operation is rejected.
    private boolean operationRejected;
    private boolean isStored;
    private boolean isModified;
    private boolean isTargetModified;
    private boolean findAllowed = true;
    private boolean addAllowed = true;
    private boolean updateAllowed = true;
    private boolean lotusUpdateAllowed = true;
    private boolean deleteAllowed = true;
    private boolean autoRefresh;
    protected boolean us$hasBeforeRecordEventSection = false;
    protected boolean us$hasPreviousRecordEventSection = false;
    protected boolean us$hasNextRecordEventSection = false;
    protected boolean us$hasOnLeaveEventSection = false;
    private String recordAction = "";
    
    private static final String RECORDS_FOUND = "RECORDS_FOUND";
    private static final String NO_RECORDS_FOUND = "NO_RECORDS_FOUND";
    private static final String ADDED = "ADDED";
    private static final String UPDATED = "UPDATED";
    private static final String DELETED = "DELETED";
    private static final String ADDING = "ADDING";
    private static final String UPDATING = "UPDATING";
    private static final String DELETING = "DELETING";
    
    /**
     * Modes for target table consistency checks.
     */
    public static final int ConsistencyMode_NONE = 0;
    public static final int ConsistencyMode_RECORD = 1;
    public static final int ConsistencyMode_SET = 2;
    public static final int ConsistencyMode_INHERIT = 3;
    private int selst_mode = 4;
    private boolean changingRecord = false;
    private boolean recordPositioned = false;
    private boolean recordOusideFindCountSet = false;
    
    /**
     * Sort order constants.
     * A sort direction of ascending or descending may be indicated
     * using boolean values. By defining these values, the logical
     * meaning of a true or false value is captured in the source.
     * For Example:
     *   sort( theColumn, SortDirection_ASCENDING );
     *   sort( theColumn, SortDirection_DESCENDING );
     */
    public static final boolean SortDirection_ASCENDING = false;
    public static final boolean SortDirection_DESCENDING = true;
    
    /**
     * Operation kinds: user commanded (INTERACTIVE) or programmatic.
     */
    private static final boolean Operation_INTERACTIVE = true;
    private static final boolean Operation_PROGRAMMATIC = false;
    
    /**
     * Default MIME types.
     */
    private static final String DEF_BINARY_MIME_TYPE = "application/octet-stream";
    private static final String DEF_TEXT_MIME_TYPE = "text/plain";

    /**
     * True while an internal clear to add is in progress.
     */
    private boolean isClearToAddInternal = false;

    private static final boolean trace_SelectedSet_Info =
        Trace.isTraceEnabled((short) 33, 4);

    private int rowIDNumber;
    private String sqlWhereClause;
    private boolean initCalled = false;
    
    
    private String bindingType = BINDING_CONNECTION;
    private String bindingClass;
    private String bindingService;
    private String bindingOuter;
    private String bindingProperty;
    private Class beanClass;
    private NXJService dataService;
    private Method closeMethod;
    private Method deleteMethod;
    private Method findMethod;
    private Method newFindMethod;
    private Method insertMethod;
    private Method refreshRowMethod;
    private Method updateMethod;
    private NXJBeanMapper[] beanMappers;
    private NXJBeanMapper[] compositeMappers;
    private Object[] targetObject;
    private boolean inBeforeFind;
    
    /*
     * Map between the row set index and the row id.
     */
    private ArrayList rowIndexMap = new ArrayList();
    private int nextRowIndex = 0;
    
    /*
     * Define target types
     */
    public static final String BINDING_CONNECTION =
        "connection";
    public static final String BINDING_CLASS =
        "class";
    public static final String BINDING_SERVICE =
        "service_method";
    public static final String BINDING_FIELD_PROPERTY =
        "property";
    public static final String BINDING_PROCESS =
        "process";

    /*
     * The names of the special-purpose JavaBean methods.
     */
    private static final String CLOSE_METHOD = "close";
    private static final String COMMIT_METHOD = "commit";
    private static final String DELETE_METHOD = "delete";
    private static final String FIND_METHOD = "find";
    private static final String INSERT_METHOD = "insert";
    private static final String UPDATE_METHOD = "update";
    private static final String REFRESH_ROW_METHOD = "refreshRow";

    /*
     * Column sort parameters
     */
    private NullableVariable sortColumn = null;
    private boolean columnSortDir = false;
    
    /**
     * True when the pending record transfer can be delayed.
     */
    private boolean delayBeforeRecord;

    /**
     * Flag when a browser refresh is pending
     */
    private boolean browserRefresh = false;

    /**
     * Token marking an attachment file name in a rich text field.
     */ 
    private static final String EC_FILENAME_TOKEN = "$Attachment :";

    /**
     * Name of the rich text view.
     */ 
    private static final String RICH_TEXT_VIEW = "rich_text";

    /**
     * Prefix of text/binary handler names.
     */
    private static final String TEXT_BINARY_STR = "TextBinaryHandler/";
    
    /*
     * CallForm parameters (names of form, parameters)
     */      
    private String callFormParameters;
    private String callFormName;
    
    
    /**
     * The logging implementation.
     */
    private static final Logger log =
        Logger.getLogger( NXJDataView.class );

    /**
     * The CLEAR_TO_FIND command.
     */
    public final NXJCommand CLEAR_TO_FIND =
    new CLEAR_TO_FIND_Command();

    /**
     * The CALL_FORM command.
     */
    public final NXJCommand CALL_FORM =
        new CALL_FORM_Command();

    /**
     * The CLEAR_FIELD command.
     */
    public final NXJCommand CLEAR_FIELD =
        new CLEAR_FIELD_Command();

    /**
     * The FIND command.
     */
    public final NXJCommand FIND =
        new FIND_Command();

    /**
     * The FIRST_RECORD command.
     */
    public final NXJCommand FIRST_RECORD =
        new FIRST_RECORD_Command();

    /**
     * The PREVIOUS_SET command.
     */
    public final NXJCommand PREVIOUS_SET =
        new PREVIOUS_SET_Command();

    /**
     * The PREVIOUS_RECORD command.
     */
    public final NXJCommand PREVIOUS_RECORD =
        new PREVIOUS_RECORD_Command();
    
    /**
     * The NEXT_RECORD command.
     */
    public final NXJCommand NEXT_RECORD =
        new NEXT_RECORD_Command();

    /**
     * The NEXT_SET command.
     */
    public final NXJCommand NEXT_SET =
        new NEXT_SET_Command();

    /**
     * The LAST_RECORD command.
     */
    public final NXJCommand LAST_RECORD =
        new LAST_RECORD_Command();

    /**
     * The CLEAR_TO_ADD command.
     */
    public final NXJCommand CLEAR_TO_ADD =
        new CLEAR_TO_ADD_Command();

    /**
     * The ADD_UPDATE command.
     */
    public final NXJCommand ADD_UPDATE =
        new ADD_UPDATE_Command();

    /**
     * The DELETE command.
     */
    public final NXJCommand DELETE =
        new DELETE_Command();

    /**
     * The CLOSE command.
     */
    public final NXJCommand close = new NXJCommand(
        "CLOSE", this, 3, true, 1 ) {
            {
                NXJDataView.this.us$addCommand( this );
            }
            public void run() throws Exception {
                NXJSession session = NXJDataView.this.getContainingForm().containingSession;
                session.queueCommand("PREVIOUS_FORM");
            }
            boolean us$isCommandAllowedForUser() {
                return true;
            }
        };

    /**
     * The SAVEANDCLOSE command.
     */
    public final NXJCommand saveAndClose = new NXJCommand(
        "SAVEANDCLOSE", this, 3, true, 1 ) {
            {
                NXJDataView.this.us$addCommand( this );
            }
            public void run() throws Exception {
                NXJDataView dataView = NXJDataView.this;
                NXJSession  session = dataView.getContainingForm ().containingSession;
                // ADD_UPDATE runs only when the view is out of find mode and has unsaved changes.
                // Otherwise SAVEANDCLOSE behaves like CLOSE.
                if( !dataView.inFindMode && dataView.isModified ) {
                    // Do an ADD_UPDATE only if not in find and a change has been
                    // made to the data.
                    Trace.trace( (short) 23, 4,
                                 "NXJDataView: CLOSE command: Executing ADD_UPDATE." );
                    // The save runs synchronously. If it throws, PREVIOUS_FORM is never queued and
                    // the form stays open.
                    NXJDataView.this.ADD_UPDATE.run();
                }
                session.queueCommand( "PREVIOUS_FORM" );
            }
            boolean us$isCommandAllowedForUser() {
                return true;
            }
        };

    /**
     * Default constructor.
     */
    protected NXJDataView()
    {
        // The no-argument constructor always throws, so every subclass has to chain to a
        // constructor that supplies the data view name and container.
        throw new IllegalStateException();
    }

    /**
     * Constructor for the data view.
     *
     * @param dataSetName   The name of data view component.
     * @param container     The parent container object
     */
    protected NXJDataView( 
        String dataSetName, NXJContainer container )
    {
        super( dataSetName, container );

        // Save the data set name.
        this.dataSetName = dataSetName; 
        
        /*
         * Without a parent container this data view is itself the form.
         */
        NXJForm containingForm = null;
        // A null container means this data view is itself the form. The cast below throws
        // ClassCastException if a subclass without a container is not an NXJForm.
        if ( container == null ) {
            containingForm = (NXJForm) this;
            qualifiedDataViewName = dataSetName;
        }
        else {
            containingForm = this.getContainingForm();
            String formName = containingForm.getFormName();
            // Colons in the container path become dots. For example, form "Orders" with container
            // path "main:lines" gives "Orders.main.lines".
            String name = this.getQualifiedContainerName().replace(':', '.');
            StringBuffer buf = new StringBuffer();
            buf.append ( formName)
               .append('.')
               .append( name);
            qualifiedDataViewName = buf.toString();
        }
        this.containingForm = containingForm;
        // The view registers with its form only after containingForm and qualifiedDataViewName are
        // set, so the form can already read them during registration.
        containingForm.us$addDataSet( this );
    }

    /**
     * Constructor for the data view.
     *
     * @param dataSetName       The name of data view component.
     * @param container         The parent container object
     * @param connectionName    The connection name.
     * @param targetTableName   The target table name.
     */
    protected NXJDataView( 
        String dataSetName, NXJContainer container,
        String connectionName,
        String targetTableName )
    {
        // The base constructor runs first, which also registers the view with its form. The
        // connection and table names are applied afterwards.
        this( dataSetName, container );

        us$setConnectionName( connectionName );
        us$setTargetTableName( targetTableName );
    }

    /**
     * Return the target connection.
     *
     */
    public NXJTargetConnection us$getTargetConnection()
    {
        return targetConnection;
    }

    /**
     * Return whether a next record event section is available.
     *
     */
    public boolean us$hasNextRecordEventSection()
    {
        return us$hasNextRecordEventSection;
    }

    /**
     * Return whether a previous record event section is available.
     *
     */
    public boolean us$hasPreviousRecordEventSection()
    {
        return us$hasPreviousRecordEventSection;
    }

    /**
     * Return whether a before record event section is available.
     *
     */
    public boolean us$hasBeforeRecordEventSection()
    {
        return us$hasBeforeRecordEventSection;
    }

    /**
     * Return whether an on leave event section is available.
     *
     */
    public boolean us$hasOnLeaveEventSection()
    {
        return us$hasOnLeaveEventSection;
    }

    /**
     * Initialize the target.
     */
    final void initializeDataViewTarget()
    throws NXJManagerException
    {
        NXJForm form = containingForm;
        NXJSession session = form.getSession();

        ArrayList controllerList = new ArrayList();

        /*
         * Allow the newly bound variables to set their values from the
         * source mask and linked variables.
         */
        us$initVariableTables(symbolTable,controlTable,controllerList);
        
        /*
         * We'll handle the various different target types. For bean or data class
         * bindings, we need to harvest the bean mappers. For JDBC bindings, we need
         * a data connection and target connection.
         */
        if(!BINDING_CONNECTION.equals(bindingType)) {
            
            /*
             * Find the class and service object bound to this container.
             */
            findBeanClassAndServiceObject();
            
            // With no bean class, initialization stops here. The readers list, multi-value
            // controllers, the isStored/isModified reset and the cached row set are all left
            // untouched, so multiValuedControllerList stays a zero-length array.
            if( beanClass == null )
                return;
            
            ArrayList mapperList = new ArrayList();
            ArrayList candidateVariables = new ArrayList();
            HashSet candidateColumnNames = new HashSet();
            
            /*
             * Bind the target columns to make a mapper
             */
                for ( Iterator i = this.candidateTargetVariables.iterator(); i.hasNext(); ) {
                    NXJVariable targetVar = (NXJVariable) i.next();
                    /*
                     * Get column name bound by NXJDataManager. Getting the name here makes sure it
                     * is saved in the object.
                     */
                    String name = targetVar.us$getCandidateTargetColumnName();
                    // The variable becomes a target variable even when it has no candidate column
                    // name or the link is refused. Only the mapper depends on the link succeeding.
                    candidateVariables.add(targetVar);
                    if(name != null ) {
                        try {
                            NXJBeanMapper mapper = new NXJBeanMapper(targetVar,name,beanClass);
                            if( targetVar.us$linkToTargetColumn(
                                name, mapper.getSQLTypeName(), mapper.getNXJType(),
                                mapper.getSQLType(), 10, true ) ) {
                                mapperList.add( mapper );
                                // The recorded names stop the second pass below from binding the
                                // same column twice.
                                candidateColumnNames.add( name );
                            }
                        }catch( NoSuchFieldException e ) {
                            Trace.trace( (short) 33, 1,
                                "NXJDataView.initializeDataViewTarget: dv '"
                                +getDataViewName() + "' cant find field " + name + " in class " + beanClass.getName() , e);
                            // A column named explicitly that has no matching bean field aborts the
                            // whole initialization. In the second pass below, the same failure is
                            // only traced.
                            throw new NXJManagerException( ManagerMsg.getMessage( containingForm.getSession().us$getLocale(),
                                    "VARIABLE_NOT_FOUND", new Object[] {name}));
                        }
                    }
                }
                
                /*
                 * We may have some variables that declare themselves or not declared at all.
                 * We'll take anything that doesn't match exactly and sneek them in if we can.
                 */
                
                for ( int j = 0 ; j < controllerList.size(); j++) {
                    Object item = controllerList.get(j);
                    if ( item instanceof NXJVariable) {
                        NXJVariable var = (NXJVariable) item;
                        String varName = var.getName();
                        // The name check works because a variable bound here uses its own name as
                        // the column name.
                        if( candidateColumnNames.contains (varName) )  // already bound with candidateTargetVariables
                            continue;
                        // NullableField variables are skipped, so array elements never get a bean
                        // mapper of their own.
                        if( var instanceof NullableField )
                            continue; // Doesnt make sense to search for target columns of 
                                      // array elements
                       
                        try {
                            NXJBeanMapper mapper = new NXJBeanMapper(var,varName,beanClass); 
                            if( var.us$linkToTargetColumn(
                                    varName, mapper.getSQLTypeName(), mapper.getNXJType(),
                                    mapper.getSQLType(), 10, true ) ) {    
                                mapperList.add( mapper );
                                // since the variable name and target column name is the same, there
                                // are no additional candidateColumns
                            }                        
                            // This is reached only when the mapper could be built, even if the
                            // link was refused. Variables whose field lookup throws are never
                            // added as targets.
                            candidateVariables.add(var);
                        } catch (NoSuchFieldException e) {
                            Trace.trace( (short) 33, 1,
                                    "NXJDataView.initializeDataViewTarget: dv '"
                                    +getDataViewName() + "' cant map variable " + varName + " in class " + beanClass.getName() , e);
                        }                                       
                    }
              }        
        
            
            this.beanMappers = (NXJBeanMapper[]) mapperList.toArray(new NXJBeanMapper[mapperList.size()]);
            this.targetVariableList = (NXJVariable[]) candidateVariables.toArray(new NXJVariable[candidateVariables.size()]);
            // Bean bindings have no key. A bean-bound view also never sets targetConnection, so
            // us$getPrimaryKeyValuesForCurrentRecord returns null for it.
            this.primaryKeyTargetList = new NXJVariable[0]; // We dont have a key.
        }

        /*
         * JDBC binding. We'll use the usual JDBC error handling for errors.
         **/
        else {
            String connectionName = this.connectionName;
            if( connectionName == null ) {
                /*
                 * Look parent form. Forms inherit from the DataView.
                 * If no connection name found search preceding layouts
                 * until default connection is found.
                 */
                if ( trace_SelectedSet_Info )
                    Trace.trace (
                        (short) 33, 4, "NXJDataView.initializeDataViewTarget: dv '" + 
                        getDataViewName() + "' null connName " + (containingForm == this) );
                // A nested data view takes its connection from its form, or from the session
                // default inside an activity form. A form walks back through previous forms to the
                // first one that names a connection, and falls back to the session default.
                if ( containingForm != this ) {
                    if( containingForm instanceof NXJActivityForm )
                        connectionName = session.us$getDefaultConnectionName();
                    else
                        connectionName = containingForm.getConnectionName () ;
                }
                else {
                    NXJForm previousForm = containingForm.getPreviousForm();
                    while ( previousForm != null ) {
                        if ( previousForm.getConnectionName() != null )
                            break;
                        previousForm = previousForm.getPreviousForm();
                    }
                    if ( previousForm != null )
                        connectionName = previousForm.getConnectionName();
                    else
                        connectionName = containingForm.getSession().us$getDefaultConnectionName();
                }
                if ( Trace.isTraceEnabled( (short) 23, 4 ) ) {
                    StringBuffer sbuf = new StringBuffer ();
                    sbuf.append( "NXJDataView.initializeDataViewTarget: " );
                    if ( containingForm != this )
                        sbuf.append( "data view " );
                    else
                        sbuf.append( "form " );
                    sbuf.append( this.qualifiedDataViewName);
                    sbuf.append ( " inherited connection name '" ).append ( connectionName ).append ( '\'' );
                    Trace.trace( (short) 23, 4, sbuf.toString() );
                }
                // Every branch above must have produced a name. A null here means the form or
                // session defaults are missing.
                Debug.NXJAssert( connectionName != null );
                // The resolved name is stored, so later calls and getConnection use it without
                // searching again.
                this.connectionName = connectionName;
            }
            else if ( Trace.isTraceEnabled( (short) 23, 4 ) ) {
                StringBuffer sbuf = new StringBuffer ();
                sbuf.append( "NXJDataView.initializeDataViewTarget: " );
                if ( containingForm != this )
                    sbuf.append( "data view " );
                else
                    sbuf.append( "form " );
                sbuf.append( this.qualifiedDataViewName);
                sbuf.append ( " using connection name '" ).append ( connectionName ).append ( '\'' );
                Trace.trace( (short) 23, 4, sbuf.toString() );
            }
    
            String tableName = this.targetTableName;
            // With no target table, no target connection is created. targetVariableList and
            // primaryKeyTargetList then stay null, and the primary key lookup returns null.
            if( tableName != null ) {
                
                NXJDataConnection connection;
    
                try {
                    connection = getConnection();
                }
                catch( NXJDataConnectionException e )
                {
                    NXJDataViewTargetException exception;
                    exception = NXJDataViewTargetException.create( this, "CONNECT", e );
                    Trace.trace( (short) 23, 1,
                        "NXJDataView.initializeDataViewTarget: CONNECT ex",
                        exception );
                    throw exception;
                }
    
                /*
                 * Create the target connection we'll use for
                 * all of the changes to the target database.
                 */
                try {
                    // The inspector gathers the target and primary key variables while the target
                    // connection is being built, so both lists are read only after
                    // createTargetConnection succeeds.
                    TargetColumnInspector columnInspector =
                        new TargetColumnInspector();
                    NXJTargetConnection targetConnection =
                        connection.createTargetConnection(
                            tableName, columnInspector );
                    this.targetConnection = targetConnection;
                    this.targetVariableList = columnInspector.getTargetVariableList();
                    this.primaryKeyTargetList = columnInspector.getPrimaryKeyTargetList();
                    // Clearing the reference drops the inspector once its lists have been copied
                    // into this view.
                    columnInspector = null;
                }
                catch( NXJDataConnectionException e )
                {
                    NXJDataViewTargetException exception;
                    exception = NXJDataViewTargetException.create( this, "BIND", e );
                    Trace.trace( (short) 23, 1,
                        "NXJDataView.initializeDataViewTarget: BIND exception",
                        exception );
                    throw exception;
                }
    
                /*
                 * Look to see if the target table is read-only. If so, set
                 * the member field in NXJDataView.
                 */
                if( !targetConnection.isTargetTableUpdatable() ) {
                    targetTableReadOnly = true;
                    consistencyMode = ConsistencyMode_NONE;
                }
            }
        }
        
        /**
         * Find all the string variables that are readers fields or are mapped
         * to the _Readers column in the target table. Save in a list.
         */
        ArrayList ro = new ArrayList();
        if(this.targetVariableList!=null) {
            for ( int j = 0; j < this.targetVariableList.length; j++ ) {
                NXJVariable item = this.targetVariableList[j];
                if( item instanceof NXJString ) {
                    // A NullableField decides through its own readers flag. Any other string
                    // variable counts as a readers field only if its target column is named
                    // "_Readers", ignoring case.
                    boolean isReadersField = item instanceof NullableField 
                    ? ((NullableField)item).getReadersField()
                        : "_Readers".equalsIgnoreCase ( item.getTargetColumnName() );
                    if( isReadersField ) {
                        ro.add(item);                  
                    }
                }
            }
        }
        // readersList is null rather than a zero-length array when there are no readers fields, so
        // readers must check for null.
        if ( ro.size() == 0 ) 
            readersList = null;
        else 
            readersList = (NXJString[]) ro.toArray(new NXJString[ro.size()]);

        /*
         * Save away all of the multi-value controllers found while binding.
         * Notify them of their index in the multi-value set.
         */
        this.multiValuedControllerList =
            (MultiValuedDataController[])controllerList.toArray(
                new MultiValuedDataController[controllerList.size()]);

        // Each controller's multi-value position is its index in the order the controllers were
        // collected by us$initVariableTables.
        for( int i = 0; i < this.multiValuedControllerList.length; i++ )
        {
            multiValuedControllerList[ i ].us$setMultivaluePosition( i );
        }

        /*
         * The row set is empty and we are not modified.
         */
        this.isStored = true;
        // Right after binding, the row set counts as stored and unmodified, so no save is pending.
        this.isModified = false;
        this.isTargetModified = false;

        /*
         * Create a cached row set as needed.
         */
        if( this.recordsInMemory != 0 )
        {       
            CachedSelectedSet newSet;
            newSet =
                new CachedSelectedSet(
                    this.recordsInMemory,
                    session.us$getTempDirectory() );

            /*
             * Transfer all current members of the row set.
             */
            Iterator elements = this.rowSet.iterator();
            // Existing rows are copied in iteration order, so their positions survive the swap.
            while (elements.hasNext()) {
                Object element = elements.next();
                newSet.add( element );
            }
            
            rowSet = newSet;
        }
        // Row ids start again from zero after each target initialization.
        rowIDNumber = 0;
    }

    /**
     * Return the PRIMARY KEY registers for the current record or null
     * when there is no target connection or no primary key list.
     *
     * @return The primary key registers for the current record.
     */
    Register[] us$getPrimaryKeyValuesForCurrentRecord()
    throws NXJManagerException
    {
        // The list is copied to a local before the loop. An empty key list yields a zero-length
        // array, not null.
        if( this.targetConnection != null && primaryKeyTargetList != null ) {
            NXJVariable[] primaryKeyTargetList = this.primaryKeyTargetList;
            int length = primaryKeyTargetList.length;
            Register[] registers = new Register[ length ];
            RegisterPool pool = this.containingForm.getSession().us$getRegisterPool();
            for( int i = 0; i < length; i++ ){    
                // The registers come from the session pool and are handed to the caller along with
                // their loaded key values.
                registers[ i ] = pool.allocateRegister();
                registers[ i ].load( primaryKeyTargetList[ i ] );
            }
            return registers;
        }
        return null; // No target connection or no primary keys.
    }
    
    /**
     * Initialize the data view container and run the initDataView event.
     */
    protected void us$initContainer() {

        // initCalled is set before any initialization work, so it is already true while
        // initDataView is running.
        initCalled = true;
        
        // Attach the master relationship add expressions to their variables.
        NXJMasterAddExpression[] tmpMaster = masterRelationshipAddExpr;
        if( tmpMaster != null ) { 
            getQualifiedContainerName();       
            for ( int i = 0 ; i < tmpMaster.length ; i++) {  
                NXJMasterAddExpression expr = tmpMaster[i];
                String columnName = expr.getColumnName();
                
                // Outside a form, symbols are keyed by the qualified container name, so a column
                // "id" in container "lines" is looked up as "lines:id".
                if ( ! (this instanceof NXJForm ))  {
                    StringBuffer buf = new StringBuffer ();
                    buf.append ( getQualifiedContainerName()).append(":").append(columnName);
                    columnName = buf.toString();
                }
                NullableVariable var = findSymbol( columnName );
                    // Add expressions whose column has no matching symbol are ignored without
                    // error.
                    if ( var != null )
                        var.us$setMasterRelationshipAddExpr (expr);
            }                        
        }
        
        // The base container initialization runs after the add expressions are attached and before
        // the user initDataView section.
        super.us$initContainer();

        try {
            /*
             * Call the runtime initialization method.
             */
            traceEventSectionBegin( "initDataView" );
            initDataView();
            traceEventSectionEnd( "initDataView" );
        }
        catch( Exception e ) {
            NXJSession  session   = getSession();
            NXJDataViewScriptException exception = new NXJDataViewScriptException( this,
                                                                    "INIT DATA VIEW", e,
            									session.getClientLocale()); 
            traceEventSectionEnd( "initDataView", exception );
            session.us$reportSystemError( exception );
        }
    }            

    /**
     * Initialize the data view.
     */
    public void initDataView()
        throws Exception
    {
    }

    /**
     * The CLEAR_FIELD command
     */
    private final class CLEAR_FIELD_Command extends NXJCommand {

        private CLEAR_FIELD_Command( ) {

            super( "CLEAR_FIELD", NXJDataView.this, 3, true, 1 );
            NXJDataView.this.us$addCommand( this );
        }

        public void run()
            throws NXJScriptException,
            NXJManagerException {
        }
        
        boolean us$isCommandAllowedForUser() {
            return true; // allow user to execute CLEAR_FIELD
        }
    }

    /**
     * The CALL_FORM command
     */
    private final class CALL_FORM_Command extends NXJCommand {

        private CALL_FORM_Command() {
            super( "CALL_FORM", NXJDataView.this, 3, true, 1 );
            NXJDataView.this.us$addCommand( this );
        }
        
        public void run()
            throws NXJScriptException,
            NXJManagerException {
        	
            NXJDataView dataview = getContainingDataView();
            
            String name = dataview.us$getCallFormName();
            String parameters = dataview.us$getCallFormParameters();            
            // A null or empty call form name fails the command before anything is handed to the
            // session.
            if(name==null || name.length()==0)
            	throw new NXJManagerException("call form is not defined");
            // Slashes become dots, so "app/orders" is called as "app.orders".
            name = name.replace('/', '.');
        	
        	// Call the named form through the session of the containing form.
        	getContainingForm().getSession().us$callForm(name, parameters);
        }
        
        boolean us$isCommandAllowedForUser(){
            return true; // allow user to execute CALL_FORM
        }
    }

    /**
     * The RowComparator compares rows of the row set
     * by the value in one column.
     */
    private final class RowComparator
            implements Comparator
    {
        /**
         * The column index for the sort.
         */
        private int theSortIndex;

        /**
         * Reverse sorted record display.
         */
        private boolean reverseSort;

        /**
         * Set the sort criteria.
         *
         * @param theSortIndex  The column index for the sort.
         * @param reverseSort   true if the sort order is reversed.
         */
        private void setCriteria( int theSortIndex,
                                  boolean reverseSort )
        {
            this.theSortIndex = theSortIndex;
            this.reverseSort = reverseSort;
        }

        /**
         * Return a negative integer, zero, or a positive integer as this
         * rowA is less than, equal to, or greater than rowB.
         */
        public int compare( Object a, Object b )
        {
            Row rowA = (Row) a;
            Row rowB = (Row) b;

            int result = 0;
            int index = theSortIndex;

            MultiValuedVariableData varA =
                (MultiValuedVariableData)rowA.getMultiValuedData( index );
            MultiValuedVariableData varB =
                (MultiValuedVariableData)rowB.getMultiValuedData( index );
            // Each row's value in the sort column is compared directly. A null value in either row
            // throws NullPointerException.
            result = varA.value.compareTo( varB.value );

            // Negating the result turns ascending order into descending order without a second
            // comparator.
            if( reverseSort )
            {
                result = - result; // Reverse the sort order.
            }
            return result;
        }
    }
}
