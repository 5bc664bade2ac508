/*
 * Forwards process object service calls either to one bean that is created in-process and shared
 * by all wrappers, or to an EJB instance made from a home that is found through JNDI. The
 * constructor picks the path from deployType and sets the matching reference. Each forwarding
 * method then makes the same deployType test and passes its arguments through unchanged, so a
 * wrapper must be fully built before any call. The static bean and the static home are shared by
 * all instances, while each wrapper holds its own EJB reference. The file also decides whether a
 * request is serialized by the identifier of its root process.
 */
package com.torrovo.nxj.bpm.engine.services.processObject;

import com.torrovo.nxj.bpm.engine.IdentifierMappingException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.event.distribution.DistributionException;
import com.torrovo.nxj.bpm.engine.processMediation.ACL;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibConditionalChange;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcessACE;
import com.torrovo.nxj.bpm.engine.services.ServiceLookupException;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.ServiceWrapper;

import java.util.Set;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import net.sf.hibernate.Session;

/**
 *  <code>ProcessObjectServiceWrapper</code>
 *
 * This is the interface to the {@link ProcessObjectServiceBean}.  Parts of
 * the engine that want to invoke process object service methods instantiate
 * this wrapper, and it determines whether or not
 * the actual service bean is local or remote and performs appropriate
 * life-cycle management.
 */
public class ProcessObjectServiceWrapper extends ServiceWrapper
{
    // Deployment type; 2 means the bean is used directly in-process
    // instead of through EJB lookup.
    private int  deployType = getDeployType();

    // Static, so that only one directly instantiated bean is shared
    // by all wrappers in the in-process deployment.
    private static ProcessObjectServiceBean  nonEjbService;

    /**
     * Cached after the first successful lookup and reused by later wrappers, so only the first
     * construction in the EJB deployment does the JNDI lookup.
     */
    private static ProcessObjectServiceHome  ejbHome;
    /**
     * Each wrapper's own instance from ejbHome.create(); it stays null when deployType is 2.
     */
    private        ProcessObjectService      ejbService;

    /**
     * Constructor; prepares this object to invoke calls to
     * our service bean.
     *
     * @exception ServiceLookupException thrown if we can't look up the service
     */
    public ProcessObjectServiceWrapper() throws ServiceLookupException
    {
        // The forwarding methods repeat this test on the same field, so deployType must keep the
        // value it had here.
        if (deployType == 2) {
            // Instantiate our bean directly, including calling ejbCreate()
            synchronized (ProcessObjectServiceWrapper.class)
            {
                // The check runs inside the class lock, so concurrent constructors build and
                // initialize only one shared bean.
                if (nonEjbService==null)
                {
                    ProcessObjectServiceBean bean = new ProcessObjectServiceBean();
                    bean.ejbCreate();
                    // Published only after ejbCreate() returns, so if ejbCreate() throws, the
                    // field stays null and the next constructor tries again.
                    nonEjbService = bean;
                }
            }
        }
        else {
            // Look up the EJB through JNDI and make sure we've got
            // all the interfaces we need.
            if (ejbHome==null)
            {
                try {
                    InitialContext ic = new InitialContext();
                    // Resolved relative to the component's environment naming context.
                    Object o = ic.lookup("java:comp/env/ProcessObjectService");
                    // narrow() is used rather than a plain cast because the looked-up object may
                    // be an RMI-IIOP stub.
                    ejbHome = (ProcessObjectServiceHome)PortableRemoteObject.narrow(
                        o,
                        ProcessObjectServiceHome.class
                    );
                }
                catch (NamingException n)
                {
                    // Only the string form of the NamingException goes into the new exception; the
                    // full cause is recorded only in the log.
                    getLog().error("Error looking up Service", n);
                    throw new ServiceLookupException("Error looking up Service: " + n);
                }
            }

            // Instantiate an instance of the EJB's ProcessObjectService
            try {
                // Each wrapper creates a fresh EJB instance, even though the home is shared.
                ejbService = ejbHome.create();
            }
            catch (CreateException c)
            {
                // Creation failures are reported as the same ServiceLookupException as lookup
                // failures, so callers handle both cases in one place.
                getLog().error("Error looking up Service", c);
                throw new ServiceLookupException("Error looking up Service: " + c);
            }
        }
    }

    /**
     * The same as ProcessObjectService.handleRequest()
     *
     * @param request the request to handle
     * @return ServiceResponseObj
     */
    public ServiceResponseObj handleRequest(ServiceRequestObj request)
    {
        // The bean's response is returned exactly as received; this wrapper neither inspects nor
        // alters it.
        ServiceResponseObj  resp = null;

        if (deployType==2)
           resp = nonEjbService.handleRequest(request);
        else
           resp = ejbService.handleRequest(request);
        return resp;
    }

    /**
     * Session, set and flag are passed unchanged, and any ProcessObjectServiceException from the
     * bean reaches the caller as is.
     */
    public Set create(
            Session     session,
            Set         poSet,
            boolean     trustidsB)
            throws ProcessObjectServiceException
    {
        Set result;
        if (deployType==2)
            result = nonEjbService.create(session,poSet,trustidsB);
        else
            result = ejbService.create(session,poSet,trustidsB);
        return result;
    }

    /**
     * The extra user id is passed through unchanged and is not examined here.
     */
    public Set setOrCreate(
            Session     session,
            Set         poSet,
            boolean     trustidsB,
            String      potentialConditionalUserId)
            throws ProcessObjectServiceException
    {
        Set result;
        if (deployType==2)
            result = nonEjbService.setOrCreate(session,poSet,trustidsB,potentialConditionalUserId);
        else
            result = ejbService.setOrCreate(session,poSet,trustidsB,potentialConditionalUserId);
        return result;
    }

    /**
     * likelyClass is handed to the bean as given; no type check happens in the wrapper.
     */
    public HibMediationObject get(
            Session     session,
            String      idS,
            Class       likelyClass)
            throws ProcessObjectServiceException
    {
        HibMediationObject resp;
        if (deployType==2)
            resp = nonEjbService.get(session,idS,likelyClass);
        else
            resp = ejbService.get(session,idS,likelyClass);
        return resp;
    }

    /**
     * An overload with no Session argument; it forwards only the id to the bean's matching
     * overload.
     */
    public Set getSubtree(
            String		idS)
            throws ProcessObjectServiceException
    {
        Set resp;
        if (deployType==2)
            resp = nonEjbService.getSubtree(idS);
        else
            resp = ejbService.getSubtree(idS);
        return resp;
    }

    public Set getSubtree(
            Session     session,
            String		idS)
            throws ProcessObjectServiceException
    {
        Set resp;
        if (deployType==2)
            resp = nonEjbService.getSubtree(session,idS);
        else
            resp = ejbService.getSubtree(session,idS);
        return resp;
    }

    /**
     * Returns nothing, so success is signalled only by the absence of a
     * ProcessObjectServiceException.
     */
    public void setACL(
            Session     session,
            String      idS,
            Class       processObjectClass,
            ACL   		acl,
            String      userId)
            throws ProcessObjectServiceException
    {
        if (deployType==2)
            nonEjbService.setACL(session,idS,processObjectClass,acl,userId);
        else
            ejbService.setACL(session,idS,processObjectClass,acl,userId);
    }
    
    /**
     * The boolean from the bean is passed back unchanged.
     */
    public boolean delete(
    		Session		session,
    		String		idS)
    		throws ProcessObjectServiceException
    {
    	boolean resp;
    	if (deployType==2)
    		resp = nonEjbService.delete(session,idS);
    	else
    		resp = ejbService.delete(session,idS);
    	return resp;
    }

    public Set getOperandsByLabelAndValue(
            Session 	session,
            String 		label,
            String 		value)
            throws ProcessObjectServiceException
    {
        Set resp;
        if (deployType==2)
            resp = nonEjbService.getOperandsByLabelAndValue(session,label,value);
        else
            resp = ejbService.getOperandsByLabelAndValue(session,label,value);
        return resp;
    }

    public Set queryPoliciesInScope(
            Session 	session,
            String 		scopeIds)
            throws ProcessObjectServiceException
    {
        Set resp;
        if (deployType==2)
            resp = nonEjbService.queryPoliciesInScope(session,scopeIds);
        else
            resp = ejbService.queryPoliciesInScope(session,scopeIds);
        return resp;
    }

    /**
     * All six arguments keep their order, and the nullable Integer and Boolean objects reach the
     * bean as given.
     */
    public Set queryProcesses(
            Session 	session,
            boolean    	lightwightB,
            Integer 	stateLongObj,
            Boolean 	defTrueInstFalseObj,
            HibProcessACE userAce,
            boolean		granularPolicyRead)
            throws ProcessObjectServiceException
    {
        Set resp;
        if (deployType==2)
            resp = nonEjbService.queryProcesses(
                    session,
                    lightwightB,
                    stateLongObj,
                    defTrueInstFalseObj,
                    userAce,
                    granularPolicyRead);
        else
            resp = ejbService.queryProcesses(
                    session,
                    lightwightB,
                    stateLongObj,
                    defTrueInstFalseObj,
                    userAce,
                    granularPolicyRead);
        return resp;
    }

    /**
     * levels and the four include flags are forwarded without any range or consistency check.
     */
    public Set queryProcessTree(
            Session 	session,
            String 		processIds,
            int        	levels,
            boolean    	includeSuperB,
            boolean    	includeOperandsB,
            boolean    	includeStatusesB,
            boolean    	includeParentPoliciesB)
            throws ProcessObjectServiceException
    {
        Set resp;
        if (deployType==2)
            resp = nonEjbService.queryProcessTree(
                    session,
                    processIds,
                    levels,
                    includeSuperB,
                    includeOperandsB,
                    includeStatusesB,
                    includeParentPoliciesB);
        else
            resp = ejbService.queryProcessTree(
                    session,
                    processIds,
                    levels,
                    includeSuperB,
                    includeOperandsB,
                    includeStatusesB,
                    includeParentPoliciesB);
        return resp;
    }

    /**
     * Unlike the other forwarding methods, this one can also pass up an IdentifierMappingException
     * from the bean.
     */
    public Set labelPathToIdSet(
            Session 	session,
            LabelPath	labelPath,
            Class 		clazz,
            boolean		asDefinitionsB)
            throws ProcessObjectServiceException, IdentifierMappingException
    {
        Set resp;
        if (deployType==2)
            resp = nonEjbService.labelPathToIdSet(session,labelPath,clazz,asDefinitionsB);
        else
            resp = ejbService.labelPathToIdSet(session,labelPath,clazz,asDefinitionsB);
        return resp;
    }

    public String idToLabelPath(
            Session 	session,
            String 		idStr)
            throws ProcessObjectServiceException
    {
        String resp;
        if (deployType==2)
            resp = nonEjbService.idToLabelPath(session,idStr);
        else
            resp = ejbService.idToLabelPath(session,idStr);
        return resp;
    }

    /**
     * The conditional change object is handed to the bean within the caller's session.
     */
    public Set getPotentialConditionalChanges(
    		Session session,
    		HibConditionalChange change)
            throws ProcessObjectServiceException
    {
        Set  resp;
        if (deployType==2)
            resp = nonEjbService.getPotentialConditionalChanges(session,change);
        else
            resp = ejbService.getPotentialConditionalChanges(session,change);
        return resp;
    }


    // Distribution hooks: decide whether a request is serialized by the
    // identifier of its root process.

	public String getSerializationValue(ServiceRequestObj request) throws DistributionException {
		// The value used to serialize requests is the request's root process identifier, obtained
		// through the inherited helper.
		return getRootProcessIdentifier(request);
	}

	public boolean shouldSerializeRequest(ServiceRequestObj request) {
		// Starts as false, so a request with a null type is never serialized.
		boolean result = false;

        if (request.getType() != null)
        {
            String type = request.getType();

            // Any type not named below is serialized by default, subject to the identifier check
            // at the end.
            result = true;

            if ( type.equals("process_object_ping") )
            {
                result = false;
            }
            else if ( type.equals("process_object_create") )
            {
                result = false;
            }
            else if ( type.equals("process_object_query") )
            {
                // For queries the decision rests on the "type" parameter: a "process_tree" subtype
                // goes on to the identifier check, and every other subtype ends as false.
                String subtype = (String)request.getParameter(
                        "type",
                        String.class);
                if ( subtype.equals("process_tree") )
                {
                    result = true;
                }
                else
                {
                    result = false;
                }
            }
            else if ( type.equals("process_object_label_path_to_id_set") )
            {
                result = false;
            }

            if ( result )
            {
                // Even a chosen type is serialized only when the request carries a process
                // identifier; for example, an unlisted type starts as true and the final result is
                // simply whether such an identifier is present.
                result = requestContainsProcessIdentifier(request);
            }
        }

		return result;
	}
}
