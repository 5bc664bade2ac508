/*
 * Renders LotusScript On statements. The int type field picks one of three forms: error handling,
 * event binding, or a computed GoSub or GoTo. Each form is written back as LotusScript text ending
 * in a newline, not as Java logic.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTOnStatement extends SimpleNode
{
  static final int ERROR = 0;
  static final int EVENT = 1;
  static final int GOSUB = 2;
  static final int GOTO = 3;
  static final int CALL = 4;
  static final int REMOVE = 5;
  /**
   * Holds one of the constants above and hides the inherited type field.
   */
  int type;
  String error;
  String target;
  /**
   * When set, the On Error text is wrapped in a block comment and followed by try {, which opens a
   * Java try block.
   */
  boolean tryCatch;

  public ASTOnStatement(int id)
  {
    super(id);
  }

  public ASTOnStatement(LotusParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(LotusParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public String getJava(int indent)
  {
    StringBuilder buffer = new StringBuilder();
    String padding = getPadding(indent);

    if (type == ERROR) {
      buffer.append(padding);
      if (tryCatch)
        buffer.append("/* ");
      buffer.append("On Error ");
      if (error != null) {
        buffer.append(error).append(" ");
      }
      if (target == null)
        buffer.append("Resume Next");
      else {
        buffer.append("GoTo ").append(target);
      }
      if (tryCatch) {
        buffer.append(" */\n").append(padding).append("try {");
      }
    } else if (type == EVENT) {
      buffer.append(padding);
      buffer.append("On Event ").append(getChildAt(0).getJava(-1)).append(" From ").append(getChildAt(1).getJava(-1)).append(type == REMOVE ? " Remove " : " Call ").append(getChildAt(2).getJava(-1));
    } else {
      // Child 0 is the selector expression and the remaining children are the jump targets,
      // separated by commas.
      buffer.append(padding);
      buffer.append("On ").append(getChildAt(0).getJava(-1)).append(type == GOSUB ? " GoSub " : " GoTo ");
      for (int idx = 1; idx < children.length; idx++) {
        if (idx > 1)
          buffer.append(", ");
        buffer.append(getChildAt(idx).getJava(-1));
      }
    }
    buffer.append('\n');
    return buffer.toString();
  }
}
