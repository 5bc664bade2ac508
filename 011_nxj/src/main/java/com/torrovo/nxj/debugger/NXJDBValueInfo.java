/*
 * Represents a database-value object in the debugged VM, recognized by its class name and updated
 * through a method call on the remote object. isMyType accepts a class name only if it ends in
 * objectTypeEnds and is either the Register type or a datatypes prefix followed by a middle term
 * listed in objectTypeNames. The constructor calls NameTranslator.setAttributes before any check
 * runs. The static checks create an instance without an object reference just to run that name
 * test.
 */
package com.torrovo.nxj.debugger;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.torrovo.nxj.ide.DebuggerTreeConstants;
import com.torrovo.nxj.mgr.NXJDebuggerData;

class NXJDBValueInfo extends NXJObjectInfo implements DebuggerTreeConstants {
	String objectTypeNames[];

	String objectTypeBegins;

	String objectTypeEnds;

	NXJDBValueInfo(ObjectReference objReference, String fieldName) {
		super(objReference, fieldName);
		NameTranslator.setAttributes(this);
		objectTreeType = "18";
	} // NXJDBValueInfo(ObjectReference, String)

	boolean setValue(String value) throws InvalidTypeException,
			ClassNotLoadedException, InvocationException {
		Object v = null;
		String[] sargs;

		sargs = new String[1];
		sargs[0] = value;
		if (DebuggerUtil.SHOW_EXEC)
			System.out.println("SETTING DBValue VALUE to = " + value);
		// Passes the new value as the single String argument to the method at index 1 of
		// NXJDebuggerData's name and signature tables. A null result is reported as failure.
		v = callMethod(NXJDebuggerData.FieldValueNames[1],
				NXJDebuggerData.FieldValueSigns[1], sargs);
		return v != null;
	} // setValue(String)

	boolean isMyType(String typeName) {
		if (DebuggerUtil.SHOW_FORM_TREE)
			System.out.println("Checking if " + typeName + " is Field or DBValue");
		if (!typeName.endsWith(objectTypeEnds))
			return false;
		// Register passes on the ending check alone, without the prefix and middle-term test
		// below.
		if (typeName.equals("com.torrovo.nxj.mgr.datatypes.Register")) {
			//this is not a derived class
			//registers are covered under Field or Variable
			if (DebuggerUtil.SHOW_FORM_TREE)
				System.out.println("Found to be DBValue");
			return true;
		}

		// check for the first type term in the name
		String name = null;
		if (typeName.startsWith("com.torrovo.nxj.mgr.datatypes.NXJ"))
			name = "com.torrovo.nxj.mgr.datatypes.NXJ";
		else if (typeName.startsWith("com.torrovo.nxj.mgr.datatypes.Nullable"))
			name = "com.torrovo.nxj.mgr.datatypes.Nullable";
		else if (typeName.startsWith("com.torrovo.nxj.mgr.datatypes.Nullable"))
			name = "com.torrovo.nxj.mgr.datatypes.Nullable";
		else
			return false;
		// The middle term starts right after the matched prefix, for example at index 33 for the
		// NXJ prefix or 38 for the Nullable one.
		int startIndx = name.length();

		// check for the last term
		int endIndx = typeName.length() - objectTypeEnds.length();
		// Rejects names where the prefix and the ending overlap, since substring would otherwise
		// throw.
		if (endIndx < 0 || endIndx < startIndx)
			return false;

		// check whether the middle term is a type name
		name = typeName.substring(startIndx, endIndx);

		boolean rv = DebuggerUtil.isInArray(objectTypeNames, name);
		if (DebuggerUtil.SHOW_FORM_TREE) {
			if (rv)
				System.out.println("Found to be Field/Variable/DBValue");
			else
				System.out.println("NOT Found to be Field/Variable/DBValue");
		}
		return rv;
	} // isMyType(String)

	static boolean isNXJDBValue(ReferenceType fieldType) {
		NXJDBValueInfo nxjDBvalueInfo = new NXJDBValueInfo(null, null);
		return nxjDBvalueInfo.isMyType(fieldType);
	} // isNXJDBValue(ReferenceType)

	static boolean isNXJDBValue(Field field) {
		NXJDBValueInfo nxjDBvalueInfo = new NXJDBValueInfo(null, null);
		return nxjDBvalueInfo.isMyType(field);
	} //  isNXJDBValue(Field)
} // class NXJDBValueInfo
