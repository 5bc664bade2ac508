/*
 * Turns a Case Is clause into a Java boolean test that compares the selected value held in name
 * with one expression, using the operator code in op. The selector's type comes from valueNode on
 * the grandparent ASTCaseStatement. String operands and Variant selectors go through compareTo or
 * NotesFunction.compare with mirrored signs. Any other type writes name, the Java operator and the
 * expression directly.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTCaseExprIs extends SimpleNode
{
    /**
     * Operator codes matched against op. operators lists the source symbols at the same indexes,
     * e.g. index LTE_OP is "<=".
     */
    static final int LT_OP = 0;
    static final int GT_OP = 1;
    static final int LTE_OP = 2;
    static final int GTE_OP = 3;
    static final int EQ_OP = 4;
    static final int NEQ_OP = 5;

    static final String operators[] = {"<", ">", "<=", ">=", "=", "!="};

    public ASTCaseExprIs(int id)
    {
        super(id);
    }

    public ASTCaseExprIs(LotusParser p, int id)
    {
        super(p, id);
    }

    public Object jjtAccept(LotusParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    public String getJava(int indent)
    {
        StringBuilder buffer = new StringBuilder();
        String expJava;
        String type;

        SimpleNode expNode = getChildAt(0);
        expJava = expNode.getJava(-1);
        type = expNode.type;
        String valueType = ((ASTCaseStatement)((SimpleNode)parent).parent).valueNode.type;
        // A selector with no type, or with a Nullable-prefixed type, counts as a Variant, the same
        // test that ASTCaseExprExpr applies.
        boolean variant = valueType == null || valueType.startsWith("Nullable");

        // String operands become expJava.compareTo(name), a Variant is compared by its value
        // through NotesFunction.compare(expJava, name). Because the variable is on the right,
        // each sign is inverted. For example, name < x becomes x.compareTo(name) > 0.
        if("String".equals(type) || variant)
        {
            // The operands are swapped here, so each comparison is mirrored
            if(variant)
                buffer.append("NotesFunction.compare(").append(expJava).append(", ").append(name).append(") ");
            else
            {
                buffer.append(expJava);
                buffer.append(".compareTo(");
                buffer.append(name);
                buffer.append(") ");
            }

            if(op == LT_OP)
                buffer.append("> 0");
            else if(op == GT_OP)
                buffer.append("< 0");
            else if(op == LTE_OP)
                buffer.append(">= 0");
            else if(op == GTE_OP)
                buffer.append("<= 0");
            else if(op == EQ_OP)
                buffer.append("== 0");
            else if(op == NEQ_OP)
                buffer.append("!= 0");
        }
        else
        {
            // Here the selector stays on the left, so no sign is mirrored: Is >= 10 gives name >=
            // 10.
            buffer.append(name);

            if(op == LT_OP)
                buffer.append(" < ");
            else if(op == GT_OP)
                buffer.append(" > ");
            else if(op == LTE_OP)
                buffer.append(" <= ");
            else if(op == GTE_OP)
                buffer.append(" >= ");
            else if(op == EQ_OP)
                buffer.append(" == ");
            else if(op == NEQ_OP)
                buffer.append(" != ");

            buffer.append(expJava);
        }

        return buffer.toString();
    }
}
