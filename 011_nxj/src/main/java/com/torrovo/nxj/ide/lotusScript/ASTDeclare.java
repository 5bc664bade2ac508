/*
 * Generates nothing of its own: a Declare statement's Java is its first child's Java at the same
 * indent.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTDeclare extends SimpleNode
{
    public ASTDeclare(int id)
    {
        super(id);
    }

    public ASTDeclare(LotusParser p, int id)
    {
        super(p, id);
    }

    public Object jjtAccept(LotusParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    public String getJava(int indent)
    {
        return getChildAt(0).getJava(indent);
    }
}
