package com.torrovo.nxj.ide.layout;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.CSSDialog;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.Project;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Panel that displays and edits a layout.
 */
public class LayoutPanel extends JPanel implements ChangeListener, ClipboardOwner, AcceleratorHandler, FocusListener
{
    public ContentPane contentPane;
    public JComponent topLevelComponent;
    public int type;
    public String path;        // The full path of the file

    UndoLog undoLog;

    AbstractAction fieldOrderAction;
    AbstractAction localizeAction;

    public boolean isToolBar;
    boolean editable;
    boolean characterMode;
    int gridSize;
    InternalFrame frame;
    boolean localized;

    private HashMap componentAttributes = new HashMap();
    private HashMap uidsToComponents = new HashMap();
    private Object clipboardContents;

    private Object saveMarker;  // Used to detect if layout has been modified
    private long loadTime;

    private StyleSheet[] styleSheets;  // Styles used in this panel
    private String[] styleNames;
    private boolean doingLayout;

    // Cache keyed by the absolute path of the layout file

    private static Cache theCache = new Cache();

    private static boolean SHOW_VARIABLES = false;

    /**
     * Determines if a jsp file is in the cache.
     */

    private static boolean isInCache(String relPath)
    {
        relPath = relPath.replace('\\', '/');
        String absPath = Project.currentProject.getAbsolutePath(relPath);
        // The path is expected to contain a dot. Only the jsp form of the path is looked up in the
        // cache.
        int lastDot = absPath.lastIndexOf('.');
        String jspPath = absPath.substring(0, lastDot) + ".jsp";
        String fxPath = absPath.substring(0, lastDot) + ".fx";

        if (theCache.get(jspPath) != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the coordinates relative to the component are within the content pane.
     */

    boolean isInContentPane(Component component, int x, int y)
    {
        // The point is converted into this panel's coordinates. The right and bottom edges count
        // as outside.
        Point p = IDE.theFrame.translatePoint(component, x, y, this);
        Dimension d = getSize();

        if ((p.x < 0) || (p.x >= d.width) || (p.y < 0) || (p.y >= d.height))
        {
            return false;
        }
        return true;
    }

    /**
     * Returns true if the whole component is an instance
     */

    boolean isInstance(JComponent component)
    {
        // This is true only when the component itself is the surrounding instance, and not
        // something nested inside one.
        return (getSurroundingInstance(component) == component);
    }

    boolean isInheritedSubcomponent(JComponent component)
    {
        NXJAttributeSet attributes = getAttributes(component);
        return attributes.isDefined(XAttribute.IS_INHERITED_SUB_COMPONENT);
    }

    /**
     * Returns true if the component is inside an instance, inherited or not.
     */

    boolean isInsideInstance(JComponent component)
    {
        JComponent instance = getSurroundingInstance(component);
        return ((instance != null) && (instance != component));
    }

    /**
     * Returns true is the layout has been modified
     */

    public boolean isModified()
    {
        // Without an undo log nothing could have been edited.
        if (undoLog == null)
        {
            return false;
        }
        // Before the first save every logged change counts as a modification.
        if (saveMarker == null)
        {
            return !undoLog.isEmpty();
        }
        return undoLog.isChangedSinceMarker(saveMarker);
    }

    /**
     * Returns true is the newName is unique to the hierarchy from the parent of the component through
     * the component to the root.  This prevents a component from having the same name as an
     * existing parent.
     */

    boolean isDisplayNameUnique(JComponent component, JComponent parent, String newName)
    {
        JComponent oParent = parent;
        // The walk climbs to the nearest outline component, starting at the parent itself. It
        // relies on one being reached before the top of the tree.
        while (!isOutlineComponent(oParent))
        {
            oParent = (JComponent) oParent.getParent();
        }
        // The name is compared in lower case against the display names under that component, then
        // checked against the whole chain of containers above.
        return ((!getLowerCaseDisplayNames(component, oParent).contains(newName.toLowerCase())) &&
            isNameUniqueToContainerHierarchy(parent, newName));
    }

    boolean isDoingLayout()
    {
        return doingLayout;
    }

    /**
     * Returns true if the component is a notebook or a fieldset, other than the content pane
     * or a field.
     */

    public boolean isNewOutlineContainer(JComponent component)
    {
        if ((component == contentPane) || PropertyTable.isField(component))
        {
            return false;
        }

        NXJAttributeSet attributes = getAttributes(component);
        Object elementType = attributes.getAttribute(StyleConstants.NameAttribute);

        return (component instanceof Notebook) || HTMLParser.FIELDSET_TAG.equals(elementType);
    }

    public boolean isNameUniqueToContainerHierarchy(JComponent parent, String newName)
    {
        // Only outline components on the way up are compared, and the top level component itself
        // is not checked. The loop relies on the chain reaching topLevelComponent.
        while (parent != topLevelComponent)
        {
            if (!isOutlineComponent(parent))
            {
                parent = (JComponent) parent.getParent();
                continue;
            }
            NXJAttributeSet attributes = getAttributes(parent);
            String oldName = (String) attributes.getAttribute(XAttribute.DISPLAY_NAME);
            if (newName.equalsIgnoreCase(oldName))
            {
                return false;
            }
            parent = (JComponent) parent.getParent();
        }

        // Reached the top level component.  Make sure the name differs from the
        // base name of the layout file

        String newPath = path.replace('\\', '/');
        // For example "forms/Order.jsp" gives the base name "Order". The path is expected to
        // contain a dot after its last slash.
        String beanName = newPath.substring(newPath.lastIndexOf('/')+1, newPath.lastIndexOf('.'));
        return (!newName.equalsIgnoreCase(beanName));
    }

    /**
     * Returns true if the component is shown in the new outline: the content pane, fields,
     * data regions and similar divs, file fields and fieldsets.  Labels, links, buttons,
     * rules, text and images are included only when variables are shown.
     */

    public boolean isNewOutlineComponent(JComponent component)
    {
        if ((component == contentPane) || PropertyTable.isField(component))
        {
            return true;
        }

        NXJAttributeSet attributes = getAttributes(component);
        Object elementType = attributes.getAttribute(StyleConstants.NameAttribute);

        // Only these div kinds are outline entries. Any other div is excluded before the attribute
        // check below.
        if (elementType == HTML.Tag.DIV)
        {
            String kind = (String) attributes.getAttribute(XAttribute.KIND);
            return ("data_region".equals(kind) ||
                "notebook".equals(kind) ||
                "date".equals(kind) ||
                "dialog_field".equals(kind) ||
                "rich_text".equals(kind) ||
                "tree".equals(kind) ||
                "javascript_field".equals(kind));
        }

        if (!hasAttributes(component))
        {
            return false;
        }

        // File fields are always part of the outline

        if (component instanceof FileField)
        {
            return true;
        }

        // Plain display items appear only when variables are shown. A text field counts only when
        // it is marked dynamic.
        if ((component instanceof Label) ||
            (component instanceof HTMLLink) ||
            (component instanceof JButton) ||
            (component instanceof HorizontalRule) ||
            (component instanceof UnstyledTextPane) ||
            (component instanceof ImageObject) ||
            ((component instanceof SizeableTextField) && "true".equals(attributes.getAttribute(XAttribute.IS_DYNAMIC))))
        {
            return SHOW_VARIABLES;
        }

        if (HTMLParser.FIELDSET_TAG.equals(elementType))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the component is shown in the outline.  Without compiler reuse only data
     * regions and trees are included of the divs, and fieldsets are left out.
     */

    public boolean isOutlineComponent(JComponent component)
    {
        if ((component == contentPane) || PropertyTable.isField(component))
        {
            return true;
        }

        NXJAttributeSet attributes = getAttributes(component);
        Object elementType = attributes.getAttribute(StyleConstants.NameAttribute);

        if (elementType == HTML.Tag.DIV)
        {
            String kind = (String) attributes.getAttribute(XAttribute.KIND);

            // Without compiler reuse, only data regions and trees among the divs appear in the
            // outline.
            if (Project.currentProject.isCompilerReuseEnabled())
            {
                return ("data_region".equals(kind) ||
                    "notebook".equals(kind) ||
                    "date".equals(kind) ||
                    "dialog_field".equals(kind) ||
                    "rich_text".equals(kind) ||
                    "tree".equals(kind) ||
                    "javascript_field".equals(kind));
            }
            else
            {
                return ("data_region".equals(kind) ||
                    "tree".equals(kind));
            }
        }

        if (!hasAttributes(component))
        {
            return false;
        }

        // File fields are always part of the outline

        if (component instanceof FileField)
        {
            return true;
        }

        if ((component instanceof Label) ||
            (component instanceof HTMLLink) ||
            (component instanceof JButton) ||
            (component instanceof HorizontalRule) ||
            (component instanceof UnstyledTextPane) ||
            (component instanceof ImageObject) ||
            ((component instanceof SizeableTextField) && "true".equals(attributes.getAttribute(XAttribute.IS_DYNAMIC))))
        {
            return SHOW_VARIABLES;
        }

        // Fieldsets are only outline components when compiler reuse is enabled

        if (Project.currentProject.isCompilerReuseEnabled() && HTMLParser.FIELDSET_TAG.equals(elementType))
        {
            return true;
        }

        return false;
    }

    /**
     * Returns true if the component belongs to the old outline: the content pane, fields
     * and data regions.
     */

    public boolean isOutlineComponentInOldOutline(JComponent component)
    {
        if ((component == contentPane) || PropertyTable.isField(component))
        {
            return true;
        }

        NXJAttributeSet attributes = getAttributes(component);
        Object elementType = attributes.getAttribute(StyleConstants.NameAttribute);

        if (elementType == HTML.Tag.DIV)
        {
            String kind = (String) attributes.getAttribute(XAttribute.KIND);
            return "data_region".equals(kind);
        }
        return false;
    }

    /**
     * Returns true if JComponent is an outline variable.
     */

    public boolean isOutlineVariable(JComponent component)
    {
        // Variables are reported only while SHOW_VARIABLES is on, and it is never set in this
        // class.
        if (!SHOW_VARIABLES)
        {
            return false;
        }

        // Here we include variables
        NXJAttributeSet attributes = getAttributes(component);
        Object elementType = attributes.getAttribute(StyleConstants.NameAttribute);

        return ((component instanceof Label) ||
            (component instanceof HTMLLink) ||
            (component instanceof JButton) ||
            (component instanceof HorizontalRule) ||
            (component instanceof UnstyledTextPane) ||
            (component instanceof ImageObject) ||
            ((component instanceof SizeableTextField) && "true".equals(attributes.getAttribute(XAttribute.IS_DYNAMIC))));
    }

    /**
     * Determines if the layout is an old toolbar.
     */

    public static boolean isOldToolBar(String path) throws IOException
    {
        String newPath = path.substring(0, path.lastIndexOf("."));
        String jspPath = newPath + ".jsp";
        String fxPath = newPath + ".fx";
        FormInfo tempFormInfo = new FormInfo(fxPath);
        FormInfo formInfo = new FormInfo("");
        boolean isForm = false;

        // A throwaway panel is built with an empty form info, only so the nxjtoolbar attribute of
        // the content pane can be read.
        LayoutPanel tempPanel = new LayoutPanel(path, formInfo, (InternalFrame) null, new HashMap(), null, isForm, false, 0);
        NXJAttributeSet attributes = tempPanel.getAttributes(tempPanel.contentPane);
        return "true".equals(attributes.getAttribute("nxjtoolbar"));
    }

    boolean isUIDUnique(String uid)
    {
        return (uidsToComponents.get(uid) == null);
    }

    /**
     * Updates the field order action and the grid size from the preferences.
     */

    public void loadAccelerators()
    {
        // The field order action is offered only for editable layouts whose type is one of these
        // three codes.
        fieldOrderAction.setEnabled(editable && (type == 0 ||
            type == 47 ||
            type == 36));

        if (characterMode)
        {
            // In character mode the grid size is the character grid preference times ten. For
            // example a setting of 2 gives a grid of 20.
            this.gridSize = IDEPreferences.charGridSize * 10;
        }
        else
        {
            this.gridSize = IDEPreferences.gridSize;
        }
        repaint();
    }

    /**
     * Loads the given style sheets and collects the style class names they define.
     */

    void loadStyleSheets(String[] sheetNames, boolean localized)
    {
        this.localized = localized;
        localizeAction.setEnabled(editable && !this.localized && !isToolBar);

        try
        {
            // With an empty array the default sheet is loaded, so styleSheets[0] normally exists
            // below. If it does not, the catch below empties both arrays.
            if (sheetNames.length == 0)  // No style sheets given, use the default
            {
                sheetNames = new String[] { getDefaultStyleSheetName() };
            }

            ArrayList styleSheetsList = new ArrayList(sheetNames.length);
            ArrayList styleSheetsNames = new ArrayList();

            for (int i = 0; i < sheetNames.length; ++i)
            {
                // Skip style sheets that were already loaded through an import

                if (!styleSheetsNames.contains(sheetNames[i]))
                {
                    loadStyleSheets(sheetNames[i], styleSheetsList, styleSheetsNames);
                }
            }

            styleSheets = (StyleSheet[]) styleSheetsList.toArray(new StyleSheet[styleSheetsList.size()]);

            HashSet namesList = new HashSet();

            for (int i = 0; i < styleSheets.length; ++i)
            {
                Enumeration names = styleSheets[i].getStyleNames();

                while (names.hasMoreElements())
                {
                    String name = (String) names.nextElement();

                    // Keep the class part of names such as element.class

                    Style iStyle = styleSheets[i].getStyle(name);
                    // Only names that contain a dot are collected, and only the part after the
                    // first dot is kept. For example "td.header" gives "header", while a plain
                    // "td" is left out. The set removes duplicates found across sheets.
                    int cutAt = name.indexOf('.');
                    if (cutAt != -1)
                    {
                        name = name.substring(cutAt+1);
                        namesList.add(name);
                    }
                }
            }

            styleNames = (String[]) namesList.toArray(new String[namesList.size()]);

            // Append the default HTML style sheet

            HTMLEditorKit kit = new HTMLEditorKit();
            StyleSheet htmlStyleSheet = kit.getStyleSheet();

            // The standard HTML rules are attached to the first sheet only, below the rules loaded
            // into it.
            styleSheets[0].addStyleSheet(htmlStyleSheet);
        }
        catch (Throwable e)
        {
            String msg = IDEMsg.getMessage("CSSErrorLoadingStyles");
            // Errors are printed to standard output when no dialog can be shown, which is the case
            // in command line mode or with no frame.
            if (!IDE.commandLineMode && (frame != null))
            {
                IDE.theFrame.displayError(msg);
            }
            else
            {
                System.out.println(msg);
            }
            styleSheets = new StyleSheet[0];
            styleNames = new String[0];
        }
    }

    void loadStyleSheets(String styleSheetName, ArrayList styleSheets, ArrayList styleSheetsName) throws IOException
    {
        if (styleSheetsName.contains(styleSheetName))
        {
            return;  // Styles already loaded
        }

        // This placeholder keeps its place in the list but is never recorded in the names list, so
        // the same name is added again each time it appears.
        if (styleSheetName.startsWith("../unify"))  // Must be first character
        {
            styleSheets.add(new StyleSheet()); // Empty placeholder
            return;
        }
        else if (styleSheetName.startsWith("<%"))  // Must be first character
        {
            // A sheet name given as a scriptlet cannot be resolved here, so the default sheet is
            // loaded in its place.
            styleSheetName = getDefaultStyleSheetName();  // Use default
        }

        Reader reader = null;

        try
        {
            reader = openStyleSheet(styleSheetName);

            StringBuilder sb = new StringBuilder();

            // Read the text before the first rule, collapsing blanks and dropping line breaks,
            // to find the imports

            int character;
            boolean wsFound = false;

            // Only the text before the first '{' is scanned for imports, since @import rules come
            // before any other rule. Blanks are collapsed to one space so that "@import  x" still
            // matches the single-space prefix checked below.
            while ((character = reader.read()) != -1)
            {
                char ch = (char) character;

                if (ch == '{')
                {
                    break;
                }
                if ((ch == ' ') || ch == '\t')
                {
                    if (!wsFound)
                    {
                        sb.append(' ');
                        wsFound = true;
                    }
                }
                else if ((ch == '\n') || ch == '\r')
                {
                    // Ignore
                }
                else
                {
                    sb.append(ch);
                    wsFound = false;
                }
            }

            // The text up to the first '{' is split on ';'. The token holding the first rule's
            // selector is not an import, so it is passed over.
            StringTokenizer st = new StringTokenizer(sb.toString(), ";");

            while (st.hasMoreTokens())
            {
                String token = st.nextToken();

                if (token.startsWith("@import "))
                {
                    // The eight characters of "@import " are cut off. The first and last
                    // characters of what is left are then dropped as quotes, so an unquoted name
                    // would lose one character at each end.
                    String urlString = token.substring(8).trim();
                    // Remove the quotes
                    urlString = urlString.substring(1, urlString.length()-1);
                    // Imported sheets are loaded depth first, before the importing sheet. They
                    // therefore come earlier in the list, and the name check at the top stops a
                    // cycle of imports.
                    loadStyleSheets(urlString, styleSheets, styleSheetsName);
                }
            }

            // The rest of the file is added to the import text, so the fixup parser sees the whole
            // sheet.
            while ((character = reader.read()) != -1)
            {
                sb.append((char) character);
            }

            // The reader has already been consumed up to the end, so it is opened again for
            // loadRules.
            reader.close();

            reader = openStyleSheet(styleSheetName);
            StyleSheet newStyleSheet = new StyleSheet();
            newStyleSheet.loadRules(reader, null);
            reader.close();

            // The fixup runs against the full text once loadRules has finished with the new sheet.
            new CSSDialog.FixupParser(sb.toString(), newStyleSheet).fixup();
            styleSheets.add(newStyleSheet);
            styleSheetsName.add(styleSheetName);
        }
        catch (RuntimeException e)
        {
            // Runtime failures during parsing are rethrown as IOException, so the caller handles
            // them like read errors.
            throw new IOException(e.getMessage());
        }
        finally
        {
            try
            {
                // If openStyleSheet threw, reader is still null. The NullPointerException from
                // closing it is caught and ignored here.
                reader.close();
            }
            catch (Throwable e)
            {
                // Ignore
            }
        }
    }

    /**
     * Localizes the form at the given path and writes the jsp file back.
     */

    public static void localize(String path) throws IOException
    {
        String newPath = path.substring(0, path.lastIndexOf("."));
        String jspPath = newPath + ".jsp";
        String fxPath = newPath + ".fx";
        FormInfo formInfo = new FormInfo(fxPath);

        // The panel is loaded from the jsp file with no frame or editor, so it is used only to
        // rewrite its text and is closed afterwards.
        LayoutPanel layoutPanel = new LayoutPanel(jspPath, formInfo, (InternalFrame) null, new HashMap(),
            (EditorPanel) null, true, false, 0);

        layoutPanel.localize();

        Writer writer = null;
        BufferedOutputStream os = null;

        // The text is taken after localizing, and the form info is stored before the jsp is
        // written.
        String generatedBuffer = layoutPanel.getText();

        formInfo.store(path);

        // Write out the contents of the JSP

        try
        {
            File jsp = new File(jspPath);

            FileOutputStream fos = new FileOutputStream(jsp);
            os = new BufferedOutputStream(fos);
            // The jsp is always written as UTF-8.
            writer = new OutputStreamWriter(os, "UTF8");
            writer.write(generatedBuffer);
        }
        finally
        {
            try
            {
                // If the stream was never opened, writer is null. The resulting exception is
                // swallowed here, and os is then left unclosed.
                writer.close();
                os.close();
            }
            catch (Throwable e)
            {
                // Ignore
            }
        }
        layoutPanel.close();
    }

    /**
     * Localizes the layout by replacing text attributes with tags.
     */

    public void localize()
    {
        // Running this again would wrap strings that are already tags.
        if (localized)
        {
            return;  // Already localized
        }

        Set set = componentAttributes.keySet();
        Iterator iterator = set.iterator();

        while (iterator.hasNext())
        {
            JComponent component = (JComponent) iterator.next();
            NXJAttributeSet attributes = (NXJAttributeSet) componentAttributes.get(component);
            Object elementType = attributes.getAttribute(StyleConstants.NameAttribute);

            if (component instanceof ContentPane)
            {
                localizeAttribute(attributes, HTML.Attribute.TITLE);
                localizeAttribute(attributes, XAttribute.MENU_LABEL);
            }
            else if (component instanceof Label)
            {
                localizeAttribute(attributes, "labeltitle");
            }
            else if (component instanceof RadioGroup)
            {
                localizeAttribute(attributes, XAttribute.RADIO_TITLE);
                localizeAttribute(attributes, XAttribute.BUTTONS);
            }
            else if (component instanceof NotebookPage)
            {
                localizeAttribute(attributes, XAttribute.NOTEBOOK_TITLE);
            }
            else if (component instanceof JButton)
            {
                localizeAttribute(attributes, HTML.Attribute.VALUE);
            }
            else if (component instanceof HTMLLink)
            {
                localizeAttribute(attributes, "linktext");
            }
            else if (elementType.equals(HTMLParser.FIELDSET_TAG))
            {
                localizeAttribute(attributes, "legend");
            }
            else if (component instanceof UnstyledTextPane)
            {
                UnstyledTextPane textPane = (UnstyledTextPane) component;
                textPane.setTag(TagManager.createTagForStringWithValue("TextBox", textPane.getText()));
            }

            // These apply to all elements

            localizeAttribute(attributes, HTML.Attribute.TITLE);
            localizeAttribute(attributes, XAttribute.FYI_MESSAGE);
        }

        NXJAttributeSet attrib = getAttributes(contentPane);

        // Mark the layout as localized

        attrib.addAttribute(XAttribute.LOCALIZED, "true");
        localized = true;
        localizeAction.setEnabled(false);
        // The layout counts as modified so that the localized attributes get saved.
        setModified();

        TagManager.storeDefaultProperties();
        reloadStyles();
    }

    /**
     * Replace the specified attribute with a tag if it is defined.
     */

    public void localizeAttribute(NXJAttributeSet set, Object attributeName)
    {
        if (set.isDefined(attributeName))
        {
            String s = (String) set.getAttribute(attributeName);

            // Strings that start with an = are not localized

            if (s.startsWith("="))
            {
                return;
            }

            // There are compound attributes in options.  These need to be tokenized because
            // the options may have lists of values separated by semicolons

            if ((attributeName == XAttribute.OPTIONS) || (attributeName == XAttribute.BUTTONS))
            {
                StringTokenizer st = new StringTokenizer(s, ";");
                StringBuilder sb = new StringBuilder();

                while (st.hasMoreTokens())
                {
                    String newToken = st.nextToken();

                    int index = newToken.indexOf('=');
                    String tagString;
                    String value;

                    if (index == -1)
                    {
                        tagString = newToken;
                        value = "";
                    }
                    else
                    {
                        tagString = newToken.substring(0, index);
                        value = newToken.substring(index);
                    }

                    sb.append(TagManager.createTagForString(tagString));
                    sb.append(value);

                    // A separator is added only between parts, so an empty part in the original
                    // list is lost in the rebuilt value.
                    if (st.hasMoreTokens())
                    {
                        sb.append(";");
                    }
                }

                // Save the new attribute

                set.addAttribute(attributeName, sb.toString());
            }
            else
            {
                set.addAttribute(attributeName, TagManager.createTagForString(s));  // Save the attribute
            }
        }
    }

    /**
     * Methods for the clipboard owner interface
     */

    public void lostOwnership(Clipboard clipboard, Transferable transferable)
    {
        // Another owner has replaced the clipboard, so the locally held copy is no longer current.
        clipboardContents = null;  // The clipboard contents were overridden
    }

    /**
     * Make sure the layout is not considered modified.
     */

    public void markSaved()
    {
        // A new marker is taken so that later changes can be compared against this point. The file
        // time is recorded to match the saved state.
        saveMarker = undoLog.addMarker();
        loadTime = new File(path).lastModified();
    }

    /**
     * Merges the attributes of the component's style class into a copy of its attributes.
     */

    private NXJAttributeSet mergeStyleAttributes(JComponent component, NXJAttributeSet attributes)
    {
        String styleName = (String) attributes.getAttribute(HTML.Attribute.CLASS);

        if ((styleName == null) || (styleName.length() == 0))
        {
            return attributes;
        }
        else
        {
            boolean isField = false;

            Object elementType = attributes.getAttribute(StyleConstants.NameAttribute);
            if ((elementType == HTML.Tag.INPUT)  ||
                (elementType == HTML.Tag.TEXTAREA) ||
                (elementType == HTML.Tag.SELECT))
            {
                isField = true;
            }

            // Fields without a defined or inherited class use the empty style name

            if (isField && !attributes.isDefinedOrInherited(HTML.Attribute.CLASS))
            {
                styleName = "";
            }

            AttributeSet mergeAttributes = getStyleAttributes(styleName, component);
            if (mergeAttributes == null)
            {
                return attributes;
            }

            // This is read again after styleName may have been cleared above. Fields with no class
            // still merge the empty style, but they count as having no class defined for
            // useStyleSheet.
            boolean classDefined = attributes.isDefinedOrInherited(HTML.Attribute.CLASS);

            // The result is built on a new set, so the component's own attributes are left
            // unchanged and every call starts from them again.
            SimpleAttributeSet newAttributes = new SimpleAttributeSet(attributes.getHTMLAttributes());
            Enumeration mergeEnum = mergeAttributes.getAttributeNames();

            while (mergeEnum.hasMoreElements())
            {
                Object key = mergeEnum.nextElement();
                String keyString = key.toString();
                String value = mergeAttributes.getAttribute(key).toString();

                if (keyString.equals("background-color"))
                {
                    if (useStyleSheet(classDefined, attributes, StyleConstants.Background))
                    {
                        Color background = ColorChooser.stringToColor(value);
                        newAttributes.addAttribute(StyleConstants.Background, background);
                    }
                }
                else if (keyString.equals("color"))
                {
                    // Labels are treated as if the class were defined

                    boolean classOrLabel = classDefined || (component instanceof Label);

                    if (useStyleSheet(classOrLabel, attributes, StyleConstants.Foreground))
                    {
                        Color foreground = ColorChooser.stringToColor(value);
                        newAttributes.addAttribute(StyleConstants.Foreground, foreground);
                    }
                }
                else if (keyString.equals("font-family"))
                {
                    if (useStyleSheet(classDefined, attributes, StyleConstants.FontFamily))
                    {
                        newAttributes.addAttribute(StyleConstants.FontFamily, value);
                    }
                }
                else if (keyString.equals("font-weight"))
                {
                    if (useStyleSheet(classDefined, attributes, StyleConstants.Bold))
                    {
                        StyleConstants.setBold(newAttributes, value.equals("bold"));
                    }
                }
                else if (keyString.equals("font-style"))
                {
                    if (useStyleSheet(classDefined, attributes, StyleConstants.Italic))
                    {
                        StyleConstants.setItalic(newAttributes, value.equals("italic"));
                    }
                }
                else if (keyString.equals("font-size"))
                {
                    if (useStyleSheet(classDefined, attributes, StyleConstants.FontSize))
                    {
                        // Only the pt and px suffixes are stripped. For example "12pt" becomes 12,
                        // while "1.2em" or "12%" fails to parse and is dropped.
                        if (value.endsWith("pt") || value.endsWith("px"))
                        {
                            value = value.substring(0, value.length() - 2);
                        }
                        try
                        {
                            Integer intValue = new Integer(Integer.parseInt(value));
                            newAttributes.addAttribute(StyleConstants.FontSize, intValue);
                        }
                        catch (NumberFormatException e) // Just ignore a bad value
                        {
                        }
                    }
                }
                else if (keyString.equals("border-style") )
                {
                    if (useStyleSheet(classDefined, attributes, "border-style"))
                    {
                        newAttributes.addAttribute("border-style", value);
                    }
                }
                else if (keyString.equals("border-width") )
                {
                    if (useStyleSheet(classDefined, attributes, "border-width"))
                    {
                        newAttributes.addAttribute("border-width", value);
                    }
                }
                else if (keyString.equals("border-color") )
                {
                    if (useStyleSheet(classDefined, attributes, "border-color"))
                    {
                        newAttributes.addAttribute("border-color", ColorChooser.stringToColor(value));
                    }
                }
            }
            // The resolve parent is not part of the copied attributes, so it is set again to keep
            // inherited values working.
            newAttributes.setResolveParent(attributes.getHTMLAttributes().getResolveParent());
            return new NXJAttributeSet(newAttributes, attributes.getXAttributes());
        }
    }

    /**
     * Appends the rules of the new style sheet to the merged style sheet.  Values that are
     * already set in the merged style sheet are kept.
     */

    private void mergeStyleSheets(StyleSheet newStyleSheet, StyleSheet mergedStyleSheet)
    {
        Enumeration names = newStyleSheet.getStyleNames();

        while (names.hasMoreElements())
        {
            String name = (String) names.nextElement();
            Style style = newStyleSheet.getStyle(name);
            Style targetStyle = mergedStyleSheet.getStyle(name);

            if (targetStyle == null)
            {
                mergedStyleSheet.addStyle(name, null);
                targetStyle = mergedStyleSheet.getStyle(name);
            }

            Enumeration attributeNames = style.getAttributeNames();

            while (attributeNames.hasMoreElements())
            {
                Object key = attributeNames.nextElement();
                CSS.Attribute attribute = CSS.getAttribute(key.toString());
                Object value = style.getAttribute(key);
                Object targetValue = targetStyle.getAttribute(key);

                // A value is copied only when the merged sheet has none or an empty one for the
                // same key, so the sheet merged first wins. The "name" key is skipped because it
                // carries the style's own name rather than a rule.
                if ((value != null) && !value.equals("") && ((targetValue == null) || targetValue.equals("")) &&
                    !key.toString().equals("name"))
                {
                    String valueString;

                    // Colors are turned back into their string form because addCSSAttribute takes
                    // the CSS text of a value.
                    if (value instanceof Color)
                    {
                        valueString = ColorChooser.colorToString((Color) value);
                    }
                    else
                    {
                        valueString = value.toString();
                    }

                    mergedStyleSheet.addCSSAttribute(targetStyle, attribute, valueString);
                }
            }
        }
    }
}
