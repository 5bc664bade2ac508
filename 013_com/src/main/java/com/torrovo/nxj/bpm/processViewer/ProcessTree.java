package com.torrovo.nxj.bpm.processViewer;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Process;

import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree of a process and its subprocesses, each node holding its Process, as the viewer's
 * tree shows it.
 */
public class ProcessTree {

    private final DefaultMutableTreeNode rootNode;

    /** Builds the tree below the root process from the objects by id. */
    public ProcessTree(Process root, Map pmos) {
        rootNode = createNode(root, pmos);
    }

    /**
     * Children follow the order of getSubprocesses. A subprocess id absent from the map, or mapped
     * to something other than a Process, is left out together with its subtree.
     */
    private DefaultMutableTreeNode createNode(Process process, Map pmos) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(process);
        for (Iterator i = process.getSubprocesses().iterator(); i.hasNext();) {
            Object subprocess = pmos.get((BPMObjectId) i.next());
            if (subprocess instanceof Process)
                node.add(createNode((Process) subprocess, pmos));
        }
        return node;
    }

    public DefaultMutableTreeNode getRootNode() {
        return rootNode;
    }
}
