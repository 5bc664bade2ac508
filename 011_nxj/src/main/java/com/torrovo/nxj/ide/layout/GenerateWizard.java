/*
 * Runs a two-page wizard that generates forms from a database table, a Java class, a service or a
 * process's activities. The intro page picks a mode with toggle buttons and fills a chooser from
 * the current project. For some choices it also fills the second page's checkbox table with
 * tables, service methods or activities. Finish calls doGenerateActivityForms for processes and
 * doGenerate otherwise. Both first reserve a unique form path for each selected name, then build
 * the .fx and .jsp through a LayoutPanel and write a script file beside them. The intro panel's
 * mode and chooser are read throughout, and LayoutPanel.thePanel is saved before each batch and
 * put back after it.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.ApplyHook;
import com.torrovo.nxj.ide.ArrayComboBoxModel;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.DatabaseConnection;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.NewObjectDialog;
import com.torrovo.nxj.ide.PopupWithCheckBox;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.Table;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.Wizard;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;

/**
 * This wizard is launched when one wants to generate forms from a database table,
 * process, Java class or Web service.
 *
 */
public class GenerateWizard extends Wizard implements WindowListener {
	/**
	 * Layout metrics in pixels for the wizard's pages; MIN_PANEL_WIDTH and MIN_PANEL_HEIGHT go to
	 * the Wizard superclass, and TOP_BOTTOM_GAP also pads the computed size of generated forms.
	 */
	private static final int MIN_PANEL_WIDTH = 400;
	private static final int MIN_PANEL_HEIGHT = 350;
	private static final int BOTTOM_INSET = 20;
	private static final int LH_GAP = 20;
	private static final int RH_GAP = 20;
	private static final int TOP_BOTTOM_GAP = 20;
	private static final int LABEL_FIELD_GAP = 10;
	private static final int BUTTON_GAP = 20;
	private static final int DEFAULT_COMBO_WIDTH = 260;
	private static final int BUTTON_WIDTH = 60;
	private static final int BUTTON_HEIGHT = 40;
	private static final int ICON_PANEL_GAP = 10;
	private static final int ROW_GAP = 40;

	private static final String SERVICE_NAME = "file:///" +
		System.getProperty("unify.home").replace('\\','/') +
		"/wasp/demo/basic/google/wsdl/GoogleSearch.wsdl";

    /**
     * One instance per wizard; cancelAction serves both the Cancel button and the Escape key
     * bindings made in the constructor.
     */
    private AbstractAction cancelAction = new CancelAction();
    private AbstractAction finishAction = new FinishAction();

	private static String[] HELP_FILES = new String[] {
		            "NewProjectWizIntro.html",
					"NewProjectWizIntro.html"};
	/**
	 * Page titles by page index, in the same order as panels; getTitleAt replaces the spreadsheet
	 * page's title at run time according to the mode.
	 */
	private static final String[] panelTitles = new String[] {
		IDEMsg.getMessage("CreateDefaultForms"),
		IDEMsg.getMessage("GenerateWizTablePanelTitle"),
	};

	private IntroPanel introPanel = new IntroPanel();
	private SpreadsheetPanel spreadsheetPanel = new SpreadsheetPanel();
	/**
	 * This order is what makes INTRO_INDEX 0 and SPREADSHEET_INDEX 1.
	 */
	private JPanel[] panels = new JPanel[]{introPanel,spreadsheetPanel};

	/**
	 * Error text held back when a class-loading error is reported before the wizard is visible;
	 * windowOpened shows it once and clears it.
	 */
	private String startupMessage;
	/**
	 * Set false at the end of the include-jars check in doGenerateActivityForms, so that question
	 * is asked at most once per wizard instance.
	 */
	private boolean showIncludeBPMJarsPopup = true;

	/**
	 * Header text for the checkbox table, indexed by GENERATE_COL and NAME_COL; populate
	 * overwrites the name column's header with "Table", "Method" or "Activity".
	 */
	private static final String[] columnNames = {
		IDEMsg.getMessage("GenerateWizColumn1"),
		IDEMsg.getMessage("GenerateWizColumn2"),
	};
	/**
	 * Starting widths of the two columns, in the same order as columnNames; populate later fixes
	 * the checkbox column at 60.
	 */
	private final static int columnWidths[] = new int[]{
		80,
		140,
	};
	//
	// Panel and column indices.
	//
	private static final int INTRO_INDEX = 0;
	private static final int SPREADSHEET_INDEX = 1;
	/**
	 * Column indices in the table model: GENERATE_COL holds a Boolean checkbox, NAME_COL the
	 * table, method or activity name.
	 */
	private static final int GENERATE_COL = 0;
	private static final int NAME_COL = 1;

	/**
	 * Suffixes probed on disk by formExists; a candidate form path is rejected if a file with any
	 * of them exists in the source directory.
	 */
	private static String[] formExtensions = new String[] {
		".fx",
		".fc",
		".jsp",
		".fs",
		".fj",
		};
	/**
	 * Lookups keyed by mode string, the same strings carried by the toggle buttons and stored in
	 * IntroPanel.mode. spreadsheetTitles has no "class" entry, and that mode never shows the
	 * spreadsheet page.
	 */
	private static final HashMap chooserLabelText = new HashMap();
	private static final HashMap bottomText = new HashMap();
	private static final HashMap spreadsheetTitles = new HashMap();
	/**
	 * Shown in place of the mode's bottom text when the chosen service is a database service.
	 */
	private static final String dbServiceBottomText = IDEMsg.getMessage("GenerateDBService");
	static {
		// chooserLabelText also sizes the label column: IntroPanel measures each of these texts to
		// find the widest label.
		chooserLabelText.put("connection",IDEMsg.getMnemonicMessage("Connection1MM"));
		chooserLabelText.put("process",IDEMsg.getMnemonicMessage("ProcessMM"));
		chooserLabelText.put("service_method",IDEMsg.getMnemonicMessage("ServiceMM"));
		chooserLabelText.put("class",IDEMsg.getMnemonicMessage("ClassMM"));

		bottomText.put("connection",IDEMsg.getMessage("GenerateSelectTables"));
		bottomText.put("process",IDEMsg.getMessage("GenerateSelectActivities"));
		bottomText.put("service_method",IDEMsg.getMessage("GenerateSelectServiceMethods"));
		bottomText.put("class",IDEMsg.getMessage("GenerateFinish"));

		spreadsheetTitles.put("connection",IDEMsg.getMessage("GenerateWizTablePanelTitle"));
		spreadsheetTitles.put("process",IDEMsg.getMessage("GenerateWizActivityPanelTitle"));
		spreadsheetTitles.put("service_method",IDEMsg.getMessage("GenerateWizMethodPanelTitle"));
	}

	/**
	 * Create the wizard.
     *
     * @param frame The parent frame.
	 */
	public GenerateWizard(Frame frame) {
		// Pages and titles must be installed before setInitialMode, because choosing a mode can
		// fill the spreadsheet page and call setButtonState.
		super(frame, HELP_FILES,MIN_PANEL_WIDTH,MIN_PANEL_HEIGHT);
		setTitle(IDEMsg.getMessage("DatabaseWizardTitle"));
		super.setPanels(panels);
		super.setTitles(panelTitles);
		finishButton.setEnabled(true);
		super.setFinishAction(finishAction);
        cancelButton.addActionListener(cancelAction);
        for (int i = 0; i < panels.length; i++) {
            // The key stroke fires on release of Escape, and WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
            // lets it work whichever child of the page has focus.
            panels[i].registerKeyboardAction(
                cancelAction,
                "",
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
            );
        }
        // The button row is not inside the pages, so it needs its own Escape binding.
        buttonPanel.registerKeyboardAction(
            cancelAction,
            "",
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
        );
		// Selecting the first enabled toggle fires its item listeners, which run setMode and fill
		// the chooser. A class-loading error raised now finds the wizard hidden and is parked in
		// startupMessage.
		introPanel.setInitialMode();
		setButtonState();
		setFullyPopulated(true);
		// The wizard listens to its own window only so windowOpened can show a parked startup
		// message.
		addWindowListener(this);
	}

	/**
	 * Generates one form for a table, a Java class or a database service. It builds a
	 * DataSourceDescriptor from the binding, lays out fields in a new LayoutPanel, and saves the
	 * .fx and .jsp. Then it writes a .fj script with a FIELD per laid-out scalar field and a
	 * nested BOX/DATA VIEW per composite field. formName is a path relative to the source
	 * directory, already made unique by doGenerate.
	 */
	void createForm(String formName, String sSourceName, String sStyle, boolean bAbsoluteLayout, boolean bLocalize, boolean generateDetails) {
		int nStyle = 0;
		String        sFullName;
		String        sFullNameJSP;
		String        sSourceDir;
        DataSourceDescriptor descriptor;
		HashMap events;
		String sBindingType = introPanel.mode;
		// The binding object is read from the chooser again rather than passed in, so the intro
		// panel must still show the choice that doGenerate used.
		String sBindingObject = (String) introPanel.chooser.getSelectedItem();
		// setMode prefixes "*" to connections whose isFromMaster is set, so the marker is removed
		// to get the real name.
		if (sBindingObject.startsWith("*")) {
			sBindingObject = sBindingObject.substring(1);
		}

		//---------------------------
		//----- Get Information -----
		//---------------------------
		sSourceDir = Project.currentProject.getSourceDir();
		// The style index is the position of sStyle in Generate.styleDescriptions; a description
		// that matches nothing leaves index 0.
		for (int i = 0; i < Generate.styleDescriptions.length; i++) {
			if (sStyle.equals(Generate.styleDescriptions[i])) {
				nStyle = i;
				break;
			}
		}

        // The descriptor is built before any form exists, so a class that cannot be loaded ends
        // the call with an error and no files are created.
        try {
            NXJAttributeSet attributes = new NXJAttributeSet();
			attributes.addAttribute(XAttribute.BINDING_TYPE, sBindingType);
			// "connection" binds a connection and table, "service_method" a service, and anything
			// else, in practice "class", a class; doGenerate only sends "service_method" here for
			// database services.
			if (sBindingType.equals("connection")) {
				attributes.addAttribute(XAttribute.CONNECTION, sBindingObject);
				attributes.addAttribute(XAttribute.TARGET_TABLE,sSourceName);
			}
			else if (sBindingType.equals("service_method")) {
				attributes.addAttribute(XAttribute.BINDING_SERVICE,sSourceName);
			}
			else {
				attributes.addAttribute(XAttribute.BINDING_CLASS,sSourceName);
			}
            descriptor = DataSourceDescriptor.getDescriptor(attributes, generateDetails);
        }
        catch (ClassNotFoundException e) {
            IDE.theFrame.displayError(e.getMessage());
            return;
        }
		sFullName = sSourceDir + "/" + formName + ".fx";
		sFullNameJSP = sSourceDir + "/" + formName + ".jsp";

		//----------------------------
		//----- Create New Form  -----
		//----------------------------

		if (!NewObjectDialog.createForm(formName)) {
			return;
		}

		FormInfo      formInfo  = new FormInfo(sFullName);
		LayoutPanel   panel     = null;
	            events          = new HashMap();

		try {
			formInfo.load();
		}
		catch (Exception e) {
			IDE.theFrame.displayError(IDEMsg.getMessage("ErrorAccessingAttributeFile"));
			return;
		}
		// The generated panel gets a SaveAction that does nothing, so files are written only by
		// the explicit store and write calls below.
		events.put(IDE.SAVE_ACTION, new SaveAction());
		PropertyTable.thePropertyTable.removeAll();
		try {
			panel = new LayoutPanel(sFullNameJSP, formInfo, null, events, null, true, false, 0);
		} catch (IOException e) {
			UDebug.log(e);
		}
		panel.setLoading(true);
		// The same binding choice as above is repeated as attributes on the content pane, so it is
		// stored with the form and not just used to build the descriptor.
		panel.setComponentAttribute(panel.contentPane, XAttribute.BINDING_TYPE, sBindingType);
		if (sBindingType.equals("connection")) {
			// sSourceName is always the name of the table, so no need for magic there...
			panel.setComponentAttribute(panel.contentPane,XAttribute.CONNECTION, sBindingObject);
			panel.setComponentAttribute(panel.contentPane, XAttribute.TARGET_TABLE, sSourceName);
		}
		else if (sBindingType.equals("service_method")) {
			panel.setComponentAttribute(panel.contentPane, XAttribute.BINDING_SERVICE, sSourceName);
		}
		else {
			panel.setComponentAttribute(panel.contentPane, XAttribute.BINDING_CLASS, sSourceName);
		}
		if (bLocalize) {
			panel.setComponentAttribute(panel.contentPane, XAttribute.LOCALIZED, "true");
		}
		// Fields are generated into a fixed 800 by 600 working area; the stored form size is
		// worked out afterwards from the preferred size.
		Dimension size = new Dimension(800, 600);
		panel.setSize(size);
		panel.contentPane.setSize(size);

		ArrayList fieldNames = new ArrayList();
		// In styles 3 and 4, fields whose type is "text", in any case, are kept out of the layout;
		// all other scalar fields are laid out in descriptor order.
		String[] names = descriptor.getScalarFieldNames();
		for (int i = 0; i < names.length; i++) {
			String type = descriptor.getScalarFieldType(names[i]);
			if (nStyle == 3 || nStyle == 4) {
				if (type.equalsIgnoreCase("text")) {
					continue;
				}
			}
			fieldNames.add(names[i]);
		}

		// Fields start at the content pane's origin (0,0).
		Generate.createTargetFields(panel.contentPane, descriptor,0,0, nStyle, bAbsoluteLayout, fieldNames, false, true);
		// Detail data views for composite fields are added only when the intro page's
		// generate-details box is ticked.
		if (generateDetails) {
			Generate.createDetails(panel,panel.topLevelComponent,"<form>",descriptor,false);
		}
		// AUD_ON_ENTRY is stored as the opposite of whether the generated form supports find.
		boolean bFindSupported = DataSourceDescriptor.isFindSupported(panel.contentPane);
		panel.setComponentAttribute(panel.contentPane, XAttribute.AUD_ON_ENTRY, new Boolean(!bFindSupported));
		// Reset the form's width and height:
		int nWidth = 0;
		int nHeight = 0;
		NXJAttributeSet attr = panel.getAttributes(panel.contentPane);
		String sWidth = (String)attr.getAttribute(XAttribute.FORM_WIDTH);
		String sHeight = (String)attr.getAttribute(XAttribute.FORM_HEIGHT);
		try {
			nWidth = Integer.parseInt(sWidth);
			nHeight = Integer.parseInt(sHeight);
		}
		catch (NumberFormatException nfe) {
			// form dimensions undefined: ignore exception and use default zeros for nWidth,nHeight
		}
		Dimension pref = Generate.getPreferredSize(panel.contentPane);
		int nEffWidth = Math.max(nWidth, pref.width + TOP_BOTTOM_GAP);
		int nEffHeight = Math.max(nHeight, pref.height + TOP_BOTTOM_GAP);
		panel.setComponentAttribute(panel.contentPane, XAttribute.FORM_WIDTH, Integer.toString ( nEffWidth ));
		panel.setComponentAttribute(panel.contentPane, XAttribute.FORM_HEIGHT, Integer.toString ( nEffHeight ));

		//
		// Save form and JSP.
		//
		panel.saveFieldOrder();
		// Only formInfo.store can throw into this catch, because write reports its own errors.
		// Here the panel is dropped from the cache and no script is written.
		try {
			formInfo.store();
			write(sFullNameJSP, panel.getText());
		}
		catch (IOException e) {
            IDE.theFrame.displayError(IDEMsg.getMessage("ErrorSavingAttributes"));
			panel.removeFromCache();
			return;
		}
		// Maps each component's TARGET_FIELD to its DISPLAY_NAME; components without a target
		// field are skipped.
		Collection comps = panel.getAllElements();
		HashMap targetFieldToDisplayName = new HashMap();
		for (Iterator i = comps.iterator(); i.hasNext(); ) {
			JComponent comp = (JComponent) i.next();
			NXJAttributeSet attributes = panel.getAttributes(comp);
			String tempDisplayName = (String)attributes.getAttribute(XAttribute.DISPLAY_NAME);
			String tempTargetField = (String)attributes.getAttribute(XAttribute.TARGET_FIELD);
			if (tempTargetField != null) {
				targetFieldToDisplayName.put(tempTargetField, tempDisplayName);
			}
		}

		// Save the JScript of the newly generated default form.
		String sFullScriptName = sSourceDir + "/" + formName + ".fj";
		Writer fileWriter = null;
		OutputStream stream = null;
		try {
			// One indent unit is shiftWidth spaces, e.g. shiftWidth 4 gives four spaces.
			String tab = "";
			for (int i = 0; i < IDEPreferences.shiftWidth; i++)
				{tab = tab + " ";}
			File sourceFile = new File(sFullScriptName);
			stream = new FileOutputStream(sourceFile);
			try {
				// The explicit UTF-8 writer makes the script's encoding independent of the
				// platform default.
				fileWriter = new OutputStreamWriter(stream, "UTF8");
			}
			catch (UnsupportedEncodingException uee) {
				// Ignore: all JDKs should support UTF8 in their IOStreams.
			}
			// Get the name of the new form without its directory path:
			formName = formName.replace('\\','/');
			// Only the last path segment names the FORM, e.g. "forms\Orders" becomes
			// "forms/Orders" and then "Orders".
			int lastSlash = formName.lastIndexOf('/');
			String newFormName = (lastSlash == -1) ? formName : formName.substring(lastSlash+1);
			fileWriter.write("FORM " + newFormName + "\n{\n");
			// Create FIELDS for the scalar fields:
			for (int i = 0; i < names.length; i++) {
				String type = descriptor.getScalarFieldType(names[i]);
				// Scalar fields are written under the display name that the generated layout gave
				// them, which is found by matching TARGET_FIELD. A field left out of the layout,
				// such as a "text" field in styles 3 and 4, gets no entry and no FIELD block.
				String displayName = (String) targetFieldToDisplayName.get(names[i]);
				fieldNames.add(names[i]);
				// Binary fields get no FIELD block even when they appear in the layout; the type
				// test ignores case.
				if (displayName != null && !type.equalsIgnoreCase("Binary")) {
					fileWriter.write(tab + "FIELD " + displayName + "\n" +
						tab + "{\n" + "\n" + tab + "}\n\n");
				}
			}
			// Create DATAVIEWS for the composite fields:
			createScriptForDetails(fileWriter, descriptor, 1);
			// The FORM closes before the footer, so the history block lies outside it.
			fileWriter.write("\n}\n");
			fileWriter.write(
"/*----------------------------------------------------------------------*\n" +
"* BEGIN MODIFICATION HISTORY\n" +
"*\n" +
"* Revision #      Date      Time    Changes By\n" +
"* ------------  --------  --------  ----------\n" +
"* $Log$" +
"*\n" +
"* END MODIFICATION HISTORY\n" +
"*----------------------------------------------------------------------*/\n");
			// The writer is closed before its stream so the encoder's buffered output is flushed
			// into the file.
			fileWriter.close();
			stream.close();
			// The working panel is dropped from the cache and the form is opened again from the
			// files just written.
			panel.removeFromCache();
			// Reopen the generated form.
			panel = new LayoutPanel(sFullNameJSP, formInfo, null, events, null, true, false, 0);
		}
		catch (IOException e) {
			// Show error notice and cleanup:
			IDE.theFrame.displayError(IDEMsg.getMessage("ErrorWritingScript"));
			try { fileWriter.close(); stream.close(); } catch (Throwable t) {}
		}
        // LayoutPanel.thePanel is read as a shared current panel; the callers put back the one
        // that was current before the batch.
        LayoutPanel.thePanel.contentPane.deselectAll();
	}

	/**
	 * Writes one composite field as a BOX named field+"Box" holding a DATA VIEW named
	 * field+"View", with a FIELD per non-binary scalar of the field's own descriptor. It recurses
	 * through createScriptForDetails for nested composites, so nesting depth follows the
	 * descriptor tree and stops where a descriptor has no composite fields.
	 */
	private void createScriptForDataView(Writer fileWriter, String sFieldName, DataSourceDescriptor descriptor, int nLevel) throws IOException {
		String sBoxName = sFieldName + "Box";
		String sTab = "";
		String sLevel = "";
		String sAnotherLevel = "";
		String sFieldLevel = "";
		for (int i = 0; i < IDEPreferences.shiftWidth; i++) {
			sTab = sTab + " ";
		}
		// Indents are built from nLevel: with shiftWidth 2 and nLevel 1, BOX is indented 2 spaces,
		// DATA VIEW 4 and each FIELD 6.
		for (int i = 0; i < nLevel; i++) {
			sLevel = sLevel + sTab;
		}
		sAnotherLevel = sLevel + sTab;
		sFieldLevel = sAnotherLevel + sTab;
		String[] aScalarNames = descriptor.getScalarFieldNames();
		String[] aCompositeNames = descriptor.getCompositeFieldNames();
		fileWriter.write(sLevel);
		fileWriter.write("BOX ");
		fileWriter.write(sBoxName);
		fileWriter.write("\n");
		fileWriter.write(sLevel);
		fileWriter.write("{");
		fileWriter.write("\n\n");
		fileWriter.write(sAnotherLevel);
		fileWriter.write("DATA VIEW ");
		fileWriter.write(sFieldName);
		fileWriter.write("View\n");
		fileWriter.write(sAnotherLevel);
		fileWriter.write("{");
		fileWriter.write("\n\n");
		// Create FIELDS for the scalar fields:
		for (int i = 0; i < aScalarNames.length; i++) {
			String sFieldType = descriptor.getScalarFieldType(aScalarNames[i]);
			// Only a type exactly equal to "Binary" is skipped here; the comparison is
			// case-sensitive.
			if (!sFieldType.equals("Binary")) {
				fileWriter.write(sFieldLevel);
				fileWriter.write("FIELD ");
				fileWriter.write(aScalarNames[i]);
				fileWriter.write("\n");
				fileWriter.write(sFieldLevel);
				fileWriter.write("{");
				fileWriter.write("\n");
				fileWriter.write(sFieldLevel);
				fileWriter.write("}");
				fileWriter.write("\n\n");
			}
		}
		// Nested composites open one level deeper, inside this DATA VIEW and before it closes.
		createScriptForDetails(fileWriter, descriptor, nLevel + 1);
		// The DATA VIEW closes before the BOX, matching the order they were opened.
		fileWriter.write(sAnotherLevel);
		fileWriter.write("}\n\n");
		fileWriter.write(sLevel);
		fileWriter.write("}");
		fileWriter.write("\n");
	}

	/**
	 * Emits one DATA VIEW block for each composite field of the descriptor, in the order
	 * getCompositeFieldNames returns them, each at the given level; the recursion with
	 * createScriptForDataView goes through here.
	 */
	private void createScriptForDetails(Writer fileWriter, DataSourceDescriptor descriptor, int nLevel) throws IOException {
		String[] aCompositeNames = descriptor.getCompositeFieldNames();
		for (int i = 0; i < aCompositeNames.length; i++) {
			String sFieldName = aCompositeNames[i];
			createScriptForDataView(fileWriter, sFieldName, descriptor.getCompositeFieldType(sFieldName), nLevel);
		}
	}

	/**
	 * Generates a form for one method of a non-database service. The method's input and output
	 * parameters are laid out by Generate.createWebServiceRegion, and the .fx and .jsp are saved.
	 * Then a script is written that declares the service, calls the method in a COMMAND named
	 * submitCommand, and adds FIELD or DATA VIEW blocks for every field. soperationSignature is
	 * the spreadsheet's method entry.
	 */
	void createServiceMethodForm(String formName, String sService, String soperationSignature,
		String sStyle, boolean bAbsoluteLayout, boolean bLocalize, HashMap inputParamToXPathMap, HashMap outputParamToXPathMap) {
		int nStyle = 0;
		String        sFullName;
		String        sFullNameJSP;
		String        sSourceDir;
        DataSourceDescriptor descriptor;
		HashMap events;
		String sBindingType = introPanel.mode;
		String sBindingObject = (String) introPanel.chooser.getSelectedItem();

		//---------------------------
		//----- Get Information -----
		//---------------------------
		sSourceDir = Project.currentProject.getSourceDir();
		for (int i = 0; i < Generate.styleDescriptions.length; i++) {
			if (sStyle.equals(Generate.styleDescriptions[i])) {
				nStyle = i;
				break;
			}
		}
		sFullName = sSourceDir + "/" + formName + ".fx";
		sFullNameJSP = sSourceDir + "/" + formName + ".jsp";

		//----------------------------
		//----- Create New Form  -----
		//----------------------------

		if (!NewObjectDialog.createForm(formName)) {
			return;
		}

		FormInfo      formInfo  = new FormInfo(sFullName);
		LayoutPanel   panel     = null;
	            events          = new HashMap();

		try {
			formInfo.load();
		}
		catch (Exception e) {
			IDE.theFrame.displayError(IDEMsg.getMessage("ErrorAccessingAttributeFile"));
			return;
		}
		events.put(IDE.SAVE_ACTION, new SaveAction());
		PropertyTable.thePropertyTable.removeAll();
		try {
			panel = new LayoutPanel(sFullNameJSP, formInfo, null, events, null, true, false, 0);
		} catch (IOException e) {
			UDebug.log(e);
		}
		panel.setLoading(true);
		panel.setComponentAttribute(panel.contentPane, XAttribute.BINDING_TYPE, sBindingType);
		// The service is stored with dots turned into slashes, e.g. "pkg.Quotes" becomes
		// "pkg/Quotes"; doGenerate passed it with slashes turned into dots.
		panel.setComponentAttribute(panel.contentPane, XAttribute.BINDING_SERVICE, sService.replace('.','/'));
		if (bLocalize) {
			panel.setComponentAttribute(panel.contentPane, XAttribute.LOCALIZED, "true");
		}
		Dimension size = new Dimension(800, 600);
		panel.setSize(size);
		panel.contentPane.setSize(size);

		// The descriptor comes from the service and signature together with the two parameter
		// maps; if the class is not found the error is only logged and this form gets no fields or
		// script.
		try {
			descriptor = new DataSourceDescriptor(
				sService, soperationSignature, inputParamToXPathMap, outputParamToXPathMap, false);
		}
		catch(ClassNotFoundException e) {
			UDebug.log(e);
			return;
		}
		// "submitCommand" names the generated command region, and it must match the COMMAND name
		// written into the script below.
		Generate.createWebServiceRegion(panel,
			panel.contentPane, "submitCommand", descriptor, nStyle, bAbsoluteLayout, bLocalize,
			inputParamToXPathMap, outputParamToXPathMap);
		// Reset the form's width and height:
		int nWidth = 0;
		int nHeight = 0;
		NXJAttributeSet attr = panel.getAttributes(panel.contentPane);
		String sWidth = (String)attr.getAttribute(XAttribute.FORM_WIDTH);
		String sHeight = (String)attr.getAttribute(XAttribute.FORM_HEIGHT);
		try {
			nWidth = Integer.parseInt(sWidth);
			nHeight = Integer.parseInt(sHeight);
		}
		catch (NumberFormatException nfe) {
			// form dimensions undefined: ignore exception and use default zeros for nWidth,nHeight
		}
		Dimension pref = Generate.getPreferredSize(panel.contentPane);
		int nEffWidth = Math.max(nWidth, pref.width + TOP_BOTTOM_GAP);
		int nEffHeight = Math.max(nHeight, pref.height + TOP_BOTTOM_GAP);
		panel.setComponentAttribute(panel.contentPane, XAttribute.FORM_WIDTH, Integer.toString ( nEffWidth ));
		panel.setComponentAttribute(panel.contentPane, XAttribute.FORM_HEIGHT, Integer.toString ( nEffHeight ));

		//
		// Save form and JSP.
		//
		panel.saveFieldOrder();
		try {
			formInfo.store();
			write(sFullNameJSP, panel.getText());
		}
		catch (IOException e) {
            IDE.theFrame.displayError(IDEMsg.getMessage("ErrorSavingAttributes"));
			panel.removeFromCache();
			return;
		}
		// Save the JScript of the newly generated default form.
		String sFullScriptName = sSourceDir + "/" + formName + ".fj";
		Writer fileWriter = null;
		OutputStream stream = null;
		try {
			String tab = "";
			// tabtab is two indent units, used for the body of the COMMAND block.
			String tabtab = "";
			for (int i = 0; i < IDEPreferences.shiftWidth; i++)
				{tab   = tab + " ";}
			tabtab = tab + tab;
			File sourceFile = new File(sFullScriptName);
			stream = new FileOutputStream(sourceFile);
			try {
				fileWriter = new OutputStreamWriter(stream, "UTF8");
			}
			catch (UnsupportedEncodingException uee) {
				// Ignore: all JDKs should support UTF8 in their IOStreams.
			}
			// Get the name of the new form without its directory path:
			formName = formName.replace('\\','/');
			int posSlash     = formName.lastIndexOf('/');
			String newFormName = (posSlash == -1) ? formName : formName.substring(posSlash+1);
			// Fields are written in the descriptor's unsorted order, not alphabetically.
			String[] fieldNames = descriptor.getUnsortedFieldNames();

			// The method name is the text between the first blank and the first "(", e.g. "String
			// search(String q)" gives blank at 6 and paren at 13, so "search". With no blank,
			// indexOf gives -1 and the name starts at index 0.
			int pos = soperationSignature.indexOf('(');
			int pos2 = soperationSignature.indexOf(' ');
			String methodName = soperationSignature.substring(pos2+1,pos);

			fileWriter.write("FORM " + newFormName + "\n{\n");
			fileWriter.write(tab);
			fileWriter.write("private ");
			// The service is declared as a private member of the FORM, and the command body then
			// calls it.
			fileWriter.write(descriptor.getWebServiceDeclaration());
			fileWriter.write("\n\n");
			fileWriter.write(tab);
			fileWriter.write("COMMAND submitCommand\n");
			fileWriter.write(tab );
            fileWriter.write("{\n");
			fileWriter.write(descriptor.getWebServiceCall(methodName, tabtab));
			fileWriter.write("\n");
			fileWriter.write(tab);
			fileWriter.write("}\n\n");
			// Create DATA VIEWs for the composite fields and FIELDS for the scalar fields:
			for (int i = 0; i < fieldNames.length; i++) {
				String name = fieldNames[i];
				// Composite fields become DATA VIEW blocks at level 1. Scalar fields become FIELD
				// blocks unless their type is "Binary", ignoring case.
				if (descriptor.isFieldComposite(name)) {
					createScriptForDataView(fileWriter, name, descriptor.getCompositeFieldType(name), 1);
				}
				else {
					String type = descriptor.getScalarFieldType(name);
					if (!type.equalsIgnoreCase("Binary")) {
						fileWriter.write(tab + "FIELD " + fieldNames[i] + "\n" +
							tab + "{\n" + "\n" + tab + "}\n\n");
					}
				}
			}
			fileWriter.write("\n}\n");
			fileWriter.write(
"/*----------------------------------------------------------------------*\n" +
"* BEGIN MODIFICATION HISTORY\n" +
"*\n" +
"* Revision #      Date      Time    Changes By\n" +
"* ------------  --------  --------  ----------\n" +
"* $Log$" +
"*\n" +
"* END MODIFICATION HISTORY\n" +
"*----------------------------------------------------------------------*/\n");
			fileWriter.close();
			stream.close();
			panel.removeFromCache();
			// Reopen the generated form.
			panel = new LayoutPanel(sFullNameJSP, formInfo, null, events, null, true, false, 0);
		}
		catch (IOException e) {
			// Show error notice and cleanup:
			IDE.theFrame.displayError(IDEMsg.getMessage("ErrorWritingScript"));
			try { fileWriter.close(); stream.close(); } catch (Throwable t) {}
		}
        LayoutPanel.thePanel.contentPane.deselectAll();
	}

	/**
	 * Creates forms for every mode but "process". Pass one turns each selected name into a unique
	 * form path; pass two creates the forms. This way a clash between two names in the same batch
	 * is caught before any file is written. Table names, class names and database services go to
	 * createForm; methods of other services go to createServiceMethodForm.
	 */
	private void doGenerate() {
		//----------------------------------------
		//----- See if we have write access  -----
		//----------------------------------------

		String sDirectory = Project.currentProject.getSourceDir();
		File dir = new File(sDirectory);
        // Nothing is generated when the project's source directory cannot be written.
        if (!dir.canWrite()) {
			IDE.theFrame.displayError(IDEMsg.getMessage("ErrorCreatingForm"));
            return;
        }

		String sBindingType, sBindingObject, sStyle;
		boolean bAbsoluteLayout, bLocalize, bGenerateCompositeViews;

		sBindingType = introPanel.mode;
		sBindingObject = (String) introPanel.chooser.getSelectedItem();
		sStyle = (String) introPanel.styles.getSelectedItem();
		bAbsoluteLayout = introPanel.absoluteLayout.isSelected();
		bLocalize = introPanel.localize.isSelected();
		bGenerateCompositeViews = introPanel.generateDetails.isSelected();
		// The "*" marker from the connection list is removed before the name is used.
		if (sBindingObject != null && sBindingObject.startsWith("*")) {
			sBindingObject = sBindingObject.substring(1);
		}
		HashSet usedFormPaths = new HashSet();
		HashMap  nameToFormPathMap = new HashMap();
		// The spreadsheet supplies the names only for connections and non-database services. For
		// classes and database services the single chooser item is the only name.
		String[] selectedNames = ((!introPanel.isDBService)
			&& !sBindingType.equals("class"))?
			spreadsheetPanel.getSelectedNames() : new String[]{sBindingObject};
		// Service method names start with the method signature, which is
		// trimmed unless it's a service with database details:
		boolean fTrimName = sBindingType.equals("service_method") && !introPanel.isDBService;

		// Example: the method entry "String getQuote(String)" is cut after its first blank to
		// "getQuote(String)". The replacements leave it unchanged, and the cut at "(" gives
		// "getQuote". A table "dbo.Orders" becomes "dbo_Orders".
		for (int i = 0; i < selectedNames.length; i++) {
			String sName = selectedNames[i];
			// Service methods start with the method signature followed by a blank.
			// Discard that signature for our purpose of creating a form name.
			String name;
			if (!fTrimName) {
				name = sName;
			}
			else {
				int posBlank = sName.indexOf(' ');
				name = sName.substring(posBlank+1);
			}
			name = name.replace(' ', '_');
			name = name.replace('.','_');
			name = name.replace(':','_');
			// We just need a single LAST directory name:
			int lastSlash = name.replace('\\','/').lastIndexOf('/');
			if (lastSlash != -1) {
				name = name.substring(lastSlash + 1);
			}
			int posParen = name.indexOf('(');
			if (posParen != -1) {
				name = name.substring(0, posParen);
			}
			// Avoid creating a URL with a form name that is not a URL:
			if (!name.equals(URLEncoder.encode(name))) {
				name = "Form";
			}
			int count = 1;
			// Get the default source prefix to select a source name from the user:
			String sourcePrefix = Browser.getSourcePrefix(0);
			String formPath = "";
			formPath = sourcePrefix + "/" + name;
			// Clashes are checked case-insensitively within this batch and against existing files.
			// For a taken "Orders" the candidates are "Orders1", then "Orders2", and so on.
			while (usedFormPaths.contains(formPath.toUpperCase()) || formExists(formPath)) {
				formPath = sourcePrefix + "/" + name + (count++);
			}
			usedFormPaths.add(formPath.toUpperCase());
			// The map is keyed by the original selected name, which pass two uses to find the
			// path.
			nameToFormPathMap.put(sName, formPath);
		}
		// Creating forms changes LayoutPanel.thePanel, so the earlier value is kept and put back
		// after the loop.
		Object saveLayoutPanel = LayoutPanel.thePanel;
		// The same two map instances are handed to every createServiceMethodForm call in the
		// batch.
		HashMap inputParamToXPathMap = new HashMap();
		HashMap outputParamToXPathMap = new HashMap();

		for (int i = 0; i < selectedNames.length; i++) {
			String sName = selectedNames[i];
			String formPath = (String) nameToFormPathMap.get(selectedNames[i]);
			if (sBindingType.equals("service_method") && !introPanel.isDBService) {
				// Backslashes and slashes in the service name become dots before the call, which
				// turns the dots back into slashes for BINDING_SERVICE.
				createServiceMethodForm(formPath, sBindingObject.replace('\\','.').replace('/','.'), selectedNames[i], sStyle,
					bAbsoluteLayout, bLocalize, inputParamToXPathMap, outputParamToXPathMap);
			}
			else {
				createForm(formPath, selectedNames[i], sStyle, bAbsoluteLayout, bLocalize, bGenerateCompositeViews);
			}
		}
		// The earlier panel is restored and its current selection is loaded into the property
		// table again; nothing is reloaded when there was no earlier panel.
		LayoutPanel.thePanel = (LayoutPanel)saveLayoutPanel;
		if (LayoutPanel.thePanel != null) {
			Set selection = LayoutPanel.thePanel.contentPane.getSelection();
			PropertyTable.thePropertyTable.setComponents(selection);
		}
	}

	/**
	 * Generate forms for the selected activities of the chosen process.
	 */
	private void doGenerateActivityForms() {
		String sourceDir;
		String  sFullName;
		String  sFullNameJSP;
		String  fullScriptName;
		String	formName;

		// The include-jars question comes up only on the first run of this method for the wizard,
		// and only when the project reports it needs the jars. With askIncludeJars off, it is
		// answered yes without asking.
		if (showIncludeBPMJarsPopup && Project.currentProject.needToIncludeBPMJars()) {
			if (IDEPreferences.askIncludeJars) {
				MnemonicMessage message = IDEMsg.getMnemonicMessage("IncludeBPMJarsMM");
				String sMessage = IDEMsg.getMessage("confirmIncludeBPMJars");
				PopupWithCheckBox confirm = new PopupWithCheckBox(
					message.getText(),
					sMessage,
					new MnemonicMessage[] { IDEMsg.getMnemonicMessage("YesMM"),IDEMsg.getMnemonicMessage("No") },
					0,
					1,
					3);
				confirm.display(this);

				// Only a Yes stops the question; a No is kept by the dialog under its title.
				if (confirm.getNeverShowAgain()) {
					// Ticking never-show-again after Yes (button 0) turns the question off for
					// later runs, which then answer yes automatically. After No it stays on.
					IDEPreferences.askIncludeJars = confirm.getButtonIndex() != 0;
					IDEPreferences.store();
				}
				// Only Yes, button 0, changes and saves the project's jar setting.
				if (confirm.getButtonIndex() == 0) {
					Project.currentProject.includeBPMJars = true;
					Project.currentProject.storeProperties();
				}
			}
			else {
				// Always answer yes automatically:
				Project.currentProject.includeBPMJars = true;
				Project.currentProject.storeProperties();
			}
		}
		showIncludeBPMJarsPopup = false;

		//----------------------------------------
		//----- See if we have write access  -----
		//----------------------------------------

		sourceDir = Project.currentProject.getSourceDir();
		File dir = new File(sourceDir);
        if (!dir.canWrite()) {
			IDE.theFrame.displayError(IDEMsg.getMessage("ErrorCreatingForm"));
            return;
        }

		HashSet usedFormPaths = new HashSet();
		HashMap  nameToFormPathMap = new HashMap();
		// Only activities ticked in the spreadsheet are generated; the table was filled from the
		// process chosen on the intro page.
		String[] selectedNames = spreadsheetPanel.getSelectedNames();

		// The process is the comboBox selection:
		String processName = (String) introPanel.chooser.getSelectedItem();
		if (processName.startsWith("*")) {
			processName = processName.substring(1);
		}

		for (int i = 0; i < selectedNames.length; i++) {
			String name = selectedNames[i];
			// The start activity takes the process's name.
			if (name.equals("<Start>")) {
				// Use the process name without a leading "*":
				name = (processName.startsWith("*")) ? processName.substring(1) : processName;
			}
			else {
				// Replace characters that are not valid in a Java identifier:
				char[] nameAsArray = name.toCharArray();
				char c;
				for (int n = 0; n < nameAsArray.length; n++) {
					c = nameAsArray[n];
					if (n == 0) {
						if (!Character.isJavaIdentifierStart(c)) {
							c = '_';			// replace invalid start character
						}
					}
					else {
						if (!Character.isJavaIdentifierPart(c)) {
							c = '_';			// replace invalid character
						}
					}
					nameAsArray[n] = c;
				}
				name = new String(nameAsArray);
			}

			if (!name.equals(URLEncoder.encode(name))) {
				// Avoid creating a URL with a form name that is not a URL:
				name = "ActivityForm";
			}
			int count = 1;
			// Get the default source prefix to select a source name from the user:
			String sourcePrefix = Browser.getSourcePrefix(47);
			String formPath = sourcePrefix + "/" + name;
			// Uniqueness works as in doGenerate: a case-insensitive check within the batch plus
			// formExists, with a counter suffix from 1.
			while (usedFormPaths.contains(formPath.toUpperCase()) || formExists(formPath)) {
				formPath = sourcePrefix + "/" + name + (count++);
			}
			usedFormPaths.add(formPath.toUpperCase());
			nameToFormPathMap.put(selectedNames[i], formPath);
		}
		Object saveLayoutPanel = LayoutPanel.thePanel;

		for (int i = 0; i < selectedNames.length; i++) {
			String activityName = selectedNames[i];
			boolean bAbsoluteLayout, bLocalize;
			// The layout and localize options are read again for each activity from the intro
			// page.
			bAbsoluteLayout = introPanel.absoluteLayout.isSelected();
			bLocalize = introPanel.localize.isSelected();

			String formPath = (String) nameToFormPathMap.get(activityName);
			sFullName = sourceDir + "/" + formPath + ".fx";
			sFullNameJSP = sourceDir  + "/" + formPath + ".jsp";

			//----------------------------
			//----- Create New Form  -----
			//----------------------------

			if (!NewObjectDialog.createForm(formPath, 47)) {
				return;
			}

			FormInfo formInfo  = new FormInfo(sFullName);
			LayoutPanel   panel = null;
			HashMap events = new HashMap();

			try {
				formInfo.load();
			}
			catch (Exception e) {
				IDE.theFrame.displayError(IDEMsg.getMessage("ErrorAccessingAttributeFile"));
				return;
			}
			events.put(IDE.SAVE_ACTION, new SaveAction());
			PropertyTable.thePropertyTable.removeAll();

			try {
				panel = new LayoutPanel(sFullNameJSP, formInfo, null, events, null, true, false, 47);
			} catch (IOException e) {
				UDebug.log(e);
			}
			panel.setLoading(true);
			// The form stores its process and activity, and HEADER and MENU are set to "none".
			panel.setComponentAttribute(panel.contentPane, XAttribute.PROCESS, processName);
			panel.setComponentAttribute(panel.contentPane, XAttribute.ACTIVITY, activityName);
			panel.setComponentAttribute(panel.contentPane, XAttribute.HEADER, "none");
			panel.setComponentAttribute(panel.contentPane, XAttribute.MENU, "none");
			if (bLocalize) {
				panel.setComponentAttribute(panel.contentPane, XAttribute.LOCALIZED, "true");
			}
			Dimension size = new Dimension(800, 600);
			panel.setSize(size);
			panel.contentPane.setSize(size);

			// Add fields for the operands of this activity.
			BPMProcess process = BPMProcess.findOrCreateProcess(processName);
			String[] activityStates;
			String[] operands = process.getOperandNames(activityName);
			activityStates = process.getActivityStates(activityName);
			ArrayList fieldNames = new ArrayList();
			HashSet nonBinaryOperands = new HashSet();
			HashMap  controls = new HashMap(); // map from Operand name to Control style

			// All operands are laid out. Those whose type is not "Binary", ignoring case, are
			// remembered for FIELD blocks, and each operand's control style is kept for the
			// script.
			for (int n = 0; n < operands.length; n++) {
				String operand= operands[n];
				BPMProcess.OperandInfo info = process.getOperand(operand);
				fieldNames.add(operand);
				controls.put(operand, info.control);
				if (! info.nxjType.equalsIgnoreCase("Binary")) {
					nonBinaryOperands.add(operand);
				}
			}
			// Fields are laid out from the content pane's origin, using the activity's states as
			// well as the operand names.
			Generate.createActivityFields(panel.contentPane,
						      0,0,  bAbsoluteLayout, fieldNames,
						      activityStates, true);

			panel.saveFieldOrder();
			try {
				formInfo.store();
				write(sFullNameJSP, panel.getText());
			}
			catch (IOException e) {
				IDE.theFrame.displayError(IDEMsg.getMessage("ErrorSavingAttributes"));
				return;
			}

			//
			// Write the script.
			//
			if (Project.currentProject.defaultLanguage == 1) {
				fullScriptName = sourceDir + "/" + formPath + ".fs";
			} else {
				fullScriptName = sourceDir + "/" + formPath + ".fj";
			}
			Writer fileWriter = null;
			OutputStream stream = null;
			try {
				String tab = "";
				for (int n = 0; n < IDEPreferences.shiftWidth; n++) {
					tab = tab + " ";
				}
				File sourceFile = new File(fullScriptName);
				stream = new FileOutputStream(sourceFile);
				try {
					fileWriter = new OutputStreamWriter(stream, "UTF8");
				}
				catch (UnsupportedEncodingException uee) {
					// Ignore: all JDKs should support UTF8 in their IOStreams.
				}
				// Get the name of the new form without its directory path:
				formName = formPath.replace('\\','/');
				int posSlash     = formName.lastIndexOf('/');
				String newFormName = (posSlash == -1) ? formName: formName.substring(posSlash+1);
				// The same name set is passed for every operand of this form, so
				// createActivityFieldName sees the names built for earlier operands.
				HashSet qNames = new HashSet();
				String name;
				fileWriter.write("ACTIVITY FORM " + newFormName + "\n{\n");
				for (int n = 0; n < operands.length; n++) {
					String operandName = operands[n];
					String controlStyle= (String) controls.get(operandName);
					name = Generate.createActivityFieldName(operandName, qNames, controlStyle);

					// A FileChooser operand gets a NullableBinaryVariable named name+"_var" and a
					// file-chooser block, even when the operand is binary. Other operands get a
					// FIELD only when not binary and not shown as Link or IFrame.
					if (controlStyle.equals("FileChooser")) {
						fileWriter.write (tab + "NullableBinaryVariable " + name + "_var;" + "\n\n");
						fileWriter.write (tab + "NXJ FILE CHOOSER " + " " + name + "\n" +
							tab + "{" + "\n\n" + tab + "}\n\n");
					} else {
						if (nonBinaryOperands.contains(operandName) && !controlStyle.equals("Link") && !controlStyle.equals("IFrame")) {
							fileWriter.write(tab + "FIELD " + name + "\n" +
								tab + "{\n" + "\n" + tab + "}\n\n");
						}
					}
				}
				fileWriter.write("\n}\n");
				fileWriter.write(
"/*----------------------------------------------------------------------*\n" +
"* BEGIN MODIFICATION HISTORY\n" +
"*\n" +
"* Revision #      Date      Time    Changes By\n" +
"* ------------  --------  --------  ----------\n" +
"* $Log$" +
"*\n" +
"* END MODIFICATION HISTORY\n" +
"*----------------------------------------------------------------------*/\n");
				fileWriter.close();
				stream.close();
			}
			catch (IOException ie_doGenerate) {
				// Show error notice and cleanup:
				IDE.theFrame.displayError(IDEMsg.getMessage("ErrorWritingScript"));
				try { fileWriter.close(); stream.close(); } catch (Throwable t) {}
			}
			LayoutPanel.thePanel.contentPane.deselectAll();
		}
		// The panel that was current before the batch is restored, as in doGenerate.
		LayoutPanel.thePanel = (LayoutPanel)saveLayoutPanel;
		if (LayoutPanel.thePanel != null) {
			Set selection = LayoutPanel.thePanel.contentPane.getSelection();
			PropertyTable.thePropertyTable.setComponents(selection);
		}
	}

	/**
	 * Treats a form path as taken when a .fx or .java of that name is in the project or its
	 * libraries. It is also taken when a file with any suffix from formExtensions exists in the
	 * source directory. The first hit returns true; false only after every check fails.
	 */
	private boolean formExists(String name) {
		String formFile = name + ".fx";
		String javaFile = name + ".java";
		if (Project.currentProject.isFileInProject(formFile) || Project.currentProject.isFileDefinedInLibraries(formFile)) {
			return true;
		}

		if (Project.currentProject.isFileInProject(javaFile) || Project.currentProject.isFileDefinedInLibraries(javaFile)) {
			return true;
		}

		String sourceDir = Project.currentProject.getSourceDir();
		for (int n = 0; n < formExtensions.length; n++) {
			String formFileName = sourceDir + "/" + name + formExtensions[n];
			File file = new File(formFileName);
			if (file.exists()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Return the name of the nIndex'th panel.
	 *
	 * @param nIndex	Page index.
	 * @return The name of the nIndex'th panel.
	 */
	protected String getTitleAt(int nIndex) {
		// The spreadsheet page's title follows the mode, e.g. "connection" shows the table title.
		// "class" has no entry and gives null, but that mode never shows the page.
		if (nIndex ==	SPREADSHEET_INDEX) {
			return (String) spreadsheetTitles.get(introPanel.mode);
		}
		else {
			return super.getTitleAt(nIndex);
		}
	}

	/**
	 * Return whether the nIndex'th panel should be shown.
	 *
	 * @param nIndex	Page index
	 * @return TRUE if the panel is to be shown
	 */
	protected boolean shouldPanelBeShown(int nIndex) {
		// The spreadsheet page is skipped for classes and for database services, whose form is
		// built from the chooser item alone; it is shown for connections, processes and other
		// services.
		if (nIndex == SPREADSHEET_INDEX) {
			if (introPanel.mode.equals("service_method")) {
				return !introPanel.isDBService;
			}
			else if (introPanel.mode.equals("class")) {
				return false;
			}
		}

		return true;
	}

	// ----------------------------------------------------------------
	// Implementation of WindowListener interface.
	//
	/**
	 * Invoked when a window becomes the active window.
	 */
	public void windowActivated(WindowEvent e) {}

	/**
	 * Invoked when a window has been closed.
	 */
	public void windowClosed(WindowEvent e) {}

	/**
	 * Invoked when the user attempts to close the window from the window
	 * system menu.
	 */
	public void windowClosing(WindowEvent e) {}

	/**
	 * Invoked when a Window is no longer the active Window.
	 */
	public void windowDeactivated(WindowEvent e) {}

	/**
	 * Invoked when a window is changed from a minimized to a normal state.
	 */
	public void windowDeiconified(WindowEvent e) {}

	/**
	 * Invoked when a window is changed from a normal to a minimized state.
	 */
	public void windowIconified(WindowEvent e) {}

	/**
	 * Invoked the first time a window is made visible.
	 */
	public void windowOpened(WindowEvent e) {
		// The message is cleared before it is shown, so a parked error appears once however often
		// the window opens.
		if (startupMessage != null) {
			String s = startupMessage;
			startupMessage = null;
			IDE.theFrame.displayError(s);
		}
	}

    /**
	 * Utility function for writing the JSP.
	 * File is written out in UTF-8 format.
	 *
	 * @param name	Name of file.
	 * @param text	Text to write.
	 */
	private static void write(String name, String text) {
		// Writes the text as UTF-8 through a buffered stream, replacing any existing file.
		// Failures are reported to the user, not thrown, so callers cannot tell that writing
		// failed.
		Writer      writer = null;

		try {
			File file = new File(name);
			BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
			writer = new OutputStreamWriter(stream, "UTF8");
			writer.write(text);
		}
		catch (IOException e) {
			IDE.theFrame.displayError(IDEMsg.getMessage("WriteError", new Object[] {name}), e);
		}
		finally {
			// The close in finally flushes the buffer; without it the JSP text could stay in
			// memory and never reach the file.
			try { writer.close(); }         catch (Throwable e) {}
		}
	}

	/**
	 * Closes the wizard without generating anything.
	 */
	class CancelAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
			// The spreadsheet's connection is committed on cancel just as on finish.
			spreadsheetPanel.commit();
			setVisible(false);
			dispose();
        }
	}

	class FinishAction extends AbstractAction {
		public FinishAction() {}

        public void actionPerformed(ActionEvent evt) {
			// The wait cursor covers the whole generation, which runs on the event thread before
			// the wizard closes.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Browser.theBrowser.tree.clearSelection();
			String bindingType = introPanel.mode;

			// Processes take the activity path; every other mode goes through doGenerate.
			if (introPanel.mode.equals("process")) {
				doGenerateActivityForms();
			}
			else {
				doGenerate();
			}
			// The connection used to list tables is committed only after generation.
			spreadsheetPanel.commit();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			setVisible(false);
			dispose();
		}
    }

	/**
	 * This is the class containing the description of the first page dialog
	 */
	class IntroPanel extends JPanel implements ItemListener, ApplyHook {
		/**
		 * Shows mode-specific hints under the chooser, such as the select-tables text or the
		 * database-service note.
		 */
		private UnfocusableTextArea messageArea = new UnfocusableTextArea();

		private JLabel   styleLabel = new JLabel();
		private JComboBox styles    = new JComboBox();
		private JLabel   chooserLabel = new JLabel();
		private JComboBox chooser     = new JComboBox();
		private JCheckBox absoluteLayout = new JCheckBox();
		private JCheckBox localize = new JCheckBox();
		private JCheckBox generateDetails = new JCheckBox();

		private JToggleButton connectionButton;
		private JToggleButton processButton;
		private JToggleButton classButton;
		private JToggleButton serviceButton;
		/**
		 * Empty until a toggle is selected. The string is a key into the mode lookups and decides
		 * which paths the chooser and generation take.
		 */
		private String        mode = "";

		private ButtonGroup   buttonGroup = new ButtonGroup();
		private ButtonPanel   buttonPanel = new ButtonPanel();

        private JButton importButton = new JButton();


		/**
		 * Left edge shared by the style and chooser combo boxes, so both line up past the widest
		 * possible label.
		 */
		private int fieldX;     // x location for fields
		/**
		 * Set from the chosen service's flags in itemStateChanged; false in every other mode.
		 */
		private boolean isDBService; // is the currently selected module a DB service
		/**
		 * Mode and choice of the last reported class-loading error; while lastErrorMode is set the
		 * page is invalid and the same error is not shown again.
		 */
		private String lastErrorMode;
		private String lastErrorChoice;

		IntroPanel() {
            setLayout(null);
			MnemonicMessage mnemonic= IDEMsg.getMnemonicMessage("ConnectionMM");
            // Each toggle is made in ButtonPanel.add, which also pairs it with a label; the item
            // listener added here runs setMode when the toggle is selected.
            connectionButton = buttonPanel.add(IDEMsg.getMessage("DatabaseTable"),
				"images/datastore.gif", "connection");
			connectionButton.addItemListener(this);
			buttonGroup.add(connectionButton);

            processButton = buttonPanel.add(IDEMsg.getMessage("Process"),
				"images/newProcess.gif", "process");
			serviceButton = buttonPanel.add(IDEMsg.getMessage("Service"),
				"images/newService.gif", "service_method");
			serviceButton.addItemListener(this);
			buttonGroup.add(serviceButton);

		    processButton.addItemListener(this);
			buttonGroup.add(processButton);
            classButton = buttonPanel.add(IDEMsg.getMessage("JavaClass"),
				"images/newJava.gif", "class");
			classButton.addItemListener(this);
			buttonGroup.add(classButton);

			chooserLabel.setText(mnemonic.getText());
			chooserLabel.setLabelFor(chooser);

			MnemonicMessage amm = IDEMsg.getMnemonicMessage("AbsoluteLayoutMM");
			absoluteLayout.setText(amm.getText());
			absoluteLayout.setMnemonic(amm.getMnemonic());

			MnemonicMessage lmm = IDEMsg.getMnemonicMessage("LOCALIZE_ACTION");
			localize.setText(lmm.getText());
			localize.setMnemonic(lmm.getMnemonic());

			MnemonicMessage gmm = IDEMsg.getMnemonicMessage("GenerateDetailDataViews");
			generateDetails.setText(gmm.getText());
			generateDetails.setMnemonic(gmm.getMnemonic());
			// Detail data views and absolute layout start ticked; localize follows the project
			// default below.
			generateDetails.setSelected(true);

			chooser.addItemListener(this);
			absoluteLayout.setSelected(true);
			MnemonicMessage smm = IDEMsg.getMnemonicMessage("StyleMM");
			styleLabel.setText(smm.getText());
			styleLabel.setDisplayedMnemonic(smm.getMnemonic());
			styleLabel.setLabelFor(styles);

			styles.setModel(new ArrayComboBoxModel(Generate.styleDescriptions));
			styles.addItemListener(this);
			styles.setSelectedIndex(0);

			// ButtonPanel.doLayout places buttons from its pairs list, so the order of these adds
			// does not change where they appear.
			buttonPanel.add(connectionButton);
			buttonPanel.add(classButton);
			buttonPanel.add(processButton);
			buttonPanel.add(serviceButton);

			add(buttonPanel);
            add(absoluteLayout);
            add(localize);
            add(generateDetails);
			add(styleLabel);
			add(styles);
			add(chooserLabel);
			add(chooser);
            importButton.setText(IDEMsg.getMessage("Import"));
            importButton.addActionListener(new ImportAction());
            add(importButton);
            Font messageFont = getFont().deriveFont(Font.ITALIC, 12);
			messageArea.setFont(messageFont);
			add(messageArea);

			// Default to project preference:
			localize.setSelected(Project.currentProject.localizeByDefault);

			// Compute the widest label in case each chooser panel is visible:
			int nLabelWidth = styleLabel.getPreferredSize().width;
			JLabel label = new JLabel();
			Iterator it = chooserLabelText.values().iterator();
			while (it.hasNext()) {
				MnemonicMessage message = (MnemonicMessage) it.next();
				label.setText(message.getText());
				nLabelWidth = Math.max(nLabelWidth, label.getPreferredSize().width);
			}
			// The fields should be indented by LABEL_FIELD_GAP more than the longest label:
			fieldX = LH_GAP + nLabelWidth + LABEL_FIELD_GAP;
		}
		/**
		 * Forgets the recorded error so isPanelValid can pass again, then refreshes the wizard's
		 * buttons.
		 */
		public void clearClassLoadingError() {
			lastErrorMode = null;
			lastErrorChoice = null;
			GenerateWizard.this.setButtonState();
		}
		/**
		 * Reports a class-loading error once per mode and choice. A repeat of the recorded pair is
		 * ignored. If the wizard is not yet visible, the text waits for windowOpened instead of
		 * being shown now.
		 */
		public void displayClassLoadingError(String sMsg) {
			String choice = (String) chooser.getSelectedItem();
			if (!mode.equals(lastErrorMode) || !lastErrorChoice.equals(choice)) {
				lastErrorMode = mode;
				lastErrorChoice = choice;
				GenerateWizard.this.setButtonState();
				if (!GenerateWizard.this.isVisible()) {
					GenerateWizard.this.startupMessage = sMsg;
				}
				else {
					IDE.theFrame.displayError(sMsg);
				}
			}
		}
		/**
		 * Layout the container
		 */
		public void doLayout() {
			// Stacks the toggle panel, the row of three checkboxes, the style row, the chooser row
			// and the message area. The width w1 is the checkbox row's width. Example: checkbox
			// widths 120, 80 and 150 give w1 = 20+120+20+80+20+150 = 410, and with fieldX 100 both
			// combo boxes are 310 wide.
			Dimension size;

			Dimension dim = chooser.getPreferredSize();
			Dimension dimA = absoluteLayout.getPreferredSize();
			Dimension dimL = localize.getPreferredSize();
			Dimension dimGen = generateDetails.getPreferredSize();
			int w1 = LH_GAP + dimA.width + RH_GAP + dimL.width + RH_GAP + dimGen.width;

            int x=0,y=0;
            Dimension bps = buttonPanel.getPreferredSize();
            buttonPanel.setBounds(LH_GAP, y, w1-LH_GAP, bps.height);
            y += bps.height + LABEL_FIELD_GAP*1;
            x = LH_GAP;
			// Absolute layout:
			absoluteLayout.setBounds(x, y, dimA.width, dimA.height);
			x += dimA.width + RH_GAP;
			localize.setBounds(x, y, dimL.width, dimL.height);
			x += dimL.width + RH_GAP;
			generateDetails.setBounds(x, y, dimGen.width, dimGen.height);

			// Style panel fields
			x = LH_GAP;
			y += dimGen.height + LABEL_FIELD_GAP*1;

			size = styleLabel.getPreferredSize();
			styleLabel.setBounds(x, y, size.width, size.height);
			styles.setBounds(fieldX, y, w1-fieldX, dim.height);

			// Chooser panel fields.
			y += size.height + LABEL_FIELD_GAP*1;
			size = chooserLabel.getPreferredSize();
			chooserLabel.setBounds(x, y, size.width, size.height);
			dim = chooser.getPreferredSize();
			chooser.setBounds(fieldX, y, w1-fieldX, dim.height);
			size = importButton.getPreferredSize();
			// The import button sits right of the chooser; it is shown only in service mode.
			importButton.setBounds(fieldX + chooser.getWidth() + LABEL_FIELD_GAP, y, size.width, size.height);

			y += size.height + TOP_BOTTOM_GAP;
			// The message area takes the panel width less three left gaps, at a fixed height of
			// 40.
			messageArea.setBounds(x, y, getWidth()-3*LH_GAP, 40);
        }
		public Dimension getPreferredSize() {
			Dimension cdim     = chooserLabel.getPreferredSize();
            Dimension bpDim    = buttonPanel.getPreferredSize();
			Dimension buttonDim= absoluteLayout.getPreferredSize();
			Dimension dimL = localize.getPreferredSize();
			Dimension dimGen = generateDetails.getPreferredSize();
			// The width is the larger of the toggle panel and the checkbox row plus import button.
			// The height adds both borders, two combo rows, the toggle panel, one checkbox row,
			// five gaps and the message area.
			int       width    = cdim.width;
			Dimension dim      = chooser.getPreferredSize();
			// The chooser is counted as at least DEFAULT_COMBO_WIDTH wide.
			int       chooserWidth  = Math.max(dim.width, DEFAULT_COMBO_WIDTH);
			int       chooserHeight = dim.height;
			int w1 = buttonDim.width + RH_GAP + dimL.width + RH_GAP + dimGen.width
                     + LABEL_FIELD_GAP + RH_GAP + importButton.getPreferredSize().width;

            int w = 	LH_GAP + Math.max(w1, bpDim.width);
			int h =	2*TOP_BOTTOM_GAP			// top/bottom border
			  + 2*chooserHeight			// 2 combo boxes
              + bpDim.height
			  + buttonDim.height		// add one checkbox
			      + 5* LABEL_FIELD_GAP		// between all fields
			  + messageArea.getPreferredSize().height;
			return new Dimension(w, h);
		}
		/**
		 * Query the panel to determine whether it is valid (i.g. all required fields have
		 * values).
		 *
		 * @return TRUE if the panel is valid
		 */
		public boolean isPanelValid() {
			if (lastErrorMode != null) {
				return false;
			}
			// With a visible chooser something must be selected; an empty list keeps the page
			// invalid.
			if (chooser.isVisible()) {
				return ((String) chooser.getSelectedItem() != null);
			}
			else {
				return true;
			}
		}
		/**
		 * Respond to user changes in the items.
		 *
		 * @param e	The event.
		 */
		public void itemStateChanged(ItemEvent e) {
			// A radio-style group fires a deselect for the old item and a select for the new one;
			// acting only on selection keeps each change from being handled twice.
			if (e != null && e.getStateChange() == ItemEvent.DESELECTED) {
				// Ignore deselection events, we only care about selection events.
				return;
			}
			JComponent source = (JComponent) e.getSource();
			itemStateChanged(source);
		}
		/**
		 * Respond to user changes in the items.
		 *
		 * @param source	The component that changed.
		 */
		public void itemStateChanged(JComponent source) {
			// A new chooser item decides whether the spreadsheet is filled ("gather"). Connections
			// and processes always fill it. Classes never do. Services fill it only when they are
			// not database services, whose styles and detail views are enabled instead.
			if (source == chooser) {
				boolean gather = true;
				String choice = (String) chooser.getSelectedItem();
				// With no service selected there is nothing to inspect, so styles and details are
				// disabled and the hint is cleared.
				if (mode.equals("service_method") && choice == null) {
					gather = false;
					messageArea.setText("");
					generateDetails.setEnabled(false);
					styles.setEnabled(false);
				}
				else if (mode.equals("service_method")) {
					// Determine whether this is a DB service with detail tables.
					String db = null;
					if (choice.startsWith("*")) {
						db = choice.substring(1);
					}
					else {
						db = choice;
					}
					// Flag bit 4 of the chosen service marks it as a database service.
					isDBService = (Project.currentProject.getObjectFlagsForDisplayName(db)
						& 4) != 0;
					String text;
					if (! isDBService){
						text = (String) bottomText.get(mode);
						gather = true;
						// Methods of a non-database service always use style 0, so the style box
						// is reset and locked.
						styles.setSelectedIndex(0);
						styles.setEnabled(false);
					}
					else {
						gather = false;
						text = dbServiceBottomText;
						styles.setEnabled(true);
					}
					messageArea.setText(text);
					generateDetails.setEnabled(isDBService);
				}
				else if (mode.equals("class")){
					gather = false;
					isDBService = false;
				}
			    else {
					gather = true;
					isDBService = false;
				}
				// A refilled spreadsheet clears or reports its own loading error in populate;
				// otherwise any recorded error is cleared here.
				if (gather && spreadsheetPanel != null) {
					spreadsheetPanel.populate(mode, choice);
				}
				else {
					clearClassLoadingError();
				}
				GenerateWizard.this.setButtonState();
			}
			else if (source == styles) {
				int nStyle = styles.getSelectedIndex();
				// Styles 2, 3 and 4 force absolute layout and lock the box; other styles free it
				// without changing its value.
				if (nStyle == 2 || nStyle == 3 || nStyle == 4) {
					absoluteLayout.setSelected(true);
					absoluteLayout.setEnabled(false);
				}
				else {
					absoluteLayout.setEnabled(true);
				}

			}
			else {
				// Any other source is a mode toggle, whose mode string is passed on.
				String mode = ((MyToggleButton)source).mode;
				setMode(mode);
			}
		}

		/**
		 * Switches the page to a mode: sets label, hint, import button and details box, loads the
		 * chooser from the project, selects a default, and then refreshes as if the chooser had
		 * changed. Details are disabled only for processes.
		 */
		private void setMode(String mode) {
			MnemonicMessage message = (MnemonicMessage) chooserLabelText.get(mode);
			String bottomText = (String) GenerateWizard.bottomText.get(mode);
			boolean showChooser = message != null;
			boolean enableDetails = !mode.equals("process");
			String toSelect = null;

			chooserLabel.setVisible(showChooser);
			chooser.setVisible(showChooser);
			if (message != null) {
				chooserLabel.setText(message.getText());
				chooserLabel.setDisplayedMnemonic(message.getMnemonic());
			}
			importButton.setVisible(mode.equals("service_method"));
			generateDetails.setEnabled(enableDetails);
			messageArea.setText(bottomText);
			this.mode = mode;
			if (this.mode.equals("connection")) {
				int choiceIdx = -1;
				DatabaseConnection sortedConnections[] = Project.currentProject.getSortedConnections();
				String arr[] = new String[sortedConnections.length];
				for (int idx = 0; idx < sortedConnections.length; idx++) {
					// Connections from master are listed with a leading "*". Because "*" sorts
					// before letters and digits, they come first after sorting, e.g. "b" from
					// master and "a" sort to "*b", "a".
					arr[idx] = ((sortedConnections[idx].isFromMaster) ? "*" : "") +
					sortedConnections[idx].name;
				}
				// The first entry is the fallback; the project's default connection replaces it
				// when an entry matches it exactly, "*" included.
				if (choiceIdx == -1 && sortedConnections.length != 0) {
					choiceIdx = 0;
				}
				Arrays.sort(arr);
				for (int idx = 0; idx < arr.length; idx++) {
					if (arr[idx].equals(Project.currentProject.defaultConnection)) {
						choiceIdx = idx;
						break;
					}
				}
				chooser.setModel(new ArrayComboBoxModel(arr));
				toSelect = (sortedConnections.length == 0) ? null : arr[choiceIdx];
				styles.setEnabled(true);
			}
			else if (this.mode.equals("class")){
                // Class and service lists come from project display names filtered by type and
                // flag values, sorted alphabetically.
                String[] arr = Project.currentProject.getAllDisplayNamesWithTypeAndFlag(9, 32);
				Arrays.sort(arr);
				chooser.setModel(new ArrayComboBoxModel(arr));
				toSelect = (arr.length == 0) ? null : arr[0];
				styles.setEnabled(true);
			}
			else if (mode.equals("service_method")) {
				String[] arr = Project.currentProject.getAllDisplayNamesWithFlag(6);
				Arrays.sort(arr);
				chooser.setModel( new ArrayComboBoxModel(arr));
				toSelect = (arr.length == 0) ? null : arr[0];
			}
			else if (mode.equals("process")) {
				String[] arr = Project.currentProject.getAllProcesses(true);
				Arrays.sort(arr);
				chooser.setModel( new ArrayComboBoxModel(arr));
				String toSelect2 = (arr.length == 0) ? null : arr[0];
				// Process forms always use style 0, so the style box is reset and locked.
				styles.setSelectedIndex(0);
				styles.setEnabled(false);
				toSelect = (arr.length == 0) ? null : arr[0];
			}
			chooser.setSelectedItem(toSelect);
			// An empty list leaves the chooser disabled, and isPanelValid then fails because
			// nothing is selected.
			chooser.setEnabled(chooser.getItemCount() != 0);
			// Called directly because setSelectedItem fires no item event when the selection does
			// not change, and the page must still refresh for the new mode.
			itemStateChanged(chooser);
        }
		void setInitialMode() {
			// Selecting the toggle fires its listeners, which call setMode; with no toggle
			// enabled, mode stays empty and nothing is loaded.
			MyToggleButton b = buttonPanel.findEnabledButton();
			if (b != null) {
				b.setSelected(true);
			}
		}
        class ImportAction extends AbstractAction {
            /**
             * After an import the mode is reloaded so the list includes the new service, and then
             * that service is selected.
             */
            public void actionPerformed(ActionEvent e) {
				String name = ImportServiceDialog.display();
				if (name != null) {
					setMode(mode);
					chooser.setSelectedItem(name);
				}
            }
        }
		class MyToggleButton extends JToggleButton {
			String mode;
			MyToggleButton(String iconName, String mode) {
				this.mode = mode;
				setHorizontalAlignment(JButton.CENTER);
				setIcon(IconFactory.loadIcon(iconName));
				setEnabled(shouldBeEnabled());
			}
			/**
			 * A mode is offered only when the project has something to generate from: connections,
			 * matching classes or processes. Services are always offered because one can be
			 * imported.
			 */
			private boolean shouldBeEnabled() {
				if (mode.equals("connection")) {
					return Project.currentProject.getSortedConnections().length != 0;
				}
				if (mode.equals("class")) {
					return Project.currentProject.getAllDisplayNamesWithTypeAndFlag(9, 8).length != 0;
				}
				if (mode.equals("service_method")){
					return true;
				}
				if (mode.equals("process")) {
					return Project.currentProject.getAllProcesses(true).length != 0;
				}
				 return true;
			}
		}
		class ButtonPanel extends JToolBar implements ItemListener {
			/**
			 * Links a toggle to its caption so the selected one can be underlined.
			 */
			class Pair {
				MyToggleButton button;
				JLabel            label;
			}
			/**
			 * Pairs in creation order; layout, preferred size and findEnabledButton all follow
			 * this order.
			 */
			private ArrayList pairs = new ArrayList();
			private JLabel       selectedLabel;
            public ButtonPanel() {
                setLayout(null);
                setFloatable(false);
                setBorder(new TitledBorder(IDEMsg.getMessage("CreateFrom")));
            }
			/**
			 * Creates the toggle and its caption, joins the shared button group and listens for
			 * selection to move the underline. It returns the toggle so the caller can keep it and
			 * add its own listener.
			 */
			private JToggleButton add(String msg, String iconName, String mode) {
				Pair pair     = new Pair();
				pair.button		= new MyToggleButton(iconName, mode);
				pair.label		= new MyLabel();
				pair.button.setHorizontalAlignment(JButton.CENTER);
				pair.button.setIcon(IconFactory.loadIcon(iconName));
				pair.button.addItemListener(this);
				buttonGroup.add(pair.button);
				pair.label.setText(msg);
				pair.label.setHorizontalAlignment(JLabel.CENTER);
				pairs.add(pair);
				add(pair.button);
				add(pair.label);
				return pair.button;
			}
            public void doLayout() {
                // Rows are stacked from the top gap at a fixed pitch. Example: buttons at most 40
                // high with a 10 gap put rows at y 20, 70, 120 and 170. Each caption is centered
                // on its button's height.
                int y       = TOP_BOTTOM_GAP;
                int maxWidth = 0;
				int maxHeight = 0;
				int size = pairs.size();
				for (int i = 0; i < size; i++) {
					Pair pair = (Pair) pairs.get(i);
					Dimension dim = pair.button.getPreferredSize();
					maxWidth = Math.max(maxWidth, dim.width);
					maxHeight = Math.max(maxHeight, dim.height);
                }
                int labelLeft = LH_GAP + maxWidth + BUTTON_GAP;
                for (int i = 0, n = pairs.size(); i < n; i++ ) {
                    Pair pair = (Pair) pairs.get(i);
                    Dimension dim = pair.label.getPreferredSize();
					int y1 = y + (maxHeight - dim.height)/2;
					pair.button.setBounds(LH_GAP, y, maxWidth, maxHeight);
					pair.label.setBounds(labelLeft, y1, dim.width, dim.height);
					y += maxHeight + ICON_PANEL_GAP;
				}
            }
			/**
			 * Returns the first enabled toggle in creation order, or null when every mode is
			 * disabled.
			 */
			public MyToggleButton findEnabledButton() {
				int size = pairs.size();
				for (int i = 0; i < size; i++) {
					Pair pair = (Pair) pairs.get(i);
					if (pair.button.isEnabled()) {
						return pair.button;
					}
				}
				return null;
			}
            public Dimension getPreferredSize() {
                int maxWidth = 0;
				int maxHeight = 0;
				int maxHeight2= 0;
				// The titled border's insets are added so the toggles are not drawn under the
				// title.
				Insets insets = ((TitledBorder)getBorder()).getBorderInsets(this);
				int size = pairs.size();
				for (int i = 0; i < size; i++) {
					Pair pair = (Pair) pairs.get(i);
					Dimension dim = pair.button.getPreferredSize();
					Dimension dimL= pair.button.getPreferredSize();
					maxWidth = Math.max(maxWidth, dim.width);
					maxHeight = Math.max(maxHeight, dim.height);
                    maxHeight2= Math.max(maxHeight2, dimL.width);
                }
                int w = 4*LH_GAP + maxWidth + 2*BUTTON_GAP + maxHeight2 + insets.left + insets.right;
				// Height matches doLayout's pitch: one button height plus ICON_PANEL_GAP per pair,
				// plus the border insets.
				int h = pairs.size()* (maxHeight + ICON_PANEL_GAP) + insets.top + insets.bottom;
				return new Dimension(w,h);
			}
			/**
			 * Tracks the selected toggle's caption and repaints so MyLabelUI can underline it.
			 */
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				MyToggleButton source = (MyToggleButton)e.getSource();
				int size = pairs.size();
				for (int i = 0; i < size; i++) {
					Pair pair = (Pair) pairs.get(i);
					if (pair.button == source) {
						selectedLabel = pair.label;
						repaint();
						break;
					}
				}
			}
			class MyLabel extends JLabel {
				MyLabel() {
					setUI(new MyLabelUI());
				}
				class MyLabelUI extends BasicLabelUI {
					protected void paintEnabledText(JLabel l, Graphics g, String s,
													int textX, int textY)    {
						// Draws the text with its mnemonic as usual, then underlines the whole
						// text along the baseline when this label belongs to the selected toggle.
						int accChar = l.getDisplayedMnemonic();
						int width = g.getFontMetrics().stringWidth(s);
						g.setColor(l.getForeground());
						BasicGraphicsUtils.drawString(g, s, accChar, textX, textY);
						if (MyLabel.this == selectedLabel) {
							g.drawLine(textX, textY, textX + width, textY);
						}
					}
				}
			}
		}
    }

	/**
	 * Registered with generated LayoutPanels under the save action's key; its actionPerformed is
	 * empty, so saving from those panels writes nothing.
	 */
	class SaveAction extends AbstractAction {
		SaveAction() {
			super(IDE.SAVE_ACTION);
		}
		public void actionPerformed(ActionEvent ev) {

		}
	}

	/**
	 * This is the class containing the description of the second page dialog,
	 * whose purpose is to <ul>
	 *  <li>Select the tables, service methods or activities to generate forms for.
	 * </ul>
	 */
	class SpreadsheetPanel extends JPanel implements ActionListener, ApplyHook {
		private JLabel description = new JLabel();
		private JScrollPane scroller;
		/**
		 * The table's model is replaced on each populate; the checkbox column is the only editable
		 * one.
		 */
		private SpreadsheetTable table;
		private boolean settingModel;
		private String connectionName = null;
		/**
		 * The connection used to list tables; it is committed before the next populate, on finish
		 * and on cancel.
		 */
		private DatabaseConnection connection = null;
		private JButton selectAllButton = new JButton();
		private JButton deselectAllButton = new JButton();
		private final String tableTitle = IDEMsg.getMessage("Table"),
					   methodTitle = IDEMsg.getMessage("Method"),
					   activityTitle = IDEMsg.getMessage("Activity");

		static final int STYLE_SINGLE_OCCURRENCE = 0;

		public SpreadsheetPanel() {
			setLayout(null);
			MnemonicMessage amm = IDEMsg.getMnemonicMessage("SelectAll");
			MnemonicMessage dmm = IDEMsg.getMnemonicMessage("DeselectAll");
			description.setText(IDEMsg.getMessage("IndicateFormsLabel"));

			table = new SpreadsheetTable();
			scroller = new JScrollPane(table);

			selectAllButton.setText(amm.getText());
			selectAllButton.setMnemonic(amm.getMnemonic());
			selectAllButton.addActionListener(this);
			deselectAllButton.setText(dmm.getText());
			deselectAllButton.setMnemonic(dmm.getMnemonic());
			deselectAllButton.addActionListener(this);

			add(description);
			add(scroller);

			add(selectAllButton);
			add(deselectAllButton);
        }
		public void actionPerformed(ActionEvent e) {
			// One handler serves both buttons: the source decides between true and false for every
			// row.
			boolean setVal = (e.getSource() == selectAllButton);
			Boolean b = new Boolean(setVal);
			DefaultTableModel model = (DefaultTableModel) table.getModel();
			int numRows = model.getRowCount();

			// An open cell editor is cancelled first so it cannot write its value back over the
			// new ones.
			table.cancelCellEditing();
			for (int i = 0; i < numRows; i++) {
				model.setValueAt(b, i,GENERATE_COL);
			}
			GenerateWizard.this.setButtonState();
		}
		public void doLayout() {
			Dimension size = getSize();
			Dimension bsize = deselectAllButton.getPreferredSize();

  			// The table leaves room at the right for the buttons. The two buttons split the spare
  			// height into three equal gaps. Example: height 300 with buttons 25 high gives gaps of
  			// 83, placing them at y 55+83 and 55+191.
  			int width = size.width - bsize.width - 30;
			int height= size.height - 75;
			description.setBounds(10, 10, 400, 25);
			scroller.setBounds(10, 55, width, height);
            int y       = (height - 2*bsize.height)/3;
            selectAllButton.setBounds(15+width+10, 55 + y, bsize.width, bsize.height);
            y += bsize.height + y;
			deselectAllButton.setBounds(15+width+10, 55 + y, bsize.width, bsize.height);
		}
		void commit() {
			if(connection != null) {
				connection.commit();
			}
		}
		/**
		 * Query the panel to determine whether it is valid (i.g. all required fields have
		 * values).
		 *
		 * @return TRUE if the panel is valid
		 */
		public boolean isPanelValid() {
			// A hidden page never blocks the wizard.
			if (!shouldPanelBeShown(SPREADSHEET_INDEX)) {
				return true;
			}
			DefaultTableModel model = (DefaultTableModel) table.getModel();
			int numRows = model.getRowCount();
			// An empty list counts as valid; otherwise at least one row must be ticked.
			if (numRows == 0) {
				return true;
			}
			for (int i = 0; i < numRows; i++) {
				if (((Boolean)model.getValueAt(i,GENERATE_COL)).booleanValue()) {
					return true;
				}
			}
            return false;
        }
		/**
		 * Populate the spreadsheet with the tables of the target connection,
		 * the methods of the service or the activities of the process.
		 */
		void populate(String sType, String sChoice) {
			// Builds a new model with one unticked row per name: tables of the chosen connection,
			// methods of the chosen service, or activities of the chosen process. Loading errors
			// are reported or cleared through introPanel, and the name column's header is set to
			// match.
			String 	namesA[];
			String  title;
			Object  nextRow[];

			nextRow = new Object[3];
			if(connection != null) {
			    connection.commit();
			}
			if (sType.equals("connection")) {
			    // The "*" marker is stripped before the connection is looked up; an unknown
			    // connection lists no tables.
			    connectionName = (sChoice.startsWith("*")) ? sChoice.substring(1) : sChoice;
			    connection     = PropertyTable.getConnection(connectionName);
      			GenerateWizard.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				namesA = (connection == null) ? new String[0] : connection.getTables();
				title = tableTitle;
				GenerateWizard.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				introPanel.clearClassLoadingError();
			}
			else if (sType.equals("service_method")) {
				String servicetoUse = (sChoice.startsWith("*")) ? sChoice.substring(1) : sChoice;
				try {
					// Any failure listing the service's methods is reported once as a
					// class-loading error and leaves the table empty.
					namesA = DataSourceDescriptor.getServiceMethods(servicetoUse, false);
					introPanel.clearClassLoadingError();
				}
				catch (Throwable t) {
					introPanel.displayClassLoadingError(IDEMsg.getMessage("ServiceNotCompiled"));
					namesA = new String[0];
				}
				title = methodTitle;
			}
			else {  //Process
				BPMProcess process;
				String      processName;

				processName = (sChoice.startsWith("*")) ? sChoice.substring(1) : sChoice;
				try {
					process = BPMProcess.findOrCreateProcess(processName);
					namesA = process.getAllActivityNames();
				}
				catch (Exception e) {
					return;
				}
				title = activityTitle;
				introPanel.clearClassLoadingError();
			}

			// One row per name, none selected:
			DefaultTableModel model = new DefaultTableModel(columnNames, 0);
			// Reusing nextRow is harmless because addRow copies the array into a new row; the
			// third element does not fit the two columns and is not kept.
			for (int i = 0; i < namesA.length; i++) {
					nextRow[GENERATE_COL] = new Boolean(false);
					nextRow[NAME_COL] = namesA[i];
				nextRow[2] = Generate.styleDescriptions[0];
				model.addRow(nextRow);
			}
			settingModel = true;
			table.setModel(model);
			settingModel = false;
			DefaultTableColumnModel columnModel = (DefaultTableColumnModel)table.getColumnModel();
			// The checkbox column is held at 60 pixels after each model change.
			columnModel.getColumn(0).setPreferredWidth(60);
			columnModel.getColumn(0).setMaxWidth(60);
			columnModel.getColumn(1).setHeaderValue(title);
		}
		private String[] getSelectedNames() {
			return table.getSelectedNames();
		}
		class SpreadsheetTable extends Table {
			private boolean initialized;

            SpreadsheetTable() {
				super(columnNames, columnWidths);

				setModel(new DefaultTableModel(columnNames, 0));
				initialized = true;
            }

			/**
			 * Returns the names of ticked rows in table order; with none ticked the array is
			 * empty.
			 */
			private String[] getSelectedNames() {
				ArrayList selected = new ArrayList();
				int numRows;
				DefaultTableModel model = (DefaultTableModel) getModel();
				numRows = model.getRowCount();
				for (int i = 0; i < numRows; i++) {
					if (((Boolean)model.getValueAt(i, GENERATE_COL)).booleanValue()) {
						selected.add(model.getValueAt(i, NAME_COL));
					}
				}
				return (String[])selected.toArray(new String[selected.size()]);
			}

			protected int getStyle(int nRow, int nCol) {
				if (getModelColumn(nCol) == NAME_COL) {
				    return 0;   // table and activity columns are display only
				}
				else {
					return 2;
                }
            }

			/**
			 * Only the checkbox can be edited, so names cannot be changed in the table.
			 */
			public boolean isCellEditable(int nRow, int nCol) {
				return (getModelColumn(nCol) == GENERATE_COL);
            }

			public void tableChanged(TableModelEvent e) {
				super.tableChanged(e);
				// initialized stays false until the constructor ends, so model events during
				// construction do not call setButtonState while the wizard is still being built.
				if (initialized) {
					GenerateWizard.this.setButtonState();
				}
			}
        }
	}

	/**
	 * A read-only text area used as a wrapping label for hints: word wrap, transparent, with the
	 * font of a plain panel.
	 */
	class UnfocusableTextArea extends JTextArea {
		UnfocusableTextArea() {
			setLineWrap(true);
			setWrapStyleWord(true);
			setOpaque(false);
			setFont(new JPanel().getFont());
			setEditable(false);
		}
		/**
		 * Returning false keeps the hint out of the Tab order, so keyboard focus moves only
		 * between the real controls.
		 */
		public boolean isFocusTraversable() {
			return false;
        }
	}
}
