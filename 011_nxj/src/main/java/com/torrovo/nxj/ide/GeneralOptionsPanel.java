/*
 * Shows and edits the IDE's general preferences: delete, rename and save prompts, double-click
 * opening, generated-code display and comments, name-conflict warnings, desktop scrolling, recent
 * file and project counts, the projects folder, and printer font and line numbers. The panel uses
 * no layout manager, so doLayout places each child by hand and getPreferredSize estimates the same
 * arrangement. populate copies the IDEPreferences fields into the controls, isPanelValid checks
 * them, and apply writes them back and pushes some changes into the open frames. populate has to
 * run before apply, because apply casts the size box's selection to Integer and only populate
 * fills that box with Integer items.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Options panel for the general IDE preferences.
 */
public class GeneralOptionsPanel extends PropertyDialogPanel implements ActionListener {
	// a field to enter the number of recent files
	JTextField numberOfRecentFiles = new NumericTextField();
	// a label for the number of recent projects
	JLabel numberOfProjectsLabel = new JLabel();
	// whether or not to ask for confirmation after a delete
	JCheckBox confirmAfterDeleteOption = new JCheckBox();
	// whether or not to prompt to rename references when 
	// renaming a form, function or storage
	JCheckBox renameReferencesOption  = new JCheckBox();
	// whether or not to ask for open after a double click
	JCheckBox doubleClickOption = new JCheckBox();
	// whether to show the generated code in the form designer
	JCheckBox showGeneratedOption = new JCheckBox();
	// whether to generate comments in the code
	JCheckBox emitComments = new JCheckBox();
	//whether or not to ask prompt for save when editing
	JCheckBox promptForSaveOption = new JCheckBox();
	/**
	 * Titled group holding the printer font, size and line-number controls; it also has a null
	 * layout, so doLayout places its children in the group's own coordinates.
	 */
	JPanel printFontPanel = new JPanel();
	JComboBox printFontComboBox = new JComboBox();
	JComboBox printFontSizeComboBox = new JComboBox();
	JCheckBox includeLineNumberOption = new JCheckBox();
	/**
	 * Holds the number of recently opened projects to remember; isPanelValid accepts 1 to 5 here
	 * and in the files field.
	 */
	JTextField numberOfRecentProjects = new NumericTextField();
	JLabel numberOfFilesLabel = new JLabel();
	JCheckBox nameConflictWarnings = new JCheckBox();
	JCheckBox   scrollDesktop = new JCheckBox();
	
    /**
     * Projects folder; its action event opens the folder chooser in actionPerformed, and edits in
     * its inner text field are reported as document changes.
     */
    UActionTextField projectDirField = new UActionTextField();
    
	JLabel projectDirLabel = new JLabel();
/**
 * Builds the controls with fixed defaults and placeholder list items, which populate later
 * replaces with the stored preferences.
 */
public GeneralOptionsPanel() {
	super();
	
	MnemonicMessage Mconfirm = IDEMsg.getMnemonicMessage("ConfirmDelete");
	MnemonicMessage MnumberOfProjects = IDEMsg.getMnemonicMessage("NumberOfProjects");
	MnemonicMessage MnumberOfFiles = IDEMsg.getMnemonicMessage("NumberOfFiles");
	MnemonicMessage MlineNumbers = IDEMsg.getMnemonicMessage("LineNumbers");
	MnemonicMessage MdoubleClickToOpen = IDEMsg.getMnemonicMessage("DoubleClickToOpenMM");
	MnemonicMessage MpromptForSave = IDEMsg.getMnemonicMessage("PromptForSaveMM");
	MnemonicMessage MshowGenerated = IDEMsg.getMnemonicMessage("ShowGeneratedCodeMM");
	MnemonicMessage MnameConflictWarnings = IDEMsg.getMnemonicMessage("NameConflictWarningsMM");
	MnemonicMessage MscrollDesktop = IDEMsg.getMnemonicMessage("ScrollDesktopMM");
	MnemonicMessage MemitComments = IDEMsg.getMnemonicMessage("IncludeCommentsInGeneratedCode");
	MnemonicMessage MprojectDirLabel = IDEMsg.getMnemonicMessage("StoreProjectsUnder");
	MnemonicMessage MrenameReferences = IDEMsg.getMnemonicMessage("RenameReferencesMM");


	// With no layout manager, positions come only from doLayout, so any new child must also be
	// placed there and counted in getPreferredSize.
	setLayout(null);

	confirmAfterDeleteOption.setSelected(true);
    confirmAfterDeleteOption.setText( Mconfirm.getText());
    confirmAfterDeleteOption.setMnemonic( Mconfirm.getMnemonic());

	renameReferencesOption.setSelected(true);
    renameReferencesOption.setText( MrenameReferences.getText());
    renameReferencesOption.setMnemonic( MrenameReferences.getMnemonic());

	promptForSaveOption.setSelected(true);
    promptForSaveOption.setText(MpromptForSave.getText());
    promptForSaveOption.setMnemonic( MpromptForSave.getMnemonic());

    doubleClickOption.setSelected(false);
    doubleClickOption.setText(MdoubleClickToOpen.getText());
    doubleClickOption.setMnemonic(MdoubleClickToOpen.getMnemonic()); 
    
    showGeneratedOption.setSelected(false);
    showGeneratedOption.setText(MshowGenerated.getText());
    showGeneratedOption.setMnemonic(MshowGenerated.getMnemonic());     
    
    emitComments.setSelected(false);
    emitComments.setText(MemitComments.getText());
    emitComments.setMnemonic(MemitComments.getMnemonic());
    
    nameConflictWarnings.setSelected(false);
    nameConflictWarnings.setText(MnameConflictWarnings.getText());
    nameConflictWarnings.setMnemonic(MnameConflictWarnings.getMnemonic());

    scrollDesktop.setSelected(false);
    scrollDesktop.setText(MscrollDesktop.getText());
    scrollDesktop.setMnemonic(MscrollDesktop.getMnemonic());

    
    numberOfProjectsLabel.setText(MnumberOfProjects.getText());
    numberOfProjectsLabel.setDisplayedMnemonic(MnumberOfProjects.getMnemonic());
    numberOfProjectsLabel.setLabelFor(numberOfRecentProjects); 
    
	// Starting values only; populate overwrites both counts from the preferences.
	numberOfRecentProjects.setText("5");

	 
	
	numberOfFilesLabel.setText(MnumberOfFiles.getText());
	numberOfFilesLabel.setDisplayedMnemonic(MnumberOfFiles.getMnemonic());
    numberOfFilesLabel.setLabelFor(numberOfRecentFiles); 


    numberOfRecentFiles.setText("4");
    
    
    
	projectDirLabel.setText(MprojectDirLabel.getText());
    projectDirLabel.setDisplayedMnemonic(MprojectDirLabel.getMnemonic());
    projectDirLabel.setLabelFor(projectDirField); 


    // Triggering the field's action sends control to actionPerformed, which shows the folder
    // chooser.
    projectDirField.addActionListener(this);

	
	printFontPanel.setBorder(new TitledBorder(IDEMsg.getMessage("PrintOptions")));
	printFontPanel.setOpaque(false);
	printFontPanel.setLayout(null);
	
	includeLineNumberOption.setSelected(true);
	includeLineNumberOption.setText( MlineNumbers.getText());
    includeLineNumberOption.setMnemonic( MlineNumbers.getMnemonic());
	
	
	add(confirmAfterDeleteOption, null);
	add(renameReferencesOption, null);
	add(promptForSaveOption, null);
	add(doubleClickOption, null);
	add(showGeneratedOption, null);
	add(emitComments, null);
	
	add(nameConflictWarnings, null);
	add(scrollDesktop, null);
		
	printFontPanel.add(printFontComboBox, null); 
	// Sample fonts only; populate clears this list and adds every locally installed font family.
	printFontComboBox.addItem("Arial");
	printFontComboBox.addItem("Times New Roman");
	printFontComboBox.addItem("Monospaced");
	

	printFontPanel.add(printFontSizeComboBox, null);
	// These String sizes are replaced by Integer items in populate; apply casts the selection to
	// Integer, so it depends on that replacement.
	printFontSizeComboBox.addItem("8");
	printFontSizeComboBox.addItem("10");
	
	printFontPanel.add(includeLineNumberOption, null);
	add(numberOfFilesLabel, null);
	add(numberOfRecentProjects, null);
	add(numberOfRecentFiles, null);
	add(numberOfProjectsLabel, null);
	add(projectDirLabel, null);
	add(projectDirField, null);
	add(printFontPanel, null);
	
	// add listeners to fields
    numberOfRecentFiles.getDocument().addDocumentListener(this);
    // Typing in the number fields or the folder's inner text field is reported to this panel
    // through the document and item listener methods it gets from PropertyDialogPanel.
    projectDirField.getTextField().getDocument().addDocumentListener(this);

	// add listeners to checkboxes
	confirmAfterDeleteOption.addItemListener(this);
	renameReferencesOption.addItemListener(this);
	promptForSaveOption.addItemListener(this);
	doubleClickOption.addItemListener(this);
	showGeneratedOption.addItemListener(this);
	emitComments.addItemListener(this);
	printFontComboBox.addItemListener(this);
	printFontSizeComboBox.addItemListener(this);  
	includeLineNumberOption.addItemListener(this);
	nameConflictWarnings.addItemListener(this);
	scrollDesktop.addItemListener(this);

	// The projects count is watched as well, so all three text inputs report edits the same way.
	numberOfRecentProjects.getDocument().addDocumentListener(this);
}
/**
 * From ActionListener
 */
public void actionPerformed(ActionEvent actionEvent) {
    // a field for a folder was clicked, so bring up a folder dialog
    JFileChooser fileChooser = new JFileChooser();
    // set up the file chooser dialog
    fileChooser.setApproveButtonMnemonic('S');
    // Approving returns the chosen folder; DIRECTORIES_ONLY below keeps plain files from being
    // picked.
    fileChooser.setApproveButtonText("Select"); 
    fileChooser.setApproveButtonToolTipText("Select");
    fileChooser.setDialogTitle(IDEMsg.getMessage("NXJFileDialogProjectsTitle"));
    fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    fileChooser.setMultiSelectionEnabled(false);
    
    
    String directory = projectDirField.getText();
    // An empty field starts the chooser at Project.getDefaultProjectDir(); otherwise it starts at
    // the typed path.
    if ( directory.length()==0) {
    	fileChooser.setSelectedFile(new File(Project.getDefaultProjectDir()));
    } else {
    	fileChooser.setSelectedFile(new File(directory));
    }
    
    // now show the file chooser
    int status = fileChooser.showOpenDialog(IDE.theFrame);  
    // Only an approved choice replaces the field's text; cancelling leaves it unchanged.
    if (status == JFileChooser.APPROVE_OPTION) {
        String theDirectory = fileChooser.getSelectedFile().getAbsolutePath();
        projectDirField.setText(theDirectory);
        
    }  
}
/**
 * Send selections from this panel back to the preferences.
 */
public void apply() {
	// max files
	try {
		// A non-numeric entry is logged and leaves the previous maxFiles in place; the 1 to 5
		// range is enforced in isPanelValid, not here.
		IDEPreferences.maxFiles = Integer.parseInt(numberOfRecentFiles.getText());
	}
	catch (Exception e) {UDebug.log(e);}
	// projects directory
	IDEPreferences.projectDir = projectDirField.getText();
	// confirm after delete
	IDEPreferences.promptForDelete = confirmAfterDeleteOption.isSelected();
	IDEPreferences.renameReferences = renameReferencesOption.isSelected();
	// prompt for save
	IDEPreferences.promptForSave = promptForSaveOption.isSelected();
	// double click to open
	IDEPreferences.doubleClickToOpen = doubleClickOption.isSelected();
	// Holds the old showGeneratedCode so the open designers are only touched when the setting
	// actually flips.
	boolean changed = IDEPreferences.showGeneratedCode;
	// show generated code in form designer
	IDEPreferences.showGeneratedCode = showGeneratedOption.isSelected();
	// emit comments in generated code
	IDEPreferences.emitComments = emitComments.isSelected();
	IDEPreferences.nameConflictWarnings = nameConflictWarnings.isSelected();
	// Each form or service frame on the desktop is switched to the new setting; other frame kinds
	// are skipped.
	if (changed != IDEPreferences.showGeneratedCode) { //toggle the generated panes in the designer
		InternalFrame[] frames = IDE.theFrame.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof FormInternalFrame) {
				((FormInternalFrame) frames[i])
						.setShowGeneratedCode(IDEPreferences.showGeneratedCode);
			} else if (frames[i] instanceof ServiceInternalFrame) {
				((ServiceInternalFrame) frames[i])
						.setShowGeneratedCode(IDEPreferences.showGeneratedCode);
			}
		}
	}

	// setScrolling is called only on a real change, so applying with the box untouched leaves the
	// desktop as it is.
	boolean newState = scrollDesktop.isSelected();
	// scroll desktop
	if (newState != IDEPreferences.scrollDesktop) {	
		IDEPreferences.scrollDesktop = newState;
		IDE.theFrame.desktop.setScrolling(IDEPreferences.scrollDesktop);
	}   
	// generate War
	IDEPreferences.generateWAR = true;

    /// printer fonts
    String fontName = (String)printFontComboBox.getSelectedItem();
    // Requires populate to have run, since the constructor's String items would not cast to
    // Integer.
    int fontSize = ((Integer)printFontSizeComboBox.getSelectedItem()).intValue();
    
    // The Font and its separate family and size are kept in step; populate reads the family and
    // size back into the boxes.
    IDEPreferences.printerFont  = new Font(fontName, Font.PLAIN, fontSize);
    IDEPreferences.printerFontFamily = fontName;
    IDEPreferences.printerFontSize = fontSize;
    // printer line numbers
    IDEPreferences.printLineNumbers = includeLineNumberOption.isSelected();

	try {
		// Parsed after the files count and, like it, left unchanged when parsing fails.
		IDEPreferences.maxProjects = Integer.parseInt(numberOfRecentProjects.getText());
	}
	catch (Exception e) {UDebug.log(e);}
	
	// need to clip the number of remembered files and projects
	// just in case they are cutting down
	int len = java.lang.Math.min(IDEPreferences.rememberedFiles.length, IDEPreferences.maxFiles);
	// Trims the remembered lists to the new limits, keeping the first entries: with five
	// remembered files and maxFiles lowered to 3, len is 3 and entries 0 to 2 are copied; a raised
	// limit keeps the array length as it was.
	String[] tempFolders = new String[len];
	System.arraycopy(IDEPreferences.rememberedFiles, 0, tempFolders, 0, len);
	IDEPreferences.rememberedFiles = tempFolders;
	
	len = java.lang.Math.min(IDEPreferences.rememberedProjects.length, IDEPreferences.maxProjects);
	String[] tempRProjects = new String[len];		
	System.arraycopy(IDEPreferences.rememberedProjects, 0, tempRProjects, 0, len);
	IDEPreferences.rememberedProjects = tempRProjects;
}
/**
 * Lay out the components.
 */
public void doLayout() {
	// Stacks the eight check boxes at their preferred sizes, then one row with both counts, then
	// the folder row, then the print group across the full width.
	int lhGap = 20;
	int rhGap = 20;
	int rowGap = 10;
	int labelFieldGap = 10;
	int topBottomGap = 20;

	Dimension size = getSize();
	int t= 20;
	int l = lhGap;
	int fWidth = 50;

	// The count fields and the folder field all take their height from the projects count field,
	// so those rows line up.
	int fHeight = numberOfRecentProjects.getPreferredSize().height;

	// the check boxes
	Dimension nameGroupPreferredSize = confirmAfterDeleteOption.getPreferredSize();
	confirmAfterDeleteOption.setBounds(l, t, nameGroupPreferredSize.width, nameGroupPreferredSize.height);
	
	t += nameGroupPreferredSize.height + rowGap;
	 nameGroupPreferredSize = renameReferencesOption.getPreferredSize();
	renameReferencesOption.setBounds(l, t, nameGroupPreferredSize.width, nameGroupPreferredSize.height);
	
	t += nameGroupPreferredSize.height + rowGap;
	 nameGroupPreferredSize = promptForSaveOption.getPreferredSize();
	promptForSaveOption.setBounds(l, t, nameGroupPreferredSize.width, nameGroupPreferredSize.height);
	
	t += nameGroupPreferredSize.height + rowGap;
	 nameGroupPreferredSize = doubleClickOption.getPreferredSize();
	doubleClickOption.setBounds(l, t, nameGroupPreferredSize.width, nameGroupPreferredSize.height);

	t += nameGroupPreferredSize.height + rowGap;
	 nameGroupPreferredSize = showGeneratedOption.getPreferredSize();
	showGeneratedOption.setBounds(l, t, nameGroupPreferredSize.width, nameGroupPreferredSize.height);

	t += nameGroupPreferredSize.height + rowGap;
	 nameGroupPreferredSize = emitComments.getPreferredSize();
	emitComments.setBounds(l, t, nameGroupPreferredSize.width, nameGroupPreferredSize.height);
	t += nameGroupPreferredSize.height + rowGap;
	 nameGroupPreferredSize = nameConflictWarnings.getPreferredSize();
	nameConflictWarnings.setBounds(l, t, nameGroupPreferredSize.width, nameGroupPreferredSize.height);
	t += nameGroupPreferredSize.height + rowGap;
	nameGroupPreferredSize = scrollDesktop.getPreferredSize();
	scrollDesktop.setBounds(l, t, nameGroupPreferredSize.width, nameGroupPreferredSize.height);
	
	// the folder fields
	t += nameGroupPreferredSize.height + rowGap;
	Dimension MaxProjectSize = numberOfProjectsLabel.getPreferredSize();
	Dimension NumberOfFilesSize = numberOfFilesLabel.getPreferredSize();
	Dimension projectDirLabelSize = projectDirLabel.getPreferredSize();
	
	l =  lhGap ;
	numberOfProjectsLabel.setBounds(l, t, MaxProjectSize.width, MaxProjectSize.height);
	l += MaxProjectSize.width  + labelFieldGap;
	int l1;
	// l1 marks where the projects count field starts; the folder field in the next row begins at
	// the same x so the two rows align.
	l1=l; // projectDirField start position
	numberOfRecentProjects.setBounds(l, t, fWidth, fHeight);
	l += fWidth + 10;  // a bit of gap
	numberOfFilesLabel.setBounds(l, t, NumberOfFilesSize.width, fHeight);
	l += NumberOfFilesSize.width  + labelFieldGap;
	numberOfRecentFiles.setBounds(l, t, fWidth, fHeight);
	// l now ends at the right edge of the files field, which fixes the folder field's width.
	// Example: label widths 100 and 90 give l1 = 20+100+10 = 130, files field at 190+90+10 = 290,
	// l = 340, and a folder field 340-130-1 = 209 wide.
	l+= fWidth; //right of projectField
	
	t += fHeight + rowGap;
	
	
	projectDirLabel.setBounds(lhGap, t, projectDirLabelSize.width, projectDirLabelSize.height);
	projectDirField.setBounds(l1, t, l -l1-1, fHeight);
	
	// The print group spans the panel width less both side gaps.
	int ph = size.width - lhGap - rhGap;			
	int pl = lhGap;
	t = t + fHeight + rowGap;
	int pt = t;
	
	Insets pIns = printFontPanel.getInsets();

	// the print panel children are placed relative to the panel
	l = lhGap + lhGap;
	// Children of the print group start below its titled border's top inset and 40 pixels in from
	// its left edge.
	t = pIns.top; 
	Dimension fSize = printFontComboBox.getPreferredSize();
	printFontComboBox.setBounds(l, t, fSize.width, fSize.height);
	l += fSize.width + lhGap;
	fSize = printFontSizeComboBox.getPreferredSize();
	printFontSizeComboBox.setBounds(l, t, fSize.width, fSize.height);
	t+=fSize.height + rowGap;			
	l=lhGap + lhGap;
	fSize = includeLineNumberOption.getPreferredSize();
	includeLineNumberOption.setBounds(l, t, fSize.width, fSize.height);
	
	// The group's height is what its children used, from the inset down to the check box's bottom,
	// plus a bottom gap.
	printFontPanel.setBounds(pl, pt, ph, t + fSize.height + topBottomGap);
}
/**
 * Returns the preferred size.
 */
public Dimension getPreferredSize() {
	// Width follows the count row: gaps, two labels and two 50-pixel fields; for label widths 100
	// and 90 it is 20+110+60+100+50+20 = 360, and the folder row, which doLayout fits inside that
	// row, adds nothing.
	int labelGap = 10;
	int lhGap = 20;
	int fHeight = numberOfRecentProjects.getPreferredSize().height;
	int rhGap = 20;
	int fWidth = 50;
	int rowGap = 10;
	int topBottomGap = 20;

	
	
		Dimension projectGroupPreferredSize = numberOfProjectsLabel.getPreferredSize();
	Dimension fileGroupPreferredSize = numberOfFilesLabel.getPreferredSize();

	int w = 0;  // panel width
	int h = 0;  // panel height


    w += lhGap;                     // left gap
    w += projectGroupPreferredSize.width + labelGap;  // first label
    w += fWidth + labelGap;  // widest text field
    w += fileGroupPreferredSize.width + labelGap;  // first label
    w += fWidth;  // widest text field
    w += rhGap;  // right gap

	// Height allows top and bottom gaps plus ten rows sized by the text field height: eight check
	// boxes, the count row and the folder row. With fHeight 20 that part is 40 + 10 * 30 = 340.
	h = topBottomGap * 2;			// gaps at the top and bottom
	h += fHeight + rowGap; 	// label gap		
	h += fHeight + rowGap; 	// label gap		
	h += fHeight + rowGap; 	// label gap		
	h += fHeight + rowGap; 	// label gap		
	h += fHeight + rowGap; 	// label gap		
	h += fHeight + rowGap; 	// label gap		
	h += fHeight + rowGap; 	// label gap		
	h += fHeight + rowGap; 	// label gap		
	h += fHeight + rowGap; 	// label gap		
	h += fHeight + rowGap; 	// file group height

	
	Insets pIns = printFontPanel.getInsets();
	// The print group adds its border insets, another pair of top and bottom gaps, the font combo
	// row and the line-number check box.
	h += topBottomGap * 2 + pIns.top + pIns.bottom; // double gap + panel insets
	h += printFontComboBox.getPreferredSize().height + rowGap;
	h += includeLineNumberOption.getPreferredSize().height;

	// All done, tell the outside world
	return new Dimension(w, h);
}
/**
 * Returns whether the preferences panel is in a valid state.
 * Return false if there is missing information.
 * display an message showing the missing field if a message is present.
 * @param displayMessage - whether or not display a message dialog
 * @return boolean
 */
public boolean isPanelValid(boolean displayMessage) {
	// Both counts must lie between 1 and 5; a value out of range shows its error and fails, while
	// an unparsable entry is only logged and checking moves on to the folder.
	int ires;
	String message;
	try {
		ires = Integer.parseInt(numberOfRecentFiles.getText());
		int ires1 = Integer.parseInt(numberOfRecentProjects.getText());
		if (ires > 5) {
			// The limit 5 is also passed in as the message's argument.
			message = IDEMsg.getMessage("MaxFilesMsg", new Object[]{Integer.toString(5)});
			IDE.theFrame.displayError(message);
			return false;
		}
		if (ires <= 0) {
			message = IDEMsg.getMessage("MinFilesMsg");
			IDE.theFrame.displayError(message);
			return false;
		}
		
		if (ires1 > 5) {
			message = IDEMsg.getMessage("MaxProjectsMsg", new Object[]{Integer.toString(5)});
			IDE.theFrame.displayError(message);
			return false;
		}
		if (ires1 <= 0) {
			message = IDEMsg.getMessage("MinProjectsMsg");
			IDE.theFrame.displayError(message);
			return false;
		}
	}
	catch (Exception e) {UDebug.log(e);}
	
	
	String s = projectDirField.getText();
	File f = new File(s);
	// A missing folder fails at once when no message may be shown; otherwise the user is asked
	// whether to create it.
	if (!f.exists()) {
		if (!displayMessage) return false;
		
		
		
		int status = JOptionPane.showConfirmDialog(IDE.theFrame,
								IDEMsg.getMessage("MissingDirectoryMessage", new Object[]{s}),
								IDEMsg.getMessage("MissingDirectoryTitle"),
								 JOptionPane.YES_NO_OPTION,
								 JOptionPane.QUESTION_MESSAGE,
								null);
		
		if (status != JOptionPane.YES_OPTION) return false;
		// mkdirs also creates missing parent folders; if it reports failure the panel stays
		// invalid.
		if (!f.mkdirs()) {
			IDE.theFrame.displayError(IDEMsg.getMessage("CantCreate", new Object[]{s}));
			return false;
		}
	}
	// Reached for an existing or newly created path; a path naming an ordinary file fails here.
	if (!f.isDirectory()) {
		if (displayMessage) {
			IDE.theFrame.displayError(s + " is not a directory");
		}
		return false;
	}
	
	return true;
}
/**
 * Point sizes offered by the size box; populate wraps each in an Integer so setSelectedItem can
 * match the stored printerFontSize by equality.
 */
static private final int[] fontSizes = {6, 8, 10, 12, 14, 16, 18, 20, 24, 36, 48, 72};
/**
 * Set up the fields
 */
public void populate() {
	GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
	// Lists each font family installed locally; the font box shows these in place of the
	// constructor's three samples.
	String families[] = gEnv.getAvailableFontFamilyNames();
	
	numberOfRecentFiles.setText(Integer.toString(IDEPreferences.maxFiles));
	confirmAfterDeleteOption.setSelected(IDEPreferences.promptForDelete);
	renameReferencesOption.setSelected(IDEPreferences.renameReferences);
	promptForSaveOption.setSelected(IDEPreferences.promptForSave);
	doubleClickOption.setSelected(IDEPreferences.doubleClickToOpen);
	showGeneratedOption.setSelected(IDEPreferences.showGeneratedCode);
	emitComments.setSelected(IDEPreferences.emitComments);
	nameConflictWarnings.setSelected(IDEPreferences.nameConflictWarnings);
	scrollDesktop.setSelected( IDEPreferences.scrollDesktop);

	projectDirField.setText(IDEPreferences.projectDir);
	
	printFontComboBox.removeAllItems();
	for (int i = 0; i < families.length; i++) {
		printFontComboBox.addItem(families[i]);
	}
	// Selection is by equal value; if the stored family or size is not in the list, the uneditable
	// box keeps its current selection, the first item added.
	printFontComboBox.setSelectedItem(IDEPreferences.printerFontFamily);
	printFontSizeComboBox.removeAllItems();
	for (int i = 0; i < fontSizes.length; i++) {
		printFontSizeComboBox.addItem(new Integer(fontSizes[i]));
	}
	printFontSizeComboBox.setSelectedItem(new Integer(IDEPreferences.printerFontSize));
	includeLineNumberOption.setSelected(IDEPreferences.printLineNumbers);
	
	numberOfRecentProjects.setText(Integer.toString(IDEPreferences.maxProjects));
}
}
