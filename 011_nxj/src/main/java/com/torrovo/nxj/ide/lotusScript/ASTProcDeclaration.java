/*
 * Wrapper node for a procedure declaration; it delegates code generation to its first child at the
 * same indent level.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTProcDeclaration extends SimpleNode implements
    LotusParserTreeConstants
{
    public ASTProcDeclaration(int id) {
        super(id);
    }

    public ASTProcDeclaration(LotusParser p, int id) {
        super(p, id);
    }

    /**
     * Creates the node without a parser, with id 4 and the given parent attached.
     */
    public ASTProcDeclaration(Node parent) {
        super(4);
        this.parent = parent;
    }

    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    @Override
    public String getJava(int indentLevel) {
        return getChildAt(0).getJava(indentLevel);
    }
}
