package com.torrovo.nxj.debugger;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Field;
import com.sun.jdi.InvocationException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;

class NXJCommandInfo extends NXJObjectInfo {
	private static String COMMAND_NAME = "commandName";

	NXJCommandInfo(ObjectReference objReference, String fieldName) {
		super(objReference, fieldName);
		NameTranslator.setAttributes(this);
		objectTreeType = "5";
	} // NXJCommandInfo(ObjectReference, String)

	void appendInfo(StringBuilder classInfoBuffer)
			throws ClassNotLoadedException, InvocationException {
		String val = null;
		Object[] keys;

		findElementValues();

		attrMap = getAttributeValues();
		// all attributes have to be displayed
		int size = attrMap.size() - 1; // command name will be shown later

		classInfoBuffer.append(objectTreeType);
		classInfoBuffer.append('\uf8ff');
		classInfoBuffer.append(size);
		classInfoBuffer.append('\uf8ff');

		// append command name
		classInfoBuffer.append((String) attrMap.get(COMMAND_NAME));
		classInfoBuffer.append('\uf8ff');

		keys = DebuggerUtil.sortSet(attrMap.keySet(),
				new DebuggerUtil.NameComparator());

		String key = null;
		for (int i = 0, len = keys.length; i < len; i++) {
			key = (String) keys[i];
			if (COMMAND_NAME.equals(key)) {
				// already added
				continue;
			}

			val = (String) attrMap.get(key);
			classInfoBuffer.append("1");
			classInfoBuffer.append('\uf8ff');
			// Editable keys are flagged "0" and read-only keys "1".
			classInfoBuffer.append(isEditable(key) ? "0" : "1");
			classInfoBuffer.append('\uf8ff');
			classInfoBuffer.append(key);
			classInfoBuffer.append('\uf8ff');
			if (val.equals(""))
				val = "\uf8fe";
			classInfoBuffer.append(val);
			classInfoBuffer.append('\uf8ff');
		}
	} // appendInfo(StringBuilder)

	boolean isCommandName(String commandName) {
		// Reloads the attributes on every call. commandName must be non-null, because equals is
		// called on it.
		attrMap = getAttributeValues();
		return commandName.equals((String) attrMap.get(COMMAND_NAME));
	} // isCommandName(String)

	static boolean isNXJCommand(ReferenceType fieldType) {
		NXJCommandInfo nxjCommandInfo = new NXJCommandInfo(null, null);
		return nxjCommandInfo.isMyType(fieldType);
	} // isNXJCommand(ReferenceType)

	static boolean isNXJCommand(Field field) {
		NXJCommandInfo nxjCommandInfo = new NXJCommandInfo(null, null);
		return nxjCommandInfo.isMyType(field);
	} //  isNXJCommand(Field)
} // NXJCommandInfo
