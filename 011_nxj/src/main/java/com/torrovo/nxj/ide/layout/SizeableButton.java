/*
 * Designer-side button whose preferred size comes from the "fieldwidth"/"fieldheight" layout
 * attributes where they are set. Its ButtonUI switches between a Windows and a Metal variant
 * depending on the background color. Both variants skip focus painting and use a listener that
 * ignores presses and releases, so clicking never shows a pressed look.
 */
package com.torrovo.nxj.ide.layout;

import com.sun.java.swing.plaf.windows.WindowsButtonUI;
import com.torrovo.nxj.ide.IDE;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.metal.MetalButtonUI;

class SizeableButton extends JButton {
	
	private boolean initializd, hasExplicitBackground;
	
	/**
	 * Read once, when the class loads, from the os.name system property.
	 */
	private static final boolean isWindows = System.getProperty("os.name").startsWith("Windows");
	
	// Background given to buttons under an XP theme.  setBackground() treats this color (or null)
	// as "no explicit color" and uses the XP ButtonUI; any other color switches to the Metal ButtonUI.
	private static final Color defaultXPBackground = new Color(240, 240, 234);
	
	public SizeableButton() {
		// The first UI depends on the host, so a non-Windows host starts with the Metal variant.
		setUI(isWindows ? (ButtonUI)new MyWindowsButtonUI() : new MyMetalButtonUI());
		setRolloverEnabled(false);
		if (IDE.getXPThemeName() != null) super.setBackground(defaultXPBackground);
		// Set last so that setBackground calls made while the object is still being built never
		// swap the UI.
		this.initializd = true;
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// A null attribute set leaves Swing's own size unchanged.
		NXJAttributeSet attr = LayoutPanel.thePanel.getAttributes(this);
		if (attr != null) {
			try {
				String wString = (String)attr.getAttribute("fieldwidth");
				String hString = (String)attr.getAttribute("fieldheight");
				if (attr.isDefinedOrInherited("fieldwidth")) {
					// A non-numeric value throws, and the catch-all ignores it. Because width is
					// parsed first, fieldwidth "abc" with fieldheight "30" keeps both of Swing's
					// values.
					d.width = Integer.parseInt(wString);
				}
				if (attr.isDefinedOrInherited("fieldheight")) {
					d.height = Integer.parseInt(hString);
				}
			}
			catch (Throwable e) {}
		}
		return d;
	}
	
	public void setBackground(Color col) {
		super.setBackground(col);
		if (this.initializd) {
			ButtonUI ui = getUI();	// MyWindowsButtonUI or MyMetalButtonUI
			// Null or (240,240,234) selects the Windows UI and any other color selects Metal,
			// whatever the host is. A UI is only replaced when the kind actually changes.
			if ((col == null || col.equals(defaultXPBackground))
				&& !(ui instanceof MyWindowsButtonUI)) {
				setUI(new MyWindowsButtonUI());
			} else if ((col != null && !(col.equals(defaultXPBackground)))
				&& ui instanceof MyWindowsButtonUI) {
				setUI(new MyMetalButtonUI());
			}
		}
	}	

	static class MyMetalButtonUI extends MetalButtonUI {
		protected BasicButtonListener createButtonListener(AbstractButton b) {
			return new MyButtonListener(b);
		}
		public void paint(Graphics g, JComponent c) {
			super.paint(g, c);
			Dimension d = c.getSize();
			g.setColor(Color.gray);
			// The width-1 and height-1 keep the raised gray border inside the component's bounds.
			g.draw3DRect(0, 0, d.width - 1, d.height - 1, true);
		}
		protected void paintFocus(		
			Graphics g,
			AbstractButton b,
			Rectangle viewRect,
			Rectangle textRect,
			Rectangle iconRect) {
			;
		}
	}

	static class MyWindowsButtonUI extends WindowsButtonUI {
		protected BasicButtonListener createButtonListener(AbstractButton b) {
			return new MyButtonListener(b);
		}
		protected void paintFocus(		
			Graphics g,
			AbstractButton b,
			Rectangle viewRect,
			Rectangle textRect,
			Rectangle iconRect) {
			;
		}
	}

	static class MyButtonListener extends BasicButtonListener {
		MyButtonListener(AbstractButton b) {
			super(b);
		}
		/**
		 * Empty press and release handlers keep the button from arming or firing when it is
		 * clicked in the designer.
		 */
		public void mousePressed(MouseEvent e) { 
			;
		}
		public void mouseReleased(MouseEvent e) {
			;
		}
	}

}
