package com.torrovo.nxj.ide.layout;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.FormInternalFrame;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEActions;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.OutputPanel;
import com.torrovo.nxj.ide.editor.EditorPanel;
import com.torrovo.nxj.ide.editor.FindDialog;
import com.torrovo.nxj.ide.editor.OutlineTree;
import com.torrovo.nxj.ide.editor.ReplaceDialog;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.FocusListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class LayoutPanel extends JPanel implements ChangeListener, ClipboardOwner, AcceleratorHandler, FocusListener
{
    public ContentPane contentPane;
    public JComponent topLevelComponent;
    public int type;
    public String path;    // path to file name
    HTMLParser parser;
    UndoLog undoLog;
    AbstractAction saveAction;
    AbstractAction undoAction;
    public boolean isToolBar;
    public boolean htmlValid;
    boolean editable;
    boolean loading;
    InternalFrame frame;
    boolean pasteNearMouse;
    private Cursor cursor;
    private HashMap componentAttributes = new HashMap();           // attribute sets keyed by component
    private HashMap namesToComponents = new HashMap();
    private HashMap uidsToComponents = new HashMap();
    private HashMap delegates;
    private boolean dropTarget;	     // if this is the current drop target
    private static String baseClassToRename;
    private static String newClassName;
    private static Cache theCache = new Cache();
    public static LayoutPanel thePanel;
    public static LayoutPanel activePanel;
    private static final HashSet builtInDataViewCommands;

    void setComponentBorder(JComponent comp, Border border)
    {
        if (comp instanceof TablePanel)
        {
            ((TablePanel)comp).setBorder(border);
            return;
        }
        else if (comp instanceof TableCellPanel)
        {
            ((TableCellPanel)comp).setBorder(border);
            return;
        }
        JComponent p = (JComponent)comp.getParent();
        comp.setBorder(border);
        if (p != null && p instanceof Grabber)
        {
            ((Grabber)p).setComponentBorder(border);
        }
    }

    void setComponentSize(JComponent comp, int width, int height)
    {
        setComponentSize(comp, width, height, true, true);
    }

    void setComponentSize(JComponent comp, int width, int height, boolean setWidth, boolean setHeight)
    {
        NXJAttributeSet atts = getAttributes(comp);
        Object type = atts.getAttribute(StyleConstants.NameAttribute);
        JComponent parent = (JComponent)comp.getParent();
        if (setWidth)
        {
            String w = Integer.toString(width);
            String dw = (String)atts.getAttribute("displaywidth");
            atts.addAttribute("fieldwidth", w);
            atts.addAttribute("displaywidth", w);
            if (isInstance(comp))
            {
                saveAttributeInInstance(comp, "fieldwidth", w);
                saveAttributeInInstance(comp, "displaywidth", w);
            }
        }
        if (setHeight)
        {
            String h = Integer.toString(height);
            atts.addAttribute("fieldheight", h);
            atts.addAttribute("displayheight", h);
            if (isInstance(comp))
            {
                saveAttributeInInstance(comp, "fieldheight", h);
                saveAttributeInInstance(comp, "displayheight", h);
            }
        }

        if (parent != null && parent instanceof DivPanel)
        {
            Rectangle r = ((DivPanel)parent).getAbsoluteBounds();
            if (r != null)
            {
                atts.addAttribute("fieldleft", Integer.toString(r.x));
                atts.addAttribute("fieldtop", Integer.toString(r.y));
            }
        }

        if (type == HTML.Tag.TEXTAREA)
        {
            JScrollPane svp = (JScrollPane)comp;
            NXJTextArea ta = (NXJTextArea)svp.getViewport().getComponent(0);

            int charH = ta.doGetRowHeight();
            int charW = ta.doGetColumnWidth();
            Rectangle r = svp.getViewportBorderBounds();
            Rectangle r1 = svp.getBounds();
            // Subtract the scroll pane's border and scrollbar overhead so only the viewport area
            // is turned into rows and columns. For example, a 200x100 pane whose viewport is
            // 180x90 leaves h = 90 - (100 - 90) is wrong; h = 100 - 10 = 90 before dividing by the
            // row height.
            int h = height - (r1.height - r.height);
            int w = width - (r1.width - r.width);
            // Rows and columns never drop below 1, so a pane dragged smaller than one character
            // still keeps a visible size.
            int rows = Math.max(1, h / charH);
            int cols = Math.max(1, w / charW);
            Dimension size = svp.getSize();
            int r1h = ta.getRows();
            int c1h = ta.getColumns();
            atts.addAttribute(HTML.Attribute.ROWS, Integer.toString(rows));
            atts.addAttribute(HTML.Attribute.COLS, Integer.toString(cols));
            setComponentAttributes(comp, atts);
        }

        else if (type == HTML.Tag.HR)
        {
            atts.addAttribute(HTML.Attribute.SIZE, Integer.toString(height));
            atts.addAttribute(HTML.Attribute.WIDTH, Integer.toString(width));
            setComponentAttributes(comp, atts);
        }

        else if (type == HTML.Tag.A)
        {
            atts.addAttribute(HTML.Attribute.WIDTH, Integer.toString(width));
            atts.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(height));
            setComponentAttributes(comp, atts);
        }

        else if (type == HTML.Tag.IMG || comp instanceof ImageObject)
        {
            ImageObject imgobj = (ImageObject)comp;
            Dimension imgSize = imgobj.getUnscaledSize();
            String src = (String)atts.getAttribute(HTML.Attribute.SRC);
            double imgWidth = imgSize.width;
            double imgHeight = imgSize.height;
            // Aspect ratio is kept only for static image sources inside a div with a known image
            // height; dynamic "=" sources have no fixed image to take a ratio from, and a zero
            // height would make the ratio divide by zero.
            if (IDEPreferences.preserveAspectRatio && src != null && !src.startsWith("=") && height > 0 && imgHeight > 0 && parent instanceof DivPanel && (setHeight || setWidth))
            {
                DivPanel p = (DivPanel)parent;
                Rectangle r = p.getAbsoluteBounds();
                // The ratio is width over height of the unscaled image. For example, a 200x100
                // image gives 2.0, so a new height of 50 sets the width to 100.
                double ratio = (imgWidth / imgHeight);
                // Height wins when both sides change; the width is derived from it and the div
                // bounds are widened or narrowed to match.
                if (setHeight)
                {
                    width = new Double(ratio * height).intValue();
                    String s = Integer.toString(width);
                    atts.addAttribute("fieldwidth", s);
                    atts.addAttribute("displaywidth", s);
                    if (isInstance(comp))
                    {
                        saveAttributeInInstance(comp, "fieldwidth", s);
                        saveAttributeInInstance(comp, "displaywidth", s);
                    }
                    r.width = width;
                }
                else if (setWidth)
                {
                    // A width-only change derives the height. For example, a ratio of 2.0 and a
                    // width of 90 gives a height of 45.
                    height = new Double(width / ratio).intValue();
                    String s = Integer.toString(height);
                    atts.addAttribute("fieldheight", s);
                    atts.addAttribute("displayheight", s);
                    if (isInstance(comp))
                    {
                        saveAttributeInInstance(comp, "fieldheight", s);
                        saveAttributeInInstance(comp, "displayheight", s);
                    }
                    r.height = height;
                }
                // The new bounds are stored on both the component and its parent div, so the saved
                // layout and the live div agree.
                atts.addAttribute("bounds", new Rectangle(r));
                p.setBounds(r);
                NXJAttributeSet patts = getAttributes(p);
                patts.addAttribute("bounds", new Rectangle(r));
                p.validate();
            }
            // Explicit width and height attributes are written only when they differ from the
            // unscaled image size, so an image at its own size keeps no scaling attributes.
            if (imgSize.width != width)
            {
                atts.addAttribute(HTML.Attribute.WIDTH, Integer.toString(width));
                atts.addAttribute(XAttribute.IMAGE_WIDTH, Integer.toString(width));
            }
            if (imgSize.height != height)
            {
                atts.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(height));
                atts.addAttribute(XAttribute.IMAGE_HEIGHT, Integer.toString(height));
            }
            imgobj.setHeight(height);
            imgobj.setWidth(width);
        }

        else if (type == HTML.Tag.SELECT && comp instanceof JList)
        {
            // The list size is taken as one row per 8 pixels of height. For example, a height of
            // 80 gives a size of 10.
            atts.addAttribute(HTML.Attribute.SIZE, Integer.toString(height / 8));		// TODO: pick a better heuristic!!
            setComponentAttributes(comp, atts);
        }

        else if (type == HTML.Tag.INPUT)
        {
            String itype = (String)atts.getAttribute(HTML.Attribute.TYPE);
            // Only text and password inputs map their width to a size; other input types keep
            // their size attribute and only have their attributes stored again.
            if (itype.equals("text"))
            {
                SizeableTextField ta = (SizeableTextField)comp;
                atts.addAttribute(HTML.Attribute.SIZE, Integer.toString(ta.getSizeFromWidth(width)));
            }
            else if (itype.equals("password"))
            {
                SizeablePasswordField ta = (SizeablePasswordField)comp;
                atts.addAttribute(HTML.Attribute.SIZE, Integer.toString(ta.getSizeFromWidth(width)));
            }
            setComponentAttributes(comp, atts);
        }
        else if (comp instanceof RepeatingAreaPanel)
        {
            JComponent tablePanel = comp;
            // Walk up from the repeating area to the nearest enclosing table, stopping at this
            // panel; without a table the resize leaves the table attributes untouched.
            while (tablePanel != null && tablePanel != this && !(tablePanel instanceof TablePanel))
                tablePanel = (JComponent)tablePanel.getParent();
            // if we found a TablePanel
            if (tablePanel instanceof TablePanel)
            {
                TablePanel tp = (TablePanel)tablePanel;
                atts.addAttribute(HTML.Attribute.WIDTH, Integer.toString(width));
                atts.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(height));
                setComponentAttributes(comp, atts);
                tp.resizeToPreferredSize();
                contentPane.doLayout();
            }
        }
    }

    @Override
    public void setCursor(Cursor c)
    {
        // The cursor is pushed to the content pane and the panel only when it changes, which
        // avoids repeated cursor updates on every mouse move.
        if (cursor != c)
        {
            contentPane.setCursor(c);
            super.setCursor(c);
            cursor = c;
        }
    }

    void setDropTarget(boolean dropTarget)
    {
        this.dropTarget = dropTarget;
    }

    void setDivSize(JComponent inner)
    {
        // find the parent div
        JComponent divPanel = (JComponent)inner.getParent();
        // Climb the parent chain until a div with absolute bounds is found; each pass either
        // resizes that div, handles a table cell, or moves one level up.
        while (divPanel != null)
        {
            Rectangle parentR;
            if (divPanel instanceof DivPanel && (parentR = ((DivPanel)divPanel).getAbsoluteBounds()) != null)
            {
                NXJAttributeSet divAtts = getAttributes(divPanel);
                NXJAttributeSet focusAtts = getAttributes(inner);
                Dimension size;
                // Scroll panes other than lists are sized by their view's preferred size, so the
                // div grows to fit the whole content instead of the current viewport.
                if (inner instanceof JScrollPane && !(inner instanceof SizeableList))
                {
                    size = ((JScrollPane)inner).getViewport().getView().getPreferredSize();
                }
                else
                {
                    size = inner.getPreferredSize();
                }
                // dx and dy hold how far the div grew or shrank; they are used to widen the
                // content pane by the same amount.
                int dx = size.width - parentR.width;
                int dy = size.height - parentR.height;
                parentR.width = size.width;
                parentR.height = size.height;
                divAtts.addAttribute("bounds", parentR);
                ((DivPanel)divPanel).setSize(size);
                validate();

                String fieldw = (String)focusAtts.getAttribute("fieldwidth");
                String fieldh = (String)focusAtts.getAttribute("fieldheight");
                String w = Integer.toString(size.width);
                String h = Integer.toString(size.height);
                // Attributes are rewritten and the property table refreshed only when the size
                // really changed, which avoids needless repopulation.
                if (!w.equals(fieldw) || !h.equals(fieldh))
                {
                    focusAtts.addAttribute("fieldwidth", w);
                    focusAtts.addAttribute("fieldheight", h);
                    focusAtts.addAttribute("displaywidth", w);
                    focusAtts.addAttribute("displayheight", h);

                    // widen content pane as necessary
                    if (inner == topLevelComponent && type != 0 && type != 47)
                        contentPane.doReshapeUnconditional(contentPane, 0, 0, dx, dy);

                    if (frame != null)
                        PropertyTable.thePropertyTable.populate();		// refresh property dialog if necessary
                }
                break;
            }

            // a table cell holds a div panel child, so move up
            if (!(divPanel instanceof TableCellPanel))
            {
                // stop at contentPane
                if (inner == contentPane)
                {
                    break;
                }
                // reset all sizes unless in cell or div
                else if (divPanel instanceof Grabber && !(divPanel instanceof DivPanel))
                {
                    Dimension d = divPanel.getPreferredSize();
                    divPanel.setSize(d);
                }
                inner = divPanel;
                divPanel = (JComponent)divPanel.getParent();
            }

            // if cell, substitute inner with container, skipping over divPanel
            else
            {
                NXJAttributeSet cellAtts = getAttributes(divPanel);
                Dimension cellSize = inner.getPreferredSize();
                int cellw = HTML.getIntegerAttributeValue(cellAtts, HTML.Attribute.WIDTH, 0);
                int cellh = HTML.getIntegerAttributeValue(cellAtts, HTML.Attribute.HEIGHT, 0);
                JComponent container = (JComponent)divPanel.getParent();
                // Inside a cell the inner component is assumed to be a Grabber; any other type
                // raises a ClassCastException here.
                Grabber g = (Grabber)inner;

                JComponent comp = g.getComponent();
                NXJAttributeSet compAtts = getAttributes(comp);

                // reset fieldwidth/fieldheight to allow cell to be sized larger based on preferred size and when corners are dragged outwardly
                String fieldw = (String)compAtts.getAttribute("fieldwidth");
                String fieldh = (String)compAtts.getAttribute("fieldheight");
                String w = Integer.toString(cellSize.width);
                String h = Integer.toString(cellSize.height);
                if (!w.equals(fieldw) || !h.equals(fieldh))
                {
                    compAtts.addAttribute("fieldwidth", w);
                    compAtts.addAttribute("fieldheight", h);
                    if (frame != null)
                        PropertyTable.thePropertyTable.populate();		// refresh property dialog if necessary
                }

                // adjust table size if necessary
                if (container instanceof TablePanel && (cellw > cellSize.width || cellh > cellSize.height))
                {
                    TablePanel tableGrabber = (TablePanel)container;
                    tableGrabber.resizeToPreferredSize();
                }
                break;
            }
        }
    }

    private static void setImageFromSourceAttribute(JLabel label, String src, String pendingImage, String errorImage)
    {
        ImageIcon icon = null;

        if (src == null || src.length() == 0)
            icon = null;
        else if (src.charAt(0) == '=' || src.indexOf("<%") != -1)      // special JSP image name used to encode a dynamic name or JSP scriptlet
            icon = IconFactory.loadIcon("images/jsp.gif");
        else
            icon = getIcon(src);

        // fall back to the error image when a source was given but could not be loaded
        if (icon == null && errorImage != null && src != null && src.length() != 0)
            icon = IconFactory.loadIcon(errorImage);

        if (icon != null)
        {
            label.setIcon(icon);
        }
        else if (pendingImage == null)
        {
            label.setIcon(null);
            label.revalidate();
            label.repaint();
        }
        else
        {
            icon = IconFactory.loadIcon(pendingImage);
            label.setIcon(icon);
        }
    }

    public void setMakeCommandEnabled(boolean val)
    {
        AbstractAction makeAction = (AbstractAction)delegates.get(IDE.MAKE_FILE_ACTION);
        if (makeAction != null)
            makeAction.setEnabled(val);
    }

    /**
     * mark this file as modified if the frame is set, i.e., this is an active editor and not during load
     */

    void setModified()
    {
        // Changes made while loading or in a panel with no frame are not reported, so parsing a
        // file never marks it modified.
        if (!loading && frame != null)
        {
            saveAction.setEnabled(true);
            undoAction.setEnabled(true);
            if (frame instanceof FormInternalFrame)
                ((FormInternalFrame)frame).markWebLayoutModified();
            propagateChangeToOtherPanels();
        }
    }

    /**
     * returns true if the html was parsed successfully, else false
     */
    boolean setText(String text)
    {
        if (frame != null)
        {
            contentPane.deselectAll();
            PropertyTable.thePropertyTable.removeAll();
        }
        // thePanel is switched to this panel during parsing and restored afterwards, since parsing
        // code reads the static thePanel to find its target.
        LayoutPanel savePanel = thePanel;
        thePanel = this;
        // All component maps are cleared before parsing so stale components from the previous text
        // cannot be looked up by name or uid.
        componentAttributes.clear();
        namesToComponents.clear();
        uidsToComponents.clear();
        contentPane.removeAll();
        htmlValid = parser.parse(text, baseClassToRename, newClassName);
        revalidate();
        thePanel = savePanel;
        return htmlValid;
    }

    public void stateChanged(ChangeEvent e)
    {
        if (contentPane == null)
            return;	    // the panel may be removed while it is being disabled

        revalidate();
        theCache.raisePriority(this);
        TextPane.stopEditingCurrentTextPane();
        UnstyledTextPane.stopEditingCurrentTextPane();
        Label.stopEditingCurrentLabel();

        // remember where we left off last time on this editor
        Set focus = contentPane.getSelection();
        thePanel = this;
        activePanel = this;
        // Global actions are pointed at this panel's delegates, so menu commands act on the editor
        // that just became active.
        IDEActions.setDelegates(delegates);
        if (frame != null)
        {
            PropertyTable.thePropertyTable.setComponents(focus);
            populatePropertyPanelComboBox();
        }
        IDE.theFrame.showPropertyTable(true);
        if (isToolBar)
            IDE.theFrame.showOutline(false);
        else
            IDE.theFrame.showOutline(true);
        IDE.theFrame.showDebugger(false);
        if (IDE.theFrame.isOutlineShowing() || IDE.theFrame.isDebuggerShowing())
            IDE.theFrame.showPropertyTable();
        StyleBar.theStyleBar.setSelection(editable && htmlValid ? focus : new HashSet());
        IDE.theFrame.palette.setEnabled(editable && htmlValid);
        IDE.theFrame.palette.clearSelection();
        OutputPanel.theOutputPanel.clearPosition();
        FindDialog.clear();
        ReplaceDialog.clear();

        // keep content in sync with the html text
        if (frame instanceof FormInternalFrame)
        {
            FormInternalFrame formFrame = (FormInternalFrame)frame;
            String text = formFrame.synchFromHTMLSource();
            if (text != null)
            {
                String html = getText();
                // The dirty state is saved before reloading, because setText and the undo dialog
                // would otherwise lose whether the file had unsaved changes.
                boolean initialDirty = saveAction.isEnabled();
                // loading stays true during the reload so setModified does not mark the form
                // modified for content that merely came from the HTML source.
                loading = true;
                PropertyTable.thePropertyTable.clear();
                if (!setText(text))		// syntax error, offer to undo the changes
                {
                    // A result of 0 is the Yes answer, which restores the previous HTML; No leaves
                    // the content pane disabled with the invalid text.
                    if (JOptionPane.showConfirmDialog(IDE.theFrame, IDEMsg.getMessage("UndoHtmlEditorChanges"), IDEMsg.getMessage("UndoChanges"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null) == 0)
                    {
                        setText(html);
                        saveAction.setEnabled(initialDirty);
                        formFrame.markWebLayoutModified();
                    }
                    else
                    {
                        disableContentPane();
                    }
                }
                findTopLevelComponent();
                contentPane.select(topLevelComponent);
                loading = false;
                focus = null;	// keep selectionChanged from starting to edit the reloaded content
            }
        }

        if (focus != null)
            selectionChanged(focus);
        pasteNearMouse = false;
        refreshDependencies(true);
        contentPane.requestFocus();
    }

    void undo()
    {
        boolean dirty = undoLog.undo();
        undoAction.setEnabled(dirty);
        // Form frames decide their own modified state, because the layout is only one part of a
        // form; other frames take the undo log's dirty flag directly.
        if (frame != null && frame instanceof FormInternalFrame)
            ((FormInternalFrame)frame).checkModified();
        else
            saveAction.setEnabled(dirty);
    }

    /**
     * Loads the layout derived from the given path, rewrites its dynamic expressions to refer to
     * <form> and writes the layout back.
     */

    public static void upgradeDynamicExpressions(String path) throws IOException
    {
        // The path must contain a dot; the .jsp and .fx files are taken from the same base name.
        // For example, "a/b.jsp" gives "a/b.fx".
        String p = path.substring(0, path.lastIndexOf("."));
        String jspPath = p + ".jsp";
        String fjPath = p + ".fj";
        String fxPath = p + ".fx";
        FormInfo fi = new FormInfo(fxPath);
        boolean isForm = true;
        try
        {
            fi.load();
        }
        catch (Exception ex)
        {
            fi = new FormInfo("");
            isForm = false;
        }
        LayoutPanel layoutPanel = new LayoutPanel(jspPath, fi, null, new HashMap(), null, isForm, false, 0);
        layoutPanel.upgradeDynamicExpressions();

        fi.store();
        Writer w = null;
        BufferedOutputStream bos = null;
        String text = layoutPanel.getText();

        // The form info is stored once to its own file and once under the given path before the
        // layout text is written.
        fi.store(path);

        File file = new File(layoutPanel.path);
        try
        {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            w = new OutputStreamWriter(bos, "UTF8");
            w.write(text);
        }
        finally
        {
            // Close errors are ignored so a failure while writing is the exception that reaches
            // the caller.
            try
            {
                w.close();
                bos.close();
            }
            catch (Throwable ex2)
            {
            }
        }

        // The temporary panel is removed from the cache so it does not stay behind as an open
        // editor.
        layoutPanel.removeFromCache();
    }

    /**
     * Rewrites the dynamic expressions of all components to refer to <form>.
     */
    public void upgradeDynamicExpressions() throws IOException
    {
        for (JComponent comp : (Set<JComponent>)componentAttributes.keySet())
        {
            NXJAttributeSet atts = getAttributes(comp);
            Enumeration names = atts.getAttributeNames();
            HashSet dynamicNames = new HashSet();
            while (names.hasMoreElements())
            {
                Object name = names.nextElement();
                Object value = atts.getAttribute(name);
                if (value instanceof String)
                {
                    String s = (String)value;
                    // Dynamic values are collected first and rewritten after the loop, so
                    // attributes are not changed while their names are being enumerated.
                    if (s.startsWith("="))
                    {
                        dynamicNames.add(name);
                        continue;
                    }
                    // data view references become <form>
                    if (s.length() > 0 && (name.equals(XAttribute.COMMAND_DATA_VIEW) || name.equals("nxj_dblclick_dv") || name.equals("nxj_tabselect_dv")) && !s.equals("<form>") && !s.equals("<parent>"))
                    {
                        String command = (String)atts.getAttribute(XAttribute.COMMAND);
                        // Built-in data view commands are qualified with the old data view name
                        // before the reference is replaced by <form>, so the command keeps
                        // pointing at the same view.
                        if (builtInDataViewCommands.contains(command))
                        {
                            String qualified = s + "." + command;
                            atts.addAttribute(XAttribute.COMMAND, qualified);
                        }
                        atts.addAttribute(name, "<form>");
                    }
                }
            }
            // prefix simple dynamic names with <form>:
            for (Object name : dynamicNames)
            {
                String value = (String)atts.getAttribute(name);
                if (value != null)
                {
                    // Only simple names are prefixed; values already holding ':', '.', '/' or '\\'
                    // are treated as qualified and left as they are. For example, "=total" becomes
                    // "=<form>:total".
                    if (value.startsWith("=") && value.indexOf(':') == -1 && value.indexOf('.') == -1 && value.indexOf('/') == -1 && value.indexOf('\\') == -1)
                    {
                        // The "=&" form keeps its ampersand, so "=&x" becomes "=&<form>:x".
                        if (value.startsWith("=&"))
                        {
                            atts.addAttribute(name, "=&<form>:" + value.substring(2));
                            continue;
                        }
                        atts.addAttribute(name, "=<form>:" + value.substring(1));
                    }
                }
            }
        }
    }

    /**
     * Rewrites the script file derived from the given path for nested containers.
     */

    public static void upgradeToNestedContainers(String jspPath) throws IOException
    {
        String p = jspPath.substring(0, jspPath.lastIndexOf("."));
        String jspPath2 = p + ".jsp";
        String fjPath2 = p + ".fj";
        String fxPath2 = p + ".fx";

        FormInfo fi = new FormInfo(fxPath2);
        boolean isForm = true;
        try
        {
            fi.load();
        }
        catch (Exception ex)
        {
            fi = new FormInfo("");
            isForm = false;
        }

        EditorPanel ep = new EditorPanel(fjPath2, null, new HashMap(), false, true);
        // The layout panel is built with the editor panel, so the outline is filled before the
        // script is parsed and rewritten.
        LayoutPanel body = new LayoutPanel(jspPath2, fi, null, new HashMap(), ep, isForm, false, 0);
        ep.populateOutline();
        ep.parse();

        HashMap<String, String> map = new HashMap();
        Writer w = null;
        try
        {
            // rewrite the fj file
            w = new OutputStreamWriter(new FileOutputStream(fjPath2), "UTF8");
            w.write(OutlineTree.theTree.getScriptBeforeForm());
            String superClass = "";
            String rootName = "";
            // The rewrite starts at depth 0 from the content pane with an empty superclass and
            // root name.
            body.upgradeToNestedContainers(body.contentPane, w, 0, superClass, rootName);
            w.write(OutlineTree.theTree.getScriptAfterForm());
        }
        catch (Throwable e)
        {
            // Any failure while writing becomes an IOException carrying the original message.
            throw new IOException(e.getMessage());
        }
        finally
        {
            try
            {
                w.close();
            }
            catch (Throwable ex)
            {
            }
        }

        // In the IDE an open editor for the file is only marked up to date; the cached panel is
        // removed only when no editor holds it or in command line mode.
        if (!IDE.commandLineMode) // must not destroy underlying editpanel unless command line!!
        {
            InternalFrame frame = IDE.theFrame.findEditorForFile(jspPath);
            if (frame != null)
                frame.markUpToDate();
            else
                body.removeFromCache();
        }
        else
            body.removeFromCache();
    }

}
