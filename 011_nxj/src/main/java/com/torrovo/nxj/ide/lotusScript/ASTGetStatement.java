/*
 * Turns a LotusScript Get statement into a NotesFunction.Get call whose arguments are the
 * children's Java text in order, separated by commas and ended with a semicolon and newline.
 */
package com.torrovo.nxj.ide.lotusScript;

@SuppressWarnings({ "serial", "nls" })
public class ASTGetStatement extends SimpleNode
{
    public ASTGetStatement(int id)
    {
        super(id);
    }

    public ASTGetStatement(LotusParser p, int id)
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

        js.append(padding).append("NotesFunction.Get("); //$NON-NLS-1$

        for (int i = 0; i < children.length; i++)
        {
            if (i > 0)
            {
                js.append(", "); //$NON-NLS-1$
            }
            js.append(getChildAt(i).getJava(level));
        }

        js.append(");\n"); //$NON-NLS-1$

        return js.toString();
    }
}
