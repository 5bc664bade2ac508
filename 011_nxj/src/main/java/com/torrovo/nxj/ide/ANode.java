/*
 * An "A" container node in the parse tree that keeps its foreground color in its own field
 * alongside the attribute set, so getForeground can answer without a lookup and can fall back to
 * blue when no color is set.
 */
package com.torrovo.nxj.ide;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

class ANode extends ContainerNode
{

   ANode(boolean ghost, AttributeSet altAttr, int docpos, int start,
         int end, ParseTreeNode parseTreeNode, boolean parseDepth)
   {
      super("A", ghost, altAttr, docpos, start, end,
            parseTreeNode, parseDepth);
   }

   void addAttribute(Object name, Object value)
   {
      // Compared by identity against the StyleConstants key object.
      if (name == StyleConstants.Foreground)
         foreground = (Color)value;
      super.addAttribute(name, value);
   }

   protected Color getForeground()
   {
      if (foreground != null)
         return foreground;
      // With no foreground set, the node draws blue.
      return Color.blue;
   }

   void removeAttribute(Object name)
   {
      // Removes the attribute from the set directly, without the superclass method, then clears
      // the cached color if that was the key removed.
      attributes.removeAttribute(name);

      if (name == StyleConstants.Foreground)
         foreground = null;
   }

   /**
    * A new set without a Foreground entry sets the cached color to null, so getForeground falls
    * back to blue.
    */
   void setAttributes(AttributeSet attrSet)
   {
      // The color is read from the new attribute set, attrSet; a null set keeps the current one.
      if (attrSet != null)
         foreground =
            (Color)attrSet.getAttribute(StyleConstants.Foreground);
      super.setAttributes(attrSet);
   }

   Color foreground;
}
