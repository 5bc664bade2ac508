/*
 * Parse-tree node for a Deftype statement that is dispatched to a LotusParserVisitor but
 * contributes no Java text, whatever level is requested.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTDefTypeStatement extends SimpleNode
{

    public ASTDefTypeStatement(int id)
    {
        super(id);
    }

    public ASTDefTypeStatement(LotusParser p, int id)
    {
        super(p, id);
    }

    public Object jjtAccept(LotusParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    public String getJava(int level)
    {
        // Deftype statements produce no Java
        return "";
    }

}
