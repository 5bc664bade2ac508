// Stand-in for the Pizza compiler front end (net.sf.pizzacompiler.compiler.Symbol): what a name
// of the parsed source stands for (a class, method or variable) with its type, owner, modifiers
// and position, and the completions the editor offers for it.
package net.sf.pizzacompiler.compiler;

import com.torrovo.nxj.compiler.util.editor.Completion;

import java.util.ArrayList;

public class Symbol {
    public static final int TYP = 1, VAR = 2, FUN = 4, PCK = 8;

    public int kind;
    public int modifiers;
    public Name name;
    public Type type;
    public Symbol owner;
    int pos = -1;

    Symbol(int kind, Name name, Type type, Symbol owner) {
        this.kind = kind;
        this.name = name;
        this.type = type;
        this.owner = owner;
    }

    public int getPos() {
        return pos;
    }

    /**
     * The qualified name of the class the symbol belongs to (its own for a class).
     */
    public String getOwnerName() {
        if (this instanceof ClassSymbol) {
            return type.toString();
        }
        return owner == null ? "" : owner.type == null ? owner.name.toString() : owner.type.toString();
    }

    /**
     * The members of a class symbol, null for other symbols.
     */
    public Scope locals() {
        return null;
    }

    /**
     * The completions offered after "name.": the members of the symbol's type (for a class, its
     * static members).
     */
    public Completion[] getCompletions() {
        if (type == null || type == Type.ErrType) {
            return new Completion[0];
        }
        if (this instanceof TypeSymbol) {
            Scope s = locals();
            return s == null ? new Completion[0] : s.getStaticCompletions();
        }
        Scope s = type.tsym().locals();
        return s == null ? new Completion[0] : s.getCompletions();
    }

    public String toString() {
        return String.valueOf(name);
    }

    /**
     * The argument list of a method type with qualified type names, "(java.lang.String, int)".
     */
    public static String argsToString(Type methodType) {
        return args(methodType, false);
    }

    /**
     * The argument list with simple type names, "(String, int)".
     */
    public static String argsToShortString(Type methodType) {
        return args(methodType, true);
    }

    private static String args(Type t, boolean shortNames) {
        if (!(t instanceof Type.MethodType)) {
            return "()";
        }
        Type[] a = ((Type.MethodType)t).argtypes;
        StringBuffer sb = new StringBuffer("(");
        for (int i = 0; i < a.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(shortNames ? shortName(a[i]) : a[i].toString());
        }
        return sb.append(')').toString();
    }

    static String shortName(Type t) {
        String n = t.toString();
        int dot = n.lastIndexOf('.');
        return dot == -1 ? n : n.substring(dot + 1);
    }

    public static String resultTypeToString(Type methodType) {
        if (methodType instanceof Type.MethodType) {
            return ((Type.MethodType)methodType).restype.toString();
        }
        return methodType == null ? "" : shortName(methodType);
    }

    /**
     * The static members of the class the name denotes in the parsed source (through its imports),
     * or none.
     */
    public static Completion[] getStaticCompletions(AST.TopLevel tree, String name) {
        Type t = tree == null ? null : tree.resolveType(name);
        if (t == null) {
            return new Completion[0];
        }
        Scope s = t.tsym().locals();
        return s == null ? new Completion[0] : s.getStaticCompletions();
    }

    /** A variable: a field, parameter or local. */
    public static class VarSymbol extends Symbol {
        VarSymbol(Name name, Type type, Symbol owner) {
            super(VAR, name, type, owner);
        }
    }

    static Completion[] toArray(ArrayList list) {
        return (Completion[])list.toArray(new Completion[list.size()]);
    }
}
