/*
 * Paints a placeholder by letting the superclass paint first, then drawing a light gray X between
 * the inner corners and centering the title over it in the foreground color.
 */
package com.torrovo.nxj.ide.layout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

class JavaScriptComponent extends BorderedBasePanel {
	
	private static final String TITLE = "JavaScript";
	
	public void paint(Graphics g) {
		super.paint( g );
		Dimension size = getSize();
		Insets insets = getInsets();
		
		//  Preserve original color and font.
		//
		Color original = g.getColor();
		Color fore = this.getForeground();
		Font originalFont = g.getFont();
        
		//  Font used for the title.
		//
		Font f = new Font( "sans serif", Font.PLAIN, 24 );
		FontMetrics fm = getFontMetrics(f);
		
		int descent = fm.getHeight();
		int stringWidth = fm.stringWidth( TITLE );
		
		//  Center text
		//
		int x = (size.width - stringWidth)/2;
		// Treats the font's full line height as the text box and puts the baseline at its bottom,
		// e.g. height 200 and line height 28 give y = 86 + 28 = 114.
		int y = (size.height - descent)/2 + descent;
		
		g.setColor(Color.lightGray);
		
		//  First draw the big X.
		//
		g.drawLine( insets.left, insets.top, 
		            size.width - insets.right, size.height - insets.bottom );
		g.drawLine( insets.left, size.height - insets.bottom, 
		            size.width - insets.right, insets.top );
		
		g.setFont(f);
		g.setColor(fore);
		g.drawString( TITLE, x, y );
		// Restores the font and color saved above, so the Graphics returns in the state it arrived
		// in.
		g.setFont(originalFont);
		g.setColor(original);
	}
}
