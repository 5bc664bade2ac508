/*
 * Finds the processes a set of access-control entries (ACEs) may see, and builds optional
 * per-process title, definition id and definition label maps for them. A caller constructs the
 * handler with a Hibernate session and a request, calls runQuery, and then reads the maps through
 * the getters. runQuery first copies the request parameters into fields. getHQLString then writes
 * the HQL text and, in the same pass, appends each positional value and its Hibernate type to two
 * parallel lists, which runQuery binds in order. User ACEs can be expanded into group, title and
 * app-role ACEs through DirectoryService lookups, and those lookups are cached per user name for
 * the handler's lifetime.
 */
package com.torrovo.nxj.bpm.engine.services.processObject;

import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibOperand;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcess;
import com.torrovo.nxj.bpm.engine.requests.WorklistQuery;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;
import net.sf.hibernate.type.Type;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorklistQueryHandler {
    private static Log log = LogFactory.getLog(WorklistQueryHandler.class);

    /**
     * Bound once in the constructor and used both for the worklist query and for the application
     * list that app-role lookups need.
     */
    private Session session = null;
    private ServiceRequestObj request = null;

    /**
     * Keys under which parseAndValidateParms reads values from the request.
     */
    private static String MAX_ITEM_PARAM = "maxItems";

    private static String FIRST_ITEM_PARAM = "firstItem";

    private static String ACES_PARAM = "aces";

    private static String ORDERING_PARAM = "ordering";

    private static String EXPAND_USER_PARAM = "expandUser";

    private static String INCLUDE_TITLES_PARAM = "includeTitles";

    private static String INCLUDE_DEFINITION_IDS = "includeDefIds";

    private static String INCLUDE_DEFINITION_LABELS = "includeDefLabels";

    private static String SORT_DIRECTION_PARM = "sortDirection";

    private static final String IN_APP_PACKAGE = "inAppPackage";


    /**
     * Defaults to 10 when absent; a value of 0 or less sets no result limit.
     */
    private Integer maxItems;

    private Integer firstItem;

    /**
     * Each of the three include flags defaults to true and decides whether runQuery builds the
     * matching map.
     */
    private Boolean includeTitles;

    private Boolean includeDefIds;

    private Boolean includeDefLabels;

    /**
     * Has no default; only an explicit TRUE expands user ACEs, so null behaves like false.
     */
    private Boolean expandUser;

    /**
     * Required; parsing fails unless at least one ACE is supplied.
     */
    private ACE[] aces;

    /**
     * Mapped to a property path by getHQLOrderingString; null or an unknown symbol means the query
     * gets no order by clause.
     */
    private String ordering;

    /**
     * Only WorklistQuery.SORT_ASCENDING gives ascending order; null or any other value gives
     * descending.
     */
    private Integer sortDirection;

    /**
     * When non-empty, restricts matches to processes whose appPackage equals it.
     */
    private String inAppPackage;

    /**
     * Directory lookup caches keyed by user name; a failed lookup is stored as an empty list, so
     * it is not repeated for the same user.
     */
    private Map groupCache = new HashMap();

    private Map titleCache = new HashMap();

    private Map appRoleCache = new HashMap();

    /**
     * Holds, per user, a map from filter name to the list of its values.
     */
    private Map filterCache = new HashMap();

    /**
     * Result maps keyed by process bpmObjectId; they stay empty until runQuery replaces them and
     * the matching include flag is on.
     */
    private Map titleMap = new HashMap();

    private Map defIdsMap = new HashMap();

    private Map defLabelsMap = new HashMap();

    /**
     * Captured once so later log calls need no level check.
     */
    private boolean debug = false;

    /**
     * 
     * @param session
     *            hibernate session to bind to
     * @param request
     *            incoming service request
     */
    public WorklistQueryHandler(Session session, ServiceRequestObj request) {
        this.session = session;
        this.request = request;
        if (log.isDebugEnabled()) {
            debug = true;
            log
                    .debug("New WorklistQueryHandler created and bound to hibernate session: "
                            + session);
        }

    }

    /**
     * runs the query and returns the list of matching HibProcess objects.
     * 
     * Depending on the request parameters, the title, definition id and
     * definition label maps are also built for the returned processes.
     * 
     */
    public List runQuery() throws GeneralQueryParameterException,
            QueryException, HibernateException {

        // first parse out and check the parameters
        parseAndValidateParms(request);

        // build the query string
        ArrayList parms = new ArrayList();
        // Entry x of parms is the value for the x-th ? in the query text, and entry x of types is
        // its Hibernate type, so both lists must always grow together.
        ArrayList types = new ArrayList();

        // getHQLString reads the fields set by parseAndValidateParms, so parsing must come first.
        Query wlQuery = session.createQuery(getHQLString(parms, types));

        // now add the parms
        int limit = maxItems.intValue();
        // With the defaults (10 items from offset 0) the query returns at most the first ten rows;
        // firstItem 20 with maxItems 10 returns rows 21 to 30.
        if (limit > 0) {
            wlQuery.setMaxResults(limit);
        }
        wlQuery.setFirstResult(firstItem.intValue());

        // Binds positions 0 to n-1 in the order getHQLString appended them.
        for (int x = 0; x < parms.size(); x++) {
            wlQuery.setParameter(x, parms.get(x), (Type) types.get(x));
        }

        // run the damn thing
        List hibList = wlQuery.list();
        if (debug) {
            log.debug("Got " + hibList.size()
                    + " items from the worklist query");
        }

        // The maps cover only the page of processes just returned.
        if (includeTitles.booleanValue()) {
            titleMap = createTitleMap(hibList);
        }

        if (includeDefIds.booleanValue()) {
            defIdsMap = createDefIdsMap(hibList);
        }

        if (includeDefLabels.booleanValue()) {
            defLabelsMap = createDefLabelsMap(hibList);
        }
        return hibList;
    }

    /**
     * Parses out the various parameters, some getting default values
     * 
     * @param request
     * @throws QueryException
     */
    private void parseAndValidateParms(ServiceRequestObj request)
            throws QueryException {
        // Each optional parameter that is absent is replaced by its default before the query is
        // built.
        maxItems = (Integer) request.getParameter(MAX_ITEM_PARAM, Integer.class);
        if (maxItems == null) {
            maxItems = new Integer(10);
        }
        firstItem = (Integer) request.getParameter(FIRST_ITEM_PARAM,
                Integer.class);
        if (firstItem == null) {
            firstItem = new Integer(0);
        }
        includeTitles = (Boolean) request.getParameter(INCLUDE_TITLES_PARAM,
                Boolean.class);
        if (includeTitles == null) {
            includeTitles = new Boolean(true);
        }
        includeDefIds = (Boolean) request.getParameter(INCLUDE_DEFINITION_IDS,
                Boolean.class);
        if (includeDefIds == null) {
            includeDefIds = new Boolean(true);
        }
        includeDefLabels = (Boolean) request.getParameter(
                INCLUDE_DEFINITION_LABELS, Boolean.class);
        if (includeDefLabels == null) {
            includeDefLabels = new Boolean(true);
        }
        aces = (ACE[]) request.getParameter(ACES_PARAM, ACE[].class);
        // Rejecting an empty ACE list here stops the query before any HQL is created.
        if (aces == null || aces.length == 0) {
            throw new QueryException("Worklist query must have at least 1 ACE");
        }
        // These four values may stay null, and each later use handles null.
        ordering = (String) request.getParameter(ORDERING_PARAM, String.class);
        sortDirection = (Integer) request.getParameter(SORT_DIRECTION_PARM,
                Integer.class);
        expandUser = (Boolean) request.getParameter(EXPAND_USER_PARAM,
                Boolean.class);

        inAppPackage = (String) request.getParameter(IN_APP_PACKAGE,
                String.class);
    }

    /**
     * Converts the query parameters into an HQL string
     * 
     * Only processes in state 2 are selected.
     * 
     * HQL Pattern is like this: select p from HibProcess p join p.ACL acl where
     * p.state = 2 [and p.appPackage = ?] and ( ace or ace ... ), where each ace
     * is built by createACEHQL, optionally followed by an order by clause.
     * 
     */
    private String getHQLString(List parms, List types) {
        StringBuffer buf = new StringBuffer();
        buf.append("select p ");
        buf.append("from HibProcess p ");
        buf.append("join p.ACL acl ");
        buf.append("where p.state = 2");
        // When present, the package value is appended first, so it becomes positional parameter 0.
        if (inAppPackage != null && inAppPackage.length() > 0) {
            buf.append(" and p.appPackage = ?");
            parms.add(inAppPackage);
            types.add(Hibernate.STRING);
        }
        // Wrapping every ACE clause in parentheses keeps the or alternatives from escaping the
        // state and package conditions.
        buf.append(" and ( ");

        for (int i = 0; i < aces.length; i++) {
            ACE ace = aces[i];
            String aceHql = createACEHQL(ace, parms, types);
            if (i > 0) {
                buf.append(" or ");
            }
            buf.append(aceHql);
            // need to expand user (ace type 3) into groups/titles/app roles
            // if the expand parameter is true
            if (ace.getType() == 3 && Boolean.TRUE.equals(expandUser)) {
                // The expanded entries are added as further or alternatives right after the user's
                // own clause; an empty expansion adds nothing.
                ACE[] aces = expandUsers(ace);
                for (int x = 0; x < aces.length; x++) {
                    buf.append(" or ");
                    String aceSQL = createACEHQL(aces[x], parms, types);
                    buf.append(aceSQL);
                }
            }
        }
        buf.append(" ) ");
        String hqlOrderingString = getHQLOrderingString();
        // For example, an ordering of ORDER_START_DATE with a null sortDirection appends "order by
        // startDate desc ".
        if (hqlOrderingString != null) {
            buf.append(" order by " + hqlOrderingString);
            if (sortDirection != null
                    && sortDirection.intValue() == WorklistQuery.SORT_ASCENDING) {
                buf.append(" asc");
            } else {
                buf.append(" desc ");
            }
        }
        return buf.toString();

    }

    /**
     * Will take a user ACE and expand it into groups/titles/app roles
     * 
     * @param ace
     * @return the expanded ACE's
     */
    private ACE[] expandUsers(ACE ace) {

        // Each of the three lookups checks its cache first, and a null result from the directory
        // becomes an empty list before it is cached.
        ArrayList aceList = new ArrayList();

        List groups = (List) groupCache.get(ace.getName());
        if (groups == null) {
            groups = getGroupsForUser(ace.getName());
            if (groups == null) {
                groups = new ArrayList(0);
            }
            groupCache.put(ace.getName(), groups);
        }

        List titles = (List) titleCache.get(ace.getName());
        if (titles == null) {
            titles = getTitlesForUser(ace.getName());
            if (titles == null) {
                titles = new ArrayList(0);
            }
            titleCache.put(ace.getName(), titles);
        }

        List appRoles = (List) appRoleCache.get(ace.getName());
        if (appRoles == null) {
            appRoles = getAppRolesForUser(ace.getName());
            if (appRoles == null) {
                appRoles = new ArrayList(0);
            }
            appRoleCache.put(ace.getName(), appRoles);
        }

        // A user with no groups, titles or app roles gets no expanded ACEs, and the filter lookup
        // is skipped.
        if ((groups.size() + titles.size() + appRoles.size()) == 0) {
            return new ACE[0];
        }

        Map filters = (Map) filterCache.get(ace.getName());
        if (filters == null) {
            filters = getFiltersForUser(ace.getName());
            if (filters == null) {
                filters = new HashMap();
            }
            filterCache.put(ace.getName(), filters);
        }

        // The expanded entries keep the user ACE's role, so they match ACL rows for the same role.
        String actorRole = ace.getRole();

        // Simple ACE for groups (5), titles (4) and app roles (6)
        addAces(aceList, groups, 5, actorRole, null,
                null);
        addAces(aceList, titles, 4, actorRole, null,
                null);
        addAces(aceList, appRoles, 6, actorRole,
                null, null);

        // ACE's for filtered groups/titles/app roles
        if (filters.size() > 0) {
            // For every filter value, another ACE is made for each group, title and app role. For
            // example, 2 groups, 1 title, no app roles and a filter "region" with values a and b
            // give 3 unfiltered plus 6 filtered ACEs, 9 in all.
            Iterator fi = filters.entrySet().iterator();
            while (fi.hasNext()) {
                Map.Entry entry = (Map.Entry) fi.next();
                String filterName = (String) entry.getKey();
                List valueList = (List) entry.getValue();
                Iterator vi = valueList.iterator();
                while (vi.hasNext()) {
                    String filterValue = (String) vi.next();
                    addAces(aceList, groups, 5,
                            actorRole, filterName, filterValue);
                    addAces(aceList, titles, 4,
                            actorRole, filterName, filterValue);
                    addAces(aceList, appRoles,
                            6, actorRole,
                            filterName, filterValue);
                }
            }
        }

        ACE[] aces = new ACE[aceList.size()];
        aces = (ACE[]) aceList.toArray(aces);

        return aces;
    }

    /**
     * adds the ace's to the aceList given the actorRole etc parameters.
     * 
     * @param aceList
     * @param nameList
     * @param type
     * @param actorRole
     * @param filterName
     * @param filterValue
     */
    private final void addAces(List aceList, List nameList, int type,
            String actorRole, String filterName, String filterValue) {
        // Adds one ACE per name, all sharing the given type, role and filter; an empty name list
        // adds nothing.
        Iterator i = nameList.iterator();
        while (i.hasNext()) {
            aceList.add(new ACE(type, (String) i.next(), actorRole, filterName,
                    filterValue));
        }
    }

    /**
     * gets a single ACE as a hql string. It works like this: ([p.appPackage = ?
     * and] acl.type = ? and acl.name = ? and acl.role = ? and (acl.filterName
     * IS NULL | acl.filterName = ? and acl.filterValue = ?))
     * 
     * For app role ACE's (type 6) the name is "package/role", split into the
     * package and the role name.
     * 
     * @param ace
     * @return the hql fragment
     */
    private String createACEHQL(ACE ace, List parms, List types) {
        String aceName = ace.getName();

        StringBuffer buf = new StringBuffer();
        buf.append("(");
        // An app-role name is read as package/role. For example, "pkgA/approver" binds "pkgA" to
        // p.appPackage and uses "approver" as the ACL name.
        if (ace.getType() == 6) {
            int slash = aceName.indexOf('/');
            buf.append("p.appPackage = ? and ");
            parms.add(aceName.substring(0, slash));
            types.add(Hibernate.STRING);
            aceName = aceName.substring(slash + 1);
        }
        // Type, name and role are always appended in the same order as their placeholders in this
        // text.
        buf.append("acl.type = ? and acl.name = ? and acl.role = ? and ");
        parms.add(new Integer(ace.getType()));
        types.add(Hibernate.INTEGER);
        parms.add(aceName);
        types.add(Hibernate.STRING);
        parms.add(ace.getRole());
        types.add(Hibernate.STRING);

        // An ACE without a filter matches only ACL rows that have no filter, while a filtered ACE
        // must match both the filter name and the filter value.
        if (ace.getFilterName() == null) {
            buf.append("acl.filterName IS NULL");
        } else {
            buf.append("acl.filterName = ? and ");
            buf.append("acl.filterValue = ?");
            parms.add(ace.getFilterName());
            types.add(Hibernate.STRING);
            parms.add(ace.getFilterValue());
            types.add(Hibernate.STRING);
        }

        buf.append(")");
        return buf.toString();
    }

    private List getGroupsForUser(String user) {
        // Asks DirectoryService for the user's groups; a failed response returns null, which
        // expandUsers turns into a cached empty list.
        ServiceRequestObj request = new ServiceRequestObj(
                "directory_lookup_groups", "storage");
        request.setParameter("user", user);
        ServiceResponseObj response = request.send("DirectoryService");
        if (response.failed()) {
            return null;
        } else {
            return (List) response.getReturnValue("groups", List.class);
        }
    }

    private List getTitlesForUser(String user) {
        // Asks DirectoryService for the user's titles; a failed response returns null.
        ServiceRequestObj request = new ServiceRequestObj(
                "directory_lookup_titles", "storage");
        request.setParameter("user", user);
        ServiceResponseObj response = request.send("DirectoryService");
        if (response.failed()) {
            return null;
        } else {
            return (List) response.getReturnValue("titles", List.class);
        }
    }

    private List getAppRolesForUser(String user) {
        ArrayList appList;
        try {
            // The known applications are sent with the lookup; if they cannot be loaded, the error
            // is logged and an empty list is returned, and that empty list is then cached.
            appList = AppQueryHandler.getApplicationList(session);
        } catch (Exception ex) {
            log.error("Can't get list of apps.", ex);
            return new ArrayList(0);
        }

        ServiceRequestObj request = new ServiceRequestObj(
                "directory_lookup_app_roles", "storage");
        request.setParameter("user", user);
        request.setParameter("apps", appList);

        ServiceResponseObj response = request.send("DirectoryService");
        if (response.failed()) {
            return null;
        } else {
            return (List) response.getReturnValue("appRoles", List.class);
        }

    }

    private Map getFiltersForUser(String user) {
        // Asks DirectoryService for the user's filters, a map from filter name to a list of values
        // as expandUsers reads it; a failed response returns null.
        ServiceRequestObj request = new ServiceRequestObj(
                "directory_lookup_filters", "storage");
        request.setParameter("user", user);
        ServiceResponseObj response = request.send("DirectoryService");
        if (response.failed()) {
            return null;
        } else {
            return (Map) response.getReturnValue("filters", Map.class);
        }
    }

    /**
     * creates a map of bpmObjectId/Title pairs
     * 
     * Title = the root process label UNLESS the root label = the definition
     * label, in which case, title = index value of the root operand labelled
     * "Process Title"
     * 
     * @param hibProcesses
     * @return the title map
     * @throws HibernateException
     */
    private Map createTitleMap(List hibProcesses) throws HibernateException {
        HashMap titles = new HashMap();
        Iterator iter = hibProcesses.iterator();
        while (iter.hasNext()) {
            HibProcess p = (HibProcess) iter.next();
            // Every title comes from the root of the returned process, not from the process
            // itself.
            HibProcess root = p.getRootProcess();
            HibProcess defProcess = root.getProcessDefinition();
            if (defProcess == null) {
                titles.put(((HibMediationObject) p).getBpmObjectId(),
                        ((HibMediationObject) root).getLabel());
            } else if (!((HibMediationObject) root).getLabel().equals(
                    ((HibMediationObject) defProcess).getLabel())) {
                // they are not equal!
                titles.put(((HibMediationObject) p).getBpmObjectId(),
                        ((HibMediationObject) root).getLabel());
            } else {
                // The first root operand labelled "Process Title" supplies the title; if there is
                // none, the process gets no entry in the map.
                Iterator operIter = root.getOperands().iterator();
                while (operIter.hasNext()) {
                    HibOperand o = (HibOperand) operIter.next();
                    if (((HibMediationObject) o).getLabel().equals(
                            "Process Title")) {
                        titles.put(((HibMediationObject) p).getBpmObjectId(), o
                                .getIndexValue());
                        break;
                    }
                }
            }
        }
        return titles;
    }

    /**
     * Maps each process id to the id of its root's definition; processes whose root has no
     * definition are left out.
     */
    private Map createDefIdsMap(List hibProcesses) throws HibernateException {
        HashMap defs = new HashMap();
        Iterator iter = hibProcesses.iterator();
        while (iter.hasNext()) {
            HibProcess p = (HibProcess) iter.next();
            HibProcess root = p.getRootProcess();
            HibProcess def = root.getProcessDefinition();
            if (def != null) {
                defs.put(((HibMediationObject) p).getBpmObjectId(),
                        ((HibMediationObject) def).getBpmObjectId());
            }
        }
        return defs;
    }

    /**
     * Maps each process id to the label of its root's definition; processes whose root has no
     * definition are left out.
     */
    private Map createDefLabelsMap(List hibProcesses) throws HibernateException {
        HashMap defs = new HashMap();
        Iterator iter = hibProcesses.iterator();
        while (iter.hasNext()) {
            HibProcess p = (HibProcess) iter.next();
            HibProcess root = p.getRootProcess();
            HibProcess def = root.getProcessDefinition();
            if (def != null) {
                defs.put(((HibMediationObject) p).getBpmObjectId(),
                        ((HibMediationObject) def).getLabel());
            }
        }
        return defs;

    }

    /**
     * These getters return the maps from the latest runQuery, or empty maps if it has not run or
     * the flag was off.
     */
    public Map getDefIdsMap() {
        return defIdsMap;
    }

    public Map getDefLabelsMap() {
        return defLabelsMap;
    }

    public Map getTitleMap() {
        return titleMap;
    }

    /**
     * Two symbols map to paths through p.rootProcess; the others map to unqualified property
     * names.
     */
    private String getHQLOrderingString() {
        String orderingSymbol = ordering;
        if (WorklistQuery.ORDER_START_DATE.equals(orderingSymbol)) {
            return "startDate";
        } else if (WorklistQuery.ORDER_END_DATE.equals(orderingSymbol)) {
            return "endDate";
        }else if (WorklistQuery.ORDER_PROCESS_TITLE.equals(orderingSymbol)) {
            return "p.rootProcess.label";
        }else if(WorklistQuery.ORDER_ID.equals(orderingSymbol)){
            return "bpmObjectId";    
        }else if(WorklistQuery.ORDER_DEF_LABEL.equals(orderingSymbol)){
            return "p.rootProcess.processDefinition.label";
        }else if(WorklistQuery.ORDER_ACTIVITY_LABEL.equals(orderingSymbol)){
            return "label";
        }
        
        return null;
    }

}
