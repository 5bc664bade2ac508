/*
 * Converts a Write statement into a NotesFunction.Write call, with child 0 rendered as the first
 * argument. Any further children are packed into a freshly named Object array declared just before
 * the call. Without them, the second argument is the literal null.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTWriteStatement extends SimpleNode
{
    public ASTWriteStatement(int id) {
        super(id);
    }

    public ASTWriteStatement(LotusParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
 
    public String getJava(int indent)
    {
        StringBuilder buffer = new StringBuilder();
        String padding = getPadding(indent);
        String varName = "null";

        if (children.length > 1)
        {
            // getVarName gives a name not yet defined in scope, such as wargs1, so repeated Write
            // statements do not clash.
            varName = getVarName("wargs");
            buffer.append(padding);
            buffer.append("Object[] ");
            buffer.append(varName);
            buffer.append(" = new Object[");
            buffer.append(children.length-1);
            buffer.append("];\n");
            
            for (int idx = 1; idx < children.length; idx++)
            {
                buffer.append(padding);
                buffer.append(varName);
                buffer.append('[');
                // Children 1..n fill slots 0..n-1, so three expressions give an array of size 3
                // filled at slots 0, 1 and 2.
                buffer.append(idx-1); //need to subtract 1
                buffer.append("] = ");
                buffer.append(getChildAt(idx).getJava(-1));
                buffer.append(";\n");
            }
            
        }
        
        buffer.append(padding);
        buffer.append("NotesFunction.Write(");
        buffer.append(getChildAt(0).getJava(-1));
        buffer.append(", ");
        buffer.append(varName);
        buffer.append(");\n");
        
        return buffer.toString();
    }
}
