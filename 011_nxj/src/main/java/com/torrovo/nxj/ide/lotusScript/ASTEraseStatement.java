/*
 * Translates a LotusScript Erase statement into Java, writing one statement per erased name, each
 * on its own padded line. Each child name is read together with the node after it. If that next
 * node is an argument list, only the element at that key is removed by putting null. If the name
 * is typed as a HashMap, the whole map is cleared. Anything else is passed to NotesFunction.Erase.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTEraseStatement extends SimpleNode {
  public ASTEraseStatement( int id ) {
    super( id );
  }

  public ASTEraseStatement( LotusParser p, int id ) {
    super( p, id );
  }

  /** Accept the visitor. **/
  public Object jjtAccept( LotusParserVisitor visitor, Object data ) {
    return visitor.visit( this, data );
  }

  public String getJava( int indent ) {
    StringBuffer buffer = new StringBuffer();
    
    String padding = getPadding( indent );
    buffer.append( padding );

    for ( int idx = 0; idx < children.length; idx++ ) {
      // Names after the first start a new line at the same padding, and the whole statement ends
      // with a single trailing newline.
      if ( idx > 0 )
        buffer.append( '\n' ).append( padding );

      SimpleNode nameNode = getChildAt( idx );
      SimpleNode nextNode = getChildAt( idx + 1 );

      String name = nameNode.getJava( -1 );

      // A following ASTArgList belongs to this name, and only its first child is used as the key.
      if ( nextNode instanceof ASTArgList ) {
        // has the index (for array) or key (hashmap)

        SimpleNode index = nextNode.getChildAt( 0 );
        String idxJava = index.getJava( -1 );

        buffer.append( name ).append( ".put(" );

        // Primitive number indexes are boxed so they can serve as a map key; an index with no type
        // is emitted as is.
        if ( index.type != null ) {
          // For example, m(3) with an int index becomes m.put( followed by the boxed form of 3,
          // then , null);.
          if ( Introspector.isPrimitiveNumberType( index.type ) )
            buffer.append( Introspector.primitiveToObject( index.type, idxJava ) );
          else
            buffer.append( idxJava );
        } else {
          buffer.append( idxJava );
        }

        buffer.append( ", null);" );
        // Skips the argument list just consumed, so the loop's own increment moves on to the next
        // name instead of treating the list as one.
        idx++;
      } else if ( "java.util.HashMap".equals( nameNode.type ) ) {
        buffer.append( name ).append( ".clear();" );
      } else {
        buffer.append( "NotesFunction.Erase(" ).append( name ).append( ");" );
      }
    }

    buffer.append( '\n' );

    return buffer.toString();
  }
}
