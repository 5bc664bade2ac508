/*
 * Turns one LotusScript call or indexed access into Java source text and stores the result type in
 * the inherited type field. When child 0 is a plain name, the name is tried in turn as a document
 * item, a constructor, a user function, a Notes built-in and a declared variable. The first match
 * sets both the emitted text and how the argument lists after it are written: as calls, array
 * indexes or map keys. Otherwise child 0 is an expression that is already built, and its text is
 * reused. Calls that cannot be converted flag their enclosing statement through markUnconverted.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTMethodCall extends SimpleNode
{
  public ASTMethodCall(int id) { super(id); }

  public ASTMethodCall(LotusParser p, int id) { super(p, id); }

  public Object jjtAccept(LotusParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public String getJava(int indent)
  {
    StringBuilder buffer = new StringBuilder();
    String varType = null;
    int start = 0;

    buffer.append(getPadding(indent));

    // Position just after the padding, so the hash-index branch can throw away what was written
    // for the name and rebuild it with a cast.
    start = buffer.length();
    if (getChildAt(0) instanceof ASTName) {
      ASTName method = (ASTName)getChildAt(0);
      String methodJava = method.getJava(-1);
      // Only the two-child form counts as CreateObject; its text is kept, but the whole enclosing
      // statement is flagged as unconverted.
      if ((methodJava.equalsIgnoreCase("CreateObject")) && (children.length == 2)) {
        String typeJava = getChildAt(1).getJava(-1);
        buffer.append("CreateObject");
        buffer.append(typeJava);
        type = "Object";
        markUnconverted("NXJ does not support creating OLE object.");

      } else {
        SimpleNode args = getChildAt(1);
        SimpleNode parent = (SimpleNode)this.parent;
        // A name under an ASTUnaryOp whose op is 0 is written as a class name, with the
        // capitalization that Introspector gives.
        boolean isConstructor = (parent instanceof ASTUnaryOp) && (((ASTUnaryOp)parent).op == 0);

        if (isNotesItem) {
          buffer.append("GetItemValue(\"");
          buffer.append(method.orgName != null ? method.orgName : method.name);
          buffer.append("\")");
          // An argument list after an item name picks one value, so the type is the element type;
          // without arguments the value is the whole item array.
          if ((args instanceof ASTArgList)) {
            ((ASTArgList)args).isArray = true;
            varType = isConsolidator()? "Object" : "Nullable";
          }
          else
          {
            varType = isConsolidator()? "Object[]" : "Nullable[]";
          }
        } else if (isConstructor) {
          varType = Introspector.getCapitalizationForClass(methodJava);
          buffer.append(varType);
        } else {
          varType = ASTStatements.getFunctionType(methodJava, this);
          if (varType != null) {
        	type = varType;
          } else if (!((this.parent instanceof ASTBinOp)) || (((ASTBinOp)this.parent).op != 0)) {
            String func = Introspector.isNotesFunction(methodJava);
            if (func != null) {
            	String [] types;
            	if ((args instanceof ASTArgList)) {
            		// Generating the arguments first fills in each argument's type, and those
            		// types are read next to get the return type from Introspector.getMethodType.
            		args.getJava(-1);
            		types = new String[args.children.length];
            		for (int idx = 0; idx < args.children.length; idx++)
            			types[idx] = args.getChildAt(idx).type;
            	} else {
            		types = new String[0];
            	}
            	methodJava = "NotesFunction." + func;
            	varType = Introspector.getMethodType("NotesFunction", func, types);
            	// For ListTag, the first name inside the argument is marked so that ASTName writes
            	// the map entry itself instead of its value.
            	if (func.equals("ListTag"))
            		markListTag(args);
            }
          }

          buffer.append(methodJava);
          // In consolidator mode, a function with parameters that is the operand of an ASTBinOp
          // with op 0 gets an explicit empty argument list.
          if ((isConsolidator()) && ((this.parent instanceof ASTBinOp)) && (((ASTBinOp)this.parent).op == 0) && (method.isFunction) && (args.children.length > 0))
          {
            buffer.append("()");
          }
        }
        // Falls back to variable lookup when no earlier rule gave a type; indexing of arrays and
        // maps is resolved here.
        if (varType == null) {
          varType = ASTStatements.getVariableType(methodJava, this);
          if ((varType != null) && ((args instanceof ASTArgList))) {
            if (varType.equals("java.util.HashMap")) {
              ((ASTArgList)args).isHashIndex = true;
              varType = ASTStatements.getHashType(methodJava, this);
              if (varType == null) {
                varType = "Object";
              } else {
                boolean binOp = this.parent instanceof ASTBinOp;
                // Rewrites from just after the padding, for example (String)m followed by the key
                // text, with an extra outer parenthesis when the parent is an ASTBinOp.
                buffer.setLength(start);
                buffer.append(binOp ? "((" : "(").append(varType).append(')').append(methodJava).append(args.getJava(-1));
                if (binOp)
                  buffer.append(')');
                // A null args tells the later append step that the arguments are already written.
                args = null;
              }
            } else {
              int dim = args.children.length;
              ((ASTArgList)args).isArray = true;
              // Indexing a declared array gives the base type with all brackets removed, so
              // String[][] with one or more indexes becomes String.
              if (varType.endsWith("[]")) {
                if (dim > 0)
                  varType = varType.substring(0, varType.indexOf('['));
              }
              else if (!(this.parent instanceof ASTBinOp) || (((ASTBinOp)this.parent).op != 0))
              {
                // An indexed scalar is redefined as an array with one bracket pair per index, up
                // to three: String with two indexes becomes String[][]. Any Nullable type starts
                // from Nullable[], and other index counts get a single pair.
                String newType = varType + "[]";
                if (varType.startsWith("Nullable")) {
                  newType = "Nullable[]";
                }
                if (dim == 2)
                  newType = newType + "[]";
                else if (dim == 3) {
                  newType = newType + "[][]";
                }
                varType = ASTStatements.redefineVariable(methodJava, newType, this);
                // If the variable could not take the new array type, the access goes through
                // NotesFunction.getArrayValue, with the indexes passed as call arguments.
                if (!varType.equals(newType)) {
                  buffer.insert(0, "NotesFunction.getArrayValue(");
                  buffer.append(((ASTArgList)args).getJavaAsArg());
                  args = null;
                }
              }
            }
          }
        }

        type = varType;

        boolean isHashMap = "java.util.HashMap".equals(varType);

        if (args != null) {
          buffer.append(args.getJava(-1));
        }
        // Children from index 2 on are chained after the first argument list. Each further list
        // steps one level into the current type: a map gives its value type and an array drops one
        // bracket pair, so String[][] becomes String[].
        for (int idx = 2; idx < children.length; idx++) {
          SimpleNode node = getChildAt(idx);
          if ((node instanceof ASTArgList)) {
            if (isHashMap) {
              ((ASTArgList)node).isHashIndex = true;
              type = ASTStatements.getHashType(methodJava, this);
              isHashMap = "java.util.HashMap".equals(type);
              if (type == null)
                type = "Object";
            }
            else {
              ((ASTArgList)node).isArray = true;
              if ((type != null) && (type.endsWith("[]")))
                type = type.substring(0, type.length() - 2);
            }
          }
          buffer.append(node.getJava(-1));
        }
      }

    }
    else
    {
      // The receiver is an expression that is already built. Arguments are appended only when that
      // expression does not already end with its own argument list, and a missing argument node
      // becomes ().
      SimpleNode exp = getChildAt(0);
      SimpleNode arg = getChildAt(1);
      buffer.append(exp.getJava(-1));
      type = exp.type;
      if (!(exp.getChildAt(exp.children.length - 1) instanceof ASTArgList))
      {
        if (arg != null)
          buffer.append(arg.getJava(-1));
        else {
          buffer.append("()");
        }
      }
    }

    // Only a call that makes up a whole statement gets the closing semicolon and newline.
    if (((this.parent instanceof ASTStatements)) || ((this.parent instanceof ASTInlineIfStatement))) {
      buffer.append(";\n");
    }
    return buffer.toString();
  }

  /**
   * Walks up until the parent is an ASTStatements, so the flag and reason land on the
   * statement-level node, which ASTModule then writes as a commented-out line.
   */
  private void markUnconverted(String reason)
  {
    SimpleNode node = this;
    for (SimpleNode parent = (SimpleNode)this.parent; !(parent instanceof ASTStatements); parent = (SimpleNode)node.parent)
      node = parent;
    node.isUnconvertedScript = true;
    node.reason = reason;
  }

  /**
   * Follows the first-child chain down to the first ASTName and sets its forListTag flag.
   */
  private void markListTag(SimpleNode node)
  {
    while (node != null) {
      if ((node instanceof ASTName)) {
        ((ASTName)node).forListTag = true;
        break;
      }
      node = node.getChildAt(0);
    }
  }
}
