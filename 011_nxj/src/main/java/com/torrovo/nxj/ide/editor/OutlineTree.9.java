package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.compiler.ErrorLogger;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.compiler.util.editor.Completion;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.layout.ContentPane;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.ide.layout.NXJAttributeSet;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;

import net.sf.pizzacompiler.compiler.AST;
import net.sf.pizzacompiler.compiler.Symbol;
import net.sf.pizzacompiler.compiler.Type;

public class OutlineTree extends ScrollingTree
implements TreeSelectionListener, ErrorLogger, Runnable {

    private AST.TopLevel parseTree;
    private OutlineNode outlineRoot;
    private EditorDocument document;
    private EditorPanel editor;
    private ArrayList nodes;
    private Position [] errorPositions = new Position[0];
    private HashMap astToParent = new HashMap();
    private HashMap classToProperties = new HashMap();
    private static final String pathSeparator =
        System.getProperty("path.separator");
    private static final String [] beanPrefix;
    private boolean traceIns = false;
    private String packageName;
    

    private Completion [] getStaticCompletionsForUnqualifiedVariable(AST tree) {
        if (tree instanceof AST.Ident) {
            String namestr = ((AST.Ident) tree).idname.toString();
            String dotname = "." + namestr;

            // An import whose last segment matches the identifier supplies the type for static
            // completions; otherwise the lookup falls back to the whole compilation unit.
            for (int i = 0; i < parseTree.defs.length; i++) {
                if (parseTree.defs[i] instanceof AST.Import) {
                    AST.Import imp = (AST.Import) parseTree.defs[i];
                    if (imp.qualid instanceof AST.Select) {
                        AST.Select sel = (AST.Select) imp.qualid;
                        if (sel == null) {
                            UDebug.log("no sel");
                            continue;
                        }
                        String longname = sel.fullName().toString();
                        boolean matches = longname.equals(namestr) || longname.endsWith(dotname);
                        if (matches) {
                            return getStaticCompletionsForType(imp.qualid.type);
                        }
                    }
                }
            }

            return Symbol.getStaticCompletions(parseTree, namestr);
        }
        return new Completion[0];
    }

    private Completion[] getCompletionContextForUnqualifiedVariable(AST tree, boolean addInBlockCompletion) {
        HashSet completions = new HashSet(1000);
        // A type printed as "<any>" marks an identifier the compiler could not resolve, so it may
        // name a class whose statics are wanted.
        if (tree.type != null && tree.type.toString().equals("<any>")) {
            addCompletions(completions, getStaticCompletionsForUnqualifiedVariable(tree));
        }

        if (tree instanceof AST.Ident) {
            AST.Ident id = (AST.Ident) tree;
            if (id.sym.type != null) {
                addCompletions(completions, id.sym.type.tsym().getCompletions());
            }
        }

        if (addInBlockCompletion && tree.type != null && tree instanceof AST.Ident && tree.type.toString().equals("<any>")) {

            String name = ((AST.Ident) tree).idname.toString();
            AST ast = tree;
            // Walks up the recorded parent links to the nearest enclosing class and offers
            // completions from the first symbol in its owner chain whose name equals the
            // identifier.
            while (ast != null) {
                if (ast instanceof AST.ClassDef) {
                    // foreach symbol
                    Symbol sym = ((AST.ClassDef) ast).sym;
                    while (sym != null) {
                        if (sym.name.toString().equals(name)) {
                            addCompletions(completions, sym.getCompletions());
                            break;
                        }
                        sym = sym.owner;
                    }
                    break;
                }
                ast = (AST) astToParent.get(ast);
            }

        }

        if (!addInBlockCompletion) {
            AST.ClassDef classdef = null;
            AST ast = tree;
            // Collects locals, method parameters and declared variables from each enclosing node
            // up to and including the first enclosing class.
            while (ast != null) {
                Type type = ast.type;
                if (type != null && type.tsym().locals() != null) {
                    addCompletions(completions, type.tsym().locals().getCompletions());
                }
                if (ast instanceof AST.FunDef) {
                    AST.FunDef fundef = (AST.FunDef) ast;
                    for (int i = 0; i < fundef.params.length; i++) {
                        AST.VarDef par = (AST.VarDef) fundef.params[i];
                        completions.add(new Completion("", par.name.toString(), "", "", 0, 1, null, 1));
                    }
                    for (int i = 0; i < fundef.stats.length; i++) {
                        if (fundef.stats[i] instanceof AST.VarDef) {
                            AST.VarDef def = (AST.VarDef) fundef.stats[i];
                            completions.add(new Completion("", def.name.toString(), "", "", 0, 1, null, 1));
                        }
                    }
                }
                if (ast instanceof AST.ClassDef) {
                    classdef = (AST.ClassDef) ast;
                    break;
                }
                ast = (AST) astToParent.get(ast);
            }

            if (classdef != null) {
                // Nested classes are named with "$" after the outer name; for each one, its first
                // segment that does not start with a digit becomes a completion.
                String classname = classdef.name.toString() + "$";
                for (int i = 0; i < parseTree.defs.length; i++) {
                    ast = parseTree.defs[i];
                    if (ast instanceof AST.ClassDef) {
                        String defname = ((AST.ClassDef) ast).name.toString();
                        if (defname.startsWith(classname)) {
                            // remove prefix.
                            String method = defname.substring(classname.length());

                            StringTokenizer st = new StringTokenizer(method, "$");
                            while (st.hasMoreTokens()) {
                                String token = st.nextToken();
                                // A token beginning with a digit is skipped, so "Outer$1$run"
                                // yields "run".
                                if (!Character.isDigit(token.charAt(0))) {
                                    method = token;
                                    break;
                                }
                            }
                            completions.add(new Completion(packageName, method, "", "", 0, 0, null, 2));
                        }
                    }
                }

                // now add in all of the symbols in the parent classes
                while (classdef != null) {
                    Symbol sym = classdef.sym;
                    while (sym != null) {
                        addCompletions(completions, sym.getCompletions());
                        sym = sym.owner;
                    }
                    String classstring = classdef.name.toString();
                    // Climbs from nested class to outer class by cutting the name at its last "$";
                    // it stops at a top-level name or when no class of that name is in the file.
                    int lastdollar = classstring.lastIndexOf('$');
                    if (lastdollar == -1) {
                        break;
                    }
                    String parentName = classstring.substring(0, lastdollar);
                    classdef = null;
                    for (int i = 0; i < parseTree.defs.length; i++) {
                        ast = parseTree.defs[i];
                        if (ast instanceof AST.ClassDef) {
                            AST.ClassDef tdef = (AST.ClassDef) ast;
                            if (tdef.name.toString().equals(parentName)) {
                                classdef = (AST.ClassDef) tdef;
                                break;
                            }
                        }
                    }
                }
            }
            addCompletions(completions, parseTree.namedImportScope.getCompletions());
            addCompletions(completions, parseTree.starImportScope.getCompletions());
        }
        return (Completion[]) completions.toArray(new Completion[completions.size()]);

    }

    private Completion[] getCompletionsForType(Type type) {
		HashSet completions = new HashSet();
        getCompletionsForType(type, completions);
        return (Completion[]) completions.toArray(new Completion[completions.size()]);
    }

    private void getCompletionsForType(Type type, Set completions) {
        if (type == null) {
            return;
        }

        // Gathers members of the type and then, recursively, of its supertype and every interface,
        // all into one set, so duplicates collapse.
        if (type != null && type.tsym().locals() != null) {
            Completion[] next = new Completion[0];
            addCompletions(completions, type.tsym().locals().getCompletions());
        }
        Type supertype = type.supertype();
        Type[] interfaces = type.interfaces();

        if (supertype != null) {
            getCompletionsForType(supertype, completions);
        }
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                getCompletionsForType(interfaces[i], completions);
            }
        }
    }

    private static String getComponentTraceInfo(JComponent comp) {
        if (comp instanceof ContentPane) {
            return "[ <top> ]";
        }
        NXJAttributeSet atto = LayoutPanel.thePanel.getAttributes(comp);
        if (atto == null) {
            return "[null " + comp.getClass() + "]";
        }
        String name = (String) atto.getAttribute(XAttribute.DISPLAY_NAME);
        return "[" + name + " " + comp.getClass() + "]";
    }

    public String getDescription(boolean html) {
        if (outlineRoot == null || outlineRoot.position == null) {
            return null;
        }
        int pos = outlineRoot.position.getOffset();
        Token token = new Token();
        document.getToken(pos, token);
        boolean blockOfInterest = false;
        String comment = null;

        while (token.startOffset > 0) {
            document.getPreviousToken(token);
            // type 1: comment token
            if (token.type == 1) {
                String cmt = token.getText(document);
                cmt = cmt.trim();
                if (cmt.startsWith("*") && !cmt.startsWith("*/")) {
                    cmt = cmt.substring(1);
                }
                if (blockOfInterest) {
                    // Lines are prepended because the scan runs backwards, so the assembled
                    // comment reads top to bottom.
                    comment = cmt + "\n" + comment;
                    if (cmt.startsWith("/*")) {
                        break;
                    }
                } else {
                    if (cmt.endsWith("*/")) {
                        comment = cmt;
                        blockOfInterest = true;
                    } else {
                        comment = cmt;
                        break;
                    }
                }
            }
        }
        if (comment != null) {
            comment = comment.trim();
            if (comment.startsWith("//")) {
                comment = comment.substring(2);
            } else if (comment.startsWith("/**")) {
                comment = comment.substring(3, comment.length() - 2);
            } else {
                comment = comment.substring(2, comment.length() - 2);
            }
            comment = comment.trim();

            StringBuilder buf = new StringBuilder();
            for (StringTokenizer st = new StringTokenizer(comment, "\n"); st.hasMoreTokens();) {
                String element = st.nextToken();
                // filter for @author, @version and * lines
                if (element.indexOf("@author") != -1 || element.indexOf("@version") != -1 || element.equals("*")) {
                    continue;
                }
                if (buf.length() != 0) {
                    // In html mode lines are separated by paragraph tags, otherwise by newlines;
                    // no separator goes before the first line.
                    buf.append(html ? "<p>" : "\n");
                }
                buf.append(element);
            }

            return buf.toString();
        } else {
            return null;
        }
    }

    public EditorPanel getEditor() {
        return editor;
    }

    Position[] getErrorPositions() {
        return errorPositions;
    }

    private Type getFoundationClass(Type type) {
        Type subType = type;
        // Climbs supertypes until one whose name starts with "com.torrovo.nxj"; null when none does.
        while (subType != null && !subType.toString().startsWith("com.torrovo.nxj")) {
            subType = subType.supertype();
        }
        return subType;
    }

    public String getImmediateScriptForField(JComponent top, int indent) {
        // returns the definition for this component.
        String name = LayoutPanel.thePanel.getDisplayName(top);
        OutlineNode fnode = findNodeInOldOutline(top);
        if (fnode == null) {
            UDebug.log("cant find " + name + "\n\n\n");
            return "";
        }
        int cnt = fnode.getChildCount();
        OutlineNode firstChild = null;
        for (int i = 0; i < cnt; i++) {
            OutlineNode child = (OutlineNode) fnode.getChildAt(i);
            if (child.isComponent()) {
                firstChild = child;
                break;
            }
        }
        String area = "";
        if (firstChild == null) {
            area = getScriptForFieldInOldOutline(top);
            // The top-level component's script loses its final character.
            if (top == LayoutPanel.thePanel.topLevelComponent) {
                // drop the trailing character
                area = area.substring(0,area.length() - 1);
            }
        } else {
            int firstChildOffset = fnode.position.getOffset();
            // The span runs from this node's own offset up to one character before the first
            // component child, so the child's definition and anything after it stay out of the
            // extracted body text.
            int inslength = firstChild.position.getOffset() - 1 - firstChildOffset;
            try {
                area = getScriptForBody(document.getText(firstChildOffset, inslength));
            } catch (BadLocationException ex) {
                UDebug.log(ex);
            }
        }
        
        int slen = area.length();
        StringBuilder nbuf = new StringBuilder();
        String padding = getPadding(indent);
        // Re-indents line by line: each line, including the last without a trailing newline, gets
        // the padding prepended; ix is set to the newline index so the loop increment lands on the
        // first character of the next line.
        for (int ix = 0; ix < slen; ix++) {
            int nc = area.indexOf('\n', ix);
            String sub;
            if (nc == -1) {
                sub = area.substring(ix);
            } else {
                sub = area.substring(ix, nc + 1);
            }
            nbuf.append(padding);
            if (nc == -1) {
                nbuf.append(sub);
                break;
            } else {
                nbuf.append(sub);
            }
            ix = nc;
        }
        area = nbuf.toString();

        return area;

    }

    public int getIndentationForMethod(JComponent comp) {
        OutlineNode theNode = findNode(comp);
        if (theNode != null && theNode.position != null) {
            int pos = theNode.position.getOffset();
            return getIndentationForMethod(pos);
        }
        return 0;
    }

    int getIndentationForMethod(int pos) {
        OutlineNode theNode = outlineRoot;
        int max = nodes.size();
        for (int ix = 0; ix < max; ix++) {
            OutlineNode next = (OutlineNode) nodes.get(ix);
            // Keeps the last inner-component node at or before pos; falls back to the root when
            // none qualifies, and indents one step past that node's line.
            if (next.position.getOffset() > pos) {
                break;
            }
            if (next.isInnerComponent()) {
                theNode = next;
            }
        }

        pos = theNode.position.getOffset();
        int lineNo = document.getLineNumber(pos);
        EditorDocument.EditorLeafElement line = document.getLineElement(lineNo);
        int indent = document.getNextIndent(line.getIndentFromContent());
        return indent;
    }

    private int getJBizEndOffset(int pos) {
        return getJBizEndToken(pos).endOffset;
    }

    private Token getJBizEndToken(int pos) {
        // find the node that is currently below this position.
        OutlineNode theNode = null;
        int max = nodes.size();
        int insertPoint = pos;
        for (int ix = 0; ix < max; ix++) {
            OutlineNode next = (OutlineNode) nodes.get(ix);
            int npos = next.position.getOffset();
            // Stops at the first component, type 4 or type 33 node past pos; the last such node at
            // or before pos is the one whose end is returned.
            if (npos > pos && (next.isComponent() || next.type == 4 || next.type == 33)) {
                insertPoint = npos;
                break;
            }
            if (next.isComponent() || next.type == 4 || next.type == 33) {
                theNode = next;
            }
        }
        if (traceIns) {
            if (theNode == null) {
                UDebug.log("getEnd theNode = null " + nodes.size());
            } else {
                UDebug.log("getEnd theNode = " + theNode.dump());
            }
        }
        // With no qualifying node before pos, the first token of the document is returned.
        if (theNode == null) {
            Token t = new Token();
            document.getToken(0, t);
            return t;
        }

        if (theNode.isVariable()) {
            // step back from the end of the line past type-9 tokens
            int npos = theNode.position.getOffset();
            int lineno = document.getLineNumber(npos);
            EditorDocument.EditorLeafElement line = document.getLineElement(lineno);
            int lineEnd = line.getEndOffset(); // this is the beginning of the next line.
            Token encodeTok = new Token();
            document.getToken(lineEnd, encodeTok);

            // Steps back over type 9 tokens from the start of the next line, so the result is the
            // last other token on the variable's line.
            while (encodeTok.type == 9) {
                document.getPreviousToken(encodeTok);
            }

            if (traceIns) {
                UDebug.log("variable " + theNode + " " + encodeTok.dump(document));
            }
            return encodeTok;
        }

        int insertPos = theNode.getEndOffset(document);
        Token lbrace = new Token();
        int pos1 = theNode.position.getOffset();
        document.getToken(pos1, lbrace);

        // type 5: left brace, type 6: right brace
        while (lbrace.endOffset < insertPos && lbrace.type != 5) {
            document.getNextToken(lbrace);
        }
        if (traceIns) {
            UDebug.log("found left brace " + lbrace.dump(document));
        }
        int depth = 1;
        while (lbrace.endOffset < insertPos && depth != 0) {
            document.getNextToken(lbrace);

            if (lbrace.type == 5) {
                depth++;
            } else if (lbrace.type == 6) {
                depth--;
            }
        }
        // When braces do not balance within the node, the first token of the line holding the
        // node's end is used instead.
        if (depth != 0) {
            int lineno = document.getLineNumber(insertPos);
            Element line = document.getLineElement(lineno);
            document.getToken(line.getStartOffset(), lbrace);
        }


        if (traceIns) {
            UDebug.log("found right brace at line " + lbrace.dump(document) + " " + offsetToString(lbrace.endOffset));
        }
        return lbrace;
    }

    private String getJBizEventSectionName(String name) {
        char[] array = name.toCharArray();
        StringBuilder result = new StringBuilder();
        boolean isLower = false;
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            // Spaces are removed and the letter after each space is upper-cased, all others
            // lower-cased; "On Click" gives "onClick()".
            if (c == ' ') {
                isLower = true;
                continue;
            } else if (isLower) {
                result.append(Character.toUpperCase(c));
                isLower = false;
            } else {
                result.append(Character.toLowerCase(c));
            }
        }
        result.append("()");
        return result.toString();
    }

    private int getJBizInsertionPoint(int pos, boolean allChildren, boolean rootChildren, boolean useLastEmptyLine) {
        if (traceIns) {
            UDebug.log("getIns " + offsetToString(pos));
        }
        // find the node that is currently below this position.

        OutlineNode theNode = outlineRoot;
        int max = nodes.size();
        for (int ix = 0; ix < max; ix++) {
            OutlineNode next = (OutlineNode) nodes.get(ix);
            int npos = next.position.getOffset();
            OutlineNode parent = (OutlineNode) next.getParent();
            int parentPos = 0;
            if (parent != null && parent.position != null) {
                parentPos = parent.position.getOffset();
            }
            if (npos > pos) {
                break;
            }
            // Only component nodes that start after their parent qualify, so a child sharing its
            // parent's offset does not replace the parent.
            if (next.isComponent() && npos > parentPos) {
                theNode = next;
            }
        }
        if (traceIns) {
            UDebug.log("getIns theNode = " + theNode);
        }
        if (allChildren) {
            OutlineNode firstNode = theNode;
            // 100000 serves as the starting minimum offset; a first child past that offset is not
            // found.
            int firstPos = 100000;
            boolean foundFirst = false;
            int cnt = theNode.getChildCount();
            for (int i = 0; i < cnt; i++) {

                OutlineNode child = (OutlineNode) theNode.getChildAt(i);
                int childPos = child.position.getOffset();
                OutlineNode parent = (OutlineNode) child.getParent();
                int parentPos = 0;
                if (parent != null && parent.position != null) {
                    parentPos = parent.position.getOffset();
                }
                if (child.isComponent() && childPos < firstPos && childPos > parentPos) {
                    firstPos = childPos;
                    firstNode = child;
                    foundFirst = true;
                }
            }
            if (foundFirst) {
                theNode = firstNode;
                pos = theNode.position.getOffset();
                int lineNo = document.getLineNumber(pos);
                EditorDocument.EditorLeafElement current = document.getLineElement(lineNo);// at the start of this line
                // Returns the offset just before the first child's line, so inserted text lands
                // ahead of that child.
                pos = current.getStartOffset() - 1;
                return pos;
            }
        } else if (rootChildren && theNode.type == 0) {
            OutlineNode firstNode = theNode;
           int rootPos = theNode.position.getOffset();
            int firstPos = 100000;
            boolean foundFirst = false;
            int cnt = theNode.getChildCount();
            for (int i = 0; i < cnt; i++) {

                OutlineNode child = (OutlineNode) theNode.getChildAt(i);
                int childPos = child.position.getOffset();
                if (child.isComponent() && childPos < firstPos && childPos > 0 && childPos > rootPos) {
                    firstPos = childPos;
                    firstNode = child;
                    foundFirst = true;
                }
            }
            if (foundFirst) {
                theNode = firstNode;
                pos = theNode.position.getOffset();
                int lineNo = document.getLineNumber(pos);
                EditorDocument.EditorLeafElement current = document.getLineElement(lineNo);// at the start of this line
                pos = current.getStartOffset() - 1;
                return pos;
            }
        }

        Token lbrace = getJBizEndToken(theNode.position.getOffset());
        // If the text before the closing token on its line is only spaces and tabs, insertion goes
        // before that whole line so an existing blank line is reused.
        if (useLastEmptyLine) {
            try {
                int lineno = document.getLineNumber(lbrace.startOffset - 1);
                int startOfLine = document.getLineElement(lineno).getStartOffset();
                int len = lbrace.startOffset - 1 - startOfLine;
                String text = document.getText(startOfLine, len);
                char[] carray = text.toCharArray();
                boolean isBlank = true;
                for (int i = 0;  i < carray.length && isBlank; i++) {
                    isBlank = carray[i] == ' ' || carray[i] == '\t';
                }
                if (isBlank) {
                    // insert in front of this line.
                    return startOfLine - 1;
                }

            } catch (Exception ex) {
                UDebug.log(ex);
            }
        }
        // Default insertion point is the character just before the closing token.
        return lbrace.startOffset - 1;
    }

    private JComponent getParentComponent(JComponent component) {
        // find the touchable parent
        JComponent pre = (JComponent) component.getParent();
        while (pre != null) {
            if (LayoutPanel.thePanel.isOutlineComponent(pre)) {
                break;
            }
            Container c = pre.getParent();
            if (c instanceof JComponent) {
                pre = (JComponent) c;
            } else {
                pre = null;
            }
        }
        return pre;
    }

    private JComponent getParentComponentInOldOutline(JComponent component) {
        // find the touchable parent
        JComponent pre = (JComponent) component.getParent();
        while (pre != null) {
            if (LayoutPanel.thePanel.isOutlineComponentInOldOutline(pre)) {
                break;
            }
            // Unlike getParentComponent, this cast assumes each ancestor up to the match is a
            // JComponent.
            pre = (JComponent) pre.getParent();
        }
        return pre;
    }

    public String getPadding(int ix) {
        int length = ix * IDEPreferences.shiftWidth;
        return document.getLeadingWhitespace(length);
    }

    private int getPizzaPosition(int pos) {
        int line = document.getLineNumber(pos);
        EditorDocument.EditorLeafElement lineElement = document.getLineElement(line);
        int base = lineElement.getStartOffset();
        // Pizza positions count lines and columns from 1, while document lines and offsets start
        // at 0.
        int lno = line + 1;
        int cno = pos - base + 1;
        return net.sf.pizzacompiler.compiler.Position.makePos(lno, cno);
    }

    public boolean getPreviousNonblankToken(EditorDocument document, Token token) {
        // Returns false when no earlier token other than types 9 and 1 exists before the start of
        // the document.
        if (token.startOffset == 0) {
            return false;
        }
        do {
            document.getPreviousToken(token);
            // skip type 9 and comment (type 1) tokens
            if (token.type != 9 && token.type != 1) {
                return true;
            }
        } while (token.startOffset != 0);
        return false;
    }

    private String getPropertyName(Completion fc) {
        Object superType = getFoundationClass(fc.type);
        if (superType == null) {
            return null;
        }
        return getPropertyName(fc, superType.toString());
    }

    private String getPropertyName(Completion fc, String superType) {
        String word = fc.methodName;
        int wlen = word.length();
        String name = null;
        for (int i = 0; i < beanPrefix.length; i++) {
            String prefix = beanPrefix[i];
            int plen = prefix.length();
            // A prefix must be strictly shorter than the method name so a non-empty property name
            // remains.
            if (wlen > plen) {
                if (word.startsWith(prefix)) {
                    name = word.substring(plen);
                    break;
                }
            }
        }
        if (name == null) {
            return null;
        }

        // The first letter is lower-cased, so "getText" after "get" becomes "text"; the name
        // counts only if listed for the foundation class.
        if (name.length() == 1) {
            name = name.toLowerCase();
        } else {
            name = name.substring(0, 1).toLowerCase() + name.substring(1);
        }
        Set set = (Set) classToProperties.get(superType);

        if (set == null) {
            return null;
        }

        if (set.contains(name)) {
            return name;
        }

        return null;
    }

    private static String getRuntimeClassPath() {
        String unifyHome = System.getProperty("unify.home");
        String result = unifyHome + "/lib/nxjmgr.jar"
                        + pathSeparator + unifyHome + "/lib/nxjmgri.jar"
                        + pathSeparator + unifyHome + "/lib/nxjutil.jar"
                        + pathSeparator + unifyHome + "/lib/java/ejb.jar"
                        + pathSeparator + unifyHome + "/lib/java/jms.jar"
                        + pathSeparator + unifyHome + "/lib/java/jta-spec1_0_1.jar"
                        + pathSeparator + unifyHome + "/lib/java/mail.jar"
                        + pathSeparator + unifyHome + "/lib/java/activation.jar"
                        + pathSeparator + unifyHome + "/lib/java/connector-api.jar";
        if (Project.currentProject != null && !Project.currentProject.includeWASPJars) {
            result += pathSeparator + unifyHome + "/wasp/lib/wasp.jar";
        }
        if (Project.currentProject != null && !Project.currentProject.includeReportJars) {
            result += pathSeparator + unifyHome + "ReportServer/lib/JRESServlets.jar";
        }

        return result;
    }

    public String getScriptAfterForm() {
        // Everything after the closing token of the root node's body is returned.
        int pos = getJBizEndOffset(outlineRoot.position.getOffset());
        int length = document.getLength();
        if (pos < length) {
            try {
                return document.getText(pos, length - pos);
            } catch (BadLocationException ex) {
                UDebug.log(ex);
                return "";
            }
        } else {
            return "";
        }
    }

    public String getScriptBeforeForm() {
        // Everything before the root node's offset is returned; empty when the root starts at
        // offset 0.
        int pos = outlineRoot.position.getOffset();
        if (pos > 0) {
            try {
                return document.getText(0, pos);
            } catch (BadLocationException ex) {
                UDebug.log(ex);
                return "";
            }
        } else {
            return "";
        }
    }


}
