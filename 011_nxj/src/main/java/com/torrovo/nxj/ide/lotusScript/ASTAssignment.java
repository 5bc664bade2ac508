/*
 * Converts a LotusScript assignment (left side child 0, right side child 1) into a Java statement
 * line. Several special forms are handled first and return early: document item writes, property
 * setters and hash-map stores. Function return values, Continue inside a query event and plain
 * variables instead update the scope tables in ASTStatements, declaring a variable on first use.
 * The code then finds the final left-hand type by walking any field or index chain. Last, it picks
 * conversions, casts or wrappers for the right side, following different rules when
 * isConsolidator() holds.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTAssignment extends SimpleNode {
  /**
   * Codes for setType, which starts at 0.
   */
  static final int RSET = 2;

  static final int LSET = 1;

  int setType = 0;
  
  /**
   * Statements written before a Continue assignment inside a query event. The reject form is used
   * when the value renders as false, and the CONSOLIDATOR pair when isConsolidator() holds.
   */
  static final String REJECT_OP = "this.getContainingDataView().rejectOperation();\n";
  
  static final String ACCEPT_OP = "this.getContainingDataView().us$setOperationRejected(false);\n";
  
  static final String CONSOLIDATOR_REJECT_OP = "rejectOperation = true;\n";
  
  static final String CONSOLIDATOR_ACCEPT_OP = "rejectOperation = false;\n";

  public ASTAssignment(int id) {
    super(id);
  }

  public ASTAssignment(LotusParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(LotusParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public String getJava(int indent) {
    SimpleNode lhs = getChildAt(0);
    SimpleNode rhs = getChildAt(1);

    // Both sides are rendered before their type fields are read below, so any type set during
    // rendering is available.
    String lhsJava = lhs.getJava(-1); 
    String rhsJava = rhs.getJava(-1);
    // An empty lhsType means the type is unknown, and later checks test length() > 0 for this.
    String lhsType = lhs.type != null ? lhs.type : "";
    String convertingMethod = null;
    StringBuilder buffer = new StringBuilder();
    String padding = getPadding(indent);
    // For an indexed target such as a(1), varName becomes just a, which is the name used for scope
    // lookups.
    String varName = lhsJava;
    boolean lhsIsArray = false;
    boolean lhsIsHash = false;
    int pos;
    ASTEvaluate eval = null;

    buffer.append(padding);
    if (lhs instanceof ASTPrimaryExpression) {
      ASTPrimaryExpression exp = (ASTPrimaryExpression)lhs;
      
      if (exp.children.length > 1 && exp.getChildAt(1) instanceof ASTArgList) {
        varName = exp.getChildAt(0).getJava(-1);
      }
      if (exp.itemName != null) {
        if (rhs instanceof ASTExpression && rhs.getChildAt(0) instanceof ASTEvaluate) {
          // An Evaluate call renders as "null", so a warning line is written first and its comment
          // goes after the statement.
          if ("null".equals(rhsJava)) {
            eval = (ASTEvaluate)rhs.getChildAt(0);
            
            buffer.append("// UNCONVERTED LOTUS SCRIPT: ");
            buffer.append("NXJ does not support Evaluate statement.\n");
            buffer.append(padding);
          }
        }
        // The last child is left out of the object chain. When hasArgList is set, that child's
        // first child supplies extra arguments to set, and the child before it is left out as
        // well.
        int length = exp.children.length - 1;
        SimpleNode args = null;
        
        if (exp.hasArgList) {
          args = exp.getChildAt(length--).getChildAt(0);
        }
        for (int idx = 0; idx < length; idx++) {
          if (idx > 0) buffer.append('.');
          buffer.append(exp.getChildAt(idx).getJava(-1));
          
          // In consolidator output, every chain segment after the first becomes a method call.
          if (isConsolidator() && idx > 0) buffer.append("()");
        }
        buffer.append(".set(\"").append(exp.itemName).append("\", ");
        if (args != null) buffer.append(args.getJava(-1)).append(", "); 
        // The cast gives the null argument the type String.
        if ("null".equals(rhsJava)) buffer.append("(String)null");
        else if (isConsolidator() && Introspector.isPrimitiveType(rhs.type)) {
          buffer.append(Introspector.primitiveToObject(rhs.type, rhsJava));
        }
        else buffer.append(rhsJava);
        if (eval != null) {
          buffer.append("); ");
          buffer.append(eval.getComment(-1));
          buffer.append('\n');
        }
        else 
          buffer.append(");\n");
        return buffer.toString();
      }
      else if (exp.isSetter != null) {
        buffer.append(lhsJava);
        
        if (isDotNet()) {
          if (exp.isSetter.startsWith("set")) {
            buffer.append('(').append(rhsJava).append(");\n");
          }
          else {
            buffer.append(" = ").append(rhsJava).append(";\n");
          }
        }
        else if (isConsolidator()) {
          buffer.append('(').append(rhsJava).append(");\n");
        }
        else {
          buffer.append(" = ").append(rhsJava).append(";\n");
        }
        return buffer.toString();
      }
      else if (exp.isHashMap) {
        // Under isDotNet() the code falls through with lhsIsHash set, which later suppresses the
        // cast. Otherwise it returns key.put(index, value), with numeric primitive key and value
        // boxed.
        if (isDotNet()) {
          lhsIsHash = true;
        }
        else {
          SimpleNode index = exp.getChildAt(1).getChildAt(0);
          String idxJava = index.getJava(-1);
          
          buffer.append(exp.getChildAt(0).getJava(-1)).append(".put(");
          if (index.type != null) {
            if (Introspector.isPrimitiveNumberType(index.type))
              buffer.append(Introspector.primitiveToObject(index.type, idxJava));
            else
              buffer.append(idxJava);
          }
          else
            buffer.append(idxJava);
          buffer.append(", ");
          if (rhs.type != null) {
            if (Introspector.isPrimitiveNumberType(rhs.type))
              buffer.append(Introspector.primitiveToObject(rhs.type, rhsJava));
            else
              buffer.append(rhsJava);
          }
          else
            buffer.append(rhsJava);
          buffer.append(");\n");
          return buffer.toString();
        }
      }
    }

    // checks if the assigned variable is a user defined function
    if (ASTStatements.isFunctionName(lhsJava, this)) {
      // Assigning to a function name sets its return value. The right-hand type is recorded for
      // the function and its getter, and HashMap element types are copied too. No declaration is
      // written.
      if (rhs.type != null) {
        lhsType = ASTStatements.addFunctionType(lhsJava, rhs.type, this);

        String getter = ASTStatements.getGetterName(lhsJava, this);
        if (getter != null) ASTStatements.addFunctionType(getter, rhs.type, this);
        
        if (rhs.type.endsWith("HashMap")) {
          String hashType = ASTStatements.getHashType(rhsJava, this);
          
          if (hashType != null) {
            ASTStatements.addHashType(lhsJava, hashType, this);
            
            if (getter != null) ASTStatements.addHashType(getter, hashType, this);
          }
        }
      }
    }
    // checks if the assignment statement is "Continue" statement
    else if (lhsJava.equalsIgnoreCase("continue") && ASTStatements.isInQueryEvent(this)) {    
      // The operation statement is written, then padding, and the Continue assignment itself is
      // still emitted after it.
      if (isConsolidator()) {
        buffer.append(rhsJava.equals("false") ?
          CONSOLIDATOR_REJECT_OP :
          CONSOLIDATOR_ACCEPT_OP).append(padding);
      }
      else {
        buffer.append(rhsJava.equals("false") ?
          REJECT_OP :
          ACCEPT_OP).append(padding);
      }
    }
    // checks if it is not chained expression
    else if (lhs.children.length == 1 || lhs.getChildAt(1) instanceof ASTArgList) {
      // Only a bare name or name(index) reaches here, and an extra child means an indexed array
      // element.
      lhsIsArray = lhs.children.length != 1;

      // check if the variable is already in the list of variables for
      // the current scope
      if (ASTStatements.isDefined(varName, this)) {
        lhsType = ASTStatements.getVariableType(varName, this);
        // Indexing drops the dimensions. For example, "int[][]" becomes "int".
        if (lhsIsArray && (pos = lhsType.indexOf('[')) != -1)
          lhsType = lhsType.substring(0, pos);
      }
      // it is not the array
      else if (!lhsIsArray) {
        // The type comes from the left side, then the right side, falling back to Object. Outside
        // consolidator output a bare Nullable becomes NullableAny.
        String type = lhs.type != null ? lhs.type : 
          (rhs.type != null ? rhs.type : "Object");
        boolean isNullableArray = false;
        ASTVarDecl varDecl = null;

        if (!isConsolidator()) {
          if (type.equals("Nullable"))
            type = "NullableAny";
          else if (type.startsWith("Nullable") && type.endsWith("[]"))
            isNullableArray = true;
        }

        // At top level the declaration is written inline. A Nullable array gets its own
        // declaration line before the assignment. Elsewhere an ASTVarDecl is handed to addVariable
        // instead.
        if (isTopStatements((SimpleNode)parent)) {
          putTypeWithPadding(buffer, type);
          if (isNullableArray)
            buffer.append(lhsJava).append(";\n").append(padding);
        }
        else {
          varDecl = new ASTVarDecl(lhsJava, type);
        }
        ASTStatements.addVariable(lhsJava, type, varDecl, this);
        lhsType = type;
      }
    }

    // Follows the rest of the chain. Each later ASTArgList drops one trailing dimension, and each
    // name is resolved with Introspector.getFieldType. The walk stops at the first unknown field,
    // keeping the last known type. For a(1).x with a of type Rec[], this gives Rec, then the type
    // of field x.
    if (lhsType.length() > 0 && lhs.children.length > 1) {
      int idx = 1;
      
      if (lhs.getChildAt(1) instanceof ASTArgList) idx++;
      
      for (; idx < lhs.children.length; idx++) {
        SimpleNode node = lhs.getChildAt(idx);

        if (node instanceof ASTArgList) {
          if ((pos = lhsType.lastIndexOf('[')) != -1)
            lhsType = lhsType.substring(0, pos);
        }
        else {
          String name = node.getJava(-1);
          String type = Introspector.getFieldType(lhsType, name);
          if (type == null) break;
          lhsType = type;
        }
      }
    }

    buffer.append(lhsJava).append(" = ");
    boolean needPar = false;
    boolean boolToInt = false;

    if (!isConsolidator()) {
      // update variable type if it is Nullable
      if (lhsType.startsWith("Nullable") && ASTStatements.isDefined(varName, this) && 
          rhs.type != null) {
        String rhsType = rhs.type;
        if (lhsIsArray && rhsType.indexOf('[') == -1) rhsType += "[]";
        lhsType = ASTStatements.redefineVariable(varName, rhsType, this);
      }
      
      boolean lhsIsNullable = lhsType.startsWith("Nullable");

      if ("NullableAny".equals(lhsType) || "Nullable".equals(lhsType)) {
        // a Variant takes a value of any type into a NullableAny of its own
        buffer.append("new NullableAny(");
        needPar = true;
      }
      else if ("String".equals(lhsType)) {
        if (rhs.type != null && rhs.type.startsWith("Nullable"))
          convertingMethod = ".getDisplayValue()";
        else if (!"String".equals(rhs.type) && !Introspector.isPrimitiveType(rhs.type))
          convertingMethod = ".toString()";
        else if (Introspector.isPrimitiveType(rhs.type))
          rhsJava = Introspector.getConvertingString(rhs.type, rhsJava);
      }
      else if (Introspector.isPrimitiveNumberType(lhsType) &&
          Introspector.isJavaNumberType(rhs.type)) {
        // The right side is wrapped in parentheses and the converting method is appended after the
        // closing one.
        convertingMethod = Introspector.getConvertingMethod(lhsType);
        needPar = true;
        buffer.append('(');
      }
      else if (rhsJava.equals("\"\"") && lhsType.length() > 0 && 
          (lhsType.indexOf('[') != -1 ||
          !("String".equals(lhsType) || lhsIsNullable))) {
        rhsJava = "null";
      }
      else if ("boolean".equals(lhsType)) {
        // Quoted "true"/"false" in any case, or 1/0, become Java boolean literals.
        if (rhsJava.equalsIgnoreCase("\"true\"") || rhsJava.equals("1"))
          rhsJava = "true";
        else if (rhsJava.equalsIgnoreCase("\"false\"") || rhsJava.equals("0"))
          rhsJava = "false";
      }
      else if ("int".equals(lhsType) && 
          (rhsJava.equals("true") || rhsJava.equals("false"))) {
        rhsJava = rhsJava.charAt(0) == 't' ? "1" : "0";
      }
      else if (!lhsIsNullable && lhsType.length() > 0 &&
          !lhsType.equals(rhs.type)) {
        // No cast is needed for a numeric source whose result type with lhsType is lhsType, for
        // new expressions, for null or for Object targets. An int target with a boolean source
        // uses a ternary instead of a cast.
        boolean needCast = true;
        
        if (Introspector.isPrimitiveNumberType(lhsType) && Introspector.isPrimitiveNumberType(rhs.type)&&
            Introspector.getResultType(lhsType, rhs.type).equals(lhsType)) {
          needCast = false;
        }
        else if (rhsJava.startsWith("new ") || rhsJava.equals("null") || lhsType.equals("Object")) {
          needCast = false;
        }
        else if ("java.math.BigDecimal".equals(lhsType) && Introspector.isPrimitiveNumberType(rhs.type)) {
          // a number given to a Currency variable is converted, as a cast cannot make a BigDecimal
          needCast = false;
          rhsJava = "NotesFunction.CCur(" + rhsJava + ")";
        }
        if (needCast) {
          if ("int".equals(lhsType) && "boolean".equals(rhs.type))
            boolToInt = true;
          else
            buffer.append('(').append(lhsType).append(')');

          SimpleNode node = rhs.getChildAt(0);
          // A binary-operation right side is parenthesized so the cast covers the whole
          // expression, as in (int)(a + b).
          if (node instanceof ASTBinOp && node.op != 0) {
            needPar = true;
            buffer.append('(');
          }
        }
      }
    }
    else {
      // Reached when isConsolidator() holds. An untyped or Object variable is retyped to the right
      // side's type.
      if ((lhsType.length() == 0 || lhsType.startsWith("Object")) && 
          ASTStatements.isDefined(varName, this) && rhs.type != null) {
        // update variable type
        String rhsType = rhs.type;
        if (lhsIsArray && rhsType.indexOf('[') == -1) rhsType += "[]";
        lhsType = ASTStatements.redefineVariable(varName, rhsType, this);
      }

      if ("String".equals(lhsType)) {
        if (!"String".equals(rhs.type)) {
          // Under isDotNet() primitives go through Convert.ToString and other values through
          // NotesFunction.Str.
          if (isDotNet()) {
            if (Introspector.isPrimitiveType(rhs.type))
              buffer.append("Convert.ToString(");
            else
              buffer.append("NotesFunction.Str(");
            needPar = true;
          }
          else if (isConsolidator()) {
            buffer.append("NotesFunction.Str(");
            needPar = true;
          }
          else if (rhs.type != null && !rhs.type.startsWith("Nullable")){
            buffer.append("NotesFunction.Str(");
            needPar = true;
          }
        }
      }
      else if (Introspector.isPrimitiveNumberType(lhsType) &&
          Introspector.isJavaNumberType(rhs.type)) {
        // Under isDotNet() no converting method is added.
        if (!isDotNet()) {
          convertingMethod = Introspector.getConvertingMethod(lhsType);
          needPar = true;
          buffer.append('(');
        }
      }
      else if (rhsJava.equals("\"\"") && lhsType.length() > 0 && 
          (lhsType.indexOf('[') != -1 ||
          !"String".equals(lhsType))) {
        rhsJava = "null";
      }
      else if ("boolean".equals(lhsType)) {
        if (rhsJava.equalsIgnoreCase("\"true\"") || rhsJava.equals("1"))
          rhsJava = "true";
        else if (rhsJava.equalsIgnoreCase("\"false\"") || rhsJava.equals("0"))
          rhsJava = "false";
      }
      else if ("int".equals(lhsType) && 
          (rhsJava.equals("true") || rhsJava.equals("false"))) {
        rhsJava = rhsJava.charAt(0) == 't' ? "1" : "0";
      }
      else if (Introspector.isPrimitiveNumberType(lhsType) && 
          !Introspector.isPrimitiveNumberType(rhs.type)) {
        // A primitive numeric target fed a non-numeric value is converted with
        // Introspector.objectToPrimitive.
        rhsJava = Introspector.objectToPrimitive(rhs.type, lhsType, rhsJava);
      }
      else if (lhsType.length() > 0 && !lhsType.equals(rhs.type)) {
        boolean needCast = true;
        
        if (Introspector.isPrimitiveNumberType(lhsType) && Introspector.isPrimitiveNumberType(rhs.type)&&
            Introspector.getResultType(lhsType, rhs.type).equals(lhsType)) {
          needCast = false;
        }
        else if (rhsJava.startsWith("new ") || rhsJava.equals("null") || lhsType.equals("Object")) {
          needCast = false;
        }
        else if (lhsIsHash) {
          needCast = false;
        }
        if (needCast) {
          if ("int".equals(lhsType) && "boolean".equals(rhs.type))
            boolToInt = true;
          else
            buffer.append('(').append(Introspector.getTypeName(lhsType)).append(')');

          SimpleNode node = rhs.getChildAt(0);
          if (node instanceof ASTBinOp && node.op != 0) {
            needPar = true;
            buffer.append('(');
          }
        }
      }
    }

    buffer.append(rhsJava);
    
    // A scalar, non-numeric target given an array from a GetItemValue call takes the first
    // element.
    if (lhsType.indexOf('[') == -1 && !Introspector.isPrimitiveNumberType(lhsType)) {
      if (rhs.type != null && rhs.type.indexOf('[') != -1) {
        if (rhsJava.indexOf("GetItemValue") != -1) buffer.append("[0]");
      }
    }
    // The parenthesis closes before the method, so the method applies to the whole right side.
    if (convertingMethod != null) {
      if (needPar) buffer.append(')');
      buffer.append(convertingMethod);
    }
    else if (needPar) buffer.append(')');
    // For example, n given flag becomes "n = flag ? 1 : 0;".
    if (boolToInt) buffer.append(" ? 1 : 0");
    
    buffer.append(';');
    // The Evaluate comment follows the semicolon, and a warning line with padding is put before
    // the whole statement.
    if (rhs instanceof ASTExpression && rhs.getChildAt(0) instanceof ASTEvaluate) {
      buffer.append(' ').append(((ASTEvaluate)rhs.getChildAt(0)).getComment(-1));
      StringBuilder newBuffer = new StringBuilder();
      newBuffer.append(padding).append("// UNCONVERTED LOTUS SCRIPT: ").
        append("NXJ does not support Evaluate function.\n").append(buffer);
      buffer = newBuffer;
    }
    
    buffer.append('\n');
    return buffer.toString();
  }
}
