package com.torrovo.nxj.security;

import com.torrovo.nxj.controlcenter.pub.NXJFieldDef;

/**
 * Helpers for the typed values of the security model.
 */
public final class SecurityUtil {

    public static final int TYPE_INTEGER = 1000;
    public static final int TYPE_STRING = 1001;
    public static final int TYPE_PASSWORD = 1002;
    public static final int TYPE_BOOLEAN = 1003;
    public static final int TYPE_BIG_DECIMAL = 1007;

    private SecurityUtil() {
    }

    /**
     * The type code of a data type name (Integer, String, Password, Boolean, BigDecimal); -1 for a
     * name that is none of them.
     */
    public static int getDataTypeFromString(String dataType) {
        // Case is ignored, so "integer" and "INTEGER" both match; a null name matches nothing and
        // gives -1.
        if ("Integer".equalsIgnoreCase(dataType)) return TYPE_INTEGER;
        if ("String".equalsIgnoreCase(dataType)) return TYPE_STRING;
        if ("Password".equalsIgnoreCase(dataType)) return TYPE_PASSWORD;
        if ("Boolean".equalsIgnoreCase(dataType)) return TYPE_BOOLEAN;
        if ("BigDecimal".equalsIgnoreCase(dataType)) return TYPE_BIG_DECIMAL;
        return -1;
    }

    /** An empty array of the Java type of the data type, to collect values of a multi-valued property in. */
    public static Object[] getTypedArray(String dataType, int size) {
        // size must not be negative; the new array holds nulls until it is filled.
        switch (getDataTypeFromString(dataType)) {
        case TYPE_INTEGER: return new Integer[size];
        case TYPE_BIG_DECIMAL: return new java.math.BigDecimal[size];
        case TYPE_BOOLEAN: return new Boolean[size];
        // String and Password values, and unknown or null type names, are collected as strings.
        default: return new String[size];
        }
    }

    /** The value (one value, not a list) as an object of its data type; null stays null. */
    public static Object getSingleValueAsObject(String dataType, String value) {
        // Delegates to NXJFieldDef, so values are converted the same way as in the control
        // center's field definitions.
        return NXJFieldDef.getValueAsObject(dataType, value);
    }
}
