/*
 * Answers the name and type questions a translator from a case-insensitive script language into
 * Java or .Net code needs. It maps loosely cased class, function, method, property and constant
 * names to their exact spellings, and derives result types and conversion snippets. The static
 * initializer builds lookup tables and introspects each listed Notes class for constants and
 * public fields. loadClass reflects on a class once and caches its method spellings, return types
 * and owning class, and most lookups read those caches before falling back to reflection. All
 * state is static and shared, and setConsolidator switches the target package and naming mode,
 * re-introspecting when the package changes.
 */
package com.torrovo.nxj.ide.lotusScript;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds only static members; every table below is shared by all callers in the same class loader,
 * and the lookup methods read what loadClass, addField and addClassMethod have written.
 */
class Introspector {

	/**
	 * Simple names that qualifiedClassName prefixes with the current notesPackage, introspected at
	 * startup; each also seeds classNameCaseMap so a lowercase spelling resolves to the spelling
	 * listed here.
	 */
	private final static String [] notesClassNames = {
		"NotesACL",
		"NotesACLEntry",
		"NotesAdministrationProcess",
		"NotesAgent",
		"NotesColorObject",
		"NotesDatabase",
		"NotesDateRange",
		"NotesDateTime",
		"NotesDbDirectory",
		"NotesDocument",
		"NotesDocumentCollection",
		"NotesDOMAttributeNode",
		"NotesDOMCDATASectionNode",
		"NotesDOMCharacterDataNode",
		"NotesDOMCommentNode",
		"NotesDOMDocumentFragmentNode",
		"NotesDOMDocumentNode",
		"NotesDOMDocumentTypeNode",
		"NotesDOMElementNode",
		"NotesDOMEntityNode",
		"NotesDOMEntityReferenceNode",
		"NotesDOMNamedNodeMap",
		"NotesDOMNode",
		"NotesDOMNodeList",
		"NotesDOMNotationNode",
		"NotesDOMParser",
		"NotesDOMProcessingInstructionNode",
		"NotesDOMTextNode",
		"NotesDOMXMLDeclNode",
		"NotesDXLExporter",
		"NotesDXLImporter",
		"NotesEmbeddedObject",
		"NotesForm",
		"NotesInternational",
		"NotesItem",
		"NotesLog",
		"NotesMIMEEntity",
		"NotesMIMEHeader",
		"NotesName",
		"NotesNewsletter",
		"NotesNoteCollection",
		"NotesOutline",
		"NotesOutlineEntry",
		"NotesRegistration",
		"NotesReplication",
		"NotesReplicationEntry",
		"NotesRichTextDocLink",
		"NotesRichTextItem",
		"NotesRichTextNavigator",
		"NotesRichTextParagraphStyle",
		"NotesRichTextRange",
		"NotesRichTextSection",
		"NotesRichTextStyle",
		"NotesRichTextTab",
		"NotesRichTextTable",
		"NotesSAXAttributeList",
		"NotesSAXException",
		"NotesSAXParser",
		"NotesSession",
		"NotesStream",
		"NotesTimer",
		"NotesUIDatabase",
		"NotesUIDocument",
		"NotesUIScheduler",
		"NotesUIView",
		"NotesUIWorkspace",
		"NotesView",
		"NotesViewColumn",
		"NotesViewEntry",
		"NotesViewEntryCollection",
		"NotesViewNavigator",
		"NotesXMLProcessor",
		"NotesXSLTranformer",
		"NotesFunction",
		"NotesBase",
	};

	/**
	 * Built-in function spellings keyed by their lowercase form in funcNameCaseMap, so
	 * isNotesFunction("lbound") yields "LBound"; a name listed twice just rewrites the same key
	 * with the same value.
	 */
	private final static String [] notesFunctionNames = {
		"Abs",				 "ArrayAppend",				"ArrayUnique",
		"ATn",				 "ACos",					"ArrayGetIndex",
		"Asc",				 "ATn2",					"ArrayReplace",
		"ASin",				 "Bin",						"CodeLockCheck",
		"CSng",				 "CBool",					"Chr",
		"CodeUnlock",		 "CStr",					"CByte",
		"CInt",				 "Command",					"CurDir",
		"CCur",				 "CurDrive",				"CDat",
		"CVDate",			 "CLng",					"Cos",
		"CDbl",				 "CreateLock",				"CVar",
		"CodeLock",			 "CreateObject",			"DataType",
		"VarType",			 "DateValue",				"Dir",
		"Date",				 "Day",						"DestroyLock",
		"DateNumber",		 "DateSerial",				"Erl",
		"Exp",				 "Environ",					"Err",
		"Evalute",			 "EOF",						"Execute",
		"Error",			 "FileAttr",				"FileLen",
		"FreeFile",			 "Fix",						"Format",
		"FullTrim",			 "FileDateTime",			"Fraction",
		"GetObject",		 "GetFileAttr",				"GetAttr",
		"GetThreadInfo",	 "Hex",						"Hour",
		"InStrC",			 "IsNull",					"Input",
		"Int",				 "IsNumeric",				"InputB",
		"IsObject",			 "InputBox",				"IsArray",
		"IsScalar",			 "IMESetMode",				"InputBP",
		"IsDate",			 "IsUnknown",				"IMEStatus",
		"InStr",			 "IsElement",				"Implode",
		"Join",				 "InStrB",					"IsEmpty",
		"InStrBP",			 "IsList",					"Join",
		"Kill",				 "LBound",					"LeftC",
		"LOF",				 "LCase",					"Len",
		"Log",				 "Left",					"LenB",
		"ListTag",			 "LeftB",					"LenBP",
		"LOC",				 "LeftBP",					"LenC",
		"MessageBox",		 "MsgBox",					"LTrim",
		"MidB",				 "MidC",					"Month",
		"Mid", 				 "Minute", 					"MidBP",
		"Now",				 "Oct",						"RightBP",
		"RightC",			 "RTrim",					"%Rem directive",
		"Right",	 		 "Rnd",						"Replace",
		"RightB",			 "Round",					"Second",
		"Shell",			 "StrToken",				"Seek",
		"Sin",				 "Str",						"StrCompare",
		"StrComp",			 "String",					"StrConv",
		"Space",			 "StrLeft",					"Sub Delete",
		"Spc",				 "StrLeftBack",				"Split",
		"StrRight",			 "Sgn",						"Sqr",
		"StrRightBack",		 "Tab",						"TimeValue",
		"Tan",				 "TimeNumber",				"TimeSerial",
		"Today",			 "TypeName",				"Time",
		"Timer",			 "Trim",					"UBound",
		"UChr",				 "UCase",					"Uni",
		"UString",			 "Val",						"Weekday",
		"Year",				 "Yield",					"DoEvents"
	};

	// array of keywords that should not be used as class, method, field names
	private final static String [] javaKeywords = {
		"abstract",
		"break",
		"byte",
		"case",
		"catch",
		"char",
		"class",
		"const",
		"continue",
		"default",
		"double",
		"else",
		"extends",
		"final",
		"finally",
		"float",
		"for",
		"goto",
		"if",
		"import",
		"instanceof",
		"int",
		"interface",
		"long",
		"native",
		"new",
		"package",
		"private",
		"public",
		"return",
		"short",
		"strictfp",
		"static",
		"super",
		"switch",
		"synchronized",
		"this",
		"throw",
		"throws",
		"transient",
		"try",
		"volatile",
		"void",
		"while"
	};

	/**
	 * Filled from javaKeywords; isJavaKeyword tests exact case, so "Class" is not reported while
	 * "class" is.
	 */
	private final static HashSet keywords;

	/**
	 * Case-sensitive membership test used by qualifiedClassName to decide whether a simple name
	 * lives in notesPackage.
	 */
	private final static HashSet notesClasses;

	// case mapping, given an arbitrary case str it returns its normal type.  Same capitals as in the table above
	private static HashMap classNameCaseMap;

	// case mapping, given an arbitrary case function name, returns the normal case
	// e.g., "instrc" has to map to "InStrC"
	private final static HashMap funcNameCaseMap;

	private final static String booleanClass= "Boolean.TYPE";
	private final static String charClass= "Character.TYPE";
	private final static String byteClass= "Byte.TYPE";
	private final static String shortClass= "Short.TYPE";
	private final static String intClass= "Integer.TYPE";
	private final static String longClass= "Long.TYPE";
	private final static String floatClass= "Float.TYPE";
	private final static String doubleClass= "Double.TYPE";

	/**
	 * Wrapper simple names shared by toWrapperType, toPrimitiveType, isJavaNumberType and the
	 * primitives rank table.
	 */
	private final static String BOOLEAN="Boolean";
	private final static String CHARACTER="Character";
	private final static String BYTE="Byte";
	private final static String SHORT="Short";
	private final static String INTEGER="Integer";
	private final static String LONG="Long";
	private final static String FLOAT="Float";
	private final static String DOUBLE="Double";
	private final static String STRING="String";
	/**
	 * Target of the "currency" type and matched by suffix in getInitializeValue.
	 */
	private final static String BIGDECIMAL="java.math.BigDecimal";

	/**
	 * Primitive spellings as produced by unqualifiedType and accepted by isPrimitiveType and
	 * getPrimitiveClass.
	 */
	private final static String boolName="boolean";
	private final static String charName="char";
	private final static String byteName="byte";
	private final static String shortName="short";
	private final static String intName="int";
	private final static String longName="long";
	private final static String floatName="float";
	private final static String doubleName="double";

	/**
	 * Package prefix used by setConsolidator for any mode other than 1 or 2, and the startup value
	 * of notesPackage.
	 */
	private final static String notesClass="com.torrovo.nxj.mgr.notes.";
	/**
	 * Package prefix selected by setConsolidator mode 1.
	 */
	private final static String cNotesClass="com.torrovo.composer.notes.";

	/**
	 * Package prefix selected by setConsolidator mode 2, the .Net target.
	 */
	private final static String dNotesClass="com.torrovo.nxj.consolidator.notes.";

	/**
	 * Current package for Notes classes; whenever it changes notesPackageLen must be recomputed,
	 * because unqualifiedType strips that many characters from matching type names.
	 */
	private static String notesPackage = "com.torrovo.nxj.mgr.notes.";
	// cache the string length
	private static int notesPackageLen = notesPackage.length();

	/**
	 * Package holding the Nullable* types; qualifiedClassName prepends it to any name starting
	 * with "Nullable" and unqualifiedType strips it again.
	 */
	private final static String datatypes="com.torrovo.nxj.mgr.datatypes.";
	private final static int datatypesLen = datatypes.length();
	/**
	 * Class name, stored under both the simple and the qualified name, to a map from lowercase
	 * method name to declared spelling; isClassName treats any entry here as a known class.
	 */
	private static HashMap methodsMap = new HashMap();
	/**
	 * Same keys as methodsMap, mapping lowercase method name to unqualified return type, or to
	 * null when overloads of that name return different types.
	 */
	private static HashMap methodTypeMap = new HashMap();
	/**
	 * Method name, under both its exact and its lowercase spelling, to the one class that declares
	 * it, or "" once a second class declares the same name.
	 */
	private static HashMap methodToClass = new HashMap();

	/**
	 * Class name to a map from lowercase field name to declared spelling; created together with
	 * fieldTypeMap and fieldHashMap so all three hold the same class keys.
	 */
	private static HashMap fieldsMap = new HashMap();
	/**
	 * Class name to a map from lowercase field name to the field's type name, read by getFieldType
	 * before reflection.
	 */
	private static HashMap fieldTypeMap = new HashMap();
	/**
	 * Class name to a map keyed by the exact field name holding the key passed to addField;
	 * getFieldHashType falls back to "String" when no entry exists.
	 */
	private static HashMap fieldHashMap = new HashMap();

	// properties that are passed as variables
	private static HashMap constants = new HashMap();
	/**
	 * Lowercase constant name to its type; if two classes declare a constant of the same name, the
	 * class later in notesClassNames overwrites the earlier one in both maps.
	 */
	private static HashMap constantsType = new HashMap();

	/**
	 * Numeric widening rank used by getResultType, byte 0 up to double 5, with primitive and
	 * wrapper spellings sharing a rank; boolean and char have no rank.
	 */
	private final static HashMap primitives;

	/**
	 * Java type names to .Net names, consulted by getTypeName only when isDotNet is set.
	 */
	private final static HashMap typeNameMap;

	/**
	 * Assigned at the very end of the static initializer, so the class loads made by the first
	 * introspectNotesClasses call still see null and go through Class.forName.
	 */
	private final static ClassLoader loader;

	/**
	 * True for setConsolidator modes 1 and 2; makes accessor lookups return full getter or setter
	 * names instead of bare property names.
	 */
	private static boolean isConsolidator = false;

	/**
	 * True only for setConsolidator mode 2; enables the get_/set_ accessor forms and .Net type
	 * names.
	 */
	private static boolean isDotNet = false;

	static {
		// These sets must exist before introspectNotesClasses runs, because qualifiedClassName
		// reads notesClasses while loading each class.
		notesClasses = new HashSet();
		classNameCaseMap = new HashMap();

		for (int i=0; i<notesClassNames.length; i++) {
			String className = notesClassNames[i];
			notesClasses.add(className);
			// Keyed by lowercase so any capitalization used in the script finds the declared
			// spelling.
			classNameCaseMap.put(className.toLowerCase(), className);
		}

		// add the mapping for the known classes, with arbitrary capitalization
		// so you know what capitalization to use when calling the class
		classNameCaseMap.put("variant", "NullableAny");
		// Script type names map onto Java types here: "integer" and "long" both become int,
		// "single" becomes double and "currency" becomes BigDecimal.
		classNameCaseMap.put("boolean", boolName);
		classNameCaseMap.put("byte", byteName);
		classNameCaseMap.put("integer", "int");		// need to check why int
		classNameCaseMap.put("long", "int");
		classNameCaseMap.put("single", "double");
		classNameCaseMap.put("double", "double");
		classNameCaseMap.put("currency", BIGDECIMAL);

		funcNameCaseMap = new HashMap();
		for (int i=0; i<notesFunctionNames.length; i++) {
			String funcName = notesFunctionNames[i];
			funcNameCaseMap.put(funcName.toLowerCase(), funcName);
		}

		// primitive types
		primitives = new HashMap();
		// Each numeric type gets the same rank in primitive and wrapper form, so
		// getResultType("int", "Integer") returns "int" because ranks tie.
		primitives.put(byteName, new Integer(0));
		primitives.put(BYTE, new Integer(0));
		primitives.put(shortName, new Integer(1));
		primitives.put(SHORT, new Integer(1));
		primitives.put(intName, new Integer(2));
		primitives.put(INTEGER, new Integer(2));
		primitives.put(longName, new Integer(3));
		primitives.put(LONG, new Integer(3));
		primitives.put(floatName, new Integer(4));
		primitives.put(FLOAT, new Integer(4));
		primitives.put(doubleName, new Integer(5));
		primitives.put(DOUBLE, new Integer(5));

		// Java keywords
		keywords = new HashSet();
		// Copies the keyword list into a set for constant-time lookup.
		for (int i=0; i<javaKeywords.length; i++) {
			keywords.add(javaKeywords[i]);
		}

		// Runs with isDotNet false and notesPackage set to the default package, so startup tables
		// describe that package; typeNameMap is not yet built, but introspection does not read it.
		introspectNotesClasses();

		// Only read by getTypeName in .Net mode; "int" and "double" have no entry there and pass
		// through unchanged.
		typeNameMap = new HashMap();
		typeNameMap.put(boolName, "bool");
		typeNameMap.put("Object", "Object");
		typeNameMap.put(STRING, "String");
		typeNameMap.put("Character", "Char");
		typeNameMap.put("Integer", "Int32");
		typeNameMap.put("Long", "Int64");
		typeNameMap.put("Float", "Single");
		typeNameMap.put("java.math.BigDecimal", "Decimal");
		typeNameMap.put("java.util.HashMap", "System.Collections.Hashtable");
		typeNameMap.put("java.util.Map.Entry", "System.Collections.DictionaryEntry");

		// introspectorClass is declared further down without an initializer, so it is still null
		// here and this branch always loads it.
		if (Introspector.introspectorClass == null) {
			introspectorClass = classForName("com.torrovo.nxj.ide.lotusScript.Introspector");
		}
		loader = Introspector.introspectorClass.getClassLoader();		
	}

	/**
	 * For each listed class, loadClass fills the method caches, then each public field is sorted:
	 * static final fields become constants, and any other field is registered through addField.
	 * Any failure, including a class missing from the current package, just skips that class, so a
	 * mode whose package lacks some classes still initializes.
	 */
	static void introspectNotesClasses() {
		for (int i=0; i<notesClassNames.length; i++) {
			String className = notesClassNames[i];
			try {
				Class clazz = loadClass(className);

				Field [] fields = clazz.getFields();
				for (int j=0; j<fields.length; j++) {
					Field field = fields[j];
					int mod = field.getModifiers();
					String fieldName = field.getName();

					String returnType = unqualifiedType(field.getType());

					// For example a static final field FOO on NotesView gives constants["foo"] =
					// "NotesView.FOO", the expression the generator emits in place of the bare
					// name.
					if (Modifier.isFinal(mod) && Modifier.isStatic(mod)) {

						// using static final name defines a property
						constants.put(fieldName.toLowerCase(), className + "." + fieldName);
						constantsType.put(fieldName.toLowerCase(), returnType);
					}
					else {
						// all public fields can be accessed
						addField(className, fieldName, returnType, null);
					}
				}
			} catch (Throwable t) {
				// classes that can't be introspected are skipped
			}
		}
	}

	// return the class name with the right capitalization
	static String getCapitalizationForClass(String className) {
		// Unknown names come back unchanged, e.g. "MyClass" stays "MyClass"; "notesdocument"
		// becomes "NotesDocument", and "variant" becomes NullableAny or Object depending on the
		// mode.
		String rightCase = (String)classNameCaseMap.get(className.toLowerCase());
		return rightCase==null? className:rightCase;
	}

	// return whether the given method name belongs to the given class
	static boolean isMethodName(String className, String methodName) {
		String rightCase = null;

		// Class name must match a methodsMap key exactly; only the method name is compared
		// case-insensitively, and a class that has not been loaded or registered always yields
		// false.
		HashMap methods = (HashMap)methodsMap.get(className);
		if (methods != null)
			rightCase = (String)methods.get(methodName.toLowerCase());
		return rightCase != null;
	}

	// return the given method name with the right capitalization
	static String getCapitalizationForMethod(String className, String methodName) {
		String rightCase = null;

		// Returns null either when the class has no method table or when it has no method of that
		// name.
		HashMap methods = (HashMap)methodsMap.get(className);
		if (methods != null)
			rightCase = (String)methods.get(methodName.toLowerCase());
		return rightCase;
	}

	// return the given property with right capitalization
	static String getCapitalizationForProperty(String className, String propertyName) {
		String property_name = null;

		// Accessors are probed in the order get, get_ (.Net), is, set, set_ (.Net), and prefixLen
		// records which prefix matched so it can be stripped later.
		HashMap methods = (HashMap)methodsMap.get(className);
		if (methods != null) {
			StringBuffer sb = new StringBuffer();
			int prefixLen = 3;

			propertyName = propertyName.toLowerCase();
			sb.append("get");
			sb.append(propertyName);
			property_name = (String)methods.get(sb.toString());
			if (property_name == null && isDotNet) {
				prefixLen = 4;
				sb.setLength(0);
				sb.append("get_");
				sb.append(propertyName);
				property_name = (String)methods.get(sb.toString());
			}

			if (property_name == null) {
				prefixLen = 2;
				sb.setLength(0);
				sb.append("is");
				sb.append(propertyName);
				property_name = (String)methods.get(sb.toString());
			}

			if (property_name == null) {
				prefixLen = 3;
				sb.setLength(0);
				sb.append("set");
				sb.append(propertyName);
				property_name = (String)methods.get(sb.toString());
			}

			if (property_name == null && isDotNet) {
				prefixLen = 4;
				sb.setLength(0);
				sb.append("set_");
				sb.append(propertyName);
				property_name = (String)methods.get(sb.toString());
			}

			// Result depends on the mode: .Net strips only the four-character underscore prefixes
			// ("get_Title" becomes "Title", while a plain "getTitle" match is returned whole);
			// consolidator returns the accessor name itself; the default turns "getTitle" into
			// "title".
			if (property_name != null) {
				if (isDotNet) {
					return prefixLen == 4 ? property_name.substring(prefixLen) : property_name;
				}
				if (isConsolidator) {
					return property_name;
				}
				sb.setLength(0);
				sb.append(property_name.substring(prefixLen));
				sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
				return sb.toString();
			}
		}
		// Reached when the class has no method table or no matching accessor, so public fields
		// registered via addField are the fallback.
		methods = (HashMap)fieldsMap.get(className);
		if (methods != null)
			property_name = (String)methods.get(propertyName.toLowerCase());

		return property_name;
	}

	// return the given setter method name with the right capitalization
	static String getSetterMethod(String className, String fieldName) {

		String setter = null;
		int prefixLen = 3;

		// A .Net "set_" match returns the name minus its four prefix characters; otherwise a "set"
		// match gives the full setter in consolidator modes, or "setTitle" to "title" by default.
		HashMap methods = (HashMap)methodsMap.get(className);
		fieldName = fieldName.toLowerCase();
		if (methods != null) {
			StringBuffer sb = new StringBuffer();

			if (isDotNet) {
				sb.append("set_");
				sb.append(fieldName);
				setter = (String)methods.get(sb.toString());

				if (setter != null) {
					return setter.substring(prefixLen+1);
				}
				sb.setLength(0);
			}
			sb.append("set");
			sb.append(fieldName);
			setter = (String)methods.get(sb.toString());

			if (setter != null) {
				if (isConsolidator) {
					return setter;
				}
				else {
					sb.setLength(0);
					sb.append(setter.substring(prefixLen));
					sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
					return sb.toString();
				}
			}

		} else if (!isConsolidator) {
			// Fields are only consulted when the class has no method table at all and the mode is
			// not consolidator; a known class without a setter yields null.
			methods = (HashMap)fieldsMap.get(className);

			if (methods != null)
				setter = (String)methods.get(fieldName);
		}

		return setter;
	}

	// return the class name for the given method name
	// "Object" if not found
	static String guessClass(String name, boolean isMethod) {
		// Methods are recorded under both exact and lowercase names, so either spelling hits; a
		// method declared by several classes yields "", which is returned as is, not replaced by
		// "Object".
		String type = (String)methodToClass.get(name);

		// field access is generated as getter or setter
		// try prepending get or set to try to identify
		if (!isMethod) {
			StringBuffer sb = new StringBuffer();
			// For a field like "title" the candidates become "getTitle", "isTitle" and "setTitle",
			// plus "get_Title" and "set_Title" in .Net mode; "" from an ambiguous name also moves
			// on to the next candidate.
			char[] chars = name.toCharArray();
			chars[0] = Character.toUpperCase(chars[0]);
			if (isDotNet && (type == null || type.length()== 0)) {
				// DotNet getter format: type.get_name()
				sb.append("get_").append(chars);
				type = (String)methodToClass.get(sb.toString());
			}
			if (type == null || type.length() == 0) {
				// get format: type.getName()
				sb.setLength(0);
				sb.append("get").append(chars);
				type = (String)methodToClass.get(sb.toString());
			}
			if (type == null || type.length() == 0) {
				// get format for boolean: type.isName()
				sb.setLength(0);
				sb.append("is").append(chars);
				type = (String)methodToClass.get(sb.toString());
			}
			if (isDotNet && (type == null || type.length() == 0)) {
				// DotNet setter format: type.set_name(arg)
				sb.setLength(0);
				sb.append("set_").append(chars);
				type = (String)methodToClass.get(sb.toString());
			}
			if (type == null || type.length() == 0) {
				// setter format: type.setName(arg);
				sb.setLength(0);
				sb.append("set").append(chars);
				type = (String)methodToClass.get(sb.toString());
			}
		}

		return type==null?"Object":type;
	}

	// check if given name is a constant variable
	static boolean isConstant(String name) {
		return constants.containsKey(name.toLowerCase());
	}

	// get the the actual notes constant for the name
	static String getConstant(String name) {
		// Returns the qualified constant expression such as "NotesView.FOO", or null if the name
		// is not a constant.
		return (String) constants.get(name.toLowerCase());
	}

	static String getConstantType(String name) {
		// Type recorded for the constant when introspectNotesClasses ran, in unqualified form.
		return (String) constantsType.get(name.toLowerCase());
	}

	// if is a notes built-in function, return the capitalized version
	// otherwise return null
	static String isNotesFunction(String name) {
		// Returns the listed spelling, or null for names that are not built-in functions.
		return (String) funcNameCaseMap.get(name.toLowerCase());
	}

	// get the field's type or method return type
	// first lookup in the table, then try via introspection
	static String getFieldType(String className, String fieldName) {

		String type = null;

		// dot notation used, assume it's a getter
		HashMap methods = (HashMap)methodTypeMap.get(className);
		if (methods != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("get");
			sb.append(fieldName);
			type = (String)methods.get(sb.toString().toLowerCase());
			if (type == null && isDotNet) {
				sb.setLength(0);
				sb.append("get_");
				sb.append(fieldName);
				type = (String)methods.get(sb.toString().toLowerCase());
			}

			if (type == null) {
				sb.setLength(0);
				sb.append("is");
				sb.append(fieldName);
				// try to get it
				type = (String)methods.get(sb.toString().toLowerCase());
			}

			if (type == null) {
				// try it as a method
				type = (String)methods.get(fieldName.toLowerCase());
			}

			if (type != null)
				return type;
		}

		// Next, types registered through addField, keyed by lowercase name.
		methods = (HashMap)fieldTypeMap.get(className);

		if (methods != null) {
			type = (String)methods.get(fieldName.toLowerCase());

			// just return if found
			if (type != null)
				return type;
		}

		// try introspection
		Class clasz;
		try {
			// loadClass also fills the method caches, so a later call for the same class can
			// answer from the tables instead.
			clasz = loadClass(className);
		} catch (Exception e) {
			return null;
		}

		// it's a public field
		Field field;
		try {
			field = clasz.getField(fieldName);
		} catch (Exception e) {
			// could be an accessor
			StringBuffer sb = new StringBuffer();
			sb.append("get");
			sb.append(fieldName);
			// Reflection needs the capitalized accessor, so "title" becomes getTitle(), and then
			// isTitle() for boolean properties; only no-argument accessors match, and the first
			// one found wins.
			sb.setCharAt(3, Character.toUpperCase(sb.charAt(3)));
			try {
				Method method = clasz.getMethod(sb.toString());
				Class returnClass = method.getReturnType();
				return unqualifiedType(returnClass);
			} catch (Exception e2) {
				// could be accessor for boolean
				sb.setLength(0);
				sb.append("is");
				sb.append(fieldName);
				sb.setCharAt(2, Character.toUpperCase(sb.charAt(2)));
				try {
					Method method = clasz.getMethod(sb.toString());
					Class returnClass = method.getReturnType();
					return unqualifiedType(returnClass);
				} catch (Exception e3) {
					// failed
					return null;
				}
			}
		}

		// it's a public field
		try {
			Class fieldClass = field.getType();

			// Unqualified form, e.g. java.lang.String becomes "String" and an int field becomes
			// "int".
			return unqualifiedType(fieldClass);
		} catch (Exception e3) {
			return null;
		}

	}

	static String getFieldHashType(String className, String fieldName) {
		// Lookup uses the exact field name because addField stores hash keys without lowercasing.
		HashMap fieldHash = (HashMap)fieldHashMap.get(className);
		if (fieldHash != null) {
			String type = (String) fieldHash.get(fieldName);
			if (type != null)
				return type;
		}

		// default is String
		return "String";
	}

	// get the method return type
	// first lookup in the table, then try via introspection
	static String getMethodType(String className, String methodName, String[] argTypes) {

		HashMap methods = (HashMap)methodTypeMap.get(className);
		String type = null;

		if (methods != null) {
			// A cached null means the overloads disagree on return type, so the exact overload
			// must be resolved by reflection below.
			type = (String)methods.get(methodName.toLowerCase());

			// just return if found
			if (type != null)
				return type;
		}

		// try introspection
		try {
			Class clasz = loadClass(className);

			// Each argument type name is loaded, and names that cannot be loaded become Object;
			// getMethod needs exact parameter types, so argTypes {"int"} finds foo(int) but not
			// foo(long).
			Class[] argClasses = new Class[argTypes.length];
			for (int i=0; i< argTypes.length; i++) {
				try {
					Class argClass = loadClass(argTypes[i]);
					argClasses[i] = argClass;
				} catch (Exception e) {
					// Loaded lazily and kept for later calls.
					if (objectClass == null)
						objectClass = classForName("java.lang.Object");
					argClasses[i] = objectClass;
				}
			}

			Method method;
			try {
				method = clasz.getMethod(methodName, argClasses);
			} catch (NoSuchMethodException e) {
				// No overload with these exact parameter classes; any other failure, including a
				// null argTypes, also ends in null through the outer catch.
				return null;
			}

			Class returnClass = method.getReturnType();

			return unqualifiedType(returnClass);
		} catch (Exception e) {
			return null;
		}
	}

	// try to load the class
	// load methods to previous maps
	static Class loadClass(String className) throws ClassNotFoundException {
		// Primitive names return their Class directly and are never cached.
		if (isPrimitiveType(className)) {
			return getPrimitiveClass(className);
		}

		String qualifiedName = qualifiedClassName(className);
		Class clazz;
		if (loader == null)
			clazz = Class.forName(qualifiedName);
		else
			clazz = loader.loadClass(qualifiedName);

		// Arrays are not cached, and a class already cached under its qualified name returns at
		// once, so tables extended by addClassMethod are not replaced by a second reflection pass.
		if (clazz.isArray() || methodsMap.containsKey(qualifiedName))
			return clazz;

		// getMethods includes inherited public methods, so names such as toString appear for every
		// loaded class and are marked "" in methodToClass once a second class is loaded.
		Method[] methods = clazz.getMethods();
		HashMap classMethods = new HashMap();
		HashMap classMethodTypes = new HashMap();

		for (int i=0; i<methods.length; i++) {
			String methodName = methods[i].getName();
			String parentName;
			String methodType = unqualifiedType(methods[i].getReturnType());
			String methodNameLowerCase = methodName.toLowerCase();

			String oldMethodType = (String)classMethodTypes.get(methodNameLowerCase);

			// if the return type is different for methods with the same name
			// put it to null
			if (classMethodTypes.containsKey(methodNameLowerCase) &&
					! methodType.equals((String)classMethodTypes.get(methodNameLowerCase)))
				methodType = null;

			classMethodTypes.put(methodNameLowerCase, methodType);
			classMethods.put(methodNameLowerCase, methodName);

			// The first class seen owns a method name, and any other class later declaring it
			// turns the entry to ""; this runs for both the exact and the lowercase spelling.
			parentName = (String)methodToClass.get(methodName);
			if (parentName == null)
				methodToClass.put(methodName, className);
			else {
				if (! parentName.equals(className))
					methodToClass.put(methodName, "");
			}

			methodName = methodName.toLowerCase();

			parentName = (String)methodToClass.get(methodName);
			if (parentName == null)
				methodToClass.put(methodName, className);
			else {
				if (! parentName.equals(className))
					methodToClass.put(methodName, "");
			}
		}

		// Stored under both names so lookups work with "NotesView" or its fully qualified form.
		methodsMap.put(className, classMethods);
		methodsMap.put(qualifiedName, classMethods);
		methodTypeMap.put(className,  classMethodTypes);
		methodTypeMap.put(qualifiedName,  classMethodTypes);
		return clazz;
	}

	private static String qualifiedClassName(String className) {
		// Object and String resolve to the .Net or Java system type depending on the mode.
		if (className.equals("Object")) {
			return isDotNet ? "System.Object" : "java.lang.Object";
		}
		else if (className.equals(STRING)) {
			return isDotNet ? "System.String" : "java.lang.String";
		}
		else if (className.startsWith("Nullable")) {
			return datatypes + className;
		}
		else if (notesClasses.contains(className)) {
			return notesPackage + className;
		}
		// Arrays become JVM binary names: "String[][]" gives "[[Ljava.lang.String;", "int[]" gives
		// "[I", and any other element type is wrapped as "L<name>;" without adding a package.
		if (className.endsWith("[]")) {
			// array
			StringBuffer sb = new StringBuffer();
			int pos = className.indexOf('[');
			String arrayType = className.substring(0, pos);

			// Appends one '[' for each '[' in the name, starting from the first one found above.
			while (pos >= 0) {
				sb.append('[');
				pos = className.indexOf('[', pos+1);
			}

			if (arrayType.equals(STRING))
				sb.append("Ljava.lang.String;");
			else if (arrayType.equals("Object"))
				sb.append("Ljava.lang.Object;");
			else if (arrayType.equals(byteName))
				sb.append('B');
			else if (arrayType.equals(intName))
				sb.append('I');
			else if (arrayType.equals(longName))
				sb.append('J');
			else if (arrayType.equals(doubleName))
				sb.append('D');
			else if (arrayType.equals(floatName))
				sb.append('F');
			else if (arrayType.equals(shortName))
				sb.append('S');
			else {
				sb.append('L');
				sb.append(arrayType);
				sb.append(';');
			}
			return sb.toString();
		}
		else {
			return className;
		}
	}
	// returns the unqualified type name
	private static String unqualifiedType(Class clazz) {
		String className = null;
		// Arrays are reduced to one component level, described, then given one "[]" suffix back.
		boolean arrayType = clazz.isArray();

		if (arrayType) {
			clazz = clazz.getComponentType();
		}

		// check primitive types
		if (clazz == Boolean.TYPE) {
			className = boolName;
		} else if (clazz == Integer.TYPE) {
			className = intName;
		} else if (clazz == Long.TYPE) {
			className = longName;
		} else if (clazz == Double.TYPE) {
			className = doubleName;
		} else if (clazz == Float.TYPE) {
			className = floatName;
		} else if (clazz == Short.TYPE) {
			className = shortName;
		} else if (clazz == Byte.TYPE) {
			className = byteName;
		}

		if (className != null) {
			return arrayType ? className + "[]" : className;
		}

		String type = clazz.getName();

		// Strips known prefixes, e.g. "java.lang.Integer" becomes "Integer"; the current
		// notesPackage is used, so the result follows setConsolidator.
		if (type.startsWith("java.lang.")) {
			className = type.substring(10);
		}
		else if (type.startsWith("System.")) {
			className = type.substring(7);
		}
		else if (type.startsWith(notesPackage)) {
			className = type.substring(notesPackageLen);
		}
		else if (type.startsWith(datatypes)) {
			className = type.substring(datatypesLen);
			// The datatypes class Register is reported under the name Nullable.
			if (className.equals("Register"))
				className = "Nullable";
		}
		else {
			className = type;
		}
		return arrayType ? className + "[]" : className;
	}

	private static Class getPrimitiveClass(String className) {
		// Returns null for non-primitive names; loadClass only calls it after isPrimitiveType says
		// yes.
		if (className.equals(boolName)) {
			return Boolean.TYPE;
		} else if (className.equals(intName)) {
			return Integer.TYPE;
		} else if (className.equals(longName)) {
			return Long.TYPE;
		} else if (className.equals(doubleName)) {
			return Double.TYPE;
		} else if (className.equals(floatName)) {
			return Double.TYPE;
		} else if (className.equals(byteName)) {
			return Byte.TYPE;
		} else if (className.equals(shortName)) {
			return Short.TYPE;
		} else if (className.equals(charName)) {
			return Character.TYPE;
		}
		return null;
	}

	static boolean isPrimitiveType(String type) {
		if (type == null) return false;
		// Includes char and boolean, unlike isPrimitiveNumberType below.
		if (type.equals(shortName) ||
				type.equals(intName) ||
				type.equals(longName) ||
				type.equals(floatName) ||
				type.equals(doubleName) ||
				type.equals(byteName) ||
				type.equals(charName) ||
				type.equals(boolName))
			return true;
		else
			return false;
	}

	// types that can use arithmetic operations
	static boolean isPrimitiveNumberType(String type) {
		if (type == null) return false;
		if (type.equals(shortName) ||
				type.equals(intName) ||
				type.equals(longName) ||
				type.equals(floatName) ||
				type.equals(doubleName) ||
				type.equals(byteName))
			return true;
		else
			return false;
	}

	// types that can use arithmetic operations
	static boolean isJavaNumberType(String type) {
		if (type == null) return false;
		// Wrapper names only; Character and Boolean are excluded as non-arithmetic.
		if (type.equals(SHORT) ||
				type.equals(INTEGER) ||
				type.equals(LONG) ||
				type.equals(FLOAT) ||
				type.equals(DOUBLE) ||
				type.equals(BYTE))
			return true;
		else
			return false;
	}

	// return the wrapper type
	static String toWrapperType(String type) {
		// Returns null for any name that is not a primitive.
		if (type.equals(shortName))
			return SHORT;
		if (type.equals(intName))
			return INTEGER;
		if (type.equals(longName))
			return LONG;
		if (type.equals(floatName))
			return FLOAT;
		if (type.equals(doubleName))
			return DOUBLE;
		if (type.equals(byteName))
			return BYTE;
		if (type.equals(charName))
			return CHARACTER;
		if (type.equals(boolName))
			return BOOLEAN;

		return null;
	}

	static String toPrimitiveType(String type) {
		// Inverse of toWrapperType; returns null for any name that is not a wrapper.
		if (type.equals(SHORT))
			return shortName;
		if (type.equals(INTEGER))
			return intName;
		if (type.equals(LONG))
			return longName;
		if (type.equals(FLOAT))
			return floatName;
		if (type.equals(DOUBLE))
			return doubleName;
		if (type.equals(BYTE))
			return byteName;
		if (type.equals(CHARACTER))
			return charName;
		if (type.equals(BOOLEAN))
			return boolName;

		return null;
	}

	static String getConvertingMethod(String type) {
		// Suffix appended to a wrapper expression to unbox it, e.g. "x" plus ".intValue()";
		// boolean, char and other types get "", leaving the expression unchanged.
		if (type.equals(shortName))
			return ".shortValue()";
		if (type.equals(intName))
			return ".intValue()";
		if (type.equals(longName))
			return ".longValue()";
		if (type.equals(floatName))
			return ".floatValue()";
		if (type.equals(doubleName))
			return ".doubleValue()";
		if (type.equals(byteName))
			return ".byteValue()";

		return "";
	}

	static String primitiveToObject(String fromType, String fromValue) {
		StringBuffer sb = new StringBuffer();

		// For example ("int", "a+b") yields "new Integer(a+b)", and boolean yields
		// "Boolean.valueOf(flag)".
		if (fromType.equals(intName))
			sb.append("new Integer(");
		else if (fromType.equals(longName))
			sb.append("new Long(");
		else if (fromType.equals(floatName))
			sb.append("new Float(");
		else if (fromType.equals(doubleName))
			sb.append("new Double(");
		else if (fromType.equals(shortName))
			sb.append("new Short(");
		else if (fromType.equals(byteName))
			sb.append("new Byte(");
		else if (fromType.equals(boolName))
			sb.append("Boolean.valueOf(");
		else if (fromType.equals(charName))
			sb.append("new Character(");

		sb.append(fromValue);
		sb.append(')');
		return sb.toString();
	}

	// converts an Object expression to the given primitive type
	// through the NotesFunction conversion functions (CInt, CLng, etc.)
	static String objectToPrimitive(String fromType, String toType, String str) {
		// let Java deal with it
		if (fromType == null) {
			// With no known source type the expression is emitted unchanged.
			return str;
		}
		else if (fromType.indexOf('[')!= -1) {
			// array type conversion

			fromType = fromType.substring(0, fromType.indexOf('['));
			// Only the first element is converted: fromType "String[]", toType "int" and "arr"
			// give "NotesFunction.CInt(arr[0])".
			return objectToPrimitive(fromType, toType, str+"[0]");
		}
		StringBuffer sb = new StringBuffer();

		// short reuses CInt; a target type not listed returns the expression unchanged.
		if (toType.equals(intName))
			sb.append("NotesFunction.CInt(");
		else if (toType.equals(doubleName))
			sb.append("NotesFunction.CDbl(");
		else if (toType.equals(longName))
			sb.append("NotesFunction.CLng(");
		else if (toType.equals(byteName))
			sb.append("NotesFunction.CByte(");
		else if (toType.equals(shortName))
			sb.append("NotesFunction.CInt(");
		else if (toType.equals(floatName))
			sb.append("NotesFunction.CSng(");
		else
			return str;

		sb.append(str);
		sb.append(')');
		return sb.toString();
	}

	static String getConvertingString(String fromType, String fromValue) {
		StringBuffer sb = new StringBuffer();

		// For example ("long", "x") gives "Long.toString(x)"; byte, char and any other type return
		// the value text unchanged.
		if (fromType.equals(shortName))
			sb.append(SHORT);
		else if (fromType.equals(intName))
			sb.append(INTEGER);
		else if (fromType.equals(longName))
			sb.append(LONG);
		else if (fromType.equals(floatName))
			sb.append(FLOAT);
		else if (fromType.equals(doubleName))
			sb.append(DOUBLE);
		else if (fromType.equals(boolName))
			sb.append(BOOLEAN);
		else return fromValue;

		sb.append(".toString(");
		sb.append(fromValue);
		sb.append(')');
		return sb.toString();
	}

	static String getResultType(String type1, String type2) {
		// Both names must be keys of primitives (numeric primitive or wrapper spellings); the
		// wider rank wins, so ("int", "Double") gives "Double", and a tie returns type1.
		Integer rank1 = (Integer)primitives.get(type1);
		Integer rank2 = (Integer)primitives.get(type2);

		return rank1.intValue() < rank2.intValue() ? type2 : type1;
	}

	/**
	 * For array declarations (arrayDes), numeric and boolean types get no initializer, signalled
	 * by an empty string. Nullable scalars other than a Variant and map entries always get an
	 * empty string, so the caller can emit a declaration with no initial value.
	 */
	static String getInitializeValue(String type, boolean arrayDes) {
		// Scalars of these types start at "0"; inside an array declaration they get "".
		if (type.equals(intName) || type.equals(longName) ||
			type.equals(floatName) || type.equals(doubleName)) {
			return arrayDes ? "" : "0";
		}
		else if (type.equals(boolName)) {
			return arrayDes ? "" : "false";
		}
		else if (type.equals(STRING)) {
			return "\"\"";
		}
		else if (type.endsWith(BIGDECIMAL)) {
			// Suffix match, so "java.math.BigDecimal" and any name ending in it start at zero.
			return "new java.math.BigDecimal(0.0)";
		}
		else if (type.equals("NullableAny")) {
			// a Variant starts Empty
			return "new NullableAny(null)";
		}
		else if (type.startsWith("Nullable") && ! type.endsWith("[]")) {
			// Checked after the NullableAny case; Nullable array types skip this and fall to the
			// final branch.
			return "";
		}
		else if (type.equals("System.Collections.DictionaryEntry") ||
				 (isDotNet && type.equals("java.util.Map.Entry"))) {
			return "";
		}
		// Any other object type starts as "null", or gets "" in an array declaration.
		return arrayDes ? "" : "null";
	}

	static boolean isJavaKeyword(String identifier) {
		// Exact-case membership in the keywords set.
		return keywords.contains(identifier);
	}

	static String capitalize(String str) {
		// Only the first character changes: "title" becomes "Title".
		char[] chars = str.toCharArray();
		chars[0] = Character.toUpperCase(chars[0]);
		return new String(chars);
	}

	static String uncapitalize(String str) {
		char[] chars = str.toCharArray();
		chars[0] = Character.toLowerCase(chars[0]);
		return new String(chars);
	}

	static void addField(String className, String fldname, String type, String key) {
		HashMap fields = (HashMap)fieldsMap.get(className);
		HashMap fieldTypes = (HashMap)fieldTypeMap.get(className);
		HashMap fieldHashs = (HashMap)fieldHashMap.get(className);

		// All three maps are created together, keeping fieldsMap, fieldTypeMap and fieldHashMap
		// keyed by the same class names.
		if (fields == null) {
			fields = new HashMap();
			fieldTypes = new HashMap();
			fieldHashs = new HashMap();
			fieldsMap.put(className, fields);
			fieldTypeMap.put(className, fieldTypes);
			fieldHashMap.put(className, fieldHashs);
		}
		fields.put(fldname.toLowerCase(), fldname);
		fieldTypes.put(fldname.toLowerCase(), type);
		// Hash keys are stored under the exact field name; with a null key, getFieldHashType
		// answers "String" for this field.
		if (key != null) {
			fieldHashs.put(fldname, key);
		}
	}

	static void addClassMethod(String className, String methodName, String type) {
		HashMap classMethods = (HashMap)methodsMap.get(className);
		HashMap classMethodTypes = (HashMap)methodTypeMap.get(className);
		String methodNameLowerCase = methodName.toLowerCase();

		// Also registers the class itself, so isClassName becomes true for it; methodToClass is
		// not updated, so guessClass will not find methods added this way.
		if (classMethods == null) {
			classMethods = new HashMap();
			classMethodTypes = new HashMap();
			methodsMap.put(className, classMethods);
			methodTypeMap.put(className, classMethodTypes);
		}

		classMethods.put(methodNameLowerCase, methodName);
		classMethodTypes.put(methodNameLowerCase, type);
	}

	static void addClassMethods(String subClass, String anchestorClass, SimpleNode statements) {
		// Copies the ancestor's tables into the subclass entries, replacing any the subclass
		// already had, so the subclass's own methods must be added with addClassMethod after this
		// call or they are lost.
		HashMap classMethods = (HashMap)methodsMap.get(anchestorClass);
		HashMap classMethodTypes = (HashMap)methodTypeMap.get(anchestorClass);

		if (classMethods != null) {
			// Copies give the subclass its own maps, so later additions to the subclass do not
			// appear in the ancestor.
			HashMap newClassMethods = (HashMap)classMethods.clone();
			HashMap newClassMethodTypes = (HashMap)classMethodTypes.clone();

			newClassMethods.putAll(classMethods);
			newClassMethodTypes.putAll(classMethodTypes);
			methodsMap.put(subClass, newClassMethods);
			methodTypeMap.put(subClass, newClassMethodTypes);
		}

		HashMap fields = (HashMap)fieldsMap.get(anchestorClass);
		HashMap fieldTypes = (HashMap)fieldTypeMap.get(anchestorClass);
		HashMap fieldHashs = (HashMap)fieldHashMap.get(anchestorClass);

		// By the invariant kept in addField, a non-null fields map means the type and hash maps
		// exist too.
		if (fields != null) {
			HashMap newFields = (HashMap)fields.clone();
			HashMap newFieldTypes = (HashMap)fieldTypes.clone();
			HashMap newFieldHashs = (HashMap)fieldHashs.clone();

			newFields.putAll(fields);
			newFieldTypes.putAll(fieldTypes);
			newFieldHashs.putAll(fieldHashs);
			fieldsMap.put(subClass, newFields);
			fieldTypeMap.put(subClass, newFieldTypes);
			fieldHashMap.put(subClass, newFieldHashs);
		}
		if (fieldTypes != null) {
			// Each inherited field is also declared as a variable in the given statements node,
			// which must be an ASTStatements whenever the ancestor has fields.
			ASTStatements stmts = (ASTStatements) statements;
			Iterator itr = fieldTypes.entrySet().iterator();

			while (itr.hasNext()) {
				Map.Entry entry = (Map.Entry) itr.next();
				stmts.addVariableHere((String)entry.getKey(), (String)entry.getValue());
			}
		}
	}

	static boolean isClassName(String className) {
		// True once loadClass, addClassMethod or addClassMethods has created a method table;
		// classes known only through addField do not count.
		return methodsMap.get(className) != null;
	}

	static void setConsolidator(int mode) {
		String originalNotesPackage = notesPackage;

		// Mode 1 selects the consolidator Java package, mode 2 the .Net package, and any other
		// value the default; "variant" maps to Object in both consolidator modes.
		if (mode == 1) {
			isConsolidator = true;
			isDotNet = false;
			classNameCaseMap.put("variant", "Object");
			notesPackage = cNotesClass;
		}
		else if (mode == 2) {
			isConsolidator = true;
			isDotNet = true;
			classNameCaseMap.put("variant", "Object");
			notesPackage = dNotesClass;
		}
		else {
			isConsolidator = false;
			isDotNet = false;
			classNameCaseMap.put("variant", "NullableAny");
			notesPackage = notesClass;
		}
		notesPackageLen = notesPackage.length();

		// Re-introspection only adds or overwrites entries; entries from the previous package
		// stay, while short-name method tables are replaced because loadClass stores them again.
		if (! notesPackage.equals(originalNotesPackage)) {
			introspectNotesClasses();
		}
	}

	static void clearSymbols() {
	}

	// returns .Net type names when targeting .Net
	static String getTypeName(String name) {
		// Outside .Net mode names pass through unchanged.
		if (isDotNet) {
			String suffix = "";
			int pos;

			// The array suffix is set aside and re-appended, so "Integer[]" becomes "Int32[]";
			// names with no mapping, such as "int", stay as they are.
			if ((pos = name.indexOf('[')) != -1) {
				suffix = name.substring(pos);
				name = name.substring(0, pos);
			}

			String typeName = (String) typeNameMap.get(name);
			return typeName != null ? typeName + suffix : name;
		}
		else {
			return name;
		}
	}

	/**
	 * Set during static initialization and used to obtain the loader.
	 */
	static Class introspectorClass;

	/**
	 * Loaded on first use by getMethodType as the fallback parameter type.
	 */
	static Class objectClass;

    // needed to get around exception handling for Class.forName
    static Class classForName(String className) {
        // Turns the checked exception into an Error so the static initializer and callers need no
        // throws clause.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
