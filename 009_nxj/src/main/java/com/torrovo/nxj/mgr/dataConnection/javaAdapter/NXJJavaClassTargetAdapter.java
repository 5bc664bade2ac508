/*
 * Makes an ordinary Java class usable as a relational table. Each object of the class acts as a
 * row, and each bound public field or getter/setter pair acts as a column. Column reads and writes
 * go through reflection in ColumnAdapter. Finding, refreshing, inserting, updating and deleting
 * objects is handed to a separate controller, which must be attached with setController before any
 * of those calls. Master/detail navigation reads a relationship member on the master object and
 * turns its value into an iterator. Search filtering and sorting load column values into registers
 * taken from the containing data source adapter and compare them there, and the resulting rows are
 * RowAdapter wrappers that double as row identifiers passed back into later calls.
 */
package com.torrovo.nxj.mgr.dataConnection.javaAdapter;

import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJColumnSortCriteria;
import com.torrovo.nxj.mgr.dataConnection.NXJMasterRelationshipMethod;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJColumnSearchCriteria;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJColumnSearchRange;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetController;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetMetaData;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetResultSet;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetRow;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetRowUpdater;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJTargetColumnMetaData;
import com.torrovo.nxj.mgr.datatypes.NXJType;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.Register;
import com.torrovo.util.Trace;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Built once per adapted class. The calls must come in this order: the constructor, any
 * addMasterRelationship calls, then setController. Every controller-facing method dereferences
 * javaClassController, so calling one before setController throws NullPointerException.
 */
final public
    class NXJJavaClassTargetAdapter
    implements NXJRelationalTargetMetaData, NXJRelationalTargetController
{
    /**
     * Set from Class.getName() in the constructor, so the table name seen by callers and shown in
     * error messages is the fully qualified class name. A nested class therefore appears in the
     * Outer$Inner form.
     */
    private String
        targetTableName;

    /**
     * Provides three things for this adapter: registers for search and sort comparisons, the
     * session context for localized error messages, and the lookup of other target adapters by
     * table name during master/detail navigation.
     */
    private NXJJavaClassDataSourceAdapter
        containingDataSourceAdapter;

    private Class
        adaptedClass;

    /**
     * Receives every find, refresh, insert, update and delete request. Stays null until
     * setController runs.
     */
    private NXJJavaClassTargetController
        javaClassController;

    /**
     * Holds one ColumnAdapter per binding, in the order the bindings were given. Column indexes
     * passed to getters, updaters, search criteria and sort criteria are used unchanged as indexes
     * into this array.
     */
    private ColumnAdapter[]
        adapterArray;

    /**
     * Holds the RelationshipAdapter entries added by addMasterRelationship. The list is scanned
     * linearly in insertion order, so when a relationship/detail name pair is added twice, the one
     * added first wins.
     */
    private List
        relationshipAdapterList;

    /**
     * Caches wrapper and library Class objects for the identity and isAssignableFrom tests below.
     * Primitive types are checked separately with literals such as long.class, because a primitive
     * Class is neither equal to nor assignable from its wrapper class.
     */
    static private Class
        stringClass = String.class,
        characterClass = Character.class,
        shortClass = Short.class,
        integerClass = Integer.class,
        longClass = Long.class,
        byteClass = Byte.class,
        floatClass = Float.class,
        doubleClass = Double.class,
        bigDecimalClass = BigDecimal.class,
        sqlDateClass = Date.class,
        sqlTimeClass = Time.class,
        sqlTimestampClass = Timestamp.class,
        booleanClass = Boolean.class,
        byteArrayClass = byte[].class;

    /**
     * No shown code calls this constructor, and reaching it throws. Instances therefore come only
     * from the public constructor and its checks.
     */
    private
    NXJJavaClassTargetAdapter()
    {
        super();
        throw new IllegalStateException();
    }

    public
    NXJJavaClassTargetAdapter(
        NXJJavaClassDataSourceAdapter containingDataSourceAdapter,
        Class adaptedClass,
        NXJJavaClassColumnBinding[] columnBindingSpec)
        throws Exception
    {
        super();

        this.relationshipAdapterList =
            new ArrayList();

        // A null data source adapter or a null class fails early with NullPointerException. A null
        // binding array fails the same way when its length is read further down.
        if (containingDataSourceAdapter == null) {
            throw new NullPointerException();
        }
        if (adaptedClass == null) {
            throw new NullPointerException();
        }
        this.adaptedClass = adaptedClass;
        this.targetTableName = adaptedClass.getName();
        // Must be assigned before the column loop, because ColumnAdapter's error paths read
        // containingDataSourceAdapter to get the session context for their messages.
        this.containingDataSourceAdapter = containingDataSourceAdapter;

        int
            columnCount;

        columnCount = columnBindingSpec.length;
        // An empty binding array is rejected, so every adapted table has at least one column and
        // getColumnCount never returns 0.
        if (columnCount < 1) {
            throw new IllegalArgumentException();
        }

        ColumnAdapter[]
            columnAdapterArray;

        columnAdapterArray = new ColumnAdapter[columnCount];
        // Each ColumnAdapter resolves its field or methods by reflection and checks that the
        // member's Java type fits the binding's type code. The first bad binding aborts
        // construction with that binding's localized error.
        for (int i = 0; i < columnCount; ++i) {
            columnAdapterArray[i] =
                new ColumnAdapter(adaptedClass, columnBindingSpec[i]);
        }
        // The array is published only after every column has been built successfully.
        this.adapterArray = columnAdapterArray;
    }

    public void
    addMasterRelationship(
        String  relationshipName,
        String  detailTableName)
        throws Exception
    {
        // The relationship member is resolved on the adapted class right away, so a misspelled
        // name fails here rather than at the first navigation. This adapter is the master side of
        // the relationship: a later find on the detail adapter looks this entry up by relationship
        // name and detail table name.
        this.relationshipAdapterList
            .add(
                new RelationshipAdapter(
                    this.adaptedClass,
                    relationshipName,
                    detailTableName));
    }

    public void
    setController(NXJJavaClassTargetController javaClassController)
    {
        // The controller is told about this adapter before the field is set. If setAdapter throws,
        // the field keeps its previous value.
        javaClassController.setAdapter(this);
        this.javaClassController = javaClassController;
    }

    public String
    /* implements NXJRelationalTargetMetaData */
    getName()
    {
        return this.targetTableName;
    }

    public boolean
    /* implements NXJRelationalTargetMetaData */
    isReadOnly()
        throws Exception
    {
        // Always reports the table as writable. Whether each column can be written is reported by
        // getWritableState.
        return false;
    }

    public int
    /* implements NXJRelationalTargetMetaData */
    getColumnCount()
        throws Exception
    {
        return this.adapterArray.length;
    }

    public NXJTargetColumnMetaData
    /* implements NXJRelationalTargetMetaData */
    getColumnMetaData(int one_based_column_index)
        throws Exception
    {
        // The argument is used as the array index with no offset, the same way RowAdapter getters
        // and the updaters index adapterArray.
        return this.adapterArray[one_based_column_index];
    }

    public NXJRelationalTargetResultSet
    /* implements NXJRelationalTargetController */
    find(
        NXJTargetRowIdentifier master_id,
        NXJMasterRelationshipMethod relationshipMethod,
        NXJColumnSearchCriteria[] criteria_specs,
        String sort_order_key,
        NXJColumnSortCriteria[] sort_criteria)
        throws Exception
    {
        Iterator
            result_set_source_iterator;

        // A non-null master_id means a detail query under that master row. relationshipMethod is
        // dereferenced only on this path, so it may be null for a plain query.
        if (master_id != null) {
            NXJJavaClassDataSourceAdapter
                containingDataSourceAdapter;

            containingDataSourceAdapter = this.containingDataSourceAdapter;

            String
                relationshipMasterTableName,
                relationshipName;

            relationshipMasterTableName =
                relationshipMethod.getMasterTableName();
            relationshipName =
                relationshipMethod.getRelationshipName();

            NXJJavaClassTargetAdapter
                ownerTargetAdapter;

            // Fetches the master table's target controller from the data source and casts it to
            // this class, so the master table must also be adapted by this class. Both a failed
            // lookup and a failed cast land in the catch and are rewrapped with the master table,
            // relationship and data source names.
            try {
                ownerTargetAdapter =
                    (NXJJavaClassTargetAdapter)
                    containingDataSourceAdapter
                        .getTargetController(
                            relationshipMasterTableName);
            }
            catch (Exception parent_ex) {
                throw
                    new Exception(
                        containingDataSourceAdapter
                            .getSessionContext()
                                .us$getMessage(
                                    "ERROR_LOCATING_RELATIONSHIP_MASTER",
                                    new Object[] {
                                        relationshipMasterTableName,
                                        relationshipName,
                                        containingDataSourceAdapter
                                            .getDataSourceName()}),
                        parent_ex);
            }

            // Here we need the "raw" iterator so that
            // we can ask the controller to filter and sort
            // the resulting records.
            Iterator
                relatedRecordIterator;

            String
                detailTableName;

            // The detail table name, together with the relationship name, selects the relationship
            // entry stored on the master's adapter.
            detailTableName =
                relationshipMethod.getDetailTableName();

            // We have the master record id, i.e. an adapted Java object
            relatedRecordIterator =
                ownerTargetAdapter
                    .findRelatedDetailRecords(
                        master_id,
                        relationshipName,
                        detailTableName);

            // The relationship is registered on the master's adapter, which is why
            // ownerTargetAdapter rather than this adapter was asked for the detail records. The
            // raw iterator is null when the relationship member held null. This controller then
            // applies the criteria and sort order to it.
            result_set_source_iterator =
                this.javaClassController
                    .filterResultSet(
                        relatedRecordIterator,
                        criteria_specs,
                        sort_order_key,
                        sort_criteria);
        }
        else {
            // Without a master row, the controller alone produces the records that match the
            // criteria, in the requested order.
            result_set_source_iterator =
                this.javaClassController
                    .findSpecifiedRecords(
                        criteria_specs,
                        sort_order_key,
                        sort_criteria);
        }

        NXJRelationalTargetResultSet
            preparedResultSet;

        // Elements must be instances of the adapted class. fetchNextRow passes each one through
        // adaptInstance, which throws ClassCastException otherwise.
        preparedResultSet =
            adaptResultSet(result_set_source_iterator);

        return preparedResultSet;
    }

    private Iterator
    findRelatedDetailRecords(
        NXJTargetRowIdentifier master_id,
        String master_relationship_name,
        String detail_table_name)
        throws Exception
    {
        RowAdapter
            masterRowAdapter;

        // The cast requires master_id to be a row produced by the master's adapter. Any other
        // NXJTargetRowIdentifier implementation throws ClassCastException.
        masterRowAdapter = (RowAdapter)master_id;

        RelationshipAdapter
            relationshipAdapter;

        // Matches on the relationship name plus the detail table name, so one master class can
        // expose the same relationship name toward different detail tables.
        relationshipAdapter =
            findRelationshipAdapter(
                master_relationship_name,
                detail_table_name);
        // When no relationship is registered for the pair, the error names the relationship, the
        // detail table, this master table and the data source.
        if (relationshipAdapter == null) {
            NXJJavaClassDataSourceAdapter
                dataSourceAdapter;

            dataSourceAdapter = this.containingDataSourceAdapter;
            throw
                new Exception(
                    dataSourceAdapter
                        .getSessionContext()
                            .us$getMessage(
                                "ERROR_LOCATING_RELATIONSHIP",
                                new Object[] {
                                    master_relationship_name,
                                    detail_table_name,
                                    this.targetTableName,
                                    dataSourceAdapter.getDataSourceName()}));
        }
        // Reads the relationship member from the master object itself. The returned iterator can
        // be null.
        return
            relationshipAdapter
                .getRelatedRecords(masterRowAdapter.getInstance());
    }

    public Iterator
    /* implements NXJRelationalTargetController */
    createSortingIterator(
        Iterator source_iterator,
        NXJColumnSortCriteria[] sort_criteria)
    {
        // Sorting is eager: SortingIterator drains source_iterator in its constructor, so the
        // source is fully consumed before this method returns. The returned iterator yields the
        // original objects, not row wrappers, in sorted order.
        return
            new SortingIterator(source_iterator, sort_criteria);
    }

    public NXJRelationalTargetRow
    /* implements NXJRelationalTargetController */
    refreshRow(
        NXJTargetRowIdentifier master_id,
        NXJMasterRelationshipMethod relationshipMethod,
        NXJTargetRowIdentifier rowIdentifier)
        throws Exception
    {
        Object
            instance_to_refresh;

        // The row to refresh must be a RowAdapter, because only its wrapped object is handed to
        // the controller.
        instance_to_refresh = ((RowAdapter)rowIdentifier).getInstance();

        Object
            refreshed_instance;

        // On the detail path the controller also receives the master table name, the relationship
        // name and the master object, so it can refresh the row within that relationship.
        if (master_id != null) {
            Object
                master_instance;

            master_instance = ((RowAdapter)master_id).getInstance();

            refreshed_instance =
                this.javaClassController
                    .refreshDetail(
                        relationshipMethod
                            .getMasterTableName(),
                        relationshipMethod
                            .getRelationshipName(),
                        master_instance,
                        instance_to_refresh);
        }
        else {
            refreshed_instance =
                this.javaClassController
                    .refresh(instance_to_refresh);
        }

        // When the controller refreshes in place and returns the same object, the caller's
        // existing row identifier is returned unchanged and stays valid. A different object is
        // class-checked and wrapped in a new RowAdapter.
        if (refreshed_instance == instance_to_refresh) {
            return (NXJRelationalTargetRow)rowIdentifier;
        }
        // else
        return adaptInstance(refreshed_instance);
    }

    public NXJRelationalTargetRowUpdater
    /* implements NXJRelationalTargetController */
    prepareInsertRow(
        NXJTargetRowIdentifier master_id,
        NXJMasterRelationshipMethod relationshipMethod)
        throws Exception
    {
        Object
            new_unpopulated_instance;

        if (master_id != null) {
            Object
                master_instance;

            master_instance = ((RowAdapter)master_id).getInstance();

            // The controller builds the blank object for this master and relationship. Field
            // values are then set on it through the returned updater.
            new_unpopulated_instance =
                this.javaClassController
                    .prepareDetailInsertRow(
                        relationshipMethod
                            .getMasterTableName(),
                        relationshipMethod
                            .getRelationshipName(),
                        master_instance);
        }
        else {
            new_unpopulated_instance =
                this.javaClassController.prepareInsertRow();
        }

        // A null prior instance marks this updater as an insert. update, by contrast, reads the
        // original object back through getOldInstance.
        return createRowUpdater(new_unpopulated_instance, null);
    }

    public NXJRelationalTargetRow
    /* implements NXJRelationalTargetController */
    insert(
        NXJTargetRowIdentifier master_id,
        NXJMasterRelationshipMethod relationshipMethod,
        NXJRelationalTargetRowUpdater row_updater)
        throws Exception
    {
        Object
            inserted_instance,
            instance_to_insert;

        // Values set through the updater were written straight into this object, so the controller
        // receives an already populated instance.
        instance_to_insert = ((RowUpdater)row_updater).getInstance();

        // The detail path passes the master object so the controller can link the new object to
        // it.
        if (master_id != null) {
            Object
                master_instance;

            master_instance = ((RowAdapter)master_id).getInstance();

            inserted_instance =
                this.javaClassController
                    .insertDetail(
                        relationshipMethod
                            .getMasterTableName(),
                        relationshipMethod
                            .getRelationshipName(),
                        master_instance,
                        instance_to_insert);
        }
        else {
            inserted_instance =
                this.javaClassController
                    .insert(instance_to_insert);
        }

        // The controller may return null for the inserted instance,
        // in which case no row is returned.

        if (inserted_instance == null) {
            return null;
        }
        // else
        return adaptInstance(inserted_instance);
    }

    public NXJRelationalTargetRowUpdater
    /* implements NXJRelationalTargetController */
    prepareUpdateRow(
        NXJTargetRowIdentifier master_id,
        NXJMasterRelationshipMethod relationshipMethod,
        NXJTargetRowIdentifier rowIdentifier)
        throws Exception
    {
        Object
            instance_to_update;

        instance_to_update = ((RowAdapter)rowIdentifier).getInstance();

        Object
            replacement_instance;

        if (master_id != null) {
            Object
                master_instance;

            master_instance = ((RowAdapter)master_id).getInstance();

            replacement_instance =
                this.javaClassController
                    .prepareDetailUpdateRow(
                        relationshipMethod
                            .getMasterTableName(),
                        relationshipMethod
                            .getRelationshipName(),
                        master_instance,
                        instance_to_update);
        }
        else {
            replacement_instance =
                this.javaClassController.prepareUpdateRow(instance_to_update);
        }

        // The controller may return the same object or a separate replacement to edit. The updater
        // keeps both, so update can pass the edited replacement together with the original object.
        return createRowUpdater(replacement_instance, instance_to_update);
    }

    public NXJRelationalTargetRow
    /* implements NXJRelationalTargetController */
    update(
        NXJTargetRowIdentifier master_id,
        NXJMasterRelationshipMethod relationshipMethod,
        NXJRelationalTargetRowUpdater row_updater)
        throws Exception
    {
        RowUpdater
            rowUpdater;

        rowUpdater = (RowUpdater)row_updater;

        Object
            updated_instance,
            replacement_instance,
            instance_to_update;

        // The replacement carries the values set through the updater. The old instance is the
        // object that prepareUpdateRow was called for.
        replacement_instance = rowUpdater.getInstance();
        instance_to_update = rowUpdater.getOldInstance();

        if (master_id != null) {
            Object
                master_instance;

            master_instance = ((RowAdapter)master_id).getInstance();

            updated_instance =
                this.javaClassController
                    .updateDetail(
                        relationshipMethod
                            .getMasterTableName(),
                        relationshipMethod
                            .getRelationshipName(),
                        master_instance,
                        replacement_instance,
                        instance_to_update);
        }
        else {
            updated_instance =
                this.javaClassController
                    .update(
                        replacement_instance,
                        instance_to_update);
        }

        // Unlike insert, a null result is not treated specially: adaptInstance calls getClass on
        // it and throws NullPointerException, so the controller must return an object here.
        return adaptInstance(updated_instance);
    }

    public void
    /* implements NXJRelationalTargetController */
    delete(
        NXJTargetRowIdentifier master_id,
        NXJMasterRelationshipMethod relationshipMethod,
        NXJTargetRowIdentifier rowIdentifier)
        throws Exception
    {
        Object
            instance_to_delete;

        // Only the wrapped object reaches the controller, which decides what deleting it means.
        instance_to_delete = ((RowAdapter)rowIdentifier).getInstance();

        if (master_id != null) {
            Object
                master_instance;

            master_instance = ((RowAdapter)master_id).getInstance();

            this.javaClassController
                .deleteDetail(
                    relationshipMethod
                        .getMasterTableName(),
                    relationshipMethod
                        .getRelationshipName(),
                    master_instance,
                    instance_to_delete);
        }
        else {
            this.javaClassController
                .delete(
                    instance_to_delete);
        }
    }

    public NXJRelationalTargetResultSet
    adaptResultSet(Iterator resultRowIterator)
    {
        // The iterator is not copied; it is read lazily as rows are fetched.
        return new ResultSetAdapter(resultRowIterator);
    }

    public NXJRelationalTargetRow
    adaptInstance(Object object_instance)
    {
        // isAssignableFrom accepts the adapted class and its subclasses. For an adapted class
        // java.lang.Number, an Integer passes and a String fails with the message
        // (java.lang.Number)java.lang.String. A null instance throws NullPointerException at
        // getClass.
        if (this.adaptedClass.isAssignableFrom(object_instance.getClass()) != true) {
            throw
                new ClassCastException(
                    "("
                        + this.adaptedClass.getName()
                        + ")"
                        + object_instance.getClass().getName());
        }
        // else
        return new RowAdapter(object_instance);
    }

    private RowUpdater
    createRowUpdater(Object instance_to_build, Object prior_instance)
    {
        // Shared by prepareInsertRow, which passes a null prior instance, and prepareUpdateRow,
        // which passes the object being updated.
        return new RowUpdater(instance_to_build, prior_instance);
    }

    // Tests whether the source instance satisfies every column
    // search criterion in the given array.
    public boolean
    matchesSearchCriteria(
        Object source_instance,
        NXJColumnSearchCriteria[] criteria_spec_array)
        throws Exception
    {
        RowAdapter
            rowAdapter;

        // A temporary RowAdapter gives this single check access to the typed column getters.
        rowAdapter = new RowAdapter(source_instance);

        int
            search_criteria_count;

        // An empty criteria array skips the loop, so every instance is accepted.
        search_criteria_count = criteria_spec_array.length;

        NXJColumnSearchCriteria
            individualColumnCriteria;

        for (int i = 0; i < search_criteria_count; ++i) {
            individualColumnCriteria = criteria_spec_array[i];

            Register
                columnValueRegister;

            // Each criterion names one column, whose value is loaded into a fresh register.
            // matchSingleColumnCriteria frees that register in its finally block, so none outlives
            // one iteration of this loop.
            columnValueRegister =
                createColumnValueRegister(
                    rowAdapter,
                    individualColumnCriteria.getColumnIndex());

            if (matchSingleColumnCriteria(
                    columnValueRegister,
                    individualColumnCriteria.getSearchRangeArray())
                    != true)
            {
                // All column criteria must match, so the first
                // unmatched criterion rejects this record.
                return false;
            }
        }
        // Every column criterion matched.
        return true;
    }

    public boolean
    valueMatchesSearchRangeArray(
        Object column_value,
        NXJColumnSearchRange[] column_search_range_array)
    {
        Register
            test_value_register;

        // The register is filled from the raw value rather than from a column. Ownership passes to
        // matchSingleColumnCriteria, which frees it.
        test_value_register = this.containingDataSourceAdapter.allocateRegister();

        test_value_register.load(column_value);

        return
            matchSingleColumnCriteria(
                test_value_register,
                column_search_range_array);
    }

    // Returns true if the column value lies in any of the search ranges.
    // The column value register is freed before returning.
    private boolean
    matchSingleColumnCriteria(
        Register column_value_register,
        NXJColumnSearchRange[] column_search_range_array)
    {

        // The search ranges are alternatives: the value passes if any one range matches, while
        // matchesSearchCriteria combines results across columns with AND. Ranges [equal 5] and
        // [between 10 and 20] accept 5 and 15 but reject 7. The finally frees
        // column_value_register on every exit, including the IllegalStateException thrown for an
        // unknown operator, so the caller must not use that register afterwards.
        try {
            boolean
                column_value_is_in_range;

            int
                search_range_count;

            // An empty range array skips the loop and returns false.
            search_range_count = column_search_range_array.length;

            NXJColumnSearchRange
                search_range;

            for (int i = 0; i < search_range_count; ++i) {

                Register
                    cnf_operand_register,
                    cnf_value_register;

                search_range = column_search_range_array[i];
                // Reset for each range, so the outcome of an earlier range cannot carry over.
                column_value_is_in_range = false;

                // A null operand in an equal / not-equal test checks the
                // column value for null; all other comparisons are made
                // against a copy of the column value.

                Nullable
                    nxj_cnf_value;

                // The operator code comes from the search range. Any code other than the five
                // handled here throws.
                switch (search_range.getOperator()) {
                case -1: // equal
                    nxj_cnf_value = search_range.getFirstOperand();
                    if (nxj_cnf_value.isNull()) {
                        // Equal to null is decided on the column register itself without loading
                        // any operand: it is true only when the column value is null.
                        column_value_is_in_range = column_value_register.isNull();
                    }
                    else {
                        // Each comparison loads its own copy of the column value, because
                        // column_value_register is reused by every later range in the loop and is
                        // freed only in the finally block.
                        cnf_value_register =
                            this.containingDataSourceAdapter.allocateRegister();

                        cnf_value_register.load(nxj_cnf_value);

                        cnf_operand_register =
                            this.containingDataSourceAdapter.allocateRegister();

                        cnf_operand_register.loadCopy(column_value_register);

                        column_value_is_in_range =
                            cnf_value_register.eqOp(cnf_operand_register).isTrue();

                        cnf_value_register.free();
                    }
                    break;
                case 4: // not equal
                    nxj_cnf_value = search_range.getFirstOperand();
                    if (nxj_cnf_value.isNull()) {
                        // Not equal to null matches every non-null column value.
                        column_value_is_in_range = (column_value_register.isNull() == false);
                    }
                    else {
                        cnf_value_register =
                            this.containingDataSourceAdapter.allocateRegister();

                        cnf_value_register.load(nxj_cnf_value);

                        cnf_operand_register =
                            this.containingDataSourceAdapter.allocateRegister();

                        cnf_operand_register.loadCopy(column_value_register);

                        column_value_is_in_range =
                            cnf_value_register.neqOp(cnf_operand_register).isTrue();

                        cnf_value_register.free();
                    }
                    break;
                case 0: // less than
                    // In the ordering tests the column copy is the receiver and the search value
                    // the argument, so less than here means the column value is below the operand.
                    cnf_value_register =
                        this.containingDataSourceAdapter.allocateRegister();

                    cnf_value_register.load(search_range.getFirstOperand());

                    cnf_operand_register =
                        this.containingDataSourceAdapter.allocateRegister();

                    cnf_operand_register.loadCopy(column_value_register);

                    // compute test_value < search_value
                    column_value_is_in_range =
                        cnf_operand_register.ltOp(cnf_value_register).isTrue();

                    cnf_operand_register.free();
                    break;
                case 2: // greater than
                    cnf_value_register =
                        this.containingDataSourceAdapter.allocateRegister();

                    cnf_value_register.load(search_range.getFirstOperand());

                    cnf_operand_register =
                        this.containingDataSourceAdapter.allocateRegister();

                    cnf_operand_register.loadCopy(column_value_register);

                    // compute test_value > search_value
                    column_value_is_in_range =
                        cnf_operand_register.gtOp(cnf_value_register).isTrue();

                    cnf_operand_register.free();
                    break;
                // Between is inclusive at both ends. With bounds 3 and 7, the values 3, 5 and 7
                // match. 8 fails the upper test. 2 fails the lower test and never loads the upper
                // bound.
                case 5: // between
                    cnf_value_register =
                        this.containingDataSourceAdapter.allocateRegister();

                    cnf_value_register.load(search_range.getFirstOperand());

                    cnf_operand_register =
                        this.containingDataSourceAdapter.allocateRegister();

                    cnf_operand_register.loadCopy(column_value_register);

                    // compute test_value >= range_from_value
                    boolean
                        at_least_from_value;

                    at_least_from_value =
                        cnf_operand_register.geOp(cnf_value_register).isTrue();

                    cnf_operand_register.free();

                    // The second operand is loaded and compared only after the lower bound has
                    // passed.
                    if (at_least_from_value)
                    {
                        // compute test_value <= range_to_value
                        cnf_value_register =
                            this.containingDataSourceAdapter.allocateRegister();

                        cnf_value_register.load(search_range.getSecondOperand());

                        cnf_operand_register =
                            this.containingDataSourceAdapter.allocateRegister();

                        cnf_operand_register.loadCopy(column_value_register);

                        column_value_is_in_range =
                            cnf_operand_register.leOp(cnf_value_register).isTrue();

                        cnf_operand_register.free();
                    }
                    else {
                        column_value_is_in_range = false;
                    }
                    break;
                default:
                    // An operator code outside the handled set throws IllegalStateException. The
                    // finally block still frees the column register.
                    throw new IllegalStateException();
                }

                // The first matching range ends the search, and later ranges are not evaluated.
                if (column_value_is_in_range) {
                    return true; // This column value matched this term.
                }
            }
            // The column value lies in none of the search ranges.
            return false;
        }
        finally {
            column_value_register.free();
        }
    }

    // Returns a register loaded with the value of the specified column
    private Register
    createColumnValueRegister(
        RowAdapter rowAdapter,
        int one_based_column_index)
        throws Exception
    {
        short
            column_nxj_type;

        // The register's load is chosen by the column's declared type code from its binding, not
        // by the runtime class of the value. The typed getter then rejects a value whose class
        // does not fit; for example, a code 1 column holding a Double throws the cast exception
        // from getLong.
        column_nxj_type =
            this.adapterArray[one_based_column_index].getNXJType();

        Register
            reg;

        // Allocated before the switch and returned to the caller, who owns freeing it.
        reg = this.containingDataSourceAdapter.allocateRegister();
        // For codes 1, 2 and 3, the primitive getters turn a null column value into 0, 0.0 or
        // false, so the register receives that default. String, date, time, timestamp and
        // byte-array columns pass the null reference on to load.
        switch (column_nxj_type) {
        case 1:
            // Code 1 columns are read through getLong, which widens Integer, Short and Byte
            // values, so every integral member type compares as a long.
            reg.load(rowAdapter.getLong(one_based_column_index));
            break;
        case 2:
            // Code 2 columns are read through getDouble, which also widens a Float value.
            reg.load(rowAdapter.getDouble(one_based_column_index));
            break;
        // Codes 4 and 8 share the string load, matching isJavaTypeCompatibleWithNXJType, which
        // accepts String for both. A Character value arrives here as a one-character string.
        case 4:
        case 8:
            reg.load(rowAdapter.getString(one_based_column_index));
            break;
        case 7:
            // This type cannot be loaded into a register.
            rowAdapter.getBigDecimal(one_based_column_index);
            // The value is read first, so a value that is not a BigDecimal raises the cast
            // exception. Otherwise the column is rejected anyway, which means a code 7 column
            // cannot serve as a search or sort key.
            throw new IllegalStateException();
        case 12:
            reg.load(rowAdapter.getTimestamp(one_based_column_index));
            break;
        case 5:
            reg.load(rowAdapter.getDate(one_based_column_index));
            break;
        case 6:
            reg.load(rowAdapter.getTime(one_based_column_index));
            break;
        case 10:
            reg.load(rowAdapter.getBytes(one_based_column_index));
            break;
        case 3:
            reg.load(
                rowAdapter
                    .getBoolean(one_based_column_index));
            break;
        default:
            // Any other type code throws, with the code included in the message.
            throw
                new IllegalStateException(
                        "NXJType "
                            + column_nxj_type);
        }

        return reg;
    }

    // Returns the relationship adapter matching the given relationship
    // and detail table names, or null if there is none.
    private RelationshipAdapter
    findRelationshipAdapter(
        String master_relationship_name,
        String master_table_name)
    {
        // Linear scan in insertion order; the first entry whose names match is returned.
        java.util.Iterator
            adapterArrayOfMatchingSpecifications =
                this.relationshipAdapterList.iterator();

        RelationshipAdapter
            adapterInstance;

        while (adapterArrayOfMatchingSpecifications.hasNext()) {
            adapterInstance =
                (RelationshipAdapter)adapterArrayOfMatchingSpecifications.next();

            // The second argument is compared with the stored detail table name. Both comparisons
            // use case-sensitive String.equals.
            if (adapterInstance.theRelationshipName.equals(master_relationship_name)
                &&
                adapterInstance.theDetailTableName.equals(master_table_name))
            {
                return adapterInstance;
            }
        }
        return null;
    }

    final private
        class RelationshipAdapter
    {

        /**
         * The two names that findRelationshipAdapter matches against.
         */
        private String
            theRelationshipName,
            theDetailTableName;

        /**
         * After construction exactly one of javaRelationshipMethod and javaRelationshipField is
         * set: the method if its lookup succeeded, otherwise the field. getRelatedRecords tests
         * the field first, and the field stays null whenever the method was found.
         */
        private Method
            javaRelationshipMethod;

        private Field
            javaRelationshipField;

        private
        RelationshipAdapter()
        {
            super();
            throw new IllegalStateException();
        }

        private
        RelationshipAdapter(
            Class adaptedClass,
            String relationshipName,
            String detailTableName)
            throws Exception
        {
            super();

            this.theRelationshipName = relationshipName;
            this.theDetailTableName = detailTableName;

            // The relationship is first looked up as a public
            // no-argument method of the adapted class.

            try {
                // getMethod finds only public methods, including inherited ones, and here only
                // those with no parameters.
                this.javaRelationshipMethod =
                    adaptedClass.getMethod(relationshipName, new Class[0]);
            }
            catch (Exception meth_exception) {
                // Failing that, the relationship is looked up
                // as a public field.

                try {
                    // getField likewise finds only public fields, including inherited ones.
                    this.javaRelationshipField =
                        adaptedClass.getField(relationshipName);
                }
                catch (Exception field_exception) {
                    // Neither a method nor a field could be bound;
                    // report whichever lookup failure is more telling.

                    Exception
                        cause;

                    String
                        message_key;

                    // Picks the cause to report. If the field simply does not exist, the method
                    // failure is reported. If instead the method simply does not exist, the field
                    // failure is reported. For example, getMethod throwing NoSuchMethodException
                    // and getField throwing SecurityException report the SecurityException under
                    // the field message key. When neither lookup is a plain not-found, the method
                    // failure wins.
                    if (field_exception instanceof NoSuchFieldException) {
                        cause = meth_exception;
                        message_key = "ERROR_ADAPTING_JAVA_METHOD_AS_RELATIONSHIP";
                    }
                    else {
                        if (meth_exception instanceof NoSuchMethodException) {
                            cause = field_exception;
                            message_key = "ERROR_ADAPTING_JAVA_FIELD_AS_RELATIONSHIP";
                        }
                        else {
                            cause = meth_exception;
                            message_key = "ERROR_ADAPTING_JAVA_METHOD_AS_RELATIONSHIP";
                        }
                    }

                    throw
                        new Exception(
                            containingDataSourceAdapter
                                .getSessionContext()
                                    .us$getMessage(
                                        message_key,
                                        new Object[] {
                                            relationshipName,
                                            adaptedClass.getName(),
                                            targetTableName}),
                            cause);
                }
            }
        }

        private Iterator
        getRelatedRecords(Object master_object)
            throws Exception
        {
            Object
                detail_object;

            // A field is read directly, so no exception needs unwrapping.
            if (this.javaRelationshipField != null) {
                detail_object =
                    this.javaRelationshipField.get(master_object);
            }
            else {
                // InvocationTargetException is unwrapped so the relationship method's own
                // exception reaches the caller. An Error thrown by the method stays wrapped.
                try {
                    detail_object =
                        this.javaRelationshipMethod
                            .invoke(
                                master_object,
                                new Object[0]);
                }
                catch (java.lang.reflect.InvocationTargetException ex) {
                    Throwable
                        target;

                    target = ex.getTargetException();
                    if (target instanceof Exception) {
                        throw (Exception)target;
                    }
                    // else ...
                    throw ex;
                }
            }

            // A null relationship value means the master has no detail records, and the caller
            // receives a null iterator.
            if (detail_object == null) {
                return null;
            }
            // else ...

            Iterator
                detail_iterator;

            // The relationship value is turned into an iterator in this order. An Iterator is used
            // as is and consumed by the caller. A Collection gives its own iterator. An array
            // gives an iterator over a list view. Any other single object becomes a one-element
            // iterator, so a to-one relationship that returns the detail object itself also works.
            if (detail_object instanceof Iterator) {
                detail_iterator = (Iterator)detail_object;
            }
            else if (detail_object instanceof Collection) {
                detail_iterator =
                    ((Collection)detail_object).iterator();
            }
            else if (detail_object.getClass().isArray()) {
                // Arrays.asList gives a fixed-size list backed by the array, not a copy.
                detail_iterator =
                    Arrays.asList((Object[])detail_object).iterator();
            }
            else {
                detail_iterator =
                    Arrays.asList(detail_object).iterator();
            }

            return detail_iterator;
        }

    }

    final private
        class RowUpdater
        implements NXJRelationalTargetRowUpdater
    {

        /**
         * instance is the object the update calls write into. savedOldInstance is null for an
         * insert and holds the original object for an update.
         */
        private Object
            instance,
            savedOldInstance;

        private
        RowUpdater()
        {
            super();
            throw new IllegalStateException();
        }

        private
        RowUpdater(Object instance_to_build, Object prior_instance)
        {
            super();
            this.instance = instance_to_build;
            this.savedOldInstance = prior_instance;
        }

        private Object
        getInstance()
        {
            return this.instance;
        }

        private Object
        getOldInstance()
        {
            return this.savedOldInstance;
        }

        private void
        setAdaptedValue(int column_index, Object column_value)
            throws Exception
        {
            // Writes go straight into the wrapped object through the column's field or setter. A
            // column with neither throws IllegalAccessException from setValue. The index is used
            // directly as the array index.
            NXJJavaClassTargetAdapter
                .this
                    .adapterArray[column_index]
                        .setValue(this.instance, column_value);
        }

        public void
        updateNull(int column_index)
            throws Exception
        {
            // For a primitive-typed field or setter parameter, reflection cannot store null and
            // throws IllegalArgumentException.
            setAdaptedValue(column_index, null);
        }

        public void
        updateString(int column_index, String string_value)
            throws Exception
        {
            Object
                column_value;

            column_value = string_value;
            // A null string is passed on unchanged, even to a character column.
            if (string_value != null) {
                Class
                    java_type;

                java_type =
                    NXJJavaClassTargetAdapter.this.adapterArray[column_index].getJavaType();

                // Character columns take the first character of the string.
                if (java_type != stringClass
                    && (java_type == char.class || java_type == characterClass))
                {
                    // Only the first character is kept, so "Yes" is stored as 'Y'. An empty string
                    // makes charAt(0) throw StringIndexOutOfBoundsException.
                    column_value = Character.valueOf(string_value.charAt(0));
                }
            }
            setAdaptedValue(column_index, column_value);
        }

        public void
        updateObject(int column_index, Object object_value)
            throws Exception
        {
            // No conversion is done; reflection checks the value against the field or parameter
            // type.
            setAdaptedValue(column_index, object_value);
        }

        public void
        updateShort(int column_index, short short_value)
            throws Exception
        {
            // updateShort and updateInt box without looking at the column type. Reflection unboxes
            // and widens for primitive targets, so an Integer can reach a long field, but a member
            // typed as the Long wrapper rejects it.
            setAdaptedValue(column_index, Short.valueOf(short_value));
        }

        public void
        updateInt(int column_index, int int_value)
            throws Exception
        {
            setAdaptedValue(column_index, Integer.valueOf(int_value));
        }

        public void
        updateLong(int column_index, long long_value)
            throws Exception
        {
            Class
                java_type;

            java_type =
                NXJJavaClassTargetAdapter.this.adapterArray[column_index].getJavaType();

            // Narrowing truncates silently: 300 written to a byte column becomes 44, and 70000
            // written to a short column becomes 4464. Columns of any other Java type receive a
            // Long.
            Number
                column_value;

            // Narrow the value to the integral type of the column.
            if (java_type == long.class || java_type == longClass) {
                column_value = Long.valueOf(long_value);
            }
            else if (java_type == int.class || java_type == integerClass) {
                column_value = Integer.valueOf((int)long_value);
            }
            else if (java_type == short.class || java_type == shortClass) {
                column_value = Short.valueOf((short)(int)long_value);
            }
            else if (java_type == byte.class || java_type == byteClass) {
                column_value = Byte.valueOf((byte)(int)long_value);
            }
            else {
                column_value = Long.valueOf(long_value);
            }
            setAdaptedValue(column_index, column_value);
        }

        public void
        updateFloat(int column_index, float float_value)
            throws Exception
        {
            setAdaptedValue(column_index, Float.valueOf(float_value));
        }

        public void
        updateDouble(int column_index, double double_value)
            throws Exception
        {
            Class
                java_type;

            java_type =
                NXJJavaClassTargetAdapter.this.adapterArray[column_index].getJavaType();

            Number
                column_value;

            // A float column receives the nearest float, so 0.1 is stored as about 0.100000001.
            // Columns of any other Java type receive a Double.
            if (java_type == double.class || java_type == doubleClass) {
                column_value = Double.valueOf(double_value);
            }
            else if (java_type == float.class || java_type == floatClass) {
                column_value = Float.valueOf((float)double_value);
            }
            else {
                column_value = Double.valueOf(double_value);
            }
            setAdaptedValue(column_index, column_value);
        }

        public void
        updateBigDecimal(int column_index, BigDecimal decimal_value)
            throws Exception
        {
            setAdaptedValue(column_index, decimal_value);
        }

        public void
        updateDate(int column_index, Date date_value)
            throws Exception
        {
            setAdaptedValue(column_index, date_value);
        }

        public void
        updateTime(int column_index, Time time_value)
            throws Exception
        {
            setAdaptedValue(column_index, time_value);
        }

        public void
        updateTimestamp(int column_index, Timestamp timestamp_value)
            throws Exception
        {
            setAdaptedValue(column_index, timestamp_value);
        }

        public void
        updateBoolean(int column_index, boolean boolean_value)
            throws Exception
        {
            // Boxed for reflection; a boolean or Boolean member accepts the value.
            setAdaptedValue(column_index, Boolean.valueOf(boolean_value));
        }

        public void
        updateByte(int column_index, byte byte_value)
            throws Exception
        {
            setAdaptedValue(column_index, Byte.valueOf(byte_value));
        }

        public void
        updateBytes(int column_index, byte[] bytes_value)
            throws Exception
        {
            setAdaptedValue(column_index, bytes_value);
        }

    }

    final private
        class ColumnAdapter
        implements NXJTargetColumnMetaData
        //
        // Binds a column to a public field, or to a getter
        // (and optional setter) method, of the adapted class.
    {

        /**
         * The binding supplies the column name, type code, display length, read-only flag and
         * findable flag. This adapter adds only the resolved reflective members and the member's
         * Java type.
         */
        private NXJJavaClassColumnBinding
            binding;

        private Class
            javaType;

        /**
         * javaSetMethod stays null for read-only method-bound columns, which setValue turns into
         * an IllegalAccessException.
         */
        private Method
            javaGetMethod,
            javaSetMethod;

        private Field
            javaField;

        private
        ColumnAdapter()
        {
            super();
            throw new IllegalStateException();
        }

        private
        ColumnAdapter(Class adaptedClass,
            NXJJavaClassColumnBinding columnJavaSpecification)
            throws Exception
        {
            super();

            this.binding = columnJavaSpecification;

            String
                rawJavaFieldName;

            rawJavaFieldName = columnJavaSpecification.getJavaFieldName();

            Class
                columnJavaType;

            // A field name takes precedence: when one is given, the getter and setter names are
            // never consulted.
            if (rawJavaFieldName != null) {
                Field
                    javaField;

                try {
                    // getField finds only public fields, including inherited ones. Any failure is
                    // rewrapped with the field, class and column names.
                    javaField = adaptedClass.getField(rawJavaFieldName);
                }
                catch (Exception ex) {
                    throw
                        new Exception(
                            containingDataSourceAdapter
                                .getSessionContext()
                                    .us$getMessage(
                                        "ERROR_ADAPTING_JAVA_FIELD_AS_COLUMN",
                                        new Object[] {
                                            rawJavaFieldName,
                                            adaptedClass.getName(),
                                            columnJavaSpecification.getName()}),
                            ex);
                }

                this.javaField = javaField;
                columnJavaType = javaField.getType();
            }
            else {
                String
                    getMethodName,
                    setMethodName;

                getMethodName = columnJavaSpecification.getJavaGetterMethodName();

                Method
                    getMethod;

                try {
                    // The getter must be public and take no arguments.
                    getMethod = adaptedClass.getMethod(getMethodName, new Class[0]);
                }
                catch (Exception ex) {
                    throw
                        new Exception(
                            containingDataSourceAdapter
                                .getSessionContext()
                                    .us$getMessage(
                                        "ERROR_ADAPTING_JAVA_GET_METHOD_AS_COLUMN",
                                        new Object[] {
                                            getMethodName,
                                            adaptedClass.getName(),
                                            columnJavaSpecification.getName()}),
                            ex);
                }

                this.javaGetMethod = getMethod;
                // The column type is the getter's return type; the setter
                // must take a parameter of that type.

                columnJavaType = getMethod.getReturnType();

                if (columnJavaSpecification.isReadOnly() != true) {
                    setMethodName = columnJavaSpecification.getJavaSetterMethodName();

                    Method
                        setMethod;

                    try {
                        // The setter is looked up with exactly the getter's return type. A getter
                        // returning int needs a setter taking int; one taking Integer or long is
                        // not found.
                        setMethod = adaptedClass.getMethod(setMethodName, new Class[] {columnJavaType});
                    }
                    catch (Exception ex) {
                        throw
                            new Exception(
                                containingDataSourceAdapter
                                    .getSessionContext()
                                        .us$getMessage(
                                            "ERROR_ADAPTING_JAVA_SET_METHOD_AS_COLUMN",
                                            new Object[] {
                                                setMethodName,
                                                adaptedClass.getName(),
                                                columnJavaSpecification.getName()}),
                                ex);
                    }

                    this.javaSetMethod = setMethod;
                }
            }

            this.javaType = columnJavaType;

            short
                nxjColumnDataType;

            // The check runs once the member's Java type is known, so a binding whose type code
            // does not suit that type fails during construction rather than at the first read.
            nxjColumnDataType = columnJavaSpecification.getNXJType();

            if (isJavaTypeCompatibleWithNXJType(columnJavaType, nxjColumnDataType)
                != true)
            {
                throw
                    new Exception(
                        containingDataSourceAdapter
                            .getSessionContext()
                                .us$getMessage(
                                    "JAVA_TYPE_INCOMPATIBLE_WITH_NXJ_TYPE",
                                    new Object[] {
                                        columnJavaSpecification.getName(),
                                        columnJavaType.getName(),
                                        NXJType.getNXJTypeName(nxjColumnDataType)}));
            }
        }

        public String
        getName()
            throws Exception
        {
            return this.binding.getName();
        }

        public short
        getNXJType()
            throws Exception
        {
            // The type code comes from the binding. createColumnValueRegister, getPrecision,
            // getScale and isSigned all branch on it.
            return this.binding.getNXJType();
        }

        public String
        getClassName()
            throws Exception
        {
            // Reports the declared member type, such as "int" for a primitive field, not the
            // runtime class of a value.
            return this.javaType.getName();
        }

        private Class
        getJavaType()
        {
            return this.javaType;
        }

        public boolean
        /* implements NXJTargetColumnMetaData */
        isCurrency()
            throws Exception
        {
            return false;
        }

        public int
        /* implements NXJTargetColumnMetaData */
        getDisplaySize()
            throws Exception
        {
            return this.binding.getDisplayLength();
        }

        public int
        /* implements NXJTargetColumnMetaData */
        getPrecision()
            throws Exception
        {
            int
                nxjIdentifiedType,
                descriptionPrecision;

            nxjIdentifiedType = this.binding.getNXJType();
            // With code 1 and a display length of 12, the precision is 10. Any other code returns
            // the display length of 12 unchanged.
            descriptionPrecision = this.binding.getDisplayLength();

            // The precision is derived from the display length.

            return
                (nxjIdentifiedType == 1)
                ? descriptionPrecision - 2
                : descriptionPrecision;
        }

        public int
        /* implements NXJTargetColumnMetaData */
        getScale()
            throws Exception
        {
            // Code 7 has a fixed scale of 2. Code 2 reuses the precision, so a display length of
            // 12 gives a scale of 12. Every other code has scale 0.
            return
                (this.binding.getNXJType() == 7)
                ? 2 :
                ((this.binding.getNXJType() == 2) ? getPrecision() : 0);

        }

        public boolean
        /* implements NXJTargetColumnMetaData */
        isSigned()
            throws Exception
        {
            // Only the numeric NXJ types are signed.

            short
                column_type;

            column_type = this.binding.getNXJType();

            // Exactly codes 1, 7 and 2 report signed.
            return
                (column_type == 1)
                || (column_type == 7)
                || (column_type == 2) ;
        }

        public int
        /* implements NXJTargetColumnMetaData */
        getNullableState()
            throws Exception
        {

            // Reference types may hold null; primitive types may not.
            if (Object.class.isAssignableFrom(this.javaType)) {
                // A String or Integer member reports -1, while an int member falls through and
                // reports 0.
                return -1;
            }

            return 0;

        }

        public int
        /* implements NXJTargetColumnMetaData */
        getWritableState()
            throws Exception
        {
            // Decided by the binding flag alone: read-only bindings report 0 and all others report
            // -1.
            return
                (this.binding.isReadOnly())
                ? 0 : -1;
        }

        public boolean
        /* implements NXJTargetColumnMetaData */
        isPartOfPrimaryKey()
            throws Exception
        {
            return false;
        }

        public boolean
        /* implements NXJTargetColumnMetaData */
        isSearchable()
            throws Exception
        {
            return this.binding.isFindable();
        }

        public boolean
        /* implements NXJTargetColumnMetaData */
        isCaseSensitive()
            throws Exception
        {
            return true;
        }

        private Object
        getValue(Object source_object)
            throws Exception
        {
            // A field is read directly. Reflection boxes primitive values, so an int field arrives
            // as an Integer, which is why the RowAdapter getters test wrapper classes.
            if (this.javaField != null) {
                return this.javaField.get(source_object);
            }

            try {
                return
                    this.javaGetMethod.invoke(
                        source_object,
                        new Object[0]);
            }
            catch (java.lang.reflect.InvocationTargetException ex) {
                Throwable
                    target;

                target = ex.getTargetException();
                // Exceptions thrown by the getter propagate unwrapped; an Error stays inside
                // InvocationTargetException.
                if (target instanceof Exception) {
                    throw (Exception)target;
                }
                // else ...
                throw ex;
            }
        }

        private void
        setValue(Object object_instance, Object column_value)
            throws Exception
        {
            // The field is tried first, then the setter. Writing a final field through Field.set
            // throws IllegalAccessException.
            if (this.javaField != null) {
                this.javaField.set(object_instance, column_value);
            }
            else if (this.javaSetMethod != null) {
                try {
                    this.javaSetMethod.invoke(
                        object_instance,
                        new Object[] {column_value});
                }
                catch (java.lang.reflect.InvocationTargetException ex) {
                    Throwable
                        target;

                    target = ex.getTargetException();
                    if (target instanceof Exception) {
                        throw (Exception)target;
                    }
                    // else ...
                    throw ex;
                }
            }
            else {
                NXJSessionContext
                    sessionContext;

                // This error message comes from the session found statically, not from the data
                // source adapter's context used elsewhere in the class.
                sessionContext = NXJSession.us$findSession();
                throw
                    new java.lang.IllegalAccessException(
                        sessionContext
                            .us$getMessage(
                                "CANNOT_UPDATE_READ_ONLY_COLUMN",
                                new Object[] {
                                    this.binding.getName(),
                                    targetTableName}));
            }
        }

        public boolean
        isJavaTypeCompatibleWithNXJType(
            Class possible_java_type,
            short target_nxj_type)
        {

            // Branches are tried in order, and the first one whose Java type matches decides. A
            // matching branch that lacks the requested code returns false without trying later
            // branches. So Integer with code 1 is compatible, Integer with code 2 is not, and
            // BigDecimal is accepted for codes 2, 7 and 1.
            if (stringClass
                        .isAssignableFrom(possible_java_type))
            {
                if (target_nxj_type == 4) {
                    return true;
                }
                if (target_nxj_type == 8) {
                    return true;
                }
            }
            else if (long.class == possible_java_type
                        ||
                     longClass
                        .isAssignableFrom(possible_java_type))
            {
                if (target_nxj_type == 1) {
                    return true;
                }
            }
            else if (int.class == possible_java_type
                        ||
                     integerClass
                        .isAssignableFrom(possible_java_type))
            {
                if (target_nxj_type == 1) {
                    return true;
                }
            }
            else if (short.class == possible_java_type
                        ||
                     shortClass
                        .isAssignableFrom(possible_java_type))
            {
                if (target_nxj_type == 1) {
                    return true;
                }
            }
            else if (float.class == possible_java_type
                        ||
                     floatClass
                        .isAssignableFrom(possible_java_type))
            {
                if (target_nxj_type == 2) {
                    return true;
                }
                if (target_nxj_type == 7) {
                    return true;
                }
            }
            else if (double.class == possible_java_type
                        ||
                     doubleClass
                        .isAssignableFrom(possible_java_type))
            {
                if (target_nxj_type == 2) {
                    return true;
                }

                if (target_nxj_type == 7) {
                    return true;
                }
            }
            else if (bigDecimalClass
                        .isAssignableFrom(possible_java_type))
            {
                if (target_nxj_type == 2) {
                    return true;
                }
                if (target_nxj_type == 7) {
                    return true;
                }
                if (target_nxj_type == 1) {
                    return true;
                }
            }
            else if (sqlDateClass
                        .isAssignableFrom(possible_java_type))
            {
                if (target_nxj_type == 5) {
                    return true;
                }
            }
            else if (sqlTimeClass
                        .isAssignableFrom(possible_java_type))
            {
                if (target_nxj_type == 6) {
                    return true;
                }
            }
            else if (sqlTimestampClass
                        .isAssignableFrom(possible_java_type))
            {
                if (target_nxj_type == 12) {
                    return true;
                }
            }
            else if (byte.class == possible_java_type
                        ||
                     byteClass
                        .isAssignableFrom(possible_java_type))
            {
                if (target_nxj_type == 1) {
                    return true;
                }
            }
            else if (possible_java_type.isArray()
                        &&
                     (possible_java_type.getComponentType() == byte.class
                        ||
                      possible_java_type.getComponentType() == byteClass))
            {
                // Both byte[] and Byte[] members qualify for code 10.
                if (target_nxj_type == 10) {
                    return true;
                }
            }
            else if (characterClass
                    .isAssignableFrom(possible_java_type)
                        ||
                    char.class == possible_java_type)
            {
                // char and Character pair only with code 4, which is why updateString converts
                // strings for these members.
                if (target_nxj_type == 4) {
                    return true;
                }
            }
            else if (boolean.class == possible_java_type
                        ||
                     booleanClass
                        .isAssignableFrom(possible_java_type))
            {
                if (target_nxj_type == 3) {
                    return true;
                }
            }
            return false;
        }

    }

    final private
        class ResultSetAdapter
        implements NXJRelationalTargetResultSet
    {

        /**
         * Null after close, or when built on a null iterator. Either way the result set reports no
         * rows.
         */
        private Iterator
            targetIterator;

        private
        ResultSetAdapter()
        {
            super();
            throw new IllegalStateException();
        }

        private
        ResultSetAdapter(Iterator sourceIterator)
        {
            super();
            this.targetIterator = sourceIterator;
        }

        public boolean
        hasNextRow()
            throws Exception
        {
            Iterator
                sourceIterator;

            sourceIterator = this.targetIterator;
            // A null iterator reads as an empty result.
            if (sourceIterator == null) {
                return false;
            }
            return sourceIterator.hasNext();
        }

        public NXJRelationalTargetRow
        fetchNextRow()
            throws Exception
        {
            Iterator
                sourceIterator;

            sourceIterator = this.targetIterator;
            if (sourceIterator == null) {
                return null;
            }

            try {
                Object
                    instance;

                // Each fetch wraps the next object. adaptInstance throws ClassCastException for an
                // object that is not of the adapted class.
                instance = sourceIterator.next();
                return
                  NXJJavaClassTargetAdapter.this.adaptInstance(instance);
            }
            // The iterator is exhausted.
            catch (NoSuchElementException endOfCollection) {
                // Reading past the end returns null instead of throwing, so callers can loop on
                // fetchNextRow until it returns null.
                return null;
            }
        }

        public void close() throws Exception {
            // Drops the iterator without draining it; any later call reports no rows.
            this.targetIterator = null;
        }

    }

    final private
        class RowAdapter
        implements NXJRelationalTargetRow, NXJTargetRowIdentifier
    {

        /**
         * The wrapped object. getInstance hands it back to the controller for refresh, update,
         * delete and detail navigation.
         */
        private Object
            instance;

        /**
         * Remember which column was read last and whether its value was null. The typed getters
         * return 0, false or null for a null value, so wasNull is the only way to tell a real zero
         * from a null.
         */
        private boolean  cachedNullFlag;
        private int      cachedNullIndex;

        private
        RowAdapter()
        {
            super();
            throw new IllegalStateException();
        }

        private
        RowAdapter(Object object_instance)
        {
            super();
            this.instance = object_instance;
        }

        public Object
        getInstance()
        {
            return this.instance;
        }

        public NXJTargetRowIdentifier
        getRowIdentifier()
            throws Exception
        {
            // The row is its own identifier, which is why later calls can cast identifiers back to
            // RowAdapter.
            return this;
        }

        private Object
        getAdaptedValue(int one_based_column_index)
            throws Exception
        {
            // Each call re-reads the object through reflection, so values track the object's
            // current state rather than a snapshot.
            return
                NXJJavaClassTargetAdapter
                    .this
                        .adapterArray[one_based_column_index]
                            .getValue(this.instance);
        }

        // Retrieves the value of the designated column as a String.
        public String
        getString(int column_index)
            throws Exception
        {
            Object
                columnValue;

            columnValue = getAdaptedValue(column_index);

            // The null state is recorded before the type check, so wasNull stays accurate even
            // when this getter then throws.
            this.cachedNullIndex = column_index;
            this.cachedNullFlag = (columnValue == null);
            if (this.cachedNullFlag) {
                return null;
            }

            Class
                object_class;

            object_class = columnValue.getClass();

            if (stringClass
                        .isAssignableFrom(object_class))
            {
                return (String)columnValue;
            }
            // A Character value is returned as a one-character string; any other class throws.
            if (characterClass
                        .isAssignableFrom(object_class))
            {
                return columnValue.toString();
            }
            throw
                composeCastException(
                    column_index,
                    object_class,
                    stringClass);
        }

        // Gets the value of the designated column as an Object.
        public Object
        getObject(int column_index)
            throws Exception
        {
            Object
                columnValue;

            columnValue = getAdaptedValue(column_index);

            this.cachedNullIndex = column_index;
            this.cachedNullFlag = (columnValue == null);
            if (this.cachedNullFlag) {
                return null;
            }

            return columnValue;
        }

        // Gets the value of the designated column as a short.
        public short
        getShort(int column_index)
            throws Exception
        {
            Object
                columnValue;

            columnValue = getAdaptedValue(column_index);

            this.cachedNullIndex = column_index;
            this.cachedNullFlag = (columnValue == null);
            if (this.cachedNullFlag) {
                return 0; // the standard "short" default value
            }

            Class
                object_class;

            object_class = columnValue.getClass();

            if (shortClass
                        .isAssignableFrom(object_class))
            {
                return ((Short)columnValue).shortValue();
            }
            // Integer and Long values are narrowed by truncation, so 70000 returns 4464. Byte
            // values are not accepted here.
            if (integerClass
                        .isAssignableFrom(object_class))
            {
                return ((Integer)columnValue).shortValue();
            }
            if (longClass
                        .isAssignableFrom(object_class))
            {
                return ((Long)columnValue).shortValue();
            }

            // The column value cannot be accessed here as a short value
            throw
                composeCastException(
                    column_index,
                    object_class,
                    short.class);
        }

        // Gets the value of the designated column as an int.
        public int
        getInt(int column_index)
            throws Exception
        {
            Object
                columnValue;

            columnValue = getAdaptedValue(column_index);

            this.cachedNullIndex = column_index;
            this.cachedNullFlag = (columnValue == null);
            if (this.cachedNullFlag) {
                return 0; // the standard "int" default value
            }

            Class
                object_class;

            object_class = columnValue.getClass();

            if (integerClass
                        .isAssignableFrom(object_class))
            {
                return ((Integer)columnValue).intValue();
            }
            // A Long value is narrowed by truncation: 3000000000L returns -1294967296.
            if (longClass
                        .isAssignableFrom(object_class))
            {
                return ((Long)columnValue).intValue();
            }
            if (shortClass
                        .isAssignableFrom(object_class))
            {
                return ((Short)columnValue).intValue();
            }

            // The column value cannot be accessed here as an int value
            throw
                composeCastException(
                    column_index,
                    object_class,
                    int.class);
        }

        // Gets the value of the designated column as a long.
        public long
        getLong(int column_index)
            throws Exception
        {
            Object
                columnValue;

            columnValue = getAdaptedValue(column_index);

            this.cachedNullIndex = column_index;
            this.cachedNullFlag = (columnValue == null);
            if (this.cachedNullFlag) {
                return 0L; // the standard "long" default value
            }

            Class
                object_class;

            object_class = columnValue.getClass();

            if (longClass
                        .isAssignableFrom(object_class))
            {
                return ((Long)columnValue).longValue();
            }
            if (integerClass
                        .isAssignableFrom(object_class))
            {
                return ((Integer)columnValue).longValue();
            }
            if (shortClass
                        .isAssignableFrom(object_class))
            {
                return ((Short)columnValue).longValue();
            }
            // Byte is accepted here, unlike in getShort and getInt. createColumnValueRegister
            // reads code 1 columns through getLong, and byte members are compatible with code 1.
            if (byteClass
                        .isAssignableFrom(object_class))
            {
                return ((Byte)columnValue).longValue();
            }

            // The column value cannot be accessed here as a long value
            throw
                composeCastException(
                    column_index,
                    object_class,
                    long.class);
        }

        // Gets the value of the designated column as a float.
        public float
        getFloat(int column_index)
            throws Exception
        {
            Object
                columnValue;

            columnValue = getAdaptedValue(column_index);

            this.cachedNullIndex = column_index;
            this.cachedNullFlag = (columnValue == null);
            if (this.cachedNullFlag) {
                return 0.0F; // the standard "float" default value
            }

            Class
                object_class;

            object_class = columnValue.getClass();

            if (floatClass.isAssignableFrom(object_class)) {
                return ((Float)columnValue).floatValue();
            }
            // A Double value is narrowed to float, losing precision.
            if (doubleClass.isAssignableFrom(object_class)) {
                return ((Double)columnValue).floatValue();
            }

            // The column value cannot be accessed here as a float value
            throw
                composeCastException(
                    column_index,
                    object_class,
                    float.class);
        }

        // Gets the value of the designated column as a double.
        public double
        getDouble(int column_index)
            throws Exception
        {
            Object
                columnValue;

            columnValue = getAdaptedValue(column_index);

            this.cachedNullIndex = column_index;
            this.cachedNullFlag = (columnValue == null);
            if (this.cachedNullFlag) {
                return 0.0; // the standard "double" default value
            }

            Class
                object_class;

            object_class = columnValue.getClass();

            if (doubleClass.isAssignableFrom(object_class)) {
                return ((Double)columnValue).doubleValue();
            }
            if (floatClass.isAssignableFrom(object_class)) {
                return ((Float)columnValue).doubleValue();
            }

            // The column value cannot be accessed here as a double value
            throw
                composeCastException(
                    column_index,
                    object_class,
                    double.class);
        }

        // Gets the value of the designated column as a java.math.BigDecimal.
        public BigDecimal
        getBigDecimal(int column_index)
            throws Exception
        {
            Object
                columnValue;

            columnValue = getAdaptedValue(column_index);

            this.cachedNullIndex = column_index;
            this.cachedNullFlag = (columnValue == null);
            if (this.cachedNullFlag) {
                return null;
            }

            Class
                object_class;

            object_class = columnValue.getClass();

            // Only a BigDecimal passes; numeric wrapper values are not converted.
            if (bigDecimalClass.isAssignableFrom(object_class)) {
                return (BigDecimal)columnValue;
            }
            // else ...
            throw
                composeCastException(
                    column_index,
                    object_class,
                    bigDecimalClass);
        }

        // Gets the value of the designated column as a java.sql.Date object.
        public Date
        getDate(int column_index)
            throws Exception
        {
            Object
                columnValue;

            columnValue = getAdaptedValue(column_index);

            this.cachedNullIndex = column_index;
            this.cachedNullFlag = (columnValue == null);
            if (this.cachedNullFlag) {
                return null;
            }

            Class
                object_class;

            object_class = columnValue.getClass();

            // Accepts java.sql.Date and its subclasses; any other date class throws.
            if (sqlDateClass.isAssignableFrom(object_class)) {
                return (Date)columnValue;
            }
            // else ...
            throw
                composeCastException(
                    column_index,
                    object_class,
                    sqlDateClass);
        }

        // Gets the value of the designated column as a java.sql.Time object.
        public Time
        getTime(int column_index)
            throws Exception
        {
            Object
                columnValue;

            columnValue = getAdaptedValue(column_index);

            this.cachedNullIndex = column_index;
            this.cachedNullFlag = (columnValue == null);
            if (this.cachedNullFlag) {
                return null;
            }

            Class
                object_class;

            object_class = columnValue.getClass();

            if (sqlTimeClass.isAssignableFrom(object_class)) {
                return (Time)columnValue;
            }
            // else ...
            throw
                composeCastException(
                    column_index,
                    object_class,
                    sqlTimeClass);
        }

        // Gets the value of the designated column as a java.sql.Timestamp object.
        public Timestamp
        getTimestamp(int column_index)
            throws Exception
        {
            Object
                columnValue;

            columnValue = getAdaptedValue(column_index);

            this.cachedNullIndex = column_index;
            this.cachedNullFlag = (columnValue == null);
            if (this.cachedNullFlag) {
                return null;
            }

            Class
                object_class;

            object_class = columnValue.getClass();

            if (sqlTimestampClass.isAssignableFrom(object_class)) {
                return (Timestamp)columnValue;
            }
            // else ...
            throw
                composeCastException(
                    column_index,
                    object_class,
                    sqlTimestampClass);
        }

        // Gets the value of the designated column as a boolean.
        public boolean
        getBoolean(int column_index)
            throws Exception
        {
            Object
                columnValue;

            columnValue = getAdaptedValue(column_index);

            this.cachedNullIndex = column_index;
            this.cachedNullFlag = (columnValue == null);
            if (this.cachedNullFlag) {
                return false; // the standard "boolean" value for null data
            }

            Class
                object_class;

            object_class = columnValue.getClass();

            // Only a Boolean passes; numbers are not read as truth values.
            if (booleanClass.isAssignableFrom(object_class)) {
                return ((Boolean)columnValue).booleanValue();
            }
            // else ...
            throw
                composeCastException(
                    column_index,
                    object_class,
                    boolean.class);
        }

        // Gets the value of the designated column as a byte.
        public byte
        getByte(int column_index)
            throws Exception
        {
            Object
                columnValue;

            columnValue = getAdaptedValue(column_index);

            this.cachedNullIndex = column_index;
            this.cachedNullFlag = (columnValue == null);
            if (this.cachedNullFlag) {
                return 0; // the standard "byte" value for null data
            }

            Class
                object_class;

            object_class = columnValue.getClass();

            if (byteClass.isAssignableFrom(object_class)) {
                return ((Byte)columnValue).byteValue();
            }
            // else ...
            throw
                composeCastException(
                    column_index,
                    object_class,
                    byte.class);
        }

        // Gets the value of the designated column as a byte array.
        public byte[]
        getBytes(int column_index)
            throws Exception
        {
            Object
                columnValue;

            columnValue = getAdaptedValue(column_index);

            this.cachedNullIndex = column_index;
            this.cachedNullFlag = (columnValue == null);
            if (this.cachedNullFlag) {
                return null; // the standard "byte[]" value for null data
            }
            Class
                object_class;

            object_class = columnValue.getClass();

            // Only a byte[] value passes.
            if (byteArrayClass.isAssignableFrom(object_class)) {
                return (byte[])columnValue;
            }
            // else ...
            throw
                composeCastException(
                    column_index,
                    object_class,
                    byteArrayClass);
        }

        // Reports whether the value of the given column is null,
        // reading the column unless it was the last one read.
        public boolean
        wasNull(int column_index)
            throws Exception
        {
            // For example, getInt(3) returns 0 for a null value, and a following wasNull(3)
            // returns the cached true without reading again. wasNull(5) first reads column 5
            // through getObject, which also replaces the cache.
            if (this.cachedNullIndex != column_index) {
                getObject(column_index);
            }
            return this.cachedNullFlag;
        }

        private Exception
        composeCastException(
            int column_index,
            Class object_class,
            Class expected_object_class)
        {
            NXJSessionContext
                sessionContext;

            sessionContext = containingDataSourceAdapter.getSessionContext();

            ColumnAdapter
                columnAdapter;

            columnAdapter = NXJJavaClassTargetAdapter.this.adapterArray[column_index];

            String
                columnName,
                actualColumnValueClassName;

            StringBuffer
                identification_string;

            // Column 3 named price is identified as 3 ("price"). If getName throws, the
            // identification is just 3.
            identification_string = new StringBuffer();
            identification_string.append(column_index);
            try {
                columnName = columnAdapter.getName();
                identification_string.append(" (\"");
                identification_string.append(columnName);
                identification_string.append("\")");
            }
            catch(Exception ex) {
                // The column name is left out of the message.
            }

            try {
                // Reports the column's declared Java type name as the actual class, rather than
                // the runtime class of the value.
                actualColumnValueClassName = columnAdapter.getClassName();
            }
            catch (Exception ex) {
                actualColumnValueClassName = object_class.getClass().getName();
            }

            return
                new Exception(
                    sessionContext
                        .us$getMessage(
                            "COLUMN_FETCH_CAST_EXCEPTION",
                            new Object[] {
                                identification_string.toString(),
                                actualColumnValueClassName,
                                expected_object_class.getName()}));
        }

    }

    final private
        class SortingIterator
        implements Iterator
    {

        private RowAdapter[]
            sortedArray;

        private int
            nextIndex;

        private
        SortingIterator()
        {
            super();
            throw new IllegalStateException();
        }

        private
        SortingIterator(
            Iterator sourceIterator,
            NXJColumnSortCriteria[] sortSpecification)
        {
            super();

            List
                columnValueAdapterList;

            columnValueAdapterList = new ArrayList();

            // Drains the whole source eagerly. A NoSuchElementException from a source whose
            // hasNext overstated simply ends the collection.
            while (sourceIterator.hasNext()) {
                try {
                    // Rows are wrapped so the comparator can read their columns through the
                    // RowAdapter getters.
                    columnValueAdapterList
                        .add(
                            NXJJavaClassTargetAdapter
                                .this.new RowAdapter(sourceIterator.next()));
                }
                catch (NoSuchElementException endOfCollection) {
                    break;
                }
            }

            int
                row_count;

            row_count = columnValueAdapterList.size();

            RowAdapter[]
                rowAdapterArray;

            rowAdapterArray =
                (RowAdapter[])columnValueAdapterList
                    .toArray(
                        new RowAdapter[row_count]);

            // An empty or single-row array needs no sort. Arrays.sort on objects is stable, so
            // rows equal on every sort column keep their source order. A ClassCastException from
            // the comparator propagates out of this constructor.
            if (row_count > 1) {
                Arrays
                    .sort(
                        rowAdapterArray,
                        new SortComparator(sortSpecification));
            }

            this.sortedArray = rowAdapterArray;
            // next hands back the wrapped objects rather than the RowAdapters, so this iterator
            // can feed adaptResultSet like any other source.
            this.nextIndex = 0;
        }

        public boolean
        hasNext()
        {
            return (this.nextIndex < this.sortedArray.length);
        }

        public Object
        next()
            throws NoSuchElementException
        {
            int
                next_index;

            next_index = this.nextIndex;

            RowAdapter
                sortedArray[];

            sortedArray = this.sortedArray;
            if (next_index < sortedArray.length) {
                this.nextIndex = next_index + 1;
                return sortedArray[next_index].getInstance();
            }
            else {
                // Past the end it throws, as the Iterator contract requires.
                throw new NoSuchElementException();
            }
        }

        public void
        remove()
        {
            // Removal is not supported, because the rows live in a private sorted array.
            throw new UnsupportedOperationException();
        }

    }

    final private
        class SortComparator
        implements Comparator
    {

        private NXJColumnSortCriteria[] theSortCriteria;

        private
        SortComparator()
        {
            throw new IllegalStateException();
        }

        private
        SortComparator(NXJColumnSortCriteria[] providedSortCriteria)
        {
            super();
            this.theSortCriteria = providedSortCriteria;
        }

        public int
        compare(Object object1, Object object2)
            throws ClassCastException
        {
            NXJColumnSortCriteria[]
                sortCriteria;

            // Criteria act as tie-breakers in array order: the first sort column whose values
            // differ decides the comparison.
            sortCriteria = this.theSortCriteria;

            NXJJavaClassTargetAdapter
                contextInstance;

            contextInstance = NXJJavaClassTargetAdapter.this;

            RowAdapter
                row1,
                row2;

            row1 = (RowAdapter)object1;
            row2 = (RowAdapter)object2;

            int
                individual_criteria_count,
                comparison_result,
                column_index;

            individual_criteria_count = sortCriteria.length;

            NXJColumnSortCriteria
                individualSortCriteria;

            Register
                reg1,
                reg2;

            for (int i = 0; i < individual_criteria_count; ++i) {
                individualSortCriteria = sortCriteria[i];
                column_index = individualSortCriteria.getColumnIndex();

                // Each comparison loads both keys into fresh registers, so a sort re-reads columns
                // through reflection once per comparison and key.
                try {
                    reg1 =
                        contextInstance
                            .createColumnValueRegister(row1, column_index);
                }
                catch (Exception meth_ex) {
                    Trace.trace(
                        (short) 23,
                        2, // detail level
                        "NXJJavaClassTargetAdapter.SortComparator.compare: error loading reg1",
                        meth_ex);
                    // A failure to read a key is logged and rethrown as ClassCastException, which
                    // Comparator permits and which aborts Arrays.sort. Code 7 columns always fail
                    // here.
                    throw
                        new ClassCastException(object1.getClass().getName());
                }

                try {
                    reg2 =
                        contextInstance
                            .createColumnValueRegister(row2, column_index);
                }
                catch (Exception meth_ex) {
                    // Failures are reported as the ClassCastException
                    // that compare is allowed to throw.
                    Trace.trace(
                        (short) 23,
                        2, // detail level
                        "NXJJavaClassTargetAdapter.SortComparator.compare: error loading reg2",
                        meth_ex);
                    throw
                        new ClassCastException(object2.getClass().getName());
                }

                // Both registers are freed right after the comparison, before the result is
                // inspected.
                comparison_result = reg1.compareTo(reg2);
                reg1.free();
                reg2.free();

                if (comparison_result != 0) {

                    // With criteria (column 2 ascending, column 0 descending), rows that tie on
                    // column 2 while column 0 compares as 1 return -1, putting row1, the one with
                    // the larger column 0 value, first.
                    if (individualSortCriteria.isSortAscending() != true) {

                        // Descending order reverses the comparison.

                        return -comparison_result;
                    }

                    return comparison_result;
                }
            }
            // The two rows are equal on all sort columns.
            return 0;
        }

    }

}
