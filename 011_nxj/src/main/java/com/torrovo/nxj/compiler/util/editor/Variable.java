package com.torrovo.nxj.compiler.util.editor;

import net.sf.pizzacompiler.compiler.Type;

/**
 * A variable known to a class's scope after the editor parse: its name, the source position of
 * its declaration (Position encoded, -1 when unknown) and its type.
 */
public class Variable {
    public final String name;
    /**
     * -1 when the position is unknown.
     */
    public final int pos;
    private final Type type;

    public Variable(String name, int pos, Type type) {
        this.name = name;
        this.pos = pos;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /**
     * Only the name, without the type.
     */
    public String toString() {
        return name;
    }
}
