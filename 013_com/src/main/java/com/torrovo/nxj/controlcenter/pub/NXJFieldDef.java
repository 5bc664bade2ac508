package com.torrovo.nxj.controlcenter.pub;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A typed field of the security model (an environment variable of a package, or a user property
 * that role and variable rules test). Data types are the ones the IDE offers: String, Password,
 * Integer, Boolean, BigDecimal. A list of values is written as one string, values separated by ';'.
 */
public class NXJFieldDef implements Serializable {

    public static final String VALUE_SEPARATOR = ";";

    protected String name;
    /**
     * A field made with the no-argument constructor is a String field. The three-argument
     * constructor takes whatever type it is given, null included.
     */
    protected String dataType = "String";
    protected String description;
    protected String allowedValues;
    protected boolean required;

    public NXJFieldDef() {
    }

    public NXJFieldDef(String name, String dataType, String allowedValues) {
        this.name = name;
        this.dataType = dataType;
        this.allowedValues = allowedValues;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The allowed values as one ';'-separated string, or null when any value of the type is allowed. */
    public String getAllowedValues() {
        return allowedValues;
    }

    public void setAllowedValues(String allowedValues) {
        this.allowedValues = allowedValues;
    }

    /**
     * Null means no restriction. A list of only separators or blanks gives an empty array, which
     * isValidValue also treats as no restriction.
     */
    public String[] getAllowedValuesArray() {
        return allowedValues == null ? null : parseValues(allowedValues);
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequiredFlag(boolean required) {
        this.required = required;
    }

    /** A value is valid when it has this field's data type and, if the field lists allowed values, is one of them. */
    public boolean isValidValue(String value) {
        // The type check comes first, so a null value is never valid, even for a field with
        // allowed values.
        if (!isValidValue(dataType, value)) {
            return false;
        }
        String[] allowed = getAllowedValuesArray();
        if (allowed == null || allowed.length == 0) {
            return true;
        }
        for (int i = 0; i < allowed.length; i++) {
            // Allowed values come back trimmed, but the value is compared as given. With allowed
            // "1;2", " 1" passes the Integer check yet fails here.
            if (allowed[i].equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the text is a value of the named data type. */
    public static boolean isValidValue(String dataType, String value) {
        if (value == null) {
            return false;
        }
        try {
            getValueAsObject(dataType, value);
            return true;
        }
        catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The value as an object of the data type: Integer, BigDecimal, Boolean or String (String and
     * Password). A text that is not a value of the type gives IllegalArgumentException.
     */
    public static Object getValueAsObject(String dataType, String value) {
        if (value == null) {
            return null;
        }
        // Numbers and booleans are read trimmed, but String and Password values come back
        // untrimmed. A data type not named here, null included, counts as String.
        String v = value.trim();
        if ("Integer".equalsIgnoreCase(dataType)) {
            // Integer.valueOf and new BigDecimal throw NumberFormatException, a subclass of
            // IllegalArgumentException, so isValidValue catches bad numbers as well.
            return Integer.valueOf(v);
        }
        if ("BigDecimal".equalsIgnoreCase(dataType)) {
            return new BigDecimal(v);
        }
        if ("Boolean".equalsIgnoreCase(dataType)) {
            // Boolean.valueOf on its own would read any other text as false. This check accepts
            // only true or false, in any case.
            if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false")) {
                return Boolean.valueOf(v);
            }
            throw new IllegalArgumentException(value);
        }
        return value;
    }

    /** Splits a ';'-separated list into its trimmed, non-empty values. */
    public static String[] parseValues(String values) {
        ArrayList list = parseValuesToList(values);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static ArrayList parseValuesToList(String values) {
        ArrayList list = new ArrayList();
        if (values == null) {
            return list;
        }
        // StringTokenizer merges adjacent separators, so "a;;b" gives two tokens. The length check
        // then drops tokens of only spaces.
        StringTokenizer st = new StringTokenizer(values, VALUE_SEPARATOR);
        while (st.hasMoreTokens()) {
            String v = st.nextToken().trim();
            if (v.length() > 0) {
                list.add(v);
            }
        }
        return list;
    }

    /** Joins values into one ';'-separated list (the inverse of parseValues). */
    public static String joinValues(Object[] values) {
        // Values are neither trimmed nor dropped, a null element is written as "null", and a null
        // array gives "". parseValues gives the same values back only when none is blank, padded
        // or holds ';'.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) {
                sb.append(VALUE_SEPARATOR);
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }
}
