/*
 * Writes a LotusScript lock statement only as a Java comment. The comment holds the node name, "#"
 * and the first child, a comma and the second child, and " TO " with the third child when there
 * are three.
 */
package com.torrovo.nxj.ide.lotusScript;

@SuppressWarnings({ "nls" })
public class ASTLockStatement extends SimpleNode
{
    public ASTLockStatement(int id)
    {
        super(id);
    }

    public ASTLockStatement(LotusParser p, int id)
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
        js.append(padding);
        js.append("// ").append(name).append(" #").append(getChildAt(0).getJava(-1)).append(", ").append(getChildAt(1).getJava(-1));
        if (children.length == 3)
        {
            js.append(" TO ").append(getChildAt(2).getJava(-1));
        }
        js.append('\n');

        return js.toString();
    }
}
