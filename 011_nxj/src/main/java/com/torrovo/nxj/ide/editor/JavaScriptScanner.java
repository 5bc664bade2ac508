/*
 * Classifies JavaScript words for the editor from one fixed table. Word characters follow Java's
 * identifier rules, square brackets, parentheses and curly braces count as pairs, and end-of-line
 * comments are enabled.
 */
package com.torrovo.nxj.ide.editor;

import java.util.HashMap;

/**
 * A scanner for JavaScript. For simplicity and speed the JavaScript support
 * is limited.
 */
public class JavaScriptScanner extends Scanner {
	private static final String[] keyword_array = new String[]{"break", "case",
			"continue", "default", "delete", "do", "else", "export", "false",
			"for", "function", "if", "import", "in", "new", "null", "return",
			"switch", "this", "true", "typeof", "var", "void", "while", "with"};

	 private static final HashMap keywordTypes;

	private static final Integer KEYWORD_ID = new Integer(4);
	private static final Integer BEGIN_ID = new Integer(7);
	private static final Integer END_ID = new Integer(8);

	static {
		keywordTypes = new HashMap();
		for (int i = 0; i < keyword_array.length; i++)
			keywordTypes.put(keyword_array[i], KEYWORD_ID);
		// These two puts must come after the loop, since "true" and "false" are also in
		// keyword_array and the later put replaces KEYWORD_ID with 2.
		keywordTypes.put("false", new Integer(2));
		keywordTypes.put("true", new Integer(2));
	}
	
	JavaScriptScanner() {
		super();
	}

	 /**
	  * The lookup is case-sensitive, so any name not in the table, such as "True" or "foo", gets
	  * 0.
	  */
	 protected int getIdentifierType(String name)
	 {
	 	Integer x = (Integer) keywordTypes.get(name);
	 	if (x == null)
	 		return 0;
	 	else
	 		return x.intValue();
	 }

	protected boolean isIdentifierPart(char c) {
		return Character.isJavaIdentifierPart(c);
	}

	protected boolean isIdentifierStart(char c) {
		return Character.isJavaIdentifierStart(c);
	}

	protected boolean isLeftBrace(char c) {
		return c == '[' || c == '(' || c =='{';
	}

	protected boolean isRightBrace(char c) {
		return c == ']' || c == ')' || c =='}';
	}

	protected boolean supportsEOLComments() {
		return true;
	}

}
