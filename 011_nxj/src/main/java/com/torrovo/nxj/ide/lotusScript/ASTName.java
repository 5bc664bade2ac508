/*
 * Converts one LotusScript identifier into Java text and sets the node's inherited type. Nothing,
 * Null, EMPTY and Me map to Java literals or to this. Any other name is resolved first as a
 * variable, then as a function, then as an Introspector constant, and names that match none of
 * these are written as they are. Resolution can rename the node to its defined name, and orgName
 * then keeps the plain spelling used when building GetItemValue calls.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTName extends SimpleNode
  implements LotusParserTreeConstants
{
  /**
   * When false, the variable and constant lookups are skipped.
   */
  boolean mayVariable = true;
  /**
   * Set through ASTMethodCall for ListTag arguments, so that a map entry variable is written as
   * the entry itself, without unwrapping its value.
   */
  boolean forListTag;
  /**
   * The defined name without its leading underscore or qualifier, used to build GetItemValue
   * calls.
   */
  String orgName;

  public ASTName(int id)
  {
    super(id);
  }

  public ASTName(LotusParser p, int id) {
    super(p, id);
  }

  /**
   * Creates a name node without a parser, attached to the given parent.
   */
  public ASTName(String name, Node parent) {
    super(64);
    this.name = name;
    this.parent = parent;
  }

  public Object jjtAccept(LotusParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public String toString()
  {
    return getClass().getName() + " " + jjtNodeName[id] + " " + name;
  }

  public String getJava(int indent) {
    StringBuilder buffer = new StringBuilder();
    buffer.append(getPadding(indent));
    if (name == null) {
      buffer.append("NULL");
      type = null;
    } else if ((name.equalsIgnoreCase("Nothing")) || (name.equalsIgnoreCase("Null")))
    {
      buffer.append("null");
      type = null;
    } else if (name.equalsIgnoreCase("EMPTY")) {
      buffer.append("\"\"");
      type = "String";
    } else if (name.equalsIgnoreCase("me")) {
      buffer.append("this");
      type = ASTStatements.getClassName(this);
    }
    else if (isNotesItem) {
      buffer.append("GetItemValue(\"");
      buffer.append(orgName != null ? orgName : name);
      buffer.append("\")");
      type = isConsolidator() ? "Object[]" : "Nullable[]";
    } else {
      String type = null;
      // Names that are being declared, as variables, parameters or constants, are not looked up as
      // variables.
      if ((mayVariable) && (!(parent instanceof ASTVarDecl)) && (!(parent instanceof ASTParamSpec)) && (!(parent instanceof ASTConstDeclaration)))
      {
        type = ASTStatements.getVariableType(name, this);
      }
      if (type != null) {
        String vname = ASTStatements.getDefinedName(name, this);
        if (vname != null) {
          // An underscore-prefixed definition records the plain name: x defined as _x gives
          // orgName x, and a qualified _a.x gives the text after the first dot.
          if (vname.charAt(0) == '_') {
            if (vname.length() == name.length() + 1)
              orgName = vname.substring(1);
            else if (vname.indexOf('.') != -1) {
              orgName = vname.substring(vname.indexOf('.') + 1);
            }
          }
          name = vname;
        }
        // Map entry variables are unwrapped to their value, cast to the map's value type. Numeric
        // value types go through Number or ValueType plus the converting method from Introspector.
        if ((type.equals("java.util.Map.Entry")) && (!forListTag))
        {
          type = ASTStatements.getHashType(name, this);
          if (type != null) {
            if (Introspector.isPrimitiveNumberType(type)) {
              buffer.append(isDotNet() ? "((ValueType)" : "((Number)").append(name).append(isDotNet() ? ".Value" : ".getValue())").append(Introspector.getConvertingMethod(type));
            }
            else
            {
              // The cast gets extra outer parentheses when the parent is an ASTBinOp with op 0 or
              // an ASTPrimaryExpression.
              boolean dotOp = ((parent instanceof ASTBinOp)) && (((ASTBinOp)parent).op == 0) || ((parent instanceof ASTPrimaryExpression));
              buffer.append(dotOp ? "((" : "(").append(type).append(')').append(name).append(isDotNet() ? ".Value" : ".getValue()");
              if (dotOp)
                buffer.append(')');
            }
          }
          else {
            buffer.append(name).append(isDotNet() ? ".Value" : ".getValue()");
          }

          this.type = type;
        } else {
          buffer.append(name);
          this.type = type;
        }
      } else {
        String fname = ASTStatements.getFunctionName(name, this);
        if (fname != null) {
          // A function registered as a getter is referred to by its get-prefixed name.
          String prop = ASTStatements.getGetterName(fname, this);
          if (prop != null)
            fname = prop;
          name = fname;
          isFunction = true;
          this.type = ASTStatements.getFunctionType(fname, this);
        }
        else if ((mayVariable) && (Introspector.isConstant(name)) && (!(parent instanceof ASTVarDecl)) && (!(parent instanceof ASTConstDeclaration)) && (!(parent instanceof ASTPrimaryExpression)) && (!(parent instanceof ASTParamSpec)) && ((!(parent instanceof ASTBinOp)) || (((ASTBinOp)parent).op != 0)))
        {
          // Constants replace the name only outside declarations, parameters, primary expressions
          // and ASTBinOp op 0 operands. The method returns early so the raw name is not appended
          // as well.
          buffer.append(Introspector.getConstant(name));
          this.type = Introspector.getConstantType(name);
          return buffer.toString();
        }

        buffer.append(name);
      }
    }return buffer.toString();
  }

  /**
   * Clones through a new node with the same parser and id, and copyMe copies the fields across.
   */
  protected Object clone() {
    ASTName node = new ASTName(parser, id);
    copyMe(node);
    return node;
  }
}
