/*
 * Converts a module, a class body or a compilation unit into Java text, in several passes over its
 * children from a given index; each child holds its declaration or statement as its first child.
 * The first pass only registers function return types, sub names and declarations, so that later
 * names resolve. The second pass generates the code. If typeChanged is then set, everything is
 * generated once more with the settled types. For a compilation unit, init methods built from
 * LotusParser's static buffers are appended at the end.
 */
package com.torrovo.nxj.ide.lotusScript;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ASTModule extends ASTStatements
{
  /**
   * Function return types keyed by lower-cased name and merged by addFunctionType, which gives
   * lookups that ignore case.
   */
  protected HashMap funcTypeMap = new HashMap();
  /**
   * Maps each lower-cased name to the spelling used in its declaration, for both functions and
   * subs.
   */
  protected HashMap funcNameMap = new HashMap();
  /**
   * Functions exposed through get-prefixed names. They are held in declared case, so getGetterName
   * matches them case-sensitively.
   */
  protected HashSet getterFuncs = new HashSet();
  /**
   * Set in the first pass when a class contains a default-constructor sub.
   */
  protected boolean hasDefConstructor;

  public ASTModule(int id)
  {
    super(id);
  }

  public ASTModule(LotusParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(LotusParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public String getJava(int index, int indent)
  {
    StringBuilder buffer = new StringBuilder();
    String padding = getPadding(indent);
    Class prevClass = null;
    ArrayList nodes = new ArrayList();

    boolean isCompilationUnit = this instanceof ASTCompilationUnit;
    // The first pass runs against a throwaway variable map so the declarations it sees do not stay
    // behind; the saved map is restored afterwards.
    HashMap savedMap = variables;
    variables = new HashMap();
    // build definitions first
    if (isCompilationUnit) {
      // The static init buffers are cleared before and after the first pass, so anything that pass
      // writes to them is dropped and only the real passes fill them.
      LotusParser.initializeCall.setLength(0);
      LotusParser.initLibCall.setLength(0);
      LotusParser.libInstanceVars.setLength(0);
    }

    for (int idx = index; idx < children.length; idx++) {
      SimpleNode node = getChildAt(idx).getChildAt(0);
      if ((node instanceof ASTFuncDeclaration)) {
        ((ASTFuncDeclaration)node).findFunctionType();
      } else if ((node instanceof ASTSubDeclaration)) {
        ASTSubDeclaration sub = (ASTSubDeclaration)node;
        addSubName(sub.name);
        if (((this instanceof ASTClassDeclaration)) && (sub.isDefaultConstructor())) {
          hasDefConstructor = true;
        }
      }
      else
        node.getJava(-1);
    }

    variables = savedMap;
    if (isCompilationUnit) {
      LotusParser.initializeCall.setLength(0);
      LotusParser.initLibCall.setLength(0);
      LotusParser.libInstanceVars.setLength(0);
    }

    // clear the variable maps of classes
    for (int idx = index; idx < children.length; idx++) {
      SimpleNode node = getChildAt(idx).getChildAt(0);
      if ((node instanceof ASTClassDeclaration)) {
        // Class variable maps are reset so the generating pass rebuilds them from scratch.
        ASTStatements.clearVariableMaps(node);
      }
    }

    for (int idx = index; idx < children.length; idx++) {
      SimpleNode node = getChildAt(idx).getChildAt(0);
      buffer.setLength(0);
      // A blank line goes before a node whose class differs from the last non-Use node, and always
      // between functions, subs and classes; a Use node never gets one.
      if (idx > 0)
      {
        if ((node.getClass() != prevClass) && (!(node instanceof ASTUse))) {
          buffer.append('\n');
        } else if (((node instanceof ASTFuncDeclaration)) || ((node instanceof ASTSubDeclaration)) || ((node instanceof ASTClassDeclaration)))
        {
          buffer.append('\n');
        }
      }if (node.isUnconvertedScript) {
        buffer.append(padding);
        buffer.append("// UNCONVERTED LOTUS SCRIPT: ");
        buffer.append(node.reason);
        buffer.append('\n');
        buffer.append(padding);
        buffer.append("// ");
        buffer.append(node.getJava(-1));
      } else {
        buffer.append(node.getJava(indent));
        // Generating a class can change types that other nodes have already used, so the output is
        // regenerated below.
        if ((node instanceof ASTClassDeclaration))
          typeChanged = true;
      }
      // With encapsulate on and LotusParser.libraries not empty, only Use nodes are kept in this
      // output.
      if (!LotusParser.encapsulate || LotusParser.libraries.empty() || ((node instanceof ASTUse)))
      {
        nodes.add(buffer.toString());
      }
      if (!(node instanceof ASTUse)) {
        prevClass = node.getClass();
      }
    }buffer.setLength(0);
    // In the regeneration, declarations keep their variable maps and are written through the
    // two-argument getJava forms; every other node has its maps cleared and is generated again.
    if (typeChanged) {
      if (isCompilationUnit) {
        LotusParser.initializeCall.setLength(0);
        LotusParser.initLibCall.setLength(0);
        LotusParser.libInstanceVars.setLength(0);
      }
      StringBuilder codes = new StringBuilder();

      for (int idx = index; idx < children.length; idx++) {
        SimpleNode node = getChildAt(idx).getChildAt(0);
        if (!(node instanceof ASTDeclaration)) {
          ASTStatements.clearVariableMaps(node);
        }
      }
      for (int idx = index; idx < children.length; idx++) {
        SimpleNode node = getChildAt(idx).getChildAt(0);
        codes.setLength(0);
        if (idx > 0)
        {
          if ((node.getClass() != prevClass) && (!(node instanceof ASTUse))) {
            codes.append('\n');
          } else if (((node instanceof ASTFuncDeclaration)) || ((node instanceof ASTSubDeclaration)) || ((node instanceof ASTClassDeclaration)))
          {
            codes.append('\n');
          }
        }if (node.isUnconvertedScript) {
          codes.append(padding).append("// UNCONVERTED LOTUS SCRIPT: ").append(node.reason).append('\n');
          codes.append(padding).append("// ").append(node.getJava(-1));
        }
        else if ((node instanceof ASTDeclaration)) {
          codes.append(((ASTDeclaration)node).getJava(indent, true));
        } else if ((node instanceof ASTConstDeclaration)) {
          codes.append(((ASTConstDeclaration)node).getJava(indent, true));
        } else {
          codes.append(node.getJava(indent));
        }

        if (!LotusParser.encapsulate || LotusParser.libraries.empty() || ((node instanceof ASTUse)))
        {
          buffer.append(codes);
        }
        if (!(node instanceof ASTUse)) {
          prevClass = node.getClass();
        }
      }
    }
    else
    {
      // With no type change, the texts from the second pass are used as they are.
      for (int idx = 0; idx < nodes.size(); idx++) {
        buffer.append((String)nodes.get(idx));
      }
    }
    if (isCompilationUnit)
    {
      // In a library, the collected init code goes into a constructor taking NXJForm, unless a
      // class declaration is generated. Otherwise it goes into Initialize, which is marked
      // override on .NET and declares throws Exception elsewhere.
      if (LotusParser.initializeCall.length() > 0) {
        if (LotusParser.parsingLibrary) {
          if (!LotusParser.generateClassDecl) {
            buffer.append('\n').append(padding).append("public ").append(LotusParser.currentLibName).append("(NXJForm form)\n").append(padding).append("{\n").append(LotusParser.initializeCall).append(padding).append("}\n");
          }
        }
        else {
          buffer.append('\n').append(padding).append("public ");
          if (isDotNet())
            buffer.append("override ");
          buffer.append("void Initialize()\n");
          if (!isDotNet()) {
            buffer.append(padding).append("    throws Exception\n");
          }
          buffer.append(padding).append("{\n").append(LotusParser.initializeCall).append(padding).append("}\n");
        }
      }
      else if ((LotusParser.parsingLibrary) && (!LotusParser.generateClassDecl)) {
        // A library gets an empty constructor even when no init code was collected.
        buffer.append('\n').append(padding).append("public ").append(LotusParser.currentLibName).append("(NXJForm form)\n").append(padding).append("{\n").append(padding).append("}\n");
      }

      // initLibraries is written only when library init calls were collected.
      if (LotusParser.initLibCall.length() > 0) {
        buffer.append('\n').append(padding).append("public ");

        if (isDotNet())
          buffer.append("override ");
        buffer.append("void initLibraries()\n").append(padding).append("{\n").append(LotusParser.initLibCall).append(padding).append("}\n");
      }
    }

    return buffer.toString();
  }

  String getFunctionType(String name)
  {
    return (String)funcTypeMap.get(name.toLowerCase());
  }

  String getFunctionName(String name) {
    return (String)funcNameMap.get(name.toLowerCase());
  }

  void addSubName(String name) {
    funcNameMap.put(name.toLowerCase(), name);
  }

  /**
   * Merges a new return type with the stored one and returns the stored result; a null type
   * removes the function entirely. A prior array or Nullable type wins, a prior non-Object type
   * beats a new Object (String then Object keeps String), int beats boolean, and consolidator mode
   * keeps any prior non-Object type. Types that Introspector counts as primitive, mixed with each
   * other or with String, widen to Nullable; otherwise the new type replaces the old one.
   */
  String addFunctionType(String name, String type, boolean isGetter)
  {
    String lowerName = name.toLowerCase();
    String pType = (String)funcTypeMap.get(lowerName);
    if (type == null) {
      funcNameMap.remove(lowerName);
      funcTypeMap.remove(lowerName);
      return null;
    }

    funcNameMap.put(lowerName, name);
    // Nullable variants keep only their bracket suffix, so any Nullable type ending in [] is
    // stored as Nullable[].
    if (type.startsWith("Nullable")) {
      int pos = type.indexOf('[');
      type = pos == -1 ? "Nullable" : "Nullable" + type.substring(pos);
    }
    if ((pType != null) && (!pType.equals(type))) {
      if ((pType.endsWith("[]")) || (pType.startsWith("Nullable")))
      {
        type = pType;
      }
      else if ((!pType.equals("Object")) && (type.equals("Object"))) {
        type = pType;
      }
      else if ((pType.equals("int")) && (type.equals("boolean")))
        type = pType;
      else if (isConsolidator()) {
        if (!pType.equals("Object"))
          type = pType;
      }
      else if ((Introspector.isPrimitiveType(pType)) && ((Introspector.isPrimitiveType(type)) || (type.equals("String"))))
      {
        type = "Nullable";
      } else if ((Introspector.isPrimitiveType(type)) && ((Introspector.isPrimitiveType(pType)) || (pType.equals("String"))))
      {
        type = "Nullable";
      }
    }

    funcTypeMap.put(lowerName, type);
    if (isGetter) {
      getterFuncs.add(name);
    }
    return type;
  }

  /**
   * Returns "get" plus the name with its first letter upper-cased, so total gives getTotal; names
   * not registered as getters give null.
   */
  String getGetterName(String name)
  {
    if (getterFuncs.contains(name)) {
      StringBuilder buffer = new StringBuilder();
      char[] chars = name.toCharArray();
      chars[0] = Character.toUpperCase(chars[0]);
      buffer.append("get").append(chars);
      return buffer.toString();
    }

    return null;
  }
}
