/*
 * Holds the IDE's look-and-feel settings for the main and zoom windows, the style sheet, and the
 * key strokes bound to built-in commands, and moves them to and from an XML file. Loading runs a
 * SAX parse with this object as the handler: a look-and-feel element supplies every setting as
 * attributes, and each keystroke element adds one binding. Storing writes the same element and
 * attributes back, escaping values, and carries a modification-history comment block after the
 * root element from one save to the next. The style sheet is built only when a look-and-feel
 * element is parsed, so the style methods need a loaded instance.
 */
package com.torrovo.nxj.ide;

import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.KeyStroke;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/**
 * Extends the SAX handler base so that the parser calls startElement on this object directly while
 * load runs.
 */
public class LookAndFeel extends HandlerBase {

    public String		mainWindowFormat;
    public String		mainWindowHeader;
    public String		mainWindowMenu;
    public String		mainWindowFooter;
    public String		zoomWindowFormat;
    public String		zoomWindowHeader;
    public String		zoomWindowMenu;
    public String		zoomWindowFooter;
    
    public String		wallpaper;
    public String		shortcutIcon;

    /**
     * Null until startElement handles a look-and-feel element, including after the no-argument
     * constructor; addStyle, addAttribute, addRule, getStyleNames, getStyle and removeStyle all
     * call through it.
     */
    private StyleSheet		styleSheet;
    public String		styleSheetName;
    /**
     * The raw CSS text from the styles attribute; store writes this text back, not the rules held
     * in styleSheet.
     */
    private String		styleSheetString;

    /**
     * Maps a command name to its KeyStroke; it starts empty unless the no-argument constructor
     * fills in the defaults.
     */
    private HashMap		keyMap = new HashMap();

    public String		staticContentDir;

    public String		emptyImage;

    public boolean		lockFrames;

    /**
     * Set only by the path constructor; load(), dump() and store() all read it.
     */
    private String		path;


    private static final String	LAF						= "look-and-feel";
    private static final String	MAIN_FORMAT				= "main-format";
    private static final String	MAIN_HEADER				= "main-header";
    private static final String	MAIN_MENU				= "main-menu";
    private static final String	MAIN_FOOTER				= "main-footer";
    private static final String	ZOOM_FORMAT				= "zoom-format";
    private static final String	ZOOM_HEADER				= "zoom-header";
    private static final String	ZOOM_MENU				= "zoom-menu";
    private static final String	ZOOM_FOOTER				= "zoom-footer";
    private static final String	WALLPAPER				= "wallpaper";
    private static final String	SHORTCUT_ICON			= "shortcut-icon";
    private static final String	STYLES					= "styles";
    private static final String	DEFAULT_FOMRAT			= "Horizontal menu along the top of the form";

    private static final String	KEYSTROKE				= "keystroke";
    private static final String	CODE					= "code";
    private static final String	MODIFIERS				= "modifiers";
    private static final String	NAME					= "name";

    private static final String	STATIC_CONTENT_DIR		= "static-content-dir";

    private static final String	STYLE_NAME				= "style-name";

    private static final String EMPTY_IMAGE				= "empty-image";

    private static final String LOCK_FRAMES				= "lock-frames";

    /**
     * Index-aligned with builtinKeyStrokes, so inserting or reordering a name here means making
     * the same change there.
     */
    public static final String	builtinCommands[] = {
        "Add Update"	, 
        "Call Form"		, 
        "Cancel Zoom"	,
        "Clear Field"	, 
        "Clear To Add"	, 
        "Clear To Find"	, 
        "Close"			, 
        "Compose"		, 
        "ComposeWithReference",
        "Default Command", 
        "Delete"		, 
        "Edit"			, 
        "Edit RO Form"	, 
        "Exit"			, 
        "Find"			, 
        "First Record"	, 
        "Go To Form"	, 
        "Help"			,
        "Last Record"	, 
        "Logout"		,
        "MailForward"	,
        "MailSend"	,
        "Next Field"	, 
        "Next Form"		, 
        "Next Record"	,
        "Next Set"		, 
        "Next Tab"		,
        "Previous Field", 
        "Previous Form"	, 
        "Previous Record", 
        "Previous Set"	, 
        "Previous Tab"	,
        "SaveAndClose"	,
        "Set Null"		, 
        "Start Form"	, 
        "View"			, 
        "Zoom"			,
    };

    /**
     * Filled once from builtinCommands by the static block, for membership tests by name.
     */
    public static final HashSet	builtinCommandSet = new HashSet();

    // default key strokes, one per entry of builtinCommands
    private static final KeyStroke builtinKeyStrokes[] = {
        KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0),
        null,
        KeyStroke.getKeyStroke(KeyEvent.VK_F9, KeyEvent.SHIFT_MASK),
        KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0),
        KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0),
        KeyStroke.getKeyStroke(KeyEvent.VK_F3, KeyEvent.SHIFT_MASK),
        null,
        null,
        null,
        null,
        KeyStroke.getKeyStroke(KeyEvent.VK_F8, KeyEvent.SHIFT_MASK),
        null,
        null,
        null,
        KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
        KeyStroke.getKeyStroke(KeyEvent.VK_F6, KeyEvent.SHIFT_MASK),
        null,
        KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0),
        KeyStroke.getKeyStroke(KeyEvent.VK_F7, KeyEvent.SHIFT_MASK),
        null,
        null,
        null,
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0),
        KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0),
        KeyStroke.getKeyStroke(KeyEvent.VK_F5, KeyEvent.SHIFT_MASK),
        null,
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK),
        KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
        KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0),
        KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.SHIFT_MASK),
        null,
        null,
        KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0),
        null,
        null,
        KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.SHIFT_MASK),
    };


    static {
        // Runs at class load, so the set is complete before any instance exists.
        for (int i = 0; i < builtinCommands.length; i++) {
            builtinCommandSet.add(builtinCommands[i]);
        }
    }

    /**
     * Builds the defaults, used by getDefaultLookAndFeel: empty header, menu and footer pages, the
     * default window format and the built-in key bindings.
     */
    public LookAndFeel() {

        mainWindowFormat	= DEFAULT_FOMRAT;
        mainWindowHeader	= "";
        mainWindowMenu		= "";
        mainWindowFooter	= "";
        zoomWindowFormat	= DEFAULT_FOMRAT;
        zoomWindowHeader	= "";
        zoomWindowMenu		= "";
        zoomWindowFooter	= "";

        wallpaper			= "";

        shortcutIcon		= "";

        styleSheetName		= "default.css";
        
        staticContentDir	= Browser.subdirNames[3];

        emptyImage			= "";

        lockFrames			= false;

	// Pairs names and strokes by position; for example index 0 binds "Add Update" to F9, index 22
	// binds "Next Field" to Enter, and null entries such as "Call Form" get no binding at all.
	for (int i = 0; i < builtinCommands.length; i++) {
	    String command = builtinCommands[i];
	    KeyStroke ks = builtinKeyStrokes[i];
	    if (ks != null) {
		keyMap.put(command, ks);
	    }
	}
    }


    /**
     * Records the path first because load() reads it and store() later writes back to it.
     */
    public LookAndFeel(String path)
    throws IOException, SAXException,
    ParserConfigurationException {
	this.path = path;
	load();
    }


    /**
     * Leaves path null, so store() without an argument has no file to write to; use store(File) or
     * saveAs instead.
     */
    public LookAndFeel(InputStream in)
    throws IOException, SAXException,
    ParserConfigurationException {
	load(in);
    }


    private static void addAttribute(Writer w, String attName, boolean value,
    int indentLevel)
    throws IOException {
	addAttribute(w, attName, value ? "true" : "false", indentLevel);
    }


    private static void addAttribute(Writer w, String attName, int value,
    int indentLevel)
    throws IOException {
	addAttribute(w, attName, Integer.toString(value), indentLevel);
    }


    /**
     * Writes one attribute on its own indented line, as name="value" followed by a newline and a
     * space. The value is escaped with escape().
     */
    private static void addAttribute(Writer w, String attName, String value,
    int indentLevel)
    throws IOException {

	indentWriter(w, indentLevel);
	w.write(" ");
	w.write(attName);
	w.write("=\"");
	w.write(escape(value));
	w.write("\"\n ");
    }


    /**
     * Creates the named style empty, then copies every attribute of atts except "name" into it;
     * each other attribute key must be a CSS.Attribute or the cast fails.
     */
    void addStyle(String name, MutableAttributeSet atts) {
	styleSheet.addStyle(name, null);
	if (atts == null) {
	    return;
	}
	Enumeration enumeration = atts.getAttributeNames();
	while (enumeration.hasMoreElements()) {
	    Object attName = enumeration.nextElement();
	    if (attName.toString().equals("name")) {
		continue;
	    }
	    Object value = atts.getAttribute(attName);
	    addAttribute(name, (CSS.Attribute) attName, value.toString());
	}
    }

    
    /**
     * Silently ignores null arguments and names with no existing style, so the style must be
     * created first, for example with addStyle.
     */
    void addAttribute(String name, CSS.Attribute attName, String value) {
	if ((name == null) || (attName == null) || (value == null)) {
	    return;
	}
	MutableAttributeSet style = getStyle(name);
	if (style != null) {
	    styleSheet.addCSSAttribute(style, attName, value);
	}
    }


    void addRule(String rule) {
	styleSheet.addRule(rule);
    }


    /**
     * Returns the live map, so changes a caller makes are what store writes next.
     */
    public HashMap getKeyMap() {
	return keyMap;
    }


    void setKeyMap(HashMap km) {
	keyMap = km;
    }


    private static void endElement(Writer w, String name, int indentLevel)
    throws IOException {
	indentWriter(w, indentLevel);
	w.write("</");
	w.write(name);
	w.write(">\n");
    }


    /**
     * Replaces <, >, ampersands and double quotes with entities. unescape reverses only < and >.
     */
    private static String escape(String s) {

	char chars[] = s.toCharArray();
	StringBuilder sb = new StringBuilder();

	for (int i = 0; i < chars.length; i++) {
	    char c = chars[i];
	    if (c == '<') {
		sb.append("&lt;");
	    } else if (c == '>') {
		sb.append("&gt;");
	    } else if (c == '&') {
		sb.append("&amp;");
	    } else if (c == '"') {
		sb.append("&quot;");
	    } else {
		sb.append(c);
	    }
	}
	return sb.toString();
    }


    /**
     * Four spaces per level; level 2 gives eight spaces.
     */
    static void indentWriter(Writer w, int indentLevel)
    throws IOException {
	for (int ii = 0; ii < indentLevel; ii++) {
	    w.write("    ");
	}
    }


    /**
     * Only the exact lowercase text "true" gives true; a missing attribute or "TRUE" gives false.
     */
    private static boolean getBooleanAttribute(AttributeList atts,
    String name) {
	return "true".equals(atts.getValue(name));
    }


    static LookAndFeel getDefaultLookAndFeel() {
	return new LookAndFeel();
    }


    /**
     * Any failure, including a missing attribute (parseInt of null) or text such as "abc", gives
     * defaultValue.
     */
    private static int getIntegerAttribute(AttributeList atts,
    String name, int defaultValue)
    throws SAXException {
	try {
	    return Integer.parseInt(atts.getValue(name));
	} catch (Exception e) {
	    return defaultValue;
	}
    }


    /**
     * Unlike the variant above, a missing or non-numeric value becomes a SAXException that ends
     * the parse.
     */
    private static int getIntegerAttribute(AttributeList atts, String name)
    throws SAXException {
	try {
	    return Integer.parseInt(atts.getValue(name));
	} catch (Exception e) {
	    throw new SAXException(e.toString());
	}
    }


    StyleSheet getStyleSheet() {
	return styleSheet;
    }


    String getStyleSheetAsString() {
	return styleSheetString;
    }


    /**
     * Copies the names out of the style sheet and sorts them in their natural order, so the result
     * does not depend on the style sheet's internal order.
     */
    Enumeration getStyleNames() {
	Enumeration e = styleSheet.getStyleNames();
	Vector v = new Vector();
	while (e.hasMoreElements()) {
	    v.add(e.nextElement());
	}
	Object[] objects = v.toArray();
	Arrays.sort(objects);
	v = new Vector(v.size());
	for (int i = 0; i < objects.length; i++) {
	    v.add(objects[i]);
	}
	return v.elements();
    }
    

    MutableAttributeSet getStyle(String styleName) {
	return styleSheet.getStyle(styleName);
    }


    /**
     * A missing attribute gives the default unchanged; a present one is passed through unescape,
     * which turns "&lt;" and "&gt;" back into angle brackets.
     */
    private static String getStringAttribute(AttributeList atts,
    String attName, String deflt) throws SAXException {
	String s = atts.getValue(attName);
	return (s == null) ? deflt : unescape(s);
    }


    /**
     * Collects an error header and the whole text of the file at path into a buffer; an I/O error
     * while reading appends its message instead of stopping.
     */
    void dump() {
	FileReader in = null;
	StringBuilder sb = new StringBuilder();
	sb.append("error loading " + path + "\n" + "\n");
	try {
	    File file = new File(path);
	    in = new FileReader(file);
	    int c;
	    while ((c = in.read()) != -1) {
		sb.append((char) c);
	    }
	} catch (IOException e) {
	    sb.append("\n\nThere was an i/o error dumping\n");
	    sb.append(e.getMessage());
	} finally {
	    try { in.close(); } catch (Throwable t) { }
	}
    }


    /**
     * Each parse failure first calls dump() and then rethrows the same exception, so the caller
     * still sees the original error.
     */
    public void load()
    throws IOException, SAXException, ParserConfigurationException {
	File file = new File(path);
	FileInputStream fis = new FileInputStream(file);
	try {
	    load(fis);
	} catch (IOException e) {
	    dump();
	    throw e;
	} catch (SAXException e) {
	    dump();
	    throw e;
	} catch (ParserConfigurationException e) {
	    dump();
	    throw e;
	}
    }


    /**
     * Fields change only as startElement is called during the parse, so a document that lacks a
     * look-and-feel element leaves them as they were before.
     */
    public void load(InputStream in)
    throws IOException, SAXException, ParserConfigurationException {
	BufferedInputStream bin = null;
	try {
	    SAXParserFactory spf = SAXParserFactory.newInstance();
	    // do not resolve external entities
	    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    // Both external entity kinds are switched off before the parser is created, because the
	    // features apply only to parsers made afterwards.
	    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    SAXParser sp = spf.newSAXParser();
	    bin = new BufferedInputStream(in);
	    sp.parse(bin, this);
	} finally {
	    // Closing the buffered stream also closes the stream that was passed in.
	    try { bin.close(); } catch (Throwable t) { }
	}
    }


    void removeStyle(String name) {
	styleSheet.removeStyle(name);
    }


    /**
     * Keeps the terminating newline in the result; for input "ab\ncd" it returns "ab\n", then
     * "cd", then null.
     */
    static String readLine(Reader in)
    throws IOException {
	StringBuilder sb = new StringBuilder();
	int c;
	boolean gotSomething = false;
	while ((c = in.read()) != -1) {
	    sb.append((char) c);
	    gotSomething = true;
	    if (c == '\n') {
		break;
	    }
	}
	return gotSomething ? sb.toString() : null;
    }


    /**
     * Element names match without regard to case; any element other than look-and-feel or
     * keystroke is ignored.
     */
    public void startElement(String name, AttributeList atts)
    throws SAXException {

	if (name.equalsIgnoreCase(LAF)) {
	    mainWindowFormat =
	    getStringAttribute(atts, MAIN_FORMAT, DEFAULT_FOMRAT);
	    mainWindowHeader =
	    getStringAttribute(atts, MAIN_HEADER, "./header.jsp");
	    mainWindowMenu =
	    getStringAttribute(atts, MAIN_MENU, "./menu.jsp");
	    mainWindowFooter =
	    getStringAttribute(atts, MAIN_FOOTER, "./menu.jsp");
	    zoomWindowFormat =
	    getStringAttribute(atts, ZOOM_FORMAT, DEFAULT_FOMRAT);
	    zoomWindowHeader =
	    getStringAttribute(atts, ZOOM_HEADER, "./header.jsp");
	    zoomWindowMenu =
	    getStringAttribute(atts, ZOOM_MENU, "./menu.jsp");
	    zoomWindowFooter =
	    getStringAttribute(atts, ZOOM_FOOTER, "./menu.jsp");

	    wallpaper			= getStringAttribute(atts, WALLPAPER, "");
	    shortcutIcon		=
	    getStringAttribute(atts, SHORTCUT_ICON, "");

	    styleSheetName		=
	    getStringAttribute(atts, STYLE_NAME, "");

	    staticContentDir	=
	    getStringAttribute(atts, STATIC_CONTENT_DIR, "");

	    styleSheetString	= getStringAttribute(atts, STYLES, "");

	    emptyImage			= getStringAttribute(atts, EMPTY_IMAGE, "");

	    lockFrames			= getBooleanAttribute(atts, LOCK_FRAMES);

	    // A fresh style sheet replaces any earlier one on each look-and-feel element, so styles
	    // added through addStyle before a reload are lost.
	    styleSheet			= new StyleSheet();

	    // An I/O error while reading the rules is shown to the user, and any other failure is
	    // logged; neither stops the parse.
	    if (!styleSheetString.isEmpty()) {
		try {
		    CharArrayReader r =
		    new CharArrayReader(styleSheetString.toCharArray());
		    styleSheet.loadRules(r, null);
		} catch (IOException e) {
		    IDE.theFrame.displayError(
		    IDEMsg.getMessage("IOErrorLoadingStyle",
		    new Object[] {e.toString()}));
		} catch (Throwable t) {
		    UDebug.log(t);
		}
	    }

	} else if (name.equalsIgnoreCase(KEYSTROKE)) {
	    // A missing code or modifiers value becomes 0; a keystroke without a name is skipped, and
	    // a repeated name replaces the earlier binding.
	    String keyName = atts.getValue(NAME);
	    int code = getIntegerAttribute(atts, CODE, 0);
	    int modifiers = getIntegerAttribute(atts, MODIFIERS, 0);
	    if (keyName != null) {
		keyMap.put(keyName, KeyStroke.getKeyStroke(code, modifiers));
	    }
	}
    }


    // writes the opening of an element; attributes and the closing '>' follow
    private static void startElement(Writer w, String name, int indentLevel)
    throws IOException {

	// Only nested elements start on a new line, so the root element opens at the very start of its
	// line.
	if (indentLevel != 0) {
	    w.write("\n");
	}
	indentWriter(w, indentLevel);
	w.write("<");
	w.write(name);
    }

    /**
     * Does not change path, so a later store() still writes to the file the object was loaded
     * from.
     */
    public void saveAs(String saveAsPath) {
	store(saveAsPath);
    }


    public void store() {
	store(path);
    }


    public void store(String fileName) {
	store(new File(fileName));
    }


    /**
     * Rebuilds the whole file: the root element with all settings as attributes, one keystroke
     * element per key map entry, then the history comment block. Errors are shown to the user, not
     * thrown.
     */
    public void store(File file) {
	Reader in = null;
	Writer w = null;
	try {
	    StringBuilder sb = new StringBuilder();
	    boolean seenComment = false;

	    sb.append(HISTORY_PREFIX);

	    // Copies the old file from the first line that starts with HISTORY_KEY through to its end,
	    // so existing history entries and the closing marker are kept.
	    if (file.exists()) {
		in = new FileReader(file);
		String line;
		while ((line = readLine(in)) != null) {
		    if (line.startsWith(HISTORY_KEY)) {
			seenComment = true;
		    }
		    if (seenComment) {
			sb.append(line);
		    }
		}
		in.close();
	    }
	    // With no earlier history, the suffix closes the new block; its first line begins with
	    // HISTORY_KEY, so the next save finds it and keeps it.
	    if (!seenComment) {
		sb.append(HISTORY_SUFFIX);
	    }

	    // Opening the output stream truncates the file, which is why the old history has to be
	    // read completely before this point.
	    FileOutputStream fos = new FileOutputStream(file);
	    BufferedOutputStream bos = new BufferedOutputStream(fos);
	    w = new OutputStreamWriter(bos, "UTF8");

	    // write the critters		    
	    startElement(w, LAF, 0);
	    w.write("\n");

	    addAttribute(w, MAIN_FORMAT, mainWindowFormat, 1);
	    addAttribute(w, MAIN_HEADER, mainWindowHeader, 1);
	    addAttribute(w, MAIN_MENU, mainWindowMenu, 1);
	    addAttribute(w, MAIN_FOOTER, mainWindowFooter, 1);
	    addAttribute(w, ZOOM_FORMAT, zoomWindowFormat, 1);
	    addAttribute(w, ZOOM_HEADER, zoomWindowHeader, 1);
	    addAttribute(w, ZOOM_MENU, zoomWindowMenu, 1);
	    addAttribute(w, ZOOM_FOOTER, zoomWindowFooter, 1);
	    addAttribute(w, WALLPAPER, wallpaper, 1);
	    addAttribute(w, SHORTCUT_ICON, shortcutIcon, 1);
	    addAttribute(w, STYLE_NAME, styleSheetName, 1);
	    if (styleSheetString != null) {
		addAttribute(w, STYLES, styleSheetString, 1);
	    }
	    addAttribute(w, STATIC_CONTENT_DIR, staticContentDir, 1);
	    addAttribute(w, EMPTY_IMAGE, emptyImage, 1);
	    addAttribute(w, LOCK_FRAMES, lockFrames, 1);

	    // Closes the root's start tag after its attributes, each of which ends with a newline and
	    // a space.
	    w.write("\t>\n");

	    // HashMap iteration order is unspecified, so keystroke elements can appear in a different
	    // order from one save to the next.
	    for (String name : (Set<String>) keyMap.keySet()) {
		KeyStroke ks = (KeyStroke) keyMap.get(name);
		startElement(w, KEYSTROKE, 1);
		w.write("\n");
		addAttribute(w, NAME, name, 2);
		addAttribute(w, CODE, ks.getKeyCode(), 2);
		addAttribute(w, MODIFIERS, ks.getModifiers(), 2);
		w.write("\t>\n");
		endElement(w, KEYSTROKE, 1);
	    }

	    endElement(w, LAF, 0);
	    // The history block follows the root's end tag and is written as an XML comment, so a
	    // later load passes over it.
	    w.write(sb.toString());

	} catch (IOException e) {
	    IDE.theFrame.displayError(
	    IDEMsg.getMessage("IOErrorWritingLAF",
	    new Object[] {file.getPath()}));
	} finally {
	    try { in.close(); } catch (Throwable t) { }
	    try { w.close(); } catch (Throwable t) { }
	}
    }


    private static String unescape(String s) {

	char chars[] = s.toCharArray();
	StringBuilder sb = new StringBuilder();

	for (int i = 0; i < chars.length; i++) {
	    char c = chars[i];
	    // The check i <= length - 4 keeps i + 3 inside the array. For example, "a&lt;" has length
	    // 5, and at i = 1 this gives 1 <= 1, so "&lt;" is read and i jumps to 4.
	    if ((i <= chars.length - 4) && (c == '&') && (chars[i + 1] == 'l') &&
	    (chars[i + 2] == 't') && (chars[i + 3] == ';')) {
		sb.append('<');
		i += 3;
	    } else if ((i <= chars.length - 4) && (c == '&') &&
	    (chars[i + 1] == 'g') && (chars[i + 2] == 't') &&
	    (chars[i + 3] == ';')) {
		sb.append('>');
		i += 3;
	    } else {
		sb.append(c);
	    }
	}
	return sb.toString();
    }


    /**
     * Orders keys by their string form, so keys of different types can be compared.
     */
    class AttributeNameComparator implements Comparator {

	public int compare(Object o1, Object o2) {
	    return o1.toString().compareTo(o2.toString());
	}
    }
	
    /**
     * Marks the first line of the history block to keep; HISTORY_SUFFIX begins with this same
     * text.
     */
    private static final String HISTORY_KEY = "* $Log";

    private static final String HISTORY_PREFIX =
	"<!--" +
	"===================================================================="
	+ "*" + "\n" +
	"* BEGIN MODIFICATION HISTORY" + "\n" +
	"*" + "\n" +
	"* Revision #      Date      Time    Changes By" + "\n" +
	"* ============  ========  ========  ==========" + "\n";

    /**
     * Built from separate pieces so that the source line itself holds no history marker text; the
     * result begins with HISTORY_KEY.
     */
    private static final String HISTORY_SUFFIX =
	"* " + "$" + "Log" + "$" + "*" + "\n" +
	"* END MODIFICATION HISTORY" + "\n" +
	"*" +
	"===================================================================="
	+ "-->" + "\n";
}
