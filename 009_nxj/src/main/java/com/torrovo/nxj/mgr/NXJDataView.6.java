package com.torrovo.nxj.mgr;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionOperationException;
import com.torrovo.nxj.mgr.dataConnection.NXJMasterRelationshipMethod;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.datatypes.MultiValuedVariableData;
import com.torrovo.nxj.mgr.datatypes.NXJService;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.datatypes.NullableVariable;
import com.torrovo.util.Trace;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class NXJDataView extends NXJContainer implements DataViewEventListener {

    /**
     * The form that contains this Data View.
     */
    private NXJForm containingForm;

    /**
     * The qualifying container name plus the Data View name.
     * Used for display to the user.
     */
    private final String qualifiedDataViewName;

    /**
     * The name of the target table.
     */
    private String targetTableName;

    /**
     * The "read only" status of the target table.
     */
    private boolean targetTableReadOnly;

    /**
     * The current record number (1-based).
     */
    private int currentRecordNum;

    /**
     * The rows in the selected set for this Data View.
     */
    private SelectedSetList rowSet = new InMemorySelectedSet();

    /**
     * The Comparator used in the sort of this Data View.
     */
    private RowComparator sortComparator = new RowComparator();

    /**
     * True if we are in the middle of a rereadAndVerify method.
     */
    private boolean inRereadAndVerify;

    /**
     * True if the rereadAndVerify failed.
     */
    private boolean rereadAndVerifyFailed;

    /**
     * True if we are in the middle of an insert, update, or delete method.
     */
    private boolean inInsertUpdateOrDeleteMethod;

    /**
     * The DataConnection bound to this Data View, or null if
     * this Data View is bound to an object or a SOA service.
     */
    private NXJTargetConnection targetConnection;

    /**
     * The master Data View, or null if none.
     */
    private NXJDataView masterDataView;

    /**
     * The object which implements the relationship with our master Data View, or null if none.
     */
    private NXJMasterRelationshipMethod masterRelationshipMethod;

    /**
     * The detail Data Views, or null if none.
     */
    private NXJDataView[] detailDataViews;

    /**
     * True if this Data View is in find mode.
     */
    private boolean inFindMode = true;

    /**
     * The "Records in Memory" setting; non-zero if the selected set is a CachedSelectedSet.
     */
    private int recordsInMemory;

    /**
     * True if the current row is in the target.
     */
    private boolean isStored;

    /**
     * True if the target row is modified.
     */
    private boolean isTargetModified;

    /**
     * If false, user entry to Find mode is not allowed in this Data View.
     */
    private boolean findAllowed = true;

    /**
     * If false, user insert (Add) is not allowed in this Data View.
     */
    private boolean addAllowed = true;

    /**
     * If false, user delete is not allowed in this Data View.
     */
    private boolean deleteAllowed = true;

    /**
     * The current record action. Used by rereadAndVerify.
     */
    private String recordAction = "";

    /**
     * If true, enables Trace information for SelectedSetList.
     */
    private static final boolean trace_SelectedSet_Info = Trace.isTraceEnabled((short) 33, 4);

    /**
     * The Data View binding type. This is to support
     * binding a Data View to a SOA service or a non-service object.
     * The default value is "connection".
     */
    private String bindingType = "connection";

    /**
     * The non-service object property name when bound to an object.
     */
    private String bindingProperty;

    /**
     * The Bean class
     * or the class of the object array set as a property.
     */
    private Class beanClass;

    /**
     * The data service when bound to a data service object.
     */
    private NXJService dataService;

    /**
     * The close method
     * defined by the databinding.
     */
    private Method closeMethod;

    /**
     * The delete method
     * defined by the databinding.
     */
    private Method deleteMethod;

    /**
     * The insert method
     * defined by the databinding.
     */
    private Method insertMethod;

    /**
     * The refresh row method
     * defined by the databinding.
     */
    private Method refreshRowMethod;

    /**
     * The update method
     * defined by the databinding.
     */
    private Method updateMethod;

    /**
     * The collection of Bean Mappers for this Data View.
     */
    private NXJBeanMapper[] beanMappers;

    /**
     * The array of target objects.
     */
    private Object[] targetObject;

    /**
     * Maps the current positions of objects in the target object array as they are at
     * the last sort.
     */
    private ArrayList rowIndexMap = new ArrayList();

    /**
     * The next value for the rowIndexMap.
     */
    private int nextRowIndex = 0;

    /**
     * The column the table was last sorted on.
     */
    private NullableVariable sortColumn = null;

    /**
     * The current sort direction, true means descending.
     */
    private boolean columnSortDir = false;

    public final NXJCommand CLEAR_TO_FIND = new CLEAR_TO_FIND_Command();

    public final NXJCommand FIND = new FIND_Command();

    public final NXJCommand CLEAR_TO_ADD = new CLEAR_TO_ADD_Command();

    /**
     * Comparator used to sort the rows of the selected set
     * on one multi-valued variable. A single instance is
     * reused for all sorts of this Data View.
     */
    private final class RowComparator implements Comparator {
        private int theSortIndex;
        private boolean reverseSort;
        /**
         * Saves the criteria for the sort.
         */
        private void setCriteria(int v, boolean d) {
            theSortIndex = v;
            reverseSort = d;
        }
        public int compare(Object obj1, Object obj2) {
            Row row_1 = (Row) obj1;
            Row row_2 = (Row) obj2; 
            int sortCompare = 0;
            int index = theSortIndex;
            MultiValuedVariableData mo = (MultiValuedVariableData) row_1.getMultiValuedData(index);
            MultiValuedVariableData mt = (MultiValuedVariableData) row_2.getMultiValuedData(index);
            sortCompare = mo.value.compareTo(mt.value);
            if (reverseSort) {
                sortCompare = -sortCompare;
            }
            return sortCompare;
        }
    }

    /**
     * Row identifier used for Data Views bound to beans or target objects.
     */
    public final class SOARowId implements NXJTargetRowIdentifier, Serializable {
        private Object bean;
        private SOARowId(Object obj) {
            bean = obj;
        }
        public Object getBean() {
            return bean;
        }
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
}
