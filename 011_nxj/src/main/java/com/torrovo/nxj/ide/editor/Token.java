/*
 * Marks a typed span of an EditorDocument by its start and end offsets, with the end exclusive,
 * since the text length is endOffset minus startOffset. getText and dump read that span back, and
 * dump also shows one-based line and column positions. When reading fails, getText returns an
 * empty string and dump returns a "Bad Location" note.
 */
package com.torrovo.nxj.ide.editor;

class Token
{
	int startOffset;
	int endOffset;
	int type;

Token()
{
}

Token(int startOffset, int endOffset, int type)
{
	this.startOffset = startOffset;
	this.endOffset = endOffset;
	this.type = type;
}

String dump(EditorDocument doc)
{
	try
	{
		return "Token[start = " + offsetToString(this.startOffset, doc) +
				" end = " + offsetToString(this.endOffset, doc) + " " +
				Scanner.types[this.type] + "  " +
				doc.getText(startOffset, endOffset-startOffset) + "]";
	}
	catch (Exception e)
	{
	}

	return this.toString() + " Bad Location";
}

String getText(EditorDocument doc)
{
	try
	{
		return doc.getText(startOffset, endOffset-startOffset);
	}
	catch (Exception e)
	{
	}

	return "";
}

/**
 * Example: offset 25 on the line at index 2, which starts at offset 20, gives "line: 3 col: 6".
 */
private String offsetToString(int offset, EditorDocument doc)
{
	int lineNum = doc.getLineNumber(offset);
	EditorDocument.EditorLeafElement lineElem = doc.getLineElement(lineNum);
	int charNum = offset - lineElem.getStartOffset();

	return "line: " + (lineNum + 1) + " col: " + (charNum + 1);
}

public String toString()
{
	return "Token[" + this.startOffset + " " + this.endOffset +
			" " + Scanner.types[this.type] + "]";
}
}
