package com.torrovo.nxj.ide.layout;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.StringTokenizer;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeListener;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * LayoutPanel provides an editing environment where HTML layouts are
 * displayed and edited.
 */
public class LayoutPanel
    extends JPanel
    implements ClipboardOwner, FocusListener, ChangeListener,
               AcceleratorHandler {

    /**
     * Contains the component displayed on this panel. The layout is stored
     * directly within this component.
     */
    public ContentPane contentPane;

    FormInfo formInfo;

    AbstractAction localizeAction;

    /**
     * True if the file loaded or saved is a form
     */
    boolean isForm;

    /**
     * True if the file loaded or saved is a tool bar
     */
    public boolean isToolBar;

    /**
     * True if the file can be edited
     */
    boolean editable;

    boolean localized;

    private HashMap componentAttributes = new HashMap();

    private HashMap uidsToComponents = new HashMap();

    private HashMap classToDefaultBorder = new HashMap();

    /**
     * A DashedBorder is used to mark dynamic components and text fields
     * which would otherwise not stand out from their background.
     */
    private static final Border DASHED_BORDER = new DashedBorder();

    static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    private static final Object[] colorAttributes = new Object[]
        {
        "editcellbackground",    //$NON-NLS-1$
        "editcellforeground",    //$NON-NLS-1$
        XAttribute.HEADER_BACKGROUND,
        XAttribute.HEADER_FOREGROUND};

    /**
     * Sets the attributes for the specified HTML component.
     *
     * @param propagate passed on to propagateToClones.
     */
    void setComponentAttributes(JComponent component,
        NXJAttributeSet attributes, boolean propagate) {
        // Any call counts as an edit, even one that only refreshes existing attributes.
        setModified();

        String cssClass = (String) attributes.getAttribute(HTML.Attribute.CLASS);
        if (cssClass != null &&
            attributes.isDefined(HTML.Attribute.CLASS)) {
            // The CSS class is stored in lower case, so later lookups do not depend on the case
            // used in the source.
            attributes.addAttribute(HTML.Attribute.CLASS, cssClass.toLowerCase());
        }

        // Colour attributes given as strings are turned into Color objects here; values that are
        // already not strings are left alone.
        for (int i = 0; i < colorAttributes.length; i++) {
            Object name = colorAttributes[i];
            if (attributes.isDefined(name)) {
                Object string = attributes.getAttribute(name);
                if (string instanceof String) {
                    attributes.addAttribute(name,
                        ColorChooser.stringToColor((String) string));
                }
            }
        }

        String displayName = (String) attributes.getAttribute(XAttribute.DISPLAY_NAME);
        Object tag = attributes.getAttribute(StyleConstants.NameAttribute);
        Object nameAttribute = HTMLParser.getAttributeForKey(tag);
        String nameValue = (String) attributes.getAttribute(nameAttribute);

        // Read before the put below, so a component whose attributes are being set again is not
        // added to the name table a second time; only its first registration adds the name.
        boolean wasRegistered = (componentAttributes.get(component) != null);
        componentAttributes.put(component, attributes);

        BeanHandler.setProperties(component, attributes);

        boolean isExcluded;
        String rep = (String) attributes.getAttribute(XAttribute.REP_ROW);
        // A component with a non-empty repeating-row attribute is kept out of the uid map and the
        // name table.
        isExcluded = rep != null && rep.length() != 0;

        if (!isExcluded && attributes.isDefined(XAttribute.UID)) {

            String uid = (String) attributes.getAttribute(XAttribute.UID);
            String displayName2 =
                (String) attributes.getAttribute(XAttribute.DISPLAY_NAME);

            uidsToComponents.put(uid, component);
        }

        if (!wasRegistered && attributes.isDefined(XAttribute.DISPLAY_NAME) &&
            displayName.indexOf("UnifyRepeatingArea") == -1) {

            if (nameValue != null && nameValue.length() != 0 && !isExcluded) {
                addComponentToNameTable(nameValue, component);
            }
            populatePropertyPanelComboBox();
        } else if (component == contentPane) {
            addComponentToNameTable(getTopLevelDisplayName(), component);
            populatePropertyPanelComboBox();
        }

        // Field attributes are updated only for names that formInfo already knows, so no new field
        // entry is created here.
        if (attributes.isDefined(nameAttribute) &&
            formInfo.getFieldAttributes(nameValue) != null) {
            formInfo.setFieldAttributes(nameValue,
                attributes.getXAttributes());
        }

        NXJAttributeSet styleAttributes = mergeStyleAttributes(component,
            attributes);

        // From here the StyleConstants values are mirrored into XAttribute keys, and each key is
        // removed when its source is undefined, so stale values do not survive a change.
        // Strikethrough takes precedence over underline for text decoration.
        if (attributes.isDefined(HTML.Attribute.CLASS)) {
            attributes.addAttribute(XAttribute.STYLE_CLASS,
                attributes.getAttribute(HTML.Attribute.CLASS));
        } else {
            attributes.removeAttribute(XAttribute.STYLE_CLASS);
        }

        if (attributes.isDefined(StyleConstants.Bold)) {
            String boldString =
                StyleConstants.isBold(attributes) ? "bold" : "normal"; //$NON-NLS-1$ //$NON-NLS-2$
            attributes.addAttribute(XAttribute.FONT_WEIGHT, boldString);
        } else {
            attributes.removeAttribute(XAttribute.FONT_WEIGHT);
        }

        if (attributes.isDefined(StyleConstants.Italic)) {
            String italicString =
                StyleConstants.isItalic(attributes) ? "italic" : "normal"; //$NON-NLS-1$ //$NON-NLS-2$
            attributes.addAttribute(XAttribute.FONT_STYLE, italicString);
        } else {
            attributes.removeAttribute(XAttribute.FONT_STYLE);
        }

        if (attributes.isDefined(StyleConstants.FontFamily)) {
            attributes.addAttribute(XAttribute.FONT_FAMILY,
                attributes.getAttribute(StyleConstants.FontFamily));
        } else {
            attributes.removeAttribute(XAttribute.FONT_FAMILY);
        }

        if (attributes.isDefined(StyleConstants.FontSize)) {
            attributes.addAttribute(XAttribute.FONT_SIZE,
                attributes.getAttribute(StyleConstants.FontSize));
        } else {
            attributes.removeAttribute(XAttribute.FONT_SIZE);
        }

        if (attributes.isDefined(StyleConstants.Background)) {
            Color color = (Color) attributes.getAttribute(StyleConstants.Background);
            String colorString = ColorChooser.colorToString(color);
            attributes.addAttribute(XAttribute.BACKGROUND_COLOR, colorString);
        } else {
            attributes.removeAttribute(XAttribute.BACKGROUND_COLOR);
        }

        if (attributes.isDefined(StyleConstants.Foreground)) {
            Color color = (Color) attributes.getAttribute(StyleConstants.Foreground);
            String colorString = ColorChooser.colorToString(color);
            attributes.addAttribute(XAttribute.FOREGROUND_COLOR, colorString);
        } else {
            attributes.removeAttribute(XAttribute.FOREGROUND_COLOR);
        }

        if (attributes.isDefined(StyleConstants.StrikeThrough)) {
            attributes.addAttribute(XAttribute.TEXT_DECORATION,
                attributes.getAttribute(StyleConstants.StrikeThrough));
        } else if (attributes.isDefined(StyleConstants.Underline)) {
            attributes.addAttribute(XAttribute.TEXT_DECORATION,
                attributes.getAttribute(StyleConstants.Underline));
        } else {
            attributes.removeAttribute(XAttribute.TEXT_DECORATION);
        }

        Object name = styleAttributes.getAttribute(StyleConstants.NameAttribute);
        if (name == null) {
            UDebug.log("no name + " + component + "\n" + attributes + "\n" + //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$
                styleAttributes);
        }
        String inputType =
            (String) styleAttributes.getAttribute(HTML.Attribute.TYPE);
        String kind =
            (String) styleAttributes.getAttribute(XAttribute.KIND);

        boolean isFormControl = (name == HTML.Tag.INPUT ||
            name == HTML.Tag.TEXTAREA ||
            name == HTML.Tag.SELECT);
        boolean isLink = (name == HTML.Tag.A);

        // Start from the default font of a fresh instance of this component
        // class, and adjust its style to reflect the attributes we have
        // inherited from the enclosing content.
        Component blankComponent;

        // A fresh instance gives the font the component class starts with, so repeated calls do
        // not pile styles onto a font changed by an earlier call. If the class cannot be
        // instantiated, the component's own current font is used instead.
        try {
            blankComponent = (Component) component.getClass().newInstance();
        } catch (Throwable t) {
            blankComponent = component;
        }

        Font font = blankComponent.getFont();

        if (font != null) {

            String fontFamily = font.getFamily();
            int fontSize = font.getSize();
            int fontStyle = Font.PLAIN;

            // The ".bold" and ".italic" suffixes are stripped from the family name, because
            // boldness and italics are carried by fontStyle below; e.g. "Dialog.bold" becomes
            // "Dialog".
            if (fontFamily.toLowerCase().endsWith(".bold")) { //$NON-NLS-1$
                fontFamily = fontFamily.substring(0,
                    fontFamily.length() - ".bold".length()); //$NON-NLS-1$
            }
            if (fontFamily.toLowerCase().endsWith(".italic")) { //$NON-NLS-1$
                fontFamily = fontFamily.substring(0,
                    fontFamily.length() - ".italic".length()); //$NON-NLS-1$
            }

            // Form controls (input, textarea, select) take bold only when it is defined on the
            // element or inherited by isDefinedOrInherited; other elements also take it when it
            // merely resolves through the attribute set.
            if (StyleConstants.isBold(styleAttributes) &&
                (styleAttributes.isDefinedOrInherited(StyleConstants.Bold) ||
                    !isFormControl)) {
                fontStyle |= Font.BOLD;
            }

            if (StyleConstants.isItalic(styleAttributes) &&
                (styleAttributes.isDefinedOrInherited(StyleConstants.Italic) ||
                    !isFormControl)) {
                fontStyle |= Font.ITALIC;
            }

            String newFontFamily =
                (String) styleAttributes.getAttribute(StyleConstants.FontFamily);

            // If the component has inherited a font family specification from
            // some containing element, we want to use it, so long as it names
            // one of the available font families.
            if (newFontFamily != null &&
                (styleAttributes.isDefinedOrInherited(StyleConstants.FontFamily) ||
                    !isFormControl)) {
                boolean fontTypeSet = false;
                String[] families = PropertyTable.availableFontFamilies;
                // CSS font specifications are lists of comma-delimited fonts.
                StringTokenizer strtok = new StringTokenizer(newFontFamily, ","); //$NON-NLS-1$
                // Iterate through the font family list, until one is found which
                // matches one of known availableFontFamilies.
                while (!fontTypeSet && strtok.hasMoreTokens()) {
                    String tok = strtok.nextToken().trim();
                    for (int familyItor = 0;
                         familyItor < families.length;
                         familyItor++) {
                        if (tok.equalsIgnoreCase(families[familyItor])) {
                            fontFamily = tok;
                            fontTypeSet = true;
                            break;
                        }
                    }
                }
            }

            Integer newFontSize =
                (Integer) styleAttributes.getAttribute(StyleConstants.FontSize);

            if (newFontSize != null &&
                (styleAttributes.isDefinedOrInherited(StyleConstants.FontSize) ||
                    !isFormControl)) {
                fontSize = newFontSize;
            }

            font = new Font(fontFamily, fontStyle, fontSize);
            component.setFont(font);
        }

        // Change the color of the component's background.
        Color background =
            (Color) styleAttributes.getAttribute(StyleConstants.Background);
        // A null background on the content pane means white and opaque; no other component gets a
        // default background in this branch.
        if (background == null && (component == contentPane)) {
            // The body's background defaults to white
            component.setBackground(Color.white);
            component.setOpaque(true);
        } else if (background != null &&
            (styleAttributes.isDefinedOrInherited(StyleConstants.Background) ||
                component instanceof JCheckBox || component == contentPane ||
                component instanceof NotebookPage ||
                component instanceof JButton ||
                component instanceof SizeableTextField ||
                component instanceof TablePanel ||
                component instanceof TableCellPanel ||
                component instanceof JScrollPane)) {
            component.setBackground(background);
            // A fully transparent background makes the component non-opaque, and the parent is
            // repainted so that whatever was painted behind it shows again.
            if (background.getAlpha() == 0) {
                component.setOpaque(false);
                component.getParent().repaint();
            } else {
                component.setOpaque(true);
            }
            // Buttons paint their content area on their own, so it is filled only when the
            // background is not fully transparent.
            if (component instanceof AbstractButton) {
                ((AbstractButton) component).setContentAreaFilled(
                    (background.getAlpha() != 0));
            }
        } else if (tag.equals(HTMLParser.LABEL_TAG)
            || tag.equals("TextBox")
            || tag.equals(HTMLParser.FIELDSET_TAG)
            || tag == HTML.Tag.TABLE
            || tag == HTML.Tag.TD
            || tag == HTML.Tag.A
            || tag == HTML.Tag.DIV) {
            // default for label, legend, table and any other label-like
            // elements, is for the background to be transparent.
            component.setBackground(TRANSPARENT);
            component.setOpaque(false);
            if (component instanceof AbstractButton) {
                ((AbstractButton) component).setContentAreaFilled(false);
            }
        }

        // Change the color of the component's foreground.
        Color foreground =
            (Color) styleAttributes.getAttribute(StyleConstants.Foreground);
        if (foreground != null &&
            (styleAttributes.isDefinedOrInherited(StyleConstants.Foreground) ||
                (!isFormControl && !isLink))) {
            component.setForeground(foreground);
            if (foreground.getAlpha() == 0) {
                component.getParent().repaint();
            }
        } else if (!styleAttributes.isDefinedOrInherited(StyleConstants.Foreground)) {
            component.setForeground(component.getParent().getForeground());
        }

        // Retrieve the style of the component's border.  This and its width
        // and color are used to construct borders for components which use them.
        String borderStyle =
            (String) styleAttributes.getAttribute("border-style"); //$NON-NLS-1$

        Color borderColor =
            (Color) styleAttributes.getAttribute("border-color"); //$NON-NLS-1$

        int borderWidth = 0;
        // Tables take their width from the HTML border attribute, default 0. Other components
        // parse the "border-width" string, and a missing or non-numeric value leaves the width at
        // 0.
        if (component instanceof TablePanel) {
            borderWidth =
                    HTML.getIntegerAttributeValue(styleAttributes, HTML.Attribute.BORDER,
                                                  0);
        } else {
            String borderWidthString =
                    (String) styleAttributes.getAttribute("border-width"); //$NON-NLS-1$
            try {
               borderWidth = Integer.parseInt(borderWidthString);
           } catch (Throwable t) {
           }
        }

        // Default border recorded for this component class, if any.
        Border defaultBorder = (Border) classToDefaultBorder.get(component.getClass());

        // look at parent component and determine colour

        JComponent parentComponent = (JComponent) component.getParent();
        // Walks up past transparent or non-opaque ancestors to find the colour actually seen
        // behind the component. It is compared below to decide whether a borderless text field
        // needs a dashed border to stand out.
        Color parentColor = (parentComponent == null) ? null :
            parentComponent.getBackground();
        while (TRANSPARENT.equals(parentColor) ||
            parentComponent != null && !parentComponent.isOpaque()) {
            parentComponent = (JComponent) parentComponent.getParent();
            parentColor = parentComponent.getBackground();
        }

        // Dynamic components with no visible border style get the dashed marker border. A text
        // field with border style "none" gets it too when its background is transparent or matches
        // the visible parent colour.
        if (styleAttributes.isDefinedOrInherited(XAttribute.IS_DYNAMIC) &&
            (borderStyle == null || borderStyle.length() == 0 ||
                borderStyle.equalsIgnoreCase("none"))) { //$NON-NLS-1$
            setComponentBorder(component, DASHED_BORDER);
        } else if (component instanceof SizeableTextField &&
            "none".equalsIgnoreCase(borderStyle) &&
            TRANSPARENT.equals(background)) {
            setComponentBorder(component, DASHED_BORDER);
        } else if (component instanceof SizeableTextField &&
            "none".equalsIgnoreCase(borderStyle) &&
            background != null &&
            background.equals(parentColor)) {
            setComponentBorder(component, DASHED_BORDER);
        } else if (name.equals(HTMLParser.FIELDSET_TAG)) {
            BorderedBasePanel bbp = (BorderedBasePanel) component;
            String legendVal = "";//$NON-NLS-1$
            if (styleAttributes.isDefinedOrInherited("legend")) { //$NON-NLS-1$
                legendVal = TagManager.getLocalizedString((String) styleAttributes.getAttribute("legend")); //$NON-NLS-1$
            }
            // Fieldsets default to a 1-pixel border when no width is defined or inherited. They
            // lose the border only when the style is "none" and the legend is empty.
            if (!styleAttributes.isDefinedOrInherited("border-width")) { //$NON-NLS-1$
                borderWidth = 1;
            }
            if ("none".equalsIgnoreCase(borderStyle)
                && legendVal.length() == 0) {
                bbp.setBorder(BasePanel.NONE_BORDER);
            } else {
                bbp.setTitle(legendVal, font, foreground, borderStyle, borderColor, borderWidth);
            }
        } else if (!(component instanceof DivPanel)
            && (!"none".equalsIgnoreCase(borderStyle)
            || !styleAttributes.isDefinedOrInherited("border-style"))) { //$NON-NLS-1$
            // An explicit border is built only when a non-empty style is defined or inherited, or
            // for table panels and cells. Otherwise the class default border recorded in
            // classToDefaultBorder is kept.
            if ((borderStyle != null
                && styleAttributes.isDefinedOrInherited("border-style") //$NON-NLS-1$
                && borderStyle.length() != 0)
                || component instanceof TablePanel
                || component instanceof TableCellPanel) {
                // Create a new border with the specified attributes.
                if (borderColor == null) {
                    borderColor = Color.black;
                }
                Border border;
                // A width of 0 or less falls back to the class default border, even when a style
                // is given. Solid styles keep the class default unless there is none or the
                // component is a table panel or cell.
                if (borderWidth > 0) {
                    if ("dashed".equalsIgnoreCase(borderStyle)) { //$NON-NLS-1$
                        border = new DashedBorder(borderColor, borderWidth);
                    } else if ("dotted".equalsIgnoreCase(borderStyle)) { //$NON-NLS-1$
                        border = new DottedBorder(borderColor, borderWidth);
                    } else if (defaultBorder == null
                        || component instanceof TablePanel
                        || component instanceof TableCellPanel) {
                        border = new LineBorder(borderColor, borderWidth);
                    } else {
                        border = defaultBorder;
                    }
                } else {
                    border = defaultBorder;
                }
                setComponentBorder(component, border);

            } else {
                setComponentBorder(component, defaultBorder);
            }
        } else {
            // DIV panels and components whose border style is explicitly
            // "none" get no border.
            setComponentBorder(component, null);
        }

        if (name == HTML.Tag.TEXTAREA) {
            JTextArea textArea =
                (JTextArea) ((JScrollPane) component).getViewport().getComponent(0);
            int rows =
                HTML.getIntegerAttributeValue(styleAttributes, HTML.Attribute.ROWS, 0);
            int cols =
                HTML.getIntegerAttributeValue(styleAttributes, HTML.Attribute.COLS, 0);
            textArea.setRows(rows);
            textArea.setColumns(cols);
        } else if (name == HTML.Tag.HR) {
            HorizontalRule hr = (HorizontalRule) component;
            int thickness =
                HTML.getIntegerAttributeValue(styleAttributes, HTML.Attribute.SIZE, 1);
            hr.setThickness(thickness);
        } else if (component instanceof RichTextField) {
            RichTextField rtf = (RichTextField) component;

            String showToolbarStr =
                (String) attributes.getAttribute(XAttribute.SHOW_TOOLBAR);
            boolean showToolbar = "true".equalsIgnoreCase(showToolbarStr); //$NON-NLS-1$
            rtf.setShowToolbar(showToolbar);

        } else if (component instanceof SizeableList) {
            SizeableList list = (SizeableList) component;
            JScrollPane scroller = (JScrollPane) component;
            JList realList = (JList) scroller.getViewport().getComponent(0);
            int rows =
                HTML.getIntegerAttributeValue(styleAttributes, HTML.Attribute.SIZE, 1);
            String multSel =
                (String) attributes.getAttribute(XAttribute.ALLOW_MULTIPLE_SELECTIONS);
            realList.setVisibleRowCount(rows);
            list.setMultipleSelections("true".equalsIgnoreCase(multSel)); //$NON-NLS-1$
            if ("true".equalsIgnoreCase(multSel)) { //$NON-NLS-1$
                scroller.setVerticalScrollBarPolicy(
                    JScrollPane.VERTICAL_SCROLLBAR_NEVER);
                scroller.setHorizontalScrollBarPolicy(
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            } else {
                scroller.setVerticalScrollBarPolicy(
                    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                scroller.setHorizontalScrollBarPolicy(
                    JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            }

        } else if (name == HTML.Tag.TABLE) {
            TablePanel table = (TablePanel) component;
            String cellPadding =
                (String) styleAttributes.getAttribute(HTML.Attribute.CELLPADDING);
            String cellSpacing =
                (String) styleAttributes.getAttribute(HTML.Attribute.CELLSPACING);
            String wallpaperFilename =
                (String) styleAttributes.getAttribute(HTML.Attribute.BACKGROUND);
            if (wallpaperFilename != null &&
                wallpaperFilename.length() != 0) {
                table.setWallpaper(getIcon(wallpaperFilename));
            } else {
                table.setWallpaper(null);
            }
            table.setBorderWidth(borderWidth);
            table.setCellPadding(cellPadding);
            table.setCellSpacing(cellSpacing);
        } else if (name == HTML.Tag.TD) {
            TableCellPanel cell = (TableCellPanel) component;
            JComponent cellParent = (JComponent) component.getParent();
            Dimension oldSize = cell.getSize();
            Dimension newSize = cell.getPreferredSize();
            String wallpaperFilename =
                (String) styleAttributes.getAttribute(HTML.Attribute.BACKGROUND);
            // The table is resized only when the cell's preferred size has grown past its current
            // size in either dimension; shrinking cells leave the table as it is.
            if (cellParent instanceof TablePanel &&
                (newSize.width > oldSize.width ||
                    newSize.height > oldSize.height)) {
                TablePanel table = (TablePanel) cellParent;
                table.resizeToPreferredSize();
            }
            cell.setBorderWidth(borderWidth);
            if (wallpaperFilename != null &&
                wallpaperFilename.length() != 0) {
                cell.setWallpaper(getIcon(wallpaperFilename));
            } else {
                cell.setWallpaper(null);
            }
        } else if (name == HTML.Tag.A) {
            HTMLLink link = (HTMLLink) component;
            String linkText = (String) styleAttributes.getAttribute("linktext"); //$NON-NLS-1$
            String linkSrc =
                (String) styleAttributes.getAttribute(HTML.Attribute.SRC);
            String localizedLinkText = TagManager.getLocalizedString(linkText);
            link.setText(localizedLinkText != null ? localizedLinkText : ""); //$NON-NLS-1$
            setImageFromSourceAttribute(link, linkSrc, null, "images/link.gif");//$NON-NLS-1$
        } else if (name == HTML.Tag.IMG) {
            ImageObject iconObject = (ImageObject) component;
            String iconSrc =
                (String) styleAttributes.getAttribute(HTML.Attribute.SRC);
            if (styleAttributes.isDefinedOrInherited("fieldwidth")) { //$NON-NLS-1$
                try {
                    iconObject.setWidth(Integer.parseInt((String) styleAttributes.getAttribute("fieldwidth"))); //$NON-NLS-1$
                } catch (Exception e) { /* ignore */ }
            }
            if (styleAttributes.isDefinedOrInherited("fieldheight")) { //$NON-NLS-1$
                try {
                    iconObject.setHeight(Integer.parseInt((String) styleAttributes.getAttribute("fieldheight"))); //$NON-NLS-1$
                } catch (Exception e) { /* ignore */ }
            }

            setImageFromSourceAttribute(iconObject, iconSrc,
                "images/image.gif", null); //$NON-NLS-1$
            iconObject.setSize(iconObject.getPreferredSize());

        } else if (name == HTML.Tag.INPUT && inputType != null) {
            if (inputType.equals("submit")  ||
                inputType.equals("reset") ||
                inputType.equals("button")) { //$NON-NLS-1$
                JButton button = (JButton) component;
                String label =
                    (String) styleAttributes.getAttribute(HTML.Attribute.VALUE);
                label = TagManager.getLocalizedString(label);
                // Submit and reset buttons always show the UIManager default text, replacing any
                // value attribute. Only "button" keeps the localized value.
                if (inputType.equals("submit")) { //$NON-NLS-1$
                    label = UIManager.getString("FormView.submitButtonText"); //$NON-NLS-1$
                } else if (inputType.equals("reset")) { //$NON-NLS-1$
                    label = UIManager.getString("FormView.resetButtonText"); //$NON-NLS-1$
                } else if (!inputType.equals("button")) { //$NON-NLS-1$
                    label = ""; //$NON-NLS-1$
                }
                button.setText(label);

            } else if (inputType.equals("image")) { //$NON-NLS-1$
                ImageObject iconObject = (ImageObject) component;
                String iconSrc =
                    (String) styleAttributes.getAttribute(HTML.Attribute.SRC);
                if (styleAttributes.isDefinedOrInherited("fieldwidth")) { //$NON-NLS-1$
                    try {
                        iconObject.setWidth(Integer.parseInt((String) styleAttributes.getAttribute("fieldwidth"))); //$NON-NLS-1$
                    } catch (Exception e) { /* ignore */ }
                }
                if (styleAttributes.isDefinedOrInherited("fieldheight")) { //$NON-NLS-1$
                    try {
                        iconObject.setHeight(Integer.parseInt((String) styleAttributes.getAttribute("fieldheight"))); //$NON-NLS-1$
                    } catch (Exception e) { /* ignore */ }
                }
                setImageFromSourceAttribute(iconObject, iconSrc,
                    "images/image.gif", null); //$NON-NLS-1$

            } else if (inputType.equals("checkbox") || //$NON-NLS-1$
                inputType.equals("radio")) { //$NON-NLS-1$
                JToggleButton cb = (JToggleButton) component;
                cb.setSelected(styleAttributes.getAttribute(HTML.Attribute.CHECKED) != null);

            } else if (inputType.equals("text")) { //$NON-NLS-1$
                SizeableTextField stf = (SizeableTextField) component;
                // A missing size attribute is passed on as -1.
                int size =
                    HTML.getIntegerAttributeValue(styleAttributes, HTML.Attribute.SIZE, -1);
                String value =
                    (String) styleAttributes.getAttribute(HTML.Attribute.VALUE);
                stf.setSize(size);
                if (value != null) {
                    stf.setText(value);
                }

            } else if (inputType.equals("password")) { //$NON-NLS-1$
                SizeablePasswordField spf =
                    (SizeablePasswordField) component;
                int size =
                    HTML.getIntegerAttributeValue(styleAttributes, HTML.Attribute.SIZE, -1);
                String value =
                    (String) styleAttributes.getAttribute(HTML.Attribute.VALUE);
                spf.setSize(size);
                if (value != null) {
                    spf.setText(value);
                }
            }

        } else if (component instanceof Menu) {
            Menu menu = (Menu) component;
            String items =
                (String) styleAttributes.getAttribute(XAttribute.MENU_ITEMS);
            String styleSheet =
                (String) styleAttributes.getAttribute("menustylesheet"); //$NON-NLS-1$
            menu.setMenuItems((items != null) ? items : ""); //$NON-NLS-1$
            menu.setStyleSheet(styleSheet);

        } else if (component instanceof TreeControl) {
            TreeControl treeControl = (TreeControl) component;
            String treeNodes =
                (String) styleAttributes.getAttribute(XAttribute.TREE_NODES);
            String hideRoot =
                (String) styleAttributes.getAttribute("hideroot"); //$NON-NLS-1$
            treeControl.setNodes(treeNodes);
            treeControl.setHideRoot("true".equalsIgnoreCase(hideRoot)); //$NON-NLS-1$
        } else if (component instanceof NavigationBar) {
            NavigationBar navbar = (NavigationBar) component;
            String navType = (String) attributes.getAttribute("navigationtype"); //$NON-NLS-1$
            String nextIcon = (String) attributes.getAttribute("nexticon"); //$NON-NLS-1$
            String previcon = (String) attributes.getAttribute("previcon"); //$NON-NLS-1$
            if (navType != null) {
                navbar.setType(navType);
            }
            navbar.setNextIcon(nextIcon != null && nextIcon.length() != 0 ? getIcon(nextIcon) : null);
            navbar.setPrevIcon(previcon != null && previcon.length() != 0 ? getIcon(previcon) : null);
        } else if (component instanceof Label) {
            Label label = (Label) component;
            String labelText =
                (String) styleAttributes.getAttribute("labeltitle"); //$NON-NLS-1$
            String alignment =
                (String) styleAttributes.getAttribute("labelalign"); //$NON-NLS-1$
            int horizontalAlignment = SwingConstants.LEFT;
            if ("right".equalsIgnoreCase(alignment)) { //$NON-NLS-1$
                horizontalAlignment = SwingConstants.RIGHT;
            } else if ("center".equalsIgnoreCase(alignment)) { //$NON-NLS-1$
                horizontalAlignment = SwingConstants.CENTER;
            }
            label.setHorizontalAlignment(horizontalAlignment);
            // Text is not replaced while the label is being edited in place, so the user's edit is
            // not overwritten.
            if (!label.isEditing()) {
                labelText = TagManager.getLocalizedString(labelText);
                label.setText(labelText);
            }
            RepeatingAreaPanel.componentReshaped(label);
        } else if (component instanceof RadioGroup) {
            // Group label
            RadioGroup radioGroup = (RadioGroup) component;
            String legend =
                (String) styleAttributes.getAttribute(XAttribute.RADIO_TITLE);
            String buttons =
                (String) styleAttributes.getAttribute(XAttribute.BUTTONS);
            legend = TagManager.getLocalizedString(legend);
            buttons = TagManager.getLocalizedList(buttons);

            // An explicit border-width for the radio group defaults to 1 when it cannot be parsed.
            // With no border-style defined or inherited, the width is forced to 1 whatever was
            // given.
            if (styleAttributes.isDefinedOrInherited("border-width")) { //$NON-NLS-1$
                String borderWidthString =
                        (String) styleAttributes.getAttribute("border-width"); //$NON-NLS-1$
                borderWidth = 1;
                try {
                    borderWidth = Integer.parseInt(borderWidthString);
                } catch (Exception e) { /* ignore */ }
            }
            if (!attributes.isDefinedOrInherited("border-style")) { //$NON-NLS-1$
                borderWidth = 1;
            }
            radioGroup.setTitle(legend, font, foreground, borderStyle, borderColor, borderWidth,
                attributes.isDefinedOrInherited(StyleConstants.Foreground));
            radioGroup.setButtons(buttons);
        } else if (component instanceof Notebook) {
            Notebook notebook = (Notebook) component;
            String elevatorStr =
                (String) styleAttributes.getAttribute(XAttribute.ELEVATOR);
            boolean elevator = "true".equalsIgnoreCase(elevatorStr); //$NON-NLS-1$
            notebook.setElevator(elevator);
        } else if (component instanceof NotebookPage) {
            String titleStr =
                (String) styleAttributes.getAttribute(XAttribute.NOTEBOOK_TITLE);
            Grabber grabberContainer =
                (Grabber) component.getParent();
            if (grabberContainer != null) {
                JComponent jtpComp = (JComponent) grabberContainer.getParent();
                if (jtpComp != null && jtpComp instanceof JTabbedPane) {
                    JTabbedPane tabbedPane = (JTabbedPane) jtpComp;
                    // Keep the current selection while the page title changes.
                    JComponent lastSelectedComponent =
                        (JComponent) tabbedPane.getSelectedComponent();
                    int indexOfPage =
                        tabbedPane.indexOfComponent(grabberContainer);
                    tabbedPane.setTitleAt(indexOfPage,
                        TagManager.getLocalizedString(titleStr));
                    tabbedPane.setSelectedComponent(lastSelectedComponent);
                }
            }

        } else if (component instanceof RepeatingAreaPanel) {
            RepeatingAreaPanel repArea = (RepeatingAreaPanel) component;
            repArea.setStyle((String)
                styleAttributes.getAttribute(XAttribute.REPEAT_STYLE));
            repArea.repaint();

        } else if (component instanceof UnstyledTextPane) {
            UnstyledTextPane utp = (UnstyledTextPane) component;
            String content =
                (String) styleAttributes.getAttribute(HTML.Attribute.VALUE);
            String isHTML =
                (String) styleAttributes.getAttribute(XAttribute.ALLOW_RICH_TEXT);
            if (!utp.isEditing()) {
                utp.setValue(content, "true".equalsIgnoreCase(isHTML)); //$NON-NLS-1$
            }

        } else if (component == contentPane) {
            String backgroundFileName =
                (String) attributes.getAttribute(XAttribute.WALLPAPER);
            // An empty or missing wallpaper falls back to the default wallpaper name, and then to
            // the default wallpaper icon if that name is also empty.
            if (backgroundFileName == null || backgroundFileName.length() == 0) {
                backgroundFileName = getDefaultWallpaperName();
            }
            if (backgroundFileName != null &&
                backgroundFileName.length() != 0) {
                contentPane.setWallpaper(getIcon(backgroundFileName));
            } else {
                contentPane.setWallpaper(getDefaultWallpaper());
            }

            // For anything other than a form, record the size held in the
            // "bounds" attribute as the field width and height.
            if (!isForm) {
                Rectangle bounds =
                    (Rectangle) attributes.getAttribute("bounds"); //$NON-NLS-1$

                if (bounds != null) {
                    attributes.addAttribute("fieldwidth", Integer.toString(bounds.width));
                    attributes.addAttribute("fieldheight", Integer.toString(bounds.height));
                }
            }

            // Localization can be offered only for an editable, not yet localized file that is not
            // a tool bar.
            localized = "true".equalsIgnoreCase((String)attributes.getAttribute(XAttribute.LOCALIZED));
            localizeAction.setEnabled((editable && !localized && !isToolBar));
        }

        // Scroll panes, combo boxes and radio groups are not recursed into, because their children
        // are internal Swing parts without layout attributes of their own.
        if ((component instanceof JScrollPane) ||
            (component instanceof JComboBox) ||
            (component instanceof RadioGroup)) {
            // Ignore the actual contents of any scroll panes or combo boxes.
        } else {
            Component[] children;
            if (component instanceof RepeatingAreaPanel) {
                RepeatingAreaPanel repArea = (RepeatingAreaPanel) component;
                // Use RepeatingAreaPanel's own method of getting children.
                children = repArea.getChildren();
            } else {
                children = component.getComponents();
            }
            for (int childItor = 0; childItor < children.length; childItor++) {
                if (children[childItor] instanceof JComponent) {
                    JComponent child = (JComponent) children[childItor];
                    // Grabbers wrap the real component, so the attributes are looked up on the
                    // wrapped child.
                    if (child instanceof Grabber) {
                        child = ((Grabber) child).getComponent();
                    }
                    NXJAttributeSet childAttributes = getAttributes(child);
                    // Children with no registered attributes or no tag name are skipped. The rest
                    // are updated recursively with propagate set to true.
                    if (childAttributes == null) {
                        continue;
                    }
                    Object name2 =
                        childAttributes.getAttribute(StyleConstants.NameAttribute);
                    if (name2 == null) {
                        continue;
                    }
                    setComponentAttributes(child, childAttributes, true);
                }
            }
        }

        // The view names the kind of field for the attribute set. A date or rich-text div shows as
        // "text", and an input with no type also shows as "text".
        String view = ""; //$NON-NLS-1$
        if (tag == HTML.Tag.DIV && "date".equals(kind)) { //$NON-NLS-1$
            view = "text"; //$NON-NLS-1$
        } else if (tag == HTML.Tag.DIV && "dialog_field".equals(kind)) { //$NON-NLS-1$
            view = "dialog_field"; //$NON-NLS-1$
        } else if (tag == HTML.Tag.DIV && "rich_text".equals(kind)) { //$NON-NLS-1$
            view = "text"; //$NON-NLS-1$
        } else if (tag == HTML.Tag.DIV &&
            kind != null && kind.length() != 0) {
            view = kind;
        } else if (tag == HTML.Tag.INPUT) {
            view = inputType == null ? "text" : inputType; //$NON-NLS-1$
        } else {
            view = tag.toString();
        }
        attributes.addAttribute(XAttribute.VIEW, view);

        // Runs last, so clones receive the attribute set only after every derived attribute,
        // including the view, has been written into it.
        propagateToClones(component, attributes, propagate);
    }
}
