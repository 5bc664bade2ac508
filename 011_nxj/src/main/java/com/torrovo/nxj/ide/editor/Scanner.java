/*
 * Splits each document line into tokens and stores their lengths and type codes on the line
 * element. scan rescans from a starting line, calling scanLine on each line and going past the
 * requested end while block-comment state keeps changing. scanLine reads the previous line's
 * endsInComment flag, so lines must be scanned in ascending order. Subclasses decide which
 * characters start or continue identifiers, which characters are braces, how a word is classified,
 * and whether "//" comments exist.
 */
package com.torrovo.nxj.ide.editor;

import java.util.HashSet;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;

public abstract class Scanner {
	/**
	 * Token type codes. Each code is also the index of its name in types, and NTOKEN_TYPES is
	 * their count.
	 */
	public final static int IDENTIFIER      = 0;
	public final static int COMMENT         = 1;
	public final static int CONSTANT        = 2;
	public final static int STRING_CONST    = 3;
	public final static int KEYWORD         = 4;
	public final static int LEFT_BRACE      = 5;
	public final static int RIGHT_BRACE     = 6;
	public final static int BEGIN           = 7;
	public final static int END             = 8;
	public final static int WHITESPACE      = 9;
	public final static int DELIMITER       = 10;
	public final static int OUTLINE_KEYWORD = 11;
	public final static int NTOKEN_TYPES    =  12;

	private final static int STATE_START      = 0;
	private final static int STATE_IDENTIFIER = 1;
	private final static int STATE_SLASH      = 2;

	private final static String HEX_DIGITS = "0123456789abcdefABCDEF";
	private final static String OCTAL_DIGITS = "01234567";

	static String [] types = {
		"IDENTIFIER",
		"COMMENT",
		"CONSTANT",
		"STRING_CONST",
		"KEYWORD",
		"LEFT_BRACE",
		"RIGHT_BRACE",
		"BEGIN",
		"END",
		"WHITESPACE",
		"DELIMITER",
		"OUTLINE_KEYWORD"
	};

	/**
	 * Static scratch buffers shared by all instances. scanLine writes one entry per token here,
	 * replaces both arrays when a longer line arrives, and copies only the used prefix to the
	 * line.
	 */
	private static int [] xlengths = new int [200];
	private static int [] xtypes = new int[200];
	/**
	 * Filled only when this is a JBizScanner. getAllIdentifiers returns the live set, and the
	 * shown code only adds to it.
	 */
	private HashSet allIdentifiers = new HashSet();

	Scanner () {
	}

	Set getAllIdentifiers () {
		return allIdentifiers;
	}

	protected String getBeginToken (){
		return "";
	}

	protected String getEndToken (){
		  return "";
	}

	protected abstract int getIdentifierType (String identifier);

	/**
	 * True only for a non-empty word whose first char passes isIdentifierStart, whose other chars
	 * pass isIdentifierPart, and which the subclass classifies as IDENTIFIER, so keywords give
	 * false.
	 */
	protected boolean isIdentifier (String word) {
		           int len = word.length ();
		           char[] chars = word.toCharArray ();
		           if (len == 0) {
		             return false;
		           } else if (!isIdentifierStart (chars [0])) {
		             return false;
		           }
		           for (int i = 1; i < chars.length; ++i) {
		             if (!isIdentifierPart (chars [i])) {
		               return false;
		             }
		           }
		           return getIdentifierType (word) == IDENTIFIER;
	}

	protected abstract boolean isIdentifierPart (char ch);

	protected abstract boolean isIdentifierStart (char ch);

	protected abstract boolean isLeftBrace (char ch);

	protected abstract boolean isRightBrace (char ch);

	boolean scan (EditorDocument doc, int start, int end){
		int startDepth = start - 1;
		int len = doc.getLineCount ();
		boolean wereNotDone = end < len - 1;
		// The line after end is the trailer. Its continuesComment flag is read before rescanning
		// because scanLine overwrites it. When no line follows end, the flag stays false.
		boolean wasCommentBeforeTrailer = false;
		if (wereNotDone) {
			wasCommentBeforeTrailer = doc.getLineElement (end + 1).continuesComment;
		}
		try {
			for (int line = start; line < len; ++line) {
				boolean isComment = scanLine (doc, line);
				// False means the trailer neither used to continue a comment nor now ends inside
				// one, so rescanning stopped one line past end. If the trailer used to continue a
				// comment, both checks stay off and every remaining line is rescanned.
				if (line == end + 1 && !wasCommentBeforeTrailer &&!isComment) {
					return false;
				}
				// Reached only for lines beyond end+1. Running off the document's end also gives
				// true.
				if (line > end && !wasCommentBeforeTrailer &&!isComment) {
					return true;
				}
			}
		}catch (Throwable e) {
			return true;
		}
		return true;
	}

	/**
	 * Returns whether the line ends inside an open block comment. The same value is stored in
	 * endsInComment for the next line to read.
	 */
	protected boolean scanLine (EditorDocument doc, int lineNo) throws BadLocationException {
		Segment seg = new Segment ();
		int tcount = 0;
		EditorDocument.EditorLeafElement line = doc.getLineElement (lineNo);
		int lstart = line.getStartOffset ();
		int lend = line.getEndOffset ();
		// Every recorded token uses at least one char, so tcount cannot exceed the line's length
		// and intLen bounds both buffers.
		int intLen = lend - lstart + 1;
		if (intLen > xtypes.length) {
			xtypes = new int [intLen];
			xlengths = new int [intLen];
		}
		boolean isComment = lineNo == 0 ? false : doc.getLineElement (lineNo - 1).endsInComment;
		line.continuesComment = isComment;

		doc.getText (lstart, lend - lstart - 1, seg);
		char [] array = seg.array;
		int offset = seg.offset;
		int segtl = seg.count;
		char ch = 0;
		for (int i = 0; i < segtl;) {
			int tokenType = 0;
			int tokenLength = 0;
			int tokenStart = i;
			if (isComment == false && i < segtl - 1 && array [offset + i] == '/' && array [offset + i + 1] == '*') {
				isComment = true;
			}
			if (isComment) {
				boolean seenStar = false;
				while (isComment && i < segtl) {
					ch = array [offset + i];
					++tokenLength;
					++i;
					if (ch == '/' && seenStar) {
						isComment = false;
						break;
					}
					seenStar = ch == '*';

				}
				tokenType = COMMENT;
			}
			// line comment
			else if (array [offset + i] == '/' && i < segtl - 1 && array [offset + i + 1] == '/' && supportsEOLComments ()) {
				tokenType = COMMENT;
				tokenLength = segtl - i;
				i = segtl;
			}
			// identifiers
			else if (isIdentifierStart (array [offset + i])) {
				while (i < segtl && isIdentifierPart (array [offset + i])) {
					++i;
					++tokenLength;
				}
				String tok = new String (array, offset + tokenStart, tokenLength);
				tokenType = getIdentifierType (tok);
			}
			// string constants
			else if (array [offset + i] == '"') {
				// The token runs from the opening quote to the first quote not preceded by a
				// backslash, or to line end if unterminated. For "a\"b" the length is 6.
				ch = 0;
				boolean string = true;
				// reserve the first one from strings
				tokenLength = 1;
				i += 1;
				for (; i < segtl && string; ++i) {
					char last = ch;
					ch = array [offset + i];
					string = !(last != '\\' && ch == '"');
					++tokenLength;
				}
				tokenType = STRING_CONST;
			}
			else if (this instanceof JavaScriptScanner && array [offset + i] == '\'') {
				ch = 0;
				boolean string = true;
				// reserve the first one from strings
				tokenLength = 1;
				i += 1;
				for (; i < segtl && string; ++i) {
					char last = ch;
					ch = array [offset + i];
					string = !(last != '\\' && ch == '\'');
					++tokenLength;
				}
				tokenType = STRING_CONST;
			}
			// numeric constants
			else if (Character.isDigit (array [offset + i])) {
				// A digit followed by X or x starts a hex constant, and one followed by O or o an
				// octal constant. Both take two chars, then the matching digits.
				if (i < segtl - 1 && Character.toUpperCase (array [offset + i + 1]) == 'X') {
					tokenLength = 2;
					i += 2;
					while (i < segtl && HEX_DIGITS.indexOf (array [offset + i]) != -1) {
						++tokenLength;
						++i;
					}
				}
				else if (i < segtl - 1 && Character.toUpperCase (array [offset + i + 1]) == 'O') {
					tokenLength = 2;
					i += 2;
					while (i < segtl && OCTAL_DIGITS.indexOf (array [offset + i]) != -1) {
						++tokenLength;
						++i;
					}
				}
				else {
					// skip leading digits
					for (; i < segtl && Character.isDigit (array [offset + i]); ++i) {
						++tokenLength;
					}
					// long constant?
					if (i < segtl && array [offset + i] == 'L') {
						++tokenLength;
						++i;
					}
					else {
						//floating point decimal constant?
						if (i < segtl && array [offset + i] == '.') {
							++tokenLength;
							++i;
							while (i < segtl && Character.isDigit (array [offset + i])) {
								++tokenLength;
								++i;
							}
						}
						//exponent?
						if (i < segtl && Character.toUpperCase (array [offset + i]) == 'E') {
							++tokenLength;
							++i;
							// sign
							if (i < segtl && (array [offset + i] == '+' || array [offset + i] == '-')) {
								++tokenLength;
								++i;
							}
							// exponent digits
							while (i < segtl && Character.isDigit (array [offset + i])) {
								++tokenLength;
								++i;
							}
						}
						// float constant?
						if (i < segtl) {
							char t = Character.toUpperCase (array [offset + i]);
							if (t == 'F' || t == 'D') {
								++tokenLength;
								++i;
							}
						}
					}
				}
				tokenType = CONSTANT;
			}
			else if (array [offset + i] == ' ' || array [offset + i] == '\t' || array [offset + i] == '\n') {
				// white space
				tokenType = WHITESPACE;
				while (i < segtl && (array [offset + i] == ' ' || array [offset + i] == '\t' || array [offset + i] == '\n')) {
					++i;
					++tokenLength;
				}
			}
			else if (isLeftBrace (array [offset + i])) {
				++i;
				tokenLength = 1;
				tokenType = LEFT_BRACE;
			}
			else if (isRightBrace (array [offset + i])) {
				++i;
				tokenLength = 1;
				tokenType = RIGHT_BRACE;
			}
			else if (array [offset + i] == (char)65535) {
				// skipped without producing a token
				++i;
				continue;
			}
			else {
				++i;
				tokenLength = 1;
				tokenType = DELIMITER;
			}
			xlengths [tcount] = tokenLength;
			xtypes [tcount] = tokenType;

			++tcount;
		}

		line.lengths = new int [tcount];
		line.types = new int [tcount];
		System.arraycopy (xlengths, 0, line.lengths, 0, tcount);
		System.arraycopy (xtypes, 0, line.types, 0, tcount);
		line.endsInComment = isComment;

		// Walking the tokens backward and ignoring whitespace, an IDENTIFIER whose next
		// non-whitespace token is a DELIMITER is added unless it starts with "NXJ".
		if (this instanceof JBizScanner) {
			boolean lastWasDelimiter = false;
			for (int k = tcount - 1; k >= 0; k--) {
				int type = line.types [k];
				if (type == DELIMITER) {
					lastWasDelimiter = true;
				}else if (type == WHITESPACE) {
					//DO NOTHING ANYTHING
				}else {
					if (lastWasDelimiter && type == IDENTIFIER) {
						// Token k begins at the segment offset plus the lengths of all earlier
						// tokens.
						int start = offset;
						for (int i = 0; i < k; i++) {
							start += line.lengths [i];
						}
						String funcName = new String (array, start, line.lengths [k]);
						if (!funcName.startsWith ("NXJ")) {
							allIdentifiers.add (funcName);
						}
					}
					lastWasDelimiter = false;
				}

			}
		}
		return isComment;
	}

	protected abstract boolean supportsEOLComments ();

	protected boolean supportsOutlining (){
		return false;
	}
}
