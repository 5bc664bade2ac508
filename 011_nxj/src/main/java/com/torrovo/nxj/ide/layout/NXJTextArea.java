/*
 * A read-only text area whose preferred size follows the layout attributes LayoutPanel.thePanel
 * holds for it.
 */
package com.torrovo.nxj.ide.layout;

import java.awt.Dimension;

import javax.swing.JTextArea;
import javax.swing.text.Document;
import javax.swing.text.html.HTML;

/*
  =============================================================================
  Description: NXJTextArea is a read-only text area whose preferred size
       follows the rows, cols, fieldwidth and fieldheight attributes.
  =============================================================================
*/

class NXJTextArea extends JTextArea {

  NXJTextArea() {
    super();
    setEditable(false);
  }
  
  NXJTextArea(Document doc) {
    super(doc);
    setEditable(false);
  }
  
  /**
   * Expose JTextArea's protected row and column measurements to other classes in this package.
   */
  int doGetColumnWidth() {
    return getColumnWidth();
  }
  
  int doGetRowHeight() {
    return getRowHeight();
  }
  
  /**
   * Positive rows and cols override the default size, then fieldwidth and fieldheight override in
   * pixels: 4 rows of 16 pixels give height 64, then fieldheight "80" makes it 80. A value that is
   * not a String or not a number is ignored by the catch.
   */
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    NXJAttributeSet a = LayoutPanel.thePanel.getAttributes(this);
    int rows = HTML.getIntegerAttributeValue(a, HTML.Attribute.ROWS, 0);
    int cols = HTML.getIntegerAttributeValue(a, HTML.Attribute.COLS, 0);
    if (rows > 0) d.height = rows * getRowHeight();
    if (cols > 0) d.width = cols * getColumnWidth();
    try {
      String w = (String) a.getAttribute("fieldwidth");
      if (a.isDefinedOrInherited("fieldwidth")) {
        d.width = Integer.parseInt(w);
      }
    }
    catch (Throwable th) {
    }
    try {
      String w = (String) a.getAttribute("fieldheight");
      if (a.isDefinedOrInherited("fieldheight")) {
        d.height = Integer.parseInt(w);
      }
    }
    catch (Throwable th) {
    }
    return d;
  }

}
