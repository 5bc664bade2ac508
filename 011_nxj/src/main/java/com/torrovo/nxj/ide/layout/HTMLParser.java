package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.awebView.FormWidget;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.plaf.metal.MetalTextFieldUI;

/**
 * Reads a layout page (the HTML of a form, a component or a tool bar) into the components of a
 * LayoutPanel and writes the components back as HTML. Every element becomes one component
 * registered with its attributes in the LayoutPanel: HTML attributes under their HTML.Attribute
 * keys, the layout attributes under their XAttribute keys (kept in the form's attribute file by
 * component key) and the inline style split into StyleConstants (fonts, colours) and CSS names
 * (borders). Absolutely positioned divs become DivPanels, whose "bounds" attribute places the
 * component inside them; tables, rows and cells are built through TablePanel.
 * <p>
 * The text outside the form element (page directives, scriptlets, the modification history)
 * is kept as it was read and written back around the form.
 */
public class HTMLParser extends HTMLEditorKit.ParserCallback {

    public static final HTML.Tag FIELDSET_TAG = new HTML.UnknownTag("fieldset");
    public static final HTML.Tag IFRAME_TAG = new HTML.UnknownTag("iframe");
    public static final HTML.Tag LABEL_TAG = new HTML.UnknownTag("label");
    public static final HTML.Tag JSP_TAG = new HTML.UnknownTag("jsp");
    /** The styled text box: written as a span, named so in the palette. */
    static final String TEXTBOX = "TextBox";

    private static final String TOP = ".top.";
    private static final String INDENT = "    ";
    private static final String LOCALIZED_STRING_CALL = "<%=com.torrovo.nxj.awebServlet.Runtime.getLocalizedString(request, \"";
    private static final String LOCALIZED_URL_CALL = "<%=com.torrovo.nxj.awebServlet.Runtime.getLocalizedURL(request, \"";
    private static final String CALL_END = "\")%>";

    /** CSS properties kept as attributes of their own (string keys) besides the StyleConstants. */
    private static final String[] CSS_NAMES = {
        "border-style", "border-width", "border-color", "background-image", "background-repeat",
        "text-align", "vertical-align", "overflow", "visibility", "white-space", "padding", "margin"
    };
    private static final HashSet cssNames = new HashSet(Arrays.asList(CSS_NAMES));

    /** Attributes the layout derives from others each time; never written. */
    private static final Object[] DERIVED = {
        XAttribute.VIEW, XAttribute.STYLE_CLASS, XAttribute.FONT_WEIGHT, XAttribute.FONT_STYLE,
        XAttribute.FONT_FAMILY, XAttribute.FONT_SIZE, XAttribute.BACKGROUND_COLOR,
        XAttribute.FOREGROUND_COLOR, XAttribute.TEXT_DECORATION, XAttribute.IS_INHERITED_SUB_COMPONENT,
        XAttribute.KEY, XAttribute.REP_ROW, StyleConstants.NameAttribute, "bounds",
        // the element's tag as the field information keeps it
        XAttribute.NAME
    };
    private static final HashSet derived = new HashSet(Arrays.asList(DERIVED));

    private final LayoutPanel layoutPanel;
    private final ContentPane contentPane;

    // parse state
    private Stack stack = new Stack();
    /**
     * This is the container that new components go into. It is null outside a form when reading a
     * page, and the paste target or a container inside it when pasting.
     */
    private JComponent current;
    private JComponent pendingText;
    private Object pendingTextKey;
    private StringBuffer text;
    private String prefix = "";
    private String suffix = "";
    private boolean inForm;
    private boolean formSeen;
    /**
     * pasting answers isPasting. pasteMode switches the form and position handling in start().
     */
    private boolean pasting;
    private boolean pasteMode;
    private ArrayList pasted = new ArrayList();
    private int pasteX, pasteY;
    private boolean offsetPaste;
    /**
     * Any exception while reading, or a page without a form, clears valid.
     */
    private boolean valid;
    private String renameFrom;
    private String renameTo;
    /**
     * The counter is never reset, so uids keep counting across loads and pastes.
     */
    private int uidCounter;
    private int instanceDepth;

    public HTMLParser(LayoutPanel layoutPanel, ContentPane contentPane) {
        this.layoutPanel = layoutPanel;
        this.contentPane = contentPane;
    }

    //=====================================================================
    // Nested classes
    //=====================================================================

    /**
     * Text field UI for fields shown in the layout: the caret neither shows nor follows the
     * mouse, so clicks select and move the component instead of editing it.
     */
    public static class MyWindowsTextFieldUI extends BasicTextFieldUI {
        protected Caret createCaret() {
            return new DesignCaret();
        }
    }

    /**
     * This is the same design caret as MyWindowsTextFieldUI, for the Metal look and feel.
     */
    public static class MyMetalTextFieldUI extends MetalTextFieldUI {
        protected Caret createCaret() {
            return new DesignCaret();
        }
    }

    static class DesignCaret extends DefaultCaret {
        /**
         * The caret takes no mouse events and never shows, so clicks reach the layout's listeners
         * instead of editing the field.
         */
        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseDragged(MouseEvent e) {
        }

        public boolean isVisible() {
            return false;
        }
    }

    /**
     * Scroll pane around the views of text areas, trees and repeating-area list boxes in the
     * layout. It takes no focus of its own, and its parts pass the mouse to the layout like the
     * pane itself.
     */
    public static class MyScrollPane extends JScrollPane {
        public MyScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
            super(view, vsbPolicy, hsbPolicy);
            setFocusable(false);
            // The scroll bars take no focus either, so keys stay with the layout.
            getVerticalScrollBar().setFocusable(false);
            getHorizontalScrollBar().setFocusable(false);
        }
    }

    //=====================================================================
    // Static helpers
    //=====================================================================

    /**
     * The attribute that holds the key of an element: the name of the form controls and the
     * form, the id of everything else.
     */
    public static Object getAttributeForKey(Object tag) {
        // The tag may be an HTML.Tag or a plain name such as "label" or "TextBox". Both forms of
        // the form controls are checked by name.
        if (tag == HTML.Tag.INPUT || tag == HTML.Tag.SELECT || tag == HTML.Tag.TEXTAREA || tag == HTML.Tag.FORM) {
            return HTML.Attribute.NAME;
        }
        if (tag != null) {
            String s = tag.toString();
            if (s.equals("input") || s.equals("select") || s.equals("textarea") || s.equals("form")) {
                return HTML.Attribute.NAME;
            }
        }
        return HTML.Attribute.ID;
    }

    /**
     * The key under which an attribute of this name is kept: the StyleConstants for the font and
     * colour properties, the HTML.Attribute of a known HTML attribute, the XAttribute of a layout
     * attribute, otherwise the lower-case name itself (interned, so it compares by identity).
     */
    public static Object getAttributeKey(String name) {
        // Names are compared trimmed and in lower case, so " Color " is read as "color".
        String n = name.trim().toLowerCase();
        if (n.equals("background-color")) {
            return StyleConstants.Background;
        }
        if (n.equals("color")) {
            return StyleConstants.Foreground;
        }
        if (n.equals("font-family")) {
            return StyleConstants.FontFamily;
        }
        if (n.equals("font-size")) {
            return StyleConstants.FontSize;
        }
        if (n.equals("font-weight")) {
            return StyleConstants.Bold;
        }
        if (n.equals("font-style")) {
            return StyleConstants.Italic;
        }
        if (n.equals("text-decoration")) {
            return StyleConstants.Underline;
        }
        HTML.Attribute h = HTML.getAttributeKey(n);
        if (h != null) {
            return h;
        }
        XAttribute x = XAttribute.getKey(n);
        if (x != null) {
            return x;
        }
        // The name is interned so that identity tests against string literals work, as in
        // parseStyle's key == "border-color". The StyleConstants names are checked before
        // HTML.getAttributeKey because "color" is also an HTML attribute, and in a style it must
        // become the foreground colour.
        return n.intern();
    }

    /**
     * Writes the indentation for a nesting level.
     */
    public static void indentBuffer(StringBuilder sb, int level) {
        for (int i = 0; i < level; i++) {
            sb.append(INDENT);
        }
    }

    /**
     * Adds one declaration to a style attribute value being built.
     */
    public static void addStyleToBuffer(StringBuilder sb, String style, boolean started, int level, boolean isNobr) {
        if (started) {
            sb.append("; ");
        }
        sb.append(style);
    }

    /**
     * Escapes text for HTML: &amp;, &lt; and &gt;, and with quotes also the double quote.
     */
    public static String escape(String s, boolean quotes) {
        // null gives an empty string. escape("a<b \"c\"", true) gives a&lt;b &quot;c&quot;, and
        // single quotes are never escaped.
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"':
                    if (quotes) {
                        sb.append("&quot;");
                    } else {
                        sb.append(c);
                    }
                    break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Writes the characters outside ASCII as numeric character references; markup is left.
     */
    public static String escapeSymbols(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Each char above 127 becomes a decimal reference; for example, 'é' (233) becomes
            // "&#233;".
            if (c > 127) {
                sb.append("&#").append((int)c).append(';');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Turns character references (numeric, and &amp; &lt; &gt; &quot; &nbsp;) back into
     * characters.
     */
    public static String unescapeSymbols(String s) {
        // null is returned as null, and a string without '&' as the same string.
        if (s == null || s.indexOf('&') == -1) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int semi;
            // A reference is replaced only when its ';' follows within 10 chars. A bare '&', an
            // unknown name such as "&copy;" or a number that does not parse is left as it is.
            if (c == '&' && (semi = s.indexOf(';', i)) != -1 && semi - i <= 10) {
                String entity = s.substring(i + 1, semi);
                String replacement = null;
                try {
                    if (entity.startsWith("#x") || entity.startsWith("#X")) {
                        replacement = String.valueOf((char)Integer.parseInt(entity.substring(2), 16));
                    } else if (entity.startsWith("#")) {
                        replacement = String.valueOf((char)Integer.parseInt(entity.substring(1)));
                    }
                } catch (NumberFormatException e) {
                    replacement = null;
                }
                if (entity.equals("amp")) {
                    replacement = "&";
                } else if (entity.equals("lt")) {
                    replacement = "<";
                } else if (entity.equals("gt")) {
                    replacement = ">";
                } else if (entity.equals("quot")) {
                    replacement = "\"";
                } else if (entity.equals("nbsp")) {
                    replacement = "\u00a0";
                }
                if (replacement != null) {
                    sb.append(replacement);
                    i = semi + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /**
     * A JSP expression that gives the string of a localization key at run time.
     */
    public static String createGetLocalizedStringCall(String key) {
        // The key goes between the quotes unchanged, so it must not hold a double quote. With
        // "title" the result is <%=...getLocalizedString(request, "title")%>.
        return LOCALIZED_STRING_CALL + key + CALL_END;
    }

    /**
     * A JSP expression that gives the localized URL of a resource at run time.
     */
    public static String createGetLocalizedURLCall(String url) {
        return LOCALIZED_URL_CALL + url + CALL_END;
    }

    /**
     * The URL under which the page preview finds a resource of the project's static content
     * (absolute URLs and JSP expressions are kept).
     */
    public static String getPreviewURL(String url) {
        // Absolute URLs (containing "://"), JSP expressions (starting with "<%" or "=") and URLs
        // with no project or panel open are returned unchanged. The same holds when the file
        // cannot be found.
        if (url == null || url.length() == 0 || url.indexOf("://") != -1 || url.startsWith("<%")
            || url.startsWith("=") || Project.currentProject == null || LayoutPanel.thePanel == null) {
            return url;
        }
        try {
            return new File(LayoutPanel.getIconFile(url)).toURI().toString();
        } catch (Throwable t) {
            return url;
        }
    }

    /**
     * The CSS font family for a Java font family: the logical fonts become the generic families.
     */
    public static String mapFontFamilyToHTML(String family) {
        if (family == null) {
            return null;
        }
        String f = family.trim();
        if (f.equalsIgnoreCase("Dialog") || f.equalsIgnoreCase("SansSerif")) {
            return "sans-serif";
        }
        if (f.equalsIgnoreCase("Serif")) {
            return "serif";
        }
        if (f.equalsIgnoreCase("Monospaced") || f.equalsIgnoreCase("DialogInput")) {
            return "monospace";
        }
        return f;
    }

    /**
     * A size attribute as a CSS length: numbers in pixels, percentages and lengths with a unit as
     * given, "auto" when there is none.
     */
    public static String getMeasurement(AttributeSet attributes, String name) {
        // The plain name is looked up first and then its mapped key. For example, "120" gives
        // "120px", while "50%" and "10em" are given as they are.
        Object value = attributes.getAttribute(name);
        if (value == null) {
            value = attributes.getAttribute(getAttributeKey(name));
        }
        if (value == null) {
            return "auto";
        }
        String s = value.toString().trim();
        if (s.length() == 0) {
            return "auto";
        }
        char last = s.charAt(s.length() - 1);
        return Character.isDigit(last) ? s + "px" : s;
    }

    /**
     * The runtime class (awebView widget) a component of the layout is made of at run time.
     */
    public static String getFoundationClassName(JComponent component, AttributeSet attributes) {
        String p = "com.torrovo.nxj.awebView.";
        Object tag = attributes.getAttribute(StyleConstants.NameAttribute);
        String kind = (String)attributes.getAttribute(XAttribute.KIND);
        // The order matters: the form is checked before any other class, and an input not matched
        // earlier, such as a check box or button, falls to TextWidget.
        if (tag == HTML.Tag.FORM || component instanceof ContentPane) {
            return p + "FormWidget";
        }
        if (component instanceof Label) {
            return p + "LabelWidget";
        }
        if (component instanceof UnstyledTextPane) {
            return p + "TextBoxWidget";
        }
        if (component instanceof HTMLLink) {
            return p + "LinkWidget";
        }
        if (component instanceof HorizontalRule) {
            return p + "LineWidget";
        }
        if (component instanceof TablePanel) {
            return p + "TableWidget";
        }
        if (component instanceof TableCellPanel) {
            return p + "TableCellWidget";
        }
        // A scroll pane counts as a text area only with the textarea tag; any other falls through
        // to ContainerWidget.
        if (component instanceof JScrollPane && tag == HTML.Tag.TEXTAREA) {
            return p + "TextAreaWidget";
        }
        if (component instanceof SizeableList || component instanceof SizeableComboBox) {
            return p + "ListWidget";
        }
        if (component instanceof RichTextField) {
            return p + "RichTextFieldWidget";
        }
        if (component instanceof Notebook) {
            return p + "TabSetWidget";
        }
        if (component instanceof NotebookPage) {
            return p + "TabWidget";
        }
        if (component instanceof RepeatingAreaPanel) {
            return p + "RepeatingGridWidget";
        }
        if (component instanceof JavaScriptComponent || "javascript".equals(kind)) {
            return p + "JavaScriptWidget";
        }
        if (tag == HTML.Tag.INPUT) {
            return p + "TextWidget";
        }
        return p + "ContainerWidget";
    }

    /**
     * Writes an opening tag with the element's attributes.
     *
     * @param assignClasses give the element its default style class when it has none
     * @param localized write localizable texts as run-time look-ups when the page is localized
     */
    public static void addTagToBuffer(JComponent component, StringBuilder sb, int level, Object tag,
                                      AttributeSet attributes, boolean assignClasses, boolean localized) {
        sb.append('<').append(tag);
        addAttributesToBuffer(component, sb, tag, attributes, assignClasses, localized);
        sb.append('>');
    }

    /**
     * Writes the attributes of an element (each preceded by a blank): the HTML and layout
     * attributes by name, the fonts, colours and borders together in one style attribute. The
     * attributes derived by the layout and the position of the element are left out.
     */
    public static void addAttributesToBuffer(JComponent component, StringBuilder sb, Object tag,
                                             AttributeSet attributes, boolean assignClasses, boolean localized) {
        StringBuilder style = new StringBuilder();
        ArrayList names = new ArrayList();
        HashSet seen = new HashSet();
        // Style constants are deduplicated by identity and other keys by name, so
        // HTML.Attribute.NAME and "name" cannot both be written. The first one enumerated wins.
        for (Enumeration e = attributes.getAttributeNames(); e.hasMoreElements();) {
            Object key = e.nextElement();
            // the tag and the resolving parent are no attributes of the page (and "name" is the field's);
            // a style constant is written as its CSS property, so it shares no name with an HTML attribute
            if (key == StyleConstants.NameAttribute || key == StyleConstants.ResolveAttribute || derived.contains(key)
                || !seen.add(key instanceof StyleConstants ? key : key.toString())) {
                continue;
            }
            names.add(key);
        }
        // Sorting by name makes the output independent of the hash order of the set.
        sortByName(names);
        boolean hasClass = false;
        for (int i = 0; i < names.size(); i++) {
            Object key = names.get(i);
            Object value = attributes.getAttribute(key);
            // Rectangles are the bounds of divs, which are written as the div's position instead.
            if (value == null || derived.contains(key) || value instanceof Rectangle) {
                continue;
            }
            if (key == HTML.Attribute.STYLE || "style".equals(key)) {
                // a style given as text (palette items) is written as the style it is
                appendStyle(style, value.toString());
                continue;
            }
            if (key instanceof StyleConstants || cssNames.contains(key)) {
                String css = cssDeclaration(key, value);
                if (css != null) {
                    appendStyle(style, css);
                }
                continue;
            }
            if (key == HTML.Attribute.CLASS) {
                hasClass = true;
            }
            String text = value instanceof Color ? ColorChooser.colorToString((Color)value) : value.toString();
            sb.append(' ').append(key).append("=\"").append(escape(text, true)).append('"');
        }
        // A default class is added only when none is given, assignClasses is set, and there is a
        // component and a panel.
        if (!hasClass && assignClasses && component != null && LayoutPanel.thePanel != null) {
            String cl = LayoutPanel.thePanel.getDefaultStyleClass(component, tag, null);
            if (cl != null && cl.length() != 0) {
                sb.append(" class=\"").append(escape(cl, true)).append('"');
            }
        }
        // The style is written last, after all other attributes.
        if (style.length() != 0) {
            sb.append(" style=\"").append(escape(style.toString(), true)).append('"');
        }
    }

    /**
     * Like addAttributesToBuffer, each attribute on a line of its own at the indentation.
     */
    public static void addAttributesToBuffer(JComponent component, StringBuilder sb, Object tag,
                                             AttributeSet attributes, boolean assignClasses, boolean localized,
                                             int indentCount) {
        StringBuilder one = new StringBuilder();
        addAttributesToBuffer(component, one, tag, attributes, assignClasses, localized);
        // the attributes start with a blank and hold no blank outside quotes except between them
        boolean quoted = false;
        // This split is exact only because escape turns every double quote inside a value into
        // &quot;. The quotes seen here are therefore only the ones around values, and a blank
        // inside a value, as in title="a b", stays on its line.
        for (int i = 0; i < one.length(); i++) {
            char c = one.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            }
            if (c == ' ' && !quoted) {
                sb.append('\n');
                indentBuffer(sb, indentCount);
            } else {
                sb.append(c);
            }
        }
    }

    /**
     * The Java font family for a CSS font family list: the first family, the generic families as
     * the logical fonts.
     */
    public static String mapFontFamilyToJava(String family) {
        if (family == null) {
            return null;
        }
        String first = family;
        int comma = first.indexOf(',');
        if (comma != -1) {
            first = first.substring(0, comma);
        }
        first = first.trim();
        // A family in quotes loses them: "'Times New Roman', serif" gives Times New Roman.
        if (first.length() > 1 && (first.charAt(0) == '"' || first.charAt(0) == '\'')) {
            first = first.substring(1, first.length() - 1);
        }
        if (first.equalsIgnoreCase("sans-serif")) {
            return "SansSerif";
        }
        if (first.equalsIgnoreCase("serif")) {
            return "Serif";
        }
        if (first.equalsIgnoreCase("monospace")) {
            return "Monospaced";
        }
        return first;
    }

    private static void sortByName(ArrayList list) {
        java.util.Collections.sort(list, new java.util.Comparator() {
            public int compare(Object a, Object b) {
                return a.toString().compareTo(b.toString());
            }
        });
    }

    private static void appendStyle(StringBuilder style, String declaration) {
        // Blank declarations are skipped, and the others are joined with "; ".
        if (declaration.trim().length() == 0) {
            return;
        }
        if (style.length() != 0) {
            style.append("; ");
        }
        style.append(declaration.trim());
    }

    private static String cssDeclaration(Object key, Object value) {
        if (key == StyleConstants.Background) {
            return "background-color: " + colorText(value);
        }
        if (key == StyleConstants.Foreground) {
            return "color: " + colorText(value);
        }
        if (key == StyleConstants.FontFamily) {
            return "font-family: " + value;
        }
        if (key == StyleConstants.FontSize) {
            return "font-size: " + value + "px";
        }
        if (key == StyleConstants.Bold) {
            // Bold, italic and underline may be held as Booleans or as the string "true".
            return "font-weight: " + (Boolean.TRUE.equals(value) || "true".equals(value) ? "bold" : "normal");
        }
        if (key == StyleConstants.Italic) {
            return "font-style: " + (Boolean.TRUE.equals(value) || "true".equals(value) ? "italic" : "normal");
        }
        if (key == StyleConstants.Underline) {
            return "text-decoration: " + (Boolean.TRUE.equals(value) || "true".equals(value) ? "underline" : "none");
        }
        // Other style constants, such as alignment, have no CSS form here, and the callers skip
        // them.
        if (key instanceof StyleConstants) {
            return null;
        }
        // The CSS names are written as "name: value", with colours as ColorChooser writes them.
        return key + ": " + colorText(value);
    }

    private static String colorText(Object value) {
        return value instanceof Color ? ColorChooser.colorToString((Color)value) : String.valueOf(value);
    }

    /**
     * Splits an inline style into the attributes it stands for.
     */
    static void parseStyle(String style, MutableAttributeSet into) {
        StringTokenizer st = new StringTokenizer(style, ";");
        while (st.hasMoreTokens()) {
            String declaration = st.nextToken();
            int colon = declaration.indexOf(':');
            if (colon == -1) {
                continue;
            }
            String name = declaration.substring(0, colon).trim().toLowerCase();
            String value = declaration.substring(colon + 1).trim();
            if (name.length() == 0) {
                continue;
            }
            Object key = getAttributeKey(name);
            // key == "border-color" compares by identity. It works because getAttributeKey interns
            // every name it does not map.
            if (key == StyleConstants.Background || key == StyleConstants.Foreground || key == "border-color") {
                into.addAttribute(key, ColorChooser.stringToColor(value));
            } else if (key == StyleConstants.FontSize) {
                String v = value;
                // The unit is cut off without conversion, so "12pt" is kept as 12 just like
                // "12px". A size such as "1.5em" fails to parse and is not kept.
                if (v.endsWith("px") || v.endsWith("pt")) {
                    v = v.substring(0, v.length() - 2).trim();
                }
                try {
                    into.addAttribute(key, new Integer(Integer.parseInt(v)));
                } catch (NumberFormatException e) {
                    // sizes that are not whole numbers are not kept
                }
            } else if (key == StyleConstants.Bold) {
                // Bold means "bold" or a numeric weight of 700 to 900 (starting with 7, 8 or 9).
                // "bolder" and "600" are read as not bold.
                into.addAttribute(key, Boolean.valueOf(value.equalsIgnoreCase("bold") || value.startsWith("7")
                    || value.startsWith("8") || value.startsWith("9")));
            } else if (key == StyleConstants.Italic) {
                into.addAttribute(key, Boolean.valueOf(value.equalsIgnoreCase("italic") || value.equalsIgnoreCase("oblique")));
            } else if (key == StyleConstants.Underline) {
                into.addAttribute(key, Boolean.valueOf(value.equalsIgnoreCase("underline")));
            } else if (key == StyleConstants.FontFamily) {
                into.addAttribute(key, value);
            } else if (name.equals("position") || name.equals("top") || name.equals("left")
                       || name.equals("width") || name.equals("height")) {
                // the position of a div: read into its bounds by the caller
                into.addAttribute(name.intern(), value);
            } else {
                // Properties that StyleConstants does not hold are kept under their interned CSS
                // names, not under an HTML.Attribute. This way "text-align" or "width" in a style
                // stays a string key that cssNames and start() find.
                into.addAttribute(name.intern(), value);
            }
        }
    }

    private static int pixels(Object value) {
        if (value == null) {
            return 0;
        }
        String s = value.toString().trim();
        int end = 0;
        // The leading whole number is taken: "120px" gives 120, "-5px" gives -5 and "12.5px" gives
        // 12. null, "auto" or a lone "-" gives 0.
        if (end < s.length() && s.charAt(end) == '-') {
            end++;
        }
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        try {
            return Integer.parseInt(s.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    //=====================================================================
    // Reading
    //=====================================================================

    /**
     * Reads the page into the content pane. Returns false when the page holds no form or is not
     * HTML the layout can read.
     */
    boolean parse(String pageText, String baseClassToRename, String newClassName) {
        // "<form" and "</form>" are searched for without regard to case. Everything before the
        // first form start is kept as prefix and everything after the last form end as suffix. A
        // form that is never closed runs to the end of the text and is closed here, with an empty
        // suffix.
        renameFrom = baseClassToRename;
        renameTo = newClassName;
        String lower = pageText.toLowerCase();
        int formStart = lower.indexOf("<form");
        int formEnd = lower.lastIndexOf("</form>");
        // Without a form, the whole text is kept as prefix, so it is written back unchanged.
        if (formStart == -1) {
            prefix = pageText;
            suffix = "";
            valid = false;
            return false;
        }
        int closeEnd = formEnd == -1 ? pageText.length() : formEnd + "</form>".length();
        prefix = pageText.substring(0, formStart);
        suffix = closeEnd < pageText.length() ? pageText.substring(closeEnd) : "";
        String form = pageText.substring(formStart, closeEnd);
        if (formEnd == -1) {
            form = form + "</form>";
        }
        pasteMode = false;
        valid = true;
        formSeen = false;
        stack.clear();
        current = null;
        // The form is wrapped in html and body so that the parser reads it as a whole document.
        read("<html><body>" + form + "</body></html>");
        // formSeen is set only by the form tag outside paste mode. A form the parser never reports
        // leaves the page invalid.
        if (!formSeen) {
            valid = false;
        }
        return valid;
    }

    private void read(String html) {
        try {
            // The third argument makes the parser ignore a charset given in the page.
            new ParserDelegator().parse(new StringReader(html), this, true);
        } catch (Throwable t) {
            UDebug.log(t);
            valid = false;
        }
        // a table or repeating area left open by broken HTML is still finished
        while (!stack.isEmpty()) {
            finish(current);
            current = (JComponent)stack.pop();
        }
    }

    /**
     * Inserts the components of clipboard text ("fields:", "cell:", "row:" or "col:" followed by
     * a page) into the container. The pasted components are selected afterwards. With
     * atMousePosition they are moved so that the first one lands at (x, y). A row or column goes
     * into the table the container is; index is unused by the layout (components keep the order
     * of the page). Returns false when the text holds nothing that can be pasted.
     */
    boolean paste(JComponent container, String clipboardText, boolean atMousePosition, int x, int y, int index) {
        if (clipboardText == null) {
            return false;
        }
        // A colon at index 0 to 5 ends a label, which is cut off. Any text that stays before
        // "<html" is only character data, and handleText drops it while no text is expected.
        int colon = clipboardText.indexOf(':');
        String html = colon != -1 && colon < 6 ? clipboardText.substring(colon + 1) : clipboardText;
        if (html.toLowerCase().indexOf("<html") == -1) {
            return false;
        }
        pasting = true;
        pasteMode = true;
        pasted.clear();
        pasteX = x;
        pasteY = y;
        pasteTarget = container;
        offsetPaste = atMousePosition;
        valid = true;
        stack.clear();
        current = container;
        // loading is true for the whole read. The finally block restores the earlier value, and
        // ends paste mode, even when the read throws.
        boolean oldLoading = layoutPanel.loading;
        layoutPanel.loading = true;
        try {
            read(html);
        } finally {
            layoutPanel.loading = oldLoading;
            pasting = false;
            pasteMode = false;
        }
        // Nothing is selected when the text was invalid or held no top-level component.
        if (!valid || pasted.isEmpty()) {
            return false;
        }
        // The layout is revalidated once, after all the components are in.
        container.revalidate();
        for (int i = 0; i < pasted.size(); i++) {
            contentPane.select((JComponent)pasted.get(i));
        }
        return true;
    }

    boolean isPasting() {
        return pasting;
    }

    public void handleStartTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
        try {
            start(normalizeTag(tag), a, false);
        } catch (Throwable t) {
            UDebug.log(t);
            valid = false;
        }
    }

    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
        try {
            HTML.Tag t = normalizeTag(tag);
            // The Swing parser reports unknown tags, both the start and the end, as simple tags,
            // and it marks the end tag with the ENDTAG attribute.
            if (t instanceof HTML.UnknownTag && a.getAttribute(HTML.Attribute.ENDTAG) != null) {
                end(t);
            } else if (t instanceof HTML.UnknownTag && t != JSP_TAG) {
                // fieldset, label and iframe are reported as simple tags; they have content
                start(t, a, false);
            } else {
                start(t, a, true);
            }
        } catch (Throwable th) {
            UDebug.log(th);
            valid = false;
        }
    }

    public void handleEndTag(HTML.Tag tag, int pos) {
        try {
            end(normalizeTag(tag));
        } catch (Throwable t) {
            UDebug.log(t);
            valid = false;
        }
    }

    /**
     * Character data is kept only while a label, link, span, textarea or select waits for its
     * content. Whitespace between elements and other text are dropped.
     */
    public void handleText(char[] data, int pos) {
        if (pendingText != null) {
            text.append(data);
        }
    }

    /**
     * Parser errors are ignored, and reading continues.
     */
    public void handleError(String errorMsg, int pos) {
    }

    /**
     * The parser makes UnknownTag objects of its own. Mapping them to the shared constants lets
     * the rest of this class compare tags by identity.
     */
    private static HTML.Tag normalizeTag(HTML.Tag tag) {
        if (tag instanceof HTML.UnknownTag) {
            String name = tag.toString().toLowerCase();
            if (name.equals("fieldset")) {
                return FIELDSET_TAG;
            }
            if (name.equals("iframe")) {
                return IFRAME_TAG;
            }
            if (name.equals("label")) {
                return LABEL_TAG;
            }
            if (name.equals("jsp")) {
                return JSP_TAG;
            }
        }
        return tag;
    }

    /**
     * The attributes of a tag from the page, under the keys the layout uses.
     */
    private SimpleAttributeSet toLayoutAttributes(HTML.Tag tag, AttributeSet a) {
        SimpleAttributeSet set = new SimpleAttributeSet();
        for (Enumeration e = a.getAttributeNames(); e.hasMoreElements();) {
            Object name = e.nextElement();
            // The ENDTAG marker and the parser's tag entry are not attributes of the element. The
            // tag is set again below under NameAttribute.
            if (name == HTML.Attribute.ENDTAG || name == StyleConstants.NameAttribute) {
                continue;
            }
            Object value = a.getAttribute(name);
            if (name == HTML.Attribute.STYLE || "style".equalsIgnoreCase(name.toString())) {
                parseStyle(value.toString(), set);
                continue;
            }
            Object key = name instanceof HTML.Attribute ? name : getAttributeKey(name.toString());
            // Every value is kept as a string.
            set.addAttribute(key, value instanceof String ? value : String.valueOf(value));
        }
        set.addAttribute(StyleConstants.NameAttribute, tag);
        return set;
    }

    private void start(HTML.Tag tag, AttributeSet a, boolean simple) {
        // These elements make no component. Their content, if any, is read into the current
        // container. Options are ignored, and a select's text is collected and then dropped.
        if (tag == HTML.Tag.HTML || tag == HTML.Tag.BODY || tag == HTML.Tag.HEAD || tag == HTML.Tag.IMPLIED
            || "nobr".equals(tag.toString()) || tag == HTML.Tag.BR || tag == HTML.Tag.P || tag == HTML.Tag.OPTION) {
            return;
        }
        // Inside an instance, every non-simple start tag counts one level deeper, so that end()
        // can find the instance's own end tag. Simple tags open nothing.
        if (instanceDepth > 0) {
            // the content of an instance comes from its base class
            if (!simple) {
                instanceDepth++;
            }
            return;
        }
        SimpleAttributeSet attrs = toLayoutAttributes(tag, a);
        if (tag == HTML.Tag.FORM) {
            // The form of clipboard text is pushed without changing current. The pasted components
            // go into the paste target, and the form's end tag restores it.
            if (pasteMode) {
                // the form of clipboard text only wraps the pasted components
                stack.push(current);
                return;
            }
            formSeen = true;
            NXJAttributeSet formAttrs = new NXJAttributeSet(attrs, layoutPanel.formInfo.getFormAttributes());
            // the form has no parent: it inherits only an empty style sheet list (the look and feel's sheet)
            SimpleAttributeSet formDefaults = new SimpleAttributeSet();
            formDefaults.addAttribute("stylesheets", "");
            formAttrs.setResolveParent(formDefaults);
            // the form's style sheets style every component, so they are loaded first
            layoutPanel.loadStyleSheets(splitStyleSheets(formAttrs.getAttribute("stylesheets")),
                                        "true".equalsIgnoreCase(String.valueOf(formAttrs.getAttribute(XAttribute.LOCALIZED))));
            layoutPanel.setComponentAttributes(contentPane, formAttrs);
            // The value pushed here is null when reading a page, so the form's end tag leaves
            // current null again.
            stack.push(current);
            current = contentPane;
            return;
        }
        // Without an open form, elements are not built.
        if (current == null) {
            return;
        }
        // A row opens no container: end() ignores TR. The cells that follow are therefore added to
        // the table itself, which places them through addCell.
        if (tag == HTML.Tag.TR) {
            if (current instanceof TablePanel) {
                ((TablePanel)current).addRow(attrs);
            }
            return;
        }
        // A div counts as positioned only when it has no kind and its style gives a position.
        if (tag == HTML.Tag.DIV && attrs.getAttribute(XAttribute.KIND) == null && attrs.getAttribute("position") != null) {
            // a positioned div: the place of the component inside it
            Rectangle bounds = new Rectangle(pixels(attrs.getAttribute("left")), pixels(attrs.getAttribute("top")),
                                             pixels(attrs.getAttribute("width")), pixels(attrs.getAttribute("height")));
            // Only the positioned divs directly in the target move. The first one fixes the
            // offset, and every later one reuses it, so the group keeps its arrangement. For
            // example, with the first div at (40, 30) and the mouse at (200, 100) the offset is
            // (160, 70), and a second div at (60, 90) lands at (220, 160). The offset is computed
            // while pasted is still empty, and notePasted never records the div itself.
            if (pasteMode && offsetPaste && current == pasteTarget) {
                if (pasted.isEmpty()) {
                    firstPasteOffsetX = pasteX - bounds.x;
                    firstPasteOffsetY = pasteY - bounds.y;
                }
                bounds.translate(firstPasteOffsetX, firstPasteOffsetY);
            }
            // Without an offset, the fields stay 0 for this paste.
            if (pasteMode && current == pasteTarget && pasted.isEmpty() && !offsetPaste) {
                firstPasteOffsetX = 0;
                firstPasteOffsetY = 0;
            }
            // The position properties go into "bounds" only. The div's style is written again from
            // the bounds, so keeping them would write them twice.
            attrs.removeAttribute("position");
            attrs.removeAttribute("left");
            attrs.removeAttribute("top");
            attrs.removeAttribute("width");
            attrs.removeAttribute("height");
            attrs.addAttribute("bounds", bounds);
            DivPanel div = new DivPanel();
            addComponent(current, div, attrs, false);
            notePasted(div);
            stack.push(current);
            current = div;
            return;
        }
        // Only a non-simple instance div has content. For a tab set the content is its own tabs,
        // which are read into it. For any other instance the content is skipped until the div's
        // end tag.
        if (tag == HTML.Tag.DIV && "instance".equals(attrs.getAttribute(XAttribute.KIND))) {
            JComponent instance = createInstance(attrs);
            if (instance != null) {
                notePasted(instance);
            }
            if (!simple && instance instanceof Notebook) {
                // the tab set's own tabs follow; those of its base class came with it
                stack.push(current);
                current = instance;
            } else if (!simple) {
                instanceDepth = 1;
            }
            return;
        }
        // A base class that matches the renamed class (compared as paths) is given the new name.
        if (renameFrom != null && renameTo != null) {
            Object base = attrs.getAttribute(XAttribute.BASE_CLASS);
            if (base != null && Project.isSamePath(base.toString(), renameFrom)) {
                attrs.addAttribute(XAttribute.BASE_CLASS, renameTo);
            }
        }
        JComponent component = createComponent(tag, attrs, false);
        // An element without a component is dropped. Its content, if any, is read into the current
        // container.
        if (component == null) {
            return;
        }
        addComponent(current, component, attrs, false);
        notePasted(component);
        if (simple) {
            return;
        }
        if (component instanceof Label) {
            expectText(component, "labeltitle");
        } else if (component instanceof HTMLLink) {
            expectText(component, "linktext");
        } else if (component instanceof UnstyledTextPane) {
            expectText(component, HTML.Attribute.VALUE);
        } else if (tag == HTML.Tag.TEXTAREA || tag == HTML.Tag.SELECT) {
            // The content of a textarea or select is read only to find its end tag, because the
            // key is null.
            expectText(component, null);
        } else if (tag == HTML.Tag.DIV || tag == HTML.Tag.TABLE || tag == HTML.Tag.TD || tag == HTML.Tag.TH
                   || tag == FIELDSET_TAG || tag == IFRAME_TAG || tag == JSP_TAG) {
            // containers, and the divs of the other kinds, until their end tag
            stack.push(current);
            current = component;
        }
    }

    private int firstPasteOffsetX, firstPasteOffsetY;
    private JComponent pasteTarget;

    /**
     * Remembers a component pasted at the top of the clipboard text (directly in the target or
     * in a positioned div there), to be selected afterwards.
     */
    private void notePasted(JComponent component) {
        // Divs are not selected, only the components in them. Components nested below the top
        // level of the clipboard text are not recorded.
        if (!pasteMode || component instanceof DivPanel) {
            return;
        }
        // current is still the container that the component was just added to.
        JComponent parent = current;
        if (parent == pasteTarget || (parent instanceof DivPanel && parent.getParent() == pasteTarget)) {
            pasted.add(component);
        }
    }

    private void expectText(JComponent component, Object key) {
        pendingText = component;
        pendingTextKey = key;
        text = new StringBuffer();
    }

    private void end(HTML.Tag tag) {
        if (tag == HTML.Tag.HTML || tag == HTML.Tag.BODY || tag == HTML.Tag.HEAD || tag == HTML.Tag.IMPLIED
            || "nobr".equals(tag.toString()) || tag == HTML.Tag.P || tag == HTML.Tag.OPTION || tag == HTML.Tag.TR) {
            return;
        }
        // Each end tag closes one level. The instance's own end tag brings the count back to 0.
        if (instanceDepth > 0) {
            instanceDepth--;
            return;
        }
        // Only these end tags close the text being collected. The collected text is trimmed. Empty
        // text, or text for a key that is null (as for textarea and select), is dropped. An
        // attribute that is already set wins over the text.
        if (pendingText != null && (tag == LABEL_TAG || tag == HTML.Tag.A || tag == HTML.Tag.SPAN
                                    || tag == HTML.Tag.TEXTAREA || tag == HTML.Tag.SELECT)) {
            String content = text.toString().trim();
            if (pendingTextKey != null && content.length() != 0) {
                NXJAttributeSet attrs = layoutPanel.getAttributes(pendingText);
                if (attrs.getAttribute(pendingTextKey) == null) {
                    attrs.addAttribute(pendingTextKey, content);
                    layoutPanel.setComponentAttributes(pendingText, attrs);
                }
            }
            pendingText = null;
            pendingTextKey = null;
            text = null;
            return;
        }
        // An end tag with no open container is ignored.
        if (stack.isEmpty()) {
            return;
        }
        // Only the tags that pushed a container in start() pop one here. The FORM pushed one even
        // in paste mode, so its end tag restores the paste target.
        if (tag == HTML.Tag.FORM || tag == HTML.Tag.DIV || tag == HTML.Tag.TABLE || tag == HTML.Tag.TD
            || tag == FIELDSET_TAG || tag == IFRAME_TAG || tag == JSP_TAG) {
            finish(current);
            current = (JComponent)stack.pop();
        }
    }

    /**
     * Completes a container whose content has all been read.
     */
    private void finish(JComponent c) {
        // Tables and repeating areas are told when their content is complete, and read() does this
        // even for containers left open.
        if (c instanceof TablePanel) {
            ((TablePanel)c).setInitialized();
        } else if (c instanceof RepeatingAreaPanel) {
            ((RepeatingAreaPanel)c).setInitialized();
        }
    }

    private static boolean isContainer(JComponent c) {
        return c instanceof TablePanel || c instanceof TableCellPanel || c instanceof BorderedBasePanel
            || c instanceof Notebook || c instanceof NotebookPage || c instanceof RepeatingAreaPanel
            || c instanceof DivPanel;
    }

    /**
     * Builds the component of an instance of another layout (a div of kind "instance"): its
     * content comes from the base class; the attributes given here override the base's.
     */
    private JComponent createInstance(SimpleAttributeSet attrs) {
        // Without a base class nothing is built. The caller then skips the element's content.
        String base = (String)attrs.getAttribute(XAttribute.BASE_CLASS);
        if (base == null || base.length() == 0) {
            return null;
        }
        String id = (String)attrs.getAttribute(HTML.Attribute.ID);
        // The uid prefix is the id without its trailing dot: "order.address." gives
        // "order.address". It is empty when there is no id or the id is TOP.
        String uidPrefix = id == null || id.equals(TOP) ? "" : (id.endsWith(".") ? id.substring(0, id.length() - 1) : id);
        JComponent instance;
        NXJAttributeSet baseAttributes;
        try {
            instance = layoutPanel.getComponentInstance(base, uidPrefix);
            baseAttributes = layoutPanel.getInheritedAttributes(base);
        } catch (Exception e) {
            UDebug.log(e);
            // A base class that cannot be built leaves a placeholder BorderedBasePanel. The page
            // is marked invalid only for an InstanceLoadingException.
            valid = valid && !(e instanceof LayoutPanel.InstanceLoadingException);
            instance = new BorderedBasePanel();
            baseAttributes = null;
        }
        NXJAttributeSet a = new NXJAttributeSet(attrs, keyedFieldAttributes(attrs));
        if (baseAttributes != null) {
            a.setResolveParent(baseAttributes, true);
        }
        // The instance is placed directly. It gets neither the key completion nor the table and
        // repeating-area notifications that addComponent gives.
        placeComponent(current, instance, a, false);
        wire(instance);
        layoutPanel.setComponentAttributes(instance, a);
        // The overrides are applied after registration, since they act on the registered
        // attributes.
        layoutPanel.applyOverriddenAttributes(instance);
        return instance;
    }

    //=====================================================================
    // Building components
    //=====================================================================

    /**
     * A new component for the element the attributes describe (their NameAttribute is the tag).
     */
    JComponent createComponent(AttributeSet attributes) {
        return createComponent(attributes.getAttribute(StyleConstants.NameAttribute), attributes, true);
    }

    /**
     * A new component for an element: the tag, with its type (inputs) or kind (divs), chooses
     * the class. Nothing is registered or placed yet (see addComponent).
     */
    JComponent createComponent(Object tag, AttributeSet attributes, boolean forDesign) {
        // Type and kind are looked up under their attribute keys and, failing that, under their
        // plain names.
        String type = (String)attributes.getAttribute(HTML.Attribute.TYPE);
        if (type == null) {
            type = (String)attributes.getAttribute("type");
        }
        Object kindValue = attributes.getAttribute(XAttribute.KIND);
        if (kindValue == null) {
            kindValue = attributes.getAttribute("kind");
        }
        String kind = kindValue == null ? null : kindValue.toString();
        // A label is recognised by the shared tag constant or by the tag's name.
        if (tag == LABEL_TAG || (tag != null && tag.toString().equals("label"))) {
            return new Label(layoutPanel);
        }
        if (TEXTBOX.equals(tag) || tag == HTML.Tag.SPAN) {
            return new UnstyledTextPane();
        }
        if (tag == HTML.Tag.A) {
            return new HTMLLink();
        }
        if (tag == HTML.Tag.INPUT) {
            // A missing type, "text" or "hidden" gives a text field. Every type not listed here,
            // such as submit or reset, gives a button.
            if (type == null || type.equalsIgnoreCase("text") || type.equalsIgnoreCase("hidden")) {
                // Hidden fields are shown as text fields so that they can be selected in the
                // layout.
                return new SizeableTextField();
            }
            if (type.equalsIgnoreCase("password")) {
                return new SizeablePasswordField();
            }
            if (type.equalsIgnoreCase("checkbox")) {
                JCheckBox box = new JCheckBox();
                box.setOpaque(false);
                return box;
            }
            if (type.equalsIgnoreCase("radio")) {
                JRadioButton button = new JRadioButton();
                button.setOpaque(false);
                return button;
            }
            if (type.equalsIgnoreCase("image")) {
                return new ImageObject();
            }
            if (type.equalsIgnoreCase("file")) {
                return new FileField();
            }
            return new SizeableButton();
        }
        if (tag == HTML.Tag.TEXTAREA) {
            return new MyScrollPane(new NXJTextArea(), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        }
        if (tag == HTML.Tag.SELECT) {
            // A select shows as a list when its size is above 1 or it allows several choices;
            // otherwise it is a combo box. The size defaults to 1.
            int size = HTML.getIntegerAttributeValue(attributes, HTML.Attribute.SIZE, 1);
            if (size > 1 || attributes.getAttribute(HTML.Attribute.MULTIPLE) != null) {
                return new SizeableList();
            }
            return new SizeableComboBox();
        }
        if (tag == HTML.Tag.HR) {
            return new HorizontalRule();
        }
        if (tag == HTML.Tag.IMG) {
            return new ImageObject();
        }
        if (tag == HTML.Tag.TABLE) {
            return new TablePanel(layoutPanel);
        }
        if (tag == HTML.Tag.TD || tag == HTML.Tag.TH) {
            return new TableCellPanel();
        }
        if (tag == FIELDSET_TAG || tag == IFRAME_TAG || tag == JSP_TAG || tag == HTML.Tag.FORM) {
            return new BorderedBasePanel();
        }
        if (tag == HTML.Tag.DIV) {
            if (kind == null || kind.length() == 0) {
                return new DivPanel();
            }
            if (kind.equals("data_region")) {
                return new BorderedBasePanel();
            }
            if (kind.equals("notebook")) {
                return new Notebook();
            }
            if (kind.equals("instance")) {
                Object base = attributes.getAttribute(XAttribute.BASE_CLASS);
                try {
                    // The base class is looked up under the XAttribute and, failing that, under
                    // its name.
                    return layoutPanel.getComponentInstance((String)(base != null ? base : attributes.getAttribute(XAttribute.BASE_CLASS.toString())), "");
                } catch (Exception e) {
                    UDebug.log(e);
                    return new BorderedBasePanel();
                }
            }
            if (kind.equals("notebook_page")) {
                return new NotebookPage();
            }
            if (kind.equals("repeating_area")) {
                RepeatingAreaPanel area = new RepeatingAreaPanel();
                // A repeating area starts with its grid.
                area.addGrid();
                return area;
            }
            if (kind.equals("grid")) {
                // The list box of a repeating area: its table is the first child of the viewport.
                return new MyScrollPane(new RepeatingAreaPanel.MyJTable(), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            }
            if (kind.equals("radio_group")) {
                return new RadioGroup();
            }
            if (kind.equals("navigation_bar")) {
                return new NavigationBar();
            }
            if (kind.equals("javascript") || kind.equals("javascript_field")) {
                return new JavaScriptComponent();
            }
            if (kind.equals("menu")) {
                return new Menu();
            }
            if (kind.equals("tree")) {
                return new TreeControl();
            }
            if (kind.equals("date")) {
                return new DatePicker();
            }
            if (kind.equals("dialog_field")) {
                return new DialogField();
            }
            if (kind.equals("rich_text")) {
                return new RichTextField();
            }
            // An unknown kind gives a plain bordered panel.
            return new BorderedBasePanel();
        }
        // Any other tag gives no component.
        UDebug.log("no component for tag " + tag);
        return null;
    }

    /**
     * The field attributes of a component with a key, kept in the form's attribute file, or a
     * new set for one without.
     */
    private SimpleAttributeSet keyedFieldAttributes(AttributeSet attributes) {
        // The field attributes from the form's attribute file are used only for a component with a
        // non-empty key. Copies in repeated rows (REP_ROW set under either key form) get a new set
        // instead.
        Object keyAttribute = getAttributeForKey(attributes.getAttribute(StyleConstants.NameAttribute));
        Object key = attributes.getAttribute(keyAttribute);
        if (key != null && key.toString().length() != 0 && layoutPanel.formInfo != null
            && !(attributes.getAttribute(XAttribute.REP_ROW) != null
                 && attributes.getAttribute(XAttribute.REP_ROW).toString().length() != 0)
            && !(attributes.getAttribute(XAttribute.REP_ROW.toString()) != null)) {
            return layoutPanel.formInfo.getFieldAttributes(attributes);
        }
        return new SimpleAttributeSet();
    }

    void addComponent(JComponent parent, JComponent child, AttributeSet attributes, boolean recordThisAction) {
        addComponent(parent, child, attributes, recordThisAction, -1, -1);
    }

    /**
     * Registers the component with its attributes and places it in the parent: into a table as
     * its next cell, into a tab set as a new tab, into a table cell wrapped in a grabber at (x,
     * y), into a repeating area through the area, into any other container as it is. The
     * attributes inherit from the parent's.
     */
    void addComponent(JComponent parent, JComponent child, AttributeSet attributes, boolean recordThisAction, int x, int y) {
        NXJAttributeSet a;
        // A set that is already an NXJAttributeSet is taken as it is. Any other set is copied, its
        // inline style is split into attributes, and the field attributes are joined, except for
        // divs.
        if (attributes instanceof NXJAttributeSet) {
            a = (NXJAttributeSet)attributes;
        } else {
            SimpleAttributeSet html = new SimpleAttributeSet(attributes);
            Object style = html.getAttribute(HTML.Attribute.STYLE);
            if (style == null) {
                style = html.getAttribute("style");
            }
            if (style != null) {
                html.removeAttribute(HTML.Attribute.STYLE);
                html.removeAttribute("style");
                parseStyle(style.toString(), html);
            }
            a = new NXJAttributeSet(html, child instanceof DivPanel ? new SimpleAttributeSet() : keyedFieldAttributes(html));
        }
        completeKey(child, a);
        // The attributes come through a Grabber from the component it holds. A DivPanel, which the
        // code treats as a Grabber, uses its own registered attributes.
        AttributeSet parentAttributes = layoutPanel.getAttributes(parent instanceof Grabber && !(parent instanceof DivPanel)
                                                                  ? ((Grabber)parent).getComponent() : parent);
        // The component inherits only when nothing has set its resolve parent yet, and only when
        // the parent is registered with an NXJAttributeSet. A component never inherits from
        // itself.
        if (a.getResolveParent() == null && parentAttributes instanceof NXJAttributeSet && parent != child) {
            a.setResolveParent(((NXJAttributeSet)parentAttributes).getHTMLAttributes());
        }
        // A cell goes into the table through addCell. It is neither placed in a container nor
        // reported to the table and repeating-area hooks.
        if (child instanceof TableCellPanel && parent instanceof TablePanel) {
            ((TablePanel)parent).addCell((TableCellPanel)child, a);
            wire(child);
            layoutPanel.setComponentAttributes(child, a);
            return;
        }
        placeComponent(parent, child, a, recordThisAction, x, y);
        wire(child);
        layoutPanel.setComponentAttributes(child, a, recordThisAction);
        if (!(child instanceof DivPanel)) {
            RepeatingAreaPanel.componentAdded(child, recordThisAction);
            TablePanel.componentAdded(child, recordThisAction);
        }
    }

    private void placeComponent(JComponent parent, JComponent child, NXJAttributeSet a, boolean recordThisAction) {
        placeComponent(parent, child, a, recordThisAction, -1, -1);
    }

    private void placeComponent(JComponent parent, JComponent child, NXJAttributeSet a, boolean recordThisAction, int x, int y) {
        // A div without bounds gets an empty rectangle stored in its attributes. Writing always
        // reads the bounds from there.
        if (child instanceof DivPanel) {
            Rectangle bounds = (Rectangle)a.getAttribute("bounds");
            if (bounds == null) {
                bounds = new Rectangle();
                a.addAttribute("bounds", bounds);
            }
        }
        // Each tab gets its component wrapped in a wired Grabber, and the tab title is empty.
        if (parent instanceof Notebook) {
            Grabber grabber = new Grabber(child);
            wire(grabber);
            ((JTabbedPane)parent).addTab("", grabber);
        } else if (parent instanceof TableCellPanel) {
            // Inside a cell every component sits in a Grabber. Only a Grabber created here is
            // wired. With x and y both at least 0, the component goes to that point; otherwise it
            // is appended.
            Grabber grabber = child instanceof Grabber ? (Grabber)child : new Grabber(child);
            if (grabber != child) {
                wire(grabber);
            }
            if (x >= 0 && y >= 0) {
                ((TableCellPanel)parent).addAtPoint(grabber, x, y);
            } else {
                parent.add(grabber);
            }
        } else if (parent instanceof RepeatingAreaPanel) {
            ((RepeatingAreaPanel)parent).addComponent(child, a, recordThisAction);
        } else if (parent instanceof DivPanel || parent instanceof Grabber) {
            parent.add(child);
            // The child is sized to its parent only when the add left it in that parent.
            if (child.getParent() == parent) {
                Rectangle r = parent.getBounds();
                child.setBounds(0, 0, r.width, r.height);
            }
        } else {
            parent.add(child);
        }
        // The div's bounds are applied after the add, because that is when it has its parent.
        if (child instanceof DivPanel) {
            Rectangle bounds = (Rectangle)a.getAttribute("bounds");
            child.setBounds(bounds);
        }
    }

    /**
     * The component's key (its name or id), display name and unique id, as far as not given.
     */
    private void completeKey(JComponent child, NXJAttributeSet a) {
        // Divs never get a key, and table cells get one only when they have an id.
        if (child instanceof DivPanel || child instanceof TableCellPanel && a.getAttribute(HTML.Attribute.ID) == null) {
            return;
        }
        Object keyAttribute = getAttributeForKey(a.getAttribute(StyleConstants.NameAttribute));
        String key = (String)a.getAttribute(keyAttribute);
        if (key == null || key.length() == 0) {
            return;
        }
        String rep = (String)a.getAttribute(XAttribute.REP_ROW);
        if (!a.isDefined(XAttribute.KEY)) {
            a.addAttribute(XAttribute.KEY, key);
        }
        if (!a.isDefined(XAttribute.DISPLAY_NAME) && !key.equals(TOP)) {
            // The display name is the part after the last colon, without a trailing dot. For
            // example, "order:address." gives "address".
            String name = key.endsWith(".") ? key.substring(0, key.length() - 1) : key;
            int colon = name.lastIndexOf(':');
            a.addAttribute(XAttribute.DISPLAY_NAME, colon == -1 ? name : name.substring(colon + 1));
        }
        // Copies in repeated rows share the uid of their original, so only components outside them
        // get a new one.
        if (!a.isDefined(XAttribute.UID) && (rep == null || rep.length() == 0)) {
            a.addAttribute(XAttribute.UID, generateUniqueUID());
        }
    }

    /**
     * Connects the component to the layout's mouse, key and focus handling, as the layout does
     * for the components it clones.
     */
    private void wire(JComponent component) {
        // Text panes and labels get no listeners from here.
        if (component instanceof TextPane || component instanceof Label || component instanceof UnstyledTextPane) {
            return;
        }
        component.addMouseListener(contentPane);
        component.addMouseMotionListener(contentPane);
        // Grabbers get only mouse, mouse motion and focus listeners, not key or component
        // listeners.
        if (!(component instanceof Grabber)) {
            component.addKeyListener(contentPane);
            component.addComponentListener(contentPane);
        }
        component.addFocusListener(layoutPanel);
        // The view and both scroll bars also report to the layout, so a click anywhere in the pane
        // reaches it.
        if (component instanceof JScrollPane) {
            JScrollPane sp = (JScrollPane)component;
            Component view = sp.getViewport().getView();
            if (view != null) {
                view.addMouseListener(contentPane);
                view.addKeyListener(contentPane);
                view.addMouseMotionListener(contentPane);
                view.addComponentListener(contentPane);
                view.addFocusListener(layoutPanel);
            }
            JScrollBar v = sp.getVerticalScrollBar();
            JScrollBar h = sp.getHorizontalScrollBar();
            v.addMouseListener(contentPane);
            v.addMouseMotionListener(contentPane);
            v.addComponentListener(contentPane);
            h.addMouseListener(contentPane);
            h.addMouseMotionListener(contentPane);
            h.addComponentListener(contentPane);
        }
    }

    /**
     * The attributes a component inherits from when it moves into a new parent: the parent's own.
     */
    /**
     * The attributes a new component of the tag (and kind or type) inherits in the parent: the
     * parent's own attributes.
     */
    AttributeSet createResolveParent(JComponent component, Object tag, String kind, JComponent newParent) {
        return createResolveParent(component, newParent);
    }

    AttributeSet createResolveParent(JComponent component, JComponent newParent) {
        JComponent parent = newParent;
        // Divs only position their component. The inherited attributes are those of the nearest
        // ancestor that is not a div, or null when there is none.
        if (parent instanceof Grabber && !(parent instanceof DivPanel)) {
            parent = ((Grabber)parent).getComponent();
        }
        // The nearest ancestor that is not a div is found here.
        while (parent instanceof DivPanel && parent != null) {
            parent = (JComponent)parent.getParent();
        }
        return parent == null ? null : layoutPanel.getAttributes(parent).getHTMLAttributes();
    }

    /**
     * An id for a component, unique in the layout: the layout's unique prefix and a count.
     */
    String generateUniqueUID() {
        // The prefix comes from the top-level component, then from the form, and otherwise from
        // the current time in base 36. The counter is never reset, so with prefix "frm" the uids
        // run "frm_1", "frm_2", and so on, skipping any that the layout already uses.
        String prefix = null;
        if (layoutPanel.topLevelComponent != null) {
            prefix = (String)layoutPanel.getAttributes(layoutPanel.topLevelComponent).getAttribute(XAttribute.UID_PREFIX);
        }
        if (prefix == null) {
            prefix = (String)layoutPanel.getAttributes(contentPane).getAttribute(XAttribute.UID_PREFIX);
        }
        if (prefix == null) {
            prefix = "uid" + Long.toString(System.currentTimeMillis(), 36);
        }
        String uid;
        do {
            uid = prefix + "_" + (++uidCounter);
        } while (!layoutPanel.isUIDUnique(uid));
        return uid;
    }

    //=====================================================================
    // Writing
    //=====================================================================

    /**
     * The whole page: the text around the form as read, and the form with all components.
     */
    String getText(boolean localized) {
        StringBuilder sb = new StringBuilder(8192);
        // A page read without text before its form gets a new html and body wrapper. A suffix is
        // added in its place only when both kept texts are empty.
        sb.append(prefix.length() == 0 ? "<html>\n<body class=\"FORM\" >\n\n" + INDENT : prefix);
        writeForm(sb, localized, false);
        sb.append(suffix.length() == 0 && prefix.length() == 0 ? "\n</body>\n\n</html>\n" : suffix);
        return sb.toString();
    }

    private void writeForm(StringBuilder sb, boolean localized, boolean flatten) {
        NXJAttributeSet formAttrs = layoutPanel.getAttributes(contentPane);
        sb.append("<form");
        // The form's attributes are written without default classes or look-ups.
        addAttributesToBuffer(contentPane, sb, HTML.Tag.FORM, ownAttributes(formAttrs), false, false);
        sb.append(">\n");
        Component[] children = contentPane.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JComponent) {
                getText(sb, (JComponent)children[i], 1, localized, false, flatten, false);
            }
        }
        sb.append(INDENT).append("</form>");
    }

    /**
     * The HTML of one component with its content, for the clipboard and the undo log: a page
     * whose form holds the component in its positioned div.
     */
    String getText(JComponent component, boolean localized, boolean flatten) {
        HashSet set = new HashSet();
        set.add(component);
        return getText(set, localized, flatten);
    }

    /**
     * The HTML of a set of components, as a page whose form holds each one (with its positioned
     * div, where it has one).
     */
    String getText(Collection components, boolean localized, boolean flatten) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>\n<body>\n").append(INDENT).append("<form>\n");
        for (Iterator it = components.iterator(); it.hasNext();) {
            JComponent c = (JComponent)it.next();
            // A component inside a positioned div is written together with its div so that its
            // position is kept.
            if (c.getParent() instanceof DivPanel) {
                c = (JComponent)c.getParent();
            }
            getText(sb, c, 1, localized, false, flatten, false);
        }
        sb.append(INDENT).append("</form>\n</body>\n</html>\n");
        return sb.toString();
    }

    /**
     * The HTML of a table row: a page whose form holds a table with that row.
     */
    String getTextForTableRow(TablePanel table, int row) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>\n<body>\n").append(INDENT).append("<form>\n");
        indentBuffer(sb, 1);
        addTagToBuffer(table, sb, 1, HTML.Tag.TABLE, ownAttributes(layoutPanel.getAttributes(table)), false, false);
        sb.append('\n');
        // The row is written with look-ups for localizable texts.
        writeRow(sb, table, row, 2, true, false, false, false);
        indentBuffer(sb, 1);
        sb.append("</table>\n");
        sb.append(INDENT).append("</form>\n</body>\n</html>\n");
        return sb.toString();
    }

    /**
     * Writes one component (a div, grabber or element) and what it holds.
     *
     * @param localized write localizable texts as look-ups when the page is localized
     * @param runtime write for the run time (preview URLs are not used)
     * @param flatten write the texts as shown, with localization resolved
     * @param preview write resource URLs for the page preview
     */
    void getText(StringBuilder sb, JComponent component, int level, boolean localized, boolean runtime,
                 boolean flatten, boolean preview) {
        if (component instanceof DivPanel) {
            DivPanel div = (DivPanel)component;
            // A div that reports itself as a clone is not written.
            if (div.isClone()) {
                return;
            }
            // a repeating area's list box is not kept in the page: the area builds it again from its style
            if (div.getComponent() instanceof JScrollPane && !layoutPanel.hasAttributes(div.getComponent())) {
                return;
            }
            NXJAttributeSet attrs = layoutPanel.getAttributes(div);
            // The div's own bounds are used when no "bounds" attribute is set. The style written
            // here, such as "position: absolute; top: 30px; left: 40px; width: 120px; height:
            // 20px", is what start() reads back into bounds through parseStyle and pixels.
            Rectangle b = (Rectangle)attrs.getAttribute("bounds");
            if (b == null) {
                b = div.getNormalBounds();
            }
            indentBuffer(sb, level);
            sb.append("<div style=\"position: absolute; top: ").append(b.y).append("px; left: ").append(b.x)
              .append("px; width: ").append(b.width).append("px; height: ").append(b.height).append("px\"");
            addAttributesToBuffer(div, sb, HTML.Tag.DIV, ownAttributes(attrs), false, false);
            sb.append(">\n");
            Component[] children = div.getComponents();
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof JComponent) {
                    getText(sb, (JComponent)children[i], level + 1, localized, runtime, flatten, preview);
                }
            }
            indentBuffer(sb, level);
            sb.append("</div>\n");
            return;
        }
        // A Grabber writes only its registered component, at the same level.
        if (component instanceof Grabber) {
            JComponent inner = ((Grabber)component).getComponent();
            if (inner != null && layoutPanel.hasAttributes(inner)) {
                getText(sb, inner, level, localized, runtime, flatten, preview);
            }
            return;
        }
        if (!layoutPanel.hasAttributes(component)) {
            return;
        }
        NXJAttributeSet attrs = layoutPanel.getAttributes(component);
        String rep = (String)attrs.getAttribute(XAttribute.REP_ROW);
        // Copies in repeated rows are not written.
        if (rep != null && rep.length() != 0) {
            return;
        }
        Object tag = attrs.getAttribute(StyleConstants.NameAttribute);
        // A text box is always written as a span, whatever tag it is registered with.
        if (component instanceof UnstyledTextPane) {
            tag = HTML.Tag.SPAN;
        }
        if (tag == null) {
            return;
        }
        SimpleAttributeSet own = ownAttributes(attrs);
        // The preview URLs replace values only in the copied attributes.
        if (preview) {
            previewURLs(own);
        }
        // The title is removed from the attributes and written as the element's content. When the
        // page is read again, that content goes back into "labeltitle" only because the attribute
        // is then missing. The nobr wrapper is ignored when reading.
        if (component instanceof Label) {
            own.removeAttribute("labeltitle");
            String title = (String)attrs.getAttribute("labeltitle");
            indentBuffer(sb, level);
            addTagToBuffer(component, sb, level, "label", own, false, localized);
            sb.append("<nobr>").append(localizedText(title, localized, flatten)).append("</nobr></label>\n");
            return;
        }
        if (component instanceof HTMLLink) {
            own.removeAttribute("linktext");
            String linkText = (String)attrs.getAttribute("linktext");
            indentBuffer(sb, level);
            addTagToBuffer(component, sb, level, HTML.Tag.A, own, false, localized);
            sb.append("<nobr>").append(localizedText(linkText, localized, flatten)).append("</nobr></a>\n");
            return;
        }
        // The value is written with only non-ASCII characters escaped, so markup in it stays
        // markup. flatten resolves the localization key first.
        if (component instanceof UnstyledTextPane) {
            own.removeAttribute(HTML.Attribute.VALUE);
            indentBuffer(sb, level);
            addTagToBuffer(component, sb, level, "span", own, false, localized);
            Object value = attrs.getAttribute(HTML.Attribute.VALUE);
            if (value != null) {
                sb.append(flatten ? escapeSymbols(TagManager.getLocalizedString(value.toString())) : escapeSymbols(value.toString()));
            }
            sb.append("</span>\n");
            return;
        }
        // The top of an instance of a form is registered with the FORM tag. Inside another form it
        // is written as a div.
        if (tag == HTML.Tag.FORM) {
            // the top of an instance of a form
            tag = HTML.Tag.DIV;
        }
        // An instance is written as a div of kind "instance" without its content, which comes from
        // the base class when the page is read. This matches the reading in start(). The notebook
        // loop casts each tab to Grabber because placeComponent puts every tab into one.
        if (layoutPanel.isInstance(component) && attrs.isDefined(XAttribute.BASE_CLASS)) {
            indentBuffer(sb, level);
            SimpleAttributeSet instanceAttrs = new SimpleAttributeSet(own);
            instanceAttrs.addAttribute(XAttribute.KIND, "instance");
            addTagToBuffer(component, sb, level, HTML.Tag.DIV, instanceAttrs, false, localized);
            sb.append("\n");
            // the tabs added to an instance of a tab set are its own; those of the base class are not written
            for (int i = 0; component instanceof Notebook && i < ((Notebook)component).getTabCount(); i++) {
                JComponent page = ((Grabber)((Notebook)component).getComponentAt(i)).getComponent();
                if (page != null && !layoutPanel.isInheritedSubcomponent(page)) {
                    getText(sb, page, level + 1, localized, runtime, flatten, preview);
                }
            }
            indentBuffer(sb, level);
            sb.append("</div>\n");
            return;
        }
        indentBuffer(sb, level);
        addTagToBuffer(component, sb, level, tag, own, false, localized);
        // These are empty elements, so they get no content and no end tag.
        if (tag == HTML.Tag.INPUT || tag == HTML.Tag.IMG || tag == HTML.Tag.HR) {
            sb.append('\n');
            return;
        }
        sb.append('\n');
        if (component instanceof TablePanel) {
            TablePanel table = (TablePanel)component;
            for (int row = 0; row < table.getRowCount(); row++) {
                writeRow(sb, table, row, level + 1, localized, runtime, flatten, preview);
            }
        } else if (component instanceof Notebook) {
            Notebook notebook = (Notebook)component;
            for (int i = 0; i < notebook.getTabCount(); i++) {
                Component page = notebook.getComponentAt(i);
                if (page instanceof JComponent) {
                    getText(sb, (JComponent)page, level + 1, localized, runtime, flatten, preview);
                }
            }
        } else if (component instanceof RepeatingAreaPanel) {
            Component[] children = ((RepeatingAreaPanel)component).getChildrenToClone();
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof JComponent) {
                    getText(sb, (JComponent)children[i], level + 1, localized, runtime, flatten, preview);
                }
            }
        } else if (isContainer(component) && !(component instanceof JavaScriptComponent)) {
            Component[] children = component.getComponents();
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof JComponent) {
                    getText(sb, (JComponent)children[i], level + 1, localized, runtime, flatten, preview);
                }
            }
        }
        indentBuffer(sb, level);
        sb.append("</").append(tag).append(">\n");
    }

    private void writeRow(StringBuilder sb, TablePanel table, int row, int level, boolean localized, boolean runtime,
                          boolean flatten, boolean preview) {
        indentBuffer(sb, level);
        AttributeSet rowAttrs = table.getRowAttributes(row);
        addTagToBuffer(table, sb, level, HTML.Tag.TR, rowAttrs == null ? new SimpleAttributeSet() : ownAttributes(rowAttrs),
                       false, localized);
        sb.append('\n');
        TableCellPanel[] cells = table.getRowAt(row);
        HashSet written = new HashSet();
        // A cell that spans several columns sits in the row array once per column, and the written
        // set writes it only once. A cell whose coordinates start in another row spans into this
        // one from above, so it is left to that row.
        for (int col = 0; cells != null && col < cells.length; col++) {
            TableCellPanel cell = cells[col];
            if (cell == null || !written.add(cell) || !layoutPanel.hasAttributes(cell)
                || table.getCellCoordinates(cell) == null || table.getCellCoordinates(cell).y != row) {
                continue;
            }
            NXJAttributeSet attrs = layoutPanel.getAttributes(cell);
            String rep = (String)attrs.getAttribute(XAttribute.REP_ROW);
            if (rep != null && rep.length() != 0) {
                continue;
            }
            indentBuffer(sb, level + 1);
            // Every cell is written as td, including cells read from th.
            addTagToBuffer(cell, sb, level + 1, HTML.Tag.TD, ownAttributes(attrs), false, localized);
            sb.append('\n');
            Component[] children = cell.getComponents();
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof JComponent) {
                    getText(sb, (JComponent)children[i], level + 2, localized, runtime, flatten, preview);
                }
            }
            indentBuffer(sb, level + 1);
            sb.append("</td>\n");
        }
        indentBuffer(sb, level);
        sb.append("</tr>\n");
    }

    /**
     * The attributes of a component without those it only inherits.
     */
    private static SimpleAttributeSet ownAttributes(AttributeSet attrs) {
        SimpleAttributeSet own = new SimpleAttributeSet();
        for (Enumeration e = attrs.getAttributeNames(); e.hasMoreElements();) {
            Object key = e.nextElement();
            Object value = attrs.getAttribute(key);
            // For an NXJAttributeSet only the locally defined keys are kept, and null values never
            // are. The result is a new set, so removing "labeltitle" or replacing URLs in it
            // leaves the registered attributes as they are.
            if (value != null && !(attrs instanceof NXJAttributeSet && !((NXJAttributeSet)attrs).isDefined(key))) {
                own.addAttribute(key, value);
            }
        }
        return own;
    }

    private static String localizedText(String text, boolean localized, boolean flatten) {
        if (text == null) {
            return "";
        }
        // flatten wins over localized. A run-time look-up is written only when the panel itself is
        // localized. The look-up is placed unescaped; every other text is escaped.
        if (flatten) {
            return escape(TagManager.getLocalizedString(text), true);
        }
        if (localized && LayoutPanel.thePanel != null && LayoutPanel.thePanel.localized) {
            return createGetLocalizedStringCall(text);
        }
        return escape(text, true);
    }

    private static void previewURLs(SimpleAttributeSet attrs) {
        Object[] keys = {HTML.Attribute.SRC, HTML.Attribute.BACKGROUND, XAttribute.WALLPAPER};
        for (int i = 0; i < keys.length; i++) {
            Object value = attrs.getAttribute(keys[i]);
            if (value instanceof String) {
                attrs.addAttribute(keys[i], getPreviewURL((String)value));
            }
        }
    }

    /**
     * The layout as XML: the page's form with every element closed, for the tools that read the
     * layout as a document.
     */
    String getTextAsXML(boolean localized) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html>\n<body>\n");
        StringBuilder form = new StringBuilder();
        writeForm(form, localized, true);
        sb.append(toXML(form.toString()));
        sb.append("\n</body>\n</html>\n");
        return sb.toString();
    }

    /**
     * Closes the empty elements of HTML (input, img, hr, br) and drops JSP expressions, so the
     * text is well-formed XML.
     */
    private static String toXML(String html) {
        StringBuilder sb = new StringBuilder(html.length());
        int i = 0;
        while (i < html.length()) {
            // A JSP expression or scriptlet is dropped whole. One that is never closed drops the
            // rest of the text.
            if (html.startsWith("<%", i)) {
                int end = html.indexOf("%>", i);
                i = end == -1 ? html.length() : end + 2;
                continue;
            }
            char c = html.charAt(i);
            if (c == '<') {
                // The first '>' always ends the tag, because addAttributesToBuffer writes every
                // attribute value through escape and so turns a '>' in a value into &gt;.
                int end = html.indexOf('>', i);
                if (end == -1) {
                    sb.append(html.substring(i));
                    break;
                }
                String element = html.substring(i, end + 1);
                String lower = element.toLowerCase();
                // An empty element is closed for XML: <input name="a"> becomes <input name="a"/>.
                if ((lower.startsWith("<input") || lower.startsWith("<img") || lower.startsWith("<hr")
                     || lower.startsWith("<br")) && !element.endsWith("/>")) {
                    element = element.substring(0, element.length() - 1) + "/>";
                }
                sb.append(element);
                i = end + 1;
            } else if (c == '&' && !html.startsWith("&amp;", i) && !html.startsWith("&lt;", i)
                       && !html.startsWith("&gt;", i) && !html.startsWith("&quot;", i) && !html.startsWith("&#", i)) {
                sb.append("&amp;");
                i++;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * The page for the preview in a browser: texts as shown, resources by their file URLs.
     */
    String getTextAsPreviewHTML() {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>\n<head>\n");
        String[] sheets = styleSheetNames();
        // The preview loads the form's style sheets, or the default sheet when the form names
        // none, through their preview URLs.
        for (int i = 0; i < sheets.length; i++) {
            sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(getPreviewURL(sheets[i])).append("\">\n");
        }
        sb.append("</head>\n<body class=\"FORM\">\n");
        NXJAttributeSet formAttrs = layoutPanel.getAttributes(contentPane);
        sb.append(INDENT).append("<form");
        addAttributesToBuffer(contentPane, sb, HTML.Tag.FORM, ownAttributes(formAttrs), false, false);
        sb.append(">\n");
        Component[] children = contentPane.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JComponent) {
                getText(sb, (JComponent)children[i], 1, false, false, true, true);
            }
        }
        sb.append(INDENT).append("</form>\n</body>\n</html>\n");
        return sb.toString();
    }

    private String[] styleSheetNames() {
        Object sheets = layoutPanel.getAttributes(contentPane).getAttribute("stylesheets");
        if (sheets == null || sheets.toString().length() == 0) {
            // A form with no style sheets of its own uses the layout's default sheet, or none at
            // all.
            String def = layoutPanel.getDefaultStyleSheetName();
            return def == null || def.length() == 0 ? new String[0] : new String[] {def};
        }
        return splitStyleSheets(sheets);
    }

    /** The style sheet names of a "stylesheets" attribute (separated by ';' or ','); none for null. */
    private static String[] splitStyleSheets(Object sheets) {
        ArrayList list = new ArrayList();
        // "a.css; b.css" gives "a.css" and "b.css", and null gives an empty array.
        StringTokenizer st = new StringTokenizer(sheets == null ? "" : sheets.toString(), ";,");
        while (st.hasMoreTokens()) {
            list.add(st.nextToken().trim());
        }
        return (String[])list.toArray(new String[list.size()]);
    }

    /**
     * The page the application server runs: the page as saved, with the localizable texts as
     * run-time look-ups when the layout is localized.
     */
    String getTextAsRuntimeJSP(boolean preview) {
        StringBuilder sb = new StringBuilder(8192);
        sb.append(prefix.length() == 0 ? "<html>\n<body class=\"FORM\" >\n\n" + INDENT : prefix);
        NXJAttributeSet formAttrs = layoutPanel.getAttributes(contentPane);
        sb.append("<form");
        // Only this form start tag is written with look-ups for its localizable texts.
        addAttributesToBuffer(contentPane, sb, HTML.Tag.FORM, ownAttributes(formAttrs), false, true);
        sb.append(">\n");
        Component[] children = contentPane.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JComponent) {
                getText(sb, (JComponent)children[i], 1, true, true, false, preview);
            }
        }
        sb.append(INDENT).append("</form>");
        sb.append(suffix.length() == 0 && prefix.length() == 0 ? "\n</body>\n\n</html>\n" : suffix);
        return sb.toString();
    }

    /**
     * The page of a form whose layout is compiled into a class: the class builds the widgets and
     * writes them out.
     */
    String getRuntimeJSPForClass(String fullpath, FormWidget form) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix.length() == 0 ? "<html>\n<body class=\"FORM\" >\n\n" : prefix);
        // fullpath is used as the class name in the scriptlet, and the class's getRuntimeHTML
        // writes the whole form.
        sb.append("<% ").append(fullpath).append(" obj = new ").append(fullpath).append("();%>\n");
        sb.append("<%=obj.getRuntimeHTML(request, response)%>\n");
        sb.append(suffix.length() == 0 && prefix.length() == 0 ? "\n</body>\n\n</html>\n" : suffix);
        return sb.toString();
    }

    /**
     * Appends the statements that build the widgets of the component's content to a constructor:
     * each child widget gets its tag and attributes and is added to its parent under its key.
     */
    void appendConstructorCode(StringBuilder buffer, JComponent top, String varName, String baseClass, String fname, int depth) {
        Component[] children = childrenOf(top);
        for (int i = 0; i < children.length; i++) {
            if (!(children[i] instanceof JComponent)) {
                continue;
            }
            JComponent child = (JComponent)children[i];
            // A div or an unregistered grabber stands for the component it holds. Inherited
            // subcomponents come from the base class, so they get no code here.
            if (child instanceof DivPanel || (child instanceof Grabber && !layoutPanel.hasAttributes(child))) {
                JComponent inner = ((Grabber)child).getComponent();
                if (inner == null) {
                    continue;
                }
                child = inner;
            }
            if (!layoutPanel.hasAttributes(child) || layoutPanel.isInheritedSubcomponent(child)) {
                continue;
            }
            NXJAttributeSet attrs = layoutPanel.getAttributes(child);
            String rep = (String)attrs.getAttribute(XAttribute.REP_ROW);
            if (rep != null && rep.length() != 0) {
                continue;
            }
            // The variable is named after the depth and the position among the parent's children;
            // for example, w0_2 is the third child at the top.
            String name = "w" + depth + "_" + i;
            String cls = getFoundationClassName(child, attrs);
            Object tag = attrs.getAttribute(StyleConstants.NameAttribute);
            Object key = attrs.getAttribute(getAttributeForKey(tag));
            buffer.append(cls).append(' ').append(name).append(" = new ").append(cls).append("();\n");
            if (tag != null) {
                buffer.append(name).append(".setTag(\"").append(javaString(child instanceof UnstyledTextPane ? "span" : tag.toString()))
                      .append("\");\n");
            }
            SimpleAttributeSet own = ownAttributes(attrs);
            ArrayList keys = new ArrayList();
            for (Enumeration e = own.getAttributeNames(); e.hasMoreElements();) {
                keys.add(e.nextElement());
            }
            sortByName(keys);
            for (int k = 0; k < keys.size(); k++) {
                Object attr = keys.get(k);
                Object value = own.getAttribute(attr);
                if (derived.contains(attr) || value instanceof Rectangle) {
                    continue;
                }
                String text;
                if (attr instanceof StyleConstants || cssNames.contains(attr)) {
                    text = cssDeclaration(attr, value);
                    if (text == null) {
                        continue;
                    }
                    // Each style is split at the first colon of its declaration, so "font-size:
                    // 12px" becomes addStyle("font-size", "12px").
                    int colon = text.indexOf(':');
                    buffer.append(name).append(".addStyle(\"").append(javaString(text.substring(0, colon).trim()))
                          .append("\", \"").append(javaString(text.substring(colon + 1).trim())).append("\");\n");
                    continue;
                }
                text = value instanceof Color ? ColorChooser.colorToString((Color)value) : value.toString();
                buffer.append(name).append(".addAttribute(\"").append(javaString(attr.toString())).append("\", \"")
                      .append(javaString(text)).append("\");\n");
            }
            // The child's own children are added to it before the child itself is added to its
            // parent under its key, or under its variable name when it has no key.
            appendConstructorCode(buffer, child, name, baseClass, fname, depth + 1);
            buffer.append(varName).append(".addComponent(").append(name).append(", \"")
                  .append(javaString(key == null ? name : key.toString())).append("\");\n");
        }
    }

    private Component[] childrenOf(JComponent c) {
        // These are the children that the constructor code builds: the children to clone of a
        // repeating area, the tab grabbers of a tab set and all cells of a table.
        if (c instanceof RepeatingAreaPanel) {
            return ((RepeatingAreaPanel)c).getChildrenToClone();
        }
        if (c instanceof Notebook) {
            Notebook n = (Notebook)c;
            Component[] pages = new Component[n.getTabCount()];
            for (int i = 0; i < pages.length; i++) {
                pages[i] = n.getComponentAt(i);
            }
            return pages;
        }
        if (c instanceof TablePanel) {
            return ((TablePanel)c).getAllCells();
        }
        return c.getComponents();
    }

    /**
     * Appends the methods of the generated layout class beyond its constructor: none are needed,
     * the widgets carry their attributes.
     */
    void appendAttributeMethods(StringBuilder buffer) {
        // Only a blank line is added.
        buffer.append("\n");
    }

    private static String javaString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 32 || c > 126) {
                        String hex = Integer.toHexString(c);
                        sb.append("\\u");
                        for (int p = hex.length(); p < 4; p++) {
                            sb.append('0');
                        }
                        sb.append(hex);
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
