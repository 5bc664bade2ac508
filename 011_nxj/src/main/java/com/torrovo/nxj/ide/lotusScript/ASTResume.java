/*
 * Writes a Resume statement back as a "Resume X" line. X is the first child's text, or this node's
 * name when there are no children.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTResume extends SimpleNode
{
    public ASTResume(int id) {
        super(id);
    }

    public ASTResume(LotusParser p, int id) {
        super(p, id);
    }
    
    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
    
    /**
     * ResumeStatement ::= Resume [next | 0 | Label?]
     */
    @Override
    public String getJava(int indentLevel) {
        StringBuilder sb = new StringBuilder();
        String padding = getPadding(indentLevel);
        
        sb.append(padding);
        sb.append("Resume ");
        // Without a child, the resume target is taken from the node's own name.
        if (children.length == 0) {
            sb.append(name);
        } else {
            sb.append(getChildAt(0).getJava(-1));
        }
        sb.append('\n');
        return sb.toString();
    }
}
