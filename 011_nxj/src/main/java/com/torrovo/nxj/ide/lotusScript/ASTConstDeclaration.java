/*
 * Generates one Java constant declaration per name/value pair of a Const statement, with children
 * alternating name then value. Each constant takes its value node's type and is registered with
 * ASTStatements unless this is a redefinition. A constant whose name already exists in its scope
 * is commented out.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTConstDeclaration extends SimpleNode
{
    boolean isPublic;
    boolean isPrivate;

    public ASTConstDeclaration(int id)
    {
        super(id);
    }

    public ASTConstDeclaration(LotusParser p, int id)
    {
        super(p, id);
    }

    public Object jjtAccept(LotusParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    public String getJava(int indent)
    {
        return getJava(indent, false);
    }

    public String getJava(int indent, boolean isRedefine)
    {
        StringBuilder buffer = new StringBuilder();

        StringBuilder prefix = new StringBuilder();
        String padding = getPadding(indent);

        // Only under an ASTProcDeclaration parent do constants get public (when isPublic) and
        // static, or const under .NET; every non-.NET target adds final.
        if(parent instanceof ASTProcDeclaration)
        {
            if(isPublic)
                prefix.append("public ");

            prefix.append(isDotNet() ? "const " : "static ");
        }

        if(!isDotNet())
            prefix.append("final ");

        // Top-scope constants of a non-library program get a leading underscore, matching the
        // underscore ASTCompilationUnit.addVariableHere gives such variables.
        boolean inTop = !LotusParser.parsingLibrary && ASTStatements.isInTopScope(this);

        for(int idx = 0; idx < children.length; idx += 2)
        {
            String name = getChildAt(idx).getJava(0);
            SimpleNode node = getChildAt(idx+1);
            String value = node.getJava(0);

            buffer.append(padding);

            if(!isRedefine)
            {
                if(ASTStatements.isDefinedInScope(name, this))
                    buffer.append("// ");
                else
                    ASTStatements.addConstantVariable(name, node.type, this);
            }

            // E.g. a public constant MAX under an ASTProcDeclaration, whose value node is typed
            // int and renders as 10, gives public static final int MAX = 10;
            buffer.append(prefix).append(node.type).append(' ');
            if(inTop)
                buffer.append('_');
            buffer.append(name).append(" = ").append(value).append(";\n");
        }

        return buffer.toString();
    }
}
