/*
 * Modal dialog that walks the user through each modified internal frame and each modified process
 * definition, asking whether to save it. display gathers the modified items, hands them to the
 * inner panel, sizes and centres one shared dialog over the main frame, then blocks until an
 * action or a window close sets result and hides it. The inner panel keeps the item list and a
 * current index: Yes and No move through it one item at a time, while Yes to All, No to All and
 * Cancel end at once. display returns true when nothing needed saving or the walk finished, and
 * false on Cancel or close.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.layout.BPMProcess;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
*
* The Save All Dialog
* 
* 
 */
public class SaveAllDialog extends JDialog implements WindowListener {
private static final int WIDTH 		= 490;
private static final int HEIGHT 		= 125;
private static final int LH_GAP 		= 20;
private static final int GAP 		= 10;
private static String TITLE 			= IDEMsg.getMessage("SaveChangesTitle");
/**
 * One instance, created on the first display call and reused after that; every call rebuilds its
 * item list through reinit.
 */
private static SaveAllDialog dialog;

private InnerPanel innerPanel;
/**
 * Set by the button actions and windowClosing just before the dialog hides, then read by display
 * once the modal setVisible returns.
 */
private boolean result;

/**
* Constructor for SaveAllDialog.
*/
SaveAllDialog(){
	// The dialog is modal and owned by the main frame, so setVisible(true) in display blocks until
	// an action hides it.
	super(IDE.theFrame,TITLE,true);
	Insets insets = getInsets();
	BoxLayout boxLayout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);

	// set size; resizing stays enabled on Linux only
	setSize(WIDTH + insets.left + insets.right,HEIGHT + insets.top + insets.bottom);
	if (!System.getProperty("os.name").equals("Linux"))
		setResizable(false);

	// add the inner panel
	innerPanel = new InnerPanel();
	getContentPane().add(innerPanel);
	// BoxLayout stacks the content pane's children vertically, and the inner panel is its only
	// child.
	getContentPane().setLayout(boxLayout);

	// register handlers
	addWindowListener(this);
}

/**
* Display the results in a modal dialog
*/
public static boolean display(boolean underSelectionOnly) {
	Rectangle theFrameBounds = IDE.theFrame.getBounds();

	// construct the dialog if needed
	if (dialog == null)
		dialog = new SaveAllDialog();

	// pick out any modified internal frames or process definitions
	InternalFrame[] iframes = IDE.theFrame.getAllFrames();
	// Modified process definitions are always offered, even when underSelectionOnly limits which
	// frames are offered.
	String[] processDefinitions = BPMProcess.getModifiedProcessDefinitions();
	ArrayList<Object> modifiedEntities = new ArrayList<Object>();

	// get any modified internal frames
	for (int i = 0; i < iframes.length; i++) {
		InternalFrame frame = iframes[i];
		BrowserNode node = frame.getBrowserNode();

		// if looking only at the selection, check for this
		if (underSelectionOnly && !Browser.theBrowser.isUnderSelection(node))
			continue;

		// Only frames reporting unsaved changes are offered; frames outside the browser selection
		// were already skipped above.
		if (frame.isModified())
			modifiedEntities.add(frame);
	}

	// get any modified process definitions
	for (int i = 0; i < processDefinitions.length; i++) {
		modifiedEntities.add(processDefinitions[i]);
	}

	// if none of these modified, there nothing to do here
	if (modifiedEntities.size() == 0) {
		// Having nothing to save counts as success, so the dialog is never shown.
		return true;
	}

	// reinintialize the panel and display the dialog
	dialog.innerPanel.reinit(modifiedEntities.toArray());
	// The preferred size depends on the widest item name, so it must be read after reinit has
	// installed the new list.
	Dimension size = dialog.getPreferredSize();
	// Centres over the main frame, e.g. frame x=100, width 1000, dialog width 500 gives
	// 100+250=350; Math.max stops the dialog from starting left of or above zero.
	int x = Math.max(0,theFrameBounds.x + (theFrameBounds.width - size.width)/2);
	int y = Math.max(0,theFrameBounds.y + (theFrameBounds.height - size.height)/2);
	dialog.setBounds(x,y,size.width,size.height);	
	dialog.validate();
	dialog.setVisible(true);
	// Reached only after an action or window close has hidden the modal dialog and set result.
	return dialog.result;
}

public Dimension getPreferredSize() {

	// determine how big to draw this
	Insets		insets	= getInsets();
	
	Dimension 	size 	= innerPanel.getPreferredSize();

	// take into account the insets
	if (insets.top == 0) {
		// When the window reports no top inset, a 24-pixel title bar and a 4-pixel bottom edge are
		// assumed so the content still fits.
		insets.top = 24;
		insets.bottom = 4;
	}

	return new Dimension(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
}

public void windowActivated(java.awt.event.WindowEvent e) {
	// Every time this dialog gains activation, ReloadAllDialog.display is called.
	ReloadAllDialog.display();
}

public void windowClosed(java.awt.event.WindowEvent e) {
}

public void windowClosing(java.awt.event.WindowEvent e) {
	// Closing the window is treated like Cancel.
	result = false;
}

public void windowDeactivated(java.awt.event.WindowEvent e) {
}

public void windowDeiconified(java.awt.event.WindowEvent e) {
}

public void windowIconified(java.awt.event.WindowEvent e) {
}

public void windowOpened(java.awt.event.WindowEvent e) {
}

/**
* The inner panel
*/
class InnerPanel extends JPanel {
private JLabel prompt = new JLabel();
private JLabel name = new JLabel();
private JButton yesButton = new JButton();
private JButton yesToAllButton = new JButton();
private JButton noButton = new JButton();
private JButton noToAllButton = new JButton();
private JButton cancelButton = new JButton();
/**
 * Items are Strings (process definition names) or InternalFrames; index selects the one shown in
 * name.
 */
private Object[] framesAndProcesses;
private int index;
/**
 * Array order fixes the left-to-right order of the buttons in doLayout, whatever order they were
 * added in.
 */
private JButton[] buttons = {
	yesButton,
	yesToAllButton,
	noButton,
	noToAllButton,
	cancelButton
	};

/**
* InnerPanel constructor.
*/
public InnerPanel() {
	super();

	// get the mnemonics
	MnemonicMessage yesMM = IDEMsg.getMnemonicMessage("YesMM");
	MnemonicMessage yesToAllMM = IDEMsg.getMnemonicMessage("YesToAll");
	MnemonicMessage noMM = IDEMsg.getMnemonicMessage("No");
	MnemonicMessage noToAllMM = IDEMsg.getMnemonicMessage("NoToAll");
	MnemonicMessage cancelMM = IDEMsg.getMnemonicMessage("CancelMM");

	// register handlers
	YesAction yesAction = new YesAction();
	CancelAction cancelAction = new CancelAction();

	// No layout manager; doLayout sets every child's bounds by hand.
	setLayout(null);
	prompt.setText(IDEMsg.getMessage("SavePrompt"));
	prompt.setHorizontalAlignment(SwingConstants.CENTER);
	yesButton.setText(yesMM.getText());
	yesButton.setMnemonic(yesMM.getMnemonic());
	yesButton.addActionListener(yesAction);
	yesToAllButton.setText(yesToAllMM.getText());
	yesToAllButton.setMnemonic(yesToAllMM.getMnemonic());
	yesToAllButton.addActionListener(new YesToAllAction());
	noButton.setText(noMM.getText());
	noButton.setMnemonic(noMM.getMnemonic());
	noButton.addActionListener(new NoAction());
	noToAllButton.setText(noToAllMM.getText());
	noToAllButton.setMnemonic(noToAllMM.getMnemonic());
	noToAllButton.addActionListener(new NoToAllAction());
	cancelButton.setText(cancelMM.getText());
	cancelButton.setMnemonic(cancelMM.getMnemonic());
	cancelButton.addActionListener(cancelAction);

	// add the components
	add(name);
	add(prompt);
	add(yesButton);
	add(yesToAllButton);
	add(noToAllButton);
	add(noButton);
	add(cancelButton);

	// wire up the keyboard
	registerKeyboardAction(yesAction,"",KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	// Enter runs the Yes action (save the current item) and Escape runs Cancel while focus is
	// anywhere inside this panel.
	registerKeyboardAction(cancelAction,"",KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
}

public void doLayout() {
	Dimension size = getSize();

	// get the text field sizes
	Dimension nameSize = name.getPreferredSize();
	Dimension promptSize = prompt.getPreferredSize();

	// determine the button height
	int buttonHeight = 0;

	// Only the last button's height is kept; all buttons are given that height.
	for (int i = 0; i < buttons.length; i++){
		Dimension buttonSize = buttons[i].getPreferredSize();
		buttonHeight = buttonSize.height;
	}
	
	// layout the name
	int y = LH_GAP;

	name.setBounds(LH_GAP, y, nameSize.width, nameSize.height);
	// The prompt goes GAP pixels below the name, which sits LH_GAP from the top-left corner.
	y += nameSize.height + GAP;

	// layout the label text
	prompt.setBounds(LH_GAP, y, promptSize.width, promptSize.height);

	// Layout the buttons at the bottom of the window
	int x = 0;
	
	for (int i = 0; i < buttons.length; i++){
		Dimension buttonSize = buttons[i].getPreferredSize();

		buttonHeight = buttonSize.height;
		x += buttonSize.width;
		if (i < buttons.length-1)
			x += GAP;
	}
					
	// Centres the button row: the button widths plus four GAPs between five buttons, subtracted
	// from the panel width and halved.
	x = (size.width - x)/2;
	for (int i = 0; i < buttons.length; i++){
		Dimension buttonSize = buttons[i].getPreferredSize();

		// Buttons sit with their bottom edge LH_GAP above the panel's bottom.
		buttons[i].setBounds(x, size.height-LH_GAP-buttonHeight, buttonSize.width, buttonHeight);
		x += buttonSize.width + GAP;
	}
}

public Dimension getPreferredSize() {

	// determine how big to draw this
	int maxNameHeight = 0;	
	int maxNameWidth = 0;	
	
	Dimension promptSize = prompt.getPreferredSize();
	int buttonHeight = 0;	

	// get the size of the current name
	int saveIndex = index;

	// Steps index through every item, calling setName to measure each name, then restores index
	// and the label text; reinit must have set a non-empty list first.
	index = 0;
	
	while (index < framesAndProcesses.length) {		
		setName();

		Dimension nameSize = name.getPreferredSize();
		
		maxNameHeight = Math.max(maxNameHeight, nameSize.height);
		maxNameWidth = Math.max(maxNameWidth, nameSize.width);
		
		index++;
	}

	index = saveIndex;

	setName();
	
	// determine the width of the buttons
	int buttonX = 2*LH_GAP;

	for (int i = 0; i < buttons.length; i++){
		Dimension buttonSize = buttons[i].getPreferredSize();
		
		buttonHeight = buttonSize.height;
		buttonX += buttonSize.width;
		if (i < buttons.length-1)
			buttonX += GAP;
	}

	// The width is the widest of: the longest name with LH_GAP on each side, the prompt line's
	// width, and the button row with LH_GAP on each side.
	int width = Math.max(2*LH_GAP + maxNameWidth, LH_GAP + maxNameHeight + GAP + promptSize.width);
	
	width = Math.max(width,buttonX);

	// The height is the longest name plus the prompt plus one button row, plus four LH_GAPs (80
	// pixels).
	int height = 4*LH_GAP + maxNameHeight + promptSize.height + buttonHeight;

	return new Dimension(width,height);
}

/**
* Advance to the next item to save
*/
private void advance() {
	// Moving past the last item ends the walk with result true.
	if (index == framesAndProcesses.length-1)	{
		result = true;
		SaveAllDialog.this.setVisible(false);
	}
	else {
		index++;
		setName();
	}
}

/**
* Reinitialize the panel
*/
private void reinit(Object[] framesAndProcesses) {
	this.framesAndProcesses = framesAndProcesses;
	// Each reinit starts again at the first item.
	this.index = 0;
	setName();
}

/**
* Set the name 
*/
private void setName() {				
	// Process definitions show their own name; frames show their browser node's relative path.
	Object item = framesAndProcesses[index];
	String string;
	
	// get the name
	if (item instanceof String)
		string = (String)item;
	else
		string = ((InternalFrame)item).getBrowserNode().getRelativePath();
	
	// just get the basename
	int i = string.lastIndexOf('.');

	// Cuts everything from the last dot, e.g. "orders/Invoice.bpm" becomes "orders/Invoice".
	if (i != -1)
		string = string.substring(0,i);
		
	name.setText(string);
}

class CancelAction extends AbstractAction {

	/*********************************************************************
	 * Action for the "Cancel" button
	 ********************************************************************/
	public void actionPerformed(ActionEvent ae){
		// Items still remaining stay unsaved, and display returns false.
		result = false;
		SaveAllDialog.this.setVisible(false);
	}
}
	
class NoAction extends AbstractAction {

	/*********************************************************************
	 * Action for the "No" button
	 ********************************************************************/
	public void actionPerformed(ActionEvent ae){
		// Skips the current item without saving it.
		advance();
	}
}
	
class NoToAllAction extends AbstractAction {

	/*********************************************************************
	 * Action for the "No to All" button
	 ********************************************************************/
	public void actionPerformed(ActionEvent ae){
		// Ends with result true while leaving every remaining item unsaved.
		result = true;
		SaveAllDialog.this.setVisible(false);
	}
}
	
class YesAction extends AbstractAction {

	/*********************************************************************
	 * Action for the "Yes" button
	 ********************************************************************/
	public void actionPerformed(ActionEvent ae){
		Object item = framesAndProcesses[index];
		
		if (item instanceof String)	
			BPMProcess.saveProcessDefinition((String)item);
		else
			((InternalFrame)item).save();
		
		// The current item is saved before moving on, so the last Yes saves and then closes.
		advance();
	}
}
	
class YesToAllAction extends AbstractAction {

	/*********************************************************************
	 * Action for the "Yes to All" button
	 ********************************************************************/
	public void actionPerformed(ActionEvent ae){
		Object[] list = framesAndProcesses;
		
		// Starts at index, so items already saved or skipped are not touched again.
		for (int i = index; i < list.length; i++){
			Object item = list[i];
			
			if (item instanceof String)	
				BPMProcess.saveProcessDefinition((String)item);
			else
				((InternalFrame)item).save();
		}	
		result = true;
		SaveAllDialog.this.setVisible(false);	
	}
}
}
}
