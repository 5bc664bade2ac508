package com.torrovo.nxj.bpm.engine.services.processObject;

import com.torrovo.nxj.bpm.engine.IdentifierMappingException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ACL;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibConditionalChange;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcessACE;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;

import java.util.Set;

import javax.ejb.EJBLocalObject;

import net.sf.hibernate.Session;

/**
 * Local interface of the service that stores and queries process mediation objects.
 */
public interface ProcessObjectService extends EJBLocalObject {
    /**
     * handleRequest(): handles a ServiceRequestObject.
     */
    ServiceResponseObj handleRequest(ServiceRequestObj request);

    /**
     * @return set of HibMediationObjects: 1 object for each MediationObject
     * which was successfully saved to the database.
     * @params permissionCheck: if true, then check permissions for ALL objects in the
     * set, and create iff the caller has permission to create ALL of the objects.
     */
    Set create(Session s, Set objects, boolean permissionCheck) throws ProcessObjectServiceException;

    /**
     * @return set of HibMediationObjects: 1 object for each MediationObject
     * which was successfully saved to the database.
     * @params create: if true, then attempt to save objects which don't already
     * exist.
     * @params owner: principal to set as owner for any objects we create.
     */
    Set setOrCreate(Session s, Set objects, boolean create, String owner) throws ProcessObjectServiceException;

    /**
     * @return the object, or null if the object was not retrievable.
     */
    HibMediationObject get(Session s, String id, Class resultClass) throws ProcessObjectServiceException;

    /**
     * @return the set of ProcessMediationObjects which are in the
     * subtree of the given ID. 
     */
    Set getSubtree(String id) throws ProcessObjectServiceException;

    /**
     * @return the set of ProcessMediationObjects which are in the
     * subtree of the given ID. 
     */
    Set getSubtree(Session s, String id) throws ProcessObjectServiceException;

    /**
     * Set the ACL for a given object.
     * @param subject: subject doing the query
     */
    void setACL(Session s, String id, Class resultClass, ACL acl, String subject) throws ProcessObjectServiceException;

    /**
     * Deletes the object with the given id.
     * @return true if object(s) were deleted, false if no object deleted.
     */
    boolean delete(Session s, String id) throws ProcessObjectServiceException;

    /**
     * Return the set of all operands having a label and value.
     */
    Set getOperandsByLabelAndValue(Session s, String label, String value) throws ProcessObjectServiceException;

    /**
     * Return the set of all policies referred-to by the queryProcess
     */
    Set queryPoliciesInScope(Session s, String queryProcess) throws ProcessObjectServiceException;

    /**
     * Queries processes.
     * If "hidden" is null, then do not filter based on hidden status. If "hidden" is
     * true, then get only processes where "hidden" is true and vice versa.
     * If "checkPermissions" is false, don't do permission checking.
     */
    Set queryProcesses(Session s, boolean rootProcessesOnly, Integer depth, Boolean hidden, HibProcessACE acl, boolean checkPermissions) throws ProcessObjectServiceException;

    /**
     * Queries the subtree below the process "id". Also resolves references to
     * Policies, Operands, Statuses, and Subprocesses, and stores them all in a single
     * set.
     * If checkPermissions is true, then enforce permission checks for all
     * retrieved objects.
     */
    Set queryProcessTree(Session s, String id, int subTreeDepth, boolean operands, boolean statuses, boolean policies, boolean checkPermissions) throws ProcessObjectServiceException;

    /**
     * Returns the set of IDs corresponding to ProcessMediation objects named by a label path.
     * @param defaultType: default type to allocate to a label component if its
     * fully-qualified Class name cannot be parsed from the associated labelPath.
     * @param create: attempt to create the objects if they do not exist.
     */
    Set labelPathToIdSet(Session s, LabelPath labelPath, Class defaultType, boolean create) throws ProcessObjectServiceException, IdentifierMappingException;

    /**
     * Returns the label path corresponding to a given object ID.
     * @return String containing the label path, if it could be formed.
     */
    String idToLabelPath(Session s, String id) throws ProcessObjectServiceException;

    /**
     * Returns those processes which might satisfy the condition constraint.
     */
    Set getPotentialConditionalChanges(Session session, HibConditionalChange condition) throws ProcessObjectServiceException;
}
