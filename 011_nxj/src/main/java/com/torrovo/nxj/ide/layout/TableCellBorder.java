/*
 * Paints the border of a table cell in the layout editor. It picks which edges to draw from the
 * cell's selection state, its place in the containing TablePanel and that panel's cell spacing.
 * The component must be a TableCellPanel whose parent is a TablePanel.
 */
package com.torrovo.nxj.ide.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

class TableCellBorder extends DashedBorder
{
   TableCellBorder()
   {
      this(Color.gray,1);
   }

   TableCellBorder(Color p,int t)
   {
      super(p,t);
   }

   public void paintBorder(Component c,Graphics g,int x,int y,int w,int h)
   {
      Color       oldPaint=g.getColor();
      Graphics2D  g2d=(Graphics2D)g;
      Stroke      oldStroke=g2d.getStroke();
      Rectangle   rect=c.getBounds();
      TableCellPanel tcp=(TableCellPanel)c;
      boolean     selected=tcp.isSelected();
      TablePanel  tp=(TablePanel)c.getParent();
      Dimension   containerSize=tp.getSize();

      // A one-pixel border turns red when the cell is selected and otherwise uses the inherited
      // stroke, while thicker borders keep whatever stroke the graphics already had.
      if (selected&&thickness==1)
         g2d.setColor(Color.red);
      else if (thickness==1)
      {
         g2d.setColor(this.color);
         g2d.setStroke(stroke);
      }
      else
         g2d.setColor(this.color);
      if (w<0||h<0)
         return;
      if (h==0||w==0)
         g2d.drawLine(x,y,x+w,y+h);
      else
      {
         // Draw a full border if we have cell spacing
         if (tp.getCellSpacing()>0)
            g2d.drawRect(x,y,w-1,h-1);
         else
         {
            // Right and bottom lines are drawn for thin borders, or at the
            // outer edge of the table
            if (selected||tp.isTopCell(tcp))
               g2d.drawLine(x,y,x+w-1,y);
            // With no spacing, neighbouring cells share edges, so a thick right line is drawn only
            // at the table's outer edge: rect.x 100 plus w 50 equals container width 150.
            if (thickness<=1||rect.x+w==containerSize.width)
               g2d.drawLine(x+w-1,y,x+w-1,y+h);
            if (thickness<=1||rect.y+h==containerSize.height)
               g2d.drawLine(x,y+h-1,x+w-1,y+h-1);
            if (selected||tp.isLeftCell(tcp))
               g2d.drawLine(x,y+h,x,y+1);
         }

         // Draw a highlighting rectangle if this is a thick border
         if (thickness>1)
         {
            if (selected)
               g2d.setColor(Color.red);
            else
               g2d.setColor(g2d.getColor().brighter());
            // The highlight sits inside the outer lines, inset by the thickness: with thickness 3
            // and w 40 it starts at x+3 and is 34 wide.
            g2d.drawRect(x+thickness,y+thickness,
                           w-2*thickness,h-2*thickness);
         }
      }
      // The caller's colour and stroke are put back so later painting with the same Graphics is
      // unaffected.
      g2d.setColor(oldPaint);
      g2d.setStroke(oldStroke);
   }


   public String toString()
   {
      return "TableCellBorder["+getLineColor()+' '+getThickness()+"]";
   }
}
