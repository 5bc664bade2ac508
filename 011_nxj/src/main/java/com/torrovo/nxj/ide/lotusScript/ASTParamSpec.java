/*
 * Produces the "Type name" text of one procedure parameter. Child 0 is the name and child 1 the
 * optional declared type. By default the parameter is recorded through ASTStatements.addVariable,
 * together with its element type through addHashType when it is a List. With isRedefine the type
 * is read back from the variable table instead, and nothing is recorded.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTParamSpec extends SimpleNode
{
    boolean isByVal;
    boolean isArray;
    boolean isButton;
    boolean isList;
    
    public ASTParamSpec(int id) {
        super(id);
    }

    public ASTParamSpec(LotusParser p, int id) {
        super(p, id);
    }
    
    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
    
    /**
     * The one-argument form is the declaring form: it computes the type and registers the
     * variable.
     */
    public String getJava(int indentLevel) {
        return getJava(indentLevel, false);
    }
    
    public String getJava(int indentLevel, boolean isRedefine) {
        StringBuilder sb = new StringBuilder();
        String padding = getPadding(indentLevel);
        String type = null;
        String name = getChildAt(0).getJava(-1);
        String hashType = null;
        
        sb.append(padding);
        if (isRedefine) {
            type = ASTStatements.getVariableType(name, this);
        } else {
            boolean isVariant = false;
            
            // A lone name child means there is no As clause, so the parameter is treated as a
            // Variant: Object in consolidator mode, otherwise Nullable.
            if (children.length == 1) {
                type = isConsolidator() ? "Object" : "Nullable";
                isVariant = true;
            } else {
                type = getChildAt(1).getJava(-1);
                if (type.equalsIgnoreCase("variant")) {
                    // A Variant parameter named Continue is given a boolean type instead: bool for
                    // .NET, boolean otherwise.
                    if (name.equals("Continue")) {
                        type = isDotNet() ? "bool" : "boolean";
                    } else {
                        type = isConsolidator() ? "Object" : "Nullable";
                        isVariant = true;
                    }
                } else {
                    type = Introspector.getCapitalizationForClass(type);
                }
            }
            // Arrays get a [] suffix. Lists become java.util.HashMap and keep their element type
            // separately, turned into a wrapper type when it is primitive, because a HashMap
            // cannot hold primitives.
            if (isArray) {
                type += "[]";
            } else if (isList) {
                hashType = isVariant ? "Object" : type;
                if (Introspector.isPrimitiveType(hashType)) {
                    hashType = Introspector.toWrapperType(hashType);
                }
                type = "java.util.HashMap";
            }

            ASTStatements.addVariable(name, type, isVariant, this);
            if (isList) {
                ASTStatements.addHashType(name, hashType, this);
            }
        }
        
        sb.append(type);
        sb.append(" ");
        sb.append(name);
        
        //support only for type "Button"
        if (type.equals("Button") && name.equals("Source")) {
            isButton = true;
        }

        return sb.toString();
    }
}
