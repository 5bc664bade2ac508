// Stand-in for the Pizza compiler front end (net.sf.pizzacompiler.compiler.Scope): the members of
// a class (from its source or, for classes on the class path, by reflection), as the variables
// and completions the editor shows.
package net.sf.pizzacompiler.compiler;

import com.torrovo.nxj.compiler.util.editor.Completion;
import com.torrovo.nxj.compiler.util.editor.Variable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class Scope {
    private final ArrayList variables = new ArrayList();
    private final ArrayList completions = new ArrayList();
    private final ArrayList statics = new ArrayList();

    Scope() {
    }

    void addVariable(Name name, int pos, Type type, Type owner, int modifiers) {
        variables.add(new Variable(name.toString(), pos, type));
        Completion c = new Completion(owner.packageName(), name.toString(), "", "", 0, modifiers, owner, 1);
        completions.add(c);
        if (Type.isStatic(modifiers)) {
            statics.add(c);
        }
    }

    void addMethod(Name name, Type.MethodType type, Type owner, int modifiers) {
        Completion c = new Completion(owner.packageName(), name.toString(), Symbol.argsToShortString(type),
                                      Symbol.argsToString(type), type.argtypes.length, modifiers, owner, 0);
        completions.add(c);
        if (Type.isStatic(modifiers)) {
            statics.add(c);
        }
    }

    void addClass(Name name, Type type, Type owner, int modifiers) {
        Completion c = new Completion(owner.packageName(), name.toString(), "", "", 0, modifiers, type, 2);
        completions.add(c);
        statics.add(c);
    }

    /**
     * The members of a class on the class path: its public fields and methods (declared or
     * inherited) and the declared ones of every access.
     */
    static Scope of(Type owner, Class c) {
        Scope s = new Scope();
        try {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].isSynthetic()) {
                    continue;
                }
                s.addVariable(Name.fromString(fields[i].getName()), -1, Type.of(fields[i].getType()), owner,
                              fields[i].getModifiers());
            }
            Method[] methods = c.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].isSynthetic() || methods[i].isBridge()) {
                    continue;
                }
                Class[] p = methods[i].getParameterTypes();
                Type[] args = new Type[p.length];
                for (int j = 0; j < p.length; j++) {
                    args[j] = Type.of(p[j]);
                }
                s.addMethod(Name.fromString(methods[i].getName()),
                            new Type.MethodType(args, Type.of(methods[i].getReturnType())), owner,
                            methods[i].getModifiers());
            }
            Class[] inner = c.getDeclaredClasses();
            for (int i = 0; i < inner.length; i++) {
                if (Modifier.isPublic(inner[i].getModifiers())) {
                    s.addClass(Name.fromString(inner[i].getSimpleName()), Type.of(inner[i]), owner, inner[i].getModifiers());
                }
            }
        } catch (Throwable t) {
            // a class whose members cannot be read shows none
        }
        return s;
    }

    public Variable[] getVariables() {
        return (Variable[])variables.toArray(new Variable[variables.size()]);
    }

    public Completion[] getCompletions() {
        return Symbol.toArray(completions);
    }

    public Completion[] getStaticCompletions() {
        return Symbol.toArray(statics);
    }
}
