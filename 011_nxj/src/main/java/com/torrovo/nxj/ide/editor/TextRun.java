/*
 * Pairs a run's character length with a type index into Scanner.types.
 */
package com.torrovo.nxj.ide.editor;

class TextRun
{
	int length;
	int type;


	TextRun(int length, int type)
	{
		this.length = length;
		this.type = type;
	}

public String toString()
{
	return "TextRun[" + this.length + " " + Scanner.types[this.type] + "]";
}
}
