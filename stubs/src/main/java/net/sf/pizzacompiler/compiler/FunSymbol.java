// Stand-in for the Pizza compiler front end (net.sf.pizzacompiler.compiler.FunSymbol): the symbol
// of a method; its type is a Type.MethodType.
package net.sf.pizzacompiler.compiler;

public class FunSymbol extends Symbol {
    FunSymbol(Name name, Type type, Symbol owner) {
        super(FUN, name, type, owner);
    }
}
