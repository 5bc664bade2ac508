/*
 * Draws a line border as a dashed outline, gray and one pixel wide by default: paintBorder swaps
 * in the stored color and a shared dash stroke, traces the edges, then restores the graphics'
 * earlier color and stroke.
 */
package com.torrovo.nxj.ide.layout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.border.LineBorder;

class DottedBorder extends LineBorder
{
	DottedBorder()
	{
		this(Color.gray, 1);
	}
	
	DottedBorder(Color color, int width)
	{
		super(color, width);
		
		this.color = color;
	}
	
	public void paintBorder(Component comp, Graphics g, int x, int y, int width, int height) 
	{
		  Color oldColor = g.getColor();
		  Graphics2D g2 = (Graphics2D)g;
		  Stroke oldStroke = g2.getStroke();
		  g2.setColor(color);
		  g2.setStroke(stroke);

		  if (width < 0 || height < 0) 
			 return;

		  // A zero width or height collapses the box to a single line from (x, y) to the opposite
		  // corner.
		  if (height == 0 || width == 0) 
		  	g2.drawLine(x, y, x + width, y + height);
		  else
		  {
			 g2.drawLine(x, y, x + width - 1, y);
			 g2.drawLine(x + width-1, y, x + width - 1, y + height - 1);
			 g2.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
			 g2.drawLine(x, y + height, x, y + 1);
		  };
		  
		  g2.setColor(oldColor);
		  g2.setStroke(oldStroke);
	 }
	 
	 
	 /**
	  * Color that paintBorder draws with, set by the constructor.
	  */
	 protected Color color;

	 /**
	  * Two-pixel pen drawing 2-pixel dashes with 10-pixel gaps, shared by every instance.
	  */
	 protected final static Stroke stroke =
		new BasicStroke(2,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,1,new float[] {2,10},0);
}
