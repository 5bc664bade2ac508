// Stand-in for the Pizza compiler front end (net.sf.pizzacompiler.compiler.TypeSymbol): the
// symbol of a type, holding its members.
package net.sf.pizzacompiler.compiler;

public class TypeSymbol extends Symbol {
    Scope locals;

    TypeSymbol(Name name, Type type, Symbol owner) {
        super(TYP, name, type, owner);
    }

    public Scope locals() {
        return locals;
    }
}
