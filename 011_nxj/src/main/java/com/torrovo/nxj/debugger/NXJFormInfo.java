/*
 * Wraps a debugger object as a form tree node indexed by its runtime type name, with static checks
 * on fields and reference types.
 */
package com.torrovo.nxj.debugger;

import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;

	class NXJFormInfo extends NXJDataViewInfo {
	    NXJFormInfo(ObjectReference theObj) {
	    	// The null guard lets the isNXJForm probes pass null without a NullPointerException.
	    	super(theObj,theObj == null ? null : theObj.referenceType().name());
	    	NameTranslator.setAttributes(this);
	    	// Replaces the data-view code "15".
	    	objectTreeType = "11"; // FORM
	    }
	    
	    static boolean isNXJForm(Field field) {
	    	return (new NXJFormInfo(null).isMyType(field));
	     }
	    
	    static boolean isNXJForm(ReferenceType rt) {
	    	return (new NXJFormInfo(null).isMyType(rt));
	     }

	}
