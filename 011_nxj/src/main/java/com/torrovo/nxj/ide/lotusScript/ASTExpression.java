/*
 * Emits the Java for a wrapped expression from its single child and copies that child's type onto
 * this node, so enclosing nodes can read it. A bare name gets call parentheses in two cases. The
 * first is a Notes built-in, which is routed to NotesFunction with its return type looked up. The
 * second is a known function other than the one being converted.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTExpression extends SimpleNode {
  public ASTExpression( int id ) {
    super( id );
  }

  public ASTExpression( LotusParser p, int id ) {
    super( p, id );
  }

  /** Accept the visitor. **/
  public Object jjtAccept( LotusParserVisitor visitor, Object data ) {
    return visitor.visit( this, data );
  }

  public String getJava( int indent ) {
    StringBuffer buffer = new StringBuffer();
    SimpleNode node = getChildAt( 0 );
    String result = node.getJava( -1 );

    // put "()" for function invocation

    if ( node instanceof ASTName ) {
      ASTName nameNode = (ASTName)node;
      String func = Introspector.isNotesFunction( result );

      if ( func != null ) {
        buffer.append( "NotesFunction." );
        buffer.append( func );
        buffer.append( "()" );

        node.type = Introspector.getMethodType( "NotesFunction", func, new String[0] );
      } else if ( nameNode.isFunction &&
                  !result.equals( ASTStatements.getFunctionName( this ) ) ) {
        // A name equal to the enclosing function's name stays bare, because inside a function that
        // name holds the return value.
        buffer.append( result );
        buffer.append( "()" );
      } else
        buffer.append( result );
    } else
      buffer.append( result );

    // This is set after the branch, so a NotesFunction return type assigned above is the one
    // callers see.
    type = node.type;

    return buffer.toString();
  }
}
