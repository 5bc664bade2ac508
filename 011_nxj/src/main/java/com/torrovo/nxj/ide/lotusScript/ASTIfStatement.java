/*
 * Renders a LotusScript If block as a Java if statement. Child 0 is the condition, and child 1 is
 * either the Then statements or, for an If ... GoTo form, a label name. Later children are
 * condition-and-statements pairs for ElseIf, with a single statements node for Else. buildCond
 * splits long conditions before each && or ||.
 */
package com.torrovo.nxj.ide.lotusScript;

@SuppressWarnings("serial")
public class ASTIfStatement extends SimpleNode
{
    public ASTIfStatement(int id)
    {
        super(id);
    }

    public ASTIfStatement(LotusParser p, int id)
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
        String padding2 = getPadding(level + 1);

        SimpleNode child = getChildAt(0);
        String condition = child.getJava(-1);
        
        js.append(padding).append("if (").append(buildCond(condition, padding2));
        // A condition of primitive number type is compared with zero, since Java needs a boolean
        // there.
        if (Introspector.isPrimitiveNumberType(child.type))
        {
            js.append(" != 0");
        }
        js.append(")\n").append(padding).append("    {\n"); //$NON-NLS-1$

        child = getChildAt(1);
        // A label here means the Then part jumps to that label; it is written out only as a
        // comment.
        if (child instanceof ASTName) // GoTo
        {
            js.append(padding2).append("// UNCONVERTED LOTUS SCRIPT: ");
            js.append("Java does not support \"goto\" statement.\n").append(padding2).append("// Goto ").append(getChildAt(1).getJava(-1)).append(";\n");
        }
        else
        // statements 
        {
            js.append(child.getJava(level + 1));
        }

        js.append(padding).append("    }\n"); //$NON-NLS-1$

        if (children.length > 2) // ElseIf or Else
        {
            // i advances by two for an ElseIf, taking the condition and its statements, and by one
            // for an Else.
            for (int i = 2; i < children.length;)
            {
                child = getChildAt(i++);

                js.append(padding);

                if (child instanceof ASTExpression) // ElseIf 
                {
                    js.append("else if (").append(buildCond(child.getJava(-1), padding2));
                    if (Introspector.isPrimitiveNumberType(child.type))
                    {
                        js.append(" != 0");
                    }
                    js.append(")\n"); //$NON-NLS-1$
                    js.append(padding).append("    {\n").append(getChildAt(i++).getJava(level + 1)).append(padding).append("    }\n"); //$NON-NLS-1$ //$NON-NLS-2$
                }
                else
                // Else statement 
                {
                    js.append("else\n").append(padding).append("    {\n").append(child.getJava(level + 1)).append(padding).append("    }\n"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
        return js.toString();
    }

    /**
     * Conditions under 80 characters, padding included, are returned unchanged. Longer ones get a
     * line break, the padding and two spaces per open parenthesis before each && or ||. At depth
     * 1, "(a && b)" becomes "(a ", a new line, the padding, two spaces, then "&& b)".
     */
    private StringBuilder buildCond(String condition, String padding)
    {
        char chars[] = condition.toCharArray();
        int count = 0, len = chars.length;
        
        StringBuilder js =new StringBuilder(len);
        
        if (len + padding.length() < 80)
        {
            return js.append(condition);
        }
        
        for (int i = 0; i < len; i++)
        {
            char ch = chars[i];

            if (ch == '(')
            {
                count++;
            }
            else if (ch == ')')
            {
                count--;
            }
            else if ((ch == '&' || ch == '|') && i < len - 1 && chars[i + 1] == ch)
            {
                js.append('\n').append(padding);
                for (int j = 0; j < count; j++)
                {
                    js.append("  ");
                }
                js.append(ch);
                i++;
            }
            js.append(ch);
        }

        return js;
    }
}
