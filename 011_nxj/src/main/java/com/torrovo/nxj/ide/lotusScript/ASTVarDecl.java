/*
 * Represents one variable declaration in the parsed LotusScript tree and renders it as a Java
 * declaration statement. Child 0 is the name, optional ASTVarDim children may follow, and the last
 * child is either a type name or an ASTUnaryOp that wraps the type together with an initializer.
 * getJava works out the Java type and adds array brackets or a HashMap for lists. It then
 * registers the variable with ASTStatements, and with Introspector as a field when it sits inside
 * a type or class, and finally appends an initializer. The flags isList, onlyInitializer and
 * onlyDeclaration are read by getJava to decide which parts are emitted.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTVarDecl extends SimpleNode implements LotusParserTreeConstants
{
    boolean hasDimensions;
    boolean hasType;
    boolean isArray;
    /**
     * Holds the value isArray had on the first getJava call. A redefine pass overwrites isArray
     * from the recorded variable type, and later plain calls restore isArray from this field.
     */
    Boolean _isArray; // for Redim command.
    boolean isList;
    boolean isDuplicated;
    /**
     * Appended verbatim to the Java type name when isArray is set; null means a plain "[]" is
     * appended.
     */
    String aDim; //keep information about dimension, n..m
    boolean onlyInitializer;
    boolean onlyDeclaration;
    
    /**
     * Set by getJava from the last child. It stays null when that child is neither a type name nor
     * a unary op, and the variable is then treated as a variant.
     */
    SimpleNode type;
    
    public ASTVarDecl(int id) {
        super(id);
    }

    public ASTVarDecl(LotusParser p, int id) {
        super(p, id);
    }
 
    /**
     * Everything from the first '[' of the type string moves into aDim and marks the node as an
     * array, so "String[][]" gives type "String" and aDim "[][]".
     */
    public ASTVarDecl(String name, String type)
    {
        super(17);

        int pos = type.indexOf('[');
        if (pos != -1) {
            aDim = type.substring(pos,type.length());
            type = type.substring(0,pos);
            isArray = true;
        }
        
        children = new SimpleNode[2];
        children[0] = new ASTName(name, this);
        children[1] = new ASTTypeName(type, this);
    }

    /**
     * Gives the declaration dim unbounded dimensions through one ASTVarDim child. Any bracket
     * suffix on the type string is dropped because the brackets come from that dimension child.
     */
    public ASTVarDecl(String name, String type, int dim)
    {
        super(17);

        int pos = type.indexOf('[');
        if (pos != -1) {
            type = type.substring(0,pos);
        }
        
        children = new SimpleNode[3];
        children[0] = new ASTName(name, this);
        children[1] = new ASTVarDim(dim, this);
        children[2] = new ASTTypeName(type, this);
    }
    /** Accept the visitor. **/
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * Returns the last child when it is an ASTTypeName, the first child of an ASTUnaryOp (a type
     * with an initializer), and null otherwise.
     */
    SimpleNode getTypeNode()
    {
        SimpleNode lastChild = getChildAt(children.length-1);
        
        if (lastChild instanceof ASTTypeName)
            return lastChild;
        if (lastChild instanceof ASTUnaryOp)
            return lastChild.getChildAt(0);
        else
            return null;
    }

    public String getJava(int indent)
    {
        return getJava(indent, false);
    }
    
    /**
     * With isRedefine set, the type comes from the variable's earlier recorded declaration and
     * nothing is registered in the scope. Otherwise the type is resolved from the children and the
     * name is recorded.
     */
    public String getJava(int indent, boolean isRedefine)
    {
        StringBuilder buffer = new StringBuilder();
        String padding = getPadding(indent);
        SimpleNode var = getChildAt(0);
        String varName = var.getJava(-1);
        String typeName,
            hashType = null,
            initializer = null;
        SimpleNode lastChild = getChildAt(children.length-1);
        boolean isVariant = false;
        
        // Snapshots isArray once, before a redefine pass can replace it.
        if (_isArray == null)
            _isArray = new Boolean(isArray);
        
        if (lastChild instanceof ASTTypeName)
        {
            type = lastChild;
        }
        else
        if (lastChild instanceof ASTUnaryOp)
        {
            // The unary op's first child is the type, and the whole op renders as the initializer
            // text unless onlyDeclaration suppresses it.
            type = lastChild.getChildAt(0);
            if (!onlyDeclaration)
                initializer = lastChild.getJava(-1);
        }
        
        // In initializer-only mode, a declaration with no initializer produces no text.
        if (onlyInitializer && initializer == null)
        	return "";
        
        if (isRedefine) {	
        	// Looks up the recorded type, for example "int[10]" splits into type "int" and aDim
        	// "[10]". Because the test is pos > 0, a type string that begins with '[' is not
        	// split.
        	typeName = ASTStatements.getVariableType(varName, this);
            if (typeName != null)
            { 
            	int pos = typeName.indexOf('[');
            	if (pos > 0)
            	{
            		aDim = typeName.substring(pos,typeName.length());
            		typeName = typeName.substring(0,pos);
            		isArray = true;
            	}
            	else
            	{
            		isArray = false;
            		aDim = null;
            	}
            }
            else {
            	// When the name is not found, a trailing ".getValue()" is stripped and the lookup
            	// is retried with the bare name.
            	int len = ".getValue()".length();
            	if (varName.endsWith(".getValue()"))
            		varName = varName.substring(0,varName.length()-len);
            	typeName = ASTStatements.getVariableType(varName, this);
            	isArray = false;
            	aDim = null;
            }
        }
        else
        {
        	isArray = _isArray.booleanValue();
            
        	// With no type node, the name node's own type is used. Failing that, the type is
        	// Object in consolidator mode or NullableAny otherwise, and the variable is flagged as
        	// a variant.
        	if (type == null)
	        {
	            if (var.type != null)
	                typeName = var.type; //array
	            else
	            {
	                typeName = isConsolidator() ? "Object" : "NullableAny";
	                isVariant = true;
	            }
	        }
	        else
	        {
	            typeName = type.getJava(-1);
	            if ("variant".equalsIgnoreCase(typeName))
	                isVariant = true;
	        }
	        typeName = Introspector.getCapitalizationForClass(typeName);
	        // A list becomes java.util.HashMap and its element type goes to hashType. NullableAny
	        // maps to Object and primitive types map to their wrapper types.
	        if (isList)
	        {
	            {
	                hashType = typeName.equals("NullableAny") ? "Object" : typeName;
	                if (Introspector.isPrimitiveType(hashType))
	                    hashType = Introspector.toWrapperType(hashType);
	                typeName = "java.util.HashMap";
	            }
	        }
        }
        
        buffer.append(padding);
        // Each consecutive ASTVarDim child adds one "[n]" to the new-expression and one "[]" to
        // the type. For example, type int with one upper bound of 5 gives "int[]" and "new
        // int[6]". The loop never reaches the last child, which holds the type.
        if (getChildAt(1) instanceof ASTVarDim)
        {
            initializer = "new " + typeName + getChildAt(1).getJava(-1);
            typeName +="[]";
            for (int index = 2; index < children.length-1; index++)
            {
                if (getChildAt(index) instanceof ASTVarDim)
                {
                    initializer += getChildAt(index).getJava(-1);
                    typeName +="[]";
                }
                else
                    break;
            }
        }
        else if (isArray)
        {
        	// Without dimension children, an array flag appends aDim, or "[]" when aDim is null.
        	typeName += aDim == null ? "[]" : aDim;
        }
        // Initializer-only mode leaves out the type, so the result is a bare assignment.
        if (!onlyInitializer)
        	putTypeWithPadding(buffer, typeName);         
        // When a library is not being parsed, top-scope variables get a leading underscore on
        // their Java name.
        if (!LotusParser.parsingLibrary && ASTStatements.isInTopScope(this) )
        {
            buffer.append('_');
        }
        buffer.append(varName);
        
        if (!isRedefine)
        {
            // A name already defined in this scope is only flagged as duplicated. A new name
            // becomes a field of an enclosing type declaration, or a field of a class two levels
            // above an ASTDeclaration. Outside a type declaration it is also added as a scoped
            // variable, along with its hash type for lists.
            if (ASTStatements.isDefinedInScope(varName, this))
            {
                isDuplicated = true;
            }
            else
            {
                // find class declaration
                if (parent instanceof ASTTypeDeclStatement)
                {
                    ASTTypeDeclStatement node = (ASTTypeDeclStatement)parent;
                    Introspector.addField(node.className, varName, typeName, hashType);
                }
                else
                if (parent instanceof ASTDeclaration)
                {
                    ASTDeclaration node = (ASTDeclaration)parent;
                    if (((SimpleNode)node.parent).parent instanceof ASTClassDeclaration)
                    { 
                        ASTClassDeclaration cls = (ASTClassDeclaration)((SimpleNode)node.parent).parent;
                        Introspector.addField(cls.name, varName, typeName, hashType);
                    }

                    ASTStatements.addVariable(varName, typeName, isVariant, this);
                    if(isList)
                        ASTStatements.addHashType(varName, hashType,this);
                }
                else
                {
                    ASTStatements.addVariable(varName, typeName, isVariant, this);
                    if(isList)
                        ASTStatements.addHashType(varName, hashType,this);
                }
            }
        }
        
        // Lists always start as a new empty hash table (Hashtable for .NET output, HashMap
        // otherwise), which replaces any parsed initializer.
        if (isList)
        {
            initializer = isDotNet() ? "new System.Collections.Hashtable()" : "new java.util.HashMap()";
        }
        else
        {
            if (initializer == null)
            {
                // Introspector supplies a default value for the type. notAll is true when the
                // grandparent is a procedure declaration.
                Node grandParent = ((SimpleNode)parent).parent;
                boolean notAll = grandParent instanceof ASTProcDeclaration;
                initializer = Introspector.getInitializeValue(typeName, notAll);
            }
        }
        // A null or empty initializer leaves a declaration with no assignment.
        if (initializer != null && initializer.length() > 0)
        {
            buffer.append(" = ");
            buffer.append(initializer);
        }
        
        return buffer.toString();
    }

    /**
     * True when getJava would take its initializer text from an ASTUnaryOp last child.
     */
    boolean hasInitializer()
    {
        SimpleNode lastChild = getChildAt(children.length-1);
        
        return lastChild instanceof ASTUnaryOp;
    }
    
    /**
     * Copies the children deeply through copyMe, along with the listed flags. _isArray, type,
     * onlyInitializer and onlyDeclaration start unset in the copy.
     */
    protected Object clone()
    {
        ASTVarDecl node = new ASTVarDecl(parser, id);
        copyMe(node);
        node.hasDimensions = hasDimensions;
        node.hasType = hasType;
        node.isArray = isArray;
        node.isList = isList;
        node.isDuplicated = isDuplicated;
        node.aDim = aDim;
        return node;
    }

}
