/*
 * Translates a LotusScript For loop into a Java for loop over a counter. The children are the
 * counter, the start, the end, an optional step when hasStep is set, and then the body. An
 * undeclared counter is declared as int just before the loop and registered with the parent
 * ASTStatements, so later lookups find it.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTForStatement extends SimpleNode {
  boolean hasStep;

  public ASTForStatement( int id ) {
    super( id );
  }

  public ASTForStatement( LotusParser p, int id ) {
    super( p, id );
  }

  /** Accept the visitor. **/
  public Object jjtAccept( LotusParserVisitor visitor, Object data ) {
    return visitor.visit( this, data );
  }

  public String getJava( int indent ) {
    StringBuffer buffer = new StringBuffer();
    SimpleNode varNode = getChildAt( 0 );
    String varName = varNode.getJava( -1 );

    String padding = getPadding( indent );
    String step = null;
    boolean isIncrement = true;
    // The body is at child 3, or at child 4 when a step child takes index 3.
    int stmtIndex = 3;
    String varType = ASTStatements.getVariableType( varName, varNode );

    if ( varType == null ) {
      buffer.append( padding );
      buffer.append( "int     " );
      buffer.append( varName );
      buffer.append( ";\n" );

      // add varNode into the statements.
      ASTStatements stmt = (ASTStatements)this.parent;
      // The parent is cast to ASTStatements, so this path expects the For statement to sit
      // directly in a statement list.
      stmt.addVariableHere( varName, "int", null );
    }

    buffer.append( padding );
    buffer.append( "for (" );

    // Start, Step optional, end

    if ( hasStep ) {
      stmtIndex++;
      step = getChildAt( 3 ).getJava( -1 ).trim();

      // Direction is read from the step's text: a leading minus makes the end test >= instead of
      // <=.
      if ( step.charAt( 0 ) == '-' )
        isIncrement = false;
    }

    buffer.append( varName );
    buffer.append( " = " );
    buffer.append( getChildAt( 1 ).getJava( -1 ) );
    buffer.append( "; " );

    buffer.append( varName );
    buffer.append( isIncrement ? " <= " : " >= " );
    buffer.append( getChildAt( 2 ).getJava( -1 ) );
    buffer.append( "; " );

    buffer.append( varName );

    // using step value
    if ( hasStep ) {
      if ( isIncrement ) {
        buffer.append( " += " );
        buffer.append( step );
      } else {
        // Step -1 gives i--, Step -2 gives i -= 2 by dropping the minus sign, and Step 3 gives i
        // += 3. With no step the counter gets i++.
        if ( step.equals( "-1" ) )
          buffer.append( "--" );
        else {
          buffer.append( " -= " );
          buffer.append( step.substring( 1 ) );
        }
      }
    } else
      buffer.append( "++" );

    buffer.append( ")\n" );

    buffer.append( padding );
    buffer.append( "    {\n" );

    buffer.append( getChildAt( stmtIndex ).getJava( indent + 1 ) );

    buffer.append( padding );
    buffer.append( "    }\n" );

    return buffer.toString();
  }
}
