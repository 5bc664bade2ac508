/*
 * Writes a GoTo statement as one padded line. For a .NET target it becomes a lowercase goto ended
 * with a semicolon, otherwise the word GoTo and the label with no semicolon; the label is rendered
 * without padding.
 */
package com.torrovo.nxj.ide.lotusScript;

@SuppressWarnings({ "serial", "nls" })
public class ASTGoToStatement extends SimpleNode
{
    public ASTGoToStatement(int id)
    {
        super(id);
    }

    public ASTGoToStatement(LotusParser p, int id)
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
        
        js.append(getPadding(level));
        
        if (isDotNet())
        {
            js.append("goto ").append(getChildAt(0).getJava(-1)).append(";\n");
        }
        else
        {
            js.append("GoTo ").append(getChildAt(0).getJava(-1)).append("\n");
        }
        
        return js.toString();
    }
}
