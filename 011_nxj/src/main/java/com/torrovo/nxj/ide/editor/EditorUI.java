/*
 * A text area UI that supplies the editor's own editor kit and views, and underlines error tokens
 * after normal painting. create uses the default view when the document's "i18n" property is TRUE,
 * a WrappedPlainView when line wrap is on, and otherwise an EditorPlainView. paintSafely draws a
 * dotted red line under the token at each error position reported by OutlineTree.theTree, then
 * restores the previous color and stroke.
 */
package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.ide.UDebug;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.WrappedPlainView;

class EditorUI extends BasicTextAreaUI {

  private EditorEditorKit editorEditorKit = new EditorEditorKit();
  private boolean useOutlining;
  private static boolean isWindows = System.getProperty("os.name").startsWith("Windows");
  /**
   * A 1.5-pixel stroke with a dash pattern of 0.5 on and 1 off draws a dotted underline.
   */
  private static Stroke ERROR_STROKE = new BasicStroke(1.5f, BasicStroke.CAP_BUTT,
                                                       BasicStroke.JOIN_ROUND, 1, new float[] {0.5f, 1f}, 0);

  public EditorUI(boolean useOutlining) {
    super();
    this.useOutlining = useOutlining;
  }

  /**
   * Create a view with support for word wrapping and i18n.
   */
  public View create(Element elem) {
    Document doc = elem.getDocument();
    Object i18nFlag = doc.getProperty("i18n");
    if ((i18nFlag != null) && i18nFlag.equals(Boolean.TRUE)) {
      return super.create(elem);
    } else {
      JTextArea c = (JTextArea) getComponent();
      if (c.getLineWrap()) {
        return new WrappedPlainView(elem, c.getWrapStyleWord());
      }
      return new EditorPlainView(elem);
    }
  }

  public EditorKit getEditorKit(JTextComponent tc) {
    return editorEditorKit;
  }

  protected void paintSafely(Graphics g) {
    super.paintSafely(g);
    JTextArea tc = (JTextArea)getComponent();
    EditorDocument doc = (EditorDocument)tc.getDocument();
    Token token = new Token();
    // Highlight any bad token positions here
    Position[] errorPositions = OutlineTree.theTree.getErrorPositions();
    // The tree is queried even when outlining is off, but nothing is drawn unless outlining is on
    // and there are error positions.
    if (errorPositions.length == 0 || !useOutlining) return;
    Color c = g.getColor();
    Graphics2D g2 = (Graphics2D)g;
    Stroke s = g2.getStroke();
    g.setColor(Color.red);
    g2.setStroke(ERROR_STROKE);
    try {
      for (int i = 0; i < errorPositions.length; i++) {
        doc.getToken(errorPositions[i].getOffset(), token);
        // Tokens of types 9 and 1 get no underline.
        if (token.type == 9 || token.type == 1) continue;
        Rectangle r1 = modelToView(tc, token.startOffset);
        Rectangle r2 = modelToView(tc, token.endOffset);
        // Both ends use the start rectangle's y, so the underline sits one pixel above the bottom
        // of that line.
        g.drawLine(r1.x, r1.y + r1.height - 1, r2.x, r1.y + r1.height - 1);
      }
    } catch (BadLocationException ex) {
      // A bad offset stops the remaining underlines, but the original color and stroke are still
      // restored below.
      UDebug.log(ex);
    }
    g.setColor(c);
    g2.setStroke(s);
  }

}
