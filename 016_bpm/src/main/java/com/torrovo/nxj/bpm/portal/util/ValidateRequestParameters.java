/*
 * Checks a map of request parameters before it is used. Each key containing "operandRequired:"
 * needs a non-null, non-empty value, and each key containing "attachmentRequired:" needs a
 * matching operand entry; the first failure makes the result false.
 */
package com.torrovo.nxj.bpm.portal.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ValidateRequestParameters {
    
    public boolean isValidParameter (Map reqParams) {
	boolean isValid = true;
	Set keySet = reqParams.keySet ();
	Iterator itr = keySet.iterator ();
	while (itr.hasNext ()) {
	    String key = (String)itr.next ();
	    //get all keys containing the phrase operandRequired:
	    if (key.indexOf("operandRequired:") != -1) {
		Object temp = reqParams.get (key);
		if (temp == null || temp.equals("")) {
		    isValid = false;
		    break;
		}
	    } else if (key.indexOf ("attachmentRequired:") != -1) {
		// The attachment key's value is an operand id. For example, a value of "42" requires the
		// key "operandRequired:42" to be present with a non-null value. An empty string is
		// accepted for that entry here.
		String operandId = (String) reqParams.get (key);
		Object temp = reqParams.get ("operandRequired:" + operandId);
		if(temp != null) {
		    continue;
		} else {
		    isValid = false;
		    break;
		}
	    }
	}
	return isValid;
    }
}
