/*
 * Swaps four of the default editor kit's text actions for editor-specific versions and keeps the
 * rest. Newline, tab and backspace use the document's auto-indent helpers when auto-indent is on,
 * and word-start navigation skips back past a word start.
 */
package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.ide.IDEPreferences;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;
import javax.swing.text.Utilities;

//here we override all of the bindings that need replacement
class EditorEditorKit extends DefaultEditorKit {

  public EditorEditorKit() {
  }

  /**
   * Matches actions by name, so the returned array has the same length and order as the defaults.
   * Only the break, tab, delete-previous and begin-word actions are replaced.
   */
  public Action[] getActions() {

    Action[] actions = super.getActions();
    Action[] actions1 = new Action[actions.length];

    for (int i = 0; i < actions.length; i++) {

      Action action = actions[i];
      String actionName = (String)action.getValue(Action.NAME);

      if (actionName.equals(DefaultEditorKit.insertBreakAction))
        actions1[i] = new EditorEditorKit.EditorInsertBreakAction();
      else if (actionName.equals(DefaultEditorKit.insertTabAction))
        actions1[i] = new EditorEditorKit.EditorInsertTabAction();
      else if (actionName.equals(DefaultEditorKit.deletePrevCharAction))
        actions1[i] = new EditorEditorKit.EditorDeletePrevCharAction();
      else if (actionName.equals(DefaultEditorKit.beginWordAction))
        actions1[i] = new EditorEditorKit.EditorBeginWordAction(DefaultEditorKit.beginWordAction, false);

      else
        actions1[i] = action;
    }

    return actions1;
  }

  /**
   * When the caret is already at a word start, it searches again from one character earlier, so
   * repeated presses keep moving back word by word.
   */
  static class EditorBeginWordAction extends TextAction {
    private boolean select;

    EditorBeginWordAction(String name, boolean select) {
      super(name);
      this.select = select;
    }

    public void actionPerformed(ActionEvent e) {
      JTextComponent target = getTextComponent(e);
      if (target != null) {
        try {
          int oldOffs = target.getCaretPosition();
          int offs = Utilities.getWordStart(target, oldOffs);
          if (offs == oldOffs && oldOffs > 0)
            offs = Utilities.getWordStart(target, oldOffs - 1);
          if (select)
            target.moveCaretPosition(offs);
          else
            target.setCaretPosition(offs);
        } catch (BadLocationException bl) {
          target.getToolkit().beep();
        }
      }
    }
  }

  public static class EditorDeletePrevCharAction extends TextAction {
    public EditorDeletePrevCharAction() {
      super(DefaultEditorKit.deletePrevCharAction);
    }

    public void actionPerformed(ActionEvent e) {
      EditorTextArea target = (EditorTextArea)getTextComponent(e);
      if (target == null)
        return;
      if (!target.isEditable() || !target.isEnabled()) {
        target.getToolkit().beep();
        return;
      }
      try {
        EditorDocument doc = (EditorDocument)target.getDocument();
        Caret caret = target.getCaret();
        int dot = caret.getDot();
        int mark = caret.getMark();
        int lineNumber = doc.getLineNumber(dot);
        EditorDocument.EditorLeafElement element = doc.getLineElement(lineNumber);
        // Priority: a selection is deleted first. Next, at or before the line start, one character
        // is removed, joining this line to the one before. At offset 0 that removal throws
        // BadLocationException, which is caught and ignored. Inside leading whitespace with
        // auto-indent on, the line is dedented instead of losing one character.
        if (dot != mark)
          doc.remove(Math.min(dot, mark), Math.abs(dot - mark));
        else if (dot <= element.getStartOffset())
          doc.remove(dot - 1, 1);
        else if (!IDEPreferences.autoIndent || !element.inLeadingWhitespace(dot))
          doc.remove(dot - 1, 1);
        else
          doc.unindentSelection();
      } catch (BadLocationException bl) {
      }
    }
  }

  public static class EditorInsertBreakAction extends TextAction {
    public EditorInsertBreakAction() {
      super(DefaultEditorKit.insertBreakAction);
    }

    public void actionPerformed(ActionEvent e) {
      EditorTextArea target = (EditorTextArea)getTextComponent(e);
      if (target == null)
        return;
      if (target.isEditable() && target.isEnabled()) {
        if (!IDEPreferences.autoIndent)
          target.replaceSelectionUnconditional("\n");
        else {
          // The new line copies the current line's indentation as spaces, measured on the line
          // holding the selection end.
          EditorDocument doc = (EditorDocument)target.getDocument();
          int selectionEndPosition = target.getSelectionEnd();
          int lineNumber = doc.getLineNumber(selectionEndPosition);
          int indent = doc.getLineElement(lineNumber).getIndentFromContent();
          String whitespace = doc.getLeadingWhitespace(indent);
          target.replaceSelectionUnconditional("\n" + whitespace);
        }
      } else
        target.getToolkit().beep();
    }
  }

  public static class EditorInsertTabAction extends TextAction {
    public EditorInsertTabAction() {
      super(DefaultEditorKit.insertTabAction);
    }

    public void actionPerformed(ActionEvent e) {
      EditorTextArea target = (EditorTextArea)getTextComponent(e);
      if (target == null)
        return;
      if (target.isEditable() && target.isEnabled()) {
        EditorDocument doc = (EditorDocument)target.getDocument();
        int selectionPos = target.getSelectionStart();
        int lineNumber = doc.getLineNumber(selectionPos);
        EditorDocument.EditorLeafElement element = doc.getLineElement(lineNumber);
        // A plain tab is inserted unless auto-indent is on and the selection start lies in leading
        // whitespace. In that case every selected line is indented by one level.
        if (!IDEPreferences.autoIndent || !element.inLeadingWhitespace(selectionPos))
          target.replaceSelection("\t");
        else
          doc.indentSelection();
      } else
        target.getToolkit().beep();
    }
  }
}
