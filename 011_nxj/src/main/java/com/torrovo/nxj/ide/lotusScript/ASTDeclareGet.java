/*
 * Produces no output for this node: getJava always returns an empty string, whatever its children.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTDeclareGet extends SimpleNode
{
    public ASTDeclareGet(int id)
    {
        super(id);
    }

    public ASTDeclareGet(LotusParser p, int id)
    {
        super(p, id);
    }

    public Object jjtAccept(LotusParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    public String getJava(int indent)
    {
        return "";
    }
}
