package com.torrovo.nxj.ide.lotusScript;

// implement Evaluate function
public class ASTEvaluate extends SimpleNode {
  String macro;

  public ASTEvaluate( int id ) {
    super( id );
  }

  public ASTEvaluate( LotusParser p, int id ) {
    super( p, id );
  }

  /** Accept the visitor. **/
  public Object jjtAccept( LotusParserVisitor visitor, Object data ) {
    return visitor.visit( this, data );
  }

  /**
   * The type is set to String[] before either branch so callers see it even though the value
   * emitted as an expression is "null".
   */
  public String getJava( int indent ) {
    // if the parent is ASTStatement, then this Evaluate statement is
    // not converted and is emitted as a comment.
    // e.g. : Evaluate |@Unique|
    // If the parent is expr, then "null" is returned as expr.
    SimpleNode parent = (SimpleNode)this.parent;

    // type
    this.type = "String[]";

    if ( parent instanceof ASTStatements ) {
      StringBuffer buffer = new StringBuffer();
      buffer.append( getPadding( indent ) );
      buffer.append( "// UNCONVERTED LOTUS SCRIPT: " );
      buffer.append( "NXJ does not support Evaluate statement.\n" );

      return getComment( indent, buffer ) + '\n';
    }

    return "null";
  }

  public String getComment( int indent ) {
    StringBuffer buffer = new StringBuffer();

    return getComment( indent, buffer );
  }

  /**
   * With a macro the first child, if any, follows it as a second argument; without one all
   * children are listed comma-separated.
   */
  public String getComment( int indent, StringBuffer buffer ) {
    buffer.append( getPadding( indent ) );
    buffer.append( "// Evaluate" );

    if ( macro != null ) {
      buffer.append( '(' );
      buffer.append( macro );

      if ( children.length > 0 ) {
        buffer.append( ", " );
        buffer.append( getChildAt( 0 ).getJava( -1 ) );
      }

      buffer.append( ')' );
    } else {
      for ( int idx = 0; idx < children.length; idx++ ) {
        if ( idx > 0 )
          buffer.append( ", " );

        buffer.append( getChildAt( idx ).getJava( -1 ) );
      }
    }

    return buffer.toString();
  }
}
