/*
 * Parse-tree node that hands itself to a LotusParserVisitor and, when translated, adds nothing to
 * the generated Java at any indentation level.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTDeclareSet extends SimpleNode
{

    public ASTDeclareSet(int id)
    {
        super(id);
    }

    public ASTDeclareSet(LotusParser p, int id)
    {
        super(p, id);
    }

    public Object jjtAccept(LotusParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    public String getJava(int level)
    {
        // produces no Java
        return "";
    }

}
