/*
 * Renders a LotusScript label. A label marked tryCatch closes the preceding block and opens a
 * catch (Throwable ex) block one level out. Any other label becomes a goto label for .NET, or a
 * comment line otherwise, in both cases without padding.
 */
package com.torrovo.nxj.ide.lotusScript;

@SuppressWarnings("serial")
public class ASTLabel extends SimpleNode
{
    /**
     * When set, the label is rendered as the start of a catch block instead of as a label.
     */
    boolean tryCatch;
    
    public ASTLabel(int id)
    {
        super(id);
    }

    public ASTLabel(LotusParser p, int id)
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
        if (tryCatch)
        {
            StringBuilder js = new StringBuilder();

            // Padding one level lower lines the closing brace and the catch up with the enclosing
            // block.
            String padding = getPadding(level - 1);

            js.append(padding).append("    }\n"); //$NON-NLS-1$
            js.append(padding).append("catch (Throwable ex)\n"); //$NON-NLS-1$
            js.append(padding).append("    {\n"); //$NON-NLS-1$

            return js.toString();
        }
        
        if (isDotNet())
        {
            return name + ":\n";
        }
        return "// " + name + ":\n"; //$NON-NLS-1$
    }
}
