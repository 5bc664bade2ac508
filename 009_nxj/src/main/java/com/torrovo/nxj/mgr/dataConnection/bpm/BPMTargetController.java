package com.torrovo.nxj.mgr.dataConnection.bpm;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.mgr.dataConnection.NXJColumnSortCriteria;
import com.torrovo.nxj.mgr.dataConnection.NXJMasterRelationshipMethod;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJColumnSearchCriteria;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetController;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetResultSet;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetRow;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetRowUpdater;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The BPM implementation of a NXJRelationalTargetController.
 */
public class BPMTargetController implements NXJRelationalTargetController {

	/**
	 * The associated data source.
	 */
	private final BPMDataSource dataSource;

	/**
	 * The process target metadata.
	 */
	private final BPMTargetMetaData targetMetaData;

	/**
	 * The process id object for this data source.
	 */
	private final BPMObjectId processId;

	/**
	 * The process id object of the root process.
	 */
	private final BPMObjectId rootId;

	/**
	 * Prefix of status label paths.
	 */
	static final String STATUS = "status://";

	/**
	 * Prefix of operand label paths.
	 */
	static final String OPERAND = "operand://";

	/**
	 * Separator between the process id and the object name in label paths.
	 */
	static final String SEPARATOR = "/";

	/**
	 * An arg constructor.
	 * 
	 * @param dataSource  the associated data source
	 */
	public BPMTargetController(BPMDataSource dataSource) {
		// This constructor always throws, so every controller must be built with a process id,
		// root id and target metadata.
		throw new IllegalStateException();
	}
	
	/**
	 * An arg constructor.
	 * 
	 * @param dataSource  the associated data source
	 * @param processId the process id object
	 * @param rootId the process id of the root
	 * @param targetMetaData the process target metadata
	 */
	public BPMTargetController(BPMDataSource dataSource,BPMObjectId processId,BPMObjectId rootId, BPMTargetMetaData targetMetaData) {
		this.dataSource = dataSource;
		this.processId = processId;
		this.rootId = rootId;
		this.targetMetaData = targetMetaData;
	}

	/* (non-Javadoc)
	 * @see NXJRelationalTargetController#find(NXJTargetRowIdentifier, NXJMasterRelationshipMethod, NXJColumnSearchCriteria[], String, NXJColumnSortCriteria[])
	 */
	public NXJRelationalTargetResultSet find(NXJTargetRowIdentifier masterRowIdentifier, NXJMasterRelationshipMethod relationshipMethod, NXJColumnSearchCriteria[] searchCriteria,
			String addwhere, NXJColumnSortCriteria[] orderBy) throws Exception {
		try {
			return targetMetaData.getTargetResultSet();
		} catch (Exception e) {
			// The failure is traced and rethrown unchanged, so callers still see the original
			// exception.
			Trace.trace((short) 23, 1, "BPMTargetController.find:", e);
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see NXJRelationalTargetController#refreshRow(NXJTargetRowIdentifier, NXJMasterRelationshipMethod, NXJTargetRowIdentifier)
	 */
	public NXJRelationalTargetRow refreshRow(NXJTargetRowIdentifier masterRowIdentifier, NXJMasterRelationshipMethod relationshipMethod, NXJTargetRowIdentifier rowIdentifier)
			throws Exception {
		try {
			return targetMetaData.refreshRow(rowIdentifier);
		} catch (Exception e) {
			Trace.trace((short) 23, 1, "BPMTargetController.refreshRow:", e);
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see NXJRelationalTargetController#prepareInsertRow(NXJTargetRowIdentifier, NXJMasterRelationshipMethod)
	 */
	public NXJRelationalTargetRowUpdater prepareInsertRow(NXJTargetRowIdentifier masterRowIdentifier, NXJMasterRelationshipMethod relationshipMethod) throws Exception {
		/**
		 * insert is not supported
		 */
		return null;
	}

	/* (non-Javadoc)
	 * @see NXJRelationalTargetController#insert(NXJTargetRowIdentifier, NXJMasterRelationshipMethod, NXJRelationalTargetRowUpdater)
	 */
	public NXJRelationalTargetRow insert(NXJTargetRowIdentifier masterRowIdentifier, NXJMasterRelationshipMethod relationshipMethod, NXJRelationalTargetRowUpdater rowUpdater)
			throws Exception {
		/**
		 * insert is not supported
		 */
		return null;
	}

	/* (non-Javadoc)
	 * @see NXJRelationalTargetController#prepareUpdateRow(NXJTargetRowIdentifier, NXJMasterRelationshipMethod, NXJTargetRowIdentifier)
	 */
	public NXJRelationalTargetRowUpdater prepareUpdateRow(NXJTargetRowIdentifier masterRowIdentifier, NXJMasterRelationshipMethod relationshipMethod, NXJTargetRowIdentifier rowIdentifier)
			throws Exception {
		try {
			// The row identifier must be the RowAdapter handed out by find; the updater casts it
			// and fails on any other type.
			return targetMetaData.getTargetRowUpdater(rowIdentifier);
		} catch (Exception e) {
			Trace.trace((short) 23, 1, "BPMTargetController.getTargetRowUpdater:", e);
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see NXJRelationalTargetController#update(NXJTargetRowIdentifier, NXJMasterRelationshipMethod, NXJRelationalTargetRowUpdater)
	 */
	public NXJRelationalTargetRow update(NXJTargetRowIdentifier masterRowIdentifier, NXJMasterRelationshipMethod relationshipMethod, NXJRelationalTargetRowUpdater rowUpdater)
			throws Exception {
		try {
			// Only operands of columns marked as updated are written, all in one setObjects call,
			// and the same row is returned.
			return targetMetaData.updateRow(rowUpdater);
		} catch (Exception e) {
			Trace.trace((short) 23, 1, "BPMTargetController.updateRow:", e);
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see NXJRelationalTargetController#delete(NXJTargetRowIdentifier, NXJMasterRelationshipMethod, NXJTargetRowIdentifier)
	 */
	public void delete(NXJTargetRowIdentifier masterRowIdentifier, NXJMasterRelationshipMethod relationshipMethod, NXJTargetRowIdentifier rowIdentifier) throws Exception {
		/**
		 * delete is not supported
		 */
	}
	
	/**
	 * Add a status to the process.
	 */
	public void addBPMStatus(String statusName) throws Exception {
		// The status is looked up by label path in the current process first, then in each
		// ancestor reached through getParent.
		BPMProxy bpmProxy = dataSource.getBPMProxy();
		BPMObjectId processObjId = processId;
		Process process = null;
		Status object = null;
		/**
		 * search for the status path inside the process chain, starting with the current process
		 */
		while (processObjId != null) {
			process = (Process) bpmProxy.get(processObjId);
			// A process id that resolves to nothing ends the search, so the status counts as not
			// found.
			if (process == null) {
				break;
			}
			LabelPath statusPath = new LabelPath(STATUS + process.getId() + SEPARATOR + statusName);
			try {
				object = (Status) bpmProxy.get(statusPath);
			}
			catch (BPMProxyException e) {
				object = null;
				processObjId = process.getParent();
			}
			if (object != null) {
				break;
			}
		}
		/**
		 * if we ran out of processes to search, error out
		 */
		if (object != null) {
			// The status may be found in an ancestor, but it is always added to this controller's
			// own process.
			bpmProxy.addStatusToProcess((Process)bpmProxy.get(processId),object);
		} else {
			// A missing status named exactly "Finished" stops the process instead of failing; any
			// other missing name throws.
			if (statusName.equals("Finished")) { 
				bpmProxy.stopProcess(processId);	
			}else{
				Trace.trace((short) 23, 1, "BPMTargetController.addBPMStatus: Failed to get status:" + statusName);
			    throw new Exception("ERROR: There is no such status object: " + statusName);
			}
		}
	}
	
	/**
	 * Return the list values of a given FREE TEXT list operand name.
	 * The name and value of each entry contain the same string.
	 * 
	 * @param 	operandName The FREE TEXT BPM list operand
	 * @return  a List of NameValuePair describing the options of the list
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getListValue(String operandName) {
		/**
		 * No name given
		 */
		if ((operandName==null) || (operandName.length()==0)) {
			// A null or empty name yields null, not an empty list.
			return null;
		}
		BPMProxy bpmProxy = dataSource.getBPMProxy();
		BPMObjectId processObjId = processId;
		Process process = null;
		Operand operand = null;
		List valueLst = new ArrayList();
		
		// Only the text after the first separator is kept, so "a/b/c" becomes "b/c", and that
		// remainder is looked up.
		int lastIndex = operandName.indexOf(SEPARATOR);
		if (lastIndex != -1){
			operandName = operandName.substring(lastIndex + 1);
		}
		
		try{
		    /**
		     * search for the operand path inside the process chain, starting with the current process
		     */
		    while (processObjId != null) {
			    process = (Process) bpmProxy.get(processObjId);
				if (process == null) {
					break;
				}
				LabelPath operandPath = new LabelPath(OPERAND + process.getId() + SEPARATOR + operandName);
				try {
					operand =  (Operand) bpmProxy.get(operandPath);
				}
				catch (BPMProxyException e) {
					operand = null;
					processObjId = process.getParent();
				}
				if (operand != null) {
					break;
				}
			}
	
			if (operand != null) {
				// The operand value is read as a comma-separated list; "Low,High" gives two pairs,
				// each with the same name and value.
				String values = BPMColumnMetaData.getParameterValue(operand);

				// StringTokenizer skips empty tokens, so ",," adds nothing and an empty value
				// gives an empty list.
				StringTokenizer valueTokens = new StringTokenizer(values,",");
				String tok = null;
				while (valueTokens.hasMoreTokens()) {
					tok = valueTokens.nextToken();
					valueLst.add(new NameValuePair(tok,tok));
				}
			}
		}catch(Exception e) {
			// Any failure, including a null value, is traced and null is returned rather than
			// thrown.
			Trace.trace((short) 23, 1, "BPMTargetController.getListValue: Failed to get list values for "+operandName,e);
			return null;
		}
		// An operand found in no process gives an empty list, which is different from the null
		// returned on error.
		return valueLst;
	}
	
	/**
	 * Start the process.
	 * 
	 * @throws Exception Thrown if any error occurs.
	 */
	public void us$startProcess() throws Exception {
		try {
			dataSource.startProcess();
		} catch (Exception e) {
			Trace.trace((short) 23, 1, "BPMTargetController.us$startProcess: Failed to start process.",e);
			throw e;
		}
	}
	
	/**
	 * Acquire the process lock.
	 * 
	 * @throws Exception Thrown if any error occurs.
	 */
	public void us$acquireLock() throws Exception {
		try {
			dataSource.acquireLock();
		} catch (Exception e) {
			Trace.trace((short) 23, 1, "BPMTargetController.us$acquireLock: Failed to acquire lock.",e);
			throw e;
		}
	}
	
	/**
	 * Release the process lock.
	 * 
	 * @throws Exception Thrown if any error occurs.
	 */
	public void us$releaseLock() throws Exception {
		try {
			dataSource.releaseLock();
		} catch (Exception e) {
			Trace.trace((short) 23, 1, "BPMTargetController.us$releaseLock: Failed to release lock.",e);
			throw e;
		}
	}
	
	/**
	 * Returns the lock state of the process.
	 * 
	 * @return the lock state of the process.
	 */
	public String us$getLockState() {
		return dataSource.getLockState();
	}
}
