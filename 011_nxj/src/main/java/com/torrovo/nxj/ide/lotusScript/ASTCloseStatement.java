/*
 * Generates a Close statement as a call to NotesFunction.Close, passing the first child's Java
 * when there is one; with no children it emits NotesFunction.Close(); at the given indent.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTCloseStatement extends SimpleNode
{
    public ASTCloseStatement(int id)
    {
        super(id);
    }

    public ASTCloseStatement(LotusParser p, int id)
    {
        super(p, id);
    }

    public Object jjtAccept(LotusParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    public String getJava(int indent)
    {
        StringBuilder buffer = new StringBuilder();
        String padding = getPadding(indent);

        buffer.append(padding);
        buffer.append("NotesFunction.Close(");

        if(children.length > 0)
            buffer.append(getChildAt(0).getJava(-1));

        buffer.append(");\n");

        return buffer.toString();
    }
}
