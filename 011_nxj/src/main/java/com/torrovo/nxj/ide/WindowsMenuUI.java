package com.torrovo.nxj.ide;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicMenuUI;

public class WindowsMenuUI extends BasicMenuUI
{
	private static final int GAP = 10;

	public void installUI( JComponent c)
	{
		super.installUI( c);

		// use smaller font for menu

		Font f = c.getFont();
		// Shrinks the font by one point; uninstallUI adds it back.
		c.setFont( new Font(f.getName(), f.getStyle(), f.getSize()-1));
	}

	public Dimension getPreferredSize( JComponent c)
	{
	  Font f    = c.getFont();
	  FontMetrics fm = c.getToolkit().getFontMetrics(f);

	  Insets insets = c.getInsets();

	  JMenu menu = (JMenu) c;

	  // width of the menu text with the gap value appended as text

	  int w = fm.stringWidth( menu.getText());
	  // Appending GAP turns the number into text, so the extra width is that of the characters
	  // "10", not 10 pixels. This replaces the width computed on the line above.
	  w = SwingUtilities.computeStringWidth( fm, menu.getText() + GAP);

	  if ( insets != null)
		w += insets.left + insets.right;

	  // for consistency, make even width an odd number

	  if ( (w % 2) == 0)
		w = w + 1;

	  return new Dimension( w, super.getPreferredSize(c).height);
	}

	public void uninstallUI( JComponent c)
	{
		super.uninstallUI( c);

		// restore font size for menu

		Font f = c.getFont();
		// Undoes the one point reduction from installUI.
		c.setFont( new Font(f.getName(), f.getStyle(), f.getSize()+1));
	}
}
