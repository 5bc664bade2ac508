/*
 * Builds a Swing dialog that lets the user pick which nested detail views of a layout data view go
 * into a generated report, then drives the report Designer and CatalogAPI to write that report.
 * MyTree mirrors the master/detail chain found through MASTER_REGION attributes, and each MyNode
 * keeps a Generate flag in its properties map. OKAction chooses a free report name and hands run()
 * to BackgroundHandler, which calls generate. generate checks that no node has two generated
 * children, gathers each node's column descriptors, and registers a data source plus two
 * parameters in the catalog. It then creates the report and lays out group panels, label/field
 * pairs and repeating rows down the generated chain, moving one shared MyPoint cursor that each
 * add* method advances.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.BackgroundHandler;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.BrowserNode;
import com.torrovo.nxj.ide.DatabaseConnection;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.ide.SortedTreeNode;
import com.torrovo.nxj.ide.Tree;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.util.NXJReportUDS;
import com.torrovo.util.NXJReportUDS.Column;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;

import jet.api.CatalogAPI;
import jet.api.Designer;
import jet.api.GroupInfo;
import jet.api.SortInfo;
import jet.api.UDSColumnInfo;

/**
 * Keeps the data view the dialog was opened for and, for connection-bound views, an open
 * DatabaseConnection that getPrimaryKeyColumns uses later for primary-key lookup.
 */
public class CreateReportDialog extends JDialog {
	private final static int TOP_BORDER = 75;
	private final static int BUTTON_WIDTH = 80;
	/**
	 * Pixel gaps used only by InnerPanel.doLayout and getPreferredSize to place the tree and
	 * buttons by hand.
	 */
	private final static int LH_GAP = 20;
	private final static int RH_GAP = 10;
	private final static int BUTTON_GAP = 10;
	private final static int ROW_GAP = 10;
	private final static int TOP_BOTTOM_GAP = 20;
	private final static int LABEL_GAP = 20;
	private final static int FIELD_WIDTH = 255;
	/**
	 * Dialog size used by display; the height grows by the frame insets there, so the content area
	 * itself is HEIGHT tall.
	 */
	private final static int WIDTH = 500;
	private final static int HEIGHT = 500;
	/**
	 * Although named as maxima, getPreferredSize feeds these to Math.max, so they act as lower
	 * bounds on the tree's preferred size.
	 */
	private final static int MAX_SCROLLER_HEIGHT = 200;
	private final static int MAX_SCROLLER_WIDTH = 500;
	/**
	 * Report-layout sizes in the same units as the inch widths from getColumnWidthInInches, not
	 * pixels.
	 */
	private final static float LABEL_HEIGHT = 0.25f;
	private final static float LABEL_WIDTH = 1.0f;
	private final static float FIELD_HEIGHT = 0.25f;
	private final static Color REPEATING_LABEL_BG = new Color(0xF6F2EE);

	/**
	 * float literal specifying the number of characters assumed to fit onto an inch
	 * of paper.
	 */
	private final static float CHARS_PER_INCH = 16.0f;

	/**
	 * float literal specifying the padding in inches added to a column's text width
	 * when calculating its width in inches.
	 */
	private final static float WIDTH_PADDING = 0.3f;
	
	/**
	 * float literal specifying the gap between the columns in inches
	 */
	private final static float COLUMN_GAP = 0.01f;
	/**
	 * Titles of the two tree-table columns, matched index by index with columnIdentifiers and
	 * columnStyles in MyTree's setTableColumns call.
	 */
	private final static String[] columnNames =
	{
		"Detail View", //$NON-NLS-1$
		IDEMsg.getMessage("DB_WIZARD_DB_COLUMN") //$NON-NLS-1$
	};
	private final static int[] columnStyles =
	{
		0,
		2
	};
	/**
	 * These same strings are the keys MyNode uses in its properties map, so renaming one changes
	 * which node property the matching table column reads.
	 */
	private final static String NAME_PROPERTY = "Name"; //$NON-NLS-1$
	private final static String GENERATE_PROPERTY = "Generate"; //$NON-NLS-1$
	private final static String[] columnIdentifiers = 
	{
		NAME_PROPERTY,
		GENERATE_PROPERTY
	};
	/**
	 * One shared comparator instance; it holds no state, so sorting with it from any node is fine.
	 */
	private final static Comparator POSITION_COMPARATOR = new PositionComparator();
	private InnerPanel innerPanel;
	private JComponent dataview;
	private DatabaseConnection connection;
	private final static String UID = "YOUR_UID"; //$NON-NLS-1$
	private final static String KEY = "YOUR_LICENSE_KEY"; //$NON-NLS-1$
	/**
	 * Separates the column count and each column descriptor string inside the metadata parameter
	 * built by insertUDS.
	 */
	private final static String METADATA_DELIMITER = ";"; //$NON-NLS-1$
	/**
	 * Maps layout scalar type names to the type names handed to Column; a type absent from the map
	 * yields null.
	 */
	private final static HashMap accellTypeToType = new HashMap();  //-- accell type to type name

	/**
	 * Same keys as accellTypeToType but mapped to java.sql.Types codes, which pick the display
	 * format in the add* methods.
	 */
	private final static HashMap accellTypeToSQLType  = new HashMap();  //-- accell type to SQL type

	static {
		accellTypeToType.put("Bool", "BOOL");	//$NON-NLS-1$	//$NON-NLS-2$
		accellTypeToType.put("Date", "DATE"); //$NON-NLS-1$	//$NON-NLS-2$
		accellTypeToType.put("DateTime", "DATETIME");  //$NON-NLS-1$	//$NON-NLS-2$
		// Float, Numeric and Amount all become NUMERIC here, while the SQL map below keeps Float
		// as FLOAT.
		accellTypeToType.put("Float","NUMERIC");	 //$NON-NLS-1$	//$NON-NLS-2$
		accellTypeToType.put("Numeric","NUMERIC");	 //$NON-NLS-1$	//$NON-NLS-2$
		accellTypeToType.put("Amount","NUMERIC");	 //$NON-NLS-1$	//$NON-NLS-2$
		accellTypeToType.put("String","String");	 //$NON-NLS-1$	//$NON-NLS-2$
		// Text keeps its own type name here but shares VARCHAR with String in the SQL map.
		accellTypeToType.put("Text","TEXT"); //$NON-NLS-1$	//$NON-NLS-2$
		accellTypeToType.put("Time","TIME"); //$NON-NLS-1$	//$NON-NLS-2$

		accellTypeToSQLType.put("Bool",new Integer(java.sql.Types.BOOLEAN));	//$NON-NLS-1$
		accellTypeToSQLType.put("Date",new Integer(java.sql.Types.DATE));	//$NON-NLS-1$
		accellTypeToSQLType.put("DateTime",new Integer(java.sql.Types.TIMESTAMP)); //$NON-NLS-1$	
		accellTypeToSQLType.put("Float",new Integer(java.sql.Types.FLOAT));	//$NON-NLS-1$	
		accellTypeToSQLType.put("Numeric",new Integer(java.sql.Types.NUMERIC));	 //$NON-NLS-1$
		accellTypeToSQLType.put("Amount",new Integer(java.sql.Types.NUMERIC));	 //$NON-NLS-1$
		accellTypeToSQLType.put("String",new Integer(java.sql.Types.VARCHAR));	//$NON-NLS-1$
		accellTypeToSQLType.put("Text",new Integer(java.sql.Types.VARCHAR));	//$NON-NLS-1$
		accellTypeToSQLType.put("Time",new Integer(java.sql.Types.TIME));
	}

	/**
	 * Throws the database exceptions from connect and from building the tree; display catches them
	 * and shows an error instead of opening the dialog.
	 */
	public CreateReportDialog(JComponent dataview) throws SQLException, NXJDataConnectionException {
		super(IDE.theFrame, "Create Report");		//$NON-NLS-1$
		// Only connection-bound views open a connection; for any other binding connection stays
		// null and getPrimaryKeyColumns takes its scalar-field branch instead.
		if ("connection".equals((String)LayoutPanel.thePanel.getAttributes(dataview).getAttribute(XAttribute.BINDING_TYPE)))
		{
			connection = PropertyTable.getConnection(dataview);
			if (connection != null) connection.connect(true);
		}
		// Stop point for MyNode.getQualifiedName, which walks each detail's parents up to this
		// view.
		this.dataview = dataview;
		innerPanel = new InnerPanel(dataview);
		getContentPane().add(innerPanel);
	}

	/**
	 * Places a bold label and its bound field for one column in the given section at parentPoint,
	 * then moves the cursor. Non-repeating: field sits to the right at x + width + 1.5, and y then
	 * grows by max(0.25, 0.25) + 0.75 = 1.0. Repeating: field goes under the label at y + 0.25,
	 * and x grows by max(1.0, width). Example: fieldWidth 20 gives width 1.55; from (0,0) the
	 * field lands at (3.05,0) and the next column starts at y 1.0.
	 */
	private static void addLabelAndField(Designer designer,String groupHeaderHandle, NXJReportUDS.Column column, MyPoint parentPoint) throws GenerateException {
		String columnName = column.qualifiedName;
		float width = getColumnWidthInInches(column);
		float fieldX = column.repeating ? parentPoint.x : parentPoint.x + width + 1.5f;
		float fieldY = column.repeating ? parentPoint.y + FIELD_HEIGHT : parentPoint.y;
		String labelHandle = designer.insert(groupHeaderHandle,10,column.name+"Label"); //$NON-NLS-1$
		String fieldHandle = designer.insert(groupHeaderHandle,11,column.name+"Field", column.qualifiedName); //$NON-NLS-1$
		String format;
		// Date and datetime formats come from TagManager properties with the shown defaults; time
		// uses a fixed pattern.
		if (column.sqlType == java.sql.Types.DATE)  //-- date field
		{
			format = TagManager.getProperty("_NXJDateFormat", "MM/dd/yyyy"); //$NON-NLS-1$	//$NON-NLS-2$
		} 
		else if (column.sqlType == java.sql.Types.TIMESTAMP) {	//-- datetime
			format = TagManager.getProperty("_NXJDateTimeFormat", "MM/dd/yyyy HH:mm:ss.S");	 //$NON-NLS-1$
		}
		else if (column.sqlType == java.sql.Types.TIME)
			format = "hh:mm"; //$NON-NLS-1$
		else
			format = "#####"; //$NON-NLS-1$
		designer.set(labelHandle,"Width",width); //$NON-NLS-1$
		designer.set(labelHandle,"Height",FIELD_HEIGHT); //$NON-NLS-1$
		designer.set(labelHandle,"Text",column.name); //$NON-NLS-1$
		designer.set(labelHandle,"X",parentPoint.x); //$NON-NLS-1$
		designer.set(labelHandle,"Y",parentPoint.y); //$NON-NLS-1$
		designer.set(labelHandle,"Alignment",4); //$NON-NLS-1$
		designer.set(labelHandle, "Bold",true);  //$NON-NLS-1$
		designer.set(labelHandle,"FontSize",0.11f); //$NON-NLS-1$
		designer.set(fieldHandle,"Width",width); //$NON-NLS-1$
		designer.set(fieldHandle,"Height",FIELD_HEIGHT); //$NON-NLS-1$
		designer.set(fieldHandle,"X",fieldX); //$NON-NLS-1$
		designer.set(fieldHandle,"Y",fieldY); //$NON-NLS-1$
		designer.set(fieldHandle,"Alignment",4); //$NON-NLS-1$
		designer.set(fieldHandle, "Format", format); //$NON-NLS-1$
		designer.set(fieldHandle,"FontSize",0.11f); //$NON-NLS-1$
		// Repeating columns flow across the row; the rest stack down, so one call shifts only one
		// cursor axis.
		if (column.repeating) {
			designer.set(labelHandle,"Background", REPEATING_LABEL_BG); //$NON-NLS-1$
			designer.set(labelHandle, "BorderWidth", COLUMN_GAP); //$NON-NLS-1$
			parentPoint.x += Math.max(LABEL_WIDTH, width);
		} else {
			parentPoint.y += Math.max(LABEL_HEIGHT, FIELD_HEIGHT) + LABEL_HEIGHT * 3.0f;
		}
	}

	/**
	 * Adds one data cell of a repeating row at parentPoint and moves x right by width +
	 * COLUMN_GAP. Example: width 1.55 from x 0 leaves x at 1.56. Bottom and right lines are always
	 * solid and the top is none; the left line is solid only when first is true, so neighbouring
	 * cells do not draw a doubled edge.
	 */
	private static void addRepeatingField(Designer designer, String groupDetailHandle, NXJReportUDS.Column column, boolean first, MyPoint parentPoint) throws GenerateException {
		String columnName = column.qualifiedName;
		float width = getColumnWidthInInches(column);
		String format;
		if (column.sqlType == java.sql.Types.DATE) {	//-- date field
			format = TagManager.getProperty("_NXJDateFormat","MM/dd/yyyy") ;   //$NON-NLS-1$    //$NON-NLS-2$
		} 
		else if (column.sqlType == java.sql.Types.TIMESTAMP) {      //-- datetime field
			format = TagManager.getProperty("_NXJDateTimeFormat","MM/dd/yyyy HH:mm:ss.S");  //$NON-NLS-1$
		} 
		else if(column.sqlType == java.sql.Types.TIME)
			format = "hh:mm";  			 //$NON-NLS-1$
		else
			format = "#####";  //$NON-NLS-1$
		String fieldHandle = designer.insert(groupDetailHandle,11,column.name+"Field", column.qualifiedName); //$NON-NLS-1$
		designer.set(fieldHandle,"Width",width); //$NON-NLS-1$
		designer.set(fieldHandle,"Height",FIELD_HEIGHT); //$NON-NLS-1$
		designer.set(fieldHandle,"X",parentPoint.x); //$NON-NLS-1$
		designer.set(fieldHandle,"Y",parentPoint.y); //$NON-NLS-1$
		designer.set(fieldHandle,"Alignment",5); //$NON-NLS-1$
		designer.set(fieldHandle, "Format",  format); //$NON-NLS-1$
		designer.set(fieldHandle,"FontSize",0.11f); //$NON-NLS-1$
		designer.set(fieldHandle, "BorderWidth",COLUMN_GAP); //$NON-NLS-1$
		designer.set(fieldHandle, "BorderColor",new Color(0xBFA181)); //$NON-NLS-1$
		designer.set(fieldHandle, "TopLine","None"); //$NON-NLS-1$	 //$NON-NLS-2$
		designer.set(fieldHandle, "BottomLine", "Solid"); //$NON-NLS-1$   //$NON-NLS-2$
		designer.set(fieldHandle, "LeftLine", first ? "Solid" : "None"); //$NON-NLS-1$    //$NON-NLS-2$     //$NON-NLS-3$
		designer.set(fieldHandle, "RightLine", "Solid"); //$NON-NLS-1$	    //$NON-NLS-2$
		parentPoint.x += width + COLUMN_GAP;
	}

	/**
	 * Adds the shaded, bold header cell that sits above a repeating column, using the same width
	 * and cursor step as addRepeatingField so label and data cells line up when both start from
	 * the same x. Unlike the data cell, its top line is solid.
	 */
	private static void addRepeatingLabel(Designer designer, String groupDetailHandle, NXJReportUDS.Column column, boolean first, MyPoint parentPoint) throws GenerateException {
		String columnName = column.qualifiedName;
		float width = getColumnWidthInInches(column);
		String labelHandle = designer.insert(groupDetailHandle,10,column.name+"Label"); //$NON-NLS-1$
		designer.set(labelHandle,"Width",width); //$NON-NLS-1$
		designer.set(labelHandle,"Height",FIELD_HEIGHT); //$NON-NLS-1$
		designer.set(labelHandle,"Text",column.name); //$NON-NLS-1$
		designer.set(labelHandle,"X",parentPoint.x); //$NON-NLS-1$
		designer.set(labelHandle,"Y",parentPoint.y); //$NON-NLS-1$
		designer.set(labelHandle,"Alignment",5); //$NON-NLS-1$
		designer.set(labelHandle, "Bold",true); //$NON-NLS-1$
		designer.set(labelHandle,"FontSize",0.11f); //$NON-NLS-1$
		designer.set(labelHandle,"Background", REPEATING_LABEL_BG); //$NON-NLS-1$
		designer.set(labelHandle, "BorderWidth",COLUMN_GAP); //$NON-NLS-1$
		designer.set(labelHandle, "TopLine","Solid"); //$NON-NLS-1$	 //$NON-NLS-2$
		designer.set(labelHandle, "BottomLine", "Solid"); //$NON-NLS-1$   //$NON-NLS-2$
		designer.set(labelHandle, "LeftLine", first ? "Solid" : "None"); //$NON-NLS-1$    //$NON-NLS-2$     //$NON-NLS-3$
		designer.set(labelHandle, "RightLine", "Solid"); //$NON-NLS-1$	    //$NON-NLS-2$
		parentPoint.x += width + COLUMN_GAP;
	}

	/**
	 * Centres the dialog over the IDE frame and clamps negative origins to 0. Example: a 1200-wide
	 * frame at x 100 gives x = 100 + 350 = 450, while a 400-wide frame at x 0 gives -50, clamped
	 * to 0. A constructor failure shows a localized error and the dialog is never shown.
	 */
	public static void display(JComponent dataview) {
		Rectangle bounds = IDE.theFrame.getBounds();
		CreateReportDialog dialog;
		try {
			dialog = new CreateReportDialog(dataview);
		} 
		catch (SQLException e) {
			String msg = IDEMsg.getMessage("ReportDatabaseError", new Object[] {e.getMessage()}); //$NON-NLS-1$
			IDE.theFrame.displayError(msg);
			return;
		} catch (NXJDataConnectionException e) {
			String msg = IDEMsg.getMessage("ReportDatabaseError", new Object[] {e.getMessage()}); //$NON-NLS-1$
			IDE.theFrame.displayError(msg);
			return;
		}
		Insets insets = dialog.getInsets();
		dialog.setBounds(
			Math.max(0,(bounds.x+(bounds.width-WIDTH)/2)),
			Math.max(0,(bounds.y+(bounds.height-HEIGHT)/2)),
			WIDTH,HEIGHT+insets.top+insets.bottom);
		dialog.validate();
		dialog.setVisible(true);
	}

	/**
	 * Writes the report for the selected tree and returns whether it succeeded; every failure path
	 * returns false after showing or logging a message. It runs from OKAction.run through
	 * BackgroundHandler. The order matters: validation, column setup, catalog data source, report
	 * shell, groups, then fields, because each step uses names or handles made by the one before.
	 */
	private static boolean generate(MyNode rootNode, String reportClassName)
	{
		Designer designer = null;

		// Checked before any designer is opened, so a tree with two generated siblings fails
		// without touching the catalog.
		if (!rootNode.validateDetails()) 
			return false;

		try {
			// Fills columns and groupKeys for the root and every generated descendant;
			// getAllColumnDescriptors and addGroups read them below.
			rootNode.initColumns();
		}
		catch (SQLException e) {
			String msg = IDEMsg.getMessage("ReportDatabaseError", new Object[] {e.getMessage()});	//$NON-NLS-1$
			IDE.theFrame.displayError(msg);
			return false;
		} catch (NXJDataConnectionException e) {
			String msg = IDEMsg.getMessage("ReportDatabaseError", new Object[] {e.getMessage()});  //$NON-NLS-1$
			IDE.theFrame.displayError(msg);
			return false;
		}

		try {
			CatalogAPI catalogApi = null;
			Project theProject = LayoutPanel.thePanel.getProject();
			String generatorsDir = theProject.getSourceDir();
			String sourcePrefix = Browser.getSourcePrefix(51);
			// The catalog is created when missing so that getDesigner has one to open.
			if (ReportUtils.getCatalog(theProject,sourcePrefix) == null) 
				ReportUtils.createCatalog(theProject);
			designer = ReportUtils.getDesigner(theProject,sourcePrefix);
			if (designer != null) { 
				catalogApi = designer.getCatalogAPI();
			}
			else {
				//no designer could be retrieved, so the report is not generated
				IDE.theFrame.displayError(IDEMsg.getMessage("ReportErrorCreatingReport"));
				return false;
			}

			//insert the uds into the catalog
			String udsName = generateUniqueUDSName(catalogApi, reportClassName + "UDS"); //$NON-NLS-1$
			NXJReportUDS.Column[] columns = rootNode.getAllColumnDescriptors();
			// insertUDS also overwrites each column's qualifiedName with the catalog's column
			// name. The array shares Column objects with the nodes, so the group keys and field
			// bindings created below use those names.
			String errorMessage = insertUDS(designer,catalogApi, udsName, reportClassName, columns);
			// A null result from insertUDS is reported as a catalog update failure; otherwise the
			// catalog is saved before the report shell is created from the data source.
			if (errorMessage == null) {
				String msg = IDEMsg.getMessage("ReportErrorUpdatingCatalog");
				IDE.theFrame.displayError(msg);
				designer.exit();
				return false;
			}
			else catalogApi.save();

			//create the report shell
			String report = designer.create(reportClassName,udsName);
			if (report == null) {
				UDebug.log(errorMessage + "\n" + designer.getError()); //$NON-NLS-1$
				designer.exit();
				return false;
			}	
			// Every panel returned for these three handle kinds is hidden, so only the sections
			// built below appear in the report.
			String[] titlePanels = designer.getHandles(report,3);
			String[] reportHeaderPanels = designer.getHandles(report,4);
			String[] reportFooterPanels = designer.getHandles(report,5);
			for (int i=0;i<titlePanels.length;i++) {
				designer.set(titlePanels[i],"Invisible",true); //$NON-NLS-1$
			}
			for (int i=0;i<reportHeaderPanels.length;i++) {
				designer.set(reportHeaderPanels[i],"Invisible",true); //$NON-NLS-1$
			}
			for (int i=0;i<reportFooterPanels.length;i++) {
				designer.set(reportFooterPanels[i],"Invisible",true); //$NON-NLS-1$
			}
			// Same parameter names insertUDS registered. Hidden fields bound to them go into the
			// first title panel, which therefore must exist, and generateUniqueFieldName keeps
			// their names clear of the column names.
			String metaDataParamName = NXJReportUDS.getMetaDataParameterName(reportClassName);
			String fileNameParamName = NXJReportUDS.getXMLFileParameterName(reportClassName);
			String metaDataFieldHandle = designer.insert(titlePanels[0],15,generateUniqueFieldName(columns,metaDataParamName+"Field"),metaDataParamName); //$NON-NLS-1$
			String fineNameFieldHandle = designer.insert(titlePanels[0],15,generateUniqueFieldName(columns,fileNameParamName+"Field"),fileNameParamName); //$NON-NLS-1$
			designer.set(metaDataFieldHandle,"Invisible",true); //$NON-NLS-1$
			designer.set(fineNameFieldHandle,"Invisible",true); //$NON-NLS-1$

			//create groupPanels and pageHeaders
			HashSet usedNames = new HashSet();
			String groupHandle = designer.getHandles(report,1)[0];
			// addGroups nests one group panel per generated level and returns the innermost one;
			// all later sections attach to that handle.
			groupHandle = rootNode.addGroups(designer,groupHandle,usedNames);
			String pageHeaderHandle = designer.getHandles(groupHandle,7)[0];
			if (pageHeaderHandle == null) {
				pageHeaderHandle = designer.insert(groupHandle,7,rootNode.getUniqueName("GroupHeader",usedNames)); //$NON-NLS-1$
			}

			//generate all non-repeating fields
			int numRepeatingColumns = 0;
			int numNonRepeatingColumns = 0;
			MyPoint point = new MyPoint();
			for (int i=0;i<rootNode.columns.length;i++) {
				NXJReportUDS.Column column = rootNode.columns[i];
				String path = column.qualifiedName;
				if (column.repeating) {
					numRepeatingColumns++;
				}
				else {
					if (column.hasField) {
						addLabelAndField(designer, pageHeaderHandle, column, point);
						numNonRepeatingColumns++;
					}
				}
			}

			//draw the header lines
			MyNode detail = rootNode.getGeneratedChild();
			// The two fixed-position lines are drawn only when non-repeating fields exist and
			// there is also a detail view or a repeating column.
			if (!(detail == null && numRepeatingColumns == 0) && !(numNonRepeatingColumns == 0)) {
				String headerLine1 = designer.insert(report,46,"Line1"); //$NON-NLS-1$
				String headerLine2 = designer.insert(report,46,"Line2"); //$NON-NLS-1$
				designer.setReference(headerLine1,"TopAttach",pageHeaderHandle); //$NON-NLS-1$
				designer.setReference(headerLine1,"BottomAttach",pageHeaderHandle); //$NON-NLS-1$
				designer.set(headerLine1,"TopAttachPosX",0.0f); //$NON-NLS-1$
				designer.set(headerLine1,"TopAttachPosY",0.9f); //$NON-NLS-1$
				designer.set(headerLine1,"BottomAttachPosX",2.2f); //$NON-NLS-1$
				designer.set(headerLine1,"BottomAttachPosY",0.9f); //$NON-NLS-1$
				designer.set(headerLine1,"LineColor",Color.blue); //$NON-NLS-1$
				designer.set(headerLine1,"LineWidth" ,0.01f); //$NON-NLS-1$
				designer.setReference(headerLine2,"TopAttach",pageHeaderHandle); //$NON-NLS-1$
				designer.setReference(headerLine2,"BottomAttach",pageHeaderHandle); //$NON-NLS-1$
				designer.set(headerLine2,"TopAttachPosX",2.8f); //$NON-NLS-1$
				designer.set(headerLine2,"TopAttachPosY",0.9f); //$NON-NLS-1$
				designer.set(headerLine2,"BottomAttachPosX",4.8f); //$NON-NLS-1$
				designer.set(headerLine2,"BottomAttachPosY",0.9f); //$NON-NLS-1$
				designer.set(headerLine2,"LineColor",new Color(0x7F)); //$NON-NLS-1$
				designer.set(headerLine2,"LineWidth" ,0.01f); //$NON-NLS-1$
			}

			//generate any repeating fields and drill into details
			if (detail != null || numRepeatingColumns != 0) {
				String boxName = rootNode.getUniqueName("Box",usedNames); //$NON-NLS-1$
				String headerName = rootNode.getUniqueName("Header",usedNames); //$NON-NLS-1$
				String headerHandle = designer.insert(groupHandle,7,headerName);
				designer.set(headerHandle,"Label",headerName); //$NON-NLS-1$
				designer.set(headerHandle,"Height",0.86f); //$NON-NLS-1$
				String boxHandle = designer.insert(report,47,boxName);
				designer.set(boxHandle,"TopAttachPosX",0.0f); //$NON-NLS-1$
				designer.set(boxHandle,"TopAttachPosY",0.18f); //$NON-NLS-1$
				designer.set(boxHandle,"BottomAttachPosX",4.8f);	 //$NON-NLS-1$
				designer.set(boxHandle,"BottomAttachPosY",0.48f);
				designer.set(boxHandle,"BorderColor",new Color(0x7F)); //$NON-NLS-1$
				designer.set(boxHandle,"BorderWidth",COLUMN_GAP); //$NON-NLS-1$
				boolean first = true;
				point.x = 0.0f;
				for (int i=0;i<rootNode.columns.length;i++) {
					NXJReportUDS.Column column = rootNode.columns[i];
					String path = column.qualifiedName;
					if (column.hasField && column.repeating) {
						addRepeatingLabel(designer, headerHandle, column, first, point);
						first = false;
					}
				}
				first = true;
				point.x = 0.0f;
				point.y = LABEL_HEIGHT;
				for (int i=0;i<rootNode.columns.length;i++) {
					NXJReportUDS.Column column = rootNode.columns[i];
					String path = column.qualifiedName;
					if (column.hasField && column.repeating) {
						addRepeatingField(designer, headerHandle, column, first, point);
					}
				}
				// Walks down the generated chain. Each level puts its labels at y 0.75 in the
				// previous section, then gets a detail section and places its data row there at y
				// 0. Existing detail handles are reused by index and new ones are inserted once
				// count passes them. Example: with one existing detail, level 0 reuses it and
				// level 1 inserts a section named with suffix Detail1.
				String parentHandle = headerHandle;
				int count=0;
				while (detail != null) {
					designer.set(parentHandle,"Height",1.0f); //$NON-NLS-1$
					first = true;
					point.x = 0.0f;
					point.y = LABEL_HEIGHT*3.0f;
					for (int i=0;i<detail.columns.length;i++) {
						NXJReportUDS.Column column = detail.columns[i];
						String path = column.qualifiedName;
						if (column.hasField && column.repeating) {
							addRepeatingLabel(designer, parentHandle, column, first, point);
						}
					}
					String childGroupHandle;
					String[] groupDetails = designer.getHandles(groupHandle,9);
					if (count > groupDetails.length-1) {
						// count is advanced inside the name argument, so the inserted name uses
						// the value before the increment.
						childGroupHandle = designer.insert(groupHandle,9,detail.getUniqueName("Detail" + count++,usedNames)); //$NON-NLS-1$
					} else {
						childGroupHandle = groupDetails[count++];
					}
					designer.set(childGroupHandle,"Label",detail.getName()+"Detail"); //$NON-NLS-1$	//$NON-NLS-2$
					designer.set(childGroupHandle,"Height",FIELD_HEIGHT); //$NON-NLS-1$
					first = true;
					point.x = 0.0f;
					point.y = 0.0f;
					for (int i=0;i<detail.columns.length;i++) {
						NXJReportUDS.Column column = detail.columns[i];
						String path = column.qualifiedName;
						if (column.hasField && column.repeating) {
							addRepeatingField(designer,childGroupHandle, column, first, point);
						}
					}	
					// The next level's labels go into the section just filled, so each detail's
					// headers sit above its own rows.
					parentHandle = childGroupHandle;
					detail = detail.getGeneratedChild();
				}
			}
			return true;
		} 
		catch (Throwable t) {
			UDebug.log(t);
			return false;
		} finally {
			if (designer != null) {
				designer.exit();
			}
		}
	}

	/**
	 * Returns baseName, or baseName plus the lowest free number, checked only against the columns'
	 * qualified names. Example: if XField and XField1 are taken, the result is XField2.
	 */
	private static String generateUniqueFieldName(NXJReportUDS.Column[] colDescriptors, String baseName) {
		HashSet set = new HashSet(colDescriptors.length);
		for (int i=0;i<colDescriptors.length;i++) {
			set.add(colDescriptors[i].qualifiedName);
		}
		if (set.contains(baseName)) {
			int count = 1;
			while (set.contains(baseName + count)) count++;
			return baseName+count;
		} else {
			return baseName;
		}
	}

	/**
	 * nchars is fieldWidth capped at 60 but never below the name length; width = nchars / 16 +
	 * 0.3. Example: fieldWidth 100 with an 11-character name gives 60 / 16 + 0.3 = 4.05;
	 * fieldWidth 3 with an 8-character name gives 0.8.
	 */
	private static float getColumnWidthInInches(NXJReportUDS.Column column) {
		int nchars = Math.min(60,column.fieldWidth);
		nchars = Math.max(nchars,column.name.length());
		if (column.name.equals("order_inf")) {
			UDebug.log(column.name + "  nchars " + nchars + " result = " + ((float)nchars/CHARS_PER_INCH+WIDTH_PADDING)); //$NON-NLS-1$
		}
		return (float)nchars/CHARS_PER_INCH+WIDTH_PADDING;
	}

	/**
	 * Same suffix scheme as generateUniqueFieldName, checked against the data sources already in
	 * the catalog.
	 */
	private static String generateUniqueUDSName(CatalogAPI catalogApi, String baseName) {
		String name = baseName;
		String[] udsNames = catalogApi.getUDSs();
		HashSet udsNameSet = new HashSet();
		for (int i=0;i<udsNames.length;i++) udsNameSet.add(udsNames[i]);
		if (udsNameSet.contains(name)) {
			int count = 1;
			while (udsNameSet.contains(name + count))
			{
				count++;
			}
			name = name+count;
		}
		return name;
	}
	
	/**
	 * Registers a data source backed by NXJReportUDS with parameters ":file;:metadata" and
	 * numbered column info. The metadata string is the count followed by each column's descriptor,
	 * for example 2;<d1>;<d2>, with no trailing delimiter. On a non-null insert result it renames
	 * the columns from the catalog's column map and re-creates both parameters, the metadata one
	 * holding this string as its value.
	 */
	private static String insertUDS(Designer designer, CatalogAPI catalogApi, String udsName, String reportClassName, NXJReportUDS.Column[] columns) {
		StringBuilder sb = new StringBuilder();
		UDSColumnInfo info = new UDSColumnInfo();
		String metaDataParameterName = NXJReportUDS.getMetaDataParameterName(reportClassName);
		String fileNameParameterName = NXJReportUDS.getXMLFileParameterName(reportClassName);
		String parameterList = ":" + fileNameParameterName + ";:" + metaDataParameterName; // :fileName;:metadata //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		//metadata format: number of columns;columnA descriptor string;columnDescriptor string; etc..
		sb.append(columns.length);
		sb.append(METADATA_DELIMITER);
		for (int i=0;i<columns.length;i++) {
			NXJReportUDS.Column colDescriptor = columns[i];
			sb.append(colDescriptor.getMetaDataString());
			if (i<columns.length-1) sb.append(METADATA_DELIMITER);
			// Column info positions start at 1, in the same order as the metadata descriptors.
			colDescriptor.addUDSColumnInfo(info, i+1);
		}
		String errorMessage = catalogApi.insert(udsName,NXJReportUDS.class.getName(),parameterList,info);
		if (errorMessage != null) {
			String[] string = catalogApi.getUDSColumnsMap(udsName);
			for (int i=0;i<columns.length;i++) {
				// Assumes the returned map lists names in the same order the columns were
				// inserted; entry i replaces column i's name.
				columns[i].qualifiedName = string[i];
			}
			// Any existing parameter with this name is removed before re-insertion, and a failed
			// lookup or delete is ignored so the insert below still runs.
			try {
				String handle = catalogApi.getHandle(metaDataParameterName,15);
				if (handle != null) {
					catalogApi.delete(handle);
				}
			} catch (Throwable t) { }

			try {
				String handle = catalogApi.getHandle(fileNameParameterName,15);
				if (handle != null) {
					catalogApi.delete(handle);
				}
			} catch (Throwable t) { }

			//add the parameters
			catalogApi.insert(metaDataParameterName, "Metadata for generated reports", "Metadata for generated reports", "String", sb.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			catalogApi.insert(fileNameParameterName, "XML for generated reports", "XML for generated reports" , "String",""); //$NON-NLS-1$	//$NON-NLS-2$	//$NON-NLS-3$	//$NON-NLS-4$	//$NON-NLS-5$	//$NON-NLS-6$

		}
		return errorMessage;
	}

	/**
	 * Uses a null layout, so every child's bounds come from doLayout; it owns the selection tree
	 * and the four buttons.
	 */
	class InnerPanel extends JPanel implements ActionListener {
		private MyTree tree = new MyTree();
		private JButton okButton = new JButton();
		private JButton cancelButton = new JButton();
		private AbstractAction okAction = new OKAction();
		private AbstractAction cancelAction = new CancelAction();
		private JButton selectAllButton = new JButton();
		private JButton deselectAllButton = new JButton();
		private JComponent dataview;
		private UnfocusableTextArea messageArea = new UnfocusableTextArea();
		/**
		 * Enter and Escape are bound on both the panel and the tree so they fire while the tree
		 * has focus. populate runs last and may throw, which aborts the dialog's construction.
		 */
		public InnerPanel(JComponent dataview) throws SQLException, NXJDataConnectionException {
			super();
			MnemonicMessage okMM = IDEMsg.getMnemonicMessage("OkMM"); //$NON-NLS-1$
			MnemonicMessage cancelMM = IDEMsg.getMnemonicMessage("CancelMM"); //$NON-NLS-1$
			MnemonicMessage selectAll = IDEMsg.getMnemonicMessage("SelectAll"); //$NON-NLS-1$
			MnemonicMessage deselectAll = IDEMsg.getMnemonicMessage("DeselectAll"); //$NON-NLS-1$
			this.dataview = dataview;
			setLayout(null);
			getFont().deriveFont(Font.ITALIC, 12.0f);
			add(messageArea);
			messageArea.setText("To create a report, select the detail views and press OK"); //$NON-NLS-1$
			add(selectAllButton);
			add(deselectAllButton);
			add(tree);
			selectAllButton.setText(selectAll.getText());
			selectAllButton.setMnemonic(selectAll.getMnemonic());
			selectAllButton.addActionListener(this);
			deselectAllButton.setText(deselectAll.getText());
			deselectAllButton.setMnemonic(deselectAll.getMnemonic());
			deselectAllButton.addActionListener(this);
			okButton.setText(okMM.getText());
			okButton.setMnemonic(okMM.getMnemonic());
			okButton.addActionListener(okAction);
			add(okButton);
			cancelButton.setText(cancelMM.getText());
			cancelButton.setMnemonic(cancelMM.getMnemonic());
			cancelButton.addActionListener(cancelAction);
			cancelButton.addActionListener(cancelAction);
			add(cancelButton);
			registerKeyboardAction(okAction,"",KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),//$NON-NLS-1$
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(cancelAction,"",KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),//$NON-NLS-1$
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			tree.registerKeyboardAction(okAction,"",KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),//$NON-NLS-1$
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			tree.registerKeyboardAction(cancelAction,"",KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),//$NON-NLS-1$
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			tree.populate(this.dataview);
		}
		/**
		 * Shared by Select All and Deselect All; the event source picks the value, applied to the
		 * whole tree from the root.
		 */
		public void actionPerformed(ActionEvent e) {
			boolean selected = e.getSource() == selectAllButton;
			tree.root.setPropertyRecursively(GENERATE_PROPERTY,new Boolean(selected));
			tree.repaint();
		}
		/**
		 * Example: a 500 by 500 panel, a 100-wide Deselect button and 25-high buttons give
		 * treeWidth 370, okY 455 and treeHeight 365. The select buttons then sit at y 165 and 295,
		 * with the two buttons splitting the leftover height into three equal gaps.
		 */
		public void doLayout() {
			Dimension okPref = okButton.getPreferredSize();
			Dimension cancelPref = cancelButton.getPreferredSize();
			int buttonWidth = Math.max(okPref.width,cancelPref.width);
			Dimension size = getSize();
			Dimension deselectPref = deselectAllButton.getPreferredSize();
			int treeWidth = size.width-deselectPref.width-3*BUTTON_GAP;
			int doneWidth = 2*buttonWidth+LH_GAP+BUTTON_GAP;
			int right = size.width-doneWidth;
			int okY = size.height-okPref.height-TOP_BOTTOM_GAP;
			int treeHeight = okY-ROW_GAP-80;
			int bottom = okY-3*BUTTON_GAP;
			int treeY = 60;
			messageArea.setBounds(20,20,getWidth()-60,40);
			tree.setBounds(LH_GAP,treeY,treeWidth,treeHeight);
			int gap = (treeHeight-2*deselectPref.height)/3;
			selectAllButton.setBounds(15+treeWidth+BUTTON_GAP,treeY+gap,deselectPref.width,deselectPref.height);
			deselectAllButton.setBounds(15+treeWidth+BUTTON_GAP,treeY+gap+deselectPref.height+gap,deselectPref.width,deselectPref.height);
			okButton.setBounds(right,okY,buttonWidth,okPref.height);
			cancelButton.setBounds(right+(buttonWidth+BUTTON_GAP),okY,buttonWidth,okPref.height);
		}
		/**
		 * Height is 40 plus the tree's height (at least 200) plus one button height. Width is the
		 * larger of the two buttons with gaps or the tree width (at least 500) plus both side
		 * gaps.
		 */
		public Dimension getPreferredSize() {
			Dimension okPref = okButton.getPreferredSize();
			Dimension treePref = tree.getPreferredSize();
			Dimension cancelPref = cancelButton.getPreferredSize();
			int buttonWidth = Math.max(okPref.width,cancelPref.width);
			treePref.width = Math.max(treePref.width,MAX_SCROLLER_WIDTH);
			treePref.height = Math.max(treePref.height,MAX_SCROLLER_HEIGHT);
			int height = 40+treePref.height+okPref.height;
			return new Dimension(Math.max(2*buttonWidth+2*LH_GAP+BUTTON_GAP,treePref.width+LH_GAP*2),height);
		}
		/**
		 * Closes and disposes the dialog without generating anything.
		 */
		class CancelAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				CreateReportDialog.this.setVisible(false);
				CreateReportDialog.this.dispose();
			}
		}
		/**
		 * Derives the report name from the layout file's base name and avoids clashes in the
		 * project or its libraries. Example: a layout at C:\proj\orders.fm tries orders, then
		 * orders1, orders2 and so on while prefix/name.cls already exists.
		 */
		class OKAction extends AbstractAction implements Runnable {
			private String reportName;
			private String relPath;
			private boolean success;
			public void actionPerformed(ActionEvent e) {
				String theClsDir = Browser.getSourcePrefix(51);
				String path = LayoutPanel.thePanel.path;
				path = path.replace('\\','/');
				path = path.substring(path.lastIndexOf('/')+1,path.lastIndexOf('.'));
				int i = 1;
				reportName = path;
				while (true) {
					relPath = theClsDir+"/"+reportName+".cls"; //$NON-NLS-1$
					if (Project.currentProject.isFileInProject(relPath) || Project.currentProject.isFileDefinedInLibraries(relPath)) reportName = path + i++;
					else break;
				}
				String title = "Creating Report"; //$NON-NLS-1$
				String message = "Creating " + reportName; //$NON-NLS-1$
				BackgroundHandler.doBackground(this,title,message,1,1,false,true,false);
				// success is read once doBackground returns; the dialog stays open when generation
				// failed, so the user can change the selection.
				if (success) {
					CreateReportDialog.this.setVisible(false);
					CreateReportDialog.this.dispose();
				}
			}
			/**
			 * On success the new class file is added to the project and browser under relPath,
			 * which actionPerformed set before starting this run.
			 */
			public void run() {
				success = generate(tree.root,reportName);
				if (success) {
					BrowserNode node = Browser.theBrowser.insertNode(Project.currentProject,3,relPath);
					Project.currentProject.addFile(relPath,3);
					node.setState(Project.currentProject.getObjectState(relPath),false);
					node.setCheckedInPath(relPath,false);
					Browser.theBrowser.select(node);
				}
			}
		}
	}
	/**
	 * Raised when the designer cannot insert a group panel and carries the designer's error text;
	 * generate catches it with everything else.
	 */
	static class GenerateException extends Exception {
		GenerateException(String message) {
			super(message);
		}
	}
	/**
	 * One tree row per data view. The properties map holds Name and Generate, and columns and
	 * groupKeys stay empty until initColumns fills them.
	 */
	class MyNode extends SortedTreeNode { 
		HashMap properties = new HashMap();
		JComponent dataview;
		Column[] columns = new Column[0];
		String[] groupKeys = new String[0];
		MyNode(String name,JComponent dataview) throws SQLException, NXJDataConnectionException {
			super(name);
			setIcon(IconFactory.loadIcon("images/dscontrol_tree.gif"));
			setProperty(NAME_PROPERTY,name);
			setProperty(GENERATE_PROPERTY,Boolean.TRUE);
			this.dataview = dataview;
		}
		MyNode() {
			super("");
			setIcon(IconFactory.loadIcon("images/dscontrol_tree.gif"));
			setProperty(NAME_PROPERTY,"");
			setProperty(GENERATE_PROPERTY,Boolean.TRUE);
		}
		MyNode(String name,String summary,boolean allowsChildren) {
			super(name,allowsChildren);
			setIcon(IconFactory.loadIcon("images/dscontrol_tree.gif"));
			setProperty(NAME_PROPERTY,name);
			setProperty(GENERATE_PROPERTY,Boolean.TRUE);
		}
		/**
		 * The node's label is the view's DISPLAY_NAME attribute.
		 */
		MyNode(JTree tree, JComponent dataview) throws SQLException, NXJDataConnectionException {
			this("",dataview);
			setName(tree,(String)LayoutPanel.thePanel.getAttributes(dataview).getAttribute(XAttribute.DISPLAY_NAME));
		}
		/**
		 * Builds group info from the key columns, matched to this node's columns by column name.
		 * The first match starts the GroupInfo and later ones add sort entries, while keys with no
		 * match are skipped. After hiding the new panel's page header and footer, it recurses into
		 * the generated child with that panel as parent and returns the innermost panel's handle.
		 */
		String addGroups(Designer designer,String parentHandle, Set usedNames) throws GenerateException {
			String groupName = getUniqueName("GroupPanel",usedNames); //$NON-NLS-1$
			String groupInfoName = groupName + "Info"; //$NON-NLS-1$
			GroupInfo groupInfo = null;
			for (int j=0;j<groupKeys.length;j++) {
				String groupKey = groupKeys[j];
				for (int k=0;k<columns.length;k++) {
					Column column = columns[k];
					if (column.column.equals(groupKey)) {
						String groupPath = column.qualifiedName;  
						if (groupInfo == null) {
							groupInfo = new GroupInfo(groupPath,0);
						} else {
							groupInfo.addSortInfo(new SortInfo(groupPath,0));
						}
						break;
					}
				}
			}
			String groupPanelHandle = designer.insert(parentHandle,groupName,groupInfo);
			if (groupPanelHandle == null) {
				throw new GenerateException(designer.getError());
			}
			String pageHeaderHandle = designer.getHandles(groupPanelHandle,7)[0];
			String pageFooterHandle = designer.getHandles(groupPanelHandle,8)[0];
			designer.set(pageHeaderHandle,"Invisible",true); //$NON-NLS-1$
			designer.set(pageFooterHandle,"Invisible",true);	 //$NON-NLS-1$
			MyNode detailNode = getGeneratedChild();
			return detailNode == null ? groupPanelHandle : detailNode.addGroups(designer, groupPanelHandle, usedNames);
		}
		/**
		 * A detail is any layout element whose MASTER_REGION equals this view's display name, or
		 * the form/component marker when this view is the top-level component. Results follow
		 * getAllElements order.
		 */
		private JComponent[] findDetails() {
			ArrayList list = new ArrayList();
			String masterRegion;
			if (dataview == LayoutPanel.thePanel.topLevelComponent) {
				masterRegion = LayoutPanel.thePanel.type == 0 ? "<form>" : "<component>";  //$NON-NLS-1$	//$NON-NLS-2$
			} else {
				masterRegion = (String)LayoutPanel.thePanel.getAttributes(dataview).getAttribute(XAttribute.DISPLAY_NAME);
			}
			Iterator iter = LayoutPanel.thePanel.getAllElements().iterator();
			while (iter.hasNext()) {
				JComponent child = (JComponent)iter.next();
				NXJAttributeSet attr = LayoutPanel.thePanel.getAttributes(child);
				String testMasterRegion = (String)attr.getAttribute(XAttribute.MASTER_REGION);
				if (testMasterRegion != null && testMasterRegion.equals(masterRegion)) {
					list.add(child);
				}
			}
			JComponent[] components = new JComponent[list.size()];
			list.toArray(components);
			return components;
		}
		/**
		 * Depth first: this node's columns, then each generated child's, so generate sees root
		 * columns before detail ones. Example: a root with 3 columns and one generated child with
		 * 2 gives 5, and the arrays hold the same Column objects.
		 */
		Column[] getAllColumnDescriptors() {
			Column[] thisColumns = new Column[columns.length];
			System.arraycopy(columns,0,thisColumns,0,columns.length);
			for (int i=0,n=getChildCount();i<n;i++) {
				MyNode node = (MyNode)getChildAt(i);
				if (node.isGenerated()) {
					Column[] result = node.getAllColumnDescriptors();
					Column[] temp = new Column[thisColumns.length+result.length]; 
					System.arraycopy(thisColumns,0,temp,0,thisColumns.length);
					System.arraycopy(result,0,temp,thisColumns.length,result.length);
					thisColumns = temp;
				}
			}
			return thisColumns;
		}
		/**
		 * DETAIL_KEYS is a semicolon list, e.g. cust_id;order_no gives two key columns.
		 */
		private Column[] getDetailKeyColumns() throws SQLException, NXJDataConnectionException {
			String keys = (String)LayoutPanel.thePanel.getAttributes(dataview).getAttribute(XAttribute.DETAIL_KEYS);
			StringTokenizer st = new StringTokenizer(keys,";"); //$NON-NLS-1$
			String[] strings = new String[st.countTokens()];
			for (int i=0;i<strings.length;i++) {
				strings[i] = st.nextToken();
			}
			return getKeyColumns(strings);
		}  
		/**
		 * Returns the first generated child in child order, or null when none is selected.
		 */
		private MyNode getGeneratedChild() {
			for (int i=0,n=getChildCount();i<n;i++) {
				MyNode node = (MyNode)getChildAt(i);
				if (node.isGenerated()) {
					return node;
				}
			}
			return null;
		}
		/**
		 * Fields are sorted left to right by x position, which sets the column order in the
		 * report.
		 */
		private JComponent[] getSortedMultivaluedFields() {
			ArrayList fields = new ArrayList();
			getMultivaluedFields(fields,dataview);
			JComponent[] fieldPanels = new JComponent[fields.size()];
			fields.toArray(fieldPanels);
			Arrays.sort(fieldPanels,POSITION_COMPARATOR);
			return fieldPanels;
		}
		/**
		 * The root uses Form as prefix, others their own name. A taken name gets the lowest free
		 * number, e.g. OrdersGroupPanel1. The result is not added to usedNames here.
		 */
		String getUniqueName(String typeString,Set usedNames) throws GenerateException {
			String checkName = getParent() == null ? "Form" + typeString : getName() + typeString; //$NON-NLS-1$
			if (usedNames.contains(checkName)) {
				int count = 1;
				while (usedNames.contains(checkName+count)) count++;
				checkName = checkName + count;
			}
			return checkName;
		}
		/**
		 * Takes length and type for each key from the data source descriptor. A
		 * ClassNotFoundException from the descriptor is rethrown as SQLException so callers handle
		 * one error path.
		 */
		private Column[] getKeyColumns(String[] keys) throws SQLException, NXJDataConnectionException {
			try {
				DataSourceDescriptor ds = DataSourceDescriptor.getDescriptor(dataview);
				Column[] keyColumns = new Column[keys.length];
				for (int i=0;i<keys.length;i++) {
					String key = keys[i];
					int columnWidth = ds.getScalarFieldLength(key);
					String columnName = ds.getScalarFieldType(key);
					String columnType = (String)accellTypeToType.get(columnName);
					Integer temp = (Integer)accellTypeToSQLType.get(columnName);
					NXJReportUDS.Column column = new Column(getQualifiedName(key),key,columnType,temp,10,1,columnWidth,1,false,false, columnWidth);
					keyColumns[i] = column;
				}
				return keyColumns;
			} catch (ClassNotFoundException e) {
				throw new SQLException(e.getMessage());
			}
		}
		/**
		 * Recursive scan for fields that count as multivalued: MULTI_VALUED true, no REP_ROW, and
		 * a type other than text or binary. Repeating area panels are scanned through their clone
		 * templates, and data_region subtrees are skipped because nested views are their own tree
		 * nodes.
		 */
		private void getMultivaluedFields(ArrayList fields,JComponent parent) {
			Component[] components = parent instanceof RepeatingAreaPanel ? ((RepeatingAreaPanel)parent).getChildrenToClone() : parent.getComponents();
			for (int i=0;i<components.length;i++) {
				if (components[i] instanceof JComponent) {
					JComponent child = (JComponent)components[i];
					if (LayoutPanel.thePanel.hasAttributes(child)) {
						NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(child);
						String kind = (String)attrs.getAttribute(XAttribute.KIND);	
						String repRow = (String)attrs.getAttribute(XAttribute.REP_ROW);
						String multiValued = (String)attrs.getAttribute(XAttribute.MULTI_VALUED);
						String accellType = (String)attrs.getAttribute(XAttribute.ACCELL_TYPE);
						if (!"data_region".equals(kind)) { //$NON-NLS-1$
							if (PropertyTable.isField(child) && (repRow == null || repRow.length() == 0) && "true".equalsIgnoreCase(multiValued) && !"text".equalsIgnoreCase(accellType) && !"binary".equalsIgnoreCase(accellType)) //$NON-NLS-1$
								fields.add(child);
							getMultivaluedFields(fields,child);
						}
					}					
				}
			}
		}
		public Object getProperty(Object key) {
			return properties.get(key);
		}
		/**
		 * Prefixes the name with the display name of each outline component between this node's
		 * view and the dialog's view. Example: a field amount under an outline named Orders
		 * becomes Orders.amount. The dialog's view must be an ancestor for the loop to end.
		 */
		private String getQualifiedName(String name) {  //-- name is field column name
			JComponent parent = dataview;
			String path = name;
			LayoutPanel layoutPanel = LayoutPanel.thePanel;
			while (parent != CreateReportDialog.this.dataview) {
				if (layoutPanel.isOutlineComponent(parent)) {
					path = layoutPanel.getDisplayName(parent) + "." + path; //$NON-NLS-1$
				}
				parent = (JComponent)parent.getParent();
			}
			return path;
		}
		private boolean isGenerated() {
			//a leaf looks at its generate property, otherwise any generated child counts
			Boolean generate = (Boolean)getProperty(GENERATE_PROPERTY);
			// An inner node's own Generate flag is not consulted, and the check recurses to the
			// leaves on every call.
			if (isLeaf() && generate != null && generate.booleanValue()) {
				return true;
			} else {
				for (int i=0,n=getChildCount();i<n;i++) {
					MyNode child = (MyNode)getChildAt(i);
					if (child.isGenerated()) return true;
				}
			}
			return false;
		}
		/**
		 * For connection-bound views the keys are the target table's primary keys, or none when no
		 * table is set. Any other binding uses every scalar field name as a key.
		 */
		private Column[] getPrimaryKeyColumns() throws SQLException, NXJDataConnectionException  {
			try {
				DataSourceDescriptor ds = DataSourceDescriptor.getDescriptor(dataview);
				NXJAttributeSet attr = LayoutPanel.thePanel.getAttributes(dataview);
				String[] keys;
				if ("connection".equals((String)attr.getAttribute(XAttribute.BINDING_TYPE))) { //$NON-NLS-1$
					String targetTable = (String)attr.getAttribute(XAttribute.TARGET_TABLE);
					keys = targetTable == null || targetTable.length() == 0 ? new String[0] : connection.getPrimaryKeys(targetTable);
				} else { 
					keys = ds.getScalarFieldNames();
				}
				return getKeyColumns(keys);
			} catch (ClassNotFoundException e) {
				throw new SQLException(e.getMessage());
			}
		}
		/**
		 * Order matters: keys are read first so that groupKeys exists, then one Column per sorted
		 * multivalued field. Key columns are appended only when no field already targets that
		 * column name. Finally it recurses into generated children, so only selected branches are
		 * queried.
		 */
		private void initColumns() throws SQLException, NXJDataConnectionException  {
			HashSet renames = new HashSet();
			HashSet fields = new HashSet();
			ArrayList list = new ArrayList();
			NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(dataview);
			String bindingType = (String)attrs.getAttribute(XAttribute.BINDING_TYPE);
			String targetTable = (String)attrs.getAttribute(XAttribute.TARGET_TABLE);
			JComponent[] components = getSortedMultivaluedFields();
			Column[] keyColumns = getParent() == null ? getPrimaryKeyColumns() : getDetailKeyColumns();
			groupKeys = new String[keyColumns.length];
			for (int i=0;i<keyColumns.length;i++) {
				groupKeys[i] = keyColumns[i].column;
			}
			for (int i=0;i<components.length;i++) {
				int unionBindCount = 0;
				JComponent field = components[i];
				attrs = LayoutPanel.thePanel.getAttributes(field);
				String path = (String)attrs.getAttribute(XAttribute.DISPLAY_NAME);
				String tableLength = (String)attrs.getAttribute(XAttribute.DB_LENGTH);
				String scalarType = (String)attrs.getAttribute(XAttribute.DB_TYPE);
				String colName = (String)attrs.getAttribute(XAttribute.TARGET_FIELD);
				String columnLength = (String)attrs.getAttribute(XAttribute.FIELD_LENGTH);
				String columnType = (String)accellTypeToType.get(scalarType);
				Integer sqlType = (Integer)accellTypeToSQLType.get(scalarType);
				// unionBindCount is reset for each field, so every field column receives 1 here.
				Column column = new Column(getQualifiedName(path),colName,columnType,sqlType.intValue(),20,20,Integer.parseInt(tableLength),++unionBindCount,isRepeating(field),true,Integer.parseInt(columnLength));
				list.add(column);
				fields.add(colName);
			}
			for (int i=0;i<groupKeys.length;i++) {
				if (!fields.contains(groupKeys[i])) {
					list.add(keyColumns[i]);
				}
			}
			columns = new Column[list.size()];
			list.toArray(columns);
			for (int i=0,n=getChildCount();i<n;i++) {
				MyNode child = (MyNode)getChildAt(i);
				if (child.isGenerated()) {
					child.initColumns();
				}				
			}
		}
		/**
		 * True when any container between the component and this node's view is a repeating area
		 * panel.
		 */
		private boolean isRepeating(JComponent component) {
			JComponent parent = (JComponent)component.getParent();
			int count = 0;
			while (parent != dataview) {
				if (parent instanceof RepeatingAreaPanel) return true;
				parent = (JComponent)parent.getParent();
			}
			return false;
		}
		/**
		 * Re-applying the current indent makes the tree UI re-measure rows after the label change.
		 */
		public void setName(JTree tree,String name) {
			setUserObject(name);
			setProperty(NAME_PROPERTY,name);
			BasicTreeUI treeUI = (BasicTreeUI)tree.getUI();
			treeUI.setRightChildIndent(treeUI.getRightChildIndent());
		}
		/**
		 * The root ignores Generate set to Boolean.FALSE. Setting FALSE or null clears the
		 * children's flag to null; switching away from FALSE sets the children to FALSE. Both
		 * checks compare by reference with the Boolean.FALSE constant.
		 */
		public void setProperty(Object key,Object value) {
			if (key.equals(GENERATE_PROPERTY) && getParent() == null && value == Boolean.FALSE) return;
			Object oldValue = properties.get(key);
			if (value == null) {
				properties.remove(key);
			} else {
				properties.put(key,value);
			}
			if (key.equals(GENERATE_PROPERTY)) {
				boolean setChildren = false;
				Boolean children = null;
				if (value == Boolean.FALSE || value == null) {
					setChildren = true;
					children = null;
				} else if (oldValue == Boolean.FALSE) {
					setChildren = true;
					children = Boolean.FALSE;
				}
				if (setChildren) {
					for (int i=0,n=getChildCount();i<n;i++) {
						((MyNode)getChildAt(i)).setProperty(key,children);
					}
				}
			}
		}
		/**
		 * Sets this node first, with its child propagation, then overwrites every descendant with
		 * the same value.
		 */
		public void setPropertyRecursively(Object key,Object value) {
			setProperty(key,value);
			for (int i=0,n=getChildCount();i<n;i++) {
				((MyNode)getChildAt(i)).setPropertyRecursively(key,value);
			}
		}
		/**
		 * Fails, showing an error naming this node, when more than one child is generated;
		 * otherwise it checks every child, generated or not.
		 */
		private boolean validateDetails() {
			int count = 0;
			for (int i=0,n=getChildCount();i<n;i++) {
				MyNode node = (MyNode)getChildAt(i);
				if (node.isGenerated()) count++;
			}
			if (count > 1) {
				String msg = IDEMsg.getMessage("ReportErrorMaxOneDetail",new Object[] {this.getName()});
				IDE.theFrame.displayError(msg);
				return false;
			} else {
				for (int i=0,n=getChildCount();i<n;i++) {
					MyNode node = (MyNode)getChildAt(i);
					if (!node.validateDetails()) return false;
				}
			}
			return true;
		}
	}
	/**
	 * Mutable layout cursor that the add* methods read and advance in place.
	 */
	static class MyPoint {
		float x; float y;
	}
	/**
	 * The root node comes from the superclass constructor and is hidden, so the user sees the
	 * selected view's detail views as top-level rows.
	 */
	class MyTree extends ScrollingTree {
		private Tree tree;
		private MyNode root;
		private DefaultTreeModel model;
		MyTree() {
			super(new MyNode());
			tree = getTree();
			model = (DefaultTreeModel)tree.getModel();
			root = (MyNode)model.getRoot();
			root.setIcon(null);
			tree.setRootVisible(false);
			tree.setShowsRootHandles(true);
			setTableColumns(columnNames,columnIdentifiers,columnStyles);
		}
		/**
		 * An empty name or .top falls back to the form or component marker; existing children are
		 * removed before the tree is rebuilt.
		 */
		void populate(JComponent dataview) throws SQLException, NXJDataConnectionException {
			String viewName = (String)LayoutPanel.thePanel.getAttributes(dataview).getAttribute(XAttribute.DISPLAY_NAME);
			if (viewName == null || viewName.length() == 0 || viewName.equals(".top")) { //$NON-NLS-1$
				viewName = LayoutPanel.thePanel.type == 0 ? "<form>" : "<component>";  //$NON-NLS-1$	//$NON-NLS-2$
			}
			this.tree.removeChildrenRecursively(root);
			root.setName(tree,viewName);
			root.dataview = dataview;
			populateDetails(root);
		}
		/**
		 * Builds the tree depth first and expands each new node. Views without details are marked
		 * to allow no children, which lets isGenerated treat them as leaves.
		 */
		void populateDetails(MyNode parent) throws SQLException, NXJDataConnectionException {
			JComponent[] details = parent.findDetails();
			for (int i=0;i<details.length;i++) {
				MyNode newNode = new MyNode(tree,details[i]);
				tree.insert(parent,newNode);
				tree.expandNode(newNode);
				populateDetails(newNode);
			}
			if (details.length == 0) {
				parent.setAllowsChildren(false);
			}
		}
	}
	/**
	 * Orders only by content-pane x, so fields at the same x compare equal.
	 */
	static class PositionComparator implements Comparator {
		public int compare(Object o1,Object o2) {
			JComponent c1 = (JComponent)o1;
			JComponent c2 = (JComponent)o2;
			Point p1 = LayoutPanel.thePanel.getContentPanePoint(c1);
			Point p2 = LayoutPanel.thePanel.getContentPanePoint(c2);
			return p1.x-p2.x;
		}
		public boolean equals(Object o1,Object o2) {
			return compare(o1,o2) == 0;
		}
	}
	/**
	 * Read-only wrapping message area drawn with the panel font and transparent background, and
	 * kept out of focus traversal.
	 */
	class UnfocusableTextArea extends JTextArea {
		UnfocusableTextArea() {
			super();
			setLineWrap(true);
			setWrapStyleWord(true);
			setOpaque(false);
			setFont((new JPanel()).getFont());
			setEditable(false);
		}
		public boolean isFocusTraversable() {
			return false;
		}
	}
}
