/*
 * Writes a LotusScript Name statement as a single Java line comment, such as // Name a As b, with
 * both parts taken from the two children.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTNameStatement extends SimpleNode
{
  public ASTNameStatement(int id)
  {
    super(id);
  }

  public ASTNameStatement(LotusParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(LotusParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public String getJava(int indent)
  {
    StringBuilder buffer = new StringBuilder();

    buffer.append(getPadding(indent));
    buffer.append("// Name ").append(getChildAt(0).getJava(-1)).append(" As ").append(getChildAt(1).getJava(-1));
    buffer.append('\n');
    return buffer.toString();
  }
}
