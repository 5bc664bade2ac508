/*
 * Wraps a debugger object as a field tree node tagged "14", and checks fields or reference types
 * using a probe instance built from nulls.
 */
package com.torrovo.nxj.debugger;

import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;

	class NXJFieldInfo extends NXJVariableInfo {
	    NXJFieldInfo(ObjectReference theObj,String index) {
	    	super(theObj,index);
	    	NameTranslator.setAttributes(this);
	    	// Replaces the "16" that the NXJVariableInfo constructor set before this line runs.
	    	objectTreeType = "14";  // FIELD
	    }
	    
	    static boolean isNXJField(Field field) {
	    	return (new NXJFieldInfo(null,null).isMyType(field));
	     }
	    
	    
	    static boolean isNXJField(ReferenceType rt) {
	    	return (new NXJFieldInfo(null,null).isMyType(rt));
	     }
	    

	}
