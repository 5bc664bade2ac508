/*
 * Defines a fixed registry of named attribute keys. Each public constant is an XAttribute built
 * during class initialization, and its constructor files it in one static map under its
 * lower-cased name. Callers turn a text name into the shared constant with getKey, which folds
 * case before the lookup, so spellings such as "Name" and "NAME" give the same instance and
 * unknown names give null. toString hands back the name as written, and compareTo orders
 * attributes by that exact-case name. The map must exist before the first constant is built, which
 * the order of the static fields ensures.
 */
package com.torrovo.nxj.compiler.layoutInfo;

import com.torrovo.util.Debug;

import java.util.HashMap;

/**
 * Instances work as identity keys: equals and hashCode are not overridden, so two XAttribute
 * values are equal only when they are the same object. The one-instance-per-lower-cased-name map
 * is what lets callers compare getKey results with ==. Comparable is used raw, so compareTo
 * receives a plain Object.
 */
public class XAttribute implements Comparable {
    /**
     * Holds the name exactly as passed to the constructor, with its case. The map key is a
     * lower-cased copy, so this field and the key can differ (see FYI_MESSAGE). It is set once in
     * the constructor and read by compareTo and toString.
     */
    private String name;

    /**
     * Shared by every instance and keyed by lower-cased name. Java runs static initializers in
     * source order, so this field must stay above the constants. If it were declared after them,
     * each constant's constructor would call get on a null map and class initialization would fail
     * with a NullPointerException.
     */
    private static HashMap attributes = new HashMap();

    /**
     * Each constant registers itself while the class initializes, in the order listed. getKey is
     * static, so calling it first triggers that initialization. By the time its lookup runs, every
     * constant in this list is already in the map.
     */
    public static final XAttribute ACCELL_TYPE = new XAttribute("accell_type");
    public static final XAttribute ACTIVITY = new XAttribute("activity");
    public static final XAttribute ADD_ALLOWED = new XAttribute("add_allowed");
    public static final XAttribute ALLOW_MULTIPLE_SELECTIONS = new XAttribute("allow_multiple_selections");
    public static final XAttribute ALLOW_RICH_TEXT = new XAttribute("allow_rich_text");

    public static final XAttribute AUD_ON_ENTRY = new XAttribute("aud_on_entry");
    public static final XAttribute ALTERNATE_ROW_CLASS = new XAttribute("alternate_row_class");
    public static final XAttribute AUTO_ACCEPT = new XAttribute("auto_accept");
    public static final XAttribute AUTO_COMMIT = new XAttribute("auto_commit");
    public static final XAttribute AUTO_COMPLETE = new XAttribute("auto_complete");

    public static final XAttribute AUTO_COMPLETE_OPTIONS = new XAttribute("auto_complete_options");
    public static final XAttribute AUTO_FIND = new XAttribute("auto_find");
    public static final XAttribute AUTO_REFRESH = new XAttribute("auto_refresh");
    public static final XAttribute AUTO_RESIZE_WIDTH = new XAttribute("auto_resize_width");
    public static final XAttribute AUTO_SELECT = new XAttribute("auto_select");
    public static final XAttribute AUTO_ZOOM = new XAttribute("auto_zoom");
    public static final XAttribute BASE_CLASS = new XAttribute("base_class");
    public static final XAttribute BATCH_RECORD_UPDATE = new XAttribute("batch_record_update");
    public static final XAttribute BLOOM_FILTER = new XAttribute("bloom_filter");
    public static final XAttribute BACKGROUND_COLOR = new XAttribute("background_color");
    public static final XAttribute BINDING_CLASS = new XAttribute("binding_class");
    public static final XAttribute BINDING_OUTER = new XAttribute("binding_outer");
    public static final XAttribute BINDING_PROPERTY = new XAttribute("binding_property");
    public static final XAttribute BINDING_SERVICE = new XAttribute("binding_service");
    public static final XAttribute BINDING_TYPE = new XAttribute("binding_type");
    public static final XAttribute BINARY_VARIABLES = new XAttribute("binary_variables");
    public static final XAttribute BUTTONS = new XAttribute("buttons");
    public static final XAttribute CALL_FORM_NAME = new XAttribute("call_form_name");
    public static final XAttribute CALL_FORM_PARAMETERS = new XAttribute("call_form_parameters");
    public static final XAttribute CASCADE_DELETES = new XAttribute("cascade_deletes");
    public static final XAttribute CASCADE_UPDATES = new XAttribute("cascade_updates");
    public static final XAttribute CASE_CONVERSION = new XAttribute("case_conversion");
    public static final XAttribute CATEGORY = new XAttribute("category");
    public static final XAttribute CHARACTER_FIELD_ORDER = new XAttribute("character_field_order");
    public static final XAttribute CHECKBOX_ON_VALUES = new XAttribute("checkbox_on_values");
    public static final XAttribute CHECKBOX_STORE_FORMAT = new XAttribute("checkbox_store_format");
    public static final XAttribute CLASSES = new XAttribute("classes");

    public static final XAttribute CLEAR_AFTER_AU = new XAttribute("clear_after_au");
    public static final XAttribute CLICK_ON_FIELD = new XAttribute("click_on_field");
    public static final XAttribute CLIENT_RECORD_COUNT = new XAttribute("client_record_count");

    public static final XAttribute COLUMN_INDEX = new XAttribute("column_index");
    public static final XAttribute COLUMNS = new XAttribute("columns");
    
    public static final XAttribute COLUMNS_MOVABLE = new XAttribute("columns_movable");
    public static final XAttribute COLUMNS_RESIZABLE = new XAttribute("columns_resizable");
    public static final XAttribute COLUMNS_SORTABLE = new XAttribute("columns_sortable");
    
    public static final XAttribute COMMAND = new XAttribute("command");
    /**
     * Lookup goes by the string, not the field name: getKey("cmddataview") returns this constant,
     * while getKey("command_data_view") returns null. The same holds for the other constants whose
     * string differs from their field name, such as jscmd, menuitems, screenleft, screentop,
     * treenodes and v8ncmds.
     */
    public static final XAttribute COMMAND_DATA_VIEW = new XAttribute("cmddataview");
    public static final XAttribute COMMAND_PARAMETER = new XAttribute("command_parameter");
    public static final XAttribute COMMANDS = new XAttribute("commands");
    public static final XAttribute CONNECTION = new XAttribute("connection");
    public static final XAttribute DB_LENGTH = new XAttribute("db_length");
    public static final XAttribute DB_TYPE = new XAttribute("db_type");
    public static final XAttribute DBLCLICK_PARAMETER = new XAttribute("dblclick_parameter");
    public static final XAttribute DELETE_ALLOWED = new XAttribute("delete_allowed");
    public static final XAttribute DESCRIPTION = new XAttribute("description");
    public static final XAttribute DETAIL_KEYS = new XAttribute("detail_keys");
    public static final XAttribute DISPLAY_BASE_CLASS = new XAttribute("display_base_class");
    public static final XAttribute DISPLAY_FORMAT = new XAttribute("display_format");
    public static final XAttribute DISPLAY_JUSTIFY = new XAttribute("display_justify");
    public static final XAttribute DISPLAY_NAME = new XAttribute("display_name");
    public static final XAttribute DOCUMENTATION_URI = new XAttribute("documentation_uri");
    public static final XAttribute ECHOED = new XAttribute("echoed");
    public static final XAttribute EDITABLE = new XAttribute("editable");
    public static final XAttribute ELEVATOR = new XAttribute("elevator");
    public static final XAttribute EXPRESSION = new XAttribute("expression");
    public static final XAttribute FIELD_LENGTH = new XAttribute("field_length");
    public static final XAttribute FIELD_TYPE = new XAttribute("field_type");
    public static final XAttribute FIELD_ORDER = new XAttribute("field_order");
    public static final XAttribute FIELD_WEIGHT = new XAttribute("field_weight");
    public static final XAttribute FILE_TARGET = new XAttribute("file_target");
    public static final XAttribute FINDABLE = new XAttribute("findable");
    public static final XAttribute FIND_ALLOWED = new XAttribute("find_allowed");
    public static final XAttribute FIND_COUNT = new XAttribute("find_count");
    public static final XAttribute FIND_ROLES = new XAttribute("find_roles");
    public static final XAttribute FIRST_FIELD = new XAttribute("first_field");
    public static final XAttribute FONT_FAMILY = new XAttribute("font_family");
    public static final XAttribute FONT_SIZE = new XAttribute("font_size");
    public static final XAttribute FONT_STYLE = new XAttribute("font_style");
    public static final XAttribute FONT_WEIGHT = new XAttribute("font_weight");
    public static final XAttribute FOOTER = new XAttribute("footer");
    public static final XAttribute FOREGROUND_COLOR = new XAttribute("foreground_color");
    public static final XAttribute FORM_HEIGHT = new XAttribute("form_height");
    public static final XAttribute FORM_ROLES = new XAttribute("form_roles");
    public static final XAttribute FORM_TITLE = new XAttribute("form_title");
    public static final XAttribute FORM_WIDTH = new XAttribute("form_width");
    public static final XAttribute FOUNDATION_TYPE = new XAttribute("foundation_type");
    public static final XAttribute FREQUENCY = new XAttribute("frequency");
    /**
     * The only mixed-case name in the list. It is filed under "fyi_message", so
     * getKey("FYI_MESSAGE") and getKey("fyi_message") both find it. toString still returns
     * "FYI_message", and compareTo uses that form too.
     */
    public static final XAttribute FYI_MESSAGE = new XAttribute("FYI_message");
    public static final XAttribute GROUP_SIZE = new XAttribute("group_size");
    public static final XAttribute HEADER = new XAttribute("header");
    public static final XAttribute HEADER_BACKGROUND = new XAttribute("header_background");
    public static final XAttribute HEADER_FOREGROUND = new XAttribute("header_foreground");
    public static final XAttribute HELP_URL = new XAttribute("help_url");
    public static final XAttribute HIDE_COLUMN = new XAttribute("hide_column");
    public static final XAttribute HIDE_WHEN_READ_ONLY = new XAttribute("hide_when_read_only");
    public static final XAttribute HIDE_WHEN_UPDATEABLE = new XAttribute("hide_when_updateable");
    public static final XAttribute HORIZONTAL_ANCHOR = new XAttribute("horizontal_anchor");
    public static final XAttribute IGNORE_PUSHED = new XAttribute("ignore_pushed");
    public static final XAttribute IMAGE_HEIGHT = new XAttribute("image_height");
    public static final XAttribute IMAGE_WIDTH = new XAttribute("image_width");
    public static final XAttribute IME_MODE = new XAttribute("ime_mode");
    public static final XAttribute IMMEDIATE = new XAttribute("immediate");
    public static final XAttribute INCLUDES = new XAttribute("includes");
    public static final XAttribute IS_DYNAMIC = new XAttribute("is_dynamic");
    public static final XAttribute IS_INHERITED_SUB_COMPONENT = new XAttribute("is_inherited_sub_component");
    public static final XAttribute IS_SUBCLASS = new XAttribute("is_subclass");
    public static final XAttribute JAVASCRIPT = new XAttribute("javascript");
    public static final XAttribute JAVASCRIPT_COMMAND = new XAttribute("jscmd");
    public static final XAttribute KEY = new XAttribute("key");
    public static final XAttribute KEY_MAP = new XAttribute("key_map");
    public static final XAttribute KIND = new XAttribute("kind");
    public static final XAttribute LINKS = new XAttribute("links");
    public static final XAttribute LIST_COLUMNS = new XAttribute("list_columns");
    public static final XAttribute LIST_SEPARATOR = new XAttribute("list_separator");
    public static final XAttribute LOCALIZED = new XAttribute("localized");
    public static final XAttribute MASTER_REGION = new XAttribute("master_region");
    public static final XAttribute MASTER_KEYS = new XAttribute("master_keys");
    public static final XAttribute MAXIMUM_LINES = new XAttribute("maximum_lines");
    public static final XAttribute OPEN_COLLAPSED = new XAttribute("open_collapsed");
    public static final XAttribute MAXIMUM_SIZE = new XAttribute("maximum_size");
    public static final XAttribute MENU = new XAttribute("menu");
    public static final XAttribute MENU_ITEMS = new XAttribute("menuitems");
    public static final XAttribute MENU_LABEL = new XAttribute("menu_label");
    public static final XAttribute MULTI_VALUED = new XAttribute("multi_valued");
    public static final XAttribute MULTI_VALUED_OPTIONS = new XAttribute("multi_valued_options");
    public static final XAttribute MIME_TYPE = new XAttribute("mime_type");
    public static final XAttribute NAME = new XAttribute("name");
    public static final XAttribute NEXT_FORMS = new XAttribute("next_forms");
    public static final XAttribute NEXT_FIELD = new XAttribute("next_field");
    public static final XAttribute NOTEBOOK_TITLE = new XAttribute("notebook_title");
    public static final XAttribute OBJECT_TYPE = new XAttribute("object_type");
    public static final XAttribute OCCURRENCES = new XAttribute("occurrences");
    public static final XAttribute OPTIONS = new XAttribute("options");
    public static final XAttribute ORIGINAL_NAME = new XAttribute("original_name");
    public static final XAttribute OPERAND = new XAttribute("operand");
    public static final XAttribute PASSWORD = new XAttribute("password");
    public static final XAttribute PROCESS = new XAttribute("process");
    public static final XAttribute PUBLISH_AS_WEB_SERVICE = new XAttribute("publish_as_web_service");
    public static final XAttribute QUERY = new XAttribute("query");
    public static final XAttribute QUERY_ROW_LIMIT = new XAttribute("query_row_limit");
    public static final XAttribute RADIO_TITLE = new XAttribute("radio_title");
    public static final XAttribute READERS_FIELD = new XAttribute("readers_field");
    public static final XAttribute RECORDS_IN_MEMORY = new XAttribute("records_in_memory");
    public static final XAttribute RELATIONSHIP_METHOD = new XAttribute("relationship_method");
    public static final XAttribute REPEATING = new XAttribute("repeating");
    public static final XAttribute REPEAT_STYLE = new XAttribute("repeat_style");
    public static final XAttribute REP_ROW = new XAttribute("rep_row");
    public static final XAttribute REQUIRED = new XAttribute("required");
    public static final XAttribute RESPONSES_ONLY = new XAttribute("responses_only");
    public static final XAttribute RESIZE_BROWSER = new XAttribute("resize_browser");
    public static final XAttribute RETRIEVE_VALUE = new XAttribute("retrieve_value");
    public static final XAttribute EXPLICIT_SEARCH_MODE = new XAttribute("explicit_search_mode");
    public static final XAttribute RETURN_VALUES_INTO = new XAttribute("return_values_into");
    public static final XAttribute ROW_INDEX = new XAttribute("row_index");
    public static final XAttribute ROW_CLASS = new XAttribute("row_class");
    public static final XAttribute SCREEN_LEFT = new XAttribute("screenleft");
    public static final XAttribute SCREEN_TOP = new XAttribute("screentop");
    public static final XAttribute SCRIPT = new XAttribute("script");
    public static final XAttribute SELECTED_ROW_CLASS = new XAttribute("selected_row_class");
    public static final XAttribute SHARE_INSTANCES = new XAttribute("share_instances");
    public static final XAttribute SHOW_AS_ICON = new XAttribute("show_as_icon");
    public static final XAttribute SHOW_EXPAND_COLLAPSE_ICON = new XAttribute("show_expand_collapse_icon");
    public static final XAttribute SHOW_TOOLBAR = new XAttribute("show_toolbar");
    public static final XAttribute SHOW_TREE_SELECTION = new XAttribute("show_tree_selection");
    public static final XAttribute SHRINK_ROWS_TO_FIT = new XAttribute("shrink_rows_to_fit");
    public static final XAttribute SORTABLE = new XAttribute("sortable");
    public static final XAttribute SORT_ORDER = new XAttribute("sort_order");
    public static final XAttribute SQL_COLUMN_CONDITION = new XAttribute("sql_column_condition");
    public static final XAttribute SQL_OPTIONAL_CONDITION = new XAttribute("sql_optional_condition");
    public static final XAttribute SQL_ORDER_BY_CLAUSE = new XAttribute("sql_order_by_clause");
    public static final XAttribute STATIC_CONTENT = new XAttribute("static_content");
    public static final XAttribute STOP_FOR_INPUT = new XAttribute("stop_for_input");
    public static final XAttribute STOP_WITHOUT_FIELDS = new XAttribute("stop_without_fields");
    public static final XAttribute STYLE_CLASS = new XAttribute("style_class");
    public static final XAttribute TABS = new XAttribute("tabs");
    public static final XAttribute TAB_STOP = new XAttribute("tab_stop");
    public static final XAttribute TABSELECT_PARAMETER = new XAttribute("tabselect_parameter");
    public static final XAttribute TAG = new XAttribute("tag");
    public static final XAttribute TARGET_FIELD = new XAttribute("target_field");
    public static final XAttribute TARGET_TABLE = new XAttribute("target_table");
    public static final XAttribute TEXT_DECORATION = new XAttribute("text_decoration");
    public static final XAttribute TOTALS = new XAttribute("totals");
    public static final XAttribute TREE_NODES = new XAttribute("treenodes");
    public static final XAttribute UID = new XAttribute("uid");
    public static final XAttribute UID_PREFIX = new XAttribute("uid_prefix");
    public static final XAttribute UID_TO_NAME = new XAttribute("uid_to_name");
    public static final XAttribute UPDATE_ALLOWED = new XAttribute("update_allowed");
    public static final XAttribute UPDATE_ROLES = new XAttribute("update_roles");
    public static final XAttribute UPDATEABLE = new XAttribute("updateable");
    public static final XAttribute VALIDATE_DATA_SERVICE = new XAttribute("validate_data_service");
    public static final XAttribute VALIDATION_COMMANDS = new XAttribute("v8ncmds");
    public static final XAttribute VERSION = new XAttribute("version");
    public static final XAttribute VERTICAL_ANCHOR = new XAttribute("vertical_anchor");
    public static final XAttribute VIEW = new XAttribute("view");
    public static final XAttribute VISIBLE = new XAttribute("visible");
    public static final XAttribute WALLPAPER = new XAttribute("wallpaper");
    public static final XAttribute ZOOM_ACTIVE_MODE = new XAttribute("zoom_active_mode");
    public static final XAttribute ZOOM_CONSISTENCY_MODE = new XAttribute("zoom_consistency_mode");
    public static final XAttribute ZOOM_FORM = new XAttribute("zoom_form");
    public static final XAttribute ZOOM_RETURN_EXPRESSIONS = new XAttribute("zoom_return_expressions");
    /**
     * Once registered, this constant is no different from the others despite being declared last.
     * A new constant can go anywhere in the list as long as its lower-cased name is not already
     * taken; otherwise the constructor's duplicate check is false.
     */
    public static final XAttribute NAMES = new XAttribute("names");

    /**
     * These are plain String values rather than XAttribute instances, so they are never put into
     * the registry. getKey("Fields") returns null, and these strings keep their capital first
     * letter.
     */
    public static final String REPEAT_FIELDS = "Fields";
    public static final String REPEAT_LIST = "List";

    /**
     * The constructor is public, so code outside this class can also add entries to the shared map
     * after class initialization, and each such call goes through the same duplicate check. A null
     * name throws NullPointerException at toLowerCase after the field is set but before anything
     * is registered, so no instance reaches the map.
     */
    public XAttribute(String name) {
        // The name is stored before registration, with its original case, so the instance is
        // complete when it becomes reachable through the map.
        this.name = name;

        // Attributes are registered under their lower-case name
        Debug.NXJAssert(attributes.get(name.toLowerCase()) == null);
        // HashMap.put replaces any entry already under the key. If execution got past the check
        // with a clashing name, such as "Name" against an existing "name", this put would take the
        // slot from the earlier constant, and getKey would return the new instance from then on.
        attributes.put(name.toLowerCase(), this);
    }

    /**
     * Orders by the case-sensitive name through String.compareTo, which compares UTF-16 values, so
     * upper-case letters come before lower-case. For example, "FYI_message" (F is 70) sorts before
     * "activity" (a is 97), even though "fyi_message" would sort after it. Passing an object that
     * is not an XAttribute throws ClassCastException at the cast, and null throws
     * NullPointerException when its name is read.
     */
    public int compareTo(Object o) {
        XAttribute attribute = (XAttribute) o;
        return this.name.compareTo(attribute.name);
    }

    /**
     * Folds the argument to lower case and looks it up in the registry, so case in the argument
     * never matters: "Visible", "VISIBLE" and "visible" all return VISIBLE. An unregistered name
     * returns null rather than throwing, so callers must check the result. A null argument throws
     * NullPointerException.
     */
    public static XAttribute getKey(String s) {
        return (XAttribute) attributes.get(s.toLowerCase());
    }

    /**
     * Returns the stored name with its original case, not the lower-cased map key. Lower-casing
     * this result gives the key the instance was filed under, so getKey(attr.toString()) returns
     * attr for every registered constant.
     */
    public String toString() {
        Debug.NXJAssert(name != null);
        return name;
    }
}
