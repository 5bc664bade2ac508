/*
 * Translates a parsed Do loop into a Java do-while or while loop. getJava chooses the body and
 * condition children from testAtEnd and the child count. It first calls the recursive
 * defineUndefVar to declare negated names that have no known type. It then appends the loop text
 * indented by getPadding(level), with the body rendered one level deeper.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTDoStatement extends SimpleNode
{
    /**
     * When true, the condition follows the body: child 0 is the body, child 1 the condition, and
     * the output is a Java do-while.
     */
    boolean testAtEnd;

    public ASTDoStatement(int id)
    {
        super(id);
    }

    public ASTDoStatement(LotusParser p, int id)
    {
        super(p, id);
    }

    public Object jjtAccept(LotusParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    /*
     * this handles all of the DoStatement forms:
     * do while/until loopexpr loopstatement
     * do loopstatement loop while/until loopexpr
     * do loopstatement loop (no condition)
     */
    public String getJava(int level)
    {
        StringBuffer buff = new StringBuffer();

        String j_level = getPadding(level);

        SimpleNode stmt, cond;
        if (testAtEnd)
        {
            stmt = getChildAt(0);
            cond = getChildAt(1);
        }
        else
        {
            // With the test at the start, a single child is a bare Do ... Loop with no condition,
            // which becomes while (true).
            if (children.length == 1)
            {
                cond = null;
                stmt = getChildAt(0);
            }
            else
            {
                cond = getChildAt(0);
                stmt = getChildAt(1);
            }
        }

        // Declarations are written before the loop text, so any boolean the condition negates is
        // declared ahead of the loop that reads it.
        if (cond != null)
        {
            defineUndefVar(cond, buff, j_level);
        }

        buff.append(j_level);
        if (testAtEnd)
        {
            // Braces sit four spaces past j_level, and the body is rendered at level + 1 so its
            // lines nest inside them.
            buff.append("do\n").append(j_level).append("    {\n").append(
                    stmt.getJava(level + 1)).append(j_level).append("    }\n").append(
                    j_level).append("while (").append(cond.getJava(-1)).append(");\n");
        }
        else
        {
            buff.append("while (").append((cond == null ? "true" : cond.getJava(-1)))
                    .append(")\n").append(j_level).append("    {\n").append(
                            stmt.getJava(level + 1)).append(j_level).append("    }\n");
        }
        return buff.toString();
    }

    /*
     * declares an undefined variable negated in the loop condition
     * as a boolean initialized to false
     */
    private static void defineUndefVar(SimpleNode cond, StringBuffer buff, String j_level)
    {
        // op 3 is the unary not operator
        if (cond instanceof ASTUnaryOp && cond.op == 3
                && cond.children.length == 1 && cond.getChildAt(0) instanceof ASTName)
        {
            String varname = cond.getChildAt(0).getJava(-1);
            // A null result means the lookup found no type for this name, so it is declared as
            // false; names with a known type get no declaration.
            String varType = ASTStatements.getVariableType(varname, cond);
            if (varType == null)
            {
                buff.append(j_level).append("boolean ").append(varname).append(
                        " = false;\n");
            }
        }
        else
        {
            // Any other node is searched through all its children, so a negated name nested deeper
            // in the condition is still found.
            for (int ii = 0; ii < cond.children.length; ++ii)
            {
                defineUndefVar(cond.getChildAt(ii), buff, j_level);
            }
        }
    }
}
