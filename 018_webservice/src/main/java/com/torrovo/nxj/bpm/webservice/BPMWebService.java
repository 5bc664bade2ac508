/*
 * Exposes BPM engine operations as plain web-service methods. Most public methods build an engine
 * request object from their parameters, send it through the one EJBBPMProxy created in the
 * constructor, and turn either a BPMProxyException or a response whose failed() is true into a
 * SoapFaultException. That fault's code is "E" plus a numeric code, in one fixed fault namespace.
 * Callers first obtain an auth token from login and pass it to every other method. Query results
 * are copied from engine objects into this package's Process, Operand, Status and WorkListItem
 * types. getOperand and getStatus reuse the list methods, and setOperands reads each operand
 * before writing all of them back in one request.
 */
package com.torrovo.nxj.bpm.webservice;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathFormatException;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.client.EJBBPMProxy;
import com.torrovo.nxj.bpm.engine.processMediation.OperandLengthException;
import com.torrovo.nxj.bpm.engine.requests.AddStatus;
import com.torrovo.nxj.bpm.engine.requests.CloneInstance;
import com.torrovo.nxj.bpm.engine.requests.CloneInstanceResponse;
import com.torrovo.nxj.bpm.engine.requests.Get;
import com.torrovo.nxj.bpm.engine.requests.GetResponse;
import com.torrovo.nxj.bpm.engine.requests.Lock;
import com.torrovo.nxj.bpm.engine.requests.LockResponse;
import com.torrovo.nxj.bpm.engine.requests.Login;
import com.torrovo.nxj.bpm.engine.requests.LoginResponse;
import com.torrovo.nxj.bpm.engine.requests.Logout;
import com.torrovo.nxj.bpm.engine.requests.QueryGeneral;
import com.torrovo.nxj.bpm.engine.requests.QueryResponse;
import com.torrovo.nxj.bpm.engine.requests.RemoveStatus;
import com.torrovo.nxj.bpm.engine.requests.SetObjects;
import com.torrovo.nxj.bpm.engine.requests.Start;
import com.torrovo.nxj.bpm.engine.requests.Stop;
import com.torrovo.nxj.bpm.engine.requests.Unlock;
import com.torrovo.nxj.bpm.engine.requests.UnlockResponse;
import com.torrovo.nxj.bpm.engine.requests.WorklistQuery;
import com.torrovo.nxj.bpm.engine.requests.WorklistQueryResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.idoox.wasp.SoapFaultException;

public class BPMWebService
{
	/**
	 * Proxy shared by every call on this instance and assigned once in the constructor. All
	 * requests, reads and writes alike, go through its handleRequest.
	 */
	private EJBBPMProxy bpmProxy = null;
	
	public BPMWebService() {
		bpmProxy = new EJBBPMProxy();
	}

	/**
	 * Sends a Login request and returns the auth token that every other method of this class takes
	 * as its authToken argument. The cast assumes the proxy answers a Login with a LoginResponse;
	 * any other response type would raise ClassCastException rather than a fault.
	 */
	public String login(String username, String password) {
        Login loginRequest = new Login();
        loginRequest.setUsername(username);
        loginRequest.setPassword(password);
        LoginResponse response = null;
        try {
        	response = (LoginResponse) bpmProxy.handleRequest(loginRequest);
        } catch (BPMProxyException e) {
        	SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + e.getResponseCodeNbr()));
            faultEx.setFaultString(e.getMessage());
            throw faultEx;
        }

        // This check relies on handleRequest returning a non-null response whenever it does not
        // throw. A failed login therefore never yields a null token to the caller.
        if (response.failed()) {
        	SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + response.getCodeNumber()));
            faultEx.setFaultString(response.getMessage());
            throw faultEx;
        }
        return response.getAuthToken();
	}
	
	/**
	 * Ends the session for the given token. Nothing is returned, so success is signalled only by
	 * the absence of a fault.
	 */
	public void logout(String authToken) {
        Logout logoutRequest = new Logout(authToken);
        BPMResponse response = null;
        try {
        	response = bpmProxy.handleRequest(logoutRequest);
        } catch (BPMProxyException e) {
        	SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + e.getResponseCodeNbr()));
            faultEx.setFaultString(e.getMessage());
            throw faultEx;
        }

        if (response.failed()) {
        	SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + response.getCodeNumber()));
            faultEx.setFaultString(response.getMessage());
            throw faultEx;
        }
	}

	/**
	 * Copies every paging, sorting and inclusion setting from the web-service request onto a
	 * WorklistQuery, plus the ACL profile converted to engine ACEs. request.aclProfile must be
	 * non-null, because buildACES reads its length before any request is sent.
	 */
	public WorkListItem[] getWorkList(WorkListRequest request) {
	    WorklistQuery workListQuery = new WorklistQuery();
	    workListQuery.setAuthToken(request.authToken);
	    workListQuery.setFirstItem(request.firstItem);
	    workListQuery.setMaxItems(request.maxItems);
	    workListQuery.setSortDirection(request.sortDirection);
	    workListQuery.setOrder(request.sortOrder);
	    workListQuery.setExpandUser(request.expandUser);
	    workListQuery.setIncludeTitles(request.includeTitles);
	    workListQuery.setIncludeDefLabels(request.includeDefLabels);
	    workListQuery.setIncludeDefIds(request.includeDefIds);
	    workListQuery.setACEs(buildACES(request.aclProfile));
        WorklistQueryResponse response = null;
        try {
        	response = (WorklistQueryResponse) bpmProxy.handleRequest(workListQuery);
        } catch (BPMProxyException e) {
        	SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + e.getResponseCodeNbr()));
            faultEx.setFaultString(e.getMessage());
            throw faultEx;
        }

        if (response.failed()) {
        	SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + response.getCodeNumber()));
            faultEx.setFaultString(response.getMessage());
            throw faultEx;
        }
        // The titles and definition labels come back as maps keyed by process id, separate from
        // the process list. An id missing from either map gives a null title or label in the
        // resulting item, not an error.
        List list = response.getProcessList();
        Map titles = response.getTitles();
        Map defLabels = response.getDefLabels();
        Iterator iter = list.iterator(); 
        // The array is sized to the whole list and filled in list order. Every element must
        // therefore be an engine Process; unlike the query methods below, nothing is filtered, and
        // another type would throw ClassCastException.
        WorkListItem[] items = new WorkListItem[list.size()];
        int index = 0;
        while (iter.hasNext()) {
        	com.torrovo.nxj.bpm.engine.processMediation.Process proc = (com.torrovo.nxj.bpm.engine.processMediation.Process) iter.next();
        	String id = proc.getId();
        	String title = (String) titles.get(id);
        	String defLabel = (String) defLabels.get(id);
        	items[index] = new WorkListItem(id,
        	                                proc.getRootProcessId(),
        	                                proc.getLabel(),
        	                                title,
        	                                defLabel,
        	                                proc.getStartDate(),
        	                                proc.getEndDate()
        	                                );
        	index++;
        }
        return items;
	}

	/**
	 * Returns root process instances in state 2, optionally narrowed by definition label and by an
	 * associated operand. operandValue is used only when operandLabel is non-null, and
	 * operandLabel is passed to the engine as a BPMObjectId. With both filters null, every running
	 * root instance visible to the token is returned.
	 */
	public Process[] getRunningInstanceList(String authToken, String definitionLabel, String operandLabel, String operandValue) {
	    QueryGeneral query = new QueryGeneral(authToken);
	    query.setMustBeInstance(true);
	    query.setIncludeOperands(true);
	    query.setMustBeRoot(true);
	    query.setStateEquals(2); //running
	    if (definitionLabel != null)
	        query.setHasDefinitionLabel(definitionLabel);
	    if (operandLabel != null) {
	        query.setHasAssociatedOperandId(new BPMObjectId(operandLabel));
	        query.setHasAssociatedOperandValue(operandValue);
	    }
        QueryResponse response = null;
        try {
        	response = (QueryResponse) bpmProxy.handleRequest(query);
        } catch (BPMProxyException e) {
        	SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + e.getResponseCodeNbr()));
            faultEx.setFaultString(e.getMessage());
            throw faultEx;
        }

        if (response.failed()) {
        	SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + response.getCodeNumber()));
            faultEx.setFaultString(response.getMessage());
            throw faultEx;
        }
        // Because operands are included in the query, the object list can hold more than
        // processes. Entries that are not engine Process objects are skipped, so the returned
        // array's length equals the number of Process entries, not list.size().
        List list = response.getObjectList();
        ArrayList newList = new ArrayList();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (!(obj instanceof com.torrovo.nxj.bpm.engine.processMediation.Process))
                continue;
            com.torrovo.nxj.bpm.engine.processMediation.Process process = (com.torrovo.nxj.bpm.engine.processMediation.Process) obj;
            // Each engine Process is copied field by field into the web-service Process. The
            // engine's app package value lands in appPackageName.
            Process result = new Process();
            result.id = process.getId();
            result.rootId = process.getRootProcessId();
            result.label = process.getLabel();
            result.description = process.getDescription();
            result.startDate = process.getStartDate();
            result.endDate = process.getEndDate();
            result.appPackageName = process.getAppPackage();
            newList.add(result);
        }
        return (Process[]) newList.toArray(new Process[newList.size()]);
	}

    /**
     * Queries the given instance with operands included and keeps only the Operand entries. Each
     * one is copied into the web-service Operand with id, label, description, index value and
     * large value in that constructor order.
     */
    public Operand[] getOperandsForProcess(String authToken, String processId) {
        QueryGeneral query = new QueryGeneral(authToken);
        query.setProcessId(new BPMObjectId(processId));
        query.setMustBeInstance(true);
        query.setIncludeOperands(true);
        QueryResponse response = null;
        try {
            response = (QueryResponse) bpmProxy.handleRequest(query);
        } catch (BPMProxyException e) {
            SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + e.getResponseCodeNbr()));
            faultEx.setFaultString(e.getMessage());
            throw faultEx;
        }

        if (response.failed()) {
            SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + response.getCodeNumber()));
            faultEx.setFaultString(response.getMessage());
            throw faultEx;
        }
        List list = response.getObjectList();
        ArrayList newList = new ArrayList();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (!(obj instanceof com.torrovo.nxj.bpm.engine.processMediation.Operand))
                continue;
            com.torrovo.nxj.bpm.engine.processMediation.Operand operand = (com.torrovo.nxj.bpm.engine.processMediation.Operand) obj;
            Operand result = new Operand(operand.getId(),
                                         operand.getLabel(),
                                         operand.getDescription(),
                                         operand.getIndexValue(),
                                         operand.getLargeValue());
            newList.add(result);
        }
        return (Operand[]) newList.toArray(new Operand[newList.size()]);
    }

    /**
     * Fetches the full operand list on every call and returns the first operand whose label equals
     * operandLabel. Labels are compared with equals, so the match is case-sensitive. If none
     * matches, it throws a fault with the fixed code E420 and the label in the message.
     */
    public Operand getOperand(String authToken, String processId, String operandLabel) {
        Operand[] operands = getOperandsForProcess(authToken, processId);
        for (int i=0; i<operands.length; i++) {
            if (operands[i].label.equals(operandLabel))
                return operands[i];
        }
        SoapFaultException faultEx = new SoapFaultException();
        faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E420"));
        faultEx.setFaultString("Operand with label " + operandLabel + " not found");
        throw faultEx;
    }
    
    /**
     * Holds the engine Operand class once it has been loaded. setOperands fills it on first use
     * through classForName and reuses it afterwards. Being static, it is shared across all
     * instances of this service.
     */
    static Class operandClass;

    /**
     * Works in two phases. First, each operand is read from the engine by id and given the
     * caller's value and large value. Then all of them are written back in a single SetObjects
     * request. A failure in the first phase throws before any write is sent. An empty array still
     * sends a SetObjects with an empty set.
     */
    public void setOperands(String authToken, Operand[] operands) {
        Set operandSet = new HashSet();
        for (int i=0; i<operands.length; i++) {
            Operand op = operands[i];
            Get get = new Get(authToken);
            get.setId(new BPMObjectId(op.id));
            // Loads the Operand class on the first call and assigns it to the static cache within
            // the same expression, so later calls skip the lookup. The Get request uses it as the
            // type of object to fetch.
            get.setType(operandClass != null ? 
                    operandClass :
                    (operandClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.Operand")));
            GetResponse response = null;
            try {
                response = (GetResponse) bpmProxy.handleRequest(get);
            } catch (BPMProxyException e) {
                SoapFaultException faultEx = new SoapFaultException();
                faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + e.getResponseCodeNbr()));
                faultEx.setFaultString(e.getMessage());
                throw faultEx;
            }

            if (response.failed()) {
                SoapFaultException faultEx = new SoapFaultException();
                faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + response.getCodeNumber()));
                faultEx.setFaultString(response.getMessage());
                throw faultEx;
            }
            // Relies on a Get with the Operand type returning an engine Operand. Setting values on
            // this fetched object, rather than building a new one, keeps the fields the caller did
            // not send.
            com.torrovo.nxj.bpm.engine.processMediation.Operand operand = (com.torrovo.nxj.bpm.engine.processMediation.Operand) response.getObject();
            try {
                // The engine may reject an index value as too long with OperandLengthException.
                // That case is reported as fault E500 with the engine's message, and nothing has
                // been written yet at that point.
                operand.setIndexValue(op.value);
            } catch (OperandLengthException e) {
                SoapFaultException faultEx = new SoapFaultException();
                faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + "500"));
                faultEx.setFaultString(e.getMessage());
                throw faultEx;            
            }
            operand.setLargeValue(op.largeValue);
            // Operands are collected in a HashSet. Whether two entries with the same id collapse
            // into one depends on the engine Operand's equals and hashCode.
            operandSet.add(operand);
        }
        // Sends all modified operands together, so the write happens in one request instead of one
        // request per operand.
        SetObjects setRequest = new SetObjects(authToken);
        setRequest.setObjectsToUpdate(operandSet);
        BPMResponse response = null;
        try {
            response = bpmProxy.handleRequest(setRequest);
        } catch (BPMProxyException e) {
            SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + e.getResponseCodeNbr()));
            faultEx.setFaultString(e.getMessage());
            throw faultEx;
        }

        if (response.failed()) {
            SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + response.getCodeNumber()));
            faultEx.setFaultString(response.getMessage());
            throw faultEx;
        }
    }

    /**
     * Parses the label path before building the request. A malformed path is reported as fault
     * E500 and never reaches the engine. On success, the method returns the id of the new instance
     * taken from the CloneInstanceResponse.
     */
    public String cloneInstance(String authToken, String processLabelPath) {
        CloneInstance query = new CloneInstance(authToken);
        LabelPath labelPath = null;
        try {
            labelPath = new LabelPath(processLabelPath);
        } catch (LabelPathFormatException e) {
            SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + "500"));
            faultEx.setFaultString(e.getMessage());
            throw faultEx;
        }
        query.setProcessLabelPath(labelPath);
        CloneInstanceResponse response = null;
        try {
            response = (CloneInstanceResponse) bpmProxy.handleRequest(query);
        } catch (BPMProxyException e) {
            SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + e.getResponseCodeNbr()));
            faultEx.setFaultString(e.getMessage());
            throw faultEx;
        }

        if (response.failed()) {
            SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + response.getCodeNumber()));
            faultEx.setFaultString(response.getMessage());
            throw faultEx;
        }
        return response.getInstanceId();
    }

    /**
     * Starts the process with the given id. Only the id is wrapped as a BPMObjectId, and no result
     * comes back beyond the absence of a fault.
     */
    public void startProcess(String authToken, String processId) {
        Start startRequest = new Start(authToken);
        startRequest.setProcessId(new BPMObjectId(processId));
        BPMResponse response = null;
        try {
        	response = bpmProxy.handleRequest(startRequest);
        } catch (BPMProxyException e) {
        	SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + e.getResponseCodeNbr()));
            faultEx.setFaultString(e.getMessage());
            throw faultEx;
        }

        if (response.failed()) {
        	SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + response.getCodeNumber()));
            faultEx.setFaultString(response.getMessage());
            throw faultEx;
        }
    }

    /**
     * Mirror of startProcess, sending a Stop request for the given id. Errors surface as the same
     * E-prefixed faults.
     */
    public void stopProcess(String authToken, String processId) {
        Stop stopRequest = new Stop(authToken);
        stopRequest.setProcessId(new BPMObjectId(processId));
        BPMResponse response = null;
        try {
        	response = bpmProxy.handleRequest(stopRequest);
        } catch (BPMProxyException e) {
        	SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + e.getResponseCodeNbr()));
            faultEx.setFaultString(e.getMessage());
            throw faultEx;
        }

        if (response.failed()) {
        	SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + response.getCodeNumber()));
            faultEx.setFaultString(response.getMessage());
            throw faultEx;
        }
    }

    /**
     * Lists the direct children of parentId. Unlike the other queries, it sets no instance,
     * operand or status flags and does not filter by type. Every returned object is cast to an
     * engine Process, and the array has exactly list.size() slots.
     */
    public Process[] getActivitiesForProcess(String authToken, String parentId) {
        QueryGeneral query = new QueryGeneral(authToken);
        query.setHasParentId(new BPMObjectId(parentId));
        QueryResponse response = null;
        try {
            response = (QueryResponse) bpmProxy.handleRequest(query);
        } catch (BPMProxyException e) {
            SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + e.getResponseCodeNbr()));
            faultEx.setFaultString(e.getMessage());
            throw faultEx;
        }

        if (response.failed()) {
            SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + response.getCodeNumber()));
            faultEx.setFaultString(response.getMessage());
            throw faultEx;
        }
        List list = response.getObjectList();
        Process[] result = new Process[list.size()];
        int index = 0;
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            com.torrovo.nxj.bpm.engine.processMediation.Process process = (com.torrovo.nxj.bpm.engine.processMediation.Process) iter.next();
            Process p = new Process();
            p.id = process.getId();
            p.rootId = process.getRootProcessId();
            p.label = process.getLabel();
            p.description = process.getDescription();
            p.startDate = process.getStartDate();
            p.endDate = process.getEndDate();
            p.appPackageName = process.getAppPackage();
            result[index] = p;
            index++;
        }
        return result;
    }

    /**
     * Queries the given instance with statuses included and keeps only the Status entries. Each
     * one is copied into the web-service Status with id, label and description in that order.
     */
    public Status[] getStatusesForProcess(String authToken, String processId) {
        QueryGeneral query = new QueryGeneral(authToken);
        query.setProcessId(new BPMObjectId(processId));
        query.setMustBeInstance(true);
        query.setIncludeStatuses(true);
        QueryResponse response = null;
        try {
            response = (QueryResponse) bpmProxy.handleRequest(query);
        } catch (BPMProxyException e) {
            SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + e.getResponseCodeNbr()));
            faultEx.setFaultString(e.getMessage());
            throw faultEx;
        }

        if (response.failed()) {
            SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + response.getCodeNumber()));
            faultEx.setFaultString(response.getMessage());
            throw faultEx;
        }
        List list = response.getObjectList();
        ArrayList newList = new ArrayList();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (!(obj instanceof com.torrovo.nxj.bpm.engine.processMediation.Status))
                continue;
            com.torrovo.nxj.bpm.engine.processMediation.Status status = (com.torrovo.nxj.bpm.engine.processMediation.Status) obj;
            Status result = new Status(status.getId(),
                                       status.getLabel(),
                                       status.getDescription());
            newList.add(result);
        }
        return (Status[]) newList.toArray(new Status[newList.size()]);
    }

    /**
     * Re-queries all statuses of the process and returns the first whose label equals statusLabel.
     * When nothing matches, it throws E420, the same code getOperand uses for a missing operand.
     */
    public Status getStatus(String authToken, String processId, String statusLabel) {
        Status[] statuses = getStatusesForProcess(authToken, processId);
        for (int i=0; i<statuses.length; i++) {
            if (statuses[i].label.equals(statusLabel))
                return statuses[i];
        }
        SoapFaultException faultEx = new SoapFaultException();
        faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E420"));
        faultEx.setFaultString("Status with label " + statusLabel + " not found");
        throw faultEx;
    }

    /**
     * Attaches a status to a process. Both ids are wrapped as BPMObjectId, and the engine decides
     * whether the pair is valid, reporting a refusal as a failed response.
     */
    public void addStatusToProcess(String authToken, String processId, String statusId) {
        AddStatus addStatus = new AddStatus(authToken);
        addStatus.setProcessId(new BPMObjectId(processId));
        addStatus.setStatusId(new BPMObjectId(statusId));
        BPMResponse response = null;
        try {
            response = bpmProxy.handleRequest(addStatus);
        } catch (BPMProxyException e) {
            SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + e.getResponseCodeNbr()));
            faultEx.setFaultString(e.getMessage());
            throw faultEx;
        }

        if (response.failed()) {
            SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + response.getCodeNumber()));
            faultEx.setFaultString(response.getMessage());
            throw faultEx;
        }
    }

    /**
     * Counterpart of addStatusToProcess, sending a RemoveStatus request with the same two ids.
     */
    public void removeStatusFromProcess(String authToken, String processId, String statusId) {
        RemoveStatus removeStatus = new RemoveStatus(authToken);
        removeStatus.setProcessId(new BPMObjectId(processId));
        removeStatus.setStatusId(new BPMObjectId(statusId));
        BPMResponse response = null;
        try {
            response = bpmProxy.handleRequest(removeStatus);
        } catch (BPMProxyException e) {
            SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + e.getResponseCodeNbr()));
            faultEx.setFaultString(e.getMessage());
            throw faultEx;
        }

        if (response.failed()) {
            SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + response.getCodeNumber()));
            faultEx.setFaultString(response.getMessage());
            throw faultEx;
        }
    }

    /**
     * Every argument after authToken is optional. Only non-null values are copied onto the Lock
     * request, and the engine decides which combinations are acceptable. The response is cast to
     * LockResponse, but only its failure flag is examined.
     */
    public void lock(String authToken, String objectId, ACE ace, String eligibleRole, String standbyRole, String statusId) {
        Lock lock = new Lock(authToken);
        if (objectId != null)
            lock.setObjectId(new BPMObjectId(objectId));
        if (ace != null)
            lock.setLockACE(buildACE(ace));
        if (eligibleRole != null)
            lock.setEligibleRole(eligibleRole);
        if (standbyRole != null)
            lock.setStandbyRole(standbyRole);
        if (statusId != null)
            lock.setStatusId(new BPMObjectId(statusId));
		LockResponse response = null;
		try {
			response = (LockResponse) bpmProxy.handleRequest(lock);
		} catch (BPMProxyException e) {
        	SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + e.getResponseCodeNbr()));
            faultEx.setFaultString(e.getMessage());
            throw faultEx;
		}

		if (response.failed()) {
			SoapFaultException faultEx = new SoapFaultException();
			faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + response.getCodeNumber()));
			faultEx.setFaultString(response.getMessage());
			throw faultEx;
		}
    }

    /**
     * Builds an Unlock request from the same optional arguments as lock, copying each non-null one
     * including the ACE. The two methods must be kept in step if either gains a field.
     */
    public void unlock(String authToken, String objectId, ACE ace, String eligibleRole, String standbyRole, String statusId) {
        Unlock unlock = new Unlock(authToken);
        if (objectId != null)
            unlock.setObjectId(new BPMObjectId(objectId));
        if (ace != null)
            unlock.setLockACE(buildACE(ace));
        if (eligibleRole != null)
            unlock.setEligibleRole(eligibleRole);
        if (standbyRole != null)
            unlock.setStandbyRole(standbyRole);
        if (statusId != null)
            unlock.setStatusId(new BPMObjectId(statusId));
		UnlockResponse response = null;
		try {
			response = (UnlockResponse) bpmProxy.handleRequest(unlock);
		} catch (BPMProxyException e) {
        	SoapFaultException faultEx = new SoapFaultException();
            faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + e.getResponseCodeNbr()));
            faultEx.setFaultString(e.getMessage());
            throw faultEx;
		}

		if (response.failed()) {
			SoapFaultException faultEx = new SoapFaultException();
			faultEx.setFaultCode(new QName("http://nxj.bpm.torrovo.com/faults", "E" + response.getCodeNumber()));
			faultEx.setFaultString(response.getMessage());
			throw faultEx;
		}
    }

    /**
     * Converts each web-service ACE to an engine ACE in the same order, so index i of the result
     * matches index i of the input. A null array, or a null element reaching buildACE, throws
     * NullPointerException.
     */
    private com.torrovo.nxj.bpm.engine.processMediation.ACE[] buildACES(ACE[] aces) {
        com.torrovo.nxj.bpm.engine.processMediation.ACE[] arr = new com.torrovo.nxj.bpm.engine.processMediation.ACE[aces.length];
        for (int i=0; i<aces.length; i++)
            arr[i] = buildACE(aces[i]);
        return arr;
    }
    
    /**
     * Copies type, name, role, filter name and filter value into the engine ACE constructor in
     * that order, with no checks on the values.
     */
    private com.torrovo.nxj.bpm.engine.processMediation.ACE buildACE(ACE ace) {
        return new com.torrovo.nxj.bpm.engine.processMediation.ACE(ace.type,
                                                                 ace.name,
                                                                 ace.role,
                                                                 ace.filterName,
                                                                 ace.filterValue);
    }

    /**
     * Wraps Class.forName so that a missing class becomes NoClassDefFoundError, an unchecked
     * Error, keeping the original message. This lets setOperands use it inside an expression
     * without declaring a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
