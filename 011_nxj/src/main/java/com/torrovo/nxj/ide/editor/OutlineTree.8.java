package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.compiler.ErrorLogger;
import com.torrovo.nxj.compiler.util.editor.Completion;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.mgr.NXJSession;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import javax.swing.event.TreeSelectionListener;

import net.sf.pizzacompiler.compiler.AST;
import net.sf.pizzacompiler.compiler.ClassSymbol;
import net.sf.pizzacompiler.compiler.Type;
import net.sf.pizzacompiler.compiler.TypeSymbol;

public class OutlineTree extends ScrollingTree implements TreeSelectionListener, ErrorLogger, Runnable {
    private AST.TopLevel parseTree;
    private OutlineNode outlineRoot;
    private EditorDocument document;
    private EditorPanel editor;
    /** This is the list of all nodes */
    private ArrayList nodes;
    private boolean traceAST;
    private boolean traceCompletion;
    private AST[] sortedASTNodes = new AST[0];
    private HashMap astToParent = new HashMap();
    private PackageOrClassName[] packagesAndClasses;
    private static final HashSet methods = new HashSet();
    private static final Class[] typesToClasses;
    private static final String[] projectTypeToPrefix;

    /**
     * A package or class name, serialized as a UTF string plus a flag. Equality uses both fields,
     * but the hash uses only the name, so a package and a class with the same name share a bucket.
     */
    static class PackageOrClassName implements Serializable {
        String name;
        boolean isClass;

        PackageOrClassName(String name, boolean isClass) {
            this.name = name;
            this.isClass = isClass;
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof PackageOrClassName) {
                PackageOrClassName other = (PackageOrClassName) o;
                return name.equals(other.name) && isClass == other.isClass;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
            name = stream.readUTF();
            isClass = stream.readBoolean();
        }

        private void writeObject(ObjectOutputStream stream) throws IOException {
            stream.writeUTF(name);
            stream.writeBoolean(isClass);
        }
    }

    public Completion[] getCompletionContext(int oldPos, boolean qualified, String fullPrefix, String baseName, String[] path) {
        // Pizza parsing is skipped when source parsing is off, or for .java files when JDK 1.5 is
        // enabled; in those cases completion falls back to reflection over the outline.
        if (!IDEPreferences.parseSource || (IDEPreferences.enableJDK1_5 && editor.path != null && editor.path.endsWith(".java"))) {
            return getCompletionContextWithoutPizza(oldPos, path);
        }
        Token token = new Token();
        int d = document.getLength();

        document.getToken(oldPos, token);
        String text = token.getText(document);
        int p = -1;
        boolean immediatelyTriggered = false;
        if (traceAST) {
            UDebug.log("\ncaret at " + token.dump(document));
        }
        // For a qualified request, a "#" right after the caret marks an immediate trigger. Tokens
        // of type 9 and 1 are then skipped, and if the next token is of type 0, the outline is
        // populated at once for that position.
        if (qualified) {
            Token lastToken = new Token();
            document.getToken(oldPos + 1, lastToken);
            if (lastToken.getText(document).equals("#")) {
                immediatelyTriggered = true;
                document.getNextToken(lastToken);
            }
            // Skip tokens of type 9 and 1 up to the end of the document
            do {
                document.getNextToken(lastToken);
                if (!(lastToken.type == 9 || lastToken.type == 1) || lastToken.endOffset >= d) {
                    break;
                }
            } while (true);
            if (lastToken.type == 0) {
                p = getPizzaPosition(oldPos + 1);
                populateImmediately(editor, p, true);
            }
        }
        // The parse tree and sorted AST nodes must be current before any lookup; if either is
        // missing, the result is empty.
        ensureUpToDate(true);
        if (parseTree == null) {
            UDebug.log("no parse tree"); // no tree!
            if (traceCompletion)
                UDebug.log("no tree");
            return new Completion[0];
        }
        if (sortedASTNodes.length == 0) {
            if (traceCompletion)
                UDebug.log("no sorted asts");
            return new Completion[0];
        }
        int oldTokenPos = oldPos;
        int oldPos2 = -1; // used when we're seeking backwards
        boolean seekingBackwards = false;
        boolean seekingBackwardsBackwards = false;
        // If the caret is on a token of type 6, walk back to the
        // matching token of type 5 and work from there.
        if (oldPos > 0 && token.type == 6) {
            Token lastToken = new Token();
            int level = 1; // nesting level
            seekingBackwardsBackwards = true;
            document.getToken(token.startOffset, lastToken);
            // Walks back token by token, counting type 6 tokens up and type 5 tokens down, until
            // the matching type 5 token is reached or the start of the document stops the walk.
            while (lastToken.startOffset > 0 && level > 0) {
                document.getPreviousToken(lastToken);
                if (lastToken.type == 6) {
                    ++level;
                } else if (lastToken.type == 5) {
                    --level;
                }
            }
            // oldPos2 marks the end of the matching type 5 token; when seeking backwards, the AST
            // is looked up both there and at the original caret position.
            oldPos2 = lastToken.endOffset;
            if (getPreviousNonblankToken(document, lastToken)) {
                if (lastToken.type == 0) {
                    token = lastToken;
                } else {
                    seekingBackwards = true;
                }
            } else {
                return new Completion[0];
            }
        }
        AST ast;
        if (seekingBackwards) {
            ast = findAST(oldPos2, true);
            AST ast2 = findAST(oldTokenPos, true);
            // When the two positions resolve to different nodes, both are walked up the parent map
            // in lockstep until they meet. Because the walk is in lockstep, a common ancestor at
            // different depths is not found, and the AST found at oldPos2 is kept.
            if (ast != ast2) {
                AST a = ast;
                AST b = ast2;
                while (a != null && b != null) {
                    if (a == b) {
                        ast = a;
                        break;
                    } else {
                        a = (AST) astToParent.get(a);
                        b = (AST) astToParent.get(b);
                    }
                }
            }
        } else {
            ast = findAST(token.endOffset, seekingBackwardsBackwards);
        }
        if (ast == null) {
            if (traceCompletion)
                UDebug.log("no ast from findAST");
            return new Completion[0];
        }
        int pos = pizzaPositionToOffset(ast.pos);
        int curLine = document.getLineNumber(oldPos);
        // The AST found must start on the caret's line. Otherwise the nodes sorted before it are
        // scanned backwards for one on that line, and completion gives up if none is found.
        if (document.getLineNumber(pos) != curLine) {
            AST last = ast;
            int p2 = -1;
            for (int i = 0;i < sortedASTNodes.length; i++) {
                if (sortedASTNodes[i] == ast) {
                    p2 = i;
                    break;
                }
            }
            for (int i = p2 - 1; i >= 0; i--) {
                ast = sortedASTNodes[i];
                pos = pizzaPositionToOffset(ast.pos);
                if (document.getLineNumber(pos) == curLine)
                    break;
            }
            if (document.getLineNumber(pos) != curLine) {
                if (traceCompletion)
                    UDebug.log("wrong line correct = " + curLine + " " + getASTDescription(last));
                return new Completion[0];
            }

        }
        // For a select whose full name is the current token plus ".class", the selected expression
        // is completed instead.
        String name = text + ".class";
        if (ast instanceof AST.Select && ast.fullName().toString().equalsIgnoreCase(name)) {
            ast = ((AST.Select) ast).selected;
        }

        AST up = (AST) astToParent.get(ast);
        // A select passed as an argument to us$findForm is replaced by the grandparent of that
        // call, so completion works on the enclosing expression.
        if (ast instanceof AST.Select && (Object) up instanceof AST.Apply && ((AST.Apply) (Object) up).fn.fullName().toString().equals("us$findForm")) {
            up = (AST) astToParent.get(up);
            ast = (AST) astToParent.get(up);
        }

        if (((Object) ast instanceof AST.Ident || ast instanceof AST.Select) && qualified && !text.equals("super")) {
            // If the ast doesn't end with the current
            // identifier, we've gone astray,
            // so don't do anything.
            if (!ast.fullName().toString().equals("<error>") && !ast.fullName().toString().toLowerCase().endsWith(text.toLowerCase())) {
                if (traceCompletion) {
                    UDebug.log("wrong name current = " + text + " ast  = " + getASTDescription(ast));
                    AST up2 = ast;
                    while (up2 != null) {
                        UDebug.log(getASTDescription(up2));
                        up2 = (AST) astToParent.get(up2);
                    }
                }
                return new Completion[0];
            }
        }

        // Before trying to get completions for an AST, we
        // need to make sure that we're not in a malformed
        // 'import' or 'package' statement, or naming the
        // type of a 'new' expression.
        boolean importOrPackage = false;
        boolean newStatement = false;
        // The parent chain is walked up to the root; the first import, package, or allocation
        // whose type is this AST decides the result.
        for (AST current = ast; current != null; current = (AST) astToParent.get(current)) {
            if ((Object) current instanceof AST.Import || (Object) current instanceof AST.Package) {
                importOrPackage = true;
                break;
            }
            if ((Object) current instanceof AST.NewClass) {
                if (ast == ((AST.NewClass) (Object) current).clazz) {
                    newStatement = true;
                    break;
                }
            } else if ((Object) current instanceof AST.NewArray) {
                if (ast == ((AST.NewArray) (Object) current).elemtype) {
                    newStatement = true;
                    break;
                }
            }
        }
        if (importOrPackage || newStatement) {
            Completion[] result = getCompletionContextForPackagesAndClasses(ast.fullName().toString(), qualified, fullPrefix, false);
            Arrays.sort(result);
            return result;
        }

        // Only expressions are completed from their type; a
        // variable definition gets variable, package and class names.
        if (!((Object) ast instanceof AST.Ident || ast instanceof AST.Select || (Object) ast instanceof AST.Apply || (Object) ast instanceof AST.Self || (Object) ast instanceof AST.Index || (Object) ast instanceof AST.Typeop)) {
            if (ast instanceof AST.VarDef) {
                AST.VarDef var = (AST.VarDef) ast;
                Set set = new HashSet(300);
                Completion[] c = getCompletionContextForUnqualifiedVariable(ast, qualified);
                if (traceCompletion) {
                    UDebug.log("variable getCompletionContextForUnqualifiedVariable" + c.length);
                }
                addCompletions(set, c);
                c = getCompletionContextForPackagesAndClasses(var.sym.name.toString(), qualified, fullPrefix, false);
                if (traceCompletion) {
                    UDebug.log("variable getCompletionContextForPackagesAndClasses" + c.length);
                }
                addCompletions(set, c);
                return filterCompletions(set, ast, baseName);
            } else {
                if (traceAST) {
                    UDebug.log("bad ast type " + getASTDescription(ast));
                }
                return new Completion[0];
            }
        }

        Type type = ast.type;
        Type restype = type.getRestype();
        AST parent2 = (AST) astToParent.get(ast);
        if (traceCompletion) {
            AST current = ast;
            while (current != null) {
                UDebug.log(getASTDescription(current));
                current = (AST) astToParent.get(current);
            }
        }
        // For 'load' on a Register, complete on the first argument instead
        if (type.toString().equals("com.torrovo.nxj.mgr.datatypes.Register") && parent2 != null && parent2 instanceof AST.Select && ((AST.Select) parent2).selector.toString().equals("load")) {
            AST.Apply parent = (AST.Apply) astToParent.get(parent2);
            ast = parent.args[0];
            type = ast.type;
            restype = type.getRestype();
        }
        // A method type is replaced by its result type. An unresolved select falls back to its
        // selected expression, and an unresolved super is resolved through the supertype of the
        // enclosing class definition.
        if (restype != null) {
            type = restype;
        } else if (ast instanceof AST.Select && type.toString().indexOf("<any>") != -1) {
            ast = ((AST.Select)ast).selected;
            type = ast.type;
        } else if (((Object) ast instanceof AST.Ident || (Object) ast instanceof AST.Self) && ast.fullName().toString().equals("<error>") && text.equals("super")) {
            AST clz = ast;
            while (clz != null && !(clz instanceof AST.ClassDef)) {
                clz = (AST) astToParent.get(clz);
            }
            if (clz == null) {
                return new Completion[0];
            }
            type = clz.type.supertype();
        }

        // Completion needs a type symbol with a members scope; without one the result is empty.
        if (type == null || type.tsym().locals() == null) {
            return new Completion[0];
        }

        // This is the completions for 'ast'
        Completion[] astCompletions = new Completion[0];
        Set set2 = new HashSet(3000);
        // A bare class name lists only static members, unless completion was triggered right after
        // a "#" token.
        if ((Object) ast instanceof AST.Ident && (Object) ((AST.Ident) (Object) ast).sym instanceof ClassSymbol && !immediatelyTriggered) {
            // a class name: only its static members
            astCompletions = getStaticCompletionsForType(type);
        } else {
            astCompletions = getCompletionsForType(type);
        }
        if (traceCompletion) {
            UDebug.log("getCompletionsForType " + type + " " + astCompletions.length);
        }
        // If a call's result type yields nothing, the call's receiver expression is used instead;
        // the steps below then fall back to the symbol's own completions and finally to the
        // unqualified-variable lookup.
        if (astCompletions.length == 0 && (Object) ast instanceof AST.Apply) {
            AST.Apply apply = (AST.Apply) (Object) ast;
            if (apply.fn instanceof AST.Select) {
                ast = ((AST.Select) apply.fn).selected;
                type = ast.type;
                astCompletions = getCompletionsForType(type);
                if (traceCompletion) {
                    UDebug.log(" select getCompletionsForType " + type + " " + astCompletions.length);
                }
            }
        }

        if (astCompletions.length == 0 && (Object) ast instanceof AST.Ident) {
            AST.Ident ident = (AST.Ident) (Object) ast;
            astCompletions = ident.sym.getCompletions();
            if (traceCompletion) {
                UDebug.log("ident.sym.getCompletions " + ident.idname.toString() + " " + ident.sym + " kind = " + ident.sym.kind + " type = " + ident.sym.type + " owner = " + ident.sym.owner + " " + astCompletions.length);
            }
        }

        if (astCompletions.length == 0 && (Object) ast instanceof AST.Ident) {
            astCompletions = getCompletionContextForUnqualifiedVariable(ast, qualified);
            if (traceCompletion) {
                UDebug.log("getCompletionContextForUnqualifiedVariable " + astCompletions.length);
            }
        }

        addCompletions(set2, astCompletions);

        // Add package and class names that continue the expression
        Completion[] prefixCompletions = getCompletionContextForPackagesAndClasses(ast.fullName().toString(), qualified, fullPrefix, false);
        if (traceCompletion) {
            UDebug.log("getCompletionContextForPackagesAndClasses " + prefixCompletions.length);
        }
        addCompletions(set2, prefixCompletions);
        return filterCompletions(set2, ast, baseName);
    }


    // Get completions for 'fullName', which is
    // either an expression or a package prefix
    private Completion[] getCompletionContextForPackagesAndClasses(String fullName, boolean qualified, String name, boolean clazz) {
        Set set = new HashSet(3000);
        // The typed name is appended unless fullName already ends with it. For example, "java" and
        // "u" give "java.u", so "java.util" yields the key "util".
        String modifiedFullName = fullName.endsWith("." + name) ? fullName : fullName + "." + name;
        for (int i = 0; i < packagesAndClasses.length; i++) {
            PackageOrClassName p = packagesAndClasses[i];
            if (p.isClass && clazz) {
                continue; // Since we're checking for package names
            }
            // We have several scenarios
            // 1. the package contains the whole prefix, in which case everything after the last prefix is completion
            if (p.name.startsWith(modifiedFullName)) {
                int lastDot = modifiedFullName.lastIndexOf('.');
                String key = p.name.substring(lastDot + 1);
                // Only names one component past the prefix
                if (key.indexOf('.') == -1) {
                    set.add(new Completion("", key, "", "", 0, 0, null, 3));
                }
                // 2. we are only part way through the package name
            } else if (p.name.startsWith(fullName) && !qualified) {
                String key = p.name.substring(fullName.length());
                if (key.indexOf('.') == -1 && key.indexOf('$') == -1 && !qualified) {
                    set.add(new Completion("", p.name, "", "", 0, 0, null, 3));
                }
            }
        }

        // imported classes and project components
        if (!clazz) {
            for (int i = 0; i < parseTree.defs.length; i++) {
                if ((Object) parseTree.defs[i] instanceof AST.Import) {
                    String temp = ((AST.Import) (Object) parseTree.defs[i]).qualid.fullName().toString();
                    int p3 = temp.lastIndexOf('.');
                    temp = (p3 == -1) ? temp : temp.substring(p3 + 1);
                    if (temp.equals(fullName)) {
                        continue;
                    }
                    if (temp.startsWith(fullName) && !qualified) {
                        set.add(new Completion("", temp, "", "", 0, 0, null, 3));
                    }
                }
            }
            // Now get all project components as packages
            String[] components = Project.currentProject.getAllComponents();
            for (int i = 0; i < components.length; i++) {
                String comp = components[i];
                if (comp.equals(fullName)) {
                    continue; // done
                }
                if (comp.startsWith(fullName)) {
                    if (qualified) {
                        // A qualified prefix is followed by a '.', which is dropped along with the
                        // prefix; a remainder left empty adds nothing.
                        comp = comp.substring(fullName.length() + 1); // eat a '.' too
                    } else {
                        comp = comp.substring(fullName.length());
                    }
                    if (comp.length() != 0) {
                        comp = comp.replace('/', '.');
                        set.add(new Completion("", comp, "", "", 0, 0, null, 3));
                    }
                }
            }
        }

        Completion[] completions = (Completion[]) set.toArray(new Completion[set.size()]);
        return completions;
    }

    /**
     * Lists public methods and fields of clazz by reflection. Methods recognised as properties
     * become property completions, and hidden methods are dropped. The result is sorted.
     */
    private Completion[] getCompletionContextWithoutPizza(Class clazz) {
        Set completions = new HashSet();
        String name = clazz.getName();
        int lastDot = name.lastIndexOf('.');
        String pkg = lastDot == -1 ? "" : name.substring(0, lastDot);
        {
            Method[] methods = clazz.getMethods();
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                String methodName = method.getName();
                if (!Modifier.isPublic(method.getModifiers())) {
                    continue;
                }
                Class[] parameters = method.getParameterTypes();
                StringBuilder paramNames = new StringBuilder();
                StringBuilder paramTypes = new StringBuilder();
                paramNames.append('(');
                paramTypes.append('(');
                for (int j = 0; j < parameters.length; j++) {
                    String ctype = typeToString(parameters[j]);
                    // The java.lang. prefix is removed from displayed parameter names, while the
                    // full type is kept for the parameter types.
                    String pname = ctype.startsWith("java.lang.") ? ctype.substring("java.lang.".length()) : ctype;
                    if (j != 0) {
                        paramNames.append(", ");
                        paramTypes.append(", ");
                    }
                    paramNames.append(pname);
                    paramTypes.append(ctype);
                }
                paramNames.append(')');
                paramTypes.append(')');
                Completion c = new Completion(pkg, methodName, paramNames.toString(), paramTypes.toString(), parameters.length, 0, null, 0);
                String propertyName = getPropertyName(c, name);
                if (propertyName != null) {
                    c = new Completion(c.packageName, propertyName, "", "", 0, c.modifiers, c.type, 1);
                } else if (isHiddenMethod(c, name)) {
                    continue;
                }
                completions.add(c);
            }
        }
        {
            Field[] fields = clazz.getFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                String name2 = field.getName();
                if (!Modifier.isPublic(field.getModifiers())) {
                    continue;
                }
                completions.add(new Completion(pkg, name2, "", "", 0, 0, null, 1));
            }
        }
        Completion[] completionArray = (Completion[]) completions.toArray(new Completion[completions.size()]);
        Arrays.sort(completionArray);
        return completionArray;
    }

    /**
     * Completion without a Pizza parse tree. The path is resolved against the outline nodes, and
     * the class that typesToClasses maps the resolved node's type to is reflected on.
     */
    Completion[] getCompletionContextWithoutPizza(int offset, String[] path) {
        if (path.length > 0 && path[0].equals("session")) {
            return getCompletionContextWithoutPizza(NXJSession.class);
        }
        if (path.length == 0) {
            return new Completion[0];
        }
        OutlineNode best = outlineRoot;
        if (outlineRoot.position == null) {
            return new Completion[0];
        }
        int size = nodes.size();
        // Nodes are scanned in document order, and the scan stops at the first node past the
        // offset. The last node of type 1, 2, or 20 before it becomes the starting scope.
        for (int i = 0; i < size; i++) {
            OutlineNode node = (OutlineNode) nodes.get(i);
            if (node.position.getOffset() > offset) {
                break;
            }
            if (node.type == 1 || node.type == 2 || node.type == 20) {
                best = node;
            }
        }
        // This check can never succeed, since an empty path has already returned.
        if (path.length == 0) {
            return getCompletionContextWithoutPizza(typesToClasses[best.type]);
        }
        if (path[0].equals("this")) {
            OutlineNode b = best;
            for (int i = 1; i < path.length; i++) {
                OutlineNode o = b.findChildFromBaseName(path[i]);
                if (o == b || o == null) {
                    break;
                }
                b = o;
            }
            return getCompletionContextWithoutPizza(typesToClasses[b.type]);
        } else if (path.length >= 2 && path[0].equals("NXJForm") && path[1].equals("this")) {
            // Special case of NXJ Programming Language for Form
            int i = 2;
            OutlineNode b = outlineRoot;
            while (i < path.length) {
                OutlineNode o = b.findChildFromBaseName(path[i]);
                if (o != null) {
                    b = o;
                    i++;
                } else {
                    break;
                }
            }
            return getCompletionContextWithoutPizza(typesToClasses[b.type]);
        } else if (path.length >= 2 && path[0].equals("NXJDataView") && path[1].equals("this")) {
            // Special case of NXJ Programming Language for DataView
            int i = 2;
            OutlineNode b = best;
            while (true) {
                // Climbs parents until a node of type 30 or 2 is reached; it assumes such an
                // ancestor exists.
                if (b.type == 30 || b.type == 2) {
                    break;
                }
                b = (OutlineNode) b.getParent();
            }
            while (i < path.length) {
                OutlineNode o = b.findChildFromBaseName(path[i]);
                if (o != null) {
                    b = o;
                    i++;
                } else {
                    break;
                }
            }
            return getCompletionContextWithoutPizza(typesToClasses[b.type]);
        }
        // Scan for a match
        OutlineNode b = best;
        OutlineNode o = null;
        // The first path element is searched in the starting scope and then in each enclosing
        // scope. If nothing matches, the root's own base name is tried last.
        while (o == null && b != null) {
            o = b.findChildFromBaseName(path[0]);
            if (o == null) {
                b = (OutlineNode) b.getParent();
            }
        }
        if (o == null) {
            String baseName = outlineRoot.getBaseName();
            if (baseName.equals(path[0])) {
                o = outlineRoot;
            } else {
                return new Completion[0];
            }
        }
        int i = 1;
        // The remaining path elements are followed as far as they match; the deepest match is the
        // one completed.
        while (i < path.length) {
            OutlineNode r = o.findChildFromBaseName(path[i]);
            if (r != null) {
                o = r;
                i++;
            } else {
                break;
            }
        }
        return getCompletionContextWithoutPizza(typesToClasses[o.type]);
    }
    /**
     * Collects static members of the type, its supertypes, and each level's directly declared
     * interfaces. Levels without a symbol or scope are skipped.
     */
    private Completion[] getStaticCompletionsForType(Type type) {
        Set set = new HashSet();
        while (type != null) {
            TypeSymbol ownertsym = type.tsym();
            if (ownertsym == null || ownertsym.locals() == null) {
                type = type.supertype();
                continue;
            }
            Completion[] staticCompletions = ownertsym.locals().getStaticCompletions();
            addCompletions(set, staticCompletions);

            // Don't forget to search interfaces.
            Type[] interfaces = type.interfaces();
            for (int i = 0; i < interfaces.length; i++) {
                ownertsym = interfaces[i].tsym();
                if (ownertsym == null || ownertsym.locals() == null) {
                    continue;
                }
                staticCompletions = ownertsym.locals().getStaticCompletions();
                addCompletions(set, staticCompletions);
            }

            type = type.supertype();

        }// while
        return (Completion[]) set.toArray(new Completion[set.size()]);
    }

    /**
     * type must be a valid index into projectTypeToPrefix.
     */
    public static String getScriptPrefix(int type) {
        return projectTypeToPrefix[type];
    }
}
