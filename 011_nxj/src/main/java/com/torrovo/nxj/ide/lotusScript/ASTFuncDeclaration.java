/*
 * Converts a LotusScript function or property declaration into a Java method, with kind choosing
 * between a plain function, a getter and a setter. findFunctionType works out the return type and
 * stores it in the type field. It also registers the type in the shared function table kept by
 * ASTStatements and, for a class member, in Introspector's method list. getJava later reads that
 * type field. It gathers the name, return type, parameter list, scope and body children, declares
 * a local result variable named after the function, renders the body and, when the body ends
 * without a return, appends a return of that variable.
 */
package com.torrovo.nxj.ide.lotusScript;

@SuppressWarnings({ "serial", "nls" })
public class ASTFuncDeclaration extends ASTStatements
{
    // True when the declared return type is an array; only a declared type other than Variant gets
    // "[]" appended because of it.
    boolean             isArray;
    // One of FUNCTION, GETTER or SETTER; a getter or setter is emitted under a "get" or "set"
    // prefixed method name, and a setter always returns void.
    int                 kind;
    // Set by getJava to the scope modifier child when the declaration has one.
    ASTModScopeDecl     scope;
    
    static final String RETURN_VALUE = "returnValue"; //$NON-NLS-1$
    static final int    FUNCTION     = 0;
    static final int    GETTER       = 1;
    static final int    SETTER       = 2;

    public ASTFuncDeclaration(int id)
    {
        super(id);
    }

    public ASTFuncDeclaration(LotusParser p, int id)
    {
        super(p, id);
    }

    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    // finds the function name and its return type
    void findFunctionType()
    {
        // The children are sorted by node class into the name, declared type, parameter list and
        // body. The fallback below reads the name node's type, so an ASTName child must be
        // present.
        SimpleNode name = null, fpl = null, statements = null;
        String returnType = null, key = null;

        for (int i = 0; i < children.length; i++)
        {
            SimpleNode child = getChildAt(i);
            if (child instanceof ASTName)
            {
                name = child;
                // Cleared so that, when there is no As clause, the type read below after
                // name.getJava comes from that call rather than from an earlier pass.
                name.type = null; // reset it.
                key = this.name;
                // key is the Java method name: the plain name for a function, otherwise "get" or
                // "set" joined to Introspector.capitalize of the name.
                if (kind != FUNCTION)
                {
                    key = (kind == GETTER ? "get" : "set") + Introspector.capitalize(key);
                }
            }
            else if (child instanceof ASTTypeName)
            {
                returnType = child.getJava(-1);
                // Variant becomes Object and never gets an array suffix; any other declared type
                // is recased through Introspector and gets "[]" when isArray is set.
                if (returnType.equalsIgnoreCase("Variant"))
                {
                    returnType = "Object";
                }
                else
                {
                    returnType = Introspector.getCapitalizationForClass(returnType);
                    if (isArray)
                    {
                        returnType += "[]"; //$NON-NLS-1$
                    }
                }
            }
            else if (child instanceof ASTFormalParamList)
            {
                fpl = child;
            }
            else if (child instanceof ASTStatements)
            {
                statements = child;
            }
        }

        if (returnType == null)
        {
            /*
             * function has no declared return type, take it from the name node
             */
            name.getJava(-1);
            returnType = (name.type != null ? name.type : "Object");
        }

        // Setters are not registered because the generated setter returns void.
        if (kind != SETTER)
        {
            /*
             * this method stores function name and return type.
             */
            ASTStatements.addFunctionType(this.name, returnType, this);
            // Object and int are treated as provisional. The parameter list and body are rendered
            // once, with the output discarded, so the body can record a more exact type for this
            // function in the table. The variable maps are cleared afterwards so that the real
            // rendering in getJava starts fresh.
            if (returnType.equals("Object") || returnType.equals("int")) //$NON-NLS-1$
            {
                /*
                 * to find the exact return type from function statements,
                 * we analyze the body of the function
                 */
                if (fpl != null)
                {
                    fpl.getJava(-1);
                }
                statements.getJava(-1);
                ASTStatements.clearVariableMaps(statements);
            }
        }
        this.type = returnType;

        // Reads the type back from the table, which the body pass may have changed.
        returnType = ASTStatements.getFunctionType(this.name, this);
        
        // The table's type replaces the current one when it differs, unless the current type is
        // int and the new one is not boolean. So Object with body type String becomes String, and
        // int with boolean becomes boolean, but int with String stays int.
        if (returnType != null && !type.equals(returnType) &&
                        (!type.equals("int") || returnType.equals("boolean"))) //$NON-NLS-1$ //$NON-NLS-2$
        /*
         * found different type of in body of this function.
         */
        {
            this.type = returnType;
        }

        // A getter's type is entered twice, under the property name with the extra true flag and
        // under its get-prefixed key, so lookups by either name find it.
        if (kind == GETTER)
        {
            ASTStatements.addFunctionType(this.name, type, true, this);
            ASTStatements.addFunctionType(key, type, this);
        }

        // A declaration whose parent's parent is a class declaration is recorded as a method of
        // that class, under its key and type.
        SimpleNode parent2 = (SimpleNode) ((SimpleNode) parent).parent;
        if (parent2 instanceof ASTClassDeclaration)
        {
            Introspector.addClassMethod(parent2.name, key, type);
        }
    }

    @Override
    public String getJava(int level)
    {
        StringBuilder js = new StringBuilder();
        String padding = getPadding(level);
        String padding2 = getPadding(level + 1);

        SimpleNode name = null, statements = null, child;
        ASTFormalParamList p = null;
        ASTTypeName t = null;
        ASTModScopeDecl m = null;
        String key = null;

        js.append(padding);
        // The scan mirrors findFunctionType but also picks up the scope modifier, which is forced
        // public when LotusParser.isPublic is set.
        for (int i = 0; i < children.length; i++)
        {
            child = getChildAt(i);
            if (child instanceof ASTName)
            {
                name = child;
                key = this.name;
                if (kind != FUNCTION)
                {
                    key = (kind == GETTER ? "get" : "set") + Introspector.capitalize(key);
                }
            }
            else if (child instanceof ASTTypeName)
            {
                t = (ASTTypeName) child;
            }
            else if (child instanceof ASTFormalParamList)
            {
                p = (ASTFormalParamList) child;
            }
            else if (child instanceof ASTStatements)
            {
                statements = child;
            }
            else if (child instanceof ASTModScopeDecl)
            {
                this.scope = m = (ASTModScopeDecl) child;
                if (LotusParser.isPublic) // override modifier scope
                {
                    m.isPublic = true;
                }
            }
        }

        if (kind != SETTER)
        {
            // Non-setters register a variable under the lowercased function name, because the
            // generated body assigns the result to a local named after the function, as
            // LotusScript does.
            variables.put(this.name.toLowerCase(), new Variable(this.name, type, true, true));
        }

        ((ASTStatements) statements).findVarDecls();
        LotusParser.resetCounters();

        if (m != null)
        {
            js.append(m.getJava(-1));
        }
        else if (LotusParser.isPublic) // class or script has (Options) Public
        {
            js.append("public "); //$NON-NLS-1$
        }

        js.append((kind == SETTER ? "void" : Introspector.getTypeName(type))).append(' ').append(key); //$NON-NLS-1$

        String params = "()"; //$NON-NLS-1$
        // The setter's list is the rendered formal list with its closing parenthesis cut off. A
        // rendered "(a)" becomes "(a, " and then "(a, T Value)", where T is the type name and
        // Value the property name. With no list, or an empty one, the result is "(T Value)".
        if (kind == SETTER) // since setter has an extra parameter, add name and type to parameter list
        {
            StringBuilder sb = new StringBuilder();
            if (p == null)
            {
                sb.append('(');
            }
            else
            {
                sb.append(p.getJava(-1));
                sb.setLength(sb.length() - 1);
                if (p.children.length > 0)
                    sb.append(", "); //$NON-NLS-1$
            }
            sb.append(Introspector.getTypeName(type)).append(' ').append(this.name).append(')');
            params = sb.toString();

            // The value parameter is registered so the body can refer to it by the property name.
            addVariableHere(this.name, type);
        }
        else if (p != null)
        {
            params = p.getJava(-1);
        }

        // The body is rendered before the typeChanged and force checks, which may then rebuild the
        // parameter list and render the body again.
        String bodyText = ((ASTStatements) statements).getJava(level + 1);

        if (typeChanged) // regenerate the parameter list after a variable type changed
        {
            // With typeChanged set, the parameter list is rendered again through the two-argument
            // getJava, and a setter's value parameter is appended the same way as above.
            params = p == null ? "()" : p.getJava(-1, true); //$NON-NLS-1$
            if (kind == SETTER) // keep the setter's value parameter
            {
                params = (p == null || p.children.length == 0 ? "(" : params.substring(0, params.length() - 1) + ", ") //$NON-NLS-1$ //$NON-NLS-2$
                                + Introspector.getTypeName(type) + ' ' + this.name + ')';
            }
        }
        // force renders the body again from a clean state: the counters are reset and the variable
        // maps cleared first, so the second pass does not see the names from the first.
        if (force)
        {
            LotusParser.resetCounters();
            clearVariableMaps(statements);
            bodyText = ((ASTStatements) statements).getJava(level + 1);
        }

        js.append(params).append('\n');
        // Targets other than .NET get a throws Exception clause.
        if (!isDotNet())
        {
            js.append(padding).append("    throws Exception\n"); //$NON-NLS-1$
        }
        js.append(padding).append("{\n"); //$NON-NLS-1$
        
        // Declares the result variable with the initial value Introspector gives for its type.
        // Nullable is declared as NullableAny, and an empty initial value leaves the declaration
        // without an initializer.
        if (kind != SETTER)
        {
            js.append(padding2);
            String typeName = "Nullable".equals(type) ? "NullableAny" : type; 
            String v = Introspector.getInitializeValue(typeName, false);
            putTypeWithPadding(js, typeName);
            js.append(this.name);
            if (v.length() > 0)
            {
                js.append(" = ").append(v); //$NON-NLS-1$
            }
            js.append(";\n\n"); //$NON-NLS-1$
        }

        ASTVarDecl v;
        // The collected local declarations come after the result variable and before the body,
        // followed by a blank line when there are any.
        for (int i = 0; i < variableDecls.size(); i++)
        {
            v = (ASTVarDecl)variableDecls.get(i);
            js.append(v.getJava(level, typeChanged)).append(";\n"); //$NON-NLS-1$
        }

        if (variableDecls.size() > 0)
        {
            js.append('\n');
        }

        js.append(bodyText);

        if (kind != SETTER)
        {
            // Only the last statement of the body is checked. If it is neither Exit nor Resume and
            // the body recorded no return, the result variable is returned at the end.
            child = statements.getChildAt(statements.children.length - 1);
            if (!(child instanceof ASTExitStatement) && !(child instanceof ASTResume) && !((ASTStatements) statements).hasReturn)
            {
                // return statement is missing, return the function name variable
                js.append('\n').append(padding2).append("return ").append(this.name).append(";\n"); //$NON-NLS-1$
            }
        }
        js.append(padding).append("}\n"); //$NON-NLS-1$

        // In consolidator mode, a plain function with parameters may get a second overload. In it
        // each String parameter is taken as Object and passed through NotesFunction.Str to the
        // main method, so f(String a, int b) gets f(Object a, int b) returning
        // f(NotesFunction.Str(a), b).
        if (isConsolidator() && kind == FUNCTION && p != null && p.children.length > 0)
        {
            StringBuilder sb1 = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            boolean hasString = false;

            if (m != null)
            {
                sb1.append(m.getJava(-1));
            }
            else if (LotusParser.isPublic) // class or script has (Options) Public
            {
                sb1.append("public "); //$NON-NLS-1$
            }

            sb1.append(Introspector.getTypeName(type)).append(' ').append(key).append('(');
            sb2.append(padding2).append("return ").append(key).append('(');

            SimpleNode fp;
            for (int i = 0; i < p.children.length; i++)
            {
                // The first child of each formal parameter is rendered as its name, and its type
                // is looked up among the known variables.
                fp = p.getChildAt(i).getChildAt(0);
                String pn = fp.getJava(-1);
                String pt = getVariableType(pn);
                if ("String".equals(pt))
                {
                    hasString = true;
                    sb1.append("Object ").append(pn);
                    sb2.append("NotesFunction.Str(").append(pn).append(')');
                }
                else
                {
                    sb1.append(pt).append(' ').append(pn);
                    sb2.append(pn);
                }
                
                if (i < p.children.length - 1)
                {
                    sb1.append(", "); //$NON-NLS-1$
                    sb2.append(", "); //$NON-NLS-1$
                }
            }

            // The overload is emitted only when at least one parameter is a String; otherwise its
            // signature would equal the main method's.
            if (hasString)
            {
                sb2.append(");\n"); //$NON-NLS-1$
                js.append("\n").append(padding).append(sb1).append(")\n"); //$NON-NLS-1$//$NON-NLS-2$
                if (!isDotNet())
                {
                    js.append(padding).append("    throws Exception\n"); //$NON-NLS-1$
                }
                js.append(padding).append("{\n").append(sb2).append(padding).append("}\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return js.toString();
    }

}
