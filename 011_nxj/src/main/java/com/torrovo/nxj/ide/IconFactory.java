package com.torrovo.nxj.ide;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * This class creates icons. Icons loaded from resources are cached by path.
 */
public class IconFactory {

    //
    // Use the following component to resize and/or display images
    //
    static Component component = new Canvas();

    //
    // Cache of loaded icons
    //
    static Hashtable cache = new Hashtable();

    private static Component comp;


    /////////////////////////////////////////////////////////////////////////
    //
    // Constants
    //
    /////////////////////////////////////////////////////////////////////////

    // Size of icon glyphs
    private static final int GLYPH_SIZE = 9;

    // For Tree check boxes
    private static final String CHECK_ICON          = "images/check.gif";
     
    // For Code Generation 
    private static final String HOME_ICON = "images/homeinterface.gif";    
    private static final String REMOTE_ICON = "images/remoteinterface.gif";    
    
    private static final String ERROR_ICON = "images/reddot.gif";
    private static final String INFO_ICON = "images/bluedot.gif";

    
    /*
     * Returns an icon with a red circle, or null if images cannot be created
     */
    public static ImageIcon createCheckIcon() {
	Image img = component.createImage(10, 10);
	if (img == null) {
	    return null;
	}
	Graphics gc = img.getGraphics();
	gc.setColor(Color.white);
	gc.fillRect(0, 0, 10, 10);
	gc.setColor(Color.red);
	gc.drawOval(2, 2, 8, 8);
	gc.dispose();

	return new ImageIcon(img);
    }
 
    /*
     * Returns an info icon
     */
    public static ImageIcon createInfoIcon(boolean flag) {
	// The flag is ignored; every call returns the same cached icon.
	return IconFactory.loadIcon(INFO_ICON);
    }   
 
    /*
     * Returns an error icon
     */
    public static ImageIcon createErrorIcon(boolean flag) {
	return IconFactory.loadIcon(ERROR_ICON);
    }
    /**
     * Element 0 is the check icon and element 1 is always null.
     */
    public static ImageIcon[] createValidIcons() {
	ImageIcon icons[] = new ImageIcon[2];
	icons[0] = IconFactory.loadIcon(CHECK_ICON);
	icons[1] = null;
	return icons;
    }


    /*
     * Returns an icon with a filled blue circle
     */
    public static ImageIcon createStartedIcon() {
	Image img = component.createImage(10, 10);
	if (img == null) {
	    return null;
	}
	Graphics gc = img.getGraphics();
	gc.setColor(Color.white);
	gc.fillRect(0, 0, 10, 10);
	gc.setColor(Color.blue);
	gc.fillOval(2, 2, 8, 8);
	gc.dispose();
	return new ImageIcon(img);
    }

    /*
     * Returns an icon with an outlined blue circle
     */
    public static ImageIcon createStoppedIcon() {
	Image img = component.createImage(10, 10);
	if (img == null) {
	    return null;
	}
	Graphics gc = img.getGraphics();
	gc.setColor(Color.white);
	gc.fillRect(0, 0, 10, 10);
	gc.setColor(Color.blue);
	gc.drawOval(2, 2, 8, 8);
	gc.dispose();
	return new ImageIcon(img);
    }


    /**
     * Creates a new icon showing the text on the given background color.
     */
    public static ImageIcon createIcon(Color color, Font font, String text){
	// The metrics are taken before the null check; they do not depend on the image.
	Image img = component.createImage(20, 20);
	FontMetrics metrics = component.getFontMetrics(font);
	
	if (img == null) {
	    return null;
	}

	Graphics gc = img.getGraphics();
	
	// Background
	gc.setColor(color);
	gc.fillRect(0, 0, 20, 20);
	
	// Text
	gc.setColor(Color.black);
	gc.setFont(font);

	// Centers the text on x = 8, not on the 20-pixel midpoint; for example, 6-pixel-wide text
	// starts at x = 5. The baseline is at the ascent, so the text hangs from the top edge.
	gc.drawString(text, 8-(metrics.stringWidth(text)/2), metrics.getAscent());
  	gc.dispose();

  	return new ImageIcon(img);
    }
    

    /**
     * Creates a new icon filled with the given color.
     */
    public static ImageIcon createIcon(Color color){
	Image img = component.createImage(10, 10);

	if (img == null) {
	    return null;
	}
	Graphics gc = img.getGraphics();
	
	// Background
	gc.setColor(color);
	gc.fillRect(0, 0, 10, 10);
	gc.dispose();

	return new ImageIcon(img);
    }

    /*
     * Returns an icon loaded from the resource path.
     */
    public static ImageIcon loadIcon(String path) { 
	ImageIcon icon;
	Image img = null;
	
	// First check if an icon with this name is in the cache
	icon  = (ImageIcon) cache.get(path);

	if (icon != null) {
	    return icon;
	}

	// When the resource is not found, img stays null and goes on to prepareImage and waitForImage,
	// and the method returns null.
	URL url = IconFactory.class.getResource(path);

	if (url != null) {
	    try {
		ImageProducer ip = (ImageProducer) url.getContent();
		img = Toolkit.getDefaultToolkit().createImage(ip);
		// Any exception while loading returns null without caching, so a later call retries the
		// load.
		UDebug.NXJAssert(img != null);
	    }
	    catch (Exception ex) {
		ex.printStackTrace();
		return null;
	    }
	}

	component.prepareImage(img, null);
	// Blocks until every pixel has arrived, so the icon has its final size when it is made.
	waitForImage(img, ImageObserver.ALLBITS);

	// Create a new icon, cache it, and the return it
 	if (img != null) {
 	    icon = new ImageIcon(img);
 	    cache.put(path, icon);
  	    return icon;
 	}
	return null;
    }

    /*
     * Create a hidden icon version of the specified image, regardless of its size.
     */
    public static ImageIcon getHiddenIcon(ImageIcon icon) {
	Image img    = icon.getImage();
	// Width and height are -1 until known, so the method waits for them before sizing the copy.
	waitForImage(img, ImageObserver.HEIGHT | ImageObserver.WIDTH);

	int width    = img.getWidth(component);
	int height   = img.getHeight(component);
	Image newImg = component.createImage(width, height);

	if (newImg == null) {
	    // Falls back to the original icon when off-screen images are not available.
	    return icon; // Image creation not supported
	}

	Graphics gc = newImg.getGraphics();
 	// Transparent pixels are painted white in the copy.
 	gc.drawImage(img, 0, 0, Color.white , component);
	Graphics2D g2 = (Graphics2D) gc;

	// Draw a red diagonal line on the image
	g2.getStroke();
	g2.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT,
				     BasicStroke.JOIN_MITER, 1.0f, null, 0.0f)); 
	gc.setColor(Color.red);
	// Line from (4,4) to (width-5, height-5); for a 16x16 icon that is (4,4) to (11,11).
	gc.drawLine(4, 4, width-5, height-5);
	gc.dispose();
	return new ImageIcon(newImg);
    }

    /*
     * Create a disabled icon version of the specified image, regardless of
     * its dimensions.
     */
    public static ImageIcon getStippledIcon(ImageIcon icon){
	Image img    = icon.getImage();
	StippledImageFilter filter = new StippledImageFilter();
	// Filtering is lazy: no waiting is needed, and the pixels are produced when the icon is
	// painted.
	Image newImg   = component.createImage(new FilteredImageSource(img.getSource(), filter));	
	return new ImageIcon(newImg);
    }

    /*
     * Create a slightly stippled icon version of the specified image,
     * regardless of its dimensions.
     */
    public static ImageIcon getSligthlyStippledIcon(ImageIcon icon){
	Image img = icon.getImage();
	SlightlyStippledImageFilter filter = new SlightlyStippledImageFilter();
	Image newImg   = component.createImage(new FilteredImageSource(img.getSource(), filter));	
	return new ImageIcon(newImg);
    }

    /*
     * Create a rollover icon version of the specified image, regardless of
     * its dimensions.
     */
    public static ImageIcon getRolloverIcon(ImageIcon icon){
	Image img = icon.getImage();
	waitForImage(img, ImageObserver.HEIGHT | ImageObserver.WIDTH);

	int width  = img.getWidth(component);
	int height = img.getHeight(component);
	
	Image newImg = component.createImage(width, height);

	if (newImg == null) {
	    // Returns null, not the original icon, so callers must allow for a missing rollover icon.
	    return null; // Rollover image not supported
	}

	Graphics gc = newImg.getGraphics();
 	gc.drawImage(img, 0, 0, component);
	gc.setColor(Color.white);
	// White top and left edges and black bottom and right edges give a raised one-pixel bevel
	// inside the original bounds.
	gc.drawLine(0,       0, 0,       height-1);
	gc.drawLine(1,       0, width-1, 0);
	gc.setColor(Color.black);
	gc.drawLine(1,       height-1, width-1, height-1); 
	gc.drawLine(width-1, 1,        width-1, height-2); 	
	gc.dispose();
	 
	return new ImageIcon(newImg);
    }

    /*
     * Create an icon as it looks when selected
     */
    public static ImageIcon getSelectedIcon(ImageIcon icon){
	Image img    = icon.getImage();

	waitForImage(img, ImageObserver.HEIGHT | ImageObserver.WIDTH);

	int width    = img.getWidth(component);
	int height   = img.getHeight(component);
	// The copy is 2 pixels larger, with the image drawn at (1,1); width1 and height1 are the far
	// edges. For a 16-pixel icon the canvas is 18 pixels and width1 is 17.
	int width1   = width + 1;
	int height1  = height + 1;


	Image newImg =   component.createImage(width+2, height+2);

	if (newImg == null) {
	    return null; 
	}
	Graphics gc = newImg.getGraphics();
 	gc.drawImage(img, 1, 1, component);
	gc.setColor(Color.black);


	// Dark left and top edges
	gc.drawLine( 0, 0, 0, height1);
	gc.drawLine( 1, 0, 1, height1);
	gc.drawLine( 1, 0, width1, 0);
	gc.drawLine( 1, 1, width1, 1);

	gc.setColor(Color.white);
	gc.drawLine( 1, height1 - 2, width1, height1 - 2);
	gc.drawLine( 2, height1 - 3, width1, height1 - 3);
	gc.drawLine( width1, 0, width1, height1);
	gc.drawLine( width1 - 1, 0, width1 - 1, height1);
	gc.dispose();

	return new ImageIcon(newImg);
    }


    ////////////////////////////////////////
    //        Private block              //
    ///////////////////////////////////////

    private static void waitForImage(Image img, int flags) {
	int flags1;
	// checkImage is called with a null observer, so it only reports state; the loading itself was
	// started by prepareImage or by an earlier load.
	while (((flags1 = component.checkImage(img, null)) & flags) != flags) {
	    if ((flags1 & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0) {
		System.out.println("waitForImage() ERROR: " + img +
				   " flags: " + Integer.toHexString(flags1));
		UDebug.printStackTrace();
		return;
	    }
	    try {
		Thread.sleep(10);
	    }
	    catch (InterruptedException ex){
	    }
	}
    }
}
