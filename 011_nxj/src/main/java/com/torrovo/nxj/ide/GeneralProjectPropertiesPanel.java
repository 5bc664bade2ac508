/*
 * Lets the user view and edit the general settings of Project.currentProject: the archive
 * location, runtime character set, exit and logout URLs, default database connection and entry
 * point, several jar-inclusion and security check boxes, and the progress dialog delay. The
 * constructor builds the controls and registers this panel as their item and document listener.
 * populate copies project fields into the controls, and apply writes them back, so apply called
 * without a prior populate would store the controls' initial states over the project's values.
 * doLayout places every control by hand because the layout manager is null. itemStateChanged and
 * insertUpdate keep dependent controls enabled and report bad delay input while the user edits.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.layout.PropertyTable;
import com.torrovo.nxj.ide.make.NXJMake;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;

public class GeneralProjectPropertiesPanel extends PropertyDialogPanel
{

	  private JLabel appPackageLabel = new JLabel();
	  private JLabel appPackageLocation = new JLabel();
	  private JLabel characterSetLabel = new JLabel();
	  /**
	   * Editable and filled from charsets in the constructor, so the user can also type a name
	   * that is not in the list.
	   */
	  private JComboBox characterSet = new JComboBox();
	  private JCheckBox localize = new JCheckBox();
	  private JPanel optionPanel = new JPanel();
	  private JRadioButton webCOption = new JRadioButton();
	  private JRadioButton webJavaOption = new JRadioButton();
	  /**
	   * Makes webCOption and webJavaOption mutually exclusive, so exactly one target choice is
	   * selected once populate has picked one.
	   */
	  private ButtonGroup buttonGroup = new ButtonGroup();
	  private JLabel exitURLLabel = new JLabel();
	  private UActionTextField exitURLField = new UActionTextField();
	  private JLabel logoutURLLabel = new JLabel();
	  private UActionTextField logoutURLField = new UActionTextField();
	  private JLabel defaultConnectionLabel = new JLabel();
	  private JComboBox defaultConnectionCombo = new JComboBox();
	  private JLabel defaultEntryPointLabel = new JLabel();
	  private JComboBox defaultEntryPointCombo = new JComboBox();	 
	  private OpenFileChooser chooser = new OpenFileChooser();
	  private JLabel reuseLabel = new JLabel();
	  private JCheckBox includeBPM = new JCheckBox();
	  private JCheckBox lotus = new JCheckBox();
	  private JCheckBox includeWASP = new JCheckBox();
	  private JCheckBox includeReport = new JCheckBox();
	  /**
	   * Enabled only while the BPM (when allowed), WASP or Report box is checked; see populate and
	   * itemStateChanged.
	   */
	  private JCheckBox includeInEar = new JCheckBox();
	  private JCheckBox showProgressDialog = new JCheckBox();
	  private JCheckBox enableSecurity = new JCheckBox();
	  private JCheckBox enableSSOSecurity = new JCheckBox();  
	  /**
	   * Enabled only while showProgressDialog is checked; its text is checked on insert and parsed
	   * in apply.
	   */
	  private JTextField progressDialogDelayField = new NumericTextField();
	  private JLabel progressDialogDelayLabel = new JLabel();  
	  /**
	   * Pixel spacings shared by doLayout and getPreferredSize, so changing one shifts both the
	   * placement and the requested size.
	   */
	  private static final int LABEL_GAP = 10;
	  private static final int LH_GAP = 20;

	  private static final int TOP_BOTTOM_GAP = 20;

	  private static final int RH_GAP = 20;

	  private static final int ROW_GAP = 10;

	  private static final int ROW_HEIGHT = 35;

	  private static final int DEFAULT_FIELD_WIDTH = 300;

	  private static final int DEFAULT_FIELD_HEIGHT = 20;

	  /**
	   * Character set names offered in the characterSet combo, in this order.
	   */
	  private static String[] charsets =
	  { "US-ASCII", "ISO-8859-1", "ISO-8859-2", "ISO-8859-3", "ISO-8859-4", "ISO-8859-5", "ISO-8859-6", "ISO-8859-7", "ISO-8859-8", "ISO-8859-9", "ISO-8859-10", "KOI8-R", "Shift_JIS", "EUC-JP", "ISO-2022-JP", "EUC-KR", "GB2312", "Big5", "UTF-8", "windows-1251" };
	  

		/**
		 * Builds and wires every control but reads no project settings except the targets bits and
		 * the archive location; populate must be called to load the current values.
		 */
		public GeneralProjectPropertiesPanel()
		  {
		    IDEMsg.getMnemonicMessage("CharacterMode");
		    MnemonicMessage cWebModeMM = IDEMsg.getMnemonicMessage("CWebMode");
		    MnemonicMessage webModeMM = IDEMsg.getMnemonicMessage("WebMode");
		    MnemonicMessage localizeMM = IDEMsg.getMnemonicMessage("LocalizeByDefault");
		    MnemonicMessage capLabel = IDEMsg.getMnemonicMessage("RuntimeCharacterSetMM");
		    MnemonicMessage exitLabel = IDEMsg.getMnemonicMessage("ExitURLMM");
		    MnemonicMessage logoutLabel = IDEMsg.getMnemonicMessage("LogoutURLMM");
		    MnemonicMessage bpmLabel = IDEMsg.getMnemonicMessage("IncludeBPMJarsMM");
		    MnemonicMessage waspLabel = IDEMsg.getMnemonicMessage("IncludeWASPJarsMM");
		    MnemonicMessage rptLabel = IDEMsg.getMnemonicMessage("IncludeReportJarsMM");
		    // The EAR check box gets a different label text in the basic product.
		    MnemonicMessage earLabel = IDE.isBasicProduct ? IDEMsg.getMnemonicMessage("IncludeInEar2MM") : IDEMsg.getMnemonicMessage("IncludeInEarMM");
		    MnemonicMessage showLabel = IDEMsg.getMnemonicMessage("ShowProgressDialogMM");
		    MnemonicMessage delayLabel = IDEMsg.getMnemonicMessage("ProgressDialogDelayMM");
		    MnemonicMessage defaultLabel = IDEMsg.getMnemonicMessage("DefaultDatabaseConnLabel");
		    MnemonicMessage entryPointLabel = IDEMsg.getMnemonicMessage("DefaultEntryPoint");
		    MnemonicMessage lotusDataLabel = IDEMsg.getMnemonicMessage("UseLotusDataModel");
		    MnemonicMessage enableSecurityLabel = IDEMsg.getMnemonicMessage("EnableSecurity");
		    MnemonicMessage enableSSOSecurityLabel = IDEMsg.getMnemonicMessage("EnableSSOSecurity"); 
			// With no layout manager, nothing is positioned until doLayout runs.
			setLayout(null);

		    // Target bit 1 gives the package archive label and bit 4 the web archive label. If
		    // neither bit is set, both labels stay empty.
		    if ((Project.currentProject.targets & 1) != 0)
		    {
		      appPackageLabel.setText(IDEMsg.getMessage("ApplicationPackageArchiveLabel"));
		      // Normalises separators for display, e.g. "C:\out\app" is shown as "C:/out/app".
		      appPackageLocation.setText(NXJMake.getArchiveLocation().replace('\\', '/'));
		    } 
		    else if ((Project.currentProject.targets & 4) != 0)
		    {
		      appPackageLabel.setText(IDEMsg.getMessage("ApplicationWebArchiveLabel"));
		      appPackageLocation.setText(NXJMake.getArchiveLocation().replace('\\', '/'));
		    }		  	
		    

		    // The tooltip repeats the full path, which doLayout may clip to the field width w.
		    appPackageLocation.setToolTipText(appPackageLocation.getText());
		    exitURLLabel.setText(exitLabel.getText());
		    exitURLLabel.setDisplayedMnemonic(exitLabel.getMnemonic());
		    exitURLLabel.setLabelFor(exitURLField);

		    // One filter, for html, htm and jsp files, is shared by the exit and logout URL
		    // choosers.
		    ExtensionFileFilter htmlFilter = new ExtensionFileFilter(new String[]
		    { "html", "htm", "jsp" }, "URL");

			// The field's action opens a resource chooser that writes its result back into the
			// same text field. The document listener forwards typing to this panel's insertUpdate.
			exitURLField.addActionListener(new ChooseResourceAction(exitURLField.getTextField(), htmlFilter, "Exit URL"));
			exitURLField.getTextField().getDocument().addDocumentListener(this);



		    logoutURLLabel.setText(logoutLabel.getText());
		    logoutURLLabel.setDisplayedMnemonic(logoutLabel.getMnemonic());
		    logoutURLLabel.setLabelFor(logoutURLField);

			logoutURLField.addActionListener(new ChooseResourceAction(logoutURLField.getTextField(), htmlFilter, "Logout URL"));
			logoutURLField.getTextField().getDocument().addDocumentListener(this);


			defaultConnectionLabel.setText(defaultLabel.getText());
		    defaultConnectionLabel.setDisplayedMnemonic(defaultLabel.getMnemonic());
		    defaultConnectionLabel.setLabelFor(defaultConnectionCombo);
		    // Item events from both combos reach itemStateChanged, so rebuilding them in populate
		    // also runs that method.
		    defaultConnectionCombo.addItemListener(this);
		    defaultEntryPointLabel.setText(entryPointLabel.getText());
		    defaultEntryPointLabel.setDisplayedMnemonic(entryPointLabel.getMnemonic());
		    defaultEntryPointLabel.setLabelFor(defaultEntryPointCombo);
		    defaultEntryPointCombo.addItemListener(this);


		    characterSetLabel.setText(capLabel.getText());
		    characterSetLabel.setDisplayedMnemonic(capLabel.getMnemonic());
		    characterSetLabel.setLabelFor(characterSet);
		    // Because the combo is editable, getSelectedItem in apply can return typed text that
		    // is not one of the charsets entries.
		    characterSet.setEditable(true);
		    characterSet.setLightWeightPopupEnabled(true);
		    characterSet.addItemListener(this);

		    // Items are added after the listener is registered. The first addItem selects that
		    // item in an empty combo and fires itemStateChanged.
		    for (int j = 0; j < charsets.length; j++)
		    {
		      characterSet.addItem(charsets[j]);
		    }

		    localize.addItemListener(this);
		    localize.setText(localizeMM.getText());
		    localize.setMnemonic(localizeMM.getMnemonic());


		    includeBPM.addItemListener(this);
		    includeBPM.setText(bpmLabel.getText());
		    includeBPM.setMnemonic(bpmLabel.getMnemonic());
		    // The box can only be changed when BPM integration is allowed. Its state is still read
		    // and written by apply and populate.
		    includeBPM.setEnabled(IDE.allowBPMIntegration);

		    lotus.addItemListener(this); 
		    lotus.setText(lotusDataLabel.getText());
		    lotus.setMnemonic(lotusDataLabel.getMnemonic());

		    enableSecurity.addItemListener(this); 
		    enableSecurity.setText(enableSecurityLabel.getText());
		    enableSecurity.setMnemonic(enableSecurityLabel.getMnemonic()); 

		    enableSSOSecurity.addItemListener(this); 
		    enableSSOSecurity.setText(enableSSOSecurityLabel.getText());
		    enableSSOSecurity.setMnemonic(enableSSOSecurityLabel.getMnemonic()); 
		    


		    includeWASP.addItemListener(this);
		    includeWASP.setText(waspLabel.getText());
		    includeWASP.setMnemonic(waspLabel.getMnemonic());
		    // Enabled only when web services are allowed.
		    includeWASP.setEnabled(IDE.allowWebServices);


		    includeReport.addItemListener(this);
		    includeReport.setText(rptLabel.getText());
		    includeReport.setMnemonic(rptLabel.getMnemonic());
		    // Enabled only when reports are allowed.
		    includeReport.setEnabled(IDE.allowReports);

		    includeInEar.addItemListener(this);
		    includeInEar.setText(earLabel.getText());
		    includeInEar.setMnemonic(earLabel.getMnemonic());

		    showProgressDialog.addItemListener(this);
		    showProgressDialog.setText(showLabel.getText());
		    showProgressDialog.setMnemonic(showLabel.getMnemonic());

		    progressDialogDelayLabel.setText(delayLabel.getText());
		    progressDialogDelayLabel.setDisplayedMnemonic(delayLabel.getMnemonic());
		    progressDialogDelayLabel.setLabelFor(progressDialogDelayField);
		    // Typing in the delay field triggers the validation in insertUpdate.
		    progressDialogDelayField.getDocument().addDocumentListener(this);

		    TitledBorder tb = new TitledBorder(IDEMsg.getMessage("TargetOptionsTitle"));
		    optionPanel.setBorder(tb);
		    optionPanel.setLayout(null);

		    webCOption.addItemListener(this);
		    webCOption.setText(cWebModeMM.getText());
		    webCOption.setMnemonic(cWebModeMM.getMnemonic());

		    webJavaOption.addItemListener(this);
		    webJavaOption.setText(webModeMM.getText());
		    webJavaOption.setMnemonic(webModeMM.getMnemonic());

		    buttonGroup.add(webCOption);
		    buttonGroup.add(webJavaOption);

		    // The radio buttons live in optionPanel, whose preferred width also feeds
		    // getPreferredSize.
		    optionPanel.add(webJavaOption);
		    optionPanel.add(webCOption);

		    
		    add(appPackageLabel);
		    add(exitURLLabel);
		    add(exitURLField);

		    add(logoutURLLabel);
		    add(logoutURLField);

		    add(defaultConnectionLabel);
		    add(defaultConnectionCombo);

		    add(defaultEntryPointLabel);
		    add(defaultEntryPointCombo);		    

		    add(characterSetLabel);
		    add(characterSet);
		    add(localize);
		    add(lotus);
		    add(enableSecurity);
		    add(enableSSOSecurity);
		    
		    add(includeWASP);
		    // The BPM and Report boxes are added only outside the basic product. doLayout skips
		    // their rows under the same test, while apply still reads their state.
		    if (!IDE.isBasicProduct)
		    {
		      add(includeBPM);
		      add(includeReport);
		    }

		    add(includeInEar);
		    add(showProgressDialog);
		    add(progressDialogDelayLabel);
		    add(progressDialogDelayField);
		    add(reuseLabel);
		    add(appPackageLocation);
		    
		    MnemonicMessage okMM = IDEMsg.getMnemonicMessage("OkMM");
		    
		    // Configures a project-file chooser: dialog type 0 is JFileChooser.OPEN_DIALOG and
		    // selection mode 0 is FILES_ONLY, single selection, starting in the preferences'
		    // project directory.
		    ExtensionFileFilter prjFilter = new ExtensionFileFilter();
		    prjFilter.addExtension(".prj");
		    prjFilter.setDescription(IDEMsg.getMessage("NXJFileDialogProjectsFilter"));

		    chooser.setApproveButtonMnemonic(okMM.getMnemonic());
		    chooser.setApproveButtonText(okMM.getText());
		    chooser.setApproveButtonToolTipText(okMM.getText());

		    chooser.setDialogTitle(IDEMsg.getMessage("ChooseLabel"));
		    chooser.setDialogType(0);

		    chooser.setFileSelectionMode(0);
		    chooser.setFileFilter(prjFilter);
			chooser.setMultiSelectionEnabled(false);
			chooser.setCurrentDirectory(new File(IDEPreferences.projectDir));

		  }

		  /**
		   * Stacks rows downward from TOP_BOTTOM_GAP, with labels at LH_GAP and fields at fieldX,
		   * then splits the check boxes into a left column and a column starting at half the panel
		   * width. Rows advance by the character-set label height plus ROW_GAP, not by each row's
		   * own height.
		   */
		  public void doLayout()
		  {
		    Dimension me = getSize();

		    Dimension appsize = appPackageLabel.getPreferredSize();
		    Dimension capsize = characterSetLabel.getPreferredSize();
		    Dimension sizeLabelDefault = defaultConnectionLabel.getPreferredSize();
		    Dimension sizeLabelDefaultEntryPoint = defaultEntryPointLabel.getPreferredSize();		    
		    
		    Dimension locsize = localize.getPreferredSize();
		    
		    Dimension sizeBPM = includeBPM.getPreferredSize();
		    
		    Dimension sizeLotus = lotus.getPreferredSize();
		    Dimension sizeEnableSecurity = enableSecurity.getPreferredSize();
		    Dimension sizeEnableSSOSecurity = enableSSOSecurity.getPreferredSize();
		    
		    Dimension sizeWASP = includeWASP.getPreferredSize();
		    Dimension sizeRpt = includeReport.getPreferredSize();
		    Dimension sizeEar = includeInEar.getPreferredSize();
		    Dimension sizeNew = reuseLabel.getPreferredSize();
		    
		    
		    Dimension sizeShow = showProgressDialog.getPreferredSize();
		    Dimension sizeDelay = progressDialogDelayField.getPreferredSize();
		    Dimension sizeDelayLabel = progressDialogDelayLabel.getPreferredSize();

		    // The field column starts after the widest of three labels plus LABEL_GAP. For
		    // example, widths 120, 150 and 140 give 160, so fieldX is 20 + 160 = 180.
		    int labelRightMargin = Math.max(Math.max(appsize.width, capsize.width), sizeLabelDefaultEntryPoint.width) + LABEL_GAP;

		    int labelX = LH_GAP;
		    int fieldX = labelX + labelRightMargin;
		    int y = TOP_BOTTOM_GAP;
		    
		    int fieldHeight = Math.max(appsize.height, DEFAULT_FIELD_HEIGHT);
		    // Fields fill the width minus a 40 px right margin, e.g. width 600 with fieldX 180
		    // gives w = 380. A narrow panel yields a negative width.
		    int w = me.width - fieldX - 40;
		    
		    		    
		    appPackageLabel.setBounds(labelX, y, appsize.width, appsize.height);
		    appPackageLocation.setBounds(fieldX, y, w, fieldHeight);

		    y += capsize.height + ROW_GAP;
		    characterSetLabel.setBounds(labelX, y, capsize.width, capsize.height);
		    characterSet.setBounds(fieldX, y, w, fieldHeight);

		    y += capsize.height + ROW_GAP;
		    exitURLLabel.setBounds(labelX, y, appsize.width, appsize.height);
		    exitURLField.setBounds(fieldX, y, w, fieldHeight);

		    y += capsize.height + ROW_GAP;
		    logoutURLLabel.setBounds(labelX, y, appsize.width, appsize.height);
		    logoutURLField.setBounds(fieldX, y, w, fieldHeight);
		    
		    
		    y += capsize.height + ROW_GAP;		    
		    defaultConnectionLabel.setBounds(labelX, y, sizeLabelDefault.width, sizeLabelDefault.height);
		    defaultConnectionCombo.setBounds(fieldX, y, w, fieldHeight);

		    y += capsize.height + ROW_GAP;		    
		    // The entry point label reuses the connection label's preferred size rather than its
		    // own.
		    defaultEntryPointLabel.setBounds(labelX, y, sizeLabelDefault.width, sizeLabelDefault.height);
		    defaultEntryPointCombo.setBounds(fieldX, y, w, fieldHeight);		     

		    
		    y += capsize.height + ROW_GAP;
		    // start of the two checkbox columns
		    int col1 = y;
		    localize.setBounds(labelX, y, locsize.width, locsize.height);


		    y += capsize.height + ROW_GAP;
		    // The BPM row takes vertical space only outside the basic product, matching which
		    // boxes the constructor added.
		    if (!IDE.isBasicProduct)
		    {
		      includeBPM.setBounds(labelX, y, sizeBPM.width, sizeBPM.height);
		      y += capsize.height + ROW_GAP;
		    }

		    includeWASP.setBounds(labelX, y, sizeWASP.width, sizeWASP.height);

		    y += capsize.height + ROW_GAP;
		    // The Report row is skipped under the same basic-product test.
		    if (!IDE.isBasicProduct)
		    {
		      includeReport.setBounds(labelX, y, sizeRpt.width, sizeRpt.height);
		      y += capsize.height + ROW_GAP;
		    }
		    includeInEar.setBounds(labelX, y, sizeEar.width, sizeEar.height);

		    y += capsize.height + ROW_GAP;
		    // The reuse status text filled in by populate sits below the last left-column box.
		    reuseLabel.setBounds(labelX, y, sizeNew.width, sizeNew.height);
		    
		    

		    // The right column restarts at the first check box row, so showProgressDialog lines up
		    // with localize.
		    y = col1;
		    showProgressDialog.setBounds(me.width / 2, y, sizeShow.width, sizeShow.height);

		    y += sizeShow.height + ROW_GAP;
		    progressDialogDelayLabel.setBounds(me.width / 2, y, sizeDelayLabel.width, sizeDelayLabel.height);

		    // The delay field has a fixed 40 px width and sits LABEL_GAP to the right of its
		    // label.
		    progressDialogDelayField.setBounds(me.width / 2 + sizeDelayLabel.width + LABEL_GAP, y, 40, sizeDelay.height);
		    
                           
		    y += capsize.height + ROW_GAP;  
		    lotus.setBounds(me.width / 2, y, sizeLotus.width, sizeLotus.height);
		    
		    y += capsize.height + ROW_GAP;  
		    enableSecurity.setBounds(me.width / 2, y, sizeEnableSecurity.width, sizeEnableSecurity.height);    
		    
		    y += capsize.height + ROW_GAP; 
		    enableSSOSecurity.setBounds(me.width / 2, y, sizeEnableSSOSecurity.width, sizeEnableSSOSecurity.height);    
		    
		
		  }
		  
		  /**
		   * Width is the widest label plus LABEL_GAP plus DEFAULT_FIELD_WIDTH, raised to the
		   * localize box width if that is larger and to optionPanel's width, plus side gaps. For
		   * example, labels of 150 give 460 and a row width of 500. Height assumes ten
		   * label-height rows plus 90 px, e.g. 20 + 160 + 90 + 20 = 290 for 16 px labels, plus the
		   * insets.
		   */
		  public Dimension getPreferredSize()
		  {
		    Insets insets = getInsets();

		    Dimension size = appPackageLabel.getPreferredSize();
		    Dimension capsize = characterSetLabel.getPreferredSize();
		    Dimension sizeLabelDefault = defaultConnectionLabel.getPreferredSize();
		    Dimension sizeLabelDefaultEntryPoint = defaultEntryPointLabel.getPreferredSize(); 
		    
		    Dimension loc = localize.getPreferredSize();
		    Dimension fr = optionPanel.getPreferredSize();

		    int labwidth = Math.max(Math.max(Math.max(Math.max(size.width, capsize.width), sizeLabelDefaultEntryPoint.width), sizeLabelDefault.width) + LABEL_GAP + DEFAULT_FIELD_WIDTH, loc.width);
		    int rowwidth = LH_GAP + Math.max(fr.width, labwidth) + RH_GAP;
		    int colheight = TOP_BOTTOM_GAP + 10 * size.height + 45 * 2 + TOP_BOTTOM_GAP;

		    return new Dimension(rowwidth + insets.left + insets.right, colheight + insets.top + insets.bottom);
		  }

		  
		  
		  /**
		   * Always reports valid, whatever strict is, so no entry here blocks the dialog. Delay
		   * problems are only reported by insertUpdate.
		   */
		  public boolean isPanelValid(boolean strict)
		  {
		    return true;
		  }

		  /**
		   * Copies each control's state into Project.currentProject. Target, connection, entry
		   * point and progress delay values are derived rather than copied.
		   */
		  public void apply()
		  {

		    Project.currentProject.runtimeCharacterSet = (String) characterSet.getSelectedItem();
		    Project.currentProject.localizeByDefault = localize.isSelected();
		    Project.currentProject.exitURL = exitURLField.getText();
		    Project.currentProject.logoutURL = logoutURLField.getText();
		    Project.currentProject.includeBPMJars = includeBPM.isSelected();
		    Project.currentProject.includeWASPJars = includeWASP.isSelected();
		    Project.currentProject.includeReportJars = includeReport.isSelected();
		    Project.currentProject.includeInEar = includeInEar.isSelected();
		    Project.currentProject.lotusDataModel = lotus.isSelected();
		    Project.currentProject.enableSecurity = enableSecurity.isSelected();
		    Project.currentProject.enableSSOSecurity = enableSSOSecurity.isSelected();

		    // Only one target bit is stored: 4 when the webCOption button is selected, otherwise
		    // 1. Any other bits in the old targets value are replaced.
		    int targets = webCOption.isSelected() ? 4 : 1;

		    String node = (String) defaultConnectionCombo.getSelectedItem();
		    
		    // A null selection, as with an empty combo, leaves the project's default connection
		    // unchanged.
		    if (node != null)
		    {

		      // a leading "*" marks a connection taken from the master project
		      if (node.startsWith("*"))
		      {
		        // Strips the marker so the stored name matches the connection's own name, e.g.
		        // "*Sales" becomes "Sales".
		        node = node.substring(1);
		      }

		      Project.currentProject.defaultConnection = node;
		      // The browser is told about the new default in the same step, so both agree.
		      Browser.theBrowser.setDefaultConnectionNode(node);
		    }
		    
		    
		    String defaultEntityPoint = (String) defaultEntryPointCombo.getSelectedItem();

		    if (defaultEntityPoint != null) {

				// The same "*" prefix is stripped from the entry point before it is stored; a null
				// selection leaves the old value.
				if (defaultEntityPoint.startsWith("*")) {
					defaultEntityPoint = defaultEntityPoint.substring(1);
				}

			      Project.currentProject.defaultEntryPoint = defaultEntityPoint;
			}
		    

		    Project.currentProject.targets = targets;

		    // -1 stands for the progress dialog being off; populate treats any negative value as
		    // an unchecked box.
		    Project.currentProject.progressDialogDelay = -1;
		    
		    if (showProgressDialog.isSelected())
		    {
		      // With the box checked, an empty field or unparsable text leaves the delay at 0. For
		      // example, "250" stores 250 and "abc" stores 0.
		      Project.currentProject.progressDialogDelay = 0;

		      String text = progressDialogDelayField.getText().trim();

		      if (text.length() > 0)
		      {
		        try
		        {
		          Project.currentProject.progressDialogDelay = Integer.parseInt(text);
		        } 
		        catch (Exception e)
		        {
		        }
		      }
		    }
		  }

		  /**
		   * Loads Project.currentProject into the controls. It also rebuilds the connection and
		   * entry point lists and sets which controls are enabled from the project's targets,
		   * forms and write access.
		   */
		  public void populate()
		  {
			// setSelectedItem on this editable combo also accepts a stored name that is not in
			// charsets.
			characterSet.setSelectedItem(Project.currentProject.runtimeCharacterSet);
		    localize.setSelected(Project.currentProject.localizeByDefault);
		    includeBPM.setSelected(Project.currentProject.includeBPMJars);
		    
		    lotus.setSelected(Project.currentProject.lotusDataModel);
		    
		    enableSecurity.setSelected(Project.currentProject.enableSecurity);
		    enableSSOSecurity.setSelected(Project.currentProject.enableSSOSecurity);		    
		    includeWASP.setSelected(Project.currentProject.includeWASPJars);
		    
			
		    includeReport.setSelected(Project.currentProject.includeReportJars);
		    includeInEar.setSelected(Project.currentProject.includeInEar);
		    
	    
		    // && binds tighter than ||, so the BPM box counts only when BPM integration is
		    // allowed, while WASP or Report alone enable the EAR box. itemStateChanged applies the
		    // same rule.
		    if (IDE.allowBPMIntegration && Project.currentProject.includeBPMJars || Project.currentProject.includeWASPJars || Project.currentProject.includeReportJars)
		    {
		      includeInEar.setEnabled(true);
		    }else{
		      includeInEar.setEnabled(false);
		    }
		    
			    


		    exitURLField.setText(Project.currentProject.exitURL);
		    logoutURLField.setText(Project.currentProject.logoutURL);

		    webCOption.setSelected(false);
		    webJavaOption.setSelected(false);

		    // The reuse status is shown in black when enabled and red when disabled.
		    if (Project.currentProject.reuseEnabled)
		    {
		      reuseLabel.setText(IDEMsg.getMessage("ReuseEnabled"));
		      reuseLabel.setForeground(Color.black);
		    }
		    else
		    {
		      reuseLabel.setText(IDEMsg.getMessage("ReuseDisabled"));
		      reuseLabel.setForeground(Color.red);
		    }

		    int targets = Project.currentProject.targets;

		    // Target bit 4 selects webCOption and disables localize; otherwise webJavaOption is
		    // selected and localize is enabled.
		    if ((Project.currentProject.targets & 4) != 0)
		    {
		      webCOption.setSelected(true);
		      localize.setEnabled(false);
		      
		    }
		    else
		    {
		      webJavaOption.setSelected(true);
		      localize.setEnabled(true);
		    }






		    // The list is rebuilt on every populate. Each removal and addition can fire
		    // itemStateChanged.
		    defaultConnectionCombo.removeAllItems();

		    DatabaseConnection[] connections = Project.currentProject.getSortedConnections();
		    
		    DatabaseConnection defConn = Project.currentProject.getDefaultConnection();

		    int defaultIndex = -1;

		   
		    for (int i = 0; i < connections.length; i++)
		    {
		      String txt = connections[i].getName();
		      
			
		      // Connections from the master project are shown with a leading "*", which apply
		      // strips again.
		      if (connections[i].isFromMaster){ txt = "*" + txt; };

		      defaultConnectionCombo.addItem(txt);
		      // The combo index equals the array index because items are added in array order. The
		      // default is matched by identity.
		      if (connections[i] == defConn) defaultIndex = i;
			
		      
		    }

			
		    // If no connection matches, the combo keeps the first item that addItem selected, so
		    // apply would store that first connection.
		    if (defaultIndex != -1)
		    {
		      defaultConnectionCombo.setSelectedIndex(defaultIndex);
		    }
		    

		    defaultEntryPointCombo.removeAllItems();
		    // Rebuilt each time from the project's entry point list.
		    String[] allEntryPoints = Project.currentProject.getAllEntryPoints(0);
		    for (int i = 0; i < allEntryPoints.length; i++)
		      defaultEntryPointCombo.addItem(allEntryPoints[i]);		    
		    



		    // On this non-editable combo, a stored name missing from the list leaves the current
		    // selection in place.
		    defaultEntryPointCombo.setSelectedItem(Project.currentProject.defaultEntryPoint);    
		    

		    Set formNames = Project.currentProject.getFormNames();



		    // A project with bit 1 set, bit 4 clear and at least one form cannot be switched to
		    // the webCOption target.
		    if (((targets & 0x1) != 0) && (formNames.size() != 0) && ((targets & 0x4) == 0))
		    {
		      webCOption.setEnabled(false);
		    }

		    // A project that cannot be written gets both target buttons disabled.
		    if ((Project.currentProject != null) && (!Project.currentProject.canWrite()))
		    {
		      webCOption.setEnabled(false);
		      webJavaOption.setEnabled(false);
		    }

		    // A negative delay clears the box and empties the field; otherwise the number is
		    // shown, e.g. 0 gives "0".
		    int dd = Project.currentProject.progressDialogDelay;

		    if (dd < 0)
		    {
		      showProgressDialog.setSelected(false);
		      progressDialogDelayField.setText("");
		    }
		    else
		    {
		      showProgressDialog.setSelected(true);
		      progressDialogDelayField.setText(Integer.toString(dd));
		    }
		  }

		 
		  
		   /**
		    * Runs after any registered item change. After the base handling, it enables the build
		    * properties panel only for the webCOption target, then refreshes the EAR box and the
		    * delay controls.
		    */
		   public void itemStateChanged(ItemEvent ie)
		   {
		     super.itemStateChanged(ie);
		     BuildPropertiesPanel.setPanelEnabled(webCOption.isSelected());

		     // Same enablement rule as in populate, so the EAR box tracks the three inclusion
		     // boxes as they are toggled.
		     if (((IDE.allowBPMIntegration && includeBPM.isSelected()) || includeWASP.isSelected()) || includeReport.isSelected())
			
		     {
		       includeInEar.setEnabled(true);
		     }
		     else
		     {
		       includeInEar.setEnabled(false);
		     }

		     // The delay label and field follow the showProgressDialog check box.
		     progressDialogDelayField.setEnabled(showProgressDialog.isSelected());
		     progressDialogDelayLabel.setEnabled(showProgressDialog.isSelected());
		     

		   }

		  /**
		   * Validates the delay only on insertion and only while the box is checked. Both a
		   * negative number and unparsable text show the same error, e.g. typing "-" alone fails
		   * to parse and shows it, while "12" does not. The value is still stored by apply.
		   */
		  public void insertUpdate(DocumentEvent e)
		  {
		    super.insertUpdate(e);

		    if (showProgressDialog.isSelected())
		    {
		      String value = progressDialogDelayField.getText();
		      value = value.trim();

		      if (value.length() > 0)
		      {
		        try
		        {
		          int delay = Integer.parseInt(value);

		          if (delay < 0)
		          {
		            IDE.theFrame.displayError(IDEMsg.getMessage("NegativeError"));
		          }

		        } 
		        catch (Exception ex)
		        {
		          IDE.theFrame.displayError(IDEMsg.getMessage("NegativeError"));
		        }
		      }

		    }

		  }

		


		  /**
		   * A button action for a URL field: it passes the field's current text, the filter and
		   * the title to PropertyTable.doResourceAction for Project.currentProject, then replaces
		   * the field text with whatever string comes back.
		   */
		  public class ChooseResourceAction extends AbstractAction
		  {
			    private JTextField field;
			    private ExtensionFileFilter filter;
			    private String title;

			    ChooseResourceAction(JTextField field, ExtensionFileFilter filter, String title)
			    {
			      this.field = field;
			      this.filter = filter;
			      this.title = title;
			    }

			    public void actionPerformed(ActionEvent e)
			    {
			      String value = PropertyTable.doResourceAction(Project.currentProject, field.getText(), filter, title);

			      field.setText(value);
			    }
			  }

}
