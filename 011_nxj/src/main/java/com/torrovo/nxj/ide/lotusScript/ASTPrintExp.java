/*
 * Print item node that emits no Java of its own: getJava returns an empty string regardless of its
 * children.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTPrintExp extends SimpleNode
{
    public ASTPrintExp(int id) {
        super(id);
    }

    public ASTPrintExp(LotusParser p, int id) {
        super(p, id);
    }

    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
    
    @Override
    public String getJava(int indentLevel) {
        return "";
    }
}
