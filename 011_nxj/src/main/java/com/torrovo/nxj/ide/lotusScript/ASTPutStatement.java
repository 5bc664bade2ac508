/*
 * Converts a Put statement into a NotesFunction.Put call whose arguments are the child nodes'
 * texts in order.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTPutStatement extends SimpleNode
{
    public ASTPutStatement(int id) {
        super(id);
    }

    public ASTPutStatement(LotusParser p, int id) {
        super(p, id);
    }

    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
    
    /**
     * PutStatement ::= Put [ # ] filenum# [ , [ recordnumber ] , variable ]
     */
    @Override
    public String getJava(int indentLevel) {
        StringBuilder sb = new StringBuilder();
        String padding = getPadding(indentLevel);
        
        sb.append(padding);
        sb.append("NotesFunction.Put(");
        // A separator goes before every child except the first, so children a and b give
        // "NotesFunction.Put(a, b);".
        for (int ii = 0; ii < children.length; ii++) {
            if (ii > 0) {
                sb.append(", ");
            }
            sb.append(getChildAt(ii).getJava(indentLevel));
        }
        sb.append(");\n");
        return sb.toString();
    }
}
