/*
 * Lays out its children itself: children are set left to right at their preferred size and wrap
 * onto a new row when the next one would pass the panel's width. A DivPanel that reports absolute
 * bounds is placed there instead and does not move the flow. Border changes other than the
 * selection border are passed on to a Grabber parent.
 */
package com.torrovo.nxj.ide.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

 class BasePanel extends JPanel
 {
  static final Border SELECTED_BORDER = new LineBorder(Color.red, 1);
  static final Border NONE_BORDER = new DottedBorder(Color.blue, 1);
 
  BasePanel()
  {
   super();
   setLayout(null);
  }

  public void doLayout()
  {
   Dimension myDim = getSize();
   Component[] components = getComponents();
   int x = 0, y = 0, h = 0;

   for (int i = 0; i < components.length; i ++)
   {
    // Each child must be a JComponent, because it is cast here.
    JComponent child = (JComponent) components[i];
    
    Rectangle explicitBounds = child instanceof DivPanel ? ((DivPanel) child).getAbsoluteBounds() : null;
    if (explicitBounds == null)
    {
     Dimension pref = child.getPreferredSize();
     // A new row starts below the tallest child of the previous one; a child wider than the panel
     // at the start of a row stays on that row rather than leaving an empty one.
     if (x + pref.width > myDim.width)
     {
      x = 0;
      y += h;
      h = 0;
     }
    
     child.setBounds(x, y, pref.width, pref.height);
     h = Math.max(h, pref.height);
     x += pref.width;
    }
    else
    {
     child.setBounds(explicitBounds.x, explicitBounds.y, explicitBounds.width, explicitBounds.height);
    }
   }
  }

  public void setBorder(Border border)
  {
   super.setBorder(border);
   JComponent par = (JComponent) getParent();
   // The selection border is kept on this panel only; any other border is also handed to an
   // enclosing Grabber.
   if (border != SELECTED_BORDER && par != null && par instanceof Grabber)
   {
    ((Grabber) par).setComponentBorder(border);
   }
  }
 }
