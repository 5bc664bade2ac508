/*
 * Builds and runs a Swing settings panel for the look and feel of a project's pages. The settings
 * are the main and zoom window format, header, footer and menu, plus background, shortcut-icon and
 * empty images, a style sheet, a static content folder and a lock-frames flag. The constructor
 * creates and wires the controls and calls populate, which loads them from
 * LAFInternalFrame.getCurrentObject(). isPanelValid checks the chosen images and pages against the
 * open project, and apply copies every control back into that same LookAndFeel object. Positions
 * are absolute and computed in doLayout. The static project field is shared by the validation code
 * and by each ChooseResourceAction.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.layout.PropertyTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;

/**
 * Uses a null layout manager, so every child must receive bounds in doLayout. It registers itself
 * as document listener on the four text fields and as item listener on the format and URL combo
 * boxes.
 */
public class LookAndFeelPanel extends PropertyDialogPanel implements ChangeListener, DocumentListener, ItemListener
{	
	JLabel backgroundImageLabel = new JLabel();
	JLabel shortcutIconLabel = new JLabel();
	JLabel emptyImageLabel = new JLabel();
	JButton chooseBackgroungImageButton = new JButton();
	JButton chooseMainHeaderURLButton = new JButton();
	JButton chooseShortcutIconButton = new JButton();
	JButton chooseEmptyImageButton = new JButton();
	JLabel styleSheetLabel = new JLabel();
	JButton chooseStyleSheetButton = new JButton();
	JTextField styleSheet = new JTextField();

	JPanel mainWindowPanel = new JPanel();	
	JLabel mainWindowLabel = new JLabel();
	
	JTextField backgroundImageURL = new JTextField();
	JTextField shortcutIconURL = new JTextField();
	JTextField emptyImageURL = new JTextField();
	
	/**
	 * Shared by both format combo boxes. populate selects by string, so a stored format must equal
	 * one of these message texts. A non-editable JComboBox ignores setSelectedItem for an item not
	 * in its list.
	 */
	private static final String[] formatItems = {
		IDEMsg.getMessage("LAFFormatTitle2"),
		IDEMsg.getMessage("LAFFormatTitle1"),
		IDEMsg.getMessage("LAFFormatTitle4"),
		IDEMsg.getMessage("LAFFormatTitle3")
	};
	
	JComboBox mainFormatComboBox = new JComboBox(formatItems);
	/**
	 * Created in the constructor rather than here, because their items come from the currently
	 * open project.
	 */
	JComboBox mainFooterURLField, mainHeaderURLField, mainMenuURLField;
	JComboBox zoomFooterURLField, zoomHeaderURLField;
	JComboBox zoomFormatComboBox = new JComboBox(formatItems);
	JComboBox zoomMenuURLField, staticContentDir;
	JLabel staticContentDirLabel = new JLabel();
	JLabel lockFramesLabel = new JLabel();
	JCheckBox lockFramesCheckbox = new JCheckBox();
	
	JLabel mainFormatLabel = new JLabel();
	JLabel mainHeaderLabel = new JLabel();
	JLabel mainFooterLabel = new JLabel();
	JButton chooseMainFooterURLButton = new JButton();
	JButton chooseMainMenuURLButton = new JButton();
	JLabel mainMenuLabel = new JLabel();

	JButton chooseZoomMenuURLButton = new JButton();
	
	JPanel zoomWindowPanel = new JPanel();
	JLabel zoomMenuLabel = new JLabel();
	JLabel zoomFooterLabel = new JLabel();
	JLabel zoomHeaderLabel = new JLabel();
	JLabel zoomFormatLabel = new JLabel();
	JButton chooseZoomHeaderURLButton = new JButton();
	JButton chooseZoomFooterURLButton = new JButton();
	JLabel zoomWindowLabel = new JLabel();
	
	AbstractAction saveAction;
	/**
	 * Static, so each new panel overwrites these values for all instances. ChooseResourceAction
	 * and ensureThatImageIsInProject read project.
	 */
	private static String thePath;
	private static Project project;
	
	/**
	 * Pixel spacings shared by doLayout and getPreferredSize.
	 */
	private static final int LABEL_GAP = 10;
	private static final int LH_GAP = 20;
	private static final int RH_GAP = LH_GAP;
	private static final int ROW_GAP = 10;
	private static final int TOP_BOTTOM_GAP = 20;
	private static final int BUTTON_GAP = 10;
	private static final int PANEL_GAP = 6;

	/**
	 * Every control is built and added before populate runs at the end, because populate writes
	 * into all of them.
	 */
	public LookAndFeelPanel(Project proj, String path)
	{
		project = proj;		
		thePath = path;
		setLayout( null );

		backgroundImageURL.getDocument().addDocumentListener(this);
		backgroundImageLabel.setText(IDEMsg.getMessage("LAFBackgroundLabel"));
		chooseBackgroungImageButton.setToolTipText("");
		chooseBackgroungImageButton.setText(IDEMsg.getMessage("ChooseLabel"));
		chooseBackgroungImageButton.addActionListener(
			new ChooseResourceAction(backgroundImageURL, new ExtensionFileFilter(FileExtensions.IMAGE_FILES, "Images"), "Image"));

		shortcutIconURL.getDocument().addDocumentListener(this);
		shortcutIconLabel.setText(IDEMsg.getMessage("LAFShortcutIconLabel"));
		chooseShortcutIconButton.setToolTipText("");
		chooseShortcutIconButton.setText(IDEMsg.getMessage("ChooseLabel"));
		
		// The shortcut icon filter is the image extensions with "ico" placed in front. For
		// example, three image extensions give a four-entry array with "ico" at index 0.
		String[] imageExtensions = new String[FileExtensions.IMAGE_FILES.length+1];
		imageExtensions[0] = "ico";
		System.arraycopy(FileExtensions.IMAGE_FILES, 0, imageExtensions, 1, FileExtensions.IMAGE_FILES.length);
		chooseShortcutIconButton.addActionListener(
			new ChooseResourceAction(shortcutIconURL, new ExtensionFileFilter(imageExtensions, "Images"), "Image"));

		emptyImageURL.getDocument().addDocumentListener(this);
		emptyImageLabel.setText(IDEMsg.getMessage("LAFEmptyImageLabel"));
		chooseEmptyImageButton.setToolTipText("");
		chooseEmptyImageButton.setText(IDEMsg.getMessage("ChooseLabel"));
		// The empty-image chooser reuses the same imageExtensions array, so its filter offers ico
		// files as well.
		System.arraycopy(FileExtensions.IMAGE_FILES, 0, imageExtensions, 1, FileExtensions.IMAGE_FILES.length);
		chooseEmptyImageButton.addActionListener(
			new ChooseResourceAction(emptyImageURL, new ExtensionFileFilter(imageExtensions, "Images"), "Image"));
		
		styleSheetLabel.setText(IDEMsg.getMessage("DefaultCSSTitle"));
		chooseStyleSheetButton.setToolTipText(""); // I18N Not needed
		chooseStyleSheetButton.setText(IDEMsg.getMessage("ChooseLabel"));
		chooseStyleSheetButton.addActionListener(
			new ChooseResourceAction(styleSheet, new ExtensionFileFilter(new String[] {".css"}, "Style Sheets"), "Style Sheets")); // NOI18: not needed
		styleSheet.getDocument().addDocumentListener(this);
				
		mainWindowPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		mainWindowPanel.setOpaque(false);
		mainWindowPanel.setLayout(null);
		mainWindowLabel.setOpaque(true);
		mainWindowLabel.setText(IDEMsg.getMessage("LAFMainWindowLabel"));
		
		// Selects the first format title; populate then replaces this with the stored format.
		mainFormatComboBox.setSelectedItem(IDEMsg.getMessage("LAFFormatTitle2"));
		mainFormatComboBox.addItemListener(this);
		mainFormatLabel.setText(IDEMsg.getMessage("LAFFormatLabel"));
		
		// With no open project the map is empty, so the combo items are just "" and "none".
		HashMap hm = (Project.currentProject == null) ? new HashMap() :
				Project.currentProject.getHTMLAndJSPNames();
		// The header, footer and menu choices are the map's values, sorted, with "" at index 0 and
		// "none" at index 1. For example, values {b.jsp, a.html} give ["", "none", "a.html",
		// "b.jsp"].
		String[] hd = (String[])hm.values().toArray(new String[hm.size()]);
		Arrays.sort(hd);
		String[] headerItems = new String[hd.length+2];
		headerItems[0] = "";
		headerItems[1] = "none";
		System.arraycopy(hd, 0, headerItems, 2, hd.length);

		mainHeaderLabel.setText(IDEMsg.getMessage("LAFHeaderLabel"));
		mainHeaderURLField = new JComboBox(headerItems);
		mainHeaderURLField.addItemListener(this);
		chooseMainHeaderURLButton.setText(IDEMsg.getMessage("ChooseLabel"));
		chooseMainHeaderURLButton.setToolTipText("");
		// One filter serves all six header, footer and menu choosers.
		ExtensionFileFilter efilter = new ExtensionFileFilter(new String[] {"html", "htm", "jsp", "tbr"}, "URL"); // NOI18N
		chooseMainHeaderURLButton.addActionListener( // I18N Titles not needed
			new ChooseResourceAction(mainHeaderURLField, efilter, "Header"));
		
		mainFooterLabel.setText(IDEMsg.getMessage("LAFFooterLabel"));
		mainFooterURLField = new JComboBox(headerItems);
		mainFooterURLField.addItemListener(this);
		chooseMainFooterURLButton.setToolTipText("");
		chooseMainFooterURLButton.setText(IDEMsg.getMessage("ChooseLabel"));
		chooseMainFooterURLButton.addActionListener(
			new ChooseResourceAction(mainFooterURLField, efilter, "Footer"));
		
		mainMenuLabel.setText(IDEMsg.getMessage("LAFMenuLabel"));
		mainMenuURLField = new JComboBox(headerItems);
		mainMenuURLField.addItemListener(this);
		chooseMainMenuURLButton.setText(IDEMsg.getMessage("ChooseLabel"));
		chooseMainMenuURLButton.setToolTipText("");
		chooseMainMenuURLButton.addActionListener(
			new ChooseResourceAction(mainMenuURLField, efilter, "Toolbar")); // NOI18: title not needed
		
		zoomWindowPanel.setLayout( null );
		zoomWindowPanel.setOpaque(false);
		zoomWindowPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		
		zoomWindowLabel.setText(IDEMsg.getMessage("LAFZoomLabel"));
		zoomWindowLabel.setOpaque(true);
		
		zoomFormatLabel.setText(IDEMsg.getMessage("LAFFormatLabel"));
		zoomFormatComboBox.setSelectedItem(IDEMsg.getMessage("LAFFormatTitle2"));
		zoomFormatComboBox.addItemListener(this);
		zoomHeaderLabel.setText(IDEMsg.getMessage("LAFHeaderLabel"));
		zoomHeaderURLField = new JComboBox(headerItems);
		zoomHeaderURLField.addItemListener(this);
		chooseZoomHeaderURLButton.setText(IDEMsg.getMessage("ChooseLabel"));
		chooseZoomHeaderURLButton.setToolTipText("");
		chooseZoomHeaderURLButton.addActionListener(
			new ChooseResourceAction(zoomHeaderURLField, efilter, "Header")); // NOI18: title not needed
		zoomFooterLabel.setText(IDEMsg.getMessage("LAFFooterLabel"));
		zoomFooterURLField = new JComboBox(headerItems);
		zoomFooterURLField.addItemListener(this);
		chooseZoomFooterURLButton.setToolTipText("");
		chooseZoomFooterURLButton.setText(IDEMsg.getMessage("ChooseLabel"));
		chooseZoomFooterURLButton.addActionListener(
			new ChooseResourceAction(zoomFooterURLField, efilter, "Footer")); // NOI18: title not needed
		zoomMenuLabel.setText(IDEMsg.getMessage("LAFMenuLabel"));
		zoomMenuURLField = new JComboBox(headerItems);
		zoomMenuURLField.addItemListener(this);
		chooseZoomMenuURLButton.setToolTipText("");
		chooseZoomMenuURLButton.setText(IDEMsg.getMessage("ChooseLabel"));
		chooseZoomMenuURLButton.addActionListener(
			new ChooseResourceAction(zoomMenuURLField, efilter, "Menu"));
		
		staticContentDirLabel.setText(IDEMsg.getMessage("LAFStaticContentDirLabel"));
		// The folder list is read from disk once, here. Editability is set later by populate.
		staticContentDir = new JComboBox(getStaticFolders());
		
		zoomWindowPanel.add(zoomFormatLabel,  null);
		zoomWindowPanel.add(zoomHeaderLabel, null);
		zoomWindowPanel.add(zoomFooterLabel,  null);
		zoomWindowPanel.add(zoomMenuLabel,  null);
		zoomWindowPanel.add(zoomFormatComboBox, null);
		zoomWindowPanel.add(zoomHeaderURLField, null);
		zoomWindowPanel.add(zoomFooterURLField, null);
		zoomWindowPanel.add(zoomMenuURLField, null);
		zoomWindowPanel.add(chooseZoomMenuURLButton,  null);
		zoomWindowPanel.add(chooseZoomHeaderURLButton, null);
		zoomWindowPanel.add(chooseZoomFooterURLButton,  null);

		mainWindowPanel.add(mainFormatLabel,  null);
		mainWindowPanel.add(mainHeaderLabel, null);
		mainWindowPanel.add(mainFooterLabel,  null);
		mainWindowPanel.add(mainMenuLabel,  null);
		mainWindowPanel.add(mainFormatComboBox, null);
		mainWindowPanel.add(mainHeaderURLField, null);
		mainWindowPanel.add(mainFooterURLField, null);
		mainWindowPanel.add(mainMenuURLField, null);
		mainWindowPanel.add(chooseMainMenuURLButton,  null);
		mainWindowPanel.add(chooseMainHeaderURLButton, null);
		mainWindowPanel.add(chooseMainFooterURLButton,  null);
		
		lockFramesLabel.setText(IDEMsg.getMessage("LAFLockFrames"));
		// Each section title label is added before its bordered panel, so it gets the lower index.
		// Swing paints lower-index children on top, and the opaque label hides the border line
		// behind it.
		this.add(mainWindowLabel,  null);
		this.add(mainWindowPanel,  null);
		this.add(zoomWindowLabel,  null);
		this.add(zoomWindowPanel,  null);
		
		this.add(backgroundImageLabel,  null);
		this.add(backgroundImageURL,  null);
		this.add(chooseBackgroungImageButton,  null);
		this.add(shortcutIconLabel,  null);
		this.add(shortcutIconURL,  null);
		this.add(chooseShortcutIconButton,  null);
		this.add(emptyImageLabel,  null);
		this.add(emptyImageURL,  null);
		this.add(chooseEmptyImageButton,  null);
		this.add(staticContentDir, null);
		this.add(staticContentDirLabel, null);
		this.add(styleSheetLabel, null);
		this.add(styleSheet, null);
		this.add(chooseStyleSheetButton,  null);
		this.add(lockFramesLabel, null);
		this.add(lockFramesCheckbox, null);
		// Loads current values only after all controls exist and are attached.
		populate();
	}
	
	/**
	 * Computes absolute bounds for the two bordered sections and the rows below them, using the
	 * panel's current size.
	 */
	public void doLayout()
	{
		Dimension dim = getSize();
		// getComponents returns only direct children, so the labels and combos inside the two
		// section panels are not measured. The section title labels are measured.
		Component[] comps = getComponents();
		
		// Row height starts at 25 and grows only for taller text fields. labelHeight and the
		// button size come from the last label and last button found, while labelWidth is the
		// widest label.
		int labelWidth = 0, labelHeight = 0;
		int rowHeight = 25;
		int chooseWidth = 0, chooseHeight = 0;
		for (int i = 0; i < comps.length; i++)
		{
			Dimension md = comps[i].getPreferredSize();
			if (comps[i] instanceof JLabel)
			{
				labelWidth = Math.max(labelWidth, md.width);
				labelHeight = md.height;
			}
			else if (comps[i] instanceof JTextField)
			{
				rowHeight = Math.max(rowHeight, md.height);
			}
			else if (comps[i] instanceof JButton)
			{
				chooseWidth = md.width;
				chooseHeight = md.height;
			}
		}
		int nextY = 2 * PANEL_GAP;
		// Field width is whatever remains after the margins, label column and button column. For
		// example, width 600, labelWidth 120 and chooseWidth 80 give 600-20-20-120-10-80-10 = 340,
		// textX = 150 and buttonX = 500.
		int textFieldWidth = dim.width - LH_GAP - RH_GAP - labelWidth - LABEL_GAP - chooseWidth - BUTTON_GAP;
		int labelX = LH_GAP;
		int textX = labelX + labelWidth + LABEL_GAP;
		int buttonX = textX + textFieldWidth + BUTTON_GAP;
		// Four rows plus gaps and top and bottom padding. With rowHeight 25 this is 100 + 20 + 40
		// = 160. The zoom panel uses the same height.
		int mainWindowHeight = 4 * rowHeight + 2 * LABEL_GAP + 2 * TOP_BOTTOM_GAP;
		mainWindowPanel.setBounds(7, nextY, dim.width - 14, mainWindowHeight);
		Dimension md = mainWindowLabel.getPreferredSize();
		// Raising the title by half a label height centres it on the panel's top border line.
		mainWindowLabel.setBounds(14, nextY-labelHeight/2, md.width, md.height);
		// Rows inside a section use coordinates relative to that section panel, so y restarts at
		// the top padding.
		int nextYMain = TOP_BOTTOM_GAP;
		mainFormatLabel.setBounds(labelX, nextYMain, labelWidth, rowHeight);
		mainFormatComboBox.setBounds(textX, nextYMain, textFieldWidth, rowHeight);
		nextYMain += rowHeight + LABEL_GAP;
		mainHeaderLabel.setBounds(labelX, nextYMain, labelWidth, rowHeight);
		mainHeaderURLField.setBounds(textX, nextYMain, textFieldWidth, rowHeight);
		chooseMainHeaderURLButton.setBounds(buttonX, nextYMain, chooseWidth, chooseHeight);
		nextYMain += rowHeight + LABEL_GAP;
		mainFooterLabel.setBounds(labelX, nextYMain, labelWidth, rowHeight);
		mainFooterURLField.setBounds(textX, nextYMain, textFieldWidth, rowHeight);
		chooseMainFooterURLButton.setBounds(buttonX, nextYMain, chooseWidth, chooseHeight);
		nextYMain += rowHeight + LABEL_GAP;
		mainMenuLabel.setBounds(labelX, nextYMain, labelWidth, rowHeight);
		mainMenuURLField.setBounds(textX, nextYMain, textFieldWidth, rowHeight);
		chooseMainMenuURLButton.setBounds(buttonX, nextYMain, chooseWidth, chooseHeight);

		// The zoom section sits below the main section with a gap of two PANEL_GAP.
		nextY += mainWindowHeight + 2 * PANEL_GAP;
		zoomWindowPanel.setBounds(7, nextY, dim.width - 14, mainWindowHeight);
		md = zoomWindowLabel.getPreferredSize();
		zoomWindowLabel.setBounds(14, nextY-labelHeight/2, md.width, md.height);
		// Starts at 20, the same value as TOP_BOTTOM_GAP used for the main section.
		int nextYZoom = 20;
		zoomFormatLabel.setBounds(labelX, nextYZoom, labelWidth, rowHeight);
		zoomFormatComboBox.setBounds(textX, nextYZoom, textFieldWidth, rowHeight);
		nextYZoom += rowHeight + LABEL_GAP;
		zoomHeaderLabel.setBounds(labelX, nextYZoom, labelWidth, rowHeight);
		zoomHeaderURLField.setBounds(textX, nextYZoom, textFieldWidth, rowHeight);
		chooseZoomHeaderURLButton.setBounds(buttonX, nextYZoom, chooseWidth, chooseHeight);
		nextYZoom += rowHeight + LABEL_GAP;
		zoomFooterLabel.setBounds(labelX, nextYZoom, labelWidth, rowHeight);
		zoomFooterURLField.setBounds(textX, nextYZoom, textFieldWidth, rowHeight);
		chooseZoomFooterURLButton.setBounds(buttonX, nextYZoom, chooseWidth, chooseHeight);
		nextYZoom += rowHeight + LABEL_GAP;
		zoomMenuLabel.setBounds(labelX, nextYZoom, labelWidth, rowHeight);
		zoomMenuURLField.setBounds(textX, nextYZoom, textFieldWidth, rowHeight);
		chooseZoomMenuURLButton.setBounds(buttonX, nextYZoom, chooseWidth, chooseHeight);

		nextY += mainWindowHeight + ROW_GAP;
		// The loose rows shift right by PANEL_GAP. textFieldWidth is not recomputed, so their
		// buttons also move right by the same 6 pixels.
		labelX = LH_GAP + PANEL_GAP;
		textX = labelX + labelWidth + LABEL_GAP;
		buttonX = textX + textFieldWidth + BUTTON_GAP;
		backgroundImageLabel.setBounds(labelX, nextY, labelWidth, rowHeight);
		backgroundImageURL.setBounds(textX, nextY, textFieldWidth, rowHeight);
		chooseBackgroungImageButton.setBounds(buttonX, nextY, chooseWidth, chooseHeight);
		nextY += rowHeight + LABEL_GAP;
		shortcutIconLabel.setBounds(labelX, nextY, labelWidth, rowHeight);
		shortcutIconURL.setBounds(textX, nextY, textFieldWidth, rowHeight);
		chooseShortcutIconButton.setBounds(buttonX, nextY, chooseWidth, chooseHeight);
		nextY += rowHeight + LABEL_GAP;
		emptyImageLabel.setBounds(labelX, nextY, labelWidth, rowHeight);
		emptyImageURL.setBounds(textX, nextY, textFieldWidth, rowHeight);
		chooseEmptyImageButton.setBounds(buttonX, nextY, chooseWidth, chooseHeight);
		nextY += rowHeight + LABEL_GAP;
		styleSheetLabel.setBounds(labelX, nextY, labelWidth, rowHeight);
		styleSheet.setBounds(textX, nextY, textFieldWidth, rowHeight);
		chooseStyleSheetButton.setBounds(buttonX, nextY, chooseWidth, chooseHeight);
		nextY += rowHeight + LABEL_GAP;
		// The static content row has no choose button.
		staticContentDirLabel.setBounds(labelX, nextY, labelWidth, rowHeight);
		staticContentDir.setBounds(textX, nextY, textFieldWidth, rowHeight);
		nextY += rowHeight + LABEL_GAP;
		lockFramesLabel.setBounds(labelX, nextY, labelWidth, rowHeight);
		// The checkbox gets a whole text-field-width slot so its clickable area spans the column.
		lockFramesCheckbox.setBounds(textX, nextY, textFieldWidth, rowHeight);
	}
	
	/**
	 * Estimates the size needed for 14 rows of the taller of button and row height, each followed
	 * by LABEL_GAP. It also adds four TOP_BOTTOM_GAP and four PANEL_GAP, plus insets. For example,
	 * rowHeight 25 gives 14*35 + 80 + 24 = 594 before insets.
	 */
	public Dimension getPreferredSize()
	{
		Insets insets = getInsets();
		Component[] comps = getComponents();
		
		int labelWidth = 0, rowHeight = 25, chooseWidth = 0, chooseHeight = 0;
		int textFieldWidth = 0;
		for (int i = 0; i < comps.length; i++)
		{
			Dimension md = comps[i].getPreferredSize();
			if (comps[i] instanceof JLabel)
			{
				labelWidth = Math.max(labelWidth, md.width);
			}
			else if (comps[i] instanceof JComboBox)
			{
				rowHeight = Math.max(rowHeight, md.height);
				textFieldWidth = md.width;
			}
			else if (comps[i] instanceof JButton)
			{
				chooseWidth = md.width;
				chooseHeight = md.height;
			}
		}
		int width = LH_GAP + PANEL_GAP + labelWidth + LABEL_GAP + textFieldWidth + BUTTON_GAP + chooseWidth + PANEL_GAP +
			RH_GAP + insets.left + insets.right;
		int height = 4*TOP_BOTTOM_GAP + 4*PANEL_GAP + 14*(Math.max(chooseHeight, rowHeight) + LABEL_GAP) +
			    insets.top + insets.bottom;
		return new Dimension(width + insets.left + insets.right, height);
	}
	
	/**
	 * Copies the current LookAndFeel values into the controls. It is called from the constructor
	 * and is public, so it can be called again to reload.
	 */
	public void populate()
	{
		LookAndFeel laf = LAFInternalFrame.getCurrentObject();
		backgroundImageURL.setText(laf.wallpaper);
		shortcutIconURL.setText(laf.shortcutIcon);
		emptyImageURL.setText(laf.emptyImage);
		styleSheet.setText(laf.styleSheetName);

		mainFormatComboBox.setSelectedItem(laf.mainWindowFormat);
		// Each URL combo is made editable before setSelectedItem, so a stored path that is not
		// among its items is still accepted and shown.
		mainFooterURLField.setEditable(true);
		mainFooterURLField.setSelectedItem(laf.mainWindowFooter);
		mainHeaderURLField.setEditable(true);
		mainHeaderURLField.setSelectedItem(laf.mainWindowHeader);
		mainMenuURLField.setEditable(true);
		mainMenuURLField.setSelectedItem(laf.mainWindowMenu);

		zoomFooterURLField.setEditable(true);
		zoomFooterURLField.setSelectedItem(laf.zoomWindowFooter);
		zoomHeaderURLField.setEditable(true);
		zoomHeaderURLField.setSelectedItem(laf.zoomWindowHeader);
		zoomFormatComboBox.setSelectedItem(laf.zoomWindowFormat);
		zoomMenuURLField.setEditable(true);
		zoomMenuURLField.setSelectedItem(laf.zoomWindowMenu);
		
		String s = laf.staticContentDir;
		// An empty stored folder falls back to index 3 of Browser.subdirNames, which
		// getStaticFolders also puts first in the list.
		if ("".equals(s))
			s = Browser.subdirNames[3];
		staticContentDir.setSelectedItem(s);
		lockFramesCheckbox.setSelected(laf.lockFrames);
		// Write access is assumed when no project is open. This step overrides the temporary
		// editability set above for the URL combos.
		boolean canWrite = Project.currentProject == null || Project.currentProject.canWrite();
		backgroundImageURL.setEditable(canWrite);
		mainFormatComboBox.setEnabled(canWrite);
		mainFooterURLField.setEditable(canWrite);
		mainHeaderURLField.setEditable(canWrite);
		mainMenuURLField.setEditable(canWrite);
		zoomFooterURLField.setEditable(canWrite);
		zoomHeaderURLField.setEditable(canWrite);
		zoomFormatComboBox.setEnabled(canWrite);
		zoomMenuURLField.setEditable(canWrite);
		staticContentDir.setEnabled(canWrite);
		staticContentDir.setEditable(canWrite);
	}
	
	/**
	 * Returns true when imageName is acceptable for the edited project. Otherwise it shows one
	 * error dialog and returns false.
	 */
	private boolean ensureThatImageIsInProject(String imageName, boolean isBackground, String fName)
	{
		if (imageName.length() == 0) // removing image, get out
			return true;
		if (imageName.charAt(0) == '=') // values starting with '=' are accepted as is
			return true;
		// The open-project check runs before the "none" test, so "none" with no project open
		// fails.
		if (Project.currentProject == null)
		{
			IDE.theFrame.displayError(IDEMsg.getMessage("NoOpenProjectImageError"));
			return false;
		}
		if (("none").equals(imageName))
			return true;
		String realName;
		String[] names;
		// Background values with a style sheet, page or properties suffix are rejected before any
		// lookup.
		if (isBackground && (imageName.endsWith(".css") || imageName.endsWith(".html") // NOI18N
				|| imageName.endsWith(".jsp") || imageName.endsWith(".properties"))) // NOI18N
		{
			IDE.theFrame.displayError(IDEMsg.getMessage("NotAnImage", new Object[] {imageName}));
			return false;
		}
		if (isBackground)
		{
			// Background names are compared with their source prefix added, against the project's
			// image names.
			realName = Browser.getSourcePrefix(6) + '/' + imageName;
			names = Project.currentProject.getImageNames();
		}
		else if (imageName.endsWith(".tbr"))
		{
			realName = imageName;
			// A leading '*' is dropped before lookup. For example, "*top.tbr" is looked up as
			// "top.tbr".
			if (imageName.startsWith("*"))
				realName = imageName.substring(1);
			names = Project.currentProject.getObjectNames(17);
		}
		else
		{
			realName = imageName;
			if (imageName.startsWith("*"))
				realName = imageName.substring(1);
			HashMap hm = Project.currentProject.getHTMLAndJSPNames();
			// Pages are accepted when their name is a key of the HTML and JSP map. A name not
			// found there gets an empty names array, which falls through to the not-in-project
			// error.
			if (hm.get(realName) != null)
				return true;
			else
				names = new String[0];
		}
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].equals(realName))
			{
				// For non-background names the prefix is added only after a match, to look up
				// which project owns the resource.
				if (!isBackground)
					realName = Browser.getSourcePrefix(17) + '/' + realName;
				Project p = Project.currentProject.getProject(realName);
				// Accepted only when the owning project is the edited project or one of its
				// libraries, compared by identity.
				if (p == project)
					return true;
				// see if this project is a library of the project we're editing
				Project[] libs = project.getLibraries();
				for (int j = 0; j < libs.length; j++)
				{
					if (p == libs[j])
						return true;
				}
				IDE.theFrame.displayError(IDEMsg.getMessage("ImageNotInCorrectProjectError",
							new Object[] {imageName, project.getName()}));
				return false;
			}
		}
		
		IDE.theFrame.displayError(IDEMsg.getMessage("ImageNotInProjectError",
							new Object[] {imageName}));
		return false;
	}

	/**
	 * Writes every control's value into the current LookAndFeel, including "" and "none" exactly
	 * as shown. It does no checking of its own; checks are made in isPanelValid.
	 */
	public void apply()
	{
		LookAndFeel laf = LAFInternalFrame.getCurrentObject();
		String wp = backgroundImageURL.getText();
		String si = shortcutIconURL.getText();
		String ei = emptyImageURL.getText();
		String mf = mainFooterURLField.getSelectedItem().toString();
		String mh = mainHeaderURLField.getSelectedItem().toString();
		String mm = mainMenuURLField.getSelectedItem().toString();
		
		String zf = zoomFooterURLField.getSelectedItem().toString();
		String zh = zoomHeaderURLField.getSelectedItem().toString();
		String zm = zoomMenuURLField.getSelectedItem().toString();
		
		String ss = styleSheet.getText();            // NOI18N
		String stc = (String)staticContentDir.getSelectedItem();
		
		laf.wallpaper = wp;
		laf.shortcutIcon = si;
		laf.emptyImage = ei;
		laf.mainWindowFormat = (String)mainFormatComboBox.getSelectedItem();
		laf.mainWindowFooter = mf;
		laf.mainWindowHeader = mh;
		laf.mainWindowMenu = mm;
		laf.zoomWindowFooter = zf;
		laf.zoomWindowHeader = zh;
		laf.zoomWindowFormat = (String)zoomFormatComboBox.getSelectedItem();
		laf.zoomWindowMenu = zm;
		laf.styleSheetName = ss;
		laf.staticContentDir = stc;
		laf.lockFrames = lockFramesCheckbox.isSelected();
	}
	
	/**
	 * The && chain stops at the first failure, so at most one error dialog appears. The order is
	 * background, then main footer, header and menu, then zoom footer, header and menu. The
	 * shortcut icon, empty image and style sheet are not checked here.
	 */
	public boolean isPanelValid(boolean cancelMode)
	{
		String wp = backgroundImageURL.getText();
		String mf = mainFooterURLField.getSelectedItem().toString();
		String mh = mainHeaderURLField.getSelectedItem().toString();
		String mm = mainMenuURLField.getSelectedItem().toString();
		String zf = zoomFooterURLField.getSelectedItem().toString();
		String zh = zoomHeaderURLField.getSelectedItem().toString();
		String zm = zoomMenuURLField.getSelectedItem().toString();
		if (ensureThatImageIsInProject(wp, true, "Background image")
			&& ensureThatImageIsInProject(mf, false, "Footer URL")
			&& ensureThatImageIsInProject(mh, false, "Header URL")
			&& ensureThatImageIsInProject(mm, false, "Menu URL")
			&& ensureThatImageIsInProject(zf, false, "Footer URL")
			&& ensureThatImageIsInProject(zh, false, "Header URL")
			&& ensureThatImageIsInProject(zm, false, "Menu URL"))
		{
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Depth-first walk that appends every subfolder name relative to the starting folder, joined
	 * with '/'. For example, a/b yields "a" then "a/b", in the order listFiles returns them. A
	 * null listing, such as for a missing folder, adds nothing.
	 */
	private void listFolders(File dir, ArrayList folders, String parent)
	{
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isDirectory())
			{
				String name = parent + files[i].getName();
				folders.add(name);
				listFolders(files[i], folders, name + '/');
			}
		}
	}
	
	/**
	 * Returns the static content folder name first, followed by its subfolders relative to it.
	 * With no open project, or no such folder on disk, only that first name is returned.
	 */
	private String[] getStaticFolders()
	{
		String contentStorage = Browser.subdirNames[3];
		String[] array;
		if (Project.currentProject!= null)
		{
			ArrayList al = new ArrayList();
			al.add(contentStorage);
			String sourceDir = Project.currentProject.getSourceDir();
			File contentStore = new File(sourceDir + File.separator + contentStorage);
			listFolders(contentStore, al, ""); // NOI18N
			array = (String[])al.toArray(new String[al.size()]);
		}
		else
			array = new String[] {contentStorage};
		return array;
	}
	
	/**
	 * Used as the ActionListener of a choose button. It passes the bound field's current value,
	 * with the shared static project, the filter and the title, to PropertyTable.doResourceAction.
	 */
	class ChooseResourceAction extends AbstractAction
	{
		private JComponent field;
		private ExtensionFileFilter filter;
		private String title;
		
		ChooseResourceAction(JComponent componentToFill, ExtensionFileFilter efilter, 
							String title)
		{
			this.field = componentToFill;
			this.filter = efilter;
			this.title = title;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			String currentName;
			// Only text fields and combo boxes are handled; for any other component type the
			// action does nothing.
			if (field instanceof JTextField)
				currentName = ((JTextField)field).getText();
			else if (field instanceof JComboBox)
				currentName = ((JComboBox)field).getSelectedItem().toString();
			else
				return;
			String newPath = PropertyTable.doResourceAction(project, currentName, filter, title);
			// The returned path replaces the field's value unchanged. On a combo box it shows only
			// if it is in the list or the combo is editable, which populate decides from write
			// access.
			if (field instanceof JTextField)
				((JTextField)field).setText(newPath);
			else if (field instanceof JComboBox)
				((JComboBox)field).setSelectedItem(newPath);
		}
	}
}
