/*
 * Represents a designer menu bar as a Swing panel, and produces the HTML and JavaScript that
 * render it as an NXJMenuBar in preview or at runtime. A tab-delimited menu-items string is parsed
 * into a tree of Node objects, and each top-level node becomes a JLabel on the panel.
 * configureColorsAndFonts then styles those labels from the component's own attributes, an
 * optional menu stylesheet and the layout panel's stylesheets. setMenuItems and setStyleSheet both
 * end by restyling, which must come after the labels exist. A double-click opens MenuEditor and
 * writes the edited items back through LayoutPanel with an undo entry.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

/**
 * getIncludes, getLinks, getRuntimeHTML and getInitializationCall each return one fragment of
 * generated page text, a script tag, a stylesheet link, a placeholder div and a constructor call,
 * all keyed by the component's id attribute.
 */
class Menu extends javax.swing.JPanel
    implements InternalJavaScriptObject, MouseListener
{

    

    /**
     * One entry of the menu tree; seperator is true only when the first token of the node is "t",
     * ignoring case.
     */
    class Node
    {
        boolean seperator;
        java.lang.String title;
        java.lang.String command;
        java.lang.String dataView;
        java.lang.String icon;
        Node[] children;

        /**
         * Fields start as empty strings and an empty child array, so a childless root built here
         * yields no labels in setMenuItems.
         */
        Node()
            {
                title = "";
                command = "";
                dataView = "";
                icon = "";
                children = new Node[0];
            }
    }

    /**
     * Rebuilt on every setMenuItems call; the root itself is never shown, only its direct children
     * become labels.
     */
    private Node root;
    /**
     * Optional sheet loaded by setStyleSheet; configureColorsAndFonts places it ahead of the
     * panel's sheets so it is searched first.
     */
    private javax.swing.text.html.StyleSheet styleSheet;
    /**
     * Kept even when loading fails or the name is blank, so any non-null name, including "", still
     * triggers the XP_BACKGROUND defaults in configureColorsAndFonts.
     */
    private java.lang.String styleSheetName;
    /**
     * Set by configureColorsAndFonts from the bar's background-image and painted stretched over
     * the panel by MyMenuUI.
     */
    private javax.swing.ImageIcon menubarBackgroundIcon;
    /**
     * Set from the button style's background-image and painted stretched behind each label by
     * MyLabelUI.
     */
    private javax.swing.ImageIcon labelBackgroundIcon;
    /**
     * Horizontal spacing added after every label, both in doLayout and in the horizontal preferred
     * width.
     */
    private static final int HORIZONTAL_ITEM_GAP = 30;
    /**
     * Top margin of a horizontal bar, left margin of a vertical one, and the gap between stacked
     * labels.
     */
    private static final int MISC_GAP = 4;
    /**
     * Only tried as a whole selector string; getStyleAttributes returns the first selector that a
     * sheet defines.
     */
    private static final java.lang.String MENUBAR_SELECTORS[] = {
        ".menu-bar"
    };
    /**
     * Tried in order, so a sheet defining the button selector wins over its plain bar rule.
     */
    private static final java.lang.String MENUBAR_BUTTON_SELECTORS[] = {
        ".menu-bar .menu-button", ".menu-bar"
    };
    /**
     * Alpha zero; used as the default background and skipped when writing background-color in
     * getRuntimeHTML.
     */
    private static final java.awt.Color TRANSPARENT;
    /**
     * Read once at class load from a new JButton, so it reflects the look and feel installed at
     * that moment.
     */
    private static final java.awt.Color XP_BACKGROUND = (new JButton()).getBackground();
    /**
     * Layout of one node in the items string: separator flag, title, command, data view, icon, two
     * tokens skipped by parseNode, then child count.
     */
    private static final int TOKENS_PER_NODE = 8;
    private static final int TITLE_TOKEN_INDEX = 1;
    private static final int IMAGE_TOKEN_INDEX = 4;
    /**
     * Directory holding the NXJMenuBar script and default stylesheet for preview file URLs, always
     * written with forward slashes.
     */
    private static java.lang.String COMPONENTS_DIR;

    static 
    {
        TRANSPARENT = new Color(0, 0, 0, 0);
        
        java.lang.String maintDir = System.getProperty("unify.maint");
        if(maintDir == null)
            COMPONENTS_DIR = System.getProperty("unify.home").replace('\\', '/') + "/web-app/unify";
        else
            COMPONENTS_DIR = maintDir.replace('\\', '/') + "/sierra/web-app/unify";
    }

    /**
     * A null layout manager leaves all placement to the overridden doLayout; the panel listens to
     * itself to catch double-clicks.
     */
    public Menu()
    {
        root = new Node();
        setLayout(null);
        setUI(new MyMenuUI());
        addMouseListener(this);
    }

    /**
     * Precedence for each setting is the component's own attributes first, then the matched
     * stylesheet rule, then a default. The first matched rule in the combined sheet list is used
     * for the bar and another for the buttons, and both are also read for background images.
     */
    private void configureColorsAndFonts()
    {
        javax.swing.text.html.StyleSheet panelSheets[] = LayoutPanel.thePanel.getStyleSheets();
        javax.swing.text.html.StyleSheet sheets[] = null;
        // With no menu stylesheet, the panel's array is used directly and not copied.
        if(styleSheet == null)
        {
            sheets = panelSheets;
        } else
        {
            sheets = new javax.swing.text.html.StyleSheet[panelSheets.length + 1];
            sheets[0] = styleSheet;
            System.arraycopy(panelSheets, 0, sheets, 1, panelSheets.length);
        }
        javax.swing.text.MutableAttributeSet menuBarStyle = getStyleAttributes(MENUBAR_SELECTORS, sheets);
        javax.swing.text.MutableAttributeSet buttonStyle = getStyleAttributes(MENUBAR_BUTTON_SELECTORS, sheets);
        NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(this);
        javax.swing.text.AttributeSet flattened = attributes.getFlattenedAttributes();
        // Any non-null stylesheet name forces a background onto rules that lack one, replacing the
        // transparent default.
        if(styleSheetName != null)
        {
            if(!menuBarStyle.isDefined(javax.swing.text.StyleConstants.Background))
                menuBarStyle.addAttribute(javax.swing.text.StyleConstants.Background, XP_BACKGROUND);
            if(!buttonStyle.isDefined(javax.swing.text.StyleConstants.Background))
                buttonStyle.addAttribute(javax.swing.text.StyleConstants.Background, XP_BACKGROUND);
        }
        java.awt.Font font = (new JLabel()).getFont();
        java.lang.String family = font.getFamily();
        int size = font.getSize();
        int fontStyle = 0;
        java.lang.String fontStyleValue = (java.lang.String)getAttributeFromStyleSheet(buttonStyle, "font-style");
        java.lang.String fontWeightValue = (java.lang.String)getAttributeFromStyleSheet(buttonStyle, "font-weight");
        // Strips a style suffix from the default family, e.g. "Dialog.bold" becomes "Dialog",
        // since the style bits are computed separately.
        if(family.toLowerCase().endsWith(".bold"))
            family = family.substring(0, family.length() - ".bold".length());
        if(family.toLowerCase().endsWith(".italic"))
            family = family.substring(0, family.length() - ".italic".length());
        // Bit 1 is Font.BOLD. An explicitly defined false Bold attribute fails both branches, so
        // it overrides a CSS "font-weight: bold".
        if(javax.swing.text.StyleConstants.isBold(attributes) && attributes.isDefinedOrInherited(javax.swing.text.StyleConstants.Bold))
        {
            fontStyle |= 1;
        } else
        if("bold".equalsIgnoreCase(fontWeightValue) && !attributes.isDefinedOrInherited(javax.swing.text.StyleConstants.Bold))
            fontStyle |= 1;
        // Bit 2 is Font.ITALIC; CSS "italic" or "oblique" applies only when Italic is not defined
        // or inherited on the component.
        if(javax.swing.text.StyleConstants.isItalic(attributes) && attributes.isDefinedOrInherited(javax.swing.text.StyleConstants.Italic))
        {
            fontStyle |= 2;
        } else
        if(("italic".equalsIgnoreCase(fontStyleValue) || "oblique".equalsIgnoreCase(fontStyleValue)) && !attributes.isDefinedOrInherited(javax.swing.text.StyleConstants.Italic))
            fontStyle |= 2;
        // Only the first name of a family list is used, e.g. "Arial, sans-serif" gives "Arial".
        if(attributes.isDefinedOrInherited(javax.swing.text.StyleConstants.FontFamily))
        {
            java.lang.String familyList = (java.lang.String)attributes.getAttribute(javax.swing.text.StyleConstants.FontFamily);
            int comma = familyList.indexOf(',');
            family = comma != -1 ? familyList.substring(0, comma) : familyList;
        } else
        if(buttonStyle.isDefined(javax.swing.text.StyleConstants.FontFamily))
        {
            java.lang.String familyList = (java.lang.String)buttonStyle.getAttribute(javax.swing.text.StyleConstants.FontFamily);
            int comma = familyList.indexOf(',');
            family = comma != -1 ? familyList.substring(0, comma) : familyList;
        }
        // Size comes from the component first, then the button rule, otherwise the default label
        // font size.
        if(attributes.isDefinedOrInherited(javax.swing.text.StyleConstants.FontSize))
            size = ((Integer)attributes.getAttribute(javax.swing.text.StyleConstants.FontSize)).intValue();
        else
        if(buttonStyle.isDefined(javax.swing.text.StyleConstants.FontSize))
            size = ((Integer)buttonStyle.getAttribute(javax.swing.text.StyleConstants.FontSize)).intValue();
        java.awt.Font font1 = new Font(family, fontStyle, size);
        // Defaults when nothing is defined: transparent bar and buttons, white text.
        java.awt.Color menuBarBackground = TRANSPARENT;
        java.awt.Color buttonBackground = TRANSPARENT;
        java.awt.Color foreground = Color.white;
        java.awt.Color background = (java.awt.Color)flattened.getAttribute(javax.swing.text.StyleConstants.Background);
        java.awt.Color definedForeground = (java.awt.Color)flattened.getAttribute(javax.swing.text.StyleConstants.Foreground);
        // A background on the component applies to both bar and buttons, overriding both
        // stylesheet rules.
        if(flattened.isDefined(javax.swing.text.StyleConstants.Background))
        {
            menuBarBackground = background;
            buttonBackground = background;
        } else
        {
            if(menuBarStyle.isDefined(javax.swing.text.StyleConstants.Background))
                menuBarBackground = (java.awt.Color)menuBarStyle.getAttribute(javax.swing.text.StyleConstants.Background);
            if(buttonStyle.isDefined(javax.swing.text.StyleConstants.Background))
                buttonBackground = (java.awt.Color)buttonStyle.getAttribute(javax.swing.text.StyleConstants.Background);
        }
        // Only a foreground defined directly on the component counts, not an inherited one, though
        // its value is taken from the flattened set.
        if(attributes.isDefined(javax.swing.text.StyleConstants.Foreground))
        {
            foreground = definedForeground;
        } else
        if(buttonStyle.isDefined(javax.swing.text.StyleConstants.Foreground))
            foreground = (java.awt.Color)buttonStyle.getAttribute(javax.swing.text.StyleConstants.Foreground);
        // Opaque with a possibly transparent color, so the UI's background fill has no visible
        // effect unless a real color was found.
        setBackground(menuBarBackground);
        setOpaque(true);
        // Styles whatever labels exist now, which is why setMenuItems adds the labels before
        // calling this method.
        java.awt.Component components[] = getComponents();
        for(int i = 0; i < components.length; i++)
        {
            java.awt.Component component = components[i];
            component.setFont(font1);
            component.setForeground(foreground);
            component.setBackground(buttonBackground);
        }

        menubarBackgroundIcon = getBackgroundImageFromStyleSheet(menuBarStyle);
        labelBackgroundIcon = getBackgroundImageFromStyleSheet(buttonStyle);
    }

    /**
     * Orientation is chosen by shape: strictly wider than tall gives a row, otherwise a column. In
     * a row two labels 40 and 60 wide land at x 0 and 70, y 4; in a column they stack at x 4 with
     * 4 pixels between them.
     */
    public void doLayout()
    {
        java.awt.Component components[] = getComponents();
        java.awt.Dimension size = getSize();
        if(size.width > size.height)
        {
            int x = 0;
            for(int i = 0; i < components.length; i++)
            {
                java.awt.Component component = components[i];
                java.awt.Dimension preferred = component.getPreferredSize();
                component.setBounds(x, MISC_GAP, preferred.width, preferred.height);
                x += preferred.width + HORIZONTAL_ITEM_GAP;
            }

        } else
        {
            int y = 0;
            for(int i = 0; i < components.length; i++)
            {
                java.awt.Component component = components[i];
                java.awt.Dimension preferred = component.getPreferredSize();
                component.setBounds(MISC_GAP, y, preferred.width, preferred.height);
                y += preferred.height + MISC_GAP;
            }

        }
    }

    /**
     * Compares each key's toString with name, e.g. the CSS key "font-weight", and returns the
     * first match's value as a string. Returns null when no key matches, including for an empty
     * set.
     */
    private java.lang.Object getAttributeFromStyleSheet(javax.swing.text.AttributeSet attributes, java.lang.String name)
    {
        for(java.util.Enumeration names = attributes.getAttributeNames(); names.hasMoreElements();)
        {
            java.lang.Object key = names.nextElement();
            java.lang.String keyName = key.toString();
            java.lang.String value = attributes.getAttribute(key).toString();
            if(keyName.equals(name))
                return value;
        }

        return null;
    }

    /**
     * Takes the text between the first '(' and the first ')', so "url(img/bar.png)" gives
     * "img/bar.png", with any quotes kept. Returns null when either bracket is missing or they are
     * out of order.
     */
    private javax.swing.ImageIcon getBackgroundImageFromStyleSheet(javax.swing.text.AttributeSet attributes)
    {
        java.lang.String image = (java.lang.String)getAttributeFromStyleSheet(attributes, "background-image");
        if(image != null)
        {
            int open = image.indexOf('(');
            int close = image.indexOf(')');
            if(open != -1 && close != -1 && open < close)
                return LayoutPanel.getIcon(image.substring(open + 1, close));
        }
        return null;
    }

    /**
     * Preview points straight at the script file under COMPONENTS_DIR; otherwise the URL is a JSP
     * expression left for the server to evaluate per request.
     */
    public java.lang.String getIncludes(boolean preview)
    {
        java.lang.String scriptUrl;
        if(preview)
            scriptUrl = "file:///" + COMPONENTS_DIR + "/" + "NXJMenuBar.js";
        else
            scriptUrl = "<%=com.torrovo.nxj.awebServlet.Runtime.getClientJSCommonURL((HttpServletRequest)request)%>/unify/NXJMenuBar.js";
        java.lang.StringBuilder buffer = new StringBuilder();
        buffer.append("<script language=\"javascript\" src=\"");
        buffer.append(scriptUrl);
        buffer.append("\"> </script>\n");
        return buffer.toString();
    }

    /**
     * Ignores attributes and size. For prefix "p." and name "menu1" it appends
     * p.menu1.suppressAttribute("name"); and p.menu1.addAttribute("jsinclude","NXJMenuBar.js");.
     */
    public void appendAttributeSetters(java.lang.StringBuilder buffer, java.lang.String prefix, javax.swing.text.AttributeSet attributes, java.lang.String name, java.awt.Dimension size)
    {
        buffer.append(prefix);
        buffer.append(name);
        buffer.append(".suppressAttribute(\"name\");\n");
        buffer.append(prefix);
        buffer.append(name);
        buffer.append(".addAttribute(\"jsinclude\",\"NXJMenuBar.js\");\n");
    }

    /**
     * Outside preview the result is only an initMenu_ call, emitted just for tool bars and
     * otherwise empty. In preview it is a full NXJMenuBar constructor call carrying the rewritten
     * items string, stylesheet URL, show-keys flag, key map and base path.
     */
    public java.lang.String getInitializationCall(boolean preview)
    {
        NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(this);
        java.lang.StringBuilder buffer = new StringBuilder();
        java.lang.String keyMap = Project.getKeyMapAsString();
        java.lang.String menuName = getRuntimeMenuName(preview);
        java.lang.String menuItems = (java.lang.String)attributes.getAttribute(XAttribute.MENU_ITEMS);
        java.lang.String styleSheetUrl = (java.lang.String)attributes.getAttribute("menustylesheet");
        java.lang.String showKeys = (java.lang.String)attributes.getAttribute("menushowkeys");
        if(!preview)
        {
            if(LayoutPanel.thePanel.isToolBar)
            {
                // A trailing dot is dropped so the function name stays valid, e.g. "menu1." gives
                // initMenu_menu1();.
                if(menuName.endsWith("."))
                    menuName = menuName.substring(0, menuName.length() - 1);
                buffer.append("initMenu_");
                buffer.append(menuName);
                buffer.append("();\n");
            }
            return buffer.toString();
        }
        //those below deal with preview
        if(menuItems == null)
            menuItems = "";
        // A blank or missing stylesheet falls back to winxp.css under COMPONENTS_DIR; a given one
        // is turned into a preview URL.
        if(styleSheetUrl == null || styleSheetUrl.trim().length() == 0)
            styleSheetUrl = preview ? "file:///" + COMPONENTS_DIR + "/winxp.css" : "../unify/winxp.css";
        else
        if(preview)
            styleSheetUrl = com.torrovo.nxj.ide.layout.HTMLParser.getPreviewURL(styleSheetUrl);
        if(preview)
        {
            // The index counts tokens across the whole string, so index % 8 gives the position
            // within its node. Index 12 gives 4, an icon that becomes a preview URL; index 9 gives
            // 1, a title localized when the panel is localized. Empty tokens pass through
            // unchanged, and a tab is re-added only between tokens.
            Tokenizer tokenizer = new Tokenizer(menuItems, '\t');
            java.lang.StringBuilder items = new StringBuilder();
            int index;
            // each node is 8 tokens; token 1 is the title, token 4 the image
            for(index = 0; tokenizer.hasMoreTokens(); index++)
            {
                java.lang.String token = tokenizer.nextToken();
                int length = token.trim().length();
                if(length != 0 && index % TOKENS_PER_NODE == IMAGE_TOKEN_INDEX)
                    token = com.torrovo.nxj.ide.layout.HTMLParser.getPreviewURL(token);
                else
                if(length != 0 && index % TOKENS_PER_NODE == TITLE_TOKEN_INDEX && LayoutPanel.thePanel.localized)
                    token = TagManager.getLocalizedString(token);
                items.append(token);
                if(tokenizer.hasMoreTokens())
                    items.append("\t");
            }

            menuItems = items.toString();
        }
        java.lang.String basePath;
        if(preview)
            basePath = "file:///" + COMPONENTS_DIR;
        else
        if(Project.currentProject.isCompilerReuseEnabled() && !LayoutPanel.thePanel.isToolBar)
            basePath = "__NXJ_CONTEXT_PATH__/unify";
        else
            basePath = "<%=request.getScheme()%>://<%=((HttpServletRequest)request).getServerName()%>:<%=((HttpServletRequest)request). getServerPort()%><%=((HttpServletRequest)request).getContextPath()%>/unify";
        // Registers the bar under its id, producing window.namesToComponents["id"] = new
        // NXJMenuBar("id", "items", "css", showKeys, "keys", "base");.
        buffer.append("window.namesToComponents[\"");
        buffer.append(menuName);
        buffer.append("\"]");
        buffer.append(" = new NXJMenuBar(");
        buffer.append("\"");
        buffer.append(menuName);
        buffer.append("\", ");
        buffer.append("\"");
        buffer.append(menuItems);
        buffer.append("\", ");
        buffer.append("\"");
        buffer.append(styleSheetUrl);
        buffer.append("\", ");
        // Appended without quotes, so the attribute text becomes a JavaScript expression and a
        // missing value prints as null.
        buffer.append(showKeys);
        buffer.append(", ");
        buffer.append("\"");
        // Newlines in the key map become '?' so the string literal stays on one line.
        buffer.append(keyMap.replace('\n', '?'));
        buffer.append("\", ");
        buffer.append("\"");
        buffer.append(basePath);
        buffer.append("\"");
        buffer.append(");");
        return buffer.toString();
    }

    /**
     * Emits a stylesheet link only when menustylesheet names a project CSS file; otherwise it
     * returns "".
     */
    public java.lang.String getLinks(boolean preview)
    {
        java.lang.String sheetName = null;
        NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(this);
        java.lang.String menuStyleSheet = (java.lang.String)attributes.getAttribute("menustylesheet");
        java.lang.String[] allSkins = com.torrovo.nxj.ide.Project.currentProject.getCSSNames();//CSS file list
        
        // Each project CSS path loses everything up to its first slash after backslash conversion,
        // e.g. "css\skins\blue.css" is stored as "skins/blue.css", which is the form
        // menustylesheet is matched against.
        java.util.HashSet skins = new java.util.HashSet();//Store cssNames without directory   
        for (int i = 0; i < allSkins.length; i++)
        {
            String temp = allSkins[i].replace('\\', '/');
            skins.add(temp.substring(temp.indexOf('/')+1));
        }
        String lnk = "";
        if(menuStyleSheet != null && menuStyleSheet.length() != 0 && skins.contains(menuStyleSheet.replace('\\','/')))
        {

            sheetName = menuStyleSheet;
            java.lang.String href;
            // Preview links to a local preview URL; otherwise a localized-URL call is generated
            // for the server side.
            if(preview)
                href = com.torrovo.nxj.ide.layout.HTMLParser.getPreviewURL(sheetName);
            else
                href = com.torrovo.nxj.ide.layout.HTMLParser.createGetLocalizedURLCall(sheetName);
            lnk = lnk + "<link href=\"" + href + "\" rel=\"stylesheet\" type=\"text/css\">\n";
        }else
            return "";
        return lnk;
    }

    /**
     * A shape that is at least as wide as it is tall is measured as a row, so a 0x0 panel measures
     * as a row even though doLayout stacks it as a column. Labels 40x16 and 60x18 measure as a row
     * 40+30+60+30 = 160 wide and 18+8 = 26 high.
     */
    public java.awt.Dimension getPreferredSize()
    {
        int height = 0;
        java.awt.Dimension dimension = null;
        java.awt.Component components[] = getComponents();
        int width = 0;
        int maxWidth = 0;
        if(getWidth() >= getHeight())
        {
            for(int i = 0; i < components.length; i++)
            {
                java.awt.Dimension preferred = components[i].getPreferredSize();
                height = java.lang.Math.max(height, preferred.height);
                width += preferred.width;
                width += HORIZONTAL_ITEM_GAP;
            }

            dimension = new Dimension(width, height + 8);
        } else
        {
            // Columns add the gap only between labels, plus 8 to the widest label.
            for(int i = 0; i < components.length; i++)
            {
                java.awt.Dimension preferred = components[i].getPreferredSize();
                maxWidth = java.lang.Math.max(maxWidth, preferred.width);
                height += preferred.height;
                if(i < components.length - 1)
                    height += MISC_GAP;
            }

            dimension = new Dimension(maxWidth + 8, height);
        }
        // fieldwidth and fieldheight can only enlarge the result. A parse failure is swallowed,
        // and since width is set first, a bad fieldwidth also skips fieldheight.
        NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(this);
        if(attributes != null)
            try
            {
                java.lang.String fieldWidth = (java.lang.String)attributes.getAttribute("fieldwidth");
                java.lang.String fieldHeight = (java.lang.String)attributes.getAttribute("fieldheight");
                if(attributes.isDefined("fieldwidth"))
                    dimension.width = java.lang.Math.max(dimension.width, java.lang.Integer.parseInt(fieldWidth));
                if(attributes.isDefined("fieldheight"))
                    dimension.height = java.lang.Math.max(dimension.height, java.lang.Integer.parseInt(fieldHeight));
            }
            catch(java.lang.Throwable throwable) { }
        return dimension;
    }

    /**
     * Puts "; " before every declaration after the first and a single space before the first, e.g.
     * " font-weight: bold; color: ...".
     */
    static void addStyleToBuffer(java.lang.StringBuilder buffer, java.lang.String style, boolean separate)
    {
        if(separate)
        {
            buffer.append(";");
            buffer.append(" ");
        } else
        {
            buffer.append(" ");
        }
        buffer.append(style);
    }

    /**
     * Builds inline CSS from the flattened attributes: bold, italic, family, size, background
     * unless transparent, and foreground. It returns an empty div with the menu id for the script
     * to fill; dimension does not affect the output.
     */
    public java.lang.String getRuntimeHTML(boolean preview, java.awt.Dimension dimension)
    {
        java.lang.String menuName = getRuntimeMenuName(preview);
        java.lang.StringBuilder buffer = new StringBuilder();
        boolean hasStyle = false;
        NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(this);
        javax.swing.text.AttributeSet flattened = attributes.getFlattenedAttributes();
        if(javax.swing.text.StyleConstants.isBold(flattened))
        {
            addStyleToBuffer(buffer, "font-weight: bold", hasStyle);
            hasStyle = true;
        }
        if(javax.swing.text.StyleConstants.isItalic(flattened))
        {
            addStyleToBuffer(buffer, "font-style: italic", hasStyle);
            hasStyle = true;
        }
        java.lang.String fontFamily = (java.lang.String)flattened.getAttribute(javax.swing.text.StyleConstants.FontFamily);
        if(fontFamily != null)
        {
            fontFamily = com.torrovo.nxj.ide.layout.HTMLParser.mapFontFamilyToHTML(fontFamily);
            addStyleToBuffer(buffer, "font-family: " + fontFamily, hasStyle);
            hasStyle = true;
        }
        java.lang.Integer fontSize = (java.lang.Integer)flattened.getAttribute(javax.swing.text.StyleConstants.FontSize);
        java.lang.String htmlSize = (java.lang.String)flattened.getAttribute(javax.swing.text.html.HTML.Attribute.SIZE);
        // A numeric FontSize is written in pixels and takes precedence over a CSS font-size value.
        if(fontSize != null)
        {
            addStyleToBuffer(buffer, "font-size: " + fontSize.toString() + "px", hasStyle);
            hasStyle = true;
        } else
        if(flattened.isDefined(javax.swing.text.html.CSS.Attribute.FONT_SIZE))
        {
            addStyleToBuffer(buffer, "font-size: " + attributes.getAttribute(javax.swing.text.html.CSS.Attribute.FONT_SIZE), hasStyle);
            hasStyle = true;
        }
        java.awt.Color background = (java.awt.Color)flattened.getAttribute(javax.swing.text.StyleConstants.Background);
        if(background != null && !background.equals(TRANSPARENT))
        {
            addStyleToBuffer(buffer, "background-color: " + com.torrovo.nxj.ide.layout.ColorChooser.colorToString(background), hasStyle);
            hasStyle = true;
        }
        java.awt.Color foreground = (java.awt.Color)flattened.getAttribute(javax.swing.text.StyleConstants.Foreground);
        if(foreground != null)
        {
            java.lang.String colorString = com.torrovo.nxj.ide.layout.ColorChooser.colorToString(foreground);
            addStyleToBuffer(buffer, "color: " + colorString, hasStyle);
            hasStyle = true;
        }
        java.lang.String styleAttribute = "";
        if(hasStyle)
            styleAttribute = "style=\"" + buffer.toString() + "\"";
        return "<div id=\"" + menuName + "\"" + styleAttribute + "> </div>";
    }

    /**
     * The HTML id attribute, used as both div id and script name; preview does not change it.
     */
    public java.lang.String getRuntimeMenuName(boolean preview)
    {
        NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(this);
        return (java.lang.String)attributes.getAttribute(javax.swing.text.html.HTML.Attribute.ID);
    }

    /**
     * Searches the sheets in order. Within each sheet it tries the selectors in order, then the
     * component's class as ".cls", and returns the first Style found without merging rules. A null
     * class looks up ".null". An empty SimpleAttributeSet is returned when nothing matches, so
     * callers can query it directly.
     */
    public MutableAttributeSet getStyleAttributes(String selectors[], StyleSheet sheets[])
    {
        NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(this);
        String cls = (String)attributes.getAttribute(HTML.Attribute.CLASS);
        for(int i = 0; i < sheets.length; i++)
        {
            for(int j = 0; j < selectors.length; j++)
            {
                Style style;
                if((style = sheets[i].getStyle(selectors[j])) != null)
                    return style;
            }

            Style classStyle;
            if((classStyle = sheets[i].getStyle("." + cls)) != null)
                return classStyle;
        }

        return new SimpleAttributeSet();
    }

    public void mouseClicked(java.awt.event.MouseEvent event)
    {
    }

    public void mouseEntered(java.awt.event.MouseEvent event)
    {
    }

    public void mouseExited(java.awt.event.MouseEvent event)
    {
    }

    /**
     * Reacts only to the second press of a double-click; a null result from MenuEditor leaves
     * everything unchanged.
     */
    public void mousePressed(java.awt.event.MouseEvent event)
    {
        if(event.getClickCount() == 2)
        {
            NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(this);
            java.lang.String oldItems = (java.lang.String)attributes.getAttribute(XAttribute.MENU_ITEMS);
            java.lang.String newItems;
            if((newItems = MenuEditor.display(oldItems, true)) != null)
            {
                // The old value goes into the undo log before it is overwritten; the div size and
                // property table are then refreshed to match the new items.
                LayoutPanel.thePanel.undoLog.changeAttribute(this, XAttribute.MENU_ITEMS, oldItems);
                LayoutPanel.thePanel.setComponentAttribute(this, XAttribute.MENU_ITEMS, newItems);
                LayoutPanel.thePanel.setDivSize(this);
                PropertyTable.thePropertyTable.refresh();
            }
        }
    }

    public void mouseReleased(java.awt.event.MouseEvent event)
    {
    }

    /**
     * Reads exactly eight tokens and then parses the stated number of children depth-first, so
     * each node's children follow its own tokens. A missing or non-numeric count makes parseInt
     * fail because the Tokenizer returns "" past the end; the failure is logged and the node keeps
     * its empty child array. A negative count fails the same way.
     */
    private Node parseNode(Tokenizer tokenizer)
    {
        Node node = new Node();
        node.seperator = tokenizer.nextToken().equalsIgnoreCase("t");
        node.title = tokenizer.nextToken();
        node.command = tokenizer.nextToken();
        node.dataView = tokenizer.nextToken();
        node.icon = tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        java.lang.String childCount = tokenizer.nextToken();
        try
        {
            int count = java.lang.Integer.parseInt(childCount);
            node.children = new Node[count];
            for(int i = 0; i < count; i++)
                node.children[i] = parseNode(tokenizer);

        }
        catch(java.lang.Exception exception)
        {
            UDebug.log(exception);
        }
        return node;
    }

    /**
     * Items must be non-null; an empty string gives a childless root and so an empty bar. Old
     * labels are removed before one label per top-level node is added, with the title localized
     * when the panel is localized.
     */
    void setMenuItems(java.lang.String items)
    {
        if(items.length() == 0)
            root = new Node();
        else
            root = parseNode(new Tokenizer(items, '\t'));
        removeAll();
        for(int i = 0; i < root.children.length; i++)
        {
            Node node = root.children[i];
            javax.swing.JLabel label = new JLabel();
            if(LayoutPanel.thePanel.localized)
                label.setText(TagManager.getLocalizedString(node.title));
            else
                label.setText(node.title);
            // An empty icon token leaves the label without an icon.
            if(node.icon != null && node.icon.length() != 0)
                label.setIcon(LayoutPanel.getIcon(node.icon));
            label.setUI(new MyLabelUI());
            add(label);
        }

        configureColorsAndFonts();
    }

    /**
     * Uses the first sheet produced by loadStyleSheets. A load failure is logged, reported to the
     * user and leaves no menu stylesheet, while styleSheetName stays set.
     */
    void setStyleSheet(java.lang.String name)
    {
        styleSheetName = name;
        if(name == null || name.trim().length() == 0)
            styleSheet = null;
        else
        {
            try
            {
                java.util.ArrayList sheets = new ArrayList();
                LayoutPanel.thePanel.loadStyleSheets(name, sheets, new ArrayList());
                styleSheet = (javax.swing.text.html.StyleSheet)sheets.get(0);
            }
            catch(java.lang.Throwable throwable)
            {
                UDebug.log(throwable);
                IDE.theFrame.displayError(IDEMsg.getMessage("CSSErrorLoadingStyles"));
                styleSheet = null;
            }
        }
        repaint();
        configureColorsAndFonts();
    }


    /**
     * Unlike StringTokenizer, it keeps empty tokens: "a\t\tb" yields "a", "", "b". Past the end
     * nextToken returns "". A trailing delimiter ends the input, so "a\t" yields only "a".
     */
    class Tokenizer
    {
        char delim;
        java.lang.String string;
        int start;

        Tokenizer(java.lang.String string, char delim)
        {
            this.string = string;
            this.delim = delim;
            start = 0;
        }

        boolean hasMoreTokens()
        {
            return start < string.length();
        }

        java.lang.String nextToken()
        {
            java.lang.String token = "";
            if(start < string.length())
            {
                int end = string.indexOf(delim, start);
                if(end == -1)
                {
                    token = string.substring(start);
                    start = string.length();
                } else
                {
                    token = string.substring(start, end);
                    start = end + 1;
                }
            }
            return token;
        }
    }


    /**
     * Draws the button background image stretched to the label's size, then the normal label text
     * and icon on top.
     */
    class MyLabelUI extends BasicLabelUI
    {
        public void paint(java.awt.Graphics graphics, javax.swing.JComponent component)
        {
            if(labelBackgroundIcon != null)
            {
                java.awt.Dimension size = component.getSize();
                graphics.drawImage(labelBackgroundIcon.getImage(), 0, 0, size.width, size.height, component);
            }
            super.paint(graphics, component);
        }
    }


    /**
     * Paints the stretched bar image. The base ComponentUI paint adds nothing, and the opaque
     * background fill happens in update before paint is called.
     */
    class MyMenuUI extends ComponentUI
    {
        public void paint(java.awt.Graphics graphics, javax.swing.JComponent component)
        {
            if(menubarBackgroundIcon != null)
            {
                java.awt.Dimension size = component.getSize();
                graphics.drawImage(menubarBackgroundIcon.getImage(), 0, 0, size.width, size.height, component);
            }
            super.paint(graphics, component);
        }
    }

}
