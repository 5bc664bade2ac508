/*
 * Stores, reads, queries, updates and deletes processes, statuses, operands and policies through
 * Hibernate for service requests. handleRequest picks a handler by request type. Each handler
 * checks its parameters, opens a session and delegates to an overload that takes that session; it
 * then converts the Hibernate objects it gets back into engine objects and returns them in a
 * ServiceResponseObj with a numeric status. ejbCreate sets either the session factory or
 * initFailed once, reqUserID carries the current caller to operand access checks, and static Class
 * fields are filled lazily through loadClass. Failed writes mark the EJB transaction for rollback,
 * and set and ACL changes publish events through MessageSender.
 */
package com.torrovo.nxj.bpm.engine.services.processObject;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.Constants;
import com.torrovo.nxj.bpm.engine.FindHibernate;
import com.torrovo.nxj.bpm.engine.IdentifierMappingException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathFormatException;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.ACL;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.OperandLengthException;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessChangeCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessConditionConjunction;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessConditionDisjunction;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessConditionInversion;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessCount;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessHasStatusCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObjectSet;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessPrecondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStateChange;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStateEqualsCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStatusAddition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStatusRemoval;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.engine.processMediation.TimerSpec;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibBPMEvent;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibConditionalChange;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibOperand;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibOperandACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibPolicy;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibPolicyACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcess;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcessACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibStatus;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibStatusACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibTimerSpec;
import com.torrovo.nxj.bpm.engine.requests.CreateResponse;
import com.torrovo.nxj.bpm.engine.requests.SetObjectsResponse;
import com.torrovo.nxj.bpm.engine.requests.WorklistQueryResponse;
import com.torrovo.nxj.bpm.engine.services.BPMSecurityHelper;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.UnifyServiceBean;
import com.torrovo.nxj.bpm.engine.services.policyExecution.CompositePolicyMessage;
import com.torrovo.nxj.bpm.engine.services.policyExecution.MessageSender;
import com.torrovo.nxj.bpm.engine.services.policyExecution.PolicyEventMessage;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.i18n.Localizer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBContext;
import javax.jms.JMSException;
import javax.naming.NamingException;

import net.sf.hibernate.Criteria;
import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.expression.Conjunction;
import net.sf.hibernate.expression.Disjunction;
import net.sf.hibernate.expression.Expression;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Relies on UnifyServiceBean for loadConfig, getConfig, setEJBRollback and the ejbContext field.
 * The write paths cast ejbContext to EJBContext to call setRollbackOnly.
 */
public class ProcessObjectServiceBean extends UnifyServiceBean {
    /**
     * Stays null while initialization has succeeded. ejbCreate fills it with a localized error
     * when the session factory lookup returns null. From then on handleRequest and ping answer
     * with status 502 carrying this text.
     */
    private String initFailed;

    /**
     * Set from the request at the start of every dispatch in handleRequest and cleared to null
     * afterwards. getOperand passes it to BPMSecurityHelper to compute an operand's access level.
     * Because it lives on the bean instance, it reflects whichever request this instance is
     * serving, and public methods called directly, outside handleRequest, see null.
     */
    private String       reqUserID = null;

    /**
     * Obtained once in ejbCreate from a JNDI name held in configuration. The request handlers open
     * their own Session from it and close that session before returning.
     */
    private SessionFactory hibernate = null;
    private Log log = LogFactory.getLog(ProcessObjectServiceBean.class);

    /**
     * Both statements take the application package name as their only parameter. updateAppPackages
     * picks the delete statement when is_delete is "true" and this insert statement otherwise.
     */
    private static final String insertAppQuery =
        "INSERT INTO bpmAppPackages (appPackageName) VALUES (?)";
    private static final String deleteAppQuery =
        "DELETE FROM bpmAppPackages WHERE appPackageName = ?";

    /**
     * Runs once when the container creates the bean: it loads configuration, then looks up the
     * Hibernate session factory under the JNDI name configured as hibernate.jndi.name. A failed
     * lookup does not throw. It records the message in initFailed, so the bean stays in service
     * and refuses each request with 502.
     */
    public void ejbCreate()
    {
        loadConfig();

        hibernate = FindHibernate.getSessionFactory(getConfig("hibernate.jndi.name"));

        if (hibernate == null) {
            initFailed = EngineMsg.getMessage("error_hibernateLookup_fmt");
            log.error(initFailed);
            return;
        }
        if (isDebugEnabled()) { debug("Started Hibernate POS."); }
    }

    /**
     * The returned name doubles as the event source of the OperandUpdated and AclUpdated events
     * this bean sends.
     */
    @Override
    public String getName() {
        return "ProcessObjectService";
    }

    /**
     * Single entry point for the service, and the order of its steps matters. The init check runs
     * before anything is read from the request. reqUserID is set before the handler runs so
     * getOperand can see the caller, and it is cleared again before returning.
     */
    @Override
    public ServiceResponseObj handleRequest(ServiceRequestObj request)
    {
        ServiceResponseObj response;
        String             requestType = null;

        if (isDebugEnabled()) {
            debug("ProcessObjectService received request:" + Constants.LINESEP + request);
        }

        // Checked before dispatch, so after a failed ejbCreate even a ping gets 502 here without
        // reaching ping().
        if (initFailed != null) {
            response = new ServiceResponseObj(502, initFailed);
            setEJBRollback(response);
            return response;
        }

        requestType = request.getType();
        reqUserID = request.getUserID();

        // A null request type fails at the first equals call inside this try. It comes back as a
        // 500 through the catch below, not as the 400 used for unknown types.
        try {
            if (requestType.equals("process_object_ping")) {
                response = ping(request);
            }
            else if (requestType.equals("process_object_create")) {
                response = create(request);
            }
            else if (requestType.equals("process_object_delete")) {
                response = delete(request);
            }
            else if (requestType.equals("process_object_set")) {
                response = set(request);
            } else if (requestType.equals("process_object_get")) {
                response = get(request);
            } else if (requestType.equals("process_object_query")) {
                response = query(request);
            } else if (requestType.equals("process_object_get_operand_ids_by_label_and_value")) {
                response = getOperandIdsByLabelAndValue(request);
            } else if (requestType.equals("process_object_get_process_ids_for_operands_by_label_and_value")) {
                response = getProcessIdsForOperandsByLabelAndValue(request);
            } else if (requestType.equals("process_object_label_path_to_id_set")) {
                response = labelPathToIdSet(request);
            } else if (requestType.equals("process_object_id_to_label_path")) {
                response = idToLabelPath(request);
            }  else if (requestType.equals("process_object_set_acl")) {
                response = setACL(request);
            }  else if (requestType.equals("process_object_set_app_package")) {
                response = updateAppPackages(request);
            } else {
                response = new ServiceResponseObj(
                    400,
                    "Received unrecognized request_type '" + requestType + "'"
                );
            }
        } catch (Exception ex) {
            // Any exception a handler lets through, runtime ones included, becomes a 500 carrying
            // the exception. Control then falls through to clear reqUserID just as after a normal
            // return.
            response = new ServiceResponseObj(500, ex);
        }

        // Cleared so the user id of this request is not picked up by a later operand lookup on the
        // same bean instance.
        reqUserID = null;
        // Every response that passes this point, success or failure, goes to setEJBRollback. The
        // 502 shortcut above does the same before it returns.
        setEJBRollback(response);
        return response;
    }

    /**
     * Reports whether the service is usable. handleRequest already answers 502 for a failed init
     * before dispatching, so the initFailed check here only comes into play when ping is called
     * directly.
     */
    public ServiceResponseObj ping(ServiceRequestObj request)
    {
        if (!"process_object_ping".equals(request.getType())) {
            return new ServiceResponseObj(
                405,
                "expected: process_object_ping +got: " + request.getType()
            );
        }

        if (initFailed != null) {
          return new ServiceResponseObj(
              502,
              "ProcessObjectService received ping request, but is not properly initialized.  " +
              "initFailed= " + initFailed
          );
        }

        return new ServiceResponseObj(200, "Ping request received.");
    }

    /**
     * These fields are caches filled on first use by the pattern x == null ? (x = loadClass(name))
     * : x, which recurs throughout the class. They are static, so all instances share them, and a
     * class that cannot be found surfaces as NoClassDefFoundError from loadClass.
     */
    private static Class stringClass;
    private static Class booleanClass;
    private static Class setClass;
    private static Class classClass;
    private static Class labelPathClass;
    private static Class processClass;
    private static Class statusClass;
    private static Class operandClass;
    private static Class policyClass;
    private static Class bpmObjectIdClass;
    private static Class aclClass;
    private static Class objectClass;
    private static Class hibOperandClass;
    private static Class hibProcessClass;
    private static Class hibStatusClass;
    private static Class hibPolicyClass;
    private static Class aceClass;
    private static Class integerClass;
    private static Class hibConditionalChangeClass;
    private static Class listClass;

    /**
     * Services requests of the form "process_object_create" and carries
     * out the necessary Hibernate mappings to create process objects.  The
     * request should contain the parameters "sender" and "objects", and
     * optionally "trustIds".
     *
     * @return ServiceResponseObj the request context, including a set of BPM objects that
     * represents the object(s) created.
     */
    public ServiceResponseObj create(ServiceRequestObj request) {
        // Only the process command service may create. The sender parameter must be present (404
        // otherwise) and must equal "ProcessCommandService" (410 otherwise). The objects
        // parameter, a Set of engine objects, is required, and trustIds is optional.
        if (isDebugEnabled()) { debug("In POS.create."); }

        if (!"process_object_create".equals(request.getType())) {
            return new ServiceResponseObj(
                405,
                "expected: process_object_create +got: " + request.getType()
            );
        }
        String sender = (String)request.getParameter("sender", (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass));

          if (sender == null) {
              return new ServiceResponseObj(404, "no 'sender' parameter");
          }

          if (!sender.equals("ProcessCommandService")) {
              return new ServiceResponseObj(410, "service denied");
          }

        Boolean trust = (Boolean)request.getParameter("trustIds", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass));
        // An absent trustIds counts as false, so by default the incoming objects get newly
        // generated ids in create(session, ...).
        if (trust == null) { trust = Boolean.FALSE; }

        boolean trustIds = trust.booleanValue();

        // The objects parameter must be a Set. Without it the request answers 404 before any
        // session is opened.
        Set inputObjects = (Set)request.getParameter("objects", (setClass == null ? (setClass = loadClass("java.util.Set")) : setClass));
        if (inputObjects == null)
        {
            return new ServiceResponseObj(404, "no 'objects' parameter");
        }

        Session session = null;

        // create set of hibernate-mapped objects
        Set outputObjects = new HashSet(); 
        try
        {
            session = hibernate.openSession();
            outputObjects = create(session, inputObjects, trustIds);
        }
        catch (ProcessObjectServiceException pe)
        {
            log.error("Error in create:", pe);
            return new ServiceResponseObj(500, pe.getMessage());
        }
        catch (HibernateException he)
        {
            log.error("Error in create:", he);
            return new ServiceResponseObj(
                500,
                he.getMessage()
            );
        }
        finally
        {
            // Closing happens in finally so that both the success and the error returns release
            // the session. A HibernateException while closing is ignored so it cannot replace the
            // response already chosen.
            try { session.close(); } catch (HibernateException he) {}
        }

        // The count is the size of the engine object set returned by create(session, ...), which
        // the response also carries as its created objects.
        CreateResponse resp = new CreateResponse(
                                                 200,
                                                 "Save or update on " + outputObjects.size() +
                                                 " processes (and any associated objects) and root PAOs successful."
                );
        resp.setCreatedObjects(outputObjects);
        return resp;
    }

    /**
     * Works in two stages. First come the ids: unless they are trusted, IdTransformer gives the
     * input objects fresh ids (its returned mapping is discarded here), then CreateValidator
     * checks them. Next the objects are mapped to Hibernate objects, saved one by one and flushed,
     * and the created ones are converted back to engine objects. Failures in the first stage are
     * wrapped without marking rollback, since nothing has been saved yet. Hibernate failures in
     * the second stage mark the transaction for rollback.
     */
    public Set create(Session session, Set inputObjects, boolean trustIds)
    throws ProcessObjectServiceException
    {
        if (isDebugEnabled()) { debug("I need to create " + inputObjects.size() + " objects."); }
        try
        {
            // give the incoming objects new ids unless their ids are trusted, then validate them
            if (isDebugEnabled()) { debug("Remapping ids for create call..."); }
            if (!trustIds)
            {
                IdTransformer.generateNewIds(inputObjects);
            }

            if (isDebugEnabled()) { debug("validating for create..."); }
            // The validator receives the session, so its checks can consult stored objects as well
            // as the incoming set.
            CreateValidator v = new CreateValidator(session);
            v.validate(inputObjects);
        }
        catch (IdTransformException ite)
        {
            log.error("Remapping problem in create: ", ite);
            throw new ProcessObjectServiceException("Unable to re-map object ids for create: ", ite);
        }
        catch (CreateValidationException cve)
        {
            log.error("Validation problem in create: ", cve);
            throw new ProcessObjectServiceException("Unable to validate objects for create: ", cve);
        }

        // convert into Hibernate-mapped objects, processes first, so that
        // the other objects can be attached to them.
        try
        {
            if (isDebugEnabled()) { debug("mapping to hiber..."); }
            // Builds the whole Hibernate object graph for the incoming set, following the step
            // order fixed by mapToHibernateObjects.
            ProcessMediationObjectSet pmoSet = mapToHibernateObjects(inputObjects, session);

            if (isDebugEnabled()) { debug("saving."); }
            // Everything in this set is passed to session.save. It is a separate set from the
            // created objects converted further down.
            Set persistableHibernateObjects = pmoSet.getAllPersistableHibernateObjects();
            if (isDebugEnabled()) { debug("" + persistableHibernateObjects.size() + " items to persist:"); }
            Iterator iter = persistableHibernateObjects.iterator();
            while (iter.hasNext())
            {
                HibMediationObject saveMe = (HibMediationObject)iter.next();
                if (isDebugEnabled()) { debug("about to persist " + saveMe + " with id " + saveMe.getBpmObjectId()); }
                session.save(saveMe);
            }
            // Flushing here forces the inserts to run now. A database error is then raised as a
            // HibernateException inside this try, where it marks rollback, and not later at
            // commit.
            session.flush();

            // convert the created Hibernate objects to BPM objects
            Set createdHibernateObjects = pmoSet.getAllCreatedHibernateObjects();
            // The returned engine objects come from getAllCreatedHibernateObjects and carry the
            // ids under which the objects were stored.
            return convertToBPM(createdHibernateObjects);

        }
        catch (HibernateException he)
        {
            ((EJBContext)ejbContext).setRollbackOnly();
            // The setRollbackOnly call above dooms the container transaction, so rows saved before
            // the failure are not committed.
            throw new ProcessObjectServiceException("Hibernate error on create attempt: ", he);
        }
    }

    //
    // Takes a Set of (engine) Process, Status, Operand and Policy objects and converts them
    // into hibernate-ready objects
    //
    private ProcessMediationObjectSet mapToHibernateObjects(Set pmos, Session session)
    throws ProcessObjectServiceException
    {
        // The steps run in a fixed sequence on one ProcessMediationObjectSet. First come the
        // create calls for processes, operands, policies, statuses, preconditions and change
        // conditions, then the two association steps run after all six create steps.
        ProcessMediationObjectSet pmoSet = ProcessMediationObjectSet.createProcessMediationObjectSet(session, pmos);
        pmoSet.createHibernateProcesses();
        pmoSet.createHibernateOperands();
        pmoSet.createHibernatePolicies();
        pmoSet.createHibernateStatuses();
        pmoSet.createHibernatePreconditions();
        pmoSet.createHibernateChangeConditions();
        pmoSet.associateCurrentHibernateStatuses();
        pmoSet.associateProcesses();
        return pmoSet;
    }

    /**
     * Collects a process with its statuses, operands and policies, and does the same by recursion
     * for every subprocess at any depth. The HashSet keeps each object once even if it is reached
     * twice. The depth of recursion equals the height of the subprocess tree.
     */
    private Set explodeHibernateProcess(HibProcess p)
    {
        Set s = new HashSet();
        s.add(p);
        s.addAll(p.getStatuses());
        s.addAll(p.getOperands());
        s.addAll(p.getPolicies());
        Set subs = p.getSubprocesses();
        Iterator iter = subs.iterator();
        while (iter.hasNext())
        {
           HibProcess cur = (HibProcess)iter.next();
           s.addAll(explodeHibernateProcess(cur));
        }
        return s;
    }
    /**
     * Starts the depth-limited walk at depth 0, which is the only depth at which includeParent
     * takes effect.
     */
    private Set conditionalExplodeProcess(HibProcess p,
                                          int maxDepth,
                                          boolean includeParent,
                                          boolean includeStatuses,
                                          boolean includeOperands,
                                          boolean includePolicies)
    {
        return conditionalExplodeProcess(p,
                                         maxDepth,
                                         0,
                                         includeParent,
                                         includeStatuses,
                                         includeOperands,
                                         includePolicies);
    }

    /**
     * Gathers the same things as explodeHibernateProcess, but each member kind is optional and
     * descent stops at maxDepth, with -1 meaning no limit. Children are visited only while
     * currentDepth < maxDepth. With maxDepth 1, the root at depth 0 and its chosen members are
     * added, then its subprocesses are visited at depth 1 and add their members; since 1 < 1 is
     * false, their own subprocesses are not reached. With maxDepth 0 only the root and its members
     * come back.
     */
    private Set conditionalExplodeProcess(HibProcess p,
                                          int maxDepth,
                                          int currentDepth,
                                          boolean includeParent,
                                          boolean includeStatuses,
                                          boolean includeOperands,
                                          boolean includePolicies)
    {
        Set s = new HashSet();
        s.add(p);
        // Only the starting process contributes its parent, and only the parent object itself,
        // without the parent's statuses, operands or policies.
        if (includeParent && currentDepth == 0 && p.getParent() != null)
        {
            s.add(p.getParent());
        }
        if (includeStatuses)
        {
            s.addAll(p.getStatuses());
        }
        if (includeOperands)
        {
            s.addAll(p.getOperands());
        }
        if (includePolicies)
        {
            s.addAll(p.getPolicies());
        }
        if (maxDepth == -1 || currentDepth < maxDepth)
        {
            Set subs = p.getSubprocesses();
            Iterator iter = subs.iterator();
            while (iter.hasNext())
            {
                HibProcess cur = (HibProcess)iter.next();
                s.addAll(conditionalExplodeProcess(cur,
                                                   maxDepth,
                                                   (currentDepth+1),
                                                   includeParent,
                                                   includeStatuses,
                                                   includeOperands,
                                                   includePolicies));
            }
        }
        return s;
    }

    /**
     * Services requests of the form "process_object_set" and carries
     * out the necessary Hibernate mappings to set process objects.  The
     * request should contain the following parameters:
     *
     * <ul>
     *   <li><b>objects</b> Set of ProcessMediationObjects</li>
     * </ul>
     *
     * @param request request containing the objects to set.
     * @return ServiceResponseObj the request context, including the set of
     * objects that were set or created
     */
    public ServiceResponseObj set(ServiceRequestObj request)
    {
        // Unlike create and delete, this handler does not check a sender parameter. trustIds
        // defaults to false and objects is required. The request's user id is passed down for
        // operand writability checks and for event attribution.
        if (!"process_object_set".equals(request.getType()))
        {
            return new ServiceResponseObj(
                405,
                "expected: process_object_set got: " + request.getType());
        }

        Boolean trust = (Boolean)request.getParameter("trustIds", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass));
        if (trust == null) { trust = Boolean.FALSE; }

        boolean trustIds = trust.booleanValue();

        Set inputObjects = (Set)request.getParameter("objects", (setClass == null ? (setClass = loadClass("java.util.Set")) : setClass));
        if (inputObjects == null)
        {
            return new ServiceResponseObj(404, "no 'objects' parameter");
        }

        Session session = null;

        Set outputObjects = new HashSet();
        try
        {
            session = hibernate.openSession();
            // In this one session, objects that already exist are updated and the rest are
            // created.
            outputObjects = setOrCreate(session, inputObjects, trustIds, request.getUserID());
        }
        catch (ProcessObjectServiceException pe)
        {
            log.error("Error in set:", pe);
            return new ServiceResponseObj(500, pe.getMessage());
        }
        catch (HibernateException he)
        {
            log.error("Error in set:", he);
            return new ServiceResponseObj(
                500,
                he.getMessage());
        }
        finally
        {
            try { session.close(); } catch (HibernateException he) {}
        }

        // The reported objects are the created ones plus the updated ones, converted back from
        // their stored state.
        SetObjectsResponse ret = new SetObjectsResponse(
            200,
            "Set or create on " + outputObjects.size() + "processes (and any associated objects) successful."
        );
        ret.setModifiedObjects(outputObjects);
        return ret;
    }

    /**
     * Sets the given objects, creating those that don't exist yet.  Breaks
     * the incoming set up into two, one for the objects to set and another
     * for the objects to create.
     */
    public Set setOrCreate(Session session, Set objects, boolean trustIds, String userId)
    throws ProcessObjectServiceException
    {
        // Runs in three stages. First each incoming object is classified by looking up its id in
        // storage: a miss makes it new, and a hit makes it a replacement after type and
        // operand-ACL checks. Second, unless ids are trusted, both groups are copied and the new
        // ones get fresh ids. Third, new objects are created, replacements are written over their
        // stored counterparts, OperandUpdated events are sent and the session is flushed. The
        // result is the union of created and updated engine objects.
        if (isDebugEnabled()) { debug("Total " + objects.size() + " objects to setorcreate."); }

        try
        {
            // Split the incoming set into two sets: set-ables and the createables
            Set newObjects = new HashSet();
            Set replacementObjects = new HashSet();

            // Maps each replacement's id to the stored Hibernate object it will overwrite. set()
            // looks up its targets here and converts the values for the result.
            Map hibObjects = new HashMap();

            // need to get app pkg name, if applicable, in order to determine
            // operand writability
            String appPackageName = null;
            boolean belongsToPackage = true;

            Iterator iter = objects.iterator();
            while (iter.hasNext())
            {
                Object t = iter.next();
                // A non-mediation object aborts the whole call. The SetValidationException is
                // caught at the end of this method, which marks rollback.
                if (!(t instanceof ProcessMediationObject))
                {
                    throw new SetValidationException("Received a non-ProcessMediationObject " + t);
                }
                ProcessMediationObject pmo = (ProcessMediationObject)t;
                // getExistingObject tries the process, status, operand and policy tables in that
                // order, so this can cost up to four queries per incoming object.
                Object t2 = getExistingObject(pmo.getId(), session);
                if (t2 == null)
                {
                    newObjects.add(pmo);
                }
                else
                {
                    // The stored object's kind decides the check. For example, an incoming Status
                    // whose id matches a stored HibProcess fails this first check, and an incoming
                    // Process whose id belongs to a stored status fails the status check two lines
                    // down.
                    if (t2 instanceof HibProcess && !(pmo instanceof com.torrovo.nxj.bpm.engine.processMediation.Process)) { throw new SetValidationException("Trying to set non-process object into existing process with id " + pmo.getId()); }
                    if (t2 instanceof HibOperand && !(pmo instanceof Operand)) { throw new SetValidationException("Trying to set non-operand object into existing operand with id " + pmo.getId()); }
                    if (t2 instanceof HibStatus && !(pmo instanceof Status)) { throw new SetValidationException("Trying to set non-status object into existing status with id " + pmo.getId()); }
                    if (t2 instanceof HibPolicy && !(pmo instanceof Policy)) { throw new SetValidationException("Trying to set non-policy object into existing policy with id " + pmo.getId()); }

                    // Check operand acl
                    if (t2 instanceof HibOperand)
                    {
                        final HibOperand hibOperand = ((HibOperand)t2);
                        final Set hibAcl = hibOperand.getACL();
                        // An operand whose stored ACL is empty skips the writability check and is
                        // accepted for update.
                        boolean aclExists = (hibAcl.size() > 0);

                        if (aclExists == true)
                        {
                            appPackageName = null;
                            belongsToPackage = true;
                            if (appPackageName == null && belongsToPackage)
                            {
                                // The application package comes from the operand's owning process.
                                // A missing owner raises IllegalStateException, which none of the
                                // catch blocks below handle, so it reaches handleRequest and comes
                                // back as a 500.
                                final HibProcess parentProcess = hibOperand.getProcess();
                                if (parentProcess == null)
                                {
                                    throw new IllegalStateException("could not get parent " +
                                                "process from operand: " +
                                                ((HibMediationObject)hibOperand).getLabel());
                                }
                                appPackageName = parentProcess.getAppPackage();
                                // A process without an application package leaves appPackageName
                                // null for the writability check.
                                if (appPackageName == null) {
                                    belongsToPackage = false;
                                }
                            }

                            // An operand the user may not write is dropped with continue. It is
                            // not updated, not included in the result and not announced, and no
                            // error is reported.
                            if (!BPMSecurityHelper.isOperandWritable(hibOperand,
                                                                     userId,
                                                                     appPackageName))
                            {
                                continue;
                            }
                        }
                    }
                    // Recorded under the incoming id so that set() can fetch the stored
                    // counterpart and validate against it.
                    replacementObjects.add(pmo);
                    if (isDebugEnabled()) { debug("placing into hibobjects: " + pmo.getId() + " -> " + t2); }
                    hibObjects.put(pmo.getId(), t2);
                }
            }

            if (isDebugEnabled()) { 
                debug("Total new objects = " + newObjects.size()); 
                debug("Total set objects = " + replacementObjects.size()); 
                debug("Total map objects = " + hibObjects.size());
            }

            // With untrusted ids, both groups are replaced by the results of pmo.copy() before any
            // id is changed. Only these replacements are renamed and saved.
            if (!trustIds)
            {
                try
                {
                    // clone the objects for both create and set
                    Set clonedObjects = new HashSet();
                    iter = newObjects.iterator();
                    while (iter.hasNext())
                    {
                        ProcessMediationObject pmo = (ProcessMediationObject)iter.next();
                        clonedObjects.add(pmo.copy());
                    }

                    if (isDebugEnabled()) { debug("Copied create-set has " + clonedObjects.size() + " objects."); }
                    newObjects = clonedObjects;

                    clonedObjects = new HashSet();
                    iter = replacementObjects.iterator();
                    while (iter.hasNext())
                    {
                        ProcessMediationObject pmo = (ProcessMediationObject)iter.next();
                        clonedObjects.add(pmo.copy());
                    }

                    if (isDebugEnabled()) { debug("Copied set-set has " + clonedObjects.size() + " objects."); }
                    replacementObjects = clonedObjects;

                    // renew ids in new objects, keeping track of mappings
                    Map idMap = IdTransformer.generateNewIds(newObjects);
                    // idMap links each new object's previous id to its fresh one. remapIds then
                    // applies it to the replacement copies, so a reference from an existing object
                    // to an object created in this call can follow the rename.
                    if (isDebugEnabled()) { debug("Transform map has size " + idMap.size()); }

                    // Debug-only listing of each replacement id against the stored object's id.
                    if (isDebugEnabled()) {
                        for (Iterator temp = hibObjects.entrySet().iterator(); temp.hasNext();)
                        {
                            Map.Entry pair = (Map.Entry)temp.next();
                            String roid = (String)pair.getKey();
                            HibMediationObject pmo = (HibMediationObject)pair.getValue();
                            debug(roid + " -> " + pmo.getBpmObjectId());
                        }
                    }

                    // transform ids in replacement objects, using the mappings
                    IdTransformer.remapIds(replacementObjects, idMap);
                }
                catch (IdTransformException e)
                {
                    log.error("ID transform problem in create: ", e);
                    throw new ProcessObjectServiceException("Unable to transform IDs in create: ", e);
                }
            }

            // The new objects go to create with trustIds true, because their ids were either
            // trusted by the caller or already renewed above and must not change again.
            if (isDebugEnabled()) { debug("sending " + newObjects.size() + " to create..."); }
            // ids of new objects are either trusted or were already renewed above
            Set createdObjects = create(session, newObjects, true);

            if (isDebugEnabled()) { debug("sending " + replacementObjects.size() + " to set..."); }
            // Creation runs before the update on the same session, and create flushes. A status
            // created in this call can therefore be found by getStatus when set() adds it as a
            // current status of an existing process.
            Collection replacedObjects = set(session, replacementObjects, hibObjects);

            // Only replacement operands produce events, and only after set() returned without
            // throwing. Created objects produce none.
            sendUpdateNotifications(replacementObjects, userId);

            // Flushed before returning so that any remaining update SQL runs inside the try and
            // its failure is caught below.
            session.flush();
            Set engineOutputObjects = new HashSet();
            engineOutputObjects.addAll(createdObjects);
            engineOutputObjects.addAll(replacedObjects);
            return engineOutputObjects;
        }
        catch (SetValidationException e)
        {
            ((EJBContext)ejbContext).setRollbackOnly();
            // Each of these catch blocks marks the transaction for rollback and wraps the cause.
            // ProcessObjectServiceExceptions thrown by create or set pass straight through without
            // this wrapping.
            log.error("Exception during setOrCreate: ", e);
            throw new ProcessObjectServiceException("Exception during setOrCreate", e);
        }
        catch (CreateValidationException e)
        {
            ((EJBContext)ejbContext).setRollbackOnly();
            log.error("Exception during setOrCreate: ", e);
            throw new ProcessObjectServiceException("Exception during setOrCreate", e);
        }
        catch (HibernateException e)
        {
            ((EJBContext)ejbContext).setRollbackOnly();
            log.error("Exception during setOrCreate: ", e);
            throw new ProcessObjectServiceException("Exception during setOrCreate", e);
        }
    }


    private Collection set(Session session, Set replacementObjects, Map hibObjects)
    throws ProcessObjectServiceException
    {
        try
        {
            // SetValidator checks the replacements against their stored counterparts before any
            // field is written. A validation failure lands in the catch at the end and marks
            // rollback.
            SetValidator v = new SetValidator(session);
            v.validate(replacementObjects, hibObjects);

            Iterator iter = replacementObjects.iterator();
            while (iter.hasNext())
            {
                ProcessMediationObject pmo = (ProcessMediationObject)iter.next();
                // Each branch copies the incoming fields onto the stored object and then calls
                // session.update. No branch reassigns a parent or owning process.
                if (pmo instanceof com.torrovo.nxj.bpm.engine.processMediation.Process)
                {
                    com.torrovo.nxj.bpm.engine.processMediation.Process p = (com.torrovo.nxj.bpm.engine.processMediation.Process)pmo;
                    // The stored counterpart is found by the incoming id. The kind checks in
                    // setOrCreate make the stored object's kind match the incoming one, so this
                    // cast fits.
                    HibProcess pHib = (HibProcess)hibObjects.get(p.getId());

                    // copy the fields, then replace timers, conditions, ACL and current statuses
                    ((HibMediationObject)pHib).setLabel(p.getLabel());
                    // The process's scalar fields are overwritten from the incoming process, null
                    // values included.
                    pHib.setIsDefinition(p.isDefinition());
                    pHib.setDescription(p.getDescription());
                    pHib.setStartDate(p.getStartDate());
                    pHib.setEndDate(p.getEndDate());
                    pHib.setAppPackage(p.getAppPackage());
                    pHib.setState(p.getState());

                    // redo attributes
                    Iterator i = pHib.getAttributes().keySet().iterator();
                    // Attributes are reconciled in two passes. Stored keys that the incoming
                    // object lacks are removed through the key-set iterator, which removes the map
                    // entry, and then every incoming key is put. For example, stored {a=1, b=2}
                    // with incoming {b=3, c=4} becomes {b=2} after the first pass and {b=3, c=4}
                    // after the second.
                    while (i.hasNext())
                    {
                        String oldKey = (String)i.next();
                        if (p.getAttribute(oldKey) == null) { i.remove(); }
                    }
                    i = p.getAttributeKeys().iterator();
                    while (i.hasNext())
                    {
                        String newKey = (String)i.next();
                        pHib.getAttributes().put(newKey, p.getAttribute(newKey));
                    }

                    // remove old timers (all of them), add new timer set
                    pHib.getTimerSpecs().clear();
                    // Timers are rebuilt from scratch, not matched against the stored ones, and
                    // the two lists are read in parallel by index.
                    List timers = p.getTimers();
                    List timerIds = p.getTimerIds();
                    // Each incoming timer yields a new HibTimerSpec that receives the schedule,
                    // repeat, end, calendar and description fields and, if the timer has one, a
                    // Hibernate copy of its event.
                    for (int curTimer = 0; curTimer < timers.size(); curTimer++)
                    {
                        TimerSpec timer = (TimerSpec)timers.get(curTimer);
                        HibTimerSpec timerSpecHib = new HibTimerSpec();
                        timerSpecHib.setScheduleDate(timer.getScheduleDate());
                        timerSpecHib.setScheduleExpression(timer.getScheduleExpression());
                        timerSpecHib.setRepeatExpression(timer.getRepeatExpression());
                        timerSpecHib.setRepeatCount(timer.getRepeatCount());
                        timerSpecHib.setEndDate(timer.getEndDate());
                        timerSpecHib.setEndExpression(timer.getEndExpression());
                        timerSpecHib.setCalendar(timer.getCalendar());
                        timerSpecHib.setDescription(timer.getDescription());

                        BPMEvent event = timer.getEvent();
                        if (event == null)
                        {
                            timerSpecHib.setEvent(null);
                        }
                        else
                        {
                            HibBPMEvent eventHib = new HibBPMEvent(event.getEventName(), event.getEventSource());
                            // The scope node is stored as its plain id string. convertTimersToBPM
                            // wraps it back into a BPMObjectId.
                            if (event.getScopeNodeId() != null)
                            {
                                eventHib.setScopeNodeId(event.getScopeNodeId().getId());
                            }
                            Map attributes = event.getEventAttributes();
                            if (attributes != null)
                            {
                                Set keys = attributes.keySet();
                                Iterator attrIter = keys.iterator();
                                while (attrIter.hasNext())
                                {
                                    String key = (String)attrIter.next();
                                    Object value = attributes.get(key);
                                    // LabelPath values go into the separate label-path attributes
                                    // as strings so that convertTimersToBPM can parse them back.
                                    // Every other value is cast to String, and a value of another
                                    // type fails that cast and aborts the whole set through the
                                    // catch at the end.
                                    if (value instanceof LabelPath)
                                    {
                                        // labelpath attribute
                                        eventHib.addLabelPathAttribute(key, value.toString());
                                    }
                                    else
                                    {
                                        // string attribute
                                        eventHib.addStringAttribute(key, (String)value);
                                    }
                                }
                            }
                            timerSpecHib.setEvent(eventHib);
                        }
                        // A timer with no matching entry in timerIds stores an empty started id.
                        // For 3 timers and 1 id, the first timer gets that id and the other two
                        // get "".
                        String id = "";
                        if (timerIds.size() > curTimer)
                        {
                            // if present, save the id of a started timer
                            id = (String)timerIds.get(curTimer);
                        }
                        timerSpecHib.setStartedTimerId(id);

                        pHib.addTimerSpec(timerSpecHib);
                    }

                    // rebuild the change and preconditions from a set holding just this process
                    HashSet pmos = new HashSet();
                    // A set holding only this process limits the rebuild to its own preconditions
                    // and change conditions. Its old conditional changes are cleared first, so
                    // none of them survive.
                    pmos.add(p); // just this process.
                    pHib.getConditionalChanges().clear();

                    com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObjectSet pmoSet =
                        com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObjectSet.createProcessMediationObjectSet(session, pmos);
                    // Registering the stored pHib under its id lets the condition builders find
                    // the existing process in the set.
                    pmoSet.getHibernateObjectSet().addProcess(((HibMediationObject)pHib).getBpmObjectId(), pHib);

                    // Unlike mapToHibernateObjects, this code creates change conditions before
                    // preconditions.
                    pmoSet.createHibernateChangeConditions();
                    pmoSet.createHibernatePreconditions();

                    if (isDebugEnabled()) { debug("updating ACL for " + ((HibMediationObject)pHib).getLabel()); }
                    // The ACL is synchronised, not replaced wholesale. Incoming ACEs become
                    // HibProcessACEs, stored entries without an equal incoming entry are removed,
                    // and every incoming entry is then passed to addACE. contains() relies on the
                    // ACE classes' equals, so a stored entry survives only when an equal one
                    // arrives.
                    Set newACEs = new HashSet();
                    ACL acl = p.getACL();
                    // The cast requires the engine ACL to be a HashSet. The same cast is made
                    // wherever an ACL is iterated or filled in this class.
                    Iterator aceIter = ((HashSet)acl).iterator();
                    while (aceIter.hasNext())
                    {
                        ACE ace = (ACE)aceIter.next();
                        HibProcessACE newACE = new HibProcessACE(ace.getType(), ace.getName(), ace.getRole(), ace.getFilterName(), ace.getFilterValue());
                        newACEs.add(newACE);
                    }
                    if (isDebugEnabled()) { debug("newACL has " + newACEs.size() + " elements"); }
                    if (isDebugEnabled()) { debug("oldACL has " + pHib.getACL().size() + " elements"); }

                    aceIter = pHib.getACL().iterator();
                    while (aceIter.hasNext())
                    {
                        HibProcessACE existing = (HibProcessACE)aceIter.next();
                        if (!newACEs.contains(existing))
                        {
                            aceIter.remove();
                        }
                    }

                    aceIter = newACEs.iterator();
                    while (aceIter.hasNext())
                    {
                        pHib.addACE((HibProcessACE)aceIter.next());
                    }

                    // remove current statuses no longer listed in the incoming process
                    Set hibCurrentStatuses = pHib.getCurrentStatuses();
                    // Removals are collected first and applied in a second loop, because
                    // removeCurrentStatus may change the very set this loop iterates.
                    Set needToRemove = new HashSet();

                    for (Iterator statIter = hibCurrentStatuses.iterator();statIter.hasNext();)
                    {
                        HibStatus s = (HibStatus)statIter.next();
                        BPMObjectId troid = new BPMObjectId(((HibMediationObject)s).getBpmObjectId());
                        // Membership is tested with a BPMObjectId built from the stored status id.
                        if (!p.getCurrentStatuses().contains(troid))
                        {
                            if (isDebugEnabled()) { debug("currentstatus " + s + " doesn't exist anymore in incoming process-to-set"); }
                            needToRemove.add(s);
                        }
                    }

                    for (Iterator statIter = needToRemove.iterator(); statIter.hasNext();)
                    {
                        HibStatus s = (HibStatus)statIter.next();
                        pHib.removeCurrentStatus(s);
                    }

                    // add current statuses received in the incoming process
                    Set hibCurrentStatusIds = extractToBPMObjectIdsFromHibernateObjects(hibCurrentStatuses);
                    Set pCurrentStatuses = p.getCurrentStatuses();
                    // Only ids that are not already current are loaded. For stored current
                    // statuses {S1, S2} and incoming {S2, S3}, S1 was removed above, S2 is left as
                    // it is, and S3 is loaded and added. A status id that does not exist in
                    // storage fails the set.
                    for (Iterator statIter = pCurrentStatuses.iterator(); statIter.hasNext();)
                    {
                        BPMObjectId roid = (BPMObjectId)statIter.next();
                        if (!hibCurrentStatusIds.contains(roid))
                        {
                            HibStatus add = getStatus(roid.getId(), session);
                            // The status must already be stored, either before this call or by the
                            // create step of this same setOrCreate call.
                            if (add == null)
                            {
                                throw new SetValidationException("Unable to find existing status for ID " + roid + "." +
                                    "  This status cannot be new in a call to set." );
                            }
                            pHib.addCurrentStatus(add);
                        }
                    }
                    // Applied to the stored object. The change is written by the flush after the
                    // loop.
                    session.update(pHib);
                }
                else if (pmo instanceof Status)
                {
                    // A status carries label, description, scope, attributes and ACL. The same
                    // attribute and ACL reconciliation as for processes is repeated here with
                    // HibStatusACE.
                    Status s = (Status)pmo;
                    HibStatus sHib = (HibStatus)hibObjects.get(s.getId());
                    ((HibMediationObject)sHib).setLabel(s.getLabel());
                    sHib.setDescription(s.getDescription());
                    sHib.setScope(s.getScope());

                    // redo attributes
                    Iterator i = sHib.getAttributes().keySet().iterator();
                    while (i.hasNext())
                    {
                        String oldKey = (String)i.next();
                        if (s.getAttribute(oldKey) == null) { i.remove(); }
                    }
                    i = s.getAttributeKeys().iterator();
                    while (i.hasNext())
                    {
                        String newKey = (String)i.next();
                        sHib.getAttributes().put(newKey, s.getAttribute(newKey));
                    }

                    if (isDebugEnabled()) { debug("updating ACL for " + ((HibMediationObject)sHib).getLabel()); }

                    Set newACEs = new HashSet();
                    ACL acl = s.getACL();

                    Iterator aceIter = ((HashSet)acl).iterator();
                    while (aceIter.hasNext())
                    {
                        ACE ace = (ACE)aceIter.next();
                        HibStatusACE newACE = new HibStatusACE(ace.getType(), ace.getName(), ace.getRole(), ace.getFilterName(), ace.getFilterValue());
                        newACEs.add(newACE);
                    }
                    if (isDebugEnabled()) { debug("newACL has " + newACEs.size() + " elements"); }
                    if (isDebugEnabled()) { debug("oldACL has " + sHib.getACL().size() + " elements"); }

                    aceIter = sHib.getACL().iterator();
                    while (aceIter.hasNext())
                    {
                        HibStatusACE existing = (HibStatusACE)aceIter.next();
                        if (!newACEs.contains(existing))
                        {
                            aceIter.remove();
                        }
                    }

                    aceIter = newACEs.iterator();
                    while (aceIter.hasNext())
                    {
                        sHib.addACE((HibStatusACE)aceIter.next());
                    }

                    session.update(sHib);
                }
                else if (pmo instanceof Operand)
                {
                    // An operand also takes its large and index values from the incoming object.
                    // Attribute and ACL handling follow the process branch, using HibOperandACE.
                    Operand o = (Operand)pmo;
                    HibOperand oHib = (HibOperand)hibObjects.get(o.getId());

                    ((HibMediationObject)oHib).setLabel(o.getLabel());
                    oHib.setDescription(o.getDescription());
                    oHib.setScope(o.getScope());
                    oHib.setLargeValue(o.getLargeValue());
                    oHib.setIndexValue(o.getIndexValue());

                    // redo attributes
                    Iterator i = oHib.getAttributes().keySet().iterator();
                    while (i.hasNext())
                    {
                        String oldKey = (String)i.next();
                        if (o.getAttribute(oldKey) == null) { i.remove(); }
                    }
                    i = o.getAttributeKeys().iterator();
                    while (i.hasNext())
                    {
                        String newKey = (String)i.next();
                        oHib.getAttributes().put(newKey, o.getAttribute(newKey));
                    }

                    if (isDebugEnabled()) { debug("updating ACL for " + ((HibMediationObject)oHib).getLabel()); }

                    Set newACEs = new HashSet();
                    ACL acl = o.getACL();

                    Iterator aceIter = ((HashSet)acl).iterator();
                    while (aceIter.hasNext())
                    {
                        ACE ace = (ACE)aceIter.next();
                        HibOperandACE newACE = new HibOperandACE(ace.getType(), ace.getName(), ace.getRole(), ace.getFilterName(), ace.getFilterValue());
                        newACEs.add(newACE);
                    }
                    if (isDebugEnabled()) { debug("newACL has " + newACEs.size() + " elements"); }
                    if (isDebugEnabled()) { debug("oldACL has " + oHib.getACL().size() + " elements"); }

                    aceIter = oHib.getACL().iterator();
                    while (aceIter.hasNext())
                    {
                        HibOperandACE existing = (HibOperandACE)aceIter.next();
                        if (!newACEs.contains(existing))
                        {
                            aceIter.remove();
                        }
                    }

                    aceIter = newACEs.iterator();
                    while (aceIter.hasNext())
                    {
                        oHib.addACE((HibOperandACE)aceIter.next());
                    }

                    session.update(oHib);
                }
                else if (pmo instanceof Policy)
                {
                    // A policy copies event source and name, language, security policy, and source
                    // code with its type. The string and label-path event attributes that
                    // convertPolicyToBPM reads are left as stored.
                    Policy p = (Policy)pmo;
                    HibPolicy pHib = (HibPolicy)hibObjects.get(p.getId());
                    ((HibMediationObject)pHib).setLabel(p.getLabel());
                    pHib.setDescription(p.getDescription());
                    pHib.setEventSource(p.getEventSource());
                    pHib.setEventName(p.getEventName());
                    pHib.setLanguage(p.getLanguage());
                    pHib.setSecurityPolicy(p.getSecurityPolicy());
                    pHib.setSourceCode(p.getSourceCode());
                    pHib.setSourceCodeType(p.getSourceCodeType());

                    // redo attributes
                    Iterator i = pHib.getAttributes().keySet().iterator();
                    while (i.hasNext())
                    {
                        String oldKey = (String)i.next();
                        if (p.getAttribute(oldKey) == null) { i.remove(); }
                    }
                    i = p.getAttributeKeys().iterator();
                    while (i.hasNext())
                    {
                        String newKey = (String)i.next();
                        pHib.getAttributes().put(newKey, p.getAttribute(newKey));
                    }

                    if (isDebugEnabled()) { debug("updating ACL for " + ((HibMediationObject)pHib).getLabel()); }

                    Set newACEs = new HashSet();
                    ACL acl = p.getACL();

                    Iterator aceIter = ((HashSet)acl).iterator();
                    while (aceIter.hasNext())
                    {
                        ACE ace = (ACE)aceIter.next();
                        HibPolicyACE newACE = new HibPolicyACE(ace.getType(), ace.getName(), ace.getRole(), ace.getFilterName(), ace.getFilterValue());
                        newACEs.add(newACE);
                    }
                    if (isDebugEnabled()) { debug("newACL has " + newACEs.size() + " elements"); }
                    if (isDebugEnabled()) { debug("oldACL has " + pHib.getACL().size() + " elements"); }

                    aceIter = pHib.getACL().iterator();
                    while (aceIter.hasNext())
                    {
                        HibPolicyACE existing = (HibPolicyACE)aceIter.next();
                        if (!newACEs.contains(existing))
                        {
                            aceIter.remove();
                        }
                    }

                    aceIter = newACEs.iterator();
                    while (aceIter.hasNext())
                    {
                        pHib.addACE((HibPolicyACE)aceIter.next());
                    }

                    session.update(pHib);
                }
            }

            // After flushing, the result is built from the stored objects in hibObjects, not from
            // the incoming ones, so it shows the persisted state, ACE and current-status changes
            // included.
            session.flush();
            Set hibObjectSet = new HashSet();
            hibObjectSet.addAll(hibObjects.values());
            return convertToBPM(hibObjectSet);
        }
        catch (Exception e)
        {
            ((EJBContext)ejbContext).setRollbackOnly();
            // Any failure in this method, including a validation error, a missing status or a
            // failed cast, marks rollback and is wrapped.
            log.error("Exception during POS.set", e);
            throw new ProcessObjectServiceException("Exception during set", e);
        }
    }

    /**
     * Sends one OperandUpdated event for each Operand in the replacement set, using a
     * MessageSender obtained for that event and closed after a successful send. A JMS or naming
     * failure is logged and skipped, so such failures do not fail the set. The return value counts
     * events actually sent, and setOrCreate does not use it. For example, three replacement
     * operands with one failed send return 2.
     */
    private int sendUpdateNotifications(Set replacementObjects, String userId)
    throws SetValidationException,
           CreateValidationException,
           HibernateException
    {
        int messagesSent = 0;
        Iterator iter = replacementObjects.iterator();
        while (iter.hasNext())
        {
            Object o = iter.next();

            // only for operands.
            if (!(o instanceof Operand))
            {
                continue;
            }

            Operand op = (Operand)o;

            String eventName = "OperandUpdated";
            String eventSource = getName();

            Map eventAttributes = new HashMap();
            // The values come from the incoming operand after any id remapping, not from a fresh
            // read of the stored row. The process id is also passed as the event's scope node.
            eventAttributes.put("ProcessID", op.getProcess().toString());
            eventAttributes.put("OperandID", op.getId().toString());
            eventAttributes.put("OperandLabel", op.getLabel());
            eventAttributes.put("OperandLargeValue", op.getLargeValue());
            eventAttributes.put("OperandIndexValue", op.getIndexValue());
            // Identifies the user whose request changed the operand.
            eventAttributes.put("User", userId);

            BPMEvent event = new BPMEvent(eventName, eventSource, eventAttributes, op.getProcess());
            try
            {
                // A sender is obtained per event, so one failing send does not stop the events for
                // the remaining operands.
                MessageSender msgSender = MessageSender.getMessageSender();
                msgSender.sendEvent(event);
                msgSender.close();
                messagesSent++;
            }
            catch (JMSException jmse)
            {
                log.error(EngineMsg.getMessage("error_sendOperandUpdateEvent_txt"), jmse);
            }
            catch (NamingException ne)
            {
                log.error(EngineMsg.getMessage("error_sendOperandUpdateEvent_txt"), ne);
            }
        }
        return messagesSent;
    }

    /**
     * Looks up the id as a process, then as a status, then as an operand, then as a policy, and
     * returns the first hit, so an id that is not stored costs four queries. The operand lookup
     * also sets that operand's access level for the current reqUserID.
     */
    private HibMediationObject getExistingObject(String roid, Session session)
    throws ProcessObjectServiceException
    {
        HibProcess p = getProcess(roid, session);

        if (p != null)
        {
            return p;
        }

        HibStatus s = getStatus(roid, session);

        if (s != null)
        {
            return s;
        }

        HibOperand o = getOperand(roid, session);

        if (o != null)
        {
            return o;
        }

        HibPolicy pol = getPolicy(roid, session);

        if (pol != null)
        {
            return pol;
        }

        return null;
    }

    /**
     * Service requests of the form "process_object_get" and carries
     * out the necessary Hibernate lookups and mappings to retrieve a
     * process object from the database.  The request should contain an
     * ID or a LabelPath for the item to be retrieved, plus a 'type' parameter
     * specifying which "type" of object (e.g., process, operand, etc.) should be
     * returned.
     *
     * @param request the ServiceRequestObject that lists the object.
     * @return ServiceResponseObject from the object found, or not found.
     */
    public ServiceResponseObj get(ServiceRequestObj request)
    {
        // The requested kind comes as a Class and selects the lookup in get(session, ...). Exactly
        // one of id and labelPath must be given, otherwise the answer is 404.
        if (!"process_object_get".equals(request.getType()))
        {
            return new ServiceResponseObj(
                405,
                "expected: process_object_get +got: " + request.getType()
            );
        }

        Class type = (Class)request.getParameter("type", (classClass == null ? (classClass = loadClass("java.lang.Class")) : classClass));
        if (type == null)
        {
            return new ServiceResponseObj(
                404,
                "no object type given to ProcessObjectService for get()"
            );
        }

        // The id here is a plain string, not a BPMObjectId.
        String id = (String)request.getParameter("id", (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass));
        LabelPath lp = (LabelPath)request.getParameter("labelPath", (labelPathClass == null ? (labelPathClass = loadClass("com.torrovo.nxj.bpm.engine.LabelPath")) : labelPathClass));

        if (id == null && lp == null)
        {
            return new ServiceResponseObj(
                404,
                "Request parameters did not contain an id or LabelPath."
            );
        }
        if (id != null && lp != null)
        {
            return new ServiceResponseObj(
                404,
                "Request parameters contained both an id and a LabelPath.  Specify one or the other; not both."
            );
        }

        ProcessMediationObject pmo = null;

        Session session = null;
        try
        {
            session = hibernate.openSession();

            if (id == null)
            {
                if (isDebugEnabled()) { debug("looking up id for LabelPath: " + lp); }
                // The label path is resolved without restricting to definitions. Zero matches
                // answer 420 and several matches answer 404.
                Set ids = labelPathToIdSet(session, lp, type, false);
                if (ids.size() == 0)
                {
                    // This method has no finally, so each early return flushes and closes the
                    // session itself.
                    session.flush();
                    session.close();
                    return new ServiceResponseObj(420);
                }
                if (ids.size() > 1)
                {
                    session.flush();
                    session.close();
                    return new ServiceResponseObj(
                        404,
                        "The labelpath: " + lp.toString() + " resolves to more than one object."
                    );
                }
                // Exactly one id remains at this point, and it is taken from the set.
                id = (String)ids.iterator().next();
            }
            if (isDebugEnabled()) { debug("Handling process_object_get request for id " + id + " type " + type); }

            // An object that is not found gives null here, convertToBPM turns null into null, and
            // the check below then answers 420.
            HibMediationObject hmo = get(session, id, type);
            pmo = convertToBPM(hmo);

            session.flush();
            session.close();
        }
        catch (Exception e)
        {
            // The catch closes the session itself and ignores any failure while closing.
            try { session.close(); } catch (HibernateException he) {}
            log.error("error in get:", e);
            return new ServiceResponseObj(
                500,
                e.getMessage()
            );
        }

        ServiceResponseObj response = null;
        if (pmo != null)
        {
            response = new ServiceResponseObj(200);
            response.setReturnValue("object", pmo);
        }
        else
        {
            response = new ServiceResponseObj(
                    420,
                    "Could not get object with id " + id
                );
        }
        return response;
    }

    /**
     * Converts a Hibernate mediation object into an engine PMO
     *
     * @param hib the Hibernate-mapped object
     * @return the corresponding engine object, or null for an unknown type
     */
    private ProcessMediationObject convertToBPM(HibMediationObject hib)
    {
        // Returns null for null input and for any other HibMediationObject subtype, since every
        // instanceof test fails for both.
        if (hib instanceof HibProcess) {
            return convertProcessToBPM((HibProcess) hib);
        } else if (hib instanceof HibStatus) {
            return convertStatusToBPM((HibStatus) hib);
        } else if (hib instanceof HibOperand) {
            return convertOperandToBPM((HibOperand) hib);
        } else if (hib instanceof HibPolicy) {
            return convertPolicyToBPM((HibPolicy) hib);
        } else {
            return null;
        }
    }

    /**
     * Converts a list of Hibernate mediation objects into a list of engine PMOs,
     * skipping duplicates
     *
     * @param hibObjectList the Hibernate-mapped objects
     * @return the corresponding engine objects
     */
    private List convertToBPM(List hibObjectList)
    {
        // Keeps the list order, drops repeated Hibernate objects and turns Integer entries into
        // ProcessCount objects. For [5, P1, S1, P1] the result is [count 5, P1', S1']. Integer
        // entries are not deduplicated, and unlike the Set overload a null conversion is still
        // added to the list.
        List engineObjectList = new ArrayList();
        Set hibObjectSet = new HashSet();    // for uniqueness of hibobjects, so no duplicates.
        Iterator iter = hibObjectList.iterator();
        while (iter.hasNext())
        {
            Object obj = iter.next();
            if (obj instanceof Integer)
            {
                // the count a general query puts at the head of its results
                ProcessCount procCount = new ProcessCount();
                procCount.setCount(((Integer)obj).intValue());
                engineObjectList.add(procCount);
                continue;
            }
            HibMediationObject hmo = (HibMediationObject)obj;
            if (!hibObjectSet.contains(hmo))
            {
                ProcessMediationObject engineObject = convertToBPM(hmo);
                engineObjectList.add(engineObject);
                hibObjectSet.add(hmo);
            }
        }
        return engineObjectList;
    }

    /**
     * Retrieve a process object as a Hibernate object within the given session.
     *
     * @param session the Session object through which Hibernate communicates.
     * @param id the ID for the object to retrieve
     * @param type the object type (i.e., Operand, Process, etc.)
     * @return the HibMediationObject, or null, if not found
     * @throws ProcessObjectServiceException if the resolution via hibernate cannot continue
     */
    public HibMediationObject get(Session session, String id, Class type)
        throws ProcessObjectServiceException
    {
        // The type is compared by identity with the engine classes Process, Status, Operand and
        // Policy, not with the Hibernate classes. Any other Class, such as Object, searches all
        // four kinds through getExistingObject. Null is returned when nothing matches the id.
        if (isDebugEnabled()) { debug("In POS.get."); }

        if (isDebugEnabled()) { debug("for id " + id + " type is " + type); }
        HibMediationObject hmo = null;
        if (type == (processClass == null ? (processClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Process")) : processClass))
        {
            hmo = getProcess(id, session);
        }
        else if (type == (statusClass == null ? (statusClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Status")) : statusClass))
        {
            hmo = getStatus(id, session);
        }
        else if (type == (operandClass == null ? (operandClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Operand")) : operandClass))
        {
            hmo = getOperand(id, session);
        }
        else if (type == (policyClass == null ? (policyClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Policy")) : policyClass))
        {
            hmo = getPolicy(id, session);
        }
        else
        {
            hmo = getExistingObject(id, session);
        }
        if (isDebugEnabled()) { debug("returning " + hmo); }
        return hmo;
    }

    /**
     * Returns the process with the given id together with its immediate
     * subprocesses, operands, statuses and policies, as engine objects.
     */
    public Set getSubtree(String id)
        throws ProcessObjectServiceException
    {
        // Opens its own session around getSubtree(session, id). Any failure becomes a
        // ProcessObjectServiceException, and a process that is not found gives null.
        ProcessMediationObject pmo = null;

        Session session = null;
        Set objects = null;
        try
        {
            session = hibernate.openSession();
            if (isDebugEnabled()) { debug("Handling get_subtree request for id" + id); }
            objects = getSubtree(session, id);
            session.close();
        }
        catch (Exception e)
        {
            log.error("error in getSubtree:", e);
            throw new ProcessObjectServiceException("Error in getSubtree:", e);
        }
        finally
        {
            try { session.close(); } catch (HibernateException he) {}
        }

        return objects;
    }

    /**
     * Covers only one level: the process plus its direct subprocesses, operands, statuses and
     * policies. The subprocesses come back as engine objects but their own members do not, and the
     * process's parent is not included.
     */
    public Set getSubtree(Session session, String id)
        throws ProcessObjectServiceException
    {
        if (isDebugEnabled()) { debug("In POS.getSubtree for id " + id); }

        HibProcess p = getProcess(id, session);

        if (p == null)
        {
            return null;    // could not find the process
        }
        Set toConvert = new HashSet();
        toConvert.add(p);
        toConvert.addAll(p.getSubprocesses());
        toConvert.addAll(p.getOperands());
        toConvert.addAll(p.getStatuses());
        toConvert.addAll(p.getPolicies());

        Set converted = new HashSet();
        for (Iterator i = toConvert.iterator(); i.hasNext();)
        {
            HibMediationObject hmo = (HibMediationObject)i.next();
            converted.add(convertToBPM(hmo));
        }
        if (isDebugEnabled()) { debug("have " + converted.size() + " engine PMOs to return"); }
        return converted;
    }

    /**
     * Queries by bpmObjectId with a positional string parameter. No match gives null. More than
     * one match logs a warning and returns the first row of the result list.
     */
    private HibProcess getProcess(String id, Session session)
        throws ProcessObjectServiceException
    {
        if (isDebugEnabled()) { debug("Get process on id " + id); }
        try
        {
            // The id is bound as a Hibernate STRING parameter, not concatenated into the query
            // text.
            List processes = session.find("from HibProcess as process where process.bpmObjectId = ?", id, Hibernate.STRING);
            if (isDebugEnabled()) { debug("got size " + processes.size()); }
            if (processes.size() == 0)
            {
                return null;
            }
            if (processes.size() > 1)
            {
                log.warn("Found more than one process for roid " + id + "!");
            }
            return (HibProcess)processes.get(0);
        }
        catch (HibernateException e)
        {
            if (isDebugEnabled()) { debug("Error in getProcess: ", e); }
            throw new ProcessObjectServiceException("Error in getProcess: ", e);
        }
    }

    /**
     * Builds an engine Process from the stored one. Links to the parent, the definition, the root
     * and the member collections become BPMObjectIds, not engine objects. Metadata and attribute
     * values are cast to String. Each stored conditional change becomes a precondition or a change
     * condition, depending on isPrecondition.
     */
    private com.torrovo.nxj.bpm.engine.processMediation.Process convertProcessToBPM(HibProcess p)
    {
        com.torrovo.nxj.bpm.engine.processMediation.Process newP = new com.torrovo.nxj.bpm.engine.processMediation.Process();

        //from HibMediationObject
        if (p.getParent() != null)
        {
            newP.setParent(new BPMObjectId(((HibMediationObject)(p.getParent())).getBpmObjectId()));
        }
        else
        {
            newP.setParent(null);
        }
        if (p.getProcessDefinition() != null)
        {
            newP.setProcessDefinition(new BPMObjectId(((HibMediationObject)(p.getProcessDefinition())).getBpmObjectId()));
        }
        else
        {
            newP.setProcessDefinition(null);
        }
        // Unlike parent and definition, the root process is read without a null check, so every
        // stored process reaching this method must have one.
        newP.setRootProcess(new BPMObjectId(((HibMediationObject)(p.getRootProcess())).getBpmObjectId()));
        newP.setId(((HibMediationObject)p).getBpmObjectId());

        //from HibProcess:
        newP.setIsDefinition(p.getIsDefinition());
        newP.setLabel(((HibMediationObject)p).getLabel());
        newP.setDescription(p.getDescription());
        newP.setStartDate(p.getStartDate());
        newP.setEndDate(p.getEndDate());
        newP.setAppPackage(p.getAppPackage());
        newP.setState(p.getState());

        //from PMO
        Iterator i = p.getMetadata().keySet().iterator();
        while (i.hasNext())
        {
            String key = (String)i.next();
            newP.putMetadata(key, (String)p.getMetadata().get(key));
        }
        i = p.getAttributes().keySet().iterator();
        while (i.hasNext())
        {
            String key = (String)i.next();
            newP.putAttribute(key, (String)p.getAttributes().get(key));
        }
        Iterator i2 = p.getConditionalChanges().iterator();
        HibConditionalChange hcc;
        while (i2.hasNext())
        {
            hcc = (HibConditionalChange)i2.next();
            if (hcc.isPrecondition())
            {
                if (isDebugEnabled()) { debug("converting precondition type " + hcc.getConditionType()); }
                newP.addPrecondition(convertPreconditionToBPM(hcc));
            }
            else
            {
                if (isDebugEnabled()) { debug("converting changecondition type " + hcc.getConditionType()); }
                newP.addChangeCondition(convertChangeConditionToBPM(hcc));
            }
        }

        // Member collections become sets of ids. The engine process does not embed the members
        // themselves.
        newP.setStatuses(extractToBPMObjectIdsFromHibernateObjects(p.getStatuses()));
        newP.setOperands(extractToBPMObjectIdsFromHibernateObjects(p.getOperands()));
        newP.setPolicies(extractToBPMObjectIdsFromHibernateObjects(p.getPolicies()));
        newP.setCurrentStatuses(extractToBPMObjectIdsFromHibernateObjects(p.getCurrentStatuses()));
        newP.setSubprocesses(extractToBPMObjectIdsFromHibernateObjects(p.getSubprocesses()));

        newP.setACL(convertACLToBPM(p.getACL()));

        // Timers are appended to the lists that the new Process already holds.
        convertTimersToBPM(p, newP);

        return newP;
    }

    /**
     * A precondition row carries only its condition, which convertConditionToBPM rebuilds.
     */
    private ProcessPrecondition convertPreconditionToBPM(HibConditionalChange hcc)
    {
        ProcessPrecondition pp = new ProcessPrecondition();
        pp.setPrecondition(convertConditionToBPM(hcc));
        return pp;
    }

    /**
     * One HibConditionalChange row holds both the triggering condition and the resulting change. A
     * change type other than the three handled here leaves the resulting change unset, and the
     * condition is converted either way.
     */
    private ProcessChangeCondition convertChangeConditionToBPM(HibConditionalChange hcc)
    {
        ProcessChangeCondition pcc = new ProcessChangeCondition();
        if (hcc.getChangeType() == HibConditionalChange.CHANGE_ADD_STATUS)
        {
            pcc.setResultingChange(new ProcessStatusAddition(new BPMObjectId(((HibMediationObject)(hcc.getChangeStatus())).getBpmObjectId())));
        }
        else if (hcc.getChangeType() == HibConditionalChange.CHANGE_REMOVE_STATUS)
        {
            pcc.setResultingChange(new ProcessStatusRemoval(new BPMObjectId(((HibMediationObject)(hcc.getChangeStatus())).getBpmObjectId())));
        }
        else if (hcc.getChangeType() == HibConditionalChange.CHANGE_SET_STATE)
        {
            pcc.setResultingChange(new ProcessStateChange(hcc.getChangeState()));
        }
        pcc.setCondition(convertConditionToBPM(hcc));
        return pcc;
    }

    /**
     * Rebuilds a condition tree recursively from the stored row and its subconditions. For
     * example, a row AND over HAS_STATUS(P, S) and NOT(STATE_EQUALS(P, x)) becomes a
     * ProcessConditionConjunction. It holds a ProcessHasStatusCondition and a
     * ProcessConditionInversion of a ProcessStateEqualsCondition. An unknown type logs a warning
     * and yields null, which an enclosing AND or OR then holds as a member.
     */
    private ProcessCondition convertConditionToBPM(HibConditionalChange hcc)
    {
        if (hcc.getConditionType() == HibConditionalChange.CONDITION_HAS_STATUS)
        {
            ProcessHasStatusCondition pc =
                new ProcessHasStatusCondition(
                        ((HibMediationObject)(hcc.getConditionTargetProcess())).getBpmObjectId(),
                        ((HibMediationObject)(hcc.getConditionTargetStatus())).getBpmObjectId());
            if (isDebugEnabled()) { debug("Converted a HAS_STATUS condition."); }
            return pc;
        }
        if (hcc.getConditionType() == HibConditionalChange.CONDITION_STATE_EQUALS)
        {
            ProcessStateEqualsCondition pc =
                new ProcessStateEqualsCondition(
                        ((HibMediationObject)(hcc.getConditionTargetProcess())).getBpmObjectId(),
                        hcc.getConditionTargetState());
            if (isDebugEnabled()) { debug("Converted a HAS_STATE condition."); }
            return pc;
        }
        if (hcc.getConditionType() == HibConditionalChange.CONDITION_AND)
        {
            // Subconditions go into a HashSet, so two that are equal by their equals method
            // collapse into one.
            Set subConditions = new HashSet();
            Iterator i = hcc.getSubconditions().iterator();
            while (i.hasNext())
            {
                HibConditionalChange sub = (HibConditionalChange)i.next();
                ProcessCondition pcSub = convertConditionToBPM(sub);
                subConditions.add(pcSub);
                if (isDebugEnabled()) { debug("Add an AND subcondition."); }
            }
            if (isDebugEnabled()) { debug("Converted an AND condition."); }
            return new ProcessConditionConjunction(subConditions);
        }
        if (hcc.getConditionType() == HibConditionalChange.CONDITION_OR)
        {
            Set subConditions = new HashSet();
            Iterator i = hcc.getSubconditions().iterator();
            while (i.hasNext())
            {
                HibConditionalChange sub = (HibConditionalChange)i.next();
                ProcessCondition pcSub = convertConditionToBPM(sub);
                subConditions.add(pcSub);
                if (isDebugEnabled()) { debug("Add an OR subcondition."); }
            }
            if (isDebugEnabled()) { debug("Converted an OR condition."); }
            return new ProcessConditionDisjunction(subConditions);
        }
        if (hcc.getConditionType() == HibConditionalChange.CONDITION_NOT)
        {
            // A NOT row uses only the first subcondition that its collection's iterator returns.
            ProcessCondition sub = convertConditionToBPM((HibConditionalChange)(hcc.getSubconditions().iterator().next()));
            if (isDebugEnabled()) { debug("Converted a NOT condition."); }
            return new ProcessConditionInversion(sub);
        }
        log.warn("Unknown HibConditionalChange type " + hcc.getConditionType());
        return null;
    }

    /**
     * Reverses the timer mapping done in set(). Each HibTimerSpec becomes a TimerSpec with its
     * event rebuilt: string attributes are copied as they are and label-path attributes are parsed
     * back into LabelPath objects. A label-path value that fails to parse is logged and left out
     * of the event. Started timer ids are appended only when non-empty, so stored timers T1 with
     * id "" and T2 with id "x" give two timers and the single id "x".
     */
    private void convertTimersToBPM(HibProcess p, com.torrovo.nxj.bpm.engine.processMediation.Process newP)
    {
        Iterator timerIter = p.getTimerSpecs().iterator();
        HibTimerSpec timer;
        while (timerIter.hasNext())
        {
            timer = (HibTimerSpec)timerIter.next();
            TimerSpec newTimer = new TimerSpec();

            //hibtimerSpec fields
            newTimer.setScheduleDate(timer.getScheduleDate());
            newTimer.setScheduleExpression(timer.getScheduleExpression());
            newTimer.setRepeatExpression(timer.getRepeatExpression());
            newTimer.setRepeatCount(timer.getRepeatCount());
            newTimer.setEndDate(timer.getEndDate());
            newTimer.setEndExpression(timer.getEndExpression());
            newTimer.setCalendar(timer.getCalendar());
            newTimer.setDescription(timer.getDescription());

            HibBPMEvent event = timer.getEvent();

            if (event != null)
            {
                BPMObjectId scopeNodeId = null;
                if (event.getScopeNodeId() != null)
                {
                    scopeNodeId = new BPMObjectId(event.getScopeNodeId());
                }

                Map stringAttributes = event.getStringAttributes();
                if (isDebugEnabled()) { debug("converting hib eventattrs to engine...  got " + stringAttributes.size() + " string attributes"); }

                Map newAttributes = new HashMap();
                // Label-path entries are put after the string entries, so a key present in both
                // ends up with the LabelPath value.
                newAttributes.putAll(stringAttributes);

                Map labelPathAttributes = event.getLabelPathAttributes();
                if (isDebugEnabled()) { debug("got " + labelPathAttributes.size() + " labelpath attributes"); }
                if (labelPathAttributes != null)
                {
                    Set keys = labelPathAttributes.keySet();
                    Iterator attrIter = keys.iterator();
                    while (attrIter.hasNext())
                    {
                        // labelpath attribute
                        String key = (String)attrIter.next();
                        String value = (String)labelPathAttributes.get(key);
                        try
                        {
                            newAttributes.put(key, new LabelPath(value));
                        }
                        catch (LabelPathFormatException e)
                        {
                            log.error("Unable to convert string to labelpath: ", e);
                        }
                    }
                }

                BPMEvent newEvent = new BPMEvent(event.getName(),
                        event.getSource(),
                        newAttributes,
                        scopeNodeId);
                newTimer.setEvent(newEvent);
            }

            //add the newtimer to the list
            newP.getTimers().add(newTimer);
            if (!((timer.getStartedTimerId() == null) || timer.getStartedTimerId().equals("")))
            {
                newP.getTimerIds().add(timer.getStartedTimerId());
            }
        }
    }

    /**
     * Uses the same lookup pattern as getProcess, applied to HibStatus.
     */
    private HibStatus getStatus(String id, Session session)
        throws ProcessObjectServiceException
    {
        try
        {
            List statuses = session.find("from HibStatus as status where status.bpmObjectId = ?", id, Hibernate.STRING);
            if (statuses.size() == 0)
            {
                return null;
            }
            if (statuses.size() > 1)
            {
                log.warn("Found more than one status for roid " + id + "!");
            }
            return (HibStatus)statuses.get(0);
        }
        catch (HibernateException e)
        {
            if (isDebugEnabled()) { debug("Error in getStatus: ", e); }
            throw new ProcessObjectServiceException("Error in getStatus: ", e);
        }
    }

    /**
     * Copies the owning process as an id, plus label, description, metadata, attributes, scope and
     * ACL.
     */
    private Status convertStatusToBPM(HibStatus s)
    {
        Status newS = new Status();

        //from HibMediationObject
        if (s.getProcess() != null)
        {
            newS.setProcess(new BPMObjectId(((HibMediationObject)(s.getProcess())).getBpmObjectId()));
        }
        else
        {
            newS.setProcess(null);
        }
        newS.setId(((HibMediationObject)s).getBpmObjectId());

        //from HibStatus
        newS.setLabel(((HibMediationObject)s).getLabel());
        newS.setDescription(s.getDescription());

        Iterator i = s.getMetadata().keySet().iterator();
        while (i.hasNext())
        {
            String key = (String)i.next();
            newS.putMetadata(key, (String)s.getMetadata().get(key));
        }
        i = s.getAttributes().keySet().iterator();
        while (i.hasNext())
        {
            String key = (String)i.next();
            newS.putAttribute(key, (String)s.getAttributes().get(key));
        }
        newS.setScope(s.getScope());
        newS.setACL(convertACLToBPM(s.getACL()));

        return newS;
    }

    /**
     * Besides the lookup, this sets the stored operand's access level from the user in reqUserID
     * and the owning process's application package. The package is null when the operand has no
     * owner. convertOperandToBPM later copies that level into the engine operand.
     * getExistingObject also calls this method, so lookups in setOrCreate and delete set the level
     * as well.
     */
    private HibOperand getOperand(String id, Session session)
    throws ProcessObjectServiceException
    {
        try
        {
            List operands = session.find("from HibOperand as operand where operand.bpmObjectId = ?", id, Hibernate.STRING);
            if (operands.size() == 0)
            {
                return null;
            }
            if (operands.size() > 1)
            {
                log.warn("Found more than one operand for roid " + id + "!");
            }
            HibOperand s = (HibOperand)operands.get(0);
            BPMSecurityHelper.setOperandAccessLevel(s, reqUserID, s.getProcess() == null ? null : s.getProcess().getAppPackage());
            return s;
        }
        catch (HibernateException e)
        {
            if (isDebugEnabled()) { debug("Error in getStatus: ", e); }
            throw new ProcessObjectServiceException("Error in getStatus: ", e);
        }
    }

    /**
     * Copies owner id, label, description, scope, large value, access level, metadata, attributes
     * and ACL onto a new engine Operand.
     */
    private Operand convertOperandToBPM(HibOperand o)
    {
        Operand newO = new Operand();

        //from HibMediationObject
        if (o.getProcess() != null)
        {
            newO.setProcess(new BPMObjectId(((HibMediationObject)(o.getProcess())).getBpmObjectId()));
        }
        else
        {
            newO.setProcess(null);
        }
        newO.setId(((HibMediationObject)o).getBpmObjectId());

        //from HibOperand
        newO.setLabel(((HibMediationObject)o).getLabel());
        newO.setDescription(o.getDescription());
        newO.setScope(o.getScope());
        newO.setLargeValue(o.getLargeValue());
        newO.setAccessLevel(o.getAccessLevel());

        try
        {
            // If the engine Operand rejects the index value with OperandLengthException, a
            // localized message naming the operand id is logged and the operand is returned
            // without that value.
            newO.setIndexValue(o.getIndexValue());
        } catch (OperandLengthException e)
        {
            String msg = Localizer.localizeWithParams(
                "BPMErrors",
                "error.operandLengthId.fmt",
                newO.getId()
            );
            log.error(msg, e);
        }
        //from PMO
        Iterator i = o.getMetadata().keySet().iterator();
        while (i.hasNext())
        {
            String key = (String)i.next();
            newO.putMetadata(key, (String)o.getMetadata().get(key));
        }
        i = o.getAttributes().keySet().iterator();
        while (i.hasNext())
        {
            String key = (String)i.next();
            newO.putAttribute(key, (String)o.getAttributes().get(key));
        }
        newO.setACL(convertACLToBPM(o.getACL()));

        return newO;
    }

    /**
     * Uses the same lookup pattern as getProcess, applied to HibPolicy.
     */
    private HibPolicy getPolicy(String id, Session session)
    throws ProcessObjectServiceException
    {
        try
        {
            List policies = session.find("from HibPolicy as policy where policy.bpmObjectId = ?", id, Hibernate.STRING);
            if (policies.size() == 0)
            {
                return null;
            }
            if (policies.size() > 1)
            {
                log.warn("Found more than one policy for roid " + id + "!");
            }
            return (HibPolicy)policies.get(0);
        }
        catch (HibernateException e)
        {
            if (isDebugEnabled()) { debug("Error in getPolicy: ", e); }
            throw new ProcessObjectServiceException("Error in getPolicy: ", e);
        }
    }

    /**
     * Copies the policy's fields, metadata, attributes and ACL, then merges its event attributes.
     * String attributes are copied first, and label-path attributes are parsed and put afterwards,
     * so a key present in both keeps the LabelPath. An unparsable label path is logged and
     * omitted.
     */
    private Policy convertPolicyToBPM(HibPolicy p)
    {
        Policy newP = new Policy();

        //from HibMediationObject
        if (p.getProcess() != null)
        {
            newP.setProcess(new BPMObjectId(((HibMediationObject)(p.getProcess())).getBpmObjectId()));
        }
        else
        {
            newP.setProcess(null);
        }
        newP.setId(((HibMediationObject)p).getBpmObjectId());

        //from HibPolicy
        newP.setLabel(((HibMediationObject)p).getLabel());
        newP.setDescription(p.getDescription());
        newP.setEventSource(p.getEventSource());
        newP.setEventName(p.getEventName());
        newP.setLanguage(p.getLanguage());
        newP.setSecurityPolicy(p.getSecurityPolicy());
        newP.setSourceCode(p.getSourceCode());
        newP.setSourceCodeType(p.getSourceCodeType());

        //from PMO
        Iterator i = p.getMetadata().keySet().iterator();
        while (i.hasNext())
        {
            String key = (String)i.next();
            newP.putMetadata(key, (String)p.getMetadata().get(key));
        }
        i = p.getAttributes().keySet().iterator();
        while (i.hasNext())
        {
            String key = (String)i.next();
            newP.putAttribute(key, (String)p.getAttributes().get(key));
        }
        newP.setACL(convertACLToBPM(p.getACL()));

        Map stringAttributes = p.getStringAttributes();
        if (isDebugEnabled()) { debug("converting policy hib eventattrs to engine...  got " + stringAttributes.size() + " string attributes"); }

        Map newAttributes = new HashMap();
        newAttributes.putAll(stringAttributes);

        Map labelPathAttributes = p.getLabelPathAttributes();
        if (isDebugEnabled()) { debug("got " + labelPathAttributes.size() + " labelpath attributes"); }
        if (labelPathAttributes != null)
        {
            Set keys = labelPathAttributes.keySet();
            Iterator attrIter = keys.iterator();
            while (attrIter.hasNext())
            {
                // labelpath attribute
                String key = (String)attrIter.next();
                String value = (String)labelPathAttributes.get(key);
                try
                {
                    newAttributes.put(key, new LabelPath(value));
                }
                catch (LabelPathFormatException e)
                {
                    log.error("Unable to convert string to labelpath: ", e);
                }
            }
        }
        newP.setEventAttributes(newAttributes);

        return newP;
    }

    /**
     * Creates an engine ACL holding an engine ACE for each Hibernate ACE.
     */
    private ACL convertACLToBPM(Set hibernateACL)
    {
        // The ACL is treated as a HashSet when entries are added, matching the casts used wherever
        // ACLs are read in this class.
        ACL engineACL = new ACL();
        Iterator iter = hibernateACL.iterator();
        while (iter.hasNext())
        {
            HibACE ace = (HibACE)iter.next();
            if (isDebugEnabled()) { debug("Converting ACE " + ace); }
            ((HashSet)engineACL).add(new ACE(ace.getType(), ace.getName(), ace.getRole(), ace.getFilterName(), ace.getFilterValue()));
        }
        return engineACL;
    }

    /**
     * Returns the ids of the given stored objects as BPMObjectIds, which is the form the engine
     * objects use to refer to related objects.
     */
    private Set extractToBPMObjectIdsFromHibernateObjects(Set hibObjects)
    {
        Set idStrings = new HashSet();
        Iterator i = hibObjects.iterator();
        while (i.hasNext())
        {
            HibMediationObject o = (HibMediationObject)i.next();
            idStrings.add(new BPMObjectId(o.getBpmObjectId()));
        }
        return idStrings;
    }

    /**
     * Services requests of the form "process_object_set_acl" and carries
     * out the necessary Hibernate lookups and mappings to set the acl info
     * of an object, using the following parameters:
     *
     * <ul>
     *   <li><b>acl</b>: the ACL to be set, which replaces all existing ACEs on the object.</li>
     * </ul>
     *
     *
     * @param request containing ID and acl.
     * @return ServiceResponseObj from the object retrieved, not found, or null
     */
    public ServiceResponseObj setACL(ServiceRequestObj request)
    {
        // Parameters are type (a Class, required), exactly one of id and labelPath, and acl
        // (required). Here id is a BPMObjectId, unlike in get and delete, where it is a String. A
        // label path is resolved as in get, and the ACL replacement and event are handled by
        // setACL(session, ...).
        if (!"process_object_set_acl".equals(request.getType()))
        {
            return new ServiceResponseObj(
                405,
                "expected: process_object_set_acl, got: " + request.getType()
            );
        }
        Class type = (Class)request.getParameter("type", (classClass == null ? (classClass = loadClass("java.lang.Class")) : classClass));
        if (type == null)
        {
            return new ServiceResponseObj(
                404,
                "no object type given to ProcessObjectService for setACL()"
            );
        }

        String userId = request.getUserID();

        BPMObjectId roid = (BPMObjectId)request.getParameter("id", (bpmObjectIdClass == null ? (bpmObjectIdClass = loadClass("com.torrovo.nxj.bpm.engine.BPMObjectId")) : bpmObjectIdClass));

        String id = null;
        if (roid != null)
        {
            // The stored id is taken from the BPMObjectId's string form.
            id = roid.toString();
        }

        LabelPath lp = (LabelPath)request.getParameter("labelPath", (labelPathClass == null ? (labelPathClass = loadClass("com.torrovo.nxj.bpm.engine.LabelPath")) : labelPathClass));

        if (roid == null && lp == null)
        {
            return new ServiceResponseObj(404, "Request parameters did not contain an id or LabelPath.");
        }
        if (roid != null && lp != null)
        {
            return new ServiceResponseObj(404, "Request parameters contained both an id and a LabelPath.  Specify one or the other; not both.");
        }

        ACL newACL = (ACL)request.getParameter("acl", (aclClass == null ? (aclClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.ACL")) : aclClass));

        if (newACL == null)
        {
            return new ServiceResponseObj(
                404,
                "Expected parameter 'acl' for call to process_object_set_acl."
            );
        }

        Session session = null;
        try
        {
            session = hibernate.openSession();

            if (id == null)
            {
                if (isDebugEnabled()) { debug("looking up id for LabelPath: " + lp); }
                // Resolves without restricting to definitions. Zero matches answer 420 and several
                // answer 404.
                Set ids = labelPathToIdSet(session, lp, type, false);
                if (ids.size() == 0)
                {
                    session.close();
                    return new ServiceResponseObj(420);
                }
                if (ids.size() > 1)
                {
                    session.close();
                    return new ServiceResponseObj(
                        404,
                        "The labelpath: " + lp.toString() + " resolves to more than one object."
                    );
                }
                id = (String)ids.iterator().next();
            }
            if (isDebugEnabled()) { debug("Handling process_object_set_acl request for id " + id + " type " + type); }

            setACL(session, id, type, newACL, userId);
            session.close();
        }
        catch (Exception e)
        {
            try { session.close(); } catch (HibernateException he) {}
            log.error("Error in setACL:", e);
            return new ServiceResponseObj(500, e.getMessage());
        }

        return new ServiceResponseObj(200);
    }

    /**
     * Replaces the object's ACL outright. Its existing entries are cleared, each incoming ACE is
     * rebuilt as the ACE subclass for the object's kind, and the object is updated and flushed; a
     * Hibernate failure marks rollback. Afterwards an AclUpdated event scoped to the object's id
     * is sent as a composite policy message. A JMS or naming failure there is only logged, and the
     * ACL change stays in place.
     */
    public void setACL(Session session, String id, Class type, ACL newACL, String userId)
        throws ProcessObjectServiceException
    {

        // get() returns null when no object of that kind has the id.
        HibMediationObject pmo = get(session, id, type);  //returns null if none have that id
        if (isDebugEnabled()) { debug("obtained pmo for id: " + pmo); }

        // update the ACL of the object, replacing all existing ACE's
        if (pmo instanceof HibProcess)
        {
            HibProcess t = (HibProcess)pmo;
            t.getACL().clear();
        }
        else if (pmo instanceof HibStatus)
        {
            HibStatus t = (HibStatus)pmo;
            t.getACL().clear();
        }
        else if (pmo instanceof HibOperand)
        {
            HibOperand t = (HibOperand)pmo;
            t.getACL().clear();
        }
        else if (pmo instanceof HibPolicy)
        {
            HibPolicy t = (HibPolicy)pmo;
            t.getACL().clear();
        }

        // The kind tests are repeated for each ACE so that every entry gets the ACE class matching
        // the object it is added to.
        Iterator aceIter = ((HashSet)newACL).iterator();
        while (aceIter.hasNext())
        {
            ACE ace = (ACE)aceIter.next();

            if (pmo instanceof HibProcess)
            {
                HibProcess t = (HibProcess)pmo;
                HibProcessACE newACE = new HibProcessACE(ace.getType(), ace.getName(), ace.getRole(), ace.getFilterName(), ace.getFilterValue());
                t.addACE(newACE);
            }
            else if (pmo instanceof HibStatus)
            {
                HibStatus t = (HibStatus)pmo;
                HibStatusACE newACE = new HibStatusACE(ace.getType(), ace.getName(), ace.getRole(), ace.getFilterName(), ace.getFilterValue());
                t.addACE(newACE);
            }
            else if (pmo instanceof HibOperand)
            {
                HibOperand t = (HibOperand)pmo;
                HibOperandACE newACE = new HibOperandACE(ace.getType(), ace.getName(), ace.getRole(), ace.getFilterName(), ace.getFilterValue());
                t.addACE(newACE);
            }
            else if (pmo instanceof HibPolicy)
            {
                HibPolicy t = (HibPolicy)pmo;
                HibPolicyACE newACE = new HibPolicyACE(ace.getType(), ace.getName(), ace.getRole(), ace.getFilterName(), ace.getFilterValue());
                t.addACE(newACE);
            }
        }

        try
        {
            session.update(pmo);
            // Flushed here so that database errors surface in this try and mark rollback before
            // any event announces the change.
            session.flush();
        }
        catch (HibernateException he)
        {
            ((EJBContext)ejbContext).setRollbackOnly();
            throw new ProcessObjectServiceException("Hibernate error on setACL commit attempt: ", he);
        }

        String eventName = "AclUpdated";
        String eventSource = getName();

        Map eventAttributes = new HashMap();
        eventAttributes.put("ObjectID", id);
        // The ACL object itself travels as this attribute's value, while ObjectID and User are
        // strings.
        eventAttributes.put("NewACL", newACL);
        eventAttributes.put("User", userId);
        BPMEvent event = new BPMEvent(eventName, eventSource, eventAttributes, new BPMObjectId(id));
        try
        {
            if (isDebugEnabled()) { debug("sending AclUpdated event message"); }
            MessageSender msgSender = MessageSender.getMessageSender();
            CompositePolicyMessage message = new CompositePolicyMessage();
            // Unlike OperandUpdated, which goes out through sendEvent, this event is wrapped in a
            // CompositePolicyMessage and sent with sendComposite.
            message.add(new PolicyEventMessage(event));
            msgSender.sendComposite(message);
            msgSender.close();
        }
        catch (JMSException jmse)
        {
            log.error("Could not send event notification of ACL Update", jmse);
        }
        catch (NamingException ne)
        {
            log.error("Could not send event notification of ACL Update", ne);
        }
    }

    //
    // adds/removes a row from the bpmappackages table
    //
    private ServiceResponseObj updateAppPackages(
        final ServiceRequestObj request
    )
    {
        // Adds or removes one row in bpmAppPackages with plain JDBC on the connection of a
        // Hibernate session. This method does not check the request type; only the dispatcher
        // does.
        final String isDeleteStr = (String) request.getParameter(
            "is_delete",
            (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass)
        );
        final String appPackageName = (String) request.getParameter(
            "app_package",
            (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass)
        );

        // Putting the literal first means a null is_delete yields false, so the request inserts;
        // only the exact string "true" deletes.
        final boolean isDelete = "true".equals(isDeleteStr);

        Connection          dbConnection = null;
        PreparedStatement   statement = null;
        Session             session = null;

        try {
            session = hibernate.openSession();
            // The JDBC connection comes from the Hibernate session and is not closed separately.
            // The finally closes the statement and the session.
            dbConnection = session.connection();
            statement = dbConnection.prepareStatement(
                isDelete ? deleteAppQuery : insertAppQuery
            );
            statement.setString(1, appPackageName);
            statement.execute();
        } catch (HibernateException exc) {
            log.error("Error in create:", exc);
            return new ServiceResponseObj(
                500,
                exc.getMessage()
            );
        } catch (SQLException exc) {
            return new ServiceResponseObj(
                500,
                exc.getMessage()
            );
        } finally {
            // The statement is closed before the session, and a failure here is only logged at
            // debug level.
            try {
                if (statement != null) {
                    statement.close();
                }
                if (session != null) {
                    session.close();
                }
            } catch (Exception exc) {
                log.debug(exc);
            }
        }
        return new ServiceResponseObj(200);
    }

    //Delete is given a single ID to delete from the database.
    //Instances are removed; definitions are marked as deleted.
    public ServiceResponseObj delete(ServiceRequestObj request)
    {
        // As with create, only the "ProcessCommandService" sender may delete: 404 without a
        // sender, 410 for any other sender. type defaults to Object so that any kind matches, and
        // exactly one of id and labelPath is required.
        if (!"process_object_delete".equals(request.getType()))
        {
            return new ServiceResponseObj(
                405,
                "expected: process_object_delete +got: " + request.getType()
            );
        }

        String sender = (String)request.getParameter("sender", (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass));

        if (sender == null) {
            return new ServiceResponseObj(404, "no 'sender' parameter");
        }

        if (!sender.equals("ProcessCommandService")) {
            return new ServiceResponseObj(410, "service denied");
        }

        Class type = (Class)request.getParameter("type", (classClass == null ? (classClass = loadClass("java.lang.Class")) : classClass));
        if (type == null)
        {
            type = (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass);  // match objects of any type
        }

        // The id here is a plain string.
        String id = (String)request.getParameter("id", (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass));
        LabelPath lp = (LabelPath)request.getParameter("labelPath", (labelPathClass == null ? (labelPathClass = loadClass("com.torrovo.nxj.bpm.engine.LabelPath")) : labelPathClass));

        if (id == null && lp == null)
        {
            return new ServiceResponseObj(
                404,
                "Request parameters did not contain an id or LabelPath for an object delete."
            );
        }
        if (id != null && lp != null)
        {
            return new ServiceResponseObj(
                404,
                "Request parameters contained both an id and a LabelPath.  Specify one or the other; not both."
            );
        }

        Session session = null;
        try
        {
            session = hibernate.openSession();

            if (id == null)
            {
                if (isDebugEnabled()) { debug("looking up id for LabelPath: " + lp); }

                // deleteDefinitionsOnly is consulted only when a label path is resolved. An
                // explicit id is deleted whatever its kind.
                boolean defsOnly = false;
                if (request.getParameter("deleteDefinitionsOnly", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass)) != null)
                {
                    defsOnly = ((Boolean)request.getParameter("deleteDefinitionsOnly", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass))).booleanValue();
                }

                // Zero matches answer 420 and several answer 404, so a label path must name
                // exactly one object.
                Set ids = labelPathToIdSet(session, lp, type, defsOnly);
                if (ids.size() == 0)
                {
                    return new ServiceResponseObj(420);
                }
                if (ids.size() > 1)
                {
                    return new ServiceResponseObj(
                        404,
                        "The labelpath: " + lp.toString() + " resolves to more than one object."
                    );
                }
                id = (String)ids.iterator().next();
            }
            // false means no stored object has this id, which is answered with 420.
            boolean success = delete(session, id);

            if (success)
            {
                return new ServiceResponseObj(200);
            }
            else
            {
                return new ServiceResponseObj(420);
            }
        }
        catch (IdentifierMappingException ime)
        {
            log.error("Mapping problem in delete: ", ime);
            return new ServiceResponseObj(500, ime.getMessage());
        }
        catch (ProcessObjectServiceException poe)
        {
            log.error("Hibernate error in labelpath resolution: ", poe);
            return new ServiceResponseObj(500, poe.getMessage());
        }
        catch (HibernateException he)
        {
            log.error("Hibernate error opening session in delete: ", he);
            return new ServiceResponseObj(500, he.getMessage());
        }
        finally
        {
            // The returns inside the try all pass through here, so the session is closed after the
            // response has been chosen.
            try { session.close(); } catch (HibernateException he) {}
        }
    }

    /**
     * Decides by the object's owning process. When getProcess() is a definition, deleteDefinition
     * runs, which marks a process deleted and refuses statuses, operands and policies; otherwise
     * deleteInstance removes the row. For example, an operand of a definition process reaches
     * deleteDefinition, which throws, so rollback is marked and delete(request) answers 500.
     */
    public boolean delete(Session session, String id)
    throws ProcessObjectServiceException
    {
        if (isDebugEnabled()) { debug("finding for id " + id); }
        HibMediationObject pmo = getExistingObject(id, session);
        if (pmo == null)
        {
            if (isDebugEnabled()) { debug("could not find object for id " + id); }
            return false;
        }
        if (isDebugEnabled()) { debug("found " + pmo + ", deleting"); }

        boolean doDelete = true;

        try
        {
            HibProcess p = pmo.getProcess();
            if ((p != null) && p.isDefinition())
            {
                deleteDefinition(session, pmo);
            }
            else
            {
                deleteInstance(session, pmo);
            }
            // Flushed here so the delete SQL runs inside the try and any failure there turns into
            // a rollback.
            session.flush();
            return true;
        }
        catch (Exception exc)
        {
            ((EJBContext)ejbContext).setRollbackOnly();
            log.error("error on delete attempt: ", exc);
            ProcessObjectServiceException posEx;
            // A ProcessObjectServiceException is rethrown as it is and other exceptions are
            // wrapped; both paths mark rollback first.
            if (exc instanceof ProcessObjectServiceException)
            {
                posEx = (ProcessObjectServiceException)exc;
            }
            else
            {
                posEx = new ProcessObjectServiceException("Error on delete attempt: ", exc);
            }
            throw posEx;
        }
    }

    /**
     * label and value are both required, otherwise 404. An operand matches when its label equals
     * label and its indexValue equals value. The response's resultSet holds the matching operand
     * ids as plain strings, not BPMObjectIds.
     */
    public ServiceResponseObj getOperandIdsByLabelAndValue(ServiceRequestObj request)
    {
        if (!"process_object_get_operand_ids_by_label_and_value".equals(
                request.getType()))
        {
            return new ServiceResponseObj(
                405,
                "expected: process_object_get_operand_ids_by_label_and_value, got: " + request.getType()
            );
        }

        String label = (String)request.getParameter(
            "label",
            (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass)
        );
        String value = (String)request.getParameter(
            "value",
            (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass)
        );

        if (label == null)
        {
            return new ServiceResponseObj(
                404,
                "Request parameters did not contain an operand label."
            );
        }
        if (value == null)
        {
            return new ServiceResponseObj(
                404,
                "Request parameters did not contain an operand value."
            );
        }
        if (isDebugEnabled()) { debug("querying for operands with label '" + label + "' and value '" + value + "'."); }

        Session session = null;
        Set results = null;

        try {
            session = hibernate.openSession();

            results = getOperandsByLabelAndValue(session, label, value);
            Set ids = new HashSet();
            Iterator iter = results.iterator();
            while (iter.hasNext())
            {
                HibOperand o = (HibOperand)iter.next();
                ids.add(o.getBpmObjectId());
            }
            results = ids;
        }
        catch (ProcessObjectServiceException e)
        {
            log.error("error in get_operands_by_label_and_value:", e);
            return new ServiceResponseObj(500, e.getMessage());
        }
        catch (HibernateException ex) {
            if (isDebugEnabled()) { debug("Error with hibernate session: ", ex); }
            return new ServiceResponseObj(500, ex.getMessage());
        }
        finally
        {
            try { session.close(); } catch (HibernateException ex) {}
        }

        if (isDebugEnabled()) { debug("found " + results.size() + " operands for query"); }
        ServiceResponseObj response = new ServiceResponseObj(200);
        response.setReturnValue("resultSet", results);
        return response;
    }

    /**
     * Uses exact-equality Criteria on label and indexValue; the large value is not searched.
     */
    public Set getOperandsByLabelAndValue(Session session, String label, String value)
        throws ProcessObjectServiceException
    {
        try
        {
            Criteria crit = session.createCriteria(
                hibOperandClass == null ?
                (hibOperandClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibOperand")) :
                hibOperandClass
            );
            crit.add(Expression.eq("label", label));
            crit.add(Expression.eq("indexValue", value));
            Set results = new HashSet();
            results.addAll(crit.list());
            return results;
        }
        catch (HibernateException e)
        {
            throw new ProcessObjectServiceException("Unable to query for operands by label and value: ", e);
        }
    }

    /**
     * Uses the same operand match as getOperandIdsByLabelAndValue but returns the ids of the
     * owning processes. Operands without a process are skipped. Several operands in one process
     * yield its id once, because the ids go into a set.
     */
    public ServiceResponseObj getProcessIdsForOperandsByLabelAndValue(ServiceRequestObj request)
    {
        if (!"process_object_get_process_ids_for_operands_by_label_and_value".equals(request.getType()))
        {
            return new ServiceResponseObj(
                405,
                "expected: process_object_get_process_ids_for_operands_by_label_and_value, got: " + request.getType()
            );
        }

        String label = (String)request.getParameter("label", (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass));
        String value = (String)request.getParameter("value", (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass));

        if (label == null)
        {
            return new ServiceResponseObj(
                404,
                "Request parameters did not contain an operand label."
            );
        }
        if (value == null)
        {
            return new ServiceResponseObj(
                404,
                "Request parameters did not contain an operand value."
            );
        }
        if (isDebugEnabled()) { debug("querying for process with operands with label '" + label + "' and value '" + value + "'."); }

        Session session = null;
        Set results = null;
        try
        {
            session = hibernate.openSession();

            results = getOperandsByLabelAndValue(session, label, value);
            Set ids = new HashSet();
            Iterator iter = results.iterator();
            while (iter.hasNext())
            {
                HibOperand o = (HibOperand)iter.next();
                HibProcess p = o.getProcess();
                if (p != null)
                {
                    ids.add(p.getBpmObjectId());
                }
            }
            results = ids;
            session.close();
        }
        catch (Exception e)
        {
            try { session.close(); } catch (HibernateException ex) {}
            log.error("error in get_process_ids_for_operands_by_label_and_value:", e);
            return new ServiceResponseObj(500, e.getMessage());
        }

        if (isDebugEnabled()) { debug("found " + results.size() + " process ids for query"); }
        ServiceResponseObj response = new ServiceResponseObj(200);
        response.setReturnValue("resultSet", results);
        return response;
    }

    /**
     * Requests of type process_object_query can fall into one of several
     * sub-queries.  Based on the given type parameter with the request, the
     * query handler will determine the query strategy and dispatch it
     * appropriately.
     *
     * @param request
     * @return ServiceResponseObject containing query results
     */
    public ServiceResponseObj query(ServiceRequestObj request)
    {
        // Dispatches on the string parameter type to one of six sub-queries. A missing type
        // answers 404 and an unknown one 405, each with a localized message.
        if (!"process_object_query".equals(request.getType()))
        {
            return new ServiceResponseObj(
                405,
                "expected: process_object_query +got: " + request.getType()
            );
        }

        String type = (String)request.getParameter("type", (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass));
        if (type == null)
        {
            final String err = EngineMsg.getMessage("error_nullParamType_txt");
            log.error(err);
            return new ServiceResponseObj(404, err);
        }

        if (type.equals("general_query"))
        {
            return generalQuery(request);
        }
        if (type.equals("worklist_query"))
        {
            return worklistQuery(request);
        }
        if (type.equals("processes"))
        {
            return queryProcesses(request);
        }
        if (type.equals("process_tree"))
        {
            return queryProcessTree(request);
        }
        if (type.equals("policies_in_scope"))
        {
            return queryPoliciesInScope(request);
        }
        if (type.equals("all_objects"))
        {
            return queryAllObjects(request);
        }

        final String err = EngineMsg.getMessage(
            "error_invalidParamType_fmt",
            new Object[] { type }
        );
        log.error(err);
        return new ServiceResponseObj(405, err);
    }

    /**
     * Returns every stored process, status, operand and policy as engine objects under resultSet.
     */
    private ServiceResponseObj queryAllObjects(ServiceRequestObj request)
    {
        Set results = null;
        Session session = null;
        try
        {
            session = hibernate.openSession();
            results = queryAllObjects(session);

            if (results != null)
            {
                if (isDebugEnabled()) { debug("Converting " + results.size() + " results into PMOs."); }
                results = convertToBPM(results);
            }
            else
            {
                if (isDebugEnabled()) { debug("No objects to return for all_objects query."); }
            }
            session.close();
        }
        catch (Exception e)
        {
            try { session.close(); } catch (HibernateException ex) {}
            log.error("error in query_all_objects:", e);
            return new ServiceResponseObj(500, e.getMessage());
        }
        ServiceResponseObj response = new ServiceResponseObj(200);
        response.setReturnValue("resultSet", results);
        return response;
    }

    /**
     * Runs four unfiltered Criteria queries, one per stored kind, and merges them into one
     * HashSet. Unlike queryProcesses, it applies no isDeleted restriction.
     */
    private Set queryAllObjects(Session session)
        throws ProcessObjectServiceException
    {
        HashSet everything = new HashSet();
        try
        {
            Criteria crit = session.createCriteria(
                hibProcessClass == null ?
                (hibProcessClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcess")) :
                hibProcessClass
            );
            List processes = crit.list();
            everything.addAll(processes);
            if (isDebugEnabled()) { debug("got " + processes.size() + " processes"); }

            crit = session.createCriteria(
                hibStatusClass == null ?
                (hibStatusClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibStatus")) :
                hibStatusClass
            );
            List statuses = crit.list();
            everything.addAll(statuses);
            if (isDebugEnabled()) { debug("got " + statuses.size() + " statuses"); }

            crit = session.createCriteria(
                hibOperandClass == null ?
                (hibOperandClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibOperand")) :
                hibOperandClass
            );
            List operands = crit.list();
            everything.addAll(operands);
            if (isDebugEnabled()) { debug("got " + operands.size() + " operands"); }

            crit = session.createCriteria(
                hibPolicyClass == null ?
                (hibPolicyClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibPolicy")) :
                hibPolicyClass
            );
            List policies = crit.list();
            everything.addAll(policies);
            if (isDebugEnabled()) { debug("got " + policies.size() + " policies"); }

            if (isDebugEnabled()) { debug("returning " + everything.size() + " objects"); }
            return everything;
        }
        catch (HibernateException e)
        {
            if (isDebugEnabled()) { debug("Hibernate error in queryAllObjects: ", e); }
            throw new ProcessObjectServiceException("Hibernate error in queryAllObjects: ", e);
        }
    }

    /**
     * Returns the policies visible from a scope process: its own, those of its ancestors, and the
     * root policies. scopeNodeId is optional; without it only the root policies come back. A scope
     * process that is not found is logged and answered with 420.
     */
    private ServiceResponseObj queryPoliciesInScope(ServiceRequestObj request)
    {
        BPMObjectId scopeRoid = (BPMObjectId)request.getParameter("scopeNodeId", (bpmObjectIdClass == null ? (bpmObjectIdClass = loadClass("com.torrovo.nxj.bpm.engine.BPMObjectId")) : bpmObjectIdClass));
        String scopeId = null;
        if (scopeRoid != null)
        {
            scopeId = scopeRoid.getId();
        }
        Set results = null;
        Session session = null;
        try
        {
            session = hibernate.openSession();
            results = queryPoliciesInScope(session, scopeId);
            if (results != null)
            {
                results = convertToBPM(results);
            }
            else
            {
                log.error(EngineMsg.getMessage("error_getObjectForId_fmt", new Object[] { "process", scopeId }));
            }
            session.close();
        }
        catch (Exception e)
        {
            try { session.close(); } catch (HibernateException ex) {}
            log.error("error in query_policies_in_scope:", e);
            return new ServiceResponseObj(500, e.getMessage());
        }
        // results is null only when queryPoliciesInScope found no process for the given scope id.
        if (results == null)
        {
            // scope process not found
            return new ServiceResponseObj(420);
        }
        ServiceResponseObj response = new ServiceResponseObj(200);
        response.setReturnValue("resultSet", results);
        return response;
    }

    /**
     * A null id means the root scope. A process id that is not found gives null, which the request
     * handler answers with 420.
     */
    public Set queryPoliciesInScope(Session session, String id)
        throws ProcessObjectServiceException
    {
        if (id == null)
        {
            return queryRootPolicies(session);
        }
        HibProcess p = getProcess(id, session);
        if (p == null)
        {
            if (isDebugEnabled()) { debug("unable to find process for id " + id); }
            return null;
        }
        return queryPoliciesInScope(session, p);
    }

    /**
     * Gathers policies from p and, by recursion, from each ancestor, then adds the root policies
     * once at the top. For process C under B under A, the result holds the policies of C, B and A
     * plus every policy flagged isRoot. The HashSet removes a policy found both ways.
     */
    public Set queryPoliciesInScope(Session session, HibProcess p)
        throws ProcessObjectServiceException
    {
        Set results = new HashSet();
        results.addAll(p.getPolicies());
        if (p.getParent() == null)
        {
            results.addAll(queryRootPolicies(session));
        }
        else
        {
            results.addAll(queryPoliciesInScope(session, p.getParent()));
        }
        return results;
    }

    /**
     * Root policies are those with isRoot true, whatever process they belong to.
     */
    private Set queryRootPolicies(Session session)
        throws ProcessObjectServiceException
    {
        try
        {
            Criteria crit = session.createCriteria(
                hibPolicyClass == null ?
                (hibPolicyClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibPolicy")) :
                hibPolicyClass
            );
            crit.add(Expression.eq("isRoot", new Boolean(true)));
            List l = crit.list();
            return new HashSet(l);
        }
        catch (HibernateException e)
        {
            if (isDebugEnabled()) { debug("Error in queryRootPolicies: ", e); }
            throw new ProcessObjectServiceException("Error in queryRootPolicies: ", e);
        }
    }

    /**
     * Translates the request flags into query filters. mustBeStarted becomes state 2.
     * mustBeDefinition and mustBeInstance become isDefinition true or false, and they may not both
     * be true (404). mustBeRoot restricts to root processes, returnRefs asks for ids only, and
     * aceProfile with expandUser restricts by ACL. Absent flags impose nothing.
     */
    private ServiceResponseObj queryProcesses(ServiceRequestObj request)
    {
        if (isDebugEnabled()) { debug("executing query_processes"); }

        HibProcessACE ace = null;
        Boolean def = (Boolean)request.getParameter("mustBeDefinition", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass));
        Boolean mustBeRootParam = (Boolean)request.getParameter("mustBeRoot", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass));
        Boolean inst = (Boolean)request.getParameter("mustBeInstance", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass));
        Boolean started = (Boolean)request.getParameter("mustBeStarted", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass));
        Boolean refs = (Boolean)request.getParameter("returnRefs", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass));

        Integer state = null;
        // The ACE profile is wrapped in a HibProcessACE so that addACECriteria can read its type,
        // name and role.
        if (request.getParameter("aceProfile", (aceClass == null ? (aceClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.ACE")) : aceClass)) != null)
        {
            if (isDebugEnabled()) { debug("accepting incoming ace."); }
            ace = new HibProcessACE((ACE)request.getParameter("aceProfile", (aceClass == null ? (aceClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.ACE")) : aceClass)));
        }

        boolean expandUser = false;
        if (request.getParameter("expandUser", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass)) != null)
        {
            // expandUser widens a user ACE to the user's titles and groups. addACECriteria rejects
            // it when the profile has no name.
            Boolean expand = (Boolean)request.getParameter("expandUser", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass));
            expandUser = expand.booleanValue();
        }

        if (started != null && started.booleanValue() == true)
        {
            // The value 2 is the state this handler requires for started processes; queryProcesses
            // compares it by equality.
            state = new Integer(2);
        }

        if (def != null && def.booleanValue() == true && inst != null && inst.booleanValue() == true)
        {
            final String err = EngineMsg.getMessage("error_querySyntax_txt");
            log.error(err);
            return new ServiceResponseObj(404, err);
        }
        Boolean isDefinition = null;
        if (def != null && def.booleanValue() == true)
        {
            isDefinition = new Boolean(true);
        }
        if (inst != null && inst.booleanValue() == true)
        {
            isDefinition = new Boolean(false);
        }
        boolean onlyIds = false;
        if (refs != null && refs.booleanValue() == true)
        {
            onlyIds = true;
        }
        boolean mustBeRoot = false;
        if (mustBeRootParam != null && mustBeRootParam.booleanValue() == true)
        {
            mustBeRoot = true;
        }

        Set results = null;
        Session session = null;
        try
        {
            session = hibernate.openSession();
            results = queryProcesses(session, onlyIds, state, isDefinition, mustBeRoot, ace, expandUser);
            if (onlyIds == false)
            {
                // Full results are converted into engine objects. With returnRefs, the id strings
                // are wrapped as BPMObjectIds instead.
                results = convertToBPM(results);
            }
            else
            {
                //convert to roid
                Set roids = new HashSet();
                Iterator iter = results.iterator();
                while (iter.hasNext())
                {
                    String id = (String)iter.next();
                    roids.add(new BPMObjectId(id));
                }
                results = roids;
            }
            session.close();
        }
        catch (Exception e)
        {
            try { session.close(); } catch (HibernateException ex) {}
            log.error("error in query_processes:", e);
            return new ServiceResponseObj(500, e.getMessage());
        }
        ServiceResponseObj response = new ServiceResponseObj(200);
        response.setReturnValue("resultSet", results);
        return response;
    }

    /**
     * Requires exactly one of id and labelPath, plus depth and the four Boolean flags
     * getSuperprocess, getOperands, getStatuses and getPolicies. Each of these answers 404 with a
     * localized message when absent. getDefinitionTreeOnly is optional and only narrows label-path
     * resolution.
     */
    private ServiceResponseObj queryProcessTree(ServiceRequestObj request)
    {
        if (isDebugEnabled()) { debug("executing query_process_tree"); }

        String id = (String)request.getParameter("id", (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass));
        LabelPath lp = (LabelPath)request.getParameter("labelPath", (labelPathClass == null ? (labelPathClass = loadClass("com.torrovo.nxj.bpm.engine.LabelPath")) : labelPathClass));
        // The XOR is true when exactly one of the two is null, so its negation rejects both a
        // request with both values and a request with neither.
        if (!(lp == null ^ id == null))
        {
            return new ServiceResponseObj(404, "The getProcessTree() request requires either an id or a label path of the Process.");
        }

        boolean definitionsOnly = false;
        if (request.getParameter("getDefinitionTreeOnly", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass)) != null)
        {
            Boolean defsOnly = (Boolean)request.getParameter("getDefinitionTreeOnly", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass));
            definitionsOnly = defsOnly.booleanValue();
            if (isDebugEnabled()) { debug("setting definitions only = " + definitionsOnly); }
        }

        int depth = 0;
        if (request.getParameter("depth", (integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass)) == null)
        {
            final String err = EngineMsg.getMessage(
                "error_missingParameter_fmt",
                new Object[] { "depth" }
            );
            log.error(err);
            return new ServiceResponseObj(404, err);
        }
        // A depth of -1 walks the whole subtree, and 0 returns only the process with its selected
        // parts.
        depth = ((Integer)request.getParameter("depth", (integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass))).intValue();
        if (isDebugEnabled()) { debug("using depth " + depth); }

        boolean getSuperprocess = false;
        if (request.getParameter("getSuperprocess", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass)) == null)
        {
            final String err = EngineMsg.getMessage(
                "error_missingParameter_fmt",
                new Object[] { "getSuperprocess" }
            );
            log.error(err);
            return new ServiceResponseObj(404, err);
        }
        getSuperprocess = ((Boolean)request.getParameter("getSuperprocess", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass))).booleanValue();
        if (isDebugEnabled()) { debug("getSuperprocess set to " + getSuperprocess); }

        boolean getOperands = false;
        if (request.getParameter("getOperands", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass)) == null)
        {
            final String err = EngineMsg.getMessage(
                "error_missingParameter_fmt",
                new Object[] { "getOperands" }
            );
            log.error(err);
            return new ServiceResponseObj(404, err);
        }
        getOperands = ((Boolean)request.getParameter("getOperands", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass))).booleanValue();
        if (isDebugEnabled()) { debug("getOperands set to " + getOperands); }

        boolean getStatuses = false;
        if (request.getParameter("getStatuses", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass)) == null)
        {
            final String err = EngineMsg.getMessage(
                "error_missingParameter_fmt",
                new Object[] { "getStatuses" }
            );
            log.error(err);
            return new ServiceResponseObj(404, err);
        }
        getStatuses = ((Boolean)request.getParameter("getStatuses", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass))).booleanValue();
        if (isDebugEnabled()) { debug("getStatuses set to " + getStatuses); }

        boolean getPolicies = false;
        if (request.getParameter("getPolicies", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass)) == null)
        {
            final String err = EngineMsg.getMessage(
                "error_missingParameter_fmt",
                new Object[] { "getPolicies" }
            );
            log.error(err);
            return new ServiceResponseObj(404, err);
        }
        getPolicies = ((Boolean)request.getParameter("getPolicies", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass))).booleanValue();
        if (isDebugEnabled()) { debug("getPolicies set to " + getPolicies); }

        Set results = null;
        Session session = null;
        try
        {
            session = hibernate.openSession();
            if (lp != null)
            {
                // Resolved with the Hibernate process class as the filter. Anything other than
                // exactly one match answers 404.
                Set ids = labelPathToIdSet(session, lp, (hibProcessClass == null ? (hibProcessClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcess")) : hibProcessClass), definitionsOnly);
                if (ids.size() != 1)
                {
                    log.error(
                        EngineMsg.getMessage(
                            "error_labelPathResolv_fmt",
                            new Object[] { "", Integer.toString(ids.size()) }
                        )
                    );
                    session.close();
                    return new ServiceResponseObj(
                        404,
                        "The Label Path " + lp + " resolves to zero or more than one object"
                        + "of the type specified"
                    );
                }
                id = (String)ids.iterator().next();
            }
            results = queryProcessTree(session, id, depth, getSuperprocess, getOperands, getStatuses, getPolicies);
            // queryProcessTree returns an empty set only when the process was not found, since a
            // found process is always in its own result. An empty set therefore means an unknown
            // id, answered with 420.
            if (results.size() == 0)
            {
                final String err = EngineMsg.getMessage("error_wrongProcessId_txt");
                log.error(err);
                session.close();
                return new ServiceResponseObj(420, err);
            }
            if (isDebugEnabled()) { debug("got " + results.size() + " objects"); }
            results = convertToBPM(results);
            session.close();
        }
        catch (Exception e)
        {
            try { session.close(); } catch (HibernateException ex) {}
            log.error("error in query_process_tree:", e);
            return new ServiceResponseObj(500, e.getMessage());
        }
        ServiceResponseObj response = new ServiceResponseObj(200);
        response.setReturnValue("resultSet", results);
        return response;
    }

    /**
     * Convenience overload without the root restriction.
     */
    public Set queryProcesses(Session session,
                              boolean onlyIds,
                              Integer state,
                              Boolean isDefinition,
                              HibProcessACE ace,
                              boolean expandUser)
        throws ProcessObjectServiceException
    {
        return queryProcesses(session, onlyIds, state, isDefinition, false, ace, expandUser);
    }

    /**
     * execute query for processes, given a session
     *
     * @param session Hibernate session
     * @param onlyIds flag for whether to send back only the id's of the processes
     * found by the query.
     * @param state processState to search for
     * @param isDefinition flag for whether to query only for defintions or instances
     * @param mustBeRoot flag for whether to query only for root processes.
     * @param ace ACE profile to return results only for this user
     * @param expandUser flag for whether to broaden roles when searching for
     * the ACE
     *
     */
    private Set queryProcesses(Session session,
                              boolean onlyIds,
                              Integer state,
                              Boolean isDefinition,
                              boolean mustBeRoot,
                              HibProcessACE ace,
                              boolean expandUser)
        throws ProcessObjectServiceException
    {
        // Builds one Criteria on HibProcess with all given restrictions ANDed. Undeleted is always
        // required, and state, isDefinition, isRoot and an ACL match are added when requested. For
        // example, state 2 with isDefinition false and no ACE returns undeleted instances in state
        // 2. With onlyIds, the processes are reduced to their id strings before returning.
        Criteria crit = session.createCriteria(
            hibProcessClass == null ?
            (hibProcessClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcess")) :
            hibProcessClass
        );
        // Processes flagged by deleteProcessDefinition are excluded from every result of this
        // query.
        crit.add(Expression.eq("isDeleted", new Boolean(false)));
        if (state != null)
        {
            if (isDebugEnabled()) { debug("requiring state = " + state); }
            crit.add(Expression.eq("state", state));
        }
        if (isDefinition != null)
        {
            crit.add(Expression.eq("isDefinition", isDefinition));
            if (isDefinition.booleanValue() == true)
            {
                if (isDebugEnabled()) { debug("requiring definition only"); }
            }
            else
            {
                if (isDebugEnabled()) { debug("requiring instance only"); }
            }
        }
        if (mustBeRoot)
        {
            // Root processes are those flagged isRoot.
            crit.add(Expression.eq("isRoot", new Boolean(true)));
        }
        if (ace != null)
        {
            if (isDebugEnabled()) { debug("requiring ACE " + ace); }
            addACECriteria(crit, ace, expandUser);
        }
        Set results = new HashSet();
        try
        {
            results.addAll(crit.list());
        }
        catch (HibernateException e)
        {
            if (isDebugEnabled()) { debug("Hibernate error in queryProcesses: ", e); }
            throw new ProcessObjectServiceException("Hibernate error in queryProcesses: ", e);
        }

        if (isDebugEnabled()) { debug("queried and received back " + results.size() + " processes: " + results); }
        if (onlyIds == true)
        {
            Set ids = new HashSet();
            Iterator iter = results.iterator();
            while (iter.hasNext())
            {
                HibProcess p = (HibProcess)iter.next();
                ids.add(p.getBpmObjectId());
            }
            if (isDebugEnabled()) { debug("Asked to return id's only; returning " + ids.size() + " ids."); }
            return ids;
        }
        return results;
    }


    /**
     * Returns the (possibly partial) tree rooted at the given process.
     * The exact pieces to be returned depend on the input parameters.
     *
     * @param session Hibernate session
     * @param id ID of the root of the tree to be returned
     * @param depth the number of process-process relationships to traverse
     * before ceasing to move "down" the tree (-1 for no limit)
     * @param getSuperprocess flag for whether to retrieve the process that
     * immediately contains the root process
     * @param getOperands flag for whether to retrieve the operands
     * that are associated with each returned process
     * @param getStatuses flag for whether to retrieve the statuses associated
     * with each returned process
     * @param getPolicies flag for whether to retrieve the policies
     * associated with each returned process
     *
     */
    public Set queryProcessTree(Session session,
                                String id,
                                int depth,
                                boolean getSuperprocess,
                                boolean getOperands,
                                boolean getStatuses,
                                boolean getPolicies)
        throws ProcessObjectServiceException
    {
        // Returns an empty set for an unknown id; otherwise the process plus the selected parts of
        // its subtree. The boolean arguments are passed in the order conditionalExplodeProcess
        // expects, statuses before operands, which differs from this method's own parameter order.
        HibProcess p = getProcess(id, session);
        if (p == null)
        {
            if (isDebugEnabled()) { debug("Couldn't get process with id " + id); }

            return new HashSet();        // doesn't match a process's roid
        }

        Set results = conditionalExplodeProcess(p, depth, getSuperprocess, getStatuses, getOperands, getPolicies);
        if (isDebugEnabled()) { debug("exploded process into " + results.size() + " pieces"); }
        return results;
    }

    /**
     * Finds stored conditional changes whose condition refers to the process that ch changes and
     * whose condition kind fits ch's kind of change. Adding or removing a status matches
     * HAS_STATUS conditions; any other change matches STATE_EQUALS conditions. Null is returned
     * when ch has no owning process.
     */
    public Set getPotentialConditionalChanges(Session session, HibConditionalChange ch)
        throws ProcessObjectServiceException
    {
        // nothing to search for without an owning process
        if (ch.getProcess() == null)
        {
            return null;
        }
        try
        {
            Criteria crit = session.createCriteria(hibConditionalChangeClass == null ? (hibConditionalChangeClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibConditionalChange")) : hibConditionalChangeClass);
            crit.add(Expression.eq("conditionTargetProcess", ch.getProcess()));

            if (ch.getChangeType() == HibConditionalChange.CHANGE_ADD_STATUS || ch.getChangeType() == HibConditionalChange.CHANGE_REMOVE_STATUS)
            {
                crit.add(Expression.eq("conditionType", new Integer(HibConditionalChange.CONDITION_HAS_STATUS)));
            }
            else
            {
                crit.add(Expression.eq("conditionType", new Integer(HibConditionalChange.CONDITION_STATE_EQUALS)));
            }

            Set s = new HashSet();
            s.addAll(crit.list());
            if (isDebugEnabled()) { debug("Found " + s.size() + " potential conditionalchanges."); }
            return s;
        }
        catch (HibernateException e)
        {
            throw new ProcessObjectServiceException("Unable to query for potential conditional changes:", e);
        }
    }

    // Builds and adds conditions using OR.
    // For the listed ACE, make conditions that match an ACL entry of the
    // ACE's type, name and role, or, if expandUser is true for a user ACE,
    // an entry for a title or group that the user belongs to.
    private void addACECriteria(Criteria crit, HibACE aceProfile, boolean expandUser)
        throws ProcessObjectServiceException
    {
        // Adds to crit a join into the process's ACL and one OR of alternatives. Each alternative
        // is an AND of type, name and role equalities, with a null name or role simply left out.
        // For a user ACE with name u, role r, expandUser true, titles [t1] and groups [g1], the
        // filter is (type 3, name u, role r) OR (type 4, name t1, role r) OR (type 5, name g1,
        // role r). Any other ACE type gives a single alternative.
        if (isDebugEnabled()) { debug("adding ACE criteria for aceProfile name=" + aceProfile.getName() + " type=" + aceProfile.getType() + " role=" + aceProfile.getRole()); }
        if (aceProfile.getName() == null && aceProfile.getRole() == null)
        {
            log.warn("attemping query with both name and role null");
        }
        // Expansion looks up titles and groups by user name, so it needs a name.
        if (expandUser && aceProfile.getName() == null)
        {
            log.error("can't expandUser on a null name");
            throw new ProcessObjectServiceException("Can't expandUser on a null name.");
        }
        Criteria nested = null;
        try
        {
            // Restrictions added to nested apply to the joined ACL entries. A process matches when
            // one of its entries satisfies the disjunction.
            nested = crit.createCriteria("ACL");
        }
        catch (HibernateException e)
        {
            if (isDebugEnabled()) { debug("Hibernate error in criteria creation in addACECriteria: ", e); }
            throw new ProcessObjectServiceException("Hibernate error in criteria creation in addACECriteria: ", e);
        }

        Disjunction possibleRoleMappings = Expression.disjunction();

        // type 3 is a user ACE
        if (aceProfile.getType() == 3)
        {
            if (isDebugEnabled()) { debug("ACE is type USER."); }

            // add conditional: has ace for user-specific stuff
            Conjunction regularUser = Expression.conjunction();
            regularUser.add(Expression.eq("type", new Integer(aceProfile.getType())));
            if (aceProfile.getName() != null)
            {
                regularUser.add(Expression.eq("name", aceProfile.getName()));
            }
            if (aceProfile.getRole() != null)
            {
                regularUser.add(Expression.eq("role", aceProfile.getRole()));
            }
            possibleRoleMappings.add(regularUser);

            if (expandUser)
            {
                // add conditionals for titles for user

                String userName = aceProfile.getName();  // guaranteed non-null by earlier check

                List userTitles = getTitlesForUser(userName);

                if (isDebugEnabled()) { debug("got " + userTitles.size() + " titles for user '" + userName + "'"); }
                for (Iterator iter = userTitles.iterator(); iter.hasNext();)
                {
                    String title = (String)iter.next();
                    Conjunction titleForUser = Expression.conjunction();
                    if (isDebugEnabled()) { debug("adding crit for title == '" + title + "'"); }
                    // Title entries are matched with type 4 and group entries with type 5, keeping
                    // the requested role when one was given. The titles and groups come from the
                    // directory service on every call.
                    titleForUser.add(Expression.eq("type", new Integer(4)));
                    titleForUser.add(Expression.eq("name", title));
                    if (aceProfile.getRole() != null)
                    {
                        titleForUser.add(Expression.eq("role", aceProfile.getRole()));
                    }
                    possibleRoleMappings.add(titleForUser);
                }

                // add conditionals for groups for user
                List userGroups = getGroupsForUser(userName);

                if (isDebugEnabled()) { debug("got " + userGroups.size() + " groups for user '" + userName + "'"); }
                for (Iterator iter = userGroups.iterator(); iter.hasNext();)
                {
                    String group = (String)iter.next();
                    Conjunction groupForUser = Expression.conjunction();
                    if (isDebugEnabled()) { debug("adding crit for group == '" + group + "'"); }
                    groupForUser.add(Expression.eq("type", new Integer(5)));
                    groupForUser.add(Expression.eq("name", group));
                    if (aceProfile.getRole() != null)
                    {
                        groupForUser.add(Expression.eq("role", aceProfile.getRole()));
                    }
                    possibleRoleMappings.add(groupForUser);
                }
            }
        }
        else
        {
            // dont need to worry about any expansion
            if (isDebugEnabled()) { debug("ACE is type GROUP or TITLE."); }
            Conjunction c = Expression.conjunction();
            c.add(Expression.eq("type", new Integer(aceProfile.getType())));
            if (aceProfile.getName() != null)
            {
                c.add(Expression.eq("name", aceProfile.getName()));
            }
            if (aceProfile.getRole() != null)
            {
                c.add(Expression.eq("role", aceProfile.getRole()));
            }
            possibleRoleMappings.add(c);
        }

        nested.add(possibleRoleMappings);
    }

    /**
     * sends message to get list of titles for a user from the DS.
     *
     * @return list of titles for the indicated user, or null if there was a problem.
     */
    private List getTitlesForUser(String username)
    {
        // Sends a directory_lookup_titles request for the user to DirectoryService and returns the
        // titles list from the reply, or null when the reply reports failure.
        ServiceRequestObj request = new ServiceRequestObj("directory_lookup_titles", "storage");
        request.setParameter("user", username);
        ServiceResponseObj response = request.send("DirectoryService");
        if (response.failed())
        {
            return null;
        }
        return (List)response.getReturnValue("titles", (listClass == null ? (listClass = loadClass("java.util.List")) : listClass));
    }

    /**
     * sends message to get list of groups for a user from the DS.
     *
     * @return list of groups for the indicated user, or null if there was a problem.
     */
    private List getGroupsForUser(String username)
    {
        // Does the same as getTitlesForUser, for the groups list.
        ServiceRequestObj request = new ServiceRequestObj("directory_lookup_groups", "storage");
        request.setParameter("user", username);
        ServiceResponseObj response = request.send("DirectoryService");
        if (response.failed())
        {
            return null;
        }
        return (List)response.getReturnValue("groups", (listClass == null ? (listClass = loadClass("java.util.List")) : listClass));
    }

    /**
     * WorklistQueryHandler runs the query over the session. Besides the processes, it exposes
     * title, definition-id and definition-label maps, which are returned with the converted
     * process list under the WorklistQueryResponse keys.
     */
    private ServiceResponseObj worklistQuery(ServiceRequestObj request)
    {
        List processes = null;
        Map titleMap = null;
        Map defIdsMap = null;
        Map defLabelsMap = null;
        Session session = null;
        try
        {
            session = hibernate.openSession();
            WorklistQueryHandler handler = new WorklistQueryHandler(session, request);
            List hibProcesses = handler.runQuery();
            titleMap = handler.getTitleMap();
            defIdsMap = handler.getDefIdsMap();
            defLabelsMap = handler.getDefLabelsMap();
            // The List overload keeps the handler's order and removes repeated processes.
            processes = convertToBPM(hibProcesses);
            session.close();
        }
        catch (Exception e)
        {
            try { session.close(); } catch (HibernateException ex) {}
            log.error("error in worklist_query:", e);
            return new ServiceResponseObj(500, e.getMessage());
        }
        ServiceResponseObj response = new ServiceResponseObj(
            200
        );
        response.setReturnValue(WorklistQueryResponse.PROCESS_LIST, processes);
        response.setReturnValue(WorklistQueryResponse.TITLES_MAP, titleMap);
        response.setReturnValue(WorklistQueryResponse.DEF_IDS_MAP, defIdsMap);
        response.setReturnValue(WorklistQueryResponse.DEF_LABELS_MAP, defLabelsMap);
        return response;
    }

    /**
     * The List overload keeps the handler's result order, drops repeated objects and turns Integer
     * entries into ProcessCount objects.
     */
    private ServiceResponseObj generalQuery(ServiceRequestObj request)
    {
        List results = null;
        Session session = null;
        try
        {
            session = hibernate.openSession();
            GeneralQueryHandler handler = new GeneralQueryHandler(session, request);
            results = handler.runQuery();
            results = convertToBPM(results);
            session.close();
        }
        catch (Exception e)
        {
            try { session.close(); } catch (HibernateException ex) {}
            log.error("error in query_general:", e);
            return new ServiceResponseObj(500, e.getMessage());
        }
        ServiceResponseObj response = new ServiceResponseObj(
            200
        );
        response.setReturnValue("resultSet", results);
        return response;
    }

    /**
     * converts Set of HibMediationObject to a Set of ProcessMediationObject.
     * Integer entries are converted to ProcessCount objects.
     */
    private Set convertToBPM(Set hibObjects)
    {
        // A LinkedHashSet keeps the input's iteration order. Entries that are neither
        // HibMediationObjects nor Integers are dropped, and so are objects of an unknown kind,
        // whose conversion gives null.
        Set engineObjects = new LinkedHashSet();
        Iterator iter = hibObjects.iterator();
        while (iter.hasNext())
        {
             Object obj = iter.next();
             if (obj instanceof HibMediationObject)
             {
                HibMediationObject hmo = (HibMediationObject)obj;
                ProcessMediationObject engineObject = convertToBPM(hmo);
                if (engineObject != null)
                {
                    engineObjects.add(engineObject);
                }
             }
             else if (obj instanceof Integer)
             {
                ProcessCount procCount = new ProcessCount();
                procCount.setCount(((Integer)obj).intValue());
                engineObjects.add(procCount);
             }
        }
        return engineObjects;
    }

    /**
     * services request for process.labelPathToIdSet(LabelPath, Class).
     *
     * @parameter request contains the following parameters:
     * <ul>
     *   <li> labelPath is the label path to resolve.</li>
     *   <li> filterClass is the Class of Object to which we are looking for ids.</li>
     *   <li> definitionsOnly optionally limits the search to definitions.</li>
     * </ul>
     *
     * @return ServiceResponseObj containing the set of ids for objects that
     * fit the class and the label path.
     */
    public ServiceResponseObj labelPathToIdSet(ServiceRequestObj request)
    {
        // Parameters are labelPath (required), filterClass (defaults to Object, matching any kind)
        // and definitionsOnly (defaults to false). The matching id strings are returned as
        // BPMObjectIds under resultSet.
        if (!"process_object_label_path_to_id_set".equals(
                request.getType())
        )
        {
            return new ServiceResponseObj(
                405,
                "expected: process_object_label_path_to_id_set +got: " + request.getType()
            );
        }

        LabelPath lp = (LabelPath)request.getParameter("labelPath", (labelPathClass == null ? (labelPathClass = loadClass("com.torrovo.nxj.bpm.engine.LabelPath")) : labelPathClass));
        if (lp == null)
        {
            return new ServiceResponseObj(
                404,
                "no 'labelPath' parameter given to ProcessObjectService for labelPathToIdSet()"
            );
        }
        Class filterClass = (Class)request.getParameter("filterClass", (classClass == null ? (classClass = loadClass("java.lang.Class")) : classClass));
        if (filterClass == null)
        {
            filterClass = (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass);  // match objects of any type
        }

        Boolean b = (Boolean)request.getParameter("definitionsOnly", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass));
        boolean definitionsOnly = (b == null ? false : b.booleanValue());

        Session session = null;
        Set ids = null;
        try
        {
            session = hibernate.openSession();
            ids = labelPathToIdSet(session, lp, filterClass, definitionsOnly);
        }
        catch (ProcessObjectServiceException e)
        {
            log.error("error in labelpathToIdSet: ", e);
            return new ServiceResponseObj(500, e.getMessage());
        }
        catch (IdentifierMappingException ime)
        {
            log.error("error in labelpathToIdSet: ", ime);
            return new ServiceResponseObj(500, ime.getMessage());
        }
        catch (HibernateException he)
        {
            log.error("Hibernate error in labelPathToIdSet: ", he);
            return new ServiceResponseObj(500, he.getMessage());
        }
        finally
        {
            try { session.close(); } catch (HibernateException he) {}
        }
        Set roids = new HashSet();
        Iterator idIter = ids.iterator();
        while (idIter.hasNext())
        {
            roids.add(new BPMObjectId((String)idIter.next()));
        }
        ServiceResponseObj response = new ServiceResponseObj(200);
        response.setReturnValue("resultSet", roids);
        return response;
    }

    /**
     * PersistenceMapper resolves the path against the session. Hibernate errors are wrapped, while
     * IdentifierMappingException passes through to the caller.
     */
    public Set labelPathToIdSet(Session session, LabelPath lp, Class filterClass, boolean definitionsOnly)
        throws ProcessObjectServiceException,
               IdentifierMappingException
    {

        if (isDebugEnabled()) { debug("Doing a labelpath -> IDset on " + lp); }
        Set ids = null;
        PersistenceMapper mapper = new PersistenceMapper(session);

        try
        {
            ids = mapper.getIdSet(lp, filterClass, definitionsOnly);
        }
        catch (HibernateException e)
        {
            log.error("Error in labelpathToIdSet: ", e);
            throw new ProcessObjectServiceException("Error in labelpathToIdSet: ", e);
        }
        if (isDebugEnabled()) { debug("returning " + ids.size() + " ids (" + ids + ")"); }
        return ids;

    }

    /**
     * services request for process.idToLabelPath()
     *
     * @parameter request contains a parameter id, which is the id to be traced
     * up to a root location.
     *
     * @return ServiceResponseObj containing the label path
     */
    public ServiceResponseObj idToLabelPath(ServiceRequestObj request)
    {
        // Returns the label path of the object with the given string id. An object that is not
        // found answers 420, and a path string that cannot be parsed back into a LabelPath answers
        // 500.
        if (!"process_object_id_to_label_path".equals(
                request.getType())
        )
        {
            return new ServiceResponseObj(
                405,
                "expected: process_object_id_to_label_path +got: " + request.getType()
            );
        }

        String id = (String)request.getParameter("id", (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass));
        if (id == null)
        {
            return new ServiceResponseObj(
                404,
                "no object id given to ProcessObjectService for idToLabelPath()"
            );
        }
        String label = null;
        Session session = null;
        try
        {
            session = hibernate.openSession();
            label = idToLabelPath(session, id);
        }
        catch (ProcessObjectServiceException e)
        {
            log.error("error in idToLabelpath: ", e);
            return new ServiceResponseObj(500, e.getMessage());
        }
        catch (HibernateException he)
        {
            log.error("Hibernate error in idToLabelpath: ", he);
            return new ServiceResponseObj(500, he.getMessage());
        }
        finally
        {
            try { session.close(); } catch (HibernateException he) {}
        }

        // A null label means getExistingObject found nothing for the id.
        if (label != null)
        {
            // response value of labelpath
            ServiceResponseObj response = new ServiceResponseObj(200);
            LabelPath lp = null;
            try
            {
                // The string built by idToLabelPath is parsed back so the response carries a
                // LabelPath object.
                lp = new LabelPath(label);
            }
            catch (LabelPathFormatException e)
            {
                log.error("error producing labelpath:", e);
                return new ServiceResponseObj(500, e.getMessage());
            }
            response.setReturnValue("labelPath", lp);
            if (isDebugEnabled()) { debug("resolved id to labelpath " + lp); }
            return response;
        }
        else
        {
            if (isDebugEnabled()) { debug("could not resolve id to labelpath"); }
            return new ServiceResponseObj(420, "Could find object for ID " + id + " for id_to_labelpath");
        }
    }

    /**
     * Builds the path from the object upward. A status, operand or policy starts with its own
     * label and type code, while a process starts empty. Walking up, each process that has a
     * parent prepends its label. At the top, an instance root prepends "." and becomes the default
     * root by id, while a definition root prepends its own label. For operand amount in process
     * Sub under definition root Order, the segments become Order, Sub, amount; under an instance
     * root they become ".", Sub, amount.
     */
    public String idToLabelPath(Session session, String id) throws ProcessObjectServiceException
    {
        HibMediationObject pmo = getExistingObject(id, session);
        if (pmo == null)
        {
            return null;
        }
        LabelPath lp = new LabelPath();
        HibProcess walker = null;
        // label path types: 3 process, 4 operand, 5 status, 6 policy
        if (pmo instanceof HibProcess)
        {
            lp.setType(3);
            HibProcess p = (HibProcess)pmo;
            walker = p;
        }
        else
        {
            lp.append(pmo.getLabel());
            if (pmo instanceof HibStatus)
            {
                lp.setType(5);
                HibStatus st = (HibStatus)pmo;
                walker = st.getProcess();
            }
            else
            if (pmo instanceof HibOperand)
            {
                lp.setType(4);
                HibOperand hmo = (HibOperand)pmo;
                walker = hmo.getProcess();
            }
            else
            if (pmo instanceof HibPolicy)
            {
                lp.setType(6);
                HibPolicy pol = (HibPolicy)pmo;
                walker = pol.getProcess();
            }
            // A status, operand or policy with no owning process returns just its own label.
            if (walker == null)
            {
                // this object doesn't have a parent
                return lp.toString();
            }
        }
        while (walker.getParent() != null)
        {
            lp.prepend(walker.getLabel());
            walker = walker.getParent();
        }
        // The root's isDefinition flag decides whether the path is anchored by the root's label or
        // by its id.
        if (!walker.isDefinition())
        {
            lp.setDefaultRoot(new BPMObjectId(walker.getBpmObjectId()));
            lp.prepend(".");
        }
        else
        {
            lp.prepend(walker.getLabel());
        }
        return lp.toString();
    }

    ///////////////
    //
    // Utils
    //
    ///////////////
    protected boolean isDebugEnabled() { return log.isDebugEnabled(); }

    /**
     * The debug helpers wrap the shared log. Callers test isDebugEnabled first, so message strings
     * are built only when debug logging is on.
     */
    protected void debug(Object message)
    {
        log.debug(message);
    }

    protected void debug(Object message, Throwable t)
    {
        log.debug(message, t);
    }

    /**
     * These three helpers delegate unchanged to static methods of BPMObjectId.
     */
    protected String getQualifiedComponentId(BPMObjectId rpid, String did)
    {
        return BPMObjectId.getQualifiedComponentId(rpid,did);
    }

    protected String getQualifiedProcessId(BPMObjectId rpid, String did)
    {
        return BPMObjectId.getQualifiedProcessId(rpid,did);
    }

    protected String getRelativeComponentId(String qualifiedId)
    {
        return BPMObjectId.getRelativeId(qualifiedId);
    }


    /////////////
    //
    // Disassociation methods used during delete
    //
    ////////////

    private void disassociate(HibProcess process, Session session)
    throws ProcessObjectServiceException, HibernateException
    {

        // Delete conditional changes referencing this process
        HibProcess parent = process.getParent();
        // Before a process row is deleted, every conditional change whose condition targets that
        // process is deleted too, because those changes reference it. The process is then detached
        // from its parent on both sides, so the parent's collection no longer holds it at flush.
        List refs = session.find("from HibConditionalChange as change where change.conditionTargetProcess = ?", process, Hibernate.entity(hibProcessClass == null ? (hibProcessClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcess")) : hibProcessClass));
        for (Iterator i = refs.iterator(); i.hasNext();)
        {
            HibConditionalChange chg = (HibConditionalChange) i.next();
            session.delete(chg);
        }

        if (parent != null)
        {
            process.setParent(null);
            parent.getSubprocesses().remove(process);
            if (log.isDebugEnabled()) { log.debug("Disassociated process " + process + " from parent before delete."); }
        }
    }

    /**
     * Clears both sides of the policy-to-process link, so the owner's collection no longer holds
     * the policy being deleted.
     */
    private void disassociate(HibPolicy policy)
    {
        HibProcess parent = policy.getProcess();
        if (parent != null)
        {
            policy.setProcess(null);
            parent.getPolicies().remove(policy);
            if (log.isDebugEnabled()) { log.debug("Disassociated policy " + policy + " from owning process before delete."); }
        }
    }

    /**
     * Performs the same two-sided detach for an operand.
     */
    private void disassociate(HibOperand operand)
    {
        HibProcess parent = operand.getProcess();
        if (parent != null)
        {
            operand.setProcess(null);
            parent.getOperands().remove(operand);
            if (log.isDebugEnabled()) { log.debug("Disassociated operand " + operand + " from owning process before delete."); }
        }
    }

    /**
     * Performs the same two-sided detach for a status.
     */
    private void disassociate(HibStatus status)
    {
        HibProcess parent = status.getProcess();
        if (parent != null)
        {
            status.setProcess(null);
            parent.getStatuses().remove(status);
            if (log.isDebugEnabled()) { log.debug("Disassociated status " + status + " from owning process before delete."); }
        }
    }

    /////////////
    //
    // Delete methods
    //
    ////////////


    /**
     * Marks a process definition as deleted.
     *
     * The mark is cascaded down the tree to all subprocesses that are not
     * already marked, but not up to the parent process.
     */
    private void deleteProcessDefinition(HibProcess process)
    throws ProcessObjectServiceException
    {

        // A soft delete: only the isDeleted flag is set, so the rows remain and queryProcesses
        // filters them out. Subprocesses already flagged are skipped, so a subtree marked earlier
        // is not walked again. Statuses, operands and policies are not flagged.
        process.setIsDeleted(true);

        Set children = process.getSubprocesses();
        for (Iterator i = children.iterator(); i.hasNext();)
        {
            HibProcess child = (HibProcess) i.next();
            if (child.getIsDeleted())
            {
                continue;
            }
            deleteProcessDefinition(child);
        }
    }

    /**
     * Delete the HibMediationObject as a definition.  Only legal cases are
     * for process definitions.  If attempt to delete definition on anything
     * else, throw an error.
     */
    protected void deleteDefinition(Session session, HibMediationObject pmo)
    throws HibernateException, ProcessObjectServiceException
    {
        // A process definition is marked deleted along with its subtree. A status, operand or
        // policy throws instead, which delete(session, ...) turns into a rollback. The session
        // argument is not used.
        if (pmo instanceof HibProcess)
        {
            HibProcess child = (HibProcess)pmo;
            deleteProcessDefinition(child);
        }
        else if (pmo instanceof HibStatus)
        {
            HibStatus child = (HibStatus)pmo;
            throw new ProcessObjectServiceException("Cannot delete status definition (can only delete process definition)");
        }
        else if (pmo instanceof HibOperand)
        {
            HibOperand child = (HibOperand)pmo;
            throw new ProcessObjectServiceException("Cannot delete operand definition (can only delete process definition)");
        }
        else if (pmo instanceof HibPolicy)
        {
            throw new ProcessObjectServiceException("Cannot delete policy definition (can only delete process definition)");
        }
    }

    /**
     * Detaches the target object from its owning process (for a process,
     * also deleting the conditional changes that target it), then deletes it.
     */
    protected void deleteInstance(Session session, HibMediationObject pmo)
    throws HibernateException, ProcessObjectServiceException
    {
        // remove from parent collection prior to deleting
        if (pmo instanceof HibProcess)
        {
            // Detaches the object from its owner first, then deletes the row. For a process, the
            // conditional changes targeting it are deleted as well.
            HibProcess child = (HibProcess)pmo;
            disassociate(child, session);
        }
        else if (pmo instanceof HibStatus)
        {
            HibStatus child = (HibStatus)pmo;
            disassociate(child);
        }
        else if (pmo instanceof HibOperand)
        {
            HibOperand child = (HibOperand)pmo;
            disassociate(child);
        }
        else if (pmo instanceof HibPolicy)
        {
            HibPolicy child = (HibPolicy)pmo;
            disassociate(child);
        }
        session.delete(pmo);
    }

    /**
     * Backs the cached Class fields. A class that cannot be found is turned into
     * NoClassDefFoundError, which is an Error, so the catch (Exception) blocks in the handlers and
     * in handleRequest do not catch it.
     */
    static Class loadClass(String className) {
        try {
          return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
