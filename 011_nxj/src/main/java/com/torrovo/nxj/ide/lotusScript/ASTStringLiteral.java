/*
 * Renders a string literal token as a Java string literal at the given indent. The token's first
 * character is the opening delimiter: a double quote, or "{" or "|", which close with "}" and "|"
 * respectively. Backslashes, carriage returns and newlines are escaped while the text is copied,
 * and so are double quotes inside brace or bar literals.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTStringLiteral extends SimpleNode
{
  public ASTStringLiteral(int id)
  {
    super(id);
  }

  public ASTStringLiteral(LotusParser p, int id)
  {
    super(p, id);
  }

  public Object jjtAccept(LotusParserVisitor visitor, Object data)
  {
    return visitor.visit(this, data);
  }

  public String getJava(int indent)
  {
    String name = getName();
    StringBuffer buffer = new StringBuffer();
    char [] text = name.toCharArray(); 
    char ch;
    boolean escapeDQuote = false;
    boolean isEndChar = false;
    int end = text.length;
    char endChr = '"';

    buffer.append(getPadding(indent));
    buffer.append('"');

    // Brace and bar literals may hold bare double quotes, which Java requires to be escaped.
    if (text[0] == '{' || text[0] == '|')
    {
      escapeDQuote = true;
      endChr = text[0] == '{' ? '}' : '|';
    }

    // Starts at 1 to skip the opening delimiter; the name must not be empty, since text[0] is
    // read.
    for (int i = 1; i < end; ++i)
    {
      ch = text[i];
      if (ch == '\\' || (escapeDQuote && ch == '"'))
      {
        buffer.append('\\');
        buffer.append(ch);
      }
      else
        if (ch == endChr)
        {
          // A doubled closer stands for one literal closer: "a""b" yields "a\"b" and {a}}b} yields
          // "a}b".
          if (i < end - 1 && text[i+1] == endChr)
          {
            ++i;
            if (ch == '"')
              buffer.append('\\');
            buffer.append(ch);
          }
          else
          {
            buffer.append('"');
            isEndChar = true;
          }
        }
        else
          if (ch == '\r')
            buffer.append("\\r");
          else
            if (ch == '\n')
              buffer.append("\\n");
            else
              buffer.append(ch);
    }

    // Adds the closing quote when no single closer was found.
    if (!isEndChar)
      buffer.append('"');

    return buffer.toString();
  }
}
