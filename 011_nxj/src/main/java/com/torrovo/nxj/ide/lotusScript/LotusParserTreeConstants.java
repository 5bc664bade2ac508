/*
 * Gives each parse-tree node kind a small integer id and, in jjtNodeName, a printable name at the
 * same index, so an id turns into its name by indexing the array. The ids run without gaps from 0
 * to 73, and the array holds 74 names in the same order. For example, jjtNodeName[JJTIFSTATEMENT]
 * is jjtNodeName[39], which is "IfStatement".
 */
package com.torrovo.nxj.ide.lotusScript;

/**
 * Fields declared in an interface are implicitly public, static and final, so each id is a
 * compile-time constant. Any class that implements or imports this interface can use the ids
 * directly, for example as switch case labels.
 */
public interface LotusParserTreeConstants
{
  /**
   * Each id is a position in jjtNodeName. Inserting, removing or reordering a constant without the
   * same change in the array makes every later id name the wrong node kind.
   */
  public int JJTCLASSDECLARATION = 0;
  public int JJTCOMPILATIONUNIT = 1;
  public int JJTMODSCOPEDECL = 2;
  public int JJTDECLARATION = 3;
  public int JJTPROCDECLARATION = 4;
  public int JJTSUBDECLARATION = 5;
  public int JJTFUNCDECLARATION = 6;
  /**
   * Id 7 maps to the lowercase name "void", and LotusParserVisitor has no visit overload for a
   * node class of that name.
   */
  public int JJTVOID = 7;
  public int JJTFORMALPARAMLIST = 8;
  public int JJTPARAMSPEC = 9;
  public int JJTTYPEDECLSTATEMENT = 10;
  public int JJTSTATEMENTS = 11;
  public int JJTUNRECOGNISEDSTATEMENT = 12;
  public int JJTSTATEMENT = 13;
  public int JJTASSIGNMENT = 14;
  public int JJTMETHODCALL = 15;
  public int JJTACTIVATEAPP = 16;
  public int JJTVARDECL = 17;
  public int JJTUNARYOP = 18;
  public int JJTBEEPSTATEMENT = 19;
  public int JJTCASESTATEMENT = 20;
  public int JJTCASECLAUSE = 21;
  public int JJTCASEEXPRIS = 22;
  public int JJTCASEEXPREXPR = 23;
  public int JJTCASEEXPRELSE = 24;
  public int JJTCONSTDECLARATION = 25;
  public int JJTDECLAREGET = 26;
  public int JJTDECLARESET = 27;
  public int JJTDECLAREEXT = 28;
  public int JJTDEFTYPESTATEMENT = 29;
  public int JJTENDSTATEMENT = 30;
  public int JJTDOSTATEMENT = 31;
  public int JJTERASESTATEMENT = 32;
  public int JJTERRORSTATEMENT = 33;
  public int JJTEXITSTATEMENT = 34;
  public int JJTFORALLSTATEMENT = 35;
  public int JJTFORSTATEMENT = 36;
  public int JJTGOSUBSTATEMENT = 37;
  public int JJTGOTOSTATEMENT = 38;
  public int JJTIFSTATEMENT = 39;
  public int JJTINLINEIFSTATEMENT = 40;
  public int JJTEVALUATE = 41;
  public int JJTINPUT = 42;
  public int JJTWRITESTATEMENT = 43;
  public int JJTLOCKSTATEMENT = 44;
  public int JJTKILLSTATEMENT = 45;
  public int JJTFILECOPY = 46;
  public int JJTLABEL = 47;
  public int JJTONSTATEMENT = 48;
  public int JJTOPTION = 49;
  public int JJTPRINT = 50;
  public int JJTPRINTEXP = 51;
  public int JJTRANDOMIZE = 52;
  public int JJTREDIM = 53;
  public int JJTRESUME = 54;
  public int JJTRETURN = 55;
  public int JJTSLEEP = 56;
  public int JJTSTOP = 57;
  public int JJTUSE = 58;
  public int JJTVARDIM = 59;
  public int JJTWITH = 60;
  public int JJTARGLIST = 61;
  public int JJTARGSPEC = 62;
  public int JJTTYPENAME = 63;
  public int JJTNAME = 64;
  public int JJTEXPRESSION = 65;
  public int JJTBINOP = 66;
  public int JJTPRIMARYEXPRESSION = 67;
  public int JJTLITERAL = 68;
  public int JJTSTRINGLITERAL = 69;
  public int JJTARGUMENTS = 70;
  public int JJTNAMESTATEMENT = 71;
  public int JJTOPENSTATEMENT = 72;
  /**
   * JJTCLOSESTATEMENT is the highest id, so valid ids lie in 0..73. Indexing jjtNodeName with 74
   * or more, or with a negative number, throws ArrayIndexOutOfBoundsException.
   */
  public int JJTCLOSESTATEMENT = 73;


  /**
   * Java allows the trailing comma after the last name and it adds no element, so the length stays
   * 74, one entry per id from 0 to 73.
   */
  public String[] jjtNodeName = {
    "ClassDeclaration",
    "CompilationUnit",
    "ModScopeDecl",
    "Declaration",
    "ProcDeclaration",
    "SubDeclaration",
    "FuncDeclaration",
    "void",
    "FormalParamList",
    "ParamSpec",
    "TypeDeclStatement",
    "Statements",
    "UnrecognisedStatement",
    "Statement",
    "Assignment",
    "MethodCall",
    "ActivateApp",
    "VarDecl",
    "UnaryOp",
    "BeepStatement",
    "CaseStatement",
    "CaseClause",
    "CaseExprIs",
    "CaseExprExpr",
    "CaseExprElse",
    "ConstDeclaration",
    "DeclareGet",
    "DeclareSet",
    "DeclareExt",
    "DefTypeStatement",
    "EndStatement",
    "DoStatement",
    "EraseStatement",
    "ErrorStatement",
    "ExitStatement",
    "ForAllStatement",
    "ForStatement",
    "GoSubStatement",
    "GoToStatement",
    "IfStatement",
    "InlineIfStatement",
    "Evaluate",
    "Input",
    "WriteStatement",
    "LockStatement",
    "KillStatement",
    "FileCopy",
    "Label",
    "OnStatement",
    "Option",
    "Print",
    "PrintExp",
    "Randomize",
    "ReDim",
    "Resume",
    "Return",
    "Sleep",
    "Stop",
    "Use",
    "VarDim",
    "With",
    "ArgList",
    "ArgSpec",
    "TypeName",
    "Name",
    "Expression",
    "BinOp",
    "PrimaryExpression",
    "Literal",
    "StringLiteral",
    "Arguments",
    "NameStatement",
    "OpenStatement",
    "CloseStatement",
  };
}
