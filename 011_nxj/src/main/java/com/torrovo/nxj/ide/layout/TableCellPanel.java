package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.ide.UDebug;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicPanelUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

/**
 * Cell of a TablePanel that lays its components out in rows, wrapping when the next component
 * would pass the usable width.
 */
class TableCellPanel extends JPanel
{
   /** Default border for a table cell which has been selected */
   static final Border DEFAULT_BORDER=new TableCellBorder();

   /**
    * Width in pixels of the edge zone that getCorner treats as a resize handle.
    */
   static final int BORDER_THICKNESS=10;

   private boolean selected=false;
   private Border normalBorder;

   /**
    * Maps each child component to its computed Rectangle; only the last calculatePositions call
    * fills it, and doLayout reads it.
    */
   private HashMap positions=new HashMap();
   private int fieldsWidth,fieldsHeight;

   private ImageIcon wallpaper;

   private int borderThickness=0;

   TableCellPanel()
   {
      setUI(new TableCellUI(this));
   }


   // ----------------------------------------------------------------------
   /**
    Add the given component at a position in the component order
    determined by the given point, which is usually the mouse position.
    */
   // ----------------------------------------------------------------------
   void addAtPoint(JComponent dragged,int x,int y)
   {
      Component[] comps=getComponents();
      int         i;
      Rectangle   bounds;
      int         indexToInsertAt=comps.length;

      for (i=0;i<comps.length;i++)
      {
         bounds=comps[i].getBounds();
         // A component on the drop point's row that starts to the right of the point, or the first
         // component on a later row, fixes the insertion index at that component; with neither,
         // the component is appended.
         if (bounds.y<=y&&bounds.y+bounds.height>=y&&bounds.x>x)
         {
            // The dragged component goes before the matched one.
            indexToInsertAt=i;
            break;
         }
         else if (bounds.y>y)
         {
            indexToInsertAt=i;
            break;
         }
      }
      add(dragged,indexToInsertAt);
   }


   // ----------------------------------------------------------------------
   /** Deselect this cell, restoring its normal border. */
   // ----------------------------------------------------------------------
   public void deselect()
   {
      if (selected)
      {
         selected=false;
         // Calls the superclass so that normalBorder itself stays unchanged.
         super.setBorder(normalBorder);
         repaint();
      }
   }


   // ----------------------------------------------------------------------
   /**
    Calculate the position (within this cell) of the components contained
    within.
    */
   // ----------------------------------------------------------------------
   private void calculatePositions(boolean percentageAsMinimum)
   {
      Component[]       comps=getComponents();
      Dimension         size;

      if (comps.length==0)
         fieldsWidth=fieldsHeight=0;
      else
      {
         size=getSize();
         AttributeSet   as=LayoutPanel.thePanel.getAttributes(this);
         // Padding is applied on both sides, so it is doubled here.
         int            cellPadding=HTML.getIntegerAttributeValue(as,HTML.Attribute.CELLPADDING,0)*2;

         // Before the cell has been validated its size may not be meaningful, so the WIDTH and
         // HEIGHT attributes are used, each defaulting to 1.
         if (!isValid())
         {
            size.width=HTML.getIntegerAttributeValue(as,HTML.Attribute.WIDTH,1);
            size.height=HTML.getIntegerAttributeValue(as,HTML.Attribute.HEIGHT,1);
         }

         calculatePositions(comps,size.width-cellPadding-2*borderThickness,
                              size.height-cellPadding-2*borderThickness,percentageAsMinimum);
      }
   }


   // ----------------------------------------------------------------------
   /**
    Calculate the position (within this cell) of the components contained
    within, compensating for the border width
    */
   // ----------------------------------------------------------------------
   private void calculatePositions(Component[] comps,int fw,int fh,boolean percentageAsMinimum)
   {
      int                  maxRowWidth=0;
      int                  maxHeight=0;
      int                  x=0,y=0;
      JComponent           wrapped;
      int                  i,rowHeight=0;
      Dimension            pref;
      NXJAttributeSet      as;
      String               posString;
      JComponent           comp;

      positions.clear();
      for (i=0;i<comps.length;i++)
      {
         comp=(JComponent)comps[i];
         pref=comp.getPreferredSize();
         wrapped=(comp instanceof Grabber)?((Grabber)comp).getComponent():comp;
         as=LayoutPanel.thePanel.getAttributes(wrapped);

         // A percentage width or height counts as 1 pixel when sizing as a minimum, so the
         // preferred size is not inflated by the space available. Otherwise it is that percentage
         // of the usable space, for example 50% of 200 gives 100. If the number cannot be parsed,
         // the value stays at 1.
         if ((posString=(String)as.getAttribute("displaywidth")).endsWith("%"))
         {
            // Set width based on percentage
            pref.width=1;
            if (!percentageAsMinimum)
            {
               try
               {
                  pref.width=fw*Integer.parseInt(posString.substring(0,posString.length()-1))/100;
               }
               catch (NumberFormatException ne)
               {
                  UDebug.log(ne);
               }
            }
         }

         // Now with height
         if ((posString=(String)as.getAttribute("displayheight")).endsWith("%"))
         {
            // Set height based on percentage
            pref.height=1;
            if (!percentageAsMinimum)
            {
               try
               {
                  pref.height=fh*Integer.parseInt(posString.substring(0,posString.length()-1))/100;
               }
               catch (NumberFormatException ne)
               {
                  UDebug.log(ne);
               }
            }
         }

         // A component wider than fw on an empty row still wraps, leaving an empty row of height 0
         // before it.
         if (x+pref.width>fw)
         {
            // Put it on the next line
            maxRowWidth=Math.max(maxRowWidth,x);
            x=0;
            maxHeight+=rowHeight;
            y+=rowHeight;
            rowHeight=0;
         }

         // Place the field
         positions.put(comp,new Rectangle(x,y,pref.width,pref.height));
         rowHeight=Math.max(rowHeight,pref.height);
         x+=pref.width;
      }
      // Includes the last row, which never passed through the wrap branch.
      fieldsWidth=Math.max(maxRowWidth,x);
      fieldsHeight=maxHeight+rowHeight;
   }


   // ----------------------------------------------------------------------
   /**
    Place the contained components in rows, offset according to the cell's
    alignment, padding and border thickness.
    */
   // ----------------------------------------------------------------------
   public void doLayout()
   {
      Dimension   parentSize;
      AttributeSet  as;
      Component[] comps=getComponents();
      int         i;

      // With no components, positions may be stale; returning here also avoids the work.
      if (comps.length==0)
         return;
      as=LayoutPanel.thePanel.getAttributes(this);
      int   cellPadding=HTML.getIntegerAttributeValue(as,HTML.Attribute.CELLPADDING,0);
      String   align=(String)as.getAttribute(HTML.Attribute.ALIGN),
               valign=(String)as.getAttribute(HTML.Attribute.VALIGN);
      parentSize=getSize();

      // Padding and border thickness are subtracted from each side. calculatePositions(boolean)
      // subtracts the padding already doubled, so both give the same width.
      calculatePositions(comps,parentSize.width-2*(cellPadding+borderThickness),
                              parentSize.height-2*(cellPadding+borderThickness),false);
      int   yoffset,xoffset;
      // A missing valign or align centres the content. Any value other than center, top or left
      // aligns to the bottom or right.
      if (valign==null||valign.equalsIgnoreCase("center"))
         yoffset=(parentSize.height-fieldsHeight)/2;
      else if (valign.equalsIgnoreCase("top"))
         yoffset=cellPadding+borderThickness;
      else
         yoffset=parentSize.height-fieldsHeight-cellPadding-borderThickness;
      if (align==null||align.equalsIgnoreCase("center"))
         xoffset=(parentSize.width-fieldsWidth)/2;
      else if (align.equalsIgnoreCase("left"))
         xoffset=cellPadding+borderThickness;
      else
         xoffset=parentSize.width-fieldsWidth-cellPadding-borderThickness;

      JComponent  c;
      Rectangle   r;

      for (i=0;i<comps.length;i++)
      {
         c=(JComponent)comps[i];
         r=(Rectangle)positions.get(c);
         // Positions are relative to the row block, so each one is shifted by the alignment
         // offset.
         c.setBounds(r.x+xoffset,r.y+yoffset,r.width,r.height);
         c.validate();
      }
   }


   // ----------------------------------------------------------------------
   /**
    Look at the x,y coordinates given to see if they are near an edge of
    this cell. Return one of the Cursor constants
    <CODE>DEFAULT_CURSOR</CODE>, <CODE>N_RESIZE_CURSOR</CODE>,
    <CODE>NE_RESIZE_CURSOR</CODE>, <CODE>SE_RESIZE_CURSOR</CODE>,
    <CODE>NW_RESIZE_CURSOR</CODE>
    */
   // ----------------------------------------------------------------------
   int getCorner(int x,int y)
   {
      Dimension   size=getSize();

      if (x<0||y<0||x>size.width||y>size.height)
         return Cursor.DEFAULT_CURSOR;

      // Sides are tested in order left, right, top, bottom, so corners resolve to the left or
      // right cursor. The cursor constants are returned as given, even where the name does not
      // match the side.
      if (x<BORDER_THICKNESS)
         return Cursor.N_RESIZE_CURSOR;
      else if (x>size.width-BORDER_THICKNESS)
         return Cursor.NE_RESIZE_CURSOR;
      else if (y<BORDER_THICKNESS)
         return Cursor.SE_RESIZE_CURSOR;
      else if (y>size.height-BORDER_THICKNESS)
         return Cursor.NW_RESIZE_CURSOR;

      return Cursor.DEFAULT_CURSOR;
   }


   // ----------------------------------------------------------------------
   int getMeasurement(AttributeSet as,Object attribName,int defaultMeas)
   {
      String   measurement=(String)as.getAttribute(attribName);
      int      i,posIndex;

      if (measurement==null)
         return defaultMeas;
      else
      {
         posIndex=measurement.length();
         measurement=measurement.toLowerCase();
         try
         {
            // Look for percentage
            if (measurement.endsWith("%"))
            {
               i=Integer.parseInt(measurement.substring(0,posIndex-1));
               as=LayoutPanel.thePanel.getAttributes(this);
               measurement=(String)as.getAttribute(attribName==HTML.Attribute.WIDTH?"fieldwidth":"fieldheight");
               return Integer.parseInt(measurement)*i/100;
            }
            else if (measurement.endsWith("px"))
               return Integer.parseInt(measurement.substring(0,posIndex-2));
            return Integer.parseInt(measurement);
         }
         catch (NumberFormatException ne)
         {
            return defaultMeas;
         }
      }
   }


   // ----------------------------------------------------------------------
   /**
    Return the preferred size of this cell
    */
   // ----------------------------------------------------------------------
   public Dimension getPreferredSize()
   {
      // Sizes percentage children as minimums so the preferred size does not depend on the current
      // size.
      calculatePositions(true);
      return new Dimension(fieldsWidth+2*borderThickness,fieldsHeight+2*borderThickness);
   }


   // ----------------------------------------------------------------------
   /**
    Add the fields within this cell, including those in nested containers,
    to the given list.
    */
   // ----------------------------------------------------------------------
   void getSortedFields(ArrayList v,Comparator c)
   {
      Component[] comps=getComponents();
      int         i;
      JComponent  comp;

      for (i=0;i<comps.length;i++)
      {
         // Every child is assumed to be a Grabber; a direct child of another type would throw
         // ClassCastException.
         comp=((Grabber)comps[i]).getComponent();
         if (comp!=null)
         {
            if (comp instanceof RepeatingAreaPanel)
               ((RepeatingAreaPanel)comp).getSortedFields(v,c);
            else if (comp instanceof TablePanel)
               ((TablePanel)comp).getSortedFields(v,c);
            else if (comp instanceof TableCellPanel)
               ((TableCellPanel)comp).getSortedFields(v,c);
            else if (comp instanceof NotebookPage)
               LayoutPanel.thePanel.getSortedFields(v,comp);
            else if (comp instanceof Notebook||comp instanceof BasePanel)
            {
               Component[] subComps=comp.getComponents();
               int         j;
               for (j=0;j<subComps.length;j++)
                  LayoutPanel.thePanel.getSortedFields(v,(JComponent)subComps[j]);
            }
            else if (PropertyTable.isField(comp))
               v.add(comp);
         }
      }
   }


   // ----------------------------------------------------------------------
   /**
    Return whether this cell is selected.
    */
   // ----------------------------------------------------------------------
   boolean isSelected()
   {
      return selected;
   }


   // ----------------------------------------------------------------------
   /**
    Select this cell, showing the selection border.
    */
   // ----------------------------------------------------------------------
   public void select()
   {
      if (!selected)
      {
         // Only the displayed border changes; normalBorder is kept for deselect().
         super.setBorder(DEFAULT_BORDER);
         repaint();
         selected=true;
      }
   }


   // ----------------------------------------------------------------------
   /**
    Set the normal border to be used for this cell. A null border uses
    the default border.
    */
   // ----------------------------------------------------------------------
   public void setBorder(Border b)
   {
      // While the cell is selected, the new border is stored but stays hidden until the cell is
      // deselected.
      normalBorder=(b==null)?DEFAULT_BORDER:b;
      if (!selected)
         super.setBorder(normalBorder);
   }


   // ----------------------------------------------------------------------
   /**
    Set the thickness of the border around the cell.
    */
   // ----------------------------------------------------------------------
   void setBorderWidth(int v)
   {
      // Takes effect on the next layout or preferred-size calculation; this method does not
      // trigger either.
      borderThickness=v;
   }


   // ----------------------------------------------------------------------
   /**
    Set the background image for this cell.
    */
   // ----------------------------------------------------------------------
   void setWallpaper(ImageIcon wallpaper)
   {
      this.wallpaper=wallpaper;
      repaint();
   }


   /**
    * Paints either a background colour or a tiled wallpaper, then the normal panel content.
    */
   static class TableCellUI extends BasicPanelUI
   {
      final private TableCellPanel   tableCellPanel;

      TableCellUI(TableCellPanel tcp)
      {
         tableCellPanel=tcp;
      }

      public void update(Graphics g,JComponent c)
      {
         int         i,j,imageWidth,imageHeight,imagesVertical,imagesHorizontal;
         Dimension   size;
         Image       image;

         // See if we should paint a solid colour rather than a wallpaper
         // image.  If it is opaque, paint that colour.  Otherwise, if the
         // containing panel is opaque, paint its colour.
         ImageIcon   wpi=tableCellPanel.wallpaper;
         TablePanel  panel=(TablePanel)c.getParent();
         // If there is no wallpaper here or on the table, this cell's colour is used when it is
         // opaque, otherwise the table's colour. When only the table has a wallpaper, nothing is
         // filled, so the table's wallpaper shows through.
         if (wpi==null&&panel.getWallpaper()==null)
         {
            // Just paint a solid colour; no wallpaper defined.
            if (c.isOpaque())
            {
               g.setColor(c.getBackground());
               g.fillRect(0,0,c.getWidth(),c.getHeight());
            }
            else
            {
               if (panel.isOpaque())
               {
                  g.setColor(panel.getBackground());
                  g.fillRect(0,0,c.getWidth(),c.getHeight());
               }
            }
         }

         // Now, if we have a wallpaper of our own, paint that in the cell
         size=tableCellPanel.getSize();
         if (wpi!=null)
         {
            imageWidth=wpi.getIconWidth();
            imageHeight=wpi.getIconHeight();
            // Rounds up, plus one spare tile, so the cell is fully covered; for example a height
            // of 100 with 30-pixel tiles gives 4 rows. A zero-size icon would divide by zero.
            imagesVertical=(size.height+imageHeight)/imageHeight;
            imagesHorizontal=(size.width+imageWidth)/imageWidth;
            image=wpi.getImage();
            for (i=0;i<imagesVertical;i++)
            {
               for (j=0;j<imagesHorizontal;j++)
                  g.drawImage(image,j*imageWidth,i*imageHeight,tableCellPanel);
            }
         }
         paint(g,c);
      }
   }
}
