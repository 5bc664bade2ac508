package com.torrovo.nxj.compiler.util.editor;

import net.sf.pizzacompiler.compiler.Type;

/**
 * One entry of the editor's completion list: a method, property, field or name offered after a
 * dot or as a word completion. The display name is the name with its short argument list
 * ("setText(String)"), the long display name the name with the full argument types
 * ("setText(java.lang.String)"), which is also the key of its tool tip in the documentation file.
 * Completions sort by display name.
 */
public class Completion implements Comparable {
    /** Package of the class that declares the member. */
    public String packageName;
    /** Name of the member. */
    public String methodName;
    /** Argument list with short type names, with its parentheses; empty for a non-method. */
    public String argDisplay;
    /** Argument list with full type names, with its parentheses; empty for a non-method. */
    public String arguments;
    /** Number of arguments. */
    public int argCount;
    /** Modifier flags of the member (2 private, 4 protected, 1 and 8 as the compiler sets them). */
    public int modifiers;
    /** Type that declares the member, or null when not known. */
    public Type type;
    /** 0 method, 1 property or field, 2 name, 3 key. */
    public int kind;
    /** Tool tip shown beside the entry, or null. */
    public String tooltip;

    public Completion(String packageName, String methodName, String argDisplay, String arguments,
                      int argCount, int modifiers, Type type, int kind) {
        this.packageName = packageName;
        this.methodName = methodName;
        this.argDisplay = argDisplay;
        this.arguments = arguments;
        this.argCount = argCount;
        this.modifiers = modifiers;
        this.type = type;
        this.kind = kind;
    }

    public String getDisplayName() {
        return methodName + argDisplay;
    }

    public String getLongDisplayName() {
        return methodName + arguments;
    }

    /**
     * Ignoring case first keeps "getA" and "geta" together. The case-sensitive tie-break then
     * gives the pair a fixed order.
     */
    public int compareTo(Object o) {
        Completion other = (Completion)o;
        int c = getDisplayName().compareToIgnoreCase(other.getDisplayName());
        return c != 0 ? c : getDisplayName().compareTo(other.getDisplayName());
    }

    public boolean equals(Object o) {
        if (!(o instanceof Completion)) {
            return false;
        }
        Completion other = (Completion)o;
        // String.valueOf turns a null package into "null", so two null packages compare equal
        // without a NullPointerException.
        return getLongDisplayName().equals(other.getLongDisplayName()) &&
               String.valueOf(packageName).equals(String.valueOf(other.packageName));
    }

    public int hashCode() {
        // Only the long display name is hashed. Objects equal under equals share it, so the hash
        // stays consistent. The fields are public, so changing methodName or arguments while the
        // object is in a hash set breaks lookups.
        return getLongDisplayName().hashCode();
    }

    public String toString() {
        return getDisplayName();
    }
}
