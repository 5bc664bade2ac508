package com.torrovo.nxj.ide.lotusScript;

public class ASTStatement extends SimpleNode
{
    boolean isComment;
    
    public ASTStatement(int id) {
        super(id);
    }

    public ASTStatement(LotusParser p, int id) {
        super(p, id);
    }
    
    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
    
    /**
     * Statement ::=   ( AssignmentStatement
     *               | CallStatement
     *               | ExitStatement
     *               | ForStatement
     *               | IfStatement
     *               | RedimStatement
     *               | StopStatement
     *               | EndStatement
     *               | DimStatement
     *               | KPrint
     * 
     * AssignmentStatement ::= PrimaryExpression = Expression
     * CallStatement ::= [ Call ] PrimaryExpression
     * ExitStatement ::= ( Exit | Function | Property | Sub )
     * ForStatement ::= For Expression = Expression To Expression [ Step Expression ]
     *                      { Expression = Expression , }
     *                      Next [ PrimaryExpression { PrimaryExpression | , }
     * IfStatement ::= If Expression Then
     * RedimStatement ::= ReDim [Preserve] { Name Dimension+ % | () As ReDimClause } ,.
     * StopStatement ::= Stop
     * EndStatement ::= ( End | Error )
     * DimStatement ::= Dim { Name Dimension* ". | () As Name }, .
     */
    @Override
    public String getJava(int indentLevel) {
        StringBuilder sb = new StringBuilder();
        String padding = getPadding(indentLevel);
        
        sb.append(padding);
        // A comment statement keeps its text in name and has no children.
        if (isComment) {
            sb.append("// ");
            sb.append(name);
            sb.append('\n');
            return sb.toString();
        }

        // Otherwise the keyword, if any, is written followed by its children separated by commas,
        // unchanged.
        if (name != null) {
            sb.append(name);
            sb.append(' ');
        }
        for (int ii = 0; ii < children.length; ii++) {
            if (ii > 0) {
                sb.append(", ");
            }
            sb.append(getChildAt(ii).getJava(-1));
        }
        sb.append('\n');
        return sb.toString();
    }
}
