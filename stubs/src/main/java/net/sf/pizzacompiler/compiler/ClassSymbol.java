// Stand-in for the Pizza compiler front end (net.sf.pizzacompiler.compiler.ClassSymbol): the
// symbol of a class.
package net.sf.pizzacompiler.compiler;

public class ClassSymbol extends TypeSymbol {
    ClassSymbol(Name name, Type type, Symbol owner) {
        super(name, type, owner);
    }
}
