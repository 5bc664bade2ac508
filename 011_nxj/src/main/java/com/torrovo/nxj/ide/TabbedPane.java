package com.torrovo.nxj.ide;

import java.awt.Color;

import javax.swing.JTabbedPane;

/** The IDE's Tabbed Pane **/
public class TabbedPane extends JTabbedPane
{
	public static final Color SELECTED_BACKGROUND = new Color(212,208,200);
	public static final Color SELECTED_FOREGROUND = Color.black;
	public static final Color UNSELECTED_BACKGROUND = new Color(125,125,125);
	public static final Color UNSELECTED_FOREGROUND = Color.white;
	
	/** Constructs a TabbedPane object **/
	public TabbedPane(){}
	
	/** Constructs a TabbedPane object with a tab placement **/
	public TabbedPane(int tabPlacement){ super(tabPlacement); }
	
	/** Constructs a TabbedPane object with a tab placement and a tab layout policy **/
	public TabbedPane(int tabPlacement, int tabLayoutPolicy){super(tabPlacement, tabLayoutPolicy); }
	
	/** An override that gets the background color of a tab depending on whether it is selected **/
	public Color getBackgroundAt(int index)
	{
		// When an XP theme is active the theme's own tab colors are kept and the fixed colors
		// below are not used.
		if (IDE.getXPThemeName() != null)
			return super.getBackgroundAt(index);
      // The selected tab is light with black text, and the other tabs are darker gray with white
      // text.
      return (index == getSelectedIndex())?SELECTED_BACKGROUND:UNSELECTED_BACKGROUND; 
	}
	
	/** An override that gets the foreground color of a tab depending on whether it is selected **/
	public Color getForegroundAt(int index)
	{ 
		if (IDE.getXPThemeName() != null)
			return super.getForegroundAt(index);
      return (index == getSelectedIndex())?SELECTED_FOREGROUND:UNSELECTED_FOREGROUND;
	}
}
