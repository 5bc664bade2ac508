/*
 * Holds the settings for a process list query as plain mutable fields with getter and setter
 * pairs: which processes to match, which related objects to load with them, and how to sort and
 * page the results. Callers fill an instance and hand it to whatever runs the query; nothing here
 * runs a query or checks that settings fit together. Only setSortOrder and setSortDirection
 * validate their input, so through the setters sortOrder is null or one of the seven ORDER_
 * strings, and sortDirection is 1 or 2. Every other setter stores its value as given, including
 * null, zero and negative numbers. Defaults give the first 10 records from record 0, ascending,
 * with user expansion on and every other flag off.
 */
package com.torrovo.nxj.bpm.engine.client;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;

public class QueryCriteria {

    /* -- List Queries -- */

    // Sort Order Constants
    public static final String ORDER_START_DATE = "OrderByStartDate";
    /**
     * With ORDER_START_DATE above, these seven strings are the only values setSortOrder accepts.
     * The match uses equals, so it is exact and case-sensitive: "orderbyenddate" is rejected.
     */
    public static final String ORDER_END_DATE = "OrderByEndDate";
    public static final String ORDER_PROCESS_TITLE = "OrderByProcessTitle";
    public static final String ORDER_ID = "OrderByProcessId";
    public static final String ORDER_DEF_LABEL = "OrderByDefinitionLabel";
    public static final String ORDER_ACTIVITY_LABEL = "OrderByActivityLabel";
    public static final String ORDER_USER =  "OrderByACE";

    // Sort Direction Constants
    public static final int SORT_ASCENDING = 1;
    /**
     * setSortDirection switches on these two values, so any other int, including 0, throws
     * IllegalArgumentException.
     */
    public static final int SORT_DESCENDING = 2;

    /**
     * Null until set; the setter stores whatever it is passed, so passing null clears it.
     */
    protected BPMObjectId processId;

    protected LabelPath processLabelPath;

    /**
     * Unlike the other fields this one is private, so subclasses reach it only through
     * getInAppPackage and setInAppPackage.
     */
    private String inAppPackage;

    /* -- Is User or Group Query -- */

    // Limit to processes involving this user.
    protected ACE ace;
    /**
     * Defaults to true, while every other boolean flag here defaults to false, so a caller that
     * does not want it must call setExpandUser(false) explicitly.
     */
    protected boolean expandUser = true;
    /**
     * mustBeDefinition and mustBeInstance are independent flags; nothing here stops both from
     * being true at once.
     */
    protected boolean mustBeDefinition = false;
    protected boolean mustBeInstance = false;

    // Workflow state
    protected int stateEquals;

    // Logical state
    protected BPMObjectId hasStatusId;
    /**
     * A status can be given by id, by label, or both; the two fields are kept separately, and
     * neither setter clears the other.
     */
    protected String hasStatusLabel;

    // Search by object property
    protected BPMObjectId hasAssociatedOperandId;
    protected String hasAssociatedOperandLabel;
    protected String hasAssociatedOperandValue;

    protected BPMObjectId hasAssociatedStatusId;
    protected String hasAssociatedStatusLabel;

    protected BPMObjectId hasAssociatedPolicyId;
    protected String hasAssociatedPolicyLabel;

    protected BPMObjectId hasAssociatedSubprocessId;
    protected String hasAssociatedSubprocessLabel;

    protected BPMObjectId hasParentId;
    protected String hasParentLabel;
    protected BPMObjectId hasDefinitionId;
    protected String hasDefinitionLabel;

    // Recursion
    protected boolean mustBeRoot = false;
    /**
     * Defaults to 0; setDepth stores any int, negative values included, without a range check.
     */
    protected int depth = 0;

    // Dereferencing
    protected boolean includeOperands = false;
    protected boolean includeStatuses = false;
    protected boolean includePolicies = false;
    protected boolean includeParent = false;

    // result paging
    protected int maxItems = 10;
    /**
     * Record numbers start at 0, so with maxItems 10, firstItem 20 selects the third page, records
     * 20 through 29.
     */
    protected int firstItem = 0;

    // result sorting
    protected String sortOrder;
    /**
     * sortDirection is already SORT_ASCENDING (1) even if setSortDirection is never called,
     * whereas sortOrder starts as null until setSortOrder succeeds.
     */
    protected int sortDirection = SORT_ASCENDING;

    // Thin Process options
    protected boolean getThinProcesses = false;
    protected boolean workList = false;

    // get total item count regardless of paging
    protected boolean includeCount;

    public void setProcessId(BPMObjectId processId) {
        this.processId = processId;
    }

    public BPMObjectId getProcessId() {
        return processId;
    }

    public void setProcessLabelPath(LabelPath processLabelPath) {
        this.processLabelPath = processLabelPath;
    }

    public LabelPath getProcessLabelPath() {
        return processLabelPath;
    }

    public void setInAppPackage(String appPackageName) {
        this.inAppPackage = appPackageName;
    }

    public String getInAppPackage() {
        return this.inAppPackage;
    }

    public void setACE(ACE ace) {
        this.ace = ace;
    }

    public ACE getACE() {
        return ace;
    }

    public void setExpandUser(boolean flag) {
        this.expandUser = flag;
    }

    public boolean getExpandUser() {
        return this.expandUser;
    }

    public void setMustBeDefinition(boolean mustBeDefinition) {
        this.mustBeDefinition = mustBeDefinition;
    }

    public boolean getMustBeDefinition() {
        return mustBeDefinition;
    }

    public void setMustBeInstance(boolean mustBeInstance) {
        this.mustBeInstance = mustBeInstance;
    }

    public boolean getMustBeInstance() {
        return mustBeInstance;
    }

    /**
     * The field has no initializer, so it reads 0 until this setter is called; any int is stored
     * unchecked.
     */
    public void setStateEquals(int stateEquals) {
        this.stateEquals = stateEquals;
    }

    public int getStateEquals() {
        return stateEquals;
    }

    public void setHasStatusId(BPMObjectId hasStatusId) {
        this.hasStatusId = hasStatusId;
    }

    public BPMObjectId getHasStatusId() {
        return hasStatusId;
    }

    public void setHasStatusLabel(String hasStatusLabel) {
        this.hasStatusLabel = hasStatusLabel;
    }

    public String getHasStatusLabel() {
        return hasStatusLabel;
    }

    public void setHasAssociatedOperandId(BPMObjectId hasAssociatedOperandId) {
        this.hasAssociatedOperandId = hasAssociatedOperandId;
    }

    public BPMObjectId getHasAssociatedOperandId() {
        return hasAssociatedOperandId;
    }

    public void setHasAssociatedOperandLabel(String hasAssociatedOperandLabel) {
        this.hasAssociatedOperandLabel = hasAssociatedOperandLabel;
    }

    public String getHasAssociatedOperandLabel() {
        return hasAssociatedOperandLabel;
    }

    public void setHasAssociatedOperandValue(String hasAssociatedOperandValue) {
        this.hasAssociatedOperandValue = hasAssociatedOperandValue;
    }

    public String getHasAssociatedOperandValue() {
        return hasAssociatedOperandValue;
    }

    public void setHasAssociatedStatusId(BPMObjectId hasAssociatedStatusId) {
        this.hasAssociatedStatusId = hasAssociatedStatusId;
    }

    public BPMObjectId getHasAssociatedStatusId() {
        return hasAssociatedStatusId;
    }

    public void setHasAssociatedStatusLabel(String hasAssociatedStatusLabel) {
        this.hasAssociatedStatusLabel = hasAssociatedStatusLabel;
    }

    public String getHasAssociatedStatusLabel() {
        return hasAssociatedStatusLabel;
    }

    public void setHasAssociatedPolicyId(BPMObjectId hasAssociatedPolicyId) {
        this.hasAssociatedPolicyId = hasAssociatedPolicyId;
    }

    public BPMObjectId getHasAssociatedPolicyId() {
        return hasAssociatedPolicyId;
    }

    public void setHasAssociatedPolicyLabel(String hasAssociatedPolicyLabel) {
        this.hasAssociatedPolicyLabel = hasAssociatedPolicyLabel;
    }

    public String getHasAssociatedPolicyLabel() {
        return hasAssociatedPolicyLabel;
    }

    public void setHasAssociatedSubprocessId(BPMObjectId hasAssociatedSubprocessId) {
        this.hasAssociatedSubprocessId = hasAssociatedSubprocessId;
    }

    public BPMObjectId getHasAssociatedSubprocessId() {
        return hasAssociatedSubprocessId;
    }

    public void setHasAssociatedSubprocessLabel(String hasAssociatedSubprocessLabel) {
        this.hasAssociatedSubprocessLabel = hasAssociatedSubprocessLabel;
    }

    public String getHasAssociatedSubprocessLabel() {
        return hasAssociatedSubprocessLabel;
    }

    public void setHasParentId(BPMObjectId hasParentId) {
        this.hasParentId = hasParentId;
    }

    public BPMObjectId getHasParentId() {
        return hasParentId;
    }

    public void setHasParentLabel(String hasParentLabel) {
        this.hasParentLabel = hasParentLabel;
    }

    public String getHasParentLabel() {
        return hasParentLabel;
    }

    public void setMustBeRoot(boolean mustBeRoot) {
        this.mustBeRoot = mustBeRoot;
    }

    public boolean getMustBeRoot() {
        return mustBeRoot;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }

    public void setIncludeOperands(boolean includeOperands) {
        this.includeOperands = includeOperands;
    }

    public boolean getIncludeOperands() {
        return includeOperands;
    }

    public void setIncludeStatuses(boolean includeStatuses) {
        this.includeStatuses = includeStatuses;
    }

    public boolean getIncludeStatuses() {
        return includeStatuses;
    }

    public void setIncludePolicies(boolean includePolicies) {
        this.includePolicies = includePolicies;
    }

    public boolean getIncludePolicies() {
        return includePolicies;
    }

    public void setIncludeParent(boolean includeParent) {
        this.includeParent = includeParent;
    }

    public boolean getIncludeParent() {
        return includeParent;
    }

    public void setGetThinProcesses(boolean getThinProcesses) {
        this.getThinProcesses = getThinProcesses;
    }

    public boolean getGetThinProcesses() {
        return getThinProcesses;
    }

    public BPMObjectId getHasDefinitionId() {
        return hasDefinitionId;
    }

    public void setHasDefinitionId(BPMObjectId id) {
        this.hasDefinitionId = id;
    }

    public String getHasDefinitionLabel() {
        return hasDefinitionLabel;
    }

    public void setHasDefinitionLabel(String label) {
        this.hasDefinitionLabel = label;
    }

    /**
     * get record number (starting with 0) to return as first item.
     */
    public int getFirstItem() {
        return firstItem;
    }

    /**
     * set record number (starting with 0) to return as first item.
     */
    public void setFirstItem(int firstItem) {
        // Stores the value unchecked, so a negative start index is kept as given.
        this.firstItem = firstItem;
    }

    /**
     * get maximum number of items to return.
     */
    public int getMaxItems() {
        return maxItems;
    }

    /**
     * set maximum number of items to return.
     */
    public void setMaxItems(int maxItems) {
        // No lower bound is enforced; 0 or a negative count is stored as given.
        this.maxItems = maxItems;
    }

    /**
     * Prior to doing a query, set the sort order here.
     * @throws IllegalArgumentException if invalid order
     */
    public void setSortOrder(String order) {

        // equals is called on the argument, so a null order throws NullPointerException rather
        // than reaching the IllegalArgumentException below.
        if (!(order.equals(ORDER_ACTIVITY_LABEL) || order.equals(ORDER_DEF_LABEL) ||
              order.equals(ORDER_END_DATE) || order.equals(ORDER_ID) || order.equals(ORDER_PROCESS_TITLE) ||
              order.equals(ORDER_START_DATE) || order.equals(ORDER_USER)))
            throw new IllegalArgumentException("Invalid Sort Order:" + order);

        // The assignment comes only after the check passes, so a rejected order leaves the earlier
        // sortOrder in place.
        sortOrder = order;
    }

    /**
     * Prior to doing a query, returns the sort order.
     */
    public String getSortOrder() {
        return sortOrder;
    }

    /**
     * Prior to doing a query, set the sort direction here.
     * @throws IllegalArgumentException if invalid direction
     */
    public void setSortDirection(int dir) {

        // Both accepted constants fall through to the same assignment. Checking before assigning
        // keeps sortDirection at 1 or 2 whenever it is changed through this method.
        switch (dir) {

            case SORT_ASCENDING:
            case SORT_DESCENDING:
                sortDirection = dir;
                break;

            // A rejected value leaves the field unchanged: after setSortDirection(3) throws, the
            // direction is still whatever was set before, SORT_ASCENDING by default.
            default:
                throw new IllegalArgumentException("Invalid Sort Direction:" + dir);
        }
    }

    /**
     * Prior to doing a query, returns the sort direction.
     */
    public int getSortDirection() {
        return sortDirection;
    }

    public void setWorkList(boolean workList) {
        this.workList = workList;
    }

    public boolean getWorkList() {
        return workList;
    }

    /**
     * includeCount has no initializer, so the total count stays off unless this is called with
     * true.
     */
    public void setIncludeCount(boolean includeCount) {
        this.includeCount = includeCount;
    }

    public boolean getIncludeCount() {
        return includeCount;
    }
}
