package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.ide.Debugger;
import com.torrovo.nxj.ide.IDEPreferences;

import java.awt.Point;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TextUI;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * A sub-class of JTextArea with custom key, mouse and tooltip handling
 * for the editor.
 */
public class EditorTextArea extends JTextArea {

  private Action backspaceAction;
  private Action deleteAction;
  private HashMap panelActions = new HashMap();
  private boolean inInputSequence;
  private String toolTipFile;
  private String toolTipVariable;
  private int toolTipLine;
  private String toolTipText;
  private int toolTipX = -1, toolTipY = -1;
  private boolean lastWasMove;
  private int lastKey = 0;
  private EditorPanel editorPanel;

  /**
   * Maps action names to the actions installed by the UI; used when
   * resolving key bindings.
   */
  private HashMap actionMap = new HashMap();

  /**
   * Creates an EditorTextArea.
   */
  EditorTextArea(EditorPanel editorPanel, Document document) {
    super(document);
    this.editorPanel = editorPanel;
  }

  /**
   * Returns the string to be used as the tooltip for event.
   */
  public String getToolTipText() {
    // The text is cached until setToolTipInfo changes its inputs. A null result is looked up again
    // on the next call.
    if (toolTipText == null) {
      if (toolTipFile == null && toolTipX != -1 && toolTipY != -1 &&
          !inInputSequence) {
        Point p = new Point(toolTipX, toolTipY);
        int pos = viewToModel(p);
        toolTipText = null;
      } else if (toolTipFile != null) {
        // The debugger value is looked up only when a file is set, which is the debugging case.
        toolTipText = Debugger.getValue(toolTipFile, toolTipLine,
                                        toolTipVariable);
      }
    }
    return toolTipText;
  }

  boolean inInputSequence() {
    return inInputSequence;
  }

  /**
   * Rescans the lines around the caret after input method events.
   * @param e the input event
   */
  protected void processInputMethodEvent(InputMethodEvent e) {
    // The flag is only cleared when the caret line is an EditorLeafElement. On other lines it
    // stays true and tooltip lookup stays off.
    inInputSequence = true;
    super.processInputMethodEvent(e);
    // Rescan the current line, if there is one...
    EditorDocument doc = (EditorDocument)getDocument();
    Element rootElement = doc.getDefaultRootElement();
    int lineCount = doc.getLineCount();
    int line = doc.getLineNumber(getSelectionStart());
    Element e2 = rootElement.getElement(line);
    if (e2 instanceof EditorDocument.EditorLeafElement) {
      // Rescans one line either side of the caret, clamped to the first and last line. For
      // example, on line 0 of a 5-line document it scans lines 0 to 1.
      doc.scanAndParse(Math.max(0, line - 1), Math.min(line + 1, lineCount - 1), false);
      inInputSequence = false;
    }
  }

  /**
  * Overridden to resolve key bindings against the actions installed
  * by the UI before falling back to the superclass.
  *
  * @param stroke The keystroke to be processed
  * @param e The keystroke event
  * @param condition Specifies which components of the <code>InputMap</code> chain
  * should be checked for the binding.
  * @param value Indicates whether the key event was pressed
  * @return true if an action occured
  */
  protected boolean processKeyBinding(KeyStroke stroke, KeyEvent e,
                  int condition, boolean value) {

    // Check the component's InputMap for keystroke bindings first.
    InputMap map = getInputMap(condition);
    if (map != null) {
      Object cmd = map.get(stroke);
      if (cmd != null) {
        Action a = (Action) actionMap.get(cmd);
        if (a != null) {
          // Actions the UI installed win over whatever the superclass would resolve for the same
          // command name.
          return SwingUtilities.notifyAction(a, stroke, e,
                                             this, e.getModifiers());
        }
      }
      return super.processKeyBinding(stroke, e, condition, value);
    }
    return super.processKeyBinding(stroke, e, condition, value);
  }

  /**
   * Processes key events: handles backspace, delete, completion after
   * '.' or '#', panel shortcuts and selection logging for moves.
   */
  public void processKeyEvent(KeyEvent e) {
    // While the completion dialog is open it takes every key, including typing and navigation.
    if (EditorPanel.completeWordDialog != null) {
      EditorPanel.completeWordDialog.processKeyEvent(e);
      return;
    }
    int id = e.getKeyCode();
    char oid = e.getKeyChar();
    EditorDocument doc = (EditorDocument)getDocument();
    if (id == KeyEvent.VK_BACK_SPACE) {
      if (e.getID() == KeyEvent.KEY_PRESSED) {
        // Only the first press of a run of backspaces logs the selection, so repeated presses add
        // to one logged step.
        if (id != lastKey) {
          doc.logSelection();
          lastWasMove = false;
        }
        // Runs on KEY_PRESSED only; KEY_TYPED and KEY_RELEASED are swallowed, so the character
        // isn't handled twice.
        backspaceAction.actionPerformed(null);
      }
      lastKey = id;
      return;
    } else if (id == KeyEvent.VK_DELETE) {
      if (e.getID() == KeyEvent.KEY_PRESSED) {
        if (id != lastKey) {
          doc.logSelection();
          lastWasMove = false;
        }
        deleteAction.actionPerformed(null);
      }
      lastKey = id;
      return;
    } else if ((oid == '.' || oid == '#') && IDEPreferences.autoCompleteAfterDot) {
      super.processKeyEvent(e);  // Do this first to get .# as a key event
      // Completion starts on release, after the '.' or '#' has already been inserted by the press
      // and typed events.
      if (e.getID() == KeyEvent.KEY_RELEASED) {
        doc.logSelection();
        lastWasMove = true;
        editorPanel.doCompletion();
      }
      lastKey = id;
      return;
    }
    // KEY_TYPED events have key code 0. After a backspace they are dropped so the superclass
    // doesn't act on them as well.
    if (id == 0 && lastKey == KeyEvent.VK_BACK_SPACE) {
      // Ignore undefined key codes that follow a backspace.
      return;
    }
    KeyStroke ks = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());
    AbstractAction panelAction = (AbstractAction)panelActions.get(ks);
    if (panelAction != null) {
      if (e.getID() == KeyEvent.KEY_PRESSED) {
        panelAction.actionPerformed(null);
      }
      return;
    }
    // Navigation keys (page up/down, end, home, arrows) count as moves
    if (id >= 33 && id <= 40) {
      if (!lastWasMove) {
        doc.logSelection();
        lastWasMove = true;
      }
    } else {
      lastWasMove = false;
    }
    super.processKeyEvent(e);
    lastKey = id;
  }

  /**
   * Overridden so that a double-click selects the token under the caret.
   */
  public void processMouseEvent(MouseEvent me) {
    if (me.getID() == MouseEvent.MOUSE_CLICKED && me.getClickCount() == 2) {
      Token token = new Token();
      int pos = getSelectionStart();
      EditorDocument doc = (EditorDocument)getDocument();
      doc.getToken(pos, token);
      // Token types 9, 1 and 3 fall through to normal click handling instead of selecting the
      // token.
      if (token.type != 9 && token.type != 1 &&
          token.type != 3) {
        select(token.startOffset, token.endOffset);
        return;
      }
    }
    super.processMouseEvent(me);
    if (me.getID() == MouseEvent.MOUSE_PRESSED) {
      EditorDocument doc = (EditorDocument)getDocument();
      doc.logSelection();
      lastWasMove = true;
    }

  }

  /**
   * Filters out non-printable characters before replacing the selection.
   *
   * @param content Replacement text for selection
   */
  public void replaceSelection(String content) {
    if (editorPanel.isCompleteWordDialogVisible()) return;
    int start = getSelectionStart();
    int end = getSelectionEnd();
    if (content != null) {
      StringBuffer sb = new StringBuffer();
      char c;
      for (int i = 0; i < content.length(); i++) {
        // Control characters below 31 are dropped, except newline and tab. Character 31 itself is
        // kept.
        if ((c = content.charAt(i)) < 31 && c != '\n' && c != '\t') {
          continue;
        }
        sb.append(c);
      }
      super.replaceSelection(sb.toString());
    } else {
      // Null is passed through unchanged.
      super.replaceSelection(content);
    }
  }

  /**
   * Runs replaceSelection WITHOUT throwing away non-printable chars.
   */
  public void replaceSelectionUnconditional(String content) {
    super.replaceSelection(content);
  }

  void setPanelActions(HashMap panelActions) {
    this.panelActions = panelActions;
  }

  public void setToolTipInfo(String fqName, int line, String variable, int x, int y) {
    // Any null argument or any changed field resets the cached text. Moving the mouse by one pixel
    // therefore clears it too.
    if (fqName == null || variable == null || line != toolTipLine ||
        !fqName.equals(toolTipFile) || !variable.equals(toolTipVariable) ||
        x != toolTipX || y != toolTipY) {
      toolTipFile = fqName;
      toolTipLine = line;
      toolTipVariable = variable;
      toolTipX = x;
      toolTipY = y;
      toolTipText = null;
    }
  }

  public void setUI(TextUI textUI) {
    super.setUI(textUI);

    // extract the actions for the sub-components installed by the UI
    Action[] ar = getActions();
    textUI.getEditorKit(this);

    // Rebuilt on every UI change so key bindings resolve against the current UI's actions.
    // backspaceAction and deleteAction are set here and must exist before any key is processed.
    actionMap = new HashMap();
    for (int i = 0; i < ar.length; i++) {
      Action a = ar[i];
      Object id = a.getValue(Action.NAME);
      actionMap.put(id, a);
      if (id.equals("delete-next")) {
        deleteAction = a;
      } else if (id.equals("delete-previous")) {
        backspaceAction = a;
      }
    }

  }

}
