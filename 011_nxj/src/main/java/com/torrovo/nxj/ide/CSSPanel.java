/*
 * Edits a Swing StyleSheet through two linked tables: SelectorTable lists the selector names, and
 * PropertyTable lists the properties of the selected selector under bold group headings.
 * populate(StyleSheet) must run first, since it supplies the sheet that every other method reads
 * and changes in place. Selecting another selector first applies the property rows to the old
 * style. Then editSelector, the state both tables share, moves to the new selector and the rows
 * are rebuilt. storeRule turns a style into rule text for copy and cut, paste parses such text
 * back, and static tables give each property its editor type, group, choices and rendered flag.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.layout.ColorChooser;
import com.torrovo.nxj.ide.layout.HTMLParser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

/**
 * CSSPanel displays a set of stylesheet elements.
 * 
 */
public class CSSPanel extends PropertyDialogPanel {

    /**
     * Table of selector names.
     */
    private SelectorTable selectorTable = new SelectorTable();

    /**
     * CSS attributes of a style.
     */
    private PropertyTable propertyTable = new PropertyTable();
    /**
     * Notice placed under the tables naming a property that isn't in renderedAttributes;
     * PropertyTable.valueChanged sets its text and visibility, and doLayout only positions it
     * while it is visible.
     */
    private JLabel notRenderedLabel = new JLabel();

    /**
     * Clear the currently edited value.
     */
    private JButton clearButton = new JButton();
    /**
     * Scroller for <i>propertyTable.</i>
     */
    private ScrollingTable propertyScroller;

    /**
     * All of the styles
     */
    private StyleSheet sheet;

    /**
     * Currently edited row.
     */
    private int editRow = -1;

    /**
     * Currently edited selector name.
     */
    private String editSelector;

    /**
     * Orders attribute keys by their text, so storeRule writes the properties of a rule
     * alphabetically whether a key is a CSS.Attribute or a plain string.
     */
    private Comparator comparator = new AttributeNameComparator();

    /**
     * Project path handed to Project.currentProject.getProject when an image action is run from
     * the property table.
     */
    private String path;

    /**
     * Suffix source for generated selector names; it is static, so all panels share it, and it
     * only grows, so insertRow yields .untitled-style, then .untitled-style1, .untitled-style2 and
     * so on, skipping names already in the sheet.
     */
    private static int styleFileCounter = 0;

    /**
     * Column names of the <i>propertyTable.</i>
     */
    private static final String propertyColumnNames[] = 
	{IDEMsg.getMessage("Property"),
	 IDEMsg.getMessage("Value")};

    /**
     * Column widths of the <i>propertyTable.</i>
     */
    private static final int propertyColumnWidths[] = {150, 150};

    /**
     * Model column of the property name; view columns are translated with getModelColumn before
     * they are compared with this or VALUE_COL.
     */
    private static final int NAME_COL = 0;
    private static final int VALUE_COL = 1;

    /**
     * Column names of <i>selectorTable.</i>
     */
    private static final String selectorColumnNames[] = 
	{IDEMsg.getMessage("SelectorColumn")};

    /**
     * Column widths of <i>selectorTable.</i>
     */
    private static final int selectorColumnWidths[] = {300};

    /**
     * Vertical and horizontal gaps of components in <i>CSS tab.</i>
     */
    private static final int LABEL_GAP = 10;
    /**
     * Added together with BUTTON_GAP to the selector table width in getPreferredSize, widening the
     * panel by 30 pixels.
     */
    private static final int LH_GAP = 20;
    private static final int RH_GAP = 20;
    /**
     * Added to LABEL_GAP in doLayout to form the height kept free around the not-rendered label.
     */
    private static final int ROW_GAP = 10;
    private static final int TOP_BOTTOM_GAP = 15;
    private static final int BUTTON_GAP = 10;
    private static final int PANEL_GAP = 6;

    private static final int PROPERTY_TABLE_HEIGHT = 203;

    /**
     * User friendly names of attributes
     */
    private static final HashMap displayNames = new HashMap();

    /**
     * CSS2 properties not handled by Java Swing HTML. These need to be added to the Style Editor.
     */
    private static String[] supportedCSS2Properties =
	{"overflow", "cursor", "filter"};

    /**
     * Set form of supportedCSS2Properties. In PropertyTable.populate a String key outside this set
     * is taken to be a group heading and shown blank, so the three CSS2 names must be here to have
     * their values looked up in the style.
     */
    private static final HashSet css2Set = new HashSet();

    static {
	for (int i = 0; i < supportedCSS2Properties.length; i++) {
	    css2Set.add(supportedCSS2Properties[i]);
	}
    }

    /**
     * An array of "name=style type".<br>
     * "style type" is a key of styleNamesToStyleValues.
     */
    private static final String nameToStyleStrings[] = {
	"background-attachment=combo",
	"background-color=color",
	"background-image=action",
	"background-position=combobox",
	"background-repeat=combo",
	"border-bottom-width=combobox",
	"border-color=color",
	"border-left-width=combobox",
	"border-right-width=combobox",
	"border-style=combobox",
	"border-top-width=combobox",
	"caption-side=string",
	"clear=combo",
	"color=color",
	"display=combo",
	"float=combo",
	"font-family=combo",
	"font-size=combo",
	"font-style=combo",
	"font-variant=combo",
	"font-weight=combo",
	"height=numeric",
	"letter-spacing=string",
	"line-height=string",
	"list-style-image=action",
	"list-style-position=combo",
	"list-style-type=combo",
	"margin-bottom=string",
	"margin-left=string",
	"margin-right=string",
	"margin-top=string",
	"padding-bottom=string",
	"padding-left=string",
	"padding-right=string",
	"padding-top=string",
	"text-align=combo",
	"text-decoration=combo",
	"text-indent=string",
	"text-transform=combo",
	"vertical-align=combo",
	"word-spacing=string",
	"white-space=combo",
	"width=numeric",
	// CSS2 properties.
	"overflow=combo",
	"cursor=combo",
	"filter=string"
    };

    /**
     * An array of "style type=style constant" pairs.
     */
    private static final String styleNamesToStyleValueStrings[] =
    {
	"string=0",
	"checkbox=2",
	"combo=3",
	"action=4",
	"combobox=5",
	"color=6",
	"number=7"
    };

    /**
     * A map of "style type to style constant". Filled from styleNamesToStyleValueStrings.
     */
    private static final HashMap styleNamesToStyleValues = new HashMap();

    /**
     * A map of "attribute name to style constant".
     */
    private static final HashMap namesToStyles = new HashMap();
    static {
	// styleNamesToStyleValues
	for (int i = 0; i < styleNamesToStyleValueStrings.length; i++) {
	    // Each pair is split at its first '=', so "combo=3" gives the key "combo" and the Integer
	    // 3.
	    String pair = styleNamesToStyleValueStrings[i];
	    int equals = pair.indexOf('=');
	    String key = pair.substring(0, equals);
	    String value = pair.substring(equals + 1);

	    try {
		// A constant that is not an integer makes Integer.valueOf throw; the pair is then logged
		// and left out of the map rather than failing class initialisation.
		styleNamesToStyleValues.put(key, Integer.valueOf(value));
	    } catch (Exception e) {
		UDebug.log("bad style " + styleNamesToStyleValueStrings[i]); //$NON-NLS-1$
	    }
	}

	// namesToStyles
	for (int i = 0; i < nameToStyleStrings.length; i++) {
	    String pair = nameToStyleStrings[i];
	    int equals = pair.indexOf('=');
	    String key = pair.substring(0, equals);
	    String value = pair.substring(equals + 1);

	    // Each property name maps to the Integer of its editor type, e.g. "font-size=combo"
	    // resolves to 3. A type with no entry in styleNamesToStyleValueStrings stores null, which
	    // PropertyTable.getStyle later reads as style 0.
	    namesToStyles.put(key, styleNamesToStyleValues.get(value));
	}
    }

    private static final String BACKGROUND = StyleConstants.Background.toString();
    private static final String FOREGROUND = StyleConstants.Foreground.toString();

    /**
     * Value to be displayed when using default value of a color attribute in the tables.
     */
    public static final Color DEFAULT_ATTRIBUTE_COLOR = new Color(125, 125, 125);

    /**
     * An array of "attribute name=group name".
     */
    private static final String nameToGroupStrings[] = {
	"background-attachment=Color And Background",
	"background-color=Color And Background",
	"background-image=Color And Background",
	"background-position=Color And Background",
	"background-repeat=Color And Background",
	"border-bottom-width=Box",
	"border-color=Box",
	"border-left-width=Box",
	"border-right-width=Box",
	"border-style=Box",
	"border-top-width=Box",
	"clear=Box",
	"color=Color And Background",
	"display=Classification",
	"float=Box",
	"font-family=Font",
	"font-size=Font",
	"font-style=Font",
	"font-variant=Font",
	"font-weight=Font",
	"height=Box",
	"letter-spacing=Text",
	"line-height=Text",
	"list-style-image=Classification",
	"list-style-position=Classification",
	"list-style-type=Classification",
	"margin-bottom=Box",
	"margin-left=Box",
	"margin-right=Box",
	"margin-top=Box",
	"padding-bottom=Box",
	"padding-left=Box",
	"padding-right=Box",
	"padding-top=Box",
	"text-align=Text",
	"text-decoration=Text",
	"text-indent=Text",
	"text-transform=Text",
	"vertical-align=Text",
	"word-spacing=Text",
	"white-space=Classification",
	"width=Box",
	"caption-side=Classification",
	"cursor=Visual",
	"overflow=Visual",
	"filter=Visual"
    };

    /**
     * Property name to heading label, e.g. "clear" maps to "Box"; PropertyTable builds its sort
     * key from this so each property lands under its heading.
     */
    private static final HashMap namesToGroups = stringToMap(nameToGroupStrings);
    private static final HashSet groups = new HashSet();
    static {
	// The distinct labels, six in all, become the heading rows of the property table: drawn bold,
	// never editable and always shown with an empty value.
	groups.addAll(namesToGroups.values());
    }

    /**
     * An array of "Attribute name=combo value 1, combo value 2, ...". This data structure only applies to
     * combo-box attributes. For numeric, string, and color attributes, no array is needed.
     */
    private static final HashMap keyToComboValues = new HashMap();
    static {
	// Choices for combo cells, read by getComboValues and, for style 5 and border-style, by
	// isCellValid to check typed text. getComboValues sorts these arrays in place, all but
	// font-size, so the order written here is not the order users see.
	keyToComboValues
	    .put("background-attachment", new String[] {"scroll", "fixed"});
	keyToComboValues
	    .put(
		"background-position",
		new String[] {
		    "top left", "top center", "top right", "center left",
		    "center center", "center right", "bottom left",
		    "bottom center", "bottom right"});
	keyToComboValues
	    .put(
		"background-repeat",
		new String[] {"repeat", "repeat-x", "repeat-y", "no-repeat"});
	keyToComboValues.put("border-bottom-width", new String[] {"thin",
		"medium", "thick"});
	keyToComboValues
	    .put("border-left-width", new String[] {"thin", "medium", "thick",});
	keyToComboValues
	    .put(
		"border-right-width",
		new String[] {"thin", "medium", "thick",});
	keyToComboValues
	    .put("border-top-width", new String[] {"thin", "medium", "thick"});
	keyToComboValues
	    .put(
		"border-style",
		new String[] {
		    "dotted", "dashed", "groove", "ridge", "inset",
		    "none", "solid", "outset"});
	keyToComboValues.put("clear", new String[] {"both", "left", "right",
		"none"});
	keyToComboValues.put("display", new String[] {"block", "inline",
		"list-item", "none"});
	keyToComboValues.put("float", new String[] {"left", "right", "none"});
	// Kept in this order for display: font-size is the one list getComboValues leaves unsorted, so
	// "6" stays before "10" instead of following text order.
	keyToComboValues
	    .put(
		"font-size",
		new String[] {
		    "6", "8", "10", "12", "14", "16", "18", "20", "24",
		    "36", "48", "72", "larger", "smaller"});
	keyToComboValues.put("font-style", new String[] {"italic", "normal",
		"oblique"});
	keyToComboValues.put("font-variant", new String[] {"normal",
		"small-caps",});
	keyToComboValues
	    .put(
		"font-weight",
		new String[] {
		    "normal", "bold", "bolder", "lighter", "100", "200", "300",
		    "400", "500", "600", "700", "800", "900"});
	keyToComboValues.put("list-style-position", new String[] {"inside",
		"outside"});
	keyToComboValues
	    .put(
		"list-style-type",
		new String[] {
		    "disc", "circle", "square", "decimal", "lower-roman",
		    "upper-roman", "lower-alpha", "upper-alpha", "none"});
	keyToComboValues.put("text-align", new String[] {"left", "right",
		"center", "decimal", "justify"});
	keyToComboValues.put("text-decoration", new String[] {"none",
		"underline", "overline", "line-through", "blink"});
	keyToComboValues.put("text-transform", new String[] {"capitalize",
		"uppercase", "lowercase", "none"});
	keyToComboValues
	    .put(
		"vertical-align",
		new String[] {
		    "baseline", "middle", "sub", "super", "text-botton",
		    "text-top", "top", "bottom"});
	keyToComboValues
	    .put("white-space", new String[] {"normal", "pre", "nowrap"});
	keyToComboValues
	    .put("cursor", new String[] {"default", "auto", "crosshair",
		    "pointer", "move", "e-resize", "ne-resize", "nw-resize",
		    "n-resize", "se-resize", "sw-resize", "s-resize",
		    "w-resize", "text", "wait", "help", "inherit"});
	keyToComboValues.put("overflow", new String[] {"visible", "hidden",
		"scroll", "auto", "inherit"});
    }

    /**
     * These shortcut attributes not fully parseable, like the border attribute.
     */
    private static final String shorthandNames[] = {
	"border", "border-bottom", "border-left",
	"border-right", "border-top", "border-width", "font",
	"list-style", "margin", "padding", "background"
    };

    /**
     * Shorthand properties get no row of their own in PropertyTable.populate; their values go to
     * parseShorthand instead, which can only split the four single-side border shorthands.
     */
    private static final HashSet shorthands = new HashSet();
    static {
	for (int i = 0; i < shorthandNames.length; i++) {
	    shorthands.add(shorthandNames[i]);
	}
    }

    /**
     * Style attributes that are rendered. For the others a "not rendered" label is shown.
     */
    private static final HashSet renderedAttributes = new HashSet();
    static {
	// Properties outside this set, other than group headings, make PropertyTable.valueChanged show
	// the not-rendered notice when selected.
	renderedAttributes.add("border-width");
	renderedAttributes.add("font-weight");
	renderedAttributes.add("font-style");
	renderedAttributes.add("font-family");
	renderedAttributes.add("font-size");
	renderedAttributes.add("background-color");
	renderedAttributes.add("color");
	renderedAttributes.add("border-style");
	renderedAttributes.add("border-color");
	renderedAttributes.add("width");
	renderedAttributes.add("height");
    }

    /**
     * Every unit is two letters long; isValidLength and isValidPositiveLength rely on that when
     * they cut a matched suffix by removing exactly two characters.
     */
    private static final String units[] = {
	"em", "ex", "px", "in", "cm", "mm", "pt", "pc"
    };

    /**
     * Set up the CSS tab.
     */
    public CSSPanel(String path) {
	MnemonicMessage mm = IDEMsg.getMnemonicMessage("ClearMM");

	this.path = path;
	// With no layout manager, doLayout places every child by absolute bounds.
	setLayout(null);

	// The property table sits inside a scroller; the selector table is added directly.
	propertyScroller = new ScrollingTable(propertyTable);

	clearButton.setText(mm.getText());
	clearButton.setMnemonic(mm.getMnemonic());
	// The property table is the clear button's listener, so a click runs
	// PropertyTable.actionPerformed on the selected row.
	clearButton.addActionListener(propertyTable);
	add(clearButton);

	notRenderedLabel.setText("test"); //$NON-NLS-1$
	notRenderedLabel.setHorizontalAlignment(JLabel.CENTER);

	add(selectorTable);
	add(propertyScroller);
	add(notRenderedLabel);
    }

    /**
     * Creates an empty style named name in the sheet and copies into it each attribute of atts
     * whose value is neither null nor empty, skipping the "name" attribute a Style carries for
     * itself. Color values are written in ColorChooser's string form, and each value goes in
     * through addCSSAttribute so the sheet parses it as CSS text. insertRow, the rename in
     * SelectorTable.tableChanged and PasteAction all build styles this way, and sheet must already
     * be set by populate.
     */
    void addStyle(String name, MutableAttributeSet atts) {
	sheet.addStyle(name, null);
	// Looked up through getStyle, which lower-cases the name first.
	Style style = getStyle(name);
	for (Enumeration enumeration = atts.getAttributeNames(); enumeration
	    .hasMoreElements();) {
	    Object attributeName = enumeration.nextElement();
	    CSS.Attribute attribute = CSS.getAttribute(attributeName
		.toString());
	    Object value = atts.getAttribute(attributeName);

	    if (value != null && (!value.equals("")) //$NON-NLS-1$
		&& (!attributeName.toString().equals("name"))) //$NON-NLS-1$
	    {
		String valueString;

		if (value instanceof Color) {
		    valueString = ColorChooser.colorToString((Color) value);

		} else {
		    valueString = value.toString();
		}

		sheet.addCSSAttribute(style, attribute, valueString);
	    }
	}
    }

    /**
     * Called from layout manager.
     */
    public void doLayout() {
	// Splits the height left after the notice label into two equal halves, selector table on top
	// and property scroller below. Example with no insets, a 600x499 panel and a 16 pixel label:
	// fullHeight is 499 - 16 - 20 = 463, each half is 231 pixels, the scroller starts at y 231 and
	// the label at 463 + 10 = 473.
	final int HEIGHT_OFFSET = LABEL_GAP + ROW_GAP;

	Insets insets = getInsets();
	Dimension size = getSize();
	Dimension buttonSize = clearButton.getPreferredSize();
	int y;
	Dimension labelSize = notRenderedLabel.getPreferredSize();
	int labelY;

	y = 0;

	int fullWidth = size.width - insets.left - insets.right;
	int fullHeight = size.height - labelSize.height - HEIGHT_OFFSET;

	labelY = fullHeight + LABEL_GAP;
	selectorTable.setBounds(0, 0, fullWidth, fullHeight / 2);
	// The selector table lays itself out first so the widths and button position read from it
	// below are current.
	selectorTable.doLayout();
	// The scroller takes the width of the selector's inner table, not the full width, so it lines
	// up with the table above and leaves the button column free.
	propertyScroller
	    .setBounds(0, fullHeight / 2, selectorTable.table.getWidth(),
		fullHeight / 2);

	// The clear button takes the x and width the selector table uses for its buttons and is
	// centred vertically in the lower half: with a 231 pixel half and a 26 pixel button its top is
	// 231 + (231 - 26) / 2 = 333.
	clearButton.setBounds(
	    selectorTable.getButtonX(),
	    fullHeight / 2 + (fullHeight / 2 - buttonSize.height) / 2,
	    selectorTable.getButtonWidth(), buttonSize.height);

	// A hidden label is not moved, so its bounds are only updated by a layout that runs while it
	// is visible.
	if (notRenderedLabel.isVisible()) {
	    notRenderedLabel.setBounds(0, labelY, selectorTable
		.getTable().getWidth(), labelSize.height);
	}
    }

    /**
     * Called from toolkit.
     */
    public Dimension getPreferredSize() {
	// Width is the selector table's preferred width plus horizontal insets and 30 pixels of gaps;
	// height is fixed at 499 plus vertical insets, whatever the tables prefer.
	Dimension selectorSize = selectorTable
	    .getPreferredSize();
	propertyScroller.getPreferredSize();

	Insets insets = getInsets();
	final int height = 499;

	final int width = selectorSize.width
	    + insets.left + insets.right + BUTTON_GAP + LH_GAP;
	return new Dimension(width, height + insets.top + insets.bottom);
    }

    /**
     * Retrieves a style by its lower-cased name.
     */
    private Style getStyle(String name) {
	// Lower-casing makes lookups ignore case, so "MyRule" and "myrule" find the same style;
	// SelectorTable.isCellValid also refuses upper-case names.
	String styleName = name.toLowerCase();
	return sheet.getStyle(styleName);
    }

    /**
     * Writes the rows of the property table back into the style of the current selector.
     */
    public void apply() {
	propertyTable.apply();
    }

    /**
     * Commits any open cell edit in both tables; if either edit is refused by validation nothing
     * is applied and false is returned, otherwise the current selector's style is rebuilt from the
     * table.
     */
    public boolean isPanelValid(boolean doingOK) {
	if (selectorTable.stopCellEditing()
	    && propertyTable.stopCellEditing()) {
	    propertyTable.apply();
	    return true;
	}

	return false;
    }

    /**
     * Does nothing; the panel gets its data through populate(StyleSheet).
     */
    public void populate() {
    }

    /**
     * Keeps a reference to styleSheet, so every later edit changes that same sheet object.
     */
    public void populate(StyleSheet styleSheet) {

	sheet = styleSheet;
	// Map font families to their Java names
	Enumeration styleNames = sheet.getStyleNames();
	// Each style's font-family value is replaced with the name HTMLParser.mapFontFamilyToJava
	// gives; storeRule maps it back with mapFontFamilyToHTML when writing rules.
	while (styleNames.hasMoreElements()) {
	    String styleName = (String) styleNames.nextElement();
	    MutableAttributeSet style = (MutableAttributeSet) sheet.getStyle(styleName);

	    Enumeration enumeration = style.getAttributeNames();
	    while (enumeration.hasMoreElements()) {
		Object attributeName = enumeration.nextElement();
		if (attributeName.toString().equals("font-family")) {
		    style.addAttribute(attributeName, HTMLParser
			.mapFontFamilyToJava(style.getAttribute(
			    attributeName).toString()));
		    // The loop stops at the match, so the enumeration is not advanced after its attribute
		    // set has been changed.
		    break;
		}
	    }
	}

	// Runs last, because filling the selector table selects a row and reads the styles, so the
	// font conversion must already be done.
	selectorTable.populate(sheet);
    }

    /**
     * take an array of form {key=value} and return a hash map containing each key and value.
     * 
     * @param array
     *                the array to be processed
     * 
     * @return a hash map containing the mapped values.
     */
    private static HashMap stringToMap(String[] array) {
	// Splits each element at its first '=', so "clear=Box" maps "clear" to "Box"; a later
	// duplicate key replaces the earlier value, and an element with no '=' makes substring throw
	// StringIndexOutOfBoundsException.
	HashMap map = new HashMap();

	for (int i = 0; i < array.length; i++) {
	    String element = array[i];
	    int equals = element.indexOf('=');
	    map.put(element.substring(0, equals), element
		.substring(equals + 1));
	}

	return map;
    }

    /**
     * Writes one rule: tab, selector, then the properties between braces. Example: a style .a
     * holding color and font-size gives "\t.a\n\t\t{\n \t\tcolor: ...;\n\t\tfont-size:
     * ...\n\t\t}\n", properties sorted by comparator. A name with no style writes nothing at all.
     */
    void storeRule(Writer out, String name) throws IOException {
	AttributeSet style = getStyle(name);

	ArrayList sortedNames = new ArrayList();

	if (style != null) {
	    out.write("\t"); //$NON-NLS-1$
	    out.write(name);
	    out.write("\n\t\t{\n "); //$NON-NLS-1$

	    // Collect attribute names...
	    for (Enumeration enumeration = style.getAttributeNames(); enumeration
		.hasMoreElements();) {
		Object attributeName = enumeration.nextElement();

		// The "name" attribute identifies the Style itself and is not a CSS property.
		if (!attributeName.toString().equals("name")) {
		    sortedNames.add(attributeName);
		}
	    }

	    // Sort attribute names...
	    Object array[] = sortedNames.toArray(new Object[sortedNames
		.size()]);
	    Arrays.sort(array, comparator);

	    // Write out rule...
	    for (int i = 0; i < array.length; i++) {
		Object attributeName = array[i];
		Object attribute = style.getAttribute(attributeName);

		String s = attributeName.toString();
		String t = attribute.toString();

		// Font families were converted to Java names by populate; they are mapped back to
		// stylesheet names on the way out.
		if (s.equals("font-family")) {
		    t = HTMLParser.mapFontFamilyToHTML(t);
		}
		if (t != null) {
		    out.write("\t\t"); //$NON-NLS-1$
		    out.write(s);
		    out.write(": "); //$NON-NLS-1$
		    out.write(t);

		    // The separator is written only between entries, so the last property has no trailing
		    // ';'.
		    if (i < array.length - 1) {
			out.write(";\n"); //$NON-NLS-1$
		    }
		}
	    }

	    out.write("\n\t\t}\n"); //$NON-NLS-1$
	}
    }

    /**
     * Writes every rule of the sheet in alphabetical selector order, leaving out the "default"
     * style that a StyleSheet holds besides the user's selectors.
     */
    void storeRules(Writer out) throws IOException {
	Enumeration names = sheet.getStyleNames();
	AttributeNameComparator comparator = new AttributeNameComparator();
	ArrayList list = new ArrayList();

	while (names.hasMoreElements()) {
	    String name = (String) names.nextElement();
	    list.add(name);
	}

	String array[] = (String[]) list.toArray(new String[list.size()]);
	Arrays.sort(array);

	for (int i = 0; i < array.length; i++) {
	    String name = array[i];
	    if (!(name.equals("default"))) { //$NON-NLS-1$
		storeRule(out, name);
	    }
	}
    }

    /**
     * Used to sort attributes.
     */
    class AttributeNameComparator implements Comparator {

	/**
	 * Compares the toString forms, so CSS.Attribute keys and plain string keys interleave by name.
	 */
	public int compare(Object a, Object b) {
	    String as = a.toString();
	    String bs = b.toString();

	    return as.compareTo(bs);
	}
    }

    /**
     * A table of property values for a selected stylesheet name.
     */
    class PropertyTable extends Table implements ListSelectionListener,
	ActionListener {

	/**
	 * True if a table model is being created. Prevents unnecessary calls.
	 */
	private boolean settingModel;

	/**
	 * Orders the rows built in populate by their ascending sort key, placing each group heading
	 * right before its properties.
	 */
	private DisplayNameComparator displayNameComparator = new DisplayNameComparator();

	// Button control is done by CSSPanel.
	private final String commands[] = {"Clear"};

	/**
	 * The table listens to its own selection to update the not-rendered notice and the clear
	 * button. Sorting is turned off because populate sets the grouped order itself and header
	 * sorting would separate properties from their headings.
	 */
	public PropertyTable() {
	    super(CSSPanel.propertyColumnNames, propertyColumnWidths);
	    getSelectionModel().addListSelectionListener(this);

	    // override Table sorting...
	    setSortingEnabled(false);
	}

	/**
	 * Called when the clear button is pressed. Erase the currently select table row.
	 */
	public void actionPerformed(ActionEvent event) {
	    // Any open editor is cancelled first so its pending text isn't committed over the cleared
	    // value. A colour cell is cleared to null and any other cell to an empty string; apply
	    // treats both as unset. A cell that is already null is left alone.
	    ignoreNextFocusEvent();
	    cancelCellEditing();

	    TableModel tableModel = getModel();
	    int row = getSelectedRow();
	    Object origValue = tableModel.getValueAt(row, VALUE_COL);

	    if (origValue != null) {
		Object value = null;

		if (!(origValue instanceof Color)) {
		    value = ""; //$NON-NLS-1$
		}

		// Writing through the model fires tableChanged, which disables the clear button and marks
		// the panel modified.
		tableModel.setValueAt(value, row, VALUE_COL);
	    }
	}

	/**
	 * Create the style from a table.
	 */
	private void apply() {
	    // Without a selector there is no style to write to.
	    if (editSelector == null) {
		return;
	    }

	    TableModel model = getModel();
	    int rowCount = getRowCount();

	    // The style is dropped and recreated empty so that rows cleared since the last apply
	    // vanish from it instead of keeping old values.
	    sheet.removeStyle(editSelector);
	    sheet.addStyle(editSelector, null);
	    MutableAttributeSet style = CSSPanel.this.getStyle(editSelector);

	    for (int row = 0; row < rowCount; row++) {
		CSS.Attribute name = getAttribute(row);
		Object valueObject = model.getValueAt(row, VALUE_COL);
		// Group heading rows always hold an empty string, so this also skips them.
		boolean nullAttribute =
		    (valueObject == null) || valueObject.equals("");

		if (!nullAttribute) {
		    String value;
		    boolean systemColor = false;

		    if (valueObject instanceof Color) {
			value = ColorChooser.colorToString((Color) valueObject);

			// System colors are stored by name.
			if (ColorChooser.nameToSystemColor.containsKey(value)) {
			    // System colours are flagged so they are stored by name below, where populate can
			    // find them in ColorChooser.nameToSystemColor.
			    systemColor = true;
			}

		    } else {
			value = valueObject.toString();
		    }

		    String attributeName = getAttributeName(row);

		    // CSS.getAttribute returns null for names outside Swing's CSS attribute set; such
		    // values are stored under their plain name as the raw cell object.
		    if (name == null) {
			style.addAttribute(attributeName, valueObject);

		    } else {
			// A border-style of none and a transparent background-color or border-color are also
			// stored under their plain name; populate reads those plain entries back when the CSS
			// attribute lookup yields nothing. Execution then continues to addCSSAttribute, so
			// each is stored in both forms.
			if (name.toString().equals(
			    CSS.Attribute.BORDER_STYLE.toString())
			    && value.equals("none")) { //$NON-NLS-1$
			    style.addAttribute("border-style", "none"); //$NON-NLS-1$ //$NON-NLS-2$

			} else if (name.toString().equals(
			    CSS.Attribute.BACKGROUND_COLOR.toString())
			    && value.equals("transparent")) { //$NON-NLS-1$
			    style.addAttribute("background-color", "transparent"); //$NON-NLS-1$ //$NON-NLS-2$

			} else if (name.toString().equals(
			    CSS.Attribute.BORDER_COLOR.toString())
			    && value.equals("transparent")) { //$NON-NLS-1$
			    style.addAttribute("border-color", "transparent"); //$NON-NLS-1$ //$NON-NLS-2$

			} else if (systemColor) {
			    // The system colour name is kept as a plain entry for populate; HighlightText
			    // stops there, while every other system colour is also added as a CSS attribute.
			    style.addAttribute(attributeName, value);

			    // HighlightText is not added as a CSS attribute.
			    if ("HighlightText".equals(value)) { //$NON-NLS-1$
				continue;
			    }

			}

			sheet.addCSSAttribute(style, name, value);
		    }
		}
	    }
	}

	/**
	 * Only name cells change: heading rows are bold and property rows plain.
	 */
	protected void configureCellRenderer(
	    Component renderer,
	    Object value,
	    int row,
	    int column,
	    boolean isSelected) {
	    int column2 = getModelColumn(column);

	    if (column2 == NAME_COL) {
		int attribute;

		if (CSSPanel.groups.contains(value)) {
		    attribute = Font.BOLD;

		} else {
		    attribute = Font.PLAIN;
		}

		renderer.setFont(renderer.getFont().deriveFont(attribute));
	    }
	}

	/**
	 * Picks the contrast and starting colours for the colour editor from the current style; only a
	 * stored Color object is used, anything else falls back. For background-color the start is the
	 * style's "color" or black, the current value is the contrast, and transparent is offered. For
	 * color the contrast is the style's background or white. Any other colour property, such as
	 * border-color, uses the background or white as contrast and its own value as start; only
	 * border-color passes true as the seventh argument.
	 */
	protected void configureColorChooser(
	    ColorActionTextField renderer,
	    Color value,
	    String name,
	    int row,
	    int column) {
	    Color defaultValue = null;
	    Color baseComponent = Color.black;
	    MutableAttributeSet atts = CSSPanel.this.getStyle(editSelector);
	    String title;
	    boolean includeTransparent = false;
	    String attributeName = getAttributeName(row);

	    // If the background color is being selected, the other color
	    // is the current font color, and vice versa
	    if (attributeName.equals("background-color")) { //$NON-NLS-1$
		Object foregroundColor = atts.getAttribute("color"); //$NON-NLS-1$
		defaultValue = (foregroundColor instanceof Color) ? (Color) foregroundColor : Color.black;
		baseComponent = value;
		title = IDEMsg.getMessage("ChooseBGColor"); //$NON-NLS-1$
		includeTransparent = true;

	    } else if (attributeName.equals("color")) { //$NON-NLS-1$
		Object backgroundColor = atts.getAttribute("background-color"); //$NON-NLS-1$
		defaultValue = value;
		baseComponent = (backgroundColor instanceof Color) 
		    ? (Color) backgroundColor 
			: Color.white;
		title = IDEMsg.getMessage("ChooseFGColor"); //$NON-NLS-1$

	    } else {
		baseComponent =
		    (Color) 
		    ((atts.getAttribute("background-color") instanceof Color) 
			? atts.getAttribute("background-color") 
			    : Color.white);
		defaultValue = value;
		title = IDEMsg.getMessage("ChooseBorderColor"); //$NON-NLS-1$

	    }

	    renderer.configure(
		baseComponent,
		defaultValue,
		name,
		title,
		includeTransparent,
		this,
		attributeName.equals("border-color"),
		true);
	}

	/**
	 * Perform an image or url action. Return null if cancelled.
	 */
	protected Object doAction(
	    Object object,
	    int currentTableRow,
	    int currentTableColumn) {
	    // The property name comes from the name column of the clicked row, and an empty cell is
	    // treated as an empty file name.
	    String attribute = (String) model.getValueAt(
		currentTableRow, NAME_COL);
	    String file = (object == null) ? "" : (String) object; //$NON-NLS-1$
	    Project project = Project.currentProject.getProject(path);

	    // For background-image the text between the first '(' and the first ')' is taken as the
	    // file, so "url(a.gif)" becomes "a.gif"; the chosen image is wrapped back as "url(...)",
	    // and null stands for a cancelled choice.
	    if (attribute.equals("background-image")) //$NON-NLS-1$
	    {

		// Strip url() if present.
		int openPar = file.indexOf('(');
		int closePar = file.indexOf(')');

		if (openPar != -1 && closePar != -1 && openPar < closePar) {
		    file = file.substring(openPar + 1, closePar);
		}

		Object image = 
		    com.torrovo.nxj.ide.layout.PropertyTable.doImageAction(
		    project, 
		    file);
		return (image == null) ? null : ("url(" + image + ")"); //$NON-NLS-1$ //$NON-NLS-2$;
	    } else if (attribute.equals("background-image") //$NON-NLS-1$
		|| attribute.equals("list-style-image")) { //$NON-NLS-1$
		// Only list-style-image gets here, since background-image returned above; its image comes
		// back without a url() wrapper.
		return com.torrovo.nxj.ide.layout.PropertyTable.doImageAction(
		    project, 
		    file);
	    }

	    // With no action, use the string without converting it to null.
	    return file;
	}

	/**
	 * Finish selector editing before editing a property.
	 */
	public boolean editCellAt(
	    int row,
	    int column,
	    java.util.EventObject event) {

	    if (!CSSPanel.this.selectorTable.stopCellEditing()) {
		ignoreNextFocusEvent();
		return false;

	    } else {
		CSSPanel.this.selectorTable.getTable().ignoreNextFocusEvent();
		return super.editCellAt(row, column, event);
	    }

	}

	/**
	 * Return the attribute corresponding to the given row.
	 */
	private CSS.Attribute getAttribute(int row) {
	    // Returns null for a heading row or any name Swing's CSS class has no attribute for.
	    TableModel model = getModel();
	    String name = (String) (model.getValueAt(row, NAME_COL));

	    return CSS.getAttribute(name);
	}

	/**
	 * Return the attribute name of the given row.
	 */
	private String getAttributeName(int row) {
	    return (String) (getModel().getValueAt(row, NAME_COL));
	}

	/**
	 * @param column
	 *                Column number in <i>this.</i>
	 */
	protected Object[] getComboValues(int tableRow, int column) {
	    Object values[];
	    String attribute = getAttributeName(tableRow);

	    if (attribute == "font-family") {
		values = GraphicsEnvironment.getLocalGraphicsEnvironment()
		    .getAvailableFontFamilyNames();
	    } else {

		// Attributes with no list get an empty array, so callers can loop without a null check.
		values = (Object[]) CSSPanel.keyToComboValues.get(attribute);
		if (values == null) {
		    values = new String[0];
		}
	    }

		// Sorting happens in place on the array stored in keyToComboValues, so that shared entry
		// stays reordered; font-size is left as listed to keep its numeric order.
		if (!attribute.equals("font-size")) {
			//Sort everything except font size values
			Arrays.sort(values);
		}

	    return values;
	}

	/**
	 * If it's a color, return the color string
	 */
	protected Object getSortKey(Object object, int row, int column) {
	    // Colours sort by their string form and name cells by the grouped key from
	    // getSortKeyForAttributeName, keeping properties under their headings.
	    if (object instanceof Color) {
		return ColorChooser.colorToString((Color) object);

	    } else if (object == null) {
		return null;
	    }

	    else if (getModelColumn(column) == NAME_COL) {
		return getSortKeyForAttributeName((String) object);

	    } else {
		return object;
	    }

	}

	/**
	 * Given an attribute name, generate a string that can be used to sort.
	 */
	protected String getSortKeyForAttributeName(String object) {
	    return getSortKeyForAttributeName(object, ascending);
	}

	/**
	 * Given an attribute name, generate a string that can be used to sort. Take into account the ascending
	 * order.
	 */
	protected String getSortKeyForAttributeName(
	    String object,
	    boolean ascending) {
	    // Builds "Group:Display name", e.g. "font-size" becomes "Font:Font size", with '-' and '_'
	    // turned into spaces and the first letter raised. A heading yields "Box:" when ascending,
	    // which sorts before "Box:Clear" as a shorter prefix, and "Box:zzz" when descending, which
	    // sorts after every capitalised member so the reversed order still puts it first. A name
	    // absent from namesToGroups gets the prefix "null:" through string concatenation.
	    if (CSSPanel.groups.contains(object)) {
		return ascending ? object + ":" : object + ":zzz"; //$NON-NLS-1$ //$NON-NLS-2$
	    }

	    String displayName = (String) CSSPanel.displayNames.get(object);
	    if (object.length() == 0) {
		return object;
	    }

	    if (displayName == null) {
		displayName =
		    object.substring(0, 1).toUpperCase()
			+ object.substring(1).replace('_', ' ').replace(
			    '-',
			    ' ');
	    }

	    String group = (String) CSSPanel.namesToGroups.get(object);
	    return group + ":" + displayName; //$NON-NLS-1$

	}

	/**
	 * Called to find out how to configure cell editors and renderers.
	 */
	protected int getStyle(int row, int column) {
	    // Returns the editor type for value cells, e.g. "color" maps to 6 and "font-size" to 3;
	    // name cells and properties without a mapped type get 0, the string type.
	    int result = 0;
	    int column2 = getModelColumn(column);

	    if (column2 != NAME_COL) {
		String attributeName = getAttributeName(row);
		Integer value =
		    (Integer) CSSPanel.namesToStyles.get(attributeName);
		result =
		    (value == null) 
			? 0 
			    : value.intValue();
	    }

	    return result;
	}

	/**
	 * Color objects come from the colour editor and are accepted unchecked; text is trimmed and
	 * checked by rules chosen from the property name. Blank text passes except for height and the
	 * four margins, which show an error. For other text, combo (3) and colour (6) styles pass at
	 * once, style 5 passes on an exact match with its choices and otherwise falls through to the
	 * pattern checks, and a property no check names passes at the end.
	 */
	public boolean isCellValid(
	    Object object,
	    int row,
	    int column) {
	    if (object instanceof Color) {
		return true;

	    } else {
		// Okay, we're gonna have to parse object. Get the tableRow
		// name.
		String attributeName = getAttributeName(row);
		String value = object.toString().trim();
		int style = getStyle(row, column);
		Object localizedName = getDisplayValue(
		    attributeName, row, NAME_COL);

		if (value.length() == 0) {
		    // A blank value is allowed for any attribute but
		    // a few numeric ones.
		    if (attributeName.equals("height") //$NON-NLS-1$
			|| attributeName.equals("margin-bottom") //$NON-NLS-1$
			|| attributeName.equals("margin-left") //$NON-NLS-1$
			|| attributeName.equals("margin-right") //$NON-NLS-1$
			|| attributeName.equals("margin-top")) { //$NON-NLS-1$

			String message =
			    IDEMsg
				.getMessage(
				    "CSSNotLengthPercentageOrAuto", //$NON-NLS-1$
				    new Object[] {localizedName});
			IDE.theFrame.displayError(message);
			return false;
		    }

		} else {
		    // Combo and color values are always accepted.
		    if (style == 3) {
			return true;
		    }

		    if (style == 6) {
			return true;
		    }

		    if (style == 5) {
			Object comboValues[] = getComboValues(row, column);

			for (int i = 0; i < comboValues.length; i++) {
			    if (comboValues[i].equals(value)) {
				return true;
			    }
			}
		    }

		    // Scan for any other patterns that match values.
		    // Valid lengths on border widths.
		    if (attributeName.equals("border-bottom-width") //$NON-NLS-1$
			|| attributeName.equals("border-left-width") //$NON-NLS-1$
			|| attributeName.equals("border-right-width") //$NON-NLS-1$
			|| attributeName.equals("border-top-width")) { //$NON-NLS-1$

			// Border widths accept a length or thin, medium or thick, e.g. "2px" or "thick", but
			// not "2", since a non-zero length needs a unit.
			if (!isValidLength(value)
			    && !"thin".equals(value)
			    && !"medium".equals(value)
			    && !"thick".equals(value)) {

			    String message =
				IDEMsg
				    .getMessage(
					"CSSNotLengthThinMediumOrThick", //$NON-NLS-1$
					new Object[] {localizedName});
			    IDE.theFrame.displayError(message);
			    return false;
			}

		    }

		    if (attributeName.equals("border-style")) { //$NON-NLS-1$
			// Up to four known border styles.
			Object comboValues[] = getComboValues(row, column);

			// The value is split on commas and spaces; each token must be one of the border-style
			// choices and at most four are allowed, so "solid dotted" passes and "solid wavy"
			// fails at "wavy".
			StringTokenizer tokenizer = new StringTokenizer(
			    value, ", "); //$NON-NLS-1$
			int count = 0;

			while (tokenizer.hasMoreTokens()) {
			    String str = tokenizer.nextToken();

			    if (str.length() != 0) {
				boolean found = false;

				for (int i = 0; i < comboValues.length; i++) {
				    if (comboValues[i].equals(str)) {
					found = true;

					break;
				    }
				}

				if (!found) {
				    String message =
					IDEMsg
					    .getMessage(
						"CSSBadBorderStyle", //$NON-NLS-1$
						new Object[] {str});
				    IDE.theFrame.displayError(message);
				    return false;
				}

				count++;
			    }
			}

			if (count > 4) {
			    IDE.theFrame
				.displayError(IDEMsg
				    .getMessage("CSSBadBorderStyle1")); //$NON-NLS-1$
			    return false;
			}
		    }

		    // Valid height value
		    if (attributeName.equals("height")) { //$NON-NLS-1$

			// Height takes auto, in any case, or a non-negative length: "10px" and "0" pass,
			// "-5px" and "10" fail.
			if ((!value.equalsIgnoreCase("auto")) //$NON-NLS-1$
			    && !isValidPositiveLength(value)) {

			    String message =
				IDEMsg
				    .getMessage(
					"CSSNotPositiveLengthOrAuto", //$NON-NLS-1$
					new Object[] {localizedName});
			    IDE.theFrame.displayError(message);
			    return false;
			}

		    }

		    // Valid length, percentage, or "auto"
		    if (attributeName.equals("width")) { //$NON-NLS-1$

			// Width also accepts a whole percentage such as "50%", and a negative length passes
			// here because isValidLength ignores the sign.
			if (!value.equalsIgnoreCase("auto") //$NON-NLS-1$
			    && !isValidLength(value)
			    && !isValidPercentage(value)) {

			    String message =
				IDEMsg
				    .getMessage(
					"CSSNotLengthPercentageOrAuto", //$NON-NLS-1$
					new Object[] {localizedName});
			    IDE.theFrame.displayError(message);
			    return false;
			}

		    }

		    // Valid number, length, percentage, or "normal"
		    if (attributeName.equals("line-height")) { //$NON-NLS-1$

			// "1.5" passes as a number, "1.5em" as a length and "120%" as a percentage.
			if (!value.equalsIgnoreCase("normal") //$NON-NLS-1$
			    && !isValidLength(value)
			    && !isValidPercentage(value)
			    && !isValidNumber(value)) {

			    String message =
				IDEMsg
				    .getMessage(
					"CSSNotNumberLengthPercentageOrNormal", //$NON-NLS-1$
					new Object[] {localizedName});
			    IDE.theFrame.displayError(message);
			    return false;
			}

		    }

		    // Valid length or "normal"
		    if (attributeName.equals("letter-spacing") //$NON-NLS-1$
			|| attributeName.equals("word-spacing")) { //$NON-NLS-1$

			// "normal" in any case or a length, so "NORMAL" and "0" pass but "5" fails for lack of
			// a unit.
			if (!value.equalsIgnoreCase("normal") //$NON-NLS-1$
			    && !isValidLength(value)) {

			    String message =
				IDEMsg
				    .getMessage(
					"CSSNotLengthOrNormal", //$NON-NLS-1$
					new Object[] {localizedName});
			    IDE.theFrame.displayError(message);
			    return false;
			}

		    }

		    // Valid length or percentage
		    if (attributeName.equals("text-indent")) { //$NON-NLS-1$

			// Text-indent takes a length or a whole percentage, e.g. "2em" or "10%".
			if (!isValidLength(value)
			    && !isValidPercentage(value)) {
			    String message =
				IDEMsg
				    .getMessage(
					"CSSNotLengthOrPercent", //$NON-NLS-1$
					new Object[] {localizedName});
			    IDE.theFrame.displayError(message);
			    return false;
			}

		    }

		    // Valid length, percentage, or "auto"
		    if (attributeName.equals("margin-bottom") //$NON-NLS-1$
			|| attributeName.equals("margin-left") //$NON-NLS-1$
			|| attributeName.equals("margin-right") //$NON-NLS-1$
			|| attributeName.equals("margin-top")) { //$NON-NLS-1$

			// Non-blank margins take auto, a length or a percentage; blank margins were already
			// rejected above.
			if (!value.equalsIgnoreCase("auto") //$NON-NLS-1$
			    && !isValidLength(value)
			    && !isValidPercentage(value)) {

			    String message =
				IDEMsg
				    .getMessage(
					"CSSNotLengthPercentageOrAuto", //$NON-NLS-1$
					new Object[] {localizedName});
			    IDE.theFrame.displayError(message);
			    return false;
			}

		    }

		    // Valid length or percentage
		    if (attributeName.equals("padding-bottom") //$NON-NLS-1$
			|| attributeName.equals("padding-left") //$NON-NLS-1$
			|| attributeName.equals("padding-right") //$NON-NLS-1$
			|| attributeName.equals("padding-top")) { //$NON-NLS-1$

			// The message here is built from the raw property name rather than a localised display
			// name.
			if (!isValidLength(value)
			    && !isValidPercentage(value)) {

			    IDE.theFrame.displayError(attributeName
				+ " must be a length or a percentage."); //$NON-NLS-1$
			    return false;
			}

		    }

		    // Valid length or percentage
		    if (attributeName.equals("background-position")) { //$NON-NLS-1$

			if (!isValidLength(value)
			    && !isValidPercentage(value)) {

			    String message =
				IDEMsg.getMessage(
				    "CSSNotLengthOrPercent", //$NON-NLS-1$
				    new Object[] {localizedName});
			    IDE.theFrame.displayError(message);
			}

		    }

		    // Valid url or "none"
		    if (attributeName.equals("background-image")) //$NON-NLS-1$
		    {
			// Let through
			String name = CSSPanel.this.editSelector;

			// Unlike doAction, the closing bracket is the last ')', so the whole url(...) content
			// is checked.
			int openPar = value.indexOf('(');
			int closePar = value.lastIndexOf(')');

			if (openPar != -1 && closePar != -1 && openPar < closePar) {
			    value = value.substring(openPar + 1, closePar);
			}

			// Predefined tab header images are accepted.
			if (name.equalsIgnoreCase(".SELECTED_TAB_HEADER") //$NON-NLS-1$
			    || name
				.equalsIgnoreCase(
				    ".UNSELECTED_TAB_HEADER")) { //$NON-NLS-1$
			    // The two tab header selectors may use either of two built-in images even when the
			    // project doesn't list them.
			    if (value.equals("winxptabactive.gif") //$NON-NLS-1$
				|| value.equals("winxptabinactive.gif")) //$NON-NLS-1$
				{
				return true;
			    }
			}

			if (value.equalsIgnoreCase("none")) { //$NON-NLS-1$
			    return true;
			}
		    }

		    // Check for valid images.
		    if (attributeName.indexOf("-image") != -1) { //$NON-NLS-1$
			// An image property not passed above must name a project image: the value is joined to
			// Browser.getSourcePrefix(6) with '/' and compared exactly with each name from
			// getImageNames.
			String[] images =
			    Project.currentProject.getImageNames();
			String path2 = Browser.getSourcePrefix(6)
			    + "/" + value;
			for (int i = 0; i < images.length; i++) {
			    if (images[i].equals(path2)) {
				return true;
			    }
			}

			String message =
			    IDEMsg.getMessage(
				"CSSNotImage", //$NON-NLS-1$
				new Object[] {value});
			IDE.theFrame.displayError(message);
			return false;
		    }
		}
	    }

	    return true;
	}

	/**
	 * Only value cells of attributes are editable, and only when a selector exists.
	 */
	public boolean isCellEditable(int row, int column) {
	    // Value cells are editable only on property rows and only while the selector table has at
	    // least one row, so nothing can be typed when there is no style to hold it.
	    TableModel model = getModel();
	    int modelColumn = getModelColumn(column);
	    String attribute = (String) model.getValueAt(row, NAME_COL);

	    return (modelColumn != NAME_COL) && !CSSPanel.groups.contains(attribute)
		&& CSSPanel.this.selectorTable.getTable().getRowCount() != 0;
	}

	/**
	 * Return true if the value is a valid length.
	 */
	private boolean isValidLength(String value) {
	    // Accepts an empty string, or an optional sign, digits with at most one '.', and a
	    // two-letter unit; a non-zero number needs the unit while zero is valid alone. Examples:
	    // "12px" and "-1.5em" pass, "12" fails, "0" and "0.0" pass, ".5em" fails because the empty
	    // part before '.' doesn't parse.
	    value = value.trim();

	    int length = value.length();
	    if (length == 0) {
		return true;
	    }

	    char c = value.charAt(0);

	    // Leading sign will not affect validity.
	    if (c == '+' || c == '-') {
		if (length == 1) {
		    return false;
		}

		value = value.substring(1);
		length--;
	    }

	    // Is a sized positive number.
	    boolean isSized = false;

	    // Clip suffix.
	    for (int i = 0; i < CSSPanel.units.length; i++) {

		if (value.endsWith(CSSPanel.units[i])) {
		    isSized = true;
		    // The cut uses the length after any sign was removed, so "+3pt" leaves "3".
		    value = value.substring(0, length - 2);
		    length -= 2;
		    break;
		}
	    }

	    // Parse
	    String str = value.substring(0, length);
	    int dot = str.indexOf('.');

	    // Both parts must fit in an int, so a value such as "3000000000px" fails with
	    // NumberFormatException.
	    if (dot == -1) {
		try {
		    int i = Integer.parseInt(str);

		    return (i == 0) ? true : isSized; // unsized valid if
		    // zero.
		} catch (NumberFormatException e) {
		    return false;
		}

	    } // x . pattern
	    else {
		String ipart = str.substring(0, dot);
		String fraction = str.substring(dot + 1);

		try {
		    int i = Integer.parseInt(ipart);
		    int fractionN = Integer.parseInt(fraction);

		    return (i == 0 && fractionN == 0) ? true : isSized;
		} catch (NumberFormatException e) {
		    return false;
		}
	    }
	}

	/**
	 * Return true if the value is a valid number.
	 */
	private boolean isValidNumber(String value) {
	    // "1." passes as the x. form and "1.5" as x.y; ".5" fails because the empty integer part
	    // doesn't parse, and an empty string is accepted.
	    value = value.trim();

	    int length = value.length();
	    if (length == 0) {
		return true;
	    }

	    char c = value.charAt(0);

	    // Leading sign will not affect validity.
	    if (c == '+' || c == '-') {
		if (length == 1) {
		    return false;
		}

		value = value.substring(1);
	    }

	    // Parse
	    int dot = value.indexOf('.');

	    try {
		if (dot == -1) {
		    Integer.parseInt(value);

		} // Allow 1. pattern
		else if (dot == value.length() - 1) {
		    Integer.parseInt(value.substring(0, dot));

		} // General x.y pattern
		else {
		    Integer.parseInt(value.substring(0, dot));
		    Integer.parseInt(value.substring(dot + 1));
		}

		return true;

	    } catch (NumberFormatException ex) {
		return false;
	    }
	}

	/**
	 * Return true if the value is a valid percentage.
	 */
	private boolean isValidPercentage(String value) {
	    // Requires a whole number followed by '%', after an optional sign: "50%" and "-10%" pass,
	    // "12.5%" and "%" fail.
	    value = value.trim();

	    int length = value.length();
	    if (length == 0) {
		return true;
	    }

	    char c = value.charAt(0);

	    // Leading sign will not affect validity.
	    if (c == '+' || c == '-') {
		if (length == 1) {
		    return false;
		}

		value = value.substring(1);
		length--;
	    }

	    // Check for a percent
	    if (value.charAt(length - 1) == '%') {
		try {
		    Integer.parseInt(value.substring(0, length - 1));
		    return true;

		} catch (NumberFormatException e) {
		}
	    }

	    return false;
	}

	/**
	 * Return true if the value is a valid positive length.
	 */
	private boolean isValidPositiveLength(String value) {
	    // Same rules as isValidLength except that a leading '-' is rejected: c still holds the
	    // original first character, so "-0" fails while "+0" passes.
	    value = value.trim();

	    int length = value.length();
	    if (length == 0) {
		return true;
	    }

	    char c = value.charAt(0);

	    // leading sign will not affect validity.
	    if (c == '+') {
		if (length == 1) {
		    return false;
		}

		value = value.substring(1);
		length--;
	    }

	    if (c == '-') {
		return false;
	    }

	    // Is a sized positive number.
	    boolean isSized = false;

	    for (int i = 0; i < CSSPanel.units.length; i++) {

		if (value.endsWith(CSSPanel.units[i])) {
		    isSized = true;
		    value = value.substring(0, length - 2);
		    length -= 2;
		    break;
		}
	    }

	    String str = value.substring(0, length);
	    int dot = str.indexOf('.');

	    if (dot == -1) {
		try {
		    int i = Integer.parseInt(str);

		    return (i == 0) ? true : isSized;

		} catch (NumberFormatException e) {
		    return false;
		}

	    } // x . pattern
	    else {
		String ipart = str.substring(0, dot);
		String fraction = str.substring(dot + 1);

		try {
		    int i = Integer.parseInt(ipart);
		    int fractionN = Integer.parseInt(fraction);

		    return (i == 0 && fractionN == 0) ? true : isSized;

		} catch (NumberFormatException e) {
		    return false;
		}
	    }
	}

	/**
	 * Return true if the value is an integer size, optionally in px or pt.
	 */
	private boolean isValidSize(String value) {
	    // Accepts an integer with an optional px or pt suffix, or an empty string: "2px" and "3"
	    // pass, "1.5px" and "thin" fail. parseShorthand uses this to tell width tokens from
	    // others.
	    value = value.trim();
	    if (value.length() == 0) {
		return true;
	    }

	    String number = value;
	    if (value.endsWith("px") || value.endsWith("pt")) //$NON-NLS-2$ //$NON-NLS-1$
	    {
		number = value.substring(0, value.length() - 2);
	    }

	    try {
		Integer.parseInt(number);
		return true;

	    } catch (java.lang.Exception e) {
		return false;
	    }
	}

	/**
	 * Spreads a single-side border shorthand over options; a border-top value of "3px 1px" leaves
	 * border-top-width at "1px", since later size tokens overwrite earlier ones. A token
	 * ColorChooser.stringToColor turns into a colour becomes border-color and any other token
	 * border-style, each only while that key is unset, so the first side parsed wins. Any other
	 * shorthand, or a non-string value, returns false when a value is present and true when
	 * absent.
	 */
	private boolean parseShorthand(Object attributeObj, Object value,
        HashMap options) {
	    // Put the values of a border specification into the hash
	    // table. Return false if it was too complex to parse.
	    String name = null, attribute = null;
            String s = attributeObj.toString();
	    if (s.equals("border-bottom") && value instanceof String) {
		name = "border-bottom-width";
		attribute = (String) value;
	    } else if (s.equals("border-top") && value instanceof String) {
		name = "border-top-width";
		attribute = (String) value;
	    } else if (s.equals("border-left") && value instanceof String) {
		name = "border-left-width";
		attribute = (String) value;
	    } else if (s.equals("border-right") && value instanceof String) {
		name = "border-right-width";
		attribute = (String) value;
	    }

	    if (name == null) {
		if (value != null) {
		    return false;
		} else {
		    return true;
		}
	    }
	    StringTokenizer tokenizer = new StringTokenizer(
		attribute, " ");

	    while (tokenizer.hasMoreTokens()) {
		String str = tokenizer.nextToken();
		if (isValidSize(str)) {
		    options.put(name, str);
		} else if (
		    ColorChooser.stringToColor(str) != null) {
		    if (options.get("border-color") == null) {
			options.put("border-color", str);
		    }
		} else {
		    if (options.get("border-style") == null) {
			options.put("border-style", str);
		    }
		}
	    }
	    return true;
	}

	/**
	 * Fill the table with the attributes of the edited selector.
	 */
	void populate() {
	    // Rebuilds the whole model for editSelector: one row per Swing CSS attribute key and CSS2
	    // name, except shorthands and border-spacing, plus one heading row per group. Values come
	    // from the style; shorthand parts that parseShorthand can split fill in properties the
	    // style lacks, and any shorthand it can't split shows the too-complex error once.
	    Object values[] = new Object[2];
	    Object key;
	    Object objects[];

	    MutableAttributeSet style;

	    if (editSelector == null) {
		style = null;

	    } else {
		style = CSSPanel.this.getStyle(editSelector);
	    }

	    DefaultTableModel model =
		new DefaultTableModel(CSSPanel.propertyColumnNames, 0);
	    int simpleCount = 0;
	    CSS.Attribute tempkeys[] = CSS.getAllAttributeKeys();

	    Object keys[] =
		new Object[tempkeys.length
		    + CSSPanel.supportedCSS2Properties.length];
	    System
		.arraycopy(
		    tempkeys,
		    0,
		    keys,
		    0,
		    tempkeys.length);
	    System
		.arraycopy(
		    CSSPanel.supportedCSS2Properties,
		    0,
		    keys,
		    tempkeys.length,
		    CSSPanel.supportedCSS2Properties.length);

	    // First pass counts the keys that will get rows so the objects array is sized exactly,
	    // with room added for the headings.
	    for (int i = 0; i < keys.length; i++) {
		String keyStr = keys[i].toString();
		if (!CSSPanel.shorthands.contains(keyStr) && !keyStr.equals("border-spacing")) {
		    simpleCount++;
		}
	    }

	    objects = new Object[simpleCount + CSSPanel.groups.size()];

	    int index = 0;
            HashMap shorthands2longhand = new HashMap(); //Alternate Map of attributes
	    boolean notCompatible = false;

	    // Second pass fills the rows and parses every shorthand the style holds into
	    // shorthands2longhand.
	    for (int i = 0; i < keys.length; i++) {
		key = keys[i];
                String keyStr = key.toString();
		if (CSSPanel.shorthands.contains(keyStr) ||
                    keyStr.equals("border-spacing")) {
		    if (style != null) {
			if (!parseShorthand(key, style.getAttribute(key), shorthands2longhand)) {
			    notCompatible = true;
			}
		    }
		} else
		    objects[index++] = keys[i];
	    }
	    if (notCompatible) {
		IDE.theFrame.displayError(IDEMsg.getMessage("CSSTooComplex"));
	    }

	    // Include the groups.
	    Iterator list = CSSPanel.groups.iterator();

	    while (list.hasNext()) {
		objects[index++] = list.next();
	    }

	    // With ascending keys the first row is the Box heading, since "Box:" sorts lowest among
	    // the group prefixes and "null:" sorts after capitals.
	    Arrays.sort(objects, displayNameComparator);

	    for (int i = 0; i < objects.length; i++) {
		key = objects[i];

		// Plain strings other than the CSS2 names are the headings; they always get an empty
		// value.
		if (key instanceof String
		    && !CSSPanel.css2Set.contains(key)) {
		    values[0] = key;
		    values[1] = ""; //$NON-NLS-1$

		} else {
                    String keyStr = key.toString();
		    // Without a selector the value is an empty string, which none of the cases below that
		    // read the style can reach, so every row shows blank.
		    Object value =
			(style == null) 
			    ? "" 
				: style.getAttribute(key);
                    // A value parsed from a shorthand is used only when the style has no value of
                    // its own for the key.
                    Object altvalue= shorthands2longhand.get(keyStr);
                    if (value == null) value = altvalue;
			values[0] = keyStr;

		    // Stored colours are converted to Color objects for the colour editor and renderer.
		    if (keyStr.endsWith("color")
			&& style != null && (value != null)) {
                            values[1] = ColorChooser
			    .stringToColor(value.toString());

		    } else if (keyStr.endsWith("image") //$NON-NLS-1$
			&& style != null && (value != null)) {
			values[1] = value.toString();

		    } else if ((keyStr.equals("height")
			|| keyStr.equals("margin-bottom")
			|| keyStr.equals("margin-left")
			|| keyStr.equals("margin-top")
			|| keyStr.equals("margin-right")
			|| keyStr.equals("width")) && (value == null)) {
			// These box sizes show auto when unset.
			values[1] = "auto";

		    } else if (keyStr.equals("border-style")
			&& value == null) {
			// An unset border-style may still be the plain "none" entry that apply writes; that is
			// the only value recovered from it.
			if ("none".equals((String) style
			    .getAttribute("border-style"))) {
			    values[1] = "none";
			} else {
			    values[1] = "";
			}

		    } else if (keyStr.endsWith("color")
			&& value == null) {
			// Set the initial value for color and
			// background color.
			String attribute =
			    (String) style
				.getAttribute(keyStr);
			// An unset colour may be held as a plain entry by apply: transparent is shown as text,
			// a system colour name as its Color, anything else as blank.
			if ("transparent" //$NON-NLS-1$
			    .equals(attribute)) {
			    values[1] = "transparent"; //$NON-NLS-1$

			} else if (attribute != null
			    && ColorChooser.nameToSystemColor
				.containsKey(attribute)) {
			    values[1] =
				ColorChooser.stringToColor(attribute);

			} else {
			    values[1] = "";
			}

		    } else {
			values[1] = value;
		    }
		}

		model.addRow(values);
	    }

	    // settingModel brackets the model swap; afterwards the first cell is selected, which is
	    // the Box heading given the sort order.
	    settingModel = true;
	    setModel(model);
	    getTableHeader().setReorderingAllowed(false);
	    settingModel = false;
	    selectCell(0, 0);
	}

	/**
	 * Name cells show displayNames' entry if any, else the name with the first letter and each
	 * letter after a space or '_' raised; '-' is kept, so "font-size" shows as "Font-size", unlike
	 * the sort key. Property names are indented four spaces under unindented headings. Value cells
	 * show colours as strings and map two font-family names to other forms, which
	 * getValueFromCombo reverses.
	 */
	protected Object getDisplayValue(Object object, int row, int column) {
	    int column2 = getModelColumn(column);
	    String attribute = getAttributeName(row);

	    if (column2 == NAME_COL) {
		Object key = attribute;
		Object displayName = CSSPanel.displayNames.get(key);

		if (attribute.length() == 0) {
		    return attribute;
		}

		if (displayName == null) {
		    StringBuilder builder = new StringBuilder();
		    char chars[] = attribute.toCharArray();
		    boolean toUpper = true;

		    for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];

			if (ch == ' ' || ch == '_') {
			    toUpper = true;
			    builder.append(' ');

			} else {
			    if (toUpper) {
				builder.append(Character.toUpperCase(ch));
				toUpper = false;

			    } else {
				builder.append(ch);
			    }
			}
		    }

		    displayName = builder.toString();
		}

		if (CSSPanel.groups.contains(key)) {
		    return displayName;
		}

		return "    " + displayName; //$NON-NLS-1$

	    } else if (object != null) {

		if (object instanceof Color) {
		    return ColorChooser.colorToString((Color) object);

		} else if (attribute.equals("font-family")) {
		    // Font name mappings for display.
		    String name = object.toString();

		    if (name.equalsIgnoreCase("sans-serif")) {
			return "SansSerif";
		    } else if (name.equalsIgnoreCase("Courier")) {
			return "Courier New";
		    }
		}
	    }

	    return object;
	}

	// Called when the user picks something.
        protected Object getValueFromCombo(Object value, int tableRow,
            int column) {
	    // A null pick becomes an empty string, which apply treats as unset; Courier New and
	    // SansSerif are mapped back to Courier and sans-serif, reversing getDisplayValue.
	    if (value == null) {
		return ""; //$NON-NLS-1$

	    } else {
		// Map display font names back to stylesheet names.
		String attribute = getAttributeName(tableRow);
		if (attribute.equals("font-family")) { //$NON-NLS-1$
		    String family = (String) value;
		    if (family.equalsIgnoreCase("Courier New")) //$NON-NLS-1$
			{
			return "Courier";
		    } else if (family.equalsIgnoreCase("SansSerif")) {
			return "sans-serif"; //$NON-NLS-1$
		    }
		}

		return value;
	    }
	}

	/**
	 * After every model change with a selected row, the clear button is enabled only when that row
	 * holds a non-empty value, and the panel is marked modified.
	 */
	public void tableChanged(TableModelEvent event) {
	    super.tableChanged(event);

	    int row = getSelectedRow();

	    if ((row >= 0) && (row < getRowCount())) {
		Object value = getModel().getValueAt(row, VALUE_COL);
		boolean attributeSelected =
		    (value != null) && (value.toString().length() != 0);
		CSSPanel.this.clearButton.setEnabled(attributeSelected);
		CSSPanel.this.setModified(true);
	    }
	}

	/**
	 * On each selection change the notice appears for properties outside renderedAttributes, with
	 * the first letter raised, e.g. "cursor" gives "Cursor"; headings and rendered properties hide
	 * it. The clear button follows the same non-blank test as tableChanged, with the value trimmed
	 * first.
	 */
	public void valueChanged(ListSelectionEvent event) {
	    super.valueChanged(event);

	    TableModel model = getModel();
	    int row = getSelectedRow();

	    if ((row >= 0) && (row < getRowCount())) {
		String attribute = getAttributeName(row);
		Object value = model.getValueAt(row, VALUE_COL);
		String valueStr = value == null ? "" : value
		    .toString().trim();
		boolean attributeSelected =
		    (value != null) && (valueStr.length() != 0);

		if (CSSPanel.renderedAttributes.contains(attribute)
		    || CSSPanel.groups.contains(attribute)) {
		    CSSPanel.this.notRenderedLabel.setVisible(false);

		} else {
		    String attribute2 =
			attribute.substring(0, 1).toUpperCase()
			    + attribute.substring(1);
		    CSSPanel.this.notRenderedLabel
			.setText(IDEMsg.getMessage("CSSNotRendered",
			    new Object[] {attribute2}));
		    CSSPanel.this.notRenderedLabel.setVisible(true);
		}

		CSSPanel.this.clearButton.setEnabled(attributeSelected);
	    }
	}

	class DisplayNameComparator implements Comparator {

	    /**
	     * Always uses the ascending keys, whatever the table's current sort direction.
	     */
	    public int compare(Object a, Object b) {
		String as = a.toString();
		String bs = b.toString();

		String asKey = getSortKeyForAttributeName(as, true);
		String bsKey = getSortKeyForAttributeName(bs, true);

		return asKey.compareTo(bsKey);
	    }

	    public boolean equals(Object a, Object b) {
		return compare(a, b) == 0;
	    }
	}
    }

    /**
     * A table of stylesheet names.
     */
    class SelectorTable extends AddDeleteTable implements
	ListSelectionListener, TableModelListener, ClipboardOwner {

	/**
	 * Set by populate; when filled through CSSPanel.populate this and CSSPanel.sheet refer to one
	 * object.
	 */
	private StyleSheet sheet;

	/**
	 * True if a table model is being created. Prevents unnecessary calls.
	 */
	private boolean settingModel;

	private JButton copyButton = new JButton();
	private JButton cutButton = new JButton();
	private JButton pasteButton = new JButton();
	private Clipboard clipboard =
	    Toolkit.getDefaultToolkit().getSystemClipboard();
	/**
	 * The selection this table last put on the clipboard; cleared by lostOwnership when another
	 * owner replaces it.
	 */
	private Object clipboardContents;

	/**
	 * Sorting and automatic row insertion are turned off on the inner table, its selection drives
	 * the property table through valueChanged, and copy, cut and paste buttons go into slots 2 to
	 * 4 of the button column. Copy and cut start disabled until a selector exists.
	 */
	private SelectorTable() {
	    super(CSSPanel.selectorColumnNames, CSSPanel.selectorColumnWidths);

	    Table table2 = getTable();
	    ListSelectionModel selectionModel = table2
		.getSelectionModel();

	    table2.setSortingEnabled(false);
	    table2.setAutoInsert(false);
	    selectionModel.addListSelectionListener(this);

	    MnemonicMessage cutMM = IDEMsg.getMnemonicMessage("CUT_ACTION");
	    MnemonicMessage copyMM = IDEMsg.getMnemonicMessage("COPY_ACTION");
	    MnemonicMessage pasteMM =
		IDEMsg.getMnemonicMessage("PASTE_ACTION");

	    copyButton.setText(copyMM.getText());
	    copyButton.setMnemonic(copyMM.getMnemonic());
	    copyButton.addActionListener(new CopyAction());

	    cutButton.setText(cutMM.getText());
	    cutButton.setMnemonic(cutMM.getMnemonic());
	    cutButton.addActionListener(new CutAction());

	    pasteButton.setText(pasteMM.getText());
	    pasteButton.setMnemonic(pasteMM.getMnemonic());
	    pasteButton.addActionListener(new PasteAction());

	    addButton(2, copyButton);
	    addButton(3, cutButton);
	    addButton(4, pasteButton);

	    copyButton.setEnabled(false);
	    cutButton.setEnabled(false);
	}

	// Finish property editing before a selector is edited.
	protected boolean beforeCellEdit(int row, int column,
	    EventObject eventObject) {
	    // A selector cell can't be edited while the property editor holds a value that fails
	    // validation.
	    return CSSPanel.this.propertyTable.stopCellEditing();
	}

	/**
	 * Every selector cell uses style 0.
	 */
	protected int getStyle(int row, int column) {
	    return 0;
	}

	/**
	 * Rejects blank names and "default", which storeRules and populate leave out; names with '#';
	 * and any upper-case letter, matching CSSPanel.getStyle's lower-casing. A name equal to
	 * another row's is rejected, comparing the untrimmed object, while the row's own name passes
	 * so re-committing it works. A name with a space or comma is accepted, with a notice while the
	 * preference allows it.
	 */
	public boolean isCellValid(Object object, int row, int column) {
	    String value = ((String) object).trim();

	    if (value.length() == 0 | (value.equals("default"))) {
		IDE.theFrame.displayError(
		    IDEMsg.getMessage("StyleInvalidError"));
		return false;
	    }

	    // No IDs!
	    if (value.indexOf('#') != -1) {
		IDE.theFrame
		    .displayError(IDEMsg.getMessage("SelectorHasID")); //$NON-NLS-1$
		return false;
	    }

		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (Character.isUpperCase(chars[i])) {
				IDE.theFrame.displayError(IDEMsg
						.getMessage("StyleCaseError")); //$NON-NLS-1$
				return false;
			}
		}

	    Table tableLocal = getTable();

	    for (int i = 0; i < tableLocal.getRowCount(); i++) {
		if (object
		    .equals(((String) (tableLocal.getValueAt(i, 0))))) { // Only
		    // first column counts.
		    if (i != row) {
			String message =
			    IDEMsg.getMessage("StyleDuplicateError");
			IDE.theFrame.displayError(message);
			return false;
		    }
		}
	    }

	    // Ticking never-show-again turns the preference off and stores it, so the notice is not
	    // shown for later names.
	    if ((value.indexOf(' ') != -1 || value.indexOf(',') != -1)
		&& IDEPreferences.showSelectorWithBlanks) {
		PopupWithCheckBox popup =
		    new PopupWithCheckBox(
			IDEMsg.getMessage("CSSComplexSelectorTitle"), //$NON-NLS-1$
			IDEMsg.getMessage("CSSComplexSelectorMessage"), //$NON-NLS-1$
			new MnemonicMessage[] { IDEMsg
			    .getMnemonicMessage("OkMM")},
			0,
			0,
			1);
		popup.display(CSSDialog.theDialog);

		if (popup.getNeverShowAgain()) {
		    IDEPreferences.showSelectorWithBlanks = false;
		    IDEPreferences.store();
		}

	    }

	    return true;
	}

	protected Object getDisplayValue(Object object, int row, int column) {
	    return object;
	}

	/**
	 * Add a row with a generated selector name.
	 */
	protected void insertRow() {
	    // Commits any open edit, then loops until getStyle finds no style with the generated name.
	    // Example with the counter at 0 and no untitled styles: the name is .untitled-style and
	    // the counter becomes 1; the next insert tries .untitled-style1. The empty style is added
	    // to the sheet before the row, so the row has a style behind it.
	    stopCellEditing();

	    Table tableLocal = getTable();

	    String value;
	    do {
		value = ".untitled-style";
		if (CSSPanel.styleFileCounter != 0) {
		    value += Integer.toString(CSSPanel.styleFileCounter);
		}
		CSSPanel.styleFileCounter++;
	    } while (CSSPanel.this.getStyle(value) != null);

	    SimpleAttributeSet atts = new SimpleAttributeSet();
	    CSSPanel.this.addStyle(value, atts);

	    tableLocal.insertRow(new Object[] {value});
	    copyButton.setEnabled(true);
	    cutButton.setEnabled(true);
	}

	public boolean isCellEditable(int row, int column) {
	    return true;
	}

	/* ClipboardOwner */
	public void lostOwnership(Clipboard clipboard, Transferable content) {
	    clipboardContents = null;
	}

	/**
	 * Lists the sheet's style names sorted and without "default", then swaps the model with
	 * settingModel raised so valueChanged ignores the swap.
	 */
	public void populate(StyleSheet styleSheet) {
	    sheet = styleSheet;

	    Table tableLocal = getTable();
	    Enumeration names = sheet.getStyleNames();
	    ArrayList list = new ArrayList();

	    while (names.hasMoreElements()) {
		list.add(names.nextElement());
	    }

	    String array[] = (String[]) list.toArray(new String[list.size()]);
	    Arrays.sort(array);

	    DefaultTableModel model =
		new DefaultTableModel(CSSPanel.selectorColumnNames, 0);
	    int rows = 0;

	    for (int i = 0; i < array.length; i++) {
		String name = array[i];
		String temp[] = {name};

		if (!(name.equals("default"))) {
		    model.addRow(temp);
		    rows++;
		}
	    }

	    settingModel = true;
	    tableLocal.setModel(model);
	    settingModel = false;

	    // The listener is attached after the rows are added, so building the model fires no
	    // tableChanged here.
	    model.addTableModelListener(this);
	    // The selection handler runs once by hand; with no rows it clears the property table.
	    valueChanged(null);

	    if (rows != 0) {
		tableLocal.selectCell(0, 0);
	    }

	    // Copy and cut are enabled only when there is a row to act on.
	    copyButton.setEnabled(rows != 0);
	    cutButton.setEnabled(rows != 0);
	}

	/**
	 * The name is read before super.removeRow deletes the row, and the style with that name is
	 * then removed from the sheet. When the last row goes, the property table is rebuilt while
	 * editSelector still names the removed style, so getStyle returns null and every row shows
	 * blank; only then is editSelector cleared.
	 */
	protected void removeRow() {
	    Table tableLocal = getTable();
	    int row = tableLocal.getSelectedRow();
	    Object value = tableLocal.getValueAt(row, 0);

	    super.removeRow();
	    sheet.getStyle((String) value);
	    CSSPanel.this.sheet.removeStyle((String) value);

	    if (tableLocal.getRowCount() == 0) {
		CSSPanel.this.propertyTable.populate();
		editSelector = null;
		copyButton.setEnabled(false);
		cutButton.setEnabled(false);
	    }
	}

	/**
	 * Puts the text storeRule writes for editSelector on the system clipboard with this table as
	 * owner; the copy and cut actions apply the property table first so pending edits are
	 * included. An IOException is only logged.
	 */
	private void copyToClipboard() {

	    try {
		// Store the rule of the selected style.
		CharArrayWriter writer = new CharArrayWriter();

		CSSPanel.this.storeRule(writer, editSelector);
		writer.close();

		StringSelection selection = new StringSelection(writer
		    .toString());
		clipboard.setContents(selection, this);
		clipboardContents = selection;

	    } catch (IOException ex) {
		UDebug.log(ex);
	    }
	}

	/**
	 * A change with a valid selected row: a delete only marks the panel modified; otherwise the
	 * selected row's name becomes editSelector. The old style is removed before it is re-added
	 * under the new name with its attributes copied; in that order a name that didn't change
	 * survives, whereas adding first and removing after would delete it.
	 */
	public void tableChanged(TableModelEvent event) {
	    Table tableLocal = getTable();
	    int row = tableLocal.getSelectedRow();

	    if ((row >= 0) && (row < tableLocal.getRowCount())) {
		if (event.getType() == TableModelEvent.DELETE) {
		    CSSPanel.this.setModified(true);
		    return;
		}

		String selector =
		    (String) (tableLocal.getValueAt(row, 0));

		if (editSelector != null) {
		    String name = editSelector.toLowerCase();
		    Style style = sheet.getStyle(name);
		    sheet.removeStyle(editSelector);
		    CSSPanel.this.addStyle(selector, style);
		}

		editSelector = selector;
		CSSPanel.this.setModified(true);
	    }
	}

	/**
	 * Ignored while populate swaps the model. With nothing valid selected, the property table is
	 * cleared only if the list is empty. Otherwise the previous selector's rows are applied before
	 * editSelector changes, since apply writes to whatever editSelector names; editRow stays -1
	 * until the first selector is loaded, so the first load applies nothing.
	 */
	public void valueChanged(ListSelectionEvent event) {
	    if (!settingModel) {
		
		Table tableLocal = getTable();
		int row = tableLocal.getSelectedRow();

		int rows = tableLocal.getRowCount();

		if ((row < 0) || (row >= rows)) {
		    if (rows == 0) {
			CSSPanel.this.propertyTable.populate();
		    }
		    return;
		}

		if (editRow != -1) {
		    CSSPanel.this.propertyTable.apply();
		}

		editRow = row;

		editSelector = (String) tableLocal.getValueAt(row, 0);
		CSSPanel.this.propertyTable.populate();
	    }
	}

	class CopyAction extends AbstractAction {

	    /**
	     * Both tables must accept their open edits; the property rows are then applied so the
	     * copied rule includes them. If either refuses, nothing is copied.
	     */
	    public void actionPerformed(ActionEvent event) {
		if (stopCellEditing()) {
		    if (CSSPanel.this.propertyTable
			.stopCellEditing()) {
			CSSPanel.this.propertyTable.apply();
			copyToClipboard();
		    }

		    return;
		}
	    }
	}

	class CutAction extends AbstractAction {

	    /**
	     * Same steps as copy, then the inherited delete action removes the selected selector.
	     */
	    public void actionPerformed(ActionEvent event) {
		if (stopCellEditing()) {
		    if (CSSPanel.this.propertyTable
			.stopCellEditing()) {
			CSSPanel.this.propertyTable.apply();
			copyToClipboard();
			deleteAction.actionPerformed(event);
		    }

		    return;
		}
	    }
	}

	class PasteAction extends AbstractAction {

	    /**
	     * Parses the clipboard text into a fresh StyleSheet and adds only its first style other
	     * than "default", as a new row that is selected and scrolled into view. A parse error
	     * thrown as RuntimeException shows an error; any other failure, such as clipboard content
	     * without a string flavor, ends the paste without a message.
	     */
	    public void actionPerformed(ActionEvent event) {
		if (stopCellEditing()) {
		    if (CSSPanel.this.propertyTable
			.stopCellEditing()) {
			// From the clipboard, add the first pasted style.
			try {
			    StyleSheet theSheet = new StyleSheet();
			    Transferable tr =
				clipboard.getContents(this);

			    String data =
				(String) tr
				    .getTransferData(DataFlavor.stringFlavor);

			    CharArrayReader reader =
				new CharArrayReader(data.toCharArray());

			    try {
				theSheet.loadRules(reader, null);
			    } catch (RuntimeException ex) {
				IDE.theFrame.displayError("CSSBadPaste");
				return;
			    }
			    reader.close();

			    // Collect the existing names to avoid
			    // duplicates.
			    Enumeration currentNames =
				CSSPanel.this.sheet
				    .getStyleNames();
			    HashSet names = new HashSet();

			    while (currentNames.hasMoreElements()) {
				names.add(currentNames.nextElement());
			    }

			    for (Enumeration enumeration =
				theSheet.getStyleNames(); enumeration
				.hasMoreElements();) {
				String name =
				    (String) enumeration.nextElement();
				Style style =
				    theSheet
					.getStyle(name);

				if (!name.equals("default")) {

				    // A clash gets the smallest free number appended: pasting .a while .a and .a1
				    // exist adds .a2.
				    if (names.contains(name)) {
					int suffix = 1;

					while (names
					    .contains(name + suffix)) {
					    suffix++;
					}

					name += suffix;
				    }

				    // Only one style is added; the break ends the loop after it.
				    CSSPanel.this
					.addStyle(name, style);
				    Table table = getTable();
				    int row = table.getRowCount();
				    table.insertRow(new Object[] {name});
				    table.selectCell(row, 0);
				    Rectangle bounds =
					table.getCellRect(
					    row,
					    0,
					    false);

				    if (bounds != null) {
					table.scrollRectToVisible(bounds);
				    }

				    copyButton.setEnabled(true);
				    cutButton.setEnabled(true);
				    removeButton.setEnabled(true);
				    break;
				}
			    }

			} catch (Exception ex) {
			}

			return;
		    }
		}
	    }
	}
    }

}
