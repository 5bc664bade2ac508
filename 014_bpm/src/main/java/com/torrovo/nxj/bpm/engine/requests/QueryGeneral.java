/*
 * Carries a general process query: criteria are kept as named request parameters through paired
 * setters and getters, written out as XML by paramsToXML and read back from XML by parseParameters
 * and its parse helpers. Ids are stored as strings, flags as Booleans, and numbers as Integers.
 * Absent flags read as false, and absent objects read as null. The reply is turned into a
 * QueryResponse by parseReturnValues, which hands each returned element to a builder chosen by the
 * element name. createRtnValXML goes the other way and renders a result list as object references
 * or full objects. Class objects used for typed parameter lookups are cached in static fields
 * shared by all instances.
 */
package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.IdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.IdentifierMappingException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationException;
import com.torrovo.nxj.bpm.engine.processMediation.xml.BPMObjectIdConstructionException;
import com.torrovo.nxj.bpm.engine.processMediation.xml.CombinedOutputter;
import com.torrovo.nxj.bpm.engine.processMediation.xml.OperandBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.PolicyBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessCountBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessMediationObjectConstructionException;
import com.torrovo.nxj.bpm.engine.processMediation.xml.StatusBuilder;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

// ------------------------------------------------------------------
// QueryGeneral
// ------------------------------------------------------------------
/**
* Query request to get all processes meeting certain criteria.
*/
public class QueryGeneral extends BPMRequest
{
	
	/**
	* If true, the information in the request is in terms of label paths.
	* If false, the information is in terms of identifiers.
	*/
	protected boolean useLabelPaths = false;
   
   /**
    * Builders that turn returned XML elements into response objects. Each starts null, is created
    * by its add method the first time that kind of element appears, and is then reused for later
    * elements handled by this request instance.
    */
   protected com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder processBuilder;
	protected OperandBuilder operandBuilder;
	protected ProcessCountBuilder processCountBuilder;
	protected StatusBuilder statusBuilder;
	protected PolicyBuilder policyBuilder;
	
	// ------------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------------
	
	public static final String TYPE_PARM_NAME	= "type";
	
	/**
	 * Used both as the value of the type parameter and as the name of the element nested under
	 * "query" that parseParameters looks for and paramsToXML writes.
	 */
	public static final String GENERAL_QUERY	= "general_query";
	
	/**
	 * The process id and process label path keys exclude each other: setting either one through
	 * its setter clears the other.
	 */
	public static final String PROCESS_ID_PARM_NAME				= "processId";
	
	public static final String PROCESS_LP_PARM_NAME				= "processLabelPath";
	
	public static final String IN_APP_PACKAGE_PARM_NAME			= "inAppPackage";
	
	public static final String ACE_PARM_NAME					= "ace";
	
	public static final String EXPAND_USER_PARM_NAME			= "expandUser";
	
	public static final String MUST_BE_DEFINITION_PARM_NAME		= "mustBeDefinition";
	
	public static final String MUST_BE_INSTANCE_PARM_NAME		= "mustBeInstance";
	
	public static final String STATE_EQUALS_PARM_NAME			= "stateEquals";
	
	public static final String HAS_STATUS_ID_PARM_NAME			= "hasStatusId";
	
	public static final String HAS_STATUS_LABEL_PARM_NAME		= "hasStatusLabel";
	
	public static final String HAS_ASSOCIATED_OPERAND_ID_PARM_NAME		= "hasAssociatedOperandId";
	
	public static final String HAS_ASSOCIATED_OPERAND_LABEL_PARM_NAME	= "hasAssociatedOperandLabel";
	
	public static final String HAS_ASSOCIATED_OPERAND_VALUE_PARM_NAME	= "hasAssociatedOperandValue";
	
	public static final String HAS_ASSOCIATED_STATUS_ID_PARM_NAME		= "hasAssociatedStatusId";
	
	public static final String HAS_ASSOCIATED_STATUS_LABEL_PARM_NAME	= "hasAssociatedStatusLabel";
	
	public static final String HAS_ASSOCIATED_POLICY_ID_PARM_NAME		= "hasAssociatedPolicyId";
	
	public static final String HAS_ASSOCIATED_POLICY_LABEL_PARM_NAME	= "hasAssociatedPolicyLabel";
	
	public static final String HAS_ASSOCIATED_SUBPROCESS_ID_PARM_NAME	= "hasAssociatedSubprocessId";
	
	public static final String HAS_ASSOCIATED_SUBPROCESS_LABEL_PARM_NAME = "hasAssociatedSubprocessLabel";
	
	public static final String HAS_PARENT_ID_PARM_NAME			= "hasParentId";
	
	public static final String HAS_DEFINITION_ID_PARM_NAME		= "hasDefinitionId";
	
	public static final String HAS_DEFINITION_LABEL_PARM_NAME	= "hasDefinitionLabel";
	
	public static final String HAS_PARENT_LABEL_PARM_NAME		= "hasParentLabel";
	
	public static final String MUST_BE_ROOT_PARM_NAME			= "mustBeRoot";
	
	/**
	 * A depth given here is written to and read from a "depth" element; neither side checks its
	 * range.
	 */
	public static final String DEPTH_PARM_NAME					= "depth";

	public static final String INCLUDE_OPERANDS_PARM_NAME		= "includeOperands";
	
	public static final String INCLUDE_STATUSES_PARM_NAME		= "includeStatuses";
	
	public static final String INCLUDE_POLICIES_PARM_NAME		= "includePolicies";
	
	public static final String INCLUDE_PARENT_PARM_NAME			= "includeParent";
	
	public static final String GET_THIN_PROCESSES_PARM_NAME		= "getThinProcesses";

	/**
	 * Paging keys. They are written as "maxItems" and "firstItem" elements, and parsing a
	 * non-numeric value of either fails the request.
	 */
	public static final String MAX_ITEMS_PARM_NAME				= "maxItems";
	
	public static final String FIRST_ITEM_PARM_NAME				= "firstItem";
	
	/**
	 * Sort order key. The ORDER_ constants below are the named orders, but parseSortOrder stores
	 * any non-empty string without comparing it to them.
	 */
	public static final String SORT_ORDER_PARM_NAME				= "sortOrder";
	public static final String ORDER_START_DATE			= "OrderByStartDate";
	public static final String ORDER_END_DATE				= "OrderByEndDate";
	public static final String ORDER_PROCESS_TITLE 		= "OrderByProcessTitle";
	public static final String ORDER_ID						= "OrderByProcessId";
	public static final String ORDER_DEF_LABEL			= "OrderByDefinitionLabel";
	public static final String ORDER_ACTIVITY_LABEL		= "OrderByActivityLabel";
	public static final String ORDER_USER					= "OrderByACE";
	
	public static final String SORT_DIRECTION_PARM_NAME		= "sortDirection";
	/**
	 * Direction codes. setSortDirection rejects any other int, and in XML they appear as the words
	 * "ascending" and "descending" rather than as numbers.
	 */
	public static int SORT_ASCENDING = 1;
	public static int SORT_DESCENDING = 2;
	
	public static final String WORK_LIST_PARM_NAME			= "workList";
	/**
	 * When set, an empty "include_count" element is added to the query.
	 */
	public static final String INCLUDE_COUNT_PARM_NAME		= "includeCount";
	
	/**
	 * Request type shared by every general query; the specific kind is told apart by the type
	 * parameter.
	 */
	public static final String REQUEST_TYPE = "process_object_query";
	
	public QueryGeneral()
	{
		// Setting the type parameter here means every instance carries GENERAL_QUERY from
		// construction, before any criteria are added.
		setRequestType( REQUEST_TYPE );
		setParameter( TYPE_PARM_NAME, GENERAL_QUERY );
	}
	
	/**
	 * @param authToken authentication token for the request
	 */
	public QueryGeneral(String authToken) {
		setRequestType( REQUEST_TYPE );
		setParameter( TYPE_PARM_NAME, GENERAL_QUERY );
		// Same setup as the no-argument constructor, plus the token for the request.
		setAuthToken(authToken);
	}


	
	/**
	 * Use id object reference or LabelPath
	 */
	public void setUseLabelPaths( boolean value )
	{
		// Only paramsToXML reads this flag. When it is false, a "use_id_object_references" marker
		// element is put ahead of the query element.
		useLabelPaths = value;
	}

	public boolean getUseLabelPaths()
	{
		return useLabelPaths;
	}
	
	public void setProcessId( BPMObjectId processId ) {
		// A null id stores null and returns before the label path is touched; setProcessLabelPath
		// relies on this so that its call back into here cannot recurse.
		if( processId == null ) {
			setParameter(PROCESS_ID_PARM_NAME, null );
			return;
		}
		// Stored in string form; getProcessId builds a new BPMObjectId from that string on each
		// call.
		setParameter(PROCESS_ID_PARM_NAME, processId.toString() );
		// Clears the label path, so the last form set wins. For example, setting a label path and
		// then an id leaves only the id.
		setProcessLabelPath(null);
	}
	
	public BPMObjectId getProcessId() {
		// The Class argument tells getParameter which type to return. It is looked up once and
		// then cached in the static field.
		String id = (String) getParameter( PROCESS_ID_PARM_NAME, stringClass==null?
					(stringClass = classForName("java.lang.String")):stringClass );
		if( id == null ) return null;
		return new BPMObjectId( id );
	}
	
	public void setProcessLabelPath( LabelPath processLabelPath ) {
		if( processLabelPath == null ) {
			setParameter(PROCESS_LP_PARM_NAME, null );
			return;
		}
		// The LabelPath object itself is stored, unlike ids, which are stored as strings.
		setParameter(PROCESS_LP_PARM_NAME, processLabelPath );
		// Clears any process id so that only the label path is written by paramsToXML.
		setProcessId(null);
	}
	
	public LabelPath getProcessLabelPath() {
		return (LabelPath) getParameter(PROCESS_LP_PARM_NAME, labelPathClass==null?
				(labelPathClass = classForName("com.torrovo.nxj.bpm.engine.LabelPath")): labelPathClass );
	}

	/**
	 * Null stores null, so paramsToXML writes no in_app_package element.
	 */
	public void setInAppPackage( String appPackageName ) {
		setParameter(IN_APP_PACKAGE_PARM_NAME, appPackageName );
	}
	
	public String getInAppPackage() {
		return (String) getParameter(IN_APP_PACKAGE_PARM_NAME, stringClass==null?
				(stringClass = classForName("java.lang.String")):stringClass );
	}
	
	public void setACE( ACE ace ) {
		// Stored as the ACE object; paramsToXML turns it into an ace_pattern element through
		// aceProfileElement.
		setParameter(ACE_PARM_NAME, ace );
	}
	
	public ACE getACE() {
		return (ACE) getParameter(ACE_PARM_NAME, aceClass==null?
				(aceClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.ACE")):aceClass );
	}
	
	public void setExpandUser( boolean flag ) {
		// Stored as a Boolean. When the key was never set, getExpandUser reads the missing value
		// as false.
		setParameter( EXPAND_USER_PARM_NAME, flag? Boolean.TRUE: Boolean.FALSE );
	}
	
	public boolean getExpandUser() {
		Boolean b = (Boolean) getParameter(EXPAND_USER_PARM_NAME, booleanClass==null?
						(booleanClass = classForName("java.lang.Boolean")):booleanClass );
		// No value and a stored FALSE give the same result, so the two cannot be told apart from
		// outside.
		return b==null?false: b.booleanValue();
	}
	
	public void setMustBeDefinition( boolean mustBeDefinition ) {
		// The flag setters below store true and false alike. Only a true value makes paramsToXML
		// emit the matching empty element.
		setParameter( MUST_BE_DEFINITION_PARM_NAME, new Boolean(mustBeDefinition) );
	}
	
	public boolean getMustBeDefinition() {
		Boolean b = (Boolean) getParameter(MUST_BE_DEFINITION_PARM_NAME, booleanClass==null?
				(booleanClass = classForName("java.lang.Boolean")):booleanClass );
		return b==null?false:
			b.booleanValue();
	}
	
	public void setMustBeInstance(boolean mustBeInstance) {
		setParameter( MUST_BE_INSTANCE_PARM_NAME, new Boolean(mustBeInstance) );
	}

	public boolean getMustBeInstance() {
		Boolean b = (Boolean) getParameter(MUST_BE_INSTANCE_PARM_NAME, booleanClass==null?
				(booleanClass = classForName("java.lang.Boolean")):booleanClass );
		return b==null?false:
			b.booleanValue();
	}
	
	public void setStateEquals(int stateEquals) {
		// 0 means no state filter
		if( stateEquals == 0 ) {
			// Storing null rather than 0 makes getStateEquals return null, so paramsToXML writes
			// no state_equals element at all.
			setParameter(STATE_EQUALS_PARM_NAME, null );
			return;
		}
		// Any other int is stored as it is, but paramsToXML only writes an element for 1, 2 or 3.
		// A value of 7, for example, is kept yet never sent.
		setParameter(STATE_EQUALS_PARM_NAME, new Integer(stateEquals) );
	}

	/**
	 * Returns null when no state filter is set.
	 */
	public Integer getStateEquals() {
		return (Integer) getParameter( STATE_EQUALS_PARM_NAME, integerClass==null?
			(integerClass = classForName("java.lang.Integer")):integerClass );
	}
	
	/**
	 * The id setters in this class share one pattern: null stores null for the key, and otherwise
	 * the id's string form is stored.
	 */
	public void setHasStatusId(BPMObjectId hasStatusId) {
		if( hasStatusId == null ) {
			setParameter(HAS_STATUS_ID_PARM_NAME, null );
			return;
		}
		setParameter(HAS_STATUS_ID_PARM_NAME, hasStatusId.toString() );
	}
	
	/**
	 * Rebuilds a BPMObjectId from the stored string, or returns null when nothing is stored.
	 */
	public BPMObjectId getHasStatusId() {
		String id = (String) getParameter( HAS_STATUS_ID_PARM_NAME, stringClass==null?
			(stringClass = classForName("java.lang.String")):stringClass );
		if( id == null ) return null;
		return new BPMObjectId( id );
	}
	
	public void setHasStatusLabel(String hasStatusLabel) {
		// The label and value setters store the string as given, including null or an empty
		// string. An empty string is still non-null, so paramsToXML writes an empty element for
		// it.
		setParameter(HAS_STATUS_LABEL_PARM_NAME, hasStatusLabel );
	}

	public String getHasStatusLabel() {
		return (String) getParameter( HAS_STATUS_LABEL_PARM_NAME, stringClass==null?
			(stringClass = classForName("java.lang.String")):stringClass );
	}
	
	public void setHasAssociatedOperandId(BPMObjectId hasAssociatedOperandId) {
		if( hasAssociatedOperandId == null ) {
			setParameter(HAS_ASSOCIATED_OPERAND_ID_PARM_NAME, null );
			return;
		}
		setParameter(HAS_ASSOCIATED_OPERAND_ID_PARM_NAME, hasAssociatedOperandId.toString() );
	}
	
	public BPMObjectId getHasAssociatedOperandId() {
		String id = (String) getParameter( HAS_ASSOCIATED_OPERAND_ID_PARM_NAME, stringClass==null?
				(stringClass = classForName("java.lang.String")):stringClass );
		if( id == null ) return null;
		return new BPMObjectId( id );	
	}
	
	public void setHasAssociatedOperandLabel(String hasAssociatedOperandLabel) {
		setParameter(HAS_ASSOCIATED_OPERAND_LABEL_PARM_NAME, hasAssociatedOperandLabel );
	}

	public String getHasAssociatedOperandLabel() {
		return (String) getParameter( HAS_ASSOCIATED_OPERAND_LABEL_PARM_NAME, stringClass==null?
				(stringClass = classForName("java.lang.String")):stringClass );
	}
	
	public void setHasAssociatedOperandValue(String hasAssociatedOperandValue) {
		setParameter(HAS_ASSOCIATED_OPERAND_VALUE_PARM_NAME, hasAssociatedOperandValue );
	}

	public String getHasAssociatedOperandValue() {
		return (String) getParameter( HAS_ASSOCIATED_OPERAND_VALUE_PARM_NAME, stringClass==null?
			(stringClass = classForName("java.lang.String")):stringClass );
	}
	
	public void setHasAssociatedStatusId(BPMObjectId hasAssociatedStatusId) {
		if( hasAssociatedStatusId == null ) {
			setParameter(HAS_ASSOCIATED_STATUS_ID_PARM_NAME, null );
			return;
		}
		setParameter(HAS_ASSOCIATED_STATUS_ID_PARM_NAME, hasAssociatedStatusId.toString() );

	}
	
	public BPMObjectId getHasAssociatedStatusId() {
		String id = (String) getParameter( HAS_ASSOCIATED_STATUS_ID_PARM_NAME, stringClass==null?
			(stringClass = classForName("java.lang.String")):stringClass );
		if( id == null ) return null;
		return new BPMObjectId( id );
	}
	
	public void setHasAssociatedStatusLabel(String hasAssociatedStatusLabel) {
		setParameter(HAS_ASSOCIATED_STATUS_LABEL_PARM_NAME, hasAssociatedStatusLabel );

	}

	public String getHasAssociatedStatusLabel() {
		return (String) getParameter( HAS_ASSOCIATED_STATUS_LABEL_PARM_NAME, stringClass==null?
			(stringClass = classForName("java.lang.String")):stringClass );
	}
	
	public void setHasAssociatedPolicyId(BPMObjectId hasAssociatedPolicyId) {
		if( hasAssociatedPolicyId == null ) {
			setParameter(HAS_ASSOCIATED_POLICY_ID_PARM_NAME, null );
			return;
		}
		setParameter(HAS_ASSOCIATED_POLICY_ID_PARM_NAME, hasAssociatedPolicyId.toString() );
	}
	
	public BPMObjectId getHasAssociatedPolicyId() {
		String id = (String) getParameter( HAS_ASSOCIATED_POLICY_ID_PARM_NAME, stringClass==null?
				(stringClass = classForName("java.lang.String")):stringClass );
		if( id == null ) return null;
		return new BPMObjectId( id );
	}
	
	public void setHasAssociatedPolicyLabel(String hasAssociatedPolicyLabel) {
		setParameter(HAS_ASSOCIATED_POLICY_LABEL_PARM_NAME, hasAssociatedPolicyLabel );
	}

	public String getHasAssociatedPolicyLabel() {
		return (String) getParameter( HAS_ASSOCIATED_POLICY_LABEL_PARM_NAME, stringClass==null?
				(stringClass = classForName("java.lang.String")):stringClass );
	}
	
	public void setHasAssociatedSubprocessId(BPMObjectId hasAssociatedSubprocessId) {
		if( hasAssociatedSubprocessId == null ) {
			setParameter(HAS_ASSOCIATED_SUBPROCESS_ID_PARM_NAME, null );
			return;
		}
		setParameter(HAS_ASSOCIATED_SUBPROCESS_ID_PARM_NAME, hasAssociatedSubprocessId.toString() );
	}
	
	public BPMObjectId getHasAssociatedSubprocessId() {
		String id = (String) getParameter( HAS_ASSOCIATED_SUBPROCESS_ID_PARM_NAME, stringClass==null?
				(stringClass = classForName("java.lang.String")):stringClass );
		if( id == null ) return null;
		return new BPMObjectId( id );
	}
	
	public void setHasAssociatedSubprocessLabel(String hasAssociatedSubprocessLabel) {
		setParameter(HAS_ASSOCIATED_SUBPROCESS_LABEL_PARM_NAME, hasAssociatedSubprocessLabel );
	}

	public String getHasAssociatedSubprocessLabel() {
		return (String) getParameter( HAS_ASSOCIATED_SUBPROCESS_LABEL_PARM_NAME, stringClass==null?
				(stringClass = classForName("java.lang.String")):stringClass );
	}
		
	public void setHasParentId(BPMObjectId hasParentId) {
		if( hasParentId == null ) {
			setParameter(HAS_PARENT_ID_PARM_NAME, null );
			return;
		}
		setParameter(HAS_PARENT_ID_PARM_NAME, hasParentId.toString() );
	}
	
	public BPMObjectId getHasParentId() {
		String id = (String) getParameter( HAS_PARENT_ID_PARM_NAME, stringClass==null?
			(stringClass = classForName("java.lang.String")):stringClass );
		if( id == null ) return null;
		return new BPMObjectId( id );
	}
	
	public void setHasParentLabel(String hasParentLabel) {
		setParameter(HAS_PARENT_LABEL_PARM_NAME, hasParentLabel );
	}

	public String getHasParentLabel() {
		return (String) getParameter( HAS_PARENT_LABEL_PARM_NAME, stringClass==null?
			(stringClass = classForName("java.lang.String")):stringClass );
	}
	
	public void setMustBeRoot(boolean mustBeRoot) {
		setParameter( MUST_BE_ROOT_PARM_NAME, new Boolean(mustBeRoot) );
	}
	
	public boolean getMustBeRoot() {
		Boolean b = (Boolean) getParameter(MUST_BE_ROOT_PARM_NAME, booleanClass==null?
			(booleanClass = classForName("java.lang.Boolean")):booleanClass );
		return b==null?false: b.booleanValue();
	}
	
	public void setDepth(int depth) {
		// No range check is made, so zero and negative depths are stored and sent unchanged.
		setParameter( DEPTH_PARM_NAME, new Integer(depth) );
	}
	
	public Integer getDepth() {
		return (Integer) getParameter( DEPTH_PARM_NAME, integerClass==null?
			(integerClass = classForName("java.lang.Integer")):integerClass );
	}
	
	public void setIncludeOperands(boolean includeOperands) {
		setParameter( INCLUDE_OPERANDS_PARM_NAME, new Boolean(includeOperands) );
	}
	
	public boolean getIncludeOperands() {
		Boolean b = (Boolean) getParameter(INCLUDE_OPERANDS_PARM_NAME, booleanClass==null?
			(booleanClass = classForName("java.lang.Boolean")):booleanClass );
		return b==null?false: b.booleanValue();
	}

	public void setIncludeStatuses(boolean includeStatuses) {
		setParameter( INCLUDE_STATUSES_PARM_NAME, new Boolean(includeStatuses) );
	}
	
	public boolean getIncludeStatuses() {
		Boolean b = (Boolean) getParameter(INCLUDE_STATUSES_PARM_NAME, booleanClass==null?
			(booleanClass = classForName("java.lang.Boolean")):booleanClass );
		return b==null?false: b.booleanValue();
	}

	public void setIncludePolicies(boolean includePolicies) {
		setParameter( INCLUDE_POLICIES_PARM_NAME, new Boolean(includePolicies) );
	}
	
	public boolean getIncludePolicies() {
		Boolean b = (Boolean) getParameter(INCLUDE_POLICIES_PARM_NAME, booleanClass==null?
			(booleanClass = classForName("java.lang.Boolean")):booleanClass );
		return b==null?false: b.booleanValue();
	}
	
	public void setIncludeParent(boolean includeParent) {
		setParameter( INCLUDE_PARENT_PARM_NAME, new Boolean(includeParent) );
	}
	
	public boolean getIncludeParent() {
		Boolean b = (Boolean) getParameter(INCLUDE_PARENT_PARM_NAME, booleanClass==null?
			(booleanClass = classForName("java.lang.Boolean")):booleanClass );
		return b==null?false: b.booleanValue();
	}
	
	public void setGetThinProcesses(boolean getThinProcesses) {
		setParameter( GET_THIN_PROCESSES_PARM_NAME, new Boolean(getThinProcesses) );
	}
	
	public boolean getGetThinProcesses() {
		Boolean b = (Boolean) getParameter(GET_THIN_PROCESSES_PARM_NAME, booleanClass==null?
			(booleanClass = classForName("java.lang.Boolean")):booleanClass );
		return b==null?false: b.booleanValue();
	}
	
	public void setHasDefinitionId(BPMObjectId hasDefId) {
		if( hasDefId == null ) {
			setParameter(HAS_DEFINITION_ID_PARM_NAME, null );
			return;
		}
		setParameter(HAS_DEFINITION_ID_PARM_NAME, hasDefId.toString() );
	}
	
	public BPMObjectId getHasDefinitionId() {
		String id = (String) getParameter( HAS_DEFINITION_ID_PARM_NAME, stringClass==null?
			(stringClass = classForName("java.lang.String")):stringClass );
		if( id == null ) return null;
		return new BPMObjectId( id );
	}
	
	public void setHasDefinitionLabel(String label) {
		if( label == null ) {
			setParameter(HAS_DEFINITION_LABEL_PARM_NAME, null );
			return;
		}
		setParameter(HAS_DEFINITION_LABEL_PARM_NAME, label );
	}
	
	public String getHasDefinitionLabel() { 
		return (String)getParameter( HAS_DEFINITION_LABEL_PARM_NAME, stringClass==null?
				(stringClass = classForName("java.lang.String")):stringClass );
	}
	
	public void setMaxItems( int maxItems ) {
		// Any int is accepted here; only parseMaxItems rejects non-numeric text.
		setParameter( MAX_ITEMS_PARM_NAME, new Integer(maxItems) );
	}

	public Integer getMaxItems()  {
		return (Integer)getParameter( MAX_ITEMS_PARM_NAME, integerClass==null?
			(integerClass = classForName("java.lang.Integer")):integerClass );
	}
	
	public void setFirstItem( int firstItem ) {
		setParameter( FIRST_ITEM_PARM_NAME, new Integer(firstItem) );
	}

	public Integer getFirstItem() {
		return (Integer)getParameter( FIRST_ITEM_PARM_NAME, integerClass==null?
			(integerClass = classForName("java.lang.Integer")):integerClass );
	}

	public void setSortOrder( String  sortOrder ) {
		setParameter( SORT_ORDER_PARM_NAME, sortOrder );
	}
	
	public String getSortOrder() {
		return (String)getParameter( SORT_ORDER_PARM_NAME, stringClass==null?
			(stringClass = classForName("java.lang.String")):stringClass );
	}

	public void setSortDirection(int dir) {
		// Checks the argument against the two direction codes. For example, setSortDirection(0)
		// throws IllegalArgumentException and leaves the stored direction as it was.
		if(dir != SORT_ASCENDING && dir != SORT_DESCENDING) {
			throw new IllegalArgumentException("Invalid Sort Direction:"+ dir);
		}
		setParameter( SORT_DIRECTION_PARM_NAME, new Integer(dir) );
	}
	
	/**
	 * Returns null until a direction is set.
	 */
	public Integer getSortDirection(){  
		return (Integer)getParameter( SORT_DIRECTION_PARM_NAME, integerClass==null?
			(integerClass = classForName("java.lang.Integer")):integerClass );
	}

	public void setWorkList(boolean workList) {
		setParameter(WORK_LIST_PARM_NAME, new Boolean(workList) );
	}
	
	public boolean getWorkList() {
		Boolean setting = (Boolean) getParameter(WORK_LIST_PARM_NAME, booleanClass==null?
				(booleanClass = classForName("java.lang.Boolean")):booleanClass );
		return setting == null ? false : setting.booleanValue();
	}

	public void setIncludeCount(boolean includeCount) {
		setParameter(INCLUDE_COUNT_PARM_NAME, new Boolean(includeCount) );
	}
	
	public boolean getIncludeCount() {
		Boolean setting = (Boolean) getParameter(INCLUDE_COUNT_PARM_NAME, booleanClass==null?
				(booleanClass = classForName("java.lang.Boolean")):booleanClass );
		return setting == null ? false : setting.booleanValue();
	}
	
	
	protected void parseParameters(
		org.jdom.Element params,
		LabelPathToIdMapper mapper) throws FailedRequestException {
    
		// A missing parameters element fails with code 400; the missing query elements below fail
		// with 404.
		if( params == null ) {
			throw new FailedRequestException(400,
						EngineMsg.getMessage("no_parameters") );
		}
		
		// The criteria are expected at params/query/general_query, which mirrors the layout that
		// paramsToXML produces.
		Element query = params.getChild("query");
		
		if( query == null ) {
			throw new FailedRequestException(404,
						EngineMsg.getMessage("no_query") );
		}
	    
		Element queryDetails = query.getChild( GENERAL_QUERY );
		if( queryDetails == null ) {
			// The element name is put in front of the localized message so that the error names
			// the missing element.
			throw new FailedRequestException(404,
						GENERAL_QUERY + EngineMsg.getMessage("no_element") );
	    }
	
		// Each parse helper below writes its own parameter keys, so the criteria set here replace
		// values the request held before.
		parseProcess( queryDetails );
		
		// getChildTextTrim gives null when the child is absent, and that null is stored as it is.
		setInAppPackage( queryDetails.getChildTextTrim("in_app_package") );
				
		// ACE Profile
			
		ACE aceProfile = null;
		try {
			// An unrecognized principal_type makes parseACEProfile throw; this is rethrown as a
			// 404 failure that keeps the original exception as its cause.
			parseACEProfile( queryDetails );
		} catch( com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationException e ) {
			throw new FailedRequestException(404, null, e);
		}
		
		// These flags depend only on whether the child element is present; its text is ignored. A
		// "<must_be_root>false</must_be_root>" element therefore still sets the flag to true.
		setExpandUser( queryDetails.getChild("expand_user")!=null);
		setMustBeDefinition( queryDetails.getChild("must_be_definition")!=null);
		setMustBeInstance( queryDetails.getChild("must_be_instance")!=null );
		
		// Parses the state filter. An unknown or missing state_name clears it rather than failing.
		parseStateEquals( queryDetails );
		// Each has_* helper sets the id only when the id text is non-empty, while the label is set
		// unconditionally from the child text.
		parseHasStatus( queryDetails );
		parseHasAssociatedOperand( queryDetails );
		parseHasAssociatedStatus( queryDetails );
		parseHasAssociatedPolicy( queryDetails );
		parseHasAssociatedSubprocess( queryDetails );
		parseHasParent( queryDetails );
		parseHasDefinition( queryDetails );
		
		setMustBeRoot( queryDetails.getChild("must_be_root")!=null );
		
		// depth, maxItems and firstItem fail the request with code 404 when their text is not an
		// integer.
		parseDepth( queryDetails );
	
		parseMaxItems( queryDetails );
		parseFirstItem( queryDetails );
		parseSortOrder( queryDetails );
		// Any direction word other than "ascending" becomes descending.
		parseSortDirection( queryDetails );
     
		// The include, thin-process, work-list and count flags are presence flags, like the ones
		// above.
		setIncludeOperands( queryDetails.getChild("include_operands")!=null );
		setIncludeStatuses( queryDetails.getChild("include_statuses")!=null );
		setIncludePolicies( queryDetails.getChild("include_policies")!=null );
		setIncludeParent( queryDetails.getChild("include_parent")!=null );
		setGetThinProcesses(queryDetails.getChild("get_thin_processes")!=null );
		setWorkList(queryDetails.getChild("work_list")!=null );
		setIncludeCount(queryDetails.getChild("include_count")!=null );
	}
	
	public List paramsToXML() throws FailedRequestException {
		
		// The list gets an optional marker element and then the query element.
		List params = new ArrayList();
		
		if(!getUseLabelPaths()) {
			// Written when ids rather than label paths are in use, so the receiver knows how to
			// read the references.
			params.add( new Element("use_id_object_references") );
		}
		
		// Builds the query/general_query nesting that parseParameters expects.
		Element q = new Element("query");
		Element queryDetails = new Element(GENERAL_QUERY);
		q.addContent( queryDetails );
		
		Element ele =null;
		Object inAppPkgObj=null;
		
		BPMObjectId processId = getProcessId();
		LabelPath processLabelPath = getProcessLabelPath();
		
		// The setters keep at most one of the two forms set, and makeReferenceElement builds the
		// reference from whichever form is present.
		if( processId != null || processLabelPath != null ) {
			ele = new Element("process");
			ele.addContent( makeReferenceElement(processId,processLabelPath) );
			queryDetails.addContent( ele );
		}
		
		inAppPkgObj = getInAppPackage();
		if( inAppPkgObj != null ) {
			ele = new Element("in_app_package");
			ele.addContent( (String)inAppPkgObj );
			queryDetails.addContent( ele );
		}
		
		// ACE Profile
			
		if( getACE() != null ) {
			// aceProfileElement throws for an ACE type code outside 2 to 5, and that failure
			// aborts the whole serialization.
			ele = aceProfileElement(getACE());
			queryDetails.addContent( ele );
		}
		
		// Flag elements are empty; only their presence carries meaning, which matches how
		// parseParameters reads them.
		if( getExpandUser() )
			queryDetails.addContent( new Element("expand_user") );
		
		if( getMustBeDefinition() )
			queryDetails.addContent( new Element("must_be_definition") );
		
		if( getMustBeInstance() )
			queryDetails.addContent( new Element("must_be_instance") );
		
		Integer stateEqualsObj = getStateEquals();
		if( stateEqualsObj != null ) {
			int stateEquals = stateEqualsObj.intValue();
			// The element is built before the state is checked, but it is attached only in one of
			// the three branches. Any other code leaves it unattached, so nothing is written.
			ele = new Element("state_equals");
			
			// 1 = unstarted, 2 = started, 3 = finished
			if( stateEquals == 1 ) {
				ele.setAttribute("state_name", "unstarted");
				queryDetails.addContent( ele );
			}
			else if( stateEquals == 2 ) {
				ele.setAttribute("state_name", "started");
				queryDetails.addContent( ele );
			}
			else if( stateEquals == 3 ) {
				ele.setAttribute("state_name", "finished");
				queryDetails.addContent( ele );
			}
		}
		
		// Ids are written as their string form, which parseHasStatus turns back into a
		// BPMObjectId.
		BPMObjectId hasStatusId = getHasStatusId();
		if( hasStatusId != null ) {
			ele = new Element("has_status_id");
			ele.addContent( hasStatusId.toString() );
			queryDetails.addContent( ele );
		}
		
		// A non-null label is written even when it is empty.
		String hasStatusLabel = getHasStatusLabel();
		if( hasStatusLabel != null ) {
			ele = new Element("has_status_label");
			ele.addContent( hasStatusLabel );
			queryDetails.addContent( ele );
		}
		
		BPMObjectId hasAssociatedOperandId = getHasAssociatedOperandId();
		if( hasAssociatedOperandId != null ) {
			ele = new Element("has_associated_operand_id");
			ele.addContent( hasAssociatedOperandId.toString() );
			queryDetails.addContent( ele );
		}
		
		String hasAssociatedOperandLabel = getHasAssociatedOperandLabel();
		if( hasAssociatedOperandLabel != null ) {
			ele = new Element("has_associated_operand_label");
			ele.addContent( hasAssociatedOperandLabel );
			queryDetails.addContent( ele );
		}
		
		String hasAssociatedOperandValue = getHasAssociatedOperandValue();
		if( hasAssociatedOperandValue != null ) {
			ele = new Element("has_associated_operand_value");
			ele.addContent( hasAssociatedOperandValue );
			queryDetails.addContent( ele );
		}
		
		BPMObjectId hasAssociatedStatusId = getHasAssociatedStatusId();
		if( hasAssociatedStatusId != null ) {
			ele = new Element("has_associated_status_id");
			ele.addContent( hasAssociatedStatusId.toString() );
			queryDetails.addContent( ele );
		}
		
		String hasAssociatedStatusLabel = getHasAssociatedStatusLabel();
		if( hasAssociatedStatusLabel != null ) {
			ele = new Element("has_associated_status_label");
			ele.addContent( hasAssociatedStatusLabel );
			queryDetails.addContent( ele );
		}
		
		BPMObjectId hasAssociatedPolicyId = getHasAssociatedPolicyId();
		if( hasAssociatedPolicyId != null ) {
			ele = new Element("has_associated_policy_id");
			ele.addContent( hasAssociatedPolicyId.toString() );
			queryDetails.addContent( ele );
		}
		
		String hasAssociatedPolicyLabel = getHasAssociatedPolicyLabel();
		if( hasAssociatedPolicyLabel != null ) {
			ele = new Element("has_associated_policy_label");
			ele.addContent( hasAssociatedPolicyLabel );
			queryDetails.addContent( ele );
		}
		
		BPMObjectId hasAssociatedSubprocessId = getHasAssociatedSubprocessId();
		if( hasAssociatedSubprocessId != null ) {
			ele = new Element("has_associated_subprocess_id");
			ele.addContent( hasAssociatedSubprocessId.toString() );
			queryDetails.addContent( ele );
		}
		
		String hasAssociatedSubprocessLabel = getHasAssociatedSubprocessLabel();
		if( hasAssociatedSubprocessLabel != null ) {
			ele = new Element("has_associated_subprocess_label");
			ele.addContent( hasAssociatedSubprocessLabel );
			queryDetails.addContent( ele );
		}
		
		// The definition and parent criteria are written after the subprocess criteria. Parsing
		// looks children up by name, so this order does not change how they are read.
		BPMObjectId hasDefinitionId = getHasDefinitionId();
		if( hasDefinitionId != null ) {
			ele = new Element("has_definition_id");
			ele.addContent( hasDefinitionId.toString() );
			queryDetails.addContent( ele );
		}
		
		String hasDefLabel = getHasDefinitionLabel();
		if( hasDefLabel != null ) {
			ele = new Element("has_definition_label");
			ele.addContent( hasDefLabel );
			queryDetails.addContent( ele );
		}
		
		BPMObjectId hasParentId = getHasParentId();
		if( hasParentId != null ) {
			ele = new Element("has_parent_id");
			ele.addContent( hasParentId.toString() );
			queryDetails.addContent( ele );
		}
		
		String hasParentLabel = getHasParentLabel();
		if( hasParentLabel != null ) {
			ele = new Element("has_parent_label");
			ele.addContent( hasParentLabel );
			queryDetails.addContent( ele );
		}
		
		// Written only when the flag is true.
		if( getMustBeRoot() )
			queryDetails.addContent( new Element("must_be_root") );
		
		// Written as decimal text; for example, depth 3 becomes "<depth>3</depth>".
		Integer depthObj = getDepth();
		if( depthObj != null ) {
			int depth = depthObj.intValue();
			ele = new Element("depth");
			ele.addContent( Integer.toString(depth) );
			queryDetails.addContent( ele );
		}
		
		// Element names here are camelCase ("maxItems", "firstItem"), unlike the snake_case
		// criteria, and they must match the names used in parseMaxItems and parseFirstItem.
		Integer maxItemsObj = getMaxItems();
		if( maxItemsObj != null ) {
			int maxItems = maxItemsObj.intValue();
			ele = new Element("maxItems");
			ele.addContent( Integer.toString(maxItems) );
			queryDetails.addContent( ele );
		}
		
		Integer firstItemObj = getFirstItem();
		if( firstItemObj != null ) {
			int firstItem = firstItemObj.intValue();
			ele = new Element("firstItem");
			ele.addContent( Integer.toString(firstItem) );
			queryDetails.addContent( ele );
		}
		
		// The direction is written only inside this branch. A direction set without a sort order
		// is therefore not sent.
		String order = getSortOrder();
		if( order != null ) {
			Element sortOrderElem = new Element("sortOrder");
			sortOrderElem.addContent(order);
			queryDetails.addContent(sortOrderElem);
			
			Integer sortDirection = getSortDirection();
			if(sortDirection!=null) {
				Element sortDirElem = new Element("sortDirection") ;
				// Any stored value other than SORT_ASCENDING is written as "descending".
				// setSortDirection only lets the two codes through.
				if(sortDirection.intValue()==SORT_ASCENDING)
					sortDirElem.addContent("ascending");
				else
					sortDirElem.addContent("descending");
				queryDetails.addContent(sortDirElem);
			}
		}
     
		// The remaining flags each add an empty element when true.
		if( getIncludeOperands() )
			queryDetails.addContent( new Element("include_operands") );
		
		if( getIncludeStatuses() )
			queryDetails.addContent( new Element("include_statuses") );
		
		if( getIncludePolicies() )
			queryDetails.addContent( new Element("include_policies") );
		
		if( getIncludeParent() )
			queryDetails.addContent( new Element("include_parent") );
		
		if( getGetThinProcesses() )
			queryDetails.addContent( new Element("get_thin_processes" ) );
		
		if( getWorkList() ) {
			queryDetails.addContent(new Element("work_list"));
		}
		
		if( getIncludeCount() ) {
			queryDetails.addContent(new Element("include_count"));
		}
		
		// The query element always goes last, after the optional marker, so the list holds one or
		// two elements.
		params.add( q );
		return params;
	}
	
	protected void parseProcess( Element queryDetails ) throws FailedRequestException {
	 
		// The process element is optional; without it, no process reference is set.
		Element processEle = queryDetails.getChild("process");
		if( processEle != null ) {
			// The id is tried first, and the label path is read only when there is no id. Having
			// neither is a 404 failure.
			BPMObjectId id = getObjectId( processEle );
			LabelPath lp = null;
	
			if( id == null ) {
				lp = getLabelPath( processEle );
				if( lp == null ) {
					throw new FailedRequestException(404, 
										EngineMsg.getMessage("invalid_object_reference_format") );
				}
			}
			// The two calls work through the setters' mutual clearing. With an id, the second call
			// only clears the label path. With a label path, both calls leave the id null and
			// store the path.
			setProcessId(id);
			setProcessLabelPath(lp);
		}
	}
	
	protected void parseACEProfile( Element queryDetails )
		throws ProcessMediationException {
	
		// Without an ace_pattern element, the ACE parameter is left as it was.
		Element aceElem = queryDetails.getChild("ace_pattern");
		if( aceElem == null ) {
			return;
		}
	
		String pType = aceElem.getChildTextTrim("principal_type");
		// Empty text counts as absent, so an empty principal_type element is read like a missing
		// one.
		if( "".equals(pType) ) pType = null;
	
		String principal = aceElem.getChildTextTrim("principal");
		if( "".equals(principal) ) principal = null;
	
		String role = aceElem.getChildTextTrim("role");
		if( "".equals(role) ) role = null;
	
		// ACE types: 2 = any, 3 = user, 4 = title, 5 = group
		int pTypeInt;
		// The type name is matched ignoring case, so "USER" and "user" both give 3. A missing type
		// gives 2, the value that aceProfileElement writes back by leaving principal_type out.
		if( pType == null ) {
			pTypeInt = 2;
		} 
		else if( pType.equalsIgnoreCase("user") ) {
			pTypeInt = 3;
		} 
		else if( pType.equalsIgnoreCase("group") ) {
			pTypeInt = 5;
		} 
		else if( pType.equalsIgnoreCase("title") ) {
			pTypeInt = 4;
		} 
		else {
			// Any other name, such as "role", fails here. parseParameters turns this into a 404
			// request failure.
			throw new ProcessMediationException(
						 "Invalid type of ACE: " + pType );
		}
		// principal and role may be null here when their elements are missing or empty.
		setACE( new ACE(pTypeInt, principal, role) );
	}
	
	protected void parseStateEquals( Element queryDetails ) throws FailedRequestException {
		Element e = queryDetails.getChild("state_equals");
		// The state stays 0 unless a known name is found, and 0 clears the filter through
		// setStateEquals.
		int stateEquals = 0;  //no state filter
	    
		if( e != null ) {
			String stateName = e.getAttributeValue("state_name");
			// The names are matched exactly, so state_name="Started" leaves the state at 0, and a
			// missing attribute does the same.
			if( stateName != null ) {
				if( stateName.equals("unstarted") ) {
					stateEquals = 1;
				}
				else if( stateName.equals("started") ) {
					stateEquals = 2;
				}
				else if( stateName.equals("finished") ) {
					stateEquals = 3;
				}
			}
		}
		setStateEquals(stateEquals);
	}
	
	protected void parseHasStatus(Element queryDetails) throws FailedRequestException {
		// An empty or missing id is skipped, leaving any earlier id in place. The label is set
		// unconditionally: null when the element is missing, and an empty string when it is
		// present but empty.
		String id = queryDetails.getChildTextTrim( "has_status_id");
	    
		if( id != null && id.length() > 0 ) {
			setHasStatusId( new BPMObjectId(id) );
		}
		setHasStatusLabel(queryDetails.getChildTextTrim("has_status_label"));
	}
	
	protected void parseHasAssociatedOperand(Element queryDetails) throws FailedRequestException {
		// Same pattern as parseHasStatus, with an operand value parsed in the same way as the
		// label.
		String id = queryDetails.getChildTextTrim( "has_associated_operand_id");
		if( id != null && id.length() > 0 ) {
			setHasAssociatedOperandId( new BPMObjectId(id) );
		}
	    
		setHasAssociatedOperandLabel( queryDetails.getChildTextTrim("has_associated_operand_label") );
		setHasAssociatedOperandValue( queryDetails.getChildTextTrim("has_associated_operand_value") );
	}
	
	protected void parseHasAssociatedStatus(Element queryDetails) throws FailedRequestException {
		// Same pattern: the id only when its text is non-empty, the label unconditionally.
		String id = queryDetails.getChildTextTrim( "has_associated_status_id");
		if( id != null && id.length() > 0 ) {
			setHasAssociatedStatusId( new BPMObjectId(id) );
		}
		
		setHasAssociatedStatusLabel(queryDetails.getChildTextTrim("has_associated_status_label"));
	}
	
	protected void parseHasAssociatedPolicy(Element queryDetails) throws FailedRequestException {
		// Same pattern, for the associated policy.
		String id = queryDetails.getChildTextTrim( "has_associated_policy_id");
		if( id != null && id.length() > 0 ) {
			setHasAssociatedPolicyId( new BPMObjectId(id) );
			}
		setHasAssociatedPolicyLabel(queryDetails.getChildTextTrim("has_associated_policy_label"));
	}
	
	protected void parseHasAssociatedSubprocess(Element queryDetails) throws FailedRequestException {
		// Same pattern, for the associated subprocess.
		String id = queryDetails.getChildTextTrim("has_associated_subprocess_id");
		if( id != null && id.length() > 0 ) {
			setHasAssociatedSubprocessId( new BPMObjectId(id) );
		}
		setHasAssociatedSubprocessLabel( queryDetails.getChildTextTrim("has_associated_subprocess_label") );
	}
	
	protected void parseHasParent(Element queryDetails) throws FailedRequestException {
		// Same pattern, for the parent.
		String id = queryDetails.getChildTextTrim( "has_parent_id");
		if( id != null && id.length() > 0 ) {
			setHasParentId( new BPMObjectId(id) );
		}
		setHasParentLabel(queryDetails.getChildTextTrim("has_parent_label"));
	}
	
	protected void parseHasDefinition(Element queryDetails) throws FailedRequestException {
		// Same pattern. setHasDefinitionLabel treats null the same way as the other label setters.
		String id = queryDetails.getChildTextTrim( "has_definition_id");
		if( id != null && id.length() > 0 ) {
			setHasDefinitionId( new BPMObjectId(id) );
		}
		setHasDefinitionLabel(queryDetails.getChildTextTrim("has_definition_label"));

	}
	
	protected void parseMaxItems( Element queryDetails ) throws FailedRequestException {
		// A missing element leaves maxItems unchanged. Text such as " 25 " is trimmed and gives
		// 25.
		String maxString = queryDetails.getChildTextTrim("maxItems");
	    
		if( maxString != null ) {
			int maxItems = 0;
			try {
				// A present but empty element reaches parseInt as "" and fails, as "abc" does. The
				// failure becomes a 404 that names the element, its text and the parse error.
				maxItems = Integer.parseInt(maxString);
			} catch( NumberFormatException e ) {
				throw new FailedRequestException(404,
										EngineMsg.getMessage("cant_parse_element",
												new Object[]{ "maxItems", maxString, e.toString() }) );
			}
			setMaxItems(maxItems);
		}
	}
	
	protected void parseSortOrder(Element queryDetails) throws FailedRequestException {
		// An empty sortOrder element is ignored, leaving any earlier order in place.
		String sortOrder = queryDetails.getChildTextTrim( "sortOrder" );
		if(sortOrder != null && sortOrder.length()>0) {
			setSortOrder( sortOrder );
		}
	}
	
	protected void parseSortDirection(Element queryDetails) throws FailedRequestException {
		String sortDir = queryDetails.getChildTextTrim("sortDirection");
	     
		if(sortDir != null && sortDir.length() > 0 ) {
			// The comparison is case-sensitive, so "Ascending" or "asc" gives descending.
			if( sortDir.equals("ascending")) {
			   setSortDirection(SORT_ASCENDING);
			}
			else {
			   setSortDirection(SORT_DESCENDING);
			}
		}
	}	
	protected void parseFirstItem( Element queryDetails ) throws FailedRequestException {
		// Same handling as parseMaxItems: absent leaves the value unchanged, and bad text fails
		// with 404.
		String firstString = queryDetails.getChildTextTrim("firstItem");
	    
		if( firstString != null ) {
			int firstItem = 0;
			try {
				firstItem = Integer.parseInt(firstString);
			} catch( NumberFormatException e ) {
				throw new FailedRequestException(404,
									EngineMsg.getMessage("cant_parse_element",
											new Object[]{ "firstItem", firstString, e.toString() }) );
				
			}
			setFirstItem( firstItem);
		}
	}
	
	protected void parseDepth(Element queryDetails) throws FailedRequestException {
		// Same handling as parseMaxItems: a missing element returns at once, and text that is not
		// an integer fails with 404.
		String depthString = queryDetails.getChildTextTrim( "depth");
		if(depthString == null) {
			return;
		  }
		 int depth = 0;
		  try {
			depth = Integer.parseInt(depthString);
		  }
		 catch( NumberFormatException e ) {
			throw new FailedRequestException(404,
								  EngineMsg.getMessage("cant_parse_element",
											new Object[]{ "depth", depthString, e.toString() }) );

		  }
		setDepth( depth);
	}
	
	protected Element aceProfileElement(ACE ace) throws FailedRequestException {
		// Returns null for a null ACE. paramsToXML only calls this after checking that the ACE is
		// not null.
		if( ace == null ) {
			return null;
		}
	
		String type=null;
		// Maps the numeric ACE type back to the principal_type word, using the codes that
		// parseACEProfile assigns.
		switch( ace.getType() ) {
			case 3: // user
				type = "user";
				break;
			case 5: // group
				type = "group";
				break;
			case 4: // title
				type = "title";
				break;
			// Type 2 leaves type null, so no principal_type element is written, and
			// parseACEProfile reads that absence back as 2.
			case 2: // any
				//use null
				break;
			// Any code outside 2 to 5 fails serialization with 404, and the message carries the
			// code.
			default:
				throw new FailedRequestException(404,
						EngineMsg.getMessage("invalid_ACE_type", new Object[]{ Integer.toString(ace.getType()) }) );
		}
	    
		String name = ace.getName();
		String role = ace.getRole();
	
		Element profile = new Element("ace_pattern");
		Element e;
	    
		// Each child is written only when its value is non-null, mirroring parseACEProfile, which
		// treats empty or missing children as null.
		if( type != null ) {
			e = new Element("principal_type");
			e.addContent(type);
			profile.addContent(e);
		}
		if( name != null ) {
			e = new Element("principal");
			e.addContent(name);
			profile.addContent(e);
		}
		if( role != null ) {
			e = new Element("role");
			e.addContent(role);
			profile.addContent(e);
		}
		return profile;
	}
	
	protected com.torrovo.nxj.bpm.engine.BPMResponse parseReturnValues(Element returnValues)
	   throws FailedRequestException {
	
		// An empty response is returned when there are no return values, instead of failing.
		QueryResponse response = new QueryResponse();
	    
		if( returnValues == null ) {
			return response;
		}
	    
		Element parent = returnValues.getChild("objects");
		if( parent != null ) {
			// Children are passed to addObject in document order, so the response keeps the order
			// of the reply.
			List children = parent.getChildren();
	        
			if( children != null ) {
				Iterator i = children.iterator();
				while( i.hasNext() ) {
					addObject(response, (Element)i.next() );
				}
			}
		}
		return response;
	}
	
	protected void addObject(QueryResponse response, Element e) throws FailedRequestException {
		// The element name picks the builder. Each kind may appear any number of times, mixed in
		// one list.
		String type = e.getName();
	    
		try {
			if( type.equals("process") ) {
				addProcess(response,e);
			}
			else if( type.equals("operand") ) {
				addOperand(response,e);
			}
			else if( type.equals("process_count")) {
				addProcessCount(response,e);
			}
			else if( type.equals("status")) {
				addStatus(response,e);
			}
			else if( type.equals("policy")) {
				addPolicy(response,e);
			}
			else if(type.equals("object_reference")) {
				addReference(response,e);
			}
			else {
				// An unexpected element name aborts parsing with 408. Objects added before it stay
				// in a response that is never returned.
				throw new FailedRequestException(408,
							EngineMsg.getMessage("msg_recieved", new Object[]{type}));
			}
		} catch( ProcessMediationObjectConstructionException err ) {
			// Builder failures are also turned into 408, keeping only the builder's message.
			throw new FailedRequestException(408, EngineMsg.getMessage("cant_construct", new Object[]{ err.getMessage() }) );
		}
	      
	}

	//add process to the QueryResponse
	protected void addProcess(QueryResponse response, Element e)
		throws ProcessMediationObjectConstructionException {
			// Created on first use, then reused for every later process element this request
			// parses.
			if( processBuilder == null )
			   processBuilder = new com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder();

			response.addObject(processBuilder.build(e));
		}
		
		//add operand to the QueryResponse
		protected void addOperand(QueryResponse response, Element e)
			throws ProcessMediationObjectConstructionException {
	
			// Lazily created and reused, like the process builder.
			if( operandBuilder == null )
				operandBuilder = new OperandBuilder();
			
			response.addObject( operandBuilder.build(e) );
		}
		
		protected void addProcessCount(QueryResponse response, Element xmlElement)
			throws ProcessMediationObjectConstructionException {
	      
			// Lazily created and reused; the count elements become response objects like any
			// other.
			if( processCountBuilder == null )
				processCountBuilder = new ProcessCountBuilder();
			
			response.addObject(processCountBuilder.build(xmlElement));
		}
		
		//add Status to the QueryResponse
		protected void addStatus(QueryResponse response, Element e)
			throws ProcessMediationObjectConstructionException {
			// Lazily created and reused, like the other builders.
			if(statusBuilder == null)
				statusBuilder = new StatusBuilder();
			
			response.addObject(statusBuilder.build(e));
	   
		}
		
		//add Policy to the QueryResponse
		protected void addPolicy(QueryResponse response, Element e)
			throws ProcessMediationObjectConstructionException {
			// Lazily created and reused, like the other builders.
			if(policyBuilder == null)
				policyBuilder = new PolicyBuilder();
			
			response.addObject(policyBuilder.build(e));
		
			
		}
	
		protected void addReference( QueryResponse response, Element e)
			throws ProcessMediationObjectConstructionException {
	    	
			// Both children are looked up in the BPM_COMMON namespace, and an id takes precedence
			// over a label path.
			org.jdom.Element idEl = e.getChild("id", com.torrovo.nxj.bpm.engine.BPMNamespaces.BPM_COMMON);
			if( idEl != null ) {
				String idStr = idEl.getTextTrim();
				// An id element with blank text is an error rather than a fall-through to the
				// label path.
				if( idStr == null || idStr.length() == 0 ) {
					throw new ProcessMediationObjectConstructionException(
								com.torrovo.nxj.bpm.i18n.EngineMsg.getMessage("empty_id") );
				}
				response.addObject(new BPMObjectId(idStr ) );
			}
			else {
				// A label path is accepted only when no id element exists;
				// getLabelPathFromReference then checks it further.
				org.jdom.Element lpEl = e.getChild("label_path", com.torrovo.nxj.bpm.engine.BPMNamespaces.BPM_COMMON );
				if( lpEl != null ) {
					response.addObject( getLabelPathFromReference(e) );
				}
				else {
					// A reference with neither an id nor a label path cannot be built.
					throw new ProcessMediationObjectConstructionException(
							com.torrovo.nxj.bpm.i18n.EngineMsg.getMessage("no_id_or_labelpath_in_reference") );
				}	
			}
		}
		
		/**
		* Extract the label path from the object reference element {@code refEl}.
		*/
		protected LabelPath getLabelPathFromReference( Element refEl )
			throws BPMObjectIdConstructionException {
		
			// Checks the element itself, so the method can be called with any element and fail
			// with a clear exception.
			if( refEl == null ) {
				throw new BPMObjectIdConstructionException("got null element");
			}
	    
			// The element must be named object_reference; otherwise the message reports the
			// expected name and the name actually found.
			if( ! refEl.getName().equals("object_reference") ) {
				throw new BPMObjectIdConstructionException(
							com.torrovo.nxj.bpm.i18n.EngineMsg.getMessage("error_expected_got",
									  new Object[]{"bpm_common:object_reference",refEl.getName()}));
			}
		
			// The label_path child must be in the BPM_COMMON namespace, like the label and root
			// children below it.
			Element e = refEl.getChild( "label_path", com.torrovo.nxj.bpm.engine.BPMNamespaces.BPM_COMMON );
			if( e == null ) {
				throw new BPMObjectIdConstructionException(
				com.torrovo.nxj.bpm.i18n.EngineMsg.getMessage("no_bpm_common_label_path"));
			}
		
			LabelPath labelPath = new LabelPath();
		
			//if a root element is present, set it as the default root.
			Element rootIdEl = e.getChild("root",com.torrovo.nxj.bpm.engine.BPMNamespaces.BPM_COMMON );
			// A blank root is ignored, so the path keeps no default root.
			if( rootIdEl != null ) {
				String rootIdStr = rootIdEl.getTextTrim();
				if( rootIdStr != null && rootIdStr.length() > 0 ) {
					labelPath.setDefaultRoot(new BPMObjectId(rootIdStr) );
				}
			}
		
			Iterator i;
			List list = null;
			int size=0;
	    
			// At least one label is required; a label_path with only a root fails.
			list = e.getChildren( "label", com.torrovo.nxj.bpm.engine.BPMNamespaces.BPM_COMMON );
			if( list != null ) {
				size = list.size();
			}
			if( size==0 ) {
				throw new BPMObjectIdConstructionException(
				com.torrovo.nxj.bpm.i18n.EngineMsg.getMessage("no_bpm_common_label") );
			}
	    
			// Labels are appended in document order. Labels "a" then "b" produce a path going from
			// a to b.
			for(i=list.iterator(); i.hasNext(); ) {
				labelPath.append( ((Element)i.next()).getTextTrim() );
			}
			return labelPath;
		}
		
		protected Element createRtnValXML(
			com.torrovo.nxj.bpm.engine.BPMResponse res,
			IdToLabelPathMapper mapper) throws FailedRequestException {
		
			// The objects element is always present, even when the result set is empty.
			Element values = new Element("return_values"); //ret value
			Element objects= new Element("objects");  //objects element
			values.addContent(objects);
	    
			// The results are read from the "resultSet" return value as a List, which may be null.
			List resultSet = (List)res.getReturnValue(
				"resultSet",
				listClass==null?(listClass = classForName("java.util.List")):listClass);
			
			int size = 0;
			if( resultSet != null ) {
				size = resultSet.size();
			}
		
			// A null or empty result set gives return_values holding an empty objects element.
			if( size <= 0 ) {
				return values;
			}
		
			Iterator i;
			// Only the first element is inspected, and its type decides the branch for the whole
			// list. The later elements are cast to the same kind.
			boolean isIdSet = ( resultSet.iterator().next() instanceof
										com.torrovo.nxj.bpm.engine.BPMObjectId );
			if( !isIdSet ) {
				// The outputter is told whether a mapper is missing, and it is given the mapper
				// when there is one.
				CombinedOutputter outputter = new CombinedOutputter(mapper==null);
				if( mapper != null ) {
					outputter.setMapper(mapper);
				}
				// Each object becomes one output element, in list order.
				for( i=resultSet.iterator(); i.hasNext(); ) {
					objects.addContent( outputter.outputElement(
										(com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject)i.next()) );
				}
			}
			else {
				// With a mapper, each id is written as its label path; without one, it is written
				// as the raw id.
				if( mapper != null ) {
					for( i=resultSet.iterator(); i.hasNext(); ) {
						BPMObjectId id = (BPMObjectId)i.next();
						LabelPath lp = null;
						try {
							// A mapping exception or a null path goes to Assert.fail, because the
							// query returned an id that no longer maps to an object.
							lp = mapper.getLabelPath(id);
						} catch( IdentifierMappingException e ) {
							com.torrovo.nxj.bpm.util.Assert.fail(
				"query returned id of object that couldn't be mapped to label path: " + e.toString() );
						}
						if( lp == null ) {
							com.torrovo.nxj.bpm.util.Assert.fail(
									"query returned id of non-existent object: " + id );
						}
						// Each reference is wrapped in a BPM_COMMON object_reference, the same
						// shape that addReference reads back.
						org.jdom.Element objRefElem = new org.jdom.Element("object_reference", 
										com.torrovo.nxj.bpm.engine.BPMNamespaces.BPM_COMMON );
						objRefElem.addContent( lp.toElement() );
						objects.addContent(objRefElem);
					}
				}
				else {
					// Without a mapper, the reference carries the id element from
					// BPMObjectId.toElement.
					for( i=resultSet.iterator(); i.hasNext(); ) {
						BPMObjectId id = (BPMObjectId)i.next();
						org.jdom.Element objRefElem = new org.jdom.Element("object_reference" ,
								  com.torrovo.nxj.bpm.engine.BPMNamespaces.BPM_COMMON );
						objRefElem.addContent( id.toElement() );
						objects.addContent(objRefElem);
					}
				}
			}
			return values;
		}
		
		/**
		 * Class objects passed to getParameter and getReturnValue. They are shared by all
		 * instances and filled the first time each getter needs one.
		 */
		static Class stringClass;
		static Class labelPathClass;
		static Class aceClass;
	    static Class booleanClass;
		static Class integerClass;
		static Class listClass;
		
		/**
		 * Loads a class by name for the caches above.
		 */
		static Class classForName( String className ) {
			try {
				return Class.forName( className );
			} catch(ClassNotFoundException e ) {
				// A ClassNotFoundException is rethrown as NoClassDefFoundError, so callers need
				// not handle a checked exception.
				throw new NoClassDefFoundError(e.getMessage());
		  	}
		}

}
