/*
 * Keeps a syntax-coloured plain-text document in which each line leaf also stores the scanner's
 * token lengths and types, plus an undo log and an error range. Inserts and removals mark the
 * touched lines as pending, let the base class update the line elements, then run the scanner on
 * those lines and refresh the outline and repaint. Token queries finish any pending scan first.
 * The undo log is a stack of edits, selection markers, save markers and batch sentinels; nothing
 * is logged while an undo is running. Indenting works in columns where tabs are expanded, and it
 * writes new indentation as spaces.
 */
package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.ide.UDebug;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.JTextArea;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.undo.UndoableEdit;

public class EditorDocument extends PlainDocument
  implements UndoableEditListener {

  JTextArea textArea;
  EditorPanel editor;
  private Scanner scanner;
  private Color[] colors;
  private int shiftWidth;

  private Stack undoStack = new Stack();
  private ArrayList outlineNodes = new ArrayList();

  private boolean needsScan;
  private int needsScanStart;
  private int needsScanEnd;
  private boolean inUndo;

  private Position errorStart;
  private Position errorEnd;

  private static final Object START_BATCH = new Object();
  private static final Object END_BATCH = new Object();

  private static final boolean TRACE_UNDO = false;

  /**
   * Line leaf that carries parallel token arrays: lengths[i] and types[i] describe the i-th token
   * from the line start. It starts as one token of type 0 that spans the whole line.
   */
  static class EditorLeafElement extends AbstractDocument.LeafElement {

    int[] lengths;
    int[] types;
    boolean endsInComment;
    boolean continuesComment;
    private final EditorDocument document;

    public EditorLeafElement(EditorDocument document, Element parent, AttributeSet atts, int p0, int p1) {
      document.super(parent, atts, p0, p1);
      this.document = document;
      lengths = new int[] {p1 - p0};
      types = new int[] {0};
      endsInComment = false;
    }

    /**
     * Counts spaces as one column and moves tabs to the next multiple of the text area's tab size,
     * stopping at the first other character. With tab size 4, the text " \tx" gives 1, then 2
     * padded to 4, so the result is 4.
     */
    int getIndentFromContent() {
      EditorDocument document = (EditorDocument)getDocument();
      int startPosition = getStartOffset();
      int endPosition = getEndOffset();
      Segment t = new Segment();
      int sz = document.textArea.getTabSize();

      try {
        document.getText(startPosition, endPosition - startPosition, t);
      } catch (BadLocationException e) {
        UDebug.log(e);
      }

      int indent = 0;
      for (int i = 0; i < t.count; i++) {

        char ch = t.array[t.offset+i];

        switch (ch) {
          case ' ':
            indent++;
            break;
          case '\t':
            indent++;
            while (indent % sz != 0)
              indent++;
            break;
          default:
            return indent;
        }
      }

      return indent;
    }

    //returns the offset from the document start of the first non-whitespace character
    int getNonWhitespacePosition() {

      EditorDocument document = (EditorDocument)getDocument();
      int startPosition = getStartOffset();
      int endPosition = getEndOffset();
      Segment t = new Segment();

      try {
        document.getText(startPosition, endPosition - startPosition, t);
      } catch (BadLocationException e) {
        UDebug.log(e);
      }

      for (int i = 0; i < t.count; i++) {

        char ch = t.array[t.offset+i];

        switch (ch) {
          case ' ':
          case '\t':
            continue;
        }

        return startPosition + i;
      }

      return endPosition;
    }

    /**
     * Replaces the line's leading whitespace with spaces up to the next shift-width level. The
     * span is selected first because the replacement acts on the selection; the text is changed
     * only when the area is editable.
     */
    void indent() {
      EditorDocument document = (EditorDocument)getDocument();
      int indent = document.getNextIndent(getIndentFromContent());
      int newTextEndPosition = getNonWhitespacePosition();
      String whitespace = document.getLeadingWhitespace(indent);
      document.textArea.select(getStartOffset(), newTextEndPosition);
      if (document.textArea.isEditable())
        ((EditorTextArea)document.textArea).replaceSelectionUnconditional(whitespace);
    }

    /**
     * Returns true when only spaces or tabs lie between the line start and pos; the scan is capped
     * at the line end.
     */
    boolean inLeadingWhitespace(int pos) {
      EditorDocument document = (EditorDocument)getDocument();
      int startPosition = getStartOffset();
      int endPosition = Math.min(pos, getEndOffset());
      Segment t = new Segment();

      if (pos == startPosition)
        return true;

      try {
        document.getText(startPosition, endPosition - startPosition, t);
      } catch (BadLocationException e) {
        UDebug.log(e);
      }

      for (int i = 0; i < t.count; i++) {

        char ch = t.array[t.offset+i];

        switch (ch) {
          case ' ':
          case '\t':
            continue;
        }

        return false;
      }

      return true;
    }

    /**
     * Mirror of indent(), stepping down to the previous shift-width level.
     */
    void unindent() {
      EditorDocument document = (EditorDocument)getDocument();
      int indent = document.getPreviousIndent(getIndentFromContent());
      int newTextEndPosition = getNonWhitespacePosition();
      String whitespace = document.getLeadingWhitespace(indent);
      document.textArea.select(getStartOffset(), newTextEndPosition);
      if (document.textArea.isEditable())
        ((EditorTextArea)document.textArea).replaceSelectionUnconditional(whitespace);
    }
  }

  /**
   * Undo-log entry that records a selection; undoing it restores that selection and ends the
   * current undo step.
   */
  class SelectionMarker {
    int start, end;
  }

  /**
   * Undo-log entry that records a save point; isChangedSinceMarker compares it with the top of the
   * stack.
   */
  class SaveMarker {
  }

  EditorDocument(Scanner scanner) {
    this.scanner = scanner;
    addUndoableEditListener(this);
  }

  /**
   * The returned marker only counts as unchanged while it stays on top of the undo stack.
   */
  Object addSaveMarker() {
    SaveMarker marker = new SaveMarker();
    log(marker);
    return marker;
  }

  void clearError() {
    errorStart = errorEnd = null;
    textArea.repaint();
  }

  /**
   * Replaces the stack, so markers handed out earlier will no longer match the top.
   */
  void clearUndoStack() {
    undoStack = new Stack();
  }

  protected Element createLeafElement(Element parent, AttributeSet atts, int p0, int p1) {
    return new EditorLeafElement(this, parent, atts, p0, p1);
  }

  void endBatch() {
    log(END_BATCH);
  }

  Color[] getColors() {
    return colors;
  }

  /**
   * Converts an expanded column on a line back to a document offset. It walks the line's
   * characters and advances the offset while the running expanded width stays at or below the
   * target. For "ab\tcd" with tab size 4 and target 4, the widths are 1, 2 and 4, then 5 for "c",
   * so the result is line start + 3.
   */
  int getCollapsedOffset(int lineNumber, int offset) {
    return getCollapsedOffset(lineNumber, offset, textArea.getTabSize());
  }

  int getCollapsedOffset(int lineNumber, int offset, int tabSize) {

    EditorLeafElement element = getLineElement(lineNumber);
    Segment segment = new Segment();
    int expandedOffset = 0;
    int collapsedOffset;

    // An out-of-range line number gives 0.
    if (element == null)
      return 0;

    collapsedOffset = element.getStartOffset();

    try {
      getText(collapsedOffset, offset, segment);
    } catch (BadLocationException e) {
      UDebug.log(e);
      return 0;
    }

    for (int i = 0; i < segment.count; i++) {

      if (segment.array[segment.offset + i] == '\t')
        expandedOffset += getTabSize(i, tabSize);
      else
        expandedOffset++;

      if (expandedOffset <= offset)
        collapsedOffset++;
    }

    return collapsedOffset;
  }

  /**
   * Descends through branch elements until it reaches the leaf that holds pos.
   */
  EditorLeafElement getEditorLeafElement(int pos) {
    Element element = getParagraphElement(pos);
    while (element instanceof AbstractDocument.BranchElement)
      element = ((AbstractDocument.BranchElement)element).positionToElement(pos);
    return (EditorLeafElement)element;
  }

  /**
   * -1 means no error is set. Both offsets come from Position objects, so they shift as text is
   * edited.
   */
  int getErrorEnd() {
    return (errorEnd == null) ? -1 : errorEnd.getOffset();
  }

  int getErrorStart() {
    return (errorStart == null) ? -1 : errorStart.getOffset();
  }

  // Returns the expanded offset of a position from the beginning of the line it occurs on.
  private int getExpandedOffset(int offset) {

    int expandedOffset = 0;
    Segment segment = new Segment();

    EditorLeafElement element = getEditorLeafElement(offset);
    int lineStartOffset = element.getStartOffset();

    int endOffset = Math.min(offset, element.getEndOffset());

    try {
      getText(lineStartOffset, endOffset - lineStartOffset, segment);
    } catch (BadLocationException e) {
      UDebug.log(e);
      return 0;
    }

    // Counts tab widths by character index within the line, the same way getCollapsedOffset does.
    for (int i = 0; i < segment.count; i++) {

      if (segment.array[segment.offset + i] == '\t')
        expandedOffset += getTabSize(i);
      else
        expandedOffset++;
    }

    return expandedOffset;
  }

  /**
   * Always produces spaces, never tabs.
   */
  String getLeadingWhitespace(int indent) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < indent; i++)
      sb.append(" ");
    return sb.toString();
  }

  int getLineCount() {
    Element map = getDefaultRootElement();
    return map.getElementCount();
  }

  EditorLeafElement getLineElement(int lineNumber) {

    Element map = getDefaultRootElement();
    Element element;

    element = map.getElement(lineNumber);

    if (element instanceof AbstractDocument.BranchElement)
      return getEditorLeafElement(element.getStartOffset());

    try {
      return (EditorLeafElement)element;
    } catch (ClassCastException e) {
      UDebug.log("nonleaf at " + lineNumber + " " + map.getElement(lineNumber).getClass());
      throw e;
    }
  }

  int getLineNumber(int offset) {
    Element map = getDefaultRootElement();
    return map.getElementIndex(offset);
  }

  /**
   * With shift width 4: 7 becomes 8 and 8 becomes 12, so an exact level still advances one step.
   */
  int getNextIndent(int indent) {
    // Find the next indent level past the current indent level, e.g. 7 -> 8.
    int levelsInto = (indent + shiftWidth) / shiftWidth;
    return ((indent + shiftWidth) / shiftWidth) * shiftWidth;
  }

  /**
   * Moves token to the token that starts at its current end. It returns false at the end of the
   * document and leaves token unchanged.
   */
  boolean getNextToken(Token token) {
    int offset = token.endOffset;
    int oldOffset = token.startOffset;
    if (offset < getLength()) {
      getToken(offset, token);
      UDebug.NXJAssert(token.startOffset > oldOffset);
      UDebug.NXJAssert(token.startOffset >= offset);
      return true;
    } else
      return false;
  }

  /**
   * With shift width 4: 8 becomes 4 and 7 becomes 4. 0 stays 0 because (-1)/4 truncates to 0.
   */
  private int getPreviousIndent(int indent) {
    return ((indent - 1) / shiftWidth) * shiftWidth;
  }

  /**
   * Moves token to the token that contains the character before its start. It returns false at
   * offset 0.
   */
  boolean getPreviousToken(Token token) {
    int offset = token.startOffset - 1;
    if (offset >= 0) {
      getToken(offset, token);
      UDebug.NXJAssert(token.startOffset <= offset);
      return true;
    } else
      return false;
  }

  int getShiftWidth() {
    return shiftWidth;
  }

  /**
   * Columns left until the next tab stop. For example, offset 5 with tab size 4 gives 4 - 1 = 3.
   */
  int getTabSize(int offset) {
    int sz = textArea.getTabSize();
    return sz - offset % sz;
  }

  int getTabSize(int offset, int tabSize) {
    return tabSize - offset % tabSize;
  }

  /**
   * Fills token with the scanned token that contains offset by summing the line's token lengths
   * from the line start. If the lengths end before offset, the rest of the line up to its end is
   * returned as one token of type 9.
   */
  void getToken(int offset, Token token) {

    // Finish a pending scan first.
    if (needsScan)
      scanAndParse(needsScanStart, needsScanEnd, true);

    EditorLeafElement element = getEditorLeafElement(offset);
    int tokenStart = element.getStartOffset();
    int tokenEnd;

    for (int i = 0; i < element.types.length; i++) {
      tokenEnd = tokenStart + element.lengths[i];
      if (tokenEnd > offset) {
        token.startOffset = tokenStart;
        token.endOffset = tokenEnd;
        token.type = element.types[i];
        return;
      }
      tokenStart = tokenEnd;
    }

    token.startOffset = tokenStart;
    token.endOffset = element.getEndOffset();
    token.type = 9;
  }

  /**
   * Everything runs inside one batch, so a single undo reverts every line. The selection ends are
   * then moved to the next indent level of their old columns and turned back into offsets.
   */
  void indentSelection() {

    int selectionStart = textArea.getSelectionStart();
    int selectionEnd = textArea.getSelectionEnd();

    int startLineNumber = getLineNumber(selectionStart);
    int startLineExpandedOffset = getExpandedOffset(selectionStart);
    int endLineNumber = getLineNumber(selectionEnd);
    int endLineExpandedOffset = getExpandedOffset(selectionEnd);

    startBatch();

    for (int line = startLineNumber; line <= endLineNumber; line++)
      getLineElement(line).indent();

    endBatch();

    startLineExpandedOffset = getNextIndent(startLineExpandedOffset);
    endLineExpandedOffset = getNextIndent(endLineExpandedOffset);

    textArea.select(
      getCollapsedOffset(startLineNumber, startLineExpandedOffset),
      getCollapsedOffset(endLineNumber, endLineExpandedOffset));
  }

  /**
   * Widens the range by one character to the left so the line before the insertion is rescanned.
   * The scan range ends lineCount lines below, one line per newline in the widened text. For
   * example, inserting "x\n" at offset 5 reads offsets 4 to 6.
   */
  protected void insertUpdate(DefaultDocumentEvent chng, AttributeSet attrs) {

    AbstractDocument.BranchElement map = (AbstractDocument.BranchElement)getDefaultRootElement();
    int offset = chng.getOffset();
    int length = chng.getLength();

    // Include the character before the insertion.
    if (offset > 0) {
      offset--;
      length++;
    }

    int startLineNumber = getLineNumber(offset);
    int lineCount = 0;

    try {
      String text = getText(offset, length);
      for (int i = 0; i < length; i++) {
        if (text.charAt(i) == '\n')
          ++lineCount;
      }
    } catch (BadLocationException e) {
      UDebug.log(e);
    }

    // The pending range is recorded before the base update so that any getToken call made in
    // between scans first. If that scan has already cleared the flag, the scan below is skipped.
    needsScan = true;
    needsScanStart = startLineNumber;
    needsScanEnd = startLineNumber + lineCount;

    super.insertUpdate(chng, attrs);

    if (needsScan)
      scanAndParse(startLineNumber, startLineNumber + lineCount, false);
  }

  /**
   * True when the stack is empty or anything has been pushed over the marker.
   */
  boolean isChangedSinceMarker(Object marker) {
    return undoStack.isEmpty() || undoStack.peek() != marker;
  }

  boolean isUndoLogEmpty() {
    return undoStack.isEmpty();
  }

  /**
   * Ignored during undo() so that the inverse edits it performs are not logged again.
   */
  void log(Object item) {
    if (inUndo)
      return;
    undoStack.push(item);
  }

  /**
   * A selection marker already on top is replaced, so a run of selection changes with no edit
   * between them leaves only the latest one.
   */
  void logSelection() {
    if (inUndo)
      return;
    if (!undoStack.isEmpty() && undoStack.peek() instanceof SelectionMarker)
      undoStack.pop();
    SelectionMarker marker = new SelectionMarker();
    marker.start = textArea.getSelectionStart();
    marker.end = textArea.getSelectionEnd();
    log(marker);
  }

  void populateOutline() {
    OutlineTree.theTree.populate(editor, true);
  }

  /**
   * Rescans the line that holds offset plus the line after it.
   */
  public void remove(int offset, int length) throws BadLocationException {

    int startLineNumber = getLineNumber(offset);

    needsScan = true;
    needsScanStart = startLineNumber;
    needsScanEnd = startLineNumber + 1;
    super.remove(offset, length);
    if (needsScan)
      scanAndParse(startLineNumber, startLineNumber + 1, false);
  }

  /**
   * If any line in the range has no EditorLeafElement, the method returns and needsScan stays set,
   * so a later getToken scans again. The outline is rebuilt only when this editor is the one shown
   * in the outline tree.
   */
  void scanAndParse(int startLine, int endLine, boolean rescan) {

    // Some of the lines in the range may not have leaf elements.
    endLine = Math.min(endLine, getLineCount() - 1);
    Element map = getDefaultRootElement();
    for (int i = startLine; i <= endLine; i++) {
      if (!(map.getElement(i) instanceof EditorLeafElement))
        return;
    }

    endLine = Math.min(endLine, getLineCount() - 1);
    boolean parseHasChanged = scanner.scan(this, startLine, endLine);

    if (scanner.supportsOutlining() && editor.usesOutline) {
      if (editor == OutlineTree.theTree.getEditor())
        OutlineTree.theTree.populate(editor, rescan);
    }

    needsScan = false;

    if (parseHasChanged)
      textArea.repaint();
  }

  /**
   * If either position cannot be created, both are cleared, so the error range is always set as a
   * pair or not at all.
   */
  void setError(int startOffset, int endOffset) {
    try {
      errorStart = createPosition(startOffset);
      errorEnd = createPosition(endOffset);
    } catch (Exception e) {
      UDebug.log(e);
      errorStart = errorEnd = null;
    }
  }

  void setColors(Color[] colors) {
    this.colors = new Color[colors.length];
    System.arraycopy(colors, 0, this.colors, 0, colors.length);
  }

  void setEditor(EditorPanel editor) {
    this.editor = editor;
  }

  void setShiftWidth(int shiftWidth) {
    this.shiftWidth = shiftWidth;
  }

  void setTextArea(JTextArea textArea) {
    this.textArea = textArea;
  }

  void startBatch() {
    log(START_BATCH);
  }

  /**
   * Undoes one step and returns whether any real edit remains in the log. Save markers on top are
   * skipped. An END_BATCH undoes everything back to its START_BATCH. Otherwise items are undone
   * one by one until a selection or save marker has been undone, or an END_BATCH comes next.
   */
  boolean undo() {

    if (undoStack.isEmpty())
      return false;

    Object item;

    inUndo = true;

    // chop off all save markers at the top of the stack
    item = undoStack.pop();
    while (item instanceof SaveMarker) {
      if (undoStack.isEmpty())
        break;
      item = undoStack.pop();
    }

    // Undo the item(s). If the item is part of a batch, undo all items
    // up to and including the start batch marker (save markers within
    // the batch are skipped)
    if (item == END_BATCH) {
      while ((item = undoStack.pop()) != START_BATCH) {
        if (!(item instanceof SaveMarker))
          undo(item);
      }
    } else {
      do {
        undo(item);
        // Stuff up to the previous selection gets undone in one go. SaveMarkers are
        // stopping points.
        if (item instanceof SelectionMarker || item instanceof SaveMarker)
          break;
        if (undoStack.isEmpty())
          break;
        if (undoStack.peek() == END_BATCH)
          break;
        item = undoStack.pop();
      } while (true);
    }

    // Always force a full rescan.
    scanAndParse(0, getLineCount(), true);

    inUndo = false;

    // Only entries that are neither save nor selection markers count as something left to undo.
    for (int i = 0, sz = undoStack.size(); i < sz; i++) {
      item = undoStack.get(i);
      if (item instanceof SaveMarker)
        continue;
      if (item instanceof SelectionMarker)
        continue;
      return true;
    }

    return false;
  }

  /**
   * Batch sentinels and save markers match neither branch, so undoing them does nothing.
   */
  private void undo(Object item) {
    if (item instanceof SelectionMarker) {
      SelectionMarker selection = (SelectionMarker)item;
      textArea.select(selection.start, selection.end);
    } else if (item instanceof UndoableEdit) {
      ((UndoableEdit)item).undo();
    }
  }

  /**
   * Edits are not logged while the editor is renaming or while undo() is running.
   */
  public void undoableEditHappened(UndoableEditEvent ev) {

    if (editor.isRenaming())
      return;

    if (inUndo)
      return;

    log(ev.getEdit());
  }

  /**
   * Mirror of indentSelection, using the previous indent level for each line and for the selection
   * ends.
   */
  void unindentSelection() {

    int selectionStart = textArea.getSelectionStart();
    int selectionEnd = textArea.getSelectionEnd();

    int startLineNumber = getLineNumber(selectionStart);
    int startLineExpandedOffset = getExpandedOffset(selectionStart);
    int endLineNumber = getLineNumber(selectionEnd);
    int endLineExpandedOffset = getExpandedOffset(selectionEnd);

    startBatch();

    for (int line = startLineNumber; line <= endLineNumber; line++)
      getLineElement(line).unindent();

    endBatch();

    startLineExpandedOffset = getPreviousIndent(startLineExpandedOffset);
    endLineExpandedOffset = getPreviousIndent(endLineExpandedOffset);

    textArea.select(
      getCollapsedOffset(startLineNumber, startLineExpandedOffset),
      getCollapsedOffset(endLineNumber, endLineExpandedOffset));
  }
}
