/*
 * Holds the variables of one statement block and renders the block's child statements as Java. The
 * enclosing scope is found by walking parent links up to the nearest ASTStatements. Lookups of
 * type, variant flag, declared name and hash type walk outward one scope at a time using
 * lowercased keys. Additions instead climb to the first block that is, or sits directly under, a
 * function, sub or module declaration. When redefineVariable widens a type it sets typeChanged,
 * and getJava then renders the declarations with the new types and regenerates every child a
 * second time. Statements after an exit or end are wrapped in a block comment unless isDotNet() is
 * true.
 */
package com.torrovo.nxj.ide.lotusScript;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ASTStatements extends SimpleNode
{
  /**
   * Maps each lowercased variable name to its Variable for this scope; nested nodes reach it
   * through findScope.
   */
  protected HashMap variables = new HashMap();
  /**
   * Maps a lowercased variable name to the hash type recorded by addHashType; getHashType searches
   * it outward.
   */
  protected HashMap hashTypeMap = new HashMap();
  /**
   * ASTVarDecl nodes registered in this scope; getJava renders each of them, followed by ";",
   * ahead of the statements.
   */
  protected ArrayList variableDecls = new ArrayList();
  /**
   * Set by redefineVariable when a variable of this scope was widened; it switches getJava to its
   * second rendering pass.
   */
  protected boolean typeChanged;
  /**
   * Set together with typeChanged when the widened type is "NotesDocument"; clearVariables resets
   * it.
   */
  protected boolean force;
  /**
   * When true, getJava ends the block with a "}" line at the current indent.
   */
  boolean tryCatch;

  /**
   * Set by getJava once an exit or end statement was reached, in the first pass only if later
   * statements were commented out.
   */
  boolean hasReturn;

  final static String COMMENT_HEADER = "// UNCONVERTED LOTUS SCRIPT: ";
  /**
   * Header text placed before the statements that follow an exit or end statement.
   */
  final static String WONT_EXECUTE = "Comment out lines after return statement " +
                                     "because they won't be executed.";

  public ASTStatements(int id)
  {
    super(id);
  }

  public ASTStatements(LotusParser p, int id)
  {
    super(p, id);
  }

  public Object jjtAccept(LotusParserVisitor visitor, Object data)
  {
    return visitor.visit(this, data);
  }

  /**
   * Stores the caller's map object itself, so later additions here are visible through that map.
   */
  void setVariables(HashMap map)
  {
    this.variables = map;
  }

  /**
   * Empties both the variable map and the registered declarations and clears both flags;
   * hashTypeMap is kept.
   */
  void clearVariables()
  {
    this.variables.clear();
    this.variableDecls.clear();
    this.force     = false;
    this.typeChanged     = false;
  }

  /**
   * Hoists declarations: before each non-null child it inserts decl-only copies of the
   * ASTDeclaration nodes nested inside that child, reparented to this block, and drops null
   * children from the rebuilt array. Example: children [If containing a declaration of x] become
   * [decl-only copy of x, If].
   */
  void findVarDecls()
  {
    ArrayList varList     = new ArrayList();

    // We need a new children because a variable declaration may be added
    ArrayList statements = new ArrayList();
    SimpleNode node,decl;

    for (int i = 0; i < children.length; i++)
    {
      node = getChildAt(i);

      if (node != null)
      {
        // Cleared for each child so that child's hoisted declarations land directly before it.
        varList.clear();

        getVarDecls(node,varList);

        for (int j = 0; j < varList.size(); j++)
        {
          decl = (SimpleNode)varList.get(j);
          decl.parent = this;
          statements.add(decl);
        }

        statements.add(node);
      }
    }

    children = (Node[])statements.toArray(new SimpleNode[statements.size()]);
  }

  /**
   * Depth-first search that stops at each ASTDeclaration. It collects a clone marked
   * declaration-only, and nulls the original out of its parent when setInitOnly returns false,
   * leaving a gap that later loops skip. The search does not descend into a declaration.
   */
  static void getVarDecls(SimpleNode node,ArrayList varList)
  {
    SimpleNode child;
    ASTDeclaration clone;

    for (int i = 0; i < node.children.length; i++)
    {
      child = (SimpleNode)node.children[i];
      if (child != null)
        if (child instanceof ASTDeclaration)
        {
          clone = (ASTDeclaration)child.clone();
          clone.setDeclOnly();
          varList.add(clone);
          if (!((ASTDeclaration)child).setInitOnly())
            node.children[i] = null;
        }
        else
          getVarDecls(child,varList);
    }
  }

  /**
   * Clears the maps of node, if it is an ASTStatements, and of every ASTStatements below it; null
   * children end the recursion at the entry check.
   */
  static void clearVariableMaps(SimpleNode node)
  {
    ASTStatements statements;
    if (node != null)
    {
      if (node instanceof ASTStatements)
      {
        statements = (ASTStatements)node;

        statements.clearVariables();
      }

      for (int i = 0; i < node.children.length; i++)
      {
        clearVariableMaps(node.getChildAt(i));
      }
    }
  }

  /**
   * Builds a new map holding only variables with isDeclared set, dropping those added without a
   * declaration node; the old map object is left unchanged.
   */
  void clearTmpVariables()
  {
    HashMap replaceMap    = new HashMap();
    Iterator itr = variables.entrySet().iterator();

    Map.Entry entry;
    String varName;
    Variable variable;

    while (itr.hasNext()) 
    {
      entry = (Map.Entry)itr.next();

      varName = (String)entry.getKey();
      variable = (Variable)entry.getValue();

      if (variable.isDeclared)
        replaceMap.put(varName,variable);
    }
    this.variables = replaceMap;
  }

  /**
   * Returns the nearest ASTStatements strictly above node, or null when there is none. A block
   * passed in gets its enclosing block back, which is how the outward lookups step from one scope
   * to the next.
   */
  private static ASTStatements findScope(SimpleNode node)
  {
    SimpleNode xnode = (SimpleNode)node.parent;
    while (xnode != null)
    {
      if (xnode instanceof ASTStatements)
        break;      
      xnode = (SimpleNode)xnode.parent;
    }

    return (ASTStatements)xnode;
  }

  /**
   * True when the nearest enclosing block is an ASTCompilationUnit.
   */
  static boolean isInTopScope(SimpleNode node)
  {
    return findScope(node) instanceof ASTCompilationUnit;
  }

  /**
   * Checks this scope only, using the same lowercased key that the add methods store.
   */
  boolean isDefined(String varName)
  {
    varName = varName.toLowerCase();
    return variables.get(varName) != null;
  }

  /**
   * Returns the isVariant flag of the first scope that holds the name, so an inner entry shadows
   * an outer one; returns false when no scope has it.
   */
  static boolean isVariant(String varName,SimpleNode node)
  {
    ASTStatements scope = findScope(node);
    varName = varName.toLowerCase();
    Variable var;

    while (scope != null)
    {
      if ((var = (Variable)scope.variables.get(varName)) != null)
        return var.isVariant;
      scope = findScope(scope);
    }

    return false;
  }

  static boolean isDefined(String varName,SimpleNode node)
  {
    ASTStatements scope = findScope(node);
    varName = varName.toLowerCase();

    while (scope != null)
    {
      if (scope.variables.get(varName) != null)
        return true;
      scope = findScope(scope);
    }

    return false;
  }

  /**
   * Checks only the nearest enclosing block, without climbing further, and requires node to have
   * an enclosing block.
   */
  static boolean isDefinedInScope(String varName,SimpleNode node)
  {
    ASTStatements scope = findScope(node);

    return scope.variables.get(varName.toLowerCase()) != null;
  }

  /**
   * Returns the spelling stored when the variable was added (capitalized if it was a Java
   * keyword), so a use written as "X" maps to a stored "x". Returns the given name when no scope
   * has it.
   */
  static String getDefinedName(String varName,SimpleNode node)
  {
    ASTStatements scope = findScope(node);
    String keyword = varName.toLowerCase();
    Variable var;

    while (scope != null)
    {
      if (scope.variables.get(keyword) != null)
      {
        var = (Variable)scope.variables.get(keyword);
        return var.name;
      }
      scope = findScope(scope);
    }

    return varName;
  }

  /**
   * The key keeps the lowercased source name, while the stored name is capitalized when it is a
   * Java keyword; a type starting with "NullableAny" makes the entry a variant.
   */
  void addVariableHere(String varName,String type)
  {
    String keyword;

    keyword = varName.toLowerCase();

    if (Introspector.isJavaKeyword(varName))
      varName = Introspector.capitalize(varName);

    variables.put(keyword,new Variable(varName,type,true,true));
  }

  /**
   * Also rewrites var.name when the name is a Java keyword.
   */
  void addVariableHere(String varName,Variable var)
  {
    String keyword;

    keyword = varName.toLowerCase();

    if (Introspector.isJavaKeyword(varName))
      var.name = varName = Introspector.capitalize(varName);

    variables.put(keyword,var);
  }

  /**
   * The entry counts as declared only when varNode is given; varNode is reparented to this block
   * so it renders among this block's declarations.
   */
  void addVariableHere(String varName,String type,ASTVarDecl varNode)
  {
    String keyword;

    keyword = varName.toLowerCase();

    if (Introspector.isJavaKeyword(varName))
      varName = Introspector.capitalize(varName);

    variables.put(keyword,new Variable(varName,type,varNode != null,true));

    if (varNode != null)
    {
      varNode.parent = this;

      variableDecls.add(varNode);
    }
  }

  /**
   * Uses the three-argument constructor, so the variant flag comes only from isVariant and not
   * from the type name.
   */
  static void addVariable(String varName,String type,boolean isVariant,SimpleNode node)
  {
    Variable var = new Variable(varName,type,true);
    var.isVariant = isVariant;
    addVariable(varName,var,node);
  }

  static void addVariable(String varName,String type,SimpleNode node)
  {
    addVariable(varName,new Variable(varName,type,true,true),node);
  }

  static void addConstantVariable(String varName,String type,SimpleNode node)
  {
    Variable var = new Variable(varName,type,true,true);
    var.isConstant = true;
    addVariable(varName,var,node);
  }

  /**
   * Climbs to the first block that is, or is the direct child of, a function, sub or module
   * declaration, so variables from nested blocks are stored at procedure level. If no such block
   * exists, nothing is stored.
   */
  static void addVariable(String varName,Variable var,SimpleNode node)
  {
    ASTStatements scope = findScope(node);

    while (scope != null)
    {
      if (scope.parent instanceof ASTFuncDeclaration || 
          scope.parent instanceof ASTSubDeclaration ||
          scope.parent instanceof ASTModule || 
          scope instanceof ASTFuncDeclaration || 
          scope instanceof ASTSubDeclaration ||
          scope instanceof ASTModule)
        break;
      scope = findScope(scope);
    }

    if (scope != null)
      scope.addVariableHere(varName,var);
  }

  /**
   * Same climb as above, but the entry is never a variant; varNode, if given, moves into the found
   * scope's declarations.
   */
  static void addVariable(String varName,String type,ASTVarDecl varNode,SimpleNode node)
  {
    ASTStatements scope = findScope(node);

    while (scope != null)
    {
      if (scope.parent instanceof ASTFuncDeclaration || 
          scope.parent instanceof ASTSubDeclaration  ||
          scope.parent instanceof ASTModule  || 
          scope instanceof ASTFuncDeclaration || 
          scope instanceof ASTSubDeclaration  ||
          scope instanceof ASTModule)
        break;
      scope = findScope(scope);
    }

    if (scope != null)
    {
      scope.addVariableHere(varName,new Variable(varName,type,varNode != null));

      if (varNode != null)
      {
        varNode.parent = scope;
        scope.variableDecls.add(varNode);
      }
    }
  }

  /**
   * Uses the same target scope as addVariable and stores hashType under the lowercased name.
   */
  static void addHashType(String varName,String hashType,SimpleNode node)
  {
    ASTStatements scope = findScope(node);
    String keyword;

    while (scope != null)
    {
      if (scope.parent instanceof ASTFuncDeclaration ||
          scope.parent instanceof ASTSubDeclaration  ||
          scope.parent instanceof ASTModule  || 
          scope instanceof ASTFuncDeclaration || 
          scope instanceof ASTSubDeclaration  ||
          scope instanceof ASTModule)
        break;
      scope = findScope(scope);
    }

    if (scope != null)
    {
      keyword = varName.toLowerCase();
      if (Introspector.isJavaKeyword(varName))
        varName = Introspector.capitalize(varName);

      scope.hashTypeMap.put(keyword,hashType);
    }
  }

  /**
   * Finds the innermost scope that holds the name and lets getNewType widen the type in place; a
   * change marks that scope for regeneration. Returns the variable's resulting type, or the given
   * type when the name is unknown.
   */
  static String redefineVariable(String varName,String type,SimpleNode node)
  {
    ASTStatements scope = findScope(node);
    varName = varName.toLowerCase();
    Variable var;

    while (scope != null)
    {
      if ((var = (Variable)scope.variables.get(varName)) != null)
      {
        if (getNewType(var,type))
        {
          scope.typeChanged = true;
          if (var.type.equals("NotesDocument"))
            scope.force = true;
        }

        return var.type;
      }
      scope = findScope(scope);
    }

    return type;
  }

  /**
   * Decides whether assigning a value of the given type changes the variable's type; if so it
   * updates var.type and returns true. A variant loses its variant flag on the first call and
   * takes any array type directly. Arrays merge only with arrays, by element type. A primitive
   * mixed with a primitive or String becomes "Nullable", so with both counted primitive by
   * Introspector.isPrimitiveType, "int" plus "String" gives "Nullable" and "int[]" plus "double[]"
   * gives "Nullable[]". Otherwise the new type replaces the old one.
   */
  static boolean getNewType(Variable var,String type)
  {
    String tmp1,tmp2;
    boolean isArray = false;

    if (var.isVariant)
    {
      var.isVariant = false;
      if (type.endsWith("[]"))
      {
        var.type = type;
        return true;
      }
      else
      {
        // Unless isConsolidator() is true, a variant that is given a Nullable type keeps its
        // current type.
        if (!isConsolidator() && type.startsWith("Nullable"))
          return false;
      }
    }

    if (!var.type.equals(type))
    {
      tmp1 = var.type;
      tmp2 = type;

      if (tmp1.endsWith("[]"))
        if (tmp2.endsWith("[]"))
        {
          // Cuts both types at the first '[' so element types are compared; isArray puts "[]" back
          // on the result.
          tmp1 = tmp1.substring(0,tmp1.indexOf('['));
          tmp2 = tmp2.substring(0,tmp2.indexOf('['));
          isArray = true;
        }
        else
          return false;
      else
        if (tmp2.endsWith("[]"))
          return false;

      // An existing Nullable type already covers non-array Nullable, primitive and String values,
      // so the type stays unchanged.
      if (tmp1.startsWith("Nullable") && 
          ((tmp2.startsWith("Nullable") && tmp2.indexOf('[') == -1) ||
           Introspector.isPrimitiveType(tmp2) || 
           tmp2.equals("String")))
        return false;

      if (Introspector.isPrimitiveType(tmp1) && 
          (Introspector.isPrimitiveType(tmp2) || tmp2.equals("String")))
        tmp2 = "Nullable";
      else
        if (Introspector.isPrimitiveType(tmp2) &&
            (Introspector.isPrimitiveType(tmp1) || tmp1.equals("String")))
        tmp2 = "Nullable";
      var.type = isArray ? tmp2 + "[]" : tmp2;

      return true;
    }
    else
      return false;
  }

  /**
   * Checks this scope only; returns null when the name is absent.
   */
  String getVariableType(String name)
  {
    Variable var = (Variable)variables.get(name.toLowerCase());
    return var == null ? null : var.type;
  }

  static String getVariableType(String name,SimpleNode node)
  {
    ASTStatements scope = findScope(node);
    name = name.toLowerCase();
    Variable var;

    while (scope != null)
    {
      if ((var = (Variable)scope.variables.get(name)) != null)
        return var.type;
      scope = findScope(scope);
    }

    return null;
  }

  /**
   * Searches outward like the variable lookups; returns null when no scope recorded a hash type.
   */
  static String getHashType(String name,SimpleNode node)
  {
    ASTStatements scope = findScope(node);
    String hashType;

    name = name.toLowerCase();

    while (scope != null)
    {
      if ((hashType = (String)scope.hashTypeMap.get(name)) != null)
        return hashType;

      scope = findScope(scope);
    }

    return null;
  }

  /**
   * Climbs from node itself to the first sub declaration and reports whether its lowercased name
   * is in ASTSubDeclaration.formEvents and starts with "query". Reaching a compilation unit first
   * gives false, and there is no null check, so node must lie under one of the two.
   */
  static boolean isInQueryEvent(SimpleNode node)
  {
    String name;

    while (true)
    {
      if (node instanceof ASTCompilationUnit)
        return false;

      if (node instanceof ASTSubDeclaration)
      {
        name = node.name.toLowerCase();

        return ASTSubDeclaration.formEvents.contains(name) &&
               name.startsWith("query");
      }

      node = (SimpleNode)node.parent;
    }
  }

  /**
   * Returns the name of the nearest class declaration at or above node, or null once the
   * compilation unit is reached.
   */
  static String getClassName(SimpleNode node)
  {
    while (true)
    {
      if (node instanceof ASTCompilationUnit)
        return null;

      if (node instanceof ASTClassDeclaration)
        return node.name;

      node = (SimpleNode)node.parent;
    }
  }

  /**
   * True when the nearest function declaration at or above node has exactly fname
   * (case-sensitive); false if a module comes first.
   */
  static boolean isFunctionName(String fname,SimpleNode node)
  {
    while (true)
    {
      if (node instanceof ASTModule)
        return false;

      if (node instanceof ASTFuncDeclaration)
        return fname.equals(node.name);

      node = (SimpleNode)node.parent;
    }
  }

  static String getFunctionName(SimpleNode node)
  {
    while (true)
    {
      if (node instanceof ASTModule)
        return null;

      if (node instanceof ASTFuncDeclaration)
        return node.name;

      node = (SimpleNode)node.parent;
    }
  }

  /**
   * Starts from node's parent, so a module passed in is not itself used; returns null when no
   * module encloses node.
   */
  static String getFunctionType(String fname,SimpleNode node)
  {
    SimpleNode topNode;

    node = (SimpleNode)node.parent;

    while (node != null && !(node instanceof ASTModule))
    {
      node = (SimpleNode)node.parent;
    }

    if (node == null)
      return null;

    topNode = node;

    return ((ASTModule)topNode).getFunctionType(fname);
  }

  static String getFunctionName(String fname,SimpleNode node)
  {
    SimpleNode topNode;

    node = (SimpleNode)node.parent;

    while (node != null && !(node instanceof ASTModule))
    {
      node = (SimpleNode)node.parent;
    }

    if (node == null)
      return null;

    topNode = node;

    return ((ASTModule)topNode).getFunctionName(fname);
  }

  static String getGetterName(String fname,SimpleNode node)
  {
    SimpleNode topNode;

    node = (SimpleNode)node.parent;

    while (node != null && !(node instanceof ASTModule))
    {
      node = (SimpleNode)node.parent;
    }

    if (node == null)
      return null;

    topNode = node;

    return ((ASTModule)topNode).getGetterName(fname);
  }

  static String addFunctionType(String name, String type,SimpleNode node)
  {
    return addFunctionType(name,type,false,node);
  }

  /**
   * Unlike the lookups above, this climb has no null check, so node must lie below an ASTModule.
   */
  static String addFunctionType(String name, String type,boolean isGetter,SimpleNode node)
  {
    SimpleNode topNode = (SimpleNode)node.parent;

    while (!(topNode instanceof ASTModule))
      topNode = (SimpleNode)topNode.parent;

    return ((ASTModule)topNode).addFunctionType(name,type,isGetter);
  }

  /**
   * The first pass renders each child to its own string, and those strings are kept only when
   * typeChanged is still false afterwards. Otherwise the block renders its declarations and then
   * regenerates all children from scratch into one buffer.
   */
  public String getJava(int indent)
  {
    StringBuffer buffer = new StringBuffer();
    String       spaces = getPadding(indent);
    String       code;
    SimpleNode   node,child;

    int i;
    Class prevClass = null;

    ArrayList nodes = new ArrayList();
    boolean reachExit = false;
    boolean comment = false;

    for (i = 0; i < children.length; ++i)
    {
      // Children may be null
      if ((node = (SimpleNode)children[i]) == null)
      {
        children[i] = null;
        continue;
      }
      buffer.setLength(0);

      // Inserts a blank line before a child whose class differs from the previous rendered child,
      // and before an if, do or ForAll statement that follows one of its own kind.
      if (i > 0)
        if (node.getClass() != prevClass)
          buffer.append('\n');
        else if (node instanceof ASTIfStatement ||
                 node instanceof ASTDoStatement ||
                 node instanceof ASTForAllStatement)
          buffer.append('\n');

      code = node.getJava(indent);

      if (node.isUnconvertedScript)
      {
        buffer.append(spaces);
        buffer.append(COMMENT_HEADER);
        buffer.append(node.reason);
        buffer.append('\n');
        buffer.append(spaces);
        buffer.append("// ");
        buffer.append(code);
      }
      else if (!isDotNet() && reachExit)
      {
        if (!comment)
        {
          buffer.append(spaces);
          buffer.append(COMMENT_HEADER);
          buffer.append(WONT_EXECUTE);
          buffer.append('\n');
          buffer.append(spaces);
          buffer.append("/*\n");
          comment = true;
        }

        buffer.append(code);
      }
      else if (isDotNet() && node instanceof ASTLabel)
      {
        boolean empty = false;

        for (int j = i + 1; j < children.length; j++)
        {
          child = (SimpleNode)children[j];

          if (child != null && !child.isUnconvertedScript)
          {
            empty = true;
            break;
          }
        }

        buffer.append(code);

        if (!empty)
          buffer.append(spaces).append(";\n");
      }
      else
      {
        buffer.append(code);

        // An On statement with tryCatch set makes every later statement of this block one level
        // deeper.
        if (node instanceof ASTOnStatement && ((ASTOnStatement)node).tryCatch)
        {
          indent++;
          spaces = getPadding(indent);
        }
        else if (node instanceof ASTExitStatement ||
                 node instanceof ASTEndStatement)
        {
          // The exit or end statement itself is emitted normally, and comment is reset so the next
          // statement opens the comment.
          reachExit = true;
          comment = false;
        }
      }

      nodes.add(buffer.toString());

      prevClass = node.getClass();
    }
    if (reachExit && comment)
    {
      StringBuffer last = 
        new StringBuffer((String)nodes.get(nodes.size() - 1));
      last.append(spaces);
      last.append("*/\n");
      nodes.set(nodes.size() - 1,last.toString());

      hasReturn = true;
    }

    ASTVarDecl varDecl;
    buffer.setLength(0);

    reachExit = false;

    // Declarations are rendered after the first pass because rendering children can register
    // ASTVarDecl nodes and widen types; typeChanged is passed to each declaration's getJava.
    for (i = 0; i < variableDecls.size(); i++)
    {
      varDecl = (ASTVarDecl)variableDecls.get(i);

      buffer.append(varDecl.getJava(indent,typeChanged));
      buffer.append(";\n");
    }

    if (variableDecls.size() > 0)
      buffer.append('\n');

    if (typeChanged)
    {
      // The counter is reset only when this block is the body of a function or sub.
      if (parent instanceof ASTFuncDeclaration ||
          parent instanceof ASTSubDeclaration)
        SimpleNode.resetCounter();

      // Before each child is regenerated, undeclared variables of this block and the maps of the
      // child's subtree are cleared, so only declared entries with their widened types remain.
      clearTmpVariables();

      for (i = 0; i < children.length; ++i)
      {
        // Children may be null
        if ((node = (SimpleNode)children[i]) == null) 
          continue;

        clearVariableMaps(node);

        if (i > 0)
          if (node.getClass() != prevClass)
            buffer.append('\n');
          else if (node instanceof ASTIfStatement ||
                   node instanceof ASTDoStatement ||
                   node instanceof ASTForAllStatement)
            buffer.append('\n');

        // Declarations and constants take an extra true argument in this pass.
        if (node instanceof ASTDeclaration)
          code = ((ASTDeclaration)node).getJava(indent,true);
        else if (node instanceof ASTConstDeclaration)
          code = ((ASTConstDeclaration)node).getJava(indent,true);
        else
          code = node.getJava(indent);

        if (node.isUnconvertedScript)
        {
          buffer.append(spaces);
          buffer.append(COMMENT_HEADER);
          buffer.append(node.reason);
          buffer.append('\n');
          buffer.append(spaces);
          buffer.append("// ");
          buffer.append(code);
        }
        else if (!isDotNet() && reachExit)
        {
          if (!comment)
          {
            buffer.append(spaces);
            buffer.append(COMMENT_HEADER);
            buffer.append(WONT_EXECUTE);
            buffer.append('\n');
            buffer.append(spaces);
            buffer.append("/*\n");
            comment = true;
          }

          buffer.append(code);
        }
        else if (isDotNet() && node instanceof ASTLabel)
        {
          boolean empty = false;

          for (int j = i + 1; j < children.length; j++)
          {
            child = (SimpleNode)children[j];

            if (child != null && !child.isUnconvertedScript)
            {
              empty = true;
              break;
            }
          }

          buffer.append(code);

          if (!empty)
            buffer.append(spaces).append(";\n");
        }
        else
        {
          buffer.append(code);

          if (node instanceof ASTOnStatement && ((ASTOnStatement)node).tryCatch)
          {
            indent++;
            spaces = getPadding(indent);
          }
          else if (node instanceof ASTExitStatement ||
                   node instanceof ASTEndStatement)
          {
            reachExit = true;
            comment = false;
          }
        }

        prevClass = node.getClass();
      }

      // Unlike the first pass, hasReturn is set whenever an exit was reached, even if nothing
      // followed it; the comment is closed only when one was opened.
      if (reachExit)
      {
        if (!isDotNet() && comment)
        {
          buffer.append(spaces);
          buffer.append("*/\n");
        }

        hasReturn = true;
      }
    }
    else
      for (i = 0; i < nodes.size(); i++)
        buffer.append((String)nodes.get(i));

    // The closing brace uses the current padding, which may have grown after an On statement.
    if (tryCatch)
    {
      buffer.append(spaces);
      buffer.append("}\n");
    }
    return buffer.toString();
  }

  /**
   * Prints each entry's stored name and type to standard output after the given prefix; the map
   * key is not printed.
   */
  protected void dumpVariables(String pad)
  {
    Iterator itr = variables.entrySet().iterator();

    Map.Entry entry;
    String varName;
    Variable variable;

    while (itr.hasNext()) 
    {
      entry = (Map.Entry)itr.next();

      varName = (String)entry.getKey();
      variable = (Variable)entry.getValue();

      System.out.println(pad + variable.name + ": " + variable.type);
    }
  }

  /**
   * One entry per name in a scope: name is the spelling used in Java, type can be widened by
   * getNewType, and isDeclared separates declared entries from those that clearTmpVariables drops.
   */
  protected static class Variable
  {
    String  name;
    String  type;
    boolean isVariant;
    boolean isDeclared;
    boolean isConstant;

    /**
     * The entry becomes a variant only when mayVariant is true and the type starts with
     * "NullableAny".
     */
    Variable(String name,String type,boolean isDeclared,boolean mayVariant)
    {
      this.name = name;
      this.type = type;
      this.isDeclared = isDeclared;

      if (mayVariant && type.startsWith("NullableAny"))
        isVariant = true;
    }

    Variable(String name,String type,boolean isDeclared)
    {
      this.name = name;
      this.type = type;
      this.isDeclared = isDeclared;
    }
  }
}
