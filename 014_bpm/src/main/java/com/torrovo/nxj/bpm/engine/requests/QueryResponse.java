package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>A result of a query on the process engine. The result can contain (as objects) any kind
 * of ProcessMediationObject, as well as BPMObjectIds.</p>
 */

public class QueryResponse extends BPMResponse {

	public static final String RESULTS_PARM = "resultSet";

	public QueryResponse() {
		super(200);
	}

	public QueryResponse(int resultCode, String userMessage, Throwable err) {
		super(resultCode,userMessage,err);
	}

	public QueryResponse(int resultCode, String debugInfo) {
		super(resultCode,debugInfo);
	}

	public void setObjectList(List objs) {
		this.setReturnValue(RESULTS_PARM,objs);
	}

	/**
	 * Reads the stored list, or a fresh one when none is stored, appends the object and stores it
	 * back, so the first call also creates the entry.
	 */
	public void addObject(Object obj) {
		List objs = getObjectList();
		objs.add(obj);
		setObjectList(objs);
	}

	// returns only the objects we have added, if any
	public List getObjectList() {
		List objs = (List)this.getReturnValue(RESULTS_PARM,listClass == null ? (listClass = loadClass("java.util.List")) : listClass);
		if ( objs == null ) objs = new ArrayList();
		return objs;
	}

	// replaces the stored objects with the given ones
	public void setObjects(Set objects) {
		// Copies the set into a new list; order follows the set's iterator.
		setObjectList(new ArrayList(objects));
	}

	// returns the objects we have added, if any, as a set
	public Set getObjects() {
		// Duplicates in the stored list collapse in the returned set, and changes to it do not
		// reach the response.
		return new HashSet(getObjectList());
	}

	// cached class literal for getReturnValue
	static Class listClass;
	static Class loadClass(String className) { try {return Class.forName(className);} catch(ClassNotFoundException ex) {throw new NoClassDefFoundError(ex.getMessage());} }

} // QueryResponse
