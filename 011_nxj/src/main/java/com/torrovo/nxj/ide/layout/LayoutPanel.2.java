package com.torrovo.nxj.ide.layout;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.editor.EditorPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

//####################################################
//####################################################
//This class is the main panel in the Layout Editor.
//It holds the ContentPane and the actions that
//work on it.
//####################################################
//####################################################
public class LayoutPanel extends JPanel implements ChangeListener, ClipboardOwner, AcceleratorHandler, FocusListener {

    private static int nextid = 0;
    public int objid; //uniquely identifies this obj
    public ContentPane contentPane;
    public int type;
    public String path;
    HTMLParser parser;
    FormInfo formInfo;
    UndoLog undoLog;
    AbstractAction saveAction;
    AbstractAction undoAction;
    AbstractAction pasteAction = new PasteAction();
    AbstractAction increaseSpacingAction;
    AbstractAction decreaseSpacingAction;
    AbstractAction equalSpacingAction;
    AbstractAction alignLeftAction;
    AbstractAction alignRightAction;
    AbstractAction alignTopAction;
    AbstractAction alignBottomAction;
    AbstractAction selectTableAction;
    AbstractAction selectRowAction;
    AbstractAction selectCellAction;
    AbstractAction selectContainerAction;
    AbstractAction selectColumnAction;
    AbstractAction insertComponentAction;
    AbstractAction insertRowAction;
    AbstractAction insertColumnAction;
    AbstractAction openBaseClassAction;
    AbstractAction addRowAfterAction;
    AbstractAction addColumnAfterAction;
    AbstractAction splitCellHorizontallyAction;
    AbstractAction splitCellVerticallyAction;
    AbstractAction fieldOrderAction;
    AbstractAction localizeAction;
    AbstractAction mergeCellsAction;
    AbstractAction removeRowAction;
    AbstractAction removeColumnAction;
    AbstractAction dbWizardAction;
    AbstractAction activityWizardAction;
    AbstractAction moveTabLeftAction;  //used in tab views
    AbstractAction moveTabRightAction;  //used in tab views
    AbstractAction moveTabUpAction;  //used in tab views
    AbstractAction moveTabDownAction;  //used in tab views
    boolean isForm;
    public boolean isToolBar;
    boolean editable;
    boolean characterMode; //whether this panel is in character mode
    int gridSize;
    EditorPanel scriptEditor;
    InternalFrame frame;
    private CutAction cutAction;
    private AbstractAction copyAction;
    private AbstractAction deleteAction;
    private AbstractAction previewAction;
    private Window window;
    private HashMap namesToComponents = new HashMap(); //maps field keys to components
    private HashMap uidsToComponents = new HashMap(); //maps uid to the component
    private HashMap delegates; //the actions this panel handles, by action name
    private AbstractAction editTextAction;
    private boolean propagatedChangeSinceActivation;
    private static Cache theCache = new Cache();
    private static final Color BACKGROUND = new Color(125, 125, 125);
    public static LayoutPanel thePanel;

    class ActivityWizardAction extends AbstractAction {
        ActivityWizardAction() {
            super(IDE.ACTIVITY_WIZARD_ACTION);
        }

        public void actionPerformed(ActionEvent event) {
            // With no popup source, the wizard opens at 0,0, or else at the stored popup position.
            JComponent topComponent = LayoutPanel.this.topLevelComponent;
            //opened from a menu: show at the origin, else at the popup position
            if(event.getSource().getClass().getName().indexOf("JPopupMenu") == -1)
                ActivityWizard.display(IDE.theFrame, topComponent, 0, 0);
            else {
                Point popupCoordinates = contentPane.getPopupCoordinates();
                ActivityWizard.display(IDE.theFrame, topComponent, popupCoordinates.x, popupCoordinates.y);
            }
        }
    }

    class AddColumnAfterAction extends AbstractAction {
        AddColumnAfterAction() {
            super(IDE.ADD_COLUMN_AFTER_ACTION);
        }

        public void actionPerformed(ActionEvent event) {
            // The stored table row and column are selected first so the insert goes after that
            // spot. A null selectedTable throws.
            selectedTable.selectRow(selectedTableRow, selectedTableCol);
            selectedTable.insertColumn(IDE.ADD_COLUMN_AFTER_ACTION);
        }
    }

    class AddRowAfterAction extends AbstractAction {
        AddRowAfterAction() {
            super(IDE.ADD_ROW_AFTER_ACTION);
        }

        public void actionPerformed(ActionEvent event) {
            selectedTable.selectRow(selectedTableRow, selectedTableCol);
            selectedTable.insertRow(IDE.ADD_ROW_AFTER_ACTION);
        }
    }

    class CreateReportAction extends AbstractAction {
        CreateReportAction() {
            super(IDE.CREATE_REPORT_ACTION);
        }

        public void actionPerformed(ActionEvent event) {
            // Uses the first selected component. An empty selection throws.
            CreateReportDialog.display((JComponent)contentPane.getSelection().toArray()[0]);
        }
    }

    class DBWizardAction extends AbstractAction {
        DBWizardAction() {
            super(IDE.DB_WIZARD_ACTION);
        }

        public void actionPerformed(ActionEvent event) {
            // Assumes at least one component is selected. The order of a set's toArray decides
            // which one is "first".
            JComponent component = (JComponent)contentPane.getSelection().toArray()[0];
            //opened from a menu: show at the origin, else at the popup position
            if(event.getSource().getClass().getName().indexOf("JPopupMenu") == -1)
                DBWizard.display(component, 0, 0, false);
            else {
                Point popupCoordinates = contentPane.getPopupCoordinates();
                DBWizard.display(component, popupCoordinates.x, popupCoordinates.y, false);
            }
        }
    }

    /**
     * Each panel gets a new objid from a static counter that is not synchronized, so it must be
     * built on one thread. The steps run in order: actions, then the content pane and parser, then
     * editability, then the delegate table, then reload, then the cache entry.
     */
    public LayoutPanel(String path, FormInfo formInfo, InternalFrame frame, HashMap actions, EditorPanel scriptEditor, boolean isForm, boolean characterMode, int type, boolean forNewPanel) throws IOException {
        objid = nextid++;

        this.path = path;
        // A ".tbr" ending marks the file as a toolbar.
        this.isToolBar = path.endsWith(".tbr");

        this.formInfo = formInfo;
        this.frame = frame;
        this.scriptEditor = scriptEditor;
        this.isForm = isForm;
        this.characterMode = characterMode;
        this.type = type;

        // In character mode the grid comes from the char grid preference times 10.
        gridSize = characterMode ? IDEPreferences.charGridSize * 10 : IDEPreferences.gridSize;

        saveAction = (AbstractAction)actions.get(IDE.SAVE_ACTION);

        undoAction = new UndoAction();
        alignLeftAction = new AlignLeftAction();
        alignRightAction = new AlignRightAction();
        alignTopAction = new AlignTopAction();
        alignBottomAction = new AlignBottomAction();
        cutAction = new CutAction();
        deleteAction = new DeleteAction();
        previewAction = new PreviewAction();
        copyAction = new CopyAction();
        editTextAction = new EditTextAction();
        selectTableAction = new SelectTableAction();
        selectRowAction = new SelectRowAction();
        selectCellAction = new SelectCellAction();
        selectContainerAction = new SelectContainerAction();
        selectColumnAction = new SelectColumnAction();
        insertComponentAction = new InsertComponentAction();
        insertRowAction = new InsertRowAction();
        insertColumnAction = new InsertColumnAction();
        openBaseClassAction = new OpenBaseClassAction();
        addRowAfterAction = new AddRowAfterAction();
        addColumnAfterAction = new AddColumnAfterAction();
        removeRowAction = new RemoveRowAction();
        removeColumnAction = new RemoveColumnAction();
        moveTabLeftAction = new MoveTabLeftAction();
        moveTabRightAction = new MoveTabRightAction();
        moveTabUpAction = new MoveTabUpAction();
        moveTabDownAction = new MoveTabDownAction();
        mergeCellsAction = new MergeCellsAction();
        dbWizardAction = new DBWizardAction();
        activityWizardAction = new ActivityWizardAction();
        increaseSpacingAction = new IncreaseSpacingAction();
        decreaseSpacingAction = new DecreaseSpacingAction();
        equalSpacingAction = new EqualSpacingAction();
        splitCellHorizontallyAction = new SplitCellHorizontallyAction();
        splitCellVerticallyAction = new SplitCellVerticallyAction();
        fieldOrderAction = new FieldOrderAction();
        localizeAction = new LocalizeAction();

        contentPane = new ContentPane(this);

        parser = new HTMLParser(this, contentPane);
        undoLog = new UndoLog(this);

        //############################################################
        //find out if we can write to this file
        //############################################################
        if(Project.currentProject != null && !Project.currentProject.canWrite(path))
            editable = false;
        else {
            File file = new File(path);
            // A file that does not exist yet counts as editable so a new file can be saved. A
            // project that refuses the path wins over the file system.
            editable = file.canWrite() || !file.exists();
        }

        //#######################################################
        //we want the content panel to get selected when
        //the grabber is clicked on
        //#######################################################
        Grabber grabber = new Grabber(contentPane);
        grabber.addMouseListener(contentPane);
        grabber.addMouseMotionListener(contentPane);
        grabber.addFocusListener(this);

        addFocusListener(this);

        add(grabber);
        setLayout(null);

        setBackground(BACKGROUND);

        // Starts from a copy of the shared action map, so the entries below override this panel's
        // handlers without touching the caller's map.
        delegates = (HashMap)actions.clone();
        delegates.put(IDE.ALIGN_LEFT_ACTION, alignLeftAction);
        delegates.put(IDE.ALIGN_RIGHT_ACTION, alignRightAction);
        delegates.put(IDE.ALIGN_TOP_ACTION, alignTopAction);
        delegates.put(IDE.ALIGN_BOTTOM_ACTION, alignBottomAction);
        delegates.put(IDE.CUT_ACTION, cutAction);
        delegates.put(IDE.COPY_ACTION, copyAction);
        delegates.put(IDE.DELETE_ACTION, deleteAction);
        delegates.put(IDE.INSERT_ROW_ACTION, insertRowAction);
        delegates.put(IDE.INSERT_COLUMN_ACTION, insertColumnAction);
        delegates.put(IDE.OPEN_BASE_CLASS_ACTION, openBaseClassAction);
        delegates.put(IDE.ADD_ROW_AFTER_ACTION, addRowAfterAction);
        delegates.put(IDE.ADD_COLUMN_AFTER_ACTION, addColumnAfterAction);
        delegates.put(IDE.REMOVE_ROW_ACTION, removeRowAction);
        delegates.put(IDE.REMOVE_COLUMN_ACTION, removeColumnAction);
        delegates.put(IDE.MOVE_TAB_LEFT_ACTION, moveTabLeftAction);
        delegates.put(IDE.MOVE_TAB_RIGHT_ACTION, moveTabRightAction);
        delegates.put(IDE.MOVE_TAB_UP_ACTION, moveTabUpAction);
        delegates.put(IDE.MOVE_TAB_DOWN_ACTION, moveTabDownAction);
        delegates.put(IDE.PASTE_ACTION, pasteAction);
        delegates.put(IDE.UNDO_ACTION, undoAction);
        delegates.put(IDE.EDIT_TEXT_ACTION, editTextAction);
        delegates.put(IDE.PREVIEW_ACTION, previewAction);
        delegates.put(IDE.PRINT_ACTION, new PrintAction());
        delegates.put(IDE.SELECT_TABLE_ACTION, selectTableAction);
        delegates.put(IDE.SELECT_ROW_ACTION, selectRowAction);
        delegates.put(IDE.SELECT_CELL_ACTION, selectCellAction);
        delegates.put(IDE.SELECT_CONTAINER_ACTION, selectContainerAction);
        delegates.put(IDE.SELECT_COLUMN_ACTION, selectColumnAction);
        delegates.put(IDE.MERGE_CELLS_ACTION, mergeCellsAction);
        delegates.put(IDE.FIELD_ORDER_ACTION, fieldOrderAction);
        delegates.put(IDE.LOCALIZE_ACTION, localizeAction);
        delegates.put(IDE.SELECT_ALL_ACTION, new SelectAllAction());
        delegates.put(IDE.EDIT_TREE_ACTION, new EditTreeAction());
        delegates.put(IDE.CREATE_REPORT_ACTION, new CreateReportAction());
        delegates.put(IDE.INCREASE_SPACING_ACTION, increaseSpacingAction);
        delegates.put(IDE.DECREASE_SPACING_ACTION, decreaseSpacingAction);
        delegates.put(IDE.EQUAL_SPACING_ACTION, equalSpacingAction);
        delegates.put(IDE.SPLIT_CELL_HORIZONTALLY_ACTION, splitCellHorizontallyAction);
        delegates.put(IDE.SPLIT_CELL_VERTICALLY_ACTION, splitCellVerticallyAction);
        delegates.put(IDE.INSERT_COMPONENT_ACTION, insertComponentAction);
        if(isForm) {
            // Type 47 gets the activity wizard and every other form type gets the DB wizard. Both
            // are never registered together.
            if(type == 47)
                delegates.put(IDE.ACTIVITY_WIZARD_ACTION, activityWizardAction);
            else
                delegates.put(IDE.DB_WIZARD_ACTION, dbWizardAction);
            AbstractAction mkFileAction = new MakeFileAction();
            mkFileAction.setEnabled(editable);
            delegates.put(IDE.MAKE_FILE_ACTION, mkFileAction);
            AbstractAction compileFileAction = new CompileFileAction();
            compileFileAction.setEnabled(editable);
            delegates.put(IDE.COMPILE_FILE_ACTION, compileFileAction);
        }
        delegates.put(IDE.CHANGE_TO_CHECKBOX_ACTION, new ChangeAction(IDE.CHANGE_TO_CHECKBOX_ACTION, HTML.Tag.INPUT, "checkbox"));
        delegates.put(IDE.CHANGE_TO_DIALOGFIELD_ACTION, new ChangeAction(IDE.CHANGE_TO_DIALOGFIELD_ACTION, HTML.Tag.DIV, "dialog_field"));
        delegates.put(IDE.CHANGE_TO_RICHTEXT_ACTION, new ChangeAction(IDE.CHANGE_TO_RICHTEXT_ACTION, HTML.Tag.DIV, "rich_text"));
        delegates.put(IDE.CHANGE_TO_DATEPICKER_ACTION, new ChangeAction(IDE.CHANGE_TO_DATEPICKER_ACTION, HTML.Tag.DIV, "date"));
        delegates.put(IDE.CHANGE_TO_BUTTON_ACTION, new ChangeAction(IDE.CHANGE_TO_BUTTON_ACTION, HTML.Tag.INPUT, "button"));
        delegates.put(IDE.CHANGE_TO_IMAGE_BUTTON_ACTION, new ChangeAction(IDE.CHANGE_TO_IMAGE_BUTTON_ACTION, HTML.Tag.INPUT, "image"));
        // The dropdown and listbox entries share the tag and have no subtype, so only the action
        // name tells them apart.
        delegates.put(IDE.CHANGE_TO_DROPDOWN_ACTION, new ChangeAction(IDE.CHANGE_TO_DROPDOWN_ACTION, HTML.Tag.SELECT, null));
        delegates.put(IDE.CHANGE_TO_LISTBOX_ACTION, new ChangeAction(IDE.CHANGE_TO_LISTBOX_ACTION, HTML.Tag.SELECT, null));
        delegates.put(IDE.CHANGE_TO_RADIO_GROUP_ACTION, new ChangeAction(IDE.CHANGE_TO_RADIO_GROUP_ACTION, HTML.Tag.DIV, "radio_group"));
        delegates.put(IDE.CHANGE_TO_TEXTFIELD_ACTION, new ChangeAction(IDE.CHANGE_TO_TEXTFIELD_ACTION, HTML.Tag.INPUT, "text"));
        delegates.put(IDE.CHANGE_TO_TEXTAREA_ACTION, new ChangeAction(IDE.CHANGE_TO_TEXTAREA_ACTION, HTML.Tag.TEXTAREA, null));

        //#############################################################
        //Clear the shared property table.
        //#############################################################
        if(frame != null) {
            // The property table is shared, so it is cleared only for panels shown in a frame.
            PropertyTable.thePropertyTable.removeAll();
        }
        TextPane.stopEditingCurrentTextPane();
        UnstyledTextPane.stopEditingCurrentTextPane();
        Label.stopEditingCurrentLabel();

        // From here on, static users of thePanel see this panel, even before reload has run.
        thePanel = this;

        validate();

        copyAction.setEnabled(false);
        cutAction.setEnabled(false);
        deleteAction.setEnabled(false);
        editTextAction.setEnabled(false);
        previewAction.setEnabled(Project.currentProject != null);
        // Field order is offered only for editable panels of type 0, 47 or 36.
        fieldOrderAction.setEnabled(editable && (type == 0 || type == 47 || type == 36));

        // The content is loaded only after the actions and delegates exist, so whatever reload
        // triggers can reach them.
        reload();

        // The panel goes into the cache last, once it is fully built. removeFromCache undoes this
        // on close.
        theCache.add(this);
    }

    private static void addAttributesRecursively(SimpleAttributeSet set, AttributeSet attributes) {
        // ####################################################
        // first do the parent's (recursively), if any
        // ####################################################
        AttributeSet parent = attributes.getResolveParent();
        // Ancestors are added first so nearer sets override them. Each level's ResolveAttribute is
        // removed, so the result is flat.
        if (parent != null) addAttributesRecursively(set, parent);

        // ####################################################
        // then do me
        // ####################################################
        set.addAttributes(attributes);
        // Without this, the flat copy would keep pointing at a parent set.
        set.removeAttribute(StyleConstants.ResolveAttribute);
    }

    //####################################
    //####################################
    //Map the parsed field key of the name
    //to the component.
    //####################################
    //####################################
    private void addComponentToNameTable(String name, JComponent component) {

        String prefix = parseFieldKey(name);
        // Keys are parsed field keys, so two names with the same key overwrite each other and the
        // last one wins.
        namesToComponents.put(prefix, component);

    }

    //#####################################
    //#####################################
    //Adds the descendants of this component, all the way to
    //the bottom of the tree, to the set.
    //#####################################
    //#####################################
    private static void addDescendentsToSet(JComponent component, Set set) {
        Component[] children = component.getComponents();
        for(int i = 0; i < children.length; i++) {
            Component child = children[i];
            if(child instanceof JComponent) {
                JComponent jcomp = (JComponent)child;
                set.add(jcomp);
                // Only JComponent children are added or walked into. Plain AWT children and
                // anything under them are skipped.
                addDescendentsToSet(jcomp, set);
            }
        }
    }

    public void addNotify() {
        super.addNotify();
        Component comp = getParent();
        // Walks up to the nearest Window. If none is found, window keeps its old value.
        while(comp != null && !(comp instanceof Window))
            comp = comp.getParent();
        if(comp != null)
            window = (Window)comp;
    }

    //#################################################
    //This scans the attributes (if any) for the component,
    //looking for overridden attributes, whose keys have the
    //form uid-attribute.  Each one is set on the component
    //with that uid.  Then the instance width and height
    //are applied.
    //#################################################
    void applyOverriddenAttributes(JComponent component) {
        NXJAttributeSet attributes = getAttributes(component);
        Enumeration enumeration = attributes.getAttributeNames();
        while(enumeration.hasMoreElements()) {
            Object key = enumeration.nextElement();
            Object value = attributes.getAttribute(key);
            if(key instanceof String) {
                //####################################
                //if there is no - inside the key, then it's not an
                //overridden attribute
                //####################################
                String str = (String)key;
                // Only the first hyphen splits the key, so the uid part can hold no '-', while the
                // attribute name after it may hold more.
                int hyphenIndex = str.indexOf("-");
                if(hyphenIndex == -1)
                    continue;
                String uid = str.substring(0, hyphenIndex);
                String attName = str.substring(hyphenIndex + 1, str.length());
                // The key names a component by uid. If that uid is not mapped in this panel, the
                // override is skipped quietly.
                JComponent target = (JComponent)uidsToComponents.get(uid);
                if(target == null)
                    continue;

                // Border names are stored with '_' and turned back into '-' before the key lookup,
                // so "border_color" matches the "border-color" test below.
                if(attName.startsWith("border_"))
                    attName = attName.replace('_', '-');
                Object cssAtt = HTMLParser.getAttributeKey(attName);
                NXJAttributeSet targetAtts = getAttributes(target); //the attributes of the target
                // Colour values arrive as strings and must become Color objects before they are
                // set. The equals call throws if getAttributeKey returned null for an unknown
                // name.
                if(cssAtt == StyleConstants.Background || cssAtt == StyleConstants.Foreground || cssAtt.equals("border-color"))
                    value = ColorChooser.stringToColor((String)value);

                setComponentAttribute(target, cssAtt, value);
                // These are compared by reference, so this only works while getAttributeKey hands
                // back the same interned literals. Position and size overrides skip the div resize
                // and table refresh below.
                if(cssAtt == "fieldwidth" || cssAtt == "fieldheight" || cssAtt == "fieldtop" || cssAtt == "fieldleft")
                    continue;
                // Goes through the static thePanel, the most recently built panel, and not this
                // one.
                thePanel.setDivSize(target);
                TablePanel.componentAttributesChanged(target, targetAtts);
                if(target instanceof TableCellPanel) {
                    // A TableCellPanel is taken to sit directly inside a TablePanel. Any other
                    // parent fails the cast.
                    TablePanel table = (TablePanel)target.getParent();
                    if(table.isInRepeatingArea()) {
                        // Cells in a repeating area have clones that must be rebuilt to show the
                        // changed attribute.
                        table.buildClones();
                    }
                }
            }
        }

        //#######################################################
        //Handle instance sizing.  Inside a DivPanel the component
        //is reshaped to the instance size, or to the base class
        //size if there is none; otherwise the instance size is
        //just copied to the regular attributes.
        //#######################################################
        JComponent parent = (JComponent)component.getParent();
        String iwStr = (String)attributes.getAttribute("instancewidth"); //the instance width
        String ihStr = (String)attributes.getAttribute("instanceheight"); //the instance height
        if(parent instanceof DivPanel) {
            int deltaW = 0;
            int deltaH = 0;
            Rectangle parentBounds = ((DivPanel)parent).getAbsoluteBounds();
            int height = parentBounds.height;
            int width = parentBounds.width;
            String bcName = (String)attributes.getAttribute(XAttribute.BASE_CLASS); //name of the defining base class
            NXJAttributeSet baseAtts;
            try {
                baseAtts = getInheritedAttributes(bcName);
            }
            catch(IOException exc) {
                // If the base class attributes cannot be read, the instance sizing is dropped with
                // no log.
                return;
            }
            String defWidthStr = (String)baseAtts.getAttribute("fieldwidth"); //the default width
            String defHeightStr = (String)baseAtts.getAttribute("fieldheight"); //the default height
            if(iwStr == null) { //no instance width
                try {
                    // The delta is the base class default minus the current size, e.g. default 120
                    // and current 100 gives +20. A missing or non-numeric default is logged and
                    // leaves the delta at 0.
                    deltaW = Integer.parseInt(defWidthStr) - parentBounds.width;
                }
                catch(Exception exc) {
                    UDebug.log(exc);
                }
            }
            else {
                attributes.addAttribute("fieldwidth", iwStr);
                attributes.addAttribute("displaywidth", iwStr);
            }
            if(ihStr == null) { //no instance height
                try {
                    // Unlike the width, a parse failure here is swallowed without a log.
                    deltaH = Integer.parseInt(defHeightStr) - parentBounds.height;
                }
                catch(Exception exc) {}
            }
            else {
                attributes.addAttribute("fieldheight", ihStr);
                attributes.addAttribute("displayheight", ihStr);
            }
            if(deltaW != 0 || deltaH != 0) {
                // Only reshapes when something changed. parentBounds is then moved by hand so the
                // image sizing below sees the new size.
                contentPane.doReshapeUnconditional(component, 0, 0, deltaW, deltaH);
                parentBounds.width += deltaW;
                parentBounds.height += deltaH;
            }
            if(component instanceof ImageObject) {
                ImageObject img = (ImageObject)component;
                img.setHeight(parentBounds.height);
                img.setWidth(parentBounds.width);
            }

            //#######################################################
            //Remove the width and height attributes that had
            //no instance value.
            //#######################################################
            if(iwStr == null)
                attributes.removeAttribute("fieldwidth");
            if(ihStr == null)
                attributes.removeAttribute("fieldheight");
        }
        else {
            if(iwStr != null)
                attributes.addAttribute("fieldwidth", iwStr);
            if(ihStr != null)
                attributes.addAttribute("fieldheight", ihStr);
        }
    }

    //#################################################
    //#################################################
    //Remove this panel from the cache and, if it has
    //undoable changes, propagate them to the other panels.
    //##################################################
    //##################################################
    public void beforeClose() {
        removeFromCache();

        // An enabled undo action is used as the sign of unsaved edits. The flag is reset first so
        // the propagation is not blocked by an earlier one.
        if(undoAction.isEnabled()) {
            propagatedChangeSinceActivation = false;
            propagateChangeToOtherPanels();
        }
    }

    //#####################################
    //#####################################
    //For each ; in the id, removes the text between
    //the last : before it and the ; itself (or everything
    //up to the ; if there is no :), then collapses
    //:: to :.
    //#####################################
    //#####################################
    static String buildRuntimeId(String javascriptId) {
        // A null id gives back null rather than throwing.
        if(javascriptId == null)
            return null;
        String className = javascriptId;

        // Each pass drops the segment between the last ':' before the first ';' and that ';',
        // keeping the ':'. Example: "a:b;c" becomes "a:c". With no ':' before it, everything
        // through the ';' goes, so "x;y" becomes "y". The loop ends once no ';' is left, since
        // each pass removes at least one character.
        int semicolonIndex = className.indexOf(";");
        while(semicolonIndex != -1) {
            String rest = className.substring(semicolonIndex + 1);
            String base = className.substring(0, semicolonIndex);
            int colonIndex = base.lastIndexOf(":");
            if(colonIndex == -1)
                className = rest;
            else
                className = base.substring(0, colonIndex + 1) + rest;
            semicolonIndex = className.indexOf(";");
        }
        // Runs after all ';' are gone, so a "::" left by joining segments collapses to one ':'.
        // replaceAll takes a regex, but "::" has no special characters in it.
        return className.replaceAll("::", ":");
    }
}
