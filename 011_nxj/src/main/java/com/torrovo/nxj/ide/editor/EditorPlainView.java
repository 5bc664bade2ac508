/*
 * Paints each document line token run by token run, coloring every run from the document's color
 * table by its type, or in red when it lies inside the document's error range. drawLine fetches
 * the line element, which is either a leaf or a branch of leaves, and passes each leaf to
 * drawElement. drawElement walks the leaf's runs in order, and drawRun splits each run against the
 * component's selection so that selected pieces use the inherited selected-text drawing. Every
 * draw method returns the x position after its text, and the next piece starts there, so pieces
 * are laid out side by side.
 */
package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.ide.IDEMsg;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;

/**
 * A PlainView customized for syntax highlighting
 */
class EditorPlainView extends PlainView {
  /**
   * A single buffer shared by all draw calls of this view; getText fills it and drawTabbedText
   * reads it.
   */
  private Segment lineBuffer = (new Segment());

  public EditorPlainView(Element elem) {
    super(elem);
  }

  private int drawElement(EditorDocument.EditorLeafElement elem,
                          Graphics g,
                          int x, int y) throws BadLocationException {

    EditorDocument doc = (EditorDocument) getDocument();

    int p0 = elem.getStartOffset();
    int p1 = elem.getEndOffset();

    // Each run's end is clamped to this length, so getText never reads past the text; with length
    // 10, a run covering 8–11 draws only 8–10.
    int maxOffset = doc.getLength();

    AttributeSet a = elem.getAttributes();

    int lineNum = doc.getLineNumber(p0);
    // format each of the runs that belongs to the element
    int runStart = p0;
    // lengths and types are parallel arrays with one entry per run; lengths {3,1,4} starting at
    // offset 20 give the runs 20–23, 23–24 and 24–28.
    for (int i = 0; i < elem.lengths.length; i++) {
      int runEnd = runStart + elem.lengths[i];
      x = drawRun(elem, g, runStart, Math.min(maxOffset, runEnd),
          x, y, elem.types[i]);
      runStart = runEnd;
    }
    return x;
  }

  private int drawRun(EditorDocument.EditorLeafElement elem,
                      Graphics g, int start, int end,
                      int x, int y, int type) throws BadLocationException {

    int retVal = 0;
    JTextComponent textComponent = (JTextComponent) getContainer();
    int sStart = textComponent.getSelectionStart();
    int sEnd = textComponent.getSelectionEnd();
    // With an empty selection the whole run is drawn unselected.
    if (sStart == sEnd) {
      retVal = drawUnselectedText(g, x, y, start, end, type);
    } else {
      // Not very sophisticated selection drawer!!
      if (start >= sStart && start <= sEnd && end >= sStart && end <= sEnd) {
        // Completely selected chunk
        retVal = drawSelectedText(g, x, y, start, end);
      } else if (sStart >= start && sStart <= end) {
        // The selection begins inside this run; if it also ends inside it, the run is drawn as
        // three pieces.
        if (sEnd >= start && sEnd <= end) {
          // Selection included
          retVal = drawUnselectedText(g, x, y, start, sStart, type);
          // Each piece starts at the x returned by the previous piece.
          retVal = drawSelectedText(g, retVal, y, sStart, sEnd);
          retVal = drawUnselectedText(g, retVal, y, sEnd, end, type);
        } else {
          // Clipped end
          retVal = drawUnselectedText(g, x, y, start, sStart, type);
          retVal = drawSelectedText(g, retVal, y, sStart, end);
        }
      } else if (sEnd >= start && sEnd <= end) {
        // Clipped start
        retVal = drawSelectedText(g, x, y, start, sEnd);
        // The selection started before this run and ends inside it.
        retVal = drawUnselectedText(g, retVal, y, sEnd, end, type);
      } else {
        // Outside selected text
        retVal = drawUnselectedText(g, x, y, start, end, type);
      }
    }
    return retVal;
  }

  protected void drawLine(int lineNum, Graphics g, int x, int y) {

    Element line = getElement().getElement(lineNum);

    try {
      // A leaf line is drawn directly; otherwise every child is cast to a leaf element.
      if (line.isLeaf()) {
        drawElement((EditorDocument.EditorLeafElement) line, g, x, y);
      } else {
        int ec = line.getElementCount();
        for (int i = 0; i < ec; i++) {
          Element e = line.getElement(i);
          x = drawElement((EditorDocument.EditorLeafElement) e, g, x, y);
        }
      }
    } catch (BadLocationException e) {
      // The checked exception becomes an Error whose localized message carries the line number.
      throw new Error(IDEMsg.getMessage("LineRenderError",
        new Object[] {String.valueOf(lineNum)}));
    }
  }

  /**
   * Renders the given range in the model as normal unselected
   * text.  Uses the document color for the token type, or red
   * inside the error range.
   *
   * @param p0     the starting offset >= 0
   * @param p1     the ending offset >= p0
   */
  private int drawUnselectedText(Graphics g, int x, int y, int p0, int p1, int type)
      throws BadLocationException {
    EditorDocument doc = (EditorDocument)getDocument();
    Color[] colors = doc.getColors();
    int errorStart = doc.getErrorStart();
    int errorEnd = doc.getErrorEnd();
    // Red is used only when the whole piece lies inside the error range; with an error range of
    // 10–20, the piece 15–18 is red, while 18–22 keeps its type color.
    Color fc = ((p0 >= errorStart) && (p1 <= errorEnd)) ?
      Color.red : colors[type];
    g.setColor(fc);
    doc.getText(p0, p1 - p0, lineBuffer);
    int line = doc.getLineNumber(p0);
    // Tabs are expanded relative to p0 using this view, and the returned x is the end of the drawn
    // text.
    return Utilities.drawTabbedText(lineBuffer, x, y, g, this, p0);
  }
}
