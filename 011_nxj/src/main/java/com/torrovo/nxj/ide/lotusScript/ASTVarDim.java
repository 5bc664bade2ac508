/*
 * Dimension list of an array declaration. getJava renders it as a single bracketed size taken from
 * the last child.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTVarDim extends SimpleNode implements LotusParserTreeConstants
{

    public ASTVarDim(int id) {
        super(id);
    }

    public ASTVarDim(LotusParser p, int id) {
        super(p, id);
    }

    /**
     * Adds dim placeholder children, each the int literal "-1", so getJava renders "[0]".
     */
    public ASTVarDim(int dim, Node node)
    {
        super(59);
        children = new SimpleNode[dim];
        for (int idx = 0; idx < dim; idx++)
            children[idx] = new ASTLiteral("-1", "int", this);        
   }
    
    /** Accept the visitor. **/
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    public String getJava(int indent)
    {
        StringBuilder buffer = new StringBuilder();
        
        // Only the last child is read, so a node with several children still yields one bracket.
        String dimStr = getChildAt(children.length-1).getJava(-1);
        buffer.append('[');
        // a numeric upper bound becomes the array size; anything else is copied as is
        try
        {
            // A bound of "5" becomes "[6]", while a bound such as "n" becomes "[n]".
            int dimention = Integer.parseInt(dimStr) + 1;
            buffer.append(dimention);
        }
        catch(NumberFormatException ex)
        {
            buffer.append(dimStr);
        }
        
        buffer.append(']');
        
        return buffer.toString();
    }
}
