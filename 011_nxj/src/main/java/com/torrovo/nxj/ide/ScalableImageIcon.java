package com.torrovo.nxj.ide;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
* A scalable icon. As special property of this icon is that it scales its image to fit the space allocated for it
 */
class ScalableImageIcon extends ImageIcon {
private boolean doScaling;

/*********************************************************************
* ScalableImageIcon constructor.
@param image java.awt.Image
@param doScaling boolean
********************************************************************/
public ScalableImageIcon(Image image, boolean doScaling){
	super(image);
	// When true, paintIcon fills the component instead of painting at natural size.
	this.doScaling = doScaling;
}

/*********************************************************************
* Paint the icon, scaled to the component's size when scaling is on.
@param c java.awt.Component
@param g java.awt.Graphics
@param x int
@param y int
********************************************************************/
public void paintIcon(java.awt.Component c, java.awt.Graphics g, int x, int y){
if (doScaling) {
	Dimension size = c.getSize();
	
	// Stretches the image over the whole component from its origin, ignoring x and y.
	g.drawImage(getImage(),0,0, size.width, size.height, c);
}
else
	super.paintIcon(c, g, x, y);
}

/*********************************************************************
 * Set doScaling.
 *
 * @param doScaling	boolean
 ********************************************************************/
public void setScaling(boolean doScaling) {
this.doScaling = doScaling;
}
}
