/*
 * Keeps pending debugger requests in one static synchronized list shared by every instance, so
 * adds, removals and queries through any instance see the same entries. The add methods skip a
 * request whose type, class and line already match an entry, which keeps those triples unique.
 * Queries copy the matching entries into new lists, while deletions walk the shared list with a
 * ListIterator and remove in place.
 */
package com.torrovo.nxj.debugger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/*
 * A shared list of all deferred requests given to the debugger,
 * such as breakpoints, held until they can be applied.
 */
class DeferredRequestList {
	/**
	 * These type codes are what DeferredRequest stores and compares in isType and isSame.
	 */
	static final int REQUEST_UNKNOWN = 0;
	static final int REQUEST_BREAKPOINT = 1;
	static final int REQUEST_METHODENTRY = 2;
	private static List deferredRequests = 
		Collections.synchronizedList(new ArrayList());
	
	void addRequest(DeferredRequest dRst) {
		// Adding (1, "A", 10) twice leaves a single entry, because the second call finds a match
		// and returns early.
		if (isDeferredRequest(dRst)) return;
		deferredRequests.add(dRst);
	}
	void addRequest(int type, String klass, int line) {
		if (isDeferredRequest(type, klass, line)) return;
		DeferredRequest dRst = 
			new DeferredRequest(type, klass, line);
		deferredRequests.add(dRst);
	}
	void addBreakpoint(String klass, int line) {
		if (isDeferredBreakpoint(klass, line)) return;
		this.addRequest(REQUEST_BREAKPOINT, klass, line);		
	}
	void removeRequest(int type, String klass, int line) {
		ListIterator it = deferredRequests.listIterator();
		int cnt = 0;
    	while (it.hasNext()) {
    		DeferredRequest dRst = (DeferredRequest)it.next();
    		// Every matching entry is removed, not just the first, and it.remove() lets the loop
    		// delete while iterating.
    		if (dRst.isSame(type, klass, line)) {
    			it.remove();
    		}
    		cnt++;
    	}		
	}
	/**
	 * Returns the live shared list rather than a copy, so changes made through it reach all
	 * instances.
	 */
	static List list() {
		return deferredRequests;
	}
	static void clear() {
		deferredRequests.clear();
	}
	void removeAll(List deletedRequests) {
		// DeferredRequest does not override equals, so entries are removed by object identity, not
		// by matching type, class and line.
		deferredRequests.removeAll(deletedRequests);
	}
	void removeBreakpoint(String klass, int line) {
		this.removeRequest(REQUEST_BREAKPOINT, klass, line);		
	}
	boolean isDeferredRequest(int type, String klass, int line) {
		ListIterator it = deferredRequests.listIterator();
    	while (it.hasNext()) {
    		DeferredRequest dRest = (DeferredRequest)it.next();
    		if (dRest.isSame(type, klass, line)) {
    			return true;
    		}    		
    	}
    	return false;
    }
	boolean isDeferredRequest(DeferredRequest tDbrq) {
		ListIterator it = deferredRequests.listIterator();
    	while (it.hasNext()) {
    		DeferredRequest dRest = (DeferredRequest)it.next();
    		if (dRest.isSame(tDbrq)) {
    			return true;
    		}    		
    	}
    	return false;
	}
    boolean isDeferredBreakpoint(String klass, int line) {
    	return this.isDeferredRequest(REQUEST_BREAKPOINT, klass, line);
    }
	List listBreakpoints() {
		return this.listRequests(REQUEST_BREAKPOINT);
	}
	List listRequests(int type) {
		// A fresh list is built on each call, so callers may change it without touching the shared
		// list, though its elements are the same objects.
		List rList = Collections.synchronizedList(new ArrayList());		
		ListIterator it = deferredRequests.listIterator();
    	while (it.hasNext()) {
    		DeferredRequest dRst = (DeferredRequest)it.next();
    		if (dRst.isType(type)) {
    			rList.add(dRst);
    		}
    	}
    	return rList;
	}
    List listBreakpoints(String klass) {
    	return this.listRequests(REQUEST_BREAKPOINT, klass);
    }
    List listRequests(int type, String klass) {
		List rList = Collections.synchronizedList(new ArrayList());
		ListIterator it = deferredRequests.listIterator();
    	while (it.hasNext()) {
    		DeferredRequest dRst = (DeferredRequest)it.next();
    		String tklass = dRst.getJavaClass();
    		// A null klass never matches, since equals(null) returns false.
    		if (dRst.isType(type) && tklass.equals(klass)) {
    			rList.add(dRst);
    		}
    	}
    	return rList;
    }
	void deleteRequests(int type) {
		ListIterator it = deferredRequests.listIterator();
		int cnt = 0;
    	while (it.hasNext()) {
    		DeferredRequest dRst = (DeferredRequest)it.next();
    		// Removes every request of this type, so deleteBreakpoints empties all type 1 entries.
    		if (dRst.isType(type)) {
    			it.remove();
    		}
    		cnt++;
    	}
	}
    void deleteBreakpoints() {
    	this.deleteRequests(REQUEST_BREAKPOINT);
    }
}
