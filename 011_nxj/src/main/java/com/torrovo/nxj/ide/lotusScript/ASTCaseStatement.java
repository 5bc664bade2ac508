/*
 * Generates Java for a Select Case statement by holding the selector in a variable and then
 * generating each case clause in order. A selector that is not already a defined variable is
 * copied into a new temporary named by getVarName. Outside consolidator mode an unknown or
 * Nullable type becomes NullableAny; inside it an unknown type becomes Object. valueNode is set
 * here so that the case expressions, which read it through their grandparent, see the selector's
 * type.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTCaseStatement extends SimpleNode
{
    String varName;
    SimpleNode valueNode;

    public ASTCaseStatement(int id)
    {
        super(id);
    }

    public ASTCaseStatement(LotusParser p, int id)
    {
        super(p, id);
    }

    public Object jjtAccept(LotusParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    public String getJava(int indent)
    {
        SimpleNode value;
        String varJava;
        String varType;
        String padding;
        StringBuilder buffer = new StringBuilder();
        padding = getPadding(indent);

        value = getChildAt(0);
        varJava = value.getJava(-1);
        varType = value.type;

        // Must be assigned before any clause below is generated, because clause expressions read
        // valueNode's type.
        valueNode = value;

        if(!ASTStatements.isDefined(varJava, this))
        {
            boolean isNullable = false;

            varName = getVarName("caseVar");

            buffer.append(padding);

            if(!isConsolidator())
            {
                if(varType == null || varType.startsWith("Nullable"))
                {
                    varType = "NullableAny";
                    isNullable = true;
                }
            }
            else if(varType == null)
            {
                varType = "Object";
            }

            // A NullableAny temporary is declared on its own line and then assigned a new
            // NullableAny wrapping the selector. Any other type is declared and assigned in a
            // single statement.
            if(isNullable)
            {
                buffer.append("NullableAny ");
                buffer.append(varName);
                buffer.append(";\n");

                buffer.append(padding);
            }
            else
            {
                buffer.append(varType);
                buffer.append(' ');
            }

            buffer.append(varName);
            buffer.append(" = ");
            buffer.append(isNullable ? "new NullableAny(" + varJava + ")" : varJava);
            buffer.append(";\n");
        }
        else
        {
            // The selector is already a defined variable, so it is used directly and no temporary
            // is declared.
            varName = varJava;
        }

        // First pass: each clause gets its zero-based index in cindex, and the declarations
        // directly inside every clause are emitted ahead of all clause code.
        for(int idx = 1; idx < children.length; idx++)
        {
            ASTCaseClause clause = (ASTCaseClause)getChildAt(idx);

            clause.cindex = idx - 1;

            for(int jdx = 0; jdx < clause.children.length; jdx++)
            {
                SimpleNode node = clause.getChildAt(jdx);

                if(node instanceof ASTDeclaration)
                    buffer.append(node.getJava(indent));
            }
        }

        // Second pass generates every clause in source order, after all hoisted declarations.
        for(int idx = 1; idx < children.length; idx++)
        {
            buffer.append(getChildAt(idx).getJava(indent));
        }

        return buffer.toString();
    }
}
