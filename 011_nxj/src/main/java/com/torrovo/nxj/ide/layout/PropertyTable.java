package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.DatabaseConnection;
import com.torrovo.nxj.ide.ExtensionFileFilter;
import com.torrovo.nxj.ide.FileExtensions;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ServiceInternalFrame;
import com.torrovo.nxj.ide.Table;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.ColorActionTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * The property sheet of the layout designer: one row per attribute the selected components
 * support, with the value they have (blank where selected components differ). An edited value is
 * set on every selected component, recorded in the undo log as one step. While a service is
 * being edited the sheet shows the service's attributes instead.
 * <p>
 * The static methods answer questions about the data views (data regions) of the layout that the
 * wizards and the layout ask.
 */
public class PropertyTable extends Table {

    /**
     * Set by the constructor; it always refers to the most recently built sheet.
     */
    public static PropertyTable thePropertyTable;

    /** The font families of this machine, sorted. */
    public static final String[] availableFontFamilies;
    static {
        String[] names;
        try {
            // Any failure to list the fonts falls back to the five logical font names.
            names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        } catch (Throwable t) {
            names = new String[] {"Dialog", "DialogInput", "Monospaced", "SansSerif", "Serif"};
        }
        // The list is sorted so the font-family drop-down is alphabetical.
        Arrays.sort(names);
        availableFontFamilies = names;
    }

    private static final String[] COLUMN_NAMES = {
        IDEMsg.getMessage("PropertyColumn"), IDEMsg.getMessage("ValueColumn")
    };
    private static final int[] COLUMN_WIDTHS = {120, 150};
    private static final int NAME_COL = 0;
    private static final int VALUE_COL = 1;

    /** Bean properties the layout sets itself; they are not offered as component properties. */
    private static final HashSet builtinProperties = new HashSet(Arrays.asList(new String[] {
        "bounds", "location", "size", "x", "y", "width", "height", "visible", "enabled", "name",
        "font", "foreground", "background", "border", "opaque", "toolTipText", "preferredSize",
        "minimumSize", "maximumSize", "text", "layout", "parent", "focusable"
    }));

    private static final String[] COMMON = {
        "display_name", "class", "title", "visible", "help_url",
        "font-family", "font-size", "font-weight", "font-style", "color", "background-color",
        "border-style", "border-width", "border-color"
    };
    private static final String[] POSITION = {"displayleft", "displaytop", "displaywidth", "displayheight"};
    private static final String[] FIELD = {
        "target_field", "findable", "required", "updateable", "field_length", "display_format",
        "case_conversion", "auto_zoom", "zoom_form", "next_field", "tab_stop", "hide_when_read_only",
        "hide_when_updateable", "multi_valued", "immediate", "expression", "ime_mode"
    };
    private static final String[] FORM = {
        "form_title", "form_width", "form_height", "wallpaper", "stylesheets", "field_order", "first_field",
        "help_url", "commands", "next_forms", "auto_commit", "key_map", "resize_browser",
        "publish_as_web_service", "background-color", "class"
    };
    private static final String[] DATA_VIEW = {
        "binding_type", "connection", "binding_class", "binding_service", "target_table", "master_region",
        "master_keys", "detail_keys", "relationship_method", "query", "sql_order_by_clause",
        "sql_optional_condition", "add_allowed", "delete_allowed", "find_allowed", "update_allowed",
        "auto_find", "auto_commit", "records_in_memory", "query_row_limit", "cascade_deletes",
        "cascade_updates", "find_count", "commands"
    };
    /**
     * Keyed by the kind that elementKind returns.
     */
    private static final HashMap KIND_ATTRIBUTES = new HashMap();
    static {
        KIND_ATTRIBUTES.put("label", new String[] {"labeltitle", "labelalign"});
        KIND_ATTRIBUTES.put("a", new String[] {"linktext", "href", "target", "src"});
        KIND_ATTRIBUTES.put("span", new String[] {"value", "allow_rich_text"});
        KIND_ATTRIBUTES.put("text", new String[] {"size", "maxlength", "value", "is_dynamic"});
        KIND_ATTRIBUTES.put("password", new String[] {"size", "maxlength", "value"});
        KIND_ATTRIBUTES.put("checkbox", new String[] {"checked", "checkbox_on_values", "checkbox_store_format"});
        KIND_ATTRIBUTES.put("button", new String[] {"value", "command", "command_parameter", "cmddataview"});
        KIND_ATTRIBUTES.put("image", new String[] {"src", "alt", "command", "command_parameter", "cmddataview"});
        KIND_ATTRIBUTES.put("file", new String[] {"file_target"});
        KIND_ATTRIBUTES.put("textarea", new String[] {"rows", "cols"});
        KIND_ATTRIBUTES.put("select", new String[] {"size", "options", "editable", "allow_multiple_selections"});
        KIND_ATTRIBUTES.put("img", new String[] {"src", "alt"});
        KIND_ATTRIBUTES.put("hr", new String[] {"size", "width"});
        KIND_ATTRIBUTES.put("table", new String[] {"cellpadding", "cellspacing", "background", "width", "height"});
        KIND_ATTRIBUTES.put("td", new String[] {"width", "height", "colspan", "rowspan", "align", "valign", "background"});
        KIND_ATTRIBUTES.put("fieldset", new String[] {"legend"});
        KIND_ATTRIBUTES.put("iframe", new String[] {"src"});
        KIND_ATTRIBUTES.put("repeating_area", new String[] {"repeat_style", "occurrences", "row_class",
            "alternate_row_class", "selected_row_class", "sortable", "columns_movable", "columns_resizable",
            "columns_sortable", "shrink_rows_to_fit", "list_columns"});
        KIND_ATTRIBUTES.put("notebook", new String[] {"elevator", "tabs"});
        KIND_ATTRIBUTES.put("notebook_page", new String[] {"notebook_title"});
        KIND_ATTRIBUTES.put("radio_group", new String[] {"radio_title", "buttons"});
        KIND_ATTRIBUTES.put("menu", new String[] {"menuitems", "menustylesheet"});
        KIND_ATTRIBUTES.put("tree", new String[] {"treenodes", "hideroot", "show_tree_selection", "open_collapsed",
            "show_expand_collapse_icon"});
        KIND_ATTRIBUTES.put("navigation_bar", new String[] {"navigationtype", "nexticon", "previcon",
            "nextrollovericon", "prevrollovericon"});
        KIND_ATTRIBUTES.put("javascript", new String[] {"links", "includes", "javascript"});
        KIND_ATTRIBUTES.put("javascript_field", new String[] {"links", "includes", "javascript"});
        KIND_ATTRIBUTES.put("date", new String[] {"display_format"});
        KIND_ATTRIBUTES.put("dialog_field", new String[] {"call_form_name", "call_form_parameters", "return_values_into"});
        KIND_ATTRIBUTES.put("rich_text", new String[] {"show_toolbar"});
    }
    /**
     * These kinds get the FIELD attributes and are what isField accepts.
     */
    private static final HashSet FIELD_KINDS = new HashSet(Arrays.asList(new String[] {
        "text", "password", "checkbox", "textarea", "select", "radio_group", "date", "dialog_field",
        "rich_text", "javascript_field"
    }));
    /**
     * These rows are edited as true, false or blank. font-weight and font-style are among them and
     * are converted to Boolean when stored.
     */
    private static final HashSet BOOLEANS = new HashSet(Arrays.asList(new String[] {
        "visible", "findable", "required", "updateable", "auto_zoom", "tab_stop", "hide_when_read_only",
        "hide_when_updateable", "multi_valued", "immediate", "auto_commit", "resize_browser",
        "publish_as_web_service", "add_allowed", "delete_allowed", "find_allowed", "update_allowed",
        "auto_find", "cascade_deletes", "cascade_updates", "is_dynamic", "allow_rich_text", "editable",
        "allow_multiple_selections", "sortable", "columns_movable", "columns_resizable", "columns_sortable",
        "shrink_rows_to_fit", "elevator", "hideroot", "show_tree_selection", "open_collapsed",
        "show_expand_collapse_icon", "show_toolbar", "font-weight", "font-style", "localized"
    }));
    private static final HashMap CHOICES = new HashMap();
    static {
        CHOICES.put("labelalign", new String[] {"left", "center", "right"});
        CHOICES.put("repeat_style", new String[] {"List", "Fields", "Grid", "View"});
        CHOICES.put("border-style", new String[] {"none", "solid", "dashed", "dotted", "double", "groove", "ridge", "inset", "outset"});
        CHOICES.put("case_conversion", new String[] {"none", "upper", "lower"});
        CHOICES.put("target", new String[] {"_blank", "_self", "_parent", "_top"});
        CHOICES.put("binding_type", new String[] {"connection", "service", "class"});
        CHOICES.put("navigationtype", new String[] {"rows", "pages"});
        CHOICES.put("align", new String[] {"left", "center", "right"});
        CHOICES.put("valign", new String[] {"top", "middle", "bottom"});
    }
    private static final HashSet COLORS = new HashSet(Arrays.asList(new String[] {
        "color", "background-color", "border-color", "header_background", "header_foreground"
    }));
    private static final HashSet IMAGES = new HashSet(Arrays.asList(new String[] {
        "src", "background", "wallpaper", "nexticon", "previcon", "nextrollovericon", "prevrollovericon"
    }));
    private static final HashSet TEXTS = new HashSet(Arrays.asList(new String[] {
        "query", "javascript", "menuitems", "treenodes", "options", "buttons", "expression", "value"
    }));
    private static final HashSet NUMBERS = new HashSet(Arrays.asList(new String[] {
        "font-size", "border-width", "size", "maxlength", "rows", "cols", "field_length", "occurrences",
        "records_in_memory", "query_row_limit", "cellpadding", "cellspacing", "colspan", "rowspan", "form_width",
        "form_height"
    }));

    private LinkedHashSet components = new LinkedHashSet();
    private ArrayList rowKeys = new ArrayList();
    private boolean populating;
    private ServiceInternalFrame serviceFrame;

    public PropertyTable() {
        super(COLUMN_NAMES, COLUMN_WIDTHS);
        setSortingEnabled(false);
        // Sorting stays off because rowKeys is indexed by model row; if rows were reordered, edits
        // and tooltips would go to the wrong attribute.
        setModel(new DefaultTableModel(COLUMN_NAMES, 0));
        thePropertyTable = this;
    }

    //=====================================================================
    // The selection shown
    //=====================================================================

    public void setComponents(Set selection) {
        serviceFrame = null;
        // The selection is copied; its order decides the row order and which component the
        // master_region choices come from.
        components = new LinkedHashSet(selection);
        populate();
    }

    public void addComponent(JComponent component) {
        serviceFrame = null;
        components.add(component);
        populate();
    }

    public void removeComponent(JComponent component) {
        // The sheet is rebuilt only when the component was actually shown.
        if (components.remove(component)) {
            populate();
        }
    }

    /**
     * Forgets the components and empties the sheet.
     */
    public void removeAll() {
        serviceFrame = null;
        clear();
    }

    /**
     * Forgets the components and empties the sheet, before a new selection is made.
     */
    public void clear() {
        cancelCellEditing();
        components.clear();
        populating = true;
        rowKeys.clear();
        setModel(new DefaultTableModel(COLUMN_NAMES, 0));
        populating = false;
    }

    public void refresh() {
        populate();
    }

    /**
     * Shows the attributes of a service being edited.
     */
    public void refresh(ServiceInternalFrame frame) {
        serviceFrame = frame;
        // In service mode no components are kept, so an edit goes only to the service.
        components.clear();
        populate();
    }

    public void setServiceFrame(ServiceInternalFrame frame) {
        refresh(frame);
    }

    public boolean isEditingService() {
        return serviceFrame != null;
    }

    public ServiceInternalFrame getServiceFrame() {
        return serviceFrame;
    }

    /**
     * Fills the sheet with the attributes of the chosen components (or of the service).
     */
    public void populate() {
        // An open editor belongs to the old rows; it is cancelled so its value is not written into
        // the new model.
        cancelCellEditing();
        // setModel and addRow fire table events; while this flag is set, tableChanged ignores them
        // so filling the sheet is never taken as an edit. The finally block resets it even if
        // filling fails; otherwise every later edit would be ignored.
        populating = true;
        try {
            DefaultTableModel newModel = new DefaultTableModel(COLUMN_NAMES, 0);
            // rowKeys and the new model grow together, so rowKeys.get(row) is always the key of
            // model row "row".
            rowKeys.clear();
            if (serviceFrame != null) {
                AttributeSet attrs = serviceFrame.getProperties();
                // These fixed rows are the attributes a service shows, in this order.
                String[] names = {"description", "auto_commit", "publish_as_web_service", "binding_class",
                                  "connection", "target_table", "commands"};
                for (int i = 0; i < names.length; i++) {
                    Object key = HTMLParser.getAttributeKey(names[i]);
                    rowKeys.add(key);
                    newModel.addRow(new Object[] {getDisplayName(names[i]), valueText(attrs.getAttribute(key))});
                }
            } else if (LayoutPanel.thePanel != null && !components.isEmpty()) {
                Set names = null;
                for (Iterator it = components.iterator(); it.hasNext();) {
                    JComponent c = (JComponent)it.next();
                    Set supported = getSupportedAttributes(c, LayoutPanel.thePanel.getAttributes(c));
                    // The rows are the attributes every chosen component supports. The order is
                    // the first component's, since retainAll on a LinkedHashSet keeps the order of
                    // insertion.
                    if (names == null) {
                        names = new LinkedHashSet(supported);
                    } else {
                        names.retainAll(supported);
                    }
                }
                for (Iterator it = names.iterator(); it.hasNext();) {
                    String name = (String)it.next();
                    Object key = HTMLParser.getAttributeKey(name);
                    Object value = null;
                    boolean first = true;
                    for (Iterator ci = components.iterator(); ci.hasNext();) {
                        JComponent c = (JComponent)ci.next();
                        Object v = LayoutPanel.thePanel.getAttributes(c).getAttribute(key);
                        if (first) {
                            value = v;
                            first = false;
                        } else if (value == null ? v != null : !value.equals(v)) {
                            value = null;
                            break;
                        }
                    }
                    rowKeys.add(key);
                    newModel.addRow(new Object[] {getDisplayName(name), valueText(value)});
                }
            }
            setModel(newModel);
        } finally {
            populating = false;
        }
    }

    private static Object valueText(Object value) {
        if (value == null) {
            // No value, or values that differ, show as a blank cell.
            return "";
        }
        // A Color is kept as an object so the colour editor receives it; getDisplayValue turns it
        // into text for display.
        if (value instanceof Color) {
            return value;
        }
        if (value instanceof Boolean) {
            return value.toString();
        }
        return value.toString();
    }

    protected Object getDisplayValue(Object value, int row, int column) {
        return value instanceof Color ? ColorChooser.colorToString((Color)value) : value;
    }

    public boolean isCellEditable(int row, int column) {
        // Only values are edited. A service is always editable; components only when the layout
        // panel is editable.
        return column == VALUE_COL && (serviceFrame != null
            || (LayoutPanel.thePanel != null && LayoutPanel.thePanel.editable));
    }

    /**
     * Removes the value of the selected property from the chosen components, so that they take
     * it from their container or style class again.
     */
    public void setAttributeToDefault() {
        int row = getSelectedRow();
        // getSelectedRow is -1 when nothing is selected.
        if (row < 0 || row >= rowKeys.size()) {
            return;
        }
        cancelCellEditing();
        // A null value removes the attribute from each chosen component.
        apply(rowKeys.get(row), null);
        populate();
    }

    public void tableChanged(TableModelEvent event) {
        super.tableChanged(event);
        // Only updates of an existing row are edits; inserts, deletes and events from filling the
        // sheet are ignored.
        if (populating || event == null || event.getType() != TableModelEvent.UPDATE || rowKeys == null) {
            return;
        }
        int row = event.getFirstRow();
        // The row must exist in both rowKeys and the model, since header and structure events
        // carry no valid row.
        if (row < 0 || row >= rowKeys.size() || row >= getModel().getRowCount()) {
            return;
        }
        Object value = getModel().getValueAt(row, VALUE_COL);
        apply(rowKeys.get(row), value);
    }

    /**
     * The editor has already set the value in the model (Table.CellEditor.stopCellEditing);
     * setting it again would apply it a second time.
     */
    public void editingStopped(ChangeEvent e) {
        removeEditor();
    }

    /**
     * Sets the value on every chosen component (or on the service), as one undo step.
     */
    private void apply(Object key, Object value) {
        // An empty text means "no value": the attribute is removed rather than stored as "".
        if (value instanceof String && ((String)value).length() == 0) {
            value = null;
        }
        if (serviceFrame != null) {
            // The service receives text; null removes the property.
            serviceFrame.setProperty(key, value == null ? null : value.toString());
            return;
        }
        LayoutPanel panel = LayoutPanel.thePanel;
        if (panel == null || components.isEmpty()) {
            return;
        }
        // The value is converted before the comparison, so text "12" for font-size compares equal
        // to a stored Integer 12.
        value = toAttributeValue(key, value);
        // A value every chosen component already has changes nothing and is not recorded.
        boolean changes = false;
        for (Iterator it = components.iterator(); it.hasNext();) {
            NXJAttributeSet attrs = panel.getAttributes((JComponent)it.next());
            Object old = attrs.getAttribute(key);
            // A component counts as changed when its value differs, or when it already shows the
            // same value but only inherits it (isDefined is false), since setting it makes it its
            // own. Clearing (null) counts only where a value is present.
            changes |= !(value == null ? old == null : value.equals(old) && attrs.isDefined(key));
        }
        if (!changes) {
            return;
        }
        UndoLog undoLog = panel.undoLog;
        // If a batch is already open, this change joins it, so a larger action stays one undo
        // step. Only a batch started here is ended here.
        boolean inBatch = undoLog.isInBatch();
        if (!inBatch) {
            undoLog.startBatch();
        }
        try {
            // The loop runs over a copy, so it is not disturbed if the selection set changes while
            // attributes are set.
            for (Iterator it = new ArrayList(components).iterator(); it.hasNext();) {
                JComponent c = (JComponent)it.next();
                NXJAttributeSet attrs = panel.getAttributes(c);
                // The old value is recorded before the new one is set, so undo restores what each
                // component had.
                undoLog.changeAttribute(c, key, attrs.getAttribute(key));
                panel.setComponentAttribute(c, key, value);
            }
        } finally {
            if (!inBatch) {
                undoLog.endBatch();
            }
        }
        if (IDE.theFrame != null && IDE.theFrame.styleBar != null) {
            IDE.theFrame.styleBar.refresh();
        }
    }

    /**
     * The value as the layout keeps it for the key: colours as Color, sizes of fonts as Integer,
     * bold and italic as Boolean, everything else as text.
     */
    private static Object toAttributeValue(Object key, Object value) {
        if (value == null) {
            return null;
        }
        // Colour keys take a Color as is; text is parsed by ColorChooser.
        if (key == StyleConstants.Foreground || key == StyleConstants.Background || key == "border-color") {
            return value instanceof Color ? value : ColorChooser.stringToColor(value.toString());
        }
        if (key == StyleConstants.FontSize) {
            // Surrounding spaces are ignored (" 12 " gives 12). Text that is not a number gives
            // null, which removes the attribute.
            try {
                return new Integer(Integer.parseInt(value.toString().trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (key == StyleConstants.Bold || key == StyleConstants.Italic || key == StyleConstants.Underline) {
            // "true", "bold" or "italic" in any case is true; anything else, such as "normal", is
            // false.
            String s = value.toString();
            return Boolean.valueOf(s.equalsIgnoreCase("true") || s.equalsIgnoreCase("bold") || s.equalsIgnoreCase("italic"));
        }
        // For other keys a Color is stored as its text.
        if (value instanceof Color) {
            return ColorChooser.colorToString((Color)value);
        }
        return value.toString();
    }

    //=====================================================================
    // How each row is edited
    //=====================================================================

    private String nameAt(int row) {
        // A row outside rowKeys gives "", which is in no set, so it is edited as a plain string
        // with no tooltip.
        return row >= 0 && row < rowKeys.size() ? cssName(rowKeys.get(row)) : "";
    }

    protected int getStyle(int row, int column) {
        if (column != VALUE_COL) {
            return STYLE_NONE;
        }
        String name = nameAt(row);
        // Colours are checked first; "background" is not among them, since it is in IMAGES and is
        // chosen as a file.
        if (COLORS.contains(name)) {
            return STYLE_COLOR;
        }
        // Boolean rows are checked before CHOICES, so a name in both would get true and false.
        if (BOOLEANS.contains(name) || CHOICES.containsKey(name) || name.equals("font-family")
            || name.equals("connection") || name.equals("master_region")) {
            return STYLE_COMBO;
        }
        if (IMAGES.contains(name) || name.equals("stylesheets") || name.equals("menustylesheet")) {
            return STYLE_ACTION_TEXT;
        }
        // Long texts come before numbers, so "value" is edited as text.
        if (TEXTS.contains(name)) {
            return STYLE_TEXT;
        }
        if (NUMBERS.contains(name)) {
            return STYLE_NUMBER;
        }
        return STYLE_STRING;
    }

    protected Object[] getComboValues(int row, int column) {
        String name = nameAt(row);
        if (BOOLEANS.contains(name)) {
            // Every list begins with "", which leaves the value blank and so removes the
            // attribute.
            return new Object[] {"", "true", "false"};
        }
        if (CHOICES.containsKey(name)) {
            String[] c = (String[])CHOICES.get(name);
            Object[] values = new Object[c.length + 1];
            values[0] = "";
            System.arraycopy(c, 0, values, 1, c.length);
            return values;
        }
        if (name.equals("font-family")) {
            Object[] values = new Object[availableFontFamilies.length + 1];
            values[0] = "";
            System.arraycopy(availableFontFamilies, 0, values, 1, availableFontFamilies.length);
            return values;
        }
        if (name.equals("connection") && Project.currentProject != null) {
            ArrayList names = new ArrayList();
            names.add("");
            DatabaseConnection[] connections = Project.currentProject.getAllConnections();
            for (int i = 0; connections != null && i < connections.length; i++) {
                names.add(connections[i].name);
            }
            return names.toArray();
        }
        // Only the first chosen component's data region decides the masters offered.
        if (name.equals("master_region") && !components.isEmpty()) {
            JComponent region = getDataRegion((JComponent)components.iterator().next());
            String[] masters = getValidMasterNames(region, true);
            Object[] values = new Object[masters.length + 1];
            values[0] = "";
            System.arraycopy(masters, 0, values, 1, masters.length);
            return values;
        }
        return new Object[0];
    }

    protected Object doAction(Object value, int row, int column) {
        String name = nameAt(row);
        String current = value == null ? "" : value.toString();
        if (IMAGES.contains(name)) {
            // For images a cancelled choice gives null, not the current value.
            return doImageAction(Project.currentProject, current);
        }
        // Every other action row (stylesheets, menustylesheet) chooses a css file.
        ExtensionFileFilter filter = new ExtensionFileFilter(new String[] {"css"}, getDisplayName(name));
        return doResourceAction(Project.currentProject, current, filter, getDisplayName(name));
    }

    protected void configureColorChooser(ColorActionTextField cf, Color color, String str, int row, int column) {
        String name = nameAt(row);
        // Any name containing "background" (background-color, header_background) treats the colour
        // as a background. It is passed first with black second; otherwise white comes first and
        // the colour second.
        boolean background = name.indexOf("background") != -1;
        cf.configure(background ? color : Color.white, background ? Color.black : color, str, getDisplayName(name),
                     background, this, false, background);
    }

    protected String getToolTipText(int row, int col) {
        String name = nameAt(row);
        // Example: "font-size" looks up PROPERTY_HELP_FONT_SIZE. A lookup that returns its own key
        // counts as missing, so there is no tooltip.
        String key = "PROPERTY_HELP_" + name.replace('-', '_').toUpperCase();
        String tip = IDEMsg.getMessage(key);
        return tip.equals(key) ? null : tip;
    }

    private static String cssName(Object key) {
        if (key == StyleConstants.Background) {
            return "background-color";
        }
        if (key == StyleConstants.Foreground) {
            return "color";
        }
        if (key == StyleConstants.FontFamily) {
            return "font-family";
        }
        if (key == StyleConstants.FontSize) {
            return "font-size";
        }
        if (key == StyleConstants.Bold) {
            return "font-weight";
        }
        if (key == StyleConstants.Italic) {
            return "font-style";
        }
        if (key == StyleConstants.Underline) {
            return "text-decoration";
        }
        // Style keys are given their CSS names so they match the name lists here. Other keys
        // compare by lower-cased text.
        return key.toString().toLowerCase();
    }

    //=====================================================================
    // Static helpers
    //=====================================================================

    /**
     * The label of a property: its name from the bundle (PROPERTY_ and the name) where there is
     * one, otherwise the words of the name, capitalized ("display_name" is "Display Name").
     */
    public static String getDisplayName(String name) {
        // Example: "font-size" looks up PROPERTY_FONT_SIZE and otherwise shows "Font Size". Each
        // '_' or '-' becomes a space, so doubled separators give doubled spaces.
        String key = "PROPERTY_" + name.replace('-', '_').toUpperCase();
        String label = IDEMsg.getMessage(key);
        if (!label.equals(key)) {
            return label;
        }
        StringBuilder sb = new StringBuilder();
        boolean upper = true;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '_' || c == '-') {
                sb.append(' ');
                upper = true;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }

    public static boolean isBuiltinProperty(String name) {
        return builtinProperties.contains(name);
    }

    /**
     * The kind of element the attributes describe: the input type, the div kind or the tag.
     */
    private static String elementKind(AttributeSet attrs) {
        Object tag = attrs.getAttribute(StyleConstants.NameAttribute);
        // With no tag the kind is "", which matches no entry, so only the common and position
        // attributes apply.
        if (tag == null) {
            return "";
        }
        if (tag == HTML.Tag.INPUT) {
            String type = (String)attrs.getAttribute(HTML.Attribute.TYPE);
            // An input without a type, or a hidden one, is treated as a text field. Submit and
            // reset inputs are buttons.
            if (type == null || type.equalsIgnoreCase("hidden")) {
                return "text";
            }
            type = type.toLowerCase();
            return type.equals("submit") || type.equals("reset") ? "button" : type;
        }
        if (tag == HTML.Tag.DIV) {
            String kind = (String)attrs.getAttribute(XAttribute.KIND);
            return kind == null ? "div" : kind;
        }
        if (HTMLParser.TEXTBOX.equals(tag)) {
            return "span";
        }
        return tag.toString().toLowerCase();
    }

    /**
     * The names of the attributes the element described by the attributes supports.
     */
    public static Set getSupportedAttributes(AttributeSet attrs) {
        return getSupportedAttributes(null, attrs);
    }

    private static Set getSupportedAttributes(JComponent component, AttributeSet attrs) {
        LinkedHashSet set = new LinkedHashSet();
        // Forms and the content pane get only the form attributes. The element lists below do not
        // apply to them.
        if (component instanceof ContentPane || attrs.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.FORM) {
            set.addAll(Arrays.asList(FORM));
            return set;
        }
        String kind = elementKind(attrs);
        set.addAll(Arrays.asList(COMMON));
        // Table cells are placed by their table, so they get no position attributes.
        if (!kind.equals("td")) {
            set.addAll(Arrays.asList(POSITION));
        }
        String[] specific = (String[])KIND_ATTRIBUTES.get(kind);
        if (specific != null) {
            set.addAll(Arrays.asList(specific));
        }
        // Dynamic text is not a field, so it gets no field attributes.
        if (FIELD_KINDS.contains(kind) && !"true".equals(attrs.getAttribute(XAttribute.IS_DYNAMIC))) {
            set.addAll(Arrays.asList(FIELD));
        }
        if (kind.equals("data_region")) {
            set.addAll(Arrays.asList(DATA_VIEW));
        }
        return set;
    }

    /**
     * True for the components that hold a field's value: text fields (not dynamic text), text
     * areas, check boxes, lists, drop-down lists, radio groups, date pickers, dialog fields, rich
     * text fields and JavaScript fields.
     */
    public static boolean isField(Component component) {
        if (!(component instanceof JComponent) || LayoutPanel.thePanel == null) {
            return false;
        }
        JComponent c = (JComponent)component;
        // Scroll panes other than SizeableList go on to the attribute check; every other type
        // outside the list is rejected.
        if (c instanceof JScrollPane && !(c instanceof SizeableList)) {
            // a text area is kept by its scroll pane
        } else if (!(c instanceof SizeableTextField || c instanceof SizeablePasswordField || c instanceof JCheckBox
                     || c instanceof JRadioButton || c instanceof SizeableList || c instanceof SizeableComboBox
                     || c instanceof RadioGroup || c instanceof DatePicker || c instanceof DialogField
                     || c instanceof RichTextField || c instanceof JavaScriptComponent)) {
            return false;
        }
        NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(c);
        if ("true".equals(attrs.getAttribute(XAttribute.IS_DYNAMIC))) {
            return false;
        }
        String kind = elementKind(attrs);
        return FIELD_KINDS.contains(kind);
    }

    /**
     * True when the attributes describe a field (see isField(Component)).
     */
    public static boolean isField(AttributeSet attrs) {
        return !"true".equals(attrs.getAttribute(XAttribute.IS_DYNAMIC)) && FIELD_KINDS.contains(elementKind(attrs));
    }

    private static boolean isDataRegion(JComponent c) {
        if (c == null || LayoutPanel.thePanel == null) {
            return false;
        }
        // The top of the layout always counts as a data region.
        if (c == LayoutPanel.thePanel.topLevelComponent) {
            return true;
        }
        NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(c);
        return attrs.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.DIV
            && "data_region".equals(attrs.getAttribute(XAttribute.KIND));
    }

    /**
     * The data view the component belongs to: the nearest data region holding it (or the
     * component itself), else the top of the layout.
     */
    public static JComponent getDataRegion(JComponent component) {
        // The walk stops at the layout panel. With no region found, the top of the layout is the
        // answer, or null when there is no panel.
        for (Component c = component; c != null; c = c.getParent()) {
            if (c instanceof LayoutPanel) {
                break;
            }
            if (c instanceof JComponent && isDataRegion((JComponent)c)) {
                return (JComponent)c;
            }
        }
        return LayoutPanel.thePanel == null ? null : LayoutPanel.thePanel.topLevelComponent;
    }

    /**
     * The data region with the display name under the root, or null.
     */
    public static JComponent getDataRegion(JComponent root, String name) {
        if (name == null) {
            return null;
        }
        ArrayList regions = new ArrayList();
        getDataRegions(root, regions, true);
        for (int i = 0; i < regions.size(); i++) {
            JComponent r = (JComponent)regions.get(i);
            if (name.equals(LayoutPanel.thePanel.getAttributes(r).getAttribute(XAttribute.DISPLAY_NAME))) {
                return r;
            }
        }
        return null;
    }

    /**
     * Collects the data regions below the component (not the component itself); with nested,
     * also those inside other data regions.
     */
    public static void getDataRegions(JComponent component, List list, boolean nested) {
        Component[] children = childrenOf(component);
        for (int i = 0; i < children.length; i++) {
            if (!(children[i] instanceof JComponent)) {
                continue;
            }
            JComponent child = (JComponent)children[i];
            // A Grabber stands for the component it holds, but a DivPanel is never unwrapped and
            // never counted as a region.
            if (child instanceof Grabber && !(child instanceof DivPanel) && ((Grabber)child).getComponent() != null) {
                child = ((Grabber)child).getComponent();
            }
            boolean region = !(child instanceof DivPanel) && isDataRegion(child)
                && child != LayoutPanel.thePanel.topLevelComponent;
            if (region) {
                list.add(child);
            }
            // With nested false, the search does not go into a region it has found. Other
            // components are always searched.
            if (!region || nested) {
                getDataRegions(child, list, nested);
            }
        }
    }

    private static Component[] childrenOf(JComponent c) {
        if (c instanceof RepeatingAreaPanel) {
            return ((RepeatingAreaPanel)c).getChildren();
        }
        if (c instanceof Notebook) {
            Notebook n = (Notebook)c;
            Component[] pages = new Component[n.getTabCount()];
            for (int i = 0; i < pages.length; i++) {
                pages[i] = n.getComponentAt(i);
            }
            return pages;
        }
        return c.getComponents();
    }

    /**
     * The display names of all data regions under the component.
     */
    public static void getDataRegionNames(JComponent component, List names) {
        ArrayList regions = new ArrayList();
        getDataRegions(component, regions, true);
        for (int i = 0; i < regions.size(); i++) {
            Object name = LayoutPanel.thePanel.getAttributes((JComponent)regions.get(i)).getAttribute(XAttribute.DISPLAY_NAME);
            if (name != null) {
                names.add(name.toString());
            }
        }
    }

    /**
     * The names of the data regions that may be the master of the region: those that enclose it
     * and, with siblings, the other regions of the layout that are not inside it.
     */
    public static String[] getValidMasterNames(JComponent region, boolean siblings) {
        ArrayList names = new ArrayList();
        if (region == null || LayoutPanel.thePanel == null) {
            return new String[0];
        }
        // Enclosing data regions come first, up to the layout panel. The top of the layout is
        // never offered.
        for (Component c = region.getParent(); c != null && !(c instanceof LayoutPanel); c = c.getParent()) {
            if (c instanceof JComponent && isDataRegion((JComponent)c) && c != LayoutPanel.thePanel.topLevelComponent) {
                Object name = LayoutPanel.thePanel.getAttributes((JComponent)c).getAttribute(XAttribute.DISPLAY_NAME);
                if (name != null) {
                    names.add(name.toString());
                }
            }
        }
        if (siblings) {
            ArrayList all = new ArrayList();
            getDataRegions(LayoutPanel.thePanel.topLevelComponent, all, true);
            ArrayList inside = new ArrayList();
            getDataRegions(region, inside, true);
            // Other regions are offered except the region itself and any region inside it. A name
            // already listed is skipped, and regions without a display name are left out.
            for (int i = 0; i < all.size(); i++) {
                JComponent r = (JComponent)all.get(i);
                if (r == region || inside.contains(r)) {
                    continue;
                }
                Object name = LayoutPanel.thePanel.getAttributes(r).getAttribute(XAttribute.DISPLAY_NAME);
                if (name != null && !names.contains(name.toString())) {
                    names.add(name.toString());
                }
            }
        }
        // Names are sorted alphabetically, so the order of enclosing regions is not kept.
        Collections.sort(names);
        return (String[])names.toArray(new String[names.size()]);
    }

    public static RepeatingAreaPanel getRepeatingArea(JComponent component) {
        return RepeatingAreaPanel.findRepeatingArea(component);
    }

    /**
     * The project connection with the name, the default connection for a blank name, or null.
     */
    public static DatabaseConnection getConnection(String name) {
        if (Project.currentProject == null) {
            return null;
        }
        DatabaseConnection[] connections = Project.currentProject.getAllConnections();
        for (int i = 0; connections != null && i < connections.length; i++) {
            DatabaseConnection c = connections[i];
            // A null or blank name picks the first connection marked default; any other name must
            // match exactly, case included. The first match wins.
            if (name == null || name.length() == 0 ? c.isDefault() : c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    /**
     * The connection the data region reads through: its own, else its enclosing region's, else
     * the project's default.
     */
    public static DatabaseConnection getConnection(JComponent region) {
        // Each pass looks at one data region. The first one with a connection name decides, even
        // when no project connection has that name; that case gives null and no fallback to the
        // default.
        for (JComponent r = getDataRegion(region); r != null; ) {
            String name = (String)LayoutPanel.thePanel.getAttributes(r).getAttribute(XAttribute.CONNECTION);
            if (name != null && name.length() != 0) {
                return getConnection(name);
            }
            // The walk ends at the top of the layout or at a component without a parent. The
            // project's default connection is used only when no region names one.
            if (r == LayoutPanel.thePanel.topLevelComponent || r.getParent() == null) {
                break;
            }
            r = getDataRegion((JComponent)r.getParent());
        }
        return getConnection("");
    }

    public static boolean isInCustomDataSource(JComponent region) {
        DatabaseConnection c = getConnection(region);
        return c != null && "Custom Data Source".equals(c.type);
    }

    /**
     * The columns of the region's target table, from its connection.
     */
    public static String[] getDataRegionColumns(JComponent region) {
        String table = (String)LayoutPanel.thePanel.getAttributes(region).getAttribute(XAttribute.TARGET_TABLE);
        DatabaseConnection c = getConnection(region);
        if (table == null || table.length() == 0 || c == null) {
            return new String[0];
        }
        try {
            // Any failure to connect or read is logged and gives no columns, as does a region
            // without a table or connection.
            c.connect(true);
            String[] columns = c.getColumns(table);
            return columns == null ? new String[0] : columns;
        } catch (Exception e) {
            UDebug.log(e);
            return new String[0];
        }
    }

    /**
     * The columns that no field of the region has as its target field yet.
     */
    public static String[] getAvailableColumnsForRegion(JComponent component, String[] columns) {
        JComponent region = getDataRegion(component);
        HashSet used = new HashSet();
        collectTargetFields(region, used);
        ArrayList available = new ArrayList();
        for (int i = 0; i < columns.length; i++) {
            // Columns are matched without regard to case, but returned as given and in their
            // order. Example: a field targeting "CustID" removes column "custid".
            if (!used.contains(columns[i].toLowerCase())) {
                available.add(columns[i]);
            }
        }
        return (String[])available.toArray(new String[available.size()]);
    }

    private static void collectTargetFields(JComponent component, Set used) {
        Component[] children = childrenOf(component);
        for (int i = 0; i < children.length; i++) {
            if (!(children[i] instanceof JComponent)) {
                continue;
            }
            JComponent child = (JComponent)children[i];
            if (child instanceof Grabber && !(child instanceof DivPanel) && ((Grabber)child).getComponent() != null) {
                child = ((Grabber)child).getComponent();
            }
            // Fields inside a nested data region belong to that region and are not counted. The
            // starting component itself is not checked, only its children.
            if (!(child instanceof DivPanel) && isDataRegion(child)) {
                continue;
            }
            Object target = LayoutPanel.thePanel.getAttributes(child).getAttribute(XAttribute.TARGET_FIELD);
            if (target != null && target.toString().length() != 0) {
                used.add(target.toString().toLowerCase());
            }
            collectTargetFields(child, used);
        }
    }

    /**
     * True when the name is a column of the target table of the component's data region.
     */
    public static boolean isTargetField(JComponent component, String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        // This may connect to the database (see getDataRegionColumns).
        String[] columns = getDataRegionColumns(getDataRegion(component));
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets an attribute of a field and what follows from it for the database: renaming a field to
     * a column of its data region's table makes that column its target field; another name clears
     * a target field that was the old name.
     */
    public static void setDatabaseAttributes(JComponent component, Object key, String value) {
        LayoutPanel panel = LayoutPanel.thePanel;
        NXJAttributeSet attrs = panel.getAttributes(component);
        Object old = attrs.getAttribute(key);
        // Undo entries are recorded here, but no batch is opened; a caller wanting one undo step
        // must open it.
        panel.undoLog.changeAttribute(component, key, old);
        panel.setComponentAttribute(component, key, value);
        if (key == XAttribute.DISPLAY_NAME && isField(component)) {
            Object target = attrs.getAttribute(XAttribute.TARGET_FIELD);
            // A new name that is a column of the region's table becomes the target field.
            // Otherwise a target equal to the old name is cleared to "", and any other target is
            // kept. Example: target "cust", renamed "name" (a column) gives "name". Renamed "foo"
            // (not a column) gives "". With no target and no matching column, newTarget is null
            // and nothing changes.
            String newTarget = isTargetField(component, value) ? value
                : (target != null && target.equals(old) ? "" : (String)target);
            if (newTarget != null && !newTarget.equals(target)) {
                panel.undoLog.changeAttribute(component, XAttribute.TARGET_FIELD, target);
                panel.setComponentAttribute(component, XAttribute.TARGET_FIELD, newTarget);
            }
        }
    }

    /**
     * The commands a menu item can run: those of the current form.
     */
    public static String[] getCommands() {
        LayoutPanel panel = LayoutPanel.thePanel;
        if (panel == null) {
            return new String[0];
        }
        String commands = (String)panel.getAttributes(panel.contentPane).getAttribute(XAttribute.COMMANDS);
        ArrayList list = new ArrayList();
        if (commands != null) {
            // Commands are separated by ';'; blank entries are dropped. Example: "save; ;delete"
            // gives save and delete.
            java.util.StringTokenizer st = new java.util.StringTokenizer(commands, ";");
            while (st.hasMoreTokens()) {
                String c = st.nextToken().trim();
                if (c.length() != 0) {
                    list.add(c);
                }
            }
        }
        return (String[])list.toArray(new String[list.size()]);
    }

    /**
     * Lets the user choose an image of the project's static content. Returns its path relative to
     * the static content folder, or null when the choice is cancelled.
     */
    public static String doImageAction(Project project, String current) {
        return chooseResource(project, current,
            new ExtensionFileFilter(FileExtensions.IMAGE_FILES, IDEMsg.getMessage("Images")), IDEMsg.getMessage("Images"));
    }

    /**
     * Lets the user choose a file of the project's static content. Returns its path relative to
     * the static content folder, or the current value when the choice is cancelled.
     */
    public static String doResourceAction(Project project, String current, ExtensionFileFilter filter, String title) {
        String value = chooseResource(project, current, filter, title);
        // A cancelled choice keeps the current value.
        return value == null ? current : value;
    }

    private static String chooseResource(Project project, String current, ExtensionFileFilter filter, String title) {
        if (project == null) {
            project = Project.currentProject;
        }
        File base = new File(project.getSourceDir() + "/" + Browser.getSourcePrefix(6));
        JFileChooser chooser = new JFileChooser(base);
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        chooser.setDialogTitle(title);
        if (current != null && current.length() != 0) {
            chooser.setSelectedFile(new File(base, current));
        }
        // A cancelled or failed dialog gives null.
        if (chooser.showOpenDialog(IDE.theFrame) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File chosen = chooser.getSelectedFile();
        String basePath = base.getAbsolutePath().replace('\\', '/');
        String path = chosen.getAbsolutePath().replace('\\', '/');
        // Paths are compared with forward slashes, and the base is matched with a trailing "/" so
        // that "/p/webx" is not taken as inside "/p/web". Example: base "/p/web" and choice
        // "/p/web/img/a.png" give "img/a.png". A file outside the base is returned as an absolute
        // path.
        if (path.startsWith(basePath + "/")) {
            return path.substring(basePath.length() + 1);
        }
        return path;
    }
}
