/*
 * Generates a Java or .NET class from a LotusScript Class declaration. Child 0 is the name, child
 * 1 is the base when hasBase is set, and the remaining children are members rendered by ASTModule.
 * The base class's methods are registered with Introspector, and library instance variables are
 * inserted at the top of the body. A no-argument constructor is added when hasDefConstructor is
 * false. Inside a library the whole text is dropped unless LotusParser.generateClassDecl is set.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTClassDeclaration extends ASTModule
{
    boolean isPublic;
    boolean isPrivate;
    boolean hasBase;

    public ASTClassDeclaration(int id)
    {
        super(id);
    }

    public ASTClassDeclaration(LotusParser p, int id)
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
        int stmtIndex;
        // padding0 uses the incoming indent; the members and the added constructor get one level
        // more.
        String padding0 = getPadding(indent++);

        name = getChildAt(0).getJava(-1);
        buffer.append(padding0);

        // An encapsulated library outside consolidator mode writes SERVICE in place of the access
        // and class keywords.
        if(LotusParser.encapsulate && LotusParser.parsingLibrary && !isConsolidator())
        {
            buffer.append("SERVICE ");
        }
        else
        {
            if(isPublic || isDotNet())
                buffer.append("public ");
            buffer.append("class ");
        }

        buffer.append(name);

        // With a base, members start at child 2; otherwise they start at child 1.
        if(hasBase)
        {
            String base = getChildAt(1).getJava(-1);

            buffer.append(isDotNet() ? " : " : " extends ").append(base);
            stmtIndex = 2;

            Introspector.addClassMethods(name, base, this);
        }
        else
        {
            stmtIndex = 1;
        }

        buffer.append("\n").append(padding0).append("{\n\n");

        if(LotusParser.libInstanceVars.length() > 0)
            buffer.append(LotusParser.libInstanceVars).append('\n');

        buffer.append(super.getJava(stmtIndex, indent));

        if(!hasDefConstructor)
        {
            String padding = padding0 + "    ";

            buffer.append('\n').append(padding).append("public ").append(name).append("()\n").
                append(padding).append("    throws Exception\n").append(padding).append("{\n");

            if(hasBase)
                buffer.append(padding).append("    super();\n");

            buffer.append(padding).append("}\n");
        }

        buffer.append('\n').append(padding0).append("}\n");

        // ASTCompilationUnit clears generateClassDecl during its main library pass, so classes
        // produce nothing there and are emitted in separate passes.
        return LotusParser.parsingLibrary && !LotusParser.generateClassDecl ? "" : buffer.toString();
    }
}
