package com.torrovo.nxj.debugger;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.torrovo.nxj.ide.DebuggerTreeConstants;
import com.torrovo.nxj.mgr.NXJDebuggerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/** leaf nodes for these objects (i.e. attributes, command values etc.) */
class NXJObjectInfo implements DebuggerTreeConstants, RuntimeConstants {
	String name;
	String objectType; 
	/* The tree type string written for this node */
	String objectTreeType;
	
	/* The object in the target VM */
	ObjectReference object;

	ArrayList nxjForms, nxjSessions, nxjCommands, 
				nxjVariables, nxjDBValues,
				nxjFields, nxjDataViews, userFields;

	/* This map stores "name"->value pairs for attributes */
	Map attrMap;
		/* This map stores field -> object pairs
		 * for NXJ forms in this Object */
	Map formMap;
		/* This map stores field -> object pairs
		 * for NXJ sessions in this Object */
	Map sessionMap;
		/* This map stores field -> object pairs
		 * for NXJ command objects in this Object */
	Map commandMap;
		/* This map stores field -> object pairs
		 * for NXJ variable objects in this Object */
	Map variableMap;
	Map dbValuesMap;
		/* This map stores field -> object pairs
		 * for NXJ Field objects in this Object */
	Map fieldMap;
		/* This map stores field -> object pairs
		 * for NXJ DataView objects in this Object */
	Map dataViewMap;
		/* This map stores field -> object pairs
		 * for all other user objects in this Object */
	Map userFieldMap;
	
	NXJDebuggerData.Pair readOnlyAttributes[];
	NXJDebuggerData.Pair readWriteAttributes[];
		
	/**
	 * Name and JNI signature of the target method that returns all attribute values as a String
	 * array.
	 */
	private static final String GETTOR[] = {"us$getAttributes","()[Ljava/lang/String;"};
	
	static final String JBIZ_FIELD_VALUE = "Value";
	
	/* This tells which kind of leaf to find */
	static final int UNKNOWN_SUBTREE = 0,
						FIELD_VALUE_TREE = 1,
							/* A field Value leaf is never created.
							 * This is simply a sign of calling getValue() */
						ATTRIBUTES_TREE = 2,
						COMMANDS_TREE = 3,
						FIELDS_TREE = 4,
						DATAVIEWS_TREE = 5, 
						VARIABLES_TREE = 6,
						DBVALUES_TREE = 7,
						USER_FIELDS_TREE = 8;
	
	/**
	 * Holds every subtree kind in order, so CHILD_TYPES[k] == k for each constant.
	 */
	static final int CHILD_TYPES[] = {UNKNOWN_SUBTREE, 
		FIELD_VALUE_TREE, ATTRIBUTES_TREE, COMMANDS_TREE, FIELDS_TREE,
		DATAVIEWS_TREE, VARIABLES_TREE, DBVALUES_TREE, USER_FIELDS_TREE };
	
	NXJObjectInfo(ObjectReference object, String name ) {
		this.name = name;
		this.object = object;		
		if (DebuggerUtil.SHOW_FORM_TREE)
			System.out.println("Created " + toString());
	}
	int attributesSz() { return readOnlyAttributes.length + readWriteAttributes.length; }
	/* Returns number of children, counting all commands as one node */
	int totalChildren() {
		// Counts the tree rows after the Value and attribute slots: the leading 1, one row for all
		// commands when any exist, then one row per dataview, field, variable, DB value and user
		// field. E.g. 2 commands, 3 fields and 1 user field give 1 + 1 + 3 + 1 = 6.
		return 1 + (((commandMap.size() > 0)? 1 : 0) + fieldMap.size() + dataViewMap.size() 
						+ variableMap.size() + dbValuesMap.size() + userFieldMap.size()) ;
		 }
	
	/* Returns the kind of subtree the child at childIndex belongs to */
	int childObjectType(int childIndex){
		int childCount = 0;
		// Tree types "11" and "15" put attributes at index 0 and commands at 1; "16" and "14" put
		// the Value leaf at 0 and attributes at 1. Any other type goes straight to the counting
		// below.
		if (objectTreeType.equals("11")
				|| objectTreeType.equals("15")){
			/* Attributes first, then commands */
			if (childIndex == childCount++)
				return ATTRIBUTES_TREE;
			if (childIndex == childCount++)
				return COMMANDS_TREE;
		}
		else	if (objectTreeType.equals("16")
				|| objectTreeType.equals("14")){
			/* Value node first, then attributes */
			if (childIndex == childCount++)
				return FIELD_VALUE_TREE;
			if (childIndex == childCount++)
				return ATTRIBUTES_TREE;
		}
		// Past this point childCount is unused; the fixed leading slots are taken from the 1
		// inside totalChildren rather than from childCount.
		int finalCount = totalChildren();
		/* Unknown */
		if (childIndex >= finalCount)
			return UNKNOWN_SUBTREE;
		
		// Indices are resolved from the end: user fields are the last block, then DB values,
		// variables, fields and dataviews going back. This must stay the reverse of the order
		// appendChildren writes them in, or edits land on the wrong member.
		int count = finalCount - userFieldMap.size();
		if (childIndex >= count)
			return USER_FIELDS_TREE;
		count -= dbValuesMap.size();
		if (childIndex >= count)
			return DBVALUES_TREE;
		count -= variableMap.size();
		if (childIndex >= count)
			return VARIABLES_TREE;
		count -= fieldMap.size();
		if (childIndex >= count)
			return FIELDS_TREE;
		count -= dataViewMap.size();
		if (childIndex >= count)
			return DATAVIEWS_TREE;
		// Indices that fall before the dataview block, such as a command slot of a type without
		// the fixed slots, come back as UNKNOWN_SUBTREE.
		return UNKNOWN_SUBTREE;
	}
	
	/*Get child object with key k in childType tree of this object*/
	ObjectReference childObject(int childType, Object k){
		Map map = null;
		switch (childType){
			case ATTRIBUTES_TREE : map = attrMap; break;
			case COMMANDS_TREE : map = commandMap; break;
			case FIELDS_TREE : map = fieldMap; break;
			case DATAVIEWS_TREE : map = dataViewMap; break;
			case VARIABLES_TREE : map = variableMap; break;
			case DBVALUES_TREE : map = dbValuesMap; break;
			case USER_FIELDS_TREE : map = userFieldMap; break;
		}
		if (map != null)
			return (ObjectReference)map.get(k);
		return null;
	}
	
	/** Fill in attributes, forms and NXJ variable fields */
	void findElements() {
		// With no target object every list and map stays unset; callers that use the sizes need
		// object to be non-null.
		if (object == null)
			return;
		
		/* Force harmless allocations */
		nxjForms = new ArrayList();
		nxjSessions = new ArrayList();
		nxjCommands = new ArrayList();
		nxjVariables = new ArrayList();
		nxjDBValues = new ArrayList();
		nxjFields = new ArrayList();
		nxjDataViews = new ArrayList();
		userFields = new ArrayList();
		
		/* Check Instance fields */
		ReferenceType ot = object.referenceType();
		
		/* If this is a JBiz data type, return empty maps of all children */
		boolean isJbiz = ot.name().startsWith("com.torrovo.nxj.mgr.datatypes.NXJ");
		if (!isJbiz) {
			// Only fields declared on this class are classified here; commands are gathered from
			// allFields below, so inherited commands are shown too.
			ListIterator fieldIter = ot.fields().listIterator();
			while (fieldIter.hasNext()) {
				Field field = (Field)fieldIter.next();
				String fieldName = field.name();
				
				// Members prefixed "us$" are skipped so they never show as user fields.
				if (fieldName.startsWith("us$"))
					continue;
				// "this$" members are outer-instance links and would otherwise be listed as user
				// fields.
				if (fieldName.startsWith("this$"))
					continue;
				if (DebuggerUtil.SHOW_FORM_TREE) 								
					System.out.println("Considering " + fieldName);
					
					/* Check on JBIZ fields first */					
				if (NXJSessionInfo.isNXJSession(field))
					nxjSessions.add(field);
				else if (NXJFormInfo.isNXJForm(field))
					nxjForms.add(field);
				else if (NXJDataViewInfo.isNXJDataView(field))
					nxjDataViews.add(field);
				else if (NXJFieldInfo.isNXJField(field))
					nxjFields.add(field);
				else if (NXJVariableInfo.isNXJVariable(field))
					nxjVariables.add(field);
				else if (NXJDBValueInfo.isNXJDBValue(field))
					nxjDBValues.add(field);
				else if (NXJCommandInfo.isNXJCommand(field))
					;/* Do not process command now, but below */
				else
					userFields.add(field);
			}
			ListIterator commandIter = ot.allFields().listIterator();
			while (commandIter.hasNext()) {
				Field field = (Field)commandIter.next();
				String fieldName = field.name();
				if (fieldName.startsWith("this$"))
					continue;
				if (NXJCommandInfo.isNXJCommand(field))
					nxjCommands.add(field);
			}
		}
		else {
			// All child maps share one empty HashMap, so JBiz data types have no children. Nothing
			// may add to it, or the entry shows under every subtree.
			Map map = new HashMap();
			commandMap = map; dataViewMap = map;
			fieldMap = map; userFieldMap = map;
			variableMap = map; dbValuesMap = map;
		}
	}
	/** Given the member names, find the values */
	void findElementValues() {
		if (object == null)
			return;

		/* Must run this to get names and values */
		findElements();

		// Maps are rebuilt from the lists just filled; getValues keys each value by its Field,
		// which is the key childObject expects.
		fieldMap = getObjects(nxjFields);
		dataViewMap = getObjects(nxjDataViews);
		variableMap = getObjects(nxjVariables);
		dbValuesMap = getObjects(nxjDBValues);
		userFieldMap = getObjects(userFields);

		commandMap = getObjects(nxjCommands);
	}

	Field getFieldByName(String memberName) throws ClassNotLoadedException {
		Field f = DebuggerUtil.getInstanceFieldByName((ClassType)object.referenceType(),memberName);
		if (NXJFieldInfo.isNXJField(f)){
			return f;
		}
		return null;
	}
	
	/** Get the map of values for the set of fields */
	Map getObjects(List fields) {
		if (fields == null)
			return new HashMap();
		return object.getValues(fields);
	}

	/** Get the value of a single field */
	Value getObject(Field ff){
		return object.getValue(ff);
	}

	/** Convert an attribute value to its display string */
	String getDataValue(int sign, Value value) {
		if (value == null)
			return "null";
		// Every attribute value is cast to StringReference, so the gettor must return strings for
		// every sign, including 4 and above.
		StringReference sref = (StringReference)value;
		switch (sign) {
			case 0:
			case 1:
			case 2:
			case 3:
				return sref.value();
			case 4:
				return value.toString();
			default:
				return value.toString();
		}
	}

	/** Call the attribute gettor and map attribute names to their values */
	Map getAttributeValues() {
		// With no attributes declared the target method is not called at all.
		int sz = attributesSz();
		if (sz == 0)
			return new HashMap();
		// A failed invocation gives null, and this then yields an empty map instead of an error.
		Value val = callMethod(GETTOR[0], GETTOR[1], (String[])null);
		if (val == null)
			return new HashMap();
		HashMap map = new HashMap(sz);
		ArrayReference values = (ArrayReference)val;
		int len = values.length();
		if (DebuggerUtil.SHOW_FORM_TREE) {
			System.out.println("Returned attributes length is " + len);
			System.out.println("Expected attributes length is " + sz);
			if (len != sz)
				new Exception().printStackTrace();
		}
		/* Read-only values come first, then read-write values */
		int k = 0;
		for (int i = 0, cnt = readOnlyAttributes.length; i < cnt; i++) {
			Value v = values.getValue(k);
			NXJDebuggerData.Pair p = readOnlyAttributes[i];
			map.put(p.name(), getDataValue(p.sign(), v));
			k++;
		}
		for (int i = 0, cnt = readWriteAttributes.length; i < cnt; i++) {
			Value v = values.getValue(k);
			NXJDebuggerData.Pair p = readWriteAttributes[i];
			map.put(p.name(), getDataValue(p.sign(), v));
			k++;
		}
		return map;
	}

	/** Apply gettor to the Object and return the data object (String) */
	Value callMethod(String name, String sign, String args[]){
		if (DebuggerUtil.SHOW_FORM_TREE 
				|| DebuggerUtil.SHOW_EXEC)
			System.out.println("Calling method " + name 
						+ " sign. " + sign + " in " + this);
		return callMethod(DebuggerUtil.getMethod(object,name,sign),args);
	}

	/** Apply gettor to the Object and return the data object */
	Value callMethod(Method m, String args[]) {
		if (DebuggerUtil.SHOW_FORM_TREE 
				|| DebuggerUtil.SHOW_EXEC)
			System.out.println("Calling method " + m );
		
		try {
			List margs = bindArgs(m, args);

			// Invocations run on the event manager's current thread, which must be suspended by an
			// event for JDI to allow the call.
			ThreadReference t = EventManager.currentThread();
			if (DebuggerUtil.SHOW_FORM_TREE 
					|| DebuggerUtil.SHOW_EXEC)
				System.out.println("Using thread " + t );
			Value val = null;
			if (m.isStatic()) {
				val = ((ClassType) object.referenceType()).invokeMethod(t, m, margs, 0); 
			}
			else
				val = object.invokeMethod(t,m,margs,0);
			if (DebuggerUtil.SHOW_FORM_TREE
					|| DebuggerUtil.SHOW_EXEC)
				System.out.println("method returned "
							+ ((val == null)? "null" : val.toString()));
			return val;
		} catch (IncompatibleThreadStateException e) {
			e.printStackTrace();
		} catch (ClassNotLoadedException e) {
			e.printStackTrace();
		} catch (InvalidTypeException e) {
			e.printStackTrace();
		} catch (InvocationException e) {
			e.printStackTrace();
		}
		// Every invocation error is printed and turned into null, so callers cannot tell a failure
		// from a method that returns null.
		if (DebuggerUtil.SHOW_FORM_TREE
				|| DebuggerUtil.SHOW_EXEC)
			System.out.println("method invocation failed");
		return null;
	}
 
	List bindArgs(Method m, String[] args) throws ClassNotLoadedException {
		// Null args means a no-argument call. Otherwise args must have at least as many entries as
		// the method has parameters.
		if (args == null)
			return new ArrayList();
		List newArgs = m.argumentTypes();
		int cnt = newArgs.size();
		List arglist = new ArrayList(cnt);
		for (int i=0; i<cnt; i++) {
			Type newArg = (Type)newArgs.get(i);
				arglist.add(DebuggerUtil.make(args[i], newArg));
		}
		return arglist;
	}
	boolean isAttribute(String attrName) {
		return isInArray(readOnlyAttributes, attrName)
					|| isInArray(readWriteAttributes, attrName);
	}
	boolean isEditable(String attrName) {
		return isInArray(readWriteAttributes, attrName);
	}
	private static boolean isInArray(NXJDebuggerData.Pair p[], String k) {
		for (int i=0, sz=p.length; i<sz; i++) {
			if (k.equals(p[i].name()))
				return true;
		}
		return false;
	}
	private static NXJDebuggerData.Pair findInArray(NXJDebuggerData.Pair p[], String k) {
		for (int i=0, sz=p.length; i<sz; i++) {
			if (k.equals(p[i].name()))
				return p[i];
		}
		return null;
	}
	
	boolean setAttributeValue(String attrName, 
			String attrValue) {
		NXJDebuggerData.Pair p = findInArray(readWriteAttributes, attrName);
		if (p == null)
			return false;
		
		String methodName = "set" + NXJDebuggerData.upper(p.name());
		String sign1 = NXJDebuggerData.javaSignatures[p.sign()];
		String methodSig = "(" + sign1 + ")V";

		// A setter returning void is tried first, then one returning the attribute type itself.
		Method m = DebuggerUtil.getMethod(object, methodName, methodSig);
		if (m == null) {
			methodSig = "(" + sign1 + ")" + sign1;
			m = DebuggerUtil.getMethod(object, methodName, methodSig);
		}
		Value rv = callMethod(m, new String[]{attrValue});
		// A void setter returns null as well, so false here can also follow a successful void
		// call.
		if (rv == null) {
			return false;
		}
		return true;
	}
	
	/** Find the Java instance field with the given name */
	Field getJavaFieldByName(String javaFieldName)  throws ClassNotLoadedException{
		return DebuggerUtil.getInstanceFieldByName((ClassType)object.referenceType(), javaFieldName);
	}
	
	/** Check if this object has the same type string */
	boolean isMyType(com.sun.jdi.Field f) {
		try {
			if (f == null)
				return false;
			return isMyType(f.type());
		}
		catch (ClassNotLoadedException e) {
			return false;
		}
	}
	
	/** Check if this object or a superclass has the same type */
	boolean isMyType(com.sun.jdi.Type t) {
		if (isMyType(t.name()))
			return true;
		if (!(t instanceof ClassType))
			return false;
		ClassType cls = ((ClassType)t).superclass();
		if (cls != null)
			if (isMyType(cls))
				return true;
		return false;
	}

	/** Check if this object has the same type string */
	boolean isMyType(String typeString) {
		boolean b = objectType.equals(typeString);
		if (b && DebuggerUtil.SHOW_FORM_TREE)
			System.out.println("Found to be " + typeString);
		return b;
	}
	
	/** Returns the value of this object in the target */
	String getValue()  throws com.sun.jdi.InvocationException {
		Value val1 = callMethod(NXJDebuggerData.FieldValueNames[0], 
				NXJDebuggerData.FieldValueSigns[0],
				(String[])null);
		// Assumes the value method returns a String; a failed call shows as "null".
		String sval = (val1 == null)? "null" :((StringReference)val1).value(); 
		if (DebuggerUtil.SHOW_FORM_TREE)
			System.out.println("GOT Variable VALUE as = " + sval) ;
		return sval;
	}
	
	/** Called by attribute tree data pane to set value of a member */
	void setMemberValue(String childNames[], int childIndices[],
			int level, int nextLevel, String value, HashMap treeHM)
					throws com.sun.jdi.InvocationException,
							com.sun.jdi.InvalidTypeException,
							com.sun.jdi.ClassNotLoadedException
	{
		// childNames is read at level while childIndices is read at nextLevel, so the two arrays
		// are offset by one level.
		String childName = childNames[level];
		int childIndex = childIndices[nextLevel];
		int childTreeType = childObjectType(childIndex);
		if(DebuggerUtil.SHOW_EXEC) {
			System.out.println("Child index " + childIndex); 
			System.out.println("child name " + childName); 
			System.out.println("child type " + childTreeType); 
		}
		switch (childTreeType) {
			
			case FIELD_VALUE_TREE:
				((NXJDBValueInfo)this).setValue(value);
				return;
			
			case DBVALUES_TREE:
				new NXJDBValueInfo(childObject(childTreeType, getJavaFieldByName(childName)), childName).setValue(value);
				return;
			
			case ATTRIBUTES_TREE:
				setAttributeValue(childNames[1+level], value);
				return;
				
			case COMMANDS_TREE:
				/* Set first attribute and return */
				getNXJCommandWithName(childName).setAttributeValue(childNames[1+level], value);
				return;
			
			default:{
				/* Get the new Java field Object with name and
				 * recursively call again */
				Field ff = getJavaFieldByName(childName);
				if (DebuggerUtil.SHOW_EXEC)
					System.out.println("Found field " + ff);
				ObjectReference newObj = childObject(childTreeType, ff);
				// User fields are set on the parent object stored in treeHM under the full index
				// key, using the last name in childNames as the field name.
				if (childTreeType == USER_FIELDS_TREE){
					String childIndexStr = DebuggerUtil.makeHashKey(childIndices);
					ObjectReference parentObject = (ObjectReference)treeHM.get(childIndexStr);
					if (DebuggerUtil.SHOW_TREEHASH) {
						System.out.println("get hash key>" + childIndexStr + "<" 
								+ " value>" + parentObject.hashCode());
					}
					CallStack.setJavaFieldValue(parentObject, 
							childNames[childNames.length - 1], value); 
				}
				else{
					// makeNXJObject builds commands, fields, dataviews and variables; DB values are
					// leaves and are set above.
					NXJObjectInfo cf = makeNXJObject(childTreeType, newObj, childName);
					cf.findElementValues();
					cf.setMemberValue(childNames, childIndices, 
							level + 1, nextLevel + 1,  value, treeHM);
				}
				break;
				
			}
		}
	}
	
	NXJCommandInfo getNXJCommandWithName(String cmdName) 
			throws com.sun.jdi.ClassNotLoadedException,
					com.sun.jdi.InvocationException { 
		if (commandMap.size() == 0)
			return null;
		// Commands are searched in field-name order, the same order appendCommandValues shows them
		// in.
		Object /*Field*/ cmdFields[] = DebuggerUtil.sortSet(commandMap.keySet(), 
				new DebuggerUtil.FieldNameComparator());
		int cmdCount = cmdFields.length;
		for (int i = 0; i < cmdCount; i++) {
			Field ff = (Field)cmdFields[i];
			ObjectReference nxjCommand = (ObjectReference)commandMap.get(ff);
			NXJCommandInfo ci = new NXJCommandInfo(nxjCommand, ff.name());
			if (ci.isCommandName(cmdName)) {
				return ci;
			}
		}
		return null;
	}
	/** Append the values of the attribute or command subtree
	 * the child at childIndex belongs to */
	void appendChildren(int childIndex, StringBuilder sb) 
			throws com.sun.jdi.ClassNotLoadedException,
					com.sun.jdi.InvocationException {
		
		if (DebuggerUtil.SHOW_FORM_TREE)
			System.out.println("Getting tree type for " + childIndex + " in " + this);
		int childTreeType = childObjectType(childIndex);
		if (DebuggerUtil.SHOW_FORM_TREE)
			System.out.println("Tree type is " + childTreeType );
		if (childTreeType == ATTRIBUTES_TREE){
			attrMap = getAttributeValues(); 
			appendAttributeValues(sb);
		}	
		else	if (childTreeType == COMMANDS_TREE){
			appendCommandValues(sb);
		}	
	}

	/** Append the value and headers, then all members. There is pre-defined
	 * order to ensure correct linear indexing of children */
	void appendChildren(String parentIndexStr, StringBuilder sb, 
		HashMap treeHM) 
			throws com.sun.jdi.ClassNotLoadedException,
					com.sun.jdi.InvocationException {
		Object fieldKeys[];
		Field ff;
		int cmdCount, i;
		ObjectReference fieldObject;
		int currentChild = 0;
		
		// Rebuilds every map from the target first so the indices written here match
		// childObjectType.
		findElementValues();
		
		/* See if this node represents a built-in variable */
		if (objectTreeType.equals("16")
				|| objectTreeType.equals("14")) {
				// The Value leaf takes slot 0 for tree types "16" and "14", matching
				// childObjectType.
				appendValue("Value", getValue(), sb);
				currentChild ++;
		}
		
		if (attributesSz() > 0) {
			appendAttributesHeader(sb, 0);
			currentChild ++;
		}
		/* Display all commands */
		if (nxjCommands.size() > 0) {
			appendCommandsHeader(sb, 0);
			currentChild ++;
		}
		/* Display all dataviews */
		if (dataViewMap.size() > 0){
			fieldKeys = DebuggerUtil.sortSet(dataViewMap.keySet(), 
					new DebuggerUtil.FieldNameComparator());
			cmdCount = fieldKeys.length;
			for (i = 0; i < cmdCount; i++) {
				ff = (Field)fieldKeys[i];
				fieldObject = (ObjectReference)dataViewMap.get(ff);
				NXJDataViewInfo cInfo = new NXJDataViewInfo(fieldObject, ff.name());
				cInfo.appendThis(sb); 
				// Each child is stored under parent index plus its position, which setMemberValue
				// later looks up; currentChild must advance exactly as childObjectType counts.
				String indexString = DebuggerUtil.makeHashKey(parentIndexStr, currentChild);
				if (DebuggerUtil.SHOW_TREEHASH) {
					System.out.println("OInfo: put hash key>" + indexString + "<" 
								+ " value>" + cInfo.hashCode());
				}
				treeHM.put(indexString, cInfo);
				/* Increment variable count */
				currentChild ++;
			}
		}
		/* Display all nxjfields */
		if (fieldMap.size() > 0){
			fieldKeys = DebuggerUtil.sortSet(fieldMap.keySet(), 
					new DebuggerUtil.FieldNameComparator());
			cmdCount = fieldKeys.length;
			for (i = 0; i < cmdCount; i++) {
				ff = (Field)fieldKeys[i];
				fieldObject = (ObjectReference)fieldMap.get(ff);
				NXJFieldInfo cInfo = new NXJFieldInfo(fieldObject, ff.name());
				cInfo.appendThis(sb); 
				String indexString = DebuggerUtil.makeHashKey(parentIndexStr, currentChild);
				if (DebuggerUtil.SHOW_TREEHASH) {
					System.out.println("OInfo: put hash key>" + indexString + "<" 
								+ " value>" + cInfo.hashCode());
				}
				treeHM.put(indexString, cInfo);
				/* Increment variable count */
				currentChild ++;
			}
		}
		/* Display all variable fields */
		if (variableMap.size() > 0){
			fieldKeys = DebuggerUtil.sortSet(variableMap.keySet(), 
					new DebuggerUtil.FieldNameComparator());
			cmdCount = fieldKeys.length;
			for (i = 0; i < cmdCount; i++) {
				ff = (Field)fieldKeys[i];
				fieldObject = (ObjectReference)variableMap.get(ff);
				NXJVariableInfo cInfo = new NXJVariableInfo(fieldObject, ff.name());
				cInfo.appendThis(sb); 
				String indexString = DebuggerUtil.makeHashKey(parentIndexStr, currentChild);
				if (DebuggerUtil.SHOW_TREEHASH) {
					System.out.println("OInfo: put hash key>" + indexString + "<" 
								+ " value>" + cInfo.hashCode());
				}
				treeHM.put(indexString, cInfo);
				currentChild ++;
			}
		}
		/* Display all DBValue fields */
		if (dbValuesMap.size() > 0){
			fieldKeys = DebuggerUtil.sortSet(dbValuesMap.keySet(), 
					new DebuggerUtil.FieldNameComparator());
			cmdCount = fieldKeys.length;
			for (i = 0; i < cmdCount; i++) {
				ff = (Field)fieldKeys[i];
				fieldObject = (ObjectReference)dbValuesMap.get(ff);
				NXJDBValueInfo cInfo = new NXJDBValueInfo(fieldObject, ff.name());
				String val = cInfo.getValue();
				cInfo.appendValue(ff.name(), val, sb); 
				String indexString = DebuggerUtil.makeHashKey(parentIndexStr, currentChild);
				if (DebuggerUtil.SHOW_TREEHASH) {
					System.out.println("OInfo: put hash key>" + indexString + "<" 
								+ " value>" + cInfo.hashCode());
				}
				treeHM.put(indexString, cInfo);
				currentChild ++;
			}
		}
		/* Display all other custom object fields */
		if (userFieldMap.size() > 0) {
			// User fields are written last and continue numbering from currentChild.
			sb.append(CallStack.getObjectTree(
						DebuggerUtil.sortSet(userFieldMap.keySet(), 
							new DebuggerUtil.FieldNameComparator()), 
						userFieldMap, parentIndexStr, treeHM, currentChild));
		}
	}
	
	void appendValue(String variableName, String value, StringBuilder sb) {
		sb.append(FIELD_VALUE_TREE);
		sb.append('\uf8ff');
		sb.append(0);
		sb.append('\uf8ff');
		sb.append(variableName);
		sb.append('\uf8ff');
		value = (value.equals(""))? "\uf8fe" : value;
		sb.append(value);
		sb.append('\uf8ff');
	}
	
	void appendThis(StringBuilder sb)
			throws com.sun.jdi.ClassNotLoadedException,
					com.sun.jdi.InvocationException {
		sb.append(objectTreeType);
		sb.append('\uf8ff');
		sb.append(0);
		sb.append('\uf8ff');
		sb.append(DebuggerUtil.deriveName(name, object));
		sb.append('\uf8ff');
	}
	
	void appendAttributes(StringBuilder sb) {
		if (attrMap.size() == 0)
			return;
		appendAttributesHeader(sb, attrMap.size());
		appendAttributeValues(sb);
	}
	
	void appendAttributesHeader(StringBuilder sb, int sz) {
		sb.append(ATTRIBUTES_TREE);
		sb.append('\uf8ff');
		sb.append(sz);
		sb.append('\uf8ff');
		sb.append(" ");
		sb.append('\uf8ff');
	}
	
	void appendAttributeValues(StringBuilder sb) {
		Object attrKeys[] = DebuggerUtil.sortSet(attrMap.keySet(), 
				new DebuggerUtil.NameComparator());
		int sz = attrKeys.length;
		for (int i = 0; i < sz; i++) {
			String k = (String)attrKeys[i];
			String v = (String)attrMap.get(k);
			sb.append(FIELD_VALUE_TREE);
			sb.append('\uf8ff');
			// 0 marks an editable attribute and 1 a read-only one, the same flag appendValue
			// always writes as 0.
			sb.append((isEditable(k))? 0 : 1);
			sb.append('\uf8ff');
			sb.append(k);
			sb.append('\uf8ff');
			v = (v.equals(""))? "\uf8fe" : v;
			sb.append(v);
			sb.append('\uf8ff');
		}
	}
	
	void appendCommands(StringBuilder sb)
			throws com.sun.jdi.ClassNotLoadedException,
					com.sun.jdi.InvocationException {
		if (commandMap.size() == 0)
			return;
		appendCommandsHeader(sb, commandMap.size());
		appendCommandValues(sb);		
	}
	void appendCommandsHeader(StringBuilder sb, int sz) {
		// The commands header uses tree type "17" rather than COMMANDS_TREE.
		sb.append("17");
		sb.append('\uf8ff');
		sb.append(sz);
		sb.append('\uf8ff');
		sb.append(" ");
		sb.append('\uf8ff');
	}

	void appendCommandValues(StringBuilder sb)
				throws com.sun.jdi.ClassNotLoadedException,
						com.sun.jdi.InvocationException {
		Object cmdKeys[] = DebuggerUtil.sortSet(commandMap.keySet(), 
				new DebuggerUtil.FieldNameComparator());
		int sz = cmdKeys.length;
		for (int i = 0; i < sz; i++) {
			Field ff = (Field)cmdKeys[i];
			ObjectReference nxjCommand = (ObjectReference)commandMap.get(ff);
			NXJCommandInfo ci = new NXJCommandInfo(nxjCommand, ff.name());
			ci.appendInfo(sb);
		}
	}

	NXJObjectInfo makeNXJObject(int childType, ObjectReference objReference, 
			String objName) {
		NXJObjectInfo newObj = null;
		
		switch(childType) {			
			case COMMANDS_TREE : newObj = new NXJCommandInfo(objReference, objName); break;
			case FIELDS_TREE : newObj = new NXJFieldInfo(objReference, objName); break;
			case DATAVIEWS_TREE : newObj = new NXJDataViewInfo(objReference, objName); break;
			case VARIABLES_TREE : newObj = new NXJVariableInfo(objReference, objName); break;
		}
		return newObj;
	}
	public String toString() {
		String parentStr = super.toString();
		return parentStr + ":name=" + name + "type=" + objectType;
	}
}
