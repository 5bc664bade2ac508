/*
 * Syntax tree node for a Stop statement; its getJava returns an empty string, so no Java is
 * emitted.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTStop extends SimpleNode
{
  public ASTStop(int id)
  {
    super(id);
  }

  public ASTStop(LotusParser p, int id)
  {
    super(p, id);
  }

  public Object jjtAccept(LotusParserVisitor visitor, Object data)
  {
    return visitor.visit(this, data);
  }

  public String getJava(int indent)
  {
    // Stop produces no Java code
    return "";
  }
}
