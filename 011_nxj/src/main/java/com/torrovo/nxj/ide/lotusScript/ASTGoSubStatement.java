/*
 * Writes a GoSub statement as one padded line holding the word GoSub and the target label,
 * rendered without padding; the line gets no semicolon.
 */
package com.torrovo.nxj.ide.lotusScript;

@SuppressWarnings({ "serial", "nls" })
public class ASTGoSubStatement extends SimpleNode
{
    public ASTGoSubStatement(int id)
    {
        super(id);
    }

    public ASTGoSubStatement(LotusParser p, int id)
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

        js.append("GoSub "); //$NON-NLS-1$
        js.append(getChildAt(0).getJava(-1));
        js.append('\n');

        return js.toString();
    }
}
