package com.torrovo.nxj.debugger;

/**
 * Constants which depend upon the structure of the
 * underlying runtime system (e.g., class names, etc.)
 */
interface RuntimeConstants {
	
//	 NXJForm and NXJSession field names
	static final String NXJ_FORM_PREVIOUS_FORM = "previousForm";
	static final String NXJ_SESSION_TOP_OF_STACK = "topOfFormStack";

//	NXJForm field name
	static final String NXJ_FORM_CONTAINING_SESSION = "containingSession";

	// NXJ generated method names
	static final String NXJ_GENERATED_NAME_PREFIX = "us$";
	/**
	 * These generated names must match the us$ methods called in RuntimeDependency, where the
	 * compiler checks that they still exist.
	 */
	static final String NXJ_SESSION_STARTUP = NXJ_GENERATED_NAME_PREFIX + "startup";
	static final String NXJ_SESSION_SHUTDOWN = NXJ_GENERATED_NAME_PREFIX + "internalSystemShutdown";

	// Base package for NXJ classes
	static final String NXJ_BASE_PACKAGE = "com.torrovo.nxj";
	
	//Application exit event class and its constructor
	static final String APPLICATION_EXIT_EVENT_CLASS =
		NXJ_BASE_PACKAGE+".model.ApplicationExitEvent";
	/**
	 * "<init>" is the JVM name for a constructor, and the signature is a constructor taking two
	 * Strings and returning void.
	 */
	static final String APPLICATION_EXIT_EVENT_METHOD_NAME="<init>";
	static final String APPLICATION_EXIT_EVENT_METHOD_SIGN=
		"(Ljava/lang/String;Ljava/lang/String;)V";
	
	// fully qualified names of NXJ Managed classes
	static final String NXJ_SESSION_CLASS = 
		NXJ_BASE_PACKAGE +".mgr.NXJSession";
	static final String NXJ_COMMAND_CLASS = 
		NXJ_BASE_PACKAGE +".mgr.NXJCommand";
	static final String NXJ_FORM_CLASS = 
		NXJ_BASE_PACKAGE +".mgr.NXJForm";
	static final String NXJ_DATA_VIEW_CLASS = 
			NXJ_BASE_PACKAGE +".mgr.NXJDataView";
	static final String NXJ_INTERNAL_TYPE =
			NXJ_BASE_PACKAGE + ".mgr.datatypes.NXJ";
	static final String NXJ_REGISTER_CLASS =
		NXJ_BASE_PACKAGE+".mgr.datatypes.Register";
	static final String NXJ_FIELD_CLASS_BEGIN =
			"com.torrovo.nxj.mgr.datatypes.NXJ";
	static final String NXJ_FIELD_CLASS_END = "Field";	
	/**
	 * Variables and DB values share the Nullable prefix and differ only by the "Variable" suffix.
	 */
	static final String NXJ_VARIABLE_CLASS_BEGIN =
		NXJ_BASE_PACKAGE+".mgr.datatypes.Nullable";
	static final String NXJ_VARIABLE_CLASS_END = "Variable";
	static final String NXJ_DBVALUE_CLASS_BEGIN =
		NXJ_BASE_PACKAGE+".mgr.datatypes.Nullable";
	/**
	 * An empty suffix means a DB value type name ends right after the type word, for example
	 * "...datatypes.NullableString".
	 */
	static final String NXJ_DBVALUE_CLASS_END = "";

	
	// Types available in NXJ
	static final String NXJ_TYPES[] = 
		{"Amount", "Any", "Binary", "Boolean", "Date", "DateTime", "Float",
		 "Numeric", "String", "Text", "Time"
	};
	

}
