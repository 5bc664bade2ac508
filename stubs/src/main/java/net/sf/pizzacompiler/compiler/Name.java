// Stand-in for the Pizza compiler front end (net.sf.pizzacompiler.compiler.Name): an identifier
// as the parse tree holds it.
package net.sf.pizzacompiler.compiler;

public final class Name {
    private final String text;

    private Name(String text) {
        this.text = text;
    }

    public static Name fromString(String s) {
        // Each call makes a new Name here, so names must be compared with equals; Pizza's
        // Name.fromString hands back one shared Name per spelling.
        return s == null ? null : new Name(s);
    }

    public int length() {
        return text.length();
    }

    public boolean equals(Object o) {
        return o instanceof Name && ((Name)o).text.equals(text);
    }

    public int hashCode() {
        return text.hashCode();
    }

    public String toString() {
        return text;
    }
}
