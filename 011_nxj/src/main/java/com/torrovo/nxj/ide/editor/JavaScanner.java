package com.torrovo.nxj.ide.editor;

import java.util.HashMap;

/**
 * A scanner for Java sources: the Java keywords are keywords, true, false and null constants,
 * and (), [] and {} pair as braces. JBizScanner builds on it.
 */
public class JavaScanner extends Scanner {
	private static final String[] keyword_array = new String[] {"abstract", "assert",
	"boolean", "break", "byte", "case", "catch", "char", "class", "const",
	"continue", "default", "do", "double", "else", "enum", "extends", "final",
	"finally", "float", "for", "goto", "if", "implements", "import",
	"instanceof", "int", "interface", "long", "native", "new", "package",
	"private", "protected", "public", "return", "short", "static", "strictfp",
	"super", "switch", "synchronized", "this", "throw", "throws", "transient",
	"try", "void", "volatile", "while"};

	/**
	 * Filled once by the static initializer and only read afterwards.
	 */
	private static final HashMap keywordTypes;

	/**
	 * These values are returned as token types, so they must agree with the codes Scanner uses for
	 * keywords and constants.
	 */
	private static final Integer KEYWORD_ID = new Integer(4);
	private static final Integer CONSTANT_ID = new Integer(2);

	static {
		keywordTypes = new HashMap();
		for (int i = 0; i < keyword_array.length; i++)
			keywordTypes.put(keyword_array[i], KEYWORD_ID);
		// true, false and null are constants, not keywords; a word in neither list is an
		// identifier.
		keywordTypes.put("true", CONSTANT_ID);
		keywordTypes.put("false", CONSTANT_ID);
		keywordTypes.put("null", CONSTANT_ID);
	}

	JavaScanner() {
		super();
	}

	protected String getBeginToken() {
		return "{";
	}

	protected String getEndToken() {
		return "}";
	}

	/**
	 * Keywords are matched case-sensitively; any other word is an identifier (type 0).
	 */
	protected int getIdentifierType(String name) {
		Integer x = (Integer) keywordTypes.get(name);
		return x == null ? IDENTIFIER : x.intValue();
	}

	/**
	 * Java identifier characters include '$' and '_', so "$x" and "a_b" are single words.
	 */
	protected boolean isIdentifierPart(char c) {
		return Character.isJavaIdentifierPart(c);
	}

	protected boolean isIdentifierStart(char c) {
		return Character.isJavaIdentifierStart(c);
	}

	protected boolean isLeftBrace(char c) {
		// Only these three bracket kinds pair as braces; '<' and '>' are not braces in Java
		// sources.
		return c == '(' || c == '[' || c == '{';
	}

	protected boolean isRightBrace(char c) {
		return c == ')' || c == ']' || c == '}';
	}

	protected boolean supportsEOLComments() {
		return true;
	}

	/**
	 * Java sources have an outline, which follows the edits.
	 */
	protected boolean supportsOutlining() {
		return true;
	}
}
