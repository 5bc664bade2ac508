/*
 * Supplies the language rules that the base Scanner uses to classify text in a scripting language
 * with uppercase keywords. A static map from each keyword string to a type number is built once,
 * in the static block, from two arrays. After that, BEGIN and END get their own types.
 * getIdentifierType uppercases each token before looking it up, so matching ignores case, and any
 * word not in the map gets type 0. Identifiers follow Java character rules, only square brackets
 * and parentheses count as braces, end-of-line comments are off and outlining is on.
 */
package com.torrovo.nxj.ide.editor;

import java.util.HashMap;

public class ScriptScanner extends Scanner
{
	//  These must be maintained in upper case.
	private static final String[] keyword_array =
	{
		// Preprocessor directives.


		"#INCLUDE", "#DEFINE",
		// Builtin Identifiers.
		"SYSTEM_NAME", "USER_NAME",

		// Keywords.

		"ACTION", "ACCEPT_RM", "ADD", "ADD_ALLOWED", "ADD_UPDATE", "AFTER", "ALLOW", "AMOUNT", "AMOUNT CONSTANT", "AND", "APPLICATION", "ARE",
		"AS", "ASCENDING", "AT", "AUTO_COMMIT", "AUTO_FIND", "AUTO_ZOOM", "BEFORE", "BEGIN", "BOOL", "BOOL_CONSTANT", "BOOL_FORMAT", "BREAK",
		"BREAKPOINT", "BY", "CACHED", "CANCEL", "CASE", "CENTER", "CENTERED", "CHANGE", "CHARACTERISTICS", "CHAR_STRING", "CHOOSE", "CLEAR",
		"CLEAR_ADD", "CLOSE", "COL", "COLON", "COL_ORIGIN", "COMMA", "COMMAND", "COMMIT", "CONTINUE", "CREATE", "CUR_TIME", "DATE",
		"DATE_FORMAT", "DB_FIELD_NAME", "DEFAULT", "DELAY", "DELETE", "DELETE_ALLOWED", "DEMOTING_LOCKS", "DEFINE", "DESCENDING", "DISABLE",
		"DISABLED", "DISPLAY", "DISP_FORMAT", "DISP_JUSTIFY", "DISP_ONLY",

		"DIVIDE", "DOLLAR", "ECHO", "ELSE", "ENABLE", "END", "EQUAL", "ERASE", "ERROR", "ERROR_KIND", "ERROR_MESSAGE", "EXECUTING", "EXISTS",
		"EXIT", "EXTERN", "FALSE", "FIELD", "FIND", "FIND_ALLOWED", "FINISH", "FIRST", "FIRST_FIELD", "FLOAT", "FLOAT_CONSTANT", "FLT_FORMAT",
		"FOR", "FORM", "FORMS", "FORM_NAME", "FROM", "FUNCTIONS", "FUNCTION", "FYI_COL", "FYI_MESSAGE", "FYI_ROW", "GREATER", "GREAT_EQUAL",
		"HELP_FORM", "IDENT_DLR", "IDENT_NAM", "IF", "IN", "INFO_LEVEL", "INIT", "INITIAL", "INIT_NEXT_FIELD", "INPUT", "INPUT_FORMAT",
		"INPUT_LENGTH", "INSERT", "INTEGER", "INTERACTIVE", "INTERRUPT", "INTO", "INT_CONSTANT",

		"FIND_ALLOWED", "IS", "ITERATE", "JUSTIFY", "KEY", "LAST", "LEAVE", "LEFT", "LENGTH", "LESS", "LESS_EQUAL", "LEVEL", "LOCK_IN_CACHE",
		"LOCAL", "LOWER", "ADD_ALLOWED", "MENU_DESCRIPTION", "MESSAGE", "MINUS", "MOD", "MULTI_VALUED", "NEXT", "NEXT_FIELD", "NEXT_FORM",
		"NON_INTERACTIVE", "NONE", "NOT", "NOT_EQUAL", "NO_DEMOTE", "NULL_DATE", "OCCURRENCES", "OF", "ON", "ONE", "ONLY", "OPERATION", "OR",
		"ORDER", "OUTPUT", "PATH", "PATTERN", "PERIOD", "PIPELINE", "PLUS", "PREV", "PREVIOUS", "PREV_FIELD", "PREV_FORM", "QUERY_START",
		"QUESTION", "RECORD", "RECORD_CONSISTENCY", "RESULT", "REFRESH", "REJECT", "REPAINT", "REPEAT", "REPEATED", "REQUIRED", "RESTART",
		"RESUME", "RETURN", "RIGHT", "ROLLBACK", "ROW", "ROW_ORIGIN", "R_PAREN", "SCREEN", "SC_FIELD_NAME", "SEARCHABLE", "SELECT", "SET",
		"SET_CONSISTENCY", "SGL_TYPE", "SLOCK", "START", "STRING", "SUB", "SWITCH", "TAB", "TAR_REL", "TERM", "THEN", "TIME", "TIMES", "TO",
		"TRIM", "TRUE", "TX", "UNCACHED", "UNDEFINED", "UNIFY_LENGTH", "UNIFY_SCALE", "UNIFY_TYPE", "UNIQUE", "UNLOCK", "UNTIL", "UPDATABLE",
		"UPDATE", "UPDATE_ALLOWED", "UPPER", "USER_ID", "USING", "VALUE", "VOID", "WAIT", "WHEN", "WHERE", "WHILE", "WIDTH", "WINDOW_WIDTH",
		"WORK", "WRITE", "XLOCK", "ZOOM", "HELP_ROW", "HELP_COL", "HELP_PATH", "TARGET_TABLE", "NORMAL", "REVERSE", "DATE_CONSTANT",
		"TIME_CONSTANT", "EXIST", "AUD_ON_ENTRY", "CLR_AFTER_AU", "BLINK", "UNDERLINE", "LOW_INTENSITY", "CURRENT", "TARGET_FIELD", "CHANGES",
		"SORT", "SEARCH_RANGES", "CUR_NEXT_FIELD", "ARCHIVES", "FIND_COUNT", "FUNCTION_KEY", "LABEL", "AUD_MODE", "FND_MODE", "NULL",
		"AUD_ACTION", "FND_ACTION", "EDIT ACTION", "AUD_LABEL", "FND_LABEL", "HELP", "VALUES", "ROW_VALUED", "STORED", "CURR_FIELD",
		"COLUMN_UPPER_BOUNDS", "ROWS", "COLUMNS", "UNKNOWN", "ESTIMATING", "REFERENCE", "BOUNDED", "DIMENSION", "ESTIMATED_COUNT", "LIST",
		"LIST_INDEX", "ROW_INDEX", "COLUMN_INDEX", "MATRIX", "LIST_LOWER_BOUNDS", "LIST_UPPER_BOUNDS", "ROW_LOWER_BOUNDS", "ROW_UPPER_BOUNDS",
		"COLUMN_LOWER_BOUNDS", "ALTER", "BEGIN_SQL", "DROP", "END_SQL", "GRANT", "REVOKE", "SCHEMA", "VIEW", "USAGE", "REFERENCES", "ALL",
		"SQL_COLUMN_CONDITION", "SQL_OPTIONAL_CONDITION", "SQL_ORDER_BY_CLAUSE", "SQL_ORDER_BY_COLUMN", "SQL_WHERE_CLAUSE", "NO_CONSISTENCY",
		"TIMER", "EVENT", "EVENTS", "HANDLER", "QUEUE", "LOCATION", "USERMENU", "BUTTON", "SHLIKE", "LIKE", "APPEND", "BINARY", "FILE",
		"OVERWRITE", "RETRIEVE", "STORE", "TEXT", "AUTO_EDIT", "FILE_PATH", "IN_MEMORY",
		"RETRIEVE_VALUE", "WINDOW_HEIGHT", "INSTALL", "DEINSTALL", "IDENTIFIED", "EXCEPT", "DBMS_ERROR", "DATE_TIME", "DDE_EVENT",
		"INITIATELINK", "TERMINATELINK", "INITIATEHOTLINK", "TERMINATEHOTLINK", "REQUESTDATA", "RECEIVEDATA", "EXECUTE", "EXPORT", "SERVER",
		"BLOCK",
		"TIMEOUT", "INTERRUPTIBLE", "ABSOLUTE_PRIORITY", "RELATIVE_PRIORITY",

		"TM_ERROR", "RRQ_ERROR", "DATA"
	};

	/**
	 * Words in this array get OUTLINE_ID rather than KEYWORD_ID. This array is loaded after
	 * keyword_array, so a word found in both, such as ADD or FORM, ends up with type 11.
	 */
	private static final String[] outline_keyword_array =
	{
		"ADD", "AFTER", "AMOUNT", "APPLICATION", "BEFORE", "BOOL",
		"CHANGES", "CHOOSE", "CLEAR", "COMMAND", "DATA", "DATE",
		"DELETE", "DEFINE", "EXIT", "FIELD", "FLOAT", "FORM",
		"FUNCTION", "INIT", "INTEGER", "NEXT", "ON", "PREVIOUS",
		"RECORD", "RETURN", "STRING", "UPDATE", "VOID", "WHEN", "ZOOM",
		"BINARY", "TEXT", "DBMS_ERROR", "DATE_TIME", "VIEW", "TO"
	};


	/**
	 * Raw map from an uppercase keyword string to its Integer type. Only the static block fills
	 * it, and only getIdentifierType reads it.
	 */
	private static final HashMap keywordTypes;
	/**
	 * These values are stored in the map and returned by getIdentifierType on a match; a token
	 * with no entry yields 0 instead.
	 */
	private static final Integer KEYWORD_ID = new Integer(4);
	private static final Integer BEGIN_ID = new Integer(7);
	private static final Integer END_ID = new Integer(8);
	private static final Integer OUTLINE_ID = new Integer(11);

	/**
	 * Order matters here because each put replaces any earlier mapping for the same word. Outline
	 * words therefore override plain keywords, and the last two puts give BEGIN 7 and END 8 even
	 * though both words also appear in keyword_array.
	 */
	static
	{
		keywordTypes = new HashMap();

		for (int i = 0; i < keyword_array.length; i++)
		{
			keywordTypes.put(keyword_array[i], KEYWORD_ID);
		}

		for (int i = 0; i < outline_keyword_array.length; i++)
		{
			keywordTypes.put(outline_keyword_array[i], OUTLINE_ID);
		}

		keywordTypes.put("BEGIN", BEGIN_ID);
		keywordTypes.put("END", END_ID);
	}

/**
 * Package-private, so only code in this package can create an instance.
 */
ScriptScanner()
{
}

/**
 * Returns the same word that the static block maps to BEGIN_ID; getEndToken likewise returns the
 * word mapped to END_ID.
 */
protected String getBeginToken()
{
	return "BEGIN";
}

protected String getEndToken()
{
	return "END";
}

protected int getIdentifierType(String token)
{
	// Uppercasing lets "begin", "Begin" and "BEGIN" all find the entry for 7, which is why the
	// arrays must hold uppercase strings. For example, "add" becomes "ADD", which maps to 11
	// because ADD is an outline word, while "foo" has no entry and returns 0.
	String upperToken = token.toUpperCase();
	Integer idType = (Integer) keywordTypes.get(upperToken);

	if (idType == null)
		return 0;

	return idType.intValue();
}

/**
 * Uses Java's identifier rules, so letters, digits, underscores and dollar signs can continue an
 * identifier.
 */
protected boolean isIdentifierPart(char c)
{
	return Character.isJavaIdentifierPart(c);
}

/**
 * Under Java's start rules a digit cannot begin an identifier, but a letter, underscore or dollar
 * sign can.
 */
protected boolean isIdentifierStart(char c)
{
	return Character.isJavaIdentifierStart(c);
}

/**
 * Only square brackets and parentheses are paired as braces; curly braces are not treated as
 * braces.
 */
protected boolean isLeftBrace(char c)
{
	return (c == '[' || c == '(');
}

protected boolean isRightBrace(char c)
{
	return (c == ']' || c == ')');
}

/**
 * No end-of-line comment syntax is recognized for this language.
 */
protected boolean supportsEOLComments()
{
	return false;
}

protected boolean supportsOutlining()
{
	return true;
}
}
