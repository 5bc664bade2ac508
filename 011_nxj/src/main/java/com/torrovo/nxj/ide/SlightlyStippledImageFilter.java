package com.torrovo.nxj.ide;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

class SlightlyStippledImageFilter extends RGBImageFilter{
    @Override
    public int filterRGB(int x, int y, int rgb) {
        // Color(int) ignores the alpha bits, so the original alpha is copied back into the returned pixel.
        Color c = new Color(rgb);
        int red = c.getRed();
	int blue = c.getBlue();
	int green = c.getGreen();
	float[] hsb = new float[3];
	Color.RGBtoHSB(red, green, blue, hsb);

	// The lower saturation the more gray it becomes when it is
	// converted back into RGB.  Dividing by 10 has the effect of not
	// making it too gray.
	hsb[1] = hsb[1] / 10.0f;

	return (rgb & 0xff000000) | (Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]) & 0x00ffffff);
    }

    public SlightlyStippledImageFilter() {
	// The filter depends only on the colour, not on x or y, so it may be applied to the palette of
	// an indexed image.
	canFilterIndexColorModel = true;
    }
    
}
