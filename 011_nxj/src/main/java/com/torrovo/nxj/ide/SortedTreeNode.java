/*
 * Keeps a tree node's children ordered by name using a binary search. Both insert methods ask
 * findInsertionPoint for the position and skip the child when the search meets a child that
 * compares equal. Names compare case-sensitively unless isCaseSensitive is overridden, and with
 * sortFoldersFirst set, nodes that sort as folders come before all others.
 */
package com.torrovo.nxj.ide;

import javax.swing.tree.MutableTreeNode;

public class SortedTreeNode extends NamedTreeNode {

    private boolean sortFoldersFirst;

    /**
     * Throws, so this node type cannot be built without a name.
     */
    protected SortedTreeNode() {
        throw new IllegalStateException();
    }

    public SortedTreeNode(String name) {
        super(name, true);
    }

    public SortedTreeNode(String name, boolean isFolder) {
        super(name, isFolder);
    }

    public SortedTreeNode(String name, boolean isFolder,
            boolean sortFoldersFirst) {
        super(name, isFolder);
        this.sortFoldersFirst = sortFoldersFirst;
    }

    public void defaultAction() {
    }

    public boolean isCaseSensitive() {
        return true;
    }

    public int findInsertionPoint(NamedTreeNode child) {
        return findInsertionPoint(child.getName(), child.sortAsFolder());
    }

    protected int findInsertionPoint(String label, boolean isFolder) {
        int start = 0;
        int end = getChildCount() - 1;
        int index = start + (end - start) / 2;
        String testString = isCaseSensitive() ? label : label.toUpperCase();
        while (start <= end) {
            NamedTreeNode currentNode = (NamedTreeNode) getChildAt(index);
            int compare;
            // Folder-versus-file order outranks the name only when sortFoldersFirst is set; for
            // example, inserting folder "z" among file "a" gives compare -1, so the folder lands
            // before the file.
            if (sortFoldersFirst && isFolder && !currentNode.sortAsFolder()) {
                compare = -1;
            } else if (sortFoldersFirst && !isFolder
                    && currentNode.sortAsFolder()) {
                compare = 1;
            } else if (isCaseSensitive()) {
                compare = label.compareTo(currentNode.getName());
            } else {
                // testString is the upper-cased label, so "abc" and "ABC" compare equal here and
                // the second one is rejected as already present.
                compare = testString.compareTo(currentNode.getName().toUpperCase());
            }
            if (compare < 0) {
                end = index - 1;
            } else if (compare > 0) {
                start = index + 1;
            } else // item is already in the tree
            {
                return -1;
            }
            index = start + (end - start) / 2;
        }
        // The loop ends with start past end and index equal to start, the first child greater than
        // the label. Children "a","c" with label "b": index 0, then start 1, index 1, then end 0,
        // and index stays 1.
        return index;
    }

    public void insert(NamedTreeNode child) {
        int newIndex = findInsertionPoint(child);
        if (newIndex != -1) {
            super.insert(child, newIndex);
        }
    }

    @Override
    public void insert(MutableTreeNode child, int index) {
        // The caller's index is ignored and the name order decides the position; the child must be
        // a NamedTreeNode or the cast fails.
        int newIndex = findInsertionPoint((NamedTreeNode) child);
        if (newIndex != -1) {
            super.insert(child, newIndex);
        }
    }
}
