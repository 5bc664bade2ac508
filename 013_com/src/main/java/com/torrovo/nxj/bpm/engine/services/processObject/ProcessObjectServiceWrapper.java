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
 *  Wrapper class that forwards ProcessObjectService requests to appropriate
 *  entity beans/classes, depending on engine configuration.
 *
 */
public class ProcessObjectServiceWrapper extends ServiceWrapper {

    /**
     * Shared by every wrapper instance in deploy type 2, so all of them forward to one bean that
     * is created and initialised once.
     */
    private static ProcessObjectServiceBean nonEjbService;
    private int deployType;
    private ProcessObjectService ejbService;
    /**
     * The home is looked up once per class and cached; each wrapper still creates its own remote
     * service from it.
     */
    private static ProcessObjectServiceHome ejbHome;

    /**
     * Constructor
     *
     * @throws ServiceLookupException     if the service could not be instantiated.
     */
    public ProcessObjectServiceWrapper() throws ServiceLookupException {
        // Read once here; every forwarding method branches on this stored value, so a later change
        // in configuration does not affect an existing wrapper.
        this.deployType = getDeployType();
        // deploy type 2 uses the service bean directly, without EJB lookup
        if (deployType == 2) {
            // The null check and assignment are synchronized on the class, and the bean is only
            // assigned after it has been initialised, so it is created once.
            synchronized (ProcessObjectServiceWrapper.class) {
                if (nonEjbService == null) {
                    ProcessObjectServiceBean bean = new ProcessObjectServiceBean();
                    // ejbCreate is called by hand because no container manages this bean in deploy
                    // type 2.
                    bean.ejbCreate();
                    nonEjbService = bean;
                }
            }
        } else {
            // If the lookup fails, ejbHome stays null and the next constructor tries the lookup
            // again.
            if (ejbHome == null) {
                try {
                    InitialContext initialContext = new InitialContext();
                    Object ref = initialContext.lookup("java:comp/env/ProcessObjectService");
                    ejbHome = (ProcessObjectServiceHome) PortableRemoteObject.narrow(ref, ProcessObjectServiceHome.class);
                } catch (NamingException e) {
                    getLog().error("Error looking up Service", e);
                    throw new ServiceLookupException("Error looking up Service: " + e);
                }
            }
            try {
                // A new remote service is created for each wrapper; a CreateException is rethrown
                // as a ServiceLookupException, so a caller sees the same failure type as for a
                // failed lookup.
                ejbService = ejbHome.create();
            } catch (CreateException e) {
                getLog().error("Error looking up Service", e);
                throw new ServiceLookupException("Error looking up Service: " + e);
            }
        }

    }

    /**
     * Forwards request to service bean/class.
     *
     * @param request   request to be handled
     * @return          service response
     */
    public ServiceResponseObj handleRequest(ServiceRequestObj request) {
        // Every forwarding method follows the same rule: deploy type 2 goes to the shared local
        // bean, and any other value goes to this wrapper's EJB.
        if (deployType == 2) {
            return nonEjbService.handleRequest(request);
        }
        return ejbService.handleRequest(request);
    }

    /**
     * Forwards request to service bean/class.
     *
     * @param session       Hibernate session
     * @param pmoSet        Set consisting of PersistentMediationObject entities
     *                      to be saved
     * @return              a set consisting of the entities that were saved.
     * @throws ProcessObjectServiceException   if the entities could not be saved
     */
    public Set create(Session session, Set pmoSet, boolean allowCreation) throws ProcessObjectServiceException {
        if (deployType == 2) {
            return nonEjbService.create(session, pmoSet, allowCreation);
        }
        return ejbService.create(session, pmoSet, allowCreation);
    }

    /**
     * Forwards to setOrCreate with the same deploy-type branching as create, and passes mongoName
     * through unchanged.
     */
    public Set setOrCreate(Session session, Set pmoSet, boolean allowCreation, String mongoName) throws ProcessObjectServiceException {
        if (deployType == 2) {
            return nonEjbService.setOrCreate(session, pmoSet, allowCreation, mongoName);
        }
        return ejbService.setOrCreate(session, pmoSet, allowCreation, mongoName);
    }

    /**
     * Forwards request to service bean/class.
     *
     * @param session       Hibernate session
     * @param id            roid of entity to retrieve
     * @param cl            class of requested entity
     * @return              the retrieved entity
     * @throws ProcessObjectServiceException   if the entity could not be retrieved
     */
    public HibMediationObject get(Session session, String id, Class cl) throws ProcessObjectServiceException {
        if (deployType == 2) {
            return nonEjbService.get(session, id, cl);
        }
        return ejbService.get(session, id, cl);
    }

    /**
     * Forwards request to service bean/class.
     *
     * @param topLevelProcessId     id of top-level process
     * @return                      set of retrieved persistent entities
     * @throws ProcessObjectServiceException   if the entities could not be retrieved
     */
    public Set getSubtree(String topLevelProcessId) throws ProcessObjectServiceException {
        if (deployType == 2) {
            return nonEjbService.getSubtree(topLevelProcessId);
        }
        return ejbService.getSubtree(topLevelProcessId);
    }

    /**
     * Forwards request to service bean/class.
     *
     * @param session     Hibernate session
     * @param topLevelProcessId     id of top-level process
     * @return                      set of retrieved persistent entities
     * @throws ProcessObjectServiceException   if the entities could not be retrieved
     */
    public Set getSubtree(Session session, String topLevelProcessId) throws ProcessObjectServiceException {
        if (deployType == 2) {
            return nonEjbService.getSubtree(session, topLevelProcessId);
        }
        return ejbService.getSubtree(session, topLevelProcessId);
    }

    /**
     * Forwards request to service bean/class.
     *
     * @param session       Hibernate session
     * @param id            roid of entity to which ACL should be set
     * @param entityClass   class of entity to which ACL should be set
     * @param newACL        ACL to set to entity
     * @throws ProcessObjectServiceException   if the set assignment fails.
     */
    public void setACL(Session session, String id, Class entityClass, ACL newACL, String userId) throws ProcessObjectServiceException {
        if (deployType == 2) {
            // Unlike the other methods, this one returns nothing, so both branches are written out
            // as an if/else instead of an early return.
            nonEjbService.setACL(session, id, entityClass, newACL, userId);
        } else {
            ejbService.setACL(session, id, entityClass, newACL, userId);
        }
    }

    /**
     * Forwards request to service bean/class.
     *
     * @param session   Hibernate sesssion
     * @param roid      roid to delete
     * @return          true if entity was found
     * @throws ProcessObjectServiceException   if the deletion fails.
     */
    public boolean delete(Session session, String roid) throws ProcessObjectServiceException {
        if (deployType == 2) {
            return nonEjbService.delete(session, roid);
        }
        return ejbService.delete(session, roid);
    }

    /**
     * Forwards request to service bean/class.
     *
     * @param session       Hibernate session
     * @param label         operand label
     * @param value         operand value
     * @return  persistent Operands matching request
     * @throws ProcessObjectServiceException if the Operands could not be retrieved
     */
    public Set getOperandsByLabelAndValue(Session session, String label, String value) throws ProcessObjectServiceException {
        if (deployType == 2) {
            return nonEjbService.getOperandsByLabelAndValue(session, label, value);
        }
        return ejbService.getOperandsByLabelAndValue(session, label, value);
    }

    public Set queryPoliciesInScope(Session session, String topLevelProcessId) throws ProcessObjectServiceException {
        if (deployType == 2) {
            return nonEjbService.queryPoliciesInScope(session, topLevelProcessId);
        }
        return ejbService.queryPoliciesInScope(session, topLevelProcessId);
    }

    public Set queryProcesses(Session session, boolean incIds, Integer status, Boolean isDef, HibProcessACE ace, boolean strictly) throws ProcessObjectServiceException {
        if (deployType == 2) {
            return nonEjbService.queryProcesses(session, incIds, status, isDef, ace, strictly);
        }
        return ejbService.queryProcesses(session, incIds, status, isDef, ace, strictly);
    }

    public Set queryProcessTree(Session session, String rootProcessId, int direction, boolean incProc, boolean incOp, boolean incStat, boolean incPol) throws ProcessObjectServiceException {
        if (deployType == 2) {
            return nonEjbService.queryProcessTree(session, rootProcessId, direction, incProc, incOp, incStat, incPol);
        }
        return ejbService.queryProcessTree(session, rootProcessId, direction, incProc, incOp, incStat, incPol);
    }

    public Set labelPathToIdSet(Session session, LabelPath labelPath, Class targetClass, boolean lookForDefinitions) throws ProcessObjectServiceException, IdentifierMappingException {
        if (deployType == 2) {
            return nonEjbService.labelPathToIdSet(session, labelPath, targetClass, lookForDefinitions);
        }
        return ejbService.labelPathToIdSet(session, labelPath, targetClass, lookForDefinitions);
    }

    public String idToLabelPath(Session session, String bpmObjectId) throws ProcessObjectServiceException {
        if (deployType == 2) {
            return nonEjbService.idToLabelPath(session, bpmObjectId);
        }
        return ejbService.idToLabelPath(session, bpmObjectId);
    }

    public Set getPotentialConditionalChanges(Session session, HibConditionalChange condition) throws ProcessObjectServiceException {
        if (deployType == 2) {
            return nonEjbService.getPotentialConditionalChanges(session, condition);
        }
        return ejbService.getPotentialConditionalChanges(session, condition);
    }

    public String getSerializationValue(ServiceRequestObj request) throws DistributionException {
        // The value is cast to String, so a root process identifier of any other type fails here
        // with a ClassCastException.
        return (String) getRootProcessIdentifier(request);
    }

    public boolean shouldSerializeRequest(ServiceRequestObj request) {
	// A request without a type is never serialized.
	if(request.getType() == null) {
	    return false;
	}
	String requestType = request.getType();
        boolean evaluation = true;
        // Ping and create requests are never serialized. A query is serialized only when its
        // subtype is process_tree, and any other type is serialized by default.
        if (requestType.equals("process_object_ping")) {
            evaluation = false;
        } else if (requestType.equals("process_object_create")) {
            evaluation = false;
        } else if (requestType.equals("process_object_query")) {
            // If a process_object_query request has no "type" parameter, the equals call below
            // throws a NullPointerException.
            String requestSubtype = (String) request.getParameter("type", String.class);
            evaluation = requestSubtype.equals("process_tree");
        }
        // Even when the type allows it, the request is serialized only if it carries a process
        // identifier.
        return (evaluation && requestContainsProcessIdentifier(request));
    }
}
