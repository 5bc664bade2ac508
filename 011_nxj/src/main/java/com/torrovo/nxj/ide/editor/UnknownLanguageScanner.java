/*
 * Treats text in an unrecognized language as plain, so no identifiers, keywords or braces are ever
 * recognized. scanLine marks each line as a single run of type 0 covering the line element from
 * its start offset to its end offset, and records that the line does not end inside a comment.
 */
package com.torrovo.nxj.ide.editor;

import javax.swing.text.BadLocationException;

public class UnknownLanguageScanner extends Scanner
{
UnknownLanguageScanner()
{
}

protected int getIdentifierType(String token)
{
	return 0;
}

protected boolean isIdentifierPart(char c)
{
	return false;
}

protected boolean isIdentifierStart(char c)
{
	return false;
}

protected boolean isLeftBrace(char c)
{
	return false;
}

protected boolean isRightBrace(char c)
{
	return false;
}

protected boolean scanLine(EditorDocument doc, int lineNum) throws BadLocationException
{
	EditorDocument.EditorLeafElement line = doc.getLineElement(lineNum);

	int startOff = line.getStartOffset();
	int endOff = line.getEndOffset();

	// The whole line is a single plain run.
	line.lengths = new int[] { endOff - startOff };
	line.types = new int[] { 0 };
	line.endsInComment = false;

	return false;
}

protected boolean supportsEOLComments()
{
	return false;
}
}
