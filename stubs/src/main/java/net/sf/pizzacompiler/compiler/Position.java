// Stand-in for the Pizza compiler front end (net.sf.pizzacompiler.compiler.Position), which no
// registry serves: a source position packed into an int, line above column.
package net.sf.pizzacompiler.compiler;

public final class Position {
    /** Bits of the column; lines and columns count from 1. */
    public static final int LINESHIFT = 10;
    public static final int COLUMNMASK = (1 << LINESHIFT) - 1;
    public static final int NOPOS = 0;

    private Position() {
    }

    public static int makePos(int line, int column) {
        return (line << LINESHIFT) + (column & COLUMNMASK);
    }

    public static int line(int pos) {
        return pos >>> LINESHIFT;
    }

    public static int column(int pos) {
        return pos & COLUMNMASK;
    }

    public static String position2string(int pos) {
        return line(pos) + "." + column(pos);
    }
}
