/*
 * Turns a MessageBox call into a NotesFunction.MessageBox statement. Its arguments are the
 * children rendered without padding, in order and separated by commas.
 */
package com.torrovo.nxj.ide.lotusScript;

@SuppressWarnings({ "serial" })
public class ASTMessageBox extends SimpleNode
{
    public ASTMessageBox(int id)
    {
        super(id);
    }

    public ASTMessageBox(LotusParser p, int id)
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

        js.append(padding).append("NotesFunction.MessageBox("); //$NON-NLS-1$

        for (int i = 0; i < children.length; i++)
        {
            js.append(getChildAt(i).getJava(-1));
            if (i < children.length - 1)
            {
                js.append(", "); //$NON-NLS-1$
            }
        }

        js.append(");\n"); //$NON-NLS-1$

        return js.toString();
    }
}
