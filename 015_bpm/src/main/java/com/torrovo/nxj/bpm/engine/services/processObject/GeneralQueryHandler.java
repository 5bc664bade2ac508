/*
 * Runs a general search over persisted process objects through a Hibernate session.
 * parseParameters copies the request's parameters into instance fields, and buildHQLQuery and
 * getOrderHQL turn those fields into positional-parameter HQL. runQuery builds and runs that
 * query, and can also run a count over the same criteria. Each matching process is then expanded
 * into a set holding the process plus any requested parent, statuses, operands, policies and
 * subprocesses, down to a configured depth. When an access entry for a user is expanded, directory
 * service lookups add the user's group, title and application-role entries as extra alternatives
 * in the access-control match.
 */
package com.torrovo.nxj.bpm.engine.services.processObject;

import com.torrovo.nxj.bpm.engine.IdentifierMappingException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibOperand;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcess;
import com.torrovo.nxj.bpm.engine.requests.QueryGeneral;
import com.torrovo.nxj.bpm.engine.services.BPMSecurityHelper;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;
import net.sf.hibernate.type.Type;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every query criterion is kept in an instance field that parseParameters fills from the request
 * given to the constructor, and the query builders read only those fields; the session and request
 * are fixed at construction.
 */
public class GeneralQueryHandler
{
	/**
	 * Values for processType: the first two add an isDefinition condition to the query, and the
	 * default DEFINITIONS_AND_INSTANCES adds none, so both kinds match.
	 */
	private static int DEFINITIONS_ONLY = 0;
	private static int INSTANCES_ONLY = 1;
	private static int DEFINITIONS_AND_INSTANCES = 2;
	
	private static final int DEFINITION_TYPE = 1;
	private static final int INSTANCE_TYPE = 2;
	private static final int PROCESS_TYPE = 3;
	private static final int OPERAND_TYPE = 4;
	private static final int STATUS_TYPE = 5;
	private static final int POLICY_TYPE = 6;
	private static final int ANY_TYPE = 21;
	
	private static Log log = LogFactory.getLog(GeneralQueryHandler.class);
	
	/**
	 * Used to create and run the main query and the count, to look up the application list, and to
	 * back the PersistenceMapper that resolves label paths.
	 */
	private Session session = null;
	private ServiceRequestObj request = null;
	
	/**
	 * Stays DEFINITIONS_AND_INSTANCES unless exactly one of mustBeDefinition and mustBeInstance is
	 * true; if both are true, parseParameters throws.
	 */
	private int processType = DEFINITIONS_AND_INSTANCES;
	/**
	 * Set true by getIdSetFromParameters when a processId or processLabelPath is supplied; it
	 * swaps the first where condition from the isDeleted test to an ID match.
	 */
	private boolean instanceDiscriminated = false;
	/**
	 * IDs to match when instanceDiscriminated is set; it is null when a label path resolves to no
	 * IDs, which leads buildHQLQuery to its no-match branch.
	 */
	private Set processesToGet = null;
	private String appPackageFilter;
	private String userID;
	
	/**
	 * When present, the query joins p.ACL and requires an entry matching this one, or one of its
	 * expansions when expandUser applies.
	 */
	private ACE aceProfile = null;
	private boolean expandUser = false;
	
	/**
	 * Separate flag because any int, 0 included, can be a requested state, so stateEquals alone
	 * can't mark the condition as unset.
	 */
	private boolean useStateEquals = false;
	private int stateEquals = 0;
	
	private String hasStatusId = null;
	private String hasStatusLabel = null;
	
	private String hasAssociatedStatusId = null;
	private String hasAssociatedStatusLabel = null;
	private String hasAssociatedOperandId = null;
	private String hasAssociatedOperandLabel = null;
	private String hasAssociatedOperandValue = null;
	private String hasAssociatedPolicyId = null;
	private String hasAssociatedPolicyLabel = null;
	private String hasAssociatedSubprocessId = null;
	private String hasAssociatedSubprocessLabel = null;
	
	private String hasParentId = null;
	private String hasParentLabel = null;
	
	private String hasDefinitionId = null;
	private String hasDefinitionLabel = null;
	
	private boolean mustBeRoot = false;
	private boolean getThinProcesses = false;
	/**
	 * workList excludes root processes unless mustBeRoot is set, tests the ACL role with !=
	 * instead of =, and forces the count query like includeCount.
	 */
	private boolean workList = false;
	private boolean includeCount;
	
	/**
	 * Number of subprocess levels conditionalExplodeProcess descends: 0 means none, and -1 means
	 * no limit.
	 */
	private int	maxDepth = 0;
	boolean includeOperands = false;
	boolean includeStatuses = false;
	boolean includePolicies = false;
	boolean includeParent = false;
	
	/**
	 * maxItems 0 means no limit; firstItem is the zero-based offset given to setFirstResult.
	 */
	private int maxItems = 0;
	private int firstItem = 0;

	/**
	 * sortOrder must equal one of the six names in getOrderHQL to add an order clause; sortDir is
	 * compared with the QueryGeneral sort constants.
	 */
	private String sortOrder = null;
	private int sortDir = 0;
	
	/**
	 * No query work happens here; everything is deferred to runQuery.
	 */
	public GeneralQueryHandler(Session session, ServiceRequestObj request)
	{
		this.session = session;
		this.request = request;
		
		if( log.isDebugEnabled() )
		{
			log.debug( "New GeneralQueryHandler created and bound to hibernate session." );
		}
	}
	
	/**
	 * Parses parameters, builds and runs the query, optionally runs a count, and then expands each
	 * process. The returned list holds the count Integer first when requested, followed by the
	 * distinct expanded objects in HashSet iteration order, so the HQL sort order is not kept in
	 * the returned list.
	 */
	public List runQuery() throws GeneralQueryParameterException, QueryException, HibernateException
	{
		long startTime = System.currentTimeMillis();
		log.debug( "BPM Engine GeneralQueryHandler: starting" );
		
		// Must come first: buildHQLQuery and getOrderHQL read only the fields this call sets.
		parseParameters( request );
		
		// Parallel lists: index x holds the value and Hibernate type for the x-th question mark,
		// in the order buildHQLQuery appended them.
		ArrayList parms = new ArrayList();
		ArrayList parmTypes = new ArrayList();
		
		String queryBaseText = buildHQLQuery( parms, parmTypes );
		String querySortText = getOrderHQL();
		
		// Read here because only conditionalExplodeProcess needs it, to set operand access levels
		// for this user.
		userID = request.getUserID();
		
		// Selecting only p means each row is the process entity alone, even when the from clause
		// joins ACL entries, statuses, operands or other paths.
		StringBuffer selectFrag = new StringBuffer( "select p " );
		selectFrag.append( queryBaseText );
		selectFrag.append( querySortText );
		
		Query query = session.createQuery( selectFrag.toString() );
		// Zero leaves the result count unlimited; the offset is applied either way.
		if( maxItems != 0 )
		{
			query.setMaxResults( maxItems );
		}
		query.setFirstResult( firstItem );
		log.debug( "Querying with MaxItems = " + maxItems + " and first item = " + firstItem );
		for( int x = 0; x < parms.size(); x++ )
		{
			query.setParameter( x, parms.get( x ), (Type)parmTypes.get( x ) );
		}
		
		if( log.isDebugEnabled() )
		{
			long endTime = System.currentTimeMillis();
			log.debug( "BPM Engine GeneralQueryHandler: query built in " + 
			( endTime - startTime ) + "ms" );
			startTime = endTime;
		}
		
		List results = query.list();
		Integer itemCount = null;
		
		// The count reuses the same base text and parameter lists but has no order clause, paging
		// or limit. For example, with maxItems 10 and 57 matching rows, the list holds at most 10
		// processes while the count query reports 57.
		if( workList || includeCount )
		{
			// Use a quick iterate to just get the count so we can return it
			// along with the query results.
			StringBuffer sqlStmt = new StringBuffer();
			sqlStmt.append( "select count(*) " );
			sqlStmt.append( queryBaseText );
			
			log.debug ( "GeneralQueryHandler: counting with [" + sqlStmt.toString() + "]");
			// The first row of the count iteration carries the count, cast to Integer as Hibernate
			// returns it here.
			itemCount = (Integer)session.iterate( sqlStmt.toString(), parms.toArray(),
				(Type[])parmTypes.toArray( new Type[ parmTypes.size() ] ) ).next();
			
			if( log.isDebugEnabled() )
			{
				log.debug( "GeneralQueryHandler: count is " + itemCount );
			}
			// Added to the raw results only for the debug log below; the expansion loop skips it
			// because it is not a HibProcess, and it is placed at the head of the rebuilt list
			// later.
			results.add( itemCount );
		}
		
		if( log.isDebugEnabled() )
		{
			long endTime = System.currentTimeMillis();
			log.debug( "BPM Engine GeneralQueryHandler: query executed in " + 
			( endTime - startTime ) + "ms" );
			startTime = endTime;
			log.debug( "queried and received back " + results.size() + " results: " + results );
		}
		
  		// For each present Hibernate process object, extract the "exploded" data within it.
		Set explodedObjects = new HashSet();
		// Only HibProcess rows are expanded; any other object in the raw results, such as the
		// count, is dropped here.
		Iterator iter = results.iterator();
		while( iter.hasNext() )
		{
			Object o = iter.next();
			if( o instanceof HibProcess )
			{
				explodedObjects.addAll( conditionalExplodeProcess( (HibProcess)o ) );
			}
		}
		
		// flatten the list into a set, overwriting the orignal data.
		// Redundancy is eliminated using the Set type.
		
		results = new ArrayList();
		// The count goes first so a caller can find it at index 0 when it asked for one.
		if( itemCount != null )
		{
			results.add( itemCount );
		}
		// A HashSet keeps each object once, even when it is reached from several matched
		// processes, for example a subprocess that also matched the query directly.
		results.addAll( explodedObjects );
		
		if ( log.isDebugEnabled() )
		{
			log.debug( "Returning " + results.size() + " objects.  (" + results + ")" );
			long endTime = System.currentTimeMillis();
			log.debug( "BPM Engine GeneralQueryHandler: results processed in " + 
			( endTime - startTime ) + "ms" );
			startTime = endTime;
		}
		
		return results;
	}
	
	/**
	 * Returns the text from " from HibProcess p " up to the end of the where clause, with no
	 * select or order clause. Every question mark is appended together with its value and type, so
	 * the text order and the bind order match. prefixAND marks that the where clause already holds
	 * a condition and the next one needs " and ". prefixComma marks that the next path in the from
	 * clause needs a comma separator.
	 */
	private String buildHQLQuery( List params, List parmTypes )
	throws HibernateException
	{
		StringBuffer selectFrag = new StringBuffer( " from HibProcess p " );
		StringBuffer joinFrag = new StringBuffer();
		StringBuffer whereFrag = new StringBuffer( " where " );
		// prefixComma starts true because " from HibProcess p " already names an entity, so the
		// first extra path becomes, for example, " from HibProcess p  ,  p.currentStatuses
		// curStatus ".
		boolean prefixAND = false;
		boolean prefixComma = true;
		
		// An ID or label-path lookup matches those processes whether or not they are deleted;
		// otherwise only undeleted processes match.
		if( instanceDiscriminated )
		{
			boolean firstId = true;
			// Builds "( (p.bpmObjectId = ?)  OR  (p.bpmObjectId = ?)  )" with one STRING parameter
			// per ID; two IDs give two parameters.
			if( processesToGet != null && processesToGet.size() > 0 )
			{
				log.debug( "requiring specific ID(s) (" + processesToGet.size() + "):" );
				
				Iterator i = processesToGet.iterator();
				while( i.hasNext() )
				{
					if( firstId )
					{
						whereFrag.append( "(" );
					}
					else
					{
						whereFrag.append( " OR " );
					}
					String id = (String)i.next();
					log.debug( "id " + id );
					whereFrag.append( " (p.bpmObjectId = ?) " );
					params.add( id );
					parmTypes.add( Hibernate.STRING );
					
					firstId = false;
				}
				whereFrag.append( " ) " );
			}
			else
			{
				// A label path that resolved to nothing arrives here; comparing with a null
				// parameter is not true for any row in SQL, so no processes match.
				log.warn( "Querying for non-existant instance.." );
				whereFrag.append( " (p.bpmObjectId = ?) " );
				params.add( null );
				parmTypes.add( Hibernate.STRING );
			}
		}
		else
		{
			whereFrag.append( " (p.isDeleted = ?)" );
			params.add( new Boolean( false ) );
			parmTypes.add( Hibernate.BOOLEAN );
		}
		// The first condition is always present, so each later condition is preceded by " and ".
		prefixAND = true;
		
		if( appPackageFilter != null )
		{
			if( prefixAND )
			{
				whereFrag.append( " and " );
			}
			prefixAND = true;
			whereFrag.append( "(p.appPackage = ?)" );
			params.add( appPackageFilter );
			parmTypes.add( Hibernate.STRING );
		}
		
		if( processType == DEFINITIONS_ONLY || processType == INSTANCES_ONLY )
		{
			if( prefixAND )
			{
				whereFrag.append( " and " );
			}
			if( log.isDebugEnabled() )
			{
				if(	processType == DEFINITIONS_ONLY )
				{
					log.debug( "requiring definition" );
				}
				else
				{
					log.debug( "requiring instance" );
				}
			}
			whereFrag.append( " (p.isDefinition = ?) " );
			if(	processType == DEFINITIONS_ONLY )
			{
				params.add( new Boolean( true ) );
			}
			else
			{
				params.add( new Boolean( false ) );
			}
			parmTypes.add( Hibernate.BOOLEAN );
			prefixAND = true;
		}
		
		// mustBeRoot takes precedence, so a work list that also sets mustBeRoot gets root
		// processes instead of non-root ones.
		if( mustBeRoot )
		{
			if( prefixAND )
			{
				whereFrag.append( " and " );
			}
			if( log.isDebugEnabled() )
			{
				log.debug( "requiring to be root" );
			}
			whereFrag.append( " (p.isRoot = ?) " );
			params.add( new Boolean( true ) );
			parmTypes.add( Hibernate.BOOLEAN );
			prefixAND = true;
		}
		else if( workList )
		{
			if( prefixAND )
			{
				whereFrag.append( " and " );
			}
			prefixAND = true;
			log.debug( "requiring to NOT be root (for worklist)" );
			whereFrag.append( " (p.isRoot = ?) " );
			params.add( new Boolean( false ) );
			parmTypes.add( Hibernate.BOOLEAN );
		}
		
		// A null name can't be expanded through the directory, so expansion is switched off and
		// only the base entry is matched.
		if( aceProfile != null )
		{
			if( expandUser && aceProfile.getName() == null )
			{
				log.error("can't expandUser on a null name");
				expandUser = false;
			}
			
			if( prefixAND )
			{
				whereFrag.append( " and " );
			}
			
			// The base entry's condition comes first and each expanded entry is ORed after it. The
			// whole group is wrapped in parentheses so the ORs stay inside the AND chain, for
			// example " and ( (base)  or  (group) )".
			StringBuffer aceHQL = createACEHQL( aceProfile, params, parmTypes );
			
			// type 3: user entry
			if( aceProfile.getType() == 3 && expandUser )
			{
				ACE[] aces = expandUsers( aceProfile );
				
				for( int x = 0; x < aces.length; x++ )
				{
					aceHQL.append( " or " );
					StringBuffer aceSQL = createACEHQL( aces[x], params, parmTypes );
					aceHQL.append( aceSQL );
				}
			}
			
			// An inner join on the ACL, so a process with several matching entries can come back
			// more than once in the raw rows; the HashSet in runQuery removes those repeats.
			joinFrag.append( " join p.ACL acl " );
			whereFrag.append( "(" + aceHQL + ")" );
			
			prefixAND = true;
			prefixComma = true;
		}
		
		if( useStateEquals )
		{
			if( prefixAND )
			{
				whereFrag.append( " and " );
			}

			log.debug( "requiring state to be " + stateEquals );
			whereFrag.append( " (p.state = ?)" );
			params.add( new Integer( stateEquals ) );
			parmTypes.add( Hibernate.INTEGER );
			prefixAND = true;
		}
		
		// parseParameters rejects a request that sets both, so only one of the two branches binds
		// a parameter.
		if( hasStatusId != null || hasStatusLabel != null )
		{
			if( prefixAND )
			{
				whereFrag.append( " and " );
			}
			if( prefixComma )
			{
				joinFrag.append( " , " );
			}
			
			joinFrag.append( " p.currentStatuses curStatus " );
			if( hasStatusId != null )
			{
				log.debug( "requiring current status with id " + hasStatusId );
				whereFrag.append( " (curStatus.bpmObjectId = ?) " );
				params.add( hasStatusId );
				parmTypes.add( Hibernate.STRING );
			}
			else if( hasStatusLabel != null )
			{
				log.debug( "requiring current status with label " + hasStatusLabel );
				whereFrag.append( " (curStatus.label = ?) " );
				params.add( hasStatusLabel );
				parmTypes.add( Hibernate.STRING );
			}
			
			prefixComma = true;
			prefixAND = true;
		}
		
		if( hasAssociatedStatusId != null || hasAssociatedStatusLabel != null )
		{
			if( prefixAND )
			{
				whereFrag.append( " and " );
			}
			if( prefixComma )
			{
				joinFrag.append( " , " );
			}
			joinFrag.append( " p.statuses Statuses " );
			if( hasAssociatedStatusId != null )
			{
				log.debug( "requiring associated status with id " + hasAssociatedStatusId );
				whereFrag.append( " (Statuses.bpmObjectId = ?) " );
				params.add( hasAssociatedStatusId );
				parmTypes.add( Hibernate.STRING );
			}
			else if( hasAssociatedStatusLabel != null )
			{
				log.debug( "requiring associated status with label " + hasAssociatedStatusLabel );
				whereFrag.append( " (Statuses.label = ?) " );
				params.add( hasAssociatedStatusLabel );
				parmTypes.add( Hibernate.STRING );
			}
			
			prefixAND = true;
			prefixComma = true;
		}
		
		// The operand path is joined once for any of the three operand criteria, so the id, index
		// value and label conditions below all apply to the same joined operand.
		if( hasAssociatedOperandId != null
		|| hasAssociatedOperandLabel != null		
		|| hasAssociatedOperandValue != null )
		{
			if( prefixComma )
			{
				joinFrag.append( " , " );
			}
			joinFrag.append( " p.operands Operand " );
			prefixComma = true;
		}
		
		if( hasAssociatedOperandId != null )
		{
			log.debug( "requiring associated operand with id " + hasAssociatedOperandId );
			if( prefixAND )
			{
				whereFrag.append( " and " );
			}
			whereFrag.append( " (Operand.bpmObjectId = ?)" );
			params.add( hasAssociatedOperandId );
			parmTypes.add( Hibernate.STRING );
			prefixAND = true;
		}
		
		if( hasAssociatedOperandValue != null )
		{
			log.debug( "requriring operand Index value: " + hasAssociatedOperandValue );
			if( prefixAND )
			{
				whereFrag.append( " and " );
			}
			whereFrag.append( " (Operand.indexValue = ?) " );
			params.add( hasAssociatedOperandValue );
			parmTypes.add( Hibernate.STRING );
			prefixAND = true;
		}
		
		if( hasAssociatedOperandLabel != null )
		{
			log.debug( "requiring associated operand with label " + hasAssociatedOperandLabel );
			if( prefixAND )
			{
				whereFrag.append( " and " );
			}
			whereFrag.append( " (Operand.label = ?) " );
			params.add( hasAssociatedOperandLabel );
			parmTypes.add( Hibernate.STRING );
			prefixAND = true;
		}
		
		// As with operands, the path is joined once and each supplied criterion adds its own
		// condition on it; the same pattern repeats below for subprocesses, parent and definition.
		if( hasAssociatedPolicyId != null || hasAssociatedPolicyLabel != null )
		{
			if( prefixComma )
			{
				joinFrag.append( " , " );
			}
			joinFrag.append( " p.policies Policy " );
			prefixComma = true;
			
			if( hasAssociatedPolicyId != null )
			{
				log.debug( "requiring associated policy with id " + hasAssociatedPolicyId );
				
				if( prefixAND )
				{
					whereFrag.append( " and " );
				}
				
				whereFrag.append( " (Policy.bpmObjectId = ?) " );
				params.add( hasAssociatedPolicyId );
				parmTypes.add( Hibernate.STRING );
				prefixAND = true;
			}
			if( hasAssociatedPolicyLabel != null )
			{
				log.debug( "requiring associated policy with label " + hasAssociatedPolicyLabel );
				
				if( prefixAND )
				{
					whereFrag.append( " and " );
				}
				
				whereFrag.append( " (Policy.label = ?) " );
				params.add( hasAssociatedPolicyLabel );
				parmTypes.add( Hibernate.STRING );
				prefixAND = true;
			}
		}
		
		if( hasAssociatedSubprocessId != null || hasAssociatedSubprocessLabel != null )
		{
			if( prefixComma )
			{
				joinFrag.append( " , " );
			}
			joinFrag.append( " p.subprocesses SubProcess " );
			prefixComma = true;
			
			if( hasAssociatedSubprocessId != null )
			{
				log.debug( "requiring subprocess with id " + hasAssociatedSubprocessId );
				
				if( prefixAND )
				{
					whereFrag.append( " and " );
				}
				
				whereFrag.append( " (SubProcess.bpmObjectId = ?) " );
				params.add( hasAssociatedSubprocessId );
				parmTypes.add( Hibernate.STRING );
				prefixAND = true;
			}
			if( hasAssociatedSubprocessLabel != null )
			{
				log.debug( "requiring subprocess with label " + hasAssociatedSubprocessLabel );
				
				if( prefixAND )
				{
					whereFrag.append( " and " );
				}
				
				whereFrag.append( " (SubProcess.label = ?) " );
				params.add( hasAssociatedSubprocessLabel );
				parmTypes.add( Hibernate.STRING );
				prefixAND = true;
			}
		}
		
		if( hasParentId != null || hasParentLabel != null )
		{
			if( prefixComma )
			{
				joinFrag.append( " , " );
			}
			joinFrag.append( " p.parent Parent " );
			prefixComma = true;
			
			if( hasParentId != null )
			{
				log.debug( "requiring parent to have id " + hasParentId );
				
				if( prefixAND )
				{
					whereFrag.append( " and " );
				}
				
				whereFrag.append( " (Parent.bpmObjectId = ?) " );
				params.add( hasParentId );
				parmTypes.add( Hibernate.STRING );
				prefixAND = true;
			}
			if( hasParentLabel != null )
			{
				log.debug( "requiring parent to have label " + hasParentLabel );
				
				if( prefixAND )
				{
					whereFrag.append( " and " );
				}
				
				whereFrag.append( " (Parent.label = ?) " );
				params.add( hasParentLabel );
				parmTypes.add( Hibernate.STRING );
				prefixAND = true;
			}
		}
		
		// Only the label branch also requires the definition to be undeleted; matching by
		// definition ID does not test isDeleted.
		if( hasDefinitionId != null || hasDefinitionLabel != null )
		{
			if( prefixComma )
			{
				joinFrag.append( " , " );
			}
			joinFrag.append( " p.processDefinition Definition " );
			prefixComma = true;
			
			if( hasDefinitionId != null )
			{
				log.debug( "requiring definition id " + hasDefinitionId );
				
				if( prefixAND )
				{
					whereFrag.append( " and " );
				}
				
				whereFrag.append( " (Definition.bpmObjectId = ?) " );
				params.add( hasDefinitionId );
				parmTypes.add( Hibernate.STRING );
				prefixAND = true;
			}
			if( hasDefinitionLabel != null )
			{
				log.debug( "requiring definition to have label " + hasDefinitionLabel );
				
				if( prefixAND )
				{
					whereFrag.append( " and " );
				}
				
				whereFrag.append( " (Definition.label = ?) " );
				params.add( hasDefinitionLabel );
				parmTypes.add( Hibernate.STRING );
				
				// along with label, ensure the Definition itself is not deleted as well.
				whereFrag.append( " and (Definition.isDeleted = ?) " );
				params.add( new Boolean( false ) );
				parmTypes.add( Hibernate.BOOLEAN );
				
				prefixAND = true;
			}
		}
		
		// Join paths must sit between the root entity and the where clause, so they are appended
		// first.
		selectFrag.append( joinFrag );
		selectFrag.append( whereFrag );
		
		return selectFrag.toString();
	}
	
	/**
	 * Maps each of the six known names to an order by clause. sortDir is appended only when it
	 * equals one of the two QueryGeneral constants, so any other value leaves the database's
	 * default direction.
	 */
	private String getOrderHQL()
	{
		StringBuffer orderFrag = new StringBuffer();
		if( sortOrder != null )
		{
			log.debug( "Ordering by " + sortOrder );
			
			if( sortOrder.equals( "OrderByActivityLabel" ) )
			{
				orderFrag.append( " order by p.label " );
			}
			else if( sortOrder.equals( "OrderByDefinitionLabel" ) )
			{
				orderFrag.append( " order by p.rootProcess.processDefinition.label " );
			}
			else if( sortOrder.equals( "OrderByEndDate" ) )
			{
				orderFrag.append( "order by p.endDate " );
			}
			else if( sortOrder.equals( "OrderByProcessId" ) )
			{
				orderFrag.append( "order by p.bpmObjectId " );
			}
			else if( sortOrder.equals( "OrderByProcessTitle" ) )
			{
				orderFrag.append( "order by p.rootProcess.label " );
			}
			else if( sortOrder.equals( "OrderByStartDate" ) )
			{
				orderFrag.append( "order by p.startDate " );
			}
			
			if( sortDir == QueryGeneral.SORT_ASCENDING )
			{
				orderFrag.append( " asc " );
			}
			if( sortDir == QueryGeneral.SORT_DESCENDING )
			{
				orderFrag.append( " desc " );
			}
		}
		return orderFrag.toString();
	}
	
	/**
	 * Produces one parenthesised ACL condition and appends 3 parameters when the entry has no
	 * filter name, or 5 when it does. For example, an unfiltered entry yields " (acl.type = ? and
	 * acl.name = ? and acl.role = ? and acl.filterName IS NULL)". In a work list the role test
	 * becomes != with the fixed value "Process Engineer", instead of equality with the entry's own
	 * role.
	 */
	private StringBuffer createACEHQL( ACE ace, List parms, List types )
	{
		log.debug( "adding ACE criteria for aceProfile name=" + aceProfile.getName()
		+ " type=" + aceProfile.getType() + " role=" + aceProfile.getRole() );
		
		if( aceProfile.getName() == null
		&& aceProfile.getRole() == null )
		{
			log.warn( "attemping query with both name and role null" );
		}
		
		StringBuffer buf = new StringBuffer();
		buf.append( " (acl.type = ?" );
		buf.append( " and acl.name = ?" );
		
		parms.add( new Integer( ace.getType() ) );
		types.add( Hibernate.INTEGER );
		parms.add( ace.getName() );
		types.add( Hibernate.STRING );
		
		// when doing a worklist, allow all entries that are not assigned by role as a Process Engineer.
		if( workList )
		{
			buf.append( " and acl.role != ? and " );
			parms.add( "Process Engineer" );
			types.add( Hibernate.STRING );
		}
		else
		{
			buf.append( " and acl.role = ? and " );
			parms.add( ace.getRole() );
			types.add( Hibernate.STRING );
		}
		
		// A null filter name adds IS NULL with no parameter, so an unfiltered entry never matches
		// a filtered ACL row.
		if( ace.getFilterName() == null )
		{
			buf.append( "acl.filterName IS NULL" );
		}
		else
		{
			buf.append( "acl.filterName = ? and " );
			buf.append( "acl.filterValue = ?" );
			
			parms.add( ace.getFilterName() );
			types.add( Hibernate.STRING );
			parms.add( ace.getFilterValue() );
			types.add( Hibernate.STRING );
		}
		buf.append( ")" );
		return buf;
	}
	
	/**
	 * Turns a user entry into entries for each group, title and application role the directory
	 * returns for that name, all keeping the caller's role. Each name gets one unfiltered entry
	 * plus one entry per filter value. For example, 2 groups, 1 title, no roles and one filter
	 * with 2 values give 3 + 3×2 = 9 entries.
	 */
	private ACE[] expandUsers( ACE ace )
	{
		ArrayList aceList = new ArrayList();
		
		List groups = getGroupsForUser( ace.getName() );
		List titles = getTitlesForUser( ace.getName() );
		
		List appRoles = getAppRolesForUser( ace.getName() );
		// When the user has no groups, titles or roles, the filter lookup is skipped and no
		// entries are added.
		if( groups.size() + titles.size() + appRoles.size() == 0 )
		{
			return new ACE[]{};
		}
		
		Map filters = getFiltersForUser( ace.getName() );
		
		// retains role specific for the passed-in user.
		String actorRole = ace.getRole();
		
		// ACE types: 5 = group, 4 = title, 6 = application role
		addAces( aceList, groups, 5, actorRole, null, null );
		// Type codes follow the comment above: 4 for titles here and 6 for application roles on
		// the next line.
		addAces( aceList, titles, 4, actorRole, null, null );
		addAces( aceList, appRoles, 6, actorRole, null, null);
		
		// add filtered variants for every filter value the user has
		if (filters.size() > 0)
		{
			// Each filter name maps to a list of values, and every value repeats all three name
			// lists with that name and value.
			Iterator fi = filters.entrySet().iterator();
			while (fi.hasNext())
			{
				Map.Entry entry = (Map.Entry) fi.next();
				String filterName = (String) entry.getKey();
				List valueList = (List) entry.getValue();
				Iterator vi = valueList.iterator();
				while (vi.hasNext())
				{
					String filterValue = (String) vi.next();
					addAces( aceList, groups, 5, actorRole, 
							filterName, filterValue );
					addAces( aceList, titles, 4, actorRole, 
							filterName, filterValue );
					addAces( aceList, appRoles, 6, 
							actorRole, filterName, filterValue);
				}
			}
		}
		
		// toArray fills the presized array, so the result has exactly one slot per built entry.
		ACE[] aces = new ACE[ aceList.size() ];
		aces = (ACE[])aceList.toArray( aces );
		return aces;
	}
	
	/**
	 * Creates one ACE per name, all with the same type, role and filter pair.
	 */
	private final void addAces(List aceList, List nameList, int type, String actorRole,
			String filterName, String filterValue)
	{
		Iterator i = nameList.iterator();
		while( i.hasNext() )
		{
			aceList.add( new ACE( type, (String)i.next(), actorRole, filterName, filterValue ) );
		}
	}
	
	/**
	 * Sends the user and the full application list to DirectoryService. A failure to read the
	 * application list is logged and gives an empty list, while a failed directory response gives
	 * null.
	 */
	private List getAppRolesForUser( String user )
	{
		// get the list of applications
	    ArrayList appList;
		try
		{
			appList = AppQueryHandler.getApplicationList( session );
		}
		catch ( Exception ex )
		{
		    log.error( "Can't get list of apps.", ex );
		    return new ArrayList( 0 );
		}
		// This local request shadows the handler's request field, so the lookup's parameters never
		// reach the query request.
		ServiceRequestObj request = new ServiceRequestObj( "directory_lookup_app_roles", 
                "storage" );
        request.setParameter( "user", user );
        request.setParameter( "apps", appList );
        
        ServiceResponseObj response = request.send( "DirectoryService" );
        if( response.failed() )
        {
            return null;
        }
        return (List)response.getReturnValue( "appRoles", List.class );
	}
	
	/**
	 * Returns the user's filters as a map of filter name to a list of values, or null when the
	 * directory response failed.
	 */
	private Map getFiltersForUser( String user )
	{
		ServiceRequestObj request = new ServiceRequestObj( "directory_lookup_filters", 
	                "storage" );
	        request.setParameter( "user", user );

	        ServiceResponseObj response = request.send( "DirectoryService" );
	        if( response.failed() )
	        {
	            return null;
	        }
	        return (Map)response.getReturnValue( "filters", Map.class );
	}
	
	/**
	 * Returns the user's titles from DirectoryService, or null when the response failed.
	 */
	private List getTitlesForUser( String username )
	{
		ServiceRequestObj request = new ServiceRequestObj( "directory_lookup_titles", 
                "storage" );
        request.setParameter( "user", username );

        ServiceResponseObj response = request.send( "DirectoryService" );
        if( response.failed() )
        {
            return null;
        }
        return (List)response.getReturnValue( "titles", List.class );
	}
	
	/**
	 * Returns the user's groups from DirectoryService, or null when the response failed.
	 */
	private List getGroupsForUser( String username )
	{
		ServiceRequestObj request = new ServiceRequestObj( "directory_lookup_groups", 
                "storage" );
        request.setParameter( "user", username );
        
        ServiceResponseObj response = request.send( "DirectoryService" );
        if( response.failed() )
        {
            return null;
        }
        return (List)response.getReturnValue( "groups", List.class );
	}
	
	/**
	 * Absent Boolean and Integer parameters leave their fields at their defaults. Each ID and
	 * label pair for the same relation is exclusive and throws GeneralQueryParameterException when
	 * both are given. The operand index value can be combined with either the operand ID or the
	 * operand label.
	 */
	private void parseParameters( ServiceRequestObj request )
	throws GeneralQueryParameterException, QueryException, HibernateException
	{
		Boolean def = (Boolean) request.getParameter( "mustBeDefinition", Boolean.class );
		Boolean inst = (Boolean) request.getParameter( "mustBeInstance", Boolean.class );
		
		boolean mustBeDef = false;
		if( def != null && def.booleanValue() )
		{
			mustBeDef = true;
		}
		
		boolean mustBeInst = false;
		if( inst != null && inst.booleanValue() )
		{
			mustBeInst = true;
		}
		
		// Requiring both a definition and an instance could match nothing, so the request is
		// rejected before any state is set.
		if( mustBeDef && mustBeInst )
		{
			String err = EngineMsg.getMessage("error_generalQuery_txt");
			log.error(err);
			throw new GeneralQueryParameterException( err );
		}
		
		if( mustBeDef )
		{
			processType = DEFINITIONS_ONLY;
		}
		else if( mustBeInst )
		{
			processType = INSTANCES_ONLY;
		}
		
		// processType must already be decided here, because a definitions-only query resolves the
		// label path against definitions.
		processesToGet = getIdSetFromParameters( request, "processId", "processLabelPath", HibProcess.class, processType == DEFINITIONS_ONLY );
		
		appPackageFilter = (String)request.getParameter( "inAppPackage", String.class );
		
		aceProfile = (ACE) request.getParameter( "ace", ACE.class );
		
		// A missing expandUser parameter is reset to false explicitly.
		Boolean expand = (Boolean)request.getParameter( "expandUser", Boolean.class );
		if( expand != null )
		{
			expandUser = expand.booleanValue();
		}
		else
		{
			expandUser = false;
		}
		
		// Any supplied Integer, 0 included, turns the state condition on.
		Integer stateEqualsObj = (Integer)request.getParameter( "stateEquals", Integer.class );
		if( stateEqualsObj != null )
		{
			useStateEquals = true;
			stateEquals = stateEqualsObj.intValue();
		}
		
		hasStatusId = (String)request.getParameter( "hasStatusId", String.class );
		hasStatusLabel = (String)request.getParameter( "hasStatusLabel", String.class );
		if( hasStatusId != null && hasStatusLabel != null )
		{
			throw new GeneralQueryParameterException( "Can't query for process with current-status specified by ID and label simultaneously." );
		}
		
		hasAssociatedOperandId = (String)request.getParameter( "hasAssociatedOperandId", String.class );
		hasAssociatedOperandLabel = (String)request.getParameter( "hasAssociatedOperandLabel", String.class );
		hasAssociatedOperandValue = (String)request.getParameter( "hasAssociatedOperandValue", String.class);
		if( hasAssociatedOperandId != null && hasAssociatedOperandLabel != null )
		{
			throw new GeneralQueryParameterException( "Can't query for process with associated operand specified by ID and label simultaneously." );
		}
		
		hasAssociatedStatusId = (String)request.getParameter( "hasAssociatedStatusId", String.class );
		hasAssociatedStatusLabel = (String)request.getParameter( "hasAssociatedStatusLabel", String.class );
		if( hasAssociatedStatusId != null && hasAssociatedStatusLabel != null )
		{
			throw new GeneralQueryParameterException( "Can't query for process with associated status specified by ID and label simultaneously." );
		}
		
		hasAssociatedPolicyId = (String)request.getParameter( "hasAssociatedPolicyId", String.class );
		hasAssociatedPolicyLabel = (String)request.getParameter( "hasAssociatedPolicyLabel", String.class );
		if( hasAssociatedPolicyId != null && hasAssociatedPolicyLabel != null )
		{
			throw new GeneralQueryParameterException( "Can't query for process with associated policy specified by ID and label simultaneously." );
		}
		
		hasAssociatedSubprocessId = (String)request.getParameter( "hasAssociatedSubprocessId", String.class );
		hasAssociatedSubprocessLabel = (String)request.getParameter( "hasAssociatedSubprocessLabel", String.class );
		if( hasAssociatedSubprocessId != null && hasAssociatedSubprocessLabel != null )
		{
			throw new GeneralQueryParameterException( "Can't query for process with associated subprocess specified by ID and label simultaneously." );
		}
		
		hasParentId = (String)request.getParameter( "hasParentId", String.class );
		hasParentLabel = (String)request.getParameter( "hasParentLabel", String.class );
		if( hasParentId != null && hasParentLabel != null )
		{
			throw new GeneralQueryParameterException( "Can't query for process with parent specified by ID and label simultaneously." );
		}
		
		hasDefinitionId = (String)request.getParameter( "hasDefinitionId", String.class );
		hasDefinitionLabel = (String)request.getParameter( "hasDefinitionLabel", String.class );
		if( hasDefinitionLabel != null && hasDefinitionId != null )
		{
			throw new GeneralQueryParameterException( "Can't query for process with definition specified by ID and label simultaneously." );
		}
		
		Boolean beRoot = (Boolean)request.getParameter( "mustBeRoot", Boolean.class );
		if( beRoot != null )
		{
			mustBeRoot = beRoot.booleanValue();
		}
		
		Boolean thinProcs = (Boolean)request.getParameter( "getThinProcesses", Boolean.class );
		if( thinProcs != null )
		{
			getThinProcesses = thinProcs.booleanValue();
		}
		
		Boolean workListParm = (Boolean)request.getParameter( "workList", Boolean.class );
		if( workListParm != null )
		{
			workList = workListParm.booleanValue();
		}
		
		Boolean includeCountParm = (Boolean)request.getParameter( "includeCount" , Boolean.class );
		if( includeCountParm != null )
		{
			includeCount = includeCountParm.booleanValue();
		}
		
		Integer depthObj = (Integer)request.getParameter( "depth", Integer.class );
		if( depthObj != null )
		{
			maxDepth = depthObj.intValue();
		}
		
		Integer maxItemsObj = (Integer)request.getParameter( "maxItems", Integer.class );
		if( maxItemsObj != null )
		{
			maxItems = maxItemsObj.intValue();
		}
		
		Integer firstItemObj = (Integer)request.getParameter( "firstItem", Integer.class );
		if( firstItemObj != null )
		{
			firstItem = firstItemObj.intValue();
		}
		
		Boolean includeOperandsObj = (Boolean)request.getParameter( "includeOperands", Boolean.class );
		if( includeOperandsObj != null )
		{
			includeOperands = includeOperandsObj.booleanValue();
		}
		
		Boolean includeStatusesObj = (Boolean)request.getParameter( "includeStatuses", Boolean.class );
		if( includeStatusesObj != null )
		{
			includeStatuses = includeStatusesObj.booleanValue();
		}
		
		Boolean includePoliciesObj = (Boolean)request.getParameter( "includePolicies", Boolean.class );
		if( includePoliciesObj != null )
		{
			includePolicies = includePoliciesObj.booleanValue();
		}
		
		Boolean includeParentObj = (Boolean)request.getParameter( "includeParent", Boolean.class );
		if( includeParentObj != null )
		{
			includeParent = includeParentObj.booleanValue();
		}
		
		sortOrder = (String)request.getParameter( "sortOrder", String.class );
		
		Integer sortDirObj = (Integer)request.getParameter( "sortDirection", Integer.class );
		if( sortDirObj != null )
		{
			sortDir = sortDirObj.intValue();
		}
	}
	
	/**
	 * A plain ID takes precedence, and the label path is read only when it is absent. Either one
	 * sets instanceDiscriminated. With neither, an empty set is returned and the flag is left
	 * unchanged. A label path that resolves to nothing returns null. Mapping failures are rethrown
	 * as QueryException with the cause kept.
	 */
	private Set getIdSetFromParameters( ServiceRequestObj request, String idParmName, String lpParmName, Class type, boolean mustBeDef )
	throws QueryException, HibernateException
	{
		Set idSet = new HashSet();
		String id = (String)request.getParameter( idParmName, String.class );
		if( id == null )
		{
			LabelPath labelPath = (LabelPath)request.getParameter( lpParmName, LabelPath.class );
			if( labelPath != null )
			{
				log.debug( "Trying to resolve labelpath " + labelPath + " to ID's." );
				instanceDiscriminated = true;
				
				PersistenceMapper pm = new PersistenceMapper( session );
				
				Set s = null;
				try
				{
					s = pm.getIdSet( labelPath, type, mustBeDef );
				}
				catch( IdentifierMappingException e )
				{
					throw new QueryException( "Unable to map labelpath: " + e.getMessage(), e );
				}
				
				// Returning null here is what sends buildHQLQuery to its branch that binds a null
				// ID.
				if( s == null || s.isEmpty() )
				{
					return null;
				}
				
				Iterator iterator = s.iterator();
				while ( iterator.hasNext() )
				{
					String idObject = (String)iterator.next();
					
					if( idObject != null )
					{
						idSet.add( idObject );
					}
				}
			}
		}
		else
		{
			log.debug( "request is for single specific id " + id );
			instanceDiscriminated = true;
			idSet.add( id );
		}
		return idSet;
	}
	
	/**
	 * Top-level entry point: depth 0 is the only level that may add the parent.
	 */
	private Set conditionalExplodeProcess( HibProcess p )
	{
		return conditionalExplodeProcess( p, 0 );
	}
	
	/**
	 * Collects the process with its requested statuses, operands and policies at every level, then
	 * recurses into subprocesses while the depth allows. For example, maxDepth 1 gives the
	 * process, its direct subprocesses and the related objects of both, but no grandchildren.
	 */
	private Set conditionalExplodeProcess( HibProcess p, int currentDepth )
	{
		Set s = new HashSet();
		
		// Add process itself
		s.add( p );
		
		// parent
		if( includeParent && currentDepth == 0 && p.getParent() != null )
		{
			// Only top-level processes add their parent, so subprocesses reached by recursion
			// don't add it again.
			s.add( p.getParent() );
		}
		
		// statuses
		if( includeStatuses )
		{
			s.addAll( p.getStatuses() );
		}
		
		// operands
		if( includeOperands )
		{
			// The operands' access levels are set against the owning process's application package
			// and the requesting user.
			Set operands = p.getOperands();
			String appPackageName = p.getAppPackage();
			
			Iterator iter = operands.iterator();
			while( iter.hasNext() )
			{
				HibOperand operand = (HibOperand)iter.next();
				
				// Set the AccessLevel on each operand for the requesting user.
				BPMSecurityHelper.setOperandAccessLevel( operand, userID, appPackageName );
				
				s.add( operand );
			}
		}
		
		// policies
		if( includePolicies )
		{
			s.addAll( p.getPolicies() );
		}
		
		// Recursive explode-subprocesses
		if( maxDepth == -1 || currentDepth < maxDepth )
		{
			// The depth test runs before each descent. With maxDepth 2, depth 0 descends to 1 and
			// depth 1 descends to 2, where descent stops; -1 never stops.
			Set subs = p.getSubprocesses();
			Iterator iter = subs.iterator();
			while( iter.hasNext() )
			{
				HibProcess cur = (HibProcess)iter.next();
				s.addAll( conditionalExplodeProcess( cur, currentDepth + 1 ) );
			}
		}
		
		return s;
	}
}
