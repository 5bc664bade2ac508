package com.torrovo.nxj.mgr.notes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A mail body built the way converted LotusScript builds it: pieces of text and new lines
 * appended to a rich text item, which the document keeps (and saves) as one text.
 */
public class NotesRichTextItemTest {

	@Test
	public void appendedTextIsOneValueAndIsFormatted() throws Exception {
		NotesDocument doc = new NotesDocument((NotesDatabase) null);
		NotesRichTextItem body = doc.CreateRichTextItem("Body");
		body.AppendText("Dear Bob,");
		body.AddNewLine(1);
		body.AppendText("\tthe order shipped today.");

		// The value is the appended pieces joined, the new line as "\n".
		assertEquals("Dear Bob,\n\tthe order shipped today.", doc.GetFirstItem("Body").getValue());
		// true drops the tab; lines break between words at 12 characters or fewer.
		assertEquals("Dear Bob,\nthe order\nshipped\ntoday.", body.GetFormattedText(true, 12));
	}
}
