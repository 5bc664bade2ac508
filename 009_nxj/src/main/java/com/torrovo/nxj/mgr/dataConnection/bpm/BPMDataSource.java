package com.torrovo.nxj.mgr.dataConnection.bpm;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.client.EJBBPMProxy;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalDataSource;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetController;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The data source of the BPM connection (NXJBPMConnection): one process instance seen as a
 * table with a single row whose columns are the process operands. Operands are looked up in
 * the process and then in its parent processes.
 */
public class BPMDataSource implements NXJRelationalDataSource {

	public static final String LOCKED = "LOCKED";
	public static final String UNLOCKED = "UNLOCKED";

	private final NXJSessionContext sessionContext;
	private final BPMProxy bpmProxy;
	private final BPMObjectId processId;
	private BPMObjectId rootId;
	/**
	 * Table name to operand names; a table absent here shows every operand of the process.
	 */
	private final Map tableColumns = new HashMap();
	/**
	 * Table name to built meta data; its columns hold the operand values, so all controllers of
	 * one table share them.
	 */
	private final Map metaDataCache = new HashMap();
	private String lockState = UNLOCKED;

	public BPMDataSource(NXJSessionContext sessionContext, BPMProxy bpmProxy, BPMObjectId processId) {
		this.sessionContext = sessionContext;
		this.bpmProxy = bpmProxy;
		this.processId = processId;
	}

	/**
	 * The BPM connection of a session (the make's connections/NXJBPMConnection.properties): the
	 * process the session was started for (its startup parameter "processId"), reached through
	 * the engine's front desk with the user's engine login (the parameter "bpmAuthToken").
	 */
	public BPMDataSource(String connectionName, NXJSessionContext sessionContext) {
		this(sessionContext, new EJBBPMProxy(startupParameter(sessionContext, "bpmAuthToken")),
			new BPMObjectId(startupParameter(sessionContext, "processId")));
	}

	private static String startupParameter(NXJSessionContext sessionContext, String name) {
		// The session context must be an NXJSession; any other context fails the cast.
		return ((NXJSession) sessionContext).us$getDynamicProperties().getProperty(name);
	}

	public NXJSessionContext getSessionContext() {
		return sessionContext;
	}

	public BPMProxy getBPMProxy() {
		return bpmProxy;
	}

	public BPMObjectId getProcessId() {
		return processId;
	}

	/** @return the root process id (the process itself when it has no root). */
	public synchronized BPMObjectId getRootId() throws BPMProxyException {
		// Read once and then kept; a missing process or one with no root gives the process itself.
		if (rootId == null) {
			Process process = (Process) bpmProxy.get(processId);
			rootId = (process == null || process.getRootProcess() == null) ? processId : process.getRootProcess();
		}
		return rootId;
	}

	/**
	 * Names the operands shown as the columns of a table. Without this, a table shows all
	 * operands of the process.
	 */
	public synchronized void setTableColumns(String tableName, String[] operandNames) {
		// The names are copied so later changes to the caller's array have no effect. The cached
		// meta data is dropped so the next request rebuilds the columns.
		tableColumns.put(tableName, operandNames.clone());
		metaDataCache.remove(tableName);
	}

	public synchronized NXJRelationalTargetMetaData getTargetMetaData(String tableName) throws Exception {
		BPMTargetMetaData metaData = (BPMTargetMetaData) metaDataCache.get(tableName);
		if (metaData == null) {
			metaData = new BPMTargetMetaData(this, readColumns((String[]) tableColumns.get(tableName)));
			metaDataCache.put(tableName, metaData);
		}
		return metaData;
	}

	public NXJRelationalTargetController getTargetController(String tableName) throws Exception {
		// A new controller each call, but over the cached meta data of the table.
		return new BPMTargetController(this, processId, getRootId(), (BPMTargetMetaData) getTargetMetaData(tableName));
	}

	private BPMColumnMetaData[] readColumns(String[] operandNames) throws Exception {
		List columns = new ArrayList();
		if (operandNames == null) {
			Process process = (Process) bpmProxy.get(processId);
			if (process != null && process.getOperands() != null) {
				for (Iterator it = process.getOperands().iterator(); it.hasNext();) {
					// Operand ids that the engine no longer resolves are skipped, not shown as
					// empty columns.
					Operand operand = (Operand) bpmProxy.get((BPMObjectId) it.next());
					if (operand != null) {
						LabelPath path = new LabelPath(BPMTargetController.OPERAND + process.getId() + BPMTargetController.SEPARATOR + operand.getLabel());
						columns.add(new BPMColumnMetaData(operand.getLabel(), path, operand));
					}
				}
			}
		} else {
			for (int i = 0; i < operandNames.length; i++) {
				columns.add(findColumn(operandNames[i]));
			}
		}
		return (BPMColumnMetaData[]) columns.toArray(new BPMColumnMetaData[columns.size()]);
	}

	/** Find an operand in the process, then in its parents; a missing one gives an empty column. */
	private BPMColumnMetaData findColumn(String operandName) throws Exception {
		BPMObjectId id = processId;
		while (id != null) {
			Process process = (Process) bpmProxy.get(id);
			if (process == null) {
				break;
			}
			LabelPath path = new LabelPath(BPMTargetController.OPERAND + process.getId() + BPMTargetController.SEPARATOR + operandName);
			try {
				Operand operand = (Operand) bpmProxy.get(path);
				if (operand != null) {
					return new BPMColumnMetaData(operandName, path, operand);
				}
			} catch (BPMProxyException e) {
				// not in this process: look in the parent
			}
			id = process.getParent();
		}
		// Neither path nor operand: refresh never reads it, and the first write creates the
		// operand.
		return new BPMColumnMetaData(operandName, null, null);
	}

	public void startProcess() throws Exception {
		bpmProxy.startProcess(processId);
	}

	public synchronized void acquireLock() throws Exception {
		// The state changes only after the engine call returns; a failed lock or unlock leaves it
		// as it was.
		bpmProxy.lock(processId, userAce());
		lockState = LOCKED;
	}

	public synchronized void releaseLock() throws Exception {
		bpmProxy.unlock(processId, userAce());
		lockState = UNLOCKED;
	}

	/** @return LOCKED after acquireLock, UNLOCKED otherwise. */
	public synchronized String getLockState() {
		return lockState;
	}

	private ACE userAce() throws BPMProxyException {
		// The lock is held in the name of the engine user the proxy is logged in as.
		return new ACE(ACE.USER_TYPE, bpmProxy.getUser(), null);
	}
}
