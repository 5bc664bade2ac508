/*
 * Emits a declaration line of the form "Type    name;". Child 0 is the name and child 1 the type;
 * with only one child, the type is Object.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTReDimClause extends SimpleNode
{
    public ASTReDimClause(int id) {
        super(id);
    }

    public ASTReDimClause(LotusParser p, int id) {
        super(p, id);
    }

    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * ReDimClause ::= [ TypeId ( ArgList ) | BaseType ] [Array]
     */
    @Override
    public String getJava(int indentLevel) {
        StringBuilder sb = new StringBuilder();
        String padding = getPadding(indentLevel);
        
        sb.append(padding);
        // With only a name child n, the result is the padding, "Object    ", n's text and ";" on
        // one line.
        if (children.length == 1) {
            sb.append("Object");
        } else {
            sb.append(getChildAt(1).getJava(indentLevel + 1));
        }
        sb.append("    ");
        sb.append(getChildAt(0).getJava(indentLevel + 1));
        sb.append(";\n");
        return sb.toString();
    }
}
