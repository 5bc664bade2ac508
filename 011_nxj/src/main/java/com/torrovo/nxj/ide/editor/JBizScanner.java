/*
 * Classifies identifiers for the JBiz editor by laying a case-sensitive table of outline keywords
 * over the Java scanner's own rules. A name found in the table gets the table's id, and any other
 * name is handed to JavaScanner. The class also reports curly braces as the begin and end tokens
 * and turns outlining on. A static lookup lets other code ask whether a word is one of these table
 * keywords.
 */
package com.torrovo.nxj.ide.editor;

import java.util.HashMap;

/**
 * A scanner for JBiz sources, based on the Java scanner, that marks outline
 * keywords.
 */
public class JBizScanner extends JavaScanner {
	private static final String[] keyword_array = new String[] {};

	private static final String[] outline_keyword_array = new String[] {"ACCEPT",
	"ACTIVITY", "ADD", "AFTER", "AMOUNT", "APPLICATION", "AREA", "BAR",
	"BEFORE", "BOOL", "BOX", "BUTTON", "CANCEL", "CHANGE", "CHANGES", "CHOOSE",
	"CHOOSER", "CLEAR", "COMMAND", "COMPLETE", "CURRENT", "DATA", "DATE",
	"DATE_TIME", "DBMS_ERROR", "DELETE", "DEFINE", "DYNAMIC", "EXIT", "EXPAND",
	"FIELD", "FILE", "FIND", "FLOAT", "FORM", "FUNCTION", "GOTO", "IFRAME",
	"IMAGE", "INIT", "INTEGER", "JAVASCRIPT", "LABEL", "LINE", "LINK", "MENU",
	"MODE", "NAVIGATION", "NEXT", "NOT", "NXJ", "ON", "OPERANDS", "PREVIOUS",
	"RECORD", "REPEATING", "RETURN", "SAVE", "SELECT", "SET", "STRING",
	"STYLED", "TREE", "UPDATE", "VOID", "WHEN", "ZOOM", "BINARY", "TAB", "TEXT",
	"TO", "UPLOAD", "VIEW", "VALUE", "evaluateNextFormCondition",
	"isInputValid", "getInputTranslation", "hideWhen", "getComputedValue",
	"getDefaultValue", "getWindowTitle", "boolean", "String", "SERVICE"};

	/**
	 * Built once in the static block and only read afterwards; outline entries map to OUTLINE_ID,
	 * so "FORM" yields 11 while "form" misses the table and goes to the superclass.
	 */
	private static final HashMap keywordTypes;

	private static final Integer KEYWORD_ID = new Integer(4);
	private static final Integer BEGIN_ID = new Integer(7);
	private static final Integer END_ID = new Integer(8);
	private static final Integer OUTLINE_ID = new Integer(11);

	static {
		keywordTypes = new HashMap();
		for (int i = 0; i < keyword_array.length; i++)
			keywordTypes.put(keyword_array[i], KEYWORD_ID);
		for (int i = 0; i < outline_keyword_array.length; i++)
			keywordTypes.put(outline_keyword_array[i], OUTLINE_ID);
	}

	JBizScanner() {
		super();
	}

	protected String getBeginToken() {
		return "{";
	}

	protected String getEndToken() {
		return "}";
	}

	/**
	 * Table ids win over the superclass, so "String" and "boolean" come back as OUTLINE_ID here
	 * rather than whatever JavaScanner would assign them.
	 */
	protected int getIdentifierType(String name) {
		Integer x = (Integer) keywordTypes.get(name);
		if (x == null) {
			return super.getIdentifierType(name);
		} else
			return x.intValue();
	}

	/**
	 * True only for names in this class's table; a name recognised by the Java scanner alone gives
	 * false.
	 */
	public static boolean isKeyword(String candidate) {
		return (Integer) keywordTypes.get(candidate) != null;

	}

	protected boolean supportsOutlining() {
		return true;
	}

}
