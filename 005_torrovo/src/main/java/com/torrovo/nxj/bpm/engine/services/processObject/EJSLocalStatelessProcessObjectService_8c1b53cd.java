/*
 * Exposes ProcessObjectService to local callers by routing each of its fifteen methods through the
 * container to a ProcessObjectServiceBean. Every method follows one sequence: take an
 * EJSDeployedSupport from the container, call preInvoke with the method's own index (0 through 14,
 * in declaration order) to obtain the bean, and forward the arguments unchanged. It then calls
 * postInvoke with that same index and returns the support object with putEJSDeployedSupport.
 * Exceptions a method declares are marked with setCheckedException and rethrown; RemoteException
 * and every other Throwable go to setUncheckedLocalException. The only shared field used is the
 * inherited container.
 */
package com.torrovo.nxj.bpm.engine.services.processObject;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSLocalWrapper;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ACL;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibConditionalChange;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcessACE;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;

import java.util.Set;

import net.sf.hibernate.Session;

public class EJSLocalStatelessProcessObjectService_8c1b53cd extends EJSLocalWrapper implements com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService {
    public EJSLocalStatelessProcessObjectService_8c1b53cd() {
    }

    /**
     * @see com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService#delete(Session, String)
     */
    public boolean delete(net.sf.hibernate.Session session, java.lang.String id)
            throws com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException {
        // delete forwards the session and id under index 0. The support object is acquired before
        // the try so the finally chain can hand it back whatever happens, including a failure
        // inside preInvoke.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        // A primitive needs a starting value; false is kept unless the bean's delete returns,
        // since the variable is assigned only inside the try.
        boolean _EJS_result = false;
        try {

            _EJS_result = ((ProcessObjectServiceBean) container.preInvoke(this, 0, s)).delete(session, id);
        } catch (com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException ex) {
            // ProcessObjectServiceException is the only checked type delete declares, so it alone
            // is flagged as checked and rethrown.
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            // RemoteException and any other Throwable, runtime exceptions from the bean included,
            // are recorded as unchecked local exceptions instead of being rethrown here.
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // Runs on every path so that each preInvoke has a matching postInvoke, with the
                // same index 0 and support object.
                container.postInvoke(this, 0, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                // The nested finally returns the support object to the container even when
                // postInvoke throws.
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }

    /**
     * @see com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService#get(Session, String, Class)
     */
    public HibMediationObject get(net.sf.hibernate.Session session, java.lang.String id, java.lang.Class type)
            throws com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException {
        // get passes the session, id and Class through under index 1 and returns whatever
        // HibMediationObject the bean produces.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        // null until the bean's get returns, because it is assigned only inside the try.
        com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibMediationObject _EJS_result = null;
        try {

            _EJS_result = ((ProcessObjectServiceBean) container.preInvoke(this, 1, s)).get(session, id, type);
        } catch (com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException ex) {
            // The declared ProcessObjectServiceException is recorded as checked and reaches the
            // caller unchanged.
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // Index 1 must match the preInvoke above so the container closes the same call it
                // opened.
                container.postInvoke(this, 1, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }

    /**
     * @see com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService#handleRequest(ServiceRequestObj)
     */
    public ServiceResponseObj handleRequest(com.torrovo.nxj.bpm.engine.services.ServiceRequestObj serviceRequestObj) {
        // handleRequest goes through under index 2. It declares no checked exception, so unlike
        // its neighbours it has no setCheckedException branch.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        com.torrovo.nxj.bpm.engine.services.ServiceResponseObj _EJS_result = null;
        try {

            _EJS_result = ((ProcessObjectServiceBean) container.preInvoke(this, 2, s)).handleRequest(serviceRequestObj);
        } catch (java.rmi.RemoteException ex) {
            // Every failure, including RemoteException, takes the unchecked path here, since no
            // exception type is rethrown as is.
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // Paired with preInvoke index 2 and reached on both success and failure.
                container.postInvoke(this, 2, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }

    /**
     * @see com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService#idToLabelPath(Session, String)
     */
    public String idToLabelPath(net.sf.hibernate.Session session, java.lang.String id)
            throws com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException {
        // idToLabelPath passes the session and id under index 3 and returns the bean's String.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        java.lang.String _EJS_result = null;
        try {

            _EJS_result = ((ProcessObjectServiceBean) container.preInvoke(this, 3, s)).idToLabelPath(session, id);
        } catch (com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException ex) {
            // ProcessObjectServiceException is flagged as checked and rethrown; any other
            // Throwable is recorded as unchecked.
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // Uses index 3, the same as preInvoke, before the support object is handed back in
                // the inner finally.
                container.postInvoke(this, 3, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }

    /**
     * @see com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService#create(Session, Set, boolean)
     */
    public Set create(net.sf.hibernate.Session session, Set labelPathSet, boolean isLabelPath)
            throws com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException {
        // This create is a business method of the service bean, separate from the home's create;
        // it goes through under index 4 with the set and isLabelPath flag passed on unchanged.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        Set _EJS_result = null;
        try {

            _EJS_result = ((ProcessObjectServiceBean) container.preInvoke(this, 4, s)).create(session, labelPathSet, isLabelPath);
        } catch (com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException ex) {
            // Only the declared ProcessObjectServiceException is rethrown directly.
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // Closes the index 4 call; the support object is returned even if this throws.
                container.postInvoke(this, 4, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }

    /**
     * @see com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService#getOperandsByLabelAndValue(Session, String, String)
     */
    public Set getOperandsByLabelAndValue(net.sf.hibernate.Session session, java.lang.String label, java.lang.String value)
            throws com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException {
        // getOperandsByLabelAndValue passes label and value on in the order received under index
        // 5; the returned Set is whatever the bean built.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        Set _EJS_result = null;
        try {

            _EJS_result = ((ProcessObjectServiceBean) container.preInvoke(this, 5, s)).getOperandsByLabelAndValue(session, label, value);
        } catch (com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException ex) {
            // The declared ProcessObjectServiceException is marked checked and rethrown; other
            // failures go unchecked.
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // Index 5 again, matching the preInvoke of this call.
                container.postInvoke(this, 5, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }

    /**
     * @see com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService#getPotentialConditionalChanges(Session, HibConditionalChange)
     */
    public Set getPotentialConditionalChanges(net.sf.hibernate.Session session, HibConditionalChange conditionalChange)
            throws com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException {
        // getPotentialConditionalChanges forwards the HibConditionalChange under index 6 and
        // returns the bean's Set.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        Set _EJS_result = null;
        try {

            _EJS_result = ((ProcessObjectServiceBean) container.preInvoke(this, 6, s)).getPotentialConditionalChanges(session,
                                                                                                                      conditionalChange);
        } catch (com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException ex) {
            // The one declared checked type is recorded and rethrown, ahead of the RemoteException
            // and Throwable clauses.
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // postInvoke with index 6 runs on every path before the support object is
                // returned.
                container.postInvoke(this, 6, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }

    /**
     * @see com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService#getSubtree(String)
     */
    public Set getSubtree(java.lang.String labelPath)
            throws com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException {
        // This getSubtree overload takes no session and uses index 7; the session overload below
        // uses 8, so the container can tell the two apart.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        Set _EJS_result = null;
        try {

            _EJS_result = ((ProcessObjectServiceBean) container.preInvoke(this, 7, s)).getSubtree(labelPath);
        } catch (com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException ex) {
            // The declared ProcessObjectServiceException is rethrown after being flagged as
            // checked.
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // Index 7 here must stay matched with the preInvoke of the no-session overload.
                container.postInvoke(this, 7, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }

    /**
     * @see com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService#getSubtree(Session, String)
     */
    public Set getSubtree(net.sf.hibernate.Session session, java.lang.String labelPath)
            throws com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException {
        // The session overload of getSubtree goes through under index 8, passing session and
        // labelPath on.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        Set _EJS_result = null;
        try {

            _EJS_result = ((ProcessObjectServiceBean) container.preInvoke(this, 8, s)).getSubtree(session, labelPath);
        } catch (com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException ex) {
            // Flagged as checked and rethrown; RemoteException and other Throwables are recorded
            // as unchecked.
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // Closes the index 8 call opened by preInvoke above.
                container.postInvoke(this, 8, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }

    /**
     * @see com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService#labelPathToIdSet(Session, LabelPath, Class, boolean)
     */
    public Set labelPathToIdSet(net.sf.hibernate.Session session, com.torrovo.nxj.bpm.engine.LabelPath lp, java.lang.Class type,
                                boolean inclDescendents)
            throws com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException,
            com.torrovo.nxj.bpm.engine.IdentifierMappingException {
        // labelPathToIdSet forwards the session, LabelPath, Class and inclDescendents flag under
        // index 9. It is the only method here that declares two checked exceptions.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        Set _EJS_result = null;
        try {

            _EJS_result = ((ProcessObjectServiceBean) container.preInvoke(this, 9, s)).labelPathToIdSet(session, lp, type,
                                                                                                        inclDescendents);
        } catch (com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException ex) {
            // ProcessObjectServiceException is marked as checked and rethrown.
            s.setCheckedException(ex);
            throw ex;
        } catch (com.torrovo.nxj.bpm.engine.IdentifierMappingException ex) {
            // IdentifierMappingException gets the same treatment; both checked types are listed
            // before the Throwable clause, so neither reaches the unchecked path.
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // Paired with preInvoke index 9 on every path.
                container.postInvoke(this, 9, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }

    /**
     * @see com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService#queryPoliciesInScope(Session, String)
     */
    public Set queryPoliciesInScope(net.sf.hibernate.Session session, java.lang.String processPath)
            throws com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException {
        // queryPoliciesInScope passes the session and processPath under index 10.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        Set _EJS_result = null;
        try {

            _EJS_result = ((ProcessObjectServiceBean) container.preInvoke(this, 10, s)).queryPoliciesInScope(session, processPath);
        } catch (com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException ex) {
            // The declared ProcessObjectServiceException is flagged as checked and rethrown
            // unchanged.
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // Index 10 matches the preInvoke of this call.
                container.postInvoke(this, 10, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }

    /**
     * @see com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService#queryProcessTree(Session, String, int, boolean, boolean, boolean, boolean)
     */
    public Set queryProcessTree(net.sf.hibernate.Session session, java.lang.String rootPath, int depth, boolean includeRoles,
                                boolean includeFormats, boolean includeAttributes, boolean fetchEmptyChildSets)
            throws com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException {
        // queryProcessTree forwards all seven arguments in the same order under index 11. For
        // example, depth 2 with includeRoles true reaches the bean as 2 and true.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        Set _EJS_result = null;
        try {

            _EJS_result = ((ProcessObjectServiceBean) container.preInvoke(this, 11, s)).queryProcessTree(session, rootPath, depth,
                                                                                                          includeRoles, includeFormats,
                                                                                                          includeAttributes,
                                                                                                          fetchEmptyChildSets);
        } catch (com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException ex) {
            // Only the declared ProcessObjectServiceException is rethrown directly; everything
            // else is recorded as unchecked.
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // Closes the index 11 call before the support object is returned.
                container.postInvoke(this, 11, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }

    /**
     * @see com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService#queryProcesses(Session, boolean, Integer, Boolean, HibProcessACE, boolean)
     */
    public Set queryProcesses(net.sf.hibernate.Session session, boolean expandSubtrees, java.lang.Integer status,
                              java.lang.Boolean executeable, HibProcessACE processAce, boolean includeUnlabeled)
            throws com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException {
        // queryProcesses passes its arguments through unchanged under index 12, including the
        // boxed status and executeable, so a null there reaches the bean as null.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        Set _EJS_result = null;
        try {

            _EJS_result = ((ProcessObjectServiceBean) container.preInvoke(this, 12, s)).queryProcesses(session, expandSubtrees,
                                                                                                        status, executeable, processAce,
                                                                                                        includeUnlabeled);
        } catch (com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException ex) {
            // The declared checked exception is flagged and rethrown to the caller.
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // Index 12 must match the preInvoke above.
                container.postInvoke(this, 12, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }

    /**
     * @see com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService#setOrCreate(Session, Set, boolean, String)
     */
    public Set setOrCreate(net.sf.hibernate.Session session, java.util.Set identifiers, boolean isLabelPath, java.lang.String type)
            throws com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException {
        // setOrCreate forwards the identifier set, isLabelPath flag and type string under index
        // 13.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        Set _EJS_result = null;
        try {

            _EJS_result = ((ProcessObjectServiceBean) container.preInvoke(this, 13, s)).setOrCreate(session, identifiers, isLabelPath,
                                                                                                    type);
        } catch (com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException ex) {
            // ProcessObjectServiceException is marked checked and rethrown; other failures go
            // unchecked.
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // postInvoke with index 13 runs whether or not the bean call succeeded.
                container.postInvoke(this, 13, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }

    /**
     * @see com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService#setACL(Session, String, Class, ACL, String)
     */
    public void setACL(net.sf.hibernate.Session session, java.lang.String mediationObjectClassName, java.lang.Class aceClass,
                       com.torrovo.nxj.bpm.engine.processMediation.ACL acl,
                       java.lang.String processPath)
            throws com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException {
        // setACL is void, so it keeps no result variable. It uses index 14, the last in the
        // sequence, and forwards the class name, ACE Class, ACL and processPath.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        try {
            ((ProcessObjectServiceBean) container.preInvoke(this, 14, s)).setACL(session, mediationObjectClassName, aceClass, acl,
                                                                                 processPath);
        } catch (com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException ex) {
            // The declared ProcessObjectServiceException is flagged as checked and rethrown
            // unchanged.
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // Paired with preInvoke index 14; the nested finally then gives the support object
                // back to the container.
                container.postInvoke(this, 14, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
    }

}
