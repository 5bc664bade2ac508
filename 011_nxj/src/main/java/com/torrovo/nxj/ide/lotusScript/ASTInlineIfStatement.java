/*
 * Renders each child of a single-line If in turn. A child flagged as unconverted script is written
 * as a marker comment giving its reason, then as its Java text after "//", rendered without
 * padding. The other children are rendered at the node's own level.
 */
package com.torrovo.nxj.ide.lotusScript;

@SuppressWarnings("serial")
public class ASTInlineIfStatement extends SimpleNode
{
    public ASTInlineIfStatement(int id)
    {
        super(id);
    }

    public ASTInlineIfStatement(LotusParser p, int id)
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

        SimpleNode child;
        for (int i = 0; i < children.length; i++)
        {
            child = getChildAt(i);
            if (child.isUnconvertedScript)
            {
                js.append(padding);
                js.append("// UNCONVERTED LOTUS SCRIPT: "); //$NON-NLS-1$
                js.append(child.reason).append('\n');
                js.append(padding);
                js.append("// ");
                js.append(child.getJava(-1));
            }
            else
            {
                js.append(child.getJava(level));
            }
        }

        return js.toString();
    }
}
