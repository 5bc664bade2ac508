/*
 * Translates a LotusScript ForAll loop into Java, or into .NET-style code when isDotNet() holds.
 * Child 0 is the loop variable, child 1 the collection and child 2 the body. The collection's type
 * picks one of three shapes. A String is split on semicolons with a StringTokenizer. A type ending
 * in [] gets an indexed for loop. Anything else is walked as a map entry set or a generic
 * collection. Each shape declares the loop variable when it is not yet defined, registers it with
 * ASTStatements, and leaves an open brace that the shared body code closes.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTForAllStatement extends SimpleNode {
  public ASTForAllStatement( int id ) {
    super( id );
  }

  public ASTForAllStatement( LotusParser p, int id ) {
    super( p, id );
  }

  /** Accept the visitor. **/
  public Object jjtAccept( LotusParserVisitor visitor, Object data ) {
    return visitor.visit( this, data );
  }

  public String getJava( int indent ) {
    StringBuilder buffer = new StringBuilder();

    // The collection is converted before its type is read, because getJava may fill in the type,
    // as ASTExpression's does.
    SimpleNode set = getChildAt( 1 );
    String setJava = set.getJava( -1 );

    String padding = getPadding( indent );
    String padding1 = getPadding( indent + 1 );

    // if setJava ends with "[0]" then remove it and add "[]" to
    // the type of set.

    // add null checkup. (not null)

    if ( set.type == null )
      set.type = "Object";

    // A GetItemValue call indexed with [0] picks one value. Dropping the [0] and marking the type
    // as an array makes the loop run over all values, so doc.GetItemValue(x)[0] typed String
    // becomes doc.GetItemValue(x) typed String[].
    if ( setJava.indexOf( ".GetItemValue(" ) > 0 && setJava.endsWith( "[0]" ) ) {
      setJava = setJava.substring( 0, setJava.length() - 3 );
      set.type += "[]";
    }

    // A String collection is treated as a semicolon-joined list, and each token is assigned to the
    // loop variable in turn.
    if ( set.type.equals( "String" ) ) {
      String varName = getVarName( "tokenizer" );

      // this is result of "Forall e in split ( ..., ";" )"
      SimpleNode elmt = getChildAt( 0 );
      String elmtJava = elmt.getJava( -1 );
      ASTVarDecl varDecl = null;

      // An undefined loop variable is declared inline with a null start when isTopStatements
      // accepts the parent. Otherwise an ASTVarDecl is handed to addVariable for ASTStatements to
      // place.
      if ( !ASTStatements.isDefined( elmtJava, this ) ) {
        if ( isTopStatements( (SimpleNode)this.parent ) ) {
          buffer.append( padding );
          putTypeWithPadding( buffer, "String" );
          buffer.append( elmtJava ).append( " = null;\n" );
        } else
          varDecl = new ASTVarDecl( elmtJava, "String" );

        ASTStatements.addVariable( elmtJava, "String", varDecl, this );
      }

      /* 
         java.util.StringTokenizer   tokenizer = new java.util.StringTokenizer(setJava, ";");

         while (tokenizer.hasMoreTokens())
           {
             element = tokenizer.nextToken();

             // Statements
           }
      */

      buffer
        .append( padding )
        .append( "java.util.StringTokenizer    " )
        .append( varName )
        .append( " = new java.util.StringTokenizer(" )
        .append( setJava )
        .append( ", \";\");"
          + "\n\n" )
        .append( padding )
        .append( "while (" )
        .append( varName )
        .append( ".hasMoreTokens())\n" )

        .append( padding )
        .append( "    {\n" )
        .append( padding1 )
        .append( getChildAt( 0 ).getJava( -1 ) )
        .append( " = " )
        .append( varName )
        .append( ".nextToken();\n" + "\n" );
    } else if ( set.type.endsWith( "[]" ) ) {
      // is an array. Create an index variable.

      /*
        Type[]  vararray = setJava;
        or
        Type[]  vararray;

        for (varindex = 0; varindex < vararray.length; varindex++) {
          elementJava = vararray[varindex]; // cast for array
        }
      */
      boolean isDefined = ASTStatements.isDefined( setJava, this );
      // A collection that is already a defined variable is indexed directly. Any other expression
      // is first stored in a freshly named array variable.
      String arrayName = isDefined ? setJava : getVarName( "array" );
      String indexName = getVarName( "index" );

      SimpleNode elmt = getChildAt( 0 );
      String elmtJava = elmt.getJava( -1 );
      // The element type is the array type minus its trailing [], so String[] gives String.
      String elmtType = set.type.substring( 0, set.type.length() - 2 );
      String castType = null;
      // For arrays of a Nullable type, the loop variable is declared as NullableAny rather than
      // the element type.
      boolean isNullable = set.type.startsWith( "Nullable" );

      if ( !ASTStatements.isDefined( elmtJava, this ) ) {
        ASTVarDecl varDecl = null;

        if ( isTopStatements( (SimpleNode)this.parent ) ) {
          buffer.append( padding );
          if ( isNullable ) {
            putTypeWithPadding( buffer, "NullableAny" );
            buffer.append( elmtJava ).append( ";\n" );
          } else {
            putTypeWithPadding( buffer, elmtType );
            buffer.append( elmtJava ).append( " = " ).append( Introspector.getInitializeValue( elmtType, false ) ).append( ";\n" );
          }
        } else {
          if ( isNullable )
            elmtType = "NullableAny";

          varDecl = new ASTVarDecl( elmtJava, elmtType );
        }

        ASTStatements.addVariable( elmtJava, elmtType, varDecl, this );
      } else {
        // need to introduce cast operation if type is different.

        castType = ASTStatements.getVariableType( elmtJava, this );

        // check if castType.startsWith( "Nullable" )

        if ( castType.startsWith( "Nullable" ) || castType.equals( elmtType ) ) {
          // add nothing

          castType = null;
        } else if ( Introspector.isPrimitiveNumberType( castType ) && Introspector.isPrimitiveNumberType( elmtType ) ) {
          // Between primitive numbers, no cast is written when combining the two types gives back
          // the variable's own type. A variable that is Nullable, or whose type equals the element
          // type, also takes elements without a cast.
          if ( Introspector.getResultType( castType, elmtType ).equals( castType ) )
            castType = null;
        }
      }

      // The array variable is only declared here when the collection was not already a defined
      // name.
      if ( !isDefined ) {
        buffer.append( padding );
        putTypeWithPadding( buffer, set.type );
        buffer.append( arrayName );

        // A Nullable array is declared on one line and assigned on the next, rather than declared
        // with an initializer.
        if ( isNullable )
          buffer.append( ";\n" ).append( padding ).append( arrayName );

        buffer.append( " = " ).append( setJava ).append( ";\n" );
      }

      // The index bound uses .Length for .NET and .length for Java.
      buffer
        .append( padding )
        .append( "for (int " )
        .append( indexName )
        .append( " = 0; " )
        .append( indexName )
        .append( " < " )
        .append( arrayName )
        .append( isDotNet() ? ".Length; " : ".length; " )
        .append( indexName )
        .append( "++)\n" )
        .append( padding )
        .append( "    {\n" );

      // then assign elementType = arrayName[ indexName ];
      // with cast if necessary.

      buffer.append( padding1 )
        .append( elmtJava )
        .append( " = " );

      // The cast, when kept, converts each element to the loop variable's declared type.
      if ( castType != null )
        buffer.append( '(' ).append( castType ).append( ')' );

      buffer.append( arrayName )
        .append( "[" )
        .append( indexName )
        .append( "]" )
        .append( ";\n" + "\n" );
    } else {
      // Names from getVarName hold the collection and its iterator.
      String setName = getVarName( "set" );
      String iterName = getVarName( "itr" );

      // variable
      SimpleNode elmt = getChildAt( 0 );
      String elmtJava = elmt.getJava( -1 );
      String hashType = null;
      boolean isHash = "java.util.HashMap".equals( set.type );

      // For a HashMap, the loop variable is the node's own name and becomes a Map.Entry. Its hash
      // type is recorded against the new variable with addHashType.
      if ( isHash ) {
        // the key string itself is not a part of common
        // to ignore it.
        elmtJava = elmt.name;

        // we generally don't worry about differerent key types.
        hashType = ASTStatements.getHashType( setJava, this );
      }

      if ( !ASTStatements.isDefined( elmtJava, this ) ) {
        ASTVarDecl varDecl = null;
        String etype = isHash ? "java.util.Map.Entry" : "Object";

        if ( isTopStatements( (SimpleNode)this.parent ) ) {
          buffer.append( padding );
          putTypeWithPadding( buffer, etype );
          // Java gets a null initializer, while .NET gets a bare declaration.
          buffer.append( elmtJava ).append( isDotNet() ? ";\n" : " = null;\n" );
        } else {
          varDecl = new ASTVarDecl( elmtJava, etype );
          ASTName nnode = (ASTName)varDecl.getChildAt( 0 );
          // The name child of the generated declaration is flagged with forListTag.
          nnode.forListTag = true;
        }

        ASTStatements.addVariable( elmtJava, etype, varDecl, this );

        if ( isHash )
          ASTStatements.addHashType( elmtJava, hashType, this );
      }

      /*
        // init with variable only.

        COLLECTION  setName = (COLLECTION)setJava;
        java.util.Iterator  iter = setName.iterator();
        while ( iter.hasNext() ) {
          entry = iter.next();
        }
      */

      buffer.append( padding );

      // Maps are walked by entry: Java takes entrySet(), and .NET takes a dictionary enumerator
      // whose Entry is read on each pass.
      if ( isHash ) {
        // all Lotus MAP objects get translated to HashMap.
        // in .NET, it is Collection.

        if ( isDotNet() )
          buffer.append( "System.Collections.IDictionaryEnumerator " ).append( setName ).append( " = " ).append( setJava ).append( ".GetEnumerator();\n" );
        else
          buffer.append( "java.util.Set   " ).append( setName ).append( " = (java.util.Set)" ).append( setJava ).append( ".entrySet();\n" );
      } else {
        // Other values are cast to Collection in Java, or to IEnumerable in .NET, so every non-map
        // collection iterates the same way.
        if ( isDotNet() )
          buffer.append( "System.Collections.IEnumerator " ).append( setName ).append( " = ((System.Collections.IEnumerable)" ).append( setJava ).append( ").GetEnumerator();\n" );
        else
          // in Java, List, Vector, etc. implement Collection
          buffer.append( "java.util.Collection " ).append( setName ).append( " = (java.util.Collection)" ).append( setJava ).append( ";\n" );
      }

      // for Map, the elmtName should generally become "entry".

      if ( isDotNet() ) {
        // The .NET loop advances with MoveNext and then reads Entry or Current into the loop
        // variable.
        buffer.append( padding ).append( "while (" ).append( setName ).append( ".MoveNext())\n" ).append( padding ).append( "    {\n" );
        buffer.append( padding1 ).append( elmtJava ).append( " = " ).append( setName ).append( isHash ? ".Entry;" : ".Current;" ).append( "\n" + "\n" );
      } else
        buffer
          .append( padding )
          .append( "for (java.util.Iterator " )
          .append( iterName )
          .append( " = " )
          .append( setName )
          .append( ".iterator(); " )
          .append( iterName )
          .append( ".hasNext(); )\n" )
          .append( padding )
          .append( "    {\n" )

          .append( padding1 )
          .append( elmtJava )
          .append( isHash ? " = (java.util.Map.Entry)" : " = " )
          .append( iterName )
          .append( ".next();" )
          .append( "\n" + "\n" );
    }

    // All three shapes leave an open brace, so the body is emitted one level deeper and the brace
    // is closed here with the same four-space offset used to open it.
    buffer
      .append( getChildAt( 2 ).getJava( indent + 1 ) )
      .append( padding )
      .append( "    }\n" );

    return buffer.toString();
  }
}
