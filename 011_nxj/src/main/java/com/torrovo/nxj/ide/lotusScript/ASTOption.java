/*
 * Turns an Option statement into Java text: Base, Compare, Declare and Public produce an empty
 * string, and any other option becomes a "UseLSX" line naming its first child.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTOption extends SimpleNode
{
    boolean isBase;
    boolean isCompare;
    boolean isDeclare;
    boolean isPublic;
    
    public ASTOption(int id) {
        super(id);
    }

    public ASTOption(LotusParser p, int id) {
        super(p, id);
    }

    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
    
    public String getJava(int indentLevel) {
        StringBuilder sb = new StringBuilder();
        String padding = getPadding(indentLevel);

        sb.append(padding);
        // The padding already appended is discarded on each branch that returns an empty string.
        if (isBase) {
            // the base must be a valid integer
            Integer.parseInt(getChildAt(0).getJava(-1));
            return "";
        } else if (isCompare) {
            return "";
        } else if (isDeclare) {
            return "";
        } else if (isPublic) {
            return "";
        } else {
            sb.append("UseLSX ");
            sb.append(getChildAt(0).getJava(-1));
            sb.append('\n');
        }
        return sb.toString();
    }
}
