package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.compiler.ErrorLogger;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.ide.Tree;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.layout.ContentPane;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import net.sf.pizzacompiler.compiler.AST;
import net.sf.pizzacompiler.compiler.Symbol;
import net.sf.pizzacompiler.compiler.Type;

public class OutlineTree extends ScrollingTree implements TreeSelectionListener, ErrorLogger, Runnable {
    private Tree tree;
    private OutlineNode outlineRoot;
    private EditorDocument document;
    private ArrayList nodes;
    private boolean jbiz;
    private boolean traceFind;
    private boolean traceLowestAST;
    private int findLevel;
    private AST[] sortedASTNodes = new AST[0];
    public static OutlineTree theTree;
    private static final HashMap javaMethodToMethod;

    public int dummyPlaceholderNeverUsed;

    private AST findLowsetLevelAST(final int pos) {
        // binary search over the position-sorted nodes, then move to the last node at that position
        int start = 0;
        int end = sortedASTNodes.length - 1;
        int mid = start + (end - start) / 2;
        // An empty array has no candidate, so null is returned before any indexing.
        if (sortedASTNodes.length == 0) {
            return null;
        }
        while (start <= end) {
            // The array must be sorted by pos ascending, or the binary search skips nodes.
            int comparison = pos - sortedASTNodes[mid].pos;
            if (comparison < 0) {
                end = mid - 1;
            }
            else if (comparison > 0) {
                start = mid + 1;
            }
            else {
                break;
            }
            mid = start + (end - start) / 2;
        }
        // When the loop ends without a match, start can equal the array length; clamp mid back
        // onto the last element.
        if (mid == sortedASTNodes.length) {
            --mid;
        }
        // A miss can leave mid on the first node past pos; step back one so the result starts at
        // or before pos.
        if (mid != 0 && sortedASTNodes[mid].pos > pos) {
            --mid;
        }
        // Several nodes can share one position; advancing to the last of them returns the
        // innermost one, since nested nodes follow their parents in the sorted order.
        while (mid < sortedASTNodes.length - 1) {
            if (sortedASTNodes[mid].pos == sortedASTNodes[mid + 1].pos) {
                ++mid;
            }
            else {
                break;
            }
        }
        if (traceLowestAST) {
            int low = Math.max(0, mid - 5);
            int high = Math.min(sortedASTNodes.length - 1, mid + 5);
            UDebug.log("\tfindLowest mid = " + mid + "\n");
            for (int i = low; i <= high; ++i) {
                UDebug.log("\t" + i + ".\t" + getASTDescription(sortedASTNodes[i]));
            }
            UDebug.log("");
        }
        return sortedASTNodes[mid];
    }

    private OutlineNode findMethod(OutlineNode typeNode, final String functionName, final Type type) {
        // Match on the full argument signature first, then on the short form, then on the mapped
        // method name.
        OutlineNode node = (OutlineNode)typeNode.getChild(functionName + Symbol.argsToString(type));
        if (node != null) {
            return node;
        }
        node = (OutlineNode)typeNode.getChild(functionName + Symbol.argsToShortString(type));
        if (node != null) {
            return node;
        }
        // A name with no entry in javaMethodToMethod cannot match, so null is returned.
        final String pizzaMethodName = (String)OutlineTree.javaMethodToMethod.get(functionName);
        if (pizzaMethodName == null) {
            return null;
        }
        node = (OutlineNode)typeNode.getChild(pizzaMethodName);
        if (node != null) {
            return node;
        }
        return null;
    }

    /**
     * Returns the last node whose offset is at or before pos; nodes without a position are
     * skipped, and the root is returned when none qualifies.
     */
    private OutlineNode findNode(final int pos) {
        OutlineNode prevNode;
        int size;
        int i;
        prevNode = this.outlineRoot;
        for (size = this.nodes.size(), i = 0; i < size; ++i) {
            final OutlineNode node = (OutlineNode)this.nodes.get(i);
            if (node.position != null) {
                // This early exit assumes nodes are kept in ascending offset order.
                if (node.position.getOffset() > pos) {
                    return prevNode;
                }
                prevNode = node;
            }
        }
        return prevNode;
    }

    /**
     * Resolves a component to its outline node by first resolving its parent recursively, then
     * looking up the child by script prefix plus display name.
     */
    private OutlineNode findNode(final JComponent component) {
        final StringBuilder indentBuff = new StringBuilder();
        // findLevel only sets the trace indent; every return below must decrement it so the depth
        // stays balanced.
        ++this.findLevel;
        for (int i = 1; i < this.findLevel; ++i) {
            indentBuff.append("    ");
        }
        final String indent = indentBuff.toString();
        if (this.traceFind) {
            UDebug.log(indent + "find called for " + getComponentTraceInfo(component));
        }
        // The top-level component and any ContentPane both map to the outline root.
        if (component != LayoutPanel.thePanel.topLevelComponent && !(component instanceof ContentPane)) {
            final JComponent parent = this.getParentComponent(component);
            final String scriptPrefix = LayoutPanel.thePanel.getScriptPrefix(component);
            final String componentName = LayoutPanel.thePanel.getDisplayName(component);
            if (this.traceFind) {
                UDebug.log(indent + " parent of " + getComponentTraceInfo(component) + " is " + getComponentTraceInfo(parent));
            }
            if (parent == null) {
                if (this.traceFind) {
                    UDebug.log(indent + "no parent for " + component.getClass());
                }
                --this.findLevel;
                return null;
            }
            final OutlineNode parentNode = this.findNode(parent);
            if (parentNode == null) {
                if (this.traceFind) {
                    UDebug.log(indent + "no parent for " + component.getClass());
                }
                --this.findLevel;
                return null;
            }
            if (this.traceFind) {
                OutlineNode result;
                if ((result = (OutlineNode)parentNode.getChild(scriptPrefix + componentName)) == null) {
                    UDebug.log(indent + " getChild failed looking for " + scriptPrefix + componentName + " displayName = " + componentName + " parent is " + parentNode);
                    for (int j = 0; j < parentNode.getChildCount(); ++j) {
                        final OutlineNode childNode = (OutlineNode)parentNode.getChildAt(j);
                        UDebug.log(indent + "    " + j + "\t" + childNode + " objectName = " + childNode.objectName);
                    }
                }
                else {
                    UDebug.log(indent + "search parent " + parentNode + " for " + scriptPrefix + componentName + " result = " + result);
                }
            }
            // The lookup runs again here because the traced one above happens only when tracing is
            // on.
            OutlineNode result = (OutlineNode)parentNode.getChild(scriptPrefix + componentName);
            if (this.traceFind) {
                UDebug.log(indent + " getChild found " + result);
            }
            --this.findLevel;
            return result;
        }
        this.tree.getModel();
        if (this.traceFind) {
            UDebug.log(indent + "return root");
        }
        --this.findLevel;
        return this.outlineRoot;
    }

    private OutlineNode findNodeInOldOutline(final JComponent component) {
        if (this.traceFind) {
            UDebug.log("find " + component.getClass());
        }
        if (component == LayoutPanel.thePanel.topLevelComponent) {
            this.tree.getModel();
            if (this.traceFind) {
                UDebug.log("return root");
            }
            return this.outlineRoot;
        }
        final JComponent parent = this.getParentComponentInOldOutline(component);
        final String scriptPrefix = LayoutPanel.thePanel.getScriptPrefix(component);
        final String componentName = LayoutPanel.thePanel.getDisplayName(component);
        if (this.traceFind) {
            // Unlike findNode, parent is not checked for null here, so a component with no parent
            // throws on this line when tracing is on, or on the recursion below.
            UDebug.log("look for parent " + parent.getClass());
        }
        final OutlineNode parentNode = this.findNode(parent);
        if (parentNode == null) {
            if (this.traceFind) {
                UDebug.log("no parent fpr " + component.getClass());
                UDebug.log("no parent");
            }
            return null;
        }
        if (this.traceFind) {
            UDebug.log("search parent " + parentNode + " for " + scriptPrefix + componentName + " result = " + parentNode.getChild(scriptPrefix + componentName));
        }
        return (OutlineNode)parentNode.getChild(scriptPrefix + componentName);
    }

    void findOrCreateMethod(final String functionName) {
        final TreePath treePath = this.getTree().getSelectionPath();
        if (treePath != null) {
            final OutlineNode tigerTypeNode = (OutlineNode)treePath.getLastPathComponent();
            OutlineNode pizzaTypeNode;
            // For node types 3, 4 and 5, the selected node is a member, so the method is looked up
            // and inserted on its parent type node.
            if (tigerTypeNode.type != 3 && tigerTypeNode.type != 4 && tigerTypeNode.type != 5) {
                pizzaTypeNode = tigerTypeNode;
            }
            else {
                pizzaTypeNode = (OutlineNode)tigerTypeNode.getParent();
            }
            OutlineNode childNode;
            if ((childNode = (OutlineNode)pizzaTypeNode.getChild(functionName)) == null) {
                this.insertMethod(functionName, this.findMethodInsertionPoint(pizzaTypeNode.position.getOffset()));
            }
            else {
                this.select(childNode);
            }
            // Passing null refreshes the selection state after the insert or select.
            this.valueChanged(null);
        }
        // Refocus the editor in every case, even when nothing is selected.
        OutlineTree.theTree.editor.activate();
    }

    int findMethodInsertionPoint(int pos) {
        if (jbiz) {
            return getJBizInsertionPoint(pos, true, false, true);
        }
        tree.getModel();
        OutlineNode previousNode, node;
        node = outlineRoot;
        previousNode = null;
        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            node = (OutlineNode)nodes.get(i);
            // Insert just before the first node that starts after pos, one character ahead of its
            // offset.
            if (node.position.getOffset() > pos) {
                pos = node.position.getOffset() - 1;
                return pos;
            }
            previousNode = node;
        }
        Token token = new Token();
        // With no later node, insert at the end of the document, backing up over trailing tokens
        // of types 1 and 9.
        pos = document.getLength();
        document.getToken(pos, token);
        while (token.type == 1 || token.type == 9) {
            pos = token.startOffset;
            document.getPreviousToken(token);
        }
        return pos;
    }

    static String getASTDescription(final AST ast) {
        if (ast == null) {
            return "<null>";
        }
        final StringBuilder b = new StringBuilder();
        final String name = ((Object)ast).getClass().getName();
        final int pos = name.lastIndexOf('.');
        // Keep only the simple class name; a name without a dot is used whole.
        b.append((pos == -1) ? name : name.substring(pos + 1));
        if (ast instanceof AST.FunDef) {
            final AST.FunDef fd = (AST.FunDef)ast;
            b.append(" ");
            b.append(fd.name);
            b.append(" ");
        }
        else if (ast instanceof AST.ClassDef) {
            final AST.ClassDef cd = (AST.ClassDef)ast;
            b.append(" ");
            b.append(cd.name);
            b.append(" ");
        }
        else if (ast instanceof AST.VarDef) {
            final AST.VarDef vd = (AST.VarDef)ast;
            b.append(" ");
            b.append(vd.name);
            b.append(" ");
        }
        else if (ast instanceof AST.Select || ast instanceof AST.Ident) {
            b.append(" ");
            b.append(ast.fullName());
            b.append(" ");
            if (ast instanceof AST.Select) {
                final AST.Select sel = (AST.Select)ast;
                b.append(".");
                b.append(sel.selector);
            }
        }
        else if (ast instanceof AST.Apply) {
            final AST.Apply app = (AST.Apply)ast;
            b.append(" ");
            b.append(app.fn.fullName());
            b.append(" nargs ");
            b.append(app.args.length);
            b.append(" ");
        }
        b.append(" at ");
        b.append(pizzaPositionToString(ast.pos));
        return b.toString();
    }

    /**
     * Returns the methods offered at pos: those of the innermost enclosing inner component, or
     * none when pos is inside a member body or before the owner starts.
     */
    String[] getAvailableMethods(final int pos) {
        this.ensureUpToDate(false);
        this.tree.getModel();
        OutlineNode deepestNode = this.outlineRoot;
        // An outline that was never built or has no position has no methods to offer.
        if (this.outlineRoot == null || this.outlineRoot.position == null) {
            return new String[0];
        }
        final int size = this.nodes.size();
        for (int i = 0; i < size; ++i) {
            final OutlineNode node = (OutlineNode)this.nodes.get(i);
            final OutlineNode parent = (OutlineNode)node.getParent();
            // A parent without a position counts as offset 0, so any of its children can be
            // picked.
            int parentPos = 0;
            if (parent != null && parent.position != null) {
                parentPos = parent.position.getOffset();
            }
            // Only nodes that start at or before pos can enclose it.
            if (node.position.getOffset() > pos) {
                break;
            }
            // Only inner components and type 4 nodes that start after their parent can become the
            // deepest candidate.
            if ((node.isInnerComponent() || node.type == 4) && node.position.getOffset() > parentPos) {
                deepestNode = node;
            }
        }
        if (deepestNode.type == 4) {
            int end;
            if (this.jbiz) {
                end = this.getJBizEndOffset(deepestNode.position.getOffset());
            }
            else {
                end = deepestNode.getEndOffset(document);
            }
            // Inside a type 4 node's body no methods are offered; past its end, the lookup moves
            // to the node's parent.
            if (pos <= end) {
                return new String[0];
            }
            deepestNode = (OutlineNode)deepestNode.getParent();
        }
        if (pos < deepestNode.position.getOffset()) {
            return new String[0];
        }
        // In jbiz mode a position past the insertion point is outside any method area.
        if (this.jbiz && pos > this.getJBizInsertionPoint(pos, true, false, false)) {
            return new String[0];
        }
        return deepestNode.availableMethods;
    }
}
