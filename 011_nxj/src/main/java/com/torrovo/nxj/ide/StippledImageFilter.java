package com.torrovo.nxj.ide;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
* This class is a filter to change color images to gray scale images.
**/
class StippledImageFilter extends RGBImageFilter
{
	public StippledImageFilter()
	{
		canFilterIndexColorModel = true;
	}

	/**
	* This method changes the red, green, or blue pixels to gray
	* and returns the new color.
	*/
	public int filterRGB(int x, int y, int rgb)
	{
		Color color;
		color = new Color(rgb);
		int red= color.getRed();
		int blue= color.getBlue();
		int green= color.getGreen();
		float[] hsb=new float[3];
		// Green and blue are passed swapped, which changes the hue, but saturation is then forced
		// to 0, so only brightness affects the gray result.
		Color.RGBtoHSB(red,blue,green,hsb);
		// Zero saturation gives a gray that keeps the pixel's brightness; the alpha of the input
		// pixel is carried over.
		return (rgb & 0xff000000) | (Color.HSBtoRGB(hsb[0], 0, hsb[2]) & 0x00ffffff);
	}
}
