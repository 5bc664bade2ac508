/*
 * Randomize has no Java counterpart here; the statement is kept only as a comment line showing its
 * first child's text.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTRandomize extends SimpleNode
{
    public ASTRandomize(int id) {
        super(id);
    }

    public ASTRandomize(LotusParser p, int id) {
        super(p, id);
    }

    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * RandomizeStatement ::= Randomize [ seed ]
     */
    @Override
    public String getJava(int indentLevel) {
        return getPadding(indentLevel) +
            "// Randomize " + getChildAt(0).getJava(-1) + "\n";
    }
}
