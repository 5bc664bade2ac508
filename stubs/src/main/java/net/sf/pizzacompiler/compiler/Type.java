// Stand-in for the Pizza compiler front end (net.sf.pizzacompiler.compiler.Type), which no
// registry serves. A type is known by its name: primitive types by their keyword, classes by
// their qualified name. Classes are looked up on the class path the editor parse was given (and
// the IDE's own), classes of the parsed source by their definition. Types are unique per name,
// so they compare by identity. Tags follow Pizza's TypeTags (9 is void).
package net.sf.pizzacompiler.compiler;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

public class Type {
    public static final int BYTE = 1, CHAR = 2, SHORT = 3, INT = 4, LONG = 5, FLOAT = 6, DOUBLE = 7,
        BOOLEAN = 8, VOID = 9, CLASS = 10, ARRAY = 11, METHOD = 12, ERROR = 13;

    private static final HashMap types = new HashMap();

    public static final Type ErrType = new Type("<error>", ERROR);
    /** The type of a name that could not be resolved; it has no members. */
    static final Type anyType = new Type("<any>", ERROR);
    public static final Type objectType = classType("java.lang.Object");
    public static final Type stringType = classType("java.lang.String");
    public static final Type booleanType = primitive("boolean", BOOLEAN);
    public static final Type voidType = primitive("void", VOID);
    public static final Type nxjControlType = classType("com.torrovo.nxj.mgr.datatypes.NXJControl");
    public static final Type nxjServiceType = classType("com.torrovo.nxj.mgr.datatypes.NXJService");
    public static final Type nxjDataServiceType = classType("com.torrovo.nxj.mgr.datatypes.NXJDataService");
    public static final Type nxjPolicyType = classType("com.torrovo.nxj.bpm.engine.policy.NXJPolicy");
    static {
        primitive("byte", BYTE);
        primitive("char", CHAR);
        primitive("short", SHORT);
        primitive("int", INT);
        primitive("long", LONG);
        primitive("float", FLOAT);
        primitive("double", DOUBLE);
    }

    final String name;
    final int tag;
    /** The class of a class type when it is on the class path, else null. */
    Class clazz;
    /** For classes defined in the parsed source: their supertype, interfaces and symbol. */
    Type declaredSuper;
    Type[] declaredInterfaces;
    ClassSymbol symbol;
    private boolean looked;

    Type(String name, int tag) {
        this.name = name;
        this.tag = tag;
    }

    private static Type primitive(String name, int tag) {
        Type t = new Type(name, tag);
        types.put(name, t);
        return t;
    }

    /**
     * The type of a qualified class name (or a primitive keyword, or an array "x[]").
     */
    public static synchronized Type classType(String name) {
        if (name.endsWith("[]")) {
            return ArrayType.of(classType(name.substring(0, name.length() - 2)));
        }
        Type t = (Type)types.get(name);
        if (t == null) {
            t = new Type(name, CLASS);
            types.put(name, t);
        }
        return t;
    }

    /**
     * The type of a class of the runtime by its name (for checks against it).
     */
    public static Type getNXJType(String className) {
        return classType(className);
    }

    static Type of(Class c) {
        if (c == null) {
            return null;
        }
        if (c.isArray()) {
            return ArrayType.of(of(c.getComponentType()));
        }
        Type t = classType(c.getName());
        if (t.clazz == null && t.tag == CLASS) {
            t.clazz = c;
            t.looked = true;
        }
        return t;
    }

    /**
     * Forgets what was learned of classes, for a new parse with another class path; the types
     * themselves stay (their identity is relied on).
     */
    static synchronized void reset() {
        for (java.util.Iterator it = types.values().iterator(); it.hasNext();) {
            Type t = (Type)it.next();
            t.clazz = null;
            t.looked = false;
            t.declaredSuper = null;
            t.declaredInterfaces = null;
            t.symbol = null;
        }
    }

    Class getClassObject() {
        if (!looked && tag == CLASS) {
            looked = true;
            clazz = Main.loadClass(name);
        }
        return clazz;
    }

    public int tag() {
        return tag;
    }

    public Type supertype() {
        if (declaredSuper != null) {
            return declaredSuper;
        }
        // a class of the source (tsym() gives classes of the class path a symbol too)
        Class c = getClassObject();
        if (c == null && symbol != null && tag == CLASS) {
            return this == objectType ? null : objectType;
        }
        if (c == null) {
            return null;
        }
        if (c.isInterface()) {
            return null;
        }
        return of(c.getSuperclass());
    }

    public Type[] interfaces() {
        if (declaredInterfaces != null) {
            return declaredInterfaces;
        }
        Class c = getClassObject();
        if (c == null) {
            return new Type[0];
        }
        Class[] is = c.getInterfaces();
        Type[] result = new Type[is.length];
        for (int i = 0; i < is.length; i++) {
            result[i] = of(is[i]);
        }
        return result;
    }

    /**
     * True when a value of this type can be assigned to the other: the same type or one of its
     * supertypes or interfaces (every class type to Object).
     */
    public boolean assignable(Type other) {
        if (other == null || this == ErrType || other == ErrType) {
            return false;
        }
        if (this == other) {
            return true;
        }
        // Unlike Java's assignment rules, primitive widening (int to long) and array covariance
        // (String[] to Object[]) both give false in this stub.
        if (tag != CLASS && tag != ARRAY) {
            return false;
        }
        if (other == objectType) {
            return true;
        }
        Type s = supertype();
        if (s != null && s != this && s.assignable(other)) {
            return true;
        }
        Type[] is = interfaces();
        for (int i = 0; i < is.length; i++) {
            if (is[i].assignable(other)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The symbol of the class, which holds its members.
     */
    public TypeSymbol tsym() {
        if (symbol != null) {
            return symbol;
        }
        ClassSymbol s = new ClassSymbol(Name.fromString(simpleName()), this, null);
        Class c = getClassObject();
        if (c != null) {
            s.modifiers = c.getModifiers();
            s.locals = Scope.of(this, c);
        } else if (tag == ERROR) {
            s.locals = new Scope();
        }
        symbol = s;
        return s;
    }

    String simpleName() {
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(dot + 1);
    }

    String packageName() {
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(0, dot);
    }

    /**
     * The result type of a method type, null for other types.
     */
    public Type getRestype() {
        return null;
    }

    /**
     * The package of a class type ("" for none).
     */
    public String getPackageForClass() {
        return packageName();
    }

    /**
     * The name of a class type without its package, nested classes joined with dots.
     */
    public String getNameForClass() {
        return simpleName().replace('$', '.');
    }

    public String toString() {
        return name;
    }

    /**
     * An array type; its element type is elemtype.
     */
    public static class ArrayType extends Type {
        public final Type elemtype;

        private ArrayType(Type elemtype) {
            super(elemtype.name + "[]", ARRAY);
            this.elemtype = elemtype;
        }

        static synchronized ArrayType of(Type elemtype) {
            String n = elemtype.name + "[]";
            Type t = (Type)types.get(n);
            if (!(t instanceof ArrayType)) {
                t = new ArrayType(elemtype);
                types.put(n, t);
            }
            return (ArrayType)t;
        }

        public Type supertype() {
            return objectType;
        }

        public Type[] interfaces() {
            return new Type[0];
        }
    }

    /**
     * The type of a method: its argument types and result type.
     */
    public static class MethodType extends Type {
        public final Type[] argtypes;
        public final Type restype;

        MethodType(Type[] argtypes, Type restype) {
            super("<method>", METHOD);
            this.argtypes = argtypes;
            this.restype = restype;
        }

        public Type supertype() {
            return null;
        }

        public Type[] interfaces() {
            return new Type[0];
        }

        public Type getRestype() {
            return restype;
        }

        public String toString() {
            StringBuffer sb = new StringBuffer("(");
            for (int i = 0; i < argtypes.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(argtypes[i]);
            }
            return sb.append(')').append(restype).toString();
        }
    }

    static boolean isStatic(int modifiers) {
        return Modifier.isStatic(modifiers);
    }
}
