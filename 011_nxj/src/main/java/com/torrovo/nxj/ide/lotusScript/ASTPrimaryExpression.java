/*
 * Converts a member chain, such as a variable followed by members and argument lists, into Java
 * text while tracking the type of each step. getJava walks the children from left to right.
 * className holds the type of the expression so far, and methodName holds a method still waiting
 * for its argument list. Introspector and the ASTStatements variable table supply types and
 * capitalization. When the loop completes, the final type is stored in the inherited type field.
 * The fields itemName, isSetter, hasArgList and isHashMap record what the walk found.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTPrimaryExpression extends SimpleNode
{
    /**
     * Set when a NotesDocument member is not a known property; it holds the member's orgName when
     * present, otherwise its name.
     */
    String itemName;
    boolean hasArgList = false;
    boolean isHashMap = false;
    /**
     * Holds the setter method name when the last member resolved to a setter; it stays null
     * otherwise.
     */
    String isSetter ;
    
    public ASTPrimaryExpression(int id) {
        super(id);
    }

    public ASTPrimaryExpression(LotusParser p, int id) {
        super(p, id);
    }
    
    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * PrimaryExpression ::=
     *                       PrimaryExpressionBase
     *                    |  PrimaryExpressionSelector ( PrimaryExpressionSelector )...
     *                    |  PrimaryExpressionError [ PrimaryExpressionSelector ( PrimaryExpressionSelector )...
     */
    @Override
    public String getJava(int indentLevel) {
        StringBuilder sb = new StringBuilder();
        String className = null;
        String padding = getPadding(indentLevel);
        String methodName = null ;
        String hashVarName = null ;
        
        sb.append(padding);
        
        for (int ii = 0; ii < children.length; ii++) {
            SimpleNode node = getChildAt(ii);
            // The loop treats a null nextNode as meaning the current node is the last child.
            SimpleNode nextNode = getChildAt(ii + 1);
            String nodeJava = null;
            
            if (node instanceof ASTName) {
                nodeJava = node.getJava(-1);
                if (ii == 0) {
                    // The first name is resolved in this order: Notes function, class name, the
                    // node's own type, then the variable table.
                    String notesFunc = Introspector.isNotesFunction(nodeJava);
                    
                    if (notesFunc != null) {
                        nodeJava = "NotesFunction." + notesFunc;
                        className = Introspector.getMethodType("NotesFunction", notesFunc, new String[0]);
                        if (notesFunc.equals("ListTag")) {
                            markListTag(nextNode);
                        }
                    } else if (Introspector.isClassName(nodeJava)) {
                        className = nodeJava;
                        // A leading class name is written as "super", and className keeps the
                        // class so that later members resolve against it.
                        nodeJava = "super";
                    } else if (node.type != null) {
                        className = node.type;
                    } else {
                        className = ASTStatements.getVariableType(nodeJava, this);
                    }
                    // A HashMap variable followed by arguments is a list element access. Its name
                    // is held in hashVarName and written out by the ASTArgList branch.
                    isHashMap = className != null && "java.util.HashMap".equals(className) && (nextNode instanceof ASTArgList);
                    if (isHashMap) {
                        // the list name is emitted together with its argument list
                        hashVarName = nodeJava;
                    } else {
                        sb.append(nodeJava);
                    }
                } else if (ii > 0) {
                    boolean propertyType = false;

                    // A known method gets its Java capitalization written back into the ASTName.
                    // methodName then stays pending until an argument list consumes it or a later
                    // step clears it.
                    if (Introspector.isMethodName(className, nodeJava)) {
                        methodName = Introspector.getCapitalizationForMethod(className, nodeJava);
                        ((ASTName) node).name = methodName;
                    } else if (nextNode == null) {
                        String setMethodName = Introspector.getSetterMethod(className, nodeJava);
                        if (setMethodName == null) {
                            if ( "NotesDocument".equals(className)) {
                                ASTName noteDoc = (ASTName) node;
                                itemName = (noteDoc.orgName != null) ? noteDoc.orgName : noteDoc.name;
                                methodName = "set";
                            } else {
                                methodName = nodeJava ;
                                String propertyname = Introspector.getCapitalizationForProperty(className,nodeJava) ;
                                if ( propertyname != null )
                                {
                                    methodName = propertyname ;
                                    type = Introspector.getFieldType(className, propertyname);
                                }
                            }
                        } else {
                            isSetter = setMethodName ;
                            methodName = setMethodName;
                            ((ASTName) node).name = methodName;
                        }

                        sb.append('.');
                        sb.append(methodName);
                        // Returning here skips the type assignment at the end of the method, so on
                        // this path type is set only by the property branch above.
                        return sb.toString();
                    } else {
                        // For a middle member, a known property is renamed and flagged. An unknown
                        // one is kept as written, and for a NotesDocument it also records
                        // itemName.
                        String propertyname = Introspector.getCapitalizationForProperty(className, nodeJava) ;
                        if (propertyname == null )
                        {
                            if ( "NotesDocument".equals(className)) {
                                ASTName noteDoc = (ASTName) node;
                                itemName = (noteDoc.orgName != null) ? noteDoc.orgName : noteDoc.name;

                            }
                            methodName  =  nodeJava ;
                        } else
                        {
                            methodName = propertyname ;
                            ((ASTName) node).name = methodName;
                            propertyType = true;
                        }
                    }


                    sb.append('.');
                    sb.append(methodName);
                    // A property, or a name with no arguments after it, is a finished step.
                    // className becomes its field type and methodName is cleared, so a following
                    // ASTArgList is read as indexing rather than as a call.
                    if (propertyType || !(nextNode instanceof ASTArgList)) {
                        className = Introspector.getFieldType(className, methodName);
                        methodName = null;
                    }
                    if (propertyType) {
                        // In consolidator mode outside .NET, a property is emitted as a call by
                        // appending "()".
                        if ((isConsolidator() && !isDotNet())  ) {
                            sb.append("()");
                        }
                    }
                }
            } else if (node instanceof ASTArgList) {

                String[] paramTypes;
                ASTArgList argList = ( ASTArgList ) node ;
                hasArgList = true ;

                // With no pending method, the arguments index the current value instead of calling
                // anything.
                if (methodName == null) {
                    if (className != null) {
                        if (isHashMap) {
                            // For .NET, the element type comes from the list's recorded element
                            // type (Object if none) and the access is emitted as array indexing.
                            // Otherwise the argument list is flagged as a hash index.
                            if (isDotNet()) {
                                className = ASTStatements
                                    .getHashType(hashVarName, this);
                                if (className == null) {
                                    className = "Object";
                                }
                                argList.isArray = true;
                            } else {
                                argList.isHashIndex = true;
                            }

                            if (nextNode != null && nextNode instanceof ASTName) {
                                // cast the list element to the list's element type
                                String hashType = ASTStatements.getHashType(hashVarName,
                                    this);
                                sb.append("((").append(hashType).append(')').append(hashVarName)
                                    .append(argList.getJava(-1)).append(')');
                                // The argument text is already written inside the cast, so
                                // continue skips the shared append below. For list m holding
                                // String, the text is "((String)m" followed by the arguments and
                                // ")".
                                continue;
                            }
                            sb.append(hashVarName);
                        } else {
                            // may be an array
                            int index;
                            // An array type is indexed: for example, className "String[]" marks
                            // array access and leaves "String" as the element type.
                            if ((index = className.indexOf('[')) != -1) {
                                argList.isArray = true ;
                                className = className.substring(0, index);
                            }
                        }
                    }
                } else {
                    nodeJava = argList.getJava(-1);
                    // Each argument's type field is collected and passed to getMethodType along
                    // with the method name.
                    paramTypes = new String[argList.children.length];
                    
                    for (int jj = 0; jj < argList.children.length; jj++) {
                        paramTypes[jj] = argList.getChildAt(jj).type;
                    }
                    String ownerClass = className;
                    className = Introspector
                        .getMethodType(className, methodName, paramTypes);
                    // If no method return type is found, the field type of the owning class is
                    // tried. An array result is cut back to its element type, and when nothing is
                    // found the type falls back to Object.
                    if ( className == null )
                        className = Introspector.getFieldType(ownerClass, methodName)  ;
                    if (className != null) {
                        if (className.charAt(className.length() - 1) == ']') {
                            argList.isArray = true;
                            int index;
                            if ((index = className.indexOf('[')) != -1) {
                                className = className.substring(0, index);
                            }
                        }
                    } else {
                        className = "Object";
                    }
                }
                sb.append(argList.getJava(-1));
            }
        }
        
        type = className;

        return sb.toString();
    }

    /**
     * Walks down through first children, starting from the node after ListTag, to the first
     * ASTName and flags it forListTag. The walk stops at a null child.
     */
    private void markListTag(SimpleNode n) {
        while (n != null) {
            if (n instanceof ASTName) {
               ((ASTName) n).forListTag = true;
               break;
            }
            n = n.getChildAt(0);
        }
    }
}
