package com.torrovo.nxj.ide.editor;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;

/**
 * A scanner for HTML, JSP and toolbar pages. Inside a tag the tag name is a keyword, attribute
 * names are identifiers, quoted values are string constants and '<' '>' are braces; text between
 * tags is plain. Comments run from "<!--" to "-->" and may span lines, as may JSP blocks
 * ("<%" to "%>"), which are shown as constants.
 */
public class HTMLScanner extends Scanner {

	HTMLScanner() {
		super();
	}

	protected int getIdentifierType(String name) {
		return IDENTIFIER;
	}

	protected boolean isIdentifierPart(char c) {
		return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == ':' || c == '.';
	}

	protected boolean isIdentifierStart(char c) {
		return Character.isLetter(c) || c == '_';
	}

	protected boolean isLeftBrace(char c) {
		return c == '<';
	}

	protected boolean isRightBrace(char c) {
		return c == '>';
	}

	protected boolean supportsEOLComments() {
		return false;
	}

	// Line states carried in the comment flags of the line elements: an HTML comment or a JSP
	// block that has not ended goes on to the next line. A tag split over lines is not carried.
	private static final int IN_TEXT = 0;
	private static final int IN_TAG = 1;

	/**
	 * Fills the line's run lengths and types, then returns whether the line ends inside a comment
	 * or JSP block, the same value stored in endsInComment.
	 */
	protected boolean scanLine(EditorDocument doc, int lineNo) throws BadLocationException {
		EditorDocument.EditorLeafElement line = doc.getLineElement(lineNo);
		int lstart = line.getStartOffset();
		int lend = line.getEndOffset();
		boolean isComment = lineNo == 0 ? false : doc.getLineElement(lineNo - 1).endsInComment;
		line.continuesComment = isComment;
		// A carried-over block is a comment when the last opener before this line was "<!--".
		boolean jspBlock = isComment && lastBlockIsJsp(doc, lineNo);

		Segment seg = new Segment();
		// The length leaves out the line's final newline. For example, a line "ab\n" from 10 to 13
		// reads 2 characters.
		doc.getText(lstart, lend - lstart - 1, seg);
		char[] a = seg.array;
		int off = seg.offset;
		int n = seg.count;
		// Every run covers at least one character, so at most n runs fit in these arrays.
		int[] lengths = new int[n + 1];
		int[] types = new int[n + 1];
		int count = 0;
		int state = IN_TEXT;

		for (int i = 0; i < n;) {
			int start = i;
			int type;
			if (isComment) {
				String end = jspBlock ? "%>" : "-->";
				int e = indexOf(a, off, n, i, end);
				if (e == -1) {
					i = n;
				} else {
					i = e + end.length();
					isComment = false;
				}
				type = jspBlock ? CONSTANT : COMMENT;
			} else if (startsWith(a, off, n, i, "<!--")) {
				isComment = true;
				jspBlock = false;
				// The end is searched after the opener, so "<!-->" does not close itself.
				i += 4;
				type = COMMENT;
				int e = indexOf(a, off, n, i, "-->");
				if (e != -1) {
					i = e + 3;
					isComment = false;
				} else {
					i = n;
				}
			} else if (startsWith(a, off, n, i, "<%")) {
				isComment = true;
				jspBlock = true;
				// The search starts past "<%", so "<%>" does not close itself.
				int e = indexOf(a, off, n, i + 2, "%>");
				if (e != -1) {
					i = e + 2;
					isComment = false;
				} else {
					i = n;
				}
				type = CONSTANT;
			} else {
				char c = a[off + i];
				if (c == ' ' || c == '\t' || c == '\n') {
					while (i < n && (a[off + i] == ' ' || a[off + i] == '\t' || a[off + i] == '\n'))
						i++;
					type = WHITESPACE;
				} else if (c == '<') {
					i++;
					type = LEFT_BRACE;
					state = IN_TAG;
					// the tag name, with an optional '/' before it, follows at once
					if (i < n && (a[off + i] == '/' || a[off + i] == '!' || a[off + i] == '?')) {
						// The run so far is written out before the next one starts.
						addRun(lengths, types, count++, i - start, type);
						start = i;
						i++;
						type = DELIMITER;
					}
					if (i < n && isIdentifierStart(a[off + i])) {
						addRun(lengths, types, count++, i - start, type);
						start = i;
						while (i < n && isIdentifierPart(a[off + i]))
							i++;
						type = KEYWORD;
					}
				} else if (c == '>') {
					i++;
					type = RIGHT_BRACE;
					state = IN_TEXT;
				} else if (state == IN_TAG && (c == '"' || c == '\'')) {
					i++;
					while (i < n && a[off + i] != c)
						i++;
					if (i < n)
						i++;
					type = STRING_CONST;
				} else if (state == IN_TAG && isIdentifierStart(c)) {
					while (i < n && isIdentifierPart(a[off + i]))
						i++;
					type = IDENTIFIER;
				} else if (state == IN_TAG && Character.isDigit(c)) {
					// Takes values such as 100% or 1.5 as one constant.
					while (i < n && (Character.isLetterOrDigit(a[off + i]) || a[off + i] == '%' || a[off + i] == '.'))
						i++;
					type = CONSTANT;
				} else if (state == IN_TAG) {
					i++;
					type = DELIMITER;
				} else {
					// text up to the next tag, comment or white space
					while (i < n && a[off + i] != '<' && a[off + i] != ' ' && a[off + i] != '\t' && a[off + i] != '\n')
						i++;
					if (i == start)
						i++;
					type = IDENTIFIER;
				}
			}
			addRun(lengths, types, count++, i - start, type);
		}

		line.lengths = new int[count];
		line.types = new int[count];
		System.arraycopy(lengths, 0, line.lengths, 0, count);
		System.arraycopy(types, 0, line.types, 0, count);
		line.endsInComment = isComment;
		return isComment;
	}

	private static void addRun(int[] lengths, int[] types, int index, int length, int type) {
		lengths[index] = length;
		types[index] = type;
	}

	private static boolean startsWith(char[] a, int off, int n, int i, String s) {
		if (i + s.length() > n)
			return false;
		for (int k = 0; k < s.length(); k++) {
			if (a[off + i + k] != s.charAt(k))
				return false;
		}
		return true;
	}

	private static int indexOf(char[] a, int off, int n, int from, String s) {
		// The bound i + s.length() <= n keeps startsWith inside the segment.
		for (int i = from; i + s.length() <= n; i++) {
			if (startsWith(a, off, n, i, s))
				return i;
		}
		return -1;
	}

	/**
	 * Looks back from the line before lineNo for the opener of the block still open there.
	 */
	private static boolean lastBlockIsJsp(EditorDocument doc, int lineNo) throws BadLocationException {
		// On each earlier line, the later of the last "<%" and the last "<!--" decides: "<!-- x
		// <%" counts as JSP. The search stops at a line that did not continue a block; when no
		// opener is found, the block is a comment.
		for (int l = lineNo - 1; l >= 0; l--) {
			EditorDocument.EditorLeafElement prev = doc.getLineElement(l);
			// The -1 leaves out the line's newline.
			String text = doc.getText(prev.getStartOffset(), prev.getEndOffset() - prev.getStartOffset() - 1);
			int jsp = text.lastIndexOf("<%");
			int comment = text.lastIndexOf("<!--");
			if (jsp != -1 || comment != -1)
				return jsp > comment;
			if (!prev.continuesComment)
				break;
		}
		return false;
	}
}
