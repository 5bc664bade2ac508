package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.compiler.ErrorLogger;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.mgr.NXJBox;
import com.torrovo.nxj.mgr.NXJCommand;
import com.torrovo.nxj.mgr.NXJDataView;
import com.torrovo.nxj.mgr.NXJForm;
import com.torrovo.nxj.mgr.NXJRepeatingArea;
import com.torrovo.nxj.mgr.NXJTabPage;
import com.torrovo.nxj.mgr.NXJTabSet;
import com.torrovo.nxj.mgr.datatypes.NXJAmountField;
import com.torrovo.nxj.mgr.datatypes.NXJBinaryField;
import com.torrovo.nxj.mgr.datatypes.NXJBooleanField;
import com.torrovo.nxj.mgr.datatypes.NXJButtonControl;
import com.torrovo.nxj.mgr.datatypes.NXJButtonImpl;
import com.torrovo.nxj.mgr.datatypes.NXJDateField;
import com.torrovo.nxj.mgr.datatypes.NXJDateTimeField;
import com.torrovo.nxj.mgr.datatypes.NXJDynamicTextControl;
import com.torrovo.nxj.mgr.datatypes.NXJDynamicTextImpl;
import com.torrovo.nxj.mgr.datatypes.NXJFileChooserImpl;
import com.torrovo.nxj.mgr.datatypes.NXJFloatField;
import com.torrovo.nxj.mgr.datatypes.NXJIframeControlImpl;
import com.torrovo.nxj.mgr.datatypes.NXJImageButtonControl;
import com.torrovo.nxj.mgr.datatypes.NXJImageButtonImpl;
import com.torrovo.nxj.mgr.datatypes.NXJImageControl;
import com.torrovo.nxj.mgr.datatypes.NXJImageImpl;
import com.torrovo.nxj.mgr.datatypes.NXJJavascriptControlImpl;
import com.torrovo.nxj.mgr.datatypes.NXJLabelControl;
import com.torrovo.nxj.mgr.datatypes.NXJLabelImpl;
import com.torrovo.nxj.mgr.datatypes.NXJLineControl;
import com.torrovo.nxj.mgr.datatypes.NXJLineImpl;
import com.torrovo.nxj.mgr.datatypes.NXJLinkControl;
import com.torrovo.nxj.mgr.datatypes.NXJLinkImpl;
import com.torrovo.nxj.mgr.datatypes.NXJMenuControlImpl;
import com.torrovo.nxj.mgr.datatypes.NXJNavigationBarControlImpl;
import com.torrovo.nxj.mgr.datatypes.NXJNumericField;
import com.torrovo.nxj.mgr.datatypes.NXJStringField;
import com.torrovo.nxj.mgr.datatypes.NXJStyledTextBoxControl;
import com.torrovo.nxj.mgr.datatypes.NXJStyledTextBoxImpl;
import com.torrovo.nxj.mgr.datatypes.NXJTextField;
import com.torrovo.nxj.mgr.datatypes.NXJTimeField;
import com.torrovo.nxj.mgr.datatypes.NXJTreeControlImpl;
import com.torrovo.nxj.mgr.datatypes.NullableField;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import javax.swing.event.TreeSelectionListener;

/**
 * Outline tree for the editor. Node types are small integers from 0 to 33; the tables below
 * (icons, display names, supported events, classes and prefixes) all index by that type and must
 * stay the same length and order.
 */
public class OutlineTree extends ScrollingTree implements
		TreeSelectionListener, ErrorLogger, Runnable {
	/**
	 * Event names in lower case with single spaces, e.g. "after add". The camel-case conversion
	 * below is built from this set.
	 */
	private static final HashSet methods = new HashSet();

	private static final HashSet javaMethods = new HashSet();

	/**
	 * Maps a camel-case event name to its upper-case spoken form, e.g. "afterAdd" -> "AFTER ADD".
	 */
	private static final HashMap javaMethodToMethod = new HashMap();

	private static final HashSet functions = new HashSet();

	private static final HashSet localFunctions = new HashSet();

	// node type for each project entry type
	public static final int[] projectTypeToType = new int[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 17, 19, 1, 1, 16, 1,
			1, 1, 12, 1, 13, 18, 14, 10, 9, 8, 2, 7, 6, 21, 23, 22, 20, 1, 24,
			25, 0, 0, 0, 1, 0, 0 };

	private static final String fieldClassNames[] = {
			NXJAmountField.class.getName(), NXJBinaryField.class.getName(),
			NXJBooleanField.class.getName(), NXJDateField.class.getName(),
			NXJDateTimeField.class.getName(), NXJFloatField.class.getName(),
			NXJNumericField.class.getName(), NXJStringField.class.getName(),
			NXJTextField.class.getName(), NXJTimeField.class.getName() };

	/**
	 * Indexed by node type. Types with no entry (3, 5, 26, 33) stay null, and so do their slots in
	 * typesToClassNames.
	 */
	private static final Class typesToClasses[] = new Class[34];

	private static final String typesToClassNames[] = new String[34];

	private static final int trimTypes[] = new int[] { 12, 13, 14, 15, 16,
			17, 19, 18, 24, 21, 22, 23 };

	private static final Class trimClasses[] = new Class[] {
			NXJButtonImpl.class, NXJImageButtonImpl.class, NXJImageImpl.class,
			NXJLabelImpl.class, NXJDynamicTextImpl.class,
			NXJStyledTextBoxImpl.class, NXJLinkImpl.class, NXJLineImpl.class,
			NXJMenuControlImpl.class, NXJIframeControlImpl.class,
			NXJNavigationBarControlImpl.class };

	private static final String containerClassNames[] = {
			"com.torrovo.nxj.mgr.NXJDataView", "com.torrovo.nxj.mgr.NXJBox",
			"com.torrovo.nxj.mgr.NXJTabSet" };

	private static final String listenerClasses[] = {
			"com.torrovo.nxj.mgr.FormEventListener",
			"com.torrovo.nxj.mgr.FieldEventListener",
			"com.torrovo.nxj.mgr.DataViewEventListener" };

	private static final HashSet headers;

	private static final String[] iconNames = {
			"images/outlineform_tree.gif", //0  FORM
			"images/JTextField_tree.gif", //1  field
			"images/dscontrol_tree.gif", //2  data view
			"images/event_tree.gif",//3 method
			"images/command1_tree.gif", //4  command
			"images/function_tree.gif", //5 function
			"images/JTabbedPane_tree.gif", //6 Tab Set
			"images/JOptionPane_tree.gif", //7 Tab
			"images/groupbox_tree.gif",//8 Box
			"images/field_tree.gif",//9 REPEATING AREA
			"images/field_tree.gif", //10 table
			"images/field_tree.gif",//11 table cell
			"images/JButton_tree.gif",//12 Button
			"images/imagebutton_tree.gif",//13 Image button
			"images/image_tree.gif",//14 Image
			"images/JLabel_tree.gif",//15 Label
			"images/DynamicText_tree.gif",//16 Dynamic text
			"images/JTextField_tree.gif",//17 Styled text
			"images/line_tree.gif",//18
			"images/link_tree.gif",//19
			"images/JTextField_tree.gif",//20
			"images/iframe_tree.gif",//21
			"images/navbar_tree.gif",//22
			"images/javascript_tree.gif",//23
			"images/menu_tree.gif",//24
			"images/JTree_tree.gif",//25
			"images/outlineform_tree.gif",// 26 ACTIVITYFORM
			"images/class_tree.gif", // JavaClass 27
			"images/javamethod_tree.gif", // JavaMethod 28
			"images/javafield_tree.gif",// Variable 29
			"images/event_tree.gif", //30 Root
			null, //31 Error Root
			"images/error_tree.gif", //32 Error
			"images/service_tree.gif",//33  Data service
	};

	// events supported by each node type
	private static final HashSet[] supportedMethods = new HashSet[34];

	static {
		// initalize the array
		for (int i = 0; i < 34; i++) {
			// Every slot gets a set, so a lookup for any type from 0 to 33 returns an empty set
			// rather than null.
			supportedMethods[i] = new HashSet<String>();
		}

		// Entries are stored upper case, so lookups must upper-case the event name first. Type 0
		// is the form.
		supportedMethods[0]
				.add("after application".toUpperCase());
		supportedMethods[0]
				.add("after form return".toUpperCase());
		supportedMethods[0]
				.add("after zoom".toUpperCase());
		supportedMethods[0]
				.add("before application".toUpperCase());
		supportedMethods[0]
				.add("before form".toUpperCase());
		supportedMethods[0].add("on exit"
				.toUpperCase());
		supportedMethods[0].add("on next form"
				.toUpperCase());
		supportedMethods[0].add("on goto form"
				.toUpperCase());
		supportedMethods[0].add("on leave"
				.toUpperCase());
		supportedMethods[0].add("on next record"
				.toUpperCase());
		supportedMethods[0]
				.add("on previous form".toUpperCase());

		supportedMethods[0].add("after add".toUpperCase());
		supportedMethods[0]
				.add("after delete".toUpperCase());
		supportedMethods[0].add("after find".toUpperCase());
		supportedMethods[0]
				.add("after mode change".toUpperCase());
		supportedMethods[0].add("after save".toUpperCase());
		supportedMethods[0]
				.add("after update".toUpperCase());
		supportedMethods[0].add("before add".toUpperCase());
		supportedMethods[0]
				.add("before delete".toUpperCase());
		supportedMethods[0]
				.add("before find".toUpperCase());
		supportedMethods[0]
				.add("before mode change".toUpperCase());
		supportedMethods[0]
				.add("before record".toUpperCase());
		supportedMethods[0].add("before save".toUpperCase());
		supportedMethods[0]
				.add("before update".toUpperCase());
		supportedMethods[0]
				.add("on clear to add".toUpperCase());
		supportedMethods[0]
				.add("on clear to find".toUpperCase());
		supportedMethods[0]
				.add("on choose next form".toUpperCase());
		supportedMethods[0]
				.add("on previous record".toUpperCase());
		supportedMethods[0].add("on find".toUpperCase());

		//DataView
		supportedMethods[2].add("after add"
				.toUpperCase());
		supportedMethods[2].add("after delete"
				.toUpperCase());
		supportedMethods[2].add("after find"
				.toUpperCase());
		supportedMethods[2].add("after save"
				.toUpperCase());
		supportedMethods[2].add("after update"
				.toUpperCase());
		supportedMethods[2].add("before add"
				.toUpperCase());
		supportedMethods[2].add("before delete"
				.toUpperCase());
		supportedMethods[2].add("before find"
				.toUpperCase());
		supportedMethods[2].add("before record"
				.toUpperCase());
		supportedMethods[2].add("before save"
				.toUpperCase());
		supportedMethods[2].add("before update"
				.toUpperCase());
		supportedMethods[2].add("init data view"
				.toUpperCase());
		supportedMethods[2].add("on clear to add"
				.toUpperCase());
		supportedMethods[2].add("on clear to find"
				.toUpperCase());
		supportedMethods[2].add("on leave"
				.toUpperCase());
		supportedMethods[2].add("on next record"
				.toUpperCase());
		supportedMethods[2]
				.add("on previous record".toUpperCase());
		supportedMethods[2].add("on find"
				.toUpperCase());

		//Field
		supportedMethods[1].add("after field"
				.toUpperCase());
		supportedMethods[1].add("before field"
				.toUpperCase());
		supportedMethods[1].add("on field".toUpperCase());
		supportedMethods[1]
				.add("when field changes".toUpperCase());
		supportedMethods[1]
				.add("init field".toUpperCase());

		//Tab Set
		supportedMethods[6].add("init tab set"
				.toUpperCase());

		//Tab 
		supportedMethods[7].add("init tab".toUpperCase());
		supportedMethods[7].add("on current".toUpperCase());
		supportedMethods[7]
				.add("on not current".toUpperCase());
		supportedMethods[7].add("on select".toUpperCase());
		supportedMethods[7]
				.add("on not select".toUpperCase());

		supportedMethods[8].add("init box".toUpperCase());
		supportedMethods[8].add("after find".toUpperCase());
		supportedMethods[8].add("before find".toUpperCase());

		//Chooser
		supportedMethods[20]
				.add("on upload".toUpperCase());
		supportedMethods[20]
				.add("when upload complete".toUpperCase());

		// Already upper case; toUpperCase leaves these unchanged.
		supportedMethods[25].add("ON SELECT".toUpperCase());
		supportedMethods[25].add("ON EXPAND".toUpperCase());
	}

	//activity forms
	private static final HashSet activityMethods = new HashSet();

	static {
		activityMethods.add("after complete activity".toUpperCase());
		activityMethods.add("after find".toUpperCase());
		activityMethods.add("after update operands".toUpperCase());
		activityMethods.add("before complete activity".toUpperCase());
		activityMethods.add("before update operands".toUpperCase());		
		activityMethods.add("on cancel activity".toUpperCase());
	}

	/**
	 * Unlike the event sets, these names keep their case ("refreshRow"), so lookups must not
	 * upper-case them.
	 */
	private static final HashSet serviceMethods = new HashSet();
	//Service
	static {
		serviceMethods.add("find");
		serviceMethods.add("insert");
		serviceMethods.add("update");
		serviceMethods.add("delete");
		serviceMethods.add("close");
		serviceMethods.add("refreshRow");
	}

	/**
	 * Keys are upper case, while serviceMethods holds lower or camel case; the two sets do not
	 * share keys directly.
	 */
	private static final HashMap dataServiceTips = new HashMap();
	static {
		dataServiceTips.put("find".toUpperCase(), IDEMsg
				.getMessage("ServiceFindTip"));
		dataServiceTips.put("add".toUpperCase(), IDEMsg
				.getMessage("ServiceAddTip"));
		dataServiceTips.put("update".toUpperCase(), IDEMsg
				.getMessage("ServiceUpdateTip"));
		dataServiceTips.put("delete".toUpperCase(), IDEMsg
				.getMessage("ServiceDeleteTip"));
	}

	// display names of the node types
	static final String typeNames[] = { "outline root", "field",
			"data view", "method", "command", "function", "tab set", "tab",
			"box", "repeating area", "table", "table cell", "Button",
			"Image button", "Image", "Label", "Dynamic text", "Styled text",
			"Line", "Link", "Chooser", "IFrame", "NavBar", "JavaScript",
			"Menu", "Tree", "ActivityForm", "JavaClass", "JavaMethod",
			"Variable", "Root", "Error root", "Error", "Service" };

	/**
	 * Each prefix ends in a space because it comes before a node name.
	 */
	private static final String containerPrefixes[] = { "FORM ", "BOX ",
			"TAB ", "REPEATING AREA ", "DATA VIEW " };

	/**
	 * Read only once, while the class is initialized. Changing it afterwards has no effect on
	 * nodePrefixToType. While it is false, the control prefixes inside the if block are never
	 * registered.
	 */
	private static boolean SHOW_VARIABLES = false;

	/**
	 * Several prefixes map to type 0 (FORM, ACTIVITY FORM, APPLICATION, BUSINESS RULE). The
	 * reverse table below therefore overrides type 0 explicitly.
	 */
	private static final HashMap nodePrefixToType = new HashMap();

	static {
		nodePrefixToType.put("FIELD ", new Integer(1));
		nodePrefixToType.put("DATA VIEW ", new Integer(2));
		nodePrefixToType.put("FORM ", new Integer(0));
		nodePrefixToType.put("ACTIVITY FORM ", new Integer(
				0));
		nodePrefixToType.put("SERVICE ", new Integer(
				33));
		nodePrefixToType.put("APPLICATION ", new Integer(
				0));
		nodePrefixToType.put("BUSINESS RULE ", new Integer(
				0));
		nodePrefixToType.put("TAB SET ", new Integer(6));
		nodePrefixToType.put("TAB ", new Integer(7));
		nodePrefixToType.put("BOX ", new Integer(8));
		nodePrefixToType.put("REPEATING AREA ", new Integer(9));
		nodePrefixToType.put("TABLE ", new Integer(10));
		nodePrefixToType.put("CELL ", new Integer(11));
		nodePrefixToType.put("NXJ FILE CHOOSER ", new Integer(
				20));
		nodePrefixToType.put("NXJ MENU ", new Integer(24));
		nodePrefixToType.put("NXJ TREE ", new Integer(25));
		if (SHOW_VARIABLES) {
			nodePrefixToType.put("NXJ BUTTON ", new Integer(
					12));
			nodePrefixToType.put("NXJ IMAGE BUTTON ", new Integer(
					13));
			nodePrefixToType.put("NXJ IMAGE ", new Integer(14));
			nodePrefixToType.put("NXJ LABEL ", new Integer(
					15));
			nodePrefixToType.put("NXJ DYNAMIC TEXT ", new Integer(
					16));
			nodePrefixToType.put("NXJ STYLED TEXT BOX ", new Integer(
					17));
			nodePrefixToType.put("NXJ LINE ", new Integer(18));
			nodePrefixToType.put("NXJ LINK ", new Integer(19));
			nodePrefixToType.put("NXJ IFRAME ", new Integer(
					21));
			nodePrefixToType.put("NXJ NAVIGATION BAR ", new Integer(
					22));
			nodePrefixToType.put("NXJ JAVASCRIPT ", new Integer(
					23));
		}
	};

	/**
	 * The reverse of nodePrefixToType. Types with no prefix get "" instead of null.
	 */
	private static final String typeToNodePrefix[] = new String[34];
	static {
		// Pre-filling with "" lets callers concatenate or compare without null checks.
		for (int i = 0; i < 34; i++) {
			typeToNodePrefix[i] = "";
		}

		// HashMap iteration order is not defined. Where several prefixes share a type, the last
		// one seen wins, which is why slot 0 is set again afterwards.
		for (Iterator nodePrefixIt = nodePrefixToType.keySet().iterator(); nodePrefixIt
				.hasNext();) {
			String nodePrefix = (String) nodePrefixIt.next();
			Integer type = (Integer) nodePrefixToType.get(nodePrefix);
			typeToNodePrefix[type.intValue()] = nodePrefix;
		}

		// Must come after the loop, so that "FORM " wins over ACTIVITY FORM, APPLICATION and
		// BUSINESS RULE.
		typeToNodePrefix[0] = "FORM ";
		// COMMAND is not in nodePrefixToType, so type 4 only gets its prefix here.
		typeToNodePrefix[4] = "COMMAND ";
	}

	// node prefix for each project entry type
	private static final String projectTypeToPrefix[] = {
			"FORM ", null, null, null, null, null, null, null, null,
			"class", null, null, null, null, null, null, null, null, null,
			"NXJ LABEL ", "NXJ STYLED TEXT BOX ", "NXJ LINK ", "FIELD ",
			"FIELD ", "NXJ DYNAMIC TEXT ", "FIELD ", "FIELD ", "FIELD ",
			"NXJ BUTTON ", "FIELD ", "NXJ IMAGE BUTTON ", "NXJ LINE ",
			"NXJ IMAGE ", "TABLE ", "REPEATING AREA ", "BOX ", "DATA VIEW ",
			"TAB ", "TAB SET ", "NXJ IFRAME ", "NXJ JAVASCRIPT ",
			"NXJ NAVIGATION BAR ", "NXJ FILE CHOOSER ", "FIELD ",
			"NXJ MENU ", "NXJ TREE ", null, "ACTIVITY FORM ", null,
			"FIELD ", "SERVICE ", null, "FIELD ", "FIELD " };

	/**
	 * Bean accessor prefixes. "is" is shorter than the other two, so stripping must use the length
	 * of the prefix that matched.
	 */
	private static final String[] beanPrefix = { "get", "set", "is" };

	/**
	 * Value accessors of the field and variable classes, kept by name.
	 */
	private static final HashSet variableGetters = new HashSet();

	static {
		variableGetters.add("getLongValue");
		variableGetters.add("getDoubleValue");
		variableGetters.add("getBooleanValue");
		variableGetters.add("getStringValue");
		variableGetters.add("getByteArray");
		variableGetters.add("getDateYear");
		variableGetters.add("getDateMonth");
		variableGetters.add("getDateDay");
		variableGetters.add("getDatetimeDate");
		variableGetters.add("getDatetimeTime");
		variableGetters.add("getDatetimeSeconds");
		variableGetters.add("getDatetimeMilliseconds");
		variableGetters.add("getTimeHours");
		variableGetters.add("getTimeMinutes");
		variableGetters.add("getBooleanValueNullOk");
		variableGetters.add("getIntValue");
	}

	// NXJ field, variable and control classes
	private static final String nxjFieldClasses[] = {
			"com.torrovo.nxj.mgr.datatypes.NXJAmountField",
			"com.torrovo.nxj.mgr.datatypes.NXJAmount",
			"com.torrovo.nxj.mgr.datatypes.NXJBinaryField",
			"com.torrovo.nxj.mgr.datatypes.NXJBinary",
			"com.torrovo.nxj.mgr.datatypes.NXJBooleanField",
			"com.torrovo.nxj.mgr.datatypes.NXJBoolean",
			"com.torrovo.nxj.mgr.datatypes.NXJDateField",
			"com.torrovo.nxj.mgr.datatypes.NXJDate",
			"com.torrovo.nxj.mgr.datatypes.NXJDateTimeField",
			"com.torrovo.nxj.mgr.datatypes.NXJDateTime",
			"com.torrovo.nxj.mgr.datatypes.NXJFloatField",
			"com.torrovo.nxj.mgr.datatypes.NXJFloat",
			"com.torrovo.nxj.mgr.datatypes.NXJNumericField",
			"com.torrovo.nxj.mgr.datatypes.NXJNumeric",
			"com.torrovo.nxj.mgr.datatypes.NXJStringField",
			"com.torrovo.nxj.mgr.datatypes.NXJString",
			"com.torrovo.nxj.mgr.datatypes.NXJTextField",
			"com.torrovo.nxj.mgr.datatypes.NXJText",
			"com.torrovo.nxj.mgr.datatypes.NXJTimeField",
			"com.torrovo.nxj.mgr.datatypes.NXJTime",
			"com.torrovo.nxj.mgr.datatypes.NXJVariable",
			"com.torrovo.nxj.mgr.datatypes.NXJButtonImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJDynamicTextImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJFileChooserImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJImageButtonImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJImageImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJLabelImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJLineImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJLinkImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJMenuControlImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJStyledTextBoxImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJTreeControlImpl", };

	/**
	 * Package names kept as plain strings, so no class from these packages needs to be loaded.
	 */
	private static final String undocumentedNXJPackageNames[] = { "com.torrovo.nxj.appIntegration",
		"com.torrovo.nxj.bpm",
		"com.torrovo.nxj.portal",
		"com.torrovo.nxj.report",
		"com.torrovo.nxj.wasp" };

	// editor data file in the user's home directory
	private static final String NAME_FILE = System.getProperty("user.home")
			+ "/nxjeditor.dat";

	// Javadoc types and icons
	private static final int[] javadocTypes = { 0, 47, 50, 9 };

	private static final String javadocIcons[] = {
			
		    "com/torrovo/nxj/ide/images/javadoc/blue-ball-small.gif", // 0
		    "com/torrovo/nxj/ide/images/javadoc/blue-ball.gif", // 1
		    "com/torrovo/nxj/ide/images/javadoc/class-index.gif", // 2
		    "com/torrovo/nxj/ide/images/javadoc/constructor-index.gif", // 3
		    "com/torrovo/nxj/ide/images/javadoc/constructors.gif", // 4
		    "com/torrovo/nxj/ide/images/javadoc/error-index.gif", // 5
		    "com/torrovo/nxj/ide/images/javadoc/exception-index.gif", // 6
		    "com/torrovo/nxj/ide/images/javadoc/green-ball.gif", // 7
		    "com/torrovo/nxj/ide/images/javadoc/innerclass-index.gif", // 8
		    "com/torrovo/nxj/ide/images/javadoc/innerclasses.gif", // 9
		    "com/torrovo/nxj/ide/images/javadoc/interface-index.gif", // 10
		    "com/torrovo/nxj/ide/images/javadoc/magenta-ball-small.gif", // 11
		    "com/torrovo/nxj/ide/images/javadoc/magenta-ball.gif", // 12
		    "com/torrovo/nxj/ide/images/javadoc/method-index.gif", // 13
		    "com/torrovo/nxj/ide/images/javadoc/methods.gif", // 14
		    "com/torrovo/nxj/ide/images/javadoc/package-index.gif", // 15
		    "com/torrovo/nxj/ide/images/javadoc/red-ball-small.gif", // 16
		    "com/torrovo/nxj/ide/images/javadoc/red-ball.gif", // 17
		    "com/torrovo/nxj/ide/images/javadoc/sq-blue.gif", // 18
		    "com/torrovo/nxj/ide/images/javadoc/sql-blue.gif", // 19
		    "com/torrovo/nxj/ide/images/javadoc/variable-index.gif", // 20
		    "com/torrovo/nxj/ide/images/javadoc/variables.gif", // 21
		    "com/torrovo/nxj/ide/images/javadoc/yellow-ball-small.gif", // 22
		    "com/torrovo/nxj/ide/images/javadoc/yellow-ball.gif" }; // 23
	
	static {
		// This block must stay after the declarations of methods, functions and localFunctions.
		// Static initializers run in text order, and the camel-case loop below reads methods.
		methods.add("after add");
		methods.add("after application");
		methods.add("after complete activity");
		methods.add("after delete");
		methods.add("after field");
		methods.add("after find");
		methods.add("after form return");
		methods.add("after mode change");
		methods.add("after save");
		methods.add("after update");
		methods.add("after update operands");
		methods.add("after zoom");
		methods.add("before add");
		methods.add("before application");
		methods.add("before complete activity");
		methods.add("before delete");
		methods.add("before field");
		methods.add("before find");
		methods.add("before form");
		methods.add("before mode change");
		methods.add("before record");
		methods.add("before save");
		methods.add("before update");
		methods.add("before update operands");
		methods.add("init box");
		methods.add("init field");
		methods.add("init tab");
		methods.add("init tab set");
		methods.add("on cancel activity");
		methods.add("on clear to add");
		methods.add("on clear to find");
		methods.add("on choose next form");
		methods.add("on current");
		methods.add("on not current");
		methods.add("on exit");
		methods.add("on field");
		methods.add("on find");
		methods.add("on data accept");
		methods.add("on next form");
		methods.add("on goto form");
		methods.add("on leave");
		methods.add("on next record");
		methods.add("on previous form");
		methods.add("on previous record");
		methods.add("on search range accept");
		methods.add("on select");
		methods.add("on not select");
		methods.add("when field changes");
		methods.add("when value changes");
		methods.add("evaluatenextformcondition");
		methods.add("on upload");
		methods.add("when upload complete");
		// "on select" is already in the set; adding it again changes nothing.
		methods.add("on select");
		methods.add("on expand");
		// functions
		functions.add("amount function");
		functions.add("bool function");
		functions.add("date function");
		functions.add("float function");
		functions.add("numeric function");
		functions.add("string function");
		functions.add("time function");
		functions.add("text function");
		functions.add("binary function");
		functions.add("timer function");
		functions.add("dbms_error function");
		functions.add("void function");

		// Same names as functions with a "local " prefix; keep the two lists in step.
		localFunctions.add("local amount function");
		localFunctions.add("local bool function");
		localFunctions.add("local date function");
		localFunctions.add("local float function");
		localFunctions.add("local numeric function");
		localFunctions.add("local string function");
		localFunctions.add("local time function");
		localFunctions.add("local text function");
		localFunctions.add("local binary function");
		localFunctions.add("local timer function");
		localFunctions.add("local dbms_error function");
		localFunctions.add("local void function");

		// event names in camel case, e.g. "after add" -> "afterAdd"
		String mString;
		// The loop converts each event name to camel case. A character that follows a space is
		// upper-cased and spaces are dropped, e.g. "init tab set" -> "initTabSet". A name with no
		// spaces stays as it is, e.g. "evaluatenextformcondition".
		for (String s : (HashSet<String>) OutlineTree.methods) {
			mString = s;
			// 0xffff is not a space, so the first character is never upper-cased.
			char mChars[] = mString.toCharArray(), nextC = (char) 0xffff;
			StringBuilder mBuffer = new StringBuilder();
			for (int i = 0; i < mChars.length; i++) {
				char nChar = mChars[i];
				if (nextC == ' ') {
					nChar = Character.toUpperCase(nChar);
				}
				if (nChar != ' ') {
					mBuffer.append(nChar);
				}
				// Records the character after any case change. After two spaces in a row, nextC is
				// still a space, so the following letter is still upper-cased.
				nextC = nChar;
			}
			String mod = mBuffer.toString();
			javaMethods.add(mod);
			// The value is the upper-case form, which matches the keys in supportedMethods and
			// activityMethods.
			javaMethodToMethod.put(mod, mString.toUpperCase());
		}

		typesToClasses[0] = NXJForm.class;
		typesToClasses[1] = NullableField.class;
		typesToClasses[2] = NXJDataView.class;
		typesToClasses[4] = NXJCommand.class;
		typesToClasses[6] = NXJTabSet.class;
		typesToClasses[7] = NXJTabPage.class;
		typesToClasses[8] = NXJBox.class;
		typesToClasses[9] = NXJRepeatingArea.class;
		// Tables (10) and table cells (11) share the data view class with type 2.
		typesToClasses[10] = NXJDataView.class;
		typesToClasses[11] = NXJDataView.class;
		typesToClasses[12] = NXJButtonControl.class;
		typesToClasses[13] = NXJImageButtonControl.class;
		typesToClasses[14] = NXJImageControl.class;
		typesToClasses[15] = NXJLabelControl.class;
		typesToClasses[16] = NXJDynamicTextControl.class;
		typesToClasses[17] = NXJStyledTextBoxControl.class;
		// Index 19 (link) is set before 18 (line); the order does not matter because each index is
		// assigned only once.
		typesToClasses[19] = NXJLinkControl.class;
		typesToClasses[18] = NXJLineControl.class;
		typesToClasses[20] = NXJFileChooserImpl.class;
		typesToClasses[21] = NXJIframeControlImpl.class;
		typesToClasses[22] = NXJNavigationBarControlImpl.class;
		typesToClasses[23] = NXJJavascriptControlImpl.class;
		typesToClasses[24] = NXJMenuControlImpl.class;
		typesToClasses[25] = NXJTreeControlImpl.class;
		// Java class, method, variable, root, error root and error nodes map to Object, so any
		// instance matches them.
		typesToClasses[27] = Object.class;
		typesToClasses[28] = Object.class;
		typesToClasses[29] = Object.class;
		typesToClasses[30] = Object.class;
		typesToClasses[31] = Object.class;
		typesToClasses[32] = Object.class;

		// Copies names only for types that have a class, leaving null gaps for the others.
		for (int i = 0; i < 34; i++) {
			Class c = typesToClasses[i];
			if (c != null) {
				typesToClassNames[i] = c.getName();
			}
		}

		// headers is final and assigned here, so this static block must be the only assignment,
		// and it must run before any use of headers.
		headers = new HashSet();
		// Each entry is a return type and a method name separated by one space, without
		// parameters.
		headers.add("boolean evaluateNextFormCondition");
		headers.add("String getInputTranslation");
		headers.add("boolean isInputValid");
		headers.add("boolean hideWhen");
		headers.add("String getComputedValue");
		headers.add("String getWindowTitle");
	}

	/**
	 * Read once while the class is initialized. Any value other than exactly "true", including a
	 * missing property, leaves tracing off.
	 */
	static final boolean traceCommands = "true".equals(System
			.getProperty("unify.traceCommands"));

}
