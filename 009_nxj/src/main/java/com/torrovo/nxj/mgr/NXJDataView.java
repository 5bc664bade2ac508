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
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.datatypes.MultiValuedData;
import com.torrovo.nxj.mgr.datatypes.NXJColumnSortCriteria;
import com.torrovo.nxj.mgr.datatypes.NXJPortableColumnSearchCriteria;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.StringTokenizer;
import com.torrovo.nxj.mgr.datatypes.NXJControl;
import com.torrovo.pub.NameValuePair;
import java.lang.reflect.Modifier;
import java.util.Map;
import com.torrovo.nxj.mgr.datatypes.MultiValuedControlData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedFieldData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedFieldDataModel;
import com.torrovo.nxj.mgr.datatypes.NXJBinary;
import com.torrovo.nxj.mgr.datatypes.NXJDateTime;
import com.torrovo.nxj.mgr.datatypes.NXJNullValueException;
import com.torrovo.nxj.mgr.datatypes.NXJText;
import com.torrovo.nxj.mgr.datatypes.NXJType;
import com.torrovo.nxj.mgr.datatypes.NXJUndefinedValueException;
import com.torrovo.nxj.security.NXJSecurityContext;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionOperationException;
import com.torrovo.nxj.mgr.datatypes.NullableString;
import java.sql.SQLException;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.sql.ResultSetMetaData;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Set;
import com.torrovo.nxj.security.NXJRoleList;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import java.util.NoSuchElementException;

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
      NXJVariable variable = variables[i];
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

	private final boolean us$readersCheck () {
		NXJSecurityContext sc;
		NXJString rl[];
		int i;
		NXJString rlStr;
		boolean foundReadersField;

		sc = containingForm.getSession ().us$getSecurityContext ();
		rl = readersList;

		foundReadersField = false;
		for (i=0; i < rl.length; i++) {
			rlStr = rl[i];
			if (! rlStr.isNull ()) {
				foundReadersField = true;
				if (us$readersCheck (sc,  rlStr.getValue ()))
					return true;
			}
		}

		/*
		**	If none of the readers entries contained a value,
		**	then all users have the right to see the document.
		*/
		return ! foundReadersField;
	}

	/**
	 * Scans a ';'-separated readers string, for example "[Admin]; jsmith ; staff". Blank items are
	 * skipped, bracketed items are tested as roles, and any other item is tested first as the
	 * canonical username and then as a group. Returns on the first match.
	 */
	private final boolean us$readersCheck (NXJSecurityContext p_sc, String p_readers)
	{
		int start = 0;
		int colon = p_readers.indexOf (';');
		String itemValStr;
		int itemValLen;
		String roleName;
		boolean lastItem = false;

		// The last item is taken only once indexOf finds no further ';', so a trailing ';' yields
		// an empty final item that the length check skips.
		while (!lastItem) {
			if (colon < 0) {
				itemValStr = p_readers.substring (start);
				lastItem = true;
			} else {
				itemValStr = p_readers.substring (start, colon);
				start = colon+1;
				colon = p_readers.indexOf (';', start);
			}

			itemValStr = itemValStr.trim ();
			itemValLen = itemValStr.length (); 

			// continue is safe here because start and colon were already advanced above, or
			// lastItem is already set.
			if (itemValLen == 0)
				continue;
				
			// Entries in square brackets are role names
			if ((itemValStr.charAt (0) == '[') && (itemValStr.charAt (itemValLen - 1) == ']')) {
				try {
					roleName = itemValStr.substring (1, itemValLen - 1);
					if (p_sc.isUserInRole (roleName))
						return true;
				} catch (IllegalArgumentException e) {
					// ignore
				}
				// A bracketed entry is only ever treated as a role, never compared as a username
				// or group.
				continue;
			}
			// If we can't recognise role, then check for username with current security context
			// usernames should be the same
			if (itemValStr.equals (p_sc.getCanonicalUsername ()))
				return true;

			// Otherwise, check for matching group name
			try {
				if (p_sc.isUserInGroup (itemValStr))
					return true;
			} catch (RuntimeException e) {
				// Ignore.
			}
		}
		return false;
	}

	/**
	 *	@param includeTargets	true iff the computed values of target fields
	 *							should be computed as well.
	 */
	private void us$getComputedValueForNonTargetFields (boolean includeTargets)
	{
		NullableField field;
		String computedValue;

		for (Iterator i = us$getFieldIterator (); i.hasNext (); ) {
			field = (NullableField)i.next ();
			if (!includeTargets && field.us$isTarget ())
				continue;
			// Reset on every pass so a type code outside the switch leaves the value null, and the
			// field is then not written.
			computedValue = null;
			try {
				computedValue = field.getComputedValue ();
			} catch (Exception e) {
				log.warn ("getComputedValue for " + field.getQualifiedFieldName () +
					    " threw an exception("+e+"). Using default value.");
				if (field.isUndefined ()) {
					computedValue = "";
				} else {
					switch (field.getType ()) {
					case 1:
						computedValue = "0";
						break;
					case 2:
					case 7:
						computedValue = "0.0";
						break;
					case 4:
					case 8:
					case 9:
						computedValue = "";
						break;
					}
				}
			}
			if (computedValue != null)
				field.setValue (computedValue);
		}
	}

	public final int getRecordCount ()
	{
		return rowSet.size ();
	}
	
	/**
	 * Record numbers are 1-based. While the OnFind event is running this reports rowSet.size(),
	 * the number of rows fetched so far, instead of currentRecordNum.
	 */
	public final int getCurrentRecordNumber ()
	{
		// However, if we're currently in the midst of executing the OnFind
		// event, then we must return the number of rows currently in the
		// rowSet.
		if (inOnFind)
			return rowSet.size ();
			
		return currentRecordNum;
	}
	
	/**
	 * Find mode always reports false, whatever isNew() says.
	 */
	public final boolean isCurrentRecordNew ()
	{
		if (inFindMode)
			return false;
		else
			return isNew ();
	}
	
	/**
	 * Find mode always reports false, whatever isModified() says.
	 */
	public final boolean isCurrentRecordStored ()
	{
		if (inFindMode)
			return false;
		else
			return !isModified ();
	}

	/**
	 * Run the BeforeField event for the currently active field.
	 */
	private void fireCurrentFieldEventSection () throws NXJFieldScriptException {
        NXJForm form = containingForm;

		NullableField currentField = form.getCurrentField ();

		// Don't fire the event for the current field if it is located
		// in another NXJDataView, its event should only be fired by
		// that data view.
		if (currentField != null && currentField.getContainingDataView() == this) {
			String sectionName = currentField.getFieldName () + ".beforeField";
			try {
				traceCodeSectionBegin (form, sectionName);
				currentField.beforeField();
				traceCodeSectionEnd (form, sectionName);
			} catch (Exception e) {
				NXJFieldScriptException fieldEx;
				fieldEx = new NXJFieldScriptException (currentField,
					"BEFORE FIELD", e, form.getSession ().getClientLocale ());
				traceCodeSectionEnd (form, sectionName, fieldEx);
				throw fieldEx;
			}
		}
	}
	
	public final String us$getRecordAction () {
		return recordAction;
	}
	
	/**
	 * Returns the display value of the named variable in the given record.
	 * If no such variable exists, a get<name>Value method of the form is used.
	 */
	String us$getValueInRecord (String name, int recordNum)
        throws NXJManagerException {
		NXJVariable var;

		var = (NXJVariable)findSymbol (name);
		if (var == null) {
			NXJForm form = containingForm;
			Method delegateMethod;
			String methodName;

			int dot = name.lastIndexOf (':');
			methodName = "get" + (
				dot >= 0
				? name.substring (dot+1)
				: name)
			+ "Value";

			try {
				if ((delegateMethod = form.getClass().getMethod (methodName, null)) != null)
					return (String)delegateMethod.invoke (form, null);
			} catch (NoSuchMethodException e) {
                /* This is not an error. */
			} catch (Exception e) {
				String message;

				message = ManagerMsg.getMessage (containingForm.getSession().us$getLocale (),
												 "METHOD_INVOKE_FAILED",
												 new Object [] {methodName,
																form.getFormName ()});

				throw new NXJManagerException (message, e,
											   containingForm.getSession().us$getLocale ());
			}

			throw new NXJManagerException (ManagerMsg.getMessage (containingForm.getSession().us$getLocale (), "VARIABLE_NOT_FOUND", new Object [] {name}));
		}

		/*
		**	A createdTime date/time variable is returned in milliseconds
		**	when this view has a notesId variable.
		*/
		NXJDateTime createdTime = null;
		// This covers any name ending in "createdTime", not only an exact match.
		if (var instanceof NXJDateTime && name.endsWith ("createdTime") &&
			us$findVariableEx ("notesId") != null)
			createdTime = (NXJDateTime)var;

		// Only a multi-valued variable read outside find mode for a row other than the current one
		// is taken from the stored row. Otherwise the variable's live value is used.
		if (var.isMultiValued () && !inFindMode && recordNum != currentRecordNum) {
			SelectedSetList rowSet = this.rowSet;
			MultiValuedVariableData mvvd;
			int numRows;

			numRows = rowSet.size ();
			// recordNum is 1-based and must lie in 1..size; the row index is recordNum-1.
			if (recordNum < 1 || recordNum > numRows)
				throw new IllegalArgumentException ("recordNumber " + recordNum);

			/*	Get the multi-valued data for the given row. */
			mvvd = (MultiValuedVariableData)
				((Row)rowSet.get (recordNum-1)).getMultiValuedData (
												 var.us$getMultivaluePosition ());
			if (createdTime != null) {
				return Long.toString (mvvd.value.us$getTimeInMilliseconds ());
			}

			return var.us$formatNonCurrentDisplayValue (mvvd.value);
		} else {
			if (createdTime != null) {
				return Long.toString (createdTime.getValue().getValueInMillis ());
			}
			return var.getDisplayValue ();
		}
	}

	/**
	 *	Returns the display value of the given record at the given
	 *	multi-value position, formatted by the first variable in the symbol table.
	 */
	String us$getValueInRecordByColumnIndex (int multiValuePosition, int recordNum) 
        throws NXJManagerException 
	{
		SelectedSetList rowSet = this.rowSet;
		MultiValuedVariableData mvvd;
		int numRows;

		numRows = rowSet.size ();
		if (recordNum < 1 || recordNum > numRows)
			throw new IllegalArgumentException ("recordNumber " + recordNum);

		/*	Get the multi-valued data for the given row. */
		mvvd = (MultiValuedVariableData)
			((Row)rowSet.get (recordNum-1)).getMultiValuedData (multiValuePosition);

		NXJVariable var	= null;

		for (Iterator it =  symbolTable.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			Object he = entry.getValue ();
			if (he	instanceof NXJVariable)
			{
				var = (NXJVariable)he;
				break;
			}
		}

		if (var	!= null)
		{
			return var.us$formatNonCurrentDisplayValue (mvvd.value);
		}

		return null;
	}

	/**
	 * Returns the MIME type of the named variable in the given record.
	 */
	String us$getValueInRecordMimeType (String name, String mimeType, int recordNum)
        throws NXJManagerException {
        NXJVariable var = (NXJVariable) findSymbol (name);
        if (var == null) {
			System.out.println ("NXJDataView.getValueInRecordMimeType() - this.findSymbol("+name+") failed.");
			throw new NXJManagerException (ManagerMsg.getMessage (containingForm.getSession().us$getLocale (), "VARIABLE_NOT_FOUND", new Object [] {name}));
        }

        if (var.isMultiValued () && !inFindMode && recordNum != currentRecordNum) {
			SelectedSetList rowSet = this.rowSet;
			MultiValuedVariableData mvvd;
			String mvvdMimeType;
			int numRows;

			numRows = rowSet.size ();
			if (recordNum < 1 || recordNum > numRows)
				throw new IllegalArgumentException ("recordNumber " + recordNum);

			/*	Get the multi-valued data for the given row. */
			mvvd = (MultiValuedVariableData)
				((Row)rowSet.get (recordNum-1)).getMultiValuedData (
						 var.us$getMultivaluePosition ());

			switch (mvvd.value.getType ()) {
				case 8:
					mvvdMimeType = mvvd.value.getMimeType ();
					// An empty MIME type is treated like null, so the caller's value or the
					// default applies.
					if (mvvdMimeType != null && mvvdMimeType.length () == 0)
						mvvdMimeType = null;
					return mvvdMimeType != null ? mvvdMimeType :
					       mimeType     != null ? mimeType :
					       "text/plain";

				case 10:
					mvvdMimeType = mvvd.value.getMimeType ();
					if (mvvdMimeType != null && mvvdMimeType.length () == 0)
						mvvdMimeType = null;
					return mvvdMimeType != null ? mvvdMimeType :
					       mimeType     != null ? mimeType :
					       "application/octet-stream";

				default:
					String message;
					message = ManagerMsg.getMessage (containingForm.getSession().us$getLocale (),
													 "VARIABLE_WRONG_TYPE_FOR_URL_ATTR",
													 new Object [] {name, NXJType.getNXJTypeName (mvvd.value.getType ())
																	});
					throw new NXJManagerException (message);
            }
        }
        
		if (var instanceof NXJBinary)
		{
			String	varMimeType = ((NXJBinary)var).getMimeType ();
			if (varMimeType	!= null	&& varMimeType.length () == 0)
				varMimeType	= null;

			return varMimeType != null ? varMimeType :
				   mimeType    != null ? mimeType :
				   "application/octet-stream";
		}

		if (var instanceof NXJText)
		{
			String varMimeType = ((NXJText)var).getMimeType ();
			if (varMimeType != null	&& varMimeType.length () == 0)
				varMimeType	= null;

			return varMimeType != null ? varMimeType :
				   mimeType != null ? mimeType :
				   "text/plain";
		}

		if (var	instanceof NXJProxyNullable)
		{
			String varMimeType;
			short varType = ((NXJProxyNullable)var).getNXJType ();

			switch (varType)
			{
				case 8:
					try	{
						varMimeType = ((Register) ((NXJProxyNullable)var).getValue()).getMimeType ();
						if (varMimeType != null && varMimeType.length () == 0)
							varMimeType = null;
					} catch	(IllegalAccessException	e) {
						throw new NXJManagerException ("NXJDataView.getValueInRecordMimeType(): "+e);
					}

					return varMimeType != null ? varMimeType :
						   mimeType != null ? mimeType :
						   "text/plain";

				case 10:
					try {
						varMimeType = ((Register) ((NXJProxyNullable)var).getValue()).getMimeType ();
						if (varMimeType	!= null	&& varMimeType.length () == 0)
							varMimeType	= null;
					} catch	(IllegalAccessException	e) {
						throw new NXJManagerException ("NXJDataView.getValueInRecordMimeType(): "+e);
					}

					return varMimeType != null ? varMimeType :
						   mimeType != null ? mimeType :
						   "application/octet-stream";

				default:
					String message;
					message = ManagerMsg.getMessage (containingForm.getSession().us$getLocale (),
													 "VARIABLE_WRONG_TYPE_FOR_URL_ATTR",
													 new Object[] {name, NXJType.getNXJTypeName (varType)
																	});
					throw new NXJManagerException (message);
			}
		}

		if (var	instanceof NXJProxyString)
			return mimeType != null ? mimeType : "text/plain";

		if (var	instanceof NXJProxyObject)
			return mimeType != null ? mimeType : "application/octet-stream";

		System.out.println ("NXJDataView.getValueInRecordMimeType() - var is an unrecognized type: \""+var.getClass().getName()+"\"");
		throw new NXJManagerException (ManagerMsg.getMessage (containingForm.getSession().us$getLocale (), "VARIABLE_WRONG_TYPE_FOR_URL_ATTR", new Object [] { name, var.getClass().getName() }));
	}

    /**
     * Always returns a non-null array for null or undefined values, giving a zero-length array.
     * Strings are encoded with the platform default charset via getBytes().
     */
    byte[] us$getValueInRecordToByteArray (String name, String nxelVariable, int recordNum) throws NXJManagerException
    {
        NXJVariable var = (NXJVariable)findSymbol (name);
        if (var == null) {
            System.out.println ("NXJDataView.getValueInRecordToByteArray() - this.findSymbol("+name+") failed.");
            throw new NXJManagerException (ManagerMsg.getMessage (containingForm.getSession().us$getLocale (), "VARIABLE_NOT_FOUND", new Object [] {name}));
        }

        /*
        **  For a rich text field, use the matching (or an empty)
        **  attachment file variable instead.
        */
        if (var instanceof NullableField && ((NullableField)var).us$getView() == "rich_text" &&
            nxelVariable != null) {
            NXJVariable tmpVar;
            tmpVar = us$findMatchingECFileVar (nxelVariable, name);
            if (tmpVar == null)
                tmpVar = us$getEmptyECFileVar (nxelVariable, name);
            if (tmpVar != null)
                var = tmpVar;
        }

        if (var.isMultiValued () && !inFindMode && recordNum != currentRecordNum) {
			SelectedSetList rowSet = this.rowSet;
			MultiValuedVariableData mvvd;
			Register value;
			int numRows;
			byte[] ba;

			numRows = rowSet.size ();
			if (recordNum < 1 || recordNum > numRows)
				throw new IllegalArgumentException ("recordNumber " + recordNum);

			/*	Get the multi-valued data for the given row. */
			mvvd = (MultiValuedVariableData)
				((Row)rowSet.get (recordNum-1)).getMultiValuedData (
						 var.us$getMultivaluePosition ());

			value = mvvd.value;
			if (value.getType () == 10)
			{
				try
				{
					ba = (byte[])value.getValueAsObject ();
					return ba == null ? new byte [0] : ba;
				}
				catch (NXJUndefinedValueException e)
				{
					return new byte[0];
				}
			}
			if (value.getType () == 8)
			{
				try
				{
					ba = ((String)value.getValueAsObject()).getBytes();
					return ba == null ? new byte [0] : ba;
				}
				catch (NXJUndefinedValueException e)
				{
					return new byte[0];
				}
			}

			// A stored value whose type is neither 8 nor 10 ends up here.
			String message;
			message = ManagerMsg.getMessage(containingForm.getSession().us$getLocale(),
											"VARIABLE_NOT_FOUND",
											new Object[] {name,
														  NXJType.getNXJTypeName(
			 											  value.getType())});
			throw new NXJManagerException(message);
        }
        
		if (var instanceof NXJBinary)
		{
			try
			{
				byte[] value = ((NXJBinary)var).getByteArray();
				return (value != null) ? value : new byte[0];
			}
			catch (NXJNullValueException e)
			{
				return new byte[0];
			}
		}

		if (var instanceof NXJText)
		{
			String value = ((NXJText)var).getStringValue();
			if (value == null)
				return new byte[0];
			return value.getBytes();
		}

		if (var	instanceof NXJProxyNullable)
		{
			byte[] value;
			Register reg;
			short varType = ((NXJProxyNullable)var).getNXJType ();

			switch (varType)
			{
				case 8:
				case 10:
					try	{
						reg = (Register) ((NXJProxyNullable)var).getValue();
						if (varType == 10)
						{
							value = (byte[])reg.getValueAsObject ();
							return (value != null) ? value : new byte[0];
						}
						else
						{
							String stringValue = reg.getStringValue();
							return (stringValue != null) ? stringValue.getBytes() : new byte[0];
						}
					}
					catch	(IllegalAccessException	e) {
						throw new NXJManagerException("NXJDataView.getValueInRecordToByteArray(): "+e);
					}

				default:
					throw new NXJManagerException (ManagerMsg.getMessage (containingForm.getSession().us$getLocale (), "VARIABLE_WRONG_TYPE_FOR_URL_ATTR", new Object[] {name, NXJType.getNXJTypeName (varType) }));
			}
		}

		if (var	instanceof NXJProxyString)
		{
			try	{
				String value = ((NXJProxyString)var).getValue();
				return (value != null) ? value.getBytes() : new byte[0];
			}
			catch (IllegalAccessException	e) {
				throw new NXJManagerException("NXJDataView.getValueInRecordToByteArray(): "+e);
			}
		}

		if (var	instanceof NXJProxyObject)
		{
			Object	value;
			Class	valueClass;

			value = ((NXJProxyObject)var).getValueAsObject();
			// A null value fails here with NullPointerException, before the type check.
			valueClass = value.getClass();
			if (valueClass.isArray() &&
				valueClass.getComponentType() == byte.class)
				return (byte[])value;

			throw new NXJManagerException (ManagerMsg.getMessage (
				containingForm.getSession().us$getLocale (), "VARIABLE_WRONG_TYPE_FOR_URL_ATTR", new Object [] { name, valueClass.getName() }));
		}

		throw new NXJManagerException (ManagerMsg.getMessage (
			containingForm.getSession().us$getLocale (), "VARIABLE_WRONG_TYPE_FOR_URL_ATTR", new Object [] { name, var.getClass().getName() }));
	}

	MultiValuedControlData us$getMVControlDataInRecord (String name, int recordNum)
        throws NXJManagerException {
		MultiValuedDataController mvdc;
        mvdc = (MultiValuedDataController) us$getControl (name);
        if (mvdc == null) {
			throw new NXJManagerException (ManagerMsg.getMessage (containingForm.getSession().us$getLocale (), "VARIABLE_NOT_FOUND", new Object [] {name}));
        }
		SelectedSetList rowSet = this.rowSet;
		int numRows;

		numRows = rowSet.size ();
		if (recordNum < 1 || recordNum > numRows)
			throw new IllegalArgumentException ("recordNumber " + recordNum);

		return
			(MultiValuedControlData)
			 ((Row)rowSet.get (recordNum-1)).
			  getMultiValuedData (mvdc.us$getMultivaluePosition ());
    }

    MultiValuedFieldDataModel us$getMVFieldDataModelInRecord (String name,
															  int recordNum)
        throws NXJManagerException {
        NXJVariable var = us$findMultiValuedVariable (name);
        if (var == null) {
			throw new NXJManagerException (ManagerMsg.getMessage (containingForm.getSession().us$getLocale (),
																  "VARIABLE_NOT_FOUND",
																  new Object [] {name}));
        }

	  	SelectedSetList rowSet	= this.rowSet;
        MultiValuedFieldData	mvfd;
		int				numRows;
		String			displayValue;

		numRows = rowSet.size ();
		if (recordNum < 1 || recordNum > numRows)
			throw new IllegalArgumentException ("recordNumber " + recordNum);

		mvfd 			  = (MultiValuedFieldData)
			 	(((Row)rowSet.get (recordNum-1)).getMultiValuedData (
			 										    var.us$getMultivaluePosition ()));
		MultiValuedFieldDataModel fdm = mvfd.getMultiValuedFieldDataModel ();

		// 1) Only do following when this is a field and not table control
		// 2) Field should have options
		// 3) Field should be a MV Field (not SV or ListBox)
		// 4) Field in particular Row Data doesn't have valid values
		if ((var instanceof NullableField))
		{
			NullableField fld = (NullableField) var;
			if (fld.us$hasOptions () 							&&
				fld.isMultiValued ()					   		&&
				!us$hasListboxRepeatingArea ()	   				&&
				mvfd.fieldDataModel.getValidValues (true) == null)
				// we want to set valid values of the MV field data
			mvfd.fieldDataModel.setValidValues (fld.us$getValidValues ());

		}

		// The current record is shown from the live variable so that edits not yet stored in the
		// row appear.
		if (recordNum == currentRecordNum)
			displayValue = var.getDisplayValue ();
		else
			displayValue = var.us$formatNonCurrentDisplayValue (mvfd.value);

		fdm.setValue (displayValue);
		return fdm;
	}

	MultiValuedData us$getMultiValuedDataInRecord (String p_name, int p_recordNum) throws NXJManagerException
    {

        // Looked up first as a symbol, then as a control. A MultiValuedFieldData result is swapped
        // for its field data model, with its display value refreshed.
        MultiValuedDataController	mvdc = (MultiValuedDataController)this.findSymbol (p_name);

        if (mvdc == null)
			mvdc = (MultiValuedDataController) us$getControl (p_name);
        if (mvdc == null) {
			throw new NXJManagerException (ManagerMsg.getMessage (containingForm.getSession().us$getLocale (), "VARIABLE_NOT_FOUND", new Object [] {p_name}));
        }

	  	SelectedSetList rowSet	= this.rowSet;
        MultiValuedData		mvd;
		int	numRows	= rowSet.size ();

		if (p_recordNum < 1 || p_recordNum > numRows)
			throw new IllegalArgumentException ("recordNumber " + p_recordNum);

		mvd	= ((Row)rowSet.get (p_recordNum-1)).getMultiValuedData (mvdc.us$getMultivaluePosition ());

		if (mvd	instanceof MultiValuedFieldData) {
			MultiValuedFieldData mvfd = (MultiValuedFieldData) mvd;
			String displayValue	= p_recordNum == currentRecordNum ? ((NXJVariable)mvdc).getDisplayValue ()
			    												  : ((NXJVariable)mvdc).us$formatNonCurrentDisplayValue (mvfd.value);
			mvfd.fieldDataModel.setValue (displayValue);
			mvd	= mvfd.fieldDataModel;

		}

		return mvd;
	}

	/**
	 * No bounds check is done: recordNum is 1-based, and a value outside 1..size fails in
	 * rowSet.get.
	 */
	public MultiValuedControlData us$getMVControlDataInRecord (int p_multiValuePos, int p_recordNum) 
	{
		return (MultiValuedControlData)((Row)rowSet.get (p_recordNum-1)).getMultiValuedData (p_multiValuePos);
	}

	/**
	 * Same as above: there is no bounds check, and p_recordNum is 1-based.
	 */
	public MultiValuedFieldDataModel us$getMVFieldDataModelInRecord (int p_multiValuePos, int p_recordNum) 
	{
		MultiValuedFieldData multiValuedFieldData = (MultiValuedFieldData)((Row)rowSet.get (p_recordNum-1)).getMultiValuedData (p_multiValuePos);
		return multiValuedFieldData.getMultiValuedFieldDataModel ();
	}

	
	public MultiValuedData us$getMultiValuedDataInRecord(int fieldId, int recordNum) {
		Row row = (Row) rowSet.get(recordNum-1);
		Trace.trace((short) 33, 4, "NXJDataView.us$getMultiValuedDataInRecord field = " +
		fieldId + " record = " + recordNum + " " + (row.getMultiValuedData(fieldId)));
		return row.getMultiValuedData(fieldId);
	}

	public MultiValuedData us$getMultiValuedDataInFindMode() {
		return new MultiValuedFieldDataModel();
	}
	
	boolean us$isMultiValued(String dvFieldName) throws NXJManagerException {
		NXJVariable variable = (NXJVariable) findSymbol(dvFieldName);
		if (variable == null) {
			throw new NXJManagerException(ManagerMsg.getMessage(containingForm
				.getSession().us$getLocale(), "VARIABLE_NOT_FOUND",
				new Object[] { dvFieldName }));
		}

		return variable.isMultiValued();
	}

	MultiValuedData[] us$getAllSelectedSetData(NXJControl control) {
		if (!control.isMultiValued() || control.getContainingDataView() != this) {
			throw new IllegalArgumentException();
		}

		MultiValuedDataController variable = (MultiValuedDataController) control;

		if (inFindMode){
			throw new IllegalStateException();
		}

		// The returned array is indexed relative to the first row of the range. When paging, it
		// always has clientCount slots, and slots past the end of the set stay null. Example: 12
		// rows, page size 5, current record 12 gives index 11, so rows 10..11 fill slots 0..1 and
		// slots 2..4 stay null.
		SelectedSetList set = rowSet;

		int setSize = set.size();
		int relIndex1, relIndex2;
		relIndex2 = setSize - 1;
		

		int multiPosition = variable.us$getMultivaluePosition();
		int curIndex = currentRecordNum - 1;
		
		int count2 = setSize;
		relIndex1 = 0;
		
		int clientCount = getClientRecordCount();
		
		// A page size of zero or less means the whole selected set is returned.
		if (clientCount > 0) {							// only the page holding the current record
			count2 = clientCount;			
		
			// Integer division rounds the current index down to the start of its page. Example:
			// curIndex 7 with page size 5 gives a start of 5.
			relIndex1 = (curIndex / count2) * count2;		// get start range
			relIndex2 = Math.min(relIndex1 + count2 - 1, relIndex2);	// get end range
		}
			
		MultiValuedData[] arr = new MultiValuedData[count2];

		for (int i = relIndex1; i <= relIndex2; i++) {	
		
			MultiValuedData mv_data = ((Row) set.get(i)).getMultiValuedData(multiPosition);

			if (mv_data instanceof MultiValuedFieldData) {
			
				MultiValuedFieldData m = (MultiValuedFieldData)mv_data;
			
				NXJVariable v = (NXJVariable) control;
				String valueToUse;
				// Only the current record takes the live display value. Other rows are formatted
				// from their stored value.
				if ( i == curIndex ) {
					valueToUse = v.getDisplayValue();
				} else {
					valueToUse = v.us$formatNonCurrentDisplayValue(m.value);
				}
				
				m.fieldDataModel.setValue(valueToUse);
				MultiValuedFieldDataModel mvm = new MultiValuedFieldDataModel(m.fieldDataModel);
			
				arr[i - relIndex1] = mvm;
				
			} else if( mv_data instanceof MultiValuedControlData ){
			
				arr[i - relIndex1 ] = mv_data;
			}
									
		}

		return arr;
		
	}

	/**
	 * Returns false when the previous- or next-record handler rejects the move or throws. Returns
	 * true when the move succeeds or when the desired record is already current.
	 */
	final boolean us$clickToRecord(int desiredRecord) {
		int currentRecord = currentRecordNum;

		NXJForm form = containingForm;
		NXJSession session = form.getSession();
		boolean traceInfo = NXJDataView.trace_CODE_SECTION_INFO;
		boolean cancel;

		if (desiredRecord < currentRecord) {
			try {
				if (traceInfo) {
					traceCodeSectionBegin(form, "onPreviousRecord");
				}
				us$setOperationRejected(false);
				onPreviousRecord();
				cancel = us$isOperationRejected();
				if (traceInfo) {
					traceCodeSectionEnd(form, "onPreviousRecord", cancel);
				}
			} catch (Exception e) {
				cancel = true;
				NXJDataViewScriptException dve = new NXJDataViewScriptException(
					this, "ON PREVIOUS RECORD", e, session.getClientLocale());
				if (traceInfo) {
					traceCodeSectionEnd(form, "onPreviousRecord", dve);
				}
				session.us$reportSystemError(dve);
			}
		} else if (desiredRecord > currentRecord) {
			try {
				if (traceInfo) {
					traceCodeSectionBegin(form, "onNextRecord");
				}
				us$setOperationRejected(false);
				onNextRecord();
				cancel = us$isOperationRejected();
				if (traceInfo) {
					traceCodeSectionEnd(form, "onNextRecord", cancel);
				}
			} catch (Exception e) {
				cancel = true;
				NXJDataViewScriptException dve = new NXJDataViewScriptException(
					this, "ON NEXT RECORD", e, session.getClientLocale());
				if (traceInfo) {
					traceCodeSectionEnd(form, "onNextRecord", dve);
				}
				session.us$reportSystemError(dve);
			}
		} else {
			return true;
		}

		if (cancel) {
			return false;
		}

		// Both values are read before positioning, because positioning can remove the unsaved
		// clear-to-add row and change the count.
		boolean currentRecordStored = isCurrentRecordStored();
		int lastRecord = getRecordCount();
		recordAction = "";

		us$positionToRecord(desiredRecord);
		
		if (currentRecordStored || currentRecord == lastRecord) {
			us$saveSelstMode(5);
		} else {
			us$saveSelstMode(6);
		}

		return true;
	}

	public final void positionToRecord(int position) throws Exception {
		if (inInsertUpdateOrDeleteMethod) {
			throw new IllegalStateException();
		}

		us$positionToRecord(position);
		recordPositioned = true;
	}

	public final void us$positionToRecord(int desiredRecord) {
		SelectedSetList set = rowSet;
		int count = set.size();
		NXJForm form = containingForm;

		if (trace_SelectedSet_Info)
			Trace.trace((short) 33, 4,
				"NXJDataView.us$positionToRecord: dv '" + getDataViewName()
					+ "' selected set: positionToRecord(" + desiredRecord
					+ ")");

		// An unsaved clear-to-add row is always the last row. It is kept when it is the only row,
		// or when the target is at or beyond it. Otherwise it is dropped before moving, and the
		// view counts as stored again.
		if (!inFindMode && !isStored) {
			if (count < 2 || desiredRecord >= count) {
				if (trace_SelectedSet_Info)
					Trace.trace((short) 33, 4,
						"NXJDataView.us$positionToRecord: dv '"
							+ getDataViewName()
							+ "' selected set: positionToRecord()"
							+ " staying on clear-to-add-record");
				return;
			}

			if (trace_SelectedSet_Info)
				Trace.trace((short) 33, 4,
					"NXJDataView.us$positionToRecord: dv '"
						+ getDataViewName()
						+ "' selected set: removing clear-to-add record"
						+ " (for positionToRecord)");
			set.remove(count - 1);

			count--;
			isStored = true;
		}

		if (count < 1) {
			if (trace_SelectedSet_Info) {
				Trace.trace((short) 33, 4,
					"NXJDataView.us$positionToRecord: dv '"
						+ getDataViewName()
						+ "' selected set: >>>>> positionToRecord() bailing"
						+ " because set is empty");
			}
			return;
		}

		if (desiredRecord < 1) {
			desiredRecord = 1;
		} else if (desiredRecord > count) {
			// While a browse cursor is open, more rows are fetched until the requested record
			// exists or the cursor runs out. The position is then clamped to the last row.
			while (activeBrowseCursor != null && desiredRecord > count) {
				browse();
				count = set.size();
			}
			if (desiredRecord > count)
				desiredRecord = count;
		}

		int clientCount = getClientRecordCount();
		if (clientCount > 0) {
			// The page is worked out from the record being left, not the one being entered.
			// recordOusideFindCountSet flags a move that crosses a page boundary.
			int i = (currentRecordNum - 1);
			int relIndex1 = (i / clientCount) * clientCount;
			int relIndex2 = Math.min(relIndex1 + clientCount - 1,
				(getRecordCount() - 1));
			int selstIndex = desiredRecord - 1;
			if (selstIndex < relIndex1 || selstIndex > relIndex2) {
				recordOusideFindCountSet = true;
			}
		}
		
		currentRecordNum = desiredRecord;
		
		int row1 = desiredRecord - 1;
		Row row = (Row) set.get(row1);
		
		// changingRecord is set while variables are loaded from the row. This lets change handling
		// tell a record switch apart from user edits.
		changingRecord = true;
		us$populateMultiValuedVariables(row);
		changingRecord = false;
		us$parseECFilenames();
		isModified = false;
		isTargetModified = false;

		if (!delayBeforeRecord) {
			doBeforeRecord(form);
		}

		// Detail views re-bind and reset only after this view's current record and its
		// beforeRecord handler have settled.
		NXJDataView[] details = detailDataViews;
		if (details != null) {
			for (int i = 0; i < details.length; i++) {
				details[i].handleMasterRecordChanged();
			}
		}
	}

	/**
	 * Script errors from beforeRecord are reported to the session and not rethrown, so positioning
	 * still completes.
	 */
	private void doBeforeRecord(NXJForm form) {
		boolean traceInfo = NXJDataView.trace_CODE_SECTION_INFO;

		try {
			if (traceInfo) {
				traceCodeSectionBegin(form, "beforeRecord");
			}
			beforeRecord();
			if (traceInfo) {
				traceCodeSectionEnd(form, "beforeRecord");
			}
		} catch (Exception e) {
			NXJSession session = form.getSession();
			NXJDataViewScriptException dve = new NXJDataViewScriptException(
				this, "BEFORE RECORD", e, session.getClientLocale());
			if (traceInfo) {
				traceCodeSectionEnd(form, "beforeRecord", dve);
			}
			session.us$reportSystemError(dve);
		}
	}

	private void handleMasterRecordChanged() {
		Trace.trace((short) 33, 4,
			"NXJDataView.handleMasterRecordChanged: dv '" + getDataViewName()
				+ " binding = " + bindingType + " start in add = "
				+ startInAddMode);

		// With property binding, the detail's rows come from an array property of the master's
		// current row.
		if ("property".equals(bindingType)) {
			try {
				targetObject = masterDataView.getArrayPropertyForCurrentRow(
					bindingProperty);
				Trace.trace((short) 33, 4,
					"NXJDataView.handleMasterRecordChanged: dv '"
						+ getDataViewName() + " set this.targetObject = "
						+ targetObject + " " + targetObject.length);
			} catch (Exception e) {
				Trace.trace((short) 33, 4,
					"NXJDataView.handleMasterRecordChanged: dv '"
						+ getDataViewName(), e);
				containingForm.getSession().us$reportSystemError(e);
			}

		}

		// Each child action is caught and reported on its own. Find runs only if clear-to-find was
		// not rejected and autoFind is set.
		if (startInAddMode) {
			try {
				isClearToAddInternal = true;
				CLEAR_TO_ADD.run();
			} catch (Exception e) {
				containingForm.getSession().us$reportSystemError(e);
			}
		} else {
			try {
				us$setOperationRejected(false);
				CLEAR_TO_FIND.run();
			} catch (Exception e) {
				containingForm.getSession().us$reportSystemError(e);
			}

			if (autoFind && !us$isOperationRejected()) {
				try {
					FIND.run();
				} catch (Exception e) {
					containingForm.getSession().us$reportSystemError(e);
				}
			}
		}
	}

	private void handleMasterNoRecord() {
		Trace.trace((short) 33, 4,
			"NXJDataView.handleMasterNoRecord: dv '" + getDataViewName()
				+ " binding = " + bindingType);
		// With no master record, a property-bound detail gets an empty target array.
		if ("property".equals(bindingType)) {
			targetObject = new Object[0];
		}
		setFindMode(false);
	}

	// Event methods

	public void beforeRecord() throws Exception {
	}

	public void onPreviousRecord() throws Exception {
	}

	public void onNextRecord() throws Exception {
	}

	public void onLeave() throws Exception {
	}

	// ClearToAdd

	public final void clearToAdd() throws Exception {
		if (inInsertUpdateOrDeleteMethod) {
			throw new IllegalStateException();
		}

		us$clearToAdd();
	}

	private final void us$clearToAdd() throws Exception {
		NXJSession session = containingForm.getSession();
		if (!addAllowed) {
			throw NXJSession.us$createNXJManagerException(session,
				-24,
				session.us$getMessage("ADD_NOT_ALLOWED_IN_DATA_VIEW",
					new Object[] { (qualifiedDataViewName) }));
		}

		if (!session.isAppAddAllowed()) {
			throw NXJSession.us$createNXJManagerException(session,
				-24,
				session.us$getMessage("ADD_NOT_ALLOWED_IN_APP"));
		}

		// Any open browse cursor is detached before it is closed, so the view no longer references
		// it. Close failures are only traced.
		NXJTargetCursor cursor = activeBrowseCursor;
		if (cursor != null) {
			activeBrowseCursor = null;

			try {
				cursor.close();
			} catch (NXJDataConnectionException e) {
				Trace.trace((short) 23, 2,
					"NXJDataView.us$clearToAdd: ignoring ex from browseCursor.close()",
					e);
			}
		}

		// an unsaved clear-to-add record is already current: reuse it
		boolean needsCancel = false;

		if (!inFindMode && !isStored) {
			needsCancel = true;
		}

		// From here on the view is out of find mode, even when an existing clear-to-add row is
		// reused.
		inFindMode = false;

		changingRecord = true;

		for (Iterator iter = symbolTable.values().iterator(); iter.hasNext();) {
			NXJVariable variable = (NXJVariable) iter.next();
			variable.assignClearAddValue();
		}

		changingRecord = false;

		if (needsCancel) {
			// When the reused row is the only one, the mode is saved again.
			if (rowSet.size() <= 1) {
				us$saveSelstMode(3);
			}
			return;
		}

		SelectedSetList set = rowSet;

		if (trace_SelectedSet_Info)
			Trace.trace((short) 33, 4,
				"NXJDataView.us$clearToAdd: dv '" + getDataViewName()
					+ "' selected set: adding new row " + set.size()
					+ " (for clear-to-add)");
		try {
			// Each new row gets the next id from rowIDNumber, which only increases.
			set.add(new Row(multiValuedControllerList, rowIDNumber++));
		} catch (NXJManagerRuntimeException e) {
			throw NXJSession.us$createNXJManagerException(session,
				-20,
				session.us$getMessage("ERROR_ADDING_NEW_ROW"), e);
		}

		if (getClientRecordCount() > 0) {
			recordOusideFindCountSet = true;
		}

		us$saveSelstMode(3);
		// The new row is appended, becomes current, and is unstored and modified until it is
		// saved.
		isStored = false;
		isModified = true;
		currentRecordNum = set.size();
		recordAction = "";
		propagateMasterNoRecord();
	}

	public void onClearToAdd() throws Exception {
	}

	// UpdateRecord

	public final void updateCurrentRecord() throws Exception {
		if (inInsertUpdateOrDeleteMethod) {
			throw new IllegalStateException();
		}

		us$updateCurrentRecord();
	}

	public void beforeAdd() throws Exception {
	}

	public void afterAdd() throws Exception {
	}

	public void beforeUpdate() throws Exception {
	}

	public void afterUpdate() throws Exception {
	}

	public void beforeSave() throws Exception {
	}

	public void afterSave() throws Exception {
	}

	public final void us$updateCurrentRecord() throws NXJDataViewTargetException,
		NXJManagerException {
		// Record number 0 means there is no current record, so there is nothing to save.
		if (currentRecordNum == 0) {
			return;
		}

		NXJSession session = containingForm.getSession();

		boolean newRecord = isCurrentRecordNew();

		if (newRecord) {
			if (!addAllowed) {
				throw NXJSession.us$createNXJManagerException(session,
					-24,
					session.us$getMessage("ADD_NOT_ALLOWED_IN_DATA_VIEW",
						new Object[] { (qualifiedDataViewName) }));
			}
			if (!session.isAppAddAllowed()) {
				throw NXJSession.us$createNXJManagerException(session,
					-24,
					session.us$getMessage("ADD_NOT_ALLOWED_IN_APP"));
			}
		} else {
			if (!updateAllowed) {
				throw NXJSession.us$createNXJManagerException(session,
					-22,
					session.us$getMessage("UPDATE_NOT_ALLOWED_IN_DATA_VIEW",
						new Object[] { (qualifiedDataViewName) }));
			}
			if (!session.isAppUpdateAllowed()) {
				throw NXJSession.us$createNXJManagerException(session,
					-22,
					session.us$getMessage("UPDATE_NOT_ALLOWED_IN_APP"));
			}
		}

		if (targetTableReadOnly) {
			throw NXJSession.us$createNXJManagerException(session,
				-111,
				session.us$getMessage("TARGET_TABLE_READ_ONLY",
					new Object[] { (targetTableName) }));
		}

		// A required field fails if it is null. For the string-like types 4, 8 and 9, it also
		// fails if it has length 0.
		for (Iterator iter = us$getFieldIterator(); iter.hasNext();) {
			NullableField field = (NullableField) iter.next();

			// string-typed required fields must also be non-empty
			if (field.getRequired()
				&& (field.isNull() || ((field.getType() == 4
					|| field.getType() == 8 || field.getType() == 9) && ((Register) ((NullableString) field)
					.length()).getIntValue() == 0))) {
				throw NXJSession.us$createNXJManagerException(session,
					-96,
					session.us$getMessage("MISSING_REQUIRED_FIELD",
						new Object[] { (field.getFieldName()) }));
			}
		}

		try {
			Row row = (Row) rowSet.get(currentRecordNum - 1);

			if (trace_SelectedSet_Info)
				Trace.trace((short) 33, 4,
					"NXJDataView.us$updateCurrentRecord: dv '"
						+ getDataViewName()
						+ "' selected set: updating row " + (currentRecordNum - 1));

			us$tokenizeAttachments();

			if (newRecord) {
				recordAction = "ADDING";

				try {
					// The flag blocks reentrant positioning, add, update and delete calls from
					// inside insert() or update(). The finally block clears it on both success and
					// failure.
					inInsertUpdateOrDeleteMethod = true;
					insert();
				} catch (NXJRereadAndVerifyException e) {
					throw e;
				} catch (NXJDataConnectionException e) {
					throw e;
				} catch (SQLException e) {
					throw new NXJDataConnectionOperationException(
						session.us$getMessage("DATA_VIEW_INSERT_FAILED"),
						getConnection(), e);
				} catch (Exception e) {
					throw new NXJDataConnectionOperationException(
						session.us$getMessage("DATA_VIEW_INSERT_FAILED"),
						-203, e);
				} finally {
					inInsertUpdateOrDeleteMethod = false;
				}

				// The row in the selected set is only updated after insert succeeds. On failure it
				// keeps its old values.
				us$saveVariablesToSelectedSet(row);
				us$clearFieldModified();

				isStored = true;
				isModified = false;
				isTargetModified = false;
				recordAction = "ADDED";

				// Errors from the automatic clear-to-add are reported to the session, so the add
				// still counts as successful.
				if (clearAfterAdd) {
					try {
						isClearToAddInternal = true;
						CLEAR_TO_ADD.run();
					} catch (Exception e) {
						session.us$reportSystemError(e);
					}
				}
			} else {
				recordAction = "UPDATING";

				try {
					inInsertUpdateOrDeleteMethod = true;
					update();
				} catch (NXJRereadAndVerifyException e) {
					throw e;
				} catch (NXJDataConnectionException e) {
					throw e;
				} catch (SQLException e) {
					throw new NXJDataConnectionOperationException(
						session.us$getMessage("DATA_VIEW_UPDATE_FAILED"),
						getConnection(), e);
				} catch (Exception e) {
					throw new NXJDataConnectionOperationException(
						session.us$getMessage("DATA_VIEW_UPDATE_FAILED"),
						-203, e);
				} finally {
					inInsertUpdateOrDeleteMethod = false;
				}

				// The row is marked modified only after the update succeeds.
				rowSet.markModified(currentRecordNum - 1);

				us$saveVariablesToSelectedSet(row);
				us$clearFieldModified();

				isModified = false;
				isTargetModified = false;
				recordAction = "UPDATED";
			}

			us$parseECFilenames();

			isModified = false;
			us$saveSelstMode(1);
		} catch (NXJDataConnectionException e) {
			NXJDataViewTargetException exeptionTarget = NXJDataViewTargetException
				.create(this, newRecord ? "ADD" : "UPDATE", e);
			Trace
				.trace((short) 23, 1,
					"NXJDataView.us$updateCurrentRecord: exception",
					exeptionTarget);
			throw exeptionTarget;
		}
	}

	// DeleteRecord

	public final void deleteCurrentRecord() throws Exception {
		if (inInsertUpdateOrDeleteMethod) {
			throw new IllegalStateException();
		}

		us$deleteCurrentRecord(false);
	}

	public void beforeDelete() throws Exception {
	}

	public void afterDelete() throws Exception {
	}

    /**
     * Deletes the current record from the target and removes it from the selected set.
     * If the current record is not stored yet, the Data View is cleared for a new record instead.
     *
     * @param runCommands true to go through the CLEAR_TO_ADD and CLEAR_TO_FIND commands
     */
    public final void us$deleteCurrentRecord(boolean runCommands) throws NXJDataViewTargetException, NXJManagerException, Exception {
        // --- Preliminary security and validity checks ---
        NXJSession session = containingForm.getSession();
        if (!deleteAllowed) {
            throw NXJSession.us$createNXJManagerException(session, -23, session.us$getMessage("DELETE_NOT_ALLOWED_IN_DATA_VIEW", new Object[] {qualifiedDataViewName}));
        }
        if (!session.isAppDeleteAllowed()) {
            throw NXJSession.us$createNXJManagerException(session, -23, session.us$getMessage("DELETE_NOT_ALLOWED_IN_APP"));
        }
        if (targetTableReadOnly) {
            throw NXJSession.us$createNXJManagerException(session, -111, session.us$getMessage("TARGET_TABLE_READ_ONLY", new Object[] {targetTableName}));
        }
        if (!isStored) {
            // A new record is not in the target: just clear it
            if (addAllowed && session.isAppAddAllowed()) {
                if (runCommands) {
                    CLEAR_TO_ADD.run();
                } else {
                    us$clearToAdd();
                }
                us$positionToRecord(currentRecordNum - 1);
                us$saveSelstMode(2);
            }
            return;
        }
        SelectedSetList rowSet = this.rowSet;
        if (trace_SelectedSet_Info) {
            Trace.trace((short) 33, 4, "NXJDataView.us$deleteCurrentRecord: dv '" + getDataViewName() + "' selected set: deleting row " + (currentRecordNum - 1));
        }
        recordAction = "DELETING";
        try {
            try {
                inInsertUpdateOrDeleteMethod = true;
                delete();
            }
            catch (NXJRereadAndVerifyException e) {
                throw e;
            }
            catch (NXJDataConnectionException e) {
                throw e;
            }
            catch (SQLException e) {
                throw new NXJDataConnectionOperationException(session.us$getMessage("DATA_VIEW_DELETE_FAILED"), getConnection(), e);
            }
            catch (Exception e) {
                throw new NXJDataConnectionOperationException(session.us$getMessage("DATA_VIEW_DELETE_FAILED"), -203, e);
            }
            finally {
                inInsertUpdateOrDeleteMethod = false;
            }
        } catch (NXJDataConnectionException e) {
            NXJDataViewTargetException targetException = NXJDataViewTargetException.create(this, "DELETE", e);
            Trace.trace((short) 23, 1, "NXJDataView.us$deleteCurrentRecord: exception", targetException);
            throw targetException;
        }
        recordAction = "DELETED";
        rowSet.remove(currentRecordNum - 1); // 1-based
        if (rowSet.size() <= 0) {
            // The selected set is empty: clear to add, or else to find
            if (addAllowed && session.isAppAddAllowed()) {
                if (runCommands) {
                    CLEAR_TO_ADD.run();
                } else {
                    us$clearToAdd();
                }
            } else if (findAllowed && session.isAppFindAllowed()) {
                if (runCommands) {
                    CLEAR_TO_FIND.run();
                } else {
                    setFindMode(true);
                }
            }
        } else {
            us$positionToRecord(currentRecordNum);
        }
        us$saveSelstMode(2);
    }

    /**
     * Rereads the row from the target and sets its new row identifier.
     *
     * @param masterRowid the row identifier of the master Data View's current row
     * @param row the row to reread
     *
     * @exception NXJManagerException
     */
    private void rereadAndVerify(NXJTargetRowIdentifier masterRowid, Row row) throws NXJManagerException {
        try {
            inRereadAndVerify = true;
            rereadAndVerifyFailed = false;
            NXJTargetRowIdentifier refreshedRowid;
            if ("connection".equals(bindingType)) {
                boolean verify = recordAction == "DELETING" || isTargetModified;
                refreshedRowid = targetConnection.refreshRow(masterRowid, masterRelationshipMethod, row.getRowIdentifier(), verify);
            } else {
                try {
                    Object bean = refreshRowMethod.invoke(dataService, getXPath());
                    refreshedRowid = new SOARowId(bean);
                    NXJBeanMapper.copyBeanToVariables(bean, beanMappers);
                } catch (IllegalAccessException e) {
                    throw new NXJManagerException(ManagerMsg.getMessage(containingForm.getSession().us$getLocale(), "BEAN_INVOCATION_EXCEPTION", new Object[] {beanClass.getName(), e.getMessage()}));
                } catch (InvocationTargetException e) {
                    throw new NXJManagerException(ManagerMsg.getMessage(containingForm.getSession().us$getLocale(), "BEAN_INVOCATION_EXCEPTION", new Object[] {beanClass.getName(), e.getMessage()}));
                }
            }
            row.setRowIdentifier(refreshedRowid);
            // Set through us$rereadAndVerifyFailureNotification during the refresh
            if (rereadAndVerifyFailed) {
                throw new NXJRereadAndVerifyException();
            }
        } catch (NXJDataConnectionException e) {
            Trace.trace((short) 33, 4, "NXJDataConnectionException", e);
            NXJDataViewTargetException targetException = NXJDataViewTargetException.create(this, "REFRESH ROW", e);
            Trace.trace((short) 23, 1, "NXJDataView.rereadAndVerify: exception", targetException);
            throw targetException;
        } finally {
            inRereadAndVerify = false;
        }
    }

    public final boolean us$inRereadAndVerify() {
        return inRereadAndVerify;
    }

    public final void us$rereadAndVerifyFailureNotification() {
        rereadAndVerifyFailed = true;
    }

    /**
     * Returns the row identifier of the master Data View's current row, or null if none.
     */
    private NXJTargetRowIdentifier getMasterRowid() {
        NXJTargetRowIdentifier masterRowid = null;
        NXJDataView master = masterDataView;
        if (master != null) {
            masterRowid = master.us$getCurrentRowIdentifier();
        }
        return masterRowid;
    }

    /**
     * Inserts the current row into the target.
     */
    protected void insert() throws Exception {
        if ("connection".equals(bindingType)) {
            NXJTargetConnection targetConnection = this.targetConnection;
            if (targetConnection != null) {
                NXJTargetRowIdentifier rowid = targetConnection.insert(getMasterRowid(), masterRelationshipMethod);
                ((Row) rowSet.get(currentRecordNum - 1)).setRowIdentifier(rowid);
            }
        } else if (beanClass != null) {
            Object bean = beanClass.newInstance();
            NXJBeanMapper.copyVariablesToBean(bean, beanMappers);
            rowIndexMap.add(new Integer(nextRowIndex++));
            if (dataService != null) {
                try {
                    bean = insertMethod.invoke(dataService, getXPath(), bean);
                    NXJBeanMapper.copyBeanToVariables(bean, beanMappers);
                } catch (InvocationTargetException e) {
                    if (trace_SelectedSet_Info) {
                        Trace.trace((short) 33, 4, "NXJDataView.insert: dv '" + getDataViewName() + "' InvocationTargetException", e.getTargetException());
                    }
                    // undo the row index added above
                    rowIndexMap.remove(rowIndexMap.size() - 1);
                    nextRowIndex--;
                    throw new Exception(e.getTargetException());
                }
            } else if (targetObject != null) {
                // append the bean to the target object array
                Object[] newTargetObject = (Object[]) Array.newInstance(beanClass, targetObject.length + 1);
                System.arraycopy(targetObject, 0, newTargetObject, 0, targetObject.length);
                newTargetObject[targetObject.length] = bean;
                targetObject = newTargetObject;
                if ("property".equals(bindingType)) {
                    masterDataView.setArrayPropertyForCurrentRow(bindingProperty, targetObject);
                }
            }
            ((Row) rowSet.get(currentRecordNum - 1)).setRowIdentifier(new SOARowId(bean));
        }
    }

    /**
     * Updates the current row in the target.
     */
    protected void update() throws Exception {
        if ("connection".equals(bindingType)) {
            NXJTargetConnection targetConnection = this.targetConnection;
            if (targetConnection != null) {
                NXJTargetRowIdentifier masterRowid = getMasterRowid();
                Row row = (Row) rowSet.get(currentRecordNum - 1);
                rereadAndVerify(masterRowid, row);
                row.setRowIdentifier(targetConnection.update(masterRowid, masterRelationshipMethod, row.getRowIdentifier()));
            }
        } else {
            Object bean = ((SOARowId) ((Row) rowSet.get(currentRecordNum - 1)).getRowIdentifier()).getBean();
            NXJBeanMapper.copyVariablesToBean(bean, beanMappers);
            if (dataService != null) {
                try {
                    updateMethod.invoke(dataService, getXPath(), bean);
                } catch (InvocationTargetException e) {
                    throw new Exception(e.getTargetException());
                }
            }
        }
    }

    /**
     * Calls the close method of the data service, if any.
     */
    void deactivate() {
        if (closeMethod != null) {
            try {
                closeMethod.invoke(dataService);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * Deletes the current row from the target.
     */
    protected void delete() throws Exception {
        if ("connection".equals(bindingType)) {
            NXJTargetConnection targetConnection = this.targetConnection;
            if (targetConnection != null) {
                NXJTargetRowIdentifier masterRowid = getMasterRowid();
                Row row = (Row) rowSet.get(currentRecordNum - 1);
                rereadAndVerify(masterRowid, row);
                targetConnection.delete(masterRowid, masterRelationshipMethod, row.getRowIdentifier());
            }
        } else {
            int rowIndex = currentRecordNum - 1;
            Object bean = ((SOARowId) ((Row) rowSet.get(rowIndex)).getRowIdentifier()).getBean();
            int deletedIndex = (Integer) rowIndexMap.get(rowIndex);
            if (dataService != null) {
                try {
                    deleteMethod.invoke(dataService, getXPath());
                } catch (InvocationTargetException e) {
                    if (trace_SelectedSet_Info) {
                        Trace.trace((short) 33, 4, "NXJDataView.delete: dv '" + getDataViewName() + "' InvocationTargetException", e.getTargetException());
                    }
                    throw new Exception(e.getTargetException());
                }
            } else if (targetObject != null) {
                // remove the bean from the target object array
                Object[] newTargetObject = (Object[]) Array.newInstance(beanClass, targetObject.length - 1);
                int j = 0;
                for (int k = 0; k < targetObject.length; k++) {
                    if (targetObject[k] != bean) {
                        newTargetObject[j++] = targetObject[k];
                    }
                }
                targetObject = newTargetObject;
                if ("property".equals(bindingType)) {
                    masterDataView.setArrayPropertyForCurrentRow(bindingProperty, targetObject);
                }
            }
            rowIndexMap.remove(rowIndex);
            nextRowIndex--;
            // shift down the indexes that followed the deleted one
            int size = rowIndexMap.size();
            for (int k = 0; k < size; k++) {
                int mappedIndex = (Integer) rowIndexMap.get(k);
                if (mappedIndex > deletedIndex) {
                    rowIndexMap.set(k, new Integer(mappedIndex - 1));
                }
            }
        }
    }

    /**
     * Returns the row identifier of the current row, or null in find mode.
     */
    private final NXJTargetRowIdentifier us$getCurrentRowIdentifier() {
        if (inFindMode) {
            return null;
        }
        return ((Row) rowSet.get(currentRecordNum - 1)).getRowIdentifier();
    }

    /**
     * Generates rowData XML Text File for reporting on a DataView.
     *
     * @param rsmd
     * @return the path of the generated file
     * 
     * @exception NXJManagerException
     * @exception Exception
     */
    private String writeReportXML(ResultSetMetaData rsmd) throws NXJManagerException, Exception {
        boolean inFindMode = isInFindMode();
        if (inFindMode) {
            FIND.run();
        }
        if (isInFindMode() || rowSet.size() == 0) {
            throw new NXJManagerException(getDataViewName() + " Report contains no data");
        }
        // Save the current record in order to restore it
        // after the report processing is complete.
        int currentRecord = currentRecordNum;
        // Load a list of variables we want to retrieve data for.
        NXJSession session = containingForm.getSession();
        LinkedHashMap columnNameList = new LinkedHashMap();
        String columnName;
        int columnCount;
        try {
            columnCount = rsmd.getColumnCount();
            for (int i = 1; i <= columnCount; i++) {
                columnName = rsmd.getColumnName(i);
                if (! (this instanceof NXJForm)) {
                    columnName = getQualifiedContainerName() + ":" + columnName;
                }
                columnName = columnName.replace('.', ':');
                mapColumnToVariable(columnNameList, columnName);
            }
        } catch (SQLException e) {
            throw new NXJManagerException(e.getMessage());
        }
        
        // generate the data for all the detail records
        File reportFile = null;
        BufferedOutputStream rXMLLoad = null;

        try {
            reportFile = File.createTempFile(getDataViewName(), ".xml", session.us$getTempDirectory());
            reportFile.deleteOnExit();

            rXMLLoad = new BufferedOutputStream(new FileOutputStream(reportFile));

            String docXML = "<?xml version=" + "\"1.0\"?>";
            rXMLLoad.write(docXML.getBytes("UTF8"));

            docXML = "<document>\n";
            rXMLLoad.write(docXML.getBytes("UTF8"));

            docXML = "<table>\n";
            rXMLLoad.write(docXML.getBytes("UTF8"));

            writeDataToStream(rXMLLoad, columnNameList);
        } catch (IOException e) {
            throw new NXJManagerException(e.getMessage());
        } finally {
            try {
                if (rXMLLoad != null) {
                    String docXML = "</table>\n";
                    rXMLLoad.write(docXML.getBytes("UTF8"));
                    docXML = "</document>\n";
                    rXMLLoad.write(docXML.getBytes("UTF8"));
                    rXMLLoad.close();
                }
            } catch (IOException e) {
                // ignored
            }
        }
        us$positionToRecord(currentRecord);
        if (inFindMode) { // if we started in find mode, then return to it
            CLEAR_TO_FIND.run();
        }
        return reportFile.getAbsolutePath();
    }

    /**
     * Maps the column name to the variable of this DataView with that name,
     * or else to the variables of its detail DataViews.
     *
     * @param columnNameList
     * @param columnName
     */
    private void mapColumnToVariable(Map columnNameList, String columnName) {
        NullableVariable charVar;
        NXJDataView detail[] = detailDataViews;

        if ((charVar = us$findVariable(columnName)) != null) {
            columnNameList.put(columnName, charVar);
        } else if (detail != null) {
            for (int i = 0; i < detail.length; i++) {
                detail[i].mapColumnToVariable(columnNameList, columnName);
            }
        }
    }

    /**
     * Recursive call to write the data for this view and its children.
     *
     * @param rXMLLoad
     * @param columnNameList
     * @throws IOException
     */
    protected void writeDataToStream(OutputStream rXMLLoad, Map columnNameList) throws IOException {
        NXJDataView detail[];
        String docXML;
        NullableVariable nextVar;

        // load first record
        int i = 1;
        us$positionToRecord(i);

        while ((i <= rowSet.size()) || !us$isBrowseComplete()) {
            // detail processing
            if ((detail = detailDataViews) != null) {
                for (int j = 0; j < detail.length; j++) {
                    detail[j].writeDataToStream(rXMLLoad, columnNameList);
                }
            } else {
                docXML = "<row>\n";
                rXMLLoad.write(docXML.getBytes("UTF8"));
                Set set = columnNameList.keySet();
                Iterator iter = set.iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    nextVar = (NullableVariable) columnNameList.get(key);
                    if (nextVar != null) {
                        String value = nextVar.getDisplayValue();
                        if (nextVar.isNull()) {
                            docXML = "    <field null=\"true\">";
                            rXMLLoad.write(docXML.getBytes("UTF8"));
                        } else {
                            docXML = "    <field>";
                            rXMLLoad.write(docXML.getBytes("UTF8"));
                            // escape XML markup characters in the value
                            String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                            rXMLLoad.write(escaped.getBytes("UTF8"));
                        }
                        docXML = "</field>\n";
                        rXMLLoad.write(docXML.getBytes("UTF8"));
                    }
                }
                docXML = "</row>\n";
                rXMLLoad.write(docXML.getBytes("UTF8"));
            }
            us$positionToRecord(++i);
        }
    }


    /**
     * Sorts the selected set on the given multi-valued variable of this Data View.
     *
     * @param sortCriteria The variable to sort on.
     * @param sortWithinDescending true to sort in descending order
     *
     * @exception NXJManagerException
     */
    public void sortSelectedSet(NullableVariable sortCriteria, boolean sortWithinDescending) throws NXJManagerException {
        NXJVariable criteria = (NXJVariable) sortCriteria;

        // --- Entry sanity checks ---
        NXJDataView dataView = criteria.getContainingDataView();
        if (dataView != this) {
            throw new IllegalArgumentException();
        }
        if (inInsertUpdateOrDeleteMethod) {
            throw new IllegalStateException();
        }

        if (inFindMode) {
            return;
        }

        if (!criteria.isMultiValued()) {
            return;
        }

        // --- Update selected set ---

        RowComparator comparator = sortComparator;
        int index = criteria.us$getMultivaluePosition();
        comparator.setCriteria(index, sortWithinDescending);
        if (trace_SelectedSet_Info) {
            Trace.trace((short) 33, 4, "NXJDataView.sortSelectedSet: dv '" + getDataViewName() + "' selected set: sorting");
        }
        SelectedSetList rowSet = this.rowSet;
        int rowSetSize = rowSet.size();
        // Save current row to know where to restore
        Row selectedSetRowState = (Row) rowSet.get(currentRecordNum - 1); // 1-based

        // An added row that is not stored yet is the last row and is left out of the sort
        boolean hasAddedRow = !inFindMode && !isStored;

        // For bindings other than "connection", save the rowIndexMap entry of each row
        // by its row identifier, so that rowIndexMap can be remapped after the sort.
        HashMap rowToIndexMap = new HashMap();
        int beanArraySize = hasAddedRow ? rowSet.size() - 1 : rowSet.size();
        if (! ("connection".equals(bindingType))) {
            for (int i = 0; i < beanArraySize; i++) {
                Row resetState = (Row) rowSet.get(i);
                NXJTargetRowIdentifier soaRowId = resetState.getRowIdentifier();
                Object mappedIndex = rowIndexMap.get(i);
                rowToIndexMap.put(soaRowId, mappedIndex);
            }
        }
        if (recordsInMemory != 0) {
            // Sort the cached row set
            CachedSelectedSet localCachedSelectedSet = (CachedSelectedSet) rowSet;
            int recno = -1;
            Row resetState = null;
            int rowNumber = selectedSetRowState.getRowNumber();
            // Remove the added row so that it is not sorted
            if (hasAddedRow) { 
                resetState = (Row) localCachedSelectedSet.removeLast();
            }
            // The current row is the removed added row: no row to track
            if (resetState == selectedSetRowState) { 
                recno = -1;
            } 
            else {
                recno = rowNumber;
            }
            // The sort returns the 0-based new position of the tracked row
            int base0RecordNum = localCachedSelectedSet.sort(sortComparator, recno);
            currentRecordNum = base0RecordNum + 1;
            // Put the added row back at the end now that sort is done
            if (hasAddedRow) { 
                localCachedSelectedSet.add(resetState);
            }
        } else {
            int requestedSize = rowSetSize;
            // If it has an add row, don't include that in the array for sorting
            if (hasAddedRow) {
                requestedSize -= 1;
            }
            Row[] rows = (Row[]) rowSet.toArray(new Row[rowSetSize]);
            // Copy the row set to an array and sort it.
            Arrays.sort(rows, 0, requestedSize, sortComparator);

            // save the sorted rows in a new selected set
            InMemorySelectedSet inMemorySelectedSet = new InMemorySelectedSet();
            // Update selected set with new order, maintaining the correct current record number.
            for (int i = 0 ; i < rows.length; i++) {
                Row sortedRow = rows[i];
                inMemorySelectedSet.add(sortedRow);
                // Use identity.
                if (sortedRow == selectedSetRowState) {
                    currentRecordNum = i + 1; // 1-based
                }
            }
            this.rowSet = inMemorySelectedSet;
        }
        
        // Afterwards, remap (if needed)
        if (! ("connection".equals(bindingType))) {
            for (int i = 0 ; i < beanArraySize; i++) {
                NXJTargetRowIdentifier soaRowId = ((Row) rowSet.get(i)).getRowIdentifier();
                rowIndexMap.set(i, rowToIndexMap.get(soaRowId)); 
            }
        }
        
        us$saveSelstMode(4);
    }

    /**
     * Sort by the column specified. Sorting again by the same column
     * toggles the sort direction.
     *
     * @param columnName
     *
     * @exception NXJManagerException
     */
    protected void us$sortByColumnName(String columnName) throws NXJManagerException {
        String name = columnName;
        // drop the trailing '.'
        if (name.endsWith(".")) {
            name = name.substring(0, name.length()-1);
        }
        // look for the name, if not found then raise exception
        NullableVariable column = us$findVariable(name);
        if (column != null) {
            boolean sortDir = false;
            if (column == sortColumn) { // same as last sort column
                sortDir = !columnSortDir;   // toggle the sort direction
            }
            sortColumn = column;
            columnSortDir = sortDir;
            sortSelectedSet(column, sortDir);
        } else {
            throw new IllegalArgumentException("sortByColumnName: " + name);
        }
    }

    /**
     * Commits the session's transaction.
     */
    private void commit() throws Exception {
        containingForm.getSession().commitTransaction();
    }

    /**
     * Rolls back the session's transaction.
     */
    private void rollback() throws Exception {
        containingForm.getSession().rollbackTransaction();
    }

    // releases the rows of the selected set
    final void cleanup() {
        rowSet.clear(); // release storage
        rowIndexMap.clear();
    }

    /**
     * Returns the attributes of this Data View for the debugger.
     */
    private String[] us$getAttributes() {
        return NXJDebuggerData.getAttributes(this);
    }
	
	// combines the requested selection set mode with the current one
	void us$saveSelstMode(int selMode)
	{			
		// Both requests are mode 5: the mode stays 5 unless a record outside the find count was
		// set, which falls back to 4.
		if(selst_mode==5 && selMode==5)
		{
			if(recordOusideFindCountSet)
				selst_mode = 4;
		}
		else if(selst_mode==5 && selMode==2)
		{
			// Moving from mode 5 to mode 2 is only honoured while no record has been positioned
			// and none lies outside the find count; otherwise the mode falls back to 4.
			if((recordPositioned == false && recordOusideFindCountSet==false))
				selst_mode = selMode;
			else
				selst_mode = 4;
		}
		else if(selst_mode==1 && (selMode==1 || selMode==5 || selMode==6))
		{
			if (recordPositioned == false && recordOusideFindCountSet==false)
			{
				// From mode 1, a request for mode 5 becomes mode 6; requests for 1 or 6 are taken
				// as given.
				if(selMode==5)
					selst_mode = 6;
				else
					selst_mode = selMode;
			}
			else
				selst_mode = 4;
		} // end else if
		else if(selst_mode!=0 && selMode!=0)
		{
			// Any other pair of non-zero modes keeps only a request for 2; every other combination
			// falls back to 4.
			if(selMode==2)
				selst_mode = selMode;
			else
				selst_mode = 4;
		} // end else if
		else
		{
			// Reached when either the current or the requested mode is 0. The requested mode is
			// taken unless it is non-zero while a record outside the find count is set.
			if(selMode!=0 && recordOusideFindCountSet)
				selst_mode = 4;
			else
				selst_mode = selMode;
			// Only this branch clears the positioning flags, so they carry over through every
			// other combination until a mode of 0 is involved.
			recordPositioned = false;
			recordOusideFindCountSet = false;
		} // end else
		
	} // end us$saveSelstMode

	
	int us$getSelstMode()
	{
		return selst_mode;
	}

	public boolean us$isInitCalled()
	{
		return initCalled;
	}
	
	
	public void us$setBrowserRefresh(boolean browserRefreshFlag)
	{
		browserRefresh = browserRefreshFlag;
	}
	
	
	public boolean us$isBrowserRefresh()
	{
		return browserRefresh;
	}
	
	 
	public boolean isAutoRefresh()
	{
		return autoRefresh;
	}
	
	
	public void us$setAutoRefresh(boolean refreshFlag)
	{
		autoRefresh = refreshFlag;
	}
	
	
	/**
	 * Parses each rich text field in the data view for EC file filenames
	 * and replaces so they can be displayed in a web browser
	 */
	
	private void us$parseECFilenames() 
	{	
		NXJSession session = containingForm.getSession();
		int strindex;			
		int tokenStart;
		int tokenEnd;
		
		FieldIterator fit = getFieldIterator();
		
		while (fit.hasNext())
		{
			NullableField fld = fit.nextField();
			
			if ("rich_text".equals(fld.us$getView()) && !fld.isNull())
			{
				String fieldVal = fld.getDisplayValue();
				int startsearch = 0;

				if (fieldVal == null || fieldVal.equals(""))
					continue;
				
				String attachtag = "$Attachment :";
				
				String ecRichTextDisplay = session.getControlCenterContextPath()+"/packages/"+session.getAppPackageName() +"/";			
				ArrayList attachTagPositions = new ArrayList();
																
				while((strindex = fieldVal.indexOf(attachtag,startsearch))!=-1)
				{
					tokenStart = strindex + attachtag.length();
										
					// the attachment reference ends at the next double quote
					tokenEnd = fieldVal.indexOf("\"",strindex);
					if(tokenEnd!=-1)
					{
						String name = fieldVal.substring(strindex,tokenEnd).trim();					
						attachTagPositions.add(ecRichTextDisplay+"TextBinaryHandler/"+fld.getQualifiedFieldName()+"?managerId="+session.us$getManagerId()+"&amp;filename=");												
					}					

					// Searching resumes just past the tag text, not past the closing quote, so
					// every tag is visited once.
					startsearch = tokenStart;
				}
				
				for(int ii=0;ii<attachTagPositions.size();ii++)
				{
					attachtag = "$Attachment :";
					// replaceFirst treats its first argument as a regular expression, so the
					// leading "$" has to be escaped to match literally.
					if (attachtag.startsWith("$"))
					{
						attachtag = "\\"+attachtag;							
					}			
					// The replacement string is also parsed by replaceFirst, so any "$" or
					// backslash in the context path, package name or field name would be read as a
					// group reference or escape.
					fieldVal = fieldVal.replaceFirst(attachtag,(String)attachTagPositions.get(ii));
					
				}
				   		
				if(attachTagPositions.size()>0)
					fld.setValue(fieldVal);					
			}
		}
	}

	
	/**
	 * Reverses us$parseECFilenames: each "TextBinaryHandler/" reference is cut back to its opening
	 * quote and replaced by "$Attachment :" up to and including "&amp;filename=", leaving the file
	 * name after it.
	 */
	private void us$tokenizeAttachments() 
	{					
		int startTok;
		
		FieldIterator fit = getFieldIterator();
		
		while (fit.hasNext())
		{
			NullableField fld = fit.nextField();
			
			if ("rich_text".equals(fld.us$getView()) && !fld.isNull())
			{
				String fieldVal = fld.getDisplayValue();
				int startsearch = 0;

				if (fieldVal == null || fieldVal.equals(""))
					continue;
				
				String ecRichTextDisplay = "TextBinaryHandler/";			
				ArrayList attachTagPositions = new ArrayList();
																
				while((startTok = fieldVal.indexOf(ecRichTextDisplay,startsearch))!=-1)
				{
					int endTok = fieldVal.indexOf("\"",startTok);
					
					if(endTok != -1)
					{						
						int tagTokenStart = startTok;
						
						// continue backwards at the opening double/single quote
						while((fieldVal.charAt(tagTokenStart)!='\"') && 
							  fieldVal.charAt(tagTokenStart)!='\'')
							tagTokenStart--;					
						
						String attachtag = fieldVal.substring(tagTokenStart,endTok);
						int filenameLoc = attachtag.indexOf("&amp;filename=");
						
						if(filenameLoc != -1)
						{
							String name = attachtag.substring(filenameLoc+"&amp;filename=".length());
							attachTagPositions.add(attachtag.substring(0,filenameLoc+"&amp;filename=".length()));
						}
					}
										
					// Advancing by 20 clears the 18-character "TextBinaryHandler/" marker, so the
					// same occurrence is not found again.
					startsearch = startTok+20;
					
				}
				
				for(int ii=0;ii<attachTagPositions.size();ii++)
				{
					String attTag = (String)attachTagPositions.get(ii);
					// Each prefix is looked up from the start of the current text. Equal prefixes
					// work in order because every earlier match has already been rewritten.
					int pos = fieldVal.indexOf(attTag);
					String fv2 = fieldVal.substring(pos+attTag.length());
					// Keeps the character at pos, which is the opening quote, so the tag ends up
					// inside the original quotes.
					fieldVal = fieldVal.substring(0,pos+1);
					fieldVal = fieldVal+"$Attachment :"+fv2;
					
				}
								
				if(attachTagPositions.size()>0)
					fld.setValue(fieldVal);					
			}
		}
	}
	
	
	/**
	 * With a blob data view on the form the lookup goes to it under the form's notesId. Otherwise
	 * the scan covers EC_FILENAME1, EC_FILENAME2 and so on, up to the first gap, and returns the
	 * EC_FILESn with the same index whose name matches.
	 */
	NXJVariable us$findMatchingECFileVar(String fileName, String fieldName)
	{
		NXJForm frm = getContainingForm();
		NXJBlob blob = frm.us$getNXJBlobDV();
		
		if (blob != null)
			return blob.us$getBlobVariable(frm.us$findVariableEx("notesId").toString(), fieldName, fileName);
		
		// otherwise look for the EC_FILENAMEn variable holding this file name
		NullableVariable fileVar = null;
		NullableVariable nameVar;
		
		// Numbering starts at 1, and the first missing EC_FILENAMEn ends the scan, so any later
		// ones are never seen.
		for (int i = 1; (nameVar = us$findVariable("EC_FILENAME" + Integer.toString(i))) != null; i++)
		{
			if (fileName.equals(nameVar.getDisplayValue()))
			{
				fileVar = us$findVariable("EC_FILES" + Integer.toString(i));
				break;
			}
		}
		
		// Returns null when no name matched, or when the paired EC_FILESn is missing or is not an
		// NXJVariable.
		if (fileVar instanceof NXJVariable)
			return (NXJVariable) fileVar;
		return null;
	}
	
	
	/**
	 * Like us$findMatchingECFileVar, but it takes the first slot whose file name is null or empty.
	 * getOrCreateNotesId lets the blob path work for a record that has no notesId yet.
	 */
	NXJVariable us$getEmptyECFileVar(String fileName, String fieldName) throws NXJManagerException
	{
		NXJForm frm = getContainingForm();
		NXJBlob blob = frm.us$getNXJBlobDV();
		
		if (blob != null)
			return blob.us$addBlobVariable(frm.getOrCreateNotesId().toString(), fieldName, fileName);
		
		// otherwise look for the first EC_FILENAMEn variable without a file name
		NullableVariable fileVar = null;
		NullableVariable nameVar;
		
		for (int i = 1; (nameVar = us$findVariable("EC_FILENAME" + Integer.toString(i))) != null; i++)
		{
			String displayValue = nameVar.getDisplayValue();
			if (displayValue == null || nameVar.isNull() || "".equals(displayValue))
			{
				fileVar = us$findVariable("EC_FILES" + Integer.toString(i));
				break;
			}
		}
		
		if (fileVar instanceof NXJVariable)
			return (NXJVariable) fileVar;
		return null;
	}
	
	
	/**
	 * Stops at the first invalid field: it marks the operation rejected and moves focus there, so
	 * the caller must not save.
	 */
	boolean us$validateDataViewFields()
	{
		FieldIterator fit = getFieldIterator();
		
		while (fit.hasNext())
		{
			NullableField fld = fit.nextField();
			
			if (!fld.isInputValid())
			{
				// reject the operation and move to the invalid field
				us$setOperationRejected(true);
				NXJForm frm = containingForm;
				frm.setCurrentNextField(fld);
				frm.us$traverseToEnabledField(true);
				return false;
			}
		}
		return true;
	}
	
	
    /**
     * One in-memory row of multi-valued columns; each column's data comes from the matching
     * controller. A null column array gives an empty row.
     */
    static final class Row implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private MultiValuedData[] columnData;
        private NXJTargetRowIdentifier rowIdentifier;
        private int rowNumber;

        private Row() { }
        
        private Row(MultiValuedDataController[] columns, int rowNo)
        {
            super();
                        
            int size = (columns == null) ? 0 : columns.length;
            
            columnData = new MultiValuedData[size];
            rowNumber = rowNo;
            
            for (int i = 0; i < size; i++)
                columnData[i] = columns[i].us$createMultiValuedDataInstance();
        }
        
        private void setColumnFromVar(MultiValuedDataController columnHead)
        {
            // The controller's multivalue position is used as the column index, so it must be
            // below the number of controllers the row was built with.
            int columnHeadPosition = columnHead.us$getMultivaluePosition();
            columnHead.us$saveToMultiValuedData(columnData[columnHeadPosition]);
        }

        private NXJTargetRowIdentifier getRowIdentifier()
        {
            return rowIdentifier;
        }

        private void setRowIdentifier(NXJTargetRowIdentifier rowIdentifier)
        {
            this.rowIdentifier = rowIdentifier;
        }
        
        private MultiValuedData[] getRowData()
        {
            return columnData;
        }
        
        private MultiValuedData getMultiValuedData(int i)
        {
            return columnData[i];
        }
        
		int getRowNumber() {
			return rowNumber;
		}     
    }


	//The list of commands identified with the data views's user interface
	    private final class ADD_UPDATE_Command extends NXJCommand
	    {
	    	private NXJRoleList updateRoleList = null;
	    	
	        private ADD_UPDATE_Command()
	        { super("ADD_UPDATE", NXJDataView.this, 2, true, 1); 
	        NXJDataView.this.us$addCommand(this); }
	
	        /**
	         * Hook order: beforeSave on the view, then on each NXJBox child, then beforeAdd or
	         * beforeUpdate, then field validation, the update and an optional commit. Any
	         * rejection returns early, but the finally block still runs afterSave and afterAdd or
	         * afterUpdate.
	         */
	        public void run() throws Exception
	        { 
				NXJForm frm = NXJDataView.this.containingForm;
				
				NXJSession sm = frm.getSession();
				
				// Read before the save, because once the record is stored it is no longer new; the
				// after-hooks use this value to pick afterAdd or afterUpdate.
				boolean isNew = isCurrentRecordNew();
				Iterator boxesBefore;
				Iterator boxesAfter;
				boolean addUpdRejected;
				
				boolean trace = NXJContainer.trace_CODE_SECTION_INFO; 
				
				try
				{	
					// invoke beforeSave() on DV
					us$setOperationRejected(false);
					beforeSave();
					
					addUpdRejected = us$isOperationRejected();
				
					if (trace)
						traceCodeSectionEnd(frm, "beforeSave",addUpdRejected);
								
					if (addUpdRejected)
				    	return;

	
					// activate beforeSave() on each child NXJBox
					boxesBefore = us$getContainerIterator();
					while (boxesBefore.hasNext())
					{
						NXJContainer c = (NXJContainer) boxesBefore.next();
						
						if (c instanceof NXJBox)
						{
							((NXJBox)c).beforeSave();
							
							addUpdRejected = us$isOperationRejected();
				
							if (trace)
								traceCodeSectionEnd(frm, "beforeSave",addUpdRejected);

							if (addUpdRejected)
						    	return;
							
						} // end if
					} //	end while

					// activate beforeAdd()/beforeUpdate() on dv
					if (isCurrentRecordNew())
					{
						try
						{
							if (trace)
								traceCodeSectionBegin(frm, "beforeAdd");
							
							us$setOperationRejected(false);
							beforeAdd();
							
							addUpdRejected = us$isOperationRejected();
							
							if (trace)
								traceCodeSectionEnd(frm, "beforeAdd",addUpdRejected);
						}catch(Exception e)
						{
							us$isOperationRejected();
							NXJDataViewScriptException re = new NXJDataViewScriptException(NXJDataView.this, "BEFORE ADD",e,
							sm.getClientLocale());
							
							if (trace)
								traceCodeSectionEnd(frm, "beforeAdd",re);
							
							throw re;
						}
					}
					else
					{
						try
						{
							if (trace)
								traceCodeSectionBegin(frm, "beforeUpdate");
							
							us$setOperationRejected(false);
							beforeUpdate();
							
							addUpdRejected = us$isOperationRejected();
							
							if (trace)
								traceCodeSectionEnd(frm, "beforeUpdate",addUpdRejected);
						}catch(Exception e)
						{
							us$isOperationRejected();
							NXJDataViewScriptException re = new NXJDataViewScriptException(NXJDataView.this, "BEFORE UPDATE",e,
							sm.getClientLocale());
							
							if (trace)
								traceCodeSectionEnd(frm, "beforeUpdate",re);
							
							throw re;
						}
					}
					
					if (addUpdRejected)
						return;
					
					if (!us$validateDataViewFields())
						return;
					
					us$updateCurrentRecord();
					
					if (NXJDataView.this.containingForm.isAutoCommit())
						NXJDataView.this.commit();
					
					return;
				
				}catch(Exception e)
				{
				    sm.us$reportSystemError(e);
				    return;
				}
				finally
				{
					try
						{
				    	// activate afterSave() on dv and on each child NXJBox
				    	if (trace)
							traceCodeSectionBegin(frm, "afterSave");
				    	
						afterSave();
						
						if (trace)
							traceCodeSectionEnd(frm, "afterSave");
						
						boxesAfter = us$getContainerIterator();
						while (boxesAfter.hasNext())
						{
							NXJContainer c = (NXJContainer) boxesAfter.next();
							
							if (c instanceof NXJBox)
								((NXJBox)c).afterSave();
							
						} // end while
						
						}catch(Exception e)
						{
							sm.us$reportSystemError(e);
						} // end catch
						// activate afterAdd()/afterUpdate() on dv
						if (isNew) 
						{
							try
							{
								if (trace)
									traceCodeSectionBegin(frm, "afterAdd");
								
								afterAdd();
								
								if (trace)
									traceCodeSectionEnd(frm, "afterAdd");
								
				    		    
							}catch(Exception e)
							{
								NXJDataViewScriptException re = new NXJDataViewScriptException(NXJDataView.this, "AFTER ADD",e,
			            		sm.getClientLocale());
								
								if (trace)
									traceCodeSectionEnd(frm, "afterAdd",re);
				    			
			        			sm.us$reportSystemError(re);
							}
						}
						else
						{
							try
						{	
							if (trace)
								traceCodeSectionBegin(frm, "afterUpdate");
							
							afterUpdate();
							
							if (trace)
								traceCodeSectionEnd(frm, "afterUpdate");
						}catch(Exception e)
						{
							NXJDataViewScriptException re = new NXJDataViewScriptException(NXJDataView.this, "AFTER UPDATE",e,
		            		sm.getClientLocale());
							
							if (trace)
								traceCodeSectionEnd(frm, "afterUpdate",re);
							
							sm.us$reportSystemError(re);
							
		    			} // end catch
                    } // end else
				}				
            } // end finally

	        /**
	         * The record is clicked to even if the save was rejected. A position that is not an
	         * integer throws NumberFormatException.
	         */
	        public void run(Object  position) throws Exception
	        { 
	            run();
	            
	            // click to indicated position
	            int pos = Integer.parseInt(position.toString());
	            
	            NXJDataView dv = ADD_UPDATE_Command.this.getContainingDataView();
	            
	            dv.us$clickToRecord(pos);
			} // end run(Object)

	        public boolean isEnabled()
	        {
	        	NXJDataView dv = ADD_UPDATE_Command.this.getContainingDataView();
	        	
	        	if(!dv.updateAllowed)
	        		return false;
	        	else
	        		return super.isEnabled(); 
	        }
		
	        /**
	         * Returns TRUE if the command is enabled for the user
	         */
			boolean us$isCommandAllowedForUser()
			{
					NXJForm form = us$getContainingForm();
					
					NXJSession session = form.getSession();
					
					NXJSecurityContext context = session.us$getSecurityContext();
					
					NXJRoleList roleList;
					
					// Adding and updating use separate role lists, each fetched once and cached.
					// The list is looked up under the form name only when this data view is the
					// form.
					if(NXJDataView.this.isNew())
					{
						// Data view name for this check is null if this data view is the Form
						
						if (this.commandRoleList  == null)
						{
							String containerName = (getContainingDataView() == form) ? null : getContainingDataView().getQualifiedContainerName();
							this.commandRoleList = context.getInteractiveAddRoleList(form.getFormName(), containerName);
						}
						roleList = this.commandRoleList;
					}
					else
					{
						if (updateRoleList  == null)
						{
							// Data view name for this check is null if this data view is the Form
							String containerName = (getContainingDataView() == form) ? null : getContainingDataView().getQualifiedContainerName();
							updateRoleList = context.getInteractiveUpdateRoleList(form.getFormName(), containerName);
						}
						
						roleList = updateRoleList;
					}
					return context.securityCheck(roleList);
			}
	    } 
	
	    //The list of commands identified with the data views's user interface
	    private final class DELETE_Command extends NXJCommand
	    {
	        private DELETE_Command()
	        { super("DELETE", NXJDataView.this, 2, true, 2); 
	         NXJDataView.this.us$addCommand(this); }
	
	        /**
	         * Same structure as the save: a rejection in beforeDelete skips the delete, while
	         * afterDelete always runs in the finally block.
	         */
	        public void run() throws Exception
	        { 
	        	NXJForm frm = NXJDataView.this.containingForm;
	        	
	            NXJSession sm = frm.getSession();

	            boolean trace = NXJContainer.trace_CODE_SECTION_INFO; 
	            try
	            {
	            	boolean delRejected;
	            	try
	            	{
	            		if (trace)
	            			traceCodeSectionBegin(frm, "beforeDelete");
	            
	            		us$setOperationRejected(false);
	            		beforeDelete(); 
	            		
	            		delRejected = us$isOperationRejected();
	            	
	            		if (trace)
	            			traceCodeSectionEnd(frm, "beforeDelete",delRejected);
	            	}
	            	catch(Exception e)
	            	{
	            		us$isOperationRejected();
	            		NXJDataViewScriptException re = new NXJDataViewScriptException(NXJDataView.this, 
						"BEFORE DELETE",e,
						sm.getClientLocale());
						if (trace)
							traceCodeSectionEnd(frm, "beforeDelete",re);
					
	            		throw re;
	            	} // end catch
	            
	            	if (delRejected)
	            		return;

	            	us$deleteCurrentRecord(true); 
	            	
					if (NXJDataView.this.containingForm.isAutoCommit())
			            NXJDataView.this.commit();
	            }
	            catch(Exception e)
	            {
	            	sm.us$reportSystemError(e);
	            	return;
	            }
	            finally
	            {
	                try
		            {	
	                	if (trace)
	                		traceCodeSectionBegin(frm, "afterDelete");
	                    afterDelete();    // post delete
	                    
	                    if (trace)
	                		traceCodeSectionEnd(frm, "afterDelete");
	                } catch(Exception e)
	                {
	                	NXJDataViewScriptException re = new NXJDataViewScriptException(NXJDataView.this, 
						"AFTER DELETE",e,
						sm.getClientLocale());
						
						if (trace)
							traceCodeSectionEnd(frm, "afterDelete",re);
						sm.us$reportSystemError(re);
	                } // end catch
	            } // end finally
	        } 
		
	        public boolean isEnabled()
	        {
	        	NXJDataView dv = DELETE_Command.this.getContainingDataView();
	        	
	        	if(!dv.deleteAllowed)
	        		return false;
	        	
	        	else
	        		return super.isEnabled(); 
	        }
	    } 
	
	    public String getDoubleClickForm() { return null; }
	    
	    public void us$clearFieldModified()
	    {
	    	FieldIterator it = getFieldIterator();
	    	while(it.hasNext())
	    	{
	    		NullableField fld = it.nextField() ;
	    		fld.us$clearValueModified();
	    	}
	    }
	    
	    public void us$setCallFormName(String toFormName)
	    {
	    	callFormName = toFormName;
	    }
	    
	    public String us$getCallFormName()
	    {
	    	return callFormName;
	    }
	    
	    public void us$setCallFormParameters(String oParams)
	    {
    		callFormParameters = oParams;
	    }

	    public String us$getCallFormParameters()
	    {
	    	return callFormParameters;
	    }

    public void Queryopen() throws Exception
    {
    }

    /**
     * A ClassNotFoundException is turned into a NoClassDefFoundError, so callers need no checked
     * exception.
     */
    static Class class$(String className)
	{
    	try 
    	{
			return Class.forName(className);
		} 
    	catch (ClassNotFoundException ex) 
		{
		    throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	private final class FIRST_RECORD_Command extends NXJCommand
	{
		private FIRST_RECORD_Command()
		{
			super("FIRST_RECORD", NXJDataView.this, 2, true, 1);
			NXJDataView.this.us$addCommand(this);
		}

        public boolean isActive(int flags)
		{
			// Inactive only when already on record 1; every other position, including 0, leaves it
			// active.
			return currentRecordNum != 1 && super.isActive(flags);
		}
		


		public void run() throws Exception
		{
			final NXJForm thisForm = containingForm;
			final boolean trace_CODE_SECTION_INFO = NXJContainer.trace_CODE_SECTION_INFO;
			
			boolean isOperationRejected;

			try
			{
				if (trace_CODE_SECTION_INFO) { traceCodeSectionBegin(thisForm, "onPreviousRecord"); }
				// The flag is cleared before the script runs so that only a rejection raised by
				// this onPreviousRecord call stops the move.
				us$setOperationRejected(false);
				// This FIRST_RECORD command runs the ON PREVIOUS RECORD script and reports errors
				// under that name.
				onPreviousRecord();
				isOperationRejected = us$isOperationRejected();
				if(trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onPreviousRecord", 
					isOperationRejected); }
			}
			catch(Exception ex)
			{
				// The rejection flag is read for tracing consistency even though the exception is
				// always rethrown.
				isOperationRejected = us$isOperationRejected();
				NXJDataViewScriptException exc = new NXJDataViewScriptException(
					NXJDataView.this, "ON PREVIOUS RECORD", ex, 
					thisForm.getSession().getClientLocale());
				if (trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onPreviousRecord", exc); }
				throw exc;
			}
						
			// A rejected operation leaves the position and recordAction unchanged.
			if (isOperationRejected)
			{
				return;
			}
						
			

			if (trace_SelectedSet_Info)
			{
				Trace.trace((short) 33, 4,
					"NXJDataView.FIRST_RECORD.run: dv '"
					+ getDataViewName() + "' selected set: positioning to FIRST_RECORD");
			}
			
			recordAction = "";
			// Record positions are 1-based.
			us$positionToRecord(1);
			us$saveSelstMode(5);
		}
		
		boolean us$isCommandAllowedForUser()
		{
			return true;
		}
	}

	private final class PREVIOUS_SET_Command extends NXJCommand
	{
		private PREVIOUS_SET_Command()
		{
			super("PREVIOUS_SET", NXJDataView.this, 2, true, 1);
			NXJDataView.this.us$addCommand(this);
		}
		
        public boolean isActive(int flags)
		{
			return currentRecordNum != 1 && super.isActive(flags);
		}
				
		public void run() throws Exception
		{
			final NXJForm thisForm = containingForm;
			final boolean trace_CODE_SECTION_INFO = NXJContainer.trace_CODE_SECTION_INFO;
			
			boolean isOperationRejected;

			try
			{
				if (trace_CODE_SECTION_INFO) { traceCodeSectionBegin(thisForm, "onPreviousRecord"); }
				us$setOperationRejected(false);
				onPreviousRecord();
				isOperationRejected = us$isOperationRejected();
				if(trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onPreviousRecord", 
					isOperationRejected); }
			}
			catch(Exception ex)
			{
				isOperationRejected = us$isOperationRejected();
				NXJDataViewScriptException exc = new NXJDataViewScriptException(
					NXJDataView.this, "ON PREVIOUS RECORD", ex, 
					thisForm.getSession().getClientLocale());
				if (trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onPreviousRecord", exc); }
				throw exc;
			}
						
			if (isOperationRejected)
			{
				return;
			}
						
			

			if (trace_SelectedSet_Info)
			{
				Trace.trace((short) 33, 4,
					"NXJDataView.PREVIOUS_SET.run: dv '"
					+ getDataViewName() + "' selected set: positioning to PREVIOUS_SET");
			}
			
			int startRecordNum = currentRecordNum;
			int currentRepeat = occurrences;
			int scrollableRange = getClientRecordCount();
			// listbox repeating areas page by the client record count, starting at a page boundary
			if (scrollableRange > 0 && us$hasListboxRepeatingArea())
			{
				// Round down to the first record of the page holding the current one: with 10 rows
				// per page and record 23, (22 / 10) * 10 + 1 = 21. Integer division does the
				// rounding.
				startRecordNum = (startRecordNum - 1) / scrollableRange
								* scrollableRange + 1;
				currentRepeat = scrollableRange;
			}
			// Step back one page from the page start: 21 - 10 = 11. Without a listbox page it
			// steps back by the occurrence count from the current record.
			int previousRecordNum = startRecordNum - currentRepeat;
			// Clamp to 1 so that a page that began before record 1 lands on the first record and
			// not on zero or a negative number.
			if (previousRecordNum < 1)
			{
				previousRecordNum = 1;
			}
			recordAction = "";
			us$positionToRecord(previousRecordNum);
			us$saveSelstMode(5);
		}
		
		boolean us$isCommandAllowedForUser()
		{
			return true;
		}
	}

	private final class PREVIOUS_RECORD_Command extends NXJCommand
	{
		private PREVIOUS_RECORD_Command()
		{
			super("PREVIOUS_RECORD", NXJDataView.this, 2, true, 1);
			NXJDataView.this.us$addCommand(this);
		}

        public boolean isActive(int flags)
		{
			return currentRecordNum != 1 && super.isActive(flags);
		}
		
		public void run() throws Exception
		{
			final NXJForm thisForm = containingForm;
			final boolean trace_CODE_SECTION_INFO = NXJContainer.trace_CODE_SECTION_INFO;
			
			boolean isOperationRejected;

			try
			{
				if (trace_CODE_SECTION_INFO) { traceCodeSectionBegin(thisForm, "onPreviousRecord"); }
				us$setOperationRejected(false);
				onPreviousRecord();
				isOperationRejected = us$isOperationRejected();
				if(trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onPreviousRecord", 
					isOperationRejected); }
			}
			catch(Exception ex)
			{
				isOperationRejected = us$isOperationRejected();
				NXJDataViewScriptException exc = new NXJDataViewScriptException(
					NXJDataView.this, "ON PREVIOUS RECORD", ex, 
					thisForm.getSession().getClientLocale());
				if (trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onPreviousRecord", exc); }
				throw exc;
			}
						
			if (isOperationRejected)
			{
				return;
			}
						

			if (trace_SelectedSet_Info)
			{
				Trace.trace((short) 33, 4,
					"NXJDataView.PREVIOUS_RECORD.run: dv '"
					+ getDataViewName() + "' selected set: positioning to PREVIOUS_RECORD");
			}
			
			// Read before repositioning, since us$positionToRecord moves currentRecordNum and the
			// stored flag reflects the record being left.
			final boolean currentRecordStored = isCurrentRecordStored();
			final int recordCount = getRecordCount();
			// Kept because currentRecordNum changes in the next call and the mode choice below
			// needs the old position.
			final int previousCurrentRecordNum = currentRecordNum;
			
			recordAction = "";
			us$positionToRecord(currentRecordNum - 1);
			
			// Mode 5 when the record being left was stored or was the last one; otherwise mode 6.
			if (currentRecordStored || (previousCurrentRecordNum == recordCount))
			{
				us$saveSelstMode(5);
			}
			else
			{
				us$saveSelstMode(6);
			}
		}
		boolean us$isCommandAllowedForUser()
		{
			return true;
		}
	}

	private final class NEXT_RECORD_Command extends NXJCommand
	{
		private NEXT_RECORD_Command()
		{
			super("NEXT_RECORD", NXJDataView.this, 2, true, 1);
			NXJDataView.this.us$addCommand(this);
		}
	
        public boolean isActive(int flags)
		{
			// Stays active at the end of the loaded rows while the browse is still incomplete,
			// because more rows can still be fetched.
			return super.isActive(flags)
					&& (currentRecordNum != rowSet.size() || !us$isBrowseComplete());
		}
		
		public void run() throws Exception
		{
			final NXJForm thisForm = containingForm;
			final boolean trace_CODE_SECTION_INFO = NXJContainer.trace_CODE_SECTION_INFO;
						
			boolean isOperationRejected;

			try
			{
				if (trace_CODE_SECTION_INFO) { traceCodeSectionBegin(thisForm, "onNextRecord"); }
				us$setOperationRejected(false);
				onNextRecord();
				isOperationRejected = us$isOperationRejected();
				if(trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onNextRecord", 
					isOperationRejected); }
			}
			catch(Exception ex)
			{
				isOperationRejected = us$isOperationRejected();
				NXJDataViewScriptException exc = new NXJDataViewScriptException(
					NXJDataView.this, "ON NEXT RECORD", ex, 
					thisForm.getSession().getClientLocale());
				if (trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onNextRecord", exc); }
				throw exc;
			}
						
			if (isOperationRejected)
			{
				return;
			}
						
			

			if (trace_SelectedSet_Info)
			{
				Trace.trace((short) 33, 4,
					"NXJDataView.NEXT_RECORD.run: dv '"
					+ getDataViewName() + "' selected set: positioning to NEXT_RECORD");
			}
			
			// Taken before moving so the mode below reflects the record being left, not the one
			// arrived at.
			final boolean currentRecordStored = isCurrentRecordStored();
			recordAction = "";
			us$positionToRecord(currentRecordNum + 1);
			
			if (!currentRecordStored)
			{
				us$saveSelstMode(6);
			}
			else
			{
				us$saveSelstMode(5);
			}
		}
		
		boolean us$isCommandAllowedForUser()
		{
			return true;
		}
	}

	private final class NEXT_SET_Command extends NXJCommand
	{
		private NEXT_SET_Command()
		{
			super("NEXT_SET", NXJDataView.this, 2, true, 1);
			NXJDataView.this.us$addCommand(this);
		}

        public boolean isActive(int flags)
		{
			return super.isActive(flags)
					&& (currentRecordNum != rowSet.size() || !us$isBrowseComplete());
		}
		
		public void run() throws Exception
		{
			final NXJForm thisForm = containingForm;
			final boolean trace_CODE_SECTION_INFO = NXJContainer.trace_CODE_SECTION_INFO;
			
			boolean isOperationRejected;

			try
			{
				if (trace_CODE_SECTION_INFO) { traceCodeSectionBegin(thisForm, "onNextRecord"); }
				us$setOperationRejected(false);
				onNextRecord();
				isOperationRejected = us$isOperationRejected();
				if(trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onNextRecord", 
					isOperationRejected); }
			}
			catch(Exception ex)
			{
				isOperationRejected = us$isOperationRejected();
				NXJDataViewScriptException exc = new NXJDataViewScriptException(
					NXJDataView.this, "ON NEXT RECORD", ex, 
					thisForm.getSession().getClientLocale());
				if (trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onNextRecord", exc); }
				throw exc;
			}
						
			if (isOperationRejected)
			{
				return;
			}
						
			

			if (trace_SelectedSet_Info)
			{
				Trace.trace((short) 33, 4,
					"NXJDataView.NEXT_SET.run: dv '"
					+ getDataViewName() + "' selected set: positioning to NEXT_SET");
			}
			
			int startRecordNum = currentRecordNum;
			int currentRepeat = occurrences;
			int scrollableRange = getClientRecordCount();
			// listbox repeating areas page by the client record count, starting at a page boundary
			if (scrollableRange > 0 && us$hasListboxRepeatingArea())
			{
				// Same page-boundary rounding as PREVIOUS_SET: with 10 rows per page, record 23
				// rounds to 21 and the next set starts at 31. No upper clamp is applied here.
				startRecordNum = (startRecordNum - 1) / scrollableRange
							* scrollableRange + 1;
				currentRepeat = scrollableRange;
			}
			recordAction = "";
			us$positionToRecord(startRecordNum + currentRepeat);
			us$saveSelstMode(5);
		}
		
		boolean us$isCommandAllowedForUser()
		{
			return true;
		}
	}

	private final class LAST_RECORD_Command extends NXJCommand
	{
		private LAST_RECORD_Command()
		{
			super("LAST_RECORD", NXJDataView.this, 2, true, 1);
			NXJDataView.this.us$addCommand(this);
		}
		
        public boolean isActive(int flags)
		{
			return super.isActive(flags)
					&& (currentRecordNum != rowSet.size() || !us$isBrowseComplete());
		}
	
		public void run() throws Exception
		{
			final NXJForm thisForm = containingForm;
			final boolean trace_CODE_SECTION_INFO = NXJContainer.trace_CODE_SECTION_INFO;
						
			boolean isOperationRejected;
			
			try
			{
				if (trace_CODE_SECTION_INFO) { traceCodeSectionBegin(thisForm, "onNextRecord"); }
				us$setOperationRejected(false);
				// LAST_RECORD, like NEXT_SET and NEXT_RECORD, runs the ON NEXT RECORD script.
				onNextRecord();
				isOperationRejected = us$isOperationRejected();
				if(trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onNextRecord", 
					isOperationRejected); }
			}
			catch(Exception ex)
			{
				isOperationRejected = us$isOperationRejected();
				NXJDataViewScriptException exc = new NXJDataViewScriptException(
					NXJDataView.this, "ON NEXT RECORD", ex, 
					thisForm.getSession().getClientLocale());
				if (trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onNextRecord", exc); }
				throw exc;
			}
						
			if (isOperationRejected)
			{
				return;
			}
						

			if (trace_SelectedSet_Info)
			{
				Trace.trace((short) 33, 4,
					"NXJDataView.LAST_RECORD.run: dv '"
					+ getDataViewName() + "' selected set: positioning to LAST_RECORD");
			}
			
			// fetch the rest of the selected set before moving to its end
			while (activeBrowseCursor != null)
			{
				browse();
			}
			recordAction = "";
			// With an empty selected set this asks for record 0.
			us$positionToRecord(rowSet.size());
			
			us$saveSelstMode(5);
		}
		
		boolean us$isCommandAllowedForUser()
		{
			return true;
		}
	}

	private final class CLEAR_TO_ADD_Command extends NXJCommand
	{
		private CLEAR_TO_ADD_Command()
		{
			super("CLEAR_TO_ADD", NXJDataView.this, 3, true, 2);
			NXJDataView.this.us$addCommand(this);
		}

		boolean us$isCommandAllowedForUser()
		{
			final NXJForm form = us$getContainingForm();
			final NXJSession session = form.getSession();
			// The role list is looked up once and cached in commandRoleList for later checks.
			if (commandRoleList == null)
			{
				final NXJSecurityContext securityContext = session.us$getSecurityContext();
				// A null container name is passed when this data view is the form itself.
				final String qualifiedContainerName = getContainingDataView() == form ? null :
									getContainingDataView().getQualifiedContainerName();
				commandRoleList = securityContext.getInteractiveAddRoleList(
										form.getFormName(), qualifiedContainerName);
			}

			return session.us$securityCheck(commandRoleList);
		}

		public boolean isEnabled()
		{
			// addAllowed on the data view overrides whatever the superclass would allow.
			if(!getContainingDataView().addAllowed)
			{
				return false;
			}
			return super.isEnabled();
		}

		public void run() throws Exception
		{
			final NXJForm thisForm = containingForm;
			// Both flags are captured before us$clearToAdd and before isClearToAddInternal is
			// reset, because those steps change the state they are read from.
			boolean is_clearing_DVInternal_document_RecordNum_Count = !inFindMode && !isStored;
			boolean is_not_coming_from_find_or_clear = !isClearToAddInternal;
			// The internal marker lasts for a single run; it is cleared before the script so that
			// a later run counts as a direct request.
			isClearToAddInternal = false;
			us$clearToAdd();
			final boolean trace_CODE_SECTION_INFO = NXJContainer.trace_CODE_SECTION_INFO;
			try
			{
				if (trace_CODE_SECTION_INFO) { traceCodeSectionBegin(thisForm, "onClearToAdd"); }
				// Computed values for non-target fields are filled in before onClearToAdd, so the
				// script sees them.
				us$getComputedValueForNonTargetFields(true);
				onClearToAdd();
				if(trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onClearToAdd"); }
			}
			catch(Exception ex)
			{
				NXJSession session = thisForm.getSession();
				NXJDataViewScriptException exc=new  NXJDataViewScriptException(NXJDataView.this,
					 "ON CLEAR TO ADD", ex, session.getClientLocale());
				if (trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onClearToAdd", exc); }
				throw exc;
			}
			// The focus and option refresh below is skipped when the view was out of find mode and
			// its current record not stored.
			if (!is_clearing_DVInternal_document_RecordNum_Count)
			{
				NullableField firstField = thisForm.getFirstField();
				NullableField currentField = thisForm.getCurrentField();
				// Focus is moved only for a direct clear-to-add; a run started internally by find
				// or clear keeps the current field.
				if (is_not_coming_from_find_or_clear && firstField != null 
												&& currentField != null)
				{
					NullableField field = firstField;
					NullableField nextField;
					// Walks the circular field chain from the first field, wrapping back to it,
					// and stops at the first field owned by this data view; if none is found,
					// nothing changes.
					do
					{
						if(field.getContainingDataView() == NXJDataView.this)
						{
							if(field != currentField)
							{
								thisForm.us$setCurrentField(field);
							}
							else
							{
								// When focus is already on that field, setting it again is skipped
								// and only the current-field event section is fired.
								fireCurrentFieldEventSection();
							}
							break;
						}
						nextField = field.getNextField();
						field = nextField;
					}while(field != firstField);
				}
				Iterator<NullableField> fieldIterator = us$getFieldIterator();
				while (fieldIterator.hasNext())
				{
					NullableField nextField = fieldIterator.next();
					if(nextField.us$hasOptions())
					{
						// Fields with option lists are flagged so their valid values are sent
						// again after the clear.
						nextField.us$setValidValuesChanged(true);
					}
				}
			}
		}
	}

	private final class FIND_Command extends NXJCommand {
		private FIND_Command() {
			super("FIND", NXJDataView.this, 1, true, 1);
			NXJDataView.this.us$addCommand(this);
		}

		/**
		 * Runs beforeFind, the find itself and afterFind; errors are
		 * reported, not rethrown.
		 */
		public void run() throws NXJScriptException, NXJManagerException {
			NXJForm containingForm = NXJDataView.this.containingForm;
			NXJSession containingSession = containingForm.getSession();

		    boolean debugCodeSection =
		        trace_CODE_SECTION_INFO;

			SelectedSetList rowIDs = rowSet;
			try {
			
				sqlWhereClause =  null;

                boolean opRejected;
				try {
		            if (debugCodeSection)
		                traceCodeSectionBegin(containingForm, "beforeFind");
                    us$setOperationRejected(false);
					try {
						inBeforeFind = true;
						beforeFind();
						if ("class".equals(bindingType)) {
							if (targetObject == null) {
								throw new NXJManagerException(ManagerMsg.getMessage(containingSession.us$getLocale(),"TARGET_OBJECT_NOT_SET"));
								}
							}
					} finally {
						inBeforeFind = false;
						}
                
	                opRejected = us$isOperationRejected();
	                if (debugCodeSection)
	                   traceCodeSectionEnd(containingForm, "beforeFind", opRejected);
                
	                /** Captures the behavior that if the beforeFind for the Datawiew was rejected, we dont transfer control to the beforeFind of the box
	                 */
	                if (!opRejected) {
						Iterator it = us$getContainerIterator();	// not called by a Box level beforeFind, so we need to traverse.
						while (it.hasNext()) {
							NXJContainer container = (NXJContainer)it.next();
							if (container instanceof NXJBox) {
								((NXJBox)container).beforeFind();
	                            }
	                        }
	                     }
				} catch (Exception e) {
	                us$isOperationRejected();
	        	    NXJDataViewScriptException nxj = new NXJDataViewScriptException(NXJDataView.this, "BEFORE FIND", e, containingSession.getClientLocale());
		            // Reported as a script error, so the FIND run stops here and the outer catch
		            // turns it into a system error report; afterFind still runs in the finally
		            // block.
		            if (debugCodeSection)
		                traceCodeSectionEnd(containingForm, "beforeFind", nxj);                
	                throw nxj;
	                }
	            // A rejection by the data view's beforeFind skips the box beforeFind calls and the
	            // whole find, but the finally block still runs afterFind for this data view and
	            // its boxes.
	            if (opRejected) {
	               return;
	               }
				containingSession.us$setStatus(0);

				if (!findAllowed) {
					throw NXJSession.us$createNXJManagerException(containingSession, -21, 
						containingSession.us$getMessage("FIND_NOT_ALLOWED_IN_DATA_VIEW",new Object[]{qualifiedDataViewName}));
				}

				if (!containingSession.isAppFindAllowed()) {
	                throw NXJSession.us$createNXJManagerException(containingSession, -21, 
	    					containingSession.us$getMessage("FIND_NOT_ALLOWED_IN_APP"));
		         	}

		        if (trace_SelectedSet_Info)
	    	        Trace.trace((short) 33, 4, "NXJDataView.FIND.run: dv '" + 
	        			getDataViewName() + "' selected set: clearing (for find)");
				// The selected set, the row index map and both counters are reset together, so row
				// numbers restart at one for the new result set.
				rowIDs.clear();
				rowIndexMap.clear();
				rowIDNumber = 0;
				nextRowIndex = 0;
				
				// The selected set mode is saved before find() so that browse() fills the set
				// under mode 4.
				us$saveSelstMode(4);
				try {

				    // set this before browse.
					activeBrowseCursor = find();
				
				} catch (NXJDataConnectionException nxj) {
					NXJDataViewTargetException targetException = NXJDataViewTargetException.create(NXJDataView.this,"FIND", nxj);
					Trace.trace((short) 23, 1,
						"NXJDataView.FIND.run: FIND hit exception", targetException);
					throw targetException;
				}
				
				// setup the FIND record set as a selset.
				browse();
				// Leaving find mode and positioning to record 1 happen only when at least one row
				// was found; with no rows the data view stays in find mode and only the record
				// action changes.
				if (rowIDs.size() > 0) {
					inFindMode = false;
					isStored = true;
					recordAction = "RECORDS_FOUND";
					// Positioning to record 1 would normally run the before record handling; this
					// flag holds it back until afterFind has run, and the finally block clears it
					// again.
					delayBeforeRecord = true;
					us$positionToRecord(1);
				} else {
					recordAction = "NO_RECORDS_FOUND";
				}
			} catch (Exception e) { // never rethrow to caller 
				containingSession.us$reportSystemError(e);
				return;
			} finally {
				// The flag is cleared before afterFind so that doBeforeRecord below is not held
				// back.
				delayBeforeRecord = false;
				try {
		            if (debugCodeSection)
		               traceCodeSectionBegin(containingForm, "afterFind");
					afterFind();
		            if (debugCodeSection)
		               traceCodeSectionEnd(containingForm, "afterFind");
							Iterator it = us$getContainerIterator();	// not called by a Box level afterFind, so we need to traverse.
							while (it.hasNext()) {
								NXJContainer container = (NXJContainer)it.next();
								if (container instanceof NXJBox) {
									((NXJBox)container).afterFind();
									}
								}
					} catch (Exception e) {
        	            NXJDataViewScriptException nxj = 
    	                    new NXJDataViewScriptException(NXJDataView.this, "AFTER FIND", e, 				
								containingSession.getClientLocale());
	                    if (debugCodeSection)
			               traceCodeSectionEnd(containingForm, "afterFind", nxj); 
						containingSession.us$reportSystemError(nxj);
						}
				// The before record handling delayed during positioning runs here, after
				// afterFind, and only when rows were found.
				if (rowIDs.size() > 0){
					doBeforeRecord(containingForm);
                   }

				// The current field event fires only when the find left find mode, that is when
				// rows were found.
				if (!inFindMode) 
					fireCurrentFieldEventSection();
			}
		}
		public boolean isEnabled() {
			// The FIND command is disabled whenever this data view does not allow find, whatever
			// the base class decides.
			if (!getContainingDataView().findAllowed) {
				return false;
			}
			return super.isEnabled();
		}
	}

	/*
	   Command that clears the data view and puts it into find mode;
	   its users are checked against the roles of the FIND command.
	 */

	private final class CLEAR_TO_FIND_Command extends NXJCommand {
		private CLEAR_TO_FIND_Command() {
			super("CLEAR_TO_FIND", NXJDataView.this, 3, true, 2);
			NXJDataView.this.us$addCommand(this);
		}
		
		boolean us$isCommandAllowedForUser() {
			NXJForm containingForm = us$getContainingForm();
			NXJSession containingSession = containingForm.getSession();
			// obtain (and cache) list of role groups that can execute this command
			if (commandRoleList == null) {
				NXJSecurityContext securityContext = containingSession.us$getSecurityContext();		
				// A form that is its own data view passes a null container name to the security
				// lookup.
				String containerName = (getContainingDataView() == containingForm) ? 
					null : getContainingDataView().getQualifiedContainerName();
				commandRoleList = securityContext.getCommandRoleList(containingForm.getFormName(),containerName,NXJDataView.this.FIND.getCommandName());
			}
			return containingSession.us$securityCheck(commandRoleList);
		}

		public void run() throws Exception {

			NXJForm containingForm = NXJDataView.this.containingForm;
			NXJSession containingSession = containingForm.getSession();

			Trace.trace((short) 33, 4, "NXJDataView.initializeDataViewTarget: dv '" + 
				getDataViewName() + "'in c2f this.findAllowed = " + findAllowed + " session.isAppFind " + containingSession.isAppFindAllowed());

			// These are the same data view and application checks that FIND makes, so clearing to
			// find fails whenever FIND would.
			if (!findAllowed) {
				throw NXJSession.us$createNXJManagerException(containingSession, -21, 
					containingSession.us$getMessage("FIND_NOT_ALLOWED_IN_DATA_VIEW",new Object[]{qualifiedDataViewName}));
			}

			if (!containingSession.isAppFindAllowed()) {
                throw NXJSession.us$createNXJManagerException(containingSession, -21, 
		        containingSession.us$getMessage("FIND_NOT_ALLOWED_IN_APP"));
	         	}
			Trace.trace((short) 33, 4, "NXJDataView.initializeDataViewTarget: dv '" + 
				getDataViewName() + "'after cf2 checks");

		    boolean debugCodeSection =
		        trace_CODE_SECTION_INFO;
             
            boolean opRejected;
			try {
		        if (debugCodeSection)
		               traceCodeSectionBegin(containingForm, "onClearToFind");                               
                    us$setOperationRejected(false);
					onClearToFind();
					opRejected = us$isOperationRejected();
		        if (debugCodeSection)
                   traceCodeSectionEnd(containingForm, "onClearToFind", opRejected);
            } catch (Exception e) {
               us$isOperationRejected();
         	    NXJDataViewScriptException nxj = new NXJDataViewScriptException(NXJDataView.this, "ON CLEAR TO FIND", e, containingSession.getClientLocale());
	            if (debugCodeSection)
	                traceCodeSectionEnd(containingForm, "onClearToFind", nxj);                
                throw nxj;
               }
            // A rejected onClearToFind leaves the sort column and the find mode as they were.
            if (opRejected) {
               return;
               }
			// The sort column is cleared before entering find mode, so the next find starts
			// unsorted.
			sortColumn = null;
			setFindMode(true);

			}	// method run
			
		}	// class
	
	/**
	 * An iterator over the fields in a symbol table map.
	 */
	public final class FieldIterator implements Iterator {
		/** The iterator over the symbol table. */
		private Iterator symbolTableIterator;
		/** The next field object */
		private NullableField nextField;

		private FieldIterator() {
			// Only the constructor that takes a symbol table map may be used.
			throw new IllegalStateException();
		}

		private FieldIterator(Map symtabMap) {
			this.symbolTableIterator = symtabMap.entrySet().iterator();
		}

		/**
		 * Advance to the next field.
		 * @return Field pointer, or null if not found.
		 */
		private NullableField locateNextField() {
			Iterator iterator = symbolTableIterator;
			while (iterator.hasNext()) {
				Object value = ((Map.Entry)iterator.next()).getValue();
				// Symbol table entries that are not fields are skipped, so the iterator returns
				// fields only.
				if (value instanceof NullableField) {
					return (NullableField)value;
				}
			}

			return null;
		}

		// implement Iterator interface

		/**
		 * Checks whether another field is available.
		 * @return True if there is one.
		 */
		public boolean hasNext() {
			if (nextField != null) {
				return true;
			} else {
				// The field found here is held until next() returns it, so calling hasNext() twice
				// does not skip a field.
				nextField = locateNextField();
				return nextField != null;
			}
		}
	    
		/**
		 * @return Object reference of the next field. Should call hasNext() first to check if there is more items.
		 */
		public Object next() throws NoSuchElementException {
			Object value = nextField;
			if (value != null) {
				nextField = null;
			} else {
				// next() also works without a prior hasNext() call and throws
				// NoSuchElementException when no field is left.
				value = locateNextField();
				if (value == null) {
					throw new NoSuchElementException();
				}
			}

			return value;
		}

		/**
		 * @return Type safe next field.
		 */
		public NullableField nextField() {
			return (NullableField)next();
		}

		/**
		 * Remove operation not supported operation.
		 * @exception UnsupportedOperationException not supported operation.
		 */
		public void remove() throws UnsupportedOperationException {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * A NXJTargetColumnInspector used to inspect a result set during a
	 * find operation and create the list of target variables.
	 * <p>
	 * The list is built during the inspection of the column names
	 * returned in the resultset, rather than through analysis of the
	 * select statement and projection in the data view.
	 */
	private final class TargetColumnInspector implements NXJTargetColumnInspector {
		/**
		 * Accumulates the list of NXJVariable objects matched to
		 * resultset columns.
		 */
		private ArrayList targetVarList;
		/**
		 * Accumulates the target variables of primary key columns.
		 */
		private ArrayList primaryKeyList;
		/**
		 * A map keyed by target column name containing the
		 * candidate variables for target columns.  This map is filled
		 * upon construction, and then the explicit name bindings are
		 * validated and populate it.
		 */
		private Map targetMap;
		/**
		 * Constructor captures the candidate target list.
		 */
		private TargetColumnInspector() {
			targetMap = new LinkedHashMap();
			targetVarList = new ArrayList();
			primaryKeyList = new ArrayList();

			Iterator i = candidateTargetVariables.iterator();
			for (;;) {
				if (!i.hasNext()) {
					break;
				}
				NXJVariable curVar = (NXJVariable)i.next();
				// Only candidates that name a target column go into the map; the others can be
				// bound only through a deferred mapping.
				String targetColumnName = curVar.us$getCandidateTargetColumnName();
				if (targetColumnName != null) {
					targetMap.put(targetColumnName, curVar);
					}	// if variable to be bound by name
				}	// while candidateTargetVariables has more

			// now process the deferred mappings, checking whether each
			// variable references a multi-valued (array) variable, and
			// binding each variable as specified
			boolean trace = Trace.isTraceEnabled((short) 23, 8);
			String allDataViewColRef;
			// In a data view other than the form, the source names of deferred mappings are
			// qualified as "container:name" before the symbol lookup.
			if (NXJDataView.this instanceof NXJForm)
				allDataViewColRef = null;
			else
				allDataViewColRef = getQualifiedContainerName() + ":";
			for (i = deferredTargetMappings.iterator(); i.hasNext(); ) {
				NameValuePair curMapping = (NameValuePair)i.next();
				String dstName = curMapping.getName();
				String srcName = curMapping.getValue();
				if (allDataViewColRef != null) {
					srcName = allDataViewColRef + srcName;
					}
				NullableVariable var = findSymbol(srcName);
				String rejectReason;
				if (var == null)
					rejectReason = "variable not found";
				else
					if (!var.isMultiValued())
						rejectReason = "variable is not multi-valued";
					else {
						rejectReason = "variable bound";
						// add the variable to the target map
						if (dstName == null) {
							// unbind a previously bound variable from the datasource
							for (Iterator j = targetMap.entrySet().iterator(); ; ) {
								if (!j.hasNext())
									break;
								Map.Entry x = (Map.Entry)j.next();
								if (x.getValue() == var) {
									targetMap.remove(x.getKey());
									break;
									}
								}
							}
						else 
							targetMap.put(dstName, var);
						}
				if (trace)
					Trace.trace((short) 23, 8, 
						"NXJDataView.TargetColumnInspector.<init>: deferred binding of '" + 
							srcName + "' to '" + dstName + "': " + rejectReason);
				}	// for i
			}	// <init>

		public NXJTargetVariable inspectColumn(
			String columnName,
			String typeName,
			short colsize,
			int sqlType,
			int scale,
			boolean primaryKey,
			boolean matchCase) {

			NXJVariable varPtr;

			String rejectReason;
			// With matchCase set, the lowercase name is tried first, then the uppercase name, then
			// the name exactly as given; otherwise only the exact name is tried.
			if (matchCase) {
				varPtr = findTargetVariable(targetMap, columnName.toLowerCase());
				if ((varPtr == null))
					varPtr = findTargetVariable(targetMap, columnName.toUpperCase());
					
				if ((varPtr == null))
					varPtr = findTargetVariable(targetMap, columnName);
			} else {
				varPtr = findTargetVariable(targetMap, columnName);
				}
			
			if (varPtr == null)
				rejectReason = "no such variable";
			else {
				// BFILE columns are rejected as targets.
				 if ((sqlType==java.sql.Types.BLOB || sqlType==java.sql.Types.OTHER) && "BFILE".equals(typeName)) {
					varPtr = null;
					rejectReason = "Unsupported type: BFILE";
				} else if (!varPtr.us$linkToTargetColumn(columnName, 
					typeName, colsize, sqlType, scale, primaryKey)) {
					varPtr = null;
					rejectReason = "link failed";
				} else {
					rejectReason = null;
				}
			}

			// A rejected column gets null back and goes into neither list; an accepted primary key
			// column goes into both lists.
			if (varPtr == null) {
				if (Trace.isTraceEnabled((short) 23, 4)) {
					Trace.trace((short) 23, 4, 
						"NXJDataView.TargetColumnInspector.inspectColumn: rejecting column '" + 
						columnName + "' as a target; reason: " + rejectReason);
					}
				}
			else {
				if (Trace.isTraceEnabled((short) 23, 4)) {
					Trace.trace((short) 23, 4, 
						"NXJDataView.TargetColumnInspector.inspectColumn: accepting column '" + 
						columnName + "' as a target; var is " + 
						varPtr.getClass().getName() + "@" + System.identityHashCode(varPtr));
					}
				if (primaryKey)
					primaryKeyList.add(varPtr);
				targetVarList.add(varPtr);
				}
			
			return varPtr;
			}	// method inspectColumn

		public NXJVariable[] getTargetVariableList() {
			ArrayList arrayList = targetVarList;
			return (NXJVariable[])arrayList.toArray(new NXJVariable[arrayList.size()]);
			}	// method

		public NXJVariable[] getPrimaryKeyTargetList() {
			ArrayList primaryKeys = primaryKeyList;
			int len = primaryKeyList.size();
			// Returns null, not an empty array, when no primary key column was accepted.
			if (len == 0) {
				return null;
				}
			NXJVariable[] primaryKeyTargetList= new NXJVariable[len];
			return (NXJVariable[])primaryKeys.toArray(primaryKeyTargetList);
			}	// method
		}	// class TargetColumnInspector
}
