/*
 * Holds one argument of a list and renders it as its first child's Java. While rendering it copies
 * that child's type onto itself, so ASTArgList can read type only after calling getJava.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTArgSpec extends SimpleNode {
  /**
   * Slot index of this argument, which ASTArgList compares against its running counter to insert
   * fillers.
   */
  int position = 0;

  public ASTArgSpec(int id) {
    super(id);
  }

  public ASTArgSpec(LotusParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(LotusParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public String getJava(int indent) {
    StringBuilder buffer = new StringBuilder();
    SimpleNode child = getChildAt(0);
    String childJava = child.getJava(-1);
    
    type = child.type;
    buffer.append(childJava);
    return buffer.toString();
  }
}
