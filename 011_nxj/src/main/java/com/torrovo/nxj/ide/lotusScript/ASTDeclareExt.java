/*
 * Handles an external Declare of a library procedure by registering the procedure's name and
 * return type with ASTStatements and rebuilding the declaration as LotusScript text. The text is
 * returned only when isUnconvertedScript is set. Otherwise the node contributes an empty string,
 * but its type is still registered.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTDeclareExt extends SimpleNode
{
    boolean isArray;

    public ASTDeclareExt(int id)
    {
        super(id);
    }

    public ASTDeclareExt(LotusParser p, int id)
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
        SimpleNode scope = null;
        SimpleNode name = null;
        SimpleNode lib = null;
        SimpleNode alias = null;
        SimpleNode args = null;
        SimpleNode type = null;
        String procName = null;
        String procType = null;

        buffer.append("Declare ");

        for(int idx = 0; idx < children.length; idx++)
        {
            SimpleNode node = getChildAt(idx);

            if(node instanceof ASTModScopeDecl)
            {
                scope = node;

                buffer.append(node.getJava(-1));
            }
            else if(node instanceof ASTName)
            {
                name = node;

                procName = node.getJava(-1);

                // The node's own type field is written just before the procedure name.
                buffer.append(this.type);
                buffer.append(' ');
                buffer.append(procName);
                buffer.append(' ');
            }
            else if(node instanceof ASTLiteral)
            {
                // The first literal child is taken as the Lib and any later one as the Alias.
                if(lib == null)
                {
                    lib = node;

                    buffer.append("Lib ");
                    buffer.append(node.getJava(-1));
                    buffer.append(' ');
                }
                else
                {
                    alias = node;

                    buffer.append("Alias ");
                    buffer.append(node.getJava(-1));
                    buffer.append(' ');
                }
            }
            else if(node instanceof ASTFormalParamList)
            {
                args = node;

                buffer.append(node.getJava(-1));
                buffer.append(' ');
            }
            else if(node instanceof ASTTypeName)
            {
                type = node;
                procType = node.getJava(-1);
                // The type name goes through Introspector's class capitalization and gets []
                // appended when isArray is set.
                procType = Introspector.getCapitalizationForClass(procType);

                if(isArray)
                    procType = procType + "[]";

                buffer.append("As ");
                buffer.append(procType);
            }
        }

        buffer.append('\n');

        // Without an As clause, the return type is the name node's type, or Object when that type
        // is unknown.
        if(procType == null)
            procType = name.type != null ? name.type : "Object";

        ASTStatements.addFunctionType(procName, procType, this);

        // Registration above happens whether or not the text is returned.
        return isUnconvertedScript ? buffer.toString() : "";
    }
}
