/*
 * A file-name input made of a text field and a browse button, placed side by side by a
 * hand-written layout rather than a layout manager. Listeners added to or removed from the panel
 * are passed to both children as well, so a caller hears events from whichever part the user
 * touches. The preferred size comes from the button's size plus a fixed field width, and can be
 * widened by a "fieldwidth" attribute read from LayoutPanel.thePanel.
 */
package com.torrovo.nxj.ide.layout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.TextUI;

/**
 * File name field with a browse button
 */
class FileField extends JPanel {
  
  /* file text field and button */
  private JTextField field = new JTextField();
  private JButton button = new JButton("Browse...");
  
  // default field length
  private static final int PREFERRED_FIELD_WIDTH = 150;    
  private static final int GAP = 1;
  private static final int INSET = 2;
  
  /**
   * Read once, when the class loads; it decides which pair of UI delegates every instance
   * installs.
   */
  private static final boolean isWindows = 
      System.getProperty("os.name").startsWith("Windows");

  
  // create the field and button
  FileField() {
    
    // init components      
    add(field);         
    add(button);             
    setOpaque(false);       
    
    // create margin to make button smaller 
    Insets margins = new Insets(0,10,0,10);
    // Zero top and bottom margins with 10 on each side keep the button no taller than the field.
    button.setMargin(margins);
    TextUI textUI = null;
    ButtonUI buttonUI = null;
    // Text field and button get delegates from the same look (Windows or Metal) so the two parts
    // match.
    if (isWindows) {
        textUI = new HTMLParser.MyWindowsTextFieldUI();
        buttonUI = new SizeableButton.MyWindowsButtonUI();
    } else {
        textUI = new HTMLParser.MyMetalTextFieldUI();
        buttonUI = new SizeableButton.MyMetalButtonUI();
    }
    
    field.setUI(textUI); // make field same style as button
    button.setUI(buttonUI);
    
  }  
  
  public void addFocusListener(FocusListener l) {
    super.addFocusListener(l);
    // The null check covers calls that arrive before instance fields are initialized, as happens
    // while the superclass constructor runs.
    if (field != null) {
      field.addFocusListener(l);
      button.addFocusListener(l);
    }
  }

  public void addKeyListener(KeyListener l) {
    super.addKeyListener(l);
    if (field != null) {
      field.addKeyListener(l);
      button.addKeyListener(l);
    }
  }
  
  public void addMouseListener(MouseListener l) {
    super.addMouseListener(l);
    if (field != null) {
      field.addMouseListener(l);
      button.addMouseListener(l);
    }
  }
  
  public void addMouseMotionListener(MouseMotionListener l) {
    super.addMouseMotionListener(l);
    if (field != null) {
      field.addMouseMotionListener(l);
      button.addMouseMotionListener(l);
    }
  }    

  public Dimension getPreferredSize() {
      Dimension fieldDim = field.getPreferredSize();
      Dimension buttonDim = button.getPreferredSize();
      NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(this);
      // The width is the fixed field width, plus 1 for the gap, plus the button width, plus an
      // inset on each side; for example, with an 80-pixel button, 150+1+80+4 = 235.
      Dimension d = 
          new Dimension(PREFERRED_FIELD_WIDTH+1+buttonDim.width+2*INSET,
            Math.max(buttonDim.height,fieldDim.height)+2*INSET);
      // A "fieldwidth" value can only widen the panel: "300" gives 300, while "100" leaves 235. A
      // value that is not a number is caught and ignored, so the default stays.
      if (attrs != null && attrs.isDefinedOrInherited("fieldwidth")) {
        try {
          String fieldWidth = (String)attrs.getAttribute("fieldwidth");
          d.width = 
              Math.max(d.width,
                    Integer.parseInt(fieldWidth));
        } catch (Exception e) {
            // no op; problem with parameter, no action
        }
      }
      return d;
  }
  
  /**
   * Do the layout manually
   */
  public void doLayout() {
      Dimension size = getSize();
      Dimension fieldDim = field.getPreferredSize();
      Dimension buttonDim = button.getPreferredSize();
      
      // The field takes whatever width the button, gap and insets leave over; a 235-wide panel
      // with an 80-pixel button leaves 150. Each part is centered vertically on its own.
      int fieldWidth = size.width-buttonDim.width-GAP-2*INSET;
      
      // position field and button
      field.setBounds(INSET,(size.height-fieldDim.height)/2,
          fieldWidth,fieldDim.height);
      button.setBounds(INSET+fieldWidth+GAP,
          (size.height-buttonDim.height)/2,
          buttonDim.width,buttonDim.height);
  }
  
  public void removeFocusListener(FocusListener l) {
    super.removeFocusListener(l);
    field.removeFocusListener(l);
    button.removeFocusListener(l);
  }  
  
  public void removeKeyListener(KeyListener l) {
      super.removeKeyListener(l);
      field.removeKeyListener(l);
      button.removeKeyListener(l);
  }
  
  
  public void removeMouseListener(MouseListener l) {
    super.removeMouseListener(l);
    field.removeMouseListener(l);
    button.removeMouseListener(l);
  }
  
  public void removeMouseMotionListener(MouseMotionListener l) {
    super.removeMouseMotionListener(l);
    field.removeMouseMotionListener(l);
    button.removeMouseMotionListener(l);
  }  
}
