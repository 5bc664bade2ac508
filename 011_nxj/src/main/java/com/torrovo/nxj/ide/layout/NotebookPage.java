/*
 * When a notebook page is the layout panel's top-level component, it reports a preferred size at
 * least as large as its fieldwidth and fieldheight attributes, where these are defined or
 * inherited.
 */
package com.torrovo.nxj.ide.layout;

import java.awt.Dimension;

class NotebookPage extends BasePanel
{
  public Dimension getPreferredSize()
  {
    Dimension size = super.getPreferredSize();
    // When this page is the top-level component, grow the size to at least
    // the defined field width and height

    if (this == LayoutPanel.thePanel.topLevelComponent)
    {
      NXJAttributeSet attributeSet = LayoutPanel.thePanel.getAttributes(this);

      if (attributeSet != null)
      {
        // Any failure, such as a non-numeric value, leaves the size as computed so far, possibly
        // with only the width grown.
        try
        {
          String
            fieldWidth = (String)attributeSet.getAttribute("fieldwidth"),
            fieldHeight = (String)attributeSet.getAttribute("fieldheight");

          if (attributeSet.isDefinedOrInherited("fieldwidth"))
          {
            size.width = Math.max(size.width, Integer.parseInt(fieldWidth));
          }

          if (attributeSet.isDefinedOrInherited("fieldheight"))
          {
            size.height = Math.max(size.height, Integer.parseInt(fieldHeight));
          }
        }
        catch (Throwable t) {}
      }
    }

    return(size);
  }
}
