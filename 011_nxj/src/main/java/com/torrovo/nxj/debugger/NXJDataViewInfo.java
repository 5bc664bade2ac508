/*
 * Wraps a debugger object as a data-view tree node and checks whether a field or reference type is
 * of that kind.
 */
package com.torrovo.nxj.debugger;

import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;

 	class NXJDataViewInfo extends NXJObjectInfo {
	    NXJDataViewInfo(ObjectReference theObj,String index) {
	    	super(theObj,index);
	    	NameTranslator.setAttributes(this);
	    	// Assigned last, so it replaces the parent's code; NXJFormInfo then overwrites it with
	    	// "11".
	    	objectTreeType = "15";  // DATAVIEW
	    }
	    
	    static boolean isNXJDataView(Field field) {
	    	return (new NXJDataViewInfo(null,null).isMyType(field));
	     }
	    
	    
	    static boolean isNXJDataView(ReferenceType rt) {
	    	return (new NXJDataViewInfo(null,null).isMyType(rt));
	     }
	    

	}
