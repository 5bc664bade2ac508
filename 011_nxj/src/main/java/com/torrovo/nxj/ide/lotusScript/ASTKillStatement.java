/*
 * Turns a Kill statement into a NotesFunction.Kill call on its single argument, the first child
 * rendered without padding.
 */
package com.torrovo.nxj.ide.lotusScript;

@SuppressWarnings({ "serial", "nls" })
public class ASTKillStatement extends SimpleNode
{
    public ASTKillStatement(int id)
    {
        super(id);
    }

    public ASTKillStatement(LotusParser p, int id)
    {
        super(p, id);
    }

    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    @Override
    public String getJava(int level)
    {
        StringBuilder js = new StringBuilder();
        
        String padding = getPadding(level);

        js.append(padding).append("NotesFunction.Kill("); //$NON-NLS-1$

        js.append(getChildAt(0).getJava(-1)).append(");\n"); //$NON-NLS-1$

        return js.toString();
    }
}
