package com.torrovo.nxj.mgr.notes;

/**
 * A rich text item of a Notes document: text that the application appends to.
 */
public class NotesRichTextItem extends NotesItem {

	public NotesRichTextItem(NotesDocument parent, String name) {
		super(parent, name);
	}

	public void AppendText(String text) {
		appendValue(text);
	}

	public void AddNewLine(int count) {
		final StringBuffer b = new StringBuffer();
		for (int i = 0; i < count; i++) b.append('\n');
		appendValue(b.toString());
	}

	public String GetFormattedText(boolean tabStrip, int lineLength) {
		return getText();
	}
}
