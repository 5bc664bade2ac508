/*
 * Turns one Case clause expression of a Select Case into a Java boolean test against the selected
 * value held in name. One child becomes an equality test, and two children become an inclusive
 * range test. The form depends on the expression's type and on the selector's type. The selector's
 * type is read from valueNode on the grandparent ASTCaseStatement, which sets it before generating
 * its clauses. In consolidator mode, building the test may retype a defined Variant variable to
 * the expression's type through ASTStatements.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTCaseExprExpr extends SimpleNode
{
    /**
     * Type name that sends a comparison to NotesFunction.equals instead of == or equals, both in
     * consolidator mode and in the plain single-value test.
     */
    private static final String BIGDECIMAL = "java.math.BigDecimal";

    public ASTCaseExprExpr(int id)
    {
        super(id);
    }

    public ASTCaseExprExpr(LotusParser p, int id)
    {
        super(p, id);
    }

    public Object jjtAccept(LotusParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    public String getJava(int indent)
    {
        SimpleNode expr1;
        SimpleNode expr2;
        String expJava;
        StringBuilder buffer = new StringBuilder();
        expr1 = getChildAt(0);
        expr2 = getChildAt(1);
        // The grandparent must be an ASTCaseStatement whose getJava has already run, otherwise
        // valueNode is null when its type is read below.
        SimpleNode valueNode = ((ASTCaseStatement)((SimpleNode)parent).parent).valueNode;

        if(children.length == 1)
        {
            expJava = expr1.getJava(-1);

            if(isConsolidator())
            {
                StringBuilder expBuff = new StringBuilder();
                String valueType = valueNode.type;

                // valueType starts as the selector's type. A defined non-Variant variable replaces
                // it with its declared type. A defined Variant is redefined to the expression's
                // type, which is used only if ASTStatements then reports that same type back.
                if(ASTStatements.isDefined(name, this))
                {
                    if(ASTStatements.isVariant(name, this))
                    {
                        if(expr1.type != null)
                        {
                            ASTStatements.redefineVariable(name, expr1.type, this);

                            if(expr1.type.equals(ASTStatements.getVariableType(name, this)))
                                valueType = expr1.type;
                        }
                    }
                    else
                    {
                        valueType = ASTStatements.getVariableType(name, this);
                    }
                }

                expBuff.append("NotesFunction.equals").append('(').append(name).append(", ").
                    append(expJava).append(')');

                // Checked in order: a BigDecimal on either side uses NotesFunction.equals; two
                // primitive numbers use ==; a primitive number against a non-number falls back to
                // NotesFunction.equals; two booleans use ==; anything else calls equals on the
                // expression, or Equals under .NET.
                if(BIGDECIMAL.equals(expr1.type) || BIGDECIMAL.equals(valueType))
                {
                    buffer.append(expBuff);
                }
                else if(Introspector.isPrimitiveNumberType(expr1.type))
                {
                    if(Introspector.isPrimitiveNumberType(valueType))
                         buffer.append(name).append(" == ").append(expJava);
                    else
                         buffer.append(expBuff);
                }
                else if(Introspector.isPrimitiveNumberType(valueType))
                {
                     buffer.append(expBuff);
                }
                else if("boolean".equals(expr1.type) && "boolean".equals(valueType))
                {
                     buffer.append(name).append(" == ").append(expJava);
                }
                else
                {
                     // The expression is the receiver, so a case value rendering as "abc" with
                     // name x gives "abc".equals(x).
                     buffer.append(expJava);
                     buffer.append(isDotNet() ? ".Equals(" : ".equals(");
                     buffer.append(name);
                     buffer.append(')');
                }
            }
            else if(valueNode.type == null || valueNode.type.startsWith("Nullable"))
            {
                // a Variant is compared by its value, as LotusScript compares it
                buffer.append("NotesFunction.equals(").append(name).append(", ").append(expJava).append(')');
            }
            else if("String".equals(expr1.type))
            {
                // Same receiver order as the consolidator fallback: the case literal calls equals
                // with the selector as argument.
                buffer.append(expJava);
                buffer.append(".equals(");
                buffer.append(name);
                buffer.append(')');
            }
            else if(BIGDECIMAL.equals(expr1.type) || BIGDECIMAL.equals(valueNode.type))
            {
                // a Currency value is a BigDecimal, which == does not compare with a number
                buffer.append("NotesFunction.equals(").append(name).append(", ").append(expJava).append(')');
            }
            else
            {
                // Fallback for primitive and other known types, e.g. a case value rendering as 3
                // with name x gives 3 == x.
                buffer.append(expJava);
                buffer.append(" == ");
                buffer.append(name);
            }
        }
        else if(!isConsolidator() && (valueNode.type == null || valueNode.type.startsWith("Nullable")))
        {
            // a Variant lies in the range by its value, both bounds included
            buffer.append("NotesFunction.compare(").append(expr1.getJava(-1)).append(", ").append(name).append(") <= 0 && ");
            buffer.append("NotesFunction.compare(").append(expr2.getJava(-1)).append(", ").append(name).append(") >= 0");
        }
        else if("String".equals(expr1.type))
        {
            // A String range is tested with compareTo. It is true when expJava <= name and
            // expJava2 >= name, both bounds included as in "Case "a" To "c"".
            expJava = expr1.getJava(-1);
            String expJava2 = expr2.getJava(-1);

            buffer.append(expJava);
            buffer.append(".compareTo(");
            buffer.append(name);
            buffer.append(") <= 0 && ");
            buffer.append(expJava2);
            buffer.append(".compareTo(");
            buffer.append(name);
            buffer.append(") >= 0");
        }
        else
        {
            // Both bounds are inclusive, the same as the String branch.
            expJava = expr1.getJava(-1);
            String expJava2 = expr2.getJava(-1);

            // For example, bounds rendering as 1 and 5 with name n give 1 <= n && 5 >= n. In
            // consolidator mode a Variant selector also ends here or in the String branch, chosen
            // by the first bound's type.
            buffer.append(expJava);
            buffer.append(" <= ");
            buffer.append(name);
            buffer.append(" && ");
            buffer.append(expJava2);
            buffer.append(" >= ");
            buffer.append(name);
        }

        return buffer.toString();
    }
}
