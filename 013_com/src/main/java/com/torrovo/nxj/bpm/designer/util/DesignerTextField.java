/*
 * A JTextField with the same right- or middle-click edit popup as the text area, offering Cut,
 * Copy and Paste but no Select All. Each qualifying click rebuilds the menu with this field as the
 * listener of every item. actionPerformed then applies the chosen command to the whole text and
 * the system clipboard. Copy is always offered, while Cut and Paste depend on flags that the
 * setters can change before the next click.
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
import javax.swing.JTextField;

public class DesignerTextField extends JTextField implements ActionListener, MouseListener {
    
    private JPopupMenu popup;
	private DesignerFrameListener designerFrameListener;
	private Toolkit toolkit;
	
	private boolean allowCut = true;
    private boolean allowPaste = true;
    
    public DesignerTextField() {
    	toolkit = getToolkit();
		designerFrameListener = DesignerGlobals.getDesignerFrameListener();
		// Because the field is its own action listener, pressing Enter also reaches
		// actionPerformed. JTextField then uses the field's text as the command, so ordinary text
		// matches none of the branches.
		addActionListener(this);
		addMouseListener(this);			
	}    
	
	public DesignerTextField(String text) {
		toolkit = getToolkit();
		designerFrameListener = DesignerGlobals.getDesignerFrameListener();
		this.setText(text);
		addActionListener(this);
		addMouseListener(this);					
	}
	
	//      ************* ActionListener Implimentation *************
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("text.cut") ) {	
			
			StringSelection ss = new StringSelection(getText());
			Clipboard clip = toolkit.getSystemClipboard();
			clip.setContents(ss,ss);
			// Clears the whole field after copying all of it, because cut ignores the selection.
			setText(null);			
		} else if (e.getActionCommand().equals("text.copy")) {
			StringSelection ss = new StringSelection(getText());
			Clipboard clip = toolkit.getSystemClipboard();
			clip.setContents(ss,ss);
		} else if (e.getActionCommand().equals("text.paste")) {
			Clipboard clip = toolkit.getSystemClipboard();
			Transferable contents = clip.getContents(this);
			if (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) { 
				try {
					String data = (String)contents.getTransferData(DataFlavor.stringFlavor);
					if (data != null) {
						// Splitting on newline and joining the pieces with nothing between them
						// flattens multi-line clipboard text onto one line: a\nb becomes ab, while
						// any \r characters stay in place.
						StringTokenizer st = new StringTokenizer(data, "\n");
						StringBuffer sb = new StringBuffer();
						while (st.hasMoreElements()) {
							sb.append(st.nextToken());
						}
						// The pasted text is added at the end of the current text, not at the
						// caret.
						setText(getText() + sb.toString());
					}
				} catch (IOException ex) {			

				} catch (UnsupportedFlavorException ex) {
				}
			}
		}
	}

	//      ************* MouseListener Implimentation *************
	
	public void mouseClicked(MouseEvent e) {
		// Only clicks that carry the button-2 or button-3 mask open the popup.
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
		// Checked only for null, so Paste is enabled even when the clipboard holds no string, and
		// actionPerformed then ignores it.
		Transferable contents = clip.getContents(this);
		
		// Cut
		if (allowCut) {
			item = ResourceLoader.getMenuItemForLabel("menuItem_cut_txt", "Cut", "cut16", "cut");	
			item.setActionCommand("text.cut");
			item.setIcon(org.tigris.gef.util.ResourceLoader.lookupIconResource("cut16"));
			
			item.addActionListener(this);			
			// Empty or whitespace-only text disables Cut here and Copy below.
			if (getText() == null || getText().trim().equals("")) {
					item.setEnabled(false);
				} else {
					item.setEnabled(true);
				}
			popup.add(item);
		}

		// Copy
		item = ResourceLoader.getMenuItemForLabel("menuItem_copy_txt", "Copy", "copy16", "copy");
		// Copy has no allow flag and is added to every popup.
		item.setActionCommand("text.copy");
		item.setIcon(org.tigris.gef.util.ResourceLoader.lookupIconResource("copy16"));
	    
		item.addActionListener(this);						
		
		if (getText() == null || getText().trim().equals("")) {
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}
		popup.add(item);				
		
		// Paste
		if (allowPaste) {
			item = ResourceLoader.getMenuItemForLabel("menuItem_paste_txt", "Paste", "paste16", "paste");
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
	}
	
	/**
	 * Takes effect on the next right-click, because the menu is built anew each time.
	 */
	public void setAllowCut(boolean allowCut) {
		this.allowCut = allowCut;
	}
	
	public void setAllowPaste(boolean allowPaste) {
		this.allowPaste = allowPaste;
	}
}
