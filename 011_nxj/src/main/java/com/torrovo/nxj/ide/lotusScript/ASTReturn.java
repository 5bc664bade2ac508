/*
 * Return has no Java counterpart in the generated code. It becomes a comment line saying control
 * would go back to the statement after the GoSub.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTReturn extends SimpleNode
{
    public ASTReturn(int id) {
        super(id);
    }

    public ASTReturn(LotusParser p, int id) {
        super(p, id);
    }

    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
    
    /**
     * ReturnStatement ::= Return
     */
    @Override
    public String getJava(int indentLevel) {
        StringBuilder sb = new StringBuilder();
        
        sb.append(getPadding(indentLevel));
        sb.append("// return; Return to following statement of GoSub.\n");
        return sb.toString();
    }
}
