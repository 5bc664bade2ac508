/*
 * Renders an argument or index list whose children are ASTArgSpec nodes. The output is a call's
 * argument list, array subscripts or a hash-map get, depending on the isArray and isHashIndex
 * flags. Argument slots that were skipped are filled in from each child's position, and more slots
 * are added at the end up to count. The filler is 0 when the list belongs to a MethodCall node
 * that renders as NotesFunction.MessageBox, and null otherwise.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTArgList extends SimpleNode {
  int count = 0;

  boolean isArray;

  boolean isHashIndex;

  public ASTArgList(int id) {
    super(id);
  }

  public ASTArgList(LotusParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(LotusParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /**
   * In argument mode every child, the first included, is preceded by ", ", and the result ends
   * with ')'. This suits appending to an argument list that is already open.
   */
  public String getJavaAsArg() {
    return getJava(0, true);
  }
  
  public String getJava(int indent) {
    return getJava(indent, false);
  }
  
  public String getJava(int indent, boolean asArgs) {
    // An array access with no indices produces nothing at all, not even brackets.
    if (isArray && children.length == 0) return "";
       
    StringBuilder buffer = new StringBuilder();
    int pos = 0;
        
    if (!asArgs) buffer.append(isHashIndex ? ".get(" : isArray ? "[" : "(");
    
    boolean isMessageBox = false;
    
    if (parent instanceof SimpleNode) {
      SimpleNode parent = (SimpleNode)this.parent;
      String name = LotusParserTreeConstants.jjtNodeName[parent.id];
      
      if ("MethodCall".equals(name) && parent.getChildAt(0) != null &&
          "NotesFunction.MessageBox".equals(parent.getChildAt(0).getJava(-1))) {
        isMessageBox = true;
      }
    }
    
    for (int idx = 0; idx < children.length; idx++) {
      ASTArgSpec child = (ASTArgSpec)getChildAt(idx);
      String childJava = child.getJava(-1);
      
      if (asArgs)
        buffer.append(", ");
      else if (idx > 0) {
        if (isArray)
          buffer.append("][");
        else
          buffer.append(", ");
      }
      // Fills gaps between slots. For example, children at positions 0 and 2 give "(a, " then
      // "null, " then "c", so the result is "(a, null, c)".
      while (pos < child.position) {
        if (isMessageBox) {
          buffer.append("0, ");
        }
        else {
          buffer.append("null, ");
        }
        pos++;
      }
      // A long, float or double index is cast to (int) so it can be used as a Java array
      // subscript.
      if (isArray && ("long".equals(child.type) ||
          "float".equals(child.type) || "double".equals(child.type))) {
        buffer.append("(int)");
      }
      // Numeric primitive keys are passed through Introspector.primitiveToObject so a hash key is
      // an object value.
      if (isHashIndex && child.type != null) {
        if (Introspector.isPrimitiveNumberType(child.type))
          buffer.append(Introspector.primitiveToObject(child.type, childJava));
        else
          buffer.append(childJava);
      }
      else
        buffer.append(childJava);
      pos++;
    }
    // Pads trailing slots through count. With count 3 and three arguments written (pos 3), one ",
    // null" is added, giving four arguments.
    if (count > 0 && count >= pos) {
      while (pos <= count) {
        if (isMessageBox) {
          buffer.append(", 0");
        }
        else {
          buffer.append(", null");
        }
        pos++;
      }
    }

    buffer.append(isArray && !asArgs ? ']' : ')');
    return buffer.toString();
  }
}
