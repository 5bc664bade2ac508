package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.compiler.ErrorLogger;
import com.torrovo.nxj.compiler.util.editor.Variable;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.ide.Tree;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.layout.TagManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import javax.swing.event.TreeSelectionListener;

import net.sf.pizzacompiler.compiler.AST;
import net.sf.pizzacompiler.compiler.FunSymbol;
import net.sf.pizzacompiler.compiler.Type;

public class OutlineTree extends ScrollingTree implements TreeSelectionListener, ErrorLogger, Runnable {
    private Tree tree;
    private EditorDocument document;
    private boolean jbiz;
    private String toplevelClass;
    private AST[] sortedASTNodes = new AST[0];
    private int maxNodes = 3000;
    private HashMap astToParent = new HashMap();
    private HashMap astToLevel = new HashMap();
    private static final PositionAndLevelComparator POSITION_AND_LEVEL_COMPARATOR = new PositionAndLevelComparator();
    private static final HashSet javaMethods;
    private static final HashMap javaMethodToMethod;
    public static final int[] projectTypeToType;
    private static final String[] fieldClassNames;
    private static final Class[] typesToClasses;
    private static final String[] typesToClassNames;
    private static final int[] trimTypes;
    private static final String[] containerClassNames;
    private static final String[] typeToNodePrefix;
    
    /**
     * Builds one outline node for an AST node and its children, and returns null for anything that
     * should not appear in the outline. For a top-level unit it returns the last top-level class
     * by sorted name, with nested classes already hung below their outer classes. isInClassHeader
     * is true only for members of a class whose type stays 27. parseMgrFX is turned off below the
     * first form or service class, so nested classes are not classified that way again.
     */
    private OutlineNode buildOutlineTree(AST ast, EditorPanel panel, boolean isInClassHeader, boolean parseMgrFX,
            boolean parseToHidden) {
        if (ast instanceof AST.TopLevel) {
            final AST.TopLevel tl = (AST.TopLevel) ast;
            final HashMap onameToOTN = new HashMap();
            final ArrayList onodeNames = new ArrayList();
            for (int idx = 0; idx < tl.defs.length; ++idx) {
                if (tl.defs[idx] instanceof AST.ClassDef) {
                    final AST.ClassDef cdef = (AST.ClassDef) tl.defs[idx];
                    final String oname = cdef.name.toString();
                    final StringTokenizer st = new StringTokenizer(oname, "$");
                    final StringBuilder sb = new StringBuilder();
                    while (st.hasMoreTokens()) {
                        final String token = st.nextToken();
                        // Tokens from StringTokenizer are never empty, so charAt(0) is safe here.
                        // For example, "Form$1$Inner" becomes "Form$Inner", so numbered inner
                        // classes key under their named outer class.
                        if (!Character.isDigit(token.charAt(0))) // drop name parts that start with a digit
                        {
                            if (sb.length() != 0) {
                                sb.append('$');
                            }
                            sb.append(token);
                        }
                    }
                    final String onameWithoutNumericPrefix = sb.toString();
                    // ignore proxy classes and trimmed classes
                    if (onameWithoutNumericPrefix.indexOf("NXJProxy") == -1 && !isTrimClass(cdef)) {
                        final OutlineNode onode = buildOutlineTree(cdef, panel, false, parseMgrFX, parseToHidden);
                        // reuse containers are kept only when hidden parts are wanted
                        if (onode != null && (!onode.isReuseContainer() || parseToHidden)) {
                            onameToOTN.put(onameWithoutNumericPrefix, onode);
                            onodeNames.add(onameWithoutNumericPrefix);
                        }
                    }
                }
            }
            OutlineNode onode = null;
            final String[] onodeNamesSorted = (String[]) onodeNames.toArray(new String[onodeNames.size()]);
            // Sorting puts an outer name such as "A" before "A$B", because a prefix sorts first.
            // Same-level classes are therefore attached in a fixed order, and the node returned at
            // the end is the last top-level name.
            Arrays.sort(onodeNamesSorted);
            for (int i = 0; i < onodeNamesSorted.length; ++i) {
                final String oname = onodeNamesSorted[i];
                final int index = oname.lastIndexOf('$');
                final OutlineNode current = (OutlineNode) onameToOTN.get(oname);
                // Type 0 classes and the "$us$service" / "$us$serviceService" classes stay
                // top-level even when their name contains '$'.
                if (current.type != 0 && index != -1 && !oname.endsWith("$us$service")
                        && !oname.endsWith("$us$serviceService")) {
                    // nested class: hang it below its outer class
                    final OutlineNode parent = (OutlineNode) onameToOTN.get(oname.substring(0, index));
                    if (current == null) {
                        UDebug.log("no onode " + oname);
                    } else if (parent == null) {
                        UDebug.log("no parent for " + oname);
                    } else {
                        parent.add(current);
                        // a component class replaces the plain variable of the same name in its parent
                        if (current.isComponent()) {
                            final int idx0 = oname.lastIndexOf('$');
                            final String fmtName = idx0 == -1 ? oname : oname.substring(idx0 + 1);
                            // Only the first variable node with the matching short name is
                            // removed, so the component does not appear twice under its parent.
                            for (int j = 0, nkids = parent.getChildCount(); j < nkids; ++j) {
                                final OutlineNode child = (OutlineNode) parent.getChildAt(j);
                                if (child.type == 29 && child.getName().equals(fmtName)) {
                                    parent.remove(child);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    onode = current;
                }
            }
            return onode;
        } else if (ast instanceof AST.ClassDef) {
            final AST.ClassDef cd = (AST.ClassDef) ast;
            final String oname = cd.name.toString();
            final int idx = oname.lastIndexOf('$');
            String fmtName = idx == -1 ? oname : oname.substring(idx + 1);
            // what sort of class are we looking at?
            int type = 27;
            if (fmtName.startsWith("anonymous_")) {
                return null;
            }
            final StringTokenizer st = new StringTokenizer(oname, "$");
            if (cd.extending != null) {
                final String superclass = cd.extending.fullName().toString();
                if (parseMgrFX && isClassInstance(cd, "com.torrovo.nxj.mgr.NXJForm")) {
                    type = 0;
                    parseMgrFX = false;
                } else if (parseMgrFX && isClassInstance(cd, "com.torrovo.nxj.mgr.datatypes.NXJService")) {
                    type = 33;
                    parseMgrFX = false;
                } else if (superclass.equals("com.torrovo.nxj.mgr.NXJCommand")) {
                    type = 4;
                }
                if (!jbiz && fmtName.equals(toplevelClass)) {
                    type = 0;
                }
                for (int i = 0; i < fieldClassNames.length; ++i) {
                    if (superclass.equals(fieldClassNames[i])) {
                        type = 1;
                    }
                }
                // This branch runs after the checks above, so its result overrides them, including
                // a type 0 chosen from toplevelClass. A project type of -1 means unknown and falls
                // back to 27.
                if (cd.extending.type == Type.ErrType) // superclass not resolved; ask the project for its type
                {
                    final String superClassFilePath = TagManager
                            .mapAlias("classes/" + superclass.replace('.', '/') + ".fx");
                    final int superClassType = Project.currentProject.getObjectType(superClassFilePath);
                    if (superClassType == -1) {
                        type = 27;
                    } else {
                        type = projectTypeToType[superClassType];
                    }
                } else {
                    // The first match in table order wins, and its index becomes the node type.
                    // The typesToClasses order must therefore line up with the type codes.
                    for (int i = 0; i < typesToClasses.length; ++i) {
                        final Class theClass = typesToClasses[i];
                        if (theClass != null) {
                            final String theClassName = theClass.getName();
                            final int idx2 = theClassName.lastIndexOf('.');
                            final String formatted = idx2 == -1 ? theClassName : theClassName.substring(idx2 + 1);
                            if ("java.lang.Object".equals(theClassName)) // every class extends Object, skip it
                            {
                                continue;
                            }
                            // check for full class name or short class name
                            if (superclass.equals(theClassName) || superclass.equals(formatted)
                                    || isClassInstance(cd, theClassName)) {
                                type = i;
                                break;
                            }
                        }
                    }
                }
            } else if (!jbiz && fmtName.equals(toplevelClass)) {
                type = 0;
            }
            // A trimmed type drops the class together with its whole subtree.
            for (int i = 0; i < trimTypes.length; ++i) {
                if (type == trimTypes[i]) {
                    return null;
                }
            }
            // The level is the number of '$'-separated parts plus one, so "A$B" gives 3. The
            // tokenizer has not been advanced, so countTokens sees every part.
            OutlineNode onode = new OutlineNode(jbiz ? typeToNodePrefix[type] : "", fmtName, type,
                    createPosition(panel, ast), st.countTokens() + 1, true);
            final HashMap treeNameToOTN = new HashMap();
            final HashSet fieldNames = new HashSet(100);
            // Command classes are returned before their members are scanned.
            if (type == 4) // command classes get no children
            {
                return onode;
            }
            for (int i = 0; i < cd.defs.length; ++i) {
                final AST defAST = cd.defs[i];
                if (defAST instanceof AST.ClassDef && isTrimClass((AST.ClassDef) defAST)) {
                    continue;
                }
                // Children of type 1 only record their name. Variables with that name that come
                // later are then skipped as duplicates.
                final OutlineNode child = buildOutlineTree(defAST, panel, type == 27, parseMgrFX, parseToHidden);
                if (child != null && (!child.isReuseContainer() || parseToHidden)) {
                    if (child.type == 1) {
                        fieldNames.add(child.objectName);
                    } else if ((child.position != null && child.position.getOffset() == onode.position.getOffset())
                            || (child.type == 29 && fieldNames.contains(child.objectName))
                            || (child.type == 29 && child.objectName.indexOf("<error>") != -1)) {
                        // skip duplicates and broken variables
                        continue;
                    } else if (child.type == 28 && treeNameToOTN.get(child.getName()) != null) {
                        // For an overloaded name, only the second and later methods switch to the
                        // long signature. The first one stays under its short name.
                        child.setName(tree, child.longName); // show signature as needed
                    }
                    // A later child with the same display name replaces the earlier one in the
                    // map.
                    treeNameToOTN.put(child.getName(), child);
                }
            }
            // add the variables known to the class symbol
            Variable[] locals = new Variable[] {};
            // Without a panel, no class-symbol variables are added. If the symbol lookup fails,
            // the class shows only its AST members.
            if (panel != null) {
                try {
                    locals = cd.sym.locals() == null ? new Variable[] {} : cd.sym.locals().getVariables();
                } catch (final Throwable thr) {
                    // something happened, ignore it and continue
                }
            }
            for (int i = 0; i < locals.length; ++i) {
                if (locals[i].pos == -1 // guard against bad indices
                        || locals[i].pos == ast.pos // same position as the class itself
                        || fieldNames.contains(locals[i].name) || locals[i].name.indexOf("<error>") != -1) {
                    continue;
                }
                // unless the variable is a control, move back to the first token of type 0
                final int position = pizzaPositionToOffset(locals[i].pos);
                final Token token = new Token();
                document.getToken(position, token);
                final Type localType = locals[i].getType();
                if (!localType.assignable(Type.nxjControlType)) {
                    // The scan moves back until it reaches a token of type 0 or the start of the
                    // document, so offset 0 ends the loop.
                    while (token.type != 0 && token.startOffset > 0) {
                        document.getPreviousToken(token);
                    }
                }
                // do a check for instances of the types we're keeping
                boolean isInstance = false;
                for (int j = 0; j < typesToClasses.length; ++j) {
                    final Class theClass = typesToClasses[j];
                    // Variables whose type is one of the kept classes are left out, because those
                    // already appear as class nodes.
                    if (theClass != null && theClass != Object.class && isInstance(localType, typesToClassNames[j])) {
                        isInstance = true;
                        break;
                    }
                }
                if (!isInstance) {
                    final OutlineNode lChild = new OutlineNode("", locals[i].name, 29,
                            createPosition(panel, token.startOffset),
                            0, true);
                    // A symbol variable replaces any AST child with the same name, because it is
                    // added last.
                    treeNameToOTN.put(lChild.getName(), lChild);
                }
            }
            // Children are inserted in name order, not source order.
            final String[] childNames = (String[]) treeNameToOTN.keySet().toArray(new String[treeNameToOTN.size()]);
            Arrays.sort(childNames);
            for (int i = 0; i < childNames.length; ++i) {
                final OutlineNode child = (OutlineNode) treeNameToOTN.get(childNames[i]);
                if (child == null) {
                    UDebug.log("no child onode = " + onode + " name = " + childNames[i]);
                } else {
                    tree.insert(onode, child);
                }
            }
            return onode;
        } else if (ast instanceof AST.VarDef) {
            final AST.VarDef vd = (AST.VarDef) ast;
            final String vName = vd.name.toString();
            // Variables of a container type are not shown.
            for (int i = 0; i < containerClassNames.length; ++i) {
                if (isInstance(vd.sym.type, containerClassNames[i])) {
                    return null;
                }
            }
            return new OutlineNode("", vName, 29, createPosition(panel, ast),
                    0, false);
        } else if (ast instanceof AST.FunDef) {
            final AST.FunDef fd = (AST.FunDef) ast;
            final String fname = fd.name.toString();
            String fmtName = fname, fullName = fname;
            int type;
            // Inside a class header, methods keep their raw name with no signature. Because of
            // that, "<init>" gets past the filter below only there.
            if (isInClassHeader) {
                type = 28;
            } else if (javaMethods.contains(fname)) {
                type = 3;
                fmtName = (String) javaMethodToMethod.get(fname);
            } else {
                type = 28;
                // A constructor is shown under its owner class name, and only outside jbiz.
                if (!jbiz && fname.equals("<init>")) {
                    fmtName = fd.sym.owner.name.toString();
                }
                fmtName += FunSymbol.argsToShortString(fd.sym.type);
                fullName = fname + FunSymbol.argsToString(fd.sym.type);
            }
            // reject internal functions
            if (fmtName.startsWith("us$") || (fmtName.startsWith("<init>") && !isInClassHeader)
                    || fmtName.startsWith("<clinit>") || fmtName.startsWith("<error>")) {
                return null;
            }
            return new OutlineNode("", fmtName, type,
                    createPosition(panel, ast), 0, false, fullName);
        } else {
            return null;
        }
    }
    private void buildSortedASTNodes(final AST ast) {
        // The initial capacity grows to the largest tree seen so far, so later rebuilds of similar
        // size avoid rehashing.
        final HashSet nodes = new HashSet(maxNodes);
        astToParent.clear();
        astToLevel.clear();
        buildSortedASTNodes(ast, null, nodes);
        maxNodes = Math.max(maxNodes, nodes.size());
        for (final Iterator j = nodes.iterator(); j.hasNext();) {
            final Object node = j.next();
            // Only these node kinds are kept for position lookups. The others were needed only
            // while walking the tree.
            if (!(node instanceof AST.Ident) && !(node instanceof AST.Select) && !(node instanceof AST.Apply)
                    && !(node instanceof AST.Self) && !(node instanceof AST.Index) && !(node instanceof AST.VarDef)
                    && !(node instanceof AST.Typeop)) {
                j.remove();
            }
        }
        sortedASTNodes = (AST[]) nodes.toArray(new AST[nodes.size()]);
        Arrays.sort(sortedASTNodes, POSITION_AND_LEVEL_COMPARATOR);
        // Levels were needed only by the sort comparator and are cleared afterwards. The parent
        // links stay for later lookups.
        astToLevel.clear();
    }
    private void buildSortedASTNodes(final AST curr, final AST parent, final Collection nodeSet) {
        // A node reached twice keeps the first parent and level it got. This also stops the walk
        // from looping on shared subtrees.
        if (nodeSet.contains(curr)) {
            return;
        }
        // The node's level is recorded before its children are visited, so the parent lookup at
        // 324 always finds an entry.
        nodeSet.add(curr);
        if (parent != null) {
            // The root has no parent and gets level 0. Every other node gets its parent's level
            // plus one.
            final Integer level = (Integer) astToLevel.get(parent);
            astToParent.put(curr, parent);
            astToLevel.put(curr, new Integer(level.intValue() + 1));
        } else {
            astToLevel.put(curr, new Integer(0));
        }
        if (curr instanceof AST.TopLevel) {
            buildSortedASTNodes(((AST.TopLevel) curr).defs, curr, nodeSet);
        } else if (curr instanceof AST.Package) {
            buildSortedASTNodes(((AST.Package) curr).qualid, curr, nodeSet);
        } else if (curr instanceof AST.Import) {
            buildSortedASTNodes(((AST.Import) curr).qualid, curr, nodeSet);
        } else if (curr instanceof AST.ClassDef) {
            final AST.ClassDef cd = (AST.ClassDef) curr;
            // Within each array the order decides which parent wins for a shared node. It does not
            // decide the final order, because the sort sets that.
            buildSortedASTNodes(new Object[] { cd.defs, cd.extending }, curr, nodeSet);
        } else if (curr instanceof AST.FunDef) {
            final AST.FunDef fd = (AST.FunDef) curr;
            buildSortedASTNodes(new Object[] { fd.thrown, fd.stats }, curr, nodeSet);
        } else if (curr instanceof AST.VarDef) {
            final AST.VarDef vd = (AST.VarDef) curr;
            buildSortedASTNodes(new Object[] { vd.init, vd.vartype }, curr, nodeSet);
        } else if (curr instanceof AST.Block) {
            buildSortedASTNodes(((AST.Block) curr).stats, curr, nodeSet);
        } else if (curr instanceof AST.DoLoop) {
            final AST.DoLoop dl = (AST.DoLoop) curr;
            buildSortedASTNodes(new Object[] { dl.cond, dl.body }, curr, nodeSet);
        } else if (curr instanceof AST.WhileLoop) {
            final AST.WhileLoop wl = (AST.WhileLoop) curr;
            buildSortedASTNodes(new Object[] { wl.cond, wl.body }, curr, nodeSet);
        } else if (curr instanceof AST.ForLoop) {
            final AST.ForLoop fl = (AST.ForLoop) curr;
            buildSortedASTNodes(new Object[] { fl.init, fl.cond, fl.step, fl.body }, curr, nodeSet);
        } else if (curr instanceof AST.Switch) {
            final AST.Switch sw = (AST.Switch) curr;
            buildSortedASTNodes(new Object[] { sw.cases, sw.selector }, curr, nodeSet);
        } else if (curr instanceof AST.Case) {
            final AST.Case sc = (AST.Case) curr;
            buildSortedASTNodes(new Object[] { sc.stats, sc.pat }, curr, nodeSet);
        } else if (curr instanceof AST.Synchronized) {
            final AST.Synchronized sync = (AST.Synchronized) curr;
            buildSortedASTNodes(new Object[] { sync.body, sync.lock }, curr, nodeSet);
        } else if (curr instanceof AST.Try) {
            final AST.Try tr = (AST.Try) curr;
            buildSortedASTNodes(new Object[] { tr.finalizer, tr.catchers, tr.body }, curr, nodeSet);
        } else if (curr instanceof AST.Catch) {
            final AST.Catch ca = (AST.Catch) curr;
            buildSortedASTNodes(new Object[] { ca.param, ca.stats }, curr, nodeSet);
        } else if (curr instanceof AST.Conditional) {
            final AST.Conditional cdl = (AST.Conditional) curr;
            buildSortedASTNodes(new Object[] { cdl.elsepart, cdl.thenpart, cdl.cond }, curr, nodeSet);
        } else if (curr instanceof AST.Exec) {
            buildSortedASTNodes(((AST.Exec) curr).expr, curr, nodeSet);
        } else if (curr instanceof AST.Continue) {
            buildSortedASTNodes(((AST.Continue) curr).target, curr, nodeSet);
        } else if (curr instanceof AST.Return) {
            final AST.Return r = (AST.Return) curr;
            buildSortedASTNodes(new Object[] { r.target, r.expr }, curr, nodeSet);
        } else if (curr instanceof AST.Throw) {
            buildSortedASTNodes(((AST.Throw) curr).expr, curr, nodeSet);
        } else if (curr instanceof AST.Lambda) {
            final AST.Lambda lm = (AST.Lambda) curr;
            buildSortedASTNodes(new Object[] { lm.stats, lm.thrown, lm.params, lm.restype }, curr, nodeSet);
        } else if (curr instanceof AST.Aggregate) {
            final AST.Aggregate agg = (AST.Aggregate) curr;
            buildSortedASTNodes(new Object[] { agg.atype, agg.elems }, curr, nodeSet);
        } else if (curr instanceof AST.Apply) {
            final AST.Apply au = (AST.Apply) curr;
            buildSortedASTNodes(new Object[] { au.args, au.fn }, curr, nodeSet);
        } else if (curr instanceof AST.NewClass) {
            final AST.NewClass nc = (AST.NewClass) curr;
            buildSortedASTNodes(new Object[] { nc.def, nc.args, nc.clazz, nc.encl }, curr, nodeSet);
        } else if (curr instanceof AST.NewArray) {
            final AST.NewArray na = (AST.NewArray) curr;
            buildSortedASTNodes(new Object[] { na.dims, na.elemtype }, curr, nodeSet);
        } else if (curr instanceof AST.Assign) {
            final AST.Assign as = (AST.Assign) curr;
            buildSortedASTNodes(new Object[] { as.rhs, as.lhs }, curr, nodeSet);
        } else if (curr instanceof AST.Assignop) {
            final AST.Assignop aop = (AST.Assignop) curr;
            buildSortedASTNodes(new Object[] { aop.rhs, aop.lhs }, curr, nodeSet);
        } else if (curr instanceof AST.Binop) {
            final AST.Binop bop = (AST.Binop) curr;
            buildSortedASTNodes(new Object[] { bop.rhs, bop.lhs }, curr, nodeSet);
        } else if (curr instanceof AST.Unop) {
            buildSortedASTNodes(((AST.Unop) curr).operand, curr, nodeSet);
        } else if (curr instanceof AST.Typeop) {
            final AST.Typeop top = (AST.Typeop) curr;
            buildSortedASTNodes(new Object[] { top.expr, top.clazz }, curr, nodeSet);
        } else if (curr instanceof AST.Index) {
            final AST.Index i = (AST.Index) curr;
            buildSortedASTNodes(new Object[] { i.index, i.indexed }, curr, nodeSet);
        } else if (curr instanceof AST.Select) {
            buildSortedASTNodes(((AST.Select) curr).selected, curr, nodeSet);
        } else if (curr instanceof AST.ArrayTypeTerm) {
            buildSortedASTNodes(((AST.ArrayTypeTerm) curr).elemtype, curr, nodeSet);
        } else if (curr instanceof AST.SQLStatement) {
            final AST.SQLStatement sql = (AST.SQLStatement) curr;
            buildSortedASTNodes(new Object[] { sql.dynamicParameters, sql.selectTargets, sql.executing }, curr,
                    nodeSet);
        } else if (curr instanceof AST.SQLCall) {
            final AST.SQLCall sc = (AST.SQLCall) curr;
            buildSortedASTNodes(new Object[] { sc.argList, sc.returningVar, sc.intoList, sc.executing }, curr, nodeSet);
        } else if (curr instanceof AST.Assert)
        {
            final AST.Assert asrt = (AST.Assert) curr;
            buildSortedASTNodes(new Object[] { asrt.expr, asrt.message }, curr, nodeSet);
        }
    }
    private void buildSortedASTNodes(final Object[] vals, final AST parent, final Collection nodeSet) {
        // Each non-null entry is either a single AST or an AST array. Any other value type would
        // fail the cast at 442.
        if (vals == null) {
            return;
        }
        for (int i = 0; i < vals.length; ++i) {
            if (vals[i] != null) {
                if (vals[i] instanceof AST) {
                    final AST ast = (AST) vals[i];
                    buildSortedASTNodes(ast, parent, nodeSet);
                } else {
                    final AST[] asts = (AST[]) vals[i];
                    for (int j = 0; j < asts.length; ++j) {
                        // Null entries in child arrays, such as optional parts, are skipped.
                        if (asts[j] != null) {
                            final AST ast = (AST) asts[j];
                            buildSortedASTNodes(ast, parent, nodeSet);
                        }
                    }
                }
            }
        }
    }
}
