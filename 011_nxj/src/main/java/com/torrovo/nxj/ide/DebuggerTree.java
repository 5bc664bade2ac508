package com.torrovo.nxj.ide;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.ListIterator;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DebuggerTree extends ScrollingTree implements TreeWillExpandListener, CellEditorListener, DebuggerTreeConstants,
        TreeEditorHook {

    static final private boolean INCREMENTAL = true;
    /**
     * Set by the constructor. Nodes reach the shared Swing tree through this field.
     */
    static public DebuggerTree theTree;
    private Editor editor;
    /**
     * Initialized after the ScrollingTree constructor has run, so getTree() already returns the
     * built tree.
     */
    private Tree tree = getTree();

    /**
     * Cell editor that decides when editing may start and forwards the editing component to
     * RealEditor. lastRow holds the row of the latest edit, or -1 before any.
     */
    static class Editor extends DefaultTreeCellEditor {

        JTree tree;
        int lastRow = -1;

        Editor(JTree tree) {
            super(tree, new DefaultTreeCellRenderer(), new RealEditor());
            this.tree = tree;
            this.tree.addTreeSelectionListener(this);
        }

        /**
         * For a left-button event, the path comes from lastRow, or from the row under the pointer
         * if lastRow has none. Editing starts only on a double or later click on a LeafNode inside
         * the hit region. A null event, as from a programmatic start, is allowed; other events are
         * refused.
         */
        protected boolean canEditImmediately(EventObject event) {

            if ((event instanceof MouseEvent) && SwingUtilities.isLeftMouseButton((MouseEvent) event)) {
                MouseEvent me = (MouseEvent) event;
                TreePath path = tree.getPathForRow(lastRow);
                if (path == null) {
                    lastRow = tree.getRowForLocation(me.getX(), me.getY());
                    path = tree.getPathForRow(lastRow);
                }
                if (path == null) {
                    return false;
                }
                DebuggerNode leaf = (DebuggerNode) path.getLastPathComponent();
                return (((me.getClickCount() >= 2) && (leaf instanceof LeafNode)) && inHitRegion(me.getX(), me.getY()));
            }
            return (event == null);
        }

        @Override
        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf,
                int row) {
            // The passed value is replaced by the lead selection's node, so the editor always
            // shows the selected leaf. The row is recorded for inHitRegion.
            TreePath path = this.tree.getLeadSelectionPath();

            value = null;
            lastRow = row;
            if (path != null) {
                value = path.getLastPathComponent();
            }
            return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
        }

        /**
         * A click counts only to the right of the "attribute: " label. For example, with a row x
         * of 20, an offset of 18 and a label 40 pixels wide, x must exceed 78. Non-leaf rows never
         * count, and -1 accepts any point.
         */
        @Override
        public boolean inHitRegion(int x, int y) {
            if (lastRow == -1) {
                return true;
            }
            TreePath path = tree.getPathForRow(lastRow);
            DebuggerNode leaf = (DebuggerNode) path.getLastPathComponent();

            if (leaf instanceof LeafNode) {

                Rectangle bounds = tree.getRowBounds(lastRow);
                Font font = tree.getFont();
                FontMetrics fm = tree.getFontMetrics(font);
                LeafNode node = (LeafNode) leaf;
                int attrSize = fm.stringWidth(node.attribute + ": ");

                return x > bounds.x + offset + attrSize;
            }
            return false;
        }
    }

    /**
     * The editing component is a panel holding a fixed label and a bordered text field. The
     * replacement delegate reads and writes that field, and Enter in the field reaches the
     * delegate as an action.
     */
    static class RealEditor extends DefaultCellEditor {

        JLabel label = new JLabel();
        JTextField textfield = new JTextField();
        JPanel panel = new JPanel();

        RealEditor() {
            super(new JTextField());

            JPanel panel = new JPanel();
            this.panel.add(label);
            this.panel.add(textfield);
            this.panel.setLayout(new BoxLayout(this.panel, BoxLayout.X_AXIS));
            textfield.setBorder(new LineBorder(Color.black));

            editorComponent = this.panel;
            clickCountToStart = 2;
            delegate = new DefaultCellEditor.EditorDelegate() {

                public void setValue(Object value) {
                    String s = (value == null) ? "" : value.toString();

                    textfield.setText(s);
                }

                public Object getCellEditorValue() {
                    return textfield.getText();
                }
            };
            textfield.addActionListener(delegate);
        }

        /**
         * Only a LeafNode refills the label and the field; any other value leaves the previous
         * contents. The panel's background follows the tree's.
         */
        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf,
                int row) {
            if (value instanceof LeafNode) {
                LeafNode node = (LeafNode) value;
                label.setText(node.attribute + ": ");
                textfield.setText(node.value);
            }

            panel.setBackground(tree.getBackground());
            return panel;
        }
    }

    /**
     * Tree node whose type indexes typeStrings; type 1 marks a leaf. compareTo orders by type,
     * then by name, and gives -1 for null or for non-DebuggerNode objects.
     */
    static class DebuggerNode extends NamedTreeNode implements Comparable {

        String name;
        int type;

        DebuggerNode() {
            this("", 0);
        }

        DebuggerNode(String s, int type) {
            super(s, type != 1);

            this.type = type;
            name = s;
        }

        public int compareTo(Object o) {
            int i = -1;

            if (o == null) {
                i = -1;
            } else if (o instanceof DebuggerNode) {
                DebuggerNode n = (DebuggerNode) o;
                if (type != n.type) {
                    i = type - n.type;
                } else {
                    i = name.compareTo(n.name);
                }
            }
            return i;
        }

        /**
         * Joins "type:name" for each node from the root down, separated by colons. For example, a
         * root of type 0 with an empty name, above a type 2 node "x", gives "0::2:x".
         */
        protected String getPathString() {
            TreeNode[] pathNodes = getPath();
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < pathNodes.length; i++) {
                DebuggerNode dbgNode = (DebuggerNode) pathNodes[i];
                builder.append(Integer.toString(dbgNode.type));
                builder.append(":");
                builder.append(dbgNode.name);

                if (i < pathNodes.length - 1) {
                    builder.append(":");
                }
            }
            return builder.toString();
        }

        /**
         * Holds each node's index within its parent, with 0 for the root. For example, the first
         * child of the root's third child gives [0, 2, 0].
         */
        protected int[] getPathIndices() {
            TreeNode[] pathNodes = getPath();
            int[] pathIndices = new int[pathNodes.length];
            DebuggerNode parent = (DebuggerNode) pathNodes[0];
            pathIndices[0] = 0;

            for (int i = 1; i < pathNodes.length; i++) {
                DebuggerNode child = (DebuggerNode) pathNodes[i];
                int index = parent.getIndex(child);
                pathIndices[i] = index;
                parent = child;
            }
            return pathIndices;
        }

        private boolean isExpanded() {
            TreeNode[] treeNodes = this.getPath();
            TreePath treePath = new TreePath(treeNodes);
            boolean result = theTree.tree.isExpanded(treePath);

            return result;
        }

        /**
         * Asks Debugger for this node's children and parses the same records as addChild,
         * inserting them at positions 0, 1, 2, and so on in arrival order. A non-numeric type or
         * count is logged and the loop carries on from wherever the tokenizer stands.
         */
        private void refresh() {
            int[] pathIndices = getPathIndices();
            String pathString = getPathString();
            String debuggerTree = Debugger.getChildren(pathString, pathIndices);
            StringTokenizer strTok = new StringTokenizer(debuggerTree, "\uf8ff");
            int index;
            Tree tree = theTree.tree;
            DebuggerNode childNode;
            int childCount = 0;

            for (index = 0; strTok.hasMoreTokens(); index++) {
                String typeString;
                int childType;

                try {
                    typeString = strTok.nextToken();
                    childType = Integer.parseInt(typeString);

                    if (childType == 1) {
                        String editableString = strTok.nextToken();
                        // A flag of 0 means editable.
                        boolean editable = (Integer.parseInt(editableString) == 0);
                        String attribute = strTok.nextToken().trim();
                        String value = strTok.nextToken();
                        // StringTokenizer never returns empty tokens between delimiters, so an
                        // empty value arrives as this single marker character.
                        if (value.equals("\uf8fe")) {
                            value = "";
                        }
                        childNode = new LeafNode(attribute, value, editable);
                    } else {
                        String nPossibleValuesString = strTok.nextToken();
                        int nPossibleValues = Integer.parseInt(nPossibleValuesString);
                        String nameString = strTok.nextToken().trim();
                        DebuggerNode grandChild = new DebuggerNode(nameString, childType);

                        // Each grandchild record is consumed recursively from the same tokenizer.
                        for (int i = 0; i < nPossibleValues; i++) {
                            theTree.addChild(grandChild, strTok);
                        }
                        childNode = grandChild;
                    }
                    tree.insert(this, childNode, childCount++);

                } catch (NumberFormatException e) {
                    UDebug.log(e);
                }
            }
        }

        /**
         * typeStrings is indexed by type, so a type outside its bounds throws.
         */
        public String toString() {
            return typeStrings[type] + " " + name;
        }

        public Object getUserObject() {
            return (toString().trim());
        }
    }

    /**
     * Type 1 node holding an attribute and its value, named "attribute: value".
     */
    static class LeafNode extends DebuggerNode {

        String attribute;
        String value;
        boolean editable;

        LeafNode(String attribute, String value, boolean editable) {
            super(attribute + ": " + value, 1);
            this.attribute = attribute;
            this.value = value;
            this.editable = editable;
        }

        public boolean isEditable() {
            return editable;
        }

        /**
         * Ties on type and name are broken by attribute name.
         */
        public int compareTo(Object o) {
            int i = super.compareTo(o);

            if (i == 0) {
                LeafNode leaf = (LeafNode) o;
                i = attribute.compareTo(leaf.attribute);
            }
            return i;
        }

        /**
         * Renames through the shared tree, so the displayed label changes too.
         */
        private void setValue(String value) {
            this.value = value;
            setName(theTree.tree, attribute + ": " + this.value);
        }

        public String toString() {
            return attribute + ": " + value;
        }
    }

    /**
     * The root is an empty DebuggerNode. The tree gets this object as its editor hook and
     * expansion listener, and the Editor reports finished edits back here.
     */
    public DebuggerTree() {
        super(new DebuggerNode(), INCREMENTAL);

        DebuggerNode root = (DebuggerNode) (tree.getModel().getRoot());

        tree.setShowsRootHandles(true);
        tree.setAlwaysHighlightSelection(true);
        tree.setTreeEditorHook(this);
        tree.addTreeWillExpandListener(this);

        editor = new Editor(tree);
        editor.addCellEditorListener(this);
        tree.setCellEditor(editor);
        tree.setEditable(true);

        theTree = this;
    }

    /**
     * Reads one record, plus any nested ones, from strTok and appends it as the parent's last
     * child. A grouping node is inserted only after all its children are built.
     */
    public void addChild(DebuggerTree.DebuggerNode parentNode, StringTokenizer strTok) {
        try {
            String typeString = strTok.nextToken();
            int childType = Integer.parseInt(typeString);

            if (childType == 1) {
                String editableString = strTok.nextToken();
                boolean editable = (Integer.parseInt(editableString) == 0);
                String attribute = strTok.nextToken().trim();
                String value = strTok.nextToken();

                if (value.equals("\uf8fe")) {
                    value = "";
                }
                tree.insert(parentNode, new LeafNode(attribute, value, editable));
            } else {
                String nPossibleValuesString = strTok.nextToken();
                int nPossibleValues = Integer.parseInt(nPossibleValuesString);
                String nameString = strTok.nextToken().trim();
                DebuggerNode node = new DebuggerNode(nameString, childType);

                for (int i = 0; i < nPossibleValues; i++) {
                    addChild(node, strTok);
                }

                tree.insert(parentNode, node);
            }
        } catch (NumberFormatException e) {
            UDebug.log(e);
        }
    }

    public void editingCanceled(ChangeEvent event) {
    }

    /**
     * Builds the leaf's path as parent names joined by ":", skipping empty names and ending with
     * the attribute, plus one index per level. indices[0] stays 0 for the root. For example, a
     * leaf at index 3 under the root's child "a" at index 1 gives "a:attr" and [0, 1, 3].
     */
    public void editingStopped(ChangeEvent event) {
        DebuggerNode root = (DebuggerNode) (tree.getModel().getRoot());
        LeafNode leafNode = (LeafNode) (tree.getLeadSelectionPath().getLastPathComponent());

        String value = (String) editor.getCellEditorValue();
        String pathString = leafNode.attribute;
        DebuggerNode parentNode = (DebuggerNode) leafNode.getParent();
        int[] indices = null;
        int length = leafNode.getLevel();
        indices = new int[length + 1];
        int index = length;
        indices[index] = parentNode.getIndex(leafNode);

        while (parentNode != root) {
            if (!parentNode.getName().equals("")) {
                pathString = parentNode.getName() + ":" + pathString;
            }
            DebuggerNode grandParentNode = (DebuggerNode) parentNode.getParent();
            int parentIndex = grandParentNode.getIndex(parentNode);
            parentNode = grandParentNode;
            index--;
            indices[index] = parentIndex;
        }
        // The label changes only when the debugger accepts the value.
        if (Debugger.setValue(pathString, indices, value)) {
            leafNode.setValue(value);
        }
    }

    /**
     * Leaves, and nodes that already have children, count as expanded; only empty nodes are loaded
     * on expansion.
     */
    public boolean hasBeenExpanded(TreePath path) {
        DebuggerNode node = (DebuggerNode) (path.getLastPathComponent());

        if ((node instanceof LeafNode) || (node.getChildCount() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Only leaves flagged editable may be edited.
     */
    public boolean isPathEditable(TreePath path) {

        DebuggerNode node = (DebuggerNode) (path.getLastPathComponent());
        if (node.type == 1) {
            return (((LeafNode) node).isEditable());
        } else {
            return false;
        }
    }

    /**
     * Expanded paths are saved before the children are removed, because removing them discards
     * expansion state. The paths are then reapplied to the rebuilt nodes by label.
     */
    public void populate() {
        ArrayList stringPaths = getExpandedNodePaths();
        DebuggerNode root = (DebuggerNode) (((DefaultTreeModel) tree.getModel()).getRoot());
        String debuggerTree = Debugger.getDebuggerTree();
        StringTokenizer strTok = new StringTokenizer(debuggerTree, "\uf8ff");

        tree.removeChildrenRecursively(root);

        while (strTok.hasMoreTokens()) {
            addChild(root, strTok);
        }
        restoreExpandedNodes(stringPaths);
    }

    /**
     * TreePath.toString gives "[a, b, c]"; stripping the brackets leaves a comma-separated list of
     * node labels. The enumeration is null when the root is not expanded.
     */
    private ArrayList getExpandedNodePaths() {
        NamedTreeNode root = (NamedTreeNode) (tree.getModel().getRoot());
        TreePath path = new TreePath(root);
        Enumeration e = tree.getExpandedDescendants(path);
        ArrayList stringPaths = new ArrayList();

        if (e != null) {
            while (e.hasMoreElements()) {
                path = (TreePath) e.nextElement();
                String s = path.toString();
                s = s.substring(1, s.length() - 1);
                stringPaths.add(s);
            }
        }
        return stringPaths;
    }

    /**
     * Walks each saved path label by label from the root, refreshing childless nodes on the way so
     * lazily loaded levels exist. A label that contains a comma splits into extra tokens; the
     * lookup then finds no child and that path is skipped.
     */
    private void restoreExpandedNodes(ArrayList stringPaths) {

        Object root = tree.getModel().getRoot();
        ListIterator li = stringPaths.listIterator();
        ArrayList treePaths = new ArrayList();

        while (li.hasNext()) {
            String pathString = (String) li.next();
            StringTokenizer strTok = new StringTokenizer(pathString, ",");

            if (!strTok.hasMoreTokens()) {
                continue;
            }

            String rootString = strTok.nextToken().trim();
            DebuggerNode node;

            // A root name mismatch ends the whole restore, not just this path.
            if (!rootString.equals(((DebuggerNode) root).getName())) {
                break;
            }

            treePaths.clear();
            treePaths.add(root);
            node = (DebuggerNode) root;

            while (strTok.hasMoreTokens()) {
                String childPathString = strTok.nextToken().trim();

                if (node.getChildCount() == 0) {
                    node.refresh();
                }
                node = (DebuggerNode) node.getChild(childPathString);
                if (node == null) {
                    break;
                }
                treePaths.add(node);
            }

            // Null means some label had no matching child, so this path is not expanded.
            if (node == null) {
                continue;
            }

            Object[] treePathObjs = treePaths.toArray(new DebuggerNode[treePaths.size()]);
            TreePath treePath = new TreePath(treePathObjs);
            tree.expandPath(treePath);
        }
    }

    public void treeWillCollapse(TreeExpansionEvent event) {
    }

    /**
     * Loads the children of an empty, non-leaf node just before it opens.
     */
    public void treeWillExpand(TreeExpansionEvent event) {
        DebuggerNode node = (DebuggerNode) (event.getPath().getLastPathComponent());

        if ((node instanceof LeafNode) || (node.getChildCount() > 0)) {
            return;
        }
        node.refresh();
    }
}
