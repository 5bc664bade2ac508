package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 A simple multi-page wizard dialog.
*/

public class Wizard extends JDialog {

	protected JButton cancelButton;
	protected JButton backButton;
	protected JButton nextButton;
	protected JButton finishButton;
	// panel for buttons
	protected JPanel buttonPanel; 
	// the button to display help
	private JButton helpButton;
	
	// the panel currently visible
	protected int currentPanel=0;

	private JPanel[] panels; 
	// titles of each panel
	private String[] titles;
	private JPanel iconPanel;
	private JLabel iconLabel;
	private EtchedBorder iconBorder=new EtchedBorder(EtchedBorder.RAISED);
	private JPanel rightHandPanel=new JPanel();
	// the help files to show when the help button is pressed
	private String[] helpFiles;
	private AbstractAction helpAction=new HelpAction();
	// the default finish action
	private AbstractAction finishAction;
	private AbstractAction nextAction=new NextAction();
	// the default button
	private AbstractAction defaultAction=new DefaultAction();
	// set to true for a fully populated showing all panels, false for one in which panels are missing selectively
	private boolean fullyPopulated;

	public static final Font FONT=new Font("SansSerif", Font.PLAIN, 12);
	// the height of the panel containing the buttons (cancel, help, next, back, finish)
	private static final int buttonPanelHeight = 50;
	// the gap left of the panel containing the options
	private static final int LH_GAP = 20;
	// in the right hand side of the window
	private static final int RH_GAP = 20;
	// between the icon and the panel
	private static final int ICON_PANEL_GAP = 10;

	private static final int TOP_BOTTOM_GAP=20;
	private static final int BUTTON_WIDTH = 85;
	private static final int BUTTON_NARROW_GAP = 2;
	private static final int BUTTON_WIDE_GAP = 20;
	private static final int BUTTON_GAP = 5;
	// set to true to show wiz icon left
	private boolean showIcon;

	/**
		Create a wizard
	 */
	public Wizard(String[] helpFiles, int panelWidth, int panelHeight) {
		this(null, helpFiles, panelWidth, panelHeight);
	}

	/**
		Create a wizard
	 */
	public Wizard(Frame parentForDialog, String[] helpFiles, int panelWidth, int panelHeight) {
		this(parentForDialog, helpFiles, panelWidth, panelHeight, true);
	}
	
	public Dimension minimumSize(){
		UDebug.log("min");
		return super.minimumSize();
	}

	/**
		Create a wizard
	 */
	public Wizard(Frame parentForDialog, String[] helpFiles, int panelWidth, int panelHeight, boolean showIcon) {
		super(parentForDialog, true);
		this.showIcon=showIcon;
		iconLabel=new JLabel(IconFactory.loadIcon("images/wizardLeftSplash.gif"));        
		int iconWidth = iconLabel.getPreferredSize().width;
		int iconHeight = iconLabel.getPreferredSize().height;
		// The width is both side gaps plus the panel, plus the icon and its gap when the icon is
		// shown; with a 100 wide icon and a 400 wide panel that is 20+100+10+400+20 = 550.
		int totalPanelWidth = RH_GAP + (showIcon?iconWidth + ICON_PANEL_GAP + panelWidth:panelWidth) + LH_GAP;
		// The content area is as tall as the taller of the panel and the icon, with a gap above
		// and below, so a 300 high panel beside a 350 high icon gives 20+350+20 = 390.
		int maxPanelHeight = TOP_BOTTOM_GAP + Math.max(panelHeight, iconHeight) + TOP_BOTTOM_GAP;
		int totalPanelHeight = maxPanelHeight + buttonPanelHeight;

		this.helpFiles=helpFiles;

		// With a null layout every child is placed by hand in doLayout, so any new component must
		// also be given bounds there.
		getContentPane().setLayout(null);

		this.setVisible(false);

		// don't allow resizing except on Linux
		if (showIcon && !System.getProperty("os.name").equals("Linux"))
			setResizable(false);

		setBackground(new Color(0xCCCCCC));

		if (parentForDialog==null)
			setSize(totalPanelWidth, totalPanelHeight);
		else {
			// center over the IDE frame
			Rectangle r=IDE.theFrame.getBounds();
			// Centres the dialog over the IDE frame rather than over the given parent, and clamps
			// at zero so a dialog bigger than the frame is not pushed off the top or left edge.
			setBounds(Math.max(0, r.x+(r.width-totalPanelWidth)/2), Math.max(0,r.y+(r.height-totalPanelHeight)/2),totalPanelWidth, totalPanelHeight);
		}
		if (showIcon) {
			iconPanel=new JPanel();

			iconPanel.setLayout(null);
			iconPanel.setBorder(iconBorder);
			// put the image in the icon panel
			iconPanel.add(iconLabel);
			iconPanel.setRequestFocusEnabled(false);
			
			getContentPane().add(iconPanel);
			// a panel in which we'll put the panel for the current step
			rightHandPanel.setLayout(null);
			rightHandPanel.setBackground(Color.red);

			getContentPane().add(rightHandPanel);
		} else {
			// a panel in which we'll put the panel for the current step
			rightHandPanel.setLayout(null);
			rightHandPanel.setBackground(Color.red);

			getContentPane().add(rightHandPanel);
		}

		buttonPanel=new JPanel();
		buttonPanel.setLayout(null);
		buttonPanel.setBorder(new MyBorder());
		getContentPane().add(buttonPanel);
		
		helpButton=new UJButton();
		MnemonicMessage help=IDEMsg.getMnemonicMessage("HelpMM");
		MnemonicMessage cancel=IDEMsg.getMnemonicMessage("CancelMM");
		MnemonicMessage back=IDEMsg.getMnemonicMessage("GoBack");
		MnemonicMessage next=IDEMsg.getMnemonicMessage("DoNext");
		MnemonicMessage finish=IDEMsg.getMnemonicMessage("FinishMM");

		helpButton.setText(help.getText());
		helpButton.setMnemonic(help.getMnemonic());
		helpButton.addActionListener(helpAction);
		buttonPanel.add(helpButton);

		cancelButton=new UJButton();
		cancelButton.setText(cancel.getText());
		cancelButton.setMnemonic(cancel.getMnemonic());
		buttonPanel.add(cancelButton);

		backButton=new UJButton();
		backButton.setText(back.getText());
		backButton.setMnemonic(back.getMnemonic());
		backButton.setEnabled(false);
		backButton.addActionListener(new BackAction());
		buttonPanel.add(backButton);

		nextButton=new UJButton();
		nextButton.setText(next.getText());
		nextButton.setMnemonic(next.getMnemonic());
		nextButton.addActionListener(nextAction);
		buttonPanel.add(nextButton);
		
		finishButton=new UJButton();
		finishButton.setText(finish.getText());
		finishButton.setMnemonic(finish.getMnemonic());

		buttonPanel.add(finishButton);
	}

	public void setPanelSize(int widestPanelWidth, int tallestPanelHeight) {
		// calculate how big the window will be given the widest and tallest panel
		int iconWidth = iconLabel.getPreferredSize().width;
		int iconHeight = iconLabel.getPreferredSize().height;
		int totalPanelWidth = RH_GAP + (showIcon?iconWidth + ICON_PANEL_GAP + widestPanelWidth:widestPanelWidth) + LH_GAP;
		// Unlike the constructor, the two gaps are not folded into maxPanelHeight here, because
		// this value also becomes the height of every page.
		int maxPanelHeight = Math.max(tallestPanelHeight, iconHeight);
		int totalPanelHeight = TOP_BOTTOM_GAP + maxPanelHeight + TOP_BOTTOM_GAP + buttonPanelHeight;

		// ensure all panels are the same size
		for (int i=0;i<panels.length;i++)
			panels[i].setBounds(0,0,widestPanelWidth,maxPanelHeight);

		// put the fixed size into the right hand area
		rightHandPanel.setSize(widestPanelWidth, maxPanelHeight);
		setSize(totalPanelWidth, totalPanelHeight);
	}

	public void doLayout() {
		super.doLayout();

		Dimension winSize=getSize();
		Insets insets=getInsets();

		// resize buttons as required by size of button text
		Dimension help=helpButton.getPreferredSize();
		Dimension next=nextButton.getPreferredSize();
		Dimension back=backButton.getPreferredSize();
		Dimension cancel=cancelButton.getPreferredSize();
		Dimension finish=finishButton.getPreferredSize();
		// height to show all elements
		int wizardRowHeight=help.height;
		// Taken before the insets are removed, so the button row is measured from the full window
		// width while the page area uses the inset-adjusted width.
		int windowWidth = winSize.width-2*LH_GAP;
		// adjust the window size by any existing insets
		winSize.width-=insets.left+insets.right;
		winSize.height-=insets.top+insets.bottom;

		// All buttons share the tallest preferred height so the row lines up even when one label
		// needs more room.
		wizardRowHeight=Math.max(Math.max(Math.max(Math.max(wizardRowHeight, next.height), back.height), cancel.height), finish.height);
		
		// heights of areas comprising the panels
		int rightHandHeight = winSize.height - buttonPanelHeight;
		int rightAreaWidth;
		
		// calculate the height of the icon panel and the wizard panel and size accordingly
		if (showIcon) {
			Insets iconBorderInsets = iconBorder.getBorderInsets(iconLabel);
		
			int iconWidth = iconLabel.getPreferredSize().width;
			int iconHeight = iconLabel.getPreferredSize().height;
	
			rightAreaWidth = winSize.width - 2*LH_GAP - iconWidth - ICON_PANEL_GAP;
			iconLabel.setBounds(iconBorderInsets.left, iconBorderInsets.top,
				iconWidth-iconBorderInsets.left-iconBorderInsets.right, iconHeight-iconBorderInsets.top-iconBorderInsets.bottom);
			// The icon is centred vertically in the area above the button panel, not pinned to the
			// top gap.
			iconPanel.setBounds(LH_GAP, (rightHandHeight-iconHeight)/2, iconWidth, iconHeight);
			// the icon panel never takes the focus
			iconPanel.setRequestFocusEnabled(false);
			// set the size and location of the panel to show the actual options
			rightHandPanel.setBounds(LH_GAP+iconWidth+ICON_PANEL_GAP, TOP_BOTTOM_GAP, rightAreaWidth, rightHandHeight - 2*TOP_BOTTOM_GAP);
		} else {
			// set the size and location of the panel to show the actual options
			rightHandPanel.setBounds(LH_GAP, TOP_BOTTOM_GAP, winSize.width - 2*LH_GAP, rightHandHeight - 2*TOP_BOTTOM_GAP);
		}
		// ensure all panels are size correctly (e.g. since the overview panel resizing might have changed sizes of other panels)
		Component comps[]=rightHandPanel.getComponents();
		Dimension size=rightHandPanel.getSize();
		for (int i=0;i<comps.length;i++) {
			comps[i].setBounds(0,0,size.width,size.height);
			comps[i].validate();
		}
		
		// Position the buttons along the bottom of the panel
		buttonPanel.setBounds(LH_GAP, rightHandHeight, windowWidth, buttonPanelHeight);
		
		// help on the left, the other buttons right-aligned from finish leftwards
		int rowStartY=(buttonPanelHeight-wizardRowHeight)/2;
		helpButton.setBounds(LH_GAP, rowStartY, help.width, wizardRowHeight);
		int lastButtonX=windowWidth-finish.width;
		finishButton.setBounds(lastButtonX, rowStartY, finish.width, wizardRowHeight);
		// Finish sits at the right edge and each earlier button is placed one button width plus
		// BUTTON_GAP to its left, so their order from the right is finish, next, back, cancel.
		int nextX=lastButtonX-(next.width+BUTTON_GAP);
		// set the next button to the row height
		nextButton.setBounds(nextX, rowStartY, next.width,wizardRowHeight);
		int backX=nextX-(back.width+BUTTON_GAP);
		backButton.setBounds(backX, rowStartY, back.width,wizardRowHeight);
		int cancelX=backX-(cancel.width+BUTTON_GAP);
		cancelButton.setBounds(cancelX, rowStartY, cancel.width,wizardRowHeight);
	}

	/**
	 * Subclasses return false to veto a move; it is asked before both next and back, with next
	 * telling which.
	 */
	protected boolean beforePageChange(boolean next) {
		return true;
	}

	/**
	*	Find the index of the panel AFTER the current panel if populated is false.
	* Otherwise, determine whether to include panels and find the next index
	* accordingly.
	*/
	private int findNextPanelIndex() {
		// When not fully populated every page is shown in order and shouldPanelBeShown is never
		// consulted going forward.
		if (!fullyPopulated) 
			return currentPanel+1;
		else {
			int i;
			for (i=currentPanel+1;i<panels.length;i++)
				if (shouldPanelBeShown(i))
					break;
			// Returns panels.length when no later page qualifies; callers treat that as "no next
			// page".
			return i;
		}
	}

	/**
	*	Find the index of the panel BEFORE the current panel.
	*/
	private int findPreviousPanelIndex() {
		int previousPanel;
		// Going back always skips pages that shouldPanelBeShown rejects, whatever fullyPopulated
		// is, and gives -1 if none is left.
		for (previousPanel=currentPanel-1;previousPanel>=0 && !shouldPanelBeShown(previousPanel);previousPanel--);
		return previousPanel;
	}

	protected String getTitleAt(int panelIndex) {
		return titles[panelIndex];
	}

	/**
	*	Enable or disable the next and finish buttons based on what panel we are on
	*/
	public void setButtonState() {
		// if the panels haven't been created yet, then return.
		if (panels == null)
			return;
		JPanel currentPanelPanel = panels[currentPanel];
		// A next index equal to panels.length means the current page is the last one shown.
		if (findNextPanelIndex()==panels.length) {
			// there is no next panel
			nextButton.setEnabled(false);
		} else {
			boolean enabled=true;
			if (currentPanelPanel instanceof ApplyHook) {
				ApplyHook ah= (ApplyHook)currentPanelPanel;
				enabled=ah.isPanelValid();
			}
			nextButton.setEnabled(enabled);
		}
		boolean finishEnabled=true;
		// only enable the finish button if all panels are complete
		for (int i=currentPanel;i<panels.length;i++) {
			JPanel p=panels[i];
			// cast to an apply hook so that we access the isPanelValid method
			if (p instanceof ApplyHook) {
				ApplyHook ah= (ApplyHook)p;
				if (!ah.isPanelValid()) {
					finishEnabled=false;
					break;
				}
				
			}
		}
		finishButton.setEnabled(finishEnabled);
	}

	protected void setCurrentPanel(int panelIndex) {
		if (panelIndex==currentPanel)
			return;

		// The new page is shown before the old one is hidden so the area is never left empty.
		panels[panelIndex].setVisible(true);
		panels[currentPanel].setVisible(false);
		// find the first component that isn't a plain JPanel. JPanel is presumed to be a container.
		// note, one cannot rely on isRequestFocusEnabled because in the case where a panel has a JLabel
		// which has it's label property set, the JLabel seems to have requestFocusEnabled set to true!!!
		// sthis is why the following code is so complicated.
		JComponent firstComponent=panels[panelIndex];
		// Descends through first children until one accepts focus, stopping at a leaf or a child
		// that is not a JComponent.
		while (firstComponent!=null && !firstComponent.isRequestFocusEnabled() && firstComponent.getComponentCount()>0 && firstComponent.getComponent(0) instanceof JComponent)
			firstComponent=(JComponent)firstComponent.getComponent(0);
		firstComponent.requestDefaultFocus();
		// currentPanel must change before setButtonState and the title lookup, since both read it.
		currentPanel=panelIndex;

		backButton.setEnabled(panelIndex!=0);

		setButtonState();

		setTitle(getTitleAt(panelIndex));
	}

	protected void setFinishAction(AbstractAction action) {
		finishAction = action;
		// Listeners accumulate, so calling this twice makes the finish button run both actions.
		finishButton.addActionListener(action);
	}

	protected void setFullyPopulated(boolean fullyPopulated){
		this.fullyPopulated=fullyPopulated;
	}

	public void setPanels(JPanel[] panels) {
		// Starts from the current area size, so the window can only grow to fit the pages, never
		// shrink below it.
		int widestPanelWidth = rightHandPanel.getSize().width;
		int tallestPanelWidth = rightHandPanel.getSize().height;
		this.panels = panels;
		for (int i=0;i<this.panels.length;i++) {
			JPanel p=this.panels[i];
			// add each panel into the right hand pane so that it occupies the whole area
			rightHandPanel.add(p);
			// Hide elements to start with
			p.setVisible(false);

			// F1 and Enter are bound on each page for any focused descendant, so help and the
			// default action work wherever focus sits inside the page.
			InputMap im = p.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            ActionMap am = p.getActionMap();
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "HelpAction");
            am.put("HelpAction", helpAction);
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "default");
            am.put("default", defaultAction);

			Dimension prefSize = p.getPreferredSize();
			widestPanelWidth = Math.max(widestPanelWidth, prefSize.width);
			tallestPanelWidth = Math.max(tallestPanelWidth, prefSize.height);
		}
		// The window is sized before the first page is shown; an empty array fails when showing
		// page zero.
		setPanelSize(widestPanelWidth, tallestPanelWidth);
		// show first panel
		panels[0].setVisible(true);
	}

	public void setHelpFiles(String[] helpFiles) {
		this.helpFiles=helpFiles;
	}

	public void setTitles(String[] titles) {
		this.titles=titles;
		// Titles need at least one entry; page indexes are used directly into this array later.
		setTitle(this.titles[0]);
	}

	public void setVisible(boolean b) {
		super.setVisible(b);
		if (!b) {
			// tidy up memory required by the wizard
			System.gc();
		}
	}

	/**
	* Let subclasses override and determine whether a certain panel should be shown.
	*/
	protected boolean shouldPanelBeShown(int panelIndex) {
		return true;
	}

	class BackAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			if (beforePageChange(false)) {
				int previousPanel=findPreviousPanelIndex();
				setCurrentPanel(previousPanel);
			}
		}
	}

	class DefaultAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			// Enter finishes only on the last index and only when finish is enabled; otherwise it
			// acts as next when next is enabled.
			if (currentPanel==panels.length-1 && finishButton.isEnabled()) {
				finishAction.actionPerformed(null);
			} else if (currentPanel<panels.length-1 && nextButton.isEnabled()) {
				nextAction.actionPerformed(null);	
			}
		}
	}

	// process help commands
	class HelpAction extends AbstractAction {

		public void actionPerformed(java.awt.event.ActionEvent e) {	
			int whichPanel=currentPanel;
			// helpFiles is indexed by page, so it needs an entry for every page that can be
			// current.
			IDE.theFrame.displayHelp(helpFiles[whichPanel]);
		}
	}

	class NextAction extends AbstractAction {

		public void actionPerformed(java.awt.event.ActionEvent e)
		{
			if (beforePageChange(true)) {
				int nextPanel=findNextPanelIndex();
				// Pressing next with no page left runs the finish action directly; setFinishAction
				// must have been called first.
				if (nextPanel==panels.length) 
					// run the finish action
					finishAction.actionPerformed(null);
				else
					setCurrentPanel(nextPanel);
			}
		}
	}

	public class MyBorder implements Border {
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			int w = width;
			int h = height;
			g.translate(x,y);
			g.setColor(Color.darkGray);
			// Draws a dark line with a white line beneath it along the top, matching the 4 pixel
			// top inset; the other sides get no space.
			g.drawLine(1,1,w-3,1);
			g.setColor(Color.white);
			g.drawLine(1,2,w-3,2);
			g.translate(-x,-y);
		}
		public Insets getBorderInsets(Component c)   {
			return new Insets(4, 0, 0, 0);
		}
		public boolean isBorderOpaque() {
			return true;
		}
	}
}
