/*
 * Turns message keys into locale-specific text for the manager code. Each public constant is a key
 * whose string value matches its own name, and callers pass one with a Locale to a lookup method.
 * All three lookup methods share one MultiLocaleMessageResourceBundle held in a static field.
 * Whichever method runs first builds that bundle, under a lock on this class's Class object that
 * loadClass finds, and every later call reuses it. No setup call is needed before the first
 * lookup.
 */
package com.torrovo.nxj.mgr;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

import java.util.Locale;

/**
 * This class contains messages specific to the manager.
 */
public final class ManagerMsg {

    /** Exception message when a closed stream is accessed */
    public static final String FILE_UPLOAD_STREAM_CLOSED = "FILE_UPLOAD_STREAM_CLOSED";
    /** Menu item Abort */
    public static final String ABORT = "ABORT";
    /** Menu item Cancel */
    public static final String CANCEL = "CANCEL";
    /** Menu item Ignore */
    public static final String IGNORE = "IGNORE";
    /** Menu item Retry */
    public static final String RETRY = "RETRY";
    /** Menu item Yes */
    public static final String YES = "YES";
    /** Menu item No */
    public static final String NO = "NO";
    /** Menu item Ok */
    public static final String OK = "OK";
    /** Menu item Exit */
    public static final String EXIT_MENU_LABEL = "EXIT_MENU_LABEL";
    /** Form not found */
    public static final String FORM_NOT_FOUND = "FORM_NOT_FOUND";
    /** Unrecognized field */
    public static final String UNRECOGNIZED_FIELD = "UNRECOGNIZED_FIELD";
    /** Illegal command call */
    public static final String ILLEGAL_COMMAND_CALL = "ILLEGAL_COMMAND_CALL";
    /** No next form */
    public static final String NO_NEXT_FORM = "NO_NEXT_FORM";
    /** No database connection */
    public static final String NO_JDBC_CONNECTION = "NO_JDBC_CONNECTION";
    /**
     * Like every key here, this constant is a compile-time constant, so Java copies its literal
     * into each class that uses it. Changing a key's value only takes effect in callers after they
     * are recompiled.
     */
    public static final String DATA_VIEW_TARGET_EXCEPTION = "DATA_VIEW_TARGET_EXCEPTION";
    /** Bean exception */
    public static final String BEAN_INVOCATION_EXCEPTION = "BEAN_INVOCATION_EXCEPTION";
    /**
     * The lookup goes by this string value, not by the field name. Renaming the field alone leaves
     * the key the bundle sees unchanged, but editing the literal changes which entry is found.
     */
    public static final String LAYOUT_SCRIPT_MISMATCH = "LAYOUT_SCRIPT_MISMATCH";
    /** Error adding new row */
    public static final String ERROR_ADDING_NEW_ROW = "ERROR_ADDING_NEW_ROW";
    /** The view row could not be selected. */
    public static final String VIEW_ROW_NOT_SELECTED = "VIEW_ROW_NOT_SELECTED";
    /** Updating readonly column */
    public static final String CANNOT_UPDATE_READ_ONLY_COLUMN = "CANNOT_UPDATE_READ_ONLY_COLUMN";
    /** Error closing target cursor */
    public static final String ERROR_CLOSING_TARGET_CURSOR = "ERROR_CLOSING_TARGET_CURSOR";
    /** Cannot UPDATE in application mode */
    public static final String UPDATE_NOT_ALLOWED_IN_APP = "UPDATE_NOT_ALLOWED_IN_APP";
    /** Cannot DELETE in application mode */
    public static final String DELETE_NOT_ALLOWED_IN_APP = "DELETE_NOT_ALLOWED_IN_APP";
    /** Cannot ADD in application mode */
    public static final String ADD_NOT_ALLOWED_IN_APP = "ADD_NOT_ALLOWED_IN_APP";
    /** There is no valid data specified as the target object */
    public static final String TARGET_OBJECT_NOT_SET = "TARGET_OBJECT_NOT_SET";
    /**
     * The constant holds only a key and no wording. The text shown for a locale comes from the
     * bundle that getMessage reaches, so the message is changed in the resource family, not here.
     */
    public static final String INVALID_CLASS = "INVALID_CLASS";
    /** Error making the target insert call */
    public static final String ERROR_IN_TARGET_INSERT = "ERROR_IN_TARGET_INSERT";
    /** Error making the target update call */
    public static final String ERROR_IN_TARGET_UPDATE = "ERROR_IN_TARGET_UPDATE";
    /** Error making the target delete call */
    public static final String ERROR_IN_TARGET_DELETE = "ERROR_IN_TARGET_DELETE";
    /** Error making the target refresh call */
    public static final String ERROR_IN_TARGET_REFRESH = "ERROR_IN_TARGET_REFRESH";
    /** The target column is not bound */
    public static final String TARGET_COLUMN_NOT_BOUND = "TARGET_COLUMN_NOT_BOUND";
    /** A target table needs to be defined for the view to work */
    public static final String NO_TARGET_TABLE_NAME = "NO_TARGET_TABLE_NAME";
    /** Error finding records in target */
    public static final String ERROR_IN_TARGET_FIND = "ERROR_IN_TARGET_FIND";
    /** The target object is read-only */
    public static final String TARGET_TABLE_READ_ONLY = "TARGET_TABLE_READ_ONLY";
    /** Error making target fetch call */
    public static final String ERROR_IN_TARGET_FETCH = "ERROR_IN_TARGET_FETCH";
    /** Error getting the target controller */
    public static final String ERROR_GETTING_TARGET_CONTROLLER = "ERROR_GETTING_TARGET_CONTROLLER";
    /** Error getting the target description */
    public static final String ERROR_GETTING_TARGET_META_DATA = "ERROR_GETTING_TARGET_META_DATA";
    /** The target update returned a null object */
    public static final String TARGET_UPDATE_RETURNED_NULL = "TARGET_UPDATE_RETURNED_NULL";
    /** There are no columns bound in the target */
    public static final String NO_TARGET_COLUMNS_BOUND = "NO_TARGET_COLUMNS_BOUND";
    /**
     * This key is declared with the target-related keys, but its position in the class has no
     * effect on lookup. Keys are matched by string only, so entries can be reordered or regrouped
     * freely.
     */
    public static final String NOT_IN_CHALLENGE_PROCESSING = "NOT_IN_CHALLENGE_PROCESSING";
    /** Error setting a data value */
    public static final String ERROR_SETTING_DATA_VALUE = "ERROR_SETTING_DATA_VALUE";
    /** Cannot change value for read-only property value */
    public static final String BEAN_PROPERTY_NOT_UPDATEABLE = "BEAN_PROPERTY_NOT_UPDATEABLE";
    /**
     * The wording returned for this key depends on the Locale given to getMessage. One key can
     * therefore yield different text per caller locale without any change to this class.
     */
    public static final String NOT_AUTHORIZED_LOGIN_FORM = "NOT_AUTHORIZED_LOGIN_FORM";
    /** Field is on wrong form. */
    public static final String FIELD_ON_WRONG_FORM = "FIELD_ON_WRONG_FORM";
    /**
     * These three keys differ only in their middle word, and each is a separate lookup entry. A
     * caller reporting a failed insert, update or delete must pass the matching one to get
     * distinct text.
     */
    public static final String DATA_VIEW_INSERT_FAILED = "DATA_VIEW_INSERT_FAILED";
    public static final String DATA_VIEW_UPDATE_FAILED = "DATA_VIEW_UPDATE_FAILED";
    public static final String DATA_VIEW_DELETE_FAILED = "DATA_VIEW_DELETE_FAILED";
    /** Unrecognized next field. */
    public static final String UNRECOGNIZED_NEXT_FIELD = "UNRECOGNIZED_NEXT_FIELD";

    // Data formatter messages
    public static final String DF_MINUS_OR_PARENS_REQ = "DF_MINUS_OR_PARENS_REQ";
    /**
     * The data formatter keys form one block by convention only, since each is an independent
     * string. Adding a key to the block needs a new constant here and an entry with the same
     * string in the resource family.
     */
    public static final String DF_MISMATCHED_PARENS_IN_SUBPATTERN = "DF_MISMATCHED_PARENS_IN_SUBPATTERN";
    public static final String DF_INVALID_DATETIME_UNFINISHED_QUOTE = "DF_INVALID_DATETIME_UNFINISHED_QUOTE";
    public static final String DF_STR_NO_FORMAT_CHARACTERS = "DF_STR_NO_FORMAT_CHARACTERS";
    public static final String DF_TOO_MANY_RADIXSEPS = "DF_TOO_MANY_RADIXSEPS";
    public static final String DF_ASTERISK_AFTER_DIGIT = "DF_ASTERISK_AFTER_DIGIT";
    public static final String DF_MULT_CURRENCY = "DF_MULT_CURRENCY";
    public static final String DF_ILLEGAL_CURRENCY = "DF_ILLEGAL_CURRENCY";
    public static final String DF_MIXED_PARENS_AND_MINUS = "DF_MIXED_PARENS_AND_MINUS";
    public static final String DF_MULT_DECIMAL = "DF_MULT_DECIMAL";
    public static final String DF_OPEN_PAREN_PREFIX_ONLY = "DF_OPEN_PAREN_PREFIX_ONLY";
    public static final String DF_CLOSE_PAREN_SUFFIX_ONLY = "DF_CLOSE_PAREN_SUFFIX_ONLY";
    public static final String DF_PREFIX_OR_SUFFIX_ONLY = "DF_PREFIX_OR_SUFFIX_ONLY";
    public static final String DF_TOO_MANY_MINUS_SIGNS = "DF_TOO_MANY_MINUS_SIGNS";
    public static final String DF_TOO_MANY_PLUS_SIGNS = "DF_TOO_MANY_PLUS_SIGNS";
    public static final String DF_TOO_MANY_SEMIS = "DF_TOO_MANY_SEMIS";
    public static final String DF_INCOMPATIBLE_MINUS = "DF_INCOMPATIBLE_MINUS";
    public static final String DF_INCOMPATIBLE_PLUS = "DF_INCOMPATIBLE_PLUS";
    public static final String DF_INCOMPATIBLE_OPEN_PAREN = "DF_INCOMPATIBLE_OPEN_PAREN";
    public static final String DF_INCOMPATIBLE_DOLLAR = "DF_INCOMPATIBLE_DOLLAR";
    public static final String DF_PAREN_OR_SIGN_PRESENT = "DF_PAREN_OR_SIGN_PRESENT";
    public static final String DF_PAREN_CLOSE_BEFORE_OPEN = "DF_PAREN_CLOSE_BEFORE_OPEN";
    public static final String DF_PAREN_CLOSE_BEFORE_END = "DF_PAREN_CLOSE_BEFORE_END";
    public static final String DF_SPACE_PRESENT = "DF_SPACE_PRESENT";
    public static final String DF_GROUPING_AFTER_DECIMAL = "DF_GROUPING_AFTER_DECIMAL";
    public static final String DF_NOT_SUPPORTED = "DF_NOT_SUPPORTED";
    public static final String DF_PLUS_IN_NEG_SUBPAT = "DF_PLUS_IN_NEG_SUBPAT";
    public static final String DF_MINUS_OR_PAREN_IN_POS_SUBPAT = "DF_MINUS_OR_PAREN_IN_POS_SUBPAT";
    public static final String DF_CONFLICT_MINUS_PAREN = "DF_CONFLICT_MINUS_PAREN";
    public static final String DF_INCOMPATIBLE_CLOSE_PAREN = "DF_INCOMPATIBLE_CLOSE_PAREN";
    public static final String DF_PAREN_CLOSE_NO_OPEN = "DF_PAREN_CLOSE_NO_OPEN";
    public static final String DF_PAREN_OPEN_NO_CLOSE = "DF_PAREN_OPEN_NO_CLOSE";
    public static final String DF_PAREN_NOT_BEGIN = "DF_PAREN_NOT_BEGIN";
    public static final String DF_GROUPS_NOT_ENOUGH = "DF_GROUPS_NOT_ENOUGH";
    public static final String DF_INVALID_GROUPING = "DF_INVALID_GROUPING";
    public static final String DF_RADIX_NOT_ALLOWED = "DF_RADIX_NOT_ALLOWED";
    public static final String DF_NO_SIGNS = "DF_NO_SIGNS";
    public static final String DF_NO_DIGIT = "DF_NO_DIGIT";
    /**
     * This key and the other datetime-pattern keys near it are separate strings. They do not share
     * a prefix lookup, because the bundle is queried with the exact key passed in.
     */
    public static final String DF_INVALID_DATETIME_PATTERN_REPEAT_SEQ = "DF_INVALID_DATETIME_PATTERN_REPEAT_SEQ";
    public static final String DF_INVALID_DATETIME_PATTERN_CHAR = "DF_INVALID_DATETIME_PATTERN_CHAR";
    public static final String DF_SUBPATTERN_MISMATCH = "DF_SUBPATTERN_MISMATCH";
    public static final String DF_INVALID_CHARS = "DF_INVALID_CHARS";
    public static final String DF_STR_INVALID_ENDING_BACKSLASH = "DF_STR_INVALID_ENDING_BACKSLASH";
    public static final String DF_STR_INVALID_PERCENT_SEQ = "DF_STR_INVALID_PERCENT_SEQ";
    public static final String DF_STR_INVALID_CARAT = "DF_STR_INVALID_CARAT";
    /**
     * As a public static final String, this key can be read from any package. Callers reference it
     * directly rather than repeating the literal, which keeps the spelling in one place.
     */
    public static final String DF_OVERFLOW_ERROR = "DF_OVERFLOW_ERROR";
    public static final String DF_INVALID_DATETIME_PATTERN_CONFLICT = "DF_INVALID_DATETIME_PATTERN_CONFLICT";
    public static final String DF_INVALID_FORMAT = "DF_INVALID_FORMAT";
    public static final String DF_INVALID_AMOUNT_VALUE = "DF_INVALID_AMOUNT_VALUE";
    public static final String DF_INVALID_CHAR_VALUE = "DF_INVALID_CHAR_VALUE";
    public static final String DF_INVALID_CURRENCY_SYMBOL = "DF_INVALID_CURRENCY_SYMBOL";
    public static final String DF_INVALID_CHARACTER_IN_FORMAT = "DF_INVALID_CHARACTER_IN_FORMAT";
    public static final String DF_INVALID_CHAR_AFTER_DECIMAL = "DF_INVALID_CHAR_AFTER_DECIMAL";
    /**
     * This key is looked up the same way as the error keys around it. Nothing in this class
     * separates help text from error text; the distinction exists only in the wording stored under
     * each key.
     */
    public static final String DF_NUMBER_FORMAT_HELP = "DF_NUMBER_FORMAT_HELP";
    public static final String DF_INVALID_CHAR_AFTER_CLOSE = "DF_INVALID_CHAR_AFTER_CLOSE";
    /**
     * This key and DF_MULT_DECIMAL are distinct strings, so each can carry its own text. Merging
     * them into one value would make a single entry serve both call sites.
     */
    public static final String DF_MULT_DECIMAL_VALUE = "DF_MULT_DECIMAL_VALUE";

    /**
     * The key's value is short, but lookup treats it like any other string. Its length has no
     * effect on how the bundle finds it.
     */
    public static final String BAD_ARG = "BAD_ARG";
    public static final String IO_EXCEPTION_WHILE_UPDATING_LOB = "IO_EXCEPTION_WHILE_UPDATING_LOB";

    /**
     * NOT_IMPLEMENTED and JAS_NOT_IMPLEMENTED are different keys with different values. Passing
     * one where the other is expected returns the other entry's text, or whatever the bundle does
     * for that key.
     */
    public static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";

    /**
     * Each key must be unique as a string, because two constants with the same value would read
     * the same entry. The values here match their unique field names, so no two keys collide.
     */
    public static final String UNSUPPORTED_FIND_WITH_RELATIONSHIP_METHOD = "UNSUPPORTED_FIND_WITH_RELATIONSHIP_METHOD";

    // JDBC settings.
    public static final String CANNOT_SET_ISOLATION = "CANNOT_SET_ISOLATION";
    /**
     * Any new key added here should keep its value equal to its name, as the existing keys do, so
     * that the literal in the resource family can be found from the field.
     */
    public static final String UNABLE_TO_ASSIGN_VALUE = "UNABLE_TO_ASSIGN_VALUE";
    public static final String USER_ALREADY_AUTHENTICATED = "USER_ALREADY_AUTHENTICATED";

    /**
     * This key opens a group on loading and adapting data sources. Grouping is by layout only, and
     * the keys are used one at a time.
     */
    public static final String INSTANTIATION_FAILED = "INSTANTIATION_FAILED";
    public static final String ERROR_LOADING_JAVA_DATA_SOURCE_CLASS = "ERROR_LOADING_JAVA_DATA_SOURCE_CLASS";
    public static final String ERROR_CREATING_JAVA_DATA_SOURCE_TABLE = "ERROR_CREATING_JAVA_DATA_SOURCE_TABLE";
    public static final String DATA_SOURCE_XML_MISSING_DETAIL_TABLE_NAME = "DATA_SOURCE_XML_MISSING_DETAIL_TABLE_NAME";
    public static final String ERROR_ADAPTING_JAVA_FIELD_AS_RELATIONSHIP = "ERROR_ADAPTING_JAVA_FIELD_AS_RELATIONSHIP";
    public static final String ERROR_ADAPTING_JAVA_METHOD_AS_RELATIONSHIP = "ERROR_ADAPTING_JAVA_METHOD_AS_RELATIONSHIP";
    public static final String DATA_SOURCE_XML_MISSING_COLUMN_BINDING = "DATA_SOURCE_XML_MISSING_COLUMN_BINDING";
    public static final String DATA_SOURCE_XML_MISSING_RELATIONSHIP_NAME = "DATA_SOURCE_XML_MISSING_RELATIONSHIP_NAME";
    public static final String DATA_SOURCE_XML_INVALID_COLUMN_LENGTH = "DATA_SOURCE_XML_INVALID_COLUMN_LENGTH";
    /**
     * This key and STORAGE_VARIABLE_NOT_FOUND below are separate entries. Callers choose between
     * them, since the bundle never substitutes one key for another on its own.
     */
    public static final String VARIABLE_NOT_FOUND = "VARIABLE_NOT_FOUND";
    public static final String STORAGE_VARIABLE_NOT_FOUND = "STORAGE_VARIABLE_NOT_FOUND";
    public static final String STORAGE_VARIABLE_WRONG_TYPE = "STORAGE_VARIABLE_WRONG_TYPE";
    public static final String UPDATE_ERROR = "UPDATE_ERROR";
    public static final String VARIABLE_WRONG_TYPE_FOR_URL_ATTR = "VARIABLE_WRONG_TYPE_FOR_URL_ATTR";
    public static final String BPM_CLASS_NOT_FOUND = "BPM_CLASS_NOT_FOUND";
    public static final String BPM_NOT_AVAILABLE = "BPM_NOT_AVAILABLE";
    public static final String BPM_OPERAND_ACCESS_VIOLATION = "BPM_OPERAND_ACCESS_VIOLATION";
    /**
     * This key differs from ILLEGAL_COMMAND_CALL and ILLEGAL_ARGUMENT. Each of the three is a
     * distinct string and is resolved independently.
     */
    public static final String ILLEGAL_COMMAND_ARGUMENT = "ILLEGAL_COMMAND_ARGUMENT";
    public static final String VAR_LENGTH_UPDATE_FAILED = "VAR_LENGTH_UPDATE_FAILED";
    public static final String FIND_NOT_ALLOWED_IN_APP = "FIND_NOT_ALLOWED_IN_APP";
    public static final String FIND_NOT_ALLOWED_IN_DATA_VIEW = "FIND_NOT_ALLOWED_IN_DATA_VIEW";
    public static final String UPDATE_NOT_ALLOWED_IN_DATA_VIEW = "UPDATE_NOT_ALLOWED_IN_DATA_VIEW";
    public static final String ADD_NOT_ALLOWED_IN_DATA_VIEW = "ADD_NOT_ALLOWED_IN_DATA_VIEW";
    public static final String DELETE_NOT_ALLOWED_IN_DATA_VIEW = "DELETE_NOT_ALLOWED_IN_DATA_VIEW";
    /**
     * The stored-procedure keys run as one block, and the bundle reads each by its exact value. A
     * typo in a value would make the lookup miss its entry.
     */
    public static final String STORED_PROCEDURE_NO_RESULT_SET = "STORED_PROCEDURE_NO_RESULT_SET";
    public static final String STORED_PROCEDURE_TOO_MANY_USING_ARGS = "STORED_PROCEDURE_TOO_MANY_USING_ARGS";
    public static final String STORED_PROCEDURE_TOO_MANY_INTO_ARGS = "STORED_PROCEDURE_TOO_MANY_INTO_ARGS";
    public static final String STORED_PROCEDURE_OVERLOADED = "STORED_PROCEDURE_OVERLOADED";
    public static final String STORED_PROCEDURE_NOTFOUND = "STORED_PROCEDURE_NOTFOUND";
    public static final String NO_SUCH_CONTAINER = "NO_SUCH_CONTAINER";
    public static final String NO_SUCH_FIELD = "NO_SUCH_FIELD";
    public static final String NO_SUCH_CONTROL = "NO_SUCH_CONTROL";
    public static final String CANNOT_LOAD_CLASS = "CANNOT_LOAD_CLASS";
    /**
     * These keys share a three-letter prefix, and the prefix carries no meaning for the lookup.
     * The whole string is the key.
     */
    public static final String SOV_IN_FIND_MODE = "SOV_IN_FIND_MODE";
    public static final String SOV_CURRENT_RECORD_IS_NEW = "SOV_CURRENT_RECORD_IS_NEW";
    public static final String SOV_NOT_TARGET_VARIABLE = "SOV_NOT_TARGET_VARIABLE";
    public static final String NOT_AN_INDEX_TABLE_OUT_PARAM = "NOT_AN_INDEX_TABLE_OUT_PARAM";
    public static final String NO_ROWS_INSERTED = "NO_ROWS_INSERTED";
    public static final String NO_ROWS_UPDATED = "NO_ROWS_UPDATED";
    public static final String SOA_FIND_ERROR = "SOA_FIND_ERROR";
    public static final String UNIFY_HOME_INVALID = "UNIFY_HOME_INVALID";
    public static final String UNIFY_HOME_NOT_DIR = "UNIFY_HOME_NOT_DIR";
    public static final String UNIFY_HOME_EXPLANATION = "UNIFY_HOME_EXPLANATION";
    /**
     * This key and RPT_BAD_PROPERTY are distinct. Getting the text for either requires the exact
     * constant, passed together with a Locale.
     */
    public static final String RPT_BAD_PARAMETER = "RPT_BAD_PARAMETER";
    public static final String RPT_BAD_PROPERTY = "RPT_BAD_PROPERTY";
    public static final String INVALID_NXJ_REPORT_URL = "INVALID_NXJ_REPORT_URL";
    // RESOURCE_LIMITS
    public static final String INVALID_SIZE_LIMIT = "INVALID_SIZE_LIMIT";
    /**
     * This key is declared under the resource-limit comment, but its value does not include that
     * group's name. Any caller can use it outside that context.
     */
    public static final String BAD_RANGE = "BAD_RANGE";
    public static final String INVALID_SIZE_LIMIT_MAGNITUDE = "INVALID_SIZE_LIMIT_MAGNITUDE";
    public static final String ABORT_FOR_RESOURCE_LIMITS = "ABORT_FOR_RESOURCE_LIMITS";
    public static final String EXCEEDED_TOTAL_EXCEPTION_LIMIT = "EXCEEDED_TOTAL_EXCEPTION_LIMIT";
    public static final String EXCEEDED_EXCEPTION_GENERATION_LIMIT = "EXCEEDED_EXCEPTION_GENERATION_LIMIT";
    /**
     * This is one of several short keys with no group prefix. Its value is still matched exactly
     * and case-sensitively as a Java string.
     */
    public static final String NO_SMTP = "NO_SMTP";
    public static final String CANNOT_CREATE_FORM = "CANNOT_CREATE_FORM";
    /**
     * These three keys differ only by suffix, and a caller's choice among them decides the text.
     * The bundle does not fall back from a longer key to a shorter one through this class.
     */
    public static final String ERROR_LOADING_JAVA_DATA_SOURCE_XML = "ERROR_LOADING_JAVA_DATA_SOURCE_XML";
    public static final String ERROR_LOADING_JAVA_DATA_SOURCE_XML_FROM_SAX_EXCEPTION = "ERROR_LOADING_JAVA_DATA_SOURCE_XML_FROM_SAX_EXCEPTION";
    public static final String ERROR_LOCATING_RELATIONSHIP = "ERROR_LOCATING_RELATIONSHIP";
    public static final String ERROR_ADAPTING_JAVA_FIELD_AS_COLUMN = "ERROR_ADAPTING_JAVA_FIELD_AS_COLUMN";
    public static final String ERROR_ADAPTING_JAVA_GET_METHOD_AS_COLUMN = "ERROR_ADAPTING_JAVA_GET_METHOD_AS_COLUMN";
    public static final String ERROR_ADAPTING_JAVA_SET_METHOD_AS_COLUMN = "ERROR_ADAPTING_JAVA_SET_METHOD_AS_COLUMN";
    public static final String LOCK_TABLE_NOT_IMPLEMENTED = "LOCK_TABLE_NOT_IMPLEMENTED";
    // OracleArrayParameter
    public static final String NOT_AN_ORACLE_ARRAY_PARAM = "NOT_AN_ORACLE_ARRAY_PARAM";
    /**
     * These parameter-registration keys are plain strings like the rest. Lookup does not depend on
     * the comment headers placed above them.
     */
    public static final String MUST_REGISTER_ORACLE_ARRAY_PARAM = "MUST_REGISTER_ORACLE_ARRAY_PARAM";
    // OracleStoredProcedures
    public static final String MUST_REGISTER_INDEX_TABLE_OUT_PARAM = "MUST_REGISTER_INDEX_TABLE_OUT_PARAM";
    /**
     * Because this key's value is generic, it may serve several call sites. The one bundle entry
     * then supplies the same text to all of them.
     */
    public static final String TYPE_MISMATCH = "TYPE_MISMATCH";
    // File Upload
    public static final String UNABLE_TO_READ_UPLOAD_STREAM = "UNABLE_TO_READ_UPLOAD_STREAM";
    /**
     * Keys declared under the file upload comment are looked up through the same shared bundle as
     * every other key. There is no separate resource family per group.
     */
    public static final String UNABLE_TO_ENABLE_QUOTED_IDENTIFIERS = "UNABLE_TO_ENABLE_QUOTED_IDENTIFIERS";
    public static final String CANNOT_FIND_C3PO = "CANNOT_FIND_C3PO";
    /**
     * The NOTES_ keys form a consecutive run of separate strings. Each needs its own entry to
     * return text.
     */
    public static final String NOTES_FIELD_NOT_FOUND = "NOTES_FIELD_NOT_FOUND";
    public static final String NOTES_NO_FREE_FILE = "NOTES_NO_FREE_FILE";
    public static final String NOTES_INVALID_FILE_NUMBER = "NOTES_INVALID_FILE_NUMBER";
    public static final String NOTES_PATH_FILE_ACCESS_ERROR = "NOTES_PATH_FILE_ACCESS_ERROR";
    public static final String NOTES_UNKNOWN_FILE_MODE = "NOTES_UNKNOWN_FILE_MODE";
    public static final String NOTES_FILE_NUMBER_IN_USE = "NOTES_FILE_NUMBER_IN_USE";
    public static final String NOTES_FILE_NUMBER_NOT_IN_USE = "NOTES_FILE_NUMBER_NOT_IN_USE";
    public static final String NOTES_FILE_NOT_OPEN_FOR_INPUT = "NOTES_FILE_NOT_OPEN_FOR_INPUT";
    public static final String NOTES_FILE_NOT_OPEN_FOR_OUTPUT = "NOTES_FILE_NOT_OPEN_FOR_OUTPUT";
    public static final String NOTES_FILE_EOF = "NOTES_FILE_EOF";
    public static final String NOTES_FILE_BAD_LITERAL = "NOTES_FILE_BAD_LITERAL";
    public static final String NOTES_FILE_UNEXPECTED_EOL = "NOTES_FILE_UNEXPECTED_EOL";
    /**
     * This key and SECURITY_PROVIDER_DOES_NOT_SUPPORT_DIR_CONTEXT are independent entries,
     * resolved by value through getMessage.
     */
    public static final String CANNOT_INSTANTIATE_INITIALCONTEXT = "CANNOT_INSTANTIATE_INITIALCONTEXT";
    public static final String SECURITY_PROVIDER_DOES_NOT_SUPPORT_DIR_CONTEXT = "SECURITY_PROVIDER_DOES_NOT_SUPPORT_DIR_CONTEXT";
    public static final String DATA_VIEW_SOA_TARGET_EXCEPTION = "DATA_VIEW_SOA_TARGET_EXCEPTION";

    /**
     * The following are for connections and connection properties in properties file and any other connection related manager message
     */
    public static final String ERROR_LOADING_CONNECTION_PROPERTIES = "ERROR_LOADING_CONNECTION_PROPERTIES";
    /**
     * This key belongs to the connection-properties group described in the Javadoc above. Like the
     * others, it is only a key, and the properties it names are not read here.
     */
    public static final String MISSING_CONNECTION_PROPERTY = "MISSING_CONNECTION_PROPERTY";
    public static final String INVALID_CONNECTION_FACTORY_CLASS = "INVALID_CONNECTION_FACTORY_CLASS";
    public static final String MISSING_CONNECTION_TYPE = "MISSING_CONNECTION_TYPE";
    public static final String UNKNOWN_CONNECTION_TYPE = "UNKNOWN_CONNECTION_TYPE";
    public static final String ERROR_LOADING_CONNECTION_FACTORY_CLASS = "ERROR_LOADING_CONNECTION_FACTORY_CLASS";
    public static final String ERROR_CREATING_CONNECTION_FACTORY_CLASS = "ERROR_CREATING_CONNECTION_FACTORY_CLASS";
    public static final String CANNOT_CONNECT_DATASOURCE = "CANNOT_CONNECT_DATASOURCE";
    public static final String MISSING_REQUIRED_FIELD = "MISSING_REQUIRED_FIELD";
    public static final String INVALID_TYPE = "INVALID_TYPE";
    public static final String TMPDIR_IS_NOT_DIR = "TMPDIR_IS_NOT_DIR";
    public static final String CANNOT_WRITE_TMPDIR = "CANNOT_WRITE_TMPDIR";
    public static final String CANNOT_CREATE_TMPDIR = "CANNOT_CREATE_TMPDIR";
    /**
     * The RPT_ server keys are distinct from RPT_BAD_PARAMETER and RPT_BAD_PROPERTY. They share
     * only a prefix.
     */
    public static final String RPT_ERROR_CALLING_REPORT_SERVER = "RPT_ERROR_CALLING_REPORT_SERVER";
    public static final String RPT_SERVER_EXCEPTION = "RPT_SERVER_EXCEPTION";
    public static final String RPT_HOST_INVALID = "RPT_HOST_INVALID";
    public static final String ERROR_GETTING_TARGET_COLUMN_META_DATA = "ERROR_GETTING_TARGET_COLUMN_META_DATA";
    /**
     * This key is resolved like the error keys, though its name does not end in ERROR or
     * EXCEPTION. The class gives no key special handling.
     */
    public static final String SQL_STATEMENT_MSG = "SQL_STATEMENT_MSG";

    public static final String APPLICATION_PROPERTY_PARSE_ERROR = "APPLICATION_PROPERTY_PARSE_ERROR";

    /**
     * This key stands alone between blank lines, and the blank lines have no effect. Every
     * constant is read the same way.
     */
    public static final String SESSION_NOT_FOUND = "SESSION_NOT_FOUND";

    /**
     * These three remote-related keys are separate strings. A caller that reports a prompt failure
     * and one that reports an upload failure pass different keys.
     */
    public static final String PROMPT_CLIENT_LOST_EXCEPTION = "PROMPT_CLIENT_LOST_EXCEPTION";
    public static final String PROMPT_REMOTE_EXCEPTION = "PROMPT_REMOTE_EXCEPTION";
    public static final String FILE_UPLOAD_REMOTE_EXCEPTION = "FILE_UPLOAD_REMOTE_EXCEPTION";

    /**
     * These three keys differ in one word, so each can have its own wording for the unspecified,
     * undefined and null cases.
     */
    public static final String UNSPECIFIED_VALUE_IN_METHOD = "UNSPECIFIED_VALUE_IN_METHOD";
    public static final String UNDEFINED_VALUE_IN_METHOD = "UNDEFINED_VALUE_IN_METHOD";
    public static final String NULL_VALUE_IN_METHOD = "NULL_VALUE_IN_METHOD";

    /**
     * This is a key for the text only. This class checks nothing itself and only turns the key
     * into text on request.
     */
    public static final String INCORRECT_LICENSE_VERSION = "INCORRECT_LICENSE_VERSION";
    public static final String INVALID_LICENSE_USERS = "INVALID_LICENSE_USERS";
    public static final String INVALID_LICENSE_PROCESSORS = "INVALID_LICENSE_PROCESSORS";

    /**
     * This key and the transaction keys that follow are resolved through the same lazy bundle. The
     * first lookup of any key builds that bundle.
     */
    public static final String ERROR_CLOSE_CONNECTION = "ERROR_CLOSE_CONNECTION";
    public static final String EXPECTED_VS_ACTUAL_COLUMN_COUNT = "EXPECTED_VS_ACTUAL_COLUMN_COUNT";
    public static final String ERROR_PREPARING_TARGET_FIND = "ERROR_PREPARING_TARGET_FIND";
    public static final String JAS_NOT_IMPLEMENTED = "JAS_NOT_IMPLEMENTED";
    public static final String BAD_SELSET_VALUE = "BAD_SELSET_VALUE";
    public static final String JAVA_TYPE_INCOMPATIBLE_WITH_NXJ_TYPE = "JAVA_TYPE_INCOMPATIBLE_WITH_NXJ_TYPE";
    public static final String ERROR_LOCATING_RELATIONSHIP_MASTER = "ERROR_LOCATING_RELATIONSHIP_MASTER";
    public static final String JAS_MUST_BE_BUNDLED = "JAS_MUST_BE_BUNDLED";
    public static final String METHOD_INVOKE_FAILED = "METHOD_INVOKE_FAILED";
    public static final String ERROR_GETTING_DATA_VALUE = "ERROR_GETTING_DATA_VALUE";
    public static final String ILLEGAL_ARGUMENT = "ILLEGAL_ARGUMENT";
    public static final String ERROR_IDENTIFY_DRIVER = "ERROR_IDENTIFY_DRIVER";
    public static final String UNKNOWN_FIELD_EDIT = "UNKNOWN_FIELD_EDIT";
    public static final String ERROR_IN_MASTER_DETAIL_SEARCH_CRITERIA = "ERROR_IN_MASTER_DETAIL_SEARCH_CRITERIA";

    /**
     * This key opens a run of batch and transaction keys. Their values match their names, so the
     * TX_ prefix is part of the key.
     */
    public static final String BATCH_RECORD_ERROR = "BATCH_RECORD_ERROR";
    public static final String TOO_MANY_ROWS_RETURNED = "TOO_MANY_ROWS_RETURNED";
    public static final String COMMIT_REQUIRED = "COMMIT_REQUIRED";
    public static final String TX_COMMIT_ERROR = "TX_COMMIT_ERROR";
    public static final String TX_ROLLBACK_ERROR = "TX_ROLLBACK_ERROR";
    public static final String TX_BEGIN_ERROR = "TX_BEGIN_ERROR";

    // The following are for mail related exceptions
    public static final String MAIL_EXCEPTION = "MAIL_EXCEPTION";
    /**
     * The mail keys below the mail comment are separate entries. MAIL_CC, MAIL_BCC and
     * MAIL_SEND_TO each return their own text.
     */
    public static final String NO_MAIL = "NO_MAIL";
    public static final String MAIL_CC = "MAIL_CC";
    public static final String MAIL_BCC = "MAIL_BCC";
    public static final String MAIL_SEND_TO = "MAIL_SEND_TO";

    /**
     * These two context keys differ only by the EVENT_ prefix. A caller must choose the one that
     * matches its situation to get the intended text.
     */
    public static final String SCRIPT_EXCEPTION_CONTEXT = "SCRIPT_EXCEPTION_CONTEXT";
    public static final String EVENT_SCRIPT_EXCEPTION_CONTEXT = "EVENT_SCRIPT_EXCEPTION_CONTEXT";
    public static final String DJ_NOT_SUPPORTED = "DJ_NOT_SUPPORTED";
    public static final String SORT_SS_IS_NOT_AVAILABLE = "SORT_SS_IS_NOT_AVAILABLE";
    public static final String BPM_CLASS_NOT_FOUND_JBOSS = "BPM_CLASS_NOT_FOUND_JBOSS";
    public static final String FIELD_DOES_NOT_SUPPORT_OPTIONS = "FIELD_DOES_NOT_SUPPORT_OPTIONS";

    /**
     * The INTERNAL_ERROR_ keys are ordinary keys, and this class gives them no special handling,
     * severity or logging.
     */
    public static final String INTERNAL_ERROR_CANT_CREATE_SECURITY_CONTEXT = "INTERNAL_ERROR_CANT_CREATE_SECURITY_CONTEXT";
    public static final String INTERNAL_ERROR_ENV_ENTRY_NOT_FOUND = "INTERNAL_ERROR_ENV_ENTRY_NOT_FOUND";
    public static final String INTERNAL_ERROR_CANT_LOAD_SECURITY_DATA = "INTERNAL_ERROR_CANT_LOAD_SECURITY_DATA";

    /**
     * This key, like each one here, is final, so it cannot be reassigned at run time. Lookups for
     * it always use the same string.
     */
    public static final String TARGET_COLUMN_NAME_NULL = "TARGET_COLUMN_NAME_NULL";

    public static final String CATALOG_NOT_SUPPORTED = "CATALOG_NOT_SUPPORTED";

    /**
     * This key and LOCK_TABLE_NOT_IMPLEMENTED are different strings and are looked up separately.
     */
    public static final String GENERIC_LOCK_TABLE_NOT_IMPLEMENTED = "GENERIC_LOCK_TABLE_NOT_IMPLEMENTED";

    /**
     * These miscellaneous keys are listed in no sorted order. Lookup does not depend on order, so
     * a new key can be appended anywhere.
     */
    public static final String REREAD_VERIFY_FAILED = "REREAD_VERIFY_FAILED";
    public static final String CONTROL_HAS_WRONG_TYPE = "CONTROL_HAS_WRONG_TYPE";
    public static final String SOA_BAD_PROPERTY_TYPE = "SOA_BAD_PROPERTY_TYPE";
    public static final String BAD_DATE_INIT = "BAD_DATE_INIT";
    public static final String BAD_DATETIME = "BAD_DATETIME";
    public static final String ARRAY_INIT_FAILED = "ARRAY_INIT_FAILED";
    public static final String CLEAR_FIND_EXPR_BAD_TYPE = "CLEAR_FIND_EXPR_BAD_TYPE";
    public static final String FIELD_HAS_NO_QUERY = "FIELD_HAS_NO_QUERY";
    public static final String CONNECTION_CONSTRUCTOR_FAILED = "CONNECTION_CONSTRUCTOR_FAILED";
    public static final String BAD_DATETIME_INPUT = "BAD_DATETIME_INPUT";
    public static final String SOA_BAD_PROPERTY_NAME = "SOA_BAD_PROPERTY_NAME";
    public static final String METHOD_NOT_FOUND = "METHOD_NOT_FOUND";
    public static final String COLUMN_FETCH_CAST_EXCEPTION = "COLUMN_FETCH_CAST_EXCEPTION";
    public static final String NULL_SELSET_VALUE = "NULL_SELSET_VALUE";
    /**
     * This key is resolved through the same bundle as the rest. Its name describes caller input,
     * but no argument checking happens in this class.
     */
    public static final String ARGUMENT_IS_NULL_OR_EMPTY_STRING = "ARGUMENT_IS_NULL_OR_EMPTY_STRING";
    public static final String PRECISION_LOSS = "PRECISION_LOSS";
    public static final String STORAGE_VARIABLE_NOT_SET = "STORAGE_VARIABLE_NOT_SET";
    public static final String SOA_BAD_SET_PROPERTY = "SOA_BAD_SET_PROPERTY";
    public static final String BAD_VARIABLE_EXPLICIT_MODE = "BAD_VARIABLE_EXPLICIT_MODE";
    public static final String FIND_CURSOR_ERRORED = "FIND_CURSOR_ERRORED";
    public static final String JASLAYER_INSTANTIATION_FAILED = "JASLAYER_INSTANTIATION_FAILED";
    public static final String BAD_AMOUNT = "BAD_AMOUNT";
    public static final String BAD_TIME = "BAD_TIME";
    /**
     * This key and SOA_BAD_PROPERTY_NAME have different values, so each has its own bundle entry.
     */
    public static final String SOA_BAD_PROPERTY_NAME1 = "SOA_BAD_PROPERTY_NAME1";
    public static final String BAD_SESSION_EXPLICIT_MODE = "BAD_SESSION_EXPLICIT_MODE";
    public static final String SOA_CANT_INSTANTIATE_CLASS = "SOA_CANT_INSTANTIATE_CLASS";
    public static final String BAD_BOOLEAN = "BAD_BOOLEAN";
    public static final String BAD_DATE = "BAD_DATE";
    public static final String SOA_CANT_LOAD_CLASS = "SOA_CANT_LOAD_CLASS";
    public static final String NOTES_USER_NOT_ALLOWED = "NOTES_USER_NOT_ALLOWED";
    public static final String BAD_NUMERIC = "BAD_NUMERIC";
    /**
     * This is the last key before the lookup state. Keys added after it work the same way, as long
     * as the resource family holds an entry for the new string.
     */
    public static final String BAD_FLOAT = "BAD_FLOAT";
    
    /**
     * Holds the shared bundle, which stays null until the first call to any of the three lookup
     * methods. Once it is assigned, nothing in this class sets it again.
     */
    private static MultiLocaleMessageResourceBundle resourceBundle = null;

    /**
     * Returns the text for refname in the given locale. The first call may pay the cost of
     * building the bundle, and later calls go straight to the lookup.
     */
    public static String getMessage(Locale locale, String refname) {
        // After the bundle exists, this unlocked check lets calls skip the lock entirely. Only
        // callers that arrive while it is still null go on to synchronize.
        if (resourceBundle == null) {
            // The lock target is the Class object for ManagerMsg. It is fetched through loadClass
            // the first time and cached in managerMsgClass. Class.forName with this class's own
            // name returns that same Class object, so two threads that both find managerMsgClass
            // null still lock one shared monitor.
            synchronized (managerMsgClass == null ? (managerMsgClass = loadClass("com.torrovo.nxj.mgr.ManagerMsg")) : managerMsgClass) {
                // This second check is needed because two threads can both pass the outer check.
                // For example, threads A and B both see null; A takes the lock and builds the
                // bundle, and B then enters, sees non-null here and builds nothing.
                if (resourceBundle == null) {
                    // The base name "com.torrovo.nxj.mgr.Manager" names the resource family holding
                    // the texts, which is distinct from this class's own name; the loader of
                    // ManagerMsg is passed so the resources are looked up beside this class.
                    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.mgr.Manager", managerMsgClass.getClassLoader());
                }
            }
        }
    	// Passes locale and refname through unchanged. What comes back for an unknown key or a
    	// null locale is decided by MultiLocaleMessageResourceBundle.
    	return resourceBundle.getMessage(locale, refname);
    }
    
    /**
     * Works like the two-argument getMessage but also forwards args, so the bundle can combine
     * them with the text stored under refname.
     */
    public static String getMessage(Locale locale, String refname, Object[] args) {
        if (resourceBundle == null) {
            // This method locks the same Class object as the other two lookup methods, so a build
            // started through any of them blocks the others until it finishes.
            synchronized (managerMsgClass == null ? (managerMsgClass = loadClass("com.torrovo.nxj.mgr.ManagerMsg")) : managerMsgClass) {
                if (resourceBundle == null) {
                    // The base name and class loader here must stay identical to those in the
                    // other two methods. Whichever method runs first fixes the bundle for all
                    // three, so a mismatch would make the result depend on call order.
                    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.mgr.Manager", managerMsgClass.getClassLoader());
                }
            }
        }
        // The args array goes to the bundle as given, with no copy or null check in this class.
        return resourceBundle.getMessage(locale, refname, args);
    }
    
    /**
     * Returns the text for refname wrapped in a MnemonicMessage rather than as a plain String. It
     * shares the same lazily built bundle as getMessage.
     */
    public static MnemonicMessage getMnemonicMessage(Locale locale, String refname) {
        if (resourceBundle == null) {
            // This repeats the lazy build so that getMnemonicMessage can be the first lookup of a
            // run without getMessage having been called.
            synchronized (managerMsgClass == null ? (managerMsgClass = loadClass("com.torrovo.nxj.mgr.ManagerMsg")) : managerMsgClass) {
                if (resourceBundle == null) {
                    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.mgr.Manager", managerMsgClass.getClassLoader());
                }
            }
        }
        // The text comes from the two-argument bundle lookup, so no substitution arguments are
        // applied. Each call builds a new MnemonicMessage from that text.
        return new MnemonicMessage(resourceBundle.getMessage(locale, refname));
    }
    
    /**
     * This field is package-private and not final. It stays null until the first lookup reaches
     * the lock expression, and it is then set to this class's Class object.
     */
    static Class managerMsgClass;
    /**
     * Resolves a class by name so the lock object can be obtained in an expression. The checked
     * ClassNotFoundException is turned into an Error, so the lookup methods need no throws clause.
     */
    static Class loadClass (String className)
    {
            try {
                    // Called only with this class's own name, which is already loaded and
                    // initialized while its static methods run. In that case the lookup returns
                    // the existing Class object.
                    return Class.forName(className);
            }
            catch ( ClassNotFoundException e )
            {
                    // Rethrows as NoClassDefFoundError, which callers need not declare. Only the
                    // original exception's message is kept, not the exception itself as a cause.
                    throw new NoClassDefFoundError(e.getMessage());
            }
    }
}
