package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.compiler.ErrorLogger;
import com.torrovo.nxj.compiler.util.editor.Completion;
import com.torrovo.nxj.ide.FormInternalFrame;
import com.torrovo.nxj.ide.FunctionInternalFrame;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.ide.UDebug;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.event.TreeSelectionListener;

import net.sf.pizzacompiler.compiler.AST;
import net.sf.pizzacompiler.compiler.Symbol;
import net.sf.pizzacompiler.compiler.Type;

public class OutlineTree extends ScrollingTree implements TreeSelectionListener, ErrorLogger, Runnable {
    private OutlineNode outlineRoot;
	private String rootClass;
    private	EditorPanel		editor;
	private boolean populating;
    private boolean traceAST;
    private String traceFilterName = null;
    private String packageName;
    private boolean needsPopulate, needsFullAnalysis;
    private AST[] sortedASTNodes = new AST[0];
	private HashMap astToParent = new HashMap();
	private long lastChangeTime;
	private static final HashSet variableGetters;



void dumpNode(AST node, int level) {
	if (node == null) return;
	String indent = "", pos = pizzaPositionToString(node.pos);
	for (int i=0; i < level; i++) indent  += "    ";
	String indent2 = indent + "    ";
	if (node instanceof AST.TopLevel) {
		AST.TopLevel n = (AST.TopLevel)node;
		UDebug.log(indent + " TopLevel " +pos);
		dumpNodes(n.defs, level+1);
	}
	else if (node instanceof AST.ClassDef) {
		AST.ClassDef n = (AST.ClassDef)node;
		UDebug.log(indent + " class " +n.name+" "+pos);
		UDebug.log(indent2 + " extends ");
		dumpNode(n.extending, level+1);
		UDebug.log("\n" + indent2 + "Methods and fields " + n.defs.length + "\n");
		dumpNodes(n.defs, level+1);
		UDebug.log("\nend class " +n.name+"\n\n\n");
	}
	else if (node instanceof AST.FunDef) {
		AST.FunDef n = (AST.FunDef)node;
		UDebug.log(indent + " method " +n.name+" "+pos);
		UDebug.log("\n" + indent2 + "Params\n");
		dumpNodes(n.params, level+1);
		UDebug.log("\n" + indent2 + "Statements " + n.stats.length + "\n");
		dumpNodes(n.stats, level+1);
	}
	else if (node instanceof AST.VarDef) {
		AST.VarDef n = (AST.VarDef)node;
		UDebug.log(indent + n.sym +" "+pos);
		if (n.sym != null) {
			UDebug.log(indent + " sym at " + pizzaPositionToString(n.sym.getPos()));
		}
		UDebug.log(indent + "vartype");
		dumpNode(n.vartype, level+1);
		UDebug.log(indent + "init");
		dumpNode(n.init, level+1);
	}
	else if (node instanceof AST.Block) {
		AST.Block n = (AST.Block)node;
		UDebug.log(indent2 + "{");
		dumpNodes(n.stats, level+1);
		UDebug.log(indent2 + "}");
	}
	else if (node instanceof AST.DoLoop) {
		AST.DoLoop n = (AST.DoLoop)node;
		UDebug.log(indent + "do loop" + " " + pos);
		dumpNode(n.body, level+1);
	}
	else if (node instanceof AST.WhileLoop) {
		AST.WhileLoop n = (AST.WhileLoop)node;
		UDebug.log(indent + "while loop cond " + " " + pos);
		dumpNode(n.cond, level+1);
		UDebug.log(indent + "body");
		dumpNode(n.body, level+1);
	}
	else if (node instanceof AST.ForLoop) {
		AST.ForLoop n = (AST.ForLoop)node;
		UDebug.log(indent + "for loop init" + " " + pos);
		dumpNodes(n.init, level+1);
		UDebug.log(indent + "for loop cond");
		dumpNode(n.cond, level+1);
		UDebug.log(indent + "for loop step");
		dumpNodes(n.step, level+1);
		UDebug.log(indent + "body");
		dumpNode(n.body, level+1);
	}
	else if (node instanceof AST.Try) {
		AST.Try n = (AST.Try)node;
		UDebug.log(indent + "try body" + " " + pos);
		dumpNode(n.body, level+1);
		UDebug.log(indent + "catchers");
		dumpNodes(n.catchers, level+1);
		UDebug.log(indent + "finally");
		dumpNode(n.finalizer, level+1);
	}
	else if (node instanceof AST.Catch) {
		AST.Catch n = (AST.Catch)node;
		UDebug.log(indent + "catch param type " + n.param.type + " " + pos);
		dumpNode(n.param, level+1);
		UDebug.log(indent + "stats");
		dumpNodes(n.stats, level+1);
	}
	else if (node instanceof AST.Conditional) {
		AST.Conditional n = (AST.Conditional)node;
		UDebug.log(indent + "if-then cond =" + getASTDescription(n.cond));
		dumpNode(n.cond, level+1);
		UDebug.log(indent + "then");
		dumpNode(n.thenpart, level+1);
		UDebug.log(indent + "else");
		dumpNode(n.elsepart, level+1);
	}
	else if (node instanceof AST.Switch) {
		AST.Switch n = (AST.Switch)node;
		UDebug.log(indent + "switch selector " + pos);
		dumpNode(n.selector, level+1);
		UDebug.log(indent + "cases");
		dumpNodes(n.cases, level+1);
	}
	else if (node instanceof AST.Throw) {
		AST.Throw n = (AST.Throw)node;
		UDebug.log(indent + "throw expr " + pos);
		dumpNode(n.expr, level+1);
	}
	else if (node instanceof AST.Case) {
		AST.Case n = (AST.Case)node;
		UDebug.log(indent + "case pat " + pos);
		dumpNode(n.pat, level+1);
		UDebug.log(indent + "stats");
		dumpNodes(n.stats, level+1);
	}
	else if (node instanceof AST.Exec) {
		AST.Exec n = (AST.Exec)node;
		UDebug.log(indent + "exec");
		dumpNode(n.expr, level+1);
	}
	else if (node instanceof AST.Assign) {
		AST.Assign n = (AST.Assign)node;
		UDebug.log(indent + "assign lhs");
		dumpNode(n.lhs, level+1);
		UDebug.log(indent + "assign rhs");
		dumpNode(n.rhs, level+1);
	}
	else if (node instanceof AST.Ident) {
		AST.Ident n = (AST.Ident)node;
		UDebug.log(indent + "identifier " + n.idname + " " + pos);
		UDebug.log(indent2 + " full name = " + n.fullName());
	}
	else if (node instanceof AST.Self) {
		AST.Self n = (AST.Self)node;
		UDebug.log(indent + "this " + n.name + " " + pos);
		if (n.encl != null) dumpNode(n.encl, level+1);
	}
	else if (node instanceof AST.Typeop) {
		AST.Typeop n = (AST.Typeop)node;
		UDebug.log(indent + "typeop clazz " + n.pos + "  " + pos);
		dumpNode(n.clazz, level+1);
		UDebug.log(indent + " Typeop expr"); 
		dumpNode(n.expr, level+1);
	}
	else if (node instanceof AST.Select) {
		AST.Select n = (AST.Select)node;
		UDebug.log(indent + "select " + pos + " " + n.fullName());
		UDebug.log(indent + "selected = ");
		dumpNode(n.selected, level+1);
		UDebug.log(indent + "selector = " + n.selector);
		UDebug.log("\n");
	}
	else if (node instanceof AST.Apply) {
		AST.Apply n = (AST.Apply)node;
		UDebug.log(indent + "apply nargs = " + n.args.length + " fn = " + getASTDescription(n.fn));
		dumpNode(n.fn, level+1);
		UDebug.log(indent + "args ");
		dumpNodes(n.args, level+1);
	}
	else if (node instanceof AST.Index) {
		AST.Index n = (AST.Index)node;
		UDebug.log(indent + "Index " + " " + pos );
		dumpNode(n.index, level+1);
		dumpNode(n.indexed, level+1);
	}
	else if (node instanceof AST.Import) {
		// imports are not dumped
	}
	else if (node instanceof AST.Binop) {
		AST.Binop n = (AST.Binop)node;
		UDebug.log(indent + " binary operator left  " + pos);
		dumpNode(n.lhs, level+1);
		UDebug.log( "\n" + indent2 + "right\n");
		dumpNode(n.rhs, level+1);
	}
	else if (node instanceof AST.NewClass) {
		AST.NewClass n = (AST.NewClass)node;
		UDebug.log(indent + " new class   " + pos + getASTDescription(n.clazz));
		UDebug.log(indent + " args");
		dumpNodes(n.args, level+1);
		UDebug.log(indent + " def");
		dumpNode(n.def, level+1);
	}
	else if (node instanceof AST.TypeIdent) {
		AST.TypeIdent n = (AST.TypeIdent)node;
		UDebug.log(indent + "ident " + pos);
	}
	else if (node instanceof AST.ArrayTypeTerm) {
		AST.ArrayTypeTerm n = (AST.ArrayTypeTerm)node;
		UDebug.log(indent + "array type term " + pos);
		dumpNode(n.elemtype, level+1);
	}
	else {
		String nodeType = node.getClass().getName();
		int lastDot = nodeType.lastIndexOf('.');
		UDebug.log( indent + "****odd node" + nodeType.substring(lastDot+1));
	}
}



private void dumpNodes(AST[] nodes, int level) {
	for (int i=0; i < nodes.length; i++)
		dumpNode(nodes[i], level);
}

private static void dumpNodes(ArrayList nodes) {
	int count = nodes.size();
	for (int i=0; i < count; i++) {
		OutlineNode node = (OutlineNode)nodes.get(i);
		UDebug.log("" + i + "\t" + node.dump());
	}
}


public void editorChanged(EditorPanel editor) {
	if (editor == this.editor) {
		lastChangeTime = System.currentTimeMillis();
	}
}

public void ensureUpToDate(boolean fullAnalysis) {
	if (needsPopulate && !populating)
		populateImmediately(editor, -1, fullAnalysis || IDEPreferences.autoCompleteAfterDot);
	else if (fullAnalysis && needsFullAnalysis && !populating)		
		populateImmediately(editor, -1,  true);
	return;
}

private Completion[] filterCompletions(Set completions, AST currentNode, String prefix) {
	Type classType = null;
	HashSet accessibleClasses = new HashSet(3000);
	HashSet result = new HashSet(500);
	for (AST node = currentNode; node != null; node = (AST)astToParent.get(node))
		if (node instanceof AST.ClassDef) {
			accessibleClasses.add(node.type);
			if (classType == null) classType = node.type;
		}
	for (Iterator i = completions.iterator(); i.hasNext(); ) {
		Completion completion = (Completion)i.next();
		int flags = completion.modifiers;
		String methodName = completion.methodName;
		boolean traceSuggestion = traceFilterName == null ? false : methodName.indexOf(traceFilterName) != -1;
		if ((prefix != null) && !methodName.startsWith(prefix)) {
			if (traceSuggestion) UDebug.log(methodName+"filter out");
			continue;
		}
		// private members are only visible from the enclosing classes
		if (((flags & 2) != 0) && !accessibleClasses.contains(completion.type)) {
			if (traceSuggestion) UDebug.log(methodName+" private");
			continue;
		}
		// protected members need the current class to be a subclass
		if (((flags & 4) != 0) && !isSubclass(classType, completion.type)) {
			if (traceSuggestion) UDebug.log(methodName+" protected");
			continue;
		}
		// package-private members need the same package
		if (((flags & (1 | 2 | 4)) != 0)
			|| packageName.equals(completion.packageName)) {
			if (completion.kind == 1) {
				result.add(completion);
				continue;
			} else if (completion.kind == 3) {
				result.add(completion);
				continue;
			} else if (completion.kind == 2) {
				result.add(completion);
				continue;
			} else if (completion.methodName.startsWith("<")) {
				continue;
			} else if (completion.packageName.startsWith("com.torrovo.nxj")
					&& completion.methodName.startsWith("us$")) {
				if (traceSuggestion) UDebug.log(methodName+" us$");
				continue;
			} else if (completion.kind == 0) {
				String propertyName = getPropertyName(completion);
				if (propertyName != null) {
					completion = new Completion(completion.packageName, propertyName, "", "", 0,
						completion.modifiers, completion.type, 1);
				}
				else if (isHiddenMethod(completion)) {
					if (traceSuggestion) UDebug.log(methodName+" hidden");
					continue;
				}
				completion.tooltip = getTooltip(completion);
				result.add(completion);
			}
		}
		else if (traceSuggestion)
			UDebug.log(methodName+" package");
	}
	Completion sortedCompletions[] = (Completion[])result.toArray(new Completion[result.size()]);
	Arrays.sort(sortedCompletions);
	return sortedCompletions;
}




public void findArgumentNames(String text, HashMap map, HashMap map1) {
	AST.TopLevel analysis = parse(text);
	if (analysis == null) return;
	AST.ClassDef classDef = null;
	for (int i = 0; i < analysis.defs.length; i++)
		if (analysis.defs[i] instanceof AST.ClassDef) {
			classDef = (AST.ClassDef)analysis.defs[i];
			break;
		}

	if (classDef == null) return;
	for (int i = 0; i < classDef.defs.length; i++)
		if (classDef.defs[i] instanceof AST.FunDef) {
			String params[] = null;
			AST.FunDef methodDef = (AST.FunDef)classDef.defs[i];
			String methodName = methodDef.name.toString();
			params = new String[methodDef.params.length];
			String resultType = Symbol.resultTypeToString(methodDef.sym.type);
			String shortSignature = resultType + " " + methodName + Symbol.argsToShortString(methodDef.sym.type);
			String longSignature = resultType + " " + methodName + Symbol.argsToString(methodDef.sym.type);
			for (int j = 0; j < params.length; j++)
				params[j] = methodDef.params[j].name.toString();
			map.put(longSignature, shortSignature);
			map1.put(longSignature, params);
		}
}


private AST findAST(int textPosition, boolean inBlock) {
	if (sortedASTNodes.length == 0) return null;
	int pizzaPos = getPizzaPosition(textPosition);
	AST lowestNode = findLowsetLevelAST(pizzaPos);
	AST parent = (AST)astToParent.get(lowestNode);
	ArrayList typeOps = new ArrayList();
	AST node = lowestNode;
	if (traceAST) {
		UDebug.log("\nfindAST "+pizzaPositionToString(pizzaPos)+"\n\toriginal\t"+getASTDescription(node)+" afterBrace = "+inBlock);
		int i = 0; for (AST thisNode = lowestNode; thisNode != null; thisNode = (AST)astToParent.get(thisNode)) {
			UDebug.log("\t"+(i++)+".\t"+getASTDescription(thisNode));
		}
		UDebug.log("");
	}
	if (parent instanceof AST.Select) {
		AST.Select select = (AST.Select)parent;
		if ((node == select.selected) && !select.selector.toString().equals("<error>")) {
			node = select;
			parent = (AST)astToParent.get(node);
			if (traceAST) UDebug.log("\tselect1\t"+getASTDescription(node));
		} else if ((node instanceof AST.Ident) && ((AST.Ident)node).idname.equals(select.selector)) {
			node = select;
			parent = (AST)astToParent.get(node);
			if (traceAST) UDebug.log("\tselect2\t"+getASTDescription(node));
		}
	}
	if ((node instanceof AST.Ident) && (parent instanceof AST.VarDef)) {
		AST.VarDef varDef = (AST.VarDef)parent;
		AST grandParent = (AST)astToParent.get(varDef);
		if ((node == varDef.vartype) && grandParent instanceof AST.Catch) {
			node = varDef;
			parent = (AST)astToParent.get(node);
			if (traceAST) UDebug.log("\tcatch vardef\t"+getASTDescription(node));
		}
	}
	if ((node instanceof AST.Ident) && (parent instanceof AST.Typeop)) {
		AST.Typeop typeop = (AST.Typeop)parent;
		if (node == typeop.clazz) {
			node =  typeop.expr;
			parent = (AST)astToParent.get(node);
			if (traceAST) UDebug.log("\tcast\t"+getASTDescription(node));
		}
	}

	if (node instanceof AST.Select) { // x.y = selected = x, selector = y
		AST.Select select = (AST.Select)node;
		AST selected = select.selected;
		if (isInstance(selected, "com.torrovo.nxj.mgr.datatypes.NXJVariable")
				&& variableGetters.contains(select.selector.toString())) {
			node = selected;
			parent = (AST)astToParent.get(node);
			if (traceAST) UDebug.log("\tNXJVariable case");
		} else if (selected instanceof AST.Typeop) {
			AST.Typeop typeop = (AST.Typeop)selected;
			if ((typeop.expr.pos < pizzaPos) && typeop.type.toString().equals("<any>")) {
				node = typeop.expr;
				parent = (AST)astToParent.get(node);
				if (traceAST) UDebug.log("\tcast to any");
			}
		} else if (parent instanceof AST.Apply) { // x.y(...)  //find y
			AST.Apply apply = (AST.Apply)parent;
			if (node == apply.fn) {
				node = apply;
				parent = (AST)astToParent.get(node);
				if (traceAST) UDebug.log("\tapply");
			}
		}
	}
	while (inBlock && (parent instanceof AST.Index)) {  //find complete x on x[...]
		node = parent;
		parent = (AST)astToParent.get(node);
		if (traceAST) UDebug.log("\tindex case");
	}
	if (traceAST) {
		int i = 0;
		UDebug.log("\tfinal "+getASTDescription(node)+"\n\n");
		for (AST thisNode = node; thisNode != null; thisNode = (AST)astToParent.get(thisNode)) {
			UDebug.log("\t"+(i++)+".\t"+getASTDescription(thisNode));
		}
	}
	return node;
}


private OutlineNode findClass(String className) {
	OutlineNode node = this.outlineRoot;
	StringTokenizer tokenizer = new StringTokenizer(className, ".");
	tokenizer.nextToken(); // the outermost class is the outline root
	while (tokenizer.hasMoreTokens()) {
		node = node.findChildFromBaseName(tokenizer.nextToken());
		if (node == null) return null;
	}
	return node;
}

private OutlineNode findExternalClass(Type type) {
	String classPackage = type.getPackageForClass();
	String className = type.getNameForClass();
	int dot = className.indexOf('.');
	String outerName = dot == -1 ? className : className.substring(0, dot);
	String fullOuterName;
	if (classPackage.length() == 0)
		fullOuterName = outerName;
	else
		fullOuterName = classPackage + "." + outerName;
	return findExternalClass(fullOuterName, className);
}

// Opens the source of the given top-level class in an editor and looks the (possibly nested) class up there.
private OutlineNode findExternalClass(String outerClassName, String className) {
	if (outerClassName.equals(rootClass)) return null;
	String relativePath = Project.currentProject.getRelativePath(editor.path).replace('\\', '/');
	int firstSlash = relativePath.indexOf('/');
	int lastSlash = relativePath.lastIndexOf('/');
	String sourcePath;
	if (outerClassName.indexOf('.') == -1 && firstSlash != lastSlash)
		sourcePath = relativePath.substring(firstSlash + 1, lastSlash) + "/" + outerClassName;
	else
		sourcePath = outerClassName.replace('.', '/');
	String sourceFile = Project.currentProject.getSourceFile(sourcePath);
	if (sourceFile == null) return null;
	addTagStackEntry();
	InternalFrame frame = IDE.theFrame.findOrCreateEditorForFile(sourceFile);
	EditorPanel editorPanel;
	if (frame instanceof FormInternalFrame) {
		FormInternalFrame formFrame = (FormInternalFrame)frame;
		editorPanel = formFrame.getEditorPanel();
		formFrame.setSelectedComponent(editorPanel);
	} else {
		editorPanel = ((FunctionInternalFrame)frame).getEditorPanel();
	}
	if (editor != editorPanel) {
		UDebug.log("not activated");
		return null;
	}
	return findClass(className);
}


public int getFlags(String text) {
	AST.TopLevel analysis = parse(text, true, false);
	if (analysis == null) return 0;
	AST.ClassDef classDef = null;
	for (int i = 0; i < analysis.defs.length; i++)
		if (analysis.defs[i] instanceof AST.ClassDef) {
			classDef = (AST.ClassDef)analysis.defs[i];
			break;
		}
	if (classDef == null) return 0;
	Type type = classDef.sym.type;
	if (type.assignable(Type.nxjDataServiceType)) return 4;
	if (text.endsWith(".fj")) return 2;
	if (type.assignable(Type.nxjServiceType)) return isDataService(classDef) ? 4 : 2;
	if ((classDef.sym.modifiers & 0x200) != 0) return 1;
	if (type.assignable(Type.nxjPolicyType)) return 24;
	if (((classDef.sym.modifiers & 1) != 0) && !isInstance(type, "java.awt.Component"))
		return 40;
	return 8;
}
}
