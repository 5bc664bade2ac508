// Stand-in for the Pizza compiler front end (net.sf.pizzacompiler.compiler.AST), which no
// registry serves: the parse tree of a source as the editor reads it. Every node has its source
// position (Position encoded) and, once attributed, its type; the node classes hold their parts
// in public fields. Main.parseForEditor builds it (from a served Java parser).
package net.sf.pizzacompiler.compiler;

public abstract class AST {
    public int pos;
    public Type type;

    /**
     * The qualified name a name or selection stands for ("a.b.C"), null for other nodes.
     */
    public Name fullName() {
        return null;
    }

    public static class TopLevel extends AST {
        public AST[] defs;
        public AST packge;
        public Scope namedImportScope;
        public Scope starImportScope;

        /** The names this source imports one by one (simple name to qualified name). */
        java.util.HashMap namedImports = new java.util.HashMap();
        /** The packages this source imports whole, and its own package. */
        java.util.ArrayList starImports = new java.util.ArrayList();
        /** The classes this source defines (simple and qualified name to type). */
        java.util.HashMap definedTypes = new java.util.HashMap();

        /**
         * The type a type name denotes in this source: a primitive, a class of the source, an
         * imported class, a class of its package or java.lang, or a qualified name; null when
         * none is known.
         */
        public Type resolveType(String name) {
            if (name == null || name.length() == 0) {
                return null;
            }
            if (name.endsWith("[]")) {
                Type e = resolveType(name.substring(0, name.length() - 2));
                return e == null ? null : Type.ArrayType.of(e);
            }
            Type t = (Type)definedTypes.get(name);
            if (t != null) {
                return t;
            }
            String[] primitives = {"boolean", "byte", "char", "short", "int", "long", "float", "double", "void"};
            for (int i = 0; i < primitives.length; i++) {
                if (primitives[i].equals(name)) {
                    return Type.classType(name);
                }
            }
            String first = name;
            String rest = "";
            int dot = name.indexOf('.');
            if (dot != -1) {
                first = name.substring(0, dot);
                rest = name.substring(dot);
            }
            String imported = (String)namedImports.get(first);
            if (imported != null) {
                return known(imported + rest.replace('.', '$'));
            }
            for (int i = 0; i < starImports.size(); i++) {
                Type k = known(starImports.get(i) + "." + name);
                if (k != null) {
                    return k;
                }
            }
            Type k = known("java.lang." + name);
            if (k != null) {
                return k;
            }
            return known(name);
        }

        private Type known(String qualified) {
            Type t = (Type)definedTypes.get(qualified);
            if (t != null) {
                return t;
            }
            Class c = Main.loadClass(qualified);
            if (c == null && qualified.indexOf('.') != -1) {
                // a nested class written with dots
                int last = qualified.lastIndexOf('.');
                c = Main.loadClass(qualified.substring(0, last) + "$" + qualified.substring(last + 1));
            }
            return c == null ? null : Type.of(c);
        }
    }

    public static class Package extends AST {
        public AST qualid;
    }

    public static class Import extends AST {
        public AST qualid;
    }

    public static class ClassDef extends AST {
        public Name name;
        public int mods;
        public AST extending;
        public AST[] implementing;
        public AST[] defs;
        public ClassSymbol sym;
    }

    public static class FunDef extends AST {
        public Name name;
        public int mods;
        public VarDef[] params;
        public AST restype;
        public AST[] thrown;
        public AST[] stats;
        public FunSymbol sym;
    }

    public static class VarDef extends AST {
        public Name name;
        public int mods;
        public AST vartype;
        public AST init;
        public Symbol sym;
    }

    public static class Block extends AST {
        public AST[] stats;
    }

    public static class DoLoop extends AST {
        public AST body;
        public AST cond;
    }

    public static class WhileLoop extends AST {
        public AST cond;
        public AST body;
    }

    public static class ForLoop extends AST {
        public AST[] init;
        public AST cond;
        public AST[] step;
        public AST body;
    }

    public static class Switch extends AST {
        public AST selector;
        public AST[] cases;
    }

    public static class Case extends AST {
        public AST pat;
        public AST[] stats;
    }

    public static class Synchronized extends AST {
        public AST lock;
        public AST body;
    }

    public static class Try extends AST {
        public AST body;
        public AST[] catchers;
        public AST finalizer;
    }

    public static class Catch extends AST {
        public VarDef param;
        public AST[] stats;
    }

    public static class Conditional extends AST {
        public AST cond;
        public AST thenpart;
        public AST elsepart;
    }

    public static class Exec extends AST {
        public AST expr;
    }

    public static class Continue extends AST {
        public AST target;
    }

    public static class Return extends AST {
        public AST expr;
        public AST target;
    }

    public static class Throw extends AST {
        public AST expr;
    }

    public static class Lambda extends AST {
        public AST[] params;
        public AST restype;
        public AST[] thrown;
        public AST[] stats;
    }

    public static class Aggregate extends AST {
        public AST atype;
        public AST[] elems;
    }

    public static class Apply extends AST {
        public AST fn;
        public AST[] args;
    }

    public static class NewClass extends AST {
        public AST encl;
        public AST clazz;
        public AST[] args;
        public AST def;
    }

    public static class NewArray extends AST {
        public AST elemtype;
        public AST[] dims;
    }

    public static class Assign extends AST {
        public AST lhs;
        public AST rhs;
    }

    public static class Assignop extends AST {
        public AST lhs;
        public AST rhs;
    }

    public static class Binop extends AST {
        public AST lhs;
        public AST rhs;
    }

    public static class Unop extends AST {
        public AST operand;
    }

    public static class Typeop extends AST {
        public AST expr;
        public AST clazz;
    }

    public static class Index extends AST {
        public AST indexed;
        public AST index;
    }

    public static class Select extends AST {
        public AST selected;
        public Name selector;
        public Symbol sym;

        public Name fullName() {
            Name s = selected == null ? null : selected.fullName();
            return s == null ? selector : Name.fromString(s + "." + selector);
        }
    }

    public static class Ident extends AST {
        public Name idname;
        public Symbol sym;

        public Name fullName() {
            return idname;
        }
    }

    public static class Self extends AST {
        public Name name;
        public Symbol sym;
        public AST encl;

        public Name fullName() {
            return name;
        }
    }

    public static class TypeIdent extends AST {
        public Name name;

        public Name fullName() {
            return name;
        }
    }

    public static class ArrayTypeTerm extends AST {
        public AST elemtype;
    }

    public static class Literal extends AST {
        public String value;
    }

    public static class SQLStatement extends AST {
        public AST executing;
        public AST[] selectTargets;
        public AST[] dynamicParameters;
    }

    public static class SQLCall extends AST {
        public AST executing;
        public AST[] argList;
        public AST returningVar;
        public AST[] intoList;
    }

    public static class Assert extends AST {
        public AST expr;
        public AST message;
    }
}
