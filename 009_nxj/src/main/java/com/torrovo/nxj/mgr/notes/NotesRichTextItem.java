package com.torrovo.nxj.mgr.notes;

/**
 * A rich text item of a Notes document: text that the application appends to. The item keeps
 * its text as one value, so the document saves and mails all of it.
 */
public class NotesRichTextItem extends NotesItem {

	public NotesRichTextItem(NotesDocument parent, String name) {
		// Starts with no values, so getText is "" until text is appended.
		super(parent, name);
	}

	public void AppendText(String text) {
		// The whole text becomes one value; if the item had several values, they are joined with
		// ';' first.
		setValue(getText() + text);
	}

	public void AddNewLine(int count) {
		final StringBuffer b = new StringBuffer();
		// A count of 0 or less appends nothing, yet still marks the item modified.
		for (int i = 0; i < count; i++) b.append('\n');
		AppendText(b.toString());
	}

	/**
	 * @param tabStrip true to leave the tabs out
	 * @param lineLength the longest line; a longer line is broken at its last blank before that
	 * length (or at the length when it has none); 0 keeps the lines as they are
	 */
	public String GetFormattedText(boolean tabStrip, int lineLength) {
		String text = getText();
		if (tabStrip) text = text.replace("\t", "");
		if (lineLength <= 0) return text;
		final StringBuffer b = new StringBuffer();
		// A limit of -1 keeps trailing empty lines, so trailing newlines survive.
		final String[] lines = text.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) b.append('\n');
			String line = lines[i];
			while (line.length() > lineLength) {
				// Searching from lineLength lets a blank right at the limit cut there. For
				// example, "aaa bbb ccc" at 5 gives "aaa", "bbb", "ccc".
				int cut = line.lastIndexOf(' ', lineLength);
				// A blank at 0, or none at all, would give an empty piece, so the line is cut at
				// the length.
				if (cut <= 0) cut = lineLength;
				b.append(line.substring(0, cut)).append('\n');
				// The blank at the cut is dropped; a cut at the length drops nothing.
				line = line.substring(line.charAt(cut) == ' ' ? cut + 1 : cut);
			}
			b.append(line);
		}
		return b.toString();
	}
}
