/*
 * Wraps a debugger object as a variable tree node and offers static checks that ask a probe
 * instance, built with null object and index, whether a reference type or field matches.
 */
package com.torrovo.nxj.debugger;

import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.torrovo.nxj.ide.DebuggerTreeConstants;

	class NXJVariableInfo extends NXJDBValueInfo implements DebuggerTreeConstants {


	    NXJVariableInfo(ObjectReference theObj,String index) {
	    	super(theObj,index);
	    	NameTranslator.setAttributes(this);
	    	// The field and data-view subclasses overwrite this after their super call.
	    	objectTreeType = "16";  // VARIABLE
	    }
	    
	    static boolean isNXJVariable(ReferenceType rt) {
	    	return (new NXJVariableInfo(null,null).isMyType(rt));
	     }
	    
	    static boolean isNXJVariable (Field field) {
	    	return (new NXJVariableInfo(null,null).isMyType(field));
	     }
	    
	   
	}
