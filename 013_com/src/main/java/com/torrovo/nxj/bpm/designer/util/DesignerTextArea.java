/*
 * A JTextArea that gives itself a right- or middle-click popup menu of Cut, Copy, Paste and Select
 * All, and handles those items in its own actionPerformed. mouseClicked builds a fresh popup on
 * each qualifying click through createPopup and getGeneralEditPopupItems. The menu includes only
 * the items whose allow flags are set, and this area is registered as the listener of each item.
 * actionPerformed then works on the whole text and on the system clipboard, reached through the
 * toolkit that each constructor captures before any popup can appear.
 */
package com.torrovo.nxj.bpm.designer.util;

import com.torrovo.nxj.bpm.designer.ResourceLoader;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

public class DesignerTextArea extends JTextArea implements ActionListener, MouseListener {

	private JPopupMenu popup;
	private DesignerFrameListener designerFrameListener;
	/**
	 * Captured once in every constructor and used for each clipboard read and write in the popup
	 * and the action handler.
	 */
	private Toolkit toolkit;

	/**
	 * These flags are read each time the popup is built, so a change through the setters takes
	 * effect on the next click.
	 */
	private boolean allowCut = true;
	private boolean allowCopy = true;
	private boolean allowPaste = true;
	private boolean allowEdit = true;
	private boolean allowSelectAll = true;

	public DesignerTextArea() {
		toolkit = getToolkit();
		designerFrameListener = DesignerGlobals.getDesignerFrameListener();
		addMouseListener(this);
		setCaretPosition(0);
	}

	public DesignerTextArea(String text) {
		toolkit = getToolkit();
		designerFrameListener = DesignerGlobals.getDesignerFrameListener();
		this.setText(text);
		addMouseListener(this);	
		// Moves the caret to the start after the text is set, so a long initial text shows from
		// its top.
		setCaretPosition(0);
	}	

	/**
	 * Stores three of the flags, while allowSelectAll keeps its default of true.
	 */
	public DesignerTextArea(boolean allowCut, boolean allowCopy, boolean allowPaste, boolean allowEdit) {
		toolkit = getToolkit();
		designerFrameListener = DesignerGlobals.getDesignerFrameListener();
		addMouseListener(this);
		
		this.allowCut = allowCut;
		this.allowCopy = allowCopy;
		this.allowPaste = allowPaste;		
		setCaretPosition(0);
	}

	//      ************* ActionListener Implimentation *************
	public void actionPerformed(ActionEvent e) {
		// Cut works on the whole text, not the selection: all of it goes to the clipboard, with
		// the StringSelection as its own owner, and then the area is cleared.
		if (e.getActionCommand().equals("text.cut") ) {	
			
			StringSelection ss = new StringSelection(getText());
			Clipboard clip = toolkit.getSystemClipboard();
			clip.setContents(ss,ss);
			setText(null);			
		} else if (e.getActionCommand().equals("text.copy")) {
			StringSelection ss = new StringSelection(getText());
			Clipboard clip = toolkit.getSystemClipboard();
			clip.setContents(ss,ss);
		} else if (e.getActionCommand().equals("text.paste")) {
			Clipboard clip = toolkit.getSystemClipboard();
			Transferable contents = clip.getContents(this);
			// Only string data is read. A null clipboard or another flavour leaves the text
			// unchanged, as do the caught I/O and flavour exceptions.
			if (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) { 
				try {
					String data = (String)contents.getTransferData(DataFlavor.stringFlavor);
					if (data != null) {
						// StringTokenizer treats each character of the separator as a delimiter
						// and skips empty tokens, so blank lines vanish and every kept line gains
						// a separator. With a \n separator, a\n\nb becomes a\nb\n.
						StringTokenizer st = new StringTokenizer(data, System.getProperty("line.separator"));
						StringBuffer sb = new StringBuffer();
						while (st.hasMoreElements()) {
							sb.append(st.nextToken() + System.getProperty("line.separator"));
						}
						// The pasted text is added after the existing text, not at the caret.
						setText(getText() + sb.toString());
					}
				} catch (IOException ex) {			

				} catch (UnsupportedFlavorException ex) {
				}
			}
		} else if (e.getActionCommand().equals("select-all")) {
			selectAll();
		}
	}

	//      ************* MouseListener Implimentation *************

	public void mouseClicked(MouseEvent e) {
		// A left click returns here. The popup opens at the click point only when the button-2 or
		// button-3 mask is set.
		if (((e.getModifiers() & e.BUTTON3_MASK) == 0) && ((e.getModifiers() & e.BUTTON2_MASK) == 0)) {
			return;
		} else {
			createPopup(e.getX(),e.getY());
		}
	}

	public void mousePressed(java.awt.event.MouseEvent mouseEvent) {}
	public void mouseReleased(java.awt.event.MouseEvent mouseEvent) {}
	public void mouseEntered(java.awt.event.MouseEvent mouseEvent) {}
	public void mouseExited(java.awt.event.MouseEvent mouseEvent) {}

	//      ************* Helper Methods *************

	private void createPopup(int x, int y) {
		// A new menu is built on every click, so the enabled states match the text and the
		// clipboard at that moment.
		popup = new JPopupMenu();
		getGeneralEditPopupItems(popup,x,y);
		popup.pack();
		popup.show(this,x,y);
	}

	private void getGeneralEditPopupItems(JPopupMenu popup,int x, int y) {
		boolean enabled = true;
		JMenuItem item = null;
		Icon icon = null;
		Clipboard clip = toolkit.getSystemClipboard();	
		// Fetched once and used for both the Paste and the Select All enabled states.
		Transferable contents = clip.getContents(this);

		// Cut
		if (allowCut) {
			item = ResourceLoader.getMenuItemForLabel("menuItem.cut", "Cut", "cut16", "cut");	
			item.setActionCommand("text.cut");
			item.setIcon(org.tigris.gef.util.ResourceLoader.lookupIconResource("cut16"));
			
			item.addActionListener(this);			
				// Empty or whitespace-only text disables Cut, and Copy below uses the same trim
				// check.
				if (getText() == null || getText().trim().equals("")) {
					item.setEnabled(false);
				} else {
					item.setEnabled(true);
				}
			popup.add(item);
		}

		// Copy	
		if (allowCopy) {
			item = ResourceLoader.getMenuItemForLabel("menuItem.copy", "Copy", "copy16", "copy");
			
			item.setActionCommand("text.copy");			
			item.setIcon(org.tigris.gef.util.ResourceLoader.lookupIconResource("copy16"));
			item.addActionListener(this);
			if (getText() == null || getText().trim().equals("")) {
					item.setEnabled(false);
				} else {
					item.setEnabled(true);
				}
			popup.add(item);
		}

		// Paste
		if (allowPaste) {
			item = ResourceLoader.getMenuItemForLabel("menuItem.paste", "Paste", "paste16", "paste");
			
			item.setActionCommand("text.paste");
			item.setIcon(org.tigris.gef.util.ResourceLoader.lookupIconResource("paste16"));
			item.addActionListener(this);
			if (contents == null) {
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}
			popup.add(item);
		}

		// The separator is added even when the items on either side of it are switched off.
		popup.addSeparator();

		// Select All
		if (allowSelectAll) {
			item = ResourceLoader.getMenuItemForLabel("menuItem.selectall", "Select All", "", "select-all");
			item.setActionCommand("select-all");
			item.addActionListener(this);
			// Select All follows the clipboard, not the text, so it is enabled whenever
			// getContents returned a Transferable.
			if (contents == null) {
					item.setEnabled(false);
				} else {
					item.setEnabled(true);
				}
			popup.add(item);				
		}
	}
	
	/**
	 * Only Cut and Paste have setters, and allowSelectAll has no setter, so it stays true.
	 */
	public void setAllowCut(boolean allowCut) {
		this.allowCut = allowCut;
	}
	
	public void setAllowPaste(boolean allowPaste) {
		this.allowPaste = allowPaste;
	}
}
