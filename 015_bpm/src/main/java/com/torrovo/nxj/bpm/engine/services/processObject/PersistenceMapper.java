/*
 * Resolves a label path into a set of BPM object id strings by querying the Hibernate session
 * given to the constructor. getIdSet chooses a filter type, then finds the starting ids. With a
 * default root it walks any leading "." and ".." labels from that id. Without one it matches the
 * first label against root processes. traverseLabelPath then narrows the set one label at a time:
 * each middle label must name a subprocess, and the last label is matched by the filter type as a
 * process, operand, status, policy or all four kinds. Apart from the session, no state is kept
 * between calls.
 */
package com.torrovo.nxj.bpm.engine.services.processObject;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.IdentifierMappingException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathIterator;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibOperand;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibPolicy;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcess;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibStatus;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.hibernate.Criteria;
import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.expression.Criterion;
import net.sf.hibernate.expression.Expression;
import net.sf.hibernate.type.Type;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Maps labels and labelpaths to actual id's. This class is hibernate-dependent
 * as it uses hibernate code to search the database. You must pass a live hibernate
 * session to the constructor.
 */
public class PersistenceMapper {

    /**
     * One logger shared by all instances; nearly every step is traced at debug level, including
     * ids and intermediate sets.
     */
    private static Log log = LogFactory.getLog(PersistenceMapper.class);

    /**
     * Every query runs on this session, so it must stay open for as long as the mapper is used.
     */
    private Session session = null;

    //constants for getting the right filters and calls
    private static int DEFINITIONS_ONLY = 0;
    /**
     * Filter codes passed down to getProcessesByLabelAndProcess: DEFINITIONS_ONLY adds
     * isDefinition = true, INSTANCES_ONLY adds isDefinition = false, and DEFINITIONS_AND_INSTANCES
     * adds no isDefinition condition.
     */
    private static int INSTANCES_ONLY = 1;
    private static int DEFINITIONS_AND_INSTANCES = 2;

    /**
     * Type codes that choose which lookup getObjectsByLabel runs; DEFINITION_TYPE and
     * INSTANCE_TYPE restrict a process search, while PROCESS_TYPE searches definitions and
     * instances alike.
     */
    private static final int DEFINITION_TYPE = 1;
    private static final int INSTANCE_TYPE = 2;
    private static final int PROCESS_TYPE = 3;
    private static final int OPERAND_TYPE = 4;
    private static final int STATUS_TYPE = 5;
    private static final int POLICY_TYPE = 6;

    /**
     * ANY_TYPE and OBJECT_TYPE both make getObjectsByLabel union processes, operands, statuses and
     * policies; ANY_TYPE is also the fallback from getFilterType and getClassType.
     */
    private static final int ANY_TYPE = 21;
    private static final int OBJECT_TYPE = 7;


    /**
     * Precedence is the definitionsOnly flag, then the path's own type, then the filter class
     * mapped by getClassType; a null class or Object.class gives ANY_TYPE. Example:
     * definitionsOnly false, a non-null path returning 5 gives 5, whatever the class.
     */
    protected int getFilterType(LabelPath path, Class filterClass, boolean definitionsOnly) {
        if (definitionsOnly) {
            return DEFINITION_TYPE;
        } else if (path != null) {
            return path.getType();
        } else if (filterClass != null && !filterClass.equals(Object.class)) {
            return getClassType(filterClass);
        } else {
            return ANY_TYPE;
        }
    }

    /**
     * Creates a new PersistenceMapper that uses the passed in hibernate session to
     * search the database
     */
    public PersistenceMapper(Session session) {
        // The session is stored as given; nothing is queried until getIdSet is called.
        this.session = session;
        log.debug("New PersistenceMapper created and bound to hibernate session.");
    }

    /**
     * Resolves the given label path to a set of id strings, filtered by the type
     * derived from the path, the filter class or the definitions-only flag.
     */
    public Set getIdSet(LabelPath path, Class filterClass, boolean definitionsOnly)
            throws IdentifierMappingException, HibernateException {
        log.debug("starting getIdSet(" + path + ", " + filterClass + ", " + definitionsOnly + ")");
        // The iterator's position is shared by getStartNode, the first-label lookup and
        // traverseLabelPath, so each of them consumes only the labels it handles.
        LabelPathIterator labels = new LabelPathIterator(path);
        Set idStrings = new HashSet();
        // Computed once, but it applies only to the last label; middle labels are always looked up
        // as processes.
        int filterType = getFilterType(path, filterClass, definitionsOnly);

        // With a default root, the path is resolved relative to that object's id instead of from a
        // top-level process.
        BPMObjectId rootId = path.getDefaultRoot();
        if (rootId != null) {
            //get root to start
            String startNode = getStartNode(rootId.getId(), labels);
            if (startNode != null) {
                idStrings.add(startNode);
            }
        } else {
            //we have no root, so get the first label
            String label = labels.next();
            //look up the first label without a parent
            idStrings = getObjectsByLabel(label, null, path.getAppPackage(),
                    labels.hasNext() ? PROCESS_TYPE : filterType, true);
            // A one-label path is already fully resolved by type here, so returning early avoids
            // applying that label again in traverseLabelPath.
            if (!labels.hasNext()) {
                log.debug("getIdSet: only one label in path with no root");
                return idStrings;
            }
        }
        // The remaining labels are resolved from whatever start set was found; if getStartNode
        // consumed every label, the start set is returned as it is.
        idStrings = traverseLabelPath(idStrings, labels, filterType);
        log.debug("got " + idStrings.size() + " id's from traversal.");
        return idStrings;
    }

    /**
     * Resolves leading "." and ".." labels relative to the given root id.
     */
    private String getStartNode(String rootId, LabelPathIterator labels)
            throws HibernateException {
        // Returns null when no labels are left; otherwise it returns rootId after applying any
        // leading "." and then any number of "..".
        log.debug("starting getStartNode(" + rootId + ", " + labels + ")");
        if (!labels.hasNext()) {
            //shouldn't happen, but if the path is empty then return empty start node
            log.debug("getStartNode() returning null");
            return null;
        }
        String startNode = rootId;
        //if the path starts with a dot, consume it and look for a current node
        if (".".equals(labels.peek())) {
            labels.next();
            startNode = getCurrentNode(startNode);
        }
        //for each following "..", move up to the parent
        while (labels.hasNext() && "..".equals(labels.peek())) {
            labels.next();
            startNode = getParentNode(startNode);
        }
        log.debug("getStartNode() returning " + startNode);
        return startNode;
    }

    /**
     * Lookups are tried in a fixed order: process, policy, operand, status, and the first match
     * wins. A process returns its own id; the other kinds return their owning process's id, or
     * null if they have none. Null is also returned when no kind matches.
     */
    private String getCurrentNode(String id) throws HibernateException {
        log.debug("starting getCurrentNode(" + id + ")");
        HibProcess p = getProcess(id);
        if (null != p) {
            log.debug("getCurrentNode() found process, returning " + id);
            return id;
        }
        HibPolicy po = getPolicy(id);
        if (null != po) {
            HibProcess idObj = po.getProcess();
            log.debug("getCurrentNode() found policy, returning " + idObj);
            return (null == idObj ? null : idObj.getBpmObjectId());
        }
        HibOperand op = getOperand(id);
        if (null != op) {
            HibProcess idObj = op.getProcess();
            log.debug("getCurrentNode() found operand, returning " + idObj);
            return (null == idObj ? null : idObj.getBpmObjectId());
        }
        HibStatus st = getStatus(id);
        if (null != st) {
            HibProcess idObj = st.getProcess();
            log.debug("getCurrentNode() found status, returning " + idObj);
            return (null == idObj ? null : idObj.getBpmObjectId());
        }
        log.debug("getCurrentNode() found nothing, returning null");
        return null;
    }

    /**
     * A process moves to its parent process, while a status, operand or policy moves to its owning
     * process; the lookup order comes from getExistingObject. Null is returned when the id is
     * unknown or has no parent or owner.
     */
    private String getParentNode(String id) throws HibernateException {
        log.debug("starting getParentNode(" + id + ")");
        HibMediationObject obj = getExistingObject(id);
        if (null == obj) {
            log.debug("getParentNode() found nothing, returning null");
            return null;
        }

        HibProcess idObj = null;
        if (obj instanceof HibProcess) {
            idObj = ((HibProcess) obj).getParent();
        } else if (obj instanceof HibStatus) {
            idObj = ((HibStatus) obj).getProcess();
        } else if (obj instanceof HibOperand) {
            idObj = ((HibOperand) obj).getProcess();
        } else if (obj instanceof HibPolicy) {
            idObj = ((HibPolicy) obj).getProcess();
        }
        log.debug("getParentNode() found parent, returning" + idObj);
        return (null == idObj ? null : idObj.getBpmObjectId());
    }


    private Set traverseLabelPath(Set idStrings, LabelPathIterator labels,
                                  int filterType) throws IdentifierMappingException, HibernateException {
        log.debug("starting traverseLabelPath(" + idStrings + ", " + labels + ", " + filterType + ")");
        // Consumes every label except the last. Each middle label must name a subprocess of some
        // id in the current set, and an empty set stops the walk with a fresh empty set.
        while (labels.remaining() > 1) {
            if (idStrings == null || idStrings.size() <= 0) {
                log.debug("idStrings is empty, returning empty set");
                return new HashSet();
            }
            String label = labels.next();

            // "." and ".." are accepted only at the start of a rooted path, where getStartNode
            // consumes them; reaching this point they make the whole path invalid.
            if (label.equals(".")) {
                //shouldn't have any . in the middle of a set
                throw new IdentifierMappingException("Bad label path: contained . in middle of path");
            } else if (label.equals("..")) {
                //shouldn't have any .. in the middle of a set
                throw new IdentifierMappingException("Bad label path: contained .. in middle of path");
            } else {
                //normal label in the middle of set, this must be a process
                idStrings = getObjectsByLabel(label, idStrings, PROCESS_TYPE);
            }
        }
        // Only the last label uses filterType. Example: set {P}, labels "A/B", filterType
        // STATUS_TYPE: "A" keeps P's subprocesses labelled A, then "B" keeps the statuses labelled
        // B under those subprocesses.
        if (labels.hasNext()) {
            /* call only getObjectsByLabel after the last element of
             * the label path to set the correct type
             */
            idStrings = getObjectsByLabel(labels.next(), idStrings, filterType);
        }
        log.debug("traverseLabelPath() returning " + idStrings);
        return idStrings;
    }

    private Set getObjectsByLabel(String label, Set idStrings, int type)
            throws HibernateException {
        log.debug("starting getObjectsByLabel(" + label + ", " + idStrings + ", " + type + ")");
        // Runs the single-parent lookup for each id and unions the results, so an id reached
        // through several parents appears once; an empty input gives an empty set.
        Set newIdStrings = new HashSet();

        Iterator i = idStrings.iterator();
        while (i.hasNext()) {
            String id = (String) i.next();
            newIdStrings.addAll(getObjectsByLabel(label, id, type));
        }
        log.debug("getObjectsByLabel() returning " + newIdStrings);
        return newIdStrings;
    }

    /**
     * Convenience overload with no app package that keeps the given parent.
     */
    private Set getObjectsByLabel(String label, String baseProc, int type) throws HibernateException {
        // Passing noParent as false keeps baseProc, so the lookup is made under that parent.
        return getObjectsByLabel(label, baseProc, null, type, false);
    }

    /**
     * Gets the ids of objects of the given type that have the given label under the given parent.
     */
    private Set getObjectsByLabel(String label, String baseProc, String appPackageName, int type, boolean noParent)
            throws HibernateException {
        // noParent forces a top-level lookup even if a parent id was supplied.
        if (noParent) {
            baseProc = null;
        }
        log.debug("starting getObjectsByLabel(" + label + ", " + baseProc
                + ", " + appPackageName + ", " + type + ")");
        Set idStrings = null;

        // The three process types all go to getProcesses, keeping the type so it can pick the
        // definition/instance filter. A type not listed here leaves idStrings null, and that null
        // is returned.
        switch (type) {
            case DEFINITION_TYPE:
                idStrings = getProcesses(label, baseProc, appPackageName, type);
                break;
            case PROCESS_TYPE:
                idStrings = getProcesses(label, baseProc, appPackageName, type);
                break;
            case INSTANCE_TYPE:
                idStrings = getProcesses(label, baseProc, appPackageName, type);
                break;
            case OPERAND_TYPE:
                idStrings = getOperands(label, baseProc);
                break;
            case STATUS_TYPE:
                idStrings = getStatuses(label, baseProc);
                break;
            case POLICY_TYPE:
                idStrings = getPolicies(label, baseProc);
                break;
            case ANY_TYPE:
            case OBJECT_TYPE:
                idStrings = new HashSet();
                // For the combined search, processes are looked up as PROCESS_TYPE, so both
                // definitions and instances are included.
                idStrings.addAll(getProcesses(label, baseProc, appPackageName, PROCESS_TYPE));
                idStrings.addAll(getOperands(label, baseProc));
                idStrings.addAll(getStatuses(label, baseProc));
                idStrings.addAll(getPolicies(label, baseProc));
                break;
            default:
                break;
        }
        log.debug("getObjectsByLabel() returning " + idStrings);
        return idStrings;
    }

    /**
     * Get a set of process id strings which have the given label under the given parent process.
     */
    private Set getProcesses(String label, String parentProcessId,
                             String appPackageName, int type) throws HibernateException {
        log.debug("starting getProcesses(" + label + ", " + parentProcessId + ", " + appPackageName + ", " + type + ")");
        Set idSet = null;
        // Maps the type code to a filter code; PROCESS_TYPE and every other code fall to the
        // default, which adds no isDefinition restriction.
        switch (type) {
            case DEFINITION_TYPE:
                idSet = getIdsByLabelAndProcess(label, parentProcessId, appPackageName, DEFINITIONS_ONLY);
                log.debug("got following processes for label:" + label + " " + idSet);
                break;
            case INSTANCE_TYPE:
                idSet = getIdsByLabelAndProcess(label, parentProcessId, appPackageName, INSTANCES_ONLY);
                break;
            default:
                idSet = getIdsByLabelAndProcess(label, parentProcessId, appPackageName, DEFINITIONS_AND_INSTANCES);
                break;
        }
        Set idStrings = new HashSet();
        // idSet is never null because extractToBPMObjectIdsFromHibernateObjects always builds a
        // new set; each BPMObjectId is turned back into its id string.
        Iterator i = idSet.iterator();
        while (i.hasNext()) {
            idStrings.add(((BPMObjectId) i.next()).getId());
        }
        log.debug("getProcesses() returning " + idStrings);
        return idStrings;
    }

    private Set getIdsByLabelAndProcess(String label, String processId, String appPackageName, int filter)
            throws HibernateException {
        // Wraps each matching HibProcess's bpmObjectId in a BPMObjectId.
        return extractToBPMObjectIdsFromHibernateObjects(getProcessesByLabelAndProcess(label, processId, appPackageName, filter));
    }

    private Set getProcessesByLabelAndProcess(String label, String processId, String appPackageName, int filter)
            throws HibernateException {
        Set processes = new HashSet();
        /*	 * If processId is null, then they are searching for the root process of the app.
         * If it's not, then it's the subprocess of the given process.
         */
        if (processId == null) {
            log.debug("searching for root process");
            // A root lookup matches processes flagged isRoot with exactly this label that are not
            // deleted, plus the package and filter conditions below.
            Criteria crit = session.createCriteria(HibProcess.class);
            crit.add(Expression.eq("isRoot", new Boolean(true)));
            crit.add(Expression.eq("label", label));
            //exclude deleted processes
            crit.add(Expression.eq("isDeleted", new Boolean(false)));
            //add an expression to compare the package name to the given one
            Criterion appPkgExpr;
            // A null package name matches only processes whose appPackage is null; it does not
            // mean any package.
            if (appPackageName == null) {
                appPkgExpr = Expression.isNull("appPackage");
            } else {
                appPkgExpr = Expression.eq("appPackage", appPackageName);
            }
            crit.add(appPkgExpr);
            //add an expression for definitions if we are filtering by them
            if (filter == DEFINITIONS_ONLY) {
                if (log.isDebugEnabled()) {
                    log.debug("requiring definition");
                }
                crit.add(Expression.eq("isDefinition", new Boolean(true)));
            } else if (filter == INSTANCES_ONLY) {
                if (log.isDebugEnabled()) {
                    log.debug("requiring instance");
                }
                crit.add(Expression.eq("isDefinition", new Boolean(false)));
            }
            // Copied into a HashSet, so duplicate entities returned by the criteria appear once.
            processes = new HashSet(crit.list());
            log.debug("crit found " + processes.size() + " processes");
        } else {
            log.debug("Searching for processes by label and id: " + processId + " " + label);
            // For a child lookup, the parent's subprocesses are copied into the local set and
            // those with another label are removed; only the label narrows them here. An unknown
            // parent id yields an empty set.
            HibProcess parent = getProcess(processId);
            if (parent != null) {
                processes.addAll(parent.getSubprocesses());
                Iterator iter = processes.iterator();
                while (iter.hasNext()) {
                    HibProcess process = (HibProcess) iter.next();
                    if (!process.getLabel().equals(label)) {
                        // Removing through the iterator of the local copy leaves the parent's own
                        // subprocess collection untouched.
                        iter.remove();
                    }
                }
            }
            log.debug("finished removing unwanted procesess by label and id " + processId + " " + label);
        }
        return processes;
    }

    private Set getOperands(String label, String parentId) throws HibernateException {
        log.debug("starting getOperands(" + label + ", " + parentId + ")");
        // The join makes each result row an Object[] holding the operand and its process; both
        // positional parameters are bound as strings.
        List operandList = session.find("from HibOperand as operand left join operand.process as process where "
                + "process.bpmObjectId = ? and operand.label = ?",
                new Object[]{parentId, label},
                new Type[]{Hibernate.STRING, Hibernate.STRING});
        Set idStrings = new HashSet();
        Iterator iter = operandList.iterator();
        while (iter.hasNext()) {
            Object[] types = (Object[]) iter.next();
            // Rows that are not pairs are logged with a created exception for the stack trace and
            // skipped; the search goes on.
            if (types.length != 2) {
                String msg = EngineMsg.getMessage("error_invalidNumberOfTypes_fmt",
                        new Object[]{new Integer(types.length)});
                log.error(msg, new Exception("Incorrect objects returned."));
            } else {
                // The operand is the first element of the row because HibOperand is the first
                // entity in the from clause.
                HibOperand operand = (HibOperand) types[0];
                idStrings.add(((HibMediationObject) operand).getBpmObjectId());
            }
        }
        if (idStrings.size() == 0) {
            log.debug("Didn't find any operands for label " + label + " parent "
                    + parentId);
        }
        log.debug("getOperands() returning " + idStrings);
        return idStrings;
    }

    private Set getStatuses(String label, String parentId) throws HibernateException {
        log.debug("starting getStatuses(" + label + ", " + parentId + ")");
        // Same pattern as getOperands: each joined row pairs a status with its process, and the
        // status comes first.
        List statusList = session.find("from HibStatus as status left join status.process as process where "
                + "process.bpmObjectId = ? and status.label = ?",
                new Object[]{parentId, label},
                new Type[]{Hibernate.STRING, Hibernate.STRING});
        Set idStrings = new HashSet();
        Iterator iter = statusList.iterator();
        while (iter.hasNext()) {
            Object[] types = (Object[]) iter.next();
            // A row that is not a pair is logged and skipped instead of failing the whole lookup.
            if (types.length != 2) {
                String msg = EngineMsg.getMessage("error_invalidNumberOfTypes_fmt",
                        new Object[]{new Integer(types.length)});
                log.error(msg, new Exception("Incorrect objects returned."));
            } else {
                HibStatus status = (HibStatus) types[0];
                idStrings.add(((HibMediationObject) status).getBpmObjectId());
            }
        }
        // An empty result is only logged at debug level; callers receive an empty set, not null.
        if (idStrings.size() == 0) {
            log.debug("Didn't find any statuses for label " + label + " parent "
                    + parentId);
        }
        log.debug("getStatuses() returning " + idStrings);
        return idStrings;
    }

    /**
     * if this is the root process, you can't use the left join. must do, ordinary select.
     */
    private Set getPolicies(String label, String parentId) throws HibernateException {
        // The shape of the result rows depends on the branch. Without a parent, the plain select
        // returns HibPolicy objects for policies with no process. With a parent, the join returns
        // pairs whose first element is the policy.
        log.debug("starting getPolicies(" + label + ", " + parentId + ")");
        List policyList = null;
        if (parentId == null) {
            policyList = session.find("from HibPolicy as policy where policy.label = ? and policy.process is null",
                    new Object[]{label},
                    new Type[]{Hibernate.STRING});
        } else {
            policyList = session.find("from HibPolicy as policy left join policy.process as process where "
                    + "process.bpmObjectId = ? and policy.label = ?",
                    new Object[]{parentId, label},
                    new Type[]{Hibernate.STRING, Hibernate.STRING});
        }
        Set idStrings = new HashSet();
        Iterator iter = policyList.iterator();
        while (iter.hasNext()) {
            HibPolicy policy = null;
            // The cast must match the query branch chosen above: a bare HibPolicy when parentId is
            // null, an Object[] row otherwise.
            if (parentId == null) {
                policy = (HibPolicy) iter.next();
            } else {
                Object[] types = (Object[]) iter.next();
                if (types.length != 2) {
                    Integer temp = new Integer(types.length);
                    String msg = EngineMsg.getMessage("error_invalidNumberOfTypes_fmt", new Object[]{temp});
                    log.error(msg, new Exception("Incorrect objects returned."));
                    // A row that is not a pair is skipped, so with a parent the result can hold
                    // fewer ids than the query rows.
                    continue;
                }
                policy = (HibPolicy) types[0];
            }
            idStrings.add(((HibMediationObject) policy).getBpmObjectId());
            if (parentId == null) {
                break;//without a parent only the first policy is taken
            }
        }
        log.debug("getPolicies() returning " + idStrings);
        return idStrings;
    }

    /** creates BPMObjectId object from each of the strings passed in */
    private Set createIdObjects(Set idStrings) {
        // Turns each id string into a BPMObjectId; a null input yields an empty set instead of an
        // exception.
        log.debug("creating id objects");
        if (idStrings == null) {
            return new HashSet();
        }
        Set idObjects = new HashSet();
        log.debug("idStrings has " + idStrings.size() + "elements");
        if (idStrings.size() > 0) {
            log.debug("element 0 is " + idStrings.iterator().next());
        }
        Iterator i = idStrings.iterator();
        while (i.hasNext()) {
            log.debug("Making new roid...");
            String s = (String) i.next();
            log.debug("for string " + s);
            BPMObjectId roid = new BPMObjectId(s);
            log.debug("made roid " + roid);
            idObjects.add(roid);
            log.debug("added to set");
        }
        log.debug("returning");
        return idObjects;
    }

    /**
     * Uses exact class equality, so both the Hibernate classes and the Process, Operand, Status
     * and Policy types map to their codes; any other class, including a subclass, gives ANY_TYPE.
     * Example: Status.class gives STATUS_TYPE.
     */
    private int getClassType(Class classObject) {
        log.debug("get class type is for " + classObject);
        if (classObject.equals(com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcess.class)) {
            return PROCESS_TYPE;
        } else if (classObject.equals(com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibOperand.class)) {
            return OPERAND_TYPE;
        } else if (classObject.equals(com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibStatus.class)) {
            return STATUS_TYPE;
        } else if (classObject.equals(com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibPolicy.class)) {
            return POLICY_TYPE;

        } else if (classObject.equals(Process.class)) {
            return PROCESS_TYPE;
        } else if (classObject.equals(Operand.class)) {
            return OPERAND_TYPE;
        } else if (classObject.equals(Status.class)) {
            return STATUS_TYPE;
        } else if (classObject.equals(Policy.class)) {
            return POLICY_TYPE;
        }
        return ANY_TYPE;
    }

    private HibProcess getProcess(String id) throws HibernateException {
        log.debug("Searching for process with id " + id);
        // Looks the process up by bpmObjectId, binding the id as a string; returns null on no
        // match.
        List processes = session.find("from HibProcess as process "
                + "where process.bpmObjectId = ?", id, Hibernate.STRING);
        log.debug("Found " + processes.size() + ".");
        if (processes.size() == 0) {
            return null;
        } else {
            // A duplicate id is logged as an error but does not fail the call; the first row of
            // the result list is used.
            if (processes.size() > 1) {
                log.error(EngineMsg.getMessage("error_muiltipleObjectsForId_fmt",
                        new Object[]{"process", id}));
            }
            return (HibProcess) processes.get(0);
        }
    }

    private HibStatus getStatus(String id) throws HibernateException {
        // Same lookup pattern as getProcess but for statuses; duplicates are logged and the first
        // is returned.
        List statuses = session.find("from HibStatus as status "
                + "where status.bpmObjectId = ?", id, Hibernate.STRING);
        if (statuses.size() == 0) {
            return null;
        } else {
            if (statuses.size() > 1) {
                log.error(EngineMsg.getMessage("error_muiltipleObjectsForId_fmt",
                        new Object[]{"status", id}));
            }
            return (HibStatus) statuses.get(0);
        }
    }

    private HibOperand getOperand(String id) throws HibernateException {
        // Same lookup pattern for operands: null when absent, first row when several match.
        List operands = session.find("from HibOperand as operand "
                + "where operand.bpmObjectId = ?", id, Hibernate.STRING);
        if (operands.size() == 0) {
            return null;
        } else {
            if (operands.size() > 1) {
                log.error(EngineMsg.getMessage("error_muiltipleObjectsForId_fmt",
                        new Object[]{"operand", id}));
            }
            return (HibOperand) operands.get(0);
        }
    }

    private HibPolicy getPolicy(String id) throws HibernateException {
        // Same lookup pattern for policies: null when absent, first row when several match.
        List policies = session.find("from HibPolicy as policy "
                + "where policy.bpmObjectId = ?", id, Hibernate.STRING);
        if (policies.size() == 0) {
            return null;
        } else {
            if (policies.size() > 1) {
                log.error(EngineMsg.getMessage("error_muiltipleObjectsForId_fmt",
                        new Object[]{"policy", id}));
            }
            return (HibPolicy) policies.get(0);
        }
    }

    /**
     * Tries process, status, operand, then policy, and returns the first match; this order differs
     * from getCurrentNode, which checks policy before operand and status.
     */
    private HibMediationObject getExistingObject(String roid) throws HibernateException {
        //if it's a process, return it
        HibProcess p = getProcess(roid);
        if (p != null) {
            return p;
        }

        //else see if it's a status, return it if it is
        HibStatus s = getStatus(roid);
        if (s != null) {
            return s;
        }

        //else see if it's an operand
        HibOperand o = getOperand(roid);
        if (o != null) {
            return o;
        }


        //else see if it's a policy, or return null if we don't have a match
        HibPolicy pol = getPolicy(roid);
        if (pol != null) {
            return pol;
        }
        return null;
    }

    /**
     * Every element must be a HibMediationObject; each is wrapped in a new BPMObjectId built from
     * its bpmObjectId, and duplicates collapse in the set.
     */
    private Set extractToBPMObjectIdsFromHibernateObjects(Set hibObjects) {
        Set idStrings = new HashSet();
        Iterator i = hibObjects.iterator();
        while (i.hasNext()) {
            HibMediationObject o = (HibMediationObject) i.next();
            idStrings.add(new BPMObjectId(o.getBpmObjectId()));
        }
        return idStrings;
    }


}
